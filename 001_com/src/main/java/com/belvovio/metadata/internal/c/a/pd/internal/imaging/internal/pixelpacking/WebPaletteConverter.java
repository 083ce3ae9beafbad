/*
 * Converts a bitmap region to one byte per pixel, where each byte is a palette index. The base
 * class's toRasterData calls packRow with ARGB ints taken from the bitmap, or calls packDirect
 * with band-0 samples when getSourceFormat() equals getRegionHeight(). Both paths feed
 * packRowMapped, which walks the region row by row and writes into a buffer with per-row padding.
 * Only the packRow path quantizes: quantizePixel splits out red, green and blue, levelIndex puts
 * each into one of eleven buckets, and the bucket triple indexes the static cubeVolume table.
 * Nothing here writes to the tables, so instances share no mutable state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ImageRegion;

/**
 * This class converts to Palette format.
 */
@Deprecated
public class WebPaletteConverter extends RasterConverter {
    /**
     * Lower bounds of eleven buckets, which must stay ascending for levelIndex's early exit to
     * work. The buckets are 0-31, 32-79, 80-111, then 16 wide from 112 to 223, and the last one is
     * 224-255. Because the first bound is 0 and components are masked to 0..255, every component
     * lands in a bucket from 0 to 10.
     */
    private static final int[] levelThresholds = new int[] {0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224};
    /**
     * Each cubeNRowM array is the blue axis for red bucket N and green bucket M, and entry K is
     * the palette index written for blue bucket K. Every entry lies between 0 and 254, so the
     * (byte) cast in packRowMapped keeps all eight bits. For example, all-black input resolves to
     * cube0Row0[0] = 0 and all-white input to cube10Row10[10] = 15.
     */
    private static final int[] cube0Row0 = new int[] {0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12};
    private static final int[] cube0Row1 = new int[] {46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51};
    private static final int[] cube0Row2 = new int[] {52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57};
    private static final int[] cube0Row3 = new int[] {2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57};
    private static final int[] cube0Row4 = new int[] {2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63};
    private static final int[] cube0Row5 = new int[] {58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] cube0Row6 = new int[] {58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] cube0Row7 = new int[] {64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] cube0Row8 = new int[] {64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] cube0Row9 = new int[] {64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] cube0Row10 = new int[] {10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14};
    private static final int[] cube1Row0 = new int[] {76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81};
    private static final int[] cube1Row1 = new int[] {82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87};
    private static final int[] cube1Row2 = new int[] {88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] cube1Row3 = new int[] {88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] cube1Row4 = new int[] {94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] cube1Row5 = new int[] {94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] cube1Row6 = new int[] {94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] cube1Row7 = new int[] {100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] cube1Row8 = new int[] {100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] cube1Row9 = new int[] {100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] cube1Row10 = new int[] {106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111};
    private static final int[] cube2Row0 = new int[] {112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117};
    private static final int[] cube2Row1 = new int[] {118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] cube2Row2 = new int[] {124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] cube2Row3 = new int[] {124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] cube2Row4 = new int[] {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] cube2Row5 = new int[] {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] cube2Row6 = new int[] {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] cube2Row7 = new int[] {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cube2Row8 = new int[] {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cube2Row9 = new int[] {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cube2Row10 = new int[] {142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] cube3Row0 = new int[] {1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117};
    private static final int[] cube3Row1 = new int[] {118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] cube3Row2 = new int[] {124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] cube3Row3 = new int[] {3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129};
    private static final int[] cube3Row4 = new int[] {3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135};
    private static final int[] cube3Row5 = new int[] {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] cube3Row6 = new int[] {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] cube3Row7 = new int[] {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cube3Row8 = new int[] {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cube3Row9 = new int[] {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cube3Row10 = new int[] {142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] cube4Row0 = new int[] {1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153};
    private static final int[] cube4Row1 = new int[] {154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] cube4Row2 = new int[] {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] cube4Row3 = new int[] {3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165};
    private static final int[] cube4Row4 = new int[] {3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171};
    private static final int[] cube4Row5 = new int[] {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cube4Row6 = new int[] {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cube4Row7 = new int[] {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cube4Row8 = new int[] {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cube4Row9 = new int[] {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cube4Row10 = new int[] {178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] cube5Row0 = new int[] {148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] cube5Row1 = new int[] {154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] cube5Row2 = new int[] {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] cube5Row3 = new int[] {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] cube5Row4 = new int[] {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cube5Row5 = new int[] {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cube5Row6 = new int[] {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cube5Row7 = new int[] {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cube5Row8 = new int[] {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cube5Row9 = new int[] {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cube5Row10 = new int[] {178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] cube6Row0 = new int[] {148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] cube6Row1 = new int[] {154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] cube6Row2 = new int[] {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] cube6Row3 = new int[] {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] cube6Row4 = new int[] {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cube6Row5 = new int[] {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cube6Row6 = new int[] {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    /**
     * Entry 7 here is 8 while its neighbours are 175 and 176. Changing a single cell like this
     * affects only colours whose red, green and blue fall in exactly that bucket triple.
     */
    private static final int[] cube6Row7 = new int[] {172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177};
    private static final int[] cube6Row8 = new int[] {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cube6Row9 = new int[] {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cube6Row10 = new int[] {178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] cube7Row0 = new int[] {184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] cube7Row1 = new int[] {190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] cube7Row2 = new int[] {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cube7Row3 = new int[] {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cube7Row4 = new int[] {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cube7Row5 = new int[] {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cube7Row6 = new int[] {202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207};
    private static final int[] cube7Row7 = new int[] {208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213};
    private static final int[] cube7Row8 = new int[] {208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] cube7Row9 = new int[] {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cube7Row10 = new int[] {214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] cube8Row0 = new int[] {184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] cube8Row1 = new int[] {190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] cube8Row2 = new int[] {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cube8Row3 = new int[] {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cube8Row4 = new int[] {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cube8Row5 = new int[] {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cube8Row6 = new int[] {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cube8Row7 = new int[] {208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] cube8Row8 = new int[] {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cube8Row9 = new int[] {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cube8Row10 = new int[] {214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] cube9Row0 = new int[] {184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] cube9Row1 = new int[] {190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] cube9Row2 = new int[] {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cube9Row3 = new int[] {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cube9Row4 = new int[] {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cube9Row5 = new int[] {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cube9Row6 = new int[] {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cube9Row7 = new int[] {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cube9Row8 = new int[] {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cube9Row9 = new int[] {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cube9Row10 = new int[] {214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] cube10Row0 = new int[] {9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13};
    private static final int[] cube10Row1 = new int[] {226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231};
    private static final int[] cube10Row2 = new int[] {232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] cube10Row3 = new int[] {232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] cube10Row4 = new int[] {238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] cube10Row5 = new int[] {238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] cube10Row6 = new int[] {238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] cube10Row7 = new int[] {244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] cube10Row8 = new int[] {244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] cube10Row9 = new int[] {244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] cube10Row10 = new int[] {11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15};

    /**
     * Each plane gathers the eleven green rows for one red bucket, and the row order must match
     * the green bucket index.
     */
    private static final int[][] cubePlane0 = {cube0Row0, cube0Row1, cube0Row2, cube0Row3, cube0Row4, cube0Row5, cube0Row6, cube0Row7, cube0Row8, cube0Row9, cube0Row10};
    private static final int[][] cubePlane1 = {cube1Row0, cube1Row1, cube1Row2, cube1Row3, cube1Row4, cube1Row5, cube1Row6, cube1Row7, cube1Row8, cube1Row9, cube1Row10};
    private static final int[][] cubePlane2 = {cube2Row0, cube2Row1, cube2Row2, cube2Row3, cube2Row4, cube2Row5, cube2Row6, cube2Row7, cube2Row8, cube2Row9, cube2Row10};
    private static final int[][] cubePlane3 = {cube3Row0, cube3Row1, cube3Row2, cube3Row3, cube3Row4, cube3Row5, cube3Row6, cube3Row7, cube3Row8, cube3Row9, cube3Row10};
    private static final int[][] cubePlane4 = {cube4Row0, cube4Row1, cube4Row2, cube4Row3, cube4Row4, cube4Row5, cube4Row6, cube4Row7, cube4Row8, cube4Row9, cube4Row10};
    private static final int[][] cubePlane5 = {cube5Row0, cube5Row1, cube5Row2, cube5Row3, cube5Row4, cube5Row5, cube5Row6, cube5Row7, cube5Row8, cube5Row9, cube5Row10};
    private static final int[][] cubePlane6 = {cube6Row0, cube6Row1, cube6Row2, cube6Row3, cube6Row4, cube6Row5, cube6Row6, cube6Row7, cube6Row8, cube6Row9, cube6Row10};
    private static final int[][] cubePlane7 = {cube7Row0, cube7Row1, cube7Row2, cube7Row3, cube7Row4, cube7Row5, cube7Row6, cube7Row7, cube7Row8, cube7Row9, cube7Row10};
    private static final int[][] cubePlane8 = {cube8Row0, cube8Row1, cube8Row2, cube8Row3, cube8Row4, cube8Row5, cube8Row6, cube8Row7, cube8Row8, cube8Row9, cube8Row10};
    private static final int[][] cubePlane9 = {cube9Row0, cube9Row1, cube9Row2, cube9Row3, cube9Row4, cube9Row5, cube9Row6, cube9Row7, cube9Row8, cube9Row9, cube9Row10};
    private static final int[][] cubePlane10 = {cube10Row0, cube10Row1, cube10Row2, cube10Row3, cube10Row4, cube10Row5, cube10Row6, cube10Row7, cube10Row8, cube10Row9, cube10Row10};

    /**
     * The volume is indexed [red bucket][green bucket][blue bucket]; isDirectCopy uses that order.
     * All three levels need exactly eleven entries, one per threshold, or a bucket index of 10
     * would run past the end.
     */
    private static final int[][][] cubeVolume = {cubePlane0, cubePlane1, cubePlane2, cubePlane3, cubePlane4, cubePlane5, cubePlane6, cubePlane7, cubePlane8, cubePlane9, cubePlane10};

    /**
     * Initializes a new instance of the {@link WebPaletteConverter} class.
     *
     * @param image  The image.
     * @param region The region.
     */
    public WebPaletteConverter(Bitmap image, ImageRegion region) {
        super(image, region);
    }

    /**
     * Packs the row.
     *
     * @param source The source.
     * @param dest   The destination.
     */
    @Override
    protected void packRow(int[] source, byte[] dest) {
        // The source holds ARGB ints from the bitmap's getRGB, so each pixel has to be quantized
        // into a palette index.
        packRowMapped(source, dest, true);
    }

    @Override
    protected void packDirect(byte[] dest) {
        // toRasterData takes this path when getSourceFormat() equals getRegionHeight(). Band 0 of
        // the region is read as row-major ints, width per row, which matches the indexing in
        // packRowMapped.
        int[] source = getRaster2().getSamples(xOffset, yOffset, width, height, 0, (int[]) null);
        // No mapping is done here; the band-0 sample is taken as the index itself, keeping only
        // its low 8 bits.
        packRowMapped(source, dest, false);
    }

    /**
     * Packs the entire area row by row, applying the color channel translation function.
     *
     * @param source  The source pixel buffer.
     * @param dest    The destination buffer.
     * @param mapMask Flag indicating whether to perform color channel mapping.
     */
    private void packRowMapped(int[] source, byte[] dest, boolean mapMask) {
        // The write position into dest, tracked apart from the source offset so that row padding
        // can be skipped.
        int index = 0;
        // The source is dense with width values per row, but dest rows are padded, so the two
        // positions advance differently.
        for (int line = 0; line < height; line++) {
            for (int element = 0; element < width; element++) {
                int pixInt = source[(line * width) + element];
                // With mapMask set, the pixel goes through the colour cube; otherwise the value is
                // taken as an index already, and masking to 0xff means a sample of 0x1FF is
                // written as 0xFF.
                int targetColor = mapMask ? quantizePixel(pixInt) : pixInt & 0xff;
                dest[index++] = (byte) targetColor;
            }

            // After each row the position jumps alignedStride bytes, so a row takes width plus
            // alignedStride bytes. dest, sized rowStride times height by toRasterData, has to hold
            // that many bytes for every row, or the last rows overrun it.
            index += alignedStride;
        }
    }

    /**
     * Quantizes the pixel.
     *
     * @param pixel Pixel argb pixel value
     * @return The quantized value.
     */
    private int quantizePixel(int pixel) {
        // The alpha byte is ignored. For example, 0x80FF0000 and 0xFFFF0000 give the same index:
        // red 255 and green and blue 0 map to cubeVolume[10][0][0], which is 9.
        return this.isDirectCopy((pixel >> 16) & 0xff, (pixel >> 8) & 0xff, pixel & 0xff);
    }

    /**
     * Finds an ordinal value in palette for given RGB color.
     *
     * @param r the red component of the color
     * @param g the green component of the color
     * @param b the blue component of the color
     * @return an ordinal index into a color palette that is closest to the given color.
     */
    private int isDirectCopy(int r, int g, int b) {
        // Each channel becomes a bucket from 0 to 10. For r=100, g=200, b=50 the buckets are 2, 8
        // and 1.
        int ri = this.levelIndex(r);
        int gi = this.levelIndex(g);
        int bi = this.levelIndex(b);

        // For those buckets, 2, 8 and 1, the lookup is cube2Row8[1], which is 137. Nearby colours
        // in the same bucket triple get the same index.
        return cubeVolume[ri][gi][bi];
    }

    /**
     * Returns a zero-based level index for given color component value.
     *
     * @param component the value of the RGB color component
     * @return the index of a level bucket the given component value belongs to
     */
    private int levelIndex(int component) {
        // A linear scan that stops at the first bound greater than the component; the answer is
        // the bucket just before it.
        for (int i = 0; i < WebPaletteConverter.levelThresholds.length; i++) {
            if (component < levelThresholds[i]) {
                // Since the first bound is 0, this first returns at i of 1 or more for any
                // component from 0 to 255. For example, 31 stops at 32 (i=1) and gives 0, and 100
                // stops at 112 (i=3) and gives 2.
                return i - 1;
            }
        }
        // A component at or above the last bound, 224 to 255, is never below any threshold and
        // gets the top bucket, 10.
        return levelThresholds.length - 1;
    }
}
