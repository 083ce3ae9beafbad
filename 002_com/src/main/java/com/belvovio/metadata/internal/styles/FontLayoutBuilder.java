package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameFormatter;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;

/**
 * Builds a layout result.
 */
public class FontLayoutBuilder extends ElementRef implements SwitchLookup {
    /**
     * The factory of field values.
     */
    static FieldValueFactory factory = new Factory();
    private static final NameTable fontKeyword = new NameTable("\\p");

    /**
     * Creates a field result.
     *
     * @return The field result.
     */
    @Override
    final LayoutResult buildLayout() throws Exception {
        return new SimpleLayoutResult(this, resolveFontName(this.getStartNode().getContext(), getFieldCode()));
    }

    /**
     * Takes the first non-empty of the source info name, the source name and the default name; the
     * result can still be empty.
     */
    private static String resolveFontName(DocumentContext context, FieldCode fieldContext) throws Exception {
        String fontName = context.getSourceInfo().getName();
        if (!StringUtils.hasValue(fontName))
            fontName = context.getSourceName();
        if (!StringUtils.hasValue(fontName))
            fontName = context.getDefaultName();
        // The "\p" switch keeps the name as found; otherwise a non-empty name is passed through
        // NameFormatter.
        if (StringUtils.hasValue(fontName) && !fieldContext.hasSwitch("\\p"))
            fontName = NameFormatter.format(fontName);

        return fontName;
    }

    /**
     * Returns the code of the given switch.
     *
     * @param keyword The keyword.
     * @return The switch code.
     */
    @Override
    @Deprecated
    public int lookupFontCode(String keyword) {
        return lookupFontCodeStatic(keyword);
    }

    /**
     * Returns 1 only for "\p" and 0 for every other keyword, so unknown switches are never
     * rejected here.
     */
    static int lookupFontCodeStatic(String keyword) {
        switch (fontKeyword.indexOf(keyword)) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Represents a factory of field values.
     */
    static final class Factory implements FieldValueFactory {
        /**
         * Creates a field value.
         *
         * @param context The context.
         * @return The field value.
         */
        @Override
        public final FieldValue create(DocumentContext context, FieldCode fieldContext) throws Exception {
            // Gives the same name as buildLayout, as a string value.
            return new StringFieldValue(resolveFontName(context, fieldContext));
        }
    }
}
