package com.belvovio.metadata.legacy;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * An EBML element that holds data: a number, a string, a date or bytes.
 */
final class EbmlDataElement extends EbmlElement {
    // Dates count nanoseconds from 2001-01-01T00:00:00 UTC.
    private static final long DATE_ORIGIN_MILLISECONDS = 978307200000L;

    private byte[] data = new byte[0];

    EbmlDataElement(EbmlElementDefinition definition) {
        super(definition);
    }

    final byte[] getData() {
        return data;
    }

    final void setData(byte[] data) {
        this.data = data;
    }

    final long getNumericValue() {
        long value = EbmlIntegers.readUnsigned(data);
        // A signed integer extends the sign of its first byte.
        if (getDataType() == 0 && data.length > 0 && data.length < 8 && data[0] < 0) {
            value -= 1L << (8 * data.length);
        }
        return value;
    }

    /**
     * Gets the value as a property value, or null for an empty float or date.
     */
    final PropertyValue toPropertyValue() {
        switch (getDataType()) {
            case 0:
            case 1:
                return new PropertyValue(getNumericValue());
            case 2:
                if (data.length == 4) {
                    return new PropertyValue((double) Float.intBitsToFloat((int) EbmlIntegers.readUnsigned(data)));
                }
                return data.length == 8 ? new PropertyValue(Double.longBitsToDouble(EbmlIntegers.readUnsigned(data))) : null;
            case 3:
            case 4:
                return new PropertyValue(getStringValue());
            case 5:
                return data.length == 8
                        ? new PropertyValue(new Date(DATE_ORIGIN_MILLISECONDS + EbmlIntegers.readUnsigned(data) / 1000000L)) : null;
            default:
                return new PropertyValue(data);
        }
    }

    /**
     * Strings may be padded with zero bytes, which are not part of the value.
     */
    final String getStringValue() {
        int length = data.length;
        while (length > 0 && data[length - 1] == 0) {
            length--;
        }
        return new String(data, 0, length, getDataType() == 3 ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8);
    }
}
