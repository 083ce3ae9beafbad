package com.belvovio.metadata.legacy;

/**
 * Built-in and read-only property names of the presentation document properties.
 */
final class PptPropertyNames {
    private static final BuiltInKeyDictionary dictionary = new BuiltInKeyDictionary(
            new String[] { "applicationtemplate", "appversion", "author", "category", "comments", "company", "contentstatus", "contenttype", "createdtime", "hyperlinkbase", "keywords", "lastprinted", "lastsavedby", "lastsavedtime", "manager", "nameofapplication", "presentationformat", "revisionnumber", "shareddoc", "subject", "title", "totaleditingtime" },
            new String[] { "appversion", "lastsavedtime", "nameofapplication", "presentationformat" });

    static BuiltInKeyDictionary getBuiltInDictionary() {
        return dictionary;
    }
}
