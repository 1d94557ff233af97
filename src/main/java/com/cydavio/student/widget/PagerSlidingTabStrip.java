/*
 * Builds a row of TextView tabs in a horizontal scroller from a ViewPager's adapter and keeps it
 * in step with the pager. setViewPager registers an inner PageListener and rebuilds the tabs.
 * While a swipe runs, the listener updates currentPosition and currentPositionOffset, which onDraw
 * uses to slide the indicator and scrollToChild uses to keep the tab in view. On selection it
 * updates selectedPosition, which updateTabStyles uses for colours and icons. Every page event is
 * also forwarded to the listener set by setOnPageChangeListener.
 */
package com.cydavio.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Tab bar following a ViewPager: tab texts from the adapter's getPageTitle, a tap on a tab turns to
 * its page, an indicator under the selected tab. Each tab may have selected and unselected icons
 * (drawn left of the text).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Indicator colour
	 */
	public int b = Color.parseColor("#F1988C");
	/**
	 * Bottom line colour (0 for none)
	 */
	public int c = Color.parseColor("#1A000000");
	/**
	 * Tabs share the row's width evenly
	 */
	public boolean d = true;
	/**
	 * Indicator height (px)
	 */
	public int e;
	/**
	 * Bottom line height (px)
	 */
	public int f;
	/**
	 * Text colour of the selected tab
	 */
	public int j = Color.parseColor("#333333");

	/**
	 * The scroller's only child. notifyDataSetChanged fills it so that child index equals page
	 * position.
	 */
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int tabCount;
	/**
	 * The page on the left of the current swipe, and how far (0 to 1) the swipe has gone toward
	 * the next page.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * The settled selection. It is changed only in setViewPager and onPageSelected, so the
	 * highlight moves on selection rather than mid-swipe.
	 */
	private int selectedPosition = 0;
	/**
	 * The last scroll x applied, so repeated positions skip scrollTo.
	 */
	private int lastScrollX = 0;
	/**
	 * Icon resource ids indexed by tab position. Either list may be null or shorter than the tab
	 * count.
	 */
	private ArrayList<Integer> selectResIdArr;
	private ArrayList<Integer> unSelectResIdArr;
	private final int tabTextColor = Color.parseColor("#666666");
	private final int tabPadding;
	/**
	 * The strip stops this far left of a tab's left edge, so part of the previous tab stays
	 * visible.
	 */
	private final int scrollOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// fillViewport stretches the container to the strip's width so weighted tabs can share it.
		// Without setWillNotDraw(false), onDraw would not run and no indicator or line would
		// appear.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		e = XListView.dp(context, 3);
		f = XListView.dp(context, 1);
		tabPadding = XListView.dp(context, 16);
		scrollOffset = XListView.dp(context, 52);
		setMinimumHeight(XListView.dp(context, 44));
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * The pager must already have its adapter, since the rebuild reads its count. d is read only
	 * when tabs are built, so set it before this call.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		currentPosition = selectedPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setSelectResIdArr(ArrayList<Integer> selectResIdArr) {
		this.selectResIdArr = selectResIdArr;
		updateTabStyles();
	}

	public void setUnSelectResIdArr(ArrayList<Integer> unSelectResIdArr) {
		this.unSelectResIdArr = unSelectResIdArr;
		updateTabStyles();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		updateTabStyles();
		// Posted so the scroll runs after the new tabs have been laid out and have their left
		// edges.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Tabs that split the row get no side padding, so a four-character title fits a fifth of 360 dp.
		tab.setPadding(d ? 0 : tabPadding, 0, d ? 0 : tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Width 0 with weight 1 splits the row equally. Otherwise tabs take their text width and
		// the row can scroll.
		LinearLayout.LayoutParams lp = d ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, lp);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			boolean selected = i == selectedPosition;
			tab.setTextColor(selected ? j : tabTextColor);
			// An icon is set only when the list has an entry for this tab. A tab without one keeps
			// whatever icon it had.
			ArrayList<Integer> icons = selected ? selectResIdArr : unSelectResIdArr;
			if (icons != null && i < icons.size()) {
				tab.setCompoundDrawablesWithIntrinsicBounds(icons.get(i), 0, 0, 0);
				tab.setCompoundDrawablePadding(XListView.dp(getContext(), 4));
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		// Nothing scrolls before tabs exist or for a position past the last tab.
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Except at the very start, the strip stops scrollOffset short of the tab. A tab at left
		// 400 with an offset of 156 px scrolls to 244.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();
		// Bottom line
		if (c != 0 && f > 0) {
			rectPaint.setColor(c);
			// The canvas follows the scroll, so the line is drawn in container coordinates across
			// its full width, including tabs scrolled out of view.
			canvas.drawRect(0, height - f, tabsContainer.getWidth(), height, rectPaint);
		}
		// Indicator, between two tabs while swiping
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Both edges are interpolated toward the next tab. At offset 0.25, going from a tab at
		// 0-200 to one at 200-400, the indicator spans 50-250.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(b);
		canvas.drawRect(lineLeft, height - e, lineRight, height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// The strip scrolls by the swiped fraction of the current tab's width, keeping
				// pace with the page.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// At rest, aligns the strip exactly to the tab of the page the pager settled on.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Resets the swipe offset so the indicator sits fully under the selected tab, then
			// restyles every tab.
			selectedPosition = position;
			currentPosition = position;
			currentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
