/*
 * An Attendee that also carries its company's key id, set either through the constructor or the
 * setter; the no-argument constructor leaves it null.
 */
package com.jalralor.showcase.obj;

public class BoothStaff extends Attendee {

    String companyKeyId;

    public BoothStaff() {
    }

    public BoothStaff(String companyKeyId) {
        this.companyKeyId = companyKeyId;
    }

    public String getCompanyKeyId() {
        return companyKeyId;
    }

    public void setCompanyKeyId(String companyKeyId) {
        this.companyKeyId = companyKeyId;
    }
}
