/*
 * Builds static lookup tables and two handler registries once, when the class initializes. A
 * sparse code map is copied into a dense 203-slot array, where codes with no entry read -1. Every
 * 14th element of recordTable becomes a key for its row number, and further lookups come
 * ready-made from PptAdjustTables factory methods. For each registered code, anglesByIndexA holds
 * a handler that takes an incoming int[] with width, height and AdjustValue[] input, and
 * anglesByIndexB holds one that returns an int[] from those three; both forward to static helpers.
 * Static initializers run in source order, so the block filling indexMap must come before the one
 * reading it.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.ResourceBase;

/**
 * All members are static, so each table and registry is built once when the class initializes and
 * is then shared by every caller.
 */
class ColorFactory
{

	/**
	 * Indexed directly by code: 203 slots cover codes 0 through 202, and 202 is the largest key
	 * put in indexMap. The second static block first sets every slot to -1 and then overwrites the
	 * mapped ones, so lookupTable[14] stays -1 while lookupTable[8] holds a real 0. An indexMap
	 * key of 203 or more would throw ArrayIndexOutOfBoundsException during class initialization,
	 * which the JVM reports as ExceptionInInitializerError, so the array length has to cover the
	 * largest key.
	 */
	private static final int[] lookupTable = new int[203];
	/**
	 * Sparse source for lookupTable, keyed by code. Several keys share one value (1 and 202 both
	 * give 5; 178 and 179 both give 105), so the mapping cannot be inverted to recover a single
	 * key. It is a blank final, assigned in the first static block.
	 */
	private static final Dictionary2<Integer, Integer> indexMap;
	/**
	 * Maps the integer at the start of each 14-element row of recordTable to that row's number,
	 * counting from 0. Unlike indexMap, it is created by its own initializer and only filled in
	 * the second static block.
	 */
	private static final Dictionary<Integer, Integer> cacheMap
		= new Dictionary<Integer, Integer>();

	/**
	 * Registry of handlers that take an incoming int[] for a code. It is a blank final, assigned
	 * in the second static block, where every key also receives a matching entry in
	 * anglesByIndexB.
	 */
	private static final Dictionary2<Integer, AngleApplier> anglesByIndexA;
	/**
	 * Registry of handlers that return an int[] for a code. Its keys mirror those of
	 * anglesByIndexA one for one, and each key is registered once in each map.
	 */
	private static final Dictionary2<Integer, AngleCalculator> anglesByIndexB;

