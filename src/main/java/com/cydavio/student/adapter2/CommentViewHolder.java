/*
 * Holds the text view of one comment row and a back reference to its owning TopicListAdapter.
 */
package com.cydavio.student.adapter2;

import android.widget.TextView;

class CommentViewHolder {
    final TopicListAdapter parent;
    TextView textView;

    CommentViewHolder(TopicListAdapter parent) {
        this.parent = parent;
    }
}
