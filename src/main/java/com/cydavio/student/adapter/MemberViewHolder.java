/*
 * Caches a member row's avatar and name views and keeps a reference to the adapter that made it.
 */
package com.cydavio.student.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class MemberViewHolder {
    final MemberAdapter adapter;
    SimpleDraweeView avatarView;
    TextView nameView;

    MemberViewHolder(MemberAdapter memberAdapter) {
        this.adapter = memberAdapter;
    }
}
