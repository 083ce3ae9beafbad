/*
 * Lays out and draws one text label for a chart element. The constructor cleans the text, adjusts
 * a shared LayoutContext2 for offset, bold and fixed-font settings, splits the text into LabelItem
 * runs, and keeps a snapshot of the adjusted context. measure lays the runs out on a 2x2 scratch
 * canvas through layoutGroup and layoutItem, which store each run's font, size, position and
 * baseline in item.extra and set baseOffset. draw reads those stored layouts, so it relies on
 * measure having run first. LayoutParams carries spacing and scale by copy, so each run works on
 * its own parameter set.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.InstanceFactory;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.fo.Hashing;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.truetype.FontFace;
import com.belvovio.metadata.internal.c.a.s.internal.truetype.GlyphSource;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.ResourceBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import java.util.Iterator;

class SectorLabel extends AreaFormatter {
    public final String text;
    public final float fontSize;
    public final float scale;
    public final boolean verticalText;
    public final int alignment;
    /**
     * When set, layoutGroup returns an empty result and draw paints nothing.
     */
    private boolean suppressed;
    /**
     * Vertical shift actually used by draw; it stays 0 until measure copies offset into it.
     */
    private float baseOffset = 0.0F;
    private float offset = 0.0F;
    private final ItemList<LabelItem> items = new ItemList<LabelItem>();
    private boolean autoSize;
    /**
     * Snapshot of the context after the constructor's adjustments; layoutItem reads its paddings.
     */
    LayoutContext2 layoutContext = new LayoutContext2();

    /**
     * Mutates the context it is given: lineSpacing and the paddings are changed before being
     * copied into layoutContext, so later users of that context see the adjusted values.
     */
    SectorLabel(ChartRoot gfx, ParentContext parent, LayoutContext2 context, String txt) {
        super(gfx, parent);
        RunFormat format = gfx.getFormat();
        String text = StringHelper.isNullOrEmpty(txt) ? gfx.getDefaultText() : txt;
        if (!StringHelper.isNullOrEmpty(text)) {
            text = TextHelper.substringFrom(text, ChartRoot.findStart(format));

            // The builder is created lazily, only when a character 8289 followed by '(' is found.
            // The text before it is copied in, and the copy then continues character by character.
            // Only the 8289 is dropped; the '(' is kept on the next pass. Text without such a pair
            // is left as the original string.
            ByteStringBuilder clean = null;
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == 8289 && i + 1 < text.length() && text.charAt(i + 1) == '(') {
                    if (clean == null) {
                        clean = new ByteStringBuilder(text.length());
                        if (i > 0) {
                            clean.appendRange(text, 0, i);
                        }
                    }
                } else if (clean != null) {
                    clean.appendChar(text.charAt(i));
                }
            }

            if (clean != null) {
                text = clean.toString();
            }
        }

        this.text = text;

        // A nonzero offset ratio gives a vertical shift of -1% of lineSpacing per unit of ratio,
        // and shrinks lineSpacing to 0.666 of its size. For example, spacing 20 and ratio 30 give
        // an offset of -6 and a spacing of 13.32.
        if (!FloatChecks.isNaN(format.getOffsetRatio()) && format.getOffsetRatio() != 0.0F) {
            this.offset = -0.01F * context.lineSpacing * format.getOffsetRatio();
            float overrideFactor = 0.666F;
            context.lineSpacing *= overrideFactor;
        }

        // For bold text, a first character that is neither a letter nor uppercase shrinks spacing
        // by 0.86. Otherwise spacing is raised to at least 0.64 of the default size.
        if (context.boldFlag) {
            if (!CharHelper.isLetter(text.charAt(0)) && !CharHelper.isUpperCase(text.charAt(0))) {
                context.lineSpacing *= 0.86F;
            } else if (context.lineSpacing / this.getMetrics().defaultSize < 0.64) {
                context.lineSpacing = 0.64F * this.getMetrics().defaultSize;
            }
        }

        // In fixed-font mode the default size and unit paddings replace the context values, and
        // autoSize makes measureText use its fixed branch.
        if (this.getOwner().getSettings().isFixedFont()) {
            this.fontSize = this.getMetrics().defaultSize;
            context.topPadding = 1.0F;
            context.leftPadding = 1.0F;
            this.autoSize = true;
        } else {
            this.fontSize = context.lineSpacing;
        }

        this.alignment = context.indentLevel;

        // fontSize expressed in units of 96.
        this.scale = this.fontSize / 96.0F;
        this.verticalText = context.italicFlag;

        LabelItem.split(text, this.items);

        // A label that splits into a single "&" run is suppressed.
        if (this.items.size() == 1 && "&".equals(this.items.get_Item(0).text)) {
            this.setSuppressed(true);
        }

        // This runs last so the snapshot includes every adjustment above.
        context.copyTo(this.layoutContext);
    }

    public final boolean isSuppressed() {
        return this.suppressed;
    }

    public final void setSuppressed(boolean propValue) {
        this.suppressed = propValue;
    }


    public final ChartRoot getOwner() { return (ChartRoot) this.Gfx; }

    @Override
    protected LayoutBox2 measure(AxisLayoutResult context) {
        // Vertical text uses 0.65 of the font size as the spacing quantum passed to measureText.
        float baseSize = ShapeFactory2.adjustFontSize(this.verticalText ? this.fontSize * 0.65F : this.fontSize);
        float capHeight = this.fontSize * 72.0F / 96.0F;
        SectorLabel.LayoutParams parameters = new SectorLabel.LayoutParams();
        parameters.normalStyle = new LabelStyle() {
        };
        parameters.boldStyle = new LabelStyle() {
        };
        parameters.spacing = baseSize;
        parameters.scaleFactor = this.scale;

        // Each call gets its own copy of the parameters.
        LayoutResult result = this.layoutGroup(this.items, parameters.copy(), this.alignment).finish();
        TextBounds textbounds = result.bounds.toBounds();

        // The offset computed in the constructor only takes effect for drawing from this point.
        this.baseOffset = this.offset;

        float totalWidth = result.extent;

        BoxRectangle box = new BoxRectangle();
        box.xCoord = textbounds.xCoord;
        box.yCoord = textbounds.yCoord;

        LayoutBox2 returnVal = new LayoutBox2();
        returnVal.box = box;
        returnVal.xCoord = totalWidth;

        return returnVal;
    }

    /**
     * Each run is drawn at its stored position, shifted down by baseOffset and its baseline. The
     * font is requested at its point size times 4/3 with a resolution of 72. Runs whose layout was
     * never computed by measure have no extra data to read.
     */
    public void draw(TextStyleState state) {
        Brush baseColor = this.getRenderer();
        GraphicsContext fillFormat = state.fillFormat;
        if (!this.isSuppressed()) {
            Iterator iterator = this.items.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    LabelItem item = (LabelItem) iterator.next();
                    LabelLayout extra = item.extra.getLayout();
                    AxisLayoutResult absPosition = extra.position.copy();

                    RenderVisitorBase.FontRequest desc = new RenderVisitorBase.FontRequest();
                    desc.family = extra.font.getFamilyName();
                    desc.size = extra.font.getSize() * 4.0F / 3.0F;

                    RenderVisitorBase format = new RenderVisitorBase(this.getMetrics().settings, 72.0F, desc.build());
                    format.setHints(((Graphics) baseColor).getGraphicsState().getRenderHints());

                    RectF textRect = new RectF(absPosition.xCoord, this.baseOffset + absPosition.yCoord + extra.baseline, 0.0F, 0.0F);
                    fillFormat.drawText(item.text, textRect.getLocation(), format);
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

    }

    /**
     * Casts the owner's format to ShapeContainer and passes it to the metrics' renderer factory;
     * draw then treats the returned brush as a Graphics object.
     */
    final Brush getRenderer() {
        ShapeContainer shape = (ShapeContainer) this.getOwner().getFormat();
        return this.getMetrics().rendererFactory.invoke(shape);
    }

    /**
     * The bounds start with maxValue at the lowest float so the first union replaces it. No runs,
     * or a suppressed label, gives a zero extent and empty bounds. A 2x2 bitmap only provides a
     * canvas for measuring; the canvas is disposed before the bitmap.
     */
    private LayoutResult layoutGroup(Collection2<LabelItem> items, SectorLabel.LayoutParams parameters, int align) {
        TextBounds bounds = new TextBounds();
        bounds.xCoord = 0.0F;
        bounds.yCoord = 0.0F;
        bounds.maxValue = -3.4028235E38F;
        LayoutResult result = new LayoutResult();
        result.extent = 0.0F;
        result.bounds = bounds;
        if (items.size() != 0 && !this.isSuppressed()) {
            Bitmap bitmap = new Bitmap(2, 2);

            try {
                Canvas canvas = Canvas.fromImage(bitmap);

                try {
                    int index;
                    // Runs are placed left to right at the running extent. With align other than
                    // 2, a double-width run gets spacing before it unless it is first, and after
                    // it unless it is last or it is first with align 0. For example, with align 1
                    // and three double-width runs of width w and spacing s, the runs land at 0,
                    // w+2s and 2w+4s, and the total extent is 3w+4s.
                    if (items.size() > 1) {
                        TextBounds[] itemBounds = (TextBounds[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(TextBounds.class), items.size()));
                        result.extent = 0.0F;

                        for (index = 0; index < items.size(); ++index) {
                            LabelItem item = items.get_Item(index);
                            LayoutResult itemResult = this.layoutItem(canvas, item, parameters.copy()).finish();
                            item.extra.position.xCoord = result.extent;
                            // Each run's own bounds are kept so the loop below can shift the run
                            // against the union of all bounds.
                            itemResult.bounds.copyTo(itemBounds[index]);
                            result.extent += itemResult.extent;
                            result.bounds.union(itemResult.bounds.toBounds()).copyTo(result.bounds);
                            // A leading minus with nothing or "=" before it gets no extra spacing
                            if (index == 0 && "\u2212".equals(item.text) && (this.previous == null || TypeConverter.isInstanceOf(this.previous, SectorLabel.class) && "=".equals(((SectorLabel) this.previous).text))) {
                                item.doubleWidth = false;
                            }

                            if (item.doubleWidth && align != 2) {
                                if (index > 0) {
                                    item.extra.position.xCoord += parameters.spacing;
                                    result.extent += parameters.spacing;
                                }

                                if (index + 1 < items.size() && item.doubleWidth && (index != 0 || align != 0)) {
                                    result.extent += parameters.spacing;
                                }
                            }
                        }

                        // Each run's vertical position moves by the gap between the group's xCoord
                        // bound and that run's own xCoord bound.
                        for (index = 0; index < items.size(); ++index) {
                            items.get_Item(index).extra.position.yCoord += result.bounds.xCoord - itemBounds[index].xCoord;
                        }
                    } else if (items.size() > 0) {
                        // A single run copies its result directly, with no spacing added.
                        this.layoutItem(canvas, items.get_Item(0), parameters.copy()).finish().copyTo(result);
                    }
                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }

                }
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }

            }

            return result;
        } else {
            return result;
        }
    }

    /**
     * Works out one run's font and width, then builds its bounds from the glyph boxes of its
     * characters. The results are stored in item.extra, which layoutGroup and draw read later.
     */
    private LayoutResult layoutItem(Canvas canvas, LabelItem item, SectorLabel.LayoutParams parameters) {
        TextBounds bounds = new TextBounds();
        bounds.xCoord = 0.0F;
        bounds.yCoord = 0.0F;
        bounds.maxValue = -3.4028235E38F;
        float size = this.fontSize * 72.0F / 96.0F;
        // Run kind 1 uses the top padding unless its trimmed text starts with a double-width
        // character, in which case the scale is 1. Every other kind uses the left padding.
        float paddingScale = this.layoutContext.topPadding;
        if (item.kind == 1) {
            String trimmed = StringHelper.trimWhitespace(item.text);
            if (trimmed.length() > 0 && CharHelper.isDoubleWidthAt(trimmed, 0)) {
                paddingScale = 1.0F;
            }
        }

        if (item.kind != 1) {
            paddingScale = this.layoutContext.leftPadding;
        }

        float scaledFontSize = size * paddingScale;
        Font2 font = this.getMetrics().createFont(this.getOwner(), item.kind, scaledFontSize);
        FontFace face = this.getMetrics().glyphFactory.invoke(font.getFamilyName());
        float laidOutWidth = measureText(canvas, item.text, font, parameters.spacing, parameters.scaleFactor, this.autoSize);
        // Font units per pixel, with the units-per-em value read as unsigned and points turned
        // into pixels by 4/3. For example, 2048 units at 12 pt (16 px) give 128.
        float widthRatio = (float) (face.getHeader().getUnitsPerEm() & 4294967295L) / (font.getSizeInPoints() * 4.0F / 3.0F);
        float baseLine = font.getFontMetrics().getLineHeight(font.getStyleFlags()) / widthRatio;
        Iterator iterator = (new CharacterSource(item.text)).getIterator();

        try {
            while (iterator.hasNext()) {
                // Only the first glyph id found for each character is measured.
                GlyphSource glyph = face.getGlyph(face.lookupGlyphIds(((ManifestParser) iterator.next()).getValue().toString())[0]);
                TextBounds glyphRect = new TextBounds();
                glyphRect.xCoord = (float) (glyph.getBox().getRight() / widthRatio);
                glyphRect.yCoord = -((float) (glyph.getBox().getTop() / widthRatio));
                glyphRect.maxValue = (float) (glyph.getBox().getRight() / widthRatio) - baseLine;
                glyphRect = bounds.union(glyphRect.toBounds());
                glyphRect.copyTo(bounds);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        item.extra = new LabelLayout();
        item.extra.font = font;
        item.extra.size = new AxisLayoutResult(laidOutWidth, bounds.getHeight());
        item.extra.spacing = bounds.xCoord;
        // The run's initial vertical position is the bounds' maxValue; layoutGroup later shifts
        // it.
        item.extra.position = new AxisLayoutResult(0.0F, bounds.maxValue);
        item.extra.baseline = baseLine;

        LayoutResult result = new LayoutResult();
        result.extent = laidOutWidth;
        bounds.copyTo(result.bounds);
        return result;
    }

    /**
     * In fixed mode this only adds option flag 2048 to a single measurement. Otherwise, text
     * containing a surrogate is measured again through AWT's string bounds. Trailing whitespace is
     * then scanned from the end. For example, "1. " with measured width W, quantum q and factor f
     * becomes W + q - 5f.
     */
    private static float measureText(Canvas canvas, String text, Font2 font, float quantum, float factor, boolean fixed) {
        Brush3 options = new Brush3(Brush3.getDefaultFlags());
        float width;
        if (!fixed) {
            width = canvas.measure(text, font, new PointF(0.0F, 0.0F), options).getWidth();

            for (int i = 0; i < text.length(); ++i) {
                if (Character.isSurrogate(text.charAt(i))) {
                    width = (float) Font2.toAwtFont(font).getStringBounds(text, canvas.getNativeGraphics().getFontRenderContext()).getWidth();
                    break;
                }
            }

            // Trailing whitespace adds spacing; a trailing dot before it pulls the width back
            for (int i = text.length() - 1; i >= 0; --i) {
                if (!CharHelper.isWhitespaceAt(text, i)) {
                    if (i < text.length() - 1 && text.charAt(i) == '.') {
                        width += -5.0F * factor;
                    }
                    break;
                }

                // A whitespace character adds no quantum when the width is already positive and
                // the text is a single character or the character is code 160.
                if (width > 0.0F && (text.length() <= 1 || text.charAt(i) == 160)) {
                    continue;
                }

                width += quantum;
            }

            return width;
        } else {
            options.setFlags(options.getFlags() | 2048);
            width = canvas.measure(text, font, new PointF(0.0F, 0.0F), options).getWidth();
            return width;
        }
    }

    /**
     * Value holder for the spacing quantum, scale factor and two styles. copy and copyTo make
     * independent copies so one run cannot change another's parameters. Equality compares the
     * styles with ObjectUtil.equal and the floats exactly, and hashCode uses the same four fields.
     */
    private static class LayoutParams extends ChartRendererBase {
        public SectorLabel.LabelStyle normalStyle;
        public SectorLabel.LabelStyle boldStyle;
        public float spacing;
        public float scaleFactor;

        public LayoutParams() {
        }

        public void copyTo(SectorLabel.LayoutParams o) {
            o.normalStyle = this.normalStyle;
            o.boldStyle = this.boldStyle;
            o.spacing = this.spacing;
            o.scaleFactor = this.scaleFactor;
        }

        public SectorLabel.LayoutParams copy() {
            SectorLabel.LayoutParams po = new SectorLabel.LayoutParams();
            this.copyTo(po);
            return po;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(SectorLabel.LayoutParams o) {
            return !ObjectUtil.equal(o.normalStyle, this.normalStyle) ? false : (!ObjectUtil.equal(o.boldStyle, this.boldStyle) ? false : (o.spacing != this.spacing ? false : o.scaleFactor == this.scaleFactor));
        }

        @Override
        public int hashCode() {
            return Hashing.hash(this.normalStyle, this.boldStyle, this.spacing, this.scaleFactor);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof SectorLabel.LayoutParams) ? false : this.sameAs((SectorLabel.LayoutParams) obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }

    private abstract static class LabelStyle extends ResourceBase {
    }

    static {
        // Registers an InstanceFactory so TypeConverter can create new TextBounds instances on
        // request.
        TypeConverter.registerFactory(TextBounds.class, new InstanceFactory() {
            public TextBounds createInstance() {
                return new TextBounds();
            }


            @Override
            public Object createObject() {
                return createInstance();
            }
        });
    }
}
