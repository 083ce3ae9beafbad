package com.belvovio.metadata.legacy;

/**
 * Built-in and read-only property names of the PDF document properties.
 */
final class hz {
    private static final ed dictionary = new ed(
            new String[] { "author", "creationdate", "creator", "keywords", "moddate", "producer", "subject", "title", "trapped" },
            new String[] { "creator", "producer" });

    static ed jYU() {
        return dictionary;
    }
}
