/*
 * Models one style sheet: its identity (id, name, description), three links to other sheets, and a
 * fixed set of sections such as line, fill, text block, characters and paragraphs. The links
 * arrive first as integer indexes. They become object references when
 * StyleSheetCollection.resolveParents looks each one up with findById. Every sheet owns a
 * StyleSheetNode, and the constructor creates that node before initNodes builds each section as
 * its child. isDefault combines the sheet's own sentinels with the sections' default state, and
 * deepClone copies the id, the link ids and the non-default sections into a new sheet.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.compat.system.StringHelper;

public class StyleSheet {
    /**
     * Integer.MIN_VALUE marks an unassigned id. isDefault requires it, and the node's display name
     * shows whatever id is set.
     */
    private int id = Integer.MIN_VALUE;
    private String name = "";
    private String description = "";
    /**
     * An index of -1 means no link. StyleSheetCollection.findById returns null for -1, so
     * resolveParents leaves the matching reference null.
     */
    private int basedOnIndex = -1;
    private int nextIndex = -1;
    private int linkedIndex = -1;
    /**
     * Filled from the indexes above by resolveParents; until then they stay null unless set
     * directly.
     */
    private StyleSheet basedOn;
    private StyleSheet next;
    private StyleSheet linked;
    private ShapeNode2 node;
    private Line line;
    private Fill fill;
    private Event event;
    private StyleProp styleProp;
    private TextBlock textBlock;
    private Protection protection;
    private Help help;
    private Misc misc;
    private RulerGrid rulerGrid;
    private Image image;
    private Group group;
    private Layout layout;
    private PageLayout pageLayout;
    private PrintProps printProps;
    private CharCollection characters;
    private ParaList paragraphs;
    private MapiProperty mapiProperty;
    private TileArray tiles;
    private Brush brush;
    private Foreign foreign;
    private ForeignData foreignData;
    private ThemePropsStore themeProps;

    public StyleSheet() {
        this(null);
    }

    StyleSheet(ShapeNode2 parent) {
        // The node has to exist before initNodes runs, because every section is built with
        // getNode() as its parent.
        node = new StyleSheetNode(this, parent);
        initNodes();
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "StyleSheet";
    }

    boolean isDefault() {
        // The resolved references and themeProps take no part in this test; only the scalar
        // fields, the three indexes and the sections listed here do.
        return id == Integer.MIN_VALUE && "".equals(name) && "".equals(description)
                && basedOnIndex == -1 && nextIndex == -1 && linkedIndex == -1
                && line.isDefault() && fill.isDefault() && event.isDefault() && styleProp.isDefault()
                && textBlock.isDefault() && protection.isDefault() && help.isDefault() && misc.isDefault()
                && rulerGrid.isDefault() && image.isDefault() && group.isDefault() && layout.isDefault()
                && pageLayout.isDefault() && printProps.isDefault() && characters.isDefault() && paragraphs.isDefault()
                && mapiProperty.isDefault() && tiles.isDefault() && brush.isDefault() && foreign.isDefault()
                && foreignData.isDefault();
    }

    public int getId() {
        return id;
    }

    public void setId(int value) {
        id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    int getBasedOnIndex() {
        return basedOnIndex;
    }

    void setBasedOnIndex(int value) {
        basedOnIndex = value;
    }

    int getNextIndex() {
        return nextIndex;
    }

    void setNextIndex(int value) {
        nextIndex = value;
    }

    int getLinkedIndex() {
        return linkedIndex;
    }

    void setLinkedIndex(int value) {
        linkedIndex = value;
    }

    public StyleSheet getBasedOn() {
        return basedOn;
    }

    public void setBasedOn(StyleSheet value) {
        basedOn = value;
    }

    public StyleSheet getNext() {
        return next;
    }

    public void setNext(StyleSheet value) {
        next = value;
    }

    public StyleSheet getLinked() {
        return linked;
    }

    public void setLinked(StyleSheet value) {
        linked = value;
    }

    public Line getLine() {
        return line;
    }

    public Fill getFill() {
        return fill;
    }

    public Event getEvent() {
        return event;
    }

    public StyleProp getStyleProp() {
        return styleProp;
    }

    public TextBlock getTextBlock() {
        return textBlock;
    }

    public Protection getProtection() {
        return protection;
    }

    public Help getHelp() {
        return help;
    }

    public Misc getMisc() {
        return misc;
    }

    public RulerGrid getRulerGrid() {
        return rulerGrid;
    }

    public Image getImage() {
        return image;
    }

    public Group getGroup() {
        return group;
    }

    public Layout getLayout() {
        return layout;
    }

    public PageLayout getPageLayout() {
        return pageLayout;
    }

    PrintProps getPrintProps() {
        return printProps;
    }

    public CharCollection getCharacters() {
        return characters;
    }

    public ParaList getParagraphs() {
        return paragraphs;
    }

    public MapiProperty getMapiProperty() {
        return mapiProperty;
    }

    public TileArray getTiles() {
        return tiles;
    }

    public Brush getBrush() {
        return brush;
    }

    public Foreign getForeign() {
        return foreign;
    }

    public ForeignData getForeignData() {
        return foreignData;
    }

    ThemePropsStore getThemeProps() {
        return themeProps;
    }

    private void initNodes() {
        // Each section is attached to this sheet's node as its parent. A new sheet therefore
        // starts with a full set of fresh sections rather than nulls, which isDefault and
        // deepClone call into.
        line = new Line(getNode());
        fill = new Fill(getNode());
        event = new Event(getNode());
        styleProp = new StyleProp(getNode());
        textBlock = new TextBlock(getNode());
        protection = new Protection(getNode());
        help = new Help(getNode());
        misc = new Misc(getNode());
        rulerGrid = new RulerGrid(getNode());
        image = new Image(getNode());
        group = new Group(getNode());
        layout = new Layout(getNode());
        pageLayout = new PageLayout(getNode());
        printProps = new PrintProps(getNode());
        characters = new CharCollection(getNode());
        paragraphs = new ParaList(getNode());
        mapiProperty = new MapiProperty(getNode());
        tiles = new TileArray(getNode());
        brush = new Brush(getNode());
        foreign = new Foreign(getNode());
        foreignData = new ForeignData(getNode());
        themeProps = new ThemePropsStore(getNode());
    }

    public Object deepClone() throws Exception {
        // The new sheet starts with its own fresh sections from initNodes, and only the sections
        // tested below are replaced, so every other section of the copy stays fresh. Among the
        // scalar fields, only the id is copied.
        StyleSheet sheet = new StyleSheet();
        // The copy always gets placeholder sheets for next, basedOn and linked, each carrying only
        // the id of the source's link. When the source link is null, the placeholder keeps the
        // unassigned Integer.MIN_VALUE id.
        sheet.setNext(new StyleSheet());
        if (getNext() != null) {
            sheet.getNext().setId(getNext().getId());
        }
        sheet.setBasedOn(new StyleSheet());
        if (getBasedOn() != null) {
            sheet.getBasedOn().setId(getBasedOn().getId());
        }
        sheet.setLinked(new StyleSheet());
        if (getLinked() != null) {
            sheet.getLinked().setId(getLinked().getId());
        }
        sheet.setId(getId());
        // Line, fill, themeProps and textBlock are cloned only when non-default; each one replaces
        // the fresh section with the result of that section's own deepClone.
        if (!getLine().isDefault()) {
            sheet.line = new Line(getNode());
            sheet.line = (Line)getLine().deepClone();
        }

        if (!getFill().isDefault()) {
            sheet.fill = new Fill(getNode());
            sheet.fill = (Fill)getFill().deepClone();
        }

        // Characters and paragraphs are copied item by item into a new collection, which gets a
        // deep clone of each element, and only when the source holds at least one item.
        if (getCharacters().getCount() > 0) {
            sheet.characters = new CharCollection(getNode());
            for (Char c : (Iterable<Char>) getCharacters()) {
                sheet.characters.add((Char)c.deepClone());
            }
        }

        if (!themeProps.isDefault()) {
            sheet.themeProps = new ThemePropsStore(getNode());
            sheet.themeProps = (ThemePropsStore)themeProps.deepClone();
        }

        if (!textBlock.isDefault()) {
            sheet.textBlock = new TextBlock(getNode());
            sheet.textBlock = (TextBlock)textBlock.deepClone();
        }

        if (getParagraphs().getCount() > 0) {
            sheet.paragraphs = new ParaList(getNode());
            for (Para para : (Iterable<Para>) getParagraphs()) {
                sheet.paragraphs.add((Para)para.deepClone());
            }
        }

        return sheet;
    }

    class StyleSheetNode extends ShapeNode2 {
        private StyleSheet owner;

        StyleSheetNode(StyleSheet owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            // Default state always comes from the owning sheet.
            return owner.isDefault();
        }

        /**
         * Lets code that walks the node tree get back from a StyleSheetNode to its sheet.
         */
        StyleSheet getSheet() {
            return owner;
        }

        @Override
        protected String getDisplayName() {
            // Adds the sheet id through the "[{0}]" pattern, so an id of 5 adds "[5]" to the base
            // name.
            return super.getDisplayName() + StringHelper.format("[{0}]", new Object[]{owner.getId()});
        }
    }
}
