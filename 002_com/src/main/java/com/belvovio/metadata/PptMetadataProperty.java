package com.belvovio.metadata;

/**
 * Represents the PowerPoint metadata property.
 */
public final class PptMetadataProperty extends MetadataProperty {
    /**
    Initializes a new instance of the {@link PptMetadataProperty} class.
    */
    public PptMetadataProperty()
    {
    }
}
