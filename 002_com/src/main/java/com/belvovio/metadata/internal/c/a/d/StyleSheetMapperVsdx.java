/*
 * Loads a style sheet from VSDX markup by merging the key tables of many section mappers into its
 * own. Each section mapper is built for one section of the StyleSheet, so a key met while loading
 * dispatches to the mapper that owns that section. PrintProps, Character, Paragraph and Tabs are
 * handled differently: each is bound to a method of this class that builds a dedicated mapper and
 * runs its load when the element appears. Attributes supply the sheet's id, names and the numeric
 * FillStyle, LineStyle and TextStyle values.
 */
package com.belvovio.metadata.internal.c.a.d;

class StyleSheetMapperVsdx extends AbstractVsdxStyleMapper {
    /**
     * The style sheet that the loaders and the merged section mappers fill.
     */
    private StyleSheet styleSheet;
    /**
     * Passed on to the character and paragraph mappers.
     */
    private Diagram diagram;

    public StyleSheetMapperVsdx(Diagram diagram, StyleSheet styleSheet, VsdxMapperContext context) throws Exception {
        super(styleSheet.getNode(), context);
        this.diagram = diagram;
        this.styleSheet = styleSheet;

        // registerKeys runs after both fields are set, because it reads this.styleSheet to build
        // each section mapper.
        registerKeys();
    }

    protected void registerKeys() throws Exception {
        // Each helper mapper is constructed only for its key table, which it fills in its own
        // constructor. The copied bindings still refer to that helper, as StylePropMapperVsdx
        // shows.
        getKeyFunc().addAll(new StylePropMapperVsdx(this.styleSheet.getStyleProp(), this.context).getKeyFunc());
        getKeyFunc().addAll(new LineMapperVsdx(this.styleSheet.getLine(), this.context).getKeyFunc());
        getKeyFunc().addAll(new FillMapperVsdx(this.styleSheet.getFill(), this.context).getKeyFunc());
        // The line and fill sections are each covered by two mappers, a plain one and a gradient
        // one. The gradient mappers are given getXmlHelperR() instead of the context.
        getKeyFunc().addAll(new GradientLineMapperVsdx(this.styleSheet.getLine(), this.getXmlHelperR()).getKeyFunc());
        getKeyFunc().addAll(new GradientFillMapperVsdx(this.styleSheet.getFill(), this.getXmlHelperR()).getKeyFunc());
        getKeyFunc().addAll(new EventMapperVsdx(this.styleSheet.getEvent(), this.context).getKeyFunc());
        getKeyFunc().addAll(new TextBlockMapperVsdx(this.styleSheet.getTextBlock(), this.context).getKeyFunc());
        getKeyFunc().addAll(new ProtectionMapperVsdx(this.styleSheet.getProtection(), this.context).getKeyFunc());
        getKeyFunc().addAll(new HelpMapperVsdx(this.styleSheet.getHelp(), this.context).getKeyFunc());
        getKeyFunc().addAll(new MiscMapperVsdx(this.styleSheet.getMisc(), this.context).getKeyFunc());
        getKeyFunc().addAll(new RulerGridMapperVsdx(this.styleSheet.getRulerGrid(), this.context).getKeyFunc());
        getKeyFunc().addAll(new ImageMapperVsdx(this.styleSheet.getImage(), this.context).getKeyFunc());
        getKeyFunc().addAll(new GroupMapperVsdx(this.styleSheet.getGroup(), this.context).getKeyFunc());
        getKeyFunc().addAll(new LayoutMapperVsdx(this.styleSheet.getLayout(), this.context).getKeyFunc());
        getKeyFunc().addAll(new PageLayoutMapperVsdx(this.styleSheet.getPageLayout(), this.context).getKeyFunc());
        getKeyFunc().addAll(new ThemePropsMapperVsdx(this.styleSheet.getThemeProps(), this.context).getKeyFunc());
        // These four keys are bound to methods of this class rather than merged, so their loaders
        // build a new mapper each time the element appears.
        getKeyFunc().add("PrintProps", new MethodBinding[]{
                new MethodBinding(this, "LoadPrintProps")});
        getKeyFunc().add("Character", new MethodBinding[]{
                new MethodBinding(this, "LoadChars")});
        getKeyFunc().add("Paragraph", new MethodBinding[]{
                new MethodBinding(this, "LoadParas")});
        getKeyFunc().add("Tabs", new MethodBinding[]{
                new MethodBinding(this, "LoadTabs")});
    }

    @Override
    protected void loadAttributes() {
        // Each read passes the sheet's current value as its default.
        this.styleSheet.setID(this.getXmlHelperR().readInt("ID", this.styleSheet.getID()));
        this.styleSheet.setName(this.getXmlHelperR().readString("Name", this.styleSheet.getName()));
        this.styleSheet.setNameU(this.getXmlHelperR().readString("NameU", this.styleSheet.getNameU()));
        // The three style references are read as integers.
        this.styleSheet.setFillStyle(this.getXmlHelperR().readInt("FillStyle", this.styleSheet.getFillStyle()));
        this.styleSheet.setLineStyle(this.getXmlHelperR().readInt("LineStyle", this.styleSheet.getLineStyle()));
        this.styleSheet.setTextStyle(this.getXmlHelperR().readInt("TextStyle", this.styleSheet.getTextStyle()));
    }

    public void loadPrintProps() throws Exception {
        // Builds the mapper for the style sheet's PrintProps and loads it at once.
        new PrintPropsMapperVsdx(this.styleSheet.getPrintProps(), this.context).load();
    }

    public void loadChars() throws Exception {
        // Receives the style sheet's node and the diagram along with the character collection.
        new CharsMapperVsdx(this.styleSheet.getNode(), this.diagram, this.styleSheet.getChars(), this.context).load();
    }

    public void loadParas() throws Exception {
        // Like loadChars, this uses the style sheet's node, but it passes the collection before
        // the diagram.
        new ParasMapperVsdx(this.styleSheet.getNode(), this.styleSheet.getParas(), this.diagram, this.context).load();
    }

    public void loadTabs() throws Exception {
        // Unlike the character and paragraph mappers, this one is not given the diagram.
        new TabsMapperVsdx(this.styleSheet.getNode(), this.styleSheet.getTabs(), this.context).load();
    }
}
