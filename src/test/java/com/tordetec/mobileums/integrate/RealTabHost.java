package com.tordetec.mobileums.integrate;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run under Robolectric (registered in robolectric.properties).
 * Robolectric's TabHost shadow gives getTabWidget() only for a TabHost already in an Activity's
 * window (FragmentRemoteLog asks in onCreateView), never selects the first tab added, calls the
 * listener with a null tag for setCurrentTab on a TabHost with no tabs (TabMenuList:180) and puts
 * the indicators outside the TabWidget; its TabSpec shadow keeps the indicator from the real addTab.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
