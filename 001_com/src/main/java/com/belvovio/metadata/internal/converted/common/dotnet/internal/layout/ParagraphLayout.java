/*
 * Converts paragraph-level layout elements into scene nodes. A line sequence, or a lone text line
 * first wrapped into one, gets its attributes from buildAttributes and becomes a LineGroupNode.
 * Its rows are flattened into runs and pictures by collectLineItems or collectWithBreaks,
 * depending on the global mode. layoutItems then merges adjacent matching runs into LinkNodes, and
 * pictures become PictureNodes. buildAttributes both reads and moves the shared layoutContext
 * state (current element, current X, offset), so each grouping's attributes depend on the
 * groupings processed before it.
 */
package com.belvovio.metadata.internal.converted.common.dotnet.internal.layout;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.converted.common.dotnet.internal.drawing.PointF2;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.text.geometry.ExtremaFinder;
import com.belvovio.metadata.internal.c.a.n.internal.grouping.ElementSimplifier;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.converted.common.dotnet.internal.paint.ValueConverter;
import com.belvovio.metadata.internal.converted.common.dotnet.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.scene.AttributeSet2;
import com.belvovio.metadata.internal.converted.common.dotnet.internal.scene.LineGroupNode;
import com.belvovio.metadata.internal.c.a.n.internal.scene.LinkNode;
import com.belvovio.metadata.internal.converted.common.dotnet.internal.scene.PictureNode;
import com.belvovio.metadata.internal.c.a.n.internal.scene.SceneNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.BranchNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayerTextGrouping;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutCursor;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LineSequence;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PictureElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PlacementLine;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextLine;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextRun;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.metadata.internal.converted.common.dotnet.system.exceptions.InvalidOperationException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// Turns line sequences, text lines and pictures into scene nodes; everything else goes to the base class.
class ParagraphLayout extends LayoutContext {
    /**
     * Strips whose text is longer than this many characters always get a hard '\r' break in
     * collectWithBreaks, without checking whether the next word would fit.
     */
    private final int TEXT_LENGTH_LIMIT = 150;
    /**
     * Passed to every PictureNode built afterwards, so setFixed must be called before the pictures
     * it should affect are processed.
     */
    private boolean fixed = false;
    /**
     * The node produced by the last call; layoutItems appends flushed runs to it, which works
     * because processElement points it at the new LineGroupNode before calling layoutItems.
     */
    private SceneNode currentNode = null;
    /**
     * Set to each grouping at the end of buildAttributes and cleared there when a grouping does
     * not continue the current element.
     */
    private LineSequence lastLine = null;
    /**
     * True when the last element was handled here (lines or pictures) and false when it went to
     * the base class; the one-argument processElement uses it to decide whether to publish a new
     * root.
     */
    private boolean attached;

    /**
     * Nested context that hands unhandled elements to the base class with the given parent.
     */
    public ParagraphLayout(LayoutContext parent, LayoutSettings settings) {
        super(parent, settings);
    }

    /**
     * Top-level context with no parent.
     */
    public ParagraphLayout(LayoutSettings settings) {
        this(null, settings);
    }

    @Override
    public boolean processElement(LayoutElement element) {
        SceneNode[] refNode = {currentNode};
        boolean result = processElement(element, refNode);
        currentNode = refNode[0];
        if (result && attached)
            layoutContext.getSettings().setRoot(currentNode);
        return result;
    }

