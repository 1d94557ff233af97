/*
 * Processes location results for MainActivity, holding the activity only weakly so the activity
 * can be collected. When the activity is gone, the message is ignored. A true msg.obj, which must
 * be a Boolean, stores the current city name as last_city and asks whether to switch;
 * CityConfirmListener saves the choice.
 */
package com.cydavio.student.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cydavio.student.ui.MainActivity;

import java.lang.ref.WeakReference;

public class LocationHandler extends Handler {
	
    WeakReference activityRef;
    MainActivity currentActivity;

    public LocationHandler(MainActivity activity)
    {
        activityRef = new WeakReference(activity);
    }
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        currentActivity = (MainActivity)activityRef.get();
        if(currentActivity!=null){
           boolean flag = (Boolean)msg.obj;
           if(flag){
               SharedPreferences.Editor editor = currentActivity.sprefs.edit();
               editor.putString("last_city",currentActivity.currCityName);
               editor.commit();
               
               currentActivity.showAlert("定位为"+currentActivity.currCityName+",是否切换?",new CityConfirmListener(this));
           }
        }
    }
}
