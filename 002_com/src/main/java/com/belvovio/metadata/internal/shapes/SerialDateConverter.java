/*
 * Converts spreadsheet serial day numbers to CalendarDate values and back, for both the 1900 and
 * 1904 date systems. Dates before the chosen epoch or after CalendarDate.MAX_VALUE come back as
 * -1.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.DateFormatter;

class SerialDateConverter
{
    public static CalendarDate toDateTime(double serial, boolean date1904)
    {
        if (serial > 2958466.0)
            return CalendarDate.MAX_VALUE;
        if (date1904)
            serial += 1462.0;
        // Small serials are moved up by one day, so 10 becomes 11 before fromOADate.
        if (serial < 60.0)
            serial += 1.0;
        return CalendarDate.fromOADate(serial);
    }

    public static double toSerial(CalendarDate date, boolean date1904)
    {
        if (date1904)
        {
            double value = DateFormatter.subtract(date, DateEpochs.EPOCH_1904).getTotalDays();
            return value < 0.0 ? -1.0 :  value;
        }
        
        if (DateFormatter.subtract(CalendarDate.MAX_VALUE, date).getTotalDays() < 0.0)
            return -1.0;
        // Dates on or after LEAP_YEAR_CUTOFF count from a different epoch than earlier dates.
        double value = (DateFormatter.subtract(date, DateEpochs.LEAP_YEAR_CUTOFF).getTotalDays() >= 0.0 ? DateFormatter.subtract(date, DateEpochs.EPOCH_AFTER_CUTOFF) : DateFormatter.subtract(date, DateEpochs.EPOCH_BEFORE_CUTOFF)).getTotalDays();
        return value < 0.0 ? -1.0 : value;
    }
}
