package com.belvovio.metadata.legacy;

/**
 * Represents a metadata property within Microsoft Office Visio document.
 */
@Deprecated
public class VisioMetadataProperty extends MetadataProperty
{
}
