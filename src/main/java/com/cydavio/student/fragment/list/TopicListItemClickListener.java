/*
 * Item-click listener installed by TopicListFragment. It keeps a reference to the fragment, but
 * its onItemClick body is empty, so tapping a row starts nothing.
 */
package com.cydavio.student.fragment.list;

import android.view.View;
import android.widget.AdapterView;

class TopicListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Topic fragment
     */
    final TopicListFragment fragment;

    /**
     * Constructor
     *
     * @param fragment topic fragment
     */
    TopicListItemClickListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
