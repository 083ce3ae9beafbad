package com.belvovio.metadata.legacy;

/** 
 A class representing Cad document metadata.
*/
@Deprecated
public final class CadMetadata extends MetadataContainer
{
	/**
	 * Height and width are kept in fields, not in the container, so they are not among its stored
	 * entries.
	 */
	private int height;
	private int width;
	
	public CadMetadata()
	{
		super(15);
	}
	
	/** 
	 Gets the version of Autodesk Autocad that created the document.
	*/
	public final String getAcadVersion()
	{
		// The version comes from the container entry "acad-version".
		return getPropertyValue("acad-version").toStringOrNull();
	}
	
	public final void setAcadVersion(String value)
	{
		set("acad-version", value);
	}
	
	/** 
	 Gets the document height.
	*/
	public final int getHeight()
	{
		return height;
	}
	
	public final void setHeight(int value)
	{
		height = value;
	}
	
	/** 
	 Gets the document width.
	*/
	public final int getWidth()
	{
		return width;
	}
	
	public final void setWidth(int value)
	{
		width = value;
	}
	
	/** 
	 Gets the header attributes.
	*/
	public final String[] getHeaderAttributes()
	{
		return getPropertyValue("header-attributes").toStringArrayOrEmpty();
	}
	
	final void setHeaderAttributes(String[] value)
	{
		// The attributes are stored as a string array entry that getHeaderAttributes reads back.
		setStringArray("header-attributes", value);
	}
}
