package com.belvovio.metadata.legacy;

/**
 * An EXIF search whose matched text tags take the replacement text; the file is saved to the
 * output path, or back to its source when that is null.
 */
final class ExifReplaceRequest extends ExifSearchRequest {
    private String replaceWith;
    private String outputPath;

    String getReplaceWith() {
        return replaceWith;
    }

    void setReplaceWith(String value) {
        replaceWith = value;
    }

    String getOutputPath() {
        return outputPath;
    }

    void setOutputPath(String value) {
        outputPath = value;
    }
}
