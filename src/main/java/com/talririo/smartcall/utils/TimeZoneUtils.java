/*
 * Maps time zone ids and zone strings to display names parsed from the timezones XML resource. The
 * list is parsed on first use and cached in a static field that every lookup shares, so each
 * lookup loads it first if needed. Lookups scan the list in order and return the first match. Name
 * lookups return the input unchanged when nothing matches.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.TimeZoneBean;

import java.util.ArrayList;

public class TimeZoneUtils {
    /**
     * Null until the first load, then reused for the life of the process.
     */
    private static ArrayList<TimeZoneBean> timeZoneBeans;
    public static ArrayList<TimeZoneBean> getTimeZoneBeans(Context context)
    {
        if(timeZoneBeans==null)timeZoneBeans= (ArrayList<TimeZoneBean>) TimeZoneBean.parseXml(context.getResources().getXml(R.xml.timezones));
        return timeZoneBeans;
    }
    public static TimeZoneBean getLocalTimeZoneByid(Context context,String timeZoneId)
    {
        if(timeZoneBeans==null)getTimeZoneBeans(context);
        // An empty id or an empty list gives null without scanning.
        if(TextUtils.isEmpty(timeZoneId)||timeZoneBeans.size()==0)return null;
        for(TimeZoneBean zoneBean:timeZoneBeans)
        {
            if(zoneBean.getTimezoneid().equals(timeZoneId))
            {
                return zoneBean;
            }
        }
        return null;
    }

    public static String getLocalTimeZoneName(Context context,String timeZoneId)
    {
        TimeZoneBean zoneBean=getLocalTimeZoneByid(context,timeZoneId);
        if(zoneBean!=null)return zoneBean.getTimezonename();
        // An unmatched id is returned as the name, so it is shown raw.
        return timeZoneId;
    }

    public static String getLocalTimeZoneNameByZone(Context context,String zone){
        if(timeZoneBeans==null)getTimeZoneBeans(context);
        if(TextUtils.isEmpty(zone)||timeZoneBeans.size()==0)return zone;
        TimeZoneBean timeZoneBean=null;
        for(TimeZoneBean value:timeZoneBeans)
            Log.e("AAAAA","getLocalTimeZoneNameByZone: "+value.getTimezonename()+","+value.getTimezone()+","+value.getTimezoneid());
        for(TimeZoneBean value:timeZoneBeans)
        {
            // Matches on the zone field, not the id; if several entries share a zone, the first in
            // resource order wins.
            if(value.getTimezone().equals(zone)){
                timeZoneBean=value;
                break;
            }
        }
        if(timeZoneBean!=null)
        {
            Log.e("AAAAA","getLocalTimeZoneNameByZone: "+zone+","+timeZoneBean.getTimezone()+","+timeZoneBean.getTimezonename());
            return timeZoneBean.getTimezonename();
        }
            return zone;
    }
}
