/*
 * Stores the geometry of an autoshape and evaluates its guide formulas. Vertices, angles, formula
 * records, types and bounds are kept as the arrays passed in. Missing bounds and missing
 * connection sites are replaced by shared defaults. evaluateAdjust computes one guide at a time.
 * It first resolves up to three operands, each of which may be a literal, the result of another
 * guide (evaluated recursively), a dimension of the shape, or an entry of the caller's adjust
 * array. It then applies the operation chosen by the low byte of the guide's flags. Along the way
 * it ORs bits into use_adj[0] to record which dimension codes were read.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.drawing.geometry.primitives.AnglePair;
import com.belvovio.metadata.internal.security.streams.Diagnostics;
import com.belvovio.metadata.internal.graphics.pen.AngleConverter;

/**
 * Geometry and guide formulas of an autoshape.
 */
final class AutoShapeGeometry {
    //~ Static fields/initializers ───────────────────────────────────────────────────────────────────

    private static final ArcBounds[] defaultBounds = {
        new ArcBounds(0, 0, 21600, 21600)
    };

    /**
     * These one-element arrays are static and shared, so writing into any of them changes the
     * value seen by every other user of the same array.
     */
    static final int[] rotationZero = {
        0
    };

    static final int[] rotation1400 = {
        1400
    };

    static final int[] rotation1800 = {
        1800
    };

    static final int[] rotation2500 = {
        2500
    };

    static final int[] rotation2700 = {
        2700
    };

    static final int[] rotation3600 = {
        3600
    };

    static final int[] rotation3700 = {
        3700
    };

    static final int[] rotation5400 = {
        5400
    };

    static final int[] rotation8100 = {
        8100
    };

    static final int[] rotation10800 = {
        10800
    };

    static final int[] rotationPair16200 = {
        16200, 5400
    };

    /**
     * 270 * 65536 = 17694720, which is on the same 65536 scale that operation 8 applies to its
     * degree result.
     */
    static final int[] angleRatio = {
        270 * 65536, 0
    };

    /**
     * The four points are the midpoints of the top, left, bottom and right edges of the 0..21600
     * square used by the default bounds.
     */
    static final AnglePair[] defaultSites = {
        new AnglePair(10800, 0),
        new AnglePair(0, 10800),
        new AnglePair(10800, 21600),
        new AnglePair(21600, 10800),
    };

    //~ Instance fields ──────────────────────────────────────────────────────────────────────────────

    public final int width;

    public final int height;

    public final AnglePair[] vertices;

    public final int[] vertexAngles;

    /**
     * Falls back to the default sites when none are given.
     */
    public final AnglePair[] connectionSites;

    public final int[] connectionAngles;

    /**
     * Formula records indexed by guide number; evaluateAdjust throws FormulaException when this is
     * null, and an out-of-range guide index throws from the array access.
     */
    public final AdjustmentGuide[] segments;

    public final int[] segmentTypes;

    /**
     * Falls back to the default 21600 x 21600 bounds when none are given.
     */
    public final ArcBounds[] guides;


    //~ Constructors ─────────────────────────────────────────────────────────────────────────────────

    AutoShapeGeometry(AnglePair[] vertices, int[] vertexangle, AdjustmentGuide[] adjParam,
                      int[] typeParam, ArcBounds[] extParam, int height,
                      int width, int geometry, int location,
                      AnglePair[] connectionSites) {
        // Delegates to the full constructor with null connection angles, so connectionAngles stays
        // null for shapes built this way.
        this(
            vertices,
            vertexangle,
            adjParam,
            typeParam,
            extParam,
            height,
            width,
            geometry,
            location,
            connectionSites,
            null
        );
    }

    /**
     * The arrays are stored by reference without copying, so later changes by the caller show
     * through; only the bounds and connection sites get defaults, and every other array may stay
     * null.
     */
    AutoShapeGeometry(AnglePair[] vertices, int[] vertexangle, AdjustmentGuide[] adjParam,
                      int[] typeParam, ArcBounds[] extParam, int height,
                      int width, int geometry, int location,
                      AnglePair[] connectionSites, int[] connectionAngles) {
        this.vertices = vertices;
        this.vertexAngles = vertexangle;
        this.segments = adjParam;
        this.segmentTypes = typeParam;
        // The static default array is shared, so every shape built without bounds points at the
        // same ArcBounds instance.
        this.guides = (extParam == null) ? defaultBounds : extParam;
        this.width = height;
        this.height = width;
        this.connectionSites = (connectionSites != null) ? connectionSites : defaultSites;
        this.connectionAngles = connectionAngles;
    }

