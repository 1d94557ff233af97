/*
 * Converts between plain text and emoji spans: toSpannable runs the text through EmojiManager's
 * transform before EmojiSpans builds the spans, toPlainText turns spans back into text, and
 * setFaceText prints any failure and leaves the TextView unchanged.
 */
package com.cydavio.student.emoji;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

public class FaceTextUtils {

	public static SpannableString toSpannable(Activity act, String text) {
		return EmojiSpans.toSpannable(act, EmojiManager.getInstance(act)
				.transform(text));
	}

	public static String toPlainText(Context act, CharSequence sourceText) {
		return EmojiSpans.spansToText(sourceText, act);
	}

	public static void setFaceText(Activity act, TextView textView, String conent) {
		try {
			SpannableString content = toSpannable(act, conent);
			textView.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
