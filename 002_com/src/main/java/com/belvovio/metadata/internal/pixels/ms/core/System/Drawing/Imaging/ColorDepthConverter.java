/*
 * Converts colour components between 8-bit values and a 16-bit scale that ends at 8192, and also
 * provides small BufferedImage helpers (crop, vertical flip, ARGB copy), a drawing-support check
 * and a stream buffering helper. byteTo16BitTable maps each byte to a scale value, and
 * sixteenBitToByteMap holds the same pairs reversed. Class initialization turns that map into the
 * dense sixteenBitToByteTable, so compress16BitToByte is one array read. Two further tables are
 * read from bundled resources only on first use, in synchronized loaders that keep them for the
 * life of the process. All members are static, so every caller shares these tables.
 */
package com.belvovio.metadata.internal.pixels.ms.core.System.Drawing.Imaging;

import com.belvovio.metadata.internal.pixels.common.ms.System.IO.BinaryStreamReader;
import com.belvovio.metadata.internal.pixels.common.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.pixels.common.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.pixels.common.ms.core.ImagingOptions;
import com.belvovio.metadata.internal.pixels.common.ms.core.resources.ResourceLoader;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * ColorDepthConverter class is helper class for easier color conversions.
 */
public class ColorDepthConverter {
	
	/** The formatExtensions. */
	public static final String[] formatExtensions = {
		/** 0 */
	        "jpeg",
		/** 1 */
		"gif",
		/** 2 */
		"png",
		/** 3 */
		"bmp",
		/** 4 */
		"pcx",
		/** 5 */
		"iff",
		/** 6 */
		"ras",
		/** 7 */
		"pbm",
		/** 8 */
		"pgm",
		/** 9 */
		"ppm",
		/** 10 */
		"psd",
		/** 11 */
		"swf"
	};
	
	/** The mimeTypes. */
	public static final String[] mimeTypes = {
        "image/jpeg",
        "image/gif",
        "image/png",
        "image/bmp",
        "image/pcx",
        "image/iff",
        "image/ras",
        "image/x-portable-bitmap",
        "image/x-portable-graymap",
        "image/x-portable-pixmap",
        "image/psd",
        "application/x-shockwave-flash"
    };
	
    /** The 8-bit to 64PArgb expansion table, loaded lazily. */
    private static int[] expansionTable = null;
    
    /** The 64PArgb to 8-bit lookup map, loaded lazily. */
    private static HashMap<Long,Integer> packedToByteMap = null;
    
	/** Byte to 16 table. */
    private static final int byteTo16BitTable[] =
        {
         	0, 2, 5, 7, 10, 12, 15, 17, 20, 22, 25, 27,
            30, 33, 36, 39, 42, 46, 50, 53, 57, 61, 66, 70,
            75, 80, 85, 90, 95, 101, 106, 112, 118, 125, 131, 138,
            145, 152, 159, 166, 174, 182, 190, 198, 206, 215, 224, 233,
            242, 252, 261, 271, 281, 292, 302, 313, 324, 335, 347, 358,
            370, 382, 395, 407, 420, 433, 446, 460, 474, 488, 502, 516,
            531, 546, 561, 576, 592, 608, 624, 641, 657, 674, 691, 709,
            726, 744, 762, 781, 799, 818, 838, 857, 877, 897, 917, 937,
            958, 979, 1001, 1022, 1044, 1066, 1088, 1111, 1134, 1157, 1181, 1204,
            1228, 1253, 1277, 1302, 1327, 1353, 1378, 1404, 1431, 1457, 1484, 1511,
            1539, 1566, 1594, 1623, 1651, 1680, 1709, 1739, 1768, 1798, 1829, 1859,
            1890, 1921, 1953, 1985, 2017, 2049, 2082, 2115, 2148, 2182, 2216, 2250,
            2285, 2320, 2355, 2390, 2426, 2462, 2498, 2535, 2572, 2610, 2647, 2685,
            2723, 2762, 2801, 2840, 2880, 2920, 2960, 3000, 3041, 3082, 3124, 3166,
            3208, 3250, 3293, 3336, 3380, 3423, 3467, 3512, 3557, 3602, 3647, 3693,
            3739, 3785, 3832, 3879, 3927, 3974, 4022, 4071, 4120, 4169, 4218, 4268,
            4318, 4369, 4419, 4471, 4522, 4574, 4626, 4679, 4732, 4785, 4838, 4892,
            4947, 5001, 5056, 5111, 5167, 5223, 5280, 5336, 5393, 5451, 5509, 5567,
            5625, 5684, 5743, 5803, 5863, 5923, 5984, 6045, 6106, 6168, 6230, 6293,
            6356, 6419, 6482, 6546, 6611, 6675, 6740, 6806, 6871, 6938, 7004, 7071,
            7138, 7206, 7274, 7342, 7411, 7480, 7550, 7619, 7690, 7760, 7831, 7903,
            7974, 8047, 8119, 8192
        };
    