    //~ Methods ──────────────────────────────────────────────────────────────────────────────────────

    /**
     * Evaluate the guide value, referencing adjusters
     */
    float evaluateAdjust(short guide, int[] adj, byte[] use_adj) {
        // a holds the resolved operand values; once the operation runs, a[0] carries the result.
        double[] a = new double[3];
        // fmla keeps the raw integer codes so that reference bits and special codes can be tested
        // after a[] has been overwritten.
        int[] fmla = new int[3];

        if (this.segments == null) {
            throw new FormulaException(6, "Autoshape haven't calculation data");
        }

        // Go for operands
        int flags = this.segments[guide].flags;

        fmla[0] = this.segments[guide].value1;
        fmla[1] = this.segments[guide].value2;
        fmla[2] = this.segments[guide].value3;

        // a starts from the literal values, so an operand whose flag bit is clear is used as the
        // number itself.
        a[0] = this.segments[guide].value1;
        a[1] = this.segments[guide].value2;
        a[2] = this.segments[guide].value3;

        // Operand i counts as indirect only when flag bit 0x2000 << i is set, which is 0x2000,
        // 0x4000 or 0x8000 for i = 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            // Check for use
            if ((flags & (0x2000 << i)) != 0) {
                // Go for reference..
                if ((fmla[i] & 0x400) != 0) {
                    // The low 8 bits select another guide, so 0x403 evaluates guide 3; the same
                    // adj and use_adj arrays are passed down, which lets nested guides add their
                    // bits too.
                    a[i] = evaluateAdjust((short) (fmla[i] & 0xFF), adj, use_adj);

                    continue;
                } else {
                    switch (fmla[i]) {
                        // Codes 320 and 321 yield 0, and codes 322 and 323 yield width and height;
                        // each also sets its own bit (1, 4, 2 or 8) in use_adj[0], so use_adj
                        // needs at least one element.
                        case 320:
                            a[i] = 0.0d;
                            use_adj[0] |= 1;

                            break;

                        case 321:
                            a[i] = 0.0d;
                            use_adj[0] |= 4;

                            break;

                        case 322:
                            a[i] = this.width;
                            use_adj[0] |= 2;

                            break;

                        case 323:
                            a[i] = this.height;
                            use_adj[0] |= 8;

                            break;

                        // Use adjust value
                        case 327:
                        // Codes 327 through 336 read adj[0] through adj[9], so 329 reads adj[2];
                        // if adj is too short, the exception is logged and a[i] keeps the raw code
                        // it started with.
                        case 328:
                        case 329:
                        case 330:
                        case 331:
                        case 332:
                        case 333:
                        case 334:
                        case 335:
                        case 336:

                            try {
                                a[i] = adj[fmla[i] - 327];
                            } catch (IndexOutOfBoundsException ex) {
                                if (Diagnostics.isEnabled()) {
                                    Diagnostics.log("IndexOutOfRangeException in AutoShap.Adjust");
                                }
                            }

                            break;

                        default:
                            // Any other indirect code, such as 324 to 326, resolves to 0.
                            a[i] = 0;
                    }
                }
            }
        }

