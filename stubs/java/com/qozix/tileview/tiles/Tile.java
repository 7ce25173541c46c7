// Stand-in for TileView 2.x (com.qozix:tileview), which no registry here serves: one tile's grid place and
// its detail level's data (e.g. a file-name pattern).
package com.qozix.tileview.tiles;

public class Tile {

    private final int column;
    private final int row;
    private final Object data;

    public Tile(int column, int row, Object data) {
        this.column = column;
        this.row = row;
        this.data = data;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public Object getData() {
        return data;
    }
}
