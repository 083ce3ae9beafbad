/*
 * Holds an image's encoded bytes as ImageContent, tied to a presentation that must not be null,
 * and derives metadata from those bytes on demand. refresh parses the header once, or again when
 * forced, through readImageDetails. It fills the format, resolution, vector flag and bounds and
 * increments a version counter; getBounds, getWidth, getHeight, getResolution and isVector all
 * call it first. When no data is held but an owner is set, getImageData renders the owner through
 * the presentation's picture collection and caches the loaded result. The MD5-based hash is
 * computed lazily, and assign clears it. Three of the four non-private constructors add the new
 * image to the presentation's picture collection.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.formats.Format1;
import com.belvovio.metadata.internal.c.a.s.internal.formats.Format2;
import com.belvovio.metadata.internal.c.a.s.internal.formats.Format3;
import com.belvovio.metadata.internal.c.a.s.internal.formats.Format4;
import com.belvovio.metadata.internal.c.a.s.internal.formats.Format5;
import com.belvovio.metadata.internal.c.a.s.internal.formats.Format6;
import com.belvovio.metadata.internal.c.a.s.internal.formats.Format7;
import com.belvovio.metadata.internal.c.a.s.internal.formats.Format8;
import com.belvovio.metadata.internal.c.a.s.internal.formats.ImageFormat;
import com.belvovio.metadata.internal.c.a.s.internal.formats.UnknownFormat;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.content.ImageContent;
import com.belvovio.metadata.internal.c.a.s.internal.content.ImageContentFactory;
import com.belvovio.metadata.internal.c.a.s.internal.content.ImageContentIO;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.DpiCalculator;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageSettings;
import com.belvovio.metadata.internal.c.a.s.internal.detection.FormatDetector;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.headers.ImageHeaderReader;
import com.belvovio.metadata.internal.c.a.s.internal.hashing.Md5Hasher;
import com.belvovio.metadata.internal.c.a.s.internal.css.ImageFormatUtils;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.ClipRectangle;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;

/**
 * Represents an image held by a presentation.
 */
public class PresentationImage implements ImageSource, Disposable {
    private SvgSource owner;
    private ImageFormat imageFormat = null;
    private final ChecksumState checksumState = new ChecksumState();
    /**
     * A fresh Guid for each instance; assign compares it to detect assigning an image to itself.
     */
    private final Guid comparer = Guid.create().build();
    private ImageContent imageData;
    private final Presentation presentation;
    private PointF resolution = new PointF();
    private Rectangle2 bounds = new Rectangle2();
    private boolean isVector = false;
    private boolean initialized = false;
    /**
     * Zero in the low 32 bits means not yet computed; see getHashValue.
     */
    private long hashValue;
    /**
     * Incremented on every successful refresh and folded into getCompositeChecksum.
     */
    private long version;

    PresentationImage(Presentation presentation, byte[] blob) {
        this(presentation);
        imageData = ImageContentFactory.fromBytes(blob);
        registerSelf();
    }

    PresentationImage(Presentation presentation, ImageContent blob) {
        this(presentation);
        imageData = blob;
        registerSelf();
    }

    PresentationImage(Presentation presentation, ImageContent blob, Rectangle2 bounds, long hashValue) {
        this(presentation);
        imageData = blob;
        this.hashValue = hashValue;
        // The bounds are copied into this object's own rectangle instead of keeping the caller's
        // instance.
        bounds.copyTo(this.bounds);
        registerSelf();
    }

    /**
     * The swapped parameter order selects this overload, which differs from the previous one only
     * in that it does not add the image to the picture collection.
     */
    PresentationImage(Presentation presentation, ImageContent blob, long hashValue, Rectangle2 bounds) {
        this(presentation);
        imageData = blob;
        this.hashValue = hashValue;
        bounds.copyTo(this.bounds);
    }

    private PresentationImage(Presentation presentation) {
        updatePresentation:
        {
            // Every other constructor chains here first, so a null presentation fails before any
            // data is stored or registered.
            if (presentation == null) {
                throw new ArgumentNullException("presentation");
            }

            this.presentation = presentation;
        }
    }

