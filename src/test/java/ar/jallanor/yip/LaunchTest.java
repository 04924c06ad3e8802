package ar.jallanor.yip;

import ar.jallanor.yip.activities.SplashActivity;
import ar.jallanor.yip.activities.TabsActivity;
import ar.jallanor.yip.utils.JsonStorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;

public class LaunchTest extends AppTest {

    @Test
    public void launchWithThisYearsFileOpensTheTabs() {
        JsonStorageUtils.create(YEAR, context());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TabsActivity tabs = follow(splash, TabsActivity.class);
        assertFalse(tabs.getIntent().getBooleanExtra("isNewYear", true));
    }
}
