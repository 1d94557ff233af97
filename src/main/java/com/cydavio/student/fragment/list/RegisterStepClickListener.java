/*
 * Calls toRegister on the fragment's RegisterActivity; that field is set only for step 3, the one
 * step that attaches this listener.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

class RegisterStepClickListener implements View.OnClickListener{

    final RegisterStepFragment fragment;

    RegisterStepClickListener(RegisterStepFragment fragment){
        this.fragment= fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.toRegister();
    }
}
