package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

/**
 * Create objects record types
 */
public abstract class WmfCreateObject extends MetafileRecord
{
}
