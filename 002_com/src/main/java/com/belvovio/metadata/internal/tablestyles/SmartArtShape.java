/*
 * Builds and maintains a diagram shape whose node tree comes from the data model's points and
 * connections. rebuild reads the current data model into a ShapeList and a LayoutVisitor and
 * creates the root ShapeNode from the point of type 3. It then attaches children recursively
 * through connections of type 1. initLayout replaces the data model with a fresh default
 * StyleSheet and builds the DocumentContext used for layout. Later changes go through refresh and
 * resetWith, which clear the drawn shapes, reset node texts and rebuild the layout index; isSynced
 * compares the drawn shapes with that index, using the change stamp recorded by markStamp.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.dom.BackgroundFormatting;
import com.belvovio.metadata.internal.tablestyles.internal.dom.DiagramPresentationSet;
import com.belvovio.metadata.internal.tablestyles.internal.dom.LineProperties;
import com.belvovio.metadata.internal.tablestyles.internal.dom.PropertyElement;
import com.belvovio.metadata.internal.tablestyles.internal.dom.StyleSheet;
import com.belvovio.metadata.internal.tablestyles.internal.types.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IGenericDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

public class SmartArtShape extends ModelShape implements ShapeHost {

    // fields
    private ShapeNode rootNode;
    /**
     * Created by initLayout and read by isSynced and getIndex; it is null until initLayout runs.
     */
    private DocumentContext layoutIndex;
    /**
     * Connections walked by collectChildren. After initLayout it holds the default sheet's
     * connections instead of the ones rebuild read.
     */
    private LayoutVisitor fillList;
    /**
     * Point resolvers searched by rebuild, collectChildren and findStyle, and rendered by
     * fillProperties; initLayout replaces it as well.
     */
    private ShapeList styleSet;
    /**
     * Compared with the change stamp on its low 32 bits only.
     */
    private long lastStamp;

    // Property getters and setters
    final ShapeOptions getOptions() {
        return (ShapeOptions) super.getBaseOptions();
    }

    final ShapeContext getContext() {
        return (ShapeContext) super.getModelContext();
    }

    /**
     * Builds no tree and no layout; only the context, the brush style and the options are set up.
     */
    SmartArtShape(LabelOwner parent) {
        super(parent, new ShapeContext());
        initFields();
        setBaseOptions(new ShapeOptions(this));
    }

    /**
     * Applies the layout data and drawing for layoutType, color style 0 and quick style 9, then
     * calls rebuild and initLayout. rebuild must come after these defaults because it reads the
     * data model they fill in, and initLayout must come after rebuild because it needs rootNode.
     * The options are set last.
     */
    SmartArtShape(LabelOwner parent, Presentation sheet, int


    layoutType) {
        super(parent, new ShapeContext());

        initFields();

        ShapeDefaults.applyLayoutData(this, layoutType);
        ShapeDefaults.applyLayoutDrawing(this, layoutType);
        ShapeDefaults.applyColorStyle(this, 0);
        ShapeDefaults.applyQuickStyle(this, 9);

        MathContext context = new MathContext(sheet, CancelToken.getDefault());
        rebuild(context);
        initLayout(context);
        setBaseOptions(new ShapeOptions(this));
    }

    /**
     * Runs before any other setup in both constructors, so the shape collection exists before
     * anything reads the context.
     */
    private void initFields() {
        getContext().setShapeCollection(new ShapeCollection(this));
        brushStyle = new BrushStyle(this);
    }

    final String getTextOrEmpty() {
        String text = getFontInfo().getUniqueId();
        // A null unique id becomes the empty string, so callers never get null.
        return text == null ? StringHelper.EMPTY : text;
    }

    /**
     * Rebuilds the tree from the current data model, rebuilds the layout, and then runs isSynced,
     * which can copy drawn shape state into the layout nodes; the boolean it returns is not kept.
     */
    final void applyOptions(final MathContext context) {
        rebuild(context);
        initLayout(context);
        isSynced();
    }

    final void fillProperties(RenderContext context) {
        // Creates the background formatting element when it is missing, so the null checks below
        // run on a real element.
        if (getContext().getDataModel().getBackgroundFormatting() == null) {
            getContext().getDataModel().addBackgroundFormatting();
        }

        final BackgroundFormatting backgroundFormatting = getContext().getDataModel().getBackgroundFormatting();
        if (backgroundFormatting.getFillProperties() == null) {
            // Fill properties are written only when none exist yet. The factory creates the
            // element on demand, and its id joins the element's identity hash with fixed text,
            // which keeps it distinct for each formatting object.
            FillConverter.write(fillFormat, new PropertyElement.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(backgroundFormatting)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BackgroundFormattingElementData.AddFillProperties(System.String)";
                }

                @Override
                public PropertyElement create(String name) {
                    return backgroundFormatting.addFillProperties(name);
                }
            }, context);
        }

        if (backgroundFormatting.getEffectProperties() == null) {
            // Effect properties follow the same pattern as the fill and are written only when
            // absent.
            EffectConverter.write(getEffectSource(), new PropertyElement.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(backgroundFormatting)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BackgroundFormattingElementData.AddEffectProperties(System.String)";
                }

                @Override
                public PropertyElement create(String name) {
                    return backgroundFormatting.addEffectProperties(name);
                }
            }, context);
        }

        if (getContext().getDataModel().getWholeFormatting() == null) {
            getContext().getDataModel().addWholeFormatting();
        }

        if (getContext().getDataModel().getWholeFormatting().getLine() == null) {
            // The line element is written only when missing; invoke returns a new line added to
            // the whole-formatting element.
            LineFormatConverter.write(getLineSource(), new DelegateCall() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(getContext().getDataModel().getWholeFormatting())
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_WholeE2oFormattingElementData.AddLn()";
                }

                @Override
                public Object invoke() {
                    return getLineProperties();
                }

                public LineProperties getLineProperties() {
                    return getContext().getDataModel().getWholeFormatting().addLine();
                }
            });
        }

        // Copies the shape's fill into the root primary's fill format, the reverse of the copy
        // made in rebuild.
        rootNode.getPrimary().getFillFormat().copyFrom(getFillSource());

        // Paragraph state is reset before the points render, so rendering starts from reset text.
        refreshNodes();

        // Every point resolver in styleSet renders with the given context.
        Iterator shapes = styleSet.iterate();
        try {
            while (shapes.hasNext()) {
                ((LengthResolver) shapes.next()).render(context);
            }
        } finally {
            if (TypeConverter.isInstance(shapes, IGenericDisposable.class)) {
                ((IGenericDisposable) shapes).dispose();
            }
        }
    }

    final LengthResolver findStyle(String category, String name) {
        return styleSet.findShapeByKeys(category, name);
    }

    final void refresh() {
        // Uses the current presentation and the default cancel token.
        resetWith(new MathContext(getPresentation(), CancelToken.getDefault()));
    }

    final void resetWith(MathContext pivot) {
        // Drawn shapes are cleared first, then node texts are reset, then the layout is rebuilt;
        // finally the options are marked unchanged.
        getContext().getDrawing().getShapes().clear();
        refreshNodes();
        initLayout(pivot);
        getOptions().setChanged(false);
    }

    @Override
    void setBounds(float x, float y, float w) {
        // Any change to bounds triggers a full refresh.
        super.setBounds(x, y, w);
        refresh();
    }

    private void refreshNodes() {
        // Walks a fresh snapshot of all nodes, not just the root's direct children, and resets
        // every collected paragraph.
        Iterator nodes = ((ShapeChildList) createSnapshot()).iterate();
        try {
            while (nodes.hasNext()) {
                Iterator paras = ((ShapeNode) nodes.next()).collectTexts().iterate();
                try {
                    while (paras.hasNext()) {
                        ((Paragraph4) paras.next()).reset();
                    }
                } finally {
                    if (TypeConverter.isInstance(paras, IGenericDisposable.class)) {
                        ((IGenericDisposable) paras).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstance(nodes, IGenericDisposable.class)) {
                ((IGenericDisposable) nodes).dispose();
            }
        }
    }

    private void rebuild(MathContext parentContext) {
        StyleSheet styles = getContext().getDataModel();
        // Resolvers and connections come from the data model as it is now, before initLayout
        // replaces it.
        styleSet = new ShapeList(styles.getPoints(), this, parentContext);
        fillList = new LayoutVisitor(styles.getConnections());
        rootNode = new ShapeNode(null, this);
        // The root resolver is the point found with a null id and type 3.
        rootNode.setPrimary(
                styleSet.findShape(null, 3));
        getFillSource().copyFrom(rootNode.getPrimary().getFillFormat());
        getContext().setRootElement(LengthResolver.wrap(rootNode.getPrimary()));
        // The whole tree is built before this returns.
        collectChildren(rootNode, rootNode.getPrimary());
    }

    private void collectChildren(ShapeNode owner, LengthResolver label) {
        // Collects only connections whose source id equals the label's model id and whose type is
        // 1.
        ItemList<DiagramConnection> shapes = new ItemList<DiagramConnection>();

        Iterator nodes = fillList.iterate();
        try {
            while (nodes.hasNext()) {
                DiagramConnection shape = (DiagramConnection) nodes.next();
                if (StringHelper.stringEquals(shape.getSourceId(), label.getModelId())) {
                    if (shape.getType() == 1) {
                        shapes.addItem(shape);
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstance(nodes, IGenericDisposable.class)) {
                ((IGenericDisposable) nodes).dispose();
            }
        }

        // The matches are sorted before children are added, so child order follows the sort rather
        // than the order of the connection list.
        shapes.sort();

        Iterator ordered = shapes.getEnumerator();
        try {
            while (ordered.hasNext()) {
                DiagramConnection shape = (DiagramConnection) ordered.next();

                // The destination point is looked up with type 1 first and type 2 as a fallback.
                // The parent and sibling transition points are looked up with types 5 and 6.
                LengthResolver primary = styleSet.findShape(shape.getDestinationId(), 1);
                if (primary == null)
                    primary = styleSet.findShape(shape.getDestinationId(), 2);

                LengthResolver secondary = styleSet.findShape(shape.getParentTransitionId(), 5);
                LengthResolver tertiary = styleSet.findShape(shape.getSiblingTransitionId(), 6);

                ShapeNode cookie = ((ShapeChildList) owner.getChildList()).add(primary, secondary, tertiary);

                // Recursion is depth-first: each child's subtree is complete before its next
                // sibling is added.
                collectChildren(cookie, primary);
            }
        } finally {
            if (TypeConverter.isInstance(ordered, IGenericDisposable.class)) {
                ((IGenericDisposable) ordered).dispose();
            }
        }
    }

    private void initLayout(MathContext context) {
        // A new default StyleSheet becomes the layout's point and connection source.
        StyleSheet styles = new StyleSheet();
        styles.initDefaults();

        ShapeList templates = new ShapeList(styles.getPoints(), this, context);
        LayoutVisitor hints = new LayoutVisitor(styles.getConnections());
        ElementContext root = new ElementContext(null, rootNode);
        root.setPointList(templates);
        root.setConnectionList(hints);
        // The layout node from the layout data drives the DocumentContext. Both the root element
        // context and the index get the same point and connection lists, and the index gets the
        // root node.
        layoutIndex = new DocumentContext(this, getContext().getLayoutData().getLayoutNode(), root);
        layoutIndex.setPointList(templates);
        layoutIndex.setConnectionList(hints);
        layoutIndex.setRootNode(rootNode);
        // The data model is replaced, and fillList and styleSet switch to the new lists, so later
        // calls to findStyle search the default sheet.
        getContext().setDataModel(styles);

        fillList = hints;
        styleSet = templates;
    }

    private DiagramPresentationSet getFontInfo() {
        return getContext().getLayoutDocument().getLayoutDefinition();
    }

    final DocumentContext getIndex() {
        return layoutIndex;
    }

    final boolean isSynced() {
        // Without a drawing part or at least one drawn shape, nothing is compared and the result
        // is false.
        boolean isLayoutAccessible = getContext().getDrawingPart() != null
                && getContext().getDrawing().getShapes().size() != 0;
        if (isLayoutAccessible) {
            // Only the low 32 bits of both stamps are compared; a mismatch means the shape changed
            // since markStamp, and the result is false.
            if ((getChangeStamp() & 0xffffffffL) == (lastStamp & 0xffffffffL)) {

                ShapeList22 shapes = getContext().getDrawing().getShapes();
                Iterator i = shapes.iterate();
                try {
                    while (i.hasNext()) {
                        QrSymbol source = TypeConverter.as((ISlideShape) i.next(), QrSymbol.class);
                        LayoutNode target = layoutIndex.findNode(
                                source.getDrawingProperties().getModelId());

                        if (target != null) {
                            TextFrame sourceText = source.getTextBody();
                            if (sourceText != null) {
                                // Any text frame whose rotation is a number, not NaN, makes the
                                // shape count as unsynced.
                                if (!FloatChecks.isNaN(sourceText.getFormat()
                                        .getRotation()))
                                    return false;
                                // Line breaks are removed on both sides before comparing. For
                                // example, drawn text "A\r\nB" becomes "AB", and it must equal the
                                // joined texts of all the layout node's element contexts.
                                String sourceValue = StringHelper.replace(
                                        StringHelper.replace(sourceText.getText(), "\r", ""), "\n", "");

                                String targetValue = StringHelper.EMPTY;
                                Iterator j = target.getElements().getEnumerator();
                                try {
                                    while (j.hasNext()) {
                                        targetValue = StringHelper.concat(targetValue, StringHelper.replace(
                                                StringHelper.replace(((ElementContext) j.next()).getText(), "\r", ""), "\n", ""));
                                    }
                                } finally {
                                    if (TypeConverter.isInstance(j, IGenericDisposable.class)) {
                                        ((IGenericDisposable) j).dispose();
                                    }
                                }

                                if (!StringHelper.stringEquals(targetValue, sourceValue))
                                    return false;
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isInstance(i, IGenericDisposable.class)) {
                        ((IGenericDisposable) i).dispose();
                    }
                }

                // Once all texts match, drawn shape state is copied into the matching layout nodes
                // before the layout is prepared.
                Iterator k = shapes.iterate();
                try {
                    while (k.hasNext()) {
                        QrSymbol source = TypeConverter.as((ISlideShape) k.next(), QrSymbol.class);
                        LayoutNode target = layoutIndex.findNode(
                                source.getDrawingProperties().getModelId());
                        if (target != null) {
                            target.getDrawingShape().updateFrom(source);
                        }
                    }
                } finally {
                    if (TypeConverter.isInstance(k, IGenericDisposable.class)) {
                        ((IGenericDisposable) k).dispose();
                    }
                }

                // After the layout is prepared, the method returns false if any node's primary
                // reports a change.
                layoutIndex.prepareLayout();
                Iterator l = createSnapshot().iterate();
                try {
                    while (l.hasNext()) {
                        ShapeNode node = (ShapeNode) l.next();
                        if (node.getPrimary().isChanged()) {
                            return false;
                        }
                    }
                } finally {
                    if (TypeConverter.isInstance(l, IGenericDisposable.class)) {
                        ((IGenericDisposable) l).dispose();
                    }
                }

                // After the layout is applied, the drawn state is copied again, and every run's
                // format value goes up by 0.1 while it is below its maximum. For example, 9.95
                // with a maximum of 10 becomes 10.05, so the value can end up to 0.1 above the
                // maximum.
                layoutIndex.applyLayout();
                Iterator m = shapes.iterate();
                try {
                    while (m.hasNext()) {
                        QrSymbol shape = TypeConverter
                                .as((ISlideShape) m.next(), QrSymbol.class);
                        LayoutNode owner = layoutIndex.findNode(
                                shape.getDrawingProperties().getModelId());
                        if (owner != null) {
                            owner.getDrawingShape().updateFrom(shape);
                            if (shape.getTextFrame() == null)
                                continue;

                            Iterator paras = shape.getTextFrame().getParagraphs().iterate();
                            try {
                                while (paras.hasNext()) {
                                    Iterator texts = ((Paragraph3) paras.next()).getPortions().iterate();
                                    try {
                                        while (texts.hasNext()) {
                                            TextRun2 text = (TextRun2) texts.next();

                                            if (text.getFormat().getValue() < text.getFormat().getMaximum()) {
                                                text.getFormat().setValue(text.getFormat().getValue() + 0.1f);
                                            }
                                        }
                                    } finally {
                                        if (TypeConverter.isInstance(texts, IGenericDisposable.class)) {
                                            ((IGenericDisposable) texts).dispose();
                                        }
                                    }
                                }
                            } finally {
                                if (TypeConverter.isInstance(paras, IGenericDisposable.class)) {
                                    ((IGenericDisposable) paras).dispose();
                                }
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isInstance(m, IGenericDisposable.class)) {
                        ((IGenericDisposable) m).dispose();
                    }
                }

                // Reached only when every text comparison and the change check passed.
                return true;
            }
        }

        return false;
    }

    // methods
    @Override
    public final NodeCollection createSnapshot() {
        // A new list rooted at rootNode that collect fills. It is separate from the root's own
        // child list, so changing the snapshot leaves the tree unchanged.
        ShapeChildList snapshot = new ShapeChildList(rootNode);
        snapshot.collect();
        return snapshot;
    }

    @Override
    public final NodeCollection getRootChildren() {
        // Returns the root's live child list, not a copy.
        return rootNode.getChildList();
    }

    public final int getValueSize() {
        // Parses the same unique id that getTextOrEmpty returns.
        return ValueConverter.parse(getFontInfo().getUniqueId());
    }

    public final boolean isFlagSet() {
        // Reads the root node's visibility, which is false when the root matched no layout shape.
        return rootNode.isVisible();
    }

    @Override
    public final void setFlagged(boolean value) {
        // The flag is written, and the shape refreshed, only when the value actually changes.
        if (isFlagSet() != value) {
            rootNode.setVisibleFlag(value);
            refresh();
        }
    }

    final void markStamp() {
        // Records the current stamp so a later isSynced can tell whether anything changed since
        // this call.
        lastStamp = getChangeStamp();
    }

    @Override
    ContextBase getModelContext() {
        return getContext();
    }

    @Override
    RootContextBase getRootContext() {
        return getContext();
    }
}
