/*
 * Turns a diagram's data model into a tree of SmartArtNode objects plus a LayoutEngine, and keeps
 * both in step with the frame. build reads the context's current points and connections and links
 * them depth-first under a root point. buildLayout then installs a freshly initialized DataModel
 * whose point and connection lists replace styleSet and sourceList, so build has to run before
 * buildLayout whenever both are used. Resizing and visibility changes go through rebuild, which
 * keeps the node tree and renews only the layout side, while applyChanges writes shape text back
 * and commits only after the snapshot hash, the texts and the node points pass its checks.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.internal.delegates.Delegate;
import com.belvovio.metadata.internal.core.internal.runtime.Operators;
import com.belvovio.metadata.internal.core.internal.serialization.BackgroundFormattingElementData;
import com.belvovio.metadata.internal.core.internal.serialization.DataModel;
import com.belvovio.metadata.internal.core.internal.serialization.ElementData;
import com.belvovio.metadata.internal.core.internal.serialization.LineElementData;
import com.belvovio.metadata.internal.core.internal.serialization.StyleDefinition;
import com.belvovio.metadata.internal.core.ms.System.IDisposable;
import com.belvovio.metadata.internal.core.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.core.ms.System.StringHelper;

import java.util.Iterator;

public class SmartArtLayoutNode extends GraphicFrame implements ISmartArt {
    /**
     * Root of the node tree, with no parent. Null until build runs, so a frame made with the
     * single-argument constructor needs applyLayout before any node or visibility call.
     */
    private SmartArtNode layoutNodes;
    /**
     * Replaced on every buildLayout; applyChanges finds nodes, lays out and commits through it.
     */
    private LayoutEngine layoutState;
    /**
     * This list and styleSet first wrap the context's original model in build, then are swapped
     * for the new model's lists at the end of buildLayout.
     */
    private ConnectionList sourceList;
    private PointList styleSet;
    /**
     * Set by captureSnapshot; applyChanges compares only its low 32 bits with getStateHash().
     */
    private long snapshotHash;

    @Override
    public final ISmartArtNodeCollection getNodes() {
        // A new collection is built and filled on every call, so each loop over getNodes walks the
        // whole tree again.
        SmartArtNodeCollection nodes = new SmartArtNodeCollection(layoutNodes);
        nodes.collectAll();
        return nodes;
    }

    /**
     * Children of the root, not the root itself, returned straight from the root node rather than
     * rebuilt as in getNodes.
     */
    @Override
    public final ISmartArtNodeCollection getRootNodes() {
        return layoutNodes.getChildNodes();
    }

    public final int getStyleIndex() {
        return StyleNameConverter.toIndex(getStyleDefinition().getName());
    }

    public final boolean isVisible() {
        return layoutNodes.isVisible();
    }

    @Override
    public final void setVisible(boolean visible) {
        // Equal values return early, so the shape tree is not cleared and the layout not rebuilt
        // when nothing changes.
        if (isVisible() != visible) {
            layoutNodes.setVisible(visible);
            refreshLayout();
        }
    }

    final SmartArtDrawing getDrawing() {
        return (SmartArtDrawing) super.getDrawingObject();
    }

    /**
     * Leaves the node tree and layout unset; applyLayout fills them later.
     */
    SmartArtLayoutNode(ShapeContainer context) {
        super(context, new SmartArtContext());

        init();
        setDrawingObject(new SmartArtDrawing(this));
    }

    SmartArtLayoutNode(ShapeContainer context, ShapeFrame source, int index) {
        super(context, new SmartArtContext());

        init();

        // The same index is used as both id and z-order.
        ShapeSetup.setId(this, index);
        ShapeSetup.setZOrder(this, index);
        ShapeSetup.setFlags(this, 0);
        ShapeSetup.setShapeType(this, 9);

        // Layout bounds come from the source frame, combined with the default layout settings.
        LayoutParameters layoutParams = new LayoutParameters(source, LayoutDefaults.getDefault());
        build(layoutParams);
        buildLayout(layoutParams);
        setDrawingObject(new SmartArtDrawing(this));
    }

    /**
     * Shared by both constructors, so the context has this frame attached as owner before any
     * build step runs.
     */
    private void init() {
        getContext().attach(new ContextOwner(this));
        shapeInfo = new SmartArtShapeInfo(this);
    }

    final String getLayoutName() {
        String layoutName = getStyleDefinition().getName();
        // A style definition with no name yields IntegerConverter.EMPTY instead of null.
        return layoutName != null ? layoutName : IntegerConverter.EMPTY;
    }

    final SmartArtContext getContext() {
        return (SmartArtContext) super.getGraphicFrameContext();
    }

    /**
     * Full reload: reread the tree from the current model, install a new layout, then try to carry
     * shape text back; the boolean from applyChanges is discarded.
     */
    final void applyLayout(LayoutParameters layoutParams) {
        build(layoutParams);
        buildLayout(layoutParams);
        applyChanges();
    }

    /**
     * Fills in only the background, fill, effect, whole and line elements the data model lacks,
     * leaving existing ones untouched, then pushes this frame's style onto the root point and
     * applies baseProperties to each point in styleSet.
     */
    final void applyProperties(PropertySource baseProperties) {
        if (getContext().getDataModel().getBackground() == null)
            getContext().getDataModel().addBackground();

        final BackgroundFormattingElementData backgroundFormattingElementData = getContext().getDataModel().getBackground();
        if (backgroundFormattingElementData.getFillProperties() == null) {
            FillFormatWriter.write(fillFormat, new ElementData.Factory() {
                @Override
                public String getDelegateId() {
                    // The id joins the identity hash of the target element with a fixed method
                    // name, so factories for different background elements get different ids.
                    return System.identityHashCode(backgroundFormattingElementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BackgroundFormattingElementData.AddFillProperties(System.String)";
                }

                @Override
                public ElementData create(String value) {
                    return backgroundFormattingElementData.addFillProperties(value);
                }
            }, baseProperties);
        }

        if (backgroundFormattingElementData.getEffectProperties() == null) {
            EffectFormatWriter.write(getEffectFormat(), new ElementData.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(backgroundFormattingElementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BackgroundFormattingElementData.AddEffectProperties(System.String)";
                }

                @Override
                public ElementData create(String value) {
                    return backgroundFormattingElementData.addEffectProperties(value);
                }
            }, baseProperties);
        }

        if (getContext().getDataModel().getWhole() == null)
            getContext().getDataModel().addWhole();

        // Unlike fill and effect, the line writer gets a Delegate whose invoke creates the line on
        // the whole element fetched afresh from the context.
        if (getContext().getDataModel().getWhole().getLine() == null)
            LineFormatWriter.write(getLineFormat(), new Delegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(SmartArtLayoutNode.this.getContext().getDataModel().getWhole()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_WholeE2oFormattingElementData.AddLn()";
                }

                public LineElementData createLine() {
                    return SmartArtLayoutNode.this.getContext().getDataModel().getWhole().addLine();
                }

                @Override
                public Object invoke() {
                    return createLine();
                }
            });

        // Copies in the opposite direction to build, which copies the root point's style into this
        // frame.
        layoutNodes.getPoint().getStyleProperties().assign(getStyleProperties());
        resetChildren();

        // styleSet here is the list installed by the last build or buildLayout; after applyLayout
        // it is the new model's list.
        Iterator styleIterator = styleSet.iterator();
        try {
            while (styleIterator.hasNext()) {
                ((DataPoint) styleIterator.next()).applyProperties(baseProperties);
            }
        } finally {
            if (Operators.is(styleIterator, IDisposable.class)) {
                ((IDisposable) styleIterator).dispose();
            }
        }
    }

    final DataPoint findStyle(String styleLabel, String colorName) {
        return styleSet.find(styleLabel, colorName);
    }

    /**
     * Reads the current frame bounds, so after a resize the layout follows the new size.
     */
    final void refreshLayout() {
        rebuild(new LayoutParameters(getFrame(), LayoutDefaults.getDefault()));
    }

    /**
     * Keeps layoutNodes and the connections build found; only the shapes, constraints, data model
     * and engine are renewed, constraints being reset before the new engine is made.
     */
    final void rebuild(LayoutParameters layoutParams) {
        getContext().getShapeTree().getShapes().clear();
        resetChildren();

        buildLayout(layoutParams);

        // Flags the drawing as no longer up to date after the layout change.
        getDrawing().setUpToDate(false);
    }

    @Override
    void onResize(float heightScale, float widthScale, float sizeScale) {
        super.onResize(heightScale, widthScale, sizeScale);

        // The base class applies the scale first, so refreshLayout reads the resized frame.
        refreshLayout();
    }

    /**
     * Resets every constraint of each node getNodes returns; each iterator is disposed in a
     * finally block when it implements IDisposable, even if a reset throws.
     */
    private void resetChildren() {
        Iterator childIterator = ((SmartArtNodeCollection) getNodes()).iterator();
        try {
            while (childIterator.hasNext()) {
                Iterator constraintIterator = ((SmartArtNode) childIterator.next()).getConstraints().iterator();
                try {
                    while (constraintIterator.hasNext()) {
                        ((NodeConstraint) constraintIterator.next()).reset();
                    }
                } finally {
                    if (Operators.is(constraintIterator, IDisposable.class)) {
                        ((IDisposable) constraintIterator).dispose();
                    }
                }
            }
        } finally {
            if (Operators.is(childIterator, IDisposable.class)) {
                ((IDisposable) childIterator).dispose();
            }
        }
    }

    private void build(LayoutParameters layoutParams) {
        DataModel styleList = getContext().getDataModel();
        styleSet = new PointList(styleList.getPointList(), this, layoutParams);
        sourceList = new ConnectionList(styleList.getConnectionList());
        // The root's point is what styleSet.getPoint returns for a null id with second argument 3.
        layoutNodes = new SmartArtNode(null, this);
        layoutNodes.setPoint(styleSet.getPoint(null, 3));
        // The frame takes its style properties from the root point.
        getStyleProperties().assign(layoutNodes.getPoint().getStyleProperties());
        getContext().setRootReference(DataPoint.createReference(layoutNodes.getPoint()));
        buildPairs(layoutNodes, layoutNodes.getPoint());
    }

    /**
     * Adds one child per matching connection, in sorted order, and recurses into each child, so
     * the tree is built depth-first; a parent with no matching connection from its model id gets
     * no children.
     */
    private void buildPairs(SmartArtNode parentNode, DataPoint parentStyle) {
        GenericList<Connection> rules = new GenericList<Connection>();
        Iterator sourceIterator = sourceList.iterator();
        try {
            while (sourceIterator.hasNext()) {
                Connection rule = (Connection) sourceIterator.next();
                // Only connections of type 1 leaving this parent's model id are kept.
                if (IntegerConverter.areEqual(rule.getSourceId(), parentStyle.getModelId()) && rule.getType() == 1)
                    rules.addItem(rule);
            }
        } finally {
            if (Operators.is(sourceIterator, IDisposable.class)) {
                ((IDisposable) sourceIterator).dispose();
            }
        }
        // Sibling order comes from this sort, not from the order of the connection list.
        rules.sort();

        Iterator ruleIterator = rules.itemIterator();
        try {
            while (ruleIterator.hasNext()) {
                Connection rule = (Connection) ruleIterator.next();
                // The destination is looked up with argument 1 and, if absent, with 2; if both
                // return null the child is added with a null point.
                DataPoint style = styleSet.getPoint(rule.getDestinationId(), 1);

                if (style == null)
                    style = styleSet.getPoint(rule.getDestinationId(), 2);

                // Parent and sibling transition points are looked up by their own ids with
                // arguments 5 and 6.
                DataPoint firstAnimation = styleSet.getPoint(rule.getParentTransitionId(), 5);
                DataPoint secondAnimation = styleSet.getPoint(rule.getSiblingTransitionId(), 6);

                buildPairs(((SmartArtNodeCollection) parentNode.getChildNodes()).addNode(style, firstAnimation, secondAnimation), style);
            }
        } finally {
            if (Operators.is(ruleIterator, IDisposable.class)) {
                ((IDisposable) ruleIterator).dispose();
            }
        }
    }

    /**
     * Builds into locals and writes the fields only at the end; the context's model is replaced
     * too, so a later build reads this new model, not the original one.
     */
    private void buildLayout(LayoutParameters layoutParams) {
        DataModel styleList = new DataModel();

        styleList.initialize();

        PointList styleSet = new PointList(styleList.getPointList(), this, layoutParams);
        ConnectionList sourceList = new ConnectionList(styleList.getConnectionList());
        // The loader item has no parent and wraps the existing root node, so the engine lays out
        // the tree build made.
        LayoutItem loader = new LayoutItem(null, layoutNodes);
        loader.setPoints(styleSet);
        loader.setConnections(sourceList);
        layoutState = new LayoutEngine(this, getContext().getOwner().getSettings(), loader);
        layoutState.setPoints(styleSet);
        layoutState.setConnections(sourceList);
        layoutState.setRoot(layoutNodes);
        getContext().setDataModel(styleList);
        this.sourceList = sourceList;
        this.styleSet = styleSet;
    }

    private StyleDefinition getStyleDefinition() {
        return getContext().getStyleDefinitionPart().getStyleDefinition();
    }

    final LayoutEngine getLayoutState() {
        return layoutState;
    }

    /**
     * Order of steps: check, apply text, lay out, recheck points, commit, apply text and fonts
     * again; any failed check returns false, and the first loop fails before any text is applied.
     */
    final boolean applyChanges() {
        // Example of the mask: a state hash of 0x100000005 and a snapshot of 0x5 both reduce to
        // 0x5 under 0xFFFFFFFF and pass.
        if ((getContext().getDrawingPart() != null) && (getContext().getShapeTree().getShapes().size() != 0) && ((this.getStateHash() & 4294967295L) == (snapshotHash & 4294967295L))) {
            ShapeCollection changes = getContext().getShapeTree().getShapes();
            // Every changed shape's text must still match the text of its layout node.
            Iterator changeIterator = changes.iterator();
            try {
                while (changeIterator.hasNext()) {
                    AutoShape textItem = Operators.as((Shape) changeIterator.next(), AutoShape.class);
                    // Shapes whose tag model id has no layout node are skipped in every pass.
                    LayoutNodeInfo layoutNode = layoutState.findNode(textItem.getTag().getModelId());
                    if (layoutNode != null) {
                        TextPlaceholder textParameter = textItem.getPlaceholder();
                        if (textParameter != null) {
                            // A placeholder with a non-empty format value blocks the whole update.
                            if (!StringHelper.isNullOrEmpty(textParameter.getFormat().getValue()))
                                return false;

                            // CR and LF are stripped on both sides before comparing: shape text
                            // "A\r\nB" becomes "AB", and items "A" and "B" concatenate to "AB", so
                            // they match.
                            String parameterText = IntegerConverter.replace(IntegerConverter.replace(textParameter.getText(), "\r", ""), "\n", "");
                            String nodeText = IntegerConverter.EMPTY;
                            Iterator textIterator = layoutNode.getItems().itemIterator();
                            try {
                                while (textIterator.hasNext()) {
                                    nodeText = IntegerConverter.concat(nodeText, IntegerConverter.replace(IntegerConverter.replace(((LayoutItem) textIterator.next()).getText(), "\r", ""), "\n", ""));
                                }
                            } finally {
                                if (Operators.is(textIterator, IDisposable.class)) {
                                    ((IDisposable) textIterator).dispose();
                                }
                            }

                            if (!IntegerConverter.areEqual(nodeText, parameterText))
                                return false;
                        }
                    }
                }
            } finally {
                if (Operators.is(changeIterator, IDisposable.class)) {
                    ((IDisposable) changeIterator).dispose();
                }
            }

            // Text is applied only after every shape passed the check, so a text mismatch leaves
            // no node updated.
            Iterator applyIterator = changes.iterator();
            try {
                while (applyIterator.hasNext()) {
                    AutoShape textItem = Operators.as((Shape) applyIterator.next(), AutoShape.class);
                    LayoutNodeInfo layoutNode = layoutState.findNode(textItem.getTag().getModelId());
                    if (layoutNode != null) {
                        layoutNode.getTextTarget().applyText(textItem);
                    }
                }
            } finally {
                if (Operators.is(applyIterator, IDisposable.class)) {
                    ((IDisposable) applyIterator).dispose();
                }
            }

            // If any node's point is modified after this layout, the method returns false before
            // commit, though the text was already applied.
            layoutState.layout();

            Iterator nodeIterator = getNodes().iterator();
            try {
                while (nodeIterator.hasNext()) {
                    if (((SmartArtNode) nodeIterator.next()).getPoint().isModified()) {
                        return false;
                    }
                }
            } finally {
                if (Operators.is(nodeIterator, IDisposable.class)) {
                    ((IDisposable) nodeIterator).dispose();
                }
            }

            // After commit, text is applied once more to each matching node before fonts are
            // adjusted.
            layoutState.commit();
            Iterator fontIterator = changes.iterator();
            try {
                while (fontIterator.hasNext()) {
                    AutoShape textItem = Operators.as((Shape) fontIterator.next(), AutoShape.class);
                    LayoutNodeInfo layoutNode = layoutState.findNode(textItem.getTag().getModelId());
                    if (layoutNode != null) {
                        layoutNode.getTextTarget().applyText(textItem);

                        if (textItem.getTextFrame() != null) {
                            Iterator paragraphIterator = textItem.getTextFrame().getParagraphs().iterator();
                            try {
                                while (paragraphIterator.hasNext()) {
                                    Iterator portionIterator = ((Paragraph) paragraphIterator.next()).getPortions().iterator();
                                    try {
                                        while (portionIterator.hasNext()) {
                                            Portion text = (Portion) portionIterator.next();
                                            // Each portion below its maximum font height grows by
                                            // 0.1 per call: 12 with a maximum of 18 becomes 12.1,
                                            // while 18 with a maximum of 18 stays.
                                            if (text.getPortionFormat().getFontHeight() < text.getPortionFormat().getMaxFontHeight())
                                                text.getPortionFormat().setFontHeight(text.getPortionFormat().getFontHeight() + 0.1f);
                                        }
                                    } finally {
                                        if (Operators.is(portionIterator, IDisposable.class)) {
                                            ((IDisposable) portionIterator).dispose();
                                        }
                                    }
                                }
                            } finally {
                                if (Operators.is(paragraphIterator, IDisposable.class)) {
                                    ((IDisposable) paragraphIterator).dispose();
                                }
                            }
                        }
                    }
                }
            } finally {
                if (Operators.is(fontIterator, IDisposable.class)) {
                    ((IDisposable) fontIterator).dispose();
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Records the current state hash; applyChanges proceeds only while the low 32 bits of
     * getStateHash() still equal it.
     */
    final void captureSnapshot() {
        snapshotHash = this.getStateHash();
    }

    /**
     * Both context accessors return the same SmartArtContext created in the constructor.
     */
    @Override
    GraphicFrameContext getGraphicFrameContext() {
        return getContext();
    }

    @Override
    ShapeContext getShapeContext() {
        return getContext();
    }
}
