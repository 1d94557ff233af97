package com.cydavio.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.ui.OpenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command, not a test: starts the backend replacement, puts the device's position in a
 * seeded city (-Dbaidu.location overrides it), launches the launcher activity OpenActivity and lets
 * the app run its own course (guide, city, home) the way a person would, tapping "进入" on the last
 * guide page. Then it prints the texts on screen (also to start.txt beside the screenshot) and saves
 * a screenshot (-Dstart.png, default target/start.png).
 * Run: mvn -q -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false test; cat target/start.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** What is printed, also written beside the screenshot as start.txt. */
	private static final StringBuilder report = new StringBuilder();

	/** Started screens, bottom first. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	@Test
	public void start() throws Exception {
		TestBackend.start();
		if (System.getProperty("baidu.location") == null) {
			System.setProperty("baidu.location", "39.9990,116.3100,北京,北京市海淀区中关村");
		}
		open(new Intent(RuntimeEnvironment.getApplication(), OpenActivity.class));
		run();
		ViewPager guide = top().findViewById(R.id.pager);
		if (guide != null && top() instanceof OpenActivity) {
			out("== 引导页");
			guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
			run();
			top().findViewById(R.id.go_button_bt).performClick();
		}
		run();
		Activity shown = top();
		out("== " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				out("== 对话框");
				print(d.getWindow().getDecorView());
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out("== 提示: " + ShadowToast.getTextOfLatestToast());
		}
		View root = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("start.png", "target/start.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		out("== 截图: " + png.getAbsolutePath());
		try (FileOutputStream out = new FileOutputStream(new File(png.getParentFile(), "start.txt"))) {
			out.write(report.toString().getBytes("UTF-8"));
		}
	}

	private static void out(String line) {
		System.out.println(line);
		report.append(line).append('\n');
	}

	/** Runs the app for a while: main looper, replies from the backend, and the screens it starts. */
	private void run() throws Exception {
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 1500) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				open(next);
				quietSince = System.currentTimeMillis();
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					stack.remove(i).pause().stop().destroy();
					if (i == stack.size() && i > 0) {
						stack.get(i - 1).restart().resume();
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		out("-> " + intent.getComponent().getShortClassName());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (ActivityController<? extends Activity> c : stack) {
				c.get().finish();
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()
					&& (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				for (int j = stack.size() - 1; j > i; j--) {
					stack.get(j).get().finish();
				}
				stack.get(i).newIntent(intent);
				return;
			}
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity(type, intent).setup().visible());
	}

	private Activity top() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isFinishing()) {
				return stack.get(i).get();
			}
		}
		return stack.get(stack.size() - 1).get();
	}

	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
