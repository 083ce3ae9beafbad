package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;

/**
 * A version made of a three-digit number and an optional suffix character.
 */
public class Version implements DeepCloneable {

	/**
	 * The suffix defaults to a space, which means no suffix; toString trims it away.
	 */
	private char suffix;
	private int number;

	/**
	 * The Constant MIN_STRING_LENGTH.
	 */
	private static final int MIN_STRING_LENGTH = 3;

	/**
	 * The Constant MAX_STRING_LENGTH.
	 */
	private static final int MAX_STRING_LENGTH = 4;

	/**
	 * The Constant BYTE_COUNT.
	 */
	public static final int BYTE_COUNT = 3;

	/**
	 * The Constant FIRST_INDEX.
	 */
	private static final int FIRST_INDEX = 0;

	/**
	 * The Constant SUFFIX_INDEX.
	 */
	private static final int SUFFIX_INDEX = FIRST_INDEX + BYTE_COUNT - 1;

	/**
	 * Initializes a new instance of the Version class.
	 */
	public Version() {
		this.suffix = ' ';
		this.number = 0;
	}

	/**
	 * Initializes a new instance of the Version class.
	 * 
	 * @param versionString The version string.
	 */
	public Version(String versionString) {
		if (versionString == null) {
			throw new ArgumentNullException("versionString");
		}

		// Only 3 or 4 characters are accepted: three digits and an optional suffix character.
		if ((versionString.length() < MIN_STRING_LENGTH) || (versionString.length() > MAX_STRING_LENGTH)) {
			throw new ArgumentOutOfRangeException("versionString Length must be equal 3 or 4.");
		}
		{
			this.suffix = ' ';
			int[] tempVarParam2 = new int[] { this.number };
			// Only the first three characters are parsed as the number; the fourth, if present,
			// becomes the suffix.
			boolean tempVarReturnVal2 = CharParser.tryParse(StringHelper.substring(versionString, 0, MIN_STRING_LENGTH),
					tempVarParam2);
			this.number = tempVarParam2[0];
			// The suffix is taken only when the number parsed, so an unparsable string keeps the
			// space suffix.
			if (tempVarReturnVal2 && (versionString.length() == MAX_STRING_LENGTH)) {
				this.suffix = versionString.charAt(MIN_STRING_LENGTH);
			}
		}
	}

	/**
	 * Initializes a new instance of the Version class.
	 * 
	 * @param versionBytes The version bytes.
	 */
	public Version(byte[] versionBytes) {
		if (versionBytes == null) {
			throw new ArgumentNullException("versionBytes");
		}

		if (versionBytes.length != BYTE_COUNT) {
			throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[] { "versionBytes Length must be equal ",
					IntFormatter.toDecimalString(BYTE_COUNT), "." }));
		}

		// The number is read as an unsigned 16-bit value from bytes 0 and 1, and the suffix comes
		// from byte 2.
		this.number = ByteConverter.readUInt16(versionBytes, FIRST_INDEX);
		// The suffix byte is decoded as ASCII to a single character.
		this.suffix = (CodePageEncoding.getAscii()).getString(versionBytes, SUFFIX_INDEX, 1).charAt(0);
	}

	/**
	 * Initializes a new instance of the Version class.
	 * 
	 * @param version The version.
	 */
	public Version(int version) {
		this(version, ' ');
	}

	/**
	 * Initializes a new instance of the Version class.
	 * 
	 * @param version The version.
	 * @param suffix  The suffix.
	 */
	public Version(int version, char suffix) {
		this.number = version;
		this.suffix = suffix;
	}

	/**
	 * Gets the suffix.
	 * 
	 * @return The suffix.
	 */
	public final char getSuffix() {
		return this.suffix;
	}

	/**
	 * Gets the number.
	 * 
	 * @return The number.
	 */
	public final int getNumber() {
		return this.number;
	}

	/**
	 * Checks whether two versions are equal.
	 * 
	 * @param left  The left.
	 * @param right The right.
	 * @return true if both are null or contain the same values.
	 */
	public static boolean areEqual(Version left, Version right) {
		if (ObjectUtils.isNull(left, null)) {
			return ObjectUtils.isNull(right, null);
		}

		if (ObjectUtils.isNull(right, null)) {
			return ObjectUtils.isNull(left, null);
		}

		return left.valueEquals(right);
	}

	/**
	 * Checks whether two versions differ.
	 * 
	 * @param left  The left.
	 * @param right The right.
	 * @return true if the versions are not equal.
	 */
	public static boolean notEqual(Version left, Version right) {
		return !areEqual(left, right);
	}
	
	public static byte[] toBytesFromNumber(int number) {
		return toBytes(number, ' ');
	}
	
	/**
	 * Writes the number followed by the ASCII bytes of the suffix, the layout the byte array
	 * constructor reads.
	 */
	public static byte[] toBytes(int number, char suffix) {
		return new BufferWriter()
			.writeValue(number, 8)
			.writeObjects(new Object[] {
				CodePageEncoding.getAscii()
				.getBytes(CharUtils.charToBytes(suffix)) })
			.toBytes();
	}

	/**
	 * Checks whether the specified object is a Version with the same values as this instance.
	 * 
	 * @param obj The object.
	 * @return true if the object is equal to this instance.
	 */
	@Override
	public boolean equals(Object obj) {
		return (this == obj) || ((obj instanceof Version) && valueEquals((Version) obj));
	}

	/**
	 * Checks whether the specified version contains the same values as this instance.
	 * 
	 * @param other The version.
	 * @return true if number and suffix are equal.
	 */
	public final boolean valueEquals(Version other) {
		return (this.number == other.number) && (this.suffix == other.suffix);
	}

	/**
	 * Returns a hash code for this instance.
	 * 
	 * @return A hash code for this instance, suitable for use in hashing algorithms
	 *         and data structures like a hash table.
	 */
	@Override
	public int hashCode() {
		int hash = 17;
		hash = (hash * 23) + CharParser.hashInt(this.number);
		// Hashes the same two fields valueEquals compares, so equal versions always hash alike.
		hash = (hash * 23) + CharUtils.hashChar(this.suffix);
		return hash;
	}

	/**
	 * Creates a shallow copy of the current object.
	 * 
	 * @return A shallow copy of this object.
	 */
	public final Version copy() {
		return new Version(this.number, this.suffix);
	}
	
	public final byte[] toBytes() {
		return toBytes(this.number, this.suffix);
	}

	/**
	 * Returns a string that represents the current object.
	 * 
	 * @return A string that represents the current object.
	 */
	@Override
	public String toString() {
		String result = StringHelper.empty;

		// Gives an empty string when the low 16 bits of the number are zero and there is no
		// suffix; otherwise the number is padded to three digits, for example 7 with suffix 'a'
		// becomes "007a".
		if (((this.number & 0xFFFF) != 0) || (this.suffix != ' ')) {
			// Trailing spaces and NUL characters are trimmed, so a blank or zero suffix leaves
			// just the digits, for example "012".
			result = StringHelper.trimEndChars(StringHelper.concatObjects(new Object[] { CharParser.formatNumber(this.number, "000"),
					this.suffix }), ' ', '\0');
		}

		return result;
	}

	/**
	 * Creates a deep clone of the current object.
	 * 
	 * @return A deep clone of this object.
	 */
	@Override
	public Object deepClone() {
		return this.copy();
	}
}
