/*
 * Declares no fields or methods; only the WmfObject members apply.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSaveDc extends WmfObject {
}
