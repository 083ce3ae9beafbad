/*
 * Builds static lookup tables that tie four spreadsheet content type strings and four file
 * extensions to integer values taken from the SpreadsheetFormat enum. Items are paired by
 * position: the i-th enum value goes with the i-th content type and the i-th extension. All tables
 * are filled once in the static initializer, before any lookup can run. The lookup method maps a
 * content type to its integer and falls back to a caller-supplied default.
 */
package com.belvovio.metadata.internal.core;

import java.util.Iterator;

class SpreadsheetContentTypes {
    private static final com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<String, Integer> contentTypeIndex;
    private static final com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Integer, String> indexToContentType;
    private static final com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Integer, String> indexToExtension;
    private static final com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<String, Integer> extensionIndex;
    private static final com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<String, String> contentTypeToExtension;
    private static final String[] extensions;
    private static final String[] contentTypes;

    static {
        contentTypeIndex = new com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<String, Integer>();
        indexToContentType = new com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Integer, String>();
        indexToExtension = new com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Integer, String>();
        extensionIndex = new com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<String, Integer>();
        contentTypeToExtension = new com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<String, String>();
        // The extension and content type arrays are parallel, so each index from 0 to 3 must
        // describe the same format in both. The loop also assumes extensions is at least as long
        // as contentTypes.
        extensions = new String[] { ".xlsx", ".xlsm", ".xltx", ".xltm" };
        contentTypes = new String[] { "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml", "application/vnd.ms-excel.sheet.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml", "application/vnd.ms-excel.template.macroEnabled.main+xml" };
        final com.belvovio.metadata.internal.core.Collections.Generic.List shifts = new com.belvovio.metadata.internal.core.Collections.Generic.List<>();
        // Enum values are collected in the order EnumUtil yields them, and that order decides
        // which integer each content type receives. The enum must yield at least four values for
        // the loop below.
        final Iterator value = com.belvovio.metadata.internal.core.ms.System.EnumUtil.getValues(com.belvovio.metadata.internal.core.internal.runtime.ByteConverter.typeOf(SpreadsheetFormat.class)).getEnumerator();
        try {
            while (value.hasNext()) {
                shifts.addItem(com.belvovio.metadata.internal.core.internal.runtime.ByteConverter.castTo(value.next(), 11));
            }
        }
        finally {
            // The iterator is disposed in finally when it implements Disposable, even if
            // collecting the values throws.
            if (com.belvovio.metadata.internal.core.internal.runtime.ByteConverter.isInstanceOf(value, com.belvovio.metadata.internal.core.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.core.ms.System.Disposable)value).dispose();
            }
        }
        // Each pass writes one entry into all five dictionaries, so the forward and reverse maps
        // stay aligned.
        for (int i = 0; i < com.belvovio.metadata.internal.core.ms.System.ArrayUtil.wrap(SpreadsheetContentTypes.contentTypes).getLength(0); ++i) {
            ((com.belvovio.metadata.internal.core.Collections.Generic.Dictionary) SpreadsheetContentTypes.contentTypeIndex).addItem((Object)SpreadsheetContentTypes.contentTypes[i], shifts.get_Item(i));
            ((com.belvovio.metadata.internal.core.Collections.Generic.Dictionary) SpreadsheetContentTypes.indexToContentType).addItem(shifts.get_Item(i), (Object)SpreadsheetContentTypes.contentTypes[i]);
            ((com.belvovio.metadata.internal.core.Collections.Generic.Dictionary) SpreadsheetContentTypes.indexToExtension).addItem(shifts.get_Item(i), (Object)SpreadsheetContentTypes.extensions[i]);
            ((com.belvovio.metadata.internal.core.Collections.Generic.Dictionary) SpreadsheetContentTypes.extensionIndex).addItem((Object)SpreadsheetContentTypes.extensions[i], shifts.get_Item(i));
            SpreadsheetContentTypes.contentTypeToExtension.addItem(SpreadsheetContentTypes.contentTypes[i], SpreadsheetContentTypes.extensions[i]);
        }
    }

    public static int getContentTypeIndex(final String contentType, final int defaultIndex) {
        final Integer[] indexOut = { 0 };
        // tryGetValue supplies the value only on a hit. A content type that is not one of the four
        // strings returns defaultIndex.
        final int result = SpreadsheetContentTypes.contentTypeIndex.tryGetValue(contentType, indexOut) ? indexOut[0] : defaultIndex;
        final int n = indexOut[0];
        return result;
    }
}
