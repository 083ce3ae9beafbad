/*
 * Flood-fills 4-connected areas of one value in byte grids, using the grid itself as the visited
 * set by overwriting reached cells with 0xFE. cleanupGrid, findRegions and toShapes build on
 * traceRegion, which grows a region layer by layer and records its cells and its differently
 * valued neighbours. toShapes then reduces each region to extreme points, and interpolate fills
 * marker cells from their neighbours. Grid-taking public methods other than findRegion work on a
 * copy, leaving the caller's grid unchanged.
 */
package com.belvovio.metadata.internal.imaging.shared.core.internal.regions;

import com.belvovio.metadata.internal.imaging.shared.core.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.imaging.shared.core.internal.geometry.RegionShape;
import com.belvovio.metadata.internal.vendor.engine.core.internal.points.ShortPoint;
import com.belvovio.metadata.internal.imaging.shared.core.internal.monitoring.InterruptMonitor;
import com.belvovio.metadata.internal.imaging.shared.core.internal.raster.ByteGrid;

import java.util.ArrayList;
import java.util.List;

public class RegionFinder {
    // Clears 0xFF cells that are not connected to the top or bottom row and counts them.
    public static ByteGrid cleanupGrid(ByteGrid grid, int[] clearedCount, InterruptMonitor monitor) {
        monitor.check(true);
        final ByteGrid copy = new ByteGrid(grid);
        final int height = copy.height;
        final int width = copy.width;
        final byte[] data = copy.data;
        // Seeds from every top and bottom row cell except the corners; corner and side cells still
        // join when connected. Value -1 is 0xFF, so only 0xFF areas are filled.
        for (short x = 1; x < width - 1; ++x) {
            monitor.check(true);
            fillFromCell(copy, x, (short)0, (byte)(-1), monitor);
            fillFromCell(copy, x, (short)(height - 1), (byte)(-1), monitor);
        }
        // The caller must pass an array of at least one element; the count is reset for this call.
        clearedCount[0] = 0;
        for (int i = 0; i < height; ++i) {
            monitor.check(true);
            for (int j = 0; j < width; ++j) {
                // Both tests read the original byte. Example: an 0xFF blob enclosed by 0 cells is
                // never reached from the border, so its cells become 0 and are counted.
                final byte cell = data[i * width + j];
                if ((cell & 0xFF) == 0xFF) {
                    data[i * width + j] = 0;
                    ++clearedCount[0];
                }
                // cells reached by the border fill were marked 0xFE
                if ((cell & 0xFF) == 0xFE) {
                    // A cell that was already 0xFE in the input also ends up 0xFF.
                    data[i * width + j] = -1;
                }
            }
        }
        return copy;
    }
    
    public static List<Region> findRegions(ByteGrid grid, byte value, InterruptMonitor monitor) {
        final List<Region> list = new ArrayList<Region>();
        final ByteGrid copy = new ByteGrid(grid);
        final int height = copy.height;
        final int width = copy.width;
        // Reached cells turn 0xFE in the copy and no longer equal value, so each connected area is
        // reported once, even if it extends into the border.
        for (int i = 1; i < height - 1; ++i) {
            monitor.check(true);
            for (int j = 1; j < width - 1; ++j) {
                if ((copy.getValue(j, i) & 0xFF) == (value & 0xFF)) {
                    list.add(findRegion(copy, ShortPoint.of(j, i), value, monitor));
                }
            }
        }
        return list;
    }
    
    // Replaces marker cells (253 and above) by the average of their four neighbours where possible.
    public static ByteGrid interpolate(ByteGrid grid, InterruptMonitor monitor) {
        monitor.check(true);
        final ByteGrid copy = new ByteGrid(grid);
        for (int i = 0; i < grid.width; ++i) {
            monitor.check(true);
            for (int j = 0; j < grid.height; ++j) {
                if ((copy.getValue(i, j) & 0xFF) >= 253) {
                    byte average = 0;
                    final byte[] estimate = { 0 };
                    // Neighbours come from the unmodified input, so earlier interpolated cells
                    // never feed later estimates and scan order does not matter.
                    final boolean skipped = estimateFromNeighbors(grid, i, j, estimate);
                    average = estimate[0];
                    if (!skipped) {
                        copy.setValue(i, j, average);
                    }
                }
            }
        }
        return copy;
    }
    
    public static List<RegionShape> toShapes(ByteGrid grid, byte value, InterruptMonitor monitor) {
        final List<Region> regions = findRegions(grid, value, monitor);
        final List<RegionShape> list = new ArrayList<RegionShape>(regions.size());
        for (final Region region : regions) {
            monitor.check(true);
            final RegionShape shape = boundingShape(region.cells);
            // boundingShape returns null only for a null cell list, and such regions are dropped.
            if (shape != null) {
                list.add(shape);
            }
        }
        return list;
    }
    
    public static RegionShape boundingShape(final List<ShortPoint> list) {
        if (list == null) {
            return null;
        }
        // 32767 is the largest short, so any smaller coordinate replaces it, and strict
        // comparisons keep the first point on ties. An empty list leaves the sentinels, giving
        // origin (16383, 16383) and flags 0.
        IntPoint start = new IntPoint(32767, 32767);
        IntPoint control = new IntPoint(0, 0);
        IntPoint end = new IntPoint(32767, 32767);
        IntPoint bounds = new IntPoint(0, 0);
        for (int i = 0; i < list.size(); ++i) {
            final ShortPoint point = list.get(i);
            if (control.getX() < point.x) {
                control = point.toIntPoint();
            }
            if (bounds.getY() < point.y) {
                bounds = point.toIntPoint();
            }
            if (start.getX() > point.x) {
                start = point.toIntPoint();
            }
            if (end.getY() > point.y) {
                end = point.toIntPoint();
            }
        }
        final RegionShape shape = new RegionShape();
        // Example: cells (2,5), (6,3), (4,9) give start (2,5), control (6,3), end (6,3), bounds
        // (4,9), origin ((2+6)/2, (3+9)/2) = (4,6), flags 3.
        shape.origin = new IntPoint((start.getX() + control.getX()) / 2, (end.getY() + bounds.getY()) / 2);
        shape.start = start;
        shape.control = control;
        shape.end = end;
        shape.bounds = bounds;
        shape.flags = list.size();
        return shape;
    }
    
