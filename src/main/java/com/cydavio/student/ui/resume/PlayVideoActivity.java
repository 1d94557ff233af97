/*
 * Plays one VideoInfo received under key_video_info, with a spinner until playback starts.
 * onCreate passes callBack to the player library, shows the spinner, wires the QCloudVideoView
 * listeners and hands the view the video. callBack hides the spinner on a start or error event and
 * adds a toast on error. Fullscreen toggles and configuration changes both resize the view through
 * updateVideoView.
 */
package com.cydavio.student.ui.resume;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.qcloud.player.VideoInfo;
import com.qcloud.player.a_2;
import com.qcloud.player.b;
import com.qcloud.player.ui.QCloudVideoView;
import com.qcloud.player.ui.o;
import com.qcloud.player.ui.p;
import com.qcloud.player.ui.q;
import com.qcloud.player.ui.r;
import com.qcloud.player.ui.u;
import com.cydavio.student.R;
import com.cydavio.student.view.materiaprogress.CircleProgressBar;

public class PlayVideoActivity extends Activity {

	private static final int SEEK_OFFSET = 10000; // 10s
	private static final int CONTROLLER_TIMEOUT = 10000; // 10s
	private static final String KEY_VIDEO_INFO = "key_video_info";

	QCloudVideoView videoView;

	private VideoInfo videoInfo;

	private static final int DURATION = 200;

	CircleProgressBar video_loading_pro;

	private static final String LOG_TAG = "VideoViewActivity";

	/**
	 * Does nothing while videoView is null. Otherwise D-pad right passes SEEK_OFFSET to
	 * videoView.b and left passes it to videoView.c, each followed by CONTROLLER_TIMEOUT to
	 * videoView.a. It returns true only for the five listed key codes, so other keys stay
	 * unhandled.
	 */
	private o onKeyDownListener = new o() {
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = false;
			if (videoView != null) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					handled = true;
					videoView.b(PlayVideoActivity.SEEK_OFFSET);
					videoView.a(PlayVideoActivity.CONTROLLER_TIMEOUT);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					handled = true;
					videoView.c(PlayVideoActivity.SEEK_OFFSET);
					videoView.a(PlayVideoActivity.CONTROLLER_TIMEOUT);
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				// Center, Enter and media play/pause share one branch that calls the no-argument
				// videoView.a().
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					videoView.a();
					handled = true;
					break;
				}
			}
			return handled;
		}
	};

	/**
	 * Up, long-press and multiple-key events all return false, so none of them is consumed here.
	 */
	private r onKeyUpListener = new r() {
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			return false;
		}
	};

	private p onKeyLongPressListener = new p() {
		@Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event) {
			return false;
		}
	};

	private q onKeyMultipleListener = new q() {
		@Override
		public boolean onKeyMultiple(int keyCode, int repeatCount,
				KeyEvent event) {
			return false;
		}
	};

	private u onToggleFullscreenListener = new u() {
		@Override
		public void onToggleFullscreen(boolean isFullscreen) {
			updateVideoView(isFullscreen);
		}
	};

	/**
	 * Fullscreen takes the display's pixel size. Otherwise the view gets 320x180 dp, rounded to
	 * whole pixels: density 2.0 gives 640x360, density 1.5 gives 480x270.
	 */
	final void updateVideoView(boolean isFullscreen) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (isFullscreen) {
			ViewGroup.LayoutParams params = videoView.getLayoutParams();
			params.width = dm.widthPixels;
			params.height = dm.heightPixels;
			videoView.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = videoView.getLayoutParams();
			params.width = (int) (320 * dm.density + 0.5);
			params.height = (int) (180 * dm.density + 0.5);
			videoView.setLayoutParams(params);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (videoView != null) {
			// The value of videoView.f() is passed as the fullscreen flag, so the size is
			// recomputed for the new display metrics.
			updateVideoView(videoView.f());
		}
	}

	private a_2 callBack = new a_2() {

		@Override
		public void onEvent(int event, String desp, VideoInfo videoData) {
			// The error and start events both hide the spinner; any other event code is ignored.
			if (event == EVENT_PLAY_ERROR) {
				PlayVideoActivity.this.video_loading_pro
						.setVisibility(View.INVISIBLE);
				Toast.makeText(PlayVideoActivity.this, "播放失败!",
						Toast.LENGTH_SHORT).show();
			} else if (event == EVENT_PLAY_START) {
				PlayVideoActivity.this.video_loading_pro
						.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		b.a().a(callBack);

		this.setContentView(R.layout.activity_play_video);
		this.video_loading_pro = (CircleProgressBar) this
				.findViewById(R.id.video_loading_pro);
		// The spinner stays visible until callBack receives a start or error event.
		video_loading_pro.setVisibility(View.VISIBLE);
		videoView = (QCloudVideoView) findViewById(R.id.qcloud_video_view);

		videoView.b(PlayVideoActivity.this, true);

		videoView.setOnToggleFullscreenListener(onToggleFullscreenListener);
		videoView.setOnKeyDownListener(onKeyDownListener);
		videoView.setOnKeyUpListener(onKeyUpListener);
		videoView.setOnKeyLongPressListener(onKeyLongPressListener);
		videoView.setOnKeyMultipleListener(onKeyMultipleListener);

		// 是否可以手势控制
		videoView.setEnableGesture(true);
		// 显示头部
		videoView.setEnableTopBar(true);
		videoView.a(PlayVideoActivity.this, true);

		// When the extra is missing, no video is handed to the view and the spinner is never
		// hidden.
		videoInfo = getIntent().getParcelableExtra(KEY_VIDEO_INFO);
		if (videoInfo != null) {
			videoView.a(videoInfo, true);
		}
	}
}
