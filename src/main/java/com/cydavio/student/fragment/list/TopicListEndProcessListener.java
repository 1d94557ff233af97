package com.cydavio.student.fragment.list;

import com.cydavio.student.net.ProcessListener;

/**
 * Topic list end process listener
 *
 */
class TopicListEndProcessListener implements ProcessListener {
    /**
     * View component
     */
    final TopicListFragment fragment;

    /**
     * Constructor
     *
     * @param fragment view component
     */
    TopicListEndProcessListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void endProcess() {
        fragment.finishLoad();
    }
}
