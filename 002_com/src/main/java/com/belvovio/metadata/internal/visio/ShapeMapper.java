/*
 * Reads and writes one shape, including its nested child shapes, through the reader and writer
 * from BaseMapper. readAttributes sets identity, master links, type and style references.
 * readElements dispatches each child element, by its position in elementNames, to a readX method
 * that either reuses a row keyed by IX or ID or appends a new object, then hands it to a section
 * mapper that shares the same context. Some section mappers come from the MapperXMLFactory rather
 * than being built directly, and that factory is passed unchanged to every nested ShapeMapper.
 * Writing covers the same sections in a fixed order and ends with a Shapes wrapper that recurses
 * into each child.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.support.lang.text.KeywordIndex;

import java.util.Iterator;

class ShapeMapper extends BaseMapper
{
    private Diagram diagram;
    private Shape shape;
    private ElementContext context;
    private MapperXMLFactory factory;
    
    /**
     * Case numbers in readElements are positions in this list, so its order must match the switch
     * exactly; for example, Shape at position 36 drives the recursion into readChildShape. Tab has
     * its own entry here but no separate writer, because tabs are written inside their Tabs
     * element.
     */
    private static final KeywordIndex elementNames = new KeywordIndex(
        "Text", "XForm", "Line", "Fill", "XForm1D", "Event", "LayerMem", "Foreign", "TextBlock","TextXForm",
        "Align", "Protection", "Help", "Misc", "Image", "Group", "Layout", "Char", "Para", "Tabs", "Tab",
        "Scratch", "Connection", "ConnectionABCD", "Field", "Control", "Geom", "Act",
        "User", "Prop", "Hyperlink", "SmartTagDef", "Data1", "Data2", "Data3", "ForeignData", "Shape");
    
    
    public ShapeMapper(Diagram diagram, Shape shape, ElementContext context, MapperXMLFactory factory) throws Exception
    {
        // initDefaults runs only after every field is assigned, because it reads the shape's
        // group.
        super(shape.getOwner(), context);
        this.diagram =  diagram;
        this.shape = shape;
        this.context =  context;
        this.factory =  factory;
        initDefaults();
    }
    
    @Override
    protected void readElements()throws Exception 
    {
        ElementCursor cursor = new ElementCursor();

        // Loops over the shape's child elements; a name missing from elementNames hits no case and
        // is passed over, since the switch has no default.
        while (getReader().readChild(cursor, "Shape"))
        {
            switch (elementNames.indexOf(cursor.getName()))
            {
                case 0:
                    /*Text*/
                    readShapeText();
                    break;
                case 1:
                    /*XForm*/
                    readXForm();
                    break;
                case 2:
                    /*Line*/
                    readLine();
                    break;
                case 3:
                    /*Fill*/
                    readFill();
                    break;
                case 4:
                    /*XForm1D*/
                    readXForm1D();
                    break;
                case 5:
                    /*Event*/
                    readEvent();
                    break;
                case 6:
                    /*LayerMem*/
                    readLayerMem();
                    break;
                case 7:
                    /*Foreign*/
                    readForeignSection();
                    break;
                case 8:
                    /*TextBlock*/
                    readTextBlock();
                    break;
                case 9:
                    /*TextXForm*/
                    readTextXForm();
                    break;
                case 10:
                    /*Align*/
                    readAlign();
                    break;
                case 11:
                    /*Protection*/
                    readProtection();
                    break;
                case 12:
                    /*Help*/
                    readHelp();
                    break;
                case 13:
                    /*Misc*/
                    readMisc();
                    break;
                case 14:
                    /*Image*/
                    readImage();
                    break;
                case 15:
                    /*Group*/
                    readGroup();
                    break;
                case 16:
                    /*Layout*/
                    readLayout();
                    break;
                case 17:
                    /*Char*/
                    readChar();
                    break;
                case 18:
                    /*Para*/
                    readPara();
                    break;
                case 19:
                    /*Tabs*/
                    readTabs();
                    break;
                case 20:
                    /*Tab*/
                    readTab();
                    break;
                case 21:
                    /*Scratch*/
                    readScratch();
                    break;
                case 22:
                    /*Connection*/
                    readConnection();
                    break;
                case 23:
                    /*ConnectionABCD*/
                    readConnectionABCD();
                    break;
                case 24:
                    /*Field*/
                    readField();
                    break;
                case 25:
                    /*Control*/
                    readControl();
                    break;
                case 26:
                    /*Geom*/
                    readGeom();
                    break;
                case 27:
                    /*Act*/
                    readAct();
                    break;
                case 28:
                    /*User*/
                    readUser();
                    break;
                case 29:
                    /*Prop*/
                    readProp();
                    break;
                case 30:
                    /*Hyperlink*/
                    readHyperlink();
                    break;
                case 31:
                    /*SmartTagDef*/
                    readSmartTagDef();
                    break;
                case 32:
                    /*Data1*/
                    readData1();
                    break;
                case 33:
                    /*Data2*/
                    readData2();
                    break;
                case 34:
                    /*Data3*/
                    readData3();
                    break;
                case 35:
                    /*ForeignData*/
                    readForeignData();
                    break;
                case 36:
                    /*Shape*/
                    readChildShape();
                    break;
            }
        }
    }
    
    /**
     * This sequence fixes the section order in the output regardless of input order. Char and Para
     * rows are written by writeChars and writeParas, and nested shapes come last under a Shapes
     * wrapper.
     */
    @Override
    protected void writeElements() throws Exception
    {        
        /*Text*/
        writeText( "Text");
        /*XForm*/
        writeXForm( "XForm");
        /*Line*/
        writeLine( "Line");
        /*Fill*/
        writeFill( "Fill");
        /*XForm1D*/
        writeXForm1D( "XForm1D");
        /*Event*/
        writeEvent( "Event");
        /*LayerMem*/
        writeLayerMem( "LayerMem");
        /*Foreign*/
        writeForeign( "Foreign");
        /*TextBlock*/
        writeTextBlock( "TextBlock");
        /*TextXForm*/
        writeTextXForm( "TextXForm");
        /*Align*/
        writeAlign( "Align");
        /*Protection*/
        writeProtection( "Protection");
        /*Help*/
        writeHelp( "Help");
        /*Misc*/
        writeMisc( "Misc");
        /*Image*/
        writeImage( "Image");
        /*Group*/
        writeGroup( "Group");
        /*Layout*/
        writeLayout( "Layout");
        /*Char*/
        writeChars( "Char");
        /*Para*/
        writeParas( "Para");
        /*Tabs*/
        writeTabs( "Tabs");
        /*Scratch*/
        writeScratch( "Scratch");
        /*Connection*/
        writeConnection( "Connection");
        /*ConnectionABCD*/
        writeConnectionABCD( "ConnectionABCD");
        /*Field*/
        writeField( "Field");
        /*Control*/
        writeControl( "Control");
        /*Geom*/
         writeGeom( "Geom");
        /*Act*/
        writeAct( "Act");
        /*User*/
        writeUser( "User");
        /*Prop*/
        writeProp( "Prop");
        /*Hyperlink*/
        writeHyperlink( "Hyperlink");
        /*SmartTagDef*/
        writeSmartTagDef( "SmartTagDef");
        /*Data1*/
        writeData1( "Data1");
        /*Data2*/
        writeData2( "Data2");
        /*Data3*/
        writeData3( "Data3");
        /*ForeignData*/
        writeForeignData( "ForeignData");
        /*Shapes*/
        writeShapes( "Shapes");
    }
    
    /**
     * Each attribute read passes the shape's existing value as fallback, so absent attributes keep
     * it. readMasterRef runs between Del and UniqueID and may build on a master already set on the
     * shape.
     */
    @Override
    protected void readAttributes()
    {
        /*Attributes*/
        /*VT_I4*/
        shape.setID(getReader().readAttribute("ID", shape.getID()));
        /*VT_BOOL*/
        shape.setDel(getReader().readBool("Del", shape.isDel()));
        /*Master reference*/
        readMasterRef();
        shape.setUniqueID( getReader().readAttribute("UniqueID", shape.getUniqueID()));
        /*VT_BSTR*/
        shape.setName( getReader().readAttribute("Name", shape.getName()));
        shape.setNameU(getReader().readAttribute("NameU",shape.getNameU()));
        // Type changes only when the attribute is present and non-empty, so an absent Type leaves
        // the shape's current type.
        String typeString = getReader().readAttribute("Type", "");
        if (!"".equals(typeString))
        {
            shape.setType(FormulaText.toShapeType(typeString));
        }

        // Missing style attributes become -1 and are resolved through the diagram's style sheets
        // like any other ID.
        int fillStyleId = getReader().readInt("FillStyle", -1);
        int lineStyleId = getReader().readInt("LineStyle", -1);
        int textStyleId = getReader().readInt("TextStyle", -1);

        shape.setFillStyle(diagram.getStyleSheets().getById( fillStyleId));
        shape.setLineStyle(diagram.getStyleSheets().getById( lineStyleId));
        shape.setTextStyle(diagram.getStyleSheets().getById( textStyleId));

        // Called last, so it sees the Name, NameU and other attributes just loaded from this
        // element.
        ShapeFormulaUpdater.setDefaultNames(shape);
    }
    
    @Override
    protected void writeAttributes()  throws Exception
    {
        /*ID*/
        getWriter().writeAttribute("ID", shape.getID());
        /*Del*/
        getWriter().writeBool("Del", shape.isDel());
        // Whether Master and MasterShape appear is decided in writeMasterRef, matching how
        // readMasterRef fills them back in.
        writeMasterRef();
        /*UniqueID*/
        getWriter().writeAttribute("UniqueID", shape.getUniqueID());

        getWriter().writeAttribute("Name",shape.getName());
        getWriter().writeAttribute("NameU",shape.getNameU());
        // Type is always written, converted to text by FormulaText.
        getWriter().writeAttribute("Type", FormulaText.fromShapeType(shape.getType()));

        // Each style ID is written only when that style is set; a null style produces no
        // attribute.
        if(shape.getFillStyle() != null)
            getWriter().writeInt("FillStyle", shape.getFillStyle().getSheetID());

        if(shape.getLineStyle() != null)
            getWriter().writeInt("LineStyle", shape.getLineStyle().getSheetID());

        if(shape.getTextStyle() != null)
            getWriter().writeInt("TextStyle", shape.getTextStyle().getSheetID());
    }
    
    // Sets the default group modes of the shape.
    private void initDefaults()
    {
        // These group modes are set before anything is read, so a Group section read later can
        // overwrite them; shapes without a group are left untouched.
        if (shape.getGroup() != null)
        {
            shape.getGroup().getSelectMode().setValue(1);
            shape.getGroup().getDisplayMode().setValue(2);
        }
    }
    
    /**
     * Master defaults to -1, meaning no master lookup, and MasterShape is read as a long with -1
     * meaning absent. Once the shape has a master, whether from this attribute or set earlier, as
     * readChildShape does for children of a mastered shape, the master shape is the master's shape
     * with the MasterShape ID, or the master's first shape when that attribute is missing. For
     * example, Master 4 with no MasterShape links to master 4's shape at index 0.
     */
    public void readMasterRef()
    {
        /*VT_I4*/
        int masterShapeID =  getReader().readInt("Master", -1);

        long shapeID =  getReader().readAttribute("MasterShape", -1L);

        if (masterShapeID != -1)
        {
            shape.setMaster(diagram.getMasters().getById( masterShapeID));
        }

        if (shape.getMaster() != null)
        {
            if (shapeID != -1)
            {
            	shape.setMasterShape(shape.getMaster().getShapes().getById(shapeID));
            }
            else
            {
            	shape.setMasterShape(shape.getMaster().getShapes().get(0));
            }
        }
    }

    /**
     * Worked case: a top-level type-0 shape whose master shape is its master's first shape writes
     * Master but not MasterShape, and readMasterRef restores that first shape when reading it
     * back.
     */
    public void writeMasterRef() throws Exception  
    {
        // Master is written when a master is set and the shape either has no parent, has a parent
        // whose type is not 0, or has a type-0 parent without its own master while its master
        // shape has the same ID as the master's first shape.
        if (shape.getMaster() != null) 
        {
            if ((shape.getType() == 0 && shape.getParent() == null) ||
              shape.getParent() == null || shape.getParent().getType() != 0 ||
              (shape.getParent().getType() == 0 && shape.getParent().getMaster() == null && shape.getMasterShape() != null && shape.getMasterShape().getID() == shape.getMaster().getShapes().get(0).getID()))
            {
                getWriter().writeInt("Master", shape.getMaster().getSheetID());
            }
        }

        // MasterShape is written when a master shape is set, the shape has a parent or a type
        // other than 0 and 3, and either no master is set, the parent is type 0 with its own
        // master, or the master shape's ID differs from that of the master's first shape.
        if (shape.getMasterShape() != null)
        {
            if ((shape.getParent() != null || (shape.getType() != 0 && shape.getType() != 3)) &&
                (shape.getMaster() == null || (shape.getParent() != null && shape.getParent().getType() == 0 && shape.getParent().getMaster() != null) ||
                shape.getMasterShape().getID() != shape.getMaster().getShapes().get(0).getID()))
            {
            	getWriter().writeAttribute("MasterShape", shape.getMasterShape().getID());
            }
        }
    }
    
    /**
     * The child inherits this shape's master only when this shape has one and the child element's
     * MasterShape attribute names a shape that exists in that master. The child's own
     * readMasterRef then resolves its master shape against it. The child is added only after its
     * read completes, so a failing read adds no partial child.
     */
    public void readChildShape() throws Exception
    {
        // The child is created with the owner of this shape's child collection, the same
        // collection it is added to below.
        Shape childShape = new Shape( shape.getShapes().getOwner());            
        if (this.shape.getMaster() != null)
        {
            /*VT_I4*/
            long subShapeID = getReader().readInt("MasterShape", -1);
           
            if (subShapeID != -1)
            {
                Shape subShape =  this.shape.getMaster().getShapes().getById(subShapeID);
                if (subShape != null)
                {
                    childShape.setMaster( this.shape.getMaster());
                }
            }
        }
        
        // The nested mapper shares diagram, context and factory, so every depth resolves masters
        // and styles against the same diagram.
        new ShapeMapper(diagram, childShape, context, factory).read();
        this.shape.getShapes().add(childShape);
    }

    /**
     * The Shapes wrapper is emitted only when there are children, so a leaf shape writes no empty
     * element.
     */
    public void writeShapes(String elName) throws Exception  
    {           
        if(!shape.getShapes().isEmpty())
        {
            getWriter().startElement(elName);
            writeChildShapes();
            getWriter().endElement();
        }
    }
    
    public void writeChildShapes() throws Exception  
    {
        for (Iterator<Shape> iter = shape.getShapes().iterator(); iter.hasNext(); ) 
        {
            // This loop variable hides the field of the same name, so inside the loop shape is the
            // child being written, not this mapper's shape.
            Shape shape = iter.next();

            new ShapeMapper(diagram, shape, context, factory).write();
        }
    }
    
    public void readShapeText() throws Exception  
    {
        new ShapeTextReader(shape, context).read();
        // hasText is set only after the text read returns, so an exception leaves the flag
        // unchanged.
        shape.setHasText(true);
    }
    
    public void readXForm() throws Exception 
    {
        new XFormSectionReader(shape.getXForm(), context).read();
    }
    
    public void readLine() throws Exception
    {
        new LineMapper(shape.getLine(), context).read();
    }
    
    public void readFill() throws Exception
    {
        new FillMapper(shape.getFill(), context).read();
    }
    
    public void readXForm1D() throws Exception
    {
        new XForm1DMapper(shape.getXForm1D(), context).read();
    }
    
    public void readEvent() throws Exception
    {
        // The Event, Protection, Layout, Geom and Act mappers are obtained from the factory rather
        // than constructed here, so how those sections read and write depends on the factory
        // passed in.
        factory.createEventMapperXML(shape.getEvent(), context).read();
    }
    
    public void readLayerMem() throws Exception
    {
        new LayerMemMapper(shape.getLayerMem(), context).read();
    }
    
    public void readForeignSection() throws Exception
    {
        new ForeignMapper(shape.getForeign(), context).read();
    }
    
    public void readTextBlock() throws Exception
    {
        new TextBlockMapper(shape.getTextBlock(), context).read();
    }
    
    public void readTextXForm() throws Exception
    {
        new TextXFormLoader(shape.getTextXForm(), context).read();
    }
    
    public void readAlign() throws Exception
    {
        new AlignMapper(shape.getAlign(), context).read();
    }
    
    public void readProtection() throws Exception
    {
        factory.createProtectionMapperXML(shape.getProtection(), context).read();
    }
    
    public void readHelp() throws Exception
    {
        new HelpMapper(shape.getHelp(), context).read();
    }
     
    public void readMisc() throws Exception
    {
        new MiscSectionReader(shape.getMisc(), context).read();
    }
    
    public void readImage() throws Exception
    {
        new ImageEffectsLoader(shape.getImage(), context).read();
    }
    
    public void readGroup() throws Exception
    {
        new GroupMapper(shape.getGroup(), context).read();
    }
    
    public void readLayout() throws Exception
    {
        factory.createLayoutMapperXML(shape.getLayout(), context).read();
    }
    
    /**
     * Char rows are keyed by IX; a repeated IX is read into the existing record, and a missing IX
     * reads as Integer.MIN_VALUE and is looked up like any other index.
     */
    public void readChar() throws Exception
    {
        /*VT_I4*/
        int ix =  getReader().readInt("IX", Integer.MIN_VALUE);
        Char c;
        if( shape.getChars().isExist(ix))
            //existing char record
            c =  shape.getChars().getByIX(ix);
        else
        {
            //new char record
            c =  new Char(shape.getOwner());
            shape.getChars().add(c);
        }

        // FontScale is reset to 1.0 on every Char row, new or reused, before the mapper reads, so
        // a row without its own FontScale ends at 1.0 rather than keeping an earlier value.
        c.getFontScale().setValue(1.0);
        new CharMapper(c, this.context).read();

        // Runs after the row is read, so the updater works on the values just loaded, with the
        // diagram passed along.
        new ShapeFormulaUpdater(shape).updateChar(diagram, c);
    }
    
    public void readPara() throws Exception  
    {          
        // Para rows are never matched by index; every Para element appends a new Para.
        Para para =  new Para(shape.getOwner());
        new ParaMapper(para, context).read();
        shape.getParas().add(para);
    }
    
    public void readTabs()
    {
        // Only Del and IX are taken from a Tabs element; Tab rows read afterwards are placed into
        // the most recently added collection by readTab.
        TabCollection tabs =  new TabCollection(shape.getOwner());
        /*Del*/
        tabs.setDel(getReader().readBool("Del", tabs.isDel()));
        /*IX*/
        tabs.setIX(getReader().readInt("IX", tabs.getIX()));
        shape.getTabs().add(tabs);
    }
    
    public void readTab() throws Exception
    {
        Tab tab =  new Tab(shape.getOwner());
        new TabMapper(tab, context).read();
        // Precondition: at least one Tabs element must already have been read for this shape,
        // because the tab goes into the last TabCollection. With collections A and B read in that
        // order, every later Tab goes into B.
        shape.getTabs().get(shape.getTabs().getCount() - 1).add(tab);
    }
    
    public void readScratch() throws Exception 
    {
        // Scratch rows are keyed by IX as in readChar: an existing index is read over in place,
        // and a new one appends a scratch before reading.
        int index = getReader().readInt("IX", Integer.MIN_VALUE);
        Scratch scratch;
        if (shape.getScratches().isExist(index))
        {
            scratch =  shape.getScratches().getByIX(index);
        }
        else
        {
            scratch =  new Scratch(shape.getOwner());
            shape.getScratches().add(scratch);
        }
        new ScratchMapper(scratch, context).read();
    }
    
    public void readConnection() throws Exception 
    {
        // Connection, ConnectionABCD, Field, Control, Hyperlink and SmartTagDef elements are never
        // matched to existing rows; each one appends a new object after its mapper has read it.
        Connection connection =  new Connection(shape.getOwner());  
        new ConnectionSectionHandler(connection, context).read();
        shape.getConnections().add(connection);
    }
    
    public void readConnectionABCD() throws Exception 
    {
        ConnectionABCD connection =  new ConnectionABCD(shape.getOwner());             
        new ConnectionABCDMapper(connection, context).read();          
        shape.getConnectionABCDs().add(connection);
    }
    
    public void readField() throws Exception
    {
        Field field =  new Field(shape.getOwner());
        new PropertyRecordSerializer(field, context).read();
        shape.getFields().add(field);
    }
    
    public void readControl() throws Exception 
    {
        Control control =  new Control(shape.getOwner());
        new ControlMapper(control, context).read();
        shape.getControls().add(control);
    }
    
    public void readGeom() throws Exception
    {
        Geom geomBase;
        // Geom sections are keyed by IX, so a repeated IX reads into the same Geom instead of
        // adding a second one.
        int geomId =  getReader().readInt("IX", Integer.MIN_VALUE);
        if (shape.getGeoms().isExist(geomId))
        {
            geomBase =  shape.getGeoms().getByIX(geomId);
        }
        else
        {
            geomBase =  new Geom(shape.getOwner());
            shape.getGeoms().add(geomBase);
        }
        factory.createGeomMapperXML(geomBase, context).read();
    }
    
    public void readAct() throws Exception
    {
        /*VT_I4*/
        int rowId =  getReader().readInt("ID", Integer.MIN_VALUE);
        Act act;
        // Act rows are keyed by ID; when getById returns null, a new Act is appended before the
        // factory mapper reads it.
        act =  shape.getActs().getById(rowId);
        if (act == null)
        {
            act =  new Act(shape.getOwner());
            shape.getActs().add( act);
        }

        factory.createActMapperXML( act, context).read();
    }
    
    public void readUser() throws Exception
    {
        /*VT_I4*/
        int rowId =  getReader().readInt("ID", Integer.MIN_VALUE);

        // User rows are keyed by ID, so repeated IDs merge into one User, with later elements read
        // over earlier ones.
        User user =  shape.getUsers().getById( rowId);

        if (user == null)
        {
            user =  new User(shape.getOwner());
            shape.getUsers().add( user); 
        }      

        new UserMapper( user, context).read();
    }
    
    public void readProp() throws Exception 
    {
        /*VT_I4*/
        int rowId =  getReader().readInt("ID", Integer.MIN_VALUE);

        // Prop rows use the same ID lookup as readUser.
        Prop prop =  shape.getProps().getById(rowId);

        if (prop == null)
        {
            prop =  new Prop(shape.getOwner());
            shape.getProps().add( prop); 
        }

        new CustomPropertyHandler(prop, context).read();
    }
    
    public void readHyperlink() throws Exception 
    {
        Hyperlink hyperlink =  new Hyperlink(shape.getOwner());
        new HyperlinkMapper( hyperlink, context).read();

        shape.getHyperlinks().add( hyperlink);
    }
    
    public void readSmartTagDef() throws Exception 
    {
        SmartTagDef smartTagDef =  new SmartTagDef(shape.getOwner());
        new SmartTagDefHandler(smartTagDef, context).read();

        shape.getSmartTagDefs().add( smartTagDef);
    }
    
    public void readData1() throws Exception
    {
    	// Data1, Data2 and Data3 each replace the stored text with the element's text, so a
    	// repeated element keeps only the last value.
    	shape.setData1( getReader().readText());
    }
    
    public void readData2() throws Exception
    {
    	shape.setData2( getReader().readText());
    }
    
    public void readData3() throws Exception
    {
    	shape.setData3( getReader().readText());
    }
    
    public void readForeignData() throws Exception
    {
        new ForeignDataMapper( shape.getForeignData(), context).read();

        // The flags are checked only after the foreign data has been read; when this bit is clear,
        // shape.textShape is left as it was.
        if ((shape.getForeignData().getFlags() & 0x0400) != 0)
        {
            //Flag 0x400 set: attach a text shape built from the foreign data

            TextShape txtShape =  new TextShape(shape, false);
            // The content is built from the foreign data content just read, and the name copies
            // the shape's Name as it stands at this point.
            txtShape.content =  new ShapeContent(shape, shape.getForeignData().getContent(), 3);
            txtShape.name =  shape.getName();
            shape.textShape = txtShape;
        }
    }
    
    /// <summary>
    /// Writes the Shape text.
    /// </summary>
    public void writeText(String elName) throws Exception  
    {
        new ShapeTextReader(shape, context).write();
    }
    
    /// <summary>
    /// Writes the Shape XForm.
    /// </summary>
    public void writeXForm(String elName) throws Exception  
    {
        new XFormSectionReader( shape.getXForm(), context).write();
    }

     /// <summary>
    /// Writes the Shape Line.
    /// </summary>
    public void writeLine(String elName) throws Exception 
    {
        // When the line has gradient data, GradientUpdater updates the line from it first, so
        // LineMapper writes the updated values; an empty gradient skips the update.
        if (!shape.getLine().getGradient().isEmpty())
            GradientUpdater.update(shape.getLine(), shape.getLine().getGradient());

        new LineMapper(shape.getLine(), context).write(); 
    }
    
    /// <summary>
    /// Writes the Shape Fill section.
    /// </summary>
    public void writeFill(String elName) throws Exception 
    {
        // Same gradient step as writeLine, applied to the fill before FillMapper writes it.
        if (!shape.getFill().getGradient().isEmpty())
            GradientUpdater.update(shape.getFill(), shape.getFill().getGradient());

        new FillMapper(shape.getFill(), context).write();
    }
    
    /// <summary>
    /// Writes the Shape XForm1D.
    /// </summary>
    public void writeXForm1D(String elName) throws Exception 
    {
        new XForm1DMapper(shape.getXForm1D(), context).write(); 
    }
    
    /// <summary>
    /// Writes the Shape Event section.
    /// </summary>
    public void writeEvent(String elName) throws Exception  
    {
        factory.createEventMapperXML(shape.getEvent(), context).write(); 
    }
    
    /// <summary>
    /// Writes the Shape LayerMem section.
    /// </summary>
    public void writeLayerMem(String elName) throws Exception
    { 
         new LayerMemMapper( shape.getLayerMem(), context).write(); 
    }
    
    /// <summary>
    /// Writes the Shape Foreign section.
    /// </summary>
    public void writeForeign(String elName) throws Exception    
    {      
        new ForeignMapper( shape.getForeign(), context).write(); 
    }
    
    /// <summary>
    /// Writes the Shape TextBlock section.
    /// </summary>
    public void writeTextBlock(String elName) throws Exception  
    {
        new TextBlockMapper( shape.getTextBlock(), context).write();
    }
    
    //Writes the Shape TextXForm.
    public void writeTextXForm( String elName) throws Exception
    {
        // A TextXForm still at its defaults is not written at all.
        if (!shape.getTextXForm().isDefault())
        { 
           new TextXFormLoader(shape.getTextXForm(), context).write();
        }
    }
    
    //Writes the Align section.
    public void writeAlign( String elName) throws Exception  
    {
        new AlignMapper(shape.getAlign(), context).write();
    }
    
	//Writes the Shape Protection section.
    public void writeProtection( String elName) throws Exception  
    {
        factory.createProtectionMapperXML(shape.getProtection(), context).write(); 
    }
    
    public void writeHelp(String elName) throws Exception  
    {
        new HelpMapper( shape.getHelp(), context).write();
    }
    
    public void writeMisc(String elName) throws Exception  
    {
        new MiscSectionReader( shape.getMisc(), context).write();
    }
    
	//Writes the Shape Image section.
    public void writeImage(String elName) throws Exception  
    {
        new ImageEffectsLoader(shape.getImage(), context).write();
    }
    
	//Writes the Shape Group section.
    public void writeGroup(String elName) throws Exception  
    {
        new GroupMapper(shape.getGroup(), context).write();
    }

	//Writes the Shape Layout section.
    public void writeLayout(String elName) throws Exception  
    {
        factory.createLayoutMapperXML(shape.getLayout(), context).write();
    }
   
	//Writes the Shape Char section.
    public void writeChars(String elName) throws Exception  
    {  
        // Chars are written in collection order, one CharMapper per record.
        for (Iterator<Char> iter = shape.getChars().iterator(); iter.hasNext();)  
        {
            Char chr =  iter.next();
            new CharMapper(chr, this.context).write();
        }
    }
    
	//Writes the Shape Para section.
    public void writeParas(String elName) throws Exception  
    {
        for (Iterator<Para> iter = shape.getParas().iterator(); iter.hasNext();)
        {                      
            Para para =  iter.next();
            new ParaMapper( para, context).write();
        }
    }
    
	//Writes the Shape Tabs section.
    public void writeTabs(String elName) throws Exception  
    {
        if(!shape.getTabs().isEmpty())
        {
            // Each TabCollection becomes its own Tabs element carrying Del and IX, with its tabs
            // nested inside, which is the layout that readTabs and readTab rebuild.
            for (Iterator<TabCollection> iter = shape.getTabs().iterator(); iter.hasNext();)
            {
                TabCollection tabs =  iter.next();                      
                getWriter().startElement(elName);
                getWriter().writeBool("Del", tabs.isDel());
                getWriter().writeInt("IX", tabs.getIX());
                writeTabCollection(tabs);
                getWriter().endElement();
            }
        }
    }
    
    public void writeTabCollection(TabCollection tabs) throws Exception  
    {
        // Tabs are written in the order they were added to the collection.
        for (Iterator<Tab> iter = tabs.iterator(); iter.hasNext();)
        {                         
            Tab tab =  iter.next();
            new TabMapper(tab, context).write();
        }
    }
    
	//Writes the Shape Scratch section.
    public void writeScratch(String elName) throws Exception  
    {
        for (Iterator<Scratch> iter = shape.getScratches().iterator(); iter.hasNext(); ) 
        {
            Scratch scratch = iter.next();
            new ScratchMapper(scratch, context).write();
        }
    }   
   
	//Writes the Shape Connection section.
    public void writeConnection(String elName) throws Exception  
    {
        for (Iterator<Connection> iter = shape.getConnections().iterator(); iter.hasNext(); ) 
        {
            Connection connection = iter.next();                   
            new ConnectionSectionHandler(connection, context).write();
        }
    }
    
	//Writes the Shape ConnectionABCD section.
    public void writeConnectionABCD(String elName) throws Exception  
    {
        for (Iterator<ConnectionABCD> iter = shape.getConnectionABCDs().iterator(); iter.hasNext();)
        {
            ConnectionABCD connection = iter.next();
            new ConnectionABCDMapper(connection, context).write();
        }
    }
    
	//Writes the Shape Field section.
    public void writeField(String elName) throws Exception  
    {
        for (Iterator<Field> iter = shape.getFields().iterator(); iter.hasNext();)  
        {
            Field field = iter.next();
            new PropertyRecordSerializer(field, context).write(); 
        }
    }
    
	//Writes the Shape Control section.
    public void writeControl(String elName) throws Exception  
    {
        for (Iterator<Control> iter = shape.getControls().iterator(); iter.hasNext();) 
        {
            Control control = iter.next();                    
            new ControlMapper(control, context).write();
        }
    }
    
	//Writes the Shape Geom section.
    public void writeGeom(String elName) throws Exception  
    {
        for (Iterator<Geom> iter = shape.getGeoms().iterator(); iter.hasNext();)  
        {                    
            Geom geom =  iter.next();
            factory.createGeomMapperXML(geom, context).write();
        }
    }
    
	//Writes the Shape Act section.
    public void writeAct(String elName) throws Exception  
    {
        for (Iterator<Act> iter = shape.getActs().iterator(); iter.hasNext();)  
        {
            Act act =  iter.next();
            factory.createActMapperXML(act, context).write();
        }
    }
    
	//Writes the Shape User section.
    public void writeUser(String elName) throws Exception  
    {
        for (Iterator<User> iter = shape.getUsers().iterator(); iter.hasNext();) 
        {
            User user =  iter.next();                    
            new UserMapper(user, context).write();
        }
    }
    
	//Writes the Shape Prop section.
    public void writeProp(String elName) throws Exception 
    {
        for (Iterator<Prop> iter = shape.getProps().iterator(); iter.hasNext();) 
        {            
            Prop prop =  iter.next();
            new CustomPropertyHandler(prop, context).write();
        }
    }
    
	//Writes the Shape Hyperlink section.
    public void writeHyperlink(String elName) throws Exception 
    {
        for (Iterator<Hyperlink> iter = shape.getHyperlinks().iterator(); iter.hasNext();)   
        {
            Hyperlink hyperlink = iter.next();                  
            new HyperlinkMapper(hyperlink, context).write();
        }
    }
    
    public void writeSmartTagDef(String elName) throws Exception 
    {
        for (Iterator<SmartTagDef> iter = shape.getSmartTagDefs().iterator(); iter.hasNext();)
        { 
            SmartTagDef smartTagDef =  iter.next();
            new SmartTagDefHandler(smartTagDef, context).write();
        }
    }
    
    public void writeData1(String elName) throws Exception
    {
        // Data values are written every time, whatever text is stored.
        getWriter().writeValue("Data1", shape.getData1());
    }
    
    public void writeData2(String elName) throws Exception
    { 
        getWriter().writeValue("Data2",shape.getData2());
    }
    
    public void writeData3(String elName) throws Exception
    {
        getWriter().writeValue("Data3", shape.getData3());
    }
    
    public void writeForeignData(String elName) throws Exception
    {
        new ForeignDataMapper( shape.getForeignData(), context).write();
    }
}
