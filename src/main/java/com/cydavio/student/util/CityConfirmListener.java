/*
 * Positive-button handler for the city switch prompt. It writes the activity's current city code,
 * name and free flag into its preferences under the my_city keys. Then, only when the current page
 * is a MainIndexPage, it calls doBack on that page and dismisses the dialog.
 */
package com.cydavio.student.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.cydavio.student.ui.mainpage.MainIndexPage;

class CityConfirmListener  implements DialogInterface.OnClickListener
{

	CityConfirmListener(LocationHandler handler) {
		this.handler = handler;
	}

	final LocationHandler handler;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 //保存首选城市 
  	   SharedPreferences.Editor editor = handler.currentActivity.sprefs.edit();
         editor.putString("my_city_code",handler.currentActivity.currCityCode);
         editor.putString("my_city_name",handler.currentActivity.currCityName);
         editor.putInt("my_city_is_free",handler.currentActivity.currCityIsFree);
         editor.commit();

        //保存成功后刷新主页面
        if(handler.currentActivity.currentPage instanceof MainIndexPage ){
      	  ((MainIndexPage) handler.currentActivity.currentPage).doBack();
            dialog.dismiss();
        }
	}

}
