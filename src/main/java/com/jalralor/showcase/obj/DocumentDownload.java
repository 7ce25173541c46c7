/*
 * Plain holder for a downloaded document's title, extension, key, date, URL, local file path and
 * file info, each a string with a getter and a setter. No setter alters its input, so null is
 * stored as given and any field not set stays null.
 */
package com.jalralor.showcase.obj;

public class DocumentDownload {

    private String docsTitle;
    private String docsExtension;
    private String docsKey;
    /**
     * The date is kept as a string; no parsing or format check happens here.
     */
    private String docsDate;
    private String docsUrl;
    private String docsFilePath;
    private String docsFileInfo;

    public String getDocsTitle() {
        return docsTitle;
    }

    public void setDocsTitle(String docsTitle) {
        this.docsTitle = docsTitle;
    }

    public String getDocsExtension() {
        return docsExtension;
    }

    public void setDocsExtension(String docsExtension) {
        this.docsExtension = docsExtension;
    }

    public String getDocsKey() {
        return docsKey;
    }

    public void setDocsKey(String docsKey) {
        this.docsKey = docsKey;
    }

    public String getDocsDate() {
        return docsDate;
    }

    public void setDocsDate(String docsDate) {
        this.docsDate = docsDate;
    }

    public String getDocsUrl() {
        return docsUrl;
    }

    public void setDocsUrl(String docsUrl) {
        this.docsUrl = docsUrl;
    }

    public String getDocsFilePath() {
        return docsFilePath;
    }

    public void setDocsFilePath(String docsFilePath){
        this.docsFilePath = docsFilePath;
    }

    public String getDocsFileInfo() {
        return docsFileInfo;
    }

    public void setDocsFileInfo(String docsFileInfo) {
        this.docsFileInfo = docsFileInfo;
    }
}
