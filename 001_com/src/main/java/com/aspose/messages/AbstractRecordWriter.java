/*
 * Writes the document's task links as record tables. writeRecords walks the links once and builds
 * two records for each: a fixed record (header plus body) and a variable record. Records are
 * numbered from 1 in iteration order. It then writes an empty property block, then every fixed
 * record, then every variable record. createState supplies the body field offsets and fillHeader
 * marks each header; subclasses can override both.
 */
package com.aspose.messages;

import java.util.Iterator;

abstract class AbstractRecordWriter extends RecordWriterCore
{
	protected AbstractRecordWriter(AttributeWriter docModel, StorageDirectory id)
	{
		super(docModel, id);
	}

	/**
	 * writeRecords reads the offsets for fields 121 to 125 from this layout, so a subclass with a
	 * different body layout overrides it.
	 */
	protected FieldLayout createState()
	{
		return new LinkFieldLayout();
	}

	@Override
	protected void writeProperties(com.aspose.tasks.private_.collections.MapBase<Integer, ByteArrayOption> options)
	{
		// The property map is wrapped in a block that starts with a fresh two-byte array;
		// writeRecords passes an empty map.
		writeBlock(new PropertyBlock(new byte[2], options).toBytes());
	}

	@Override
	void writeRecords()
	{
		try
		{
			int linkCount = getDocument().getLinks().size();
			com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.collections.Pair<byte[], byte[]>> baseData = new com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.collections.Pair<byte[], byte[]>>(linkCount);
			com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.collections.Pair<byte[], byte[]>> ext54Data = new com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.collections.Pair<byte[], byte[]>>(linkCount);
			// Record numbers start at 1 and follow the iteration order of getLinks(); each number
			// goes into the body at offset 0.
			int index = 1;
			FieldLayout state = createState();
			Iterator iterator = getDocument().getLinks().iterator();
			try
			{
				while (iterator.hasNext())
				{
					TaskLink link = (TaskLink) iterator.next();
					byte[] flags = new byte[getFixedHeaderSize()];
					byte[] body = new byte[getFixedDataSize()];
					// The variable header and data arrays are written as allocated; only their
					// sizes come from the subclass.
					byte[] ext_b = new byte[getVarHeaderSize()];
					byte[] ext_c = new byte[getVarDataSize()];
					ValueConverter.writeInt(index, body, 0);
					ValueConverter.writeInt(link.getPredecessor().get(DateFieldId.UID.getKey()).intValue(), body, state.getOffset(121));
					ValueConverter.writeInt(link.getSuccessor().get(DateFieldId.UID.getKey()).intValue(), body, state.getOffset(122));
					ValueConverter.writeShort(link.getLag(), body, state.getOffset(123));
					// The value stored is the code that getLinkTypeCodes() maps the link's type
					// byte to, not the type byte itself.
					ValueConverter.writeShort(((Integer) getLinkTypeCodes().get_Item(Byte.valueOf(link.getType()))).intValue(), body, state.getOffset(124));
					ValueConverter.writeInt(link.getLagFormat(), body, state.getOffset(125));
					// The header array must be at least nine bytes long, because the default
					// fillHeader writes index 8.
					fillHeader(flags);
					baseData.addItem(new com.aspose.tasks.private_.collections.Pair<byte[],byte[]>(flags, body));
					ext54Data.addItem(new com.aspose.tasks.private_.collections.Pair<byte[],byte[]> (ext_b, ext_c));
					index++;
				}
			}
			finally
			{
				if (com.aspose.tasks.private_.utils.ColorRounding.isInstance(iterator, com.aspose.tasks.private_.convert.Disposable.class))
				{
					((com.aspose.tasks.private_.convert.Disposable) iterator).dispose();
				}
			}
			// The two lists are filled in the same link order, so the nth fixed record and the nth
			// variable record belong to the same link.
			writeProperties(new com.aspose.tasks.private_.collections.Dictionary2());
			writeFixedData(baseData);
			writeVarData(ext54Data);
		}
		catch (RuntimeException e)
		{
			// Any runtime failure while building or writing the records is reported as a
			// RecordWriteException that carries this writer's name.
			throw new RecordWriteException(getName().toString());
		}
	}

	/**
	 * The default marking sets the byte at index 8; the other header bytes keep the values they
	 * were allocated with.
	 */
	protected void fillHeader(byte[] header)
	{
		header[8] = (byte)(249);
	}
}
