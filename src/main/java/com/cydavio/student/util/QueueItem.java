/*
 * Parameters of one queued BitmapUtils.process call.
 */
package com.cydavio.student.util;

class QueueItem {
  public String tag;
    public int pageIndex;
    public int pageSize;
}
