/*
 * Walks a tree of rendering nodes as a visitor and replays it onto a PsDocument through Java2D
 * paints, strokes, shapes and images. A caller builds the renderer, passes each root node to
 * renderNode, which lets the node dispatch the visit methods below in traversal order, and calls
 * finish once at the end. Page visits open and close target pages, canvas visits push and pop clip
 * and transform state, and path visits feed segments into one shared path builder between start
 * and end. Brushes and pens from the node model are converted on demand into AWT Paint and Stroke
 * objects for fills, outlines and text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.document;

import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.GradientStop;
import com.belvovio.metadata.internal.foundation.drawing.HatchBrush;
import com.belvovio.metadata.internal.foundation.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.PathGradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.drawing.RasterData;
import com.belvovio.metadata.internal.foundation.drawing.TextureBrush;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.Drawable;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderChecks;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.foundation.rendering.VisitAbortedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.GeneralPathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.pixels.PixelOrder;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;

import java.awt.BasicStroke;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/**
 * Renderer that renders APS nodes to a Java2D based target document
 */
class Java2DRenderer extends RenderVisitor
{
    /**
     * Document the nodes are rendered to
     */
	PsDocument target;

    /**
     * Supplies the alpha threshold that visitImage passes to the image codec when deciding how to
     * draw an image.
     */
    OutputSink output;

	/**
	 * Shared across all path visits: segments from visitPathStart through the figure and segment
	 * visits accumulate here, and visitPathEnd reads the finished shape.
	 */
	GeneralPathBuilder pathCollector = new GeneralPathBuilder();

    /**
     * Initializes new instance of the renderer.
     */
    public Java2DRenderer(PsDocument target, OutputSink output)
    {
        // Both references are kept for the renderer's lifetime; every visit writes to this same
        // target.
        this.target = target;
        this.output = output;
    }

	/**
     * Renders APS node to the target document
     */
    public void renderNode(ApsNode node)
    {
        try
        {
            // The node drives the traversal and calls back into the visit methods. A
            // VisitAbortedException ends the walk for this node without reaching the caller.
            node.accept(this);
        }
        catch (VisitAbortedException ignored)
        {
        }
    }

	   /**
     * Completes painting of the target document
     */
    public void finish() throws Exception {
        // Called once after all nodes are rendered, so the target can finish its output.
        target.complete();
    }

	/**
	 * Incremented once per finished page in visitPageEnd.
	 */
	private int pageCount = 0;

	   /**
     * Starts page rendering
     *
     * @param page The APS document page to visit.
     */
    @Override
    public void visitPageStart(Page2 page)
    {
        // Opens a new page on the target sized to the node page; every drawing call until
        // visitPageEnd lands on it.
        target.beginPage(page.getWidth(), page.getHeight());
    }

    /**
     * Finish page rendering
     *
     * @param page The APS document page to visit.
     */
    @Override
    public void visitPageEnd(Page2 page)
    {
        target.endPage();
        // Counted only after the target has closed the page.
        pageCount++;
    }

    /**
     * Sets the canvas clipping area and transform matrix before rendering content
     */
    @Override
    public void visitCanvasStart(Canvas2 canvas)
    {
        // Pushes state only when the canvas needs it; visitCanvasEnd makes the same check, so the
        // save and restore stay paired across nested canvases.
        applyClipAndTransform(canvas);
    }

    /**
     * Restores previously saved container settings from stack
     *
     * @param canvas The canvas that has been rendered.
     */
    @Override
    public void visitCanvasEnd(Canvas2 canvas)
    {
        restoreClipAndTransform(canvas);
    }

