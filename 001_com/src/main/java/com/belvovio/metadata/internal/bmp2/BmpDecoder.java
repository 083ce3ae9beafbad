/*
 * Decodes an uncompressed BMP stream into a BufferedImage. The constructor checks the 'BM'
 * signature, skips the rest of the file header and reads a BmpHeader. Unless only the header is
 * wanted, readImage then reads a palette for depths up to 8 bits, and readImageWithPalette checks
 * the size against the remaining stream and hands off to one reader per bit depth. Each reader
 * fills raster rows from the bottom row upward. For 64-bit pixels, each 16-bit component is mapped
 * to 8 bits through a sorted table by nearest key; the cached variant keeps its results in a
 * static map shared by every caller.
 */
package com.belvovio.metadata.internal.bmp2;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * An instance parses one stream in its constructor and only exposes the results, so a new decoder
 * is needed for each stream.
 */
class BmpDecoder
{
    /**
     * Both fields are set once in the constructor; image stays null when the decoder was built
     * with headerOnly set.
     */
    private final BufferedImage image;
    private final BmpHeader header;

	/**
	 * One palette slot kept in file order (blue, green, red, reserved), so splitPalette can read
	 * entries from either constructor the same way.
	 */
	static class PaletteEntry {
        public int[] components = new int[4];	// b,g,r,reserved

        /**
         * Consumes exactly four bytes, so reading colorCount entries in a row walks the whole
         * palette table.
         */
        public PaletteEntry(ImageInputStream is) throws IOException {
            components[0] = is.readUnsignedByte();
            components[1] = is.readUnsignedByte();
            components[2] = is.readUnsignedByte();
            components[3] = is.readUnsignedByte();
        }

        /**
         * Takes RGB order but stores it reversed, matching the layout read from a stream.
         */
        public PaletteEntry( int red, int green, int blue, int reserved ) {
            components[0] = blue;
            components[1] = green;
            components[2] = red;
            components[3] = reserved;
        }
    }

    // maps component values in [0..8192] to 8-bit values
    static SortedMap< Integer, Integer > scale16To8 = new TreeMap< Integer, Integer >();

