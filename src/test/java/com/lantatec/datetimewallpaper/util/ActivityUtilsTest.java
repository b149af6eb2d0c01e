/*
 * Tests the top-level functions of ActivityUtilsKt under Robolectric: a real activity plus two
 * fake app tasks, one sharing its task id, show that excludeFromRecents flags only the activity's
 * own task, only toasts below API 21, and that darkenColor halves each channel.
 */
package com.lantatec.datetimewallpaper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.lantatec.datetimewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One more than the activity's id, so it never matches.
     */
    private final ActivityManager.AppTask other = task(activity.getTaskId() + 1);
    private final ActivityManager.AppTask own = task(activity.getTaskId());

    public ActivityUtilsTest() {
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Arrays.asList(other, own));
    }

    private static ActivityManager.AppTask task(int id) {
        // Builds a shadow task whose info carries only the given id.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.id = id;
        ((ShadowAppTask) Shadow.extract(task)).setTaskInfo(info);
        return task;
    }

    private static boolean excluded(ActivityManager.AppTask task) {
        return ((ShadowAppTask) Shadow.extract(task)).isExcludedFromRecents();
    }

    @Test
    public void excludeFromRecentsSetsAndClearsOnlyTheActivitysOwnTask() {
        ActivityUtilsKt.excludeFromRecents(activity, true);
        assertTrue(excluded(own));
        assertFalse(excluded(other));

        ActivityUtilsKt.excludeFromRecents(activity, false);
        assertFalse(excluded(own));
    }

    @Test
    public void excludeFromRecentsBelowApi21OnlyShowsTheToast() {
        // Pretends the device runs API 20, just below the threshold the test name gives.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
        ActivityUtilsKt.excludeFromRecents(activity, true);
        assertEquals(activity.getString(R.string.version_low), ShadowToast.getTextOfLatestToast());
        assertFalse(excluded(own));
    }

    @Test
    public void darkenColorHalvesBrightnessAndIsOpaque() {
        // Worked example: 200, 100 and 50 halve to 100, 50 and 25, and the 0x80 alpha is dropped
        // because Color.rgb is fully opaque.
        assertEquals(Color.rgb(100, 50, 25), ActivityUtilsKt.darkenColor(Color.argb(0x80, 200, 100, 50)));
    }
}
