/*
 * Opt status codes; the default has the same value as opted in.
 */
package com.jalralor.showcase.ui1.planner;

public class OptStatus {
    public static final int OPT_IN_DEFAULT = 1;
    public static final int OPTED_OUT = 0;
    public static final int OPTED_IN  = 1;
}
