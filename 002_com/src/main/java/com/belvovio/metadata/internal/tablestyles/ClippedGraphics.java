package com.belvovio.metadata.internal.tablestyles;

import static com.belvovio.metadata.internal.tablestyles.internal.converters.TypeConverter.isInstanceOf;
import static com.belvovio.metadata.internal.tablestyles.internal.converters.TypeConverter.isIterator;
import static com.belvovio.metadata.internal.tablestyles.internal.converters.TypeConverter.toInt32;

import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.tablestyles.internal.brush.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.tablestyles.internal.brush.Canvas;
import com.belvovio.metadata.internal.tablestyles.internal.brush.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.brush.DefaultBrushes;
import com.belvovio.metadata.internal.tablestyles.internal.brush.Font2;
import com.belvovio.metadata.internal.tablestyles.internal.brush.FontFamily;
import com.belvovio.metadata.internal.tablestyles.internal.brush.Graphics;
import com.belvovio.metadata.internal.tablestyles.internal.brush.PathData;
import com.belvovio.metadata.internal.tablestyles.internal.brush.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.brush.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.tablestyles.internal.converters.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.ArrowCap;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.tablestyles.internal.rendering.PenRenderer;
import com.belvovio.metadata.internal.tablestyles.internal.devices.PageResolution;
import com.belvovio.metadata.internal.tablestyles.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.utils.CharClassifier;
import com.belvovio.metadata.internal.tablestyles.internal.utils.ImageFormatUtils;
import com.belvovio.metadata.internal.tablestyles.internal.utils.MatrixConverter;
import com.belvovio.metadata.internal.tablestyles.internal.paint.Paint2;
import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;
import com.belvovio.metadata.internal.tablestyles.internal.globalization.StringInfo;
import com.belvovio.metadata.internal.globalization4.TextElementEnumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import java.util.Iterator;

final class ClippedGraphics extends GraphicsContext {
    private final float sourceWidth;

    private final float sourceHeight;

    private final float scaledWidth;

    private final float scaledHeight;

    private float rotation;

    private boolean originCaptured;

    private float originX;

    private float originY;

    private float baseX;

    private float baseY;

    private Paint2 currentState;

    public ClippedGraphics(Bitmap picture, float width, float height) {
        this(picture, width, height, false);
    }

    public ClippedGraphics(Bitmap picture, float width, float height, boolean createNew) {
        super(picture, createNew);
        sourceWidth = picture.getWidth();
        sourceHeight = picture.getHeight();
        scaledWidth = 576 * picture.getWidth() / width;
        scaledHeight = 576 * picture.getHeight() / height;
        setTransform(new Paint2());
    }

    @Override
    public float getFontSize() {
        return scaledWidth;
    }

    @Override
    public float getLineHeight() {
        return scaledHeight;
    }

    @Override
    public int getPixelWidth() {
        return toInt32(sourceWidth * 576.0 / scaledWidth, 14);
    }

    @Override
    public int getPixelHeight() {
        return toInt32(sourceHeight * 576.0 / scaledHeight, 14);
    }

    @Override
    protected Paint2 getInitialTransform() {
        return this.currentState;
    }

    @Override
    protected void setTransform(Paint2 pmx) {
        if (pmx != null) {
            this.currentState = pmx.copy();
            graphics.setTransform9(MatrixConverter.toMatrix(pmx.copy()));
            this.graphics.rotate(-this.rotation, 1);
            this.graphics.translateMatrix(getFontSize() / 576, getLineHeight() / 576, 1);
            this.graphics.rotate(this.rotation, 1);
            // The origin offset is taken from the first transform only.
            if (!originCaptured) {
                this.originX = graphics.getTransform6().getElements()[4] - this.baseX;
                this.originY = graphics.getTransform6().getElements()[5] - this.baseY;
                this.originCaptured = true;
            }
            this.graphics.rotateMatrix(-this.originX, -this.originY, 1);
        } else {
            this.currentState = null;
            this.graphics.setTransform9(new Matrix(getFontSize() / 576, 0f, 0f, getLineHeight() / 576, 0f, 0f));
        }
        resetDirection();
    }