    /**
     * node[0] is an out parameter that receives the built node, or stays null when the base class
     * handles the element.
     */
    public boolean processElement(LayoutElement element, SceneNode[] node) {
        // Starting from null makes layoutPicture install a picture as the root instead of
        // appending it to a stale node.
        node[0] = null;
        if (isLineBased(element)) {
            Iterable<LayoutCursor> iterable = null;
            if (element instanceof TextLine) iterable = (Iterable<LayoutCursor>) element;
            if (iterable != null) {
                // a lone text line is wrapped in a new line sequence first
                LineSequence target = new LineSequence();
                // The parent is copied so that buildAttributes can compare and locate against the
                // same container as the original line.
                target.setParent(element.getParent());
                for (LayoutCursor layoutCursor : iterable)
                    target.addChild(layoutCursor.getItem());
                return processElement(target, node);
            }
            LineSequence lineGrouping = (LineSequence) element;
            // Empty content is pruned before any attribute is derived from the grouping's rows and
            // bounds.
            lineGrouping.pruneEmpty();
            AttributeSet2 attributes = buildAttributes(lineGrouping);
            // Flags 2 and 3 are added only when the global mode and variant are both 0 and the
            // compact setting is off.
            if (EnvironmentConfig.getInstance().getSettings().getMode() == 0 && EnvironmentConfig.getInstance().getSettings().getVariant() == 0 && !EnvironmentConfig.getInstance().getSettings().isCompact()) {
                attributes.addFlag(3);
                attributes.addFlag(2);
            }
            node[0] = new LineGroupNode(attributes, lineGrouping);
            // Must be set before layoutItems, whose mismatch branch appends to currentNode rather
            // than node[0].
            currentNode = node[0];
            // Mode 1 collects rows with fixed separators; every other mode uses the look-ahead
            // break analysis.
            ArrayList elements = EnvironmentConfig.getInstance().getSettings().getMode() == 1 ? collectLineItems(lineGrouping) : collectWithBreaks(lineGrouping, attributes);
            int maxPosition = 0;
            // Only hidden text runs count; the first sets the value and later ones keep the
            // maximum, so hidden positions 4, 9, 2 give 9.
            for (Object layoutElement : (Iterable) elements) {
                if (!(layoutElement instanceof TextRun) || !((TextRun) layoutElement).isHidden())
                    continue;
                if (maxPosition == 0)
                    maxPosition = ((TextRun) layoutElement).position;
                else
                    maxPosition = MathUtils.max(maxPosition, ((TextRun) layoutElement).position);
            }
            // A result of 0, from no hidden run or from hidden runs at position 0, leaves
            // attribute key 30 untouched.
            if (maxPosition != 0)
                attributes.replace(30, String.valueOf(maxPosition));
            layoutItems(elements, node);
            if (elements.size() > 0) {
                TextRun textRun = Arithmetic.cast(elements.get_Item(0), TextRun.class);
                // A scaled first run shifts attribute key 1 by fontSize*(1-scale); for example,
                // size 12 and scale 0.5 add 6.
                if (textRun != null && !FloatCompare.isEqual(textRun.getScale(), 1.0F)) {
                    float offsetY = textRun.getStyle().getFontSize() * (1.0F - textRun.getScale());
                    attributes.replace(1, Arithmetic.toObject(Arithmetic.convert(attributes.get(1), float.class).floatValue() + offsetY));
                    attributes.replace(32, Arithmetic.toObject(textRun.getScale()));
                }
            }
            attached = true;
            return true;
        }
        // A picture outside any line sequence becomes the root node on its own.
        if (isPicture(element)) {
            layoutPicture((PictureElement) element, node);
            attached = true;
            return true;
        }
        // Base-class handling leaves node[0] null, so the caller's currentNode is cleared.
        boolean handled = super.processElement(element);
        attached = false;
        return handled;
    }

    /**
     * Computes the distance from the picture to its container's left edge, right edge and origin
     * Y, then picks the nearest one. Index 0 maps to mode 0, index 1 to mode 2 and index 2 to mode
     * 1. Without a container the distances are measured from 0; for example, a left distance of 3,
     * right 40 and Y 10 give mode 0. The mode is stored under attribute key 11.
     */
    private static AttributeSet2 pictureAttributes(PictureElement element) {
        // the alignment follows the container edge the picture is nearest to
        int mode = 0;
        double[] distances = new double[3];
        int itemIndex = 0;
        boolean[] isTable = {false};
        LayoutElement parent = ElementSimplifier.findContainer(element, isTable);
        boolean frameParent = isTable[0];
        distances[0] = MathUtils.abs(element.getBounds().getLeft() - (parent != null ? parent.getBounds().getLeft() : 0.0F));
        distances[1] = MathUtils.abs(element.getBounds().getRight() - (parent != null ? parent.getBounds().getRight() : 0.0F));
        distances[2] = MathUtils.abs(element.getOrigin().getY() - (parent != null ? parent.getOrigin().getY() : 0.0F));
        int itemIndex2 = 0;
        int[] refItemIndex = {itemIndex2};
        ExtremaFinder.minWithIndex(distances, refItemIndex);
        switch (refItemIndex[0]) {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 2;
                break;
            case 2:
                mode = 1;
                break;
            default:
                throw new InvalidOperationException("Please report exception.");
        }
        AttributeSet2 attributeSet = new AttributeSet2();
        attributeSet.put(11, Integer.valueOf(mode));
        return attributeSet;
    }

