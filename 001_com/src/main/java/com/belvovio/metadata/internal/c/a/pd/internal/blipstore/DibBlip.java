/*
 * Describes the DIB blip as a variant of the JPEG blip. Its record instance selects whether a
 * second UID is read and how large the fixed header part is.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException2;

/// <summary>
/// OfficeArtBlipDIB
/// </summary>
public class DibBlip extends OfficeArtBlipJpeg
{
	public static RecordTemplate createDibHeader()
	{
		RecordTemplate headerTemplate = new RecordTemplate();
		headerTemplate.setVersion((short) 0);
		headerTemplate.setRecordInstance((short) 1960);
		headerTemplate.setRecordInstance((short) 1961);
		headerTemplate.setType(61471);
		return headerTemplate;
	}
	
	@Override
	public RecordTemplate getHeaderTemplate()
	{
		return DibBlip.createDibHeader();
	}
	
	@Override
	protected boolean hasSecondUid()
	{
		return getHeader().getInstance() == 1961;
	}
	
	@Override
	protected int getHeaderSize()
	{
		// Instance 1960 gives 17, and any other value, such as 1961, gives 33.
		return getHeader().getInstance() == 1960 ? 17 : 33;
	}
	
	@Override
	protected short getRecordInstance()
	{
		// Writes 1961 only when both UIDs are set, so a missing primary or secondary UID yields
		// 1960.
		return (short)((getUid() == null || getSecondUid() == null) ? 1960 : 1961);
	}
	
	@Override
	protected void checkHeader(BinaryReader reader)
	{
		if (!RecordTemplate.matches(DibBlip.createDibHeader(), reader))
		{
			throw new FormatException2("'OfficeArtBlipDIB' structure is not valid");
		}
	}
}
