/*
 * Raster image that keeps its size plus a JpegSaveOptions object holding color type, comment,
 * EXIF, JFIF and color profile streams, and writes itself as a JPEG stream. Most property
 * accessors read or write straight through to those options, so the options object is the state
 * shared between the image and writeImage. On save, writeImage emits SOI, an optional JFIF
 * segment, an optional EXIF segment, Adobe and profile data for some color types, the scan data
 * produced through a JpegRowWriter, and finally EOI. Resolution is read from EXIF when both axes
 * are set there and from JFIF otherwise, and cannot be set directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpeg3;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorSpaceConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.EditableRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PixelRowSource;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DataStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.TransparencyPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.MemoryStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.awt.image.RenderedImage;

public final class JpegImage extends EditableRasterImage {
    private int width;
    private int height;
    private com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer primaryStream;
    private com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer secondaryStream;
    private com.belvovio.metadata.internal.c.a.pd.internal.tiff2.JpegSaveOptions saveOptions;

    /**
     * The width and height arguments size the RenderedImageSource. initFromSource then resets this
     * image's dimensions from the source image and replaces the save options made by the chained
     * constructor with fresh defaults.
     */
    public JpegImage(int width, int height, RenderedImage image) {
        this(width, height);
        com.belvovio.metadata.internal.c.a.pd.internal.awt.RenderedImageSource source = new com.belvovio.metadata.internal.c.a.pd.internal.awt.RenderedImageSource(getWidth(),
                getHeight(), image);
        source.setLoadSettings(getLoadSettings());
        initFromSource(source);
    }

    public JpegImage(int width, int height) {
        this(new com.belvovio.metadata.internal.c.a.pd.internal.tiff2.JpegSaveOptions(), width, height);
    }

    public JpegImage(com.belvovio.metadata.internal.c.a.pd.internal.tiff2.JpegSaveOptions options, int width, int height) {
        this.saveOptions = options;
        this.width = width;
        this.height = height;
    }

    /**
     * This constructor does not chain, so initialize must run first to create the save options
     * that the switch then writes to. pixelFormat 3, 4, 5, 0 and 1 select color types 1, 2, 3, 0
     * and 4 in toColorType's numbering, so for example 1 gives RGB; any other value throws.
     */
    public JpegImage(int width, int height, int pixelFormat, com.belvovio.metadata.internal.c.a.pd.internal.imaging.IFrameSource frameSource) {
        initialize(frameSource, width, height);
        switch (pixelFormat) {
            case 3:
                this.saveOptions.setColorType(1);
                return;
            case 4:
                this.saveOptions.setColorType(2);
                return;
            case 5:
                this.saveOptions.setColorType(3);
                return;
            case 0:
                this.saveOptions.setColorType(0);
                return;
            case 1:
                this.saveOptions.setColorType(4);
                return;
            default:
                throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2("pixelFormat");
        }
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.tiff2.JpegSaveOptions getFrameInfo() {
        return this.saveOptions;
    }

    @Override
    public int getBitsPerPixel() {
        // Example: a color model of 3 bytes per pixel reports 24. The value follows the save
        // options' color type, not the source pixels.
        return getColorType().getBytesPerPixel() * 8;
    }
    
    public String getComment() {
        return this.saveOptions.getComment();
    }
    
    public void setComment(String str) {
        this.saveOptions.setComment(str);
    }
    
    public com.belvovio.metadata.internal.c.a.pd.internal.exif2.TiffOrientationField getExifData() {
        return this.saveOptions.getExifData();
    }
    
    public void setExifData(com.belvovio.metadata.internal.c.a.pd.internal.exif2.TiffOrientationField exifData) {
        this.saveOptions.setExifData(exifData);
    }

    @Override
    public int getHeight() {
        return this.height;
    }
    
    @Override
    public double getHorizontalResolution() {
        // EXIF wins only when both X and Y resolutions are present. If either is missing, the JFIF
        // density is used, and with no JFIF the result is 0.
        if (getExifData() == null || getExifData().getXResolution() == null || getExifData().getYResolution() == null) {
            return getJfif() != null ? getJfif().getXDensity() : 0.0d;
        }
        return getExifData().getXResolution().toDouble();
    }
    
    @Override
    public void setHorizontalResolution(double value) {
        // Always throws; resolution is changed through the JFIF or EXIF objects, or through the
        // save options' resolution settings at write time.
        throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2("JpegException: Use Jfif or ExifData for storing resolution.");
    }
    
    public com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JfifMarker getJfif() {
        return this.saveOptions.getJfif();
    }
    
    public void setJfif(com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JfifMarker jfif) {
        this.saveOptions.setJfif(jfif);
    }
    
    @Override
    public ColorModel2 getColorType() {
        return toColorType(this.saveOptions.getColorType());
    }
    
    @Override
    public double getVerticalResolution() {
        // Same rule as the horizontal getter: X is checked too, so an EXIF with only a Y
        // resolution still falls back to JFIF.
        if (getExifData() == null || getExifData().getXResolution() == null || getExifData().getYResolution() == null) {
            return getJfif() != null ? getJfif().getYDensity() : 0.0d;
        }
        return getExifData().getYResolution().toDouble();
    }
    
    @Override
    public void setVerticalResolution(double value) {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2("FrameworkException: Use Jfif or ExifData for storing resolution.");
    }
    
    @Override
    public int getWidth() {
        return this.width;
    }
    
    public com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer getPrimaryStream() {
        return this.primaryStream;
    }
    
    public void setPrimaryStream(com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer stream) {
        this.primaryStream = stream;
    }
    
    public com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer getSecondaryStream() {
        return this.secondaryStream;
    }
    
    public void setSecondaryStream(com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer stream) {
        this.secondaryStream = stream;
    }
    
    public com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer getSourceStream() {
        return this.saveOptions.getSourceStream();
    }
    
    public void setSourceStream(com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer stream) {
        this.saveOptions.setSourceStream(stream);
    }
    
    public com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer getOutputStream() {
        return this.saveOptions.getOutputStream();
    }
    
    public void setOutputStream(com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer stream) {
        this.saveOptions.setOutputStream(stream);
    }
    
    private boolean enabled;
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
    
    /**
     * Applies the EXIF orientation to the pixels: 1 leaves them as they are, 2 to 8 each map to
     * one rotateFlip code, and any other value throws before anything changes. With no EXIF data
     * nothing happens.
     */
    public void normalizeBitDepth() {
        if (getExifData() != null) {
            switch (getExifData().getOrientation()) {
                case 1:
                    break;
                case 2:
                    rotateFlip(4);
                    break;
                case 3:
                    rotateFlip(12);
                    break;
                case 4:
                    rotateFlip(8);
                    break;
                case 5:
                    rotateFlip(5);
                    break;
                case 6:
                    rotateFlip(1);
                    break;
                case 7:
                    rotateFlip(9);
                    break;
                case 8:
                    rotateFlip(13);
                    break;
                default:
                    throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2();
            }
            // Resetting to 1 means a second call finds nothing to apply and leaves the pixels
            // alone.
            getExifData().setOrientation(1);
        }
    }
    
    static byte[] buildExifSegment(com.belvovio.metadata.internal.c.a.pd.internal.exif2.TiffOrientationField tiffOrientationField) {
        byte[] exifBytes = tiffOrientationField.serialize();
        // The APP1 length word counts its own two bytes and the six identifier bytes, 8 in all. So
        // 65527 bytes of EXIF give exactly 65535, the largest 16-bit length.
        if (exifBytes.length > 65527) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageSaveException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }
        MemoryStreamWriter memoryStreamWriter = new MemoryStreamWriter(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2());
        // APP1 marker
        memoryStreamWriter.writeByte((byte) -1);
        memoryStreamWriter.writeByte((byte) -31);
        memoryStreamWriter.writeWord(com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castToUShort(Integer.valueOf(exifBytes.length + 8), 9));
        // "Exif\0\0" identifier
        memoryStreamWriter.writeBytes(new byte[]{69, 120, 105, 102, 0, 0});
        memoryStreamWriter.writeBytes(exifBytes);
        // Returns the complete segment, marker included, ready to copy into the stream.
        return memoryStreamWriter.toByteArray();
    }

    /**
     * Writes a whole JPEG: header segments in a fixed order, then scan data, then EOI. The jfif
     * and exif arguments may be null; only the save options must be present, and for YCCK they
     * gain output and source profile streams as a side effect.
     */
    public static void writeImage(RasterImage2 imageRaster, Stream outputStream, com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JfifMarker jFileInterchangeFormatMarkerSegment, com.belvovio.metadata.internal.c.a.pd.internal.exif2.TiffOrientationField exifData, com.belvovio.metadata.internal.c.a.pd.internal.tiff2.JpegSaveOptions jSaveOptions) {
        com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JpegStreamWriter writer = new com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JpegStreamWriter(outputStream);

        writeStartOfImage(writer);
        
        // Resolution settings go to EXIF when EXIF exists and to JFIF otherwise, never to both. A
        // missing JFIF is created here so the values have a place, but it is not stored back in
        // the save options.
        if (jSaveOptions.getResolutionSettings() != null) {
            if (exifData != null) {
                // Each resolution becomes the rational value/1, so 300 becomes 300/1; unit 2 is
                // set with it.
                exifData.setXResolution(new com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.Rational(com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castToUInt(Double.valueOf(jSaveOptions.getResolutionSettings().getHorizontalResolution()), 14), 1L));
                exifData.setYResolution(new com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.Rational(com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castToUInt(Double.valueOf(jSaveOptions.getResolutionSettings().getVerticalResolution()), 14), 1L));
                exifData.setResolutionUnit(2);
            } else {
                if (jFileInterchangeFormatMarkerSegment == null) {
                    jFileInterchangeFormatMarkerSegment = new com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JfifMarker();
                }
                jFileInterchangeFormatMarkerSegment.setXDensity(com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castToInt(Double.valueOf(jSaveOptions.getResolutionSettings().getHorizontalResolution()), 14));
                jFileInterchangeFormatMarkerSegment.setYDensity(com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castToInt(Double.valueOf(jSaveOptions.getResolutionSettings().getVerticalResolution()), 14));
            }
        }
        // JFIF goes right after SOI and ahead of EXIF, whether it came from the caller or was just
        // created.
        if (jFileInterchangeFormatMarkerSegment != null) {
            com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JfifMarker.write(jFileInterchangeFormatMarkerSegment, writer);
        }
        writeExifSegment(writer, exifData);
        Stream profileStream;

        // Color type 3 (YCCK) writes the output profile and an Adobe marker with transform 2
        // straight to outputStream. It then stores the profile stream in the options and fills a
        // missing source profile, so createEncoder below finds both and seeks them back to
        // position 0.
        if (jSaveOptions.getColorType() == 3) {
            profileStream = jSaveOptions.getOutputStream() != null ? jSaveOptions.getOutputStream().getStream() : ColorSpaceConstants.getDefaultOutputProfile().getStream();
            com.belvovio.metadata.internal.c.a.pd.internal.jpeg.ProfileSegmentWriter.write(profileStream, outputStream);
            com.belvovio.metadata.internal.c.a.pd.internal.jpeg.AdobeMarker adobeMarker = new com.belvovio.metadata.internal.c.a.pd.internal.jpeg.AdobeMarker();
            adobeMarker.setVersion(100);
            adobeMarker.setFlags0(0);
            adobeMarker.setFlags1(0);
            adobeMarker.setColorTransform((byte) 2);
            com.belvovio.metadata.internal.c.a.pd.internal.jpeg.AdobeMarker.write(outputStream, adobeMarker);
            jSaveOptions.setOutputStream(new com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer(profileStream));
            if (jSaveOptions.getSourceStream() == null) {
                jSaveOptions.setSourceStream(ColorSpaceConstants.getDefaultSourceProfile());
            }
        }
        // Color type 4 (RGB) gets an Adobe marker with transform 0 instead of 2.
        if (jSaveOptions.getColorType() == 4) {
            com.belvovio.metadata.internal.c.a.pd.internal.jpeg.AdobeMarker adobeMarker = new com.belvovio.metadata.internal.c.a.pd.internal.jpeg.AdobeMarker();
            adobeMarker.setVersion(100);
            adobeMarker.setFlags0(0);
            adobeMarker.setFlags1(0);
            adobeMarker.setColorTransform((byte) 0);
            com.belvovio.metadata.internal.c.a.pd.internal.jpeg.AdobeMarker.write(outputStream, adobeMarker);
        }
        PixelRowSource pixelRowSource = new PixelRowSource();
        ColorModel2 colorType = toColorType(jSaveOptions.getColorType());
        // The JpegEncoder covers the full raster bounds and writes to the same writer;
        // JpegRowWriter wraps it and is the sink for every pixel path below.
        com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegEncoder jpegEncoder = new com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegEncoder(imageRaster.getBounds().copy(), jSaveOptions, writer, colorType);
        JpegRowWriter rowWriter = new JpegRowWriter(writer, jSaveOptions, imageRaster, colorType, jpegEncoder);
        pixelRowSource.setColorType(colorType);
        // Built here even when the direct path below does not use it.
        JpegEncoderBase encoder = JpegEncoderBase.createEncoder(rowWriter, jSaveOptions);
        // Direct path: when the raster supports the color type, has no custom palette and the
        // target is not YCCK, its rows are converted through pixelRowSource straight into
        // rowWriter, skipping the JpegEncoderBase stage.
        if (imageRaster.isColorTypeSupported() && imageRaster.getCustomPalette() == null && jSaveOptions.getColorType() != 3) {
            pixelRowSource.setCustomPalette((ColorPalette2) null);
            pixelRowSource.setDitheringMethod(imageRaster.getDitheringMethod());
            pixelRowSource.setIndexedConverter(imageRaster.getIndexedConverter());
            pixelRowSource.setFallbackIndex(imageRaster.getFallbackIndex());
            pixelRowSource.setPalette(imageRaster.getPalette());
            // Bytes per output row: for example, 100 pixels wide at 3 bytes per pixel gives 300.
            pixelRowSource.setLineSize(imageRaster.getWidth() * pixelRowSource.getColorType().getBytesPerPixel());
            imageRaster.encodeRaster(imageRaster.getBounds().copy(), pixelRowSource, rowWriter);
        } else if (imageRaster.hasTransparentColor()) {
            imageRaster.writeRaster(imageRaster.getBounds().copy(), new TransparencyPixelLoader(imageRaster.getTransparentColor(), imageRaster.getBackgroundColor(), encoder));
        } else {
            imageRaster.writeRaster(imageRaster.getBounds().copy(), encoder);
        }
        // EOI is written last, after all scan data has gone through the writer.
        writeEndOfImage(writer);
    }
    
    /**
     * Maps the save options' color type code to a color model; the codes are the same ones
     * createEncoder switches on.
     */
    public static ColorModel2 toColorType(int i) {
        switch (i) {
            case 3:
                return ColorModel2.getYcck();
            case 4:
                return ColorModel2.getRgb();
            case 2:
                return ColorModel2.getCmyk();
            case 1:
                return ColorModel2.getYCbCr();
            case 0:
                return ColorModel2.getGrayscale();
            default:
                throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2("colorType");
        }
    }
    
    @Override
    protected void save(Stream stream) {
        // Saves with this image's own JFIF, EXIF and options, so saving as YCCK can add profile
        // streams to saveOptions.
        writeImage(this, stream, getJfif(), getExifData(), this.saveOptions);
    }
    
    @Override
    protected void setDimensions(int width, int height) {
        // Only the stored size changes; no pixels are touched here.
        this.width = width;
        this.height = height;
    }
    
    public static void writeExifSegment(DataStreamReader dataStreamReader, com.belvovio.metadata.internal.c.a.pd.internal.exif2.TiffOrientationField tiffOrientationField) {
        // A null EXIF writes nothing, so writeImage can pass it unchecked.
        if (null == tiffOrientationField) {
            return;
        }
        byte[] segment = buildExifSegment(tiffOrientationField);
        dataStreamReader.write(segment, 0, segment.length);
    }
    
    // SOI marker
    public static void writeStartOfImage(DataStreamReader dataStreamReader) {
        dataStreamReader.writeByte((byte) -1);
        dataStreamReader.writeByte((byte) -40);
    }
    
    // EOI marker
    public static void writeEndOfImage(com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JpegStreamWriter writer) {
        writer.writeByte((byte) -1);
        writer.writeByte((byte) -39);
    }

    private void initFromSource(RasterFrameSource frameSource) {
        // Dimensions come from the source's image, not from any size passed to a constructor.
        initialize(frameSource, frameSource.getImage().getWidth(), frameSource.getImage().getHeight());
    }
    
    private void initialize(IFrameSource frameSource, int width, int height) {
        setFrameSource(frameSource);
        this.width = width;
        this.height = height;
        // Any options set before, such as by a chained constructor, are replaced with defaults
        // here.
        this.saveOptions = new com.belvovio.metadata.internal.c.a.pd.internal.tiff2.JpegSaveOptions();
    }
    
    public static void logMessage(String message) {}
}
