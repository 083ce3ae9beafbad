package com.belvovio.metadata.internal.xml.node;

import com.belvovio.metadata.internal.core.lib.layout.internal.elements.Arrays2;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.BitStream;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.DecodeResult;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.LayoutBlock;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.LayoutEntry;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.LayoutGroup;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.LayoutOptions;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.LayoutRun;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.LayoutSource;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.LayoutText;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.MathUtil2;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.MemoryStream;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.ModuleMapper;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.ScalingAwareElement;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.StyleSource;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.TableReader;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.compositingMode;
import com.belvovio.metadata.internal.core.lib.layout.internal.elements.currentColor;
import com.belvovio.metadata.internal.core.lib.layout.internal.host.AngleRange;
import com.belvovio.metadata.internal.core.lib.layout.internal.naming.NameEntry;
import com.belvovio.metadata.internal.core.lib.layout.internal.naming.NameTable;
import com.belvovio.metadata.internal.core.lib.layout.internal.region.RegionAxisElement;
import com.belvovio.metadata.internal.core.lib.layout.internal.region.RegionBounds;
import com.belvovio.metadata.internal.core.lib.layout.internal.region.RegionStyle;
import com.belvovio.metadata.internal.layout.regions.TextMeasurer2;
import com.belvovio.metadata.internal.core.lib.layout.internal.shapes.AxisElement;
import com.belvovio.metadata.internal.core.lib.layout.internal.shapes.ScalingAwareShape;
import com.belvovio.metadata.internal.core.lib.layout.internal.shapes.ShapeArc;
import com.belvovio.metadata.internal.core.lib.layout.internal.shapes.ShapeEllipse;
import com.belvovio.metadata.internal.core.lib.layout.internal.shapes.ShapeGroup;
import com.belvovio.metadata.internal.core.lib.layout.internal.shapes.ShapeRect;
import com.belvovio.metadata.internal.core.lib.layout.internal.shapes.Watch;

/// <summary>
/// Base visitor of FO nodes with empty handlers.
/// </summary>
public abstract class NodeVisitor {
    /// <summary>
    /// Visited document.
    /// </summary>
    protected AngleRange document;

    /// <summary>
    /// Name table.
    /// </summary>
    protected NameTable context;

    /// <summary>
    /// Initializes a new instance of the <see cref="NodeVisitor" /> class.
    /// </summary>
    ///
    /// <param name="document">Document instance to visit.</param>
    public NodeVisitor(AngleRange document) {
        // Stores the document that getDocumentRef returns. FoNode.getDocument depends on this
        // value.
        this.document = document;
        // Each visitor gets its own name table, which is not shared with other visitors.
        context = new NameTable();
        // The first entry is built from the document context. Because of this, a null document
        // throws NullPointerException here.
        this.context.add(
                new NameEntry(document.getContext()));
    }

    /**
     * Leaves both the document and the name table null. A subclass using this constructor must set
     * them itself, or getDocumentRef and getNameTable return null.
     */
    protected NodeVisitor() {
    }

    /// <summary>
    /// Gets the document instance.
    /// </summary>
    public AngleRange getDocumentRef() {
        // Returns the document given to the constructor, or null when the no-argument constructor
        // was used. FoNode.getDocument and getEventHandler read the document through this method.
        return document;
    }

    /// <summary>
    /// Gets name table.
    /// </summary>
    public NameTable getNameTable() {
        // Returns the table created by the constructor, whose first entry comes from the document
        // context. It is null when the no-argument constructor was used.
        return context;
    }

    /// <summary>
    /// Called when visiting begins.
    /// </summary>
    public void onBegin() {
    }

    /// <summary>
    /// Called when visiting ends.
    /// </summary>
    public void onEnd() {
    }

    /// <summary>
    /// Called before the style is visited.
    /// </summary>
    ///
    /// <param name="style">Style.</param>
    public void onEnter(RegionStyle style) {
    }

