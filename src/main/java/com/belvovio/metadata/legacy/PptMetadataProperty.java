package com.belvovio.metadata.legacy;

/**
 * <summary>Property of PowerPoint document metadata.</summary>
 */
@Deprecated
public final class PptMetadataProperty extends MetadataProperty
{
}
