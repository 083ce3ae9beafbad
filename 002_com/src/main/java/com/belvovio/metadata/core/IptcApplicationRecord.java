/*
 * Gives typed access to the data sets of the IPTC application record, an IptcRecord created with
 * the raw value of IptcRecordType.ApplicationRecord. Each getter and setter names one
 * IptcApplicationRecordDataSet and goes through one of three private helpers. Each helper builds a
 * key with IptcDataSet.buildKey from this record's number and the data set number, then reads or
 * writes through the inherited key-based methods. Single-value and array accessors for one data
 * set share a key, so both forms work on the same stored property. getPropertyDescriptors lists a
 * descriptor per data set with its value type, access level and, for some, a tag.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.tagging.Tags;

import java.util.Date;

/**
 * Represents IPTC Application record. 
 */
public final class IptcApplicationRecord extends IptcRecord
{	
	/**
	 * Initializes a new instance of the {@link IptcApplicationRecord} class.
	 */
	public IptcApplicationRecord()
	{
		// The record type's raw value is cast to byte because IptcDataSet stores record numbers as
		// bytes.
		super((byte)IptcRecordType.ApplicationRecord.getRawValue());
	}

	/**
	 * Gets the name of the photographer.	
	 */
	public final String getByLine()
	{
		// Reads the single value stored under the Byline key and converts it to String; getByLines
		// reads the same key as an array.
		return getPropertyValue(IptcApplicationRecordDataSet.Byline).toClass(String.class);
	}
	
