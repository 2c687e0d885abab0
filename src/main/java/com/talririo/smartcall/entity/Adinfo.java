/*
 * Holds a response with a count, a result code and a list of AdBean items, each describing a
 * picture URL, a link URL, timing values and selection flags. Both classes only store and return
 * values through getters and setters, with no checks of any kind. Nothing keeps num equal to the
 * list's size, and the list stays null until it is set.
 */
package com.talririo.smartcall.entity;

import java.util.List;

public class Adinfo {
    /**
     * Stored as given; nothing ties it to the size of list.
     */
    private int num;
    private int ret;
    /**
     * Null until setList is called; getList hands back that same list object, not a copy.
     */
    private List<AdBean> list;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public List<AdBean> getList() {
        return list;
    }

    public void setList(List<AdBean> list) {
        this.list = list;
    }

    /**
     * Static nested class, so an item can be built without an Adinfo; the capitalised field names
     * are kept as they stand.
     */
    public static class AdBean {
        private String Id;
        private String CompanyVid;
        private String Version;
        /**
         * LanguageType, Enable, Time and Os are plain ints, and no allowed range is enforced here.
         */
        private int LanguageType;
        private int Enable;
        private int Time;
        private long EndTime;
        private String PicUrl;
        private String PicHrefUrl;
        private int Os;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getCompanyVid() {
            return CompanyVid;
        }

        public void setCompanyVid(String CompanyVid) {
            this.CompanyVid = CompanyVid;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public int getLanguageType() {
            return LanguageType;
        }

        public void setLanguageType(int LanguageType) {
            this.LanguageType = LanguageType;
        }

        public int getEnable() {
            return Enable;
        }

        public void setEnable(int Enable) {
            this.Enable = Enable;
        }

        public int getTime() {
            return Time;
        }

        public void setTime(int Time) {
            this.Time = Time;
        }

        public long getEndTime() {
            return EndTime;
        }

        public void setEndTime(long EndTime) {
            this.EndTime = EndTime;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public void setPicUrl(String PicUrl) {
            this.PicUrl = PicUrl;
        }

        public String getPicHrefUrl() {
            return PicHrefUrl;
        }

        public void setPicHrefUrl(String PicHrefUrl) {
            this.PicHrefUrl = PicHrefUrl;
        }

        public int getOs() {
            return Os;
        }

        public void setOs(int Os) {
            this.Os = Os;
        }
    }
}
