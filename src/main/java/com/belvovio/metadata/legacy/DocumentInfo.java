/*
 * Holds document structure figures (file type, character, word and page counts) as properties
 * under fixed string keys, while page details sit in a plain field. Getters fall back to 0 through
 * intOrDefault and longOrDefault, and setters are package-private.
 */
package com.belvovio.metadata.legacy;

/**
 * Represents container for extracted information about document structure
 */
@Deprecated 
public class DocumentInfo extends MetadataContainer
{
	private PageInfo[] pages;

	public DocumentInfo()
	{
		super(30);
	}

	public final int getFileType()
	{
		return getPropertyValue("file-type").intOrDefault(0);
	}

	final void setFileType(int value)
	{
		set("file-type", value);
	}

	public final long getCharactersCount()
	{
		return getPropertyValue("characters-count").longOrDefault(0);
	}

	final void setCharactersCount(long value)
	{
		set("characters-count", value);
	}

	public final long getWordsCount()
	{
		return getPropertyValue("words-count").longOrDefault(0);
	}

	final void setWordsCount(long value)
	{
		set("words-count", value);
	}

	public final int getPagesCount()
	{
		return getPropertyValue("page-count").intOrDefault(0);
	}

	final void setPagesCount(int value)
	{
		set("page-count", value);
	}

	/**
	 * Returns the stored array itself, or null if setPages never ran.
	 */
	public final PageInfo[] getPages()
	{
		return pages;
	}

	final void setPages(PageInfo[] value)
	{
		pages = value;
	}
}
