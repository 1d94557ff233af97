/*
 * Daemon thread that takes items from BitmapUtils.queue one at a time. It removes each item's key
 * from BitmapUtils.loading before calling process, so the same request can be queued again while
 * it runs.
 */
package com.cydavio.student.util;

class QueueWorker extends Thread {
    QueueWorker()
    {
    	this.setDaemon(true);
    }
	
	@Override
	public void run()
	{
		while(true)
		{
			QueueItem poll;
			synchronized(BitmapUtils.queue)
			{
				// Rechecked after every wake-up; producers must notify on the queue.
				while(BitmapUtils.queue.isEmpty())
				{
                    try
                    {
                        BitmapUtils.queue.wait();
                    }
                    catch(InterruptedException e)
                    {
                    	e.printStackTrace();
                    }
				}
				poll = BitmapUtils.queue.poll();
			}
			String key = BitmapUtils.makeKey(poll.tag, poll.pageIndex, poll.pageSize);
			BitmapUtils.loading.remove(key);
			BitmapUtils.process(poll.tag, poll.pageIndex, poll.pageSize);
		}
	}
}
