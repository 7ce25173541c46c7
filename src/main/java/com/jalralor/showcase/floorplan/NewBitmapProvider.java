/*
 * Supplies tile bitmaps to TileView, caching each tile as a PNG on disk. A tile's String data is a
 * path pattern formatted with its column and row. An existing file is decoded directly; otherwise
 * the tile is cut from the base bitmap of the map level whose label matches the parent folder
 * name, then saved to that path. The last base bitmap, its level and its size are kept in fields
 * and reused while consecutive tiles come from the same level. A launcher icon stands in when no
 * bitmap can be produced.
 */
package com.jalralor.showcase.floorplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.jalralor.showcase.R;
import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.tiles.Tile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

class NewBitmapProvider implements BitmapProvider {
    private List<FloorPlan.MapLevel> floorMapLevels;
    private final BitmapFactory.Options OPTIONS;
    /**
     * Cached base image for baseMapLevel; baseBitMapMax holds its width and height for edge
     * clipping.
     */
    Bitmap baseBitmap;
    Point baseBitMapMax;
    private FloorPlan.MapLevel baseMapLevel;

    NewBitmapProvider(FloorPlan floorPlan) {
        super();
        OPTIONS = new BitmapFactory.Options();
        OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
        baseBitmap = null;
        baseBitMapMax = new Point(0,0);
        floorMapLevels = floorPlan.getMapLevelList();
    }

    @Override public Bitmap getBitmap( Tile tile, Context context ) {
        Bitmap b = null;
        // Tiles whose data is not a String get null.
        if ( tile.getData() instanceof String ) {
            String fileName = (String) tile.getData();
            // Column is formatted before row, and the resulting file name is parsed again later,
            // so the pattern must place them in that order.
            b = getThisBitmap(String.format(fileName, tile.getColumn(), tile.getRow()));
            if (b == null){
                b = BitmapFactory.decodeResource( context.getResources(), R.mipmap.ic_launcher );
            }
        }
        return b;
    }

    private Bitmap getThisBitmap(String fileName){
        Bitmap bitmap = null;
        //Make file location
        File myFile = new File(fileName);
        // The path must have a parent folder; it is created here so saveImage can write into it.
        File folder = new File(myFile.getParent());
        if (!folder.exists()){
            folder.mkdirs();
        }

        String myName = myFile.getName();
        String[] splitName = myName.split("-");
        // The name must split on hyphens with the column and row as the second and third fields,
        // each a bare integer; for example, t-3-5 gives column 3 and row 5.
        int colNumber = Integer.parseInt(splitName[1].trim());
        int rowNumber = Integer.parseInt(splitName[2].trim());

        if (myFile.exists()){//we have the file and just need to get the file
            return convertPNGtoBitmap(myFile);

        }else{//we need to make the file.
            FloorPlan.MapLevel currentMapLevel = null;
            // No break, so if several levels share the label, the last one wins.
            for (FloorPlan.MapLevel mapLevel: floorMapLevels){
                if (folder.getName().equals(mapLevel.getLabel())){
                    currentMapLevel = mapLevel;
                }
            }
            if (currentMapLevel == null){
                return null;
            }

            // Compares levels by reference, so the base bitmap is reloaded only when the level
            // object changes.
            if (baseBitmap == null || baseMapLevel != currentMapLevel){
                baseMapLevel = currentMapLevel;
                baseBitmap = currentMapLevel.getBaseBitmap();
                baseBitMapMax = new Point(baseBitmap.getWidth(),baseBitmap.getHeight());
            }
             bitmap = createTile(baseBitmap,baseBitMapMax,rowNumber,colNumber);
            //Put file back in right place
            saveImage(myFile,bitmap);
        }

        return bitmap;

    }

    /**
     * Crops one TILE_SIZE square whose origin is column times TILE_SIZE and row times TILE_SIZE.
     * At the right and bottom edges it shrinks: with a base 1000 wide and a tile size of 256,
     * column 3 starts at x 768 and gets width 1000 minus 768, which is 232.
     */
    private Bitmap createTile(Bitmap baseMap, Point maxSize, int rowNumber, int colNumber){
        Bitmap newMap;
        Point tileSize = new Point();
        tileSize.x = FloorPlan.TILE_SIZE;
        tileSize.y = FloorPlan.TILE_SIZE;

        Point topLeft = new Point(colNumber *FloorPlan.TILE_SIZE, rowNumber *FloorPlan.TILE_SIZE);
        Point bottomRight = new Point(topLeft.x+FloorPlan.TILE_SIZE, topLeft.y+FloorPlan.TILE_SIZE);

        //check if works for edges
        if (bottomRight.x > maxSize.x){
            tileSize.x = maxSize.x - topLeft.x;
        }
        if (bottomRight.y > maxSize.y){
            tileSize.y = maxSize.y - topLeft.y;
        }
        if (tileSize.x < 0){
            tileSize.x = tileSize.x * -1;
        }
        if (tileSize.y < 0){
            tileSize.y = tileSize.y * -1;
        }
        if (bottomRight.x > maxSize.x){
            int diff = bottomRight.x - maxSize.x;
            tileSize.set(FloorPlan.TILE_SIZE - diff,tileSize.y);
        }
        if (bottomRight.y > maxSize.y){
            int diff = (bottomRight.y - maxSize.y);
            tileSize.set(tileSize.x, FloorPlan.TILE_SIZE-diff);
        }

            // Without a matrix this is a plain crop, and the filter flag has no effect.
            newMap = Bitmap.createBitmap(baseMap,topLeft.x,topLeft.y,tileSize.x,tileSize.y,null,true);
        return newMap;
    }

    private Bitmap convertPNGtoBitmap(File file){
        // Returns null for an unreadable file, which makes getBitmap fall back to the icon.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * The quality value 100 does not matter because PNG is lossless. The stream is closed in
     * finally even when compress throws.
     */
    private void saveImage(File file, Bitmap b) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            //Write bitmap to file as PNG
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
