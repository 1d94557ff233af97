package com.cydavio.student.ui.topic;

import android.content.Intent;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.entity.topic.TopicEntity;
import com.cydavio.student.util.ReportDialogHelper;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.ImageZoomActivity;
import com.cydavio.student.ui.ShowMemberActivity;

import net.tsz.afinal.http.AjaxParams;

/**
 * Shared click handler for topic rows. Every branch reads the TopicEntity from the clicked view's
 * tag, so binding must set that tag on each clickable child.
 */
class TopicView$1 implements View.OnClickListener {
	final TopicView topicView;

	TopicView$1(TopicView topicview) {
		topicView = topicview;
	}

	public void onClick(final View v) {
		final TopicEntity entity = (TopicEntity) v.getTag();
		Intent intent;
		switch (v.getId()) {
		case R.id.user_head_iv:
			intent = new Intent();
			intent.putExtra("id", entity.getMember_id());
			intent.putExtra("position", 0);
			intent.putExtra("nike_name", entity.getNike_name());
			CommonUtils.startActivityForResultWithClass(topicView.context,
					intent, ShowMemberActivity.class, 0);
			break;
		case R.id.image_one_iv:
			ImageZoomActivity.actionStart(topicView.context, entity
					.getImage(0).getImage());
			break;
		// The row body and the comment button both open the detail page, except when the context
		// is already ShowTopicActivity.
		case R.id.info_box_ll:
		case R.id.comments_button_ll:
			if (!(topicView.context instanceof ShowTopicActivity))
				ShowTopicActivity.actionStart(topicView.context, entity);
			break;
		case R.id.delete_button_ll:
			topicView.context.showAlert("确定删除吗？", new TopicView$1$2(this, entity));
			break;
		case R.id.praise_button_ll:
			String url;
			// The URL follows the current state: cancel when is_praise is 1, add otherwise. v is
			// passed so the reply updates this row's icon and count.
			if (entity.getIs_praise() == 1) {
				url = "/app_talk/cancel_praise?topic_id=" + entity.getId();
			} else {
				url = "/app_talk/add_praise?topic_id=" + entity.getId();
			}
			topicView.context.getJSON(url, new TopicView$1$1(this, entity, v));
			break;
		case R.id.praise_list_tv:
			PraiseListActivity.actionStart(topicView.context, entity.getId(), entity.getPraise_num());
			break;
		case R.id.report_tv:
			// 举报
			AjaxParams params = new AjaxParams();
			params.put("talk_id", entity.getId() + "");
			ReportDialogHelper.showReportDialog(topicView.context, ReportDialogHelper.SHEET_WIDTH, params);
			break;
		}
	}
}
