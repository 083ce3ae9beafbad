/*
 * Groups positioned text elements into one line. The line holds a main row of image elements (each
 * carrying a text run) and empty spacer nodes, plus optional floating rows kept apart on the left
 * and right. It also keeps a cached bounding box, recomputed by every add, and a lazily derived
 * style flag; nested lines, rows and blocks passed to add are flattened into their elements.
 * layoutLines is the output path: it wraps all parts as position-sorted LineSegments and,
 * depending on Config options and on whether spacers are present, merges neighbours by measured
 * gaps (layoutWords, layoutChars) or by fillGap text. Gaps wider than a space become separate
 * space segments whose extra width travels as word spacing or horizontal offset, and finishLine
 * ends the line with a carriage return; space fonts and widths come from a per-font cache held by
 * Config.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.casting.ColorRounding;
import com.aspose.tasks.private_.config.Config;
import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.drawing.PointF2;
import com.aspose.tasks.private_.elements.ElementCollection;
import com.aspose.tasks.private_.elements.ElementList;
import com.aspose.tasks.private_.fonts.TextFont;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;
import com.aspose.tasks.private_.sorting.ListSorter;
import com.aspose.tasks.private_.textanalysis.TextClassifier;
import com.aspose.tasks.private_.textruns.TextRun;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents text line. Can contain leading/trailing floating images.
 */
public class TextLine extends ElementRow
{
    /**
     * Set by addLeftPart and addRightPart and never cleared here. Most code tests these flags, not
     * the row fields, before touching leftParts or rightParts, which stay null until the first
     * part of that side arrives.
     */
    private boolean hasLeft = false;
    private boolean hasRight = false;

    /**
     * Floating parts on the left side.
     */
    private ElementRow leftParts;

    /**
     * Scans every cell of the main row and returns the largest font height among image nodes that
     * have a font. Cells of other types and images without a font are ignored, and a row with none
     * of them yields 0. Floating parts are not scanned.
     */
    public float maxWidth()
    {
        float width = 0.0f;
        final Iterator it = iterator();
        while (it.hasNext())
        {
            final Cell item = (Cell)it.next();
            final ImageElement image = ColorRounding.asType(item.getNode(), ImageElement.class);
            if (image != null && image.getFont() != null)
            {
                // Example: image fonts with heights 12 and 18 give 18.
                width = MathUtil.max(width, image.getFont().getHeight());
            }
        }

        return width;
    }

    /**
     * Floating parts on the right side.
     */
    private ElementRow rightParts;

    /**
     * Bounds of the line.
     */
    private Bounds bounds = new Bounds();

    /**
     * Cached value of style flags
     */
    private int styleFlags = 0;

    /**
     * Returns the cached object itself, so it reflects whatever updateBounds, offsetBy and release
     * last wrote into it.
     */
    @Override
    public Bounds getBounds()
    {
        return this.bounds;
    }

    /**
     * Clears the cached box by copying the empty bounds into the existing object rather than
     * replacing it, so a reference obtained earlier from getBounds also sees the reset. The
     * inherited storage is disposed only when it exists.
     */
    public void release()
    {
        Bounds.EMPTY.copyTo(this.bounds);
        if (storage != null)
        {
            storage.dispose();
        }
    }

    /**
     * Feeds each cell's node through add, which places it in the main row or flattens it, then
     * detaches the cell; the node is read before the detach. Bounds are refreshed after every
     * item.
     */
    public TextLine(SortedNodeList items)
    {
        for (final Cell item: items)
        {
            this.add(item.getNode());
            item.detach();
            this.updateBounds();
        }

        // Zero means not yet computed; getStyle derives the flags on first use.
        this.styleFlags = 0;
    }

    public TextLine(List<TextGroupingBase> items)
    {
        // The base row is filled first, and this class's field initialisers run only after super
        // returns, so bounds is recomputed here against the finished row.
        super(items);
        this.updateBounds();
        this.styleFlags = 0;
    }

    public TextLine(ImageElement item)
    {
        // Same order as the list constructor: the base row takes the single image, then the bounds
        // are computed.
        super(item);
        this.updateBounds();
        this.styleFlags = 0;
    }

    /**
     * Routes an item by type. Images and spacers go straight to the base row, and a TextLine is
     * flattened into this one with its floating parts staying on their own side. Other rows and
     * blocks are flattened cell by cell. Any other type is refused with false and leaves the
     * bounds and the style cache untouched.
     */
    @Override
    public boolean add(TextGroupingBase item)
    {
        boolean added = true;
        if (item instanceof ImageElement || item instanceof EmptyNode)
        {
            super.add(item);
        }
        else
        {
            // TextLine is an ElementRow, so it must be tested before the ElementRow branch below;
            // otherwise only its cells would be copied and its left and right parts would be
            // dropped.
            final TextLine line = ColorRounding.asType(item, TextLine.class);
            if (line != null)
            {
                for (int i = 0; i < line.getItemCount(); i++)
                {
                    // Each item goes back through add, so a row nested inside the line is
                    // flattened too.
                    this.add(line.getItem(i));
                }

                // Reads the other line's floating rows directly; its side flags guarantee that
                // those rows exist.
                if (line.hasRight)
                {
                    for (int i1 = 0; i1 < line.rightParts.getItemCount(); i1++)
                    {
                        this.addRightPart(line.rightParts.getItem(i1));
                    }
                }

                if (line.hasLeft)
                {
                    for (int i1 = 0; i1 < line.leftParts.getItemCount(); i1++)
                    {
                        this.addLeftPart(line.leftParts.getItem(i1));
                    }
                }
            }
            else
            {
                // A plain row contributes the nodes of its cells, and add routes each node again.
                ElementRow rowItems = ColorRounding.asType(item, ElementRow.class);
                if (rowItems != null)
                {
                    for (Cell aRowItems: rowItems)
                    {
                        this.add(aRowItems.getNode());
                    }
                }
                else
                {
                    Block blockItems = ColorRounding.asType(item, Block.class);
                    if (blockItems != null)
                    {
                        for (Cell aBlockItems: blockItems)
                        {
                            this.add(aBlockItems.getNode());
                        }
                    }
                    else
                    {
                        added = false;
                    }
                }
            }
        }

        // Nested adds have already updated the bounds; this final refresh and the style reset run
        // once more for the outer item. Resetting styleFlags to 0 makes getStyle recount the style
        // shares with the new text.
        if (added)
        {
            this.updateBounds();
            this.styleFlags = 0;
        }

        return added;
    }

    /**
     * Relays out only the first main item.
     */
    @Override
    void relayout()
    {
        this.getItem(0).relayout();
    }

    /**
     * Adds a text element to the left parts.
     *
     * @param item Text element.
     */
    public void addLeftPart(TextGroupingBase item)
    {
        // The side flag and the empty row are set up before the item is examined.
        this.hasLeft = true;
        if (this.leftParts == null)
        {
            this.leftParts = new ElementRow();
        }

        if (item instanceof ImageElement)
        {
            this.leftParts.add(item);
        }
        else
        {
            // A TextLine is merged by moving all its pieces into leftParts: its main items first,
            // then its right parts, then its left parts. The other line's sides are therefore not
            // kept apart here.
            final TextLine line = ColorRounding.asType(item, TextLine.class);
            if (line != null)
            {
                final TextLine other = line;
                for (int i = 0; i < other.getItemCount(); i++)
                {
                    // Each main item is given the merged line's rotation before it joins
                    // leftParts; its floating parts keep their own rotation.
                    other.getItem(i).setRotation(line.getRotation());
                    this.leftParts.add(other.getItem(i));
                }

                if (other.hasRight)
                {
                    for (int i1 = 0; i1 < other.rightParts.getItemCount(); i1++)
                    {
                        this.leftParts.add(other.rightParts.getItem(i1));
                    }
                }

                if (other.hasLeft)
                {
                    for (int i1 = 0; i1 < other.leftParts.getItemCount(); i1++)
                    {
                        this.leftParts.add(other.leftParts.getItem(i1));
                    }
                }
            }
            else
            {
                // Only images and text lines are accepted as floating parts; anything else throws.
                throw new ArgumentNullException2("Please report exception. Unknown text part found during text line grouping.");
            }
        }

        // Recomputes the whole box so it now covers the new left part.
        this.updateBounds();
    }

    /**
     * Adds a text element to the right parts.
     *
     * @param item Text element.
     */
    public void addRightPart(TextGroupingBase item)
    {
        // Mirror of addLeftPart for the right side: flag and row first, then the item or the
        // pieces of a merged line, all into rightParts.
        this.hasRight = true;
        if (this.rightParts == null)
        {
            this.rightParts = new ElementRow();
        }

        if (item instanceof ImageElement)
        {
            this.rightParts.add(item);
        }
        else
        {
            // As in addLeftPart, a merged line's main items take its rotation, and its right and
            // left parts follow; all are placed on the right side.
            final TextLine line = ColorRounding.asType(item, TextLine.class);
            if (line != null)
            {
                final TextLine other = line;
                for (int i = 0; i < other.getItemCount(); i++)
                {
                    other.getItem(i).setRotation(line.getRotation());
                    this.rightParts.add(other.getItem(i));
                }

                if (other.hasRight)
                {
                    for (int i1 = 0; i1 < other.rightParts.getItemCount(); i1++)
                    {
                        this.rightParts.add(other.rightParts.getItem(i1));
                    }
                }

                if (other.hasLeft)
                {
                    for (int i1 = 0; i1 < other.leftParts.getItemCount(); i1++)
                    {
                        this.rightParts.add(other.leftParts.getItem(i1));
                    }
                }
            }
            else
            {
                throw new ArgumentNullException2("Please report exception. Unknown text part found during text line grouping.");
            }
        }

        // Rebuilds the box to include the new right part.
        this.updateBounds();
    }

