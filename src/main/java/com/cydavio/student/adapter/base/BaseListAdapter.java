package com.cydavio.student.adapter.base;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类
 */
public abstract class BaseListAdapter extends BaseAdapter {
	
}
