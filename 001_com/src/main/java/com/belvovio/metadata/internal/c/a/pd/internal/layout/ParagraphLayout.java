/*
 * Converts laid-out lines of text and positioned text blocks into a tree of content nodes with
 * style attribute maps. The layout entry point hands each element to layoutElement: a segment
 * group or content marker gets a line style from computeLineStyle, its inline portions and block
 * elements are gathered by one of the two collect methods, and mergePortions turns them into text
 * and block nodes under a new container node. A text block element becomes a single block node,
 * and any other element goes to the base layout. The current Y, last parent and vertical shift
 * held by externalStream are read and rewritten for every line and block, so elements must be laid
 * out in reading order. Render settings are read from the current RenderContext2 each time rather
 * than cached.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ContentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LayoutFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.SegmentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextBlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextPortion;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.AttributeMap;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextBlockNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.AngleClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.layout2.ParentLayoutFinder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lays out lines and text blocks itself; every other element type is passed to the base layout.
 */
class ParagraphLayout extends LayoutBase {
    /**
     * Marker text longer than this many characters always ends its segment with a hard '\r' in
     * collectLineItemsWithStyle, without measuring the next word.
     */
    private final int maxWordLength = 150;
    /**
     * True after this class built a node for the last element, false after it delegated; layout
     * only attaches currentNode to the container when it is true.
     */
    private boolean layoutApplied;

    /**
     * Passed to every block node created by this layout.
     */
    private boolean preserveWhitespace = false;

    /**
     * Creates a ParagraphLayout instance.
     *
     * @param parent       The parent layout.
     * @param layoutStream The layout state.
     */
    public ParagraphLayout(LayoutBase parent, LayoutState layoutStream) {
        super(parent, layoutStream);
    }

    /**
     * Chains to the main constructor with no parent layout.
     */
    public ParagraphLayout(LayoutState layoutStream) {
        this((LayoutBase) null, layoutStream);
    }

    @Override
    public boolean layout(LayoutElement element) {
        // layoutElement returns its node through a one-element array, which is copied back into
        // currentNode afterwards.
        ContentElement[] parentNode = new ContentElement[]{currentNode};
        boolean result = layoutElement(element, parentNode);
        currentNode = parentNode[0];

        // A delegated element leaves layoutApplied false, so a stale currentNode is not attached
        // even when the base layout returns true.
        if (result && layoutApplied)
            externalStream.getCurrentContainer().addChild(currentNode);

        return result;
    }

    /**
     * Lays out element and all elements that it contains.
     *
     * @param element The element.
     * @param parent  The parent node.
     * @return True, if the element was laid out by this layout; otherwise, the result of the base layout.
     */
    public boolean layoutElement(LayoutElement element, ContentElement[] parent) {
        // Clearing the out-value lets addBlockNode see that no container exists yet and make the
        // block node the root.
        parent[0] = null;

        // Markup
        if (isContainer(element)) {
            SegmentGroup cloneBd = null;
            ContentMarker marker = null;
            if (element instanceof ContentMarker)
                marker = (ContentMarker) element;
            // A bare marker is wrapped in a new group that has the marker's parent and holds the
            // elements of all its nodes, then the group is laid out instead.
            if (marker != null) {
                cloneBd = new SegmentGroup();
                cloneBd.setParent(element.getParent());

                for (ElementNode node : (Iterable<ElementNode>) marker) {
                    cloneBd.addElement(node.getElement());
                }
                return layoutElement(cloneBd, parent);
            }

            cloneBd = (SegmentGroup) element;
            // The group is prepared before its ascent, descent and bounds are read by
            // computeLineStyle.
            cloneBd.prepare();

            AttributeMap style = computeLineStyle(cloneBd);
            RenderSettings renderSettings = RenderContext2.getCurrent().getSettings();
            // computeLineStyle always adds attribute 2 and sometimes attribute 3; both are dropped
            // again when alignment and order are zero and strike is off.
            if (renderSettings.getAlign() == 0 && renderSettings.getOrder() == 0 &&
                    !renderSettings.isStrike()) {
                style.removeAttribute(3);
                style.removeAttribute(2);
            }
            // The container is both the out-value and currentNode, so the children mergePortions
            // adds through either reference land in the same node.
            parent[0] = new ContainerNode(style, cloneBd);
            currentNode = parent[0];

            // Alignment 1 uses the plain collection, which never measures the next word; other
            // alignments may also remove attribute 3 from the style.
            ElementList items = renderSettings.getAlign() == 1 ? collectLineItems(cloneBd) : collectLineItemsWithStyle(cloneBd, style);
            // Finds the largest order among ordered portions; for ordered portions with orders 2,
            // 5 and 3 the result is 5 and attribute 30 becomes "5". Zero means no ordered portion
            // was found, and the attribute is then left unset.
            int portionOrder = 0;
            for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
                TextPortion item = ValueConverter.castTo(items.get_Item(itemIndex), TextPortion.class);
                if (item == null || !item.isOrdered()) {
                    continue;
                }

                if (portionOrder == 0)
                    portionOrder = item.order;
                else
                    portionOrder = MathHelper.max(portionOrder, item.order);
            }
            if (portionOrder != 0) {
                String orderValue = String.valueOf(portionOrder);
                style.setAttribute(30, orderValue);
            }
            // Runs after the order attribute is set, and before the scale check, which then reads
            // items that may have had their text changed by merging.
            mergePortions(items, parent);

            if (items.size() > 0) {
                TextPortion first = ValueConverter.castTo(items.get_Item(0), TextPortion.class);
                // A scaled first portion moves attribute 1 by font size times one minus scale;
                // size 12 at scale 0.5 adds 6, and the scale itself is stored as attribute 32.
                // Attribute 1 is present only when computeLineStyle found a marker as the first
                // element of the line.
                if (first != null && !FloatHelper.areEqual(first.getScale(), 1.0f)) {
                    float shift = first.getFont().getSize() * (1 - first.getScale());
                    style.setAttribute(1, ValueConverter.cloneIfCloneable(ValueConverter.requireNotNull(style.getAttribute(1), float.class) + shift));
                    style.setAttribute(32, ValueConverter.cloneIfCloneable(first.getScale()));
                }
            }

            this.layoutApplied = true;
            return true;
        }

