/*
 * Formats a value by choosing one of several format sections through NumberRule conditions, with
 * an optional default section for when no condition matches. dispatch sends doubles, ints and
 * dates straight to the number and date paths, returns text that passes TextChecks unchanged, and
 * for other types picks a section through findMatchFor and delegates to that section's dispatch.
 * conditions is read in step with values by index, so it must be at least as long as values, and
 * the first match in array order wins. Text results and the empty result are written into the
 * inherited sharedResult, which is reset and reused on each such call.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.core.StringBuilderUtil;

class ChooseFunction extends FormatPart {
    private FormatSection2[] values;
    private NumberRule[] conditions;
    /**
     * Used when no condition matches; it may be null, in which case the caller gets the empty
     * result.
     */
    private FormatSection2 defaultValue;

    ChooseFunction(FormatTokenParser tokenParser, FormatSection2[] formatParts, NumberRule[] rules, FormatSection2 defaultValue) {
        super(tokenParser);
        this.values = formatParts;
        this.conditions = rules;
        this.defaultValue = defaultValue;
    }

    NumberRule[] getConditions() {
        return this.conditions;
    }

    FormatSection2[] getValues() {
        return this.values;
    }

    FormatSection2 getDefaultValue() {
        return this.defaultValue;
    }

    @Override
    double evaluate(double number) {
        // Numbers that DoubleChecks reports as invalid give 0.0, and with fewer than two sections
        // the number comes back unchanged.
        if (DoubleChecks.isInvalid(number))
            return 0.0;
        if (values.length < 2)
            return number;
        // Positive numbers use the first section, zero and negatives the second; only kinds 2, 4
        // and 5 are evaluated through NumberFormat2, and other kinds return the number as is.
        FormatSection2 section = (number > 0.0) ? values[0] : values[1];
        switch (section.getKind()) {
            case 2:
            case 4:
            case 5:
                NumberFormat2 nfs = (NumberFormat2) section;
                return nfs.evaluate(number);
            default:
                return number;
        }
    }

    @Override
    public FormatResult dispatch(FormatContext context, int typeCode, Object obj) {
        switch (typeCode) {
            case 14:
                return invokeForNumber(context, (double) obj);
            case 9: {
                // The Integer is widened to double so it takes the same rule matching as a double.
                double d = (int) obj;
                return invokeForNumber(context, d);
            }
            case 18:
                // Text accepted by TextChecks is returned unformatted; any other string falls
                // through to section matching below.
                if (TextChecks.isText((String) obj)) {
                    (sharedResult).reset();
                    sharedResult.set(1, StringBuilderUtil.asString(obj));
                    return sharedResult;
                }
                break;
            case 16:
                return invokeForDate(context, (CalendarDate) obj);
        }
        FormatSection2 formatPart = findMatchFor(context, typeCode, obj);
        if (formatPart != null) {
            // With exactly three sections plus a default, a matched kind 1 section is called with
            // the flag set to true.
            if (values.length == 3 && this.defaultValue != null
                    && formatPart.getKind() == 1)
                return ((FractionDigitsFormat) formatPart).dispatchFlagged(context, typeCode, obj, true);
            return formatPart.dispatch(context, typeCode, obj);
        }
        return createEmptyResult();
    }

    FormatSection2 findMatch(FormatContext context, double number) {
        for (int i = 0; i < values.length; i++) {
            if (conditions[i].matches(number))
                return values[i];
        }
        return defaultValue;
    }

    FormatSection2 findMatchForDate(FormatContext context, CalendarDate date) {
        double number = toNumber(date);
        for (int i = 0; i < values.length; i++) {
            if (conditions[i].matches(number))
                return values[i];
        }
        return defaultValue;
    }

    FormatSection2 findMatchFor(FormatContext context, int typeCode, Object obj) {
        switch (typeCode) {
            case 14:
                return findMatch(context, (double) obj);
            case 9: {
                double d = (double) (int) obj;
                return findMatch(context, d);
            }
            case 16:
                return findMatchForDate(context, (CalendarDate) obj);
            case 3:
            case 18:
                // For type codes 3 and 18 a non-null default wins outright, so the conditions are
                // tried only when there is no default.
                if (defaultValue != null)
                    return defaultValue;
                for (int i = 0; i < values.length; i++) {
                    // Value matching uses the locale of the current LiteralParser.
                    if (conditions[i].matchesValue(typeCode, obj, LiteralParser.current().getLocale()))
                        return values[i];
                }
                return defaultValue;
            default:
                for (int i = 0; i < values.length; i++) {
                    if (conditions[i].matchesValue(typeCode, obj, LiteralParser.current().getLocale()))
                        return values[i];
                }
                return defaultValue;
        }
    }

    int sizeOf(Object obj) {
        // A null object or an object with no matching section has size 0; the context passed to
        // findMatchFor is null.
        if (obj == null)
            return 0;
        FormatSection2 fs = findMatchFor(null, TypeCodes.typeCodeOf(obj.getClass()), obj);
        if (fs == null)
            return 0;
        return fs.getFirstSize();
    }

    private FormatResult invoke(FormatSection2 formatSection, FormatContext context, int typeCode, Object obj) {
        // Kind 1 sections always get the flag set to true here, unlike the plain dispatch call in
        // dispatch.
        if (formatSection.getKind() == 1)
            return ((FractionDigitsFormat) formatSection).dispatchFlagged(context, typeCode, obj, true);
        return formatSection.dispatch(context, typeCode, obj);
    }

    private FormatResult invokeForDate(FormatContext context, CalendarDate date) {
        // The date is turned into a number and matched against the numeric conditions; a kind 3
        // section receives both the date and that number, and any other kind formats the number as
        // type code 14.
        double number = toNumber(date);
        FormatSection2 formatSection = findMatch(context, number);
        if (formatSection != null) {
            if (formatSection.getKind() == 3)
                return ((DateTimePatternFormatter) formatSection).formatWithOffset(context, date, number, true);
            return invoke(formatSection, context, 14, number);
        }
        return createEmptyResult();
    }

    private FormatResult invokeForNumber(FormatContext context, double number) {
        for (int i = 0; i < values.length; i++) {
            if (conditions[i].matches(number)) {
                // A negative number is negated before formatting unless there is a single section
                // whose condition has kind 6; for example -5 matched by the second of two sections
                // is formatted as 5.
                if (number < 0.0) {
                    if (values.length != 1 || conditions[i].getKind() != 6) {
                        number = -number;
                    }
                }
                return invoke(values[i], context, 14, number);
            }
        }
        // With no matching condition the default section receives the number with its original
        // sign.
        if (defaultValue != null)
            return invoke(defaultValue, context, 14, number);
        return createEmptyResult();
    }

    private FormatResult createEmptyResult() {
        (sharedResult).reset();
        sharedResult.set(1, "");
        return sharedResult;
    }

    @Override
    public int getKind() {
        return 6;
    }

    @Override
    public int getFirstSize() {
        // The first section of kind 2, 3, 4 or 5 supplies the size, then the default if it has one
        // of those kinds; otherwise values[0] is used whatever its kind, so values must not be
        // empty on that path.
        for (FormatSection2 fp : values) {
            switch (fp.getKind()) {
                case 2:
                case 3:
                case 4:
                case 5:
                    return fp.getFirstSize();
            }
        }
        if (this.defaultValue != null)
            switch (this.defaultValue.getKind()) {
                case 2:
                case 3:
                case 4:
                case 5:
                    return this.defaultValue.getFirstSize();
            }
        return this.values[0].getFirstSize();
    }
}
