/*
 * Gathers the encodings, number format, calendar, region and comparison rules that one culture
 * context needs. The single constructor fills every field when the object is created, and the
 * class declares no getters or setters, so the values stay as they were set there.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.globalization.CalendarInfo;
import com.belvovio.metadata.internal.globalization.CompareInfo;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.globalization.RegionInfo;

/**
 * Contains information about culture-specific formatting and globalization rules.
 */
public class CultureSettings {
    private Encodings ansiEncoding;
    private Encodings oemEncoding;
    private NumberFormatInfo numberFormat;
    private CalendarInfo calendar;
    private RegionInfo region;
    private CompareInfo compareInfo;

    public CultureSettings() {
        this.ansiEncoding = Encodings.getAnsi();
        this.oemEncoding = Encodings.getOem();
        this.numberFormat = NumberFormatInfo.getReadOnlyCurrent();
        this.calendar = new CalendarInfo();
        // The region code is a fixed literal and is not derived from the current culture values
        // loaded above.
        this.region = new RegionInfo("US");
        this.compareInfo = new CompareInfo();
    }

}
