/*
 * Holds a brit layer resource as a raw 8-byte buffer and reads brightness and contrast from it as
 * 16-bit values at offsets 0 and 2.
 */
package com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.FontNotFoundException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ArrayWriter;

public class BrightnessResource extends BaseLayerResource {
    public BrightnessResource() {
        this.setData(new byte[8]);

    }

    public BrightnessResource(byte[] value) {
        // Invalid brit value
        if (value.length != 8) {
            // Only a length of exactly 8 passes, so the reads at offsets 0 and 2 stay inside the
            // buffer.
            throw new FontNotFoundException("Invalid brit Resource value");
        }

        this.setData(value);
    }

    public final short getBrightness() {
        return ArrayWriter.toInt16(this.getData(), 0);
    }

    public final short getContrast() {
        return ArrayWriter.toInt16(this.getData(), 2);
    }

    @Override
    public int getId() {
        return 1651665268; // brit
    }

    @Override
    public int getLength() {
        int len = 0;
        // The length is the buffer's byte count: 8 after either constructor, or 0 when no data is
        // set.
        if (this.getData() != null) len += this.getData().length;
        return len;
    }
}
