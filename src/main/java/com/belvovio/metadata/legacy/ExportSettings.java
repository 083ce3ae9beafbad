package com.belvovio.metadata.legacy;

/**
 * The settings of {@link ExportBuilder}: input and output path, format and date format.
 */
final class ExportSettings {
    private String inputPath;
    private String outputPath;
    private int format;
    private String dateFormat;

    /** Sets the input path. */
    void setInputPath(String value) {
        inputPath = value;
    }

    /** The input path. */
    String getInputPath() {
        return inputPath;
    }

    /** Sets the output path. */
    void setOutputPath(String value) {
        outputPath = value;
    }

    String getOutputPath() {
        return outputPath;
    }

    int getFormat() {
        return format;
    }

    void setFormat(int value) {
        format = value;
    }

    void setDateFormat(String value) {
        dateFormat = value;
    }
}
