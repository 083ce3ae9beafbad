/*
 * Registers the names and bit values of the string format flags with EnumBase;
 * StringFormat.toString passes this class to EnumHelper.format. The values are distinct powers of
 * two, so they combine with bitwise OR; getGenericTypographic's 24580, for instance, is LineLimit,
 * NoClip and FitBlackBox.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.private_.convert.EnumBase;
import com.aspose.tasks.private_.convert.Enumeration2;

@Enumeration2
public final class StringFormatFlags extends EnumBase {
    static {
        register(new EnumBase.ValueMap(StringFormatFlags.class, Integer.class) {
            {
                add("DirectionRightToLeft", 1L); //$NON-NLS-1$
                add("DirectionVertical", 2L); //$NON-NLS-1$
                add("DisplayFormatControl", 32L); //$NON-NLS-1$
                add("FitBlackBox", 4L); //$NON-NLS-1$
                add("LineLimit", 8192L); //$NON-NLS-1$
                add("MeasureTrailingSpaces", 2048L); //$NON-NLS-1$
                add("NoClip", 16384L); //$NON-NLS-1$
                add("NoFontFallback", 1024L); //$NON-NLS-1$
                add("NoWrap", 4096L); //$NON-NLS-1$
            }
        });
    }
}
