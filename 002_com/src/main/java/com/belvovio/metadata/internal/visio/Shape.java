/*
 * Holds one diagram shape: its ID, names, style sheets, its links to a page, master, parent and
 * inherited shape, and a large set of section objects that are all created up front in initFields
 * and owned by the shape's node. Derived values are computed on demand. buildLine resolves line
 * formatting, and resolveFieldText turns field formulas into text using page numbers, document
 * properties, data values, cross-shape references and the inherited-shape chain. copyFrom
 * deep-copies another shape, recursing into children and the inherited shape. updateAllFormulas
 * and setWidth run ShapeFormulaUpdater passes over this shape and then its subtree. The nested
 * ShapeNode ties the node tree back to the shape, its default test and its ID.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.shared.system.IntUtil;
import com.belvovio.metadata.internal.visio.shared.system.LabelSize;
import com.belvovio.metadata.internal.visio.shared.system.StringBuilderUtil;
import com.belvovio.metadata.internal.visio.shared.system.StringHelper;
import com.belvovio.metadata.internal.visio.shared.system.drawing.Matrix;
import com.belvovio.metadata.internal.visio.shared.system.drawing.PathPoint;
import com.belvovio.metadata.internal.visio.shared.system.drawing.Size;
import com.belvovio.metadata.internal.visio.shared.system.io.DataStream;
import com.belvovio.metadata.internal.visio.util.convert.PdfFormat;
import com.belvovio.metadata.internal.visio.util.text.NumberFormatter;
import com.belvovio.metadata.internal.visio.util.text.StringEncoder;

/**
 * Represents a shape.
 */
public class Shape {
    /**
     * Long.MIN_VALUE here and Integer.MIN_VALUE for type are the initial values that isDefault
     * treats as an unset ID and type.
     */
    private long id = java.lang.Long.MIN_VALUE;
    private int flags = 0;
    /**
     * Read through getDiagram, which falls back to the page's diagram while this stays null.
     */
    private Diagram diagram;
    private Page page;
    /**
     * Kept apart from page. resolveFieldText uses the owner page to compute PAGENUMBER(), while
     * resolvePropertyReference looks up other shapes on page.
     */
    private Page ownerPage;
    private Shape parentShape;
    /**
     * Consulted by isConnector, by "Inh" field resolution and by setWidth. copyFrom deep-copies
     * it, so a copy never shares its inherited shape with the source.
     */
    private Shape inheritedShape;
    private Master master;
    private LabelSize labelSize = LabelSize.DEFAULT;

    private String name = "";

    private String nameUniversal = "";

    private int type = Integer.MIN_VALUE;
    private StyleSheet styleSheet;
    private StyleSheet lineSheet;
    private StyleSheet textSheet;
    /**
     * Created in the constructor before any section exists; every section built in initFields and
     * copyFrom is given this node as its owner.
     */
    private ShapeNode2 node;
    private ShapeCollection children;

    private ShapeCollection pendingChildren;
    private Text text;
    private XForm xForm;
    private Line line;
    private Fill fill;
    private ShapeData shapeData;
    BevelProps bevel;
    private XForm1D xForm1D;
    private Event event;
    private LayerMem layerMem;
    private Foreign foreign;
    private TextBlock textBlock;
    private TextXForm textXForm;
    private Align align;
    private Protection protection;
    private Help help;
    private Misc misc;
    private Image image;
    private Group group;
    private Layout layout;
    private CharCollection charCollection;
    private ParaList paraList;
    private TabCollections tabCollections;
    private ListValue3 listValue3;
    private ListValue4 listValue4;
    private ListValue5 listValue5;
    private ChartTypeChecker fields;
    private ControlList controls;
    private com.belvovio.metadata.internal.visio.GeomCollection geoms;
    private ListValue6 listValue6;
    private UserCollection users;
    private PropCollection props;
    private ListValue10 listValue10;
    private ListValue11 listValue11;
    /**
     * DATA1() to DATA3() formulas read the first three data values; dataValue4 is read by neither
     * those formulas nor isDefault, and copyFrom does not copy it.
     */
    private String dataValue1 = "";

    private String dataValue2 = "";

    private String dataValue3 = "";

    private String dataValue4 = "";

    private ForeignData foreignData;
    private ThemePropsStore themeProps;

    private ThemeReader themeReader = null;
    private boolean flagged = false;

    private int index = 0;

    private int depth = 0;
    /**
     * While this is null, getResolvedText returns null instead of resolving.
     */
    TextResolver textResolver = null;

    private Matrix[] transforms;

    public Shape() {
        this(null);
    }

    /**
     * The node must exist before initFields runs, because each section constructor there is passed
     * getNode(); swapping the two lines would hand every section a null owner.
     */
    Shape(ShapeNode2 parent) {
        node = new ShapeNode(this, parent);
        initFields();
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "Shape";
    }

