/*
 * Gson mapping for the remote document describing a rebranded app: its name, raw create and update
 * timestamp strings, and a Fields object of per-key holders, each carrying one typed value. Fields
 * covers login mode, run state, update and status messages, contact and developer text, a menu ad,
 * the main subscription expiry and a list of portals. A key missing from the JSON leaves its
 * holder null, while a holder without its value gives null strings and false booleans.
 */
package com.evrevan.player.rebrands.models.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RebrandedAppInfoModel {
    @SerializedName("name")
    public String name;

    @SerializedName("fields")
    public Fields fields;

    @SerializedName("createTime")
    public String createTime;

    @SerializedName("updateTime")
    public String updateTime;

    public static class Fields {
        @SerializedName("is_active_code_login")
        public Is_active_code_login is_active_code_login;

        @SerializedName("portals")
        public Portals portals;

        @SerializedName("run_status")
        public Run_status run_status;

        @SerializedName("update_link")
        public Update_link update_link;

        @SerializedName("update_message")
        public Update_message update_message;

        @SerializedName("developer_info")
        public Developer_info developer_info;

        @SerializedName("show_contact_info")
        public Show_contact_info show_contact_info;

        @SerializedName("active_code_api_field")
        public Active_code_api_field active_code_api_field;

        @SerializedName("version_code")
        public Version_code version_code;

        @SerializedName("menu_text_ad")
        public Menu_text_ad menu_text_ad;

        @SerializedName("main_subscription_expire_time")
        public Main_subscription_expire_time main_subscription_expire_time;

        @SerializedName("status_message")
        public Status_message status_message;

        @SerializedName("force_update")
        public Force_update force_update;
    }

    public static class Is_active_code_login {
        @SerializedName("booleanValue")
        public boolean booleanValue;
    }

    /**
     * The portal list is nested three levels deep as portals.arrayValue.values, and each element
     * is a holder whose stringValue is one portal entry. values is null when the array object has
     * no values key, and an empty list when that key holds [].
     */
    public static class Portals {
        @SerializedName("arrayValue")
        public ArrayValue arrayValue;
    }

    public static class Run_status {
        @SerializedName("booleanValue")
        public boolean booleanValue;
    }

    public static class Update_link {
        @SerializedName("stringValue")
        public String stringValue;
    }

    public static class Update_message {
        @SerializedName("stringValue")
        public String stringValue;
    }

    public static class Developer_info {
        @SerializedName("stringValue")
        public String stringValue;
    }

    public static class Show_contact_info {
        @SerializedName("booleanValue")
        public boolean booleanValue;
    }

    public static class Active_code_api_field {
        @SerializedName("stringValue")
        public String stringValue;
    }

    /**
     * The version code arrives as a string and must be parsed before any numeric comparison.
     */
    public static class Version_code {
        @SerializedName("integerValue")
        public String integerValue;
    }

    public static class Menu_text_ad {
        @SerializedName("stringValue")
        public String stringValue;
    }

    /**
     * The expiry stays as the raw string; no date parsing happens in this model.
     */
    public static class Main_subscription_expire_time {
        @SerializedName("stringValue")
        public String stringValue;
    }

    public static class Status_message {
        @SerializedName("stringValue")
        public String stringValue;
    }

    public static class Force_update {
        @SerializedName("booleanValue")
        public boolean booleanValue;
    }

    public static class ArrayValue {
        @SerializedName("values")
        public List<RebrandedAppInfoModel.Values> values;
    }

    /**
     * One array element; only its stringValue is read.
     */
    public static class Values {
        @SerializedName("stringValue")
        public String stringValue;
    }
}
