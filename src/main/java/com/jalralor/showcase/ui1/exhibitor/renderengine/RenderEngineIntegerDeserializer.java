/*
 * Reads each JSON Integer value as a string and parses it, returning 0 for anything that does not
 * parse: 12 and "12" both give 12, while "12.5" or "" give 0.
 */
package com.jalralor.showcase.ui1.exhibitor.renderengine;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class RenderEngineIntegerDeserializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type type,
                               JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        String num = json.getAsString();
        try {
            return Integer.parseInt(num);
        }catch (Exception e){
            return 0;
        }

    }
}
