/*
 * Adds no fields; the record is the inherited point alone.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfOffsetWindowOrg extends WmfPointObject {
}
