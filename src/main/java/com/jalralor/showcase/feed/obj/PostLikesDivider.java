/*
 * Feed object whose constructor runs RootObject's setup, then sets objectId to 987.
 */
package com.jalralor.showcase.feed.obj;

import com.jalralor.showcase.obj.root.RootObject;

public class PostLikesDivider extends RootObject {
    public PostLikesDivider(){
        super();
        this.objectId = 987;
    }
}
