/*
 * Shows a list of Tag objects as small rounded, colored labels laid out by the FlowLayout parent,
 * and reports label clicks to a registered callback. Every constructor fills a fixed palette
 * first. addTag and setTags then turn each Tag into a LinearLayout that wraps one TextView, and
 * the label's colors are drawn at random from that palette. Each label view carries its Tag
 * through setTag, which is how getViewByTag and removeTag find it again.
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

/**
 * 标签展示图
 */
public class TagListView extends FlowLayout implements View.OnClickListener{

    /**
     * Tag objects in the order they were added. It is kept beside the child views: addTag appends,
     * removeTag removes and setTags clears.
     */
    private final List mTags = new ArrayList();
    private int mTagViewTextColorResId;
    private int mTagViewBackgroundResId;
    /**
     * Corner radius in pixels, handed to GradientDrawable.setCornerRadius. It is read only when a
     * label is built.
     */
    int roundRadius = 8;
    /**
     * These three constants are the keys of every palette map in colorArray.
     */
    public static final String FILL_KEY = "fillColor";
    public static final String TEXT_COLOR = "textColor";
    public static final String STROKE_COLOR = "strokeColor";
    /**
     * Palette entries, each a map from the three key constants to a parsed ARGB int.
     * inflateTagView selects an entry by its index.
     */
    private ArrayList colorArray = new ArrayList();

    public TagListView(Context context) {
        super(context);

        init();
    }

    public TagListView(Context context, AttributeSet set) {
        super(context, set);

        init();

    }

    public TagListView(Context context, AttributeSet set, int def) {
        super(context, set, def);
        init();
    }

    /**
     * Called from all three constructors, so the palette exists before any tag can be added.
     */
    private void init(){
        initColor();

    }

    /**
     * Appends eight palette maps in a fixed order. Entries 0–2 and 5–7 use a solid fill with white
     * text. Entries 3 and 4 use a white fill with text and border in the same color.
     * Color.parseColor throws IllegalArgumentException for any string it cannot parse.
     */
    private void initColor(){
        String fillColor = "#48BEEE";
        String textColor = "#ffffff";
        String strokeColor = "#48BEEE";
        int fillColorA = Color.parseColor(fillColor);
        int textColorA = Color.parseColor(textColor);
        int strokeColorA = Color.parseColor(strokeColor);
        // The first group's parsed values are kept so the sixth entry can reuse them after the
        // working variables are overwritten.
        int firstFillColor = fillColorA;
        int firstTextColor = textColorA;
        int firstStrokeColor = strokeColorA;
        Map colors = new HashMap();
        colors.put(FILL_KEY,fillColorA);
        colors.put(TEXT_COLOR,textColorA);
        colors.put(STROKE_COLOR,strokeColorA);
        colorArray.add(colors);

        fillColor = "#92CC65";
        textColor = "#ffffff";
        strokeColor = "#92CC65";

        fillColorA = Color.parseColor(fillColor);
        textColorA = Color.parseColor(textColor);
        strokeColorA = Color.parseColor(strokeColor);
        colors = new HashMap();
        colors.put(FILL_KEY,fillColorA);
        colors.put(TEXT_COLOR,textColorA);
        colors.put(STROKE_COLOR,strokeColorA);
        colorArray.add(colors);

        fillColor = "#FCDB56";
        textColor = "#ffffff";
        strokeColor = "#FCDB56";
        fillColorA = Color.parseColor(fillColor);
        textColorA = Color.parseColor(textColor);
        strokeColorA = Color.parseColor(strokeColor);
        colors = new HashMap();
        colors.put(FILL_KEY,fillColorA);
        colors.put(TEXT_COLOR,textColorA);
        colors.put(STROKE_COLOR,strokeColorA);
        colorArray.add(colors);

        fillColor = "#ffffff";
        textColor = "#E2747A";
        strokeColor = "#E2747A";
        fillColorA = Color.parseColor(fillColor);
        textColorA = Color.parseColor(textColor);
        strokeColorA = Color.parseColor(strokeColor);
        colors = new HashMap();
        colors.put(FILL_KEY,fillColorA);
        colors.put(TEXT_COLOR,textColorA);
        colors.put(STROKE_COLOR,strokeColorA);
        colorArray.add(colors);

        fillColor = "#ffffff";
        textColor = "#F5EA8B";
        strokeColor = "#F5EA8B";
        fillColorA = Color.parseColor(fillColor);
        textColorA = Color.parseColor(textColor);
        strokeColorA = Color.parseColor(strokeColor);
        colors = new HashMap();
        colors.put(FILL_KEY,fillColorA);
        colors.put(TEXT_COLOR,textColorA);
        colors.put(STROKE_COLOR,strokeColorA);
        colorArray.add(colors);

        // 此组解析后未使用，实际放入的是第一组颜色
        fillColor = "#ffffff";
        textColor = "#74CBEA";
        strokeColor = "#74CBEA";
        Color.parseColor(fillColor);
        Color.parseColor(textColor);
        Color.parseColor(strokeColor);
        colors = new HashMap();
        colors.put(FILL_KEY,firstFillColor);
        colors.put(TEXT_COLOR,firstTextColor);
        colors.put(STROKE_COLOR,firstStrokeColor);
        colorArray.add(colors);

        fillColor = "#EA5859";
        textColor = "#ffffff";
        strokeColor = "#EA5859";
        fillColorA = Color.parseColor(fillColor);
        textColorA = Color.parseColor(textColor);
        strokeColorA = Color.parseColor(strokeColor);
        colors = new HashMap();
        colors.put(FILL_KEY,fillColorA);
        colors.put(TEXT_COLOR,textColorA);
        colors.put(STROKE_COLOR,strokeColorA);
        colorArray.add(colors);

        fillColor = "#FDA355";
        textColor = "#ffffff";
        strokeColor = "#FDA355";
        fillColorA = Color.parseColor(fillColor);
        textColorA = Color.parseColor(textColor);
        strokeColorA = Color.parseColor(strokeColor);
        colors = new HashMap();
        colors.put(FILL_KEY,fillColorA);
        colors.put(TEXT_COLOR,textColorA);
        colors.put(STROKE_COLOR,strokeColorA);
        colorArray.add(colors);
    }

