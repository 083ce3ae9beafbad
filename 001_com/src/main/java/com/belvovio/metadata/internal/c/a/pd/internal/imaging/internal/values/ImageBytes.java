package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;

/**
 * Holds two leading bytes kept separately from the remaining image data; imageData may be null
 * when nothing follows them.
 */
public class ImageBytes implements DeepCloneable {

	/**
	 * Only imageData access and the hash loop lock on this object; the two byte fields are read
	 * and written without it.
	 */
	private final Object lock = new Object();
	private byte[] imageData;
	private byte secondByte;
	private byte firstByte;
	private static final int MIN_LENGTH = 2;

	/**
	 * Initializes a new instance of the ImageBytes class.
	 */
	public ImageBytes() {
		this.imageData = null;
		this.secondByte = 0;
		this.firstByte = 0;
	}

	/**
	 * Initializes a new instance of the ImageBytes class.
	 * @param imageBytes The image bytes.
	 */
	public ImageBytes(byte[] imageBytes) {
		if (imageBytes == null) {
			throw new ArgumentNullException("imageBytes");
		}

		// At least the two leading bytes must be present; exactly two leaves imageData null
		// instead of an empty array.
		if (imageBytes.length < MIN_LENGTH) {
			throw new ArgumentOutOfRangeException(
				StringHelper.concatAll(new String[] { "imageBytes Length must be >= ",
					IntFormatter.toDecimalString(MIN_LENGTH), "." }));
		}

		this.firstByte = imageBytes[0];
		this.secondByte = imageBytes[1];
		if (imageBytes.length > MIN_LENGTH) {
			// Copies everything after the first two bytes, for example a 5-byte input gives 3
			// bytes of image data.
			this.imageData = ArrayUtils.copyRange(imageBytes, MIN_LENGTH, imageBytes.length - MIN_LENGTH);
		}
	}

	/**
	 * Initializes a new instance of the ImageBytes class.
	 * @param firstByte The first byte.
	 * @param secondByte The second byte.
	 * @param imageData The image data following the two bytes.
	 */
	public ImageBytes(byte firstByte, byte secondByte, byte[] imageData) {

		if (imageData == null) {
			throw new ArgumentNullException("imageBytes");
		}

		this.firstByte = firstByte;
		this.secondByte = secondByte;
		// The array is stored by reference, so later changes by the caller show through this
		// instance.
		this.imageData = imageData;
	}

	/**
	 * Gets the imageData.
	 * @return The imageData.
	 */
	public final byte[] getImageData() {
		synchronized (lock) {
			return this.imageData;
		}
	}

	/**
	 * Sets the imageData.
	 * @param value The imageData.
	 */
	public final void setImageData(byte[] value) {
		synchronized (lock) {
			this.imageData = value;
		}
	}

	/**
	 * Gets the second byte.
	 * @return The second byte.
	 */
	public final byte getSecondByte() {
		return this.secondByte;
	}

	/**
	 * Sets the second byte.
	 * @param value The second byte.
	 */
	public final void setSecondByte(byte value) {
		this.secondByte = value;
	}

	/**
	 * Gets the first byte.
	 * @return The first byte.
	 */
	public final byte getFirstByte() {
		return this.firstByte;
	}

	/**
	 * Sets the first byte.
	 * @param value The first byte.
	 */
	public final void setFirstByte(byte value) {
		this.firstByte = value;
	}

	/**
	 * Checks whether two instances are equal.
	 * @param l The left ImageBytes.
	 * @param r The right ImageBytes.
	 * @return true if both are null or contain the same values.
	 */
	public static boolean areEqual(ImageBytes l, ImageBytes r) {
		if (ObjectUtils.isNull(l, null)) {
			return ObjectUtils.isNull(r, null);
		}

		if (ObjectUtils.isNull(r, null)) {
			return ObjectUtils.isNull(l, null);
		}

		return l.valueEquals(r);
	}

	/**
	 * Checks whether two instances differ.
	 * @param l The left ImageBytes.
	 * @param r The right ImageBytes.
	 * @return true if the instances are not equal.
	 */
	public static boolean notEqual(ImageBytes l, ImageBytes r) {
		return !areEqual(l, r);
	}

	/**
	 * Checks whether the specified object is an ImageBytes and contains the same values as this instance.
	 * @param obj The object.
	 * @return true if the object is equal to this instance.
	 */
	@Override
	public boolean equals(Object obj) {
		return (this == obj) || ((obj instanceof ImageBytes) && valueEquals((ImageBytes) obj));
	}

	/**
	 * Checks whether the specified ImageBytes contains the same values as this instance.
	 * @param other The ImageBytes to compare.
	 * @return true if both bytes and the image data are equal.
	 */
	public final boolean valueEquals(ImageBytes other) {
		boolean valueEquals = (this.firstByte == other.firstByte);
		valueEquals = valueEquals && this.secondByte == other.secondByte;
		// The image data is compared by content; an instance with null data and one with an empty
		// array are compared as ArrayUtils.arrayEquals decides.
		valueEquals = valueEquals && ArrayUtils
			.arrayEquals(this.imageData, other.imageData);
		return valueEquals;
	}

	/**
	 * Returns a hash code for this instance.
	 * @return A hash code for this instance, 
	 * suitable for use in hashing algorithms and data structures like a hash table.
	 */
	@Override
	public int hashCode() {
		int hash = 17;
		hash = (hash * 23) + ByteHash.hashByte(this.firstByte);
		hash = (hash * 23) + ByteHash.hashByte(this.secondByte);
		// Every data byte feeds the hash, so hashing costs time in proportion to the data length.
		synchronized (lock) {
			if (this.imageData != null) {
				for (byte item : this.imageData) {
					hash = (hash * 23) + ByteHash.hashByte(item);
				}
			}
		}

		return hash;
	}

	/**
	 * Creates a copy of the current object with its own copy of the image data.
	 * @return A copy of this object.
	 */
	public final ImageBytes copy() {
		// Image data is written through a new buffer so the copy gets its own array, unlike the
		// three-argument constructor, which keeps the reference.
		return new ImageBytes(
			this.firstByte,
			this.secondByte,
			new BufferWriter()
					.writeObjects(new Object[] { this.imageData })
			.toBytes());
	}
	
	/**
	 * Produces the two leading bytes followed by the data, the same layout the byte array
	 * constructor reads back.
	 */
	public final byte[] toBytes() {
		return new BufferWriter()
							.writeObjects(new Object[] {
								this.firstByte,
								this.secondByte,
								this.imageData })
							.toBytes();
	}

	/**
	 * Creates a deep clone of the current object.
	 * @return A deep clone of this object.
	 */
	@Override
	public Object deepClone() {
		return this.copy();
	}

}
