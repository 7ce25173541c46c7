/*
 * Reads three marketplace settings for the current show once, in the constructor, and getters then
 * return them unchanged. These are the landing web page, a logo URL and the set of exhibitor keys
 * whose products carry net_code 1007. The page and the logo come from the same frm_detail and
 * frm_mast row filter that HighlightedExhibitorFeature uses for its colour. A failed query is
 * printed and leaves an empty string or an empty set.
 */
package com.jalralor.showcase.ui1.exhibitor.feature;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.type.ImageWebservices;

import java.util.HashSet;
import java.util.regex.Pattern;

public class MarketPlaceFeature {
    private Context context;
    private KeyKeeper keyKeeper;

    private HashSet<String> marketPlaceExhibitorHashSet = new HashSet<>();
    private String marketPlaceLogoUrl;
    private String marketPlaceExhibitorLandingWebPage;

    public MarketPlaceFeature(Context context) {
        // Only the application context is kept, so the object holds no reference to an Activity
        // passed in; KeyKeeper still gets the context as given.
        this.context = context.getApplicationContext();
        this.keyKeeper = KeyKeeper.getInstance(context);

        marketPlaceExhibitorLandingWebPage = getMarketPlaceWebPageFromDb();
        marketPlaceLogoUrl = getMarketPlaceLogoUrlFromDb();
        marketPlaceExhibitorHashSet = getMarketPlaceExhibitorKeysFromDb();
    }

    public HashSet<String> getMarketPlaceExhibitorHashSet() {
        return marketPlaceExhibitorHashSet;
    }

    public String getMarketPlaceLogoUrl() {
        return marketPlaceLogoUrl;
    }

    public String getMarketPlaceExhibitorLandingWebPage() {
        return marketPlaceExhibitorLandingWebPage;
    }

    private String getMarketPlaceWebPageFromDb() {
        String result = "";
        // Takes section_text5 from the first matching row. If there is no row the result stays "",
        // but a SQL NULL in that column makes it null.
        String query = "select frm_detail.section_text5" +
                " from SHOW_DB.frm_detail" +
                " join SHOW_DB.frm_mast" +
                " on frm_detail.parent_key = frm_mast.key_id" +
                " where frm_mast.show_id = '" + keyKeeper.getShowKey() + "'" +
                " and frm_mast.type = 316" +
                " and frm_mast.active = 1" +
                " and frm_mast.sub_type = 1" +
                " and frm_detail.show_id = '" + keyKeeper.getShowKey() + "'" +
                " and frm_detail.active = 1" +
                " and frm_detail.type = 641" +
                " and frm_detail.sub_type = 3";
        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(context.getApplicationContext()).db.rawQuery(query, null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    result = c.getString(c.getColumnIndex("section_text5"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Builds the logo URL from section_text6 of the first matching row, with the name reduced to
     * one part when the value is delimited.
     */
    private String getMarketPlaceLogoUrlFromDb() {
        String result = "";
        String query = "select frm_detail.section_text6" +
                ", frm_detail.section_text7" +
                " from SHOW_DB.frm_detail" +
                " join SHOW_DB.frm_mast" +
                " on frm_detail.parent_key = frm_mast.key_id" +
                " where frm_mast.show_id = '" + keyKeeper.getShowKey() + "'" +
                " and frm_mast.type = 316" +
                " and frm_mast.active = 1" +
                " and frm_mast.sub_type = 1" +
                " and frm_detail.show_id = '" + keyKeeper.getShowKey() + "'" +
                " and frm_detail.active = 1" +
                " and frm_detail.type = 641" +
                " and frm_detail.sub_type = 3";
        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(context.getApplicationContext()).db.rawQuery(query, null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    String value = c.getString(c.getColumnIndex("section_text6"));
                    if (!TextUtils.isEmpty(value)) {
                        // the logo name is the fourth "|"-separated part
                        String[] values = value.split(Pattern.quote("|"));
                        // For "a|b|c|logo.png" the fourth part is "logo.png" and replaces the
                        // value. With fewer than four parts, or an empty fourth part, the whole
                        // original string is passed on unchanged.
                        if (values.length > 3 && !TextUtils.isEmpty(values[3])) {
                            value = values[3];
                        }
                    }
                    // This is reached even when section_text6 is null or empty, and that value is
                    // then passed to getSponsorLogo as it is.
                    result = ImageWebservices.getInstance(context.getApplicationContext()).getSponsorLogo(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns the parent_key of each active type-407 con_detail row in the show whose product_key
     * matches an active type-407 inv_mast item with net_code 1007.
     */
    private HashSet<String> getMarketPlaceExhibitorKeysFromDb() {
        HashSet<String> result = new HashSet<>();

        // Joining in the FROM list with the product_key match in WHERE gives the same rows as an
        // inner join; DISTINCT and the HashSet both drop duplicate keys.
        String query = "select distinct con_detail.parent_key" +
                " from SHOW_DB.con_detail,  SHOW_DB.inv_mast" +
                " where con_detail.show_id = '" + keyKeeper.getShowKey() + "'" +
                " and inv_mast.show_id = '" + keyKeeper.getShowKey() + "'" +
                " and inv_mast.active = 1" +
                " and inv_mast.net_code = '1007'" +
                " and inv_mast.type = 407" +
                " and con_detail.active = 1" +
                " and con_detail.type = 407" +
                " and con_detail.product_key=inv_mast.key_id";
        Cursor c = null;

        try {
            c = DatabaseHelper.getInstance(context.getApplicationContext()).db.rawQuery(query, null);
            // With no rows the loop never runs and an empty set is returned. Any query error is
            // printed, and keys added before it stay in the set.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        String exhibitorLogoDbKeyID = c.getString(c.getColumnIndex("parent_key"));
                        result.add(exhibitorLogoDbKeyID);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
}
