/*
 * Handles a long press on a company row by asking whether to stop following that company. The
 * position is stored in longClickPosition before the check because the dialog and unfollow
 * handlers read it later. Position 0 shows nothing but still consumes the press.
 */
package com.cydavio.student.fragment.list;

import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.CompanyEntity;

class CompanyItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final CompanyListFragment owner;
	CompanyItemLongClickListener(CompanyListFragment companyListFragment){
		owner = companyListFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		owner.longClickPosition = arg2;
        if (owner.longClickPosition > 0) {
            CompanyEntity companyEntity = (CompanyEntity) owner.companyList.get(owner.longClickPosition - 1);
            owner.activity.showAlert("你确定取消对【" + companyEntity.getInfo("company_name") + "】关注吗？",
                    new UnfollowDialogListener(this));
        }
		return true;
	}

}
