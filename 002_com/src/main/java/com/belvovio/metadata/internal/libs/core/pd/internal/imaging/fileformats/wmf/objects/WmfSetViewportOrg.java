/*
 * Declares nothing of its own and relies wholly on WmfPointObject.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetViewportOrg extends WmfPointObject {
}