    /**
     * True when the parent is an open BranchNode; layoutPicture passes the negation to the
     * PictureNode.
     */
    private static boolean isFramelessParent(LayoutElement element) {
        return element.getParent() instanceof BranchNode && !((BranchNode) element.getParent()).isClosed();
    }

    /**
     * Keeps one pending run and grows it by appending the text of following runs that may merge.
     * The pending run is flushed as a LinkNode when a run cannot merge, when a non-text item
     * appears, or at the end. prevClone holds the run flushed just before the pending one, and is
     * reset to null when a non-text item flushed the pending run. Merging only happens when the
     * global mode is not 0, so in mode 0 every run becomes its own link.
     */
    private void layoutItems(ArrayList elements, SceneNode[] node) {
        TextRun prevRun = null;
        TextRun prevClone = null;
        float extraSpace = 0.0F;
        LineGroupNode lineGroupNode = Arithmetic.cast(node[0], LineGroupNode.class);
        for (int i = 0; i < elements.size(); i++) {
            TextRun textRun = Arithmetic.cast(elements.get_Item(i), TextRun.class);
            // A null cast result marks a non-text item, such as a picture.
            if (textRun == null) {
                // a non-text item closes the pending run
                if (prevRun != null) {
                    node[0].append(toLinkNode(prevRun));
                    prevRun = null;
                }
                PictureElement pictureElement = Arithmetic.cast(elements.get_Item(i), PictureElement.class);
                // node[0] is the LineGroupNode here, so the picture is appended to it rather than
                // replacing it.
                if (pictureElement != null)
                    layoutPicture(pictureElement, node);
            } else {
                // collect the run's children on the line group
                collectChildren(textRun, lineGroupNode);
                // merge into the pending run while it has no '\r' and the runs match
                if (prevRun == null) {
                    // prevRun is null at this point, so prevClone is cleared as well and the final
                    // leading-space step is skipped after a non-text flush.
                    prevClone = prevRun;
                    prevRun = textRun;
                } else if (StringUtils.indexOf(prevRun.getText(), "\r") == -1 && textRun.matches(prevRun) && (EnvironmentConfig.getInstance().getSettings().getMode() != 1 && !EnvironmentConfig.getInstance().getSettings().isSimple() || EnvironmentConfig.getInstance().getSettings().getVariant() != 0) && EnvironmentConfig.getInstance().getSettings().getMode() != 0) {
                    // Merging changes the pending TextRun object itself; a '\r' appended by the
                    // collectors stops any further merging into it.
                    prevRun.setText(StringUtils.concat(new String[]{prevRun.getText(), textRun.getText()}));
                } else {
                    currentNode.append(toLinkNode(prevRun));
                    prevClone = prevRun;
                    prevRun = textRun;
                }
            }
        }
        // The last pending run is measured against the right edge of the run before it, and a
        // space is prepended when wrapText returns a single space.
        if (prevRun != null) {
            if (prevClone != null) {
                ArrayList parts = new ArrayList();
                float[] width = {0.0F};
                String word = prevRun.wrapText(prevClone.getRunBounds().getRight(), -1.0F, width, parts, 0.0F, 0);
                if (" ".equals(word))
                    prevRun.setText(StringUtils.concat(new String[]{word, prevRun.getText()}));
            }
            node[0].append(toLinkNode(prevRun));
        }
    }

