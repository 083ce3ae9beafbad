package com.belvovio.metadata.legacy;

/**
 * One item of an APEv2 tag: its key, its value, and the kind of value (0 binary, 2 UTF-8 text,
 * 3 a UTF-8 link to external data, 1 the reserved kind, kept as bytes).
 */
final class ApeTagItem {
    private final String key;
    private final int tagType;
    private final PropertyValue value;

    ApeTagItem(String key, int tagType, PropertyValue value) {
        this.key = key;
        this.tagType = tagType;
        this.value = value;
    }

    final String getKey() {
        return key;
    }

    final int getTagType() {
        return tagType;
    }

    final PropertyValue getValue() {
        return value;
    }
}
