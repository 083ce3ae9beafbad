/*
 * Abstract base for the typed elements of a scene node. It keeps the owning SceneNode and forwards
 * to it for the FBX node, builder context, groups and refs.
 */
package com.belvovio.metadata.internal.core.engine.graphics.internal.nodes;

import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxNode;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.PropertyTemplate;
import com.belvovio.metadata.internal.fbx.scene.FbxSceneBuilder;

public abstract class NodeElement {

    private final SceneNode owner;

    private String name;
    public final String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    public final FbxNode getScene() {
        return owner.getDocument();
    }

    public final FbxSceneBuilder getContext() {
        return owner.getContext();
    }

    public final NodeGroup getGroups() {
        return owner.getGroups();
    }

    public final RefGroup getRefs() {
        return owner.getRefs();
    }

    /**
     * Null until a subclass calls loadProperties.
     */
    private PropertyTemplate properties;
    public final PropertyTemplate getProperties() {
        return properties;
    }

    private void setProperties(PropertyTemplate value) {
        properties = value;
    }

    /**
     * Asks the builder context for the template at the given path, applied to the owner's FBX
     * node; a second call replaces the first template.
     */
    protected final void loadProperties(String path) {
        setProperties(getContext().loadTemplate(path, getScene()));
    }

    public NodeElement(SceneNode owner, String name) {
        this.owner = owner;
        setName(name);
    }

}