    /** The 16-bit component to byte map. */
    static SortedMap<Integer,Integer> sixteenBitToByteMap = new TreeMap<Integer,Integer>();
    static {
        // Each key here is an entry of byteTo16BitTable and each value is that entry's index, so
        // this map is the exact inverse of that table; for example, byte 129 expands to 1798 and
        // 1798 maps back to 129. Keys strictly increase from 0 to 8192, and the fill loop below
        // relies on key 0 being present.
        sixteenBitToByteMap.put(0, 0); 
        sixteenBitToByteMap.put(2, 1);
        sixteenBitToByteMap.put(5, 2);
        sixteenBitToByteMap.put(7, 3);
        sixteenBitToByteMap.put(10, 4);
        sixteenBitToByteMap.put(12, 5);
        sixteenBitToByteMap.put(15, 6);
        sixteenBitToByteMap.put(17, 7);
        sixteenBitToByteMap.put(20, 8);
        sixteenBitToByteMap.put(22, 9);
        sixteenBitToByteMap.put(25, 10);
        sixteenBitToByteMap.put(27, 11); 
        sixteenBitToByteMap.put(30, 12);
        sixteenBitToByteMap.put(33, 13);
        sixteenBitToByteMap.put(36, 14);
        sixteenBitToByteMap.put(39, 15);
        sixteenBitToByteMap.put(42, 16); 
        sixteenBitToByteMap.put(46, 17);
        sixteenBitToByteMap.put(50, 18);
        sixteenBitToByteMap.put(53, 19);
        sixteenBitToByteMap.put(57, 20);
        sixteenBitToByteMap.put(61, 21);
        sixteenBitToByteMap.put(66, 22);
        sixteenBitToByteMap.put(70, 23);
        sixteenBitToByteMap.put(75, 24);
        sixteenBitToByteMap.put(80, 25);
        sixteenBitToByteMap.put(85, 26);
        sixteenBitToByteMap.put(90, 27);
        sixteenBitToByteMap.put(95, 28);
        sixteenBitToByteMap.put(101, 29);
        sixteenBitToByteMap.put(106, 30);
        sixteenBitToByteMap.put(112, 31);
        sixteenBitToByteMap.put(118, 32);
        sixteenBitToByteMap.put(125, 33);
        sixteenBitToByteMap.put(131, 34);
        sixteenBitToByteMap.put(138, 35);
        sixteenBitToByteMap.put(145, 36);
        sixteenBitToByteMap.put(152, 37);
        sixteenBitToByteMap.put(159, 38);
        sixteenBitToByteMap.put(166, 39);
        sixteenBitToByteMap.put(174, 40);
        sixteenBitToByteMap.put(182, 41);
        sixteenBitToByteMap.put(190, 42);
        sixteenBitToByteMap.put(198, 43);
        sixteenBitToByteMap.put(206, 44);
        sixteenBitToByteMap.put(215, 45);
        sixteenBitToByteMap.put(224, 46);
        sixteenBitToByteMap.put(233, 47);
        sixteenBitToByteMap.put(242, 48);
        sixteenBitToByteMap.put(252, 49);
        sixteenBitToByteMap.put(261, 50);
        sixteenBitToByteMap.put(271, 51);
        sixteenBitToByteMap.put(281, 52);
        sixteenBitToByteMap.put(292, 53);
        sixteenBitToByteMap.put(302, 54);
        sixteenBitToByteMap.put(313, 55);
        sixteenBitToByteMap.put(324, 56);
        sixteenBitToByteMap.put(335, 57);
        sixteenBitToByteMap.put(347, 58);
        sixteenBitToByteMap.put(358, 59);
        sixteenBitToByteMap.put(370, 60);
        sixteenBitToByteMap.put(382, 61);
        sixteenBitToByteMap.put(395, 62);
        sixteenBitToByteMap.put(407, 63);
        sixteenBitToByteMap.put(420, 64);
        sixteenBitToByteMap.put(433, 65);
        sixteenBitToByteMap.put(446, 66);
        sixteenBitToByteMap.put(460, 67);
        sixteenBitToByteMap.put(474, 68);
        sixteenBitToByteMap.put(488, 69);
        sixteenBitToByteMap.put(502, 70);
        sixteenBitToByteMap.put(516, 71);
        sixteenBitToByteMap.put(531, 72);
        sixteenBitToByteMap.put(546, 73);
        sixteenBitToByteMap.put(561, 74);
        sixteenBitToByteMap.put(576, 75);
        sixteenBitToByteMap.put(592, 76);
        sixteenBitToByteMap.put(608, 77);
        sixteenBitToByteMap.put(624, 78);
        sixteenBitToByteMap.put(641, 79);
        sixteenBitToByteMap.put(657, 80);
        sixteenBitToByteMap.put(674, 81);
        sixteenBitToByteMap.put(691, 82);
        sixteenBitToByteMap.put(709, 83);
        sixteenBitToByteMap.put(726, 84);
        sixteenBitToByteMap.put(744, 85);
        sixteenBitToByteMap.put(762, 86);
        sixteenBitToByteMap.put(781, 87);
        sixteenBitToByteMap.put(799, 88);
        sixteenBitToByteMap.put(818, 89);
        sixteenBitToByteMap.put(838, 90);
        sixteenBitToByteMap.put(857, 91);
        sixteenBitToByteMap.put(877, 92);
        sixteenBitToByteMap.put(897, 93);
        sixteenBitToByteMap.put(917, 94);
        sixteenBitToByteMap.put(937, 95);
        sixteenBitToByteMap.put(958, 96);
        sixteenBitToByteMap.put(979, 97);
        sixteenBitToByteMap.put(1001, 98);
        sixteenBitToByteMap.put(1022, 99);
        sixteenBitToByteMap.put(1044, 100);
        sixteenBitToByteMap.put(1066, 101);
        sixteenBitToByteMap.put(1088, 102);
        sixteenBitToByteMap.put(1111, 103);
        sixteenBitToByteMap.put(1134, 104);
        sixteenBitToByteMap.put(1157, 105);
        sixteenBitToByteMap.put(1181, 106);
        sixteenBitToByteMap.put(1204, 107);
        sixteenBitToByteMap.put(1228, 108);
        sixteenBitToByteMap.put(1253, 109);
        sixteenBitToByteMap.put(1277, 110);
        sixteenBitToByteMap.put(1302, 111);
        sixteenBitToByteMap.put(1327, 112);
        sixteenBitToByteMap.put(1353, 113);
        sixteenBitToByteMap.put(1378, 114);
        sixteenBitToByteMap.put(1404, 115);
        sixteenBitToByteMap.put(1431, 116);
        sixteenBitToByteMap.put(1457, 117);
        sixteenBitToByteMap.put(1484, 118);
        sixteenBitToByteMap.put(1511, 119);
        sixteenBitToByteMap.put(1539, 120);
        sixteenBitToByteMap.put(1566, 121);
        sixteenBitToByteMap.put(1594, 122);
        sixteenBitToByteMap.put(1623, 123);
        sixteenBitToByteMap.put(1651, 124);
        sixteenBitToByteMap.put(1680, 125);
        sixteenBitToByteMap.put(1709, 126);
        sixteenBitToByteMap.put(1739, 127);
        sixteenBitToByteMap.put(1768, 128);
        sixteenBitToByteMap.put(1798, 129);
        sixteenBitToByteMap.put(1829, 130);
        sixteenBitToByteMap.put(1859, 131);
        sixteenBitToByteMap.put(1890, 132);
        sixteenBitToByteMap.put(1921, 133);
        sixteenBitToByteMap.put(1953, 134);
        sixteenBitToByteMap.put(1985, 135);
        sixteenBitToByteMap.put(2017, 136);
        sixteenBitToByteMap.put(2049, 137);
        sixteenBitToByteMap.put(2082, 138);
        sixteenBitToByteMap.put(2115, 139);
        sixteenBitToByteMap.put(2148, 140);
        sixteenBitToByteMap.put(2182, 141);
        sixteenBitToByteMap.put(2216, 142);
        sixteenBitToByteMap.put(2250, 143);
        sixteenBitToByteMap.put(2285, 144);
        sixteenBitToByteMap.put(2320, 145);
        sixteenBitToByteMap.put(2355, 146);
        sixteenBitToByteMap.put(2390, 147);
        sixteenBitToByteMap.put(2426, 148);
        sixteenBitToByteMap.put(2462, 149);
        sixteenBitToByteMap.put(2498, 150);
        sixteenBitToByteMap.put(2535, 151);
        sixteenBitToByteMap.put(2572, 152);
        sixteenBitToByteMap.put(2610, 153);
        sixteenBitToByteMap.put(2647, 154);
        sixteenBitToByteMap.put(2685, 155);
        sixteenBitToByteMap.put(2723, 156);
        sixteenBitToByteMap.put(2762, 157);
        sixteenBitToByteMap.put(2801, 158);
        sixteenBitToByteMap.put(2840, 159);
        sixteenBitToByteMap.put(2880, 160);
        sixteenBitToByteMap.put(2920, 161);
        sixteenBitToByteMap.put(2960, 162);
        sixteenBitToByteMap.put(3000, 163);
        sixteenBitToByteMap.put(3041, 164);
        sixteenBitToByteMap.put(3082, 165);
        sixteenBitToByteMap.put(3124, 166);
        sixteenBitToByteMap.put(3166, 167);
        sixteenBitToByteMap.put(3208, 168);
        sixteenBitToByteMap.put(3250, 169);
        sixteenBitToByteMap.put(3293, 170);
        sixteenBitToByteMap.put(3336, 171);
        sixteenBitToByteMap.put(3380, 172);
        sixteenBitToByteMap.put(3423, 173);
        sixteenBitToByteMap.put(3467, 174);
        sixteenBitToByteMap.put(3512, 175);
        sixteenBitToByteMap.put(3557, 176);
        sixteenBitToByteMap.put(3602, 177);
        sixteenBitToByteMap.put(3647, 178);
        sixteenBitToByteMap.put(3693, 179);
        sixteenBitToByteMap.put(3739, 180);
        sixteenBitToByteMap.put(3785, 181);
        sixteenBitToByteMap.put(3832, 182);
        sixteenBitToByteMap.put(3879, 183);
        sixteenBitToByteMap.put(3927, 184);
        sixteenBitToByteMap.put(3974, 185);
        sixteenBitToByteMap.put(4022, 186);
        sixteenBitToByteMap.put(4071, 187);
        sixteenBitToByteMap.put(4120, 188);
        sixteenBitToByteMap.put(4169, 189);
        sixteenBitToByteMap.put(4218, 190);
        sixteenBitToByteMap.put(4268, 191);
        sixteenBitToByteMap.put(4318, 192);
        sixteenBitToByteMap.put(4369, 193);
        sixteenBitToByteMap.put(4419, 194);
        sixteenBitToByteMap.put(4471, 195);
        sixteenBitToByteMap.put(4522, 196);
        sixteenBitToByteMap.put(4574, 197);
        sixteenBitToByteMap.put(4626, 198);
        sixteenBitToByteMap.put(4679, 199);
        sixteenBitToByteMap.put(4732, 200);
        sixteenBitToByteMap.put(4785, 201);
        sixteenBitToByteMap.put(4838, 202);
        sixteenBitToByteMap.put(4892, 203);
        sixteenBitToByteMap.put(4947, 204);
        sixteenBitToByteMap.put(5001, 205);
        sixteenBitToByteMap.put(5056, 206);
        sixteenBitToByteMap.put(5111, 207);
        sixteenBitToByteMap.put(5167, 208);
        sixteenBitToByteMap.put(5223, 209);
        sixteenBitToByteMap.put(5280, 210);
        sixteenBitToByteMap.put(5336, 211);
        sixteenBitToByteMap.put(5393, 212);
        sixteenBitToByteMap.put(5451, 213);
        sixteenBitToByteMap.put(5509, 214);
        sixteenBitToByteMap.put(5567, 215);
        sixteenBitToByteMap.put(5625, 216);
        sixteenBitToByteMap.put(5684, 217);
        sixteenBitToByteMap.put(5743, 218);
        sixteenBitToByteMap.put(5803, 219);
        sixteenBitToByteMap.put(5863, 220);
        sixteenBitToByteMap.put(5923, 221);
        sixteenBitToByteMap.put(5984, 222);
        sixteenBitToByteMap.put(6045, 223);
        sixteenBitToByteMap.put(6106, 224);
        sixteenBitToByteMap.put(6168, 225);
        sixteenBitToByteMap.put(6230, 226);
        sixteenBitToByteMap.put(6293, 227);
        sixteenBitToByteMap.put(6356, 228);
        sixteenBitToByteMap.put(6419, 229);
        sixteenBitToByteMap.put(6482, 230);
        sixteenBitToByteMap.put(6546, 231);
        sixteenBitToByteMap.put(6611, 232);
        sixteenBitToByteMap.put(6675, 233);
        sixteenBitToByteMap.put(6740, 234);
        sixteenBitToByteMap.put(6806, 235);
        sixteenBitToByteMap.put(6871, 236);
        sixteenBitToByteMap.put(6938, 237);
        sixteenBitToByteMap.put(7004, 238);
        sixteenBitToByteMap.put(7071, 239);
        sixteenBitToByteMap.put(7138, 240);
        sixteenBitToByteMap.put(7206, 241);
        sixteenBitToByteMap.put(7274, 242);
        sixteenBitToByteMap.put(7342, 243);
        sixteenBitToByteMap.put(7411, 244);
        sixteenBitToByteMap.put(7480, 245);
        sixteenBitToByteMap.put(7550, 246);
        sixteenBitToByteMap.put(7619, 247);
        sixteenBitToByteMap.put(7690, 248);
        sixteenBitToByteMap.put(7760, 249);
        sixteenBitToByteMap.put(7831, 250);
        sixteenBitToByteMap.put(7903, 251);
        sixteenBitToByteMap.put(7974, 252);
        sixteenBitToByteMap.put(8047, 253);
        sixteenBitToByteMap.put(8119, 254);
        sixteenBitToByteMap.put(8192, 255);
    }

