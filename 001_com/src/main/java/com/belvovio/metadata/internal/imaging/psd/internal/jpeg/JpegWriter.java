package com.belvovio.metadata.internal.imaging.psd.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.MessageFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.LongPair;

/**
 * Writer for JPEG images.
 */
public final class JpegWriter extends com.belvovio.metadata.internal.codec.psd.internal.buffers.ImageRegionProcessor {
    /**
     * Options backing this writer. The title, Exif and resolution-info accessors all read and
     * write this object, and writeImage mutates it.
     */
    private com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions state;
    private int width;
    private int height;
    private com.belvovio.metadata.internal.imaging.core.psd.internal.containers.StreamContainer thumbnail;
    private com.belvovio.metadata.internal.imaging.core.psd.internal.containers.StreamContainer iccProfile;
    private boolean writeHeader;

    /**
     * Initializes a new instance of the {@link JpegWriter} class.
     * @param width Image width in pixels.
     * @param height Image height in pixels.
     */
    public JpegWriter(int width, int height) {
        // Fresh default options, so the sampling is whatever JpegOptions defaults to.
        this(new com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions(), width, height);
    }

    /**
     * Initializes a new instance of the {@link JpegWriter} class.
     * @param options Encoding options.
     * @param width Image width in pixels.
     * @param height Image height in pixels.
     */
    public JpegWriter(com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions options, int width, int height) {
        this.state = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the {@link JpegWriter} class.
     * @param width Image width in pixels.
     * @param height Image height in pixels.
     * @param buffer Pixel data to encode.
     */
    public JpegWriter(int width, int height, int[] buffer) {
        this(width, height);
        // Relies on the chained constructor having set width and height first, because the cache
        // is sized from getWidth and getHeight.
        com.belvovio.metadata.internal.c.a.psd.internal.raster.PixelCache r = new com.belvovio.metadata.internal.c.a.psd.internal.raster.PixelCache(getWidth(), getHeight(), buffer);
        r.setBufferOptions(getBufferOptions());
        this.setSource(r);
    }

    /**
     * Initializes a new instance of the {@link JpegWriter} class.
     * @param width Image width in pixels.
     * @param height Image height in pixels.
     * @param pixelFormat Original pixel format.
     * @param source Provider of original pixels.
     */
    public JpegWriter(int width, int height, int pixelFormat, com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelSource source) {
        // init replaces any options with a fresh instance, so the sampling set below always lands
        // on new options.
        init(source, width, height);
        // Maps pixel format to sampling: 0→0 grayscale, 1→4 RGB 24bpp, 3→1 YCbCr, 4→2 CMYK, 5→3
        // YccK, per getColorType.
        switch (pixelFormat) {
            case 0:
                state.setSampling(0);
                break;
            case 1:
                state.setSampling(4);
                break;
            case 3:
                state.setSampling(1);
                break;
            case 4:
                state.setSampling(2);
                break;
            case 5:
                state.setSampling(3);
                break;
            default:
                // Format 2 and anything outside the cases above is rejected.
                throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2("pixelFormat");
        }
    }

    /**
     * Gets the encoding options instance.
     * @return Encoding options instance.
     */
    public com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions getState() {
        return this.state;
    }

    /**
     * Gets or sets a title.
     * Corresponding {@link com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions} field: {@link com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions#getComment()}.
     * @return The title string.
     */
    public String getTitle() {
        // The title is stored as the options comment, which writeImage emits as a COM segment when
        // non-empty.
        return this.state.getComment();
    }

    public void setTitle(String value) {
        this.state.setComment(value);
    }

    /**
     * Gets or sets an Exif property.
     * Corresponding {@link com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions} field: {@link com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions#getColorSpace()}.
     * @return The Exif property.
     */
    public com.belvovio.metadata.internal.imaging.core.psd.internal.exif.ResolutionResource getExif() {
        // The Exif property is held in the options colorSpace slot; setExif and getExif go through
        // that slot only.
        return this.state.getColorSpace();
    }

    public void setExif(com.belvovio.metadata.internal.imaging.core.psd.internal.exif.ResolutionResource value) {
        this.state.setColorSpace(value);
    }

    /**
     * Gets the height of the image.
     * @return The image height.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets or sets the resolution information.
     * Corresponding {@link com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions} field: {@link com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions#getIccProfile()}.
     * @return The resolution information.
     */
    public ResolutionInfo getIptc() {
        // Resolution info is held in the options iccProfile slot. That slot is separate from this
        // class's own iccProfile field.
        return this.state.getIccProfile();
    }

    public void setIptc(ResolutionInfo value) {
        this.state.setIccProfile(value);
    }

    /**
     * Gets the color space of the underlying image.
     * @return The color space.
     */
    @Override
    public com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2 getColorModel() {
        // Throws for a sampling value outside 0..4, as getColorType does.
        return getColorType(state.getSampling());
    }

    /**
     * Gets the width of the image.
     * @return The image width.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets or sets a thumbnail property.
     * @return The thumbnail property.
     */
    public com.belvovio.metadata.internal.imaging.core.psd.internal.containers.StreamContainer getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(com.belvovio.metadata.internal.imaging.core.psd.internal.containers.StreamContainer value) {
        this.thumbnail = value;
    }

    /**
     * Gets or sets an ICC profile property.
     * @return The ICC profile property.
     */
    public com.belvovio.metadata.internal.imaging.core.psd.internal.containers.StreamContainer getIccProfile() {
        return iccProfile;
    }

    public void setIccProfile(com.belvovio.metadata.internal.imaging.core.psd.internal.containers.StreamContainer value) {
        this.iccProfile = value;
    }

    /**
     * Gets or sets a value indicating whether it is necessary to write JPEG header.
     * @return {@code true} if it is necessary to write JPEG header.
     */
    public boolean isWriteHeader() {
        return writeHeader;
    }

    public void setWriteHeader(boolean value) {
        this.writeHeader = value;
    }

    /**
     * Write an image to a stream.
     * @param sourceRgb RGB source.
     * @param destination Target stream to write JFIF content in.
     * @param iptc Resolution information to write.
     * @param exif Exif property.
     * @param options Encode options.
     */
    static void writeImage(com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.RasterProcessor sourceRgb,
                           com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2 destination, ResolutionInfo iptc,
                           com.belvovio.metadata.internal.imaging.core.psd.internal.exif.ResolutionResource exif,
                           com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions options) {
        // Segment order is fixed: SOI, resolution info, Exif, comment, sampling-specific segments,
        // frame, then EOI.
        PsdStreamWriter writer = new PsdStreamWriter(destination);
        writeSoi(writer);
        // Resolution goes into Exif when present, otherwise into resolution info. Either way the
        // caller's object is modified in place.
        if (options.getResolution() != null) {
            if (exif != null) {
                // Stored as a rational with denominator 1. For example, a horizontal resolution
                // converting to 300 is written as 300/1.
                exif.setXResolution(new LongPair(ByteRounder.toLong(options.getResolution().getHorizontal()), 1L));
                exif.setYResolution(new LongPair(ByteRounder.toLong(options.getResolution().getVertical()), 1L));
                // Exif resolution unit 2 means inches.
                exif.setResolutionUnit(2);
            } else if (iptc != null) {
                iptc.setXDensity(ByteRounder.toInt(options.getResolution().getHorizontal()));
                iptc.setYDensity(ByteRounder.toInt(options.getResolution().getVertical()));
            } else {
                // With neither Exif nor resolution info given, a new ResolutionInfo is created so
                // the resolution still reaches the file.
                iptc = new ResolutionInfo();
                iptc.setXDensity(ByteRounder.toInt(options.getResolution().getHorizontal()));
                iptc.setYDensity(ByteRounder.toInt(options.getResolution().getVertical()));
            }
        }

        if (iptc != null) {
            ResolutionInfo.write(iptc, writer);
        }

        // No-op when exif is null. Throws WrongDataException when the Exif data is too large for
        // one segment.
        writeExif(writer, exif);
        if (options != null && !MessageFormatter.isNullOrEmpty(options.getComment())) {
            writeComment(writer, options.getComment());
        }

        // YccK sampling writes the chroma table stream, custom or default, followed by a segment
        // with transform 2.
        if (options.getSampling() == 3) {
            com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2 stream = options.getChromaTable() != null
                    ? options.getChromaTable().getStream()
                    : com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.JpegTableDefaults.getChromaTable().getStream();

            RasterImage2.write(stream, destination);
            AbsFunction mt = new AbsFunction();
            mt.setVersion(100);
            mt.setFlags0(0);
            mt.setFlags1(0);
            mt.setTransform((byte)2);
            AbsFunction.write(destination, mt);
            // The options are mutated so later encodes reuse this chroma table and get a default
            // luma table if none was set.
            options.setChromaTable(new com.belvovio.metadata.internal.imaging.core.psd.internal.containers.StreamContainer(stream));
            if (options.getLumaTable() == null) {
                options.setLumaTable(com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.JpegTableDefaults.getLumaTable());
            }
        }

        // RGB sampling writes the same kind of segment with transform 0.
        if (options.getSampling() == 4) {
            AbsFunction mt = new AbsFunction();
            mt.setVersion(100);
            mt.setFlags0(0);
            mt.setFlags1(0);
            mt.setTransform((byte)0);
            AbsFunction.write(destination, mt);
        }

        com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.EncodeOptions encOptions = new com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.EncodeOptions();
        com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2 outColorType = JpegWriter.getColorType(options.getSampling());
        com.belvovio.metadata.internal.imaging.core.psd.internal.encoder.JpegFrame frame = new com.belvovio.metadata.internal.imaging.core.psd.internal.encoder.JpegFrame(sourceRgb.getDataProvider().getBounds(), options, writer, outColorType);
        FrameWriter frameWriter = new FrameWriter(writer, options, sourceRgb, outColorType, frame);
        encOptions.setPixelFormat(outColorType);
        SinkAdapter sink = SinkAdapter.create(frameWriter, options);
        // The raw-data path is skipped for YccK. Line size is width × bytes per pixel, e.g. 100 px
        // × 3 = 300 for RGB 24bpp.
        if (sourceRgb.isRawDataAvailable() && options.getSampling() != 3) {
            encOptions.setColorPalette(null);
            encOptions.setDitheringMethod(sourceRgb.getDitheringMethod());
            encOptions.setFallbackIndex(sourceRgb.getFallbackIndex());
            encOptions.setCustomColorConverter(sourceRgb.getCustomColorConverter());
            encOptions.setLineSize(sourceRgb.getWidth() * encOptions.getPixelFormat().getBytesPerPixel());
            sourceRgb.loadRawData(sourceRgb.getDataProvider().getBounds(), encOptions, frameWriter);
        } else if (sourceRgb.hasTransparentColor()) {
            // JPEG has no alpha, so the transparent colour is handled against the background
            // colour before pixels reach the sink.
            com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.TransparencyAwareSink ediaRaster = new com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.TransparencyAwareSink(sourceRgb.getTransparentColor(), sourceRgb.getBackgroundColor(), sink);
            sourceRgb.loadPixels(sourceRgb.getDataProvider().getBounds(), ediaRaster);
        } else {
            sourceRgb.loadPixels(sourceRgb.getDataProvider().getBounds(), sink);
        }

        // EOI is written only after loading completes, which is when FrameWriter emits the scan.
        writeEoi(writer);
    }

    /**
     * Gets an instance of {@link com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2} class specific to a given pixel format.
     * @param colorType A type of color scheme.
     * @return An instance of {@link com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2} class specific to a given pixel format.
     */
    public static com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2 getColorType(int colorType) {
        // 0 grayscale, 1 YCbCr, 2 CMYK, 3 YccK, 4 RGB 24bpp. Any other value throws.
        com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2 outColorType;
        switch (colorType) {
            case 0:
                outColorType = com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2.createGrayscale();
                break;
            case 1:
                outColorType = com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2.createYCbCr();
                break;
            case 2:
                outColorType = com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2.createCmyk();
                break;
            case 3:
                outColorType = com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2.createYccK();
                break;
            case 4:
                outColorType = com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2.createRgb24Bpp();
                break;
            default:
                throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2("colorType");
        }
        return outColorType;
    }

    /**
     {@inheritDoc} 
     */
    @Override
    protected void saveData(com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2 destination) {
        JpegWriter.writeImage(this, destination, this.getIptc(), this.getExif(), this.state);
    }

    /**
     {@inheritDoc} 
     */
    @Override
    protected void processTile(int width, int height) {
        // A tile overwrites the stored size, so getWidth and getHeight then report the tile's
        // dimensions.
        this.width = width;
        this.height = height;
    }

    /**
     * Write EXIF segment to the stream.
     * @param writer Writer to write the segment in.
     * @param exif Property to serialize along with data size evaluation. If {@code null}, operation has no result.
     * @exception com.belvovio.metadata.internal.imaging.core.psd.internal.errors.WrongDataException Exif segment is excessively big to be stored in jpeg file.
     */
    public static void writeExif(com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ManagedStream writer,
                                 com.belvovio.metadata.internal.imaging.core.psd.internal.exif.ResolutionResource exif) {
        if (exif == null) {
            return;
        }

        // buildExifSegment throws before anything is written, so an oversize Exif leaves the
        // stream untouched.
        byte[] data = buildExifSegment(exif);
        writer.write(data, 0, data.length);
    }

    /**
     * Write an image header to the stream.
     * @param writer A stream to write data in.
     */
    public static void writeSoi(com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ManagedStream writer) {
        writer.writeByte((byte)0xFF);
        writer.writeByte((byte)0xD8);
    }

    /**
     * Write EOI into the stream.
     * @param writer Writer to write the marker in.
     */
    public static void writeEoi(PsdStreamWriter writer) {
        writer.writeByte((byte)0xFF);
        writer.writeByte((byte)0xD9);
    }

    /**
     * Stores jpeg comment block into the stream.
     * @param writer Writer to write the segment in.
     * @param comment An actual comment to store. If {@code null} or empty, operation has no result.
     */
    private static void writeComment(com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ManagedStream writer, String comment) {
        // Null or empty writes nothing, not even an empty segment.
        if (MessageFormatter.isNullOrEmpty(comment)) {
            return;
        }

        // The length comes from the encoded bytes, not the character count.
        byte[] data = com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.TextEncoding.getDefault().getBytes(comment);
        if (data.length > 65533) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.errors.WrongDataException("Comment could not be greater than 65533 bytes");
        }
        com.belvovio.metadata.internal.imaging.core.psd.internal.binary.BigEndianStreamIO segment = new com.belvovio.metadata.internal.imaging.core.psd.internal.binary.BigEndianStreamIO(new com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream2());
        segment.writeByte((byte)0xFF);
        segment.writeByte((byte)0xFE);
        // The length field counts its own 2 bytes but not the marker. For example, 3 encoded bytes
        // give 5.
        segment.writeUInt16(ByteRounder.convert(Integer.valueOf(data.length + 2), 9));
        segment.writeBytes(data);
        byte[] segmentData = segment.toArray();
        writer.write(segmentData, 0, segmentData.length);
    }

