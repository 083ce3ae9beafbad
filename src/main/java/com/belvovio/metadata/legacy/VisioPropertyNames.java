package com.belvovio.metadata.legacy;

/**
 * Built-in and read-only property names of the Visio document properties.
 */
final class VisioPropertyNames {
    private static final BuiltInKeyDictionary dictionary = new BuiltInKeyDictionary(
            new String[] { "AlternateNames", "BuildNumberCreated", "BuildNumberEdited", "Category", "Company", "Creator", "Desc", "Hyperlinkbase", "Keywords", "Language", "Manager", "PreviewPicture", "Subject", "Template", "TimeCreated", "TimeEdited", "TimePrinted", "TimeSaved", "Title" },
            new String[] { "BuildNumberCreated", "BuildNumberEdited", "TimeEdited", "TimePrinted", "TimeSaved" });

    private VisioPropertyNames() {
    }

    static BuiltInKeyDictionary getBuiltInDictionary() {
        return dictionary;
    }
}
