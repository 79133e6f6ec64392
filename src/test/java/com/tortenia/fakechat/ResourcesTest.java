/*
 * Runs with the plain Robolectric runner rather than AppHost, so only the application and its
 * resources are loaded. It checks that the manifest label points at R.string.app_name and that
 * this string resolves to the expected text.
 */
package com.tortenia.fakechat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void committedIdsMatchThePackagedResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's label and the committed R.java name the same resource.
        assertEquals(R.string.app_name, context.getApplicationInfo().labelRes);
        assertEquals("Chats and calls", context.getString(R.string.app_name));
    }
}
