/*
 * Draws a wallpaper clock made of concentric text rings for month, day, weekday, hour, minute and
 * second. Each ring is rotated so its current label sits to the right of the centre, painted
 * white, while the other labels are grey. init stores the SurfaceHolder and styles the shared
 * Paint. onVisibilityChanged(true) then runs refreshTask every 16 ms on one scheduler thread,
 * which turns the current time into the index fields, reads verticalPos from preferences and calls
 * onDraw. onDraw draws each ring through drawCommon.
 */
package com.lantatec.datetimewallpaper.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.view.SurfaceHolder;

import com.lantatec.datetimewallpaper.util.SharedPreferencesUtil;

import java.util.Calendar;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DateTimeDrawer {

    private ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(1);
    private ScheduledFuture scheduledFuture;
    private Calendar mCurCalendar = Calendar.getInstance();
    private float verticalPos = 0.5f;

    private void onDraw() {
        Canvas c = null;
        // From API 26 on a hardware-accelerated canvas is locked; older devices get a software
        // canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            c = surfaceHolder.lockHardwareCanvas();
        else
            c = surfaceHolder.lockCanvas();

        // A null canvas means the surface is not ready, so the frame is skipped; returning before
        // the try also avoids unlocking a canvas that was never locked.
        if (c == null)
            return;
        try {
            // Every frame redraws all rings, so the black fill is what erases the previous frame.
            c.drawColor(Color.BLACK);
            drawCommon(c, 90, months, monthIndex, 0);
            drawCommon(c, 250, days, dayIndex, 0);
            drawCommon(c, 400, weeks, weekIndex, 0);
            drawCommon(c, 510, hours, hourIndex, 0);
            // At second 0 the minute ring also animates, starting from the previous minute. This only
            // works because the tick resets minuteIndex before each draw.
            if(secondIndex == -2){
                minuteIndex--;
            }
            drawCommon(c, 650, minutes, minuteIndex, secondIndex == -2?secondDelta:0);
            drawCommon(c, 860, seconds, secondIndex, secondDelta);
        } finally {
            surfaceHolder.unlockCanvasAndPost(c);
        }
    }
    private int monthIndex = 0;
    private String[] months = {"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};

    private int dayIndex = 0;
    private String[] days = {"一号","二号","三号","四号","五号","六号","七号","八号","九号","十号","十一号","十二号","十三号","十四号","十五号","十六号","十七号","十八号","十九号","二十号","二十一号","二十二号","二十三号","二十四号","二十五号","二十六号","二十七号","二十八号","二十九号","三十号","三十一号"};

    private int weekIndex = 0;
    private String[] weeks = {"周日","周一","周二","周三","周四","周五","周六"};

    private int hourIndex = 0;
    private String[] hours = {"一点","二点","三点","四点","五点","六点","七点","八点","九点","十点","十一点","十二点"};

    private int minuteIndex = 0;
    // the trailing empty entry is kept, giving 60 slots
    private String[] minutes = "一分,二分,三分,四分,五分,六分,七分,八分,九分,十分,十一分,十二分,十三分,十四分,十五分,十六分,十七分,十八分,十九分,二十分,二十一分,二十二分,二十三分,二十四分,二十五分,二十六分,二十七分,二十八分,二十九分,三十分,三十一分,三十二分,三十三分,三十四分,三十五分,三十六分,三十七分,三十八分,三十九分,四十分,四十一分,四十二分,四十三分,四十四分,四十五分,四十六分,四十七分,四十八分,四十九分,五十分,五十一分,五十二分,五十三分,五十四分,五十五分,五十六分,五十七分,五十八分,五十九分,".split(",", -1);

    float secondDelta = 0;
    int secondIndex = 0;
    /**
     * Same 60-slot layout as the minutes; the empty last slot is where index -1 comes to rest at
     * second 0.
     */
    private String[] seconds = "一秒,二秒,三秒,四秒,五秒,六秒,七秒,八秒,九秒,十秒,十一秒,十二秒,十三秒,十四秒,十五秒,十六秒,十七秒,十八秒,十九秒,二十秒,二十一秒,二十二秒,二十三秒,二十四秒,二十五秒,二十六秒,二十七秒,二十八秒,二十九秒,三十秒,三十一秒,三十二秒,三十三秒,三十四秒,三十五秒,三十六秒,三十七秒,三十八秒,三十九秒,四十秒,四十一秒,四十二秒,四十三秒,四十四秒,四十五秒,四十六秒,四十七秒,四十八秒,四十九秒,五十秒,五十一秒,五十二秒,五十三秒,五十四秒,五十五秒,五十六秒,五十七秒,五十八秒,五十九秒,".split(",", -1);



    private void drawCommon(Canvas canvas, float radius, String[] labels, int curIndex, float diff){
        // Radii are in units of a 1080-wide design, halved: on a 1080 px wide canvas the scale is
        // 0.5, so the 860 second ring is drawn at 430 px.
        float scale = 0.5f * (canvas.getWidth() / 1080f);
        int centerX = canvas.getWidth();
        int centerY = canvas.getHeight();
        int count = labels.length;
        float itemDegree = 360f / count;
        float startX = 0;
        float startY = 0;
        // Label curIndex lands at 0° and diff moves the ring on by part of a slot; for example
        // seconds with curIndex 3 and diff 0.5 start at -21°, halfway between slots 3 and 4.
        float curDegree = 0 - (curIndex )*itemDegree;
        curDegree -= itemDegree*diff;
        int curItemIndex = 0; //当前的index
        for (String label : labels) {
            matrix.reset();

            //设置初始点
            matrix.postTranslate(radius, 0);
            //先旋转
            matrix.postRotate(curDegree, 0f, 0f);
            //设置轮播图中心点
            matrix.postTranslate(centerX / 2, centerY * verticalPos);
            //设置缩放倍数
            matrix.postScale(scale, scale, centerX / 2, centerY * verticalPos);

            // setMatrix replaces the whole canvas matrix, so each label is placed on its own and
            // not on top of the previous one.
            canvas.setMatrix(matrix);
            // A finished animation (diff 1) has reached curIndex+1, so that label is highlighted;
            // while the ring moves, the old one stays white, and negative indices highlight none.
            if(diff == 1){
                clockPaint.setColor(curItemIndex == (curIndex+1)?Color.WHITE:Color.GRAY);
            }else{
                clockPaint.setColor(curItemIndex == curIndex?Color.WHITE:Color.GRAY);
            }
            canvas.drawText(label, startX, startY, clockPaint);

            curDegree += itemDegree;

            curItemIndex++;
        }
    }



    private Matrix matrix = new Matrix();
    private SurfaceHolder surfaceHolder;

    private Paint clockPaint = new Paint();

    /**
     * Must run before the drawer becomes visible, because every tick draws through surfaceHolder.
     */
    public void init(SurfaceHolder surfaceHolder) {

        clockPaint.setAntiAlias(true);
        clockPaint.setColor(Color.GRAY);
        clockPaint.setDither(true);
        clockPaint.setTextSize(50f);
        this.surfaceHolder = surfaceHolder;
    }

    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            mCurCalendar.setTimeInMillis(System.currentTimeMillis());
            monthIndex = mCurCalendar.get(Calendar.MONTH);
            // DATE and DAY_OF_WEEK start at 1 (Sunday is 1) while MONTH starts at 0, so only these
            // two subtract 1.
            dayIndex = mCurCalendar.get(Calendar.DATE)-1;
            weekIndex = mCurCalendar.get(Calendar.DAY_OF_WEEK)-1;


            int hourInt = mCurCalendar.get(Calendar.HOUR_OF_DAY);

            // Java's % keeps the sign, so hour 0 gives -1, mapped to 11 ("十二点"); hour 13 gives 0
            // ("一点").
            hourIndex = (hourInt-1)%12;
            if(hourIndex == -1){
                hourIndex = 11;
            }
            minuteIndex = mCurCalendar.get(Calendar.MINUTE)-1;
            // The ring animates from slot s-2 to s-1, and slot s-1 holds the label for second s:
            // at second 5 it moves from index 3 to 4 ("五秒").
            secondIndex = mCurCalendar.get(Calendar.SECOND)-2;

            // Over the first 200 ms of each second delta rises from 0 to 1 and then stays capped
            // at 1; at 100 ms it is 0.5.
            secondDelta = ((System.currentTimeMillis()%1000) * 1f) /200;
            if(secondDelta > 1f){
                secondDelta = 1f;
            }

            // Read on every tick, so a changed preference shows within one frame and any value set
            // through setVerticalPos is replaced.
            verticalPos = (Float) SharedPreferencesUtil.getData("verticalPos",0.5f);

            onDraw();
        }
    };

    public void onVisibilityChanged(boolean visible) {
        if(visible){
            // Starts at once and repeats at a fixed rate of 16 ms, about 60 frames per second.
            scheduledFuture = scheduledThreadPool.scheduleAtFixedRate(refreshTask, 0, 16, TimeUnit.MILLISECONDS);
        }else{
            if(scheduledFuture != null){
                // cancel(true) also interrupts a tick that is already running.
                scheduledFuture.cancel(true);
            }
        }
    }

    public void onDestroy() {
        // After shutdownNow the pool accepts no new tasks, so a later onVisibilityChanged(true)
        // throws RejectedExecutionException.
        scheduledThreadPool.shutdownNow();
    }

    public void setVerticalPos(int pos) {
        // The value only lasts until the next tick reads verticalPos from preferences again.
        verticalPos = pos;
    }
}
