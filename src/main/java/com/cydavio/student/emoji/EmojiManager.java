package com.cydavio.student.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * 内置 emoji 的编码：
 * <ul>
 * <li>输入框里一个 emoji 是文字 "[1f604]"（十六进制码点，至少 4 位，多个码点用 "_" 连接）加一个以它为
 * source 的 ImageSpan，发送前由 EmojiSpans.spansToText 还原成字符；</li>
 * <li>显示收到的文字时，transform 把有图片的 emoji 字符换成 "[e]1f604[/e]"，再由 EmojiSpans 换成图片。</li>
 * </ul>
 */
public class EmojiManager {

	private static EmojiManager instance;

	// 码点 → 图片名里的十六进制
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
	 * 例如 "\ud83d\ude04" → "[1f604]"，"\u00a9" → "[00a9]"。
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
	 * 以 code 为文字、图片 resId 为 ImageSpan（source 为 code）的一段文字，插入输入框用。
	 */
	public SpannableString createSpannable(Context context, int resId, String code) {
		SpannableString spannable = new SpannableString(code);
		Drawable drawable = context.getResources().getDrawable(resId);
		// 与 EmojiSpans 显示的大小相同
		drawable.setBounds(0, 0, 45, 45);
		spannable.setSpan(new ImageSpan(drawable, code), 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * 把文字里有图片的 emoji 字符换成 "[e]码点[/e]"，其他字符不变。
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
