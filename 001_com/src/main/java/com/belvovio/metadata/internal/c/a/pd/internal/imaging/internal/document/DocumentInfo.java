/*
 * Holds descriptive document metadata and exposes it through the ITextStyleInfo getters: eight
 * strings (title, subject, author, keywords, comments, category, company, manager), a property
 * collection and two date-time values. Values come in through the set and copy methods and go out
 * through interface getters whose names differ from the fields; for example getFamily returns the
 * title and getFontInfo the property collection. The three object fields are created in the
 * constructor and never reassigned, so their getters never return null. Each string getter returns
 * null until its matching setter is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.document;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ITextStyleInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;

public class DocumentInfo implements ITextStyleInfo
{
	private String title;

	@Override
	public final String getFamily()
	{
		return this.title;
	}

	public final void setTitle(String value)
	{
		this.title = value;
	}

	private String subject;

	@Override
	public final String getStyleName()
	{
		return this.subject;
	}

	public final void setSubject(String value)
	{
		this.subject = value;
	}

	private String author;

	@Override
	public final String getBigFontName()
	{
		return this.author;
	}

	public final void setAuthor(String value)
	{
		this.author = value;
	}

	private String keywords;

	@Override
	public final String getTypeface()
	{
		return this.keywords;
	}

	public final void setKeywords(String value)
	{
		this.keywords = value;
	}

	private String comments;

	@Override
	public final String getDescription()
	{
		return this.comments;
	}

	public final void setComments(String value)
	{
		this.comments = value;
	}

	private String category;

	@Override
	public final String getFileName()
	{
		return this.category;
	}

	public final void setCategory(String value)
	{
		this.category = value;
	}

	private String company;

	@Override
	public final String getPrimaryText()
	{
		return this.company;
	}

	public final void setCompany(String value)
	{
		this.company = value;
	}

	private String manager;

	@Override
	public final String getSecondaryText()
	{
		return this.manager;
	}

	public final void setManager(String value)
	{
		this.manager = value;
	}

	private PropertyCollection properties;

	@Override
	public final PropertyCollection getFontInfo()
	{
		return this.properties;
	}

	/**
	 * Calls cloneTo on the argument with this object's own collection, so a null z throws
	 * NullPointerException; which side receives the copy is decided by cloneTo.
	 */
	public final void copyPropertiesTo(PropertyCollection z)
	{
		z.cloneTo(this.properties);
	}

	private DateTimeValue primaryGroup;

	@Override
	public final DateTimeValue getPrimaryStyle()
	{
		return this.primaryGroup;
	}

	/**
	 * Follows the same pattern as copyPropertiesTo, applied to the primary date-time value.
	 */
	public final void copyPrimaryGroupTo(DateTimeValue z)
	{
		z.cloneTo(this.primaryGroup);
	}

	private DateTimeValue secondaryGroup;

	@Override
	public final DateTimeValue getSecondaryStyle()
	{
		return this.secondaryGroup;
	}

	public final void copySecondaryGroupTo(DateTimeValue z)
	{
		z.cloneTo(this.secondaryGroup);
	}

    public DocumentInfo()
    {
		this.properties = new PropertyCollection();
		this.primaryGroup = new DateTimeValue();
		this.secondaryGroup = new DateTimeValue();
    }
}