    static {
        // Keys rise strictly and the values run from 0 to 255, one per key, with 0 and 8192 as the
        // first and last keys; the lookups rely on this order to find the two neighbouring keys of
        // any in-range value.
        scale16To8.put( 0, 0 );
        scale16To8.put( 2, 1 );
        scale16To8.put( 5, 2 );
        scale16To8.put( 7, 3 );
        scale16To8.put( 10, 4 );
        scale16To8.put( 12, 5 );
        scale16To8.put( 15, 6 );
        scale16To8.put( 17, 7 );
        scale16To8.put( 20, 8 );
        scale16To8.put( 22, 9 );
        scale16To8.put( 25, 10 );
        scale16To8.put( 27, 11 );
        scale16To8.put( 30, 12 );
        scale16To8.put( 33, 13 );
        scale16To8.put( 36, 14 );
        scale16To8.put( 39, 15 );
        scale16To8.put( 42, 16 );
        scale16To8.put( 46, 17 );
        scale16To8.put( 50, 18 );
        scale16To8.put( 53, 19 );
        scale16To8.put( 57, 20 );
        scale16To8.put( 61, 21 );
        scale16To8.put( 66, 22 );
        scale16To8.put( 70, 23 );
        scale16To8.put( 75, 24 );
        scale16To8.put( 80, 25 );
        scale16To8.put( 85, 26 );
        scale16To8.put( 90, 27 );
        scale16To8.put( 95, 28 );
        scale16To8.put( 101, 29 );
        scale16To8.put( 106, 30 );
        scale16To8.put( 112, 31 );
        scale16To8.put( 118, 32 );
        scale16To8.put( 125, 33 );
        scale16To8.put( 131, 34 );
        scale16To8.put( 138, 35 );
        scale16To8.put( 145, 36 );
        scale16To8.put( 152, 37 );
        scale16To8.put( 159, 38 );
        scale16To8.put( 166, 39 );
        scale16To8.put( 174, 40 );
        scale16To8.put( 182, 41 );
        scale16To8.put( 190, 42 );
        scale16To8.put( 198, 43 );
        scale16To8.put( 206, 44 );
        scale16To8.put( 215, 45 );
        scale16To8.put( 224, 46 );
        scale16To8.put( 233, 47 );
        scale16To8.put( 242, 48 );
        scale16To8.put( 252, 49 );
        scale16To8.put( 261, 50 );
        scale16To8.put( 271, 51 );
        scale16To8.put( 281, 52 );
        scale16To8.put( 292, 53 );
        scale16To8.put( 302, 54 );
        scale16To8.put( 313, 55 );
        scale16To8.put( 324, 56 );
        scale16To8.put( 335, 57 );
        scale16To8.put( 347, 58 );
        scale16To8.put( 358, 59 );
        scale16To8.put( 370, 60 );
        scale16To8.put( 382, 61 );
        scale16To8.put( 395, 62 );
        scale16To8.put( 407, 63 );
        scale16To8.put( 420, 64 );
        scale16To8.put( 433, 65 );
        scale16To8.put( 446, 66 );
        scale16To8.put( 460, 67 );
        scale16To8.put( 474, 68 );
        scale16To8.put( 488, 69 );
        scale16To8.put( 502, 70 );
        scale16To8.put( 516, 71 );
        scale16To8.put( 531, 72 );
        scale16To8.put( 546, 73 );
        scale16To8.put( 561, 74 );
        scale16To8.put( 576, 75 );
        scale16To8.put( 592, 76 );
        scale16To8.put( 608, 77 );
        scale16To8.put( 624, 78 );
        scale16To8.put( 641, 79 );
        scale16To8.put( 657, 80 );
        scale16To8.put( 674, 81 );
        scale16To8.put( 691, 82 );
        scale16To8.put( 709, 83 );
        scale16To8.put( 726, 84 );
        scale16To8.put( 744, 85 );
        scale16To8.put( 762, 86 );
        scale16To8.put( 781, 87 );
        scale16To8.put( 799, 88 );
        scale16To8.put( 818, 89 );
        scale16To8.put( 838, 90 );
        scale16To8.put( 857, 91 );
        scale16To8.put( 877, 92 );
        scale16To8.put( 897, 93 );
        scale16To8.put( 917, 94 );
        scale16To8.put( 937, 95 );
        scale16To8.put( 958, 96 );
        scale16To8.put( 979, 97 );
        scale16To8.put( 1001, 98 );
        scale16To8.put( 1022, 99 );
        scale16To8.put( 1044, 100 );
        scale16To8.put( 1066, 101 );
        scale16To8.put( 1088, 102 );
        scale16To8.put( 1111, 103 );
        scale16To8.put( 1134, 104 );
        scale16To8.put( 1157, 105 );
        scale16To8.put( 1181, 106 );
        scale16To8.put( 1204, 107 );
        scale16To8.put( 1228, 108 );
        scale16To8.put( 1253, 109 );
        scale16To8.put( 1277, 110 );
        scale16To8.put( 1302, 111 );
        scale16To8.put( 1327, 112 );
        scale16To8.put( 1353, 113 );
        scale16To8.put( 1378, 114 );
        scale16To8.put( 1404, 115 );
        scale16To8.put( 1431, 116 );
        scale16To8.put( 1457, 117 );
        scale16To8.put( 1484, 118 );
        scale16To8.put( 1511, 119 );
        scale16To8.put( 1539, 120 );
        scale16To8.put( 1566, 121 );
        scale16To8.put( 1594, 122 );
        scale16To8.put( 1623, 123 );
        scale16To8.put( 1651, 124 );
        scale16To8.put( 1680, 125 );
        scale16To8.put( 1709, 126 );
        scale16To8.put( 1739, 127 );
        scale16To8.put( 1768, 128 );
        scale16To8.put( 1798, 129 );
        scale16To8.put( 1829, 130 );
        scale16To8.put( 1859, 131 );
        scale16To8.put( 1890, 132 );
        scale16To8.put( 1921, 133 );
        scale16To8.put( 1953, 134 );
        scale16To8.put( 1985, 135 );
        scale16To8.put( 2017, 136 );
        scale16To8.put( 2049, 137 );
        scale16To8.put( 2082, 138 );
        scale16To8.put( 2115, 139 );
        scale16To8.put( 2148, 140 );
        scale16To8.put( 2182, 141 );
        scale16To8.put( 2216, 142 );
        scale16To8.put( 2250, 143 );
        scale16To8.put( 2285, 144 );
        scale16To8.put( 2320, 145 );
        scale16To8.put( 2355, 146 );
        scale16To8.put( 2390, 147 );
        scale16To8.put( 2426, 148 );
        scale16To8.put( 2462, 149 );
        scale16To8.put( 2498, 150 );
        scale16To8.put( 2535, 151 );
        scale16To8.put( 2572, 152 );
        scale16To8.put( 2610, 153 );
        scale16To8.put( 2647, 154 );
        scale16To8.put( 2685, 155 );
        scale16To8.put( 2723, 156 );
        scale16To8.put( 2762, 157 );
        scale16To8.put( 2801, 158 );
        scale16To8.put( 2840, 159 );
        scale16To8.put( 2880, 160 );
        scale16To8.put( 2920, 161 );
        scale16To8.put( 2960, 162 );
        scale16To8.put( 3000, 163 );
        scale16To8.put( 3041, 164 );
        scale16To8.put( 3082, 165 );
        scale16To8.put( 3124, 166 );
        scale16To8.put( 3166, 167 );
        scale16To8.put( 3208, 168 );
        scale16To8.put( 3250, 169 );
        scale16To8.put( 3293, 170 );
        scale16To8.put( 3336, 171 );
        scale16To8.put( 3380, 172 );
        scale16To8.put( 3423, 173 );
        scale16To8.put( 3467, 174 );
        scale16To8.put( 3512, 175 );
        scale16To8.put( 3557, 176 );
        scale16To8.put( 3602, 177 );
        scale16To8.put( 3647, 178 );
        scale16To8.put( 3693, 179 );
        scale16To8.put( 3739, 180 );
        scale16To8.put( 3785, 181 );
        scale16To8.put( 3832, 182 );
        scale16To8.put( 3879, 183 );
        scale16To8.put( 3927, 184 );
        scale16To8.put( 3974, 185 );
        scale16To8.put( 4022, 186 );
        scale16To8.put( 4071, 187 );
        scale16To8.put( 4120, 188 );
        scale16To8.put( 4169, 189 );
        scale16To8.put( 4218, 190 );
        scale16To8.put( 4268, 191 );
        scale16To8.put( 4318, 192 );
        scale16To8.put( 4369, 193 );
        scale16To8.put( 4419, 194 );
        scale16To8.put( 4471, 195 );
        scale16To8.put( 4522, 196 );
        scale16To8.put( 4574, 197 );
        scale16To8.put( 4626, 198 );
        scale16To8.put( 4679, 199 );
        scale16To8.put( 4732, 200 );
        scale16To8.put( 4785, 201 );
        scale16To8.put( 4838, 202 );
        scale16To8.put( 4892, 203 );
        scale16To8.put( 4947, 204 );
        scale16To8.put( 5001, 205 );
        scale16To8.put( 5056, 206 );
        scale16To8.put( 5111, 207 );
        scale16To8.put( 5167, 208 );
        scale16To8.put( 5223, 209 );
        scale16To8.put( 5280, 210 );
        scale16To8.put( 5336, 211 );
        scale16To8.put( 5393, 212 );
        scale16To8.put( 5451, 213 );
        scale16To8.put( 5509, 214 );
        scale16To8.put( 5567, 215 );
        scale16To8.put( 5625, 216 );
        scale16To8.put( 5684, 217 );
        scale16To8.put( 5743, 218 );
        scale16To8.put( 5803, 219 );
        scale16To8.put( 5863, 220 );
        scale16To8.put( 5923, 221 );
        scale16To8.put( 5984, 222 );
        scale16To8.put( 6045, 223 );
        scale16To8.put( 6106, 224 );
        scale16To8.put( 6168, 225 );
        scale16To8.put( 6230, 226 );
        scale16To8.put( 6293, 227 );
        scale16To8.put( 6356, 228 );
        scale16To8.put( 6419, 229 );
        scale16To8.put( 6482, 230 );
        scale16To8.put( 6546, 231 );
        scale16To8.put( 6611, 232 );
        scale16To8.put( 6675, 233 );
        scale16To8.put( 6740, 234 );
        scale16To8.put( 6806, 235 );
        scale16To8.put( 6871, 236 );
        scale16To8.put( 6938, 237 );
        scale16To8.put( 7004, 238 );
        scale16To8.put( 7071, 239 );
        scale16To8.put( 7138, 240 );
        scale16To8.put( 7206, 241 );
        scale16To8.put( 7274, 242 );
        scale16To8.put( 7342, 243 );
        scale16To8.put( 7411, 244 );
        scale16To8.put( 7480, 245 );
        scale16To8.put( 7550, 246 );
        scale16To8.put( 7619, 247 );
        scale16To8.put( 7690, 248 );
        scale16To8.put( 7760, 249 );
        scale16To8.put( 7831, 250 );
        scale16To8.put( 7903, 251 );
        scale16To8.put( 7974, 252 );
        scale16To8.put( 8047, 253 );
        scale16To8.put( 8119, 254 );
        scale16To8.put( 8192, 255 );
    }

