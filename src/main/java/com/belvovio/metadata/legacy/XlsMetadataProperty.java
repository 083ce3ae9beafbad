package com.belvovio.metadata.legacy;

/**
 * Represents Xls metadata property
 */
public final class XlsMetadataProperty extends MetadataProperty {}
