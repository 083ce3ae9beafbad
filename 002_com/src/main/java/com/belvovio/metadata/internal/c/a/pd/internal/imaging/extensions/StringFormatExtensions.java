/*
 * Copies a StringFormat's flags, alignment, line alignment, digit substitution, hotkey prefix,
 * trimming and tab stops into a new GdiStringFormat. A null input yields null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StringFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiStringFormat;

/**
 * Extension class for class {@link StringFormat}
 */
public final class StringFormatExtensions {
    StringFormatExtensions() {
    }

    public static GdiStringFormat toGdiStringFormat(StringFormat stringFormat) {
        GdiStringFormat gdiStringFormat = null;
        if (stringFormat != null) {
            gdiStringFormat = new GdiStringFormat(stringFormat.getFormatFlags());
            gdiStringFormat.setAlignment(stringFormat.getAlignment());
            // Language and method are passed together because the GDI setter takes both in a
            // single call.
            gdiStringFormat.setDigitSubstitution(stringFormat.getDigitSubstitutionLanguage(), stringFormat.getDigitSubstitutionMethod());
            gdiStringFormat.setFormatFlags(stringFormat.getFormatFlags());
            gdiStringFormat.setHotkeyPrefix(stringFormat.getHotkeyPrefix());
            gdiStringFormat.setLineAlignment(stringFormat.getLineAlignment());
            gdiStringFormat.setTrimming(stringFormat.getTrimming());
            // The first tab offset and the tab stop array are likewise set together in one call.
            gdiStringFormat.setTabStops(stringFormat.getFirstTabOffset(), stringFormat.getTabStops());
        }
        return gdiStringFormat;
    }
}
