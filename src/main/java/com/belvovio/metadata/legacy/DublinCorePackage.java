package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.DublinCoreProperties;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

/**
 * Represents Dublin Core package of XMP
 */
@Deprecated 
public final class DublinCorePackage extends com.belvovio.metadata.legacy.XmpPackage
{
	/**
	 * The position of a key in this list is the value of(key) returns. 0 and 1 must stay in step
	 * with the switch in addValue.
	 */
	private static final com.belvovio.metadata.internal.c.a.ms.c.StringSwitch keyMap = new com.belvovio.metadata.internal.c.a.ms.c.StringSwitch("dc:contributor",
		"dc:date");

	public DublinCorePackage()
	{
		// The prefix and namespace are those of the Dublin Core elements 1.1 schema.
		super("dc", "http://purl.org/dc/elements/1.1/");
	}

	/**
	 * Get the contributors to the document
	 *
	 * @return the contributors of document
	 */
	public final String[] getContributors()
	{
		return getStringArray(DublinCoreProperties.contributor);
	}

	/**
	 * Set the contributors to the document
	 *
	 * @param value the contributors of document
	 */
	public final void setContributors(String[] value)
	{
		// Contributors and subjects use array kind 0; creators use 1.
		setStingArray(DublinCoreProperties.contributor, value, 0);
	}

	/**
	 * Get coverage of document
	 *
	 * @return the coverage of document
	 */
	public final String getCoverage()
	{
		return getString(DublinCoreProperties.coverage);
	}

	/**
	 * Set coverage of document
	 *
	 * @param value the coverage of document
	 */
	public final void setCoverage(String value)
	{
		setTextValue(DublinCoreProperties.coverage, value);
	}

	/**
	 * Get creator(s) of document
	 *
	 * @return the creator(s) of document
	 */
	public final String[] getCreators()
	{
		return getStringArray(DublinCoreProperties.creator);
	}

	/**
	 * Set creator(s) of document
	 *
	 * @param value the creators of document
	 */
	public final void setCreators(String[] value)
	{
		// setCreators writes the same key as both setAuthor overloads.
		setStingArray(DublinCoreProperties.creator, value, 1);
	}

	/**
	 * Getting file format of document such as MIME types.
	 *
	 * @return file format of document
	 */
	public final String getFormat()
	{
		return getString(DublinCoreProperties.format);
	}

	/**
	 * Setting file format of document for example MIME types.
	 *
	 * @param value file format of document
	 */
	public final void setFormat(String value)
	{
		setTextValue(DublinCoreProperties.format, value);
	}

	/**
	 * Get information about document rights
	 *
	 * @return The rights for document
	 */
	public final LangAlt getRights()
	{
		return getLangAlt(DublinCoreProperties.rights);
	}

	/**
	 * Set information about document rights
	 *
	 * @param value The rights for document
	 */
	public final void setRights(LangAlt value)
	{
		setLangAlt(DublinCoreProperties.rights, value);
	}

	/**
	 * Reference to a source from which the document is derived
	 *
	 * @return source
	 */
	public final String getSource()
	{
		return getString(DublinCoreProperties.source);
	}

	/**
	 * Reference to a source from which the document is derived
	 */
	public final void setSource(String value)
	{
		setTextValue(DublinCoreProperties.source, value);
	}

	/**
	 * The topic of document
	 *
	 * @return the topic of document
	 */
	public final String[] getSubjects()
	{
		return getStringArray(DublinCoreProperties.subject);
	}

	/**
	 * The topic of document
	 *
	 * @param value the topic of document
	 */
	public final void setSubjects(String[] value)
	{
		setStingArray(DublinCoreProperties.subject, value, 0);
	}

	/**
	 * Add the value to metadata container with specified key
	 */
	@Override
	public void addValue(String key, String value)
	{
		// A null key is rejected with this message.
		iK.checkNotEmpty(key, "key", "DublinCore property could not be null");
		switch (keyMap.of(key))
		{
			case 0:   //Contributors
				// Builds a one-element contributor array from the single value.
				setArray(key, new XmpArray(0, new String[] { value }));
				break;
			case 1:   //Date
				// Date values go through the XMP date setter instead of plain text.
				setXmpDate(key, value);
				break;
			default:
				super.addValue(key, value);
				break;
		}
	}

	/**
	 * Set the title of document
	 *
	 * @param title the title of document
	 */
	public final void setTitle(String title)
	{
		// The String overload stores plain text; the LangAlt overload stores language alternatives
		// under the same key.
		setXmpTypeValue(DublinCoreProperties.title, new XmpText(title));
	}

	public final void setTitle(LangAlt title)
	{
		setLangAlt(DublinCoreProperties.title, title);
	}

	/**
	 * Set the description of document
	 *
	 * @param desciption the description of document
	 */
	public final void setDescription(String desciption)
	{
		// A plain description is wrapped in an array of kind 2, unlike the title.
		XmpArray array = new XmpArray(2);
		array.addItem(desciption);
		setArray(DublinCoreProperties.description, array);
	}

	public final void setDescription(LangAlt desciption)
	{
		setLangAlt(DublinCoreProperties.description, desciption);
	}

	/**
	 * Set the subject of document
	 *
	 * @param subject the subject of document
	 */
	public final void setSubject(String subject)
	{
		// Writes a one-item array to the same key as setSubjects.
		XmpArray array = new XmpArray(0);
		array.addItem(subject);
		setArray(DublinCoreProperties.subject, array);
	}

	/**
	 * Set the author of document
	 *
	 * @param author the author of document
	 */
	public final void setAuthor(String author)
	{
		// A single author becomes a one-element array, so both overloads store the same shape.
		setAuthor(new String[]
			{
				author
			});
	}

	/**
	 * Set the authors of document
	 *
	 * @param author the authors of document
	 */
	public final void setAuthor(String[] author)
	{
		XmpArray array = new XmpArray(1, author);
		setArray(DublinCoreProperties.creator, array);
	}

	/**
	 * Set the publisher of document
	 *
	 * @param publisher the publisher of document
	 */
	public final void setPublisher(String publisher)
	{
		// A single publisher is stored as text; the array overload stores an array under the same
		// key.
		setXmpTypeValue(DublinCoreProperties.publisher, new XmpText(publisher));
	}

	/**
	 * Set the publishers of document
	 *
	 * @param publisher the publishers of document
	 */
	public final void setPublisher(String[] publisher)
	{
		// Only a null array is rejected. Null elements are passed on to addItem.
		if (publisher == null)
		{
			throw new ArgumentNullException("publisher");
		}
		XmpArray array = new XmpArray(1);
		for (String p : publisher)
		{
			array.addItem(p);
		}
		setArray(DublinCoreProperties.publisher, array);
	}
}
