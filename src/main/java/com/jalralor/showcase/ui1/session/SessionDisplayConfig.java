/*
 * Loads two session settings from the show database: the display-setup tokens and a credit label.
 * initialize must run before either public field is read, because both stay null until then.
 */
package com.jalralor.showcase.ui1.session;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.querylibrary.QueryLibrary;

public class SessionDisplayConfig{

  private Context context;
  public String[] sessionDisplayConfig;
  public String sessionCreditLabel;

  private static final String DEFAULT_SESSION_DISPLAY_SETUP = "1LD,2LD,3LD,4LD,5LD,6LD,7LD";
  public static final String LIST_CONFIG = "L";
  public static final String DETAIL_CONFIG = "D";

  public SessionDisplayConfig(Context context){
    this.context = context;
  }

  public void initialize(){
    getSessionDisplayConfig();
    getSessionCreditLabel();
  }

  private void getSessionDisplayConfig(){
    // The default stays in force when the query fails or returns no non-empty value; when several
    // rows come back, the last non-empty value wins.
    String setup = DEFAULT_SESSION_DISPLAY_SETUP;
    try(Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(QueryLibrary.ShowDb.with(context).findSessionSetup(), null)) {
      if (cursor.getCount() != 0 && cursor.moveToFirst()) {
        String tmp;
        do {
          tmp = cursor.getString(cursor.getColumnIndex("session_display_setup"));
          if (!TextUtils.isEmpty(tmp)) {
            setup = tmp;
            Log.d("TAG", tmp);
          }

        } while (cursor.moveToNext());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Splits on commas and drops the spaces around them, so "a , b" becomes the two tokens a and
    // b.
    sessionDisplayConfig = setup.split("\\s*,\\s*");
  }

  private void getSessionCreditLabel(){
    try(Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(QueryLibrary.ShowDb.with(context).findSessionCreditLabel(), null)) {
      if (cursor.getCount() != 0 && cursor.moveToFirst()) {
        // Only the first row is read; with no rows or a failed query the label stays null.
        sessionCreditLabel = cursor.getString(cursor.getColumnIndex("custom_text3"));
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
