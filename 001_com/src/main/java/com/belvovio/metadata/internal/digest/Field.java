/*
 * Holds one field's settings: flags, a threshold, Value and Format entries, and holders for
 * maximum, index, average, median, deviation, range and precision. The threshold and each holder
 * are created with sentinel arguments, Integer.MIN_VALUE and the most negative double. isDefault
 * is true only while flags is 0, the threshold is unset and every part still reports default. Each
 * Field owns a FieldDescriptor context, built first and passed to Value and Format, that shows the
 * threshold in its type name and answers isDefault from the field.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.core.shapes.digest.bridge.system.MessageFormatter;

public class Field {
    private int flags = 0;
    private int threshold = Integer.MIN_VALUE;
    private SectionContext context;
    private Value value;
    private MaxDoubleValue maximum = new MaxDoubleValue(-1.7976931348623157E308d, Integer.MIN_VALUE);
    private Value format;
    private IndexValue index = new IndexValue(Integer.MIN_VALUE);
    private MaxDoubleValue average = new MaxDoubleValue(-1.7976931348623157E308d, Integer.MIN_VALUE);
    private MaxDoubleValue median = new MaxDoubleValue(-1.7976931348623157E308d, Integer.MIN_VALUE);
    private MaxDoubleValue deviation = new MaxDoubleValue(-1.7976931348623157E308d, Integer.MIN_VALUE);
    private RangeValue range = new RangeValue(Integer.MIN_VALUE);
    private PrecisionValue precision = new PrecisionValue(Integer.MIN_VALUE);

    /**
     * Context tied to one Field; the field's type name is passed to the superclass, and isDefault
     * is answered by the field itself.
     */
    class FieldDescriptor extends SectionContext {
        private Field field;

        FieldDescriptor(Field field, SectionContext sectionContext) {
            super(field.getTypeName(), sectionContext);
            this.field = field;
        }

        @Override
        boolean isDefault() {
            return this.field.isDefault();
        }

        /**
         * The threshold is read on each call, so the suffix follows later setThreshold calls; a
         * threshold of 5 appends "[5]".
         */
        @Override
        protected String getTypeName() {
            return super.getTypeName() + MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(this.field.getThreshold())});
        }
    }

    /**
     * Creates a field with no parent context.
     */
    public Field() {
        this(null);
    }

    /**
     * The descriptor must exist before Value and Format, which are built with it. The descriptor
     * calls getTypeName during construction, which returns a constant and needs no initialized
     * state.
     */
    Field(SectionContext sectionContext) {
        this.context = new FieldDescriptor(this, sectionContext);
        this.value = new Value("Value", this.context);
        this.format = new Value("Format", this.context);
    }

    SectionContext getContext() {
        return this.context;
    }

    String getTypeName() {
        return "Field";
    }

    /**
     * Example: after setFlags(1) this is false even if every holder is untouched.
     */
    boolean isDefault() {
        return this.flags == 0 && this.threshold == Integer.MIN_VALUE && this.value.isDefault() && this.maximum.isDefault() && this.format.isDefault() && this.index.isDefault() && this.average.isDefault() && this.median.isDefault() && this.deviation.isDefault() && this.range.isDefault() && this.precision.isDefault();
    }

    public int getThreshold() {
        return this.threshold;
    }

    public void setThreshold(int i) {
        this.threshold = i;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int i) {
        this.flags = i;
    }

    public Value getValue() {
        return this.value;
    }

    public MaxDoubleValue getMaximum() {
        return this.maximum;
    }

    public Value getFormat() {
        return this.format;
    }

    public IndexValue getIndex() {
        return this.index;
    }

    public MaxDoubleValue getAverage() {
        return this.average;
    }

    public MaxDoubleValue getMedian() {
        return this.median;
    }

    public MaxDoubleValue getDeviation() {
        return this.deviation;
    }

    public RangeValue getRange() {
        return this.range;
    }

    public PrecisionValue getPrecision() {
        return this.precision;
    }

    /**
     * The clone is built with this field's descriptor as its context argument. Each holder is then
     * replaced by its own deepClone result, and flags and threshold are copied as ints.
     */
    public Object deepClone() throws Exception {
        Field field = new Field(getContext());
        field.flags = this.flags;
        field.threshold = this.threshold;
        field.value = (Value) this.value.deepClone();
        field.format = (Value) this.format.deepClone();
        field.maximum = new MaxDoubleValue(-1.7976931348623157E308d, Integer.MIN_VALUE);
        field.maximum = (MaxDoubleValue) this.maximum.deepClone();
        field.index = new IndexValue(Integer.MIN_VALUE);
        field.index = (IndexValue) this.index.deepClone();
        field.average = new MaxDoubleValue(-1.7976931348623157E308d, Integer.MIN_VALUE);
        field.average = (MaxDoubleValue) this.average.deepClone();
        field.median = new MaxDoubleValue(-1.7976931348623157E308d, Integer.MIN_VALUE);
        field.median = (MaxDoubleValue) this.median.deepClone();
        field.deviation = new MaxDoubleValue(-1.7976931348623157E308d, Integer.MIN_VALUE);
        field.deviation = (MaxDoubleValue) this.deviation.deepClone();
        field.range = new RangeValue(Integer.MIN_VALUE);
        field.range = (RangeValue) this.range.deepClone();
        field.precision = new PrecisionValue(Integer.MIN_VALUE);
        field.precision = (PrecisionValue) this.precision.deepClone();
        return field;
    }
}
