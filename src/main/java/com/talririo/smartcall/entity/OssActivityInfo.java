/*
 * Holds a server reply about one promotional activity: a status code and message, the activity's
 * settings in table, and display strings in data. isValidate decides from table alone whether the
 * activity is running right now. getActivityDetailsFullUrl turns the table's page address into a
 * link that carries the token from Oss, the app language, the activity id and its time window.
 * Neither helper reads data. A missing table makes both helpers fall back rather than throw:
 * isValidate returns false and the link is an empty string.
 */
package com.talririo.smartcall.entity;

import android.text.TextUtils;

import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.LanguageUtils;

public class OssActivityInfo {

    /**
     * ret and msg are stored as received; nothing in this class inspects ret before the helpers
     * use table.
     */
    private int ret;
    private String msg;
    /**
     * Can be null when the reply carries no activity; both helpers check for that before reading
     * it.
     */
    private TableBean table;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public TableBean getTable() {
        return table;
    }

    public void setTable(TableBean table) {
        this.table = table;
    }

    /**
     * True only when table exists, activity_status is exactly 1, and the current time in seconds
     * lies strictly between begin_time and end_time. Because of that, the table times must be
     * seconds since the epoch, not milliseconds. Example: begin 1000, end 2000, status 1: a call
     * at 1500 s returns true, a call at exactly 2000 s returns false, and status 0 returns false
     * at any time.
     */
    public boolean isValidate() {
        return getTable() != null && System.currentTimeMillis() / 1000 > getTable().getBegin_time()
                && System.currentTimeMillis() / 1000 < getTable().getEnd_time() && getTable().getActivity_status() == 1;
    }

    /**
     * Returns "" when there is no table or no page address, so callers can test the result with
     * TextUtils.isEmpty. Otherwise "?" is always appended to the page address, followed by six
     * parameters in a fixed order. Example: page P, token T, language L, id A, begin 1000, end
     * 2000 gives "P?token=T&lang=L&nav=false&id=A&start=1000&end=2000".
     */
    public String getActivityDetailsFullUrl() {
        if (getTable() == null || TextUtils.isEmpty(getTable().getWeb_page_url()))
            return "";
        return new StringBuilder(getTable().getWeb_page_url())
                .append("?token=").append(Oss.get().cloudToken.token)
                .append("&lang=").append(LanguageUtils.getLanguageForOss())
                .append("&nav=false")
                .append("&id=").append(getTable().getActivity_id())
                .append("&start=").append(getTable().getBegin_time())
                .append("&end=").append(getTable().getEnd_time()).toString();
    }

    /**
     * The activity's settings. Only activity_id, begin_time, end_time, activity_status and
     * web_page_url are read by the outer class's helpers; every other field is plain storage.
     */
    public static class TableBean {

        /**
         * Sent unchanged as the id parameter of the details link.
         */
        private String activity_id;
        private int quantity_count;
        private int quantity_status;
        private int discount;
        private int days;
        private int association_service;
        private long create_time;
        /**
         * begin_time and end_time are exclusive bounds, in seconds, for isValidate, and they are
         * also copied into the start and end link parameters.
         */
        private long begin_time;
        private long end_time;
        /**
         * Only the value 1 counts as running in isValidate; any other value makes the activity
         * invalid whatever the time.
         */
        private int activity_status;
        private String activity_name;
        private int activity_number;
        private String content;
        private String banner_url;
        private String language_url;
        /**
         * Base address of the details link; null or empty makes getActivityDetailsFullUrl return
         * "".
         */
        private String web_page_url;

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public int getActivity_status() {
            return activity_status;
        }

        public void setActivity_status(int activity_status) {
            this.activity_status = activity_status;
        }

        public long getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(long begin_time) {
            this.begin_time = begin_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getAssociation_service() {
            return association_service;
        }

        public void setAssociation_service(int association_service) {
            this.association_service = association_service;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public int getQuantity_status() {
            return quantity_status;
        }

        public void setQuantity_status(int quantity_status) {
            this.quantity_status = quantity_status;
        }

        public int getQuantity_count() {
            return quantity_count;
        }

        public void setQuantity_count(int quantity_count) {
            this.quantity_count = quantity_count;
        }

        public int getActivity_number() {
            return activity_number;
        }

        public void setActivity_number(int activity_number) {
            this.activity_number = activity_number;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBanner_url() {
            return banner_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }

        public String getLanguage_url() {
            return language_url;
        }

        public void setLanguage_url(String language_url) {
            this.language_url = language_url;
        }

        public String getWeb_page_url() {
            return web_page_url;
        }

        public void setWeb_page_url(String web_page_url) {
            this.web_page_url = web_page_url;
        }
    }

    /**
     * Display strings for the activity screens, kept only through getters and setters; the outer
     * class's helpers never read them.
     */
    public static class DataBean {

        private String no_activity;
        private String activity;
        private String activity_time;
        private String event_details;
        private String cloud_banner_discount;
        private String cloud_banner_desc;
        private String new_listing;
        private String activity_details;
        private String activity_name;
        private String new_product_yuntai;
        private String new_product_battery;
        private String id;
        private String opening_button;

        public String getNo_activity() {
            return no_activity;
        }

        public void setNo_activity(String no_activity) {
            this.no_activity = no_activity;
        }

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public String getActivity_time() {
            return activity_time;
        }

        public void setActivity_time(String activity_time) {
            this.activity_time = activity_time;
        }

        public String getEvent_details() {
            return event_details;
        }

        public void setEvent_details(String event_details) {
            this.event_details = event_details;
        }

        public String getCloud_banner_discount() {
            return cloud_banner_discount;
        }

        public void setCloud_banner_discount(String cloud_banner_discount) {
            this.cloud_banner_discount = cloud_banner_discount;
        }

        public String getCloud_banner_desc() {
            return cloud_banner_desc;
        }

        public void setCloud_banner_desc(String cloud_banner_desc) {
            this.cloud_banner_desc = cloud_banner_desc;
        }

        public String getNew_listing() {
            return new_listing;
        }

        public void setNew_listing(String new_listing) {
            this.new_listing = new_listing;
        }

        public String getActivity_details() {
            return activity_details;
        }

        public void setActivity_details(String activity_details) {
            this.activity_details = activity_details;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public String getNew_product_yuntai() {
            return new_product_yuntai;
        }

        public void setNew_product_yuntai(String new_product_yuntai) {
            this.new_product_yuntai = new_product_yuntai;
        }

        public String getNew_product_battery() {
            return new_product_battery;
        }

        public void setNew_product_battery(String new_product_battery) {
            this.new_product_battery = new_product_battery;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOpening_button() {
            return opening_button;
        }

        public void setOpening_button(String opening_button) {
            this.opening_button = opening_button;
        }
    }
}
