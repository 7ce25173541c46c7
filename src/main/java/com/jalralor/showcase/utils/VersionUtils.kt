/*
 * Stores the installed version code in private "GLOBAL" preferences and compares it against
 * thresholds. A missing or 0 value means first install, and then both threshold checks return
 * false. Until setInstalledVersion runs, every check treats the app as freshly installed.
 */
package com.jalralor.showcase.utils

import android.content.Context
import android.content.SharedPreferences

const val SUPPORTED_VERSION = 6140

internal const val INSTALLED_VERSION = "INSTALLED_VERSION"

/**
 * Takes no arguments, so it does not clash with or recurse into Context's two-argument
 * getSharedPreferences.
 */
internal fun Context.getSharedPreferences() : SharedPreferences = getSharedPreferences("GLOBAL", Context.MODE_PRIVATE)

internal fun Context.setInstalledVersion(version : Int) = getSharedPreferences().edit().putInt(INSTALLED_VERSION, version).apply()

fun Context.isFirstTimeInstall() : Boolean {
    val installedVersion = getSharedPreferences().getInt(INSTALLED_VERSION, 0)
    return installedVersion == 0
}

fun Context.isUpdatedFromRetiredVersion() : Boolean {
    if (!isFirstTimeInstall()) {
        val installedVersion = getSharedPreferences().getInt(INSTALLED_VERSION, 0)
        // For example, a stored 6000 gives true, while 6140 or higher gives false.
        return installedVersion < SUPPORTED_VERSION
    }
    return false
}

fun Context.isOldShowDb() : Boolean {
    if (!isFirstTimeInstall()) {
        val installedVersion = getSharedPreferences().getInt(INSTALLED_VERSION, 0)
        // This threshold is above SUPPORTED_VERSION, so a stored 6200 is not retired but still
        // counts here.
        return installedVersion < 6400
    }
    return false
}
