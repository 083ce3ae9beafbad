/*
 * Models a metafile record whose payload is an identifier followed by a list of nested plus
 * records. updateSize derives the data size and total size from the nested records, so it has to
 * run after setRecords or after any nested record changes size. toString appends each nested
 * record with a two-tab prefix and names the identifier through MetafileState.CommentKind.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.emfplus.PlusRecordEntry;
import com.belvovio.metadata.internal.c.a.s.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import com.belvovio.metadata.internal.c.a.s.internal.util.MetafileHelper;

public class ContainerRecord extends MetafileState
{
	public ContainerRecord()
	{
		// Sets only the type; records stay null until setRecords runs.
		setType(0x46);
	}

	public ContainerRecord(MetafileState metafileRecord)
	{
		super(metafileRecord);
		// The data size is copied explicitly after the base constructor runs.
		setDataSize(metafileRecord.getDataSize());
	}

	public final long getCommentIdentifier()
	{
		return commentIdentifier;
	}
	public final void setCommentIdentifier(long value)
	{
		commentIdentifier = value;
	}

	public final PlusRecordEntry[] getRecords()
	{
		return records;
	}
	public final void setRecords(PlusRecordEntry[] value)
	{
		records = value;
	}

	private long commentIdentifier;
	private PlusRecordEntry[] records;

	@Override
	public String toString()
	{
		ByteStringBuilder b = new ByteStringBuilder();
		b.clear();
		// A null record array makes this loop throw, so records must be set before toString is
		// called.
		for (PlusRecordEntry record : getRecords())
		{
			b.appendText(StringHelper.concatAll("\t\t", record.toString()));
		}
		return StringHelper.format("{0}, CommentIdentifier: {1}, EmfPlusRecords: {2}", super.toString(), EnumHelper2.enumName(MetafileState.CommentKind.class, commentIdentifier), b.toString());
	}

	// Data size is the 4-byte identifier plus all nested records; the record size adds a 12-byte header
	public final void updateSize()
	{
		// For two nested records of 20 and 36 bytes, the data size becomes 4 + 56 = 60 and the
		// record size 72.
		int totalSize = 4;
		for (PlusRecordEntry record : records)
		{
			totalSize += record.getRecordSize();
		}
		setDataSize(totalSize & 0xffffffffL);
		setSize((int)((getDataSize() & 0xffffffffL) + 12));
	}

	protected final boolean isEqualTo(ContainerRecord other)
	{
		return super.isEqualBase(other) && this.commentIdentifier == other.commentIdentifier && MetafileHelper.equalObjectArrays(this.records, other.records);
	}

	@Override
	public boolean equals(Object tempObject)
	{
		Object obj = tempObject;
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this))
		{
			return false;
		}
		return isEqualTo((ContainerRecord)obj);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		hashCode = (hashCode * 397) ^ (int)commentIdentifier;
		hashCode = (hashCode * 397) ^ (records != null ? SystemArray.wrap(records).hashCode() : 0);
		return hashCode;
	}

}