    // nearest-match results for values missing from scale16To8
    static SortedMap< Integer, Integer > cache = new TreeMap< Integer, Integer >();

    /**
     * Empties only the memo of nearest-match results; the fixed table is not affected.
     */
    public static void clearCache() {
        cache.clear();
    }

    /**
     * Counts only the memoised nearest matches, never the fixed table entries.
     */
    public static int cacheSize() {
        return cache.size();
    }

    // cached variant of scaleComponentUncached
    public static byte scaleComponent( int colorComponent16bit ) {
    	// An exact table key is answered before the range check, so keys never enter the cache.
    	if( scale16To8.containsKey( colorComponent16bit ) ) {
    		return scale16To8.get( colorComponent16bit ).byteValue();
    	}

        // Values outside [0..8192] have no neighbour on one side, so they are rejected rather than
        // clamped.
        if( colorComponent16bit < 0 || colorComponent16bit > 8192 ) {
            throw new IllegalArgumentException( "colorComponent16bit must be in [0..8192] diapason" );
        }
        
        // The cache is static, so a result stored by one caller is reused by every later caller.
        if( cache.containsKey( colorComponent16bit ) )
        	return cache.get( colorComponent16bit ).byteValue();

        // Walks the keys in ascending order while lastValue trails one key behind; the first key
        // at or above the input and lastValue bracket it. Example: 3 lies between keys 2 (maps to
        // 1) and 5 (maps to 2); 5-3=2 is greater than 3-2=1, so the lower key wins and the result
        // is 1. For an exact tie such as 1 between 0 and 2, the condition is false and the upper
        // key's value is used.
        Integer lastValue = scale16To8.firstKey();
        for( Integer value : scale16To8.keySet() ) {
            if( value >= colorComponent16bit ) {
                Integer res = ( ( value - colorComponent16bit ) > ( colorComponent16bit - lastValue) ) ? 
                		scale16To8.get( lastValue ) : scale16To8.get( value );
                // Drops the smallest cached key once the map holds more than 1024 entries, so the
                // cache never exceeds 1025 entries.
                if( cache.size() > 1024)
                	cache.remove( cache.firstKey() );
                // The result is an Integer from 0 to 255; byteValue turns 128..255 into negative
                // bytes, so callers wanting the 0..255 value must mask with 0xff.
                cache.put( colorComponent16bit, res );
                return res.byteValue();
            }
            lastValue = value;
        }
        return -1; // won't get here
    }

