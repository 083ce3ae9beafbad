/*
 * Holds JPEG codec settings and image metadata for a raster image, and writes that image as a JPEG
 * stream. The instance accessors read and replace Exif, XMP and label data on one shared ColorType
 * under the base class lock. When metadata is replaced, its old resource is queued so that
 * releaseResources can dispose it. writeTo first refreshes the Exif data and then calls writeJpeg,
 * which emits the SOI marker, the metadata segments, optional scan headers, pixel data from an
 * encoder chosen by the codec mode, and the EOI marker. All three encoders feed pixels the same
 * way: they copy raw blocks when the source pixel type already matches, and otherwise push
 * scanlines through optional color-map and alpha filters.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.core.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.core.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.shared.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.imaging.core.shared.internal.errors.SegmentSizeException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exif.ExifData;
import com.belvovio.metadata.internal.imaging.core.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.imaging.core.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.Rational;
import com.belvovio.metadata.internal.imaging.core.shared.internal.options.ColorType;
import com.belvovio.metadata.internal.imaging.core.shared.internal.progressive.ProgressiveLosslessEncoder;
import com.belvovio.metadata.internal.imaging.core.shared.internal.progressive.ProgressiveScanEncoder;
import com.belvovio.metadata.internal.imaging.core.shared.internal.scanlines.ScanlineSink;
import com.belvovio.metadata.internal.imaging.core.shared.internal.scanlines.ScanlineSource;
import com.belvovio.metadata.internal.tablestyles.internal.quantization.ComponentTables;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.AlphaFilter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.ColorMapFilter;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.ColorProfiles;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.ImageBase;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.ImageSource;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.ManagedResource;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ProcessingState;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.RasterImage;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.ScanlineWriter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.StreamReader;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.StreamReaderPool;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.TileReader;
import com.belvovio.metadata.internal.c.a.s.internal.wrappers.ValueHolder;
import com.belvovio.metadata.internal.imaging.core.shared.internal.xmp.XmpData;
import com.belvovio.metadata.internal.imaging.core.shared.ms.System.DateTime;
import com.belvovio.metadata.internal.imaging.core.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.imaging.core.shared.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Most accessors lock on the syncRoot inherited from ImageBase, while width, height and the
 * complete flag are read and written without that lock.
 */
public class JpegWriter extends ImageBase {
    /**
     * Pixel height, set by the public constructors, by initialize and by setDimensions.
     */
    private int height;
    /**
     * Codec parameters and metadata store that every metadata accessor and writeTo go through; the
     * private constructor leaves it null until initialize assigns a fresh ColorType.
     */
    private ColorType rawData;
    private int width;

    /**
     * Plain flag exposed through isComplete and setComplete; no other code in this class reads it.
     */
    private boolean complete;

    private ValueHolder iccProfile;

    /**
     * Profile holder that writeJpeg uses for color type 3 when the codec parameters carry no
     * output holder and the image being written is a JpegWriter.
     */
    private ValueHolder thumbnailProfile;
    /**
     * Collects Exif and XMP resources that were replaced or detached, so releaseResources can
     * dispose them in one pass.
     */
    private ItemList<ManagedResource> disposables;

    public JpegWriter(int width, int height) {
        // Delegates with a default ColorType, so metadata set later lands in that new instance.
        this(new ColorType(), width, height);
    }

    public JpegWriter(ColorType codecParams, int width, int height) {
        this.disposables = new ItemList<>();
        // The given parameters are kept by reference, so later changes through the metadata
        // setters are visible to the caller's ColorType as well.
        this.rawData = codecParams;
        this.width = width;
        this.height = height;
    }

    /**
     * Maps pixel format codes to color type codes: 0 to 0, 1 to 4, 3 to 1, 4 to 2 and 5 to 3; any
     * other code throws ArgumentException2 after initialize has already run.
     */
    private JpegWriter(int width, int height, int pixelFormat, ScanlineSource source) {
        this.disposables = new ItemList<>();
        // initialize must run before the switch, because it is what assigns rawData; before that
        // call rawData is null.
        this.initialize(source, width, height);
        switch (pixelFormat) {
            case 4:
                this.rawData.setColorTypeCode(2);
                break;
            case 5:
                this.rawData.setColorTypeCode(3);
                break;
            case 3:
                this.rawData.setColorTypeCode(1);
                break;
            case 0:
                this.rawData.setColorTypeCode(0);
                break;
            case 1:
                this.rawData.setColorTypeCode(4);
                break;
            default:
                throw new ArgumentException2("pixelFormat");
        }
    }

    public final ColorType getRawData() {
        return this.rawData;
    }

    public final String getLabel() {
        synchronized (this.syncRoot) {
            return this.rawData.getLabel();
        }
    }

    public final void setLabel(String value) {
        synchronized (this.syncRoot) {
            this.rawData.setLabel(value);
        }
    }

    public final ExifData getExif() {
        synchronized (this.syncRoot) {
            return this.rawData.getExif();
        }
    }

