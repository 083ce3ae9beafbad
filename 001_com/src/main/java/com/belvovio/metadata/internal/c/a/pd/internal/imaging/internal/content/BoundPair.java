package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * Either auto, a single start bound, or a start and end pair read from the first two list items.
 */
public class BoundPair extends FillBase {
    private BoundValue start;
    private BoundValue end;
    private boolean auto;

    private BoundPair(CssValue source) {
        super(source);
        if (!isCollection()) {
            // Checks identity with the shared auto constant, not equality, so an equal but
            // distinct value is parsed as a start bound.
            if (CssValues.Colors.auto == source) {
                this.auto = true;
            } else {
                this.start = this.parseBound((CssTypedValue) source);
            }
        } else {
            // The list needs at least two items, because items 0 and 1 are read without a size
            // check.
            CssValueList list = ValueConverter.tryCast(source, CssValueList.class);
            this.start = this.parseBound((CssTypedValue) list.get(0));
            this.end = this.parseBound((CssTypedValue) list.get(1));
        }
    }

    public static BoundPair of(CssValue source) {
        return new BoundPair(source);
    }

    /**
     * Parses the bound.
     *
     * @param bound The bound.
     * @return Returns the bound value extracting textual of numerical values.
     */
    BoundValue parseBound(CssTypedValue bound) {
        // The bound argument is not used: both branches read this instance's own source, so the
        // start and end of a list get the same value.
        if (isSimpleStyle()) {
            return BoundValue.ofText(this.getStringValue());
        } else {
            // The float read with unit code 1 is converted to int by floatToInt.
            return BoundValue.ofNumber(ValueConverter.floatToInt(getTypedSource().getFloatValue((short) 1)));
        }
    }

    public boolean isAuto() {
        return this.auto;
    }

    public BoundValue getStart() {
        return this.start;
    }

    public BoundValue getEnd() {
        return this.end;
    }

    /**
     * Two sets of flags hold different things. isStart/isEnd mark a number or text payload, while
     * isNumberSet/isTextSet mark the start/end keyword forms. hasNumber, hasText, isStart() and
     * isEnd() map across them as follows.
     */
    public static class BoundValue {
        private String text;
        private int number;
        private boolean isNumberSet;
        private boolean isTextSet;
        private boolean isEnd;
        private boolean isStart;

        private BoundValue() {
        }

        /**
         * Initializes a new instance of the {@link BoundValue} class.
         * This constructor is private.
         *
         * @param text The text.
         */
        private BoundValue(String text) {
            this.text = text;
            // A text payload sets isEnd, which hasText reports.
            this.isEnd = true;
        }

        /**
         * Initializes a new instance of the {@link BoundValue} class.
         * This constructor is private.
         *
         * @param number The number.
         */
        private BoundValue(int number) {
            this.number = number;
            // A numeric payload sets isStart, which hasNumber reports.
            this.isStart = true;
        }

        /**
         * Representing the bound textually.
         *
         * @param text The text.
         * @return Returns the bound value.
         */
        static BoundValue ofText(String text) {
            return new BoundValue(text);
        }

        /**
         * Representing the bound numerically.
         *
         * @param number The number.
         * @return Returns the bound value.
         */
        static BoundValue ofNumber(int number) {
            return new BoundValue(number);
        }

        /**
         * Representing the bound as start.
         *
         * @return Returns the bound value.
         */
        static BoundValue startBound() {
            BoundValue start = new BoundValue();
            // The start keyword form is marked by isNumberSet, which isStart() reports.
            start.isNumberSet = true;
            return start;
        }

        /**
         * Representing the bound as end.
         *
         * @return Returns the bound value.
         */
        static BoundValue endBound() {
            BoundValue start = new BoundValue();
            // The end keyword form is marked by isTextSet, which isEnd() reports.
            start.isTextSet = true;
            return start;
        }

        /**
         * Gets a value indicating whether this instance has a numerical value.
         *
         * @return Returns true if the value can be interpreted as number.
         */
        public boolean hasNumber() {
            return isStart;
        }

        /**
         * Gets a value indicating whether this instance has a textual value.
         *
         * @return Returns true if the value can be interpreted as text.
         */
        public boolean hasText() {
            return this.isEnd;
        }

        /**
         * Gets a value indicating whether this instance is an end bound.
         *
         * @return Returns the boolean value.
         */
        public boolean isEnd() {
            return this.isTextSet;
        }

        /**
         * Gets a value indicating whether this instance is a start bound.
         *
         * @return Returns the boolean value.
         */
        public boolean isStart() {
            return this.isNumberSet;
        }

        /**
         * Gets the number.
         *
         * @return Returns the number this is bound.
         */
        public int getNumber() {
            return this.number;
        }

        /**
         * Gets the text.
         *
         * @return Returns the textual bound.
         */
        public String getText() {
            return this.text;
        }

        @Override
        public String toString() {
            TextBuilder builder = new TextBuilder();

            // Payloads are printed before the keyword forms; a bound with no flags set prints
            // "end".
            if (isStart) {
                builder.append(this.number);
            } else if (this.isEnd) {
                builder.append(this.text);
            } else if (this.isNumberSet) {
                builder.append("start");
            } else {
                builder.append("end");
            }

            return builder.toString();
        }
    }
}
