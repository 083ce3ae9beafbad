/*
 * Models a data node that joins a property-set declaration with a one-byte reference count, an
 * Extent reference and a byte array documented as an MD5 hash, on top of the DataNode base.
 * toBytes writes the node header, node reference, property set, count byte and hash bytes in that
 * order. encodedSize adds the header, node reference and property set sizes and the two class
 * constants, cutting the total to unsigned 32 bits at each step. write streams the reference
 * extent's content to a Writer, bounded by the node reference location's length. valueEquals
 * compares every part, and toString builds a nested, tab-indented tag dump of the node.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ByteUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.core.api.net.internal.numerics.Arithmetic;
import com.belvovio.metadata.internal.core.api.net.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration2;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.core.api.net.internal.serialization.Writer;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.api.net.system.collections.Generic.List;

public class ObjectDeclaration2RefCount extends DataNode<ObjectDeclaration2RefCount>
{
	/**
	 * Added into encodedSize as a byte-sized term.
	 */
	public static final byte typeTag = (byte)0x01;
	/**
	 * Added into encodedSize as the last term.
	 */
	public static final long HEADER_LENGTH = 16;

	private ObjectDeclaration2 propertySet;
	/** The number of references. */
	private byte refCount;
	/**
	 * This extent's content is what write sends out; the package-private setter lets code in this
	 * package replace it.
	 */
	private Extent reference;
	/** MD5 hash. */
	private byte[] data5;

	/**
	 * The header goes to the DataNode base first; the other arguments are stored as given, and the
	 * data array is not copied.
	 */
	public ObjectDeclaration2RefCount(Context context, FileDataStoreHeader header, ObjectDeclaration2 propertySet, byte refCount, Extent reference, byte[] data)
	{
		super(context, header);
		setPropertySet(propertySet);
		setRefCount(refCount);
		setReference(reference);
		setData(data);
	}

	public ObjectDeclaration2 getPropertySet()
	{
		return this.propertySet;
	}

	private void setPropertySet(ObjectDeclaration2 value)
	{
		this.propertySet = value;
	}

	public byte getRefCount()
	{
		return this.refCount;
	}

	private void setRefCount(byte value)
	{
		this.refCount = value;
	}

	public Extent getReference()
	{
		return this.reference;
	}

	void setReference(Extent value)
	{
		this.reference = value;
	}

	public byte[] getData()
	{
		return this.data5;
	}

	private void setData(byte[] value)
	{
		this.data5 = value;
	}

	@Override
	public long encodedSize()
	{
		// every step is truncated to an unsigned 32-bit value (type code 10; 6 is a byte)
		long size = Arithmetic.toUInt32(getNodeHeader().getSize(), 10) + Arithmetic.toUInt32(this.getNodeReference().getSize(), 10);
		// Each step cuts the running total back to 32 bits before adding, so the sum wraps at 2^32
		// instead of growing into the long's upper bits.
		size = Arithmetic.toUInt32(Arithmetic.toUInt32(size, 10), 10) + Arithmetic.toUInt32(this.getPropertySet().getSize(), 10);
		// Example: header 8, reference 12 and property set 20 give 40 after the step above, then
		// 41 here, since this tag is 1.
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
		// The byte count comes from the node reference location's length, not from the hash array.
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
		// The count is written as a single element between the property set and the hash bytes.
		data.addItem(this.getRefCount());
		data.addRange(SystemArray.asEnumerable(SystemArray.wrap(this.getData())));

		return EnumerableHelper.toByteArray((IGenericList) data);
	}

	/** 
	 Returns a value indicating whether this instance is equal to a specified ObjectDeclaration2RefCount value.
	 
	 @param obj An ObjectDeclaration2RefCount value to compare to this instance.
	 @return true if obj has the same value as this instance; otherwise, false.
	*/
	public boolean valueEquals(ObjectDeclaration2RefCount obj)
	{
		// A null argument is never equal; identity is then a shortcut to true.
		if (ObjectUtils.referenceEquals(obj, null))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		// There is no runtime-type check, so parts are compared in order: header, node reference
		// through ObjectUtils.areEqual, property set, count, reference extent, and then the hash
		// arrays element by element through sequenceEqual. The first mismatch ends the check.
		return getNodeHeader().valueEquals(obj.getNodeHeader()) && ObjectUtils.areEqual(getNodeReference(), obj.getNodeReference()) && this.getPropertySet().valueEquals(obj.getPropertySet()) && ByteUtils.areEqual(this.getRefCount(), obj.getRefCount()) && this.getReference().valueEquals(obj.getReference()) && EnumerableHelper.sequenceEqual(SystemArray.asEnumerable(SystemArray.wrap(this.getData())), SystemArray.asEnumerable(SystemArray.wrap(obj.getData())));
	}

	/** 
	 Returns a System.String that represents this instance.
	 
	 @return A System.String that represents this instance.
	*/
	@Override
	public String toString()
	{

		// Each section below is appended in a fixed order; the tag names are only labels in this
		// dump.
		TextBuilder sb = new TextBuilder();
		// Line breaks inside each value become "\r\n\t", which indents it one level: "A\r\nB"
		// becomes "\r\n<Body>\r\n\tA\r\n\tB\r\n</Body>".
		sb.append(StringUtils.format(CultureData.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"Body", StringUtils.replace(getPropertySet().toString(), "\r\n", "\r\n\t")}));
		sb.append(StringUtils.format(CultureData.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"Header", StringUtils.replace(this.getNodeHeader().toString(), "\r\n", "\r\n\t")}));
		sb.append(StringUtils.format(CultureData.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"Reference", StringUtils.replace(this.getNodeReference().toString(), "\r\n", "\r\n\t")}));
		// The count is formatted with the invariant culture, so the output does not depend on the
		// machine's locale.
		sb.append(StringUtils.format(CultureData.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"CountReferences", StringUtils.replace(ByteUtils.format(this.getRefCount(), CultureData.getInvariantCulture()), "\r\n", "\r\n\t")}));
		sb.append(StringUtils.format(CultureData.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"PropSet", StringUtils.replace(this.getReference().toString(), "\r\n", "\r\n\t")}));
		// The hash bytes are shown as a hex string from EnumerableHelper.toHexString.
		sb.append(StringUtils.format(CultureData.getInvariantCulture(), "\r\n<{0}>\r\n\t{1}\r\n</{0}>", new Object[]{"Md5Hash", StringUtils.replace(EnumerableHelper.toHexString(this.getData()), "\r\n", "\r\n\t")}));

		// The accumulated text is indented once more and wrapped in the outer element, so every
		// section sits one tab deeper than the outer tags.
		return StringUtils.format(CultureData.getInvariantCulture(), "<ReadOnlyObjectDeclaration2RefCountFND()>{0}\r\n</ReadOnlyObjectDeclaration2RefCountFND()>", new Object[]{sb.replace("\r\n", "\r\n\t")});
	}
}
