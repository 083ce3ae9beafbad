/*
 * Abstract EmfRecord subtype with no members, usable as a shared parent type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

public abstract class EmfCreateObject extends EmfRecord {
}
