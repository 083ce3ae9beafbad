/*
 * Reads and writes a counted array of child records, with the element type supplied by subclasses
 * through createChild and getType. read takes three 16-bit header fields (a count, an ignored
 * field and a marker), then reads count children either straight from the stream or from a widened
 * copy. write emits the child count twice and then getType() before the children.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import java.util.ArrayList;
import java.util.List;

public abstract class RecordArray extends FormatElement
{
	private List<FormatElement> children;
	
	public List<FormatElement> getChildren()
	{
		return children;
	}
	public void setChildren(final List<FormatElement> value)
	{
		children = value;
	}
	
	public RecordArray()
	{
		children = new ArrayList<FormatElement>();
	}
	
	protected abstract int getType();
	
	@Override
	protected void read(BinaryReader reader)
	{
		int minCount = reader.readUInt16();
		reader.readUInt16();
		// 0xFFF0 marks elements stored as pairs of 16-bit values
		if ((reader.readUInt16() & 0xFFFF) == 65520)
		{
			// Each 16-bit value is widened to an 8-byte long in a memory buffer before the
			// children read it. For example, count 2 consumes 8 source bytes and builds a 32-byte
			// buffer for the two children.
			MemoryStream2 stream = new MemoryStream2();
			try
			{
				BinaryWriter w2 = new BinaryWriter(stream);
				try
				{
					int i = 0;
					while (i < (minCount & 0xFFFF))
					{
						w2.write((long) (reader.readUInt16() & 0xFFFF));
						w2.write((long) (reader.readUInt16() & 0xFFFF));
						i++;
					}
					// Rewinds the buffer to its start so r2 reads what w2 just wrote.
					stream.seek(0L, 0);
					BinaryReader r2 = new BinaryReader(stream);
					try
					{
						int j = 0;
						while (j < (minCount & 0xFFFF))
						{
							FormatElement child = createChild();
							child.readFrom(r2);
							children.add(child);
							j++;
						}
					}
					finally
					{
						if (r2 != null)
						{
							r2.dispose();
						}
					}
				}
				finally
				{
					if (w2 != null)
					{
						w2.dispose();
					}
				}
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}
		else
		{
			int k = 0;
			while (k < (minCount & 0xFFFF))
			{
				FormatElement child = createChild();
				child.readFrom(reader);
				children.add(child);
				k++;
			}
		}
	}
	
	@Override
	protected void write(BinaryWriter writer)
	{
		writer.write(children.size());
		writer.write(children.size());
		writer.write(getType());
		for (FormatElement child : children)
		{
			child.writeTo(writer);
		}
	}
	
	protected abstract FormatElement createChild();
}
