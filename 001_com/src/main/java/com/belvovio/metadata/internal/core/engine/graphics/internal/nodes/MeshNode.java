/*
 * Decodes an FBX mesh node into arrays and layers. The constructor first reads the polygon vertex
 * index stream, counting polygons from end markers, and then the vertex positions; these are the
 * sizes that isLayerValid checks later. It then walks each Layer child and its LayerElement
 * entries, finds the scene child of the named type with the matching typed index, and hands it to
 * the builder for material indices, normals or colours. Each builder reads the data and any index
 * array, checks them against the mesh sizes, and returns null when they fall short.
 */
package com.belvovio.metadata.internal.core.engine.graphics.internal.nodes;

import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxNode;
import com.belvovio.metadata.internal.core.engine.graphics.internal.fbxmodel.IntReader;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Segment;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Vector2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.core.engine.graphics.internal.fbxutil.PolygonVertex;
import com.belvovio.metadata.internal.core.engine.graphics.internal.primitives.ArrayConverter;
import com.belvovio.metadata.internal.core.engine.graphics.internal.layers.Layer;
import com.belvovio.metadata.internal.core.engine.graphics.system.collections.Generic.Dictionary;

import java.util.Iterator;

public class MeshNode extends ModelNode {

    static final String MESH_TYPE = "Mesh";

    private Vector3[] vertices;
    public final Vector3[] getVertices() {
        return vertices;
    }

    private void setVertices(Vector3[] value) {
        vertices = value;
    }

    /**
     * Raw polygon vertex index stream, with one entry per polygon corner; an entry for which
     * PolygonVertex.isPolygonEnd is true closes a polygon.
     */
    private int[] vertexIndices;
    public final int[] getVertexIndices() {
        return vertexIndices;
    }

    private void setVertexIndices(int[] value) {
        vertexIndices = value;
    }

    private int[] materialIndices;
    public final int[] getMaterialIndices() {
        return materialIndices;
    }

    private void setMaterialIndices(int[] value) {
        materialIndices = value;
    }

    private Layer<Vector3> normals;
    public final Layer<Vector3> getNormals() {
        return normals;
    }

    private void setNormals(Layer<Vector3> value) {
        normals = value;
    }

    private Layer<Vector3> tangents;
    public final Layer<Vector3> getTangents() {
        return tangents;
    }

    private void setTangents(Layer<Vector3> value) {
        tangents = value;
    }

    private Layer<Vector3> binormals;
    public final Layer<Vector3> getBinormals() {
        return binormals;
    }

    private void setBinormals(Layer<Vector3> value) {
        binormals = value;
    }

    private String[] uvNames;
    public final String[] getUvNames() {
        return uvNames;
    }

    private void setUvNames(String[] value) {
        uvNames = value;
    }

    private Layer<Vector2>[] uvLayers;
    public final Layer<Vector2>[] getUvLayers() {
        return uvLayers;
    }

    private void setUvLayers(Layer<Vector2>[] value) {
        uvLayers = value;
    }

    private Layer<Segment> colors;
    public final Layer<Segment> getColors() {
        return colors;
    }

    private void setColors(Layer<Segment> value) {
        colors = value;
    }

    /**
     * Number of polygon end markers in the index stream, counted up from zero once in the
     * constructor.
     */
    private int polygonCount;
    public final int getPolygonCount() {
        return polygonCount;
    }

    private void setPolygonCount(int value) {
        polygonCount = value;
    }

    /**
     * Maps a material index to the number of polygons that use it. Only createMaterialIndices
     * fills it, so it stays empty when the mesh has no material element.
     */
    private Dictionary<Integer, Integer> materialMap;
    public final Dictionary<Integer, Integer> getMaterialMap() {
        return materialMap;
    }

    private void setMaterialMap(Dictionary<Integer, Integer> value) {
        materialMap = value;
    }

    /**
     * Both this check and hasSingleMaterial read the map size, so a mesh with no material entries
     * answers false to both.
     */
    public final boolean hasMultipleMaterials() {
        return getMaterialMap().size() > 1;
    }

