package com.talririo.smartcall.utils;

import com.talririo.smartcall.oss.CloudVideo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a cloud play list (m3u8). Each segment is "#EXTINF:<seconds>," followed by its URI
 * (relative to the list's prefix). The segment's start time is the number in the URI's file name
 * ("1600000000.ts": seconds, or milliseconds when it has 13 digits); a name without a number
 * starts where the previous segment ended. begin is in ms, duration in seconds.
 */
public class ResolveM3u8Utils {

    private static final Pattern NAME_TIME = Pattern.compile("(\\d{10,13})(?=[^/\\d]*$)");

    public static ArrayList<CloudVideo> parseM3U8String(String content) {
        ArrayList<CloudVideo> list = new ArrayList<>();
        double duration = -1;
        long next = 0;
        for (String raw : content.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                if (comma >= 0) {
                    value = value.substring(0, comma);
                }
                try {
                    duration = Double.parseDouble(value.trim());
                } catch (NumberFormatException e) {
                    duration = 0;
                }
            } else if (!line.startsWith("#") && duration >= 0) {
                long begin = next;
                Matcher m = NAME_TIME.matcher(line.split("\\?")[0]);
                if (m.find()) {
                    begin = Long.parseLong(m.group(1));
                    if (m.group(1).length() < 13) {
                        begin *= 1000;
                    }
                }
                list.add(new CloudVideo(begin, duration, line));
                next = begin + (long) (duration * 1000);
                duration = -1;
            }
        }
        return list;
    }
}
