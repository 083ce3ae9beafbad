/*
 * Turns HP-GL plotter commands into PCL document objects (polylines, rectangles, wedges, arcs,
 * Bezier curves, dots and label text runs) and attaches them to a current PclPage. The canvas
 * keeps currentPoint in plotter units, while label layout through labelHandler works in page units
 * scaled by scaleX*anisoScaleX; syncCurrentPoint converts the layout cursor back. In path mode,
 * primitives collect in pathBuffer and are emitted only through the sequence beginPath, endPath or
 * closePath, then drawPath. Each transform change (orientation, clip, mapping, line style) drops
 * the current page if it holds nothing, then starts a fresh one through applyTransform, so objects
 * ends up holding one page per geometry state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.AffineMatrix;
import com.belvovio.metadata.internal.pcl.document.ArcSegment;
import com.belvovio.metadata.internal.pcl.document.BezierCurve2;
import com.belvovio.metadata.internal.pcl.document.ClosablePath;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.GraphicsPath;
import com.belvovio.metadata.internal.pcl.document.PaintedElement;
import com.belvovio.metadata.internal.pcl.document.PathPrimitive;
import com.belvovio.metadata.internal.pcl.document.PathSegment;
import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.pcl.document.PclPage;
import com.belvovio.metadata.internal.pcl.document.PclPathContainer;
import com.belvovio.metadata.internal.pcl.document.PclPathElement;
import com.belvovio.metadata.internal.pcl.document.PclTextRun;
import com.belvovio.metadata.internal.pcl.document.Point3D2;
import com.belvovio.metadata.internal.pcl.document.PolyLine;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.HPGLFontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Canvas whose page type is PclPage and whose drawable type is PaintedElement; each draw method
 * either buffers its primitive while pathMode is set or styles it and adds it straight to the
 * current page.
 */
public class HpglPathComposer extends HpglCanvas<PclPage, PaintedElement> {
    /**
     * Created in the constructor and returned unchanged by getFontHelper.
     */
    protected HPGLFontHelper fontHelper;
    /**
     * Grouped path output: endPath fills it, closePath wraps its contents into one container,
     * drawPath reads index 0, and beginPath clears it.
     */
    protected List<PclPathElement> pathElements = new ArrayList<>();

    /**
     * The font helper and the label layout both receive this canvas, so they work on the same
     * state it keeps.
     */
    public HpglPathComposer(ComposerContext context) {
        super(context);
        this.fontHelper = new HPGLFontHelper(context, this);
        this.labelHandler = new TextLayout2<>(this);
    }

    /**
     * The pattern array is also passed to setDashPattern, which in this class treats it as x,y
     * coordinate pairs and draws them from the current point.
     */
    @Override
    public void setShadingEnabled(boolean shadingEnabled, float[] pattern) {
        super.setShadingEnabled(shadingEnabled, pattern);
        setDashPattern(pattern);
    }