    /**
     * Same nearest-key search as scaleComponent but it reads and writes no shared state; 8192
     * being the last key guarantees the loop returns for any value that passed the range check.
     */
    public static byte scaleComponentUncached( int colorComponent16bit ) {
        if (scale16To8.containsKey(colorComponent16bit))
        	return scale16To8.get(colorComponent16bit).byteValue();
        
        if( colorComponent16bit < 0 || colorComponent16bit > 8192 ) {
            throw new IllegalArgumentException( "colorComponent16bit must be in [0..8192] diapason" );
        }

        Integer lastValue = scale16To8.firstKey();
        for( Integer value : scale16To8.keySet() ) {
            if( value >= colorComponent16bit ) {
                return (( ( value - colorComponent16bit ) > ( colorComponent16bit - lastValue) ) ? 
                		scale16To8.get( lastValue ) : scale16To8.get( value )).byteValue();
            }
            lastValue = value;
        }
        return -1; // won't get here
    }

    /**
     * is64Bit is an out-parameter: its first slot receives whether the header reports 64 bits per
     * pixel, so it must have at least one element. hasAlpha is forwarded to the readers;
     * headerOnly stops after the header.
     */
    public BmpDecoder(ImageInputStream is, boolean hasAlpha, boolean[] is64Bit, boolean headerOnly) throws IOException
	{
	    // The signature is the first two bytes of the stream, so the stream must be positioned at
	    // the start of the file.
	    byte[] marker = new byte[2];
	    is.read(marker);
	    if (marker[0] != 'B' || marker[1] != 'M')
	    {
	    	throw new IOException("Invalid signature '[" + marker[0] + "," + marker[1] + "]' for BMP format");
	    }
	
	    is.readInt(); // file size
	    is.readInt(); // reserved
	    is.readInt(); // pixel data offset
	
	    // After the three skipped ints the stream sits right after the file header, which is where
	    // BmpHeader starts reading.
	    header = readHeader(is);
	    is64Bit[ 0 ] = header.bitCount == 64;
	
	    // Pixel reading continues straight from the position the header left, with the palette, if
	    // any, read first.
	    image = ( headerOnly ? null : readImage(header, is, hasAlpha));
	}
	