    /**
     * Draws a text run as filled, outlined-and-filled, or stroked-only text, depending on which of
     * fill and pen are set.
     */
    @Override
    public void visitGlyphs(GlyphRun glyphs)
    {
        // Empty text and a single space-like character draw nothing, so they return before any
        // state is saved.
        if (glyphs.getText().length() == 0
            || (glyphs.getText().length() == 1 && Character.isSpaceChar(glyphs.getText().toCharArray()[0])))
        {
            return;
        }

        // Every path through this method after this call must reach restoreClipAndTransform,
        // otherwise a saved state stays on the target's stack. The early return for a pen without
        // a brush restores it first.
        applyClipAndTransform(glyphs);

		// Paint conversion uses these bounds, for example to place gradient paints.
		java.awt.geom.Rectangle2D.Float bounds = RectangleF2.toRectangle2D(glyphs.getBounds());


		// The run's own clip is applied on top of the state set by applyClipAndTransform, using
		// the clip's transform if it has one.
		if (glyphs.getClip() != null && glyphs.getClip().getFigureCount() > 0)
        {
            GeneralPathBuilder outline = new GeneralPathBuilder();
            glyphs.getClip().accept(outline);

            GeneralPath path = outline.getPath();
            if (RenderChecks.hasTransform(glyphs.getClip()))
            {
                path.transform(MatrixConverter.toAffineTransform(glyphs.getClip().getTransform()));
            }

            target.clip(path);
        }

		java.awt.Paint paint;


		// A fill counts only when it is not a plain Brush, or is a plain Brush whose color is not
		// empty.
		if (glyphs.getFill() != null
            && (!(glyphs.getFill() instanceof Brush)
                || !((Brush)glyphs.getFill()).getColor().isEmpty()))
        {
            paint = toPaint(glyphs.getFill(), bounds);
            // Plain filled text is used when there is no pen, the outline color is empty, or the
            // outline is black with a pen width of 1 or opacity of 0.5; all other pens get
            // outlined text.
            if (glyphs.getPen() == null || glyphs.getOutlineColor().equals(DrColor.EMPTY)
                || (glyphs.getOutlineColor().equals(DrColor.BLACK)
                    && (glyphs.getPen().getWidth() == 1.0f || glyphs.getOpacity() == .5f)))
            {
                target.setPaint(paint);
                target.drawText(glyphs.getText(), glyphs.getFont(), glyphs.getOrigin().getX(), glyphs.getOrigin().getY());
            }
            else
            {
				java.awt.Stroke stroke = toStroke(glyphs.getPen());
				java.awt.Paint strokePaint = toPaint(glyphs.getPen().getBrush(), bounds);
                target.drawOutlinedText(glyphs.getText(), glyphs.getFont(), glyphs.getOrigin().getX(), glyphs.getOrigin().getY(), paint, strokePaint, stroke);
            }
        }
        else if (glyphs.getPen() != null)
        {
            // With a pen but no brush nothing is drawn; state is restored here because the method
            // returns early.
            if (glyphs.getPen().getBrush() == null)
            {
                restoreClipAndTransform(glyphs);
                return;
            }
			java.awt.Stroke stroke = toStroke(glyphs.getPen());
			java.awt.Paint strokePaint = toPaint(glyphs.getPen().getBrush(), bounds);
            target.strokeText(glyphs.getText(), glyphs.getFont(), glyphs.getOrigin().getX(), glyphs.getOrigin().getY(), strokePaint, stroke);
        }

        restoreClipAndTransform(glyphs);
    }

    /**
     * Starts graphics path rendering
     *
     * @param path The APS graphics path object.
     */
    @Override
    public void visitPathStart(PathNode path)
    {
        // Runs before state is pushed so that a pen that cannot paint is removed and visitPathEnd
        // skips the stroke.
        normalizePathStyle(path);
        applyClipAndTransform(path);
        // Starts collecting geometry; the figure and segment visits that follow add to the same
        // builder until visitPathEnd.
        pathCollector.visitPathStart(path);
    }

    /**
     * Finish GraphicsPath rendering
     *
     * @param path The APS graphics path object.
     */
    @Override
    public void visitPathEnd(PathNode path)
    {
		// The shape holds every figure and segment collected since visitPathStart.
		java.awt.Shape shape = pathCollector.getPath();
        java.awt.geom.Rectangle2D bounds2D = shape.getBounds2D();

		if (path.getFill() != null)
        {
			java.awt.Paint paint = null;
            // A zero-width or zero-height shape gets no fill paint, for example a straight
            // horizontal line with bounds height 0.
            if (bounds2D.getWidth() != 0 && bounds2D.getHeight() != 0)
            {
                paint = toPaint(path.getFill(), bounds2D);
            }

            // A null paint, such as from a fully transparent solid brush, skips the fill step.
            if (paint != null)
            {
                target.setPaint(paint);
                target.clipShape(shape);
            }
        }

		if (path.getPen() != null)
        {
			// The current stroke is kept so that the pen's stroke applies only to this shape and
			// is put back afterwards.
			java.awt.Stroke stroke = target.getStroke();
            if (toPaint(path.getPen().getBrush(), bounds2D) != null)
            {
                target.setStroke(toStroke(path.getPen()));
                target.setPaint(toPaint(path.getPen().getBrush(), bounds2D));
                target.drawShape(shape);

                target.setStroke(stroke);
            }
        }

        // Pops the state that visitPathStart pushed, using the same check.
        restoreClipAndTransform(path);
    }

