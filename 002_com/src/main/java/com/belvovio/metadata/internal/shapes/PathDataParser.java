/*
 * Parses SVG-style path data taken from a PathSink and plays it back on the same sink as figures,
 * lines and Bézier curves. parse first collapses the separators in the string. It then walks the
 * commands, using readNumber as a tokenizer that moves a shared cursor, and keeps its own absolute
 * pen, subpath start and reflection point. From these it resolves relative, smooth, quadratic and
 * arc commands into absolute line and cubic segments. The private drawing helpers keep a second
 * pen in currentPoint and forward each segment to the sink. A figure is begun by a move and ended
 * by a close command, after which the next move begins a new figure.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.engine.core.shapes.system.lang.StringHelper;
import com.belvovio.metadata.internal.engine.core.shapes.system.lang.drawing.PointF;

/**
 * Turns one sink's path string into calls on that sink; each call to parse rereads the whole
 * string, while figureStarted and currentPoint carry over between the helper calls.
 */
class PathDataParser {
    /**
     * Set by the first moveTo and cleared only by closePath, so a second move without a close just
     * moves the pen and does not begin another figure.
     */
    private boolean figureStarted = false;
    /**
     * Pen position of the drawing helpers, separate from the local coordinates in parse; relative
     * helper calls change this object in place, and absolute calls replace it.
     */
    private PointF currentPoint;
    /**
     * Serves as both the source of the path string and the receiver of every figure, line and
     * curve callback.
     */
    private PathSink sink;

    public PathDataParser(PathSink pathSink) {
        this.currentPoint = PointF.empty();
        this.sink = pathSink;
    }

