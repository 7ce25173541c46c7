/*
 * View extensions that each load one animation resource with the given context and start it on the
 * receiver view. No listeners or shared state are kept. Every call loads a fresh Animation, so
 * calls do not depend on one another.
 */
package com.jalralor.showcase.utils

import android.content.Context
import android.view.View

import com.jalralor.showcase.R

class AnimationUtils {
    companion object {

        @JvmStatic
        fun View.enterFromTop(context: Context) {
            // Starting an animation replaces whatever the view was running, so calling two of
            // these back to back shows only the second.
            val animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.enter_from_top)
            startAnimation(animation)
        }

        @JvmStatic
        fun View.enterFromBottom(context: Context) {
            startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom))
        }

        @JvmStatic
        fun View.enterFromLeft(context: Context) {
            startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.enter_from_left))
        }

        @JvmStatic
        fun View.enterFromRight(context: Context) {
            startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.enter_from_right))
        }

        @JvmStatic
        fun View.enterFadeIn(context: Context) {
            startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.fade_in))
        }

        /**
         * Differs from enterFadeIn only in the resource it loads, so the timing is set in that
         * resource and not here.
         */
        @JvmStatic
        fun View.fastFadeIn(context: Context) {
            startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.fast_fade_in))
        }

        @JvmStatic
        fun View.exitFadeOut(context: Context) {
            startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.fade_out))
        }

        @JvmStatic
        fun View.bounce(context: Context) {
            startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.bounce))
        }

        @JvmStatic
        fun View.bounceIn(context: Context) {
            startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.bounce_in))
        }

    }
}
