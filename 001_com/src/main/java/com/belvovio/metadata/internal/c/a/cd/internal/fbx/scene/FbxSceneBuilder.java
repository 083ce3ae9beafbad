/*
 * Builds a scene from parsed FBX top-level nodes keyed by name, all during construction. load runs
 * a fixed sequence: read property templates and global settings, index every object under Objects
 * by its id, add one synthetic root object per Document, then wire objects together from the
 * Connections list. buildModels then walks the object graph from each document root, turning Model
 * objects into chains of Node2 entries and their geometry into Primitive entries registered with
 * the scene. Two caches shared by all calls keep work from repeating: material ids keyed by FBX
 * material id, and primitive ids keyed by FBX geometry id, so geometry reused by several models is
 * converted once.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbx.scene;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.PropertyTemplate;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.GlobalSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxNode;
import com.belvovio.metadata.internal.fbx.rotation.EulerAngles;
import com.belvovio.metadata.internal.fbx.rotation.PropertyBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxobjects.FbxObject;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxobjects.FbxGeometry;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxobjects.FbxModel;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxobjects.NamedLink;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxobjects.FbxElement;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxobjects.FbxObjectNode;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Matrix4x4;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Primitive;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Segment;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.IndexGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.polygon.PolygonVertex;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class FbxSceneBuilder extends PropertyBlock {
  /**
   * Every object from Objects plus each document root, keyed by FBX id; it is created in
   * readObjects, so readDocuments and linkConnections must run after it.
   */
  private Dictionary<Long, FbxObjectNode> objectsById;

  final Dictionary<Long, FbxObjectNode> getObjectsById() {
    return this.objectsById;
  }

  private void setObjectsById(Dictionary<Long, FbxObjectNode> value) {
    this.objectsById = value;
  }

  private GlobalSettings globalSettings;

  final GlobalSettings getGlobalSettings() {
    return this.globalSettings;
  }

  private void setGlobalSettings(GlobalSettings value) {
    this.globalSettings = value;
  }

  /**
   * Maps an FBX geometry id to the scene primitive ids made from it; a geometry with several
   * material groups yields several ids.
   */
  private Dictionary<Long, List<Integer>> vertexIndices;

  final Dictionary<Long, List<Integer>> getVertexIndices() {
    return this.vertexIndices;
  }

  private void setVertexIndices(Dictionary<Long, List<Integer>> value) {
    this.vertexIndices = value;
  }

  /**
   * Caches the scene material index created for each FBX material id, so each material is added to
   * the scene once.
   */
  private Dictionary<Long, Integer> materialIds;

  final Dictionary<Long, Integer> getMaterialIds() {
    return this.materialIds;
  }

  private void setMaterialIds(Dictionary<Long, Integer> value) {
    this.materialIds = value;
  }

  @Override
  public String getTypeName() { return "Properties70"; }

  /**
   * Both caches are created before load because building the models writes into them.
   */
  public FbxSceneBuilder(Dictionary<String, FbxNode> nodes) {
    setVertexIndices(new Dictionary<Long, List<Integer>>());
    setMaterialIds(new Dictionary<Long, Integer>());

    load(nodes);
  }

  private void readGlobalSettings(Dictionary<String, FbxNode> nodes) {
    FbxNode[] nodeRef = {null};

    // Global settings are optional; when the node is absent the field stays null.
    boolean missing = !nodes.tryGetValue("GlobalSettings", nodeRef);
    FbxNode node = nodeRef[0];

    if (missing) {
      return;
    }

    PropertyTemplate propertyTemplate = getPropertyTemplate("", node);
    setGlobalSettings(new GlobalSettings(node, propertyTemplate));
  }

  /**
   * Index 0 is an object-to-object link and index 1 an object-to-property link, matching the
   * switch in linkConnections.
   */
  private static final KeywordTable CONNECTION_TYPES = new KeywordTable("OO", "OP");

  private void linkConnections(List<FbxObjectNode> rootNodes, Dictionary<String, FbxNode> nodes) {
    FbxNode[] nodeRef = {null};

    boolean missing = !nodes.tryGetValue("Connections", nodeRef);
    FbxNode node = nodeRef[0];

    if (missing) {
      throw new FbxImageException("no connections dictionary found");
    }

    Iterator iterator = node.children.iterator();
    try {
      while (iterator.hasNext()) {
        FbxNode connectionNode = (FbxNode) iterator.next();
        String connectionType = connectionNode.properties.getString(0);

        // Any other connection type is skipped.
        if (!"OO".equals(connectionType) && !"OP".equals(connectionType)) {
          continue;
        }

        // Property 1 is the child id and property 2 the parent id; a link is recorded on both
        // ends.
        long child = connectionNode.properties.getLong(1);
        long parent = connectionNode.properties.getLong(2);

        FbxObjectNode[] parentRef = {null};
        FbxObjectNode[] childRef = {null};

        // A connection naming an id that neither Objects nor a document root registered is dropped
        // silently; because of the short-circuit, the child is looked up only when the parent
        // exists.
        boolean bothExist = getObjectsById().tryGetValue(parent, parentRef) && getObjectsById().tryGetValue(child, childRef);
        FbxObjectNode p = parentRef[0];
        FbxObjectNode c = childRef[0];

        if (bothExist) {
          switch (CONNECTION_TYPES.indexOf(connectionType)) {
            case 0:
              {
                p.getObjectConnections().getChildren().addItem(c);
                c.getObjectConnections().getParents().addItem(p);
                break;
              }

            case 1:
              {
                // For an object-to-property link, property 3 names the property on the parent, and
                // the name is stored with both link directions.
                String property = connectionNode.properties.getString(3);

                p.getPropertyConnections().getChildren().addItem(new NamedLink(property, c));
                c.getPropertyConnections().getParents().addItem(new NamedLink(property, p));
                break;
              }
          }
        }
      }
    } finally {
      // The iterator is disposed in finally whenever it implements Disposable, so it is released
      // even when parsing throws; the other loops use the same pattern.
      if (TypeConverter.canCast(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  private void readObjects(Dictionary<String, FbxNode> nodes) {
    FbxNode[] objectsNodeRef = {null};

    boolean missing = !nodes.tryGetValue("Objects", objectsNodeRef);
    FbxNode objectsNode = objectsNodeRef[0];

    if (missing) {
      throw new FbxImageException("no Objects dictionary found");
    }

    setObjectsById(new Dictionary<Long, FbxObjectNode>(objectsNode.children.size() + 1));

    Iterator iterator = objectsNode.children.iterator();
    try {
      while (iterator.hasNext()) {
        FbxNode node = (FbxNode) iterator.next();
        // The first property of each object node is its id; the new FbxObjectNode is given this
        // builder so it can reach shared state during construction.
        long id = node.properties.getLong(0);

        FbxObjectNode objectNode = new FbxObjectNode(id, node, this);

        getObjectsById().addItem(objectNode.getId(), objectNode);
      }
    } finally {
      if (TypeConverter.canCast(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  private List<FbxObjectNode> readDocuments(Dictionary<String, FbxNode> nodes) {
    FbxNode[] documentsNodeRef = {null};

    boolean missing = !nodes.tryGetValue("Documents", documentsNodeRef);
    FbxNode documentsNode = documentsNodeRef[0];

    if (missing) {
      throw new FbxImageException("no documents dictionary found");
    }

    List<FbxObjectNode> rootNodes = new List<FbxObjectNode>(1);

    Iterator iterator = documentsNode.findChildren("Document").iterator();
    try {
      while (iterator.hasNext()) {
        FbxNode documentNode = (FbxNode) iterator.next();
        // The document name is read from property 2 and becomes the name of the scene root Node2
        // created later in buildModels.
        String name = documentNode.properties.getString(2);
        long id;

        /*=== Evaluate root node id ===*/
        id = documentNode.findChild("RootNode").properties.getLong(0);

        // The root is a synthetic object wrapping an empty FbxNode, flagged by the extra true
        // argument; registering it under the RootNode id lets connections whose parent is that id
        // attach top-level models to it.
        FbxObjectNode docNode = new FbxObjectNode(id, new FbxNode(name, null), this, true);

        rootNodes.addItem(docNode);

        getObjectsById().addItem(id, docNode);
      }
    } finally {
      if (TypeConverter.canCast(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    return rootNodes;
  }

  /**
   Get index of material referenced by given mesh element.

   @param mesh The mesh.
   @param it Material mapping iterator.
   @return Material index.
   */
  private int getMaterialIndex(FbxModel mesh, EulerAngles it) {
    // The third field selects the mapping mode: 0 means no material mapping, so the default
    // material is used. An index that is outside the model's material list falls back to the
    // default in the same way.
    if (it.third != 0 && it.first < mesh.getMaterials().size() && it.first >= 0) {
      FbxObject material = (FbxObject)mesh.getMaterials().get_Item(it.first);
      int matId;
      Integer[] tempVar = {0};
      boolean exists = getMaterialIds().tryGetValue(material.getId(), tempVar);
      matId = tempVar[0];

      if (exists) {
        return matId;
      }

      String name = material.getName();

      // A "Material::" prefix is stripped, so "Material::Wood" is added to the scene as "Wood".
      if (StringHelper.startsWith(material.getName(), "Material::")) {
        name = StringHelper.substring(material.getName(), "Material::".length());
      }

      // The scene assigns the index, and it is cached right away so later polygon groups using
      // this material reuse it.
      matId = getScene().addMaterial(material.getProperties().createMaterial(name));
      getMaterialIds().addItem(material.getId(), matId);

      return matId;
    }

    return getDefaultMaterialIndex();
  }

  /**
   Add new geometry to the given mesh.

   @param geometry Geometry read from the FBX document.
   @param mesh The mesh.
   @param matId Material index.
   @return New geometry.
   */
  private Primitive createPrimitive(FbxElement geometry, Node2 mesh, int matId) {
    String name = geometry.getName();
    // The "Geometry::" prefix is stripped; if nothing is left, the primitive takes the mesh node's
    // name.
    if (StringHelper.startsWith(name, "Geometry::")) {
      name = StringHelper.substring(name, "Geometry::".length());
    }

    if (StringHelper.isNullOrEmpty(name)) {
      name = mesh.name;
    }

    Primitive meshData = new Primitive(name, matId);

    int geomId = getScene().addPrimitive(meshData);
    // The new primitive is attached to the mesh node and also recorded under the geometry id, so
    // other models using this geometry can attach the same primitive without rebuilding it.
    mesh.indices.addItem(geomId);

    List<Integer> ids;
    List[] tempVar = {null};
    boolean exists = getVertexIndices().tryGetValue(geometry.getId(), tempVar);
    ids = tempVar[0];

    if (exists) {
      ids.addItem(geomId);
    }
    else {
      List<Integer> _ids = new List<Integer>(1);
      _ids.addItem(geomId);

      getVertexIndices().addItem(geometry.getId(), _ids);
    }

    return meshData;
  }

  /**
   Initialize given mesh with provided geometry and material mapping.

   @param geometry Geometry read from the FBX document.
   @param match Model entry that owns the geometry.
   @param match_mapped_item Material mapping.
   @param mesh Mesh which is being initialized.
   @param parent Parent for mesh.
   @param parent_trans Transform of the parent.
   */
  private void fillMeshData(FbxGeometry geometry, FbxModel match, EulerAngles match_mapped_item, Node2 mesh, Node2 parent, Matrix4x4 parent_trans) {
    int vertexIndex = 0;
    int elemIndex = 0;

    // geometryCount is the number of control points; it bounds vertex indices and sizes the output
    // lists, which can still grow because each polygon corner gets its own vertex.
    int geometryCount = geometry.getVertices().length;
    int matId = getMaterialIndex(match, match_mapped_item);

    Primitive meshData = createPrimitive(geometry, mesh, matId);
    meshData.vertices.setCapacity(geometryCount);
    // The second field holds the polygon count for this material group, so the triangulation is
    // reserved for exactly that many polygons.
    meshData.triangulation.reserve(match_mapped_item.second);

    boolean hasNormals = geometry.getNormals() != null;
    if (hasNormals) {
      meshData.normals.setCapacity(geometryCount);
    }

    boolean hasSegments = geometry.getSegments() != null;
    if (hasSegments) {
      meshData.segments.setCapacity(geometryCount);
    }

    // elemIndex counts the entries of the current polygon, end marker included, and vertexIndex
    // counts finished polygons, so it is the polygon index. For entries [0, 1, ~2] the end marker
    // sits at srcIndex 2 with elemIndex 3, and the inner loop visits offsets 0 to 2.
    for (int srcIndex = 0; srcIndex < geometry.getPolygonVertexIndices().length; srcIndex++) {
      elemIndex++;

      if (!PolygonVertex.isPolygonEnd(geometry.getPolygonVertexIndices()[srcIndex])) {
        continue;
      }

      // By operator precedence, modes 0 and 1 accept every polygon, while mode 2 accepts only
      // polygons whose per-polygon material index equals the group's material.
      if (match_mapped_item.third == 0 || match_mapped_item.third == 1 || match_mapped_item.third == 2 && vertexIndex < geometry.getMaterialIndices().length && match_mapped_item.first == geometry.getMaterialIndices()[vertexIndex]) {
        IndexGroup ig = new IndexGroup(elemIndex);

        // We have found polygon that satisfy material index condition. Convert it to vertex indices:
        int count = elemIndex;
        // Corners are not shared between polygons: each one appends a fresh vertex copy, and its
        // new index goes into the polygon's IndexGroup.
        for (int idxOffset = srcIndex - count + 1, compareValue = idxOffset + count; idxOffset < compareValue; ++idxOffset) {
          int vIndex = PolygonVertex.toVertexIndex(geometry.getPolygonVertexIndices()[idxOffset]);
          // An out-of-range control point index aborts the whole load rather than producing a
          // broken primitive.
          if (vIndex < 0 || vIndex >= geometryCount) {
            throw new FbxImageException("vertex index out of range");
          }
          int index = meshData.vertices.size();

          meshData.vertices.addItem(geometry.getVertices()[vIndex].copy());
          ig.indices.addItem(index);

          if (hasNormals) {
            // Normals and segments are looked up with the control point index, polygon index and
            // corner index together, and they are appended in step with vertices so all three
            // lists stay index-aligned.
            Vector3 normal = (Vector3)geometry.getNormals().getValue(vIndex, vertexIndex, idxOffset);
            meshData.normals.addItem(normal.copy());
          }

          if (hasSegments) {
            Segment segment = (Segment)geometry.getSegments().getValue(vIndex, vertexIndex, idxOffset);
            meshData.segments.addItem(segment.copy());
          }
        }

        meshData.triangulation.add(ig);
      }

      // The counters advance for every polygon, matched or not, so vertexIndex keeps lining up
      // with the per-polygon material array.
      ++vertexIndex;
      elemIndex = 0;
    }
  }

  /**
   Makes mesh from geometry and add it to the given model.

   @param geometry Geometry element.
   @param parent Node entry from the FBX document for the parent model.
   @param mesh The mesh which is parent for new mesh.
   */
  private void processGeometry(FbxGeometry geometry, FbxModel parent, Node2 mesh, Node2 converted, Matrix4x4 matrix) {
    // Geometry with no control points or no polygons produces no primitive.
    if (geometry.getVertices().length == 0 || geometry.getPolygonCount() == 0) {
      return;
    }

    if (geometry.getMaterialPolygonCounts().size() > 0) {
      Iterator iterator = geometry.getMaterialPolygonCounts().iterator();
      try {
        while (iterator.hasNext()) {
          KeyValuePair<Integer, Integer> mapped = (KeyValuePair<Integer, Integer>) iterator.next();
          // Each entry maps a material index to its polygon count; one entry uses mode 1, which
          // takes all polygons, and several use mode 2, which filters per polygon, so each
          // material gets its own primitive.
          EulerAngles match = new EulerAngles(mapped.getKey(), mapped.getValue(), geometry.getMaterialPolygonCounts().size() > 1 ? 2 : 1);

          fillMeshData(geometry, parent, match, mesh, converted, matrix);

          match.copyTo(match);
        }
      } finally {
        if (TypeConverter.canCast(iterator, Disposable.class)) {
          ((Disposable) iterator).dispose();
        }
      }
    }
    else {
      // Without material mapping, one primitive holds every polygon, with material index -1 and
      // mode 0 so the default material is used.
      EulerAngles match = new EulerAngles(-1, geometry.getPolygonCount(), 0);

      fillMeshData(geometry, parent, match, mesh, converted, matrix);

      match.copyTo(match);
    }
  }

  /**
   Create child meshes based on attached geometry elements in the FBX document.

   @param parent Parent model entry from the FBX document.
   @param mesh Parent mesh.
   */
  private void processChildren(FbxModel parent, Node2 mesh, Node2 converted, Matrix4x4 matrix) {
    Iterator iterator = parent.getGeometries().iterator();
    try {
      while (iterator.hasNext()) {
        FbxElement geometry = (FbxElement) iterator.next();
        List[] tempVar = {null};
        boolean exists = getVertexIndices().tryGetValue(geometry.getId(), tempVar);
        List<Integer> meshIds = (List<Integer>)tempVar[0];

        // Geometry already converted for another model is attached by its primitive ids only;
        // elements that are not FbxGeometry are skipped.
        if (exists) {
          mesh.indices.addRange(meshIds);
        }
        else if (TypeConverter.isInstanceOf(geometry, FbxGeometry.class)) {
          processGeometry((FbxGeometry)geometry, parent, mesh, converted, matrix);
        }
      }
    } finally {
      if (TypeConverter.canCast(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  /**
   Recursively builds the scene tree.

   @param modelObj Model object.
   @param parent Parent mesh.
   */
  private void buildModelTree(FbxObjectNode modelObj, Node2 parent, Node2 converted) {
    // Only Model objects that have a parsed element are descended into; other connected objects
    // are ignored here.
    List<FbxObjectNode> children = modelObj.getObjectConnections().getChildren().findAll(new EntityFilter<FbxObjectNode>()
    {
      @Override
      public boolean test(FbxObjectNode c)
      {
        return "Model".equals(c.getType()) && c.getElement() != null;
      }
    });

    List<Node2> tempNodes = new List<Node2>();
    List<Node2> tempNodesPostChildren = new List<Node2>();

    Iterator iterator = children.iterator();
    try {
      while (iterator.hasNext()) {
        FbxObjectNode child = (FbxObjectNode) iterator.next();
        tempNodes.clear();
        tempNodesPostChildren.clear();

        FbxModel model = (FbxModel)child.getElement();

        Matrix4x4 matrix = parent.transform.getMatrix();

        String name = getModelName(model.getName());

        // buildTransformNodes fills the pre-children and post-children node chains from the
        // model's transform data; when it returns true, a plain node named after the model is
        // appended to close the chain.
        if (buildTransformNodes(model.getProperties(), model.getTransformData(), name, tempNodes, tempNodesPostChildren)) {
          tempNodes.addItem(new Node2(name));
        }

        // The nodes are chained parent to child. The first node only records the given parent and
        // is not added to its children list yet; that happens after the recursion, so each model
        // subtree is fully built before it is attached.
        Node2 tempCurrent = parent;
        Iterator nodeIterator = tempNodes.iterator();
        try {
          while (nodeIterator.hasNext()) {
            Node2 tempNode = (Node2) nodeIterator.next();
            if (tempCurrent != parent) {
              tempCurrent.children.addItem(tempNode);
            }
            tempNode.parent = tempCurrent;
            tempCurrent = tempNode;
          }
        } finally {
          if (TypeConverter.canCast(nodeIterator, Disposable.class)) {
            ((Disposable) nodeIterator).dispose();
          }
        }

        // Geometry is attached to the last node of the chain; this call and the final attach
        // assume tempNodes holds at least one node.
        processChildren(model, tempNodes.get_Item(tempNodes.size() - 1), converted, matrix);
        matrix.copyTo(matrix);

        // The post-children nodes are chained on only when the model has a Model child among its
        // connections, so leaf models end at their last pre-children node.
        FbxObjectNode grandChild = model.getConnections().getChildren().find(new EntityFilter<FbxObjectNode>()
        {
          @Override
          public boolean test(FbxObjectNode c)
          {
            return "Model".equals(c.getType());
          }
        });

        if (grandChild != null) {
          Iterator postIterator = tempNodesPostChildren.iterator();
          try {
            while (postIterator.hasNext()) {
              Node2 tempPostNode = (Node2) postIterator.next();
              if (tempCurrent != parent) {
                tempCurrent.children.addItem(tempPostNode);
              }
              tempPostNode.parent = tempCurrent;
              tempCurrent = tempPostNode;
            }
          } finally {
            if (TypeConverter.canCast(postIterator, Disposable.class)) {
              ((Disposable) postIterator).dispose();
            }
          }
        }

        // Child models hang below the deepest node in the chain; the two temporary lists are
        // cleared on the next pass, which leaves the nodes already linked into the tree unchanged.
        buildModelTree(child, tempCurrent, converted);
        ((List)parent.children).addItem(tempNodes.get_Item(0));
      }
    } finally {
      if (TypeConverter.canCast(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }


  /**
   Builds model tree.

   @param rootNodes Collection of document entries.
   */
  private void buildModels(List<FbxObjectNode> rootNodes) {
    Iterator iterator = rootNodes.iterator();
    try {
      while (iterator.hasNext()) {
        FbxObjectNode root = (FbxObjectNode) iterator.next();
        // Each document becomes a top-level scene node, which serves as both the parent and the
        // converted root for its subtree.
        Node2 mesh = new Node2(root.getNode().name);
        getScene().nodes.addItem(mesh);

        buildModelTree(root, mesh, mesh);
      }
    } finally {
      if (TypeConverter.canCast(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  /**
   Load and recreate scene from the document.

   @param nodes Document entries.
   */
  private void load(Dictionary<String, FbxNode> nodes) {
    // Templates are loaded before global settings because readGlobalSettings looks up a property
    // template. Objects and document roots must be indexed before connections are linked, and
    // linking must finish before the tree walk, which follows those links.
    loadTemplates(nodes);
    readGlobalSettings(nodes);
    readObjects(nodes);

    List<FbxObjectNode> rootNodes = readDocuments(nodes);
    linkConnections(rootNodes, nodes);

    buildModels(rootNodes);
  }
}
