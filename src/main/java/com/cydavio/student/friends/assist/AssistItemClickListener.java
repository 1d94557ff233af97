/*
 * Forwards a tap on an assist row to the adapter's item listener with the view, the row position
 * and its item id, which getItemId makes equal to the position; with no listener registered the
 * tap does nothing.
 */
package com.cydavio.student.friends.assist;

import android.view.View;

class AssistItemClickListener implements View.OnClickListener {
    final AssistListAdapter adapter;
    private final int position;

    AssistItemClickListener(AssistListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null)
            adapter.itemClickListener.onClick(v, position, adapter.getItemId(position));
    }
}
