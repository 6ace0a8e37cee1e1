package com.dorlario.rummy500live;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void settingsPointAtThisMachine() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_config_url);
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
    }
}
