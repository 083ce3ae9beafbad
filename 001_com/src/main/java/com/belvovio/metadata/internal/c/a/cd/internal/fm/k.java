/*
 * Rasterizes a CadImage one page at a time. For each page it picks model or paper space for a
 * layout, computes and clips the bounds, filters entities by visibility, layer state and viewport
 * rules, and turns each remaining entity into geometry through a converter looked up by entity
 * type. While it walks entities it keeps three chains: the entity chain r, the entity-array chain
 * d_4 and the active inserts s. The transform returned by s() is derived from these and cached in
 * e_4, and every setter that changes its inputs clears e_4. Before a layout is drawn, y() rebuilds
 * the layer-state lists under the lock y; a child rasterizer links to its parent through a_5 and
 * composes its transform with the parent's.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fm;

import com.belvovio.metadata.internal.c.a.cd.CodePagesConvertHelper;
import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.ScaleType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.shx.ShxCodePage;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderErrorCode;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.VisibilityMode;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.N.av;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.V.cE;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.an;
import com.belvovio.metadata.internal.c.a.cd.internal.fx.b;
import com.belvovio.metadata.internal.drawing.path.G;
import com.belvovio.metadata.internal.drawing.path.H;
import com.belvovio.metadata.internal.drawing.path.N;
import com.belvovio.metadata.internal.drawing.path.P;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Overrides the template steps of gk.a for bounds, clipping, drawing and error reporting; the
 * image it renders is the base-class field n, read through r().
 */
public class k extends com.belvovio.metadata.internal.c.a.cd.internal.gk.a {
    /**
     * Table entity currently being drawn; its setter clears e_4 so that the next s() call rebuilds
     * the transform.
     */
    private CadTableEntity p;
    /**
     * Dimension currently being drawn; like the table, setting it clears e_4.
     */
    private CadDimensionBase q_4;
    /**
     * Parent rasterizer, set only by the three-argument constructor. s() multiplies by the
     * parent's matrix, and the canvas override near the end skips base drawing whenever it is set.
     */
    public k a_5;
    /**
     * Chain of entities being processed. Every render and point pass adds an entity with b(entity)
     * and removes it with c() in a finally block, so the chain mirrors the nesting of the current
     * call. The visibility test reads it as an array to find parent viewports, dimensions and
     * inserts.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.P.g<CadEntityBase> r;
    /**
     * Layer names the current selection marks as used, rebuilt by a(selection); when it is empty
     * the visibility test falls back to the off, frozen and no-plot lists instead.
     */
    List<String> b;
    /**
     * Active inserts: a(CadInsertObject) adds one and x() removes one, both clearing e_4, and n()
     * reads the latest or returns null when none is active.
     */
    private final com.belvovio.metadata.internal.c.a.cd.internal.P.g<CadInsertObject> s;
    private com.belvovio.metadata.internal.c.a.cd.internal.e.e t_2;
    /**
     * Taken from the layout options when a layout is prepared, or null when there are none; read
     * through q().
     */
    private b u_2;
    /**
     * Result of L(), computed once in the constructor; it selects the two-page Model/unnamed
     * fallback in a(options) and the space choice when the drawing has no layouts.
     */
    private boolean v;
    /**
     * Viewport being drawn; setting it clears e_4, and the visibility test uses it to drop
     * paper-space entities nested under a viewport.
     */
    private CadViewport w;
    /**
     * Space being rendered, model or paper; set from the layout index and possibly replaced by the
     * selection's value in the bounds step.
     */
    public CadEntitySpaceMode c;
    /**
     * Entity arrays being iterated. The main render and the point collector add their array at the
     * start and remove it at the end, and the viewport filter scans the current array for a
     * viewport with id 1.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.P.g<CadEntityBase[]> d_4;
    /**
     * Annotation scale; it stays 1 unless CANNOSCALE holds two integers separated by ':'.
     */
    private float x = 1.0F;
    /**
     * Lock guarding z, A and B, which y() replaces while the visibility test reads them.
     */
    private final Object y = new Object();
    /**
     * Layers whose color id is negative; in the DXF layer table a negative color marks a layer as
     * turned off.
     */
    private List<String> z = new List<>();
    /**
     * Layers whose flags have bit 1 set, the DXF frozen bit.
     */
    private List<String> A = new List<>();
    /**
     * Layers whose plot flag is present and false; they are hidden only when there are no options
     * or the visibility mode is AsPrint.
     */
    private List<String> B = new List<>();
    /**
     * Cached result of s(); null means stale, and s() recomputes it on the next call.
     */
    protected TransformationMatrix e_4;
    private TransformationMatrix C;
    /**
     * Helper used by the visibility test to find the attributes that belong to an ATTDEF under the
     * current insert.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.fv.a D = new com.belvovio.metadata.internal.c.a.cd.internal.fv.a();
    /**
     * Layout chosen by the last bounds call; b(int) and a(int) build their selection from it, so
     * the bounds step must run before them.
     */
    private b E;
    /**
     * Layout options found by the last bounds call; null when the drawing exposes no layouts.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.fx.c F;
    /**
     * Layer names collected from viewports that the viewport filter skipped; cleared before and
     * after each render pass.
     */
    public List<String> f = new List<>();
    /**
     * Extra layer names the visibility test hides. Unlike the off list z, this list is also
     * checked for inserts.
     */
    public List<String> g_4 = new List<>();
    /**
     * SHX fonts loaded by c(options); each call replaces the whole array.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.kf.i[] h;
    /**
     * Allows the bounds step to set a shifting offset o when coordinates are very large.
     */
    public boolean i_4 = true;
    public boolean j = false;
    /**
     * Precision factor set in each render pass; it stays non-zero only when the objects precision
     * is Low.
     */
    public double k_3;
    /**
     * Paper-space flag returned by p(); its setter clears e_4.
     */
    private boolean G;
    /**
     * Geometry cache, created at the start of each render pass and disposed in its finally block.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.r.b H_2;
    /**
     * Offset point returned by b(); set when the drawing's min point is far from the origin, and
     * reset to a new P() after a render.
     */
    private P I;
    private com.belvovio.metadata.internal.c.a.cd.internal.fu.a J;
    private b K;
    private com.belvovio.metadata.internal.c.a.cd.internal.gm.f L;

    /**
     * Always reports true to the base class.
     */
    @Override
    public boolean T_() {
        return true;
    }

    /**
     * Builds a nested rasterizer for the same image and page; the parent link changes how s() and
     * the canvas override behave.
     */
    public k(CadImage image, int pageIndex, k parentRasterizer) {
        this(image, pageIndex);
        this.a_5 = parentRasterizer;
    }

    public k(CadImage image, int pageIndex) {
        this(image, pageIndex, (String) null);
    }

    /**
     * Main constructor. It creates the three chains before anything else, installs a fu.a bound to
     * this rasterizer and a fresh offset, and hands converterArgument to the fp.g registry that
     * later supplies converters by entity type.
     */
    public k(Image image, int pageIndex, String converterArgument) {
        super(image, pageIndex);

        this.s = new com.belvovio.metadata.internal.c.a.cd.internal.P.g<>();
        r = new com.belvovio.metadata.internal.c.a.cd.internal.P.g<>();
        d_4 = new com.belvovio.metadata.internal.c.a.cd.internal.P.g<>();

        a(new com.belvovio.metadata.internal.c.a.cd.internal.fu.a(this));
        a(new P());

        com.belvovio.metadata.internal.c.a.cd.internal.fp.g.a(converterArgument);

        // Computed after super(...) because L() reads the header of the image the base class now
        // holds.
        this.v = this.L();

        // CANNOSCALE holds the annotation scale as "numerator:denominator"
        String scaleVariable = i.a("CANNOSCALE", this.r());
        // Without a ':' the variable is left unparsed and x keeps its default of 1.
        if (aX.i(scaleVariable, ":")) {
            int separatorIndex = aX.h(scaleVariable, ":");
            int unusedIndex = 0;
            int unusedCount = 0;
            int[] numerator = {0};
            int[] denominator = {0};
            // Both halves must parse as integers. For "1:50" the separator is at index 1, the
            // first substring is "1", and the second starts at 2 with length 4 - 1 - 1 = 2, giving
            // "50".
            int parsed = av.a(aX.b(scaleVariable, 0, separatorIndex), numerator)
                    && av.a(aX.b(scaleVariable, separatorIndex + 1, (scaleVariable.length() - 1) - separatorIndex), denominator) ? 1 : 0;
            int numeratorValue = numerator[0];
            int denominatorValue = denominator[0];
            // For "1:50" this gives x = 50 / 1 = 50.0; if either half fails to parse, x stays 1.
            if (parsed != 0) {
                this.x = (float) denominatorValue / numeratorValue;
            }
        }
    }

