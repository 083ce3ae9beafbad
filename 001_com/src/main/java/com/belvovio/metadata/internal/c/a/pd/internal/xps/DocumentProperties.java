/*
 * Holds a document's metadata as nine plain strings and three brush values kept in ByteArrayBox
 * instances. The string setters store the reference they are given and accept null. The brush
 * setters never replace their field; they write the argument's contents into the box this object
 * already holds, so each brush field keeps one instance for the object's whole life.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;

public class DocumentProperties
{
    private String Title;
    private String Subject;
    private String Creator;
    private String Keywords;
    private String Description;
    private String LastModifiedBy;
    private String Revision;
    private String Created;
    private String Modified;
    /**
     * Each brush field starts from ByteArrayBox.DEFAULT.copy(), and the setters only write into
     * that stored box through copyTo, so the field is never reassigned after construction.
     */
    private ByteArrayBox ForegroundBrush = ByteArrayBox.DEFAULT.copy();
    private ByteArrayBox BackgroundBrush = ByteArrayBox.DEFAULT.copy();
    private ByteArrayBox BorderBrush = ByteArrayBox.DEFAULT.copy();
    
    public String getTitle()
    {
        return Title;
    }
    public void setTitle(String value)
    {
		Title = value;
    }
    public String getSubject()
    {
        return Subject;
    }
    public void setSubject(String value)
    {
		Subject = value;
    }
    public String getCreator()
    {
        return Creator;
    }
    public void setCreator(String value)
    {
		Creator = value;
    }
    
    public String getKeywords()
    {
        return Keywords;
    }
    public void setKeywords(String value)
    {
		Keywords = value;
    }
    public String getDescription()
    {
        return Description;
    }
    public void setDescription(String value)
    {
		Description = value;
    }
    public String getLastModifiedBy()
    {
        return LastModifiedBy;
    }
    public void setLastModifiedBy(String value)
    {
		LastModifiedBy = value;
    }
    public String getRevision()
    {
        return Revision;
    }
    public void setRevision(String value)
    {
		Revision = value;
    }
    public String getCreated()
    {
        return Created;
    }
    public void setCreated(String value)
    {
		Created = value;
    }
    public String getModified()
    {
        return Modified;
    }
    public void setModified(String value)
    {
		Modified = value;
    }

    public ByteArrayBox getForegroundBrush()
    {
        // Returns the stored box itself rather than a new one, so changes a caller makes through
        // it show up in this object's foreground brush.
        return ForegroundBrush;
    }
    // Copies the given value into the stored instance
    public void setForegroundBrush(ByteArrayBox value)
    {
        // A null value throws NullPointerException here, because copyTo is called on the argument.
        value.copyTo(ForegroundBrush);
    }
    public ByteArrayBox getBackgroundBrush()
    {
        return BackgroundBrush;
    }
    public void setBackgroundBrush(ByteArrayBox value)
    {
        // Works like setForegroundBrush: the argument's contents go into the box this object owns,
        // and a null argument throws NullPointerException.
        value.copyTo(BackgroundBrush);
    }
    public ByteArrayBox getBorderBrush()
    {
        return BorderBrush;
    }
    public void setBorderBrush(ByteArrayBox value)
    {
        value.copyTo(BorderBrush);
    }
}
