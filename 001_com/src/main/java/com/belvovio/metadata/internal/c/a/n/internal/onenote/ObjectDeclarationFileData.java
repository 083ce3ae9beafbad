/*
 * Holds one object declaration with file data: an object identity, a jcid, a one-byte reference
 * count, a file-data reference and an extension reference, all set once in the constructor.
 * toBytes lays these out in that order after the header. encodedSize computes a length from the
 * header, a fixed 9 and the two references. toString renders each field as an indented tag. The
 * identity passes through copy() on every set and every get, so callers receive the result of
 * copy() rather than the stored field itself.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.ByteUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.DataReference;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.math.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/// <summary>
/// ObjectDeclarationFileData3RefCountFND data element
/// </summary>
public class ObjectDeclarationFileData extends FileNodeBase<ObjectDeclarationFileData>
{
	/**
	 * Starts as an empty identity and is replaced in the constructor by a copy of the argument.
	 */
	private ObjectIdentity oid = new ObjectIdentity();
	/// <summary>
	/// An ObjectIdentity that identifies the object being declared. A copy is returned.
	/// </summary>
	public ObjectIdentity getOid() {
		return this.oid.copy();
	}
	private void setOid(ObjectIdentity value) {
		this.oid = value.copy();
	}

	private ObjectDeclaration jcid;
	/// <summary>
	/// The Jcid of the object being declared.
	/// </summary>
	public ObjectDeclaration getJcid() {
		return this.jcid;
	}
	private void setJcid(ObjectDeclaration value) {
		this.jcid = value;
	}

	private byte countRef;
	/// <summary>
	/// The number of references to the object.
	/// </summary>
	public byte getCountRef() {
		return this.countRef;
	}
	private void setCountRef(byte value) {
		this.countRef = value;
	}

	private DataReference fileDataReference;
	/// <summary>
	/// A reference to the data of the object.
	/// </summary>
	public DataReference getFileDataReference() {
		return this.fileDataReference;
	}
	private void setFileDataReference(DataReference value) {
		this.fileDataReference = value;
	}

	private DataReference extension;
	/// <summary>
	/// A reference to an extension of the object.
	/// </summary>
	public DataReference getExtension() {
		return this.extension;
	}
	private void setExtension(DataReference value) {
		this.extension = value;
	}

	public ObjectDeclarationFileData(Context context, ObjectIdentity oid, ObjectDeclaration jcid, byte countRef, DataReference fileDataReference,
									 DataReference extension) {
		super(context);
		setOid(oid.copy());
		setJcid(jcid);
		setCountRef(countRef);
		setFileDataReference(fileDataReference);
		setExtension(extension);
	}

	@Override
	public long encodedSize() {
		// Adds the header size, a fixed 9, the file-data reference size and the extension size,
		// passing each operand and each partial sum through Arithmetic.convert with argument 10;
		// with a header of 4 and both references of 8, the result is 4 + 9 + 8 + 8 = 29.
		return Arithmetic.convert(
				Arithmetic.convert(
						Arithmetic.convert(
								Arithmetic.convert(getHeader().getSize(), 10) +
								9L, 10) +
						Arithmetic.convert(getFileDataReference().getSize(), 10), 10) +
				Arithmetic.convert(getExtension().getSize(), 10), 10);
	}

	@Override
	public void accept(DeclarationVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public byte[] toBytes() {
		List<Byte> list = new List<Byte>();
		// Sections are appended in the order header, oid, jcid, count, file-data reference,
		// extension; reordering them changes the produced bytes, and adding or removing a section
		// changes the length that encodedSize has to report.
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getHeader().toBytes())));
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getOid().toBytes())));
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getJcid().toBytes())));
		// The count is appended as exactly one byte, with no conversion.
		list.addItem(getCountRef());
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getFileDataReference().toBytes())));
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getExtension().toBytes())));
		return EnumerableHelper.toByteArray((IGenericList) list);
	}

	public boolean contentEquals(ObjectDeclarationFileData other) {
		if (ObjectUtils.referenceEquals(other, null)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, other)) {
			return true;
		}
		// Objects of different runtime classes are unequal even if every field matches.
		if (!ObjectUtils.getType(this).isEqualTo(ObjectUtils.getType(other))) {
			return false;
		}
		// Fields are compared in the order they are serialized; the oid on both sides is obtained
		// through copy(), and the count is compared as a byte through ByteUtils.
		return getHeader().isEqualTo(other.getHeader()) && getOid().isEqualTo(other.getOid().copy()) && getJcid().isEqualTo(other.getJcid()) && ByteUtils.equals(getCountRef(), other.getCountRef()) && getFileDataReference().isEqualTo(other.getFileDataReference()) && getExtension().isEqualTo(other.getExtension());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ObjectDeclarationFileData) {
			return contentEquals((ObjectDeclarationFileData) obj);
		}
		// Arguments of any other type fall back to the base class equality.
		return super.equals(obj);
	}

	@Override
	public String toString() {
		TextBuilder builder = new TextBuilder();
		// {0} is the tag name and {1} the field text; each field's own line breaks get an extra
		// tab, so multi-line values sit one level inside their tag.
		String indentFmt = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"Oid", Arithmetic.toText(getOid())}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"Header", StringUtils.replace(getHeader().toString(), "\r\n", "\r\n\t")}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"Jcid", StringUtils.replace(getJcid().toString(), "\r\n", "\r\n\t")}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"CountRef", Arithmetic.toText(Byte.valueOf(getCountRef()))}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"FileDataReference", StringUtils.replace(getFileDataReference().toString(), "\r\n", "\r\n\t")}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"Extension", StringUtils.replace(getExtension().toString(), "\r\n", "\r\n\t")}));
		// The collected field tags are indented one more level and wrapped in the outer tag, so
		// the output of nested nodes stacks indentation one level at a time.
		return StringUtils.format(CultureData.getDefault(), "<ObjectDeclarationFileData3RefCountFND>{0}\r\n</ObjectDeclarationFileData3RefCountFND>", new Object[]{builder.replace("\r\n", "\r\n\t")});
	}
}
