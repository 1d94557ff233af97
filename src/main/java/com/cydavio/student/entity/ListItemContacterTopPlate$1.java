package com.cydavio.student.entity;

import android.view.View;

import com.cydavio.student.ui.contacter.AttentionedCompanyActivity;
import com.cydavio.student.ui.contacter.NearByAndFriendsActivity;
import com.cydavio.student.util.CommonUtils;

/**
 * Click handler for one top tile. position is the tile index and picks the target screen.
 */
class ListItemContacterTopPlate$1 implements View.OnClickListener {
	final ListItemContacterTopPlate plate;
	private final int position;

	ListItemContacterTopPlate$1(final ListItemContacterTopPlate plate, final int i) {
		this.plate = plate;
		this.position = i;
	}

	@Override
	public void onClick(View v) {
		switch (position) {
		case 0:
			// 我关注的公司
			CommonUtils.startActivityByClass(plate.context,
					AttentionedCompanyActivity.class);
			break;
		case 1:
			// 我的好友
			NearByAndFriendsActivity.actionStart(plate.context, 1);
			break;
		case 2:
			// 附近的人
			NearByAndFriendsActivity.actionStart(plate.context, 3);
			break;
		default:
			break;
		}
		
	}
}
