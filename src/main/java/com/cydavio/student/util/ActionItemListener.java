/*
 * Callback that receives the chosen popup item and its position in the list.
 */
package com.cydavio.student.util;

import com.cydavio.student.entity.ActionItem;

public  interface ActionItemListener
{
    public abstract void onItemClick(ActionItem actionitem, int i);
}
