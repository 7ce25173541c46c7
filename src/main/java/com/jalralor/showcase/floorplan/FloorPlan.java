/*
 * Builds a floor plan as a single map level. load parses the booths to pin, reads the booth
 * geometry from FloorPlanDataSet, and tries to download the map image. It then creates a white
 * bitmap padded to whole tiles, with the image drawn at its top left. Each booth passes through
 * PointHelper and is drawn according to its kind. Along the way, load records hot-spot areas and
 * pin points in the new object. Pins are drawn last so they sit above every booth. The result
 * holds exactly one MapLevel carrying the label the caller passed.
 */
package com.jalralor.showcase.floorplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.jalralor.showcase.webservices.type.ImageWebservices;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The floor plan FloorPlan3Activity shows: its map levels (a label, which names the level's tile folder, and the
 * base bitmap NewBitmapProvider cuts the tiles from, with the booths drawn on it), the hot-spot areas and the pin.
 */
class FloorPlan {
    // NewBitmapProvider's tile size; the base bitmap is padded to a multiple of it so every tile is whole
    static final int TILE_SIZE = 119;

    /**
     * Filled only by load, with exactly one level.
     */
    private final List<MapLevel> mapLevelList = new ArrayList<>();
    /**
     * Keeps drawing order. A repeated booth key replaces the earlier area but keeps its first
     * position.
     */
    private final Map<String, RectF> hotSpotAreas = new LinkedHashMap<>();
    private final List<PointF> pinPoints = new ArrayList<>();
    /**
     * Company of the last matching booth. It is null when nothing matched or that booth has no
     * company.
     */
    private String pinCompany;

    List<MapLevel> getMapLevelList() {
        return mapLevelList;
    }

    // hot-spot key -> its area in map pixels
    Map<String, RectF> getHotSpotAreas() {
        return hotSpotAreas;
    }

    // where the pinned booths are; empty when none was pinned or none is on the plan
    List<PointF> getPinPoints() {
        return pinPoints;
    }

    String getPinCompany() {
        return pinCompany;
    }

    static class MapLevel {
        private final String label;
        private final Bitmap baseBitmap;

        MapLevel(String label, Bitmap baseBitmap) {
            this.label = label;
            this.baseBitmap = baseBitmap;
        }

        String getLabel() {
            return label;
        }

        Bitmap getBaseBitmap() {
            return baseBitmap;
        }
    }