    public void parse() {
        // A null or empty path string produces no sink calls at all.
        if (StringHelper.isNullOrEmpty(this.sink.getPathData())) {
            return;
        }

        // Cursor into the normalized string, moved forward by each command's number reads.
        int index = 0;
        // When set, coordinates are resolved here and passed on as absolute values
        int convertToAbsolute = 1;
        // Absolute position of the previous curve's last control point; S and T mirror it about
        // the current point to get their first control point.
        float lastReflectionPointX = 0.0F;
        float lastReflectionPointY = 0.0F;
        // Start of the current subpath, set by each move and restored by a close command.
        float startX = 0.0F;
        float startY = 0.0F;
        float currentX = 0.0F;
        float currentY = 0.0F;
        // Commas and runs of whitespace become single spaces so readNumber only has to treat a
        // single space as a separator; the first character is taken as the opening command.
        String data = this.sink.getPathData().replace(',', ' ').replaceAll("\\s+", " ").trim();
        // The first character is taken as the command without a check; a letter that is not a
        // known command falls to the default case and reads no numbers.
        char command = data.charAt(index++);
        // A space means no command has run yet; the trailing-close check at the end relies on
        // this.
        char prevCommand = ' ';
        while (index < data.length()) {
            // After normalization at most one space can sit between a command letter and its first
            // number, so a single skip is enough.
            if (data.charAt(index) == ' ') {
                index++;
            }

            char upper = Character.toUpperCase(command);
            // Upper-case letters give absolute coordinates and lower-case letters give coordinates
            // relative to the current point.
            boolean isAbsolute = command == upper;
            switch (upper) {
                case 'A': {
                    // readNumber moves the cursor through this one-element array, so the index is
                    // copied back once all the arguments have been read.
                    int[] position = {index};
                    float radiusX = readNumber(data, position);
                    float radiusY = readNumber(data, position);
                    float rotation = readNumber(data, position);
                    // A flag counts as set only when its number is exactly 1, so 0, 2 or a missing
                    // value all read as false.
                    boolean couldBeLarge = readNumber(data, position) == 1.0F;
                    boolean couldBeClockwise = readNumber(data, position) == 1.0F;
                    float endX = readNumber(data, position);
                    float endY = readNumber(data, position);
                    index = position[0];
                    // Negative radii are used by magnitude, so "a -5 5 ..." draws the same arc as
                    // "a 5 5 ...".
                    float absRadiusX = Math.abs(radiusX);
                    float absRadiusY = Math.abs(radiusY);
                    if (convertToAbsolute != 0) {
                        // Example: with the pen at (10,10), "a 5 5 0 0 1 20 0" ends the arc at
                        // (30,10).
                        currentX = !isAbsolute ? currentX + endX : endX;
                        currentY = !isAbsolute ? currentY + endY : endY;
                        this.arcTo(currentX, currentY, absRadiusX, absRadiusY, rotation, couldBeLarge, couldBeClockwise, true);
                        break;
                    }
                    this.arcTo(endX, endY, absRadiusX, absRadiusY, rotation, couldBeLarge, couldBeClockwise, isAbsolute);
                    break;
                }
                case 'C': {
                    int[] position = {index};
                    float controlPoint1X = readNumber(data, position);
                    float controlPoint1Y = readNumber(data, position);
                    float controlPoint2X = readNumber(data, position);
                    float controlPoint2Y = readNumber(data, position);
                    float endX = readNumber(data, position);
                    float endY = readNumber(data, position);
                    index = position[0];
                    // Example of the relative case: with the pen at (10,10), "c 0 5 5 5 5 0" gives
                    // controls (10,15) and (15,15) and moves the pen to (15,10).
                    if (convertToAbsolute != 0) {
                        this.cubicTo(!isAbsolute ? currentX + controlPoint1X : controlPoint1X,
                                !isAbsolute ? currentY + controlPoint1Y : controlPoint1Y,
                                !isAbsolute ? currentX + controlPoint2X : controlPoint2X,
                                !isAbsolute ? currentY + controlPoint2Y : controlPoint2Y,
                                !isAbsolute ? currentX + endX : endX,
                                !isAbsolute ? currentY + endY : endY, true);
                        // The absolute second control point is kept so that a following S can
                        // mirror it.
                        lastReflectionPointX = !isAbsolute ? currentX + controlPoint2X : controlPoint2X;
                        lastReflectionPointY = !isAbsolute ? currentY + controlPoint2Y : controlPoint2Y;
                        currentX = !isAbsolute ? currentX + endX : endX;
                        currentY = !isAbsolute ? currentY + endY : endY;
                        break;
                    }
                    this.cubicTo(controlPoint1X, controlPoint1Y, controlPoint2X, controlPoint2Y, endX, endY, isAbsolute);
                    break;
                }
                case 'H': {
                    int[] position = {index};
                    float endX = readNumber(data, position);
                    index = position[0];
                    if (convertToAbsolute != 0) {
                        // Only x changes; the line keeps the current y.
                        currentX = !isAbsolute ? currentX + endX : endX;
                        this.lineTo(currentX, currentY, true);
                        break;
                    }
                    this.horizontalLine(endX, isAbsolute);
                    break;
                }
                case 'L': {
                    int[] position = {index};
                    float endX = readNumber(data, position);
                    float endY = readNumber(data, position);
                    index = position[0];
                    if (convertToAbsolute != 0) {
                        currentX = !isAbsolute ? currentX + endX : endX;
                        currentY = !isAbsolute ? currentY + endY : endY;
                        this.lineTo(currentX, currentY, true);
                        break;
                    }
                    this.lineTo(endX, endY, isAbsolute);
                    break;
                }
                case 'M': {
                    int[] position = {index};
                    float endX = readNumber(data, position);
                    float endY = readNumber(data, position);
                    index = position[0];
                    if (convertToAbsolute != 0) {
                        // A move also sets the subpath start that a later close command returns
                        // the pen to.
                        startX = currentX = !isAbsolute ? currentX + endX : endX;
                        startY = currentY = !isAbsolute ? currentY + endY : endY;
                        this.moveTo(currentX, currentY, true);
                        break;
                    }
                    this.moveTo(endX, endY, isAbsolute);
                    break;
                }
                case 'Q': {
                    int[] position = {index};
                    float controlPoint1X = readNumber(data, position);
                    float controlPoint1Y = readNumber(data, position);
                    float endX = readNumber(data, position);
                    float endY = readNumber(data, position);
                    index = position[0];
                    // Each cubic control lies two thirds of the way from an end point toward the
                    // quadratic control, that is (end + 2·control)/3. Example: with the pen at
                    // (0,0), "Q 3 3 6 0" gives cubic controls (2,2) and (4,2) and ends at (6,0).
                    if (convertToAbsolute != 0) {
                        // Quadratic curve expressed as a cubic one
                        this.cubicTo(!isAbsolute ? (currentX + 2.0F * (controlPoint1X + currentX)) * 0.33333334F
                                        : (currentX + 2.0F * controlPoint1X) * 0.33333334F,
                                !isAbsolute ? (currentY + 2.0F * (controlPoint1Y + currentY)) * 0.33333334F
                                        : (currentY + 2.0F * controlPoint1Y) * 0.33333334F,
                                !isAbsolute ? (currentX + endX + 2.0F * (controlPoint1X + currentX)) * 0.33333334F
                                        : (endX + 2.0F * controlPoint1X) * 0.33333334F,
                                !isAbsolute ? (currentY + endY + 2.0F * (controlPoint1Y + currentY)) * 0.33333334F
                                        : (endY + 2.0F * controlPoint1Y) * 0.33333334F,
                                !isAbsolute ? currentX + endX : endX,
                                !isAbsolute ? currentY + endY : endY, true);
                        // The quadratic control, not a cubic one, is stored so that a following T
                        // mirrors the point the quadratic was defined by.
                        lastReflectionPointX = !isAbsolute ? currentX + controlPoint1X : controlPoint1X;
                        lastReflectionPointY = !isAbsolute ? currentY + controlPoint1Y : controlPoint1Y;
                        currentX = !isAbsolute ? currentX + endX : endX;
                        currentY = !isAbsolute ? currentY + endY : endY;
                        break;
                    }
                    this.quadraticTo(controlPoint1X, controlPoint1Y, endX, endY, isAbsolute);
                    break;
                }
                case 'S': {
                    int[] position = {index};
                    float controlPoint2X = readNumber(data, position);
                    float controlPoint2Y = readNumber(data, position);
                    float endX = readNumber(data, position);
                    float endY = readNumber(data, position);
                    index = position[0];
                    // With no cubic just before it, the reflection point collapses to the current
                    // point, so the first control equals the pen. After a C ending at (15,10) with
                    // second control (15,15), it is 2·(15,10) − (15,15) = (15,5).
                    if (prevCommand != 'c' && prevCommand != 'C' && prevCommand != 's' && prevCommand != 'S') {
                        lastReflectionPointX = currentX;
                        lastReflectionPointY = currentY;
                    }
                    if (convertToAbsolute != 0) {
                        this.cubicTo(2.0F * currentX - lastReflectionPointX, 2.0F * currentY - lastReflectionPointY,
                                !isAbsolute ? currentX + controlPoint2X : controlPoint2X,
                                !isAbsolute ? currentY + controlPoint2Y : controlPoint2Y,
                                !isAbsolute ? currentX + endX : endX,
                                !isAbsolute ? currentY + endY : endY, true);
                        lastReflectionPointX = !isAbsolute ? currentX + controlPoint2X : controlPoint2X;
                        lastReflectionPointY = !isAbsolute ? currentY + controlPoint2Y : controlPoint2Y;
                        currentX = !isAbsolute ? currentX + endX : endX;
                        currentY = !isAbsolute ? currentY + endY : endY;
                        break;
                    }
                    this.smoothCubicTo(controlPoint2X, controlPoint2Y, endX, endY, isAbsolute);
                    break;
                }
                case 'T': {
                    int[] position = {index};
                    float endX = readNumber(data, position);
                    float endY = readNumber(data, position);
                    index = position[0];
                    // Same rule as for S but tied to Q and T, so a T after a line uses the pen
                    // itself as its control and draws a straight segment.
                    if (prevCommand != 'q' && prevCommand != 'Q' && prevCommand != 't' && prevCommand != 'T') {
                        lastReflectionPointX = currentX;
                        lastReflectionPointY = currentY;
                    }
                    if (convertToAbsolute != 0) {
                        // Example: after "Q 3 3 6 0" from (0,0), "T 12 0" mirrors (3,3) about
                        // (6,0) to (9,-3), which gives cubic controls (8,-2) and (10,-2).
                        float controlPointX = 2.0F * currentX - lastReflectionPointX;
                        float controlPointY = 2.0F * currentY - lastReflectionPointY;
                        this.cubicTo((currentX + 2.0F * controlPointX) * 0.33333334F,
                                (currentY + 2.0F * controlPointY) * 0.33333334F,
                                !isAbsolute ? (currentX + endX + 2.0F * controlPointX) * 0.33333334F
                                        : (endX + 2.0F * controlPointX) * 0.33333334F,
                                !isAbsolute ? (currentY + endY + 2.0F * controlPointY) * 0.33333334F
                                        : (endY + 2.0F * controlPointY) * 0.33333334F,
                                !isAbsolute ? currentX + endX : endX,
                                !isAbsolute ? currentY + endY : endY, true);
                        // The implied quadratic control is stored so that a chain of T commands
                        // keeps reflecting it.
                        lastReflectionPointX = controlPointX;
                        lastReflectionPointY = controlPointY;
                        currentX = !isAbsolute ? currentX + endX : endX;
                        currentY = !isAbsolute ? currentY + endY : endY;
                        break;
                    }
                    this.smoothQuadraticTo(endX, endY, isAbsolute);
                    break;
                }
                case 'V': {
                    int[] position = {index};
                    float endY = readNumber(data, position);
                    index = position[0];
                    if (convertToAbsolute != 0) {
                        currentY = !isAbsolute ? currentY + endY : endY;
                        this.lineTo(currentX, currentY, true);
                        break;
                    }
                    this.horizontalLine(endY, isAbsolute);
                    break;
                }
                case 'Z':
                    // Resetting the local pen to the subpath start makes relative commands after a
                    // close measure from that start.
                    if (convertToAbsolute != 0) {
                        currentX = startX;
                        currentY = startY;
                    }
                    closePath();
                    break;
                default:
                    break;
            }

            // A command's arguments may repeat, so "L 1 2 3 4" draws two lines; the letter only
            // changes when a non-numeric character comes next.
            prevCommand = command;
            if (index < data.length()) {
                // Any character that is not a sign, a decimal point or a digit starts a new command;
                // otherwise the previous command repeats with the next set of numbers.
                if (data.charAt(index) != '+' && data.charAt(index) != '-' && data.charAt(index) != '.' && (data.charAt(index) < '0' || data.charAt(index) > '9')) {
                    // The new letter is consumed here, and the space after it is skipped at the
                    // top of the next pass.
                    command = data.charAt(index++);
                } else if (command == 'M') {
                    // Coordinates following a move are implicit line commands
                    command = 'L';
                } else if (command == 'm') {
                    command = 'l';
                }
            }

            // After any command that is not a curve, the reflection point collapses to the pen, so
            // a later S or T has no previous control to mirror.
            if (prevCommand != 'C' && prevCommand != 'c' && prevCommand != 'S' && prevCommand != 's'
                    && prevCommand != 'Q' && prevCommand != 'q' && prevCommand != 'T' && prevCommand != 't') {
                lastReflectionPointX = currentX;
                lastReflectionPointY = currentY;
            }
        }
        // A close command that is the last character is read but not yet applied by the loop.
        if (prevCommand != ' ' && (command == 'Z' || command == 'z') && data.charAt(data.length() - 1) == command) {
            closePath();
        }
    }

