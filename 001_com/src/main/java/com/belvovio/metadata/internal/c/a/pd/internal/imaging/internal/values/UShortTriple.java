package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * A triple of unsigned 16-bit values.
 */
public class UShortTriple implements DeepCloneable {

	/**
	 * Each field holds an unsigned 16-bit value in an int; only the PropertyCollection and byte
	 * constructors limit it to 0..65535, the int constructor and setters store any int unchanged.
	 */
	private int first;
	private int second;
	private int third;

	/**
	 * The Constant BYTE_COUNT.
	 */
	public static final int BYTE_COUNT = 6;

	/**
	 * The Constant FIRST_OFFSET.
	 */
	private static final int FIRST_OFFSET = 0;

	/**
	 * The Constant SECOND_OFFSET.
	 */
	private static final int SECOND_OFFSET = 2;
	
	/**
	 * The Constant THIRD_OFFSET.
	 */
	private static final int THIRD_OFFSET = 4;

	/**
	 * Initializes a new instance of the UShortTriple class.
	 */
	public UShortTriple() {
	}

	/**
	 * Initializes a new instance of the UShortTriple class.
	 * @param triple The triple.
	 */
	public UShortTriple(PropertyCollection triple) {
		this.first = ValueConverter.toInt32(triple.getFirst());
		// Masking with 0xFFFF reads the stored short as unsigned, so a stored -1 becomes 65535
		// rather than staying negative.
		this.second = triple.getSecond() & 0xFFFF;
		this.third = triple.getThird() & 0xFFFF;
	}

	/**
	 * Initializes a new instance of the UShortTriple class.
	 * @param first The first.
	 * @param second The second.
	 * @param third The third value.
	 */
	public UShortTriple(int first, int second, int third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * Initializes a new instance of the UShortTriple class.
	 * 
	 * @param timeBytes The time bytes.
	 */
	public UShortTriple(byte[] timeBytes) {
		if (timeBytes == null) {
			throw new ArgumentNullException("timeBytes");
		}

		// Exactly six bytes are required, two per value at offsets 0, 2 and 4; a shorter or longer
		// array is rejected rather than truncated or padded.
		if (timeBytes.length != BYTE_COUNT) {
			throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[] { "timeBytes must be equal ",
					IntFormatter.toDecimalString(BYTE_COUNT), "." }));
		}

		// Each value is read as an unsigned 16-bit number, so the result is always in the range
		// 0..65535.
		this.first = ByteConverter.readUInt16(timeBytes, FIRST_OFFSET);
		this.second = ByteConverter.readUInt16(timeBytes, SECOND_OFFSET);
		this.third = ByteConverter.readUInt16(timeBytes, THIRD_OFFSET);
	}

	/**
	 * Gets the first.
	 * 
	 * @return The first.
	 */
	public final int getFirst() {
		return this.first;
	}

	/**
	 * Sets the first.
	 * 
	 * @param value The first.
	 */
	public final void setFirst(int value) {
		this.first = value;
	}

	/**
	 * Gets the second.
	 * 
	 * @return The second.
	 */
	public final int getSecond() {
		return this.second;
	}

	/**
	 * Sets the second.
	 * 
	 * @param value The second.
	 */
	public final void setSecond(int value) {
		this.second = value;
	}

	/**
	 * Gets the third.
	 * 
	 * @return The third.
	 */
	public final int getThird() {
		return this.third;
	}

	/**
	 * Sets the third.
	 * 
	 * @param value The value.
	 */
	public final void setThird(int value) {
		this.third = value;
	}	

	/**
	 * Checks whether two triples are equal.
	 * 
	 * @param left The left.
	 * @param right The right.
	 * @return true if both are null or contain the same values.
	 */
	public static boolean areEqual(UShortTriple left, UShortTriple right) {
		// Two null triples count as equal, while a null paired with a non-null triple never does.
		if (ObjectUtils.isNull(left, null)) {
			return ObjectUtils.isNull(right, null);
		}

		if (ObjectUtils.isNull(right, null)) {
			return ObjectUtils.isNull(left, null);
		}

		return left.valueEquals(right);
	}

	/**
	 * Checks whether two triples differ.
	 * 
	 * @param left The left.
	 * @param right The right.
	 * @return true if the triples are not equal.
	 */
	public static boolean notEqual(UShortTriple left, UShortTriple right) {
		return !areEqual(left, right);
	}

	/**
	 * Checks whether the specified object is a UShortTriple and contains the same values as
	 * this instance.
	 * 
	 * @param obj The object.
	 * @return true if the object is equal to this instance.
	 */
	@Override
	public boolean equals(Object obj) {
		// An identical reference short-circuits before the field comparison; any other type or
		// null yields false.
		return (this == obj) || ((obj instanceof UShortTriple) && valueEquals((UShortTriple) obj));
	}

	/**
	 * Checks whether the specified UShortTriple contains the same values as this
	 * instance.
	 * 
	 * @param other The triple.
	 * @return true if all three values are equal.
	 */
	public final boolean valueEquals(UShortTriple other) {
		return (this.first == other.first) && (this.second == other.second) && this.third == other.third;
	}

	/**
	 * Returns a hash code for this instance.
	 * 
	 * @return A hash code for this instance, suitable for use in hashing algorithms
	 *         and data structures like a hash table.
	 */
	@Override
	public int hashCode() {
		// The hash is built from the same three fields valueEquals compares, so equal triples
		// always hash alike.
		int hash = 17;
		hash = (hash * 23) + CharParser.hashInt(this.first);
		hash = (hash * 23) + CharParser.hashInt(this.second);
		hash = (hash * 23) + CharParser.hashInt(this.third);
		return hash;
	}

	/**
	 * Creates a shallow copy of the current object.
	 * 
	 * @return A shallow copy of this object.
	 */
	public final UShortTriple copy() {
		// The fields are plain ints, so this copy shares nothing with the original and also serves
		// as the deep clone.
		return new UShortTriple(this.first, this.second, this.third);
	}
	
	public final byte[] toBytes() {
	    return new BufferWriter()
		.writeValues(
		    8,
		    new Object[] { first, second, third }).toBytes();
	}
	
	/*
	 * Converts the values to the PropertyCollection triple format.
	 */
	public final PropertyCollection toShortTriple() {
	    // Masking keeps only the low 16 bits, so a value set above 65535 through the int
	    // constructor or a setter loses its high bits here; for example 65536 becomes 0.
	    return new PropertyCollection(
			this.first & 0xFFFF,
			this.second & 0xFFFF,
			this.third & 0xFFFF);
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
