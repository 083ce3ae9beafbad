/*
 * Base for objects that write JPEG data to a JpegOutputStream. Its static helpers build a row
 * writer for raw sample data, and a scan encoder wired to an entropy coder and to a bit writer on
 * the same stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.AdobeMarker;

public abstract class JpegCodecFactory {

    public static ComponentEncoder createBlockBuffer(int bitsPerComponent, ByteStreamCollection serializedRawData,
                                                     int rawDataOffset, ImageInfo imageInfo, int width) {
        // Rounds the bit depth up to whole bytes per sample: 8 bits gives 1, and 12 or 16 bits
        // give 2. The row stride is width times that value.
        int currentBitsPerComponent = (imageInfo.getBitDepth() + 7) / 8;
        return new RasterRowWriter(serializedRawData, rawDataOffset, currentBitsPerComponent, width * currentBitsPerComponent);
    }

    protected static ScanEncoder createEncoder(JpegOutputStream stream, ImageInfo imageInfo, AdobeMarker marker) {
        // The coder is picked by the factory from imageInfo, and the bit writer writes straight to
        // the stream passed in.
        EntropyCoder coder = EntropyCoderFactory.create(imageInfo);
        ScanBitWriter init = new ScanBitWriter(stream);
        ScanEncoder res = new ScanEncoder(coder, imageInfo, init);
        res.setMarker(marker);

        return res;
    }

    public abstract void writeTo(JpegOutputStream stream);
}
