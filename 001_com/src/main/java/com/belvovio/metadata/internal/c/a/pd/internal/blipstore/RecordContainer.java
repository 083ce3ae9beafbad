package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Base class for blip records containers (OfficeArtContainer derivatives)
/// </summary>
public abstract class RecordContainer extends FormatElement
{
	private List<FormatElement> children;
	private RecordHeader header = new RecordHeader();
	
	public List<FormatElement> getChildren()
	{
		return children;
	}
	
	public RecordHeader getHeader()
	{
		return header;
	}
	public void setHeader(RecordHeader value)
	{
		header = value;
	}
	
	public RecordContainer()
	{
		this.children = new ArrayList<FormatElement>();
	}
	
	/// <summary>
	/// Reads the data from the stream
	/// </summary>
	/// <param name="reader">The stream reader.</param>
	@Override
	protected void read(BinaryReader reader)
	{
		readHeader(reader);
		getHeader().read(reader);
		// The end offset is taken after the header is read, so the header's length counts only the
		// children's bytes; a child that overruns it ends the loop once the position passes end.
		long end = reader.getBaseStream().getPosition() + getHeader().getLength();
		while (reader.getBaseStream().getPosition() < end)
		{
			FormatElement child = createChild();
			child.readFrom(reader);
			this.children.add(child);
		}
	}
	
	/// <summary>
	/// Writes the record to the stream.
	/// </summary>
	/// <param name="writer">The output stream writer.</param>
	@Override
	protected void write(BinaryWriter writer)
	{
		setHeader(computeHeader());
		// The header is written twice: first as a placeholder, then again at this saved offset
		// once the real size of the children is known.
		long position = writer.getBaseStream().getPosition();
		getHeader().write(writer);
		for (FormatElement child : this.children)
		{
			child.writeTo(writer);
		}
		
		long position1 = writer.getBaseStream().getPosition();
		writer.getBaseStream().setPosition(position);
		// The 8 taken off is the header's own size, so the length covers only the children; with
		// 100 bytes written in all, the length is 92.
		getHeader().setLength(position1 - position - 8);
		getHeader().write(writer);
		// The writer is put back past the children so that later records follow this one.
		writer.getBaseStream().setPosition(position1);
	}
	
	/// <summary>
	/// Checks the header.
	/// </summary>
	/// <param name="reader">Stream reader.</param>
	/// <exception cref="FormatException2">
	/// The header structure is not valid.
	/// </exception>
	protected abstract void readHeader(BinaryReader reader);
	
	/// <summary>
	/// Computes the bStore header by children.
	/// </summary>
	/// <returns>Computed bStore header.</returns>
	protected abstract RecordHeader computeHeader();
	
	/// <summary>
	/// Creates a new child to be read from the stream.
	/// </summary>
	/// <returns>Child of current container.</returns>
	protected abstract FormatElement createChild();
}
