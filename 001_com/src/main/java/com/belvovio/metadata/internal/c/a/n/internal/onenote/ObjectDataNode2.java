package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.arrays2.UInt32Helper;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.core.api.notes.internal.arrays2.ObjectExtensions;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.core.api.notes.internal.numeric.Operator;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.core.api.notes.system.collections.Generic.List;

///<summary>
/// Represents a file node holding a key and a reference structure
///</summary>
public final class ObjectDataNode2 extends FileNodeBase<ObjectDataNode2>
{
	private long key;
	/**
	 * The initial value is replaced in the constructor, so every instance holds its own copy.
	 */
	private ColorPalette2 ref = new ColorPalette2();

	///<summary>
	/// Creates a file node with a key and a reference
	///</summary>
	///<param name="context">Context</param>
	///<param name="key">Key</param>
	///<param name="ref">Reference</param>
	public ObjectDataNode2(Context context, long key, ColorPalette2 ref)
	{
		super(context);
		setKey(key);
		// The reference is cloned on the way in and again in setRef, so the caller keeps no shared
		// state.
		setRef(ref.deepClone());
	}

	/// <summary>
	/// Gets the key
	/// </summary>
	public long getKey()
	{
		return key;
	}

	private void setKey(long value)
	{
		key = value;
	}

	/// <summary>
	/// Gets the reference
	/// </summary>
	public ColorPalette2 getRef()
	{
		// A clone is returned so callers cannot change the stored reference.
		return ref.deepClone();
	}

	private void setRef(ColorPalette2 value)
	{
		ref = value.deepClone();
	}

	/// <summary>
	/// Calculates the structure's size
	/// </summary>
	@Override
	public long encodedSize()
	{
		// The twenty extra bytes cover the key and the reference written after the payload and
		// must match toBytes.
		return (Operator.truncate(Operator.truncate(getPayload().encodedSize(), 10) + 20, 10));
	}

	/// <summary>
	/// Accepts a visitor
	/// </summary>
	@Override
	public void accept(DeclarationVisitor visitor)
	{
		visitor.visit(this);
	}

	/// <summary>
	/// Converts a node to a byte array
	/// </summary>
	@Override
	public byte[] toBytes()
	{
		List<Byte> data = new List<Byte>();
		data.addRange(SystemArray.toGenericList(SystemArray.wrap(getPayload().toBytes())));
		data.addRange(SystemArray.toGenericList(SystemArray.wrap(BitConverter.getBytes(getKey()))));
		// The key is written before the reference; this order must match the size counted in
		// encodedSize.
		data.addRange(SystemArray.toGenericList(SystemArray.wrap(getRef().toBytes())));
		return EnumerableHelper.<Byte>toByteArray(data);
	}

	/// <summary>
	/// Determines whether the specified object is equal to the current object.
	/// </summary>
	public boolean isEqualTo(ObjectDataNode2 o)
	{
		// Check whether the compared object is null.
		if (ObjectExtensions.referenceEquals(o, null))
		{
			return false;
		}

		//Check whether the compared object references the same data.
		if (ObjectExtensions.referenceEquals(this, o))
		{
			return true;
		}

		//Check whether the compared object is of the same type.
		if (!ObjectExtensions.getType(this).isEqualTo(ObjectExtensions.getType(o)))
		{
			return false;
		}

		// Check whether the compared objects are equal
		return getPayload().isEqualTo(o.getPayload()) &&
				UInt32Helper.equals(getKey(), o.getKey()) &&
				getRef().equals(o.getRef().deepClone());
	}

	/// <summary>
	/// Determines whether the specified object is equal to the current object.
	/// </summary>
	/// <param name="obj">The object to compare with the current object.</param>
	/// <returns>true if the specified object  is equal to the current object; otherwise, false.</returns>
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ObjectDataNode2)
		{
			return isEqualTo((ObjectDataNode2) obj);
		}
		return super.equals(obj);
	}
}
