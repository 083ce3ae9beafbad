/*
 * Defines the stroke-miterlimit property with a default number value of 4.0 and a validator that
 * accepts a value only when its type code is 3 and its number is at least 1.0.
 */
package com.belvovio.metadata.internal.styles;

final class StrokeMiterLimitAttribute extends CssPropertyDefinition {
    StrokeMiterLimitAttribute() {
        super("stroke-miterlimit", true, new NumberValue(4.0), new MiterLimitValidator((byte)0));
    }

    static final class MiterLimitValidator implements ValueValidator {
        private MiterLimitValidator() {
        }

        @Override
        public final boolean isValid(BorderCollapse collapse, boolean flag) {
            if (collapse.getValueType() == 3 && collapse.getDoubleValue() >= 1.0) {
                return true;
            }
            return false;
        }

        // Lets the outer class create the validator despite the private constructor.
        MiterLimitValidator(byte marker) {
            this();
        }
    }
}
