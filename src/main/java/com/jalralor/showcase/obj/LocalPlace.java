/*
 * Plain record of a place: key, name, description, URL, image, category and a header flag, with no
 * logic beyond accessors. The key has a setter but no getter in this class, so code using these
 * accessors can write the key but not read it back. The header flag and the category are stored as
 * given, with nothing here tying one to the other.
 */
package com.jalralor.showcase.obj;

/** A local place (restaurant, hotel…) of the show; Gson-serialised into the detail screen's intent. */
public class LocalPlace {

    private String key;
    private String name;
    private String description;
    private String url;
    private String image;
    private String category;
    private boolean header;

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
