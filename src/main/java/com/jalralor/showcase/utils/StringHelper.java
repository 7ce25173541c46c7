package com.jalralor.showcase.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

    // tables of the user database (see LoginRoutineAsync.createUserDB); every other table is in the show database
    private static final List<String> USER_DB_TABLES = Arrays.asList("net_itinerary", "work_queue", "user_chats", "user_messages");
    private static final Pattern TABLE = Pattern.compile("(?i)\\b(from|join|into|update|table)(\\s+)([a-z_][a-z0-9_]*)(?![.\\w])");

    /** "name.pdf" or "pdf" gives "pdf". */
    public static String getExtension(String fileInfo) {
        if (TextUtils.isEmpty(fileInfo)) {
            return "";
        }
        String info = fileInfo.trim();
        return info.substring(info.lastIndexOf('.') + 1);
    }

    /** Adds the SHOW_DB. / USER_DB. prefix to the tables of an SQL statement written for the server. */
    public static String addDatabaseName(String sql) {
        Matcher matcher = TABLE.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String table = matcher.group(3);
            String database = USER_DB_TABLES.contains(table.toLowerCase()) ? "USER_DB." : "SHOW_DB.";
            matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) + matcher.group(2) + database + table));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
