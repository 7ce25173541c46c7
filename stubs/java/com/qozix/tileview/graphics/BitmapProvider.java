// Stand-in for TileView 2.x (com.qozix:tileview), which no registry here serves: the source of tile bitmaps.
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

public interface BitmapProvider {

    Bitmap getBitmap(Tile tile, Context context);
}