	/**
	 * Java executes field initializers and static blocks in source order, so this block runs
	 * before the static block further down. That later block iterates indexMap. Because indexMap
	 * is a blank final, reading it by simple name before this block assigns it is a compile-time
	 * error, so the later block cannot be moved above this one.
	 */
	static
	{
		indexMap = new Dictionary2<Integer, Integer>();

		// Codes are sparse. Keys 14, 17, 18, 24 through 31, 75, 129, 136 through 175 and 201 get
		// no entry, so their lookupTable slots keep the -1 filler.
		indexMap.addItem(0, 0);
		indexMap.addItem(1, 5);
		indexMap.addItem(2, 26);
		indexMap.addItem(3, 35);
		indexMap.addItem(4, 6);
		indexMap.addItem(5, 3);
		indexMap.addItem(6, 4);
		indexMap.addItem(7, 7);
		// Zero is a real mapped value, not a gap. Keys 0, 8, 19, 74, 76, 83, 89, 90, 91, 93, 99,
		// 100, 101 and 182 all store 0, while absent keys read -1, so callers must test for -1
		// rather than 0.
		indexMap.addItem(8, 0);
		indexMap.addItem(9, 11);
		indexMap.addItem(10, 13);
		indexMap.addItem(11, 131);
		indexMap.addItem(12, 17);
		indexMap.addItem(13, 44);
		indexMap.addItem(15, 37);
		indexMap.addItem(16, 73);
		indexMap.addItem(19, 0);
		indexMap.addItem(20, 1);
		indexMap.addItem(21, 34);
		indexMap.addItem(22, 74);
		indexMap.addItem(23, 42);
		// Key 32 gives 1, the same value as key 20.
		indexMap.addItem(32, 1);
		// Keys 33 through 52 map to themselves plus 64: 33 gives 97 and 52 gives 116. The run
		// breaks at 53, which gives 122.
		indexMap.addItem(33, 97);
		indexMap.addItem(34, 98);
		indexMap.addItem(35, 99);
		indexMap.addItem(36, 100);
		indexMap.addItem(37, 101);
		indexMap.addItem(38, 102);
		indexMap.addItem(39, 103);
		indexMap.addItem(40, 104);
		indexMap.addItem(41, 105);
		indexMap.addItem(42, 106);
		indexMap.addItem(43, 107);
		indexMap.addItem(44, 108);
		indexMap.addItem(45, 109);
		indexMap.addItem(46, 110);
		indexMap.addItem(47, 111);
		indexMap.addItem(48, 112);
		indexMap.addItem(49, 113);
		indexMap.addItem(50, 114);
		indexMap.addItem(51, 115);
		indexMap.addItem(52, 116);
		indexMap.addItem(53, 122);
		indexMap.addItem(54, 123);
		indexMap.addItem(55, 38);
		indexMap.addItem(56, 10);
		indexMap.addItem(57, 43);
		indexMap.addItem(58, 20);
		indexMap.addItem(59, 23);
		indexMap.addItem(60, 25);
		// Keys 61 to 63 give 117 to 119, picking up right after the 97–116 run that ended at key
		// 52.
		indexMap.addItem(61, 117);
		indexMap.addItem(62, 118);
		indexMap.addItem(63, 119);
		indexMap.addItem(64, 129);
		indexMap.addItem(65, 82);
		indexMap.addItem(66, 45);
		indexMap.addItem(67, 47);
		indexMap.addItem(68, 46);
		indexMap.addItem(69, 51);
		indexMap.addItem(70, 52);
		indexMap.addItem(71, 80);
		indexMap.addItem(72, 81);
		indexMap.addItem(73, 75);
		indexMap.addItem(74, 0);
		indexMap.addItem(76, 0);
		indexMap.addItem(77, 56);
		indexMap.addItem(78, 57);
		indexMap.addItem(79, 58);
		indexMap.addItem(80, 59);
		indexMap.addItem(81, 60);
		indexMap.addItem(82, 61);
		indexMap.addItem(83, 0);
		indexMap.addItem(84, 83);
		indexMap.addItem(85, 90);
		indexMap.addItem(86, 91);
		indexMap.addItem(87, 92);
		indexMap.addItem(88, 93);
		indexMap.addItem(89, 0);
		indexMap.addItem(90, 0);
		indexMap.addItem(91, 0);
		indexMap.addItem(92, 24);
		indexMap.addItem(93, 0);
		indexMap.addItem(94, 49);
		indexMap.addItem(95, 41);
		indexMap.addItem(96, 79);
		indexMap.addItem(97, 127);
		indexMap.addItem(98, 128);
		indexMap.addItem(99, 0);
		indexMap.addItem(100, 0);
		indexMap.addItem(101, 0);
		// Keys 102 to 105 give the consecutive values 68 to 71.
		indexMap.addItem(102, 68);
		indexMap.addItem(103, 69);
		indexMap.addItem(104, 70);
		indexMap.addItem(105, 71);
		indexMap.addItem(106, 120);
		indexMap.addItem(107, 124);
		indexMap.addItem(108, 125);
		// Keys 109 through 135 map to key plus 23, so 109 gives 132 and 135 gives 158. Key 129 has
		// no entry, so value 152 is never produced and lookupTable[129] stays -1.
		indexMap.addItem(109, 132);
		indexMap.addItem(110, 133);
		indexMap.addItem(111, 134);
		indexMap.addItem(112, 135);
		indexMap.addItem(113, 136);
		indexMap.addItem(114, 137);
		indexMap.addItem(115, 138);
		indexMap.addItem(116, 139);
		indexMap.addItem(117, 140);
		indexMap.addItem(118, 141);
		indexMap.addItem(119, 142);
		indexMap.addItem(120, 143);
		indexMap.addItem(121, 144);
		indexMap.addItem(122, 145);
		indexMap.addItem(123, 146);
		indexMap.addItem(124, 147);
		indexMap.addItem(125, 148);
		indexMap.addItem(126, 149);
		indexMap.addItem(127, 150);
		indexMap.addItem(128, 151);
		indexMap.addItem(130, 153);
		indexMap.addItem(131, 154);
		indexMap.addItem(132, 155);
		indexMap.addItem(133, 156);
		indexMap.addItem(134, 157);
		indexMap.addItem(135, 158);
		// After 135 the keys jump to 176, so 136 to 175 all read -1.
		indexMap.addItem(176, 159);
		indexMap.addItem(177, 160);
		// Keys 178 and 179 both give 105, and keys 180 and 181 both give 111. These are the same
		// values that keys 41 and 47 produce, so several codes can collapse onto one result.
		indexMap.addItem(178, 105);
		indexMap.addItem(179, 105);
		indexMap.addItem(180, 111);
		indexMap.addItem(181, 111);
		indexMap.addItem(182, 0);
		indexMap.addItem(183, 77);
		indexMap.addItem(184, 78);
		indexMap.addItem(185, 94);
		indexMap.addItem(186, 95);
		indexMap.addItem(187, 16);
		indexMap.addItem(188, 130);
		// Keys 189 through 200 map to key minus 28: 189 gives 161 and 200 gives 172. Key 201 is
		// skipped and stays -1.
		indexMap.addItem(189, 161);
		indexMap.addItem(190, 162);
		indexMap.addItem(191, 163);
		indexMap.addItem(192, 164);
		indexMap.addItem(193, 165);
		indexMap.addItem(194, 166);
		indexMap.addItem(195, 167);
		indexMap.addItem(196, 168);
		indexMap.addItem(197, 169);
		indexMap.addItem(198, 170);
		indexMap.addItem(199, 171);
		indexMap.addItem(200, 172);
		// Key 202 fills the last slot lookupTable can hold and gives 5, the same value as key 1.
		indexMap.addItem(202, 5);
	}

