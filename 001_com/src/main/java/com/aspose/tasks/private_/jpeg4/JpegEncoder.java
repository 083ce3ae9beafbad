package com.aspose.tasks.private_.jpeg4;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.private_.binary.BinaryWriter;
import com.aspose.tasks.private_.buffers.ImageBuffer;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.convert.DateTime;
import com.aspose.tasks.private_.imaging.codec.Disposable;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.drawing.Color;
import com.aspose.tasks.private_.drawing.Rectangle2;
import com.aspose.tasks.private_.encoding.DctEncoder;
import com.aspose.tasks.private_.encoding.LosslessEncoder;
import com.aspose.tasks.private_.errors.ImageSaveException;
import com.aspose.tasks.private_.exif.ExifData2;
import com.aspose.tasks.private_.imaging.codec.AlphaBlender;
import com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry;
import com.aspose.tasks.private_.imaging.codec.EncodableImage;
import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.imaging.codec.ImageStream;
import com.aspose.tasks.private_.imaging.codec.ImageWrapper;
import com.aspose.tasks.private_.imaging.codec.InterlacedRowWriter;
import com.aspose.tasks.private_.imaging.codec.LoadedImage;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.imaging.codec.RasterImage2;
import com.aspose.tasks.private_.imaging.codec.RawDataLoader;
import com.aspose.tasks.private_.imaging.codec.ResourceHandle;
import com.aspose.tasks.private_.imaging.codec.ResourceManager;
import com.aspose.tasks.private_.imaging.codec.TransparencyReplacer;
import com.aspose.tasks.private_.io.ByteStream;
import com.aspose.tasks.private_.io.Stream;
import com.aspose.tasks.private_.logging.Logger2;
import com.aspose.tasks.private_.math.Rational;
import com.aspose.tasks.private_.ms.System.Text.TextEncoding;
import com.aspose.tasks.private_.options.ConversionOptions;
import com.aspose.tasks.private_.processing.ColorMap;
import com.aspose.tasks.private_.processing.ImageSource;
import com.aspose.tasks.private_.processing.Lengthable;
import com.aspose.tasks.private_.scan.ScanStatistics;
import com.aspose.tasks.private_.util.ColorRounding;
import com.aspose.tasks.private_.xmp.ImageMetadata;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class JpegEncoder extends EncodableImage {
    private int height;
    private ConversionOptions encodeState;
    private int width;
    private boolean preserveSource;
    private ImageBuffer iccProfile;
    private ImageBuffer colorSpace;
    private ItemList<LoadedImage> disposables = new ItemList<>();

    private JpegEncoder(int width, int height, int pixelFormat, ImageSource source) {
        this.initialize(source, width, height);
        switch (pixelFormat) {
            case 0:
                this.encodeState.setColorType(0);
                break;
            case 1:
                this.encodeState.setColorType(4);
                break;
            case 3:
                this.encodeState.setColorType(1);
                break;
            case 4:
                this.encodeState.setColorType(2);
                break;
            case 5:
                this.encodeState.setColorType(3);
                break;
            default:
                throw new ArgumentException2("pixelFormat");
        }

    }

    public JpegEncoder(int width, int height) {
        this(new ConversionOptions(), width, height);
    }

    public JpegEncoder(ConversionOptions encodeState, int width, int height) {
        this.encodeState = encodeState;
        this.width = width;
        this.height = height;
    }


    public final ConversionOptions getEncodeState() {
        return this.encodeState;
    }

    public final String getImageDescription() {
        synchronized (syncRoot) {
            return this.encodeState.getComment();
        }
    }

    public final void setImageDescription(String value) {
        synchronized (syncRoot) {
            this.encodeState.setComment(value);
        }
    }

    public final ExifData2 getExifMetadata() {
        synchronized (syncRoot) {
            return this.encodeState.getExifData();
        }
    }

    public final void setExifMetadata(ExifData2 value) {
        synchronized (syncRoot) {
            if (this.encodeState != null && this.encodeState.getExifData() != null && this.encodeState.getExifData().getThumbnail() != null)
                this.disposables.addItem(this.encodeState.getExifData().getThumbnail());

            if (this.encodeState != null)
                this.encodeState.setExifData(value);
        }
    }

    @Override
    public ImageMetadata getXmpMetadata() {
        synchronized (syncRoot) {
            return this.encodeState.getXmpData();
        }
    }

    @Override
    public void setXmpMetadata(ImageMetadata value) {
        synchronized (syncRoot) {
            this.encodeState.setXmpData(value);
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    public final JfifMarker getJfifMetadata() {
        synchronized (syncRoot) {
            return this.encodeState.getJfifData();
        }
    }

    public final void setJfifMetadata(JfifMarker value) {
        synchronized (syncRoot) {
            if (this.encodeState != null && this.encodeState.getJfifData() != null && this.encodeState.getJfifData().getThumbnail() != null)
                this.disposables.addItem(this.encodeState.getJfifData().getThumbnail());

            if (this.encodeState != null)
                this.encodeState.setJfifData(value);
        }
    }

    @Override
    public PixelFormat2 getFrameDescriptor() {
        synchronized (syncRoot) {
            return createDctFrame(this.encodeState.getColorType(), this.encodeState.getBitsPerChannel() & 255);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }


    public final ImageBuffer getIccProfile() {
        synchronized (syncRoot) {
            return this.iccProfile;
        }
    }

    public final void setIccProfile(ImageBuffer value) {
        synchronized (syncRoot) {
            this.iccProfile = value;
        }
    }


    public final ImageBuffer getColorSpace() {
        synchronized (syncRoot) {
            return this.colorSpace;
        }
    }

    public final void setColorSpace(ImageBuffer value) {
        synchronized (syncRoot) {
            this.colorSpace = value;
        }
    }


    public final boolean isPreserveSource() {
        return preserveSource;
    }

    public final void setPreserveSource(boolean value) {
        preserveSource = value;
    }

    @Override
    protected boolean supportsMode(int mode) {
        return (mode == 2 || mode == 1) ? true : super.supportsMode(mode);
    }

    @Override
    protected void dispose() {
        if (this.getExifMetadata() != null && this.getExifMetadata().getThumbnail() != null) {
            this.disposables.addItem(this.getExifMetadata().getThumbnail());
            this.getExifMetadata().setThumbnail((RasterImage2) null);
        }

        if (this.getJfifMetadata() != null && this.getJfifMetadata().getThumbnail() != null) {
            this.disposables.addItem(this.getJfifMetadata().getThumbnail());
            this.getJfifMetadata().setThumbnail(null);
        }

        Iterator iterator = this.disposables.iterator();

        try {
            while (iterator.hasNext()) {
                Disposable disposable = ColorRounding.castAs((LoadedImage) iterator.next(), Disposable.class);
                if (disposable != null)
                    disposable.close();
            }
        } finally {
            if (ColorRounding.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).close();
            }

        }

        super.dispose();
    }

    @Override
    protected void prepareMetadata() {
        if (this.isMetadataUpdateEnabled()) {
            try {
                ExifData2 exifData = this.getExifMetadata();
                if (exifData == null)
                    exifData = new ExifData2();

                ExifData2 item = exifData;
                DateTime now = DateTime.now().toLocalTime();
                item.setDateTime(StringFormatter.format("", new Object[]{now.getYear(), now.getMonth(), now.getDay(), now.getHour(), now.getMinute(), now.getSecond()}));
                this.setExifMetadata(item);
            } catch (RuntimeException e) {
                Logger2.debug(StringFormatter.concat(new String[]{"Exception on WaveletMap.Duplicate: ", e.toString()}));
            }
        }

        super.prepareMetadata();
    }

    static byte[] buildExifSegment(ExifData2 exifData) {
        byte[] seg = exifData.serialize();
        if (seg.length > '\ufff7')
            throw new ImageSaveException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");

        ImageStream result = new ImageStream(new ByteStream(), true);

        byte[] segment;
        try {
            BinaryWriter writer = new BinaryWriter(result);
            writer.writeBytes(new byte[]{});
            writer.writeUInt16(seg.length + 8 & '\uffff');
            writer.writeBytes(new byte[]{});
            writer.writeBytes(seg);

            segment = result.toArray();
        } finally {
            if (result != null)
                result.close();

        }

        return segment;
    }

    static byte[] buildXmpSegment(ImageMetadata data) {
        if (data == null)
            throw new ArgumentNullException3("");
        else {
            String xmpString = data.serializeToString();
            byte[] xmpBytes = xmpString.getBytes(StandardCharsets.UTF_8);

            int headerLength = "".length() + 1;
            int segSize = 2 + xmpBytes.length + headerLength;
            int maxSize = '\ufffd' - headerLength;
            if (segSize > maxSize)
                throw new ImageSaveException(StringFormatter.format("XMP could not be grater than {0} bytes", new Object[]{maxSize}));
            else
            {
                int segSize1 = segSize & '\uffff';

                String headerString = StringFormatter.concatObjects(new Object[]{"", Character.valueOf('\u0000')});
                byte[] headerBytes = TextEncoding.getDefault().getBytes(headerString);
                ImageStream result = new ImageStream(new ByteStream(), true);

                byte[] segment;
                try {
                    BinaryWriter writer = new BinaryWriter(result);
                    writer.writeBytes(new byte[]{});
                    writer.writeUInt16(segSize1 & '\uffff');
                    writer.writeBytes(headerBytes);
                    writer.writeBytes(xmpBytes);

                    segment = result.toArray();
                } finally {
                    if (result != null) {
                        result.close();
                    }

                }

                return segment;
            }
        }
    }

    static void encodeFrame(RasterImage2 page, Stream stream, JfifMarker jfifData, ExifData2 exifData, ImageMetadata xmpData, ConversionOptions encodeState, Rectangle2 clip) {
        JpegWriter writer = new JpegWriter(stream);
        writeSoi(writer);
        if (encodeState.getResolution() != null) {
            if (exifData != null) {
                exifData.setXResolution(new Rational(ColorRounding.roundToLong(encodeState.getResolution().getDpiX(), 14), 1L));
                exifData.setYResolution(new Rational(ColorRounding.roundToLong(encodeState.getResolution().getDpiY(), 14), 1L));
                exifData.setResolutionUnit(2);
            } else {
                if (jfifData == null)
                    jfifData = new JfifMarker();

                jfifData.setXDensity(ColorRounding.roundToInt(encodeState.getResolution().getDpiX(), 14));
                jfifData.setYDensity(ColorRounding.roundToInt(encodeState.getResolution().getDpiY(), 14));
            }
        }

        if (jfifData != null) {
            JfifMarker.write(jfifData, writer);
        }

        writeExifSegment(writer, exifData);
        writeXmpSegment(writer, xmpData);
        if (encodeState != null && !StringFormatter.isNullOrEmpty(encodeState.getComment()))
            writeComment(writer, encodeState.getComment());

        if (encodeState.getColorType() == 2) {
        }

        if (encodeState.getColorType() == 3) {
            Stream cs1;
            if (encodeState.getCmykColorProfile() != null) {
                cs1 = encodeState.getCmykColorProfile().getStream();
            } else {
                cs1 = ColorSpaceRegistry.getDefaultCmykProfile().getStream();
            }

            ResourceHandle handle = ResourceManager.getInstance().acquire(cs1);

            try {
                synchronized (handle.getSyncRoot()) {
                    Stream cs2;
                    if (encodeState.getCmykColorProfile() != null) {
                        cs2 = encodeState.getCmykColorProfile().getStream();
                    } else {
                        JpegEncoder jencoder = ColorRounding.castAs(page, JpegEncoder.class);
                        cs2 = jencoder != null && jencoder.getColorSpace() != null ? jencoder.getColorSpace().getStream() : ColorSpaceRegistry.getDefaultCmykProfile().getStream();
                    }

                    MarkerState.writeIccProfile(cs2, stream);
                    AdobeMarker adobeMaker = new AdobeMarker();
                    adobeMaker.setVersion(100);
                    adobeMaker.setFlags0(0);
                    adobeMaker.setFlags1(0);
                    adobeMaker.setColorTransform((byte) 2);
                    AdobeMarker.write(stream, adobeMaker);
                    encodeState.setCmykColorProfile(new ImageBuffer(cs2));
                    if (encodeState.getRgbColorProfile() == null) {
                        encodeState.setRgbColorProfile(ColorSpaceRegistry.getDefaultRgbProfile());
                    }
                }
            } finally {
                ResourceManager.getInstance().release(handle);
            }
        } else if (encodeState.getColorType() == 4) {
            AdobeMarker adobeMaker = new AdobeMarker();
            adobeMaker.setVersion(100);
            adobeMaker.setFlags0(0);
            adobeMaker.setFlags1(0);
            adobeMaker.setColorTransform((byte) 0);
            AdobeMarker.write(stream, adobeMaker);
        }

        switch (encodeState.getCompressionType()) {
            case 0:
            case 1:
                encodeBaseline(page, encodeState, writer, clip.copy());
                break;
            case 2:
                encodeLossless(page, encodeState, writer, clip.copy());
                break;
            case 3:
                encodeJpegLs(page, encodeState, writer, clip.copy());
                break;
            default:
                throw new InvalidOperationException();
        }

        writeEoi(writer);
    }

    public static void encodeBaseline(RasterImage2 page, ConversionOptions encodeState, JpegWriter writer, Rectangle2 clip) {
        ImageProperties pageProperties = new ImageProperties();
        PixelFormat2 format = createDctFrame(encodeState.getColorType(), encodeState.getBitsPerChannel() & 255);
        Rectangle2 pageSize = new Rectangle2(0, 0, clip.getWidth(), clip.getHeight());
        ItemList restartMarkers = null;
        ScanStatistics token = null;
        int passes = 2;
        int scans = 1;

        // Each iteration writes one pass; the scan writer reports which pass follows.
        while (scans != 0) {
            DctEncoder encoder = new DctEncoder(pageSize.copy(), encodeState, writer, format, passes, restartMarkers);

            try {
                DctScanWriter scan = new DctScanWriter(writer, encodeState, pageSize.copy(), format, encoder, passes, token);

                pageProperties.setPixelFormat(format);
                Rectangle2 rectangle2 = Rectangle2.intersect(page.getBounds().copy(), clip.copy()).copy();
                if (rectangle2.getWidth() > 0 && rectangle2.getHeight() > 0) {
                    if (page.isRawDataAvailable() && pageProperties.getPixelFormat().getFormatId() == page.getFrameDescriptor().getFormatId() && encodeState.getColorType() != 3) {
                        pageProperties.setColorMap((ColorMap) null);
                        pageProperties.setIndexedColorConverter(page.getIndexedColorConverter());
                        pageProperties.setFallbackIndex(page.getFallbackIndex());
                        pageProperties.setCustomColorConverter(page.getCustomColorConverter());
                        pageProperties.setLineSize(clip.getWidth() * pageProperties.getPixelFormat().getChannelsCount());
                        RawDataLoader pixelWriter = new RawDataLoader(page, pageProperties, clip.copy(), scan);

                        try {
                            page.loadRawData(rectangle2.copy(), rectangle2.copy(), pageProperties, pixelWriter);
                        } finally {
                            if (pixelWriter != null) {
                                pixelWriter.close();
                            }

                        }
                    } else {
                        PixelRowEncoder rowWriter = PixelRowEncoder.create(scan, encodeState);
                        InterlacedRowWriter interlacedWriter = new InterlacedRowWriter(page, clip.copy(), rowWriter, page.getLoadOptions());

                        try {
                            Lengthable writer1 = interlacedWriter;
                            if (page.hasTransparentColor()) {
                                writer1 = new TransparencyReplacer(page.getTransparentColor().toArgb(), page.getBackgroundColor().toArgb(), writer1);
                            }

                            if (page.hasAlpha() && encodeState.isAlphaBlendingEnabled()) {
                                writer1 = new AlphaBlender(Color.getWhite().toArgb(), writer1);
                            }

                            page.loadPixels(rectangle2.copy(), writer1);
                        } finally {
                            if (interlacedWriter != null) {
                                interlacedWriter.close();
                            }

                        }
                    }
                }

                if (scan != null) {
                    scan.setCompleted(true);
                    passes = scan.getNextPass();
                }

                if (passes == 2) {
                    token = scan.getStatistics();
                    passes = DctEncoder.requiresExtraPass(encodeState) ? 0 : 1;
                } else if (passes == 0) {
                    restartMarkers = encoder.getTileData();
                    passes = 1;
                } else if (passes == 1) {
                    scans = 0;
                }
            } finally {
                if (encoder != null) {
                    encoder.close();
                }

            }

            encoder = null;
        }

    }

    public static void encodeLossless(RasterImage2 page, ConversionOptions encodeState, JpegWriter writer, Rectangle2 clip) {
        ImageProperties pageProperties = new ImageProperties();
        PixelFormat2 format = createLosslessFrame(encodeState.getColorType(), encodeState.getBitsPerChannel());
        Rectangle2 pageSize = new Rectangle2(0, 0, clip.getWidth(), clip.getHeight());
        LosslessEncoder predictor = new LosslessEncoder(pageSize.copy(), encodeState, writer);

        try {
            LosslessWriter stateTracker = new LosslessWriter(writer, format, predictor);
            pageProperties.setPixelFormat(format);
            Rectangle2 rectangle2 = Rectangle2.intersect(page.getBounds().copy(), clip.copy()).copy();
            if (rectangle2.getWidth() > 0 && rectangle2.getHeight() > 0) {
                if (page.isRawDataAvailable() && pageProperties.getPixelFormat().getFormatId() == page.getFrameDescriptor().getFormatId() && encodeState.getColorType() != 3) {
                    pageProperties.setColorMap((ColorMap) null);
                    pageProperties.setIndexedColorConverter(page.getIndexedColorConverter());
                    pageProperties.setFallbackIndex(page.getFallbackIndex());
                    pageProperties.setCustomColorConverter(page.getCustomColorConverter());
                    pageProperties.setLineSize(clip.getWidth() * pageProperties.getPixelFormat().getChannelsCount());
                    RawDataLoader rowWriter = new RawDataLoader(page, pageProperties, clip.copy(), stateTracker);

                    try {
                        page.loadRawData(rectangle2.copy(), rectangle2.copy(), pageProperties, rowWriter);
                    } finally {
                        if (rowWriter != null) {
                            rowWriter.close();
                        }

                    }
                } else {
                    PixelRowEncoder pageEncoder = PixelRowEncoder.create(stateTracker, encodeState);
                    InterlacedRowWriter rowWriter1 = new InterlacedRowWriter(page, clip.copy(), pageEncoder, page.getLoadOptions());

                    try {
                        Lengthable writer1 = rowWriter1;
                        if (page.hasTransparentColor() && page.hasBackgroundColor()) {
                            writer1 = new TransparencyReplacer(page.getTransparentColor().toArgb(), page.getBackgroundColor().toArgb(), writer1);
                        }

                        if (page.hasAlpha() && encodeState.isAlphaBlendingEnabled()) {
                            writer1 = new AlphaBlender(Color.getWhite().toArgb(), writer1);
                        }

                        page.loadPixels(rectangle2.copy(), writer1);
                    } finally {
                        if (rowWriter1 != null) {
                            rowWriter1.close();
                        }

                    }
                }
            }
        } finally {
            if (predictor != null) {
                predictor.close();
            }

        }

    }

    public static void encodeJpegLs(RasterImage2 page, ConversionOptions encodeState, JpegWriter writer, Rectangle2 clip) {
        PixelFormat2 pageFormat = createJpegLsFrame(encodeState.getColorType(), encodeState.getBitsPerChannel());
        Rectangle2 rectangle2 = Rectangle2.intersect(page.getBounds().copy(), clip.copy()).copy();
        JpegLsParameters encOptions = new JpegLsParameters();
        encOptions.setWidth(rectangle2.getWidth());
        encOptions.setHeight(rectangle2.getHeight());
        encOptions.setAllowedLossyError(encodeState.getJpegLsAllowedLossyError());
        encOptions.setInterleaveMode(encodeState.getJpegLsInterleaveMode());
        encOptions.setPreset(encodeState.getJpegLsPreset());
        encOptions.setBitsPerSample(encodeState.getBitsPerChannel() & 255);
        encOptions.setComponentCount(pageFormat.getChannelsCount());
        byte[] near2d = encodeState.getHorizontalSamplingFactors();
        byte[] far2d = encodeState.getVerticalSamplingFactors();
        byte[] near2 = new byte[encOptions.getComponentCount()];
        byte[] far2 = new byte[encOptions.getComponentCount()];

        for (int i = 0; i < encOptions.getComponentCount(); ++i) {
            near2[i] = near2d == null ? 1 : near2d[i];
            far2[i] = far2d == null ? 1 : far2d[i];
        }

        encOptions.setHorizontalSamplingFactors(near2);
        encOptions.setVerticalSamplingFactors(far2);
        encOptions.prepare();
        JpegLsScanWriter scanEncoder = new JpegLsScanWriter(writer, encOptions);
        ImageProperties pageProperties = new ImageProperties();
        pageProperties.setPixelFormat(pageFormat);
        if (rectangle2.getWidth() > 0 && rectangle2.getHeight() > 0) {
            if (page.isRawDataAvailable() && pageProperties.getPixelFormat().getFormatId() == page.getFrameDescriptor().getFormatId() && encodeState.getColorType() != 3) {
                pageProperties.setColorMap((ColorMap) null);
                pageProperties.setIndexedColorConverter(page.getIndexedColorConverter());
                pageProperties.setFallbackIndex(page.getFallbackIndex());
                pageProperties.setCustomColorConverter(page.getCustomColorConverter());
                pageProperties.setLineSize(clip.getWidth() * pageProperties.getPixelFormat().getChannelsCount());
                RawDataLoader rowWriter = new RawDataLoader(page, pageProperties, clip.copy(), scanEncoder);

                try {
                    page.loadRawData(rectangle2.copy(), rectangle2.copy(), pageProperties, rowWriter);
                } finally {
                    if (rowWriter != null) {
                        rowWriter.close();
                    }

                }
            } else {
                PixelRowEncoder pageEncoder = PixelRowEncoder.create(scanEncoder, encodeState);
                InterlacedRowWriter interlacedWriter = new InterlacedRowWriter(page, clip.copy(), pageEncoder, page.getLoadOptions());

                try {
                    Lengthable writer1 = interlacedWriter;
                    if (page.hasTransparentColor() && page.hasBackgroundColor()) {
                        writer1 = new TransparencyReplacer(page.getTransparentColor().toArgb(), page.getBackgroundColor().toArgb(), writer1);
                    }

                    if (page.hasAlpha() && encodeState.isAlphaBlendingEnabled()) {
                        writer1 = new AlphaBlender(Color.getWhite().toArgb(), writer1);
                    }

                    page.loadPixels(rectangle2.copy(), writer1);
                } finally {
                    if (interlacedWriter != null) {
                        interlacedWriter.close();
                    }

                }
            }
        }

    }

    public static PixelFormat2 createDctFrame(int colorType, int bitsPerSample) {
        if (bitsPerSample != 8 && bitsPerSample != 12)
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");

        switch (colorType) {
            case 0:
                return PixelFormat2.grayscale(bitsPerSample);
            case 1:
                return PixelFormat2.yCbCr(bitsPerSample);
            case 2:
                return PixelFormat2.cmyk(bitsPerSample);
            case 3:
                return PixelFormat2.ycck(bitsPerSample);
            case 4:
                return PixelFormat2.rgb(bitsPerSample);
            default:
                throw new ArgumentException2("colorType");
        }
    }

    public static PixelFormat2 createLosslessFrame(int colorType, byte bitsPerSample) {
        if ((bitsPerSample & 255) >= 2 && (bitsPerSample & 255) <= 16) {
            if ((bitsPerSample & 255) > 8) {
                throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
            } else
                switch (colorType) {
                    case 0:
                        return PixelFormat2.grayscale(bitsPerSample & 255);
                    case 1:
                        return PixelFormat2.yCbCr(bitsPerSample & 255);
                    case 2:
                        return PixelFormat2.cmyk(bitsPerSample & 255);
                    case 3:
                        return PixelFormat2.ycck(bitsPerSample & 255);
                    case 4:
                        return PixelFormat2.rgb(bitsPerSample & 255);
                    default:
                        throw new ArgumentException2("colorType");
                }
        } else {
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
        }
    }

    public static PixelFormat2 createJpegLsFrame(int colorType, byte bitsPerSample) {
        if ((bitsPerSample & 255) >= 2 && (bitsPerSample & 255) <= 16) {
            if ((bitsPerSample & 255) > 8) {
                throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
            } else
                switch (colorType) {
                    case 0:
                        return PixelFormat2.grayscale(bitsPerSample & 255);
                    case 1:
                        return PixelFormat2.yCbCr(bitsPerSample & 255);
                    case 2:
                        return PixelFormat2.cmyk(bitsPerSample & 255);
                    case 3:
                        return PixelFormat2.ycck(bitsPerSample & 255);
                    case 4:
                        return PixelFormat2.rgb(bitsPerSample & 255);
                    default:
                        throw new ArgumentException2("colorType");
                }
        } else {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }
    }

    @Override
    protected void writeTo(Stream stream) {
        this.prepareMetadata();
        encodeFrame(this, stream, this.getJfifMetadata(), this.getExifMetadata(), this.getXmpMetadata(), this.encodeState, this.getBounds().copy());
    }

    @Override
    protected void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static void writeExifSegment(ImageStream stream, ExifData2 exif) {
        if (exif != null) {
            byte[] seg = buildExifSegment(exif);
            stream.write(seg, 0, seg.length);
        }

    }

    public static void writeXmpSegment(ImageStream stream, ImageMetadata xmp) {
        if (xmp != null) {
            byte[] seg = buildXmpSegment(xmp);
            stream.write(seg, 0, seg.length);
        }

    }

    public static void writeSoi(ImageStream stream) {
        stream.writeByte((byte) -1);
        stream.writeByte((byte) -40);
    }

    public static void writeEoi(JpegWriter stream) {
        stream.writeByte((byte) -1);
        stream.writeByte((byte) -39);
    }

    public static void writeComment(ImageStream stream, String text) {
        if (!StringFormatter.isNullOrEmpty(text)) {
            byte[] buffer = TextEncoding.getDefault().getBytes(text);
            if (buffer.length > 65533)
                throw new ImageSaveException("Comment could not be greater than 65533 bytes");
            ImageStream result = new ImageStream(new ByteStream(), true);

            byte[] bytes;
            try {
                BinaryWriter writer = new BinaryWriter(result);
                writer.writeBytes(new byte[]{});
                writer.writeUInt16(buffer.length + 2 & '\uffff');
                writer.writeBytes(buffer);
                bytes = result.toArray();
            } finally {
                if (result != null) {
                    result.close();
                }

            }

            byte[] commentTag = bytes;
            stream.write(commentTag, 0, commentTag.length);
        }

    }

    private void initialize(ImageSource source, int width, int height) {
        this.setImageSource(source);
        this.width = width;
        this.height = height;
        this.encodeState = new ConversionOptions();
        JpegDecodedFrame frame = ColorRounding.castAs(source, JpegDecodedFrame.class);
        if (frame != null) {
            if (frame.getCompressionType() == 3) {
                this.encodeState.setJpegLsAllowedLossyError(frame.getDecoder().getJpegLsParameters().allowedLossyError & 255);
                this.encodeState.setJpegLsInterleaveMode(frame.getDecoder().getJpegLsParameters().interleaveMode & 255);
                this.encodeState.setJpegLsPreset(frame.getDecoder().getJpegLsPreset());
            }

            ComponentInfo[] comps = frame.getDecoder().getFrameHeader().getComponents();
            byte[] ids = new byte[comps.length];
            byte[] chs = new byte[comps.length];

            for (int i = 0; i < comps.length; ++i) {
                ids[i] = comps[i].getHorizontalSamplingFactor();
                chs[i] = comps[i].getVerticalSamplingFactor();
            }

            this.encodeState.setHorizontalSamplingFactors(ids);
            this.encodeState.setVerticalSamplingFactors(chs);
            this.encodeState.setCompressionType(frame.getCompressionType());
        }

        ImageWrapper meta = ColorRounding.castAs(source, ImageWrapper.class);
        if (meta != null && meta.getSourceImage() != null) {
            JpegEncoder src = ColorRounding.castAs(meta.getSourceImage(), JpegEncoder.class);
            if (src != null) {
                this.encodeState.setExifData(src.getExifMetadata());
                this.encodeState.setComment(src.getImageDescription());
                this.encodeState.setJfifData(src.getJfifMetadata());
                this.encodeState.setXmpData(src.getXmpMetadata());
            }
        }

    }

    public static JpegEncoder create(int width, int height, int pixelFormat, ImageSource source) {
        return new JpegEncoder(width, height, pixelFormat, source);
    }
}
