/*
 * Presents one frame of a DICOM document as an Image2 tile, holding the document only through a
 * weak reference. The constructor loads the frame through the document's frame loader and records
 * the samples-per-pixel and bits-allocated values of the image info. loadImage later uses those
 * two values to pick a frame renderer and runs it while holding the stream container's sync root.
 * Raw data is not offered: isRawDataAvailable returns false and both raw-data members throw
 * NotSupportedException. Releasing the tile asks the frame loader to dispose this frame.
 */
package com.belvovio.metadata.internal.bundled.library.imaging.internal.dicomframes;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.bundled.library.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomDocument;
import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.Exceptions.NotSupportedException;

import java.lang.ref.WeakReference;

public class DicomImageTile extends TextFormatBase implements Image2 {
    /**
     * Weak, so the tile does not keep the document alive; once it is collected, loadImage and
     * readFrameMetadata return without doing anything.
     */
    private final WeakReference<DicomDocument> imageRef;
    private final int frameIndex;
    /**
     * Both fields are set once by readFrameMetadata and stay 0 if the document was already gone.
     */
    private int samplesPerPixel;
    private int bitsAllocated;
    
    public DicomImageTile(DicomDocument image, int frameIndex, LoadOptions2 loadOptions) {
        this.imageRef = new WeakReference<>(image);
        this.frameIndex = frameIndex;
        // Must run after imageRef is assigned, because readFrameMetadata reaches the document
        // through it.
        this.readFrameMetadata(frameIndex, loadOptions);
    }
    
    @Override
    public final DataInfo getRawDataSettings() {
        throw new NotSupportedException("Property RawDataSettings is not implemented.");
    }
    
    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }
    
    @Override
    public final void loadRawData(Rectangle2 rectangle2, DataInfo dataInfo, ByteSink byteSink) {
        throw new NotSupportedException("Method LoadRawData is not implemented.");
    }
    
    @Override
    public final void loadImage(Rectangle2 rectangle2, IntPixelSink intPixelSink) {
        DicomDocument document = this.imageRef.get();
        if (document == null)
            return;
        
        // The frame loader is set up with the document's load options before any renderer is built
        // on it.
        document.getFrameLoader().create(document.getLoadOptions());
        DicomFrameRenderer renderer = null;
        // One sample with 8, 16 or 32 bits picks the gray 8, gray 16 or window renderer, and three
        // samples with 8 bits picks RGB. Any other pair, such as three samples of 16 bits, leaves
        // the renderer null and ends in ImageException.
        if (samplesPerPixel == 1)
        {
            if (bitsAllocated == 8)
            {
                renderer = new Gray8Renderer(document.getDataStreamContainer().getStream(), document.getImageInfo(), document.getFrameLoader());
            }
            
            else if (bitsAllocated == 16)
            {
                renderer = new Gray16Renderer(document.getDataStreamContainer().getStream(), document.getImageInfo(), document.getFrameLoader());
            }
            else if (bitsAllocated == 32)
            {
                renderer = new DicomWindowRenderer(document.getDataStreamContainer().getStream(), document.getImageInfo(), document.getFrameLoader());
            }
            
        }
        else if (samplesPerPixel == 3 && bitsAllocated == 8)
        {
            renderer = new Rgb8Renderer(document.getDataStreamContainer().getStream(), document.getImageInfo(), document.getFrameLoader());
        }
        
        if (renderer != null)
        {
            // Every renderer here is built on the container's stream, so rendering is serialized
            // on its sync root to keep reads on that stream from interleaving.
            synchronized (document.getDataStreamContainer().getSyncRoot())
            {
                renderer.render(this.imageRef.get(), rectangle2, this.frameIndex, intPixelSink);
            }
        }
        else
        {
            throw new ImageException("Cannot read Dicom image.");
        }
    }
    
    @Override
    protected void releaseManagedResources() {
        // Only this tile's frame is disposed, and only while the document and its frame loader are
        // still reachable; the base release runs either way.
        DicomDocument document = this.imageRef.get();
        if (document != null && document.getFrameLoader() != null)
            document.getFrameLoader().disposeFrame(this.frameIndex);
        super.releaseManagedResources();
    }
    
    private void readFrameMetadata(int frameIndex, LoadOptions2 loadOptions) {
        DicomDocument document = this.imageRef.get();
        if (document == null)
            return;
        document.getFrameLoader().loadFrame(document, document.getDataStreamContainer().getStream(), frameIndex, loadOptions);
        // The image info is read after loadFrame, so the recorded values are those in place once
        // this frame is loaded.
        DicomImage imageInfo = document.getImageInfo();
        this.samplesPerPixel = imageInfo.getSamplesPerPixel();
        this.bitsAllocated = imageInfo.getBitsAllocated();
    }
}