    /// <summary>
    /// Called after the style is visited.
    /// </summary>
    ///
    /// <param name="style">Style.</param>
    public void onLeave(RegionStyle style) {
    }

    /// <summary>
    /// Called before the measurer is visited.
    /// </summary>
    ///
    /// <param name="measurer">Text measurer.</param>
    public void onEnter(TextMeasurer2 measurer) {
    }

    /// <summary>
    /// Called after the measurer is visited.
    /// </summary>
    ///
    /// <param name="measurer">Text measurer.</param>
    public void onLeave(TextMeasurer2 measurer) {
    }

    /// <summary>
    /// Called before the mapper is visited.
    /// </summary>
    ///
    /// <param name="mapper">Mapper.</param>
    public void onEnter(ModuleMapper mapper) {
    }

    /// <summary>
    /// Called after the mapper is visited.
    /// </summary>
    ///
    /// <param name="mapper">Mapper.</param>
    public void onLeave(ModuleMapper mapper) {
    }

    /// <summary>
    /// Called before the compositing mode is visited.
    /// </summary>
    ///
    /// <param name="compositingMode">Compositing mode.</param>
    public void onEnter(compositingMode compositingMode) {
    }

    /// <summary>
    /// Called after the compositing mode is visited.
    /// </summary>
    ///
    /// <param name="compositingMode">Compositing mode.</param>
    public void onLeave(compositingMode compositingMode) {
    }

    /// <summary>
    /// Called before the scalingAwareElement is visited.
    /// </summary>
    ///
    /// <param name="scalingAwareElement">Scaling-aware element.</param>
    public void onEnter(ScalingAwareElement scalingAwareElement) {
    }

    /// <summary>
    /// Called after the scalingAwareElement is visited.
    /// </summary>
    ///
    /// <param name="scalingAwareElement">Scaling-aware element.</param>
    public void onLeave(ScalingAwareElement scalingAwareElement) {
    }

    /// <summary>
    /// Called before the regionBounds is visited.
    /// </summary>
    ///
    /// <param name="regionBounds">Region-bounds.</param>
    public void onEnter(RegionBounds regionBounds) {
    }

    /// <summary>
    /// Called after the regionBounds is visited.
    /// </summary>
    ///
    /// <param name="regionBounds">Region-bounds.</param>
    public void onLeave(RegionBounds regionBounds) {
    }

    /// <summary>
    /// Called before the layoutOptions is visited.
    /// </summary>
    ///
    /// <param name="layoutOptions">Layout options.</param>
    public void onEnter(LayoutOptions layoutOptions) {
    }

    /// <summary>
    /// Called after the layoutOptions is visited.
    /// </summary>
    ///
    /// <param name="layoutOptions">Layout options.</param>
    public void onLeave(LayoutOptions layoutOptions) {
    }

    /// <summary>
    /// Called before the currentColor is visited.
    /// </summary>
    ///
    /// <param name="currentColor">Current color.</param>
    public void onEnter(currentColor currentColor) {
    }

    /// <summary>
    /// Called after the currentColor is visited.
    /// </summary>
    ///
    /// <param name="currentColor">Current color.</param>
    public void onLeave(currentColor currentColor) {
    }

    /// <summary>
    /// Called before the bit stream is visited.
    /// </summary>
    ///
    /// <param name="bitStream">Bit stream.</param>
    public void onEnter(BitStream bitStream) {
    }

    /// <summary>
    /// Called after the bit stream is visited.
    /// </summary>
    ///
    /// <param name="bitStream">Bit stream.</param>
    public void onLeave(BitStream bitStream) {
    }

    /// <summary>
    /// Called before the shape is visited.
    /// </summary>
    ///
    /// <param name="shape">Shape.</param>
    public void onEnter(ShapeRect shape) {
    }