    private void registerSelf() {((PictureCollection) presentation.getPictures()).add(this);}

    @Override
    public final byte[] getBinaryData() {
        // Copies the whole content into a new array; both streams are disposed in finally blocks
        // even when the copy throws.
        SeekableStream sourceStream = getImageData().openStream();
        byte[] result;
        try {
            MemoryStream2 dest = new MemoryStream2();
            try {
                ImageContentIO.copy(sourceStream, dest, ImageContentIO.bufferSize);
                result = dest.toArray();
            } finally {
                if (dest != null) {
                    dest.dispose();
                }
            }
        } finally {
            if (sourceStream != null) {
                sourceStream.dispose();
            }
        }
        return result;
    }

    AbstractImageWriter loadImageInfo() {
        SeekableStream stream = getImageData().openStream();
        MemoryStream2 data;

        // An in-memory stream is used directly; any other stream is copied into memory and then
        // disposed, so the parsers get a rewindable buffer.
        if (TypeConverter.isInstanceOf(stream, MemoryStream2.class)) {
            data = (MemoryStream2) stream;
        } else {
            data = new MemoryStream2();
            ImageContentIO.copy(stream, data, ImageContentIO.bufferSize);
            stream.dispose();
        }

        data.setPosition(0);

        // Checks the full byte array for a metafile signature and chooses the metafile parser over
        // the general image reader.
        if (ImageFormatUtils.isMetafile(data.toArray())) {
            return Metafile.parse(data).getImage();
        }
        return AbstractImageWriter.fromStream(data);
    }

    /**
     * Returns the owner of this image.
     */
    @Override
    public final SvgSource getOwner() {
        return this.owner;
    }

    @Override
    public final void setOwner(SvgSource value) {
        this.owner = value;
    }

    /**
     * Replaces the image data with that of another image and takes over its owner.
     *
     * @param newImage An image that will replace the existing one.
     */
    @Override
    public final void assign(ImageSource newImage) {
        assignPresentationImage:
        {
            if (newImage == null) {
                throw new ArgumentNullException("newImage");
            }

            if (getPresentation() != null) {
                // The argument is cast to PresentationImage, so another ImageSource type fails
                // here; the same Guid means self-assignment, and the method leaves without
                // changing anything.
                if (Guid.isEqual(this.getComparer(), ((PresentationImage) newImage).getComparer())) {
                    break assignPresentationImage;
                }

                ((Presentation2) this.getPresentation()).getLoader().release(this.imageData);
                this.imageData = ((Presentation2) this.getPresentation()).getLoader().load(newImage.getBinaryData());
            } else {
                this.imageData = ImageContentFactory.fromBytes(newImage.getBinaryData());
            }

            // Zeroing the hash makes getHashValue recompute it from the new bytes, and the forced
            // refresh re-parses format, resolution and bounds.
            hashValue = 0;
            refresh(true);
            setOwner(newImage.getOwner());
        }
    }


    final ImageFormat getImageFormat() {
        // Cached after the first detection; a later refresh also overwrites this field.
        if (imageFormat == null) {
            imageFormat = createImageFormat(getImageData());
        }

        return this.imageFormat;
    }



    @Override
    public final String getContentType() {
        return getImageFormat().getMimeType();
    }

    final Rectangle2 getBounds() {
        refresh(false);
        return bounds;
    }

    @Override
    public final int getWidth() {
        return getBounds().getWidth();
    }

    @Override
    public final int getHeight() {
        return getBounds().getHeight();
    }

    final ChecksumState getChecksumState() {
        return this.checksumState;
    }

    final ImageContent getImageData() {
        // if not in cache then load own image data from owner
        if (imageData == null && getOwner() != null) {
            // Rendering happens only once: the loaded content is stored in imageData and later
            // calls return it. With neither data nor owner the result is null.
            boolean[] isVectorContainer = {false};
            MemoryStream2 stream = ((PictureCollection) this.presentation.getPictures()).render(getOwner(), Float.NaN, Float.NaN, 4.0f, isVectorContainer);
            boolean isVector = isVectorContainer[0];
            imageData = ((Presentation2) this.presentation).getLoader().load(ImageContentIO.toBytes(stream));
        }

        return imageData;
    }

