/*
 * Extends a graphics context with a stack of saved states, a text engine, clip exclusion and a few
 * curve and ellipse fills. Saved states form a singly linked stack, headed by stateHead, that save
 * and beginContainer push and that restore unwinds. Text goes through layoutLines: it either draws
 * a single block directly through showText, or wraps the text into LineInfo records with wrapText
 * and passes them to renderLines. renderText is the drawing core: it offsets for alignment, swaps
 * the paint, brush transform, graphics transform and clip, draws each laid-out line, and puts all
 * of those back in finally blocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.ContextState;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.text5.LineLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.text5.TextLineIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import java.awt.FontMetrics;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends GraphicsContext
{
    /**
     * Clip region that excludeClip subtracts areas from before the graphics clip is rebuilt from
     * it.
     */
    private TextGraphics.ClipState clipState;
    /**
     * Stands in for an unbounded extent when alignment measures text along the axis it is not
     * aligned on.
     */
    static int MAX_LINE_WIDTH = 999999;

    /**
     * Links the new state in front of the current head, so the most recently saved state is popped
     * first.
     */
    private void pushState(GraphicsState state)
    {
        state.setNext(this.stateHead);
        this.stateHead = state;
    }

    /**
     * Detaches and returns the head; callers check containsState first so the stack is known to
     * hold the target.
     */
    private GraphicsState popState()
    {
        GraphicsState result = this.stateHead;
        this.stateHead = this.stateHead.getNext();
        return result;
    }

    /**
     * Walks the chain by reference identity, not equals, so only the exact object that was pushed
     * matches.
     */
    private boolean containsState(GraphicsState state)
    {
        GraphicsState entry = this.stateHead;
        while (entry != null)
        {
            if (entry == state)
                return true;

            entry = entry.getNext();
        }

        return false;
    }

    /**
     * Unwinds the state stack back to and including the container's state, then reapplies that
     * state.
     */
    @Override
    public void endContainer(ContextState container)
    {
        if (container == null)
            throw new ArgumentNullException("Value of 'container' cannot be null");

        restore(container.getState());
    }

    /**
     * A plain container pushes an identity-transform state with follow set to true, unlike save,
     * which passes false.
     */
    @Override
    public ContextState beginContainer()
    {
        return new ContextState(createState(Matrix2.IDENTITY, true));
    }

    /**
     * The matrix maps the source rect's top-left, top-right and bottom-left corners onto
     * destRect's bounds. It is then scaled by the ratio of the page unit's scale entry to the
     * given unit's entry: if the page entry is twice the unit's, k is 2 and both axes double.
     */
    @Override
    public ContextState beginContainer(Rectangle2 rect, Rectangle2 destRect, int unit)
    {
        Matrix2 matr = new Matrix2(destRect.getBounds(),
                new Point2[]{new Point2(rect.getX(), rect.getY()),
                    new Point2(rect.getX() + rect.getWidth(), rect.getY()),
                    new Point2(rect.getX(), rect.getY() + rect.getHeight())});
        float k = (float)(UnitConverter.getUnitScales()[getPageUnit()] / UnitConverter.getUnitScales()[unit]);
        matr.scale(k, k);
        return new ContextState(createState(matr, true));
    }

    /**
     * Float counterpart of the integer overload, with the same three-corner mapping and unit
     * scaling.
     */
    @Override
    public ContextState beginContainer(RectangleF2 rect, RectangleF2 destRect, int unit)
    {
        Matrix2 matr = new Matrix2(destRect.getBounds(),
                new PointF2[]{new PointF2(rect.getX(), rect.getY()),
                    new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
                    new PointF2(rect.getX(), rect.getY() + rect.getHeight())});
        float k = (float)(UnitConverter.getUnitScales()[getPageUnit()] / UnitConverter.getUnitScales()[unit]);
        matr.scale(k, k);
        return new ContextState(createState(matr, true));
    }

    /**
     * Every saved state and container goes through here, so each is on the stack before it is
     * returned.
     */
    private GraphicsState createState(Matrix2 matr, boolean follow)
    {
        GraphicsState rslt = new GraphicsState(this, matr, follow);
        pushState(rslt);
        return rslt;
    }

    @Override
    public GraphicsState save()
    {
        return createState(Matrix2.IDENTITY, false);
    }

    /**
     * An unknown or already-popped state is ignored. Otherwise every state above it is discarded,
     * and so is the state itself, so a state restores only once.
     */
    @Override
    public void restore(GraphicsState container)
    {
        if (containsState(container))
        {
            GraphicsState popped;
            do
                popped = popState();
            while (popped != container);

            container.apply(this);
        }
    }

    private Integer graphicsMode = 3;
    private int alignType = 4;
    private int baseFlags;


	/**
	 * One run of text within a wrapped line: its origin, advance, height, index into the source
	 * text and whether it follows a tab.
	 */
	class TextSegment
    {
        float x = 0, y = 0;
        float advance = 0;
        float height = 0;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;
        /**
         * Setting the origin also marks the segment as positioned, so positioned means coordinates
         * were assigned explicitly.
         */
        public void setPosition(float x, float y)
        {
            this.x = x;
            this.y = y;
            positioned = true;
        }

        @Override
        public String toString()
        {
            return "(" + x + ", " + y + ", " + advance + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * One wrapped line: its segments in order, the widths taken by tabs, the segment added last
     * and the total width.
     */
    class LineInfo
    {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0;

        @Override
        public String toString()
        {
            String buf = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++)
            {
                buf = buf + i + "-" + tabWidths.get(i) + " ";
            }
            return buf;
        }
    }

    /**
     * Returns null when the text was drawn directly as one block, and the wrapped lines otherwise.
     * silent is passed to renderLines along with the lines.
     */
    private List<TextGraphics.LineInfo> layoutLines(String text, Font2 font, AbstractPaint brush, float minWidth,
                                               float minHeight, float maxWidth, float maxHeight,
                                               StringFormat format, boolean silent)
    {
        if (brush == null)
        {
            throw new ArgumentNullException("brush");
        }
        if (font == null)
        {
            throw new ArgumentNullException("font");
        }
        // Text with tabs and no format gets a cloned default format with one tab stop derived from
        // the space width. With a space width of 6 and size 10, a proportional font gets
        // 6*(9.5+4)=81 and a monospaced one 6*(5.5+1)=39.
        if (text.contains("\t") && format == null) {    //default tabStops
        	format = (StringFormat) StringFormat.defaultFormat().deepClone();
            float charWidth = graphicsOf(this).getFontMetrics(Font2.toAwtFont(font)).charWidth(' ');
            if (!isMonospaced(this,font)) {
                float tabStop = charWidth * (9.5f + font.getSize() * 0.4f);
                format.setTabStops(0f, new float[]{tabStop});
            } else {
            	float tabStop = charWidth * (5.5f + font.getSize() * 0.1f);
            	format.setTabStops(0f, new float[]{tabStop});
            }
        }
        else if (format == null || (!hasTabStops(text, format) && !format.isRightToLeft()))
        {
            // A positive box is shrunk to what fitBox reports before drawing, but only for
            // tab-free text whose format is null or needs bounds layout.
            if (!text.contains("\t") && (format == null || (format != null && format.needsBoundsLayout())) && maxWidth>0 && maxHeight>0) {
                SizeF2 sz = fitBox(font, new SizeF2(maxWidth, maxHeight), format);
                maxWidth = sz.getWidth();
                maxHeight = sz.getHeight();
            }
            drawLine(text, font, brush, minWidth, minHeight, maxWidth, maxHeight, format);
            return null;
        }
        // From here format is non-null, since both null cases were handled above.
        if (format != null && format.needsBoundsLayout() && format.isMeasureOnly()) {
        		format.setFlags(format.getFlags() | 0x4000);
        }
        int index = 0;
        ArrayList<LineInfo> lines = new ArrayList<TextGraphics.LineInfo>();
        // The bounds carry the origin in their x and y and the box size in width and height.
        RectangleF2 bounds = new RectangleF2(minWidth, minHeight, maxWidth, maxHeight);
        // A clone is used so the alignment swap below never changes the caller's format.
        StringFormat sfmt = (StringFormat) format.deepClone();
        if (format.isVertical()) {
        	bounds = new RectangleF2(minWidth, minHeight, maxHeight, maxWidth);
        	// vertical text swaps near and far alignment unless it runs right to left
        	if (!sfmt.isRightToLeft()) {
	        	if (sfmt.getAlignment() == 0) {
		        	sfmt.setAlignment(2);
		        } else if (sfmt.getAlignment() == 2) {
		        	sfmt.setAlignment(0);
		        }
        	}
        }

        // wrapText appends lines and returns the next start index, or a negative value once all
        // text has been consumed.
        while (index >= 0)
        {
            index = wrapText(text, lines, index, font, bounds, sfmt);
        }

        renderLines(lines, bounds, font, brush, sfmt, silent);

        return lines;
    }

    /**
     * Draws one block without wrapping, through showText.
     */
    private void drawLine(String segment, Font2 font, AbstractPaint brush, float x, float y, float width, float height,
    		StringFormat sfmt) {
        showText(segment, font, brush, x, y, width, height, sfmt, false);
    }

    /**
     * measureText and showText differ only in the wrap flag passed to TextLineIterator. measured
     * decides whether anything is drawn.
     */
    private PointF2 measureText(String text, Font2 font, AbstractPaint brush, float x, float y, float boxW, float boxH, StringFormat format, boolean measured) {
        return renderText(text, font, brush, x, y, boxW, boxH, format, measured, true);
    }

    private PointF2 showText(String text, Font2 font, AbstractPaint brush, float x, float y, float boxW, float boxH, StringFormat format, boolean measured) {
        return renderText(text, font, brush, x, y, boxW, boxH, format, measured, false);
    }
    /**
     * A zero box width is treated as unbounded. The original box and origin are kept in maxWidth,
     * maxHeight, x2 and y2 so the clip uses them even after alignment moves x, y and the box.
     */
    private PointF2 renderText(String text, Font2 font, AbstractPaint brush, float x, float y, float boxW, float boxH, StringFormat format, boolean measured, boolean withWrap) {
    	
    	if (brush == null)	throw new ArgumentNullException("brush");
    	if (font == null)	throw new ArgumentNullException("font");
    	if (boxW == 0) boxW = Float.POSITIVE_INFINITY;
    	float maxWidth = boxW;
		float maxHeight = boxH;
		//create temporary points
		float x2 = x;
		float y2 = y;
		
    	// apply string alignment
    	if (format != null && format.getAlignment() != 0) {
    		// The text is measured unbounded along the axis that alignment does not act on, so
    		// only the aligned extent limits the size.
    		SizeF2 size = measureStringInternal(text, font, format,
    				format.isVertical() ? MAX_LINE_WIDTH : boxW, format.isVertical() ? boxH : MAX_LINE_WIDTH,
    				null).getSize();
    		
    		float width = boxW;
			float height = boxH;
			// if box is infinite then place as close as possible
			if (FloatHelper.isInfinite(boxW)) {
				width = 0f;
				height = 0f;
			}
			// dx is the slack between the box and the measured text; alignment 1 takes half of it.
			// For example, with a box height of 100 and text height of 40, dx is 60, so centering
			// moves y by 30 and leaves 70 of box. With an infinite box the slack is negative,
			// which puts the text's end at the origin.
			float dx = format.isVertical() ? width - size.getWidth() : height - size.getHeight();
    		if (format.getAlignment() == 1) {
    			dx = dx / 2f;
    		}
    		if (format.isVertical()) {
    			if (!format.isRightToLeft() || format.getAlignment() != 2) {
    				x = x + dx;
    			}
				if (!FloatHelper.isInfinite(boxW)) {
					boxW = boxW - dx;
				}
    		} else {
    			y = y + dx;
				if (!FloatHelper.isInfinite(boxH)) {
					boxH = boxH - dx;
				}
    		}
    	}
    	// In measure mode only the aligned origin is returned; paint, transform and clip are not
    	// touched.
    	if (measured) {
    		return new PointF2(x, y);
    	}
        // Paint and brush transform are saved here and restored in the outermost finally, even if
        // drawing throws.
        Paint fillStyle = getGraphics2D().getPaint();
        getGraphics2D().setPaint(brush);
        Matrix2 oldTransform = applyBrushTransform(brush);
        try
        {
            AffineTransform oldTransformG = getGraphics2D().getTransform();
            try
            {
            	getGraphics2D().setTransform(createUserTransform());
                // clipped is true when no clip is needed, either because the box is unbounded or
                // the format asks for no clipping. In that case the clip is neither changed nor
                // restored.
                boolean clipped = (FloatHelper.isInfinite(boxW) || (format != null && format.isNoClip()));
                Shape clip = null;
                if (!clipped && boxW != 0 && boxH != 0) {
	        		clip = getGraphics2D().getClip();
	        		getGraphics2D().clip(new Rectangle2D.Float(x2, y2, maxWidth, maxHeight));
        		}
                try {
	                // mode keeps the style of the font as given, before the unit adjustments below
	                // may replace the font.
	                int mode = font.getStyle();
	                // With a non-unit page scale and unsupported units on both sides, the size is
	                // divided by the scale and converted to unit 2 and back before the font is
	                // rebuilt.
	                if (getPageScale() != 1.0F && !UnitConverter.isSupportedUnit(font.getStyle()) && !UnitConverter.isSupportedUnit(getPageUnit())) {
	                    float fontSize = font.getSize();
	                    float scaledSize = UnitConverter.convertUnits(font.getStyle(), 2, fontSize / getPageScale());
	                    float convertedSize = UnitConverter.convertUnits(2, font.getStyle(), scaledSize);
	                    font = new Font2(font.getFamily(), convertedSize,
	                            font.isBold(), font.getStyle(), font.getUnitScale(), font.getUnitKind());
	                }
	                // Picks how the font is fitted to the page unit: deriveFont at the vertical
	                // DPI for the listed unit and mode pairs, adjustForContext otherwise. Page
	                // unit 4 with a supported mode keeps the font as is.
	                if (getPageUnit() == 6 && UnitConverter.isSupportedUnit(mode))
	                    font = Font2.deriveFont(font, getPageUnit(), getDpiY());
	                else if (getPageUnit() == 5 && (mode == 3 || mode == 6))
	                    font = Font2.adjustForContext(this, font);
	                else if (getPageUnit() == 5 && UnitConverter.isSupportedUnit(mode))
	                    font = Font2.deriveFont(font, getPageUnit(), getDpiY());
	                else if (getPageUnit() == 3 && (mode == 6 || mode == 5 || mode == 4))
                        font = Font2.deriveFont(font, getPageUnit(), getDpiY());
	                else if (getPageUnit() != 4 || !UnitConverter.isSupportedUnit(mode))
	                    font = Font2.adjustForContext(this, font);
	                // For supported page units, a non-unit page scale is cancelled by dividing the
	                // font size by it, unless the style is 1.
	                if (getPageScale() != 1.0F && font.getStyle() != 1
	                        && UnitConverter.isSupportedUnit(getPageUnit()))
	                    font = new Font2(font.getFamily(), font.getSize() / getPageScale(),
	                            font.isBold(), font.getStyle(), font.getUnitScale(), font.getUnitKind());
	                // Splits the text into laid-out lines within the box; the iterator's own
	                // transform is added to the graphics transform before any line is drawn.
	                TextLineIterator tli = new TextLineIterator(this, text, font, mode,
	                        getGraphics2D().getFontRenderContext(), format, boxW, boxH, withWrap, 1);
	                getGraphics2D().transform(tli.getTransform());
	                float offX = 0.0F;
	                float offY = 0.0F;
	                float userX = this.getDpiX();
	                float userY = this.getDpiY();
	                AffineTransform gtr = getCurrentMatrix().toAffine();
	                // Translation of the current matrix divided by its scale gives the offset in
	                // unscaled units. The correction is that offset converted from unit 1 to the
	                // page unit at the device DPI, minus the offset itself.
	                offX = (float)(gtr.getTranslateX() / gtr.getScaleX());
	                offY = (float)(gtr.getTranslateY() / gtr.getScaleY());
	                // A zero scale with a nonzero translation makes the quotient infinite; no
	                // correction is used then.
	                if (Float.isInfinite(offX)) {
	                	offX = 0;
	                } else {
	                	offX = UnitConverter.convertLengthPrecise(1, getPageUnit(), userX, offX) - offX;
	                }
	                if (Float.isInfinite(offY)) {
	                	offY = 0;
	                } else {
	                	offY = UnitConverter.convertLengthPrecise(1, getPageUnit(), userY, offY) - offY;
	                }
	                LineLayout ll = tli.nextLine();
	                while (ll != null) {
	                    // synthesize italics with a shear when the AWT font itself is upright
	                    AffineTransform tmpBase = getGraphics2D().getTransform();
	                    Matrix2 baseMatr = new Matrix2();
	                    baseMatr.setTo(Matrix2.fromAffine(tmpBase));
	                    float _offX = 0.0F;
	                    if (font.needsItalicShear()
	                            && Font2.toAwtFont(font)
	                                    .getItalicAngle() == 0.0F)
	                    {
	                        baseMatr.toAffine().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
	                        getGraphics2D().setTransform(baseMatr.toAffine());
	                        GraphicsPath strPath = new GraphicsPath();
	                        // The string's bounding rectangle is sheared like the glyphs. The
	                        // shift the shear causes at the ascent fraction of the height, between
	                        // the first and last path points, is subtracted from x so the sheared
	                        // text stays near x.
	                        SizeF2 bound = measureStringMatrixFormat(text, font, new PointF2(x, y), format).getSize();
	                        strPath.addRectangle(x, y, bound.getWidth(), bound.getHeight());
	                        strPath.transform(Matrix2.fromAffine(AffineTransform
	                                .getShearInstance(-0.17, 0.0)));
	                        FontMetrics fntMetrics = getGraphics2D().getFontMetrics(Font2.toAwtFont(font));
	                        if (strPath.getPointCount() > 0)
	                            _offX = x
	                                    - (strPath.getPoints()[0].getX() +
	                                            (strPath.getLastPoint().getX()
	                                                    - strPath.getPoints()[0].getX()) *
	                                                    fntMetrics.getAscent() /
	                                                    fntMetrics.getHeight());
	                    }

	                    // A layout with no baseline, ascent or descent but a visible advance is
	                    // pushed down by the font size (0.85 of it in the general case, so size 20
	                    // moves y by 17). y carries over, so each such line adds the shift again.
	                    final TextLayout tl = ll.getLayout();
	                    if (ll.getStartY() == 0.0F && tl.getBaseline() == 0
	                            && tl.getAscent() == 0.0F
	                            && tl.getDescent() == 0.0F && tl.getAdvance() > 0.0F && tl.getVisibleAdvance() > 0.0F && boxW > 0.0F && boxH > 0.0F)
	                    {
	                        if (getPageUnit() == 2 && mode == 3)
	                            y += UnitConverter.convertLengthPrecise(mode, getPageUnit(), userY, font.getSize());
	                        else
	                            y = (float) (y + font.getSize() * 0.85);
	                    }

	                    // Shader paints draw at the raw coordinates, between beginRender and
	                    // endRender, so endRender runs even if drawing fails.
	                    if (brush instanceof ShaderPaint)
	                    {
	                        ((ShaderPaint)brush).beginRender(this);
	                        try
	                        {
	                            ll.draw(getGraphics2D(), x + _offX, y);
	                        }
	                        finally
	                        {
	                            ((ShaderPaint)brush).endRender(this);
	                        }
	                    }
	                    else
	                    {
	                        float userX2 = x;
	                        float userY2 = y;
	                        // For any page unit other than 1, the origin is converted from unit 1
	                        // to the page unit and shifted by the matrix correction found above.
	                        if (1 != getPageUnit())
	                        {
	                        	userX2 = UnitConverter.convertLengthPrecise(1, getPageUnit(), userX, x) + offX;
	                            userY2 = UnitConverter.convertLengthPrecise(1, getPageUnit(), userY, y) + offY;
	                        }
	                        ll.draw(getGraphics2D(), userX2 + _offX,
	                                userY2);
	                    }
	                    // Resets the per-line transform so one line's shear cannot carry into the
	                    // next.
	                    getGraphics2D().setTransform(tmpBase);
	                    ll = tli.nextLine();
	                }
                } finally {
                	if (!clipped && boxW != 0 && boxH != 0) {
	                	getGraphics2D().setClip(clip);
                	}
                }
            }
            finally
            {
            	getGraphics2D().setTransform(oldTransformG);
            }
        }
        finally
        {
        	getGraphics2D().setPaint(fillStyle);
            if (oldTransform != null) {
            	brush.setTransform(oldTransform);
            }
        }
        // Returns the origin after alignment and after any baseline push given to zero-metric
        // lines.
        return new PointF2(x, y);
    }

    /**
     * Returns the brush's prior transform, which the caller restores. The new transform keeps the
     * brush's linear part (array elements 0 to 3) but takes its translation from the user
     * transform concatenated with the brush transform.
     */
    private Matrix2 applyBrushTransform(AbstractPaint brush) {
    	Matrix2 oldTransform = brush.getTransform();
    	// Both factors are the length of one unit-2 unit in the page unit at the vertical DPI. The
    	// brush is scaled only when a factor is off from 1 by more than 0.001, so 1.0005 leaves it
    	// unscaled.
    	float ctxMean = UnitConverter.convertLengthPrecise(2, getPageUnit(), getDpiY(), 1.0F);
    	float ctxSMean = UnitConverter.convertLengthPrecise(2, getPageUnit(), getDpiY(), 1.0F);
    	if (Math.abs(ctxMean - 1.0F) > 0.001 || Math.abs(ctxSMean - 1.0F) > 0.001) {
    		brush.multiply(new Matrix2(ctxMean, 0.0F, 0.0F,
    				ctxSMean, 0.0F, 0.0F), 1);
    	}
    	AffineTransform atr = createUserTransform();
    	float[] array = brush.getTransform().toArray();
		atr.concatenate(brush.getTransform().toAffine());
		Matrix2 matrix = new Matrix2(
				array[0], array[1], array[2], array[3],
				(float) atr.getTranslateX(), (float) atr.getTranslateY());
		brush.setTransform(matrix);
		return oldTransform;
	}

    /**
     * Head of the linked state stack; null when nothing is saved.
     */
    private GraphicsState stateHead = null;

    @Override
    public void drawBytes (byte[] bytes) {
		throw new NotSupportedException();
    } 

    /**
     * A non-identity user transform is applied to a clone, so the caller's area keeps its
     * coordinates. The clip-state region shrinks first, and then the graphics clip is intersected
     * with it.
     */
    private void excludeClip(Area area)
    {
        AffineTransform m = createUserTransform();
        if (!m.isIdentity())
        {
            area = (Area) area.clone();
            area.transform(m);
        }
        clipState.getClipRegion().getArea().subtract(area);

        applyClipState();
        getGraphics2D().clip(clipState.getClipRegion());
    }


    @Override
    public void excludeClip(Rectangle2 rectangle)
    {
        excludeClip(new Area(rectangle.toShape()));
    }


    @Override
    public void excludeClip(ClipRegion region)
    {
        // A null region is rejected before its area is read.
        if (region == null)
        {
            throw new ArgumentNullException("region");
        }
        excludeClip(region.getArea());
    }


    /**
     * The shorter overloads default the fill mode to 0 and the tension to 0.5.
     */
    @Override
    public void fillClosedCurve(AbstractPaint brush, PointF2[] points)
    {
        fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(AbstractPaint brush, Point2[] points)
    {
        fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(AbstractPaint brush, PointF2[] points, int fillMode)
    {
        fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    @Override
    public void fillClosedCurve(AbstractPaint brush, Point2[] points, int fillMode)
    {
        fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    /**
     * The points become one curve in a new path with the given fill mode, and that path is then
     * filled with the brush.
     */
    @Override
    public void fillClosedCurve(AbstractPaint brush, PointF2[] points, int fillMode, float tension)
    {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillClosedCurve(AbstractPaint brush, Point2[] points, int fillMode, float tension)
    {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addCurve(points, tension);
        fillPath(brush, path);
    }


    @Override
    public void fillEllipse(AbstractPaint brush, Rectangle2 rect)
    {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    @Override
    public void fillEllipse(AbstractPaint brush, RectangleF2 rect)
    {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * x, y, width and height give the ellipse's bounding box, which is filled with the brush.
     */
    @Override
    public void fillEllipse(AbstractPaint brush, float x, float y, float width, float height)
    {
        fillShapeWithBrush(brush, new Ellipse2D.Float(x, y, width, height));
    }


    /**
     * The integer coordinates are widened to float and passed to the float overload.
     */
    @Override
    public void fillEllipse(AbstractPaint brush, int x, int y, int width, int height)
    {
        fillEllipse(brush, (float) x, (float) y, (float) width, (float) height);
    }

}