	/**
	 * Built by a PptAdjustTables factory method as this initializer runs. That happens after the
	 * indexMap block and before the block that fills lookupTable. None of these prebuilt lookups
	 * is read by the static blocks in this class.
	 */
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Integer, Byte> byteByCode = PptAdjustTables.
		createByteByCode();

	/**
	 * The five byteToCode lookups all go from Byte keys to Integer values. They are built in
	 * declaration order, A through E, each by its own factory method.
	 */
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> byteToCodeA = PptAdjustTables.
		createByteToCodeA();
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> byteToCodeB = PptAdjustTables.
		createByteToCodeB();
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> byteToCodeC = PptAdjustTables.
		createByteToCodeC();
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> byteToCodeD = PptAdjustTables.
		createByteToCodeD();
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> byteToCodeE = PptAdjustTables.
		createByteToCodeE();
	/**
	 * Integer to Integer, like codeToViewType below. It is private, so only this class reads it.
	 */
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Integer, Integer> indexToOffsetTable = PptAdjustTables
		.createIndexToOffsetTable();
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Integer, Integer> codeToViewType = PptAdjustTables.
		createCodeToViewType();
	/**
	 * The direction follows the type arguments: codeToByteAlign goes from Integer to Byte, and
	 * byteToAlign below goes from Byte to Integer.
	 */
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Integer, Byte> codeToByteAlign = PptAdjustTables.
		createCodeToByteAlign();
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> byteToAlign = PptAdjustTables.
		createByteToAlign();

	/**
	 * Unlike the surrounding lookups, these five have no private modifier, so any class in this
	 * package can read them. Go by their type arguments rather than their names: byteToAnchorA,
	 * anchorBToByte and anchorCToByte go from Byte to Integer, while anchorAToByte and
	 * byteToAnchorB go from Integer to Byte.
	 */
	static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> byteToAnchorA = PptAdjustTables.
		createByteToAnchorA();
	static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Integer, Byte> anchorAToByte = PptAdjustTables.
		createAnchorAToByte();
	static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> anchorBToByte = PptAdjustTables.
		createAnchorBToByte();
	static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Integer, Byte> byteToAnchorB = PptAdjustTables.
		createByteToAnchorB();
	static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> anchorCToByte = PptAdjustTables.
		createAnchorCToByte();

