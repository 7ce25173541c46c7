/*
 * A RootObject that carries section text and a divider-line flag. The flag starts true and is the
 * only state that can change after construction.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

public class Separator extends RootObject {

    private String sectionText;
    private boolean addDividerLine;

    public Separator(String text){
        // Every separator gets the same objectId, 1000, regardless of its text.
        objectId = 1000;
        sectionText = text;
        addDividerLine = true;
    }

    public String getSectionText() {
        return sectionText;
    }


    public boolean isAddDividerLine() {
        return addDividerLine;
    }

    public void setAddDividerLine(boolean addDividerLine) {
        this.addDividerLine = addDividerLine;
    }
}
