/*
 * Holds the same kind of declaration as the one-byte-count variant, but keeps the reference count
 * in a long and serializes it with BitConverter.getBytes after the header, reference and body.
 * encodedSize adds a fixed 4 for the count to the header, reference and body sizes. The
 * property-set extent is left out of those bytes; write places it separately at the offset of the
 * reference's chunk. The count is compared and printed through UInt32Helper, and accept makes one
 * visit.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.UInt32Helper;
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
/// ObjectDeclarationWithRefCount2FNDX data element
/// </summary>
public final class ObjectDeclarationWithRefCount2 extends DataNode<ObjectDeclarationWithRefCount2>
{
	/// <summary>
	/// Type ID
	/// </summary>
	public static final byte typeId = 4;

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

	/**
	 * Stored as a long, but compared and formatted through UInt32Helper rather than with plain
	 * long operations.
	 */
	private long count;
	/// <summary>
	/// The number of references to the object.
	/// </summary>
	public long getCount() {
		return this.count;
	}
	private void setCount(long value) {
		this.count = value;
	}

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

	/**
	 * The count is stored as given, with no range check.
	 */
	public ObjectDeclarationWithRefCount2(Context context, FileDataStoreHeader reference, ObjectDeclarationWithRefCountBody body, long count, Extent propSet) {
		super(context, reference);
		setBody(body);
		setCount(count);
		setPropSet(propSet);
	}

	@Override
	public long encodedSize() {
		// Sums the header, reference and body sizes, passing each step through Arithmetic.convert
		// with argument 10, then adds the constant 4 converted with argument 6.
		long val1 = Arithmetic.convert(
						Arithmetic.convert(
								Arithmetic.convert(
										Arithmetic.convert(
												Arithmetic.convert(getHeader().getSize(), 10) +
												Arithmetic.convert(getReference().getSize(), 10), 10), 10) +
								Arithmetic.convert(getBody().getSize(), 10), 10), 10) +
				Arithmetic.convert((byte) 4, 6);
		// A last conversion is applied to the full sum; for a header of 4, a reference of 12 and a
		// body of 20, the result is 4 + 12 + 20 + 4 = 40.
		return Arithmetic.convert(val1, 10);
	}

	@Override
	public void accept(DeclarationVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void write(Writer writer) {
		// The property-set content goes to the offset of the reference's chunk reference rather
		// than into toBytes.
		writer.write(getPropSet().getContent(), getReference().getChunkReference().getOffset());
	}

	@Override
	public byte[] toBytes() {
		List<Byte> list = new List<Byte>();
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getHeader().toBytes())));
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getReference().toBytes())));
		list.addRange(SystemArray.asEnumerable(SystemArray.box(getBody().toBytes())));
		// The count's bytes come from BitConverter.getBytes applied to the long and are appended
		// after the body.
		list.addRange(SystemArray.asEnumerable(SystemArray.box(BitConverter.getBytes(getCount()))));
		return EnumerableHelper.toByteArray((IGenericList) list);
	}

	public boolean contentEquals(ObjectDeclarationWithRefCount2 other) {
		if (ObjectUtils.referenceEquals(other, null)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, other)) {
			return true;
		}
		// The reference is compared through ObjectUtils.areEqual and the count through
		// UInt32Helper.equals; no runtime-class check is made, so these five fields alone decide
		// equality.
		return getHeader().isEqualTo(other.getHeader()) && ObjectUtils.areEqual(getReference(), other.getReference()) && getBody().isEqualTo(other.getBody()) && UInt32Helper.equals(getCount(), other.getCount()) && getPropSet().isEqualTo(other.getPropSet());
	}

	@Override
	public String toString() {
		TextBuilder builder = new TextBuilder();
		String indentFmt = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"Body", StringUtils.replace(getBody().toString(), "\r\n", "\r\n\t")}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"Header", StringUtils.replace(getHeader().toString(), "\r\n", "\r\n\t")}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"Reference", StringUtils.replace(getReference().toString(), "\r\n", "\r\n\t")}));
		// The count text comes from UInt32Helper under the default culture.
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"CountReferences", StringUtils.replace(UInt32Helper.toString(getCount(), CultureData.getDefault()), "\r\n", "\r\n\t")}));
		builder.append(StringUtils.format(CultureData.getDefault(), indentFmt, new Object[]{"PropSet", StringUtils.replace(getPropSet().toString(), "\r\n", "\r\n\t")}));
		// All field tags are indented once more inside the outer tag.
		return StringUtils.format(CultureData.getDefault(), "<ObjectDeclarationWithRefCount2FNDX()>{0}\r\n</ObjectDeclarationWithRefCount2FNDX()>", new Object[]{builder.replace("\r\n", "\r\n\t")});
	}
}
