/*
 * Static helpers behind the face panel: they split a face list into grid pages with a delete cell,
 * turn codes such as "[face/ab/123]" into image spans from the external-storage copy or a
 * download, and insert or delete codes at the EditText's cursor. Grid taps reach toLocalFaceSpan,
 * insertFace and deleteFace through FaceGridClickListener, and keyboardShown is state shared by
 * showKeyboard and hideKeyboard.
 */
package com.cydavio.student.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydavio.student.R;
import com.cydavio.student.adapter.common.FaceGridAdapter;
import com.cydavio.student.entity.FaceEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.ScreenUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <strong>表情帮助类，添加删除表情，显示表情图</strong>
 * <ul>
 * <li>{@link #pageCount(ArrayList)} 根据表情集合计算页的个数</li>
 * <li>{@link #toFaceSpannable(String, Activity)} 把包含表情
 * [face/yz/000]的字符串转换成具有表情图的字符串</li>
 * <li>{@link #loadImageSpan(String)} 加载一个表情图</li>
 * <li>{@link #createDot(int, Activity)} 创建一个表情页指示标记</li>
 * <li>{@link #createPageView(int, ArrayList, EditText, BaseActivity)}
 * 创建viewPage的第currentPage个页</li>
 * <li>{@link #showKeyboard(View, BaseActivity)}显示软件盘</li>
 * <li>{@link #hideKeyboard(EditText, BaseActivity)}隐藏软件盘</li>
 * <li>{@link #deleteFace(EditText)}删除表情</li>
 * <li>{@link #insertFace(CharSequence, EditText)} 插入一个表情</li>
 * </ul>
 */
public class FaceHelper {
	// 把行数，列数定义
	private static int columns = 6;
	private static int rows = 3;
	/**
	 * Static, so it is shared by every panel; showKeyboard sets it and hideKeyboard clears it.
	 */
	private static boolean keyboardShown = false;
	private static FaceEntity deleteEntity;

	/**
	 * 计算页的个数,每页17个
	 */
	public static int pageCount(ArrayList list) {
		int total = list.size();
		// The delete key takes one of the 18 cells; 34 faces give 2 pages, 35 round up to 3, and
		// an empty list gives 0.
		int aPageNums = columns * rows - 1;
		return total % aPageNums == 0 ? total / aPageNums : total / aPageNums
				+ 1;
	}

	/**
	 * 将字符串中有表情编码的替换为表情图片
	 */
	public static SpannableString toFaceSpannable(String input, Activity act) {
		// 创建一个SpannableString对象
		SpannableString sb = new SpannableString(input);
		// Matches a two-letter lowercase group and a three-digit number inside "[face/…]".
		String regex = "(\\[face/)[a-z]{2}/\\d{3}\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		while (matcher.find()) {
			String faceMatcher = matcher.group();
			// For "[face/ab/123]", dropping the brackets and splitting on "/" gives ["face", "ab",
			// "123"], so the group is "ab", the file is "123.png" and the true name is
			// "face/ab/123".
			String faceNofaceMatcher = faceMatcher.substring(1,
					faceMatcher.length() - 1);
			String faceName = faceNofaceMatcher.split("/")[1];// 表情组名称
			String entityName = faceNofaceMatcher.split("/")[2] + ".png";
			String faceTrueName = "face/" + faceName + "/"
					+ faceNofaceMatcher.split("/")[2];
			String localFacePath = Environment.getExternalStorageDirectory()
					+ "/campus/face/" + faceName + "/" + entityName;
			String faceImgUrl = "http://img.campus.example/app_face/"
					+ faceName + "/" + entityName;
			// 设置缓存路径
			File file = new File(localFacePath);

			// With storage mounted, a nonempty local copy is drawn at 45 by 45 px; otherwise the
			// image is fetched from the remote URL and saveFace is called so a later lookup finds
			// the file. Without mounted storage every match is downloaded and nothing is saved.
			if (CommonUtils.isExternalStorageMounted()) {
				Drawable drawable = Drawable.createFromPath(localFacePath);
				// 如果sd卡有这个文件就取出来
				if (file.exists() && FacePanel.getFileSize(file) > 0) {
					drawable.setBounds(0, 0, 45, 45);
					ImageSpan span = new ImageSpan(drawable, 0);
					sb.setSpan(span, matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					ImageSpan span = loadImageSpan(faceImgUrl);
					sb.setSpan(span, matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					FaceEntity mEntity = new FaceEntity();
					mEntity.setFaceImgUrl(faceImgUrl);
					mEntity.setFaceTrueName(faceTrueName);
					FacePanel.saveFace(mEntity);
				}
			} else {
				ImageSpan span = loadImageSpan(faceImgUrl);
				sb.setSpan(span, matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	/**
	 * 从输入中取出表情编码短路径，设置表情图片
	 */
	public static SpannableString toLocalFaceSpan(String faceTrueName,
			String faceImgUrl, Activity act) {
		// Expects the bracketed code that the grid cell shows; the brackets are dropped only to
		// build the file path, and the returned text is still the full code.
		SpannableString sb = new SpannableString(faceTrueName);
		try {
			String faceNofaceMatcher = faceTrueName.substring(1,
					faceTrueName.length() - 1);
			String faceName = faceNofaceMatcher.split("/")[1];// 表情组名称
			String entityName = faceNofaceMatcher.split("/")[2] + ".png";
			String localFacePath = Environment.getExternalStorageDirectory()
					+ "/campus/face/" + faceName + "/" + entityName;
			// 直接去本地找文件
			Drawable drawable = Drawable.createFromPath(localFacePath);
			// The size is 30 scaled by the density: 3.0 gives 90 px, and 1.5 gives 45 px.
			int size = (int) (ScreenUtils.getDensity(act) * 30);
			drawable.setBounds(0, 0, size, size);
			// The span starts at sb.length() - faceTrueName.length(), which is 0, so it covers the
			// whole string, with the code as its source text; if anything throws, the string comes
			// back with no span.
			ImageSpan span = new ImageSpan(drawable, faceTrueName);
			sb.setSpan(span, sb.length() - faceTrueName.length(),
					sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * 获取url路径所指的图片
	 */
	public static ImageSpan loadImageSpan(String faceImgUrl) {
		// Returns null when the URL cannot be opened or decoded; the finally block closes the
		// stream even if decoding fails.
		ImageSpan span = null;
		try {
			URL url = new URL(faceImgUrl);
			Drawable drawable;
			InputStream in = url.openStream();
			try {
				drawable = Drawable.createFromStream(in, "");
			} finally {
				in.close();
			}
			drawable.setBounds(0, 0, 45, 45);
			span = new ImageSpan(drawable, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return span;
	}

	/**
	 * 生成表情页，使viewPage的每一页都是一个表情页
	 */
	public static View createPageView(int currentPage,
			ArrayList list, EditText et, BaseActivity act) {
		LayoutInflater inflater = LayoutInflater.from(act);
		View view1 = inflater.inflate(R.layout.face_gridview, null);
		// 把删除键定义为face_name为emotion_del_normal的表情项
		deleteEntity = new FaceEntity("0","",
				"face/emotion_del_normal","","");
		GridView gView1 = (GridView) view1.findViewById(R.id.chart_face_gv);
		List subList = new ArrayList();
		// The slice runs from currentPage * 17 to the smaller of (currentPage + 1) * 17 and
		// list.size(): with 40 faces, page 1 takes 17 to 34 and page 2 takes 34 to 40. Copying
		// into a new list keeps the delete cell out of the caller's list.
		subList.addAll(list
				.subList(
						currentPage * (columns * rows - 1),
						(columns * rows - 1) * (currentPage + 1) > list.size() ? list
								.size() : (currentPage + 1) * (columns * rows - 1)));
		subList.add(deleteEntity);// 添加删除按钮
		FaceGridAdapter gridAdapter = new FaceGridAdapter(subList,
				act);
		gView1.setAdapter(gridAdapter);
		gView1.setNumColumns(columns);
		// The listener gets the same sublist as the adapter, so tap positions line up with the
		// delete cell in last place.
		gView1.setOnItemClickListener(new FaceGridClickListener(subList, act,
				et));
		return gView1;
	}

	/**
	 * Builds a page indicator dot: wrap-content size, 18 px right margin, point_bg background and
	 * itemId as its view id.
	 */
	public static ImageView createDot(int itemId, Activity act) {
		ImageView imageview = new ImageView(act);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.rightMargin = 18;
		imageview.setLayoutParams(params1);
		imageview.setBackgroundResource(R.drawable.point_bg);
		imageview.setId(itemId);
		return imageview;
	}

	/**
	 * 显示键盘
	 */
	public static void showKeyboard(View et, BaseActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// If the keyboard is already marked shown, the input is restarted instead of asking for
		// the keyboard again.
		if (keyboardShown) {
			imm.restartInput(et);
		} else {
			imm.showSoftInput(et, 0);
		}
		keyboardShown = true;
	}

	public static void deleteFace(EditText et) {
		if (et.getText().length() == 0)
			return;

		int end = Selection.getSelectionEnd(et.getText());
		int start = Selection.getSelectionStart(et.getText());

		// An empty field returns early, and a cursor at 0 or no selection (-1) removes nothing.
		if (end > 0) {
			if (end == start) {
				// The code "[face/yz/000]" is 13 characters, so for "abc[face/ab/123]" with the
				// cursor at the end one press removes all 13.
				if (endsWithFace(end, et)) {
					// 删除表情字符串
					et.getText().delete(end - "[face/yz/000]".length(), end);
				} else {
					// 删除一个字符
					et.getText().delete(end - 1, end);
				}
			} else {
				// 删除选中的文字
				et.getText().delete(start, end);
			}
		}

	}

	/**
	 * Clearing the flag first makes the next showKeyboard call use showSoftInput.
	 */
	public static void hideKeyboard(EditText et, BaseActivity act) {
		keyboardShown = false;
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * 插入表情
	 */
	public static void insertFace(CharSequence name, EditText et) {
		// For a selection from 2 to 5, those three characters are removed, the cursor collapses to
		// 2, and the code is inserted there.
		int start = Selection.getSelectionStart(et.getText());
		int end = Selection.getSelectionEnd(et.getText());
		if (start != end) {
			et.getText().replace(start, end, "");
		}
		// The end is read again because the removal moves the cursor.
		end=Selection.getSelectionEnd(et.getText());
		et.getText().insert(end, name);
	}

	private static boolean endsWithFace(int end, EditText et) {
		// Only text before the cursor counts, and its last 13 characters must match the whole
		// pattern.
		String text = et.getText().toString().substring(0, end);
		if (text.length() >= "[face/yz/000]".length()) {
			text =text.substring(text.length()
					- "[face/yz/000]".length(),text.length());
			String regex = "(\\[face/)[a-z]{2}/\\d{3}\\]";
			return Pattern.compile(regex).matcher(text).matches();
		}
		return false;
	}

}
