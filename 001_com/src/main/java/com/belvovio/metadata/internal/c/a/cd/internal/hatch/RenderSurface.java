/*
 * Declares the operations of a drawing surface. These cover current style and text flags,
 * transform, fill and stroke paints, line width, scale, rotation, curve tension, blend, brush,
 * position and offset. Path building uses beginPath, moveTo, lineTo, closeFigure and endPath, and
 * painting uses fill, stroke and clip. Direct primitives draw lines, arcs, rectangles, ellipses,
 * polygons, curves, characters, pixels and images. Only the contract is declared, so call order
 * and how state is applied depend on the implementing class.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.brush.RectangleF2;

public interface RenderSurface {
    int getStyle();

    void setStyle(int value);

    /**
     * The clip path, high-quality flag, transform, stroke paint, visibility, font size and brush
     * are read-only in this interface, with no matching setter.
     */
    com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2 getClipPath();

    boolean isAntiAlias();

    void setAntiAlias(boolean value);

    boolean isItalic();

    void setItalic(boolean value);

    boolean isBold();

    void setBold(boolean value);

    boolean isUnderline();

    void setUnderline(boolean value);

    boolean isStrikeout();

    void setStrikeout(boolean value);

    boolean isHighQuality();

    com.belvovio.metadata.internal.c.a.cd.internal.fontcache.TransformMatrix getTransform();

    RectangleF2 getFillPaint();

    RectangleF2 getStrokePaint();

    void setFillPaint(RectangleF2 value);

    boolean isVisible();

    /**
     * The filled state can be set but has no getter here.
     */
    void setFilled(boolean value);

    int getMiterLimit();

    void setMiterLimit(int miterLimit);

    boolean isClosed();

    void setClosed(boolean closed);

    float getLineWidth();

    void setLineWidth(float value);

    float getFontSize();

    float getScaleX();

    void setScaleX(float value);

    float getScaleY();

    void setScaleY(float value);

    float getRotation();

    void setRotation(float angle);

    CurveTension getCurveTension();

    void setCurveTension(CurveTension t);

    /**
     * Two setters take a ColorBlend, setBlend and setColorBlend, and the interface gives no getter
     * for either.
     */
    void setBlend(ColorBlend b);

    Brush getBrush();

    DashStyle getPathData();

    void setPathData(DashStyle value);

    StrokeStyle getClipRegion();

    void setClipRegion(StrokeStyle value);

    char getCharacter();

    void setCharacter(char value);

    FloatPoint getPosition();

    void setPosition(FloatPoint value);

    FloatPoint getOffset();

    void setOffset(FloatPoint value);

    /**
     * applyState and restore take no arguments, so whatever state they act on is held by the
     * implementation.
     */
    void applyState();

    void setDashes(boolean setUnderline, float[] value);

    void setDashArray(float[] value);

    void setFontName(String value);

    void setScale(float width, float height);

    com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2 createBrushStyle(boolean useText);

    void setBrushStyle(com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2 value, boolean setUnderline);

    void beginPath();

    void endPath();

    void closeFigure();

    void fill();

    void stroke();

    void clip();

    void drawCharacter(char firstChar);

    void restore();

    void setSmoothing(boolean value, int quality);

    void drawLine(float x1, float y1, boolean x2, boolean y2);

    void drawArc(float y1, float x1, float width, boolean quality);

    void moveTo(float x, float y);

    void drawRectangle(float x, float y, float width, float height, boolean fill);

    void drawEllipse(float x, float y, float width, float height, float offset, boolean rotation);

    void drawPolygon(float[] points, boolean fill);

    void drawCurve(float[] points, boolean fill);

    void drawDashed(float top, int height, boolean width);

    void setPixel(int x, float y, float sx);

    void drawImage(int x, int y, int offsetX, byte[] offsetY);

    void lineTo(float x, float y);

    void translate(int x, int y);

    TextPathLayout getFontMetrics();

    com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState getGradient();

    void setGradient(com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState value);

    void setColorBlend(ColorBlend value);

    void setOffsets(float[] values);
}
