package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;

/**
 * Node with nothing but its header; visitors skip it.
 */
public final class EmptyNode extends FileNodeBase<EmptyNode>
{
	public EmptyNode(Context context)
	{
		super(context);
	}

	@Override
	public long encodedSize()
	{
		return getNodeHeader().getSize();
	}

	/**
	 * It is left out of every traversal on purpose, so a visitor never gets a callback for it.
	 */
	@Override
	public void accept(DeclarationVisitor visitor)
	{
		// Do nothing
	}

	@Override
	public byte[] toBytes()
	{
		return getNodeHeader().toBytes();
	}

	/** 
	 Returns a value indicating whether this instance is equal to a specified EmptyNode value.
	 
	 @param obj An EmptyNode value to compare to this instance.
	 @return true if obj has the same value as this instance; otherwise, false.
	*/
	public boolean valueEquals(EmptyNode obj)
	{
		if (ObjectUtils.referenceEquals(obj, null))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		// Only exact type matches count, so subclasses never compare equal.
		if (!ObjectUtils.getType(this).isSame(ObjectUtils.getType(obj)))
		{
			return false;
		}

		return getNodeHeader().valueEquals(obj.getNodeHeader());
	}

	/** 
	 Returns a value indicating whether this instance is equal to a specified object.
	 
	 @param obj An object to compare to this instance.
	 @return true if obj is an EmptyNode and has the same value as this instance; otherwise, false.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof EmptyNode)
		{
			return this.valueEquals((EmptyNode) obj);
		}

		return super.equals(obj);
	}
}
