/*
 * Callback for a tapped action item, receiving the item and its position in the list.
 */
package com.cydavio.student.util;

import com.cydavio.student.entity.ActionItem;

public interface ActionItemClickListener {
	void onItemClick(ActionItem item, int position);
}
