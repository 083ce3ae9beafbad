/*
 * Holds one Bitmap as the current image and prepares it for saving or for raw pixel export.
 * Constructors load or create the raster through setRaster, which also records formatCode from the
 * bitmap's encoder. dpiFixed, set when the source data is detected as using default DPI, makes the
 * DPI getters report 96 and makes each save first swap in a 96-dpi copy. saveAs routes a format
 * code to one of four save methods that end in the static writers, while encode and encodeWith
 * lock the pixels and unpack them into EncodedData buffers allocated by pluggable factories. After
 * dispose or releaseRaster the raster is null and members that read it fail.
 */
package com.belvovio.metadata.internal.codec.transform;

import com.belvovio.metadata.internal.codec.core.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.codec.core.shared.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.codec.core.shared.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.codec.core.shared.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.codec.core.shared.internal.drawing.AbstractImageWriter;
import com.belvovio.metadata.internal.codec.core.shared.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.codec.core.shared.internal.drawing.Canvas;
import com.belvovio.metadata.internal.codec.core.shared.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.codec.core.shared.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.codec.core.shared.internal.drawing.TextureBrush;
import com.belvovio.metadata.internal.codec.core.shared.internal.imaging.Encoder;
import com.belvovio.metadata.internal.codec.core.shared.internal.imaging.EncoderParam;
import com.belvovio.metadata.internal.codec.core.shared.internal.imaging.ImageCodecInfo;
import com.belvovio.metadata.internal.codec.core.shared.internal.imaging.ParameterList;
import com.belvovio.metadata.internal.codec.core.shared.internal.imaging.ParameterValue;
import com.belvovio.metadata.internal.codec.core.shared.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.codec.core.shared.internal.helpers.ColorPredicate;
import com.belvovio.metadata.internal.codec.core.shared.internal.helpers.ContextFactory;
import com.belvovio.metadata.internal.codec.core.shared.internal.helpers.ImageConverter;
import com.belvovio.metadata.internal.codec.core.shared.internal.media.BitStream;
import com.belvovio.metadata.internal.codec.core.shared.internal.media.EncodedData;
import com.belvovio.metadata.internal.codec.core.shared.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.codec.core.shared.internal.common.ByteArrayAdapter;
import com.belvovio.metadata.internal.codec.core.shared.internal.memory.BlockCopy;
import com.belvovio.metadata.internal.codec.core.shared.internal.buffers.Buffers;
import com.belvovio.metadata.internal.codec.core.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.codec.core.shared.internal.formats.FormatSniffer;
import com.belvovio.metadata.internal.codec.core.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.codec.core.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.codec.core.shared.ms.System.MemoryPointer;
import com.belvovio.metadata.internal.codec.core.shared.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.codec.core.shared.ms.System.ResourceBase;

public class RasterImage implements Disposable {

    /**
     * Lets release run its body once; later dispose calls return early.
     */
    private boolean disposed = false;
    /**
     * Default allocator for decodeRgb's colour output, three bytes per pixel.
     */
    public static final ScanlineBufferFactory rgbBufferFactory = new ScanlineBufferFactory() {

        @Override
        public byte[] create(PixelRegion region) {
            return new byte[rgbBufferSize(region)];
        }

    };
    /**
     * Default allocator for decodeRgb's alpha plane, empty when the format lacks bit 0x40000.
     */
    public static final ScanlineBufferFactory alphaBufferFactory = new ScanlineBufferFactory() {

        @Override
        public byte[] create(PixelRegion region) {
            return new byte[alphaPlaneSize(region)];
        }

    };
    /**
     * Default allocator for decodeIndexed's packed rows.
     */
    public static final ScanlineBufferFactory paletteBufferFactory = new ScanlineBufferFactory() {

        @Override
        public byte[] create(PixelRegion region) {
            return new byte[paletteSize(region)];
        }

    };
    /**
     * Default allocator for the indexed mask, sized by the grey-scale flag encodeWith passes in.
     */
    public static final AlphaScanlineFactory maskBufferFactory = new AlphaScanlineFactory() {

        @Override
        public byte[] create(PixelRegion region, boolean hasMask) {
            return new byte[maskSize(region, hasMask)];
        }

    };
    /**
     * The current image; ensureOwnRaster, convertToArgb and remapColors each dispose the old
     * bitmap and assign a new one here.
     */
    protected Bitmap raster;
    /**
     * Set only by setRaster from the bitmap's encoder; the in-place replacements assign raster
     * directly and leave it as it was.
     */
    protected int formatCode;
    /**
     * While true, the DPI getters report 96 and the base save methods first swap in a 96-dpi copy.
     */
    protected boolean dpiFixed;