    /** Precalculated table. */
    private static int sixteenBitToByteTable[];
    static {
        // There are 8193 slots so that every scale value from 0 to 8192 inclusive has an entry;
        // compress16BitToByte indexes this array directly for inputs up to 8192.
        sixteenBitToByteTable = new int[8193];
        for (int i = 0; i < sixteenBitToByteTable.length; i++) {
            // Slot 0 always finds key 0 in the map, so the carry-forward branch never reads index
            // -1.
            Integer integer = sixteenBitToByteMap.get(i); 
            if (integer != null) { 
                sixteenBitToByteTable[i] = integer; 
            }
            else { 
                // A value that is not a key takes the byte of the nearest lower key, so values
                // round down; for example, 3 and 4 both copy slot 2 and give 1, while 5 is a key
                // and gives 2.
                sixteenBitToByteTable[i] = sixteenBitToByteTable[i - 1]; 
            }
        }
    }

    /**
     * Load expansion table.
     *
     * @return the int[]
     */
    public static synchronized int[] loadExpansionTable()
    {
        // The table is filled on first use and then kept for the process. The method is
        // synchronized, so concurrent first calls wait until the table is fully loaded.
        if (expansionTable == null)
        {
            // Every two bytes of this resource become one table entry, so the entry count is the
            // stream length divided by 2, and an odd trailing byte is never read.
            Stream2 stream = ResourceLoader.getResourceStream("System.Drawing.Imaging", "convert8to64PArgb.dat");
            expansionTable = new int[(int)(stream.getLength() / 2)];
            
            BinaryStreamReader br = new BinaryStreamReader(stream);
            for (int i = 0; i < expansionTable.length; i++)
            {
                // Entries are stored in resource order, so the index into the returned array is
                // the position of the 16-bit value in the file.
                expansionTable[i] = br.readUInt16();
            }
            br.close();
        }

        // The same array is returned to every caller, so writing into it would change the values
        // all later callers see.
        return expansionTable;
    }