    /**
     * True only when every scalar still holds its initial value and every section reports itself
     * default or empty; ShapeNode.isDefault delegates here. It dereferences each section without
     * null checks, so it depends on the sections being non-null as initFields leaves them.
     */
    boolean isDefault() {
        return id == java.lang.Long.MIN_VALUE && flags == 0 && inheritedShape == null
                && LabelSize.matches(labelSize, LabelSize.DEFAULT) && "".equals(name) && "".equals(nameUniversal)
                && master == null && type == Integer.MIN_VALUE && styleSheet == null && lineSheet == null
                && textSheet == null && children.isEmpty() && text.isDefault() && xForm.isValid()
                && line.isDefault() && fill.isDefault() && xForm1D.isValid() && event.isDefault()
                && layerMem.isEmpty() && foreign.isEmpty() && textBlock.isDefault() && textXForm.isDefault()
                && align.isDefault() && protection.isDefault() && help.isEmpty() && misc.isDefault()
                && image.isEmpty() && group.isDefault() && layout.isEmpty() && charCollection.isEmpty()
                && paraList.isEmpty() && tabCollections.isEmpty() && listValue3.isEmpty() && listValue4.isEmpty()
                && listValue5.isEmpty() && fields.isEmpty() && controls.isEmpty() && geoms.isEmpty()
                && listValue6.isEmpty() && users.isEmpty() && props.isEmpty() && listValue10.isEmpty()
                && listValue11.isEmpty() && "".equals(dataValue1) && "".equals(dataValue2)
                && "".equals(dataValue3) && foreignData.isEmpty();
    }

    public long getID() {
        return id;
    }

