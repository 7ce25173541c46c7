package com.jalralor.showcase.ui1.exhibitor.renderengine;

import java.util.ArrayList;
import java.util.List;

public class Row {

    private List<Column> columns = new ArrayList<>();

    public List<Column> getColumns() {
        return columns == null ? new ArrayList<>() : columns;
    }
}
