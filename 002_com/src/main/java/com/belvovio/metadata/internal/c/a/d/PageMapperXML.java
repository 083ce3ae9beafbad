/*
 * Reads and writes one diagram page as XML. Page attributes go straight onto the Page. Child
 * elements are routed by name to load and save methods registered in the function map. The page
 * sheet, each shape and each connect are handed to their own mapper, and every one of those
 * mappers is built with the same node context. Loading a shape also fills in inherited text and
 * evaluates pin and value formulas. Saving writes a wrapper element only for a non-empty
 * collection and, in evaluation mode, limits and extends the shape list.
 */
package com.belvovio.metadata.internal.c.a.d;

class PageMapperXML extends AbstractXmlMapper {
    private Page page;
    private Diagram diagram;
    private XmlMapperContext node;
    private MapperXMLFactory factory;

    public PageMapperXML(Diagram diagram, Page page, XmlMapperContext node, MapperXMLFactory factory) throws Exception {
        super(page.getDocument(), node);
        this.diagram = diagram;
        this.page = page;
        this.node = node;
        this.factory = factory;
    }

    @Override
    protected void registerMappings() throws Exception {
        // Shape and Connect get only a load binding, so each child element is read by its own
        // call. The whole collection is written from the Shapes and Connects save methods.
        getFuncMap().register("PageSheet", new MethodBinding[]{new MethodBinding(this, "LoadPageSheet"), new MethodBinding(this, "SavePageSheet")});
        getFuncMap().register("Shapes", new MethodBinding[]{new MethodBinding(this, "LoadShapes"), new MethodBinding(this, "SaveShapes")});
        getFuncMap().register("Shape", new MethodBinding[]{new MethodBinding(this, "LoadShape")});
        getFuncMap().register("Connects", new MethodBinding[]{new MethodBinding(this, "LoadConnects"), new MethodBinding(this, "SaveConnects")});
        getFuncMap().register("Connect", new MethodBinding[]{new MethodBinding(this, "LoadConnect")});
    }

    @Override
    protected void loadAttributes() {
        // Each attribute is read with the page's current value as the default, so an attribute
        // missing from the element leaves that property unchanged.
        page.assignID(getXmlHelperR().readInt("ID", page.getID()));
        page.setName(getXmlHelperR().readString("Name", page.getName()));
        page.setNameU(getXmlHelperR().readString("NameU", page.getNameU()));
        page.setBackground(getXmlHelperR().readBool("Background", page.isBackground()));
        // BackPage is stored twice: as the raw ID and as a page resolved through the diagram's
        // page collection. The resolved reference therefore depends on which pages that collection
        // holds when this page is read; -1 is used when the attribute is missing.
        page.setBackPageID(getXmlHelperR().readInt("BackPage", -1));
        page.setBackPage(diagram.getPages().getById(getXmlHelperR().readInt("BackPage", -1)));

        page.setViewScale(getXmlHelperR().readDouble("ViewScale", page.getViewScale()));
        page.setViewCenterX(getXmlHelperR().readDouble("ViewCenterX", page.getViewCenterX()));
        page.setViewCenterY(getXmlHelperR().readDouble("ViewCenterY", page.getViewCenterY()));
        page.setReviewerID(getXmlHelperR().readInt("ReviewerID", page.getReviewerID()));

        page.setAssociatedPage(diagram.getPages().getById(getXmlHelperR().readInt("AssociatedPage", -1)));        
    }

    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeRequiredInt("ID", page.getID());
        getXmlHelperW().writeString("Name", page.getName());
        getXmlHelperW().writeString("NameU", page.getNameU());
        getXmlHelperW().writeBool("Background", page.isBackground());

        // BackPage and AssociatedPage are written from the referenced page's ID, not from the
        // stored BackPage ID, and are left out when no page object is set.
        if ((page.getBackPage() != null)) {
            getXmlHelperW().writeInt("BackPage", page.getBackPage().getID(), -1);
        }

        getXmlHelperW().writeDouble("ViewScale", page.getViewScale());
        getXmlHelperW().writeDouble("ViewCenterX", page.getViewCenterX());
        getXmlHelperW().writeDouble("ViewCenterY", page.getViewCenterY());
        getXmlHelperW().writeInt("ReviewerID", page.getReviewerID(), -1);

