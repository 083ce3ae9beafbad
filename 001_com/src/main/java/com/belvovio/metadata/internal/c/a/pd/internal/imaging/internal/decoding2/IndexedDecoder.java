/*
 * Decodes one-byte-per-pixel indexed data into a bitmap region. decode in the base class picks one
 * of two writers. writeSamples stores the raw index values into band 0 of the raster. writeRgb
 * turns each index into a packed color through NibbleTables.palette and sets it with setRGB. Both
 * share unpackIndexed, which walks the padded source rows into a dense width-by-height int array
 * in row-major order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.NibbleTables;

/**
 * Subclass of BaseDecoder. xOffset, yOffset, width, height and alignedStride are inherited region
 * fields, not declared here.
 */
@Deprecated
public class IndexedDecoder extends BaseDecoder {

    private static final Color2[] palette = {
            Color2.fromArgb(-16777216), Color2.fromArgb(-8388608), Color2.fromArgb(-16744448), Color2.fromArgb(-8355840), Color2.fromArgb(-16777088),
            Color2.fromArgb(-8388480), Color2.fromArgb(-16744320), Color2.fromArgb(-8355712), Color2.fromArgb(-4144960), Color2.fromArgb(-65536),
            Color2.fromArgb(-16711936), Color2.fromArgb(-256), Color2.fromArgb(-16776961), Color2.fromArgb(-65281), Color2.fromArgb(-16711681),
            Color2.fromArgb(-1), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0),
            Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0),
            Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0),
            Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0),
            Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0),
            Color2.fromArgb(-16777216), Color2.fromArgb(-16777165), Color2.fromArgb(-16777114), Color2.fromArgb(-16777063),
            Color2.fromArgb(-16777012), Color2.fromArgb(-16776961), Color2.fromArgb(-16764160), Color2.fromArgb(-16764109), Color2.fromArgb(-16764058),
            Color2.fromArgb(-16764007), Color2.fromArgb(-16763956), Color2.fromArgb(-16763905), Color2.fromArgb(-16751104), Color2.fromArgb(-16751053),
            Color2.fromArgb(-16751002), Color2.fromArgb(-16750951), Color2.fromArgb(-16750900), Color2.fromArgb(-16750849), Color2.fromArgb(-16738048),
            Color2.fromArgb(-16737997), Color2.fromArgb(-16737946), Color2.fromArgb(-16737895), Color2.fromArgb(-16737844), Color2.fromArgb(-16737793),
            Color2.fromArgb(-16724992), Color2.fromArgb(-16724941), Color2.fromArgb(-16724890), Color2.fromArgb(-16724839), Color2.fromArgb(-16724788),
            Color2.fromArgb(-16724737), Color2.fromArgb(-16711936), Color2.fromArgb(-16711885), Color2.fromArgb(-16711834), Color2.fromArgb(-16711783),
            Color2.fromArgb(-16711732), Color2.fromArgb(-16711681), Color2.fromArgb(-13434880), Color2.fromArgb(-13434829), Color2.fromArgb(-13434778),
            Color2.fromArgb(-13434727), Color2.fromArgb(-13434676), Color2.fromArgb(-13434625), Color2.fromArgb(-13421824), Color2.fromArgb(-13421773),
            Color2.fromArgb(-13421722), Color2.fromArgb(-13421671), Color2.fromArgb(-13421620), Color2.fromArgb(-13421569), Color2.fromArgb(-13408768),
            Color2.fromArgb(-13408717), Color2.fromArgb(-13408666), Color2.fromArgb(-13408615), Color2.fromArgb(-13408564), Color2.fromArgb(-13408513),
            Color2.fromArgb(-13395712), Color2.fromArgb(-13395661), Color2.fromArgb(-13395610), Color2.fromArgb(-13395559), Color2.fromArgb(-13395508),
            Color2.fromArgb(-13395457), Color2.fromArgb(-13382656), Color2.fromArgb(-13382605), Color2.fromArgb(-13382554), Color2.fromArgb(-13382503),
            Color2.fromArgb(-13382452), Color2.fromArgb(-13382401), Color2.fromArgb(-13369600), Color2.fromArgb(-13369549), Color2.fromArgb(-13369498),
            Color2.fromArgb(-13369447), Color2.fromArgb(-13369396), Color2.fromArgb(-13369345), Color2.fromArgb(-10092544), Color2.fromArgb(-10092493),
            Color2.fromArgb(-10092442), Color2.fromArgb(-10092391), Color2.fromArgb(-10092340), Color2.fromArgb(-10092289), Color2.fromArgb(-10079488),
            Color2.fromArgb(-10079437), Color2.fromArgb(-10079386), Color2.fromArgb(-10079335), Color2.fromArgb(-10079284), Color2.fromArgb(-10079233),
            Color2.fromArgb(-10066432), Color2.fromArgb(-10066381), Color2.fromArgb(-10066330), Color2.fromArgb(-10066279), Color2.fromArgb(-10066228),
            Color2.fromArgb(-10066177), Color2.fromArgb(-10053376), Color2.fromArgb(-10053325), Color2.fromArgb(-10053274), Color2.fromArgb(-10053223),
            Color2.fromArgb(-10053172), Color2.fromArgb(-10053121), Color2.fromArgb(-10040320), Color2.fromArgb(-10040269), Color2.fromArgb(-10040218),
            Color2.fromArgb(-10040167), Color2.fromArgb(-10040116), Color2.fromArgb(-10040065), Color2.fromArgb(-10027264), Color2.fromArgb(-10027213),
            Color2.fromArgb(-10027162), Color2.fromArgb(-10027111), Color2.fromArgb(-10027060), Color2.fromArgb(-10027009), Color2.fromArgb(-6750208),
            Color2.fromArgb(-6750157), Color2.fromArgb(-6750106), Color2.fromArgb(-6750055), Color2.fromArgb(-6750004), Color2.fromArgb(-6749953),
            Color2.fromArgb(-6737152), Color2.fromArgb(-6737101), Color2.fromArgb(-6737050), Color2.fromArgb(-6736999), Color2.fromArgb(-6736948),
            Color2.fromArgb(-6736897), Color2.fromArgb(-6724096), Color2.fromArgb(-6724045), Color2.fromArgb(-6723994), Color2.fromArgb(-6723943),
            Color2.fromArgb(-6723892), Color2.fromArgb(-6723841), Color2.fromArgb(-6711040), Color2.fromArgb(-6710989), Color2.fromArgb(-6710938),
            Color2.fromArgb(-6710887), Color2.fromArgb(-6710836), Color2.fromArgb(-6710785), Color2.fromArgb(-6697984), Color2.fromArgb(-6697933),
            Color2.fromArgb(-6697882), Color2.fromArgb(-6697831), Color2.fromArgb(-6697780), Color2.fromArgb(-6697729), Color2.fromArgb(-6684928),
            Color2.fromArgb(-6684877), Color2.fromArgb(-6684826), Color2.fromArgb(-6684775), Color2.fromArgb(-6684724), Color2.fromArgb(-6684673),
            Color2.fromArgb(-3407872), Color2.fromArgb(-3407821), Color2.fromArgb(-3407770), Color2.fromArgb(-3407719), Color2.fromArgb(-3407668),
            Color2.fromArgb(-3407617), Color2.fromArgb(-3394816), Color2.fromArgb(-3394765), Color2.fromArgb(-3394714), Color2.fromArgb(-3394663),
            Color2.fromArgb(-3394612), Color2.fromArgb(-3394561), Color2.fromArgb(-3381760), Color2.fromArgb(-3381709), Color2.fromArgb(-3381658),
            Color2.fromArgb(-3381607), Color2.fromArgb(-3381556), Color2.fromArgb(-3381505), Color2.fromArgb(-3368704), Color2.fromArgb(-3368653),
            Color2.fromArgb(-3368602), Color2.fromArgb(-3368551), Color2.fromArgb(-3368500), Color2.fromArgb(-3368449), Color2.fromArgb(-3355648),
            Color2.fromArgb(-3355597), Color2.fromArgb(-3355546), Color2.fromArgb(-3355495), Color2.fromArgb(-3355444), Color2.fromArgb(-3355393),
            Color2.fromArgb(-3342592), Color2.fromArgb(-3342541), Color2.fromArgb(-3342490), Color2.fromArgb(-3342439), Color2.fromArgb(-3342388),
            Color2.fromArgb(-3342337), Color2.fromArgb(-65536), Color2.fromArgb(-65485), Color2.fromArgb(-65434), Color2.fromArgb(-65383),
            Color2.fromArgb(-65332), Color2.fromArgb(-65281), Color2.fromArgb(-52480), Color2.fromArgb(-52429), Color2.fromArgb(-52378),
            Color2.fromArgb(-52327), Color2.fromArgb(-52276), Color2.fromArgb(-52225), Color2.fromArgb(-39424), Color2.fromArgb(-39373),
            Color2.fromArgb(-39322), Color2.fromArgb(-39271), Color2.fromArgb(-39220), Color2.fromArgb(-39169), Color2.fromArgb(-26368),
            Color2.fromArgb(-26317), Color2.fromArgb(-26266), Color2.fromArgb(-26215), Color2.fromArgb(-26164), Color2.fromArgb(-26113),
            Color2.fromArgb(-13312), Color2.fromArgb(-13261), Color2.fromArgb(-13210), Color2.fromArgb(-13159), Color2.fromArgb(-13108),
            Color2.fromArgb(-13057), Color2.fromArgb(-256), Color2.fromArgb(-205), Color2.fromArgb(-154), Color2.fromArgb(-103),
            Color2.fromArgb(-52), Color2.fromArgb(-1)
    };

    /**
     * Adds nothing to BaseDecoder's construction; the source descriptor is kept in source8 for
     * readData.
     */
    public IndexedDecoder(Bitmap bitmap, ImageRegion region, Descriptor source) {
        super(bitmap, region, source);
    }

    @Override
    protected void writeSamples() {
        // Passing false keeps each value as a 0..255 index instead of a color, so the raster
        // receives the index itself.
        int[] pixels = unpackIndexed(false);
        // Writes the whole width-by-height block in one call at xOffset, yOffset; the array length
        // width*height matches what setSamples reads for a single band.
        getRaster2().setSamples(this.xOffset, this.yOffset, this.width, this.height, 0, pixels);
    }

    @Override
    protected void writeRgb() {
        // Passing true maps each index through NibbleTables.palette before the write.
        int[] pixels = unpackIndexed(true);
        // Scansize equals width because unpackIndexed packs rows with no gap between them, and
        // offset 0 starts at the first pixel.
        getBitmap().setRGB(this.xOffset, this.yOffset, this.width, this.height, pixels, 0, this.width);
    }

    /**
     * Reads the source once and returns width*height values in row-major order. The source must
     * hold width+alignedStride bytes per row, although the padding after the last row is never
     * read; a shorter array ends in ArrayIndexOutOfBoundsException. With width or height 0 the
     * array is empty, so the loop, including its modulo by width, never runs.
     */
    private int[] unpackIndexed(boolean isColored) {
        byte[] data = readData();

        // p is the byte index into data and moves apart from i, because source rows carry padding
        // that the output does not.
        int p = 0;
        int[] pixels = new int[this.width * this.height];

        // The loop counts output pixels, not source bytes, so padding bytes are never copied into
        // pixels.
        for (int i = 0; i < pixels.length; i++) {
            // Masking with 255 turns the signed byte into 0..255, so byte -1 becomes 255 and the
            // value is a valid table index.
            int value = 255 & data[p];
            pixels[i] = isColored ? mapColor(value) : value;

            // at the end of a row also skip the row padding
            if ((i + 1) % this.width == 0) {
                // The +1 steps past the byte just read and alignedStride skips the padding. With
                // width 3 and alignedStride 1, row 0 uses bytes 0, 1 and 2, the jump goes from 2
                // to 4, and row 1 starts at byte 4.
                p += this.alignedStride + 1;
            } else {
                p++;
            }
        }

        return pixels;
    }

    /**
     * idx is always 0..255 here, so NibbleTables.palette must have at least 256 entries. setRGB
     * treats the returned int as a packed ARGB pixel.
     */
    private int mapColor(int idx) {
        return NibbleTables.palette[idx];
    }
}
