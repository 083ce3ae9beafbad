/*
 * Holds a length or angle value, with the kind holding the converter code that built it. Either a
 * Length2 amount or a plain float scalar carries the magnitude. AngleConverter chooses by its
 * code: three codes read the converter's text as an angle and store degrees in the scalar, and any
 * other code copies the incoming property's unit into the amount. The numeric accessors inherited
 * from NumericBase all throw NotSupportedException3 here, so callers must read the amount or the
 * scalar directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.ElementProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Length2;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;

public class LengthValue extends NumericBase {

    private int kind;

    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }

    private Length2 amount;

    public Length2 getAmount() {
        return amount;
    }

    public void setAmount(Length2 value) {
        amount = value;
    }

    private float scalar;

    public float getScalar() {
        return scalar;
    }

    public void setScalar(float value) {
        scalar = value;
    }

    /**
     * Leaves scalar at 0, while the float constructor below leaves amount null, so only one of the
     * two is set.
     */
    public LengthValue(Length2 amount, int kind) {
        this.setKind(kind);
        setAmount(amount);
    }

    public LengthValue(float amount, int kind) {
        this.setKind(kind);
        setScalar(amount);
    }


    public double toDouble() {
        throw new NotSupportedException3();
    }


    public double toDouble(ElementProperties context) {
        throw new NotSupportedException3();
    }

    @Override
    public boolean isNumber() {
        throw new NotSupportedException3();
    }

    @Override
    public int toInt() {
        throw new NotSupportedException3();
    }

    @Override
    public int toInt(ElementProperties properties) {
        throw new NotSupportedException3();
    }

    public static class AngleConverter extends ValueConverter {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String value) {
            text = value;
        }

        /**
         * Stored here so that convert can switch on it.
         */
        private final int code;

        public AngleConverter(int code) {
            super(code);
            this.code = code;
        }

        /**
         * For the three angle codes, text must be set through setText before convert is called,
         * because parseAngle reads it. The property argument is used only by the default branch,
         * through getUnit.
         */
        public CssValue convert(CssValue property, ParseContext context, ParseOptions options) {
            CssValue result;
            switch (code) {
                case 315:
                case 318:
                case 319:
                    float angle = parseAngle(getText());
                    result = new LengthValue(angle, code);
                    break;
                default:
                    // Any code other than the three angle codes wraps the property's Length2 unit;
                    // for a NumberValue that unit is a pixel length.
                    result = new LengthValue(property.getUnit(), code);
                    break;
            }
            return result;
        }

        // converts a "deg", "rad" or "grad" angle to degrees; anything else gives 0
        private float parseAngle(String text) {
            // Each branch searches for its suffix, parses everything before it as the number, and
            // returns 0 when that prefix does not parse, so "abcdeg" gives 0.
            float result = 0;

            // The deg suffix is tried first, so "90deg" returns 90 without reaching the radian or
            // gradian searches.
            int index = StringHelper.indexOf(text, "deg", (short) 5);
            if (index != -1) {
                String valueString = StringHelper.substring(text, 0, index);

                float value = 0;

                float[] parsed = new float[]{value};
                boolean success = FloatHelper.tryParse(valueString, parsed);
                value = parsed[0];
                if (success) return result = value;
                else return result;
            } else {
                index = StringHelper.indexOf(text, "rad", (short) 5);
                // Example: "3.14159rad" passes this check and converts to about 180 degrees
                // through value * 180 / PI.
                if (index != -1 && (index == 0 || Character.toLowerCase(text.charAt(index - 1)) != 'g')) {
                    String valueString = StringHelper.substring(text, 0, index);
                    float value = 0;

                    float[] parsed = new float[]{value};
                    boolean success = FloatHelper.tryParse(valueString, parsed);
                    value = parsed[0];
                    if (success) return result = (float) ((value * 180.0) / Math.PI);
                    else return result;
                } else {
                    // A "rad" preceded by "g" is not taken as radians, so "100grad" reaches this
                    // branch.
                    index = StringHelper.indexOf(text, "grad", (short) 5);
                    if (index != -1) {
                        String valueString = StringHelper.substring(text, 0, index);

                        float value = 0;
                        float[] parsed = new float[]{value};
                        boolean success = FloatHelper.tryParse(valueString, parsed);
                        value = parsed[0];
                        // Gradians to degrees by multiplying by 0.9: 100grad gives 90.
                        if (success) return result = (float) (value * 0.9);
                        else return result;
                    } else return result;
                }
            }
        }
    }
}
