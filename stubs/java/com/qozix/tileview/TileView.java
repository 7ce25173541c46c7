// Stand-in for TileView 2.x (com.qozix:tileview), which no registry here serves: a view that asks its
// BitmapProvider for the tiles it covers (at scale 1, no zoom or pan), keeps them and draws them in their grid.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.tiles.Tile;

import java.util.HashMap;
import java.util.Map;

public class TileView extends View {

    private BitmapProvider bitmapProvider;
    private Object tileData;
    private float detailScale;
    private int tileWidth, tileHeight, baseWidth, baseHeight;
    private final Map<String, Bitmap> tiles = new HashMap<>();
    private boolean paused;

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
        tiles.clear();
        invalidate();
    }

    // the full map size in pixels
    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        invalidate();
    }

    // the level nearest scale 1 is the one shown
    public void addDetailLevel(float detailScale, Object data, int tileWidth, int tileHeight) {
        if (tileData == null || Math.abs(detailScale - 1f) < Math.abs(this.detailScale - 1f)) {
            this.detailScale = detailScale;
            this.tileData = data;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
            tiles.clear();
            invalidate();
        }
    }

    // no new tiles are asked for while paused
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    public void destroy() {
        paused = true;
        tiles.clear();
        bitmapProvider = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapProvider == null || tileData == null || tileWidth <= 0 || tileHeight <= 0) {
            return;
        }
        int width = baseWidth > 0 ? Math.min(baseWidth, getWidth()) : getWidth();
        int height = baseHeight > 0 ? Math.min(baseHeight, getHeight()) : getHeight();
        for (int row = 0; row * tileHeight < height; row++) {
            for (int column = 0; column * tileWidth < width; column++) {
                String key = column + ":" + row;
                if (!tiles.containsKey(key) && !paused) {
                    // Fetches the bitmap on the UI thread while drawing; TileView 2.x fetches tile
                    // bitmaps on background threads.
                    tiles.put(key, bitmapProvider.getBitmap(new Tile(column, row, tileData), getContext()));
                }
                Bitmap bitmap = tiles.get(key);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, column * tileWidth, row * tileHeight, null);
                }
            }
        }
    }
}
