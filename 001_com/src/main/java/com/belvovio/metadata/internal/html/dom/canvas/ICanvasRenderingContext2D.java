/*
 * Declares the full 2D surface a canvas hands to script: save and restore, transforms,
 * compositing, fill and stroke styles, gradients and patterns, shadows, rectangles, paths, text,
 * images, hit regions and pixel access. It inherits the style properties and path calls from the
 * two interfaces it extends. Members with a DOMNameAttribute are exposed under that name, and
 * overloads such as fill, clip and drawImage share one name.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMParameterAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * The 2D rendering context of the canvas element.
 */
@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public interface ICanvasRenderingContext2D extends ICanvasDrawingStyles, ICanvasPathMethods {
    @DOMNameAttribute(name = "canvas")
    HTMLCanvasElement getCanvas();

    @DOMNameAttribute(name = "save")
    void save();

    @DOMNameAttribute(name = "restore")
    void restore();


    // transformation matrices
    @DOMNameAttribute(name = "scale")
    void scale(double x, double y);


    @DOMNameAttribute(name = "rotate")
    void rotate(double angle);

    @DOMNameAttribute(name = "translate")
    void translate(double x, double y);

    @DOMNameAttribute(name = "transform")
    void transform(double a, double b, double c, double d, double e, double f);

    @DOMNameAttribute(name = "setTransform")
    void setTransform(double a, double b, double c, double d, double e, double f);

    @DOMNameAttribute(name = "resetTransform")
    void resetTransform();


    // compositing
    @DOMNameAttribute(name = "globalAlpha")
    double getGlobalAlpha();

    @DOMNameAttribute(name = "globalAlpha")
    void setGlobalAlpha(double value);


    @DOMNameAttribute(name = "globalCompositeOperation")
    String getGlobalCompositeOperation();

    @DOMNameAttribute(name = "globalCompositeOperation")
    void setGlobalCompositeOperation(String value);


    // colors and styles
    @DOMNameAttribute(name = "strokeStyle")
    Object getStrokeStyle();

    /**
     * Typed as Object, so any value can be passed in, including an ICanvasGradient or
     * ICanvasPattern returned by the create methods below; the same holds for fillStyle.
     */
    @DOMNameAttribute(name = "strokeStyle")
    void setStrokeStyle(Object value);


    @DOMNameAttribute(name = "fillStyle")
    Object getFillStyle();

    @DOMNameAttribute(name = "fillStyle")
    void setFillStyle(Object value);


    @DOMNameAttribute(name = "imageSmoothingEnabled")
    boolean getImageSmoothingEnabled();

    @DOMNameAttribute(name = "imageSmoothingEnabled")
    void setImageSmoothingEnabled(boolean value);


    @DOMNameAttribute(name = "createLinearGradient")
    ICanvasGradient createLinearGradient(double x0, double y0, double x1, double y1);

    @DOMNameAttribute(name = "createRadialGradient")
    ICanvasGradient createRadialGradient(double x0, double y0, double r0, double x1, double y1, double r1);


    // use <img> or <canvas> as the image argument
    @DOMNameAttribute(name = "createPattern")
    ICanvasPattern createPattern(HTMLImageElement image, String repetition);


    /**
     * createPattern is overloaded on the source type, an image element or a canvas element, under
     * one script name. The repetition string passes through with no check at this level.
     */
    @DOMNameAttribute(name = "createPattern")
    ICanvasPattern createPattern(HTMLCanvasElement canvas, String repetition);


    // shadows
    @DOMNameAttribute(name = "shadowOffsetX")
    double getShadowOffsetX();

    @DOMNameAttribute(name = "shadowOffsetX")
    void setShadowOffsetX(double value);


    @DOMNameAttribute(name = "shadowOffsetY")
    double getShadowOffsetY();

    @DOMNameAttribute(name = "shadowOffsetY")
    void setShadowOffsetY(double value);


    @DOMNameAttribute(name = "shadowBlur")
    double getShadowBlur();

    @DOMNameAttribute(name = "shadowBlur")
    void setShadowBlur(double value);


    @DOMNameAttribute(name = "shadowColor")
    String getShadowColor();

    @DOMNameAttribute(name = "shadowColor")
    void setShadowColor(String value);


    // rectangles
    @DOMNameAttribute(name = "clearRect")
    void clearRect(double x, double y, double w, double h);

    @DOMNameAttribute(name = "fillRect")
    void fillRect(double x, double y, double w, double h);

    @DOMNameAttribute(name = "strokeRect")
    void strokeRect(double x, double y, double w, double h);


    // path API (see also ICanvasPathMethods)
    // the current default path
    @DOMNameAttribute(name = "beginPath")
    void beginPath();


    // also the current default path
    @DOMNameAttribute(name = "fill")
    void fill();


    /**
     * fill has four overloads under one script name, combining an optional Path2D with an optional
     * int fill rule.
     */
    @DOMNameAttribute(name = "fill")
    void fill(int fillRule);


    @DOMNameAttribute(name = "fill")
    void fill(Path2D pathObject);


    @DOMNameAttribute(name = "fill")
    void fill(Path2D pathObject, int fillRule);


    @DOMNameAttribute(name = "stroke")
    void stroke();

    @DOMNameAttribute(name = "stroke")
    void stroke(Path2D pathObject);


    @DOMNameAttribute(name = "drawFocusIfNeeded")
    void drawFocusIfNeeded(Element element);


    @DOMNameAttribute(name = "clip")
    void clip();


    @DOMNameAttribute(name = "clip")
    void clip(int fillRule);

    /**
     * clip has no Path2D form without a fill rule, so a caller passing a path must also pass one.
     */
    @DOMNameAttribute(name = "clip")
    void clip(Path2D pathObject, int fillRule);


    /**
     * Script callers may leave fillRule out and get 0; as a primitive int it can never be null.
     */
    @DOMNameAttribute(name = "isPointInPath")
    boolean isPointInPath(double x, double y, @DOMParameterAttribute(name = "fillRule", optional = true, defaultValue = 0) int fillRule);


    @DOMNameAttribute(name = "isPointInPath")
    boolean isPointInPath(Path2D pathObject, double x, double y, @DOMParameterAttribute(name = "fillRule", optional = true, defaultValue = 0) int fillRule);

    @DOMNameAttribute(name = "isPointInStroke")
    boolean isPointInStroke(double x, double y);

    /**
     * Unlike the overload above, this one carries no DOMNameAttribute.
     */
    boolean isPointInStroke(Path2D pathObject, double x, double y);


    // text
    @DOMNameAttribute(name = "fillText")
    void fillText(String text, double x, double y, @DOMParameterAttribute(name = "maxWidth", optional = true) Double maxWidth);


    /**
     * maxWidth is a boxed Double marked optional with no default, here and in fillText, so it can
     * hold null, unlike the primitive fillRule parameters, which fall back to 0.
     */
    @DOMNameAttribute(name = "strokeText")
    void strokeText(String text, double x, double y, @DOMParameterAttribute(name = "maxWidth", optional = true) Double maxWidth);


    @DOMNameAttribute(name = "measureText")
    ITextMetrics measureText(String text);


    // drawing images
    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLImageElement image, double dx, double dy);

    /**
     * drawImage comes in three lengths for both image and canvas sources: three arguments give a
     * destination point, five add a destination size, and nine put a source rectangle sx, sy, sw,
     * sh before them.
     */
    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLCanvasElement canvas, double dx, double dy);

    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLImageElement image, double dx, double dy, double dw, double dh);

    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLCanvasElement canvas, double dx, double dy, double dw, double dh);

    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLImageElement image, double sx, double sy, double sw, double sh, double dx,
                   double dy, double dw, double dh);

    @DOMNameAttribute(name = "drawImage")
    void drawImage(HTMLCanvasElement canvas, double sx, double sy, double sw, double sh,
                   double dx, double dy, double dw, double dh);


    /**
     * Takes the hit-region options as string pairs. Unlike removeHitRegion and clearHitRegions, it
     * has no DOMNameAttribute.
     */
    void addHitRegion(Dictionary2<String, String> options);


    @DOMNameAttribute(name = "removeHitRegion")
    void removeHitRegion(String id);


    @DOMNameAttribute(name = "clearHitRegions")
    void clearHitRegions();


    // pixel manipulation
    @DOMNameAttribute(name = "createImageData")
    IImageData createImageData(double sw, double sh);

    /**
     * createImageData takes either a width and height or an existing IImageData; both forms return
     * IImageData, which CanvasImageData implements.
     */
    @DOMNameAttribute(name = "createImageData")
    IImageData createImageData(IImageData imagedata);


    /**
     * The source rectangle is given in doubles, while CanvasImageData's bitmap constructor takes a
     * Rectangle2 and clamps it to the bitmap.
     */
    @DOMNameAttribute(name = "getImageData")
    IImageData getImageData(double sx, double sy, double sw, double sh);


    @DOMNameAttribute(name = "putImageData")
    void putImageData(IImageData imagedata, double dx, double dy);


    /**
     * The seven-argument form adds a dirty rectangle after the destination point; both forms share
     * the name putImageData.
     */
    @DOMNameAttribute(name = "putImageData")
    void putImageData(IImageData imagedata, double dx, double dy,
                      double dirtyX, double dirtyY, double dirtyWidth, double dirtyHeight);
}
