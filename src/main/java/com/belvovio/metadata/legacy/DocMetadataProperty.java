package com.belvovio.metadata.legacy;

/**
 * DOC document metadata property. See
 * {@link com.belvovio.metadata.legacy.MetadataProperty}
 */
public final class DocMetadataProperty extends MetadataProperty
{
}
