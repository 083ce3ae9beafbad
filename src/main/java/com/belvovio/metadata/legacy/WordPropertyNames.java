package com.belvovio.metadata.legacy;

/**
 * Built-in and read-only property names of the Word document properties.
 */
final class WordPropertyNames {
    private static final BuiltInKeyDictionary dictionary = new BuiltInKeyDictionary(
            new String[] { "Author", "Bytes", "Category", "Comments", "Company", "ContentStatus", "ContentType", "CreateTime", "HyperlinkBase", "Keywords", "LastPrinted", "LastSavedTime", "LastSavedby", "LinksUpToDate", "Manager", "NameOfApplication", "RevisionNumber", "Subject", "Template", "Title", "TitlesOfParts", "TotalEditingTime", "Version" },
            new String[] { "Bytes", "NameOfApplication", "TitlesOfParts", "Version" });

    static BuiltInKeyDictionary getBuiltInDictionary() {
        return dictionary;
    }
}
