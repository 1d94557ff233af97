/*
 * Shows a list of Tag objects as rounded, colored chips inside a FlowLayout and reports taps by
 * tag title. The constructors fill a palette of color maps once. addTag and setTags then record
 * each Tag in mTags and build one chip per tag, with fill, text and stroke colors chosen at random
 * from that palette. Each chip carries its Tag as its view tag, which lets getViewByTag and
 * removeTag find it again. setCickTagCallBack is expected to run before any chip is tapped,
 * because each chip's click handler passes its title to that callback.
 */
package com.cydavio.student.view.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SystemTagListView extends FlowLayout implements View.OnClickListener {
	public static final String FILL_KEY = "fillColor";
	public static final String TEXT_COLOR = "textColor";
	public static final String STROKE_COLOR = "strokeColor";
	/**
	 * Receives the title of a tapped chip; it is set through setCickTagCallBack.
	 */
	CickTagCallBack callBack;
	/**
	 * Holds the tags added so far, kept in step with the chip views by addTag, removeTag and
	 * setTags.
	 */
	private final List mTags;
	private int mTagViewBackgroundResId;
	private int mTagViewTextColorResId;

	/**
	 * Corner radius in pixels, used only for chips built after setBgRadius changes it; existing
	 * chips keep their radius.
	 */
	int roundRadius = 8;
	/**
	 * Palette of maps keyed by FILL_KEY, TEXT_COLOR and STROKE_COLOR, filled in order by initColor
	 * and read by index in inflateTagView.
	 */
	private ArrayList colorArray = new ArrayList();

	public SystemTagListView(Context context) {
		super(context);
		mTags = new ArrayList();
		init();
	}

	public SystemTagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTags = new ArrayList();
		init();
	}

	public SystemTagListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTags = new ArrayList();
		init();
	}

	/**
	 * Builds one chip: it picks a palette entry, draws a background with a 1-pixel stroke and
	 * roundRadius corners, wraps a 14sp TextView in a padded horizontal LinearLayout, and appends
	 * the result as the last child.
	 */
	private void inflateTagView(Tag tag, boolean isAdd) {
		Random rand = new Random();
		// nextInt(5) yields 0 to 4, so only the first five palette entries added by initColor can
		// be chosen; for example, 3 picks the fourth entry added, the pink outline one.
		int colorPicker = rand.nextInt(5);
		HashMap bgmap = (HashMap) colorArray.get(colorPicker);
		int fillColor = (Integer) bgmap.get(FILL_KEY);
		int textColor = (Integer) bgmap.get(TEXT_COLOR);
		int strokeColor = (Integer) bgmap.get(STROKE_COLOR);
		// create and add view

		GradientDrawable gdb = new GradientDrawable();
		gdb.setColor(fillColor);
		gdb.setStroke(1, strokeColor);
		gdb.setCornerRadius(roundRadius);

		// 动态创建水平的LinearLayout，必须自己定义属性
		LinearLayout itemLayout = new LinearLayout(getContext());
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		itemLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is 15dp left and right and 5dp top and bottom, converted to pixels for the
		// current screen.
		itemLayout.setPadding(ScreenUtils.dpToPx(getContext(), 15), ScreenUtils.dpToPx(getContext(), 5),
				ScreenUtils.dpToPx(getContext(), 15), ScreenUtils.dpToPx(getContext(), 5));
		itemLayout.setBackgroundDrawable(gdb);

		// 宽度wrap_content，高度match_parent
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// 添加到View中
		
		final TextView textView = new TextView(getContext());
		textView.setText(tag.getTitle());
		textView.setTextColor(textColor);
		textView.setTextSize(14);

		itemLayout.addView(textView, params);
		// Storing the Tag as the view tag is what lets getViewByTag and removeTag locate this chip
		// later.
		itemLayout.setTag(tag);
		itemLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the displayed text, which is the Tag's title, not the Tag object itself.
				callBack.clickTag(textView.getText().toString());
			}
		});

		addView(itemLayout);
	}

	private void init() {
		initColor();
	}

	/**
	 * Appends eight color maps; their order fixes which entry each index in inflateTagView refers
	 * to.
	 */
	private void initColor() {
		// 蓝色
		int fillColor = Color.parseColor("#48BEEE");
		int textColor = Color.parseColor("#ffffff");
		int strokeColor = Color.parseColor("#48BEEE");
		Map colorBlue = new HashMap();
		colorBlue.put(FILL_KEY, fillColor);
		colorBlue.put(TEXT_COLOR, textColor);
		colorBlue.put(STROKE_COLOR, strokeColor);
		colorArray.add(colorBlue);
		// 绿色
		fillColor = Color.parseColor("#92CC65");
		textColor = Color.parseColor("#ffffff");
		strokeColor = Color.parseColor("#92CC65");
		Map colorGreen = new HashMap();
		colorGreen.put(FILL_KEY, fillColor);
		colorGreen.put(TEXT_COLOR, textColor);
		colorGreen.put(STROKE_COLOR, strokeColor);
		colorArray.add(colorGreen);

		// 黄色
		fillColor = Color.parseColor("#FCDB56");
		textColor = Color.parseColor("#ffffff");
		strokeColor = Color.parseColor("#FCDB56");
		Map colorYellow = new HashMap();
		colorYellow.put(FILL_KEY, fillColor);
		colorYellow.put(TEXT_COLOR, textColor);
		colorYellow.put(STROKE_COLOR, strokeColor);
		colorArray.add(colorYellow);

		// 粉色线描
		fillColor = Color.parseColor("#ffffff");
		textColor = Color.parseColor("#E2747A");
		strokeColor = Color.parseColor("#E2747A");
		Map colorPink = new HashMap();
		colorPink.put(FILL_KEY, fillColor);
		colorPink.put(TEXT_COLOR, textColor);
		colorPink.put(STROKE_COLOR, strokeColor);
		colorArray.add(colorPink);

		// 淡黄线描
		fillColor = Color.parseColor("#ffffff");
		textColor = Color.parseColor("#F5EA8B");
		strokeColor = Color.parseColor("#F5EA8B");
		colorYellow = new HashMap();
		colorYellow.put(FILL_KEY, fillColor);
		colorYellow.put(TEXT_COLOR, textColor);
		colorYellow.put(STROKE_COLOR, strokeColor);
		colorArray.add(colorYellow);

		// 淡蓝线描的颜色未被使用，此项沿用蓝色
		fillColor = Color.parseColor("#ffffff");
		textColor = Color.parseColor("#74CBEA");
		strokeColor = Color.parseColor("#74CBEA");
		Map colorLightBlue = new HashMap();
		colorLightBlue.put(FILL_KEY, colorBlue.get(FILL_KEY));
		colorLightBlue.put(TEXT_COLOR, colorBlue.get(TEXT_COLOR));
		colorLightBlue.put(STROKE_COLOR, colorBlue.get(STROKE_COLOR));
		colorArray.add(colorLightBlue);

		// 粉色
		fillColor = Color.parseColor("#EA5859");
		textColor = Color.parseColor("#ffffff");
		strokeColor = Color.parseColor("#EA5859");
		Map colorPink2 = new HashMap();
		colorPink2.put(FILL_KEY, fillColor);
		colorPink2.put(TEXT_COLOR, textColor);
		colorPink2.put(STROKE_COLOR, strokeColor);
		colorArray.add(colorPink2);

		// 橙色
		fillColor = Color.parseColor("#FDA355");
		textColor = Color.parseColor("#ffffff");
		strokeColor = Color.parseColor("#FDA355");
		Map colorO = new HashMap();
		colorO.put(FILL_KEY, fillColor);
		colorO.put(TEXT_COLOR, textColor);
		colorO.put(STROKE_COLOR, strokeColor);
		colorArray.add(colorO);
	}

	/**
	 * Records the tag and appends its chip at once, so chip order follows call order; adding the
	 * same tag twice produces a second chip.
	 */
	public void addTag(Tag tag, boolean isAdd) {
		mTags.add(tag);
		inflateTagView(tag, isAdd);
	}

	/**
	 * Return the tag's view by tag.
	 * 
	 * @param tag
	 * @return If tag's view is found,just return it,or return <code>null</code>
	 */
	public View getViewByTag(Tag tag) {
		// findViewWithTag compares view tags with equals; Tag does not override equals, so only
		// the same Tag instance matches.
		return findViewWithTag(tag);
	}

	@Override
	public void onClick(View v) {

	}

	public void removeTag(Tag tag) {
		mTags.remove(tag);
		removeView(getViewByTag(tag));
	}

	public void setBgRadius(int radius) {
		this.roundRadius = radius;
	}

	public void setCickTagCallBack(CickTagCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Replaces everything: it clears all chips and mTags, then adds each element in list order;
	 * every element must be a Tag or the cast fails.
	 */
	public void setTags(List tagList, boolean isAdd) {
		removeAllViews();
		mTags.clear();
		for (int i = 0; i < tagList.size(); i++) {
			Tag tag = (Tag) tagList.get(i);
			addTag(tag, isAdd);
		}
	}

	/**
	 * Implemented by the host to react to the title of a tapped chip.
	 */
	public interface CickTagCallBack {
		void clickTag(String title);
	}

}