    /**
     * Returns true when there is no header, no ACADVER entry, or the version is AC1009, AC1014, or
     * AC1012 with r().h() equal to 1; every other recorded version gives false.
     */
    private boolean L() {
        boolean supported = true;
        if (this.r().getHeader() == null)
            return supported;

        if (this.r().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.ACADVER)) {
            CadStringParameter parameter =
                    (CadStringParameter) ((java.util.List) this.r().getHeader().getHeaderProperties().get(CadHeaderAttribute.ACADVER)).get(0);
            // Only the first value stored under ACADVER is compared. The ternary is true for any
            // of the three version cases; for example AC1012 with h() of 0 yields false.
            supported = (!aX.e(parameter.getValue(), CadAcadVersion.AC1009.toString()) && !(aX.e(parameter.getValue(), CadAcadVersion.AC1012.toString()) && (this.r().h() == 1)) && !aX.e(parameter.getValue(), CadAcadVersion.AC1014.toString())) ? false : true;
        }

        return supported;
    }

    public final P b() {
        return I;
    }

    private void a(P point) {
        I = point;
    }

    public final com.belvovio.metadata.internal.c.a.cd.internal.fu.a c() {
        return J;
    }

    public final void a(com.belvovio.metadata.internal.c.a.cd.internal.fu.a value) {
        J = value;
    }

    /**
     * Returns null until the gm.f helper L has been set by a render pass or by the point
     * collector.
     */
    public final com.belvovio.metadata.internal.c.a.cd.internal.gz.b d() {
        return this.w() == null ? null : this.w().d();
    }

    public final float e() {
        return this.x;
    }

    public final void a(float value) {
        this.x = value;
    }

    public final boolean f() {
        return v;
    }

    public final CadViewport g() {
        return this.w;
    }

    /**
     * A new viewport changes the transform, so the cache is dropped.
     */
    public final void a(CadViewport value) {
        this.w = value;
        this.e_4 = null;
    }

    public final TransformationMatrix h() {
        return this.C;
    }

    public final void a(TransformationMatrix value) {
        this.C = value;
        e_4 = null;
    }

    /**
     * Returns the active inserts as a new array, in whatever order the chain's a(...) produces.
     */
    public final CadInsertObject[] i() {
        return s.a(new CadInsertObject[0]);
    }

    /**
     * The lock covers only reading the reference. Because y() replaces the list instead of
     * clearing it, a caller keeps the snapshot it received.
     */
    public final List<String> j() {
        synchronized (y) {
            return z;
        }
    }

    public final List<String> k() {
        return A;
    }

    public final List<String> l() {
        return B;
    }

    public final com.belvovio.metadata.internal.c.a.cd.internal.e.e m() {
        return t_2;
    }

    public final void a(com.belvovio.metadata.internal.c.a.cd.internal.e.e value) {
        t_2 = value;
    }

    /**
     * The most recent insert, or null when no insert is active.
     */
    public final CadInsertObject n() {
        return this.s.size() > 0 ? this.s.b() : null;
    }

    public final CadTableEntity o() {
        return this.p;
    }

    public final void a(CadTableEntity value) {
        this.p = value;
        e_4 = null;
    }

    public final b q() {
        return this.u_2;
    }

    /**
     * The base image is cast on every call, so a k built with a non-CAD Image fails here with a
     * ClassCastException.
     */
    public final CadImage r() {
        return (CadImage) this.n;
    }

    /**
     * Returns the transform for the entity being drawn. It is built from the parent matrix, the
     * fv.m.a matrix and the layout matrix, and cached in e_4 until a setter clears it.
     */
    public TransformationMatrix s() {
        if (r.size() > 0) {
            CadEntityBase entity = r.b();
            // paper space entities outside inserts use the base view matrix
            if ((c == CadEntitySpaceMode.PaperSpace) && (entity.getSpaceMode() == CadEntitySpaceMode.PaperSpace) && (this.n() == null) &&
                    (entity.getTypeName() != CadEntityTypeName.VIEWPORT) && (!this.f() || (this.r().h() != 0))) {
                // While these conditions hold, this overwrites e_4 on every call, so paper-space
                // entities always get fv.m.b's matrix instead of the cached product.
                this.e_4 = com.belvovio.metadata.internal.c.a.cd.internal.fv.m.b(this);
            }
        }
        if (e_4 == null) {
            TransformationMatrix baseMatrix = new TransformationMatrix();
            // A nested rasterizer starts from its parent's transform with Y mirrored by scale(1,
            // -1, 1).
            if (a_5 != null) {
                baseMatrix = TransformationMatrix.op_Multiply(
                        a_5.s(), TransformationMatrix.scale(1.0, -1.0, 1.0));
            }

            // When fu.a supplies no layout matrix, a default TransformationMatrix is used in its
            // place.
            TransformationMatrix layoutMatrix = c().d();
            if (layoutMatrix == null)
                layoutMatrix = new TransformationMatrix();

            // Multiplication order is parent-based matrix, then the fv.m.a matrix, then the layout
            // matrix.
            e_4 = TransformationMatrix.op_Multiply(
                    TransformationMatrix.op_Multiply(
                            baseMatrix, com.belvovio.metadata.internal.c.a.cd.internal.fv.m.a(this, true, true, true)), layoutMatrix);
        }

        return e_4;
    }

    /**
     * Sets the cache directly; s() returns this value until something clears e_4.
     */
    final void b(TransformationMatrix value) {
        this.e_4 = value;
    }

    public final void c(TransformationMatrix value) {
        this.e_4 = value;
    }

    @Override
    public boolean p() {
        return G;
    }

    @Override
    public void a(boolean paperSpace) {
        G = paperSpace;
        e_4 = null;
    }

    public final CadDimensionBase t() {
        return this.q_4;
    }

    public final void a(CadDimensionBase value) {
        this.q_4 = value;
        e_4 = null;
    }

    public final com.belvovio.metadata.internal.c.a.cd.internal.fv.a u() {
        return this.D;
    }

    public final b v() {
        return K;
    }

    public final void a(b value) {
        K = value;
    }

    public final com.belvovio.metadata.internal.c.a.cd.internal.gm.f w() {
        return L;
    }

    private void a(com.belvovio.metadata.internal.c.a.cd.internal.gm.f value) {
        L = value;
    }

    /**
     * Entering an insert changes the transform, so the cache is cleared along with the push.
     */
    public final void a(CadInsertObject item) {
        this.s.b(item);
        e_4 = null;
    }

    /**
     * Leaving an insert also clears the cache before returning the removed insert.
     */
    public final CadInsertObject x() {
        e_4 = null;
        return s.c();
    }

    /**
     * Produces one result per requested page, each holding a clone of the renderer's output, the
     * page index and a name.
     */
    @Override
    public List<u> a(CadRasterizationOptions options) {
        List bitmaps = new List<>();
        v renderer = new v();
        // Fonts are loaded first so every page render sees the same h.
        this.c(options);
        com.belvovio.metadata.internal.c.a.cd.internal.fx.c layoutOptions = com.belvovio.metadata.internal.c.a.cd.internal.fx.a.a(this);
        // Drawings with layouts map pages to layout keys.
        if ((layoutOptions != null) && (layoutOptions.a.size() > 0)) {
            String[] layoutNames = new List<>(this.r().getLayouts().getKeysTyped()).toArray(new String[0]);
            // With no layouts requested, every layout is rendered in order and named by the layout
            // key at the same index.
            if ((options.getLayouts() == null) || (options.getLayouts() != null) && (options.getLayouts().length == 0)) {
                for (int index = 0; index < layoutOptions.a.size(); index++) {
                    bitmaps.addItem(new u(index, renderer.a(this.r(), options, index).Clone(), layoutNames[index]));
                }
                return bitmaps;
            } else {
                List layouts = new List<>(this.r().getLayouts().getKeysTyped());
                for (int index = 0; index < options.getLayouts().length; index++) {
                    int layoutIndex;
                    // A requested name that aX.f turns into "model" maps to page 0; other names
                    // are looked up exactly in the layout keys, and an unknown name produces no
                    // page.
                    if ("model".equals(aX.f(options.getLayouts()[index]))) {
                        layoutIndex = 0;
                    } else {
                        layoutIndex = layouts.indexOf(options.getLayouts()[index]);
                    }
                    if (layoutIndex != -1) {
                        bitmaps.addItem(new u(layoutIndex, renderer.a(this.r(), options, layoutIndex).Clone(), layoutNames[layoutIndex]));
                    }
                }
                return bitmaps;
            }
        } else if (this.v) {

            // None, an empty list or more than two requested names all give both pages.
            if ((options.getLayouts() == null)
                    || ((options.getLayouts() != null)
                    && (options.getLayouts().length == 0)) ||
                    ((options.getLayouts() != null) && (options.getLayouts().length > 2))) {
                bitmaps.addItem(new u(0, renderer.a(this.r(), options, 0).Clone(), "Model"));
                bitmaps.addItem(new u(1, renderer.a(this.r(), options, 1).Clone(), ""));
                return bitmaps;
            } else if (options.getLayouts() != null) {
                // With one name, only an exact "Model" selects page 0; any other single name
                // selects page 1 alone.
                if (options.getLayouts().length == 1) {
                    if ("Model".equals(options.getLayouts()[0])) {
                        bitmaps.addItem(new u(0, renderer.a(this.r(), options, 0).Clone(), "Model"));
                        return bitmaps;
                    } else {
                        bitmaps.addItem(new u(1, renderer.a(this.r(), options, 1).Clone(), ""));
                        return bitmaps;
                    }
                } else if ("Model".equals(options.getLayouts()[0])) {
                    bitmaps.addItem(new u(0, renderer.a(this.r(), options, 0).Clone(), "Model"));
                    bitmaps.addItem(new u(1, renderer.a(this.r(), options, 1).Clone(), ""));
                    return bitmaps;
                } else {
                    bitmaps.addItem(new u(0, renderer.a(this.r(), options, 0).Clone(), "Model"));
                    bitmaps.addItem(new u(1, renderer.a(this.r(), options, 1).Clone(), ""));
                    return bitmaps;
                }
            }
        }
        // Reached when there are no layouts and v is false: a single "Model" page.
        bitmaps.addItem(new u(0, renderer.a(this.r(), options, 0).Clone(), "Model"));
        return bitmaps;
    }

    /**
     * Rebuilds the off, frozen and no-plot layer lists from the image's layer table while holding
     * y, so the visibility test never reads a half-built list.
     */
    final void y() {
        synchronized (y) {
            z = new List<>();
            A = new List<>();
            B = new List<>();
            List layerNames = this.r().m().a();
            // The layer-name list is also locked while it is iterated, since it belongs to the
            // image and is shared.
            synchronized (layerNames) {
                Iterator iterator = layerNames.iterator();
                try {
                    while (iterator.hasNext()) {
                        String layer = (String) iterator.next();
                        CadLayerTable layerObject = this.r().m().getLayer(layer);
                        // A layer can land in several lists; each test is independent.
                        if (layerObject.getColorId() < 0) {
                            z.addItem(layer);
                        }

                        if ((layerObject.getFlags() & 1) == 1) {
                            A.addItem(layer);
                        }

                        // A null plot flag means the layer is not placed in B.
                        if ((null != layerObject.getPlotFlag()) && (!layerObject.getPlotFlag())) {
                            B.addItem(layer);
                        }
                    }
                } finally {
                    // Only iterators that implement aq are disposed.
                    if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                        ((aq) iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Prepares the layout.
     *
     * @param layoutIndex The layout index.
     */
    final void a(int layoutIndex, b[] layout, com.belvovio.metadata.internal.c.a.cd.internal.fx.c[] layoutOptions) {
        // Sets the space mode and the layout and its options before the offset and layer lists are
        // reset.
        this.b(layoutIndex, layout, layoutOptions);
        // Clears any offset left from a previous layout.
        this.o = new Cad3DPoint();
        this.u_2 = layoutOptions[0] == null ? null : layoutOptions[0].b;
        this.y();
        // Example: with a min point of (250000, 10), scaling enabled, and the min X over 100000,
        // the offset becomes (-250000, -10). A width or height under 1 also triggers it.
        int largeNumber = 100000;
        if ((this.r().getMinPoint() != null)
                && (this.G() != null)
                && !this.G().isNoScaling()
                && ((bE.a(this.r().getMinPoint().getX()) > largeNumber)
                || (bE.a(this.r().getMinPoint().getY()) > largeNumber)
                || (this.r().getHeight() < 1)
                || (this.r().getWidth() < 1))) {
            this.a(new P(-this.r().getMinPoint().getX(), -this.r().getMinPoint().getY()));
        }
    }

    /**
     * Computes a layout's bounds into minPoint[0] and maxPoint[0], sets the space mode and
     * paper-space flag, and may set the shifting offset o.
     */
    @Override
    protected boolean a(int layoutIndex, P[] minPoint, P[] maxPoint) {
        // The layout and its options travel through one-element arrays and are copied back into E
        // and F.
        b[] layout = new b[]{E};
        com.belvovio.metadata.internal.c.a.cd.internal.fx.c[] layoutOptions = new com.belvovio.metadata.internal.c.a.cd.internal.fx.c[]{F};
        a(layoutIndex, layout, layoutOptions);
        E = layout[0];
        F = layoutOptions[0];

        com.belvovio.metadata.internal.c.a.cd.internal.fv.d selection = new com.belvovio.metadata.internal.c.a.cd.internal.fv.d(r(), F, E, G());
        // The selection may override the space mode chosen from the layout index.
        if (selection.f().b())
            c = (CadEntitySpaceMode) selection.f().a();
        // Model space always counts as paper-space flag true; paper space does only when the
        // selection is null or covers every entity of the image.
        a(
                c == CadEntitySpaceMode.ModelSpace ||
                        (c == CadEntitySpaceMode.PaperSpace) &&
                                ((selection.a() == null) || selection.a().length == r().getEntities().length));

        // In paper space, one selected entity whose soft owner differs from the selection's owner
        // handle turns the flag off.
        if (c == CadEntitySpaceMode.PaperSpace && selection.d() != null && selection.a() != null) {
            for (CadEntityBase entity : selection.a()) {
                if (!aX.e(selection.d(), entity.getSoftOwner())) {
                    a(false);
                    break;
                }
            }
        }

        l bounds = new l(this, selection, E);
        minPoint[0] = bounds.a();
        maxPoint[0] = bounds.b();

        // For a paper layout whose layout extents exceed the int range, the bounds come from
        // merged entity points instead; this needs the used layers and layer state first.
        if ((layoutIndex != 0) && this.r().g() && E.a != null && a(E.a.getMinExtents(), E.a.getMaxExtents())) {
            a(selection);
            y();
            java.util.List points = a(selection.a(), selection.d(), true);
            // With mergePoints set, the list collapses to two points, min then max; fewer than two
            // points keep l's bounds.
            if (points != null && points.size() > 1) {
                minPoint[0] = (P) points.get(0);
                maxPoint[0] = (P) points.get(1);
            }
        }

        // The offset is set only when the image min point and the computed min are both
        // non-negative. Example: in model space a min of (150000, 20, 0) gives o = (-150000, -20,
        // -0).
        int largeNumber = 100000;
        if (this.i_4)
            if (com.belvovio.metadata.internal.c.a.cd.internal.fv.m.a(this, false))
                if (this.r().getMinPoint() != null)
                    if ((this.r().getMinPoint().getX() >= 0) && (this.r().getMinPoint().getY() >= 0))
                        if ((minPoint[0].b() >= 0) && (minPoint[0].c() >= 0)) {
                            if ((c == CadEntitySpaceMode.ModelSpace) && ((minPoint[0].b() > largeNumber) || minPoint[0].c() > largeNumber))
                                o = new Cad3DPoint(-minPoint[0].b(), -minPoint[0].c(), -minPoint[0].d());
                            // In paper space the image min point decides instead, for example an
                            // image min X of 300000.
                            if ((c == CadEntitySpaceMode.PaperSpace) && ((this.r().getMinPoint().getX() > largeNumber) || this.r().getMinPoint().getY() > largeNumber))
                                o = new Cad3DPoint(-this.r().getMinPoint().getX(), -this.r().getMinPoint().getY(), -this.r().getMinPoint().getZ());
                        }

        return bounds.c();
    }

    /**
     * True when any X or Y of the two corners exceeds Integer.MAX_VALUE (2147483647), so only
     * values beyond the int range count.
     */
    private boolean a(Cad3DPoint minPoint, Cad3DPoint maxPoint) {
        int limit = Integer.MAX_VALUE;
        return minPoint.getX() > limit
                || minPoint.getY() > limit
                || maxPoint.getX() > limit
                || maxPoint.getY() > limit;
    }

    /**
     * Renders each selected entity on its own and returns one geometry per entity; an entry is
     * null when that entity produced nothing.
     */
    @Override
    public java.util.List<G> b(int layoutIndex) {
        e_4 = null;
        java.util.List geometries = new List<>();
        // Installs the gm.f helper built from the layout, J(), the image's k and the options,
        // before the selection is made.
        this.a(i.a(this.E, this.J(), this.r().k, this.G().b()));
        com.belvovio.metadata.internal.c.a.cd.internal.fv.d selection = new com.belvovio.metadata.internal.c.a.cd.internal.fv.d(r(), F, E, G());
        a(selection);
        // k_3 is the E() value, or 1 when E() is 0, divided by bE.b of the page height and width;
        // the page size comes from F() when present, otherwise from the image.
        this.k_3 = ((this.E() == 0) ? 1.0 : this.E()) / bE.b((this.F() == null) ? this.r().getHeight() : this.F().getVectorRasterizationOptions().getPageHeight(),
                (this.F() == null) ? this.r().getWidth() : this.F().getVectorRasterizationOptions().getPageWidth());
        // The ratio is kept only for Low objects precision; otherwise k_3 becomes 0.
        if ((this.G() == null) || (this.G().getQuality() == null) ||
                (this.G().getQuality().getObjectsPrecision() != RasterizationQualityValue.Low)) {
            this.k_3 = 0;
        }
        // A fresh cache per pass lets a geometry repeat only within this render.
        this.H_2 = new com.belvovio.metadata.internal.c.a.cd.internal.r.b();
        try {
            int nextId = 0;
            f.clear();
            // Each entity goes through the full render with itself as the target, sharing the
            // viewport counter across entities.
            for (CadEntityBase entity : selection.a()) {
                int[] nextIdBox = {nextId};
                geometries.add(a(selection.a(), selection.d(), entity, nextIdBox));
                nextId = nextIdBox[0];
            }

            f.clear();
        } finally {
            if (this.H_2 != null) {
                this.H_2.dispose();
            }
        }
        // The offset is reset only after a normal return.
        this.a(new P());
        return geometries;
    }

    /**
     * Same preparation as b(int), but all selected entities are drawn onto one canvas.
     */
    @Override
    protected com.belvovio.metadata.internal.c.a.cd.internal.p.l a(int layoutIndex) {
        e_4 = null;
        this.a(i.a(this.E, this.J(), this.r().k, this.G().b()));
        com.belvovio.metadata.internal.c.a.cd.internal.fv.d selection = new com.belvovio.metadata.internal.c.a.cd.internal.fv.d(r(), F, E, G());

        a(selection);
        this.k_3 = ((this.E() == 0) ? 1.0 : this.E()) / bE.b((this.F() == null) ? this.r().getHeight() : this.F().getVectorRasterizationOptions().getPageHeight(),
                (this.F() == null) ? this.r().getWidth() : this.F().getVectorRasterizationOptions().getPageWidth());
        if ((this.G() == null) || (this.G().getQuality() == null) ||
                (this.G().getQuality().getObjectsPrecision() != RasterizationQualityValue.Low)) {
            this.k_3 = 0;
        }
        this.H_2 = new com.belvovio.metadata.internal.c.a.cd.internal.r.b();
        try {
            int nextId = 0;
            f.clear();
            int[] nextIdBox = {0};
            com.belvovio.metadata.internal.c.a.cd.internal.p.l canvas = a(selection.a(), selection.d(), null, nextIdBox);
            nextId = nextIdBox[0];

            f.clear();

            this.a(new P());

            // An empty render returns a new empty canvas rather than null.
            return canvas != null ? canvas : new com.belvovio.metadata.internal.c.a.cd.internal.p.l();
        } finally {
            if (this.H_2 != null) {
                this.H_2.dispose();
            }
        }
    }

    /**
     * In paper space, unless all layout content is exported, clips the computed bounds to the
     * layout's plot area and returns it as a rectangle path; otherwise the base class decides.
     */
    @Override
    protected N b(int layoutIndex, P[] minPoint, P[] maxPoint) {
        com.belvovio.metadata.internal.c.a.cd.internal.fx.c info = com.belvovio.metadata.internal.c.a.cd.internal.fx.a.a(this);

        if ((info != null) && (info.a.size() > 0)) {
            b layout = null;
            List layouts = new List<>(this.r().getLayouts().getKeysTyped());

            // An index beyond the layout options leaves the layout null, which falls through to
            // the base class.
            if (layoutIndex < info.a.size()) {
                layout = info.a((String) layouts.get_Item(layoutIndex));
            }

            if ((layout != null) && !layout.e && (layout.a != null) && (c == CadEntitySpaceMode.PaperSpace)
                    && !this.G().getExportAllLayoutContent()) {
                // The plot area starts from the layout limits.
                Point3D minPlotPoint = new Point3D(layout.a.getMinLimits().getX(), layout.a.getMinLimits().getY());
                Point3D maxPlotPoint = new Point3D(layout.a.getMaxLimits().getX(), layout.a.getMaxLimits().getY());

                // A plot type with ordinal 4 uses the two plot-window corners instead.
                if (!this.G().getExportAllLayoutContent() && (short) layout.a.getPlotType().ordinal() == 4) {
                    Cad2DPoint minPlotWindow = layout.a.getPlotWindowArea1();
                    Cad2DPoint maxPlotWindow = layout.a.getPlotWindowArea2();
                    minPlotPoint = new Point3D(minPlotWindow.getX(), minPlotWindow.getY());
                    maxPlotPoint = new Point3D(maxPlotWindow.getX(), maxPlotWindow.getY());
                }

                if (!this.G().getExportAllLayoutContent()) {
                    Point3D[] minPlotPointRef = new Point3D[]{minPlotPoint};
                    Point3D[] maxPlotPointRef = new Point3D[]{maxPlotPoint};
                    // l.a may adjust both corners in place through the one-element arrays.
                    l.a(layout.a, minPlotPointRef, maxPlotPointRef);
                    minPlotPoint = minPlotPointRef[0];
                    maxPlotPoint = maxPlotPointRef[0];
                }

                // Clipping applies only when some max-extent coordinate passes a(double) and the
                // bounds reach past the plot area on some side.
                if ((a(layout.a.getMaxExtents().getX()) ||
                        a(layout.a.getMaxExtents().getY()) ||
                        a(layout.a.getMaxExtents().getZ()))
                        && ((maxPoint[0].b() > maxPlotPoint.getX()) || (minPoint[0].b() < minPlotPoint.getX()) ||
                        (maxPoint[0].c() > maxPlotPoint.getY()) || (minPoint[0].c() < minPlotPoint.getY()))) {
                    P pMin = new P(bE.c(minPoint[0].b(), minPlotPoint.getX()), bE.c(minPoint[0].c(), minPlotPoint.getY()));
                    P pMax = new P(bE.d(maxPoint[0].b(), maxPlotPoint.getX()), bE.d(maxPoint[0].c(), maxPlotPoint.getY()));
                    // If combining the bounds with the plot area leaves min at or past max on
                    // either axis, the unclipped bounds are kept.
                    if ((pMin.b() >= pMax.b()) || (pMin.c() >= pMax.c())) {
                        pMin = minPoint[0];
                        pMax = maxPoint[0];
                    }

                    minPoint[0] = pMin;
                    maxPoint[0] = pMax;
                    // The rectangle is x, y, width and height in floats, taken from the final min
                    // and max.
                    return N.a(new cE((float) minPoint[0].b(), (float) minPoint[0].c(), (float) (maxPoint[0].b() - minPoint[0].b()),
                            (float) (maxPoint[0].c() - minPoint[0].c())).m());
                }
            }
        }
        return super.b(layoutIndex, minPoint, maxPoint);
    }

    /**
     * Fits the active viewport to the page and returns true, or returns false when the image has
     * no viewports.
     */
    @Override
    protected boolean a(double[] scale, double[] offsetX, double[] offsetY) {
        CadVportTableObject vport = null;
        // The loop stops at a lone unnamed viewport or at one whose name is "*active" after aX.f;
        // if neither is found, vport is the last one in the list.
        for (int index = 0; index < this.r().getViewPorts().size(); index++) {

            vport = (CadVportTableObject) this.r().getViewPorts().get_Item(index);
            if (((vport.getName() == null) && (this.r().getViewPorts().size() == 1)) || (aX.e(aX.f(vport.getName()), "*active"))) {
                break;
            }
        }

        if (vport != null) {
            double scaleY = vport.getViewHeight();
            double scaleX = scaleY * vport.getViewAspectRatio();
            // The scale comes from bE.d of the height ratio and the width ratio; the view width is
            // the view height times the aspect ratio.
            scale[0] = bE.d(this.G().getPageHeight() / scaleY, this.G().getPageWidth() / scaleX);
            // Below 1 the image must shrink to fit; 1 or more grows it.
            this.a((scale[0] < 1.0) ? ScaleType.ShrinkToFit : ScaleType.GrowToFit);
            // Centers the view on the page. Example: scale 4, center X 50 and page width 800 give
            // offsetX = -50 + 800 / 8 = 50.
            offsetX[0] = (-vport.getCenterPoint().getX()) + this.G().getPageWidth() / (2.0 * scale[0]);
            offsetY[0] = (-vport.getCenterPoint().getY()) + this.G().getPageHeight() / (2.0 * scale[0]);

            return true;
        }
        return false;
    }

    /**
     * Reports missing document parts that might impact rendering
     * (header, layouts, blocks, dimension styles, styles).
     */
    @Override
    public void b(CadRasterizationOptions options) {
        // Check if header is present; reading the extents throws when it is not
        try {
            // The points are discarded; reading the first two EXTMAX and EXTMIN values only probes
            // the header, and any failure lands in the catch.
            new PointF(
                    (float) com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(((java.util.List) this.r().getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(0), CadDoubleParameter.class).getValue(),
                    (float) com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(((java.util.List) this.r().getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(1), CadDoubleParameter.class).getValue());
            new PointF(
                    (float) com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(((java.util.List) this.r().getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(0), CadDoubleParameter.class).getValue(),
                    (float) com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(((java.util.List) this.r().getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(1), CadDoubleParameter.class).getValue());
        } catch (RuntimeException ex) {
            // A missing header, a missing key or a value of another type all end up reporting
            // MissingHeader here.
            this.a("Header is incomplete or missing.", RenderErrorCode.MissingHeader);
        }

        // A single null layout value is enough to report missing layouts.
        boolean hasEmptyLayout = false;
        if (this.r().getLayouts() != null) {
            Iterator iterator = this.r().getLayouts().getValuesTyped().iterator();
            try {
                while (iterator.hasNext()) {
                    CadLayout layout = (CadLayout) iterator.next();
                    if (layout == null) {
                        hasEmptyLayout = true;
                        break;
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                    ((aq) iterator).dispose();
                }
            }
        }

        // Each missing part is reported independently, so several codes can be raised in one call.
        if ((this.r().getLayouts() == null) || (this.r().getLayouts().getKeys().size() == 0) || hasEmptyLayout) {
            this.a("Layouts information is missing.", RenderErrorCode.MissingLayouts);
        }

        if ((this.r().getHeader() == null) || (this.r().getHeader().getHeaderProperties().size() == 0)) {
            this.a("Header information is missing.", RenderErrorCode.MissingHeader);
        }

        if ((this.r().l() == null) || (this.r().l().getKeys().size() == 0)) {
            this.a("Block entities information is missing.", RenderErrorCode.MissingBlocks);
        }

        if ((this.r().getDimensionStyles() == null) || (this.r().getDimensionStyles().getKeys().size() == 0)) {
            this.a("Dimension styles information is missing.", RenderErrorCode.MissingDimensionStyles);
        }

        if ((this.r().getStyles() == null) || (this.r().getStyles().size() == 0)) {
            this.a("Styles information is missing.", RenderErrorCode.MissingStyles);
        }

        // The base checks run after the CAD-specific ones.
        super.b(options);
    }

    /**
     * True only when bE.a of the value is above 0 and below 1E10; for example 0 and 5E10 both
     * fail.
     */
    private static boolean a(double value) {
        return (bE.a(value) > 0) && (bE.a(value) < 1E10);
    }

    /**
     * Decides whether an entity is drawn, using the entity chain r, the used-layer list b and the
     * layer-state lists.
     */
    final boolean a(CadEntityBase cadEntity, String entityId) {
        // A null entity, or one whose visible value is 1, is never drawn.
        if ((cadEntity == null) || (cadEntity.getVisible() == 1)) {
            return false;
        }

        if (cadEntity.q()) {
            return false;
        }

        // if rasterizing soft-owned entities, match by handle
        if ((cadEntity.getObjectHandle() != null) && (entityId != null) &&
                (cadEntity.getSoftOwner() != null) && (!aX.e(entityId, cadEntity.getSoftOwner())))
            return false;

        // Snapshot of the entity chain; bases[1] and bases[bases.length - 1] are read below, so
        // the order of r.a matters here.
        CadEntityBase[] bases = this.r.a(new CadEntityBase[0]);
        // The extra space checks apply only when v is set.
        if (this.v) {
            // paper space may contain viewports only at root level
            if ((this.w != null) && (cadEntity.getSpaceMode() == CadEntitySpaceMode.PaperSpace) &&
                    (bases.length > 1) && com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(bases[1], CadViewport.class)) {
                return false;
            } else if ((this.r().getLayouts() == null) || (this.r().getLayouts().size() == 0)) {
                // filter objects depending on layout type
                if (bases[bases.length - 1].getSpaceMode() != this.c) {
                    // Without layouts, an entity whose bases[bases.length - 1] entry is in the
                    // other space is dropped.
                    return false;
                }
            }
        }

        List usedLayerNames = b;
        // Index 0 is skipped; any dimension at index 1 or above widens the used layers to every
        // layer except both spellings of the definition-points layer.
        for (int index = bases.length - 1; (index >= 1); index--) {
            if (bases[index].getTypeName() == CadEntityTypeName.DIMENSION) {
                // inside dimensions every layer except the definition points layers is used
                List allLayerNames = this.r().m().a();
                usedLayerNames = new List<>();
                usedLayerNames.addRange(allLayerNames);
                usedLayerNames.removeItem("DEFPOINTS");
                usedLayerNames.removeItem("Defpoints");
                break;
            }
        }

        // A second snapshot of the same chain, used for layer inheritance and insert checks.
        CadEntityBase[] entityStack = this.r.a(new CadEntityBase[0]);
        String layerName = cadEntity.getLayerName();
        // An ATTDEF takes the layer of the first attribute found for it under the current insert,
        // if any.
        if (cadEntity.getTypeName() == CadEntityTypeName.ATTDEF) {
            CadAttDef attdef = (CadAttDef) cadEntity;
            List attribs = this.u().b(attdef, this.n());
            if (attribs.size() > 0) {
                layerName = ((CadAttrib) attribs.get_Item(0)).getLayerName();
            }
        }

        if (!com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(cadEntity, CadInsertObject.class)) {
            // A non-insert on layer "0" inherits the first non-"0" layer found from index 0
            // onward, stopping at a viewport; an all-"0" chain leaves it on "0".
            if ("0".equals(layerName)) {
                for (int index = 0; index < entityStack.length; index++) {
                    if (entityStack[index].getTypeName() != CadEntityTypeName.VIEWPORT) {
                        layerName = entityStack[index].getLayerName();
                        if (!"0".equals(layerName)) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        // Layer-state hiding applies only when no used-layer list exists; viewports are never
        // hidden this way.
        if ((usedLayerNames.size() == 0) && (cadEntity.getTypeName() != CadEntityTypeName.VIEWPORT)) {
            synchronized (y) {
                // Non-inserts are hidden by off, frozen or extra layers, and by no-plot layers
                // when printing or without options.
                if (!com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(cadEntity, CadInsertObject.class)) {
                    if (z.containsItem(layerName) || A.containsItem(layerName) || this.g_4.containsItem(layerName)) {
                        return false;
                    }

                    if (((this.G() == null) || ((this.G() != null) && (this.G().getVisibilityMode() == VisibilityMode.AsPrint)))
                            && B.containsItem(layerName)) {
                        return false;
                    }
                }

                // Inserts ignore the off list z; they are checked only when their layer is not
                // "0", or when, scanning from the last index, the first insert met is this entity.
                if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(cadEntity, CadInsertObject.class)) {
                    boolean isInsertAllowed = false;
                    if (!"0".equals(layerName)) {
                        isInsertAllowed = true;
                    } else {
                        for (int index = entityStack.length - 1; (index >= 0); index--) {
                            if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(entityStack[index], CadInsertObject.class)) {
                                if (entityStack[index] != cadEntity) {
                                    break;
                                } else {
                                    isInsertAllowed = true;
                                }
                            }
                        }
                    }

                    if (isInsertAllowed) {
                        if (A.containsItem(layerName) || this.g_4.containsItem(layerName)) {
                            return false;
                        }

                        if (((this.G() == null) || ((this.G() != null) && (this.G().getVisibilityMode() == VisibilityMode.AsPrint)))
                                && B.containsItem(layerName)) {
                            return false;
                        }
                    }
                }
            }
        }

        // Viewports always pass, an empty used-layer list lets everything through, and otherwise
        // the resolved layer must be in the list.
        return (cadEntity.getTypeName() == CadEntityTypeName.VIEWPORT) || (usedLayerNames.size() == 0) || usedLayerNames.containsItem(layerName);
    }

    // loads the SHX fonts named in the options; relative paths resolve against the drawing's folder
    private void c(CadRasterizationOptions options) {
        // Fonts from code-page entries come first, then plain SHX font names.
        List fontFiles = new List<>();
        if (options.getShxCodePages() != null) {
            for (int index = 0; index < options.getShxCodePages().size(); index++) {

                ShxCodePage shxCodePage = (ShxCodePage) options.getShxCodePages().get(index);
                String fontFileName = shxCodePage.getFileName();
                // Names that fail ac.t.i get the image file's directory and the separator t.c
                // prepended.
                if (!com.belvovio.metadata.internal.c.a.cd.internal.ac.t.i(fontFileName)) {
                    fontFileName = aX.a(new Object[]{com.belvovio.metadata.internal.c.a.cd.internal.ac.t.f(this.r().k),
                            Character.valueOf(com.belvovio.metadata.internal.c.a.cd.internal.ac.t.c), fontFileName});
                }

                // Files that ac.k.e rejects are skipped silently.
                if (com.belvovio.metadata.internal.c.a.cd.internal.ac.k.e(fontFileName)) {
                    com.belvovio.metadata.internal.c.a.cd.internal.kf.i font = com.belvovio.metadata.internal.c.a.cd.internal.kf.i.a(fontFileName);
                    // The code page from the options is applied first; q.a then may supply a
                    // second field for b(...).
                    if (font != null && font.c().c() != null) {
                        font.c().a(CodePagesConvertHelper.getCode(shxCodePage.getCodePage()));
                        String[] fields = com.belvovio.metadata.internal.c.a.cd.internal.fv.q.a(font.c().c());
                        if (fields != null) {
                            font.c().b(fields[1]);
                        }
                    }

                    if (font != null) {
                        fontFiles.addItem(font);
                    }
                }
            }
        }

        // Plain font names take both fields from q.a, instead of the code page from the options.
        if (options.getShxFonts() != null) {
            for (int index = 0; index < options.getShxFonts().length; index++) {
                String fontFile = options.getShxFonts()[index];
                if (!com.belvovio.metadata.internal.c.a.cd.internal.ac.t.i(fontFile)) {
                    fontFile = aX.a(new Object[]{com.belvovio.metadata.internal.c.a.cd.internal.ac.t.f(this.r().k),
                            Character.valueOf(com.belvovio.metadata.internal.c.a.cd.internal.ac.t.c), fontFile});
                }

                if (com.belvovio.metadata.internal.c.a.cd.internal.ac.k.e(fontFile)) {
                    com.belvovio.metadata.internal.c.a.cd.internal.kf.i font = com.belvovio.metadata.internal.c.a.cd.internal.kf.i.a(fontFile);
                    if (font != null) {
                        // Fonts whose c().c() is null are kept without field updates.
                        if (font.c().c() != null) {
                            String[] fields = com.belvovio.metadata.internal.c.a.cd.internal.fv.q.a(font.c().c());
                            if (fields != null) {
                                font.c().a(fields[0]);
                                font.c().b(fields[1]);
                            }
                        }

                        if ("".equals(font.c().b())) {
                        }

                        fontFiles.addItem(font);
                    }
                }
            }
        }

        // h is replaced even when no font loaded, leaving an empty array.
        h = (com.belvovio.metadata.internal.c.a.cd.internal.kf.i[]) fontFiles.toArray(new com.belvovio.metadata.internal.c.a.cd.internal.kf.i[0]);
    }

    /**
     * Viewport filter: non-viewports always pass. A viewport returns false when it should not be
     * drawn, and nextId[0] counts first-viewport candidates across calls.
     */
    private boolean a(CadEntityBase entity, int[] nextId) {
        if (entity.getTypeName() == CadEntityTypeName.VIEWPORT) {
            CadViewport viewport = (CadViewport) entity;
            boolean hideViewports = false;
            // For AC1015 drawings, a viewport with id 1 in the current entity array hides every
            // id-0 full-scale candidate.
            if (this.r().getHeader().getAcadVersion() == CadAcadVersion.AC1015) {
                for (CadEntityBase sibling : d_4.b()) {
                    if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(sibling, CadViewport.class)
                            && ((CadViewport) sibling).getViewPortId() == 1) {
                        hideViewports = true;
                        break;
                    }
                }
            }
            // Because of short-circuiting, nextId[0] is incremented only when fv.u.a is within
            // 0.0001 of 1, so only the first such viewport can match the id-0 clause.
            if (((bE.a(com.belvovio.metadata.internal.c.a.cd.internal.fv.u.a(viewport, this) - 1.0) < 0.0001f)
                    && (++nextId[0] == 1)
                    && (viewport.getViewPortId() == 0)
                    && !hideViewports)
                    || (viewport.getViewPortId() == 1)
                    || (!viewport.hasNewStatus() && (viewport.getStatus() < 1))
                    || (viewport.hasNewStatus() && ((viewport.getViewPortStatus() & 0x020000) > 0))) {
                // Skipped viewports contribute their layer names to f before being dropped.
                this.f.addRange(com.belvovio.metadata.internal.c.a.cd.internal.fv.u.a(viewport, this.r().m()));
                return false;
            } else if ((viewport.getSpaceMode() == CadEntitySpaceMode.ModelSpace) && (c == CadEntitySpaceMode.PaperSpace) && (viewport.n() != null)) {
                return false;
            }
            // A viewport already present earlier in the entity chain, excluding the last entry, is
            // not drawn again inside itself.
            CadEntityBase[] entityStack = this.r.a(new CadEntityBase[0]);
            for (int index = 0; index < (entityStack.length - 1); index++) {
                CadViewport parentViewport = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entityStack[index], CadViewport.class);
                if (parentViewport != null) {
                    if (parentViewport == viewport) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Chooses the space mode and the layout for a page index, returning both through one-element
     * arrays.
     */
    private void b(int layoutIndex, b[] layout, com.belvovio.metadata.internal.c.a.cd.internal.fx.c[] layoutOptions) {
        // Page 0 defaults to model space and every other page to paper space.
        this.c = (layoutIndex == 0) ? CadEntitySpaceMode.ModelSpace : CadEntitySpaceMode.PaperSpace;
        layoutOptions[0] = com.belvovio.metadata.internal.c.a.cd.internal.fx.a.a(this);
        layout[0] = null;
        // With layouts, the layout is looked up by the key at the same index; an index out of
        // range leaves it null.
        if ((layoutOptions[0] != null) && (layoutOptions[0].a.size() > 0)) {
            List layouts = new List<>(this.r().getLayouts().getKeysTyped());

            if (layoutIndex < layoutOptions[0].a.size()) {
                layout[0] = layoutOptions[0].a((String) layouts.get_Item(layoutIndex));
            }
        } else {
            // Without layouts, the options array slot is nulled.
            layoutOptions[0] = null;
            // Page 0 stays model space when v is set and there are no options, no requested
            // layouts, or more than one.
            if ((layoutIndex == 0) && this.v && ((this.G() == null)
                    || (((this.G().getLayouts() != null) && (this.G().getLayouts().length > 1))
                    || (this.G().getLayouts() == null)))) {
                this.c = CadEntitySpaceMode.ModelSpace;
            } else if (this.v && (this.G().getLayouts() != null) &&
                    (this.G().getLayouts().length == 1)) {
                // With exactly one requested layout and v set, the aX.f form of the name decides:
                // "model" means model space, anything else paper space.
                this.c = aX.e(aX.f(this.G().getLayouts()[0]), "model") ? CadEntitySpaceMode.ModelSpace : CadEntitySpaceMode.PaperSpace;
            }
        }
    }

    /**
     * Bundles two per-entity values computed by fv.e and fv.l; the render applies them to fresh
     * and cached geometry alike.
     */
    public final an a(CadEntityBase entity) {
        return new an(com.belvovio.metadata.internal.c.a.cd.internal.fv.e.a(entity, this, null),
                com.belvovio.metadata.internal.c.a.cd.internal.fv.l.a(entity, this));
    }

    /**
     * Applies the current entity's data to geometry taken from the cache, recursing into
     * containers so every vector path is updated.
     */
    private void a(G geometry, an entityData) {
        N vectorPath = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(geometry, N.class);
        // Only vector paths with a b() object are restyled; c(false) is set on each one.
        if ((vectorPath != null) && (vectorPath.b() != null)) {
            vectorPath.a(vectorPath.b().a());
            vectorPath.c(false);
            vectorPath.b().a(entityData.b());
            vectorPath.b().a(new com.belvovio.metadata.internal.c.a.cd.internal.e.r(entityData.a()));

            // The g() value is replaced only when it is already an e.r.
            if (vectorPath.g() != null
                    && com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(vectorPath.g(),
                    com.belvovio.metadata.internal.c.a.cd.internal.e.r.class) != null) {
                vectorPath.a(new com.belvovio.metadata.internal.c.a.cd.internal.e.r(entityData.a()));
            }
        } else {
            com.belvovio.metadata.internal.c.a.cd.internal.p.o elements = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(geometry,
                    com.belvovio.metadata.internal.c.a.cd.internal.p.o.class);
            if (elements != null) {
                for (int index = 0; index < elements.d(); index++) {
                    this.a(elements.a(index), entityData);
                }
            }
        }
    }

    /**
     * Draws bases, or only targetEntity when one is given, into a new canvas. Geometry is reused
     * from the cache when possible, and null is returned when nothing is drawn.
     */
    public final com.belvovio.metadata.internal.c.a.cd.internal.p.l a(CadEntityBase[] bases, String objectHandle,
            CadEntityBase targetEntity, int[] nextId) {
        // The array stays on d_4 for the whole loop so the viewport filter can inspect siblings.
        d_4.b(bases);
        com.belvovio.metadata.internal.c.a.cd.internal.p.l canvas = new com.belvovio.metadata.internal.c.a.cd.internal.p.l();
        // A filtered render happens only when F() lists at least one layer.
        boolean isFilteredRender = (this.F() != null) && (this.F().getLayers() != null)
                && (this.F().getLayers().length > 0);
        if (bases == null) {
            return canvas;
        }
        for (CadEntityBase entity : (targetEntity == null) ? bases : new CadEntityBase[]{targetEntity}) {
            try {
                // The entity is added before the checks so that the visibility test and the
                // converters see it in the chain; the finally removes it.
                r.b(entity);
                if (!this.a(entity, objectHandle)) {
                    continue;
                }
                // Order matters: the visibility test runs before the viewport filter, so hidden
                // viewports never advance nextId.
                if (!this.a(entity, nextId)) {
                    continue;
                }
                com.belvovio.metadata.internal.c.a.cd.internal.fp.o converter = com.belvovio.metadata.internal.c.a.cd.internal.fp.g.a(entity.getTypeName());
                if (converter != null) {
                    an entityData = this.a(entity);
                    // The cache key pairs the handle with s().a(), so cached geometry is reused
                    // only under the same transform.
                    String objectGeometryMarker = aX.a;
                    if (this.s() != null) {
                        objectGeometryMarker = this.s().a();
                    }

                    // Entities without an object handle fall back to their UID.
                    String handle = (entity.getObjectHandle() != null) ? entity.getObjectHandle() : entity.getUID();
                    G geometry;
                    // On a cache hit, the stored geometry is restyled with this entity's data
                    // instead of being converted again.
                    if ((this.H_2 != null) && (handle != null) && this.H_2.a(handle, objectGeometryMarker)) {
                        geometry = this.H_2.b(handle, objectGeometryMarker);
                        this.a(geometry, entityData);
                    } else {
                        geometry = converter.a(entity, this, entityData);
                        // A canvas result gets a second converter pass before use.
                        if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(geometry,
                                com.belvovio.metadata.internal.c.a.cd.internal.p.l.class)) {
                            geometry = converter.a(com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(geometry,
                                    com.belvovio.metadata.internal.c.a.cd.internal.p.l.class));
                        }

                        // Inserts and viewports are never cached.
                        if ((this.H_2 != null) && (handle != null)
                                && !com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(entity, CadInsertObject.class)
                                && !com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(entity, CadViewport.class)) {
                            this.H_2.a(handle, geometry, objectGeometryMarker);
                        }
                    }

                    if (geometry == null) {
                        continue;
                    }
                    // The handle is attached to the geometry even when it came from the cache.
                    if (handle != null) {
                        geometry.d(handle);
                    }
                    converter.a(entity, geometry);

                    String layerNameForEntity = entity.getLayerName();
                    boolean layerMatched = false;

                    // When aX.b reports the entity's layer name true, the filter is bypassed and
                    // layerMatched stays false.
                    if (isFilteredRender && !aX.b(layerNameForEntity)) {
                        String[] layers = this.F().getLayers();
                        for (String layer : layers) {
                            // Both names go through aX.c and are compared with aX.d using mode 3.
                            if (aX.d(aX.c(layer), aX.c(layerNameForEntity), (short) 3)) {
                                layerMatched = true;
                                break;
                            }
                        }

                        if (!layerMatched) {
                            continue;
                        }
                    }

                    // Converters whose b() is true have their children added one by one, but only
                    // when the canvas m() is null; otherwise the geometry is added whole.
                    if (converter.b() && (((com.belvovio.metadata.internal.c.a.cd.internal.p.l) geometry).m() == null)) {
                        for (int index = 0; index < ((com.belvovio.metadata.internal.c.a.cd.internal.p.o) geometry).d(); index++) {
                            G primitive = ((com.belvovio.metadata.internal.c.a.cd.internal.p.o) geometry).a(index);
                            a(layerMatched, primitive, layerNameForEntity, handle);

                            canvas.a(primitive);
                        }
                    } else {
                        a(layerMatched, geometry, layerNameForEntity, handle);
                        canvas.a(geometry);
                    }
                }
            } finally {
                r.c();
            }
            // I().d() runs after every entity, including skipped ones.
            if (this.I() != null) {
                this.I().d();
            }
        }
        // Removes the array added at the start; the early return for a null array happens before
        // the loop.
        d_4.c();
        // An empty canvas becomes null, which callers treat as no geometry.
        return (canvas.d() > 0) ? canvas : null;
    }

    /**
     * Only the top-level rasterizer draws through the base class; nested ones return without
     * drawing.
     */
    @Override
    protected void a(com.belvovio.metadata.internal.c.a.cd.internal.p.l canvas, P min, P max,
            com.belvovio.metadata.internal.c.a.cd.internal.e.l matrix) {
        if (this.a_5 == null) {
            super.a(canvas, min, max, matrix);
        }
    }

    // sets the entity's layer on geometry without a layer or on layer "0"
    private static void a(boolean layerMatched, G geometry, String layerNameForEntity, String handle) {
        // Only filtered renders with a matching layer reach the layer assignment.
        if (layerMatched) {
            boolean needsLayer = false;
            if (!geometry.B().a(H.a)) {
                needsLayer = true;
            } else if (aX.b(geometry.B().b(H.a))) {
                needsLayer = true;
            } else if ("0".equals(geometry.B().b(H.a))) {
                needsLayer = true;
            }
            if (needsLayer) {
                geometry.B().a(H.a, layerNameForEntity);
            }
        }
    }

    /**
     * Collects the points of the visible entities.
     *
     * @param entities    array of entities
     * @param ownerHandle the owner handle the entities must match
     * @return the collected points
     */
    public final java.util.List<P> a(CadEntityBase[] entities, String ownerHandle) {
        // Collects points without merging and without storing per-entity extents.
        return this.a(entities, ownerHandle, false, false);
    }

    /**
     * Collects the points of the visible entities.
     *
     * @param entities    array of entities
     * @param ownerHandle the owner handle the entities must match
     * @param mergePoints merge the collected points into their extents
     * @return the collected points
     */
    public final java.util.List<P> a(CadEntityBase[] entities, String ownerHandle, boolean mergePoints) {
        // Same as the four-argument form with normalizePolygonPoints false.
        return this.a(entities, ownerHandle, mergePoints, false);
    }

    /**
     * Collects the points of the visible entities.
     *
     * @param entities               array of entities
     * @param ownerHandle            the owner handle the entities must match
     * @param mergePoints            merge the collected points into their extents
     * @param normalizePolygonPoints store each entity's extents as its control points
     * @return the collected points
     */
    public final java.util.List<P> a(CadEntityBase[] entities, String ownerHandle, boolean mergePoints,
                                     boolean normalizePolygonPoints) {
        // The point converters need the gm.f helper, so a default one is installed when no render
        // has set it.
        if (this.w() == null) {
            this.a(new com.belvovio.metadata.internal.c.a.cd.internal.gm.f(com.belvovio.metadata.internal.c.a.cd.internal.e.e.h_3.g()));
        }

        this.d_4.b(entities);
        List points = new List<>();
        int nextId = 0;
        // The early return happens after the array is added to d_4.
        if (entities == null) {
            return points;
        }

        // rays are only collected when the other entities gave fewer than two points
        boolean rayOnlyContainer = false;
        boolean rayPass;
        // At most two passes: all non-ray entities first; if fewer than two points result, a
        // second pass adds ray points. Example: one point entity and one ray give one point, so
        // the ray pass runs.
        do {
            for (CadEntityBase entity : entities) {
                if (this.I() != null) {
                    this.I().d();
                }

                try {
                    r.b(entity);
                    if (!this.a(entity, ownerHandle)) {
                        continue;
                    }

                    int[] idBox = {nextId};
                    // The viewport filter also updates the running counter for the next entity.
                    boolean mustSkip = !this.a(entity, idBox);
                    nextId = idBox[0];
                    if (mustSkip) {
                        continue;
                    }

                    // Viewports pass in both passes; rays only in the ray pass.
                    if (!this.a(entity, rayOnlyContainer)) {
                        continue;
                    }

                    com.belvovio.metadata.internal.c.a.cd.internal.fp.o converter = com.belvovio.metadata.internal.c.a.cd.internal.fp.g.a(entity.getTypeName());
                    if (converter != null) {
                        List entityPoints = converter.a(entity, this);
                        if (entityPoints != null) {
                            points.addAll(entityPoints);

                            // Merging collapses the running list to its extents after each entity,
                            // so it stays at two points.
                            if (mergePoints) {
                                points = l.a(points);
                            }

                            // Overwrites the entity's control point list with its own two extent
                            // corners, changing the entity itself.
                            if (normalizePolygonPoints) {
                                List entityPolygonPoints = l.a(entityPoints);
                                entity.f(new List<>());
                                entity.o().addItem(new Cad3DPoint(((P) entityPolygonPoints.get_Item(0)).b(),
                                        ((P) entityPolygonPoints.get_Item(0)).c(), ((P) entityPolygonPoints.get_Item(0)).d()));
                                entity.o().addItem(new Cad3DPoint(((P) entityPolygonPoints.get_Item(1)).b(),
                                        ((P) entityPolygonPoints.get_Item(1)).c(), ((P) entityPolygonPoints.get_Item(1)).d()));
                            }
                        }
                    }
                } finally {
                    r.c();
                }
            }
            // After the ray pass the loop always ends, even with fewer than two points.
            if (points.size() < 2) {
                if (rayOnlyContainer) {
                    rayPass = true;
                } else {
                    rayPass = false;
                    rayOnlyContainer = true;
                }
            } else {
                rayPass = true;
            }
        }
        while (!rayPass);
        d_4.c();
        return points;
    }

    /**
     * Viewports always pass; otherwise rays pass only in the ray pass and all other entities only
     * in the first pass.
     */
    private boolean a(CadEntityBase entity, boolean rayOnlyContainer) {
        if (entity.getTypeName() == CadEntityTypeName.VIEWPORT) {
            return true;
        }

        boolean rayFlag = entity.getTypeName() == CadEntityTypeName.RAY;
        return rayOnlyContainer ? rayFlag : !rayFlag;
    }

    /**
     * Sets the used-layer list from the selection, empty when the selection gives none, then
     * passes selection.c() to the matching a(...) setter.
     */
    final void a(com.belvovio.metadata.internal.c.a.cd.internal.fv.d selection) {
        b = new List<>();
        if (selection.b() != null) {
            b.addRange(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(selection.b()));
        }

        a(selection.c());
    }

    /**
     * Scans the entity chain for current, or, when current is an attribute, for any ATTDEF, and
     * returns the first insert or dimension after that point; returns null when there is none.
     */
    public final CadEntityBase b(CadEntityBase current) {
        boolean afterAttdef = false;
        for (CadEntityBase entity : (CadEntityBase[]) this.r.a(new CadEntityBase[0])) {
            if ((entity != current) && ((!com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(current, CadAttrib.class))
                    || (!com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(entity, CadAttDef.class)))) {
                if (afterAttdef && (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(entity, CadInsertObject.class)
                        || com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(entity, CadDimensionBase.class))) {
                    return entity;
                }
            } else {
                afterAttdef = true;
            }
        }
        return null;
    }
}