        if (isTextBlock(element)) {
            addBlockNode((TextBlockElement) element, parent);
            this.layoutApplied = true;
            return true;
        }

        // Delegated elements clear layoutApplied so that layout does not add this class's node for
        // them.
        boolean result = super.layout(element);
        this.layoutApplied = false;
        return result;
    }

    /**
     * Builds the style of the block element.
     *
     * @return Style of the block element.
     */
    private static AttributeMap buildBlockStyle(TextBlockElement element) {
        // Alignment stays 0 unless the classifier reports rotation 1 (giving 2) or 2 (giving 1);
        // any other rotation throws.
        int layoutAlign = 0;

        // Find the ancestor the block is positioned against.
        boolean[] ancestorIsPositioned = new boolean[]{false};
        LayoutElement ancestor = ParentLayoutFinder.findAncestor(element, ancestorIsPositioned);
        boolean isPositioned = ancestorIsPositioned[0];

        // Element coordinates relative to the ancestor
        double[] coordinates = new double[3];
        // Left edge, width and angle are measured relative to the ancestor and rounded; with no
        // ancestor the block's own values are used, for example left 105.4 gives 105.
        coordinates[0] = MathHelper.round(element.getBounds().getLeft() - (ancestor != null ? ancestor.getBounds().getLeft() : 0));
        coordinates[1] = MathHelper.round(element.getBounds().getWidth() - (ancestor != null ? ancestor.getBounds().getWidth() : 0));
        coordinates[2] = MathHelper.round(element.getOrientation().getAngle() - (ancestor != null ? ancestor.getOrientation().getAngle() : 0));

        // Classify the coordinates to find the block alignment
        int[] rotation = new int[]{0};
        AngleClassifier.classify(coordinates, rotation);
        switch (rotation[0]) {
            case 0:
                layoutAlign = 0;
                break;
            case 1:
                layoutAlign = 2;
                break;
            case 2:
                layoutAlign = 1;
                break;
            default:
                throw new InvalidOperationException2("Please report exception.");
        }

        // The returned style carries only the alignment, as attribute 11.
        AttributeMap resultVal2 = new AttributeMap();
        resultVal2.addAttribute(11, layoutAlign);
        return resultVal2;
    }

    /**
     * Gets whether the parent of the element is a section that is not inline.
     *
     * @param element The element.
     * @return True, if the parent is a section that is not inline; otherwise, false.
     */
    private static boolean isStandaloneLine(LayoutElement element) {
        // addBlockNode passes the negation of this result to the block node.
        return element.getParent() instanceof SectionElement && !((SectionElement) element.getParent()).isInline();
    }

    /**
     * Collects the items of every portion on a line into one list stored as attribute 25 of the
     * container, creating the list on first use. A portion without items, or a missing container,
     * changes nothing.
     */
    private static void attachPortionItems(TextPortion portion, ContainerNode parent) {
        if (portion.getItems().size() == 0 || parent == null)
            return;
        if (!parent.getStyle().hasAttribute(25))
            parent.getStyle().addAttribute(25, new ElementList());
        ((ElementList) parent.getStyle().getAttribute(25)).addRange((ListEntry) portion.getItems());
    }

    /**
     * Merges text portions to words.
     *
     * @param portions The portions.
     * @param parent   The parent node.
     */
    private void mergePortions(ElementList portions, ContentElement[] parent) {
        // previous holds the portion still being extended by merging; prevPortion is the one
        // emitted just before it, and is reset to null once a block element breaks the run.
        TextPortion previous = null;
        TextPortion prevPortion = null;
        float width = 0f;

        // Start markup element and group portions to words
        ContainerNode pContainer = ValueConverter.castTo(parent[0], ContainerNode.class);
        for (int i = 0; i < portions.size(); i++) {
            // Process inline and block elements
            TextPortion portion = ValueConverter.castTo(portions.get_Item(i), TextPortion.class);
            // A non-portion item ends the current run: the pending portion is emitted first so
            // that node order follows item order.
            if (portion == null) {
                // Output previous inline element
                if (previous != null) {
                    parent[0].addChild(createPortionItem(previous));
                    previous = null;
                }

                // Output block element
                TextBlockElement goTo = ValueConverter.castTo(portions.get_Item(i), TextBlockElement.class);
                // Items that are neither portions nor block elements are skipped.
                if (goTo != null) {
                    addBlockNode(goTo, parent);
                }

                // Do not process block elements
                continue;
            }

            // Items are attached for every portion, including the ones later merged into a
            // previous portion.
            attachPortionItems(portion, pContainer);
            // Process inline element
            if (previous != null) {
                // Text ending in '\r' from the collect methods never merges, so every line break
                // closes a node. With alignment 1 or justify set, merging needs non-zero order and
                // alignment, so alignment 1 with order 0 gives no merge while order 2 gives a
                // merge. Alignment 0 never merges, and any other alignment keeps true.
                boolean combine = true;
                RenderSettings renderSettings = RenderContext2.getCurrent().getSettings();
                if (StringHelper.indexOf(previous.getText(), "\r") != -1)
                    combine = false;
                else if (!portion.canCombineWith((Object) previous))
                    combine = false;
                else if (renderSettings.getAlign() == 1 || renderSettings.isJustify())
                    combine = !(renderSettings.getOrder() == 0) && renderSettings.getAlign() != 0;
                else if (renderSettings.getAlign() == 0)
                    combine = false;

                // Output previous text portion if next element does not have to be combined
                if (!combine) {
                    // Emits through currentNode, which layoutElement has set to the same container
                    // as the out-value.
                    currentNode.addChild(createPortionItem(previous));
                    prevPortion = previous;
                    previous = portion;
                } else {
                    // Only the text is merged; the font, colour and other properties of the
                    // absorbed portion are lost and those of previous are kept.
                    previous.setText(StringHelper.concat(new String[]{previous.getText(), portion.getText()}));
                }
            } else {
                prevPortion = previous;
                previous = portion;
            }
        }

        // Prepend a leading space to the last element
        if (previous != null) {
            // The last pending portion may get a leading space computed from the width of the
            // portion emitted before it, but only when getLeadingSpace returns exactly one space.
            if (prevPortion != null) {
                ElementList spaceItems = new ElementList();

                float[] widths = new float[]{0f};
                String addon = previous.getLeadingSpace(prevPortion.getBounds().getWidth(), -1f,
                        widths, spaceItems, 0f, 0);

                float spaceWidth = widths[0];

                if (" ".equals(addon)) {
                    previous.setText(StringHelper.concat(new String[]{addon, previous.getText()}));
                }
            }

            // The final portion is always emitted, with or without the prefix.
            parent[0].addChild(createPortionItem(previous));
        }

    }

    /**
     * Process block element node with the given parent node
     *
     * @param element The Block element to be added
     * @param parent  The parent node
     */
    private void addBlockNode(TextBlockElement element, ContentElement[] parent) {
        TextBlockNode blockNode = new TextBlockNode(element,
                !isStandaloneLine(element), preserveWhitespace, element.getContent(), buildBlockStyle(element));
        // With no container the block node becomes the out-value itself, which is the case when a
        // text block is laid out directly.
        if (parent[0] == null) {
            parent[0] = blockNode;
        } else {
            parent[0].addChild(blockNode);
        }

        // Update the current position from the block position
        boolean[] ancestorIsPositioned = new boolean[]{false};
        LayoutElement ancestor = ParentLayoutFinder.findAncestor(element, ancestorIsPositioned);
        boolean isPositioned = ancestorIsPositioned[0];
        // The block's top-left corner, transformed through its ancestor when one exists, sets the
        // current Y that computeLineStyle measures the next line's start offset from.
        PointF2 position = ancestor == null
                ? new PointF2(element.getBounds().getLeft(), element.getBounds().getTop())
                : ancestor.transformPoint(new PointF2(element.getBounds().getLeft(), element.getBounds().getTop()),
                externalStream.getTransform()).getPoint();
        externalStream.setCurrentY(position.getY());
    }

    /**
     * Creates the text node of a portion.
     *
     * @param portion The text portion.
     * @return The text node.
     */
    private static TextNode createPortionItem(TextPortion portion) {
        // Builds one text node per emitted portion; the attributes are copied from the portion's
        // font, colour, spacing, offset, extent top and text source.
        AttributeMap attributes = new AttributeMap();
        attributes.addAttribute(23, portion.getFont());
        attributes.addAttribute(21, ColorConverter.convert(portion.getColor()).getValue());
        // The background attribute is added only when the portion has a background colour.
        if (portion.getBackgroundColor() != null) {
            attributes.addAttribute(40, ColorConverter.convert(portion.getBackgroundColor()));
        }
        attributes.addAttribute(27, portion.getFontStyle());
        attributes.addAttribute(39, portion.getCharacterSpacing());
        attributes.addAttribute(28, portion.getWordSpacing());
        attributes.addAttribute(29, portion.getOffset());
        attributes.addAttribute(6, portion.getExtent().getTop());
        // Tagged output stores the portion's order as attribute 30 instead of its visibility as
        // attribute 31; a node never gets both.
        if (!RenderContext2.getCurrent().getSettings().isTagged()) {
            attributes.addAttribute(31, portion.isVisible());
        } else {
            attributes.addAttribute(30, String.valueOf(portion.order));
        }
        // A baseline shift of zero is left out rather than stored.
        if (!FloatHelper.areEqual(portion.getBaselineShift(), 0f)) {
            attributes.addAttribute(35, ValueConverter.cloneIfCloneable(portion.getBaselineShift()));
        }
        return new TextNode(portion.getText(), attributes, portion.getSource());
    }

    /**
     * Collect all inner elements from line
     *
     * @param lineSegments Line segments from which inner elements are collected
     * @return Returns all inner elements of line segment
     */
    private ElementList collectLineItems(SegmentGroup lineSegments) {
        // Gathers block elements and marker portions for every segment in order; other child types
        // are ignored. Segments with more than one child get flag 3 cleared.
        ElementList items = new ElementList();
        for (int segmentIndex = 0; segmentIndex < lineSegments.getSegmentCount(); segmentIndex++) {
            LineSegment segment = lineSegments.getSegment(segmentIndex);
            if (segment.getChildCount() > 1)
                segment.setFlag(3, false);
            for (int elementIndex = 0; elementIndex < segment.getChildCount(); elementIndex++) {
                ContentMarker marker = null;
                if (segment.getChild(elementIndex) instanceof ContentMarker)
                    marker = (ContentMarker) segment.getChild(elementIndex);
                if (marker == null) {
                    TextBlockElement blockElement = null;
                    if (segment.getChild(elementIndex) instanceof TextBlockElement)
                        blockElement = (TextBlockElement) segment.getChild(elementIndex);
                    if (blockElement != null)
                        items.addItem(blockElement);
                } else {
                    // The line width is passed only for a non-zero direction; direction 0 passes
                    // -1.
                    ElementList inlineElements = marker.getPortions(externalStream.getDirection(), lineSegments.getBounds().getLeft(),
                            externalStream.getDirection() == 0 ? -1f : lineSegments.getBounds().getWidth());
                    // A marker that yields no portions adds nothing and gets no line end.
                    if (inlineElements.size() == 0)
                        continue;
                    TextPortion lastPortion = null;
                    if (inlineElements.get_Item(inlineElements.size() - 1) instanceof TextPortion)
                        lastPortion = (TextPortion) inlineElements.get_Item(inlineElements.size() - 1);
                    // Process segment items: add end-of-line whitespace
                    if (lastPortion != null && segmentIndex != lineSegments.getSegmentCount() - 1) {
                        lastPortion.setText(StringHelper.concatValues(new Object[]{lastPortion.getText(), externalStream.usesLineBreaks() ? '\r' : ' '}));
                    }
                    items.addRange((ListEntry) inlineElements);
                }
            }
        }
        return items;
    }

    /**
     * Collects line elements from the line segment collection
     *
     * @param lineSegments The line segments
     * @param style        The line style
     * @return Returns list of all line elements of the line segments
     */
    private ElementList collectLineItemsWithStyle(SegmentGroup lineSegments,
                                                  AttributeMap style) {
        ElementList items = new ElementList();
        // Caches the portions produced during look-ahead so that each marker's getPortions is
        // called once and later changes hit the same portion objects.
        Map<ContentMarker, ElementList> segmentItems = new HashMap<ContentMarker, ElementList>();

        // Whether the line break after a portion is a hard one.
        Map<TextPortion, Boolean> fitPortions = new HashMap<TextPortion, Boolean>();

        // Keeps those last portions in segment order so that line ends are appended only after all
        // measuring is done.
        List<TextPortion> lastPortion = new LinkedList<TextPortion>();
        for (int segmentIndex = 0; segmentIndex < lineSegments.getSegmentCount(); segmentIndex++) {
            LineSegment segment = lineSegments.getSegment(segmentIndex);
            TextPortion nextPortion = null;
            ElementList nextSegmentItems = null;

            // Look ahead at the first portion of the next segment.
            if (segmentIndex < lineSegments.getSegmentCount() - 1) {
                LineSegment nextSegment = lineSegments.getSegment(segmentIndex + 1);
                if (nextSegment.getChildCount() > 0
                        && ValueConverter.isInstanceOf(nextSegment.getChild(0), ContentMarker.class)) {
                    nextSegmentItems = ((ContentMarker) nextSegment.getChild(0)).getPortions(
                            externalStream.getDirection(),
                            lineSegments.getBounds().getLeft(),
                            externalStream.getDirection() == 0
                                    ? -1f : lineSegments.getBounds().getWidth()
                    );
                    segmentItems.put((ContentMarker) nextSegment.getChild(0), nextSegmentItems);
                    if (nextSegmentItems.size() > 0 && nextSegmentItems.get_Item(0) instanceof TextPortion)
                        nextPortion = (TextPortion) nextSegmentItems.get_Item(0);
                }
            }

            // Segments with more than one child get flag 3 cleared, as in collectLineItems.
            if (segment.getChildCount() > 1)
                segment.setFlag(3, false);
            for (int elementIndex = 0; elementIndex < segment.getChildCount(); elementIndex++) {
                ContentMarker marker = null;
                if (segment.getChild(elementIndex) instanceof ContentMarker)
                    marker = (ContentMarker) segment.getChild(elementIndex);
                if (marker == null) {
                    TextBlockElement blockElement = null;
                    if (segment.getChild(elementIndex) instanceof TextBlockElement)
                        blockElement = (TextBlockElement) segment.getChild(elementIndex);
                    if (blockElement != null)
                        items.addItem(blockElement);
                } else {
                    // Reuse the portions already computed for the look-ahead.
                    ElementList inlineElements = segmentItems.get(marker);
                    if (inlineElements == null)
                        inlineElements = marker.getPortions(
                                externalStream.getDirection(),
                                lineSegments.getBounds().getLeft(),
                                externalStream.getDirection() == 0
                                        ? -1f : lineSegments.getBounds().getWidth()
                        );

                    if (inlineElements.size() == 0)
                        continue;

                    TextPortion portion = ValueConverter.castTo(inlineElements.get_Item(inlineElements.size() - 1), TextPortion.class);
                    // Process segment items: add end-of-line whitespace
                    if (portion != null && segmentIndex != lineSegments.getSegmentCount() - 1) {
                        // A hard end is chosen when the marker text is longer than maxWordLength,
                        // else when the next first portion's offset exceeds its maximum offset,
                        // else when the first non-blank portion of the next segment would fit.
                        // With a line width of 300 and a marker width of 220, 80 remains; a next
                        // word measuring 75 with its space passes because 80 is at least 74, so
                        // the end is '\r'.
                        boolean lastCharFitHorizontal = marker.getText().length()
                                > this.maxWordLength;

                        if (!lastCharFitHorizontal && nextPortion != null)
                            lastCharFitHorizontal = nextPortion.getOffset()
                                    > ContentMarker.getMaxOffset(nextPortion);

                        if (!lastCharFitHorizontal && nextSegmentItems != null) {
                            for (TextPortion markerItem : (Iterable<TextPortion>) nextSegmentItems) {
                                // Portions made only of spaces are skipped so that an actual word
                                // is measured; the loop stops at the first word.
                                if (StringHelper.isNullOrEmpty(StringHelper.trim(markerItem.getText(), new char[]{' '})))
                                    continue;

                                // Does the first word of the next segment fit into the remaining width?
                                lastCharFitHorizontal = (lineSegments.getBounds().getWidth()
                                        - marker.getBounds().getWidth())
                                        >= (markerItem.getFont().measureText(StringHelper.concat(new String[]{" ", markerItem.getText()})) - 1);
                                break;
                            }
                        }

                        // The last segment is never recorded, so it gets no line end.
                        lastPortion.add(portion);
                        fitPortions.put(portion, lastCharFitHorizontal);
                    }
                    items.addRange((ListEntry) inlineElements);
                }
            }
        }

        // Drop justification when line breaks are used
        if (fitPortions.size() > 0) {
            if (externalStream.usesLineBreaks())
                style.removeAttribute(3);
        }

        // Appending after the loop keeps the look-ahead measurement on unmodified text, since a
        // next segment's first portion may also be its last.
        for (TextPortion portion : lastPortion) {
            portion.setText(portion.getText()
                    + (externalStream.usesLineBreaks() ? '\r'
                    : (fitPortions.get(portion) ? '\r' : ' ')));
        }

        return items;
    }

    /**
     * Finds ancestor frame of the layout element
     *
     * @param layoutElement The layoutElement
     * @return The nearest frame, or null
     */
    private LayoutFrame findFrameAncestor(LayoutElement layoutElement) {
        // Walks up the parent chain and returns the first frame, which may be the element itself;
        // reaching the root without one gives null.
        if (layoutElement == null)
            return null;

        // See if we've found a frame
        LayoutFrame frame = ValueConverter.castTo(layoutElement, LayoutFrame.class);
        if (frame != null) {
            return frame;
        }

        return this.findFrameAncestor(layoutElement.getParent());
    }

    /**
     * Computes the line style.
     *
     * @param lineSegments The line segments.
     * @return Style attributes of the line
     */
    private AttributeMap computeLineStyle(SegmentGroup lineSegments) {
        // Builds the style of one line. It also moves the stream's current Y, last parent and
        // vertical shift, which the next line and block depend on.
        RenderSettings renderSettings = RenderContext2.getCurrent().getSettings();

        AttributeMap style = new AttributeMap();

        float fontScale = lineSegments.getFontScale();

        // Will the element be laid out in a new frame, or a new region of the same frame?
        boolean newFrame = true;

        float verticalAdjustment = 0f;

        // A line with the same parent as the last one continues the same frame.
        if (externalStream.getLastParent() != null && lineSegments.getParent() != null
                && (RectangleF2.areEqual(externalStream.getLastParent().getBounds(), lineSegments.getParent().getBounds())
                && StringHelper.areEqual(externalStream.getLastParent().getText(), lineSegments.getParent().getText()))
        ) {
            newFrame = false;
        } else {
            this.lastParagraph = null;
        }

        LayoutFrame frame = this.findFrameAncestor(lineSegments.getParent());

        // Detailed ascent and descent metrics are used when continuing a frame or when the line is
        // inside a frame.
        if (!newFrame || frame != null) {
            float ascent = lineSegments.getAscent();
            float descent = lineSegments.getDescent();

            style.addAttribute(26, descent);

            // With alignment and direction 0, ascent 10 and descent 4 store -6 as attribute 37,
            // and the 6 is later subtracted from attribute 1. Otherwise, when line breaks are off,
            // the reverse gap goes into attribute 4.
            if (renderSettings.getAlign() == 0 && externalStream.getDirection() == 0) {
                if (ascent > descent) {
                    verticalAdjustment = ascent - descent;

                    style.addAttribute(37, -verticalAdjustment);
                } else if (!externalStream.usesLineBreaks()) {
                    style.addAttribute(4, descent - ascent);
                }
            } else {
                // For direction 0 with ascent below descent, the fraction of the remainder is
                // added only when it is at least 0.4: ascent 3 and descent 10.5 give remainder
                // 1.5, fraction 0.5, ascent 3.5; descent 10.2 leaves ascent 3.
                if (externalStream.getDirection() == 0 && ascent < descent) {
                    // Add the fractional part of the remainder when it is large enough
                    float divResult = (descent % ascent);
                    divResult = divResult - (float) MathHelper.floor(divResult);
                    ascent += (divResult < 0.4 ? 0f : divResult);
                }
            }

            // Descent replaces ascent as attribute 13, with the difference moved into attribute 4,
            // only for alignment 0, direction 0, a group parent and ascent above descent.
            if (renderSettings.getAlign() != 0 || externalStream.getDirection() != 0
                    || ValueConverter.castTo(lineSegments.getParent(), SegmentGroup.class) == null || ascent <= descent) {
                style.addAttribute(13, ascent);
            } else {
                // Offset the line reduction by adding the necessary gap.
                style.addAttribute(4, ascent - descent);

                style.addAttribute(13, descent);
            }
        } else {
            // Without frame metrics only one value is stored: descent for direction 0, ascent for
            // any other direction.
            style.addAttribute(13, externalStream.getDirection() == 0
                    ? lineSegments.getDescent() : lineSegments.getAscent());
        }

        // Process alignment for the line
        int lineAlignment = 0;
        // With zero alignment and zero direction the segments' own alignment is ignored and 0 is
        // stored.
        if (renderSettings.getAlign() != 0 || externalStream.getDirection() != 0) {
            lineAlignment = lineSegments.getAlignment();
        }
        style.addAttribute(11, lineAlignment);

        // Alignment 3 also records the line height as attribute 6.
        if (lineAlignment == 3) {
            style.addAttribute(6, lineSegments.getBounds().getHeight());
        }

        // Position of the line relative to its parent.
        PointF2 anchor = lineSegments.getParent() == null
                ? new PointF2(lineSegments.getBounds().getLeft(), lineSegments.getBounds().getBottom())
                : lineSegments.getParent()
                .transformPoint(new PointF2(lineSegments.getBounds().getLeft(), lineSegments.getBounds().getBottom()),
                        externalStream.getTransform())
                .getPoint();

        // Inside a frame the horizontal position is taken from the frame.
        if (frame != null) {
            anchor.setX(frame
                    .transformPoint(new PointF2(lineSegments.getBounds().getLeft(), lineSegments.getBounds().getBottom()),
                            externalStream.getTransform())
                    .getPoint().getX());
        }
        // Gap between this line and the position left by the previous line or block; a negative
        // value means the line is above it.
        float startOffset = anchor.getY() - externalStream.getCurrentY();

        if (newFrame) {
            // By default the offset is the first segment's X minus the frame's X. The measured gap
            // is used instead when it is above 1 and an element matching the frame by bounds and
            // text is found among the last parent's ancestors; if none matches, the loop ends with
            // parent null.
            if (frame != null && lineSegments.getChildCount() > 0) {
                float allowedOffset = lineSegments.getSegment(0).getBounds().getX();
                // Check if the frame is among the ancestors of the last parent
                LayoutElement parent;
                for (parent = externalStream.getLastParent(); parent != null; parent = parent.getParent()) {
                    if (RectangleF2.areEqual(parent.getBounds(), frame.getBounds()) &&
                            StringHelper.areEqual(parent.getText(), frame.getText())) {
                        break;
                    }
                }
                if (startOffset > 1 && parent != null) {
                    allowedOffset = startOffset;
                } else {
                    allowedOffset -= frame.getBounds().getX();
                }
                style.addAttribute(4, allowedOffset);
            } else {
                // Disable negative offsets
                style.addAttribute(4, startOffset < 0f ? 0f : startOffset);
            }
        } else if (externalStream.usesLineBreaks() || externalStream.getDirection() != 0) {
            // Disable negative offsets
            style.addAttribute(4, startOffset < 0f ? 0f : startOffset);
        }

        // Remember the parent to compare it with the next line.
        externalStream.setLastParent(lineSegments.getParent());

        // An anchor X at or beyond the container's attribute 6 is reset to 0 before it is stored
        // as attribute 2.
        if (externalStream.getCurrentContainer().getStyle().hasAttribute(6)
                && anchor.getX() >= (Float) externalStream.getCurrentContainer().getStyle().getAttribute(6)) {
            anchor.setX(0f);
        }
        style.addAttribute(2, anchor.getX());

        if (lineSegments.getSegmentCount() > 1 && !externalStream.usesLineBreaks()) {
            // The parent is known to exist here, so the width is used only when it has no parent
            // of its own; otherwise 0 is stored.
            if (externalStream.getCurrentContainer().getStyle().hasAttribute(6)
                    && lineSegments.getParent() != null && lineSegments.getParent().getBounds().getHeight()
                    < (Float) externalStream.getCurrentContainer().getStyle().getAttribute(6)
                    && lineSegments.getSegmentCount() > 1
            ) {
                float addSpaceBetweenWordCharacters = 0f;
                if (lineSegments.getParent() == null
                        || lineSegments.getParent().getParent() == null) {
                    addSpaceBetweenWordCharacters = lineSegments.getBounds().getWidth();
                }

                style.addAttribute(3,
                        addSpaceBetweenWordCharacters < 0 ? 0f : addSpaceBetweenWordCharacters);
            }
        }

        // The vertical shift grows by Y minus Y divided by one plus a fifth of height over font
        // scale minus one. With Y 100, height 24 and scale 12 this is 100 minus 100 / 1.2, about
        // 16.67; with height equal to scale it adds 0.
        float reliefHeightDelta = externalStream.getVerticalShift()
                + lineSegments.getBounds().getY()
                - (lineSegments.getBounds().getY() / (1f + (lineSegments
                .getBounds().getHeight() / fontScale - 1f) / 5f));
        externalStream.setVerticalShift(reliefHeightDelta);

        // Only the Y of the transformed point is used; it becomes the current Y from which the
        // next line's gap is measured.
        PointF2 childOffSet = lineSegments.getParent() == null
                ? new PointF2(lineSegments.getBounds().getWidth(), lineSegments
                .getBounds().getTop())
                : lineSegments
                .getParent()
                .transformPoint(new PointF2(lineSegments.getBounds().getWidth(), lineSegments.getBounds().getTop()), externalStream.getTransform())
                .getPoint();
        externalStream.setCurrentY(childOffSet.getY());


        // Take the line metrics from the first block of the line.
        RectangleF2 padding = new RectangleF2();
        // Attributes 1, 0, 7 and 41 are set only when the first element of the line is a marker;
        // layoutElement reads attribute 1 whenever the first item is a scaled portion.
        ContentMarker firstBlock = ValueConverter.castTo(lineSegments.getNode(0, 0).getElement(), ContentMarker.class);
        float offsetFrame = 0f;
        if (firstBlock != null) {
            float trimmedBlockLeadingSpace = firstBlock.getDescent();
            // Wrapped or nested markers take their bounds from their first node's element; with
            // alignment 1 or justify and order 0, the padding Y is then replaced by the marker's
            // right edge.
            if (firstBlock.isWrapped() || firstBlock.isNested()) {
                firstBlock.getNode(0).getElement().getBounds().copyTo(padding);
                if (renderSettings.getAlign() == 1 || renderSettings.isJustify()) {

                    if (renderSettings.getOrder() == 0) {
                        padding.setY(
                                firstBlock.getBounds().getRight()
                        );
                    }
                }
            } else {
                firstBlock.getBounds().copyTo(padding);
            }

            // With non-zero order, a gap between the current Y and the padding bottom is added
            // only when strictly between 0 and the font size; at font size 12 a gap of 5 adds 5
            // and a gap of 15 adds 0.
            if (renderSettings.getOrder() != 0) {
                float leadingSpaceOffset = externalStream.getCurrentY() - padding.getBottom();
                leadingSpaceOffset = (leadingSpaceOffset > 0 && leadingSpaceOffset < lineSegments.getFontSize())
                        ? externalStream.getCurrentY() - padding.getBottom() : 0;
                offsetFrame += leadingSpaceOffset;
            }

            // The X is reduced by the marker's descent and by any ascent excess set above.
            style.addAttribute(1, padding.getX() + offsetFrame
                    - trimmedBlockLeadingSpace
                    - verticalAdjustment
            );

            style.addAttribute(0, padding.getRight());

            if (renderSettings.isHyphenate()) {
                style.addAttribute(41, lineSegments.getBounds().getWidth());
            }

            // With padding Y 40 and font size 10, attribute 7 is 55.
            style.addAttribute(7, padding.getY() + (lineSegments.getFontSize() * 1.5f));
        }

        // Set last so that the next call can clear it when a new frame starts.
        this.lastParagraph = lineSegments;
        return style;
    }

    /**
     * Line group of the most recent computeLineStyle call; cleared whenever a line starts a new
     * frame.
     */
    private SegmentGroup lastParagraph;

    /**
     * Current node
     */
    private ContentElement currentNode = null;

    private static boolean isContainer(LayoutElement element) {
        return (element instanceof SegmentGroup)
                || (element instanceof ContentMarker);
    }

    private static boolean isTextBlock(LayoutElement element) {
        return element instanceof TextBlockElement;
    }

    /**
     * Sets the value passed to the block nodes created by this layout.
     *
     * @param value The new value.
     */
    public void setPreserveWhitespace(boolean value) {
        // Takes effect only for block nodes created after the call.
        this.preserveWhitespace = value;
    }
}
