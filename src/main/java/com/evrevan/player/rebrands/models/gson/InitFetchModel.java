/*
 * Gson mapping for a fetched configuration document: a name, create and update timestamps as raw
 * strings, and a Fields object whose entries are each wrapped in a small holder carrying one typed
 * value. Callers read a setting through two hops, such as fields.force_update.booleanValue or
 * fields.version_code.integerValue. A key absent from the JSON leaves its holder null, so each hop
 * needs a null check. A holder present without its value yields null for strings and false for
 * booleans.
 */
package com.evrevan.player.rebrands.models.gson;

import com.google.gson.annotations.SerializedName;

public class InitFetchModel {
    @SerializedName("name")
    public String name;

    @SerializedName("fields")
    public InitFetchModel.Fields fields;

    @SerializedName("createTime")
    public String createTime;

    @SerializedName("updateTime")
    public String updateTime;

    public static class Fields {
        @SerializedName("show_notification")
        public Show_notification show_notification;

        @SerializedName("update_link")
        public Update_link update_link;

        @SerializedName("notification_description")
        public Notification_description notification_description;

        @SerializedName("notification_code")
        public Notification_code notification_code;

        @SerializedName("notification_title")
        public Notification_title notification_title;

        @SerializedName("version_code")
        public Version_code version_code;

        @SerializedName("force_update")
        public Force_update force_update;

        @SerializedName("update_message")
        public Update_message update_message;
    }

    public static class Update_link {
        @SerializedName("stringValue")
        public String stringValue;
    }

    public static class Notification_description {
        @SerializedName("stringValue")
        public String stringValue;
    }

    /**
     * Integer values are kept as strings, so callers must parse them; Gson's String handling
     * accepts either a quoted string or a bare JSON number here.
     */
    public static class Notification_code {
        @SerializedName("integerValue")
        public String integerValue;
    }

    public static class Notification_title {
        @SerializedName("stringValue")
        public String stringValue;
    }

    public static class Force_update {
        @SerializedName("booleanValue")
        public boolean booleanValue;
    }

    public static class Show_notification {
        @SerializedName("booleanValue")
        public boolean booleanValue;
    }

    public static class Update_message {
        @SerializedName("stringValue")
        public String stringValue;
    }

    public static class Version_code {
        @SerializedName("integerValue")
        public String integerValue;
    }
}
