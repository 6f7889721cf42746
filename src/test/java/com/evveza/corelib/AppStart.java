package com.evveza.corelib;

import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with the manifest's Application and launcher, against a
 * running stand-in server: mvn -q test -Dtest=AppStart -Dserver=http://127.0.0.1:8089/mobileweb
 * It points the app's own server settings at that URL and draws the screen it shows into
 * target/app-start.png. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() {
        String url = System.getProperty("server", "http://127.0.0.1:8089/mobileweb");
        AppConstants.setParamString("ALL", AppConstants.GlobalParamEnum.CGCL_URL, url);
        AppConstants.setParamString("ALL", AppConstants.GlobalParamEnum.CGHFL_URL, url);
        BaseLoginActivity launcher = Robolectric.buildActivity(BaseLoginActivity.class).setup().get();
        AppDriver.idle();
        System.out.println("App started against " + url + "; screen: " + AppDriver.screenshot(launcher, "app-start").getAbsolutePath());
    }
}
