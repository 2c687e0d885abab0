/*
 * Cloud video clip with start time, length and URL; clips sort newest first.
 */
package com.talririo.smartcall.oss;

import androidx.annotation.NonNull;

public class CloudVideo implements Comparable<CloudVideo> {
    public long begin;
    public double duration;
    public String url;

    public CloudVideo() {
    }

    public CloudVideo(long begin, double duration, String url) {
        this.begin = begin;
        this.duration = duration;
        this.url = url;
    }

    @Override
    public int compareTo(@NonNull CloudVideo cloudVideo) {
        // Reverses natural order so later begin values sort first: with begins 5 and 10, the clip
        // at 5 compares as 1 and goes after the clip at 10.
        return this.begin < cloudVideo.begin ? 1 : (this.begin == cloudVideo.begin ? 0 : -1);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CloudVideo) {
            CloudVideo t = (CloudVideo) obj;
            // Equality uses begin and duration but not url, so two clips with the same timing and
            // different URLs are equal.
            return this.begin == t.begin && this.duration == t.duration;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit begin into an int as Long.hashCode does; clips that are equal share
        // begin, so they also share this hash.
        return (int) (begin ^ (begin >>> 32));
    }

    @Override
    public String toString() {
        return "CloudVideo{" +
                "begin=" + begin +
                ", duration=" + duration +
                ", url='" + url + '\'' +
                '}';
    }
}
