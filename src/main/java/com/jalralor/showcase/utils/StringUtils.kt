package com.jalralor.showcase.utils

// Joins the strings with the separator; with forQuery each item is wrapped in single quotes.
fun StringListToCsv(stringList : List<String>, separator : String?, forQuery : Boolean): String {

    val stringBuilder = StringBuilder()

    // An empty list yields "".
    if (stringList.isNotEmpty()) {

        if (forQuery) {
            stringList.forEachIndexed { index, item ->
                stringBuilder.append("'").append(item).append("'")
                // Separator goes between items only. Example: ["a","b"] with "," and forQuery
                // gives 'a','b'. A null separator is appended as "null".
                if ((stringList.size != index + 1)) stringBuilder.append(separator)
            }
        } else {
            stringList.forEachIndexed { index, item ->
                stringBuilder.append(item)
                if ((stringList.size != index + 1)) stringBuilder.append(separator)
            }
        }

    }

    return stringBuilder.toString()
}
