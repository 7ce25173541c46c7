package com.jalralor.showcase.feed.obj;

/**
 * The content of a post: its text and optional picture (size is "width,height").
 */
public class Entity {

    public String message;
    public Media media;

    public static class Media {
        public String url;
        /**
         * Text such as "640,480", not numbers, so it has to be split on the comma.
         */
        public String size;
    }
}
