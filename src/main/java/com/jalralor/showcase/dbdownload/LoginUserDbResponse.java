/*
 * A response type that adds only an empty constructor to AsyncRespond.
 */
package com.jalralor.showcase.dbdownload;

public class LoginUserDbResponse extends AsyncRespond {

    public LoginUserDbResponse() {
    }
}
