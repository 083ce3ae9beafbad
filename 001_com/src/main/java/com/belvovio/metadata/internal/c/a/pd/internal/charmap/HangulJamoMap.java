/*
 * Supplies a fixed table of MappingEntry objects for the generic IntegerCollection base, handed
 * over through the createEntries hook. Together the entries cover every code point from 0x312D
 * through 0x3193 with no gaps. Each entry pairs either a single CodePoint or a CodePointRange with
 * a byte tag. Only the entries tagged 2 also carry an int array of replacement values. The class
 * holds no state of its own, so everything it contributes is the array its one override returns,
 * and what happens to that array is left to the superclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private, and it passes itself as IntegerCollection's type argument so the base class can
 * refer to the concrete type. Entries here come in three shapes: tag 2 with a one-element int
 * array, tag 0 or 4 with no array, and one range built with two byte arguments (0, 0). No entry
 * carries an array unless its tag is 2. A new mapped value should follow that pairing rather than
 * attach an array to a 0 or 4 entry.
 */
class HangulJamoMap extends IntegerCollection<HangulJamoMap>
{
	/**
	 * Each call allocates a fresh array and fresh CodePoint, CodePointRange and MappingEntry
	 * objects, so two calls never return the same instances; whether the base calls this once or
	 * repeatedly is decided there. The array is written in strictly ascending, non-overlapping
	 * order. The ranges 0x312E–0x3130 and 0x3190–0x3191 sit between their neighbouring single
	 * points, so each value from 0x312D to 0x3193 appears in exactly one entry. Keeping that order
	 * and coverage when editing avoids creating overlaps or holes.
	 */
	@Override
	protected MappingEntry[] createEntries()
	{
    	// Only one run follows a fixed offset. From 0x314F to 0x3163 each target is the source
    	// minus 0x314F plus 0x1161, so 0x3155 (offset 6) gives 0x1167 and 0x3163 (offset 0x14)
    	// gives 0x1175. The run 0x3131–0x314E has no single offset: 0x3131 and 0x3132 give 0x1100
    	// and 0x1101, then 0x3133 jumps to 0x11AA and 0x3134 falls back to 0x1102. From 0x3165 to
    	// 0x318E the targets also rise and fall, for example 0x3167 gives 0x11C7 and 0x316E gives
    	// 0x111C. Entries in those runs must be edited one by one. Only 0x3192 and 0x3193 map
    	// outside 0x1100–0x11FF.
    	return new MappingEntry[]
    	{
    		new MappingEntry(new CodePoint(0x312D), (byte)0),
    		new MappingEntry(new CodePointRange(0x312E, 0x3130), (byte)4),
    		new MappingEntry(new CodePoint(0x3131), (byte)2, new int[]{0x1100}),
    		new MappingEntry(new CodePoint(0x3132), (byte)2, new int[]{0x1101}),
    		new MappingEntry(new CodePoint(0x3133), (byte)2, new int[]{0x11AA}),
    		new MappingEntry(new CodePoint(0x3134), (byte)2, new int[]{0x1102}),
    		new MappingEntry(new CodePoint(0x3135), (byte)2, new int[]{0x11AC}),
    		new MappingEntry(new CodePoint(0x3136), (byte)2, new int[]{0x11AD}),
    		new MappingEntry(new CodePoint(0x3137), (byte)2, new int[]{0x1103}),
    		new MappingEntry(new CodePoint(0x3138), (byte)2, new int[]{0x1104}),
    		new MappingEntry(new CodePoint(0x3139), (byte)2, new int[]{0x1105}),
    		new MappingEntry(new CodePoint(0x313A), (byte)2, new int[]{0x11B0}),
    		new MappingEntry(new CodePoint(0x313B), (byte)2, new int[]{0x11B1}),
    		new MappingEntry(new CodePoint(0x313C), (byte)2, new int[]{0x11B2}),
    		new MappingEntry(new CodePoint(0x313D), (byte)2, new int[]{0x11B3}),
    		new MappingEntry(new CodePoint(0x313E), (byte)2, new int[]{0x11B4}),
    		new MappingEntry(new CodePoint(0x313F), (byte)2, new int[]{0x11B5}),
    		new MappingEntry(new CodePoint(0x3140), (byte)2, new int[]{0x111A}),
    		new MappingEntry(new CodePoint(0x3141), (byte)2, new int[]{0x1106}),
    		new MappingEntry(new CodePoint(0x3142), (byte)2, new int[]{0x1107}),
    		new MappingEntry(new CodePoint(0x3143), (byte)2, new int[]{0x1108}),
    		new MappingEntry(new CodePoint(0x3144), (byte)2, new int[]{0x1121}),
    		new MappingEntry(new CodePoint(0x3145), (byte)2, new int[]{0x1109}),
    		new MappingEntry(new CodePoint(0x3146), (byte)2, new int[]{0x110A}),
    		new MappingEntry(new CodePoint(0x3147), (byte)2, new int[]{0x110B}),
    		new MappingEntry(new CodePoint(0x3148), (byte)2, new int[]{0x110C}),
    		new MappingEntry(new CodePoint(0x3149), (byte)2, new int[]{0x110D}),
    		new MappingEntry(new CodePoint(0x314A), (byte)2, new int[]{0x110E}),
    		new MappingEntry(new CodePoint(0x314B), (byte)2, new int[]{0x110F}),
    		new MappingEntry(new CodePoint(0x314C), (byte)2, new int[]{0x1110}),
    		new MappingEntry(new CodePoint(0x314D), (byte)2, new int[]{0x1111}),
    		new MappingEntry(new CodePoint(0x314E), (byte)2, new int[]{0x1112}),
    		new MappingEntry(new CodePoint(0x314F), (byte)2, new int[]{0x1161}),
    		new MappingEntry(new CodePoint(0x3150), (byte)2, new int[]{0x1162}),
    		new MappingEntry(new CodePoint(0x3151), (byte)2, new int[]{0x1163}),
    		new MappingEntry(new CodePoint(0x3152), (byte)2, new int[]{0x1164}),
    		new MappingEntry(new CodePoint(0x3153), (byte)2, new int[]{0x1165}),
    		new MappingEntry(new CodePoint(0x3154), (byte)2, new int[]{0x1166}),
    		new MappingEntry(new CodePoint(0x3155), (byte)2, new int[]{0x1167}),
    		new MappingEntry(new CodePoint(0x3156), (byte)2, new int[]{0x1168}),
    		new MappingEntry(new CodePoint(0x3157), (byte)2, new int[]{0x1169}),
    		new MappingEntry(new CodePoint(0x3158), (byte)2, new int[]{0x116A}),
    		new MappingEntry(new CodePoint(0x3159), (byte)2, new int[]{0x116B}),
    		new MappingEntry(new CodePoint(0x315A), (byte)2, new int[]{0x116C}),
    		new MappingEntry(new CodePoint(0x315B), (byte)2, new int[]{0x116D}),
    		new MappingEntry(new CodePoint(0x315C), (byte)2, new int[]{0x116E}),
    		new MappingEntry(new CodePoint(0x315D), (byte)2, new int[]{0x116F}),
    		new MappingEntry(new CodePoint(0x315E), (byte)2, new int[]{0x1170}),
    		new MappingEntry(new CodePoint(0x315F), (byte)2, new int[]{0x1171}),
    		new MappingEntry(new CodePoint(0x3160), (byte)2, new int[]{0x1172}),
    		new MappingEntry(new CodePoint(0x3161), (byte)2, new int[]{0x1173}),
    		new MappingEntry(new CodePoint(0x3162), (byte)2, new int[]{0x1174}),
    		new MappingEntry(new CodePoint(0x3163), (byte)2, new int[]{0x1175}),
    		new MappingEntry(new CodePoint(0x3164), (byte)4),
    		new MappingEntry(new CodePoint(0x3165), (byte)2, new int[]{0x1114}),
    		new MappingEntry(new CodePoint(0x3166), (byte)2, new int[]{0x1115}),
    		new MappingEntry(new CodePoint(0x3167), (byte)2, new int[]{0x11C7}),
    		new MappingEntry(new CodePoint(0x3168), (byte)2, new int[]{0x11C8}),
    		new MappingEntry(new CodePoint(0x3169), (byte)2, new int[]{0x11CC}),
    		new MappingEntry(new CodePoint(0x316A), (byte)2, new int[]{0x11CE}),
    		new MappingEntry(new CodePoint(0x316B), (byte)2, new int[]{0x11D3}),
    		new MappingEntry(new CodePoint(0x316C), (byte)2, new int[]{0x11D7}),
    		new MappingEntry(new CodePoint(0x316D), (byte)2, new int[]{0x11D9}),
    		new MappingEntry(new CodePoint(0x316E), (byte)2, new int[]{0x111C}),
    		new MappingEntry(new CodePoint(0x316F), (byte)2, new int[]{0x11DD}),
    		new MappingEntry(new CodePoint(0x3170), (byte)2, new int[]{0x11DF}),
    		new MappingEntry(new CodePoint(0x3171), (byte)2, new int[]{0x111D}),
    		new MappingEntry(new CodePoint(0x3172), (byte)2, new int[]{0x111E}),
    		new MappingEntry(new CodePoint(0x3173), (byte)2, new int[]{0x1120}),
    		new MappingEntry(new CodePoint(0x3174), (byte)2, new int[]{0x1122}),
    		new MappingEntry(new CodePoint(0x3175), (byte)2, new int[]{0x1123}),
    		new MappingEntry(new CodePoint(0x3176), (byte)2, new int[]{0x1127}),
    		new MappingEntry(new CodePoint(0x3177), (byte)2, new int[]{0x1129}),
    		new MappingEntry(new CodePoint(0x3178), (byte)2, new int[]{0x112B}),
    		new MappingEntry(new CodePoint(0x3179), (byte)2, new int[]{0x112C}),
    		new MappingEntry(new CodePoint(0x317A), (byte)2, new int[]{0x112D}),
    		new MappingEntry(new CodePoint(0x317B), (byte)2, new int[]{0x112E}),
    		new MappingEntry(new CodePoint(0x317C), (byte)2, new int[]{0x112F}),
    		new MappingEntry(new CodePoint(0x317D), (byte)2, new int[]{0x1132}),
    		new MappingEntry(new CodePoint(0x317E), (byte)2, new int[]{0x1136}),
    		new MappingEntry(new CodePoint(0x317F), (byte)2, new int[]{0x1140}),
    		new MappingEntry(new CodePoint(0x3180), (byte)2, new int[]{0x1147}),
    		new MappingEntry(new CodePoint(0x3181), (byte)2, new int[]{0x114C}),
    		new MappingEntry(new CodePoint(0x3182), (byte)2, new int[]{0x11F1}),
    		new MappingEntry(new CodePoint(0x3183), (byte)2, new int[]{0x11F2}),
    		new MappingEntry(new CodePoint(0x3184), (byte)2, new int[]{0x1157}),
    		new MappingEntry(new CodePoint(0x3185), (byte)2, new int[]{0x1158}),
    		new MappingEntry(new CodePoint(0x3186), (byte)2, new int[]{0x1159}),
    		new MappingEntry(new CodePoint(0x3187), (byte)2, new int[]{0x1184}),
    		new MappingEntry(new CodePoint(0x3188), (byte)2, new int[]{0x1185}),
    		new MappingEntry(new CodePoint(0x3189), (byte)2, new int[]{0x1188}),
    		new MappingEntry(new CodePoint(0x318A), (byte)2, new int[]{0x1191}),
    		new MappingEntry(new CodePoint(0x318B), (byte)2, new int[]{0x1192}),
    		new MappingEntry(new CodePoint(0x318C), (byte)2, new int[]{0x1194}),
    		new MappingEntry(new CodePoint(0x318D), (byte)2, new int[]{0x119E}),
    		new MappingEntry(new CodePoint(0x318E), (byte)2, new int[]{0x11A1}),
    		new MappingEntry(new CodePoint(0x318F), (byte)4),
    		new MappingEntry(new CodePointRange(0x3190, 0x3191), (byte)0, (byte)0),
    		new MappingEntry(new CodePoint(0x3192), (byte)2, new int[]{0x4E00}),
    		new MappingEntry(new CodePoint(0x3193), (byte)2, new int[]{0x4E8C}),
    	};
	}
}