	public BmpHeader getHeader(){
		return header;
	}
	
	public BufferedImage getImage(){
		return image;
	}

    /**
     * Reads from the current position; the constructor calls it only after consuming the signature
     * and the three file-header ints.
     */
    public static BmpHeader readHeader( ImageInputStream is ) throws IOException {
        return new BmpHeader( is, true );
    }

    public static BmpHeader readHeaderWithVersion( ImageInputStream is, int version ) throws IOException {
        return new BmpHeader( is, version );
    }

    private static BmpHeader readHeaderWithFlags( ImageInputStream is, int version, boolean flag ) throws IOException {
        return new BmpHeader( is, version, flag );
    }
	
	/**
	 * The three output arrays must be at least pal.length long. The byte cast keeps the low 8
	 * bits, so 200 becomes -56, which IndexColorModel reads back as the unsigned 200.
	 */
	private static void splitPalette( PaletteEntry[] pal, byte[] r, byte[] g, byte[] b ) {
		// IndexColorModel wants the data in RGB order,
		// while it's BGR in the file.
		for( int i = 0; i < pal.length; i++ ) {
			r[ i ] = ( byte ) pal[ i ].components[ 2 ];
			g[ i ] = ( byte ) pal[ i ].components[ 1 ];
			b[ i ] = ( byte ) pal[ i ].components[ 0 ];
		}
	}
	
	/**
	 * The table has colorCount entries of four bytes each; a count of 0 yields an empty array.
	 */
	private static PaletteEntry[] readPalette( BmpHeader r, ImageInputStream is ) throws IOException {
		// palettes are only used for up to 8 bits per pixel, i.e. at most 256 entries
		if ( r.colorCount < 0 || r.colorCount > 256 ) {
			throw new IOException( "Invalid palette size: " + r.colorCount );
		}
		// The bound check above keeps this allocation at 256 entries or fewer even for a corrupt
		// header.
		PaletteEntry[] pal = new PaletteEntry[ r.colorCount ];
		
		for( int i = 0; i < r.colorCount; i++ ) {
			pal[ i ] = new PaletteEntry( is );
		}
		
		return pal;
	}
	
	/**
	 * Depths above 8 bits carry no palette, so pal stays null and only the readers that never
	 * touch it are chosen for those depths.
	 */
	public static BufferedImage readImage( BmpHeader r, ImageInputStream is, boolean hasAlpha ) throws IOException {
		PaletteEntry[] pal = null;
		
		if (r.bitCount <= 8) {
			pal = readPalette( r, is );
		}

		return readImageWithPalette( r, is, pal, hasAlpha );
	}

