package com.belvovio.metadata.legacy;

/**
 * What {@link DocumentSearchable} looks for: the pattern, the index of the first property to look
 * at, the most properties to find (0: no limit) and their value type (0: any).
 */
class DocumentSearchRequest {
    private com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern;
    private int startIndex;
    private int limit;
    private int valueType;

    final com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex getPattern() {
        return pattern;
    }

    final void setPattern(com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex value) {
        pattern = value;
    }

    final int getStartIndex() {
        return startIndex;
    }

    final void setStartIndex(int value) {
        startIndex = value;
    }

    final int getLimit() {
        return limit;
    }

    final void setLimit(int value) {
        limit = value;
    }

    final int getValueType() {
        return valueType;
    }

    final void setValueType(int value) {
        valueType = value;
    }
}