    /**
     * Reads the show's floor plan (SHOW_DB and the server's map image; call off the main thread) and draws its
     * booths, text boxes, boxes, hot spots and a pin on each booth of pinBooth ("101" or "101, 102").
     * Null when the show has no floor plan.
     */
    static FloorPlan load(Context context, String label, String pinBooth) {
        List<String> pinned = new ArrayList<>();
        // Example: " 101, b2" gives "101" and "B2". An empty or null pinBooth gives no pins. An
        // empty item such as the middle of "a, ,b" never matches, because booths with an empty
        // number are not pinned.
        for (String booth : TextUtils.isEmpty(pinBooth) ? new String[0] : pinBooth.split(",")) {
            pinned.add(booth.trim().toUpperCase(Locale.US));
        }
        FloorPlanDataSet dataSet = new FloorPlanDataSet(context);
        String linkKey = dataSet.getLinkKey();
        // Without a link key, no download is attempted.
        Bitmap base = linkKey == null ? null : downloadBitmap(ImageWebservices.getInstance(context).getFloorPlanBase(linkKey));
        PointF scale = dataSet.getScale();
        // With neither an image nor a positive scale, there is no size to draw at.
        if (base == null && (scale.x <= 0 || scale.y <= 0)) {
            return null;
        }
        // without a map image the booths are drawn on white, at most 4096 px wide or high
        float blank = base != null ? 1 : Math.min(1, 4096 / Math.max(scale.x, scale.y));
        int width = base != null ? base.getWidth() : (int) (scale.x * blank);
        int height = base != null ? base.getHeight() : (int) (scale.y * blank);
        // A missing scale falls back to the drawn width and height.
        if (scale.x <= 0 || scale.y <= 0) {
            scale = new PointF(width, height);
        }

        // Example: a width of 4096 rounds up to 35 tiles, which is 4165 px. RGB_565 has no alpha,
        // and the white fill covers the padding.
        Bitmap map = Bitmap.createBitmap(roundUp(width), roundUp(height), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(map);
        canvas.drawColor(android.graphics.Color.WHITE);
        if (base != null) {
            canvas.drawBitmap(base, 0, 0, null);
        }

        FloorPlan floorPlan = new FloorPlan();
        // For each booth, the loop calls setBooth and then calculatePoints before it reads the
        // corners, the path or the centre.
        PointHelper helper = new PointHelper(dataSet.getOffSet(), scale, new PointF(width, height));
        Color colors = dataSet.getColors();
        Map<String, Map<String, Integer>> groupColors = dataSet.getCustomGroupColors();
        Map<String, String> companies = dataSet.exhibitorBoothRelationsMap();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2);

        for (FloorPlanDataSet.Booth booth : dataSet.getBoothList()) {
            // A booth without points is neither drawn, recorded as a hot spot, nor pinned.
            if (booth.getBoothPoints().isEmpty()) {
                continue;
            }
            helper.setBooth(booth);
            helper.calculatePoints();
            RectF area = new RectF(helper.getTopLeft().x, helper.getTopLeft().y, helper.getBottomRight().x, helper.getBottomRight().y);

            if (booth instanceof FloorPlanDataSet.HotSpot) {
                Bitmap icon = ((FloorPlanDataSet.HotSpot) booth).getBitmap();
                if (icon != null) {
                    // A null source rectangle stretches the whole icon into the booth's bounding
                    // box.
                    canvas.drawBitmap(icon, null, area, null);
                } else {
                    stroke.setColor(colors.getBorderColor());
                    canvas.drawRect(area, stroke);
                }
                floorPlan.hotSpotAreas.put(booth.getBoothKey(), area);
            } else if (booth instanceof FloorPlanDataSet.Box) {
                FloorPlanDataSet.Box box = (FloorPlanDataSet.Box) booth;
                fill.setColor(box.getFillColor());
                canvas.drawPath(helper.getPath(), fill);
                stroke.setColor(box.getBorderColor());
                canvas.drawPath(helper.getPath(), stroke);
                drawText(canvas, box.getBoxText(), area, box.getFontColor(), 0);
            } else if (booth instanceof FloorPlanDataSet.TextBox) {
                FloorPlanDataSet.TextBox textBox = (FloorPlanDataSet.TextBox) booth;
                // A text colour of 0 is treated as unset and drawn black.
                int color = textBox.getTextColor() != 0 ? textBox.getTextColor() : android.graphics.Color.BLACK;
                drawText(canvas, textBox.getText(), area, color, parseAngle(textBox.getRotationAngle()));
            } else {
                String number = TextUtils.isEmpty(booth.getBoothNumber()) ? "" : booth.getBoothNumber().trim();
                // The lookup uses the untrimmed booth number, while the label and the pin match
                // use the trimmed one.
                String company = companies.get(booth.getBoothNumber());
                fill.setColor(boothColor(booth, colors, groupColors));
                canvas.drawPath(helper.getPath(), fill);
                stroke.setColor(colors.getBorderColor());
                canvas.drawPath(helper.getPath(), stroke);
                drawText(canvas, TextUtils.isEmpty(company) ? number : number + "\n" + company, area, android.graphics.Color.BLACK, 0);
                // Matching ignores case, with uppercase in Locale.US. Every matching booth adds
                // its own point, so "101, 102" can give two pins.
                if (!number.isEmpty() && pinned.contains(number.toUpperCase(Locale.US))) {
                    floorPlan.pinPoints.add(helper.getCenter());
                    floorPlan.pinCompany = company;
                }
            }
        }

        // the pin: a red head with a white dot, its point on the booth's centre
        float radius = Math.max(12, Math.min(width, height) / 80f);
        for (PointF p : floorPlan.pinPoints) {
            // A triangle with its tip on the booth centre and its base 1.6 radii above. The head
            // circle is centred 2 radii above the tip.
            Path needle = new Path();
            needle.moveTo(p.x, p.y);
            needle.lineTo(p.x - radius * 0.6f, p.y - radius * 1.6f);
            needle.lineTo(p.x + radius * 0.6f, p.y - radius * 1.6f);
            needle.close();
            fill.setColor(android.graphics.Color.RED);
            canvas.drawPath(needle, fill);
            canvas.drawCircle(p.x, p.y - radius * 2, radius, fill);
            fill.setColor(android.graphics.Color.WHITE);
            canvas.drawCircle(p.x, p.y - radius * 2, radius / 3, fill);
        }

        floorPlan.mapLevelList.add(new MapLevel(label, map));
        return floorPlan;
    }