    /**
     * Gathers the children of every run under attribute key 25 of the group node, creating the
     * list once on first use; it does nothing without children or a group node.
     */
    private static void collectChildren(TextRun textRun, LineGroupNode groupNode) {
        if (textRun.getChildren().size() == 0 || groupNode == null)
            return;
        if (!groupNode.getAttributes().contains(25))
            groupNode.getAttributes().put(25, new ArrayList());
        ((ArrayList) groupNode.getAttributes().get(25)).addRange(textRun.getChildren());
    }

    /**
     * Installs the picture as the root when there is none yet, otherwise appends it. It then moves
     * the context's current X to the picture's bottom-left corner, translated through the
     * container's locate and transform when a container exists.
     */
    private void layoutPicture(PictureElement pictureElement, SceneNode[] node) {
        PictureNode pictureNode = new PictureNode(pictureElement, !isFramelessParent(pictureElement), fixed, pictureElement.isLocked(), pictureAttributes(pictureElement));
        if (node[0] == null)
            node[0] = pictureNode;
        else
            node[0].append(pictureNode);
        int itemIndex = 0;
        boolean[] isTable = {false};
        LayoutElement parent = ElementSimplifier.findContainer(pictureElement, isTable);
        boolean frameParent = isTable[0];
        PointF2 pp = parent == null ? new PointF2(pictureElement.getBounds().getLeft(), pictureElement.getBounds().getBottom()) : parent.locate(new PointF2(pictureElement.getBounds().getLeft(), pictureElement.getBounds().getBottom()), layoutContext.getTransform()).getPoint();
        layoutContext.setCurrentX(pp.getX());
    }

    /**
     * Copies the run's style, brush, end position, line index, height, spacing and context spacing
     * into numbered attribute keys. The strict setting chooses between the wrapped flag under key
     * 31 and the position string under key 30. Extra space is stored only when it is nonzero.
     */
    private static LinkNode toLinkNode(TextRun run) {
        AttributeSet2 attributeSet = new AttributeSet2();
        attributeSet.put(23, run.getStyle());
        attributeSet.put(21, ValueConverter.convert(run.getStartPos()).getBrush());
        if (run.getEndPos() != null)
            attributeSet.put(40, ValueConverter.convert(run.getEndPos()));
        attributeSet.put(27, Integer.valueOf(run.getLineIndex()));
        attributeSet.put(39, Float.valueOf(run.getHeight()));
        attributeSet.put(28, Float.valueOf(run.getSpacingAfter()));
        attributeSet.put(29, Float.valueOf(run.getSpacingBefore()));
        attributeSet.put(6, Float.valueOf(run.getLayoutContext().getSpacing()));
        if (!EnvironmentConfig.getInstance().getSettings().isStrict())
            attributeSet.put(31, Boolean.valueOf(run.isWrapped()));
        else
            attributeSet.put(30, String.valueOf(run.position));
        if (!FloatCompare.isEqual(run.getExtraSpace(), 0.0F))
            attributeSet.put(35, Arithmetic.toObject(run.getExtraSpace()));
        return new LinkNode(run.getText(), attributeSet, run.getLink());
    }