    @Override
    public void drawPath(GraphicsPath path, EffectStyle outline, ClipRegion fill) {
        Brush fillBrush = null;
        Brush2 pen = null;
        try {
            if (fill != null && fill.getCount() != 0) {
                boolean frontBlank = false;

                if (isInstanceOf(fill, Frame.class)) {
                    final GroupParent group = ((Frame)fill).getGroup();
                    frontBlank = group != null && fill.getOptions().isEnabled() && ImageDataInspector.isBlank(group.getPicture().getData());
                }

                if (isInstanceOf(fill, Frame.class) && (((Frame)fill).hasFillImage() && frontBlank)) {
                    Frame element = (Frame)fill;

                    PathData font = graphics.getFont();

                    if (element.getImageData() != null) {
                        graphics.setFont(new PathData(element.getImageData()));
                    }

                    ImageFormatUtils.renderToGraphics(graphics, element.getImageBytes(), element.getBounds().copy());
                    graphics.setFont(font);
                } else {
                    fillBrush = ElementGeometryConverter.convertElementInContext(fill, this);
                    if (isInstanceOf(fillBrush, TextureBrush.class) && isInstanceOf(fill, Shape2.class)) {

                        if (((Shape2)fill).getImageIndex() != -1) {
                            // Cancel the scale/rotation part of the current transform for the texture.
                            float[] elements = graphics.getTransform6().getElements();
                            Matrix translateMatrix = new Matrix(elements[0], elements[1], elements[2], elements[3], 0f, 0f);
                            if (!translateMatrix.isIdentity() && translateMatrix.isInvertible()) {
                                translateMatrix.invert();
                                ((TextureBrush)fillBrush).multiplyTransform(translateMatrix, 0);
                            }
                        }
                    }

                    graphics.fillWithBrush(fillBrush, path);
                }
            }
            if (outline != null && outline.isEnabled()) {
                if (outline.getTolerance() > 3) {
                    path.flatten();
                }
                pen = outline.getPen();
                if (outline.getStartCap() == 0 && outline.getEndCap() == 0 || hasHighBitSet(path)) {
                    PenRenderer.drawWithPen(graphics, pen, path);
                } else {
                    renderBranches(path, outline, pen);
                }
            }
        } finally {
            if (fillBrush != null) {
                fillBrush.dispose();
            }
            if (pen != null) {
                pen.dispose();
            }
        }
    }

    private void renderBranches(GraphicsPath path, EffectStyle outline, Brush2 pen) {
        GraphicsPath[] startCapArr = new GraphicsPath[] { null };
        GraphicsPath[] endCapArr = new GraphicsPath[] { null };
        GraphicsPath gp = drawWithCaps(path, outline, startCapArr, endCapArr);
        GraphicsPath startCap = startCapArr[0];
        GraphicsPath endCap = endCapArr[0];
        if (startCap != null) {
            pen.setCustomStartCap(new ArrowCap(0f, 0f));
            pen.setStartCap(0);
            renderTarget(startCap, outline.getStartCap(), pen);
        }
        if (endCap != null) {
            pen.setCustomEndCap(new ArrowCap(0f, 0f));
            pen.setEndCap(0);
            renderTarget(endCap, outline.getEndCap(), pen);
        }
        PenRenderer.drawWithPen(graphics, pen, gp);
    }

    private void renderTarget(GraphicsPath cap, byte style, Brush2 pen) {
        if (style == 5) {
            pen.setStartCap(2);
            pen.setEndCap(2);
            pen.setDashStyle(0);
            pen.setLineJoin(0);
            PenRenderer.drawWithPen(graphics, pen, cap);
        } else {
            graphics.fillWithBrush(pen.cloneBrush(), cap);
        }
    }

    @Override
    public void drawImageAt(AbstractImageWriter image, int x, int y) {
        graphics.drawImageAt(image, x, y);
    }

    @Override
    public void drawImageScaled(AbstractImageWriter image, int x, int y, int width, int height) {
        graphics.drawImageScaled(image, x, y, width, height);
    }

    @Override
    public void drawImageRegion(AbstractImageWriter image, float destX, float destY, float width, float height) {
        graphics.drawImageRegion(image, destX, destY, width, height);
    }

    @Override
    public void drawLinked(ImageSource image, RectF rect, RectF mask, DrawOptions options) {
        if (ImageFormatUtils.isMetafile(((PresentationImage)image).getRawBytes())) {
            ImageFormatUtils.renderToGraphics(graphics, ((PresentationImage)image).getRawBytes(), rect);
        } else {
            AbstractImageWriter bmp = ((PresentationImage)image).getPreviewInfo();
            try {
                graphics.drawImageRects(bmp, rect.copy(), mask, 2);
            } finally {
                if (bmp != null) {
                    bmp.dispose();
                }
            }
        }
    }

