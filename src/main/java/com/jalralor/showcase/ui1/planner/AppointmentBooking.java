package com.jalralor.showcase.ui1.planner;

/**
 * An appointment of the user with an exhibitor (type 1) or an attendee (type 2), or a day header of an appointment
 * list. Dates are "yyyy-MM-dd HH:mm:ss"; confirmation 2 = pending, 3 = confirmed, -1 = rejected.
 */
public class AppointmentBooking {

    private final boolean isHeader;
    private String keyId;
    private String appointeeKey;
    private String plannerKey;
    private String startDate;
    private String endDate;
    private int confirmation;
    private int type;

    public AppointmentBooking() {
        this(false);
    }

    public AppointmentBooking(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public boolean getIsHeader() {
        return isHeader;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setAppointeeKey(String appointeeKey) {
        this.appointeeKey = appointeeKey;
    }

    public void setPlannerKey(String plannerKey) {
        this.plannerKey = plannerKey;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(int confirmation) {
        this.confirmation = confirmation;
    }

    public void setType(int type) {
        this.type = type;
    }

    // what kind of appointment this is, from its type
    public String getApptStatus() {
        switch (type) {
            case 1:
                return "Exhibitor Appointment";
            case 2:
                return "Attendee Appointment";
            default:
                return null;
        }
    }
}
