package com.aspose.tasks.private_.pdfobjects;

/**
	Represents the root page tree node in Pdf document.
*/
public class PageTree
	extends PdfObject
{
	private final ResourceDictionary resources;
	private final ObjectList kids = new ObjectList();

	public PageTree(PdfContext context)
	{
		super(context);
		resources = new ResourceDictionary(context);
	}

	/**
		Adds a kid - page of the document (each page is represented by an object).
	*/
	public void addKid(String kid)
	{
		kids.add(kid);
	}


	/*
		Write the content object (pages tree root object).
	*/
	@Override
	public void writeContent(PdfStreamWriter write)
	{
		write.beginObject(this);
		write.beginDictionary();
		write.writeEntry("/Type", "/Pages");
		// /Count is the number of kids added so far, so this belongs at close, after the last
		// page.
		write.writeIntEntry("/Count", kids.size());
		write.writeKey("/Kids");
		kids.writeKids(write);
		// The resource dictionary is written inline. The objects it references are written after
		// endObject, because an indirect object cannot be nested inside another.
		write.writeKey("/Resources");
		write.beginDictionary();
		resources.writeResources(write);
		write.endDictionary();
		write.endDictionary();
		write.endObject();
		resources.writeResourceObjects(write);
	}


	/**
		Gets the count of kids (pages).
		The number of pages.
	*/
	public int getKidCount()
	{
		return kids.size();
	}


	/**
		Gets the resources dictionary of this page tree.
		A {@link com.aspose.tasks.private_.pdfobjects.ResourceDictionary  ResourceDictionary }.
	*/
	public ResourceDictionary getResources()
	{
		return resources;
	}
}
