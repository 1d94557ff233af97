package com.cydavio.student.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * How the built-in emoji are coded:
 * <ul>
 * <li>in an input box an emoji is the text "[1f604]" (hex code points of at least 4 digits, joined
 * by "_") with an ImageSpan whose source it is; EmojiSpans.spansToText turns it back into the
 * character before sending;</li>
 * <li>in received text, transform turns emoji characters that have a picture into "[e]1f604[/e]",
 * which EmojiSpans then shows as the picture.</li>
 * </ul>
 */
public class EmojiManager {

	private static EmojiManager instance;

	// Code point -> the hex in the picture's name
	private final Map<Integer, String> codes = new HashMap<Integer, String>();

	private EmojiManager() {
		for (int i = 0; i < EmojiData.characters.length; i++) {
			int codePoint = EmojiData.characters[i].codePointAt(0);
			codes.put(codePoint, String.format("%04x", codePoint));
		}
	}

	public static synchronized EmojiManager getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiManager();
		}
		return instance;
	}

	/**
	 * E.g. "\ud83d\ude04" -> "[1f604]", "\u00a9" -> "[00a9]".
	 */
	public String toCode(String character) {
		StringBuilder code = new StringBuilder("[");
		for (int i = 0; i < character.length();) {
			int codePoint = character.codePointAt(i);
			if (code.length() > 1) {
				code.append('_');
			}
			code.append(String.format("%04x", codePoint));
			i += Character.charCount(codePoint);
		}
		return code.append(']').toString();
	}

	/**
	 * Text code with picture resId as its ImageSpan (source code), to insert in an input box.
	 */
	public SpannableString createSpannable(Context context, int resId, String code) {
		SpannableString spannable = new SpannableString(code);
		Drawable drawable = context.getResources().getDrawable(resId);
		// The size EmojiSpans shows
		drawable.setBounds(0, 0, 45, 45);
		spannable.setSpan(new ImageSpan(drawable, code), 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Emoji characters with a picture become "[e]code point[/e]"; other characters stay.
	 */
	public String transform(String text) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length();) {
			int codePoint = text.codePointAt(i);
			String hex = codes.get(codePoint);
			if (hex != null) {
				result.append("[e]").append(hex).append("[/e]");
			} else {
				result.appendCodePoint(codePoint);
			}
			i += Character.charCount(codePoint);
		}
		return result.toString();
	}
}
