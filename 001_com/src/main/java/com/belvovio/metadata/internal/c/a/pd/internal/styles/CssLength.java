/*
 * Holds a CSS number with its unit, and represents the keywords auto and none as flagged
 * zero-valued NUMBER instances. parse turns a primitive CSS value into a CssLength. It checks the
 * keyword code first and otherwise lets fromPrimitive pick the unit from the primitive type code.
 * toString prints the keyword for flagged instances and the numeric form for all others.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.styles;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.numerics.NumericValue;
import com.belvovio.metadata.internal.c.a.pd.internal.units.CssUnit;

public class CssLength extends NumericValue {
    /**
     * Set only by createAuto, as none is set only by createNone. Either flag marks a keyword,
     * though the stored number is still 0.
     */
    private boolean auto;
    private boolean none;

    public CssLength(float value, CssUnit unit) {
        super(value, unit);
    }

    public static CssLength createAuto() {
        // The value is 0 with unit NUMBER; only the flag tells it apart from a real zero, as
        // toString shows.
        CssLength result = new CssLength(0, CssUnit.NUMBER);
        result.auto = true;
        return result;
    }

    public static CssLength createNone() {
        CssLength result = new CssLength(0, CssUnit.NUMBER);
        result.none = true;
        return result;
    }

    /**
     * Copies only the value and unit, so the result's auto and none flags are always false.
     */
    public static CssLength fromNumeric(NumericValue numeric) {
        return new CssLength(numeric.getValue(), numeric.getUnit());
    }

    /**
     * Maps a primitive type code to a unit. Each known code reads the float with its own unit
     * code, so the number stays in that unit.
     */
    public static CssLength fromPrimitive(CSSValueItem item) {
        switch (item.getPrimitiveType()) {
            case 2:
                return new CssLength(item.getFloatValue(2), CssUnit.PERCENTAGE);
            case 3:
                return new CssLength(item.getFloatValue(3), CssUnit.EM);
            case 4:
                return new CssLength(item.getFloatValue(4), CssUnit.EX);
            case 5:
                return new CssLength(item.getFloatValue(5), CssUnit.PX);
            case 6:
                return new CssLength(item.getFloatValue(6), CssUnit.CM);
            case 7:
                return new CssLength(item.getFloatValue(7), CssUnit.MM);
            case 8:
                return new CssLength(item.getFloatValue(8), CssUnit.IN);
            case 9:
                return new CssLength(item.getFloatValue(9), CssUnit.PT);
            case 10:
                return new CssLength(item.getFloatValue(10), CssUnit.PC);
            case 11:
                return new CssLength(item.getFloatValue(11), CssUnit.DEG);
            case 12:
                return new CssLength(item.getFloatValue(12), CssUnit.RAD);
            case 13:
                return new CssLength(item.getFloatValue(13), CssUnit.GRAD);
            case 14:
                return new CssLength(item.getFloatValue(14), CssUnit.MS);
            case 15:
                return new CssLength(item.getFloatValue(15), CssUnit.S);
            case 16:
                return new CssLength(item.getFloatValue(16), CssUnit.HZ);
            case 17:
                return new CssLength(item.getFloatValue(17), CssUnit.KHZ);
            case 28:
                return new CssLength(item.getFloatValue(28), CssUnit.DPI);
            case 29:
                return new CssLength(item.getFloatValue(29), CssUnit.DPCM);
            case 30:
                return new CssLength(item.getFloatValue(30), CssUnit.DPPX);
            // Codes with no case here, such as 18 to 27, read the float with unit code 1 and come
            // back as NUMBER.
            default:
                return new CssLength(item.getFloatValue(1), CssUnit.NUMBER);
        }
    }

    public static CssLength parse(CSSValue value) {
        // Requires a CSSPrimitiveValue that is also a CSSValueItem; otherwise one of the casts
        // throws ClassCastException.
        CSSPrimitiveValue primitive = ((CSSPrimitiveValue) value);
        // A code 23 value is compared against three keywords. Any other code 23 value, and every
        // other code, goes on to fromPrimitive.
        switch (primitive.getPrimitiveType()) {
            case 23:
                if (CSSValue.op_Equality(CssValues.CSSKeywords.AUTO, primitive)) {
                    return createAuto();
                } else if (CSSValue.op_Equality(CssValues.CSSKeywords.INFINITE, primitive)) {
                    // The keyword infinite becomes positive infinity with unit NUMBER rather than
                    // a flag.
                    return new CssLength(Float.POSITIVE_INFINITY, CssUnit.NUMBER);
                } else if (CSSValue.op_Equality(CssValues.CSSKeywords.NONE, primitive)) {
                    return createNone();
                }

                break;
        }
        return fromPrimitive((CSSValueItem) value);
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isNone() {
        return none;
    }

    @Override
    public String toString() {
        // Flagged keywords print their keyword instead of the numeric text from NumericValue.
        if (isAuto()) {
            return "auto";
        } else if (isNone()) {
            return "none";
        }
        return super.toString();
    }

}
