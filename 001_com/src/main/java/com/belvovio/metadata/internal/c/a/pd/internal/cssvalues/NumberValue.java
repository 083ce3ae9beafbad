/*
 * Represents a plain number as an immutable value. fromDouble and fromInt build a candidate, pass
 * it to the shared Interner and return the instance it gives back; equals and hashCode work on the
 * boxed number inside. The double constructor stores whole values as Integer or Long, so
 * fromDouble(2.0) and fromInt(2) both hold Integer 2. DoubleConverter and IntegerConverter turn
 * parsed properties into these values, wrapping keywords and sending properties without a value to
 * convertFallback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.ElementProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Length2;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Numeric2;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectEquality;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;

public class NumberValue extends CssValue implements Numeric2 {
    /**
     * Shared by every NumberValue. The constructors are private, so every instance made outside
     * this class passes through it via fromDouble or fromInt.
     */
    private static Interner cache = new Interner();

    private Object value;

    // whole numbers are kept as Integer or Long, everything else as Double
    private NumberValue(double value) {
        // Example: 2.0 equals its floor and is below Integer.MAX_VALUE, so it is stored as Integer
        // 2. 3e9 is whole but too large and becomes a Long, and 2.5 stays a Double.
        if (value == MathHelper.floor(value)) {
            if (value < Integer.MAX_VALUE) {
                this.value = Operators.cloneIfCloneable(Integer.valueOf((int) value));
            } else {
                this.value = Operators.cloneIfCloneable(Long.valueOf((long) value));
            }
        } else {
            this.value = Operators.cloneIfCloneable(Double.valueOf(value));
        }
    }

    private NumberValue(int value) {
        this.value = Operators.cloneIfCloneable(Integer.valueOf(value));
    }

    public static NumberValue fromDouble(double value) {
        return (NumberValue) cache.intern(new NumberValue(value));
    }

    public static NumberValue fromInt(int value) {
        return (NumberValue) cache.intern(new NumberValue(value));
    }

    /**
     * Always 0 for a plain number; ValueResolver.convert checks for 0 to decide that a value is a
     * bare number to be scaled.
     */
    public int getKind() {
        return 0;
    }

    public double toDouble() {
        return ObjectConverter.toDouble(this.value);
    }

    public double toDouble(ElementProperties properties) {
        return this.toDouble();
    }

    public int toInt() {
        return Operators.requireNotNull(this.value, int.class);
    }

    public int toInt(ElementProperties properties) {
        return this.toInt();
    }

    public boolean isNumber() {
        return true;
    }

    public Object getValue() {
        return this.value;
    }

    public Object getRawValue() {
        return this.value;
    }

    public Numeric2 asNumeric() {
        return this;
    }

    public Length2 getUnit() {
        // Treats the number as a pixel length, so 12 becomes 12px.
        return NumberUnits.withUnit(this.toDouble(), "px");
    }

    public Color2 render(RenderContext2 context) {
        return Color2.createDefault();
    }

    public void setPrecision(int value) {

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        NumberValue other = Operators.castTo(obj, NumberValue.class);
        if (other == null) return false;
        return ObjectEquality.areEqual(this.value, other.value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        // Only a Double is formatted here, using the invariant culture so the output does not vary
        // with the default locale. Integer and Long fall back to CssValue.toString, which prints
        // the raw value.
        if (Operators.isInstanceOf(this.value, Double.class))
            return DoubleUtils.format(Operators.requireNotNull(this.value, double.class), CultureInfo.getInvariantCulture());
        return super.toString();
    }

    public static class DoubleConverter extends ValueConverter {
        public DoubleConverter(int code) {
            super(code);
        }

        public CssValue convert(CssValue property, ParseContext context, ParseOptions options) {
            CssValue result;
            // An existing NumberValue passes through unchanged, and a Keyword is wrapped instead
            // of being read as a number.
            if (property instanceof NumberValue)
                result = property;
            else if (property instanceof Keyword) result = ValueWrapper.wrap(property);
            else {
                Object value = property.getValue();
                // A property with no value goes to the base converter's fallback rather than
                // becoming a number.
                if (value != null) result = NumberValue.fromDouble(Operators.requireNotNull(value, double.class));
                else result = this.convertFallback(property, context, options);
            }
            return result;
        }
    }

    public static class IntegerConverter extends ValueConverter {
        public IntegerConverter(int code) {
            super(code);
        }

        public CssValue convert(CssValue property, ParseContext context, ParseOptions options) {
            CssValue result;
            // Unlike DoubleConverter, there is no pass-through for NumberValue, so a double such
            // as 2.5 is read through getValue and rounded.
            if (property instanceof Keyword) result = ValueWrapper.wrap(property);
            else {
                Object value = property.getValue();
                if (value != null) {
                    // rounded value, at least 1
                    int cast = Operators.toIntClamped(MathHelper.roundHalfUp(ObjectConverter.toNumber(value)), 14);
                    // Example: 2.5 rounds half up to 3, while 0.4 rounds to 0 and -3 stays
                    // negative, and both of these are raised to 1.
                    if (cast <= 0) cast = 1;
                    result = NumberValue.fromInt(cast);
                } else result = this.convertFallback(property, context, options);
            }
            return result;
        }
    }
}
