/*
 * Handles a tap on a row's delete menu. It closes that row's swipe layout first, then asks the
 * adapter to delete the message at the position captured when the row was bound.
 */
package com.cydavio.student.adapter;

import android.view.View;

import cn.daimajia.swipe.SwipeLayout;

/** deleteClickListener **/
class MessageListDeleteClickListener implements View.OnClickListener{
	
		private final int position;
		private final SwipeLayout layout;
		final  MessageListAdapter adapter;	
		
		MessageListDeleteClickListener(MessageListAdapter adapter, SwipeLayout layout, int position) {
			this.adapter = adapter;
			this.layout = layout;
			this.position = position;
		}
			
		@Override
		public void onClick(View v) {
			layout.close();
			adapter.deleteMessage(position);
		}
}
