/*
 * Turns color records and bitmap pixel data into 32-bit ARGB values and 4-byte-per-pixel rows.
 * Profile-based paths build a ColorConverter, call the inherited initialize with a source profile
 * and the default RGB profile, and then call convertToBytes, which runs the inherited transform,
 * so initialize must come first. toArgbColor switches on the numeric color model of an AngleRange.
 * parseColorSpec builds such an AngleRange from comma-separated text using the name table, and
 * convertBitmap applies the same model numbers to whole bitmaps row by row. A "cmyk" or "lab"
 * entry in the settings map passed in replaces the default profile and is never disposed here.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bytes;

import com.belvovio.metadata.internal.streams2.ClutBase;
import com.belvovio.metadata.internal.streams2.ParagraphFormat;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.TableReader;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.AngleRange;
import com.belvovio.metadata.internal.c.a.i.internal.cdr.CdrConverter;
import com.belvovio.metadata.internal.c.a.i.internal.palettes.ColorTables;
import com.belvovio.metadata.internal.c.a.i.internal.raster.PixelBuffer;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IntDictionary;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelconvert.MathUtil2;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.DocumentPart;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

public class ColorConverter extends MathUtil2 {
    /**
     * Maps upper-case model names to the numeric models that toArgbColor and parseColorSpec switch
     * on. CMYK and CMYK100 share id 1, and any name not listed resolves to 0 through modelIdOf.
     */
    private static final IntDictionary<String> colorModels = new IntDictionary<>(12);
    /**
     * Scratch output for the inherited transform, reused by every convertToBytes call on the same
     * instance, so one converter holds one in-flight result at a time.
     */
    private final float[] componentBuffer = new float[3];

    static {
        colorModels.add("CMYK", 1);
        colorModels.add("CMYK100", 1);
        colorModels.add("CMYK255", 3);
        colorModels.add("CMY255", 4);
        colorModels.add("RGB100", 5);
        colorModels.add("HSB", 6);
        colorModels.add("HLS", 7);
        colorModels.add("BW", 8);
        colorModels.add("GRAYSCALE", 9);
        colorModels.add("YIQ255", 11);
        colorModels.add("LAB", 12);
        colorModels.add("RGB255", 255);
    }

    /**
     * Requires initialize to have been called on this instance. The transform writes three floats
     * in 0..1, and each is scaled by 255 before the byte conversion, so 1.0 becomes 255 and 0.0
     * becomes 0.
     */
    private void convertToBytes(float[] components, byte[] rgb) {
        float[] buffer = this.componentBuffer;
        this.getTransform().transform(components, buffer);
        byte b1 = ObjectConverter.floatToUnsignedByte(buffer[0] * 255);
        byte b2 = ObjectConverter.floatToUnsignedByte(buffer[1] * 255);
        byte b3 = ObjectConverter.floatToUnsignedByte(buffer[2] * 255);
        rgb[0] = b1;
        rgb[1] = b2;
        rgb[2] = b3;
    }

    /**
     * Writes height rows of width*4 bytes into the target buffer, starting at offset. Source rows
     * are stride bytes apart. A color model that matches no case writes nothing.
     */
    public static void convertBitmap(TableReader bitmap, PixelBuffer image,
                                     byte opacity, int offset, compositingMode compositingSettings) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int colorModel = bitmap.getColorModel();
        final int colorDepth = bitmap.getColorDepth();
        final BufferProxy dataReader = bitmap.getImageData().getBuffer();
        final int stride = bitmap.getStride();
        // Four target bytes per pixel, so a 10-pixel-wide bitmap gives 40-byte target rows.
        final int dstStride = width * 4;
        switch (colorModel) {
            // CMYK samples scaled 0..100, so a byte of 100 maps to full ink (1.0) in
            // convertPixelRows.
            case 2:
            case 20:
            case 21:
            {
                convertPixelRows(bitmap.getImageData(), image, width, height, stride, compositingSettings, (byte) 100, opacity, offset);
                break;
            }
            // CMYK samples scaled 0..255, so only 255 reaches 1.0.
            case 3:
            case 17:
            {
                convertPixelRows(bitmap.getImageData(), image, width, height, stride, compositingSettings, (byte) 255, opacity, offset);
                break;
            }
            // Copies colorDepth/8 bytes per pixel into the front of each 4-byte slot and then puts
            // opacity in the last byte. With 24-bit depth that is 3 bytes. With 32-bit depth the
            // fourth copied byte is overwritten by opacity. With 8-bit depth only byte 0 is
            // filled, and bytes 1 and 2 stay at their initial zero because nothing else writes
            // them.
            case 1:
            {
                int elementSize = colorDepth / 8;
                int rowOffset = 0;
                ByteStream b0 = new ByteStream(stride);
                byte[] b1 = new byte[dstStride];
                ByteStream b2 = new ByteStream(b1);

                for (int y = 0; y < height; y++) {
                    // The position is reset before the read so each row lands at the start of the
                    // stream. It is reset again after the read so the per-pixel reads start at
                    // that row's first byte.
                    b0.setPosition(0);
                    dataReader.readInto(b0, rowOffset, stride);
                    b0.setPosition(0);

                    for (int i = 0, p = 0; p < width; p++, i += 4) {
                        b0.read(b1, i, elementSize);
                        b1[i + 3] = opacity;
                    }

                    b2.setPosition(0);
                    image.getBuffer().writeFrom(b2, offset, dstStride);
                    rowOffset += stride;
                    offset += dstStride;
                }

                break;
            }
            // Treats each source byte as one pixel value m and blends it from the tint color to
            // white: channel = m*(255-c)/255 + c. For c=200 and m=100 that gives about 21.6+200 =
            // 221.6, m=0 keeps 200, and m=255 gives 255.
            case 5:
            {
                int color = ClutBase.getDefaultColor().toArgb();
                ObjectList palette = bitmap.getPalette();

                // Only a palette with exactly one entry overrides the default color. An empty or
                // longer palette keeps the default.
                if ((palette != null) && (palette.size() == 1)) {
                    color = ((AngleRange) palette.get_Item(0)).getArgb();
                }

                // The cast applies before the mask, so the mask brings the signed byte back to
                // 0..255.
                int r = (byte) (color >> 16) & 0xFF;
                int g = (byte) (color >> 8) & 0xFF;
                int b = (byte) color & 0xFF;
                // These factors are the remaining distance to white per channel. For r=0 the
                // factor is 1.0 and the output equals m.
                float rFactor = (255 - r) / 255.0f;
                float gFactor = (255 - g) / 255.0f;
                float bFactor = (255 - b) / 255.0f;
                BufferProxy r1 = bitmap.getImageData().getBuffer();
                BufferProxy r2 = image.getBuffer();
                int rowOffset = 0;
                // One byte per pixel is read through a[p], so only the first width bytes of each
                // stride-long row are used.
                byte[] a = new byte[stride];
                ByteStream sa = new ByteStream(a);
                byte[] b1 = new byte[dstStride];
                ByteStream b2 = new ByteStream(b1);

                for (int y = 0; y < height; y++) {
                    sa.setPosition(0);
                    r1.readInto(sa, rowOffset, stride);
                    sa.setPosition(0);

                    for (int i = 0, p = 0; p < width; p++, i += 4) {
                        int m = a[p] & 0xFF;
                        // Target byte order is blue, green, red, then alpha.
                        b1[i] = ObjectConverter.floatToUnsignedByte(m * bFactor + (b & 0xFF));
                        b1[i + 1] = ObjectConverter.floatToUnsignedByte(m * gFactor + (g & 0xFF));
                        b1[i + 2] = ObjectConverter.floatToUnsignedByte(m * rFactor + (r & 0xFF));
                        b1[i + 3] = opacity;
                    }

                    b2.setPosition(0);
                    r2.writeFrom(b2, offset, dstStride);
                    rowOffset += stride;
                    offset += dstStride;
                }

                break;
            }
        }
    }

    /**
     * Builds one CMYK-to-RGB converter for the whole bitmap. Each pixel is read as four bytes,
     * normalized by sourceRange, and transformed. The three result channels are written in reverse
     * order, followed by argbAlpha.
     */
    private static void convertPixelRows(PixelBuffer sourceImage, PixelBuffer targetImage, int width, int height, int stride, compositingMode settings, byte sourceRange, byte argbAlpha, int targetOffset) {
        ColorConverter converter = new ColorConverter();
        float[] b0 = new float[4];

        // A profile supplied under "cmyk" is used as is and left open for its owner. Otherwise the
        // default CMYK profile is opened here and released once initialize has run.
        boolean usingTempColorProfile = settings.containsKey("cmyk");
        ParagraphFormat srcProfile = usingTempColorProfile ? (ParagraphFormat) settings.get_Item("cmyk") : DocumentPart.cmykProfile().open();
        ParagraphFormat dstProfile = DocumentPart.rgbProfile().open();
        try {
            converter.initialize(srcProfile, dstProfile, false, false);
            // The RGB profile object is disposed in finally, so it is released even when
            // initialize throws.
            dstProfile.getSource().dispose();
        } finally {
            dstProfile.dispose();
        }
        // Only the profile this method opened is disposed. Disposing a caller's "cmyk" profile
        // would break later conversions that reuse the same settings.
        if (!usingTempColorProfile) {
            srcProfile.getSource().dispose();
            srcProfile.dispose();
        }

        int xRead = 0;
        int xWrite = targetOffset;

        byte[] values = new byte[8];
        // The & 0xFF is needed because (byte) 255 is -1 as a signed value. With range 100 the
        // normalizer is 0.01, so a byte of 100 becomes 1.0.
        float normalizer = 1.0f / ((float) (sourceRange & 0xFF));
        byte[] a0 = new byte[stride];
        byte[] b2 = new byte[width * 4];
        ByteStream sa0 = new ByteStream(a0);
        ByteStream sb2 = new ByteStream(b2);
        BufferProxy r1 = sourceImage.getBuffer();
        BufferProxy r2 = targetImage.getBuffer();

        for (int y = 0; y < height; y++) {
            sa0.setPosition(0);
            r1.readInto(sa0, xRead, stride);
            sa0.setPosition(0);

            int i = 0;
            int j = 0;
            for (int x = 0; x < width; x++) {
                // Consumes exactly four source bytes per pixel, so stride must be at least
                // width*4.
                for (int k = 0; k < 4; k++) {
                    b0[k] = (a0[i++] & 0xFF) * normalizer;
                }

                converter.convertToBytes(b0, values);
                // The first transform channel lands in byte 2 and the third in byte 0, the same
                // layout convertBitmap uses for model 5.
                b2[j++] = values[2];
                b2[j++] = values[1];
                b2[j++] = values[0];
                b2[j++] = argbAlpha;
            }

            sb2.setPosition(0);
            r2.writeFrom(sb2, xWrite, width * 4);
            xRead += stride;
            xWrite += width * 4;
        }
    }

    /**
     * Packs any supported color record into an int laid out as alpha, then the three channels from
     * high to low bits. A null color gives 0, and an unknown model gives zero channels with only
     * the alpha set.
     */
    public static int toArgbColor(AngleRange color, compositingMode profiles) {

        if (color == null) {
            return 0;
        }

        byte b0 = 0;
        byte b1 = 0;
        byte b2 = 0;

        int model = color.getColorModel();
        int value = color.getColorValue();
        byte alpha = (color.getTransparency());

        // m1 is the lowest byte of the color value and m4 the highest. Each case reads its
        // components from these four bytes.
        byte m1 = (byte) (value & 0xFF);
        byte m2 = (byte) ((value & 0xFF00) >> 8);
        byte m3 = (byte) ((value & 0xFF0000) >> 16);
        // The long masks keep only bits 24..31 even when value is negative, so m4 is the top byte.
        byte m4 = (byte) ((value & 0xFF000000L & 0xFFFFFFFFL) >>> 24);

        int completeColor = 0;

        switch (model) {
            // CMYK components are stored 0..100 here and divided by 100, so 50 becomes 0.5 before
            // the profile conversion.
            case 1:  // cdrColourCMYK & cdrColourCMYK100
            case 2:
            case 20:
            case 21:
            {
                float[] cmyk = new float[]{(m1 & 0xFF) / 100f,
                        (m2 & 0xFF) / 100f,
                        (m3 & 0xFF) / 100f,
                        (m4 & 0xFF) / 100f};

                boolean usingTempColorProfile = profiles.containsKey("cmyk");
                // The !usingTempColorProfile flag passed below makes convertWithProfile dispose
                // only the default profile opened here.
                ParagraphFormat profile = usingTempColorProfile ? (ParagraphFormat) profiles.get_Item("cmyk") : DocumentPart.cmykProfile().open();

                byte[] rgb = new byte[3];
                convertWithProfile(profile, cmyk, !usingTempColorProfile, rgb);

                b0 = rgb[0];
                b1 = rgb[1];
                b2 = rgb[2];
                break;
            }
            // Same as the case above, but each component is divided by 255.
            case 3:  // cdrColourCMYK255
            case 17:
            {
                float[] cmyk = new float[]{(m1 & 0xFF) / 255f,
                        (m2 & 0xFF) / 255f,
                        (m3 & 0xFF) / 255f,
                        (m4 & 0xFF) / 255f};

                boolean useEmbeddedProfile = profiles.containsKey("cmyk");
                ParagraphFormat profile = useEmbeddedProfile ? (ParagraphFormat) profiles.get_Item("cmyk") : DocumentPart.cmykProfile().open();

                byte[] rgb = new byte[3];
                convertWithProfile(profile, cmyk, !useEmbeddedProfile, rgb);

                b0 = rgb[0];
                b1 = rgb[1];
                b2 = rgb[2];
                break;
            }
            // Inverted CMY: each byte is subtracted from 255, so m1=55 gives 200 in the first
            // channel.
            case 4: // cdrColourCMY255
            {
                b0 = (byte) (255 - (m1 & 0xFF));
                b1 = (byte) (255 - (m2 & 0xFF));
                b2 = (byte) (255 - (m3 & 0xFF));
                break;
            }
            // The bytes are taken in reverse order: m3 fills the high channel and m1 the low one,
            // without scaling.
            case 5:  // cdrColourRGB100
                b0 = m3;
                b1 = m2;
                b2 = m1;
                break;
            // Hue is a 16-bit value from m1 (low) and m2 (high). m3/255 weights the hue color
            // against white, and m4/255 scales the result. For hue 0 with m3=m4=255: r=120/60=2 is
            // clamped to 1 and g=b=0, which gives (255,0,0). Hue 60 gives r=g=1, which is yellow.
            case 6:  // cdrColourHSB
            {
                short mh = (short) ((m2 & 0xff) << 8 | m1 & 0xFF);
                double bm = (m3 & 0xFF) / 255.0;
                double mb = (m4 & 0xFF) / 255.0;

                // Subtracts whole turns while the hue exceeds 360, so 420 becomes 60 and 360
                // itself stays.
                while (mh > 360) {
                    mh -= 360;
                }
                double r, g, b;
                // Each channel ramps linearly over 60-degree spans and peaks across 120 degrees.
                // Values above 1 are clamped just below.
                if (mh < 120) {
                    r = (120 - mh) / 60.0;
                    g = (double) mh / 60;
                    b = 0;
                } else if (mh < 240) {
                    r = 0;
                    g = (240 - mh) / 60.0;
                    b = (mh - 120) / 60.0;
                } else {
                    r = (mh - 240) / 60.0;
                    g = 0;
                    b = (360 - mh) / 60.0;
                }

                r = r > 1 ? 1 : r;
                g = g > 1 ? 1 : g;
                b = b > 1 ? 1 : b;

                // Mixes toward white: with bm=0 every channel becomes 1, and with bm=1 the hue
                // color is kept.
                r = 1.0 - bm + bm * r;
                g = 1.0 - bm + bm * g;
                b = 1.0 - bm + bm * b;

                // The m4 factor scales toward black before rounding to a byte.
                b0 = ObjectConverter.doubleToUnsignedByte(MathHelper.round(255.0 * r * mb));
                b1 = ObjectConverter.doubleToUnsignedByte(MathHelper.round(255.0 * g * mb));
                b2 = ObjectConverter.doubleToUnsignedByte(MathHelper.round(255.0 * b * mb));
                break;
            }
            // Same hue ramp as the HSB case, but m3/255 acts as the lightness split at 0.5 and
            // m4/255 as the saturation. For hue 0, mbF=1 and m3=127 (0.498): rF=2 becomes
            // 255*0.498*2 = 254, and gF=0 stays 0.
            case 7:  // cdrColourHLS
            {
                short mhF = (short) ((m2 & 0xFF) << 8 | m1 & 0xFF);
                double bmF = (m3 & 0xFF) / 255.0;
                double mbF = (m4 & 0xFF) / 255.0;

                while (mhF > 360) {
                    mhF -= 360;
                }

                double rF, gF, bF;
                if (mhF < 120) {
                    rF = (120 - mhF) / 60.0;
                    gF = (double) mhF / 60;
                    bF = 0;
                } else if (mhF < 240) {
                    rF = 0;
                    gF = (240 - mhF) / 60.0;
                    bF = (mhF - 120) / 60.0;
                } else {
                    rF = (mhF - 240) / 60.0;
                    gF = 0;
                    bF = (360 - mhF) / 60.0;
                }

                rF = rF > 1 ? 1 : rF;
                gF = gF > 1 ? 1 : gF;
                bF = bF > 1 ? 1 : bF;

                // Spreads each channel around 1 by the saturation. With mbF=0 all channels become
                // 1, which is gray at the lightness level.
                rF = 2 * mbF * rF + 1.0 - mbF;
                gF = 2 * mbF * gF + 1.0 - mbF;
                bF = 2 * mbF * bF + 1.0 - mbF;

                // Below half lightness the channels scale toward black. Above it they are pulled
                // toward white by the 2*bmF-1 term.
                if (bmF < 0.5) {
                    rF = 255.0 * bmF * rF;
                    gF = 255.0 * bmF * gF;
                    bF = 255.0 * bmF * bF;
                } else {
                    rF = 255.0 * ((1 - bmF) * rF + 2 * bmF - 1.0);
                    gF = 255.0 * ((1 - bmF) * gF + 2 * bmF - 1.0);
                    bF = 255.0 * ((1 - bmF) * bF + 2 * bmF - 1.0);
                }

                b0 = ObjectConverter.doubleToUnsignedByte(MathHelper.round(rF));
                b1 = ObjectConverter.doubleToUnsignedByte(MathHelper.round(gF));
                b2 = ObjectConverter.doubleToUnsignedByte(MathHelper.round(bF));
                break;
            }
            // Any nonzero m1 gives white, and only 0 gives black.
            case 8:  // cdrColourBW
                b0 = (byte) (m1 == 0 ? 0 : 255);
                b1 = (byte) (m1 == 0 ? 0 : 255);
                b2 = (byte) (m1 == 0 ? 0 : 255);
                break;
            case 9:  // cdrColourGrayscale
                b0 = m1;
                b1 = m1;
                b2 = m1;
                break;
            // Each of the bytes m1..m3 is mapped piecewise around 100: values below 100 divide by
            // 100 and values above by 155, so 0 becomes -1, 100 becomes 0 and 255 becomes +1. With
            // all three at 100: Y1=0.5 and I1=Q1=0, so every channel is 0.5*255 = 127.5 before
            // rounding.
            case 11:    // cdrColourYIQ
            {
                double Y = m1 & 0xFF;
                double I = m2 & 0xFF;
                double Q = m3 & 0xFF;

                double r, g, b;

                double Y1;
                double I1;
                double Q1;

                if ((Y - 100) < 0) {
                    Y1 = (Y - 100) / 100.0;
                } else {
                    Y1 = (Y - 100) / 155.0;
                }
                // Moves luma from -1..1 to 0..1.
                Y1 = Y1 * 0.5 + 0.5;

                if ((I - 100) <= 0) {
                    I1 = (I - 100) / 100.0;
                } else {
                    I1 = (I - 100) / 155.0;
                }
                I1 *= 0.5957;

                if ((Q - 100) <= 0) {
                    Q1 = (Q - 100) / 100.0;
                } else {
                    Q1 = (Q - 100) / 155.0;
                }
                Q1 *= 0.5226;

                r = Y1 + 0.9563 * I1 + 0.6210 * Q1;
                g = Y1 - 0.2127 * I1 - 0.6474 * Q1;
                b = Y1 - 1.1070 * I1 + 1.7046 * Q1;

                r = r > 1 ? 1 : r;
                r = r < 0 ? 0 : r;

                g = g > 1 ? 1 : g;
                g = g < 0 ? 0 : g;

                b = b > 1 ? 1 : b;
                b = b < 0 ? 0 : b;

                r *= 255.0;
                g *= 255.0;
                b *= 255.0;

                b0 = ObjectConverter.doubleToUnsignedByte(MathHelper.round(r));
                b1 = ObjectConverter.doubleToUnsignedByte(MathHelper.round(g));
                b2 = ObjectConverter.doubleToUnsignedByte(MathHelper.round(b));
                break;
            }
            // With a "lab" profile, L is rescaled from 0..255 to 0..100, and a and b are passed as
            // unsigned 0..255. Without one, the raw bytes go to labBytesToRgb, where labToXyz
            // reads a and b as signed, so 200 becomes -56.
            case 12:    // cdrColourLab
            {
                byte[] rgb = new byte[3];
                if (profiles.containsKey("lab")) {
                    float[] lab = new float[]{(m1 & 0xFF) * 100f / 255f,
                            m2 & 0xFF,
                            m3 & 0xFF};

                    ParagraphFormat profile = (ParagraphFormat) profiles.get_Item("lab");
                    convertWithProfile(profile, lab, false, rgb);
                } else {
                    // The built-in fallback conversion is used when no "lab" profile is supplied.
                    rgb = labBytesToRgb(new byte[]{m1, m2, m3});
                }

                b0 = rgb[0];
                b1 = rgb[1];
                b2 = rgb[2];
                break;
            }
            // Here a and b are stored offset by 128, so a stored 128 means 0.
            case 18:
            {
                byte[] rgb = new byte[3];
                if (profiles.containsKey("lab")) {
                    // The & 0xFF wraps the shifted value back into 0..255: a stored 100 becomes
                    // -28 and then 228.
                    float[] lab = new float[]{(m1 & 0xFF) * 100f / 255f,
                            ((m2 & 0xFF) - 128) & 0xFF,
                            ((m3 & 0xFF) - 128) & 0xFF};

                    ParagraphFormat profile = (ParagraphFormat) profiles.get_Item("lab");
                    convertWithProfile(profile, lab, false, rgb);
                } else {
                    // The byte cast keeps the shifted value signed for labToXyz, so a stored 100
                    // arrives as -28.
                    rgb = labBytesToRgb(new byte[]{m1, (byte) ((m2 & 0xFF) - 128), (byte) ((m3 & 0xFF) - 128)});
                }

                b0 = rgb[0];
                b1 = rgb[1];
                b2 = rgb[2];

                break;
            }
            // The palette index comes from m1 (low) and m2 (high). The tint comes from m3/m4
            // divided by 100, so 100 gives the full palette color and 0 gives white.
            case 0:
            {
                // Index and tint are each 16-bit little-endian pairs, so m1=2 and m2=1 give index
                // 258.
                int index = (m2 & 0xFF) << 8 | m1 & 0xFF;
                double tint = ((m4 & 0xFF) << 8 | m3 & 0xFF) / 100.0;
                RgbColor paletteColor = new RgbColor();
                byte[] reds = ColorTables.getReds();
                byte[] greens = ColorTables.getGreens();
                byte[] blues = ColorTables.getBlues();
                // An index outside any of the three tables leaves paletteColor at its default
                // instead of throwing.
                if (index < reds.length && index < greens.length && index < blues.length) {
                    paletteColor.setRed(reds[index]);
                    paletteColor.setGreen(greens[index]);
                    paletteColor.setBlue(blues[index]);
                }

                // blend white with the palette colour by the tint
                int red = ObjectConverter.doubleToInt(MathHelper.round(255.0 * (1.0 - tint)
                        + (paletteColor.getRed() & 0xFF) * tint));
                int green = ObjectConverter.doubleToInt(MathHelper.round(255.0 * (1.0 - tint)
                        + (paletteColor.getGreen() & 0xFF) * tint));
                int blue = ObjectConverter.doubleToInt(MathHelper.round(255.0 * (1.0 - tint)
                        + (paletteColor.getBlue() & 0xFF) * tint));

                // Caps each channel at 255 before it is cast to a byte.
                b0 = red < 255 ? (byte) red : (byte) 255;
                b1 = green < 255 ? (byte) green : (byte) 255;
                b2 = blue < 255 ? (byte) blue : (byte) 255;
                break;
            }
            // The bytes are used in stored order, with m1 as the high channel.
            case 255:  // cdrColourRGB255
                b0 = m1;
                b1 = m2;
                b2 = m3;
                break;
            default:
                break;
        }

        // Stored transparency is inverted into alpha: 0 becomes 0xFF. Transparency 0 with channels
        // (255,0,0) gives 0xFFFF0000.
        completeColor = (255 - (alpha & 0xFF)) << 24 | (b0 & 0xff) << 16 | (b1 & 0xff) << 8 | b2 & 0xff;

        return completeColor;

    }

    /**
     * Lookup is case-insensitive through upper-casing. An unknown name returns 0, which
     * parseColorSpec leaves with all components zero.
     */
    private static int modelIdOf(String token) {
        String modelName = StringHelper.toUpper(token);
        if (colorModels.containsKey(modelName)) {
            return colorModels.getValue(modelName);
        }
        return 0;
    }

    /**
     * Expects the model name in field 0, ignores field 1, and reads the components from field 2
     * on. The field after the components is an opacity percentage. For example,
     * "RGB255,x,255,0,0,100,y" packs value 0xFF with transparency 0, which toArgbColor turns into
     * 0xFFFF0000. Fewer than two fields, or fewer than the count each model needs, returns null.
     */
    public static AngleRange parseColorSpec(String color) {
        String[] fields = StringHelper.split(color, ',');
        if (fields.length < 2) {
            return null;
        }
        AngleRange result = new AngleRange();
        // Slots 0..3 of b0 become the four value bytes, and slot 4 holds the opacity percentage.
        result.setColorModel(modelIdOf(fields[0]));
        byte[] b0 = new byte[5];
        // A model that matches no case, including 0, keeps all slots zero. That gives value 0 and,
        // through the formula below, transparency 255.
        switch (result.getColorModel()) {
            case 1:
            case 3:
                // CMYK needs eight fields: four components in fields 2..5 and opacity in field 6.
                // Unparsable text becomes 0, and values above 255 wrap when cast, so 300 becomes
                // 44.
                if (fields.length < 8) return null;
                b0[0] = (byte) CdrConverter.parseIntOrDefault(fields[2], 0);
                b0[1] = (byte) CdrConverter.parseIntOrDefault(fields[3], 0);
                b0[2] = (byte) CdrConverter.parseIntOrDefault(fields[4], 0);
                b0[3] = (byte) CdrConverter.parseIntOrDefault(fields[5], 0);
                b0[4] = (byte) CdrConverter.parseIntOrDefault(fields[6], 0);
                break;
            // Three-component models need seven fields. They leave the fourth value byte zero and
            // take opacity from field 5.
            case 4:
            case 5:
            case 6:
            case 7:
            case 11:
            case 12:
            case 255:
                if (fields.length < 7) return null;
                b0[0] = (byte) CdrConverter.parseIntOrDefault(fields[2], 0);
                b0[1] = (byte) CdrConverter.parseIntOrDefault(fields[3], 0);
                b0[2] = (byte) CdrConverter.parseIntOrDefault(fields[4], 0);
                b0[4] = (byte) CdrConverter.parseIntOrDefault(fields[5], 0);
                break;

            // Single-component models still require seven fields but use only field 2 for the
            // value and field 3 for opacity.
            case 8:
            case 9:
                if (fields.length < 7) return null;
                b0[0] = (byte) CdrConverter.parseIntOrDefault(fields[2], 0);
                b0[4] = (byte) CdrConverter.parseIntOrDefault(fields[3], 0);
                break;
        }
        // Packs little-endian, so b0[0] lands in the lowest byte, which toArgbColor reads back as
        // m1.
        result.setColorValue((b0[0] & 0xFF) | ((b0[1] & 0xFF) << 8) | ((b0[2] & 0xFF) << 16) | ((b0[3] & 0xFF) << 24));
        // Opacity percentage becomes transparency: 100 gives 255-255 = 0, 0 gives 255, and 50
        // gives 127.5 before the byte conversion.
        result.setTransparency(ObjectConverter.floatToUnsignedByte(255 - ((b0[4] & 0xFF) / 100.0f) * 255));
        return result;
    }

    /**
     * Builds a one-off converter from the given profile to the default RGB profile and writes
     * three bytes into the output array. The source profile is disposed only when the flag says
     * this call owns it. The conversion runs after both profiles have been released.
     */
    private static void convertWithProfile(ParagraphFormat profile, float[] float4, boolean disposeProfile, byte[] bytes) {
        ColorConverter converter = new ColorConverter();
        ParagraphFormat rgb = DocumentPart.rgbProfile().open();
        try {
            converter.initialize(profile, rgb, false, false);
        } finally {
            // The RGB profile is handed back to the stream registry even if initialize throws.
            StreamRegistry.releaseStream(rgb);
        }
        if (disposeProfile) {
            profile.getSource().dispose();
            profile.dispose();
        }
        converter.convertToBytes(float4, bytes);
    }

    /**
     * The single-element arrays act as output parameters for labToXyz: r0..r2 receive the white
     * point and r3..r5 the per-axis factors. They are multiplied pairwise into XYZ on a 0..100
     * scale before xyzToRgb.
     */
    private static byte[] labBytesToRgb(byte[] values) {
        double[] l = new double[6];
        double[] r0 = new double[]{l[0]};
        double[] r1 = new double[]{l[1]};
        double[] r2 = new double[]{l[2]};
        double[] r3 = new double[]{l[3]};
        double[] r4 = new double[]{l[4]};
        double[] r5 = new double[]{l[5]};

        labToXyz(values[0], values[1], values[2], r0, r1, r2, r3, r4, r5);

        l[0] = r0[0];
        l[1] = r1[0];
        l[2] = r2[0];
        l[3] = r3[0];
        l[4] = r4[0];
        l[5] = r5[0];

        // Y uses the 100.0 white component and X the 95.047 one. labToXyz writes them to r0 and r1
        // in that order, which is why Y is computed first.
        double Y = l[0] * l[3];
        double X = l[1] * l[4];
        double Z = l[2] * l[5];
        int[] r = new int[1];
        int[] g = new int[1];
        int[] b = new int[1];

        xyzToRgb(X, Y, Z, r, g, b);
        return new byte[]{(byte) r[0], (byte) g[0], (byte) b[0]};
    }

    /**
     * Divides XYZ by 100, applies the linear sRGB matrix, then the sRGB transfer curve (power
     * 1/2.4 above 0.0031308, 12.92 times the value below it). The result is scaled to 255 and
     * clamped to 0..255. White-point input (95.047, 100, 108.883) gives channels near 1.0, that is
     * 255.
     */
    private static void xyzToRgb(double X, double Y, double Z, int[] red, int[] green, int[] blue) {
        double r1;
        double g1;
        double b1;
        double r2;
        double g2;
        double b2;
        r1 = X / 100.0;
        g1 = Y / 100.0;
        b1 = Z / 100.0;

        // Negative linear values are possible for out-of-gamut colors. They take the linear branch
        // below and are clamped to 0 at the end.
        r2 = r1 * 3.2406 + g1 * -1.5372 + b1 * -0.4986;
        g2 = r1 * -0.9689 + g1 * 1.8758 + b1 * 0.0415;
        b2 = r1 * 0.0557 + g1 * -0.2040 + b1 * 1.0570;

        r2 = (r2 > 0.0031308) ? (1.055 * (MathHelper.pow(r2, 0.41666666666666669)) - 0.055) : (12.92 * r2);
        g2 = (g2 > 0.0031308) ? (1.055 * (MathHelper.pow(g2, 0.41666666666666669)) - 0.055) : (12.92 * g2);
        b2 = (b2 > 0.0031308) ? (1.055 * (MathHelper.pow(b2, 0.41666666666666669)) - 0.055) : (12.92 * b2);

        // The clamps below keep each channel inside a byte before labBytesToRgb casts it.
        red[0] = ObjectConverter.doubleToInt(r2 * 255.0);
        green[0] = ObjectConverter.doubleToInt(g2 * 255.0);
        blue[0] = ObjectConverter.doubleToInt(b2 * 255.0);

        if (red[0] < 0) {
            red[0] = 0;
        } else if (red[0] > 255) {
            red[0] = 255;
        }

        if (green[0] < 0) {
            green[0] = 0;
        } else if (green[0] > 255) {
            green[0] = 255;
        }
        if (blue[0] < 0) {
            blue[0] = 0;
        } else if (blue[0] > 255) {
            blue[0] = 255;
        }
    }

    /**
     * L is read unsigned and rescaled to 0..100, while a and b are used as signed bytes. fy =
     * (L+16)/116, fx = fy + a/500 and fz = fy - b/200. Each factor is cubed when its cube exceeds
     * 0.008856; otherwise it goes through the linear segment, whose constant is 16/116. L=255 with
     * a=b=0 gives all factors 1, which is the white point.
     */
    private static void labToXyz(byte L, byte a, byte b, double[] r0, double[] r1, double[] r2, double[] r3, double[] r4, double[] r5) {
        // reference white point
        r1[0] = 95.047;
        r0[0] = 100.000;
        r2[0] = 108.883;
        // L is converted to an int after scaling, so the 0..255 byte is quantized to whole steps
        // of 0..100 before use.
        r3[0] = (ObjectConverter.doubleToInt((L & 0xFF) * 100.0 / 255.0) + 16.0) / 116.0;
        r4[0] = a / 500.0 + r3[0];
        r5[0] = r3[0] - b / 200.0;


        // Cube when the cube clears 0.008856, otherwise use the linear segment. The same rule is
        // applied to each of the three factors.
        if (Math.pow(r3[0], 3.0) > 0.008856) {
            r3[0] = Math.pow(r3[0], 3.0);
        } else {
            r3[0] = (r3[0] - 0.13793103396892548) / 7.787;
        }

        if (Math.pow(r4[0], 3.0) > 0.008856) {
            r4[0] = Math.pow(r4[0], 3.0);
        } else {
            r4[0] = (r4[0] - 0.13793103396892548) / 7.787;
        }

        if (Math.pow(r5[0], 3.0) > 0.008856) {
            r5[0] = Math.pow(r5[0], 3.0);
        } else {
            r5[0] = (r5[0] - 0.13793103396892548) / 7.787;
        }
    }
}
