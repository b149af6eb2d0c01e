/*
 * Gives the tests two helpers, a fake surface and a timed show, which DateTimeWallpaperServiceTest
 * reuses; every frame lands on the same bitmap, so after show it holds whatever was drawn last.
 */
package com.lantatec.datetimewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start: stands in for Android, the host, and for the screen. It binds the wallpaper service,
 * hands its engine a surface that draws into a bitmap, shows it for a second, hides it and writes
 * the last frame to target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreview {

    /** A surface whose canvases draw into screen; frames counts the posted ones. */
    static SurfaceHolder surface(Bitmap screen, AtomicInteger frames) {
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    // Both lockCanvas variants match the prefix, and each gets a new Canvas over
                    // the same bitmap.
                    if (method.getName().startsWith("lock")) return new Canvas(screen);
                    // Only a post counts, so a canvas that is locked but never posted is not a
                    // frame.
                    if (method.getName().equals("unlockCanvasAndPost")) frames.incrementAndGet();
                    // Every other call is ignored and returns null.
                    return null;
                });
    }

    /** Shows a new engine of the service on the surface for the given time, then hides it. */
    static void show(SurfaceHolder surface, long millis) throws Exception {
        WallpaperService.Engine engine =
                Robolectric.setupService(DateTimeWallpaperService.class).onCreateEngine();
        // The engine gets its surface before it is made visible.
        engine.onCreate(surface);
        engine.onVisibilityChanged(true);
        Thread.sleep(millis);
        engine.onVisibilityChanged(false);
        Thread.sleep(100); // lets a frame that was being drawn finish
    }

    @Test
    public void preview() throws Exception {
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        AtomicInteger frames = new AtomicInteger();
        show(surface(screen, frames), 1000);
        // A relative path, resolved against the working directory; if target is missing, the
        // stream constructor throws.
        File png = new File("target/wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(frames + " frames drawn; the last one: " + png.getAbsolutePath());
    }
}
