package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.composer.Pcl6PdfComposer;
import com.belvovio.metadata.internal.pcl.document.PclLineSegment;
import com.belvovio.metadata.internal.pcl.document.PclSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.SoftFontHelper;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class PclPainter extends HpglPathComposer implements TextMode {
    /**
     * The page state.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.pcl6.PageState pageState;
    /**
     * Whether a page has been set up by {@link #setOrientation(int)} and not yet
     * handed out by {@link #getObjects()}.
     */
    private boolean initialized;

    // font context
    /**
     * The soft fonts.
     */
    SoftFontHelper softFonts;

    /**
     * Ctor. Creates a new instance of current engine type object.
     *
     * @param composerContext The composer context.
     */
    public PclPainter(ComposerContext composerContext) {
        super(composerContext);
        pageState = (com.belvovio.metadata.internal.c.a.pd.internal.pcl6.PageState) ((Pcl6PdfComposer) composerContext).getGraphicsState();
        labelHandler = new CharacterRenderer(this);
        currentPoint = new Point2D.Float(0f, 0f);
        softFonts = new SoftFontHelper(composerContext, true);
    }


    /**
     * Clears the collected path data and the path of the page state.
     * Sets up a page first if none is initialized.
     */
    @Override
    public void beginPath() {
        if (!initialized) {
            setOrientation(0);
        }
        // The graphics state is read again on each call because the composer may have replaced it
        // since the last one.
        pageState = (com.belvovio.metadata.internal.c.a.pd.internal.pcl6.PageState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        pathSegments.clear();
        pathOpen = true;
        pathCommitted = false;
        pathElements.clear();
        // The page state path is cleared so a new path never merges into the shapes of the
        // previous one.
        pageState.setPath((com.belvovio.metadata.internal.pcl.document.PclPathContainer) null);
    }

    /**
     * Groups the collected segments into closable subpaths and moves them to the path elements.
     */
    @Override
    public void endPath() {
        pathCommitted = true;
        // An empty segment list still marks the path as committed, but leaves the path elements
        // untouched.
        if (pathSegments.size() < 1) {
            return;
        }
        com.belvovio.metadata.internal.pcl.document.ClosablePath newPclPath = new com.belvovio.metadata.internal.pcl.document.ClosablePath();
        for (Object pathSegment : pathSegments) {
            PclSegment segment = (PclSegment) pathSegment;
            if (segment instanceof PclLineSegment) {
                newPclPath.getSegments().add((PclLineSegment) segment);
            } else if (segment instanceof com.belvovio.metadata.internal.pcl.document.Point3D2) {
                // A point segment breaks the current subpath: the collected lines are closed and
                // stored before the point is added on its own.
                if (newPclPath.getSegments().size() > 0) {
                    newPclPath.close();
                    pathElements.add(newPclPath);
                    newPclPath = new com.belvovio.metadata.internal.pcl.document.ClosablePath();
                }
                pathElements.add((com.belvovio.metadata.internal.pcl.document.Point3D2) segment);
            }

        }
        // The trailing subpath is stored without being closed.
        if (newPclPath.getSegments().size() > 0) {
            pathElements.add(newPclPath);
        }
        pathSegments.clear();
    }

    /**
     * Ends the current path and moves its elements into the path container of the page state.
     */
    @Override
    public void closePath() {
        pageState = (com.belvovio.metadata.internal.c.a.pd.internal.pcl6.PageState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        pathOpen = false;
        endPath();
        com.belvovio.metadata.internal.pcl.document.PclPathContainer pathContainer = new com.belvovio.metadata.internal.pcl.document.PclPathContainer();
        for (Object pathElement : pathElements) {
            com.belvovio.metadata.internal.pcl.document.PclPathElement element = (com.belvovio.metadata.internal.pcl.document.PclPathElement) pathElement;
            pathContainer.getElements().add(element);
        }
        pathElements.clear();
        // An empty container is dropped; otherwise it becomes the page path or is nested inside
        // the existing one as a single element.
        if (pathContainer.getElements().size() > 0) {
            if (pageState.getPath() == null) {
                pageState.setPath(pathContainer);
            } else {
                // merge nodes
                ((com.belvovio.metadata.internal.pcl.document.PclPathContainer) pageState.getPath()).getElements().add(pathContainer);
            }
        }
    }

    /**
     * Closes an open path and adds the path of the page state to the current page.
     */
    public void publishPage() {
        pageState = (com.belvovio.metadata.internal.c.a.pd.internal.pcl6.PageState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        // An open path is closed first so its elements reach the page state before the page path
        // is read.
        if (pathOpen) {
            closePath();
        }
        // A hidden page state adds neither the path nor any text paint to the page.
        if (pageState.isHidden()) {
            return;
        }

        // The page path may be null when nothing was drawn, and is then not added to the page.
        com.belvovio.metadata.internal.pcl.document.PaintedElement element = pageState.getPath();
        if (element != null) {
            applyTextState(element);
            ((com.belvovio.metadata.internal.pcl.document.PclPage) currentObject).getObjects().add(element);
        }
        if (pageState.getTextRuns().size() > 0) {
            for (com.belvovio.metadata.internal.pcl.document.PclTextRun textRun : pageState.getTextRuns()) {
                applyPaint(textRun.getFont());
            }
        }
    }

    /**
     * Lays out the given characters at the current point.
     *
     * @param textCodes the character codes.
     * @param dxArray   horizontal advances per character, may be null.
     * @param dyArray   vertical advances per character, may be null.
     * @param storeText whether the text runs are kept in the page state
     *                  instead of being added to the current page.
     */
    public void drawText(char[] textCodes, int[] dxArray, int[] dyArray,
                         boolean storeText) {
        if (!initialized) {
            setOrientation(0);
        }
        this.textFont = getComposer().getFontStateOrDefault(true);
        pageState = (com.belvovio.metadata.internal.c.a.pd.internal.pcl6.PageState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();

        // A negative vertical factor mirrors the page, so the horizontal scale is negated to keep
        // glyphs from being flipped twice.
        if (pageState.getVector().y < 0) {
            labelHandler.setScale(-pageState.getVector().x * pageState.getFont().getScale());
        } else {
            labelHandler.setScale(pageState.getVector().x * pageState.getFont().getScale());
        }

        // The font size is scaled by the vertical factor and the font spacing, e.g. size 12,
        // factor 2 and spacing 0.5 give a ratio of 12.
        float fontSizeToApply = textFont.getSize() * pageState.getVector().y * pageState.getFont().getSpacing();
        softFonts.setFontRatio(fontSizeToApply, true);

        if (pageState.getTextOrientation() == com.belvovio.metadata.internal.c.a.pd.internal.pcl6.TextOrientation.Vertical) {
            labelHandler.setDirection(Direction.UP);
        } else {
            labelHandler.setDirection(Direction.RIGHT);
        }
        com.belvovio.metadata.internal.pcl.document.PclFont fontState = getComposer().getFontStateOrDefault(true).getFont();

        float currentX = currentPoint.x;
        float currentY = currentPoint.y;

        // Per-character advances are used only when the array matching the text orientation is
        // given; otherwise the whole string is laid out at once and the current point is updated
        // from the renderer.
        if (pageState.getTextOrientation() == com.belvovio.metadata.internal.c.a.pd.internal.pcl6.TextOrientation.Horizontal && dxArray != null
                || pageState.getTextOrientation() == com.belvovio.metadata.internal.c.a.pd.internal.pcl6.TextOrientation.Vertical && dyArray != null) {
            for (int i = 0; i < textCodes.length; i++) {
                char c = textCodes[i];
                CharacterRenderer labelHandler = (CharacterRenderer) this.labelHandler;
                com.belvovio.metadata.internal.pcl.document.PclTextRun textRun = labelHandler.layoutChar(c, currentX, currentY,
                        fontState);
                // The angle is set only on a run returned by layoutChar; a null run is skipped.
                if (textRun != null) {
                    textRun.setAngle(rotation + pageState.getWidth());
                    if (storeText) {
                        pageState.getTextRuns().add(textRun);
                    } else {
                        applyPaint(textRun.getFont());
                        ((com.belvovio.metadata.internal.pcl.document.PclPage) currentObject).getTextRuns().add(textRun);
                    }
                    // The renderer's own angle is swapped for the painter rotation only while
                    // offsetting, and restored afterwards so later layout calls see the old angle.
                    float existingRotation = labelHandler.getAngle();
                    labelHandler.setAngle(rotation);
                    Point2D.Float dvp;
                    if (pageState.getTextOrientation() == com.belvovio.metadata.internal.c.a.pd.internal.pcl6.TextOrientation.Vertical) {
                        // Vertical text swaps x and y when offsetting, so the advance from dyArray
                        // moves along the page's y axis; dyArray must hold at least
                        // textCodes.length entries.
                        dvp = labelHandler.rotateOffset(currentY, currentX, dyArray[i] * scaleY, 0);
                    } else {
                        // Each advance is scaled by scaleX before being rotated, so an advance of
                        // 10 with scaleX 0.5 moves the point by 5 units along the text direction.
                        dvp = labelHandler.rotateOffset(currentX, currentY, dxArray[i] * scaleX, 0);
                    }
                    currentX = dvp.x;
                    currentY = dvp.y;
                    labelHandler.setAngle(existingRotation);
                }
            }
            currentPoint.x = currentX;
            currentPoint.y = currentY;
        } else {
            CharacterRenderer labelHandler = (CharacterRenderer) this.labelHandler;
            List<com.belvovio.metadata.internal.pcl.document.PclTextRun> textRuns = labelHandler.layoutText(textCodes, currentX, currentY,
                    fontState);
            float existingRotation = labelHandler.getAngle();
            labelHandler.setAngle(rotation);
            if (textRuns.size() > 0) {
                if (storeText) {
                    for (com.belvovio.metadata.internal.pcl.document.PclTextRun run : textRuns) {
                        run.setAngle(pageState.getFont().getLineSpacing());
                        pageState.getTextRuns().add(run);
                    }
                } else {
                    for (com.belvovio.metadata.internal.pcl.document.PclTextRun run : textRuns) {
                        run.setAngle(pageState.getFont().getLineSpacing());
                        applyPaint(run.getFont());
                        ((com.belvovio.metadata.internal.pcl.document.PclPage) currentObject).getTextRuns().add(run);
                    }
                }
            }
            labelHandler.setAngle(existingRotation);
            updateCurrentPoint();
        }
    }

    /**
     * Registers the current font in the soft fonts when it comes from a soft font.
     */
    private void softFontsUpdate() {
        if (getComposer().getFontStateOrDefault(true).isFromSoftFont()) {
            softFonts.getOrCreateFont(getComposer().getFontStateOrDefault(true));
        }
    }

    /**
     * Adds an arc within the given rectangle to the collected path segments.
     *
     * @param r       The rectangle.
     * @param start   The start arc point.
     * @param end     The end arc point.
     * @param isClose if false, both angles are turned by 180 degrees.
     */
    public void addArc(Rectangle2D.Float r, Point2D.Float start, Point2D.Float end, boolean isClose) {
        if (!initialized) {
            setOrientation(0);
        }
        if (!pathOpen) {
            pathOpen = true;
        }

        // identical start and end points: the bounding rectangle is added instead of an arc
        if (start.equals(end)) {
            com.belvovio.metadata.internal.pcl.document.Rectangle2 rect = new com.belvovio.metadata.internal.pcl.document.Rectangle2((float) r.x, (float) (r.y + r.height), (float) r.width,
                    (float) r.height);
            pathSegments.add(rect);
            pathCommitted = true;
        } else {
            Point2D.Float center = new Point2D.Float((float) (r.x + r.width / 2.0F), (float) (r.y + r.height / 2.0F));
            if (center.equals(start) || center.equals(end)) {
                throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
            }
            // Radius
            float radius = PCLCalculator.distance(center.x, start.x, center.y, start.y);

            float startAngle = PCLCalculator.angle(center.x, center.y,
                    start.x, start.y);
            float endAngle = PCLCalculator.angle(center.x, center.y, end.x, end.y);
            // Unlike drawArc, angles here are not normalised; an open arc is turned by half a
            // turn, so a start angle of 30 becomes 210.
            if (!isClose) {
                startAngle += 180;
                endAngle += 180;
            }

            // Creates arc
            com.belvovio.metadata.internal.pcl.document.ArcSegment arc = new com.belvovio.metadata.internal.pcl.document.ArcSegment(center.x, center.y,
                    radius, startAngle, endAngle);

            pathSegments.add(arc);
        }
        currentPoint.x = end.x;
        currentPoint.y = end.y;
    }

    /**
     * Draws lines through the given points; the current point is converted
     * to unscaled units around the call.
     *
     * @param points The vertices array points.
     * @param close  whether the figure is closed.
     */
    @Override
    public void drawLines(float[] points, boolean close) {
        if (!initialized) {
            setOrientation(0);
        }
        if (!pathOpen) {
            pathOpen = true;
        }
        // The base class works in unscaled units, so the current point is divided by the scales
        // before the call and multiplied back after it; a zero scale would yield infinities here.
        currentPoint = (new Point2D.Float(currentPoint.x / scaleX,
                currentPoint.y / scaleY));
        super.drawLines(points, close);
        currentPoint = (new Point2D.Float(currentPoint.x * scaleX,
                currentPoint.y * scaleY));
    }

    /**
     * Draws a curve through the given points.
     *
     * @param points        The curve points.
     * @param isClosedCurve Used as the clip flag while the curve is drawn.
     */
    public void drawCurve(float[] points, boolean isClosedCurve) {

        if (!initialized) {
            setOrientation(0);
        }
        if (!pathOpen) {
            pathOpen = true;
        }
        // The clip flag is borrowed for the duration of the curve and restored afterwards; shading
        // stays enabled after the call.
        boolean prevClip = clipEnabled;
        clipEnabled = isClosedCurve;
        shadingEnabled = true;
        currentPoint = (new Point2D.Float(currentPoint.x / scaleX,
                currentPoint.y / scaleY));
        super.drawCurve(points);
        currentPoint = (new Point2D.Float(currentPoint.x * scaleX,
                currentPoint.y * scaleY));

        clipEnabled = prevClip;
    }

    /**
     * Draws or adds to the path an arc closed by its chord.
     *
     * @param r         The rectangle of the arc.
     * @param start     The start arc point.
     * @param end       The end arc point.
     * @param addToPath Should it be added to the path or emitted immediately?
     */
    public void drawArc(Rectangle2D.Float r, Point2D.Float start, Point2D.Float end, boolean addToPath) {
        if (!initialized) {
            setOrientation(0);
        }
        com.belvovio.metadata.internal.pcl.document.PclPathElement pathElement;
        // identical start and end points: the bounding rectangle is used instead of an arc
        if (start.equals(end)) {
            com.belvovio.metadata.internal.pcl.document.Rectangle2 rect = new com.belvovio.metadata.internal.pcl.document.Rectangle2((float) r.x, (float) (r.y + r.height), (float) r.width,
                    (float) r.height);
            pathElement = rect;
        } else {
            Point2D.Float center = new Point2D.Float((float) (r.x + r.width / 2.0F), (float) (r.y + r.height / 2.0F));

            if (center.equals(start) || center.equals(end)) {
                throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
            }
            // Radius
            float radius = PCLCalculator.distance(center.x, start.x, center.y, start.y);

            float startAngle = PCLCalculator.angle(center.x, center.y,
                    start.x, start.y);
            float endAngle = PCLCalculator.angle(center.x, center.y, end.x, end.y);

            // Both angles are brought into 0..360 and the start is lifted above the end, so the
            // arc always runs from end to start counterclockwise, e.g. start 10 and end 90 become
            // start 370 and end 90.
            if (endAngle < 0) {
                endAngle += 360;
            }
            if (startAngle < 0) {
                startAngle += 360;
            }
            // Without this lift an arc whose start angle is below its end angle would be built
            // with a negative sweep.
            if (startAngle < endAngle) {
                startAngle += 360;
            }

            // Creates arc
            com.belvovio.metadata.internal.pcl.document.ArcSegment arc = new com.belvovio.metadata.internal.pcl.document.ArcSegment(center.x, center.y,
                    radius, endAngle, startAngle);
            com.belvovio.metadata.internal.pcl.document.ClosablePath pie = new com.belvovio.metadata.internal.pcl.document.ClosablePath();
            pie.getSegments().add(arc);
            com.belvovio.metadata.internal.pcl.document.PolyLine line2 = new com.belvovio.metadata.internal.pcl.document.PolyLine(new float[]{start.x, start.y, end.x,
                    end.y});
            pie.getSegments().add(line2);
            pathElement = pie;
        }

        if (addToPath) {
            if (!pathOpen) {
                pathOpen = true;
            }

            addPathElement(pathElement);
            currentPoint.x = r.x;
            currentPoint.y = r.y;
        } else {
            emitPath(pathElement);
        }
    }

    /**
     * Add a rectangle to path or just to a page.
     *
     * @param r          The rectangle to add.
     * @param isClosable Should it be added to mem or emitted immediately?
     */
    public void addRectangle(Rectangle2D.Float r, boolean isClosable) {
        if (!initialized) {
            setOrientation(0);
        }
        com.belvovio.metadata.internal.pcl.document.Rectangle2 intRect = new com.belvovio.metadata.internal.pcl.document.Rectangle2((float) r.x, (float) r.y, (float) r.width, (float) r.height);
        if (isClosable) {
            addPathElement(intRect);
            currentPoint.x = r.x;
            currentPoint.y = r.y;
        } else {
            emitPath(intRect);
        }
    }

    /**
     * Draw or add to path an ellipse within the specified rectangular area.
     *
     * @param r          The rectangle and ellipse parameters.
     * @param isClosable Should it be added to mem or emitted immediately?
     */
    public void addEllipse(Rectangle2D.Float r, boolean isClosable) {
        if (!initialized) {
            setOrientation(0);
        }
        com.belvovio.metadata.internal.pcl.document.AffineMatrix e = new com.belvovio.metadata.internal.pcl.document.AffineMatrix((float) r.x, (float) r.y, (float) r.width, (float) r.height);
        if (isClosable) {
            addPathElement(e);
            currentPoint.x = r.x;
            currentPoint.y = r.y;
        } else {
            emitPath(e);
        }
    }


    /**
     * Draw or add rectangle with rounded corners to current path or to canvas.<br/>
     *
     * @param r          The rectangle and corner parameters.
     * @param cw         The width of the ellipse used to draw the corner.
     * @param ch         The height of the ellipse used to draw the corner.
     * @param isClosable Should it be added to mem or emitted immediately?
     */
    public void addRoundedRectangle(Rectangle2D.Float r, float cw,
                                    float ch, boolean isClosable) {
        if (!initialized) {
            setOrientation(0);
        }
        com.belvovio.metadata.internal.pcl.document.AffineMatrix rec = new com.belvovio.metadata.internal.pcl.document.AffineMatrix((float) r.x, (float) r.y, (float) r.width, (float) r.height);
        rec.setAngle(cw);
        rec.setScalePercent(ch);
        if (isClosable) {
            addPathElement(rec);
            currentPoint.x = r.x;
            currentPoint.y = r.y;
        } else {
            emitPath(rec);
        }
    }

    /**
     * Draw or add Pie (full arc with corner lines).
     *
     * @param r          The rectangle which describes the pie area.
     * @param start      The start of the pie WEDGE line.
     * @param end        The end of the of pie WEDGE line.
     * @param isClosable Should it be added to mem or emitted immediately?
     */
    public void drawPie(Rectangle2D.Float r, Point2D.Float start, Point2D.Float end, boolean isClosable) {
        if (!initialized) {
            setOrientation(0);
        }
        com.belvovio.metadata.internal.pcl.document.PclPathElement pathElement;
        Point2D.Float center = new Point2D.Float(
                r.x + r.width / 2.0F, r.y + r.height / 2.0F);
        if (center.equals(start) || center.equals(end)) {
            throw new IllegalArgumentException(
                    "Neither start point of arc "
                            + "nor end point of arc must not be equal to center of the"
                            + " arc.");
        }

        // Radius
        float radius = PCLCalculator.distance(center.x, start.x, center.y,
                start.y);

        float startAngle = PCLCalculator.angle(center.x, center.y, start.x,
                start.y);
        float endAngle = PCLCalculator.angle(center.x, center.y, end.x, end.y);
        com.belvovio.metadata.internal.pcl.document.PolyLine line = new com.belvovio.metadata.internal.pcl.document.PolyLine(new float[]{center.x, center.y, end.x,
                end.y});
        com.belvovio.metadata.internal.pcl.document.PolyLine line2 = new com.belvovio.metadata.internal.pcl.document.PolyLine(new float[]{start.x, start.y, center.x,
                center.y});

        // Same normalisation as in drawArc: both angles into 0..360, then start lifted above end
        // so the wedge's arc runs from end to start.
        if (endAngle < 0) {
            endAngle += 360;
        }
        if (startAngle < 0) {
            startAngle += 360;
        }
        if (startAngle < endAngle) {
            startAngle += 360;
        }

        // Creates arc
        com.belvovio.metadata.internal.pcl.document.ArcSegment arc = new com.belvovio.metadata.internal.pcl.document.ArcSegment(center.x, center.y,
                radius, endAngle, startAngle);
        com.belvovio.metadata.internal.pcl.document.ClosablePath pie = new com.belvovio.metadata.internal.pcl.document.ClosablePath();
        // The segments run centre to end, arc from end back to start, then start to centre, so the
        // closed wedge has no gaps.
        pie.getSegments().add(line);
        pie.getSegments().add(arc);
        pie.getSegments().add(line2);

        pathElement = pie;
        if (isClosable) {
            addPathElement(pathElement);
            currentPoint.x = r.x;
            currentPoint.y = r.y;
        } else {
            emitPath(pathElement);
        }
    }

    /**
     * Sets up the scales and a new current page from the page state.
     *
     * @param pageDirectionRotation The page direction rotation (not used).
     */
    @Override
    public void setOrientation(int pageDirectionRotation) {
        pageState = (com.belvovio.metadata.internal.c.a.pd.internal.pcl6.PageState)
                ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        // The vertical scale is negated so page coordinates, which grow downwards, map onto an
        // upward y axis.
        scaleX = ((com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6PageState) getComposer().getLogicalPage()).getScale() *
                pageState.getFont().getScale();
        scaleY = -(((com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6PageState) getComposer().getLogicalPage()).getScale() *
                pageState.getFont().getSpacing());

        setPatternOrigin(getComposer().getLogicalPage().getPageModel().getOriginX());
        setLeftMargin(getComposer().getLogicalPage().getPageModel().getOriginY());

        rotation = pageState.getFont().getLineSpacing();

        pendingObjects.clear();
        // Any pages not yet taken by getObjects are discarded when a new page is set up.
        currentObject = new com.belvovio.metadata.internal.pcl.document.PclPage(width, height);
        currentObject.getBackground().setX(0.0f + pageState.getFont().getOrigin().x * scaleX);
        currentObject.getBackground().setY(height + pageState.getFont().getOrigin().y * scaleY);
        currentObject.getBackground().setRotation(rotation);
        currentObject.getBackground().setWidth(scaleX);
        currentObject.getBackground().setHeight(scaleY);

        // The clip path replaces the background only when it holds elements or points; an empty
        // clip keeps the computed background.
        if (pageState.getClipPath() != null &&
                (((com.belvovio.metadata.internal.pcl.document.GraphicsPath) pageState.getClipPath()).getElements().size() > 0 ||
                        ((com.belvovio.metadata.internal.pcl.document.GraphicsPath) pageState.getClipPath()).getPoints().size() > 0)) {
            currentObject.setBackground(pageState.getClipPath());
        }
        // add newly created object to collection
        pendingObjects.add(currentObject);
        // Drawing calls check this flag and set up a page on demand, so they may be made before
        // any explicit setup.
        initialized = true;
    }

    /**
     * Returns the prepared pages; the next drawing call sets up a new page.
     *
     * @return list of pages.
     */
    @Override
    public List<com.belvovio.metadata.internal.pcl.document.PclPage> getObjects() {
        // Clearing the flag makes the next drawing call start a new page rather than add to the
        // handed-out one.
        initialized = false;
        return super.getObjects();
    }

    /**
     * Resets the state and sets up a new page; the values are not used.
     *
     * @param aValues the values
     */
    @Override
    public void setClipRectFromArray(float[] aValues) {
        resetState();
        setOrientation(0);
    }


    /**
     * Applies the paint of the page state to the given font.
     *
     * @param fnt_ The font to emit object
     */
    public void emitStyle(com.belvovio.metadata.internal.pcl.document.PclFont fnt_) {
        applyPaint(fnt_);
    }

    /**
     * Sets the current point.
     *
     * @param value the new current point
     */
    @Override
    public void setCurrentPoint(Point2D.Float value) {
        currentPoint = value;
    }


    /**
     * Gets a value whether a page has been set up for drawing.
     *
     * @return a value indicating weather engine is ready
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Copies the line and colour attributes of the page state into the style of the element.
     *
     * @param paintedElement 'Painted' Graphics data object you want to add attributes.
     */
    protected void applyTextState(com.belvovio.metadata.internal.pcl.document.PaintedElement paintedElement) {
        pageState = (com.belvovio.metadata.internal.c.a.pd.internal.pcl6.PageState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        // The line width is divided by the absolute horizontal scale, so a negative scale never
        // yields a negative width, while a zero scale gives an infinite one.
        paintedElement.getStyle().setLineWidth(((pageState.getLineWidth())) / Math.abs(anisoScaleX));
        paintedElement.getStyle().setFontStyle(pageState.getFontStyle());
        paintedElement.getStyle().setStrokeMode(pageState.getStrokeMode());

        paintedElement.getStyle().setPaintMode((int) pageState.getLineScale());
        paintedElement.getStyle().setCustomEncoding(false);

        if (pageState.getTransform() != null) {
            float[] floats = pageState.getTransform().computeAngle(1, 1);
            paintedElement.getStyle().setDashPattern(floats);
        }
        if (pageState.getFillColor() != null) {
            paintedElement.getStyle().setFontSource(true);
            // The stroke colour is passed to the fill paint only when a fill colour is also set.
            if (pageState.getStrokeColor() != null && fillPaint != null) {
                this.fillPaint.setFillPaint(pageState.getStrokeColor());
            }
            paintedElement.getStyle().setFillColor(pageState.getFillColor());
            if (pageState.getJoin() != null) {
                paintedElement.getStyle().setJoinName(pageState.getJoin().name());
            }
        }

        if (pageState.getStrokeColor() != null) {
            paintedElement.getStyle().setCustomEncoding(true);
            paintedElement.getStyle().setStrokeColor(pageState.getStrokeColor());
        }
    }


    /**
     * Applies colors and rendering intents to a font.
     *
     * @param font The font to apply changes.
     */
    @Override
    protected void applyPaint(com.belvovio.metadata.internal.pcl.document.PclFont font) {
        pageState = (com.belvovio.metadata.internal.c.a.pd.internal.pcl6.PageState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        font.setFillColor(pageState.getFillColor());
        font.setStrokeColor(pageState.getStrokeColor());

        // The paint mode follows from which colours are set; with neither, the text is invisible.
        if (pageState.getFillColor() != null && pageState.getStrokeColor() == null) {
            font.setPaintMode(com.belvovio.metadata.internal.pcl.document.PclPaintMode.FILL);
        } else if (pageState.getFillColor() == null && pageState.getStrokeColor() != null) {
            font.setPaintMode(com.belvovio.metadata.internal.pcl.document.PclPaintMode.STROKE);
        } else if (pageState.getFillColor() != null && pageState.getStrokeColor() != null) {
            font.setPaintMode(com.belvovio.metadata.internal.pcl.document.PclPaintMode.FILL_STROKE);
        } else {
            font.setPaintMode(com.belvovio.metadata.internal.pcl.document.PclPaintMode.INVISIBLE);
        }
        // A zero font scale leaves the font scale as it is instead of setting it to zero.
        if (pageState.getFontScale() != 0) {
            font.setScale(font.getSize() * pageState.getFontScale() * scaleX);
        }

    }

    /**
     * Keeps the element for the next closePath and marks the path as committed.
     */
    private void addPathElement(com.belvovio.metadata.internal.pcl.document.PclPathElement pathElement) {
        pathElements.add(pathElement);
        pathCommitted = true;
    }


    /**
     * Emitting discards the collected segments, styles the element from the page state and adds it
     * straight to the current page.
     */
    private void emitPath(com.belvovio.metadata.internal.pcl.document.PclPathElement pathElement) {
        pathSegments.clear();
        applyTextState((com.belvovio.metadata.internal.pcl.document.PaintedElement) pathElement);
        ((com.belvovio.metadata.internal.pcl.document.PclPage) currentObject).getObjects().add(pathElement);
    }
}
