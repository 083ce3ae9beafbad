/*
 * Implements a 2D canvas drawing context on top of a CanvasImageRenderer that draws into an
 * in-memory stream. Almost every property getter and setter reads or writes the renderer's current
 * state object, and keyword properties are turned into integer codes through positions in the
 * shared KEYWORDS list, then turned back in the getters. Path, shape, transform and image calls
 * are forwarded to the renderer; image calls wrap their source in a CanvasImage and dispose it
 * when done. Text goes through layoutText, which measures, may squeeze the text with save and
 * transform, and computes the anchor; fillText and strokeText then restore when textScaled is set.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMParameterAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IDocumentStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.ITrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.transforms.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.BlendContext;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmatching.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.fontresolving.FontFallbackResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

@DOMObjectAttribute
@DOMNameAttribute(name = "CanvasRenderingContext2D")
public class CanvasRenderingContext2D extends DOMObject implements ICanvasRenderingContext2D {
    /**
     * The setters switch on each keyword's position in this list, so the order is part of the
     * contract: 0 "copy" to 10 "xor" are composite operations, 11 to 13 are line caps, 14 and 15
     * are line joins, 16 to 20 are text alignments and 21 to 26 are baselines. Index 12 "round"
     * serves both setLineCap and setLineJoin. Inserting or reordering entries would silently remap
     * every setter below.
     */
    private static final AttributeNameSet KEYWORDS = new AttributeNameSet(
            "copy", "destination-atop", "destination-in", "destination-out", "destination-over", "lighter",
            "source-atop", "source-in", "source-out", "source-over", "xor",
            "butt", "round", "square",
            "miter", "bevel",
            "left", "start", "end", "right", "center",
            "alphabetic", "bottom", "hanging", "ideographic", "middle", "top");

    /**
     * Holds the drawing state, the current path and the save stack; every property in this class
     * is read and written through renderer.getState().
     */
    private CanvasImageRenderer renderer;
    private HTMLCanvasElement canvas;
    /**
     * The stream the renderer is constructed over; it is created first because the renderer takes
     * it as its constructor argument.
     */
    private MemoryStream2 graphics;
    /**
     * Set by layoutText when it saved the state to squeeze the text to maxWidth.
     */
    private boolean textScaled;

    /**
     * Order matters here: the renderer must exist before any setter runs, and a GlyphLookup
     * service must be registered on the document context before initDefaults, because setFont
     * fetches that service and calls lookup on it.
     */
    public CanvasRenderingContext2D(HTMLCanvasElement canvasElement) {
        this.canvas = canvasElement;

        this.graphics = new MemoryStream2();
        this.renderer = new CanvasImageRenderer(this.graphics);

        Document document = canvasElement.getOwnerDocument();
        // register the font resolver once per document context
        if (document.getContext().getService(GlyphLookup.class) == null) {
            // This branch runs only when the context has no GlyphLookup yet, so every later canvas
            // in the same document reuses the first resolver and its applied document style.
            FontFallbackResolver resolver = new FontFallbackResolver((BrowsingContext) document.getContext());
            document.getContext().addService(resolver, GlyphLookup.class);
            resolver.applyDocumentStyle(ValueConverter.castTo(document, IDocumentStyle.class));
        }

        this.renderer.setDocument(document);
        // The size is read from the canvas width and height once, at construction; nothing in this
        // class updates it if those attributes change afterwards.
        this.renderer.setSize(new SizeF2(
                ValueConverter.toFloat(Long.valueOf(this.canvas.getWidth()), 12),
                ValueConverter.toFloat(Long.valueOf(canvasElement.getHeight()), 12)));

        // Runs last so each default goes through a public setter against a fully set-up renderer
        // and document.
        initDefaults();
    }

    @Override
    public HTMLCanvasElement getCanvas() {
        return this.canvas;
    }

    /**
     * Defaults are applied through the public setters so they take the same parsing path as script
     * values; for example, "source-over" is KEYWORDS index 9 and ends up stored as composite code
     * 3, and "10px sans-serif" is resolved to a font descriptor by setFont.
     */
    private void initDefaults() {
        this.setFont("10px sans-serif");
        this.setTextAlign("start");
        this.setTextBaseline("alphabetic");

        this.setShadowColor("transparent");
        this.setStrokeStyle("black");
        this.setFillStyle("black");
        this.setGlobalAlpha(1.0);
        this.setGlobalCompositeOperation("source-over");

        this.setLineWidth(1.0);
        this.setLineCap("butt");
        this.setLineJoin("miter");
        this.setMiterLimit(10.0);
        this.setImageSmoothingEnabled(true);
    }

    /**
     * globalAlpha is the constant alpha value in the range 0.0 (fully transparent) to 1.0 (fully opaque).<br>
     * The default value is 1.0.
     */
    @Override
    public double getGlobalAlpha() {
        // The state keeps a float, so the double returned is a widened float; setting 0.1 reads
        // back as about 0.10000000149.
        return renderer.getState().getGlobalAlpha();
    }

    @Override
    public void setGlobalAlpha(double value) {
        // The value is narrowed to float and stored as given, with no check against the 0.0 to 1.0
        // range.
        renderer.getState().setGlobalAlpha((float) value);
    }

    /**
     * The globalCompositeOperation property of the Canvas 2D API sets the type of compositing operation to apply when
     * drawing new shapes, where type is a string identifying which of the compositing or blending mode operations to use.<br>
     * The default value is source-over.
     */
    @Override
    public String getGlobalCompositeOperation() {
        // Reverses the code mapping used by the setter; for example, "copy" (KEYWORDS index 0) is
        // stored as 9 and case 9 here returns "copy". Any code outside 0 to 10 reads back as
        // "source-over".
        switch (renderer.getState().getCompositeOperation()) {
            case 0:
                return "source-atop";
            case 1:
                return "source-in";
            case 2:
                return "source-out";
            case 3:
                return "source-over";
            case 4:
                return "destination-atop";
            case 5:
                return "destination-in";
            case 6:
                return "destination-out";
            case 7:
                return "destination-over";
            case 8:
                return "lighter";
            case 9:
                return "copy";
            case 10:
                return "xor";
            default:
                return "source-over";
        }
    }

    @Override
    public void setGlobalCompositeOperation(String value) {
        // The value is trimmed and lowercased with the current locale, so " Copy " matches index
        // 0. Unlike the line and text setters, an unrecognised keyword is not ignored: the default
        // branch stores 3, resetting the operation to source-over.
        switch (KEYWORDS.indexOf(StringHelper.toLowerCurrent(StringHelper.trim(value)))) {
            case 0:
                renderer.getState().setCompositeOperation(9);
                return;
            case 1:
                renderer.getState().setCompositeOperation(4);
                return;
            case 2:
                renderer.getState().setCompositeOperation(5);
                return;
            case 3:
                renderer.getState().setCompositeOperation(6);
                return;
            case 4:
                renderer.getState().setCompositeOperation(7);
                return;
            case 5:
                renderer.getState().setCompositeOperation(8);
                return;
            case 6:
                renderer.getState().setCompositeOperation(0);
                return;
            case 7:
                renderer.getState().setCompositeOperation(1);
                return;
            case 8:
                renderer.getState().setCompositeOperation(2);
                return;
            case 9:
                renderer.getState().setCompositeOperation(3);
                return;
            case 10:
                renderer.getState().setCompositeOperation(10);
                return;
            default:
                renderer.getState().setCompositeOperation(3);
                return;
        }
    }

    /**
     * strokeStyle is the color, gradient or pattern used for the lines around shapes.<br>
     * The default value is black.
     */
    @Override
    public Object getStrokeStyle() {
        // A plain color brush is reported as the color value its CanvasColorStyle holds, while a
        // gradient or pattern is returned as the brush object itself; any other brush type gives
        // null.
        if (ValueConverter.isInstanceOf(renderer.getState().getStrokeBrush(), CanvasColorStyle.class)) {
            return ((CanvasColorStyle) renderer.getState().getStrokeBrush()).getColor();
        } else if (ValueConverter.isInstanceOf(renderer.getState().getStrokeBrush(),
                ICanvasGradient.class) || ValueConverter.isInstanceOf(renderer.getState().getStrokeBrush(),
                ICanvasPattern.class)) {
            return renderer.getState().getStrokeBrush();
        }
        return null;
    }

    @Override
    public void setStrokeStyle(Object value) {
        // A string becomes a new CanvasColorStyle bound to this canvas, and any exception thrown
        // while building it reaches the caller. Values that are neither a string, a gradient nor a
        // pattern are ignored and the previous brush stays.
        if (ValueConverter.isInstanceOf(value, String.class)) {
            renderer.getState().setStrokeBrush(new CanvasColorStyle(this.getCanvas(), (String) value));
        } else if (ValueConverter.isInstanceOf(value, ICanvasGradient.class) ||
                ValueConverter.isInstanceOf(value, ICanvasPattern.class)) {
            renderer.getState().setStrokeBrush((IBrush) value);
        }
    }

    /**
     * fillStyle is the color to use inside shapes.<br>
     * The default value is #000 (black).
     */
    @Override
    public Object getFillStyle() {
        // Same reporting rule as getStrokeStyle, applied to the fill brush.
        if (ValueConverter.isInstanceOf(this.renderer.getState().getFillBrush(), CanvasColorStyle.class)) {
            return ((CanvasColorStyle) this.renderer.getState().getFillBrush()).getColor();
        } else if (ValueConverter.isInstanceOf(renderer.getState().getFillBrush(),
                ICanvasGradient.class) || ValueConverter.isInstanceOf(renderer.getState().getFillBrush(),
                ICanvasPattern.class)) {
            return renderer.getState().getFillBrush();
        }
        return null;
    }

    @Override
    public void setFillStyle(Object value) {
        if (ValueConverter.isInstanceOf(value, String.class)) {
            // An ArgumentException2 from building the color style is swallowed, so an unparsable
            // color leaves the previous fill brush in place.
            try {
                renderer.getState().setFillBrush(new CanvasColorStyle(getCanvas(), (String) value));
            } catch (ArgumentException2 ignored) {}
        } else if (ValueConverter.isInstanceOf(value, ICanvasGradient.class) ||
                ValueConverter.isInstanceOf(value, ICanvasPattern.class)) {
            renderer.getState().setFillBrush((IBrush) value);
        }
    }

    /**
     * The shadowOffsetX property of the Canvas 2D API specifies the distance that the shadow will be offset in the
     * horizontal distance.
     */
    @Override
    public double getShadowOffsetX() {
        // Offsets are stored as float, so the returned double is a widened float.
        return renderer.getState().getShadowOffsetX();
    }

    @Override
    public void setShadowOffsetX(double value) {
        renderer.getState().setShadowOffsetX((float) value);
    }

    /**
     * The shadowOffsetY property of the Canvas 2D API specifies the distance that the shadow will be offset in the
     * vertical distance.
     */
    @Override
    public double getShadowOffsetY() {
        return renderer.getState().getShadowOffsetY();
    }

    @Override
    public void setShadowOffsetY(double value) {
        renderer.getState().setShadowOffsetY((float) value);
    }

    /**
     * The shadowBlur property of the Canvas 2D API specifies the amount of blur applied to shadows drawn on the canvas.
     */
    @Override
    public double getShadowBlur() {
        return renderer.getState().getShadowBlur();
    }

    @Override
    public void setShadowBlur(double value) {
        renderer.getState().setShadowBlur((float) value);
    }

    /**
     * The shadowColor property of the Canvas 2D API specifies the color of the shadows for shapes.<br>
     * It takes a CSS color value, in the form of a DOMString.<br>
     *
     * By default, shadowColor is transparent.
     */
    @Override
    public String getShadowColor() {
        return renderer.getState().getShadowColor();
    }

    @Override
    public void setShadowColor(String value) {
        // The raw string is stored first so that, when parsing throws a RuntimeException, the
        // state still holds the input as given; on success it is replaced by the parsed color's
        // toColor() form, which is what getShadowColor then returns.
        renderer.getState().setShadowColor(value);
        try {
            renderer.getState().setShadowColor(CanvasColorParser.parseColor(value, getCanvas()).toColor());
        } catch (RuntimeException ignored) {}
    }

    /**
     * lineWidth is the distance of the line drawn on the canvas.<br>
     * The default value is 1.0.
     */
    @Override
    public double getLineWidth() {
        return renderer.getState().getLineWidth();
    }

    @Override
    public void setLineWidth(double value) {
        // Narrowed to float and stored as given, with no check for zero, negative or non-finite
        // widths.
        renderer.getState().setLineWidth((float) value);
    }

    /**
     * The lineCap property of the the Canvas 2D API determines how the end points of every line are drawn.<br>
     * There are three possible values for this property and those are: butt, round and square. By default this property
     * is set to butt.
     */
    @Override
    public String getLineCap() {
        // State codes are 0 butt, 1 square and 2 round; the setter stores "round" (index 12) as 2
        // and "square" (index 13) as 1, so the two orders differ.
        switch (renderer.getState().getLineCap()) {
            case 0:
                return "butt";
            case 1:
                return "square";
            case 2:
                return "round";
            default:
                return "butt";
        }
    }

    @Override
    public void setLineCap(String value) {
        // Unrecognised keywords fall through to the default branch and leave the current cap
        // unchanged.
        switch (KEYWORDS.indexOf(StringHelper.toLowerCurrent(StringHelper.trim(value)))) {
            case 11:
                renderer.getState().setLineCap(0);
                return;
            case 12:
                renderer.getState().setLineCap(2);
                return;
            case 13:
                renderer.getState().setLineCap(1);
                return;
            default:
                return;
        }
    }

    /**
     * The lineJoin property of the Canvas 2D API determines the shape used to join two line segments where they meet.<br>
     * There are three possible values for this property and those are: round, bevel and miter. By default this
     * property is set to miter.
     */
    @Override
    public String getLineJoin() {
        // State codes are 1 bevel, 2 round and 3 miter; code 0 or any other value reads back as
        // "miter".
        switch (renderer.getState().getLineJoin()) {
            case 1:
                return "bevel";
            case 2:
                return "round";
            case 3:
                return "miter";
            default:
                return "miter";
        }
    }

    @Override
    public void setLineJoin(String value) {
        // Index 12 is "round", the same entry setLineCap uses; unrecognised keywords leave the
        // current join unchanged.
        switch (KEYWORDS.indexOf(StringHelper.toLowerCurrent(StringHelper.trim(value)))) {
            case 12:
                this.renderer.getState().setLineJoin(2);
                return;
            case 14:
                this.renderer.getState().setLineJoin(3);
                return;
            case 15:
                this.renderer.getState().setLineJoin(1);
                return;
            default:
                return;
        }
    }

    /**
     * The miterLimit property of the Canvas 2D API is a double value that establishes a limit on the miter when two
     * lines join at a sharp angle, to let you control how thick the junction becomes. The default value is 10.
     */
    @Override
    public double getMiterLimit() {
        return renderer.getState().getMiterLimit();
    }

    @Override
    public void setMiterLimit(double value) {
        // Narrowed to float and stored as given.
        renderer.getState().setMiterLimit((float) value);
    }

    /**
     * The lineDashOffset property of the Canvas 2D API specifies where to start a dash array on a line.<br>
     * It accepts a float numeric value indicating the starting offset in the dash pattern.
     */
    @Override
    public double getLineDashOffset() {
        return renderer.getState().getLineDashOffset();
    }

    @Override
    public void setLineDashOffset(double value) {
        renderer.getState().setLineDashOffset((float) value);
    }

    /**
     * The font property of the Canvas 2D API specifies the current text style being used when drawing text.
     * This string uses the same syntax as the CSS font specifier. The default font is 10px sans-serif style.
     */
    @Override
    public String getFont() {
        return renderer.getState().getFontString();
    }

    @Override
    public void setFont(String value) {
        // The value is wrapped into a "font:" declaration and parsed by the browsing context's
        // style parser against the canvas element, so the full CSS font shorthand syntax is
        // accepted.
        CssProperty cssProperty = (CssProperty) getCanvas().nodeDocument.getBrowsingContext().getStyleParser()
                .parseStyle(StringHelper.format("font:{0}", new Object[]{value}), getCanvas());
        FontSource source = new FontSource(cssProperty);
        // This service is registered by the constructor, which must have run before this lookup on
        // any document.
        GlyphLookup glyphLookup = getCanvas().getOwnerDocument().getContext().getService(GlyphLookup.class);
        FontDescriptor descriptor = glyphLookup.lookup(source)
                .getDescriptor();
        renderer.getState().setFont(descriptor.getFont());
        // The descriptor's size is in points and is converted here to pixels, the unit the
        // renderer state keeps for font size.
        renderer.getState().setFontSize((float) Unit.fromPoints(descriptor.getSize())
                .getValue(UnitType.PX));
        renderer.getState().setFontStyle(descriptor.getStyle());
        // The caller's string is stored unchanged, so getFont returns exactly what was set rather
        // than a normalised form.
        renderer.getState().setFontString(value);
    }

    /**
     * The textAlign property of the Canvas 2D API specifies the current text alignment used when drawing text.<br>
     * The alignment is relative to the x value of the fillText and strokeText methods. The possible values are
     * center, end, left, right, or start.<br>
     * The default value is start.
     */
    @Override
    public String getTextAlign() {
        // State codes are 0 start, 1 end, 2 left, 3 right and 4 center; layoutText compares
        // against these same codes to place the text.
        switch (renderer.getState().getTextAlign()) {
            case 0:
                return "start";
            case 1:
                return "end";
            case 2:
                return "left";
            case 3:
                return "right";
            case 4:
                return "center";
            default:
                return "start";
        }
    }

    @Override
    public void setTextAlign(String value) {
        // Maps KEYWORDS indices 16 to 20 onto the state codes; an unrecognised keyword leaves the
        // alignment unchanged.
        switch(KEYWORDS.indexOf(StringHelper.toLowerCurrent(StringHelper.trim(value)))) {
            case 16:
                renderer.getState().setTextAlign(2);
                return;
            case 17:
                renderer.getState().setTextAlign(0);
                return;
            case 18:
                renderer.getState().setTextAlign(1);
                return;
            case 19:
                renderer.getState().setTextAlign(3);
                return;
            case 20:
                renderer.getState().setTextAlign(4);
                return;
            default:
                return;
        }
    }

    /**
     * The textBaseline property of the Canvas 2D API specifies the current text baseline used when drawing text.<br>
     * The possible values are: alphabetic, top, hanging, middle, ideographic, bottom. The default value is alphabetic.
     */
    @Override
    public String getTextBaseline() {
        // State codes are 0 top, 1 hanging, 2 middle, 3 alphabetic, 4 ideographic and 5 bottom;
        // layoutText's vertical placement switches on them.
        switch (renderer.getState().getTextBaseline()) {
            case 0:
                return "top";
            case 1:
                return "hanging";
            case 2:
                return "middle";
            case 3:
                return "alphabetic";
            case 4:
                return "ideographic";
            case 5:
                return "bottom";
            default:
                return "alphabetic";
        }
    }

    @Override
    public void setTextBaseline(String value) {
        // Maps KEYWORDS indices 21 to 26 onto the state codes, for example "top" (index 26) to 0;
        // an unrecognised keyword leaves the baseline unchanged.
        switch(KEYWORDS.indexOf(StringHelper.toLowerCurrent(StringHelper.trim(value)))) {
            case 21:
                renderer.getState().setTextBaseline(3);
                return;
            case 22:
                renderer.getState().setTextBaseline(5);
                return;
            case 23:
                renderer.getState().setTextBaseline(1);
                return;
            case 24:
                renderer.getState().setTextBaseline(4);
                return;
            case 25:
                renderer.getState().setTextBaseline(2);
                return;
            case 26:
                renderer.getState().setTextBaseline(0);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean getImageSmoothingEnabled() {
        return renderer.getState().isImageSmoothingEnabled();
    }

    @Override
    public void setImageSmoothingEnabled(boolean value) {
        renderer.getState().setImageSmoothingEnabled(value);
    }

    @Override
    public void addHitRegion(Dictionary2<String, String> options) {
        // Always throws; clearHitRegions and removeHitRegion accept calls and do nothing.
        throw new NotSupportedException3();
    }

    @Override
    public void arc(double x, double y, double radius, double startAngle, double endAngle) {
        renderer.drawRectangleFilled(x, y, radius, startAngle, endAngle, false);
    }

    @Override
    public void arc(double x, double y, double radius, double startAngle, double endAngle, boolean counterclockwise) {
        renderer.drawRectangleFilled(x, y, radius, startAngle, endAngle, counterclockwise);
    }

    @Override
    public void arcTo(double x1, double y1, double x2, double y2, double radius) {
        // Arguments are narrowed to float before being passed to the renderer.
        renderer.drawRectangle((float) x1, (float) y1, (float) x2, (float) y2, (float) radius);
    }

    @Override
    public void ellipse(double x, double y, double radiusX, double radiusY, double rotation,
                        double startAngle, double endAngle) {
        // The overload without a direction passes anticlockwise as false.
        renderer.drawCurveSegment((float) x, (float) y, (float) radiusX, (float) radiusY, (float) rotation,
                (float) startAngle, (float) endAngle, false);
    }

    @Override
    public void ellipse(double x, double y, double radiusX, double radiusY, double rotation,
                        double startAngle, double endAngle, boolean anticlockwise) {
        renderer.drawCurveSegment((float) x, (float) y, (float) radiusX, (float) radiusY, (float) rotation,
                (float) startAngle, (float) endAngle, anticlockwise);
    }

    @Override
    public void beginPath() {
        // Starts a new path by resetting the renderer's path context.
        renderer.resetPathContext();
    }

    @Override
    public void bezierCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y) {
        // Each pair of coordinates is narrowed to float and added to the current path as a cubic
        // segment.
        renderer.curveTo(new PointF2((float) cp1x, (float) cp1y),
                new PointF2((float) cp2x, (float) cp2y),
                new PointF2((float) x, (float) y));
    }

    @Override
    public void clearHitRegions() {}

    @Override
    public void clearRect(double x, double y, double w, double h) {
        renderer.setClipRectangle(x, y, w, h);
    }

    @Override
    public void closePath() {
        // Closes the current subpath in the renderer.
        renderer.closeSubpath();
    }

    @Override
    public IImageData createImageData(double sw, double sh) {
        // Each pixel takes four bytes, so 100 by 50 gives 20000 bytes, all zero as a new Java
        // array is. The product is computed as a long and then cast to int, so a product beyond
        // the int range is truncated by the cast.
        long width = ValueConverter.toLongChecked(sw, 14);
        long height = ValueConverter.toLongChecked(sh, 14);
        return new CanvasImageData(width, height, new byte[(int) (width * height * 4L)]);
    }

    @Override
    public IImageData createImageData(IImageData imagedata) {
        // Only the size of the given image data is used; the new buffer is zero-filled and none of
        // its pixels are copied.
        return new CanvasImageData(imagedata.getWidth(), imagedata.getHeight(),
                new byte[(int) (imagedata.getWidth() * imagedata.getHeight() * 4L)]);
    }

    @Override
    public ICanvasGradient createLinearGradient(double x0, double y0, double x1, double y1) {
        // The four-argument wrapper constructor gives a linear gradient, the six-argument one in
        // createRadialGradient a radial one.
        return new CanvasGradientWrapper(x0, y0, x1, y1, getCanvas());
    }

    @Override
    public ICanvasPattern createPattern(HTMLImageElement image, String repetition) {
        // The source is converted to bytes before the pattern is built, and the CanvasImage is
        // disposed in finally whether or not the pattern constructor throws.
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            return new CanvasPattern(this.renderer, sourceImage.toBytes(new RectangleF2()), repetition);
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    @Override
    public ICanvasPattern createPattern(HTMLCanvasElement image, String repetition) {
        // Same as the image overload, with a canvas as the source.
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            return new CanvasPattern(this.renderer, sourceImage.toBytes(new RectangleF2()), repetition);
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    @Override
    public ICanvasGradient createRadialGradient(double x0, double y0, double r0, double x1, double y1, double r1) {
        return new CanvasGradientWrapper(x0, y0, r0, x1, y1, r1, getCanvas());
    }

    @Override
    public void drawFocusIfNeeded(Element element) {
        // Always throws.
        throw new NotSupportedException3();
    }

    @Override
    public void drawImage(HTMLImageElement image, double dx, double dy) {
        // Source and destination sizes both equal the image's own size, so the image is drawn
        // unscaled with its top-left corner at dx, dy.
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            drawLoadedImageRegion(sourceImage, 0.0D, 0.0D, sourceImage.getWidth(), sourceImage.getHeight(),
                    dx, dy, sourceImage.getWidth(), sourceImage.getHeight());
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    @Override
    public void drawImage(HTMLCanvasElement image, double dx, double dy) {
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            drawLoadedImageRegion(sourceImage, 0.0D, 0.0D, sourceImage.getWidth(), sourceImage.getHeight(),
                    dx, dy, sourceImage.getWidth(), sourceImage.getHeight());
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    /**
     * Same as the three-argument drawImage, but for a raw ImageBase; it is public and outside the
     * interface.
     */
    public void drawImageAt(ImageBase image, double dx, double dy) {
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            drawLoadedImageRegion(sourceImage, 0.0D, 0.0D, sourceImage.getWidth(), sourceImage.getHeight(),
                    dx, dy, sourceImage.getWidth(), sourceImage.getHeight());
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    @Override
    public void drawImage(HTMLImageElement image, double dx, double dy, double dw, double dh) {
        // The whole image is taken as the source and scaled into the dw by dh box.
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            drawLoadedImageRegion(sourceImage, 0.0D, 0.0D, sourceImage.getWidth(), sourceImage.getHeight(),
                    dx, dy, dw, dh);
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    @Override
    public void drawImage(HTMLCanvasElement image, double dx, double dy, double dw, double dh) {
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            drawLoadedImageRegion(sourceImage, 0.0D, 0.0D, sourceImage.getWidth(), sourceImage.getHeight(),
                    dx, dy, dw, dh);
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    /**
     * Raw ImageBase variant of the scaled drawImage.
     */
    public void drawImageScaled(ImageBase image, double dx, double dy, double dw, double dh) {
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            drawLoadedImageRegion(sourceImage, 0.0D, 0.0D, sourceImage.getWidth(), sourceImage.getHeight(),
                    dx, dy, dw, dh);
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    @Override
    public void drawImage(HTMLImageElement image, double sx, double sy, double sw, double sh,
                          double dx, double dy, double dw, double dh) {
        // Draws the sx, sy, sw, sh part of the image into the dx, dy, dw, dh box; clipping against
        // the image bounds happens in drawLoadedImageRegion.
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            drawLoadedImageRegion(sourceImage, sx, sy, sw, sh, dx, dy, dw, dh);
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    @Override
    public void drawImage(HTMLCanvasElement image, double sx, double sy, double sw, double sh,
                          double dx, double dy, double dw, double dh) {
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            drawLoadedImageRegion(sourceImage, sx, sy, sw, sh, dx, dy, dw, dh);
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    /**
     * Raw ImageBase variant of the nine-argument drawImage.
     */
    public void drawImageRegion(ImageBase image, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh) {
        CanvasImage sourceImage = new CanvasImage(image);
        try {
            drawLoadedImageRegion(sourceImage, sx, sy, sw, sh, dx, dy, dw, dh);
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    /**
     * Clips the source rectangle to the image bounds and shrinks the destination by the same
     * ratio. For example, source (50, 0, 100, 40) on a 120 by 40 image intersects to (50, 0, 70,
     * 40); with dw 200 and dh 80 the destination becomes 200 * 70 / 100 = 140 wide and 80 * 40 /
     * 40 = 80 high.
     */
    private void drawLoadedImageRegion(CanvasImage image, double sx, double sy, double sw, double sh,
                                       double dx, double dy, double dw, double dh) {
        RectangleF2 sourceRect = new RectangleF2((float) sx, (float) sy, (float) sw, (float) sh);
        // An empty source draws nothing; this check also comes before the division by the source
        // width and height below.
        if (sourceRect.isEmpty())
            return;

        RectangleF2 availableRect = RectangleF2.intersect(sourceRect.copy(),
                new RectangleF2(0.0F, 0.0F, image.getWidth(), image.getHeight())).copy();
        // A source lying wholly outside the image draws nothing.
        if (availableRect.isEmpty())
            return;

        // scale the destination by the part of the source that lies inside the image
        RectangleF2 destinationRect = new RectangleF2((float) dx, (float) dy,
                (float) dw * availableRect.getWidth() / sourceRect.getWidth(),
                (float) dh * availableRect.getHeight() / sourceRect.getHeight());
        // A destination that turns out empty, for example when dw or dh is zero, draws nothing.
        if (destinationRect.isEmpty())
            return;

        this.renderer.drawImageBytes(image.toBytes(availableRect.copy()), 6, destinationRect.copy());
    }

    @Override
    public void fillRect(double x, double y, double w, double h) {
        this.renderer.strokeRect((float) x, (float) y, (float) w, (float) h);
    }

    /**
     * layoutText does both the placement and the optional squeeze; when it returns false, nothing
     * is drawn and no state was saved.
     */
    @Override
    public void fillText(String text, double x, double y, @DOMParameterAttribute(
            name = "maxWidth", optional = true) Double maxWidth) {
        double dx = 0.0D, dy = 0.0D;
        double[] widthOut = {0.0D};
        double[] dxOut = {0.0D};
        double[] dyOut = {0.0D};
        // Returns false only for null or empty text or a maxWidth of zero or less.
        boolean reset = !layoutText(text, x, y, maxWidth, widthOut, dxOut, dyOut);
        dx = dxOut[0];
        dy = dyOut[0];
        if (reset)
            return;

        this.renderer.fillTextAt(text, new PointF2((float) dx, (float) dy));

        // Pops the state pushed by layoutText when it squeezed the text, so the squeeze transform
        // does not leak into later drawing.
        if (textScaled)
            restore();
    }

    /**
     * Outputs go through one-element arrays: width, dx and dy receive the measured width and the
     * anchor point, and the result is true when the text should be drawn. It may push a state and
     * set textScaled, which the caller must answer with restore() after drawing.
     */
    private boolean layoutText(String text, double x, double y, Double maxWidth,
                               double[] width, double[] dx, double[] dy) {
        width[0] = 0.0;
        dx[0] = 0.0;
        dy[0] = 0.0;
        // Cleared on every call so that a squeeze from an earlier call cannot make this caller
        // restore a state it never saved.
        textScaled = false;

        if (StringHelper.isNullOrEmpty(text))
            return false;
        // A NaN maxWidth passes this check, and because comparisons with NaN are false it also
        // never triggers the squeeze below.
        if (maxWidth != null && maxWidth <= 0)
            return false;

        CssProperty style = getCanvas().getComputedStyle();
        CSSValue direction = style.getPropertyCSSValue("direction");
        // Letter spacing comes from the canvas element's computed style, not from the context
        // state; it is copied into the state before measuring.
        float letterSpacing = ((CSSPrimitiveValue)style.getPropertyCSSValue("letter-spacing")).getFloatValue(9);

        this.renderer.getState().setLetterSpacing(letterSpacing);
        // Spacing is added between characters only, so measured 50 with spacing 2 for "abc" gives
        // 50 + 2 * 2 = 54.
        width[0] = this.renderer.measureText(text).getLayout().getWidth() + letterSpacing * (text.length() - 1);

        // squeeze the text horizontally to fit maxWidth; the caller restores the state afterwards
        if (maxWidth != null && width[0] > maxWidth) {
            // With width 54 and maxWidth 27 the state is saved, the x axis is scaled by 27 / 54 =
            // 0.5 and width becomes 27; layoutText's callers restore the state after drawing.
            save();
            textScaled = true;
            transform(maxWidth / width[0], 0.0, 0.0, 1.0, 0.0, 0.0);
            width[0] = maxWidth;
        }

        // x is the default anchor, and it is kept when the direction is neither LTR nor RTL for
        // start or end alignment.
        dx[0] = x;
        if (renderer.getState().getTextAlign() == 2 ||
                renderer.getState().getTextAlign() == 0 && direction.equals(CssValues.Keywords.LTR) ||
                renderer.getState().getTextAlign() == 1 && direction.equals(CssValues.Keywords.RTL))
            dx[0] = x;
        // Right alignment, or end in LTR, or start in RTL, puts x at the right edge: x 100 with
        // width 54 gives 46.
        if (renderer.getState().getTextAlign() == 3 ||
                renderer.getState().getTextAlign() == 1 && direction.equals(CssValues.Keywords.LTR) ||
                renderer.getState().getTextAlign() == 0 && direction.equals(CssValues.Keywords.RTL))
            dx[0] = x - width[0];
        // Center uses half the width: x 100 with width 54 gives 73.
        if (renderer.getState().getTextAlign() == 4)
            dx[0] = x - width[0] / 2.0;

        dy[0] = y;
        ITrueTypeFont font = this.renderer.getState().getFont();
        float fontSize = this.renderer.getState().getFontSize();
        float yUp = font.getAscent(fontSize);
        float yDown = font.getDescent(fontSize);

        // Together with the final subtraction of yDown, the net offsets are: top y + yUp, hanging
        // y + round(0.8 * (yUp + yDown)) - yDown, middle y + (yUp - yDown) / 2, alphabetic and
        // ideographic y, bottom y - yDown.
        if (renderer.getState().getTextBaseline() == 0)
            dy[0] = y + yUp + yDown;
        if (renderer.getState().getTextBaseline() == 1)
            dy[0] = y + MathHelper.roundHalfEven((yUp + yDown) * 0.8F);
        if (renderer.getState().getTextBaseline() == 2)
            dy[0] = y + (yUp + yDown) / 2.0F;
        if (renderer.getState().getTextBaseline() == 3)
            dy[0] = y + yDown;
        if (renderer.getState().getTextBaseline() == 4)
            dy[0] = y + yDown;
        if (renderer.getState().getTextBaseline() == 5)
            dy[0] = y;
        // Traced with y 100, ascent 8 and descent 2: top gives 108, hanging 100 + 8 - 2 = 106,
        // middle 103, alphabetic 100 and bottom 98.
        dy[0] -= yDown;

        return true;
    }

    @Override
    public IImageData getImageData(double sx, double sy, double sw, double sh) {
        // The region is read through the renderer's createBitmapRegion.
        return this.renderer.createBitmapRegion(sx, sy, sw, sh);
    }

    @Override
    public double[] getLineDash() {
        // Returns a fresh double array widened from the stored floats, so changing it does not
        // change the dash pattern.
        float[] segments = this.renderer.getState().getLineDashPattern();
        double[] _segments = new double[segments.length];
        for (int i = 0; i < segments.length; i++)
            _segments[i] = segments[i];
        return _segments;
    }

    @Override
    public void setLineDash(double[] segments) {
        // A null array is ignored and leaves the current pattern.
        if (segments == null)
            return;

        // A new float array is stored, so later edits to the caller's array are not seen; values
        // are narrowed to float without validation.
        float[] _segments = new float[segments.length];
        for (int i = 0; i < segments.length; i++)
            _segments[i] = (float) segments[i];

        this.renderer.getState().setLineDashPattern(_segments);
    }

    @Override
    public void lineTo(double x, double y) {
        // The coordinates are narrowed to float and added to the current path as a straight
        // segment.
        this.renderer.lineTo(new PointF2((float) x, (float) y));
    }

    @Override
    public ITextMetrics measureText(String text) {
        // Only the width is reported, and it comes from renderer.measureText directly, without the
        // letter-spacing term layoutText adds.
        return new CanvasTextMetrics(this.renderer.measureText(text).getWidth());
    }

    @Override
    public void moveTo(double x, double y) {
        // Starts a new subpath at the point, narrowed to float.
        this.renderer.moveTo(new PointF2((float) x, (float) y));
    }

    @Override
    public void putImageData(IImageData imagedata, double dx, double dy) {
        // The destination is converted to int with clamping and the data is blended with a fresh
        // BlendContext at opacity 1.0.
        this.renderer.blendImage(imagedata,
                new Point2(ValueConverter.toIntClamped(Double.valueOf(dx), 14),
                        ValueConverter.toIntClamped(Double.valueOf(dy), 14)),
                new BlendContext(), 1.0F, false);
    }

    @Override
    public void putImageData(IImageData imageData, double dx, double dy,
                             double dirtyX, double dirtyY, double dirtyWidth, double dirtyHeight) {
        // A negative width is turned around so the rectangle covers the same span: x 10 with width
        // -4 becomes x 6 with width 4.
        if (dirtyWidth < 0.0D) {
            dirtyX += dirtyWidth;
            dirtyWidth = MathHelper.abs(dirtyWidth);
        }

        if (dirtyHeight < 0.0D) {
            dirtyY += dirtyHeight;
            dirtyHeight = MathHelper.abs(dirtyHeight);
        }
        // A start left of zero is moved to zero and the width shortened to match: x -3 with width
        // 10 becomes x 0 with width 7.
        if (dirtyX < 0.0D) {
            dirtyWidth += dirtyX;
            dirtyX = 0.0D;
        }
        if (dirtyY < 0.0D) {
            dirtyHeight += dirtyY;
            dirtyY = 0.0D;
        }
        // The far edge is cut to the image: in an 8-pixel-wide image, x 6 with width 4 becomes
        // width 2.
        if (dirtyX + dirtyWidth > imageData.getWidth())
            dirtyWidth = ValueConverter.toDouble(imageData.getWidth(), 12) - dirtyX;
        if (dirtyY + dirtyHeight > imageData.getHeight())
            dirtyHeight = ValueConverter.toDouble(imageData.getHeight(), 12) - dirtyY;

        // Nothing is drawn when clipping leaves no area.
        if (dirtyWidth <= 0.0D || dirtyHeight <= 0.0D)
            return;

        int BYTES_PER_PIXEL = 4;
        // A new buffer just the size of the dirty region, four bytes per pixel, receives the
        // copied pixels.
        CanvasImageData output = new CanvasImageData(ValueConverter.toLongChecked(Double.valueOf(dirtyWidth), 14),
                ValueConverter.toLongChecked(Double.valueOf(dirtyHeight), 14),
                new byte[ValueConverter.toIntClamped(Double.valueOf(dirtyWidth * BYTES_PER_PIXEL * dirtyHeight), 14)]);

        double endX = dirtyX + dirtyWidth;
        double endY = dirtyY + dirtyHeight;

        // Strides are row lengths in bytes: for an 8-pixel-wide input it is 32, so pixel (6, 1)
        // starts at 6 * 4 + 1 * 32 = 56.
        int inputStride = (int) imageData.getWidth() * BYTES_PER_PIXEL;
        int outputStride = (int) output.getWidth() * BYTES_PER_PIXEL;

        // copy the dirty region pixel by pixel into the new image data
        for (int cx = ValueConverter.toIntClamped(dirtyX, 14), lx = 0; cx < endX; cx++, lx++) {
            for (int cy = ValueConverter.toIntClamped(dirtyY, 14), ly = 0; cy < endY; cy++, ly++) {
                output.getData()[lx * BYTES_PER_PIXEL + ly * outputStride] =
                        imageData.getData()[cx * BYTES_PER_PIXEL + cy * inputStride];
                output.getData()[lx * BYTES_PER_PIXEL + ly * outputStride + 1] =
                        imageData.getData()[cx * BYTES_PER_PIXEL + cy * inputStride + 1];
                output.getData()[lx * BYTES_PER_PIXEL + ly * outputStride + 2] =
                        imageData.getData()[cx * BYTES_PER_PIXEL + cy * inputStride + 2];
                output.getData()[lx * BYTES_PER_PIXEL + ly * outputStride + 3] =
                        imageData.getData()[cx * BYTES_PER_PIXEL + cy * inputStride + 3];
            }
        }

        // The cut-out is drawn at dx + dirtyX, dy + dirtyY, so each pixel lands where it would
        // have if the whole image data had been put at dx, dy.
        putImageData(output, dx + dirtyX, dy + dirtyY);
    }

    @Override
    public void quadraticCurveTo(double cpx, double cpy, double x, double y) {
        PointF2 controlPoint = new PointF2((float) cpx, (float) cpy);
        PointF2 endPoint = new PointF2((float) x, (float) y);

        // The quadratic segment is turned into a cubic starting at the renderer's current point;
        // the first two returned points become the cubic's control points and the end point is
        // passed through unchanged.
        PointF2[] cubicPoints = GeometryUtil.quadraticToCubic(
                this.renderer.getCurrentPoint().copy(), controlPoint.copy(), endPoint.copy());
        this.renderer.curveTo(cubicPoints[0].copy(), cubicPoints[1].copy(), endPoint.copy());
    }

    @Override
    public void rect(double x, double y, double w, double h) {
        // Adds a closed rectangle to the current path, narrowed to float.
        this.renderer.addRectangle(new RectangleF2((float) x, (float) y, (float) w, (float) h));
    }

    @Override
    public void removeHitRegion(String id) {}

    @Override
    public void restore() {
        // Pops the renderer's state stack; layoutText's squeeze relies on this pairing with save.
        this.renderer.restoreState();
    }

    @Override
    public void rotate(double angle) {
        // An ArgumentException2 from building or applying the rotation is swallowed, so the call
        // returns silently.
        try {
            Matrix2 matrix = new Matrix2();
            // radians to degrees
            matrix.setRotation((float) (angle * 57.29577951308232));
            this.renderer.getState().transform(matrix);
        } catch (ArgumentException2 ignored) {}
    }

    @Override
    public void save() {
        // Pushes the current state onto the renderer's stack.
        this.renderer.saveState();
    }

    @Override
    public void scale(double x, double y) {
        // Only values that DoubleUtils.isEqual treats as exactly zero are replaced by the tiny
        // positive constant; negative factors pass through and mirror the axis.
        try {
            // a zero scale factor would make the matrix non-invertible
            if (DoubleUtils.isEqual(x, 0.0D))
                x = 9.999999717180685E-10D;
            if (DoubleUtils.isEqual(y, 0.0D))
                y = 9.999999717180685E-10D;

            this.renderer.getState().transform(new Matrix2(
                    (float) x, 0.0F, 0.0F, (float) y, 0.0F, 0.0F));
        } catch (ArgumentException2 ignored) {}
    }

    @Override
    public void setTransform(double a, double b, double c, double d, double e, double f) {
        try {
            // Replaces the whole matrix through setTransformationMatrix, while transform,
            // translate, scale and rotate go through the state's transform method; an
            // ArgumentException2 is swallowed.
            this.renderer.getState().setTransformationMatrix(new Matrix2(
                    (float) a, (float) b, (float) c, (float) d, (float) e, (float) f));
        } catch (ArgumentException2 ignored) {}
    }

    @Override
    public void strokeRect(double x, double y, double w, double h) {
        this.renderer.fillRect((float) x, (float) y, (float) w, (float) h);
    }

    @Override
    public void strokeText(String text, double x, double y, @DOMParameterAttribute(
            name = "maxWidth", optional = true) Double maxWidth) {
        double dx = 0.0D, dy = 0.0D;
        double[] widthOut = {0.0D};
        double[] dxOut = {0.0D};
        double[] dyOut = {0.0D};
        boolean reset = !layoutText(text, x, y, maxWidth, widthOut, dxOut, dyOut);
        dx = dxOut[0];
        dy = dyOut[0];
        if (reset)
            return;
        // Same layout and restore steps as fillText, drawing the outline instead of the fill.
        this.renderer.strokeTextAt(text, new PointF2((float) dx, (float) dy));

        if (textScaled)
            restore();
    }

    @Override
    public void transform(double a, double b, double c, double d, double e, double f) {
        try {
            // The six values a to f go into Matrix2 in the order they are passed; an
            // ArgumentException2 is swallowed.
            this.renderer.getState().transform(new Matrix2(
                    (float) a, (float) b, (float) c, (float) d, (float) e, (float) f));
        } catch (ArgumentException2 ignored) {}
    }

    @Override
    public void translate(double x, double y) {
        try {
            // Builds an identity matrix with x and y as the translation part.
            this.renderer.getState().transform(new Matrix2(
                    1.0F, 0.0F, 0.0F, 1.0F, (float) x, (float) y));
        } catch (ArgumentException2 ignored) {}
    }

    /**
     * Maps 0 to 1 and any other value to 0, so the fill-rule codes of this API are the reverse of
     * the renderer's; fill() passes 0 and the renderer receives 1.
     */
    private int invertFillRule(int fillRule) {
        return fillRule == 0 ? 1 : 0;
    }

    @Override
    public void fill() {
        // Default fill rule code 0, which invertFillRule passes to the renderer as 1.
        fill(0);
    }

    @Override
    public void fill(Path2D path) {
        fill(path, 0);
    }

    @Override
    public void fill(int fillRule) {
        this.renderer.fillCurrentPath(invertFillRule(fillRule));
    }

    @Override
    public void fill(Path2D path, int fillRule) {
        int _fillRule = invertFillRule(fillRule);
        // Fills the Path2D's own path, not the current path, using the inverted rule.
        this.renderer.fillPath(path.getPath(), _fillRule);
    }

    @Override
    public void stroke() {
        // Strokes the current path with the state's stroke settings.
        this.renderer.strokeCurrentPath();
    }

    @Override
    public void stroke(Path2D path) {
        this.renderer.strokePath(path.getPath());
    }

    @Override
    public void clip() {
        // Passes renderer code 1 directly, which is what clip(0) sends after inversion.
        this.renderer.clipCurrentPath(1);
    }

    @Override
    public void clip(int fillRule) {
        this.renderer.clipCurrentPath(invertFillRule(fillRule));
    }

    @Override
    public void clip(Path2D path, int fillRule) {
        this.renderer.clipPath(path.getPath(), invertFillRule(fillRule));
    }

    @Override
    public boolean isPointInPath(double x, double y, @DOMParameterAttribute(
            name = "fillRule", optional = true, defaultValue = 0L) int fillRule) {
        return this.renderer.drawImageAt(x, y, invertFillRule(fillRule));
    }

    @Override
    public boolean isPointInPath(Path2D path, double x, double y, @DOMParameterAttribute(
            name = "fillRule", optional = true, defaultValue = 0L) int fillRule) {
        // Tests the point against the Path2D's path with the inverted fill rule.
        return this.renderer.isPointInPath(path.getPath(), x, y, invertFillRule(fillRule));
    }

    @Override
    public boolean isPointInStroke(double x, double y) {
        return this.renderer.drawDefaultImageAt(x, y);
    }

    @Override
    public boolean isPointInStroke(Path2D path, double x, double y) {
        // Tests the point against the stroke of the Path2D's path.
        return this.renderer.isPointInStroke(path.getPath(), x, y);
    }

    @Override
    public void resetTransform() {
        // Sets the identity matrix through setTransform, so it replaces any earlier translate,
        // scale or rotate.
        setTransform(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
    }
}
