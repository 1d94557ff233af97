/*
 * A loading dialog whose message text and frame animation are found by id in its content view.
 * setMessage returns the dialog for chaining, the animation starts on window focus changes, and
 * show is skipped while the owning activity is finishing. Errors in these steps are logged, not
 * thrown.
 */
package com.cydavio.student.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;

public class LoadingDialog extends Dialog {

    private Context context;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public LoadingDialog setMessage(String message) {
        try {
            // Works only after a content view with this id is set; otherwise textView is null and
            // nothing changes.
            TextView textView = (TextView) findViewById(R.id.loding_text);
            if (textView != null) {
                textView.setText(message);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return this;
    }

    public void close() {
        dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Also runs when focus is lost; calling start on a running animation has no effect.
        try {
            ImageView imageView = (ImageView) findViewById(R.id.lodingImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            if (animationDrawable != null)
                animationDrawable.start();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void show() {
        try {
            // The context must be a BaseActivity. Any other context causes a ClassCastException,
            // which is logged, and the dialog stays hidden.
            boolean finishing = ((BaseActivity) this.context).isFinishing();
            if (!finishing)
                super.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
