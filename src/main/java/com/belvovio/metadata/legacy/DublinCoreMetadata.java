package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.DublinCoreProperties;

/**
 * Represents Dublin-Core metadata of document
 */
@Deprecated 
public final class DublinCoreMetadata extends MetadataContainer
{
	private final IXmlValue originalXml;

	DublinCoreMetadata(IXmlValue originalXml)
	{
		// Category 33 identifies this container.
		super(33);
		// The XML must be non-null.
		iK.g(originalXml, "originalXml");
		this.originalXml = originalXml;
	}

	/**
	 * Get values of contributor of document
	 *
	 * @return Contributors
	 */
	public final String getContributor()
	{
		// Each getter reads through YN, so an absent element does not throw.
		return getPropertyValue(DublinCoreProperties.contributor).toStringOrNull();
	}

	/**
	 * Get coverage of document
	 *
	 * @return the spatial or temporal extent of document
	 */
	public final String getCoverage()
	{
		return getPropertyValue(DublinCoreProperties.coverage).toStringOrNull();
	}

	/**
	 * Get values of creators of document
	 *
	 * @return the creators
	 */
	public final String getCreator()
	{
		return getPropertyValue(DublinCoreProperties.creator).toStringOrNull();
	}

	/**
	 * Get date of document
	 *
	 * @return the date of document
	 */
	public final String getDate()
	{
		return getPropertyValue(DublinCoreProperties.date).toStringOrNull();
	}

	/**
	 * Gets description of document
	 *
	 * @return description of document
	 */
	public final String getDescription()
	{
		return getPropertyValue(DublinCoreProperties.description).toStringOrNull();
	}

	/**
	 * Get format of document
	 *
	 * @return format of document
	 */
	public final String getFormat()
	{
		return getPropertyValue(DublinCoreProperties.format).toStringOrNull();
	}

	/**
	 * Get language of document
	 *
	 * @return language of document
	 */
	public final String getLanguage()
	{
		return getPropertyValue(DublinCoreProperties.language).toStringOrNull();
	}

	/**
	 * Get publishers of document
	 *
	 * @return the publishers of document
	 */
	public final String getPublisher()
	{
		return getPropertyValue(DublinCoreProperties.publisher).toStringOrNull();
	}

	/**
	 * Get relation of document
	 *
	 * @return the relation of document to other resources
	 */
	public final String getRelation()
	{
		return getPropertyValue(DublinCoreProperties.relation).toStringOrNull();
	}

	/**
	 * Get source of document
	 *
	 * @return the source of document
	 */
	public final String getSource()
	{
		return getPropertyValue(DublinCoreProperties.source).toStringOrNull();
	}

	/**
	 * Get subject of document
	 *
	 * @return the subject or keywords
	 */
	public final String getSubject()
	{
		return getPropertyValue(DublinCoreProperties.subject).toStringOrNull();
	}

	/**
	 * Get titles of document
	 *
	 * @return the title of document
	 */
	public final String getTitle()
	{
		return getPropertyValue(DublinCoreProperties.title).toStringOrNull();
	}

	/**
	 * Get types of document
	 *
	 * @return the type or category of document
	 */
	public final String getType()
	{
		return getPropertyValue(DublinCoreProperties.type).toStringOrNull();
	}

	/**
	 * Get Rights of document
	 *
	 * @return Rights
	 */
	public final String getRights()
	{
		return getPropertyValue(DublinCoreProperties.rights).toStringOrNull();
	}

	/**
	 * Get identifier of document
	 *
	 * @return string, a unique reference to the document
	 */
	public final String getIdentifier()
	{
		return getPropertyValue(DublinCoreProperties.identifier).toStringOrNull();
	}
}
