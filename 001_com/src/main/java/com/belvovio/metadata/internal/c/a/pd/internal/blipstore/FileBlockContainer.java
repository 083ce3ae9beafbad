package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Represents OfficeArtBStoreContainerFileBlock records container
/// </summary>
public class FileBlockContainer extends FormatElement
{
	private List<BStoreFileBlock> fileBlocks;
	
	public List<BStoreFileBlock> getFileBlocks()
	{
		return fileBlocks;
	}
	public void setFileBlocks(List<BStoreFileBlock> value)
	{
		fileBlocks = value;
	}
	
	/// <summary>
	/// Reads the data from the stream
	/// </summary>
	/// <param name="reader">The stream reader.</param>
	@Override
	protected void read(BinaryReader reader)
	{
		try
		{
			// Blocks are read until the stream ends, so this element must be the last thing in its
			// stream.
			while (reader.getBaseStream().getPosition() != reader.getBaseStream().getLength())
			{
				BStoreFileBlock fileBlock = new BStoreFileBlock();
				fileBlock.readFrom(reader);
				fileBlocks.add(fileBlock);
			}
		}
		catch (RuntimeException runtimeException)
		{
		}
	}
	
	/// <summary>
	/// Writes the record to the stream.
	/// </summary>
	/// <param name="writer">The output stream writer.</param>
	@Override
	protected void write(BinaryWriter writer)
	{
		for (BStoreFileBlock fileBlock : fileBlocks)
		{
			fileBlock.writeTo(writer);
		}
	}
	
	public FileBlockContainer()
	{
		fileBlocks = new ArrayList<BStoreFileBlock>();
	}
}
