/*
 * Empty subclass that carries only the inherited point value.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfOffsetViewPortOrg extends WmfPointObject {
}