    public void setID(long value) {
        id = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public LabelSize getLabelSize() {
        return labelSize;
    }

    public void setLabelSize(LabelSize value) {
        labelSize = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getNameUniversal() {
        return nameUniversal;
    }

    public void setNameUniversal(String value) {
        nameUniversal = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    public void setStyleSheet(StyleSheet value) {
        styleSheet = value;
    }

    public StyleSheet getLineSheet() {
        return lineSheet;
    }

    public void setLineSheet(StyleSheet value) {
        lineSheet = value;
    }

    public StyleSheet getTextSheet() {
        return textSheet;
    }

    public void setTextSheet(StyleSheet value) {
        textSheet = value;
    }

    public ShapeCollection getChildren() {
        return children;
    }

    public Text getText() {
        return text;
    }

    public XForm getXForm() {
        return xForm;
    }

    public void setXForm(XForm value) {
        xForm = value;
    }

    public Line getLine() {
        return line;
    }

    public com.belvovio.metadata.internal.visio.Fill getFill() {
        return fill;
    }

    /**
     * Returns the largest resolved start width among this shape and its direct children;
     * grandchildren are not visited. For example, own width 0.1 with children at 0.05 and 0.2
     * gives 0.2. Each call builds fresh Line objects through buildLine.
     */
    double maxStartWidth() throws Exception {
        double maxArrowSize = buildLine().getStartWidth().getValue();
        for (Shape c : (Iterable<Shape>) getChildren()) {
            Line childLine = c.buildLine();
            if (childLine.getStartWidth().getValue() > maxArrowSize) {
                maxArrowSize = childLine.getStartWidth().getValue();
            }
        }
        return maxArrowSize;
    }

    /**
     * The inherit methods compute their result through InheriteHelper from this shape, unlike
     * getProps, getUsers and getParaList, which return the stored sections.
     */
    public PropCollection inheritProps() throws Exception {
        return InheriteHelper.inheritProps(this);
    }

    public UserCollection inheritUsers() throws Exception {
        return InheriteHelper.inheritUsers(this);
    }

    public ParaList inheritParas() throws Exception {
        return InheriteHelper.inheritParas(this);
    }

    /**
     * Builds a fresh Line owned by this node from ShapeFormatting's resolved LineFormat for this
     * shape on its page; the stored line field is neither read nor changed, since the local
     * variable shadows it.
     */
    public Line buildLine() throws Exception {
        Line line = new Line(getNode());
        ShapeFormatting formatting = new ShapeFormatting(this, getPage(), false);

        LineFormat lineformat = formatting.getLineFormat();
        Color4 c = lineformat.getColor();
        // The label cell receives the resolved colour as hex text from FormulaText.toHexColor.
        line.getLabel().setValue(FormulaText.toHexColor(c));

        line.getEndArrow().setValue(lineformat.getEndArrow());
        line.getBeginArrow().setValue(lineformat.getBeginArrow());
        line.getStartWidth().setValue(lineformat.getStartWidth());
        line.getBeginOffset().setValue(lineformat.getBeginOffset());
        line.getEndStyle().setValue(lineformat.getEndStyle());
        line.getEndOffset().setValue(lineformat.getEndOffset());
        line.getBeginStyle().setValue(lineformat.getBeginStyle());
        // Dash type 0 maps to dash style 2; every other dash type maps to 1.
        line.getDashStyle().setValue(lineformat.getDashType() == 0 ? 2 : 1);

        return line;
    }

    public XForm1D getXForm1D() {
        return xForm1D;
    }

    public void setXForm1D(XForm1D value) {
        xForm1D = value;
    }

    public Event getEvent() {
        return event;
    }

    public LayerMem getLayerMem() {
        return layerMem;
    }

    public Foreign getForeign() {
        return foreign;
    }

    public TextBlock getTextBlock() {
        return textBlock;
    }

    public TextXForm getTextXForm() {
        return textXForm;
    }

    public Align getAlign() {
        return align;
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

    public Image getImage() {
        return image;
    }

    public Group getGroup() {
        return group;
    }

    public Layout getLayout() {
        return layout;
    }

    public CharCollection getCharCollection() {
        return charCollection;
    }

    public ParaList getParaList() {
        return paraList;
    }

    public ListValue3 getListValue3() {
        return listValue3;
    }

    public ListValue4 getListValue4() {
        return listValue4;
    }

    public ListValue5 getListValue5() {
        return listValue5;
    }

    public ChartTypeChecker getFields() {
        return fields;
    }

    public ControlList getControls() {
        return controls;
    }

    public GeomCollection getGeoms() {
        return geoms;
    }

    public ListValue6 getListValue6() {
        return listValue6;
    }

    public UserCollection getUsers() {
        return users;
    }

    public PropCollection getProps() {
        return props;
    }

    public void setProps(PropCollection value) {
        props = value;
    }

    public ListValue10 getListValue10() {
        return listValue10;
    }

    public ListValue11 getListValue11() {
        return listValue11;
    }

    public TabCollections getTabs() {
        return tabCollections;
    }

    public String getDataValue1() {
        return dataValue1;
    }

    public void setDataValue1(String value) {
        dataValue1 = value;
    }

    public String getDataValue2() {
        return dataValue2;
    }

    public void setDataValue2(String value) {
        dataValue2 = value;
    }

    public String getDataValue3() {
        return dataValue3;
    }

    public void setDataValue3(String value) {
        dataValue3 = value;
    }

    public String getDataValue4() {
        return dataValue4;
    }

    public void setDataValue4(String value) {
        dataValue4 = value;
    }

    public ForeignData getForeignData() {
        return foreignData;
    }

    public Shape getInheritedShape() {
        return inheritedShape;
    }

    public void setInheritedShape(Shape value) {
        inheritedShape = value;
    }

    public Master getMaster() {
        return master;
    }

    public void setMaster(Master value) {
        master = value;
    }

    public Shape getParentShape() {
        return parentShape;
    }

    public void setParentShape(Shape value) {
        parentShape = value;
    }

    /**
     * An explicitly set diagram wins; otherwise the page's diagram is used; with neither set the
     * result is null.
     */
    public Diagram getDiagram() {
        if (diagram != null) {
            return diagram;
        }
        if (page != null) {
            return page.getDiagram();
        }
        return diagram;
    }

    public void setDiagram(Diagram value) {
        diagram = value;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page value) {
        page = value;
    }

    /**
     * True when any of the XForm1D pin X, pin Y, width or height values differs from
     * -Double.MAX_VALUE, the most negative finite double. If all four hold exactly that value the
     * result is false. setWidth uses this to pick its branch.
     */
    public boolean hasCustomPosition() {
        return getXForm1D().getPinX().getValue() != -1.7976931348623157E+308D
                || getXForm1D().getPinY().getValue() != -1.7976931348623157E+308D
                || getXForm1D().getWidth().getValue() != -1.7976931348623157E+308D
                || getXForm1D().getHeight().getValue() != -1.7976931348623157E+308D;
    }

    /**
     * Delegates to the resolver with this shape and its diagram, so the result depends on the
     * diagram fallback in getDiagram.
     */
    public DataPoint3 getResolvedText() throws Exception {
        if (textResolver != null) {
            return textResolver.resolve(this, getDiagram());
        }
        return null;
    }

    void setTextBlock(TextBlock value) {
        textBlock = value;
    }

    /**
     * Each field's current value is passed as the fallback text, so a formula that resolves to
     * nothing recognised leaves the value unchanged.
     */
    void updateFieldValues() throws Exception {
        // Update field text from the field formulas
        for (Field field : (Iterable<Field>) getFields()) {
            field.getValueItem().setVal(resolveFieldText(field.getValueItem().getVal(), field));
        }
    }

    Page getOwnerPage() {
        return ownerPage;
    }

    void setOwnerPage(Page value) {
        ownerPage = value;
    }

    Matrix[] getTransforms() {
        return transforms;
    }

    void setTransforms(Matrix[] value) {
        transforms = value;
    }

    /**
     * True when any style, line or text sheet of this shape, or of its direct inherited shape, has
     * the universal name "Connector". The comparison is exact and case-sensitive, and inherited
     * shapes further up the chain are not checked.
     */
    boolean isConnector() {
        return (getLineSheet() != null && "Connector".equals(getLineSheet().getNameUniversal()))
                || (getStyleSheet() != null && "Connector".equals(getStyleSheet().getNameUniversal()))
                || (getTextSheet() != null && "Connector".equals(getTextSheet().getNameUniversal()))
                || (getInheritedShape() != null && getInheritedShape().getLineSheet() != null
                        && "Connector".equals(getInheritedShape().getLineSheet().getNameUniversal()))
                || (getInheritedShape() != null && getInheritedShape().getStyleSheet() != null
                        && "Connector".equals(getInheritedShape().getStyleSheet().getNameUniversal()))
                || (getInheritedShape() != null && getInheritedShape().getTextSheet() != null
                        && "Connector".equals(getInheritedShape().getTextSheet().getNameUniversal()));
    }

    /**
     * Resolves a field's display text from its formula, with text as the fallback. Page number,
     * title, data values and creator are handled first. Cross-sheet references go to
     * resolvePropertyReference. An "Inh" formula is then resolved from the field with the same
     * index on the inherited shape, or further up the chain while that field is itself "Inh". All
     * resolution happens in this shape's context, that is its owner page and data values.
     */
    String resolveFieldText(String text, Field field) throws Exception {
        String result = text;

        int index = 0;

        Page page = getOwnerPage();

        // Apply per-page formula
        String formula = field.getValueItem().getFormula().getFormulaText();
        // PAGENUMBER() may sit inside a larger expression, so the number is substituted into the
        // formula and the whole formula is then evaluated numerically in this shape's context. An
        // owner page with index 2 gives page number 3. A missing owner page, or one whose useful
        // page type is 2, gives 0. The int cast truncates the numeric result, so 3.7 becomes "3".
        if (formula.indexOf("PAGENUMBER()") != -1) {
            int pageNumber;
            if (page != null && page.getUsefulPageType() != 2) {
                pageNumber = page.getIndex() + 1;
            } else {
                pageNumber = 0;
            }

            formula = StringHelper.replaceOrRemove(formula, "PAGENUMBER()", IntUtil.toText(pageNumber));
            EvaluationContext context = new EvaluationContext(this);
            result = IntUtil.toText((int) new FormulaEvaluator(context).evaluateNumeric(formula));
        } else if ("TITLE()".equals(formula)) {
            result = getDiagram().getDocumentProperties().getTitle();
        } else if ("DATA1()".equals(formula)) {
            result = getDataValue1();
        } else if ("DATA2()".equals(formula)) {
            result = getDataValue2();
        } else if ("DATA3()".equals(formula)) {
            result = getDataValue3();
        } else if ("CREATOR()".equals(formula)) {
            result = getDiagram().getDocumentProperties().getCreator();
        } else if (!"Inh".equals(formula) && !"DOCLASTEDIT()".equals(formula) && formula.indexOf("!") != -1
                && formula.indexOf("(") == -1) {
            result = resolvePropertyReference(text, formula);
        }

        // Apply inherited field formula(s)
        if ("Inh".equals(field.getValueItem().getFormula().getFormulaText()) && getInheritedShape() != null) {
            EvaluationContext context = new EvaluationContext(this);
            FormulaEvaluator evaluator = new FormulaEvaluator(context);

            Shape source = getInheritedShape();
            // Fields are matched by index, not by name. The loop walks down the inherited chain
            // while the matching field is itself "Inh", and ends with null when the chain runs out
            // or a shape lacks that index. For example, A Inh, then B Inh, then C "DATA1()" stops
            // at C's field.
            Field inherited = source.getFields().findByIndex(field.getIndex());
            while (inherited != null && "Inh".equals(inherited.getValueItem().getFormula().getFormulaText())) {
                source = source.getInheritedShape();
                inherited = source == null ? null : source.getFields().findByIndex(field.getIndex());
            }
            if (inherited != null) {
                // A formula referring to User.ValueText is evaluated as text against this shape;
                // an empty evaluation keeps the earlier result.
                if (inherited.getValueItem().getFormula().getFormulaText().indexOf("User.ValueText") != -1) {
                    String previous = result;
                    result = evaluator.evaluateText(this, inherited.getValueItem().getFormula());
                    if ("".equals(result)) {
                        result = previous;
                    }
                } else {
                    // The loop guarantees the inherited formula is not "Inh", so this recursive
                    // call never re-enters the inheritance stage and the recursion is one level
                    // deep.
                    result = resolveFieldText(result, (inherited));
                }
            }
        }
        return result;
    }

    /**
     * Requires a formula containing "!", as the caller ensures. It splits at the first "!" into
     * head and tail; "Sheet.5!Prop.Cost" gives head "Sheet.5" and tail "Prop.Cost". Lookups below
     * may overwrite the fallback text, and the first shape-based match returns at once.
     */
    private String resolvePropertyReference(String text, String formula) {
        String result = text;
        int sepIx;
        int index;
        {
            index = formula.indexOf("!") + 1;
            sepIx = index;
        }
        String head = formula.substring(0, 0 + (sepIx - 1));
        String tail = formula.substring(sepIx);
        // With a dotted tail, the part before the first dot is the category and the next segment
        // is the row name: "Prop.Cost.Value" gives category "Prop" and row "Cost".
        if (tail.indexOf(".") != -1) {
            sepIx = tail.indexOf(".");
            index = sepIx;
            String category = tail.substring(0, 0 + index);
            String ruleNum = tail.substring(tail.indexOf(".") + 1);
            if (ruleNum.indexOf(".") != -1) {
                sepIx = ruleNum.indexOf(".");
                index = sepIx;
                ruleNum = ruleNum.substring(0, 0 + index);
            }
            // Any user row with that name overwrites the result, whatever the category; if several
            // match, the last one wins.
            for (User u : (Iterable<User>) getUsers()) {
                if (!StringHelper.equalsNullSafe(u.getName(), ruleNum)) {
                    continue;
                }
                result = u.getValueItem().getVal();
            }
            {
                // The digits after the first dot of the head are taken as a shape ID ("Sheet.5"
                // gives "5"). If the head has no dot, indexOf gives -1, so index is 0 and the
                // whole head is tested as a number.
                sepIx = head.indexOf(".") + 1;
                index = sepIx;
            }
            if (index != -1) {
                String pageIx = head.substring(index);
                if (NumberFormatter.isNumber(pageIx)) {
                    int pageNum = PdfFormat.parseIndex(pageIx);
                    Shape referredShape = null;
                    if (getPage() != null) {
                        // The ID is looked up through the page's children collection. A "Prop"
                        // reference to a found shape with a property of that name returns the
                        // property's value immediately.
                        referredShape = getPage().getChildren().findShapeByID(pageNum);
                        if (referredShape != null && "Prop".equals(category)) {
                            Prop p = referredShape.getProps().findByName(ruleNum);
                            if (p != null) {
                                result = p.getValueItem().getVal();
                                return result;
                            }
                        }
                    }
                }
            }
        }

        // Shape-ID reference
        if (head.indexOf(".") != -1) {
            {
                sepIx = head.indexOf(".") + 1;
                index = sepIx;
            }
            if (index != -1) {
                sepIx = head.indexOf(".") + 1;
                String pageIx = head.substring(sepIx);
                if (NumberFormatter.isNumber(pageIx)) {
                    int id = PdfFormat.parseIndex(pageIx);
                    Shape referredShape = null;
                    if (getPage() != null) {
                        referredShape = getPage().getChildren().findShapeByID(id);
                        if (referredShape != null) {
                            // Data references need exact tails, such as "Sheet.5!DATA2()", and
                            // return the referenced shape's data value.
                            if ("DATA1()".equals(tail)) {
                                result = referredShape.getDataValue1();
                                return result;
                            } else if ("DATA2()".equals(tail)) {
                                result = referredShape.getDataValue2();
                                return result;
                            } else if ("DATA3()".equals(tail)) {
                                result = referredShape.getDataValue3();
                                return result;
                            } else if (tail.indexOf("TheText") != -1 && head.indexOf("SHAPETEXT") != -1) {
                                if (referredShape.getText().getRuns().getText().indexOf(text) == -1) {
                                    result = referredShape.getText().getRuns().getText();
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps a rectangle at the origin, sized from the resolved XForm, through the shape's
     * transform. A width of 2 and a height of 1 give a 144 by 72 rectangle before transformation.
     */
    Matrix computeTextMatrix() throws Exception {
        XForm form = ShapeTransformBuilder.resolveXForm(this);
        Matrix shapeTransform = ShapeTransformBuilder.transformFromForm(form);
        // Sizes are converted from inches to points
        Matrix textMatrix = shapeTransform.transform(new Matrix(new PathPoint(0.0F, 0.0F),
                new Size((float) form.getWidth().getValue() * 72.0F,
                        (float) form.getHeight().getValue() * 72.0F)));
        return textMatrix;
    }

    ThemePropsStore getThemeProps() {
        return themeProps;
    }

    boolean isFlagged() {
        return flagged;
    }

    void setFlagged(boolean value) {
        flagged = value;
    }

    /**
     * True only for a shape with a parent and exactly one geometry section that has exactly three
     * paths and both its range X and offset A values equal to 2; any other count or value gives
     * false.
     */
    boolean isConnectorGeometry() {
        GeomCollection geomList = getGeoms();
        if (geomList.getCount() == 1) {
            Geom geom = geomList.getAt(0);
            if (geom.getPaths().getCount() == 3 && getParentShape() != null && geom.getRangeX().getValue() == 2
                    && geom.getOffsetA().getValue() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks direct children only and stops at the first child whose geometry matches
     * isConnectorGeometry.
     */
    boolean hasConnectorChild() {
        boolean result = false;
        for (Shape childShape : (Iterable<Shape>) getChildren()) {
            if (childShape.isConnectorGeometry()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    /**
     * Deep-copies the source's data into this shape. Most sections are copied only when the
     * source's section is non-default or non-empty; otherwise this shape keeps its own. The
     * diagram, page, owner page, parent shape, label size and dataValue4 are not copied, so the
     * caller has to set them. New sections and child shapes are created under this shape's node.
     */
    public void copyFrom(Shape source) throws Exception {
        // copy ID
        this.id = source.getID();
        // copy type
        this.type = source.type;
        // copy name
        this.setName(source.getName());
        this.setNameUniversal(source.getNameUniversal());
        // copy xform
        this.setXForm(new XForm(getNode()));
        // The XForm is replaced unconditionally by the source's clone, unlike the guarded sections
        // below.
        this.setXForm((XForm) source.getXForm().deepClone());

        if (!source.getXForm1D().isValid()) {
            this.setXForm1D(new XForm1D(getNode()));
            this.setXForm1D((XForm1D) source.getXForm1D().deepClone());
        }

        if (!source.textXForm.isDefault()) {
            this.textXForm = new TextXForm(getNode());
            this.textXForm = (TextXForm) source.textXForm.deepClone();
        }

        if (!source.getTextBlock().isDefault()) {
            this.textBlock = new TextBlock(getNode());
            this.setTextBlock((TextBlock) source.getTextBlock().deepClone());
        }

        if (!source.align.isDefault()) {
            this.align = new Align(getNode());
            this.align = (Align) source.align.deepClone();
        }

        // Collections are rebuilt item by item from clones, so adding to or removing from the
        // copy's lists never affects the source's lists.
        if (source.getCharCollection().getCount() > 0) {
            this.charCollection = new CharCollection(getNode());
            for (Char c : (Iterable<Char>) source.getCharCollection()) {
                Char item = new Char();
                item = (Char) c.deepClone();
                this.charCollection.add(item);
            }
        }

        if (source.getListValue4().getCount() > 0) {
            this.listValue4 = new ListValue4(getNode());
            for (Connection c : (Iterable<Connection>) source.getListValue4()) {
                Connection item = new Connection();
                item = (Connection) c.deepClone();
                this.listValue4.add(item);
            }
        }

        if (source.getListValue5().getCount() > 0) {
            this.listValue5 = new ListValue5(getNode());
            for (ConnectionABCD c : (Iterable<ConnectionABCD>) source.getListValue5()) {
                ConnectionABCD item = new ConnectionABCD();
                item = (ConnectionABCD) c.deepClone();
                this.listValue5.add(item);
            }
        }

        if (source.getControls().getCount() > 0) {
            this.controls = new ControlList(getNode());
            for (Control c : (Iterable<Control>) source.getControls()) {
                Control item = new Control();
                item = (Control) c.deepClone();
                this.controls.add(item);
            }
        }

        this.dataValue1 = source.dataValue1;

        this.dataValue2 = source.dataValue2;

        this.dataValue3 = source.dataValue3;

        this.flags = source.flags;

        if (!source.event.isDefault()) {
            this.event = new Event(getNode());
            this.event = (Event) source.event.deepClone();
        }

        if (source.getFields().getCount() > 0) {
            this.fields = new ChartTypeChecker(getNode());
            for (Field f : (Iterable<Field>) source.getFields()) {
                Field item = new Field();
                item = (Field) f.deepClone();
                this.fields.add(item);
            }
        }

        if (source.getGeoms().getCount() > 0) {
            this.geoms = new com.belvovio.metadata.internal.visio.GeomCollection(getNode());
            for (Geom g : (Iterable<Geom>) source.getGeoms()) {
                Geom item = new Geom();
                item = (Geom) g.deepClone();
                this.geoms.add(item);
            }
        }

        if (source.getListValue10().getCount() > 0) {
            this.listValue10 = new ListValue10(getNode());
            for (Hyperlink h : (Iterable<Hyperlink>) source.getListValue10()) {
                Hyperlink item = new Hyperlink();
                item = (Hyperlink) h.deepClone();
                this.listValue10.add(item);
            }
        }

        // Children are rebuilt from scratch, and each one is copied recursively into a new Shape
        // whose node parent is this shape's node, so the whole subtree is duplicated.
        if (source.getChildren().getCount() > 0) {
            this.children = new ShapeCollection(getNode());
            for (Shape child : (Iterable<Shape>) source.getChildren()) {
                Shape childShape = new Shape(getNode());
                childShape.copyFrom(child);
                this.children.add(childShape);
            }
        }

        if (!source.getText().isDefault()) {
            this.text = new Text();
            this.text = (Text) source.getText().deepClone();
        }

        if (source.getTabs().getCount() > 0) {
            this.tabCollections = new TabCollections(getNode());
            for (com.belvovio.metadata.internal.visio.TabCollection t
                    : (Iterable<com.belvovio.metadata.internal.visio.TabCollection>) source.getTabs()) {
                com.belvovio.metadata.internal.visio.TabCollection collection = new com.belvovio.metadata.internal.visio.TabCollection(getNode());
                // Each tab is cloned into a fresh TabCollection owned by this node.
                for (Tab tab : (Iterable<Tab>) t) {

                    Tab ta = new Tab(getNode());
                    collection.add((Tab) tab.deepClone());
                }
                this.tabCollections.add(collection);
            }
        }

        if (source.getStyleSheet() != null) {
            this.styleSheet = new StyleSheet();
            this.styleSheet = (StyleSheet) source.styleSheet.deepClone();
        }

        if (source.getLineSheet() != null) {
            this.lineSheet = new StyleSheet();
            this.lineSheet = (StyleSheet) source.getLineSheet().deepClone();
        }

        if (source.getTextSheet() != null) {
            this.textSheet = new StyleSheet();
            this.textSheet = (StyleSheet) source.getTextSheet().deepClone();
        }

        if (!source.line.isDefault()) {
            this.line = new Line(getNode());
            this.line = (Line) source.line.deepClone();
        }

        if (!source.fill.isDefault()) {
            this.fill = new Fill(getNode());
            this.fill = (Fill) source.fill.deepClone();
        }

        // The master is cloned from the source, so the copy gets its own master object.
        if (source.master != null) {
            this.setMaster(new Master());
            this.getMaster().setMode(source.master.getMode());
            this.setMaster((Master) source.master.deepClone());
        }

        // The inherited shape is copied recursively, so the depth of the inheritance chain sets
        // the recursion depth here.
        if (source.inheritedShape != null) {
            this.inheritedShape = new Shape(getNode());
            this.inheritedShape.copyFrom(source.inheritedShape);
        }

        if (source.paraList.getCount() > 0) {
            this.paraList = new ParaList(getNode());
            for (Para p : (Iterable<Para>) source.paraList) {
                Para para = new Para();
                para = (Para) p.deepClone();
                this.paraList.add(para);
            }
        }

        // Properties are duplicated with Prop.copy rather than deepClone.
        if (source.props.getCount() > 0) {
            this.props = new PropCollection(getNode());
            for (Prop p : (Iterable<Prop>) source.props) {
                Prop prop = new Prop();
                prop = p.copy();
                this.props.add(prop);
            }
        }

        if (source.users.getCount() > 0) {
            this.users = new UserCollection(getNode());
            for (User u : (Iterable<User>) source.users) {
                User user = new User();
                user = (User) u.deepClone();
                this.users.add(user);
            }
        }

        if (!source.foreign.isEmpty()) {
            this.foreign = new Foreign(getNode());
            this.foreign = (Foreign) source.foreign.deepClone();
        }

        // The foreign data object is cloned only when the source has a value; the image and OLE
        // byte arrays that follow are written into whichever foreign data object this shape then
        // holds.
        if (source.foreignData.getValue() != null) {
            this.foreignData = new ForeignData(getNode());
            this.foreignData = (ForeignData) source.foreignData.deepClone();
        }

        if (source.foreignData.getImageData() != null) {
            byte[] originalContent = source.foreignData.getImageData();
            // The image bytes go into a new array of the same length, so later changes to either
            // buffer stay out of the other.
            this.foreignData.setImageData(new byte[originalContent.length]);
            System.arraycopy(originalContent, 0, this.foreignData.getImageData(), 0, originalContent.length);
        }

        if (source.foreignData.getOleData() != null) {
            byte[] originalContent = source.foreignData.getOleData();
            this.foreignData.setOleData(new byte[originalContent.length]);
            this.foreignData.setTop(source.foreignData.getTop());
            System.arraycopy(originalContent, 0, this.foreignData.getOleData(), 0, originalContent.length);
            // The raw data is set to the source's own OLE array, not to the new copy made above.
            this.foreignData.setRawData(originalContent);
        }

        // Theme properties are cloned only when the source has at least one set.
        if (!source.themeProps.isAllUnset()) {
            this.themeProps = new ThemePropsStore(getNode());
            this.themeProps = (ThemePropsStore) source.themeProps.deepClone();
        }
    }

    public long[] findConnectedShapeIds(int connectionPointIx, String expectedTargetName) throws Exception {
        return new ShapeFormulaUpdater(this).findConnectedShapeIds(connectionPointIx, expectedTargetName);
    }

    /**
     * One evaluation context and formatting are shared by every pass on this shape, in the order
     * written, starting with text height and ending with connection formulas; each pass uses a new
     * ShapeFormulaUpdater. Children are then updated depth first, each building its own context.
     */
    public void updateAllFormulas() throws Exception {
        EvaluationContext context = new EvaluationContext(this);
        ShapeFormatting formatting = new ShapeFormatting(this, getPage(), false);
        new ShapeFormulaUpdater(this).measureTextHeight(formatting, this, context);
        new ShapeFormulaUpdater(this).updatePropFormulas(this, context);
        new ShapeFormulaUpdater(this).updateScratchFormulas(this, context);
        new ShapeFormulaUpdater(this).updateTextFormulas(this, context);
        ShapeGeometryHelper.inheritUsers(this, context);
        new ShapeFormulaUpdater(this).updateControlFormulas(this, context);
        new ShapeFormulaUpdater(this).updateShapeTree(this, context);
        new ShapeFormulaUpdater(this).updateMarginFormulas(this, context);
        new ShapeFormulaUpdater(this).updateFieldFormulas(this, context);
        new ShapeFormulaUpdater(this).updateOffsetFormulas(this, context);
        new ShapeFormulaUpdater(this).updateColorFormulas(this, context);
        new ShapeFormulaUpdater(this).updateUserFormulas(this, context);
        new ShapeFormulaUpdater(this).updateActionFormulas(this, context);
        new ShapeFormulaUpdater(this).updateConnectionFormulas(this, context);

        for (Shape c : (Iterable<Shape>) getChildren()) {
            c.updateAllFormulas();
        }
    }

    public long[] findRelatedShapeIds(int connectionPointIx, String sourceArrow, Shape targetForm) throws Exception {
        return new ShapeFormulaUpdater(this).findRelatedShapeIds(connectionPointIx, sourceArrow, targetForm);
    }

    /**
     * Writes the new width into the XForm, and for type 3 also into the foreign width bounds, then
     * refreshes text bounds, controls and user rows before the formula handling below.
     */
    public void setWidth(double value) throws Exception {
        getXForm().getWidth().setValue(value);

        if (getType() == 3) {
            getForeign().getWidthBounds().setValue(value);
        }

        EvaluationContext context = new EvaluationContext(this);
        ShapeGeometryHelper.copyTextBounds(this, context);
        ShapeGeometryHelper.copyControls(this, context);
        ShapeGeometryHelper.inheritUsers(this, context);

        // With a custom position, the XForm1D width becomes pin X plus the new width; pin X 1 and
        // width 2 give 3. An inherited shape makes all XForm formulas "Inh". Otherwise, a width
        // formula containing "EndX-BeginX" triggers a full updateAllFormulas, and when neither
        // case holds the XForm formulas are emptied.
        if (hasCustomPosition() && getInheritedShape() != null) {
            FormulasHelper.setInheritedFormulas(getXForm()); //Replace all formulas by Inh
            getXForm1D().getWidth().setValue(getXForm1D().getPinX().getValue() + value);
        } else if (hasCustomPosition() && getXForm().getWidth().getFormula().getFormulaText().indexOf("EndX-BeginX")
                != -1) {
            getXForm1D().getWidth().setValue(getXForm1D().getPinX().getValue() + value);
            updateAllFormulas();
        } else {
            FormulasHelper.setEmptyFormulas(getXForm()); //Replace all formulas by []
        }

        // Reuses the context created before the branch, even when updateAllFormulas has run with
        // contexts of its own.
        new ShapeFormulaUpdater(this).updateShapeTree(this, context);
    }

    ShapeData getShapeData() {
        return shapeData;
    }

    /**
     * Concatenates only TextRun elements in order, skipping other element kinds such as fields,
     * and passes the result through StringEncoder.encode.
     */
    String collectText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getText().getRuns().getCount(); i++) {
            TextElement element = getText().getRuns().getAt(i);
            if (element instanceof TextRun) {
                sb.append(element.getValue());
            }
        }
        return StringEncoder.encode(StringBuilderUtil.toText(sb));
    }

    public String getTextContent() {
        return collectText();
    }

    public BevelProps getBevel() {
        return bevel;
    }

    /**
     * Renders only this shape, through a render context built for its diagram, and writes the
     * image to the stream with the given options.
     */
    void exportImage(DataStream stream, SinglePageOptions options) throws Exception {
        PageRenderContext context = new PageRenderContext(getDiagram(), options);
        DiagramPageExporter.exportImageWithOptions(context.renderShape(this), options, stream, true);
    }

    /**
     * Every section is created here with this node as owner; isDefault, copyFrom and the getters
     * dereference them without null checks.
     */
    private void initFields() {
        children = new ShapeCollection(getNode());
        pendingChildren = new ShapeCollection(getNode());
        text = new Text(getNode());
        xForm = new XForm(getNode());
        line = new Line(getNode());
        fill = new com.belvovio.metadata.internal.visio.Fill(getNode());
        shapeData = new ShapeData(getNode());
        bevel = new BevelProps(getNode());
        xForm1D = new XForm1D(getNode());
        event = new Event(getNode());
        layerMem = new LayerMem(getNode());
        foreign = new Foreign(getNode());
        textBlock = new TextBlock(getNode());
        textXForm = new TextXForm(getNode());
        align = new Align(getNode());
        protection = new Protection(getNode());
        help = new Help(getNode());
        misc = new Misc(getNode());
        image = new Image(getNode());
        group = new Group(getNode());
        layout = new Layout(getNode());
        charCollection = new CharCollection(getNode());
        paraList = new ParaList(getNode());
        tabCollections = new TabCollections(getNode());
        listValue3 = new ListValue3(getNode());
        listValue4 = new ListValue4(getNode());
        listValue5 = new ListValue5(getNode());
        fields = new ChartTypeChecker(getNode());
        controls = new ControlList(getNode());
        geoms = new com.belvovio.metadata.internal.visio.GeomCollection(getNode());
        listValue6 = new ListValue6(getNode());
        users = new UserCollection(getNode());
        props = new PropCollection(getNode());
        listValue10 = new ListValue10(getNode());
        listValue11 = new ListValue11(getNode());
        foreignData = new ForeignData(getNode());
        themeProps = new ThemePropsStore(getNode());
    }

    /**
     * Inner node that links the node tree back to its shape, so default checks and type names in
     * the tree reflect the shape's own state.
     */
    class ShapeNode extends ShapeNode2 {

        private Shape shape;

        ShapeNode(Shape shape, ShapeNode2 parent) {
            // Calling getTypeName on the shape still under construction works here because it
            // returns a constant and reads no fields.
            super(shape.getTypeName(), parent);
            this.shape = shape;
        }

        @Override
        boolean isDefault() {
            return getShape().isDefault();
        }

        Shape getShape() {
            return shape;
        }

        @Override
        protected String getTypeName() {
            // Appends the shape ID in brackets to the base type name; ID 7 adds "[7]", and an
            // unset ID adds Long.MIN_VALUE.
            return super.getTypeName()
                    + StringHelper.format("[{0}]", new Object[]{Long.valueOf(getShape().getID())});
        }

    }
}
