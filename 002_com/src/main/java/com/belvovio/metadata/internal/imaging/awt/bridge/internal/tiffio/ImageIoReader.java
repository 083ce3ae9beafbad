/*
 * Reads TIFF data through the javax.imageio reader interface. It decodes the whole input once with
 * TiffReader and answers every query from the resulting frame list. setInput stores a
 * ByteArrayStream, wrapping an ImageInputStream if needed, and resets all cached state; the first
 * query then runs ensureDecoded, and every per-image method checks the index against the frame
 * count recorded there. read picks one of three pixel-copy paths (a direct four-byte CMYK copy, a
 * 64-bit-per-pixel unpack for special color models, or an ARGB copy) and then attaches resolution
 * properties. getImageMetadata hands out objects that share the decoded frames, and dispose
 * releases the decode stream and closes the input.
 */
package com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiffio;

import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.disposal.Disposer;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.imagecore.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.imagecore.DecodedImage;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.colormodels.SpecialColorModel;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiffoptions.ImageInfo;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.raster.RasterCopier;
import com.belvovio.metadata.internal.exif.TiffReader;
import com.belvovio.metadata.internal.imaging.internal.tiff.ImageFrames;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiff.TiffDataSource;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffFrame;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class ImageIoReader extends ImageReader {

    /**
     * Input bytes given to setInput; dispose closes them and clears the field.
     */
    private ByteArrayStream inputSource = null;
    /**
     * initialized, decodedImage and imageCount are filled together by ensureDecoded and cleared
     * together by setInput; imageCount is the bound checkImageIndex tests against.
     */
    private boolean initialized = false;
    private ImageFrames decodedImage = null;
    private int imageCount = 0;
    private boolean skipDecoding = false;
    /**
     * Stream created for decoding and attached to the decoded image; it is disposed before each
     * new input is taken and in dispose.
     */
    private ByteStreamWriter decodeSource;
    /**
     * One list of image types per frame index, so getImageTypes builds each frame's specifier only
     * once per input.
     */
    private final Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    public ImageIoReader(ImageReaderSpi imageReaderSpi) {
        super(imageReaderSpi);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null input is passed to the base class. Any other input drops the seekForwardOnly and
        // ignoreMetadata flags and goes through the one-argument setInput.
        if (input == null) {
            super.setInput(null, seekForwardOnly, ignoreMetadata);
            return;
        }
        setInput(input);
    }

    @Override
    public void setInput(Object input) {
        // The previous decode stream is released before the fields are reset, so a reader reused
        // for many inputs does not keep earlier streams open.
        if (decodeSource != null) {
            Disposer.dispose(decodeSource);
            decodeSource = null;
        }
        this.inputSource = null;
        this.initialized = false;
        this.decodedImage = null;
        this.imageCount = 0;
        this.typeCache.clear();
        // Only two input kinds are accepted. Anything else, including an ImageInputStream that
        // cannot be wrapped, ends in IllegalArgumentException after the old state has already been
        // cleared.
        if (input instanceof ByteArrayStream) {
            this.inputSource = (ByteArrayStream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.inputSource = ImageInputFactory.createStream((ImageInputStream) input);
            } catch (IOException ioe) {
                this.inputSource = null;
            }
        }
        if (this.inputSource == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // allowSearch is ignored, because the count is only known once the whole input has been
        // decoded.
        ensureDecoded();
        return decodedImage.getFrames().length;
    }

    /**
     * Decodes lazily and only once per input; later calls reuse decodedImage until setInput
     * clears it.
     */
    private void ensureDecoded() throws IOException {
        if (!initialized) {
            if (inputSource == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            // The writer is kept in a field and attached to the image as its data stream so that
            // setInput and dispose can release it later; the loaded image is then used as
            // ImageFrames.
            decodeSource = new ByteStreamWriter(inputSource);
            DecodedImage image = new TiffReader().load(decodeSource, null);
            image.setDataStream(decodeSource);
            decodedImage = (ImageFrames) image;
            imageCount = decodedImage.getFrames().length;
            initialized = true;
        }
    }

    @Override
    public void dispose() {
        // Both streams are released; inputSource is set to null so a repeated dispose skips the
        // close.
        if (decodeSource != null) {
            Disposer.dispose(decodeSource);
        }
        if (inputSource != null) {
            inputSource.close();
            inputSource = null;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        ensureDecoded();
        checkImageIndex(imageIndex, false);
        return decodedImage.getFrames()[imageIndex].getWidth();
    }

    private void checkImageIndex(int imageIndex, boolean allowOne) {
        // With allowOne false, valid indexes run from 0 to imageCount - 1. With allowOne true,
        // only negative indexes are rejected and the upper bound is left to the caller. For
        // example, with 3 frames, index 3 throws here unless allowOne is true.
        int max = imageCount - 1;
        if (imageIndex < 0 || (imageIndex > max && !allowOne)) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        ensureDecoded();
        checkImageIndex(imageIndex, false);
        return decodedImage.getFrames()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        ensureDecoded();
        checkImageIndex(imageIndex, false);
        List<ImageTypeSpecifier> l;
        Integer i = imageIndex;
        // The cached one-element list is returned again on later calls for the same index.
        if (typeCache.containsKey(i)) {
            l = typeCache.get(i);
        } else {
            l = new ArrayList<ImageTypeSpecifier>(1);
            ImageInfo imageInfo = decodedImage.getFrames()[imageIndex].getImageInfo();
            ImageTypeFactory f = new ImageTypeFactory(imageInfo);
            ImageTypeSpecifier imageType = f.createSpecifier();
            l.add(imageType);
            typeCache.put(i, l);
        }
        return l.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream-level metadata is produced; all metadata is per image.
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        ensureDecoded();
        checkImageIndex(imageIndex, false);
        // Each call returns a new object that refers to this reader's own ImageFrames, not a copy,
        // so its reset disposes the same instance this reader holds.
        return new RasterMetadata(decodedImage, imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        ensureDecoded();
        // allowOne lets an index past the last frame through so that the next check returns null
        // for it instead of throwing; negative indexes still throw.
        checkImageIndex(imageIndex, true);
        if (imageIndex >= imageCount) {
            return null;
        }
        TiffFrame frame = decodedImage.getFrames()[imageIndex];
        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);
        // getDestination, inherited from ImageReader, takes the destination from param or builds
        // it from the frame's single image type; its color model and buffer type decide which copy
        // path runs below.
        BufferedImage destination = getDestination(param, getImageTypes(imageIndex), width, height);
        if (!skipDecoding) {
            // When CMYK is enabled and the color type is 5, ImageTypeFactory gives a CMYK type and
            // the samples are copied as raw bytes. A SpecialColorModel destination gets 64-bit
            // samples. Any other destination receives 32-bit ARGB pixels through RasterCopier.
            if (isDirectCmyk(frame)) {
                copyIntSamples(frame, width, height, destination);
            } else if (destination.getColorModel() instanceof SpecialColorModel) {
                copyLongSamples(frame, width, height, destination);
            } else {
                RasterCopier.copy(frame.loadArgbPixels(new IntRect(0, 0, width, height)), destination);
            }
        }
        return withResolution(destination, frame);
    }

    private void copyIntSamples(TiffFrame f, int w, int h, BufferedImage dst) {
        // The decoder's conversion mode is set to -1 only for this load and set back to 5 in the
        // finally block, so later loads through the same decoder use mode 5 even if this load
        // throws.
        try {
            ((TiffDataSource) f.getContainer().getDataSource()).getDecoder().setConversionMode(-1);
            int[] src = f.loadArgbPixels(new IntRect(0, 0, w, h));
            // Expects a byte buffer holding four bytes per pixel with no row padding, w * h pixels
            // starting at offset 0.
            byte[] dstBuf = ((DataBufferByte) dst.getRaster()
                    .getDataBuffer())
                    .getData();
            int srcOff = 0;
            int dstOff = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Bytes are written from the most significant to the least; for example
                    // 0x11223344 is stored as 0x11, 0x22, 0x33, 0x44.
                    int srcVal = src[srcOff++];
                    dstBuf[dstOff++] = (byte) ((srcVal >> 24) & 0xFF);
                    dstBuf[dstOff++] = (byte) ((srcVal >> 16) & 0xFF);
                    dstBuf[dstOff++] = (byte) ((srcVal >> 8) & 0xFF);
                    dstBuf[dstOff++] = (byte) ((srcVal >> 0) & 0xFF);
                }
            }
        } finally {
            ((TiffDataSource) f.getContainer().getDataSource()).getDecoder().setConversionMode(5);
        }
    }

    private void copyLongSamples(TiffFrame f, int w, int h, BufferedImage dst) {
        // Each long carries one pixel. The destination buffer type decides whether the channels
        // are stored as 16-bit values or split into bytes; any other type is rejected.
        long[] src = f.loadArgb64Pixels(new IntRect(0, 0, w, h));
        DataBuffer dstBuf = dst.getRaster()
                .getDataBuffer();
        if (dstBuf.getDataType() == DataBuffer.TYPE_USHORT) {
            unpack16(src, ((DataBufferUShort) dstBuf).getData());
        } else if (dstBuf.getDataType() == DataBuffer.TYPE_SHORT) {
            unpack16(src, ((DataBufferShort) dstBuf).getData());
        } else if (dstBuf.getDataType() == DataBuffer.TYPE_BYTE) {
            unpack48(src, ((DataBufferByte) dstBuf).getData());
        } else {
            throw new IllegalArgumentException("Unsupported image datatype: " + dstBuf.getDataType());
        }
    }

    /**
     * Writes three shorts per pixel taken from bits 32–47, 16–31 and 0–15; bits 48–63 are dropped.
     * Example: 0x0000123456789ABC gives 0x1234, 0x5678, 0x9ABC. dst needs at least 3 * src.length
     * entries.
     */
    private void unpack16(long[] src, short[] dst) {
        for (int i = 0; i < src.length; i++) {
            long val = src[i];
            short r = (short) ((val >> 32) & 0xFFFF);
            short g = (short) ((val >> 16) & 0xFFFF);
            short b = (short) ((val >> 0) & 0xFFFF);
            dst[i * 3] = r;
            dst[i * 3 + 1] = g;
            dst[i * 3 + 2] = b;
        }
    }

    /**
     * Takes the same three 16-bit channels as unpack16 and splits each into a high then a low
     * byte, six bytes per pixel; 0x0000123456789ABC becomes 12 34 56 78 9A BC.
     */
    private void unpack48(long[] src, byte[] dst) {
        for (int i = 0; i < src.length; i++) {
            long val = src[i];
            byte r0 = (byte) ((val >> 40) & 0xFF);
            byte r1 = (byte) ((val >> 32) & 0xFF);
            byte g0 = (byte) ((val >> 24) & 0xFF);
            byte g1 = (byte) ((val >> 16) & 0xFF);
            byte b0 = (byte) ((val >> 8) & 0xFF);
            byte b1 = (byte) ((val >> 0) & 0xFF);
            dst[i * 6] = r0;
            dst[i * 6 + 1] = r1;
            dst[i * 6 + 2] = g0;
            dst[i * 6 + 3] = g1;
            dst[i * 6 + 4] = b0;
            dst[i * 6 + 5] = b1;
        }
    }

    /**
     * Used both to choose the copy path in read and to add the pixelFormat property, so the two
     * agree for the same frame.
     */
    private boolean isDirectCmyk(TiffFrame f) {
        return ImageInputFactory.isCmykEnabled()
                && f.getImageInfo().getColorType() == 5;
    }

    private BufferedImage withResolution(BufferedImage img, TiffFrame f) {
        float horizDpi = getDpiX(f.getImageInfo());
        float vertDpi = getDpiY(f.getImageInfo());
        // A missing resolution on one axis is taken from the other. For example, 0 and 300 become
        // 300 and 300, while 0 and 0 add no dpi keys.
        if (horizDpi == 0 && vertDpi != 0) {
            horizDpi = vertDpi;
        }
        if (vertDpi == 0 && horizDpi != 0) {
            vertDpi = horizDpi;
        }
        Hashtable<Object, Object> props = new Hashtable<Object, Object>();
        if (horizDpi * vertDpi != 0) {
            props.put("dpiX", horizDpi);
            props.put("dpiY", vertDpi);
        }
        if (isDirectCmyk(f)) {
            props.put("pixelFormat", 8207);
        }
        // Existing properties are copied after the new ones, so an existing key with the same name
        // replaces the value just set.
        if (img.getPropertyNames() != null) {
            for (String name : img.getPropertyNames()) {
                props.put(name, img.getProperty(name));
            }
        }
        // With no properties the image is returned unchanged. Otherwise a new BufferedImage is
        // built around the same color model and raster, because properties can only be given when
        // a BufferedImage is constructed.
        if (props.isEmpty()) {
            return img;
        } else {
            return new BufferedImage(img.getColorModel(), img.getRaster(), img.isAlphaPremultiplied(), props);
        }
    }

    private float getDpiX(ImageInfo imageInfo) {
        // A null resolution, or one with a zero denominator, yields 0, which withResolution treats
        // as absent.
        if (imageInfo.getXResolution() == null || imageInfo.getXResolution().getDenominator() == 0) {
            return 0;
        }
        return imageInfo.getXResolution().getValue();
    }

    private float getDpiY(ImageInfo imageInfo) {
        if (imageInfo.getYResolution() == null || imageInfo.getYResolution().getDenominator() == 0) {
            return 0;
        }
        return imageInfo.getYResolution().getValue();
    }
}
