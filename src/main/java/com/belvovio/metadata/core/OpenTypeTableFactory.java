package com.belvovio.metadata.core;

/**
 * Creates the table that reads the content of a tag, or null for a tag that is not read.
 */
public final class OpenTypeTableFactory {
    private OpenTypeTableFactory() {
    }

    public static OpenTypeTable createTable(String tag) {
        if ("head".equals(tag)) {
            return new OpenTypeHeadTable();
        } else if ("name".equals(tag)) {
            return new OpenTypeNameTable();
        } else if ("OS/2".equals(tag)) {
            return new OpenTypeOs2Table();
        } else if ("DSIG".equals(tag)) {
            return new OpenTypeDigitalSignatureTable();
        }
        return null;
    }
}
