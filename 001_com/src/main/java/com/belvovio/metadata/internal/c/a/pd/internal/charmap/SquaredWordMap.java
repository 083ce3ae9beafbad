/*
 * Supplies a fixed table of 100 MappingEntry objects, one for each code point from 0x3320 through
 * 0x3383 in ascending order, for IntegerCollection to consume through the createEntries hook.
 * Every entry is tagged with byte 2 and maps its single CodePoint to a sequence of two to five int
 * values, so one source value expands into several. The class keeps no fields. All it contributes
 * is the returned array, and what is done with that array is up to the superclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private, and like HangulJamoMap it binds IntegerCollection's type parameter to itself.
 * No CodePointRange appears here because each source value has its own expansion array; in
 * HangulJamoMap, ranges are used only for runs that carry no array. A new entry for a value above
 * 0x3383 would go after the last element to keep the ascending order the table follows now, and it
 * would take tag 2 with an array like every other entry in this table.
 */
class SquaredWordMap extends IntegerCollection<SquaredWordMap>
{
	/**
	 * Each call builds a new array of new objects, so results of separate calls share no
	 * instances. Expansion lengths vary from entry to entry: 0x3320 yields five values, 0x3322
	 * yields three, and 0x3325 yields two. Code reading these arrays therefore has to take the
	 * length from each array rather than assume a fixed width. Some longer arrays begin with the
	 * whole array of a neighbour: 0x3349 gives {0x30DF, 0x30EA} and 0x334A starts with those same
	 * two values. As a result, entries cannot be told apart by their first values alone.
	 */
	@Override
	protected MappingEntry[] createEntries()
	{
    	// Two runs can be checked by arithmetic. From 0x3358 to 0x3361 each array is 0x0030 plus
    	// the offset from 0x3358, followed by 0x70B9, so 0x335B (offset 3) gives {0x0033, 0x70B9}.
    	// From 0x3362 to 0x3370 the offset runs from 10 to 24 and is written as two decimal
    	// digits, each as 0x0030 plus the digit, again followed by 0x70B9. For example, 0x3365
    	// (offset 13) gives {0x0031, 0x0033, 0x70B9} and 0x3370 (offset 24) gives {0x0032, 0x0034,
    	// 0x70B9}. Entries before 0x3358 and from 0x3371 on follow no formula and must be checked
    	// one at a time.
    	return new MappingEntry[]
    	{
    		new MappingEntry(new CodePoint(0x3320), (byte)2, new int[]{0x30B5, 0x30F3, 0x30C1, 0x30FC, 0x30E0}),
    		new MappingEntry(new CodePoint(0x3321), (byte)2, new int[]{0x30B7, 0x30EA, 0x30F3, 0x30B0}),
    		new MappingEntry(new CodePoint(0x3322), (byte)2, new int[]{0x30BB, 0x30F3, 0x30C1}),
    		new MappingEntry(new CodePoint(0x3323), (byte)2, new int[]{0x30BB, 0x30F3, 0x30C8}),
    		new MappingEntry(new CodePoint(0x3324), (byte)2, new int[]{0x30C0, 0x30FC, 0x30B9}),
    		new MappingEntry(new CodePoint(0x3325), (byte)2, new int[]{0x30C7, 0x30B7}),
    		new MappingEntry(new CodePoint(0x3326), (byte)2, new int[]{0x30C9, 0x30EB}),
    		new MappingEntry(new CodePoint(0x3327), (byte)2, new int[]{0x30C8, 0x30F3}),
    		new MappingEntry(new CodePoint(0x3328), (byte)2, new int[]{0x30CA, 0x30CE}),
    		new MappingEntry(new CodePoint(0x3329), (byte)2, new int[]{0x30CE, 0x30C3, 0x30C8}),
    		new MappingEntry(new CodePoint(0x332A), (byte)2, new int[]{0x30CF, 0x30A4, 0x30C4}),
    		new MappingEntry(new CodePoint(0x332B), (byte)2, new int[]{0x30D1, 0x30FC, 0x30BB, 0x30F3, 0x30C8}),
    		new MappingEntry(new CodePoint(0x332C), (byte)2, new int[]{0x30D1, 0x30FC, 0x30C4}),
    		new MappingEntry(new CodePoint(0x332D), (byte)2, new int[]{0x30D0, 0x30FC, 0x30EC, 0x30EB}),
    		new MappingEntry(new CodePoint(0x332E), (byte)2, new int[]{0x30D4, 0x30A2, 0x30B9, 0x30C8, 0x30EB}),
    		new MappingEntry(new CodePoint(0x332F), (byte)2, new int[]{0x30D4, 0x30AF, 0x30EB}),
    		new MappingEntry(new CodePoint(0x3330), (byte)2, new int[]{0x30D4, 0x30B3}),
    		new MappingEntry(new CodePoint(0x3331), (byte)2, new int[]{0x30D3, 0x30EB}),
    		new MappingEntry(new CodePoint(0x3332), (byte)2, new int[]{0x30D5, 0x30A1, 0x30E9, 0x30C3, 0x30C9}),
    		new MappingEntry(new CodePoint(0x3333), (byte)2, new int[]{0x30D5, 0x30A3, 0x30FC, 0x30C8}),
    		new MappingEntry(new CodePoint(0x3334), (byte)2, new int[]{0x30D6, 0x30C3, 0x30B7, 0x30A7, 0x30EB}),
    		new MappingEntry(new CodePoint(0x3335), (byte)2, new int[]{0x30D5, 0x30E9, 0x30F3}),
    		new MappingEntry(new CodePoint(0x3336), (byte)2, new int[]{0x30D8, 0x30AF, 0x30BF, 0x30FC, 0x30EB}),
    		new MappingEntry(new CodePoint(0x3337), (byte)2, new int[]{0x30DA, 0x30BD}),
    		new MappingEntry(new CodePoint(0x3338), (byte)2, new int[]{0x30DA, 0x30CB, 0x30D2}),
    		new MappingEntry(new CodePoint(0x3339), (byte)2, new int[]{0x30D8, 0x30EB, 0x30C4}),
    		new MappingEntry(new CodePoint(0x333A), (byte)2, new int[]{0x30DA, 0x30F3, 0x30B9}),
    		new MappingEntry(new CodePoint(0x333B), (byte)2, new int[]{0x30DA, 0x30FC, 0x30B8}),
    		new MappingEntry(new CodePoint(0x333C), (byte)2, new int[]{0x30D9, 0x30FC, 0x30BF}),
    		new MappingEntry(new CodePoint(0x333D), (byte)2, new int[]{0x30DD, 0x30A4, 0x30F3, 0x30C8}),
    		new MappingEntry(new CodePoint(0x333E), (byte)2, new int[]{0x30DC, 0x30EB, 0x30C8}),
    		new MappingEntry(new CodePoint(0x333F), (byte)2, new int[]{0x30DB, 0x30F3}),
    		new MappingEntry(new CodePoint(0x3340), (byte)2, new int[]{0x30DD, 0x30F3, 0x30C9}),
    		new MappingEntry(new CodePoint(0x3341), (byte)2, new int[]{0x30DB, 0x30FC, 0x30EB}),
    		new MappingEntry(new CodePoint(0x3342), (byte)2, new int[]{0x30DB, 0x30FC, 0x30F3}),
    		new MappingEntry(new CodePoint(0x3343), (byte)2, new int[]{0x30DE, 0x30A4, 0x30AF, 0x30ED}),
    		new MappingEntry(new CodePoint(0x3344), (byte)2, new int[]{0x30DE, 0x30A4, 0x30EB}),
    		new MappingEntry(new CodePoint(0x3345), (byte)2, new int[]{0x30DE, 0x30C3, 0x30CF}),
    		new MappingEntry(new CodePoint(0x3346), (byte)2, new int[]{0x30DE, 0x30EB, 0x30AF}),
    		new MappingEntry(new CodePoint(0x3347), (byte)2, new int[]{0x30DE, 0x30F3, 0x30B7, 0x30E7, 0x30F3}),
    		new MappingEntry(new CodePoint(0x3348), (byte)2, new int[]{0x30DF, 0x30AF, 0x30ED, 0x30F3}),
    		new MappingEntry(new CodePoint(0x3349), (byte)2, new int[]{0x30DF, 0x30EA}),
    		new MappingEntry(new CodePoint(0x334A), (byte)2, new int[]{0x30DF, 0x30EA, 0x30D0, 0x30FC, 0x30EB}),
    		new MappingEntry(new CodePoint(0x334B), (byte)2, new int[]{0x30E1, 0x30AC}),
    		new MappingEntry(new CodePoint(0x334C), (byte)2, new int[]{0x30E1, 0x30AC, 0x30C8, 0x30F3}),
    		new MappingEntry(new CodePoint(0x334D), (byte)2, new int[]{0x30E1, 0x30FC, 0x30C8, 0x30EB}),
    		new MappingEntry(new CodePoint(0x334E), (byte)2, new int[]{0x30E4, 0x30FC, 0x30C9}),
    		new MappingEntry(new CodePoint(0x334F), (byte)2, new int[]{0x30E4, 0x30FC, 0x30EB}),
    		new MappingEntry(new CodePoint(0x3350), (byte)2, new int[]{0x30E6, 0x30A2, 0x30F3}),
    		new MappingEntry(new CodePoint(0x3351), (byte)2, new int[]{0x30EA, 0x30C3, 0x30C8, 0x30EB}),
    		new MappingEntry(new CodePoint(0x3352), (byte)2, new int[]{0x30EA, 0x30E9}),
    		new MappingEntry(new CodePoint(0x3353), (byte)2, new int[]{0x30EB, 0x30D4, 0x30FC}),
    		new MappingEntry(new CodePoint(0x3354), (byte)2, new int[]{0x30EB, 0x30FC, 0x30D6, 0x30EB}),
    		new MappingEntry(new CodePoint(0x3355), (byte)2, new int[]{0x30EC, 0x30E0}),
    		new MappingEntry(new CodePoint(0x3356), (byte)2, new int[]{0x30EC, 0x30F3, 0x30C8, 0x30B2, 0x30F3}),
    		new MappingEntry(new CodePoint(0x3357), (byte)2, new int[]{0x30EF, 0x30C3, 0x30C8}),
    		new MappingEntry(new CodePoint(0x3358), (byte)2, new int[]{0x0030, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3359), (byte)2, new int[]{0x0031, 0x70B9}),
    		new MappingEntry(new CodePoint(0x335A), (byte)2, new int[]{0x0032, 0x70B9}),
    		new MappingEntry(new CodePoint(0x335B), (byte)2, new int[]{0x0033, 0x70B9}),
    		new MappingEntry(new CodePoint(0x335C), (byte)2, new int[]{0x0034, 0x70B9}),
    		new MappingEntry(new CodePoint(0x335D), (byte)2, new int[]{0x0035, 0x70B9}),
    		new MappingEntry(new CodePoint(0x335E), (byte)2, new int[]{0x0036, 0x70B9}),
    		new MappingEntry(new CodePoint(0x335F), (byte)2, new int[]{0x0037, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3360), (byte)2, new int[]{0x0038, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3361), (byte)2, new int[]{0x0039, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3362), (byte)2, new int[]{0x0031, 0x0030, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3363), (byte)2, new int[]{0x0031, 0x0031, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3364), (byte)2, new int[]{0x0031, 0x0032, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3365), (byte)2, new int[]{0x0031, 0x0033, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3366), (byte)2, new int[]{0x0031, 0x0034, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3367), (byte)2, new int[]{0x0031, 0x0035, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3368), (byte)2, new int[]{0x0031, 0x0036, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3369), (byte)2, new int[]{0x0031, 0x0037, 0x70B9}),
    		new MappingEntry(new CodePoint(0x336A), (byte)2, new int[]{0x0031, 0x0038, 0x70B9}),
    		new MappingEntry(new CodePoint(0x336B), (byte)2, new int[]{0x0031, 0x0039, 0x70B9}),
    		new MappingEntry(new CodePoint(0x336C), (byte)2, new int[]{0x0032, 0x0030, 0x70B9}),
    		new MappingEntry(new CodePoint(0x336D), (byte)2, new int[]{0x0032, 0x0031, 0x70B9}),
    		new MappingEntry(new CodePoint(0x336E), (byte)2, new int[]{0x0032, 0x0032, 0x70B9}),
    		new MappingEntry(new CodePoint(0x336F), (byte)2, new int[]{0x0032, 0x0033, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3370), (byte)2, new int[]{0x0032, 0x0034, 0x70B9}),
    		new MappingEntry(new CodePoint(0x3371), (byte)2, new int[]{0x0068, 0x0070, 0x0061}),
    		new MappingEntry(new CodePoint(0x3372), (byte)2, new int[]{0x0064, 0x0061}),
    		new MappingEntry(new CodePoint(0x3373), (byte)2, new int[]{0x0061, 0x0075}),
    		new MappingEntry(new CodePoint(0x3374), (byte)2, new int[]{0x0062, 0x0061, 0x0072}),
    		new MappingEntry(new CodePoint(0x3375), (byte)2, new int[]{0x006F, 0x0076}),
    		new MappingEntry(new CodePoint(0x3376), (byte)2, new int[]{0x0070, 0x0063}),
    		new MappingEntry(new CodePoint(0x3377), (byte)2, new int[]{0x0064, 0x006D}),
    		new MappingEntry(new CodePoint(0x3378), (byte)2, new int[]{0x0064, 0x006D, 0x0032}),
    		new MappingEntry(new CodePoint(0x3379), (byte)2, new int[]{0x0064, 0x006D, 0x0033}),
    		new MappingEntry(new CodePoint(0x337A), (byte)2, new int[]{0x0069, 0x0075}),
    		new MappingEntry(new CodePoint(0x337B), (byte)2, new int[]{0x5E73, 0x6210}),
    		new MappingEntry(new CodePoint(0x337C), (byte)2, new int[]{0x662D, 0x548C}),
    		new MappingEntry(new CodePoint(0x337D), (byte)2, new int[]{0x5927, 0x6B63}),
    		new MappingEntry(new CodePoint(0x337E), (byte)2, new int[]{0x660E, 0x6CBB}),
    		new MappingEntry(new CodePoint(0x337F), (byte)2, new int[]{0x682A, 0x5F0F, 0x4F1A, 0x793E}),
    		new MappingEntry(new CodePoint(0x3380), (byte)2, new int[]{0x0070, 0x0061}),
    		new MappingEntry(new CodePoint(0x3381), (byte)2, new int[]{0x006E, 0x0061}),
    		new MappingEntry(new CodePoint(0x3382), (byte)2, new int[]{0x03BC, 0x0061}),
    		new MappingEntry(new CodePoint(0x3383), (byte)2, new int[]{0x006D, 0x0061}),
    	};
	}
}
