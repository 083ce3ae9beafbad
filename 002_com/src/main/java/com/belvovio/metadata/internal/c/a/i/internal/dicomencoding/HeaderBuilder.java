/*
 * Builds the sorted list of header entries for one DICOM file from the image options, the image
 * bounds, the pixel format and the frame count. build validates its inputs and makes one
 * HeaderBuilder for each call, and getEntries then fills that builder's list in three groups and
 * sorts it by tag. Because getEntries appends to the same list, calling it twice on one instance
 * would add every entry twice.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dicomencoding;

import com.belvovio.metadata.internal.core.adapters.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.adapters.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.arrays.Comparison;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.arrays.IntBoxer;
import com.belvovio.metadata.internal.dicom.tags.DicomTag;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.dicomtags.DicomTags;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.uid.UidGenerator;
import com.belvovio.metadata.internal.core.adapters.imaging.system.collections.Generic.ObjectList;

public class HeaderBuilder {
    private final ImageOptions options;
    private final Rectangle2 bounds = new Rectangle2();
    private final PixelFormat pixelFormat;
    private final int frameCount;
    private final ObjectList<TagValue> entries;

    private HeaderBuilder(ImageOptions options, Rectangle2 bounds, PixelFormat pixelFormat, int frameCount) {
        this.options = options;
        // The caller's rectangle is copied into this builder's own bounds.
        bounds.copyTo(this.bounds);
        this.pixelFormat = pixelFormat;
        this.frameCount = frameCount;
        entries = new ObjectList<TagValue>();
    }

    /**
     * bounds is not checked here; frameCount must be at least 1. A new SOP instance UID is
     * generated on every call.
     */
    public static ObjectList<TagValue> build(ImageOptions options, Rectangle2 bounds, PixelFormat colorEncoding, int frameCount) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (colorEncoding == null) {
            throw new ArgumentNullException("colorEncoding");
        }

        if (frameCount <= 0) {
            throw new ArgumentException2("frameCount", "The frame count must be positive");
        }

        return new HeaderBuilder(options, bounds, colorEncoding, frameCount).getEntries();
    }

    public final ObjectList<TagValue> getEntries() {
        addIdentifiers();
        addPixelFormatEntries();
        addImageEntries();

        // Sorting by tag puts the entries in the order in which DicomWriter writes them.
        entries.sortWith(new Comparison<TagValue>() {
            @Override
            public int compare(TagValue t1, TagValue t2) {
                return t1.getTag().compareTags(t2.getTag());
            }
        });
        return entries;
    }

    private void addIdentifiers() {
        addEntry(DicomTags.implementationVersionName, "1.0.0");
        addEntry(DicomTags.implementationClassUid, "1.3.6.1.4.1.25403.1.1.1");
        // The transfer syntax UID follows the options' compression type and throws for unsupported
        // types.
        addEntry(DicomTags.transferSyntaxUid, TransferSyntax.getTransferSyntaxUid(options));
        // The two bytes 0 and 1 are stored as a byte array, so they are written as they are.
        addEntry(DicomTags.fileMetaInformationVersion, new byte[] { 0, 1 });
        addEntry(DicomTags.sopInstanceUid, UidGenerator.generate());
    }

    private void addPixelFormatEntries() {
        // The values are cast to short so that ValueConverter writes each one in 2 bytes.
        addEntry(DicomTags.samplesPerPixel, (short) pixelFormat.getSamplesPerPixel());
        addEntry(DicomTags.photometricInterpretation, pixelFormat.getPhotometricInterpretation());
        addEntry(DicomTags.planarConfiguration, (short) pixelFormat.getPlanarConfiguration());
        addEntry(DicomTags.bitsAllocated, (short) pixelFormat.getBitsAllocated());
        addEntry(DicomTags.bitsStored, (short) pixelFormat.getBitsStored());
        addEntry(DicomTags.highBit, (short) pixelFormat.getHighBit());
        addEntry(DicomTags.pixelRepresentation, (short) pixelFormat.getPixelRepresentation());
    }

    private void addImageEntries() {
        addEntry(DicomTags.sopClassUid, "1.2.840.10008.5.1.4.1.1.7");
        // The casts keep only the low 16 bits of the height and width.
        addEntry(DicomTags.numberOfRowsInImage, (short) bounds.getHeight());
        addEntry(DicomTags.numberOfColumnsInImage, (short) bounds.getWidth());
        // The frame count is boxed as an Integer, so it is written in 4 bytes.
        addEntry(DicomTags.numberOfFrames, IntBoxer.box(frameCount));
    }

    private void addEntry(DicomTag tag, Object value) {
        entries.addItem(new TagValue(tag, value));
    }
}
