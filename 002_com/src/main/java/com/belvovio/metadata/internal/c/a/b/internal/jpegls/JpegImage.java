/*
 * Holds a JPEG image's size, frame settings and metadata (EXIF, XMP, comment text, color info,
 * thumbnail and preview holders), and encodes it into a byte stream; most metadata accessors lock
 * on the shared syncRoot. Saving runs writeExif and then encodeImage. encodeImage writes the start
 * marker and the color info, EXIF, XMP and comment segments, adds band data for color types 3 and
 * 4, and then encodes by DCT, lossless or JPEG-LS according to the frame's process mode before the
 * end marker. Replaced EXIF streams and ICC holders are queued in a list and closed when resources
 * are released.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jpegls;

import com.belvovio.metadata.internal.imaging.core.codecs.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.jpeg.BaselineEncoder;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.encoders.DctEncoder;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exif.ExifException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.frames.FrameInfo;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.holder.ObjectHolder;
import com.belvovio.metadata.internal.streamview.BinaryWriter;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.logging.Log;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.imaging.internal.tiff.Rational;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.pipeline.ImageFilter;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.pipeline.ImageSource;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.AlphaFilter;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.ColorFilter;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.ColorModel2;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.DecodedImage;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.FrameContext;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.ImageBase;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.ImageContainer;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.JpegCodecContext;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.JpegDefaults;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.JpegEncoder;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.ProgressiveEncoder;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.StreamHolder;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.rasters.ThreadCache;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.DateTimeTicks;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.c.a.b.internal.quantization.ComponentTable;
import com.belvovio.metadata.internal.tiff.TiffImageWriter;
import com.belvovio.metadata.internal.xmp.XmpPacket;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Implements <see cref="Image"/> which holds Jpeg encoded information.
 */
public class JpegImage extends ImageBase {
    /**
     * Image width in pixels, reported by getWidth. The constructors, initialize and setDimensions
     * set it, and none of them takes the lock.
     */
    private int width;
    /**
     * Frame settings and metadata in one object. The encoders read the color type, bit depth,
     * process mode, band values and sample tables from it, and the metadata accessors delegate to
     * it.
     */
    private FrameInfo frameInfo;
    private int height;
    /**
     * Flag that is only read and written through isDirty and setDirty in this class, without
     * locking.
     */
    private boolean dirty;
    private ObjectHolder thumbnail;
    private ObjectHolder preview;
    /**
     * Objects released from the metadata: EXIF streams and ICC holders that setExif, setColorInfo
     * or releaseResources take off the frame. They are closed only in releaseResources.
     */
    private PointList<DecodedImage> disposables = new PointList<DecodedImage>();

    /**
     * Creates an image with a new, empty FrameInfo. The parameters come in the order height, then
     * width.
     */
    public JpegImage(int height, int width) {
        this(new FrameInfo(), height, width);
    }

    /**
     * Keeps the given FrameInfo as the live frame state, so the encoders read the caller's object
     * directly. No image source is set.
     */
    public JpegImage(FrameInfo info, int height, int width) {
        frameInfo = info;
        this.height = height;
        this.width = width;
    }

    /**
     * Initializes a new instance of the JpegImage class.
     *
     * @param height
     * @param width
     * @param pixelFormat
     * @param source
     */
    private JpegImage(int height, int width, int pixelFormat, ImageSource source) {
        // initialize replaces frameInfo with a new FrameInfo, so the color type below is written
        // to that new frame.
        initialize(source, height, width);
        // Maps the pixel format to the color type that createColorModel uses: 0 to 0 (grayscale),
        // 1 to 4 (RGB), 3 to 1 (YCbCr), 4 to 2 (CMYK) and 5 to 3 (YCCK). Format 2 and any other
        // value throw.
        switch (pixelFormat) {
            case 0:
                getFrameInfo().setColorType(0);

                break;
            case 1:
                getFrameInfo().setColorType(4);

                break;
            case 3:
                getFrameInfo().setColorType(1);

                break;
            case 4:
                getFrameInfo().setColorType(2);

                break;
            case 5:
                getFrameInfo().setColorType(3);

                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");

        }
    }

    // <summary>
    // Gets the frame information.
    // </summary>
    public final FrameInfo getFrameInfo() {
        return frameInfo;
    }

    public final String getExifString() {
        // Uses the same syncRoot lock as the other metadata accessors, so a read never overlaps a
        // setter that swaps the frame's metadata.
        synchronized (syncRoot) {
            return frameInfo.getExifString();
        }
    }

    public final void setExifString(String value) {
        synchronized (syncRoot) {
            frameInfo.setExifString(value);
        }
    }

    public final TiffImageWriter getExif() {
        synchronized (syncRoot) {
            return frameInfo.getExif();
        }
    }

    public final void setExif(TiffImageWriter value) {
        synchronized (syncRoot) {
            // The outgoing EXIF stream is not closed here. It is queued in disposables and closed
            // later in releaseResources. If frameInfo is null, the new value is silently dropped.
            if ((frameInfo != null) && (frameInfo.getExif() != null) && (frameInfo.getExif().getStream() != null)) {
                disposables.add(frameInfo.getExif().getStream());
            }
            if (frameInfo != null) {
                frameInfo.setExif(value);
            }
        }
    }

