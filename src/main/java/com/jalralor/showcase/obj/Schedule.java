/*
 * A SessionObject subclass that adds nothing and has only the implicit constructor.
 */
package com.jalralor.showcase.obj;

public class Schedule extends SessionObject {
}
