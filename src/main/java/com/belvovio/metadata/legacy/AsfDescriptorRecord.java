package com.belvovio.metadata.legacy;

/**
 * A descriptor of an ASF content description object: its name, its value type (an
 * {@link AsfDescriptorType} value) and its value.
 */
class AsfDescriptorRecord {
    private final String name;
    private final int contentType;
    private final Object value;

    AsfDescriptorRecord(String name, int contentType, Object value) {
        this.name = name;
        this.contentType = contentType;
        this.value = value;
    }

    final String getName() {
        return name;
    }

    final int getContentType() {
        return contentType;
    }

    final Object getValue() {
        return value;
    }
}
