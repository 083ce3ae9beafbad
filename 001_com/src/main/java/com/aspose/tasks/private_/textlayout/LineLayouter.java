/*
 * Turns text grouping nodes into render commands. layoutNode wraps a lone TextLine in a Block,
 * derives that block's property map from its bounds and the shared LayoutState, splits its rows
 * into line segments (gatherInlineItems in layout mode 1, buildLines otherwise) and hands them to
 * placeLines, which merges like-formatted segments into TokenItem children of a CommandBundle.
 * EmptyNode shapes become ShapeCommands, and any other node goes to the base class. Global Config
 * settings and the state's indent, mode and finished flag steer spacing and line endings, and
 * blockProperties moves the indent, leading and current element on for the next block.
 */
package com.aspose.tasks.private_.textlayout;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.layout.Block;
import com.aspose.tasks.private_.layout.Cell;
import com.aspose.tasks.private_.layout.ElementRow;
import com.aspose.tasks.private_.layout.EmptyNode;
import com.aspose.tasks.private_.layout.FloatingImage;
import com.aspose.tasks.private_.layout.FrameElement;
import com.aspose.tasks.private_.layout.LineSegment;
import com.aspose.tasks.private_.layout.TextLine;
import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.collections.ElementCollection;
import com.aspose.tasks.private_.collections.ElementList;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.drawing.ColorConverter;
import com.aspose.tasks.private_.geometry.ShapeClassifier;
import com.aspose.tasks.private_.interop.ColorRounding;
import com.aspose.tasks.private_.render.CommandBundle;
import com.aspose.tasks.private_.render.PropertyMap;
import com.aspose.tasks.private_.render.RenderCommand;
import com.aspose.tasks.private_.render.ShapeCommand;
import com.aspose.tasks.private_.render.TokenItem;
import com.aspose.tasks.private_.settings.Config;
import com.aspose.tasks.private_.grouping.TreeSimplifier;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LineLayouter extends LayoutBase
{
    /**
     * A source line longer than this many characters always makes its row end in a carriage return
     * in buildLines.
     */
    private final int maxLineLength = 150;

    /**
     * True after layoutNode handled a Block, TextLine or EmptyNode itself, false after it passed
     * the node to the base class.
     */
    private boolean lastWasElement;

    /**
     * Passed to every ShapeCommand that layoutShape builds.
     */
    private boolean compact = false;

    public LineLayouter(LayoutBase parent, LayoutState state)
    {
        super(parent,state);
    }

    public LineLayouter(LayoutState state)
    {
        this(null,state);
    }


    /**
     * Command most recently built here; layoutNode points it at the new CommandBundle and
     * placeLines adds flushed line items to it directly.
     */
    private RenderCommand currentCommand = null;
    /**
     * Block handled by the last blockProperties call; cleared whenever the state's current element
     * does not match the new block's parent.
     */
    private Block lastBlock = null;

    /**
     * Gets the command back through a one-slot array, then adds it to the state's current command
     * only if this class handled the node; nodes given to the base class are not added here.
     */
    @Override
    public boolean layout(TextGroupingBase node)
    {
        RenderCommand[] argRef_0 = {currentCommand};
        boolean result = layoutNode(node, argRef_0);
        currentCommand = argRef_0[0];
        if (result && lastWasElement)
            {
                context.getCurrentCommand().add(currentCommand);
            }
        return result;
    }
    /**
     * The slot is cleared first, so a node handled by the base class leaves it null.
     */
    public boolean layoutNode(TextGroupingBase node, RenderCommand[] outCommand)
    {
        outCommand[0] = null;

        if (isContainer(node))
            {
                TextLine cell = null;
                if (node instanceof TextLine)
                    {
                        cell = (TextLine)((node instanceof TextLine) ? node : null);
                    }
                if (cell != null)
                    {
                        // a single text line is wrapped into a block of its own
                        Block b = new Block();
                        // The wrapper takes the line's parent, so the recursive call, which takes
                        // the Block branch, converts coordinates through the same ancestry.
                        b.setParent(node.getParent());

                        for (Cell item : (Iterable<Cell>) cell)
                            {
                                b.addChild(item.getContent());
                            }
                        return layoutNode(b, outCommand);
                    }

                // Only a Block can reach this cast, since a TextLine has already returned above.
                Block e = (Block)((node instanceof Block) ? node : null);
                // Revalidated before blockProperties reads its bounds, rows and spacing.
                e.revalidate();
                PropertyMap props = blockProperties(e);

                // With layout mode 0, render target 0 and padding not kept, keys 3 and 2 written
                // by blockProperties are dropped again.
                if (Config.getInstance().getSettings().getLayoutMode() == 0 && Config.getInstance().getSettings().getRenderTarget() == 0 && !Config.getInstance().getSettings().isPaddingKept())
                    {
                        props.remove(3);
                        props.remove(2);
                    }

                // The bundle goes both into the slot and the field, because placeLines adds some
                // items through each.
                outCommand[0]= new CommandBundle(props, e);
                currentCommand = outCommand[0];

                ElementList items = null;

                if (Config.getInstance().getSettings().getLayoutMode() == 1)
                    {
                        items = gatherInlineItems(e);
                    }
                else
                    {
                        items = buildLines(e, props);
                    }

                // Widest measurable segment width; shapes and unmeasurable segments are skipped.
                // Example: widths 0, 120, 95 give 120, since a leading 0 is replaced by the next
                // width. If it stays 0, key 30 is not set.
                int lineToUseAsWidth = 0;
                for (Object item : (Iterable<Object>) items)
                    {
                        LineSegment line = ColorRounding.asType(item, LineSegment.class);
                        if (line == null || !line.isMeasurable())
                            {
                                continue;
                            }
                        if (lineToUseAsWidth == 0)
                            lineToUseAsWidth = line.lineWidth;
                        else
                            lineToUseAsWidth = MathUtil.max(lineToUseAsWidth, line.lineWidth);
                    }

                if (lineToUseAsWidth != 0)
                    props.set(30, String.valueOf(lineToUseAsWidth));

                placeLines(items, outCommand);

                // When the first item is a segment whose horizontal scale is not 1, key 1 grows by
                // font size times (1 - scale) and key 32 records the scale. Example: size 10 and
                // scale 0.8 add 2 to key 1.
                if (items.size() > 0 )
                    {
                        LineSegment l = ColorRounding.asType(items.get(0), LineSegment.class);
                        if (l != null)
                            {
                                if (!FloatUtil.areEqual(l.getHorizontalScale(), 1.0f))
                                    {
                                        float w = l.getFont().getSize() * (1.0f - l.getHorizontalScale());
                                        props.set(1, ColorRounding.box(ColorRounding.unbox(props.get(1), float.class).floatValue() + w));
                                        props.set(32, ColorRounding.box(l.getHorizontalScale()));
                                    }
                            }
                    }
                lastWasElement = true;
                return true;
            }
        else if (isShape(node))
            {
                // The slot is still null here, so the ShapeCommand itself becomes the out command.
                layoutShape((EmptyNode)((node instanceof EmptyNode) ? node : null), outCommand);
                lastWasElement = true;
                return true;
            }
        else
            {
                // The base class handles any other node; its result is returned unchanged.
                boolean result = super.layout(node);
                lastWasElement = false;
                return result;
            }
    }

    /**
     * Chooses a shape's alignment from the distances of its left edge, right edge and center to
     * those of the first group TreeSimplifier finds, or to 0 when none is found. ShapeClassifier
     * writes the chosen index; index 0 maps to alignment 0, 1 to 2 and 2 to 1, and any other index
     * throws. The map holds only key 11.
     */
    private static PropertyMap shapeProperties(EmptyNode shape)
    {
        int leftIndex = 0;
        int rightIndex = 1;
        int centerIndex = 2;
        double[] distances = new double[3];
        int preAlign = 0;
        boolean[] simplifiedRef = {false};
        TextGroupingBase parent = TreeSimplifier.findFirstGroup(shape, simplifiedRef);
        boolean simplified = simplifiedRef[0];
        distances[0] = MathUtil.abs(shape.getBounds().getLeft() - (parent != null ? parent.getBounds().getLeft() : 0.0f));
        distances[1] = MathUtil.abs(shape.getBounds().getRight() - (parent != null ? parent.getBounds().getRight() : 0.0f));
        distances[2] = MathUtil.abs(shape.getCenter().getX() - (parent != null ? parent.getCenter().getX() : 0.0f));
        int nearest = 0;
        int[] nearestRef = {0};
        ShapeClassifier.classify(distances, nearestRef);

        int alignment;
        switch (nearestRef[0])
            {
                case 0:
                    alignment = 0;
                    break;

                case 1:
                    alignment = 2;
                    break;

                case 2:
                    alignment = 1;
                    break;

                default:
                    throw new ArgumentNullException("Please report exception.");

            }

        PropertyMap res = new PropertyMap();
        res.add(11, alignment);


        return res;
    }

    /**
     * True only when the direct parent is a non-inline FloatingImage; layoutShape passes the
     * negation to ShapeCommand.
     */
    private static boolean isAnchored(TextGroupingBase shape)
    {
        return shape.getParent() instanceof FloatingImage && !((FloatingImage)((shape.getParent() instanceof FloatingImage) ? shape.getParent() : null)).isInline();
    }

    /**
     * Walks the items in order and keeps one pending segment in prev. A non-segment item first
     * flushes prev to the out command, and an EmptyNode among them is laid out as a shape. A
     * segment is appended to prev's text when prev holds no carriage return, matches it and the
     * Config settings allow merging; otherwise prev is flushed and the segment becomes pending.
     * Every segment's attachments are collected into the bundle first.
     */
    private void placeLines(ElementList lines, RenderCommand[] outCommand)
    {
        LineSegment current = null;
        LineSegment prev = null;

        float p = 0;

        // Null when the out command is not a CommandBundle, and then appendLineProperties does
        // nothing.
        CommandBundle b = ColorRounding.asType((Object) outCommand[0], CommandBundle.class);

        for (int i = 0;i < lines.size();i++)
            {
                LineSegment l = ColorRounding.asType(lines.get(i), LineSegment.class);


                if (l == null)
                {
                    if (prev != null)
                        {
                            outCommand[0].add(toLineItem(prev));
                            prev = null;
                        }
                    EmptyNode ls = ColorRounding.asType(lines.get(i), EmptyNode.class);
                    if (ls != null)
                        {
                            layoutShape(ls, outCommand);
                        }
                    continue;
                }
                appendLineProperties(l, b);
                // The first segment, or the first after a flush, just becomes pending; current
                // takes the old prev, which is null here.
                if (prev == null)
                    {

                        current = prev;
                        prev = l;
                    }

                else if (StringFormatter.indexOf(prev.getText(), "\r") == -1 && l.matches((Object)prev) && (Config.getInstance().getSettings().getLayoutMode() != 1 &&
                        !Config.getInstance().getSettings().isCharacterBased() || Config.getInstance().getSettings().getRenderTarget() != 0) && Config.getInstance().getSettings().getLayoutMode() !=
                        0)
                    {
                        // lines with the same formatting are merged into one text item
                        prev.setText(StringFormatter.concat(new String[]{prev.getText(), l.getText()}));
                    }
                else
                    {
                        // Added through the field, which layoutNode set to the same bundle as the
                        // slot; current keeps the flushed segment for the check after the loop.
                        currentCommand.add(toLineItem(prev));
                        current = prev;
                        prev = l;

                    }
            }
        // The last pending segment is always flushed. If a segment was flushed before it, prev is
        // laid out again from that segment's right edge, and when layoutText returns a single
        // space, that space is put in front of prev's text.
        if (prev != null)
            {
                if (current != null)
                    {
                        ElementList nodes = new ElementList();
                        float[] w = {0};
                        String endsWith = prev.layoutText(current.getLineBounds().getRight(), -1.0f, w, nodes, 0.0f, 0);
                        float width2 = w[0];

                        if (" " .equals(endsWith))
                            {
                                prev.setText(StringFormatter.concat(new String[]{endsWith, prev.getText()}));
                            }
                    }
                outCommand[0].add(toLineItem(prev));
            }
    }

    /**
     * Appends a segment's attachments to the list under key 25, creating it on first use, so the
     * list gathers attachments from all segments of the block. Segments without attachments and a
     * null bundle are ignored.
     */
    private static void appendLineProperties(LineSegment seg, CommandBundle b)
    {
        if (seg.getAttachments().size() == 0 || b == null)
            return;

        if (!b.getProperties().contains(25))
            b.getProperties().add(25, new ElementList());
        ((ElementList)b.getProperties().get(25)).addAll((ElementCollection) seg.getAttachments());
    }

    /**
     * Makes a ShapeCommand the out command when the slot is empty, or adds it as a child
     * otherwise. It then sets the shared indent to the y of the shape's bottom-left corner, made
     * absolute through the first group found, so the next block's gap in blockProperties is
     * measured from below the shape.
     */
    private void layoutShape(EmptyNode shape, RenderCommand[] outCommand)
    {
        ShapeCommand c = new ShapeCommand(shape, !isAnchored(shape), compact, shape.getShapeType(), shapeProperties(shape));
        if (outCommand[0] == null)
            outCommand[0] = c;
        else
            outCommand[0].add(c);

        int preAlign = 0;
        boolean[] simplifiedRef = {false};
        TextGroupingBase parent = TreeSimplifier.findFirstGroup(shape, simplifiedRef);
        boolean simplified = simplifiedRef[0];
        PointF2 leftTop = (parent == null) ? new PointF2(shape.getBounds().getLeft(), shape.getBounds().getBottom()) : parent.toAbsolute(new PointF2(shape.getBounds().getLeft(), shape.getBounds().getBottom()), context.getScale()).toPoint();
        context.setIndent(leftTop.getY());
    }

    /**
     * Packs a segment's text, font, colours, style flags, spacing, size and x position into a
     * TokenItem. Config chooses between the end-of-line flag under key 31 and the line width as a
     * string under key 30. The back colour is added only when present, and key 35 only for a
     * nonzero shift.
     */
    private static TokenItem toLineItem(LineSegment l)
    {
        PropertyMap propertyMap = new PropertyMap();
        propertyMap.add(23, l.getFont());
        propertyMap.add(21, ColorConverter.convert(l.getForeColor()).toRgb());
        if (l.getBackColor() != null)
            propertyMap.add(40, ColorConverter.convert(l.getBackColor()));
        propertyMap.add(27, l.getStyleFlags());
        propertyMap.add(39, l.getSpacing());
        propertyMap.add(28, l.getHeight());
        propertyMap.add(29, l.getWidth());
        propertyMap.add(6, l.getPosition().getX());

        if (!Config.getInstance().getSettings().isLineWidthExported())
            propertyMap.add(31, l.isEndOfLine());
        else
            propertyMap.add(30, String.valueOf(l.lineWidth));
        if (!FloatUtil.areEqual(l.getShift(), (float)0))
            propertyMap.add(35, ColorRounding.box(l.getShift()));
        return new TokenItem(l.getText(), propertyMap, l.getNode());
    }

    /**
     * Collects items for layout mode 1: EmptyNode children are kept, TextLine children are split
     * into segments and other children are dropped. In every row but the last, the final segment
     * of each text child gets a carriage return when the state is finished and a space otherwise.
     */
    private ElementList gatherInlineItems(Block e)
    {
        ElementList tmp = new ElementList();
        for (int r = 0; r < e.getRowCount(); r++)
            {
                ElementRow row = e.getRow(r);
                // Rows with more than one child have option 3 turned off before their children are
                // read.
                if (row.getChildCount() > 1)
                    row.setOption(3, false);
                for (int c = 0; c < row.getChildCount(); c++)
                    {
                        TextLine line = null;
                        if (row.getChild(c) instanceof TextLine)
                            line = (TextLine)((row.getChild(c) instanceof TextLine) ? row.getChild(c) : null);
                        if (line == null)
                            {
                                EmptyNode es = null;
                                if (row.getChild(c) instanceof EmptyNode)
                                    es = (EmptyNode)((row.getChild(c) instanceof EmptyNode) ? row.getChild(c) : null);
                                if (es != null)
                                    tmp.add(es);
                            }
                        else
                            {
                                // In mode 0 the right limit passed is -1; otherwise the block's
                                // right edge limits the lines.
                                ElementList lines = line.layoutLines(context.getMode(), e.getBounds().getLeft(), (context.getMode() == 0) ? (float)-1.0 : e.getBounds().getRight());
                                if (lines.size() == 0)
                                    continue;


                                LineSegment last = null;
                                if (lines.get(lines.size() - 1) instanceof LineSegment)
                                    last = (LineSegment)((lines.get(lines.size() - 1) instanceof LineSegment) ? lines.get(lines.size() - 1) : null);
                                if (last != null)
                                    if (r != e.getRowCount() - 1)
                                        {
                                            last.setText(StringFormatter.concat(new Object[]{last.getText(), Character.valueOf((char)(context.isFinished() ? 13 : 32))}));
                                        }
                                tmp.addAll((ElementCollection) lines);
                            }
                    }
            }

        return tmp;
    }

    /**
     * Collects the same kinds of items as gatherInlineItems but chooses each row ending on its
     * own. Before a row is read, the first child of the following row, if it is a TextLine, is
     * laid out early; the result is cached for reuse and its first segment becomes nextLine. The
     * final segment of each text child in every row but the last is recorded with a flag that
     * picks a carriage return or a space.
     */
    private ElementList buildLines(Block e, PropertyMap dicst)
    {
        TextLine singleLine = null;
        ElementList tmp = new ElementList();
        // Lookahead results keyed by TextLine; only the first child of each following row is
        // stored.
        Map<TextLine, ElementList> dictionary = new HashMap<TextLine, ElementList>();
        // Holds the break flag per recorded segment, while finalLines keeps the same segments in
        // row order for the final pass.
        Map<LineSegment, Boolean> specialLines = new HashMap<LineSegment, Boolean>();
        List<LineSegment> finalLines = new LinkedList<LineSegment>();

        for (int r = 0; r < e.getRowCount(); r++)
            {
                ElementRow row = e.getRow(r);
                LineSegment nextLine = null;
                ElementList nextLines = null;
                // the following row is laid out ahead and its lines are reused below
                if (r < e.getRowCount() - 1)
                    {
                        ElementRow nextRow = e.getRow(r + 1);
                        if (nextRow.getChildCount() > 0)
                            {
                                if (ColorRounding.isType(nextRow.getChild(0),TextLine.class))
                                    {
                                        singleLine = (TextLine)nextRow.getChild(0);
                                        nextLines = singleLine.layoutLines(context.getMode(), e.getBounds().getLeft(), (context.getMode() == 0) ? (float)-1 : e.getBounds().getRight());
                                        dictionary.put(singleLine, nextLines);
                                        if (nextLines.size() > 0)
                                            if (nextLines.get(0) instanceof LineSegment)
                                                nextLine = (LineSegment)nextLines.get(0);
                                    }
                            }
                    }

                if (row.getChildCount() > 1)
                    {
                        row.setOption(3, false);
                    }

                for (int c = 0; c < row.getChildCount(); c++)
                    {
                        // Reset so the lookahead line left from above is not taken for this child.
                        singleLine = null;
                        if (row.getChild(c) instanceof TextLine)
                            singleLine = (TextLine)((row.getChild(c) instanceof TextLine) ? row.getChild(c) : null);
                        if (singleLine == null)
                            {
                                EmptyNode es = null;
                                if (row.getChild(c)  instanceof EmptyNode)
                                    es = (EmptyNode)((row.getChild(c) instanceof EmptyNode) ? row.getChild(c) : null);
                                if (es != null)
                                    tmp.add(es);
                            }
                        else
                            {
                                // A row's first TextLine child was already laid out during the
                                // previous row's lookahead and is reused from the cache.
                                ElementList lines = dictionary.get(singleLine);
                                if (lines == null)
                                    {
                                        lines = singleLine.layoutLines(context.getMode(), e.getBounds().getLeft(),
                                                (context.getMode() == 0) ? -1.0f : e.getBounds().getRight());
                                    }
                                if (lines.size() == 0)
                                    continue;

                                LineSegment last = ColorRounding.asType(lines.get(lines.size() - 1), LineSegment.class);
                                if (last != null)
                                    if (r != e.getRowCount() - 1)
                                        {
                                            // decides whether the row ends with a hard break or a space
                                            boolean finalLine = false;
                                            // A carriage return is chosen when the source text is
                                            // longer than maxLineLength, when the next row's first
                                            // segment is wider than one space of its font, or when
                                            // the room between this line's right edge and the
                                            // block's right edge is at least the width of the next
                                            // non-blank segment with a leading space, less 1.
                                            // Example: 40 units of room and a measure of 30 give a
                                            // carriage return; 25 units give a space.
                                            finalLine = singleLine.getText().length() > maxLineLength;
                                            if (!finalLine && nextLine != null)
                                                finalLine = nextLine.getWidth() > TextLine.getSpaceWidthOf(nextLine);

                                            if (!finalLine && nextLines != null)
                                                {
                                                    for (LineSegment ns : (Iterable<LineSegment>) nextLines)
                                                        {
                                                            if (StringFormatter.isNullOrEmpty(StringFormatter.trim(ns.getText(), new char[]{' '})))
                                                                continue;

                                                            finalLine =
                                                                    e.getBounds().getRight() - singleLine.getBounds().getRight() >=
                                                                            (ns.getFont().measureText(StringFormatter.concat(new String[]{" ", ns.getText()})) - 1.0f);
                                                            break;
                                                        }
                                                }
                                            finalLines.add(last);

                                            specialLines.put(last, finalLine);
                                        }
                                tmp.addAll((ElementCollection) lines);

                            }
                    }
            }
        // When finished, key 3 is removed and every recorded segment ends in a carriage return;
        // otherwise each gets a space or a carriage return by its flag. Because the suffixes are
        // added only after all rows are read, the width checks above always measure text without
        // them.
        if (specialLines.size() > 0)
            {
                if (context.isFinished())
                    dicst.remove(3);
                for (LineSegment l : finalLines)
                    {
                        l.setText(l.getText()+(!context.isFinished() && !specialLines.get(l) ? ' ' : '\r'));
                    }
            }
        return tmp;
    }

    /**
     * Returns the nearest FrameElement among e and its ancestors, or null when the chain ends
     * without one.
     */
    private FrameElement findFrame(TextGroupingBase e)
    {
        if (e == null)
            return null;
        FrameElement result = ColorRounding.asType((Object) e, FrameElement.class);
        if (result != null)
            return result;

        return findFrame(e.getParent());
    }

    /**
     * Derives a block's property map and moves the shared state on. The parent is compared with
     * the state's current element by bounds and text to tell a repeated parent from a new one.
     * Spacing keys come from preferred and actual spacing, the block is placed in absolute
     * coordinates, and its gap below the previous indent goes under key 4. Then the current
     * element, leading and indent are updated for the next block, and the first cell's TextLine,
     * if any, supplies keys 1, 0 and 7.
     */
    private PropertyMap blockProperties(Block e)
    {
        PropertyMap commandProps = new PropertyMap();

        // Natural width, used only to scale the leading below.
        float top = e.getNaturalWidth();

        // Stays true unless the current element matches the parent by bounds and text; lastBlock
        // is cleared in every other case.
        boolean prelims = true;

        float additionalSpace = 0.0f;

        if (context.getCurrentElement() != null)
            if (e.getParent() != null)
                if (Bounds.areEqual((context.getCurrentElement().getBounds()), e.getParent().getBounds()) && StringFormatter.areEqual(context.getCurrentElement().getText(), e.getParent().getText()))
                    prelims = false;
                else
                    lastBlock = null;
            else
                lastBlock = null;
        else
            lastBlock = null;

        FrameElement frame = findFrame(e.getParent());
        if (prelims && frame == null)
            {
                // Without a matching parent and outside a frame, key 13 gets the preferred spacing
                // in mode 0 and the actual spacing otherwise.
                commandProps.add((int)13, (float)(context.getMode() == 0 ? e.getPreferredSpacing() : e.getActualSpacing()));
            }
        else
            {
                float actualSpace = e.getActualSpacing();
                float preferedSpace = e.getPreferredSpacing();
                commandProps.add(26, preferedSpace);
                // In layout mode 0 and state mode 0, a larger actual spacing is stored as a
                // negative key 37 and later shortens key 1; a smaller one goes to key 4 unless the
                // state is finished.
                if (Config.getInstance().getSettings().getLayoutMode() == 0  && context.getMode() == 0)
                    {
                        if (actualSpace > preferedSpace)
                            {
                                additionalSpace = actualSpace - preferedSpace;
                                commandProps.add(37, -additionalSpace);
                            }
                        else if (!context.isFinished())
                            {
                                commandProps.add(4, preferedSpace - actualSpace);
                            }
                    }
                else if (context.getMode() == 0)
                    {
                        // Otherwise, in state mode 0, a smaller actual spacing is raised by the
                        // fraction of preferred modulo actual when that fraction is at least 0.4.
                        // Example: preferred 10.5 and actual 4 give 2.5, a fraction of 0.5, so
                        // actual becomes 4.5; preferred 14 gives 2, a fraction of 0, so nothing
                        // changes.
                        if (actualSpace < preferedSpace)
                            {
                                float mod = preferedSpace % actualSpace;
                                mod -= (float)MathUtil.floor(mod);
                                actualSpace += mod < 0.4 ? 0.0f : mod;
                            }
                    }
                // For a block inside a block under layout mode 0 and render target 0, any excess
                // of actual over preferred spacing moves to key 4, and key 13 keeps the preferred
                // value.
                if (Config.getInstance().getSettings().getLayoutMode() == 0 && Config.getInstance().getSettings().getRenderTarget() == 0 && e.getParent() instanceof Block  && actualSpace > preferedSpace)
                    {
                        commandProps.add(4, actualSpace - preferedSpace);
                        actualSpace = preferedSpace;
                    }

                commandProps.add((int)13, (float)actualSpace);
            }

        // Layout mode 0 with state mode 0 forces alignment 0; alignment 3 also stores the block
        // width under key 6.
        int alignment = (Config.getInstance().getSettings().getLayoutMode() == 0 && context.getMode() == 0) ? 0 : e.getAlignment();

        commandProps.add((int)11, alignment);
        if (alignment == 3)
            commandProps.add((int)6, (float)e.getBounds().getWidth());

        // Top-left corner made absolute through the parent at the state's scale; when a frame is
        // found, it supplies the x coordinate instead.
        PointF2 leftTop = (e.getParent() == null) ? new PointF2(e.getBounds().getLeft(), e.getBounds().getTop()) :
                e.getParent().toAbsolute(new PointF2(e.getBounds().getLeft(), e.getBounds().getTop()), context.getScale()).toPoint();
        if (frame != null)
            leftTop.setX(frame.toAbsolute(new PointF2(e.getBounds().getLeft(), e.getBounds().getTop()),
                    context.getScale()).toPoint().getX());

        // Gap from the indent left by the previous block or shape. Example: a top at 120 and an
        // indent of 100 give 20.
        float deltaLeft = leftTop.getY() - context.getIndent();


        if (prelims)
            {
                // Inside a frame, key 4 is the gap when it exceeds 1 and the frame matches some
                // ancestor of the current element; otherwise it is the first row's y less the
                // frame's y.
                if (frame != null && e.getChildCount() > 0)
                    {
                        float indent = e.getRow(0).getBounds().getY();
                        TextGroupingBase lastBlock = context.getCurrentElement();
                        while (lastBlock != null)
                            {
                                if (Bounds.areEqual(lastBlock.getBounds(), frame.getBounds())
                                        && StringFormatter.areEqual(lastBlock.getText(), frame.getText()))
                                    break;

                                lastBlock = lastBlock.getParent();
                            }
                        commandProps.add(4, deltaLeft > (float)1 && lastBlock != null ? deltaLeft : (indent - frame.getBounds().getY()));
                    }
                else
                    {
                        // Negative gaps are clamped to 0.
                        commandProps.add(4, deltaLeft < 0 ? (float)0 : deltaLeft);
                    }
            }
        else
            {
                // For a repeated parent, key 4 is set only when the state is finished or its mode
                // is not 0.
                if (context.isFinished() || context.getMode() != 0)
                    commandProps.add(4, deltaLeft < 0 ? (float)0 : deltaLeft);

            }
        // The parent becomes the current element, so a following sibling block with the same
        // parent takes the repeated-parent path.
        context.setCurrentElement(e.getParent());

        // When the enclosing command has key 6 and this block starts at or beyond that value, x
        // becomes 0 before it is stored as key 2.
        if (context.getCurrentCommand().getProperties().contains((int)6) &&
                leftTop.getX() >= (Float)context.getCurrentCommand().getProperties().get((int)6))
            {
                leftTop.setX(0.0f);
            }
        commandProps.add(2, (float)leftTop.getX());

        float width;
        float bottom = 0;

        // Multi-row blocks whose parent is narrower than the enclosing command's key 6 get key 3
        // unless the state is finished: the block's right edge when the parent has no parent of
        // its own, else 0, and never below 0.
        if (e.getRowCount() > 1 && !context.isFinished() && (context.getCurrentCommand().getProperties().contains((int)6) && e.getParent() != null &&
                e.getParent().getBounds().getWidth() < (Float)context.getCurrentCommand().getProperties().get((int)6)) && e.getRowCount() > 1)
            {
                float toppadding = 0f;
                if (e.getParent() == null || e.getParent().getParent() == null)
                    toppadding = e.getBounds().getRight();
                commandProps.add((int)3, (float)(toppadding <(float) 0 ? (float)0 : toppadding));
            }
        // mul adds a fifth of the relative excess of width over natural width, and the leading
        // grows by height minus height/mul. Example: width 120, natural 100 and height 20 give mul
        // 1.04 and add about 0.77.
        float mul = 1 + (e.getBounds().getWidth() / top - 1) / 5.0f;

        context.setLeading(context.getLeading() + e.getBounds().getHeight() - e.getBounds().getHeight() / mul);

        // The indent moves to the block's bottom, made absolute, so the next block measures its
        // gap from there.
        leftTop = (e.getParent() == null) ? new PointF2(e.getBounds().getRight(), e.getBounds().getBottom()) :
                e.getParent().toAbsolute(new PointF2(e.getBounds().getRight(), e.getBounds().getBottom()), context.getScale()).toPoint();
        context.setIndent(leftTop.getY());


        Bounds bnd = new Bounds();
        // Keys 1, 0 and 7 come only from a TextLine in the first cell; without one they are not
        // set.
        TextLine tl = ColorRounding.asType((Object) e.getCell(0, 0).getContent(),TextLine.class);
        float lineSpacing = 0.0f;
        if (tl != null)
            {
                lineSpacing = tl.maxWidth();
                // A line without left or right parts uses its own bounds; otherwise the first
                // part's bounds are used, with the line's own x under layout mode 1 or
                // character-based settings when the render target is 0.
                if (!(tl.hasRightPart()) && !(tl.hasLeftPart()))
                    tl.getBounds().copyTo(bnd);
                else
                    {
                        tl.getPart(0).getContent().getBounds().copyTo(bnd);
                        if (Config.getInstance().getSettings().getLayoutMode() == 1 ||
                                Config.getInstance().getSettings().isCharacterBased())
                            if (Config.getInstance().getSettings().getRenderTarget() == 0)
                                bnd.setX(tl.getBounds().getX());
                    }



                float ntcorrection = 0.0f;
                // For a nonzero render target, when the indent exceeds the top of those bounds by
                // a positive amount less than the font size, that amount is added to key 1.
                if (Config.getInstance().getSettings().getRenderTarget() != 0)
                    {
                        float offset = context.getIndent() - bnd.getTop();
                        if (offset > 0 && offset < e.getFontSize())
                            ntcorrection = context.getIndent() - bnd.getTop();
                    }
                // Example: y 200, no correction, maxWidth 12 and extra spacing 3 give key 1 = 185.
                width = (bnd.getY() + ntcorrection - lineSpacing) - additionalSpace;

                commandProps.add(1, (float)(width));
                bottom = bnd.getX();
                commandProps.add(0, bottom);

                if (Config.getInstance().getSettings().isRightEdgeExported())
                    commandProps.add(41, (float)e.getBounds().getRight());

                // Key 7 is the bounds' height plus 1.5 times the font size; height 10 and size 8
                // give 22.
                commandProps.add(7, (float)(bnd.getHeight() + e.getFontSize() * 1.5f));
            }

        lastBlock = e;

        return commandProps;
    }

    private static boolean isContainer(TextGroupingBase n)
    {
        return (n instanceof Block) || (n instanceof TextLine);
    }

    private static boolean isShape(TextGroupingBase n)
    {
        return (n instanceof EmptyNode);
    }

    public void setCompact(boolean value)
    {
        compact = value;
    }
}
