package com.belvovio.metadata.legacy;

/**
 * What {@link ExifSearchable} looks for: the pattern and the most tags to find (0: no limit).
 */
class ExifSearchRequest {
    private com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern;
    private int limit;

    final com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex getPattern() {
        return pattern;
    }

    final void setPattern(com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex value) {
        pattern = value;
    }

    final int getLimit() {
        return limit;
    }

    final void setLimit(int value) {
        limit = value;
    }
}
