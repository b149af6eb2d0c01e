/*
 * Checks the wallpaper through the WallpaperPreview harness: frames keep coming while it is
 * visible and stop once it is hidden, the white labels sit at the saved vertical position, and
 * drawing carries on when the surface first refuses a canvas.
 */
package com.lantatec.datetimewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DateTimeWallpaperServiceTest {

    private final Bitmap screen = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
    private final AtomicInteger frames = new AtomicInteger();

    @Test
    public void drawsRingsWhileVisibleAndStopsWhenHidden() throws Exception {
        // A separate engine that never got a surface is hidden first; this must not throw.
        Robolectric.setupService(DateTimeWallpaperService.class).onCreateEngine()
                .onVisibilityChanged(false);

        WallpaperPreview.show(WallpaperPreview.surface(screen, frames), 300);
        int drawn = frames.get();
        assertTrue(drawn > 1);
        // The corner is expected to stay background black.
        assertEquals(Color.BLACK, screen.getPixel(0, 0));
        assertTrue(whiteRowMean() > 0);
        boolean grey = false;
        for (int x = 0; x < screen.getWidth(); x++)
            for (int y = 0; y < screen.getHeight(); y++)
                grey |= screen.getPixel(x, y) == Color.GRAY;
        assertTrue(grey);

        // Once hidden, no frame may be posted during the next 200 ms.
        Thread.sleep(200);
        assertEquals(drawn, frames.get());
    }

    @Test
    public void ringsSitAtSavedHeight() throws Exception {
        WallpaperPreview.show(WallpaperPreview.surface(screen, frames), 200);
        // With no saved verticalPos the labels centre near half the 960-pixel height, 480, within
        // 50.
        assertEquals(480, whiteRowMean(), 50);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putFloat("verticalPos", 0.25f).commit();
        WallpaperPreview.show(WallpaperPreview.surface(screen, frames), 200);
        assertEquals(240, whiteRowMean(), 50);
    }

    @Test
    public void keepsDrawingOnceTheSurfaceIsReady() throws Exception {
        SurfaceHolder ready = WallpaperPreview.surface(screen, frames);
        AtomicInteger locks = new AtomicInteger();
        SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(
                SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().startsWith("lock")
                        && locks.incrementAndGet() == 1 ? null : method.invoke(ready, args));
        WallpaperPreview.show(surface, 300);
        assertTrue(frames.get() > 1);
    }

    /** The mean row of the white (current) labels' pixels, or -1 when there are none. */
    private double whiteRowMean() {
        long sum = 0, count = 0;
        for (int x = 0; x < screen.getWidth(); x++)
            for (int y = 0; y < screen.getHeight(); y++)
                if (Color.red(screen.getPixel(x, y)) > 200) {
                    sum += y;
                    count++;
                }
        return count == 0 ? -1 : (double) sum / count;
    }
}
