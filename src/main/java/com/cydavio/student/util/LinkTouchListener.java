/*
 * Lets a TextView's clickable spans respond to touch. On down or up it maps the touch point to a
 * character offset. If a ClickableSpan sits at that offset, it consumes the event and fires the
 * span's onClick only on up.
 */
package com.cydavio.student.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class LinkTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        TextView widget = (TextView) view;
        CharSequence text = widget.getText();
        Spannable buffer = Spannable.Factory.getInstance()
                .newSpannable(text);
        TextView _widget = (TextView) widget;
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, a touch at x=50 with 20 px of left padding and 10 px of scroll
            // lands on layout x=40.
            x -= _widget.getTotalPaddingLeft();
            y -= _widget.getTotalPaddingTop();

            x += _widget.getScrollX();
            y += _widget.getScrollY();

            Layout layout = _widget.getLayout();

            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(_widget);
                }
                // Returning true on down as well keeps the following up event coming to this
                // listener.
                return true;
            }
        }
        return false;
    }
}