	/**
	 * A non-positive width or height, or a pixel count over Integer.MAX_VALUE, is rejected before
	 * any image is allocated.
	 */
	private static void checkDimensions( BmpHeader r, ImageInputStream is ) throws IOException
	{
		if ( r.width <= 0 || r.height <= 0 || (long) r.width * r.height > Integer.MAX_VALUE )
		{
			throw new IOException( "Invalid image size: " + r.width + "x" + r.height );
		}
		// ImageInputStream.length() returns -1 when the length is unknown, in which case only the
		// dimension check applies.
		long length = is.length();
		if ( length >= 0 && r.bitCount > 0 )
		{
			// Each row is rounded up to a multiple of 4 bytes, but the last row is counted without
			// padding. Example: width 10 at 24 bits gives 240 row bits, rowBytes ((240+31)/32)*4 =
			// 32, and for height 5 required = 32*4 + (240+7)/8 = 128 + 30 = 158 bytes.
			long rowBits = (long) r.width * r.bitCount;
			long rowBytes = ( ( rowBits + 31 ) / 32 ) * 4;
			long required = rowBytes * ( r.height - 1 ) + ( rowBits + 7 ) / 8;
			if ( required > length - is.getStreamPosition() )
			{
				throw new IOException( "Image data exceeds stream length" );
			}
		}
	}

	public static BufferedImage readImageWithPalette ( BmpHeader r, ImageInputStream is, PaletteEntry[] pal, boolean hasAlpha ) throws IOException
	{
		BufferedImage img = null;

		// Runs after the palette is read, so the remaining-length comparison covers only the pixel
		// data.
		checkDimensions( r, is );

		// Only uncompressed data is accepted; any other compression value, or a depth other than
		// 1, 4, 8, 24, 32 or 64, ends in the IOException below.
		if ( r.bitCount == 1 && r.compression == 0)
		{
			img = read1BitImage ( r, is, pal );
		}
		else if ( r.bitCount == 4 && r.compression == 0)
		{
			img = read4BitImage ( r, is, pal );
		}
		else if ( r.bitCount == 8 && r.compression == 0)
		{
			img = read8BitImage ( r, is, pal );
		}
		else if ( r.bitCount == 24 && r.compression == 0)
		{
			img = read24BitImage ( r, is );
		}
		else if ( r.bitCount == 32 && r.compression == 0)
		{
			img = read32BitImage ( r, is, hasAlpha );
		}
		else if ( r.bitCount == 64 && r.compression == 0 )
		{
		    img = read64BitImage( r, is, hasAlpha );
		}
		else
		{
			throw new IOException ( "Unknown format: bits=" + r.bitCount + ", compression=" + r.compression );
		}
		
		return img;
	}

	/**
	 * The color model is built for two entries, so pal must hold at least two.
	 */
	public static BufferedImage read1BitImage ( BmpHeader r, ImageInputStream is, PaletteEntry[] pal ) throws IOException
	{
		byte[] r1 = new byte[ pal.length ];
		byte[] g1 = new byte[ pal.length ];
		byte[] b1 = new byte[ pal.length ];

		splitPalette( pal, r1, g1, b1 );
		
		IndexColorModel icm = new IndexColorModel ( 1, 2, r1, g1, b1 );

		// Create image with pixel-packed RGB data
		BufferedImage img = new BufferedImage ( r.width, r.height, BufferedImage.TYPE_BYTE_BINARY, icm );

		WritableRaster raster = img.getRaster();

		int bytesPerPixel = 1;
		int w = r.width;

		// Rounds the row width in bits up to a multiple of 32. Example: width 10 becomes 32 bits,
		// giving bytesPerScanline 4.
		int padding = w;

		while ( padding % 32 != 0 )
		{
			padding++;
		}

		int padBytes = (int) ( ( padding - w ) / 8 );
		int bytesPerScanline = padding * bytesPerPixel / 8;
		
		// A whole padded row is read at once so the stream ends each row aligned on the next one.
		int[] iArray = new int[ bytesPerScanline ];

		// Rows are stored bottom-up, so the first row read lands in the last raster row.
		for ( int row = r.height - 1; row >= 0; row-- )
		{
			for ( int col = 0; col < iArray.length; col++ )
			{
				iArray[ col ] = is.readUnsignedByte();
			}
			
			for ( int col = 0; col < r.width; col++ )
			{
				// Pixels are packed most significant bit first. Example: column 10 takes byte 10/8
				// = 1 and shifts right by 7-2 = 5 before masking the low bit.
				raster.setSample ( col, row, 0, ( iArray[ col / 8 ] >> ( 7 - ( col % 8 ) ) ) & 0x01 );
			}
		}

		return img;
	}

