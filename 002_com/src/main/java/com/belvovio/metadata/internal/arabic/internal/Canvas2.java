/*
 * Wraps one BufferedImage, with its size, resolution and source format kept by RenderSource, and
 * offers creation, decoding, pixel access, conversion and encoding on it. Constructors allocate a
 * blank image, adopt an existing one, or decode bytes or a stream. When decoding, the format is
 * detected, readCanvas picks a codec chain for that format, and storeImage hands the result to
 * setImage, padding it out to the recorded size when the decoded raster is smaller. Most editing
 * methods build a new BufferedImage and swap it in through setImage, so images obtained earlier
 * from getImage or getBufferedImage may no longer be the held one. save and saveRaw call
 * ensureDecoded before writing, and the JPEG, TIFF and GIF writers replace the held image with the
 * writer's result image.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public final class Canvas2 extends RenderSource {
    /**
     * Alpha flag taken from the decoder's read options; decoding constructors copy it from the
     * temporary canvas, cropRegion carries it over, and saveJpeg passes it to the writer.
     */
    private boolean alphaFlag;
    /**
     * Chunk names whose index in this table selects the branch in isPngAlpha: index 0 for IHDR, 1
     * for IEND, 2 for tRNS.
     */
    private static final NameTable pngChunkTypes = new NameTable("IHDR", "IEND", "tRNS");

    /**
     * Used only by readCanvas, which records size information through padTo and then stores the
     * image through setImage.
     */
    private Canvas2() {
    }

    /**
     * Blank image at 96 dpi on both axes; the image type ends up as TYPE_INT_ARGB through the
     * private constructor.
     */
    public Canvas2(int width, int height) {
        this(width, height, 96.0F, 96.0F);
    }

    /**
     * Passes image type 2 (TYPE_INT_ARGB) straight to the private constructor, so no bitmap-type
     * mapping happens on this path.
     */
    public Canvas2(int width, int height, float dpiX, float dpiY) {
        this(width, height, dpiX, dpiY, 2, (byte) 0);
    }

    /**
     * The bitmap type is mapped to a BufferedImage type constant by GeometryUtils.toImageType
     * before allocation.
     */
    public Canvas2(int width, int height, float dpiX, float dpiY, int bitmapType) {
        this(width, height, dpiX, dpiY, GeometryUtils.toImageType(bitmapType), (byte) 0);
    }

    // The trailing byte only tells this constructor apart from the public one taking a bitmap type.
    private Canvas2(int width, int height, float dpiX, float dpiY, int imageType, byte unused) {
        // An indexed result from classifyType (types 12 and 13) is replaced by TYPE_INT_ARGB;
        // classifyType throws for any type outside 0 to 13, so such types fail here before
        // allocation.
        if (classifyType(imageType) == 1) {
            imageType = 2;
        }

        // Type 0 is TYPE_CUSTOM, which the BufferedImage(int, int, int) constructor does not
        // accept, so it is also mapped to TYPE_INT_ARGB.
        if (imageType == 0) {
            imageType = 2;
        }

        BufferedImage image;
        // Any allocation failure, including an OutOfMemoryError or an invalid size such as zero
        // width, is rethrown as RangeEntry carrying only the message text.
        try {
            image = new BufferedImage(width, height, imageType);
        } catch (Throwable e) {
            throw new RangeEntry(e.toString());
        }
        // Format code 7 is what every constructor that builds or adopts an in-memory image stores;
        // decoding constructors store the detected format instead.
        this.storeImage(image, 7, ImageInfo.create(width, height, dpiX, dpiY));
    }

    /**
     * Pixel bytes are written with RasterRegion.setPixels according to the original bitmap type;
     * the resolution is fixed at 96 dpi and any failure, from type mapping through storage,
     * becomes a RangeEntry.
     */
    public Canvas2(int width, int height, int bitmapType, byte pixels[], Color2 palette[]) {
        try {
            int imageType = GeometryUtils.toImageType(bitmapType);
            BufferedImage image = new BufferedImage(width, height, imageType);
            RasterRegion.setPixels(image, pixels, bitmapType);
            this.storeImage(image, 7, ImageInfo.create(width, height, 96.0D, 96.0D));
        } catch (Throwable e) {
            throw new RangeEntry(e.toString());
        }
    }

    public Canvas2(byte data[]) throws Exception {
        this(data, null);
    }

    private Canvas2(byte data[], ImageInfo imageInfo) throws Exception {
        this(data, imageInfo, null);
    }

    /**
     * Wraps the byte array in a MemoryOutput stream and continues through the stream-decoding
     * constructor with the flag set to true.
     */
    public Canvas2(byte[] data, ImageInfo info, FontLoader errorHandler) throws Exception {
        this(new MemoryOutput(data), info, true, errorHandler);
    }

    public Canvas2(DataStream dataStream) throws Exception {
        this(dataStream, true, null);
    }

    public Canvas2(DataStream stream, boolean flag, FontLoader errorHandler) throws Exception {
        this(stream, null, true, errorHandler);
    }

    private Canvas2(DataStream stream, ImageInfo info, boolean flag, FontLoader errorHandler) throws Exception {
        // The stream is made seekable first because format detection, the TIFF probe and
        // readCanvas all reposition it.
        stream = GeometryUtils.toSeekable(stream);
        int format;
        // Format 0 means the first detection pass did not recognise the data; PNG and TIFF
        // signatures are then checked separately.
        if ((format = ImageUtils.detectFormat(stream)) == 0) {
            if (ImageUtils.isPng(stream)) {
                // For PNG the stream length is read into memory, the format is detected again from
                // those bytes, and decoding continues from the in-memory copy.
                ByteReader reader = new ByteReader(stream);
                byte[] data = ImageUtils.readBytes(reader, (int) stream.getLength());
                format = ImageUtils.detectFormatOf(data);
                stream = new MemoryOutput(data);
            } else if (ImageUtils.isTiffStream(stream)) {
                // Rewinds so the later read starts at the TIFF header; format 11 routes readCanvas
                // to GeometryUtils.readImage.
                stream.seek(0L);
                format = 11;
            }
        }

        // Formats still unrecognised, or detected but not accepted by isValidFormat, are rejected
        // before any decoding.
        if (!ImageUtils.isValidFormat(format)) {
            throw new RangeEntry("Parameter is not valid. FileFormat =" + format);
        } else {
            // A temporary canvas does the decoding; its image, info and alpha flag are moved onto
            // this instance, with storeImage padding the raster when it is smaller than the info.
            Canvas2 decoded = readCanvas(stream, format, info, errorHandler, flag);
            this.storeImage(decoded.getImage(), format, decoded.getImageInfo());
            this.ensureDecodedFor(decoded.getImageInfo(), format);
            this.alphaFlag = decoded.alphaFlag;
        }
    }

    /**
     * Builds the image from a texture brush: kind 2 is required, the brush's encoded bytes are
     * decoded, optionally cropped, then passed through two transforms.
     */
    public Canvas2(IntPair brush) throws Exception {
        if (brush.getKind() != 2) {
            throw new IllegalArgumentException("Texture brush is expected.");
        } else {
            byte[] data = brush.getBytes();
            int format;
            if (!ImageUtils.isValidFormat(format = ImageUtils.detectFormatOf(data))) {
                throw new RangeEntry("Parameter is not valid. FileFormat=" + format);
            } else {
                Canvas2 decoded = readCanvas(new MemoryOutput(data), format, null, null, true);
                BufferedImage image = decoded.getImage();
                ImageInfo info = decoded.getImageInfo();
                CountResultBuilder region;
                // A non-empty region crops the decoded image into a new TYPE_INT_ARGB image whose
                // origin is 0,0, and the info is rebuilt for the crop size while keeping the
                // decoded resolution.
                if (!CountResultBuilder.areEqual(region = brush.getMode(), CountResultBuilder.EMPTY)) {
                    Margins sourceRect = region.toMargins();
                    Margins targetRect = new Margins(0, 0, sourceRect.getWidth(), sourceRect.getHeight());
                    BufferedImage cropped = new BufferedImage(targetRect.getWidth(), targetRect.getHeight(), 2);
                    RasterRegion.drawRegion(image, sourceRect, cropped, targetRect);
                    image = cropped;
                    info = ImageInfo.fromBounds(0, 0, targetRect.getWidth(), targetRect.getHeight(), decoded.getImageInfo().getDpiX(), decoded.getImageInfo().getDpiY());
                }

                // The brush transform is applied first and the target transform second; the info
                // keeps the untransformed size, so storeImage pads the result if the transforms
                // leave it smaller.
                BufferedImage transformed = GeometryUtils.transform(brush.getTransform(), image);
                this.storeImage(GeometryUtils.transform(brush.getTarget(), transformed), format, info);
                this.ensureDecodedFor(info, format);
                this.alphaFlag = decoded.alphaFlag;
            }
        }
    }

    /**
     * Adopts the image at 96 dpi with format code 7; the info is built from the image's own size,
     * so no padding occurs.
     */
    public Canvas2(BufferedImage image) {
        this.storeImage(image, 7, ImageInfo.create(image.getWidth(), image.getHeight(), 96.0D, 96.0D));
    }

    // sizeBits holds the width in the low 32 bits and the height in the high 32 bits.
    public Canvas2(BufferedImage image, long sizeBits) {
        // Example: sizeBits of (200L << 32) | 100 gives width 100 and height 200; the image is
        // fitted to that size with the fallback mode on, and any failure becomes a RangeEntry.
        try {
            int width = (int) sizeBits;
            int height = (int) (sizeBits >>> 32);
            image = RasterRegion.fitInto(image, width, height, true);
            this.storeImage(image, 7, ImageInfo.create(width, height, 96.0D, 96.0D));
        } catch (Exception e) {
            throw new RangeEntry(e);
        }
    }

    /**
     * Used by the crop and extract helpers so the new canvas keeps the source resolution instead
     * of the 96 dpi default.
     */
    private Canvas2(BufferedImage image, float dpiX, float dpiY) {
        this.storeImage(image, 7, ImageInfo.create(image.getWidth(), image.getHeight(), dpiX, dpiY));
    }

    /**
     * Delegates to convertToBinary, which swaps in a TYPE_BYTE_BINARY conversion of the held
     * image.
     */
    public final void reduceToBinary() {
        this.convertToBinary();
    }

    /**
     * Returns the BufferedImage type constant of the held image, which is a different code space
     * from the bitmap type accepted by the five-argument constructor.
     */
    public final int getBitmapType() {
        return this.getImage().getType();
    }

    /**
     * Pads only when either dimension is below the info's size, so after this call the stored
     * raster is at least as large as the info on both axes; a larger image is stored unchanged.
     */
    private void storeImage(BufferedImage image, int format, ImageInfo info) {
        if (image.getWidth() < info.getWidth() || image.getHeight() < info.getHeight()) {
            image = padImage(image, info);
        }

        this.setImage(image, format, info);
    }

    /**
     * Places the old image inside a new one of the info's size, roughly centred. Example: growing
     * 7 x 7 to 10 x 10 gives offsetX 3/2 = 1, lowered to 0 by the decrement, and offsetY 1, so the
     * old image sits at 0,1 rather than 1,1.
     */
    private static BufferedImage padImage(BufferedImage image, ImageInfo imageInfo) {
        BufferedImage newImage;
        int newWidth = imageInfo.getWidth();
        int newHeight = imageInfo.getHeight();
        int oldWidth = image.getWidth();
        int oldHeight = image.getHeight();
        int offsetX = (newWidth - oldWidth) / 2;
        int offsetY = (newHeight - oldHeight) / 2;
        // Only a positive horizontal offset is shifted one pixel left; the vertical offset is
        // never adjusted.
        if (offsetX > 0) {
            --offsetX;
        }

        // Indexed types (12 binary, 13 byte-indexed) are copied index by index so the palette
        // survives; every other type is redrawn onto TYPE_INT_ARGB.
        if (image.getType() == 12 || image.getType() == 13) {
            byte[] pixelData = (byte[]) image.getRaster().getDataElements(0, 0, oldWidth, oldHeight, null);
            IndexColorModel cm = (IndexColorModel) image.getColorModel();
            // When the palette already defines a transparent index, the old indices are copied
            // unchanged and the padding keeps index 0, the value a new byte array starts with.
            if (cm.hasAlpha() && cm.getTransparentPixel() != -1) {
                WritableRaster raster = cm.createCompatibleWritableRaster(newWidth, newHeight);
                byte[] newData = new byte[newWidth * newHeight];

                for (int y = 0; y < oldHeight; y++) {
                    int oldIndex = y * oldWidth;
                    int newIndex = (y + offsetY) * newWidth;

                    for (int x = 0; x < oldWidth; x++) {
                        newData[newIndex + (x + offsetX)] = pixelData[oldIndex + x];
                    }
                }

                raster.setDataElements(0, 0, newWidth, newHeight, newData);
                newImage = new BufferedImage(cm, raster, false, null);
            } else {
                // Prepend a transparent palette entry and shift every index by one.
                int[] oldPalette = new int[cm.getMapSize()];
                cm.getRGBs(oldPalette);
                int[] newPalette = new int[oldPalette.length + 1];
                newPalette[0] = 0;
                System.arraycopy(oldPalette, 0, newPalette, 1, oldPalette.length);
                // Eight-bit model with alpha whose transparent index is 0, so the zero-filled
                // padding is transparent; transfer type 0 is DataBuffer.TYPE_BYTE.
                IndexColorModel newCm = new IndexColorModel(8, newPalette.length, newPalette, 0, true, 0, 0);
                WritableRaster raster = newCm.createCompatibleWritableRaster(newWidth, newHeight);
                byte[] newData = new byte[newWidth * newHeight];

                for (int y = 0; y < oldHeight; y++) {
                    int oldIndex = y * oldWidth;
                    int newIndex = (y + offsetY) * newWidth;

                    for (int x = 0; x < oldWidth; x++) {
                        // Adding one keeps each old pixel pointing at its original colour, which
                        // now sits one slot further along in the new palette.
                        newData[newIndex + (x + offsetX)] = (byte) (pixelData[oldIndex + x] + 1);
                    }
                }

                raster.setDataElements(0, 0, newWidth, newHeight, newData);
                newImage = new BufferedImage(newCm, raster, false, null);
            }
        } else {
            // The padding stays fully transparent because a new TYPE_INT_ARGB image starts with
            // all pixels zero and SrcOver draws only the old image on top.
            newImage = new BufferedImage(newWidth, newHeight, 2);
            Graphics2D g = newImage.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g.setComposite(AlphaComposite.SrcOver);
            g.drawImage(image, offsetX, offsetY, null);
            g.dispose();
        }

        return newImage;
    }

    /**
     * Reads alpha support from the colour model, so an ARGB image whose pixels are all opaque
     * still reports true.
     */
    public final boolean hasAlphaChannel() {
        return this.getImage().getColorModel().hasAlpha();
    }

    /**
     * Format codes 2 and 3 report alpha without reading the data, code 6 scans PNG chunks without
     * decoding, and any other code is fully decoded to inspect its colour model.
     */
    public static boolean detectAlpha(byte data[]) throws Exception {
        boolean result;
        switch (ImageUtils.detectFormatOf(data)) {
            case 2:
            case 3:
                result = true;
                break;

            case 6:
                result = isPngAlpha(new MemoryOutput(data));
                break;

            default:
                result = decodeImage(new MemoryOutput(data)).getColorModel().hasAlpha();
        }

        return result;
    }

    /**
     * Returns 0 for direct colour, 1 for indexed and 2 for gray, as defined by classifyType, and
     * throws for an unknown image type.
     */
    public final int getColorKind() {
        return classifyType(this.getImage().getType());
    }

    public final BufferedImage getBufferedImage() {
        return this.getImage();
    }

    /**
     * Writes through BufferedImage.setRGB, so the value is converted to the image's colour model
     * and may lose alpha or precision on non-ARGB types.
     */
    public final void setRgb(int x, int y, int argb) {
        this.getImage().setRGB(x, y, argb);
    }

    public final void setColor(int x, int y, Color2 color) {
        this.getImage().setRGB(x, y, color.toArgb());
    }

    public final int getRgb(int x, int y) {
        return this.getImage().getRGB(x, y);
    }

    /**
     * A null or EMPTY colour falls back to white before the image is composited onto it.
     */
    public final void flattenOnColor(Color2 color) {
        if (color == null || Color2.areEqual(color, Color2.EMPTY)) {
            color = Color2.WHITE;
        }

        this.flattenOnto(color);
    }

    /**
     * Copies a region with no background colour; the work is done by RasterRegion on the two
     * underlying images.
     */
    public final void drawRegion(Margins margins1, Canvas2 canvas, Margins margins2) {
        this.drawRegionWithColor(margins1, canvas, margins2, null);
    }

    private void drawRegionWithColor(Margins sourceMargins, Canvas2 destinationCanvas, Margins destinationMargins, Color2 backgroundColor) {
        RasterRegion.drawRegionWithBackground(this.getImage(), sourceMargins, destinationCanvas.getImage(), destinationMargins, backgroundColor);
    }

    /**
     * Draws a source rectangle into the destination canvas, optionally mirrored; mirroring uses a
     * negative scale, so destination coordinates are negated before drawing.
     */
    public final void drawTransformed(CountResultBuilder srcRect, Canvas2 dst, CountResultBuilder destRect, boolean flipX, boolean flipY) {
        Graphics2D graphics = dst.getImage().createGraphics();

        try {
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            int scaleX = flipX ? -1 : 1;
            int scaleY = flipY ? -1 : 1;
            AffineTransform transform = new AffineTransform(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F);
            // Example: flipX with x 10 and width 20 gives destX -30 and a dx range of -30 to -10,
            // which the -1 scale maps back to 30 and 10, so the mirrored image lands on 10 to 30.
            float destX = flipX ? -destRect.getX() - destRect.getWidth() : destRect.getX();
            float destY = flipY ? -destRect.getY() - destRect.getHeight() : destRect.getY();
            // Corners are rounded independently, so a fractional rectangle may gain or lose a
            // pixel compared with rounding its size.
            int dx1 = Math.round(destX);
            int dy1 = Math.round(destY);
            int dx2 = Math.round(destX + destRect.getWidth());
            int dy2 = Math.round(destY + destRect.getHeight());
            int sx1 = Math.round(srcRect.getX());
            int sy1 = Math.round(srcRect.getY());
            int sx2 = Math.round(srcRect.getRight());
            int sy2 = Math.round(srcRect.getBottom());

            graphics.setTransform(transform);
            graphics.drawImage(this.getImage(), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);

        } finally {
            if (graphics != null) {
                graphics.dispose();
            }

        }
    }

    /**
     * Clips the requested region to the image bounds and keeps this canvas's resolution and alpha
     * flag on the result.
     */
    public final Canvas2 cropRegion(Margins margins) {
        margins = Margins.intersect(margins, this.getBounds());
        Canvas2 canvas = new Canvas2(this.getImage().getSubimage(margins.getX(), margins.getY(), margins.getWidth(), margins.getHeight()), this.getDpiX(), this.getDpiY());
        canvas.setAlphaFlag(this.getAlphaFlagValue());
        return canvas;
    }

    /**
     * Tries the fit with the fallback mode off first; if that throws for any reason, the whole
     * extraction is repeated with the fallback mode on, and a second failure propagates.
     */
    public final Canvas2 extractRegion(Margins margins, long sizeBits, float dpiX, float dpiY) {
        try {
            return this.extractRegionChecked(margins, sizeBits, dpiX, dpiY, false);
        } catch (Exception e) {
            return this.extractRegionChecked(margins, sizeBits, dpiX, dpiY, true);
        }
    }

    private Canvas2 extractRegionChecked(Margins margins, long sizeBits, float dpiX, float dpiY, boolean fallback) {
        Margins region = Margins.intersect(this.getBounds(), margins);
        BufferedImage subimage = this.getImage().getSubimage(region.getX(), region.getY(), region.getWidth(), region.getHeight());
        // sizeBits is unpacked as in the sized constructor: width from the low 32 bits, height
        // from the high 32 bits.
        int width = (int) sizeBits;
        int height = (int) (sizeBits >>> 32);
        BufferedImage fitted = RasterRegion.fitInto(subimage, width, height, fallback);
        return new Canvas2(fitted, dpiX, dpiY);
    }

    private Margins getBounds() {
        return new Margins(0, 0, this.getImage().getWidth(), this.getImage().getHeight());
    }

    /**
     * Calls ensureDecoded first, then dispatches on the code: 5 JPEG at quality 80, 6 TIFF, 7 GIF,
     * 8 the option writer with option 6, level 0 and flags Byte.MIN_VALUE, 9 BMP, 11 raw; any
     * other code throws IllegalStateException.
     */
    public final void save(DataStream stream, int fileFormat) throws Exception {
        this.ensureDecoded();
        int quality;
        switch (fileFormat) {
            case 5:
                quality = 80;
                this.saveJpeg(stream, quality);
                break;

            case 6:
                this.saveAsTiff(stream);
                break;

            case 7:
                this.saveAsGif(stream);
                break;

            case 8:
                this.getBitmapType();
                this.saveWithOptions(stream, 6, 0, Byte.MIN_VALUE);
                break;

            case 9:
                this.saveAsBmp(stream);
                break;

            case 11:
                this.saveRaw(stream);
                break;

            default:
                throw new IllegalStateException("Cannot save in this image format.");
        }

    }

    /**
     * Codecs are added ImageIO first and fallback second; after writing, the held image is
     * replaced by the result image the writer placed in the builder.
     */
    public final void saveJpeg(DataStream dataStream, int quality) throws Exception {
        chartElement.Builder writeContext = (new chartElement.Builder()).setQuality(quality).setDpiX(this.getDpiX()).setDpiY(this.getDpiY()).setAlphaFlag(this.alphaFlag).setBounds(this.getBounds());
        (new chartElement()).addImageIoCodec().addFallbackCodec().writeJpeg(this.getImage(), dataStream, writeContext);
        this.setImage(writeContext.getResultImage());
    }

    public final void saveAsBmp(DataStream dataStream) throws Exception {
        (new chartElement()).addImageIoCodec().addFallbackCodec().writeBmp(this.getImage(), dataStream);
    }

    /**
     * The extended codec is added ahead of ImageIO and fallback; as with JPEG, the held image is
     * replaced by the builder's result image afterwards.
     */
    public final void saveAsTiff(DataStream dataStream) throws Exception {
        chartElement.Builder writeContext = (new chartElement.Builder()).setDpiX(this.getDpiX()).setDpiY(this.getDpiY()).setBounds(this.getBounds());
        (new chartElement()).addExtendedCodec().addImageIoCodec().addFallbackCodec().writeTiff(this.getImage(), dataStream, writeContext);
        this.setImage(writeContext.getResultImage());
    }

    /**
     * Only the bounds are passed, so the GIF writer gets no resolution.
     */
    public final void saveAsGif(DataStream dataStream) throws Exception {
        chartElement.Builder writeContext = (new chartElement.Builder()).setBounds(this.getBounds());
        (new chartElement()).addImageIoCodec().addFallbackCodec().writeGif(this.getImage(), dataStream, writeContext);
        this.setImage(writeContext.getResultImage());
    }

    /**
     * Adds an option codec between ImageIO and fallback; unlike the JPEG, TIFF and GIF writers,
     * this one leaves the held image unchanged.
     */
    public final void saveWithOptions(DataStream dataStream, int formatOption, int level, byte flags) throws Exception {
        chartElement.Builder writeContext = (new chartElement.Builder()).setFormatOption(formatOption).setLevel(level).setDpiX(this.getDpiX()).setDpiY(this.getDpiY()).setFlags(flags);
        (new chartElement()).addImageIoCodec().addOptionCodec().addFallbackCodec().writeWithOptions(this.getImage(), dataStream, writeContext);
    }

    /**
     * Calls ensureDecoded itself, so it works the same whether reached through save or called
     * directly.
     */
    public final void saveRaw(DataStream dataStream) throws Exception {
        this.ensureDecoded();
        GeometryUtils.write(this.getImage(), dataStream);
    }

    /**
     * Returns the same array instance it was given.
     */
    public static byte[] passThrough(byte[] data) {
        return data;
    }

    /**
     * Only direct-colour images with an alpha model qualify; the mask is built with colour data
     * skipped and returned only when at least one pixel has alpha below 255, otherwise null.
     */
    public final byte[] getTransparencyBytes() {
        if (this.getColorKind() != 0) {
            return null;
        } else if (!this.getImage().getColorModel().hasAlpha()) {
            return null;
        } else {
            RawPixelData rawPixelData = convertToRawRgb(this.getImage(), true);
            return rawPixelData.hasTransparency() ? rawPixelData.getMask() : null;
        }
    }

    /**
     * The gray path replaces the held image with a TYPE_BYTE_BINARY conversion before reading, so
     * this canvas changes as a side effect; every raw byte is then inverted.
     */
    public final RawPixelData getPixelData(boolean isGray) {
        if (isGray) {
            this.convertToBinary();
            RawPixelData result = RasterRegion.toRawPixels(this.getImage());
            byte[] data = result.getData();

            for (int i = 0; i < data.length; ++i) {
                // XOR with 255 flips all eight packed bits, for example 0b10110000 becomes
                // 0b01001111.
                data[i] = (byte) (255 ^ data[i]);
            }

            return result;
        } else {
            // Without conversion the layout follows classifyType: direct colour gives RGB bytes,
            // indexed gives palette indices plus the palette, gray gives the raster's raw pixels.
            int type = this.getImage().getType();
            switch (classifyType(type)) {
                case 0:
                    return convertToRawRgb(this.getImage(), false);
                case 1:
                    return convertToRawIndexed(this.getImage());
                case 2:
                    return RasterRegion.toRawPixels(this.getImage());
                default:
                    throw new IllegalStateException("Unknown color space.");
            }
        }
    }

    /**
     * Reads through a TYPE_INT_ARGB canvas: copyToRgb returns this canvas when it already has that
     * type, and the finally block releases only a separately created copy, so this canvas is never
     * released here.
     */
    public final RawPixelData getRawPixelData() {
        Canvas2 tempImage = null;

        RawPixelData result;
        try {
            tempImage = this.copyToRgb();
            result = tempImage.getPixelData(false);
        } finally {
            if (tempImage != this && tempImage != null) {
                tempImage.release();
            }

        }

        return result;
    }

    /**
     * Maps BufferedImage type constants: 0 to 9 are direct colour (0), 10 and 11 gray (2), 12 and
     * 13 indexed (1); anything else throws.
     */
    private static int classifyType(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return 0;
            case 10:
            case 11:
                return 2;
            case 12:
            case 13:
                return 1;
            default:
                throw new IllegalStateException("Unknown bitmap type: " + type);
        }
    }

    /**
     * With isMaskImage set, only alpha is collected, and an image without alpha yields empty
     * arrays. Otherwise each pixel adds three bytes in R, G, B order and, when alpha exists, one
     * mask byte; a 2 x 2 ARGB image gives 12 colour bytes and 4 mask bytes.
     */
    private static RawPixelData convertToRawRgb(BufferedImage image, boolean isMaskImage) {
        ColorModel colorModel = image.getColorModel();
        boolean hasAlpha = colorModel.hasAlpha();
        if (!hasAlpha && isMaskImage) {
            return new RawPixelData(StringUtils3.emptyBytes, StringUtils3.emptyBytes, false, 0, 8, null);
        } else {
            byte[] imageData = new byte[isMaskImage ? 0 : image.getWidth() * image.getHeight() * 3];
            byte[] maskData = new byte[hasAlpha ? image.getWidth() * image.getHeight() : 0];
            boolean hasTransparency = false;
            int colorIndex = 0;
            int maskIndex = 0;
            // Component sizes let each sample be rescaled by RasterRegion.scaleComponent before it
            // is narrowed to a byte.
            int[] componentSize = image.getColorModel().getComponentSize();
            int cs = image.getColorModel().getColorSpace().getType();
            Raster raster = image.getRaster();
            int[] pixel = new int[componentSize.length];

            for (int posY = 0; posY < image.getHeight(); ++posY) {
                for (int posX = 0; posX < image.getWidth(); ++posX) {
                    raster.getPixel(posX, posY, pixel);

                    for (int index = 0; index < pixel.length; ++index) {
                        pixel[index] = RasterRegion.scaleComponent(pixel[index], componentSize[index]);
                    }

                    // For colour-space types 9 and 15 the components pass through flattenOverWhite
                    // before the first three are taken as R, G and B.
                    if (cs == 9 || cs == 15) {
                        RasterRegion.flattenOverWhite(pixel);
                    }

                    byte R = (byte) pixel[0];
                    byte G = (byte) pixel[1];
                    byte B = (byte) pixel[2];
                    // Alpha is taken from the fourth component whenever the colour model reports
                    // alpha.
                    if (hasAlpha) {
                        byte A = (byte) pixel[3];
                        maskData[maskIndex++] = A;
                        // A single pixel below full opacity is enough to mark the data as
                        // transparent.
                        if ((A & 255) < 255) {
                            hasTransparency = true;
                        }
                    }

                    if (!isMaskImage) {
                        imageData[colorIndex + 2] = B;
                        imageData[colorIndex + 1] = G;
                        imageData[colorIndex] = R;
                        colorIndex += 3;
                    }
                }
            }

            return new RawPixelData(imageData, maskData, hasTransparency, 0, 8, null);
        }
    }

    /**
     * Stores one byte per pixel holding the band-0 sample; bpc records the size of the first
     * colour component, and the palette is attached for lookup.
     */
    private static RawPixelData convertToRawIndexed(BufferedImage bitmap) {
        int bpc = bitmap.getColorModel().getComponentSize(0);
        byte[] imageData = new byte[bitmap.getWidth() * bitmap.getHeight()];
        boolean hasAlpha = imageHasAlpha(bitmap);
        byte[] maskData = new byte[hasAlpha ? bitmap.getWidth() * bitmap.getHeight() : 0];
        int maskIndex = 0;
        boolean hasTransparency = false;
        int dataIndex = 0;
        IndexColorModel colorModel = (IndexColorModel) bitmap.getColorModel();
        SampleModel sampleModel = bitmap.getSampleModel();
        DataBuffer dataBuffer = bitmap.getRaster().getDataBuffer();

        try {
            for (int y = 0; y < bitmap.getHeight(); ++y) {
                for (int x = 0; x < bitmap.getWidth(); ++x) {
                    int colorIndex = getSampleAt(sampleModel, dataBuffer, x, y);
                    imageData[dataIndex++] = (byte) colorIndex;
                    if (hasAlpha) {
                        // Per-pixel alpha comes from the palette entry, so the mask repeats the
                        // palette alpha of each pixel's index.
                        Color2 color = getPaletteColor(colorModel, colorIndex);
                        byte alpha = (byte) color.getAlpha();
                        maskData[maskIndex++] = alpha;
                        if ((alpha & 255) < 255) {
                            hasTransparency = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure part-way is only logged; the arrays are still returned with whatever was
            // filled, the rest left zero.
            ErrorLogger.log(e);
        }

        return new RawPixelData(imageData, maskData, hasTransparency, 1, bpc, palette(bitmap));
    }

    /**
     * One Color2 per palette entry, in index order, covering the full map size whether or not
     * every index is used by a pixel.
     */
    private static Color2[] palette(BufferedImage bitmap) {
        IndexColorModel colorModel = (IndexColorModel) bitmap.getColorModel();
        Color2[] colors = new Color2[colorModel.getMapSize()];

        for (int index = 0; index < colors.length; ++index) {
            colors[index] = new Color2(colorModel.getRGB(index));
        }

        return colors;
    }

    private static boolean imageHasAlpha(BufferedImage bitmap) {
        ColorModel colorModel = bitmap.getColorModel();
        return colorModel.hasAlpha();
    }

    /**
     * Builds the colour component by component; the Color constructor checks that each value lies
     * in 0 to 255.
     */
    private static Color2 getPaletteColor(IndexColorModel colorModel, int colorIndex) {
        int alpha = colorModel.getAlpha(colorIndex);
        int red = colorModel.getRed(colorIndex);
        int green = colorModel.getGreen(colorIndex);
        int blue = colorModel.getBlue(colorIndex);
        return Color2.fromColor(new Color(red, green, blue, alpha));
    }

    /**
     * Detects the format from the stream and decodes with the flag on and no size hint or error
     * handler; only the image is returned, dropping info and alpha flag.
     */
    public static BufferedImage decodeImage(DataStream dataStream) throws Exception {
        return readCanvas(dataStream, ImageUtils.detectFormat(dataStream), null, null, true).getImage();
    }

    /**
     * Encodes the image as TIFF through a temporary canvas, then clears that canvas's image
     * reference.
     */
    public static void saveImage(BufferedImage image, DataStream dataStream) throws Exception {
        Canvas2 canvas = new Canvas2(image);
        canvas.saveAsTiff(dataStream);
        canvas.setImage(null);
    }

    private static int getSampleAt(SampleModel sm, DataBuffer db, int x, int y) {
        return sm.getSample(x, y, 0, db);
    }

    /**
     * Decodes into a fresh canvas. Format 0 is rejected, the stream is rewound, and the format
     * picks the reader: raster formats use the raster codec with a size hint, format 8 and all
     * other formats build codec chains, and 11 reads directly.
     */
    private static Canvas2 readCanvas(DataStream dataStream, int format, ImageInfo imageInfo, FontLoader errorHandler, boolean flag) throws Exception {
        if (format == 0) {
            throw new IllegalArgumentException("The image format is not supported. FileFormat=" + TypeCaster.toString(format));
        } else {
            CodecFactory codecFactory = new CodecFactory();
            CodecFactory.Builder readOptions = new CodecFactory.Builder();
            BufferedImage bi;
            ImageInfo decodedInfo;

            readOptions.setFormat(format);
            dataStream.seek(0L);
            long maxSize = 0L;
            if (ImageUtils.isRasterFormat(format)) {
                if (imageInfo != null) {
                    // The expected size becomes the decoder's maximum size hint; without info it
                    // stays 0.
                    maxSize = CollectionUtil.packSize(imageInfo.getWidth(), imageInfo.getHeight());
                }

                readOptions.setFormat(format)
                        .setFlag(flag)
                        .setMaxSize(maxSize)
                        .setLimit(2048)
                        .setErrorHandler(errorHandler);
                bi = codecFactory.addRasterCodec().build().decode(dataStream, readOptions);
                // For raster formats the info comes from the decoded image and the resolution the
                // decoder left in the read options.
                decodedInfo = ImageInfo.create(bi.getWidth(), bi.getHeight(), readOptions.getDpiX(), readOptions.getDpiY());
            } else if (format == 8) {
                decodedInfo = ImageUtils.readInfo(dataStream, format);
                TextField decoder;
                // The native codec is placed first only when ItemGroup reports it available;
                // otherwise ImageIO leads.
                if (ItemGroup.isAvailable()) {
                    decoder = codecFactory.addNativeCodec().addImageIoCodec().addLowMemoryCodec().build();
                } else {
                    decoder = codecFactory.addImageIoCodec().addLowMemoryCodec().build();
                }

                bi = readWith(dataStream, decoder, readOptions);
            } else if (format == 11) {
                decodedInfo = ImageUtils.readInfo(dataStream, format);
                bi = GeometryUtils.readImage(dataStream);
            } else {
                // Other formats read the header info before decoding, and its packed size decides
                // the codec order below.
                decodedInfo = ImageUtils.readInfo(dataStream, format);
                TextField decoder;
                // Packed size (height in the high 32 bits, width in the low 32 bits) above 12000 x 21000.
                if (decodedInfo.getPackedSize() > 51539607573000L) {
                    // Large images put the low-memory codec first; smaller ones try ImageIO first
                    // and keep the low-memory codec last.
                    decoder = codecFactory.addLowMemoryCodec().addImageIoCodec().addNativeCodec().build();
                } else {
                    decoder = codecFactory.addImageIoCodec().addNativeCodec().addLowMemoryCodec().build();
                }

                bi = readWith(dataStream, decoder, readOptions);
            }

            // padTo records the decoded info before setImage stores the raster; storeImage is not
            // used here, so padding is applied later when the constructors pass this image through
            // storeImage.
            Canvas2 canvas = new Canvas2();
            canvas.padTo(decodedInfo);
            canvas.setImage(bi);
            canvas.alphaFlag = readOptions.getAlphaFlag();
            return canvas;
        }
    }

    /**
     * Wraps any exception from the decoder in RangeEntry.
     */
    private static BufferedImage readWith(DataStream stream, TextField decoder, CodecFactory.Builder readContext) {
        try {
            return decoder.decode(stream, readContext);
        } catch (Exception e) {
            throw new RangeEntry(e);
        }
    }

    /**
     * Composites this image onto the background colour through a same-size, same-resolution
     * canvas, then adopts that canvas's image and clears the temporary canvas's reference to it.
     */
    private void flattenOnto(Color2 backgroundColor) {
        Canvas2 tempCanvas = new Canvas2(this.getImageWidth(), this.getImageHeight(), this.getDpiX(), this.getDpiY(), 137224);
        Margins bounds = this.getBounds();
        this.drawRegionWithColor(bounds, tempCanvas, bounds, backgroundColor);
        this.setImage(tempCanvas.getImage());
        tempCanvas.setImage(null);
    }

    /**
     * Returns this when the image is already TYPE_INT_ARGB, otherwise a new 96 dpi canvas holding
     * an ARGB conversion; getRawPixelData releases such a separate canvas after use.
     */
    final Canvas2 copyToRgb() {
        if (this.getImage().getType() == 2) {
            return this;
        } else {
            BufferedImage img = GeometryUtils.convertType(this.getImage(), this.getBounds(), 2);
            return new Canvas2(img);
        }
    }

    /**
     * Builds a two-colour mask: pixels accepted by the predicate become fully transparent (argb 0)
     * and all others opaque black; the new canvas is TYPE_INT_ARGB so transparency is kept, and
     * the old image is flushed before being replaced.
     */
    public final void applyPixelFilter(PixelPredicate filter) {
        Color2 clearColor = Color2.fromArgb(0, 0, 0, 0);
        Color2 fillColor = Color2.BLACK;
        Canvas2 newImage = new Canvas2(this.getImageWidth(), this.getImageHeight(), this.getDpiX(), this.getDpiY());

        for (int x = 0; x < this.getImage().getWidth(); ++x) {
            for (int y = 0; y < this.getImage().getHeight(); ++y) {
                Color2 pixel = new Color2(this.getImage().getRGB(x, y));
                newImage.getImage().setRGB(x, y, filter.test(pixel) ? clearColor.toArgb() : fillColor.toArgb());
            }
        }

        this.getImage().flush();
        this.setImage(newImage.getImage());
        newImage.setImage(null);
    }

    public final void applyFilter(NodeFilter filter) {
        this.setImage(applyAttributes(this.getImage(), filter));
    }

    public final boolean getAlphaFlag() {
        return this.alphaFlag;
    }

    public final boolean isSpecialType() {
        return this.getImage().getType() == 2498570;
    }

    /**
     * Nothing happens for an empty size. Colour mode 2 applies the resolution matrix before the
     * thresholded grayscale, so the threshold sees the adjusted values; other modes apply colour
     * first and resolution after.
     */
    public final void applyAdjustments(PlaceholderResolver resolver) {
        if (!ImageUtils.isEmptySize(this.getImage().getWidth(), this.getImage().getHeight())) {
            BufferedImage image;
            boolean resolveColors = resolver.getColorMode() == 2;

            if (resolveColors) {
                image = applyResolution(this.getImage(), resolver.getXResolution(), resolver.getYResolution());
                image = applyColorMode(image, resolver.getColorMode());
            } else {
                image = applyColorMode(this.getImage(), resolver.getColorMode());
                image = applyResolution(image, resolver.getXResolution(), resolver.getYResolution());
            }

            this.setImage(image);
        }
    }

    /**
     * Mode 0 keeps the image, 1 converts to grayscale, 2 converts to grayscale with a 0.5
     * threshold; other values throw.
     */
    private static BufferedImage applyColorMode(BufferedImage image, int colorMode) {
        switch (colorMode) {
            case 0:
                return image;
            case 1:
                return applyGrayscale(image, false);
            case 2:
                return applyGrayscale(image, true);
            default:
                throw new IllegalStateException("Unknown color mode.");
        }
    }

    /**
     * Skipped when both resolutions are the default; otherwise the resolution-derived colour
     * matrix is applied through applyAttributes.
     */
    private static BufferedImage applyResolution(BufferedImage image, float xRes, float yRes) {
        if (PlaceholderResolver.isDefaultYResolution(yRes) && PlaceholderResolver.isDefaultXResolution(xRes)) {
            return image;
        } else {
            NodeFilter filter = new NodeFilter();
            filter.setColorMatrix(GeometryUtils.resolutionMatrix(xRes, yRes));
            return applyAttributes(image, filter);
        }
    }

    private static BufferedImage applyGrayscale(BufferedImage image, boolean isDark) {
        NodeFilter filter = new NodeFilter();
        filter.setColorMatrix(GeometryUtils.grayscaleMatrix());
        if (isDark) {
            filter.setThreshold(0.5F);
        }

        return applyAttributes(image, filter);
    }

    /**
     * Runs the pre, main and post transforms in that order, then the colour matrix. Any failure in
     * the chain returns the untouched input with a logged warning, so callers cannot tell from the
     * result whether filtering took place.
     */
    private static BufferedImage applyAttributes(BufferedImage image, NodeFilter filter) {
        try {
            BufferedImage first = GeometryUtils.transform(filter.getPreTransform(), image);
            BufferedImage second = GeometryUtils.transform(filter.getMainTransform(), first);
            BufferedImage third = GeometryUtils.transform(filter.getPostTransform(), second);
            return GeometryUtils.applyTransform(filter.getColorMatrix(), third);
        } catch (Exception e) {
            ErrorLogger.warn("Warning! Can't apply image attributes, input image will be saved as is. Stacktrace:", e);
            return image;
        }
    }

    // Walks the PNG chunks: an IHDR colour type of 4 or 6, or a tRNS chunk, means the image has alpha.
    private static boolean isPngAlpha(DataStream dataStream) throws Exception {
        boolean hasAlpha = false;
        boolean done = false;
        ChunkReader reader = new ChunkReader(dataStream);

        // Starts after the 8-byte PNG signature; each pass reads a 4-byte length and a 4-byte
        // type, leaving the position at the chunk data.
        for (dataStream.seek(8L); !done && dataStream.getPosition() < dataStream.getLength(); ) {
            // The length is read as an unsigned 32-bit value, so lengths above 2^31 - 1 stay
            // positive.
            long len = (long) reader.readInt() & 0xffffffffL;
            String chunkType = new String(reader.readBytes(4));
            switch (pngChunkTypes.indexOf(chunkType)) {
                case 0:
                    // Skip to the colour type byte of IHDR.
                    dataStream.seekFrom(9L, 1);
                    byte ct = reader.readByte();
                    // Colour types without an alpha channel may still get alpha from a later tRNS.
                    // Seeking back 10 returns to the start of the IHDR data so the skip below
                    // lands on the next chunk.
                    if (ct != 4 && ct != 6) {
                        dataStream.seekFrom(-10L, 1);
                    } else {
                        hasAlpha = true;
                        done = true;
                    }
                    break;
                // IEND ends the scan; alpha is reported only if an earlier chunk set it.
                case 1:
                    done = true;
                    break;
                case 2:
                    hasAlpha = true;
                    done = true;
            }

            // Skips the chunk data plus its 4-byte CRC; for example a 13-byte IHDR gives skip 17,
            // moving from the data start to the next length field.
            int skip = (int) (len + 4L);
            // Stops when the next 8-byte header would not lie strictly before the end of the
            // stream, which also ends the scan without alpha on truncated data.
            if ((skip & 0xffffffffL) + dataStream.getPosition() + 8L >= dataStream.getLength()) {
                break;
            }

            dataStream.seekFrom((long) skip, 1);
        }

        return hasAlpha;
    }

    /**
     * Type 12 is TYPE_BYTE_BINARY, one bit per pixel.
     */
    public final void convertToBinary() {
        this.setImage(GeometryUtils.convertType(this.getImage(), this.getBounds(), 12));
    }

    /**
     * Type 1 is TYPE_INT_RGB, so any alpha is dropped.
     */
    public final void convertToRgb() {
        this.setImage(GeometryUtils.convertType(this.getImage(), this.getBounds(), 1));
    }

    /**
     * The mode is passed to GeometryUtils.interpolate and the result replaces the held image.
     */
    public final void applyInterpolation(int mode) {
        this.setImage(GeometryUtils.interpolate(this.getImage(), mode));
    }

    /**
     * Wraps whichever image is held at the time of the call.
     */
    public final PixelBuffer wrapImage() {
        return new PixelBuffer(this.getImage());
    }
}
