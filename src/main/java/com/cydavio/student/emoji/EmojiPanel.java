/*
 * Builds a paged emoji picker on a ViewPager. Entries from EmojiData are cut into pages of 17, and
 * each page ends with a delete entry and gets its own GridView, adapter and indicator dot. The
 * constructor runs loading, grid setup and pager setup in that order, because the grids read pages
 * and the pager reads the grids. Every grid sends taps back here, where the tapped emoji is
 * inserted into the EditText or, for the delete entry, text before the cursor is removed.
 */
package com.cydavio.student.emoji;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cydavio.student.R;
import com.cydavio.student.adapter.common.EmojiAdapter;
import com.cydavio.student.adapter.common.ViewListPagerAdapter;
import com.cydavio.student.entity.MsgEmojiModle;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanel implements AdapterView.OnItemClickListener {

	private static final String TAG = EmojiPanel.class.getSimpleName();
	private BaseActivity activity;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private EditText editText;
	private int pageSize = 17;
	private List emojis = new ArrayList();
	public List pages = new ArrayList();
	/**
	 * Index of the page on screen. It is set to 0 by initPager and updated by EmojiPageListener on
	 * each page change.
	 */
	int currentPage = 0;
 
	LinearLayout indicatorLayout;
	private ArrayList gridViews;
	private List gridAdapters;
 
	public EmojiPanel(BaseActivity activity, ViewPager viewPager,
			LinearLayout indicatorLayout, EditText editText) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.viewPager = viewPager;
		this.indicatorLayout = indicatorLayout;
		this.editText = editText;
		init();
	}
 
	/**
	 * Slices emojis[page*17, page*17+17), with the end clamped to the list size. A slice never
	 * holds more than pageSize entries, so the size check always passes and every page ends with
	 * the delete entry, which is recognised later by its drawable id.
	 */
	private List buildPage(int page) {
		int pageStartAt = page * pageSize;
		int pageEndAt = pageStartAt + pageSize;
		if (pageEndAt > emojis.size()) {
			pageEndAt = emojis.size();
		}
		List pageEmojis = new ArrayList();
		pageEmojis.addAll(emojis.subList(pageStartAt, pageEndAt));
		// 每页末尾追加删除按钮
		if (pageEmojis.size() <= pageSize) {
			MsgEmojiModle deleteIcon = new MsgEmojiModle();
			deleteIcon.setId(R.drawable.icon_jw_emotion_del_nor);
			pageEmojis.add(deleteIcon);
		}
		return pageEmojis;
	}
 
	private void init() {
		
		loadEmojis();
		initGrids();
		initPager();
	}

	private void loadEmojis() {
		try {
			
			int drawableResIds[]  = EmojiData.resIds;
			        
				// The same index i reads both resIds and characters, so skipping a zero id also
				// skips its character and keeps the two arrays paired.
				for (int i = 0, z = drawableResIds.length; i < z; i++) {
					int drawableResId = drawableResIds[i];
					if(drawableResId==0) continue;
					MsgEmojiModle entity = new MsgEmojiModle();
					entity.setId(drawableResId);
					entity.setCharacter(EmojiData.characters[i]);
					emojis.add(entity);
				}
						
				// emojis.size()/pageSize is integer division, done before 0.1 is added. So 40
				// entries give ceil(2 + 0.1) = 3 pages, and 34 entries also give 3 pages, the last
				// holding only the delete entry.
				for (int i = 0, z = (int) Math.ceil(emojis.size()/ pageSize + 0.1); i < z; i++) {
					pages.add(buildPage(i));
				}
			} catch (Exception e) {
				// Any exception stops loading, and whatever entries and pages were built before it
				// stay in place.
				Log.e(TAG, e.toString(), e);
			}
	 
	}
	private void initGrids() {
		gridViews = new ArrayList();
		View nullView = new View(activity);
		nullView.setBackgroundColor(Color.TRANSPARENT);
 
		gridAdapters = new ArrayList();
		// Each adapter is stored in gridAdapters at the same index as its page, and onItemClick
		// relies on that pairing.
		for (int i = 0; i < pages.size(); i++) {
			GridView view = (GridView) this.inflater.inflate(R.layout.face_gridview, null);
			EmojiAdapter adapter = new EmojiAdapter(activity, (List) pages.get(i));
			view.setSelector(R.drawable.transparent);
			view.setAdapter(adapter);
			gridAdapters.add(adapter);
			view.setOnItemClickListener(this);
			gridViews.add(view);
			indicatorLayout.addView(FaceHelper.createDot(i, activity));
		}
		View nullView2 = new View(activity);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
	}
 
	private void initPager() {
		viewPager.setAdapter(new ViewListPagerAdapter(gridViews));
		viewPager.setCurrentItem(0);
		// The first indicator dot starts selected to match item 0. Later changes come from
		// EmojiPageListener.
		indicatorLayout.getChildAt(0).setSelected(true);
		currentPage = 0;
		viewPager.setOnPageChangeListener(new EmojiPageListener(this));
	}
 
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter is chosen by currentPage rather than from parent, so the tapped position
		// maps to the right emoji only while currentPage matches the page on screen.
		EmojiAdapter adapter = (EmojiAdapter) this.gridAdapters.get(currentPage);
		MsgEmojiModle emoji = (MsgEmojiModle) adapter.getItem(position);
		if (emoji.getId() == R.drawable.icon_jw_emotion_del_nor) {
			int selection = this.editText.getSelectionStart();
			String text = this.editText.getText().toString();
			if (selection > 0) {
				// Example: text "hi[ab]" with the cursor at 6. The character before the cursor is
				// "]", and the last "[" at or before index 5 is at 2, so delete(2,6) leaves "hi".
				// Otherwise one character is removed.
				String text2 = text.substring(selection - 1, selection);
				// 光标前是表情结尾时，整体删除该表情
				int start = text.lastIndexOf("[", selection - 1);
				if ("]".equals(text2) && start >= 0) {
					this.editText.getText().delete(start, selection);
					return;
				}
				this.editText.getText().delete(selection - 1, selection);
			}
		}
		// Only entries with a character are inserted: the character is turned into a code and then
		// into a span, and FaceHelper places that span in the EditText.
		if (emoji.getCharacter() != null) {
			String code = EmojiManager.getInstance(activity).toCode(emoji.getCharacter());
			SpannableString ss = EmojiManager.getInstance(activity).createSpannable(
					this.activity, emoji.getId(),code);
			Log.d(TAG, ss.toString());  
			FaceHelper.insertFace(ss, this.editText);
		}
	}
}
