package com.belvovio.metadata.internal.c.a.pd.internal.boxes;

import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;

/// <summary>
/// Box that represents inline text.
/// </summary>
public abstract class AbstractTextBox extends LayoutBox {
    //
    // The text context.
    //

    protected com.belvovio.metadata.internal.c.a.pd.internal.contexts.TextContext context;
    /**
     * Set in prepareLayout; measure and the text helpers need it and will fail if prepareLayout
     * was not called first.
     */
    protected TextWidthCalculator metrics;
    /**
     * While true, layout skips registering the layout target.
     */
    protected boolean breakFlag = false;

    /// <summary>
    /// Creates a new text box with the given style context.
    /// </summary>
    /// <param name="context">The given context.</param>
    public AbstractTextBox(com.belvovio.metadata.internal.c.a.pd.internal.contexts.TextContext context) {
        super(context);
        this.context = context;
    }


    /// <summary>
    /// Called after the box is created.
    /// </summary>
    @Override
    public void prepareLayout() {
        metrics = context.getDocument().getFonts().getMetricsFactory().getMetrics(context.getFont());
        setBorderBox(context.getBorders());
    }

    /// <summary>
    /// Calculates the metrics of the box.
    /// </summary>
    /// <param name="layoutContext">The context to use.</param>
    /// <returns>The calculated metrics.</returns>
    @Override
    protected BoxMetrics measure(LayoutContext layoutContext) {
        return new BoxMetrics(metrics, context.getStyleRef().resolve(this), context.getTextIndent(), context.getFontSize(), context.getWidth(), context.getHeight(), layoutContext.getTime());
    }


    //
    // Performs the layout operation on the given node enumerator.
    //
    // <param name="enumerator">The layout elements to use.</param>
    // <param name="layoutContext">The constraints of the layout.</param>
    @Override
    public <T>  void layout(NodeEnumerator<T> enumerator, LayoutContext layoutContext) {
        super.layout(enumerator, layoutContext);

        if (!breakFlag) {
            // Registration casts parentBox to ContainerItem, so the parent must be one when
            // breakFlag is false.
            getEnvironment().register(context.getLayoutTarget(), (com.belvovio.metadata.internal.c.a.pd.internal.model.ContainerItem) parentBox);
        }
    }


    /// <summary>
    /// Updates the paragraph with the text style details.
    /// </summary>
    /// <param name="paragraph">The paragraph to update.</param>
    protected void applyTextStyle(com.belvovio.metadata.internal.c.a.pd.internal.items.Paragraph paragraph) {
        PropertyWriter.writeFontInfo(paragraph, context.getFontInfo());
        PropertyWriter.writeElement(paragraph, context.getElement());
        PropertyWriter.writeName(paragraph, context.getName());
        // The height is ascent minus descent, e.g. 800 minus -200 gives 1000, which assumes
        // descent is stored as a negative value.
        paragraph.setHeight(metrics.getAscent() - metrics.getDescent());
        paragraph.setAscent(metrics.getAscent());
        PropertyWriter.writeFontMetrics(paragraph, metrics);
        paragraph.setProperty(com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutKey.ITEM_TYPE, context.getCharSpacing().getItemType());
        PropertyWriter.writeSpacing(paragraph, context.getSpacing());
        PropertyWriter.writeLayoutMode(paragraph, context.getLayoutMode());
    }


    /// <summary>
    /// Measures the given string.
    /// </summary>
    /// <param name="str">The string to measure.</param>
    /// <returns>The summed widths of its characters.</returns>
    protected int measureString(String str) {
        // Sums the width of each character with no kerning; an empty string gives 0 and a null
        // string throws.
        int size = 0;

        for (int i = 0; i < str.length(); i++) {
            size += metrics.getCharWidth(str.charAt(i));
        }

        return size;
    }


    /// <summary>
    /// Obtains the correlated text flags.
    /// </summary>
    /// <returns>The flags that have been set.</returns>
    protected int getFlags() {
        return context.getFlags();
    }
}
