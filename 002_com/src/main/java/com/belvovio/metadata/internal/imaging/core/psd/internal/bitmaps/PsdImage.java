/*
 * Wraps one RasterImage and adds resolution handling, saving and pixel extraction on top of it.
 * The raster is created blank, decoded from encoded bytes, or copied from a texture brush, and
 * every constructor installs it through setRaster. The defaultResolution flag makes the resolution
 * getters report 96 dpi without touching the raster, and each save path first calls
 * normalizeResolution to write that value into a fresh copy of the raster. getImageData locks the
 * whole raster and unpacks it either into tightly packed R,G,B bytes with optional alpha, or into
 * packed palette indices.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bitmaps;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.ImageDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.PixelOption;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.PixelOptionKey;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.RasterRegion;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.SaveContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.formats.ContextFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.formats.ImageInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.formats.ImageSerializer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.Watch;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.ArrayCopy;
import com.belvovio.metadata.internal.imaging.core.psd.internal.model.Brush;
import com.belvovio.metadata.internal.imaging.core.psd.internal.model.ImageData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.model.ShapeData;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.Pointer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.render2.Color;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.TextureBrush;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.EmptyArrays;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream;

public class PsdImage implements Disposable {
    /**
     * Stops dispose from releasing twice; releaseRaster can still be called directly, and because
     * it nulls the field, later calls do nothing.
     */
    private boolean disposed = false;
    private RasterImage raster;
    /**
     * When true, both resolution getters return 96 whatever the raster holds; only the byte[] and
     * ShapeData constructors set it, and normalizeResolution clears it once the value is written
     * into the raster.
     */
    private boolean defaultResolution;

    public PsdImage(int width, int height) {
        // Chains to the four-argument constructor, which then adds pixel format 2498570.
        this(width, height, 96.0f, 96.0f);
    }

    public PsdImage(int width, int height, float horizontalResolution, float verticalResolution) {
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    public PsdImage(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        // Indexed formats are not created directly
        if (colorSpaceOf(pixelFormat) == 1) {
            pixelFormat = 2498570;
        }
        RasterImage rasterImage = new RasterImage(width, height, pixelFormat);
        rasterImage.setResolution(horizontalResolution, verticalResolution);
        setRaster(rasterImage);
    }

    public PsdImage(byte[] data) {
        ByteStream byteStream = new ByteStream(data);
        // If open returns something that is not a RasterImage, the cast throws ClassCastException,
        // which the catch below also routes to the fallback loader.
        try {
            RasterImage rasterImage = (RasterImage) ImageBase.open(byteStream);
            // A decoded raster of format 8207 is copied into a new RasterImage and the decoded one
            // disposed; any other raster is kept as it is.
            if (rasterImage.getPixelFormat() == 8207) {
                setRaster(new RasterImage(rasterImage));
                rasterImage.dispose();
            } else {
                setRaster(rasterImage);
            }
        } catch (Exception e) {
            setRaster((RasterImage) Watch.loadFallback(byteStream));
        } finally {
            // The stream is disposed on both the normal and the fallback path, after the raster
            // has been read from it.
            byteStream.dispose();
        }
        this.defaultResolution = ImageInfo.of(data).usesDefaultResolution();
    }

    public PsdImage(ShapeData shapeData) {
        // Only shape data of type 2 is accepted; any other type throws InvalidValueException
        // before a brush is built.
        if (shapeData.getType() != 2) {
            throw new InvalidValueException("Texture brush is expected.");
        }
        TextureBrush textureBrush = (TextureBrush) BrushFactory.createBrush(shapeData);
        try {
            // The raster is a copy of the brush image, so it stays valid after the brush is
            // disposed in the finally block.
            setRaster((RasterImage) textureBrush.getImageCopy());
            this.defaultResolution = ImageInfo.of(shapeData.getData()).usesDefaultResolution() || ImageInfo.hasNoResolution(shapeData.getData());
        } finally {
            textureBrush.dispose();
        }
    }

    private void setRaster(RasterImage rasterImage) {
        // All constructors go through here, so encodingId matches the color space of the first
        // raster installed.
        this.raster = rasterImage;
        this.encodingId = encodingIdOf(this.raster.getColorSpace());
    }

    @Override
    public void dispose() {
        if (!this.disposed) {
            releaseRaster();
            this.disposed = true;
        }
    }

    public void releaseRaster() {
        // After this, getters that dereference raster throw NullPointerException until no further
        // use is made of the object.
        if (this.raster != null) {
            this.raster.dispose();
            this.raster = null;
        }
    }

    public int getWidth() {
        return this.raster.getWidth();
    }

    public int getHeight() {
        return this.raster.getHeight();
    }

    public float getHorizontalResolution() {
        return this.defaultResolution ? 96.0f : this.raster.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return this.defaultResolution ? 96.0f : this.raster.getVerticalResolution();
    }

    private int encodingId;

    public int getEncodingId() {
        return this.encodingId;
    }

    public int getColorSpace() {
        // Normalizing first means unlisted formats become 2498570 instead of throwing, and because
        // every normalized format maps to 0 or 1, this never returns 2; for example 1052676
        // normalizes to 137224 and reports 0.
        return colorSpaceOf(normalizePixelFormat(this.raster.getPixelFormat()));
    }

    public RasterImage getRaster() {
        return this.raster;
    }

    public void setPixel(int x, int y, Brush color) {
        this.raster.setPixel(x, y, color.getIntValue());
    }

    public void drawInto(IntRect sourceRect, PsdImage target, IntRect targetRect) {
        // The renderer draws onto the target's raster and is disposed even if drawing throws; this
        // image is only read.
        Renderer renderer = Renderer.fromImage(target.raster);
        try {
            renderer.setCompositingMode(7);
            renderer.drawImage(this.raster, targetRect, sourceRect, 2);
        } finally {
            renderer.dispose();
        }
    }

    /**
     * Example: rect (10, 20, 30, 40) gives a 30 x 40 image whose pixel (0, 0) comes from (10, 20)
     * here. The copy takes the reported resolution, so a default-resolution source gives a crop
     * stored at 96 dpi with its flag off.
     */
    public PsdImage crop(IntRect rect) {
        PsdImage psdImage = new PsdImage(rect.getWidth(), rect.getHeight(), getHorizontalResolution(), getVerticalResolution(), this.raster.getPixelFormat());
        drawInto(rect, psdImage, psdImage.getBounds());
        return psdImage;
    }

    public IntRect getBounds() {
        return new IntRect(0, 0, this.raster.getWidth(), this.raster.getHeight());
    }

    public void save(Stream stream, int format) {
        // Code 4 saves JPEG at quality 80, 5 BMP, 6 PNG and 8 TIFF with compression 5; any other
        // code throws ImageFormatException.
        switch (format) {
            case 4:
                saveAsJpeg(stream, 80);
                return;
            case 5:
                saveAsBmp(stream);
                return;
            case 6:
                saveAsPng(stream);
                return;
            case 8:
                saveAsTiff(stream, 5);
                return;
            default:
                throw new ImageFormatException("Cannot save in this image format.");
        }
    }

    public void saveAsJpeg(Stream stream, int quality) {
        normalizeResolution();
        // A raster of format 8207 is redrawn as 137224 before encoding, and the converted raster
        // replaces the current one for good.
        if (this.raster.getPixelFormat() == 8207) {
            convertToArgb();
        }
        saveJpeg(this.raster, stream, quality);
    }

    public void saveAsBmp(Stream stream) {
        normalizeResolution();
        saveBmp(this.raster, stream);
    }

    public void saveAsPng(Stream stream) {
        normalizeResolution();
        savePng(this.raster, stream);
    }

    public void saveAsTiff(Stream stream, int compression) {
        normalizeResolution();
        // The whole TIFF write happens inside initialize; the renderer is disposed in the finally
        // block even when writing throws.
        PageRenderer pageRenderer = new PageRenderer();
        try {
            pageRenderer.initialize(this.raster, stream, compression, false);
        } finally {
            pageRenderer.dispose();
        }
    }

    private static void saveJpeg(ImageBase imageBase, Stream stream, int quality) {
        SaveContext context = ContextFactory.create(ImageDefaults.getKind4());
        PixelOptions pixelOptions = new PixelOptions();
        // Quality is passed as the first pixel option.
        pixelOptions.getOptions()[0] = new PixelOption(PixelOptionKey.QUALITY, quality);
        try {
            imageBase.save(stream, context, pixelOptions);
        } catch (RuntimeException e) {
            // Retry with a plain raster copy
            stream.setPosition(0L);
            RasterImage rasterImage = new RasterImage(imageBase);
            try {
                rasterImage.save(stream, context, pixelOptions);
            } finally {
                rasterImage.dispose();
            }
        }
    }

    private static void saveBmp(ImageBase imageBase, Stream stream) {
        imageBase.save(stream, ContextFactory.create(ImageDefaults.getKind5()), null);
    }

    private static void savePng(ImageBase imageBase, Stream stream) {
        imageBase.save(stream, ContextFactory.create(ImageDefaults.getKind6()), null);
    }

    private void normalizeResolution() {
        // Does nothing once the flag is false, so only the first save pays for the copy; the old
        // raster is disposed and the copy, stamped at 96 x 96, takes its place.
        if (this.defaultResolution) {
            RasterImage copy = copyRaster(this.raster);
            copy.setResolution(96.0f, 96.0f);
            this.raster.dispose();
            this.raster = copy;
            this.defaultResolution = false;
        }
    }

    public static byte[] passThrough(byte[] data) {
        // Returns the same array reference, not a copy.
        return data;
    }

    public Brush[] getBrushes() {
        // One Brush per palette entry, in palette order.
        Color[] entries = this.raster.getPalette().getEntries();
        Brush[] brushes = new Brush[entries.length];
        for (int i = 0; i < entries.length; i++) {
            brushes[i] = Brush.fromColor(entries[i]);
        }
        return brushes;
    }

    public ImageData getImageData(boolean serialized, boolean alphaToGray) {
        if (serialized) {
            // The serialized path skips locking and returns the serializer's bytes with no alpha
            // array.
            return new ImageData(new ImageSerializer().serialize(this.raster), null, false, 2, 1);
        }
        int pixelFormat = normalizePixelFormat(this.raster.getPixelFormat());
        // The whole raster is locked with mode 1 in the normalized format, and the finally block
        // unlocks it whether extraction returns or throws.
        RasterRegion lockRegion = this.raster.lockRegion(new IntRect(0, 0, this.raster.getWidth(), this.raster.getHeight()), 1, pixelFormat);
        try {
            switch (colorSpaceOf(pixelFormat)) {
                case 0:
                    return readRgbData(lockRegion, alphaToGray);
                case 1:
                    // Bit 0 of the palette flags decides whether the indexed result gets an alpha
                    // array.
                    return readIndexedData(lockRegion, (this.raster.getPalette().getFlags() & 1) == 1);
                case 2:
                    throw new ImageFormatException("Have not seen any gray scale images yet.");
                default:
                    throw new ImageFormatException("Unknown color space.");
            }
        } finally {
            this.raster.unlockRegion(lockRegion);
        }
    }

    private static int normalizePixelFormat(int pixelFormat) {
        // Example: 1052676 becomes 137224, 198659 is returned as it is, and a format outside both
        // groups, such as 8207, becomes 2498570.
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 1052676:
            case 1060876:
                return 137224;
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 925707:
            case 2498570:
                return pixelFormat;
            default:
                return 2498570;
        }
    }

    // 0 = direct color, 1 = indexed, 2 = gray scale
    private static int colorSpaceOf(int pixelFormat) {
        // Unlisted formats such as 8207 throw ImageFormatException, which is why getColorSpace and
        // getImageData normalize before calling this.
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
                throw new ImageFormatException("Unknown pixel format.");
        }
    }

    private static ImageData readRgbData(RasterRegion rasterRegion, boolean alphaToGray) {
        switch (rasterRegion.getFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:
                // Rows are walked forward from scan0 by stride, so a negative stride is rejected
                // up front.
                if (rasterRegion.getStride() < 0) {
                    throw new ImageFormatException("A bitmap has a negative stride and this is not yet supported.");
                }
                // Output holds 3 bytes per pixel with no row padding; for example, 4 x 2 pixels
                // gives 24 bytes.
                byte[] rgb = new byte[rasterRegion.getWidth() * rasterRegion.getHeight() * 3];
                // Formats 137224 and 139273 leave bit 0x40000 clear and are read as 3 bytes per
                // pixel, except that 139273 skips a fourth byte; 925707 and 2498570 set it and
                // carry an alpha byte after B, G, R.
                boolean hasAlpha = (rasterRegion.getFormat() & 0x40000) != 0;
                byte[] alpha = new byte[hasAlpha ? rasterRegion.getWidth() * rasterRegion.getHeight() : 0];
                boolean transparent = false;
                boolean hasColor = false;
                int rgbIndex = 0;
                int alphaIndex = 0;
                // Each row is copied whole into this buffer and offset restarts at 0, so any
                // padding at a row's end is never read.
                byte[] row = new byte[rasterRegion.getStride()];
                long address = rasterRegion.getScan0().getAddress();
                boolean skipFourthByte = rasterRegion.getFormat() == 139273;
                for (int y = 0; y < rasterRegion.getHeight(); y++) {
                    ArrayCopy.copyToArray(new Pointer(address), row, 0, row.length);
                    int offset = 0;
                    for (int x = 0; x < rasterRegion.getWidth(); x++) {
                        // Source pixels are stored as B, G, R
                        byte blue = row[offset++];
                        byte green = row[offset++];
                        byte red = row[offset++];
                        // The channels are written back in R, G, B order, so source bytes 10, 20,
                        // 30 land as 30, 20, 10.
                        rgb[rgbIndex + 2] = blue;
                        rgb[rgbIndex + 1] = green;
                        rgb[rgbIndex] = red;
                        rgbIndex += 3;
                        // hasColor becomes true as soon as any channel of any pixel is nonzero.
                        if ((blue & 255) > 0 || (green & 255) > 0 || (red & 255) > 0) {
                            hasColor = true;
                        }
                        if (hasAlpha) {
                            byte value = row[offset++];
                            // A single alpha byte below 255 marks the whole image as transparent.
                            if ((value & 255) < 255) {
                                transparent = true;
                            }
                            alpha[alphaIndex++] = value;
                        } else if (skipFourthByte) {
                            offset++;
                        }
                    }
                    address += rasterRegion.getStride();
                }
                // A fully black image with transparency is turned into a gray image from its inverted alpha
                if (alphaToGray && transparent && !hasColor) {
                    // transparent can only be true when alpha was read, so alpha has one byte per
                    // pixel here; alpha 0 gives gray 255, alpha 255 gives 0, and alpha 64 gives
                    // 191.
                    for (int i = 0; i < alpha.length; i++) {
                        byte gray = (byte) ((alpha[i] & 255) ^ 255);
                        rgb[i * 3] = gray;
                        rgb[(i * 3) + 1] = gray;
                        rgb[(i * 3) + 2] = gray;
                    }
                    // The alpha is consumed into gray, so the result reports no alpha and no
                    // transparency.
                    alpha = EmptyArrays.EMPTY_BYTES;
                    transparent = false;
                }
                return new ImageData(rgb, alpha, transparent, 0, 8);
            default:
                throw new ImageFormatException("Cannot parse this pixel format.");
        }
    }

    private static ImageData readIndexedData(RasterRegion rasterRegion, boolean withAlpha) {
        // Bits per pixel come from the format: 196865 gives 1, 197634 gives 4 and 198659 gives 8;
        // anything else throws.
        int format = rasterRegion.getFormat();
        int bitsPerPixel = 1;
        switch (format) {
            case 196865:
                bitsPerPixel = 1;
                break;
            case 197634:
                bitsPerPixel = 4;
                break;
            case 198659:
                bitsPerPixel = 8;
                break;
            default:
                throw new ImageFormatException("Cannot parse this pixel format.");
        }
        if (rasterRegion.getStride() < 0) {
            throw new ImageFormatException("A bitmap has a negative stride and this is not yet supported.");
        }
        // Rows are packed to whole bytes: width 10 at 4 bits gives ceil(5.0) = 5 bytes, and at 1
        // bit gives ceil(1.25) = 2 bytes.
        int rowLength = TypeUtils.toInt(MathUtil.ceiling((double) rasterRegion.getWidth() * bitsPerPixel / 8.0d));
        byte[] indices = new byte[rowLength * rasterRegion.getHeight()];
        byte[] alpha = new byte[withAlpha ? rasterRegion.getWidth() * rasterRegion.getHeight() : 0];
        int offset = 0;
        long address = rasterRegion.getScan0().getAddress();
        for (int y = 0; y < rasterRegion.getHeight(); y++) {
            // Only rowLength bytes of each row are copied, so stride padding is dropped and the
            // rows sit back to back in indices.
            ArrayCopy.copyToArray(new Pointer(address), indices, offset, rowLength);
            offset += rowLength;
            address += rasterRegion.getStride();
        }
        return new ImageData(indices, alpha, false, 1, bitsPerPixel);
    }

    private void convertToArgb() {
        // The new image uses the reported resolution, so a default-resolution flag is baked in as
        // 96 dpi.
        PsdImage psdImage = new PsdImage(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 137224);
        IntRect bounds = getBounds();
        drawInto(bounds, psdImage, bounds);
        this.raster.dispose();
        this.raster = psdImage.raster;
        // Nulling the temporary image's field hands the raster over to this object, so the
        // temporary cannot dispose it.
        psdImage.raster = null;
    }

    private static int encodingIdOf(ImageDefaults imageDefaults) {
        // Checks are tried in order and the first equal kind wins; codes 4, 5 and 6 are the ones
        // save maps to JPEG, BMP and PNG, and 0 means no kind matched.
        if (imageDefaults.equals(ImageDefaults.getKind4())) {
            return 4;
        }
        if (imageDefaults.equals(ImageDefaults.getKind5())) {
            return 5;
        }
        if (imageDefaults.equals(ImageDefaults.getKind1())) {
            return 1;
        }
        if (imageDefaults.equals(ImageDefaults.getKind2())) {
            return 2;
        }
        if (imageDefaults.equals(ImageDefaults.getKind6())) {
            return 6;
        }
        if (imageDefaults.equals(ImageDefaults.getKind7())) {
            return 7;
        }
        return imageDefaults.equals(ImageDefaults.getKind8()) ? 8 : 0;
    }

    public void fillTransparent(Brush brush) {
        // Runs only when the pixel format has the indexed flag and a full unserialized extraction
        // reports isEncoded; otherwise nothing is locked or changed.
        if (!ImageBase.hasIndexedFlag(this.raster.getPixelFormat()) || !getImageData(false, false).isEncoded()) {
            return;
        }
        byte red = (byte) brush.getRed();
        byte green = (byte) brush.getGreen();
        byte blue = (byte) brush.getBlue();
        RasterRegion rasterRegion = null;
        try {
            // Locked with mode 3 in the normalized format; the loop below assumes 4 bytes per
            // pixel in B, G, R, A order.
            rasterRegion = this.raster.lockRegion(new IntRect(0, 0, this.raster.getWidth(), this.raster.getHeight()), 3, normalizePixelFormat(this.raster.getPixelFormat()));
            if (colorSpaceOf(this.raster.getPixelFormat()) == 0) {
                byte[] row = new byte[rasterRegion.getStride()];
                long address = rasterRegion.getScan0().getAddress();
                int height = rasterRegion.getHeight();
                int width = rasterRegion.getWidth();
                for (int y = 0; y < height; y++) {
                    ArrayCopy.copyToArray(new Pointer(address), row, 0, row.length);
                    int offset = 0;
                    for (int x = 0; x < width; x++) {
                        byte pixelBlue = row[offset++];
                        byte pixelGreen = row[offset++];
                        byte pixelRed = row[offset++];
                        // Only fully transparent pixels take the brush color
                        if ((row[offset++] & 255) == 0) {
                            if ((pixelRed & 255) != (red & 255)) {
                                // After reading alpha, offset sits past the pixel, so offset - 2,
                                // - 3 and - 4 are red, green and blue; for the pixel at byte 0
                                // that is bytes 2, 1 and 0.
                                row[offset - 2] = red;
                            }
                            if ((pixelGreen & 255) != (green & 255)) {
                                row[offset - 3] = green;
                            }
                            if ((pixelBlue & 255) != (blue & 255)) {
                                row[offset - 4] = blue;
                            }
                        }
                    }
                    // Each row is written back in full, including bytes that were not changed.
                    ArrayCopy.copyFromArray(row, 0, new Pointer(address), row.length);
                    address += rasterRegion.getStride();
                }
            }
        } finally {
            if (rasterRegion != null) {
                this.raster.unlockRegion(rasterRegion);
            }
        }
    }

    private static RasterImage copyRaster(RasterImage rasterImage) {
        // Raster that is not direct color is copied with the RasterImage copy constructor; direct
        // color is copied row by row below.
        if (colorSpaceOf(rasterImage.getPixelFormat()) != 0) {
            return new RasterImage(rasterImage);
        }
        RasterImage copy = new RasterImage(rasterImage.getWidth(), rasterImage.getHeight(), rasterImage.getPixelFormat());
        RasterRegion sourceRegion = null;
        RasterRegion targetRegion = null;
        try {
            sourceRegion = rasterImage.lockRegion(new IntRect(0, 0, rasterImage.getWidth(), rasterImage.getHeight()), 1, rasterImage.getPixelFormat());
            // The source is locked with mode 1 and the target with mode 2; both share size and
            // format, so the source stride is used for both.
            targetRegion = copy.lockRegion(new IntRect(0, 0, copy.getWidth(), copy.getHeight()), 2, copy.getPixelFormat());
            byte[] row = new byte[sourceRegion.getStride()];
            long address = sourceRegion.getScan0().getAddress();
            long address2 = targetRegion.getScan0().getAddress();
            int stride = sourceRegion.getStride();
            int height = sourceRegion.getHeight();
            for (int y = 0; y < height; y++) {
                ArrayCopy.copyToArray(new Pointer(address), row, 0, stride);
                ArrayCopy.copyFromArray(row, 0, new Pointer(address2), stride);
                address += stride;
                address2 += stride;
            }
        } finally {
            // Only regions that were actually locked are unlocked, so a failure in the first lock
            // leaves the target untouched.
            if (sourceRegion != null) {
                rasterImage.unlockRegion(sourceRegion);
            }
            if (targetRegion != null) {
                copy.unlockRegion(targetRegion);
            }
        }
        return copy;
    }
}