    /**
     * Load packed to byte map.
     *
     * @return the hash map<long,integer>
     */
    private static synchronized HashMap<Long, Integer> loadPackedToByteMap()
    {
        // The map is loaded once, on first lookup, like the expansion table, and is likewise
        // guarded by a synchronized first-use check.
        if (packedToByteMap == null)
        {
            // This resource is a flat run of fixed 6-byte records, each a 4-byte key followed by a
            // 2-byte value.
            Stream2 stream = ResourceLoader.getResourceStream("System.Drawing.Imaging", "convert64PArgbto8.dat");

            // The record count is the stream length divided by 6; for example, 600 bytes give 100
            // records, and leftover bytes past the last whole record are ignored. The count is
            // also used as the map's initial capacity.
            int count = (int)(stream.getLength() / 6);
            packedToByteMap = new HashMap<Long, Integer>(count);

            BinaryStreamReader br = new BinaryStreamReader(stream);
            for (int i = 0; i < count; i++)
            {
                // The key is held as a long so that it has the same type as the long argument of
                // lookupPackedToByte, which looks it up in this map.
                long key = br.readUInt32();
                int value = br.readInt16();
                // If the resource holds the same key twice, the later record replaces the earlier
                // one.
                packedToByteMap.put(key, value);
            }
            br.close();
        }

        return packedToByteMap;
    }

