/*
 * Drives the topic screens end to end under Robolectric against TestBackend, which every test
 * empties before logging in member 13800000001. Each test opens one screen and follows the intents
 * it starts into the next screens through the Screens helpers. It uses await wherever a backend
 * reply must arrive before it checks what lists, labels or static state show. The photo test
 * shares Bimp's static path list and count with the publish screen, so it resets both before it
 * starts.
 */
package com.cydavio.student.ui.topic;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.entity.topic.Bimp;
import com.cydavio.student.entity.topic.ImageItem;
import com.cydavio.student.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: topics — the forum tab, posting, the plate list and a topic's detail. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	/**
	 * Every test starts from an empty backend with one member logged in; a test that calls loginAs
	 * again changes who the screens it opens afterwards act as.
	 */
	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		loginAs("13800000001");
	}

	/**
	 * Casts whatever view has that id to a ListView, so an id that belongs to another kind of view
	 * fails with ClassCastException.
	 */
	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	@Test
	public void postsATopicThatShowsInTheForumAndItsDetail() throws Exception {
		// menu_num 1 opens MainActivity on the forum page, whose fragment view (currentPage) holds
		// both the topic list and the plate summary.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 1)).setup().get();
		View page = main.currentPage.getView();
		ListView topics = (ListView) page.findViewById(R.id.list_topic_lv);
		// The post button is tapped only after the plate summary has loaded, so the page holds its
		// data when publishing starts.
		await(() -> find(page, "今日新增") != null);
		page.findViewById(R.id.operating_icon_button).performClick();
		idle();
		// started gives the intent the tap launched and open builds that screen from it, so the
		// test can drive PublishedActivity directly.
		Intent request = started(main);
		PublishedActivity publish = open(request);
		// Opened without a plate_id, the publish screen at once starts the plate picker; its first
		// row is chosen and handed back to the publish screen through back.
		Intent plateRequest = started(publish);
		PlateSelectActivity plates = open(plateRequest);
		ListView list = (ListView) plates.findViewById(R.id.list_view);
		await(() -> list.getChildCount() > 0);
		list.getChildAt(0).performClick();
		back(publish, plateRequest, plates);
		// The #…# part is how a tag is written into a topic's text, the same form the tag test
		// below checks.
		type(publish, R.id.send_text_tv, "今天去做了家教 #第一次兼职#");
		tap(publish, R.id.operating_button);
		// Publishing waits for the backend, so the screen is only known to be done once it is
		// finishing; only then is its result handed back to main.
		await(publish::isFinishing);
		back(main, request, publish);
		// The list refreshes after main gets the result; row finds the text view, and the next
		// line clicks its parent, the row itself, to open the detail.
		await(() -> row(topics, "今天去做了家教") != null);
		((View) row(topics, "今天去做了家教").getParent()).performClick();
		ShowTopicActivity detail = next(main);
		// The detail's scroll view must hold the posted text, proving the row opened the right
		// topic.
		assertNotNull(find(detail.findViewById(R.id.scrool_view), "今天去做了家教"));
	}

	@Test
	public void aPraiseCountsListsThePraiserAndReachesTheAuthor() throws Exception {
		// Member 2 (nickname 小红, as the praise list below shows) praises topic 1; the later check
		// as member 1 shows the praise reaching that topic's author.
		loginAs("13800000002");
		ShowTopicActivity topic = Robolectric.buildActivity(ShowTopicActivity.class, new Intent().putExtra("topic_id", 1)).setup().get();
		await(() -> topic.findViewById(R.id.praise_button_ll) != null);
		tap(topic, R.id.praise_button_ll);
		// One praise changes both the summary text, 1人觉得很赞, and the count on the button, 1; the
		// wait covers the round trip to the backend.
		await(() -> "1人觉得很赞".equals(text(topic, R.id.praise_list_tv)));
		assertEquals("1", text(topic, R.id.praise_button_tv));
		tap(topic, R.id.praise_list_tv);
		PraiseListActivity praisers = next(topic);
		await(() -> row(list(praisers, R.id.list_view), "小红") != null);

		// Back as the author, the trends screen must list the notice 小红 赞了我.
		loginAs("13800000001");
		MyTrendsTopicActivity trends = Robolectric.buildActivity(MyTrendsTopicActivity.class).setup().get();
		await(() -> row(list(trends, R.id.list_view), "小红 赞了我") != null);
	}

	@Test
	public void aTagAndAMentionGoIntoANewTopic() throws Exception {
		// plate_id 2 opens the publish screen with its plate already set, so unlike the forum test
		// no plate picker starts here.
		PublishedActivity publish = Robolectric.buildActivity(PublishedActivity.class, new Intent().putExtra("plate_id", 2)).setup().get();
		tap(publish, R.id.iv_at);
		Intent atRequest = started(publish);
		// The @ screen searches friends by nickname; clicking the found row and going back adds
		// the mention to the text.
		ATPerson at = open(atRequest);
		type(at, R.id.et_search_person, "小红");
		tap(at, R.id.tv_search_person);
		await(() -> row(list(at, R.id.lv_friend_at), "小红") != null);
		clickRow(list(at, R.id.lv_friend_at), "小红");
		back(publish, atRequest, at);
		tap(publish, R.id.iv_topic);
		Intent tagRequest = started(publish);
		InsertTopic tags = open(tagRequest);
		await(() -> row(list(tags, R.id.lv_topic), "期末考试") != null);
		clickRow(list(tags, R.id.lv_topic), "期末考试");
		back(publish, tagRequest, tags);
		// Mention and tag are appended in the order they were picked, separated by one space.
		assertEquals("@小红 #期末考试#", text(publish, R.id.send_text_tv));
		tap(publish, R.id.operating_button);
		await(publish::isFinishing);

		// The tag screen for tag_id 2 must list the new topic by its full text.
		ShowTagActivity tag = Robolectric.buildActivity(ShowTagActivity.class, new Intent().putExtra("tag_id", 2)).setup().get();
		await(() -> row(list(tag, R.id.list_view), "@小红 #期末考试#") != null);
		// The mentioned member sees a mention notice naming the poster, 小明同学.
		loginAs("13800000002");
		MyTrendsTopicActivity trends = Robolectric.buildActivity(MyTrendsTopicActivity.class).setup().get();
		await(() -> row(list(trends, R.id.list_view), "小明同学 提到我") != null);
	}

	@Test
	public void aPlateOpensItsOwnTopics() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 1)).setup().get();
		View page = main.currentPage.getView();
		// The summary text 今日新增：1 identifies the plate with one new topic today; its parent row is
		// the part that takes the click and opens TopicListActivity.
		await(() -> find(page, "今日新增：1") != null);
		((View) find(page, "今日新增：1").getParent()).performClick();
		TopicListActivity plate = next(main);
		// The title 求助问答 shows which plate was opened.
		assertEquals("求助问答", text(plate, R.id.page_title));
		await(() -> find(plate.findViewById(R.id.view_pager), "有没有同学知道哪里招暑假工") != null);
		// A topic from another plate must not appear, so the list is filtered by plate and not
		// simply loaded whole.
		assertNull(find(plate.findViewById(R.id.view_pager), "图书馆占座太难了"));
	}

	@Test
	public void picksAPhotoFromAnAlbumAndDeletesItInThePreview() throws Exception {
		// A real 40×30 JPEG on disk, so the album and publish screens have a file they can decode.
		File photo = File.createTempFile("IMG_1", ".jpg");
		Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(photo));
		ImageItem item = new ImageItem();
		item.imagePath = photo.getPath();
		// Bimp.drr and Bimp.max are static and shared by every screen; a path left over from
		// another test would change the counts below.
		Bimp.drr.clear();
		Bimp.max = 0;
		// The album gets its one item through EXTRA_IMAGE_LIST; tapping the image selects it, and
		// the done button then shows the count, 完成(1).
		ImageGridActivity album = Robolectric.buildActivity(ImageGridActivity.class, new Intent()
				.putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, new ArrayList<ImageItem>(Arrays.asList(item))).putExtra("albumname", "相机")).setup().get();
		((ViewGroup) album.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.image).performClick();
		assertEquals("完成(1)", text(album, R.id.operating_button));
		tap(album, R.id.operating_button);
		// Tapping done puts exactly the selected path into Bimp.drr.
		assertEquals(Arrays.asList(photo.getPath()), Bimp.drr);

		PublishedActivity publish = Robolectric.buildActivity(PublishedActivity.class, new Intent().putExtra("plate_id", 1)).setup().get();
		GridView photos = (GridView) publish.findViewById(R.id.noScrollgridview);
		// One picked photo gives the grid two children, the photo and one further cell; the photo
		// is at position 0.
		await(() -> photos.getChildCount() == 2);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		PhotoActivity preview = next(publish);
		// The preview title is position over count: the first of one photo gives 1/1.
		assertEquals("1/1", text(preview, R.id.page_title));
		// Deleting the only photo closes the preview and empties Bimp.drr.
		tap(preview, R.id.operating_button);
		assertTrue(preview.isFinishing());
		assertTrue(Bimp.drr.isEmpty());
	}

	@Test
	public void thePlaceOfANewTopicIsPickedAtTheSetLocation() throws Exception {
		// The system property sets the location the app reads, as latitude, longitude, city and
		// address; it is cleared before the final assert so later tests start without it.
		System.setProperty("baidu.location", "31.8662,117.2748,合肥,合肥市庐阳区三孝口");
		PublishedActivity publish = Robolectric.buildActivity(PublishedActivity.class, new Intent().putExtra("plate_id", 1)).setup().get();
		tap(publish, R.id.rl_publish_place);
		Intent request = started(publish);
		PlaceActivity place = open(request);
		// The place list is the first child of content_layout and has no id of its own.
		ListView places = (ListView) ((ViewGroup) place.findViewById(R.id.content_layout)).getChildAt(0);
		await(() -> row(places, "合肥市庐阳区三孝口") != null);
		clickRow(places, "合肥市庐阳区三孝口");
		back(publish, request, place);
		System.clearProperty("baidu.location");
		assertEquals("合肥市庐阳区三孝口", text(publish, R.id.tv_publish_place));
	}
}
