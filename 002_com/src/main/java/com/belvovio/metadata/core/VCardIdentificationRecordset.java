/*
 * Exposes the identification properties of a vCard as typed accessors over the shared recordset
 * store, each a one-line call keyed by the property name. Properties that may repeat return
 * arrays, while N, ANNIVERSARY and GENDER return a single record or value. PHOTO, BDAY and
 * ANNIVERSARY may hold records of different classes, so they also offer accessors filtered by
 * record class.
 */
package com.belvovio.metadata.core;

import java.util.Date;

/**
 * Represents main identification information for vCard.
 * <br>
 * Groups together the properties: <br>
 * Birthday, Anniversary, Photograph, Formatted Name, Name Components,
 * Nicknames, Gender.
 */
public class VCardIdentificationRecordset extends VCardRecordset
{
	VCardIdentificationRecordset()
	{
	}

	/**
	 * Gets the formatted names.
	 */
	public final VCardTextRecord[] getFormattedNameRecords()
	{
		// VCardCard.copyMissingFields calls this on a filtered card and treats a null result as a
		// missing formatted name, then copies the source's FN records.
		return getTextRecords("FN");
	}

	public final String[] getFormattedNames()
	{
		return getTextValues("FN");
	}

	/**
	 * Gets the name components.
	 */
	public final VCardTextRecord getNameRecord()
	{
		return getTextRecord("N");
	}

	public final String getName()
	{
		return getTextValue("N");
	}

	/**
	 * Gets the nicknames.
	 */
	public final VCardTextRecord[] getNicknameRecords()
	{
		return getTextRecords("NICKNAME");
	}

	public final String[] getNicknames()
	{
		return getTextValues("NICKNAME");
	}

	/**
	 * Gets the photos.
	 */
	public final VCardRecord[] getPhotoRecords()
	{
		return getRecords("PHOTO");
	}

	public final VCardBinaryRecord[] getPhotoBinaryRecords()
	{
		// Only records stored as VCardBinaryRecord are returned, so photos held as text records
		// are left out here and reached through getPhotoUriRecords instead.
		return getRecordsOfType("PHOTO", VCardBinaryRecord.class);
	}

	public final byte[][] getBinaryPhotos()
	{
		return VCardRecordHelper.toArrayOf(getRecordsOfType("PHOTO", VCardBinaryRecord.class), byte[].class);
	}

	public final VCardTextRecord[] getPhotoUriRecords()
	{
		return getRecordsOfType("PHOTO", VCardTextRecord.class);
	}

	public final String[] getUriPhotos()
	{
		return getTextValues("PHOTO");
	}

	/**
	 * Gets the birthdates.
	 */
	public final VCardRecord[] getBirthdateRecords()
	{
		return getRecords("BDAY");
	}

	public final VCardDateTimeRecord getBirthdateDateTimeRecord()
	{
		// Returns one date-time BDAY record, while getBirthdateTextRecords returns every text BDAY
		// record, so a card can expose a birthday in either form or both.
		return getRecordOfType("BDAY", VCardDateTimeRecord.class);
	}

	public final java.util.Date getDateTimeBirthdate()
	{
		return VCardRecordHelper.toDate(getRecordOfType("BDAY", VCardDateTimeRecord.class));
	}

	public final VCardTextRecord[] getBirthdateTextRecords()
	{
		return getRecordsOfType("BDAY", VCardTextRecord.class);
	}

	public final String[] getTextBirthdates()
	{
		return getTextValues("BDAY");
	}

	/**
	 * Gets the anniversary.
	 */
	public final VCardRecord getAnniversaryRecord()
	{
		return getRecord("ANNIVERSARY");
	}

	public final VCardDateTimeRecord getAnniversaryDateTimeRecord()
	{
		return getRecordOfType("ANNIVERSARY", VCardDateTimeRecord.class);
	}

	public final java.util.Date getDateTimeAnniversary()
	{
		return VCardRecordHelper.toDate(getRecordOfType("ANNIVERSARY", VCardDateTimeRecord.class));
	}

	public final VCardTextRecord getAnniversaryTextRecord()
	{
		return getRecordOfType("ANNIVERSARY", VCardTextRecord.class);
	}

	public final String getTextAnniversary()
	{
		return getTextValue("ANNIVERSARY");
	}

	/**
	 * Gets the gender.
	 */
	public final VCardTextRecord getGenderRecord()
	{
		return getTextRecord("GENDER");
	}

	public final String getGender()
	{
		return getTextValue("GENDER");
	}
}
