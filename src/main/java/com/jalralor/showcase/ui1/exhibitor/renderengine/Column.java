package com.jalralor.showcase.ui1.exhibitor.renderengine;

import java.util.ArrayList;
import java.util.List;

public class Column {

    private List<Element> elements = new ArrayList<>();

    public List<Element> getElements() {
        return elements == null ? new ArrayList<>() : elements;
    }
}