    /**
     * Lookup packed to byte.
     *
     * @param argb the ARGB
     * @return the int
     */
    public static int lookupPackedToByte(long argb)
    {
        // The long argument is boxed to a Long and must equal a loaded key exactly. The first call
        // triggers the resource load, and later calls reuse the cached map.
        Integer value = loadPackedToByteMap().get(argb);
        if (value == null) {
            // Any value not present in the resource is rejected with an exception instead of being
            // given a default, so callers may pass only packed values that the resource holds.
            throw new IllegalStateException("Unknown 64PArgb bytes");
        }
        return value;
    }

    /**
     * Expand byte to 16bit.
     *
     * @param inByte the in byte
     * @return the int
     */
    public static int expandByteTo16Bit(byte inByte) {
        // Masking with 0xFF turns the signed byte into 0..255 before indexing; for example,
        // (byte)-1 becomes 255 and expands to 8192, and (byte)0x80 becomes 128 and expands to
        // 1768.
        return byteTo16BitTable[(int)(inByte & 0xFF)];
    }

    /**
     * Compress 16bit to 8bit.
     *
     * @param inByte16bit the in byte16bit
     * @return the byte
     */
    public static byte compress16BitToByte(int inByte16bit) {
        // The input range decides the result: negatives throw, 0 to 8192 go through the lookup
        // table, 8193 to 32767 saturate to full intensity, and anything larger gives zero.
        if (inByte16bit < 0) {
            throw new IllegalArgumentException("colorComponent16bit must be not negative");
        }
        if (inByte16bit <= 8192) { 
            // The table value is 0..255 and the cast gives a signed Java byte, so 255 comes back
            // as -1; callers need value & 0xFF to recover 0..255. For example, 1800 lies between
            // keys 1798 and 1829, so it gives 129.
            return (byte) sixteenBitToByteTable[inByte16bit]; 
        }
        else if (inByte16bit <= 32767) { 
            // Values above the table's top key of 8192 but within 32767 clamp to 0xFF, the same
            // byte that 8192 gives.
            return (byte) 0xFF; 
        }
        else { 
            return (byte) 0; 
        }
    }