    /**
     * Reads the padded array as x,y pairs; when clipEnabled is set each pair is an offset that
     * accumulates from the current point, otherwise each pair is absolute. Relative example:
     * current point (10,10) and pairs [5,0,0,5] give points [10,10,15,10,15,15] and the current
     * point ends at (15,15).
     */
    @Override
    public void setDashPattern(float[] dashPattern) {
        super.setDashPattern(dashPattern);
        // Null or empty input does only the superclass work and leaves currentPoint untouched.
        if (dashPattern == null || dashPattern.length == 0) {
            return;
        }
        float[] dashPattern2 = padToEven(dashPattern);
        float[] points;
        // When a path is open and pathCommitted is set, the polyline gets no leading current
        // point, and the flag is cleared so the next call does prefix it.
        if (this.pathMode && this.pathCommitted) {
            points = new float[dashPattern2.length];
            if (this.clipEnabled) {
                for (int i = 0; i < dashPattern2.length; i += 2) {
                    points[i] = this.currentPoint.x + dashPattern2[i];
                    points[i + 1] = this.currentPoint.y + dashPattern2[i + 1];
                    this.currentPoint.x = points[i];
                    this.currentPoint.y = points[i + 1];
                }
            } else {
                System.arraycopy(dashPattern2, 0, points, 0, dashPattern2.length);
                // In absolute mode the current point jumps to the last pair copied.
                this.currentPoint.x = dashPattern2[dashPattern2.length - 2];
                this.currentPoint.y = dashPattern2[dashPattern2.length - 1];
            }
            this.pathCommitted = false;
        } else {
            // Two extra slots hold the current point as the polyline's first vertex.
            points = new float[(dashPattern2.length + 2)];
            points[0] = this.currentPoint.x;
            points[1] = this.currentPoint.y;
            if (this.clipEnabled) {
                for (int i2 = 0; i2 < dashPattern2.length; i2 += 2) {
                    points[i2 + 2] = this.currentPoint.x + dashPattern2[i2];
                    points[i2 + 2 + 1] = this.currentPoint.y + dashPattern2[i2 + 1];
                    this.currentPoint.x = points[i2 + 2];
                    this.currentPoint.y = points[i2 + 2 + 1];
                }
            } else {
                System.arraycopy(dashPattern2, 0, points, 2, dashPattern2.length);
                this.currentPoint.x = dashPattern2[dashPattern2.length - 2];
                this.currentPoint.y = dashPattern2[dashPattern2.length - 1];
            }
        }
        // A polyline is produced only while shading is enabled; in path mode it waits in
        // pathBuffer for endPath instead of being styled now.
        if (this.shadingEnabled) {
            PolyLine polyLine = new PolyLine(points);
            if (this.pathMode) {
                this.pathBuffer.add(polyLine);
            } else {
                applyDrawStyle(polyLine, false, null);
                ((PclPage) this.currentObject).getObjects().add(polyLine);
            }
        }
        // Only a character above space (no control or blank character) is drawn at each pair; the
        // label positions use the padded array's values as given, scaled to page units, not the
        // accumulated points.
        if (this.charMode && this.labelChar > ' ') {
            String labelString = String.valueOf(this.labelChar);
            PclFont font = this.textFont;
            // Same font choice as drawText: textFont while paint is enabled, symbolFont otherwise.
            if (!this.paintEnabled) {
                font = this.symbolFont;
            }
            // applyPaint is applied to the result of font.copy(), not to the field's font.
            PclFont copy = font.copy();
            applyPaint(copy);
            for (int i3 = 0; i3 < dashPattern2.length; i3 += 2) {
                PclTextRun textRun = (PclTextRun) this.labelHandler.layout(labelString, dashPattern2[i3] * this.scaleX * this.anisoScaleX, dashPattern2[i3 + 1] * this.scaleY * this.anisoScaleY, copy).get(0);
                ((PclPage) this.currentObject).getTextRuns().add(textRun);
            }
        }
    }

    /**
     * Converts the current point to page units, lays the text out there and adds every resulting
     * run to the page. Example: x 100 with scaleX 0.5 and anisoScaleX 2 lays out at x 100.
     */
    @Override
    public void drawText(String text) {
        PclFont font = this.textFont;
        if (!this.paintEnabled) {
            font = this.symbolFont;
        }
        float x = this.currentPoint.x * this.scaleX * this.anisoScaleX;
        float y = this.currentPoint.y * this.scaleY * this.anisoScaleY;
        PclFont copy = font.copy();
        applyPaint(copy);
        List<PclTextRun> layout = this.labelHandler.layout(text, x, y, copy);
        // Only a non-empty layout moves the current point, by reading back the layout cursor.
        if (layout.size() > 0) {
            for (PclTextRun textRun : layout) {
                ((PclPage) this.currentObject).getTextRuns().add(textRun);
            }
            syncCurrentPoint();
        }
    }

