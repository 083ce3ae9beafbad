package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

abstract class GlyphRenderer {
    private GraphicsCanvas context;
    private GlyphVector glyphs;
    private PortableFont textStyle;
    private Font font;
    private float fontSize;
    private Color2 brush;
    private char[] text;
    private double offset;
    private char previousChar;
    private char currentChar;
    private FontOptions options;
    private double scale;
    private int glyphCode;
    private GlyphVector currentGlyphs;
    private GlyphMetrics glyphMetrics;
    private FontMetrics fontMetrics;
    private int spacing = 0;

    public abstract void drawContent();

    protected abstract SizeF2 layoutGlyph(int index, int previousIndex,
                                          com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder<Float> x,
                                          com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder<Float> y,
                                          FontOptions options);

    protected boolean isStrikethrough() {
        return this.options.isStrikethrough();
    }

    protected boolean isUnderlined() {
        return this.options.isUnderlined();
    }

    protected boolean isLeftAligned() {
        return this.options.getHorizontalAlignment() == 0;
    }

    protected boolean isCenterAligned() {
        return this.options.getHorizontalAlignment() == 1;
    }

    protected boolean isRightAligned() {
        return this.options.getHorizontalAlignment() == 2;
    }

    protected boolean isTopAligned() {
        return this.options.getVerticalAlignment() == 0;
    }

    protected boolean isMiddleAligned() {
        return this.options.getVerticalAlignment() == 1;
    }

    protected boolean isBottomAligned() {
        return this.options.getVerticalAlignment() == 2;
    }

    protected void drawGlyphs(float x, float y) {
        getGraphics().drawGlyphVector(getCurrentGlyphs(), x, y);
    }

    protected double getOffset() {
        return this.offset;
    }

    protected int getGlyphCode2() {
        return this.glyphCode;
    }

    protected int getSpacing() {
        return this.spacing;
    }

    protected char getCurrentChar() {
        return this.currentChar;
    }

    protected char getPreviousChar() {
        return this.previousChar;
    }

    protected GlyphVector getCurrentGlyphs() {
        return this.currentGlyphs;
    }

    protected GlyphMetrics getGlyphMetrics2() {
        return this.glyphMetrics;
    }

    protected FontMetrics getFontMetrics3() {
        return this.fontMetrics;
    }

    protected GlyphVector getGlyphs() {
        return this.glyphs;
    }

    protected Graphics2D getGraphics() {
        return getContext().getGraphics2D();
    }

    protected GraphicsCanvas getContext() {
        return this.context;
    }

    protected float getFontSize() {
        return this.fontSize;
    }

    protected Color2 getBrush() {
        return this.brush;
    }

    protected Font getFont() {
        return this.font;
    }

    protected PortableFont getTextStyle() {
        return this.textStyle;
    }

    protected char[] getText() {
        return this.text;
    }

    protected double getScale() {
        return this.scale;
    }

    private static GlyphVector applyItalicShear(PortableFont fontFamily, GlyphVector glyphVector) {
        if (!fontFamily.isItalic4() || PortableFont.toFont(fontFamily).getItalicAngle() != 0.0f) {
            return glyphVector;
        } else {
            return shearGlyphs(glyphVector);
        }
    }

    private static GlyphVector shearGlyphs(GlyphVector glyphVector) {
        int count = glyphVector.getNumGlyphs();
        for (int i = 0; i < count; ++i) {
            glyphVector.setGlyphTransform(i, AffineTransform.getShearInstance(-0.17, 0.0));
        }
        return glyphVector;
    }

    private static GlyphVector applyGlyphRotation(GlyphVector glyphVector, boolean isVertical) {
        if (isVertical) {
            int glyphCount = glyphVector.getNumGlyphs();
            for (int i = 0; i < glyphCount; ++i) {
                Matrix2 transformMatrix = new Matrix2();
                AffineTransform glyphTransform = glyphVector.getGlyphTransform(i);
                if (glyphTransform != null) {
                    transformMatrix = Matrix2.fromAffineTransform(glyphTransform);
                }
                glyphVector.setGlyphTransform(i, rotateTransform(isVertical, transformMatrix).toAffineTransform());
            }
        }
        return glyphVector;
    }

    protected static Matrix2 rotateTransform(boolean isVertical, Matrix2 transformMatrix) {
        Matrix2 tempMatrix = new Matrix2();
        if (isVertical) {
            tempMatrix.rotate(90.0f);
            transformMatrix.multiply(tempMatrix, 1);
        }
        return transformMatrix;
    }

