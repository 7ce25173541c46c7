package com.jalralor.showcase.ui1.exhibitor.renderengine;

/**
 * A form element: type RADIO, CHECKBOX, TEXTAREA, SUBMIT, SQL (statement for the local DB, not shown)
 * or any other type, shown as text. Integer fields are read through RenderEngineIntegerDeserializer.
 */
public class Element {

    private Integer id;
    private String type;
    private String label;
    private String value;
    private Integer checked;

    public int getId() {
        return id == null ? 0 : id;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked != null && checked == 1;
    }

    public void setChecked(Integer checked) {
        this.checked = checked;
    }
}
