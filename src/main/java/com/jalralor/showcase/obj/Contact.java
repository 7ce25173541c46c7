/*
 * Plain contact record whose only logic is building a multi-line display text from the name, the
 * email and the phone.
 */
package com.jalralor.showcase.obj;

import android.text.TextUtils;

public class Contact {

    private String firstName;
    private String lastName;
    private String email;
    private String phone;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** "First Last", then the email and the phone, one a line; null when there is nothing to show. */
    public String getDisplayContact() {
        StringBuilder sb = new StringBuilder();
        // The inner trims plus the outer trim keep a missing half from leaving a stray space:
        // first "Ann " with a null last name gives "Ann".
        String name = ((firstName == null ? "" : firstName.trim()) + " " + (lastName == null ? "" : lastName.trim())).trim();
        for (String part : new String[]{name, email, phone}) {
            // A part that is empty or only spaces is skipped, and the newline goes only between
            // kept parts: name "", email "a@b", phone " " gives "a@b".
            if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(part.trim())) {
                if (sb.length() > 0) sb.append("\n");
                sb.append(part.trim());
            }
        }
        // Returns null rather than "" when no part was kept.
        return sb.length() > 0 ? sb.toString() : null;
    }
}
