/*
 * Region growing on a byte mask. createMask sets pixels of one colour to 0, meaning fillable, and
 * all other pixels to 0xFF. floodFill spreads from the starting points in breadth-first waves and
 * writes a non-zero wave value into each cell it reaches so that cell is never queued again. It
 * returns the number of points held by all waves together.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.core.support.licensing.internal.drawing.ColorComponents;
import com.belvovio.metadata.internal.core.support.licensing.internal.imaging.ByteBitmap;
import com.belvovio.metadata.internal.core.support.licensing.internal.imaging.ByteMask;
import com.belvovio.metadata.internal.core.support.licensing.internal.system.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class FloodFill {
    public static ByteMask createMask(ByteBitmap source, byte color) {
        byte[] s = source.data;
        // The initial fill of -1 (0xFF) blocks every pixel; only pixels matching color are then
        // opened as 0.
        ByteMask mask = new ByteMask(source.width, source.height, (byte)-1);
        byte[] m = mask.getData();
        int i = 0;
        int l = s.length;
        while (i < l) {
            if (s[i] == color) {
                m[i] = 0;
            }
            ++i;
        }
        return mask;
    }

    public static int floodFill(ByteMask mask, List<ColorComponents> startingPoints, byte color, boolean connectByDiagonal, List<ColorComponents> out, int maxPointsGrab) {
        byte[] m;
        int total = 0;
        // Starting points count towards the total, but this method doesn't write them into the
        // mask.
        List current = new ArrayList(startingPoints);
        while (0 < current.size()) {
            total += current.size();
            // Whole waves are appended while out holds at most maxPointsGrab points, so out can
            // exceed that limit by up to one wave.
            if (null != out && out.size() <= maxPointsGrab) {
                out.addAll(current);
            }
            ArrayList next = new ArrayList();
            m = mask.getData();
            int j = 0;
            int h = current.size();
            while (j < h) {
                ColorComponents p = (ColorComponents) current.get(j);
                int x = p.getX();
                int y = p.getY();
                int startX = -1;
                int endX = 1;
                int startY = -1;
                int endY = 1;
                // The offsets are clamped at the image edges so that neighbour indices stay inside
                // the mask.
                if (0 == x) {
                    startX = 0;
                }
                if (mask.getWidth() - 1 == x) {
                    endX = 0;
                }
                if (0 == y) {
                    startY = 0;
                }
                if (mask.getHeight() - 1 == y) {
                    endY = 0;
                }
                int sh = startY;
                int eh = endY;
                if (!connectByDiagonal) {
                    int kh = sh;
                    while (kh <= eh) {
                        int tmp = (y + kh) * mask.getWidth();
                        int kw = startX;
                        while (kw <= endX) {
                            int n;
                            // With connectByDiagonal false, only cells where |kh| differs from |kw|
                            // are visited. Those are the four side neighbours; the centre and
                            // diagonals are excluded.
                            if (MathUtils.abs(kh) != MathUtils.abs(kw) && m[n = tmp + (x + kw)] == 0) {
                                // Marking the cell before queueing it stops another point of the
                                // same wave from adding it again.
                                m[n] = color;
                                next.add(new ColorComponents(x + kw, y + kh));
                            }
                            ++kw;
                        }
                        ++kh;
                    }
                } else {
                    int kh = sh;
                    while (kh <= eh) {
                        int tmp = (y + kh) * mask.getWidth();
                        int kw = startX;
                        while (kw <= endX) {
                            int n;
                            // With diagonal connection the whole 3×3 window is scanned without
                            // exclusions.
                            if (m[n = tmp + (x + kw)] == 0) {
                                m[n] = color;
                                next.add(new ColorComponents(x + kw, y + kh));
                            }
                            ++kw;
                        }
                        ++kh;
                    }
                }
                ++j;
            }
            current = next;
            // Each wave gets the next color value, wrapping back to 1.
            color = (byte)(color + 1);
            // Example: after wave colour 127 the byte wraps to -128, which is below 1, so the
            // colour restarts at 1; marks therefore never become 0, the unvisited value.
            if (color >= 1) continue;
            color = 1;
        }
        return total;
    }
}
