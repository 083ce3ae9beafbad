/*
 * Turns cell text into a number by trying four readings in a fixed order, and the first one that
 * succeeds wins. It tries an invariant-culture double parse with style flag 167, then the same
 * parse with flag 111, then a time span returned as total days, and last a date turned into a
 * serial number under the workbook's date system. Empty text, or text that none of the readings
 * accept, returns null.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.slides.internal.globalization.CultureProvider;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.DateTime;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.TimeSpan;

class NumberParser
{
  public static Double parseDouble(String text, Workbook workbook)
  {
    // Empty text is rejected before any parse, so no parser ever sees it.
    if (StringHelper.stringEquals(text, StringHelper.empty)) {
      return null;
    }
    double initial = 0.0D;
    // The one-element arrays act as out parameters. tryParse writes its result into slot 0, and
    // the code reads it back after each attempt.
    double[] parsed = { 0.0D };
    boolean parsedFirst = DoubleChecks.tryParse(text, 167, CultureProvider.getInvariant(), parsed);
    double value = parsed[0];
    if (parsedFirst) {
      return new Double(value);
    }
    parsed[0] = value;
    boolean parsedSecond = DoubleChecks.tryParse(text, 111, CultureProvider.getInvariant(), parsed);
    value = parsed[0];
    if (parsedSecond) {
      return new Double(value);
    }
    // Time spans are tried before dates, so text that both could read becomes a day count. For
    // example, a span of 36 hours gives getTotalDays() = 1.5.
    TimeSpan timeSpan = new TimeSpan();
    TimeSpan[] spans = { timeSpan };
    boolean parsedSpan = TimeSpan.tryParse(text, spans);
    spans[0].cloneTo(timeSpan);
    if (parsedSpan) {
      return new Double(timeSpan.getTotalDays());
    }
    DateTime dateTime = new DateTime();
    // The date system is read before the date parse but only matters when that parse succeeds. It
    // decides how DateConverter maps the date to a serial number.
    int dateSystem = workbook.getSettings().getDateSystem();
    DateTime[] dates = { dateTime };
    boolean parsedDate = DateTime.tryParse(text, CultureProvider.getInvariant(), 0, dates);
    dates[0].cloneTo(dateTime);
    if (parsedDate) {
      // A copy of the parsed DateTime is passed, so the converter works on its own instance.
      return DateConverter.toSerialDate(dateTime.copy(), dateSystem);
    }
    return null;
  }
}
