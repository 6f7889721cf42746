package com.evveza.corelib;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in lists of its own and looks for the tab strip
 * among the activity's views only, so a TabHost inflated and not yet attached (as TabsFragment
 * builds the sub-tabs of a case) has no TabWidget. With these two shadows the framework's TabHost
 * and TabSpec code runs as it does on a device:
 * {@code @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