    private static void fillFromCell(final ByteGrid grid, final short x, final short y, final byte value, final InterruptMonitor monitor) {
        if (x < 0 || x > grid.width - 1) {
            return;
        }
        if (y < 0 || y > grid.height - 1) {
            return;
        }
        final byte current = grid.getValue(x, y);
        // With the -1 used by cleanupGrid, opposite means a cell of 0.
        final int opposite = ((current & 0xFF) == 0xFF - (value & 0xFF)) ? 1 : 0;
        final int matches = ((current & 0xFF) == (value & 0xFF)) ? 1 : 0;
        if ((current & 0xFF) == 0xFE || opposite != 0) {
            return;
        }
        // The region is discarded; only the 0xFE marks matter.
        if (matches != 0) {
            traceRegion(grid, new ShortPoint(x, y), value, monitor);
        }
    }
    
    // Returns true when the cell lies on the border or touches another marker cell.
    private static boolean estimateFromNeighbors(final ByteGrid grid, final int x, final int y, final byte[] estimate) {
        estimate[0] = -1;
        if (x <= 0 || x >= grid.width - 1) {
            return true;
        }
        if (y <= 0 || y >= grid.height - 1) {
            return true;
        }
        if ((grid.getValue(x - 1, y) & 0xFF) >= 253) {
            return true;
        }
        if ((grid.getValue(x + 1, y) & 0xFF) >= 253) {
            return true;
        }
        if ((grid.getValue(x, y - 1) & 0xFF) >= 253) {
            return true;
        }
        if ((grid.getValue(x, y + 1) & 0xFF) >= 253) {
            return true;
        }
        // Each neighbour is divided before summing, so remainders are lost: 10, 20, 30, 41 give 2
        // + 5 + 7 + 10 = 24, not 25. All four are at most 252, so the result stays below 253.
        estimate[0] = (byte)((grid.getValue(x - 1, y) & 0xFF) / 4 + (grid.getValue(x + 1, y) & 0xFF) / 4 + (grid.getValue(x, y + 1) & 0xFF) / 4 + (grid.getValue(x, y - 1) & 0xFF) / 4);
        return false;
    }
    
    public static Region findRegion(final ByteGrid grid, final ShortPoint seed, final byte value, final InterruptMonitor monitor) {
        // This marks cells in the grid it is given; an out-of-bounds seed yields an empty Region.
        if (!inBounds(grid, seed) || isBoundary(grid, seed, value)) {
            return new Region();
        }
        return traceRegion(grid, seed, value, monitor);
    }
    
    private static boolean isBoundary(final ByteGrid grid, final ShortPoint point, final byte value) {
        final byte current = grid.getAt(point);
        return current == (0xFF - (value & 0xFF)) || (current & 0xFF) == 0xFE;
    }
    
    // Breadth-first fill; visited cells are marked 0xFE in the grid.
    private static Region traceRegion(final ByteGrid grid, final ShortPoint seed, final byte value, final InterruptMonitor monitor) {
        List<ShortPoint> frontier = new ArrayList<ShortPoint>();
        frontier.add(seed.copy());
        grid.setValue(seed.x, seed.y, (byte)(-2));
        final List<ShortPoint> boundary = new ArrayList<ShortPoint>();
        final List<ShortPoint> cells = new ArrayList<ShortPoint>();
        cells.add(seed.copy());
        boolean done = false;
        // Each pass adds one layer, and the loop ends after a pass that marks no new cell.
        do {
            monitor.check(true);
            final List<ShortPoint> next = new ArrayList<ShortPoint>();
            for (final ShortPoint cell : frontier) {
                visitCell(grid, (short)(cell.x - 1), cell.y, next, boundary, value);
                visitCell(grid, (short)(cell.x + 1), cell.y, next, boundary, value);
                visitCell(grid, cell.x, (short)(cell.y - 1), next, boundary, value);
                visitCell(grid, cell.x, (short)(cell.y + 1), next, boundary, value);
            }
            if (next.size() == 0) {
                done = true;
            }
            else {
                try {
                    cells.addAll(next);
                    frontier = next;
                }
                catch (RuntimeException ex) {
                }
            }
        } while (!done);
        final Region region = new Region();
        region.cells = cells;
        region.boundary = boundary;
        return region;
    }
    
    /**
     * Marking on enqueue adds each cell to next only once, but a boundary cell is appended once
     * per adjacent region cell, so duplicates occur. A coordinate wrapped to -1 fails the bounds
     * check.
     */
    private static void visitCell(final ByteGrid grid, final short x, final short y, final List<ShortPoint> next, final List<ShortPoint> boundary, final byte value) {
        final ShortPoint point = new ShortPoint(x, y);
        if (!inBounds(grid, point)) {
            return;
        }
        if (grid.getAt(point) == value) {
            grid.setAt(point, (byte)(-2));
            next.add(point);
        }
        else if ((grid.getAt(point) & 0xFF) != 0xFE) {
            boundary.add(point);
        }
    }
    
    private static boolean inBounds(final ByteGrid grid, final ShortPoint point) {
        return point.x >= 0 && point.x < grid.width && point.y >= 0 && point.y < grid.height;
    }
}
