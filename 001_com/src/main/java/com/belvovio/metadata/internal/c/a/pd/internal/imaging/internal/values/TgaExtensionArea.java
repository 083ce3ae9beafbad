package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.FixedLengthString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.PropertyCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumHelper;

/// <summary>
/// TGA file extension area structure.
/// </summary>
public class TgaExtensionArea implements DeepCloneable
{
	/// <summary>
	/// Buffer size.
	/// </summary>
	public static final int BufferSize = 1024;

	/// <summary>
	/// TGA extension area min length.
	/// </summary>
	public static final int MinLength = 495;

	/**
	 * Field offsets in the extension area. Each one is the previous offset plus the previous
	 * field's length. For example, the title starts at 2 and is 41 bytes, so the author starts at
	 * 43; the author is 324 bytes, so the profile starts at 367. Changing one length moves every
	 * later offset, and toBytes must still write the fields in this order.
	 */
	private static final int ZeroOffset = 0;
	private static final int ShortOffset = 2;
	private static final int FieldLength = 41;
	private static final int TextOffset = 43;
	private static final int ProfileOffset = 367;
	private static final int SubjectOffset = 379;
	private static final int SubjectLength = 41;
	private static final int ThumbnailOffset = 420;
	private static final int KeywordsOffset = 426;
	private static final int KeywordsLength = 41;
	private static final int FlagOffset = 467;
	private static final int ColorOffset = 470;
	private static final int FractionOffset = 474;
	private static final int RatioOffset = 478;
	private static final int TimestampOffset = 482;
	private static final int LastModifiedOffset = 486;
	private static final int LastAccessedOffset = 490;
	private static final int TagOffset = 494;
	/**
	 * Equals MinLength: the fixed part ends after the single flag byte at offset 494.
	 */
	private static final int HeaderLength = 495;

	/**
	 * Each lock guards only the field it is named after, except that keywords share labelLock with
	 * label. Version, flags and the three time values are read and written without any lock.
	 */
	private final Object titleLock = new Object();
	private final Object authorLock = new Object();
	private final Object indexLock = new Object();
	private final Object ratioLock = new Object();
	private final Object subjectLock = new Object();
	private final Object thumbnailLock = new Object();
	private final Object profileLock = new Object();
	private final Object timestampsLock = new Object();
	private final Object labelLock = new Object();
	private final Object categoryLock = new Object();
	private final Object dataLock = new Object();
	private final Object fractionLock = new Object();
	private final Object tableLock = new Object();

	private byte flags = 0;
	private Comment2 author = new Comment2();
	private FixedLengthString title = new FixedLengthString(FieldLength, true);
	private long createdTime = 0;
	private int[] index = null;
	private DosDateTime profile = new DosDateTime();
	/**
	 * Defaults to 495, the fixed-part length. The byte constructor keeps trailing data only when
	 * the version read is above this value.
	 */
	private int version = 495;
	// Own instance, since the setters modify the fraction in place
	private Fraction ratio = new Fraction();
	private FixedLengthString subject = new FixedLengthString(FieldLength, true);
	private UShortTriple thumbnail = new UShortTriple();
	private ArgbColor category = new ArgbColor();
	private byte[] data = null;
	private Fraction fraction = new Fraction();
	private ImageBytes table = null;
	private long lastModified = 0;
	private long lastAccessed = 0;
	private long[] timestamps = null;
	private XfTriggerFunction label = new XfTriggerFunction();
	private FixedLengthString keywords = new FixedLengthString(FieldLength, true);

	/// <summary>
	/// Creates an empty instance of the TgaExtensionArea class.
	/// </summary>
	public TgaExtensionArea()
	{
	}

	/// <summary>
	/// Creates an instance of the TgaExtensionArea class with the specified parameters.
	/// </summary>
	/// <param name="bytes">Data bytes.</param>
	public TgaExtensionArea(final byte[] bytes)
	{
		this(bytes, null, null, null);
	}

