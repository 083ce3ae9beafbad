/*
 * Draws a shape's text through an off-screen bitmap when a text run carries a background or an
 * outline with both offsets set, and reports whether it drew. It scans the runs to set the effect
 * flags. It may then grow and shift the shape so the laid-out text fits, render the text layout
 * into a transparent bitmap through ClippedGraphics, and draw that bitmap onto the target canvas
 * under the layout's transform. After the initial guard, the shape's frame and location are put
 * back on every exit, and a RuntimeException is logged and turned into false.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.css.ExceptionLogger;
import com.belvovio.metadata.internal.tablestyles.internal.graphics.Paint2;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class ShapeTextRenderer
{
    /**
     * Returns true only after the bitmap has been drawn onto canvas. A false result means this
     * method drew nothing there.
     */
    public static boolean renderShapeText(BaseCanvas canvas, GraphicsContext graphicsContext, AutoShape autoShape, PageContext pageContext)
    {
        // A ClippedGraphics target or a hidden page leaves before the shape is touched, so these
        // cases need no restore.
        if (TypeConverter.isInstanceOf(canvas, ClippedGraphics.class) || pageContext.isHidden())
            return false;
        
        // The snapshot is taken before any resize or move below, so the finally block can restore
        // the shape after early returns and exceptions alike.
        final Vector2D originalFrame = autoShape.getFrame().copy();
        final AxisLayoutResult originalLocation = new AxisLayoutResult(autoShape.getX(), autoShape.getY());
        try
        {
            boolean hasBackground = false;
            boolean hasOutline = false;
            boolean hasOuterShadow = false;
            boolean hasInnerShadow = false;
            boolean hasGlow = false;
            float maxOutlineWidth = 0.0f;
            
            // Scan the text runs for effects that need the text drawn through an image
            Iterator<Paragraph2> paragraphIterator = pageContext.getParagraphs().iterator();
            try {
                while (paragraphIterator.hasNext()) {
                    Paragraph2 paragraph = paragraphIterator.next();
                    // Once both a background and an outline are found, later paragraphs are not
                    // scanned, so their outline widths never reach maxOutlineWidth.
                    if (hasBackground && hasOutline)
                        break;
                    Iterator<TextRun2> runIterator = paragraph.getRuns().iterator();
                    try {
                        while (runIterator.hasNext()) {
                            EffectList2 effects = runIterator.next().getRunFormat().getEffectFormat().getEffectList();
                            // The background flag is sticky: once any run has a background, the
                            // flag stays set.
                            hasBackground = hasBackground || effects.getBackground() != null;
                            // An outline counts only when both offsets are nonzero. An outline
                            // with offsets (3, 0) is ignored and adds nothing to maxOutlineWidth.
                            if (effects.getOutline() != null && (effects.getOutline().getOffsetX() != 0 && effects.getOutline().getOffsetY() != 0))
                            {
                                hasOutline = true;
                                maxOutlineWidth = MathHelper.max(maxOutlineWidth, (float)effects.getOutline().getWidth());
                            }
                            if (hasBackground && hasOutline)
                                break;
                        }
                    } finally {
                        // An iterator that implements Disposable is released even when the loop
                        // breaks early or throws.
                        if (TypeConverter.isIterator(runIterator, Disposable.class)) {
                            ((Disposable) runIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(paragraphIterator, Disposable.class)) {
                    ((Disposable) paragraphIterator).dispose();
                }
            }
            // When no flagged effect was found, the method returns false without resizing or
            // drawing anything.
            if (!hasBackground && !hasOutline && !hasOuterShadow && !hasGlow)
                return false;

            final IndentSettings indentList = pageContext.getTextFormat().getIndentSettings();
            // Auto-grow runs only for vertical type 0, non-empty text, autofit type 0 and wrap
            // mode 0. The layout is refreshed first so that its bounds are current.
            if (indentList.getVerticalType() == 0 && !StringHelper.isNullOrEmpty(pageContext.getText()) && indentList.getAutofitFormat().getAutofitType() == 0 && indentList.getWrapMode() == 0)
            {
                LayoutCache.layout(pageContext.textLayout);
                if (pageContext.textLayout.getBounds().width > autoShape.getWidth() || pageContext.textLayout.getBounds().height > autoShape.getHeight())
                {
                    // The required size is the laid-out text bound plus both margins, and resize
                    // keeps the larger of that and the current size, so the shape only grows.
                    // Example: text 200 wide with margins of 7.2 on each side, in a shape 150
                    // wide, gives width 214.4.
                    double requiredWidth = pageContext.textLayout.getBounds().width + indentList.getMarginLeft() + indentList.getMarginRight();
                    double requiredHeight = pageContext.textLayout.getBounds().height + indentList.getMarginTop() + indentList.getMarginBottom();
                    autoShape.resize(MathHelper.max(requiredWidth, autoShape.getWidth()), MathHelper.max(requiredHeight, autoShape.getHeight()));
                    // Anchoring type 2 moves the shape up by the whole excess of requiredHeight
                    // over originalFrame.coordY, and type 1 moves it up by half of it. Example:
                    // 120 against 100 moves it up by 20 or by 10.
                    if (indentList.getAnchoringType() == 2 && requiredHeight > originalFrame.coordY)
                        autoShape.setY(autoShape.getY() - (float)(requiredHeight - originalFrame.coordY));
                    if (indentList.getAnchoringType() == 1 && requiredHeight > originalFrame.coordY)
                        autoShape.setY(autoShape.getY() - (float)(requiredHeight - originalFrame.coordY) / 2.0f);
                    // Horizontally centered text moves the shape left by half the width excess, so
                    // the growth is split evenly between both sides.
                    if (indentList.isCenteredHorizontally() && requiredWidth > originalFrame.coordX)
                        autoShape.setX(autoShape.getX() - (float)(requiredWidth - originalFrame.coordX) / 2.0f);
                }
            }

            // This transform is applied to the target canvas only around the bitmap draw.
            final Paint2 matrix = LayoutCache.getTransform(pageContext.textLayout, graphicsContext);

            // The bitmap size is taken from the shape after any auto-grow above.
            int imageWidth = TypeConverter.toInt32(autoShape.getWidth(), 13);
            int imageHeight = TypeConverter.toInt32(autoShape.getHeight(), 13);
            // With an outline, the height is doubled and padded by three outline widths: height 50
            // with a maximum width of 2 gives 106. Glow adds another three widths.
            if ((hasOutline))
                imageHeight = imageHeight * 2 + TypeConverter.toInt32(3 * maxOutlineWidth, 13);
            if ((hasGlow))
                imageHeight += TypeConverter.toInt32(3 * maxOutlineWidth, 13);

            final Bitmap textImage = new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(imageWidth, imageHeight, 2498570);
            try
            {
                // The resolution is fixed at 96 DPI, and the bitmap's DPI is passed on to
                // ClippedGraphics below.
                textImage.setResolution(96, 96);
                Canvas textCanvas = Canvas.fromImage(textImage);
                try
                {
                    // The bitmap is cleared to transparent so that pixels without text do not
                    // cover the canvas when it is drawn. This canvas is disposed right after
                    // clearing, because the text is drawn through ClippedGraphics instead.
                    textCanvas.clear(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.getTransparent().getValue());
                }
                finally
                {
                    if (textCanvas != null)
                        textCanvas.dispose();
                }
                ClippedGraphics clippedGraphics = new ClippedGraphics(textImage, textImage.getBounds(), textImage.getDpi());
                try
                {
                    // The text layout draws itself into the bitmap through a ClippedGraphics that
                    // spans the whole bitmap.
                    pageContext.textLayout.render(clippedGraphics, graphicsContext);
                }
                finally
                {
                    if (clippedGraphics != null)
                        clippedGraphics.dispose();
                }
                // The transform is pushed before drawing and popped in finally, so a failing
                // drawImage still leaves the canvas transform balanced.
                canvas.concatTransform(matrix);
                try
                {
                    canvas.drawImage(textImage, 0, 0, imageWidth, imageHeight);
                }
                finally
                {
                    canvas.restoreTransform();
                }
            }
            finally
            {
                // The bitmap is released on every path out of this block.
                if (textImage != null)
                    textImage.dispose();
            }
            return true;
        }
        catch (RuntimeException t)
        {
            // Runtime failures are logged and reported as not drawn, and the outer finally still
            // restores the shape.
            ExceptionLogger.log(t);
            return false;
        }
        finally
        {
            // Restore the shape's original frame and location
            autoShape.setFrame(originalFrame.copy());
            autoShape.setLocation(originalLocation.toPoint());
        }
    }
}
