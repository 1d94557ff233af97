/*
 * Opens ShowParttimeActivity for a tapped row of the company's job list. Position 0 is ignored and
 * position n reads parttimeList[n-1]; the row's id is parsed to an int before it is passed as the
 * activity's id.
 */
package com.cydavio.student.fragment.list;

import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.util.CommonUtils;

class CompanyParttimeClickListener implements AdapterView.OnItemClickListener{
	final CompanyInfoFragment owner;

	CompanyParttimeClickListener(CompanyInfoFragment CompanyInfoFragment) {
		owner = CompanyInfoFragment;
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg2 > 0) {
            ParttimeEntity entity = (ParttimeEntity) owner.parttimeList.get(arg2 - 1);
            CommonUtils.startActivityWithId(owner.activity,ShowParttimeActivity.class,
            		CommonUtils.parseIntSafe(entity.getId()));
        }
	}

}
