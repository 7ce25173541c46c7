/*
 * Loads the sponsor records returned by the query library's sponsor query and arranges them into a
 * two-level in-memory structure: groups keyed by a group name, each holding rows keyed by a row
 * number, each holding sponsors in query order. The constructor runs the query synchronously, so
 * the cache is filled by the time getCacheSponsorGroup is called. Each cursor record becomes a
 * Sponsor through buildSponsor, whose image URL comes from buildUrl. It is then placed through
 * findOrCreateSponsorGroupByName and SponsorGroup.add. Groups and rows keep the order in which
 * their names and numbers first appear in the result.
 */
package com.jalralor.showcase.ui1.sponsor;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Sponsor;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.webservices.type.ImageWebservices;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NewSponsorDataBroker {
    private Context context;
    /**
     * Groups in first-appearance order, filled only by mapSponsorGroupObjFromDatabase and handed
     * to callers as this same list rather than a copy.
     */
    private List<SponsorGroup> cacheSponsorGroup;

    public NewSponsorDataBroker(Context context) {
        this.context = context;
        cacheSponsorGroup = new ArrayList<>();
        mapSponsorGroupObjFromDatabase();
    }

    public List<SponsorGroup> getCacheSponsorGroup() {
        return cacheSponsorGroup;
    }

    /**
     * Titles match case-insensitively, so "Gold" and "gold" end up in one group titled by
     * whichever came first. A null name is treated as the empty name, and that unnamed group is
     * flagged to hide its title.
     */
    private SponsorGroup findOrCreateSponsorGroupByName(String groupName) {
        if (groupName == null) {
            groupName = "";
        }

        for (SponsorGroup group : cacheSponsorGroup) {
            if (group.getTitle().equalsIgnoreCase(groupName)) {
                return group;
            }
        }

        SponsorGroup newGroup = new SponsorGroup(groupName);

        if (groupName.equals("")) {
            newGroup.setDisplayGroundName(false);
        }

        cacheSponsorGroup.add(newGroup);

        // The first loop found no match, so this scan returns the group just appended.
        for (SponsorGroup group : cacheSponsorGroup) {
            if (group.getTitle().equalsIgnoreCase(newGroup.getTitle())) return group;
        }
        return null;
    }

    private void mapSponsorGroupObjFromDatabase() {
        String groupQuery = QueryLibrary.ShowDb.with(context).findAllSponsors();
        Cursor c = null;

        try {
            c = DatabaseHelper.getInstance(context).db.rawQuery(groupQuery, null);
            if ((c.getCount() != 0)) {
                if (c.moveToFirst()) {
                    do {
                        String id = c.getString(c.getColumnIndex("key_id"));
                        String name = c.getString(c.getColumnIndex("title"));
                        String group_name = c.getString(c.getColumnIndex("custom_text1"));
                        String image = c.getString(c.getColumnIndex("custom_text2"));
                        String url = c.getString(c.getColumnIndex("custom_text4"));
                        int rowId = c.getInt(c.getColumnIndex("row_x"));
                        int columnId = c.getInt(c.getColumnIndex("column_Y"));

                        // Creating groups on demand here is what gives them their first-appearance
                        // order.
                        SponsorGroup sponsorGroup = findOrCreateSponsorGroupByName(group_name);

                        if (sponsorGroup != null) {
                            // Rows are keyed by row_x. For example, records with row_x 2, 1, 2 in
                            // one group give rows "2" then "1", with two sponsors in row "2".
                            sponsorGroup.add(
                                    buildSponsor(
                                            id,
                                            name,
                                            buildUrl(context, image),
                                            url
                                    ),
                                    rowId,
                                    columnId
                            );
                        }

                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop and leaves the groups built so far in the cache.
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released whether the loop finishes or throws.
            if (c != null)
                c.close();
        }
    }

    /**
     * Returns null when the image field is null or empty, and buildSponsor turns that into a
     * text-only sponsor.
     */
    private static String buildUrl(Context context, String image) {
        String imgUrl = null;
        if (!TextUtils.isEmpty(image)) {
            String fileName = "";
            // The pipe is quoted because a bare "|" is regex alternation. With "a|b|c|logo.png"
            // the fourth part, "logo.png", becomes the file name; with fewer than four parts the
            // file name stays empty.
            String[] customSplit = image.split(Pattern.quote("|"));
            if (customSplit.length > 3) {
                if (!TextUtils.isEmpty(customSplit[3])){
                    fileName = customSplit[3];
                }
            }
            imgUrl = ImageWebservices.getInstance(context).getSponsorLogo(fileName);
        }

        return imgUrl;
    }

    private static Sponsor buildSponsor(String id, String name, String imgUrl, String url) {
        Sponsor sponsor = new Sponsor();
        sponsor.setSponsorName(name);
        sponsor.setSponsorImageUrl(imgUrl);
        sponsor.setSponsorUrl(url);
        sponsor.setSponsorKey(id);
        // Text-only depends only on whether buildUrl returned null.
        if (imgUrl == null) {
            sponsor.setTextOnly(true);
        } else {
            sponsor.setTextOnly(false);
        }

        return sponsor;
    }

    public static class SponsorGroup {
        String title;
        List<Row> rowList;
        /**
         * Cleared only for the group built from an empty or null name.
         */
        boolean displayGroundName = true;

        public SponsorGroup(String title) {
            this.title = title;
            rowList = new ArrayList<>();
        }

        public boolean isDisplayGroundName() {
            return displayGroundName;
        }

        public void setDisplayGroundName(boolean displayGroundName) {
            this.displayGroundName = displayGroundName;
        }

        public String getTitle() {
            return title;
        }

        public List<Row> getRowList() {
            return rowList;
        }

        public void add(Sponsor sponsor, int rowId, int columnId) {
            Row row = findOrCreateRowById(rowId);
            row.getSponsorList().add(sponsor);
        }

        /**
         * Row ids are the int written as a string, so rowId 3 matches row "3". A new row is
         * appended at the end, and add puts a sponsor in it at once, so no row built this way is
         * empty.
         */
        private Row findOrCreateRowById(int rowId) {
            String id = String.valueOf(rowId);
            for (Row row : rowList) {
                if (row.getRowId().equalsIgnoreCase(id)) {
                    return row;
                }
            }

            Row row = new Row(id);
            rowList.add(row);
            return row;
        }

        public static class Row {
            String rowId;
            List<Sponsor> sponsorList;

            public Row(String rowId) {
                this.rowId = rowId;
                sponsorList = new ArrayList<>();
            }

            public String getRowId() {
                return rowId;
            }

            public List<Sponsor> getSponsorList() {
                return sponsorList;
            }
        }
    }
}
