/*
 * Holds a raster, 24-bit when built through the public constructors, whose save settings
 * (comments, codec, resolution, XMP, wavelet mode and bit depth) sit in a WaveletOptions header,
 * with width and height kept in separate fields. Saving goes from saveData into writeImage, which
 * uses createChannels to split the source pixels into three 8-bit channel planes and then drives
 * either a PsdWriter or an RleWriter, chosen by the codec. createChannels fills only the part of
 * the requested rectangle that overlaps the source, placing it at the matching offset in the
 * planes. Cancellation is checked before encoding and every hundred rows while pixels are split.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.raw;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.RasterImage;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.Resolution;
import com.belvovio.metadata.internal.c.a.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.PsdImageOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.CoefficientBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.color.PixelConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.decoding.Component;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg2000decoding.ImageDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.decoding.Raster2;
import com.belvovio.metadata.internal.c.a.psd.internal.dotnet.DateTime;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.ChannelInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.EncoderParameters;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.ImageInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.ModuleContext;
import com.belvovio.metadata.internal.psd.internal.io.XmpBox;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.rle.RleWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.wavelet.CodecFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.wavelet.WaveletOptions;
import com.belvovio.metadata.internal.codec.psd.internal.writer.PsdWriter;
import com.belvovio.metadata.internal.c.a.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.c.a.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.psd.xmp.XmpMetadata;

public final class RawImage extends RasterImage {
    /**
     * Supplies both the settings read by the getters and the options passed to writeImage on save.
     * It is final, so settings change only through its setters.
     */
    private final WaveletOptions header = new WaveletOptions();
    private int width;
    private int height;
    /**
     * Returned unchanged by getResources; nothing else in this class reads or writes it.
     */
    private final DateTime resources = new DateTime();

    /**
     * Fixes the depth at 24 through the other constructor, then copies the save settings from
     * options. The color profile from options is stored as the header's resolution value.
     */
    public RawImage(int width, int height, PsdImageOptions options) {
        this(width, height, 24);
        this.header.setComments(options.getComments());
        this.header.setCodec(options.getCodec());
        this.header.setResolution(options.getColorProfile());
        this.header.setXmpData(options.getXmpData());
        this.header.setWaveletMode(options.getWaveletMode());
    }

    public RawImage(int width, int height, int bitsPerPixel) {
        // Any depth other than 24 is rejected before width, height or the header are touched.
        // Width and height are not checked.
        if (bitsPerPixel != 24)
            throw new ImageFormatException("Only 24 bits per pixel is supported at the moment.");
        this.width = width;
        this.height = height;
        this.header.setBitDepth(bitsPerPixel);
    }

    /**
     * Used by create for decoded rasters. Unlike the public constructors, it accepts any bit
     * depth.
     */
    private RawImage(Raster2 image, String[] comments, int codec, XmpMetadata xmpData, ImageDecoder decoder,
                     Resolution resolution) {
        Component component = image.getComponents()[0];
        // Depth is the first component's precision times the component count, multiplied as
        // unsigned longs and cast back. For example, precision 8 with 3 components gives 24. The
        // size comes from the first component only.
        int bitsPerPixel = (int) ((component.getPrecision() & 0xFFFFFFFFL) * (image.getComponentCount() & 0xFFFFFFFFL));
        int w = (int) component.getWidth();
        int h = (int) component.getHeight();

        this.header.setComments(comments);
        this.header.setCodec(codec);
        // The header resolution comes from the decoder context, while the resolution argument goes
        // to the base class through initDimensions.
        this.header.setResolution(decoder.getContext().getResolution());
        this.header.setXmpData(xmpData);

        initDimensions(resolution, w, h, bitsPerPixel);
    }

    @Override
    public XmpMetadata getXmpData() {
        return this.header.getXmpData();
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        this.header.setXmpData(value);
    }

    @Override
    public long getFileFormat() {
        return 512L;
    }

    @Override
    public PixelFormat getPixelFormat() {
        PixelFormat format = PixelFormat.format24Bpp();

        // Depths 16, 24 and 32 map directly; any other depth falls back to the 24-bit format set
        // above.
        switch (this.header.getBitDepth()) {
            case 16:
                format = PixelFormat.format16Bpp();
                break;
            case 24:
                format = PixelFormat.format24Bpp();
                break;
            case 32:
                format = PixelFormat.format32Bpp();
                break;
            default:
                break;
        }

        return format;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getBitsPerPixel() {
        return this.header.getBitDepth();
    }

    @Override
    public double getHorizontalResolution() {
        return this.header.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Setting either axis marks the header as having a resolution, and writeImage copies that
        // flag into the encoder parameters.
        this.header.setHasResolution(true);
        this.header.setHorizontalResolution(value);
    }

    @Override
    public double getVerticalResolution() {
        return this.header.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        this.header.setHasResolution(true);
        this.header.setVerticalResolution(value);
    }

    public DateTime getResources() {
        return this.resources;
    }

    public static RawImage create(Raster2 image, String[] comments, XmpMetadata metadata,
                                  int codec, ImageDecoder decoder, Resolution resolution) {
        return new RawImage(image, comments, codec, metadata, decoder, resolution);
    }

    /**
     * Encodes the sourceRect area of source to stream using the given options. Interruption is
     * checked before any channel is built, the channel planes stay open until encoding ends, and
     * the XMP box is appended last.
     */
    public static void writeImage(Element2 source, Stream2 stream,
                                  WaveletOptions options, Rectangle2 sourceRect) {
        EncoderParameters doc;
        ImageInfo imageInfo;
        if (Cancellation.isInterrupted())
            throw new OperationInterruptedException("The operation has been interrupted.");
        doc = EncoderParameters.create();
        imageInfo = createChannels(source, sourceRect);
        // The component transform is 1 when there are at least three components and 0 otherwise,
        // so the three planes built by createChannels give 1.
        doc.setComponentTransform((byte) ((imageInfo.getComponentCount() & 0xFFFFFFFFL) >= 3L ? 1 : 0));
        doc.setComments(options.getComments());
        doc.setHasResolution(options.hasResolution());
        doc.setResolution(options.getResolution());
        doc.setPreserveLayers(options.isPreserveLayers());
        int[] channels = options.getChannels();
        // Explicit channel values replace any existing ones: the count is reset to 0, the values
        // are copied as floats from index 0, and the count is then set to their length. The
        // encoder's channel array must hold at least that many entries.
        if (channels != null) {
            doc.setChannelCount(0);
            float[] floatChannels = doc.getChannels();

            for (int i = 0; i < channels.length; i++)
                floatChannels[i] = (float) channels[i];
            doc.setChannelCount(doc.getChannelCount() + channels.length);
        }
        // Scratch memory for encoding comes from the source's memory manager and is released in
        // finally, even if a writer throws.
        MemoryScope tempScope = source.getMemoryManager().openScope();
        try {
            // Codec 0 writes through a PsdWriter, and codec 1 through the RleWriter from
            // CodecFactory entry 2, whose inner PsdWriter emits the rows. Any other codec writes
            // no image data. Both paths fill the layer info, write the image, write the rows and
            // finish, in that order.
            switch (options.getCodec()) {
                case 0:
                    PsdWriter psdWriter = CodecFactory.getCodec(0).getPsdWriter();
                    PsdWriter.fillLayerInfo(psdWriter, doc, imageInfo);
                    PsdWriter.writeImage(psdWriter,
                                         imageInfo,
                                         stream,
                                         tempScope);
                    PsdWriter.writeRows(psdWriter, stream, source.getMemoryManager());
                    PsdWriter.finish(psdWriter, stream);
                    break;
                case 1:
                    RleWriter rleWriter =
                            CodecFactory.getCodec(2).getRleWriter();
                    RleWriter.fillLayerInfo(rleWriter, doc, imageInfo);
                    RleWriter.writeImage(rleWriter, imageInfo, stream, tempScope);
                    PsdWriter.writeRows(rleWriter.getPsdWriter(), stream, source.getMemoryManager());
                    RleWriter.finish(rleWriter, stream);
                    break;
                default:
                    break;
            }
        } finally {
            tempScope.close();
        }
        // The channel buffers are closed only after encoding and after the scope is released,
        // since the writers received imageInfo, which holds them.
        for (ChannelInfo ci : imageInfo.getChannels()) {
            ci.getData().close();
        }
        // The XMP box goes after the image data, and only for codec 1.
        if (options.getXmpData() != null && options.getCodec() == 1) {
            XmpBox xmpBox = new XmpBox(options.getXmpData());
            xmpBox.write(stream, true);
        }
    }

    /**
     * Only the size fields change; the header depth and resolution stay as they are.
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    @Override
    protected boolean doUseRecursion(int operation) {
        // Operation codes 1 and 2 force recursion; other codes defer to the base class.
        if (operation == 2 || operation == 1)
            return true;
        return super.doUseRecursion(operation);
    }

    @Override
    protected void saveData(Stream2 stream) {
        updateMetadata();
        // Wraps the stream in a RandomAccessStream and closes the wrapper in finally. writeImage
        // receives the header as its options and the full image bounds as the area.
        RandomAccessStream stream2 = new RandomAccessStream(stream);
        try {
            writeImage(this, stream2.getStream(), this.header, getBounds());
        } finally {
            stream2.close();
        }
    }

    /**
     * Builds three unsigned 8-bit planes with no subsampling, sized to sourceRect, then copies in
     * the pixels wherever sourceRect overlaps source.
     */
    private static ImageInfo createChannels(Element2 source, Rectangle2 sourceRect) {
        long byteLength;
        int mode;
        ModuleContext[] layerChannels;
        int c;
        byteLength = 8L;
        mode = 1;
        int channelsCount = 3;
        layerChannels = new ModuleContext[channelsCount];
        for (c = 0; c < channelsCount; c++) {
            layerChannels[c] = new ModuleContext();
            layerChannels[c].setBitDepth(byteLength);
            layerChannels[c].setPrecision(8L);
            layerChannels[c].setSigned(0L);
            layerChannels[c].setSubsamplingX(1L);
            layerChannels[c].setSubsamplingY(1L);
            layerChannels[c].setWidth(sourceRect.getWidth() & 0xFFFFFFFFL);
            layerChannels[c].setHeight(sourceRect.getHeight() & 0xFFFFFFFFL);
        }
        // Cancellation is checked again before the planes are allocated.
        CancellationToken cToken = Cancellation.getCurrentToken();
        if (cToken.isCancellationRequested())
            throw new OperationInterruptedException("The operation has been interrupted.");
        ImageInfo imageInfo = ImageInfo.create(3L, layerChannels, mode, source.getMemoryManager());
        imageInfo.setOffsetX(0L);
        imageInfo.setOffsetY(0L);
        imageInfo.setWidth(sourceRect.getWidth() & 0xFFFFFFFFL);
        imageInfo.setHeight(sourceRect.getHeight() & 0xFFFFFFFFL);
        Rectangle2 bounds2 = source.getBounds();
        // Only the overlap is read. When it is empty, no pixels are copied and the planes are
        // returned as allocated.
        Rectangle2 intersection = Rectangle2.intersect(sourceRect, bounds2);
        int height = intersection.getHeight();
        int width = intersection.getWidth();
        if (width > 0 && height > 0) {
            // Shifts from source coordinates to plane coordinates. For example, a sourceRect at
            // (10,20) of size 100x50 and bounds at (0,0) of size 60x40 overlap at (10,20) with
            // size 50x20. offsetSrc is then (-10,-20), so offsetX becomes 0 and the first row
            // starts at plane index 0.
            ChangeSource offsetSrc = new ChangeSource(bounds2.getX() - sourceRect.getX(), bounds2.getY() - sourceRect.getY());
            // Pixels are loaded before the overlap rectangle is shifted below, because loading
            // needs its original source coordinates.
            int[] buffer = loadPixels(source, intersection);
            int offsetX = intersection.getX() + offsetSrc.getX();
            intersection.setX(offsetX);
            intersection.setY(intersection.getY() + offsetSrc.getY());
            // Plane rows are as wide as sourceRect, so the start index is the row times that width
            // and grows by the same width each row. bufferIdx, by contrast, walks the overlap
            // pixels densely.
            int offsetY = intersection.getY() * sourceRect.getWidth();
            int bufferIdx = 0;
            ChannelInfo[] channels1 = imageInfo.getChannels();
            CoefficientBuffer ccRChannel = channels1[0].getData().getBuffer();
            CoefficientBuffer ccGChannel = channels1[1].getData().getBuffer();
            CoefficientBuffer ccBChannel = channels1[2].getData().getBuffer();
            int ccIdx;
            // Split each pixel of the visible area into the red, green and blue channel buffers.
            for (int y1 = 0; y1 < height; y1++) {
                // Cancellation is polled only on rows 0, 100, 200 and so on.
                if (y1 % 100 == 0) {
                    if (cToken.isCancellationRequested())
                        throw new OperationInterruptedException("The operation has been interrupted.");
                }
                ccIdx = offsetY + offsetX;
                for (int x1 = 0; x1 < width; x1++) {
                    int pixel = buffer[bufferIdx];
                    // Red is bits 16-23, green bits 8-15 and blue bits 0-7; the top byte is
                    // dropped. For example, 0xFF336699 gives 51, 102 and 153.
                    int iRValue = pixel >> 16 & 0xFF;
                    int iGValue = pixel >> 8 & 0xFF;
                    int iBValue = pixel & 0xFF;
                    ccRChannel.set(ccIdx, iRValue);
                    ccGChannel.set(ccIdx, iGValue);
                    ccBChannel.set(ccIdx, iBValue);
                    bufferIdx++;
                    ccIdx++;
                }
                offsetY += sourceRect.getWidth();
            }
        }
        return imageInfo;
    }

    /**
     * Reads the pixels of sourceRect and passes them through PixelConverter with a same-size
     * rectangle at 0,0, because the array is indexed from the rectangle's own corner. It returns
     * that same array.
     */
    private static int[] loadPixels(Element2 source, Rectangle2 sourceRect) {
        int[] samples = source.getPixels(sourceRect);

        PixelConverter.convertPixels(source, samples,
                                          new Rectangle2(0, 0, sourceRect.getWidth(), sourceRect.getHeight()));

        return samples;
    }

    /**
     * Sets the base resolution, the size fields and the header depth together for the decoding
     * constructor.
     */
    private void initDimensions(Resolution resolution, int w, int h,
                                int bitsPerPixel) {
        setResolution(resolution);
        this.width = w;
        this.height = h;
        this.header.setBitDepth(bitsPerPixel);
    }
}
