/*
 * Shows a long-duration toast with the given message.
 */
package com.cyrivik.wolfwidget.helpers;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void show(Context context, String message) {
        Toast.makeText(context, message,
                Toast.LENGTH_LONG).show();
    }
}
