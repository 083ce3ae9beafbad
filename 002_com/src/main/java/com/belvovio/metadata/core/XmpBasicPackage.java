package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.tagging.Tags;

import java.util.Date;

/**
 * Represents the XMP Basic package.
 */
public final class XmpBasicPackage extends XmpPackage
{
	/**
	 * The index of each name in this map is the case number used in set and createComplexType;
	 * reordering these names breaks those switches.
	 */
	private static final StringIndexMap propertyNames =
		new StringIndexMap(
			"xmp:CreateDate",
			"xmp:MetadataDate",
			"xmp:ModifyDate",
			"xmp:Rating",
			"xmp:Thumbnails");

	/**
	 * Rejected image.
	 */
	public static final float RatingRejected = -1f;

	/**
	 * Minimum rating value.
	 */
	public static final float RatingMin = 0f;

	/**
	 * Maximum rating value.
	 */
	public static final float RatingMax = 5f;

	/**
	 * Initializes a new instance of the XmpBasicPackage class.
	 */
	public XmpBasicPackage()
	{
		super("xmp", "http://ns.adobe.com/xap/1.0/");
	}

	/**
	 * Gets or sets the base URL.
	 * 
	 * @return Base URL.
	 */
	public final String getBaseUrl()
	{
		return this.getStringValue(XmpBasicPropertyNames.baseUrl);
	}

	public final void setBaseUrl(String value)
	{
		super.set(XmpBasicPropertyNames.baseUrl, value);
	}

	/**
	 * Gets or sets the file creation date.
	 * 
	 * @return File creation date.
	 */
	public final Date getCreateDate()
	{
		return this.getDateValue(XmpBasicPropertyNames.createDate);
	}

	public final void setCreateDate(Date value)
	{
		this.setDateValue(XmpBasicPropertyNames.createDate, value, "yyyy-MM-ddTHH:mm:ss");
	}

	/**
	 * Gets or sets the name of the creator tool.
	 * 
	 * @return The name of the creator tool.
	 */
	public final String getCreatorTool()
	{
		return this.getStringValue(XmpBasicPropertyNames.creatorTool);
	}

	public final void setCreatorTool(String value)
	{
		super.set(XmpBasicPropertyNames.creatorTool, value);
	}

	/**
	 * Gets or sets the file identifiers.
	 * 
	 * @return File identifiers.
	 */
	public final String[] getIdentifiers()
	{
		return this.getArrayItems(XmpBasicPropertyNames.identifiers, String.class);
	}

	public final void setIdentifiers(String[] value)
	{
		this.setArrayValue(XmpBasicPropertyNames.identifiers, value, XmpArrayType.Unordered);
	}

	/**
	 * Gets or sets the file label.
	 * 
	 * @return File label.
	 */
	public final String getLabel()
	{
		return this.getStringValue(XmpBasicPropertyNames.label);
	}

	public final void setLabel(String value)
	{
		super.set(XmpBasicPropertyNames.label, value);
	}

	/**
	 * Gets or sets the metadata date.
	 * 
	 * @return Metadata date.
	 */
	public final Date getMetadataDate()
	{
		return this.getDateValue(XmpBasicPropertyNames.metadataDate);
	}

	public final void setMetadataDate(Date value)
	{
		this.setDateValue(XmpBasicPropertyNames.metadataDate, value, "yyyy-MM-ddTHH:mm:ss");
	}

	/**
	 * Gets or sets the file modification date.
	 * 
	 * @return File modification date.
	 */
	public final Date getModifyDate()
	{
		return this.getDateValue(XmpBasicPropertyNames.modifyDate);
	}

	public final void setModifyDate(Date value)
	{
		this.setDateValue(XmpBasicPropertyNames.modifyDate, value, "yyyy-MM-ddTHH:mm:ss");
	}

	/**
	 * Gets or sets the file nickname.
	 * 
	 * @return File nickname.
	 */
	public final String getNickname()
	{
		return this.getStringValue(XmpBasicPropertyNames.nickname);
	}

	public final void setNickname(String value)
	{
		super.set(XmpBasicPropertyNames.nickname, value);
	}

	/**
	 * Gets or sets the file rating.
	 * 
	 * @return File rating.
	 */
	public final double getRating()
	{
		// A missing rating reads as 0.0, which equals RatingMin and cannot be told apart from an
		// explicit zero.
		return DoubleConverter.valueOrDefault(this.getRealValue(XmpBasicPropertyNames.rating), 0.0);
	}

