package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.core.api.net.internal.serialization.Writer;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Node for a list of child nodes; its own encoding holds only the header and the node reference,
 * and the children are written apart from it.
 */
public final class ObjectGroupList extends DataNode<ObjectGroupList>
{
	private final FileNodeList children;

	public ObjectGroupList(Context context, FileDataStoreHeader header, FileNodeList children)
	{
		super(context, header);
		this.children = children;
	}

	public FileNodeList getChildren()
	{
		return this.children;
	}

	@Override
	public long encodedSize()
	{
		// Both sizes are masked to unsigned 32 bits and so is their sum, so the result wraps at
		// 2^32.
		return (getNodeHeader().getSize() & 0xFFFFFFFFL) + (getNodeReference().getSize() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
	}

	@Override
	public void accept(DeclarationVisitor visitor)
	{
		// With no child list the visitor sees nothing at all, not even visit or endVisit for this
		// node.
		if (this.children != null)
		{
			// visit comes first, then each child in list order, then endVisit, so the visitor can
			// track nesting.
			visitor.visit(this);
			Iterator iterator = this.children.iterator();
			while (iterator.hasNext())
			{
				((DeclarationItem) iterator.next()).accept(visitor);
			}
			visitor.endVisit(this);
		}
	}

	@Override
	public void write(Writer writer)
	{
		if (this.children != null)
		{
			// The children are written at the place this node's reference gives; nothing is
			// written when there are none.
			writer.write(this.children, this.getNodeReference());
		}
	}

	@Override
	public byte[] toBytes()
	{
		List<Byte> data = new List<Byte>();
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(getNodeHeader().toBytes())));
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(getNodeReference().toBytes())));
		return EnumerableHelper.toByteArray((IGenericList) data);
	}

	/** 
	 Returns a value indicating whether this instance is equal to a specified ObjectGroupList value.
	 
	 @param obj A ObjectGroupList value to compare to this instance.
	 @return true if obj has the same value as this instance; otherwise, false.
	*/
	public boolean valueEquals(ObjectGroupList obj)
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

		// The child lists are compared with isEqualTo; two null child lists are equal.
		return getNodeHeader().valueEquals(obj.getNodeHeader()) && getNodeReference().valueEquals(obj.getNodeReference()) && (this.children == null ? obj.getChildren() == null : this.children.isEqualTo(obj.getChildren()));
	}

	/** 
	 Returns a value indicating whether this instance is equal to a specified object.
	 
	 @param obj An object to compare to this instance.
	 @return true if obj is a ObjectGroupList and has the same value as this instance; otherwise, false.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ObjectGroupList)
		{
			return this.valueEquals((ObjectGroupList) obj);
		}

		return super.equals(obj);
	}
}
