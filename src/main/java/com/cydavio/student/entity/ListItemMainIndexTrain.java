/*
 * A home-feed row for training entries held as a JSONArray in the item's data. getView picks a
 * layout by count: exactly one entry goes to showSingleView, a detailed card with image, title,
 * schedule, quota and description, and any other count goes to showViews, a strip of up to three
 * image-and-title slots. Each layout reuses a recycled view only if that view already has its own
 * layout's marker view, and inflates afresh otherwise. Clicks come back to onClick, which tells
 * the "more" link from an entry by view id and reads the entry id from the clicked view's tag.
 */
package com.cydavio.student.entity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.ui.ShowTrainActivity;
import com.cydavio.student.ui.TrainListActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListItemMainIndexTrain extends ListItemMainIndex implements View.OnClickListener{
	private BaseActivity context;
	public ListItemMainIndexTrain(int type, BaseActivity mContext) {
		super(type);
		context = mContext;
	}
	
	/**
	 * Empties the buffer so the same instance can build the second info line.
	 */
	private void clearStringBuffer(StringBuffer sb){
		sb.setLength(0);
	}
	
	private View showSingleView(BaseActivity context, JSONObject jo, LayoutInflater inflater, View itemView){
		// A recycled view without train_title_tv was inflated by showViews for a different count,
		// so it cannot be reused here.
		if (itemView == null || itemView.findViewById(R.id.train_title_tv) == null) {
			itemView = inflater.inflate(R.layout.item_mainindex_singletrain, null);
		}
		
		TextView more = (TextView) itemView.findViewById(R.id.tv_new_practice_more);
		more.setOnClickListener(this);
		
		SimpleDraweeView trainImg = (SimpleDraweeView) itemView.findViewById(R.id.train_img_iv);
		TextView trainTitle = (TextView) itemView.findViewById(R.id.train_title_tv);
		TextView infoTv1 = (TextView) itemView.findViewById(R.id.info_tv1);
		TextView infoTv2 = (TextView) itemView.findViewById(R.id.info_tv2);
		TextView trainDesc = (TextView) itemView.findViewById(R.id.train_description_tv);
		
		this.context.loadImgesFresco(CommonUtils.getStringSafe(jo, "img_url"),
				trainImg, true);
		// Entries with train_class 40 hide both info lines, so schedule and quota are neither
		// built nor shown; any other class shows them.
		if(CommonUtils.getIntSafe(jo, "train_class").intValue() == 40){
			infoTv1.setVisibility(View.GONE);
			infoTv2.setVisibility(View.GONE);
		}else{
			infoTv1.setVisibility(View.VISIBLE);
			infoTv2.setVisibility(View.VISIBLE);
			StringBuffer mSb = new StringBuffer();
			clearStringBuffer(mSb);
			// Date, start time and end time are joined with a space between the date and the
			// start time.
			mSb.append("日期:")
			  .append(CommonUtils.getStringSafe(jo, "train_date"))
			  .append(" ")
			  .append(CommonUtils.getStringSafe(jo, "start_time"))
			  .append("至").append(CommonUtils.getStringSafe(jo, "end_time"));
			infoTv1.setText(mSb.toString());
			
			clearStringBuffer(mSb);
			// Builds the quota line as taken/total followed by sex_limit: a_num "3" and num "10"
			// put "3/10" between the fixed label and unit text, and sex_limit is appended after
			// that.
			mSb.append("名额")
			.append(CommonUtils.getStringSafe(jo, "a_num"))
			.append("/").append(CommonUtils.getStringSafe(jo, "num"))
			.append("人").append(CommonUtils.getStringSafe(jo, "sex_limit"));
			infoTv2.setText(mSb.toString());
		}
		trainTitle.setText(Html.fromHtml(CommonUtils.getStringSafe(jo, "train_title")));
		
		trainDesc.setText(Html.fromHtml(CommonUtils.getStringSafe(jo, "train_describe")));
		
		// The id is stored as a String tag; onClick turns it back into an int with parseIntSafe.
		itemView.setTag(CommonUtils.getStringSafe(jo, "id"));
		itemView.setOnClickListener(this);
		return itemView;
	}
	
	@Override
	public View getView(BaseActivity context, LayoutInflater inflater,
			ViewGroup parent, View itemView) {
		JSONArray array = (JSONArray) getData();
		if(array.length() == 1){//只有一条时
			try {
				itemView = showSingleView(context, array.getJSONObject(0), inflater, itemView);
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure the row returns null instead of a view.
				itemView = null;
			}
		}else{//其他条数时显示列表
			itemView = showViews(context, array, inflater, itemView);
		}
		return itemView;
	}
	
	@Override
	public void onClick(View v) {
		// Both layouts bind their "more" link under this same id, so this branch serves either
		// one.
		if(v.getId() == R.id.tv_new_practice_more){
			CommonUtils.startActivityByClass(context, TrainListActivity.class);
		}else{
			// Any other clicked view is an entry whose tag is its id, a String or an Integer;
			// String.valueOf makes both parseable, so Integer 57 becomes "57" and then 57.
			int mTid = CommonUtils.parseIntSafe(String.valueOf(v.getTag()));
			CommonUtils.startActivityWithId(context, ShowTrainActivity.class, mTid);
		}
	}
	
	/**
	 * 显示训练列表（最多三条）
	 */
	public View showViews(BaseActivity context , JSONArray array, LayoutInflater inflater, View itemView){
		// ll_new_practice_left tells a list-layout view apart from a single-card view, which must
		// be replaced.
		if (itemView == null || itemView.findViewById(R.id.ll_new_practice_left) == null) {
			itemView = inflater.inflate(R.layout.item_mainindex_newtrain, null);
		}

		TextView more = (TextView) itemView.findViewById(R.id.tv_new_practice_more);
		more.setOnClickListener(this);
		RelativeLayout rlTop = (RelativeLayout) itemView.findViewById(R.id.rl_new_practice_top);
		LinearLayout lList = (LinearLayout) itemView.findViewById(R.id.ll_new_pratice);
		
		if(array == null){//无数据时隐藏顶部 隐藏list
			rlTop.setVisibility(View.GONE);
			lList.setVisibility(View.GONE);
		}else{
			if(array.length() == 0){//无数据时隐藏顶部 隐藏list
				rlTop.setVisibility(View.GONE);
				lList.setVisibility(View.GONE);
			}else{
				rlTop.setVisibility(View.VISIBLE);
				lList.setVisibility(View.VISIBLE);
				try {
					LinearLayout leftLL = (LinearLayout) itemView.findViewById(R.id.ll_new_practice_left);

					LinearLayout middleLL = (LinearLayout) itemView.findViewById(R.id.ll_new_practice_middle);
					
					LinearLayout rightLL = (LinearLayout) itemView.findViewById(R.id.ll_new_practice_right);
					
					View leftLine = (View) itemView.findViewById(R.id.line_new_practice_left);
					View middleLine = (View) itemView.findViewById(R.id.line_new_practice_middle);
					
					// All slots and separators are hidden first, so a recycled view drops slots
					// left over from an earlier, longer array.
					leftLL.setVisibility(View.GONE);
					middleLL.setVisibility(View.GONE);
					rightLL.setVisibility(View.GONE);
					
					leftLine.setVisibility(View.GONE);
					middleLine.setVisibility(View.GONE);

					// Indexes above 2 are skipped, so at most three entries show. With two
					// entries, the left and middle slots and the left line show, while the right
					// slot and middle line stay hidden.
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = null;
						if(i == 0){
							jo = (JSONObject) array.get(i);
							
							leftLL.setVisibility(View.VISIBLE);
							leftLL.setTag(CommonUtils.getIntSafe(jo, "id"));
							leftLL.setOnClickListener(this);
							
							SimpleDraweeView leftImageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_new_practice_left);
							TextView leftTextView = (TextView) itemView.findViewById(R.id.tv_new_practice_left);
							
							context.loadImgesFresco(CommonUtils.getStringSafe(jo, "img_url"),
									leftImageView, true);
							leftTextView.setText(CommonUtils.getStringSafe(jo, "train_title"));
							
						}else if(i == 1){
							jo = (JSONObject) array.get(i);

							middleLL.setVisibility(View.VISIBLE);
							middleLL.setTag(CommonUtils.getIntSafe(jo, "id"));
							middleLL.setOnClickListener(this);
							// The separator before a slot is shown only when that slot is filled.
							leftLine.setVisibility(View.VISIBLE);
							
							SimpleDraweeView middleImageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_new_practice_middle);
							TextView middleTextView = (TextView) itemView.findViewById(R.id.tv_new_practice_middle);

							context.loadImgesFresco(CommonUtils.getStringSafe(jo, "img_url"),
									middleImageView, true);
							middleTextView.setText(CommonUtils.getStringSafe(jo, "train_title"));
							
						}else if(i == 2){
							jo = (JSONObject) array.get(i);

							rightLL.setVisibility(View.VISIBLE);
							rightLL.setTag(CommonUtils.getIntSafe(jo, "id"));
							rightLL.setOnClickListener(this);
							middleLine.setVisibility(View.VISIBLE);
							
							SimpleDraweeView rightImageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_new_practice_right);
							TextView rightTextView = (TextView) itemView.findViewById(R.id.tv_new_practice_right);

							context.loadImgesFresco(CommonUtils.getStringSafe(jo, "img_url"),
									rightImageView, true);
							rightTextView.setText(CommonUtils.getStringSafe(jo, "train_title"));
						}
					}
				} catch (JSONException e) {
					// A bad element stops the loop; slots filled before it stay visible.
					e.printStackTrace();
				}
			}
		}

		return itemView;
	}
}
