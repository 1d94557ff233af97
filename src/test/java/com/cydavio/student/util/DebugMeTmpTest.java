package com.cydavio.student.util;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugMeTmpTest {
	static void dump(View v, StringBuilder sb) {
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ListView) { ListView l=(ListView)v; if (l.getAdapter()!=null) for (int i=0;i<l.getAdapter().getCount();i++) dump(l.getAdapter().getView(i,null,l), sb); }
		else if (v instanceof ViewGroup) for (int i=0;i<((ViewGroup)v).getChildCount();i++) dump(((ViewGroup)v).getChildAt(i), sb);
	}
	@Test
	public void me() throws Exception {
		ShadowLog.stream = System.out;
		TestBackend.reset();
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		RuntimeEnvironment.getApplication().getSharedPreferences("school51",0).edit().putString("my_city_code", "110100").putString("my_city_name", "北京").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		int[] tabs = { R.id.tab_index, R.id.tab_topic, R.id.tab_message, R.id.tab_nearby, R.id.tab_me, R.id.tab_contacts };
		for (int t : tabs) {
			main.findViewById(t).performClick();
			for (int i=0;i<30;i++){ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(30);} 
			StringBuilder sb = new StringBuilder(); dump(main.getWindow().getDecorView(), sb);
			System.out.println("TAB " + main.getResources().getResourceEntryName(t) + ": " + sb);
		}
	}
}
