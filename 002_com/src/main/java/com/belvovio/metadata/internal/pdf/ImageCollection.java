/*
 * Keeps the image XObjects of one resource dictionary and adds new ones. At construction it
 * collects the existing image entries of the XObject dictionary. `imageList` stores them in order,
 * for 1-based access, and `imageMap` stores the same objects by resource name. Raw PDF objects in
 * both are swapped for `PdfImage` wrappers the first time they are read. Every `addImage` overload
 * ends in the eleven-argument version, which picks a writer (JPX, RGB Flate, CCITT, DCT or gray
 * mask) to fill a new `PdfStream`. It then calls `registerXObject` to name and store that stream,
 * and only afterwards attaches an `SMask` or `Mask` stream to the same object.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.devices.PageImageDevice;
import com.belvovio.metadata.internal.pdf.internal.codecs.CodecRegistry;
import com.belvovio.metadata.internal.pdf.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.pdf.internal.drawing.BitmapRenderer;
import com.belvovio.metadata.internal.pdf.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.pdf.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.pdf.internal.drawing.Rect;
import com.belvovio.metadata.internal.pdf.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.pdf.internal.exceptions.ImageLoadException;
import com.belvovio.metadata.internal.pdf.internal.factories.PdfObjectFactory;
import com.belvovio.metadata.internal.pdf.internal.filters.DecoderFactory;
import com.belvovio.metadata.internal.pdf.internal.filters.EncoderFactory;
import com.belvovio.metadata.internal.pdf.internal.filters.StreamDecoder;
import com.belvovio.metadata.internal.pdf.internal.filters.StreamEncoder;
import com.belvovio.metadata.internal.pdf.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.imagecodecs.BitmapData;
import com.belvovio.metadata.internal.pdf.internal.imagecodecs.CodecInfo;
import com.belvovio.metadata.internal.pdf.internal.imagecodecs.ColorPalette;
import com.belvovio.metadata.internal.pdf.internal.imagecodecs.EncodeParams;
import com.belvovio.metadata.internal.pdf.internal.imagecodecs.ImageFormat;
import com.belvovio.metadata.internal.pdf.internal.imagecodecs.ImageProperty;
import com.belvovio.metadata.internal.pdf.internal.imagecodecs.PaletteEntry;
import com.belvovio.metadata.internal.pdf.internal.imagecodecs.StreamImage;
import com.belvovio.metadata.internal.pdf.internal.imageoptions.DefaultImageOptions;
import com.belvovio.metadata.internal.pdf.internal.imageoptions.ImageSource;
import com.belvovio.metadata.internal.pdf.internal.imageoptions.SaveOptions;
import com.belvovio.metadata.internal.pdf.internal.imaging.BitmapImage;
import com.belvovio.metadata.internal.pdf.internal.imaging.Canvas;
import com.belvovio.metadata.internal.pdf.internal.imaging.Colors;
import com.belvovio.metadata.internal.pdf.internal.imaging.ImageDocument;
import com.belvovio.metadata.internal.pdf.internal.imaging.ImageLoader;
import com.belvovio.metadata.internal.pdf.internal.interop.Marshal;
import com.belvovio.metadata.internal.pdf.internal.iteration.ResettableIterator;
import com.belvovio.metadata.internal.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.objects.FilterArray;
import com.belvovio.metadata.internal.pdf.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfArray;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfBoolean;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfStream;
import com.belvovio.metadata.internal.pdf.internal.references.IndirectReference;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.streams.StreamSource;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.streams.LazyDecodedStream;
import com.belvovio.metadata.internal.pdf.internal.tiff.TiffImage;
import com.belvovio.metadata.internal.pdf.internal.validation.ImageValidator;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.PixelBuffer;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Convert;
import com.belvovio.metadata.internal.pdf.internal.ms.System.BlankValue;
import com.belvovio.metadata.internal.pdf.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.pdf.operators.XObjectOperator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ImageCollection implements Iterable<PdfImage> {
    private static final Logger LOG = LogFactory.getLogger(ImageCollection.class.getName());
    private Object lock = new Object();
    /**
     * Lowest index that `nextImageName` starts probing from. It only moves upward, and `clear`
     * does not reset it, so generated names keep climbing after images are removed.
     */
    private int nextNameIndex = 0;
    private static byte defaultByte = 40;
    /**
     * Owner of the page resources. Its owner is the dictionary writer for every new stream, its
     * document is passed to the access checks, and its contents are edited by `clear`.
     */
    private ResourceDict resources;
    /**
     * The XObject dictionary of the page resources. It may be null at construction;
     * `registerXObject` then finds or creates `Resources` and `XObject` on the owner dictionary
     * and caches the result here.
     */
    private PdfDictionary3 xObjects;
    /**
     * Image entries in resource order, where slot i-1 is image number i. A slot holds either the
     * wrapped PDF object or, once accessed by index, a `PdfImage`.
     */
    private GenericList<Object> imageList;
    /**
     * The same entries keyed by resource name. `getImageByIndex` replaces a value here when it
     * caches a wrapper; `getImageByName` caches only here and leaves `imageList` as it was.
     */
    private KeyedMap<String, Object> imageMap;

    /**
     * Returns one opacity byte per pixel, row by row, in a width*height array. It first locks the
     * whole bitmap and reads the copied bytes as four per pixel, with opacity at offset 3. For a
     * 2x2 image, pixel (1,1) is read at index 1*2*4 + 1*4 + 3 = 15. If locking or copying throws a
     * RuntimeException, it falls back to `getPixel` for every pixel.
     */
    private static byte[] readPixels(RasterImage image) {
        Bitmap bitmap = (Bitmap) image;
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] alphaData = new byte[width * height];
        int alphaIndex = 0;
        byte[] gsAlphaData = null;
        try {
            BitmapData bitmapData = bitmap.lockBits(new Rect(0, 0, width, height).copy(), 1, 2498570);
            try {
                PixelBuffer buffer = bitmapData.getScan0();
                // The absolute value of the stride keeps the buffer size positive even when the
                // locked data reports a negative stride.
                gsAlphaData = new byte[MathUtils.abs(bitmapData.getStride()) * height];
                Marshal.copy(buffer, gsAlphaData, 0, gsAlphaData.length);
            } finally {
                // Unlocking in `finally` releases the bits even when the copy throws, before the
                // catch below decides on the fallback.
                bitmap.unlockBits(bitmapData);
            }
        } catch (RuntimeException argumentOutOfRangeException) {
            // A null buffer selects the per-pixel `getPixel` loop below, which is slower but does
            // not need locked bits.
            gsAlphaData = null;
        }
        if (gsAlphaData != null) {
            for (int i = 0; i < height; i++) {
                for (int w = 0; w < width; w++) {
                    byte ac = gsAlphaData[i * width * 4 + w * 4 + 3];
                    alphaData[alphaIndex++] = ac; // opacity
                }
            }
        } else {
            for (int i = 0; i < height; i++) {
                for (int w = 0; w < width; w++) {
                    byte ac = bitmap.getPixel(w, i).getA();
                    alphaData[alphaIndex++] = ac; // opacity
                }
            }
        }
        return alphaData;
    }

    static FontSubsetInfo createJpegImage(Stream stream, int quality, DictionaryBase objectWriter) {
        return encodeJpeg(stream, quality, objectWriter);
    }

    /**
     * Builds a DCT image XObject from an encoded image stream. Opacity is read from the decoded
     * source first, because the JPEG written later carries none. The image is re-encoded to JPEG
     * at the given quality unless it is already JPEG in one of the listed pixel formats. The image
     * dictionary is then taken from the final image, and a Flate-compressed DeviceGray `SMask` is
     * attached when the source had alpha.
     */
    static FontSubsetInfo encodeJpeg(Stream stream, int quality, DictionaryBase objectWriter) {
        byte[] alphaData;

        ResourceStream ms = new ResourceStream();

        RasterImage image;
        try {
            image = RasterImage.fromStream(stream);
            // Rewinding lets the original stream become the XObject data unchanged when no
            // re-encoding is needed.
            stream.seek(0L, 0);
        }
        catch (RuntimeException argumentException) {
            LOG.log(Level.INFO, "Exception occur", argumentException);
            // Any decode failure is logged and reported as `FontLoadException` carrying the
            // original message.
            throw new FontLoadException(StringUtils.format("Invalid image stream ({0})", new Object[]{argumentException.getMessage()}));
        }

        int pixelFormat = image.getPixelFormat();
        boolean hasAlpha = RasterImage.isAlphaPixelFormat(pixelFormat);
        alphaData = hasAlpha ? readPixels(image) : null;

        // pixel formats that are re-encoded without a prior conversion
        boolean isSupportedFormat = false;
        switch (pixelFormat) {
            case 137224:
            case 198659:
            case 1052676:
            case 1060876:
            case 2498570:
                isSupportedFormat = true;
                break;
            default:
                break;
        }

        // Two cases lead to re-encoding: a non-JPEG source in any format, or a JPEG in an unlisted
        // format. An unlisted format is first round-tripped through BMP by `convertImage`; the
        // result is then saved as JPEG with only the quality parameter set.
        if (!ImageFormat.getJpeg().equals(image.getRawFormat()) || !isSupportedFormat) {
            if (!isSupportedFormat) {
                image = convertImage(image, ImageFormat.getBmp());
            }
            CodecInfo ici = CodecRegistry.findByMimeType("image/jpeg");
            EncodeParams ep = new EncodeParams(1);
            ImageProperty qualityParam = ImageProperty.QUALITY;

            ep.getParams()[0] = new PaletteEntry(qualityParam, quality);
            image.save(ms, ici, ep);
            image.dispose();

            // Reloading the new JPEG makes the width, height and pixel format read below describe
            // the encoded bytes. `ms` then replaces the caller's stream as the XObject content.
            image = RasterImage.fromStream(ms);
            ms.seek(0L, 0);

            stream = ms;
        }

        pixelFormat = image.getPixelFormat();
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();

        // The image is disposed here; from this point only the captured format and size are used.
        image.dispose();

        StreamDecoder decoder = DecoderFactory.create(8);
        PdfDictionary2 parms = new PdfDictionary2(objectWriter);
        // The content is whatever `stream` refers to now: the caller's rewound stream, or the
        // re-encoded `ms`.
        LazyDecodedStream decodedStream = new LazyDecodedStream(decoder, parms, stream);
        FontSubsetInfo xobject = new PdfStream(objectWriter, decodedStream);
        String colorSpace = null;
        int bits = 0;
        // One-element arrays act as out-parameters; `mapJpegColorSpace` writes slot 0 of each.
        String[] csref = {colorSpace};
        int[] bpc = {bits};
        mapJpegColorSpace(pixelFormat, csref, bpc);
        colorSpace = csref[0];
        bits = bpc[0];


        setImageDictionary(xobject, "DCTDecode", colorSpace, bits, imgWidth, imgHeight);
        // The mask stream gets the Flate-encoded opacity bytes. `setImageProperties` adds its
        // entries with `add` rather than `put`.
        if (hasAlpha) {
            parms = new PdfDictionary2(objectWriter);
            StreamDecoder decoderFlate = DecoderFactory.create(2);
            FontSubsetInfo gsXObject = new PdfStream((DictionaryBase) CastHelper.asType(objectWriter, DictionaryBase .class));
            StreamEncoder encoderFlate = EncoderFactory.create(2);
            byte[] alphaValue = encoderFlate.encode(alphaData, parms);
            gsXObject.getContent().setData(decoderFlate, parms, new ResourceStream(alphaValue));
            // The `SMask` reference takes the next free object number in the object table at the
            // moment of this call.
            xobject.add("SMask", PdfObjectFactory.createReference(objectWriter, objectWriter.getObjectTable().nextObjectNumber(), 0, gsXObject));
            setImageProperties(gsXObject, "DeviceGray", 8, imgWidth, imgHeight);
        }

        return xobject;
    }

    /**
     * Copies a 1bpp bitmap into tightly packed rows of (width+7)/8 bytes, dropping the padding of
     * each locked row. For width 10 and stride 4, the row size is 2: two bytes are copied per row
     * and the read pointer then skips ahead to the next multiple of 4. Any other pixel format
     * throws `FontLoadException`.
     */
    private static byte[] packBitmapRows(Bitmap bitmap) {
        if (bitmap.getPixelFormat() != 196865) { // PixelFormat.Format1bppIndexed
            throw new FontLoadException("Image should have PixelFormat.Format1bppIndexed");
        }
        BitmapData bm = bitmap.lockBits(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());

        byte[] gsRgbInRaw = new byte[bitmap.getHeight() * bm.getStride()];
        int rowSize = (bitmap.getWidth() + 7) / 8;
        byte[] raw = new byte[rowSize * bitmap.getHeight()];
        Marshal.copy(bm.getScan0(), gsRgbInRaw, 0, gsRgbInRaw.length);

        int ptrRaw = 0;
        int ptrGsRaw = 0;
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int w = 0; w < rowSize; w++) {
                raw[ptrRaw++] = gsRgbInRaw[ptrGsRaw++];
            }
            // Skips the padding up to the next stride boundary. When the row size equals the
            // stride, the pointer is already on a boundary and nothing is skipped.
            while (((ptrGsRaw) % bm.getStride()) != 0) {
                ptrGsRaw++;
            }
        }
        bitmap.unlockBits(bm);
        return raw;
    }

    /**
     * Encodes a 1bpp bitmap as an image XObject with 1 bit per component in DeviceGray. The packed
     * rows from `packBitmapRows` are written to a buffer and Flate-encoded. The encoded bytes
     * become the content of a new `PdfStream` owned by `objectWriter`.
     */
    static FontSubsetInfo createFlateImage(Bitmap bitmap, DictionaryBase objectWriter) {

        DictionaryBase parent = objectWriter;
        StreamDecoder decoder = DecoderFactory.create(0);
        PdfDictionary2 parms = new PdfDictionary2((DictionaryBase) CastHelper.asType(parent, DictionaryBase.class));
        StreamEncoder encoderFlate = EncoderFactory.create(2);

        ResourceStream ms = new ResourceStream();
        byte[] raw;

        try {
            raw = packBitmapRows(bitmap);
            ms.write(raw, 0, raw.length);
            raw = encoderFlate.encode(ms.toArray(), parms);
        } finally {
            // The buffer is disposed whether packing or encoding succeeds or throws.
            if (ms != null) {
                ms.dispose();
            }
        }

        LazyDecodedStream objectSource = new LazyDecodedStream(decoder, parms, new ResourceStream(raw));
        PdfStream xobject = new PdfStream(parent, objectSource);
        setImageDictionary(xobject, "FlateDecode", "DeviceGray", 1, bitmap.getWidth(), bitmap.getHeight());

        return xobject;
    }

    /**
     * Opens the image and stores it in `dbi[0]` so the caller can decide on masks. It then draws a
     * second load of the same bytes onto a new `ImageDocument` of the same size, cleared to white
     * first, so uncovered or transparent areas end up white. The saved result becomes the XObject
     * content with JPXDecode, DeviceRGB and 8 bits.
     */
    private void writeJpxImage(Stream stream, DictionaryBase dictionaryWriter, FontSubsetInfo xobject, RasterImage[] dbi) {
        ResourceStream ms = new ResourceStream();

        RasterImage image;
        try {
            image = openImage(stream);
            stream.seek(0L, 0);
        }
        catch (RuntimeException argumentException) {
            LOG.log(Level.INFO, "Exception occur", argumentException);
            throw new FontLoadException(StringUtils.format("Invalid image stream ({0})", new Object[]{argumentException.getMessage()}));
        }
        // The caller reads `dbi[0]` after this writer returns to decide whether to add a `Mask` or
        // `SMask`.
        dbi[0] = image;

        ResourceStream jpxStream = new ResourceStream();
        ImageSource imgSource = new ImageSource();
        imgSource.setSource(new StreamSource(jpxStream.toInputStream(), true));

        // The stream was rewound after `openImage`, so this second load reads the image from its
        // start.
        ImageDocument loadedImage = ImageDocument.load(stream.toInputStream());
        try {
            ImageValidator.validate(loadedImage);
            ImageDocument jpxImage = ImageDocument.create(imgSource, image.getWidth(), image.getHeight());
            try {
                ImageValidator.validate(jpxImage);
                Canvas cr = new Canvas(jpxImage);
                cr.clear(Colors.getWhite());
                cr.drawImage(loadedImage, jpxImage.getBounds());
                jpxImage.save(ms.toOutputStream());
                // Rewinding `ms` makes `setData` receive the saved document from its first byte.
                ms.seek(0L, 0);
            } finally {
                if (jpxImage != null) {
                    jpxImage.dispose();
                }
            }
        } finally {
            if (loadedImage != null) {
                loadedImage.dispose();
            }
        }

        StreamDecoder decoder = DecoderFactory.create(9);
        PdfDictionary2 parms = new PdfDictionary2(dictionaryWriter);
        xobject.getContent().setData(decoder, parms, ms);
        setImageDictionary(xobject, "JPXDecode", "DeviceRGB", 8, image.getWidth(), image.getHeight());
    }

    /**
     * Decodes `jpegStream` when one is given, otherwise `stream`, and locks the pixels as four
     * bytes each. It writes three colour bytes per pixel in reverse memory order and Flate-encodes
     * them as DeviceRGB with 8 bits. It returns the per-pixel opacity bytes, or null when the
     * format has no alpha. It never sets `dbi[0]`, so the caller attaches any alpha through the
     * returned array rather than through an image.
     */
    private byte[] writeRgbImage(Stream stream, DictionaryBase dictionaryWriter,
                                 FontSubsetInfo xobject, RasterImage[] dbi, Stream jpegStream) {
        byte[] alphaData = null;

        if (jpegStream != null) {
            stream = jpegStream;
        }
        RasterImage drawableImage;
        try {
            drawableImage = openImage(stream);
        } catch (RuntimeException argumentException) {
            throw new FontLoadException(StringUtils.format("Invalid image stream ({0})", new Object[]{argumentException.getMessage()}));
        }

        StreamDecoder decoder = DecoderFactory.create(2);
        PdfDictionary2 parms = new PdfDictionary2(dictionaryWriter);
        StreamEncoder encoderFlate = EncoderFactory.create(2);

        Bitmap image = (Bitmap) drawableImage;
        Rect bounds = new Rect(0, 0, image.getWidth(), image.getHeight());
        BitmapData bitmapData = image.lockBits(bounds, 1, 2498570);

        boolean hasAlpha = RasterImage.isAlphaPixelFormat(drawableImage.getPixelFormat());
        if (hasAlpha) {
            alphaData = new byte[drawableImage.getWidth() * drawableImage.getHeight()];
        }

        // Three bytes per pixel: a 100x50 image needs 15000 bytes.
        byte[] raw = new byte[3 * drawableImage.getWidth() * drawableImage.getHeight()];

        byte[] gsRgbInRaw = new byte[bitmapData.getStride() * drawableImage.getHeight()];
        Marshal.copy(bitmapData.getScan0(), gsRgbInRaw, 0, bitmapData.getStride() * drawableImage.getHeight());
        int ptrRaw = 0;
        int ptrAlpha = 0;
        for (int i = 0; i < drawableImage.getHeight(); i++) {
            // Each row starts at a multiple of the stride, so row padding is never copied.
            int ptrGsRaw = i * bitmapData.getStride();
            for (int w = 1; w <= drawableImage.getWidth(); w++) {
                // `ac` is the index of the fourth byte of 1-based pixel w. For w=1 on row 0, `ac`
                // is 3 and bytes 2, 1, 0 are copied in that order.
                int ac = ptrGsRaw + (4 * w) - 1;
                for (int j = 1; j <= 3; j++) {
                    raw[ptrRaw++] = gsRgbInRaw[ac - j];
                }

                if (hasAlpha) {
                    // The fourth byte is kept as opacity only when the source pixel format has
                    // alpha; otherwise `alphaData` stays null.
                    alphaData[ptrAlpha++] = gsRgbInRaw[ac]; // opacity
                }
            }
        }
        image.unlockBits(bitmapData);

        // `alphaValue` here holds the Flate-encoded colour bytes, which become the XObject
        // content.
        byte[] alphaValue = encoderFlate.encode(raw, parms);
        xobject.getContent().setData(decoder, parms, new ResourceStream(alphaValue));
        setImageDictionary(xobject, "FlateDecode", "DeviceRGB", 8, drawableImage.getWidth(), drawableImage.getHeight());
        return alphaData;
    }

    /**
     * Produces JPEG data from one of three sources. A supplied `jpegStream` is used as it is. The
     * original bytes are copied unchanged when the source is already JPEG and quality is 100.
     * Otherwise the image is re-encoded at the given quality with colour depth 24. The dictionary
     * is filled from the re-encoded path directly, or from the stored bytes reopened to read their
     * pixel format.
     */
    private void writeDctImage(Stream stream, DictionaryBase dictionaryWriter,
                               FontSubsetInfo xobject, int quality, RasterImage[] dbi, Stream jpegStream) {
        RasterImage image;
        try {
            stream.seek(0L, 0);
            image = openImage(stream);
        } catch (RuntimeException argumentException) {
            LOG.log(Level.INFO, "Exception occur", argumentException);
            throw new FontLoadException(StringUtils.format("Invalid image stream ({0})", new Object[]{argumentException.getMessage()}));
        }
        // `dbi[0]` keeps the first decoded image for the caller's mask step, even though `image`
        // is reassigned further down.
        dbi[0] = image;

        boolean isReencoded = false;

        Stream resultStream = new ResourceStream();
        if (jpegStream != null) {
            resultStream = jpegStream;
        } else if (image.getRawFormat().equals(ImageFormat.getJpeg()) && quality == 100) {
            stream.seek(0L, 0);
            DictionaryHelper.copy(stream, resultStream);
        } else {
            isReencoded = true;
            EncodeParams ep = new EncodeParams(2);
            ep.getParams()[0] = new PaletteEntry(ImageProperty.QUALITY, quality);
            ep.getParams()[1] = new PaletteEntry(ImageProperty.COLOR_DEPTH, 24);
            CodecInfo ici = CodecRegistry.findByMimeType("image/jpeg");
            try {
                image.save(resultStream, ici, ep);
            } catch (RuntimeException ae) {
                // A fresh stream drops any partial output of the failed save. The image is
                // reopened, recorded in `dbi[0]`, and round-tripped through BMP before the second
                // save attempt.
                resultStream = new ResourceStream();
                image = openImage(stream);
                dbi[0] = image;
                image = convertImage(image, ImageFormat.getBmp());
                image.save(resultStream, ici, ep);
            }
        }

        // The JPEG data is rewound before `setData`, so the XObject content starts at its first
        // byte.
        resultStream.seek(0L, 0);
        StreamDecoder decoder = DecoderFactory.create(8);
        PdfDictionary2 parms = new PdfDictionary2((DictionaryBase) CastHelper.asType(dictionaryWriter, DictionaryBase.class));

        xobject.getContent().setData(decoder, parms, resultStream);
        resultStream.seek(0L, 0);
        try {

            // The width and height come from the decoded source, so they are valid for the stored
            // data whichever path filled `resultStream`.
            int imgWidth = image.getWidth();
            int imgHeight = image.getHeight();
            if (isReencoded) {
                setImageDictionary(xobject, "DCTDecode", "DeviceRGB", 8, imgWidth, imgHeight);
            } else {
                // Reopening the stored bytes makes the pixel format and palette describe exactly
                // what goes into the PDF, not the caller's original image.
                image = openImage(resultStream);
                resultStream.seek(0L, 0);

                String colorSpace = null;
                int bits = 0;
                String[] csref = {colorSpace};
                int[] bpc = {bits};
                mapDctColorSpace(image.getPixelFormat(), csref, bpc);
                colorSpace = csref[0];
                bits = bpc[0];
                // A JPEG at quality 100 with pixel format 198659 gets no `ColorSpace` from
                // `setImageDictionary`. The colour space is instead set to an Indexed space built
                // from the image palette, and it stays absent if the palette is null.
                if (image.getRawFormat().equals(ImageFormat.getJpeg()) && image.getPixelFormat() == 198659 && quality == 100) {
                    setImageDictionary(xobject, "DCTDecode", null, bits, imgWidth, imgHeight);
                    setIndexedColorSpace(xobject, image.getPalette());

                } else {
                    setImageDictionary(xobject, "DCTDecode", colorSpace, bits, imgWidth, imgHeight);
                }
            }
        } catch (OutOfMemoryError ex) {
            LOG.log(Level.INFO, "Exception occur, something is wrong.", ex);
            LogFactory.reportOutOfMemory(ex);
            throw ex;
        } finally {
            // On the non-re-encoded path, `image` is the copy reopened from `resultStream`, so
            // disposing it leaves the image in `dbi[0]` untouched. On the re-encoded path `image`
            // may still be that same `dbi[0]` object and is kept.
            if (!isReencoded) {
                if (image != null) {
                    image.dispose();
                    image = null;
                }
            }
            resultStream.seek(0L, 0);
        }
    }

    /**
     * Fills the out-arrays with a colour space name and bits per component for a pixel format. Any
     * format not listed gets DeviceRGB with 8 bits. 8207 is the only format that yields
     * DeviceCMYK.
     */
    private static void mapDctColorSpace(int pixelFormat, String[] colorSpace, int[] bits) {
        switch (pixelFormat) {
            case 1052676: // 16 grays
                colorSpace[0] = "DeviceGray";
                bits[0] = 16;
                break;
            case 8207:
                colorSpace[0] = "DeviceCMYK";
                bits[0] = 8;
                break;
            case 1060876: // 16 Rgb65536
                colorSpace[0] = "DeviceRGB";
                bits[0] = 16;
                break;
            case 137224:
                colorSpace[0] = "DeviceRGB";
                bits[0] = 8;
                break;
            case 139273:
                colorSpace[0] = "DeviceRGB";
                bits[0] = 8;
                break;
            default:
                colorSpace[0] = "DeviceRGB";
                bits[0] = 8;
                break;
        }
    }

    /**
     * Same contract as `mapDctColorSpace`, but 198659 maps to DeviceGray with 8 bits and there is
     * no CMYK case, so 8207 falls to DeviceRGB with 8 bits here.
     */
    private static void mapJpegColorSpace(int pixelFormat, String[] colorSpace, int[] bits) {
        switch (pixelFormat) {
            case 198659: // 8bpp
                colorSpace[0] = "DeviceGray";
                bits[0] = 8;
                break;
            case 1052676: // 16 grays
                colorSpace[0] = "DeviceGray";
                bits[0] = 16;
                break;
            case 1060876: // 16 Rgb65536
                colorSpace[0] = "DeviceRGB";
                bits[0] = 16;
                break;
            case 137224:
                colorSpace[0] = "DeviceRGB";
                bits[0] = 8;
                break;
            default:
                colorSpace[0] = "DeviceRGB";
                bits[0] = 8;
                break;
        }
    }

    /**
     * Round-trips an image through in-memory encoding in the given format and decodes the result.
     * The source image is not disposed here.
     */
    private static RasterImage convertImage(RasterImage source, ImageFormat format) {
        ResourceStream ms = new ResourceStream();

        source.save(ms, format);
        return RasterImage.fromStream(ms);

    }

    /**
     * Loads the stream as an image document. A TIFF with 1 bit per sample and an accepted
     * compression has its first strip copied straight into the XObject by `writeCcittStreams`. Any
     * other image goes through the owning document's `processImage`, is saved as a one-strip 1-bit
     * TIFF with compression option 4, and its first strip is read back and stored with
     * CCITTFaxDecode. The loaded document is disposed in every case.
     */
    private void writeCcittImage(Stream stream, DictionaryBase dictionaryWriter, FontSubsetInfo xObject) {
        stream.setPosition(0L);
        ImageDocument image = ImageLoader.load(stream.toInputStream());
        try {
            int[] compressionType = new int[1];
            int imageStream;
            // `isCcittCompatible` returns false when the cast result is null, so non-TIFF images
            // take the re-encoding branch.
            boolean result = isCcittCompatible(CastHelper.asType(image, TiffImage.class), compressionType);
            imageStream = compressionType[0];
            if (result)
            {
                writeCcittStreams(
                        (CastHelper.asType(image, TiffImage.class)),
                        xObject,
                        imageStream);
            }
            else
            {
                ImageValidator.validate(image);
                ((AngleRange) dictionaryWriter.getObjectTable().getDocument()).processImage(image);
                SaveOptions options = new SaveOptions(6);
                options.setCompression(4);
                options.setBitsPerSample(new int[] {1});
                // The largest 32-bit unsigned value for rows per strip keeps the whole image in a
                // single strip. `readRawData` needs this, since it reads only the first strip.
                options.setRowsPerStrip(4294967295L);
                options.setSamplesPerPixel(1L);
                byte[] rawData = null;
                ResourceStream bwStr = new ResourceStream();
                try
                {

                        image.save(bwStr.toOutputStream(), options);
                        bwStr.seek(0L, 0);
                        TiffImage bwTiff = (TiffImage) ImageDocument.load(bwStr.toInputStream());
                        try
                        {
                            ImageValidator.validate(bwTiff);
                            rawData = readRawData(bwTiff);
                        }
                        finally
                        {
                            // The reloaded TIFF is closed even when validation or reading fails.
                            bwTiff.close();
                        }

                }
                catch (Exception e)
                {
                    LOG.log(Level.INFO, "Exception occur, something is wrong.", e);
                    // Any failure while saving, reloading or reading is logged and rethrown as
                    // `FontLoadException` with the cause message.
                    throw new FontLoadException(StringUtils.format("Invalid image stream ({0})", new Object[]{e.getMessage()}));
                }
                finally
                {
                    if (bwStr != null)
                    {
                        bwStr.dispose();
                    }
                }

                StreamDecoder decoder = DecoderFactory.create(0);
                PdfDictionary2 parms = new PdfDictionary2(dictionaryWriter);
                xObject.getContent().setData(decoder, parms, new ResourceStream(rawData));
                setImageDictionary(xObject, "CCITTFaxDecode", "DeviceGray", 1, image.getWidth(), image.getHeight());
                // The re-encoded data is described with K -1 and `BlackIs1` false, with columns
                // and rows taken from the loaded image.
                setCcittParams(xObject, image.getWidth(), image.getHeight(), -1, false);
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Copies the TIFF data into the XObject and describes it by compression code. If the frame has
     * several strips or fill order 2, the frame options are changed to one strip of full height
     * and fill order 1, and the image is resaved and reloaded, so that `readRawData` can take a
     * single strip. Code 3 gives CCITT with K 0 or 1; code 4 gives CCITT with K -1; code 5 gives
     * LZWDecode; codes 8 and 32946 give FlateDecode. The last two add `Decode [1 0]` when the
     * photometric value is 0.
     */
    private static void writeCcittStreams(TiffImage image, FontSubsetInfo xObject, int imageStream)
    {
        SaveOptions tiffSaveOptions = image.getActiveFrame().getFrameOptions();
        byte[] rawData = null;
        if (tiffSaveOptions.getStripByteCounts().length > 1 || tiffSaveOptions.getFillOrder() == 2)
        {
            if (tiffSaveOptions.getStripByteCounts().length > 1)
            {
                // Rows per strip equal to the image height forces one strip on resave.
                tiffSaveOptions.setRowsPerStrip((long) image.getHeight());
            }
            if (tiffSaveOptions.getFillOrder() == 2)
            {
                tiffSaveOptions.setFillOrder(1);
            }
            ResourceStream saveStream = new ResourceStream();
            ImageValidator.validate(image);
            image.save(saveStream.toOutputStream());
            saveStream.setPosition(0L);
            TiffImage result = CastHelper.asType(ImageLoader.load(saveStream.toInputStream()), TiffImage.class);
            try
            {
                rawData = readRawData(result);
            }
            finally
            {
                if (result != null)
                {
                    result.dispose();
                }
            }
        }
        else
        {
            rawData = readRawData(image);
        }
        StreamDecoder decoder = DecoderFactory.create(0);
        PdfDictionary2 parms = new PdfDictionary2((DictionaryBase) CastHelper.asType(xObject, DictionaryBase.class));
        xObject.getContent().setData(decoder, parms, new ResourceStream(rawData));
        switch (imageStream)
        {
            case 3:
            {
                // K is 1 when any T4 option bit is set and 0 when none is.
                int k = tiffSaveOptions.getT4Options() == 0L ? 0 : 1;
                setCcittParams(
                        xObject,
                        image.getWidth(),
                        image.getHeight(),
                        k,
                        tiffSaveOptions.getPhotometric() == 1 );
                setImageDictionary(xObject, "CCITTFaxDecode", "DeviceGray", 1, image.getWidth(), image.getHeight());
                break;
            }
            case 4:
                setCcittParams(
                        xObject,
                        image.getWidth(),
                        image.getHeight(),
                        -1,
                        tiffSaveOptions.getPhotometric() == 1);
                setImageDictionary(xObject, "CCITTFaxDecode", "DeviceGray", 1, image.getWidth(), image.getHeight());
                break;
            case 5:
                setImageDictionary(xObject, "LZWDecode", "DeviceGray", 1, image.getWidth(), image.getHeight());
                if (tiffSaveOptions.getPhotometric() == 0)
                {
                    setDecodeArray(xObject);
                }
                break;
            case 8:
            case 32946:
                setImageDictionary(xObject, "FlateDecode", "DeviceGray", 1, image.getWidth(), image.getHeight());
                if (tiffSaveOptions.getPhotometric() == 0)
                {
                    setDecodeArray(xObject);
                }
                break;
        }
    }

    /**
     * Reports whether the frame can be copied as it is. The out-value starts at 1 and stays 1 when
     * the image is null or has more than 1 bit per sample. Otherwise it holds the frame
     * compression even when false is returned. Only compressions 3, 4, 5 and 32946 count as
     * compatible.
     */
    private static boolean isCcittCompatible(TiffImage image, int[] compressionType)
    {
        compressionType[0] = 1;
        if (image == null || image.getActiveFrame().getFrameOptions().getBitsPerSample()[0] != 1)
        {
            return false;
        }
        compressionType[0] = image.getActiveFrame().getFrameOptions().getCompression();
        switch (image.getActiveFrame().getFrameOptions().getCompression())
        {
            case 32946:
            case 5:
            case 3:
            case 4:
                return true;
        }
        return false;
    }

    /**
     * Reads only the first strip: the buffer size is the first strip byte count, and the sync
     * stream is positioned at the first strip offset. Multi-strip images must be resaved as one
     * strip first, as the callers do.
     */
    private static byte[] readRawData(TiffImage image)
    {
        byte[] rawData = new byte[(int) CastHelper.toInt64(image.getActiveFrame().getFrameOptions().getStripByteCounts()[0], 10)];

        image.getDataStreamContainer().getSyncStream().seek(image.getActiveFrame().getFrameOptions().getStripOffsets()[0], 0);
        image.getDataStreamContainer().getSyncStream().read(rawData, 0, rawData.length);
        return rawData;
    }

    /**
     * Builds a fresh `DecodeParms` dictionary on each call, so the last call wins. Columns and
     * Rows are the pixel width and height.
     */
    private static void setCcittParams(FontSubsetInfo xobject, int width, int height, int k, boolean blackIs1)
    {
        PdfDictionary2 cachedDecoder = new PdfDictionary2((DictionaryBase) CastHelper.asType(xobject, DictionaryBase.class));
        cachedDecoder.put("Columns", new PdfNumber(width));
        cachedDecoder.put("Rows", new PdfNumber(height));
        cachedDecoder.put("K", new PdfNumber(k));
        cachedDecoder.put("BlackIs1", new PdfBoolean(blackIs1));
        xobject.put("DecodeParms", cachedDecoder);
    }

    /**
     * Sets `Decode` to `[1 0]`, which makes PDF readers invert the 1-bit sample values.
     */
    private static void setDecodeArray(FontSubsetInfo xobject) {
        PdfArray decodeRaw = new PdfArray((DictionaryBase) CastHelper.asType(xobject, DictionaryBase .class));
        decodeRaw.add((PdfDictionary) new PdfNumber(1.0));
        decodeRaw.add((PdfDictionary) new PdfNumber(0.0));
        xobject.put("Decode", decodeRaw);
    }

    /**
     * Uses `put`, so repeated calls overwrite earlier values. `ColorSpace` is written only when
     * non-null; callers pass null for image masks or when an Indexed space is set separately.
     */
    private static void setImageDictionary(FontSubsetInfo xobject, String filter, String colorSpace, int bits, int width, int height) {
        xobject.put("Type", new PdfName("XObject"));
        xobject.put("Subtype", new PdfName("Image"));
        xobject.put("Filter", (new PdfName(filter)));
        xobject.put("Width", (new PdfNumber(width)));
        xobject.put("Height", (new PdfNumber(height)));
        xobject.put("BitsPerComponent", (new PdfNumber(bits)));
        if (colorSpace != null) {
            xobject.put("ColorSpace", new PdfName(colorSpace));
        }
    }

    /**
     * Writes `[/Indexed /DeviceRGB n lookup]` as an indirect object, where n is the palette entry
     * count. The lookup holds three bytes per entry, so a 256-entry palette gives 768 bytes. A
     * null palette leaves the dictionary unchanged.
     */
    private static void setIndexedColorSpace(FontSubsetInfo xobject, ColorPalette colorModel) {
        if (colorModel == null) {
            return;
        }

        PdfArray cs = new PdfArray(xobject, 4);
        // The reference is stored before the array is filled; the array is filled afterwards
        // through the same object.
        xobject.put("ColorSpace", PdfObjectFactory.createReference(xobject, xobject.getObjectTable().nextObjectNumber(), 0, cs));
        cs.add((PdfDictionary) new PdfName("Indexed"));
        cs.add((PdfDictionary) new PdfName("DeviceRGB"));

        cs.add((PdfDictionary) new PdfNumber(colorModel.getEntries().length));
        ResourceStream lookup = new ResourceStream();

        for (int i = 0; i < colorModel.getEntries().length; i++) {
            ColorBuilder cd = colorModel.getEntries()[i].copy();
            lookup.writeByte(cd.getR());
            lookup.writeByte(cd.getG());
            lookup.writeByte(cd.getB());
        }

        cs.add((PdfDictionary) PdfObjectFactory.createStream(xobject, 2, lookup.toArray(), true).asPrimitive());
    }

    /**
     * Writes the image entries of a mask stream with `add` rather than `put`. The width and height
     * must match the base image for the soft mask to line up.
     */
    private static void setImageProperties(FontSubsetInfo xobject, String colorSpace, int bitsPerComponent, int width, int height) {
        xobject.add("BitsPerComponent", new PdfNumber(bitsPerComponent));
        xobject.add("ColorSpace", new PdfName(colorSpace));
        xobject.add("Width", new PdfNumber(width));
        xobject.add("Height", new PdfNumber(height));
        xobject.add("Type", new PdfName("XObject"));
        xobject.add("Subtype", new PdfName("Image"));
    }

    /**
     * Returns false when the stream cannot be loaded, when loading or validation throws
     * `ImageLoadException`, or when the result is not a `BitmapImage`. Otherwise it binarizes the
     * image with the threshold for the mode (white mask for mode 1, black mask otherwise) and
     * saves it as a one-strip 1-bit TIFF. It then copies the first strip into `mask` as a
     * CCITTFaxDecode `ImageMask` with K -1.
     */
    static boolean writeImageMask(Stream jbigStream, DictionaryBase dictionaryWriter, MaskSettings maskSettings,
                                  FontSubsetInfo mask) {
        jbigStream.setPosition(0L);
        if (!ImageLoader.canLoad(jbigStream.toInputStream())) {
            return false;
        }
        // Rewinding after the `canLoad` probe lets the real load start at byte zero.
        jbigStream.seek(0L, 0);

        ImageDocument loadedImage;
        try {
            loadedImage = ImageLoader.load(jbigStream.toInputStream());
            ImageValidator.validate(loadedImage);
        } catch (ImageLoadException ex) {
            return false;
        }

        BitmapImage image = CastHelper.asType(loadedImage, BitmapImage.class);
        try {
            if (image == null)
                return false;

            ResourceStream str = new ResourceStream();
            SaveOptions options = new SaveOptions(6);
            options.setCompression(4);
            options.setBitsPerSample(new int[] {1});
            options.setRowsPerStrip(4294967295L);
            options.setSamplesPerPixel(1L);

            // `image` is the same object as `loadedImage`, so the save below writes the binarized
            // pixels.
            image.binarizeFixed((maskSettings.getMode() == 1) ? maskSettings.getWhiteMask() : maskSettings.getBlackMask());
            loadedImage.save(str.toOutputStream(), options);
            str.seek(0L, 0);

            TiffImage tiffImg = (TiffImage) ImageLoader.load(str.toInputStream());
            try {
                try {
                    long length = tiffImg.getActiveFrame().getFrameOptions().getStripByteCounts()[0];
                    long offset = tiffImg.getActiveFrame().getFrameOptions().getStripOffsets()[0];
                    byte[] buf = new byte[(int) length];
                    tiffImg.getDataStreamContainer().getSyncStream().seek(offset, 0);
                    tiffImg.getDataStreamContainer().getStream().read(buf, 0, (int) length);

                    StreamDecoder decoderCCITT = DecoderFactory.create(5);
                    PdfDictionary2 parmsCCITT = new PdfDictionary2((DictionaryBase) CastHelper.asType(dictionaryWriter, DictionaryBase.class));
                    mask.getContent().setData(decoderCCITT, parmsCCITT, new ResourceStream(buf));
                } catch (IOException ex1) {
                    LOG.log(Level.INFO, "Exception occur", ex1);
                }

                setImageDictionary(mask, "CCITTFaxDecode", null, 1, loadedImage.getWidth(), loadedImage.getHeight());
                mask.add("ImageMask", new PdfBoolean(true));

                // Columns and Rows come from the reloaded TIFF, which has the same size as the
                // binarized image.
                PdfDictionary2 cachedDecoder = new PdfDictionary2(dictionaryWriter);
                cachedDecoder.put("Columns", new PdfNumber(tiffImg.getWidth()));
                cachedDecoder.put("Rows", new PdfNumber(tiffImg.getHeight()));
                cachedDecoder.put("K", new PdfNumber(-1.0));
                cachedDecoder.put("BlackIs1", new PdfBoolean(false));
                mask.put("DecodeParms", cachedDecoder);
            } finally {
                if (tiffImg != null) {
                    tiffImg.dispose();
                }
            }
            return true;

        } finally {
            // Disposes the loaded image, which is the same object as `image`, whatever path leaves
            // the block.
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Rejects a null or unreadable stream with `FontLoadException`, then forwards with bit mask
     * mode 1 and a fresh name holder that the caller never sees.
     */
    private PdfReference addImage(int ln, Stream imageStream, int quality, boolean isJbig2, int codec, boolean hasBitMask,
                                  Stream jpegStream) {
        if ((imageStream == null) || !imageStream.canRead()) {
            throw new FontLoadException("Invalid image stream");
        }

        return addImage(ln, imageStream, quality, isJbig2, codec, (byte) 1, hasBitMask, new String[] { null },
                jpegStream);
    }

    /**
     * Same stream check as above, but the caller chooses the bit mask mode; the generated name is
     * discarded.
     */
    PdfReference addImage(int ln, Stream imageStream, int quality, boolean isJbig2, int codec,
                          byte bitMaskMode, boolean hasBitMask) {
        if ((imageStream == null) || !imageStream.canRead()) {
            throw new FontLoadException("Invalid image stream");
        }

        return addImage(ln, imageStream, quality, isJbig2, codec, bitMaskMode, hasBitMask, new String[] { null });
    }

    private PdfReference addImage(int ln, Stream imageStream, int quality, boolean isJbig2, int codec,
                                  byte bitMaskMode, boolean hasBitMask, String[] imageName) {
        return addImage(ln, imageStream, quality, isJbig2, codec, bitMaskMode, hasBitMask, imageName, null);
    }

    private PdfReference addImage(int ln, Stream imageStream, int quality, boolean isJbig2, int codec,
                                  byte bitMaskMode, boolean hasBitMask, String[] imageName, Stream jpegStream) {
        return addImage(ln, imageStream, quality, isJbig2, codec, bitMaskMode, hasBitMask, imageName, jpegStream,
                false, false);
    }

    /**
     * Central add-or-replace. `ln` is the 1-based number of an existing image to replace, or -1 to
     * append under a new name written to `imageName[0]`. The chosen writer fills a new
     * `PdfStream`, the stream is registered, and masks are then added to that same stream object.
     * `isSoftMask` selects the gray-plus-alpha input layout read by `writeGrayMask`.
     */
    private PdfReference addImage(int ln, Stream imageStream, int quality, boolean isJbig2, int codec,
                                  byte bitMaskMode, boolean hasBitMask, String[] imageName, Stream jpegStream,
                                  boolean isSoftMask, boolean hasAlphaChannel) {
        // The name is cleared first, so callers see null when no new name is assigned, such as
        // when an image is replaced.
        imageName[0] = null;
        byte[] gsAlphaData = null;
        DictionaryBase dictionaryWriter = CastHelper.asType(resources.getOwner(), DictionaryBase.class);
        PdfStream xobject = new PdfStream(dictionaryWriter);
        RasterImage drawableImage = null;

        // `isJbig2` and codec 3 both go to `writeCcittImage`. Codec 0 uses JPX, codec 2 uses RGB
        // Flate, and every other codec value uses DCT.
        if (isJbig2) {
            writeCcittImage(imageStream, dictionaryWriter, xobject);
        }
        else {
            if (isSoftMask) {
                gsAlphaData = writeGrayMask(imageStream, dictionaryWriter, xobject);
            } else {
                RasterImage[] dbi = {drawableImage};
                if (codec == 0) {
                    writeJpxImage(imageStream, dictionaryWriter, xobject, dbi);
                } else if (codec == 2) {
                    gsAlphaData = writeRgbImage(imageStream, dictionaryWriter, xobject, dbi, jpegStream);
                } else if (codec == 3) {
                    writeCcittImage(imageStream, dictionaryWriter, xobject);
                } else {
                    writeDctImage(imageStream, dictionaryWriter, xobject, quality, dbi, jpegStream);
                }

                // Only the JPX and DCT writers set `dbi[0]`. After the RGB and CCITT writers,
                // `drawableImage` stays null, so any alpha is handled by the branch that uses
                // `gsAlphaData`.
                drawableImage = dbi[0];
            }
        }

        // Registration happens before the masks are added; the mask entries are added to the same
        // `xobject` afterwards.
        PdfReference reference = registerXObject(dictionaryWriter, ln, xobject, imageName);

        if (drawableImage != null) {
            boolean hasBinaryMask = false;
            // A binary mask is tried only when requested and the image has no alpha channel;
            // `writeImageMask` may still decline it.
            if (hasBitMask && !RasterImage.isAlphaPixelFormat(drawableImage.getPixelFormat())) {
                boolean[] tmpb = { hasBinaryMask };
                addBinaryMask(dictionaryWriter, imageStream, xobject, bitMaskMode, tmpb);
                hasBinaryMask = tmpb[0];
            }
            // A soft mask is added when no binary mask was made and the image has alpha. It is
            // also added for pixel format 198659 with palette flags 1, whether or not a binary
            // mask was added.
            if ((!hasBinaryMask && RasterImage.isAlphaPixelFormat(drawableImage.getPixelFormat())) || (drawableImage.getPixelFormat() == 198659
                    && drawableImage.getPalette().getFlags() == 1)) {
                addSoftMask(dictionaryWriter, drawableImage, xobject);

            }
        } else {
            // In gray mask mode, the grayscale bytes returned by `writeGrayMask` become the
            // `SMask` data. `hasAlphaChannel` forces this call even when those bytes are null.
            if (gsAlphaData != null || hasAlphaChannel) {
                addSoftMask(dictionaryWriter, null, xobject, gsAlphaData);
            }
        }

        return reference;
    }

    private void addSoftMask(DictionaryBase dictionaryWriter, RasterImage drawableImage,
                             FontSubsetInfo xobject) {
        addSoftMask(dictionaryWriter, drawableImage, xobject, null);
    }

    /**
     * Takes opacity bytes from `readPixels` when an image is given, otherwise from `gsAlphaData`,
     * and Flate-encodes them into a new stream referenced as `SMask`. Without an image, the mask
     * size is read back from the XObject `Width` and `Height`, so the image dictionary must
     * already be set.
     */
    private void addSoftMask(DictionaryBase dictionaryWriter, RasterImage drawableImage,
                             FontSubsetInfo xobject, byte[] gsAlphaData) {
        FontSubsetInfo gsXObject = new PdfStream(dictionaryWriter);
        byte[] alphaData = null;
        if (drawableImage != null) {
            alphaData = readPixels(drawableImage);
        } else {
            alphaData = gsAlphaData;
        }

        StreamDecoder decoderFlate = DecoderFactory.create(2);
        PdfDictionary2 parmsFlate = new PdfDictionary2(dictionaryWriter);
        StreamEncoder encoderFlate = EncoderFactory.create(2);

        byte[] alphaValue = encoderFlate.encode(alphaData, parmsFlate);
        gsXObject.getContent().setData(decoderFlate, parmsFlate, new ResourceStream(alphaValue));
        xobject.add("SMask", PdfObjectFactory.createReference(dictionaryWriter, dictionaryWriter.getObjectTable().nextObjectNumber(),
                0, gsXObject));
        if (drawableImage == null) {
            setImageProperties(gsXObject, "DeviceGray", 8,
                    xobject.getObject("Width").asNumber().intValue(),
                    xobject.getObject("Height").asNumber().intValue());
        } else {
            setImageProperties(gsXObject, "DeviceGray", 8, drawableImage.getWidth(), drawableImage.getHeight());
        }
    }

    /**
     * Adds a `Mask` entry only when `writeImageMask` returns true, and reports that result through
     * `hasBinaryMask[0]`. Mode 2 sets the mask `Decode` to `[1 0]` and mode 1 sets it to `[0 1]`.
     */
    private void addBinaryMask(DictionaryBase dictionaryWriter, Stream imageStream, FontSubsetInfo xobject,
                               byte bitMaskMode, boolean[] hasBinaryMask) {
        hasBinaryMask[0] = false;
        FontSubsetInfo mask = new PdfStream(dictionaryWriter);
        MaskSettings maskSettings = new MaskSettings();
        maskSettings.setMode(bitMaskMode);

        hasBinaryMask[0] = writeImageMask(imageStream, dictionaryWriter, maskSettings, mask);
        if (hasBinaryMask[0]) {
            xobject.add("Mask", PdfObjectFactory.createReference(dictionaryWriter, dictionaryWriter.getObjectTable().nextObjectNumber(),
                    0, mask));
            FilterArray maskDecode = new PdfArray(dictionaryWriter);
            maskDecode.add(new PdfNumber((bitMaskMode == 2) ? 1.0 : 0.0));
            maskDecode.add(new PdfNumber((bitMaskMode == 2) ? 0.0 : 1.0));
            mask.add("Decode", maskDecode);
        }
    }

    /**
     * Places the XObject either in place of an existing image or under a new name. When no XObject
     * dictionary is cached yet, `Resources` and `XObject` are created on the owner dictionary if
     * missing, and the result is cached. Replacement returns null when there are fewer than `ln`
     * image entries.
     */
    private PdfReference registerXObject(DictionaryBase dictionaryWriter, int ln, FontSubsetInfo xobject, String[] imageName) {
        imageName[0] = null;
        PdfDictionary3 xObjects = this.xObjects;
        PdfDictionary3 pageDictionary = CastHelper.asType(dictionaryWriter, PdfDictionary.class).toDictionary();
        PdfDictionary3 resources = xObjects;
        if (xObjects == null) {
            if (!pageDictionary.containsKey("Resources")) {
                pageDictionary.put("Resources", new PdfDictionary2(dictionaryWriter));
            }

            PdfDictionary3 resourcesDictionary = pageDictionary.get("Resources").toDictionary();
            if (!resourcesDictionary.containsKey("XObject")) {
                resourcesDictionary.put("XObject", new PdfDictionary2(dictionaryWriter));
            }

            resources = CastHelper.asType(resourcesDictionary.get("XObject"),
                    PdfDictionary3.class);
            this.xObjects = resources;
        }
        int count = 0;
        PdfReference reference = null;
        if (ln != -1) // put the image in place
        {
            if (resources != null) {
                // Only entries whose `Subtype` is Image are counted. With keys Fm0 (a form), Im0
                // and Im1, `ln` 2 selects Im1.
                for (String key : resources.getKeys()) {
                    PdfDictionary3 xObjectDictionary = resources.get(key).toDictionary();
                    if (xObjectDictionary == null
                            || !"Image".equals(xObjectDictionary.get("Subtype").toString())) {
                        continue;
                    }
                    ++count;
                    if (count != ln) {
                        continue;
                    }
                    PdfReference srcReference = resources.get(key).toReference();
                    // The new reference reuses the object number of the entry being replaced and
                    // marks the old reference dirty, so the existing key now points at the new
                    // stream.
                    reference = PdfObjectFactory.createReference(dictionaryWriter, srcReference.getObjectNumber(), 0, xobject);
                    srcReference.setDirty(true);

                    // Slot `ln`-1 assumes `imageList` follows the order of the image keys in the
                    // dictionary, as the constructor builds it.
                    imageList.set_Item(ln - 1, resources.get(key));
                    imageMap.set_Item(key, imageList.get_Item(ln - 1));

                    return reference;
                }
            }
        } else {
            // A new image takes the next free object number and the first unused `ImN` name,
            // written both as its `Name` entry and as its resource key.
            reference = PdfObjectFactory.createReference(dictionaryWriter, dictionaryWriter.getObjectTable().nextObjectNumber(), 0,
                    xobject);
            String key = nextImageName();
            reference.resolve().add("Name", new PdfName(key));
            resources.put(key, reference);

            // The list and the map receive the same stored object, so later index and name lookups
            // refer to one entry.
            imageList.addItem(resources.get(key));
            imageMap.addItem(key, imageList.get_Item(imageList.size() - 1));
            imageName[0] = key;
        }

        return reference;
    }

    /**
     * Reads a stream laid out as a 4-byte width, a 4-byte height, then one gray byte and one alpha
     * byte per pixel. The alpha bytes are Flate-encoded into `xobject` as 8-bit DeviceGray; the
     * gray bytes are returned.
     */
    static byte[] writeGrayMask(Stream imageStream, DictionaryBase dictionaryWriter,
                                FontSubsetInfo xobject) {
        StreamDecoder decoderFlate = DecoderFactory.create(2);
        PdfDictionary2 parmsFlate = new PdfDictionary2((DictionaryBase) CastHelper.asType(dictionaryWriter, DictionaryBase .class));
        StreamEncoder encoderFlate = EncoderFactory.create(2);

        imageStream.seek(0L, 0);

        byte[] buf = new byte[4];

        imageStream.read(buf, 0, buf.length);
        int w = BitConverter.toInt32(buf, 0);
        imageStream.read(buf, 0, buf.length);
        int h = BitConverter.toInt32(buf, 0);

        long pixelCount = (long) w * h;
        // Rejects negative sizes, a pixel count above `Integer.MAX_VALUE`, and streams too short
        // for two bytes per pixel after the 8-byte header. A 3x2 image needs 12 data bytes, so a
        // total length of at least 20.
        if (w < 0 || h < 0 || pixelCount > Integer.MAX_VALUE
                || pixelCount * 2 > imageStream.getLength() - 2L * buf.length) {
            throw new FontLoadException("Invalid image stream");
        }

        // the stream holds gray and alpha bytes in turn for each pixel
        byte[] grayscale = new byte[w * h];
        byte[] alpha = new byte[w * h];
        byte rgb;
        byte alphaValue;
        for (int i = 0; i < (w * h); i++) {
            rgb = (byte) imageStream.readByte();
            alphaValue =  (byte) imageStream.readByte();
            grayscale[i] = rgb;
            alpha[i] = alphaValue;
        }

        byte[] alphaValue2 = encoderFlate.encode(alpha, parmsFlate);
        xobject.getContent().setData(decoderFlate, parmsFlate, new ResourceStream(alphaValue2));
        setImageDictionary(xobject, "FlateDecode", "DeviceGray", 8, w, h);

        return grayscale;
    }

    private PdfReference addImage(int ln, Stream imageStream, int quality, boolean isJbig2, int codec,
                                  String[] imageName) {
        // Forwards with bit mask mode 1 and no bit mask.
        return addImage(ln, imageStream, quality, isJbig2, codec, (byte) 1, false, imageName);
    }

    /**
     * Returns null for a null stream and returns an empty stream as it is. Otherwise it decodes
     * the image, draws it onto a white bitmap of the same size, and returns a new stream holding
     * that bitmap saved as JPEG, so any transparency ends up on white. If anything throws a
     * RuntimeException, the original stream is rewound and returned instead.
     */
    static Stream normalizeStream(Stream imageStream) {
        if (imageStream == null) {
            return null;
        }
        if (imageStream.getLength() == 0)
        {
            return imageStream;
        }
        try {
            imageStream.seek(0L, 0);
            imageStream.seek(0L, 0);
            StreamImage drawableImage = new StreamImage(imageStream);
            Bitmap image = new Bitmap(drawableImage.getWidth(), drawableImage.getHeight());

            BitmapRenderer graphics = BitmapRenderer.fromImage(image);
            graphics.fillRectangle(new SolidBrush(ColorBuilder.white().copy()),
                    new Rect(0, 0, drawableImage.getWidth(), drawableImage.getHeight()));

            Rect dstRect = new Rect(0, 0, drawableImage.getWidth(), drawableImage.getHeight());

            graphics.drawImage(drawableImage, new Rect(0, 0, drawableImage.getWidth(), drawableImage.getHeight()).copy(), dstRect.copy(), 2);
            ResourceStream dumpStream = new ResourceStream();
            dumpStream.seek(0L, 0);
            dumpStream.setLength(0L);

            ImageFormat format = ImageFormat.getJpeg();

            image.save(dumpStream, format);
            return dumpStream;
        } catch (RuntimeException ae) {
            LOG.log(Level.INFO, "Exception occur, Metafile was not found in the image stream", ae);
            imageStream.seek(0L, 0);
            return imageStream;
        }
    }

    PdfReference addImage(Stream imageStream, boolean isJbig2, String[] imageName) {
        // Quality 100 is used when none is given.
        return addImage(imageStream, 100, isJbig2, imageName);
    }

    PdfReference addImage(Stream imageStream, int quality, boolean isJbig2, String[] imageName) {
        // `ln` -1 appends a new image, and codec 1 falls to the DCT branch of the central
        // `addImage`.
        return addImage(-1, normalizeStream(imageStream), quality, isJbig2, 1, imageName);
    }

    PdfReference addImage(Stream imageStream, int quality, boolean isJbig2, int codec, boolean hasMask,
                          Stream jpegStream) {
        // Goes through the overload that rejects a null or unreadable stream after normalization.
        return addImage(-1, normalizeStream(imageStream), quality, isJbig2, codec, hasMask, jpegStream);
    }

    PdfReference addImage(Stream imageStream, int quality, boolean isJbig2, int codec, boolean hasMask,
                          String[] imageName) {
        return addImage(imageStream, quality, isJbig2, codec, hasMask, imageName, null);
    }

    PdfReference addImage(Stream imageStream, int quality, boolean isJbig2, int codec, boolean hasMask,
                          String[] imageName, Stream jpegStream) {
        return addImage(-1, normalizeStream(imageStream), quality, isJbig2, codec, (byte) 1, hasMask, imageName, jpegStream);
    }

    /**
     * Counts the images found at construction plus those appended since, minus any removed by
     * `clear`.
     */
    public int size() {
        return imageList.size();
    }

    /**
     * Returns a copy of the resource names, after passing that copy to
     * `ResourceTracker.checkCollectionAccess`.
     */
    public String[] getNames() {
        String[] res = new String[imageMap.getKeys().size()];
        imageMap.getKeys().copyToTArray(res, 0);

        ResourceTracker.checkCollectionAccess((AngleRange) resources.getDocument(), BlankValue.wrap((Object) res));
        return res;
    }

    final boolean containsName(String name) {
        return imageMap.containsKey(name);
    }

    /**
     * Appends the image with quality 100 and returns its generated name, such as Im0.
     */
    String addStreamImage(Stream imageStream) {
        String[] imageName = { null };
        addImage(imageStream, false, imageName);

        return imageName[0];
    }

    /**
     * Reads the whole input into memory in 8192-byte chunks before adding it. The input stream is
     * not closed here. An IOException is logged and a null stream is passed on.
     */
    public String addImageFromInput(InputStream imageStream) {
        Stream str = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = imageStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            str = new ResourceStream(bytes.toByteArray());
        } catch (IOException ex) {
            LOG.log(Level.INFO, "Exception occur", ex);
        }
        return addStreamImage(str);
    }

    /**
     * Appends with quality 100, the caller's codec and no mask, and returns the generated name.
     */
    String addImageWithQuality(Stream imageStream, int codec) {
        String[] imageName = { null };
        addImage(imageStream, 100, false, codec, false, imageName);
        return imageName[0];
    }

    /**
     * For every known name, removes the entry from the XObject dictionary and its object from the
     * object table. It then deletes the content operators matched by an `XObjectOperator` for that
     * name. A final pass with a name-less `XObjectOperator` deletes any remaining matches before
     * both collections are emptied.
     */
    public void clear() {
        for (String key : imageMap.getKeys()) {
            LogFactory.trace(key);
            PdfReference image = CastHelper.asType(xObjects.get(key), PdfReference.class);

            xObjects.remove(key);
            xObjects.getObjectTable().removeObject(image);

            if (resources.getContents() != null) {
                XObjectOperator del = new XObjectOperator(key);
                OperatorBuffer z = new OperatorBuffer(del);
                resources.getContents().accept(z);
                resources.getContents().deleteOperators(z.getMatches());
            }
        }
        if (resources.getContents() != null) {
            XObjectOperator del = new XObjectOperator();
            OperatorBuffer z = new OperatorBuffer(del);
            resources.getContents().accept(z);
            if (z.getMatches().size() > 0) {
                resources.getContents().deleteOperators(z.getMatches());
            }
        }

        imageList.clear();
        imageMap.clear();
    }

    /**
     * Returns `key` when its map value refers to the same image as list entry i (1-based),
     * otherwise null. Where a side already holds a `PdfImage`, that side is compared through its
     * `reference` field, so a wrapped and an unwrapped entry still match.
     */
    private String matchImageName(int i, String key) {
        String expected = null;
        if (imageList.get_Item(i - 1) instanceof IndirectReference) {
            if (imageMap.get_Item(key) instanceof IndirectReference) {
                if (imageMap.get_Item(key).equals(imageList.get_Item(i - 1))) {
                    expected = key;
                }
            } else if (imageMap.get_Item(key) instanceof PdfImage) {
                if (((PdfImage) imageMap.get_Item(key))
                        .reference.equals(imageList.get_Item(i - 1))) {
                    expected = key;
                }
            }
        } else if (imageList.get_Item(i - 1) instanceof PdfImage) {
            if (imageMap.get_Item(key) instanceof IndirectReference) {
                if (imageMap.get_Item(key).equals(
                        ((PdfImage) imageList.get_Item(i - 1)).reference)) {
                    expected = key;
                }
            } else if (imageMap.get_Item(key) instanceof PdfImage) {
                if (((PdfImage) imageMap.get_Item(key)).reference.equals(
                        ((PdfImage) imageList.get_Item(i - 1)).reference)) {
                    expected = key;
                }
            }
        } else {
            if (imageMap.get_Item(key).equals(imageList.get_Item(i - 1))) {
                expected = key;
            }
        }
        return expected;
    }

    /**
     * Gets an image by its 1-based index; an index outside 1..size throws `FontLoadException`. On
     * first access, the raw entry is wrapped in a `PdfImage` and cached in the list slot. It is
     * also cached in the map under the matching key when one is found, so later lookups by index
     * or name return the same wrapper.
     */
    private PdfImage getImageByIndex(int index) {
        PdfImage image = null;

        if (index > 0 && index <= imageList.size()) {
            ResourceTracker.checkIndexAccess((AngleRange) resources.getDocument(), index);
            image = CastHelper.asType(imageList.get_Item(index - 1), PdfImage.class);
            if (image == null) {
                String name = null;
                // The name is found by a linear search over all keys, comparing each map value
                // with list entry `index`.
                for (String key : imageMap.getKeys()) {
                    name = matchImageName(index, key);
                    if (name != null) {
                        break;
                    }
                }

                image = new PdfImage(CastHelper.asType(
                        imageList.get_Item(index - 1), PdfDictionary.class)
                        .resolve(), this);
                imageList.set_Item(index - 1, image);
                if (name != null) {
                    imageMap.set_Item(name, imageList.get_Item(index - 1));
                }
            }
        } else {
            throw new FontLoadException(
                    "Invalid index: index should be in the range [1..n] where n equals to the images count.");
        }

        return image;
    }

    /**
     * Throws `FontLoadException` when the map yields null for the name. A raw entry is wrapped on
     * first access and cached only in the map, so the list keeps its raw entry.
     */
    private PdfImage getImageByName(String name) {
        if (imageMap.get_Item(name) == null) {
            throw new FontLoadException("Invalid image name");
        }
        PdfImage image = CastHelper.asType(imageMap.get_Item(name), PdfImage.class);
        if (image == null) {
            ResourceTracker.checkCollectionAccess((AngleRange) resources.getDocument(), imageMap);
            image = new PdfImage(CastHelper.asType(imageMap.get_Item(name), PdfDictionary.class)
                    .resolve(), this);
            imageMap.set_Item(name, image);
        }

        return image;
    }

    /**
     * Accepts a null XObject dictionary and then starts empty. Only entries that
     * `PdfImage.isImage` accepts are collected. Each is wrapped once, and that same object is
     * stored in the list and the map, in the dictionary's key order.
     */
    ImageCollection(ResourceDict resources, PdfDictionary3 xObjects) {
        this.resources = resources;
        this.xObjects = xObjects;

        imageList = new GenericList<Object>();
        imageMap = new KeyedMap<String, Object>();

        KeyedMap<String, Object> key2refMap = new KeyedMap<String, Object>();
        if (xObjects != null) {
            for (String key : xObjects.getKeys()) {
                PdfDictionary curDict = xObjects.getObject(key);
                if (PdfImage.isImage(curDict)) {
                    imageList.addItem(PdfObjectFactory
                            .wrap(curDict.resolve()));
                    imageMap.addItem(key, imageList.get_Item(imageList.size() - 1));
                    key2refMap.addItem(key, curDict.toReference());
                }
            }
        }
    }

    @Override
    public Iterator<PdfImage> iterator() {
        // The iterator reads `imageList` directly, so changes to the collection show up during
        // iteration.
        return new ImageIterator(imageList, this);
    }

    public PdfImage getImage(int index) {
        return getImageByIndex(index);
    }

    public PdfImage getImage(String name) {
        return getImageByName(name);
    }

    /**
     * Probes `Im` followed by an increasing number, starting at `nextNameIndex`, and returns the
     * first name not in the map. With Im0 and Im1 present and the index at 0, it returns Im2 and
     * stores 2. Until Im2 is added to the map, a second call returns Im2 again.
     */
    private String nextImageName() {
        String name = null;
        int i = nextNameIndex;
        while (true) {
            name = StringUtils.concat(new String[] { "Im", Convert.intToString(i) });
            if (!imageMap.containsKey(name)) {
                break;
            }
            i++;
        }

        nextNameIndex = i;
        return name;
    }

    public boolean containsImage(String key) {
        return imageMap.containsKey(key);
    }

    /**
     * Decodes a stream in up to three steps. It tries `RasterImage.fromStream` first. On
     * `FontLoadException`, it loads the stream through `Rasterizer.load` into a `ResourceTracker`,
     * renders page 1 with a transparent `PageImageDevice`, and decodes that output. On
     * `IllegalArgumentException`, it loads the stream as an `ImageDocument`, resaves it with
     * default options and decodes the result. Other exceptions propagate.
     */
    private static RasterImage openImage(Stream stream) {
        try {
            return RasterImage.fromStream(stream);
        } catch (FontLoadException ae) {
            ResourceTracker imageSource = new ResourceTracker();
            try {
                RangeView rv = new RangeView();
                rv.setEnabled(true);
                rv.setMode(1);
                stream.setPosition(0L);
                Rasterizer.load(stream, imageSource, rv);

                ResourceStream tmpRaw = new ResourceStream();
                PageImageDevice id = new PageImageDevice();
                id.setTransparent(true);
                id.process(imageSource.getPages().getPage(1), tmpRaw);
                tmpRaw.setPosition(0L);
                return RasterImage.fromStream(tmpRaw);
            } finally {
                // The loaded source is disposed after rendering, whether or not decoding the
                // rendered output succeeds.
                if (imageSource != null) {
                    imageSource.dispose();
                }
            }
        } catch (IllegalArgumentException ae) {
            stream.setPosition(0L);
            ImageDocument image = ImageDocument.load(stream.toInputStream());
            ByteArrayOutputStream st = new ByteArrayOutputStream();
            image.save(st, new DefaultImageOptions());
            return RasterImage.fromStream(new ResourceStream(st
                    .toByteArray()));
        }
    }

    /**
     * Thresholds and mode used by `writeImageMask`. Only the mode can be changed, and `setMode`
     * accepts just 1 or 2, throwing `ArgumentException` for anything else.
     */
    static class MaskSettings {
        private byte blackMask = (byte) 150;
        private byte whiteMask = (byte) 240;
        private byte mode = 1;

        public final byte getBlackMask() {
            return blackMask;
        }

        public final byte getWhiteMask() {
            return whiteMask;
        }

        public final byte getMode() {
            return mode;
        }

        public final void setMode(byte value) {
            if ((value != 1) && (value != 2)) {
                throw new ArgumentException("Bit mask incorrect value");
            }

            mode = value;
        }
    }

    /**
     * Iterates `imageList` by position. `hasNext` is what moves the index forward, so it must be
     * called before each `next`. `nextImage` wraps a raw entry in a new `PdfImage` each time and
     * does not cache it, unlike `getImageByIndex`.
     */
    private static class ImageIterator implements ResettableIterator {
        private ImageCollection owner;
        private GenericList<Object> items;
        private int index = -1;

        public ImageIterator(GenericList<Object> items, ImageCollection owner) {
            this.owner = owner;
            this.items = items;
        }

        @Override
        public boolean hasNext() {
            // `index`+2 is the 1-based number of the item about to be reached; at the start,
            // `index` -1 checks item 1. When access is denied, iteration ends without advancing.
            if (ResourceTracker.isAccessDenied(owner.xObjects, index + 2)) {
                return false;
            }

            index++;

            return index < items.size();
        }

        @Override
        public void reset() {
            index = -1;
        }

        public PdfImage nextImage() {
            // `index`+1 is the 1-based number of the current item, matching the numbering used by
            // `getImageByIndex`.
            ResourceTracker.checkItemAccess(owner.xObjects, index + 1);
            PdfImage image = CastHelper.asType(items.get_Item(index), PdfImage.class);
            if (image == null) {
                image = new PdfImage(
                        CastHelper.asType(items.get_Item(index),
                                PdfDictionary.class).resolve(),
                        owner);
            }
            return image;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextImage();
        }
    }
}
