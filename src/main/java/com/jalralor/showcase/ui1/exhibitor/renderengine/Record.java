package com.jalralor.showcase.ui1.exhibitor.renderengine;

// A user's input for one element, applied to the form by RenderEngineUtil.updatedObject
public class Record {

    private final Element element;
    private final String value;

    public Record(Element element, String value) {
        this.element = element;
        this.value = value;
    }

    public Element getElement() {
        return element;
    }

    public String getValue() {
        return value;
    }
}
