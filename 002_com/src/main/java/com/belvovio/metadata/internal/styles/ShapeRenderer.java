/*
 * Builds a new ClippableShape from a source shape. It clones the attributes and style store,
 * writes geometry-derived attributes, clones the children, appends an EvalContext, and stores the
 * source reference. For shape types that are not presets, it computes path vertices and segment
 * info in a 21600-based space stretched by the aspect ratio. For preset types, it passes the type
 * on and derives adjustment attributes from the static table and the shape's adjust guides.
 * Outline width and color and the fill color are copied when present. The builder field is
 * overwritten by each build and read by every helper, so one instance must not run two builds at
 * once.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BorderAttributes;
import com.belvovio.metadata.internal.styles.internal.ConnectorMap;
import com.belvovio.metadata.internal.styles.internal.MathFunctions;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.ReferenceSource;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

import java.util.Iterator;

final class ShapeRenderer {
    private ClippableShape builder;
    // Default adjustment values keyed by shape type
    private static ConnectorMap<int[]> adjustmentTable;

    static {
        (adjustmentTable = new ConnectorMap<>()).put(52, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
        adjustmentTable.put(46, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
        adjustmentTable.put(190, new int[]{1350});
        adjustmentTable.put(192, new int[]{1350});
        adjustmentTable.put(200, new int[]{1350});
        adjustmentTable.put(197, new int[]{1350});
        adjustmentTable.put(49, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
        adjustmentTable.put(43, new int[]{-1800, 0, -3600, 0, -3600, 0, -1800});
        adjustmentTable.put(55, new int[]{10800});
        adjustmentTable.put(106, new int[]{6300, 24300});
        adjustmentTable.put(38, new int[]{10800});
        adjustmentTable.put(39, new int[]{10800, 10800});
        adjustmentTable.put(40, new int[]{10800, 10800, 10800});
        adjustmentTable.put(105, new int[]{10800, 18900, 16200});
        adjustmentTable.put(103, new int[]{10800, 18900, 5400});
        adjustmentTable.put(102, new int[]{10800, 18900, 16200});
        adjustmentTable.put(104, new int[]{10800, 18900, 5400});
        adjustmentTable.put(188, new int[]{1350});
        adjustmentTable.put(67, new int[]{10800});
        adjustmentTable.put(80, new int[]{14035, 0, 16200});
        adjustmentTable.put(65, new int[]{18000});
        adjustmentTable.put(15, new int[]{10800});
        adjustmentTable.put(66, new int[]{10800});
        adjustmentTable.put(77, new int[]{7565, 0, 5400});
        adjustmentTable.put(69, new int[]{10800});
        adjustmentTable.put(81, new int[]{5603, 0, 5400});
        adjustmentTable.put(57, new int[]{4050});
        adjustmentTable.put(94, new int[]{10800});
        adjustmentTable.put(53, new int[]{0, 3600});
        adjustmentTable.put(54, new int[]{0, 18000});
        adjustmentTable.put(13, new int[]{10800});
        adjustmentTable.put(78, new int[]{14035, 0, 16200});
        adjustmentTable.put(58, new int[]{2700});
        adjustmentTable.put(93, new int[]{10800});
        adjustmentTable.put(68, new int[]{10800});
        adjustmentTable.put(79, new int[]{7565, 0, 5400});
        adjustmentTable.put(70, new int[]{0, 10800});
        adjustmentTable.put(82, new int[]{5603, 0, 5400});
        adjustmentTable.put(64, new int[]{2700});
        adjustmentTable.put(63, new int[]{6300, 24300});
        adjustmentTable.put(61, new int[]{6300, 24300});
        adjustmentTable.put(62, new int[]{6300, 24300});
        adjustmentTable.put(2, new int[]{16668});
        adjustmentTable.put(34, new int[]{10800});
    }

    final ClippableShape build(ClippableShape vml5shape, boolean traversing) throws Exception {
        if (vml5shape.getData().getDataKind() != 0 && vml5shape.getData().getDataKind() != 1) {
            vml5shape.getData().getDataKind();
        }

        ConstantCriteria attrs;
        // The cloned attributes go to the new shape and are also merged into any alternate-content
        // shape found below.
        ConstantCriteria sa = (ConstantCriteria) ((attrs = vml5shape.getAttributes()).deepClone());
        this.builder = new ClippableShape(vml5shape.getDocument());
        this.builder.setAttributes(sa);
        AttributeSink sa2;
        this.builder.setStyleStore((AttributeSink) ((sa2 = vml5shape.getStyleStore()).deepClone()));
        AlternateContentBlock arl;
        Node2 n;
        // The nested node is cast to ClippableShape only when its node type is 18. It then
        // receives the cloned attributes through mergeFrom with mask 781.
        if ((arl = this.builder.getStyleStore().getAlternateContent()) != null && arl.getContainer() != null && (n = arl.getContainer().getNode()) != null && n.getNodeType() == 18) {
            ClippableShape dst;
            (dst = (ClippableShape) n).getAttributes().mergeFrom(sa, 781);
        }

        // Geometry is written after the attributes and style store are set and before any children
        // are added. The adjustment helpers read the builder's width, height and node kind at that
        // point.
        this.writeGeometry(vml5shape);
        Iterator iterator = vml5shape.getChildNodes(0, false).iterator();

        while (iterator.hasNext()) {
            Node2 n2 = (Node2) iterator.next();
            // Each child is cloned with deep set to true, so the new shape gets its own subtrees.
            this.builder.appendChild(n2.cloneNode(true));
        }

        // The EvalContext is appended after the cloned children, so it is the last child.
        this.builder.appendChild(new EvalContext());
        if (vml5shape.getSourceInfo().getReference() != null) {
            int k = 0;
            // Because k starts at 0, the OR just picks key 4102 for ShapeData and 4110 for any
            // other data.
            k = k | (vml5shape.getData() instanceof ShapeData ? 4102 : 4110);
            this.builder.storeAttribute(k, vml5shape.getSourceInfo().getReference());
        }

        return this.builder;
    }

    private void writeGeometry(ClippableShape vml5shape) throws Exception {
        // The data is cast unchecked, so any other data kind throws ClassCastException here.
        ChartSeriesInfo gid = (ChartSeriesInfo) vml5shape.getData();
        ReportContext context = new ReportContext(vml5shape.getDocument(), new RenderOptions());
        IdentityTransform ptt;
        // A missing transform is replaced by an IdentityTransform, so GraphicsState always
        // receives one.
        if ((ptt = gid.getTransform()) == null) {
            ptt = new IdentityTransform();
        }

        GraphicsState gs = new GraphicsState(gid, context, ptt);
        int t = DrawingPresetTables.parseShapeType(gid.getGeometry().getPreset());
        // Type 1 is treated as type 202 when the source shape has a visible extent.
        if (vml5shape.hasVisibleExtent() && t == 1) {
            t = 202;
        }

        if (DrawingPresetTables.isNonPresetShape(t)) {
            double width = 21600.0D;
            double height = 21600.0D;
            double aspectRatio;
            // For types 203 to 209, the longer side is stretched beyond 21600. For example, a 200
            // by 100 shape gives a ratio of 43200, which becomes the width. A 100 by 200 shape
            // gives 10800, so the height becomes 43200 instead. A near-zero denominator falls back
            // to 21600.
            if (isAdjustedType(t) && !MathUtil.approxEquals(aspectRatio = ratio(gid.getShapeWidth(), gid.getShapeHeight()), 21600.0D)) {
                if (aspectRatio > 21600.0D) {
                    width = aspectRatio;
                } else {
                    height = ratio(gid.getShapeHeight(), gid.getShapeWidth());
                }
            }

            ScaledLayout d = new ScaledLayout(width, height, gid.getOutline(), gid.getFillFormat(), gs, gid.getGeometry().getAdjustValues());
            ShapePathBuilder tr = new ShapePathBuilder(vml5shape, d);
            this.builder.storeAttribute(326, tr.getVertices());
            this.builder.storeAttribute(325, tr.getSegmentInfo());
            // The coordinate extent is rounded and stored as ints next to the path data it scales.
            this.builder.storeAttribute(4127, (int) MathFunctions.round(width));
            this.builder.storeAttribute(4128, (int) MathFunctions.round(height));
        } else {
            this.builder.setZIndexInternal(t);
            this.writeAdjustments(t, gid.getGeometry().getAdjustValues());
            this.writeHiddenFlag(t);
        }

        BorderAttributes d2;
        ReferenceSource drsf;
        // Line width is stored truncated to int. Color is written only when it resolves to a
        // ReferenceSource.
        if (gid.getOutline() != null && (d2 = gid.getOutline().resolve(gs, false)) != null) {
            this.builder.storeAttribute(459, (int) d2.getLineWidth());
            if ((drsf = (ReferenceSource) TypeCaster.asType(d2.getColor(), ReferenceSource.class)) != null) {
                this.builder.storeAttribute(448, drsf.getColorValue());
            }
        }

        if (gid.isHidden()) {
            this.builder.getRenderingState().setHidden(gid.isHidden());
        }

        // A fill type of 0 skips the fill color.
        if (gid.getFillFormat() != null && gid.getFillFormat().getFillType() != 0) {
            this.builder.storeAttribute(385, gid.getFillFormat().resolveColor(gs));
        }
    }

    private static boolean isAdjustedType(int t) {
        switch (t) {
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
            case 208:
            case 209:
                return true;
            default:
                return false;
        }
    }

    private static double ratio(double n, double d) {
        return MathUtil.isNearZero(d) ? 21600.0D : n / d * 21600.0D;
    }

    /**
     * Types without a table entry get no adjustment attributes. Types 66 to 69 and the default
     * branch use only the table values and ignore the shape's guides.
     */
    private void writeAdjustments(int t, AdjustValueList av) {
        int[] a;
        if ((a = adjustmentTable.get(t)) == null) {
            return;
        } else {
            switch (t) {
                case 2:
                    this.writeAdjustedValues(a, av);
                    break;
                case 34:
                    this.writeSingleValue(a, av);
                    break;
                case 66:
                case 67:
                case 68:
                case 69:
                    // Types 66 and 69 invert the orientation test, and only type 68 mirrors the
                    // value.
                    this.writeAdjustValues(a, t != 67 && t != 68, t == 68);
                    return;
                case 102:
                case 103:
                case 104:
                case 105:
                    this.writeRotatedValues(a, av);
                    return;
                default:
                    this.writeScaledValues(a);
            }

        }
    }

    /**
     * Values are stored under consecutive keys starting at 327. When the result is not horizontal,
     * each default is reduced by PropertyHelper.computeAspectOffset. flipY then mirrors the value
     * within 21600.
     */
    private void writeAdjustValues(int[] adjustments, boolean flipX, boolean flipY) {
        boolean horizontal = this.builder.getWidth() > this.builder.getHeight();
        if (flipX) {
            horizontal = !horizontal;
        }

        for (int i = 0; i < adjustments.length; ++i) {
            int v = horizontal ? adjustments[i] : adjustments[i] - PropertyHelper.computeAspectOffset(this.builder.getWidth(), this.builder.getHeight(), adjustments[i]);
            if (flipY) {
                v = 21600 - v;
            }

            this.builder.storeAttribute(327 + i, v);
        }

    }

    /**
     * Zero defaults are skipped, so their keys stay unset. The ratio is the truncated
     * height-to-width ratio. For example, a default of -1800 on a 100-wide, 50-high shape gives
     * ratio 0, so v = 21600 + 900 = 22500. When the ratio truncates to 1 (height at least width
     * but under double), the default is kept.
     */
    private void writeScaledValues(int[] adjustments) {
        for (int i = 0; i < adjustments.length; ++i) {
            int v;
            if ((v = adjustments[i]) == 0) {
                continue;
            }

            int ratio;
            if ((ratio = (int) (this.builder.getHeight() / this.builder.getWidth())) != 1) {
                v = (int) (21600.0D - (double) adjustments[i] * (this.builder.getHeight() / this.builder.getWidth()));
            } else {
                v = adjustments[i] * ratio;
            }

            this.builder.storeAttribute(327 + i, v);
        }

    }

    /**
     * Falls back to the table default when the guides are not usable. The shift and the divisions
     * scale the guide value by about 1/100000 of the left space. For example, 50000 becomes 32768,
     * then 0.5, then half the left space.
     */
    private void writeAdjustedValues(int[] adjustments, AdjustValueList av) {
        int[] avs;
        if ((avs = readAdjustValues(adjustments.length, av)).length == 0) {
            avs = new int[]{adjustments[0]};
        }

        for (int i = 0; i < adjustments.length; ++i) {
            int vx = avs[i] << 15;
            vx /= 50000;
            vx = MathUtil.roundToInt((double) vx / 65536.0D * this.builder.getRenderingState().getLeftSpace());
            this.builder.storeAttribute(327 + i, vx);
        }

    }

    /**
     * The guide value is scaled by 0.216 and stored only when it differs from the default. For
     * example, 50000 gives 10800, which equals type 34's default, so nothing is written.
     */
    private void writeSingleValue(int[] adjustments, AdjustValueList av) {
        int[] avs;
        if ((avs = readAdjustValues(adjustments.length, av)).length == 0) {
            return;
        }

        int v;
        if ((v = MathUtil.roundToInt((double) avs[0] * 0.216D)) != adjustments[0]) {
            this.builder.storeAttribute(327, v);
        }

    }

    /**
     * k is the shorter side over the longer one, or 1 for a square, and delta is 1 - k.
     * Guide-based values are used only when readAdjustValues returns exactly one value per table
     * entry.
     */
    private void writeRotatedValues(int[] adjustments, AdjustValueList av) {
        boolean horizontal = this.builder.getWidth() > this.builder.getHeight();
        boolean a102 = this.builder.getNodeKind() == 102;
        boolean a103 = this.builder.getNodeKind() == 103;
        boolean a104 = this.builder.getNodeKind() == 104;
        boolean a105 = this.builder.getNodeKind() == 105;
        double k;
        if (horizontal) {
            k = this.builder.getHeight() / this.builder.getWidth();
        } else {
            k = this.builder.getWidth() / this.builder.getHeight();
        }

        double delta = 1.0D - k;
        int[] avs;
        boolean valid = (avs = readAdjustValues(adjustments.length, av)).length == adjustments.length;

        for (int i = 0; i < adjustments.length; ++i) {
            double rotatedAdj;
            if (valid) {
                rotatedAdj = computeCornerAdjust(a102, a103, a104, a105, horizontal, i, avs, k);
            } else {
                rotatedAdj = computeAdjust(a102, a103, a104, a105, adjustments, i, horizontal, delta);
            }

            this.builder.storeAttribute(327 + i, (int) MathFunctions.round(rotatedAdj));
        }

    }

    /**
     * For example, with i = 0, adjustments[1] = 50000 and scaleAll true, the result is 21600 -
     * 10800 = 10800. Without scaleAll, the subtracted part shrinks by the scale.
     */
    private static double computeCornerAdjust(boolean a102, boolean a103, boolean a104, boolean a105, boolean horizontal, int i, int[] adjustments, double scale) {
        boolean scaleAll = (a102 || a103) && horizontal || (a104 || a105) && !horizontal;

        double newVal;
        switch (i) {
            case 0:
                newVal = 21600.0D - (double) adjustments[1] * 0.216D * (scaleAll ? 1.0D : scale);
                break;
            case 1:
                newVal = 21600.0D + (double) (adjustments[0] - adjustments[1]) * 0.108D * (scaleAll ? 1.0D : scale);
                break;
            case 2:
                double off = (double) adjustments[2] * (scaleAll ? scale : 1.0D) * 0.216D;
                if (a102 || a105) {
                    off = 21600.0D - off;
                }

                newVal = off;
                break;
            default:
                newVal = 21600.0D;
        }

        return newVal;
    }

    private static double computeAdjust(boolean a102, boolean a103, boolean a104, boolean a105, int[] adjustments, int i, boolean horizontal, double scale) {
        // Returns the default times (1 + factor), with the factor taken from computeFactor and
        // scaled by delta. For example, type 104 in horizontal layout at i = 0 with a default of
        // 10800 and a delta of 0.5 gives 16200.
        return (double) adjustments[i] + (double) adjustments[i] * computeFactor(i, horizontal && (a104 || a105) || !horizontal && (a102 || a103), a102 && horizontal || a105 && !horizontal, a103 && horizontal || a104 && !horizontal, scale);
    }

    private static double computeFactor(int i, boolean adj0, boolean adj1, boolean adj2, double scale) {
        double s;
        if (i == 0 && adj0) {
            s = 1.0D;
        } else if (i == 1 && adj0) {
            s = 0.14285714285714285D;
        } else if (i == 2 && adj1) {
            s = 0.3333333333333333D;
        } else if (i == 2 && adj2) {
            s = -1.0D;
        } else {
            s = 0.0D;
        }

        return scale * s;
    }

    /**
     * Requires exactly 2n guides and reads only the second half, indices n to 2n - 1. Unset guides
     * leave 0 in the result, and any other guide count gives an empty array.
     */
    private static int[] readAdjustValues(int n, AdjustValueList av) {
        if (av.getGuides().size() != n << 1) {
            return new int[0];
        } else {
            int[] result = new int[n];

            for (int i = 0; i < n && n + i <= av.getGuides().size(); ++i) {
                ShapeGuide av2;
                if (!(av2 = (ShapeGuide) av.getGuides().get(n + i)).isUnset()) {
                    result[i] = (int) av2.getFormula().evaluate(av);
                }
            }

            return result;
        }
    }

    /**
     * Only types 85 to 88, 185 and 186 store attribute 443. All other types leave it unset.
     */
    private void writeHiddenFlag(int t) {
        switch (t) {
            case 85:
            case 86:
            case 87:
            case 88:
            case 185:
            case 186:
                this.builder.storeAttribute(443, Boolean.TRUE);
                break;
            default:
        }

    }
}
