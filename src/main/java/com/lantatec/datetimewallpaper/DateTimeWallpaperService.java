/*
 * Runs a live wallpaper whose engines hand their work to a DateTimeDrawer: the service sets up
 * SharedPreferencesUtil once, and each engine gives its own drawer the surface on creation, then
 * forwards visibility changes and destruction to it.
 */
package com.lantatec.datetimewallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.lantatec.datetimewallpaper.util.SharedPreferencesUtil;
import com.lantatec.datetimewallpaper.view.DateTimeDrawer;

public class DateTimeWallpaperService extends WallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any engine is created, so preference lookups already have a context.
        SharedPreferencesUtil.init(this);
    }

    @Override
    public Engine onCreateEngine() {
        return new DateTimeEngine();
    }

    private class DateTimeEngine extends Engine {

        private final DateTimeDrawer drawer = new DateTimeDrawer();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            drawer.init(surfaceHolder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            drawer.onVisibilityChanged(visible);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            drawer.onDestroy();
        }
    }
}