        if ((page.getAssociatedPage() != null)) {
            getXmlHelperW().writeInt("AssociatedPage", page.getAssociatedPage().getID(), -1);
        }
    }

    public void loadPageSheet() throws Exception {
        PageSheetMapperXML mapper = new PageSheetMapperXML(diagram, page.getPageSheet(), node, factory);
        mapper.load();

        // When the print properties were modified and the sheet's style exists with ID 0, that
        // style's properties are applied to the sheet after loading.
        if ((page.getPageSheet().getPrintProps().isModified() && page.getPageSheet().getStyle() != null) && (page.getPageSheet().getStyle().getID() == 0)) {
            page.getPageSheet().applyStyleProps(page.getPageSheet().getStyle().getStyleProps());
        }
    }

    public void loadShapes() {
        // Child Shape elements are handled by loadShape.
    }

    /**
     * Fills values that were read as 0.0 from their formulas, passing the current value as the
     * evaluator's second argument. The pin is recomputed only when both PinX and PinY are 0.0 and
     * both formulas are non-empty. For example, PinX 0.0 with PinY 2.5 leaves both untouched, as
     * does a pair where only one formula is set.
     */
    public void initShapeFormula(Shape shape) throws Exception {
        FormulaContext context = new FormulaContext(shape);
        FormulaEvaluator evaluator = new FormulaEvaluator(context);
        if (((shape.getXForm().getPinX().getValue() == 0.0) && (shape.getXForm().getPinY().getValue() == 0.0)) && (!shape.getXForm().getPinX().getFormula().isEmpty() && !shape.getXForm().getPinY().getFormula().isEmpty())) {
            shape.getXForm().getPinX().setValue(evaluator.evaluate(shape.getXForm().getPinX().getFormula(), shape.getXForm().getPinX().getValue()));
            shape.getXForm().getPinY().setValue(evaluator.evaluate(shape.getXForm().getPinY().getFormula(), shape.getXForm().getPinY().getValue()));
        }
        // The extra value cell is tested on its own, apart from the pin test.
        if ((shape.getExtraProps().getValueCell().getValue() == 0.0) && !shape.getExtraProps().getValueCell().getFormula().isEmpty()) {
            shape.getExtraProps().getValueCell().setValue(evaluator.evaluate(shape.getExtraProps().getValueCell().getFormula(), shape.getExtraProps().getValueCell().getValue()));
        }
    }

    public void loadShape() throws Exception {
        Shape shape = new Shape(page.getShapes().getDocument());

        ShapeMapperXML mapper = new ShapeMapperXML(diagram, shape, this.node, factory);
        mapper.load();

        // When neither the shape nor its master has any paragraph, paragraph 0 is taken through
        // InheriteHelper and added only if one is returned.
        if ((shape.getMasterShape() != null) && ((shape.getMasterShape().getParas().getCount() == 0) && (shape.getParas().getCount() == 0))) {
            Para emptyPara = new Para(shape.getDocument());

            Para para = InheriteHelper.inheritPara(0, shape);
            if (para != null) {
                shape.getParas().add(para);
            }
        }
        // Formulas are evaluated only after the mapper has finished reading and the shape is in
        // the page's collection.
        page.getShapes().add(shape);

        initShapeFormula(shape);
    }

    public void loadConnects() {
        // Child Connect elements are handled by loadConnect.
    }

    public void loadConnect() throws Exception {
        Connect connect = new Connect(page.getConnects().getDocument());
        ConnectMapperXML mapper = new ConnectMapperXML(connect, node);
        mapper.load();

        page.getConnects().add(connect);
    }

    public void savePageSheet(String rootName) throws Exception {
        PageSheetMapperXML mapper = new PageSheetMapperXML(diagram, page.getPageSheet(), node, factory);
        mapper.save();
    }

    public void saveShapes(String rootName) throws Exception {
        // An empty collection writes no Shapes element at all, so in evaluation mode an empty page
        // also gets no generated shape.
        if (!page.getShapes().isEmpty()) {
            getXmlHelperW().startElement(rootName);

            saveShape();

            getXmlHelperW().endElement();
        }
    }

    public void saveShape() throws Exception {
        // In evaluation mode at most 10 shapes are saved, followed by one generated shape.
        int shapesCount = page.getShapes().getCount();
        if (diagram.isEvaluationMode() && (page.getShapes().getCount() > 10)) {
            shapesCount = 10;
        }

        // Shapes are written in index order. With 25 shapes in evaluation mode, indices 0 to 9 are
        // written and then one generated shape, 11 elements in all.
        for (int i = 0; i < shapesCount; i++) {
            ShapeMapperXML mapper = new ShapeMapperXML(diagram, page.getShapes().get(i), node, factory);
            mapper.save();
        }

        if (diagram.isEvaluationMode()) {
            ShapeMapperXML mapper2 = new ShapeMapperXML(diagram, EvaluationShapeFactory.createShape(page, diagram), node, factory);
            mapper2.save();
        }
    }

    public void saveConnects(String rootName) throws Exception {
        if (!page.getConnects().isEmpty()) {
            getXmlHelperW().startElement(rootName);

            saveConnect();

            getXmlHelperW().endElement();
        }
    }

    public void saveConnect() throws Exception {
        // Connects whose FromSheetId is -1 are skipped. The Connects element is already open by
        // then, so a collection holding only such connects is written as an empty element.
        for (Connect connect : (Iterable<Connect>) page.getConnects()) {
            if (connect.getFromSheetId() == -1) {
                continue;
            }

            ConnectMapperXML mapper = new ConnectMapperXML(connect, node);
            mapper.save();
        }
    }
}