    /**
     * The figure is begun only when none is open, with the pen position as its start; the two
     * flags are passed to the sink as given.
     */
    private void moveTo(float x, float y, boolean isAbsolute) {
        if (isAbsolute) {
            this.currentPoint = new PointF(x, y);
        } else {
            this.currentPoint.setX(this.currentPoint.getX() + x);
            this.currentPoint.setY(this.currentPoint.getY() + y);
        }
        if (figureStarted)
            return;

        this.sink.beginFigure(this.currentPoint, true, true);
        this.figureStarted = true;
    }

    /**
     * Updates the pen the same way as moveTo, then hands the new point to the sink as the end of a
     * line.
     */
    private void lineTo(float x, float y, boolean isAbsolute) {
        if (isAbsolute) {
            this.currentPoint = new PointF(x, y);
        } else {
            this.currentPoint.setX(this.currentPoint.getX() + x);
            this.currentPoint.setY(this.currentPoint.getY() + y);
        }

        this.sink.addLine(this.currentPoint);
    }

    /**
     * Only the x coordinate of the pen changes, so the line runs parallel to the x axis from the
     * old point.
     */
    private void horizontalLine(float x, boolean isAbsolute) {
        if (isAbsolute) {
            this.currentPoint.setX(x);
        } else {
            this.currentPoint.setX(this.currentPoint.getX() + x);
        }

        this.sink.addLine(this.currentPoint);
    }