    /**
     * Flattens rows in order: pictures are added as they are, and text lines are laid out between
     * the grouping's left bound and its right bound (-1 when layout mode is 0). For every row but
     * the final one, the last run gets a space, or a '\r' when the context is reversed. With 3
     * rows, the runs ending rows 0 and 1 get separators and row 2 gets none.
     */
    private ArrayList collectLineItems(LineSequence grouping) {
        ArrayList result = new ArrayList();
        for (int j = 0; j < grouping.rowCount(); j++) {
            PlacementLine row = grouping.getRow(j);
            // Rows with more than one child have flag 3 cleared.
            if (row.countChildren() > 1)
                row.setFlag(3, false);
            for (int i = 0; i < row.countChildren(); i++) {
                TextLine strip = null;
                if (row.getItem(i) instanceof TextLine) strip = (TextLine) row.getItem(i);
                if (strip == null) {
                    PictureElement element = null;
                    if (row.getItem(i) instanceof PictureElement) element = (PictureElement) row.getItem(i);
                    if (element != null)
                        result.addItem(element);
                } else {
                    ArrayList elements = strip.layout(layoutContext.getMode(), grouping.getBounds().getLeft(), layoutContext.getMode() == 0 ? -1.0F : grouping.getBounds().getRight());
                    // Strips that lay out to nothing add no items and get no separator.
                    if (elements.size() != 0) {
                        // the last run of every row but the final one gets a separator
                        TextRun textRun = null;
                        if (elements.get_Item(elements.size() - 1) instanceof TextRun) textRun = (TextRun) elements.get_Item(elements.size() - 1);
                        if (textRun != null && j != grouping.rowCount() - 1) {
                            textRun.setText(StringUtils.concat(new Object[]{textRun.getText(), Character.valueOf((!layoutContext.isReversed()) ? ' ' : '\r')}));
                        }
                        result.addRange(elements);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Works like collectLineItems but decides each row break separately. For row j it lays out the
     * first text line of row j+1 ahead of time and caches it in allItems, so the next iteration
     * reuses that same list instead of laying it out again. The last run of each non-final row is
     * recorded with a break decision, and the separators are appended only after all rows have
     * been scanned.
     */
    private ArrayList collectWithBreaks(LineSequence grouping, AttributeSet2 attributes) {
        ArrayList result = new ArrayList();
        Map<TextLine, ArrayList> allItems = new HashMap<>();
        Map<TextRun, Boolean> breakMarkers = new HashMap<>();
        List<TextRun> breakCandidates = new LinkedList<>();
        for (int j = 0; j < grouping.rowCount(); j++) {
            PlacementLine row = grouping.getRow(j);
            TextRun firstRun = null;
            ArrayList nextItems = null;
            if (j < grouping.rowCount() - 1) {
                PlacementLine nextRow = grouping.getRow(j + 1);
                // Look-ahead runs only when the next row starts with a TextLine; otherwise
                // firstRun and nextItems stay null and only the length rule can force a break.
                if (nextRow.countChildren() > 0 && Arithmetic.isInstance(nextRow.getItem(0), TextLine.class)) {
                    nextItems = ((TextLine) nextRow.getItem(0)).layout(layoutContext.getMode(), grouping.getBounds().getLeft(), layoutContext.getMode() == 0 ? -1.0F : grouping.getBounds().getRight());
                    allItems.put((TextLine) nextRow.getItem(0), nextItems);
                    if (nextItems.size() > 0 && nextItems.get_Item(0) instanceof TextRun)
                        firstRun = (TextRun) nextItems.get_Item(0);
                }
            }
            if (row.countChildren() > 1)
                row.setFlag(3, false);
            for (int i = 0; i < row.countChildren(); i++) {
                TextLine strip = null;
                if (row.getItem(i) instanceof TextLine) strip = (TextLine) row.getItem(i);
                if (strip == null) {
                    PictureElement element = null;
                    if (row.getItem(i) instanceof PictureElement) element = (PictureElement) row.getItem(i);
                    if (element != null)
                        result.addItem(element);
                } else {
                    ArrayList elements = allItems.get(strip);
                    if (elements == null)
                        elements = strip.layout(layoutContext.getMode(), grouping.getBounds().getLeft(), layoutContext.getMode() == 0 ? -1.0F : grouping.getBounds().getRight());
                    if (elements.size() != 0) {
                        TextRun textRun = Arithmetic.cast(elements.get_Item(elements.size() - 1), TextRun.class);
                        if (textRun != null && j != grouping.rowCount() - 1) {
                            // Breaks are forced by an over-long strip, or by a next-row first run
                            // whose spacing before exceeds its leading width.
                            boolean forceBreak = strip.getText().length() > TEXT_LENGTH_LIMIT;
                            if (!forceBreak) forceBreak = firstRun != null && firstRun.getSpacingBefore() > TextLine.leadingWidth(firstRun);
                            // break when the next row's first word would have fitted on this row
                            if (!forceBreak && nextItems != null) {
                                for (TextRun element : (Iterable<TextRun>) nextItems) {
                                    // Runs that are blank after trimming spaces are skipped; only
                                    // the first non-blank run is measured.
                                    if (StringUtils.isBlank(StringUtils.trimChars(element.getText(), new char[]{' '})) == false) {
                                        // For example, with the grouping's right edge at 500 and
                                        // the strip's at 420 there are 80 units free; a next word
                                        // whose " word" measures 60 passes 80 >= 59, so the line
                                        // ended early and a hard break is kept.
                                        forceBreak = grouping.getBounds().getRight() - strip.getBounds().getRight() >= element.getStyle().measure(StringUtils.concat(new String[]{" ", element.getText()})) - 1.0F;
                                        break;
                                    }
                                }
                            }
                            breakCandidates.add(textRun);
                            breakMarkers.put(textRun, forceBreak);
                        }
                        result.addRange(elements);
                    }
                }
            }
        }
        // In a reversed context, having any candidate adds flag 3 to the group attributes.
        if (breakMarkers.size() > 0 && layoutContext.isReversed())
            attributes.addFlag(3);
        // A soft space is used only when the context is not reversed and no break was forced; a
        // '\r' is used otherwise and also blocks run merging in layoutItems.
        for (TextRun run : breakCandidates)
            run.setText(run.getText() + ((!layoutContext.isReversed() && !breakMarkers.get(run).booleanValue()) ? ' ' : '\r'));
        return result;
    }

    /**
     * Returns the nearest LayerTextGrouping among the element and its ancestors, or null once the
     * chain ends.
     */
    private LayerTextGrouping findLayerGrouping(LayoutElement element) {
        if (element == null)
            return null;
        LayerTextGrouping layerGrouping = Arithmetic.cast(element, LayerTextGrouping.class);
        if (layerGrouping != null)
            return layerGrouping;
        return findLayerGrouping(element.getParent());
    }

    /**
     * Derives the group attributes from the grouping's geometry and from the context state left by
     * earlier groupings, then advances that state. The grouping counts as a continuation
     * (itemIndex 0) when its parent has the same bounds and name as the context's current element.
     * Several keys, notably key 4, may be written more than once, and the last write wins.
     */
    private AttributeSet2 buildAttributes(LineSequence grouping) {
        AttributeSet2 attributeSet = new AttributeSet2();
        float avgH = grouping.getAverageHeight();
        float preD = 0.0F;
        int itemIndex = 1;
        int layerCode = 0;
        // itemIndex drops to 0 when the grouping continues the current element
        if (layoutContext.getCurrentElement() != null && grouping.getParent() != null && FloatRectangle.equalsBounds(layoutContext.getCurrentElement().getBounds(), grouping.getParent().getBounds()) && StringUtils.equalsText(layoutContext.getCurrentElement().getName(), grouping.getParent().getName()))
            itemIndex = 0;
        else
            lastLine = null;
        LayerTextGrouping layerGrouping = findLayerGrouping(grouping.getParent());
        // A fresh grouping outside any layer stores only one value under key 13: the origin when
        // layout mode is 0, otherwise the density.
        if (itemIndex != 0 && layerGrouping == null) {
            attributeSet.put(13, Float.valueOf(layoutContext.getMode() == 0 ? grouping.computeOrigin() : grouping.computeDensityValue()));
        } else {
            float density = grouping.computeDensityValue();
            float baseline = grouping.computeOrigin();
            attributeSet.put(26, Float.valueOf(baseline));
            if (EnvironmentConfig.getInstance().getSettings().getMode() == 0 && layoutContext.getMode() == 0) {
                // Density above baseline is kept as preD, stored negated under key 37 and later
                // subtracted from key 1; for example, density 14 and baseline 10 give -4.
                if (density > baseline) {
                    preD = density - baseline;
                    attributeSet.put(37, Float.valueOf(-preD));
                } else if (!layoutContext.isReversed())
                    attributeSet.put(4, Float.valueOf(baseline - density));
            } else if (layoutContext.getMode() == 0 && density < baseline) {
                // The fractional part of baseline % density is added when it is at least 0.4:
                // baseline 25.5 and density 10 give 5.5, so density becomes 10.5, while baseline
                // 25 leaves it at 10.
                float diff = baseline % density;
                float fraci = diff - (float) MathUtils.floor(diff);
                density += (fraci < 0.4) ? 0 : fraci;
            }
            // Inside a nested line sequence, density above baseline moves the excess into key 4
            // and clamps density to the baseline.
            if (EnvironmentConfig.getInstance().getSettings().getMode() == 0 && EnvironmentConfig.getInstance().getSettings().getVariant() == 0 && (LineSequence) Arithmetic.cast(grouping.getParent(), LineSequence.class) != null && density > baseline) {
                attributeSet.put(4, Float.valueOf(density - baseline));
                density = baseline;
            }
            attributeSet.put(13, Float.valueOf(density));
        }
        // The layer code is forced to 0 when both the global and layout modes are 0; code 3 also
        // records the grouping width under key 6.
        if (EnvironmentConfig.getInstance().getSettings().getMode() == 0 && layoutContext.getMode() == 0) {
            layerCode = 0;
        } else {
            layerCode = grouping.computeLayer();
        }
        attributeSet.put(11, Integer.valueOf(layerCode));
        if (layerCode == 3) {
            attributeSet.put(6, Float.valueOf(grouping.getBounds().getWidth()));
        }
        // The top-left corner is mapped through the parent's locate; inside a layer, the Y is
        // taken from the layer grouping instead.
        PointF2 basePoint = grouping.getParent() == null ? new PointF2(grouping.getBounds().getLeft(), grouping.getBounds().getTop()) : grouping.getParent().locate(new PointF2(grouping.getBounds().getLeft(), grouping.getBounds().getTop()), layoutContext.getTransform()).getPoint();
        if (layerGrouping != null) {
            basePoint.setY(layerGrouping.locate(new PointF2(grouping.getBounds().getLeft(), grouping.getBounds().getTop()), layoutContext.getTransform()).getPoint().getY());
        }
        float offset = basePoint.getX() - layoutContext.getBaseline();
        if (itemIndex != 0) {
            // Without a layer, or with an empty grouping, the horizontal offset is clamped at 0.
            // Otherwise the ancestors of the current element are searched for the layer grouping
            // by bounds and name. An offset above 1 is used only when that match is found;
            // otherwise key 4 is the first row's Y relative to the layer's Y.
            if (layerGrouping == null || grouping.countChildren() <= 0) {
                attributeSet.put(4, Float.valueOf((offset < 0.0F) ? 0.0F : offset));
            } else {
                float parentOffset = grouping.getRow(0).getBounds().getY();
                LayoutElement parent;
                for (parent = layoutContext.getCurrentElement(); parent != null && (!FloatRectangle.equalsBounds(parent.getBounds(), layerGrouping.getBounds()) || !StringUtils.equalsText(parent.getName(), layerGrouping.getName())); parent = parent.getParent()) {
                }
                attributeSet.put(4, Float.valueOf((offset > 1.0F && parent != null) ? offset : (parentOffset - layerGrouping.getBounds().getY())));
            }
        } else if (layoutContext.isReversed() || layoutContext.getMode() != 0) {
            attributeSet.put(4, Float.valueOf((offset < 0.0F) ? 0.0F : offset));
        }
        // Updated only after the continuation test above, so the next grouping with the same
        // parent is treated as a continuation.
        layoutContext.setCurrentElement(grouping.getParent());
        // A Y at or beyond limit 6 is reset to 0; the limit is read as a Float.
        if (layoutContext.getSettings().getLimits().contains(6) && basePoint.getY() >= (Float) layoutContext.getSettings().getLimits().get(6))
            basePoint.setY(0.0F);
        attributeSet.put(2, Float.valueOf(basePoint.getY()));
        // In a non-reversed context, a multi-row grouping whose parent is narrower than limit 6
        // gets key 3. That value is the grouping's right edge only when the parent has no parent
        // of its own, and 0 otherwise.
        if (grouping.rowCount() > 1) {
            if (!layoutContext.isReversed() && layoutContext.getSettings().getLimits().contains(6)
                && grouping.getParent() != null && grouping.getParent().getBounds().getWidth() < (Float) layoutContext.getSettings().getLimits().get(6)) {
                if (grouping.rowCount() > 1) {
                    offset = 0.0F;
                    if (grouping.getParent() == null || grouping.getParent().getParent() == null)
                        offset = grouping.getBounds().getRight();
                    attributeSet.put(3, Float.valueOf((offset < 0.0F) ? 0.0F : offset));
                }
            }
        }
        // For example, width 200 and average height 10 give ex = 1 + 19/5 = 4.8, so a height of 30
        // adds 30 - 6.25 = 23.75 to the offset. A width equal to the average height gives ex 1 and
        // adds nothing.
        float ex = 1.0F + ((grouping.getBounds().getWidth() / avgH) - 1.0F) / 5;
        layoutContext.setOffset(layoutContext.getOffset() + grouping.getBounds().getHeight() - grouping.getBounds().getHeight() / ex);
        // Leaves the context's current X at the grouping's located bottom-right corner for the
        // next element.
        basePoint = grouping.getParent() == null ? new PointF2(grouping.getBounds().getRight(), grouping.getBounds().getBottom()) : grouping.getParent().locate(new PointF2(grouping.getBounds().getRight(), grouping.getBounds().getBottom()), layoutContext.getTransform()).getPoint();
        layoutContext.setCurrentX(basePoint.getX());
        FloatRectangle seg = new FloatRectangle();
        TextLine s = Arithmetic.cast(grouping.elementAt(0, 0).getItem(), TextLine.class);
        float extraSpace = 0.0F;
        if (s != null) {
            float org = s.computeOrigin();
            // When the first line has leading or trailing parts, the bounds of its first segment
            // are used instead of the whole line.
            if (s.hasTrailingParts() || s.hasLeadingParts()) {
                s.segmentAt(0).getItem().getBounds().copyTo(seg);
            } else
                s.getBounds().copyTo(seg);
            if (EnvironmentConfig.getInstance().getSettings().getMode() == 1 || EnvironmentConfig.getInstance().getSettings().isSimple()) {
                if (EnvironmentConfig.getInstance().getSettings().getVariant() == 0) {
                    seg.setX(s.getBounds().getX());
                }
            }
            float baseTop = 0.0F;
            // With a nonzero variant, when the context baseline lies below the segment top by less
            // than one line height, the gap is added to key 1. For example, baseline 105, top 100
            // and line height 12 give 5.
            if (EnvironmentConfig.getInstance().getSettings().getVariant() != 0) {
                float diff = layoutContext.getBaseline() - seg.getTop();
                if (diff > 0 && diff < grouping.getLineHeight())
                    baseTop = layoutContext.getBaseline() - seg.getTop();
            }
            // Key 1 is the segment Y plus that gap, minus the line origin and preD, and
            // processElement may later shift it for a scaled first run.
            attributeSet.put(1, Float.valueOf(seg.getY() + baseTop - org - preD));
            attributeSet.put(0, Float.valueOf(seg.getX()));
            if (EnvironmentConfig.getInstance().getSettings().isDebug())
                attributeSet.put(41, Float.valueOf(grouping.getBounds().getRight()));
            // Key 7 is the segment height plus one and a half line heights; height 12 and line
            // height 10 give 27.
            attributeSet.put(7, Float.valueOf(seg.getHeight() + grouping.getLineHeight() * 1.5f));
        }
        lastLine = grouping;
        return attributeSet;
    }

    private static boolean isLineBased(LayoutElement element) {
        return element instanceof LineSequence || element instanceof TextLine;
    }

    private static boolean isPicture(LayoutElement element) {
        return element instanceof PictureElement;
    }

    /**
     * Affects only PictureNodes created after the call.
     */
    public void setFixed(boolean val) {
        fixed = val;
    }
}