    /**
     * Updates bounds of the text line.
     */
    public void updateBounds()
    {
        // Starts from the total bounds of the main row and then only grows the box to take in
        // floating parts. Left parts can push the top up and either edge out. Right parts can push
        // the bottom down and either edge out. A left part never lowers the bottom, and a right
        // part never raises the top.
        super.invalidate();
        // The check covers a call made while bounds is still unset, such as one from a base
        // constructor before this class's field initialisers have run.
        if (this.bounds == null)
        {
            this.bounds = new Bounds();
        }

        // Copies into the existing object, so references from getBounds stay in step.
        storage.getTotalBounds().copyTo(this.bounds);
        if (this.hasLeft)
        {
            for (int i = 0; i < this.leftParts.getItemCount(); i++)
            {
                // Height grows by the distance the part rises above the box, computed before Y
                // moves to the part's Y. Example with top equal to Y: box Y 20, height 12 and part
                // top 15 give height 12 + 20 - 15 = 17 and Y 15, so the bottom stays at 32.
                if (this.bounds.getTop() > this.leftParts.getItem(i).getBounds().getTop())
                {
                    this.bounds.setHeight(this.bounds.getHeight() + this.bounds.getTop() - this.leftParts.getItem(i).getBounds().getTop());
                    this.bounds.setY(this.leftParts.getItem(i).getBounds().getY());
                }

                // Same shift on the left edge: box X 10, width 50 and part left 0 give width 60
                // and X 0, keeping the right edge at 60.
                if (this.bounds.getLeft() > this.leftParts.getItem(i).getBounds().getLeft())
                {
                    this.bounds.setWidth(this.bounds.getWidth() + this.bounds.getLeft() - this.leftParts.getItem(i).getBounds().getLeft());
                    this.bounds.setX(this.leftParts.getItem(i).getBounds().getX());
                }

                // Widening to the right changes only the width; X stays put.
                if (this.bounds.getRight() < this.leftParts.getItem(i).getBounds().getRight())
                {
                    this.bounds.setWidth(this.bounds.getWidth() + this.leftParts.getItem(i).getBounds().getRight() - this.bounds.getRight());
                }
            }
        }

        if (this.hasRight)
        {
            for (int i1 = 0; i1 < this.rightParts.getItemCount(); i1++)
            {
                // A right part can only extend the box downward; its top is never compared.
                if (this.bounds.getBottom() < this.rightParts.getItem(i1).getBounds().getBottom())
                {
                    this.bounds.setHeight(this.bounds.getHeight() + this.rightParts.getItem(i1).getBounds().getBottom() - this.bounds.getBottom());
                }

                // Left and right edges are widened for right parts exactly as for left parts.
                if (this.bounds.getLeft() > this.rightParts.getItem(i1).getBounds().getLeft())
                {
                    this.bounds.setWidth(this.bounds.getWidth() + this.bounds.getLeft() - this.rightParts.getItem(i1).getBounds().getLeft());
                    this.bounds.setX(this.rightParts.getItem(i1).getBounds().getX());
                }

                if (this.bounds.getRight() < this.rightParts.getItem(i1).getBounds().getRight())
                {
                    this.bounds.setWidth(this.bounds.getWidth() + this.rightParts.getItem(i1).getBounds().getRight() - this.bounds.getRight());
                }
            }
        }
    }

    /**
     * For each style bit 1, 2 and 4, sums the text length of the main items carrying it and
     * divides by the total text length of all main items. A bit whose share exceeds 0.7 is OR'd
     * into styleFlags. When no bit qualifies, the result is 8, so a computed value is never 0 and
     * getStyle's cache holds until the next add. Example: items of 5 characters with bit 1 and 2
     * without give 5/7 ≈ 0.71, so the flags are 1; with 7 and 3 characters the share is exactly
     * 0.7 and the result is 8.
     */
    private void computeStyleFlags()
    {
        final float[] fontStyle = new float[3];
        int totalSize = 0;
        for (int i = 0; i < this.getItemCount(); i++)
        {
            if ((this.getItem(i).getStyle() & 1) == 1)
            {
                fontStyle[0] += (float)this.getItem(i).getText().length();
            }

            if ((this.getItem(i).getStyle() & 2) == 2)
            {
                fontStyle[1] += (float)this.getItem(i).getText().length();
            }

            if ((this.getItem(i).getStyle() & 4) == 4)
            {
                fontStyle[2] += (float)this.getItem(i).getText().length();
            }

            // Every main item's length counts toward the denominator, styled or not.
            totalSize += this.getItem(i).getText().length();
        }

        for (int i1 = 0; i1 < 3; i1++)
        {
            // If every item has empty text this is 0/0, which yields NaN; a NaN share never passes
            // the 0.7 test, so the flags become 8.
            fontStyle[i1] /= (float)totalSize;
        }

        boolean isStyled = false;
        for (int i2 = 0; i2 < 3; i2++)
        {
            if (fontStyle[i2] > 0.7f)
            {
                switch (i2)
                {
                    case 0:
                        this.styleFlags |= 1;
                        isStyled = true;
                        break;
                    case 1:
                        this.styleFlags |= 2;
                        isStyled = true;
                        break;
                    case 2:
                        this.styleFlags |= 4;
                        isStyled = true;
                        break;
                    default:
                        break;
                }
            }
        }

        if (!isStyled)
        {
            this.styleFlags = 8;
        }
    }

    /**
     * Finds the image whose left edge lies nearest before offset and reports in side[0] where it
     * came from: 2 for the main row, 1 for a left part, 0 for a right part. The main row is
     * scanned from its end, so its last image left of offset wins. Left parts are considered only
     * when align is 1, and right parts only when align is 0. A floating image replaces the match
     * only if its left edge lies further right, and the first such replacement ends that scan.
     */
    public ImageElement findLineBefore(float offset, int align, int[] side)
    {
        ImageElement matchingObject = null;
        // side[0] stays 2 unless a floating part wins, including when nothing is found and null is
        // returned.
        side[0] = 2;
        for (int i = this.getElementCount() - 1; i >= 0; i--)
        {
            final ImageElement image = ColorRounding.asType(this.getItem(i), ImageElement.class);
            if (image != null && image.getBounds().getLeft() < offset)
            {
                matchingObject = image;
                break;
            }
        }

        if (this.hasLeftPart() && align == 1)
        {
            for (int i1 = 0; i1 < this.leftParts.getElementCount(); i1++)
            {
                final ImageElement image1 = ColorRounding.asType(this.leftParts.getItem(i1), ImageElement.class);
                if (image1 != null && image1.getBounds().getLeft() < offset)
                {
                    // An image that does not beat the current match is skipped, and the scan
                    // continues.
                    if (matchingObject == null || image1.getBounds().getLeft() > matchingObject.getBounds().getLeft())
                    {
                        matchingObject = image1;
                        side[0] = 1;
                        break;
                    }
                }
            }
        }

        if (this.hasRightPart() && align == 0)
        {
            for (int i2 = 0; i2 < this.rightParts.getElementCount(); i2++)
            {
                final ImageElement image2 = ColorRounding.asType(this.rightParts.getItem(i2), ImageElement.class);
                if (image2 != null && image2.getBounds().getLeft() < offset)
                {
                    if (matchingObject == null || image2.getBounds().getLeft() > matchingObject.getBounds().getLeft())
                    {
                        matchingObject = image2;
                        side[0] = 0;
                        break;
                    }
                }
            }
        }

        return matchingObject;
    }

    public ImageElement findLineAfter(float offset, int align, int[] side)
    {
        // Scans only the main row in order and returns the first image whose left edge lies after
        // offset, or null; side[0] is always 2 here.
        side[0] = 2;
        for (int i = 0; i < this.getElementCount(); i++)
        {
            final ImageElement image = ColorRounding.asType(this.getItem(i), ImageElement.class);
            if (image != null && image.getBounds().getLeft() > offset)
            {
                return image;
            }
        }

        return null;
    }

    /**
     * Builds a standalone segment that shows text in the style of prevSeg. A new image wraps a
     * text run that uses prevSeg's colour for both colours. Rotation, spacing, anchor, line index,
     * paragraph, marker, baseline and direction are copied over. Only the font and the run width
     * vary with the cases below.
     */
    private static LineSegment cloneSegment(String text, LineSegment prevSeg, boolean addSymbols)
    {
        TextFont font = prevSeg.getFont();
        float width;
        // In layout mode 0, a single space whose font has no space glyph is drawn in the fallback
        // typeface at the same size, with state 0, and measured in that font.
        if ((Config.getInstance().getOptions().getLayoutMode() == 0) && text.equals(" ") && (font.getTypeface().getGlyphs().findGlyph(' ') == null))
        {
            TextFont placeboFont = Config.getFallbackFont();
            font = new TextFont(prevSeg.getFont().getSize(), 0, placeboFont.getTypeface());
            width = font.measureString(text);
        }
        else if (text.equals(" ") && Config.getInstance().getOptions().useWordLayout())
        {
            // Under word layout, a single space takes the cached space font restyled like prevSeg
            // and the cached space width. With addSymbols, both are replaced by a font with
            // prevSeg's own size, state and typeface and a fresh measurement.
            font = getSpaceFont(prevSeg.getFont());
            font.setStyle(prevSeg.getFont().getStyle());
            width = getSpaceWidth(prevSeg.getFont());

            if (addSymbols)
            {
                font = new TextFont(prevSeg.getFont().getSize(), prevSeg.getFont().getState(), prevSeg.getFont().getTypeface());
                width = font.measureString(text);
            }
        }
        else
        {
            // Other text keeps prevSeg's font, or with addSymbols a new font of the same size and
            // typeface with state 1. The width is measured in the chosen font.
            if (addSymbols)
            {
                font = new TextFont(prevSeg.getFont().getSize(), 1, prevSeg.getFont().getTypeface());
            }

            width = font.measureString(text);
        }

        // The run is placed at the origin with a size of width by 1.
        TextRun run = new TextRun(font, prevSeg.getColor(), prevSeg.getColor(), new PointF2(0, 0), text, new IntSize(width, 1f), 0);
        // sourceId is turned into a string by concatenation.
        run.setSourceId(prevSeg.sourceId + "");
        final ImageElement image = new ImageElement(run);
        image.setRotation(prevSeg.getRotation());
        image.setSpacing(prevSeg.getSpacing());
        LineSegment newSegment = new LineSegment(image, prevSeg.getAnchor());
        newSegment.setLineIndex(prevSeg.getLineIndex());
        newSegment.setParagraph(prevSeg.getParagraph());
        newSegment.setMarker(prevSeg.getMarker());
        newSegment.setBaseline(prevSeg.getBaseline());
        newSegment.setDirection(prevSeg.getDirection());

        return newSegment;
    }