    /**
     * The new label is appended after the existing children, so the display order follows call
     * order.
     */
    public void addTag(Tag tag,boolean isEditMode) {
        mTags.add(tag);

        inflateTagView(tag,isEditMode);
    }

    private void inflateTagView(Tag tag,boolean isEditMode) {
        Random random = new Random();
        // nextInt(5) returns 0 to 4, so only the first five palette entries can be picked. For
        // example, a 3 gives a white fill with colored text and border. Colors are drawn again on
        // every inflate.
        int position = random.nextInt(5);
        HashMap colorMap = (HashMap) colorArray.get(position);
        int fillColor =(Integer) colorMap.get(FILL_KEY);
        int textColor =(Integer) colorMap.get(TEXT_COLOR);
        int strokeColor = (Integer)colorMap.get(STROKE_COLOR);
        GradientDrawable gradientDrawable = null;

        gradientDrawable = new GradientDrawable();

        // Builds the background: the fill color, a 1-pixel border in the stroke color, and corners
        // rounded by the current roundRadius.
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(1,strokeColor);
        gradientDrawable.setCornerRadius(roundRadius);
         final LinearLayout tagView = new LinearLayout(getContext());
         tagView.setOrientation(LinearLayout.HORIZONTAL);
         tagView.setGravity(Gravity.CENTER_VERTICAL);
         // Padding is 10dp on the left and right and 2dp on the top and bottom, converted to
         // pixels by ScreenUtils.dp2px.
         tagView.setPadding(ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 2), ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 2));
        tagView.setBackgroundDrawable(gradientDrawable);
         LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

         final TextView tv = new TextView(getContext());
         tv.setText(tag.getTitle());
         tv.setTextColor(textColor);
         // With no unit given, TextView.setTextSize treats 12 as scaled pixels (sp).
         tv.setTextSize(12);
         tagView.addView(tv,lp);
         // Stores the Tag on the label view so findViewWithTag in getViewByTag can find this view
         // later.
         tagView.setTag(tag);
         tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the label's displayed text, which is the tag title, not
                // the Tag object.
                callBack.clickTag(tv.getText().toString());
            }
        });

        addView(tagView);
    }

    CickTagCallBack callBack;

    /**
     * Returns the view in this layout's hierarchy whose tag matches the given Tag, or null if none
     * does.
     */
    public View getViewByTag(Tag tag) {
        return findViewWithTag(tag);
    }
    public void setCickTagCallBack(CickTagCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Removes the Tag from the list and its label from the layout, so the two stay in step.
     */
    public void removeTag(Tag tag) {
        mTags.remove(tag);
        removeView(getViewByTag(tag));
    }

    /**
     * Clears the old views and the list first so nothing is duplicated, then adds the tags in list
     * order. Each label gets newly drawn random colors.
     */
    public void setTags(List tags,boolean isEditMode) {
        removeAllViews();
        mTags.clear();
        for (int i = 0; i < tags.size(); i++) {
            addTag((Tag) tags.get(i),isEditMode);
        }
    }

    /**
     * Only labels built after this call use the new radius. Existing backgrounds keep the radius
     * they were built with.
     */
    public void setBgRadius(int radius){
        roundRadius = radius;
    }
    /**
     * Label clicks go to the anonymous listeners set in inflateTagView, not to this method.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 点击标签
     */
    public interface CickTagCallBack{
        /**
         * 点击标签
         */
        void clickTag(String code);
    }



}
