package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.aw;
import com.belvovio.metadata.internal.c.a.ms.e.v;

import java.util.Date;

/**
 * Represents the metadata of PowerPoint presentation.
 */
public final class PptMetadata extends DocumentMetadata<PptMetadataProperty>
{
    /**
     * Initializes a new instance of the {@link PptMetadata} class.
     */    
    public PptMetadata()
    {
        // An empty property array gives a metadata object with no properties instead of a null
        // collection.
        this(new PptMetadataProperty[0]);
    }

    PptMetadata(PptMetadataProperty[] properties)
    {
        // Passes the property array through to the base class along with values whose meaning
        // lives in the base class.
        super(9, hU.gl(), properties);
    }

    /**
    Return the name of the application template used when creating the PowerPoint document.
    @returns Application template
    */
    public final String getApplicationTemplate()
    {
        // Keys are lowercase and must match the names used by set and remove; a differing case
        // would read a different entry.
        return N("applicationtemplate").mm();
    }
    /**
     Return the name of the application template used when creating the PowerPoint document.
     */
    public final void setApplicationTemplate(String value)
    {
        set("applicationtemplate", value);
    }
    /**
     Return the name of the author of the PowerPoint document.
     */
    public final String getAuthor()
    {
        return N("author").mm();
    }
    /**
     Return the name of the author of the PowerPoint document.
     */
    public final void setAuthor(String value)
    {
        set("author", value);
    }
    /**
     Returns the category of the PowerPoint document. The category of the document.
     */
    public final String getCategory()
    {
        return N("category").mm();
    }
    /**
     Returns the category of the PowerPoint document. The category of the document.
     */
    public final void setCategory(String value)
    {
        set("category", value);
    }
    /**
     Return the user written comments for the PowerPoint document.
     */
    public final String getComments()
    {
        return N("comments").mm();
    }
    /**
     Return the user written comments for the PowerPoint document.
     */
    public final void setComments(String value)
    {
        set("comments", value);
    }
    /**
     Return the name of the company - PowerPoint document created for.
     */
    public final String getCompany()
    {
        return N("company").mm();
    }
    /**
     Return the name of the company - PowerPoint document created for.
     */
    public final void setCompany(String value)
    {
        set("company", value);
    }
    /**
     Return the content status of the PowerPoint document. Indicates whether the presentation file was finalized or revised.
     */
    public final String getContentStatus()
    {
        return N("contentstatus").mm();
    }
    /**
     Return the content status of the PowerPoint document. Indicates whether the presentation file was finalized or revised.
     */
    public final void setContentStatus(String value)
    {
        set("contentstatus", value);
    }
    /**
     Return the content type of the PowerPoint document.
     */
    public final String getContentType()
    {
        return N("contenttype").mm();
    }
    /**
     Return the content type of the PowerPoint document.
     */
    public final void setContentType(String value)
    {
        set("contenttype", value);
    }
    /**
     Returns the creation date of the PowerPoint document.
     */
    public final java.util.Date getCreatedTime()
    {
        return v.C(createdTimeValue());
    }
    /**
     * Date properties are stored in the wrapped time form; the getter converts through u so public
     * callers get java.util.Date.
     */
    final v createdTimeValue()
    {
        // When the property is missing, the default time value is returned instead of null.
        return N("createdtime").u(v.iLF.cER());
    }
    /**
     Returns the creation date of the PowerPoint document.
     */
    public final void setCreatedTime(java.util.Date value)
    {
        // Converts the Date before storing so every date key holds the same stored form that
        // createdTimeValue reads back.
        setCreatedTimeValue(v.j(value));
    }
    final void setCreatedTimeValue(v value)
    {
        set("createdtime", value.cER());
    }
    /**
     Return the keywords that indicates the nature of the PowerPoint document. The keywords of the document.
     */
    public final String getKeywords()
    {
        return N("keywords").mm();
    }
    /**
     Return the keywords that indicates the nature of the PowerPoint document. The keywords of the document.
     */
    public final void setKeywords(String value)
    {
        set("keywords", value);
    }
    /**
     Return the last date and time, the PowerPoint document was printed.
     */
    public final java.util.Date getLastPrintedDate()
    {
        return v.C(lastPrintedValue());
    }
    final v lastPrintedValue()
    {
        return N("lastprinted").u(v.iLF.cER());
    }
    /**
     Return the last date and time, the PowerPoint document was printed.
     */
    public final void setLastPrintedDate(java.util.Date value)
    {
        setLastPrintedValue(v.j(value));
    }
    final void setLastPrintedValue(v value)
    {
        set("lastprinted", value.cER());
    }
    /**
     Returns the last saved time of the PowerPoint document.
     */
    public final java.util.Date getLastSavedTime()
    {
        // Last saved time has a getter but no public setter, so callers can only read it.
        return v.C(lastSavedTimeValue());
    }
    final v lastSavedTimeValue()
    {
        return N("lastsavedtime").u(v.iLF.cER());
    }
    /**
     Returns the last saved by information of the PowerPoint document.
     */
    public final String getLastSavedBy()
    {
        return N("lastsavedby").mm();
    }
    /**
     Returns the last saved by information of the PowerPoint document.
     */
    public final void setLastSavedBy(String value)
    {
        set("lastsavedby", value);
    }
    /**
     Return the manager of the PowerPoint document.
     */
    public final String getManager()
    {
        return N("manager").mm();
    }
    /**
     Return the manager of the PowerPoint document.
     */
    public final void setManager(String value)
    {
        set("manager", value);
    }
    /**
     Return the name of the application.
     */
    public final String getNameOfApplication()
    {
        // Application name is read-only through this class; no public setter exists.
        return N("nameofapplication").mm();
    }
    /**
     Return the revision number of the PowerPoint document.
     */
    public final int getRevisionNumber()
    {
        // A missing revision number reads as 0.
        return N("revisionnumber").bI(0);
    }
    /**
     Return the revision number of the PowerPoint document.
     */
    public final void setRevisionNumber(int value)
    {
        set("revisionnumber", value);
    }
    /**
     Return the subject of the PowerPoint document.
     */
    public final String getSubject()
    {
        return N("subject").mm();
    }
    /**
     Return the subject of the PowerPoint document.
     */
    public final void setSubject(String value)
    {
        set("subject", value);
    }
    /**
     Return the title of the PowerPoint document.
     */
    public final String getTitle()
    {
        return N("title").mm();
    }
    /**
     Return the title of the PowerPoint document.
     */
    public final void setTitle(String value)
    {
        set("title", value);
    }
    /**
     Return the version of the PowerPoint document.
     */
    public final String getVersion()
    {
        // Reads the appversion key, not a key named version.
        return N("appversion").mm();
    }
    /**
     Return the base of any relative link in the document.
     */
    public final String getHyperlinkBase()
    {
        return N("hyperlinkbase").mm();
    }
    /**
     Return the base of any relative link in the document.
     */
    public final void setHyperlinkBase(String value)
    {
        set("hyperlinkbase", value);
    }
    /**
     Return the presentation format of PowerPoint document.
     */
    public final String getPresentationFormat()
    {
        return N("presentationformat").mm();
    }
    /**
     Return whether the PowerPoint document is shared.
     */
    public final boolean getSharedDoc()
    {
        // A missing shared flag reads as false.
        return N("shareddoc").I(false);
    }
    /**
     Sets whether the PowerPoint document is shared.
     */
    public final void setSharedDoc(boolean value)
    {
        set("shareddoc", value);
    }
    /**
     Return the total editing time of the PowerPoint document.
     */
    public final double getTotalEditingTime()
    {
        // Total editing time goes through au in both directions so that reads and writes share one
        // stored form.
        return aw.e(totalEditingTimeValue());
    }
    final aw totalEditingTimeValue()
    {
        return N("totaleditingtime").d(aw.iMI.cFf());
    }
    /**
     Return the total editing time of the PowerPoint document.
     */
    public final void setTotalEditingTime(double value)
    {
        setTotalEditingTimeValue(aw.aZ(value));
    }
    final void setTotalEditingTimeValue(aw value)
    {
        set("totaleditingtime", value.cFf());
    }

