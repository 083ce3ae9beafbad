/*
 * Inline box that builds a line element for each split and measures its width from the content at
 * the current layout position. createLineElement picks one of two line factories based on style
 * properties, shifts the factory bounds by border sides and sometimes by left padding, and wraps
 * an item from the subclass's createItem in an ItemElement. split installs this element before the
 * base split runs, then adds a start entry for this box to the first line. measure widens the
 * content width by horizontal padding under the same flex-direction test that createLineElement
 * uses, and resolveProperty answers ids 7, 8 and 12 itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.boxes;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LineBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LineEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Base inline layout box.
/// </summary>
public abstract class LineLayoutBase extends LayoutBox {
    //
    // The style context.
    //

    private com.belvovio.metadata.internal.c.a.pd.internal.contexts.InlineContext context;

    //
    // Constructs an inline box.
    //
    // <param name="context">The style context.</param>
    protected LineLayoutBase(com.belvovio.metadata.internal.c.a.pd.internal.contexts.InlineContext context) {
        // Kept as the inline-specific context so that margins, padding and flags can be read
        // without casting.
        super(context);
        this.context = context;
    }


    //
    // Creates a new line.
    //
    // <param name="lineIndex">The index of the line.</param>
    // <returns>The created element.</returns>
    private com.belvovio.metadata.internal.c.a.pd.internal.items.ItemElement createLineElement(int lineIndex) {
        com.belvovio.metadata.internal.c.a.pd.internal.lines.LineFactory lineFactory;

        // The text line factory is chosen only when property 69 has type 95 and property 153 has
        // type 136 or 110; all other cases use the inline factory with the resolved left and right
        // margins.
        if (context.getStyles().getProperty(69).getType() == 95 &&
                (context.getStyles().getProperty(153).getType() == 136 ||
                        context.getStyles().getProperty(153).getType() == 110)) {
            lineFactory = new com.belvovio.metadata.internal.c.a.pd.internal.lines.TextLineFactory(symbolModules, this, lineIndex);
        } else {
            lineFactory = new com.belvovio.metadata.internal.c.a.pd.internal.lines.InlineLineFactory(this, symbolModules, new Size2(context.getLeftMargin().resolve(this), context.getRightMargin().resolve(this)));
        }

        // A value of -1 is treated as having no flags set.
        int flags = context.getFlags();

        RectangleF2 bounds = lineFactory.getBounds().getRect();

        com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox borderBox = context.getBorders();

        // The border box is reset each time a line element is created.
        setBorderBox(borderBox);

        // Example: a resolved side 0 of 100 plus a raw side 0 of 50 moves x by 150.
        int boxValue = borderBox.resolveSide(0, false, this) + borderBox.getSide(0, false);
        bounds.setX(bounds.getX() + boxValue);

        // Bit 1 of the flags makes the y shift use side 3 instead of side 2.
        if (flags != -1 && (flags & 1) != 0) {
            boxValue = borderBox.resolveSide(3, false, this) + borderBox.getSide(3, false);
            bounds.setY(bounds.getY() + boxValue);
        } else {
            boxValue = borderBox.resolveSide(2, false, this) + borderBox.getSide(2, false);
            bounds.setY(bounds.getY() + boxValue);
        }

        // The item comes from the subclass and is also registered as this box's layout item.
        com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutItemBase item = createItem();
        PropertyWriter.writeFontInfo(item, context.getFontInfo());
        PropertyWriter.writeElement(item, context.getElement());
        PropertyWriter.writeName(item, context.getName());
        setLayoutItem((com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutItem) item);

        com.belvovio.metadata.internal.c.a.pd.internal.items.ItemElement box = new com.belvovio.metadata.internal.c.a.pd.internal.items.ItemElement(item, flags);
        PropertyWriter.writeSpacing(box, context.getSpacing());
        PropertyWriter.writeName(box, context.getName());
        PropertyWriter.writeFontInfo(box, context.getFontInfo());
        PropertyWriter.writeElement(box, context.getElement());
        CSSValue boxFlexDirection = symbolModules.getElement().getComputedStyle().getPropertyValue(com.belvovio.metadata.internal.c.a.pd.internal.cssprops.PropertyIds.FLEX_DIRECTION);

        // Only ROW, ROW_REVERSE and COLUMN add the left padding, and only when it is positive;
        // measure uses the same three values.
        if (CSSValue.op_Equality(boxFlexDirection, com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssConstants.Keywords.ROW) ||
                CSSValue.op_Equality(boxFlexDirection, com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssConstants.Keywords.ROW_REVERSE) ||
                CSSValue.op_Equality(boxFlexDirection, com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssConstants.Keywords.COLUMN)) {
            int value = context.getPadding().left.resolve(this);

            if (value > 0) {
                bounds.setX(bounds.getX() + value);
            }
        }

        // Height is written twice, and the depth from the factory is written last, so it is the
        // height left on the box.
        box.setWidth(lineFactory.getWidth());
        box.setHeight(lineFactory.getHeight());
        box.setSize(bounds.getSize());
        box.setHeight(lineFactory.getDepth());
        box.setIndent(0);

        PropertyWriter.writeBorderSides(box, borderBox, false, false, false, false, this);

        PropertyWriter.writeCellMargins(box, borderBox, false, false, false, false, this);
        PropertyWriter.writeCellLayout(box, borderBox, this);
        return box;
    }

    //
    // Lays out the box and adds its start position to the first line.
    //
    // <param name="layoutContext">Layout context to use.</param>
    // <param name="baseLine">Passed on to the base layout.</param>
    // <returns>All child layout boxes.</returns>
    @Override
    public GenericList<com.belvovio.metadata.internal.pdf.html.rendering.RenderBox> split(LayoutContext layoutContext, int baseLine) {
        setLayoutElement(createLineElement(layoutContext.getOffset() / 1000));
        // The first entry of the base result is cast to LineBox, so the result must not be empty;
        // a zero-sized entry marking this box is added to it.
        GenericList<com.belvovio.metadata.internal.pdf.html.rendering.RenderBox> result = super.split(layoutContext, baseLine);
        ((LineBox) result.get_Item(0)).addItem(new LineEntry(0, 0, 0, new LayoutPositionBase(this, null), false));
        return result;
    }


    //
    // Calculates the metrics of the box.
    //
    // <param name="layoutContext">Layout context to use.</param>
    // <returns>The calculated metrics.</returns>
    @Override
    protected BoxMetrics measure(LayoutContext layoutContext) {
        // Example: a content width of 4000 with left padding 200 and right padding 300 becomes
        // 4500 for a matching flex direction.
        int maxWidth = getContentAt(layoutContext).getWidth();
        CSSValue boxFlexDirection = symbolModules.getElement().getComputedStyle().getPropertyValue(com.belvovio.metadata.internal.c.a.pd.internal.cssprops.PropertyIds.FLEX_DIRECTION);

        if (CSSValue.op_Equality(boxFlexDirection, com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssConstants.Keywords.ROW) ||
                CSSValue.op_Equality(boxFlexDirection, com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssConstants.Keywords.ROW_REVERSE) ||
                CSSValue.op_Equality(boxFlexDirection, com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssConstants.Keywords.COLUMN)) {
            maxWidth += context.getPadding().left.resolve(this) + context.getPadding().right.resolve(this);
        }

        return new BoxMetrics(maxWidth, context.getLineSpacing(), context.getIndent(), context.getBorderWidth(), context.getMargin(), layoutContext.getTime());
    }


    //
    // Creates the layout item for the current box.
    //
    // <returns>The created layout item.</returns>
    protected abstract com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutItemBase createItem();


    //
    // Resolves the value of the given property for this box.
    //
    // <param name="id">The id of the property.</param>
    // <param name="property">The property.</param>
    // <returns>The resolved value.</returns>
    @Override
    public int resolveProperty(int id, com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty property) {
        // Ids 7 and 8 cast the property to an inline context to read its margins, id 12 takes the
        // content height with a null layout context, and any other id goes to the base class.
        switch (id) {
            case 7:
                return ((com.belvovio.metadata.internal.c.a.pd.internal.contexts.InlineContext) property).getLeftMargin().resolve(this);

            case 8:
                return ((com.belvovio.metadata.internal.c.a.pd.internal.contexts.InlineContext) property).getRightMargin().resolve(this);

            case 12:
                return getContentAt((LayoutContext) null).getHeight();

            default:
                return super.resolveProperty(id, property);
        }
    }
}
