/*
 * Saves and loads a whole string as a private file in the app's internal storage, keyed by file
 * name. Both functions only log I/O errors, so a missing or unreadable file reads back as an empty
 * string.
 */
package com.jalralor.showcase.utils

import android.content.Context
import android.util.Log

import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

fun writeToFile(fileName: String, data: String, context: Context) {
    try {
        // MODE_PRIVATE replaces any existing file of that name instead of appending to it.
        val outputStreamWriter = OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE))
        outputStreamWriter.write(data)
        outputStreamWriter.close()
    } catch (e: IOException) {
        Log.e("Exception", "File write failed: " + e.toString())
    }

}

fun readFromFile(fileName: String, context: Context): String {

    var ret: String = ""

    try {
        val inputStream: InputStream? = context.openFileInput(fileName)

        if ( inputStream != null ) {
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val stringBuilder = StringBuilder()

            while (true) {
                val string = bufferedReader.readLine() ?: break
                // readLine drops line terminators, so lines are rejoined with \n and the leading
                // one is removed. For example, "a\nb\n" reads back as "a\nb" without its trailing
                // newline.
                stringBuilder.append("\n").append(string)
            }

            inputStream.close()
            ret = stringBuilder.removePrefix("\n").toString()
        }
    }
    catch (e: FileNotFoundException) {
        Log.e("login activity", "File not found: " + e.toString())
    } catch (e: IOException) {
        Log.e("login activity", "Can not read file: " + e.toString())
    }

    return ret
}
