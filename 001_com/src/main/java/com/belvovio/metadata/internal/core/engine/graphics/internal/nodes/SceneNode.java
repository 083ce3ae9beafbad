/*
 * Wraps one FBX node with its name, builder context, subtype and link groups, and builds its typed
 * element lazily. The element type comes from the FBX node's name and, for models, from the
 * subtype read from its second property. The result is cached on first use, including a null
 * result.
 */
package com.belvovio.metadata.internal.core.engine.graphics.internal.nodes;

import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxNode;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.fbx.scene.FbxSceneBuilder;

public class SceneNode {
    
    /**
     * A separate flag is used rather than a null check, so a null element is cached too and
     * createElement runs at most once.
     */
    private boolean initialized;
    private NodeElement element;

    private String name;
    public final String getName() { return name; }
    private void setName(String value) { name = value; }

    private FbxNode document;
    public final FbxNode getDocument() { return document; }
    private void setDocument(FbxNode value) { document = value; }

    private FbxSceneBuilder context;
    public final FbxSceneBuilder getContext() { return context; }
    private void setContext(FbxSceneBuilder value) { context = value; }

    private NodeGroup groups;
    public final NodeGroup getGroups() { return groups; }
    private void setGroups(NodeGroup value) { groups = value; }

    private RefGroup refs;
    public final RefGroup getRefs() { return refs; }
    private void setRefs(RefGroup value) { refs = value; }

    public final String getDocumentName() {
        return getDocument().name;
    }

    private String subtype;
    public final String getSubtype() { return subtype; }
    private void setSubtype(String value) { subtype = value; }

    public final NodeElement getElement() {
        if (!initialized) {
            // The flag is set before creation, so a nested getElement call on the same node during
            // element construction returns null instead of recursing.
            initialized = true;
            element = createElement();
        }

        return element;
    }

    /**
     * Positions give the case numbers in createElement: Model is 0, Material 1, IKEffector 2,
     * FKEffector 3 and Mesh 4.
     */
    private static final KeywordTable NODE_TYPES = new KeywordTable(
            ModelNode.MODEL_TYPE,
            MaterialNode.MATERIAL_TYPE,
            "IKEffector",
            "FKEffector",
            MeshNode.MESH_TYPE);
    
    public SceneNode(String name, FbxNode document, FbxSceneBuilder context) {
        this(name, document, context, false);
    }

    public SceneNode(String name, FbxNode document, FbxSceneBuilder context, boolean skipSubtype) {
        setName(name);
        setDocument(document);
        setContext(context);
        // When skipSubtype is true, the subtype stays null.
        if (!skipSubtype) {
            setSubtype(getDocument().properties.getString(1));
        }
        setGroups(new NodeGroup());
        setRefs(new RefGroup());
    }
        
    /**
     * Model nodes become a MeshNode for subtype Mesh, nothing for the two effector subtypes, and a
     * plain ModelNode otherwise. Material nodes become a MaterialNode, and any other name yields
     * null.
     */
    private NodeElement createElement() {
        switch (NODE_TYPES.indexOf(getDocumentName())) {
            case 0:
                switch (NODE_TYPES.indexOf(getSubtype())) {
                    case 4:
                        return new MeshNode(this, getName());
                    case 2:
                    case 3:
                        return null;
                    default:
                        return new ModelNode(this, getName());
                }
            case 1:
                return new MaterialNode(this, getName());
        }
        return null;
    }
}