	public final void setByLine(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.Byline, value);
	}

	/**
	 * Gets the names of the photographers.	
	 */
	public final String[] getByLines()
	{
		// Uses getValuesByKey rather than getValueByKey, so the values under the Byline key are
		// converted to a String array instead of one String.
		return getPropertyValues(IptcApplicationRecordDataSet.Byline).toClassArray(String.class);
	}
	
	public final void setByLines(String[] value)
	{
		// Stores the array under the Byline key, the same key setByLine writes, so the single and
		// multi-valued forms are two views of one property.
		setPropertyValue(IptcApplicationRecordDataSet.Byline, value);
	}

	/**
	 * Gets the title of the photographer.	
	 */
	public final String getByLineTitle()
	{
		return getPropertyValue(IptcApplicationRecordDataSet.BylineTitle).toClass(String.class);
	}
	
	public final void setByLineTitle(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.BylineTitle, value);
	}

	/**
	 * Gets the titles of the photographer.
	 */
	public final String[] getByLineTitles()
	{
		// Reads BylineTitle as an array through getPropertyValues; getByLineTitle reads the same
		// key as one String.
		return getPropertyValues(IptcApplicationRecordDataSet.BylineTitle).toClassArray(String.class);
	}
	
	public final void setByLineTitles(String[] value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.BylineTitle, value);
	}
	/**
	 * Gets the code of the content location.
	 */
	public final String getContentLocationCode()
	{
		return getPropertyValue(IptcApplicationRecordDataSet.ContentLocationCode).toClass(String.class);
	}
	
	public final void setContentLocationCode(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.ContentLocationCode, value);
	}

	/**
	 * Gets the codes of the content location.	
	 */
	public final String[] getContentLocationCodes()
	{
		return getPropertyValues(IptcApplicationRecordDataSet.ContentLocationCode).toClassArray(String.class);
	}
	
	public final void setContentLocationCodes(String[] value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.ContentLocationCode, value);
	}

	/**
	 * Gets the name of the content location.	
	 */
	public final String getContentLocationName()
	{
		return getPropertyValue(IptcApplicationRecordDataSet.ContentLocationName).toClass(String.class);
	}
	
	public final void setContentLocationName(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.ContentLocationName, value);
	}

	/**
	 * Gets the names of the content location.	
	 */
	public final String[] getContentLocationNames()
	{
		return getPropertyValues(IptcApplicationRecordDataSet.ContentLocationName).toClassArray(String.class);
	}
	
	public final void setContentLocationNames(String[] value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.ContentLocationName, value);
	}

	/**
	 * Gets the date when intellectual content of the object was created.	
	 */
	public final Date getDateCreated()
	{
		// Converts the stored value with toClass(Date.class); the DateCreated descriptor below
		// declares the matching DateTime type.
		return getPropertyValue(IptcApplicationRecordDataSet.DateCreated).toClass(Date.class);
	}
	
	public final void setDateCreated(Date value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.DateCreated, value);
	}

	/**
	 * Gets the reference date.
	 */
	public final Date getReferenceDate()
	{
		return getPropertyValue(IptcApplicationRecordDataSet.ReferenceDate).toClass(Date.class);
	}
	
	public final void setReferenceDate(Date value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.ReferenceDate, value);
	}

	/**
	 * Gets the reference dates.
	 */
	public final Date[] getReferenceDates()
	{
		// Reads ReferenceDate as an array of Date through the same key that getReferenceDate and
		// setReferenceDate use.
		return getPropertyValues(IptcApplicationRecordDataSet.ReferenceDate).toClassArray(Date.class);
	}	

	/**
	 * Gets the earliest date the provider intends the object to be used.	
	 */
	public final Date getReleaseDate()
	{
		return getPropertyValue(IptcApplicationRecordDataSet.ReleaseDate).toClass(Date.class);
	}
	
	public final void setReleaseDate(Date value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.ReleaseDate, value);
	}

	/**
	 * Gets the name of the person or organization which should be credited when the object is published.
	 */
	public final String getCredit()
	{
		return getPropertyValue(IptcApplicationRecordDataSet.Credit).toClass(String.class);
	}
	
	public final void setCredit(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.Credit, value);
	}

	/**
	 * Gets a brief synopsis of the object's content.	
	 */
	public final String getHeadline()
	{
		return getPropertyValue(IptcApplicationRecordDataSet.Headline).toClass(String.class);
	}
	
	public final void setHeadline(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.Headline, value);
	}

	/**
	 * Gets the identification of the copyright holder of the object, including ownership information.	
	 */
	public final String getCopyrightNotice()
	{
		return getPropertyValue(IptcApplicationRecordDataSet.CopyrightNotice).toClass(String.class);
	}
	
	public final void setCopyrightNotice(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.CopyrightNotice, value);
	}

	/**
	 * Gets the name, email or phone number of the person from whom more information can be obtained.	
	 */
	public final String getContact()
	{
		return getPropertyValue(IptcApplicationRecordDataSet.Contact).toClass(String.class);
	}
	
	public final void setContact(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.Contact, value);
	}

	/**
	 * Gets the names, emails or phone numbers of the persons from whom more information can be obtained.	
	 */
	public final String[] getContacts()
	{
		return getPropertyValues(IptcApplicationRecordDataSet.Contact).toClassArray(String.class);
	}
	
	public final void setContacts(String[] value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.Contact, value);
	}

	/**
	 * Gets name of city.	
	 */
	public final String getCity()
	{
		// City is one of the data sets that share the location tag in getPropertyDescriptors.
		return getPropertyValue(IptcApplicationRecordDataSet.City).toClass(String.class);
	}
	
	public final void setCity(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.City, value);
	}

	/**
	 * Gets the textual description of the object.	
	 */
	public final String getCaptionAbstract()
	{
		return getPropertyValue(IptcApplicationRecordDataSet.CaptionAbstract).toClass(String.class);
	}
	
	public final void setCaptionAbstract(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.CaptionAbstract, value);
	}

	/**
	 * Gets keywords used by the search engines of news providers.	
	 */
	public final String getKeywords()
	{
		// Keywords is read here as a single String; getAllKeywords returns the array stored under
		// the same key.
		return getPropertyValue(IptcApplicationRecordDataSet.Keywords).toClass(String.class);
	}
	
	public final void setKeywords(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.Keywords, value);
	}

	/**
	 * Gets all keywords used by the search engines of news providers.
	 */
	public final String[] getAllKeywords()
	{
		return getPropertyValues(IptcApplicationRecordDataSet.Keywords).toClassArray(String.class);
	}
	
	public final void setAllKeywords(String[] value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.Keywords, value);
	}

	/**
	 * Gets the program version.	
	 */
	public final String getProgramVersion()
	{
		// ProgramVersion is stored as a String, and its descriptor carries the software version
		// tag.
		return getPropertyValue(IptcApplicationRecordDataSet.ProgramVersion).toClass(String.class);
	}
	
	public final void setProgramVersion(String value)
	{
		setPropertyValue(IptcApplicationRecordDataSet.ProgramVersion, value);
	}

	/**
	 * Returns associated data set.
	 *
	 * @param dataSetNumber An IPTC application record data set number.
	 * @return IPTC data set or null.
	 */
	public final IptcDataSet getByIptcApplicationRecordDataSet(IptcApplicationRecordDataSet dataSetNumber)
	{
		// The data set's int raw value is cast to byte before the lookup, so numbers above 127
		// wrap: ImageType, 130, becomes -126 and ObjDataPreviewData, 202, becomes -54.
		// IptcDataSet.getAlternativeName masks with 0xFF to map such bytes back. A null argument
		// fails at getRawValue with a NullPointerException.
		return super.get_Item((byte)dataSetNumber.getRawValue());
	}

	@Override
	Iterable<PropertyDescriptor> getPropertyDescriptors() {
		// Builds a new list on every call; the add calls run in an instance initializer of an
		// anonymous subclass, so they execute while the list is constructed, before it is
		// returned.
		l<PropertyDescriptor> list = new l<PropertyDescriptor>() {{
			// Each key comes from the same buildKey call the accessors use, so a descriptor and
			// its getter name the same property. Every entry here uses PropertyAccessLevels.Full.
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.Byline.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getPerson().getCreator()));
			// ContentLocationCode, ContentLocationName, City, SubLocation, ProvinceState,
			// PrimaryLocationCode and PrimaryLocationName all share the one location tag.
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.ContentLocationCode.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getPropertyType().getLocation()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.ContentLocationName.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getPropertyType().getLocation()));
			// DateCreated and ReleaseDate are typed DateTime, matching their Date accessors, and
			// carry the intellectual-content-created and published time tags.
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.DateCreated.getRawValue()),
				MetadataPropertyType.DateTime, PropertyAccessLevels.Full,
				Tags.getTime().getIntellectualContentCreated()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.ReleaseDate.getRawValue()),
				MetadataPropertyType.DateTime, PropertyAccessLevels.Full,
				Tags.getTime().getPublished()));
			// Headline and CaptionAbstract both carry the content description tag, so the two data
			// sets map to the same tag.
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.Headline.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getContent().getDescription()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.CopyrightNotice.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getLegal().getCopyright()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.City.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getPropertyType().getLocation()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.CaptionAbstract.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getContent().getDescription()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.Keywords.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getContent().getKeywords()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.ProgramVersion.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getTool().getSoftwareVersion()));

			// RecordVersion is the only Integer entry. Entries built with three arguments, like
			// this one and those for BylineTitle through ReferenceService, get no tag.
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.RecordVersion.getRawValue()),
				MetadataPropertyType.Integer, PropertyAccessLevels.Full));

			// BylineTitle, Contact and Credit have accessors in this class but are registered
			// without a tag.
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.BylineTitle.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.Category.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.Contact.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.Credit.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.FixtureIdentifier.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.ReferenceService.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full));

			// OriginatingProgram is tagged as the software and ProgramVersion as the software
			// version, so both tool data sets carry tool tags.
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.OriginatingProgram.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getTool().getSoftware()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.SubLocation.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getPropertyType().getLocation()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.ProvinceState.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getPropertyType().getLocation()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.PrimaryLocationCode.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getPropertyType().getLocation()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.PrimaryLocationName.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getPropertyType().getLocation()));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.Source.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full));
			// WriterEditor is tagged as a contributor, while Byline is tagged as the creator.
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.WriterEditor.getRawValue()),
				MetadataPropertyType.String, PropertyAccessLevels.Full,
				Tags.getPerson().getContributor()));

			// The last three dates are typed DateTime without a tag. ReferenceDate has getters
			// above, while ExpirationDate and DigitalCreationDate have no accessors in this class.
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.ReferenceDate.getRawValue()),
				MetadataPropertyType.DateTime, PropertyAccessLevels.Full));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.ExpirationDate.getRawValue()),
				MetadataPropertyType.DateTime, PropertyAccessLevels.Full));
			add(new CompatiblePropertyDescriptor(IptcDataSet.buildKey(getRecordNumber(), (byte)IptcApplicationRecordDataSet.DigitalCreationDate.getRawValue()),
				MetadataPropertyType.DateTime, PropertyAccessLevels.Full));
		}};
		
		return list;
	}
	
	/**
	 * Builds the key from this record's number and the data set number cast to byte, the same
	 * derivation getPropertyDescriptors uses, and returns the single value stored for it.
	 */
	private PropertyValue getPropertyValue(IptcApplicationRecordDataSet applicationRecord)
	{
		String key = IptcDataSet.buildKey(getRecordNumber(), (byte)applicationRecord.getRawValue());
		return getValueByKey(key);
	}

	/**
	 * Uses the same key as getPropertyValue but reads it with getValuesByKey. The array getters
	 * rely on this, and their element type comes from toClassArray.
	 */
	private PropertyValue getPropertyValues(IptcApplicationRecordDataSet applicationRecord)
	{
		String key = IptcDataSet.buildKey(getRecordNumber(), (byte)applicationRecord.getRawValue());
		return getValuesByKey(key);
	}

	/**
	 * Shared by every setter. The value may be a single String or Date or an array, and this
	 * method passes it to setValueByKey as given under the derived key.
	 */
	private void setPropertyValue(IptcApplicationRecordDataSet applicationRecord, Object value)
	{
		String key = IptcDataSet.buildKey(getRecordNumber(), (byte)applicationRecord.getRawValue());
		setValueByKey(key, value);
	}
}
