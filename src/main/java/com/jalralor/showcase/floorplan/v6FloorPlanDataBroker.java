/*
 * Builds and caches the list of floor plan shapes for the current show from rows in the local
 * database. Each row's sub_type picks the shape kind: rectangle booth, polygon booth, text box,
 * hot spot or box. Its comma-separated point values and sizes become PointF outlines, and a hot
 * spot also downloads its image while the list is built. The first call to getBooths fills the
 * booths field, and every later call returns that same list without querying again. An exception
 * stops reading rows, and the list built so far is what gets returned and cached.
 */
package com.jalralor.showcase.floorplan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.webservices.type.ImageWebservices;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class v6FloorPlanDataBroker {
    private DatabaseHelper databaseHelper;
    private KeyKeeper keyKeeper;
    private ImageWebservices imageWebservices;

    /**
     * Null until the first getBooths call, then kept even when loading failed part way, so the
     * query never runs a second time.
     */
    List<FloorPlanObjects.Booth> booths;

    v6FloorPlanDataBroker(Context c) {
        keyKeeper = KeyKeeper.getInstance(c);
        databaseHelper = DatabaseHelper.getInstance(c);
        imageWebservices = ImageWebservices.getInstance(c);
    }

    public List<FloorPlanObjects.Booth> getBooths() {
        if (booths != null) {
            return booths;
        } else {
            // Assigned before the query runs, so an exception still leaves an empty or partly
            // filled list cached for every later call.
            booths = new ArrayList<>();

            Cursor c = null;
            try {

                // The query is built for the show key that is current on this first call only; a
                // later show change is not picked up by the cached list.
                String q = FloorPlanQuery.getBooth(keyKeeper.getShowKey());
                c = databaseHelper.db.rawQuery(q, null);
                if (c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        do {
                            FloorPlanObjects.Booth booth = null;

                            String groupId = c.getString(c.getColumnIndex("group_id"));
                            String boothName = c.getString(c.getColumnIndex("title"));
                            String boothKey = c.getString(c.getColumnIndex("key_id"));

                            String boothNo = c.getString(c.getColumnIndex("booth_no"));

                            String custom_text1 = c.getString(c.getColumnIndex("custom_text1"));
                            String sizeX = c.getString(c.getColumnIndex("size_x"));
                            String sizeY = c.getString(c.getColumnIndex("size_y"));
                            String fontColor = c.getString(c.getColumnIndex("custom_text6"));
                            String fillColor = c.getString(c.getColumnIndex("custom_text7"));
                            String borderColor = c.getString(c.getColumnIndex("custom_text9"));
                            String onLoadRotationAngle = c.getString(c.getColumnIndex("custom_text10"));
                            String warningQty = c.getString(c.getColumnIndex("warning_qty"));

                            String boothStatus = c.getString(c.getColumnIndex("status"));

                            // A null or non-numeric sub_type throws here, and the outer catch then
                            // ends the loop, so every remaining row is skipped as well.
                            int subTypeInt = Integer.parseInt(c.getString(c.getColumnIndex("sub_type")));
                            // The separator regex drops spaces around commas, so "10 , 20" gives
                            // ["10", "20"]; a null custom_text1 throws and ends the load.
                            List<String> pointValues = Arrays.asList(custom_text1.split("\\s*,\\s*"));
                            switch (subTypeInt) {
                                //freeform rectangles
                                case 1:
                                    booth = new FloorPlanObjects.Booth(boothNo, boothKey, boothStatus, subTypeInt);
                                    booth.setGroupId(groupId);
                                    // A rectangle is built from the first x,y pair plus size_x and
                                    // size_y; any further values are ignored.
                                    booth.getBoothPoints().addAll(createRectangleBoothPoints(pointValues, sizeX, sizeY));
                                    booth.setColorStatus(getColorStatus(boothNo));
                                    break;
                                //freeform polygons
                                case 2:
                                    booth = new FloorPlanObjects.Booth(boothNo, boothKey, boothStatus, subTypeInt);
                                    booth.setGroupId(groupId);
                                    // With an odd count of values, no points are added, but the
                                    // booth is still added to the list with an empty outline.
                                    boolean condition = ((pointValues.size() % 2) == 0);
                                    if (condition) {
                                        // Number of x,y pairs: "0,0,10,0,10,10" has 6 values,
                                        // which gives 3 pairs: (0,0), (10,0) and (10,10).
                                        int index = pointValues.size() / 2;
                                        booth.getBoothPoints().addAll(createPolyBoothPoints(pointValues, index));
                                    }
                                    booth.setColorStatus(getColorStatus(boothNo));
                                    break;
                                //text box
                                case 66:
                                    // Text boxes get no group id and no color status; the text
                                    // comes from the row's title and the color from custom_text6.
                                    FloorPlanObjects.TextBox textBox = new FloorPlanObjects.TextBox(boothNo, boothKey, boothStatus, subTypeInt);
                                    textBox.getBoothPoints().addAll(createRectangleBoothPoints(pointValues, sizeX, sizeY));
                                    textBox.setText(boothName);
                                    textBox.setRotationAngle(onLoadRotationAngle);
                                    textBox.setTextColor(Theme.convertStringToColor(fontColor));

                                    booth = textBox;
                                    break;
                                //hot spot
                                case 55:
                                    FloorPlanObjects.HotSpot hotSpot = new FloorPlanObjects.HotSpot(boothNo, boothKey, boothStatus, subTypeInt);
                                    hotSpot.getBoothPoints().addAll(createRectangleBoothPoints(pointValues, sizeX, sizeY));
                                    hotSpot.setColorStatus(getColorStatus(boothNo));
                                    hotSpot.setImageUrl("");

                                    // The image is fetched over HTTP inside the row loop;
                                    // decodeStream returns null for data it can't decode, so the
                                    // bitmap can be null without an exception.
                                    String url = imageWebservices.getHotSpotImage(keyKeeper.getShowKey(), hotSpot.getBoothKey());
                                    URL url1 = null;
                                    try {
                                        url1 = new URL(url);
                                        HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                                        conn.setDoInput(true);
                                        conn.connect();
                                        InputStream is = conn.getInputStream();
                                        Bitmap myBitmap = BitmapFactory.decodeStream(is);
                                        hotSpot.setBitmap(myBitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        hotSpot.setBitmap(null);
                                    }

                                    booth = hotSpot;
                                    break;
                                //box
                                case 56:
                                    // Boxes take font, fill and border colors from custom_text6,
                                    // custom_text7 and custom_text9.
                                    FloorPlanObjects.Box box = new FloorPlanObjects.Box(boothNo, boothKey, boothStatus, subTypeInt);
                                    box.getBoothPoints().addAll(createRectangleBoothPoints(pointValues, sizeX, sizeY));
                                    box.setColorStatus(getColorStatus(boothNo));
                                    box.setBoxText(boothName);
                                    box.setFontColor(Theme.convertStringToColor(fontColor));
                                    box.setFillColor(Theme.convertStringToColor(fillColor));
                                    box.setBorderColor(Theme.convertStringToColor(borderColor));
                                    booth = box;
                                    break;
                                // Rows with any other sub_type produce no shape and are left out
                                // of the list.
                                default:
                                    break;
                            }
                            if (booth != null) {
                                // A non-zero alternate status replaces the status read from the
                                // database; zero keeps the database value.
                                int status = getAlternateBoothStatus(boothNo);
                                if (status != 0)
                                    booth.setStatus(String.valueOf(status));
                                booths.add(booth);
                            }
                        } while (c.moveToNext());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return booths;
        }
    }

    /**
     * currentSwitch is the number of pairs; value 2i becomes x and value 2i+1 becomes y, so the
     * list must hold at least 2 × currentSwitch entries.
     */
    private List<PointF> createPolyBoothPoints(List<String> booth_points, int currentSwitch) {
        List<PointF> boothPoints = new ArrayList<>();

        for (int i = 0; i < currentSwitch; i++) {
            float x = Float.parseFloat(booth_points.get(i * 2));
            float y = Float.parseFloat(booth_points.get((i * 2) + 1));
            boothPoints.add(new PointF(x, y));
        }
        return boothPoints;
    }

    /**
     * Example: origin "5","10" with width "20" and height "30" gives (5,10), (25,10), (25,40),
     * (5,40), (5,10), a closed ring of five points that repeats its start.
     */
    private List<PointF> createRectangleBoothPoints(List<String> booth_points, String width, String height) {

        List<PointF> boothPoints = new ArrayList<>();

        float x = Float.parseFloat(booth_points.get(0).trim());
        float y = Float.parseFloat(booth_points.get(1).trim());
        float sizeX = Float.parseFloat(width);
        float sizeY = Float.parseFloat(height);

        float x2 = x + sizeX;
        float y2 = y + sizeY;

        boothPoints.add(new PointF(x, y));
        boothPoints.add(new PointF(x2, y));
        boothPoints.add(new PointF(x2, y2));
        boothPoints.add(new PointF(x, y2));
        boothPoints.add(new PointF(x, y));

        return boothPoints;
    }

    private int getColorStatus(String boothNo) {
        return 0;
    }

    /**
     * Returns 0 for every booth number, which getBooths treats as "keep the database status".
     */
    private int getAlternateBoothStatus(String boothNo) {
        return 0;
    }
}