    /**
     * Starts graphics path figure rendering
     *
     * @param pathFigure The APS graphics path segment object.
     */
    @Override
    public void visitPathFigureStart(PathFigure pathFigure)
    {
        // Figure and segment visits only add geometry to the shared builder; nothing is drawn
        // until visitPathEnd.
        pathCollector.visitPathFigureStart(pathFigure);
    }

    /**
     * Finish graphics path figure rendering
     *
     * @param pathFigure The APS graphics path segment object.
     */
    @Override
    public void visitPathFigureEnd(PathFigure pathFigure)
    {
        pathCollector.visitPathFigureEnd(pathFigure);
    }

    /**
     * Visits PolyLine segment
     *
     * @param segment The GraphicsPathPolyLineSegment object to visit.
     */
    @Override
    public void visitPolyLineSegment(PolyLineSegment segment)
    {
        pathCollector.visitPolyLineSegment(segment);
    }

    /**
     * Visits Bezier segment
     *
     * @param segment The GraphicsPathBezierSegment object to visit.
     */
    @Override
    public void visitBezierSegment(BezierSegment2 segment)
    {
        pathCollector.visitBezierSegment(segment);
    }

    /**
     * Visits image object
     *
     * @param imageNode The APS image .
     */
    @Override
    public void visitImage(ImageNode imageNode)
    {
        // Tries a direct decode first; any exception in this block, including a failed read that
        // leaves the image null, falls through to a PNG conversion of the node.
        try
        {
            ImageCodec codec = new ImageCodec(imageNode.getImageData());

            // Status flags come from alpha analysis against the output threshold; when the second
            // flag is false the image is not drawn at all.
            Boolean[] status = codec.analyzeAlpha(output.getAlphaThreshold());
            if (status[1] != null && !status[1])
            {
                return;
            }

            // When the first flag is true, the image is drawn from decoded raster data, with an
            // optional alpha mask, instead of straight from the bytes.
            if (status[0] != null && status[0])
            {
                ByteArrayInputStream imageStream = new ByteArrayInputStream(imageNode.getImageData());
				java.awt.image.BufferedImage sourceImage = ImageIO.read(imageStream);
                    imageStream.close();

                    // Scale factors map image pixels to the node size in points; for example if
                    // pixelsToPoints gives 100 for the image width and the node is 50 points wide,
                    // xCoeff is 0.5.
                    float xCoeff = imageNode.getSize().getWidth()
                        / (float) UnitConverter.pixelsToPoints(sourceImage.getWidth());
                    float yCoeff = imageNode.getSize().getHeight()
                        / (float) UnitConverter.pixelsToPoints(sourceImage.getHeight());

					RasterData data = codec.decode(false, false);
					// The decoded pixels are reordered into 24-bit BGR so they match the
					// TYPE_3BYTE_BGR raster they are copied into.
					PixelOrder.toBgr(data.getPixels(), codec.getWidth(), codec.getHeight(), 24);
					java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(sourceImage.getWidth(),
						sourceImage.getHeight(), java.awt.image.BufferedImage.TYPE_3BYTE_BGR);

					java.awt.image.WritableRaster raster = image.getRaster();
                    raster.setDataElements(0, 0, sourceImage.getWidth(), sourceImage.getHeight(), data.getPixels());
                    image.setData(raster);
                    // With an alpha mask the BGR image and an indexed mask image are drawn
                    // together; without one the image read from the original bytes is drawn.
                    if (data.getAlphaMask() != null)
                    {
						java.awt.image.BufferedImage mask = new java.awt.image.BufferedImage(sourceImage.getWidth(),
							sourceImage.getHeight(),
							java.awt.image.BufferedImage.TYPE_BYTE_INDEXED);
                        mask.getRaster().setDataElements(0, 0, sourceImage.getWidth(), sourceImage.getHeight(),
                            data.getAlphaMask());
                        target.drawMaskedImage(image, mask, new AffineTransform(xCoeff, 0, 0, yCoeff,
                            imageNode.getPosition().getX(), imageNode.getPosition().getY()));
                    }
                    else
                    {
                        target.drawImage(sourceImage,
                            new AffineTransform(xCoeff, 0, 0, yCoeff,
                                imageNode.getPosition().getX(), imageNode.getPosition().getY()), null);
                    }
            }
            else
            {
                // Images that need no raster path are drawn as read, only scaled and placed at the
                // node position.
                ByteArrayInputStream imageStream = new ByteArrayInputStream(imageNode.getImageData());
				java.awt.image.BufferedImage sourceImage = ImageIO.read(imageStream);

                imageStream.close();

				float xCoeff = imageNode.getSize().getWidth()
						/ (float)UnitConverter.pixelsToPoints(sourceImage.getWidth());
				float yCoeff = imageNode.getSize().getHeight()
						/ (float)UnitConverter.pixelsToPoints(sourceImage.getHeight());

				target.drawImage(sourceImage, new java.awt.geom.AffineTransform(xCoeff, 0, 0, yCoeff, imageNode.getPosition().getX(),
                    imageNode.getPosition().getY()), null);
            }
        }
        catch (Exception e)
        {
            // The fallback converts the node to PNG and draws that with the same scale and
            // position; if this fails too, a RuntimeException is thrown.
            ByteArrayInputStream imageStream = new ByteArrayInputStream(ImageNode.toPngImage(imageNode).getImageData());
            try
            {
				java.awt.image.BufferedImage sourceImage = ImageIO.read(imageStream);

                float xCoeff = imageNode.getSize().getWidth()
                    / (float) UnitConverter.pixelsToPoints(sourceImage.getWidth());
                float yCoeff = imageNode.getSize().getHeight()
                    / (float) UnitConverter.pixelsToPoints(sourceImage.getHeight());
                target.drawImage(sourceImage,
                    new AffineTransform(xCoeff, 0, 0, yCoeff,
                        imageNode.getPosition().getX(), imageNode.getPosition().getY()),
                    null);
            }
            catch (Exception e1)
            {
                throw new RuntimeException("Can not read ApsImage.");
            }
        }
    }

