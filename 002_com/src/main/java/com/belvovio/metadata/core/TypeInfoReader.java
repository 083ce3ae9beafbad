/*
 * Maps the numeric format code held in a DocumentInfo to a WordProcessingFormat value.
 * WordProcessingLoader treats the Unknown result as a document it does not handle.
 */
package com.belvovio.metadata.core;

final class TypeInfoReader {
    private final DocumentInfo formatInfo;

    public TypeInfoReader(DocumentInfo formatInfo) {
        this.formatInfo = formatInfo;
    }

    public final WordProcessingFormat getFormat() {
        switch (formatInfo.getFormatCode()) {
            case 10: {
                return WordProcessingFormat.Doc;
            }
            case 11: {
                return WordProcessingFormat.Dot;
            }
            // Code 12 gives Doc, the same as code 10.
            case 12: {
                return WordProcessingFormat.Doc;
            }
            case 20: {
                return WordProcessingFormat.Docx;
            }
            case 21: {
                return WordProcessingFormat.Docm;
            }
            case 22: {
                return WordProcessingFormat.Dotx;
            }
            case 23: {
                return WordProcessingFormat.Dotm;
            }
            case 60: {
                return WordProcessingFormat.Odt;
            }
            // Any code not listed, such as 13 or 24, yields Unknown, and WordProcessingLoader then
            // returns null.
            default: {
                return WordProcessingFormat.Unknown;
            }
        }
    }
}
