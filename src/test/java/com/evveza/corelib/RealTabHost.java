package com.evveza.corelib;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes the widget (tabs added to the host, no TabWidget unless
 * the host is already in an activity's window), where Android runs TabHost's own code. These
 * shadows replace it and its TabSpec shadow with none, so the real TabHost runs, as on a device.
 * Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
