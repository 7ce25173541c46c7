/*
 * Activity extensions that set the window's system UI layout flags and status bar color. The
 * full-screen variant lets content draw under a transparent status bar. The other two keep content
 * below the bar and color it black or with the caller's color.
 */
package com.jalralor.showcase.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

@Suppress("DEPRECATION")
fun Activity.setTransparentStatusBarFullScreen() {

    // Assigning replaces every previously set visibility flag.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    // The status bar color can only be set on Lollipop and later, so older devices get only the
    // layout flags.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = Color.TRANSPARENT
    }
}

@Suppress("DEPRECATION")
fun Activity.setTransparentStatusBar() {
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = Color.BLACK
    }
}

@Suppress("DEPRECATION")
fun Activity.setTransparentStatusBar(color : Int) {
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = color
    }
}
