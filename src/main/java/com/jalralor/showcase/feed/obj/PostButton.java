/*
 * Feed object whose constructor runs RootObject's setup, then sets objectId to 983.
 */
package com.jalralor.showcase.feed.obj;

import com.jalralor.showcase.obj.root.RootObject;

public class PostButton extends RootObject {
    public PostButton(){
        super();
        this.objectId = 983;
    }
}
