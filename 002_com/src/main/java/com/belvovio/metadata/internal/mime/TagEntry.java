/*
 * Holds one typed property tag: a raw type whose low 16 bits are the data type code and whose next
 * 16 bits form a separate high word, plus the value bytes, a name, a sign flag and, optionally,
 * the original values. Entries are built either from raw bytes, which are copied, or from an
 * Iterable of values that the constructor serializes according to the type code. The typed getters
 * decode the bytes, and getValue dispatches on the type code to the matching getter. Each code
 * with 0x1000 added returns an array of the same kind of value as the plain code. When the value
 * list is non-empty, the string getters return the joined values instead of decoding the bytes.
 * The descriptor is built from the entry itself on first use and cached.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.runtime.BufferCopy;
import com.belvovio.metadata.internal.mime.internal.runtime.ByteParser;
import com.belvovio.metadata.internal.mime.internal.runtime.Decimal;
import com.belvovio.metadata.internal.mime.internal.runtime.DoubleParser;
import com.belvovio.metadata.internal.mime.internal.runtime.Guid;
import com.belvovio.metadata.internal.mime.internal.runtime.IntegerText;
import com.belvovio.metadata.internal.mime.internal.runtime.LongFormat;
import com.belvovio.metadata.internal.mime.internal.runtime.ShortParser;
import com.belvovio.metadata.internal.mime.internal.runtime.StringBoolean;
import com.belvovio.metadata.internal.mime.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.mime.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.mime.system.BitConverter;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.collections.IObjectList;
import com.belvovio.metadata.internal.mime.system.collections.ObjectArrayList;
import com.belvovio.metadata.internal.mime.system.collections.generic.IGenericList2;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.mime.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.mime.system.exceptions.NotSupportedException2;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.UUID;

public class TagEntry
{
	/**
	 * Sign marker: 6 means signed and 2 unsigned, as isSigned and setSigned use them; any other
	 * value passed to a constructor makes isSigned return false.
	 */
	protected long signFlags;
	/**
	 * Original values kept beside the serialized bytes; getValueList creates it on demand, and
	 * once it holds items both string getters return the joined values instead of decoding data.
	 */
	private ObjectArrayList valueList;
	/**
	 * Low 16 bits are the data type code used by every switch here; bits 16 to 31 are read by
	 * getHighWord.
	 */
	protected long typeAndCount;
	/**
	 * Value bytes, which stay null for entries built from a type alone until a setter or factory
	 * fills them; the scalar getters throw on null or empty data, while the array getters fail on
	 * null.
	 */
	protected byte[] data;
	/**
	 * Cached descriptor, filled by the MapiProperty constructor or lazily by getDescriptor;
	 * deepCopy does not carry it over.
	 */
	private MapiPropertyEntry descriptor;
	private String name;
	/**
	 * Used by getStrings for every effective type code except 4127, which decodes as Unicode.
	 */
	private Encoding defaultEncoding = Encoding.getUtf8();


	/**
	 * Leaves data null and the raw type zero, so callers must set both before using any getter.
	 */
	protected TagEntry()
	{
		name = "";
	}

	/**
	 * Delegates with sign flag 6 (signed) and an empty name; the shared constructor copies the
	 * array.
	 */
	public TagEntry(long rawType, byte[] data)
	{
		this("", rawType, 6, data);
	}

	public TagEntry(long rawType)
	{
		this("", rawType, 6, null);
	}

	/**
	 * Sets the descriptor after delegation so that getDescriptor returns this property instead of
	 * deriving a new one.
	 */
	TagEntry(MapiProperty property, IGenericList2<Object> values)
	{
		this(property.getTag(), values);
		descriptor = property;
	}

	/**
	 * Copies every item into the value list first, then serializes the same items into data by
	 * type code. String items are parsed, and other items are cast straight to the element type,
	 * so a boxed value of another type throws ClassCastException. An empty Iterable gives empty
	 * data for the element cases and a zero count header for the list cases.
	 */
	public TagEntry(long rawType, Iterable<?> value)
	{
		if (value == null)
			throw new ArgumentNullException(Strings.decode(new byte[]{}));
		// For example, a rawType of 0x80011003 gives 4099, which takes the 32-bit integer branch.
		int iType = (int)(rawType & 65535L);
		ObjectArrayList list = new ObjectArrayList();
		for (Object item : value)
			list.add(item);
		valueList = list;
		int iCount = list.size();
		typeAndCount = rawType;
		signFlags = 6;
		name = StringHelper.empty;
		switch (iType)
		{
			// Each value is appended as 2 bytes, so three values give 6 bytes of data; getShorts
			// later reads them back in 2-byte steps.
			case 4098:
			{
				byte[] arrArray = new byte[0];
				for (Object item : valueList)
				{
					short shItem;
					if (NumberUtil.isInstance3(item, String.class))
					{
						shItem = Short.parseShort(NumberUtil.cast(item, String.class));
					}
					else
					{
						// Casting an Object to short only unboxes a Short; an Integer item throws
						// ClassCastException here.
						shItem = (short)item;
					}
					arrArray = BinaryHelper.concatBytes(arrArray, BitConverter.getBytesInt16(shItem));
				}
				data = arrArray;
				break;
			}

			// Each value takes 4 bytes, the width that getInts reads back.
			case 4099:
			{
				byte[] arrArray = new byte[0];
				for (Object item : valueList)
				{
					int iItem;
					if (NumberUtil.isInstance3(item, String.class))
					{
						iItem = Integer.parseInt(NumberUtil.cast(item, String.class));
					}
					else
					{
						iItem = (int)item;
					}
					arrArray = BinaryHelper.concatBytes(arrArray, BitConverter.getBytesInt32(iItem));
				}
				data = arrArray;
				break;
			}

			// Each value takes 4 bytes, the width that getFloats reads back.
			case 4100:
			{
				byte[] arrArray = new byte[0];
				for (Object item : valueList)
				{
					float flItem;
					if (NumberUtil.isInstance3(item, String.class))
					{
						flItem = Float.parseFloat(NumberUtil.cast(item, String.class));
					}
					else
					{
						flItem = (float)item;
					}
					arrArray = BinaryHelper.concatBytes(arrArray, BitConverter.getBytesSingle(flItem));
				}
				data = arrArray;
				break;
			}

			// Both codes store 8-byte doubles; getValue reads 4101 back as numbers and 4103 as
			// dates through getDateTimesFromDoubles.
			case 4101:
			case 4103:
			{
				byte[] arrArray = new byte[0];
				for (Object item : valueList)
				{
					double dItem;
					if (NumberUtil.isInstance3(item, String.class))
					{
						dItem = DoubleParser.parse(NumberUtil.cast(item, String.class));
					}
					else
					{
						dItem = (double)item;
					}
					arrArray = BinaryHelper.concatBytes(arrArray, BitConverter.getBytesDouble(dItem));
				}
				data = arrArray;
				break;
			}

			// Accepts Decimal, Double or String items. The checks run in sequence, so a later
			// match replaces an earlier one. Only the first two 32-bit words of getBits are kept,
			// which gives 8 bytes per value.
			case 4102:
			{
				byte[] arrArray = new byte[0];
				for (Object item : valueList)
				{
					Decimal decimal = null;
					if (item instanceof Decimal)
					{
						decimal = (Decimal)item;
					}
					if (item instanceof Double)
					{
						decimal = NumberUtil.toWrapper((Double)item, 14);
					}
					if (NumberUtil.isInstance3(item, String.class))
					{
						decimal = Decimal.parse(NumberUtil.cast(item, String.class));
					}
					// The decimal is still null here when the item was none of the three accepted
					// types.
					MessageChecks.checkNotNull(decimal, Strings.decode(new byte[]{}));
					int[] bits = Decimal.getBits(decimal.copy());
					byte[] bytes = new byte[8];
					BufferCopy.copy(SystemArray.wrap(BitConverter.getBytesInt32(bits[0])), 0, SystemArray.wrap(bytes), 0, 4);
					BufferCopy.copy(SystemArray.wrap(BitConverter.getBytesInt32(bits[1])), 0, SystemArray.wrap(bytes), 4, 4);
					arrArray = BinaryHelper.concatBytes(arrArray, bytes);
				}
				data = arrArray;
				break;
			}

			// Boolean items go through ValueConverter.toShort, and any other item is unboxed as a
			// short before being appended.
			case 4107:
			{
				byte[] arrArray = new byte[0];
				for (Object item : valueList)
				{
					short shItem = NumberUtil.isInstance3(item, Boolean.class)
						? ValueConverter.toShort(NumberUtil.requireNonNull(item, boolean.class))
						: NumberUtil.requireNonNull(item, short.class).shortValue();
					arrArray = BinaryHelper.concatBytes(arrArray, BitConverter.getBytesInt64(shItem));
				}
				data = arrArray;
				break;
			}

			// Each value takes 8 bytes, the width that getLongs reads back.
			case 4116:
			{
				byte[] arrArray = new byte[0];
				for (Object item : valueList)
				{
					long lItem;
					if (NumberUtil.isInstance3(item, String.class))
					{
						lItem = Long.parseLong(NumberUtil.cast(item, String.class));
					}
					else
					{
						lItem = (long)item;
					}
					arrArray = BinaryHelper.concatBytes(arrArray, BitConverter.getBytesInt64(lItem));
				}
				data = arrArray;
				break;
			}

			// For example, three values write 12 into the first 4 bytes and leave the other 4
			// bytes zero.
			case 4126:
			case 4127:
			case 4354:
			{
				// only the size header is written here; the values stay in the value list
				data = new byte[8];
				SystemArray.wrap(data).initialize();
				SystemArray.copyRange(SystemArray.wrap(BitConverter.getBytesInt32(iCount * 4)), 0, SystemArray.wrap(data), 0, 4);
				break;
			}

			// A FormatInfo or a Date is turned into a file time, and any other item is unboxed as
			// a long that is taken to be a file time already.
			case 4160:
			{
				byte[] arrArray = new byte[0];
				for (Object item : valueList)
				{
					long lItem;
					if (NumberUtil.isInstance3(item, FormatInfo.class))
					{
						lItem = ((FormatInfo)item).toFileTime();
					}
					else
					{
						if (NumberUtil.isInstance3(item, Date.class))
							lItem = FormatInfo.fromDate((Date)item).toFileTime();
						else
							lItem = NumberUtil.requireNonNull(item, long.class).longValue();
					}
					arrArray = BinaryHelper.concatBytes(arrArray, BitConverter.getBytesInt64(lItem));
				}
				data = arrArray;
				break;
			}

			// Accepts UUID, String or Guid items; getGuids later reads the bytes back in 16-byte
			// chunks.
			case 4168:
			{
				byte[] arrArray = new byte[0];
				for (Object item : valueList)
				{
					Guid guid;
					if (NumberUtil.isInstance3(item, UUID.class))
					{
						guid = Guid.fromUUID((UUID)item);
					}
					else
					{
						if (NumberUtil.isInstance3(item, String.class))
							guid = new Guid(NumberUtil.cast(item, String.class));
						else
							guid = (Guid)item;
					}
					arrArray = BinaryHelper.concatBytes(arrArray, guid.toByteArray());
				}
				data = arrArray;
				break;
			}
			// Every code not listed above is rejected, including all the scalar codes, which have
			// no case in this switch.
			default:
				throw new NotSupportedException2(Strings.decode(new byte[]{}));
		}
	}

	public TagEntry(long rawType, long signFlag, byte[] data)
	{
		this("", rawType, signFlag, data);
	}

	/**
	 * The array is copied, so later writes to the caller's array do not reach this entry; a null
	 * array leaves data null.
	 */
	public TagEntry(String name, long rawType, long signFlag, byte[] data)
	{
		typeAndCount = rawType;
		signFlags = signFlag;
		this.name = name;
		if (data != null)
		{
			this.data = new byte[data.length];
			SystemArray.copy(SystemArray.wrap(data), SystemArray.wrap(this.data), data.length);
		}
	}

	public String getName()
	{
		return name;
	}

	/**
	 * For example, a raw type of 0x8001001F gives 0x8001.
	 */
	public long getHighWord()
	{
		return (typeAndCount & (long)0xFFFF0000L) >> 16;
	}

	public long getRawType()
	{
		return typeAndCount;
	}

	public int getDataType()
	{
		return (int) (typeAndCount & 65535L);
	}

	public byte[] getData()
	{
		return data;
	}

	public final IObjectList getValueList()
	{
		ObjectArrayList listValue = valueList;
		if (listValue == null)
			listValue = valueList = new ObjectArrayList();
		return listValue;
	}
	final IGenericList2<Object> toGenericList()
	{
		List2<Object> list = new List2<Object>();
		for (Object item : getValueList())
			list.add(item);
		return list;
	}

	public boolean isSigned()
	{
		return signFlags == 6;
	}
	public void setSigned(boolean value)
	{
		signFlags = value ? 6 : 2;
	}

	/**
	 * True for high words 0x8000 to 0xFFFE; 0xFFFF and everything below 0x8000 return false.
	 */
	public final boolean isUserDefined()
	{
		return getHighWord() >= 32768 && getHighWord() <= 65534;
	}

	/**
	 * Reads 8 little-endian bytes by building the low and high 32-bit halves separately and then
	 * joining them. Shorter data falls back to getInt and from there to getShort. For example, 01
	 * 00 00 00 02 00 00 00 gives (2 << 32) | 1 = 8589934593.
	 */
	public long getLong()
	{
		long lResult;
		if (data == null || data.length == 0)
			throw new InvalidOperationException(Strings.decode(new byte[]{}));
		if (data.length < 8)
			return getInt();
		lResult = (long) (data[3] & 255);
		long lRes2 = (long) (data[7] & 255);
		for (int i = 1; i < 4; i++)
		{
			lResult = (lResult << 8) + (data[3 - i] & 255);
			lRes2 = (lRes2 << 8) + (data[7 - i] & 255);
		}
		return (lRes2 << 32) | lResult;
	}

	/**
	 * Reads the first 4 bytes little-endian, so 2C 01 00 00 gives 300; data of 4 to 7 bytes
	 * ignores everything past byte 3, and shorter data falls back to getShort.
	 */
	public int getInt()
	{
		if (data == null || data.length == 0)
			throw new InvalidOperationException(Strings.decode(new byte[]{}));
		if (data.length < 4)
			return getShort();
		int iResult = (int) (data[3] & 255);
		for (int i = 1; i < 4; i++)
		{
			iResult = (iResult << 8) + (data[3 - i] & 255);
		}
		return iResult;
	}

	/**
	 * Two bytes are read little-endian, so FF 7F gives 32767 and FF FF gives -1; a single byte is
	 * read unsigned, so 0x80 gives 128.
	 */
	public short getShort()
	{
		if (data == null || data.length == 0)
			throw new InvalidOperationException(Strings.decode(new byte[]{}));
		if (data.length < 2)
			return (short)(data[0] & 255);
		return (short)(((data[1] & 255) << 8) + (data[0] & 255));
	}

	/**
	 * Only the first byte is tested; any non-zero value counts as true.
	 */
	public boolean getBoolean()
	{
		if (data == null || data.length == 0)
			throw new InvalidOperationException(Strings.decode(new byte[]{}));
		if (data[0] != 0)
			return true;
		return false;
	}

	/**
	 * File times outside the range FormatInfo accepts fall back to the value for 0.0 instead of
	 * throwing.
	 */
	FormatInfo getDateTimeFromLong()
	{
		long date = getLong();
		try
		{
			return FormatInfo.fromFileTime(date);
		}
		catch (ArgumentOutOfRangeException ignored)
		{
			return FormatInfo.fromDouble(0.0);
		}
	}

	/**
	 * Type 30 and its list form 0x101E decode as ASCII, and every other code decodes as Unicode.
	 * The value list is checked only after data is known to be non-empty, so an entry with values
	 * but no bytes returns null. Unlike getStringWithCodePage, this method does not trim trailing
	 * zero characters.
	 */
	public String getString()
	{
		String returnValue = null;
		String result;

		if (getData() != null && getData().length > 0)
		{
			long typeCode = (long)(typeAndCount & 0xFFFF);
			if (valueList != null && valueList.size() > 0)
				return joinValues();
			switch ((int)typeCode)
			{
				case 30:
				case 0x101e:
					returnValue = Encoding.getASCII().getString(getData());
					break;
				case 0x0001f:
				case 0x101f:
					returnValue = Encoding.getUnicode().getString(getData());
					break;
				default:
					returnValue = Encoding.getUnicode().getString(getData());
					break;
			}

		}
		result = returnValue;
		// A null result passes straight through normalizeString, so null or empty data gives null.
		result = normalizeString(result);

		return result;
	}

	/**
	 * Expected layout: a 4-byte entry count, 4 bytes that are skipped, then for each entry a
	 * 4-byte length followed by that many bytes. For example, one 3-byte entry needs 4 + 4 + 4 + 3
	 * = 15 bytes. Each bounds check throws "Format error" before any read would pass the end of
	 * the array.
	 */
	public final byte[][] getByteArrays()
	{
		if (data == null)
			return (byte[][])null;
		if (data.length == 0)
			return new byte[0][];
		List2<byte[]> list = new List2<byte[]>();
		int index = 0;
		if (data.length <= index + 4)
			throw new ModuleMapper("Format error");
		int cnt = (int)BitConverter.toUInt32(data, index);
		index += 4;
		if (data.length <= index + 4)
			throw new ModuleMapper("Format error");
		index += 4;
		for (int i = 0; i < cnt; i++)
		{
			if (data.length <= index + 4)
				throw new ModuleMapper("Format error");
			int chunkLen = (int)BitConverter.toUInt32(data, index);
			index += 4;
			// Checks that the last byte of the chunk, at index + chunkLen - 1, lies inside the
			// array.
			if (data.length <= index + chunkLen - 1)
				throw new ModuleMapper("Format error");
			byte[] chunk = new byte[chunkLen];
			list.addItem(chunk);
			BufferCopy.copy(SystemArray.wrap(data), index, SystemArray.wrap(chunk), 0, chunkLen);
			index += chunkLen;
		}
		return (byte[][])list.toArray(new byte[0][0]);
	}

	/**
	 * Splits the data after a 4-byte header into zero-terminated strings. A single zero byte ends
	 * a string, except for effective type 4127, where a zero must be followed by another zero or
	 * by the end of data. For example, 61 62 00 63 00 after the header gives "ab" and "c".
	 * Consecutive terminators yield empty strings, and a final piece with no terminator is still
	 * added.
	 */
	public final String[] getStrings()
	{
		ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
		List2<String> list = new List2<String>();
		Encoding enc = getDescriptor().getEffectiveTypeCode() == 4127 ? Encoding.getUnicode() : defaultEncoding;
		int index = 0;
		if (data.length <= index + 4)
			throw new ModuleMapper("Format error");
		// The count is read but not used; the loop runs until the end of data instead.
		int count = (int)BitConverter.toUInt32(data, index);
		index += 4;
		while (index < data.length)
		{
			while (index < data.length)
			{
				byte res = data[index];
				if ((res & 255) != 0)
					memoryStream.write(res);

				else
				{
					// Each zero byte triggers this check, and the descriptor is created lazily on
					// the first call.
					if (getDescriptor().getEffectiveTypeCode() != 4127)
					{
						index += 1;
						break;
					}
					// Unicode strings end with two zero bytes
					if (index + 1 >= data.length || (data[index + 1] & 255) == 0)
					{
						index += 2;
						break;
					}
					// A lone zero byte inside a Unicode string is part of a character, so it is
					// kept.
					memoryStream.write(res);
				}
				index += 1;
			}
			list.addItem(enc.getString(memoryStream.toByteArray()));
			// The buffer is cleared so that each string starts empty.
			memoryStream.reset();
		}
		return (String[])list.toArray(new String[0]);
	}

	/**
	 * Trailing bytes that do not fill a whole element are ignored, so 10 bytes give 2 floats; the
	 * other fixed-width array getters below follow the same rule.
	 */
	public final float[] getFloats()
	{
		int cnt = data.length / 4;
		float[] results = new float[cnt];
		for (int i = 0; i < cnt; i++)
		{
			results[i] = BitConverter.toSingle(data, i * 4);
		}
		return results;
	}

	public final double[] getDoubles()
	{
		int cnt = data.length / 8;
		double[] results = new double[cnt];
		for (int i = 0; i < cnt; i++)
		{
			results[i] = BitConverter.toDouble(data, i * 8);
		}
		return results;
	}

	public final short[] getShorts()
	{
		int cnt = data.length / 2;
		short[] results = new short[cnt];
		for (int i = 0; i < cnt; i++)
		{
			// The unsigned 16-bit read is narrowed back to short, so FF FF gives -1.
			results[i] = (short) BitConverter.toUInt16(data, i * 2);
		}
		return results;
	}

	public final int[] getInts()
	{
		int cnt = data.length / 4;
		int[] results = new int[cnt];
		for (int i = 0; i < cnt; i++)
		{
			results[i] = BitConverter.toInt32(data, i * 4);
		}
		return results;
	}

	public final long[] getLongs()
	{
		int cnt = data.length / 8;
		long[] results = new long[cnt];
		for (int i = 0; i < cnt; i++)
		{
			results[i] = BitConverter.toInt64(data, i * 8);
		}
		return results;
	}

	/**
	 * Each byte becomes one boolean through ValueConverter.
	 */
	public final boolean[] getBooleans()
	{
		int cnt = data.length;
		boolean[] results = new boolean[cnt];
		for (int i = 0; i < cnt; i++)
		{
			results[i] = ValueConverter.toBoolean(Byte.valueOf(data[i]));
		}
		return results;
	}

	/**
	 * Each 8-byte integer is divided by 10000, so a stored 25000 gives 2.5.
	 */
	Decimal[] getRationals()
	{
		int cnt = data.length / 8;
		List2<Decimal> list = new List2<Decimal>();
		for (int i = 0; i < cnt; i++)
		{
			long lValue = BitConverter.toInt64(data, i * 8);
			list.addItem(Decimal.divide(ValueConverter.toDecimal(Long.valueOf(lValue)), NumberUtil.toWrapper(Integer.valueOf(10000), 9)).copy().copy());
		}
		return (Decimal[])list.toArray(new Decimal[0]);
	}

	Guid[] getGuids()
	{
		int cnt = data.length / 16;
		List2<Guid> list = new List2<Guid>();
		for (int i = 0; i < cnt; i++)
		{
			byte[] chunk = new byte[16];
			BufferCopy.copy(SystemArray.wrap(data), i * 16, SystemArray.wrap(chunk), 0, 16);
			list.addItem(new Guid(chunk));
		}
		return (Guid[])list.toArray(new Guid[0]);
	}

	/**
	 * Each 8 bytes are read as a UTC file time; values outside the accepted range become the date
	 * for 0.0 instead of aborting the array.
	 */
	FormatInfo[] getDateTimes()
	{
		int cnt = data.length / 8;
		List2<FormatInfo> list = new List2<FormatInfo>();
		for (int i = 0; i < cnt; i++)
		{
			long lValue = BitConverter.toInt64(data, (i * 8));
			FormatInfo date = new FormatInfo();
			try
			{
				FormatInfo.fromFileTimeUtc(lValue).copyTo(date);
			}
			catch (ArgumentOutOfRangeException argumentOutOfRangeException)
			{
				FormatInfo.fromDouble(0.0).copyTo(date);
			}
			list.addItem(date.copy());
		}
		return (FormatInfo[])list.toArray(new FormatInfo[0]);
	}

	/**
	 * Each 8 bytes are read as a double and converted by DateConverter, which
	 * getDateTimeFromDouble uses as well.
	 */
	FormatInfo[] getDateTimesFromDoubles()
	{
		int cnt = data.length / 8;
		List2<FormatInfo> list = new List2<FormatInfo>();
		for (int i = 0; i < cnt; i++)
		{
			list.addItem(DateConverter.fromDouble(BitConverter.toDouble(data, i * 8)).copy());
		}
		return (FormatInfo[])list.toArray(new FormatInfo[0]);
	}

	/**
	 * Built from this entry on first call and reused afterwards; getStrings depends on it for its
	 * effective type code.
	 */
	public final MapiPropertyEntry getDescriptor()
	{
		if (descriptor == null)
			descriptor = MapiPropertyEntry.fromProperty(this);
		return descriptor;
	}

	/**
	 * Unlisted codes and codes 13, 251, 253 and 254 throw, and code 1 throws
	 * NotSupportedException. Every other listed code returns a boxed scalar or an array from the
	 * matching getter.
	 */
	public final Object getValue()
	{
		int type = getDataType();
		switch (type)
		{
			case 1:
				throw new NotSupportedException();
			case 2:
				return getShort();
			case 3:
			case 10:
				return getInt();
			case 4:
				return getFloat();
			case 5:
				return getDouble();
			case 6:
				return getRational();
			case 7:
				return getDateTimeFromDouble();
			case 11:
				return getBoolean();
			case 13:
			case 251:
			case 253:
			case 254:
				throw new ModuleMapper("Value '{0}' does not supported", type);
			case 20:
				return getLong();
			case 30:
			case 31:
				return getString();
			case 64:
				return getDateTimeFromLong();
			case 72:
				return getGuid();
			case 258:
				return getData();
			case 4098:
				return getShorts();
			case 4099:
				return getInts();
			case 4100:
				return getFloats();
			case 4101:
				return getDoubles();
			case 4102:
				return getRationals();
			case 4103:
				return getDateTimesFromDoubles();
			case 4107:
				return getBooleans();
			case 4116:
				return getLongs();
			case 4126:
			case 4127:
				return getStrings();
			case 4160:
				return getDateTimes();
			case 4168:
				return getGuids();
			case 4354:
				return getByteArrays();
		}
		throw new ModuleMapper("Value '{0}' does not supported", type);
	}

	/**
	 * Same scaling as getRationals, but only for the first 8 bytes; unlike the other scalar
	 * getters, it has no empty-data check.
	 */
	Decimal getRational()
	{
		long lValue = BitConverter.toInt64(data, 0);
		return Decimal.divide(ValueConverter.toDecimal(Long.valueOf(lValue)), NumberUtil.toWrapper(Integer.valueOf(10000), 9)).copy();
	}

	/**
	 * Looks up the code page and, for encodings other than UTF-8, resolves it further. If the
	 * lookup throws, enc stays null; if only the resolve step throws, enc keeps the looked-up
	 * encoding. Null or empty data returns null.
	 */
	public String getStringWithCodePage(int codePage)
	{
		if (getData() != null && getData().length > 0)
		{
			Encoding enc = null;
			try
			{
				enc = Separators.getEncoding(codePage);
				if (enc.equals(Encoding.getUtf8()) == false)
					enc = Separators.resolveEncoding(enc);
			}
			catch (ArgumentException | UnsupportedOperationException e)
			{
				// the code page is not available; the type's default encoding is used
			}
			if (valueList != null && valueList.size() > 0)
				return joinValues();
			String result;
			// The code page applies only to types 30 and 4126, with ASCII as their fallback; types
			// 31 and 0x101F ignore it and choose ASCII or Unicode from the bytes themselves.
			switch ((int)typeAndCount & 65535)
			{
				case 30:
				case 4126:
					result = enc != null ? enc.getString(getData()) : Encoding.getASCII().getString(getData());

					break;
				case 0x0001f:
				case 0x0101f:
					if (UrlChecks.isAsciiText(getData()))
						result = Encoding.getASCII().getString(getData());
					else
						result = Encoding.getUnicode().getString(getData());
					break;
				default:
					result = Encoding.getUnicode().getString(getData());
					break;
			}
			// Trailing zero characters, such as a terminator, are removed.
			result = StringHelper.trimEndChars(result, new char[]{ '\0' });
			return result;
		}

		return null;
	}

	/**
	 * The first 8 bytes are read as a double count of days and converted by DateConverter.
	 */
	FormatInfo getDateTimeFromDouble()
	{
		if (data == null || data.length == 0)
			throw new InvalidOperationException("The binary data should not be null or empty.");
		double days = BitConverter.toDouble(data, 0);
		return DateConverter.fromDouble(days);
	}

	/**
	 * The whole array is passed to Guid, not just the first 16 bytes.
	 */
	Guid getGuid()
	{
		if (data == null || data.length == 0)
			throw new InvalidOperationException("The binary data should not be null or empty.");
		Guid guid = new Guid(data);
		return guid;
	}

	public double getDouble()
	{
		if (data == null || data.length == 0)
			throw new InvalidOperationException("The binary data should not be null or empty.");
		return BitConverter.toDouble(data, 0);
	}

	public float getFloat()
	{
		if (data == null || data.length == 0)
			throw new InvalidOperationException("The binary data should not be null or empty.");
		return BitConverter.toSingle(data, 0);
	}

	/**
	 * Numeric, boolean, string and date types are formatted by their own getters; binary data and
	 * any other type fall back to the concatenated byte text.
	 */
	@Override
	public String toString()
	{
		switch (getDataType())
		{
			case 0x02:
				return ShortParser.format(getShort());
			case 0x03:
				return IntegerText.format(getInt());
			case 0x0b:
				return StringBoolean.format(getBoolean());
			case 0x14:
				return LongFormat.format(getLong());
			case 0x001e:
				return getString();
			case 0x001f:
				return getString();
			case 0x40:
				return getDateTimeFromLong().toString();
			case 0x0102:
				return toRawString();
			default:
				break;
		}
		return toRawString();
	}

	/**
	 * Returns 0 when data is null, a fixed width for types 2, 3, 4, 10 and 11, and otherwise the
	 * data length, with 1 for empty data; for example, type 31 with 10 bytes gives 10.
	 */
	final int getElementSize()
	{
		if (getData() != null)
		{
			int data_type = getDataType();
			switch (data_type)
			{
				case 2:
					return 2;
				case 3:
				case 4:
				case 10:
					return 4;
				case 11:
					return 1;
				default:
					return ((getData().length == 0) ? 1 : getData().length);
			}
		}
		return 0;
	}

	/**
	 * Builds a signed entry with empty name and fills it through setLong, so only the low 32 bits
	 * of the value are kept.
	 */
	public static TagEntry createLong(long type, long value)
	{
		TagEntry entry = new TagEntry(type);
		entry.setLong(value);
		return entry;
	}

	public static TagEntry createLongPair(long type, long value1, long value2)
	{
		TagEntry entry = new TagEntry(type);
		entry.setLongPair(value1, value2);
		return entry;
	}

	/**
	 * The caller's array is stored without copying, so later writes to it change this entry.
	 */
	public static TagEntry createBytes(long type, byte[] value)
	{
		TagEntry entry = new TagEntry(type);
		entry.data = value;
		return entry;
	}

	/**
	 * The string is encoded as given, with no terminator appended.
	 */
	static TagEntry createString(long type, String value, Encoding encoding)
	{
		MessageChecks.checkNotNull(encoding, Strings.decode(new byte[]{}));
		TagEntry entry = new TagEntry(type);
		entry.data = encoding.getBytes(value);
		return entry;
	}

	static TagEntry createDateTime(long type, FormatInfo value)
	{
		TagEntry entry = new TagEntry(type);
		entry.setDateTime(value.copy());
		return entry;
	}

	/**
	 * Copies the array; a null argument leaves the existing data unchanged.
	 */
	final void setBytes(byte[] value)
	{
		if (value != null)
		{
			data = new byte[value.length];
			SystemArray.copy(SystemArray.wrap(value), SystemArray.wrap(data), value.length);
		}
	}

	/**
	 * Writes the low 32 bits little-endian and sets byte 4 to 3, leaving bytes 5 to 7 zero. For
	 * example, 0x12345678 gives 78 56 34 12 03 00 00 00.
	 */
	final void setLong(long lValue)
	{
		data = new byte[8];
		data[0] = (byte)(lValue & 255);
		data[1] = (byte)((lValue & 65280) >> 8);
		data[2] = (byte)((lValue & 16711680) >> 16);
		data[3] = (byte)((lValue & 4278190080L) >> 24);
		data[4] = 3;
	}

	final void setTypeAndCount(long value)
	{
		typeAndCount = value;
	}

	/**
	 * value1 is written little-endian into bytes 0 to 3, and value2 big-endian into bytes 4 to 7;
	 * for example, 1 and 2 give 01 00 00 00 00 00 00 02.
	 */
	final void setLongPair(long value1, long value2)
	{
		data = new byte[8];
		data[0] = (byte)(value1 & 255);
		data[1] = (byte)((value1 & 65280) >> 8);
		data[2] = (byte)((value1 & 16711680) >> 16);
		data[3] = (byte)((value1 & 4278190080L) >> 24);
		data[4] = (byte)((value2 & 4278190080L) >> 24);
		data[5] = (byte)((value2 & 16711680) >> 16);
		data[6] = (byte)((value2 & 65280) >> 8);
		data[7] = (byte)(value2 & 255);
	}

	/**
	 * Converts the value with kind 1 and stores its file time as 8 little-endian bytes.
	 */
	final void setDateTime(FormatInfo value)
	{
		FormatInfo windowsDate = FormatInfo.withKind(value, 1L);
		// values at or before the file time start are stored as zero
		long lValue = windowsDate.getTicks() <= 504911232000000000L ? (long)0 : windowsDate.toFileTime();
		data = new byte[8];
		data[0] = (byte)(lValue & 255);
		data[1] = (byte)((lValue & 65280) >> 8);
		data[2] = (byte)((lValue & 16711680) >> 16);
		data[3] = (byte)((lValue & 4278190080L) >> 24);
		data[4] = (byte)((lValue & 1095216660480L) >> 32);
		data[5] = (byte)((lValue & 280375465082880L) >> 40);
		data[6] = (byte)((lValue & 71776119061217280L) >> 48);
		data[7] = (byte)((lValue & -72057594037927936L) >> 56);
	}

	/**
	 * Stores the reference without copying, unlike setBytes.
	 */
	final void setRawData(byte[] value)
	{
		data = value;
	}

	final void setName(String value)
	{
		name = value;
	}


	/**
	 * Null or empty input is returned as it is.
	 */
	private static String normalizeString(String value)
	{
		if (StringHelper.isNullOrEmpty(value))
			return value;
		String result;
		MutableString outstr = new MutableString(value, value.length());
		outstr.replace("", StringHelper.empty);
		result = outstr.toString();
		return result;
	}

	/**
	 * Formats each value into one buffer and drops the last character of the result; an empty list
	 * gives the empty string.
	 */
	private String joinValues()
	{
		MutableString str = new MutableString();
		for (Object item : getValueList())
		{
			str.appendFormat(Strings.decode(new byte[]{}), new Object[]{ item });
		}
		return (str.getLength() > 0) ? str.substring(0, 0 + (str.getLength() - 1)) : StringHelper.empty;
	}

	/**
	 * Each byte is formatted by ByteParser and appended with no separator; null data gives the
	 * empty string.
	 */
	private String toRawString()
	{
		if (getData() == null)
			return "";
		MutableString value = new MutableString();
		int count = getData().length;
		for (int i = 0; i < count; i++)
		{
			value.append(ByteParser.format(data[i], ""));
		}
		return value.toString();
	}

	/**
	 * Applies isComplexType to the low 16 bits of the raw type.
	 */
	final boolean hasComplexType()
	{
		return isComplexType(getDataType());
	}

	/**
	 * Codes 0, 1, 2, 3, 4, 5, 10, 11, 20, 64, 253 and 254 count as simple; all others, including
	 * strings, binary data, GUIDs and every list code, count as complex.
	 */
	static boolean isComplexType(long type)
	{
		switch ((int)type)
		{
			case 254:
			case 253:
			case 1:
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
			case 11:
			case 20:
			case 64:
				return false;
			default:
				return true;
		}
	}

	/**
	 * The constructor copies the data array, and the value list is copied into a new list whose
	 * items are shared. The descriptor is left to be rebuilt lazily.
	 */
	TagEntry deepCopy()
	{
		TagEntry entry = new TagEntry(getName(), getRawType(), signFlags, getData());
		if (valueList != null)
			entry.valueList = new ObjectArrayList(valueList);
		return entry;
	}

	/**
	 * Uses a throwaway entry of type 0 only to reuse setDateTime's 8-byte encoding.
	 */
	static byte[] dateToBytes(FormatInfo value)
	{
		TagEntry entry = new TagEntry(0L);
		entry.setDateTime(value.copy());
		return entry.getData();
	}

	/**
	 * A null list is ignored; otherwise items are appended to the value list, which is created on
	 * demand, without changing data.
	 */
	final void addValues(IObjectList values)
	{
		if (values == null)
			return;
		for (Object item : values)
		{
			getValueList().addItem(item);
		}
	}

	/**
	 * Same as addValues, for generic lists.
	 */
	final void addGenericValues(IGenericList2<? extends Object> values)
	{
		if (values == null)
			return;
		for (Object item : values)
		{
			getValueList().addItem(item);
		}
	}


}
