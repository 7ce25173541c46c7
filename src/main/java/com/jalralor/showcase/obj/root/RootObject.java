package com.jalralor.showcase.obj.root;

/** Base of the rows shown by zz.AmazingAdapter2; objectId is the row's view type. */
public class RootObject {

    /**
     * Public and without a setter, so it is assigned directly.
     */
    public int objectId;

    public int getObjectId() {
        return objectId;
    }
}