    // status of the booth's exhibitor (or of the booth when it has none): 3 sold, 2 on hold, 4 reserved, else available
    private static int boothColor(FloorPlanDataSet.Booth booth, Color colors, Map<String, Map<String, Integer>> groupColors) {
        String status = booth.getStatus();
        String key;
        int color;
        if ("3".equals(status)) {
            key = "soldColor";
            color = colors.getSoldColor();
        } else if ("2".equals(status)) {
            key = "holdColor";
            color = colors.getHoldColor();
        } else if ("4".equals(status)) {
            key = "reservedColor";
            color = colors.getReservedColor();
        } else {
            key = "availableColor";
            color = colors.getAvailableColor();
        }
        // Example: a status of "3" in a group whose map has a non-zero soldColor uses that colour.
        // A missing group, a missing key or 0 keeps the default colour.
        Map<String, Integer> group = booth.getGroupId() == null ? null : groupColors.get(booth.getGroupId());
        Integer groupColor = group == null ? null : group.get(key);
        return groupColor != null && groupColor != 0 ? groupColor : color;
    }

    // draws the lines of text centred in the area, as large as fits, turned by angle degrees
    private static void drawText(Canvas canvas, String text, RectF area, int color, float angle) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String[] lines = text.split("\n");
        // At 90 or 270 degrees, including -90, the text runs along the box's height, so width and
        // height swap.
        boolean upright = Math.abs(angle % 180) == 90;
        float width = upright ? area.height() : area.width();
        float height = upright ? area.width() : area.height();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        // Example: a box 60 high with two lines gives 60/3 = 20. The size is clamped between 6 and
        // 24.
        paint.setTextSize(Math.max(6, Math.min(24, height / (lines.length + 1))));
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        // Shrinks the text so the widest line takes at most 90% of the width. The floor of 6 can
        // still leave long lines overflowing.
        if (widest > width * 0.9f && widest > 0) {
            paint.setTextSize(Math.max(6, paint.getTextSize() * width * 0.9f / widest));
        }

        float lineHeight = paint.getTextSize() * 1.1f;
        // Centres the block of lines on the box. Adding a third of the text size moves the
        // baselines down so the glyphs, not their baselines, sit near the centre.
        float y = area.centerY() - lineHeight * (lines.length - 1) / 2 + paint.getTextSize() / 3;
        // Saving and restoring the canvas keeps this rotation from turning the booths drawn later.
        canvas.save();
        canvas.rotate(angle, area.centerX(), area.centerY());
        for (String line : lines) {
            canvas.drawText(line, area.centerX(), y, paint);
            y += lineHeight;
        }
        canvas.restore();
    }

    private static float parseAngle(String angle) {
        try {
            return TextUtils.isEmpty(angle) ? 0 : Float.parseFloat(angle.trim());
        } catch (NumberFormatException e) {
            // An angle that cannot be parsed is drawn unrotated.
            return 0;
        }
    }

    /**
     * Example: 250 becomes 3 tiles, which is 357 px. 0 or less becomes one tile, 119 px.
     */
    private static int roundUp(int size) {
        return Math.max(1, (size + TILE_SIZE - 1) / TILE_SIZE) * TILE_SIZE;
    }

    /**
     * Returns null on any I/O failure, and decodeStream also yields null for data it cannot
     * decode. The caller then draws on white.
     */
    private static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
