package com.jalralor.showcase.utils

import android.graphics.Color

import com.jalralor.showcase.R

//Darkness from the luminance-weighted RED - GREEN - BLUE channels
fun isColorDark(color: Int): Boolean {
    // Weights 0.299, 0.587 and 0.114 give luminance. Pure red gives 1 - 0.299 = 0.701, which is
    // dark. Grey 128 gives about 0.498, which is light.
    val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
    return darkness >= 0.5
}

fun getDarkColor() = R.color.black
fun getLightColor() = R.color.white
