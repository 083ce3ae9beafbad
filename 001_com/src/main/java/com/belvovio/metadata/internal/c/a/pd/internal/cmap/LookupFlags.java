/*
 * Wraps a lookup flag value. It tests the low option bits one at a time and reads the mark
 * attachment type from the bits above the low byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

class LookupFlags {
    private int flags;

    public LookupFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Each test masks one bit: 1 right-to-left, 2 base glyphs, 4 ligatures, 8 marks, 16 mark
     * filtering set. Example: flags 0x0308 make only isIgnoreMarks true among these tests.
     */
    public boolean isRightToLeft() {
        return (ValueConverter.toIntClamped(flags, 8) & ValueConverter.toIntClamped(1, 8)) != (0);
    }

    public boolean isIgnoreBaseGlyphs() {
        return (ValueConverter.toIntClamped(flags, 8) & ValueConverter.toIntClamped(2, 8)) != (0);
    }

    public boolean isIgnoreLigatures() {
        return (ValueConverter.toIntClamped(flags, 8) & ValueConverter.toIntClamped(4, 8)) != (0);
    }

    public boolean isIgnoreMarks() {
        return (ValueConverter.toIntClamped(flags, 8) & ValueConverter.toIntClamped(8, 8)) != (0);
    }

    public boolean isUseMarkFilteringSet() {
        return (ValueConverter.toIntClamped(flags, 8) & ValueConverter.toIntClamped(16, 8)) != (0);
    }

    /**
     * Shifts the low byte away and converts what remains to a byte. Example: for 0x0308 the result
     * is 3.
     */
    public byte getMarkAttachmentType() {
        return ValueConverter.toByte(ValueConverter.toInt(flags, 8) >> 8, 9);
    }

    /**
     * Gives the same bit values names registered with EnumUtils as a flags set. The private
     * constructor keeps it from being instantiated.
     */
    @Flags
    static final class FlagNames extends EnumUtils {
        public static final byte rightToLeft = 1;
        public static final byte ignoreBaseGlyphs = 2;
        public static final byte ignoreLigatures = 4;
        public static final byte ignoreMarks = 8;
        public static final byte useMarkFilteringSet = 16;

        static {
            EnumUtils.register(new EnumBuilder(FlagNames.class, Byte.class) {
                {
                    addValue("RightToLeft", 1L);
                    addValue("IgnoreBaseGlyphs", 2L);
                    addValue("IgnoreLigatures", 4L);
                    addValue("IgnoreMarks", 8L);
                    addValue("UseMarkFilteringSet", 16L);
                }
            });
        }

        private FlagNames() {
        }
    }
}
