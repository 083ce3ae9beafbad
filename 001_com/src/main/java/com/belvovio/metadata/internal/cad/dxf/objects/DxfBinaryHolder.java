/*
 * Pairs an Int32Tag count with a BinaryTag payload. Both getters return the stored tag objects
 * themselves rather than their values.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.BinaryTag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.Int32Tag;

public class DxfBinaryHolder {
    private Int32Tag count;
    private BinaryTag binaryData;

    public final Int32Tag getCount() {
        return this.count;
    }

    public final BinaryTag getBinaryData() {
        return this.binaryData;
    }
}