	/**
	 * Integer to Byte and private. codeToByteA and codeToByteB come from separate factory methods.
	 */
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Integer, Byte> codeToByteA = PptAdjustTables.
		createCodeToByteA();
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Integer, Byte> codeToByteB = PptAdjustTables.
		createCodeToByteB();

	/**
	 * Byte to Integer and private, paired by name with byteToCenterB below.
	 */
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> byteToCenterA = PptAdjustTables.
		createByteToCenterA();
	private static final com.belvovio.metadata.internal.tablestyles.internal.lookups.currentColor<Byte, Integer> byteToCenterB = PptAdjustTables.
		createByteToCenterB();

	/**
	 * Base type for the handlers stored in anglesByIndexB. Beyond ResourceBase it adds only
	 * computeSamples. Every registered subclass also overrides getDelegateId, so that method must
	 * be declared somewhere in ResourceBase's hierarchy.
	 */
	private abstract static class AngleCalculator extends ResourceBase
	{

		/**
		 * Produces the int[] for one code from the shape's width and height and the given adjust
		 * values. Every implementation below passes all three arguments unchanged to a static
		 * helper and returns that helper's array as is.
		 */
		public abstract int[] computeSamples(float width, float height,
			AdjustValue[] adjustValues);
	}

	/**
	 * Base type for the handlers in anglesByIndexA. It is the counterpart of AngleCalculator: it
	 * receives an int[] instead of returning one.
	 */
	private abstract static class AngleApplier extends ResourceBase
	{

		/**
		 * Returns nothing, so any result comes out through the helper it forwards to.
		 * incomingValues is passed on after width, height and adjustValues, in that order.
		 */
		public abstract void convert(float width, float height,
			AdjustValue[] adjustValues, int[] incomingValues);
	}