    @Override
    public XmpPacket getXmp() {
        synchronized (syncRoot) {
            return frameInfo.getXmp();
        }
    }

    @Override
    public void setXmp(XmpPacket value) {
        synchronized (syncRoot) {
            frameInfo.setXmp(value);
        }
    }


    @Override
    public int getWidth() {
        return width;
    }


    public final ColorInfo getColorInfo() {
        synchronized (syncRoot) {
            return frameInfo.getColorInfo();
        }
    }

    public final void setColorInfo(ColorInfo value) {
        synchronized (syncRoot) {
            // Like setExif, the previous ICC holder is queued for closing in releaseResources
            // rather than closed right away.
            if ((frameInfo != null) && (frameInfo.getColorInfo() != null) && (frameInfo.getColorInfo().getIccHolder() != null)) {
                disposables.add(frameInfo.getColorInfo().getIccHolder());
            }
            if (frameInfo != null) {
                frameInfo.setColorInfo(value);
            }
        }
    }

    @Override
    public ColorModel2 getColorModel() {
        synchronized (syncRoot) {
            // The bit depth is stored as a byte, so it is masked to read as 0 to 255.
            // createColorModel throws for any depth other than 8 or 12.
            return createColorModel(getFrameInfo().getColorType(), getFrameInfo().getBitDepth() & 0xff);
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets or sets thumbnail image holder.
     */
    public final ObjectHolder getThumbnail() {
        synchronized (syncRoot) {
            return thumbnail;
        }
    }

    public final void setThumbnail(ObjectHolder value) {
        synchronized (syncRoot) {
            thumbnail = value;
        }
    }

    /**
     * Gets or sets preview image holder.
     */
    public final ObjectHolder getPreview() {
        synchronized (syncRoot) {
            return preview;
        }
    }

    public final void setPreview(ObjectHolder value) {
        synchronized (syncRoot) {
            preview = value;
        }
    }

    /**
     * Not synchronized, unlike the metadata accessors.
     */
    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Modes 1 and 2 are always supported; other modes are left to the base class.
     */
    @Override
    protected boolean supportsMode(int mode) {
        if (mode == 2 || mode == 1) {
            return true;
        } else {
            return super.supportsMode(mode);
        }
    }

    /**
     * Releases the exif stream, the ICC holder and all collected disposables.
     */
    @Override
    protected void releaseResources() {
        // Queues the live EXIF stream and then nulls it on the exif object, so the exif object no
        // longer points at a stream the loop below is about to close. The ICC holder is handled
        // the same way.
        if ((getExif() != null) && (getExif().getStream() != null)) {
            disposables.add(getExif().getStream());
            getExif().setStream(null);
        }
        if ((getColorInfo() != null) && (getColorInfo().getIccHolder() != null)) {
            disposables.add(getColorInfo().getIccHolder());
            getColorInfo().setIccHolder(null);
        }
        Iterator<DecodedImage> iterator = disposables.iterator();
        try {
            while (iterator.hasNext()) {
                DecodedImage item = (DecodedImage) iterator.next();
                {
                    // Each queued item is coerced to CloseableIterator. Items for which the
                    // coercion gives null are skipped without being closed.
                    CloseableIterator disposable = ObjectConverter.coerce(item, CloseableIterator.class);
                    if (disposable != null) {
                        disposable.close();
                    }
                }
            }
        } finally {
            // Runs in finally, so the iterator itself is closed when it is closeable, even if
            // closing an item threw.
            if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }

        // Base-class cleanup runs only after this class's own disposables are closed.
        super.releaseResources();
    }

    /**
     * Prepare internal objects to encoding
     */
    @Override
    protected void writeExif() {
        // Only runs when EXIF is enabled. It creates a writer if none exists, stamps it with the
        // current date and time, and stores it through setExif, which queues the previous writer's
        // stream for disposal.
        if (hasExifEnabled()) {
            try {
                TiffImageWriter exif = getExif();
                if (exif == null) {
                    exif = new TiffImageWriter();
                }
                {

                    DateTimeTicks currentDatetime = DateTimeTicks.getInstance().current();
                    exif.setDateTime(StringUtils.format("", currentDatetime.getYear(), currentDatetime.getMonth(), currentDatetime.getDay(), currentDatetime.getHour(), currentDatetime.getMinute(), currentDatetime.getSecond()));
                }
                setExif(exif);
            } catch (RuntimeException ex1) {
                // A runtime failure is logged and swallowed, so saving continues without the date
                // stamp.
                Log.error(StringUtils.concat("Exception on WaveletMap.Duplicate: ", ex1.toString()));
            }
        }
        // The base class's writeExif runs whether or not EXIF is enabled.
        super.writeExif();
    }

    // Serializes the exif data into a segment: marker bytes, 16-bit length, header bytes and the data.
    static byte[] exifToBytes(TiffImageWriter source) {
        // Encodes the EXIF writer first, then checks the size. The 65527-byte limit plus the 8
        // added to the length field comes to 65535, the largest unsigned 16-bit value. For
        // example, a 1000-byte payload gets a length field of 1008.
        byte[] data = source.encode();
        if (data.length > 65527) {
            throw new ExifException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }
        // The segment is built in a separate in-memory writer. toArray is read before the finally
        // block closes that writer.
        ByteStreamWriter bs = new ByteStreamWriter(new MemorySegmentStream(), true);
        try {
            BinaryWriter writer = new BinaryWriter(bs);
            writer.write(new byte[]{});
            writer.writeUInt16(data.length + 8 & 0xffff);
            writer.write(new byte[]{});
            writer.write(data);
            return bs.toArray();
        } finally {
            if (bs != null) {
                bs.close();
            }
        }
    }

    // Serializes the xmp packet into a segment: marker bytes, 16-bit length, header and the packet.
    static byte[] xmpToBytes(XmpPacket source) {
        // A null packet throws here. The public writeXmpSegment instead skips null before calling
        // this method.
        if (source == null) {
            throw new ArgumentNullException("");
        }
        String xmp = source.serialize();
        byte[] xmpData = xmp.getBytes(StandardCharsets.UTF_8);
        // Counts the header text plus the terminating zero character that is appended to it below.
        int headerLength = "".length() + 1;
        // The total size covers the UTF-8 packet, the 2-byte length field and the header. It is
        // checked against 65533 minus the header length.
        int totalSize = xmpData.length + 2 + headerLength;
        int max = 65533 - headerLength;
        if (totalSize > max) {
            throw new ExifException(StringUtils.format("XMP could not be grater than {0} bytes", max));
        }

        int segmentSize = totalSize & 0xffff;
        String header = StringUtils.concat("", (char) 0);
        // The header is encoded with the default encoding, while the packet itself was encoded as
        // UTF-8.
        byte[] headerData = Encoding.getDefault().getBytes(header);

        ByteStreamWriter bs = new ByteStreamWriter(new MemorySegmentStream(), true);
        try {
            BinaryWriter writer = new BinaryWriter(bs);
            writer.write(new byte[]{});
            writer.writeUInt16(segmentSize & 0xffff);
            writer.write(headerData);

            writer.write(xmpData);
            return bs.toArray();
        } finally {
            if (bs != null) {
                bs.close();
            }
        }
    }

    /**
     * Encodes the image.
     *
     * @param codecContext
     * @param byteStream
     * @param colorInfo
     * @param exif
     * @param xmp
     * @param output
     * @param clippingRegion
     */
    static void encodeImage(JpegCodecContext codecContext, ByteArrayStream byteStream, ColorInfo colorInfo, TiffImageWriter exif, XmpPacket xmp, FrameInfo output, IntRect clippingRegion) {
        // Every later segment and scan goes into this wrapper around byteStream, in order: the
        // start marker, color info, EXIF, XMP, the comment, band data, the encoded scans and the
        // end marker.
        JpegInputSource stream = new JpegInputSource(byteStream);
        writeSoi(stream);
        // JFIF densities go into the EXIF resolution as density/1 rationals with resolution unit 2
        // when EXIF is present. Otherwise they go into the color info densities, and a new
        // ColorInfo is created if there is none.
        if (output.getJfif() != null) {
            if (exif != null) {
                exif.setXResolution(new Rational(ObjectConverter.toUint32((output.getJfif().getXDensity()), 14), 1L));
                exif.setYResolution(new Rational(ObjectConverter.toUint32((output.getJfif().getYDensity()), 14), 1L));
                exif.setResolutionUnit(2);
            } else {
                if (colorInfo == null) {
                    colorInfo = new ColorInfo();
                }

                colorInfo.setXDensity(ObjectConverter.toShort((output.getJfif().getXDensity()), 14));
                colorInfo.setYDensity(ObjectConverter.toShort((output.getJfif().getYDensity()), 14));
            }
        }

        // Color info is written before the EXIF and XMP segments. A null colorInfo writes nothing.
        if (colorInfo != null) {
            ColorInfo.writeTo(colorInfo, stream);
        }


        // Both writers return without output when their argument is null, so absent EXIF or XMP
        // data adds no segment.
        writeExifSegment(stream, exif);
        writeXmpSegment(stream, xmp);
        // The frame's EXIF string is written as a length-prefixed text segment, and only when it
        // is neither null nor empty.
        if (output != null && !StringUtils.isNullOrEmpty(output.getExifString())) {
            writeCommentSegment(stream, output.getExifString());
        }
        if (output.getColorType() == 2) {
        }
        // For color type 3, a cached StreamHolder for the source bytes is taken and locked. The
        // original stream is copied into the output, and a band is written with quality 100,
        // spectral range 0 to 0 and approximation 2.
        if (output.getColorType() == 3) {
            ByteArrayStream bytes = output.getSourceHolder() != null ? output.getSourceHolder().getValue() : JpegDefaults.getDefaultHolder().getValue();
            StreamHolder sh = ThreadCache.getInstance().acquire(bytes);
            try {
                synchronized (sh.getLock()) {

                    ByteArrayStream originalStream;
                    if (output.getSourceHolder() != null) {
                        originalStream = output.getSourceHolder().getValue();
                    } else {
                        // save passes the image itself as the codec context, so this coercion can
                        // reach its preview when the frame has no source holder. Otherwise a
                        // default holder is used.
                        JpegImage jpegImage = ObjectConverter.coerce(codecContext, JpegImage.class);
                        originalStream = ((jpegImage != null) && (jpegImage.getPreview() != null)) ? jpegImage.getPreview().getValue() : JpegDefaults.getDefaultHolder().getValue();
                    }

                    StreamUtils.copy(originalStream, byteStream);

                    Band band = new Band();
                    band.setQuality(100);
                    band.setSpectralStart(0);
                    band.setSpectralEnd(0);
                    band.setApproximation((byte) 2);
                    Band.writeTo(byteStream, band);

                    // Records the copied stream as the frame's source holder. A default preview is
                    // filled in only when none is set.
                    output.setSourceHolder(new ObjectHolder(originalStream));
                    if (output.getPreviewHolder() == null) {
                        output.setPreviewHolder(JpegDefaults.getDefaultPreview());
                    }
                }
            } finally {
                // The StreamHolder is released in finally, so the cache entry is returned even if
                // the copy or band write fails.
                ThreadCache.getInstance().release(sh);
            }

        } else if (output.getColorType() == 4) {
            // Color type 4 writes a band like type 3 but with approximation 0 and no stream copy.
            Band band = new Band();
            band.setQuality(100);
            band.setSpectralStart(0);
            band.setSpectralEnd(0);
            band.setApproximation((byte) 0);
            Band.writeTo(byteStream, band);
        }

        // Process modes 0 and 1 use DCT, 2 uses lossless and 3 uses JPEG-LS. Any other mode throws
        // after the header segments have already been written to the stream.
        switch (output.getProcessMode()) {
            case 0:
            case 1:
                encodeDct(codecContext, output, stream, clippingRegion.copy());
                break;
            case 2:
                encodeLossless(codecContext, output, stream, clippingRegion.copy());
                break;
            case 3:
                encodeJpegLs(codecContext, output, stream, clippingRegion.copy());
                break;
            default:
                throw new ArgumentException();
        }
        // The end-of-image marker follows the encoded scans.
        writeEoi(stream);
    }

    /**
     * Encodes the image using DCT algorithm.
     *
     * @param codecContext
     * @param output
     * @param stream
     * @param clippingRegion
     */
    public static void encodeDct(JpegCodecContext codecContext, FrameInfo output, JpegInputSource stream, IntRect clippingRegion) {
        // Runs the DCT encoder in a loop of passes. The component table and Huffman tables from
        // earlier passes feed the encoder and scan state of later ones.
        FrameContext frameContext = new FrameContext();
        ColorModel2 colorModel = createColorModel(output.getColorType(), output.getBitDepth() & 0xff);
        // Frame bounds start at the origin with the clipping region's size, so the encoder works
        // in frame-local coordinates while the pixels are pulled from the clipped area.
        IntRect frameBounds = new IntRect(0, 0, clippingRegion.getWidth(), clippingRegion.getHeight());
        PointList huffmanTables = null;
        ComponentTable componentTable = null;
        // The first pass uses mode 2. The component table and Huffman tables are still null at
        // that point.
        int passType = 2;
        boolean doWork = true;
        while (doWork) {
            // Each pass gets a new DctEncoder built with whatever Huffman tables the previous
            // passes collected. It is closed in the finally block at the end of the pass.
            DctEncoder baseline = new DctEncoder(frameBounds.copy(), output, stream, colorModel, passType, huffmanTables);
            try {
                ScanState scanState = new ScanState(stream, output, frameBounds.copy(), colorModel, baseline, passType, componentTable);
                frameContext.setColorModel(colorModel);
                // If the codec bounds and the clipping region do not overlap, the region is empty:
                // no pixels are pushed, but the pass bookkeeping below still runs.
                IntRect encodingRegion = IntRect.intersect(codecContext.getBounds().copy(), clippingRegion.copy()).copy();
                if ((encodingRegion.getWidth() > 0) && (encodingRegion.getHeight() > 0)) {
                    // The prefiltered path is taken only when the context is prefiltered, its
                    // color model type matches the frame's, and the color type is not 3. It copies
                    // the context's filter settings into the frame context.
                    if ((codecContext.isPrefiltered()) && (frameContext.getColorModel().getType() == codecContext.getColorModel().getType()) && (output.getColorType() != 3)) {
                        frameContext.setFilterMask(null);
                        frameContext.setDefaultFilter(codecContext.getDefaultFilter());
                        frameContext.setFilterStride(codecContext.getFilterStride());
                        frameContext.setAlternateFilter(codecContext.getAlternateFilter());
                        // The buffer holds one row of the clipping width. For example, 640 pixels
                        // at 3 bytes per pixel gives 1920 bytes.
                        frameContext.setBufferSize(clippingRegion.getWidth() * frameContext.getColorModel().getBytesPerPixel());
                        ProgressiveEncoder pe = new ProgressiveEncoder(codecContext, frameContext, clippingRegion.copy(), scanState);
                        try {
                            codecContext.encodeRegion(encodingRegion.copy(), encodingRegion.copy(), frameContext, pe);
                        } finally {
                            if (pe != null) {
                                pe.close();
                            }
                        }
                    } else {
                        // Otherwise pixels go through a JpegEncoder. A color filter wraps it when
                        // the context has one, and an alpha filter becomes the outermost wrapper
                        // when the context has one and the frame enables alpha.
                        EncoderSource imageData = EncoderSource.wrap(scanState, output);
                        JpegEncoder be = new JpegEncoder(codecContext, clippingRegion.copy(), imageData, codecContext.getAllocator());

                        try {
                            ImageFilter pointsCache = be;
                            if (codecContext.hasColorFilter()) {
                                pointsCache = new ColorFilter(codecContext.getFilterA().getValue(), codecContext.getFilterB().getValue(), pointsCache);
                            }
                            if ((codecContext.hasAlphaFilter()) && (output.isAlphaEnabled())) {
                                pointsCache = new AlphaFilter(ArgbColor.getEmpty().getValue(), pointsCache);
                            }
                            codecContext.encodeRegion(encodingRegion.copy(), pointsCache);
                        } finally {
                            if (be != null) {
                                be.close();
                            }
                        }
                    }
                }
                if (scanState != null) {
                    scanState.setFinished(true);
                    // The mode for the next step is read back from the scan state, so the branches
                    // below act on that value rather than on the mode this pass used.
                    passType = scanState.getNextMode();
                }

                // Mode 2 keeps the scan's component table and moves to mode 0 for the extended
                // format or mode 1 otherwise. Mode 0 keeps the encoder's Huffman tables and moves
                // to mode 1. Mode 1 ends the loop, so the extended format takes three passes and
                // the others take two.
                if (passType == 2) {
                    componentTable = scanState.getComponentTable();
                    passType = DctEncoder.isExtendedFormat(output) ? 0 : 1;
                } else if (passType == 0) {
                    huffmanTables = baseline.getHuffmanTables();
                    passType = 1;
                } else if (passType == 1) {
                    doWork = false;
                }
            } finally {
                if (baseline != null) {
                    baseline.close();
                }
            }

            baseline = null;
        }
    }

    /**
     * Encodes the image using Lossless method.
     *
     * @param codecContext
     * @param output
     * @param stream
     * @param clippingRegion
     */
    public static void encodeLossless(JpegCodecContext codecContext, FrameInfo output, JpegInputSource stream, IntRect clippingRegion) {
        // Encodes in a single pass, with a BaselineEncoder feeding a LosslessScan. It follows the
        // same prefiltered-or-filter-chain choice as encodeDct.
        FrameContext frameContext = new FrameContext();
        // The lossless color model takes the raw byte bit depth and masks it itself.
        ColorModel2 colorModel = createLosslessColorModel(output.getColorType(), output.getBitDepth());
        IntRect frameBounds = new IntRect(0, 0, clippingRegion.getWidth(), clippingRegion.getHeight());

        // The BaselineEncoder outlives the scan's pixel pushing and is closed in the outer finally
        // block.
        BaselineEncoder baseline = new BaselineEncoder(frameBounds.copy(), output, stream);
        try {
            LosslessScan scanState = new LosslessScan(stream, colorModel, baseline);

            frameContext.setColorModel(colorModel);
            IntRect encodingRegion = IntRect.intersect(codecContext.getBounds().copy(), clippingRegion.copy()).copy();
            if ((encodingRegion.getWidth() > 0) && (encodingRegion.getHeight() > 0)) {
                if ((codecContext.isPrefiltered()) && (frameContext.getColorModel().getType() == codecContext.getColorModel().getType()) && (output.getColorType() != 3)) {
                    frameContext.setFilterMask(null);
                    frameContext.setDefaultFilter(codecContext.getDefaultFilter());
                    frameContext.setFilterStride(codecContext.getFilterStride());
                    frameContext.setAlternateFilter(codecContext.getAlternateFilter());
                    frameContext.setBufferSize(clippingRegion.getWidth() * frameContext.getColorModel().getBytesPerPixel());
                    ProgressiveEncoder progressiveBaseline = new ProgressiveEncoder(codecContext, frameContext, clippingRegion.copy(), scanState);
                    try {
                        codecContext.encodeRegion(encodingRegion.copy(), encodingRegion.copy(), frameContext, progressiveBaseline);
                    } finally {
                        if (progressiveBaseline != null) {
                            progressiveBaseline.close();
                        }
                    }
                } else {
                    EncoderSource cacheWriter = EncoderSource.wrap(scanState, output);
                    JpegEncoder encoder = new JpegEncoder(codecContext, clippingRegion.copy(), cacheWriter, codecContext.getAllocator());
                    try {
                        ImageFilter pointCache = encoder;
                        // Unlike the DCT path, the color filter is added only when the context is
                        // also interleaved.
                        if ((codecContext.hasColorFilter()) && (codecContext.isInterleaved())) {
                            pointCache = new ColorFilter(codecContext.getFilterA().getValue(), codecContext.getFilterB().getValue(), pointCache);
                        }
                        if ((codecContext.hasAlphaFilter()) && (output.isAlphaEnabled())) {
                            pointCache = new AlphaFilter(ArgbColor.getEmpty().getValue(), pointCache);
                        }

                        codecContext.encodeRegion(encodingRegion.copy(), pointCache);
                    } finally {
                        if (encoder != null) {
                            encoder.close();
                        }
                    }
                }
            }
        } finally {
            if (baseline != null) {
                baseline.close();
            }
        }
    }

    /**
     * Encodes the image using JpegLS method.
     *
     * @param codecContext
     * @param output
     * @param stream
     * @param clippingRegion
     */
    public static void encodeJpegLs(JpegCodecContext codecContext, FrameInfo output, JpegInputSource stream, IntRect clippingRegion) {
        // Encodes in a single JPEG-LS pass. The parameters are built from the encoding region
        // rather than the clipping size, and the scan object is fed either through a
        // ProgressiveEncoder or through a filtered JpegEncoder.
        ColorModel2 colorModel = createJpegLsColorModel(output.getColorType(), output.getBitDepth());
        IntRect encodingRegion = IntRect.intersect(codecContext.getBounds().copy(), clippingRegion.copy()).copy();

        JpegLsParameters localParams = new JpegLsParameters();
        localParams.setWidth(encodingRegion.getWidth());
        localParams.setHeight(encodingRegion.getHeight());
        localParams.setSpectralStart(output.getSpectralStart());
        localParams.setSpectralEnd(output.getSpectralEnd());
        localParams.setApproximation(output.getApproximation());
        localParams.setBitDepth(output.getBitDepth() & 0xff);
        localParams.setBytesPerPixel(colorModel.getBytesPerPixel());

        byte[] tableA = output.getSampleA();
        byte[] tableB = output.getSampleB();
        // Both output tables are sized by the sample count that the parameters report after width,
        // height, band values, bit depth and bytes per pixel are set.
        byte[] tableAOut = new byte[localParams.getSampleCount()];
        byte[] tableBOut = new byte[localParams.getSampleCount()];
        for (int i = 0; i < localParams.getSampleCount(); i++) {
            // A missing table is filled with 1 for every sample. A table that is present is read
            // index by index, so it must hold at least the sample count.
            tableAOut[i] = tableA == null ? (byte) 1 : tableA[i];
            tableBOut[i] = tableB == null ? (byte) 1 : tableB[i];
        }

        localParams.setTableA(tableAOut);
        localParams.setTableB(tableBOut);

        // Called after both tables are set, before the scan object is built from these parameters.
        localParams.prepare();
        Image2 losslessScan = new Image2(stream, localParams);
        FrameContext frameContext = new FrameContext();
        frameContext.setColorModel(colorModel);
        if (encodingRegion.getWidth() > 0 && encodingRegion.getHeight() > 0) {
            if ((codecContext.isPrefiltered()) && (frameContext.getColorModel().getType() == codecContext.getColorModel().getType()) && (output.getColorType() != 3)) {
                frameContext.setFilterMask(null);
                frameContext.setDefaultFilter(codecContext.getDefaultFilter());
                frameContext.setFilterStride(codecContext.getFilterStride());
                frameContext.setAlternateFilter(codecContext.getAlternateFilter());
                frameContext.setBufferSize(clippingRegion.getWidth() * frameContext.getColorModel().getBytesPerPixel());
                ProgressiveEncoder progressiveBaseline = new ProgressiveEncoder(codecContext, frameContext, clippingRegion.copy(), losslessScan);
                try {
                    codecContext.encodeRegion(encodingRegion.copy(), encodingRegion.copy(), frameContext, progressiveBaseline);
                } finally {
                    if (progressiveBaseline != null) {
                        progressiveBaseline.close();
                    }
                }
            } else {
                EncoderSource cacheWriter = EncoderSource.wrap(losslessScan, output);
                JpegEncoder lsEncoder = new JpegEncoder(codecContext, clippingRegion.copy(), cacheWriter, codecContext.getAllocator());
                try {
                    ImageFilter pointCache = lsEncoder;
                    // As in the lossless path, the color filter is added only when the context is
                    // interleaved as well as having a color filter.
                    if ((codecContext.hasColorFilter()) && (codecContext.isInterleaved())) {
                        pointCache = new ColorFilter(codecContext.getFilterA().getValue(), codecContext.getFilterB().getValue(), pointCache);
                    }
                    if ((codecContext.hasAlphaFilter()) && (output.isAlphaEnabled())) {
                        pointCache = new AlphaFilter(ArgbColor.getEmpty().getValue(), pointCache);
                    }
                    codecContext.encodeRegion(encodingRegion.copy(), pointCache);
                } finally {
                    if (lsEncoder != null) {
                        lsEncoder.close();
                    }
                }
            }
        }
    }

    /**
     * Creates the color model for default jpeg.
     *
     * @param colorType
     * @param bitsPerChannel
     * @return ColorModel.
     */
    public static ColorModel2 createColorModel(int colorType, int bitsPerChannel) {
        // Only 8 and 12 bits are accepted; any other depth throws before the color type is
        // checked. Color types 0 to 4 map to grayscale, YCbCr, CMYK, YCCK and RGB.
        ColorModel2 colorModel = null;

        if ((bitsPerChannel == 8) || (bitsPerChannel == 12)) {
            switch (colorType) {
                case 0:
                    colorModel = ColorModel2.createGrayscale(bitsPerChannel);
                    break;
                case 1:
                    colorModel = ColorModel2.createYCbCr(bitsPerChannel);
                    break;
                case 2:
                    colorModel = ColorModel2.createCmyk(bitsPerChannel);
                    break;
                case 3:
                    colorModel = ColorModel2.createYcck(bitsPerChannel);
                    break;
                case 4:
                    colorModel = ColorModel2.createRgb(bitsPerChannel);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("colorType");
            }
        } else {
            throw new ImageException("Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        return colorModel;
    }

    /**
     * Creates the color model for lossless jpeg.
     *
     * @param colorType
     * @param bitsPerChannel
     * @return ColorModel.
     */
    public static ColorModel2 createLosslessColorModel(int colorType, byte bitsPerChannel) {
        ColorModel2 colorModel = null;
        // The byte is masked so a depth such as the byte value -1 reads as 255 and is rejected.
        // Depths 2 to 16 pass the range check, but anything above 8 throws just below, so only 2
        // to 8 bits produce a model.
        if (((bitsPerChannel & 255) >= 2) && ((bitsPerChannel & 255) <= 16)) {
            if ((bitsPerChannel & 255) <= 8) {
                switch (colorType) {
                    case 0:
                        colorModel = ColorModel2.createGrayscale(bitsPerChannel & 255);
                        break;
                    case 1:
                        colorModel = ColorModel2.createYCbCr(bitsPerChannel & 255);
                        break;
                    case 2:
                        colorModel = ColorModel2.createCmyk(bitsPerChannel & 255);
                        break;
                    case 3:
                        colorModel = ColorModel2.createYcck(bitsPerChannel & 255);
                        break;
                    case 4:
                        colorModel = ColorModel2.createRgb(bitsPerChannel & 255);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("colorType");
                }
            } else {
                throw new ImageException("More than 8 bits per channel is not supported yet.");
            }
        } else {
            throw new ImageException("Lossless JPEG supports only 2 - 16 bits per channel");
        }

        return colorModel;
    }

    /**
     * Creates the color model for jpeg ls.
     *
     * @param colorType
     * @param bitsPerChannel
     * @return ColorModel.
     */
    public static ColorModel2 createJpegLsColorModel(int colorType, byte bitsPerChannel) {
        ColorModel2 colorModel = null;
        // Accepts the same depths and color types as createLosslessColorModel: 2 to 8 bits after
        // masking, and types 0 to 4.
        if (((bitsPerChannel & 255) >= 2) && ((bitsPerChannel & 255) <= 16)) {
            if ((bitsPerChannel & 255) <= 8) {
                switch (colorType) {
                    case 0:
                        colorModel = ColorModel2.createGrayscale(bitsPerChannel & 255);
                        break;
                    case 1:
                        colorModel = ColorModel2.createYCbCr(bitsPerChannel & 255);
                        break;
                    case 2:
                        colorModel = ColorModel2.createCmyk(bitsPerChannel & 255);
                        break;
                    case 3:
                        colorModel = ColorModel2.createYcck(bitsPerChannel & 255);
                        break;
                    case 4:
                        colorModel = ColorModel2.createRgb(bitsPerChannel & 255);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("colorType");
                }
            } else {
                throw new ImageException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
            }
        } else {
            throw new ImageException("JPEG-LS supports only 2-16 bits per channel");
        }

        return colorModel;
    }


    // <summary>
    // encodes the image to given stream
    // </summary>
    // <param name="byteStream"></param>
    @Override
    protected void save(ByteArrayStream byteStream) {
        // writeExif runs first so the date-stamped writer it stores is the one getExif passes to
        // encodeImage. The image itself is the codec context.
        writeExif();
        encodeImage(this, byteStream, getColorInfo(), getExif(), getXmp(), frameInfo, getBounds().copy());
    }

    // <summary>
    // Sets dimensions.
    // </summary>
    // <param name="height">The height.</param>
    // <param name="width">The width.</param>
    @Override
    protected void setDimensions(int height, int width) {
        // Assigns the fields directly without locking or touching the frame info.
        this.height = height;
        this.width = width;
    }

    public static void writeExifSegment(ByteStreamWriter bs, TiffImageWriter exif) {
        // A null writer adds no segment. Size errors from exifToBytes propagate to the caller.
        if (exif == null) {
            return;
        }
        byte[] data = exifToBytes(exif);
        bs.write(data, 0, data.length);
    }

    // <summary>
    // Writes xmp data.
    // </summary>
    public static void writeXmpSegment(ByteStreamWriter bs, XmpPacket xmp) {
        // A null packet is skipped here, which keeps xmpToBytes from throwing on it.
        if (xmp == null) {
            return;
        }
        byte[] data = xmpToBytes(xmp);
        bs.write(data, 0, data.length);
    }

    // Writes the start-of-image marker.
    public static void writeSoi(ByteStreamWriter bs) {
        bs.writeByte((byte) 255);
        bs.writeByte((byte) 216);
    }

    // Writes the end-of-image marker.
    public static void writeEoi(JpegInputSource bs) {
        bs.writeByte((byte) 255);
        bs.writeByte((byte) 217);
    }

    // Writes the given text as a segment with a 16-bit length prefix.
    public static void writeCommentSegment(ByteStreamWriter bs, String exifString) {
        // Null or empty text adds no segment.
        if (StringUtils.isNullOrEmpty(exifString)) {
            return;
        }

        // The text is encoded with the default encoding. The 65533-byte limit keeps the length
        // field, which is the data length plus 2, within 16 bits. For example, 10 bytes of text
        // gives a length of 12.
        byte[] data = Encoding.getDefault().getBytes(exifString);
        if (data.length > 65533) {
            throw new ExifException("Comment could not be greater than 65533 bytes");
        }
        byte[] dataToWrite;

        // Built in a temporary writer and copied out before it closes, so bs receives the whole
        // segment in one write.
        ByteStreamWriter innerWriter = new ByteStreamWriter(new MemorySegmentStream(), true);
        try {
            BinaryWriter binaryWriter = new BinaryWriter(innerWriter);
            binaryWriter.write(new byte[]{});
            binaryWriter.writeUInt16(data.length + 2 & 0xffff);
            binaryWriter.write(data);

            dataToWrite = innerWriter.toArray();
        } finally {
            if (innerWriter != null) {
                innerWriter.close();
            }
        }

        bs.write(dataToWrite, 0, dataToWrite.length);
    }

    // <summary>
    // Initializes the specified source.
    // </summary>
    // <param name="source">The source.</param>
    // <param name="height">The height.</param>
    // <param name="width">The width.</param>
    private void initialize(ImageSource source, int height, int width) {
        // Sets the source and size, then replaces frameInfo with a new FrameInfo, which discards
        // any earlier frame settings.
        setSource(source);
        this.height = height;
        this.width = width;
        frameInfo = new FrameInfo();

        // When the source is a Component with exactly three components, the sampling factors and
        // JFIF data are copied. Component ids and quant table ids are copied for every scan
        // component; the quant table ids are stored through setComponentSamplings.
        Component component = ObjectConverter.coerce(source, Component.class);
        if (component != null) {
            if (component.getComponentCount() == 3) {
                getFrameInfo().setHorizontalSamples(component.getFrame().getSampling().horizontal & 255);
                getFrameInfo().setVerticalSamples(component.getFrame().getSampling().vertical & 255);
                getFrameInfo().setJfif(component.getFrame().getJfif());
            }

            ComponentInfo[] componentSet = component.getFrame().getScan().getComponents();
            byte[] componentIds = new byte[componentSet.length];
            byte[] componentSamplings = new byte[componentSet.length];
            for (int i = 0; i < componentSet.length; i++) {
                componentIds[i] = componentSet[i].getId();
                componentSamplings[i] = componentSet[i].getQuantTableId();
            }
            getFrameInfo().setComponentIds(componentIds);
            getFrameInfo().setComponentSamplings(componentSamplings);
            getFrameInfo().setComponentCount(component.getComponentCount());
        }

        // When the source is a container whose parent is a JpegImage, the parent's EXIF, EXIF
        // string, color info and XMP are taken through its locked getters.
        ImageContainer wrapper = ObjectConverter.coerce(source, ImageContainer.class);
        if ((wrapper != null) && (wrapper.getParent() != null)) {
            JpegImage jpegImage = ObjectConverter.coerce(wrapper.getParent(), JpegImage.class);
            if (jpegImage != null) {
                getFrameInfo().setExif(jpegImage.getExif());
                getFrameInfo().setExifString(jpegImage.getExifString());
                getFrameInfo().setColorInfo(jpegImage.getColorInfo());
                getFrameInfo().setXmp(jpegImage.getXmp());
            }
        }
    }

    // <summary>
    // Initializes a new instance of the JpegImage class.
    // </summary>
    // <param name="height">The height.</param>
    // <param name="width">The width.</param>
    // <param name="pixelFormat">The pixel format.</param>
    // <param name="source">The source.</param>
    public static JpegImage fromSource(int height, int width, int pixelFormat, ImageSource source) {
        // Public way to reach the private constructor. It throws ArgumentOutOfRangeException for
        // unmapped pixel formats.
        return new JpegImage(height, width, pixelFormat, source);
    }
}
