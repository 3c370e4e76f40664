/*
 * Supplies the single-device widget's RemoteViewsService with a DeviceViewFactorySingle built from
 * the application context and intent.
 */
package com.tordetec.mobileums.integrate.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetServiceSingle extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new DeviceViewFactorySingle(this.getApplicationContext(), intent);
    }
}
