/*
 * Builds render settings and color tables for PCL raster output from raw configuration byte
 * payloads. parse reads a six-byte header of color space, pixel layout, plane count and bit sizes,
 * then a space-specific block of component ranges or curves, and finally attaches a ColorTable
 * taken from a fixed palette or sampled across those ranges. The other read methods decode further
 * payloads into an existing RenderSettings, so parse or createDefault must have produced it first.
 * The palette helpers map plane counts or pixel resolutions to fixed palettes or to evenly stepped
 * tables.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Palette1Bit;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryStreamReader;
import com.belvovio.metadata.internal.pcl.document.Color;
import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class PaletteFactory {

    /**
     * A flavor of -3 selects a CMY large color table and 3 an RGB eight-entry palette; any other
     * value sets neither, so the plane count comes from whatever model RenderSettings(true)
     * already holds.
     */
    public static RenderSettings createDefault(int pclFlavor) {
        RenderSettings settings = new RenderSettings(true);

        if (pclFlavor == -3) {
            settings.setColorModel(new LargeColorTable());
            settings.setColorSpace(ColorSpaceType.CMY);
        } else if (pclFlavor == 3) {
            settings.setColorModel(new RgbPalette8Black());
            settings.setColorSpace(ColorSpaceType.RGB);
        }


        settings.setPlaneCount(settings.getColorModel().getColorCount());
        return settings;
    }

    public static RenderSettings parse(byte[] rawBytes) {
        RenderSettings renderSettings = new RenderSettings(false);

        // A null payload yields null rather than settings.
        if (rawBytes == null) {
            return null;
        }

        BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream2(rawBytes));

        /////////Step one
        int colorSpace = reader.readByte() & 0xFF;
        // Header bytes are read unsigned and used directly as enum ordinals, so a byte beyond an
        // enum's size throws ArrayIndexOutOfBoundsException.
        renderSettings.setColorSpace(ColorSpaceType.allValues()[colorSpace]);
        /////////Step two
        int paletteMode = reader.readByte() & 0xFF;
        renderSettings.setPaletteMode(PixelLayout.allValues()[paletteMode]);
        /////////Step three
        int numPlanes = reader.readByte() & 0xFF;
        renderSettings.setPlaneCount(numPlanes);
        /////////Step four
        int bitPerIndex = reader.readByte() & 0xFF;
        renderSettings.setBitCount(bitPerIndex);
        /////////Step five
        int bitPerComponent = reader.readByte() & 0xFF;
        int bitPerComponent2 = reader.readByte() & 0xFF;

        /////////Check bit per components
        if (bitPerIndex != bitPerComponent || bitPerIndex != bitPerComponent2) {
            throw new RuntimeException("Bits per components are different!!!");
        }
        /////////Step six
        if ((renderSettings.getColorSpace().equals(ColorSpaceType.RGB)) || (renderSettings.getColorSpace().equals(ColorSpaceType.CMY))) {
            readTransformValues(renderSettings, reader);
        } else if (renderSettings.getColorSpace().equals(ColorSpaceType.CIE_Lab)) {
            readLabValues(renderSettings, reader);
        } else if (renderSettings.getColorSpace().equals(ColorSpaceType.Colorimetric_RGB)) {
            readColorimetricValues(renderSettings, reader);
        } else if (renderSettings.getColorSpace().equals(ColorSpaceType.Luminance_Chrominance)) {
            readLuminanceValues(renderSettings, reader);
        }
        ////////Generate color palette
        ColorTable table = null;

        if (renderSettings.getColorSpace().equals(ColorSpaceType.RGB) || (renderSettings.getColorSpace().equals(ColorSpaceType.CMY))) {
            // Up to 8 planes use a fixed palette chosen by createPalette; more planes sample the
            // ranges read in step six.
            if (numPlanes<= 8) {
                table = createPalette(numPlanes,
                        renderSettings.getColorSpace());
            }
            else {
            table = createSampledPalette(numPlanes,
                renderSettings.getMinRed(), renderSettings.getMaxRed(),
                renderSettings.getMinGreen(), renderSettings.getMaxGreen(),
                renderSettings.getMinBlue(), renderSettings.getMaxBlue());

            }
        } else {
            // Every other color space samples, using the min and max values its range reader just
            // set.
            table = createSampledPalette(numPlanes,
                renderSettings.getMinRed(), renderSettings.getMaxRed(),
                renderSettings.getMinGreen(), renderSettings.getMaxGreen(),
                renderSettings.getMinBlue(), renderSettings.getMaxBlue());
        }

        // Indexed layouts use one bit per plane, so 3 planes give a bit depth of 3; direct layouts
        // use three components, so 8 bits per component give 24.
        if (renderSettings.getPaletteMode().equals(PixelLayout.INDEXED_BY_PIXEL) || renderSettings.getPaletteMode().equals(PixelLayout.INDEXED_BY_PLANE)) {
            table.setBitDepth(renderSettings.getPlaneCount());
        } else {
            table.setBitDepth(3 * renderSettings.getBitCount());
        }
        renderSettings.setColorTable(table);
        return renderSettings;
    }

    /**
     * The payload is a format byte, a count byte, then for each block a four-byte width and height
     * followed by width times height value bytes. Any size problem returns silently, and
     * setPalette runs only after every block has been read.
     */
    public static void readRasterBlocks(byte[] rawBytes, RenderSettings renderSettings) {
        // Lengths outside 7 to 32768 bytes are ignored without touching the settings.
        if ((rawBytes == null) || (rawBytes.length < 7) || (rawBytes.length > 32768)) {
            return;
        }

        BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream2(rawBytes));
        /////////Read one
        int format = reader.readByte() & 0xFF;
        /////////Read two
        int numBlocks = reader.readByte() & 0xFF;
        /////////Read three+
        PaletteEntry[] entries = new PaletteEntry[numBlocks];
        // Mirrors the reader position so each block's declared size can be checked against the
        // bytes left before any read.
        long offset = 2;
        for (int i = 0; i < numBlocks; i++) {
            // Fewer than 8 bytes left means the width and height fields cannot be read.
            if (rawBytes.length - offset < 8) {
                return;
            }
            int blockW = reader.readUInt32();
            int blockH = reader.readUInt32();
            offset += 8;
            if (blockW < 0 || blockH < 0) {
                return;
            }
            // The product is taken in long so two large dimensions cannot overflow; 70000 by 70000
            // gives 4.9 billion, which the next check rejects against the remaining length.
            long blockSize = (long) blockW * (long) blockH;
            if (blockSize > rawBytes.length - offset) {
                return;
            }
            offset += blockSize;
            // The cast to int cannot truncate because blockSize was just bounded by the array
            // length.
            byte[] blockValues = new byte[(int) blockSize];
            reader.readBytesInto(blockValues, 0, blockValues.length);
            entries[i] = new PaletteEntry(blockW, blockH, blockValues);
        }
        renderSettings.setPalette(entries);
    }

    /**
     * Exactly 8 bytes are required, two single-precision values read as contrast then brightness;
     * any other length leaves both unchanged.
     */
    public static void readDoublePair(byte[] rawBytes, RenderSettings renderSettings) {
        if ((rawBytes == null) || (rawBytes.length != 8)) {
            return;
        }
        BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream2(rawBytes));
        renderSettings.setContrast(reader.readSingle());
        renderSettings.setBrightness(reader.readSingle());
    }

    public static void readRgbTable(byte[] rawBytes, RenderSettings renderSettings) {

        // A null or empty payload installs a default ScreenData; a 770-byte payload is two space
        // bytes plus a 256-entry table of three bytes each; any other length changes nothing.
        if ((rawBytes == null) || (rawBytes.length == 0) || (rawBytes.length == 770)) {

            if ((rawBytes == null) || (rawBytes.length == 0)) {
                renderSettings.setColorTransform(new ScreenData());
            } else {
                BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream2(rawBytes));

                int primarySpace = reader.readByte() & 0xFF;
                int secondarySpace = reader.readByte();
                //Will be ignored ?!

                byte[] valueTable = new byte[256 * 3];
                reader.readBytesInto(valueTable, 0, valueTable.length);
                // Only the first space byte selects the ScreenData color space, as an ordinal.
                renderSettings.setColorTransform(new ScreenData(ColorSpaceType.allValues()[primarySpace], valueTable));
            }
        }
    }

    /**
     * Reads three bytes: a leading byte that is skipped, a function ID and an argument byte. IDs 1
     * and 0 set the screen index and level, 3 and 4 use the argument as an ordinal of
     * ImageScalingMode or ColorAdjustment, and other IDs change nothing.
     */
    public static void readIndexedEntry(byte[] rawBytes, RenderSettings renderSettings) {
        if ((rawBytes == null) || (rawBytes.length < 3)) {
            return;
        }

        BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream2(rawBytes));
        int padByte = reader.readByte();
        int functionID = reader.readByte() & 0xFF;
        // The argument is not masked, so byte values from 0x80 up are passed on as negative
        // numbers.
        byte functionArgument = reader.readByte();
        switch (functionID) {
            case 1:
                renderSettings.setScreenIndex(functionArgument);
                break;
            case 0:
                renderSettings.setScreenLevel(functionArgument);
                break;
            case 3:
                renderSettings.setHalftone(ImageScalingMode.allValues()[functionArgument]);
                break;
            case 4:
                renderSettings.setColorAdjustment(ColorAdjustment.allValues()[functionArgument]);
        }
    }

    /**
     * Six signed 16-bit values follow the header as red, green and blue min/max pairs; they are
     * read only when the whole stream is longer than the 6-byte header, otherwise the ranges keep
     * their prior values.
     */
    static void readTransformValues(RenderSettings renderSettings, BinaryStreamReader reader) {
        if ((reader.getStream().getLength() > 6)) {
            renderSettings.setMinRed((float) reader.readInt16());
            renderSettings.setMaxRed((float) reader.readInt16());
            renderSettings.setMinGreen((float) reader.readInt16());
            renderSettings.setMaxGreen((float) reader.readInt16());
            renderSettings.setMinBlue((float) reader.readInt16());
            renderSettings.setMaxBlue((float) reader.readInt16());
        }

    }

    /**
     * A bare 6-byte header gets ranges of 0 to 100 for the first component and -100 to 100 for the
     * other two; longer payloads supply six floats in the same order.
     */
    static void readLabValues(RenderSettings renderSettings, BinaryStreamReader reader) {
        if (reader.getStream().getLength() == 6) {
            renderSettings.setMinRed(0);
            renderSettings.setMaxRed(100);
            renderSettings.setMinGreen(-100);
            renderSettings.setMaxGreen(100);
            renderSettings.setMinBlue(-100);
            renderSettings.setMaxBlue(100);
        } else {
            renderSettings.setMinRed(reader.readSingle());
            renderSettings.setMaxRed(reader.readSingle());
            renderSettings.setMinGreen(reader.readSingle());
            renderSettings.setMaxGreen(reader.readSingle());
            renderSettings.setMinBlue(reader.readSingle());
            renderSettings.setMaxBlue(reader.readSingle());
        }
    }

    /**
     * Without extra bytes each range defaults to 0 to 1. Otherwise 8 floats interleave cyan and
     * yellow curve points, 6 interleave red and green, and six range floats follow, 20 floats in
     * all.
     */
    static void readColorimetricValues(RenderSettings renderSettings, BinaryStreamReader reader) {
        if (reader.getStream().getLength() == 6) {
            renderSettings.setMinRed(0.0f);
            renderSettings.setMaxRed(1.0f);
            renderSettings.setMinGreen(0.0f);
            renderSettings.setMaxGreen(1.0f);
            renderSettings.setMinBlue(0.0f);
            renderSettings.setMaxBlue(1.0f);
        } else {
            float[] cyanCurve = new float[4];
            float[] yellowCurve = new float[4];
            float[] redCurve = new float[3];
            float[] greenCurve = new float[3];

            for (int i = 0; i < 4; i++) {
                cyanCurve[i] = reader.readSingle();
                yellowCurve[i] = reader.readSingle();
            }
            renderSettings.setCyanCurve(cyanCurve);
            renderSettings.setYellowCurve(yellowCurve);

            for (int i = 0; i < 3; i++) {
                redCurve[i] = reader.readSingle();
                greenCurve[i] = reader.readSingle();
            }
            renderSettings.setRedCurve(redCurve);
            renderSettings.setGreenCurve(greenCurve);

            renderSettings.setMinRed(reader.readSingle());
            renderSettings.setMaxRed(reader.readSingle());
            renderSettings.setMinGreen(reader.readSingle());
            renderSettings.setMaxGreen(reader.readSingle());
            renderSettings.setMinBlue(reader.readSingle());
            renderSettings.setMaxBlue(reader.readSingle());


        }
    }

    /**
     * Defaults are 0 to 1 for the first range and symmetric ranges of 0.89 and 0.7 for the other
     * two. Otherwise the order is 9 blue curve floats, six ranges, 8 interleaved cyan and yellow,
     * then 6 interleaved red and green, 29 floats in all.
     */
    static void readLuminanceValues(RenderSettings renderSettings, BinaryStreamReader reader) {
        if (reader.getStream().getLength() == 6) {
            renderSettings.setMinRed(0.00f);
            renderSettings.setMaxRed(1.00f);
            renderSettings.setMinGreen(-0.89f);
            renderSettings.setMaxGreen(0.89f);
            renderSettings.setMinBlue(-0.7f);
            renderSettings.setMaxBlue(0.7f);
        } else {
            float[] blueCurve = new float[9];
            float[] cyanCurve = new float[5];
            float[] yellowCurve = new float[5];
            float[] redCurve = new float[3];
            float[] greenCurve = new float[3];

            for (int i = 0; i < 9; i++) {
                blueCurve[i] = reader.readSingle();
            }
            renderSettings.setBlueCurve(blueCurve);

            renderSettings.setMinRed(reader.readSingle());
            renderSettings.setMaxRed(reader.readSingle());

            renderSettings.setMinGreen(reader.readSingle());
            renderSettings.setMaxGreen(reader.readSingle());

            renderSettings.setMinBlue(reader.readSingle());
            renderSettings.setMaxBlue(reader.readSingle());

            for (int i = 0; i < 4; i++) {
                cyanCurve[i] = reader.readSingle();
                yellowCurve[i] = reader.readSingle();
            }
            renderSettings.setCyanCurve(cyanCurve);
            renderSettings.setYellowCurve(yellowCurve);

            for (int i = 0; i < 3; i++) {
                redCurve[i] = reader.readSingle();
                greenCurve[i] = reader.readSingle();
            }

            renderSettings.setRedCurve(redCurve);
            renderSettings.setGreenCurve(greenCurve);
        }
    }

    /**
     * Plane counts 1 and 2 pick dedicated palettes for each space, and any other count falls
     * through to the larger RGB or CMY table.
     */
    public static ColorTable createPalette(int numPlanes, ColorSpaceType colorSpace) {
        ColorPalette table = null;
        if (colorSpace.equals(ColorSpaceType.RGB)) {
            if (numPlanes == 1) {
                table = new Palette1Bit();
            } else if (numPlanes == 2) {
                table = new Palette4Color();
            } else {
                table = new RgbPalette8Black();
            }
        } else if (colorSpace.equals(ColorSpaceType.CMY)) {
            if (numPlanes == 1) {
                table = new Palette1Bit();
            } else if (numPlanes == 2) {
                table = new SmallColorTable();
            } else {
                table = new LargeColorTable();
            }

        }
        // Only the palette's colors and its color count carry over into the new ColorTable.
        return new ColorTable(table.getColors(),table.getColorCount());
    }

    /**
     * RGB payloads give one color per 3-byte triple and Gray payloads one color per byte, with
     * that value copied to all three channels, so 6 RGB bytes make 2 colors. Any other space
     * throws, and numBits becomes the table's bit depth.
     */
    public static ColorTable createPaletteFromBytes(int numBits,
                                                    ColorSpaceType colorSpace, byte[] rawBytes) {
        Color[] table = null;

        if (colorSpace.equals(ColorSpaceType.RGB)) {
            table = new Color[rawBytes.length / ColorSpaceType.RGB.getComponentCount()];
            for (int i = 0; i < rawBytes.length; i += 3) {
                Color color = new Color(rawBytes[i] & 0xFF, rawBytes[i + 1] & 0xFF, rawBytes[i + 2] & 0xFF);
                table[i / 3] = color;
            }
        } else if (colorSpace.equals(ColorSpaceType.Gray)) {
            table = new Color[rawBytes.length / ColorSpaceType.Gray.getComponentCount()];
            for (int i = 0; i < rawBytes.length; i++) {
                Color color = new Color(rawBytes[i] & 0xFF, rawBytes[i] & 0xFF, rawBytes[i] & 0xFF);
                table[i] = color;
            }
        } else {
            throw new UnsupportedOperationException(
                    "Colorspaces other than Gray nad RGB are currently unsupported in PCL6.");
        }

        ColorTable theTable = new ColorTable(table);
        theTable.setBitDepth(numBits);
        return theTable;
    }

    public static ColorTable createSampledPalette(int numPlanes,
                                                  float minRed, float maxRed, float minGreen, float maxGreen, float minBlue, float maxBlue) {
        // Two raised to the plane count, so 8 planes give 256 colors; larger counts are capped at
        // 256.
        int numColors = (int) Math.pow((double) 2, (double) numPlanes);

        if (numColors > 256) {
            numColors = 256;
        } else if (numColors < 32) {
            // Below 32 colors the table holds numColors null entries rather than colors.
            return new ColorTable(new Color[numColors]);
        }


        Color[] table = new Color[numColors];

        float redStep = (maxRed - minRed) / (numColors - 1);
        float greenStep = (maxGreen - minGreen) / (numColors - 1);
        float blueStep = (maxBlue - minBlue) / (numColors - 1);

        float red = minRed;
        float green = minGreen;
        float blue = minBlue;

        // Each channel advances several whole steps at a time, so only about the cube root of
        // numColors levels are visited; for 256 colors the cube root 6.35 truncates to 6, giving a
        // stepper of 256 / 5 = 51.
        int redStepper = numColors / ((int) Math.cbrt(numColors) - 1);
        int greenStepper = numColors / ((int) Math.cbrt(numColors) - 1);
        int blueStepper = numColors / ((int) Math.cbrt(numColors) - 1);

        int counter = 0;

        // With min 0, max 255 and 256 colors each step is 1, so every channel visits 0, 51, 102,
        // 153, 204 and 255, giving 6 × 6 × 6 = 216 entries; the counter guard stops any write past
        // the array.
        while (red <= (numColors - 1) * redStep && (counter < numColors)) {

            green = minGreen;

            while (green <= (numColors - 1) * greenStep && (counter < numColors)) {

                blue = minBlue;

                while (blue <= (numColors - 1) * blueStep && (counter < numColors)) {
                    table[counter++] = new Color(red, green, blue);
                    blue += blueStep * blueStepper;
                }
                green += greenStep * greenStepper;
            }
            red += redStep * redStepper;
        }
        // Trailing unfilled slots are dropped, so the 216-entry example returns exactly 216
        // colors.
        if (counter < 255) {
            table = Arrays.copyOf(table, counter);
        }


        return new ColorTable(table);

    }

    public static ColorTable createGrayPalette(int numPlanes) {
        // Sized like createSampledPalette: two raised to the plane count, capped at 256, with a
        // table of nulls below 32.
        int numColors = (int) Math.pow((double) 2, (double) numPlanes);

        if (numColors > 256) {
            numColors = 256;
        } else if (numColors < 32) {
            return new ColorTable(new Color[numColors]);
        }

        Color[] table = new Color[numColors];

        // Grays rise from 0 by 256 / numColors, so 64 colors give levels 0, 4, up to 252, filling
        // all 64 slots exactly.
        int grayStepper = 256 / numColors;
        int counter = 0;


        for (int i = 0; i < 256; i += grayStepper) {

            table[counter++] = new Color(i, i, i);

        }
        if (counter < 255) {
            table = Arrays.copyOf(table, counter);
        }
        return new ColorTable(table);

    }


    /**
     * Resolutions 2, 4 and 8 map to fixed palettes. Any other resolution is halved while half of
     * it is still at least 2, counting steps: 16 goes to 8, 4 and 2, leaving numBits at 4, so 5
     * planes and 32 sampled colors are requested.
     */
    public static ColorPalette createSampledTable(int pixelResolution,
                                                  float minRed, float maxRed, float minGreen, float maxGreen, float minBlue, float maxBlue) {
        if (pixelResolution == 2) {
            return new MonochromePalette1Bit();
        } else if (pixelResolution == 4) {
            return new Palette4Bit();
        } else if (pixelResolution == 8) {
            return new RgbPalette8White();
        } else {
            int numBits = 1;
            int value = pixelResolution;

            while ((value / 2) >= 2) {
                numBits++;
                value /= 2;
            }
            return createSampledPalette(numBits + 1, minRed, maxRed, minGreen, maxGreen,
                    minBlue, maxBlue);
        }
    }

    /**
     * Starts from a fresh RgbPalette8White and overwrites its leading entries with the current
     * model's colors, stopping at whichever array is shorter, so later slots keep that palette's
     * own colors.
     */
    public static ColorPalette toColorTable(RenderSettings renderSettings) {
        ColorPalette table = new RgbPalette8White();
        ColorPalette currentTable = renderSettings.getColorModel();

        for (int i = 0; i < currentTable.getColors().length; i++) {


            if (i < table.getColors().length) {
                table.getColors()[i] = currentTable.getColors()[i];
            } else break;
        }

        return table;
    }


    /**
     * Prints the two little-endian bytes of 512, which are 0 then 2, showing that the low byte
     * comes first.
     */
    public static void main(String[] args) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short)512);
        System.out.println(buffer.get(0) + ", " + buffer.get(1));
    }
}
