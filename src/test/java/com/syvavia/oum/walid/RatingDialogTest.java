/*
 * Drives the rating dialog by opening detail screens through DetailScreensTest.open and by editing
 * the RateThisApp preferences directly. daysBack backdates install_date, dialogs counts the
 * dialogs shown so far, and click presses one button and returns the toast that follows.
 */
package com.syvavia.oum.walid;

import static android.os.Looper.getMainLooper;
import static com.syvavia.oum.walid.DetailScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rating dialog the detail screens set up with Config(6, 3): 6 days and 3 launches. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    /**
     * Same preferences file and keys the RateThisApp stub reads, so tests can preset launch_times
     * and install_date.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0);

    @Test
    public void appearsAfterSixDaysAndThreeLaunchesLaterCountsAgainRateOpensTheStore() {
        // With install_date six days back, the first two opens stay under three launches, and the
        // third open shows the dialog.
        daysBack(6);
        open(RecipeDetail.class, 1);
        open(RecipeDetail.class, 1);
        assertEquals(0, dialogs());
        open(AtbakDetail.class, 1);
        assertEquals(1, dialogs());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cancel_event), click(AlertDialog.BUTTON_NEUTRAL));

        // "Later" reset launches to 0 and the install date to now, so three more opens reach 3
        // launches but 0 days, and no dialog shows.
        open(GratainDetail.class, 13);
        open(GratainDetail.class, 13);
        open(GratainDetail.class, 13);
        assertEquals(1, dialogs());
        daysBack(6);
        // Backdated again, the fourth open has 4 launches and 6 days, so a second dialog shows;
        // "Rate now" then sets opt_out, and the HalawiyatDetail open shows nothing.
        open(GratainDetail.class, 13);
        assertEquals(2, dialogs());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yes_event), click(AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.syvavia.oum.walid"));
        open(HalawiyatDetail.class, 4);
        assertEquals(2, dialogs());
    }

    @Test
    public void noStopsItForGood() {
        // Two launches are preset, so the single open below makes the third.
        prefs.edit().putInt("launch_times", 2).commit();
        daysBack(6);
        open(MomalahatDetail.class, 7);
        assertEquals(1, dialogs());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_event), click(AlertDialog.BUTTON_NEGATIVE));
        // "No" set opt_out, so even 30 days and two more launches show no further dialog.
        daysBack(30);
        open(TahliyatDetail.class, 16);
        open(MokabilatDetail.class, 10);
        assertEquals(1, dialogs());
    }

    static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    void daysBack(int days) {
        // Long arithmetic is needed: 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE, so an
        // int product would overflow.
        prefs.edit().putLong("install_date", System.currentTimeMillis() - days * 86400000L).commit();
    }

    // Clicks a button of the dialog on screen; returns the toast its screen gives.
    static String click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted to the main looper before the dialog state and the
        // toast are read.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }
}
