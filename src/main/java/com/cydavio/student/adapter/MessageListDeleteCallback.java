/*
 * Finishes a message deletion. When the reply's status is 1, it removes the entry at the stored
 * position from the adapter's items and redraws the list; any other status leaves the list
 * unchanged.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class MessageListDeleteCallback implements JsonCallback {
	  final  MessageListAdapter adapter;
		private final int position;
		
		MessageListDeleteCallback(MessageListAdapter adapter,int position) {
			this.adapter = adapter;
			this.position = position;
		}
		
		@Override
		public void jsonLoaded(JSONObject json) {
			int status=CommonUtils.getIntSafe(json, "status");
			if (status==1) {
				adapter.items.remove(position);
				adapter.notifyDataSetChanged();
			}
		}
}
