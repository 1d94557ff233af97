/*
 * Opens ShowParttimeActivity for the clicked recommended job and passes the job's id as an int.
 */
package com.cydavio.student.master.tabs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.util.CommonUtils;

/**
 * 推荐兼职列表项点击事件
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	final MasterRecommendFragment owner;

	RecommendItemClickListener(MasterRecommendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// List positions run one ahead of the entity list, so position 0 has no entity and is
		// ignored; for example, position 3 opens entities.get(2).
		if (position > 0) {
			ParttimeEntity entity = owner.entities.get(position - 1);
			// The entity's id is parsed to an int with parseIntSafe before it is passed to the new
			// screen.
			CommonUtils.startActivityWithId((Context) owner.activity, ShowParttimeActivity.class, CommonUtils.parseIntSafe(entity.getId()));
		}
	}
}