    /// <summary>
    /// Called after the shape is visited.
    /// </summary>
    ///
    /// <param name="shape">Shape.</param>
    public void onLeave(ShapeRect shape) {
    }

    /// <summary>
    /// Called before the documentFormats is visited.
    /// </summary>
    ///
    /// <param name="documentFormats">Visited node.</param>
    public void onEnter(Watch documentFormats) {
    }

    /// <summary>
    /// Called after the documentFormats is visited.
    /// </summary>
    ///
    /// <param name="documentFormats">Visited node.</param>
    public void onLeave(Watch documentFormats) {
    }

    /// <summary>
    /// Called before the shape group is visited.
    /// </summary>
    ///
    /// <param name="shapeGroup">Shape group.</param>
    public void onEnter(ShapeGroup shapeGroup) {
    }

    /// <summary>
    /// Called after the shape group is visited.
    /// </summary>
    ///
    /// <param name="shapeGroup">Shape group.</param>
    public void onLeave(ShapeGroup shapeGroup) {
    }

    /// <summary>
    /// Called before the axisElement is visited.
    /// </summary>
    ///
    /// <param name="axisElement">Axis element.</param>
    public void onEnter(AxisElement axisElement) {
    }

    /// <summary>
    /// Called after the axisElement is visited.
    /// </summary>
    ///
    /// <param name="axisElement">Axis element.</param>
    public void onLeave(AxisElement axisElement) {
    }

    /// <summary>
    /// Called before the shape ellipse is visited.
    /// </summary>
    ///
    /// <param name="shapeEllipse">Shape ellipse.</param>
    public void onEnter(ShapeEllipse shapeEllipse) {
    }

    /// <summary>
    /// Called after the shape ellipse is visited.
    /// </summary>
    ///
    /// <param name="shapeEllipse">Shape ellipse.</param>
    public void onLeave(ShapeEllipse shapeEllipse) {
    }

    /// <summary>
    /// Called before the shape arc is visited.
    /// </summary>
    ///
    /// <param name="shapeArc">Shape arc.</param>
    public void onEnter(ShapeArc shapeArc) {
    }

    /// <summary>
    /// Called after the shape arc is visited.
    /// </summary>
    ///
    /// <param name="shapeArc">Shape arc.</param>
    public void onLeave(ShapeArc shapeArc) {
    }

    /// <summary>
    /// Called before the scaling-aware shape is visited.
    /// </summary>
    ///
    /// <param name="scalingAwareElement">Scaling-aware shape.</param>
    public void onEnter(ScalingAwareShape scalingAwareElement) {
    }

    /// <summary>
    /// Called after the scaling-aware shape is visited.
    /// </summary>
    ///
    /// <param name="scalingAwareElement">Scaling-aware shape.</param>
    public void onLeave(ScalingAwareShape scalingAwareElement) {
    }

    /// <summary>
    /// Called before the layout text is visited.
    /// </summary>
    ///
    /// <param name="layoutText">Layout text.</param>
    public void onEnter(LayoutText layoutText) {
    }

    /// <summary>
    /// Called after the layout text is visited.
    /// </summary>
    ///
    /// <param name="layoutText">Layout text.</param>
    public void onLeave(LayoutText layoutText) {
    }

    /// <summary>
    /// Called before the DecodeResult is visited.
    /// </summary>
    ///
    /// <param name="overlayResult">DecodeResult.</param>
    public void onEnter(DecodeResult overlayResult) {
    }

    /// <summary>
    /// Called after the DecodeResult is visited.
    /// </summary>
    ///
    /// <param name="overlayResult">DecodeResult.</param>
    public void onLeave(DecodeResult overlayResult) {
    }

    /// <summary>
    /// Called before the memoryStream is visited.
    /// </summary>
    ///
    /// <param name="memoryStream">Memory stream.</param>
    public void onEnter(MemoryStream memoryStream) {
    }

