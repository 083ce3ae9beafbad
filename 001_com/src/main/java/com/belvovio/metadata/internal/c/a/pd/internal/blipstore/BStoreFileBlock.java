/*
 * Picks and builds the concrete blip record for one file block from the record type in its 8-byte
 * header. isBlipType and readRecord peek at that header and rewind, so the stream position is the
 * same before and after the call. createBlip installs the blip object matching a type. The same
 * nine type codes appear in all three methods, so a new blip kind must be added to each.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException2;

/// <summary>
/// OfficeArtBStoreContainerFileBlock record
/// </summary>
public class BStoreFileBlock extends BlipEntryBase
{
	public static boolean isBlipType(BinaryReader reader)
	{
		RecordHeader header = new RecordHeader();
		header.read(reader);
		boolean result = (header.getRecordType() == 61447 || header.getRecordType() == 61466 || header.getRecordType() == 61467 || header.getRecordType() == 61468 || header.getRecordType() == 61469 || header.getRecordType() == 61470 || header.getRecordType() == 61471 || header.getRecordType() == 61481 || header.getRecordType() == 61482);
		// Rewinds by the 8 bytes the header read consumed, so the next reader starts again at the
		// record header.
		reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 8);
		return result;
	}
	
	public static RecordTemplate readRecord(BinaryReader reader)
	{
		RecordHeader header = new RecordHeader();
		header.read(reader);
		reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 8);
		RecordTemplate template;
		switch (header.getRecordType())
		{
			case 61447:
				template = OfficeArtBlipStoreEntry.createHeader();
				break;
			case 61466:
				template = OfficeArtBlipMetafile.createHeader();
				break;
			case 61467:
				template = OfficeArtBlipWmf.createHeader2();
				break;
			case 61468:
				template = OfficeArtBlipPict.createHeader5();
				break;
			case 61469:
				template = OfficeArtBlipJpeg.createHeader();
				break;
			case 61470:
				template = OfficeArtBlipPng.createHeader3();
				break;
			case 61471:
				template = DibBlip.createDibHeader();
				break;
			case 61481:
				template = OfficeArtBlipTiff.createHeader4();
				break;
			case 61482:
				template = OfficeArtBlipJpeg.createHeader();
				break;
			// An unknown type yields a template with every field set to -1 instead of an
			// exception.
			default:
				template = new RecordTemplate();
				template.setInstance((short) -1);
				template.setSize(-1L);
				template.setType(-1);
				template.setVersion((short) -1);
				break;
		}
		
		return template;
	}
	
	@Override
	protected void createBlip(int type)
	{
		// Types 61469 and 61482 both create OfficeArtBlipJpeg, and any type outside the nine
		// listed throws FormatException2.
		switch (type)
		{
			case 61447:
				setBlip(new OfficeArtBlipStoreEntry());
				break;
			case 61466:
				setBlip(new OfficeArtBlipMetafile());
				break;
			case 61467:
				setBlip(new OfficeArtBlipWmf());
				break;
			case 61468:
				setBlip(new OfficeArtBlipPict());
				break;
			case 61469:
				setBlip(new OfficeArtBlipJpeg());
				break;
			case 61470:
				setBlip(new OfficeArtBlipPng());
				break;
			case 61471:
				setBlip(new DibBlip());
				break;
			case 61481:
				setBlip(new OfficeArtBlipTiff());
				break;
			case 61482:
				setBlip(new OfficeArtBlipJpeg());
				break;
			default:
				throw new FormatException2("'OfficeArtBStoreContainerFileBlock' structure is not valid");
		}
	}
}
