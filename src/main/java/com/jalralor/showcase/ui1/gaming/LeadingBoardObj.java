/*
 * Data holders for a leaderboard result. The outer object holds a list of Leader entries, a
 * success flag and the total possible points. Each Leader holds an id, a rank, its total points, a
 * list of User records, a percent score and a header flag. There is no logic beyond getters and
 * setters, and the fields keep their names as written.
 */
package com.jalralor.showcase.ui1.gaming;

import java.util.List;

public class LeadingBoardObj {
    /**
     * This list is read and written through getLeaders and setLeaders rather than accessors named
     * after the field.
     */
    List<Leader> Data;
    boolean Success;
    int total_possible_points;

    public List<Leader> getLeaders() {
        return Data;
    }

    public void setLeaders(List<Leader> Data) {
        this.Data = Data;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public int getTotal_possible_points() {
        return total_possible_points;
    }

    public void setTotal_possible_points(int total_possible_points) {
        this.total_possible_points = total_possible_points;
    }

    /**
     * badge_id is what the leaderboard row compares with the stored badge to pick out the device
     * user's own entry.
     */
    public static class User {
        String badge_id, full_name, profile_photo;

        public String getBadge_id() {
            return badge_id;
        }

        public void setBadge_id(String badge_id) {
            this.badge_id = badge_id;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getProfile_photo() {
            return profile_photo;
        }

        public void setProfile_photo(String profile_photo) {
            this.profile_photo = profile_photo;
        }
    }

    public static class Leader {
        String _id;
        int rank;
        double total_points;
        /**
         * The row view shows only the first element and treats a null or empty list as having no
         * user.
         */
        List<User> user;
        /**
         * percentScore defaults to 0, which gives an empty bar, and it is used directly as the
         * fill bar's layout weight.
         */
        private float percentScore = 0;

        boolean header = false;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public double getTotal_points() {
            return total_points;
        }

        public void setTotal_points(double total_points) {
            this.total_points = total_points;
        }

        public List<User> getUser() {
            return user;
        }

        public void setUser(List<User> user) {
            this.user = user;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        public float getPercentScore() {
            return percentScore;
        }

        public void setPercentScore(float percentScore) {
            this.percentScore = percentScore;
        }
    }

}
