package com.belvovio.metadata.legacy;

/// Options for doc inspection.
@Deprecated
public class DocInspectionOptions implements IInspectionOptions
{
    /**
     * Holds one DocInspectorOptionsEnum value. No range check is made, so any byte reaches the
     * inspector.
     */
    private byte options;

    /// Initializes a new instance of the DocInspectionOptions class.
    /// The enumeration of options for doc inspection.
    public DocInspectionOptions(byte options)
    {
        setOptions(options);
    }

    /// Gets or sets the enumeration of options for doc inspection.
    public final byte getOptions()
    {
        return options;
    }
    public final void setOptions(byte value)
    {
        options = value;
    }
}
