/*
 * Holds the parts of a postal address and renders them as one string. getAddressDisplay picks
 * parts by flag and passes each through append, which skips blank parts and puts the separator
 * only between the parts it shows. join builds the combined city, state and zip piece the same
 * way.
 */
package com.jalralor.showcase.obj;

import android.text.TextUtils;

import com.jalralor.showcase.obj.root.RootObject;

public class Address extends RootObject {

    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zipCode;
    private String country;

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The address as text, one part a line when multiLine (else comma separated); the flags choose which parts
     * (street lines, "City, State Zip", country) are shown. "" when there is nothing to show.
     */
    public String getAddressDisplay(boolean multiLine, boolean street, boolean cityStateZip, boolean country) {
        StringBuilder sb = new StringBuilder();
        String separator = multiLine ? "\n" : ", ";
        if (street) {
            append(sb, address1, separator);
            append(sb, address2, separator);
        }
        if (cityStateZip) {
            // Example: city Springfield, state IL and an empty zip give IL, then "Springfield,
            // IL"; with only the zip set the piece is just the zip.
            String stateZip = join(state, zipCode, " ");
            append(sb, join(city, stateZip, ", "), separator);
        }
        if (country) {
            append(sb, this.country, separator);
        }
        return sb.toString();
    }

    private static String join(String first, String second, String separator) {
        // A null or empty first part yields the trimmed second part, or "" when that is null too.
        if (TextUtils.isEmpty(first)) return second == null ? "" : second.trim();
        if (TextUtils.isEmpty(second)) return first.trim();
        return first.trim() + separator + second.trim();
    }

    private static void append(StringBuilder sb, String part, String separator) {
        // Null, empty and whitespace-only parts add nothing, so no leading or doubled separators
        // appear.
        if (TextUtils.isEmpty(part) || TextUtils.isEmpty(part.trim())) return;
        if (sb.length() > 0) sb.append(separator);
        sb.append(part.trim());
    }
}