	public static BufferedImage read4BitImage ( BmpHeader r, ImageInputStream is, PaletteEntry[] pal ) throws IOException
	{
		byte[] r1 = new byte[ pal.length ];
		byte[] g1 = new byte[ pal.length ];
		byte[] b1 = new byte[ pal.length ];

		splitPalette( pal, r1, g1, b1 );
		
		// TYPE_BYTE_BINARY with a 4-bit color model gives a raster packed two pixels per byte;
		// colorCount sets the model size and matches the palette length.
		IndexColorModel icm = new IndexColorModel ( 4, r.colorCount, r1, g1, b1 );
		
		// Create image with pixel-packed RGB data
		BufferedImage img = new BufferedImage ( r.width, r.height, BufferedImage.TYPE_BYTE_BINARY, icm );

		WritableRaster raster = img.getRaster();

		int bytesPerPixel = 4;
		int w = r.width;

		// bytesPerPixel holds 4 here and the product is the row length in bits, padded up to a
		// multiple of 32. Example: width 5 gives 20 bits, rounded to 32, so 4 bytes per row.
		int padding = w * bytesPerPixel;

		while ( padding % 32 != 0 )
		{
			padding++;
		}

		int bytesPerScanline = padding / 8;
		
		int[] iArray = new int[ bytesPerScanline ];

		for ( int row = r.height - 1; row >= 0; row-- )
		{
			for ( int col = 0; col < iArray.length; col++ )
			{
				iArray[ col ] = is.readUnsignedByte();
			}
			
			for ( int col = 0; col < r.width; col++ )
			{
                // Two pixels share a byte, the even column in the high nibble. Example: column 3
                // reads byte 1 with shift 4*(1-1) = 0, so the low nibble is used.
                int index = iArray[ col / 2 ];
                int shift = ( 4 * ( 1 - ( col % 2 ) ) );
                int mask = index >> shift;

                int outCol = col;
				
				int val = mask & 0x0f;
				
				raster.setSample ( outCol, row, 0, val );
			}
		}

		return img;
	}

	public static BufferedImage read8BitImage ( BmpHeader r, ImageInputStream is, PaletteEntry[] pal ) throws IOException
	{
		byte[] r1 = new byte[ pal.length ];
		byte[] g1 = new byte[ pal.length ];
		byte[] b1 = new byte[ pal.length ];

		splitPalette( pal, r1, g1, b1 );
		
		// Each stored byte is used directly as the palette index, so indices at or above
		// colorCount fall outside the model's table.
		IndexColorModel icm = new IndexColorModel ( 8, r.colorCount, r1, g1, b1 );

		// Create image with byte-packed RGB data
		BufferedImage img = new BufferedImage ( r.width, r.height, BufferedImage.TYPE_BYTE_INDEXED, icm );

		WritableRaster raster = img.getRaster();

		// After the loop and subtraction, padding holds the bytes to skip per row. Example: width
		// 5 rounds to 8, so 3 bytes are skipped after each row.
		int padding = r.width;
		
		while ( padding % 4 != 0 )
		{
			padding++;
		}
		
		padding -= r.width;

		// Spec says bottom-up
		for ( int row = r.height - 1; row >= 0; row-- )
		{
			for ( int col = 0; col < r.width; col++ )
			{
				int curr = is.readUnsignedByte();
				raster.setSample ( col, row, 0, curr );
			}
			
			is.skipBytes ( padding );
		}

		return img;
	}
    
	/**
	 * The pixel data must start at the current position; no palette is read for this depth.
	 */
	public static BufferedImage read24BitImage ( BmpHeader r, ImageInputStream is ) throws IOException
	{
		// Pixels are stored as BGR triplets, rows padded to 4 bytes
        BufferedImage img = new BufferedImage ( r.width, r.height, BufferedImage.TYPE_INT_RGB );

		WritableRaster raster = img.getRaster();

		// Example: width 5 gives 15 bytes per row, rounded to 16, so 1 padding byte is skipped per
		// row.
		int rowLen = r.width * 3;
        
		int padding = rowLen;

		while ( padding % 4 != 0 )
		{
			padding++;
		}

		padding -= rowLen;

		// Spec says bottom-up
		for ( int row = r.height - 1; row >= 0; row-- )
		{
			for ( int col = 0; col < r.width; col++ )
			{
				int b = is.readUnsignedByte();
				int g = is.readUnsignedByte();
				int red = is.readUnsignedByte();

				// Band 0 of a TYPE_INT_RGB raster is red, so the BGR triplet from the file is
				// written in reverse order.
				raster.setSample ( col, row, 0, red );
				raster.setSample ( col, row, 1, g );
				raster.setSample ( col, row, 2, b );
			}
			
			is.skipBytes ( padding );
		}

		return img;
	}

