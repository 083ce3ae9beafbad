/*
 * Translates between stored byte or integer codes and model values using fixed two-way tables and
 * switch statements. It also scales size and margin settings between an ImageSize and Border or
 * Dimensions fields by a factor of 12700/8, and converts shape adjust values in both directions.
 * For angle conversion, a per-index strategy is taken from anglesByIndexA or anglesByIndexB when
 * one is registered; otherwise a plain linear scale is used, and node names from ShapeTypeResolver
 * are then copied onto the adjust values. Name lookups read nameTable in rows of 14, with the row
 * picked through cacheMap from an optional index.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.tm.NormalViewSetBarStates;
import com.belvovio.metadata.internal.tablestyles.internal.tm.SettingsModel;
import com.belvovio.metadata.internal.tablestyles.internal.v3.ImageSize;
import com.belvovio.metadata.internal.tablestyles.internal.vl.BiMap;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.ResourceBase;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

// Code lookup tables and conversions between stored values and model values.
class ColorFactory {

	/**
	 * Maps a code to its stored byte for encodeWithFlag.
	 */
	private final static BiMap<Integer, Byte> byteByCode;
	/**
	 * Tables A to E map stored bytes back to codes, and their readers return 0 for a byte with no
	 * entry. D and E are the two variants chosen by byteToCodeByVariant.
	 */
	private static final BiMap<Byte, Integer> byteToCodeA;
	private static final BiMap<Byte, Integer> byteToCodeB;
	private static final BiMap<Byte, Integer> byteToCodeC;
	private static final BiMap<Byte, Integer> byteToCodeD;
	private static final BiMap<Byte, Integer> byteToCodeE;

	/**
	 * indexToOffsetTable turns the view type code into border.lineStyle when reading.
	 * codeToViewType is read through getKey for the reverse direction when writing.
	 */
	private static final BiMap<Integer, Integer> indexToOffsetTable;
	private static final BiMap<Integer, Integer> codeToViewType;

	/**
	 * Alignment tables, read with fallbacks: 11 for an unknown code and 0x10 for an unknown byte.
	 */
	private final static BiMap<Integer, Byte> codeToByteAlign;
	private final static BiMap<Byte, Integer> byteToAlign;

	/**
	 * Both arrays are output parameters, so each needs at least one slot. flag[0] becomes 1 only
	 * for codes 0x11 and 0x12, and 0 for every other code.
	 */
	static void encodeWithFlag(int code, byte[] out, byte[] flag) {
		out[0] = byteByCode.get(code);
		switch (code) {
			case 0x11:
			case 0x12:
				flag[0] = 1;
				break;
			default:
				flag[0] = 0;
				break;
		}
		return;
	}

	static int byteToCodeAValue(byte value) {
		return byteToCodeA.getOrDefault(value, 0);
	}

	static int byteToCodeBValue(byte value) {
		return byteToCodeB.getOrDefault(value, 0);
	}

	static int byteToCodeCValue(byte value) {
		return byteToCodeC.getOrDefault(value, 0);
	}

	/**
	 * Variant 0 selects table D, and any other variant, negative ones included, selects table E.
	 */
	static int byteToCodeByVariant(byte value, byte variant) {
		if (variant == 0) {
			return byteToCodeD.getOrDefault(value, 0);
		}
		return byteToCodeE.getOrDefault(value, 0);
	}

	/**
	 * Returns -1 for an index outside 0 to 202, since the table holds 0xcb = 203 entries. Callers
	 * can therefore tell an out-of-range index from a stored value.
	 */
	static int lookupValue(int index) {
		if (index < 0 || index >= lookupTable.length) {
			return -1;
		}
		return lookupTable[index];
	}

	private static final int[] lookupTable = new int[0xcb];

	/**
	 * Returns 0 for the eleven listed codes and 2 for any other code, so no input yields 1.
	 */
	static byte classifyCode(int code) {
		switch (code) {
			case 0x00:
			case 0x52:
			case 0x5C:
			case 0x5D:
			case 0x5F:
			case 0x7a:
			case 0x7b:
			case 0x7c:
			case 0x7d:
			case 0x81:
			case 0x82:
				return 0x0;
			default:
				return 0x2;
		}
	}

	/**
	 * Sets lineStyle first, then scales each size component. The value is multiplied as a long,
	 * divided by 8.0F, rounded and converted with toInt64. For example, a width of 16 becomes 16 *
	 * 12700 / 8 = 25400.
	 */
	static void readViewSettings(SettingsModel settings, Border border) {
		border.lineStyle = indexToOffsetTable.get(settings.getViewTypeCode());
		ImageSize val = settings.getBorderSize().toImageSize();
		border.width = TypeConverter.toInt64(MathHelper.round(val.getWidth() * 12700L / 8.0F), 14);
		border.height = TypeConverter.toInt64(MathHelper.round(val.getHeight() * 12700L / 8.0F), 14);
	}

	/**
	 * Uses the same 12700/8 scale as readViewSettings; writeMarginSettings is its inverse.
	 */
	static void readMarginSettings(SettingsModel settings, Dimensions dimensions) {
		ImageSize val = settings.getMargin().toImageSize();
		dimensions.width = TypeConverter.toInt64(MathHelper.round(val.getWidth() * 12700L / 8.0F), 14);
		dimensions.height = TypeConverter.toInt64(MathHelper.round(val.getHeight() * 12700L / 8.0F), 14);
	}

	/**
	 * Inverse of readViewSettings: each size is multiplied by 8 and divided by 12700, so 25400
	 * becomes 16. Only multiples of 1587.5 survive a round trip unchanged; 2000 becomes
	 * round(1.26) = 1 here and reads back as about 1588.
	 */
	static void writeViewSettings(Border border, SettingsModel settings) {
		settings.setViewTypeCode(codeToViewType.getKey(border.lineStyle));
		settings.setBorderSize(new ImageSize(TypeConverter.toInt32(Double.valueOf(MathHelper.round(border.width * 8.0F / 12700.0F)), 14), TypeConverter.toInt32(Double.valueOf(MathHelper.round(border.height * 8.0F / 12700.0F)), 14)));
	}

	static void writeMarginSettings(Dimensions dimensions, SettingsModel settings) {
		settings.setMargin(new ImageSize(TypeConverter.toInt32(Double.valueOf(MathHelper.round(dimensions.width * 8.0F / 12700.0F)), 14), TypeConverter.toInt32(Double.valueOf(MathHelper.round(dimensions.height * 8.0F / 12700.0F)), 14)));
	}

	static byte codeToAlignByte(int code) {
		return codeToByteAlign.getOrDefault(code, (byte) 11);
	}

	static int byteToAlignValue(byte value) {
		return byteToAlign.getOrDefault(value, 0x10);
	}

	/**
	 * Clamps the index to 0..7 before reading the table, so it never throws. For example, -3 reads
	 * entry 0 (value 0) and 9 reads entry 7 (value 0xb).
	 */
	public static int getRowIndex(int index) {
		if (index < 0) {
			index = 0;
		}
		else if (index > 7) {
			index = 7;
		}
		return calendarIds[index];
	}

	/**
	 * Positions 6 and 7 hold 0xa and 0xb, so the values 6 to 9 are never returned.
	 */
	private static final int[] calendarIds = {
		0, 1, 2, 3, 4, 5, 0xa, 0xb
	};

	/**
	 * Anchor A uses two separate maps, one for each direction, each read with get.
	 */
	static byte anchorAToByteValue(int value) {
		return anchorAToByte.get(value);
	}

	static int byteToAnchorAValue(byte value) {
		return byteToAnchorA.get(value);
	}

	/**
	 * Anchors B and C answer through getKey, the reverse side of a map keyed the other way. Anchor
	 * C uses the single anchorCToByte map for both directions.
	 */
	static byte anchorBToByteValue(int value) {
		return anchorBToByte.getKey(value);
	}

	static int byteToAnchorBValue(byte value) {
		return byteToAnchorB.getKey(value);
	}

	static byte anchorCToByteValue(int value) {
		return anchorCToByte.getKey(value);
	}

	static int byteToAnchorCValue(byte value) {
		return anchorCToByte.get(value);
	}

	static byte codeToByteAValue(int code) {
		return codeToByteA.get(code);
	}

	static byte codeToByteBValue(int code) {
		return codeToByteB.get(code);
	}

	/**
	 * A type of 1 searches byteToCenterB and any other type searches byteToCenterA. An anchor
	 * missing from the chosen map throws FrameTypeException naming both enum values; there is no
	 * fallback.
	 */
	static int getAnchorCenter(byte anchorValue, byte type) {
		if (type == 1) {
			if (byteToCenterB.containsKey(anchorValue)) {
				return byteToCenterB.get(anchorValue);
			}
		}
		else {
			if (byteToCenterA.containsKey(anchorValue)) {
				return byteToCenterA.get(anchorValue);
			}
		}
		throw new FrameTypeException(StringHelper.concatAll("Wrong TextAnchorType, AnchorCenter values: ", EnumHelper.getName(TextAnchorType.class, anchorValue), ", ", EnumHelper.getName(AnchorCenterKind.class, type)));
	}

	static final BiMap<Byte, Integer> byteToAnchorA;
	static final BiMap<Integer, Byte> anchorAToByte;

	static final BiMap<Byte, Integer> anchorBToByte;
	static final BiMap<Integer, Byte> byteToAnchorB;

	static final BiMap<Byte, Integer> anchorCToByte;

	private static final BiMap<Integer, Byte> codeToByteA;

	private static final BiMap<Integer, Byte> codeToByteB;

	private static final BiMap<Byte, Integer> byteToCenterA;

	private static final BiMap<Byte, Integer> byteToCenterB;

	/**
	 * Maps an optional index to a row of nameTable. An absent index, or one with no entry, uses
	 * row 0.
	 */
	private static final Dictionary<Integer, Integer> cacheMap = new Dictionary<Integer, Integer>();

	/**
	 * Per-shape-index conversion strategies. An index with no entry uses the plain linear
	 * conversion instead.
	 */
	private final static Dictionary2<Integer, AngleApplier> anglesByIndexA;
	private final static Dictionary2<Integer, AngleCalculator> anglesByIndexB;

	/**
	 * Values are written first and names copied afterwards. The naming loop indexes angles by the
	 * node count, so angles must be at least as long as the resolved node list.
	 */
	static void applyAngles(AdjustValue[] angles, int index, int[] offsets, float ratio, float inverseRatio) {
		AngleApplier fn = null;
		if (anglesByIndexA.containsKey(index)) {
			fn = anglesByIndexA.get_Item(index);
		}
		if (fn != null) {
			fn.convert(ratio, inverseRatio, angles, offsets);
		}
		else {
			setAnglesDirect(ratio, inverseRatio, angles, offsets);
		}
		// A null result or a null node list leaves the names as they were.
		final FormatTableData nd = ShapeTypeResolver.resolve(index);
		if (nd != null && nd.getNodes() != null) {
			for (int i = 0; i < nd.getNodes().length; ++i) {
				angles[i].setName(nd.getNodes()[i].getName());
			}
		}
		return;
	}

	/**
	 * Reverse of applyAngles. The fallback returns at most eight values, read from the start of
	 * angles.
	 */
	static int[] computeAngles(AdjustValue[] angles, int index, float ratio, float inverseRatio) {
		AngleCalculator fn = null;
		if (anglesByIndexB.containsKey(index)) {
			fn = anglesByIndexB.get_Item(index);
		}
		if (fn != null) {
			return fn.computeSamples(ratio, inverseRatio, angles);
		}
		return getAnglesDirect(ratio, inverseRatio, angles);
	}

	/**
	 * Returns 1 when the low 32 bits are nonzero and bit value 2 is clear, and 0 otherwise. So
	 * flags 1 gives 1, 4 gives 1, 3 gives 0 and 0 gives 0.
	 */
	static byte flagFromLong(long flags) {
		if ((flags & (long)0xFFFFFFFFl) != 0l && (flags & 2l & (long)0xFFFFFFFFl) == 0l) {
			if ((flags & (long)0xFFFFFFFFl) != 1l && (flags & 2l & (long)0xFFFFFFFFl) == 1l) {
				return 1;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Bytes are signed, so 0 and every byte from 0x80 to 0xFF give 2, while 1 to 0x7F give 1. This
	 * pairs with flagFromLong: 1 gives 1 gives 1, and 0 gives 2 gives 0.
	 */
	static long longFromByte(byte value) {
		if (value >= (byte)0x1) {
			return 1l;
		}
		return 2l;
	}

	/**
	 * The entry lies at row * 14 + 1 + code, so row 2 with code 3 reads slot 32. The code is not
	 * range-checked here.
	 */
	static String getNameOrIndex(int code, NullableValue<Integer> index) {
		int row = 0;
		if (index.hasValue() && cacheMap.containsKey(index.getValue())) {
			row = cacheMap.get_Item(index.getValue());
		}
		// An entry holds either a literal name or a font index.
		final Object entry = nameTable[row * 14 + 1 + code];
		if (TypeConverter.isInstanceOf(entry, String.class)) {
			return (String)entry;
		}
		return getFontNameByIndex(TypeConverter.checkNotNull(entry, int.class));
	}

	/**
	 * Converts the name to a font index, then scans the 13 slots after the row's first slot for a
	 * matching int entry. It returns 0 when nothing matches, which cannot be told apart from a
	 * match in column 0. An unrecognised name becomes index 4, so the scan then looks for 4.
	 */
	static byte findIndexByName(String name, NullableValue<Integer> index) {
		byte column = 0;
		int row = 0;
		if (index.hasValue() && cacheMap.containsKey(index.getValue())) {
			row = cacheMap.get_Item(index.getValue());
		}
		final int index1 = getIndexByFontName(name);
		int idx = row * 14 + 1;
		while ((column & (byte)0xFF) < (byte)0xd) {
			final Object entry = nameTable[idx + (column & (byte)0xFF)];
			// Literal String entries are skipped because only int entries hold font indexes.
			if (TypeConverter.isInstanceOf(entry, String.class)) {}
			else { if (index1 == TypeConverter.checkNotNull(entry, int.class)) {
					return column;
				}
			}
			++column;
		}
		return 0;
	}

	/**
	 * Indexes 0 to 5 and 9 to 16 each have a field. Indexes 6, 7 and 8, and any value outside
	 * these, fall back to field 4's name.
	 */
	static String getFontNameByIndex(int index) {
		switch (index) {
			case 0x0:
				return DateTimeFieldType.getField0().getName();
			case 0x1:
				return DateTimeFieldType.getField1().getName();
			case 0x2:
				return DateTimeFieldType.getField2().getName();
			case 0x3:
				return DateTimeFieldType.getField3().getName();
			case 0x4:
				return DateTimeFieldType.getField4().getName();
			case 0x5:
				return DateTimeFieldType.getField5().getName();
			case 0x9:
				return DateTimeFieldType.getField9().getName();
			case 0xa:
				return DateTimeFieldType.getField10().getName();
			case 0xb:
				return DateTimeFieldType.getField11().getName();
			case 0xc:
				return DateTimeFieldType.getField12().getName();
			case 0xd:
				return DateTimeFieldType.getField13().getName();
			case 0xe:
				return DateTimeFieldType.getField14().getName();
			case 0xf:
				return DateTimeFieldType.getField15().getName();
			case 0x10:
				return DateTimeFieldType.getField16().getName();
		}
		return DateTimeFieldType.getField4().getName();
	}

	/**
	 * Checks run in this order and the first match returns, so field 4 wins if two fields share a
	 * name. An unknown name also gives 4, matching the fallback in getFontNameByIndex.
	 */
	static int getIndexByFontName(String name) {
		if (StringHelper.stringEquals(DateTimeFieldType.getField4().getName(), name)) {
			return 0x4;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField0().getName(), name)) {
			return 0x0;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField1().getName(), name)) {
			return 0x1;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField2().getName(), name)) {
			return 0x2;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField3().getName(), name)) {
			return 0x3;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField5().getName(), name)) {
			return 0x5;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField9().getName(), name)) {
			return 0x9;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField10().getName(), name)) {
			return 0xa;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField11().getName(), name)) {
			return 0xb;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField12().getName(), name)) {
			return 0xc;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField15().getName(), name)) {
			return 0xf;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField16().getName(), name)) {
			return 0x10;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField13().getName(), name)) {
			return 0xd;
		}
		if (StringHelper.stringEquals(DateTimeFieldType.getField14().getName(), name)) {
			return 0xe;
		}
		return 0x4;
	}

	/**
	 * View types 0 and 1 both give 1, and 6, 7 and 8 give 7, 8 and 15. Any other value throws
	 * UnknownValueException.
	 */
	static int viewTypeToCodeValue(int viewType) {
		switch (viewType) {
			case 0:
				return 1;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 7;
			case 7:
				return 8;
			case 8:
				return 15;
		}
		throw new UnknownValueException(StringHelper.concatAll("Unknown view type: ", EnumHelper.getName(ViewType.class, viewType)));
	}

	/**
	 * Inverse of viewTypeToCodeValue, except that code 1 reads back as 1, so view type 0 does not
	 * survive a round trip. Unknown codes give 1 instead of throwing.
	 */
	static int codeToViewTypeValue(int code) {
		switch (code) {
			case 0x1:
				return 1;
			case 0x2:
				return 2;
			case 0x3:
				return 3;
			case 0x4:
				return 4;
			case 0x5:
				return 5;
			case 0x7:
				return 6;
			case 0x8:
				return 7;
			case 0xf:
				return 8;
		}
		return 1;
	}

	/**
	 * Identity for 0 to 2; any other value throws, naming the enum item.
	 */
	static int normalViewToCode(int viewType) {
		switch (viewType) {
			case 0x0:
				return 0;
			case 0x1:
				return 1;
			case 0x2:
				return 2;
		}
		throw new UnknownValueException(StringHelper.concatAll("Unknown view type: ", EnumHelper.getName(NormalViewType.class, viewType)));
	}

	/**
	 * Identity for states 0 to 2; any other state throws, naming the NormalViewSetBarStates item.
	 */
	static int normalViewSetBarToCode(int state) {
		switch (state) {
			case 0x1:
				return 1;
			case 0x2:
				return 2;
			case 0x0:
				return 0;
		}
		throw new UnknownValueException(StringHelper.concatAll("Unknown NormalViewSetBarStates enum item: ", EnumHelper.getName(NormalViewSetBarStates.class, state)));
	}

	/**
	 * Writes only as many values as the shorter array holds. Each value is offsets[i] * 1000 /
	 * 216, so 21600 becomes 100000.
	 */
	private static void setAnglesDirect(float r1, float r3, AdjustValue[] angles, int[] offsets) {
		int count = MathHelper.min(angles.length, offsets.length);
		for (int i = 0; i < count; ++i) {
			angles[i].setValue(TypeConverter.toInt64(MathHelper.round((double)offsets[i] * 1000.0 / 216.0), 14));
		}
		return;
	}

	/**
	 * Inverse of setAnglesDirect, capped at eight entries: value * 216 / 1000, so 100000 becomes
	 * 21600.
	 */
	private static int[] getAnglesDirect(float r1, float r2, AdjustValue[] angles) {
		int count = MathHelper.min(angles.length, 8);
		final int[] temp = new int[count];
		for (int i = 0; i < count; ++i) {
			temp[i] = TypeConverter.toInt32(MathHelper.round(angles[i].getValue() * 216L / 1000.0F), 14);
		}
		return temp;
	}

	/**
	 * The offset is subtracted from 21600 before scaling, so an offset of 5400 becomes 16200 *
	 * 1000 / 216 = 75000.
	 */
	private static void setInvertedAngles(float r1, float r3, AdjustValue[] angles, int[] offsets) {
		int count = MathHelper.min(angles.length, offsets.length);
		for (int i = 0; i < count; ++i) {
			angles[i].setValue(TypeConverter.toInt64(MathHelper.round((double)(21600 - offsets[i]) * 1000.0 / 216.0), 14));
		}
		return;
	}

	/**
	 * Inverse of setInvertedAngles: 21600 - 75000 * 216 / 1000 = 21600 - 16200 = 5400.
	 */
	private static int[] getInvertedAngles(float r1, float r2, AdjustValue[] angles) {
		int count = MathHelper.min(angles.length, 8);
		final int[] temp = new int[count];
		for (int i = 0; i < count; ++i) {
			temp[i] = TypeConverter.toInt32(MathHelper.round(21600.0F - angles[i].getValue() * 216.0F / 1000.0F), 14);
		}
		return temp;
	}

	/**
	 * The linear value is further multiplied by r3 and divided by MathHelper.ratio(r3, r1).
	 */
	private static void setScaledAngles(float r1, float r3, AdjustValue[] angles, int[] offsets) {
		int count = MathHelper.min(angles.length, offsets.length);
		for (int i = 0; i < count; ++i) {
			angles[i].setValue(TypeConverter.toInt64(MathHelper.round((double)offsets[i] * 1000.0 / 216.0 * (double)r3 / (double)MathHelper.ratio(r3, r1)), 14));
		}
		return;
	}

	/**
	 * Reverses setScaledAngles using r2 and MathHelper.ratio(r2, r1).
	 */
	private static int[] getScaledAngles(float r1, float r2, AdjustValue[] angles) {
		int count = MathHelper.min(angles.length, 8);
		final int[] temp = new int[count];
		for (int i = 0; i < count; ++i) {
			temp[i] = TypeConverter.toInt32(MathHelper.round(angles[i].getValue() / 1000.0F * 216.0F / r2 * MathHelper.ratio(r2, r1)), 14);
		}
		return temp;
	}

	/**
	 * Same as setScaledAngles, but with r1 instead of r3 in the numerator.
	 */
	private static void setRatioAngles(float r1, float r3, AdjustValue[] angles, int[] offsets) {
		int count = MathHelper.min(angles.length, offsets.length);
		for (int i = 0; i < count; ++i) {
			angles[i].setValue(TypeConverter.toInt64(MathHelper.round((double)offsets[i] * 1000.0 / 216.0 * (double)r1 / (double)MathHelper.ratio(r3, r1)), 14));
		}
		return;
	}

	private static int[] getRatioAngles(float r1, float r2, AdjustValue[] angles) {
		int count = MathHelper.min(angles.length, 8);
		final int[] temp = new int[count];
		for (int i = 0; i < count; ++i) {
			temp[i] = TypeConverter.toInt32(MathHelper.round(angles[i].getValue() / 1000.0F * 216.0F / r1 * MathHelper.ratio(r2, r1)), 14);
		}
		return temp;
	}

	/**
	 * Combines the inversion from 21600 with the r1-based ratio scaling of setRatioAngles.
	 */
	private static void setInvertedScaledAngles(float r1, float r3, AdjustValue[] angles, int[] offsets) {
		int count = MathHelper.min(angles.length, offsets.length);
		for (int i = 0; i < count; ++i) {
			angles[i].setValue(TypeConverter.toInt64(MathHelper.round(((double)(21600 - offsets[i]) * 1000.0) / 216.0 * (double)r1 / (double)MathHelper.ratio(r3, r1)), 14));
		}
		return;
	}

	/**
	 * Strategy stored in anglesByIndexA, which writes adjust values from offsets.
	 */
	private abstract static class AngleApplier extends ResourceBase {
		public abstract void convert(float r1, float r2, AdjustValue[] angles, int[] offsets);
	}

	/**
	 * Strategy stored in anglesByIndexB, which computes offsets back from adjust values.
	 */
	private abstract static class AngleCalculator extends ResourceBase {
		public abstract int[] computeSamples(float r1, float r2, AdjustValue[] angles);
	}
}
