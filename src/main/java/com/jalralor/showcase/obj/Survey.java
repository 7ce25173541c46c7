/*
 * Models a survey question and its answers, each of which turns its title and description into one
 * plain display string. Both getDisplayText methods join the trimmed title and description with "
 * - " when both exist. They then render the result through Html.fromHtml, so markup is removed
 * from what they return.
 */
package com.jalralor.showcase.obj;

import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Survey {

    private String title;
    private String description;
    private List<Answer> answerList = new ArrayList<>();

    public Survey() {
    }

    /**
     * The given list is stored as is, so later changes the caller makes to it are visible through
     * getAnswerList.
     */
    public Survey(final String title, final List<Answer> answerList) {
        this.title = title;
        this.answerList = answerList;
    }

    public Survey(final String title, final String description, final List<Answer> answerList) {
        this.title = title;
        this.description = description;
        this.answerList = answerList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getDisplayText() {
        StringBuilder sb = new StringBuilder();

        if(!TextUtils.isEmpty(title)) {
            sb.append(title.trim());
        }

        if(!TextUtils.isEmpty(description)){
            if(sb.length() > 0){
                sb.append(" - ");
            }
            sb.append(description.trim());
        }

        // fromHtml collapses plain whitespace, so a line break only survives in the output if it
        // is written as an HTML tag.
        return Html.fromHtml(sb.toString()).toString();
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    public static class Answer{

        private String title;
        private String description;
        private boolean clickable = false;

        public void setClickable(final boolean clickable) {
            this.clickable = clickable;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(final String description) {
            this.description = description;
        }

        public boolean isClickable() {
            return clickable;
        }

        public String getDisplayText() {
            StringBuilder sb = new StringBuilder();

            if(!TextUtils.isEmpty(title)) {
                sb.append(title.trim());
            }

            if(!TextUtils.isEmpty(description)){
                if(sb.length() > 0){
                    sb.append(" - ");
                }

                // HTML comments are removed first. Each closing </p> then gets a <br/> after it,
                // and plain newlines become <br /> so that both kinds of break survive fromHtml
                // below.
                String desc = description.replaceAll("<!--(.*?)-->","").replace("</p>","</p><br/>").trim();
                desc = desc.replace("\n","<br />").trim();
                sb.append(desc);
            }

            return Html.fromHtml(sb.toString()).toString();
        }

    }

}
