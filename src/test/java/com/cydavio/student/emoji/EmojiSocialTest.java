/*
 * Exercises the face and emoji panels of the message dialog, the image spans that sent text gets
 * in the list, and the two image viewer screens. Before each test the backend replacement is reset
 * to its seed data and one user is logged in. The tests tap, wait and read through statically
 * imported Screens helpers.
 */
package com.cydavio.student.emoji;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.fragment.list.FaceInputFragment;
import com.cydavio.student.ui.ImageViewActivity;
import com.cydavio.student.ui.ImageZoomActivity;
import com.cydavio.student.ui.member.MyMessageDialogActivity;
import com.cydavio.student.ui.topic.ShowTopicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J39: the face and emoji panels, text shown with images, the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class EmojiSocialTest {

	/**
	 * Reset comes before the login, so each test starts from the seed data with the same user.
	 */
	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		loginAs("13800000001");
	}

	/**
	 * The clicked view is the grid's i-th child and the position and id are both i. The idle call
	 * lets the click's effects run before the caller reads any state.
	 */
	private static void tapCell(GridView grid, int i) {
		grid.performItemClick(grid.getChildAt(i), i, i);
		idle();
	}

	@Test
	public void aFaceAndAnEmojiPickedFromThePanelShowAsImages() throws Exception {
		MyMessageDialogActivity dialog = Robolectric.buildActivity(MyMessageDialogActivity.class, new Intent()
				.putExtra("receiver_type", 20).putExtra("receiver_user_id", 2).putExtra("receiver_user_name", "小红")).setup().get();
		tap(dialog, R.id.image_face);
		View panel = dialog.findViewById(R.id.faceLists);
		// The panel must be shown with its grid before cell 0 is tapped on the next line.
		await(() -> panel.isShown() && panel.findViewById(R.id.chart_face_gv) != null);
		tapCell((GridView) panel.findViewById(R.id.chart_face_gv), 0);
		// The pager is moved to its last group. Cell 0 is then tapped in the grid of every
		// FaceInputFragment the manager holds, and the expected text shows this adds exactly one
		// emoji after the face.
		ViewPager groups = (ViewPager) panel.findViewById(R.id.face_viewpager);
		groups.setCurrentItem(groups.getAdapter().getCount() - 1);
		idle();
		for (Fragment f : dialog.getSupportFragmentManager().getFragments()) {
			if (f instanceof FaceInputFragment) {
				tapCell((GridView) ((FaceInputFragment) f).pagerView.findViewById(R.id.chart_face_gv), 0);
			}
		}
		// In the input a face reads as [face/yz/000] and an emoji reads as its bare code in
		// brackets, [1f601].
		assertEquals("[face/yz/000][1f601]", text(dialog, R.id.send_text_tv));
		tap(dialog, R.id.send_text_bt);
		ListView list = (ListView) dialog.findViewById(R.id.list_view);
		// Once sent, the row is found by the emoji's wrapped form [e]1f601[/e] rather than the
		// form the input showed.
		await(() -> row(list, "[e]1f601[/e]") != null);
		TextView shown = row(list, "[e]1f601[/e]");
		assertEquals("[face/yz/000][e]1f601[/e]", shown.getText().toString());
		// Two ImageSpans are expected: one for the face and one for the emoji.
		assertEquals(2, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
	}

	@Test
	public void aTopicImageOpensInTheViewer() throws Exception {
		ShowTopicActivity topic = Robolectric.buildActivity(ShowTopicActivity.class, new Intent().putExtra("topic_id", 1)).setup().get();
		await(() -> topic.findViewById(R.id.image_one_iv) != null && topic.findViewById(R.id.image_one_iv).isShown());
		tap(topic, R.id.image_one_iv);
		// The zoom viewer is expected to receive the topic's single image URL and to show a pager
		// with one page.
		ImageZoomActivity zoom = next(topic);
		assertEquals("http://api.campus.example/img/topic1.png", zoom.imageURLs[0]);
		assertEquals(1, ((ViewPager) zoom.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void theOlderViewerShowsTheImageItIsGiven() throws Exception {
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class,
				new Intent().putExtra("url", "http://api.campus.example/img/topic1.png")).setup().get();
		// The older viewer passes once its gallery holds exactly one child, matching the one URL
		// it was given.
		await(() -> ((ViewGroup) viewer.findViewById(R.id.mygallery)).getChildCount() == 1);
	}
}
