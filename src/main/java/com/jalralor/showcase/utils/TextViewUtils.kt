/*
 * Shows the text in the TextView, or hides the view as GONE so it takes no layout space.
 */
package com.jalralor.showcase.utils

import android.text.TextUtils
import android.view.View
import android.widget.TextView

fun displayIfNotNull(data : String?, textView : TextView) {

    // Null and "" both hide the view, but whitespace-only text is still shown.
    if (data != null && !TextUtils.isEmpty(data)) {

        textView.text = data
        textView.visibility = View.VISIBLE

    } else {
        textView.visibility = View.GONE
    }
}
