/*
 * Represents an animation stack that groups animation layers and exposes its time range. Its four
 * start and stop values are read from the object's properties on each call, and each defaults to 0
 * when the property is absent. The layer list is built once in the constructor from object-source
 * connections of class AnimationLayer, in the order the connection list yields them.
 */
package com.belvovio.metadata.internal.fbx.scene2;

import com.belvovio.metadata.internal.c.a.cd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.EntityFilter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

class AnimationStack extends SceneObject {
    static final String TYPE_NAME = "AnimationStack";

    /**
     * The local and reference getters all follow the same pattern and return 0 when the named
     * property is missing.
     */
    public final long getLocalStart() {
        return getProperties().getValue("LocalStart", Long.valueOf(0L)).longValue();
    }

    public final long getLocalStop() {
        return getProperties().getValue("LocalStop", Long.valueOf(0L)).longValue();
    }

    public final long getReferenceStart() {
        return getProperties().getValue("ReferenceStart", Long.valueOf(0L)).longValue();
    }

    public final long getReferenceStop() {
        return getProperties().getValue("ReferenceStop", Long.valueOf(0L)).longValue();
    }

    /**
     * Set once by the constructor and never replaced afterwards. Callers get the same list
     * instance on every call.
     */
    private List<AnimationLayer> layers;

    public final List<AnimationLayer> getLayers() {
        return layers;	
    }
	
	private void setLayers(List<AnimationLayer> value) {
        layers = value;	
    }
	

    public AnimationStack(BitOrFunction node, String name) {
        super(node, name);
        
        setFullClassName("AnimationStack.FbxAnimStack");

        // Layers are gathered eagerly here, so every connected AnimationLayer object must already
        // be built when this stack is constructed.
        final List<BitOrFunction> layerNodes = getObjectConnections().getSources().findAll(
                new EntityFilter<BitOrFunction>() {
                    @Override
                    public boolean match(BitOrFunction node) {
                        return "AnimationLayer".equals(node.getClassName());
                    }
                });

        // The list is installed before the loop because the loop appends through getLayers.
        setLayers(new List<AnimationLayer>(layerNodes.size()));
        Iterator iterator = layerNodes.iterator();
        try {
            while (iterator.hasNext()) {
                BitOrFunction layerNode = (BitOrFunction) iterator.next();
                getLayers().addItem((AnimationLayer) layerNode.getObject());
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
