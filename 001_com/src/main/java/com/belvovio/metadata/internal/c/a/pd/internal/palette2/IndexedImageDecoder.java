/*
 * Converts a block of one-byte palette indices, read through the inherited readPackedSamples, into
 * pixels of a BitmapImage. Pixels are written either as raw index samples into the raster or as
 * int colors looked up in ColorPalette.PALETTE_256 and written through getGraphics().setRGB. Both
 * write paths share unpackIndices, which walks the bytes row by row. It uses the inherited fields
 * commands as the row length, DictionaryEntry2 as the row count and symbolModules as the number of
 * bytes stepped over after each row, while spaceMode and startY give the block's origin in both
 * write calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.palette2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorPalette;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamSource;

/**
 * Specialises the base decoder's two write hooks for input that holds one byte per pixel; the
 * constructor only hands its three arguments to the base class.
 */
@Deprecated
public class IndexedImageDecoder extends BaseImageDecoder {

    public IndexedImageDecoder(BitmapImage image, StreamSource source, DecodeOptions DecodeOptions) {
        super(image, source, DecodeOptions);
    }

    /**
     * Writes the bytes unchanged as sample values into band 0 of the raster, over a block commands
     * wide and DictionaryEntry2 high, with spaceMode and startY passed first as its origin.
     */
    @Override
    protected void writeIndexedSamples() {
        int[] indexedSamples = unpackIndices(false);
        getRaster().setSamples(spaceMode, startY, commands, DictionaryEntry2, 0, indexedSamples);
    }

    /**
     * Writes each byte as the palette color it maps to; commands is passed as the final argument,
     * which equals the row length of rgbSamples because unpackIndices packs output rows end to end
     * with no gap.
     */
    @Override
    protected void writeRgbSamples() {
        int[] rgbSamples = unpackIndices(true);
        getGraphics().setRGB(spaceMode, startY, commands, DictionaryEntry2, rgbSamples, 0, commands);
    }

    /**
     * Produces one int per pixel for a commands by DictionaryEntry2 block, in row order, giving
     * the byte itself when toRgb is false and its palette color otherwise. The output is dense,
     * but each input row is commands bytes followed by symbolModules bytes that are stepped over.
     * The input must therefore hold at least DictionaryEntry2 × (commands + symbolModules) −
     * symbolModules bytes, or the read runs past its end; for example, 3 by 2 with symbolModules =
     * 1 needs 7 bytes. If either dimension is zero the array is empty and nothing is read.
     */
    private int[] unpackIndices(boolean toRgb) {
        byte[] samples = readPackedSamples();
        int inputOffset = 0;
        int[] indices = new int[commands * DictionaryEntry2];

        for (int i = 0; i < indices.length; i++) {
            // Masking with 0xFF reads the signed Java byte as 0 to 255, so a byte of -1 becomes
            // index 255 rather than a negative array index.
            int palIndex = samples[inputOffset]&0xFF;
            indices[i] = toRgb ? paletteColor(palIndex) : palIndex;

            // advance the input offset; at the end of a row, skip to the next scanline
            if ((i + 1) % commands == 0) {
                // With commands = 3 and symbolModules = 1, pixels 0, 1 and 2 read offsets 0, 1 and
                // 2. After i = 2 the offset jumps by 2 to 4, so the second row reads offsets 4, 5
                // and 6, and offset 3 is never read.
                inputOffset += symbolModules + 1;
            } else {
                inputOffset += 1;
            }
        }

        return indices;
    }

    /**
     * Looks up the packed int color in the shared ColorPalette.PALETTE_256 table. The only caller
     * passes a value masked to 0 to 255.
     */
    private int paletteColor(int index) {
        return ColorPalette.PALETTE_256[index];
    }

