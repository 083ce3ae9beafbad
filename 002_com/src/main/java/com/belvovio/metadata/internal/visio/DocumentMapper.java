/*
 * Maps a diagram's document sheet to and from the reader and writer that BaseMapper supplies. Each
 * child section is handed to its own mapper object, created on the spot and given the same shared
 * context. On read, readAttributes copies the names, unique ID and style references onto the
 * sheet. readElements then walks the child elements and dispatches each one, by its position in
 * elementNames, to a readX method that finds or creates the target object and lets a section
 * mapper fill it. Writing emits the same data from the sheet, with sections in a fixed order.
 * Style references resolve only against style sheets already present in the diagram when
 * readAttributes runs.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.support.lang.text.KeywordIndex;

import java.util.Iterator;

class DocumentMapper extends  BaseMapper
{
    private Diagram diagram;
    private DocumentSheet documentSheet;
    private ElementContext context;
    
    /**
     * Each name's position is the index that readElements switches on, so this list and the case
     * labels must stay in the same order; inserting a name shifts every later case.
     */
    private static final KeywordIndex elementNames = new KeywordIndex(
        "DocProps", "Scratch", "Connection",
        "ConnectionABCD", "User", "Prop", "Hyperlink", "Reviewer", "Annotation", "ForeignData");
    
    public DocumentMapper(Diagram diagram, ElementContext context) throws Exception {
        // The base mapper is built on the owner of the document sheet, while the diagram is kept
        // so that style IDs can be looked up in its style sheets.
        super(diagram.getDocumentSheet().getOwner(), context);
        this.diagram =  diagram;
        this.documentSheet =  diagram.getDocumentSheet();
        this.context =  context;
    }
    
    @Override
    protected void readElements() throws Exception
    {
        ElementCursor cursor = new ElementCursor();

        // Loops while the reader yields another child element, passing DocumentSheet as the
        // enclosing element name; each pass leaves the current child's name in the cursor.
        while(getReader().readChild(cursor, "DocumentSheet"))
        {
            // A name absent from elementNames matches no case, and with no default branch that
            // element is passed over without being read here.
            switch (elementNames.indexOf(cursor.getName()))
            {
                case 0:
                    /*DocProps*/
                    readDocProps();
                    break;
                case 1:
                    /*Scratch*/
                    readScratch();
                    break;
                case 2:
                    /*Connection*/
                    readConnection();
                    break;
                case 3:
                    /*ConnectionABCD*/
                    readConnectionABCD();
                    break;
                case 4:
                    /*User*/
                    readUser();
                    break;
                case 5:
                    /*Prop*/
                    readProp();
                    break;
                case 6:
                    /*Hyperlink*/
                    readHyperlink();
                    break;
                case 7:
                    /*Reviewer*/
                    readReviewer();
                    break;
                case 8:
                    /*Annotation*/
                    readAnnotation();
                    break;
                case 9:
                    /*ForeignData*/
                    readForeignData();
                    break;
            }
        }
    }
    
    @Override
    protected void writeElements() throws Exception
    {
        // Output order is fixed by these calls, not by the order sections appeared in the input;
        // DocProps and ForeignData are written once each, the other sections once per stored row.
        writeDocProps( "DocProps");
        writeScratch( "Scratch");
        writeConnection( "Connection");
        writeConnectionABCD( "ConnectionABCD");
        writeUser( "User");
        writeProp( "Prop");
        writeHyperlink( "Hyperlink");
        writeReviewer( "Reviewer");
        writeAnnotation( "Annotation");
        writeForeignData( "ForeignData");
    }
    
    @Override
    protected void readAttributes()
    {
        // Each attribute is read with the sheet's current value as fallback, so an absent
        // attribute leaves that value unchanged.
        documentSheet.setName(getReader().readAttribute("Name", documentSheet.getName()));
        documentSheet.setNameU(getReader().readAttribute("NameU",documentSheet.getNameU()));
        documentSheet.setUniqueID(getReader().readAttribute("UniqueID", documentSheet.getUniqueID()));
        
        // A missing style attribute gives -1, which is then looked up like any other ID; the
        // setter receives whatever getById returns for it.
        int fillStyleId = getReader().readInt("FillStyle", -1);
        int lineStyleId = getReader().readInt("LineStyle", -1);
        int textStyleId = getReader().readInt("TextStyle", -1);

        documentSheet.setFillStyle(diagram.getStyleSheets().getById(fillStyleId));
        documentSheet.setLineStyle(diagram.getStyleSheets().getById(lineStyleId));
        documentSheet.setTextStyle(diagram.getStyleSheets().getById(textStyleId));
    }
    
    @Override
    protected void writeAttributes() throws Exception 
    {
        getWriter().writeAttribute("Name", documentSheet.getName());
        getWriter().writeAttribute("NameU",documentSheet.getNameU());
        getWriter().writeAttribute("UniqueID", documentSheet.getUniqueID());

        // A style reference is written only when it is set; a null style emits no attribute at
        // all.
        if(documentSheet.getFillStyle() != null)
            getWriter().writeOptionalInt("FillStyle", documentSheet.getFillStyle().getSheetID(), -1);

        if(documentSheet.getLineStyle() != null)
            getWriter().writeOptionalInt("LineStyle", documentSheet.getLineStyle().getSheetID(), -1);

        if(documentSheet.getTextStyle() != null)
            getWriter().writeOptionalInt("TextStyle", documentSheet.getTextStyle().getSheetID(), -1);
    }

    public void readDocProps() throws Exception {
        new DocPropsSerializer(documentSheet.getDocProps(), context).read();
    }

    /**
     * Scratch rows are keyed by IX. A row whose index already exists is read into that scratch, so
     * repeated IX values merge into one object, while a new index appends a scratch. A missing IX
     * reads as Integer.MIN_VALUE and is looked up the same way.
     */
    public void readScratch() throws Exception {
        /*VT_I4*/
        int index = getReader().readInt("IX", Integer.MIN_VALUE);

        Scratch scratch ;
        if (documentSheet.getScratches().isExist(index))
            scratch =  documentSheet.getScratches().getByIX(index);
        else
        {
            // The new scratch joins the collection before it is read, so it stays there even if
            // ScratchMapper throws.
            scratch =  new Scratch(documentSheet.getOwner());
            documentSheet.getScratches().add( scratch);
        }

        new ScratchMapper( scratch, context).read();
    }

    public void readConnection() throws Exception {
        // Connection rows are not matched to existing ones; every element yields a new Connection,
        // which is added only after its read completes.
        Connection connection =  new Connection(documentSheet.getOwner());
        
        new ConnectionSectionHandler( connection, context).read();
        
        documentSheet.getConnections().add( connection);
    }

    public void readConnectionABCD() throws Exception {
        ConnectionABCD connectionABCD =  new ConnectionABCD(documentSheet.getOwner());
        new ConnectionABCDMapper( connectionABCD, context).read();
        documentSheet.getConnectionABCDs().add( connectionABCD);
    }
    
    /**
     * User rows are keyed by ID. When getById returns null, no row with that ID exists yet, so a
     * new User is created and added before being read. Two elements with the same ID end up in one
     * User, with the later one read over the earlier.
     */
    public void readUser() throws Exception 
    {
        /*VT_I4*/
        int rowId =  getReader().readInt("ID", Integer.MIN_VALUE);

        User user =  documentSheet.getUsers().getById(rowId);

        if (user == null)
        {
            user =  new User(documentSheet.getOwner());
            documentSheet.getUsers().add( user);
        }

        new UserMapper( user, context).read();
    }
    
    /**
     * Prop rows follow the same ID lookup as readUser, reusing a Prop when getById finds one and
     * appending a new one otherwise.
     */
    public void readProp() throws Exception 
    {
        /*VT_I4*/
        int rowId =  getReader().readInt("ID", Integer.MIN_VALUE);

        Prop prop =  documentSheet.getProps().getById(rowId);

        if (prop == null)
        {
            prop =  new Prop(documentSheet.getOwner());
            documentSheet.getProps().add( prop);
        }

        new CustomPropertyHandler( prop, context).read();
    }
    
    public void readHyperlink() throws Exception 
    {
        // Hyperlink, Reviewer and Annotation elements each always create a new object, appended in
        // document order after their mapper has read it.
        Hyperlink hyperlink =  new Hyperlink(documentSheet.getOwner());
        new HyperlinkMapper( hyperlink, context).read();

        documentSheet.getHyperlinks().add( hyperlink);
    }
    
    public void readReviewer() throws Exception 
    {
        Reviewer reviewer =  new Reviewer(documentSheet.getOwner());
        new ReviewerMapper( reviewer, context).read();

        documentSheet.getReviewers().add( reviewer);
    }
    
    public void readAnnotation() throws Exception 
    {
        Annotation annotation =  new Annotation(documentSheet.getOwner());
        new AnnotationMapper( annotation, context).read();

        documentSheet.getAnnotations().add( annotation);
    }

    public void readForeignData()throws Exception 
    {
        // ForeignData is read into the sheet's single existing ForeignData object rather than a
        // new one, so a second ForeignData element reads over the first.
        new ForeignDataMapper( documentSheet.getForeignData(), context).read();
    }
    
    /// <summary>
    /// Writes the DocProps Section.
    /// </summary>
    public void writeDocProps(String elName) throws Exception  
    {            
        new DocPropsSerializer(documentSheet.getDocProps(), context).write();
    }
    
    /**
     * Scratches are written in collection order, which for loaded data is the order in which new
     * IX values were first seen.
     */
    public void writeScratch(String elName) throws Exception  
    {
        for (Iterator<Scratch> iter = documentSheet.getScratches().iterator(); iter.hasNext(); ) {
            Scratch scratch = iter.next();

            new ScratchMapper( scratch, context).write();
        }
    }
    
    /// <summary>
    /// Writes the Connection section
    /// </summary>
    public void writeConnection(String elName) throws Exception  
    {  
        for (Iterator<Connection> iter = documentSheet.getConnections().iterator(); iter.hasNext(); ) 
        {            
            Connection connection = iter.next();
            new ConnectionSectionHandler( connection, context).write();
        }
    }

   /// <summary>
   /// Writes the ConnectionABCD section
   /// </summary>
   public void writeConnectionABCD( String elName) throws Exception 
   {
       for (Iterator<ConnectionABCD> iter = documentSheet.getConnectionABCDs().iterator(); iter.hasNext();)
       {
           ConnectionABCD connectionABCD = iter.next();

           new ConnectionABCDMapper( connectionABCD, context).write();
       }  
   }
   
    public void writeUser( String elName) throws Exception 
    {
        for (Iterator<User> iter = documentSheet.getUsers().iterator(); iter.hasNext();)
        {
            User user = iter.next();
            new UserMapper( user, context).write();
        }
    }
    
    public void writeProp( String elName) throws Exception 
    {
        for (Iterator<Prop> iter = documentSheet.getProps().iterator(); iter.hasNext();)
        {
            Prop prop = iter.next();
            new CustomPropertyHandler( prop, context).write();
        }
    }
    
    public void writeHyperlink( String elName) throws Exception 
    {
        for (Iterator<Hyperlink> iter = documentSheet.getHyperlinks().iterator(); iter.hasNext();)
        {
            Hyperlink hyperlink = iter.next();
            new HyperlinkMapper( hyperlink, context).write();
        }
    }

    public void writeReviewer( String elName) throws Exception 
    {
        for (Iterator<Reviewer> iter = documentSheet.getReviewers().iterator(); iter.hasNext();)
        {
            Reviewer  reviewer = iter.next();
            new ReviewerMapper(reviewer, context).write();
        }
    }
    
    public void writeAnnotation( String elName) throws Exception 
    {        
        for(Iterator<Annotation> iter = documentSheet.getAnnotations().iterator(); iter.hasNext();)
        {
            Annotation annotation = iter.next();
            new AnnotationMapper(annotation, context).write();
        }
    }
    
    public void writeForeignData( String elName) throws Exception 
    {
        new ForeignDataMapper(documentSheet.getForeignData(), context).write();
    }
}