    /**
     * Turns a gap of addSpaceWidth between leftSeg and rightSeg into one or more space segments;
     * either side may be null, but not both. Glyph overhang is honoured first. If the left
     * segment's blocks stick out past its right edge, or the right segment's blocks start before
     * its left edge, by more than 0.2 of the font size, that overhang gets its own space segment
     * in the matching style. saveSpacingWidth is shared evenly among the results and subtracted
     * from each one's extra width.
     */
    private static List<LineSegment> splitSegments(LineSegment leftSeg, LineSegment rightSeg, float addSpaceWidth, float saveSpacingWidth)
    {
        if (leftSeg == null && rightSeg == null)
        {
            throw new RuntimeException("Please, report exception.");
        }

        // The threshold below is excessThreshold × fontSize / 10, for example 2 units for a
        // 10-point font.
        final float excessThreshold = (2f);
        List<LineSegment> segs = new LinkedList<LineSegment>();
        // Parallel lists: entry i is a space in the style fonts[i], based on segs[i] and covering
        // widths[i].
        List<Short> fonts = new LinkedList<Short>();
        List<Float> widths = new LinkedList<Float>();

        // The base segment for ordinary spacing is leftSeg when present.
        LineSegment currLineSeg = leftSeg == null ? rightSeg : leftSeg;

        float widthToDistribute = addSpaceWidth;
        if (rightSeg != null)
        {
            if (leftSeg != null)
            {
                // check if we have line excess at the left side
                float excess = 0;
                // Overhang is the largest amount by which any block's right edge passes the
                // segment's right edge, never below 0. Extra blocks are checked only when the
                // regular blocks show none.
                for (final TextLayoutBuilder.LayoutBlock char1: leftSeg.getBlocks())
                {
                    excess = Math.max(Math.max(excess, char1.getBounds().getRight() - leftSeg.getBounds().getRight()), 0f);
                }
                if (FloatUtil.areEqual(excess, 0f))
                {
                    for (final TextLayoutBuilder.LayoutBlock char2: leftSeg.getExtraBlocks())
                    {
                        excess = Math.max(Math.max(excess, char2.getBounds().getRight() - leftSeg.getBounds().getRight()), 0f);
                    }
                }

                // there is an excess
                if (excess > excessThreshold * leftSeg.getFont().getSize() / 10f)
                {
                    segs.add(leftSeg);
                    fonts.add(leftSeg.getFont().getStyle());
                    // The left overhang takes as much of the gap as it needs, up to the whole gap.
                    // Example: a gap of 8 and an overhang of 3 give this entry 3 and leave 5.
                    widths.add(Math.min(excess, widthToDistribute));
                    widthToDistribute -= Math.min(excess, widthToDistribute);
                }
            }

            if (widthToDistribute > 0f)
            {
                float excess = 0;
                // Mirror measurement for the right side: how far any block starts left of the
                // right segment's left edge.
                for (final TextLayoutBuilder.LayoutBlock char1: rightSeg.getBlocks())
                {
                    excess = Math.max(Math.max(excess, rightSeg.getBounds().getLeft() - char1.getBounds().getLeft()), 0f);
                }
                if (FloatUtil.areEqual(excess, 0f))
                {
                    for (final TextLayoutBuilder.LayoutBlock char2: rightSeg.getExtraBlocks())
                    {
                        excess = Math.max(Math.max(excess, rightSeg.getBounds().getLeft() - char2.getBounds().getLeft()), 0f);
                    }
                }

                if (excess > excessThreshold * rightSeg.getFont().getSize() / 10f)
                {
                    // When the remaining gap is larger than the right overhang, the surplus goes
                    // to a space in the right segment's style and the overhang part goes to the
                    // base segment. The remaining width is not reduced by these two entries.
                    if (widthToDistribute - excess > 0f)
                    {
                        segs.add(rightSeg);
                        fonts.add(rightSeg.getFont().getStyle());
                        widths.add(widthToDistribute - excess);
                    }
                    segs.add(currLineSeg);
                    fonts.add(currLineSeg.getFont().getStyle());
                    widths.add(Math.min(excess, widthToDistribute));
                }
                else
                {
                    // Without a significant right overhang, the whole remainder goes to the base
                    // segment. Continuing the example with a right overhang of 1 and a 10-point
                    // font, the base segment gets the remaining 5.
                    segs.add(currLineSeg);
                    fonts.add(currLineSeg.getFont().getStyle());
                    widths.add(widthToDistribute);
                }
            }
        }

        List<LineSegment> result = new LinkedList<LineSegment>();
        // Nothing is emitted when no entry was made and the gap is used up, for example a gap of 0
        // with rightSeg null.
        if (fonts.size() == 0 && FloatUtil.areEqual(widthToDistribute, 0f))
        {
            return result;
        }

        // With rightSeg null, for example, none of the checks above run, so the whole gap becomes
        // one space; this is how finishLine obtains its line-end segment.
        if (fonts.size() == 0)
        {
            // Here the right segment is preferred as the base when it exists.
            currLineSeg = rightSeg == null ? leftSeg : rightSeg;
            segs.add(currLineSeg);
            fonts.add(currLineSeg.getFont().getStyle());
            widths.add(widthToDistribute);
        }

        for (int i = 0; i < fonts.size(); i++)
        {
            TextFont f = null;
            // In layout mode 0, a font without a space glyph is swapped for the fallback typeface
            // at the segment's size, restyled with the entry's style.
            if ((Config.getInstance().getOptions().getLayoutMode() == 0) && (segs.get(i).getFont().getTypeface().getGlyphs().findGlyph(' ') == null))
            {
                TextFont placeboFont  = Config.getFallbackFont();
                f = new TextFont(segs.get(i).getFont().getSize(), 0, placeboFont.getTypeface());
                f.setStyle(fonts.get(i));
            }

            if (f == null)
            {
                // Otherwise the segment's own font is used when word layout is off and the font
                // has a usable space glyph. In any other case the cached space font is used,
                // restyled.
                if (!Config.getInstance().getOptions().useWordLayout() && hasSpaceGlyph(segs.get(i).getFont()))
                {
                    f = segs.get(i).getFont();
                }
                else
                {
                    f = getSpaceFont(segs.get(i).getFont());
                    f.setStyle(fonts.get(i));
                }
                // If the segment's font style no longer matches the style recorded for the entry,
                // a fresh font is built from the segment's size and state and the chosen typeface,
                // then given the recorded style.
                if (segs.get(i).getFont().getStyle() != fonts.get(i))
                {
                    f = new TextFont(segs.get(i).getFont().getSize(), segs.get(i).getFont().getState(), f.getTypeface());
                    f.setStyle(fonts.get(i));
                }
            }

            // Each run is one space of the natural space width; the extra width is carried by word
            // spacing or horizontal offset below.
            TextRun r = new TextRun(f, segs.get(i).getColor(), segs.get(i).getColor(), new PointF2(0, 0), " ", new IntSize(getSpaceWidthOf(segs.get(i)), 1f), 0);
            r.setSourceId(IntegerFormat.format(segs.get(i).sourceId));
            final ImageElement image = new ImageElement(r);
            image.setRotation(segs.get(i).getRotation());
            // Letter spacing is copied only when there is no right neighbour or that neighbour is
            // isolated.
            if (rightSeg == null || rightSeg.isIsolated())
            {
                image.setSpacing(segs.get(i).getSpacing());
            }
            LineSegment res = new LineSegment(image, segs.get(i).getAnchor());
            res.setLineIndex(segs.get(i).getLineIndex());
            res.setParagraph(segs.get(i).getParagraph());
            res.setMarker(segs.get(i).getMarker());
            res.setBaseline(segs.get(i).getBaseline());
            res.setDirection(segs.get(i).getDirection());
            // Extra width is the entry width minus the space width minus an equal share of
            // saveSpacingWidth. Example: entry 5, space 2.5 and saveSpacingWidth 1 over two
            // entries give 5 - 2.5 - 0.5 = 2. Layout mode 0 stores it as word spacing; other modes
            // store it as horizontal offset.
            if (Config.getInstance().getOptions().getLayoutMode() == 0)
            {
                res.setWordSpacing(widths.get(i) - getSpaceWidthOf(segs.get(i)) - saveSpacingWidth / fonts.size());
            }
            else
            {
                res.setHorizontalOffset(widths.get(i) - getSpaceWidthOf(segs.get(i)) - saveSpacingWidth / fonts.size());
            }

            result.add(res);
        }

        return result;
    }

