package net.milevik.QuitSmoking;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's default TabHost shadow adds each tab indicator to the TabHost
 * itself, leaving the TabWidget empty, where Android puts them in the TabWidget. These shadows
 * (named in robolectric.properties) implement nothing, so the framework's own TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
