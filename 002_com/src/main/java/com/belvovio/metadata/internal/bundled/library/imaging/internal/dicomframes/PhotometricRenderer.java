/*
 * Base for renderers that draw a region of one DICOM frame into a PixelSink. The constructor turns
 * the image's photometric interpretation into photometricIndex, which subclasses read. Callers
 * enter through render, which checks the rectangle and then calls the subclass's renderRegion
 * while holding the data source's sync root, so renders over the same source run one at a time.
 * Subclasses can call validateArguments and validateRectangle for their own size checks.
 */
package com.belvovio.metadata.internal.bundled.library.imaging.internal.dicomframes;

import com.belvovio.metadata.internal.bundled.library.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.bundled.library.imaging.PixelSink;
import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomData;
import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.loaders.DicomFrameLoader;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.utils.StringIndexMap;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

abstract class PhotometricRenderer
{
    /**
     * The position of each name becomes the photometricIndex value, so MONOCHROME1 maps to 0 and
     * RGB maps to 3.
     */
    private static final StringIndexMap photometricNames = new StringIndexMap("MONOCHROME1", "MONOCHROME2", "PALETTE COLOR", "RGB");
    protected final Stream2 stream;
    protected final DicomImage dicomImage;
    protected final DicomFrameLoader colorSpace;
    /**
     * Holds 0 to 3 in photometricNames order; a name outside the list leaves it at Java's default
     * of 0.
     */
    protected int photometricIndex;

    protected PhotometricRenderer(Stream2 stream, DicomImage dicomImage, DicomFrameLoader colorSpace)
    {
        this.stream = stream;
        this.dicomImage = dicomImage;
        this.colorSpace = colorSpace;
        switch ( photometricNames.indexOf(dicomImage.getPhotometricInterpretation()) )
        {
            case 0:
                this.photometricIndex = 0;
                break;
            case 1:
                this.photometricIndex = 1;
                break;
            case 2:
                this.photometricIndex = 2;
                break;
            case 3:
                this.photometricIndex = 3;
                break;
            default:
                return;
        }

    }

    /**
     * Rejects a width or height of zero or less, then a negative left or top, in that order and
     * before any locking; right and bottom are not checked against the image here.
     */
    public final void render(DicomData data, DoubleIntPair rect, int frameIndex, PixelSink sink)
    {
        if ( rect.getWidth() <= 0 )
        {
            throw new ArgumentException2("rectangle", "The rectangle width must be positive and more than 0.");
        }
        else if ( rect.getHeight() <= 0 )
        {
            throw new ArgumentException2("rectangle", "The rectangle height must be positive and more than 0.");
        }
        else if ( rect.getLeft() < 0 )
        {
            throw new ArgumentException2("rectangle", "The rectangle left must be positive.");
        }
        else if ( rect.getTop() < 0 )
        {
            throw new ArgumentException2("rectangle", "The rectangle top must be positive.");
        }
        else
        {
            // Locks on the source's sync root so that concurrent renders sharing one source cannot
            // interleave their reads; renderRegion is given rect.copy() rather than the caller's
            // object.
            synchronized (data.getSource().getSyncRoot()) {
                renderRegion(data, rect.copy(), frameIndex, sink);
            }
        }
    }

    protected abstract void renderRegion(DicomData data, DoubleIntPair rect, int frameIndex, PixelSink sink);

    protected static void validateArguments(int imgWidth, int imgHeight, byte[] imageData)
    {
        // Limits a four-bytes-per-pixel buffer: 4096 by 4096 gives exactly 67108864 and passes,
        // while 4097 by 4096 throws. This size check runs before the zero check.
        if ( imgHeight * imgWidth * 4 > 67108864 )
        {
            throw new OutOfMemoryError("Out of memory.");
        }
        else if ( imgWidth == 0 || imgHeight == 0 || imageData.length < 1 )
        {
            throw new ArgumentException2("Arguments imgWidth or imgHeight equals 0 or imageData array length is less than 1.");
        }

    }

    protected final void validateRectangle(DoubleIntPair rect, int frameIndex)
    {
        // Only the size is compared with the image, not the offsets, so a full-size rectangle with
        // a nonzero left still passes.
        if ( rect.getWidth() > this.dicomImage.getWidth() || rect.getHeight() > this.dicomImage.getHeight() )
        {
            throw new ArgumentException2("rectangle", "Rectangle width and height must be less than or equal to image width and height.");
        }
    }
}
