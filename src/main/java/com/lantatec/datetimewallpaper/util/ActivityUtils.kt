/*
 * Two helpers: one shows or hides the calling activity's task in the recent-apps list by matching
 * app tasks to its id, the other darkens a color.
 */
package com.lantatec.datetimewallpaper.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.widget.Toast
import com.lantatec.datetimewallpaper.R

@Suppress("DEPRECATION")
fun Activity.excludeFromRecents(exclude: Boolean) {
    // Below API 21 only a toast appears; exceptions from the task lookup are ignored.
    if (Build.VERSION.SDK_INT >= 21) try {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (task in activityManager.appTasks)
            if (task.taskInfo.id == taskId)
                task.setExcludeFromRecents(exclude)
        Log.d("###exclude", "$taskId:$exclude")
    } catch (e: Exception) {
    }
    else
        Toast.makeText(this, R.string.version_low, Toast.LENGTH_SHORT).show()
}

fun darkenColor(color: Int): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    // Halving HSV value keeps hue and saturation, e.g. 0.8 becomes 0.4.
    hsv[2] *= 0.5f
    return Color.HSVToColor(hsv)
}
