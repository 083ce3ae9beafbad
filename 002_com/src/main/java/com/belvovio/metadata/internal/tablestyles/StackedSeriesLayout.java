/*
 * Lays out and draws a row of child elements, with separator glyphs between neighbours and
 * optional top and bottom label glyphs around the row. The constructor copies the text style and
 * adds one child per model element. layoutElements computes child positions and fills topLabels,
 * bottomLabels, separatorLabels, rowSpacing, topOffset and bottomBounds. render and
 * getBottomLabelHeight read those fields, so layout must run first. With more than one child,
 * render uses separatorLabels, which only layoutElements' multi-element path sets. Single-element
 * rows size their labels with a height factor chosen from the kind of that child.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.slides.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.metadata.internal.core.office.slides.internal.drawing.Brush;
import com.belvovio.metadata.internal.core.office.slides.internal.util.TypeConverter;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.slides.ms.System.MathHelper;

import java.util.Iterator;

final class StackedSeriesLayout extends ChartElement2 {
    /**
     * Text style used to create the label and separator layouts.
     */
    public final TextStyle layoutContext = new TextStyle();
    private ILayoutResult<GlyphMetrics> topLabels;
    private ILayoutResult<GlyphMetrics> bottomLabels;
    private ILayoutResult<GlyphMetrics> separatorLabels;
    private float rowSpacing;
    private float topOffset;
    private AxisLayoutResult bottomBounds = new AxisLayoutResult();

    public StackedSeriesLayout(ChartModel model, ChartFormat dimensions, TextStyle text) {
        super(model, dimensions);
        text.copyTo(layoutContext);

        Iterator iterator = model.getElements().iterator();
        try {
            while (iterator.hasNext()) {
                FieldElement m = (FieldElement) iterator.next();
                // Each child gets its own copy of the style.
                addElement(m, text.copy());
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final ChartModel getModel() {
        return (ChartModel) model;
    }

    @Override
    public void render(TextStyleState context) {
        // One brush from the line format is shared by the top, separator and bottom glyphs.
        Brush fg = createBrush(context.lineFormat);

        // The top label is drawn only when its layout's xCoord is not zero. It is shifted down by
        // topOffset.
        if (topLabels != null && topLabels.getValue().xCoord != 0) {
            // Each translation is scoped by a gridlineModel that is disposed in finally, even if
            // drawing throws.
            Disposable _savePos = new gridlineModel(context.fillFormat);
            try {
                context.fillFormat.translate(0, topOffset);
                topLabels.draw(context.fillFormat, fg);
            } finally {
                if (_savePos != null) {
                    _savePos.dispose();
                }
            }
        }

        ReadOnlyCollection _children = elements;
        if (_children.size() > 1) {
            for (int i = 0; i < _children.size(); i++) {
                ChartElement2 ed = (ChartElement2) _children.get_Item(i);
                AxisLayoutResult bounds = ed.getBounds().copy();

                // Separators are drawn in front of every element except the first.
                Disposable _savePos2 = new gridlineModel(context.fillFormat);
                try {
                    if (i > 0) {
                        // The separator is placed to the left of this element by its own xCoord,
                        // at the vertical rowSpacing.
                        context.fillFormat.translate(bounds.xCoord - separatorLabels.getValue().xCoord, rowSpacing);
                        separatorLabels.draw(context.fillFormat, fg);
                    }
                } finally {
                    if (_savePos2 != null) {
                        _savePos2.dispose();
                    }
                }

                Disposable _savePos3 = new gridlineModel(context.fillFormat);
                try {
                    context.fillFormat.translate(bounds.xCoord, bounds.yCoord);
                    ed.render(context.copy());
                } finally {
                    if (_savePos3 != null) {
                        _savePos3.dispose();
                    }
                }
            }
        } else {
            // With zero or one child, drawing falls back to the base class.
            super.render(context.copy());
        }

        if (bottomLabels != null && bottomLabels.getValue().xCoord != 0) {
            Disposable _savePos4 = new gridlineModel(context.fillFormat);
            try {
                // The bottom label is drawn at the position computed in layoutLabels.
                context.fillFormat.translate(bottomBounds.xCoord, bottomBounds.yCoord);
                bottomLabels.draw(context.fillFormat, fg);
            } finally {
                if (_savePos4 != null) {
                    _savePos4.dispose();
                }
            }
        }
    }


    @Override
    protected LayoutBox2 layoutElements(AxisLayoutResult location) {
        // An empty model produces an empty layout box, and no label layouts are created.
        if (getModel().getElements().getCount() == 0) {
            return new LayoutBox2();
        }

        FontMetrics2 textSize = getChartLayout().createFontMetrics(layoutContext.lineSpacing);
        if (getModel().getElements().getCount() == 1) {
            ChartElement2 ed = elements.get_Item(0);
            LayoutBox2 layoutResult = ed.getLayoutBox().copy();
            BoxRectangle bounds = layoutResult.bounds.copy();
            AxisLayoutResult defaultSize = new AxisLayoutResult();
            // Label height factor depends on the kind of the single child element.
            float typeLayout = bounds.getHeight() * 1.087F;
            if (TypeConverter.isInstanceOf(ed, ParagraphLayout.class)) {
                // A top position of '(' selects 0.934; any other value selects 0.924.
                typeLayout = bounds.getHeight() * (getModel().getTopPosition() == '(' ? 0.934F : 0.924F);
                final Iterator iterator = ed.elements.iterator();
                outer:
                try {
                    while (iterator.hasNext()) {
                        ChartElement2 edChild = (ChartElement2) iterator.next();
                        // A superscript series child taller than 1/1.2 of the row height switches
                        // the factor to 1.1 and ends the scan.
                        if (TypeConverter.isInstanceOf(edChild, SeriesElement.class)
                                && TypeConverter.isInstanceOf(edChild.model, SuperscriptElement.class)
                                && edChild.getLayoutBox().bounds.getHeight() * 1.2F > layoutResult.bounds.getHeight()) {
                            typeLayout = bounds.getHeight() * 1.1F;
                            break outer;
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            if (TypeConverter.isInstanceOf(ed, MarkerElement.class)) {
                typeLayout = bounds.getHeight() * 0.8F;
            }
            if (TypeConverter.isInstanceOf(ed, SeriesElement.class)) {
                // Reads the second child by index, so a SeriesElement here must have at least two
                // children.
                if (TypeConverter.isInstanceOf(ed.elements.get_Item(1), BlockContainer2.class)) {
                    // When the second child is a block container, the font metrics used for the
                    // labels are also replaced, using 1.74 times the height.
                    textSize = getChartLayout().createFontMetrics(bounds.getHeight() * 1.74F);
                    typeLayout = bounds.getHeight() * 0.87F;
                } else if (TypeConverter.isInstanceOf(ed.elements.get_Item(1), SeriesElement.class)) {
                    typeLayout = bounds.getHeight() * 1.3F;
                }
            }
            if (layoutContext.italicFlag || TypeConverter.isInstanceOf(ed, SpecialElement.class)) {
                typeLayout = bounds.getHeight() * 1.01F;
            }
            if (TypeConverter.isInstanceOf(ed, BlockContainer2.class)) {
                BlockContainer2 bc = TypeConverter.castTo(ed, BlockContainer2.class);


                // When the options are enabled and columnGap is 0 or less, the factor comes from
                // the content's height minus 0.9 of its yCoord, multiplied by 2.95.
                if (getChartLayout().options.isEnabled() && layoutContext.columnGap <= 0) {
                    typeLayout = (bc.getContent().getLayoutBox().bounds.getHeight() - (bc.getContent().getLayoutBox().bounds.yCoord * 0.9F)) * 2.95F;
                } else {
                    typeLayout = bounds.getHeight() * 0.85F;
                }
            }

            // layoutLabels returns the content location through this one-element array. That
            // location becomes the single child's bounds.
            final AxisLayoutResult[] _refparam0 = new AxisLayoutResult[]{defaultSize};
            final LayoutBox2 result = layoutLabels(layoutResult.copy(), typeLayout, textSize, _refparam0).copy();
            _refparam0[0].copyTo(defaultSize);
            ed.setBounds(defaultSize.copy());
            return result;
        }

        LayoutBox2 layoutResult = elements.get_Item(0).getLayoutBox().copy();

        float[] offsets = new float[elements.size()];
        // The bounds' xCoord and yCoord each become the maximum across all children.
        for (int i = 1; i < elements.size(); i++) {
            ChartElement2 ed = elements.get_Item(i);
            BoxRectangle eb = ed.getLayoutBox().bounds.copy();
            new BoxRectangle(MathHelper.max(layoutResult.bounds.xCoord, eb.xCoord), MathHelper.max(layoutResult.bounds.yCoord, eb.yCoord))
                    .copyTo(layoutResult.bounds);
        }
        // The separator glyph is sized to the combined height of the row.
        separatorLabels = getChartLayout().getLayoutFactory().createLayout(getModel().getSeparatorPosition(), layoutContext.lineSpacing, layoutResult.bounds.getHeight());
        float separatorWidth = separatorLabels.getValue().xCoord;
        layoutResult.xCoord += separatorWidth;

        // Horizontal start of each element; a separator sits between neighbours.
        for (int i = 1; i < elements.size(); i++) {
            ChartElement2 ed = elements.get_Item(i);
            offsets[i] = layoutResult.xCoord;
            layoutResult.xCoord += ed.getLayoutBox().xCoord;
            if (i + 1 < elements.size()) {
                layoutResult.xCoord += separatorWidth;
            }
        }

        AxisLayoutResult defaultSize;
        defaultSize = new AxisLayoutResult();
        float typeLayout = layoutResult.bounds.getHeight();
        final AxisLayoutResult[] _refparam1 = new AxisLayoutResult[]{defaultSize};
        final LayoutBox2 result = layoutLabels(layoutResult.copy(), typeLayout, textSize, _refparam1).copy();
        _refparam1[0].copyTo(defaultSize);
        // The separator is centred on the text: half its line height plus the ascent is taken off
        // the top, and the rest of its height off the bottom.
        float maxSize = separatorLabels.getValue().lineHeight / 2 + textSize.getAscent();
        BoxRectangle defaultIfNull = new BoxRectangle(separatorLabels.getValue().lineHeight / 2 + textSize.getAscent(), separatorLabels.getValue().lineHeight - maxSize);
        BoxRectangle.subtract(result.bounds.copy(), defaultIfNull.copy()).copyTo(result.bounds);
        // Vertical position at which render draws each separator.
        rowSpacing = layoutResult.bounds.xCoord - defaultIfNull.xCoord + defaultSize.yCoord;
        for (int i = 0; i < elements.size(); i++) {
            ChartElement2 ed = elements.get_Item(i);
            // Each child is moved down by the gap between the tallest xCoord and its own. Every
            // child is then shifted by the location that layoutLabels returned.
            float bottomLabel = (layoutResult.bounds.xCoord - ed.getLayoutBox().bounds.xCoord);
            ed.setLocation(offsets[i] + defaultSize.xCoord, bottomLabel + defaultSize.yCoord);
        }
        return result;
    }

    /**
     * Creates the top and bottom label glyphs at height typeLayout and centres them on the
     * baseline. It returns a box whose width is top label + content + bottom label. location[0]
     * receives where the content starts.
     */
    private LayoutBox2 layoutLabels(LayoutBox2 layoutResult, float typeLayout, FontMetrics2 textSize, AxisLayoutResult[] location) {
        BoxRectangle bounds = layoutResult.bounds.copy();
        topLabels = getChartLayout().getLayoutFactory().createLayout(getModel().getTopPosition(), layoutContext.lineSpacing, typeLayout);
        bottomLabels = getChartLayout().getLayoutFactory().createLayout(getModel().getBottomPosition(), layoutContext.lineSpacing, typeLayout);
        GlyphMetrics topLabel = topLabels.getValue().copy();
        GlyphMetrics bottomLabel = bottomLabels.getValue().copy();

        // The baseline is the content's xCoord minus the font ascent. Each label's centre is
        // placed on it.
        final float baseline = bounds.xCoord - textSize.getAscent();

        topOffset = baseline - topLabel.lineHeight / 2;
        bottomBounds.yCoord = (baseline - bottomLabel.lineHeight / 2);
        // The bottom label starts after the top label and the content.
        bottomBounds.xCoord = (topLabel.xCoord + layoutResult.xCoord);
        final LayoutBox2 result = new LayoutBox2();
        bounds.copyTo(result.bounds);
        result.xCoord = topLabel.xCoord + layoutResult.xCoord + bottomLabel.xCoord;
        {
            float[] t;
            t = new float[]{topOffset + topLabel.lineHeight, bottomBounds.yCoord + bottomLabel.lineHeight};
            float _lw_e1 = MathHelper.max(t[0], t[1]);

            t = new float[]{_lw_e1, bounds.getHeight()};
            // The box bottom is the lower of the lowest label edge and the content height,
            // measured from the content's xCoord.
            result.bounds.yCoord = MathHelper.max(t[0], t[1]) - bounds.xCoord;
        }
        {
            float[] t;
            t = new float[]{topOffset, bottomBounds.yCoord};
            float _lw_e1 = MathHelper.min(t[0], t[1]);

            t = new float[]{_lw_e1, 0f};
            float verticalOffset = MathHelper.min(t[0], t[1]);
            result.bounds.xCoord = (bounds.xCoord - verticalOffset);
            // Labels reaching above the box push the content down.
            if (verticalOffset < 0) {
                location[0] = new AxisLayoutResult(topLabel.xCoord, -verticalOffset);
                topOffset -= verticalOffset;
                bottomBounds.yCoord -= verticalOffset;
            } else {
                location[0] = new AxisLayoutResult(topLabel.xCoord, 0);
            }
        }

        return result;
    }

    /**
     * Valid only after layout has created bottomLabels.
     */
    public final float getBottomLabelHeight() {
        return bottomLabels.getValue().lineHeight;
    }
}
