package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Date;

/**
 * Represents explanation information for vCard.
 * <br>
 * Groups together the properties: <br>
 * Categories, Notes, Product Identifier, Revision, Sort String, Sound, UID, Client PID Map, URL, Version.
 */
public class VCardExplanatoryRecordset extends VCardRecordset
{
	VCardExplanatoryRecordset()
	{
	}

	/**
	 * Gets the categories.
	 */
	public final VCardTextRecord[] getCategoryRecords()
	{
		return getTextRecords("CATEGORIES");
	}

	public final String[] getCategories()
	{
		return getTextValues("CATEGORIES");
	}

	/**
	 * Gets the notes comments.
	 */
	public final VCardTextRecord[] getNoteRecords()
	{
		return getTextRecords("NOTE");
	}

	public final String[] getNotes()
	{
		return getTextValues("NOTE");
	}

	/**
	 * Gets the product Identifier.
	 */
	public final VCardTextRecord getProductIdentifierRecord()
	{
		// PRODID is read as a single record, unlike the array-valued properties here.
		return getTextRecord("PRODID");
	}

	public final String getProductIdentifier()
	{
		return getTextValue("PRODID");
	}

	/**
	 * Gets the revision.
	 */
	public final java.util.Date getRevision()
	{
		// Null when no REV record is found.
		VCardDateTimeRecord r = c.k(getRecord("REV"), VCardDateTimeRecord.class);
		return r != null ? r.getValue() : null;
	}

	/**
	 * Gets the sort string.
	 */
	public final String getSortString()
	{
		return getTextValue("SORT-STRING");
	}

	/**
	 * Gets the sounds.
	 */
	public final VCardRecord[] getSoundRecords()
	{
		// SOUND may be held as binary data or as a text URI; this returns both kinds, while the
		// typed getters below each return one.
		return getRecords("SOUND");
	}

	public final VCardBinaryRecord[] getSoundBinaryRecords()
	{
		return getRecordsOfType("SOUND", VCardBinaryRecord.class);
	}

	public final byte[][] getBinarySounds()
	{
		// Only the binary SOUND records are converted; text records are left to getUriSounds.
		return VCardRecordHelper.toArrayOf(getRecordsOfType("SOUND", VCardBinaryRecord.class), byte[].class);
	}

	public final VCardTextRecord[] getSoundUriRecords()
	{
		return getRecordsOfType("SOUND", VCardTextRecord.class);
	}

	public final String[] getUriSounds()
	{
		return VCardRecordHelper.toArrayOf(getRecordsOfType("SOUND", VCardTextRecord.class), String.class);
	}

	/**
	 * Gets the uid (unique identifier).
	 */
	public final VCardTextRecord getUidRecord()
	{
		return getTextRecord("UID");
	}

	public final String getUid()
	{
		return getTextValue("UID");
	}

	/**
	 * Gets the client PID map.
	 */
	public final VCardTextRecord[] getPidIdentifierRecords()
	{
		return getTextRecords("CLIENTPIDMAP");
	}

	public final String[] getPidIdentifiers()
	{
		return getTextValues("CLIENTPIDMAP");
	}

	/**
	 * Gets the urls.
	 */
	public final VCardTextRecord[] getUrlRecords()
	{
		return getTextRecords("URL");
	}

	public final String[] getUrls()
	{
		return getTextValues("URL");
	}

	/**
	 * Gets the version.
	 */
	public final String getVersion()
	{
		// VCardCard.copyMissingFields treats null here as a missing version and copies VERSION
		// records from the source card.
		return getTextValue("VERSION");
	}
}
