/*
 * Has no members of its own; the whole record is the point inherited from WmfPointObject.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfMoveTo extends WmfPointObject {
}