    /**
     * Lays out the segments of the text line.
     */
    public ElementList layoutLines(int align, float lineX0, float lineX1)
    {
        // An all-empty line lays out to nothing.
        if (this.isAllEmpty())
        {
            return new ElementList();
        }

        // All parts, main and floating, are wrapped and sorted by position before any path is
        // chosen.
        ElementList tlSeq = this.collectItems();
        // Word layout wins when it is enabled, there is more than one segment and there is no
        // spacer. Otherwise, layout mode 0 without spacers uses per-character layout. A spacer
        // always forces the generic path below.
        if (tlSeq.size() > 1 && Config.getInstance().getOptions().useWordLayout() && !containsSpacer(tlSeq))
        {
            return layoutWords(tlSeq);
        }
        else if (Config.getInstance().getOptions().getLayoutMode() == 0 && !containsSpacer(tlSeq))
        {
            return layoutChars(tlSeq, lineX0);
        }

        // Generic path: each run of compatible segments is merged into the run's last segment.
        // That segment's text becomes the buffered text of the whole run, plus the gap text that
        // fillGap returns between neighbours. space is that buffer, and boundedElements collects
        // what fillGap reports between emissions.
        ElementList elems = new ElementList();

        TextBuilder space = new TextBuilder(this.getItemCount() /* preallocate buffer */);
        ElementList boundedElements = new ElementList();
        LineSegment segm = null;
        LineSegment prevSegm = null;
        int stringOffset = 0;
        // lastSpacing is threaded through every fillGap call via a one-element array, so each gap
        // sees the spacing left by the previous one.
        float lastSpacing = 0;

        for (int i = 0; i < tlSeq.size(); i++)
        {
            LineSegment currSegm = ColorRounding.asType(tlSeq.getItem(i), LineSegment.class);
            if (currSegm != null)
            {
                // first element in a line
                if (i == 0)
                {
                    // The first segment also gets the gap from the line start lineX0, which is
                    // prepended to its own text.
                    float[] lastSpacingArr = {lastSpacing};

                    final String leftInfo = currSegm.fillGap(lineX0, lineX1, lastSpacingArr, boundedElements, lineX0, align);

                    lastSpacing = lastSpacingArr[0];

                    if (leftInfo.length() > 0)
                    {
                        currSegm.setText(StringFormatter.concat(new String[] {leftInfo, currSegm.getText()}));
                    }
                }

                if (prevSegm != null)
                {
                    // The previous segment's text enters the buffer before the gap text that
                    // follows it.
                    space.append(prevSegm.getText());

                    float[] lastSpacingArr = {lastSpacing};
                    // The gap runs from the previous segment's end (start plus width) to the
                    // current segment.
                    final String betweenInfo = currSegm.fillGap(
                        prevSegm.getStart() + prevSegm.getSize().getWidth(),
                        lineX1, lastSpacingArr, boundedElements, lineX0, align
                    );

                    lastSpacing = lastSpacingArr[0];
                    stringOffset += betweenInfo.length();

                    LineSegment extraSegm = null;
                    if (betweenInfo.length() > 0)
                    {
                        // Java's && binds tighter than ||, so this reads as two alternatives. The
                        // first is a non-tab gap after a font with state 4 or 8 or a nonzero
                        // style, when the previous segment has no layout block or a different one
                        // from the current. The second is a gap, in layout mode 0, whose first
                        // character has no glyph in the previous font. Either way, the gap text
                        // gets its own cloned segment instead of joining the buffer.
                        if (!("\t").equals(betweenInfo) && prevSegm.getFont() != null && (
                            prevSegm.getFont().getState() == 4
                            || prevSegm.getFont().getState() == 8
                            || prevSegm.getFont().getStyle() != 0) && (
                            prevSegm.getLayoutBlock() == null ||
                            prevSegm.getLayoutBlock() != currSegm.getLayoutBlock())
                            || Config.getInstance().getOptions().getLayoutMode() == 0 && prevSegm.getFont() != null
                            && prevSegm.getFont().getTypeface().getGlyphs().findGlyph(betweenInfo.charAt(0)) == null)
                        {
                            // make a substitute segment for the gap text
                            extraSegm = cloneSegment(betweenInfo, prevSegm, false);
                        }
                        else
                        {
                            // insert string unchanged
                            space.append(betweenInfo);
                        }
                    }

                    // then compose a pair of segments
                    if (!currSegm.isCompatible((Object)prevSegm) || extraSegm != null)
                    {
                        // A run ends when the current segment is incompatible or the gap needed
                        // its own segment. The previous segment then takes the buffered text and
                        // bound elements and is emitted, followed by the gap segment if there is
                        // one.
                        prevSegm.setText(space.toString());
                        prevSegm.getBoundElements().addRange((ElementCollection) boundedElements);
                        space.setLength(0);
                        stringOffset = 0;
                        // Main-row segments (anchor 2) keep their end; floating parts are
                        // stretched to reach the current segment's start.
                        if (prevSegm.getAnchor() != 2)
                        {
                            prevSegm.setEndX(currSegm.getStartX());
                        }

                        boundedElements.clear();
                        elems.addItem(prevSegm);
                        if (extraSegm != null)
                        {
                            elems.addItem(extraSegm);
                        }
                    }
                }
            }
            else
            {
                // A spacer ends any open run and is itself emitted between the segments before and
                // after it.
                EmptyNode spacer = ColorRounding.asType(tlSeq.getItem(i), EmptyNode.class);
                if (spacer != null)
                {
                    if (prevSegm != null)
                    {
                        space.append(prevSegm.getText());
                        // pad with spaces covering the gap up to the spacer
                        if (align == 0)
                        {
                            // With align 0, the gap up to the spacer's right edge is filled with
                            // spaces, counted in units of the previous segment's character width
                            // and rounded up only when the fraction exceeds 0.6. Example: a
                            // 25-unit gap with 10-unit characters gives 2.5, so 2 spaces; 27 units
                            // give 2.7, so 3; 5 units give 0.5, so none.
                            TextBuilder buf = new TextBuilder();
                            double spaceWidth = (spacer.getBounds().getRight() - prevSegm.getBounds().getRight()) / prevSegm.getCharWidth();
                            if (spaceWidth > 0.6f)
                            {
                                int spaceCount = (int)MathUtil.floor(spaceWidth);
                                if ((spaceWidth - spaceCount) > 0.6f)
                                {
                                    spaceCount++;
                                }

                                for (int k = 0; k < spaceCount; k++)
                                {
                                    buf.appendChar(' ');
                                }
                            }

                            space.append(buf.toString());
                        }

                        prevSegm.setText(space.toString());
                        if (prevSegm.getAnchor() != 2)
                        {
                            // The segment ends where the spacer begins, because the spacer is not
                            // a LineSegment.
                            prevSegm.setEndX(spacer.getBounds().getLeft());
                        }

                        boundedElements.clear();
                        elems.addItem(prevSegm);
                    }

                    // Clearing both references starts a fresh run after the spacer, so nothing
                    // from before it is reused.
                    prevSegm = null;
                    segm = null;
                    elems.addItem(spacer);
                    space.setLength(0);
                    stringOffset = 0;
                }
            }

            // segm remembers the segment before prevSegm; after the loop it supplies the fillGap
            // call for the trailing gap.
            if (prevSegm != null)
            {
                segm = prevSegm;
            }

            // prevSegm becomes null for a spacer or for any item that is not a LineSegment, which
            // breaks the run.
            prevSegm = currSegm;
        }

        // The final segment is always emitted. If a run is still buffered, the buffer and the gap
        // from the final segment's end to lineX1 are placed in front of its own text.
        if (prevSegm != null)
        {
            if (space.length() != 0 && segm != null)
            {
                float[] lastSpacingArr = {lastSpacing};
                final String rightInfo = segm.fillGap(
                    prevSegm.getStart() + prevSegm.getSize().getWidth(),
                    lineX1, lastSpacingArr, boundedElements, lineX0, align
                );
                lastSpacing = lastSpacingArr[0];

                if (" ".equals(rightInfo))
                {
                    stringOffset++;
                }

                prevSegm.setText(StringFormatter.concat(new String[] { space.toString(), rightInfo, prevSegm.getText() }));
                prevSegm.getBoundElements().addRange((ElementCollection) boundedElements);
            }

            boundedElements.clear();
            elems.addItem(prevSegm);
        }

        return elems;
    }

