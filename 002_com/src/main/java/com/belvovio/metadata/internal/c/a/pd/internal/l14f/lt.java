/*
 * Rewrites the pixel data of PDF image objects in place. One path packs an image with few colours
 * into an Indexed palette, one stores it again as 8-bit DeviceRGB under FlateDecode, and one turns
 * a soft mask into a 1-bit stencil mask, blending half-transparent pixels over white. Each path
 * decodes the image into a bitmap, locks its bits and walks the pixels as 4 bytes each: blue at
 * offset 0, green at 1 and red at 2, with rows one lock stride apart. The new bytes are gathered
 * in memory streams, Flate-encoded and written back with the matching dictionary entries; the RGB
 * and mask paths do this through the shared private writer, while the palette path edits the
 * dictionary itself. Two loaders turn a file or stream into a bitmap and fall back to a document
 * conversion when direct decoding fails.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l14f;

import com.belvovio.metadata.internal.pdf.cj;
import com.belvovio.metadata.internal.pdf.cn;
import com.belvovio.metadata.internal.c.a.pd.exceptions.v;
import com.belvovio.metadata.internal.pdf.fB;
import com.belvovio.metadata.internal.c.a.pd.internal.l51u.l4n;
import com.belvovio.metadata.internal.c.a.pd.internal.l57h.l0f;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l13j;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l1v;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld;
import com.belvovio.metadata.internal.c.a.pd.internal.l66k.lu;
import com.belvovio.metadata.internal.c.a.pd.internal.l7f.lh;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0h;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0k;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1l;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1u;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l2if;
import com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;

public class lt {
    // Re-encodes the image as an indexed-colour image when it uses no more than 255 colours.
    private void lj(fB image) {
        // Maps each distinct 24-bit colour to its palette index in first-seen order, so the first
        // colour found gets 0 and the next new one gets 1.
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Long, Integer> paletteColors =
                new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>();
        l1j imageData = new l1j();
        l1j bitmapStream = new l1j();
        image.a(bitmapStream.toOutputStream(), cj.ioS());
        // Rewound to 0 because writing the image leaves the position at the end, and the bitmap
        // must read from the start.
        bitmapStream.setPosition(0);
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf bitmap = new com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf(l1v.lI(bitmapStream));

        // Locks the whole image rectangle. ld() is the row stride in bytes, so a pixel's bytes
        // start at ld()*y + x*4, and the finally block releases the lock.
        com.belvovio.metadata.internal.c.a.pd.internal.l65j.lI bitmapData = bitmap.lI(new l13j(0, 0, bitmap.l0u(), bitmap.lh()), 1, bitmap.ly());

        try {
            // Sized as stride times height, so the copy includes any padding at row ends.
            byte[] pixels = new byte[bitmapData.ld() * bitmap.lh()];
            lu.lI(bitmapData.lb(), pixels, 0, pixels.length);
            for (int y = 0; y < bitmap.lh(); y++) {
                for (int x = 0; x < bitmap.l0u(); x++) {
                    // Packs red, green and blue from offsets 2, 1 and 0 into one key, so B=0x10,
                    // G=0x20, R=0x30 gives 0x302010. The byte at offset 3 is ignored, so pixels
                    // that differ only there share an entry.
                    long argb = ((pixels[bitmapData.ld() * y + x * 4 + 2] & 0xff) << 16) | ((pixels[bitmapData.ld() * y + x * 4 + 1] & 0xff) << 8) | ((pixels[bitmapData.ld() * y + x * 4 + 0] & 0xff));
                    argb = argb & 0xFFFFFFFFL;
                    if (!paletteColors.containsKey(argb)) {
                        paletteColors.set_Item(argb, paletteColors.size());
                    }
                    // One index byte is written per pixel in row order, which is the 8-bit sample
                    // layout the Indexed colour space reads.
                    imageData.writeByte((byte) ((Integer) paletteColors.get_Item(argb)).intValue());
                }
            }
            // At 256 or more colours the image is left unchanged, so the highest index kept is at
            // most 254.
            if (paletteColors.size() > 255) {
                return;
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf rgbPaletteColors =
                    new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>();

            // Turns each key back into a colour object with alpha 255 and the key's three bytes,
            // stored under its palette index.
            for (Object item : paletteColors) {
                ly argb = (ly) item;
                rgbPaletteColors.set_Item(argb.lf(), ld.lI(255, ((Long) argb.lI()).intValue() >> 16 & 0xff, ((Long) argb.lI()).intValue() >> 8 & 0xff, ((Long) argb.lI()).intValue() & 0xff).l12if());
            }

            l1j paletteBytes = new l1j();
            // Three bytes go out per palette entry, and these bytes form the lookup table, so
            // entry n must be the colour that received index n above.
            for (Object argb : rgbPaletteColors) {
                ly argbPair = (ly) argb;
                paletteBytes.writeByte(((ld) argbPair.lf()).l0if());
                paletteBytes.writeByte(((ld) argbPair.lf()).l0l());
                paletteBytes.writeByte(((ld) argbPair.lf()).l0t());
            }

            com.belvovio.metadata.internal.c.a.pd.internal.l7u.le currentDict = image.iyk();
            com.belvovio.metadata.internal.c.a.pd.internal.l7f.le flateDecoder = com.belvovio.metadata.internal.c.a.pd.internal.l7f.lj.lI(2);
            lh flateEncoder = com.belvovio.metadata.internal.c.a.pd.internal.l7f.lb.lI(2);
            l1l toEncode = new l1l((l0h) lb.lI(currentDict, l0h.class));
            byte[] encodedImageData = flateEncoder.lI(imageData.lt(), toEncode);
            // If the existing stream is shorter than the encoded indices, for example 5,000 bytes
            // against 6,200, nothing is changed.
            if (currentDict.l1p().lt() < encodedImageData.length) {
                return; // avoid expanding file if encoded image data is larger
            }
            // From here on the stream holds palette indices, so every entry that describes the
            // samples is rewritten to match.
            currentDict.l1p().lI(flateDecoder, toEncode, new l1j(encodedImageData));
            currentDict.lf("Filter", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("FlateDecode"));
            currentDict.lf("Width", new l1u(bitmap.l0u()));
            currentDict.lf("Height", new l1u(bitmap.lh()));
            currentDict.lf("BitsPerComponent", new l1u(8D));
            currentDict.lf("Type", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("XObject"));
            currentDict.lf("Subtype", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("Image"));
            // The palette becomes a separate stream object, registered through l6v() under the
            // number from l6v().lb(), and paletteRef points the colour space at it.
            l2if paletteColorsStream = new l2if((l0h) lb.lI(currentDict, l0h.class));
            com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j paletteRef = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j(lb.lI(currentDict, l0h.class), currentDict.l6v().lb(), 0, paletteColorsStream);
            currentDict.l6v().lI(paletteRef);
            paletteColorsStream.lf("Filter", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("FlateDecode"));
            toEncode = new l1l((l0h) lb.lI(currentDict, l0h.class));
            paletteColorsStream.l1p().lI(flateDecoder, toEncode, new l1j(flateEncoder.lI(paletteBytes.lt())));
            l0n colorSpace = new l0n((l0h) lb.lI(currentDict, l0h.class));
            colorSpace.lI((l0t) new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("Indexed"));
            colorSpace.lI((l0t) new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("DeviceRGB"));
            // The highest valid index is the colour count minus one, so a 3-colour image gives
            // [/Indexed /DeviceRGB 2 palette].
            colorSpace.lI((l0t) new l1u(paletteColors.size() - 1));
            colorSpace.lI((l0t) paletteRef);
            com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j colorSpaceRef = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j(lb.lI(currentDict, l0h.class), currentDict.l6v().lb(), 0, colorSpace);
            currentDict.lf("ColorSpace", colorSpace);
            currentDict.l6v().lI(colorSpaceRef);
        } finally {
            bitmap.lI(bitmapData);
        }
    }

    /**
     * Wraps the SMask dictionary as an image object, renders it to memory and decodes it from
     * position 0. The caller must first check that SMask exists, as lf does.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf lt(fB image) {
        fB softMask = new fB(image.iyk().lf("SMask").l5v());
        l1j smaskData = new l1j();
        softMask.a(smaskData.toOutputStream(), cj.ioS());
        smaskData.setPosition(0);
        return new com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf(l1v.lI(smaskData));
    }

    /**
     * Replaces the referenced object's stream with Flate-encoded data and sets the image entries.
     * Width, height and bpc must describe the data exactly; for example, 10 by 4 RGB at 8 bits
     * needs 120 bytes. ColorSpace is set only when it is non-null and ImageMask only when the flag
     * is true, so a stencil mask carries no colour space.
     */
    private static void lI(l0if imgRef, byte[] data, int width, int height, int bpc, String colorSpace, boolean imageMask) {
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.le dict = imgRef.l5v();
        com.belvovio.metadata.internal.c.a.pd.internal.l7f.le flateDecoder = com.belvovio.metadata.internal.c.a.pd.internal.l7f.lj.lI(2);
        lh flateEncoder = com.belvovio.metadata.internal.c.a.pd.internal.l7f.lb.lI(2);
        l1l toEncode = new l1l((l0h) lb.lI(dict, l0h.class));
        byte[] encodedData = flateEncoder.lI(data, toEncode);
        dict.l1p().lI(flateDecoder, toEncode, new l1j(encodedData));
        dict.lI("Filter", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("FlateDecode"));
        dict.lI("Width", new l1u(width));
        dict.lI("Height", new l1u(height));
        dict.lI("BitsPerComponent", new l1u(bpc));
        dict.lI("Type", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("XObject"));
        dict.lI("Subtype", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("Image"));
        if (colorSpace != null) {
            dict.lI("ColorSpace", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v(colorSpace));
        }

        if (imageMask) {
            dict.lI("ImageMask", new l0k(true));
        }
    }


    // Rewrites the image as Flate-encoded RGB data, keeping its masks, when that is smaller.
    static void lI(fB image) {
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf bitmap = new com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf(image.iym());
        com.belvovio.metadata.internal.c.a.pd.internal.l65j.lI bitmapData = bitmap.lI(new l13j(0, 0, bitmap.l0u(), bitmap.lh()), 1, bitmap.ly());
        l1j imageStream = new l1j();
        byte[] pixels = new byte[bitmapData.ld() * bitmap.lh()];
        lu.lI(bitmapData.lb(), pixels, 0, pixels.length);
        // Emits red, green, blue in that order and drops the fourth byte and any row padding, so
        // the output is width*height*3 bytes.
        for (int y = 0; y < bitmap.lh(); y++) {
            for (int x = 0; x < bitmap.l0u(); x++) {
                imageStream.writeByte(pixels[y * bitmapData.ld() + x * 4 + 2]);
                imageStream.writeByte(pixels[y * bitmapData.ld() + x * 4 + 1]);
                imageStream.writeByte(pixels[y * bitmapData.ld() + x * 4 + 0]);
            }
        }
        // Mask and SMask are read before the writer runs and set again after it, so the rewritten
        // image still refers to them.
        l0t mask = null, sMask = null;
        if (image.iyk().lt("Mask")) {
            mask = image.iyk().lf("Mask");
        }

        if (image.iyk().lt("SMask")) {
            sMask = image.iyk().lf("SMask");
        }

        // Compares the raw RGB size, before encoding, with the current stream length. A 100 by 50
        // image gives 15,000 bytes, so a stream of 15,000 bytes or fewer is left alone.
        if ((long) imageStream.getLength() >= image.iyk().l1p().lt()) {
            return;
        }

        // Stores the pixels as 8 bits per component, DeviceRGB, with no image-mask flag.
        lI(cn.a(image), imageStream.lt(), bitmap.l0u(), bitmap.lh(), 8, "DeviceRGB", false);

        if (mask != null) {
            image.iyk().lI("Mask", mask);
        }

        if (sMask != null) {
            image.iyk().lI("SMask", sMask);
        }

        bitmap.lI(bitmapData);
    }

    // Replaces the soft mask with a 1-bit mask; partly transparent pixels are blended with white.
    public static void lf(fB image) {
        // Images without a soft mask are left unchanged.
        if (!image.iyk().lt("SMask")) {
            return;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf mask = lt(image);
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf bitmap = new com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf(image.iym());
        // The loop walks the mask's dimensions and reads the colour image at the same x and y, so
        // the two bitmaps must be the same size.
        com.belvovio.metadata.internal.c.a.pd.internal.l65j.lI maskData = mask.lI(new l13j(0, 0, mask.l0u(), mask.lh()), 1, mask.ly());
        com.belvovio.metadata.internal.c.a.pd.internal.l65j.lI bitmapData = bitmap.lI(new l13j(0, 0, bitmap.l0u(), bitmap.lh()), 1, bitmap.ly());

        l1j colorData = new l1j();
        l1j maskStream = new l1j();
        lI maskBits = new lI(maskStream);
        // Mask values above 224 count as opaque and values below 30 as transparent; anything in
        // between is blended.
        final int VISIBLE_THRESHOLD = 30;
        final int BACKGROUND_THRESHOLD = 224;
        int blendingCount = 0;
        try {
            byte[] maskBytes = new byte[maskData.ld() * maskData.lI()];
            byte[] dataBytes = new byte[bitmapData.ld() * bitmap.lh()];
            lu.lI(maskData.lb(), maskBytes, 0, maskBytes.length);
            lu.lI(bitmapData.lb(), dataBytes, 0, dataBytes.length);
            for (int y = 0; y < mask.lh(); y++) {
                for (int x = 0; x < mask.l0u(); x++) {
                    byte blue = dataBytes[y * bitmapData.ld() + x * 4];
                    // Only the first byte of each mask pixel is used as its alpha.
                    byte maskValue = maskBytes[y * maskData.ld() + x * 4];
                    if ((maskValue & 0xff) > (BACKGROUND_THRESHOLD & 0xff)) {
                        // Opaque pixels keep their colour and get mask bit 0.
                        colorData.writeByte(dataBytes[y * bitmapData.ld() + x * 4 + 2]);
                        colorData.writeByte(dataBytes[y * bitmapData.ld() + x * 4 + 1]);
                        colorData.writeByte(dataBytes[y * bitmapData.ld() + x * 4 + 0]);
                        maskBits.lI((byte) 0);
                    } else if ((maskValue & 0xff) < (VISIBLE_THRESHOLD & 0xff)) {
                        // Near-transparent pixels keep their colour and get mask bit 1, the only
                        // branch that writes 1.
                        colorData.writeByte(dataBytes[y * bitmapData.ld() + x * 4 + 2]);
                        colorData.writeByte(dataBytes[y * bitmapData.ld() + x * 4 + 1]);
                        colorData.writeByte(dataBytes[y * bitmapData.ld() + x * 4 + 0]);
                        maskBits.lI((byte) 1);
                    } else {
                        // The count decides below whether the colour stream is rewritten at all.
                        blendingCount++;
                        // Blends over white as 255*(1-a) + c*a with a = mask/255. Mask 128 and red
                        // 100 give 127 + 50.2 = 177.2 before lb.lf turns it into a byte.
                        double alpha = ((double) (maskValue & 0xff)) / 255;

                        colorData.writeByte(lb.lf((255) * (1 - alpha) + ((double) (dataBytes[y * bitmapData.ld() + x * 4 + 2] & 0xff)) * alpha, 14));
                        colorData.writeByte(lb.lf((255) * (1 - alpha) + ((double) (dataBytes[y * bitmapData.ld() + x * 4 + 1] & 0xff)) * alpha, 14));
                        colorData.writeByte(lb.lf((255) * (1 - alpha) + ((double) (dataBytes[y * bitmapData.ld() + x * 4 + 0] & 0xff)) * alpha, 14));
                        // Blended pixels stay at bit 0, since their colour already includes the
                        // white.
                        maskBits.lI((byte) 0);
                    }
                }
                // Called once after each row's pixels, before the next row begins.
                maskBits.lI();
            }

            // The 1-bit mask becomes a new stream object, registered in stg under the number from
            // stg.lb().
            l2if maskStreamObject = new l2if((l0h) lb.lI(cn.a(image), l0h.class));
            com.belvovio.metadata.internal.c.a.pd.internal.l2h.lt stg = lb.lI(cn.a(image), l0h.class).l6v();
            com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j maskRef = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j(lb.lI(cn.a(image), l0h.class), stg.lb(), 0, maskStreamObject);
            stg.lI(maskRef);

            int bpc = 8;
            String cs = "DeviceRGB";
            int w = bitmap.l0u();
            int h = bitmap.lh();
            byte[] b = colorData.lt();
            // When no pixel was blended, every colour was copied unchanged, so colorData is not
            // written and the image stream stays as it was.
            if (blendingCount > 0) {
                lI(cn.a(image), b, w, h, bpc, cs, false);
            }

            // Writes the mask at 1 bit per component with ImageMask true and no colour space.
            lI(maskRef, maskStream.lt(), bitmap.l0u(), bitmap.lh(), 1, null, true);
            // Mask points at the new stencil object, and SMask is removed so that only the stencil
            // applies.
            image.iyk().lI("Mask", maskRef);
            image.iyk().lb("SMask");
        } finally {
            mask.lI(maskData);
            bitmap.lI(bitmapData);
        }
    }

    /**
     * Opens the file with the arguments 3, 1, 1 and decodes it through the stream overload. The
     * file stream is disposed even when decoding throws.
     */
    static com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf lI(String fileName) {
        l1t stream = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l0if.lI(fileName, 3, 1, 1);
        try {
            return lI(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * In the fallback, a RuntimeException is rethrown as v carrying only its message. The document
     * and the memory stream are each disposed in finally blocks once the bitmap has been
     * constructed.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf lI(Stream stream) {
        // If the stream cannot be read as a bitmap directly, load it as a document,
        // convert it, save it to memory and read the bitmap from there.
        try {
            return new com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf(stream);
        } catch (v ucE) {
            try {
                l4n document = l4n.load(stream.toInputStream());
                try {
                    // The document is passed through l10f.lt.lI before it is saved with l0f
                    // options.
                    com.belvovio.metadata.internal.c.a.pd.internal.l10f.lt.lI(document);
                    l1j tiffStream = new l1j();
                    try {
                        document.save(tiffStream.toOutputStream(), new l0f());
                        // Rewound so the bitmap reads the saved bytes from the start.
                        tiffStream.setPosition(0);
                        return new com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf(tiffStream);
                    } finally {
                        tiffStream.dispose();
                    }
                } finally {
                    if (document != null) {
                        ((l5f) document).dispose();
                    }
                }
            } catch (RuntimeException rtE) {
                throw new v(rtE.getMessage());
            }
        }
    }
}
