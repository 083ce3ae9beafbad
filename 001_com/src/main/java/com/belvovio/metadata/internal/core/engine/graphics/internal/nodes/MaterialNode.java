/*
 * Turns a material node of the scene into typed settings. It reads an optional MultiLayer flag and
 * a ShadingModel name from the FBX node, using phong when the name is missing, then picks a
 * property template path from the shading model and loads it through the base class.
 */
package com.belvovio.metadata.internal.core.engine.graphics.internal.nodes;

import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxNode;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

public class MaterialNode extends NodeElement {

    static final String MATERIAL_TYPE = "Material";

    private String shadingModel;
    public final String getShadingModel() {
        return shadingModel;
    }

    private void setShadingModel(String value) {
        shadingModel = value;
    }

    private boolean multiLayer;
    public final boolean isMultiLayer() {
        return multiLayer;
    }

    private void setMultiLayer(boolean value) {
        multiLayer = value;
    }

    public MaterialNode(SceneNode parent, String name) {
        super(parent, name);

        // MultiLayer stays false unless this child exists and its first integer property is above
        // zero; for example, 1 gives true and 0 gives false.
        FbxNode multiLayerNode = getScene().findChild("MultiLayer");
        if (multiLayerNode != null) {
            setMultiLayer(multiLayerNode.properties.getInt(0) > 0);
        }

        FbxNode shadingNode = getScene().findChild("ShadingModel");
        if (shadingNode != null) {
            setShadingModel(StringHelper.normalize(shadingNode.properties.getString(0)));
        } else {
            setShadingModel(ShadingModels.PHONG);
        }

        String propertiesPath;

        // The position in SHADING_MODELS picks the template: phong is 0 and lambert is 1. Any
        // other model name leaves the path null.
        switch (SHADING_MODELS.indexOf(getShadingModel())) {
            case 1:
                propertiesPath = "Material.FbxSurfaceLambert";
                break;
            case 0:
                propertiesPath = "Material.FbxSurfacePhong";
                break;

            default:
                propertiesPath = null;
                break;
        }

        loadProperties(propertiesPath);
    }

    /**
     * Keyword order fixes the case numbers in the constructor's switch, so reordering these
     * entries would swap the templates.
     */
    private static final KeywordTable SHADING_MODELS = new KeywordTable(
            ShadingModels.PHONG,
            ShadingModels.LAMBERT);

    private static class ShadingModels {
        public static final String PHONG = "phong";
        public static final String LAMBERT = "lambert";
    }
}