	public final void setRating(double value)
	{
		// No range check is made; values outside RatingRejected to RatingMax are stored as given.
		this.set(XmpBasicPropertyNames.rating, value);
	}

	/**
	 * Gets or sets the file thumbnails.
	 * 
	 * @return File thumbnails.
	 */
	public final XmpThumbnail[] getThumbnails()
	{
		return this.getArrayItems(XmpBasicPropertyNames.thumbnails, XmpThumbnail.class);
	}

	public final void setThumbnails(XmpThumbnail[] value)
	{
		// Thumbnails are written as an Alternative array, matching the descriptor below.
		XmpArray array = XmpArray.from(value, XmpArrayType.Alternative);
		this.set(XmpBasicPropertyNames.thumbnails, array);
	}

	@Override
	public void set(String propertyName, String value)
	{
		// Strings for date and rating properties are parsed into typed values; all other names are
		// stored as text.
		switch (propertyNames.indexOf(propertyName))
		{
			case 0: // CreateDate
			case 1: // MetadataDate
			case 2: // ModifyDate
				this.parseDateValue(propertyName, value);
				break;
			case 3: // Rating
				this.parseRealValue(propertyName, value);
				break;
			default: // Unknown property
				super.set(propertyName, value);
				break;
		}
	}

	@Override
	XmpComplexType createComplexType(String propertyName)
	{
		switch (propertyNames.indexOf(propertyName))
		{
			case 4: // Thumbnails
				return new XmpThumbnail();
			default: // Unknown property
				return super.createComplexType(propertyName);
		}
	}

	@Override
	Iterable<PropertyDescriptor> getPropertyDescriptors()
	{
		return new l<PropertyDescriptor>()
		{{
			// BaseUrl
			this.add(
				PropertyDescriptors.create(
					XmpBasicPropertyNames.baseUrl,
					ValueConverter.getTypeInfo(XmpText.class),
					PropertyAccessLevels.Full,
					Tags.getPropertyType().getLink()));
			// CreateDate
			this.add(
				PropertyDescriptors.create(
					XmpBasicPropertyNames.createDate,
					ValueConverter.getTypeInfo(XmpDate.class),
					PropertyAccessLevels.Full,
					Tags.getTime().getCreated()));
			// CreatorTool
			this.add(
				PropertyDescriptors.create(
					XmpBasicPropertyNames.creatorTool,
					ValueConverter.getTypeInfo(XmpText.class),
					PropertyAccessLevels.Full,
					Tags.getTool().getSoftware()));
			// Identifiers
			this.add(
				PropertyDescriptors.create(
					XmpBasicPropertyNames.identifiers,
					ValueConverter.getTypeInfo(XmpText.class),
					XmpArrayType.Unordered,
					PropertyAccessLevels.Full,
					Tags.getPropertyType().getIdentifier()));
			// Label
			this.add(
				PropertyDescriptors.create(
					XmpBasicPropertyNames.label,
					ValueConverter.getTypeInfo(XmpText.class),
					PropertyAccessLevels.Full));
			// MetadataDate
			this.add(
				PropertyDescriptors.create(
					XmpBasicPropertyNames.metadataDate,
					ValueConverter.getTypeInfo(XmpDate.class),
					PropertyAccessLevels.Full));
			// ModifyDate
			this.add(
				PropertyDescriptors.create(
					XmpBasicPropertyNames.modifyDate,
					ValueConverter.getTypeInfo(XmpDate.class),
					PropertyAccessLevels.Full,
					Tags.getTime().getModified()));
			// Nickname
			this.add(
				PropertyDescriptors.create(
					XmpBasicPropertyNames.nickname,
					ValueConverter.getTypeInfo(XmpText.class),
					PropertyAccessLevels.Full));
			// Rating
			this.add(
				PropertyDescriptors.create(
					XmpBasicPropertyNames.rating,
					ValueConverter.getTypeInfo(XmpReal.class),
					PropertyAccessLevels.Full,
					Tags.getContent().getRating()));
			// Thumbnails
			this.add(
				PropertyDescriptors.create(
					XmpBasicPropertyNames.thumbnails,
					ValueConverter.getTypeInfo(XmpThumbnail.class),
					XmpArrayType.Alternative,
					PropertyAccessLevels.Remove,
					Tags.getContent().getThumbnail()));
		}};
	}
}
