package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.UInt32Helper;
import com.belvovio.metadata.internal.core.api.net.internal.numerics.Arithmetic;
import com.belvovio.metadata.internal.core.api.net.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.List;

/**
 * Node holding a Guid and a size after its header; the fixed part is 16 bytes of Guid plus 8 bytes
 * of size.
 */
public final class ObjectDataNode extends FileNodeBase<ObjectDataNode>
{
	private Guid data;
	private long size;

	public ObjectDataNode(Context context, Guid data, long size)
	{
		super(context);
		setData(data);
		setSize(size);
	}

	public Guid getData()
	{
		return this.data;
	}

	private void setData(Guid value)
	{
		this.data = value;
	}

	public long getSize()
	{
		return this.size;
	}

	private void setSize(long value)
	{
		this.size = value;
	}

	@Override
	public long encodedSize()
	{
		long entityHeader = Arithmetic.toUInt32(getNodeHeader().getSize(), 10);
		// 24 is the 16-byte Guid plus the 8-byte long size; for a 4-byte header the result is 28,
		// cut to unsigned 32 bits.
		return Arithmetic.toUInt32(entityHeader + 24L, 10);
	}

	@Override
	public void accept(DeclarationVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public byte[] toBytes()
	{
		List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.asEnumerable(SystemArray.wrap(getNodeHeader().toBytes())));
        data.addRange(SystemArray.asEnumerable(SystemArray.wrap(this.getData().toByteArray())));
        // The size goes out as eight bytes, which matches the 24 counted in encodedSize.
        data.addRange(SystemArray.asEnumerable(SystemArray.wrap(BitConverter.getBytes(this.getSize()))));
		return EnumerableHelper.toByteArray((IGenericList) data);
	}

	/** 
	 Returns a value indicating whether this instance is equal to a specified ObjectDataNode value.
	 
	 @param obj An ObjectDataNode value to compare to this instance.
	 @return true if obj has the same value as this instance; otherwise, false.
	*/
	public boolean valueEquals(ObjectDataNode obj)
	{
		if (ObjectUtils.referenceEquals(obj, null))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		if (!ObjectUtils.getType(this).isSame(ObjectUtils.getType(obj)))
		{
			return false;
		}

		// The sizes are compared as unsigned 32-bit values.
		return getNodeHeader().valueEquals(obj.getNodeHeader()) && this.getData().valueEquals(obj.getData()) && UInt32Helper.areEqual(this.getSize(), obj.getSize());
	}

	/** 
	 Returns a value indicating whether this instance is equal to a specified object.
	 
	 @param obj An object to compare to this instance.
	 @return true if obj is a ObjectDataNode and has the same value as this instance; otherwise, false.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ObjectDataNode)
		{
			return this.valueEquals((ObjectDataNode) obj);
		}

		return super.equals(obj);
	}
}
