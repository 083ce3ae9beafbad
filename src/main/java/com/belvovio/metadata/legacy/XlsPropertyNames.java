package com.belvovio.metadata.legacy;

/**
 * Built-in and read-only property names of the spreadsheet document properties.
 */
final class XlsPropertyNames {
    private static final BuiltInKeyDictionary dictionary = new BuiltInKeyDictionary(
            new String[] { "author", "category", "comments", "company", "contentstatus", "contenttype", "createtime", "hyperlinkbase", "keywords", "language", "lastprinted", "lastsavedBy", "lastsavedTime", "manager", "nameofapplication", "revisionnumber", "subject", "template", "title", "totaleditingtime", "version" },
            new String[0]);

    static BuiltInKeyDictionary getBuiltInDictionary() {
        return dictionary;
    }
}
