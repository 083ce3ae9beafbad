/*
 * Maps one annotation row between XML and an Annotation object, for both load and save. Seven
 * cells, from position X and Y to comment text and language, are each bound by child element name
 * to a load method and a save method. The row's IX and Del are carried as attributes of the
 * element. Load and save methods share the annotation field, so they read into and write from the
 * same object.
 */
package com.belvovio.metadata.internal.c.a.d;

class AnnotationMapperXML extends AbstractParaXmlMapper
{
	/**
	 * Set once in the constructor and used by every method below.
	 */
	private Annotation annotation;

	public AnnotationMapperXML(Annotation element, XmlMapperContext context) throws Exception
    {
        super(element.getNode(), context);
        annotation = element;
    }
    
    @Override
    protected void registerMappings() throws Exception
    {
        // Load binding first, save binding second, the same layout as the other XML mappers.
        getHandlers().add("X", new MethodBinding[] { new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX") });
        getHandlers().add("Y", new MethodBinding[] { new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY") });
        getHandlers().add("ReviewerID", new MethodBinding[] { new MethodBinding(this, "LoadReviewerID"), new MethodBinding(this, "SaveReviewerID") });
        getHandlers().add("MarkerIndex", new MethodBinding[] { new MethodBinding(this, "LoadMarkerIndex"), new MethodBinding(this, "SaveMarkerIndex") });
        getHandlers().add("Date", new MethodBinding[] { new MethodBinding(this, "LoadDate"), new MethodBinding(this, "SaveDate") });
        getHandlers().add("Comment", new MethodBinding[] { new MethodBinding(this, "LoadComment"), new MethodBinding(this, "SaveComment") });
        getHandlers().add("LangID", new MethodBinding[] { new MethodBinding(this, "LoadLangID"), new MethodBinding(this, "SaveLangID") });
    }

    @Override
    protected void loadAttributes()
    {
        // IX is read first, with the current index as fallback, and Del follows with the current
        // flag.
        annotation.setIndex(getXmlHelperR().readInt("IX", annotation.getIndex()));
        annotation.setDeleted(getXmlHelperR().readBool("Del", annotation.isDeleted()));
    }
    
    @Override
    protected void saveAttributes() throws Exception
    {
        // Attributes are written in the same order they are read.
        getXmlHelperW().writeInt("IX", annotation.getIndex());
        getXmlHelperW().writeBool("Del", annotation.isDeleted());
    }
    
    public void loadX() throws Exception
    {
        loadCell(annotation.getX());
    }
    
    public void loadY() throws Exception
    {
        loadCell(annotation.getY());
    }
    
    public void loadReviewerID() throws Exception
    {
        loadCell(annotation.getReviewerID());
    }
    
    public void loadMarkerIndex() throws Exception
    {
        loadCell(annotation.getMarkerIndex());
    }
    
    public void loadDate() throws Exception
    {
        // The date is loaded as a cell like any other; this mapper does no date handling of its
        // own.
        loadCell(annotation.getDate());
    }
    
    public void loadComment() throws Exception
    {
        // The comment text goes through loadCell in the same way as the numeric cells.
        loadCell(annotation.getComment());
    }
    
    public void loadLangID() throws Exception
    {
        loadCell(annotation.getLangID());
    }
    
    public void saveX(String xmlName) throws Exception
    {
        saveCell(xmlName, annotation.getX());
    }
    
    public void saveY(String xmlName) throws Exception
    {
        saveCell(xmlName, annotation.getY());
    }
    
    public void saveReviewerID(String xmlName) throws Exception
    {
        saveCell(xmlName, annotation.getReviewerID());
    }
    
    public void saveMarkerIndex(String xmlName) throws Exception
    {
        saveCell(xmlName, annotation.getMarkerIndex());
    }
    
    public void saveDate(String xmlName) throws Exception
    {
        // Writes the date cell back through saveCell, the counterpart of loadDate.
        saveCell(xmlName, annotation.getDate());
    }
    
    public void saveComment(String xmlName) throws Exception
    {
        saveCell(xmlName, annotation.getComment());
    }
    
    public void saveLangID(String xmlName) throws Exception
    {
        // The caller supplies the element name, and the cell comes from annotation.
        saveCell(xmlName, annotation.getLangID());
    }
}