	/// <summary>
	/// Creates an instance of the TgaExtensionArea class with the specified parameters.
	/// </summary>
	/// <param name="bytes">Data bytes.</param>
	/// <param name="timestamps">Timestamps.</param>
	public TgaExtensionArea(final byte[] bytes, final long[] timestamps)
	{
		this(bytes, timestamps, null, null);
	}

	/// <summary>
	/// Creates an instance of the TgaExtensionArea class with the specified parameters.
	/// </summary>
	/// <param name="bytes">Data bytes.</param>
	/// <param name="timestamps">Timestamps.</param>
	/// <param name="table">Table bytes.</param>
	public TgaExtensionArea(final byte[] bytes, final long[] timestamps, final ImageBytes table)
	{
		this(bytes, timestamps, table, null);
	}

	/// <summary>
	/// Creates an instance of the TgaExtensionArea class with the specified parameters.
	/// </summary>
	/// <param name="bytes">Data bytes.</param>
	/// <param name="timestamps">Timestamps.</param>
	/// <param name="table">Table bytes.</param>
	/// <param name="index">Index values.</param>
	public TgaExtensionArea(final byte[] bytes, final long[] timestamps, final ImageBytes table, final int[] index)
	{
		{
			// The array must be non-null and hold at least the 495-byte fixed part. A shorter
			// array is rejected before any field is read.
			if (bytes == null)
			{
				throw new ArgumentNullException("bytes");
			}

			if (bytes.length < TgaExtensionArea.MinLength)
			{
				throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{"bytes Length must be >= ", IntFormatter.format(TgaExtensionArea.MinLength), "!"}));
			}

			// Read as an unsigned 16-bit value at offset 0, so it lies between 0 and 65535.
			this.version = ByteConverter.readUInt16(bytes, TgaExtensionArea.ZeroOffset);
			this.title = new FixedLengthString(ArrayUtils.copyRange(bytes, TgaExtensionArea.ShortOffset, TgaExtensionArea.FieldLength), true);
			// The author occupies 324 bytes, from 43 up to 367.
			this.author = new Comment2(ArrayUtils.copyRange(bytes, TgaExtensionArea.TextOffset, 324));
			this.profile = new DosDateTime(ArrayUtils.copyRange(bytes, TgaExtensionArea.ProfileOffset, 12));
			this.subject = new FixedLengthString(ArrayUtils.copyRange(bytes, TgaExtensionArea.SubjectOffset, TgaExtensionArea.SubjectLength), true);
			this.thumbnail = new UShortTriple(ArrayUtils.copyRange(bytes, TgaExtensionArea.ThumbnailOffset, 6));
			this.keywords = new FixedLengthString(ArrayUtils.copyRange(bytes, TgaExtensionArea.KeywordsOffset, TgaExtensionArea.KeywordsLength), true);
			// These three label bytes sit at 467 to 469. FlagOffset names this position, not the
			// flag byte at 494.
			this.label = new XfTriggerFunction(ArrayUtils.copyRange(bytes, TgaExtensionArea.FlagOffset, 3));
			this.category = new ArgbColor(ArrayUtils.copyRange(bytes, TgaExtensionArea.ColorOffset, 4));
			this.fraction = new Fraction(ArrayUtils.copyRange(bytes, TgaExtensionArea.FractionOffset, Fraction.ByteLength));
			this.ratio = new Fraction(ArrayUtils.copyRange(bytes, TgaExtensionArea.RatioOffset, Fraction.ByteLength));
			// The three times are unsigned 32-bit values kept in longs, read at 482, 486 and 490.
			this.createdTime = ByteConverter.readUInt32(bytes, TgaExtensionArea.TimestampOffset);
			this.lastModified = ByteConverter.readUInt32(bytes, TgaExtensionArea.LastModifiedOffset);
			this.lastAccessed = ByteConverter.readUInt32(bytes, TgaExtensionArea.LastAccessedOffset);
			this.flags = (byte)bytes[TgaExtensionArea.TagOffset];
			// Trailing data is kept only when the version exceeds 495. It then takes everything
			// from 495 to the end of the array, whatever its length; a 505-byte array gives 10
			// bytes of data. With a version of 495 or less, any extra bytes are dropped and data
			// stays null.
			if ((this.version & 0xffff) > TgaExtensionArea.MinLength)
			{
				this.data = ArrayUtils.copyRange(bytes, TgaExtensionArea.MinLength, bytes.length - TgaExtensionArea.MinLength);
			}

