/*
 * Puts text on the system clipboard through the older android.text ClipboardManager, with leading
 * and trailing whitespace trimmed; text must not be null.
 */
package com.cydavio.student.util;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtils {

    @SuppressWarnings("deprecation")
    public static void copyText(String text, Context context) {

        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text.trim());
    }
}
