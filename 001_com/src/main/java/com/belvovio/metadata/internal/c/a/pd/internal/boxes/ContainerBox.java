/*
 * Builds a framed box whose size comes from line spacing or font size and whose content is laid
 * out inside its own frame. The methods must run in order: prepareLayout caches the border data
 * and computes baseHeight; measure derives halfHeight and stores layoutBox; wrapItem reads all of
 * these to build the frame, boxNode and content box once. layout gathers the child positions and
 * either lays them out or applies a single sub-break. A call to setScrollY with 0 sets breakFlag,
 * which later stops wrapItem from indenting the frame.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.boxes;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BoxSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.contexts.CellContext;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.items.BlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.items.BoxNode;
import com.belvovio.metadata.internal.c.a.pd.internal.items.ItemElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.PositionTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.SubBreaker;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.SubBreakerPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutItemBase;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.values.PercentValue;

/**
 * Box whose content is laid out inside its own frame.
 */
public class ContainerBox extends ReplacedBox {

    /**
     * Multiplies the computed base height together with the font size's raw value when line
     * spacing has type 9.
     */
    private static final float LINE_FACTOR = 1.2F;
    /**
     * Added to the font metrics size to get the starting base height before any font-size scaling.
     */
    private static final int DEFAULT_HEIGHT = 750;
    private static final int ZERO = 0;
    /**
     * Added to the node width when there is right spacing, and to the minimum Y whenever there is
     * a breaking line.
     */
    private static final int MAX_HEIGHT = 12000;

    /**
     * Created in wrapItem and added to the layout element in layout once a frame exists.
     */
    private BoxNode boxNode = null;
    private BorderBox borderBox;
    private BoxSpacing borderInfo;
    /**
     * Vertical base size set in prepareLayout; measure and wrapItem depend on it.
     */
    private int baseHeight = ZERO;
    /**
     * Stays ZERO when the resolved height has type 9; wrapItem may then derive it from a
     * percentage of the base width.
     */
    private int textHeight = ZERO;
    /**
     * Set by setScrollY(0), and nothing shown here ever resets it.
     */
    private boolean breakFlag = false;
    private int halfHeight = ZERO;
    /**
     * Filled lazily by getMetrics, so prepareLayout, measure and wrapItem all share one instance.
     */
    private TextWidthCalculator metrics;

    /**
     * Constructs the box.
     *
     * @param context The style context.
     */
    public ContainerBox(CellContext context) {
        super(context);
    }

    /**
     * Called after the box is created.
     */
    @Override
    public void prepareLayout() {
        super.prepareLayout();
        // borderBox and borderInfo are cached here, and measure and wrapItem read them, so
        // prepareLayout has to run before both.
        borderBox = getBorderBox();
        borderInfo = getBorderInfo();
        if (heightStyle.resolve(this).getType() != 9) {
            textHeight = heightStyle.resolve(this).getLength().getValue();
        }

        CellContext source = (CellContext) symbolModules;
        if (lineSpacing.getType() == 9) {
            // Example: a metrics size of 1000 gives 1000 + 750 = 1750; with a raw font size of 12
            // the next step makes 1750 * 1.2 * 12 = 25200.
            baseHeight = getMetrics().getSize() + 0 + DEFAULT_HEIGHT;
            if (source.getFontSize() != null && source.getFontSize().getLength().getValue() > 0) {
                // Only a font size whose length is positive scales the value; the float product is
                // turned back into a number through Operators.castNumber.
                baseHeight = Operators.castNumber(baseHeight * LINE_FACTOR
                        * ((Integer) source.getFontSize().getRawValue()).intValue(), 13);
            }
        } else {
            // Any line spacing other than type 9 is used as the base height directly, with no font
            // scaling.
            baseHeight = lineSpacing.getValue();
        }

    }

    /**
     * Obtains the font metrics, creating them on first use.
     *
     * @return Font metrics.
     */
    private TextWidthCalculator getMetrics() {
        // Built on first use, so it can be called before or after prepareLayout.
        if (metrics == null) {
            CellContext source = (CellContext) symbolModules;
            metrics = source.getDocument().getFonts().getMetricsFactory().getMetrics(source.getFont());
        }

        return metrics;
    }

