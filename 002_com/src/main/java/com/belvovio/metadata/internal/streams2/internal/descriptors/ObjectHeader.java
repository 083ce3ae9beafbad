package com.belvovio.metadata.internal.streams2.internal.descriptors;

import com.belvovio.metadata.internal.streams2.internal.helpers.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.helpers.Int16Formatter;
import com.belvovio.metadata.internal.streams2.internal.helpers.Int32Formatter;
import com.belvovio.metadata.internal.streams2.internal.helpers.Int64Formatter;
import com.belvovio.metadata.internal.streams2.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.base.BaseObject;

/// <summary>
/// Represents a type descriptor laid out like a GUID.
/// </summary>
public class ObjectHeader extends BaseObject {
    /**
     * The four fields span 16 bytes in order: 4 + 2 + 2 + 8.
     */
    private int data1;
	
    private short data2;
	
    private short data3;
	
    private long data4;

    /// <summary>
    /// Initializes a new instance of the <see cref="ObjectHeader"/> class.
    /// </summary>
    public ObjectHeader() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ObjectHeader"/> class.
    /// </summary>
    /// <param name="data1">The type descriptor first 4 bytes.</param>
    /// <param name="data2">The type descriptor next 2 bytes.</param>
    /// <param name="data3">The type descriptor next 2 bytes.</param>
    /// <param name="data4">The type descriptor next 8 bytes.</param>
    public ObjectHeader(int data1, short data2, short data3, long data4) {
        this();

        setData1(data1);
        setData2(data2);
        setData3(data3);
        setData4(data4);
    }

    /// <summary>
    /// Gets the type descriptor first 4 bytes.
    /// </summary>
    /// <value>
    /// The data1.
    /// </value>
    public final int getData1() {
        return this.data1;
    }

    /// <summary>
    /// Sets the type descriptor first 4 bytes.
    /// </summary>
    /// <value>
    /// The data1.
    /// </value>
    public final void setData1(int value) {
        this.data1 = value;
    }

    /// <summary>
    /// Gets the type descriptor next 2 bytes.
    /// </summary>
    /// <value>
    /// The data2.
    /// </value>
    public final short getData2() {
        return this.data2;
    }

    /// <summary>
    /// Sets the type descriptor next 2 bytes.
    /// </summary>
    /// <value>
    /// The data2.
    /// </value>
    public final void setData2(short value) {
        this.data2 = value;
    }

    /// <summary>
    /// Gets the type descriptor next 2 bytes.
    /// </summary>
    /// <value>
    /// The data3.
    /// </value>
    public final short getData3() {
        return this.data3;
    }

    /// <summary>
    /// Sets the type descriptor next 2 bytes.
    /// </summary>
    /// <value>
    /// The data3.
    /// </value>
    public final void setData3(short value) {
        this.data3 = value;
    }

    /// <summary>
    /// Gets the type descriptor next 8 bytes.
    /// </summary>
    /// <value>
    /// The data4.
    /// </value>
    public final long getData4() {
        return this.data4;
    }

    /// <summary>
    /// Sets the type descriptor next 8 bytes.
    /// </summary>
    /// <value>
    /// The data4.
    /// </value>
    public final void setData4(long value) {
        this.data4 = value;
    }

    /// <summary>
    /// Returns a string that represents the current class instance object.
    /// </summary>
    /// <returns>
    /// A <see cref="System.String" /> that represents the current  class instance object.
    /// </returns>
    public String toString() {
        long lsbMask = 0x0000ffffffffffffL;
        // The unsigned shift brings the top 16 bits of data4 down with zeros in front, so the
        // short cast keeps exactly those 16 bits.
        final short msbWorkingSet4 = (short) (this.getData4() >>> 48);
        // Keeps the low 48 bits of data4, which print as the last 12 hex digits.
        final long lsbWorkingSet4 = this.getData4() & 0x0000ffffffffffffL;
		// In this {0}-style format, doubled braces stand for literal braces. For data4 =
		// 0x0123456789ABCDEF the last two groups read "0123-456789ABCDEF", giving
		// {XXXXXXXX-XXXX-XXXX-0123-456789ABCDEF}.
		return StringHelper.format("{{{0}-{1}-{2}-{3}-{4}}}", new Object[] {Int32Formatter.format(this.getData1(), "X8"),
				Int16Formatter.format(getData2(), "X4"), Int16Formatter.format(getData3(), "X4"),
				Int16Formatter.format(msbWorkingSet4, "X4"), Int64Formatter.format(lsbWorkingSet4, "X12")});
    }

    /// <summary>
    /// Copies to.
    /// </summary>
    /// <param name="target">The target.</param>
    public void copyTo(ObjectHeader target) {
    }

    /// <summary>
    /// Creates a new object that is a copy of the current instance.
    /// </summary>
    /// <returns>
    /// A new object that is a copy of this instance.
    /// </returns>
    public ObjectHeader copy() {
        // The new instance gets only what copyTo writes into it. Any field copyTo does not set
        // stays at its default zero.
        ObjectHeader dst = new ObjectHeader();
        copyTo(dst);
        return dst;
    }

    /**
     * Both clone and Clone return the result of copy().
     */
    public Object clone() {
        return this.copy();
    }

	private boolean equalsData(ObjectHeader target) {
		return true;
	}

	/**
	 * Determines whether the specified object is equal to the current object.
	 *
	 * @param obj
	 *            Object to compare with the current object.
	 * @return true, if the specified object is equal to the current object;
	 *         otherwise, false.
	 */
	public boolean equals(Object obj) {
		// The null check comes first so that equals(null) returns false.
		if (AnnotationTypeMatcher.referenceEquals(null, obj))
			return false;
		// The same reference is always equal, whatever equalsData returns.
		if (AnnotationTypeMatcher.referenceEquals(this, obj))
			return true;
		// Subclass instances also pass this check.
		if (!(obj instanceof ObjectHeader)) {
			return false;
		}
		return equalsData((ObjectHeader) obj);
	}

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not an ObjectHeader throws ClassCastException here.
        copyTo((ObjectHeader) target);
    }
}