    protected void translateTransformable(GraphicsPath graphicsPath, float translateX, float translateY) {
        graphicsPath.transform(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, translateX, translateY));
    }

    protected Matrix2 translateMatrix(Matrix2 transformMatrix, float translateX, float translateY) {
        transformMatrix.multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, translateX, translateY), 1);
        return transformMatrix;
    }

    protected double getAdvance(int index) {
        return getGlyphs().getGlyphMetrics(index).getAdvanceX();
    }

    protected final GlyphVector createGlyphVector2(char character) {
        return createCharGlyph(getFont(), character);
    }

    private final GlyphVector createCharGlyph(Font font, char character) {
        return font.createGlyphVector(getGraphics().getFontRenderContext(), new char[]{character});
    }

    private static final GlyphVector createCharGlyphFor(GraphicsCanvas context, Font font, char character) {
        return font.createGlyphVector(GraphicsCanvas.wrapGraphics2D(context).getFontRenderContext(),
                new char[]{character});
    }

    protected SizeF2 layoutStandard(int currentIndex, int nextIndex,
                                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder<Float> x,
                                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder<Float> y,
                                    FontOptions options) {
        float standardDelta = 0.0f;
        double fontSize = getFontSize();
        double standardCorrection = 2.0E-5d;
        double advanceWidth = getGlyphMetrics2().getLSB();
        double extraSpace = getGlyphMetrics2().getRSB();
        double customWidth = 0.0d;
        double secondWidthCorrection = 0.0d;
        double boundsFactor = 0.0d;
        double powerFactor = 0.007d;
        double insertWidth = 0.0d;

        if (nextIndex != -1) {
            secondWidthCorrection = getGlyphs().getGlyphMetrics(nextIndex).getRSB();
            String ss = String.valueOf(new char[]{getPreviousChar(), getCurrentChar()});
            double pairWidth = getFont()
                    .createGlyphVector(getGraphics().getFontRenderContext(), ss).getLogicalBounds().getWidth();
            customWidth = getAdvance(nextIndex) + getOffset() - pairWidth;
        }
        standardDelta += (float) customWidth;
        double joinedWidth;
        float correctedDelta;

        if (isUnderlined()) {
            joinedWidth = y.value;
            y.value = (float) (joinedWidth + standardDelta);
        } else {
            joinedWidth = x.value;
            x.value = (float) (joinedWidth + standardDelta);
        }

        if (nextIndex >= 0) {
            insertWidth = standardCorrection * secondWidthCorrection + standardCorrection * advanceWidth
                    + boundsFactor * getGlyphMetrics2().getBounds2D().getWidth()
                    + powerFactor * Math.pow(Math.E, 0.05d * getFont().getSize());
            correctedDelta = (float) insertWidth;
        } else {
            correctedDelta = 0.0f;
        }

        SizeF2 chunkLayout = new SizeF2((float) (standardDelta + (getOffset() + correctedDelta)),
                getTextStyle().getLineSpacing());
        double expandedWidth = getGlyphs().getLogicalBounds().getWidth();

        float modifier = LayoutContext.alignmentOffset(this.context, this.options, this.textStyle,
                (float) expandedWidth);
        if (isStrikethrough()) {
            modifier = modifier * -1.0F - chunkLayout.getWidth();
        }
        if (isUnderlined()) {
            x.value = x.value + getTextStyle().getLineSpacing() - getFontMetrics3().getAscent()
                    + getFontMetrics3().getDescent() - getFontMetrics3().getLeading();
            if (isStrikethrough()) {
                x.value -= getTextStyle().getLineSpacing() + getFontMetrics3().getDescent();
            }
            y.value = correctedDelta + y.value + modifier;
        } else {
            x.value = correctedDelta + (x.value + modifier);
            y.value = y.value + getTextStyle().getLineSpacing() - getFontMetrics3().getDescent();
        }

        return chunkLayout;
    }

    protected SizeF2 layoutAlternate(int currentIndex, int nextIndex,
                                     com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder<Float> x,
                                     com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder<Float> y,
                                     FontOptions options) {
        float standardDelta = 0.0f;
        double fontSize = getFontSize();
        double standardCorrection = 2.0E-5d;
        double advanceWidth = getGlyphMetrics2().getLSB();
        double extraSpace = getGlyphMetrics2().getRSB();
        double customWidth = 0.0d;
        double secondWidthCorrection = 0.0d;
        double boundsFactor = 0.0d;
        double powerFactor = 0.007d;
        double insertWidth = 0.0d;

        if (nextIndex != -1) {
            secondWidthCorrection = getGlyphs().getGlyphMetrics(nextIndex).getRSB();
            String ss = String.valueOf(new char[]{getPreviousChar(), getCurrentChar()});
            double pairWidth = getFont()
                    .createGlyphVector(getGraphics().getFontRenderContext(), ss).getLogicalBounds().getWidth();
            customWidth = getAdvance(nextIndex) + getOffset() - pairWidth;
        }
        standardDelta += (float) customWidth;
        double joinedWidth;
        float correctedDelta;

        if (isUnderlined()) {
            joinedWidth = y.value;
            y.value = (float) (joinedWidth + standardDelta);
        } else {
            joinedWidth = x.value;
            x.value = (float) (joinedWidth + standardDelta);
        }

        if (nextIndex >= 0) {
            insertWidth = standardCorrection * secondWidthCorrection + standardCorrection * advanceWidth
                    + boundsFactor * getGlyphMetrics2().getBounds2D().getWidth()
                    + powerFactor * Math.pow(Math.E, 0.05d * getFont().getSize());
            correctedDelta = (float) insertWidth;
        } else {
            correctedDelta = 0.0f;
        }

        SizeF2 chunkLayout = new SizeF2((float) (standardDelta + (getOffset() + correctedDelta)),
                getTextStyle().getLineSpacing());
        double expandedWidth = getGlyphs().getLogicalBounds().getWidth();

        float modifier = LayoutContext.alignmentOffset(this.context, this.options, this.textStyle,
                (float) expandedWidth);
        if (isStrikethrough()) {
            modifier = modifier * -1.0F - chunkLayout.getWidth();
        }
        if (isUnderlined()) {
            x.value = x.value + getTextStyle().getLineSpacing() - getFontMetrics3().getAscent()
                    + getFontMetrics3().getDescent() - getFontMetrics3().getLeading();
            if (isStrikethrough()) {
                x.value -= getTextStyle().getLineSpacing() + getFontMetrics3().getDescent();
            }
            y.value = correctedDelta + y.value + modifier;
        } else {
            x.value = correctedDelta + (x.value + modifier);
            y.value = y.value + getTextStyle().getLineSpacing() - getFontMetrics3().getDescent();
        }

        return chunkLayout;
    }

    private static boolean hasUniformWidth(GraphicsCanvas context, PortableFont fontFamily) {
        return measureUniformWidth(context, fontFamily) != -1.0f;
    }

    private static float measureCharWidth(GraphicsCanvas context, PortableFont fontFamily, char character) {
        GlyphVector glyphVector = createCharGlyphFor(context, PortableFont.toFont(fontFamily), character);
        GlyphMetrics glyphMetrics = glyphVector.getGlyphMetrics(0);
        double leftSideBearing = glyphMetrics.getLSB();
        double rightSideBearing = glyphMetrics.getRSB();
        Rectangle2D bounds = glyphVector.getGlyphVisualBounds(0).getBounds();
        float width = (float) (bounds.getWidth() + leftSideBearing + rightSideBearing);
        return width;
    }

    private static float measureAverageWidth(GraphicsCanvas gc, PortableFont fontFamily) {
        Graphics2D graphics2D = GraphicsCanvas.wrapGraphics2D(gc);
        FontMetrics metrics = graphics2D.getFontMetrics(PortableFont.toFont(fontFamily));
        char[] chars = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};

        float preferredWidth = metrics.charWidth(chars[0]);
        for (char currentChar : chars) {
            preferredWidth = measureCharWidth(gc, fontFamily, currentChar);
        }
        return preferredWidth;
    }

    private static float measureUniformWidth(GraphicsCanvas context, PortableFont fontFamily) {
        Graphics2D graphics2D = GraphicsCanvas.wrapGraphics2D(context);
        FontMetrics metrics = graphics2D.getFontMetrics(PortableFont.toFont(fontFamily));
        int[] widths = metrics.getWidths();
        int[] criticalIndices = widths.length > 8 ? new int[]{0, 1, 2, 5, 8} : new int[0];

        char[] chars = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
        int width = 0;

        for (int idx : criticalIndices) {
            if (width == 0 && widths[idx] != 0) {
                width = widths[idx];
            }
            if (width != 0 && widths[idx] != width) {
                return -1;
            }
        }
        if (width == 0) {
            width = metrics.charWidth(chars[0]);
        }
        for (char currentChar : chars) {
            int charWidth = metrics.charWidth(currentChar);
            if (width == 0 && charWidth != 0) {
                width = charWidth;
            }
            if (width != 0 && charWidth != width) {
                return -1.0f;
            }
        }

        return width;
    }

    private final void init(GraphicsCanvas context, String text, PortableFont textStyle,
                            Color2 color, FontOptions options) {
        this.context = context;
        this.brush = color;
        this.options = options;

        boolean italic = textStyle.isItalic4();

        this.textStyle = textStyle;
        Map<TextAttribute, Object> attributes = new HashMap();
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        if (textStyle.getName().equalsIgnoreCase("Courier New")) {
            boolean uniform = hasUniformWidth(context, textStyle);
        }

        long startTime = System.currentTimeMillis();
        this.font = PortableFont.toFont(textStyle).deriveFont(attributes);

        this.fontSize = getTextStyle().getSizeInUnits();
        this.glyphs = textStyle.getFont().createGlyphVector(getGraphics().getFontRenderContext(), text);
        this.text = text.toCharArray();
        this.scale = context.getFloatStateB() / 72.0F;
        this.getGraphics().setPaint(this.getBrush().getPaint());
        this.fontMetrics = this.getGraphics().getFontMetrics(this.getFont());
    }

    public static float measure(GlyphRenderer renderer, GraphicsCanvas context, String text, PortableFont textStyle,
                                FontOptions options) {
        return renderer.createDelegate().renderText(true, context, text, textStyle, 0.0f, 0.0f,
                renderer.getBrush().getColor(), options);
    }

    public float draw() {
        return renderText(false, this.getContext(), new String(this.getText()), this.getTextStyle(), 0.0f, 0.0f,
                this.getBrush(), options);
    }

    public void drawText(GraphicsCanvas context, String text, PortableFont textStyle, float x, float y, Color2 color,
                         FontOptions options) {
        renderText(false, context, text, textStyle, x, y, color, options);
    }

    private float renderText(boolean measureOnly, GraphicsCanvas context, String text, PortableFont textStyle, float x,
                             float y, Color2 color, FontOptions options) {
        GraphicsState state = new GraphicsState(context, new Matrix2(), false);
        this.init(context, text, textStyle, color, options);
        this.drawContent();
        float advance = 0.0F;
        double delta = 0.0;
        int previousIndex = -1;
        Holder<Float> x2 = new Holder(x);
        Holder<Float> y2 = new Holder(y);

        double charWidthBefore = measureUniformWidth(context, textStyle);
        boolean uniform = hasUniformWidth(context, textStyle);

        if (!uniform) {

            this.glyphs = applyItalicShear(this.getTextStyle(), this.getGlyphs());

            x += com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext
                    .alignmentOffset(this.context, this.options, this.textStyle,
                            (float) this.getGlyphs().getLogicalBounds().getWidth());
            y += this.getFontMetrics3().getAscent();
            if (!measureOnly) {
                this.getGraphics().drawGlyphVector(this.getGlyphs(), x, y);
            }
        } else {
            this.glyphs = applyItalicShear(this.getTextStyle(), this.getGlyphs());

            x += com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext
                    .alignmentOffset(this.context, this.options, this.textStyle,
                            (float) this.getGlyphs().getLogicalBounds().getWidth());
            y += this.getFontMetrics3().getAscent();

            Set<String> currentString = new HashSet<>();
            double customWidth = 0.0;
            double heightFactor = getTextStyle().measureHeight(getContext()) / 72.0;

            // Uniform-width fonts are drawn one glyph at a time with a fixed advance.
            for (int idx = 0; idx < this.getGlyphs().getNumGlyphs(); ++idx) {
                this.glyphCode = this.getGlyphs().getGlyphCode(idx);
                this.currentChar = this.getText()[idx];
                this.previousChar = previousIndex != -1 ? this.getText()[previousIndex] : '\u0000';
                this.currentGlyphs = this.createGlyphVector2(this.currentChar);

                if (!measureOnly) {
                    this.drawGlyphs(x, y);
                }
                this.glyphMetrics = this.getGlyphs().getGlyphMetrics(idx);
                String currentCharString = new String(new char[]{this.currentChar});
                currentString.add(currentCharString);

                x = (float) (x + (measureAverageWidth(context, this.getTextStyle()) + heightFactor));
            }
        }

        state.restore(context);

        return advance;
    }

    private GlyphRenderer createDelegate() {
        return new GlyphRenderer() {
            @Override
            public void drawContent() {
                GlyphRenderer.this.drawContent();
            }

            @Override
            public SizeF2 layoutGlyph(int currentIndex, int previousIndex,
                                      Holder<Float> x, Holder<Float> y, FontOptions options) {
                return GlyphRenderer.this.layoutGlyph(currentIndex, previousIndex, x, y, options);
            }
        };
    }
}