    /**
     * Calculates the metrics of the box.
     *
     * @param layoutContext The active layout context.
     * @return The calculated metrics.
     */
    @Override
    protected BoxMetrics measure(LayoutContext layoutContext) {

        // Integer division rounds down, so a base height of 25201 gives 12600; wrapItem later uses
        // this as the frame indent.
        halfHeight = baseHeight / 2;
        int totalHeight = baseHeight;

        if (hasLeadingSpacing() && borderInfo != null) {
            totalHeight += borderInfo.left.getValue();
        }

        // With display 84 and no leading spacing, the height just computed becomes the lineSource
        // limit that the check below compares against.
        if (getDisplay() == 84 && !hasLeadingSpacing()) {
            lineSource = totalHeight;
        }

        int spacing = 0;
        // Example: an available width of 5000 and a metrics size of 1000 give 4000; with a right
        // value of 200, spacing becomes -(200 + 4000) = -4200. Without borderInfo, spacing stays
        // 0.
        int space = availableWidth - getMetrics().getSize();
        if (borderInfo != null) {
            spacing -= borderInfo.right.getValue() + space;
        }

        int top = baseHeight + (borderInfo == null ? 0 : borderInfo.left.getValue());

        // The free space is added to top only when display is not 84 and the sum still stays below
        // lineSource.
        if (getDisplay() != 84 && top + space < lineSource) {
            top += space;
        }

        // Stored in layoutBox because wrapItem reads its baseline; with top 1750 and spacing
        // -4200, both size arguments come out as 5950.
        layoutBox = new BoxMetrics(top, spacing, top - spacing, top - spacing,
                getMargin(), getDisplay(), getFontFamily(), getColor(), layoutContext.getTime(),
                ZERO, ZERO);

        return layoutBox;
    }

    @Override
    public void setScrollY(int value) {
        super.setScrollY(value);
        // Only a zero offset sets the flag, and once set it stays set.
        if (value == 0) {
            breakFlag = true;
        }
    }

    //
    // Lays out the given positions inside the box.
    //
    // <param name="enumerator">The enumerator for the line positions.</param>
    // <param name="layoutContext">Configuration for the layout process.</param>
    @Override
    public <T> void layout(NodeEnumerator<T> enumerator, LayoutContext layoutContext) {
        GenericList<LayoutPositionRef> items = new GenericList<LayoutPositionRef>();
        LayoutNode firstNode = null;
        LayoutNode lastNode = null;
        LayoutPositionRef lastRef = null;
        SubBreakerPosition breaker = null;

        while (enumerator.hasNext()) {
            LayoutPositionRef current = enumerator.next();
            LayoutPositionRef currentRef = current;

            // A base position stands for its parent, so the parent is what gets collected.
            if (Operators.isInstanceOf(current, LayoutPositionBase.class)) {
                currentRef = current.getParent();
            }
            // At most one sub-breaker may be present; a second one throws, and the breaker itself
            // is never added to items.
            if (Operators.isInstanceOf(current, SubBreakerPosition.class)) {
                if (breaker != null) {
                    throw new InvalidDataException2("Only one SubBreakerPosition allowed");
                }
                breaker = (SubBreakerPosition) current;
                continue;
            } else if (currentRef == null || Operators.isInstanceOf(currentRef, PositionTypes.IgnoredPosition.class)) {
                continue;
            }
            items.addItem(currentRef);
            // firstNode is reassigned on every kept position, so after the loop it holds the owner
            // of the last collected one.
            firstNode = currentRef.getOwner();
            lastRef = currentRef;
        }

        // Spacing is computed once before layout and once after it, with the first flag true and
        // then false; the last flag is true when nothing was collected or the last reference has a
        // break before it.
        computeMetrics();
        computeSpacing(true, true,
                lastRef == null || hasBreakBefore(lastRef));
        // Without a sub-breaker the collected positions are laid out; with one, only its break is
        // applied and no node is laid out.
        if (breaker == null) {
            NodeEnumerator<LayoutPositionRef> listEnum = new NodeEnumerator<LayoutPositionRef>(new ListEnumerator<LayoutPositionRef>(
                    items));

            LayoutNode node;
            while ((node = listEnum.nextNode()) != null) {
                // Flag 128 stays on only for firstNode, and only while the context already has the
                // flag.
                layoutContext.setFlag(128, layoutContext.hasFlag() && (node == firstNode));
                node.layout(listEnum, layoutContext);
                // Flags are restored to their initial values after each node, and flag 256 is then
                // set so that later nodes see it.
                layoutContext.setFlags(layoutContext.getInitialFlags());
                layoutContext.setFlag(256, true);
                lastNode = node;
            }
            // The frame exists only after wrapItem has run; only then are the content box and
            // boxNode attached.
            if (getFrame() != null) {
                getFrame().setContent(getBox());
                getLayoutElement().addNode(boxNode);
            }
        } else {
            ((SubBreaker) breaker.getBreaker()).applyBreak();
        }

        computeSpacing(false, true,
                lastRef == null || hasBreakBefore(lastRef));
        // After layout, flag 128 survives only when no node was laid out, as in the breaker case.
        layoutContext.setFlag(128, layoutContext.hasFlag() && lastNode == null);
    }

