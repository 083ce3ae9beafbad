/*
 * Has no fields; the record is identified by its class alone.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfRealizePalette extends WmfObject {
}
