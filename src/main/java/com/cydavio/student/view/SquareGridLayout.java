/*
 * Lays out adapter views as a grid of equal square cells, a fixed number of columns wide.
 * onMeasure adds every adapter view once, then derives the cell width from the available width and
 * spacing, and onLayout places cells row by row using that width. setAdapter must be called before
 * the first measure pass, and removeAllViews re-arms the one-time adding of views.
 */
package com.cydavio.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydavio.student.R;
import com.cydavio.student.config.AppState;

/**
 * 正方形布局
 */
public class SquareGridLayout extends ViewGroup {

    private int mVerticalSpacing;
    private int mHorizontalSpacing;
    private BaseAdapter mAdapter;

    /**
     * Read from styled attribute index 2, default 3; a value of zero or less makes the view
     * measure as 0 by 0.
     */
    private int columNum = 3;
    /**
     * Written by onMeasure and read by onLayout, so layout relies on a prior measure pass.
     */
    private int childWidth;
    /**
     * True until the adapter's views are added; set back to true by removeAllViews.
     */
    private boolean addFlag =true;
    public SquareGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SquareGridLayout);
        try{
            // Spacings come from attribute indexes 0 and 1, falling back to the dimension
            // resources.
            mHorizontalSpacing = a.getDimensionPixelOffset(0, getResources().getDimensionPixelSize(R.dimen.square_gird_horizontal_margin));
            mVerticalSpacing = a.getDimensionPixelOffset(1, getResources().getDimensionPixelSize(R.dimen.square_gird_vertical_margin));
            columNum = a.getInt(2,3);
        }finally {
            a.recycle();
        }
    }

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for(int i=0;i<childCount;i++){
        	// Each adapter view is cast to ViewGroup, so getView must return a ViewGroup.
        	ViewGroup child = (ViewGroup) getChildAt(i);
        	//计算行列号
        	int row = i/columNum;
        	int col = i%columNum;
        	int top = childWidth*row + row*mVerticalSpacing;
        	int left = childWidth*col + col*mHorizontalSpacing;
            int bottom = top + childWidth;
        	int right = left + childWidth;
        	child.layout(left, top, right, bottom);
            int subChildCount = child.getChildCount();
            for(int subIndex = 0; subIndex < subChildCount; subIndex ++){
                View subView = child.getChildAt(subIndex);
                // The sub-view whose tag equals AppState.lastMode goes in the bottom-right corner;
                // with childWidth 90 this is layout(60, 66, 90, 90), since each division happens
                // before the multiplication. Every sub-view needs a non-null tag.
                if(subView.getTag().equals(AppState.lastMode)){
                    subView.layout(childWidth/3*2,childWidth/4*3,childWidth,childWidth);
                }else {
                    subView.layout(0,0,childWidth,childWidth);
                }
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sanity check
        if (columNum <= 0) {
            setMeasuredDimension(0, 0);
        } else {
        	int count = mAdapter.getCount();
        	
        	// Add the adapter's views only once until removeAllViews() is called
        	if(addFlag){
        		
        		for(int i=0;i<count;i++){
        			View view = mAdapter.getView(i, null, null);
        			addView(view);
        			view.measure(view.getMeasuredWidth(), view.getMeasuredHeight());
        		}
        		
        		addFlag = false;
        	}
        	
        	
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Example: width 320, spacing 10, 3 columns gives (320 - 20) / 3 = 100.
            childWidth = (widthSize - (columNum-1)*mHorizontalSpacing)/columNum;
            int childSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childSpec, childSpec);
            }
            // Counts rows, rounding up: 7 items in 3 columns give 3 rows.
            int columnCount = count / columNum + (count % columNum ==0 ?  0 : 1);
            // 3 rows of 100 with spacing 10 give 320; no spacing is added for zero or one row.
            int suggestHeight = childWidth * columnCount + Math.max(columnCount -1, 0)*mVerticalSpacing;

            // An EXACTLY height is kept; any other mode takes the computed grid height.
            setMeasuredDimension(widthSize,
                    (heightMode == MeasureSpec.EXACTLY) ? heightSize : suggestHeight);
        }
    }
    
    @Override
    public void removeAllViews() {
    	addFlag = true;
    	super.removeAllViews();
    }
    
    
    public void setAdapter(BaseAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}
}
