/*
 * Converts between plain text and emoji image spans. toSpannable first applies FaceHelper's text
 * faces, then turns each [e]name[/e] marker into a 45x45 drawable found by reflection on
 * DrawableResourceIds. spansToText goes the other way, swapping each ImageSpan for a code built
 * from its source string and then dropping every span.
 */
package com.cydavio.student.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;

import com.cydavio.student.DrawableResourceIds;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpans {
	
	
	private static final String TAG = EmojiSpans.class.getSimpleName();

	// 给文本加上emoji表情
	public static SpannableString toSpannable(Activity activity, String text) {
		
		// 加载文本表情
		SpannableString smiledText = FaceHelper.toFaceSpannable(text,
				activity);
		// The group is non-greedy, so two markers in one string match separately. CASE_INSENSITIVE
		// lets "[E]" match as well.
		Pattern expressionPattern = Pattern.compile( "\\[e\\](.*?)\\[/e\\]", Pattern.CASE_INSENSITIVE);

		try {
			EmojiSpans.applySpans(activity, smiledText, expressionPattern, 0);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		return smiledText;
	}
	// 将表情span还原为文本编码
	public static String spansToText(CharSequence text, Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ImageSpan[] spans = builder.getSpans(0, text.length(), ImageSpan.class);
		for (int i = 0, size = spans.length; i < size; i++) {
			ImageSpan span = spans[i];
			// Sources of the form "[face/xx/123]" are written back unchanged. Bracketed sources of
			// 4 or 5 letters or digits are decoded into characters by decodeCode.
			String code = span.getSource();
			int start = builder.getSpanStart(span);
			int end = builder.getSpanEnd(span);
			Pattern pattern = Pattern.compile("(\\[face/)[a-z]{2}/\\d{3}\\]");
			Matcher matcher = pattern.matcher(code);
			Pattern unicodepattern = Pattern.compile("\\[[a-z0-9]{4,5}\\]");
			Matcher unicodematcher = unicodepattern.matcher(code);
			while (matcher.find()) {
				builder.replace(start, end, code);
			}
			while (unicodematcher.find()) {
				String newcode = decodeCode(code);
				builder.replace(start, end, newcode);
			}
		}
		// Spans are cleared after replacement, and the plain String is returned.
		builder.clearSpans();
		return builder.toString();
	}

	// 把"[十六进制码点]"或"[码点_码点]"转成对应字符
	public static String decodeCode(String code){
		// Strips the outer brackets. Up to five inner characters are read as one hex code point:
		// "[1f600]" parses to 0x1F600, which toChars returns as a two-char surrogate pair. Six or
		// more are split on "_" and the two code points are joined.
		String newcode = code.substring(1, code.length() - 1);
		
		String str = "";
		if(newcode.length()>=6){
			String[] array = newcode.split("_");
			char[] char1 = Character.toChars(Integer.parseInt(array[0],16));
			char[] char2 = Character.toChars(Integer.parseInt(array[1],16));
			char[] both = new char[char1.length+char2.length];
			for(int i=0;i<char1.length;i++){
				both[i] = char1[i];
			}
			for(int i=char1.length;i<both.length;i++){
				both[i] = char2[i-char1.length];
			}
			str = new String(both);
		}else{
			int i = Integer.parseInt(newcode, 16);
			char[] chars = Character.toChars(i);
			str = new String(chars);
		}
		
		return str;
	}
	/**
	 * Applies expression spans to a Spannable
	 */
	public static void applySpans(Context context, SpannableString spannable, Pattern expressionPattern, int index) throws IllegalAccessException, NoSuchFieldException {
		  Matcher facematcher = expressionPattern.matcher(spannable);
		  while (facematcher.find()) {
			  
		   String key = facematcher.group();
		    // Matches that start before index are skipped, so a recursive call only handles text
		    // after the span just set.
		    if (facematcher.start() < index) {
		     continue;
		    }
		    // For the key "[e]abc[/e]", the text between the first "]" and the last "[" is "abc",
		    // so the static field emoji_abc is read.
		    Field field = DrawableResourceIds.class.getDeclaredField("emoji_" + key.substring(key.indexOf("]") + 1,  key.lastIndexOf("[")));
		    int resId = Integer.parseInt(field.get(null).toString()); // 通过上面匹配得到的字符串来生成图片资源id
		    if (resId != 0) {
		     Drawable drawable = context.getResources().getDrawable(resId); 
		     drawable.setBounds(0, 0, 45, 45);// 这里设置图片的大小 
		     ImageSpan imageSpan = new ImageSpan(drawable);
		     int start = facematcher.start();
		     int end = start + key.length();
		     spannable.setSpan(imageSpan, facematcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 通过图片资源id来得到bitmap，用一个ImageSpan来包装
		     // After setting one span the method recurses from the end of the match and then
		     // breaks, so each nesting level handles one marker. A zero id skips the break and
		     // lets the loop move to the next match.
		     if (end < spannable.length()) { // 如果整个字符串还未验证完，则继续。
		      applySpans(context, spannable, expressionPattern, end);
		     }
		     break;
		    }
		  }
	 }


}
