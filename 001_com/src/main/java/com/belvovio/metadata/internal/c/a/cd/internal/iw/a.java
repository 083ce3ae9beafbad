/*
 * Turns a parsed node tree into a scene of nodes, primitives and materials. The constructor runs a
 * fixed sequence: base setup, then global settings, then one object per entry under Objects plus a
 * synthetic scene root, then links between those objects from the Connections entries, and finally
 * a recursive walk from the root. That walk builds node chains and converts mesh geometry. Objects
 * are keyed in a shared dictionary, and two more dictionaries cache primitive indices per model
 * and material indices per material name, so repeated references reuse earlier results.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.iw;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aL;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.conversion2.h;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.F;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.p;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.z;
import com.belvovio.metadata.internal.fbx.rotation.e;
import com.belvovio.metadata.internal.core.engine.graphics.internal.nodes.b;
import com.belvovio.metadata.internal.core.engine.graphics.internal.nodes.c;
import com.belvovio.metadata.internal.core.engine.graphics.internal.nodes.g;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.i;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.j;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.k;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.t;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.u;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class a extends com.belvovio.metadata.internal.c.a.cd.internal.iv.a {

    /**
     * Synthetic scene root where the hierarchy walk starts.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.ix.a c;

    /**
     * Maps each object key to its object. It is filled while reading Objects and read when
     * resolving connections, so it must be built first.
     */
    private Dictionary<String, com.belvovio.metadata.internal.c.a.cd.internal.ix.a> d_4;

    final Dictionary<String, com.belvovio.metadata.internal.c.a.cd.internal.ix.a> e() {
        return d_4;
    }

    private void b(Dictionary<String, com.belvovio.metadata.internal.c.a.cd.internal.ix.a> value) {
        d_4 = value;
    }

    /**
     * Global settings, which stay null when the input has no GlobalSettings entry.
     */
    private p e_4;

    final p f() {
        return e_4;
    }

    private void a(p value) {
        e_4 = value;
    }

    /**
     * Model key to the indices of primitives already created for it, so a model reached again
     * reuses them instead of converting its mesh twice.
     */
    private Dictionary<String, List<Integer>> f;

    final Dictionary<String, List<Integer>> g() {
        return f;
    }

    private void c(Dictionary<String, List<Integer>> value) {
        f = value;
    }

    /**
     * Full material name, prefix included, to the index returned when the material was added.
     */
    private Dictionary<String, Integer> g;

    final Dictionary<String, Integer> h() {
        return g;
    }

    private void d(Dictionary<String, Integer> value) {
        g = value;
    }

    @Override
    public String c() {
        return "Properties60";
    }

    /**
     * The dictionaries must exist before h runs, because the hierarchy walk reads and fills them.
     */
    public a(Dictionary<String, z> children) {
        c(new Dictionary<String, List<Integer>>());
        d(new Dictionary<String, Integer>());
        h(children);
    }

    private void e(Dictionary<String, z> children) {

        z[] settings = new z[] { null };
        // A missing GlobalSettings entry is not an error; the settings simply stay unset.
        if (!children.tryGetValue("GlobalSettings", settings))
            return;

        z node = settings[0];

        // The settings object is built from the GlobalSettings node plus a template obtained
        // through the base class.
        F template = a("", node);
        a(new p(node, template));
    }

    private void f(Dictionary<String, z> children) {

        z[] connections = new z[] { null };
        // Unlike the settings, Connections is required, and its absence raises an exception.
        if (!children.tryGetValue("Connections", connections))
            throw new FbxImageException("no connections dictionary found");

        z node = connections[0];

        Iterator iterator = node.c.iterator();
        try {
            while (iterator.hasNext()) {
                z connection = (z) iterator.next();
                String type = connection.b.i(0);
                // Only object-to-object and object-to-property links are used; every other
                // connection type is skipped.
                if (!"OO".equals(type) && !"OP".equals(type))
                    continue;

                // Value 1 names the source and value 2 the target. Below, the target receives the
                // source in its d().b() list, and the source records the target in its d().a()
                // list.
                String start = connection.b.i(1);
                String end = connection.b.i(2);
                com.belvovio.metadata.internal.c.a.cd.internal.ix.a inode;
                com.belvovio.metadata.internal.c.a.cd.internal.ix.a jnode;

                boolean st;
                com.belvovio.metadata.internal.c.a.cd.internal.ix.a[] iouts = new com.belvovio.metadata.internal.c.a.cd.internal.ix.a[] { null };
                com.belvovio.metadata.internal.c.a.cd.internal.ix.a[] jouts = new com.belvovio.metadata.internal.c.a.cd.internal.ix.a[] { null };
                // Both identifiers must resolve. A link to an object that was never created, such
                // as an entry skipped for having no values, is ignored.
                st = e().tryGetValue(end, iouts) && e().tryGetValue(start, jouts);
                inode = iouts[0];
                jnode = jouts[0];

                if (!st)
                    continue;

                // The static h maps "OO" to 0 and "OP" to 1, matching the comments on the cases.
                switch (h.a(type)) {
                    case 0: /* OO */
                        inode.d().b().addItem(jnode);
                        jnode.d().a().addItem(inode);
                        break;
                    case 1: /* OP */
                        String property = connection.b.i(3);
                        // Property links carry the property name from value 3 and are stored on
                        // both ends in the e() lists, paired with that name.
                        inode.e().b().addItem(new g(property, jnode));
                        jnode.e().a().addItem(new g(property, inode));
                        break;
                }
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
    }

    private void g(Dictionary<String, z> children) {

        z[] objects = new z[] { null };
        if (!children.tryGetValue("Objects", objects))
            throw new FbxImageException("no Objects dictionary found");

        z node = objects[0];

        /* Create a node that represents the entire scene and give it an ID. */

        z rootNode = new z("RootObject", null);
        // The root is created with the extra true flag and registered before any real object, so
        // connections can resolve it like any other key.
        c = new com.belvovio.metadata.internal.c.a.cd.internal.ix.a("Model::Scene", rootNode, this, true);

        /* Initialize node ID mapping with the one static node. */

        b(new Dictionary<String, com.belvovio.metadata.internal.c.a.cd.internal.ix.a>(node.c.size() + 1));
        e().addItem(c.a(), c);

        /* Create all of the scene nodes. */

        Iterator iterator = node.c.iterator();
        try {
            while (iterator.hasNext()) {
                z child = (z) iterator.next();
                // Entries with no values have no identifier and are skipped.
                if (child.b.a() <= 0)
                    continue;
                String name = child.b.i(0);
                com.belvovio.metadata.internal.c.a.cd.internal.ix.a scnode = new com.belvovio.metadata.internal.c.a.cd.internal.ix.a(name, child, this);
                // Connections later look objects up by the same key used here.
                e().addItem(scnode.a(), scnode);
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
    }

    /**
     * Returns the material index for a selection. When a mapping mode is set and the slot lies
     * inside the node's material list, the material comes from the cache, or is added once with
     * any "Material::" prefix (10 characters) stripped. Otherwise the value of d() is used; for
     * example, slot 2 on a node with two materials falls back to d().
     */
    private int a(c node, e[] info) {
        /* Are we dealing with material? */
        if (info[0].c != 0 && (info[0].a < node.n().size() && info[0].a >= 0)) {
            b mat = (b) node.n().get_Item(info[0].a);

            /* Do we already have this material within the list? */
            Integer[] mids = new Integer[] { 0 };
            // The cache is keyed by the full name, so meshes using the same material share one
            // index.
            boolean ex = h().tryGetValue(mat.p(), mids);
            int mid = mids[0];
            if (ex)
                return mid;

            /* Create the new material data. */
            String nm = mat.p();
            if (aX.b(mat.p(), "Material::"))
                nm = aX.e(mat.p(), 10);
            int matIndex = b().a(mat.u().a(nm));

            h().addItem(mat.p(), Integer.valueOf(matIndex));
            return matIndex;
        } else
            return d();
    }

    /**
     * Creates a primitive named after the model, appends its index to the current scene node and
     * records it under the model key for later reuse. The "Model::" prefix is 7 characters, so
     * "Model::Box" becomes "Box".
     */
    private j a(com.belvovio.metadata.internal.c.a.cd.internal.ix.d node, k current, int primitiveID) {
        String nm = node.p();
        if (aX.b(nm, "Model::"))
            nm = aX.e(nm, 7);
        // When aX.b flags the stripped name, the scene node's own name a is used instead.
        if (aX.b(nm))
            nm = current.a;

        /// add the primitive
        j primitive = new j(nm, primitiveID);
        int primitiveIndex = b().a(primitive);
        current.e.addItem(primitiveIndex);

        /// keep track of the primitives created for each node
        List[] nodeIndices = new List[] { null };
        boolean ex = g().tryGetValue(node.p(), nodeIndices);
        List indices = nodeIndices[0];
        if (ex) {
            // A model accumulates several primitives when its mesh is split by material.
            indices.addItem(primitiveIndex);
        } else {
            indices = new List(1);
            indices.addItem(primitiveIndex);
            g().addItem(node.p(), indices);
        }
        return primitive;
    }

    /**
     * Converts one material selection of a mesh into a primitive. Every polygon corner gets its
     * own position entry, so vertices shared between polygons are duplicated. Normals and colors,
     * when present, are appended in step, so all lists share indices.
     */
    private void a(c node, e[] info, k cn, k root, i[] matIndex) {
        int numvertices = node.a().length;

        /* Create a new primitive. */
        j p = a(node, cn, a(node, info));
        // Capacities are only sizing hints based on the mesh's position count.
        p.c.setCapacity(numvertices);
        p.d.b(info[0].b);

        boolean normals = node.d() != null;
        if (normals)
            p.e.setCapacity(numvertices);

        boolean colors = node.i() != null;
        if (colors)
            p.f.setCapacity(numvertices);

        /* Iterate over the polygon vertex indices; a polygon ends at each index marked as its last one. */

        int currentPolygon = 0;
        int currentVertexCount = 0;

        // iu.e.a marks the last index of a polygon, and iu.e.b yields the plain vertex index from
        // an entry.
        for (int i = 0; i < node.b().length; i++) {
            currentVertexCount += 1;

            if (com.belvovio.metadata.internal.c.a.cd.internal.iu.e.a(node.b()[i])) {
                // Modes 0 and 1 keep every polygon; mode 2 keeps only polygons whose per-polygon
                // material equals slot a.
                if (info[0].c == 0 || info[0].c == 1 || (info[0].c == 2 && info[0].a == node.c()[currentPolygon])) {
                    com.belvovio.metadata.internal.c.a.cd.internal.w.e grp = new com.belvovio.metadata.internal.c.a.cd.internal.w.e(currentVertexCount);
                    // Walks back over the polygon just closed. A triangle ending at index 5 has
                    // currentVertexCount 3, so j runs over 3, 4 and 5.
                    for (int j = i - currentVertexCount + 1; j < i - currentVertexCount + 1 + currentVertexCount; j++) {
                        int vindex = com.belvovio.metadata.internal.c.a.cd.internal.iu.e.b(node.b()[j]);

                        // The position's index in the primitive's vertex list is taken before it
                        // is added, so the polygon group refers to the same slot as the added
                        // position and attributes.
                        int size = p.c.size();
                        p.c.addItem(node.a()[vindex].m());
                        grp.a.addItem(size);

                        /* Gather vertex attribute data from any additional element layers where present. */
                        if (normals) {
                            // The layer receives the vertex index, the polygon number and the
                            // polygon-vertex position j.
                            p.e.addItem(((t) node.d().b(vindex, currentPolygon, j)).m());
                        }
                        if (colors) {
                            p.f.addItem(((u) node.i().b(vindex, currentPolygon, j)).l());
                        }
                    }
                    p.d.a(grp);
                }
                // The polygon counter also advances for skipped polygons, which keeps it aligned
                // with node.c().
                currentPolygon += 1;
                currentVertexCount = 0;
            }
        }
    }

    /**
     * Splits a mesh into one primitive per material entry, or a single unmapped primitive when
     * there are none. Meshes with no positions or a zero j() produce nothing.
     */
    private void a(c node, k cn, k root, i[] matIndex) {
        if (node.a().length == 0 || node.j() == 0)
            return;

        if (node.k().size() > 0) {
            Iterator iterator = node.k().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<Integer, Integer> map = (KeyValuePair<Integer, Integer>) iterator.next();
                    // The key is the material slot and the value is the element count. More than
                    // one entry selects per-polygon filtering (mode 2), while a single entry
                    // applies its material to all polygons (mode 1).
                    e local = new e(map.getKey(), map.getValue(), node.k().size() > 1 ? 2 : 1);
                    e[] arr = new e[] { local };
                    a(node, arr, cn, root, matIndex);
                    arr[0].a(local);
                }
            } finally {
                if (d.a(iterator, aq.class)) {
                    ((aq) iterator).dispose();
                }
            }
        } else {
            // Slot -1 with mode 0 makes the material lookup fall through to d().
            e local = new e(-1, node.j(), 0);
            e[] arr = new e[] { local };
            a(node, arr, cn, root, matIndex);
            arr[0].a(local);
        }
    }

    /**
     * Reuses the primitives recorded for a model key when present, so a model reached twice adds
     * the same indices. Otherwise only mesh nodes are converted, and other model types add no
     * geometry.
     */
    private void a(com.belvovio.metadata.internal.c.a.cd.internal.ix.d node, k current, k root, i[] matIndex) {
        List[] geoIndices = new List[] { null };
        boolean geoIndex = g().tryGetValue(node.p(), geoIndices);
        List indices = geoIndices[0];
        if (geoIndex) {
            current.e.addRange(indices);
        } else if (d.b(node, c.class)) {
            a((c) node, current, root, matIndex);
        }
    }

    /**
     * Recursively builds scene nodes for each child model of snode, taken from the links created
     * from OO connections.
     */
    private void a(com.belvovio.metadata.internal.c.a.cd.internal.ix.a snode, k current, k root) {
        /* Find the child models of this node. */
        List models = snode.d().b().findAll(new aL<com.belvovio.metadata.internal.c.a.cd.internal.ix.a>() {
            @Override
            public boolean a(com.belvovio.metadata.internal.c.a.cd.internal.ix.a node) {
                // Only linked objects whose kind is Model and that have a document node become
                // scene nodes.
                return "Model".equals(node.f()) && node.h() != null;
            }
        });

        List<k> nodes = new List<k>();
        List<k> pvts = new List<k>(); // pivot nodes

        /* Create the nodes. */

        Iterator iterator = models.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.cd.internal.ix.a elemnode = (com.belvovio.metadata.internal.c.a.cd.internal.ix.a) iterator.next();
                // The lists are reused for each model, so they are emptied before each one.
                nodes.clear();
                pvts.clear();

                /* Retrieve the document node and create a scene node for it. */
                com.belvovio.metadata.internal.c.a.cd.internal.ix.d modelNode = (com.belvovio.metadata.internal.c.a.cd.internal.ix.d) elemnode.h();
                k cn = current;
                // Transform taken from the current node's b. It travels through the geometry
                // conversion in a one-element array and is copied back afterwards.
                i xform = current.b.f();

                String name = a(modelNode.p());
                // When this call returns true, a single node with the model's name is appended.
                // The list must end with at least one node, because its last entry is read below.
                if (a(modelNode.u(), modelNode.o(), name, nodes, pvts))
                    nodes.addItem(new k(name));

                /* Build the local node hierarchy. */

                Iterator nodeIterator = nodes.iterator();
                try {
                    while (nodeIterator.hasNext()) {
                        k node = (k) nodeIterator.next();
                        // The first node of the chain is not added to current here; it is attached
                        // once the model is complete. Each later node becomes a child of the one
                        // before, so cn ends at the deepest node.
                        if (cn != current) {
                            cn.d.addItem(node);
                        }
                        node.c = cn;
                        cn = node;
                    }
                } finally {
                    if (d.a(nodeIterator, aq.class)) {
                        ((aq) nodeIterator).dispose();
                    }
                }

                i[] matIndex = new i[] { xform };
                // Geometry attaches to the deepest node of the chain.
                a(modelNode, (k) nodes.get_Item(nodes.size() - 1), root, matIndex);
                matIndex[0].a(xform);

                /* Does the model node have any further descendants? */
                if (modelNode.s().b().find(new aL<com.belvovio.metadata.internal.c.a.cd.internal.ix.a>() {
                    @Override
                    public boolean a(com.belvovio.metadata.internal.c.a.cd.internal.ix.a other) {
                        // Pivot nodes are chained below the model only when it has further Model
                        // objects in s().b().
                        return "Model".equals(other.f());
                    }
                }) != null) {
                    Iterator pivotIterator = pvts.iterator();
                    try {
                        while (pivotIterator.hasNext()) {
                            k pivot = (k) pivotIterator.next();
                            if (cn != current) {
                                cn.d.addItem(pivot);
                            }
                            pivot.c = cn;
                            cn = pivot;
                        }
                    } finally {
                        if (d.a(pivotIterator, aq.class)) {
                            ((aq) pivotIterator).dispose();
                        }
                    }
                }
                // Child models are built beneath the deepest node reached, and then the top of
                // this model's chain is attached to current.
                a(elemnode, cn, root);
                ((List) current.d).addItem(nodes.get_Item(0));
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
    }

    private void i() {
        // The scene root is named after the root object's b().a and added to the output's
        // top-level list before the walk fills it.
        k ret = new k(this.c.b().a);
        b().c.addItem(ret);

        /* Use a recursive procedure to build the local node hierarchies of the scene. */
        a(this.c, ret, ret);
    }

    private void h(Dictionary<String, z> children) {
        // Order matters: g must register objects before f links them, and i needs those links to
        // find child models.
        a(children);
        e(children);
        g(children);
        f(children);
        i();
    }

    /**
     * Connection type table used by the switch in f.
     */
    private static final h h = new h("OO", "OP");
}