    /**
     * Converts an elliptical arc given by its end point into a center, a start angle and a sweep,
     * then emits it as cubic pieces through cubicTo.
     */
    private void arcTo(float x,
                       float y,
                       float radiusX,
                       float radiusY,
                       float rotationAngle,
                       boolean isLargeArc,
                       boolean isClockwise,
                       boolean isAbsolute) {
        // In the absolute case the pen is replaced by a new object, so this reference keeps the
        // arc's start point.
        final PointF oldPoint = this.currentPoint;
        if (isAbsolute) {
            this.currentPoint = new PointF(x, y);
        } else {
            this.currentPoint.setX(this.currentPoint.getX() + x);
            this.currentPoint.setY(this.currentPoint.getY() + y);
        }

        final PointF newPoint = this.currentPoint;

        // Only when both radii are zero does the arc fall back to a straight line; a single zero
        // radius continues into the arc math.
        if (radiusX == 0.0F && radiusY == 0.0F) {
            this.lineTo(newPoint.getX(), newPoint.getY(), true);
            return;
        }

        // The rotation is given in degrees and converted to radians for sin and cos.
        float sinAngle = (float) Math.sin(rotationAngle * 0.017453292F);
        float cosAngle = (float) Math.cos(rotationAngle * 0.017453292F);
        // Half the chord from the end point to the start, rotated into the ellipse's unrotated
        // frame; this is the start point measured from the chord midpoint.
        float xPrime = cosAngle * (oldPoint.getX() - newPoint.getX()) / 2.0F + sinAngle * (oldPoint.getY() - newPoint.getY()) / 2.0F;
        float yPrime = -sinAngle * (oldPoint.getX() - newPoint.getX()) / 2.0F + cosAngle * (oldPoint.getY() - newPoint.getY()) / 2.0F;
        // A negative value means the ellipse is too small to span the chord.
        float radicand = radiusX * radiusX * radiusY * radiusY - radiusX * radiusX * yPrime * yPrime - radiusY * radiusY * xPrime * xPrime;
        float coefficient;
        if (radicand < 0.0) {
            // Radii too small to reach the end point: scale them up
            float scale = (float) Math.sqrt(1.0 - radicand / (radiusX * radiusX * radiusY * radiusY));
            radiusX *= scale;
            radiusY *= scale;
            coefficient = 0.0F;
        } else {
            // Of the two possible centers, the negative root is chosen when the large-arc and
            // clockwise flags agree, and the positive root when they differ.
            coefficient = (float) (isLargeArc && isClockwise || !isLargeArc && !isClockwise ? -1 : 1)
                    * (float) Math.sqrt(radicand / (radiusX * radiusX * yPrime * yPrime + radiusY * radiusY * xPrime * xPrime));
        }
        // Center in the rotated frame; the next two lines rotate it back and shift it by the chord
        // midpoint.
        float centerPrimeX = coefficient * radiusX * yPrime / radiusY;
        float centerPrimeY = -coefficient * radiusY * xPrime / radiusX;
        float centerX = cosAngle * centerPrimeX - sinAngle * centerPrimeY + (oldPoint.getX() + newPoint.getX()) / 2.0F;
        float centerY = sinAngle * centerPrimeX + cosAngle * centerPrimeY + (oldPoint.getY() + newPoint.getY()) / 2.0F;
        // Both angles are measured on the ellipse scaled to a unit circle: the start angle from
        // the x axis to the start point, and the sweep from the start point to the end point.
        float startAngle = Angle(1.0F, 0.0F, (xPrime - centerPrimeX) / radiusX, (yPrime - centerPrimeY) / radiusY);
        float sweepAngle = Angle((xPrime - centerPrimeX) / radiusX, (yPrime - centerPrimeY) / radiusY,
                (-xPrime - centerPrimeX) / radiusX, (-yPrime - centerPrimeY) / radiusY);
        // Angle always returns a counter-clockwise value in [0, 2π), so for an arc that is not
        // clockwise the sweep is turned negative. Example: π/2 becomes −3π/2.
        if (!isClockwise && sweepAngle > 0.0F) {
            sweepAngle -= 6.2831855F;
        } else if (isClockwise && sweepAngle < 0.0F) {
            sweepAngle += 6.2831855F;
        }

        // Approximate the arc with cubic curves of at most a quarter turn each
        int segmentCount = (int) Math.ceil(Math.abs(sweepAngle / 1.5707963267948966));
        float segmentAngle = sweepAngle / segmentCount;
        // This equals (4/3)·tan(θ/4), the handle length that makes a cubic follow a circular arc
        // of angle θ. For a quarter turn it is about 0.5523 of the radius.
        float handleLength = (float) (2.6666667461395264 * Math.sin(segmentAngle / 4.0F) * Math.sin(segmentAngle / 4.0F) / Math.sin(segmentAngle / 2.0F));
        float oldPointX = oldPoint.getX();
        float oldPointY = oldPoint.getY();
        for (int segment = 0; segment < segmentCount; segment++) {
            float cosStart = (float) Math.cos(startAngle);
            float sinStart = (float) Math.sin(startAngle);
            float endAngle = startAngle + segmentAngle;
            float cosEnd = (float) Math.cos(endAngle);
            float sinEnd = (float) Math.sin(endAngle);
            float endX = cosAngle * radiusX * cosEnd - sinAngle * radiusY * sinEnd + centerX;
            float endY = sinAngle * radiusX * cosEnd + cosAngle * radiusY * sinEnd + centerY;
            // The handles run along the ellipse's tangent, its rotated derivative (−rx·sin,
            // ry·cos), at the segment's start and end, scaled by the handle length.
            this.cubicTo(oldPointX + handleLength * (-cosAngle * radiusX * sinStart - sinAngle * radiusY * cosStart),
                    oldPointY + handleLength * (-sinAngle * radiusX * sinStart + cosAngle * radiusY * cosStart),
                    endX + handleLength * (cosAngle * radiusX * sinEnd + sinAngle * radiusY * cosEnd),
                    endY + handleLength * (sinAngle * radiusX * sinEnd - cosAngle * radiusY * cosEnd),
                    endX, endY, isAbsolute);
            // Each piece starts where the previous one ended, so the pieces join into one
            // continuous curve.
            startAngle = endAngle;
            oldPointX = endX;
            oldPointY = endY;
        }
    }