    /// <summary>
    /// Called after the memoryStream is visited.
    /// </summary>
    ///
    /// <param name="memoryStream">Memory stream.</param>
    public void onLeave(MemoryStream memoryStream) {
    }

    /// <summary>
    /// Called before the formula is visited.
    /// </summary>
    ///
    /// <param name="formula">Formula.</param>
    public void onEnter(Arrays2 formula) {
    }

    /// <summary>
    /// Called after the formula is visited.
    /// </summary>
    ///
    /// <param name="formula">Formula.</param>
    public void onLeave(Arrays2 formula) {
    }

    /// <summary>
    /// Called before the region axis element is visited.
    /// </summary>
    ///
    /// <param name="axisElement">Axis element.</param>
    public void onEnter(RegionAxisElement axisElement) {
    }

    /// <summary>
    /// Called after the region axis element is visited.
    /// </summary>
    ///
    /// <param name="axis">Axis element.</param>
    public void onLeave(RegionAxisElement axis) {
    }

    /// <summary>
    /// Called before the style source is visited.
    /// </summary>
    ///
    /// <param name="angleValue">Style source.</param>
    public void onEnter(StyleSource angleValue) {
    }

    /// <summary>
    /// Called after the style source is visited.
    /// </summary>
    ///
    /// <param name="angleValue">Style source.</param>
    public void onLeave(StyleSource angleValue) {
    }

    /// <summary>
    /// Called before the table reader is visited.
    /// </summary>
    ///
    /// <param name="tableReader">TableReader.</param>
    public void onEnter(TableReader tableReader) {
    }

    /// <summary>
    /// Called before the layout entry is visited.
    /// </summary>
    ///
    /// <param name="layoutEntry">Layout entry.</param>
    public void onEnter(LayoutEntry layoutEntry) {
    }

    /// <summary>
    /// Called after the layout entry is visited.
    /// </summary>
    ///
    /// <param name="layoutEntry">Layout entry.</param>
    public void onLeave(LayoutEntry layoutEntry) {
    }

    /// <summary>
    /// Called before the layout source is visited.
    /// </summary>
    ///
    /// <param name="layoutSource">Layout source.</param>
    public void onEnter(LayoutSource layoutSource) {
    }

    /// <summary>
    /// Called after the layout source is visited.
    /// </summary>
    ///
    /// <param name="layoutSource">Layout source.</param>
    public void onLeave(LayoutSource layoutSource) {
    }

    /// <summary>
    /// Called before the run source is visited.
    /// </summary>
    ///
    /// <param name="runSource">Run source.</param>
    public void onEnter(LayoutRun runSource) {
    }

    /// <summary>
    /// Called after the run source is visited.
    /// </summary>
    ///
    /// <param name="runSource">Run source.</param>
    public void onLeave(LayoutRun runSource) {
    }

    /// <summary>
    /// Called before the layout block is visited.
    /// </summary>
    ///
    /// <param name="layoutBlock">Layout block.</param>
    public void onEnter(LayoutBlock layoutBlock) {
    }

    /// <summary>
    /// Called after the layout block is visited.
    /// </summary>
    ///
    /// <param name="layoutBlock">Layout block.</param>
    public void onLeave(LayoutBlock layoutBlock) {
    }

    /// <summary>
    /// Called before the layout group is visited.
    /// </summary>
    ///
    /// <param name="layoutGroup">Layout group.</param>
    public void onEnter(LayoutGroup layoutGroup) {
    }

    /// <summary>
    /// Called after the layout group is visited.
    /// </summary>
    ///
    /// <param name="layoutGroup">Layout group.</param>
    public void onLeave(LayoutGroup layoutGroup) {
    }

    /// <summary>
    /// Called after the group is visited.
    /// </summary>
    ///
    /// <param name="group">Group.</param>
    public void onLeave(MathUtil2 group) {
    }

    /**
     * Called before the {@link BlockGroup} is visited.
     */
    public void onEnter(BlockGroup group) {
    }
}
