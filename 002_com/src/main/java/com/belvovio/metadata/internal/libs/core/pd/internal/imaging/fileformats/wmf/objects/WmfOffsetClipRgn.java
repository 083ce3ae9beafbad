/*
 * Declares nothing; the record holds only the point it inherits.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfOffsetClipRgn extends WmfPointObject {
}
