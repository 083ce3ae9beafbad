/*
 * Each parser appends entries to bestParseResults[0] and returns true on success, or returns false
 * otherwise.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exifparsers;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;

interface ImageParser
{
    boolean parse(byte[] data, boolean bigEndianOrder, ObjectList<TiffDataType2>[] bestParseResults);
}