	/**
	 * Needs indexMap to be filled, cacheMap to exist and recordTable to be populated by the time
	 * it runs. The earlier static block provides indexMap, and the field initializer above
	 * provides cacheMap.
	 */
	static
	{
		// Indices without an entry in indexMap stay -1
		for (int i = 0; i < lookupTable.length; i++)
		{
			lookupTable[i] = -1;
		}

		// A raw Iterator over indexMap's entries. Each element is cast to KeyValuePair2, and its
		// key and value to Integer, so an entry of another type would throw ClassCastException
		// during class initialization.
		Iterator iterator = indexMap
			.entries();
		// The finally block disposes of the iterator even when a cast, an unboxing or an
		// out-of-range key throws partway through the copy.
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair2 entry = (KeyValuePair2) iterator
					.next();
				// Copies one entry into its slot, unboxing both key and value. For the entry (5,
				// 3) this sets lookupTable[5] to 3. A null key or value would throw
				// NullPointerException here. All keys put in above are distinct, so no slot is
				// written twice.
				lookupTable[((Integer) entry.getKey()).intValue()] = (Integer) entry.getValue();
			}
		}
		finally
		{
			// Disposes of the iterator only when TypeConverter.isIterator reports it as
			// Disposable; any other iterator is left as it is.
			if (TypeConverter.isIterator(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// Every 14th element of recordTable is a key; map it to its row number
		for (int i = 0; i * 14 < recordTable.length; i++)
		{
			// The loop stops once i * 14 reaches recordTable.length. A length of 30 therefore
			// visits rows 0, 1 and 2 and reads recordTable[28], even though that last row holds
			// only two elements. Each element passes through TypeConverter.checkNotNull with
			// int.class before becoming a key, so recordTable[28] becomes a key for row 2.
			cacheMap.addItem(TypeConverter.checkNotNull(recordTable[i * 14], int.class), i);
		}

		// Both registries are blank finals created here, before any addItem call below. Each
		// registration that follows puts one key into both maps, first A and then B.
		anglesByIndexA = new Dictionary2<Integer, AngleApplier>();
		anglesByIndexB = new Dictionary2<Integer, AngleCalculator>();

		// Each handler is an anonymous subclass created once, here. Because it is built in a
		// static context, it captures no enclosing instance and holds no fields. Its getDelegateId
		// returns a fixed identifying string. Its convert or computeSamples body forwards every
		// argument unchanged to a static helper of this class, so changes in behavior belong in
		// the helper.
		anglesByIndexA.addItem(89, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				// A fixed string that does not depend on the arguments. The strings of
				// anglesByIndexA entries list four parameter types ending in an int array, while
				// those of anglesByIndexB list three.
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				// Code 89 takes incoming values through decodeHeadings; no other code uses this
				// helper.
				decodeHeadings(width, height, adjustValues, incomingValues);
			}
		});
		// Code 89's returning side uses encodeHeadings, which also serves no other code.
		anglesByIndexB.addItem(89, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeHeadings(width, height, adjustValues);
			}
		});

		// Code 40 pairs decodeHeadingsReversed with encodeHeadingsReversed. No other code uses
		// them, so editing them affects code 40 alone.
		anglesByIndexA.addItem(40, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomPieAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeHeadingsReversed(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(40, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptPieAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeHeadingsReversed(width, height, adjustValues);
			}
		});

		// Code 82 pairs setInvertedAngles with getInvertedAngles, and it is their only user.
		anglesByIndexA.addItem(82, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomReverseAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setInvertedAngles(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(82, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptReverseAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return getInvertedAngles(width, height, adjustValues);
			}
		});

		// Code 74 shares setScaledAngles and getScaledAngles with codes 90 and 91. All three
		// return the same two id strings, so editing either helper changes all three codes.
		anglesByIndexA.addItem(74, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setScaledAngles(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(74, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return getScaledAngles(width, height, adjustValues);
			}
		});

		// Code 7 pairs setRatioAngles with getRatioAngles and is their only user.
		anglesByIndexA.addItem(7, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setRatioAngles(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(7, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return getRatioAngles(width, height, adjustValues);
			}
		});

		// Same registration as code 74, down to the id strings. Codes 74, 90 and 91 get separate
		// handler instances that reach the same helpers.
		anglesByIndexA.addItem(90, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setScaledAngles(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(90, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return getScaledAngles(width, height, adjustValues);
			}
		});

		// Third copy of the code 74 registration; code 91 shares the same helpers and id strings.
		anglesByIndexA.addItem(91, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setScaledAngles(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(91, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return getScaledAngles(width, height, adjustValues);
			}
		});

		// Code 79 pairs decodeLatitudes with encodeLatitudes.
		anglesByIndexA.addItem(79, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomSmileyAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeLatitudes(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(79, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptSmileyAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeLatitudes(width, height, adjustValues);
			}
		});

		// Code 41 pairs decodeSpherical with encodeSpherical. Code 65 below uses the Pair variants
		// instead.
		anglesByIndexA.addItem(41, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomBlockArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeSpherical(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(41, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptBlockArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeSpherical(width, height, adjustValues);
			}
		});

		// Code 65 uses decodeSphericalPair and encodeSphericalPair, which are distinct from the
		// helpers that code 41 reaches.
		anglesByIndexA.addItem(65, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCircularArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeSphericalPair(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(65, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCircularArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeSphericalPair(width, height, adjustValues);
			}
		});

		// Codes 92 and 93 share decodeScaled and encodeScaled and return identical id strings, so
		// a change to either helper reaches both codes.
		anglesByIndexA.addItem(92, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeScaled(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(92, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeScaled(width, height, adjustValues);
			}
		});

		// Same as code 92: identical helpers and id strings.
		anglesByIndexA.addItem(93, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeScaled(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(93, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeScaled(width, height, adjustValues);
			}
		});

		// Codes 44 and 49 share decodeOffsets and encodeOffsets. Codes 45 and 51 use the Alt
		// variants, code 47 the B variants and code 46 the C variants, so four separate offset
		// helper pairs exist side by side.
		anglesByIndexA.addItem(44, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeOffsets(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(44, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeOffsets(width, height, adjustValues);
			}
		});

		// Same registration as code 44; code 49 reaches decodeOffsets and encodeOffsets.
		anglesByIndexA.addItem(49, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeOffsets(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(49, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeOffsets(width, height, adjustValues);
			}
		});

		// Codes 45 and 51 share decodeOffsetsAlt and encodeOffsetsAlt along with their id strings.
		anglesByIndexA.addItem(45, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeOffsetsAlt(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(45, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeOffsetsAlt(width, height, adjustValues);
			}
		});

		// Code 47 alone uses decodeOffsetsB and encodeOffsetsB.
		anglesByIndexA.addItem(47, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeOffsetsB(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(47, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeOffsetsB(width, height, adjustValues);
			}
		});

		// Code 46 alone uses decodeOffsetsC and encodeOffsetsC.
		anglesByIndexA.addItem(46, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeOffsetsC(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(46, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeOffsetsC(width, height, adjustValues);
			}
		});

		// Code 11's applier calls decodeFixedSpeed and its calculator calls encodeSingle. No other
		// key here reaches either helper.
		anglesByIndexA.addItem(11, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHexagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeFixedSpeed(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(11, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHexagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeSingle(width, height, adjustValues);
			}
		});

		// Code 10 pairs decodeConstants with emptyCodes; code 17 below pairs encodeConstants with
		// decodeEmpty.
		anglesByIndexA.addItem(10, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomPentagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeConstants(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(10, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptPentagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return emptyCodes(width, height, adjustValues);
			}
		});

		// Same registration as code 45, so code 51 shares decodeOffsetsAlt and encodeOffsetsAlt.
		anglesByIndexA.addItem(51, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeOffsetsAlt(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(51, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeOffsetsAlt(width, height, adjustValues);
			}
		});

		// Code 52 pairs decodePair with encodePair.
		anglesByIndexA.addItem(52, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodePair(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(52, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodePair(width, height, adjustValues);
			}
		});

		// Codes 37 and 38 share setInvertedScaledAngles and encodeLongitudes, with identical id
		// strings.
		anglesByIndexA.addItem(37, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setInvertedScaledAngles(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(37, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeLongitudes(width, height, adjustValues);
			}
		});

		// Same registration as code 37.
		anglesByIndexA.addItem(38, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setInvertedScaledAngles(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(38, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeLongitudes(width, height, adjustValues);
			}
		});

		// Code 69 pairs decodeTriple with encodeTriple.
		anglesByIndexA.addItem(69, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				decodeTriple(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(69, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return encodeTriple(width, height, adjustValues);
			}
		});

		// Codes 68, 70 and 71 each have their own lettered helper pair: setTiltAnglesA with
		// computeTimeIndicesA here, the B pair for 70 and the C pair for 71.
		anglesByIndexA.addItem(68, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setTiltAnglesA(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(68, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return computeTimeIndicesA(width, height, adjustValues);
			}
		});

		// Code 70 takes the B letter of the tilt and time-index helpers.
		anglesByIndexA.addItem(70, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setTiltAnglesB(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(70, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return computeTimeIndicesB(width, height, adjustValues);
			}
		});

		// Code 71 takes the C letter of the tilt and time-index helpers.
		anglesByIndexA.addItem(71, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setTiltAnglesC(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(71, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return computeTimeIndicesC(width, height, adjustValues);
			}
		});

		// Codes 129 and 130 share setBearingAngles and computeBearingIndices. These registries are
		// independent of indexMap: code 129 has handlers here even though lookupTable[129] stays
		// -1.
		anglesByIndexA.addItem(129, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setBearingAngles(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(129, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return computeBearingIndices(width, height, adjustValues);
			}
		});

		// Same registration as code 129.
		anglesByIndexA.addItem(130, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setBearingAngles(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(130, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return computeBearingIndices(width, height, adjustValues);
			}
		});

		// Codes 56 to 59 each use their own lettered quad pair: 57 takes A, 56 B, 59 C and 58 D,
		// so the letter does not follow the numeric order of the keys.
		anglesByIndexA.addItem(57, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setQuadAnglesA(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(57, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return computeQuadIndicesA(width, height, adjustValues);
			}
		});

		// Code 56 takes the B quad pair.
		anglesByIndexA.addItem(56, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setQuadAnglesB(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(56, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return computeQuadIndicesB(width, height, adjustValues);
			}
		});

		// Code 59 takes the C quad pair.
		anglesByIndexA.addItem(59, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setQuadAnglesC(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(59, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return computeQuadIndicesC(width, height, adjustValues);
			}
		});

		// Code 58 takes the D quad pair.
		anglesByIndexA.addItem(58, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setQuadAnglesD(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(58, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return computeQuadIndicesD(width, height, adjustValues);
			}
		});

		// Here the applier calls encodeFourScaled and the calculator calls decodeFourScaled. The
		// map a handler sits in, not the helper's prefix, tells which direction it serves.
		anglesByIndexA.addItem(60, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				// The applier side of code 60 passes incomingValues into encodeFourScaled.
				encodeFourScaled(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(60, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				// The calculator side of code 60 returns the array from decodeFourScaled.
				return decodeFourScaled(width, height, adjustValues);
			}
		});

		// Code 61 follows code 60's layout with the Alt helpers: encodeFourScaledAlt for incoming
		// values and decodeFourScaledAlt for the returned array.
		anglesByIndexA.addItem(61, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeFourScaledAlt(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(61, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeFourScaledAlt(width, height, adjustValues);
			}
		});

		// Codes 16, 18, 20, 22, 23, 24 and 25 all share setSingleAngle and decodeSingle, with
		// identical id strings. Code 17 sits among them but is registered differently.
		anglesByIndexA.addItem(16, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setSingleAngle(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(16, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSingle(width, height, adjustValues);
			}
		});

		// Code 17 uses encodeConstants and decodeEmpty instead of the single-angle pair that its
		// neighbours 16 and 18 use.
		anglesByIndexA.addItem(17, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStar5AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeConstants(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(17, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStar5AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeEmpty(width, height, adjustValues);
			}
		});

		// Code 18 is another single-angle registration, like code 16.
		anglesByIndexA.addItem(18, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setSingleAngle(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(18, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSingle(width, height, adjustValues);
			}
		});

		// Code 20 is a single-angle registration. Code 19 has no handler.
		anglesByIndexA.addItem(20, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setSingleAngle(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(20, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSingle(width, height, adjustValues);
			}
		});

		// Code 22 is a single-angle registration. Code 21 has no handler.
		anglesByIndexA.addItem(22, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setSingleAngle(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(22, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSingle(width, height, adjustValues);
			}
		});

		// Code 23 is a single-angle registration.
		anglesByIndexA.addItem(23, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setSingleAngle(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(23, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSingle(width, height, adjustValues);
			}
		});

		// Code 24 is a single-angle registration.
		anglesByIndexA.addItem(24, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setSingleAngle(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(24, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSingle(width, height, adjustValues);
			}
		});

		// Code 25 is the last of the single-angle registrations.
		anglesByIndexA.addItem(25, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				setSingleAngle(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(25, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSingle(width, height, adjustValues);
			}
		});

		// Code 124 pairs encodeEllipseRibbon with decodeEllipseRibbon, and the applier side calls
		// the encode helper.
		anglesByIndexA.addItem(124, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomEllipseRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeEllipseRibbon(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(124, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptEllipseRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeEllipseRibbon(width, height, adjustValues);
			}
		});

		// Code 125 pairs encodeTripleAlt with decodeTripleAlt, which are distinct from the
		// decodeTriple and encodeTriple helpers that code 69 reaches.
		anglesByIndexA.addItem(125, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomEllipseRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeTripleAlt(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(125, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptEllipseRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeTripleAlt(width, height, adjustValues);
			}
		});

		// Code 122 pairs encodeRibbon with decodeRibbon.
		anglesByIndexA.addItem(122, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeRibbon(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(122, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeRibbon(width, height, adjustValues);
			}
		});

		// Code 123 pairs encodePairMirrored with decodePairMirrored.
		anglesByIndexA.addItem(123, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodePairMirrored(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(123, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodePairMirrored(width, height, adjustValues);
			}
		});

		// Codes 117, 119 and 120 share encodeOffsetPair and decodeOffsetPair. Code 118, between
		// them, uses a different pair.
		anglesByIndexA.addItem(119, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeOffsetPair(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(119, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeOffsetPair(width, height, adjustValues);
			}
		});

		// Code 118 pairs encodeOffsetPairWithTick with decodeOffsetPairAlt; no other code reaches
		// these two helpers.
		anglesByIndexA.addItem(118, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutRoundRectangleAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeOffsetPairWithTick(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(118, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutRoundRectangleAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeOffsetPairAlt(width, height, adjustValues);
			}
		});

		// Same registration as code 119.
		anglesByIndexA.addItem(117, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeOffsetPair(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(117, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeOffsetPair(width, height, adjustValues);
			}
		});

		// Same registration as code 119, so code 120 also shares the offset-pair helpers.
		anglesByIndexA.addItem(120, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeOffsetPair(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(120, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeOffsetPair(width, height, adjustValues);
			}
		});

		// From 105 to 116, the helper follows the key's remainder mod 3. Remainder 0 (105, 108,
		// 111, 114) gives the Quad pair, 1 gives the Six pair, and 2 gives the Eight pair; for
		// example, 110 = 36 × 3 + 2 reaches encodeEight.
		anglesByIndexA.addItem(105, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeQuad(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(105, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeQuad(width, height, adjustValues);
			}
		});

		// Code 111 is a Quad registration; its remainder mod 3 is 0.
		anglesByIndexA.addItem(111, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeQuad(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(111, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeQuad(width, height, adjustValues);
			}
		});

		// Code 108 is a Quad registration.
		anglesByIndexA.addItem(108, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeQuad(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(108, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeQuad(width, height, adjustValues);
			}
		});

		// Code 114 is the last Quad registration.
		anglesByIndexA.addItem(114, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeQuad(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(114, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeQuad(width, height, adjustValues);
			}
		});

		// Codes 106, 109, 112 and 115 share encodeSix and decodeSix, with identical id strings.
		anglesByIndexA.addItem(106, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeSix(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(106, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSix(width, height, adjustValues);
			}
		});

		// Code 112 is a Six registration; its remainder mod 3 is 1.
		anglesByIndexA.addItem(112, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeSix(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(112, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSix(width, height, adjustValues);
			}
		});

		// Code 109 is a Six registration.
		anglesByIndexA.addItem(109, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeSix(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(109, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSix(width, height, adjustValues);
			}
		});

		// Code 115 is the last Six registration.
		anglesByIndexA.addItem(115, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeSix(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(115, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeSix(width, height, adjustValues);
			}
		});

		// Codes 107, 110, 113 and 116 share encodeEight and decodeEight, with identical id
		// strings.
		anglesByIndexA.addItem(107, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeEight(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(107, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeEight(width, height, adjustValues);
			}
		});

		// Code 113 is an Eight registration; its remainder mod 3 is 2.
		anglesByIndexA.addItem(113, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeEight(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(113, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeEight(width, height, adjustValues);
			}
		});

		// Code 110 is an Eight registration.
		anglesByIndexA.addItem(110, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeEight(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(110, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				return decodeEight(width, height, adjustValues);
			}
		});

		// Code 116 is the last registration, which completes both registries before class
		// initialization finishes.
		anglesByIndexA.addItem(116, new AngleApplier() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
			}
			@Override
			public void convert(float width, float height,
					AdjustValue[] adjustValues, int[] incomingValues)
			{
				encodeEight(width, height, adjustValues, incomingValues);
			}
		});
		anglesByIndexB.addItem(116, new AngleCalculator() {
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
			}
			@Override
			public int[] computeSamples(float width, float height,
					AdjustValue[] adjustValues)
			{
				// The calculator side of code 116 returns decodeEight's array unchanged.
				return decodeEight(width, height, adjustValues);
			}
		});
	}

}
