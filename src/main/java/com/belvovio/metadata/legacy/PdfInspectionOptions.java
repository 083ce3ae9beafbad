package com.belvovio.metadata.legacy;

/**
 Represents the options class which controls document inspection process.
*/
@Deprecated
public class PdfInspectionOptions implements IInspectionOptions {
    /**
     * Stored as given, with no check against the PdfInspectorOptionsEnum values.
     */
    private byte options;

    /**
     Initializes a new instance of the {@link PdfInspectionOptions} class.

     @param options The options.
    */
    public PdfInspectionOptions(byte options) {
        setOptions(options);
    }

    /**
     Gets the options.
     Combined flags of {@link PdfInspectorOptionsEnum}.
     @return The options.
    */
    public final byte getOptions() {
        return options;
    }

    /**
     Sets the options.
     Combined flags of {@link PdfInspectorOptionsEnum}.
     @param value The options.
    */
    public final void setOptions(byte value) {
        options = value;
    }

}
