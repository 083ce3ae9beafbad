/*
 * Models a data node that joins a property-set declaration with a data size, an Extent reference
 * and a byte array, on top of the DataNode base built from a file data store header. toBytes
 * writes the node header, node reference, property set, data size and data bytes in that order.
 * encodedSize adds the header, node reference and property set sizes and the two class constants,
 * cutting the total to unsigned 32 bits at each step. write streams the reference extent's content
 * to a Writer, bounded by the node reference location's length, and accept passes the node to the
 * visitor.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.core.api.net.internal.numerics.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration2;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.core.api.net.internal.serialization.Writer;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.api.net.system.exceptions.NotImplementedException;

public class ObjectDeclaration2Large extends DataNode<ObjectDeclaration2Large>
{
	/**
	 * Added into encodedSize as a byte-sized term.
	 */
	public static final byte typeTag = (byte)0x04;
	/**
	 * Added into encodedSize as the last term.
	 */
	public static final long HEADER_LENGTH = 16;

	private Extent reference;
	private ObjectDeclaration2 propertySet;
	private long dataSize;
	private byte[] data4;

	public ObjectDeclaration2Large(Context context, FileDataStoreHeader header, ObjectDeclaration2 propertySet, long dataSize, Extent reference, byte[] data)
	{
		super(context, header);
		setPropertySet(propertySet);
		setDataSize(dataSize);
		setReference(reference);
		setData(data);
	}

	public Extent getReference()
	{
		return this.reference;
	}

	/**
	 * Package-private, so code in this package can swap the extent after construction and change
	 * what write emits.
	 */
	void setReference(Extent value)
	{
		this.reference = value;
	}

	public ObjectDeclaration2 getPropertySet()
	{
		return this.propertySet;
	}

	private void setPropertySet(ObjectDeclaration2 value)
	{
		this.propertySet = value;
	}

	public long getDataSize()
	{
		return this.dataSize;
	}

	private void setDataSize(long value)
	{
		this.dataSize = value;
	}

	public byte[] getData() {
		return this.data4;
	}

	private void setData(byte[] value)
	{
		this.data4 = value;
	}

	@Override
	public long encodedSize()
	{
		// every step is truncated to an unsigned 32-bit value (type code 10; 6 is a byte)
		long size = Arithmetic.toUInt32(getNodeHeader().getSize(), 10) + Arithmetic.toUInt32(this.getNodeReference().getSize(), 10);
		// The running total is cut back to 32 bits before each addition, so it wraps at 2^32: a
		// header of 0xFFFFFFF0 plus a reference of 0x20 gives 0x100000010, which becomes 0x10 here
		// before the property set size is added.
		size = Arithmetic.toUInt32(Arithmetic.toUInt32(size, 10), 10) + Arithmetic.toUInt32(this.getPropertySet().getSize(), 10);
		// Example: header 8, reference 12 and property set 20 give 40 after the step above, 44
		// after this one and 60 after the next.
		size = Arithmetic.toUInt32(Arithmetic.toUInt32(size, 10), 10) + Arithmetic.toUInt32(typeTag, 6);
		size = Arithmetic.toUInt32(Arithmetic.toUInt32(size, 10), 10) + Arithmetic.toUInt32(HEADER_LENGTH, 10);

		return Arithmetic.toUInt32(size, 10);
	}

	@Override
	public void accept(DeclarationVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public void write(Writer writer)
	{
		// The amount written comes from the node reference location, not from the data array or
		// dataSize.
		writer.write(this.getReference().getContent(), this.getNodeReference().getLocation().getLength());
	}

	@Override
	public byte[] toBytes()
	{
		// The list starts with a capacity taken from encodedSize, converted to int.
		List<Byte> data = new List<Byte>(Arithmetic.toInt32(Long.valueOf(encodedSize()), 10));
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(getNodeHeader().toBytes())));
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(getNodeReference().toBytes())));
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(getPropertySet().toBytes())));
		// The data size goes after the property set and before the raw data bytes.
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(BitConverter.getBytes(this.getDataSize()))));
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(this.getData())));

		return EnumerableHelper.toByteArray((IGenericList) data);
	}

	/** 
	 Value comparison is not implemented; always throws NotImplementedException.
	*/
	public boolean valueEquals(ObjectDeclaration2Large obj)
	{
		throw new NotImplementedException();
	}

	/** 
	 Returns a value indicating whether this instance is equal to a specified object.
	 
	 @param obj An object to compare to this instance.
	 @return true if obj is an ObjectDeclaration2Large and has the same value as this instance; otherwise, false.
	*/
	@Override
	public boolean equals(Object obj)
	{
		// Comparison against the same type goes only through valueEquals; other objects fall back
		// to the base class.
		if (obj instanceof ObjectDeclaration2Large)
		{
			return this.valueEquals((ObjectDeclaration2Large) obj);
		}
		return super.equals(obj);
	}
}