    /**
     * Crop image.
     *
     * @param bufferedImage the buffered image
     * @param topLeftX the top left x
     * @param topLeftY the top left y
     * @param croppedWidth the cropped width
     * @param croppedHeight the cropped height
     * @return the buffered image
     */
    public static BufferedImage cropImage(BufferedImage bufferedImage, int topLeftX, int topLeftY, int croppedWidth, int croppedHeight) {
        // getSubimage returns an image that shares its pixel data with the source, and it throws
        // if the rectangle falls outside the source. The copy below makes the result independent,
        // so later edits to either image do not show in the other.
        BufferedImage b = bufferedImage  .getSubimage(topLeftX, topLeftY, croppedWidth, croppedHeight);
        Raster r = b.getRaster();
        // The compatible raster has the subimage's size and sample layout but fresh, empty
        // storage.
        WritableRaster w = r.createCompatibleWritableRaster();
        // The subimage's raster starts at 0,0, so its pixels land at the origin of the new raster.
        w.setDataElements(0, 0, r);
        // The colour model and premultiplied-alpha flag are reused from the subimage, so the pixel
        // format of the result matches the source; no properties are carried over.
        return new BufferedImage(b.getColorModel(), w, b.getColorModel().isAlphaPremultiplied(), null);
    }

    /**
     * Flip image vertically.
     *
     * @param bufferedImage the buffered image
     * @return the buffered image
     */
    public static BufferedImage flipVertical(BufferedImage bufferedImage) {
        final Raster r = bufferedImage.getRaster();
        // The destination raster starts empty with the same size and layout, so every row is
        // written by the loop below and the source is left unchanged.
        final WritableRaster w = r.createCompatibleWritableRaster();
        final BufferedImage b = new BufferedImage(bufferedImage.getColorModel(), w, bufferedImage.isAlphaPremultiplied(), null);
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        Object data = null;
        // sy counts up while dy counts down, so destination row sy receives source row
        // height-1-sy; for a height of 3, rows 2, 1 and 0 go to rows 0, 1 and 2. A zero-height
        // image skips the loop and returns the empty copy.
        for (int sy = 0, dy = height - 1; sy < height; sy++, dy--) {
            // On the first row data is null, so the raster allocates a buffer one row wide; later
            // rows pass that buffer back and it is reused instead of being reallocated.
            data = r.getDataElements(0, dy, width, 1, data);
            w.setDataElements(0, sy, width, 1, data);
        }
        return b;
    }

