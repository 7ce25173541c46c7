package com.jalralor.showcase.ui1.exhibitor.renderengine;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of a server-described form (render engine page): rows of columns of elements.
 * Read from and posted back to mobile_render_engine.cfc as JSON.
 */
public class RenderObject {

    private List<Row> rows = new ArrayList<>();

    public List<Row> getRows() {
        return rows == null ? new ArrayList<>() : rows;
    }
}
