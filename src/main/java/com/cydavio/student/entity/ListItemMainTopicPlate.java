/*
 * Renders topic plates from a JSONArray set through setData into two columns. getView passes the
 * stored array to initPlateList, which clears both columns and then inflates one tile per element,
 * alternating left and right by index. Each tile gets a rounded background in its plate's colour,
 * a height scaled from the plate's height value, its images, and the TopicPlateEntity as tag.
 * onClick reads that tag to open TopicListActivity.
 */
package com.cydavio.student.entity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.topic.TopicPlateEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.topic.TopicListActivity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** 话题栏目 */
public class ListItemMainTopicPlate implements View.OnClickListener {
	private BaseActivity context;
	private JSONArray data;

	public ListItemMainTopicPlate(BaseActivity mContext) {
		context = mContext;
	}

	private View initPlateList(View itemView, JSONArray array) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_main_topic_plate, null);
		}

		LinearLayout leftLL = (LinearLayout) itemView
				.findViewById(R.id.left_plate_ll);
		LinearLayout rightLL = (LinearLayout) itemView
				.findViewById(R.id.right_plate_ll);
		// Clearing first keeps a recycled view from stacking tiles from an earlier bind; an empty
		// array leaves both columns empty.
		leftLL.removeAllViews();
		rightLL.removeAllViews();

		if (CommonUtils.isEmpty(array)) {
			return itemView;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject json = (JSONObject) array.get(i);
				final TopicPlateEntity plate = new TopicPlateEntity(json);
				RelativeLayout plateLayout;
				// Even indexes go left and odd ones right: five plates put 0, 2 and 4 on the left
				// and 1 and 3 on the right.
				if (i % 2 == 0) {
					// Inflating against the column without attaching gives LinearLayout layout
					// params, which the cast below relies on.
					plateLayout = (RelativeLayout) inflater.inflate(
							R.layout.item_topic_plate, leftLL, false);
				} else {
					plateLayout = (RelativeLayout) inflater.inflate(
							R.layout.item_topic_plate, rightLL, false);
				}

				GradientDrawable bg = new GradientDrawable();
				// An unparseable colour throws before addView, so the catch below logs it and that
				// plate is skipped.
				bg.setColor(Color.parseColor(plate.getColor()));
				bg.setCornerRadius(CommonUtils.dpToPx(context, 6.0F));
				plateLayout.setBackgroundDrawable(bg);
				
				SimpleDraweeView icoIv = (SimpleDraweeView) plateLayout
						.findViewById(R.id.icon_iv);
				SimpleDraweeView nameIv = (SimpleDraweeView) plateLayout
						.findViewById(R.id.name_iv);
				TextView newTopicTv = (TextView) plateLayout
						.findViewById(R.id.new_topic_tv);
				
				
				newTopicTv.setText("今日新增："+plate.getNew_topic());

				if (i % 2 == 0) {
					leftLL.addView(plateLayout);
				} else {
					rightLL.addView(plateLayout);
				}
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) plateLayout
						.getLayoutParams();
				// Height is getHeight times 60, cut to a whole number of dp, then converted to
				// pixels; a height of 1.5 gives 90 dp.
				params.height = CommonUtils.dpToPx(context,
						(float) (int) (plate.getHeight() * 60.0));
				plateLayout.setLayoutParams(params);

				context.loadImgesFresco(plate.getIco(), icoIv, true);
				context.loadImgesFresco(plate.getName_img(), nameIv, true);

				plateLayout.setTag(plate);
				plateLayout.setOnClickListener(this);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
		return itemView;
	}

	public JSONArray getData() {
		return data;
	}

	public View getView(BaseActivity activity, ViewGroup parent, View rowView) {
		return initPlateList(rowView, data);
	}

	@Override
	public void onClick(View v) {
		TopicPlateEntity plate = (TopicPlateEntity) v.getTag();
		TopicListActivity.actionStart(context, plate);
	}

	public void setData(JSONArray data) {
		this.data = data;
	}

}
