/*
 * Interprets picture style values stored as arrays. The interpreted type follows the element type
 * of the source array, unwrapArrayElement turns the third element of an integer array into a label
 * from a static table of style codes, and wrapInArray puts a single value into a one-element array
 * of the matching kind.
 */
package com.belvovio.metadata.core;

class PictureStyleInterpreter extends ArrayValueInterpreter implements IEnumValueInterpreter {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> labels = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();

    static {
        labels.addItem(0x00, "Off");
        labels.addItem(0x01, "Positive Film");
        labels.addItem(0x02, "Light Skin Tone");
        labels.addItem(0x03, "Dark Skin Tone");
        labels.addItem(0x04, "Vivid Blue");
        labels.addItem(0x05, "Vivid Green");
        labels.addItem(0x06, "Vivid Red\t  \t");
        labels.addItem(0x07, "Color Accent");
        labels.addItem(0x08, "Color Swap");
        labels.addItem(0x09, "Custom");
        labels.addItem(0x0c, "Vivid");
        labels.addItem(0x0d, "Neutral");
        labels.addItem(0x0e, "Sepia");
        labels.addItem(0x0f, "B&W");
    }

    @Override
    public MetadataPropertyType getInterpretedValueType() {
        // A null source or any type besides the four arrays gives Empty.
        if (this.getSourceValue() != null) {
            switch (this.getSourceValue().getType()) {
                case LongArray:
                    return MetadataPropertyType.Long;
                case IntegerArray:
                    return MetadataPropertyType.Integer;
                case DoubleArray:
                    return MetadataPropertyType.Double;
                case StringArray:
                    return MetadataPropertyType.String;
            }
        }

        return MetadataPropertyType.Empty;
    }

    /**
     * Only IntegerArray values yield a label. An array with fewer than three elements gives null.
     * A key not in the table gives null.
     */
    @Override
    PropertyValue unwrapArrayElement(PropertyValue propertyValue) {
        // Values failing hasArrayValue give null too; for {1, 0, 13} the element 13 (0x0d) yields
        // Neutral, while {1, 0, 10} yields null since 0x0a has no entry.
        if (hasArrayValue(propertyValue.getRawValue())) {
            switch (propertyValue.getType()) {
                case IntegerArray:
                    // The label is taken from the third array element
                    if (com.belvovio.metadata.internal.c.a.ms.lang.c.o(propertyValue.getRawValue(), int[].class).length < 3) {
                        return null;
                    }
                    return labels.containsKey(com.belvovio.metadata.internal.c.a.ms.lang.c.o(propertyValue.getRawValue(), int[].class)[2]) ?
                            new PropertyValue(labels.get_Item(com.belvovio.metadata.internal.c.a.ms.lang.c.o(propertyValue.getRawValue(), int[].class)[2])) : null;
            }
        }

        return null;
    }

    @Override
    PropertyValue wrapInArray(PropertyValue propertyValue) {
        // Each scalar kind becomes a one-element array of the same kind, so Integer 13 becomes
        // int[]{13}; any other type returns null.
        switch (propertyValue.getType()) {
            case Long:
                return new PropertyValue(new long[]{com.belvovio.metadata.internal.c.a.ms.lang.c.p(propertyValue.getRawValue(), long.class).longValue()});
            case Integer:
                return new PropertyValue(new int[]{com.belvovio.metadata.internal.c.a.ms.lang.c.p(propertyValue.getRawValue(), int.class).intValue()});
            case Double:
                return new PropertyValue(new double[]{com.belvovio.metadata.internal.c.a.ms.lang.c.p(propertyValue.getRawValue(), double.class).doubleValue()});
            case String:
                return new PropertyValue(new String[]{(String) propertyValue.getRawValue()});
        }

        return null;
    }

    @Override
    public final IReadOnlyList<String> getOutputValueRange() {
        return SeriesCollection2.toReadOnly(labels.hEH());
    }
}
