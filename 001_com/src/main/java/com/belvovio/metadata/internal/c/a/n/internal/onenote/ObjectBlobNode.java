/*
 * Models a file node that holds two Guids naming where a blob starts and ends, a payload byte
 * array, and an int offset and count, all set once in the constructor through private setters.
 * toBytes lays out the node header, start Guid, end Guid, payload, offset and count in that order,
 * and encodedSize adds up the same parts. accept passes the node to the visitor, and equals goes
 * through valueEquals, which compares every one of those parts.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.IntEquality;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.core.api.net.internal.numerics.Arithmetic;
import com.belvovio.metadata.internal.core.api.net.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.List;

public final class ObjectBlobNode extends FileNodeBase<ObjectBlobNode>
{

	private Guid startBlob;
	private Guid endBlob;
	/**
	 * Only the array reference is stored, so later changes to the caller's array show up in
	 * toBytes and valueEquals.
	 */
	private byte[] payload;
	private int offset;
	private int count;

	/**
	 * Offset and count are stored as given; nothing here checks them against the payload length.
	 */
	public ObjectBlobNode(Context context, Guid startBlob, Guid endBlob, byte[] payload, int offset, int count)
	{
		super(context);
		setStartBlob(startBlob);
		setEndBlob(endBlob);
		setPayload(payload);
		setOffset(offset);
		setCount(count);
	}

	public Guid getStartBlob()
	{
		return this.startBlob;
	}

	private void setStartBlob(Guid value)
	{
		this.startBlob = value;
	}

	public Guid getEndBlob()
	{
		return this.endBlob;
	}

	private void setEndBlob(Guid value)
	{
		this.endBlob = value;
	}

	public byte[] getPayload()
	{
		return this.payload;
	}

	private void setPayload(byte[] value)
	{
		this.payload = value;
	}

	public int getOffset()
	{
		return this.offset;
	}

	private void setOffset(int value)
	{
		this.offset = value;
	}

	public int getCount()
	{
		return this.count;
	}

	private void setCount(int value)
	{
		this.count = value;
	}

	@Override
	public long encodedSize()
	{
		// The header size is cut to unsigned 32 bits before the other parts are added to it.
		long entityHeader = Arithmetic.toUInt32(getNodeHeader().getSize(), 10);
		// Both Guids and the payload are counted as toBytes writes them, with 8 for the offset and
		// the count, and the sum is cut to unsigned 32 bits.
		return Arithmetic.toUInt32(entityHeader + getStartBlob().toByteArray().length + getEndBlob().toByteArray().length + getPayload().length + 8L, 10);
	}

	@Override
	public void accept(DeclarationVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public byte[] toBytes()
	{
		// The order of these appends is the byte layout, so encodedSize must be changed along with
		// it.
		List<Byte> data = new List<Byte>();
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(getNodeHeader().toBytes())));
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(this.getStartBlob().toByteArray())));
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(this.getEndBlob().toByteArray())));
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(this.getPayload())));
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(BitConverter.getInt32Bytes(this.getOffset()))));
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(BitConverter.getBytes(this.getCount()))));

		return EnumerableHelper.toByteArray((IGenericList) data);
	}

	public boolean valueEquals(ObjectBlobNode obj)
	{
		if (ObjectUtils.referenceEquals(obj, null))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		// The runtime types must match exactly, so a subclass instance never compares equal.
		if (!ObjectUtils.getType(this).isSame(ObjectUtils.getType(obj)))
		{
			return false;
		}

		// Parts are compared in layout order, and the first mismatch ends the check.
		return getNodeHeader().valueEquals(obj.getNodeHeader()) &&
			this.getStartBlob().valueEquals(obj.getStartBlob()) &&
			this.getEndBlob().valueEquals(obj.getEndBlob()) &&
			SystemArray.wrap(this.getPayload()).equals(obj.getPayload()) &&
			Equality.areEqual(this.getOffset(), obj.getOffset()) &&
			IntEquality.areEqual(this.getCount(), obj.getCount());
	}

	@Override
	public boolean equals(Object obj)
	{
		// Any other type falls back to the base class equality.
		if (obj instanceof ObjectBlobNode)
		{
			return this.valueEquals((ObjectBlobNode) obj);
		}

		return super.equals(obj);
	}
}
