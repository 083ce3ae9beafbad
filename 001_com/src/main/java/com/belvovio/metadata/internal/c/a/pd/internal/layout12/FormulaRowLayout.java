/*
 * Lays out one formula character as an inline box. prepareLayout resolves metrics, spacing, offset
 * and border from the FormulaCharItem and adds a Paragraph holding the glyph. layoutRuns turns
 * that box into break items, and continueRuns rebuilds them for following lines. visit and
 * isFinished share the state and closed fields: a second visit requests a break and closes the
 * box.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout12;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.BreakItem;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.ChildListener;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.ItemListImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.SpaceItem;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TextWidthFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.FormulaCharItem;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderItem;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CharClass;
import com.belvovio.metadata.internal.c.a.pd.internal.units.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.units.SpacingFactory;

public class FormulaRowLayout extends LayoutBox {
    /**
     * Parsed letter spacing. When it is non-empty, extra break, space and empty box items follow
     * the glyph.
     */
    private LayoutLength spacing;
    /**
     * Resolved against the font metrics and used as the value of any forced break.
     */
    private int offset;
    private TextWidthCalculator metrics;

    private BorderBox border = null;

    public FormulaRowLayout(FormulaCharItem item){
        super(item);
    }

    @Override
    public void prepareLayout(){
        FormulaCharItem source = (FormulaCharItem)sourceItem;
        metrics = TextWidthFactory.createCalculator(source, this);
        spacing = SpacingFactory.parse(source.getSpacing()).toLength();

        offset = source.getOffset().resolve(metrics);
        border = source.getBorder();

        applyBorder(border);
        Paragraph paragraph = createGlyph(source);
        paragraph.setBaseline(metrics.getAscent());
        addLayout(paragraph);
    }

    /**
     * Mapped characters are added with their mapping, but an invisible mapped character adds
     * nothing, leaving the paragraph empty. Unmapped characters become one-character text, with a
     * glyph index array only when the index is zero or above.
     */
    private Paragraph createGlyph(FormulaCharItem item){
        Paragraph paragraph = new Paragraph();
        final char ch = item.getChar();
        final int charWidth = metrics.getCharWidth(ch);
        int index = 0;
        int glyphIndex = item.getGlyphIndex();

        if(CharClass.isMapped(ch)){
            if(!CharClass.isInvisible(ch)){
                paragraph.addChar(ch, charWidth, CharClass.getMapping(ch), index, glyphIndex);
            }
        }else{
            int[] indices = glyphIndex >= 0 ? new int[]{ glyphIndex } : null;
            paragraph.addText(CharHelper.charToString(ch), charWidth, null, indices, (int[][])null, index);
        }

        PropertyWriter.apply(paragraph, item.getForeground());
        PropertyWriter.apply(paragraph, item.getOpacity());
        PropertyWriter.applyFlags(paragraph, item.getVisibility());
        PropertyWriter.apply(paragraph, item.getDecoration());
        PropertyWriter.apply(paragraph, item.getDirection());

        return paragraph;
    }

    @Override
    public GenericList<RenderItem> layoutRuns(LayoutContext context, int availableWidth){
        layoutElement = getElement(context);
        ItemList items = new ItemListImpl();

        // With no element for this context, the frame is marked and null is returned instead of a
        // run list.
        if(layoutElement == null){
            setFrame(true);
            return null;
        }

        FormulaCharItem source = (FormulaCharItem)sourceItem;
        LayoutLength lengthValue = LayoutLength.of(layoutElement.getWidth());
        // Height is ascent minus descent, so a negative descent adds to the height.
        layoutElement.setHeight(metrics.getAscent() - metrics.getDescent());

        PropertyWriter.apply(layoutElement, metrics);
        layoutElement.setProperty(LayoutKey.SOURCE_KEY, source.getOrigin().getValue());

        format = new LayoutBoxInfo(metrics, metrics.getLineGap(), source.getAlignment(), source.getBaselineShift(),
                source.getScriptLevel(), source.getShape(), context.getWritingMode());

        addLeadingItems(items);
        // A fresh state starts with count 0 and no break requested.
        state = new LayoutBox.ElementState((short)0, lengthValue, false, format);
        // Without spacing a single box is emitted. With spacing, a break, a zero space and an
        // empty box follow it, all reported with child index -1.
        if(spacing.isEmpty()){
            items.addItem(new BoxItem(state.length.getValue(), state.info,
                    createNode(new ChildListener(this, 0)), false));
        }else{
            items.addItem(new BoxItem(state.length.getValue(), state.info,
                    createNode(new ChildListener(this, 0)), false));
            items.addItem(new BreakItem(0, LayoutElement.DEFAULT, false,
                    new ChildListener(this, -1), true));
            items.addItem(new SpaceItem(0, 0, 0, new ChildListener(this, -1), true));
            items.addItem(new BoxItem(0, null, createNode(new ChildListener(this, -1)), true));
        }
        addTrailingItems(items);

        GenericList list = new GenericList<>();
        list.addItem(items);

        setFrame(true);
        return list;
    }

    @Override
    public String getText(LayoutPositionRef position){
        return ((Paragraph)layoutElement).getText();
    }

    @Override
    public void visit(LayoutPositionRef position, VisitState cursor){
        // The first visit only sets the cursor count to 1. A visit when the count is already 1
        // requests a forced break and closes the box.
        if(cursor.getCount() == 1){
            state.breakRequested = true;
            closed = true;
        }

        cursor.setCount(1);
    }

    @Override
    public boolean isFinished(GenericList<RenderItem> boxes){
        // Clears the frame flag and reports whether visit closed the box.
        setFrame(false);
        return closed;
    }

    @Override
    public GenericList<RenderItem> continueRuns(GenericList<RenderItem> boxes, int availableWidth){
        // A pending break stops continuation, and null is returned.
        if(hasPendingBreak())
            return null;

        GenericList list = new GenericList<>();
        addLeadingItems(list);

        // The remaining part is shortened by the spacing already consumed on previous lines.
        if(!spacing.isEmpty() && state.count != 0){
            // Example: length 30, count 2, spacing 4 leaves a 22-wide box, followed by a space of
            // twice the spacing.
            list.addItem(new BoxItem(state.length.getValue() - state.count * spacing.getValue(),
                    state.info, createNode(new ChildListener(this, 0)), false));
            list.addItem(new BreakItem(0, LayoutElement.DEFAULT, false,
                    new ChildListener(this, -1), true));
            list.addItem(new SpaceItem(spacing.times(state.count),
                    new ChildListener(this, -1), true));
            list.addItem(new BoxItem(0, null, createNode(new ChildListener(this, -1)), true));

            // A break requested by visit ends the line with a forced break at offset.
            if(state.breakRequested){
                list.addItem(new BreakItem(offset, BreakItem.FORCED, true,
                        new ChildListener(this, -1), false));
            }
        }else{
            // With no spacing, or none consumed yet, the full-width box is emitted again.
            list.addItem(new BoxItem(state.length.getValue(), state.info,
                    createNode(new ChildListener(this, 0)), false));

            if(state.breakRequested){
                list.addItem(new BreakItem(offset, BreakItem.FORCED, true,
                        new ChildListener(this, -1), false));
            }
        }

        addTrailingItems(list);
        setFrame(true);
        return list;
    }
}
