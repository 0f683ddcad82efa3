// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform): no consent server.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    // Set once a form has been shown and dismissed in this process.
    static boolean obtained;

    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
                // Always succeeds, and no consent server is asked.
                post(success::onConsentInfoUpdateSuccess);
            }

            @Override
            public boolean isConsentFormAvailable() {
                return !obtained;
            }

            @Override
            public int getConsentStatus() {
                return obtained ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            }
        };
    }

    public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        // The form always loads, shows nothing and marks consent obtained on the next main-looper
        // turn.
        post(() -> success.onConsentFormLoadSuccess((activity, dismissed) -> post(() -> {
            obtained = true;
            dismissed.onConsentFormDismissed(null);
        })));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
