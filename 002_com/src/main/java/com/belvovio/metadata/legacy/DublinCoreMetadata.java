package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.DublinCoreProperties;

/**
 * Represents Dublin-Core metadata of document
 */
@Deprecated 
public final class DublinCoreMetadata extends MetadataContainer
{
	private final ki originalXml;

	DublinCoreMetadata(ki originalXml)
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
		return YN(DublinCoreProperties.contributor).kct();
	}

	/**
	 * Get coverage of document
	 *
	 * @return the spatial or temporal extent of document
	 */
	public final String getCoverage()
	{
		return YN(DublinCoreProperties.coverage).kct();
	}

	/**
	 * Get values of creators of document
	 *
	 * @return the creators
	 */
	public final String getCreator()
	{
		return YN(DublinCoreProperties.creator).kct();
	}

	/**
	 * Get date of document
	 *
	 * @return the date of document
	 */
	public final String getDate()
	{
		return YN(DublinCoreProperties.date).kct();
	}

	/**
	 * Gets description of document
	 *
	 * @return description of document
	 */
	public final String getDescription()
	{
		return YN(DublinCoreProperties.description).kct();
	}

	/**
	 * Get format of document
	 *
	 * @return format of document
	 */
	public final String getFormat()
	{
		return YN(DublinCoreProperties.format).kct();
	}

	/**
	 * Get language of document
	 *
	 * @return language of document
	 */
	public final String getLanguage()
	{
		return YN(DublinCoreProperties.language).kct();
	}

	/**
	 * Get publishers of document
	 *
	 * @return the publishers of document
	 */
	public final String getPublisher()
	{
		return YN(DublinCoreProperties.publisher).kct();
	}

	/**
	 * Get relation of document
	 *
	 * @return the relation of document to other resources
	 */
	public final String getRelation()
	{
		return YN(DublinCoreProperties.relation).kct();
	}

	/**
	 * Get source of document
	 *
	 * @return the source of document
	 */
	public final String getSource()
	{
		return YN(DublinCoreProperties.source).kct();
	}

	/**
	 * Get subject of document
	 *
	 * @return the subject or keywords
	 */
	public final String getSubject()
	{
		return YN(DublinCoreProperties.subject).kct();
	}

	/**
	 * Get titles of document
	 *
	 * @return the title of document
	 */
	public final String getTitle()
	{
		return YN(DublinCoreProperties.title).kct();
	}

	/**
	 * Get types of document
	 *
	 * @return the type or category of document
	 */
	public final String getType()
	{
		return YN(DublinCoreProperties.type).kct();
	}

	/**
	 * Get Rights of document
	 *
	 * @return Rights
	 */
	public final String getRights()
	{
		return YN(DublinCoreProperties.rights).kct();
	}

	/**
	 * Get identifier of document
	 *
	 * @return string, a unique reference to the document
	 */
	public final String getIdentifier()
	{
		return YN(DublinCoreProperties.identifier).kct();
	}
}
