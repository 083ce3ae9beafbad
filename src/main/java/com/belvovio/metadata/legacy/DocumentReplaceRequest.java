package com.belvovio.metadata.legacy;

/**
 * A document search whose matched properties take the replacement value; the document is saved
 * to the output path, or back to its source when that is null.
 */
final class DocumentReplaceRequest extends DocumentSearchRequest {
    private PropertyValue replacement;
    private String outputPath;

    PropertyValue getReplacement() {
        return replacement;
    }

    void setReplacement(PropertyValue value) {
        replacement = value;
    }

    String getOutputPath() {
        return outputPath;
    }

    void setOutputPath(String value) {
        outputPath = value;
    }
}