    public RasterImage(int width, int height) {
        this(width, height, 96f, 96f);
    }

    public RasterImage(int width, int height, float dpiX, float dpiY) {
        this(width, height, dpiX, dpiY, 2498570);
    }

    public RasterImage(int width, int height, float dpiX, float dpiY, int pixelFormat) {
        int format;
        // Category 1 formats are replaced by 2498570, so a new image is never created in those
        // formats; getFormatCategory throws for any format it does not list.
        if (getFormatCategory(pixelFormat) == 1) {
            format = 2498570;
        } else {
            format = pixelFormat;
        }
        // If either side is below 1, both become 1, so a request for 0 x 50 yields a 1 x 1 bitmap,
        // not 1 x 50.
        if (width < 1 || height < 1) {
            width = 1;
            height = 1;
        }
        Bitmap r = new Bitmap(width, height, format);
        r.setResolution(dpiX, dpiY);
        setRaster(r);
    }

    public RasterImage(byte[] data) {
        // loadRaster falls back to a 1 x 1 bitmap when the bytes cannot be decoded, so bad image
        // data does not stop construction there.
        setRaster(loadRaster(data));
        this.dpiFixed = FormatSniffer.detect(data).usesDefaultDpi();
    }

    public RasterImage(BitStream mediaData) {
        // Only kind 2 is accepted; its data is rebuilt as a TextureBrush whose image becomes the
        // raster.
        if (mediaData.getKind() != 2) {
            throw new ArgumentException("Texture brush is expected.");
        }
        TextureBrush brush =
                (TextureBrush) Cloner.endCodes(mediaData);
        try {
            setRaster((Bitmap) brush.getImage());
            // dpiFixed is set if either check on the raw data reports default DPI.
            this.dpiFixed = FormatSniffer.detect(mediaData.getData()).usesDefaultDpi()
                    || FormatSniffer.hasDefaultDpi(mediaData.getData());
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }
    }

    /**
     * Leaves raster null; a subclass must call setRaster before any member reads it.
     */
    protected RasterImage() {
    }

    /**
     * Constructors that take or load a bitmap come through here so formatCode matches the bitmap's
     * encoder.
     */
    protected final void setRaster(Bitmap value) {
        this.raster = value;
        this.formatCode = formatCodeOf(this.raster.getImageFormat());
    }

    @Override
    public final void dispose() {
        // release is overridable, and an override may skip freeing the raster.
        release(true);
        ObjectHelper.suppressFinalize(this);
    }

    protected void release(boolean disposing) {
        if (this.disposed) {
            return;
        }
        releaseRaster();
        this.disposed = true;
    }

    /**
     * Frees the bitmap and nulls the field; calling it twice does nothing more, but getters and
     * save methods dereference raster and fail afterwards.
     */
    public final void releaseRaster() {
        if (this.raster != null) {
            this.raster.dispose();
            this.raster = null;
        }
    }

    public final int getWidth() {
        return this.raster.getWidth10();
    }

    public final int getHeight() {
        return this.raster.getHeight8();
    }

    /**
     * Reports 96 while dpiFixed holds, whatever resolution the bitmap stores.
     */
    public float getHorizontalDpi() {
        return this.dpiFixed ? 96f : this.raster.getHorizontalDpi();
    }

