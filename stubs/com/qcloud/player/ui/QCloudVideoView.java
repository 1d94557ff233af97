// Stand-in for the qcloud video player's QCloudVideoView (obfuscated member names as the app calls
// them). It plays nothing: a video handed to it is reported to the player's event listeners
// (com.qcloud.player.b) as EVENT_PLAY_ERROR, and the view says so. Play/pause, seeking and the
// controller have nothing to act on. Key events go to the key listeners the app sets; with gestures
// enabled a double tap switches full screen and tells the full-screen listener.
package com.qcloud.player.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qcloud.player.VideoInfo;
import com.qcloud.player.a_2;
import com.qcloud.player.b;

public class QCloudVideoView extends FrameLayout {

	private final TextView message;
	private final GestureDetector gestures;
	private boolean fullscreen;
	private boolean gestureEnabled;
	private o keyDownListener;
	private p keyLongPressListener;
	private q keyMultipleListener;
	private r keyUpListener;
	private u fullscreenListener;

	public QCloudVideoView(Context context) {
		this(context, null);
	}

	public QCloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		message = new TextView(context);
		message.setTextColor(Color.WHITE);
		message.setGravity(Gravity.CENTER);
		addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return gestureEnabled;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				fullscreen = !fullscreen;
				if (fullscreenListener != null)
					fullscreenListener.onToggleFullscreen(fullscreen);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (gestureEnabled && gestures.onTouchEvent(event)) || super.onTouchEvent(event);
	}

	/** Hands a video to the view; it cannot be played, which is reported to the event listeners. */
	public void a(VideoInfo info, boolean autoPlay) {
		message.setText("视频无法播放");
		b.a().report(a_2.EVENT_PLAY_ERROR, "no video player available", info);
	}

	/** Play/pause: nothing is playing. */
	public void a() {
	}

	/** Shows the controller for the given milliseconds: there is none. */
	public void a(int timeout) {
	}

	/** Seeks forward by the given milliseconds: nothing is playing. */
	public void b(int offset) {
	}

	/** Seeks back by the given milliseconds: nothing is playing. */
	public void c(int offset) {
	}

	/** True while full screen. */
	public boolean f() {
		return fullscreen;
	}

	/** Ties the view to the activity showing it: the stand-in needs nothing from it. */
	public void a(Activity activity, boolean enabled) {
	}

	/** Ties the view to the activity showing it: the stand-in needs nothing from it. */
	public void b(Activity activity, boolean enabled) {
	}

	public void setEnableGesture(boolean enabled) {
		gestureEnabled = enabled;
	}

	/** The stand-in draws no top bar. */
	public void setEnableTopBar(boolean enabled) {
	}

	public void setOnKeyDownListener(o listener) {
		keyDownListener = listener;
	}

	public void setOnKeyLongPressListener(p listener) {
		keyLongPressListener = listener;
	}

	public void setOnKeyMultipleListener(q listener) {
		keyMultipleListener = listener;
	}

	public void setOnKeyUpListener(r listener) {
		keyUpListener = listener;
	}

	public void setOnToggleFullscreenListener(u listener) {
		fullscreenListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyDownListener != null && keyDownListener.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyUpListener != null && keyUpListener.onKeyUp(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyLongPressListener != null && keyLongPressListener.onKeyLongPress(keyCode, event))
			return true;
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (keyMultipleListener != null && keyMultipleListener.onKeyMultiple(keyCode, repeatCount, event))
			return true;
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
}
