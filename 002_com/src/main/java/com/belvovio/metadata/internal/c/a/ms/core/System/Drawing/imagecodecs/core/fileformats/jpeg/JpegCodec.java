/*
 * Encodes a pixel region for JPEG output by building a new JpegScanWriter on each call, from the
 * shared ScanDecoder and the current thumbnail, and asking it to write the frame. encode wraps a
 * raw pixel region in a RawRegionHandler, pairs it with a fresh PixelBuffer set to the default
 * color model, and passes both to encodeWith. The thumbnail is read when the writer is built, so
 * setThumbnailBitmap must be called before encoding for the thumbnail to be included.
 */
package com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.PixelBuffer;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.interfaces.RawDataHandler;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelDataSource;
import com.belvovio.metadata.internal.shared.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.ScanDecoder;

/**
 * Encodes image region
 */
public class JpegCodec implements PixelDataSource {
    /**
     * Null until setThumbnailBitmap is called. Each JpegScanWriter receives it as it stands,
     * including null.
     */
    private QrCodeLocator thumbnailBitmap;
    private final ScanDecoder encodingController;

    public JpegCodec(ScanDecoder encodingController) {
        this.encodingController = encodingController;
    }

    /**
     * Gets a value indicating whether this instance is raw data available.
     */
    @Override
    public boolean isRawDataAvailable() {
        // Availability comes from the controller's scan index: any value other than 5 gives true.
        return getEncodingController().getScanIndex() != 5;
    }

    /**
     * Returns the raw data source.
     * Only valid when isRawDataAvailable is true.
     */
    @Override
    public PixelBuffer getDataSource() {
        return getEncodingController().getDataSource();
    }

    public ScanDecoder getEncodingController() {
        return encodingController;
    }

    public QrCodeLocator getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(QrCodeLocator value) {
        thumbnailBitmap = value;
    }

    /**
     * Encodes the specified region.
     */
    @Override
    public void encode(FrameContext regionOfInterest, RawPixelRegion frame) {
        RawRegionHandler frameDataHandler = new RawRegionHandler(frame);
        PixelBuffer dataSource = new PixelBuffer();
        dataSource.setColorModel(ColorModel2.getDefault());
        encodeWith(regionOfInterest.copy(), dataSource,
                frameDataHandler);
    }

    /**
     * Encodes the specified region.
     */
    @Override
    public void encodeWith(FrameContext regionOfInterest, PixelBuffer dataSource, RawDataHandler frame) {
        // A new writer is made per call, but the controller is the same final instance every time,
        // so any state it keeps carries over between calls.
        JpegScanWriter scanWriter = new JpegScanWriter(getEncodingController(), frame, dataSource,
                getThumbnailBitmap());
        scanWriter.writeFrame(regionOfInterest.copy());
    }
}
