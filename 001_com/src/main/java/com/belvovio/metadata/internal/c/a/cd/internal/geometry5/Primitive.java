/*
 * Groups the geometry of one named primitive: vertex and normal lists, a Triangulation, a segment
 * list and an index where −1 means none. The public constructor creates every collection empty.
 * The has* checks test only sizes and counts, so they rely on those public fields staying
 * non-null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

@ApiMarker
public class Primitive {
    public String name = StringHelper.EMPTY;
    public int index = -1;
    public List<Vector3> vertices;
    public Triangulation triangulation;
    public List<Vector3> normals;
    public List<Segment> segments;

    public final boolean hasVertices() {
        return vertices.size() > 0;
    }

    public final boolean hasTriangulation() {
        return triangulation.count() > 0;
    }

    public final boolean hasNormals() {
        return normals.size() > 0;
    }

    public final boolean hasSegments() {
        return segments.size() > 0;
    }

    public final boolean hasIndex() {
        return index >= 0;
    }

    public Primitive(String name, int index) {
        this.name = name;
        this.index = index;
        vertices = new List<Vector3>();
        triangulation = new Triangulation();
        normals = new List<Vector3>();
        segments = new List<Segment>();
    }

    /**
     * Shallow copy: both instances share the same lists and triangulation, so adding a vertex
     * through one shows in the other.
     */
    private Primitive(Primitive other) {
        name = other.name;
        index = other.index;
        vertices = other.vertices;
        triangulation = other.triangulation;
        normals = other.normals;
        segments = other.segments;
    }

    public final Primitive copy() {
        return new Primitive(this);
    }
}
