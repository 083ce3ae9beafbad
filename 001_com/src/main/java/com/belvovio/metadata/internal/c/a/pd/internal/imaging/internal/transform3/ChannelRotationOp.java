package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform3;

import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class ChannelRotationOp extends RasterTransformBase {
    public ChannelRotationOp(ColorModel colorModel, WritableRaster raster) {
        super(colorModel, raster, false, null, 6);
    }

    // Rotates each 4-byte pixel so that its last byte comes first in the target.
    @Override
    public void rotateChannelsToTarget() {
        // Both buffers must be DataBufferByte with matching lengths that are multiples of 4, or
        // the casts or indexing fail.
        byte[] src = ((DataBufferByte)this.getRaster().getDataBuffer()).getData();
        byte[] target = ((DataBufferByte)this.targetImage.getRaster().getDataBuffer()).getData();

        // Example: bytes A B C D become D A B C.
        for(int i = 0; i < src.length; i += 4) {
            target[i] = src[i + 3];
            target[i + 1] = src[i];
            target[i + 2] = src[i + 1];
            target[i + 3] = src[i + 2];

        }
    }

    // Undoes rotateChannelsToTarget, moving the target's first byte of each pixel back to the end.
    @Override
    public void rotateChannelsBack() {
        byte[] tmp = ((DataBufferByte)this.getRaster().getDataBuffer()).getData();
        byte[] target = ((DataBufferByte)this.targetImage.getRaster().getDataBuffer()).getData();

        // This writes into the source raster's own array, so the source pixels are overwritten
        // with the reversed target bytes.
        for(int i = 0; i < tmp.length; i += 4) {
            tmp[i    ] = target[i + 1];
            tmp[i + 1] = target[i + 2];
            tmp[i + 2] = target[i + 3];
            tmp[i + 3] = target[i];
        }

    }

}
