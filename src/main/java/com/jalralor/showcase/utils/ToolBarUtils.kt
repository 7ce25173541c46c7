/*
 * Helpers that show or hide the action bar's up arrow and color toolbars from a top theme color.
 * They pick white or black for the title and arrow depending on what isColorDark reports for that
 * color.
 */
package com.jalralor.showcase.utils

import android.content.Context
import android.graphics.Color
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jalralor.showcase.R
import com.jalralor.showcase.persistent.Theme

fun displayUpButton(supportActionBar : ActionBar?, enabled : Boolean, context : Context, appTheme : Theme?) {
    supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    supportActionBar?.setDisplayShowHomeEnabled(enabled)
    // The !! throws if the appcompat back-arrow drawable cannot be loaded.
    val upArrow = ContextCompat.getDrawable(context, R.drawable.abc_ic_ab_back_material)!!
    // Black is the default, kept when appTheme is null or its color is not dark; otherwise it is
    // retinted white.
    DrawableCompat.setTint(upArrow, Color.BLACK)

    if (appTheme != null && isColorDark(appTheme.themeColorTop)) {
        DrawableCompat.setTint(upArrow, Color.WHITE)
    }

    // With a null action bar the tinted arrow is built and then discarded.
    supportActionBar?.setHomeAsUpIndicator(upArrow)
}

fun hideUpButton(supportActionBar : ActionBar?) {
    supportActionBar?.setDisplayHomeAsUpEnabled(false)
    supportActionBar?.setDisplayShowHomeEnabled(false)
}

fun setToolBarBackground(toolbar : Toolbar, appTheme : Theme) {
    toolbar.setBackgroundColor(appTheme.themeColorTop)
    if (isColorDark(appTheme.themeColorTop)) {
        toolbar.setTitleTextColor(Color.WHITE)
    }else{
        toolbar.setTitleTextColor(Color.BLACK)
    }
}

/**
 * Same as setToolBarBackground, but takes the color directly instead of from a Theme.
 */
fun setToolBarTheme(toolbar : Toolbar, topColor : Int) {
    toolbar.setBackgroundColor(topColor)
    if (isColorDark(topColor)) {
        toolbar.setTitleTextColor(Color.WHITE)
    }else{
        toolbar.setTitleTextColor(Color.BLACK)
    }
}

/**
 * Always enables the up button and tints the arrow the same way displayUpButton does.
 */
fun setToolBarForDetail(supportActionBar : ActionBar?, context : Context, themeColorTop : Int) {
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)

    val upArrow = ContextCompat.getDrawable(context, R.drawable.abc_ic_ab_back_material)!!
    DrawableCompat.setTint(upArrow, Color.BLACK)
    if (isColorDark(themeColorTop)) {
        DrawableCompat.setTint(upArrow, Color.WHITE)
    }

    supportActionBar?.setHomeAsUpIndicator(upArrow)
}