    /**
     * Counter-clockwise angle from vector u to vector v, in [0, 2π). Example: u = (1,0) and v =
     * (0,−1) give 2π − π/2 = 3π/2.
     */
    private static float Angle(float ux, float uy, float vx, float vy)
    {
        float a = (float) Math.atan2(uy, ux);
        float a2 = (float) Math.atan2(vy, vx);
        if (a2 >= a) {
            return a2 - a;
        }
        return 6.2831855F - (a - a2);
    }

    private void cubicTo(float controlPointX1, float controlPointY1,
                         float controlPointX2, float controlPointY2,
                         float destX, float destY, boolean isAbsolute)
    {
        PointF controlPoint1;
        PointF controlPoint2;
        // In the relative branch both control points are offset from the pen before it moves,
        // because all three points are relative to the segment's start.
        if (isAbsolute) {
            controlPoint1 = new PointF(controlPointX1, controlPointY1);
            controlPoint2 = new PointF(controlPointX2, controlPointY2);
            this.currentPoint = new PointF(destX, destY);
        } else {
            controlPoint1 = new PointF(this.currentPoint.getX() + controlPointX1, this.currentPoint.getY() + controlPointY1);
            controlPoint2 = new PointF(this.currentPoint.getX() + controlPointX2, this.currentPoint.getY() + controlPointY2);
            this.currentPoint.setX(this.currentPoint.getX() + destX);
            this.currentPoint.setY(this.currentPoint.getY() + destY);
        }

        this.sink.addBezier(controlPoint1, controlPoint2, this.currentPoint);
    }