    public final void setExif(ExifData value) {
        synchronized (this.syncRoot) {
            // Before the new value is stored, the resource of the Exif data being replaced is
            // queued, so releaseResources still disposes it once nothing here refers to it.
            if ((this.rawData != null) && (this.rawData.getExif() != null) &&
                    (this.rawData.getExif().getResource() != null)) {
                this.disposables.addItem(this.rawData.getExif().getResource());
            }
            // With a null rawData the new value is dropped silently instead of throwing.
            if (this.rawData != null) {
                this.rawData.setExif(value);
            }
        }
    }

    @Override
    public XmpData getXmpData() {
        synchronized (this.syncRoot) {
            return this.rawData.getXmpData();
        }
    }

    @Override
    public void setXmpData(XmpData value) {
        synchronized (this.syncRoot) {
            this.rawData.setXmpData(value);
        }
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public final JfifHeader getXmp() {
        synchronized (this.syncRoot) {
            return this.rawData.getXmp();
        }
    }

    public final void setXmp(JfifHeader value) {
        synchronized (this.syncRoot) {
            // Same replace-and-queue pattern as setExif, applied to the resource of the header
            // returned by getXmp.
            if ((this.rawData != null) && (this.rawData.getXmp() != null) &&
                    (this.rawData.getXmp().getResource() != null)) {
                this.disposables.addItem(this.rawData.getXmp().getResource());
            }
            if (this.rawData != null) {
                this.rawData.setXmp(value);
            }
        }
    }

    @Override
    public ColorModel2 getPixelType() {
        synchronized (this.syncRoot) {
            // Masking with 255 reads the stored bit depth as unsigned; any depth other than 8 or
            // 12 makes getDctColorModel throw ColorProfileException, so this getter can throw too.
            return getDctColorModel(this.rawData.getColorType(), (this.rawData.getBitDepth() & 255));
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public final ValueHolder getIccProfile() {
        synchronized (this.syncRoot) {
            return this.iccProfile;
        }
    }

    public final void setIccProfile(ValueHolder value) {
        synchronized (this.syncRoot) {
            this.iccProfile = value;
        }
    }

    public final ValueHolder getThumbnailProfile() {
        synchronized (this.syncRoot) {
            return this.thumbnailProfile;
        }
    }

    public final void setThumbnailProfile(ValueHolder value) {
        synchronized (this.syncRoot) {
            this.thumbnailProfile = value;
        }
    }

    public final boolean isComplete() {
        return this.complete;
    }

    public final void setComplete(boolean value) {
        this.complete = value;
    }

    @Override
    protected boolean acceptsState(int value) {
        // Accepts states 1 and 2 directly and leaves every other value to the base class.
        if ((value != 2) && (value != 1)) {
            return super.acceptsState(value);
        } else {
            return true;
        }
    }

    @Override
    protected void releaseResources() {
        // Current Exif and XMP resources are moved into the disposal list and cleared on their
        // owners, so the metadata objects no longer hold them once they have been disposed below.
        if ((getExif() != null) && (getExif().getResource() != null)) {
            this.disposables.addItem(getExif().getResource());
            getExif().setResource(null);
        }
        if ((getXmp() != null) && (getXmp().getResource() != null)) {
            this.disposables.addItem(getXmp().getResource());
            getXmp().setResource(null);
        }

        // Only entries that cast to Disposable are disposed; the finally block also disposes the
        // iterator itself when it turns out to be Disposable.
        Iterator<ManagedResource> iterator = this.disposables.iterator();
        try {
            while (iterator.hasNext()) {
                ManagedResource res = iterator.next();
                Disposable disp = TypeConverter.castTo(res, Disposable.class);
                if (disp != null) {
                    disp.dispose();
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The base cleanup runs last, after this class's own resources are released.
        super.releaseResources();
    }

    @Override
    protected void updateExif() {
        // Nothing is stamped when metadata is disabled, but super.updateExif is called in both
        // cases.
        if (this.isMetadataEnabled()) {
            try {
                ExifData exif = this.getExif();

                // Creates an Exif block when none exists, so the stamp below always has a target.
                if (exif == null) {
                    exif = new ExifData();
                }

                // The description is built from the local year, month, day, hour, minute and
                // second taken at this moment.
                DateTime dateTime = DateTime.now().toLocal();
                exif.setDescription(StringHelper.format(
                        "",
                        dateTime.getYear(),
                        dateTime.getMonth(),
                        dateTime.getDay(),
                        dateTime.getHour(),
                        dateTime.getMinute(),
                        dateTime.getSecond()));

                // Stores the result through setExif, so the previous resource is queued for
                // disposal.
                this.setExif(exif);
            } catch (RuntimeException e) {
                // Runtime failures while stamping are reported rather than rethrown, so writing
                // can go on without the stamp.
                ArgumentValidator.reportError(StringHelper.concat("Exception on WaveletMap.Duplicate: ", e.toString()));
            }
        }
        super.updateExif();
    }

    static byte[] buildExifSegment(ExifData exif) {
        byte[] exifData = exif.toBytes();
        // The limit keeps the length field within 16 bits: at most 0xFFF7 (65527) payload bytes
        // plus 8 gives 65535.
        if (exifData.length > 0xFFF7) {
            throw new SegmentSizeException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }

        // The segment is built in a memory stream that is disposed in the finally block once its
        // bytes have been copied out by toArray.
        TiffStreamWriter stream = new TiffStreamWriter(new MemoryStream2(), true);
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            writer.writeBytes(new byte[]{});
            // The length field counts the payload plus 8 bytes, masked to an unsigned 16-bit
            // value.
            writer.writeUInt16((exifData.length + 8) & 0xFFFF);
            writer.writeBytes(new byte[]{});
            writer.writeBytes(exifData);
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }


    static byte[] buildXmpSegment(XmpData xmp) {
        // Unlike writeXmpSegment, this builder rejects null by throwing instead of skipping.
        if (xmp == null) {
            throw new ArgumentNullException("");
        }

        String xmlMarker = "";
        char xmpNullChar = '\0';

        String xmlText = xmp.toXmlString();
        // XML text is encoded as UTF-8, so the size checks below count bytes, not characters.
        byte[] xmlBytes = CodePageEncoding.getUtf8().encodeString(xmlText);

        // The marker length plus one accounts for the NUL character appended to the marker further
        // down.
        int htmlLinebreak = xmlMarker.length() + 1;
        // The total covers the XML bytes, the 2 length bytes and the NUL-terminated marker; for
        // example, 1000 XML bytes give 1000 + 2 + htmlLinebreak.
        int totalSize = xmlBytes.length + 2 + htmlLinebreak;

        final int jpegSegmentLengthLimit = 0xFFFD;
        // The limit is 0xFFFD less the marker allowance, and it is also the number reported in the
        // exception message.
        if (totalSize > jpegSegmentLengthLimit - htmlLinebreak) {
            throw new SegmentSizeException(StringHelper.format("XMP could not be grater than {0} bytes",
                    jpegSegmentLengthLimit - htmlLinebreak));
        }

        // After the check the value fits in 16 bits, so the masks only make the unsigned write
        // explicit.
        totalSize &= 0xFFFF;

        // The NUL is appended before encoding, so it becomes part of the marker bytes written
        // ahead of the XML.
        String xmlMarkerWithNull = StringHelper.appendChar(xmlMarker, xmpNullChar);
        byte[] xmlMarkerBytes = CodePageEncoding.getUtf8().encodeString(xmlMarkerWithNull);


        TiffStreamWriter stream = new TiffStreamWriter(new MemoryStream2(), true);
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            writer.writeBytes(new byte[]{});
            writer.writeUInt16(totalSize & 0xFFFF);
            writer.writeBytes(xmlMarkerBytes);
            writer.writeBytes(xmlBytes);
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Write full JPEG image stream on stream by provided codec parameters.
     * */
    static void writeJpeg(RasterImage source, SeekableStream stream, JfifHeader jfif, ExifData exif, XmpData xmp, ColorType codecParams, Rectangle2 region) {

        final int overallBitsCount = 14;
        DecodeResult compressedData = new DecodeResult(stream);
        // SOI must be the first bytes of the stream; every segment and scan follows it.
        writeSoi(compressedData);
        // repatch xdensity,ydensity
        if (codecParams.getResolution() != null) {
            // With Exif present, the DPI values go into Exif as whole-number rationals with
            // resolution unit 2 and the JFIF densities stay untouched; otherwise a JFIF header is
            // created when needed so that the densities can be carried.
            if (exif != null) {
                exif.setXResolution(new Rational(TypeConverter.toUInt32(codecParams.getResolution().getXDpi(), overallBitsCount), 1L));
                exif.setYResolution(new Rational(TypeConverter.toUInt32(codecParams.getResolution().getYDpi(), overallBitsCount), 1L));
                exif.setResolutionUnit(2);
            } else {
                if (jfif == null) {
                    jfif = new JfifHeader();
                }

                jfif.setXDensity(TypeConverter.toShort(codecParams.getResolution().getXDpi(), overallBitsCount));
                jfif.setYDensity(TypeConverter.toShort(codecParams.getResolution().getYDpi(), overallBitsCount));
            }
        }

        // write headers
        if (jfif != null) {
            // After SOI the segments follow in a fixed order of JFIF, Exif, XMP and comment; the
            // Exif and XMP writers skip their segment when their data is null.
            JfifHeader.writeJfifSegment(jfif, compressedData);
        }
        writeExifSegment(compressedData, exif);
        writeXmpSegment(compressedData, xmp);

        // Pack label into comment segment if label is set and isn't empty.
        if (codecParams != null && !StringHelper.isNullOrEmpty(codecParams.getLabel())) {
            writeCommentSegment(compressedData, codecParams.getLabel());
        }

        if (codecParams.getColorType() == 2) {
        }
        // Embed the ICC profile and write the DC scan header
        if (codecParams.getColorType() == 3) {
            // The pooled reader is acquired on the output holder's stream when one is set, and on
            // the empty profile holder's stream otherwise; its sync root serializes this block.
            SeekableStream iccProfileStream = ((codecParams.getOutputHolder() != null) ? codecParams.getOutputHolder().getValue() : ColorProfiles.getEmptyHolder().getValue());
            StreamReader writer = StreamReaderPool.getInstance().acquire(iccProfileStream);

            try {
                synchronized (writer.getSyncRoot()) {
                    // The profile comes from the first of these that is set: the output holder,
                    // then the source's thumbnail profile when the source is a JpegWriter, then
                    // the empty holder.
                    SeekableStream defaultIccProfile = (codecParams.getOutputHolder() != null) ?
                            codecParams.getOutputHolder().getValue() :
                            (TypeConverter.castTo(source, JpegWriter.class) != null && ((JpegWriter) source).getThumbnailProfile() != null) ?
                                    ((JpegWriter) source).getThumbnailProfile().getValue()
                                    : ColorProfiles.getEmptyHolder().getValue();


                    // The profile bytes and the DC scan header are written straight to the
                    // underlying stream, not through compressedData.
                    MemoryStream.copy(defaultIccProfile, stream);

                    // dc scan parameters.
                    ScanParams dcParams = new ScanParams();
                    dcParams.setQuality(100);
                    dcParams.setSpectralStart(0);
                    dcParams.setSpectralEnd(0);
                    // Color type 3 uses approximation 2 in its DC scan header, while color type 4
                    // below uses 0; both cover spectral range 0 to 0 at quality 100.
                    dcParams.setApproximation((byte) 2);
                    ScanParams.writeScanHeader(stream, dcParams);
                    // The chosen profile is stored back as the output holder, so a later write
                    // with the same parameters takes the first branch of the choice above.
                    codecParams.setOutputHolder(new ValueHolder(defaultIccProfile));

                    // The default cached holder is set only when none is present, so an existing
                    // one is kept.
                    if (codecParams.getCachedHolder() == null) {
                        codecParams.setCachedHolder(ColorProfiles.getDefaultHolder());
                    }
                }
            } finally {
                // The reader goes back to the pool even when copying or writing the header throws.
                StreamReaderPool.getInstance().release(writer);
            }
        }
        else if (codecParams.getColorType() == 4) {
            // dc scan parameters.
            ScanParams dcParams = new ScanParams();
            dcParams.setQuality(100);
            dcParams.setSpectralStart(0);
            dcParams.setSpectralEnd(0);
            dcParams.setApproximation((byte) 0);

            ScanParams.writeScanHeader(stream, dcParams);
        }

        // Modes 0 and 1 share the progressive DCT encoder, 2 selects lossless and 3 selects
        // JPEG-LS; any other mode throws after the headers have already been written.
        switch (codecParams.getMode()) {
            case 1:
            case 0:
                encodeScans(source, codecParams, compressedData, region.copy());
                break;

            case 2:
                encodeLossless(source, codecParams, compressedData, region.copy());
                break;

            case 3:
                encodeJpegLs(source, codecParams, compressedData, region.copy());
                break;
            default:
                throw new ArgumentException();
        }

        // EOI closes the stream after the scan data of whichever encoder ran.
        writeEoi(compressedData);
    }

    /**
     * Encoding progressive scandata and write that in result stream
     * */
    public static void encodeScans(RasterImage source, ColorType image, DecodeResult writer, Rectangle2 region) {
        ProcessingState decodeParams = new ProcessingState();
        ColorModel2 resampling = getDctColorModel(image.getColorType(), image.getBitDepth() & 255);
        Rectangle2 writeArea = new Rectangle2(0, 0, region.getWidth(), region.getHeight());
        ItemList decodeArea = null;
        ComponentTables destination = null;
        // Despite its name, this variable holds the pass state: it starts at 2, and after each
        // pass it is replaced by the status that ImageData reports.
        int quantizationTables = 2;
        boolean continueWorking = true;

        // Encode passes until the encoder reports the final state
        while (continueWorking) {
            // A new encoder is created for each pass and disposed in the finally block; it
            // receives the state and the pending blocks left over from the previous pass.
            ProgressiveScanEncoder scan = new ProgressiveScanEncoder(writeArea.copy(), image, writer, resampling, quantizationTables, decodeArea);
            try {
                // destination holds the tables captured by an earlier pass and starts as null on
                // the first pass.
                ImageData data = new ImageData(writer, image, writeArea.copy(), resampling, scan, quantizationTables, destination);

                decodeParams.setOptions(resampling);
                // Only the part of the region that overlaps the source bounds is fed; when there
                // is no overlap the pass still runs and reports a status.
                Rectangle2 workArea = Rectangle2.intersect(source.getBounds().copy(), region.copy()).copy();

                if (workArea.getWidth() > 0 && workArea.getHeight() > 0) {
                    // If destination and source pixel types match, copy raw pixels
                    if (source.canCopyRaw() && decodeParams.getOptions().getType() == source.getPixelType().getType() && image.getColorType() != 3) {
                        decodeParams.setSurface(null);
                        decodeParams.setPalette(source.getWriter());
                        decodeParams.setMargin(source.getDepth());
                        decodeParams.setBrush(source.getReader());

                        // The value passed to setHeight is a row size in bytes; for example, a
                        // region 100 pixels wide at 3 bytes per pixel gives 300.
                        decodeParams.setHeight(region.getWidth() * decodeParams.getOptions().getBytesPerPixel());

                        TileReader input = new TileReader(source, decodeParams, region.copy(), data);

                        try {
                            // Copy raw image pixels
                            source.writeRawBlocks(workArea.copy(), workArea.copy(), decodeParams, input);
                        } finally {
                            if (input != null)
                                input.dispose();
                        }
                    } else {
                        // Get filter suitable for destination color type
                        PngFilterEncoder filter = PngFilterEncoder.createFilter(data, image);

                        // Write pixels
                        ScanlineWriter scanlineWriter = new ScanlineWriter(source, region.copy(), filter, source.getOutputSettings());

                        try {
                            // Take an newly created filtered writer
                            ScanlineSink sink = scanlineWriter;

                            // Apply color-map filter
                            if (source.isReadOnly()) {
                                // In this encoder the color-map filter is added whenever the
                                // source is read-only, with no palette check.
                                sink = new ColorMapFilter(source.getDefaultColorType().toArray(), source.getColorMap().toArray(), sink);
                            }

                            // Add appropriate alpha-filters
                            if (source.hasAlpha() && image.hasAlphaChannel()) {
                                // Each filter wraps the sink built so far, so the alpha filter
                                // added last is the outermost stage.
                                sink = new AlphaFilter(ColorValue.getDefaultValue().toArray(), sink);
                            }

                            // Write scanlines through filtered scanline sink
                            source.writeScanlines(workArea.copy(), sink);
                        } finally {
                            if (scanlineWriter != null)
                                scanlineWriter.dispose();
                        }
                    }
                }

                if (data != null) {
                    // Marking the data finished lets it report the status that decides the next
                    // pass.
                    data.setFinished(true);
                    quantizationTables = data.getStatus();
                }

                // Example: a first pass reporting 2 keeps its tables and, for a DC-first image,
                // runs next with 0; a pass reporting 0 carries its pending blocks into a pass run
                // with 1; a pass reporting 1 ends the loop.
                switch (quantizationTables) {
                    case 2: {
                        destination = data.getTables();
                        quantizationTables = (ProgressiveScanEncoder.isDcFirst(image)) ? 0 : 1;
                        break;
                    }

                    case 0: {
                        decodeArea = scan.getPendingBlocks();
                        quantizationTables = 1;
                        break;
                    }

                    case 1: {
                        continueWorking = false;
                        break;
                    }
                }
            } finally {
                if (scan != null)
                    scan.dispose();
            }

        }
    }

    /**
     * Runs a single lossless pass, with no state loop, using the lossless color model and the raw
     * bit depth byte.
     */
    public static void encodeLossless(RasterImage source, ColorType image, DecodeResult writer, Rectangle2 region) {
        ProcessingState decodeParams = new ProcessingState();
        ColorModel2 model = getLosslessColorModel(image.getColorType(), image.getBitDepth());
        Rectangle2 writeArea = new Rectangle2(0, 0, region.getWidth(), region.getHeight());

        // The encoder covers the full region size starting at the origin and is disposed in the
        // finally block.
        ProgressiveLosslessEncoder scan = new ProgressiveLosslessEncoder(writeArea.copy(), image, writer);
        try {
            // The lossless pixel sink wraps the writer, the color model and the encoder, and it is
            // handed to both the raw and the filtered paths.
            Resolution data = new Resolution(writer, model, scan);

            decodeParams.setOptions(model);
            Rectangle2 workArea = Rectangle2.intersect(source.getBounds().copy(), region.copy()).copy();

            if (workArea.getWidth() > 0 && workArea.getHeight() > 0) {
                // If destination and source pixel types match, copy raw pixels
                if (source.canCopyRaw() && decodeParams.getOptions().getType() == source.getPixelType().getType() && image.getColorType() != 3) {
                    decodeParams.setSurface(null);
                    decodeParams.setPalette(source.getWriter());
                    decodeParams.setMargin(source.getDepth());
                    decodeParams.setBrush(source.getReader());

                    decodeParams.setHeight(region.getWidth() * decodeParams.getOptions().getBytesPerPixel());

                    TileReader input = new TileReader(source, decodeParams, region.copy(), data);

                    try {
                        // Copy raw image pixels
                        source.writeRawBlocks(workArea.copy(), workArea.copy(), decodeParams, input);
                    } finally {
                        if (input != null)
                            input.dispose();
                    }
                } else {
                    // Get filter suitable for destination color type
                    PngFilterEncoder filter = PngFilterEncoder.createFilter(data, image);

                    // Write pixels
                    ScanlineWriter scanlineWriter = new ScanlineWriter(source, region.copy(), filter, source.getOutputSettings());

                    try {
                        // Take an newly created filtered writer
                        ScanlineSink sink = scanlineWriter;

                        // Apply color-map filter
                        if (source.isReadOnly() && source.isPaletteBased()) {
                            // Here the color-map filter needs the source to be both read-only and
                            // palette-based.
                            sink = new ColorMapFilter(source.getDefaultColorType().toArray(), source.getColorMap().toArray(), sink);
                        }

                        // Add appropriate alpha-filters
                        if (source.hasAlpha() && image.hasAlphaChannel()) {
                            sink = new AlphaFilter(ColorValue.getDefaultValue().toArray(), sink);
                        }

                        // Write scanlines through filtered scanline sink
                        source.writeScanlines(workArea.copy(), sink);
                    } finally {
                        if (scanlineWriter != null)
                            scanlineWriter.dispose();
                    }
                }
            }
        } finally {
            if (scan != null)
                scan.dispose();
        }
    }

    public static void encodeJpegLs(RasterImage source, ColorType image, DecodeResult writer, Rectangle2 region) {
        ColorModel2 model = getJpegLsColorModel(image.getColorType(), image.getBitDepth());
        // Frame width and height come from the overlap with the source bounds, not from the full
        // region, so the frame matches the pixels that are actually fed.
        Rectangle2 workArea = Rectangle2.intersect(source.getBounds().copy(), region.copy()).copy();
        LosslessParams jpegLSParams = new LosslessParams();
        jpegLSParams.setWidth(workArea.getWidth());
        jpegLSParams.setHeight(workArea.getHeight());
        jpegLSParams.setXDensity(image.getXDensity());
        jpegLSParams.setYDensity(image.getYDensity());
        jpegLSParams.setDensityUnit(image.getDensityUnit());
        // The bit depth byte is masked to its unsigned value before it is stored.
        jpegLSParams.setBitDepth(image.getBitDepth() & 255);
        jpegLSParams.setBytesPerPixel(model.getBytesPerPixel());

        // When a table is supplied, it must hold at least getTableLength entries, because the loop
        // below indexes it up to that length.
        byte[] tableA = image.getTableA();
        byte[] tableB = image.getTableB();

        // Missing tables default to 1 for every entry
        byte[] finalTableA = new byte[jpegLSParams.getTableLength()];
        byte[] finalTableB = new byte[jpegLSParams.getTableLength()];
        for (int i = 0; i < jpegLSParams.getTableLength(); i++) {
            finalTableA[i] = (tableA == null) ? (byte) 1 : tableA[i];
            finalTableB[i] = (tableB == null) ? (byte) 1 : tableB[i];
        }
        jpegLSParams.setTableA(finalTableA);
        jpegLSParams.setTableB(finalTableB);
        // build runs after both tables are set, and the scan writer is created from the finished
        // parameters.
        jpegLSParams.build();

        LosslessScanWriter scan = new LosslessScanWriter(writer, jpegLSParams);

        ProcessingState decodeParams = new ProcessingState();
        decodeParams.setOptions(model);

        if (workArea.getWidth() > 0 && workArea.getHeight() > 0) {
            // If destination and source pixel types match, copy raw pixels
            if (source.canCopyRaw() && decodeParams.getOptions().getType() == source.getPixelType().getType() && image.getColorType() != 3) {
                decodeParams.setSurface(null);
                decodeParams.setPalette(source.getWriter());
                decodeParams.setMargin(source.getDepth());
                decodeParams.setBrush(source.getReader());

                decodeParams.setHeight(region.getWidth() * decodeParams.getOptions().getBytesPerPixel());

                // The scan writer itself is the target for raw blocks and for filtered scanlines.
                TileReader input = new TileReader(source, decodeParams, region.copy(), scan);

                try {
                    // Copy raw image pixels
                    source.writeRawBlocks(workArea.copy(), workArea.copy(), decodeParams, input);
                } finally {
                    if (input != null)
                        input.dispose();
                }
            } else {
                // Get filter suitable for destination color type
                PngFilterEncoder filter = PngFilterEncoder.createFilter(scan, image);

                // Write pixels
                ScanlineWriter scanlineWriter = new ScanlineWriter(source, region.copy(), filter, source.getOutputSettings());

                try {
                    // Take an newly created filtered writer
                    ScanlineSink sink = scanlineWriter;

                    // Apply color-map filter
                    if (source.isReadOnly() && source.isPaletteBased()) {
                        sink = new ColorMapFilter(source.getDefaultColorType().toArray(), source.getColorMap().toArray(), sink);
                    }

                    // Add appropriate alpha-filters
                    if (source.hasAlpha() && image.hasAlphaChannel()) {
                        sink = new AlphaFilter(ColorValue.getDefaultValue().toArray(), sink);
                    }

                    // Write scanlines through filtered scanline sink
                    source.writeScanlines(workArea.copy(), sink);
                } finally {
                    if (scanlineWriter != null)
                        scanlineWriter.dispose();
                }
            }
        }
    }


    public static ColorModel2 getDctColorModel(int colorType, int bitsPerSample) {
        ColorModel2 destinationColorType = null;

        // Only 8 or 12 bits are accepted, and the check runs before the color type is examined.
        if (bitsPerSample != 8 && bitsPerSample != 12) {
            throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        // Color type codes map as 0 gray, 1 RGB, 2 RGBA, 3 CMYK and 4 palette; other codes throw
        // ArgumentException2.
        switch (colorType) {
            case 0: {
                destinationColorType = ColorModel2.ofGray(bitsPerSample);
                break;
            }

            case 1: {
                destinationColorType = ColorModel2.ofRgb(bitsPerSample);
                break;
            }

            case 2: {
                destinationColorType = ColorModel2.ofRgba(bitsPerSample);
                break;
            }

            case 3: {
                destinationColorType = ColorModel2.ofCmyk(bitsPerSample);
                break;
            }

            case 4: {
                destinationColorType = ColorModel2.ofPalette(bitsPerSample);
                break;
            }

            default: {
                throw new ArgumentException2("colorType");
            }
        }

        return destinationColorType;
    }

    public static ColorModel2 getLosslessColorModel(int colorTypeCode, byte bitsPerSample) {
        // Masking reads the byte as unsigned; for example, (byte) 0x90 is 144 and fails the upper
        // limit of 16.
        if ((bitsPerSample & 0xFF) < 2 || (bitsPerSample & 0xFF) > 16) {
            throw new ColorProfileException("Lossless JPEG supports only 2 - 16 bits per channel");
        }

        // Depths above 8 pass the first check but are rejected here, so in practice only 2 to 8
        // bits are accepted.
        if ((bitsPerSample & 0xFF) > 8) {
            throw new ColorProfileException("More than 8 bits per channel is not supported yet.");
        }

        ColorModel2 levDictionary = null;

        switch (colorTypeCode) {
            case 0: {
                levDictionary = ColorModel2.ofGray(bitsPerSample & 0xFF);
                break;
            }

            case 1: {
                levDictionary = ColorModel2.ofRgb(bitsPerSample & 0xFF);
                break;
            }

            case 2: {
                levDictionary = ColorModel2.ofRgba(bitsPerSample & 0xFF);
                break;
            }

            case 3: {
                levDictionary = ColorModel2.ofCmyk(bitsPerSample & 0xFF);
                break;
            }

            case 4: {
                levDictionary = ColorModel2.ofPalette(bitsPerSample & 0xFF);
                break;
            }

            default: {
                throw new ArgumentException2("colorType");
            }
        }

        return levDictionary;
    }

    /**
     * Uses the same range checks and color type mapping as getLosslessColorModel, only with
     * JPEG-LS wording in the messages.
     */
    public static ColorModel2 getJpegLsColorModel(int colorTypeCode, byte bitsPerSample) {
        if ((bitsPerSample & 0xFF) < 2 || (bitsPerSample & 0xFF) > 16) {
            throw new ColorProfileException("JPEG-LS supports only 2-16 bits per channel");
        }

        if ((bitsPerSample & 0xFF) > 8) {
            throw new ColorProfileException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }

        ColorModel2 levDictionary = null;

        switch (colorTypeCode) {
            case 0: {
                levDictionary = ColorModel2.ofGray(bitsPerSample & 0xFF);
                break;
            }

            case 1: {
                levDictionary = ColorModel2.ofRgb(bitsPerSample & 0xFF);
                break;
            }

            case 2: {
                levDictionary = ColorModel2.ofRgba(bitsPerSample & 0xFF);
                break;
            }

            case 3: {
                levDictionary = ColorModel2.ofCmyk(bitsPerSample & 0xFF);
                break;
            }

            case 4: {
                levDictionary = ColorModel2.ofPalette(bitsPerSample & 0xFF);
                break;
            }

            default: {
                throw new ArgumentException2("colorType");
            }
        }

        return levDictionary;
    }

    @Override
    protected void writeTo(SeekableStream outputStream) {
        // Exif is refreshed first, so the timestamp written into the description is part of the
        // output.
        this.updateExif();
        // The image writes itself over its full bounds, with its own codec parameters and
        // metadata.
        writeJpeg(this, outputStream, this.getXmp(), this.getExif(), this.getXmpData(), this.rawData, this.getBounds().copy());
    }

    @Override
    protected void setDimensions(int width, int height) {
        // Changes only the stored size, not the codec parameters or the metadata.
        this.width = width;
        this.height = height;
    }

    public static void writeExifSegment(TiffStreamWriter dataStream, ExifData exif) {
        // A null Exif produces no segment, while oversized Exif data throws SegmentSizeException
        // from buildExifSegment.
        if (exif == null)
            return;

        byte[] buffer = buildExifSegment(exif);
        dataStream.write(buffer, 0, buffer.length);
    }

    public static void writeXmpSegment(TiffStreamWriter dataStream, XmpData xmp) {
        // A null XMP produces no segment; any other value is built in full before a single byte is
        // written to the target.
        if (xmp == null)
            return;

        byte[] buffer = buildXmpSegment(xmp);
        dataStream.write(buffer, 0, buffer.length);
    }

    /**
     * <summary>
     * Write Start Of Image(0xFF, 0xD8) marker
     * </summary>
     * <param name="dataStream">Stream where the SOI shall be stored</param>
     */
    public static void writeSoi(TiffStreamWriter dataStream) {
        final int Jpeg_SOI_marker = 0xFFD8;
        // The marker is written high byte first: 0xFFD8 >> 8 gives 0xFF, and 0xFFD8 & 0xFF gives
        // 0xD8.
        dataStream.writeByte((byte) (Jpeg_SOI_marker >> 8));
        dataStream.writeByte((byte) (Jpeg_SOI_marker & 0xFF));
    }

    /**
     * <summary>
     * Write End Of Image(0xFF, 0xD9) marker
     * </summary>
     * <param name="dataStream">Stream where the EOI shall be stored</param>
     */
    public static void writeEoi(DecodeResult dataStream) {
        final int Jpeg_EOI_marker = 0xFFD9;
        // Same high-then-low split as writeSoi, producing 0xFF followed by 0xD9.
        dataStream.writeByte((byte) (Jpeg_EOI_marker >> 8));
        dataStream.writeByte((byte) (Jpeg_EOI_marker & 0xFF));
    }

    public static void writeCommentSegment(TiffStreamWriter dataStream, String comment) {
        // Null or empty comments write nothing.
        if (StringHelper.isNullOrEmpty(comment)) {
            return;
        }

        byte[] textSegment;
        byte[] text = CodePageEncoding.getUtf8().encodeString(comment);
        // The limit counts UTF-8 bytes, so 65533 bytes plus the 2 length bytes is 65535; a
        // 30000-character text of 3-byte characters is 90000 bytes and throws.
        if (text.length > 65533) {
            throw new SegmentSizeException("Comment could not be greater than 65533 bytes");
        }
        TiffStreamWriter stream = new TiffStreamWriter(new MemoryStream2(), true);
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            writer.writeBytes(new byte[]{});
            writer.writeUInt16((text.length + 2) & 0xFFFF);
            writer.writeBytes(text);
            textSegment = stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        // The segment is copied to the target only after the whole segment has been built, so a
        // failure leaves the target untouched.
        dataStream.write(textSegment, 0, textSegment.length);
    }


    private void initialize(ScanlineSource source, int width, int height) {
        this.setSource(source);
        this.width = width;
        this.height = height;
        this.rawData = new ColorType();

        // Layout details are copied only from sources that cast to ColorProfileSource.
        ColorProfileSource iSource = TypeConverter.castTo(source, ColorProfileSource.class);
        if (iSource != null) {
            // For color space 3, the horizontal and vertical sampling become the component
            // precision and range, and the palette is copied as well.
            if (iSource.getColorSpace() == 3) {
                this.rawData.setComponentPrecision(iSource.getFrameInfo().getSampling().horizontal & 0xFF);
                this.rawData.setComponentRange(iSource.getFrameInfo().getSampling().vertical & 0xFF);
                this.rawData.setPalette(iSource.getFrameInfo().getPalette());
            }

            // Component ids and sampling factors are copied into parallel arrays, one entry per
            // component and in the same order.
            ComponentInfo[] components = iSource.getFrameInfo().getComponents().getComponentArray();
            byte[] componentIds = new byte[components.length];
            byte[] componentSampling = new byte[components.length];
            for (int i = 0; i < components.length; i++) {
                componentIds[i] = components[i].getId();
                componentSampling[i] = components[i].getSampling();
            }
            this.rawData.setComponentIds(componentIds);
            this.rawData.setComponentSampling(componentSampling);
            // The component count is set to the source's color space value.
            this.rawData.setComponentCount(iSource.getColorSpace());
        }

        // Carry metadata over from a source JPEG image
        ImageSource imageSource = TypeConverter.castTo(source, ImageSource.class);
        // Exif, label, XMP header and XMP data are carried over only when the wrapped source is
        // itself a JpegWriter.
        if (imageSource != null && imageSource.getSource() != null) {
            JpegWriter tiffSource = TypeConverter.castTo(imageSource.getSource(), JpegWriter.class);
            if (tiffSource != null) {
                this.rawData.setExif(tiffSource.getExif());
                this.rawData.setLabel(tiffSource.getLabel());
                this.rawData.setXmp(tiffSource.getXmp());
                this.rawData.setXmpData(tiffSource.getXmpData());
            }
        }

    }

    /**
     * Public entry point for the private constructor, with the same pixel format mapping and the
     * same exception on unknown codes.
     */
    public static JpegWriter create(int width, int height, int pixelFormat, ScanlineSource source) {
        return new JpegWriter(width, height, pixelFormat, source);
    }

}