    public float getVerticalDpi() {
        return this.dpiFixed ? 96f : this.raster.getVerticalDpi();
    }

    public final int getFormatCode() {
        return this.formatCode;
    }

    /**
     * toSupportedFormat only returns formats of categories 0 and 1, so this yields 0 or 1 for any
     * pixel format.
     */
    public final int getColorSpaceKind() {
        return getFormatCategory(toSupportedFormat(this.raster.getPixelFormat()));
    }

    public final Bitmap getRaster() {
        return this.raster;
    }

    public final void setPixel(int x, int y, ColorFactory color) {
        // The colour is converted and cloned before it reaches the bitmap.
        this.raster.setPixel(x, y, color.toColorValue().cloneColor());
    }

    /**
     * Draws the src rectangle of this raster into dstRect of dst's raster; the canvas is disposed
     * even when drawing throws.
     */
    public final void drawRegion(Rectangle2 src, RasterImage dst, Rectangle2 dstRect) {
        Canvas g = Canvas.fromImage(dst.raster);
        try {
            g.setOffsetX(7);
            g.drawImage(this.raster, dstRect.copy(), src.copy(), 2);
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
    }

    public final RasterImage crop(Rectangle2 rect) {
        // The new image keeps this image's reported DPI and pixel format, except that category 1
        // formats become 2498570 in the constructor; a rect narrower or shorter than 1 gives a 1 x
        // 1 image.
        RasterImage instance = new RasterImage(rect.getWidth(),
                rect.getHeight(),
                getHorizontalDpi(),
                getVerticalDpi(),
                this.raster.getPixelFormat());
        // The rect is drawn over the whole new image, so the crop's origin is 0,0.
        drawRegion(rect.copy(), instance,
                instance.getBounds().copy());
        return instance;
    }

    public final Rectangle2 getBounds() {
        return new Rectangle2(0, 0, this.raster.getWidth10(), this.raster.getHeight8());
    }

    public final void saveAs(SeekableStream stream, int format) {
        // Codes match formatCodeOf: 4 uses the JPEG encoder at quality 80, 5 the Bitmap encoder, 6
        // the Bmp encoder, and 8, the Jpeg2000 code, goes through PageTransformer at level 5; any
        // other code throws.
        switch (format) {
            case 5:
                saveUncompressed(stream);
                break;
            case 6:
                saveLossless(stream);
                break;
            case 4:
                saveWithQuality(stream, 80);
                break;
            case 8:
                saveCompressed(stream, 5);
                break;
            default:
                throw new InvalidOperationException("Cannot save in this image format.");
        }
    }

    public void saveWithQuality(SeekableStream stream, int quality) {
        // Each base save first drops dpiFixed by swapping in a 96-dpi copy, a lasting change to
        // this image.
        ensureOwnRaster();
        final Bitmap toSave;
        // Format 8207 is converted in place, so the image stays in the new format after saving.
        if (this.raster.getPixelFormat() == 8207) {
            convertToArgb();
            toSave = this.raster;
        } else {
            toSave = this.raster;
        }
        writeWithEncoder(toSave, stream, quality);
    }

    public void saveUncompressed(SeekableStream stream) {
        ensureOwnRaster();
        writeWithDpi(this.raster, stream, getHorizontalDpi(), getVerticalDpi());
    }

    public void saveLossless(SeekableStream stream) {
        ensureOwnRaster();
        writeBitmap(this.raster, stream);
    }

    public void saveCompressed(SeekableStream stream, int level) {
        ensureOwnRaster();
        PageTransformer codec = new PageTransformer();
        try {
            codec.configure(this.raster, stream, level, false);
        } finally {
            if (codec != null) {
                codec.dispose();
            }
        }
    }

    protected static void writeWithEncoder(AbstractImageWriter imageSource, SeekableStream stream, int quality) {
        final ImageCodecInfo info = ContextFactory.getCodecInfo(Encoder.getJpeg());
        final ParameterList parameters = new ParameterList();
        // The requested quality goes into the first parameter slot and is the only parameter
        // passed to the encoder.
        parameters.getParams()[0] = new ParameterValue(EncoderParam.QUALITY, quality);
        try {
            imageSource.saveWithCodec(stream, info, parameters);
        } catch (RuntimeException ex) {
            stream.setPosition(0L);
            Bitmap bmp = new Bitmap(imageSource);
            try {
                bmp.saveWithCodec(stream, info, parameters);
            } finally {
                if (bmp != null) {
                    bmp.dispose();
                }
            }
        }
    }

    protected static void writeWithDpi(AbstractImageWriter imageSource, SeekableStream stream, float horizontalDpi, float verticalDpi) {
        writeDefault(imageSource, stream);
    }

    protected static void writeDefault(AbstractImageWriter imageSource, SeekableStream stream) {
        // Writes with the Bitmap encoder and no parameters.
        imageSource.saveWithCodec(stream, ContextFactory.getCodecInfo(Encoder.getBitmap()), null);
    }

    protected static void writeBitmap(AbstractImageWriter imageSource, SeekableStream stream) {
        // Writes with the Bmp encoder and no parameters.
        imageSource.saveWithCodec(stream, ContextFactory.getCodecInfo(Encoder.getBmp()), null);
    }

    private void ensureOwnRaster() {
        // Runs at most once per image: the copy replaces the raster and dpiFixed is cleared, so
        // later DPI reads come from the copy, which already holds 96.
        if (this.dpiFixed) {
            Bitmap fixed = copyWithDefaultDpi();
            this.raster.dispose();
            this.raster = fixed;
            this.dpiFixed = false;
        }
    }

    /**
     * The caller owns the returned copy; the current raster is left as it is.
     */
    protected final Bitmap copyWithDefaultDpi() {
        Bitmap fixed = copyRaster(this.raster);
        fixed.setResolution(96f, 96f);
        return fixed;
    }

    public static boolean canEncode(Bitmap raster) {
        // Only formats with the premultiplied bit qualify, and then the whole image is decoded
        // through encode just to read its transparency flag, a full pass over the pixels.
        return AbstractImageWriter.isPremultipliedBit(raster.getPixelFormat()) && encode(raster, false, false).isTransparent();
    }

    public static Bitmap loadRaster(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            Bitmap raster;
            // Undecodable data yields a 1 x 1 bitmap instead of an exception.
            try {
                raster = new Bitmap(stream, true);
            } catch (RuntimeException e) {
                raster = new Bitmap(1, 1);
            }
            // A bitmap in format 8207 is replaced by a copy from the Bitmap copy constructor, and
            // the decoded one is disposed.
            if (raster.getPixelFormat() == 8207) {
                Bitmap fixed = new Bitmap(raster);
                raster.dispose();
                return fixed;
            }
            return raster;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public final ColorFactory[] getPalette() {
        // Returns converted copies of the palette entries; an empty palette gives an empty array.
        ColorValue[] values = this.raster.getPalette().getEntries();
        ColorFactory[] colors = new ColorFactory[values.length];
        for (int i = 0; i < values.length; i++) {
            colors[i] = ColorFactory.fromValue(values[i].cloneColor());
        }
        return colors;
    }

    public static EncodedData encode(Bitmap raster, boolean alphaChannel, boolean forceColor) {
        // The alphaChannel argument is passed on as encodeWith's jpeg flag, with the four default
        // factories.
        return encodeWith(raster, alphaChannel, forceColor, rgbBufferFactory, alphaBufferFactory, paletteBufferFactory, maskBufferFactory);
    }

    public static int rgbBufferSize(PixelRegion region) {
        // Example: a 10 x 4 region needs 10 * 4 * 3 = 120 bytes.
        return region.getWidth() * region.getHeight() * 3;
    }

    public static int alphaPlaneSize(PixelRegion region) {
        // Example: a 10 x 4 region whose format has the bit set needs 40 bytes; without the bit
        // the plane is empty.
        boolean hasAlpha = (region.getPixelFormat() & 0x40000) != 0;
        return hasAlpha ? region.getWidth() * region.getHeight() : 0;
    }

    public static int paletteSize(PixelRegion region) {
        // Rows are packed without stride padding: a 10-pixel row at 4 bits takes 5 bytes, so 4
        // rows take 20.
        return getRowBytes(region, getBitsPerPixel(region)) * region.getHeight();
    }

    public static int maskSize(PixelRegion region, boolean hasMask) {
        return hasMask ? region.getWidth() * region.getHeight() : 0;
    }

    public static EncodedData encodeWith(Bitmap raster, boolean jpeg, boolean forceColor,
            ScanlineBufferFactory pixelsFactory, ScanlineBufferFactory transparencyFactory, ScanlineBufferFactory indexedPixelsFactory, AlphaScanlineFactory maskFactory) {
        EncodedData encodedData;
        // With the jpeg flag, ImageConverter converts the whole bitmap and no pixels are locked.
        if (jpeg) {
            byte[] pixels = new ImageConverter().toByteArray(raster);
            encodedData = new EncodedData(pixels, null, false, 2, 1);
        } else {
            PixelRegion region = null;
            try {
                // Locking in the normalised format means decodeRgb and decodeIndexed only meet
                // formats they accept; the region is unlocked in finally, even on the early
                // return.
                final int supportedFormat = toSupportedFormat(raster.getPixelFormat());
                region = raster.lockRegion(new Rectangle2(0, 0, raster.getWidth10(), raster.getHeight8()),
                        1,
                        supportedFormat);
                switch (getFormatCategory(supportedFormat)) {
                    case 0:
                        return decodeRgb(region, forceColor, pixelsFactory, transparencyFactory);
                    case 1:
                        // Bit 1 of the palette flags marks grey scale, which gives the mask one
                        // byte per pixel instead of none.
                        encodedData = decodeIndexed(region, (raster.getPalette().getFlags() & 1) == 1, indexedPixelsFactory, maskFactory);
                        break;
                    case 2:
                        throw new InvalidOperationException("Have not seen any gray scale images yet.");
                    default:
                        throw new InvalidOperationException("Unknown color space.");
                }
            } finally {
                if (region != null) {
                    raster.unlockRegion(region);
                }
            }
        }
        return encodedData;
    }

    private static int toSupportedFormat(int pixelFormat) {
        // Every listed format collapses to 137224 or passes through unchanged, and any other value
        // falls back to 2498570.
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 1060876:
                return 137224;
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 2498570:
                return pixelFormat;
            case 1052676:
                return 137224;
            default:
                return 2498570;
        }
    }

    private static int getFormatCategory(int pixelFormat) {
        // Sorts formats into the categories encodeWith switches on and throws for any format not
        // listed, so the constructor, copyRaster and fillTransparent fail on unknown formats.
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 137224:
            case 139273:
            case 397319:
            case 925707:
            case 1060876:
            case 1851406:
            case 2498570:
            case 3424269:
                return 0;
            case 196865:
            case 197634:
            case 198659:
                return 1;
            case 1052676:
                return 2;
            default:
                throw new InvalidOperationException("Unknown pixel format.");
        }
    }

