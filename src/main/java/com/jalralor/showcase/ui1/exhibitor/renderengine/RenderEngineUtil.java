/*
 * Walks the nested tree of RenderObject, Row, Column and Element to apply saved answers and to
 * collect elements by type. updatedObject can first turn every radio element into a Record, with 1
 * for the chosen id and 0 for the others. It then copies each Record's value onto every element
 * that shares its id. findElementByType returns matches in tree order, which is the order in which
 * the activity runs SQL elements.
 */
package com.jalralor.showcase.ui1.exhibitor.renderengine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class RenderEngineUtil {

    /**
     * Mutates the tree in place and returns the same list; when isAddRadioParent is true, records
     * are appended to the caller's arrayListRadioButtons. Example: radioParentId 7 with radios 7
     * and 9 adds records (7, "1") and (9, "0"). The second pass then sets checked to 1 on element
     * 7 and to 0 on element 9.
     */
    static List<RenderObject> updatedObject(List<RenderObject> renderObjectList, List<Record> arrayListRadioButtons, boolean isAddRadioParent, int radioParentId) {

        if (isAddRadioParent) {

            for (RenderObject renderObject : renderObjectList) {
                for (Row row : renderObject.getRows()) {
                    for (Column column : row.getColumns()) {
                        for (Element elements : column.getElements()) {
                            // The type is upper-cased and trimmed, so " radio" also matches;
                            // non-radio elements are only logged.
                            if (elements.getType().toUpperCase().trim().equals("RADIO")) {
                                if (elements.getId() == radioParentId) {
                                    Log.e("Element Id", "'" + elements.getId() + "'");
                                    arrayListRadioButtons.add(new Record(elements, "1"));
                                } else {
                                    arrayListRadioButtons.add(new Record(elements, "0"));
                                    Log.d("Element Id", "'" + elements.getId() + "'");
                                }
                            } else {
                                Log.e("RenderEngineUtil", "not in the case");
                            }
                        }
                    }
                }
            }
        }

        // Each record scans the whole tree, so every element with the record's id is updated, not
        // only the first.
        for (Record radioButtonRecord : arrayListRadioButtons) {
            Log.d("Record : ", radioButtonRecord.getValue() + " ' " + radioButtonRecord.getElement().getType() + " ");

            for (RenderObject renderObject : renderObjectList) {
                for (Row row : renderObject.getRows()) {

                    for (Column column : row.getColumns()) {

                        for (Element elements : column.getElements()) {
                            if (elements.getId() == radioButtonRecord.getElement().getId()) {

                                switch (elements.getType().toUpperCase().trim()) {
                                    case "RADIO":
                                        Log.d("Radio button ", "radio Button");
                                        // Integer.valueOf throws NumberFormatException when a
                                        // radio, checkbox or submit record holds a non-numeric
                                        // value.
                                        elements.setChecked(Integer.valueOf(radioButtonRecord.getValue()));
                                        break;
                                    case "CHECKBOX":
                                        elements.setChecked(Integer.valueOf(radioButtonRecord.getValue()));
                                        break;
                                    case "TEXTAREA":
                                        // Text areas take the record's value unchanged.
                                        elements.setValue(radioButtonRecord.getValue());
                                        break;
                                    case "SUBMIT":
                                        elements.setChecked(Integer.valueOf(radioButtonRecord.getValue()));
                                        break;
                                    default:
                                        Log.e("RenderEngineUtil", elements.getType() + " not in the case");
                                }

                            }
                        }
                    }
                }
            }
        }



        return renderObjectList;
    }

    /**
     * Matches case-insensitively but without trimming, unlike updatedObject: "sql" matches "SQL"
     * but " SQL" does not. Returns an empty list when nothing matches.
     */
    static List<Element> findElementByType(String elementType, List<RenderObject> renderObjectList) {

        List<Element> specificElementTypeList = new ArrayList<>();

        for (RenderObject renderObject : renderObjectList) {
            for (Row row : renderObject.getRows()) {
                for (Column column : row.getColumns()) {
                    for (Element elements : column.getElements()) {
                        if(elements.getType().equalsIgnoreCase(elementType)){
                            specificElementTypeList.add(elements);
                        }
                    }
                }
            }
        }
        return specificElementTypeList;
    }
}