    /**
     * Merges the word segments of one line into fewer segments, using the measured gaps between
     * neighbours. A first pass classifies each gap as stretched (close to a space or wider),
     * negative (a large overlap) or ordinary, and marks gaps that break the running average of
     * their kind. A second pass joins texts in a buffer and flushes it with addSegment at
     * incompatible neighbours, at stretched gaps needing an explicit space, and at marked gaps.
     * Ordinary gaps become the flushed segment's word spacing, and the surplus of stretched gaps
     * becomes its horizontal offset.
     */
    private ElementList layoutWords(ElementList segments)
    {
        ElementList resList = new ElementList();

        // Holds the text of the segment being built.
        StringBuilder text = new StringBuilder();
        List<Float> wordSpacings = new LinkedList<Float>();
        // All maps are keyed by gap index i, the gap between segment i and segment i + 1.
        // stretchedSpaces holds gap widths at or near a space, and prevSpaceSizes the space width
        // to subtract from them. negativeSpacings holds large overlaps, movingSpacings ordinary
        // gaps that broke the first streak, and movedSpacings stretched gaps that broke the second
        // streak.
        Map<Integer, Float> stretchedSpaces = new HashMap<Integer, Float>();
        Map<Integer, Float> prevSpaceSizes = new HashMap<Integer, Float>();
        Map<Integer, Float> negativeSpacings = new HashMap<Integer, Float>();
        Map<Integer, Float> movingSpacings = new HashMap<Integer, Float>();
        Map<Integer, Float> movedSpacings = new HashMap<Integer, Float>();

        // Named prev, but in both passes it holds the segment after curr; after the loops it is
        // the last segment.
        LineSegment prev = null;
        // The first streak averages ordinary gaps and the second averages stretched gaps; each
        // restarts when a gap strays from its average.
        int fstStreakLength = 0;
        int sndStreakLength = 0;
        float fstStreakSum = 0;
        float sndStreakSum = 0;
        float fstStreakAvg = 0;
        float sndStreakAvg = 0;
        // The first pass visits each adjacent pair once.
        for (int i = 0; i < segments.size() - 1; i++)
        {
            float sensitivity = 0.6f;

            LineSegment curr = ColorRounding.asType(segments.getItem(i), LineSegment.class);
            prev = ColorRounding.asType(segments.getItem(i + 1), LineSegment.class);

            float wordLength = curr.getFont().measureString(curr.getText());
            // spacing uses curr's bounds, while rightSpacing below uses its recorded width when
            // that width is nonzero, so either measure can qualify a gap as stretched.
            float spacing = prev.getBounds().getLeft() - curr.getBounds().getRight();
            float defSpacing = getSpaceWidthOf(curr);
            // check for handmade spacings
            if (curr.getText().length() == 1 && curr.getText().equals(".") && !prev.getText().startsWith(".") || curr.getText().equals(","))
            {
                // && binds tighter than ||, so this applies to a lone "." not followed by another
                // ".", and to any ",". After these, a slightly narrower gap (0.55 of a space
                // instead of 0.6) already counts as stretched.
                sensitivity = 0.55f;
            }
            float rightSpacing = 0;
            if (!FloatUtil.areEqual(curr.getWidth(), 0))
            {
                rightSpacing = prev.getBounds().getLeft() - (curr.getBounds().getLeft() + curr.getWidth());
            }

            wordSpacings.add(spacing);

            // A gap counts as stretched when either measure reaches sensitivity × space width, for
            // example 1.8 units with a 3-unit space. The exception is when curr already begins
            // with a space that its font can draw.
            if ((spacing >= defSpacing * sensitivity || rightSpacing >= defSpacing * sensitivity)
                && !(curr.getText().startsWith(" ") && hasSpaceGlyph(curr.getFont())))
            {
                stretchedSpaces.put(wordSpacings.size() - 1, spacing);
                prevSpaceSizes.put(wordSpacings.size() - 1, defSpacing);
                // A stretched gap that differs from the stretched streak's running average by more
                // than sensitivity × space width is recorded as moved and restarts the streak;
                // otherwise it joins the streak.
                if (sndStreakAvg > 0 && (
                    Math.abs(spacing - sndStreakAvg) > defSpacing * sensitivity))
                {
                    movedSpacings.put(wordSpacings.size() - 1, spacing);
                    sndStreakLength = 0;
                    sndStreakSum = sndStreakAvg = 0;
                }
                else
                {
                    sndStreakSum += spacing;
                    sndStreakLength++;
                    sndStreakAvg = sndStreakSum / sndStreakLength;
                }
            }
            else if (-spacing >= sensitivity * wordLength)
            {
                // An overlap of at least sensitivity × the measured word length counts as negative
                // and affects neither streak.
                negativeSpacings.put(wordSpacings.size() - 1, spacing);
            }
            else
            {
                // An ordinary gap more than fontSize / 11 away from the first streak's average is
                // recorded as moving and restarts the streak, which it then begins; the first gap
                // never qualifies. Example: with an 11-point font, a gap 1.5 units off the average
                // qualifies.
                if (i > 0 && Math.abs(spacing - fstStreakAvg) > curr.getFont().getSize() / 11)
                {
                    // an offset appears;
                    movingSpacings.put(wordSpacings.size() - 1, spacing);
                    fstStreakLength = 0;
                    fstStreakSum = 0;
                }
                fstStreakSum += spacing;
                fstStreakLength++;
                fstStreakAvg = fstStreakSum / fstStreakLength;
            }

            // Incompatible neighbours reset both streaks, so averages never run across them.
            if (!prev.isCompatible((Object)curr))
            {
                fstStreakLength = 0;
                fstStreakSum = fstStreakAvg = 0;
                sndStreakSum = sndStreakAvg = 0;
                sndStreakLength = 0;
            }
        }

        // here we will be summing up all the heading/trailing additional spacings
        // that are appended to the segment's length
        int stretchedSpacesSize = 0;
        int usualSpacingsSize = 0;
        float stretchedSpacesSum = 0;
        float usualSpacingsSum = 0;
        // horizontalOffset and avg are recomputed for each gap; their last values also serve the
        // final flush after the loop.
        float horizontalOffset = 0f;
        float avg = 0f;

        // The first segment seeds the buffer, unless TextClassifier calls its text special; in
        // that case it is emitted alone at once.
        if (segments.size() > 0)
        {
            LineSegment fstword = ColorRounding.asType(segments.getItem(0), LineSegment.class);
            if (TextClassifier.isSpecial(fstword.getText()))
            {
                addSegment(fstword, fstword.getText(), 0, 0, resList);
            }
            else
            {
                text.append(fstword.getText());
            }
        }

        for (int i = 0; i < segments.size() - 1; i++)
        {
            // Stretched gaps contribute their surplus over a space to the offset average. Every
            // other gap, including negative ones, contributes its full width to the word-spacing
            // average.
            if (stretchedSpaces.containsKey(i))
            {
                stretchedSpacesSum += stretchedSpaces.get(i) - prevSpaceSizes.get(i);
                stretchedSpacesSize++;
            }
            else
            {
                usualSpacingsSum += wordSpacings.get(i);
                usualSpacingsSize++;
            }

            LineSegment curr = ColorRounding.asType(segments.getItem(i), LineSegment.class);
            prev = ColorRounding.asType(segments.getItem(i + 1), LineSegment.class);

            // avg is the mean ordinary gap since the last flush and becomes the flushed segment's
            // word spacing; horizontalOffset starts as the mean stretched surplus. Example:
            // ordinary gaps of 1 and 2 give avg 1.5.
            avg = usualSpacingsSize == 0 ? 0 : usualSpacingsSum / usualSpacingsSize;

            horizontalOffset = stretchedSpacesSize == 0 ? 0 : stretchedSpacesSum / stretchedSpacesSize;

            boolean isMovedSpace = movedSpacings.containsKey(i);
            // A flush for a moving gap is triggered when either the current gap or the next one is
            // moving or negative without being stretched.
            boolean isMovingSpace = (
                !stretchedSpaces.containsKey(i + 1)) && (
                movingSpacings.containsKey(i + 1) || negativeSpacings.containsKey(i + 1)) ||
                !stretchedSpaces.containsKey(i) && (movingSpacings.containsKey(i) || negativeSpacings.containsKey(i));
            // Counts as sub- or superscript when curr has a nonzero style and a layout block whose
            // right edge ends at most 1 unit past the next segment's left edge.
            boolean isSubscriptOrSuperscript = (
                curr.getFont().getStyle() != 0 && curr.getLayoutBlock() != null) && (
                curr.getLayoutBlock().getBounds().getRight() - prev.getBounds().getLeft() <= 1);

            // Three cases follow: both neighbours special, neither special, or a mix; a mix always
            // flushes.
            if (TextClassifier.isSpecial(curr.getText()) && TextClassifier.isSpecial(prev.getText()))
            {
                // Incompatible neighbours always flush. A stretched gap additionally emits an
                // explicit space clone whose horizontal offset is the gap's surplus over a space
                // minus avg.
                if (!prev.isCompatible((Object)curr))
                {
                    if (stretchedSpaces.containsKey(i))
                    {
                        // note, that it may be an empty string in case when text begins from space
                        addSegment(curr, text.toString(), avg, 0, resList);

                        // reset all the indicators
                        usualSpacingsSize = 0;
                        usualSpacingsSum = 0;
                        stretchedSpacesSize = 0;
                        stretchedSpacesSum = 0;

                        text.setLength(0);
                        LineSegment space = cloneSegment(" ", curr, isSubscriptOrSuperscript);
                        space.setWordSpacing(0);
                        space.setHorizontalOffset(stretchedSpaces.get(i) - prevSpaceSizes.get(i) - avg);
                        resList.add(space);

                    }
                    else
                    {
                        addSegment(curr, text.toString(), avg, 0, resList);

                        // reset all the indicators
                        usualSpacingsSize = 0;
                        usualSpacingsSum = 0;
                        stretchedSpacesSize = 0;
                        stretchedSpacesSum = 0;

                        text.setLength(0);
                    }

                }
                else
                {
                    // Compatible special neighbours flush only at a stretched gap that is not
                    // moved.
                    if (stretchedSpaces.containsKey(i) && !isMovedSpace)
                    {
                        addSegment(curr, text.toString(), avg, 0, resList);

                        // reset all the indicators
                        usualSpacingsSize = 0;
                        usualSpacingsSum = 0;
                        stretchedSpacesSize = 0;
                        stretchedSpacesSum = 0;

                        text.setLength(0);

                        LineSegment space = cloneSegment(" ", curr, isSubscriptOrSuperscript);
                        space.setWordSpacing(0);
                        space.setHorizontalOffset(stretchedSpaces.get(i) - prevSpaceSizes.get(i) - avg);
                        resList.add(space);
                    }
                }

                // A moved gap, or failing that a moving one, flushes any pending text; only the
                // moved case adds a space clone. These checks run after the ones above, so they
                // act only while text is still pending.
                if (isMovedSpace && text.length() > 0)
                {
                    addSegment(curr, text.toString(), avg, 0, resList);

                    // reset all the indicators
                    usualSpacingsSize = 0;
                    usualSpacingsSum = 0;
                    stretchedSpacesSize = 0;
                    stretchedSpacesSum = 0;

                    text.setLength(0);

                    LineSegment space = cloneSegment(" ", curr, isSubscriptOrSuperscript);
                    space.setWordSpacing(0);
                    space.setHorizontalOffset(stretchedSpaces.get(i) - prevSpaceSizes.get(i) - avg);
                    resList.add(space);
                }
                else if (isMovingSpace && text.length() > 0)
                {
                    addSegment(curr, text.toString(), avg, 0, resList);

                    // reset all the indicators
                    usualSpacingsSum = 0;
                    usualSpacingsSize = 0;
                    stretchedSpacesSize = 0;
                    stretchedSpacesSum = 0;

                    text.setLength(0);
                }

                // The next segment's text always joins the buffer for the following round.
                text.append(prev.getText());
            }
            else if (!TextClassifier.isSpecial(curr.getText()) && !TextClassifier.isSpecial(prev.getText()))
            {
                if (!prev.isCompatible((Object)curr))
                {
                    if (stretchedSpaces.containsKey(i))
                    {
                        // If the font can draw a space and the text is neither sub- nor
                        // superscript nor at a moved gap, the space is written as a literal " " at
                        // the end of the flushed text, and the offset is reduced by twice avg.
                        // Otherwise a separate space clone is emitted.
                        if (hasSpaceGlyph(curr.getFont()) && !isSubscriptOrSuperscript && !isMovedSpace)
                        {
                            horizontalOffset -= stretchedSpacesSize == 0 ? 0 : 2 * avg;
                            // note, that it may be an empty string in case when text begins from space
                            addSegment(curr, text + " ", avg, horizontalOffset, resList);

                            // reset all the indicators
                            usualSpacingsSize = 0;
                            usualSpacingsSum = 0;
                            stretchedSpacesSize = 0;
                            stretchedSpacesSum = 0;

                            text.setLength(0);
                        }
                        else
                        {
                            // The offset is the mean surplus of the stretched gaps counted besides
                            // this one, minus twice avg; with only this gap counted it is 0. The
                            // count is at least 1, since gap i was counted above. Example:
                            // surpluses summing to 6 over 3 gaps, this one 2, and avg 1 give (6 -
                            // 2) / 2 - 2 = 0.
                            horizontalOffset = stretchedSpacesSize == 1 ? 0 : (stretchedSpacesSum - stretchedSpaces.get(i) + prevSpaceSizes.get(i)) / (stretchedSpacesSize - 1) - (stretchedSpacesSize == 0 ? 0 : 2 * avg);
                            // note, that it may be an empty string in case when text begins from space
                            addSegment(curr, text.toString(), avg, horizontalOffset, resList);

                            // reset all the indicators
                            usualSpacingsSize = 0;
                            usualSpacingsSum = 0;
                            stretchedSpacesSize = 0;
                            stretchedSpacesSum = 0;

                            text.setLength(0);
                            LineSegment space = cloneSegment(" ", curr, isSubscriptOrSuperscript);
                            space.setWordSpacing(0);
                            space.setHorizontalOffset(stretchedSpaces.get(i) - prevSpaceSizes.get(i) - avg);
                            resList.add(space);
                        }
                    }
                    else
                    {
                        // Incompatible neighbours at a non-stretched gap: the offset is the mean
                        // surplus, minus twice avg when any stretched gap was counted, and the
                        // text is flushed without a space.
                        horizontalOffset -= stretchedSpacesSize == 0 ? 0 : 2 * avg;
                        // note, that it may be an empty string in case when text begins from space
                        addSegment(curr, text.toString(), avg, horizontalOffset, resList);

                        // reset all the indicators
                        usualSpacingsSize = 0;
                        usualSpacingsSum = 0;
                        stretchedSpacesSize = 0;
                        stretchedSpacesSum = 0;

                        text.setLength(0);
                    }

                }
                else
                {
                    // Compatible plain neighbours: a stretched, non-moved gap becomes a literal
                    // space in the text when the font can draw it and the text is not sub- or
                    // superscript. Otherwise the text is flushed and a space clone follows.
                    if (stretchedSpaces.containsKey(i) && !isMovedSpace)
                    {
                        if (hasSpaceGlyph(curr.getFont()) && !isSubscriptOrSuperscript)
                        {
                            text.append(" ");
                        }
                        else
                        {
                            horizontalOffset = stretchedSpacesSize == 1 ? 0 : (stretchedSpacesSum - stretchedSpaces.get(i) + prevSpaceSizes.get(i)) / (stretchedSpacesSize - 1) - (stretchedSpacesSize == 0 ? 0 : 2 * avg);
                            // note, that it may be an empty string in case when text begins from space
                            addSegment(curr, text.toString(), avg, horizontalOffset, resList);

                            // reset all the indicators
                            usualSpacingsSize = 0;
                            usualSpacingsSum = 0;
                            stretchedSpacesSize = 0;
                            stretchedSpacesSum = 0;

                            text.setLength(0);
                            LineSegment space = cloneSegment(" ", curr, isSubscriptOrSuperscript);
                            space.setWordSpacing(0);
                            space.setHorizontalOffset(stretchedSpaces.get(i) - prevSpaceSizes.get(i) - avg);
                            resList.add(space);
                        }
                    }
                }

                // Same late checks as for special neighbours, with offsets computed as above.
                if (isMovedSpace && text.length() > 0)
                {
                    // Moved gaps are always stretched as well, so the lookups of gap i succeed
                    // here.
                    horizontalOffset = stretchedSpacesSize == 1 ? 0 : (stretchedSpacesSum - stretchedSpaces.get(i) + prevSpaceSizes.get(i)) / (stretchedSpacesSize - 1) - (stretchedSpacesSize == 0 ? 0 : 2 * avg);
                    // note, that it may be an empty string in case when text begins from space
                    addSegment(curr, text.toString(), avg, horizontalOffset, resList);

                    // reset all the indicators
                    usualSpacingsSize = 0;
                    usualSpacingsSum = 0;
                    stretchedSpacesSize = 0;
                    stretchedSpacesSum = 0;

                    text.setLength(0);

                    LineSegment space = cloneSegment(" ", curr, isSubscriptOrSuperscript);
                    space.setWordSpacing(0);
                    space.setHorizontalOffset(stretchedSpaces.get(i) - prevSpaceSizes.get(i) - avg);
                    resList.add(space);
                }
                else if (isMovingSpace && text.length() > 0)
                {
                    horizontalOffset -= stretchedSpacesSize == 0 ? 0 : 2 * avg;
                    addSegment(curr, text.toString(), avg, horizontalOffset, resList);

                    // reset all the indicators
                    usualSpacingsSum = 0;
                    usualSpacingsSize = 0;
                    stretchedSpacesSize = 0;
                    stretchedSpacesSum = 0;

                    text.setLength(0);
                }

                text.append(prev.getText());
            }
            else
            {
                // Special next to plain text: the buffer is always flushed. A stretched gap uses
                // the mean surplus of the other counted stretched gaps as its offset. Twice avg is
                // then taken off whenever any stretched gap was counted.
                if (stretchedSpaces.containsKey(i))
                {
                    horizontalOffset = stretchedSpacesSize == 1 ? 0 : (stretchedSpacesSum - stretchedSpaces.get(i) + prevSpaceSizes.get(i)) / (stretchedSpacesSize - 1);
                }

                horizontalOffset -= stretchedSpacesSize == 0 ? 0 : 2 * avg;
                // build a string
                addSegment(curr, text.toString(), avg, horizontalOffset, resList);

                // reset all the indicators
                usualSpacingsSize = 0;
                usualSpacingsSum = 0;
                stretchedSpacesSize = 0;
                stretchedSpacesSum = 0;

                text.setLength(0);

                if (stretchedSpaces.containsKey(i))
                {
                    LineSegment space = cloneSegment(" ", curr, isSubscriptOrSuperscript);
                    space.setWordSpacing(0);
                    // avg is subtracted from the space clone's offset only when curr's text is not
                    // special.
                    space.setHorizontalOffset(stretchedSpaces.get(i) - prevSpaceSizes.get(i) - (!TextClassifier.isSpecial(curr.getText()) ? avg : 0));
                    resList.add(space);
                    text.setLength(0);
                }

                // note, that this string may be empty
                text.append(prev.getText());
            }

        }

        // After the loop, prev is the last segment. This method is reached only with more than one
        // segment, so prev is set here, and the remaining text is flushed with it as the template.
        if (text.length() > 0)
        {
            // recompute horizontal offset and append a segment
            horizontalOffset = horizontalOffset - (stretchedSpacesSize == 0 ? 0 : 2 * avg);
            // build a string
            addSegment(prev, text.toString(), avg, horizontalOffset, resList);
        }

        // finishLine adds the line end to what was built.
        finishLine(resList);

        return resList;
    }