    /**
     * Create a binary Exif segment.
     * @param exif Property to store.
     * @return Binary stored content of the segment.
     */
    static byte[] buildExifSegment(com.belvovio.metadata.internal.imaging.core.psd.internal.exif.ResolutionResource exif) {
        byte[] exifData = exif.toByteArray();
        // The 16-bit length must hold the data plus 8 bytes: 2 for the field itself and 6 for the
        // Exif header.
        if (exifData.length > 65527) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.errors.WrongDataException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }

        com.belvovio.metadata.internal.imaging.core.psd.internal.binary.BigEndianStreamIO segment = new com.belvovio.metadata.internal.imaging.core.psd.internal.binary.BigEndianStreamIO(new com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream2());
        segment.writeByte((byte)0xFF);
        segment.writeByte((byte)0xE1);
        // For example, 1000 bytes of Exif data gives a length field of 1008.
        segment.writeUInt16(ByteRounder.convert(Integer.valueOf(exifData.length + 8), 9));
        segment.writeBytes(new byte[] { 'E', 'x', 'i', 'f', '\0', '\0' });
        segment.writeBytes(exifData);
        return segment.toArray();
    }

    /**
     * Initializes the underlying settings class instance.
     * @param source Provider of original pixels.
     * @param width Image width.
     * @param height Image height.
     */
    private void init(com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelSource source, int width, int height) {
        // The source is set before the size so the base class sees it first. Options are always
        // rebuilt from defaults here.
        this.setSource(source);
        this.width = width;
        this.height = height;
        this.state = new com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions();
        // When the source wraps another JpegWriter, its Exif, title and resolution info are
        // carried over so metadata survives re-encoding. Sampling and resolution are not copied.
        com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.SourceWrapper rawSource = ByteRounder.tryCast(source, com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.SourceWrapper.class);
        if (rawSource != null && rawSource.getTarget() != null) {
            JpegWriter jpegWriter = ByteRounder.tryCast(rawSource.getTarget(), JpegWriter.class);
            if (jpegWriter != null) {
                this.state.setColorSpace(jpegWriter.getExif());
                this.state.setComment(jpegWriter.getTitle());
                this.state.setIccProfile(jpegWriter.getIptc());
            }
        }
    }
}