    /**
     * The second argument receives encodeWith's forceColor.
     */
    private static EncodedData decodeRgb(PixelRegion region, boolean warnAboutIndexedData,
            ScanlineBufferFactory pixelsFactory, ScanlineBufferFactory transparencyFactory) {
        int scanSize;
        switch (region.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:
                // The stride is used as a forward byte step per row, so bottom-up bitmaps with a
                // negative stride are refused.
                if (region.getStride() < 0) {
                    throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
                }
                byte[] pixels = pixelsFactory.create(region);
                byte[] alpha = transparencyFactory.create(region);
                long addr = region.getScan0().toInt64();
                boolean transparent = false;
                boolean hasNonbgColor = false;
                int pixelsCount = 0;
                int alphaCount = 0;
                scanSize = region.getStride();
                byte[] scan = new byte[scanSize];
                boolean skipAlpha = region.getPixelFormat() == 139273;
                // Formats with bit 0x40000 carry a fourth byte read as alpha; format 139273
                // carries a fourth byte that is skipped; the other accepted formats are read as
                // three bytes per pixel.
                boolean isAlpha = (region.getPixelFormat() & 0x40000) != 0;
                for (int y = 0; y < region.getHeight(); y++) {
                    // Each row, padding included, is copied out of locked memory before its pixels
                    // are unpacked.
                    BlockCopy.readBytes(new MemoryPointer(addr), scan, 0, scan.length);
                    int scanIndex = 0;
                    for (int x = 0; x < region.getWidth(); x++) {
                        byte b = scan[scanIndex++];
                        byte g = scan[scanIndex++];
                        byte r = scan[scanIndex++];
                        // Tracks whether any pixel has a non-zero colour channel, which decides
                        // the grey conversion below.
                        if ((b & 0xff) > 0 || (g & 0xff) > 0 || (r & 0xff) > 0) {
                            hasNonbgColor = true;
                        }
                        if (isAlpha) {
                            byte a = scan[scanIndex++];
                            // Any alpha below 255 marks the image transparent; one pixel at 254 is
                            // enough.
                            if ((a & 0xff) < 255) {
                                transparent = true;
                            }
                            alpha[alphaCount++] = a;
                        } else if (skipAlpha) {
                            scanIndex++;
                        }
                        // scanlines hold BGR(A); the output is RGB
                        pixels[pixelsCount + 2] = b;
                        pixels[pixelsCount + 1] = g;
                        pixels[pixelsCount] = r;
                        pixelsCount += 3;
                    }
                    addr += region.getStride();
                }
                // With forceColor set, an image that is transparent but entirely black has its
                // alpha turned into colour: each pixel becomes grey at 255 minus alpha, so alpha
                // 64 gives 191. The alpha plane is then dropped and the image is reported opaque.
                if (warnAboutIndexedData && transparent && !hasNonbgColor) {
                    for (int i = 0; i < alpha.length; i++) {
                        byte gray = (byte) ((alpha[i] & 0xff) ^ 0xff);
                        pixels[i * 3] = gray;
                        pixels[i * 3 + 1] = gray;
                        pixels[i * 3 + 2] = gray;
                    }
                    transparent = false;
                    alpha = ByteArrayAdapter.EMPTY;
                    Buffers.compare(pixels.length, alpha.length).verify(0);
                }

                return new EncodedData(pixels, alpha, transparent, 0, 8);
            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }
    }

