/*
 * Hands the widget collection service a DeviceViewFactory built from the application context and
 * request intent.
 */
package com.tordetec.mobileums.integrate.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new DeviceViewFactory(this.getApplicationContext(), intent);
	}

}