    /**
     * Per-character layout for layout mode 0. Lone characters and short runs are merged by gap,
     * wide gaps become space segments through splitSegments, and condensed glyphs get negative
     * word spacing. currStr and spaces hold the run being built, prevSegm marks that a run is
     * open, and flushSegments turns the run into segments.
     */
    private ElementList layoutChars(ElementList segments, float lineX0)
    {
        ElementList resList = new ElementList();

        if (segments.size() > 0)
        {
            LineSegment segm = ColorRounding.asType(segments.getItem(0), LineSegment.class);

            // Indentation: the gap between lineX0 and the first segment becomes leading space
            // segments. Example: lineX0 0 and a first segment at 12 give one space carrying 12
            // units, unless the segment's blocks overhang its left edge.
            float spaceWidth = segm.getBounds().getLeft() - lineX0;

            // prepend first element with spaces to imitate first line indentation
            if (!FloatUtil.areEqual(spaceWidth, 0))
            {
                for (final LineSegment s: splitSegments(null, segm, spaceWidth, 0))
                {
                    resList.addItem(s);
                }
            }
        }

        List<Float> spaces = new LinkedList<Float>();
        TextBuilder currStr = new TextBuilder();
        LineSegment prevSegm = null;
        // Each pass looks at one pair; the last segment is handled after the loop.
        for (int i = 0; i < segments.size() - 1; i++)
        {
            LineSegment currSegm = ColorRounding.asType(segments.getItem(i), LineSegment.class);
            LineSegment nextSegm = ColorRounding.asType(segments.getItem(i + 1), LineSegment.class);

            // The gap is measured from the end of curr's drawn text, not from the right edge of
            // its bounds.
            float spaceWidth = nextSegm.getBounds().getLeft() - (currSegm.getBounds().getLeft() + currSegm.getFont().measureString(currSegm.getText()));
            float saveSpacingWidth = getSpaceWidthOf(currSegm);

            // A single character whose glyph is at least twice as wide as its box is emitted as a
            // clone with word spacing of box width minus glyph width; for example, box 4 and glyph
            // 10 give -6. The pair is consumed by i++. The last pair is excluded so that the final
            // segment, which is added after the loop, is not emitted twice.
            if (i < segments.size() - 2 && nextSegm.getText().length() == 1 && !(nextSegm.getFont().measureChar(nextSegm.getText().charAt(0)) / nextSegm.getWidth() < 2f))
            {
                if (prevSegm != null)
                {
                    flushSegments(currStr, prevSegm, spaces, resList);
                    prevSegm = null;
                }
                else
                {
                    resList.add(currSegm);
                }

                LineSegment r = cloneSegment(nextSegm.getText(), nextSegm, false);
                r.setWordSpacing(nextSegm.getWidth() - nextSegm.getFont().measureChar(nextSegm.getText().charAt(0)));

                resList.add(r);
                i++;
            }
            else if (spaceWidth >= saveSpacingWidth * 0.6f && !(StringFormatter.areEqual(nextSegm.getText(), " ") && hasSpaceGlyph(currSegm.getFont())))
            {
                // A gap of at least 0.6 space widths, unless next is a literal space the font can
                // draw, closes the open run or emits curr. splitSegments then fills the gap with
                // spaces, less the word spacing of the last flushed segment.
                float savedSpacingSum = 0;
                if (prevSegm != null)
                {
                    final List<LineSegment> res1 =  flushSegments(currStr, prevSegm, spaces, resList);
                    prevSegm = null;
                    savedSpacingSum = res1.get(res1.size() - 1).getWordSpacing();
                }
                else
                {
                    resList.addItem(currSegm);
                }

                // next is not emitted here; it becomes curr on the next pass.
                for (final LineSegment s2: splitSegments(currSegm, nextSegm, spaceWidth, savedSpacingSum))
                {
                    resList.addItem(s2);
                }
            }
            else if (nextSegm.getText().length() == 1 && !(" ".equals(nextSegm.getText()) && hasSpaceGlyph(currSegm.getFont()))
                    && nextSegm.isCompatible((Object) currSegm))
            {
                if (prevSegm == null)
                {
                    currStr.append(currSegm.getText());
                }
                currStr.append(nextSegm.getText());

                // Example: curr "ab" and next "c" give currStr "abc" and spaces [0, gap]. A later
                // extension adds only its character and one gap, because curr's text is already in
                // the run.
                for (int c = 0; c < currSegm.getText().length() - 1; c++)
                {
                    spaces.add(0f);
                }
                spaces.add(spaceWidth);
                prevSegm = nextSegm;
            }
            else
            {
                // Any other pair either closes the open run with the trailing gap recorded, or
                // gives curr the gap as word spacing and emits it.
                if (prevSegm != null)
                {
                    spaces.add(spaceWidth);
                    flushSegments(currStr, prevSegm, spaces, resList);
                    prevSegm = null;
                }
                else
                {
                    currSegm.setWordSpacing(spaceWidth);
                    resList.addItem(currSegm);
                }
            }
        }

        // A run still open includes the last segment; otherwise the last segment is emitted
        // unchanged.
        if (prevSegm != null)
        {
            flushSegments(currStr, prevSegm, spaces, resList);
        }
        else
        {
            resList.addItem(segments.getItem(segments.size() - 1));
        }

        return resList;
    }

