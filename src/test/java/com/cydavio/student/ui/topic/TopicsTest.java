package com.cydavio.student.ui.topic;

import static com.cydavio.student.Screens.*;
import static com.cydavio.student.SocialScreens.*;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydavio.student.MyApplication;
import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J25: topics — the forum tab, posting, the plate list and a topic's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TopicsTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000001", "123456");
	}

	@Test
	public void postsATopicThatShowsInTheForumAndItsDetail() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 1)).setup().get();
		View page = main.currentPage.getView();
		ListView topics = (ListView) page.findViewById(R.id.list_topic_lv);
		until(() -> find(page, "今日新增") != null);
		page.findViewById(R.id.operating_icon_button).performClick();
		idle();
		PublishedActivity publish = next(main);
		Intent plateRequest = started(publish);
		PlateSelectActivity plates = next(publish);
		ListView list = (ListView) plates.findViewById(R.id.list_view);
		until(() -> list.getChildCount() > 0);
		list.getChildAt(0).performClick();
		back(publish, plateRequest, plates);
		type(publish, R.id.send_text_tv, "今天去做了家教 #第一次兼职#");
		tap(publish, R.id.operating_button);
		until(publish::isFinishing);

		main.findViewById(R.id.tab_topic).performClick();
		until(() -> row(topics, "今天去做了家教") != null);
		((View) row(topics, "今天去做了家教").getParent()).performClick();
		ShowTopicActivity detail = next(main);
		assertNotNull(find(detail.findViewById(R.id.scrool_view), "今天去做了家教"));
	}
}
