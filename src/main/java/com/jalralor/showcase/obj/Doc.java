/*
 * Holds one document's metadata. Most setters turn null into "", but a field never set stays null,
 * except docTitle and docDescription, which start as "". getDocDescription returns only the text
 * before the first pipe. getDisplayDocumentText joins the title and the full description with " -
 * ".
 */
package com.jalralor.showcase.obj;

import android.text.TextUtils;

public class Doc {
    private String docTitle = "";
    private boolean isFromSurveyQuestion = false;
    private String docUrl;
    private String docExtension;
    private String docKeyId;
    private String docDescription = "";
    private String docParentKey;
    private String docFlag;
    private String docQuestion;
    /**
     * Stays 0 until setDocSubType is called.
     */
    private int docSubType = 0;

    public String getDocTitle() {
        return docTitle;
    }

    public int getDocSubType() {
        return docSubType;
    }

    public void setDocSubType(int docSubType) {
        this.docSubType = docSubType;
    }

    public void setDocTitle(String docTitle) {
        // Null becomes "" so getDisplayDocumentText can build on the title without a null check.
        if(docTitle == null)
            this.docTitle = "";
        else
            this.docTitle = docTitle;
    }
    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        if(docUrl == null)
            this.docUrl = "";
        else
            this.docUrl = docUrl;
    }

    public String getDocExtension() {
        return docExtension;
    }

    public void setDocExtension(String docExtension) {
        if(docExtension == null)
            this.docExtension = "";
        else
            this.docExtension = docExtension;
    }

    public String getDocKeyId() {
        return docKeyId;
    }

    public void setDocKeyId(String docKeyId) {
        if(docKeyId == null)
            this.docKeyId = "";
        else
            this.docKeyId = docKeyId;
    }

    public String getDocDescription() {
        // split takes a regex, so the pipe is escaped; the first part is kept. "Brochure|extra"
        // gives "Brochure", text without a pipe comes back whole, and "" gives "".
        String description= docDescription.split("\\|")[0];
        return description;
    }

    public void setDocDescription(String docDescription) {
        if(docDescription == null)
            this.docDescription = "";
        else
            this.docDescription = docDescription;
    }

    public String getDocParentKey() {
        return docParentKey;
    }

    public void setDocParentKey(String docParentKey) {
        if(docParentKey == null)
            this.docParentKey = "";
        else
            this.docParentKey = docParentKey;
    }

    public String getDocFlag() {
        return docFlag;
    }

    public void setDocFlag(String docFlag) {
        if(docFlag == null)
            this.docFlag = "";
        else
            this.docFlag = docFlag;
    }

    public boolean isFromSurveyQuestion() {
        return isFromSurveyQuestion;
    }

    public void setFromSurveyQuestion(boolean fromSurveyQuestion) {
        isFromSurveyQuestion = fromSurveyQuestion;
    }

    public String getDisplayDocumentText() {
        StringBuilder documentText = new StringBuilder(docTitle);
        // Skips a description that is empty or is the text "null" in any case. Title "Guide" with
        // "Map" gives "Guide - Map", an empty title gives "Map", and description "NULL" gives
        // "Guide". The full description is appended here, including anything after a pipe.
        if(!TextUtils.isEmpty(docDescription) && !docDescription.equalsIgnoreCase("null")) {
            // The separator is added only after a title, so an empty title never yields a leading
            // " - ".
            if (!TextUtils.isEmpty(docTitle)) {
                documentText.append(" - ");
            }
            documentText.append(docDescription);
        }
        return documentText.toString();
    }

    public void setDocQuestion(String docQuestion) {
        // Unlike the other string setters, this one stores null as given.
        this.docQuestion = docQuestion;
    }

    public String getDocQuestion() {
        return docQuestion;
    }
}
