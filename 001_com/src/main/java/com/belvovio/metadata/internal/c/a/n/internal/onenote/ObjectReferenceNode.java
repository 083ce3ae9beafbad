package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;

/**
 * Node that has only its header; both its size and its bytes come from the header alone.
 */
public final class ObjectReferenceNode extends FileNodeBase<ObjectReferenceNode>
{
	public ObjectReferenceNode(Context context)
	{
		super(context);
	}

	@Override
	public long encodedSize()
	{
		return getNodeHeader().getSize();
	}

	@Override
	public void accept(DeclarationVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public byte[] toBytes()
	{
		return getNodeHeader().toBytes();
	}

	/** 
	 Returns a value indicating whether this instance is equal to a specified ObjectReferenceNode value.
	 
	 @param obj An ObjectReferenceNode value to compare to this instance.
	 @return true if obj has the same value as this instance; otherwise, false.
	*/
	public boolean valueEquals(ObjectReferenceNode obj)
	{
		if (ObjectUtils.referenceEquals(obj, null))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		// A subclass instance never equals a plain one, even with an equal header.
		if (!ObjectUtils.getType(this).isSame(ObjectUtils.getType(obj)))
		{
			return false;
		}
		return getNodeHeader().valueEquals(obj.getNodeHeader());
	}

	/** 
	 Returns a value indicating whether this instance is equal to a specified object.
	 
	 @param obj An object to compare to this instance.
	 @return true if obj is an ObjectReferenceNode and has the same value as this instance; otherwise, false.
	*/
	@Override
	public boolean equals(Object obj)
	{
		// Objects of other types fall back to the base equality.
		if (obj instanceof ObjectReferenceNode)
		{
			return this.valueEquals((ObjectReferenceNode) obj);
		}

		return super.equals(obj);
	}
}
