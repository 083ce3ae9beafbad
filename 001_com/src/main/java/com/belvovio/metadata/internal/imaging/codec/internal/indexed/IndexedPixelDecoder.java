/*
 * Turns an image block stored as one byte per pixel into either raw palette indices or packed
 * colour values, and writes them into the target image at the block's position. The two overridden
 * write hooks share one unpacker, which walks the raw bytes row by row and skips the padding bytes
 * at the end of each row. The unpacker then either keeps each byte as an index or maps it through
 * the shared 256-entry table in Palette. The position, size, padding, raw bytes, raster and image
 * all come from the superclass, which receives the image, region and data through the constructor.
 */
package com.belvovio.metadata.internal.imaging.codec.internal.indexed;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.imaging.drawing.codec.internal.region.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.Palette;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;

/**
 * Decoder for 8-bit indexed pixel blocks. It holds no per-instance state of its own beyond what
 * the superclass keeps, so one instance decodes exactly the block described by the region and data
 * it was built with.
 */
@Deprecated
public class IndexedPixelDecoder extends MetafileRecord {
    /**
     * Fixed 256-entry colour table in ARGB form. Entries 0 to 15 are sixteen opaque colours, and
     * entries 16 to 39 are all zero, so alpha is also zero. Entries 40 to 255 form a 6x6x6 cube
     * with channel steps of 0x33, at index 40 + 36*r + 6*g + b. For example, r=1, g=0, b=0 gives
     * index 76, which holds 0xff330000.
     */
    private static final Color2[] palette = {
        /* 0 */  Color2.fromArgb(0xff000000),
        /* 1 */  Color2.fromArgb(0xff800000),
        /* 2 */  Color2.fromArgb(0xff008000),
        /* 3 */  Color2.fromArgb(0xff808000),
        /* 4 */  Color2.fromArgb(0xff000080),
        /* 5 */  Color2.fromArgb(0xff800080),
        /* 6 */  Color2.fromArgb(0xff008080),
        /* 7 */  Color2.fromArgb(0xff808080),
        /* 8 */  Color2.fromArgb(0xffc0c0c0),
        /* 9 */  Color2.fromArgb(0xffff0000),
        /* 10 */  Color2.fromArgb(0xff00ff00),
        /* 11 */  Color2.fromArgb(0xffffff00),
        /* 12 */  Color2.fromArgb(0xff0000ff),
        /* 13 */  Color2.fromArgb(0xffff00ff),
        /* 14 */  Color2.fromArgb(0xff00ffff),
        /* 15 */  Color2.fromArgb(0xffffffff),

        /* 16 */  Color2.fromArgb(0x00000000),
        /* 17 */  Color2.fromArgb(0x00000000),
        /* 18 */  Color2.fromArgb(0x00000000),
        /* 19 */  Color2.fromArgb(0x00000000),
        /* 20 */  Color2.fromArgb(0x00000000),
        /* 21 */  Color2.fromArgb(0x00000000),
        /* 22 */  Color2.fromArgb(0x00000000),
        /* 23 */  Color2.fromArgb(0x00000000),
        /* 24 */  Color2.fromArgb(0x00000000),
        /* 25 */  Color2.fromArgb(0x00000000),
        /* 26 */  Color2.fromArgb(0x00000000),
        /* 27 */  Color2.fromArgb(0x00000000),
        /* 28 */  Color2.fromArgb(0x00000000),
        /* 29 */  Color2.fromArgb(0x00000000),
        /* 30 */  Color2.fromArgb(0x00000000),
        /* 31 */  Color2.fromArgb(0x00000000),
        /* 32 */  Color2.fromArgb(0x00000000),
        /* 33 */  Color2.fromArgb(0x00000000),
        /* 34 */  Color2.fromArgb(0x00000000),
        /* 35 */  Color2.fromArgb(0x00000000),
        /* 36 */  Color2.fromArgb(0x00000000),
        /* 37 */  Color2.fromArgb(0x00000000),
        /* 38 */  Color2.fromArgb(0x00000000),
        /* 39 */  Color2.fromArgb(0x00000000),

        /* 40 */  Color2.fromArgb(0xff000000),
        /* 41 */  Color2.fromArgb(0xff000033),
        /* 42 */  Color2.fromArgb(0xff000066),
        /* 43 */  Color2.fromArgb(0xff000099),
        /* 44 */  Color2.fromArgb(0xff0000cc),
        /* 45 */  Color2.fromArgb(0xff0000ff),
        /* 46 */  Color2.fromArgb(0xff003300),
        /* 47 */  Color2.fromArgb(0xff003333),
        /* 48 */  Color2.fromArgb(0xff003366),
        /* 49 */  Color2.fromArgb(0xff003399),
        /* 50 */  Color2.fromArgb(0xff0033cc),
        /* 51 */  Color2.fromArgb(0xff0033ff),
        /* 52 */  Color2.fromArgb(0xff006600),
        /* 53 */  Color2.fromArgb(0xff006633),
        /* 54 */  Color2.fromArgb(0xff006666),
        /* 55 */  Color2.fromArgb(0xff006699),
        /* 56 */  Color2.fromArgb(0xff0066cc),
        /* 57 */  Color2.fromArgb(0xff0066ff),
        /* 58 */  Color2.fromArgb(0xff009900),
        /* 59 */  Color2.fromArgb(0xff009933),
        /* 60 */  Color2.fromArgb(0xff009966),
        /* 61 */  Color2.fromArgb(0xff009999),
        /* 62 */  Color2.fromArgb(0xff0099cc),
        /* 63 */  Color2.fromArgb(0xff0099ff),
        /* 64 */  Color2.fromArgb(0xff00cc00),
        /* 65 */  Color2.fromArgb(0xff00cc33),
        /* 66 */  Color2.fromArgb(0xff00cc66),
        /* 67 */  Color2.fromArgb(0xff00cc99),
        /* 68 */  Color2.fromArgb(0xff00cccc),
        /* 69 */  Color2.fromArgb(0xff00ccff),
        /* 70 */  Color2.fromArgb(0xff00ff00),
        /* 71 */  Color2.fromArgb(0xff00ff33),
        /* 72 */  Color2.fromArgb(0xff00ff66),
        /* 73 */  Color2.fromArgb(0xff00ff99),
        /* 74 */  Color2.fromArgb(0xff00ffcc),
        /* 75 */  Color2.fromArgb(0xff00ffff),

        /* 76 */  Color2.fromArgb(0xff330000),
        /* 77 */  Color2.fromArgb(0xff330033),
        /* 78 */  Color2.fromArgb(0xff330066),
        /* 79 */  Color2.fromArgb(0xff330099),
        /* 80 */  Color2.fromArgb(0xff3300cc),
        /* 81 */  Color2.fromArgb(0xff3300ff),
        /* 82 */  Color2.fromArgb(0xff333300),
        /* 83 */  Color2.fromArgb(0xff333333),
        /* 84 */  Color2.fromArgb(0xff333366),
        /* 85 */  Color2.fromArgb(0xff333399),
        /* 86 */  Color2.fromArgb(0xff3333cc),
        /* 87 */  Color2.fromArgb(0xff3333ff),
        /* 88 */  Color2.fromArgb(0xff336600),
        /* 89 */  Color2.fromArgb(0xff336633),
        /* 90 */  Color2.fromArgb(0xff336666),
        /* 91 */  Color2.fromArgb(0xff336699),
        /* 92 */  Color2.fromArgb(0xff3366cc),
        /* 93 */  Color2.fromArgb(0xff3366ff),
        /* 94 */  Color2.fromArgb(0xff339900),
        /* 95 */  Color2.fromArgb(0xff339933),
        /* 96 */  Color2.fromArgb(0xff339966),
        /* 97 */  Color2.fromArgb(0xff339999),
        /* 98 */  Color2.fromArgb(0xff3399cc),
        /* 99 */  Color2.fromArgb(0xff3399ff),
        /* 100 */  Color2.fromArgb(0xff33cc00),
        /* 101 */  Color2.fromArgb(0xff33cc33),
        /* 102 */  Color2.fromArgb(0xff33cc66),
        /* 103 */  Color2.fromArgb(0xff33cc99),
        /* 104 */  Color2.fromArgb(0xff33cccc),
        /* 105 */  Color2.fromArgb(0xff33ccff),
        /* 106 */  Color2.fromArgb(0xff33ff00),
        /* 107 */  Color2.fromArgb(0xff33ff33),
        /* 108 */  Color2.fromArgb(0xff33ff66),
        /* 109 */  Color2.fromArgb(0xff33ff99),
        /* 110 */  Color2.fromArgb(0xff33ffcc),
        /* 111 */  Color2.fromArgb(0xff33ffff),

        /* 112 */  Color2.fromArgb(0xff660000),
        /* 113 */  Color2.fromArgb(0xff660033),
        /* 114 */  Color2.fromArgb(0xff660066),
        /* 115 */  Color2.fromArgb(0xff660099),
        /* 116 */  Color2.fromArgb(0xff6600cc),
        /* 117 */  Color2.fromArgb(0xff6600ff),
        /* 118 */  Color2.fromArgb(0xff663300),
        /* 119 */  Color2.fromArgb(0xff663333),
        /* 120 */  Color2.fromArgb(0xff663366),
        /* 121 */  Color2.fromArgb(0xff663399),
        /* 122 */  Color2.fromArgb(0xff6633cc),
        /* 123 */  Color2.fromArgb(0xff6633ff),
        /* 124 */  Color2.fromArgb(0xff666600),
        /* 125 */  Color2.fromArgb(0xff666633),
        /* 126 */  Color2.fromArgb(0xff666666),
        /* 127 */  Color2.fromArgb(0xff666699),
        /* 128 */  Color2.fromArgb(0xff6666cc),
        /* 129 */  Color2.fromArgb(0xff6666ff),
        /* 130 */  Color2.fromArgb(0xff669900),
        /* 131 */  Color2.fromArgb(0xff669933),
        /* 132 */  Color2.fromArgb(0xff669966),
        /* 133 */  Color2.fromArgb(0xff669999),
        /* 134 */  Color2.fromArgb(0xff6699cc),
        /* 135 */  Color2.fromArgb(0xff6699ff),
        /* 136 */  Color2.fromArgb(0xff66cc00),
        /* 137 */  Color2.fromArgb(0xff66cc33),
        /* 138 */  Color2.fromArgb(0xff66cc66),
        /* 139 */  Color2.fromArgb(0xff66cc99),
        /* 140 */  Color2.fromArgb(0xff66cccc),
        /* 141 */  Color2.fromArgb(0xff66ccff),
        /* 142 */  Color2.fromArgb(0xff66ff00),
        /* 143 */  Color2.fromArgb(0xff66ff33),
        /* 144 */  Color2.fromArgb(0xff66ff66),
        /* 145 */  Color2.fromArgb(0xff66ff99),
        /* 146 */  Color2.fromArgb(0xff66ffcc),
        /* 147 */  Color2.fromArgb(0xff66ffff),

        /* 148 */  Color2.fromArgb(0xff990000),
        /* 149 */  Color2.fromArgb(0xff990033),
        /* 150 */  Color2.fromArgb(0xff990066),
        /* 151 */  Color2.fromArgb(0xff990099),
        /* 152 */  Color2.fromArgb(0xff9900cc),
        /* 153 */  Color2.fromArgb(0xff9900ff),
        /* 154 */  Color2.fromArgb(0xff993300),
        /* 155 */  Color2.fromArgb(0xff993333),
        /* 156 */  Color2.fromArgb(0xff993366),
        /* 157 */  Color2.fromArgb(0xff993399),
        /* 158 */  Color2.fromArgb(0xff9933cc),
        /* 159 */  Color2.fromArgb(0xff9933ff),
        /* 160 */  Color2.fromArgb(0xff996600),
        /* 161 */  Color2.fromArgb(0xff996633),
        /* 162 */  Color2.fromArgb(0xff996666),
        /* 163 */  Color2.fromArgb(0xff996699),
        /* 164 */  Color2.fromArgb(0xff9966cc),
        /* 165 */  Color2.fromArgb(0xff9966ff),
        /* 166 */  Color2.fromArgb(0xff999900),
        /* 167 */  Color2.fromArgb(0xff999933),
        /* 168 */  Color2.fromArgb(0xff999966),
        /* 169 */  Color2.fromArgb(0xff999999),
        /* 170 */  Color2.fromArgb(0xff9999cc),
        /* 171 */  Color2.fromArgb(0xff9999ff),
        /* 172 */  Color2.fromArgb(0xff99cc00),
        /* 173 */  Color2.fromArgb(0xff99cc33),
        /* 174 */  Color2.fromArgb(0xff99cc66),
        /* 175 */  Color2.fromArgb(0xff99cc99),
        /* 176 */  Color2.fromArgb(0xff99cccc),
        /* 177 */  Color2.fromArgb(0xff99ccff),
        /* 178 */  Color2.fromArgb(0xff99ff00),
        /* 179 */  Color2.fromArgb(0xff99ff33),
        /* 180 */  Color2.fromArgb(0xff99ff66),
        /* 181 */  Color2.fromArgb(0xff99ff99),
        /* 182 */  Color2.fromArgb(0xff99ffcc),
        /* 183 */  Color2.fromArgb(0xff99ffff),

        /* 184 */  Color2.fromArgb(0xffcc0000),
        /* 185 */  Color2.fromArgb(0xffcc0033),
        /* 186 */  Color2.fromArgb(0xffcc0066),
        /* 187 */  Color2.fromArgb(0xffcc0099),
        /* 188 */  Color2.fromArgb(0xffcc00cc),
        /* 189 */  Color2.fromArgb(0xffcc00ff),
        /* 190 */  Color2.fromArgb(0xffcc3300),
        /* 191 */  Color2.fromArgb(0xffcc3333),
        /* 192 */  Color2.fromArgb(0xffcc3366),
        /* 193 */  Color2.fromArgb(0xffcc3399),
        /* 194 */  Color2.fromArgb(0xffcc33cc),
        /* 195 */  Color2.fromArgb(0xffcc33ff),
        /* 196 */  Color2.fromArgb(0xffcc6600),
        /* 197 */  Color2.fromArgb(0xffcc6633),
        /* 198 */  Color2.fromArgb(0xffcc6666),
        /* 199 */  Color2.fromArgb(0xffcc6699),
        /* 200 */  Color2.fromArgb(0xffcc66cc),
        /* 201 */  Color2.fromArgb(0xffcc66ff),
        /* 202 */  Color2.fromArgb(0xffcc9900),
        /* 203 */  Color2.fromArgb(0xffcc9933),
        /* 204 */  Color2.fromArgb(0xffcc9966),
        /* 205 */  Color2.fromArgb(0xffcc9999),
        /* 206 */  Color2.fromArgb(0xffcc99cc),
        /* 207 */  Color2.fromArgb(0xffcc99ff),
        /* 208 */  Color2.fromArgb(0xffcccc00),
        /* 209 */  Color2.fromArgb(0xffcccc33),
        /* 210 */  Color2.fromArgb(0xffcccc66),
        /* 211 */  Color2.fromArgb(0xffcccc99),
        /* 212 */  Color2.fromArgb(0xffcccccc),
        /* 213 */  Color2.fromArgb(0xffccccff),
        /* 214 */  Color2.fromArgb(0xffccff00),
        /* 215 */  Color2.fromArgb(0xffccff33),
        /* 216 */  Color2.fromArgb(0xffccff66),
        /* 217 */  Color2.fromArgb(0xffccff99),
        /* 218 */  Color2.fromArgb(0xffccffcc),
        /* 219 */  Color2.fromArgb(0xffccffff),

        /* 220 */  Color2.fromArgb(0xffff0000),
        /* 221 */  Color2.fromArgb(0xffff0033),
        /* 222 */  Color2.fromArgb(0xffff0066),
        /* 223 */  Color2.fromArgb(0xffff0099),
        /* 224 */  Color2.fromArgb(0xffff00cc),
        /* 225 */  Color2.fromArgb(0xffff00ff),
        /* 226 */  Color2.fromArgb(0xffff3300),
        /* 227 */  Color2.fromArgb(0xffff3333),
        /* 228 */  Color2.fromArgb(0xffff3366),
        /* 229 */  Color2.fromArgb(0xffff3399),
        /* 230 */  Color2.fromArgb(0xffff33cc),
        /* 231 */  Color2.fromArgb(0xffff33ff),
        /* 232 */  Color2.fromArgb(0xffff6600),
        /* 233 */  Color2.fromArgb(0xffff6633),
        /* 234 */  Color2.fromArgb(0xffff6666),
        /* 235 */  Color2.fromArgb(0xffff6699),
        /* 236 */  Color2.fromArgb(0xffff66cc),
        /* 237 */  Color2.fromArgb(0xffff66ff),
        /* 238 */  Color2.fromArgb(0xffff9900),
        /* 239 */  Color2.fromArgb(0xffff9933),
        /* 240 */  Color2.fromArgb(0xffff9966),
        /* 241 */  Color2.fromArgb(0xffff9999),
        /* 242 */  Color2.fromArgb(0xffff99cc),
        /* 243 */  Color2.fromArgb(0xffff99ff),
        /* 244 */  Color2.fromArgb(0xffffcc00),
        /* 245 */  Color2.fromArgb(0xffffcc33),
        /* 246 */  Color2.fromArgb(0xffffcc66),
        /* 247 */  Color2.fromArgb(0xffffcc99),
        /* 248 */  Color2.fromArgb(0xffffcccc),
        /* 249 */  Color2.fromArgb(0xffffccff),
        /* 250 */  Color2.fromArgb(0xffffff00),
        /* 251 */  Color2.fromArgb(0xffffff33),
        /* 252 */  Color2.fromArgb(0xffffff66),
        /* 253 */  Color2.fromArgb(0xffffff99),
        /* 254 */  Color2.fromArgb(0xffffffcc),
        /* 255 */  Color2.fromArgb(0xffffffff)
    };