    /**
     * The first control is the pen itself, with no reflection; parse does its own mirroring before
     * it reaches the curve helpers.
     */
    private void smoothCubicTo(float controlPointX2, float controlPointY2,
                               float destX, float destY, boolean isAbsolute) {
        this.cubicTo(this.currentPoint.getX(), this.currentPoint.getY(), controlPointX2, controlPointY2, destX, destY, isAbsolute);
    }

    /**
     * Same update order as cubicTo: the control point is resolved first, then the pen moves, and
     * the sink gets a true quadratic.
     */
    private void quadraticTo(float controlPointX1, float controlPointY1, float destX, float destY, boolean isAbsolute) {
        PointF controlPoint1;
        if (isAbsolute) {
            controlPoint1 = new PointF(controlPointX1, controlPointY1);
            this.currentPoint = new PointF(destX, destY);
        } else {
            controlPoint1 = new PointF(this.currentPoint.getX() + controlPointX1, this.currentPoint.getY() + controlPointY1);
            this.currentPoint.setX(this.currentPoint.getX() + destX);
            this.currentPoint.setY(this.currentPoint.getY() + destY);
        }

        this.sink.addQuadratic(controlPoint1, this.currentPoint);
    }

    /**
     * With the pen as the control point, the resulting quadratic is straight.
     */
    private void smoothQuadraticTo(float destX, float destY, boolean isAbsolute)
    {
        this.quadraticTo(this.currentPoint.getX(), this.currentPoint.getY(), destX, destY, isAbsolute);
    }

