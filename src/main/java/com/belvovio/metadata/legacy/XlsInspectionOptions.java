package com.belvovio.metadata.legacy;

/**
 * Represents options for Excel document inspection.
 *
 */
@Deprecated
public class XlsInspectionOptions implements IInspectionOptions
{
    /**
     * This holds one XlsInspectorOptionsEnum value. Any byte is accepted, because nothing here
     * validates it.
     */
    private byte options;

    /**
     * Initializes a new instance of the {@link XlsInspectionOptions} class.
     *
     * @param options The inspector options.
     */
    public XlsInspectionOptions(byte options)
    {
        setOptions(options);
    }

    /**
     * Gets the inspector options.
     *
     * @return The inspector options.
     */
    public final byte getOptions()
    {
        return options;
    }

    /**
     * Sets the inspector options.
     *
     * @param value The inspector options.
     */
    public final void setOptions(byte value)
    {
        options = value;
    }
}