    public final boolean hasSingleMaterial() {
        return getMaterialMap().size() == 1;
    }

    public MeshNode(SceneNode parent, String name) {
        super(parent, name);

        // The reader is disposed in the finally block, even if reading fails part way.
        IntReader vertexIndices = PolygonVertex.createIndexReader(getScene().findChild("PolygonVertexIndex"));

        try {
            // The array has exactly the reader's length, and the loop reads that many values. For
            // example, seven entries with end markers at the third and seventh give polygonCount
            // 2.
            setVertexIndices(new int[vertexIndices.length()]);

            for (int i = 0; i < vertexIndices.length(); i++) {
                int vertexIndex = (Integer) vertexIndices.next();
                getVertexIndices()[i] = vertexIndex;
                if (PolygonVertex.isPolygonEnd(vertexIndex)) {
                    setPolygonCount(getPolygonCount() + 1);
                }
            }
        } finally {
            if (vertexIndices != null) {
                vertexIndices.dispose();
            }
        }

        // Vertices, vertex indices and polygonCount must all be set before the layer loop, because
        // isLayerValid compares layer lengths against them.
        setVertices(PolygonVertex.readVectors(getScene().findChild("Vertices")));

        // Both arrays are fixed at eight slots, and each slot starts as null.
        setUvNames(new String[8]);
        setUvLayers((Layer[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.getType(Layer.class), 8)));

        // The map must exist before the layer loop, since createMaterialIndices adds to it.
        setMaterialMap(new Dictionary<Integer, Integer>());

        // There are three nested walks: the Layer children of the mesh, their LayerElement
        // entries, and then the scene children named by each entry's Type. Each iterator is
        // disposed in its own finally block when it implements Disposable.
        Iterator layerIterator = getScene().findChildren("Layer").iterator();
        try {
            while (layerIterator.hasNext()) {
                FbxNode layerNode = (FbxNode) layerIterator.next();
                Iterator layerElementIterator = layerNode.findChildren("LayerElement").iterator();
                try {
                    while (layerElementIterator.hasNext()) {
                        FbxNode layerElementNode = (FbxNode) layerElementIterator.next();
                        String typeName = layerElementNode.findChild("Type").properties.getString(0);
                        // TypedIndex selects which element of that type this layer entry refers
                        // to; it is matched against the element's first integer property.
                        int typeIndex = layerElementNode.findChild("TypedIndex").properties.getInt(0);

                        Iterator typeIterator = getScene().findChildren(typeName).iterator();
                        try {
                            while (typeIterator.hasNext()) {
                                FbxNode typeNode = (FbxNode) typeIterator.next();
                                if (typeNode.properties.getInt(0) != typeIndex) {
                                    continue;
                                }

                                // These two strings drive isLayerValid, which sizes its check by
                                // vertices, polygon corners or polygons, and compares either the
                                // data length or the index length.
                                String mappingType = typeNode.findChild("MappingInformationType").properties.getString(0);
                                String referenceType = typeNode.findChild("ReferenceInformationType").properties.getString(0);

                                // Element type names take positions 0 to 2 in MESH_ELEMENT_TYPES.
                                // Any other type name matches no case and is ignored, yet the
                                // search still stops at this element. A later layer entry of the
                                // same type replaces the value set by an earlier one.
                                switch (MESH_ELEMENT_TYPES.indexOf(typeName)) {
                                    case 0:
                                        setMaterialIndices(createMaterialIndices(typeNode, mappingType, referenceType));
                                        break;
                                    case 1:
                                        setNormals(createNormalLayer(typeNode, mappingType, referenceType));
                                        break;
                                    case 2:
                                        setColors(createColorLayer(typeNode, mappingType, referenceType));
                                        break;
                                }
                                // only the first element with the matching typed index is used
                                break;
                            }
                        } finally {
                            if (TypeConverter.isInstanceOf(typeIterator, Disposable.class)) {
                                ((Disposable) typeIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(layerElementIterator, Disposable.class)) {
                        ((Disposable) layerElementIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(layerIterator, Disposable.class)) {
                ((Disposable) layerIterator).dispose();
            }
        }
    }

    /**
     * Resolves the index array for IndexToDirect data. When the index child named by indexName is
     * missing, the reference type falls back to Direct, so the data is used without indices. For
     * any other reference type no indices are read. The layer is built only if isLayerValid
     * accepts the data; otherwise the result is null.
     */
    private <T> Layer<T> createLayer(FbxNode node, T[] data, String indexName, String mappingType, String referenceType) {
        Integer[] typedIndices = null;
        if (ElementTypes.INDEX_TO_DIRECT.equals(referenceType)) {
            FbxNode indicesNode;
            if ((indicesNode = node.findChild(indexName)) != null)
                typedIndices = PolygonVertex.toTypedArray(Integer.class, PolygonVertex.createIndexReader(indicesNode));
            else
                referenceType = ElementTypes.DIRECT;
        }
        return isLayerValid(data, ArrayConverter.toIntArray(typedIndices), mappingType, referenceType)
                ? new Layer<T>(data, ArrayConverter.toIntArray(typedIndices), mappingType, referenceType)
                : null;
    }

    /**
     * Checks that a layer has enough entries for its mapping. ByVertice and ByVertex need one per
     * vertex, ByPolygonVertex one per entry of the vertex index stream, ByPolygon one per polygon,
     * and AllSame at least one data value whatever the reference type. Direct compares the data
     * length and IndexToDirect the index length; extra entries are accepted. Any other mapping or
     * reference type gives false. For example, a mesh with 4 vertices and ByVertex Direct normals
     * passes with 4 or more normals and fails with 3.
     */
    public final <T> boolean isLayerValid(T[] data, int[] indices, String mappingType, String referenceType) {

        switch (MESH_ELEMENT_TYPES.indexOf(mappingType)) {
            case 3: //ByVertice
            case 4: //ByVertex
                switch (MESH_ELEMENT_TYPES.indexOf(referenceType)) {
                    case 8: //Direct
                        return data.length >= getVertices().length;
                    case 9: //IndexToDirect
                        return indices.length >= getVertices().length;
                }
                break;
            case 6: //ByPolygonVertex
                switch (MESH_ELEMENT_TYPES.indexOf(referenceType)) {
                    case 8: //Direct
                        return data.length >= getVertexIndices().length;
                    case 9: //IndexToDirect
                        return indices.length >= getVertexIndices().length;
                }
                break;
            case 5: //ByPolygon
                switch (MESH_ELEMENT_TYPES.indexOf(referenceType)) {
                    case 8: //Direct
                        return data.length >= getPolygonCount();
                    case 9: //IndexToDirect
                        return indices.length >= getPolygonCount();
                }
                break;
            case 7: //AllSame
                return data.length > 0;
        }

        return false;
    }

    private Layer<Vector3> createNormalLayer(FbxNode node, String mappingType, String referenceType) {
        return createLayer(node,
                PolygonVertex.readVectors(node.findChild("Normals")),
                "NormalsIndex",
                mappingType,
                referenceType);
    }

    /**
     * Accepts both tag spellings. The plural Tangents and TangentsIndex are used when a Tangents
     * child exists; otherwise the singular Tangent and TangentIndex are used.
     */
    private Layer<Vector3> createTangentLayer(FbxNode node, String mappingType, String referenceType) {
        String dataTag = "Tangent";
        String indexTag = "TangentIndex";
        if (node.hasChild("Tangents")) {
            dataTag = "Tangents";
            indexTag = "TangentsIndex";
        }
        return createLayer(node,
                PolygonVertex.readVectors(node.findChild(dataTag)),
                indexTag,
                mappingType,
                referenceType);
    }

    /**
     * Uses the same tag choice as createTangentLayer, preferring Binormals and BinormalsIndex over
     * Binormal and BinormalIndex.
     */
    private Layer<Vector3> createBinormalLayer(FbxNode node, String mappingType, String referenceType) {
        String dataTag = "Binormal";
        String indexTag = "BinormalIndex";
        if (node.hasChild("Binormals")) {
            dataTag = "Binormals";
            indexTag = "BinormalsIndex";
        }
        return createLayer(node,
                PolygonVertex.readVectors(node.findChild(dataTag)),
                indexTag,
                mappingType,
                referenceType);
    }

    /**
     * Colours are read as Segment values from the Colors child, with ColorIndex as the optional
     * index array.
     */
    private Layer<Segment> createColorLayer(FbxNode node, String mappingType, String referenceType) {
        return createLayer(node,
                PolygonVertex.readColors(node.findChild("Colors")),
                "ColorIndex",
                mappingType,
                referenceType);
    }

    /**
     * Returns the raw material index array and records per-material polygon counts in materialMap.
     * It returns null when the mesh has no polygon vertices or the element has no Materials child.
     */
    private int[] createMaterialIndices(FbxNode node, String mappingType, String referenceType) {
        if (getVertexIndices().length == 0) {
            return null;
        }

        FbxNode materialNode;

        if ((materialNode = node.findChild("Materials")) != null) {
            Integer[] typedIndices = PolygonVertex.toTypedArray(Integer.class, PolygonVertex.createIndexReader(materialNode));

            // With ByPolygon and IndexToDirect there is one material index per polygon, so each
            // occurrence is counted; for example, indices [0, 0, 1] give the map {0: 2, 1: 1}.
            if (ElementTypes.BY_POLYGON.equals((mappingType)) &&
                    ElementTypes.INDEX_TO_DIRECT.equals(referenceType)) {

                // counts the polygons that use each material
                for (int materialIndex : typedIndices) {
                    // The one-element array acts as an out parameter for tryGetValue, and its
                    // value is used only when the key was found.
                    Integer[] countRef = new Integer[] { 0 };
                    boolean found = getMaterialMap().tryGetValue(materialIndex, countRef);
                    int count = countRef[0];
                    if (found) {
                        getMaterialMap().set_Item(materialIndex, count + 1);
                    } else {
                        getMaterialMap().addItem(materialIndex, 1);
                    }
                }
            } else if (ElementTypes.ALL_SAME.equals(mappingType)) {
                if (typedIndices.length != 0) {
                    getMaterialMap().addItem(typedIndices[0], getPolygonCount());
                }
            } else if (typedIndices.length > 0){
                getMaterialMap().addItem(typedIndices[0], getPolygonCount());
            }

            // The whole index array is returned, whatever the mapping type.
            return ArrayConverter.toIntArray(typedIndices);
        }

        return null;
    }

    /**
     * Keyword positions are the case numbers used in the constructor and in isLayerValid: 0 to 2
     * are element type names, 3 to 7 are mapping types, and 8 and 9 are reference types.
     * Reordering the entries breaks both switches.
     */
    private static final KeywordTable MESH_ELEMENT_TYPES = new KeywordTable(
            "LayerElementMaterial",
            "LayerElementNormal",
            "LayerElementColor",
            ElementTypes.BY_VERTICE,
            ElementTypes.BY_VERTEX,
            ElementTypes.BY_POLYGON,
            ElementTypes.BY_POLYGON_VERTEX,
            ElementTypes.ALL_SAME,
            ElementTypes.DIRECT,
            ElementTypes.INDEX_TO_DIRECT);

    /**
     * These string values are compared against the mapping and reference types read from the FBX
     * element.
     */
    private static class ElementTypes {
        public static final String BY_VERTICE = "ByVertice";
        public static final String BY_VERTEX = "ByVertex";

        public static final String BY_POLYGON = "ByPolygon";
        public static final String BY_POLYGON_VERTEX = "ByPolygonVertex";

        public static final String DIRECT = "Direct";
        public static final String INDEX_TO_DIRECT = "IndexToDirect";

        public static final String ALL_SAME = "AllSame";
    }
}
