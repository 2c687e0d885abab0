/*
 * One entry of R.xml.timezones: <timezone id="Java id" zone="value for the device">name</timezone>.
 */
package com.talririo.smartcall.entity;

import android.content.res.XmlResourceParser;

import com.talririo.publicApi.DswLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Each entry is built only by parseXml, which writes the private fields directly, so instances
 * carry no setters for the three texts; isChecked can be set but is not read anywhere in this
 * class.
 */
public class TimeZoneBean implements Serializable {
    private String timezoneid;
    private String timezone;
    private String timezonename;
    private boolean isChecked;

    public String getTimezoneid() {
        return timezoneid;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTimezonename() {
        return timezonename;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Reads every timezone element, in document order.
     */
    public static List<TimeZoneBean> parseXml(XmlResourceParser parser) {
        // This list is returned even when parsing stops on an exception, and it then holds only
        // the entries finished before the failure.
        List<TimeZoneBean> list = new ArrayList<>();
        try {
            // bean is the entry being built, and it is null between timezone elements, so TEXT and
            // END_TAG events outside such an element are ignored.
            TimeZoneBean bean = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "timezone".equals(parser.getName())) {
                    bean = new TimeZoneBean();
                    // Attributes are read by position, not by name: the first attribute becomes
                    // the id and the second the zone value, so their order in the XML matters.
                    bean.timezoneid = parser.getAttributeValue(0);
                    bean.timezone = parser.getAttributeValue(1);
                } else if (event == XmlPullParser.TEXT && bean != null) {
                    // Each TEXT event overwrites the name, so the last text seen before the
                    // closing tag is kept.
                    bean.timezonename = parser.getText();
                } else if (event == XmlPullParser.END_TAG && bean != null) {
                    // The first END_TAG after a timezone start completes the entry; a nested
                    // element inside timezone would close it early.
                    list.add(bean);
                    bean = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Errors are only logged, never rethrown, so callers get a possibly partial list
            // instead of an exception.
            DswLog.ex(e.toString());
        } finally {
            // The parser is closed on every path, so it cannot be reused after this call.
            parser.close();
        }
        return list;
    }
}
