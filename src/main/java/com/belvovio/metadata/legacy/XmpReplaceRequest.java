package com.belvovio.metadata.legacy;

/**
 * An XMP search whose matched nodes, among those whose names begin with the search path (null:
 * all), take the replacement; the file is saved to the output path, or back to its source.
 */
final class XmpReplaceRequest extends XmpSearchRequest {
    private XmpTypeBase replacement;
    private String searchPath;
    private String outputPath;

    XmpTypeBase getReplacement() {
        return replacement;
    }

    void setReplacement(XmpTypeBase value) {
        replacement = value;
    }

    String getSearchPath() {
        return searchPath;
    }

    void setSearchPath(String value) {
        searchPath = value;
    }

    String getOutputPath() {
        return outputPath;
    }

    void setOutputPath(String value) {
        outputPath = value;
    }
}
