/*
 * Gson model for the per-user gaming details reply. It holds a success flag, a rank, the maximum
 * possible points and a list of achievements. Each achievement has an id, its total points and the
 * activities that earned them. Gson matches JSON keys to these field names exactly, so renaming a
 * field such as Data or _id breaks parsing, while the getters and setters only wrap the public
 * fields.
 */
package com.jalralor.showcase.ui1.gaming;

import java.util.List;

public class IndividualAchievement {

    public boolean Success;
    /**
     * Holds the reply's "Data" array and is exposed through getAchievements and setAchievements.
     */
    public List<Achievement> Data;
    public int rank;
    public int total_possible_points;

    public List<Achievement> getAchievements() {
        return Data;
    }

    public void setAchievements(List<Achievement> achievements) {
        this.Data = achievements;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTotal_possible_points() {
        return total_possible_points;
    }

    public void setTotal_possible_points(int total_points) {
        this.total_possible_points = total_points;
    }

    public static class Achievement {
        public String _id;
        /**
         * Filled from the "activity" key in the reply and exposed through getAchievementInfo.
         */
        public List<AchievementInfo> activity;
        public int total_points;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public List<AchievementInfo> getAchievementInfo() {
            return activity;
        }

        public void setAchievementInfo(List<AchievementInfo> achievementInfo) {
            this.activity = achievementInfo;
        }

        public int getTotal_points() {
            return total_points;
        }

        public void setTotal_points(int total_points) {
            this.total_points = total_points;
        }
    }

    /**
     * One earning activity inside an achievement; the subType field must match the camelCase key
     * in the reply.
     */
    public static class AchievementInfo {
        public int allowance;
        public String key_id;
        public String name;
        public int points;
        public String subType;

        public int getAllowance() {
            return allowance;
        }

        public void setAllowance(int allowance) {
            this.allowance = allowance;
        }

        public String getKey_id() {
            return key_id;
        }

        public void setKey_id(String key_id) {
            this.key_id = key_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }
    }

}
