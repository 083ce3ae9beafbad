/*
 * Reads and writes the blip store container. readHeader checks the leading record against a fixed
 * template, and the inherited RecordContainer.read then fills the children with BStoreFileBlock
 * objects from createChild. On write, computeHeader builds the header from those children: its
 * instance is the number of records, including blips nested in store entries. Its length is
 * measured by serialising the children into a scratch memory stream, and RecordContainer.write
 * later rewrites that length from the bytes actually written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException2;

public class BStoreContainer extends RecordContainer
{
	/**
	 * Template with version 15 and type 61441; readHeader matches against it and computeHeader
	 * starts from it.
	 */
	public static RecordTemplate createContainerHeader()
	{
		RecordTemplate headerTemplate = new RecordTemplate();
		headerTemplate.setVersion((short) 15);
		headerTemplate.setType(61441);
		return headerTemplate;
	}
	
	@Override
	protected void readHeader(BinaryReader reader)
	{
		if (RecordTemplate.matches(BStoreContainer.createContainerHeader(), reader))
		{
			return;
		}
		
		throw new FormatException2("'OfficeArtBStoreContainer' structure is not valid");
	}
	
	// Counts the block and, recursively, the blips nested in store entries.
	private void countRecords(short[] counter, BStoreFileBlock block)
	{
		// Each call adds one, so a block whose blip is a store entry holding another blip adds
		// two.
		counter[0]++;
		if (!(block.getBlip() instanceof OfficeArtBlipStoreEntry))
		{
			return;
		}
		
		OfficeArtBlipStoreEntry storeEntry = ValueConverter.castTo(block.getBlip(), OfficeArtBlipStoreEntry.class);
		if (storeEntry.getBlip() == null)
		{
			return;
		}
		
		countRecords(counter, storeEntry.getBlip());
	}
	
	@Override
	protected RecordHeader computeHeader()
	{
		RecordHeader header = BStoreContainer.createContainerHeader().toHeader();
		BinaryWriter binaryWriter = new BinaryWriter(new MemoryStream2());
		short instance = 0;
		for (FormatElement child : getChildren())
		{
			// The one-element array lets countRecords add to the running total across recursive
			// calls. For example, a plain blip child and a store entry wrapping a blip give
			// instance 3.
			short[] re = new short[] { instance };
			countRecords(re, (BStoreFileBlock) child);
			instance = re[0];
			((BStoreFileBlock) child).writeTo(binaryWriter);
		}
		
		header.setLength(binaryWriter.getBaseStream().getLength());
		header.setInstance(instance);
		binaryWriter.close();
		return header;
	}
	
	@Override
	protected FormatElement createChild()
	{
		return new BStoreFileBlock();
	}
}
