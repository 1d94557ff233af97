/*
 * On click, starts FoundWelcomeActivity through its actionStart helper, using the activity of the
 * part-time info fragment it holds.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.ui.found.FoundWelcomeActivity;

class FoundWelcomeClickListener implements View.OnClickListener {
    /**
     * Part time information holder
     */
    final ParttimeInfoFragment holder;

    /**
     * Constructor
     */
    FoundWelcomeClickListener(ParttimeInfoFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        FoundWelcomeActivity.actionStart(this.holder.activity);
    }
}
