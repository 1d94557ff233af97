/*
 * Holder for the Fresco image view of one recycled emoji cell.
 */
package com.cydavio.student.adapter.common;

import com.facebook.drawee.view.SimpleDraweeView;

class EmojiHolder {
	public SimpleDraweeView image;
	final EmojiAdapter owner;

	EmojiHolder(EmojiAdapter owner) {
		this.owner = owner;
	}
}
