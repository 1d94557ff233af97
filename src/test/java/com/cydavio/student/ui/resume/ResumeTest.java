/*
 * Registers a new member, opens the resume from the me page's right menu, edits the base info and
 * records a video resume. The weight editor is started for a result and fed back to the write
 * screen, whose save is then read back from the backend. The camera itself never runs: the test
 * writes bytes to the output path the capture screen asked for and returns RESULT_OK. It then
 * resumes the resume screen so the play button and the saved weight show.
 */
package com.cydavio.student.ui.resume;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.member.EditResumeTextActivity;
import com.cydavio.student.ui.resume.record.VideoCaptureActivity;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resume: opened from the right menu, base info edited, a video resume recorded and played. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

	@Test
	public void editsTheResumeAndAddsAVideo() throws Exception {
		TestBackend.reset();
		register("13900008888", "secret8", "");
		String sid = TestBackend.login(RuntimeEnvironment.getApplication(), "13900008888", "secret8");
		MainActivity main = openMe();
		tap(main, R.id.right_menu_resume);
		MyResumeActivity resume = next(main);
		// Waits until the resume has loaded from the backend before any tap.
		await(() -> "李四".equals(text(resume, R.id.tv_my_resume_name)));

		tap(resume, R.id.iv_resume_base_info_write);
		WriteResumeActivity write = next(resume);
		((ListView) write.findViewById(R.id.edit_resume_lv)).performItemClick(null, 6, 6);
		Intent request = started(write);
		EditResumeTextActivity weight = open(request);
		type(weight, R.id.info_data_et, "52");
		tap(weight, R.id.operating_button);
		back(write, request, weight);
		tap(write, R.id.operating_button);
		await(() -> write.isFinishing());
		// Reads the saved resume back from the backend with the session id that login returned.
		JSONObject saved = post("/resume/back_resume?sid=" + sid).getJSONObject("data");
		assertEquals(2, saved.getInt("sex")); // 女 and 无 are saved as their codes
		assertEquals(2, saved.getInt("is_health_certificate"));

		tap(resume, R.id.ll_my_resume_record);
		VideoCaptureActivity capture = next(resume);
		tap(capture, R.id.record_start_iv);
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		// EXTRA_OUTPUT names the file the capture screen expects, and 4096 bytes are written there
		// so a recording file exists.
		Files.write(java.nio.file.Paths.get(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()), new byte[4096]);
		// -1 is RESULT_OK, so the capture screen treats the recording as taken.
		shadowOf(capture).receiveResult(camera, -1, new Intent());
		tap(capture, R.id.record_accept_iv);
		await(() -> capture.isFinishing());

		shadowOf(resume).getNextStartedActivity();
		// onResume is called directly so the resume screen refreshes and shows the new video and
		// weight.
		resume.onResume();
		await(() -> resume.findViewById(R.id.iv_resume_play).getVisibility() == View.VISIBLE);
		assertEquals("52kg", text(resume, R.id.tv_myresume_baseinfo_weight));
		tap(resume, R.id.iv_resume_play);
		PlayVideoActivity play = next(resume);
		// The play screen must stay open rather than finish at once.
		assertEquals(false, play.isFinishing());
	}
}
