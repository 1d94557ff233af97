/*
 * Runs when the unfollow alert is confirmed. It dismisses the alert, looks up the company at
 * longClickPosition minus one, and sends a follow_company request with flag_type 2 for its parsed
 * id. The reply goes to UnfollowJsonListener; the pressed button is not inspected.
 */
package com.cydavio.student.fragment.list;

import android.content.DialogInterface;

import com.cydavio.student.entity.CompanyEntity;
import com.cydavio.student.util.CommonUtils;

class UnfollowDialogListener implements DialogInterface.OnClickListener {
	final CompanyItemLongClickListener owner;
	UnfollowDialogListener(CompanyItemLongClickListener companyListFragment){
		owner = companyListFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        CompanyEntity companyEntity = (CompanyEntity) 
        		owner.owner.companyList.get(owner.owner.longClickPosition - 1);
        
        int id = CommonUtils.parseIntSafe(companyEntity.getInfo("company_id"));

        owner.owner.activity.getJSON("/parttime/follow_company?" +
        		"company_id=" + id + "&flag_type=2", new UnfollowJsonListener(this));

	}

}