    /**
     * Returns the base value, raised for a breaking line.
     *
     * @param layoutContext The layout context.
     * @return The resulting value.
     */
    @Override
    protected int getMinY(LayoutContext layoutContext) {
        int result = super.getMinY(layoutContext);
        // A breaking line raises the base minimum by MAX_HEIGHT (12000).
        if (hasBreakingLine()) {
            result += MAX_HEIGHT;
        }
        return result;
    }

    public LayoutItemBase wrapItem(LayoutItemBase item) {

        // Everything is built only while no box exists; setBox below ends this, so later calls
        // return the same box.
        if (getBox() == null) {
            CellContext source = (CellContext) symbolModules;
            ItemElement layoutElement = new ItemElement(item);
            setFrame(layoutElement);
            boxNode = new BoxNode();
            boxNode.setSource((LayoutItemBase) getFrame());
            boxNode.setIndent(0);

            PropertyWriter.writeFontInfo(boxNode, symbolModules.getFontInfo());
            PropertyWriter.writeName(boxNode, symbolModules.getName());
            PropertyWriter.writeFontMetrics(boxNode, getMetrics());
            PropertyWriter.writeElement(boxNode, symbolModules.getElement());

            if (source.getBoxFlag() != null) {
                // Property 239 is written only when a box flag is present, and it is true only for
                // type 149.
                boolean value = source.getBoxFlag().getType() == 149;
                boxNode.setProperty(239, Boolean.valueOf(value));
            }

            // This branch and the one below read borderInfo without a null check, so it must be
            // set by the time wrapItem runs.
            if (hasRightSpacing()) {

                // Width is the base width plus the horizontal borders, the top and bottom info
                // values and MAX_HEIGHT.
                boxNode.setWidth(getBaseWidth()
                        + borderBox.getHorizontal(false, this)
                        + borderInfo.top.getValue()
                        + borderInfo.bottom.getValue()
                        + MAX_HEIGHT);
                boxNode.setProperty(236, Boolean.valueOf(true));
                PropertyWriter.writeLevel(boxNode, getBaseWidth()
                        + borderBox.resolveLeft(false, this)
                        + borderBox.resolveRight(false, this) + MAX_HEIGHT);
                getFrame().setWidth(boxNode.getWidth());

            } else {

                // A still-zero height given as a percentage is taken from the base width; for
                // example, 50% of 8000 gives 4000.
                if (textHeight == ZERO && Operators.isInstanceOf(heightStyle.resolve(this), PercentValue.class)) {
                    textHeight = Operators.castNumber(((PercentValue) heightStyle.resolve(this)).getPercent() * getBaseWidth() / 100.0, 14);
                }

                // Display 220 leaves out the horizontal border width and, below, subtracts the
                // left and right borders from the level instead of adding them.
                if (display == 220) {
                    boxNode.setWidth(textHeight
                            + borderInfo.top.getValue()
                            + borderInfo.bottom.getValue());
                } else {

                    boxNode.setWidth(textHeight
                            + borderBox.getHorizontal(false, this)
                            + borderInfo.top.getValue()
                            + borderInfo.bottom.getValue());
                }

                boxNode.setProperty(236, Boolean.valueOf(false));

                if (display == 220) {

                    PropertyWriter.writeLevel(boxNode, textHeight
                            - borderBox.getLeft(false)
                            - borderBox.getRight(false));

                } else {

                    PropertyWriter.writeLevel(boxNode, textHeight
                            + borderBox.resolveLeft(false, this)
                            + borderBox.resolveRight(false, this));
                }

                // The frame gets the bare text height, without the border values added to the node
                // width.
                getFrame().setWidth(textHeight);
            }

            PropertyWriter.writeKind(boxNode, 210);

            if (source.getFontSize() != null && source.getFontSize().getLength().getValue() > 0) {
                boxNode.setProperty(238, source.getFontSize().getRawValue());
            }

            // Both branches add the top and bottom borders to the run position; only with leading
            // spacing does the frame height include them too.
            if (hasLeadingSpacing()) {

                PropertyWriter.writeRunPosition(boxNode, baseHeight
                        + borderBox.resolveTop(false, this)
                        + borderBox.resolveBottom(false, this));
                boxNode.setHeight(baseHeight
                        + borderBox.resolveTop(false, this)
                        + borderBox.resolveBottom(false, this));
                getFrame().setHeight(boxNode.getHeight());
                boxNode.setProperty(237, Boolean.valueOf(true));

            } else {

                PropertyWriter.writeRunPosition(boxNode, baseHeight
                        + borderBox.resolveTop(false, this)
                        + borderBox.resolveBottom(false, this));
                getFrame().setHeight(baseHeight);
                boxNode.setProperty(237, Boolean.valueOf(false));
            }

            int leftIndex = 0;
            // Uses the baseline of layoutBox, so measure must have run first whenever the margin
            // is present and not of type 14.
            if (getMargin() != null && getMargin().getType() != 14) {
                leftIndex = layoutBox.getBaseline();
            }

            boxNode.setProperty(LayoutKey.LEFT_OFFSET, Integer.valueOf(borderBox.getLeft(false)
                    + borderInfo.top.resolve(this)));
            boxNode.setProperty(LayoutKey.RIGHT_OFFSET, Integer.valueOf(borderBox.getBottom(false)
                    + borderInfo.left.resolve(this)
                    + leftIndex));
            getFrame().setProperty(LayoutKey.VISIBLE, Boolean.valueOf(true));
            PropertyWriter.writeFontInfo(getFrame(), symbolModules.getFontInfo());
            PropertyWriter.writeName(getFrame(), symbolModules.getName());

            PropertyWriter.writeCellMargins(getFrame(), borderBox, false, false, false, false, this);
            PropertyWriter.writeCellLayout(getFrame(), borderBox, this);
            getFrame().setTop(getTopOffset());
            getFrame().setBounds(new RectangleF2(0.0F, 0.0F, getBaseWidth(), getBaseHeight()));

            // The frame is indented by half the base height only when the scroll offset was never
            // zero, there is no leading spacing, and offsetX is still below baseHeight.
            if (!breakFlag && !hasLeadingSpacing() && getOffsetX() < baseHeight) {
                getFrame().setIndent(halfHeight);
            }

            setBox(new BlockElement());
            getBox().setIndent(borderBox.resolveBottom(false, this));
            getBox().setProperty(LayoutKey.BLOCK_FLAG, Boolean.valueOf(true));
            PropertyWriter.writeFontInfo(getBox(), symbolModules.getFontInfo());
            PropertyWriter.writeName(getBox(), symbolModules.getName());
            // The new box is added to the current layout element before that element is replaced
            // by boxNode on the next lines.
            getLayoutElement().addItem(getBox());

            setContentNode(new ContentNode());
            getBox().attach(getContentNode());
            setLayoutElement(boxNode);
        }

        return getBox();
    }
}
