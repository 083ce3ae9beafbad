/*
 * Supplies decoded pixels for one page of a DICOM image. It holds the image only weakly, so both
 * loading and reading do nothing once the image has been collected. The constructor loads the page
 * and caches samples per pixel and bits allocated. loadPixels uses those two values to pick a
 * bit-depth-specific reader and runs it under the stream container's lock. Raw-data access is not
 * offered.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.dicom2;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageHandler;

import java.lang.ref.WeakReference;

public class DicomImageSource extends DisposableObject implements ImageDataSource {
    /**
     * A weak reference keeps this source from keeping the image alive.
     */
    private final WeakReference<DicomImageHandler> handlerRef;
    private final int pageIndex;
    /**
     * Set in loadPage; they stay 0 if the image was already gone at construction, and then
     * loadPixels finds no reader.
     */
    private int samplesPerPixel;
    private int bitsAllocated;

    public DicomImageSource(DicomImageHandler image, int pageIndex, ColorMap palette) {
        handlerRef = new WeakReference<>(image);
        this.pageIndex = pageIndex;
        // The page must be loaded here so that the format fields are known before any loadPixels
        // call.
        loadPage(pageIndex, palette);
    }

    @Override
    public final ImagePalette getRawDataSettings() {
        throw new NotImplementedException("Property RawDataSettings not implemented.");
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Raw data is never available, and the two raw-data methods throw.
        return false;
    }

    @Override
    public final void loadRawData(Rectangle region, ImagePalette settings, ImageDecodeOptions loader) {
        throw new NotImplementedException("Method LoadRawData not implemented.");
    }

    @Override
    public final void loadPixels(Rectangle region, ImageDataSink sink) {
        DicomImageHandler image = handlerRef.get();
        // A collected image makes the call return without sending any pixels to the sink.
        if (image == null) {
            return;
        }

        // The page decoder is switched to this page before a reader uses it.
        image.getPageDecoder().updatePage(pageIndex);
        // Pick a reader by samples per pixel and bits allocated
        DicomImageLoader reader = null;
        // One sample supports 8, 16 or 32 bits; three samples support only 8 bits; every other
        // combination leaves reader null.
        if (samplesPerPixel == 1) {
            if (bitsAllocated == 8) {
                reader = new Dicom8MonochromeReader(image.getDataStreamContainer().getStream(), image.getImageInfo(), image.getPageDecoder());
            } else if (bitsAllocated == 16) {
                reader = new Dicom16Reader(image.getDataStreamContainer().getStream(), image.getImageInfo(), image.getPageDecoder());
            } else if (bitsAllocated == 32) {
                reader = new Dicom32Reader(image.getDataStreamContainer().getStream(), image.getImageInfo(), image.getPageDecoder());
            }
        } else if (samplesPerPixel == 3 && bitsAllocated == 8) {
            reader = new Dicom8Reader(image.getDataStreamContainer().getStream(), image.getImageInfo(), image.getPageDecoder());
        }

        if (reader == null) {
            throw new FrameworkException("Cannot read Dicom image.");
        }

        // All readers share one stream and seek within it, so reads on the same container are
        // serialized.
        synchronized (image.getDataStreamContainer().getSyncRoot()) {
            reader.read(handlerRef.get(), region, pageIndex, sink);
        }
    }

    @Override
    protected void releaseManagedResources() {
        DicomImageHandler image = handlerRef.get();
        if (image != null && image.getPageDecoder() != null) {
            // The page decoder is updated for this page before base cleanup, and only while the
            // image and its decoder still exist.
            image.getPageDecoder().updatePage(pageIndex);
        }

        super.releaseManagedResources();
    }

    private void loadPage(int pageIndex, ColorMap palette) {
        DicomImageHandler image = handlerRef.get();
        if (image == null) {
            return;
        }

        // The page is loaded from the shared stream first, and only then are the image info values
        // read.
        image.getPageDecoder().loadPage(image.getDataStreamContainer().getStream(), pageIndex, palette);
        samplesPerPixel = image.getImageInfo().getSamplesPerPixel();
        bitsAllocated = image.getImageInfo().getBitsAllocated();
    }
}
