/*
 * Builds a PathData from a path element. parse checks the element name, stores the reader and a
 * new PathData in fields, and calls readCommands. readCommands reads the size, stroke and fill
 * attributes, then walks the children, turning each command into one segment added in document
 * order. The tag table serves three purposes: command names, fill mode values, and the pt tag for
 * point children, which readPoint handles for every command that carries points. Because reader
 * and path are fields, one instance handles a single parse at a time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingml;

import com.belvovio.metadata.internal.c.a.pd.internal.paths.ArcAngle;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.ArcRadius;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.ArcSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.CloseSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.CubicBezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.MoveToSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PolylineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.QuadBezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.XmlReader;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

/**
 Parses a path instruction
 */
public class PathParser {

    private PathData path;
    private XmlReader reader;

    /**
     * Indices 0 to 5 are segment commands, 6 to 11 are values of the fill attribute, and 12 is the
     * point child tag. The switches below depend on this order.
     */
    private static final AttributeNameSet pathTags = new AttributeNameSet(
            "close", "lnTo", "moveTo", "arcTo", "cubicBezTo", "quadBezTo",
            "darken", "darkenLess", "lighten","lightenLess","norm","none",
            "pt");


    /**
     Reads the instruction set of the path
     */
    private void readCommands(){
        // A missing h or w attribute is stored as -1.0.
        path.setHeight(this.reader.getDoubleAttribute("h", -1.0));
        path.setWidth(this.reader.getDoubleAttribute("w", -1.0));
        // stroke is true unless the attribute says otherwise.
        path.setStroke(this.reader.getBooleanAttribute("stroke", true));
        // The attributes are read before the loop because the loop moves the reader off the path
        // element.
        path.setFillMode(this.readFillMode());
        while (this.reader.moveToElement("path")) {
            switch (pathTags.indexOf(this.reader.getName())) {
                case 0:
                    this.path.addSegment(this.readClose());
                    break;
                case 1:
                    this.path.addSegment(this.readLineTo());
                    break;
                case 2:
                    this.path.addSegment(this.readMoveTo());
                    break;
                case 3:
                    this.path.addSegment(this.readArcTo());
                    break;
                case 4:
                    this.path.addSegment(this.readCubicBezTo());
                    break;
                case 5:
                    this.path.addSegment(this.readQuadBezTo());
                    break;
                // Unknown children such as extension elements are skipped whole and add no
                // segment.
                default:
                    this.reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Maps the fill attribute to a number: darken gives 0, darkenLess 1, lighten 2, lightenLess 3
     * and none 4. norm and any value not in the table both give 5; for example fill="none" is
     * index 11, which returns 4.
     */
    private int readFillMode() {
        String fillMode = this.reader.getStringAttribute("fill", StringHelper.Empty);
        switch(pathTags.indexOf(fillMode)){
            case 6:
                return 0;
            case 7:
                return 1;
            case 8:
                return 2;
            case 9:
                return 3;
            case 10:
                return 5;
            case 11:
                return 4;
            default:
                return 5;
        }
    }

    /**
     Reads quad bez to instruction
     */
    private PathSegment readQuadBezTo(){
        // Two slots for a quadratic curve. A third pt child is skipped, and with fewer than two
        // points the remaining slots stay null when passed to the segment.
        PathPoint[] pts = new PathPoint[2];
        int i = 0;
        while (this.reader.moveToElement("quadBezTo")) {
            switch (pathTags.indexOf(this.reader.getName()))  {
                case 12:
                    if(i < pts.length ) {
                        pts[i++] = this.readPoint();
                    }
                    else {
                        this.reader.skipElement();
                    }
                    break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }

        QuadBezierSegment segment = new QuadBezierSegment(pts);
        return segment;
    }

    /**
    Reads cub bez to instruction
     */
    private PathSegment readCubicBezTo()  {
        // Three slots for a cubic curve, filled in document order. A fourth pt is skipped, and a
        // short list leaves trailing nulls in the array.
        PathPoint[] pts = new PathPoint[3];
        int i = 0;
        while (this.reader.moveToElement("cubicBezTo")) {
            switch (pathTags.indexOf(this.reader.getName()))  {
                case 12:
                    if(i < pts.length ) {
                        pts[i++] = this.readPoint();
                    }
                    else {
                        this.reader.skipElement();
                    }
                    break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }

        CubicBezierSegment segment = new CubicBezierSegment(pts);
        return segment;
    }

    /**
    Reads arc to instruction
     */
    private PathSegment readArcTo() {
        ArcSegment arcSegment = new ArcSegment();
        // The four arc attributes are kept as strings and handed to ArcRadius and ArcAngle. A
        // missing attribute passes the fallback given here rather than a number.
        arcSegment.setHRadius(new ArcRadius(this.reader.getStringAttribute("hR", "")));
        arcSegment.setWRadius(new ArcRadius(this.reader.getStringAttribute("wR", "")));
        arcSegment.setStartAngle(new ArcAngle(this.reader.getStringAttribute("stAng", "")));
        arcSegment.setSwingAngle(new ArcAngle(this.reader.getStringAttribute("swAng", "")));
        return arcSegment;
    }

    /**
    Reads close instruction
     */
    private static PathSegment readClose() {
         // close takes no children or attributes, so nothing is read or skipped here.
         return new CloseSegment();
    }

    /**
    Reads line to instruction
     */
    private PathSegment readLineTo() {
        // Unlike the curve commands, lnTo accepts any number of pt children, and all of them are
        // appended in order.
        PolylineSegment polylineSegment = new PolylineSegment();
        while (this.reader.moveToElement("lnTo")) {
            switch (pathTags.indexOf(this.reader.getName()))  {
                case 12:
                    polylineSegment.addPoint(this.readPoint());
                    break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }
        return polylineSegment;
    }

    /**
    Reads point instruction
     */
    private PathPoint readPoint()  {
        // Every caller only reaches this method when the current name is pt, so this check guards
        // against calls from other places.
        if(!"pt".equals(this.reader.getName())) {
            throw new InvalidOperationException2("Cannot read a point from the '{0}' tag. The 'pt' tag is required.");
        }
        // x and y stay as strings; a missing coordinate gets the fallback value.
        PathPoint point = new PathPoint(this.reader.getStringAttribute("x", StringHelper.Empty), this.reader.getStringAttribute("y", StringHelper.Empty));
        return point;
    }

    /**
    Reads move to instruction
     */
    private PathSegment readMoveTo() {
        MoveToSegment moveToSegment = new MoveToSegment();
        // Returns as soon as the first pt is read, so later children of moveTo are not visited by
        // this loop. With no pt at all, the segment is returned without a point.
        while (this.reader.moveToElement("moveTo")) {
            switch (pathTags.indexOf(this.reader.getName())) {
                case 12: {
                    moveToSegment.setPoint(this.readPoint());
                    return moveToSegment;
                }
                default: {
                    this.reader.skipElement();
                    break;
                }
            }
        }
        return moveToSegment;
    }

    /**
    Parses the path
     */
    public PathData parse(XmlReader reader) {
        // Any other element returns null without storing the reader or creating a path.
        if(!"path".equals(reader.getName())) {
            return null;
        }
        this.reader = reader;
        // A new PathData per call, so one result is not reused for the next.
        this.path = new PathData();
        this.readCommands();
        return this.path;
    }
}
