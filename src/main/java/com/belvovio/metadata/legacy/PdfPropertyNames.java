package com.belvovio.metadata.legacy;

/**
 * Built-in and read-only property names of the PDF document properties.
 */
final class PdfPropertyNames {
    private static final BuiltInKeyDictionary dictionary = new BuiltInKeyDictionary(
            new String[] { "author", "creationdate", "creator", "keywords", "moddate", "producer", "subject", "title", "trapped" },
            new String[] { "creator", "producer" });

    static BuiltInKeyDictionary getBuiltInDictionary() {
        return dictionary;
    }
}