    /**
     * Zero on both axes does nothing; otherwise drawText(null) runs at the current point before
     * the cursor is advanced and copied back into currentPoint.
     */
    @Override
    public void moveTo(float offsetX, float offsetY) {
        if (offsetX != 0.0f || offsetY != 0.0f) {
            drawText(null);
            this.labelHandler.advanceCursor(offsetX, offsetY);
            syncCurrentPoint();
        }
    }

    /**
     * When the layout has no cursor yet, drawText(null) runs first, then the line advance and sync
     * follow.
     */
    @Override
    public void flush() {
        if (this.labelHandler.getCursor() == null) {
            drawText(null);
        }
        this.labelHandler.advanceLine();
        syncCurrentPoint();
    }

    /**
     * The layout only gets the new font while a cursor exists; isText picks textFont or symbolFont
     * after the superclass has stored them.
     */
    @Override
    public void setFont(PclFont font, boolean isText) {
        super.setFont(font, isText);
        if (this.labelHandler.getCursor() != null) {
            if (isText) {
                this.labelHandler.setDocument(this.textFont);
            } else {
                this.labelHandler.setDocument(this.symbolFont);
            }
        }
    }

    /**
     * Keeps the layout font in step with the paint flag, matching drawText's choice of textFont.
     */
    @Override
    public void enablePaint() {
        super.enablePaint();
        if (this.labelHandler.getCursor() != null) {
            this.labelHandler.setDocument(this.textFont);
        }
    }

    /**
     * Disabling paint switches the layout to symbolFont, matching drawText's choice.
     */
    @Override
    public void disablePaint() {
        super.disablePaint();
        if (this.labelHandler.getCursor() != null) {
            this.labelHandler.setDocument(this.symbolFont);
        }
    }

