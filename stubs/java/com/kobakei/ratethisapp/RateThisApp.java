// Stand-in for RateThisApp (io.github.kobakei:ratethisapp): counts launches and days, asks for a rating.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
    private static final String LAUNCHES = "launch_times";
    private static final String INSTALL_DATE = "install_date";
    private static final String OPT_OUT = "opt_out";
    private static Config config = new Config(7, 10);
    private static Callback callback;

    private RateThisApp() {
    }

    public static class Config {
        final int installDays;
        final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    public static void onStart(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor e = p.edit().putInt(LAUNCHES, p.getInt(LAUNCHES, 0) + 1);
        if (!p.contains(INSTALL_DATE)) e.putLong(INSTALL_DATE, System.currentTimeMillis());
        e.apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        final SharedPreferences p = prefs(context);
        long days = (System.currentTimeMillis() - p.getLong(INSTALL_DATE, 0)) / 86400000L;
        if (p.getBoolean(OPT_OUT, false) || days < config.installDays || p.getInt(LAUNCHES, 0) < config.launchTimes) {
            return false;
        }
        DialogInterface.OnClickListener click = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                later(p);
                return;
            }
            p.edit().putBoolean(OPT_OUT, true).apply();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                openStore(context);
                if (callback != null) callback.onYesClicked();
            } else if (callback != null) {
                callback.onNoClicked();
            }
        };
        // Title, message and button labels are fixed English text, whereas the library takes them
        // from its string resources.
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", click)
                .setNegativeButton("No, thanks", click)
                .setNeutralButton("Later", click)
                .setOnCancelListener(dialog -> later(p))
                .show();
        return true;
    }

    // "Later": the counts start again from this moment.
    private static void later(SharedPreferences p) {
        p.edit().putInt(LAUNCHES, 0).putLong(INSTALL_DATE, System.currentTimeMillis()).apply();
        if (callback != null) callback.onCancelClicked();
    }

    private static void openStore(Context context) {
        String id = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }
}
