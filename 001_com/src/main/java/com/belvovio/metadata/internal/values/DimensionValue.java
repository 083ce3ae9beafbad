/*
 * Builds numeric dimension values from parsed CSS sources: fromValue first matches three keyword
 * constants by identity, then read maps the source's type code to a unit from IntEnumGroup2 and
 * takes a float from the source. Two factories produce "auto" and "none" instances that store 0
 * with Value0 but print as the keyword, because a flag overrides toString.
 */
package com.belvovio.metadata.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.model.CategoryFunction;
import com.belvovio.metadata.internal.codes.shared.impl.internal.model.CodeValue;
import com.belvovio.metadata.internal.codes.shared.impl.internal.model.keywords.KeywordConstants;
import com.belvovio.metadata.internal.codes.shared.impl.internal.data.NumberSource;
import com.belvovio.metadata.internal.codes.shared.impl.internal.numeric.NumericValue;
import com.belvovio.metadata.internal.codes.internal.values.IntEnumGroup2;

public class DimensionValue extends NumericValue {
    /**
     * Set only by autoDimension; when true, toString returns "auto" whatever number is stored.
     */
    private boolean autoFlag;
    private boolean noneFlag;

    public DimensionValue(float value, IntEnumGroup2 unit) {
        super(value, unit);
    }

    @Override
    public String toString() {
        // auto is checked before none, though no factory here sets both flags.
        if (autoFlag) {
            return "auto";
        } else if (noneFlag) {
            return "none";
        } else {
            return super.toString();
        }
    }

    static DimensionValue autoDimension() {
        // Stores 0 with Value0; only the flag tells it apart from a plain zero when printed.
        DimensionValue result = new DimensionValue(0.0F, IntEnumGroup2.Value0);
        result.autoFlag = true;
        return result;
    }

    static DimensionValue noneDimension() {
        DimensionValue result = new DimensionValue(0.0F, IntEnumGroup2.Value0);
        result.noneFlag = true;
        return result;
    }

    // Picks the unit from the source's type code.
    static DimensionValue read(NumberSource source) {
        // Example: type code 5 reads floatAt(5) and pairs it with Value4; a code with no case,
        // such as 0, 1 or 20, falls to the default and reads index 1 with Value0.
        switch (source.typeCode()) {
            case 2:
                return new DimensionValue(source.floatAt((short)2), IntEnumGroup2.Value1);
            case 3:
                return new DimensionValue(source.floatAt((short)3), IntEnumGroup2.Value2);
            case 4:
                return new DimensionValue(source.floatAt((short)4), IntEnumGroup2.Value3);
            case 5:
                return new DimensionValue(source.floatAt((short)5), IntEnumGroup2.Value4);
            case 6:
                return new DimensionValue(source.floatAt((short)6), IntEnumGroup2.Value5);
            case 7:
                return new DimensionValue(source.floatAt((short)7), IntEnumGroup2.Value6);
            case 8:
                return new DimensionValue(source.floatAt((short)8), IntEnumGroup2.Value7);
            case 9:
                return new DimensionValue(source.floatAt((short)9), IntEnumGroup2.Value8);
            case 10:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value9);
            case 11:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value10);
            case 12:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value11);
            case 13:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value12);
            case 14:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value13);
            case 15:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value14);
            case 16:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value15);
            case 17:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value16);
            case 28:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value17);
            case 29:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value18);
            case 30:
                return new DimensionValue(source.floatAt((short)10), IntEnumGroup2.Value19);
            default:
                return new DimensionValue(source.floatAt((short)1), IntEnumGroup2.Value0);
        }
    }

    public static DimensionValue fromValue(CategoryFunction source) {
        // The cast throws ClassCastException for sources that are not a CodeValue.
        CodeValue code = (CodeValue)source;
        // Only code 23 is compared against the keyword constants, and by reference identity, so an
        // equal but distinct object does not match.
        if (code.code() == 23) {
            if (KeywordConstants.AUTO == code) {
                return autoDimension();
            }

            if (KeywordConstants.INFINITY == code) {
                // Positive infinity with Value0 and no flag set, so toString falls through to
                // NumericValue's formatting.
                return new DimensionValue(Float.POSITIVE_INFINITY, IntEnumGroup2.Value0);
            }

            if (KeywordConstants.NONE == code) {
                return noneDimension();
            }
        }

        // Any other source, including a code-23 value matching none of the three keywords, must be
        // a NumberSource or this cast throws ClassCastException.
        return read((NumberSource)source);
    }
}