			// These three are stored as given, not copied, so later changes the caller makes to
			// them show through this instance.
			this.timestamps = timestamps;
			this.table = table;
			this.index = index;
		}
	}

	/// <summary>
	/// Gets or sets the flags.
	/// </summary>
	public final byte getFlags()
	{
		return flags;
	}

	public final void setFlags(byte value)
	{
		flags = value;
	}

	/// <summary>
	/// Gets or sets the author.
	/// </summary>
	public final String getAuthor()
	{
		synchronized (authorLock)
		{
			if (author == null)
			{
				return null;
			}
			else
			{
				return author.toString();
			}
		}
	}

	/**
	 * Always builds a Comment2, even for a null value. Title, subject, keywords and label instead
	 * become null.
	 */
	public final void setAuthor(String value)
	{
		synchronized (authorLock)
		{
			author = new Comment2(value);
		}
	}

	/// <summary>
	/// Gets or sets the title.
	/// </summary>
	final public String getTitle()
	{
		synchronized (titleLock)
		{
			if (title == null)
			{
				return null;
			}
			else
			{
				return title.toString();
			}
		}
	}

	/**
	 * Null clears the title, and getTitle then returns null. toBytes later puts an empty 41-byte
	 * field in its place.
	 */
	final public void setTitle(String value)
	{
		synchronized (titleLock)
		{
			if (value == null)
			{
				title = null;
			}
			else
			{
				title = new FixedLengthString(value, TgaExtensionArea.FieldLength, true);
			}
		}
	}

	/// <summary>
	/// Gets or sets the index values.
	/// </summary>
	final public int[] getIndex()
	{
		synchronized (indexLock)
		{
			return index;
		}
	}

	/**
	 * This array, like data, timestamps and table, is stored and returned by reference, so caller
	 * and instance share it.
	 */
	final public void setIndex(int[] value)
	{
		synchronized (indexLock)
		{
			index = value;
		}
	}

	/// <summary>
	/// Gets or sets the created time.
	/// </summary>
	final public long getCreatedTime()
	{
		return this.createdTime;
	}

	final public void setCreatedTime(long value)
	{
		this.createdTime = value;
	}

	/// <summary>
	/// Gets or sets the profile date/time.
	/// </summary>
	final public NullableValue<DateTimeValue> getProfile()
	{
		synchronized (profileLock)
		{
			return profile != null ? profile.toNullableDateTime() : new NullableValue<DateTimeValue>();
		}
	}

	/**
	 * The value must not be null. An empty value clears the profile; getProfile then returns an
	 * empty value, and toBytes fills in the current time.
	 */
	final public void setProfile(final NullableValue<DateTimeValue> value)
	{
		synchronized (profileLock)
		{
			profile = value.hasValue() ? new DosDateTime(value.getValue().getTicks()) : null;
		}
	}

	/// <summary>
	/// Gets or sets the version number.
	/// </summary>
	final public int getVersion()
	{
		return version;
	}

	final public void setVersion(int value)
	{
		this.version = value;
	}

	/// <summary>
	/// Gets or sets the ratio numerator.
	/// </summary>
	final public int getRatioNumerator()
	{
		synchronized (ratioLock)
		{
			return ratio != null ? ratio.getNumerator() : 0;
		}
	}

	/**
	 * A null ratio is first replaced by 0/0, so setting only the numerator leaves the denominator
	 * at 0. The getters report 0 while the ratio is null. The fraction setters follow the same
	 * rule.
	 */
	final public void setRatioNumerator(int value)
	{
		synchronized (ratioLock)
		{
			if (ratio == null)
			{
				ratio = new Fraction();
			}

			ratio.setNumerator(value);
		}
	}

	/// <summary>
	/// Gets or sets the ratio denominator.
	/// </summary>
	final public int getRatioDenominator()
	{
		synchronized (ratioLock)
		{
			return ratio != null ? ratio.getDenominator() : 0;
		}
	}

	final public void setRatioDenominator(int value)
	{
		synchronized (ratioLock)
		{
			if (ratio == null)
			{
				ratio = new Fraction();
			}

			ratio.setDenominator(value);
		}
	}

	/// <summary>
	/// Gets or sets the subject.
	/// </summary>
	final public String getSubject()
	{
		synchronized (subjectLock)
		{
			if (subject == null)
			{
				return null;
			}
			else
			{
				return subject.toString();
			}
		}
	}

	final public void setSubject(String value)
	{
		synchronized (subjectLock)
		{
			if (value == null)
			{
				subject = null;
			}
			else
			{
				subject = new FixedLengthString(value, TgaExtensionArea.SubjectLength, true);
			}
		}
	}

	/// <summary>
	/// Gets or sets the thumbnail.
	/// </summary>
	final public NullableValue<PropertyCollection> getThumbnail()
	{
		synchronized (thumbnailLock)
		{
			return thumbnail == null ? new NullableValue<PropertyCollection>() : new NullableValue<PropertyCollection>(thumbnail.toShortTriple().getItems());
		}
	}

	/**
	 * The value must not be null. An empty value clears the thumbnail, and toBytes later writes a
	 * default UShortTriple in its place.
	 */
	final public void setThumbnail(final NullableValue<PropertyCollection> value)
	{
		synchronized (thumbnailLock)
		{
			thumbnail = !value.hasValue() ? null : new UShortTriple(value.getValue().getItems());
		}
	}

	/// <summary>
	/// Gets or sets the category color.
	/// </summary>
	final public NullableValue<Color2> getCategory()
	{
		synchronized (categoryLock)
		{
			return category == null ? new NullableValue<Color2>() : new NullableValue<Color2>(category.toColor());
		}
	}

	final public void setCategory(NullableValue<Color2> value)
	{
		synchronized (categoryLock)
		{
			// The value must not be null. An empty value clears the category until toBytes writes
			// a default ArgbColor.
			category = !value.hasValue() ? null : new ArgbColor(value.getValue());
		}
	}

	/// <summary>
	/// Gets or sets the data that follows the fixed-length part.
	/// </summary>
	final public byte[] getData()
	{
		synchronized (dataLock)
		{
			return data;
		}
	}

	final public void setData(byte[] value)
	{
		synchronized (dataLock)
		{
			data = value;
		}
	}

	/// <summary>
	/// Gets or sets the fraction numerator.
	/// </summary>
	final public int getFractionNumerator()
	{
		synchronized (fractionLock)
		{
			return fraction != null ? fraction.getNumerator() : 0;
		}
	}

	final public void setFractionNumerator(int value)
	{
		synchronized (fractionLock)
		{
			if (fraction == null)
			{
				fraction = new Fraction();
			}

			fraction.setNumerator(value);
		}
	}

	/// <summary>
	/// Gets or sets the fraction denominator.
	/// </summary>
	final public int getFractionDenominator()
	{
		synchronized (fractionLock)
		{
			return fraction != null ? fraction.getDenominator() : 0;
		}
	}

	final public void setFractionDenominator(int value)
	{
		synchronized (fractionLock)
		{
			if (fraction == null)
			{
				fraction = new Fraction();
			}

			fraction.setDenominator(value);
		}
	}

	final public ImageBytes getTable()
	{
		synchronized (tableLock)
		{
			return table;
		}
	}

	final public void setTable(ImageBytes value)
	{
		synchronized (tableLock)
		{
			table = value;
		}
	}

	/// <summary>
	/// Gets or sets the last modified time.
	/// </summary>
	final public long getLastModified()
	{
		return this.lastModified;
	}

	final public void setLastModified(long value)
	{
		this.lastModified = value;
	}

	/// <summary>
	/// Gets or sets the last accessed time.
	/// </summary>
	final public long getLastAccessed()
	{
		return this.lastAccessed;
	}

	final public void setLastAccessed(long value)
	{
		this.lastAccessed = value;
	}

	/// <summary>
	/// Gets or sets the timestamps.
	/// </summary>
	final public long[] getTimestamps()
	{
		synchronized (timestampsLock)
		{
			return timestamps;
		}
	}

	final public void setTimestamps(long[] value)
	{
		synchronized (timestampsLock)
		{
			timestamps = value;
		}
	}

	/// <summary>
	/// Gets or sets the label.
	/// </summary>
	final public String getLabel()
	{
		synchronized (labelLock)
		{
			if (label != null)
			{
				return label.toString();
			}
			else
			{
				return null;
			}
		}
	}

	final public void setLabel(String value)
	{
		synchronized (labelLock)
		{
			if (value == null)
			{
				label = null;
			}
			else
			{
				label = new XfTriggerFunction(value);
			}
		}
	}

	/// <summary>
	/// Gets or sets the label character.
	/// </summary>
	final public char getLabelCharacter()
	{
		synchronized (labelLock)
		{
			if (label == null)
			{
				return ' ';
			}
			else
			{
				return label.getSuffix();
			}
		}
	}

	/**
	 * Keeps the current number, or 0 when there is no label. setLabelNumber likewise keeps the
	 * current character, or a space.
	 */
	final public void setLabelCharacter(char value)
	{
		synchronized (labelLock)
		{
			final int number = label != null ? label.getNumber() : 0;
			label = new XfTriggerFunction(number, value);
		}
	}

	/// <summary>
	/// Gets or sets the label number.
	/// </summary>
	final public int getLabelNumber()
	{
		synchronized (labelLock)
		{
			if (label == null)
			{
				return 0;
			}
			else
			{
				return label.getNumber();
			}
		}
	}

	final public void setLabelNumber(int value)
	{
		synchronized (labelLock)
		{
			final char character = label != null ? label.getSuffix() : ' ';
			label = new XfTriggerFunction(value, character);
		}
	}

	/// <summary>
	/// Gets or sets the keywords.
	/// </summary>
	final public String getKeywords()
	{
		// Keywords are guarded by labelLock, not by a lock of their own.
		synchronized (labelLock)
		{
			if (keywords == null)
			{
				return null;
			}
			else
			{
				return keywords.toString();
			}
		}
	}

	final public void setKeywords(final String value)
	{
		synchronized (labelLock)
		{
			if (value == null)
			{
				keywords = null;
			}
			else
			{
				keywords = new FixedLengthString(value, TgaExtensionArea.KeywordsLength, true);
			}
		}
	}

	/// <summary>
	/// Indicates whether two TGA extension area structures are equivalent.
	/// </summary>
	/// <param name="first">The first tga extension area structure to compare.</param>
	/// <param name="second">The second tga extension area structure to compare.</param>
	/// <returns>True if two tga extension area structure are equivalent; otherwise false.</returns>
	public static boolean areEqual(final TgaExtensionArea first, final TgaExtensionArea second)
	{
		// Two nulls are equal; a null and a non-null are not.
		if (ObjectUtils.referenceEquals(first, null))
		{
			return ObjectUtils.referenceEquals(second, null);
		}
		else
		{
			if (ObjectUtils.referenceEquals(second, null))
			{
				return ObjectUtils.referenceEquals(first, null);
			}
			else
			{
				return first.isEqualTo(second);
			}
		}
	}

	/// <summary>
	/// Indicates whether two TGA extension area structures are different.
	/// </summary>
	/// <param name="first">The first tga extension area structure to compare.</param>
	/// <param name="second">The second tga extension area structure to compare.</param>
	/// <returns>True if two tga extension area structure are different; otherwise false.</returns>
	public static boolean notEqual(final TgaExtensionArea first, final TgaExtensionArea second)
	{
		return !TgaExtensionArea.areEqual(first, second);
	}

	/// <summary>
	/// Determines whether the specified tga extension area structure instances are considered equal.
	/// </summary>
	/// <param name="obj">An object to compare with this object.</param>
	/// <returns>True if the specified object is equal to this instance; otherwise false.</returns>
	@Override
	public boolean equals(Object obj)
	{
		return this == obj || obj instanceof TgaExtensionArea && isEqualTo((TgaExtensionArea)obj);
	}

	/**
	 * Other must not be null. The text fields are compared by their string form, not by their
	 * stored objects.
	 */
	public final boolean isEqualTo(final TgaExtensionArea other)
	{
		return this.version == other.version && StringHelper.equalsNullSafe(this.getTitle(), other.getTitle()) && StringHelper.equalsNullSafe(this.getAuthor(), other.getAuthor()) && DosDateTime.areEqual(this.profile, other.profile) && StringHelper.equalsNullSafe(this.getSubject(), other.getSubject()) && UShortTriple.areEqual(this.thumbnail, other.thumbnail) && StringHelper.equalsNullSafe(this.getKeywords(), other.getKeywords()) && XfTriggerFunction.areEqual(this.label, other.label) && ArgbColor.areEqual(this.category, other.category) && Fraction.areEqual(this.fraction, other.fraction) && Fraction.areEqual(this.ratio, other.ratio) && this.createdTime == other.createdTime && this.lastModified == other.lastModified && this.lastAccessed == other.lastAccessed && this.flags == other.flags && ArrayUtils.arrayEquals(this.timestamps, other.timestamps) && ImageBytes.areEqual(this.table, other.table) && ArrayUtils.arrayEquals(this.index, other.index) && ArrayUtils.arrayEquals(this.data, other.data);
	}

	/// <summary>
	/// Returns the hash code for this instance.
	/// </summary>
	/// <returns>A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table. </returns>
	@Override
	public int hashCode()
	{
		// Each non-null part is folded in as 23 * hash + part, in a fixed order. Null parts add
		// nothing, and reordering the steps changes every hash.
		int hash = 23 * 17 + CharParser.hash(this.version);
		synchronized (this.titleLock)
		{
			if (this.title != null)
			{
				hash = 23 * hash + this.title.hashCode();
			}
		}

		synchronized (this.authorLock)
		{
			if (this.author != null)
			{
				hash = 23 * hash + this.author.hashCode();
			}
		}

		synchronized (this.profileLock)
		{
			if (this.profile != null)
			{
				hash = 23 * hash + this.profile.hashCode();
			}
		}

		synchronized (this.subjectLock)
		{
			if (this.subject != null)
			{
				hash = 23 * hash + this.subject.hashCode();
			}
		}

		synchronized (this.thumbnailLock)
		{
			if (this.thumbnail != null)
			{
				hash = 23 * hash + this.thumbnail.hashCode();
			}
		}

		// Keywords and label share one lock, so both are read in the same block.
		synchronized (this.labelLock)
		{
			if (this.keywords != null)
			{
				hash = 23 * hash + this.keywords.hashCode();
			}

			if (this.label != null)
			{
				hash = 23 * hash + this.label.hashCode();
			}
		}

		synchronized (this.categoryLock)
		{
			if (this.category != null)
			{
				hash = 23 * hash + this.category.hashCode();
			}
		}

		synchronized (this.fractionLock)
		{
			if (this.fraction != null)
			{
				hash = 23 * hash + this.fraction.hashCode();
			}
		}

		synchronized (this.ratioLock)
		{
			if (this.ratio != null)
			{
				hash = 23 * hash + this.ratio.hashCode();
			}
		}

		hash = 23 * hash + LongFormatter.hash(this.createdTime);
		hash = 23 * hash + LongFormatter.hash(this.lastModified);
		hash = 23 * hash + LongFormatter.hash(this.lastAccessed);
		hash = 23 * hash + EnumHelper.tileWidth(this.flags);
		synchronized (this.timestampsLock)
		{
			if (this.timestamps != null)
			{
				long[] values = this.timestamps;
				int count = values.length;

				for (int i = 0; i < count; ++i)
				{
					long value = values[i];
					hash = 23 * hash + LongFormatter.hash(value);
				}
			}
		}

		synchronized (this.tableLock)
		{
			if (this.table != null)
			{
				hash = 23 * hash + this.table.hashCode();
			}
		}

		synchronized (this.indexLock)
		{
			if (this.index != null)
			{
				int[] values = this.index;
				int count = values.length;

				for (int i = 0; i < count; ++i)
				{
					int value = values[i];
					hash = 23 * hash + CharParser.hash(value);
				}
			}
		}

		synchronized (this.dataLock)
		{
			if (this.data != null)
			{
				byte[] values = this.data;
				int count = values.length;

				for (int i = 0; i < count; ++i)
				{
					byte value = values[i];
					hash = 23 * hash + ByteHash.hash(value);
				}
			}
		}

		return hash;
	}

	/**
	 * Creates a copy of this instance.
	 */
	public final TgaExtensionArea copy()
	{
		// The result starts with the constructor defaults, and the object fields are then cleared,
		// so a null title, author, profile, subject, thumbnail, keywords, label, category, fraction
		// or ratio in the source stays null in the copy. The arrays and table default to null and
		// stay null.
		TgaExtensionArea result = new TgaExtensionArea();
		result.title = null;
		result.author = null;
		result.profile = null;
		result.subject = null;
		result.thumbnail = null;
		result.keywords = null;
		result.label = null;
		result.category = null;
		result.fraction = null;
		result.ratio = null;
		result.version = this.version;
		// Each field is copied under its own lock in turn. If another thread writes meanwhile, the
		// copy is not a single snapshot.
		synchronized (this.titleLock)
		{
			if (this.title != null)
			{
				result.title = this.title.copy();
			}
		}

		synchronized (this.authorLock)
		{
			if (this.author != null)
			{
				result.author = this.author.copy();
			}
		}

		synchronized (this.profileLock)
		{
			if (this.profile != null)
			{
				result.profile = this.profile.copy();
			}
		}

		synchronized (this.subjectLock)
		{
			if (this.subject != null)
			{
				result.subject = this.subject.copy();
			}
		}

		synchronized (this.thumbnailLock)
		{
			if (this.thumbnail != null)
			{
				result.thumbnail = this.thumbnail.copy();
			}
		}

		synchronized (this.labelLock)
		{
			if (this.keywords != null)
			{
				result.keywords = this.keywords.copy();
			}

			if (this.label != null)
			{
				result.label = this.label.copy();
			}
		}

		synchronized (this.categoryLock)
		{
			if (this.category != null)
			{
				result.category = this.category.copy();
			}
		}

		synchronized (this.fractionLock)
		{
			if (this.fraction != null)
			{
				result.fraction = this.fraction.copy();
			}
		}

		synchronized (this.ratioLock)
		{
			if (this.ratio != null)
			{
				result.ratio = this.ratio.copy();
			}
		}

		result.createdTime = this.createdTime;
		result.lastModified = this.lastModified;
		result.lastAccessed = this.lastAccessed;
		result.flags = this.flags;
		synchronized (this.timestampsLock)
		{
			if (this.timestamps != null)
			{
				result.timestamps = (long[])((long[])this.timestamps.clone());
			}
		}

		synchronized (this.tableLock)
		{
			if (this.table != null)
			{
				// The table is rebuilt from its bytes, so the copy shares no ImageBytes instance
				// with the source.
				result.table = new ImageBytes(this.table.toBytes());
			}
		}

		synchronized (this.indexLock)
		{
			if (this.index != null)
			{
				result.index = (int[])((int[])this.index.clone());
			}
		}

		synchronized (this.dataLock)
		{
			if (this.data != null)
			{
				result.data = (byte[])((byte[])this.data.clone());
			}
		}

		return result;
	}

	/// <summary>
	/// Returns bytes array representing TGA extension area.
	/// </summary>
	/// <returns>Bytes array representing TGA extension area.</returns>
	public final byte[] toBytes()
	{
		// Each null part is replaced by a default that is kept, so this call changes the instance.
		// Afterwards getTitle and the other getters no longer return null, and equals and hashCode
		// may give different results.
		byte[] titleBytes;
		synchronized (this.titleLock)
		{
			if (this.title == null)
			{
				this.title = new FixedLengthString(TgaExtensionArea.FieldLength, true);
			}

			titleBytes = this.title.toBytes();
		}

		byte[] byteCollection2;
		synchronized (this.authorLock)
		{
			if (this.author == null)
			{
				this.author = new Comment2();
			}

			byteCollection2 = this.author.toBytes();
		}

		byte[] byteCollection3;
		synchronized (this.profileLock)
		{
			if (this.profile == null)
			{
				// A missing profile is filled with the current time. The first call stamps that
				// time, and later calls reuse it.
				this.profile = new DosDateTime(DateTimeValue.now().getTicks());
			}

			byteCollection3 = this.profile.toBytes();
		}

		byte[] byteCollection4;
		synchronized (this.subjectLock)
		{
			if (this.subject == null)
			{
				this.subject = new FixedLengthString(TgaExtensionArea.FieldLength, true);
			}

			byteCollection4 = this.subject.toBytes();
		}

		byte[] byteCollection5;
		synchronized (this.thumbnailLock)
		{
			if (this.thumbnail == null)
			{
				this.thumbnail = new UShortTriple();
			}

			byteCollection5 = this.thumbnail.toBytes();
		}

		byte[] byteCollection6;
		byte[] byteCollection7;
		synchronized (this.labelLock)
		{
			if (this.keywords == null)
			{
				this.keywords = new FixedLengthString(TgaExtensionArea.FieldLength, true);
			}

			if (this.label == null)
			{
				this.label = new XfTriggerFunction();
			}

			byteCollection6 = this.keywords.toBytes();
			byteCollection7 = this.label.toBytes();
		}

		byte[] byteCollection8;
		synchronized (this.categoryLock)
		{
			if (this.category == null)
			{
				this.category = new ArgbColor();
			}

			byteCollection8 = this.category.toBytes();
		}

		byte[] byteCollection9;
		synchronized (this.fractionLock)
		{
			if (this.fraction == null)
			{
				this.fraction = new Fraction();
			}

			byteCollection9 = this.fraction.toBytes();
		}

		byte[] byteCollection10;
		synchronized (this.ratioLock)
		{
			if (this.ratio == null)
			{
				this.ratio = new Fraction();
			}

			byteCollection10 = this.ratio.toBytes();
		}

		// The write order must match the offsets the byte constructor reads: version, title,
		// author, profile, subject, thumbnail, keywords, label, category, fraction, ratio, the
		// three times, flags, then trailing data.
		return (new BufferWriter()).writeValue(Integer.valueOf(this.version), 8).writeObjects(new Object[]{titleBytes}).writeObjects(new Object[]{byteCollection2}).writeObjects(new Object[]{byteCollection3}).writeObjects(new Object[]{byteCollection4}).writeObjects(new Object[]{byteCollection5}).writeObjects(new Object[]{byteCollection6}).writeObjects(new Object[]{byteCollection7}).writeObjects(new Object[]{byteCollection8}).writeObjects(new Object[]{byteCollection9}).writeObjects(new Object[]{byteCollection10}).writeValues(10, new Object[]{this.createdTime, this.lastModified, this.lastAccessed}).writeObjects(new Object[]{this.flags}).writeObjects(new Object[]{this.data}).toBytes();
	}

	@Override
	public Object deepClone()
	{
		return this.copy();
	}
}
