// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform): no consent server.
package com.google.android.ump;

public final class FormError {
    private FormError() {
    }
}
