/*
 * Holds the demo page's content as plain beans with no logic. A DemoData has three sections:
 * videos, webinars and exhibitor chats. Each section pairs a title with a list, and the chat
 * section nests a list of chat slots under each company. Nothing here fetches, checks or orders
 * the data. Whoever builds it sets each section and list, and any field never set stays null, or 0
 * for numbers.
 */
package com.jalralor.showcase.demo.webinar;

import java.util.List;

/**
 * The demo page's content: a section of videos, one of webinars and one of exhibitor chats.
 */
public class DemoData {

    /**
     * Each section is null until its setter runs. The getters hand back the stored reference, so
     * code holding a returned object or list sees later changes made through it.
     */
    private VideoCollection videoCollection;
    private WebinarCollection webinarCollection;
    private ChatCollection chatCollection;

    public VideoCollection getVideoCollection() {
        return videoCollection;
    }

    public void setVideoCollection(VideoCollection videoCollection) {
        this.videoCollection = videoCollection;
    }

    public WebinarCollection getWebinarCollection() {
        return webinarCollection;
    }

    public void setWebinarCollection(WebinarCollection webinarCollection) {
        this.webinarCollection = webinarCollection;
    }

    public ChatCollection getChatCollection() {
        return chatCollection;
    }

    public void setChatCollection(ChatCollection chatCollection) {
        this.chatCollection = chatCollection;
    }

    /**
     * The video section: a title plus the videos in the order the list holds them.
     */
    public static class VideoCollection {

        private String sectionTitle;
        /**
         * Stored as given. It is null until set, and an empty list is kept as is.
         */
        private List<Video> videoList;

        public String getSectionTitle() {
            return sectionTitle;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public List<Video> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<Video> videoList) {
            this.videoList = videoList;
        }

        /**
         * One video card. Its length is the free-form duration text, unlike webinars, which carry
         * numeric start and end times.
         */
        public static class Video {

            private String companyName;
            private String videoName;
            private String videoDescription;
            private String videoUrl;
            private String imageUrl;
            /**
             * Kept as a String exactly as supplied. Nothing here parses or formats it.
             */
            private String duration;
            /**
             * A primitive, so a video whose count was never set reports 0 rather than null.
             */
            private int viewCounts;

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getVideoName() {
                return videoName;
            }

            public void setVideoName(String videoName) {
                this.videoName = videoName;
            }

            public void setVideoDescription(String videoDescription) {
                this.videoDescription = videoDescription;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public int getViewCounts() {
                return viewCounts;
            }

            public void setViewCounts(int viewCounts) {
                this.viewCounts = viewCounts;
            }
        }
    }

    /**
     * The webinar section. It has the same shape as the video section, but each entry is timed by
     * a start and an end instead of a duration.
     */
    public static class WebinarCollection {

        private String sectionTitle;
        private List<Webinar> webinarList;

        public String getSectionTitle() {
            return sectionTitle;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public List<Webinar> getWebinarList() {
            return webinarList;
        }

        public void setWebinarList(List<Webinar> webinarList) {
            this.webinarList = webinarList;
        }

        /**
         * One webinar card. Its company, name, links and view count mirror Video.
         */
        public static class Webinar {

            private String companyName;
            private String videoName;
            private String videoDescription;
            private String videoUrl;
            private String imageUrl;
            /**
             * Both times are stored exactly as set. Nothing here checks that endTime is after
             * startTime, and both default to 0.
             */
            private long startTime;
            private long endTime;
            /**
             * Defaults to 0 when never set, the same as Video.viewCounts.
             */
            private int viewCounts;

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getVideoName() {
                return videoName;
            }

            public void setVideoName(String videoName) {
                this.videoName = videoName;
            }

            public void setVideoDescription(String videoDescription) {
                this.videoDescription = videoDescription;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public int getViewCounts() {
                return viewCounts;
            }

            public void setViewCounts(int viewCounts) {
                this.viewCounts = viewCounts;
            }
        }
    }

    /**
     * The chat section. Its chats are grouped by company, not listed flat: each Company carries
     * its own list.
     */
    public static class ChatCollection {

        private String sectionTitle;
        /**
         * The companies in list order. It is null until setCompanyList runs.
         */
        private List<Company> companyList;

        public String getSectionTitle() {
            return sectionTitle;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public List<Company> getCompanyList() {
            return companyList;
        }

        public void setCompanyList(List<Company> companyList) {
            this.companyList = companyList;
        }

        /**
         * One exhibitor in the chat section: its name and the chat slots it offers.
         */
        public static class Company {

            private String name;
            private List<Chat> chatList;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setChatList(List<Chat> chatList) {
                this.chatList = chatList;
            }

            /**
             * One chat slot, bounded by two long values. Both default to 0 and are stored exactly
             * as set, with no ordering check.
             */
            public static class Chat {

                private long start;
                private long end;

                public void setStart(long start) {
                    this.start = start;
                }

                public void setEnd(long end) {
                    this.end = end;
                }
            }
        }
    }
}
