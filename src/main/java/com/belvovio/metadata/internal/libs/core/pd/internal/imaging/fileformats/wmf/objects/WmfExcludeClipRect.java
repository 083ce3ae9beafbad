/*
 * Adds no members; the record is only WmfRectangle's rectangle.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfExcludeClipRect extends WmfRectangle {
}