    /**
     * Orientation 0, or a missing point, resets the current point to (0,0). The anchor is taken
     * from the composer state only once, before width and height, which both subtract it.
     */
    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        if (orientation == 0 || this.currentPoint == null) {
            this.currentPoint = new Point2D.Float(0.0f, 0.0f);
        }
        if (this.anchor == null) {
            this.anchor = new Point2D.Float(getComposer().getState().getPositionX(), getComposer().getState().getPositionY() + getComposer().getState().getLineHeight());
        }
        // A width or height of -1 means unset. The height formula reduces to paddingBottom minus
        // anchor.y: with ascent 12, anchor.y 30 and paddingBottom 40 it gives (12-30)-(12-40) =
        // 10.
        if (this.width == -1.0f) {
            setWidth(PCLCalculator.computeWidth(getComposer().getState()) - this.anchor.x);
        }
        if (this.height == -1.0f) {
            setHeight((getComposer().getState().getFontMetrics().getAscent() - this.anchor.y) - (getComposer().getState().getFontMetrics().getAscent() - getComposer().getState().getPaddingBottom()));
        }
        updateGeometry();
        // Earlier pages are discarded and applyTransform starts a single new page for the new
        // orientation.
        this.objects.clear();
        applyTransform();
    }

    /**
     * An empty current page is removed before the list is handed out.
     */
    @Override
    public List<PclPage> getObjects() {
        resetState();
        return super.getObjects();
    }

    /**
     * Any grouped elements from an earlier path are cleared once the superclass has opened a new
     * path.
     */
    @Override
    public void beginPath() {
        super.beginPath();
        this.pathElements.clear();
    }

    /**
     * Splits the buffer into runs of PathSegments, each closed into its own ClosablePath; a
     * Point3D2 dot ends the run and is added alone, and other primitive types are skipped.
     * Example: [segment, segment, dot, segment] becomes [path of 2, dot, path of 1].
     */
    @Override
    public void endPath() {
        super.endPath();
        if (this.pathBuffer.size() < 1) {
            return;
        }
        ClosablePath closablePath = new ClosablePath();
        for (PathPrimitive primitive : this.pathBuffer) {
            if (primitive instanceof PathSegment) {
                closablePath.getSegments().add((PathSegment) primitive);
            } else if (primitive instanceof Point3D2) {
                if (closablePath.getSegments().size() > 0) {
                    closablePath.close();
                    this.pathElements.add(closablePath);
                    closablePath = new ClosablePath();
                }
                this.pathElements.add((Point3D2) primitive);
            }
        }
        if (closablePath.getSegments().size() > 0) {
            closablePath.close();
            this.pathElements.add(closablePath);
        }
        this.pathBuffer.clear();
    }

    /**
     * Replaces the element list with a single PclPathContainer holding all of them, or leaves it
     * empty when endPath produced nothing; drawPath relies on this container sitting at index 0.
     */
    @Override
    public void closePath() {
        super.closePath();
        endPath();
        PclPathContainer pclPathContainer = new PclPathContainer();
        for (PclPathElement element : this.pathElements) {
            pclPathContainer.getElements().add(element);
        }
        this.pathElements.clear();
        if (pclPathContainer.getElements().size() > 0) {
            this.pathElements.add(pclPathContainer);
        }
    }

    /**
     * Anchor code 5 is set for the length of a label and set back to 1 by endLabel.
     */
    @Override
    public void beginLabel(char labelChar) {
        super.beginLabel(labelChar);
        this.labelHandler.setAnchorCode(5);
    }

    @Override
    public void endLabel() {
        super.endLabel();
        this.labelHandler.setAnchorCode(1);
    }

    /**
     * Does nothing without grouped elements; the container at index 0 is styled with the fill
     * flag, and text, when given, becomes the style label through its name.
     */
    @Override
    public void drawPath(boolean fill, Disposable text) {
        if (this.pathElements.size() < 1) {
            return;
        }
        PclPathContainer pclPathContainer = (PclPathContainer) this.pathElements.get(0);
        applyDrawStyle(pclPathContainer, fill, text);
        ((PclPage) this.currentObject).getObjects().add(pclPathContainer);
    }

    /**
     * An open path is closed first so the rectangle is added to the page on its own. The current
     * point is not moved.
     */
    @Override
    public void drawRectangle(float offsetX, float offsetY, boolean relative, boolean fill) {
        super.drawRectangle(offsetX, offsetY, relative, fill);
        if (this.pathMode) {
            closePath();
        }
        AffineMatrix rect;
        // Relative offsets give the opposite corner from the current point: current (10,20) and
        // offset (-4,6) give a 4x6 rectangle at (6,20). Absolute values are the corner itself:
        // (4,26) gives a 6x6 rectangle at (4,20).
        if (relative) {
            rect = new AffineMatrix(Math.min(this.currentPoint.x, this.currentPoint.x + offsetX), Math.min(this.currentPoint.y, this.currentPoint.y + offsetY), Math.abs(offsetX), Math.abs(offsetY));
        } else {
            rect = new AffineMatrix(Math.min(this.currentPoint.x, offsetX), Math.min(this.currentPoint.y, offsetY), Math.abs(offsetX - this.currentPoint.x), Math.abs(offsetY - this.currentPoint.y));
        }
        applyDrawStyle(rect, fill, null);
        ((PclPage) this.currentObject).getObjects().add(rect);
    }

    @Override
    public void drawArc(float radius, float startAngle, float sweepAngle, boolean fill) {
        super.drawArc(radius, startAngle, sweepAngle, fill);
        if (this.pathMode) {
            closePath();
        }
        // Only angles of 360 or more are reduced, so 450 becomes 90; negative angles pass through
        // as they are.
        if (startAngle >= 360.0f) {
            startAngle %= 360.0f;
        }
        // The radius line's end is computed with the signed radius and the angle before the
        // 180-degree turn below.
        float offsetX = this.currentPoint.x + PCLCalculator.offsetX(startAngle, radius);
        float offsetY = this.currentPoint.y + PCLCalculator.offsetY(startAngle, radius);
        if (radius < 0.0f) {
            startAngle += 180.0f;
        }
        // The wedge is built as a radius line, then the arc, then a line from the arc's last
        // point back to the centre. Its end angle is start plus sweep.
        ArcSegment arcSegment = new ArcSegment(this.currentPoint.x, this.currentPoint.y, Math.abs(radius), startAngle, sweepAngle + startAngle);
        PolyLine polyLine = new PolyLine(new float[]{this.currentPoint.x, this.currentPoint.y, offsetX, offsetY});
        ClosablePath closablePath = new ClosablePath();
        closablePath.getSegments().add(polyLine);
        closablePath.getSegments().add(arcSegment);
        float[] points = arcSegment.getPoints();
        // This closing line uses the arc's last point, not its first.
        PolyLine polyLine2 = new PolyLine(new float[]{points[points.length - 2], points[points.length - 1], this.currentPoint.x, this.currentPoint.y});
        closablePath.getSegments().add(polyLine2);
        applyDrawStyle(closablePath, fill, null);
        ((PclPage) this.currentObject).getObjects().add(closablePath);
    }

    /**
     * Relative offsets locate the arc's centre from the current point, absolute ones give it
     * directly. The arc's start value is the centre-to-current-point distance plus angleOffset's
     * correction, its end value adds startAngle to that, and the current point then moves to the
     * centre plus the offsets for the end value.
     */
    @Override
    public void drawArcTo(float offsetX, float offsetY, float startAngle, float sweepAngle, boolean relative) {
        super.drawArcTo(offsetX, offsetY, startAngle, sweepAngle, relative);
        float vectorAngle;
        Point2D.Float point;
        float angle;
        ArcSegment arcSegment;
        if (relative) {
            vectorAngle = PCLCalculator.vectorAngle(offsetX, offsetY);
            point = new Point2D.Float(this.currentPoint.x + offsetX, this.currentPoint.y + offsetY);
            float correction = angleOffset(point, this.currentPoint);
            float arcStart = Math.abs(PCLCalculator.distance(point.x, point.y, this.currentPoint.x, this.currentPoint.y)) + correction;
            angle = startAngle + arcStart;
            arcSegment = new ArcSegment(point.x, point.y, vectorAngle, arcStart, angle);
        } else {
            vectorAngle = PCLCalculator.angleBetween(offsetX, this.currentPoint.x, offsetY, this.currentPoint.y);
            point = new Point2D.Float(offsetX, offsetY);
            float correction = angleOffset(point, this.currentPoint);
            float arcStart = Math.abs(PCLCalculator.distance(point.x, point.y, this.currentPoint.x, this.currentPoint.y)) + correction;
            angle = startAngle + arcStart;
            arcSegment = new ArcSegment(point.x, point.y, vectorAngle, arcStart, angle);
        }
        // In path mode the arc waits in pathBuffer; otherwise it is stroked, never filled, and
        // added to the page.
        if (this.pathMode) {
            this.pathBuffer.add(arcSegment);
        } else {
            applyDrawStyle(arcSegment, false, null);
            ((PclPage) this.currentObject).getObjects().add(arcSegment);
        }
        this.currentPoint.x = point.x + PCLCalculator.offsetX(angle, vectorAngle);
        this.currentPoint.y = point.y + PCLCalculator.offsetY(angle, vectorAngle);
    }

    @Override
    public void drawArcThrough(float offsetX1, float offsetY1, float offsetX2, float offsetY2, float exitPointX, boolean relative) {
        super.drawArcThrough(offsetX1, offsetY1, offsetX2, offsetY2, exitPointX, relative);
        if (relative) {
            // Both relative offsets are measured from the current point.
            offsetX1 = this.currentPoint.x + offsetX1;
            offsetY1 = this.currentPoint.y + offsetY1;
            offsetX2 = this.currentPoint.x + offsetX2;
            offsetY2 = this.currentPoint.y + offsetY2;
        }
        // centre of the circle through the current point and the two given points
        float slope1 = (offsetY1 - this.currentPoint.y) / (offsetX1 - this.currentPoint.x);
        float slope2 = (offsetY2 - offsetY1) / (offsetX2 - offsetX1);
        float centerX = (slope1 * slope2 * (this.currentPoint.y - offsetY2) + slope2 * (this.currentPoint.x + offsetX1) - slope1 * (offsetX1 + offsetX2)) / (2.0f * (slope2 - slope1));
        // centerY lies on the perpendicular bisector of the second chord, through its midpoint.
        float centerY = -(1.0f / slope2) * (centerX - (offsetX1 + offsetX2) / 2.0f) + (offsetY1 + offsetY2) / 2.0f;
        float distance = PCLCalculator.distance(centerX, centerY, this.currentPoint.x, this.currentPoint.y);
        float distance2 = PCLCalculator.distance(centerX, centerY, offsetX2, offsetY2);
        float angleBetween = PCLCalculator.angleBetween(centerX, this.currentPoint.x, centerY, this.currentPoint.y);
        // The arc is built from the centre, the angle of the current point about it, and the radii
        // to the current and second points.
        ArcSegment arcSegment = new ArcSegment(centerX, centerY, angleBetween, distance, distance2);
        // The current point moves to the second point whatever the path mode.
        this.currentPoint.x = offsetX2;
        this.currentPoint.y = offsetY2;
        if (this.pathMode) {
            this.pathBuffer.add(arcSegment);
        } else {
            applyDrawStyle(arcSegment, false, null);
            ((PclPage) this.currentObject).getObjects().add(arcSegment);
        }
    }

    /**
     * The dot size becomes the third coordinate of Point3D2; in path mode such dots split segment
     * runs in endPath.
     */
    @Override
    public void drawDot(float size, float dotDepth) {
        super.drawDot(size, dotDepth);
        Point3D2 point3D = new Point3D2(this.currentPoint.x, this.currentPoint.y, size);
        if (this.pathMode) {
            this.pathBuffer.add(point3D);
        } else {
            applyDrawStyle(point3D, false, null);
            ((PclPage) this.currentObject).getObjects().add(point3D);
        }
    }

    /**
     * Each full group of six values is two control points plus an end point, forming a cubic
     * Bezier that starts at the current point. Fewer than six values draw nothing, and values
     * beyond the last full group are ignored: 14 values give two curves.
     */
    @Override
    public void drawCurve(float[] pattern, boolean relative) {
        super.drawCurve(pattern, relative);
        if (pattern.length < 6) {
            return;
        }
        padToEven(pattern);
        int length = pattern.length / 6;
        for (int i = 0; i < length; i++) {
            float[] points = new float[8];
            points[0] = this.currentPoint.x;
            points[1] = this.currentPoint.y;
            int i2;
            // Relative control and end points are all offset from the current point at the start
            // of that curve, which then moves to the end point. Example: start (0,0) and
            // [1,2,3,4,5,6] give the curve 0,0,1,2,3,4,5,6 ending at (5,6).
            if (relative) {
                for (i2 = 0; i2 < 6; i2 += 2) {
                    points[i2 + 2] = this.currentPoint.x + pattern[(i * 6) + i2];
                    points[i2 + 3] = this.currentPoint.y + pattern[(i * 6) + i2 + 1];
                }
                this.currentPoint.x = points[6];
                this.currentPoint.y = points[7];
            } else {
                System.arraycopy(pattern, i * 6, points, 2, 6);
                this.currentPoint.x = pattern[(i * 6) + 4];
                this.currentPoint.y = pattern[(i * 6) + 5];
            }
            BezierCurve2 bezierCurve2 = new BezierCurve2(points);
            if (this.pathMode) {
                this.pathBuffer.add(bezierCurve2);
                // Any curve added in path mode clears pathCommitted.
                if (this.pathCommitted) {
                    this.pathCommitted = false;
                }
            } else {
                applyDrawStyle(bezierCurve2, false, null);
                ((PclPage) this.currentObject).getObjects().add(bezierCurve2);
            }
        }
    }

    /**
     * A stored fill pattern is reapplied as line settings after each viewport change.
     */
    @Override
    public void setViewport(float[] args, boolean isRelative) {
        super.setViewport(args, isRelative);
        if (this.fillPattern != null) {
            setLineSettings(this.fillPattern);
        }
    }

    /**
     * Each clip change drops the current page if empty and starts a new one with the new clip.
     */
    @Override
    public void setClipRectFromArray(float[] args) {
        super.setClipRectFromArray(args);
        resetState();
        applyTransform();
    }

    /**
     * A mapping change likewise drops an empty page and starts a new one.
     */
    @Override
    public void setMappingSettings(MappingSettings mappingSettings) {
        super.setMappingSettings(mappingSettings);
        resetState();
        applyTransform();
    }

    /**
     * Same page renewal as setMappingSettings.
     */
    @Override
    public void applyMappingSettings(MappingSettings mappingSettings) {
        super.applyMappingSettings(mappingSettings);
        resetState();
        applyTransform();
    }

    /**
     * The page is renewed only once a page exists.
     */
    @Override
    public void setLineStyleEnabled(boolean lineStyleEnabled) {
        super.setLineStyleEnabled(lineStyleEnabled);
        if (this.currentObject != null) {
            resetState();
            applyTransform();
        }
    }

    /**
     * An unchanged rotation does nothing. The snapped bounds of origin and extent are arranged for
     * 90, 180 or 270 degrees and passed as an absolute viewport; every other value uses the
     * unrotated box.
     */
    @Override
    public void setRotation(int rotation) {
        if (this.rotation != rotation) {
            super.setRotation(rotation);
            float minX = PCLCalculator.snap(Math.min(this.origin.x, this.extent.x));
            float minY = PCLCalculator.snap(Math.min(this.origin.y, this.extent.y));
            float maxX = PCLCalculator.snap(Math.max(this.origin.x, this.extent.x));
            float maxY = PCLCalculator.snap(Math.max(this.origin.y, this.extent.y));
            float[] viewport;
            switch (rotation) {
                case 90:
                    viewport = new float[]{maxX, minY, -maxY, maxX};
                    break;
                case 180:
                    viewport = new float[]{maxX, maxY, -maxX, -maxY};
                    break;
                case 270:
                    viewport = new float[]{minX, maxY, maxY, -maxX};
                    break;
                default:
                    viewport = new float[]{minX, minY, maxX, maxY};
                    break;
            }
            setViewport(viewport, false);
        }
    }

    /**
     * Starts a new page sized by width and height, offset by the anchor and placed at bottomLeft,
     * and appends it to objects.
     */
    @Override
    protected void applyTransform() {
        this.currentObject = new PclPage(this.width, this.height);
        this.currentObject.setOffsetX(this.anchor.x);
        this.currentObject.setOffsetY(this.anchor.y);
        this.currentObject.setY(this.bottomLeft.y);
        this.currentObject.setX(this.bottomLeft.x);
        this.currentObject.getBackground().setOriginX(this.origin.x);
        this.currentObject.getBackground().setOriginY(this.origin.y);
        this.currentObject.getBackground().setRotation(this.rotation);
        // A negative clip minimum pushes the background origin forward by that amount in page
        // units: minX -100 with scaleX 0.5 and anisoScaleX 1 adds 50.
        if (this.clipRect != null) {
            if (this.clipRect.getMinX() < 0.0d) {
                this.currentObject.getBackground().setOriginX(this.currentObject.getBackground().getOriginX() - (((float) this.clipRect.getMinX()) * this.scaleX) * this.anisoScaleX);
            }
            if (this.clipRect.getMinY() < 0.0d) {
                this.currentObject.getBackground().setOriginY(this.currentObject.getBackground().getOriginY() - (((float) this.clipRect.getMinY()) * this.scaleY) * this.anisoScaleY);
            }
        } else {
            // Without a clip, a negative origin is clamped to 0.
            if (this.origin.x < 0.0f) {
                this.currentObject.getBackground().setOriginX(0.0f);
            }
            if (this.origin.y < 0.0f) {
                this.currentObject.getBackground().setOriginY(0.0f);
            }
        }
        // A clip region becomes a one-rectangle frame on the page.
        if (this.clipRegion != null) {
            AffineMatrix rect = new AffineMatrix((float) this.clipRegion.getMinX(), ((float) this.clipRegion.getMinY()), (float) this.clipRegion.getWidth(), (float) this.clipRegion.getHeight());
            GraphicsPath graphicsPath = new GraphicsPath();
            graphicsPath.getShapes().add(rect);
            this.currentObject.setFrameSettings(graphicsPath);
        }
        // The background scale is the product of the uniform and anisotropic scale factors.
        this.currentObject.getBackground().setScaleX(this.scaleX * this.anisoScaleX);
        this.currentObject.getBackground().setScaleY(this.scaleY * this.anisoScaleY);
        this.objects.add(this.currentObject);
    }

    /**
     * Removes the current page from objects only when both its object list and its text-run list
     * are null or empty; currentObject itself still refers to it.
     */
    protected void resetState() {
        if (this.currentObject != null && ((((PclPage) this.currentObject).getObjects() == null || ((PclPage) this.currentObject).getObjects().size() == 0) && (((PclPage) this.currentObject).getTextRuns() == null || ((PclPage) this.currentObject).getTextRuns().size() == 0))) {
            this.objects.remove(this.currentObject);
        }
    }

    /**
     * Line width is converted out of the scaled space: pen width 2 with scaleX 0.5 and anisoScaleX
     * -2 gives 2/0.5/2 = 2.
     */
    protected void applyDrawStyle(PaintedElement paintedElement, boolean fill, Disposable paintMode) {
        paintedElement.getStyle().setLineWidth(this.pen.scaleWidth(this.pen.getWidth()) / this.scaleX / Math.abs(this.anisoScaleX));
        paintedElement.getStyle().setLineJoin(this.lineSettings.getJoin());
        paintedElement.getStyle().setLineCap(this.lineSettings.getCap());
        // This line style from the miter limit stays only for filled elements; stroked ones
        // overwrite it with the pen style at the end.
        paintedElement.getStyle().setLineStyle((int) this.lineSettings.getMiterLimit());
        // With a clip path set, its dash pattern is computed for the text extent and horizontal
        // scale.
        if (this.clipPath != null) {
            float[] computeDashPattern = this.clipPath.computeDashPattern(getTextExtent(), this.scaleX * Math.abs(this.anisoScaleX));
            if (this.clipPath.getDashPhase() < 0) {
            }
            paintedElement.getStyle().setDashPattern(computeDashPattern);
        }
        // Filled elements get fill on and stroke off, the pen's pattern and the fill colour, and
        // return before the pen style is applied.
        if (fill) {
            paintedElement.getStyle().setFillEnabled(true);
            paintedElement.getStyle().setStrokeEnabled(false);
            this.fillPaint.setPattern(this.pen.getPatternIndex(this.pen.getWidth()));
            Color2 paintColor = this.fillPaint.getColor();
            paintedElement.getStyle().setPaintColor(paintColor);
            if (paintMode != null) {
                paintedElement.getStyle().setLabel(paintMode.name());
                return;
            }
            return;
        }
        paintedElement.getStyle().setLineStyle(getCurrentPenStyle());
    }

    /**
     * Inverse of drawText's scaling: a cursor x of 100 with scaleX 0.5 and anisoScaleX 2 gives 100
     * plotter units. It reads the layout cursor, so one has to exist.
     */
    protected void syncCurrentPoint() {
        this.currentPoint.x = this.labelHandler.getCursor().x / this.scaleX / this.anisoScaleX;
        this.currentPoint.y = this.labelHandler.getCursor().y / this.scaleY / this.anisoScaleY;
    }

    @Override
    public FontHelper getFontHelper() {
        return this.fontHelper;
    }
}
