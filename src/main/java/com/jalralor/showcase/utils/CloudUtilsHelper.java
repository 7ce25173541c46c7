/*
 * String rewrites for query text: swapping between '|' and single quotes, and dropping two
 * database prefixes.
 */
package com.jalralor.showcase.utils;

public class CloudUtilsHelper {

    /**
     * Each '|' becomes a single quote; the method below does the opposite swap.
     */
    public static String replaceSingleQuoteWithStoke(String str){
        return str.replace("|", "'");
    }

    public static String replaceStokeWithSingleQuote(String str){
        return str.replace("'", "|");
    }


    public static String removedAlias(String query){
        //removing the USER_DB. and SHOW_DB. prefixes
      return query.replace("USER_DB.","").replace("SHOW_DB.","");
    }




}
