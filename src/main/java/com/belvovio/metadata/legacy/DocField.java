package com.belvovio.metadata.legacy;

/// Represents field in the Word document.
@Deprecated
public class DocField
{
    /**
     * Only the name is kept, and it is null until setName is called.
     */
    private String name;

    /// Gets or sets the name of the instruction.
    public final String getName()
    {
        return name;
    }
    public final void setName(String value)
    {
        name = value;
    }
}
