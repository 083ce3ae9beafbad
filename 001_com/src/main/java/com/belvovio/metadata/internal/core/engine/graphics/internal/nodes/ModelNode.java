/*
 * Builds a model element. It loads the Model.FbxNode property template, then scans the nodes
 * linked to its owner and collects the element of each one whose FBX name is Material.
 */
package com.belvovio.metadata.internal.core.engine.graphics.internal.nodes;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.engine.graphics.system.collections.Generic.List;

import java.util.Iterator;

public class ModelNode extends NodeElement {

    public static final String MODEL_TYPE = "Model";

    private List<MaterialNode> materials;
    public final List<MaterialNode> getMaterials() {
        return materials;
    }

    private void setMaterials(List<MaterialNode> value) {
        materials = value;
    }

    /**
     * Reads RotationOrder from the loaded template, returning 0 when the property is absent.
     */
    public final int getRotationOrder() {
        return getProperties().getOrDefault("RotationOrder", Integer.valueOf(0)).intValue();
    }

    public ModelNode(SceneNode parent, String name) {
        super(parent, name);

        loadProperties("Model.FbxNode");

        setMaterials(new List<MaterialNode>());

        // Linked nodes are read only once, here, so links must be in place before this node's
        // element is first requested; links added later are not picked up.
        Iterator iterator = getGroups().getLinkedNodes().iterator();
        try {
            while (iterator.hasNext()) {
                SceneNode materialNode = (SceneNode) iterator.next();
                switch (MATERIAL_TYPES.indexOf(materialNode.getDocumentName())) {
                    case 0:
                        // getElement builds the material lazily and caches it. The cast holds
                        // because SceneNode creates a MaterialNode for nodes named Material.
                        getMaterials().addItem((MaterialNode)materialNode.getElement());
                        break;
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static final KeywordTable MATERIAL_TYPES = new KeywordTable(
            MaterialNode.MATERIAL_TYPE);
}
