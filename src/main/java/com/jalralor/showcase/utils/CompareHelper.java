/*
 * Comparators for sorting people and exhibitors. Names are compared ignoring case, with the other
 * name part breaking ties. The company comparators treat a null object or name as the empty
 * string. The booth comparator orders numeric booths by value, ahead of text booths.
 */
package com.jalralor.showcase.utils;

import android.text.TextUtils;

import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.IndividualObject;

import java.util.Comparator;

public class CompareHelper {
    /**
     * Orders by first name, and by last name when first names are equal ignoring case. Both names
     * must be non-null.
     */
    public static class FirstNameCompare implements Comparator<IndividualObject> {
        @Override
        public int compare(IndividualObject obj1, IndividualObject obj2) {
            int comparedValue = obj1.getFirstName().compareToIgnoreCase(obj2.getFirstName());
            if (comparedValue != 0) {
                return comparedValue;
            } else {
                return obj1.getLastName().compareToIgnoreCase(obj2.getLastName());
            }
        }
    }

    /**
     * Orders by last name first, with first name as the tie-breaker. Both names must be non-null.
     */
    public static class LastNameCompare implements Comparator<IndividualObject> {
        @Override
        public int compare(IndividualObject obj1, IndividualObject obj2) {
            int comparedValue = obj1.getLastName().compareToIgnoreCase(obj2.getLastName());
            if (comparedValue != 0) {
                return comparedValue;
            } else {
                return obj1.getFirstName().compareToIgnoreCase(obj2.getFirstName());
            }
        }
    }

    public static class PersonCompanyNameCompare implements Comparator<IndividualObject> {
        @Override
        public int compare(IndividualObject obj1, IndividualObject obj2) {
            // Defaulting to "" means a null entry or null name sorts before every non-empty
            // company name instead of throwing.
            String companyName1 = "";
            String companyName2 = "";

            if (obj1 != null && obj1.getCompanyName() != null) {
                companyName1 = obj1.getCompanyName();
            }
            if (obj2 != null && obj2.getCompanyName() != null) {
                companyName2 = obj2.getCompanyName();
            }
            return companyName1.compareToIgnoreCase(companyName2);
        }
    }

    /**
     * Uses the same null handling as the person comparator, applied to the exhibitor's name.
     */
    public static class CompanyNameCompare implements Comparator<Exhibitor> {
        @Override
        public int compare(Exhibitor exhibitor1, Exhibitor exhibitor2) {
            String companyName1 = "";
            String companyName2 = "";
            if (exhibitor1 != null && exhibitor1.getName() != null) {
                companyName1 = exhibitor1.getName();
            }
            if (exhibitor2 != null && exhibitor2.getName() != null) {
                companyName2 = exhibitor2.getName();
            }
            return companyName1.compareToIgnoreCase(companyName2);
        }
    }

    /**
     * Sorts in three tiers: numeric booths by value, then text booths with filled ones before
     * empty ones, then a case-insensitive text compare. For example, "9" and "10" are both numeric
     * and compare as 9 < 10, whereas a string compare would put "10" first.
     */
    public static class BoothNumberCompare implements Comparator<Exhibitor> {
        @Override
        public int compare(Exhibitor exhibitor1, Exhibitor exhibitor2) {
            if (exhibitor1.isBoothNumberOnly() && exhibitor2.isBoothNumberOnly()) {
                // Relies on isBoothNumberOnly meaning the booth text parses as an int; otherwise
                // parseInt throws out of the comparator.
                int int1 = Integer.parseInt(exhibitor1.getBooth());
                int int2 = Integer.parseInt(exhibitor2.getBooth());
                if (int1 < int2) {
                    return -1;
                } else if (int1 > int2) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (!exhibitor1.isBoothNumberOnly() && !exhibitor2.isBoothNumberOnly()) {
                // A filled booth comes before an empty or null one.
                if (!TextUtils.isEmpty(exhibitor1.getBooth()) && TextUtils.isEmpty(exhibitor2.getBooth())) {
                    return -1;
                } else if (TextUtils.isEmpty(exhibitor1.getBooth()) && !TextUtils.isEmpty(exhibitor2.getBooth())) {
                    return 1;
                } else {
                    return exhibitor1.getBooth().compareToIgnoreCase(exhibitor2.getBooth());
                }
            } else if (exhibitor1.isBoothNumberOnly() && !exhibitor2.isBoothNumberOnly()) {
                // In a mixed pair the numeric booth comes first, and the final else mirrors this.
                return -1;
            } else {
                return 1;
            }
        }
    }
}