    @Override
    public void drawText(String text, RectF bounds, RenderVisitorBase style) {
        if (StringHelper.isNullOrEmpty(text)) {
            return;
        }
        if ((style.getPass()) != 1) {
            drawTextRun(text, bounds.copy(), style, style.getSettings());
        } else {
            drawTextSpans(text, bounds.copy(), style);
        }
    }

    private void drawGlyphs(GraphicsPath path, String text, FontFamily fontFam, int fontStyle, float fontSize, RenderVisitorBase style, PointF location, float[] glyphWidths) {
        if (glyphWidths == null) {
            path.addString(text, fontFam, fontStyle, fontSize, location.toPoint(), pen);
        } else {
            if (text.length() != glyphWidths.length) {
                throw new InvalidOperationException2();
            }
            // Each character is placed at its own horizontal position.
            for (int i = 0; i < glyphWidths.length; i++) {
                path.addString(CharHelper.charToString(text.charAt(i)), fontFam, fontStyle, fontSize, new PointF(glyphWidths[i], location.getY()).toPoint(), pen);
            }
        }
    }

    private void addTextToPath(GraphicsPath path, String text, FontFamily fontFam, int fontStyle, float fontSize, RenderVisitorBase style, PointF location) {
        drawGlyphs(path, text, fontFam, fontStyle, fontSize, style, location.toPoint(), null);
    }