    /**
     * Passes everything straight to the superclass. The fields that the write hooks and the
     * unpacker read, such as x, y, width, height and padding, are therefore only as valid as what
     * that constructor derives from these arguments.
     */
    public IndexedPixelDecoder(BitmapImage2 image, ImageRegion region, RawImageData data) {
        super(image, region, data);
    }

    @Override
    protected void writeIndexSamples() {
        // Passing false keeps each pixel as its 0..255 palette index rather than a colour, so the
        // palette is applied later by whatever reads the raster.
        int[] pixels = unpackPixels(false);
        // Writes the indices into band 0 of the raster as a width-by-height rectangle starting at
        // the block's x and y. The array length is exactly width*height, which matches the
        // rectangle.
        getRaster().setSamples(x, y, width, height, 0, pixels);
    }

    @Override
    protected void writeRgbPixels() {
        // Passing true replaces each index with its colour from Palette.palette256, giving one
        // packed colour int per pixel.
        int[] pixels = unpackPixels(true);
        // Offset 0 and a scan width equal to width tell the call that the array rows are packed
        // back to back with no gaps. That layout holds because the unpacker has already removed
        // the row padding.
        getImage().setRGB(x, y, width, height, pixels, 0, width);
    }

    /**
     * Produces width*height values in row-major order from the raw bytes, in which each row is
     * followed by padding extra bytes. The caller chooses whether each value is a palette index or
     * a colour. The raw buffer must hold at least height*(width+padding) - padding bytes; a
     * shorter buffer ends in an ArrayIndexOutOfBoundsException part way through.
     */
    private int[] unpackPixels(boolean unpack) {
        int i;
        byte[] data = getRawBytes();
        // Read position in the raw bytes. Because of the padding skips, it runs ahead of the
        // output index, by padding bytes per completed row.
        int idx = 0;
        // With a width or height of zero the array is empty and the loop never runs, so the modulo
        // by width below is never reached with a zero width.
        int[] pixels = new int[width * height];
        // The loop variable counts output pixels linearly across all rows and hides the inherited
        // y field inside this method. The row end is found by arithmetic rather than by a nested
        // row loop.
        for (int y = 0; y < pixels.length; y++) {
            // Java bytes are signed, so the mask is needed. Without it, a stored 0xFF would read
            // as -1 instead of 255 and could not serve as a table index.
            i = data[idx] & 0xFF;
            pixels[y] = unpack ? paletteColor(i) : i;

            // at the end of each row, skip the row padding
            if ((y + 1) % width == 0) {
                // Moves past the last pixel byte of the row and then past the padding. For
                // example, with width 3 and padding 1, the bytes read are 0, 1, 2, 4, 5, 6, 8 and
                // so on. After the pixel at y=2, idx jumps from 2 to 4.
                idx += padding + 1;
            } else {
                // Inside a row, pixels are contiguous, one byte each.
                idx += 1;
            }
        }

        return pixels;
    }

    /**
     * Looks up the colour for an index in the shared table in Palette rather than in the local
     * table above. The index is always 0..255 here because of the mask in the unpacker, so the
     * shared table must hold an entry for each of those values.
     */
    private int paletteColor(int idx) {
        return Palette.palette256[idx];
    }
}
