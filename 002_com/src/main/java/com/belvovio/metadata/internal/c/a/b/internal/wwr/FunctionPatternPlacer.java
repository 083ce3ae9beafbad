/*
 * Paints the fixed layout of a square BitMatrix for a given version using small byte codes: 11 for
 * dark, 10 for light, 20 for reserved and 30 for each module left at 0. drawFunctionPatterns
 * builds banded 7x7 blocks in all four corners, then their light borders and reserved strips. It
 * then reads an offset, a spacing and a count for the version from VersionTables and draws dark
 * staircase paths, each shadowed by a parallel light path, plus short marks on the edges. Paths
 * are traced by drawVerticalRun and drawHorizontalRun, which share a current position through
 * one-element int arrays, so each run continues from where the previous one stopped. drawSeparator
 * writes the edge marks, and a final pass fills the untouched modules.
 */
package com.belvovio.metadata.internal.c.a.b.internal.wwr;

import com.belvovio.metadata.internal.c.a.b.internal.bbq.BitMatrix;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.patterns.VersionTables;

/**
 * Holds only static helpers and keeps no state; every call writes straight into the matrix passed
 * in.
 */
public class FunctionPatternPlacer {

    /**
     * The matrix must be square, because size bounds both coordinates, and its unset modules must
     * read 0. version must be at least 1 and within the VersionTables arrays, or the lookup at
     * version - 1 throws. Later writes overwrite earlier ones. The fill of untouched modules must
     * come last, because it only sees modules that no earlier step has set.
     */
    public static void drawFunctionPatterns(final BitMatrix matrix, final int version) {
        // Index of the far row and column; every corner block and edge mark is mirrored against
        // it.
        int last = matrix.size - 1;
        // Finder patterns in the four corners, drawn ring by ring (11 = dark, 10 = light)
        for (int j = 0; j < 7; ++j) {
            // For the block at (0, 0), each of the next four loops writes exactly the modules
            // whose min(x, y) equals its start index, and the 3x3 loop covers 4 to 6, so the
            // passes tile the 7x7 block without overlap. Values 0 and 2 come out dark, 1 and 3
            // light, and 4 to 6 dark. For example, (6, 1) is written once, light, by the second
            // loop.
            matrix.set(0, j, (byte)11);
            matrix.set(j, 0, (byte)11);
            matrix.set(last, j, (byte)11);
            matrix.set(last - j, 0, (byte)11);
            // Unlike the other three corners, the block spanning x 0..6 and y last-6..last is
            // built from its inner edges x = 6 and y = last - 6 inward. Its shade follows max(x,
            // last - y): 6 dark, 5 light, 4 dark, 3 light, and 0 to 2 dark.
            matrix.set(6, last - j, (byte)11);
            matrix.set(j, last - 6, (byte)11);
            matrix.set(last, last - j, (byte)11);
            matrix.set(last - j, last, (byte)11);
        }
        // The light band sits one module further in on each arm, so it never touches the dark band
        // written by the loop above.
        for (int j = 1; j < 7; ++j) {
            matrix.set(1, j, (byte)10);
            matrix.set(j, 1, (byte)10);
            matrix.set(last - 1, j, (byte)10);
            matrix.set(last - j, 1, (byte)10);
            matrix.set(5, last - j + 1, (byte)10);
            matrix.set(j - 1, last - 5, (byte)10);
            matrix.set(last - 1, last - j, (byte)10);
            matrix.set(last - j, last - 1, (byte)10);
        }
        for (int j = 2; j < 7; ++j) {
            matrix.set(2, j, (byte)11);
            matrix.set(j, 2, (byte)11);
            matrix.set(last - 2, j, (byte)11);
            matrix.set(last - j, 2, (byte)11);
            matrix.set(4, last - j + 2, (byte)11);
            matrix.set(j - 2, last - 4, (byte)11);
            matrix.set(last - 2, last - j, (byte)11);
            matrix.set(last - j, last - 2, (byte)11);
        }
        for (int j = 3; j < 7; ++j) {
            matrix.set(3, j, (byte)10);
            matrix.set(j, 3, (byte)10);
            matrix.set(last - 3, j, (byte)10);
            matrix.set(last - j, 3, (byte)10);
            matrix.set(3, last - j + 3, (byte)10);
            matrix.set(j - 3, last - 3, (byte)10);
            matrix.set(last - 3, last - j, (byte)10);
            matrix.set(last - j, last - 3, (byte)10);
        }
        // The dark 3x3 block fills min(x, y) 4 to 6 at the (0, 0), (last, 0) and (last, last)
        // corners.
        for (int j = 4; j < 7; ++j) {
            for (int k = 4; k < 7; ++k) {
                matrix.set(j, k, (byte)11);
                matrix.set(last - j, k, (byte)11);
                // For this corner the block lands at x 0..2 and y last-2..last, against the matrix
                // corner, matching its reversed bands.
                matrix.set(j - 4, last - k + 4, (byte)11);
                matrix.set(last - j, last - k, (byte)11);
            }
        }
        // Light separators around the finder patterns
        for (int j = 0; j < 8; ++j) {
            // Runs are 8 long, so j = 7 also covers the module where the two arms meet, such as
            // (7, 7).
            matrix.set(7, j, (byte)10);
            matrix.set(j, 7, (byte)10);
            matrix.set(last - 7, j, (byte)10);
            matrix.set(last - j, 7, (byte)10);
            matrix.set(7, last - j, (byte)10);
            matrix.set(j, last - 7, (byte)10);
            matrix.set(last - 7, last - j, (byte)10);
            matrix.set(last - j, last - 7, (byte)10);
        }
        // Reserved modules next to the separators
        for (int j = 0; j < 9; ++j) {
            // Nine modules per arm include the meeting module (8, 8) and its mirrors. They are
            // written as 20, not 0, so the final fill leaves them alone.
            matrix.set(8, j, (byte)20);
            matrix.set(j, 8, (byte)20);
            matrix.set(last - 8, j, (byte)20);
            matrix.set(last - j, 8, (byte)20);
            matrix.set(8, last - j, (byte)20);
            matrix.set(j, last - 8, (byte)20);
            matrix.set(last - 8, last - j, (byte)20);
            matrix.set(last - j, last - 8, (byte)20);
        }
        // These three values drive all later drawing: offset places the first bends and the edge
        // marks, spacing sets the stair step and selects the layout when 0, and count sets how
        // many steps and paths are drawn.
        int offset = VersionTables.alignmentOffsets[version - 1];
        final int spacing = VersionTables.alignmentSpacings[version - 1];
        final int count = VersionTables.alignmentCounts[version - 1];
        // A count of 0 skips every path and mark, leaving only the corner layout and the fill.
        if (count > 0) {
            // With spacing 0, one dark path is drawn. Trace for size 25 and offset 6: it runs
            // along x = 0 from y 9 to 19, then x 0..5 at y 19, then y 19..24 at x 5, and finally x
            // 5..15 along the y = 24 edge, stopping at last - 9 next to the reserved strip.
            if (spacing == 0) {
                final int[] xRef = { 0 };
                final int[] yRef = { 9 };
                // The length size - offset - 8 makes this first run end at y = size - offset,
                // where the vertical run turns.
                drawHorizontalRun(matrix, (byte)11, xRef, yRef, matrix.size - offset - 8);
                int x = xRef[0];
                int y = yRef[0];
                xRef[0] = x;
                yRef[0] = y;
                drawVerticalRun(matrix, (byte)11, xRef, yRef, offset);
                x = xRef[0];
                y = yRef[0];
                xRef[0] = x;
                yRef[0] = y;
                drawHorizontalRun(matrix, (byte)11, xRef, yRef, offset);
                x = xRef[0];
                y = yRef[0];
                xRef[0] = x;
                yRef[0] = y;
                drawVerticalRun(matrix, (byte)11, xRef, yRef, matrix.size - offset - 8);
                x = xRef[0];
                y = yRef[0];
                int startX = 0;
                // The light path starts one module past the dark turn and stays one module inside
                // it. With size 25 and offset 6 it covers x 0..4 at y 20, then y 20..24 at x 4.
                int startY = matrix.size - (offset - 1);
                xRef[0] = startX;
                yRef[0] = startY;
                drawVerticalRun(matrix, (byte)10, xRef, yRef, offset - 1);
                x = xRef[0];
                y = yRef[0];
                xRef[0] = x;
                yRef[0] = y;
                drawHorizontalRun(matrix, (byte)10, xRef, yRef, offset - 1);
                x = xRef[0];
                y = yRef[0];
                // One mark goes on the y = 0 edge with its dark module at x = offset - 1, and one
                // on the x = last edge with its dark module at y = size - offset.
                drawSeparator(matrix, 0, offset);
                drawSeparator(matrix, 1, offset);
            }
            else if (count % 2 == 0) {
                // For an even count, the dark path starts at (9, 0) and climbs count stair steps,
                // then ends with a run in y; the light path starts at (9, 1), one module inside.
                // Example with offset 13, spacing 4 and count 2: the dark path runs x 9..12 at y
                // 0, turns at (12, 4), (16, 4), (16, 8) and (20, 8), and ends at (20, 11). The
                // light path passes (11, 1), (11, 5), (15, 5), (15, 9) and (19, 9), ending at (19,
                // 11).
                int darkX = 9;
                int darkY = 0;
                int lightX = 9;
                int lightY = 1;
                final int[] darkXRef = { darkX };
                final int[] darkYRef = { darkY };
                // A length of offset - 9 takes the dark run from x 9 to offset - 1. The light run
                // of offset - 10 stops one module earlier, at offset - 2, because it sits one
                // module inside.
                drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, offset - 9);
                darkX = darkXRef[0];
                darkY = darkYRef[0];
                final int[] lightXRef = { lightX };
                final int[] lightYRef = { lightY };
                drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, offset - 10);
                lightX = lightXRef[0];
                lightY = lightYRef[0];
                for (int i = 0; i < count; ++i) {
                    darkXRef[0] = darkX;
                    darkYRef[0] = darkY;
                    // Each run of spacing + 1 moves the path by only spacing, because its first
                    // module is the previous run's last.
                    drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                    darkX = darkXRef[0];
                    darkY = darkYRef[0];
                    darkXRef[0] = darkX;
                    darkYRef[0] = darkY;
                    drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                    darkX = darkXRef[0];
                    darkY = darkYRef[0];
                    lightXRef[0] = lightX;
                    lightYRef[0] = lightY;
                    drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                    lightX = lightXRef[0];
                    lightY = lightYRef[0];
                    lightXRef[0] = lightX;
                    lightYRef[0] = lightY;
                    drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                    lightX = lightXRef[0];
                    lightY = lightYRef[0];
                }
                // The closing runs in y reuse the opening lengths, offset - 10 for light and
                // offset - 9 for dark.
                lightXRef[0] = lightX;
                lightYRef[0] = lightY;
                drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, offset - 10);
                lightX = lightXRef[0];
                lightY = lightYRef[0];
                darkXRef[0] = darkX;
                darkYRef[0] = darkY;
                drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, offset - 9);
                darkX = darkXRef[0];
                darkY = darkYRef[0];
                // count / 2 further pairs start on the x = 0 edge. With offset 13, spacing 4 and
                // count 2, the single pair draws dark y 6..8 at x 0, x 0..12 at y 8, y 8..20 at x
                // 12 and x 12..14 at y 20. Its light partner runs x 0..11 at y 9, then y 9..20 at
                // x 11.
                for (int i = 0; i < count / 2; ++i) {
                    int segDarkX = 0;
                    // The light start at (2i + 2) * spacing + 1 is one past the dark path's first
                    // turn at y = (2i + 2) * spacing, keeping the light line just inside the dark
                    // corner.
                    int segDarkY = (2 * i + 1) * spacing + 2;
                    int segLightX = 0;
                    int segLightY = (2 * i + 2) * spacing + 1;
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing - 1);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, offset);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                    lightXRef[0] = segLightX;
                    lightYRef[0] = segLightY;
                    drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, offset - 1);
                    segLightX = lightXRef[0];
                    segLightY = lightYRef[0];
                    // Each later path takes two fewer steps. For the last i the count is 0, so the
                    // down run turns straight into the long run in y.
                    for (int step = 0; step < count - 2 * (i + 1); ++step) {
                        darkXRef[0] = segDarkX;
                        darkYRef[0] = segDarkY;
                        drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                        segDarkX = darkXRef[0];
                        segDarkY = darkYRef[0];
                        darkXRef[0] = segDarkX;
                        darkYRef[0] = segDarkY;
                        drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                        segDarkX = darkXRef[0];
                        segDarkY = darkYRef[0];
                        lightXRef[0] = segLightX;
                        lightYRef[0] = segLightY;
                        drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                        segLightX = lightXRef[0];
                        segLightY = lightYRef[0];
                        lightXRef[0] = segLightX;
                        lightYRef[0] = segLightY;
                        drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                        segLightX = lightXRef[0];
                        segLightY = lightYRef[0];
                    }
                    lightXRef[0] = segLightX;
                    lightYRef[0] = segLightY;
                    drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, offset - 1);
                    segLightX = lightXRef[0];
                    segLightY = lightYRef[0];
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, offset);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing - 1);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                }
                // count / 2 - 1 paths start on the y = 0 edge at x = offset + (2i + 1) * spacing +
                // 1. They open with short runs in x, step count - 2(i + 1) times and close with
                // equally short runs in y. None is drawn when count is 2.
                for (int i = 0; i < count / 2 - 1; ++i) {
                    int segDarkX = offset + (2 * i + 1) * spacing + 1;
                    int segDarkY = 0;
                    int segLightX = offset + (2 * i + 1) * spacing + 1;
                    int segLightY = 1;
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing - 1);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                    lightXRef[0] = segLightX;
                    lightYRef[0] = segLightY;
                    // The light run is one module shorter and starts at y = 1, so it stays
                    // parallel to the dark run that starts on the edge at y = 0.
                    drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, spacing - 2);
                    segLightX = lightXRef[0];
                    segLightY = lightYRef[0];
                    for (int step = 0; step < count - 2 * (i + 1); ++step) {
                        darkXRef[0] = segDarkX;
                        darkYRef[0] = segDarkY;
                        drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                        segDarkX = darkXRef[0];
                        segDarkY = darkYRef[0];
                        darkXRef[0] = segDarkX;
                        darkYRef[0] = segDarkY;
                        drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                        segDarkX = darkXRef[0];
                        segDarkY = darkYRef[0];
                        lightXRef[0] = segLightX;
                        lightYRef[0] = segLightY;
                        drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                        segLightX = lightXRef[0];
                        segLightY = lightYRef[0];
                        lightXRef[0] = segLightX;
                        lightYRef[0] = segLightY;
                        drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                        segLightX = lightXRef[0];
                        segLightY = lightYRef[0];
                    }
                    lightXRef[0] = segLightX;
                    lightYRef[0] = segLightY;
                    drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, spacing - 2);
                    segLightX = lightXRef[0];
                    segLightY = lightYRef[0];
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing - 1);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                }
                // Each pair gets a mark on all four edges at offset + (2i + 1) * spacing; sides 1
                // and 3 measure that position from the far end. With offset 13 and spacing 4,
                // position 17 darkens (16, 0), (last, size - 17), (16, last) and (0, size - 17).
                for (int i = 0; i < count / 2; ++i) {
                    drawSeparator(matrix, 0, offset + (2 * i + 1) * spacing);
                    drawSeparator(matrix, 1, offset + (2 * i + 1) * spacing);
                    drawSeparator(matrix, 2, offset + (2 * i + 1) * spacing);
                    drawSeparator(matrix, 3, offset + (2 * i + 1) * spacing);
                }
            }
            else {
                // For an odd count, the dark path runs from (0, 9) in y to spacing, turns to x =
                // offset - 1, takes count - 1 steps, then runs offset in y and closes with spacing
                // - 8 in x. Example with offset 6, spacing 12 and count 1: dark covers y 9..12 at
                // x 0, x 0..5, y 12..17 at x 5 and x 5..8 at y 17. Light covers x 0..4 at y 13,
                // then y 13..17 at x 4. If spacing is 8 or less, the opening run draws nothing and
                // the turn happens at y = 9.
                int darkX = 0;
                int darkY = 9;
                int lightX = 0;
                int lightY = spacing + 1;
                final int[] darkXRef = { darkX };
                final int[] darkYRef = { darkY };
                drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing - 8);
                darkX = darkXRef[0];
                darkY = darkYRef[0];
                darkXRef[0] = darkX;
                darkYRef[0] = darkY;
                drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, offset);
                darkX = darkXRef[0];
                darkY = darkYRef[0];
                final int[] lightXRef = { lightX };
                final int[] lightYRef = { lightY };
                drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, offset - 1);
                lightX = lightXRef[0];
                lightY = lightYRef[0];
                // One step fewer than the even layout, which takes count steps.
                for (int i = 0; i < count - 1; ++i) {
                    darkXRef[0] = darkX;
                    darkYRef[0] = darkY;
                    drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                    darkX = darkXRef[0];
                    darkY = darkYRef[0];
                    darkXRef[0] = darkX;
                    darkYRef[0] = darkY;
                    drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                    darkX = darkXRef[0];
                    darkY = darkYRef[0];
                    lightXRef[0] = lightX;
                    lightYRef[0] = lightY;
                    drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                    lightX = lightXRef[0];
                    lightY = lightYRef[0];
                    lightXRef[0] = lightX;
                    lightYRef[0] = lightY;
                    drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                    lightX = lightXRef[0];
                    lightY = lightYRef[0];
                }
                lightXRef[0] = lightX;
                lightYRef[0] = lightY;
                drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, offset - 1);
                lightX = lightXRef[0];
                lightY = lightYRef[0];
                darkXRef[0] = darkX;
                darkYRef[0] = darkY;
                drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, offset);
                darkX = darkXRef[0];
                darkY = darkYRef[0];
                darkXRef[0] = darkX;
                darkYRef[0] = darkY;
                drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing - 8);
                darkX = darkXRef[0];
                darkY = darkYRef[0];
                // count / 2 more pairs start on the x = 0 edge at y = 2(i + 1) * spacing + 2 and
                // take count - 2(i + 1) - 1 steps. As in the even layout, the light start sits one
                // module past the dark path's first turn. Count 1 draws none.
                for (int i = 0; i < count / 2; ++i) {
                    int segDarkX = 0;
                    int segDarkY = 2 * (i + 1) * spacing + 2;
                    int segLightX = 0;
                    int segLightY = (2 * i + 3) * spacing + 1;
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing - 1);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, offset);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                    lightXRef[0] = segLightX;
                    lightYRef[0] = segLightY;
                    drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, offset - 1);
                    segLightX = lightXRef[0];
                    segLightY = lightYRef[0];
                    for (int step = 0; step < count - 2 * (i + 1) - 1; ++step) {
                        darkXRef[0] = segDarkX;
                        darkYRef[0] = segDarkY;
                        drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                        segDarkX = darkXRef[0];
                        segDarkY = darkYRef[0];
                        darkXRef[0] = segDarkX;
                        darkYRef[0] = segDarkY;
                        drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                        segDarkX = darkXRef[0];
                        segDarkY = darkYRef[0];
                        lightXRef[0] = segLightX;
                        lightYRef[0] = segLightY;
                        drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                        segLightX = lightXRef[0];
                        segLightY = lightYRef[0];
                        lightXRef[0] = segLightX;
                        lightYRef[0] = segLightY;
                        drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                        segLightX = lightXRef[0];
                        segLightY = lightYRef[0];
                    }
                    lightXRef[0] = segLightX;
                    lightYRef[0] = segLightY;
                    drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, offset - 1);
                    segLightX = lightXRef[0];
                    segLightY = lightYRef[0];
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, offset);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing - 1);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                }
                // count / 2 paths start on the y = 0 edge at x = offset + 2i * spacing + 1, each
                // taking count - 2(i + 1) + 1 steps, with the same short opening and closing runs
                // as the even layout's edge paths.
                for (int i = 0; i < count / 2; ++i) {
                    int segDarkX = offset + 2 * i * spacing + 1;
                    int segDarkY = 0;
                    int segLightX = offset + 2 * i * spacing + 1;
                    int segLightY = 1;
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing - 1);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                    lightXRef[0] = segLightX;
                    lightYRef[0] = segLightY;
                    drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, spacing - 2);
                    segLightX = lightXRef[0];
                    segLightY = lightYRef[0];
                    for (int step = 0; step < count - 2 * (i + 1) + 1; ++step) {
                        darkXRef[0] = segDarkX;
                        darkYRef[0] = segDarkY;
                        drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                        segDarkX = darkXRef[0];
                        segDarkY = darkYRef[0];
                        darkXRef[0] = segDarkX;
                        darkYRef[0] = segDarkY;
                        drawVerticalRun(matrix, (byte)11, darkXRef, darkYRef, spacing + 1);
                        segDarkX = darkXRef[0];
                        segDarkY = darkYRef[0];
                        lightXRef[0] = segLightX;
                        lightYRef[0] = segLightY;
                        drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                        segLightX = lightXRef[0];
                        segLightY = lightYRef[0];
                        lightXRef[0] = segLightX;
                        lightYRef[0] = segLightY;
                        drawVerticalRun(matrix, (byte)10, lightXRef, lightYRef, spacing + 1);
                        segLightX = lightXRef[0];
                        segLightY = lightYRef[0];
                    }
                    lightXRef[0] = segLightX;
                    lightYRef[0] = segLightY;
                    drawHorizontalRun(matrix, (byte)10, lightXRef, lightYRef, spacing - 2);
                    segLightX = lightXRef[0];
                    segLightY = lightYRef[0];
                    darkXRef[0] = segDarkX;
                    darkYRef[0] = segDarkY;
                    drawHorizontalRun(matrix, (byte)11, darkXRef, darkYRef, spacing - 1);
                    segDarkX = darkXRef[0];
                    segDarkY = darkYRef[0];
                }
                // Marks at offset + 2i * spacing for i from 0 to count / 2 go on sides 0 and 1
                // only. The odd multiples, placed by the next loop, go on sides 2 and 3. With
                // count 3, offset 6 and spacing 12, that gives positions 6 and 30 for the first
                // pair of sides and 18 for the second.
                for (int i = 0; i < count / 2 + 1; ++i) {
                    drawSeparator(matrix, 0, offset + 2 * i * spacing);
                    drawSeparator(matrix, 1, offset + 2 * i * spacing);
                }
                for (int i = 0; i < count / 2; ++i) {
                    drawSeparator(matrix, 2, offset + (2 * i + 1) * spacing);
                    drawSeparator(matrix, 3, offset + (2 * i + 1) * spacing);
                }
            }
        }
        // Mark every module not yet assigned with 30
        for (int j = 0; j < matrix.size; ++j) {
            // The & 0xFF reads each stored byte as 0..255 before the test. Only modules still at 0
            // change, so every module drawn above keeps its code.
            for (int numberOfModules = 0; numberOfModules < matrix.size; ++numberOfModules) {
                if ((matrix.get(j, numberOfModules) & 0xFF) == 0x0) {
                    // The cast wraps -226 to 30, since -226 + 256 = 30.
                    matrix.set(j, numberOfModules, (byte)(-226));
                }
            }
        }
    }
    
    // Sets length modules while advancing the first coordinate; leaves it on the last module set
    private static void drawVerticalRun(final BitMatrix matrix, final byte value, final int[] xRef, final int[] yRef, final int length) {
        // A length of 0 or less writes nothing and does not move the position. Callers computing
        // lengths such as spacing - 8 therefore get no module and no move when the result is not
        // positive.
        if (length > 0) {
            for (int i = 0; i < length; ++i) {
                matrix.set(xRef[0], yRef[0], value);
                int[] target = xRef;
                final int index = 0;
                // Only xRef[0] moves, so y stays fixed for the whole run; callers read both refs
                // back afterwards.
                ++target[index];
            }
            // Because the position ends on the last module written, the next run starts on that
            // module and rewrites it. Joined runs therefore share their corner, and a run of
            // spacing + 1 moves the path by exactly spacing.
            int[] target = xRef;
            final int index = 0;
            --target[index];
        }
    }
    
    // Sets length modules while advancing the second coordinate; leaves it on the last module set
    private static void drawHorizontalRun(final BitMatrix matrix, final byte value, final int[] xRef, final int[] yRef, final int length) {
        // Mirror of drawVerticalRun with the roles swapped: only yRef[0] moves and x stays fixed.
        if (length > 0) {
            for (int i = 0; i < length; ++i) {
                matrix.set(xRef[0], yRef[0], value);
                int[] target = yRef;
                final int index = 0;
                ++target[index];
            }
            // Example: from (5, 12) a length of 6 writes y 12..17 and leaves the position at (5,
            // 17), ready for a turn.
            int[] target = yRef;
            final int index = 0;
            --target[index];
        }
    }
    
    /**
     * Writes a 3-by-2 mark on one edge: a dark module on the edge, flanked by light modules, with
     * the three modules one step inward all light. side picks the edge (0: y = 0, 1: x = last, 2:
     * y = last, 3: x = 0). On sides 0 and 2 the dark module sits at x = position - 1, on sides 1
     * and 3 at y = size - position. Any other side writes nothing. position must keep all three
     * indices inside the matrix.
     */
    private static void drawSeparator(final BitMatrix matrix, final int side, final int position) {
        switch (side) {
            // Example: position 17 darkens (16, 0) and lightens (15, 0), (17, 0) and (15..17, 1).
            case 0: {
                matrix.set(position - 2, 0, (byte)10);
                matrix.set(position - 1, 0, (byte)11);
                matrix.set(position, 0, (byte)10);
                matrix.set(position - 2, 1, (byte)10);
                matrix.set(position - 1, 1, (byte)10);
                matrix.set(position, 1, (byte)10);
                break;
            }
            // Position is counted from the far end. Position 6 in a 25-wide matrix darkens (24,
            // 19), lightens (24, 18) and (24, 20), and makes (23, 18..20) light.
            case 1: {
                matrix.set(matrix.size - 1, matrix.size - position - 1, (byte)10);
                matrix.set(matrix.size - 1, matrix.size - position, (byte)11);
                matrix.set(matrix.size - 1, matrix.size - position + 1, (byte)10);
                matrix.set(matrix.size - 2, matrix.size - position - 1, (byte)10);
                matrix.set(matrix.size - 2, matrix.size - position, (byte)10);
                matrix.set(matrix.size - 2, matrix.size - position + 1, (byte)10);
                break;
            }
            // Same shape as side 0 on the opposite edge, with the inward modules at y = last - 1.
            case 2: {
                matrix.set(position - 2, matrix.size - 1, (byte)10);
                matrix.set(position - 1, matrix.size - 1, (byte)11);
                matrix.set(position, matrix.size - 1, (byte)10);
                matrix.set(position - 2, matrix.size - 2, (byte)10);
                matrix.set(position - 1, matrix.size - 2, (byte)10);
                matrix.set(position, matrix.size - 2, (byte)10);
                break;
            }
            // Same shape as side 1 on the x = 0 edge, with the inward modules at x = 1.
            case 3: {
                matrix.set(0, matrix.size - position - 1, (byte)10);
                matrix.set(0, matrix.size - position, (byte)11);
                matrix.set(0, matrix.size - position + 1, (byte)10);
                matrix.set(1, matrix.size - position - 1, (byte)10);
                matrix.set(1, matrix.size - position, (byte)10);
                matrix.set(1, matrix.size - position + 1, (byte)10);
                break;
            }
        }
    }
}