    final long getHashValue() {
        // Any value whose low 32 bits are zero counts as uncomputed and triggers a new MD5 over
        // the raw bytes.
        if ((hashValue & 0xFFFFFFFFL) == 0) {
            hashValue = computeHash(this.getRawBytes());
        }

        return hashValue;
    }

    static long computeHash(final byte[] source) {
        return Md5Hasher.computeHash(source);
    }

    final byte[] getRawBytes() {
        return getImageData().getBytes();
    }

    final AbstractImageWriter getPreviewInfo() {
        return ImageFormatUtils.loadDocument(getRawBytes());
    }

    final PointF getResolution() {
        refresh(false);
        return resolution;
    }

    final boolean isVector() {
        refresh(false);
        return isVector;
    }

    final Presentation getPresentation() { return presentation;}

    final Guid getComparer() {
        return comparer;
    }

    final long getCompositeChecksum() {
        // Adds the low 32 bits of version and checksum and wraps to 32 bits: version 0xFFFFFFFF
        // plus checksum 2 gives 1.
        return ((version & 0xFFFFFFFFL) + (this.checksumState.getValue() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    final ClipRectangle clipToBounds(ClipMargins margins, ClipRectangle alternative) {
        ClipRectangle set = alternative;

        // Empty rectangles, EMF content and WMF content return the alternative unchanged.
        if (set.isEmpty()) {
            return set;
        }

        if ("image/x-emf".equals(getContentType()) || "image/x-wmf".equals(getContentType())) {
            return set;
        }

        final ImageSize maxSize = ImageSettings.getInstance().getMaxSize();

        ImageHeaderReader header = new ImageHeaderReader(getBinaryData());
        // The header width is scaled by the horizontal resolution divided by 96, then converted to
        // int.
        int actualWidth = TypeConverter.toInt32(header.getSize().getX() * getResolution().getX() / 96.0F, 13);

        if (actualWidth > maxSize.getHeight()) {
            final double sizeAccuracy = 0.98;
            double startTop = 0;
            double startHeight = 0;
            // Example: maximum height 1000 and width 2000 give 0.5; with left and right margins of
            // 10, startLeft = 5 and startWidth = 100 - 5 - 80 * 0.5 = 55.
            final double maxToActual = (float) maxSize.getHeight() / getWidth();
            final double actualToMax = (float) maxSize.getWidth() / getHeight();

            if (maxToActual < sizeAccuracy) {
                double startLeft = margins.left * maxToActual;
                double startWidth = 100.0 - startLeft - (100.0 - margins.left - margins.right) * maxToActual;

                // The vertical range is clipped only when the second ratio is also below 0.98;
                // otherwise top and height stay 0.
                if (actualToMax < sizeAccuracy) {
                    final double verticalScale = actualToMax * sizeAccuracy;
                    startTop = margins.top * verticalScale;
                    startHeight = 100.0 - startTop - (100.0 - margins.top - margins.bottom) * verticalScale;
                }

                // Percent values are divided by 100, so the example above becomes left 0.05 and
                // width 0.55.
                set = new ClipRectangle(startLeft / 100.0, startWidth / 100.0, startTop / 100.0, startHeight / 100.0);
            }
        }

        return set;
    }

    private void incrementVersion() {
        version++;
    }


    private void refresh(boolean force) {
        // Does nothing once initialized unless forced; assign forces a refresh after it replaces
        // the data.
        if (initialized && !force) {
            return;
        }

        MemoryStream2 stream = new MemoryStream2(getImageData().getBytes());
        try {
            // The arrays act as out parameters seeded with the current values. Results are copied
            // into the existing resolution and bounds objects, so references already returned by
            // getResolution or getBounds see the update.
            ImageFormat[] imageFormatContainer = {imageFormat};
            PointF[] resolutionContainer = {resolution};
            boolean[] isVectorContainer = {isVector};
            Rectangle2[] boundsContainer = {bounds};

            readImageDetails(stream, imageFormatContainer, resolutionContainer, isVectorContainer, boundsContainer);

            imageFormat = imageFormatContainer[0];
            resolutionContainer[0].copyTo(resolution);
            isVector = isVectorContainer[0];
            boundsContainer[0].copyTo(bounds);
            initialized = true;
            incrementVersion();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Only format and bounds reach the caller; the resolution and vector flag stay local.
     */
    static void readImageInfo(SeekableStream stream, ImageFormat[] format, Rectangle2[] bounds) {
        PointF resolution = new PointF();
        boolean[] isVectorContainer = {false};
        PointF[] resolutionContainer = {resolution};
        readImageDetails(stream, format, resolutionContainer, isVectorContainer, bounds);
        resolutionContainer[0].copyTo(resolution);
        boolean isVector = isVectorContainer[0];
    }

    static void readImageDetails(SeekableStream stream, ImageFormat[] format, PointF[] resolutionContainer, boolean[] isVectorContainer, Rectangle2[] bounds) {
        // Both the header reader and format detection advance the stream, so it is rewound to 0
        // before each later read.
        ImageHeaderReader header = new ImageHeaderReader(stream);
        stream.setPosition(0);
        format[0] = detectFormat(stream);

        stream.setPosition(0);

        // Header kind 0 is decoded as a raster image; any other kind takes resolution and bounds
        // straight from the header and is marked vector.
        if (header.getKind() == 0) {
            stream.setPosition(0);
            AbstractImageWriter image;
            try {
                image = AbstractImageWriter.fromStream(stream);
                try {
                    resolutionContainer[0] = new PointF(DpiCalculator.getDpiX(image), DpiCalculator.getDpiY(image));
                    isVectorContainer[0] = false;
                    bounds[0] = new Rectangle2(0, 0, image.getImageWidth(), image.getImageHeight());
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }

            } catch (RuntimeException e) {
                // If decoding throws a RuntimeException, the method falls back to a resolution of
                // 96 by 96 and empty bounds. bounds[0] must already be non-null here, because it
                // is copied into rather than replaced.
                stream.seek(0, 0);
                resolutionContainer[0] = new PointF(96.0F, 96.0F);
                isVectorContainer[0] = false;
                Rectangle2.EMPTY.copyTo(bounds[0]);
            }
        } else {
            resolutionContainer[0] = new PointF(header.getWidth(), header.getHeight());
            isVectorContainer[0] = true;
            Rectangle2.fromRaw(header.getRaw().toBounds()).copyTo(bounds[0]);
        }
    }

    private static ImageFormat createImageFormat(ImageContent imageData) {
        SeekableStream stream = imageData.openStream();
        try {
            return detectFormat(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    private static ImageFormat detectFormat(SeekableStream stream) {
        // Reads at most one buffer from the current position without checking the count read, so a
        // short stream leaves trailing zeros in the sample.
        byte[] rawData = new byte[(int) ImageContentIO.bufferSize];
        stream.read(rawData, 0, rawData.length);
        return createFormatFromBytes(rawData);
    }

    static ImageFormat createFormatFromBytes(byte[] rawData) {
        // Detector codes 1 to 8 map to their format classes; any other code yields UnknownFormat.
        int rawFormat = FormatDetector.detect(rawData);

        switch (rawFormat) {
            case 1:
                return new Format1();
            case 2:
                return new Format2();
            case 3:
                return new Format3();
            case 4:
                return new Format4();
            case 5:
                return new Format5();
            case 6:
                return new Format6();
            case 7:
                return new Format7();
            case 8:
                return new Format8();
            default:
                return new UnknownFormat();
        }
    }

    @Override
    public int hashCode() {
        // Truncates the 64-bit hash to its low 32 bits; the first call may load or render the
        // image data.
        return (int) getHashValue();
    }

    @Override
    public final void dispose() {
        // Only the content is disposed; the image stays in the picture collection.
        if (this.imageData != null) {
            this.imageData.dispose();
        }
    }
}