    /**
     * Static table of 256 Color entries, each built from a signed ARGB int with Color.fromArgb. It
     * is laid out in five blocks, marked by the inline comments, of 16, 24, 72, 72 and 72 entries.
     * Every entry in the block for positions 16 to 39 is fromArgb(0).
     */
    private static final Color[] palette = new Color[]
{
        //0 - 15
        Color.fromArgb(-16777216), Color.fromArgb(-8388608), Color.fromArgb(-16744448), Color.fromArgb(-8355840), Color.fromArgb(-16777088), Color.fromArgb(-8388480), Color.fromArgb(-16744320), Color.fromArgb(-8355712), Color.fromArgb(-4144960), Color.fromArgb(-65536), Color.fromArgb(-16711936),
        Color.fromArgb(-256), Color.fromArgb(-16776961), Color.fromArgb(-65281), Color.fromArgb(-16711681), Color.fromArgb(-1),

        //16 - 39
        Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0),
        Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0), Color.fromArgb(0),

        //40 - 111
        Color.fromArgb(-16777216), Color.fromArgb(-16777165), Color.fromArgb(-16777114), Color.fromArgb(-16777063), Color.fromArgb(-16777012), Color.fromArgb(-16776961), Color.fromArgb(-16764160), Color.fromArgb(-16764109), Color.fromArgb(-16764058), Color.fromArgb(-16764007), Color.fromArgb(-16763956), Color.fromArgb(-16763905),
        Color.fromArgb(-16751104), Color.fromArgb(-16751053), Color.fromArgb(-16751002), Color.fromArgb(-16750951), Color.fromArgb(-16750900), Color.fromArgb(-16750849), Color.fromArgb(-16738048), Color.fromArgb(-16737997), Color.fromArgb(-16737946), Color.fromArgb(-16737895), Color.fromArgb(-16737844), Color.fromArgb(-16737793),
        Color.fromArgb(-16724992), Color.fromArgb(-16724941), Color.fromArgb(-16724890), Color.fromArgb(-16724839), Color.fromArgb(-16724788), Color.fromArgb(-16724737), Color.fromArgb(-16711936), Color.fromArgb(-16711885), Color.fromArgb(-16711834), Color.fromArgb(-16711783), Color.fromArgb(-16711732), Color.fromArgb(-16711681),
        Color.fromArgb(-13434880), Color.fromArgb(-13434829), Color.fromArgb(-13434778), Color.fromArgb(-13434727), Color.fromArgb(-13434676), Color.fromArgb(-13434625), Color.fromArgb(-13421824), Color.fromArgb(-13421773), Color.fromArgb(-13421722), Color.fromArgb(-13421671), Color.fromArgb(-13421620), Color.fromArgb(-13421569),
        Color.fromArgb(-13408768), Color.fromArgb(-13408717), Color.fromArgb(-13408666), Color.fromArgb(-13408615), Color.fromArgb(-13408564), Color.fromArgb(-13408513), Color.fromArgb(-13395712), Color.fromArgb(-13395661), Color.fromArgb(-13395610), Color.fromArgb(-13395559), Color.fromArgb(-13395508), Color.fromArgb(-13395457),
        Color.fromArgb(-13382656), Color.fromArgb(-13382605), Color.fromArgb(-13382554), Color.fromArgb(-13382503), Color.fromArgb(-13382452), Color.fromArgb(-13382401), Color.fromArgb(-13369600), Color.fromArgb(-13369549), Color.fromArgb(-13369498), Color.fromArgb(-13369447), Color.fromArgb(-13369396), Color.fromArgb(-13369345),

        //112 - 183
        Color.fromArgb(-10092544), Color.fromArgb(-10092493), Color.fromArgb(-10092442), Color.fromArgb(-10092391), Color.fromArgb(-10092340), Color.fromArgb(-10092289), Color.fromArgb(-10079488), Color.fromArgb(-10079437), Color.fromArgb(-10079386), Color.fromArgb(-10079335), Color.fromArgb(-10079284), Color.fromArgb(-10079233),
        Color.fromArgb(-10066432), Color.fromArgb(-10066381), Color.fromArgb(-10066330), Color.fromArgb(-10066279), Color.fromArgb(-10066228), Color.fromArgb(-10066177), Color.fromArgb(-10053376), Color.fromArgb(-10053325), Color.fromArgb(-10053274), Color.fromArgb(-10053223), Color.fromArgb(-10053172), Color.fromArgb(-10053121),
        Color.fromArgb(-10040320), Color.fromArgb(-10040269), Color.fromArgb(-10040218), Color.fromArgb(-10040167), Color.fromArgb(-10040116), Color.fromArgb(-10040065), Color.fromArgb(-10027264), Color.fromArgb(-10027213), Color.fromArgb(-10027162), Color.fromArgb(-10027111), Color.fromArgb(-10027060), Color.fromArgb(-10027009),
        Color.fromArgb(-6750208), Color.fromArgb(-6750157), Color.fromArgb(-6750106), Color.fromArgb(-6750055), Color.fromArgb(-6750004), Color.fromArgb(-6749953), Color.fromArgb(-6737152), Color.fromArgb(-6737101), Color.fromArgb(-6737050), Color.fromArgb(-6736999), Color.fromArgb(-6736948), Color.fromArgb(-6736897),
        Color.fromArgb(-6724096), Color.fromArgb(-6724045), Color.fromArgb(-6723994), Color.fromArgb(-6723943), Color.fromArgb(-6723892), Color.fromArgb(-6723841), Color.fromArgb(-6711040), Color.fromArgb(-6710989), Color.fromArgb(-6710938), Color.fromArgb(-6710887), Color.fromArgb(-6710836), Color.fromArgb(-6710785),
        Color.fromArgb(-6697984), Color.fromArgb(-6697933), Color.fromArgb(-6697882), Color.fromArgb(-6697831), Color.fromArgb(-6697780), Color.fromArgb(-6697729), Color.fromArgb(-6684928), Color.fromArgb(-6684877), Color.fromArgb(-6684826), Color.fromArgb(-6684775), Color.fromArgb(-6684724), Color.fromArgb(-6684673),

        //184 - 255
        Color.fromArgb(-3407872), Color.fromArgb(-3407821), Color.fromArgb(-3407770), Color.fromArgb(-3407719), Color.fromArgb(-3407668), Color.fromArgb(-3407617), Color.fromArgb(-3394816), Color.fromArgb(-3394765), Color.fromArgb(-3394714), Color.fromArgb(-3394663), Color.fromArgb(-3394612), Color.fromArgb(-3394561),
        Color.fromArgb(-3381760), Color.fromArgb(-3381709), Color.fromArgb(-3381658), Color.fromArgb(-3381607), Color.fromArgb(-3381556), Color.fromArgb(-3381505), Color.fromArgb(-3368704), Color.fromArgb(-3368653), Color.fromArgb(-3368602), Color.fromArgb(-3368551), Color.fromArgb(-3368500), Color.fromArgb(-3368449),
        Color.fromArgb(-3355648), Color.fromArgb(-3355597), Color.fromArgb(-3355546), Color.fromArgb(-3355495), Color.fromArgb(-3355444), Color.fromArgb(-3355393), Color.fromArgb(-3342592), Color.fromArgb(-3342541), Color.fromArgb(-3342490), Color.fromArgb(-3342439), Color.fromArgb(-3342388), Color.fromArgb(-3342337),
        Color.fromArgb(-65536), Color.fromArgb(-65485), Color.fromArgb(-65434), Color.fromArgb(-65383), Color.fromArgb(-65332), Color.fromArgb(-65281), Color.fromArgb(-52480), Color.fromArgb(-52429), Color.fromArgb(-52378), Color.fromArgb(-52327), Color.fromArgb(-52276), Color.fromArgb(-52225),
        Color.fromArgb(-39424), Color.fromArgb(-39373), Color.fromArgb(-39322), Color.fromArgb(-39271), Color.fromArgb(-39220), Color.fromArgb(-39169), Color.fromArgb(-26368), Color.fromArgb(-26317), Color.fromArgb(-26266), Color.fromArgb(-26215), Color.fromArgb(-26164), Color.fromArgb(-26113),
        Color.fromArgb(-13312), Color.fromArgb(-13261), Color.fromArgb(-13210), Color.fromArgb(-13159), Color.fromArgb(-13108), Color.fromArgb(-13057), Color.fromArgb(-256), Color.fromArgb(-205), Color.fromArgb(-154), Color.fromArgb(-103), Color.fromArgb(-52), Color.fromArgb(-1),
};

}
