/*
 * Holds a reference-counted object declaration: a body, a one-byte count and an extent holding the
 * object's property set, attached to a data-store reference. toBytes emits the header, reference,
 * body and count, and encodedSize gives the matching length. The property-set content is not part
 * of those bytes; write places it separately at the offset of the reference's chunk. accept makes
 * one visit, and toString renders each field as an indented tag.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ByteUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclarationWithRefCountBody;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.io.Writer;
import com.belvovio.metadata.internal.c.a.n.internal.math.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/// <summary>
/// ObjectDeclarationWithRefCountFNDX data element
/// </summary>
public final class ObjectDeclarationWithRefCount extends DataNode<ObjectDeclarationWithRefCount>
{
	 /// <summary>
	/// Type ID
	/// </summary>
	public static final byte typeId = 1;

	private ObjectDeclarationWithRefCountBody body;
	/// <summary>
	/// The body element of the node.
	/// </summary>
	public ObjectDeclarationWithRefCountBody getBody() {
		return this.body;
	}
	private void setBody(ObjectDeclarationWithRefCountBody value) {
		this.body = value;
	}

	private byte count;
	/// <summary>
	/// The number of references to the object.
	/// </summary>
	public byte getCount() {
		return this.count;
	}
	private void setCount(byte value) {
		this.count = value;
	}

	/**
	 * Its content is placed by write at the chunk offset; contentEquals compares it, but
	 * encodedSize does not count it and toBytes does not emit it.
	 */
	private Extent propSet;
	/// <summary>
	/// The property set of the object.
	/// </summary>
	public Extent getPropSet() {
		return this.propSet;
	}
	private void setPropSet(Extent value) {
		this.propSet = value;
	}

	public ObjectDeclarationWithRefCount(Context context, FileDataStoreHeader reference, ObjectDeclarationWithRefCountBody body, byte count, Extent propSet) {
		super(context, reference);
		setBody(body);
		setCount(count);
		setPropSet(propSet);
	}

	@Override
	public long encodedSize() {
		// Adds the header, reference and body sizes plus 1, matching the single count byte that
		// toBytes appends; the sizes go through Arithmetic.convert with argument 10 and the
		// constant 1 with argument 6. For a header of 4, a reference of 12 and a body of 20, the
		// result is 4 + 12 + 20 + 1 = 37.
		return Arithmetic.convert(
				Arithmetic.convert(
						Arithmetic.convert(
								Arithmetic.convert(
										Arithmetic.convert(
												Arithmetic.convert(getHeader().getSize(), 10) +
												Arithmetic.convert(getReference().getSize(), 10), 10), 10) +
								Arithmetic.convert(getBody().getSize(), 10), 10), 10) +
				Arithmetic.convert((byte) 1, 6), 10);
	}

	@Override
	public void accept(DeclarationVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void write(Writer writer) {
		// Places the property-set content at the offset held by the reference's chunk reference;
		// both the extent and the reference's chunk reference are read here, so both have to be
		// present when write runs.
		writer.write(getPropSet().getContent(), getReference().getChunkReference().getOffset());
	}

	@Override
	public byte[] toBytes() {
		List<Byte> list = new List<Byte>();
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getHeader().toBytes())));
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getReference().toBytes())));
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getBody().toBytes())));
		// The count is appended as a single raw byte after the body.
		list.addItem(getCount());
		return EnumerableHelper.toByteArray((IGenericList) list);
	}

	public boolean contentEquals(ObjectDeclarationWithRefCount other) {
		if (ObjectUtils.referenceEquals(other, null)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, other)) {
			return true;
		}
		// Unlike the header, body and extent, the reference is compared through
		// ObjectUtils.areEqual; no runtime-class check is made, so these five fields alone decide
		// equality.
		return getHeader().isEqualTo(other.getHeader()) && ObjectUtils.areEqual(getReference(), other.getReference()) && getBody().isEqualTo(other.getBody()) && ByteUtils.equals(getCount(), other.getCount()) && getPropSet().isEqualTo(other.getPropSet());
	}

	@Override
	public String toString() {
		TextBuilder builder = new TextBuilder();
		String indentFmt = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"Body", StringUtils.replace(getBody().toString(), "\r\n", "\r\n\t")}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"Header", StringUtils.replace(getHeader().toString(), "\r\n", "\r\n\t")}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"Reference", StringUtils.replace(getReference().toString(), "\r\n", "\r\n\t")}));
		// The count is formatted through ByteUtils under the default culture.
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"CountReferences", StringUtils.replace(ByteUtils.toString(getCount(), CultureData.getDefault()), "\r\n", "\r\n\t")}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"PropSet", StringUtils.replace(getPropSet().toString(), "\r\n", "\r\n\t")}));
		// The field tags are indented once more and wrapped in the outer tag.
		return StringUtils.format(CultureData.getDefault(), "<ObjectDeclarationWithRefCountFNDX()>{0}\r\n</ObjectDeclarationWithRefCountFNDX()>", new Object[]{builder.replace("\r\n", "\r\n\t")});
	}
}
