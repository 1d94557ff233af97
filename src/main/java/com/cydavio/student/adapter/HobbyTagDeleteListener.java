/*
 * Click handler for one hobby cell. It looks up the tag at its bound position and asks the adapter
 * to delete it by that tag's own id.
 */
package com.cydavio.student.adapter;

import android.view.View;

import com.cydavio.student.view.tag.Tag;

class HobbyTagDeleteListener implements View.OnClickListener {
    final HobbyTagAdapter adapter;
    private final int position;

    HobbyTagDeleteListener(HobbyTagAdapter hobbyTagAdapter, int position) {
        this.adapter = hobbyTagAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteTag(((Tag) adapter.tags.get(position)).getMyTagId(), position);
    }
}