        // Evaluate
        switch (flags & 0xFF) {
            // An unlisted operation leaves a[0] unchanged, so the guide evaluates to its first
            // operand.
            default:
                break;

            case 0: // x1 + x2 - x3
                // Example: operands 100, 50 and 30 give 100 + 50 - 30 = 120.
                a[0] += (a[1] - a[2]);

                break;

            case 1: // (x1 * x2) / x3
                // A zero operand is skipped instead of applied, so (10, 0, 5) gives 10 / 5 = 2 and
                // (10, 4, 0) gives 40.
                if (a[1] != 0) {
                    a[0] *= a[1];
                }

                if (a[2] != 0) {
                    a[0] /= a[2];
                }

                break;

            case 2: // (x1 + x2) / 2
                // The division is done in double, so (3, 4) gives 3.5.
                a[0] = (a[0] + a[1]) / 2;

                break;

            case 3: // | x1 |
                a[0] = Math.abs(a[0]);

                break;

            case 4: // min (x1, x2)
                if (a[0] > a[1]) {
                    a[0] = a[1];
                }

                break;

            case 5: // max (x1, x2)
                if (a[0] < a[1]) {
                    a[0] = a[1];
                }

                break;

            case 6: // x1 > 0 ? x2 : x3
                if (a[0] > 0) {
                    a[0] = a[1];
                } else {
                    a[0] = a[2];
                }

                break;

            case 7: // sqrt (x1 ^ 2 + x2 ^ 2 + x3 ^ 2)
                a[0] = Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);

                break;

            case 9: // x1 * sin (x2)
                // The converted angle is divided by 65536 before the sine is taken; operation 10
                // does the same with cosine.
                a[0] *= Math.sin(AngleConverter.toRadians(a[1]) / 65536.0);

                break;

            case 10: // x1 * cos (x2)
                a[0] *= Math.cos(AngleConverter.toRadians(a[1]) / 65536.0);

                break;

            case 16: // x1 * tan (x2)
                // Unlike 9 and 10, x2 goes to Math.tan unconverted and unscaled.
                a[0] *= Math.tan(a[1]);

                break;

            case 8: // atan2 (x2, x1)
                // The result is multiplied by 65536, the same factor that operations 9 and 10
                // divide by.
                a[0] = AngleConverter.toDegrees(Math.atan2(a[1], a[0])) * 65536.0;

                break;

            case 12: // x1 * sin (atan2 (x3, x2))
                a[0] *= Math.sin(Math.atan2(a[2], a[1]));

                break;

            case 11: // x1 * cos (atan2 (x3, x2))
                a[0] *= Math.cos(Math.atan2(a[2], a[1]));

                break;

            case 13: // sqrt (x1)
                a[0] = Math.sqrt(a[0]);

                break;

            case 14: // x1 + (x2 - x3) * 65536
                // Example: (1, 3, 2) gives 1 + 1 * 65536 = 65537.
                a[0] += (a[1] - a[2]) * 65536.0;

                break;

            case 15: // x3 * sqrt (1 - (x1 / x2) ^ 2)
                // With x2 = 0 the result stays x1; when |x1 / x2| > 1 the square root gets a
                // negative argument and gives NaN.
                if (a[1] != 0) {
                    a[0] /= a[1];
                    a[0] = a[2] * Math.sqrt(1.0d - a[0] * a[0]);
                }

                break;

            case 128: // x3 == 0 ? sqrt (x1 ^ 2 + x2 ^ 2) : sqrt (x3 ^ 2 - x1 ^ 2)
                // In the second branch a zero x1 is replaced by x2, so (0, 6, 10) gives sqrt(100 -
                // 36) = 8.
                if (a[2] == 0) {
                    a[0] = Math.sqrt(a[0] * a[0] + a[1] * a[1]);
                } else {
                    if (a[0] == 0) {
                        a[0] = a[1];
                    }

                    a[0] = Math.sqrt(a[2] * a[2] - a[0] * a[0]);
                }

                break;

            case 129: // rotation of (x1, x2) around the center by x3
                // The factor equals π / 1800. Example: x3 = 900 becomes π/2, cos is 0 and sin is
                // 1, so a[0] = 10800 + (x2 - 10800) = x2; 10800 is half of 21600.
                a[2] *= 0.0017453292519943296;
                a[0] = 10800 + Math.cos(a[2]) * (a[0] - 10800) +
                       Math.sin(a[2]) * (a[1] - 10800);

                break;

            case 130: // rotation of (x1, x2) around the center by x3
                a[2] *= 0.0017453292519943296;
                // Example: with x3 = 0, sin is 0 and cos is 1, so a[0] = 10800 + (x2 - 10800) =
                // x2.
                a[0] = 10800 - Math.sin(a[2]) * (a[0] - 10800) +
                       Math.cos(a[2]) * (a[1] - 10800);

                break;
        }

        // The double result is narrowed to float, and the recursive call at the reference step
        // widens it back.
        return (float) a[0];
    }
}