    @Override
    void drawTextRun(String text, RectF bounds, RenderVisitorBase style, RenderSettings2 settings) {
        boolean measureEachGlyph = true;

        String str = settings.toDisplayText(text);
        // An embedded directional run: drop the bidi control characters and reverse its text elements.
        if (str.length() > 2 && (str.charAt(0) == 0x202d || str.charAt(0) == 0x202b) && str.charAt(str.length() - 1) == 0x202c) {
            measureEachGlyph = false;

            ByteStringBuilder sb = new ByteStringBuilder();
            int k = 0;

            while (k < str.length()) {
                if (str.charAt(k) == 0x200d || str.charAt(k) == 0x202d || str.charAt(k) == 0x202e || str.charAt(k) == 0x202c || str.charAt(k) == 0x202c) {
                    for (int i = 0; i < str.length(); i++) {
                        if (str.charAt(i) != 0x200d && str.charAt(i) != 0x202d && str.charAt(i) != 0x202e && str.charAt(i) != 0x202c && str.charAt(i) != 0x202c) {
                            sb.appendChar(str.charAt(i));
                        }
                    }
                    str = sb.toString();
                    break;
                }

                k++;
            }

            ByteStringBuilder sb1 = new ByteStringBuilder();
            TextElementEnumerator element = StringInfo.getTextElementEnumerator(str);
            while (element.hasNext()) {
                sb1.insert(0, (String)element.next());
            }
            str = sb1.toString();
        }
        String text0 = str;
        Font2 font = settings.getFont();
        int fontStyle = font.getStyle();
        FontFamily fontFam = font.getFamily();
        float size = style.getSize();

        String text1 = text0.replaceAll("\u000b", "");

        Brush currentBrush = style.getFill() != null ? ElementGeometryConverter.convertElementDefault(style.getFill()) : DefaultBrushes.getDefault();
        int pixelSize = toInt32(72f / ImageFormatUtils.calcDpi(sourceWidth, sourceHeight) * 72f, 13);
        if (pixelSize < 72 && settings.isBold()) {
            pixelSize = toInt32(pixelSize * (pixelSize / 72F), 13);
        }
        Brush2 pen = null;
        if (style.getEffect() != null) {
            if (style.getEffect().isEnabled()) {
                pen = style.getEffect().getPen();
                if (size <= 18) {
                    float xCoeff = getFontSize() / 576;
                    float yCoeff = getLineHeight() / 576;
                    float scale = xCoeff > yCoeff ? xCoeff : yCoeff;
                    if (pen.getWidth() >= 1 && scale >= 1) {
                        pen.setWidth(pen.getWidth() * 0.8f);
                    }
                }
            } else {
                pen = style.getEffect().createPen(pixelSize);
            }
        }

        float offset = ((float)fontFam.getAscent(fontStyle) / fontFam.getLineSpacing(fontStyle)) * font.toPixels(96f);
        PointF start = bounds.getLocationState().toPoint();
        bounds.setY(bounds.getY() - (offset + size * style.getOffsetPercent() / 100f));
        if (style.getOffsetPercent() != 0) {
            size *= 0.66f;
        }

        PointF location = bounds.getLocationState().toPoint();

        GraphicsPath gp = new GraphicsPath(1);
        if ((text1.length() > 0 && (MathHelper.sign(style.getSpacing()) > 0.005 || !FloatChecks.isFinite(style.getWordSpacing())))
                || (needsBidiSplit(style) && CharClassifier.getScriptType(text1.charAt(0)) != 2)) {
            measureEachGlyph = false;
            ByteStringBuilder sb = new ByteStringBuilder();
            int k = 0;

            int[] startRef = new int[]{0};
            int[] endRef = new int[]{0};
            measureBidiRange(text1, startRef, endRef);
            int i = startRef[0];
            int wordEnd = endRef[0];
            if (CharClassifier.getBidiClass(text1.charAt(0)) == 2) {
                ByteStringBuilder sb1 = new ByteStringBuilder();
                TextElementEnumerator element = StringInfo.getTextElementEnumerator(text1);
                ItemList list = new ItemList();
                while (element.hasNext()) {
                    list.addItem((String)element.next());
                }
                list.reverse();
                Iterator listEnumerator = list.getEnumerator();
                try {
                    while (listEnumerator.hasNext()) {
                        sb1.appendString((String)listEnumerator.next());
                    }
                } finally {
                    if (isIterator(listEnumerator, Disposable.class)) {
                        ((Disposable)listEnumerator).dispose();
                    }
                }
                text1 = sb1.toString();
            }

            // Collect characters into words and add each finished word to the path.
            do {
                if (i != wordEnd && CharClassifier.isWeak(text1.charAt(i))) { }
                else if (sb.length() > 0) {
                    String word = sb.toString();
                    sb.removeRange(0, sb.length());

                    if (style.getGlyphWidths() != null) {
                        float[] array = new float[word.length()];
                        SystemArray.copyArray(SystemArray.wrap(style.getGlyphWidths()), k, SystemArray.wrap(array), 0, word.length());
                        drawGlyphs(gp, word, fontFam, fontStyle, size, style, location.toPoint(), array);
                        k += word.length();
                    } else {
                        addTextToPath(gp, word, fontFam, fontStyle, size, style, location.toPoint());
                        location.setX(location.getX() + measureText(word, style).getX());
                    }
                }
                if (i < wordEnd) {
                    if (CharClassifier.getBreakType(text1.charAt(i)) == 4) {
                        sb.appendChar((char)0x200d);
                        char ch = text1.charAt(i++);
                        sb.appendChar(ch);
                        sb.appendChar((char)0x200d);
                    } else if (CharHelper.isSurrogate(text1.charAt(i))) {
                        sb.appendChars((String.valueOf(text1.charAt(i++)) + text1.charAt(i++)).toCharArray());
                    } else {
                        sb.appendChar(text1.charAt(i++));
                    }
                }
            } while ((sb.length() > 0));
        } else {
            drawGlyphs(gp, text1, fontFam, fontStyle, size, style, location.toPoint(), style.getGlyphWidths());
        }

        renderDecorations(gp, start.toPoint(), currentBrush, pen, settings, style, graphics);

        PageResolution resolution = settings.getContext().getDevice().getResolution().getInfo(72);
        float limitSize = style.getKind() == 4 ? 15f : 17f;
        if (measureEachGlyph && (isInstanceOf(currentBrush, Graphics.class) && resolution.getWidth() < 300 && size < limitSize)) {
            this.graphics.setTextMode(3);
            gp.closeAll();

            if (settings.isBold()) {
                fontStyle = fontStyle | 1;
            }

            if ((graphics.getTransform6().getElements()[0] > 0f) && (graphics.getTransform6().getElements()[3] > 0f)
                    && (graphics.getTransform6().getElements()[1] == 0f) && (graphics.getTransform6().getElements()[2] == 0f)
                    && settings.isBold()) {
                Font2 customFont = Font2.create(fontFam, font.getSizeFactor() * MathHelper.combine(graphics.getTransform6().getElements()[0], graphics.getTransform6().getElements()[3]), fontStyle);
                Matrix originTransform = graphics.getTransform6();
                graphics.restore();
                graphics.setTransform9(new Matrix(1f, originTransform.getElements()[1], originTransform.getElements()[2], 1f, originTransform.getTranslateX(), originTransform.getTranslateY()));
                int k = 0;

                TextElementEnumerator element = StringInfo.getTextElementEnumerator(text1);
                while (element.hasNext()) {

                    String character = (String)element.next();
                    String str1 = StringHelper.substringRange(text1, k, 1);

                    if (style.getGlyphWidths() != null) {
                        float[] arrayTmp = new float[str1.length()];
                        SystemArray.copyArray(SystemArray.wrap(style.getGlyphWidths()), k, SystemArray.wrap(arrayTmp), 0, 1);
                        PointF point = new PointF(arrayTmp[0] * originTransform.getElements()[0], location.getY() * originTransform.getElements()[3]);

                        drawGlyphs(gp, element.getCurrentElement(), fontFam, fontStyle, size, style, point.toPoint(), arrayTmp);
                        graphics.drawStringWithFont(element.getCurrentElement(), customFont, currentBrush, point.toPoint(), this.pen);
                    } else {
                        addTextToPath(gp, element.getCurrentElement(), fontFam, fontStyle, size, style, location.toPoint());
                        graphics.drawStringWithFont(element.getCurrentElement(), customFont, currentBrush, new PointF(location.getX() * originTransform.getElements()[0], location.getY() * originTransform.getElements()[3]), this.pen);
                        location.setX(location.getX() + measureText(str1, style).getX());
                    }

                    k++;
                }

                graphics.setTransform9(originTransform);
            } else {
                Font2 customFont = Font2.create(fontFam, font.getSizeFactor(), fontStyle);
                drawGlyphs(gp, text1, fontFam, fontStyle, size, style, location.toPoint(), style.getGlyphWidths());

                if (style.getGlyphWidths() == null) {
                    graphics.drawStringWithFont(text1, customFont, currentBrush, location.toPoint(), this.pen);
                } else {
                    graphics.fillWithBrush(currentBrush, gp);
                }
            }
            this.graphics.setTextMode(4);
        } else {
            graphics.fillWithBrush(currentBrush, gp);
            if (settings.isBold()) {
                Brush2 pen1 = new Brush2(currentBrush, settings.getStrokeWidth() * 0.02f);
                try {
                    graphics.strokeWithPen(pen1, gp);
                } finally {
                    if (pen1 != null) {
                        pen1.dispose();
                    }
                }
            }
            renderHighlight(gp, start.toPoint(), currentBrush, pen, settings, style, graphics);
        }

        if (pen != null) {
            graphics.strokeWithPen(pen, gp);
        }

        gp.dispose();
        currentBrush.dispose();
        if (pen != null) {
            pen.dispose();
        }
    }

