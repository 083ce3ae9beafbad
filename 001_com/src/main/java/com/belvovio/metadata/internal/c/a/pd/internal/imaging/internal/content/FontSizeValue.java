/*
 * Sorts a CSS font-size value into one of three kinds and keeps the parsed form that matches the
 * kind. Composite sources are looked up in a fixed keyword table: the two relative keywords are
 * parsed into a RelativeFontSize, and the named sizes into a ProfileType. Any other source is read
 * as a length. The kind field records which path was taken, and the isLength, isPercent and
 * isValue checks read it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.RelativeFontSize;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ProfileType;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class FontSizeValue extends FillBase {
    /**
     * These start as fresh instances rather than null, so the getter for a kind that was not
     * chosen still returns an object.
     */
    private ProfileType length = new ProfileType();
    private RelativeFontSize percent = new RelativeFontSize();
    private CssFormats value;


    /**
     * Holds one of the UnitKind constants, and the three is-checks compare against it.
     */
    private int kind;
    private static final KeywordTable fontSizeKeywords = new KeywordTable("larger", "smaller", "xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large", "xxx-large");

    private FontSizeValue(CssValue source) {
        super(source);
        if (isCompositeStyle()) {
            // The table index picks the path: 0 and 1 are larger and smaller, and 2 to 9 are the
            // named sizes from xx-small to xxx-large. For example, medium is index 5 and becomes
            // an absolute size.
            switch (fontSizeKeywords.indexOf(source.getKeyword())) {
                case 0:
                case 1: {
                    // The handler is found by type and parses the source's string form, not the
                    // keyword index.
                    this.percent = (RelativeFontSize) HandlerRegistry.findHandler(RelativeFontSize.class).parse(this.getStringValue());
                    this.kind = UnitKind.RELATIVE;
                    break;
                }

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    this.length = (ProfileType) HandlerRegistry.findHandler(ProfileType.class).parse(this.getStringValue());
                    this.kind = UnitKind.ABSOLUTE;
                    break;
                }
            }
        } else {
            // Non-composite sources are taken as primitive values, so getValue is set only on this
            // path.
            this.value = LengthValue.fromCode((CssPrimitiveValue) source);
            this.kind = UnitKind.VALUE;
        }
    }

    public static FontSizeValue of(CssValue source) {
        return new FontSizeValue(source);
    }

    public CssFormats getValue() {
        return this.value;
    }

    public RelativeFontSize getPercent() {
        return this.percent;
    }

    public ProfileType getLength() {
        return this.length;
    }

    public boolean isLength() {
        return this.kind == UnitKind.ABSOLUTE;
    }

    public boolean isPercent() {
        return this.kind == UnitKind.RELATIVE;
    }

    public boolean isValue() {
        return this.kind == UnitKind.VALUE;
    }

    /**
     * Integer kinds registered with the enum machinery under the names Absolute, Relative and
     * Value, which match the constants 0, 1 and 2.
     */
    private static final class UnitKind extends EnumBase {

        public static final int ABSOLUTE = 0;

        public static final int RELATIVE = 1;

        public static final int VALUE = 2;

        static {
            register(new UnitKindDescriptor());
        }

        private static final class UnitKindDescriptor extends EnumTypeBuilder {
            UnitKindDescriptor() {
                super(UnitKind.class, Integer.class);
                addConstant("Absolute", 0L);
                addConstant("Relative", 1L);
                addConstant("Value", 2L);
            }
        }
    }
}