    /**
     * Only the three category 1 formats are known, at 1, 4 and 8 bits per pixel; anything else
     * throws.
     */
    private static int getBitsPerPixel(PixelRegion region) {
        int bpp;
        switch (region.getPixelFormat()) {
            case 196865:
                bpp = 1;
                break;
            case 197634:
                bpp = 4;
                break;
            case 198659:
                bpp = 8;
                break;
            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }
        return bpp;
    }

    private static int getRowBytes(PixelRegion region, int bpp) {
        if (region.getStride() < 0) {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }
        // Rounds up to whole bytes: width 10 at 1 bit is 1.25 bytes, stored as 2.
        return TypeConverter.toInt32(MathHelper.ceiling((float) region.getWidth() * bpp / 8f), 14);
    }

    private static EncodedData decodeIndexed(PixelRegion region, boolean isGrayScale, ScanlineBufferFactory indexedPixelsFactory, AlphaScanlineFactory maskFactory) {
        int scanSize;
        int bpp = getBitsPerPixel(region);
        scanSize = getRowBytes(region, bpp);
        byte[] pixels = indexedPixelsFactory.create(region);
        byte[] mask = maskFactory.create(region, isGrayScale);
        int pixelsRow = 0;
        long addr = region.getScan0().toInt64();
        // Each row copies only its packed bytes, leaving out stride padding, so output rows sit
        // back to back; width 10 at 4 bits copies 5 bytes per row however wide the stride is.
        for (int y = 0; y < region.getHeight(); y++) {
            BlockCopy.readBytes(new MemoryPointer(addr), pixels, pixelsRow, scanSize);
            pixelsRow += scanSize;
            addr += region.getStride();
        }
        return new EncodedData(pixels, mask, false, 1, bpp);
    }