    /**
     * Removes the document property according to property name.
     * Read-only properties cannot be removed.
     * @param propertyName The name of the property.
     * @return Returns **true** if property is successfully removed.
     */
    @Override
    public boolean remove(String propertyName)
    {
        // Read-only properties are refused here so they survive removal requests, and false is
        // returned as for a failed removal.
        if (isReadOnly(propertyName))
        {
            return false;
        }
        return super.remove(propertyName);
    }
	
	public final void add(String key, String value) {
		d(key, value);
	}
	
	public final void add(String key, boolean value) {
		d(key, value);
	}
	
	/**
	 * Dates go through addTimeValue so that added dates are stored in the same converted form the
	 * setters use.
	 */
	public final void add(String key, Date value) {
		addTimeValue(key, v.j(value));
	}

	final void addTimeValue(String key, v value) {
		d(key, bs.e(value.cER()));
	}

	public final void add(String key, int value) {
		d(key, value);
	}

	public final void add(String key, double value) {
		d(key, value);
	}
	
	public final void add(String key, float value) {
		d(key, value);
	}

	/**
	 * Writes to read-only keys are silently ignored instead of throwing, so the public setters can
	 * quietly do nothing.
	 */
	@Override
	void set(String key, Object value) {
		if(isReadOnly(key)) return;
		super.set(key, value);
	}

    /**
     * Factory used by the base class to build entries of this metadata's property type.
     */
    @Override
    protected PptMetadataProperty getInstance()
    {
        return new PptMetadataProperty();
    }
}
