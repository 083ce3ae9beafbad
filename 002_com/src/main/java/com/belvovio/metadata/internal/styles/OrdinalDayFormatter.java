/*
 * Formats dates through the DateTokenFormatter base with a new FormatRules, adding only a suffix
 * hook. That hook writes "er" into the output after a single-letter d token on the first of the
 * month, when the culture matches language 12 and the pattern text fits. It reports no custom
 * tokens, and its custom-token and culture methods throw IllegalStateException if called.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.common.layout.styles.internal.FormatRules;
import com.belvovio.metadata.internal.arabic.internal.LicenseDate;
import com.belvovio.metadata.internal.arabic.internal.Platform;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class OrdinalDayFormatter extends DateTokenFormatter {
    public OrdinalDayFormatter() {
        super(new FormatRules());
    }

    // Appends the "er" suffix to the first day of the month for language 12.
    @Override
    protected final void appendTokenSuffix(final LicenseDate date, final StringBuilder sb, final char formatCh, final int digits, final Platform culture, final String precedingText, final int optionalInfo) {
        if (!TypeCaster.matchesLanguage(culture.getLocaleId(), 12)) {
            return;
        }
        // Only a one-letter day token qualifies, so "dd" or any other format character returns
        // before the date is looked at.
        if (formatCh != 'd' || digits != 1) {
            return;
        }
        if (date.getDay() != 1) {
            return;
        }
        // optionalInfo is an index into precedingText, so the text from that index must begin with
        // "d MMMM"; e.g. "d MMMM yyyy" at that index passes, while "d MMM yyyy" does not.
        if (!StringUtils.startsWith(precedingText.substring(optionalInfo), "d MMMM")) {
            return;
        }
        TypeCaster.append(sb, "er");
    }

    @Override
    protected final boolean isCustomToken(final char formatCh, final int digits) {
        return false;
    }

    @Override
    protected final String formatCustomToken(final LicenseDate date, final char formatCh, final int digits) {
        throw new IllegalStateException();
    }

    @Override
    protected final Platform getFormatCulture() {
        throw new IllegalStateException();
    }
}
