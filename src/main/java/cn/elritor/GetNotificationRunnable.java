/*
 * A Runnable whose run only constructs a GetNotification instance.
 */
package cn.elritor;

import cn.elritor.jinterface.GetNotification;

public class GetNotificationRunnable implements Runnable {

	@Override
	public void run() {
		new GetNotification();
	}

}
