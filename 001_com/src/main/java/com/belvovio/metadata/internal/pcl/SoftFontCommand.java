/*
 * Represents the "*c#F" escape, whose number selects a soft font operation. apply acts only on
 * COPY_CURRENT_FONT, copying the context's current font into the soft font manager under the id
 * the manager holds. FontIdCommand.apply sets that id, so it has to be applied first.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.lib.shared.drawing.system.Enum;

public class SoftFontCommand extends PclCommand {
    public static final String TOKEN = "*cF";
    public static final String TOKEN_WITH_ARG = "*c#F";

    /**
     * -1 matches no operation code, so a command that was never parsed does nothing when applied.
     */
    private int value = -1;

    @Override
    public String getToken() {
        return TOKEN;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String currentToken) {
        value = IntFormatter.parse(StringHelper.substring(currentToken, 2, currentToken.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // The font is chosen by the context's enabled state, because parse does not set this
        // command's flag.
        final FontMetrics2 font = context.getFont(context.isEnabled());
        // Every other code, such as 0 or 2, falls through and changes nothing.
        switch (value) {
            case SoftFontOperation.COPY_CURRENT_FONT:
                context.getSoftFontManager().copyFont(context.getSoftFontManager().getFontId(), font);
        }
    }

    @Override
    public String toString() {
        return StringHelper.concatAll(new String[] { ESCAPE, StringHelper.replace(TOKEN_WITH_ARG, "#", IntFormatter.format(value)) });
    }

    /**
     * Holds the operation codes as int constants. The registry below repeats each name and number,
     * so both lists must change together.
     */
    static final class SoftFontOperation extends Enum {
        // Command parameters.
        public static final int DELETE_ALL_SOFT_FONTS = 0;
        public static final int DELETE_ALL_TEMPORARY_FONTS = 1;
        public static final int DELETE_SOFT_FONT = 2;
        public static final int DELETE_CHARACTER = 3;
        public static final int MAKE_SOFT_FONT_TEMPORARY = 4;
        public static final int MAKE_SOFT_FONT_PERMANENT = 5;
        public static final int COPY_CURRENT_FONT = 6;

        static {
            // Runs once when the class is initialized, registering the names for this type with
            // Integer values.
            register(new SoftFontOperationRegistry());
        }

        private SoftFontOperation() {
        }

        private static final class SoftFontOperationRegistry extends SimpleEnum {
            SoftFontOperationRegistry() {
                super(SoftFontOperation.class, Integer.class);
                addConstant("DeleteAllSoftFonts", 0L);
                addConstant("DeleteAllTemporaryFonts", 1L);
                addConstant("DeleteSoftFont", 2L);
                addConstant("DeleteCharacter", 3L);
                addConstant("MakeSoftFontTemporary", 4L);
                addConstant("MakeSoftFontPermanent", 5L);
                addConstant("CopyCurrentFont", 6L);
            }
        }
    }
}