    private void convertToArgb() {
        // The copy becomes the raster and the old bitmap is disposed.
        Bitmap argb = createArgbCopy();
        this.raster.dispose();
        this.raster = argb;
    }

    /**
     * Builds the copy in format 137224 at the reported DPI, which is 96 while dpiFixed holds, by
     * drawing the whole image onto it.
     */
    protected final Bitmap createArgbCopy() {
        RasterImage image = new RasterImage(getWidth(), getHeight(),
                getHorizontalDpi(), getVerticalDpi(), 137224);
        Rectangle2 srcRect = getBounds().copy();
        drawRegion(srcRect.copy(), image,
                srcRect.copy());
        Bitmap transformed = image.raster;
        // Detaching the bitmap from the temporary image hands its ownership to the caller.
        image.raster = null;
        return transformed;
    }

    public final void remapColors(ColorPredicate predicate) {
        // Pixels the predicate matches become fully transparent black and all others white,
        // written into a new image in format 2498570.
        ColorValue darkPixel = ColorValue.fromArgb(0, 0, 0, 0).cloneColor();
        ColorValue lightPixel = ColorValue.getWhite().cloneColor();
        RasterImage out = new RasterImage(getWidth(), getHeight(),
                getHorizontalDpi(), getVerticalDpi(), 2498570);
        for (int x = 0; x < this.raster.getWidth10(); x++) {
            for (int y = 0; y < this.raster.getHeight8(); y++) {
                ColorFactory color = ColorFactory.fromValue(this.raster.getPixel(x, y).cloneColor());
                out.raster.setPixel(x, y,
                        (predicate.matches(color) ? darkPixel : lightPixel).cloneColor());
            }
        }
        // The old bitmap is disposed before the new one is moved over; out's field is nulled so
        // the temporary no longer refers to it.
        this.raster.dispose();
        this.raster = out.raster;
        out.raster = null;
    }