	/**
	 * Four bytes per pixel keep every row a multiple of 4 bytes long, so no padding is skipped.
	 */
	public static BufferedImage read32BitImage ( BmpHeader r, ImageInputStream is, boolean hasAlpha ) throws IOException
	{
		// Create image with 32-bit packed ARGB data
		BufferedImage img = new BufferedImage ( r.width, r.height, hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB );

		WritableRaster raster = img.getRaster();
		WritableRaster alpha = null;
		
		if (hasAlpha) {
			// For TYPE_INT_ARGB the alpha raster's single band is the image's alpha band, so
			// writing band 0 there sets alpha.
			alpha = img.getAlphaRaster();
		}

		// Spec says bottom-up
		for ( int row = r.height - 1; row >= 0; row-- )
		{
			for ( int col = 0; col < r.width; col++ )
			{
				int b = is.readUnsignedByte();
				int g = is.readUnsignedByte();
				int red = is.readUnsignedByte();
				// The fourth byte is always read so the stream stays aligned on the next pixel,
				// even when it is not stored.
				int a = is.readUnsignedByte();
				
				raster.setSample ( col, row, 0, red );
				raster.setSample ( col, row, 1, g );
				raster.setSample ( col, row, 2, b );

				if (alpha != null)
				{
					alpha.setSample ( col, row, 0, a );
				}
			}
		}

		return img;
	}

    public static BufferedImage read64BitImage( BmpHeader r, ImageInputStream is, boolean hasAlpha ) throws IOException
    {
        // 64-bit images always keep their alpha channel
        boolean withAlpha = true;

        // Create image with 32-bit packed ARGB data
    	BufferedImage img = new BufferedImage( r.width, r.height, withAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB );

    	WritableRaster raster = img.getRaster();
    	WritableRaster alpha = null;
    	
    	if (withAlpha) {
    		alpha = img.getAlphaRaster();
    	}

        // Spec says bottom-up
        for( int row = r.height - 1; row >= 0; row-- )
        {
            // Each pixel takes 8 bytes: four 16-bit components read in blue, green, red, alpha
            // order, in the stream's configured byte order.
            for( int col = 0; col < r.width; col++ )
            {
                short b = is.readShort();
                short g = is.readShort();
                short red = is.readShort();
                short a = is.readShort();
                
                // A component outside [0..8192], including any that readShort returns as negative,
                // makes scaleComponentUncached throw IllegalArgumentException, which ends the
                // decode. The returned byte is widened to an int here, so values from 128 to 255
                // arrive as negative samples.
                raster.setSample ( col, row, 0, scaleComponentUncached( red ) );
                raster.setSample ( col, row, 1, scaleComponentUncached( g ) );
                raster.setSample ( col, row, 2, scaleComponentUncached( b ) );
                if (alpha != null)
    			{
    				alpha.setSample ( col, row, 0, scaleComponentUncached( a ) );
    			}
            }
        }

        return img;
    }
	
	/**
	 * colourOrMask is passed on as hasAlpha; the 64-bit flag is written to a throwaway array and
	 * not returned.
	 */
	public static BufferedImage decode( ImageInputStream src, boolean colourOrMask ) throws IOException 
    {
        BmpDecoder _bmp = new BmpDecoder( src, colourOrMask, new boolean[ 1 ], false );
        return _bmp.getImage();
    }

    /**
     * Parses only the file and info headers, so the stream is left past the header; a caller that
     * then wants the pixels must reposition it to the start before calling decode.
     */
    public static boolean is64Bit( ImageInputStream src ) throws IOException {
        boolean[] result = { false };
        new BmpDecoder( src, false, result, true );
        return result[ 0 ];
    }
}
