/*
 * Creates a single LinkTouchListener on the first call and returns that same instance on every
 * later call.
 */
package com.cydavio.student.util;

import android.view.View;

/**
 * 全局链接触摸持有者
 *
 */
public class LinkTouchHolder {

    private static View.OnTouchListener instance;

    public static View.OnTouchListener getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new LinkTouchListener();
        return instance;
    }
}