    /**
     * Marks the end of the line on the last segment.
     */
    private static void finishLine(ElementList resList)
    {
        // end the line with a carriage return unless that is disabled
        if (resList.size() == 0 || Config.getInstance().getOptions().isLineEndDisabled())
        {
            return;
        }

        LineSegment lastSeg = ColorRounding.asType(resList.getItem(resList.size() - 1), LineSegment.class);

        boolean isSpaceUsedBefore = hasSpaceGlyph(lastSeg.getFont());
        // simply append "\r" to the end of the segment when its font has a space glyph
        if (isSpaceUsedBefore)
        {
            lastSeg.setText(lastSeg.getText() + "\r");
        }
        else
        {
            // Without a space glyph, splitSegments with no right neighbour and width 1 appends one
            // space segment in the last segment's style; its text is then replaced by "\r".
            for (final LineSegment s: splitSegments(lastSeg, null, 1, 0f))
            {
                resList.add(s);
            }

            // then pick the last segment which carries the line end
            ColorRounding.asType(resList.getItem(resList.size() - 1), LineSegment.class).setText("\r");
        }
    }

    /**
     * Emits the run in currStr, cloning basedOnSegm for each piece. The gaps are summarised by
     * their mean and standard deviation. If the deviation is at most 0.5, the whole run becomes
     * one segment with the mean as word spacing. Otherwise, the run is split before each character
     * whose preceding gap exceeds the mean by more than the deviation, and an explicit space
     * segment carries that gap. Returns the new segments, which were also added to resList.
     */
    private static List<LineSegment> flushSegments(TextBuilder currStr, LineSegment basedOnSegm, List<Float> spaces, ElementList resList)
    {
        List<LineSegment> result = new LinkedList<LineSegment>();

        // compute dispersion
        double avg = 0;
        double avg2 = 0;
        for (final Float spaceWidth: spaces)
        {
            avg += spaceWidth;
            avg2 += spaceWidth * spaceWidth;
        }
        avg /= spaces.size();
        avg2 /= spaces.size();
        // var holds the standard deviation: the square root of the mean square minus the squared
        // mean. Example: gaps 1, 1, 1 and 7 give mean 2.5, mean square 13 and deviation sqrt(6.75)
        // ≈ 2.6.
        final double var = Math.sqrt(avg2 - avg * avg);

        if (var > 0.5)
        {
            TextBuilder s = new TextBuilder();
            float w = 0;
            int length = 0;
            for (int i = 0; i < currStr.length(); i++)
            {
                double prevDeltaSpacing = 0;
                if (i > 0)
                {
                    prevDeltaSpacing = spaces.get(i - 1) - avg;
                }

                // split where the gap before the symbol exceeds the average by more than the deviation
                if (i > 0 && prevDeltaSpacing > 0 && (prevDeltaSpacing - var) > 0.00001)
                {
                    // append segment
                    LineSegment r = cloneSegment(s.toString(), basedOnSegm, false);
                    // Continuing the example for "abcde": the gap of 7 is 4.5 above the mean, so
                    // "abcd" is emitted with word spacing 3 / 4 = 0.75 (summed inner gaps over the
                    // character count). Then comes a space whose word spacing is 7 minus the space
                    // width, and finally "e" with 0.
                    r.setWordSpacing(w / length);
                    s.setLength(0);
                    resList.addItem(r);
                    result.add(r);

                    LineSegment space = cloneSegment(" ", basedOnSegm, false);
                    space.setWordSpacing(spaces.get(i - 1) - getSpaceWidthOf(basedOnSegm));
                    resList.addItem(space);
                    result.add(space);

                    w = 0;
                    length = 0;
                }

                s.appendChar(currStr.charAt(i));

                // The gap before the first character of a piece is not counted in w.
                if (length > 0)
                {
                    w += spaces.get(i - 1);
                }
                length++;
            }

            if (s.length() > 0)
            {
                LineSegment r = cloneSegment(s.toString(), basedOnSegm, false);
                r.setWordSpacing(w / length);
                s.setLength(0);
                resList.addItem(r);
                result.add(r);
            }
        }
        else
        {
            LineSegment r = cloneSegment(currStr.toString(), basedOnSegm, false);
            r.setWordSpacing((float)avg);
            resList.addItem(r);
            result.add(r);
        }

        // Clears the caller's buffers so a new run can start.
        spaces.clear();
        currStr.setLength(0);

        return result;
    }

    /**
     * The font to draw spaces in for current, taken from the cached entry.
     */
    public static TextFont getSpaceFont(TextFont current)
    {
        Map.Entry<TextFont, Float> entry = getSpaceEntry(current);
        return entry.getKey();
    }

    /**
     * The space width in the segment's font, through the same cache.
     */
    public static float getSpaceWidthOf(LineSegment segm)
    {
        return getSpaceWidth(segm.getFont());
    }

    public static float getSpaceWidth(TextFont current)
    {
        Map.Entry<TextFont, Float> entry = getSpaceEntry(current);
        return entry.getValue();
    }

