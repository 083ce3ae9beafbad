/*
 * Supplies ARGB pixels for one frame of a DICOM image, holding the image only through a weak
 * reference. Construction loads the frame's page from the image stream and caches the
 * samples-per-pixel and bits-allocated values. Each partial load then releases the active page,
 * picks a reader for those two values and decodes while holding the stream container's lock.
 * Disposal releases the frame's page if the image is still reachable. isRawDataAvailable reports
 * false, and the other two raw-data members throw NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicomreader;

import com.belvovio.metadata.internal.c.a.pd.internal.dicom.DicomImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;

import java.lang.ref.WeakReference;

public class DicomPixelDataSource extends DisposableBase implements DataLoader {
    /**
     * Weak, so this source does not keep the image alive; get() returns null once the image is
     * collected, which releaseManagedResources checks for.
     */
    private final WeakReference<DicomImage> imageRef;
    private final int frameIndex;
    /**
     * Copied from the image's DICOM info when the page loads, and used later to pick the reader.
     */
    private int samplesPerPixel;
    private int bitsAllocated;

    public DicomPixelDataSource(DicomImage dicomImage, int frameIndex, LoadOptions2 loadOptions) {
        this.imageRef = new WeakReference<DicomImage>(dicomImage);
        this.frameIndex = frameIndex;
        loadPixelInfo(frameIndex, loadOptions);
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException("Property RawDataSettings not implemented.");
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle2, RawDataSettings2 rawDataSettings2, BytePixelProcessor bytePixelProcessor) {
        throw new NotImplementedException("Method LoadRawData not implemented.");
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor processor) {
        // The active page is released before a reader is built; each reader is given the image's
        // raw data as its page source.
        DicomImage dicomImage = this.imageRef.get();
        dicomImage.getRawData().releasePage(dicomImage.getActivePageIndex());

        DicomImageReaderBase dicomImageReader = null;
        // Only three combinations are read: one sample of 8 or 16 bits, and three samples of 8
        // bits. For example, three samples of 16 bits leaves the reader null and throws
        // InvalidDataException2.
        if (samplesPerPixel == 1 && bitsAllocated == 8) {
            dicomImageReader = new DicomImageReader(dicomImage.getDataStreamContainer().getStream(), dicomImage.getDicomInfo(), dicomImage.getRawData());
        } else if (samplesPerPixel == 1 && bitsAllocated == 16) {
            dicomImageReader = new DicomImageReader16(dicomImage.getDataStreamContainer().getStream(), dicomImage.getDicomInfo(), dicomImage.getRawData());
        } else if (samplesPerPixel == 3 && bitsAllocated == 8) {
            dicomImageReader = new DicomRgbImageReader(dicomImage.getDataStreamContainer().getStream(), dicomImage.getDicomInfo(), dicomImage.getRawData());
        }

        if (dicomImageReader == null) {
            throw new InvalidDataException2("Cannot read Dicom image.");
        }

        // Readers share the image's single stream and move its position, so reading holds the
        // container's sync root. Other code that locks the same object cannot move the stream
        // mid-read.
        synchronized (dicomImage.getDataStreamContainer().getSyncRoot()) {
            dicomImageReader.readPixels(imageRef.get(), rect, frameIndex, processor);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The image may already be collected and its raw data may be null, so both are checked
        // before this frame's page is released.
        DicomImage dicomImage = imageRef.get();
        if (dicomImage != null && dicomImage.getRawData() != null) {
            dicomImage.getRawData().releasePage(this.frameIndex);
        }
        super.releaseManagedResources();
    }

    /**
     * Runs from the constructor right after the weak reference is set, and reads the two format
     * values only after the page has been loaded.
     */
    private void loadPixelInfo(int frameIndex, LoadOptions2 LoadOptions2) {
        DicomImage dicomImage = this.imageRef.get();
        dicomImage.getRawData().loadPage(dicomImage.getDataStreamContainer().getStream(), frameIndex, LoadOptions2);
        samplesPerPixel = dicomImage.getDicomInfo().getSamplesPerPixel();
        bitsAllocated = dicomImage.getDicomInfo().getBitsAllocated();
    }
}