    /**
     * Clearing the flag lets the next moveTo begin a new figure.
     */
    private void closePath()
    {
        this.sink.closeFigure();
        this.figureStarted = false;
    }

    /**
     * Reads an optional sign, digits, an optional fraction and an optional exponent from the
     * cursor position, then skips one trailing space. Example: "-1.5e2" gives 1 + 0.5, times −1,
     * times 10², which is −150.
     */
    private float readNumber(String data, int[] index)
    {
        float fractionScale = 1.0F;
        int exponent = 0;
        int integerPart = 0;
        float fractionPart = 0.0F;
        int sign = 1;
        int exponentSign = 1;
        // At the end of the string the cursor stays put and 0 is returned, so missing arguments
        // read as zero.
        if (index[0] >= data.length())
            return 0.0F;
        if (data.charAt(index[0]) == '+')
            index[0]++;
        else if (data.charAt(index[0]) == '-')
        {
            index[0]++;
            sign = -1;
        }

        // Reading stops at the first non-digit, so "1-2" yields 1 and leaves the cursor on the '-'
        // for the next read.
        while (index[0] < data.length() && data.charAt(index[0]) >= '0' && data.charAt(index[0]) <= '9')
        {
            integerPart = integerPart * 10 + data.charAt(index[0]++) - 48;
        }

        // The integer part may be empty, so ".5" and "-.5" parse; a second point ends the number,
        // so "0.5.5" reads as 0.5 and then .5.
        if (index[0] < data.length() && data.charAt(index[0]) == '.')
        {
            index[0]++;
            while (index[0] < data.length() && data.charAt(index[0]) >= '0' && data.charAt(index[0]) <= '9')
            {
                // Each fraction digit is weighted by a scale that shrinks tenfold per digit: 0.1,
                // 0.01, and so on.
                fractionPart += (data.charAt(index[0]++) - 48) * (fractionScale *= 0.1F);
            }
        }

        if (index[0] < data.length() && (data.charAt(index[0]) == 'e' || data.charAt(index[0]) == 'E'))
        {
            index[0]++;
            if (data.charAt(index[0]) == '+')
                index[0]++;
            else if (data.charAt(index[0]) == '-')
            {
                index[0]++;
                exponentSign = -1;
            }

            exponent = 0;
            while (index[0] < data.length() && data.charAt(index[0]) >= '0' && data.charAt(index[0]) <= '9')
            {
                exponent = exponent * 10 + (data.charAt(index[0]) - 48);
                index[0]++;
            }
        }

        // Skipping one separator space leaves the cursor on the next number or command letter.
        if (index[0] < data.length() && data.charAt(index[0]) == ' ')
            index[0]++;
        return (integerPart + fractionPart) * ((float) sign * (float) Math.pow(10.0, exponentSign * exponent));
    }
}
