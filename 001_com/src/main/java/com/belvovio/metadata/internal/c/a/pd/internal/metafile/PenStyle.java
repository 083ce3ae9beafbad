/*
 * Pen style word split into four 4-bit fields, each read with its own mask. Style is in bits 0 to
 * 3, end cap in bits 8 to 11, join in bits 12 to 15 and pen type in bits 16 to 19. The static
 * block registers each name as a flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class PenStyle extends EnumUtils {

	/**
	 * Zero-valued members such as SOLID, END_CAP_ROUND, JOIN_ROUND and COSMETIC are the values of
	 * a field whose bits are all clear.
	 */
	public static final int SOLID = 0x0;
    public static final int DASH = 0x1;       /* ------- */
    public static final int DOT = 0x2;       /* ....... */
    public static final int DASH_DOT = 0x3;       /* _._._._ */
    public static final int DASH_DOT_DOT = 0x4;       /* _.._.. */
    public static final int NULL = 0x5;
    public static final int INSIDE_FRAME = 0x6;
    public static final int USER_STYLE = 0x7;
    public static final int ALTERNATE = 0x8;
    /**
     * Masks extract one field. For example, GEOMETRIC | END_CAP_FLAT | JOIN_MITER | DASH is
     * 0x12201; masking it gives style 1, end cap 0x200, join 0x2000 and type 0x10000.
     */
    public static final int STYLE_MASK = 0xF;
    
    public static final int END_CAP_ROUND = 0x0;
    public static final int END_CAP_SQUARE = 0x100;
    public static final int END_CAP_FLAT = 0x200;
    public static final int END_CAP_MASK = 0xF00;
    
    public static final int JOIN_ROUND = 0x0;
    public static final int JOIN_BEVEL = 0x1000;
    public static final int JOIN_MITER = 0x2000;
    public static final int JOIN_MASK = 0xF000;
    
    public static final int COSMETIC = 0x00000000;
    public static final int GEOMETRIC = 0x00010000;
    public static final int TYPE_MASK = 0x000F0000;
    
    static {
 		register(new FlagBuilder(PenStyle.class, Integer.class) {
 			{
 				add("Solid", (long) SOLID);
 				add("Dash", (long) DASH);
 				add("Dot", (long) DOT);
 				add("DashDot", (long) DASH_DOT);
 				add("DashDotDot", (long) DASH_DOT_DOT);
 				add("Null", (long) NULL);
 				add("InsideFrame", (long) INSIDE_FRAME);
 				add("UserStyle", (long) USER_STYLE);
 				add("Alternate", (long) ALTERNATE);
 				add("StyleMask", (long) STYLE_MASK);
 				add("EndCapRound", (long) END_CAP_ROUND);
 				add("EndCapSquare", (long) END_CAP_SQUARE);
 				add("EndCapFlat", (long) END_CAP_FLAT);
 				add("EndCapMask", (long) END_CAP_MASK);
 				add("JoinRound", (long) JOIN_ROUND);
 				add("JoinBevel", (long) JOIN_BEVEL);
 				add("JoinMiter", (long) JOIN_MITER);
 				add("JoinMask", (long) JOIN_MASK);
 				add("Cosmetic", (long) COSMETIC);
 				add("Geometric", (long) GEOMETRIC);
 				add("TypeMask", (long) TYPE_MASK);
 			}
 		});
 	}

    private PenStyle() {
    }
}
