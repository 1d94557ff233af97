/*
 * Opens ShowCompanyActivity for a tapped company row. Position 0 is skipped and position n reads
 * companyList[n-1], so data rows sit one place down the list. The row's company_id is parsed and
 * passed only when the fragment's type is 1; for any other type the id passed is 0.
 */
package com.cydavio.student.fragment.list;

import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.CompanyEntity;
import com.cydavio.student.ui.ShowCompanyActivity;
import com.cydavio.student.util.CommonUtils;

class CompanyItemClickListener implements AdapterView.OnItemClickListener{
	final CompanyListFragment owner;
	CompanyItemClickListener(CompanyListFragment companyListFragment){
		owner = companyListFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg2 > 0) {
            CompanyEntity info = (CompanyEntity) owner.companyList.get(arg2 - 1);
            int cid = 0;
            if (owner.type == 1) {
            	cid = CommonUtils.parseIntSafe(info.getInfo("company_id"));// 各自企业标号
            }
            CommonUtils.startActivityWithId(owner.activity, ShowCompanyActivity.class, cid);
        }
	}
	
}
