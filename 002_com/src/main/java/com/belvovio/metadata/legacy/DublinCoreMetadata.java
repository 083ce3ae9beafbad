package com.belvovio.metadata.legacy;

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
		return YN(bW.ayn).kct();
	}

	/**
	 * Get coverage of document
	 *
	 * @return the spatial or temporal extent of document
	 */
	public final String getCoverage()
	{
		return YN(bW.ayo).kct();
	}

	/**
	 * Get values of creators of document
	 *
	 * @return the creators
	 */
	public final String getCreator()
	{
		return YN(bW.ayp).kct();
	}

	/**
	 * Get date of document
	 *
	 * @return the date of document
	 */
	public final String getDate()
	{
		return YN(bW.Date).kct();
	}

	/**
	 * Gets description of document
	 *
	 * @return description of document
	 */
	public final String getDescription()
	{
		return YN(bW.Description).kct();
	}

	/**
	 * Get format of document
	 *
	 * @return format of document
	 */
	public final String getFormat()
	{
		return YN(bW.ayq).kct();
	}

	/**
	 * Get language of document
	 *
	 * @return language of document
	 */
	public final String getLanguage()
	{
		return YN(bW.ays).kct();
	}

	/**
	 * Get publishers of document
	 *
	 * @return the publishers of document
	 */
	public final String getPublisher()
	{
		return YN(bW.ayt).kct();
	}

	/**
	 * Get relation of document
	 *
	 * @return the relation of document to other resources
	 */
	public final String getRelation()
	{
		return YN(bW.ayu).kct();
	}

	/**
	 * Get source of document
	 *
	 * @return the source of document
	 */
	public final String getSource()
	{
		return YN(bW.ayw).kct();
	}

	/**
	 * Get subject of document
	 *
	 * @return the subject or keywords
	 */
	public final String getSubject()
	{
		return YN(bW.Subject).kct();
	}

	/**
	 * Get titles of document
	 *
	 * @return the title of document
	 */
	public final String getTitle()
	{
		return YN(bW.aym).kct();
	}

	/**
	 * Get types of document
	 *
	 * @return the type or category of document
	 */
	public final String getType()
	{
		return YN(bW.xhF).kct();
	}

	/**
	 * Get Rights of document
	 *
	 * @return Rights
	 */
	public final String getRights()
	{
		return YN(bW.ayv).kct();
	}

	/**
	 * Get identifier of document
	 *
	 * @return string, a unique reference to the document
	 */
	public final String getIdentifier()
	{
		return YN(bW.ayr).kct();
	}
}