    private boolean needsBidiSplit(RenderVisitorBase style) {
        String culture = "en-US";
        if ((style.language != null) && (style.language.getLanguageTag() != null)) {
            culture = style.language.getLanguageTag();
        }

        return style.language != null && (style.getStart() < style.language.getLength() && !"Arab".equals(FontTable.getLocaleScript(culture)) && !style.language.isPlaceholder());
    }

    private void renderDecorations(GraphicsPath path, PointF location, Brush fill, Brush2 pen, RenderSettings2 settings, RenderVisitorBase style, Canvas graphics) {
        if (!style.hasTextEffects() && !style.hasReflection() && !style.hasShapeEffects() && !style.hasShadow()) {
            return;
        }
        if (style.hasTextEffects() && !style.isOverlay()) {
            if (style.shadowEffect != null) {
                ShadowRenderer shadowRenderer = new ShadowRenderer(style.shadowEffect);
                shadowRenderer.render(this, path, style);
            }
            if (style.textEffect != null) {
                TextEffectRenderer textEffectRenderer = new TextEffectRenderer(style.textEffect);
                textEffectRenderer.render(this, path, style.getFill(), null);
            }
        }
        if (style.hasReflection()) {
            ReflectionRenderer overlay = new ReflectionRenderer(style.reflectionEffect);
            overlay.render(this, path, style, location.toPoint());
        }
        if (style.hasShapeEffects() && !style.isOverlay()) {
            renderShape(style.outerShadow, path, fill, pen, settings, style, graphics);
            renderShape(style.innerShadow, path, fill, pen, settings, style, graphics);
        }
        if (style.hasShadow()) {
            renderShadow(path, fill, style.getShadowStyle().convert(), style.getSize(), graphics);
        }
    }