    /**
     * Returns 0 for any encoder not listed; Bmp and MemoryBmp share code 6.
     */
    private static int formatCodeOf(Encoder encoder) {
        if (encoder.equals(Encoder.getJpeg())) {
            return 4;
        } else if (encoder.equals(Encoder.getBitmap())) {
            return 5;
        } else if (encoder.equals(Encoder.getExif())) {
            return 1;
        } else if (encoder.equals(Encoder.getGif())) {
            return 2;
        } else if (encoder.equals(Encoder.getBmp()) || encoder.equals(Encoder.getMemoryBmp())) {
            return 6;
        } else if (encoder.equals(Encoder.getPng())) {
            return 7;
        } else if (encoder.equals(Encoder.getJpeg2000())) {
            return 8;
        }
        return 0;
    }

    public final void fillTransparent(ColorFactory color) {
        // Only images that canEncode accepts, premultiplied with at least one alpha below 255, are
        // changed.
        if (!canEncode(getRaster())) {
            return;
        }
        byte red = (byte) color.getRed();
        byte green = (byte) color.getGreen();
        byte blue = (byte) color.getBlue();
        PixelRegion region = null;
        try {
            int nativeFormat = this.raster.getPixelFormat();
            // These three formats are locked as 2498570 instead of their own format.
            int lockFormat = (nativeFormat == 397319 || nativeFormat == 3424269 || nativeFormat == 1851406)
                    ? 2498570 : nativeFormat;
            region = this.raster.lockRegion(new Rectangle2(0, 0, this.raster.getWidth10(), this.raster.getHeight8()),
                    3, lockFormat);
            // The region is locked in a 4 bytes per pixel layout, which the loop assumes.
            if (getFormatCategory(this.raster.getPixelFormat()) == 0) {
                byte[] scanline = new byte[region.getStride()];
                long addr = region.getScan0().toInt64();
                for (int y = 0; y < region.getHeight(); y++) {
                    BlockCopy.readBytes(new MemoryPointer(addr), scanline, 0, scanline.length);
                    int idx = 0;
                    for (int x = 0; x < region.getWidth(); x++) {
                        byte b = scanline[idx++];
                        byte g = scanline[idx++];
                        byte r = scanline[idx++];
                        byte a = scanline[idx++];
                        // Only fully transparent pixels change; after the four reads, idx - 4 is
                        // blue, idx - 3 green and idx - 2 red.
                        if ((a & 0xff) == 0) {
                            if ((r & 0xff) != (red & 0xff)) {
                                scanline[idx - 2] = red;
                            }
                            if ((g & 0xff) != (green & 0xff)) {
                                scanline[idx - 3] = green;
                            }
                            if ((b & 0xff) != (blue & 0xff)) {
                                scanline[idx - 4] = blue;
                            }
                        }
                    }
                    // The whole row is written back, changed or not.
                    BlockCopy.writeBytes(scanline, 0, new MemoryPointer(addr), scanline.length);
                    addr += region.getStride();
                }
            }
        } finally {
            if (region != null) {
                this.raster.unlockRegion(region);
            }
        }
    }

