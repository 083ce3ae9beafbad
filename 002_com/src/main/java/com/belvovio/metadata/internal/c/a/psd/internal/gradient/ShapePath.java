/*
 * Converts any java.awt.Shape into two parallel arrays, holding one command byte per point, by
 * walking the path iterator of a BezierPath. Move and line segments add one point each, quadratic
 * segments two and cubic segments three, each point paired with a command byte equal to its
 * segment type, so commands[i] always describes points[i]. A close segment adds no point and sets
 * bit 0x80 on the preceding command, and each index the BezierPath reports as flagged gets bit
 * 0x20. deepClone copies both arrays and every point.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gradient;

import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.BezierPath;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DeepCloneable;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Shape raw data: path commands and points.
 */
public final class ShapePath implements DeepCloneable {
    public ShapePath() {
    }

    /**
     * Creates shape data from the given shape.
     *
     * @param path the path
     */
    public ShapePath(Shape path) {
        BezierPath bezier;
        HashSet<Integer> flagged;

        // An existing BezierPath is used directly so its flagged indices are kept; any other shape
        // is wrapped in a new BezierPath with no flags.
        if (path instanceof BezierPath) {
            bezier = (BezierPath) path;
            flagged = bezier.getFlaggedIndices();
        } else {
            bezier = new BezierPath(path);
            flagged = new HashSet<Integer>();
        }

        final int INITIAL_COMMANDS_COUNT = 20;
        final int COMMANDS_GROWTH = 500;
        final int INITIAL_POINTS_COUNT = 20;
        final int POINTS_GROWTH = 500;

        byte[] commands = new byte[INITIAL_COMMANDS_COUNT];
        float[] coords = new float[6];
        PointF[] points = new PointF[INITIAL_POINTS_COUNT];
        int iPoints = 0, iCommands = 0;

        PathIterator pathIter = bezier.getPathIterator(null);
        while (!pathIter.isDone()) {
            byte segType = (byte) pathIter.currentSegment(coords);

            // Checked before each segment, which writes at most three commands and three points,
            // so a write never runs past the end. Capacity doubles until it exceeds 500 and then
            // grows by 500 at a time: 20, 40, 80, 160, 320, 640, 1140.
            if (iCommands + 3 >= commands.length) {
                int addLength = commands.length;
                if (addLength > COMMANDS_GROWTH) addLength = COMMANDS_GROWTH;
                commands = Arrays.copyOf(commands, commands.length + addLength);
            }

            // The points array grows by the same rule as the commands array.
            if (iPoints + 6 >= points.length) {
                int addLength = points.length;
                if (addLength > POINTS_GROWTH) addLength = POINTS_GROWTH;
                points = Arrays.copyOf(points, points.length + addLength);
            }

            // Segment types 0 to 3 occupy only the low bits, so the 0x80 and 0x20 flags never
            // overlap them; a closed path that ends in a cubic has 3 | 0x80 = 0x83 as its last
            // byte.
            switch (segType) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO: {
                    commands[iCommands++] = segType;

                    points[iPoints++] = new PointF(coords[0], coords[1]);
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    commands[iCommands++] = segType;
                    commands[iCommands++] = segType;

                    points[iPoints++] = new PointF(coords[0], coords[1]);
                    points[iPoints++] = new PointF(coords[2], coords[3]);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    commands[iCommands++] = segType;
                    commands[iCommands++] = segType;
                    commands[iCommands++] = segType;

                    points[iPoints++] = new PointF(coords[0], coords[1]);
                    points[iPoints++] = new PointF(coords[2], coords[3]);
                    points[iPoints++] = new PointF(coords[4], coords[5]);
                    break;
                }
                // The flag is set on command iCommands - 1, which requires that some segment came
                // before the close.
                case PathIterator.SEG_CLOSE: {
                    // A close segment has no point of its own; it is marked on the previous command.
                    commands[iCommands - 1] |= (byte) 0x80;
                    break;
                }
            }
            pathIter.next();
        }

        // Set flagged coordinates
        Iterator flaggedIterator = flagged.iterator();
        while (flaggedIterator.hasNext()) {
            int flaggedIndex = ((Integer) flaggedIterator.next()).intValue();
            commands[flaggedIndex] |= 0x20;
        }

        // Resize to fit data
        commands = Arrays.copyOf(commands, iCommands);
        points = Arrays.copyOf(points, iPoints);

        setCommands(commands);
        setPoints(points);
    }

    public PointF[] getPoints() {
        return points;
    }

    /**
     * The given array itself is stored, so callers holding it see any later changes.
     */
    public void setPoints(PointF[] points) {
        this.points = points;
    }

    private PointF[] points;

    public byte[] getCommands() {
        return commands;
    }

    public void setCommands(byte[] commands) {
        this.commands = commands;
    }

    private byte[] commands;

    @Override
    public Object deepClone() {
        // If either array is null, the clone has both left null. If either is empty, the clone
        // gets two empty arrays. Otherwise every command is copied and every point is rebuilt as a
        // new PointF.
        ShapePath newInstance = new ShapePath();

        if (commands == null || points == null) {
            return newInstance;
        }

        if (commands.length == 0 || points.length == 0) {
            newInstance.setPoints(new PointF[0]);
            newInstance.setCommands(new byte[0]);
            return newInstance;
        }

        int cntPt = points.length;
        int cntCmd = commands.length;

        byte[] tmpCmds = new byte[cntCmd];
        System.arraycopy(commands, 0, tmpCmds, 0, tmpCmds.length);

        PointF[] tmpPpints = new PointF[cntPt];
        for (int i = 0; i < points.length; i++) {
            tmpPpints[i] = new PointF(points[i].getX(), points[i].getY());
        }

        newInstance.setPoints(tmpPpints);
        newInstance.setCommands(tmpCmds);
        return newInstance;
    }
}
