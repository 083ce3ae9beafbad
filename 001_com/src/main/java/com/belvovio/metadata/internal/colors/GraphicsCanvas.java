/*
 * Declares a drawing surface: outline operations take a Pen, fills take either a Pen or a Brush,
 * text goes through drawString and measureString, and transform, clip, alpha and flag state can be
 * read and changed. It extends Disposable, so implementations also carry a dispose method. flush
 * and getImage are the only members declared to throw checked exceptions.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.common.graphics.Pen;
import com.belvovio.metadata.internal.colors.platform.core.Disposable;
import com.belvovio.metadata.internal.colors.platform.core.drawing.ArcRadii;
import com.belvovio.metadata.internal.colors.platform.core.drawing.Brush;
import com.belvovio.metadata.internal.colors.platform.core.drawing.Font;
import com.belvovio.metadata.internal.colors.platform.core.drawing.ImageSource;
import com.belvovio.metadata.internal.colors.platform.core.drawing.Picture;
import com.belvovio.metadata.internal.colors.platform.core.drawing.Point2;
import com.belvovio.metadata.internal.colors.platform.core.drawing.RectF;
import com.belvovio.metadata.internal.colors.platform.core.drawing.Region;
import com.belvovio.metadata.internal.colors.platform.core.drawing.RenderHints;
import com.belvovio.metadata.internal.colors.platform.core.drawing.TextFormat;
import com.belvovio.metadata.internal.colors.platform.core.drawing.geometry.Matrix2D;
import com.belvovio.metadata.internal.colors.platform.core.drawing.geometry.PathF;
import com.belvovio.metadata.internal.colors.platform.core.drawing.geometry.TransformState;

public interface GraphicsCanvas extends Disposable {
    void flush() throws Exception;

    ImageSource getImage() throws Exception;

    /**
     * drawText takes only bounds and text, with no font or brush, unlike the drawString overloads.
     */
    void drawText(RectF bounds, String text);

    /**
     * This rectangle overload also takes start and sweep angles, the same pair drawArc takes.
     */
    void drawRectangle(Pen pen, RectF rect, float startAngle, float sweepAngle);

    void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    void drawPolygon(Pen pen, Point2[] points);

    void drawCurve(Pen pen, Point2[] points, float tension);

    void drawCurve(Pen pen, Point2[] points, int offset, int segmentCount, float tension);

    void fillRectangle(Pen pen, RectF rect);

    void drawLine(Pen pen, float x1, float y1, float x2, float y2);

    void drawImage(Picture image, float x, float y, float width, float height);

    /**
     * The three drawImage overloads place a Picture by coordinates, through a Region, or by
     * destination and source rectangles; the last two also take an int unit.
     */
    void drawImage(Picture image, Region region, float x, float y, float width, float height, int unit);

    void drawImage(Picture image, RectF destRect, RectF srcRect, int unit);

    void drawLine(Pen pen, Point2 start, Point2 end);

    void fillEllipse(Pen pen, float x, float y, float width, float height);

    void fillPolygon(Pen pen, Point2[] points);

    void fillPath(Pen pen, PathF path);

    void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3);

    void drawBeziers(Pen pen, Point2[] points);

    void fillRegion(Pen pen, Region region);

    /**
     * fillRectangle is overloaded for Pen and Brush, each with RectF, int and float geometry, so a
     * call must match both the paint type and the coordinate type.
     */
    void fillRectangle(Pen pen, int x, int y, int width, int height);

    void fillRectangle(Pen pen, float x, float y, float width, float height);

    void fillRectangles(Pen pen, RectF[] rects);

    /**
     * drawString places text by point, rectangle, region or x and y, each with or without a
     * TextFormat, except the Region form, which always requires one.
     */
    void drawString(String text, Font font, Brush brush, Point2 point);

    void drawString(String text, Font font, Brush brush, RectF rect);

    void drawString(String text, Font font, Brush brush, Point2 point, TextFormat format);

    void drawString(String text, Font font, Brush brush, RectF rect, TextFormat format);

    void drawString(String text, Font font, Brush brush, Region region, TextFormat format);

    void drawString(String text, Font font, Brush brush, float x, float y);

    void drawString(String text, Font font, Brush brush, float x, float y, TextFormat format);

    void fillRectangle(Brush brush, RectF rect);

    void fillRectangle(Brush brush, float x, float y, float width, float height);

    void fillPath(Brush brush, PathF path);

    void fillBezier(Brush brush, float x1, float y1, float x2, float y2, float x3, float y3);

    void fillPolygon(Brush brush, Point2[] points);

    void fillRegion(Brush brush, Region region);

    void fillEllipse(Brush brush, RectF rect);

    void fillRectangle(Brush brush, int x, int y, int width, int height);

    void fillEllipse(Brush brush, float x, float y, float width, float height);

    void fillMask(Brush brush, RenderHints mask);

    /**
     * Each measureString overload returns an ArcRadii; they differ in the constraint passed: none,
     * an origin point, a layout area or an integer width.
     */
    ArcRadii measureString(String text, Font font);

    ArcRadii measureString(String text, Font font, Point2 origin, TextFormat format);

    ArcRadii measureString(String text, Font font, ArcRadii layoutArea, TextFormat format);

    ArcRadii measureString(String text, Font font, int width, TextFormat format);

    void setTransform(Matrix2D matrix);

    /**
     * concatenateTransform and scale take an int order argument; translate and the two-argument
     * shear do not.
     */
    void concatenateTransform(Matrix2D matrix, int order);

    void save();

    /**
     * getTransform and this overload use the same TransformState type, so a state read earlier can
     * be passed back here.
     */
    void setTransform(TransformState state);

    void setMiterLimit(float limit);

    void setStrokeWidth(float width, int unit);

    TransformState getTransform();

    void translate(float dx, float dy);

    void scale(float sx, float sy, int order);

    void setClip(Region region);

    void setClip(RectF rect);

    void shear(float sx, float sy);

    void shear(float sx, float sy, int order);

    void setRenderingHints(RenderHints hints);

    RectF getClip();

    float getX();

    float getY();

    int getAlpha();

    void setAlpha(int alpha);

    int getFlags();

    void setFlag(int flag, boolean value);

    void setFlagMask(int mask, boolean value);

    Matrix2D getMatrix();

    void multiplyMatrix(Matrix2D matrix);

    /**
     * getBrush returns a RenderSettings and getPen a CanvasState, not the Brush and Pen types the
     * drawing methods take.
     */
    RenderSettings getBrush();

    CanvasState getPen();
}