    private static Bitmap copyRaster(Bitmap raster) {
        // Formats outside category 0 go through the Bitmap copy constructor; category 0 formats
        // are copied row by row between two locked regions.
        if (getFormatCategory(raster.getPixelFormat()) != 0) {
            return new Bitmap(raster);
        }
        Bitmap copy = new Bitmap(raster.getWidth10(), raster.getHeight8(), raster.getPixelFormat());
        PixelRegion src = null;
        PixelRegion dst = null;
        try {
            src = raster.lockRegion(new Rectangle2(0, 0, raster.getWidth10(), raster.getHeight8()),
                    1, raster.getPixelFormat());
            dst = copy.lockRegion(new Rectangle2(0, 0, copy.getWidth10(), copy.getHeight8()),
                    2, copy.getPixelFormat());
            byte[] scanline = new byte[src.getStride()];
            long srcAddr = src.getScan0().toInt64();
            long dstAddr = dst.getScan0().toInt64();
            // Both bitmaps share size and format, so the source stride is used to step through
            // both.
            int scanSize = src.getStride();
            for (int y = 0; y < src.getHeight(); y++) {
                BlockCopy.readBytes(new MemoryPointer(srcAddr), scanline, 0, scanSize);
                BlockCopy.writeBytes(scanline, 0, new MemoryPointer(dstAddr), scanSize);
                srcAddr += scanSize;
                dstAddr += scanSize;
            }
        } finally {
            if (src != null) {
                raster.unlockRegion(src);
            }
            if (dst != null) {
                copy.unlockRegion(dst);
            }
        }
        return copy;
    }

    /**
     * encodeWith passes the grey-scale flag as the second argument when sizing the mask.
     */
    public static abstract class AlphaScanlineFactory extends ResourceBase {

        public abstract byte[] create(PixelRegion arg1, boolean arg2);
    }

    /**
     * Sizes a buffer from a locked region; encodeWith takes three of these for colour, alpha and
     * indexed rows.
     */
    public static abstract class ScanlineBufferFactory extends ResourceBase {

        public abstract byte[] create(PixelRegion arg1);
    }
}