    /**
     * Visits group. Returns flag indicating whether group content must be visited.
     *
     * @param group The group to visit.
     * @return Flag indicating whether group content must be visited
     */
    @Override
    public boolean visitGroup(GroupNode group)
    {
        // Groups whose Type attribute is "graphictext", in any letter case, have their children
        // skipped; every other group, including one without Type, is visited.
        if (group.getAttributes().containsKey("Type"))
        {
            if (group.getAttributes().get("Type").toLowerCase().equals("graphictext"))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Bookmarks, outline items and the three form-field kinds produce no output on the target;
     * these overrides leave them out.
     */
    @Override
    public void visitBookmark(BookmarkNode bookmarkNode)
    {
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineNode)
    {
    }

    @Override
    public void visitFormFieldText(FormFieldText formFieldText)
    {
    }

    @Override
    public void visitFormComboBox(FormComboBox formFieldComboBox)
    {
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox formFieldCheckbox)
    {
    }

    /**
     * Converts custom brush to native one
     *
     * @param brush The custom brush
     * @return Converted brush
     */
	private java.awt.Paint toPaint(Brush2 brush, java.awt.geom.Rectangle2D bounds)
    {
        // Solid color brush
        if (brush.getBrushType() == 0)
        {
            // A solid brush with alpha 0 returns null, which visitPathEnd treats as nothing to
            // paint.
            if (((Brush)brush).getColor().getA() == 0)
            {
                return null;
            }
            return ((Brush)brush).getColor().toNativeColor().getColor();
        }
		// Type 2 is handled as a TextureBrush, 1 as a HatchBrush, 3 as a LinearGradientBrush and 4
		// or 5 as a PathGradientBrush, matching the casts below; any other type paints red.
		switch (brush.getBrushType())
        {
            case 2:
			{
                TextureBrush textureBrush = (TextureBrush) brush;
                // A zero in scale element 0 or 3 would give the texture rectangle zero width or
                // height, so such a brush paints nothing.
                if (textureBrush.getTransform().getElements()[0] == 0
                    || textureBrush.getTransform().getElements()[3] == 0)
                {
                    return null;
                }

                ImageCodec codec = new ImageCodec(textureBrush);
				Boolean[] status = codec.analyzeAlpha(255);
                boolean exists = status[0];
                boolean showAsStencil = status[1];
				codec.dispose();
                // When analysis reports the first flag set and the second clear, the texture is
                // not drawn.
                if (exists && !showAsStencil)
                {
                    return null;
                }

				return toTexturePaint(textureBrush);
			}
			case 1:
			{
				HatchBrush hatchBrush = (HatchBrush) brush;
				// Hatch patterns are drawn as tiled images by first turning them into a texture
				// brush.
				return toTexturePaint(convertHatchBrush(hatchBrush));
			}
			case 3:
            {
                LinearGradientBrush gradientBrush = (LinearGradientBrush) brush;
                return toLinearGradientPaint(gradientBrush, bounds);
            }

			case 4:
			case 5:
            {
                PathGradientBrush gradientBrush = (PathGradientBrush) brush;
                return toRadialGradientPaint(gradientBrush, bounds);
			}
			default:
				return java.awt.Color.RED;
        }
    }

    /**
     * Converts custom pen to native one.
     *
     * @param pen The custom pen.
     * @return Native pen
     */
	private java.awt.Stroke toStroke(Pen pen)
    {
        // A pen without a brush has no stroke; callers check the brush before using the result.
        if (pen.getBrush() == null)
        {
            return null;
        }

		float[] dashArray = null;
        if (pen.getDashPattern() != null && pen.getDashPattern().length > 0) 
        {
            dashArray = new float[pen.getDashPattern().length];
            float dashOffset = 0;
            // With round caps each dash is shortened and each gap lengthened by one pen width,
            // since the caps add half a width at each end of a dash.
            if (pen.getLineCap() == 2)
            {
                dashOffset = pen.getWidth();
            }

			// Dash pattern entries are in pen-width units and are scaled to absolute lengths here.
			// A dash at or below the offset is clamped to zero, which round caps draw as a dot.
			for (int i = 0; i < dashArray.length; i++)
            {
                // Even indices are dashes and odd indices are gaps. For example width 2, pattern
                // {3, 1} and round caps give offset 2, dash max(0, 6 - 2) = 4 and gap 2 + 2 = 4;
                // with butt caps it is {6, 2}.
                if (i % 2 == 0)
                {
                    dashArray[i] = Math.max(0, pen.getDashPattern()[i] * pen.getWidth() - dashOffset);
                }
                else
                {
                    dashArray[i] = pen.getDashPattern()[i] * pen.getWidth() + dashOffset;
                }
            }
        }

		// BasicStroke throws IllegalArgumentException for a negative width or a dash array whose
		// entries are all zero, so such pens fail here.
		return new BasicStroke(pen.getWidth(), toLineCap(pen.getLineCap()),
			toLineJoin(pen.getLineJoin()), pen.getMiterLimit(), dashArray, pen.getDashOffset());
    }

    /**
     * Converts custom line cap to native BasicStroke Cap.
     */
	private int toLineCap(int lineCap)
    {
        // Only cap value 2 maps to a round cap; every other value gives a butt cap.
        switch (lineCap)
        {
            case 2:
		return BasicStroke.CAP_ROUND;
            default:
		return BasicStroke.CAP_BUTT;
        }
    }

    /**
     * Converts custom line join to native basic stroke join style
     */
	private int toLineJoin(int lineJoin)
    {
        // Join 1 is bevel and 2 is round; every other value, including unknown ones, gives a miter
        // join.
        switch (lineJoin)
        {
            case 1:
		return BasicStroke.JOIN_BEVEL;
            case 2:
		return BasicStroke.JOIN_ROUND;
            default:
		return BasicStroke.JOIN_MITER;
        }
    }

    /**
     * Tuner path style elements before rendering
     *
     * @param pathNode The path whose pen is checked.
     */
	private void normalizePathStyle(PathNode pathNode)
    {
		Pen pen = pathNode.getPen();
        if (pen != null)
        {
            // A zero-width pen or a pen without a brush is dropped.
            if (pen.getWidth() == 0 || pen.getBrush() == null)
            {
                pathNode.setPen((Pen)null);
                return;
            }
            // Only solid brushes are checked for transparency; other brush types keep their pen.
            switch (pen.getBrush().getBrushType())
            {
                case 0:
                    // To avoid unnecessary painting.
                    if (((Brush)pen.getBrush()).getColor().getA() == 0)
                    {
                        pathNode.setPen((Pen)null);
                    }
                    break;
            }
        }
    }

    /**
     * Converts APS document linear gradient brush to native one.
     *
     * @param brush Linear gradient brush.
     * @param bounds Bounds of the painted shape.
     * @return Converted native linear gradient brush.
     */
	private java.awt.LinearGradientPaint toLinearGradientPaint(LinearGradientBrush brush,
		java.awt.geom.Rectangle2D bounds)
    {
		// By default the gradient runs from the brush start point to its end point.
		// LinearGradientPaint rejects equal start and end points with IllegalArgumentException.
		java.awt.geom.Point2D.Float from = new java.awt.geom.Point2D.Float(brush.getStartPoint().getX(),
			brush.getStartPoint().getY());
		java.awt.geom.Point2D.Float to = new java.awt.geom.Point2D.Float(brush.getEndPoint().getX(),
			brush.getEndPoint().getY());
        // Without start and end points the gradient runs across the brush rectangle.
        if (brush.getStartPoint().equals(PointF2.EMPTY)
            && brush.getEndPoint().equals(PointF2.EMPTY)
            && !brush.getRectangle().equals(RectangleF2.EMPTY))
        {
            from = new java.awt.geom.Point2D.Float(brush.getRectangle().getX(), brush.getRectangle().getY());
            to = new java.awt.geom.Point2D.Float(
                brush.getRectangle().getX() + brush.getRectangle().getWidth(),
                brush.getRectangle().getY() + brush.getRectangle().getHeight());
        }

		DrColor startColor = brush.getStartColor();
        DrColor endColor = brush.getEndColor();

		// Without blend factors or stops the gradient is the two end colors at fractions 0 and 1,
		// keeping their alpha.
		java.awt.Color[] colors = new java.awt.Color[]{toAwtColor(startColor), toAwtColor(endColor)};
		float[] fractions = new float[]{0, 1};
        if (brush.getBlendFactors() != null)
        {
            // Blend positions become the fractions and each factor picks an opaque color between
            // start and end per channel; for example start red 0, end red 255 and factor 0.5 give
            // red 0 + (int)(0.5 * 1 * 255) = 127. Fractions must be increasing within 0 to 1 and
            // match the color count.
            fractions = brush.getBlendPositions();
			float[] values = brush.getBlendFactors();

            colors = new java.awt.Color[brush.getBlendFactors().length];
			float deltaR = (endColor.getR() - startColor.getR()) / 255f;
			float deltaG = (endColor.getG() - startColor.getG()) / 255f;
			float deltaB = (endColor.getB() - startColor.getB()) / 255f;
			for (int i = 0; i < colors.length; i++)
            {
                colors[i] = new java.awt.Color(startColor.getR() + (int)(values[i] * deltaR * 255),
                    startColor.getG() + (int)(values[i] * deltaG * 255),
                    startColor.getB() + (int)(values[i] * deltaB * 255));
            }
        }
        else if (brush.getGradientStops() != null)
        {
			// Gradient stops give explicit colors with alpha and positions, used directly as
			// colors and fractions.
			GradientStop[] steps = brush.getGradientStops();
			colors = new java.awt.Color[steps.length];
            fractions = new float[steps.length];
            for (int i = 0; i < colors.length; i++)
            {
                colors[i] = toAwtColor(steps[i].getColor());
                fractions[i] = steps[i].getPosition();
            }
        }
        else if (startColor.isEmpty() || endColor.isEmpty())
        {
            throw new RuntimeException("Error while converting DrLinearGradientBrush to native LinearGradientBrush.");
        }

		java.awt.MultipleGradientPaint.CycleMethod cycle;

        cycle = MultipleGradientPaint.CycleMethod.NO_CYCLE;

		// The brush transform is copied so the changes below do not alter the brush itself.
		Matrix2 matrix = brush.getTransform().copy();
        float[] elements = matrix.getElements();
		// classicMatrix keeps only the scale and rotation part of the transform, then takes in the
		// full matrix; its mapping of the shape bounds is used only when the brush rectangle has
		// no width or no height.
		Matrix2 classicMatrix = new Matrix2(elements[0], elements[1], elements[2], elements[3], 0, 0);
        classicMatrix.multiply(matrix);
        RectangleF2 scaledBounds =
            classicMatrix.transformRect(new RectangleF2((float) bounds.getX(),
                (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight()));
        float xScale = brush.getRectangle().getWidth();
        float yScale = brush.getRectangle().getHeight();

		// With zero width the gradient uses the mapped bounds width and the absolute rectangle
		// height, turned 90 degrees in the direction of the height's sign.
		if (xScale == 0)
        {
            float xScalePrime = scaledBounds.getWidth();
            Matrix2 shadeMatrix = new Matrix2(xScalePrime, 0, 0, Math.abs(yScale), brush.getRectangle().getX(),
                brush.getRectangle().getY());
            shadeMatrix.rotate(Math.signum(yScale) * 90);
            matrix.multiply(shadeMatrix);
        }
        else if (yScale == 0)
        {
            // With zero height the mapped bounds height fills in for the missing height, with no
            // rotation.
            float yScalePrime = scaledBounds.getHeight();
            matrix.multiply(new Matrix2(Math.abs(xScale), 0, 0, yScalePrime, brush.getRectangle().getX(), brush.getRectangle().getY()));
        }
        else
        {
            // A rectangle with both sides set maps the gradient into it by moving to its origin
            // and scaling by its size.
            matrix.translate(brush.getRectangle().getX(), brush.getRectangle().getY());
            matrix.scale(xScale, yScale);
        }

		// Wrap mode 2 flips the gradient vertically and wrap mode 3 flips it on both axes; other
		// modes leave it as is.
		if (brush.getWrapMode() == 2)
        {
            matrix.scale(1, -1);
        }
        else if (brush.getWrapMode() == 3)
        {
            matrix.scale(-1, -1);
        }

		// The cycle is always NO_CYCLE, so colors past either end are held at the end colors.
		return new LinearGradientPaint(from, to, fractions, colors, cycle,
			java.awt.MultipleGradientPaint.ColorSpaceType.SRGB, MatrixConverter.toAffineTransform(matrix));
    }

    /**
     * Converts APS document path gradient brush to native one.
     *
     * @param brush Path gradient brush.
     * @param bounds Bounds of the painted shape.
     * @return Converted native path gradient brush.
     */
	private java.awt.RadialGradientPaint toRadialGradientPaint(PathGradientBrush brush,
		java.awt.geom.Rectangle2D bounds)
    {
		BoundsVisitor visitor = new BoundsVisitor();
		// The radius is half the width of the brush's own path bounds; the focus is the center
		// moved by the focus offset. RadialGradientPaint rejects a radius that is not positive.
		RectangleF2 supposedBounds = visitor.measure(brush.getPath());
		java.awt.geom.Point2D.Float firstCenter = new java.awt.geom.Point2D.Float(brush.getCenterPoint().getX(),
			brush.getCenterPoint().getY());
        float radius = supposedBounds.getWidth() / 2;
		java.awt.geom.Point2D.Float secondCenter = new java.awt.geom.Point2D.Float(
            brush.getCenterPoint().getX() + brush.getFocusOffset().getX(), brush.getCenterPoint().getY() + brush.getFocusOffset().getY());

		java.awt.Color[] colors = new java.awt.Color[2];
		float[] fractions = new float[2];
        // Blend factors cannot be used here, and a brush without stops is an error too, so only
        // stop-based path gradients are converted.
        if (brush.getBlendFactors() != null)
        {
			throw new UnsupportedOperationException(
				"DrPathGradientBrush with fractions and colors are not supported because start and end colors are not defined.");
        }
        else if (brush.getGradientStops() != null)
        {
			GradientStop[] steps = brush.getGradientStops();

            colors = new java.awt.Color[steps.length];
            fractions = new float[steps.length];
            for (int i = 0; i < colors.length; i++)
            {
                colors[i] = toAwtColor(steps[i].getColor());
                fractions[i] = steps[i].getPosition();
            }
        }
        else
        {
            throw new RuntimeException("Error while converting DrPathGradientBrush to native RadialGradientBrush.");
        }

		java.awt.MultipleGradientPaint.CycleMethod cycle;

        cycle = MultipleGradientPaint.CycleMethod.NO_CYCLE;

		Matrix2 matrix = brush.getTransform().copy();
        float[] elements = matrix.getElements();
		Matrix2 classicMatrix = new Matrix2(elements[0], elements[1], elements[2], elements[3], 0, 0);
        classicMatrix.multiply(matrix);
        classicMatrix.transformRect(new RectangleF2((float) bounds.getX(),
            (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight()));
        // The gradient is placed over the painted shape by moving to its origin and scaling by its
        // size.
        matrix.translate((float) bounds.getX(), (float) bounds.getY(), 0);
        matrix.scale((float) bounds.getWidth(), (float) bounds.getHeight());

		// When the brush path is narrower than the shape the gradient repeats; for example a path
		// 40 wide, radius 20, over a shape 100 wide uses REPEAT.
		if (supposedBounds.getWidth() < bounds.getWidth())
        {
            cycle = java.awt.MultipleGradientPaint.CycleMethod.REPEAT;
        }

		// Wrap modes 2 and 3 flip the gradient as in the linear conversion.
		if (brush.getWrapMode() == 2)
        {
            matrix.scale(1, -1);
        }
        else if (brush.getWrapMode() == 3)
        {
            matrix.scale(-1, -1);
        }

		return new RadialGradientPaint(firstCenter, radius, secondCenter, fractions, colors,
			cycle, java.awt.MultipleGradientPaint.ColorSpaceType.SRGB, MatrixConverter.toAffineTransform(matrix));
    }

    /**
     * Converts APS document texture brush to native one
     *
     * @param brush The APS document texture brush.
     * @return The native texture brush.
     */
	private java.awt.TexturePaint toTexturePaint(TextureBrush brush)
    {
        // The image is decoded from the brush bytes on each call; a read error becomes a
        // RuntimeException.
        ByteArrayInputStream imageStream = new ByteArrayInputStream(brush.getImageData());
        java.awt.image.BufferedImage image = null;
        try
        {
            image = ImageIO.read(imageStream);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Can not read an image from DrTextureBrush.");
        }

		// The anchor rectangle uses translation elements 4 and 5 and the image size scaled by
		// elements 0 and 3; for example a 10x20 image with scale 2 and 3 and offset 5, 7 gives (5,
		// 7, 20, 60), which the paint tiles across the fill.
		java.awt.geom.Rectangle2D.Float rectangle = new java.awt.geom.Rectangle2D.Float(
			brush.getTransform().getElements()[4], brush.getTransform().getElements()[5],
			image.getWidth() * brush.getTransform().getElements()[0], image.getHeight() * brush.getTransform().getElements()[3]);
		return new java.awt.TexturePaint(image, rectangle);
    }

    /**
     * Converts hatch brush to texture brush
     *
     * @return Texture brush holding the hatch pattern as a JPEG image
     */
	private TextureBrush convertHatchBrush(HatchBrush hatchBrush)
    {
        byte[] imageData;
        byte[] pngImageData;
        // The hatch pattern is first drawn as PNG bytes, then decoded and saved again into a
        // memory stream.
        pngImageData = HatchRenderer.toPngBytes(hatchBrush);
        try
        {
            ImageCodec codec = new ImageCodec(pngImageData);
			MemoryStream2 imageStream = new MemoryStream2();
            // Re-encode the PNG pattern as JPEG
            codec.save(imageStream, 4);
            imageStream.flush();
            imageData = imageStream.toArray();
			imageStream.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException("Cannot convert PNG image bytes of DrHatchBrush to JPEG image bytes", e);
        }

		TextureBrush textureBrush = new TextureBrush(imageData);
		// An identity transform makes toTexturePaint anchor the tile at the origin at its natural
		// pixel size.
		textureBrush.setTransform(new Matrix2(1, 0, 0, 1, 0, 0));
		return textureBrush;
    }

	private java.awt.Color toAwtColor(DrColor color)
    {
		// Keeps the source alpha, unlike the colors built from blend factors, which are opaque.
		return new java.awt.Color(color.getR(), color.getG(), color.getB(), color.getA());
    }

    /**
     * Sets the canvas clip area and transform before rendering content
     */
    private void applyClipAndTransform(Drawable drawable)
    {
        // Order matters: state is saved first so restore undoes both steps, and the transform is
        // applied before the clip so the clip geometry is read in the drawable's transformed
        // space.
        if (RenderChecks.needsStateSave(drawable))
        {
            target.saveState();
        }

        if (RenderChecks.hasTransform(drawable))
        {
            target.transform(MatrixConverter.toAffineTransform(drawable.getTransform()));
        }

        if (RenderChecks.hasClip(drawable))
        {
            GeneralPathBuilder geometryBuilder = new GeneralPathBuilder(true);
            drawable.getClip().accept(geometryBuilder);
            GeneralPath path = geometryBuilder.getPath();
            target.clip(path);
        }
    }

    /**
     * Restores previously saved container settings from stack
     */
    private void restoreClipAndTransform(Drawable drawable)
    {
        // Uses the same check as applyClipAndTransform, so state is popped only where it was
        // pushed.
        if (RenderChecks.needsStateSave(drawable))
        {
            target.restoreState();
        }
    }

    /**
     * Checks whether the image of the node has to be drawn from its decoded raster data.
     */
    private static boolean needsRasterFallback(ImageNode apsImage)
    {
        // Unsupported encoders return false without decoding; otherwise the answer is whether the
        // decoded raster has transparency, and the codec is disposed in every case.
        ImageCodec codec = new ImageCodec(apsImage.getImageData());
        try
        {
            if (!ImageBase.isSupportedEncoder(codec.getInfo().getEncoder()))
            {
                return false;
            }

            return codec.decode(false, false).hasTransparency();
        }
        finally
        {
            if (codec != null)
                codec.dispose();
        }
    }

    /**
     * Gives access to the document being written, for example after finish has completed it.
     */
    public PsDocument getTarget()
    {
        return target;
    }
}