    /**
     * Copies the image into a new ARGB image.
     *
     * @param original the original
     * @return the buffered image
     */
    public static BufferedImage copyToArgb(BufferedImage original) {
        // The result always uses TYPE_INT_ARGB whatever the source type, so an indexed or grey
        // source becomes 32-bit ARGB with alpha.
        BufferedImage argb = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_INT_ARGB);
        copyPixels(original, argb);
        return argb;
    }
    
    // copy image pixels
    /**
     * Copy pixels.
     *
     * @param sourceImage the source image
     * @param destImage the dest image
     */
    public static void copyPixels(BufferedImage sourceImage, BufferedImage destImage) {
        // The size comes from the source, so the destination must be at least as wide and as tall
        // as the source, or setRGB fails.
        int destWidth = sourceImage.getWidth();
        int destHeight = sourceImage.getHeight();
        // getRGB converts every pixel to a default sRGB ARGB int and buffers the whole image at
        // once, width times height ints, using a scan width equal to the image width.
        int[] pixels = sourceImage.getRGB(0, 0, destWidth, destHeight, null, 0, destWidth);
        // setRGB converts each ARGB int into the destination's colour model, so the pixel formats
        // of the two images may differ.
        destImage.setRGB(0, 0, destWidth, destHeight, pixels, 0, destWidth);
    }
    
    /**
     * Checks whether drawing is supported: the main option must be on and no restriction may be set.
     *
     * @return boolean status.
     */
    public static boolean isDrawingSupported() {
        // When drawing is switched off, the method returns false without reading any restriction
        // flag.
        if (!ImagingOptions.drawingEnabled) {
            return false;
        }
        // Any one of the ten restriction flags being set turns drawing off; the inner parentheses
        // do not change the result, because every term is joined with OR.
        if (ImagingOptions.fourthDrawingRestriction || ImagingOptions.fifthDrawingRestriction || ImagingOptions.seventhDrawingRestriction || ImagingOptions.sixthDrawingRestriction || ImagingOptions.eighthDrawingRestriction ||
           (ImagingOptions.ninthDrawingRestriction || ImagingOptions.tenthDrawingRestriction) || ImagingOptions.firstDrawingRestriction || ImagingOptions.secondDrawingRestriction || ImagingOptions.thirdDrawingRestriction) {
            return false;
        }
        return true;
    }
    
    /**
     * Read the whole stream into a memory stream.
     *
     * @param iis the iis
     * @return the memory stream
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static Stream2 readStreamToBuffer(ImageInputStream iis) throws IOException {
        // The whole rest of the input is copied into memory and wrapped as a MemoryStream, so the
        // caller gets a stream whose length is known.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[10240];
        int read = 0;
        // Reading starts at the input's current position and stops only when read returns -1 at
        // end of stream; the input is left positioned at its end and is not closed here.
        while ((read = iis.read(buffer)) >= 0) {
            // Only the number of bytes actually read is written, because a read can fill less than
            // the 10240-byte buffer.
            baos.write(buffer, 0, read);
        }
        // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray still
        // returns all the collected bytes.
        baos.close();
        return new MemoryStream(baos.toByteArray());
    }
}
