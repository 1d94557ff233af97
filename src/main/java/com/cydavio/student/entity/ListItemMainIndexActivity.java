/*
 * Renders the home-page activities row from a JSONArray held as the row data. getView picks a
 * single large card when the array has exactly one element, and otherwise a strip of up to three
 * slots built by showViews. Each card or slot stores the activity id in its tag. onClick is shared
 * by the cards, the slots and the "more" link, and opens either the full activity list or the
 * detail screen for that id. Navigation uses the BaseActivity given to the constructor.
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
import com.cydavio.student.ui.ActivityListActivity;
import com.cydavio.student.ui.ShowActivityActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListItemMainIndexActivity extends ListItemMainIndex implements View.OnClickListener {

	private BaseActivity context;
	public ListItemMainIndexActivity(int type,BaseActivity ctx) {
		super(type);
		this.context = ctx;
	}

	/**
	 * Setting the length to zero empties the buffer, so one StringBuffer builds both info lines.
	 */
	private void clearStringBuffer(StringBuffer sb) {
		sb.setLength(0);
	}
	
	/**
	 * Inflates the single-card layout when convertView is null or lacks this layout's ids.
	 */
	private View showSingleView(BaseActivity ctx,JSONObject activity,LayoutInflater infalter,View convertView) {
		if (convertView == null || convertView.findViewById(R.id.activity_title_tv) == null) {
			convertView = infalter.inflate(R.layout.item_mainindex_singleactivity, null);
		}
		TextView newActionMore = (TextView) convertView.findViewById(R.id.tv_new_action_more);
		newActionMore.setOnClickListener(this);
		SimpleDraweeView actImage = (SimpleDraweeView) convertView.findViewById(R.id.activity_img_iv);
		TextView actTitle = (TextView) convertView.findViewById(R.id.activity_title_tv);
		TextView 	infoTV1 = (TextView) convertView.findViewById(R.id.info_tv1);
		TextView 	infoTV2 = (TextView) convertView.findViewById(R.id.info_tv2);
		TextView actDesp = (TextView) convertView.findViewById(R.id.activity_description_tv);
		ctx.loadImgesFresco(CommonUtils.getStringSafe(activity,"img_url"), actImage, true);
		StringBuffer sb = new StringBuffer();
		
		clearStringBuffer(sb);
		// With activity_date D, start_time S and end_time E, this reads "日期:D S至E".
		sb.append("日期:").append(CommonUtils.getStringSafe(activity,"activity_date")).append(" ");
		sb.append(CommonUtils.getStringSafe(activity,"start_time")).append("至").append(CommonUtils.getStringSafe(activity,"end_time"));
		infoTV1.setText(sb.toString());
		
		// With a_num A, num N and sex_limit L, the second line reads "名额:A/N人L".
		clearStringBuffer(sb);
		sb.append("名额:").append(CommonUtils.getStringSafe(activity,"a_num"));
		sb.append("/").append(CommonUtils.getStringSafe(activity,"num")).append("人").append(CommonUtils.getStringSafe(activity,"sex_limit"));
		infoTV2.setText(sb.toString());
		
		actTitle.setText(Html.fromHtml(CommonUtils.getStringSafe(activity,"activity_title")));
		actDesp.setText(Html.fromHtml(CommonUtils.getStringSafe(activity,"activity_description")));
		// The id is stored here as a String, while showViews stores an Integer; onClick turns
		// either into text with String.valueOf before parsing it.
		convertView.setTag(CommonUtils.getStringSafe(activity,"id"));
		convertView.setOnClickListener(this);
		return convertView;
	}
 	
	@Override
	public View getView(BaseActivity ctx, LayoutInflater infalter,
			ViewGroup parent, View converView) {
		// A length of 1 takes the card layout; 0, 2, 3 or more go to showViews, which draws at
		// most three entries.
		JSONArray ja = (JSONArray) getData();
		if (ja.length() == 1) {
			try {
				// If the first element is not a JSON object, the trace is printed and null is
				// returned as the row view.
				return showSingleView(ctx, (JSONObject) ja.getJSONObject(0), infalter, converView);
			} catch (JSONException e) {						
				e.printStackTrace();
				return null;
			}
		}
		return showViews(ctx, ja, infalter, converView);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_new_action_more) {
			CommonUtils.startActivityByClass(context, ActivityListActivity.class);
		} else {
			int act_id = CommonUtils.parseIntSafe(String.valueOf(v.getTag()));
			CommonUtils.startActivityWithId(context, ShowActivityActivity.class, act_id);
		}		
	}
	
	public View showViews(BaseActivity ctx,JSONArray ja,LayoutInflater infalter,View convertView) {
		// A recycled view is checked for a strip-only id and re-inflated when it holds the
		// single-card layout instead.
		if (convertView == null || convertView.findViewById(R.id.ll_new_action_left) == null) {
			convertView = infalter.inflate(R.layout.item_mainindex_newactivity, null);			
		}		
		TextView newActionMore = (TextView) convertView.findViewById(R.id.tv_new_action_more);
		newActionMore.setOnClickListener(this);
		RelativeLayout newActionTop = (RelativeLayout) convertView.findViewById(R.id.rl_new_action_top);
		LinearLayout newActionLL = (LinearLayout) convertView.findViewById(R.id.ll_new_action);
		// A null or empty array hides both the header and the strip.
		if (ja == null) {
			newActionTop.setVisibility(View.GONE);
			newActionLL.setVisibility(View.GONE);
		}
		else {
			if (ja.length() == 0) {
				newActionTop.setVisibility(View.GONE);
				newActionLL.setVisibility(View.GONE);
			} else {
				newActionTop.setVisibility(View.VISIBLE);
				newActionLL.setVisibility(View.VISIBLE);
				try {
					LinearLayout ll_new_action_left = (LinearLayout) convertView.findViewById(R.id.ll_new_action_left);
					LinearLayout ll_new_action_middle = (LinearLayout) convertView.findViewById(R.id.ll_new_action_middle);
					LinearLayout ll_new_action_right = (LinearLayout) convertView.findViewById(R.id.ll_new_action_right);
					View line_1 = convertView.findViewById(R.id.line_new_action_left);
					View line_2 = convertView.findViewById(R.id.line_new_action_middle);
					// All three slots and both dividers are hidden first, so a recycled strip that
					// showed three activities shows only as many as the current array has.
					ll_new_action_left.setVisibility(View.GONE);
					ll_new_action_middle.setVisibility(View.GONE);
					ll_new_action_right.setVisibility(View.GONE);
					line_1.setVisibility(View.GONE);
					line_2.setVisibility(View.GONE);					
					// Index 0 fills the left slot, index 1 the middle slot plus the first divider,
					// and index 2 the right slot plus the second divider. For example, four
					// activities show three slots and the fourth is skipped.
					for (int i = 0; i < ja.length(); i++) {
						if (i == 0) {
							JSONObject activityEntity = (JSONObject) ja.get(i);
							ll_new_action_left.setVisibility(View.VISIBLE);
							int tag = CommonUtils.getIntSafe(activityEntity, "id");
							ll_new_action_left.setTag(tag);
							ll_new_action_left.setOnClickListener(this);
							SimpleDraweeView ivAction = (SimpleDraweeView) convertView.findViewById(R.id.iv_new_action_left);
							TextView tvAction = (TextView) convertView.findViewById(R.id.tv_new_action_left);							
							ctx.loadImgesFresco(CommonUtils.getStringSafe(activityEntity, "img_url"), ivAction, true);
							tvAction.setText(CommonUtils.getStringSafe(activityEntity, "activity_title"));
						}
						if (i == 1) {
							JSONObject activityEntity = (JSONObject) ja.get(i);
							ll_new_action_middle.setVisibility(View.VISIBLE);
							int tag1 = CommonUtils.getIntSafe(activityEntity, "id");
							ll_new_action_middle.setTag(tag1);
							ll_new_action_middle.setOnClickListener(this);
							line_1.setVisibility(View.VISIBLE);
							SimpleDraweeView ivAction = (SimpleDraweeView) convertView.findViewById(R.id.iv_new_action_middle);
							TextView tvAction = (TextView) convertView.findViewById(R.id.tv_new_action_middle);							

							ctx.loadImgesFresco(CommonUtils.getStringSafe(activityEntity, "img_url"), ivAction, true);
							tvAction.setText(CommonUtils.getStringSafe(activityEntity, "activity_title"));
						}
						if (i == 2) {
							JSONObject activityEntity = (JSONObject) ja.get(i);
							ll_new_action_right.setVisibility(View.VISIBLE);
							int tag2 = CommonUtils.getIntSafe(activityEntity, "id");
							ll_new_action_right.setTag(tag2);
							ll_new_action_right.setOnClickListener(this);
							line_2.setVisibility(View.VISIBLE);
							SimpleDraweeView ivAction = (SimpleDraweeView) convertView.findViewById(R.id.iv_new_action_right);
							TextView tvAction = (TextView) convertView.findViewById(R.id.tv_new_action_right);							
							ctx.loadImgesFresco(CommonUtils.getStringSafe(activityEntity, "img_url"), ivAction, true);
							tvAction.setText(CommonUtils.getStringSafe(activityEntity, "activity_title"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}		
		
		return convertView;
	}
	
}
