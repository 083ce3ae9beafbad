/*
 * Represents a shape geometry. At construction it reads its Indexes, Vertices and Normals children
 * into arrays that are exposed through getters. All three are read unconditionally and are never
 * changed afterwards.
 */
package com.belvovio.metadata.internal.fbx.scene2;

import com.belvovio.metadata.internal.c.a.cd.internal.parser.PolygonVertex;

class ShapeGeometry extends RasterImage2 {
    static final String TYPE_NAME = "Shape";

    private Integer[] indexes;

    public final Integer[] getIndexes() {
        return indexes;	
    }
	
	private void setIndexes(Integer[] value) {
        indexes = value;	
    }
	
    private com.belvovio.metadata.internal.c.a.cd.internal.math.Vector3[] vertices;

    public final com.belvovio.metadata.internal.c.a.cd.internal.math.Vector3[] getVertices() {
        return vertices;	
    }
	
	private void setVertices(com.belvovio.metadata.internal.c.a.cd.internal.math.Vector3[] value) {
        vertices = value;	
    }
	
    private com.belvovio.metadata.internal.c.a.cd.internal.math.Vector3[] normals;

    public final com.belvovio.metadata.internal.c.a.cd.internal.math.Vector3[] getNormals() {
        return normals;	
    }
	
	private void setNormals(com.belvovio.metadata.internal.c.a.cd.internal.math.Vector3[] value) {
        normals = value;	
    }
	

    public ShapeGeometry(BitOrFunction node, String name) {
        super(node, name);

        // The integers read from Indexes are converted to an Integer[] through readArray.
        setIndexes(PolygonVertex.readArray(Integer.class, PolygonVertex.readInts(getElement().findChild("Indexes"))));

        // Vertices and Normals are both read as Vector3 arrays by the same readVectors call.
        setVertices(PolygonVertex.readVectors(getElement().findChild("Vertices")));

        setNormals(PolygonVertex.readVectors(getElement().findChild("Normals")));
    }
}
