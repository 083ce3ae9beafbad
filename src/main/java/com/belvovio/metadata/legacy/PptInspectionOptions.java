package com.belvovio.metadata.legacy;

/**
 * <summary>Contains options for PowerPoint document inspection.</summary>
 */
@Deprecated
public class PptInspectionOptions implements IInspectionOptions
{
	private byte options;

	/**
	 * <summary>Initializes a new instance of the PptInspectionOptions class.</summary>
	 * 
	 * <param name="options">A set of inspection options from PptInspectorOptionsEnum enumeration.</param>
     */
    public PptInspectionOptions(byte options)
    {
        // Holds one byte meant to come from PptInspectorOptionsEnum.
        this.setOptions(options);
    }

    /**
     * <summary>Gets a set of inspection options of document.</summary>
     * <value>A set of inspection options from PptInspectorOptionsEnum enumeration.</value>
     */
    public final byte getOptions()
    {
        return this.options;
    }

    /**
     * <summary>Sets a set of inspection options of document.</summary>
     * <value>A set of inspection options from PptInspectorOptionsEnum enumeration.</value>
     */
    public final void setOptions(byte value)
    {
        // No range check is made. Any byte is stored and later handed as is to the inspector by
        // removeHiddenData.
        this.options = value;
    }

}
