/*
 * Loads the floor plan for one show from the local SQLite database and turns its rows into shapes
 * that can be drawn. The constructor reads the show key and the shared database helper once. Each
 * query method then runs a raw query for that key, reads only the first row or walks all rows, and
 * closes the cursor in a finally block. Exceptions are printed and the method returns a default.
 * In getBoothList, each row's sub_type picks a Booth, TextBox, HotSpot or Box, and its outline is
 * built from a comma-separated coordinate string. Colors come from "r,g,b" strings through
 * parseColor, where 0 means not set.
 */
package com.jalralor.showcase.floorplan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.webservices.type.ImageWebservices;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FloorPlanDataSet {

    /**
     * Read once in the constructor. A later change of show key in KeyKeeper does not reach an
     * instance that already exists.
     */
    private String showKey;

    private Context context;

    private KeyKeeper keyKeeper;

    private com.jalralor.showcase.db.DatabaseHelper databaseHelper;

    /**
     * getBoothList appends to this list and never clears it, and returns this same list. Callers
     * therefore share one list, and calling it again on the same instance adds every row a second
     * time.
     */
    private List<Booth> boothList = new ArrayList<>();

    /**
     * Gets the KeyKeeper and DatabaseHelper singletons. Every later query uses the show key
     * captured here.
     */
    FloorPlanDataSet(Context passedInContext) {
        this.context = passedInContext;
        keyKeeper = KeyKeeper.getInstance(this.context);
        showKey = keyKeeper.getShowKey();
        databaseHelper = com.jalralor.showcase.db.DatabaseHelper.getInstance(this.context);
    }

    /**
     * Parses the stored floor-plan timestamp. A missing or unparsable value is caught, so the
     * result is null rather than an exception.
     */
    Date getLastMapInstalled() {
        Date date = null;

        String lastDate = keyKeeper.getFloorPlanDateTime();

        try {
            date = Formatter.convertStringToDate(lastDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Reads the "updated" column from the first row of the latest-booth-update query. Returns null
     * when there are no rows or the text does not convert to a date.
     */
    Date getLatestUpdated() {
        Date date = null;

        Cursor cursor = null;
        try {
            cursor = databaseHelper.db.rawQuery(FloorPlanQuery.getLatestBoothUpdate(showKey), null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    date = Formatter.convertStringToDate(cursor.
                            getString(cursor.getColumnIndex("updated")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return date;
    }

    /**
     * For each row it parses the fields, builds the shape that matches sub_type, and adds it to
     * boothList. An exception on any row is caught outside the loop and ends it there. Booths
     * added before that row stay in the list and later rows are skipped. The elapsed time in
     * milliseconds is logged at the end.
     */
    List<Booth> getBoothList() {
        Cursor cursor = null;
        long start = System.currentTimeMillis();
        try {
            String query = FloorPlanQuery.getBooth(showKey);

            cursor = databaseHelper.db.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Booth booth;
                        String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
                        String boothTitle = cursor.getString(cursor.getColumnIndex("title"));
                        String boothKey = cursor.getString(cursor.getColumnIndex("key_id"));
                        String boothNumber = cursor.getString(cursor.getColumnIndex("booth_no"));
                        String xMLPoints = cursor.getString(cursor.getColumnIndex("custom_text1"));
                        String width = cursor.getString(cursor.getColumnIndex("size_x"));
                        String height = cursor.getString(cursor.getColumnIndex("size_y"));
                        String fillColor = cursor.getString(cursor.getColumnIndex("custom_text6"));
                        String boothSmasher_colorCodeInt = cursor.getString(cursor.getColumnIndex("custom_text7"));
                        String fontColor = cursor.getString(cursor.getColumnIndex("custom_text9"));
                        String angle = cursor.getString(cursor.getColumnIndex("custom_text10"));
                        cursor.getString(cursor.getColumnIndex("warning_qty"));

                        String exhibitor_status = cursor.getString(cursor.getColumnIndex("exhibitorstatus"));
                        // Stays 0 when the column is empty or not numeric. A nonzero value later
                        // replaces the row's status text.
                        int exhibitorStatusCode = 0;
                        if (!TextUtils.isEmpty(exhibitor_status)) {
                            try {
                                exhibitorStatusCode = Integer.parseInt(exhibitor_status);
                            } catch (Exception e) {
                            }
                        }

                        String colorStatus = cursor.getString(cursor.getColumnIndex("colorStatus"));
                        int colorStatusCode = 0;
                        if (!TextUtils.isEmpty(colorStatus)) {
                            try {
                                colorStatusCode = Integer.parseInt(colorStatus);
                            } catch (Exception e) {
                            }
                        }

                        String status = cursor.getString(cursor.getColumnIndex("status"));

                        String subType = cursor.getString(cursor.getColumnIndex("sub_type"));
                        // Not guarded: a null or non-numeric sub_type throws here, and the outer
                        // catch ends the whole loop.
                        int type = Integer.parseInt(subType);

                        List<String> points;
                        String[] pointSet;

                        // Splits on commas and any spaces around them. For example, "10, 20,30
                        // ,40" gives "10", "20", "30" and "40". A null custom_text1 throws and
                        // ends the loop.
                        pointSet = xMLPoints.split("\\s*,\\s*");
                        points = Arrays.asList(pointSet);

                        switch (type) {
                            case Booth.TYPE.BOOTH_SPACE_POLY:
                                booth = new Booth(boothNumber, boothKey, status, type);
                                booth.setGroupId(groupId);
                                // Points are used only when there is an even number of values. Six
                                // values give three points. An odd count keeps the booth but
                                // leaves its outline empty.
                                if (points.size() % 2 == 0) {
                                    int count = points.size() / 2;
                                    booth.getBoothPoints().addAll(createPolyBoothPoints(points, count));
                                }

                                booth.setColorStatus(colorStatusCode);
                                break;

                            // A rectangle uses only the first x,y pair, together with the size_x
                            // and size_y columns. Any further values in the point string are
                            // ignored.
                            case Booth.TYPE.BOOTH_SPACE_RECT:
                                booth = new Booth(boothNumber, boothKey, status, type);
                                booth.setGroupId(groupId);
                                booth.getBoothPoints().addAll(createRectangleBoothPoints(points, width, height));
                                booth.setColorStatus(colorStatusCode);
                                break;

                            // Text boxes get no color status. Their text color comes from the
                            // custom_text6 column.
                            case Booth.TYPE.BOOTH_SPACE_TEXT: // Text Box
                                TextBox textBox = new TextBox(boothNumber, boothKey, status, type);
                                booth = textBox;
                                textBox.getBoothPoints().addAll(createRectangleBoothPoints(points, width, height));

                                textBox.setText(boothTitle);
                                textBox.setRotationAngle(angle);
                                textBox.setTextColor(Theme.convertStringToColor(fillColor));
                                break;

                            case Booth.TYPE.BOOTH_SPACE_HOT_SPOT: // Hot Spot
                                HotSpot hotSpot = new HotSpot(boothNumber, boothKey, status, type);
                                booth = hotSpot;
                                hotSpot.getBoothPoints().addAll(createRectangleBoothPoints(points, width, height));

                                hotSpot.setColorStatus(colorStatusCode);
                                // The image URL stays empty because the bitmap is loaded directly
                                // below instead.
                                hotSpot.setImageUrl("");

                                // The show key is read again from KeyKeeper here, not taken from
                                // the showKey field captured in the constructor.
                                String url = ImageWebservices.getInstance(context).getHotSpotImage(
                                        com.jalralor.showcase.persistent.KeyKeeper.getInstance(context).getShowKey(), hotSpot.getBoothKey());

                                // Blocking HTTP fetch, once for each hot spot row, made while the
                                // cursor is still open. An IOException, including a malformed URL,
                                // leaves the bitmap null. BitmapFactory also returns null for data
                                // it cannot decode.
                                try {
                                    URL imageUrl2 = new URL(url);
                                    HttpURLConnection conn = (HttpURLConnection) imageUrl2.openConnection();
                                    conn.setDoInput(true);
                                    conn.connect();
                                    InputStream is = conn.getInputStream();

                                    hotSpot.setBitmap(BitmapFactory.decodeStream(is));

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    hotSpot.setBitmap(null);
                                }
                                break;

                            // Box colors come from three columns: font from custom_text6, fill
                            // from custom_text7 and border from custom_text9. They replace the
                            // defaults set in Box.
                            case Booth.TYPE.BOOTH_SPACE_BOX: // Box
                                Box box = new Box(boothNumber, boothKey, status, type);
                                booth = box;
                                box.getBoothPoints().addAll(createRectangleBoothPoints(points, width, height));

                                box.setColorStatus(colorStatusCode);
                                box.setBoxText(boothTitle);
                                box.setFontColor(Theme.convertStringToColor(fillColor));
                                box.setFillColor(Theme.convertStringToColor(boothSmasher_colorCodeInt));
                                box.setBorderColor(Theme.convertStringToColor(fontColor));
                                break;
                            // Rows with an unknown sub_type are dropped.
                            default:
                                booth = null;
                        }

                        if (booth != null) {

                            // A nonzero exhibitor status replaces the row's own status. For
                            // example, "3" replaces whatever the status column held.
                            if (exhibitorStatusCode != 0) {
                                booth.setStatus(String.valueOf(exhibitorStatusCode));
                            }

                            boothList.add(booth);

                        }
                    }
                    while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        long end = System.currentTimeMillis();
        Log.e("TIMER DIFF", (end - start) + " ");
        return boothList;
    }

    /**
     * Pairs consecutive values into points. With values [10, 20, 30, 40] and xYCount 2, the result
     * is (10,20) and (30,40). The caller must pass xYCount no larger than half the list size.
     */
    private List<PointF> createPolyBoothPoints(List<String> points, int xYCount) {
        List<PointF> list = new ArrayList<>();

        for (int i = 0; i < xYCount; i++) {
            list.add(new PointF(Float.parseFloat(points.get(i * 2)), Float.parseFloat(points.get((i * 2) + 1))));
        }

        return list;
    }

    /**
     * Builds a closed rectangle of five points in which the last one repeats the first. With x=10,
     * y=20, width 30 and height 5 it gives (10,20), (40,20), (40,25), (10,25), (10,20). Fewer than
     * two values, or a null or non-numeric size, throws to the caller.
     */
    private List<PointF> createRectangleBoothPoints(List<String> polyBoothPoints, String width, String height) {
        List<PointF> boothPoints = new ArrayList<>();

        float x = Float.parseFloat(polyBoothPoints.get(0).trim());
        float y = Float.parseFloat(polyBoothPoints.get(1).trim());

        float boothWidth = Float.parseFloat(width);
        float boothHeight = Float.parseFloat(height);

        boothPoints.add(new PointF(x, y));
        boothPoints.add(new PointF(x + boothWidth, y));
        boothPoints.add(new PointF(x + boothWidth, y + boothHeight));
        boothPoints.add(new PointF(x, y + boothHeight));
        boothPoints.add(new PointF(x, y));

        return boothPoints;
    }

    /**
     * Returns key_id from the first row of the link-key query, or null when there are no rows or
     * an error occurs.
     */
    String getLinkKey() {
        String key = null;

        Cursor cursor = null;
        try {
            cursor = databaseHelper.db.rawQuery(FloorPlanQuery.getLinkKeyForFloorPlan(showKey), null);
            if (cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {
                    key = cursor.getString(cursor.getColumnIndex("key_id"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return key;
    }

    /**
     * Returns the canvas size as (width, height), or (0,0) when there is no row. If width parses
     * but height fails, width is kept and height stays 0.
     */
    PointF getScale() {
        Cursor cursor = null;

        float width = 0;
        float height = 0;

        try {
            cursor = databaseHelper.db.rawQuery(FloorPlanQuery.getCanvas(showKey), null);

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    width = Float.parseFloat(cursor.getString(cursor.getColumnIndex("size_x")));
                    height = Float.parseFloat(cursor.getString(cursor.getColumnIndex("size_y")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new PointF(width, height);
    }

    /**
     * Reads the map offset from the size_x and size_y columns as x and y. It has the same
     * fallbacks as getScale: 0 for anything not read.
     */
    PointF getOffSet() {
        Cursor cursor = null;

        float x = 0;
        float y = 0;

        try {
            cursor = databaseHelper.db.rawQuery(FloorPlanQuery.getFloorMapOffset(showKey), null);

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    x = Float.parseFloat(cursor.getString(cursor.getColumnIndex("size_x")));
                    y = Float.parseFloat(cursor.getString(cursor.getColumnIndex("size_y")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new PointF(x, y);
    }

    /**
     * Maps each group_id to four colors stored under "soldColor", "holdColor", "availableColor"
     * and "reservedColor". A missing or malformed color is stored as 0. A later row with the same
     * group_id overwrites an earlier one. A parse exception stops the walk, but groups already
     * stored are kept.
     */
    Map<String, Map<String, Integer>> getCustomGroupColors() {
        Map<String, Map<String, Integer>> colorMap = new ArrayMap<>();

        Cursor cursor = null;
        try {
            String query = FloorPlanQuery.getGroupBoothColors(showKey);

            cursor = databaseHelper.db.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, Integer> map = new ArrayMap<>();

                        String soldColor = cursor.getString(cursor.getColumnIndex("sold_color"));
                        String holdColor = cursor.getString(cursor.getColumnIndex("hold_color"));
                        String availableColor = cursor.getString(cursor.getColumnIndex("available_color"));
                        String reservedColor = cursor.getString(cursor.getColumnIndex("reserved_color"));

                        map.put("soldColor", parseColor(soldColor));
                        map.put("holdColor", parseColor(holdColor));
                        map.put("availableColor", parseColor(availableColor));
                        map.put("reservedColor", parseColor(reservedColor));

                        colorMap.put(cursor.getString(cursor.getColumnIndex("group_id")), map);
                    }
                    while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return colorMap;
    }

    /**
     * Reads the setup colors from the first row and sets only those that parsed to a nonzero
     * value. Anything else keeps what the new Color instance already holds. Black still counts,
     * because "0,0,0" becomes opaque black, which is not 0. If any parse throws, none of the
     * setters run.
     */
    Color getColors() {
        Color color = new Color();

        Cursor cursor = null;
        try {
            String query = FloorPlanQuery.getBoothColorForSetup(showKey);

            cursor = databaseHelper.db.rawQuery(query, null);

            int soldColor = 0;
            int holdColor = 0;
            int availableColor = 0;
            int reservedColor = 0;
            int borderColor = 0;

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    soldColor = parseColor(cursor.getString(cursor.getColumnIndex("sold_color")));
                    holdColor = parseColor(cursor.getString(cursor.getColumnIndex("hold_color")));
                    availableColor = parseColor(cursor.getString(cursor.getColumnIndex("available_color")));
                    reservedColor = parseColor(cursor.getString(cursor.getColumnIndex("reserved_color")));
                    borderColor = parseColor(cursor.getString(cursor.getColumnIndex("border_color")));
                }
            }

            if (soldColor != 0) {
                color.setSoldColor(soldColor);
            }

            if (holdColor != 0) {
                color.setHoldColor(holdColor);
            }

            if (availableColor != 0) {
                color.setAvailableColor(availableColor);
            }

            if (reservedColor != 0) {
                color.setReservedColor(reservedColor);
            }

            if (borderColor != 0) {
                color.setBorderColor(borderColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return color;
    }

    /**
     * Removes all spaces and then requires exactly three groups of decimal digits. For example,
     * "255, 0, 0" becomes "255,0,0" and returns opaque red 0xFFFF0000. Null, a fourth component,
     * or any other form returns 0. A digit group too large for an int throws NumberFormatException
     * to the caller.
     */
    private static int parseColor(String rgba) {
        rgba = rgba == null ? null : rgba.replaceAll(" ", "");
        int color = 0;

        if (rgba != null) {
            String test = "([0-9]+),([0-9]+),([0-9]+)";

            Pattern pattern = Pattern.compile(test);
            Matcher matcher = pattern.matcher(rgba);

            if (matcher.matches()) {
                int r = Integer.valueOf(matcher.group(1));
                int g = Integer.valueOf(matcher.group(2));
                int b = Integer.valueOf(matcher.group(3));

                // Color.rgb always sets alpha to 255, so a string that matches never returns 0.
                return android.graphics.Color.rgb(r, g, b);
            }
        }

        return color;
    }

    /**
     * Base shape record. The data set fills boothPoints in place. path and centerPoint stay null
     * until callers set them, and colorStatus defaults to 0.
     */
    public static class Booth {

        private String boothNumber;
        private String boothKey;
        private String status;
        private String groupId;
        private String boxText = "";
        private String companyName;

        private int subType;
        private int colorStatus;

        private List<PointF> boothPoints = new ArrayList<>();

        private Path path;
        private PointF centerPoint;

        /**
         * Leaves every string null and subType 0.
         */
        public Booth() {

        }

        /**
         * Codes for the sub_type column. getBoothList switches on them to choose which subclass to
         * build.
         */
        public class TYPE {
            public static final int BOOTH_SPACE_RECT = 1;
            public static final int BOOTH_SPACE_POLY = 2;
            public static final int BOOTH_SPACE_HOT_SPOT = 55;
            public static final int BOOTH_SPACE_BOX = 56;
            public static final int BOOTH_SPACE_TEXT = 66;
        }

        Booth(String boothNumber, String boothKey, String status, int subType) {
            this.boothNumber = boothNumber;
            this.boothKey = boothKey;
            this.status = status;
            this.subType = subType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        String getBoothNumber() {
            return boothNumber;
        }

        public String getBoothKey() {
            return boothKey;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getSubType() {
            return subType;
        }

        /**
         * Returns the live list, and getBoothList adds points to it directly.
         */
        List<PointF> getBoothPoints() {
            return boothPoints;
        }

        /**
         * Replaces the reference, so lists returned earlier by getBoothPoints no longer belong to
         * this booth.
         */
        public void setBoothPoints(List<PointF> boothPoints) {
            this.boothPoints = boothPoints;
        }

        int getColorStatus() {
            return colorStatus;
        }

        void setColorStatus(int colorStatus) {
            this.colorStatus = colorStatus;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public PointF getPointForText() {
            return centerPoint;
        }

        public void setPointForText(PointF centerPoint) {
            this.centerPoint = centerPoint;
        }

        /**
         * Treats both an empty value and the literal text "null" as no company, and returns null
         * for both.
         */
        public String getCompanyName() {
            if (!TextUtils.isEmpty(companyName) && !companyName.equals("null")) {
                return companyName;
            }
            return null;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }

    /**
     * getBoothList sets the text, rotation and text color but never a bitmap. The rotation angle
     * is kept as the raw column text.
     */
    public static class TextBox extends Booth {

        int textColor;
        String text = "";
        Bitmap bitmap = null;
        String rotationAngle = "";

        TextBox(String boothNumber, String boothKey, String status, int subType) {
            super(boothNumber, boothKey, status, subType);
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getRotationAngle() {
            return rotationAngle;
        }

        public void setRotationAngle(String rotationAngle) {
            this.rotationAngle = rotationAngle;
        }

        public String getText() {
            return text;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }

    /**
     * Until set, the defaults are a dim gray font, a darker gray fill and a black border, all
     * opaque.
     */
    public static class Box extends Booth {

        String boxText = "";
        int fontColor = android.graphics.Color.argb(255, 105, 105, 105);
        int fillColor = android.graphics.Color.argb(255, 169, 169, 169);
        int borderColor = android.graphics.Color.argb(255, 0, 0, 0);

        Box(String boothNumber, String boothKey, String status, int subType) {
            super(boothNumber, boothKey, status, subType);
        }

        /**
         * Turns each "|" into a line break and stores the result, so the change happens only once.
         * For example, "Hall A|Entrance" becomes "Hall A" and "Entrance" on two lines.
         */
        public String getBoxText() {
            if (!TextUtils.isEmpty(boxText) && boxText.contains("|")) {
                this.boxText = boxText.replace("|", "\n");
            }
            return boxText;
        }

        public void setBoxText(String boxText) {
            this.boxText = boxText;
        }

        public int getFontColor() {
            return fontColor;
        }

        public void setFontColor(int fontColor) {
            this.fontColor = fontColor;
        }

        public int getFillColor() {
            return fillColor;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }
    }

    /**
     * getBoothList sets only the empty image URL and the downloaded bitmap. The detail fields and
     * link key stay empty unless callers set them.
     */
    public static class HotSpot extends Booth {

        String imageUrl = "";
        Bitmap bitmap = null;
        String detailImageUrl = "";
        String detailDescription = "";
        String detailTitle = "";
        String linkKey = "";

        HotSpot() {
            super();
        }

        HotSpot(String boothNumber, String boothKey, String status, int subType) {
            super(boothNumber, boothKey, status, subType);
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getDetailImageUrl() {
            return detailImageUrl;
        }

        public void setDetailImageUrl(String detailImageUrl) {
            this.detailImageUrl = detailImageUrl;
        }

        public String getDetailDescription() {
            return detailDescription;
        }

        public void setDetailDescription(String detailDescription) {
            this.detailDescription = detailDescription;
        }

        public String getDetailTitle() {
            return detailTitle;
        }

        public void setDetailTitle(String detailTitle) {
            this.detailTitle = detailTitle;
        }

        public String getLinkKey() {
            return linkKey;
        }

        public void setLinkKey(String linkKey) {
            this.linkKey = linkKey;
        }

        /**
         * Joins the title and description with a line break. With only a description there is no
         * leading line break. With only a title the result ends with one. For example, title
         * "Stage" and description "Main" give "Stage\nMain".
         */
        public String getTitleAndDescription() {
            StringBuilder sb = new StringBuilder();

            if (!TextUtils.isEmpty(detailTitle) && detailTitle.length() > 0) {
                sb.append(detailTitle);
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(detailDescription) && detailDescription.length() > 0) {
                sb.append(detailDescription);
            }
            return sb.toString();
        }
    }

    /**
     * Maps booth_no to company_name for every exhibitor row where both are non-null. When a booth
     * number repeats, the last row wins. Errors are printed and whatever was collected so far is
     * returned.
     */
    public Map<String, String> exhibitorBoothRelationsMap() {

        Cursor cursor = null;

        Map<String, String> exhibitorRelation = new HashMap<>();

        try {

            cursor = databaseHelper.db.rawQuery(QueryLibrary.ShowDb.with(context).findAllExhibitorsQuery(), null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
                            String boothNo = cursor.getString(cursor.getColumnIndex("booth_no"));

                            if (companyName != null && boothNo != null) {
                                exhibitorRelation.put(boothNo, companyName);
                            }

                        } while (cursor.moveToNext());
                    }
                }

                // The cursor is closed here and again in the finally block.
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exhibitorRelation;
    }

}
