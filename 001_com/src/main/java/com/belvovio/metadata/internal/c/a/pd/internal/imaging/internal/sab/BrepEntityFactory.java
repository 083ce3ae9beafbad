/*
 * Maps SAB entity record names to newly built shape elements, so the reader can turn each record
 * name into an element object. create first tests the name for two substrings. It then looks up
 * the first space-separated token in the factories table and falls back to UnknownElement when
 * nothing matches, though two registered keys yield null instead. createFromBody searches the name
 * for a key of the separate exactIntCurFactories table and also returns the text from that key up
 * to the next closing brace through a one-slot array. Both tables are static and filled by static
 * blocks at class initialization, and the transform and spline-surface creators depend on the
 * version passed in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ArcSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.AsmHeaderElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.AttribEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.BodyEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.CoedgeEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.EdgeCurve;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.EllipseCurve;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.EyeRefinementEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.FaceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.IntcurveCurveEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.LoopEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.LumpEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.PcurveEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.PointElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ShapeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ShellElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.StraightCurveElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.TCoedgeEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.TEdgeEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.TVertexEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.TransformElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.TransformNameElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.UnknownElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.VertexTemplateEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.surfaces.ConeSurfaceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.surfaces.PlaneSurfaceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.surfaces.SphereSurfaceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.surfaces.SplineSurfaceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.surfaces.TorusSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/// <summary>
/// Brep entity factory
/// </summary>
public final class BrepEntityFactory {
    /**
     * Shared singleton behind a private constructor; the creation methods and both tables are
     * static, so they work without going through it.
     */
    public static BrepEntityFactory Instance = new BrepEntityFactory();

    public static BrepEntityFactory getInstance() {
        return Instance;
    }

    /**
     * Builds one element for a table key; the version argument lets a creator choose or configure
     * its element, and a creator may return null when its record yields no element.
     */
    private interface EntityFactory {
        ShapeElement create(VersionInfo version);
    }

    /**
     * Keyed by the first space-separated token of an entity name, as create extracts it; filled
     * once by the static block below.
     */
    public static Dictionary2<String, EntityFactory> factories = new Dictionary2<String, EntityFactory>();

    private BrepEntityFactory() {
    }

    static {
        // create tests for asmheader and -attrib by substring before this lookup, and a name whose
        // first token is either key contains that key, so these two entries are never reached
        // through create.
        factories.addItem("asmheader", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new AsmHeaderElement();
            }
        });
        factories.addItem("-attrib", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new AttribEntity();
            }
        });
        factories.addItem("body", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new BodyEntity();
            }
        });
        factories.addItem("coedge", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new CoedgeEntity();
            }
        });
        factories.addItem("cone-surface", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new ConeSurfaceEntity();
            }
        });
        factories.addItem("edge", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new EdgeCurve();
            }
        });
        factories.addItem("ellipse-curve", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new EllipseCurve();
            }
        });
        factories.addItem("end_fields", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                // create hands this null straight to its caller, unlike a name with no entry,
                // which yields an UnknownElement; the surface key below behaves the same way.
                return null;
            }
        });// skip
        factories.addItem("eye_refinement", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new EyeRefinementEntity();
            }
        });
        factories.addItem("face", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new FaceEntity();
            }
        });
        factories.addItem("intcurve-curve", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new IntcurveCurveEntity();
            }
        });
        factories.addItem("loop", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new LoopEntity();
            }
        });
        factories.addItem("lump", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new LumpEntity();
            }
        });
        factories.addItem("pcurve", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new PcurveEntity();
            }
        });
        factories.addItem("plane-surface", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new PlaneSurfaceEntity();
            }
        });
        factories.addItem("point", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new PointElement();
            }
        });
        factories.addItem("shell", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new ShellElement();
            }
        });
        factories.addItem("sphere-surface", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new SphereSurfaceEntity();
            }
        });
        factories.addItem("spline-surface", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                // The only creator in this table that hands the version to the element's
                // constructor.
                return new SplineSurfaceEntity(version);
            }
        });
        factories.addItem("straight-curve", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new StraightCurveElement();
            }
        });
        factories.addItem("surface", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return null;
            }
        });// skip
        factories.addItem("tcoedge-coedge", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new TCoedgeEntity();
            }
        });
        factories.addItem("tedge-edge", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new TEdgeEntity();
            }
        });
        factories.addItem("torus-surface", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new TorusSurface();
            }
        });

        factories.addItem("transform", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                // A null version is treated like an old one: majorA 220 or 221 gives
                // TransformNameElement, while 219 or a null version gives TransformElement.
                if (version != null && version.majorA >= 220) {
                    return new TransformNameElement();
                }
                return new TransformElement();
            }
        });
        factories.addItem("tvertex-vertex", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new TVertexEntity();
            }
        });
        factories.addItem("vertex", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                // The vertex key builds an ArcSegment; LoopEntity gathers these ArcSegment objects
                // as its vertices.
                return new ArcSegment();
            }
        });
        factories.addItem("vertex_template", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new VertexTemplateEntity();
            }
        });
    }

    /**
     * Second table, used only by createFromBody, which matches its keys anywhere inside the entity
     * name rather than by first token; it is assigned in the last static block, which runs after
     * the first one because static initializers run in source order.
     */
    public static Dictionary2<String, EntityFactory> exactIntCurFactories;

    /// <summary>
    /// Creates the specified entity name.
    /// </summary>
    /// <param name="entityName">Name of the entity.</param>
    /// <param name="version">The version of SAB.</param>
    /// <returns>Imaging entity element</returns>
    public static ShapeElement create(String entityName, VersionInfo version) {
        // special case for asmheader
        if (StringHelper.contains(entityName, "asmheader")) {
            // Substring test, so a name with extra text before or after asmheader still maps here,
            // ahead of any token lookup.
            return new AsmHeaderElement();
        }

        // special case for -attrib
        if (StringHelper.contains(entityName, "-attrib")) {
            // Same substring rule as above; a name containing both substrings gets an
            // AsmHeaderElement, because that test runs first.
            return new AttribEntity();
        }

        // Only the text before the first space is the key; for example "face 3 4" looks up face.
        String key = StringHelper.splitByChar(entityName, ' ')[0];
        // One-slot array acting as the out parameter that tryGetValue fills when the key is found.
        EntityFactory[] entityFactory = new EntityFactory[1];

        // A matched creator's result is returned even when it is null, so the UnknownElement
        // fallback applies only to keys with no entry.
        if (factories.tryGetValue(key, entityFactory)) {
            return entityFactory[0].create(version);
        }

        // Unrecognized names still get an element object rather than null.
        return new UnknownElement();
    }

    /// <summary>
    /// Creates a shape element from body. Only creates special types that have body too.
    /// </summary>
    /// <param name="entityName">Name of the entity.</param>
    /// <param name="version">The version.</param>
    /// <param name="body">Receives the text from the matched key up to the closing brace, or null.</param>
    /// <returns>Shape element created from body.</returns>
    public static ShapeElement createFromBody(String entityName, VersionInfo version, String[] body) {
        // Walks the table and stops at the first key found inside the name; with the single
        // exact_int_cur key this amounts to one substring test.
        Iterator<DictionaryEntry2<String, EntityFactory>> entryIterator = exactIntCurFactories.iterator();
        try {
            while (entryIterator.hasNext()) {
                DictionaryEntry2<String, EntityFactory> entry = entryIterator.next();
                if (StringHelper.contains(entityName, entry.getKey())) {
                    // Position where the matched key starts, so the body text begins with the key
                    // itself.
                    int start = StringHelper.indexOfComparison(entityName, entry.getKey(), (short) 2);
                    // Takes the text from the key up to, but not including, the first } after it:
                    // for "intcurve-curve exact_int_cur 1 2 } x", start is 15 and the brace is at
                    // 33, so body[0] becomes the 18 characters "exact_int_cur 1 2 ".
                    body[0] = StringHelper.substring(entityName, start, StringHelper.indexOfFromComparison(entityName, "}", start, (short) 2) - start);
                    return entry.getValue().create(version);
                }
            }
        } finally {
            // Disposes the iterator whether the loop returned early or ran to the end.
            if (ValueConverter.isEnumeratorOf(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }

        // No key matched, so the slot is cleared and the caller sees null both here and in the
        // result; body needs at least one slot in either case.
        body[0] = null;
        return null;
    }
    static {
        // The exact_int_cur key builds the same IntcurveCurveEntity as intcurve-curve in the main
        // table; that class reads its points only when the name contains exact_int_cur.
        exactIntCurFactories = new Dictionary2<String, EntityFactory>();
        exactIntCurFactories.addItem("exact_int_cur", new EntityFactory() {
            @Override
            public ShapeElement create(VersionInfo version) {
                return new IntcurveCurveEntity();
            }
        });
    }
}