    private void renderHighlight(GraphicsPath path, PointF location, Brush fill, Brush2 pen, RenderSettings2 settings, RenderVisitorBase style, Canvas graphics) {
        if (!style.hasGlow()) {
            return;
        }
        GlowRenderer renderer = new GlowRenderer(style.glowEffect);
        renderer.render(this, path, style);
    }

    @Override
    RectF createRenderTarget() {
        return graphics.getBrush();
    }

    @Override
    void setRenderTarget(RectF brush) {
        graphics.setRenderTarget(brush.copy());
    }

    // Skips a leading LRO and a trailing PDF control character.
    private void measureBidiRange(String text, int[] start, int[] end) {
        start[0] = 0;
        end[0] = text.length();
        if (text.charAt(0) == 0x202d) {
            start[0]++;
        }
        if (text.charAt(text.length() - 1) == 0x202c) {
            end[0]--;
        }
    }

    private void renderShadow(GraphicsPath path, Brush fill, ColorValue color, float fontSize, Canvas graphics) {
        if (path == null) {
            return;
        }
        GraphicsPath gp = TypeConverter.castTo(path.deepClone(), GraphicsPath.class);

        Matrix matrix = new Matrix();
        PointF p = getDirection().toPoint();

        matrix.translate(p.getX() * fontSize / 15f, p.getY() * fontSize / 15f);
        gp.transform(matrix);

        ColorValue colour = this.getAlphaMask(color.convert()).convert();
        Graphics textureImage = new Graphics(colour.convert());

        try {
            Graphics fillBrush = TypeConverter.castTo(fill, Graphics.class);
            if (fillBrush != null && (fillBrush.getFillColor().getAlpha() & 0xff) > 0) {
                graphics.fillWithBrush(textureImage, gp);
            }
        } finally {
            if (textureImage != null) {
                textureImage.dispose();
            }
        }
    }

    private void renderShape(ShadowEffect appearance, GraphicsPath path, Brush fill, Brush2 pen, RenderSettings2 settings, RenderVisitorBase style, Canvas graphics) {
        if (appearance == null) {
            return;
        }
        float fontSize = style.getSize();
        EffectRenderer renderer = new EffectRenderer(appearance);
        if (!(appearance.getRadius() > 2) || (fontSize <= 18 && (appearance.getRadius() < 4))) {
            GraphicsPath gp = TypeConverter.castTo(path.deepClone(), GraphicsPath.class);
            try {
                gp.transform(renderer.buildMatrix(style, gp.getBounds().copy(), fontSize, true));
                boolean flag = false;

                if (fill != null) {
                    Graphics fillText = TypeConverter.castTo(fill, Graphics.class);

                    ColorValue colour = ((ShadowSource)appearance).getSource().convert();
                    if (fillText != null) {
                        PixelChannel.adjustChannel(((ShadowSource)appearance).getSource().convert(), fillText.getFillColor().getAlpha()).apply(colour);
                    }

                    Graphics textureImage = new Graphics(colour.convert());

                    try {
                        if (settings.isBold()) {
                            Brush2 pen1 = new Brush2(textureImage, settings.getStrokeWidth() * 0.02f);
                            try {
                                graphics.strokeWithPen(pen1, gp);
                            } finally {
                                if (pen1 != null) {
                                    pen1.dispose();
                                }
                            }
                        }
                        if (fillText != null) {
                            if ((fillText.getFillColor().getAlpha() & 0xff) > 0) {
                                graphics.fillWithBrush(textureImage, gp);
                            }
                        } else {
                            graphics.fillWithBrush(textureImage, gp);
                        }
                        flag = true;
                    } finally {
                        if (textureImage != null) {
                            textureImage.dispose();
                        }
                    }
                }

                if (pen != null && pen.getWidth() > 0) {

                    ColorValue colour = ((ShadowSource)appearance).getSource().convert();
                    if (pen.getBrushType() == 0) {
                        PixelChannel.adjustChannel(((ShadowSource)appearance).getSource().convert(), pen.getColor().getAlpha()).apply(colour);
                    }

                    if (flag && (colour.getAlpha() & 0xff) <= 200) {
                        this.getAlphaMask(colour.convert()).apply(colour);
                    }

                    Brush2 pen1 = new Brush2(colour.convert(), pen.getWidth());
                    try {
                        graphics.strokeWithPen(pen1, gp);
                    } finally {
                        if (pen1 != null) {
                            pen1.dispose();
                        }
                    }
                }
            } finally {
                if (gp != null) {
                    gp.dispose();
                }
            }
        } else {
            renderer.render(this, path, style);
        }
    }
}
