package com.jalralor.showcase.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Hides the soft keyboard of the focused view, if any. */
fun hideKeyboardWithoutPopulate(activity: Activity?) {
    val token = activity?.currentFocus?.windowToken ?: return
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(token, 0)
}
