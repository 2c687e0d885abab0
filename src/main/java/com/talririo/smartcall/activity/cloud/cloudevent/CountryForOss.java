/*
 * ObjectBox entity pairing a cid string with a region number. id stays null until the first put,
 * when the store assigns it.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class CountryForOss {
    @Id
    Long id;

    public String cid;
    public Long region;

    public CountryForOss() {
    }

    public CountryForOss(String cid, int intRegion) {
        this.cid = cid;
        // The int argument is widened to the Long field, so any int value fits.
        this.region = (long) intRegion;
    }
}
