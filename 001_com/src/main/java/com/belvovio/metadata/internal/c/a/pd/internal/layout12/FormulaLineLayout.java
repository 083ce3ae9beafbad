/*
 * Lays out a formula context as a replaced box, sized from its line height, borders, padding and
 * font. prepareLayout caches the source context and the leading and trailing borders.
 * computeMaxWidth then fills maxWidth2 (vertical extent) and textWidth. createLayoutBox and
 * createItem read those fields, so computeMaxWidth has to run first for their values to mean
 * anything. layoutAndDrain collects child positions and lays them out. createItem builds the
 * container, canvas and content node tree once and returns the content node that children attach
 * to.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout12;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.Padding;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BoxNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ContentStart;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.LayoutItemBase;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.LayoutPositionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.SpanUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.SubBreakerPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.formula.FormulaContext;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Percent;

public class FormulaLineLayout extends ReplacedBox {
    /**
     * Holds 53 characters (26 letter pairs plus a space), so the average width is the measured
     * total divided by 53.
     */
    private static final String measureAlphabet = "aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ ";

    private BoxNode container;
    private BorderBox border;
    private Padding padding;

    /**
     * Vertical extent: the resolved line height when there is content, otherwise the box height,
     * minus the border for box type 220.
     */
    private int maxWidth2;
    private int textWidth;
    /**
     * Half the gap between maxWidth2 and getOffsetY. It is used to vertically center fixed or
     * empty boxes.
     */
    private int centerOffset;

    private TextWidthCalculator font;

    private FormulaContext context;

    public FormulaLineLayout(FormulaContext formulaContext){
        super(formulaContext);
    }

    @Override
    public void prepareLayout(){
        super.prepareLayout();
        context = (FormulaContext)sourceItem;
        border = getLeadingBorder();
        padding = getTrailingBorder();
    }

    @Override
    protected LayoutBoxInfo createLayoutBox(LayoutContext context){
        // Accumulates the total vertical size. Border and padding count only when there is
        // content. Example: border 2, padding 3 and 3, maxWidth2 20 gives 28.
        int i = 0;
        if(hasContent()){
            if(border != null){
                i += border.getVerticalSize(false, this);
            }

            if(padding != null){
                i += padding.top.toPixels() + padding.bottom.toPixels();
            }
        }

        // Example: maxWidth2 20 and offset Y 12 give 4, shifting a fixed layout down by 4. Zero or
        // negative values leave it unmoved.
        centerOffset = (maxWidth2 - getOffsetY()) / 2;
        if(fixedLayout && centerOffset > 0){
            lineSource += centerOffset;
        }

        i += maxWidth2;
        // An empty box in a non-fixed layout advances the line position by its whole extent
        // instead.
        if(!hasContent() && !fixedLayout){
            lineSource += maxWidth2;
        }

        format = new LayoutBoxInfo(lineSource, lineSource - i, i, i, getLineSpacing(), getFontSize(),
                getFontFamily(), getColor(), context.getWritingMode(), 0, 0);

        // Only the two font sizes listed adjust the baseline. For 84 it is half the total, so 14
        // when the total is 28.
        switch (getFontSize()){
            case 14:
                if(border != null){
                    format.setBaselineOffset(border.getTop(false));
                }

                break;

            case 84:
                format.setBaselineOffset(i / 2);
                break;
        }

        return format;
    }

    @Override
    public void placeAt(int lineOffset){
        if(fixedLayout){
            super.placeAt(lineOffset);
        }else{
            // Centers the font's ascent-to-descent extent within the line height, then places at
            // ascent below that. Example: line height 20, ascent 12, descent -4 gives offset 2 and
            // position 14.
            int offset = (context.getLineHeight().resolve(this) - getFont().getAscent() + getFont().getDescent()) / 2;
            super.placeAt(offset + getFont().getAscent());
        }
    }

    @Override
    protected int computeMaxWidth(LayoutContext layoutContext){
        if(hasContent()){
            maxWidth2 = context.getLineHeight().resolve(this);
        }else{
            maxWidth2 = getHeight();

            // For box type 220 the border is removed from the box height, clamped at zero so a
            // large border cannot give a negative extent.
            if(getBoxType() == 220){
                maxWidth2 -= border.getVerticalSize(false, this);

                if(maxWidth2 < 0){
                    maxWidth2 = 0;
                }
            }
        }

        // The explicit width is used unless the box has a breaking line, or its size is a Percent
        // on the first line (index 0). In those cases the width falls back to one average
        // character.
        if(!hasBreakingLine() && (!ValueConverter.isInstanceOf(sizeSource.getSize(this), Percent.class)
                || layoutContext.getLineIndex() != 0)){
            textWidth = getWidth();

            if(getBoxType() == 220){
                textWidth -= border.getHorizontalSize(false, this);

                if(textWidth < 0){
                    textWidth = 0;
                }
            }
        }else{
            // Average character width measured over the sample alphabet.
            textWidth = getFont().measure(measureAlphabet) / measureAlphabet.length();
        }

        return textWidth;
    }

    /**
     * Resolves the font once from the document's font catalog cache by font name, then reuses the
     * cached instance on every later call.
     */
    private TextWidthCalculator getFont(){
        if(font == null){
            font = context.getDocument().getFontCatalog().getCache().find(context.getFontName());
        }

        return font;
    }

    @Override
    public <T> void layoutAndDrain(NodeEnumerator<T> enumerator, LayoutContext context){
        // The first pass drains the enumerator completely. Wrapped positions are unwrapped, and
        // null or skipped positions are dropped. The last kept node is remembered for the
        // last-node flag below.
        GenericList list = new GenericList<>();
        LayoutNode lastNodeLayout = null;
        LayoutPositionRef lastNode = null;
        SubBreakerPosition subBreaker = null;

        while(enumerator.moveNext()){
            LayoutPositionRef current = enumerator.current();
            LayoutPositionRef node = current;

            if(ValueConverter.isInstanceOf(current, LayoutPositionBase.class)){
                node = current.unwrap();
            }

            // The check uses the position as received, not its unwrapped form. A second
            // SubBreakerPosition raises InvalidDataException.
            if(ValueConverter.isInstanceOf(current, SubBreakerPosition.class)){
                if(subBreaker != null){
                    throw new InvalidDataException("Only one SubBreakerPosition allowed");
                }

                subBreaker = (SubBreakerPosition)current;
            }else if(node != null && !ValueConverter.isInstanceOf(node, SpanUtil.SkippedPosition.class)){
                list.addItem(node);
                lastNodeLayout = node.getNode();
                lastNode = node;
            }
        }

        prepareLines();
        // Leading spacing is applied before any child layout. The final argument is true when
        // nothing was collected or the last node is a line break.
        applySpacing(true, true, lastNode == null || isLineBreak(lastNode));

        LayoutNode lastLayout = null;

        // Without a sub-breaker, the collected nodes are laid out in order. Flag 128 is set only
        // for the last collected node, and only when the context is last. The pending state is
        // committed after each node, and flag 256 is set once the first node is done.
        if(subBreaker == null){
            NodeEnumerator listEnumerator = new NodeEnumerator<>(new ListEnumerator<>(list));
            LayoutNode nodeLayout;

            while((nodeLayout = listEnumerator.nextNode()) != null){
                context.setFlag(128, context.isLast() && nodeLayout == lastNodeLayout);
                nodeLayout.layout(listEnumerator, context);
                context.commit(context.getPendingState());
                context.setFlag(256, true);
                lastLayout = nodeLayout;
            }

            // The canvas exists only after createItem has run. Only then is the content attached
            // and the container hooked under the root.
            if(getCanvasState() != null){
                getCanvasState().setContent(getRenderContext());
                getRootNode().attach(container);
            }
        }else{
            ((LayoutItemBase)subBreaker.getItem()).finish();
        }

        applySpacing(false, true, lastNode == null || isLineBreak(lastNode));
        // Flag 128 stays set only if the context is last and no node was laid out.
        context.setFlag(128, context.isLast() && lastLayout == null);
    }

    @Override
    public LayoutItem createItem(LayoutItem item){
        // The tree is built only on the first call, guarded by a null render context. Later calls
        // return the existing content node.
        if(getRenderContext() == null){
            setCanvasState(new ContentStart(item));
            container = new BoxNode();
            container.addChild((LayoutItem)getCanvasState());
            container.setOffset(0);

            PropertyWriter.apply(container, sourceItem.getForeground());
            PropertyWriter.apply(container, sourceItem.getOpacity());
            PropertyWriter.applyFlags(container, sourceItem.getVisibility());
            PropertyWriter.apply(container, getFont());
            // Outer width adds the border and both paddings. Example: textWidth 40, border 2,
            // padding 3 and 3 gives 48. The inner width below omits the padding.
            container.setWidth(textWidth + border.getHorizontalSize(false, this) + padding.left.toPixels() + padding.right.toPixels());

            PropertyWriter.applyFlags(container, 207);
            PropertyWriter.setInnerWidth(container, textWidth + border.getLeftWidth(false, this) + border.getRightWidth(false, this));
            // Non-220 boxes without content use maxWidth2 alone as inner height. All other boxes
            // add the top and bottom border widths.
            if(getBoxType() != 220 && !hasContent()){
                PropertyWriter.setInnerHeight(container, maxWidth2);
            }else{
                PropertyWriter.setInnerHeight(container, maxWidth2 + border.getBottomWidth(false, this) + border.getTopWidth(false, this));
            }

            int i = 0;
            // The baseline offset shifts the content down unless line spacing is absent or of type
            // 14.
            if(getLineSpacing() != null && getLineSpacing().getType() != 14){
                i = format.getBaselineOffset();
            }

            container.setProperty(LayoutKey.OFFSET_X, Integer.valueOf(border.getLeft(false) + padding.left.resolve(this)));
            container.setProperty(LayoutKey.OFFSET_Y, Integer.valueOf(border.getTop(false) + padding.top.resolve(this) + i));
            getCanvasState().setProperty(LayoutKey.IS_CANVAS, Boolean.valueOf(true));
            PropertyWriter.apply(getCanvasState(), sourceItem.getForeground());
            PropertyWriter.apply(getCanvasState(), sourceItem.getOpacity());
            PropertyWriter.applyFlags(getCanvasState(), sourceItem.getVisibility());
            PropertyWriter.applyBorder(getCanvasState(), border, false, false, false, false, this);
            getCanvasState().setWidth(textWidth + border.getHorizontalSize(false, this) + padding.left.toPixels() + padding.right.toPixels());
            getCanvasState().setHasPageBreak(getHasPageBreak());
            getCanvasState().setBounds(new RectangleF2(0.0f, 0.0f, getWidth(), getHeight()));

            // An empty box shorter than maxWidth2 is shifted down by centerOffset so it sits
            // centered.
            if(!hasContent() && getOffsetY() < maxWidth2){
                getCanvasState().setOffset(centerOffset);
            }

            // This ElementNode stays attached to the root under the top border. The render context
            // is then replaced by the ContentNode that this and later calls return.
            setRenderContext(new ElementNode());
            getRenderContext().setOffset(border.getTopWidth(false, this));
            getRenderContext().setProperty(LayoutKey.IS_CONTENT, Boolean.valueOf(true));
            PropertyWriter.apply(getRenderContext(), sourceItem.getForeground());
            PropertyWriter.apply(getRenderContext(), sourceItem.getOpacity());
            PropertyWriter.applyFlags(getRenderContext(), sourceItem.getVisibility());
            getRootNode().addChild(getRenderContext());

            setRenderContext(new ContentNode());
            getRenderContext().addChild(getContentRoot());
            addLayout(container);
        }

        return getRenderContext();
    }
}
