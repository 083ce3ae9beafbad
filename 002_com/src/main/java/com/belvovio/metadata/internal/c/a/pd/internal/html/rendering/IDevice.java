package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l13h;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l14p;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l2t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;

// <summary>
// Represents a rendering device.
// </summary>
public interface IDevice extends l5f {
    /**
     * Gets the rendering options.
     *
     * @return The object that represents rendering options.
     */
    RenderingOptions getOptions();

    /**
     * Gets the Graphic Context that controls the state of the rendering device.
     */
    GraphicContext getGraphicContext();

    /**
     * Saves the current state of the graphic context, so that it can be restored again.
     */
    void saveGraphicContext();

    /**
     * Restores the saved state of the graphic context.
     */
    void restoreGraphicContext();

    /**
     * Called before rendering of the entire document graph.
     *
     * @param document The document that is the root of the graph.
     */
    void beginDocument(Document document);

    /**
     * Called after rendering of the entire document graph.
     */
    void endDocument();

    /**
     * Called before rendering a single page.
     *
     * @param page Object that represents the page.
     */
    void beginPage(l14p page);

    /**
     * Called after rendering a single page.
     */
    void endPage();

    /**
     * Called before rendering the element.
     *
     * @param element The current element.
     * @param rect    The rectangle where to render the element to.
     * @return true if element contains children, false otherwise.
     */
    boolean beginElement(Element element, l13h rect);

    /**
     * Called after rendering the element.
     *
     * @param element The current element.
     */
    void endElement(Element element);

    /**
     * Causes the point of the pen to move back to the start of the current path.
     * It draws a line from the pen's current location to the starting point.
     */
    void closePath();

    /**
     * Begins a new subpath at the given point.
     * Please note that this method does not begin a new path.
     * In order to start a new path, call <see cref="M:IDevice.ClosePath" /> before
     * calling this method.
     *
     * @param point The starting point.
     */
    void moveTo(l2t point);

    /**
     * Adds a line from the pen's current point to the specified point,
     * then moves the pen's current point to the specified point.
     *
     * @param point The destination point.
     */
    void lineTo(l2t point);

    /**
     * Adds a rectangle to the current path as a complete subpath.
     *
     * @param rect Requested coordinates and dimensions of a rectangle.
     */
    void addRect(l13h rect);

    /**
     * Adds a cubic Bezier curve from the pen's current position to the ending point,
     * using the two specified points as the control points.
     * The ending point then becomes the new current position.
     * The starting control point affects the shape of the curve around the starting point,
     * and the ending control point affects the shape of the curve around the ending point.
     *
     * @param p1 The first control point.
     * @param p2 The second control point.
     * @param p3 The ending point.
     */
    void cubicBezierTo(l2t p1, l2t p2, l2t p3);

    /**
     * Strokes the current path and resets the current path afterwards.
     */
    void stroke();

    /**
     * Fills the current path and resets the current path afterwards.
     */
    void fill(int fillRule);

    /**
     * Restricts any subsequent drawing to within the area specified by the current path.
     */
    void clip(int fillRule);

    /**
     * Fills and strokes the current path and resets the current path afterwards.
     */
    void strokeAndFill(int fillRule);

    /**
     * Fills a text string using the current font at the given position.
     *
     * @param text  The text to draw.
     * @param point The starting point for painting the text.
     */
    void fillText(String text, l2t point);

    /**
     * Draws an outline of the specified text string using the current font at the given position.
     *
     * @param text  The text to draw.
     * @param point The starting point for painting the text.
     */
    void strokeText(String text, l2t point);

    /**
     * Draws the image data on the canvas.
     *
     * @param imageData The image data.
     * @param mimeType  The format of the image.
     * @param rect      The position of the image.
     */
    void drawImage(byte[] imageData, int mimeType, l13h rect);

    /**
     * Flushes the output buffer (if such exists).
     */
    void flush();
}