    /**
     * Looks up or builds the cached space entry for current: a font to draw spaces in and the
     * width of one space. Under word layout, a typeface without a space glyph keeps its own font
     * but borrows the fallback typeface's space width at its size. A font whose space glyph is
     * missing or has index 0 is replaced by the fallback font. Any other font uses itself and its
     * own space width. The entry is stored under current, so later calls return it unchanged.
     */
    public static Map.Entry<TextFont, Float> getSpaceEntry(TextFont current)
    {
        if (Config.getInstance().getSpaceCache().containsKey(current))
        {
            return (Map.Entry<TextFont, Float>) Config.getInstance().getSpaceCache().get(current);
        }
        else
        {
            Map.Entry<TextFont, Float> tabFontWidth;
            if (current.getTypeface().getGlyphs().findGlyph(' ') == null && Config.getInstance().getOptions().useWordLayout())
            {
                tabFontWidth = new AbstractMap.SimpleEntry<TextFont, Float>(
                    current,
                    Config.getFallbackFont().getTypeface().measureChar(' ', current.getSize()));
            }
            else if (!hasSpaceGlyph(current))
            {
                // Because current is not cached yet, hasSpaceGlyph decides this by glyph lookup.
                tabFontWidth = new AbstractMap.SimpleEntry<TextFont, Float>(
                    Config.getFallbackFont(),
                    Config.getFallbackFont().getTypeface().measureChar(' ', current.getSize()));
            }
            else
            {
                tabFontWidth = new AbstractMap.SimpleEntry<TextFont, Float>(
                    current,
                    current.measureChar(' '));
            }

            Config.getInstance().getSpaceCache().put(current, tabFontWidth);
            return tabFontWidth;
        }
    }

    /**
     * Used by the layout paths to choose between writing a literal space into text and emitting a
     * separate space segment.
     */
    public static boolean hasSpaceGlyph(TextFont current)
    {
        if (Config.getInstance().getSpaceCache().containsKey(current))
        {
            return ((TextFont) ((Map.Entry) Config.getInstance().getSpaceCache().get(current)).getKey()).equals(current);
        }
        else
        {
            // A space glyph counts only when the typeface resolves it to a nonzero glyph index; when the
            // font is cached, the result instead depends on whether the cache kept this font or
            // replaced it with the fallback.
            return current.getTypeface().getGlyphs().findGlyph(' ') != null && current.getTypeface().getGlyphs().findGlyph(' ').getIndex() != 0;
        }
    }

    /**
     * Clones segm with the new text, sets both word spacing and horizontal offset, and appends the
     * result; the text may be empty.
     */
    private static void addSegment(
        LineSegment segm,
        String text,
        float wordSpacing,
        float horizontalOffset,
        ElementList resList
    )
    {
        LineSegment r = cloneSegment(text, segm, false);
        r.setWordSpacing(wordSpacing);
        r.setHorizontalOffset(horizontalOffset);
        resList.addItem(r);
    }

    /**
     * True when any element is an EmptyNode; such spacers force layoutLines onto its generic path.
     */
    private static boolean containsSpacer(ElementList segments)
    {
        for (int i = 0; i < segments.size(); i++)
        {
            if (segments.getItem(i) instanceof EmptyNode)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects elements from the text line in a sequence appropriate for layout.
     */
    private ElementList collectItems()
    {
        // Left floating images get anchor 1, right floating images anchor 0, and main-row images
        // anchor 2. Spacers are kept as they are, and other cells are dropped. layoutLines uses
        // anchor 2 to tell main-row segments from floating ones.
        ElementList sortedLayout = new ElementList();
        if (this.hasLeft)
        {
            for (Cell iem: this.leftParts)
            {
                final ImageElement image = ColorRounding.asType(iem.getNode(), ImageElement.class);
                if (image != null)
                {
                    sortedLayout.addItem(new LineSegment(image, 1));
                }
            }
        }

        if (this.hasRight)
        {
            for (Cell item: this.rightParts)
            {
                final ImageElement image = ColorRounding.asType(item.getNode(), ImageElement.class);
                if (image != null)
                {
                    sortedLayout.addItem(new LineSegment(image, 0));
                }
            }
        }

        for (Cell iem: this)
        {
            final ImageElement image = ColorRounding.asType(iem.getNode(), ImageElement.class);
            if (image != null)
            {
                sortedLayout.addItem(new LineSegment(image, 2));
            }
            else
            {
                final EmptyNode emptyNode = ColorRounding.asType(iem.getNode(), EmptyNode.class);
                if (emptyNode != null)
                {
                    sortedLayout.addItem(emptyNode);
                }
            }
        }

        // Sorting by the shared comparator from LineSegment gives the positional order that the
        // layout paths walk.
        sortedLayout.sort(positionComparator);

        return sortedLayout;
    }

    /**
     * One comparator instance serves all lines.
     */
    private static final Comparator positionComparator = LineSegment.createComparator();

    /**
     * Returns the font of the first image in the main row, or null when the row has none; floating
     * parts are not consulted.
     */
    public TextFont getFirstFont()
    {
        for (Cell iem: this)
        {
            final ImageElement image = ColorRounding.asType(iem.getNode(), ImageElement.class);
            if (image != null)
            {
                return image.getFont();
            }
        }

        return null;
    }

    /**
     * True only when left parts exist, the last one's right edge equals the line's right edge
     * within FloatUtil's tolerance, and its bottom does not equal xcoord.
     */
    public boolean endsBeforeLine(float xcoord)
    {
        if (this.leftParts == null || this.leftParts.getElementCount() == 0)
        {
            return false;
        }
        else if (!FloatUtil.areEqual
            (this.leftParts.getItem(this.leftParts.getElementCount() - 1).getBounds().getRight(), this.getBounds().getRight()))
        {
            return false;
        }
        else if (FloatUtil.areEqual
            (this.leftParts.getItem(this.leftParts.getElementCount() - 1).getBounds().getBottom(), xcoord))
        {
            return false;
        }

        return true;
    }

    /**
     * Gathers the floating cells into a new list, right parts before left parts; this line's flags
     * and rows are not changed.
     */
    public SortedNodeList extractFloats()
    {
        SortedNodeList nodes = new SortedNodeList();
        if (this.hasRight)
        {
            for (Cell item: this.rightParts)
            {
                nodes.appendItem(item);
            }
        }

        if (this.hasLeft)
        {
            for (Cell item: this.leftParts)
            {
                nodes.appendItem(item);
            }
        }

        return nodes;
    }

    /**
     * Without floating parts, the base row's text is returned as is. Otherwise main items, right
     * parts and left parts are pooled, ordered by ListSorter, concatenated and ended with "\n".
     */
    @Override
    public String getText()
    {
        if (!(this.hasRight | this.hasLeft))
        {
            return super.getText();
        }

        List<TextGroupingBase> items = new LinkedList<TextGroupingBase>();
        for (int i = 0; i < getItemCount(); i++)
        {
            items.add(this.getItem(i));
        }

        if (hasRight)
        {
            for (int i1 = 0; i1 < rightParts.getItemCount(); i1++)
            {
                items.add(rightParts.getItem(i1));
            }
        }

        if (hasLeft)
        {
            for (int i1 = 0; i1 < leftParts.getItemCount(); i1++)
            {
                items.add(leftParts.getItem(i1));
            }
        }

        ListSorter.sort(items);

        TextBuilder result = new TextBuilder();
        for (int i = 0; i < items.size(); i++)
        {
            result.append(items.get(i).getText());
        }
        result.append("\n");

        return result.toString();
    }

    /**
     * Derives the flags lazily; 0 marks a stale cache, which add sets after each successful
     * change.
     */
    @Override
    public int getStyle()
    {
        if (this.styleFlags == 0)
        {
            computeStyleFlags();
        }
        return this.styleFlags;
    }

    /**
     * Origin of the line's first element. With an empty main row, it comes from the first right
     * part, then from the first left part, and an empty line throws. Otherwise, main items that
     * also sit in a floating row are skipped, and the first remaining item's default origin is
     * returned.
     */
    @Override
    public PointF2 getOrigin()
    {
        if (this.getItemCount() == 0)
        {
            if (hasRight)
            {
                return this.rightParts.getItem(0).getOrigin().copy();
            }
            else if (hasLeft)
            {
                return this.leftParts.getItem(0).getOrigin().copy();
            }
            else
            {
                throw new ArgumentNullException2("Please report exception. Text line is empty.");
            }
        }

        int i = 0;
        while (true)
        {
            if (hasRight && this.rightParts.contains(this.getItem(i)))
            {
                i++;
            }
            else if (hasLeft && this.leftParts.contains(this.getItem(i)))
            {
                i++;
            }
            else
            {
                return this.getItem(i).getDefaultOrigin().copy();
            }
        }
    }

    /**
     * Moves the line so that its base origin lands on offset. The delta is offset minus
     * super.getOrigin(), not this class's override, and it is applied to the main row, both
     * floating rows and the cached bounds. Example: base origin (10, 5) and offset (12, 5) shift
     * everything 2 units right.
     */
    @Override
    public void offsetBy(PointF2 offset)
    {
        PointF2 currOffset = new PointF2(offset.getX() - super.getOrigin().getX(), offset.getY() - super.getOrigin().getY());

        // Each translate call gets its own copy of the delta.
        this.translate(currOffset.copy());
        if (this.hasRight)
        {
            this.rightParts.translate(currOffset.copy());
        }
        if (this.hasLeft)
        {
            this.leftParts.translate(currOffset.copy());
        }

        // The cached box is shifted by the same delta instead of being recomputed.
        this.bounds.setX(this.bounds.getX() + currOffset.getX());
        this.bounds.setY(this.bounds.getY() + currOffset.getY());
    }

    /**
     * Exposes the side flags, which findLineBefore also reads before it scans floating parts.
     */
    public boolean hasRightPart()
    {
        return this.hasRight;
    }

    public boolean hasLeftPart()
    {
        return this.hasLeft;
    }
}
