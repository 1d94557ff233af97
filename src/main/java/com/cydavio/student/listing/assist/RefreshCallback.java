/*
 * Connects the request tracker's end-of-processing signal to AssistListFragment.onDataLoaded,
 * which resets the tracker and stops the list's animations.
 */
package com.cydavio.student.listing.assist;

import com.cydavio.student.net.ProcessListener;

class RefreshCallback implements ProcessListener {

    final AssistListFragment fragment;

    RefreshCallback(AssistListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void endProcess() {
        fragment.onDataLoaded();
    }
}
