/*
 * Recursively deletes every plain file under a directory, or deletes a single file if given one.
 * Directories are not removed by this code, including the one passed in, so the tree of emptied
 * folders remains.
 */
package com.jalralor.showcase.utils;

import java.io.File;

public class DeleteHelper {
    public static void deleteDirectoryOfThis(File files){
        if (files.isDirectory()) {
            String[] children = files.list();
            for (String child : children) {
                File childFile = new File(files, child);
                if (childFile.isDirectory()) {
                    deleteDirectoryOfThis(childFile);
                } else {
                    childFile.delete();
                }
            }
        } else {
            files.delete();
        }
    }
}
