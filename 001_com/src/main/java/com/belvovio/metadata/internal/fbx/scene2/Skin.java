/*
 * Represents a skin deformer. The constructor reads its deform accuracy and collects its Cluster
 * deformers from object-source connections, keeping connection order. Each Cluster must already be
 * built, and each one resolves its own linked model.
 */
package com.belvovio.metadata.internal.fbx.scene2;

import com.belvovio.metadata.internal.c.a.cd.internal.document.FbxNode;
import com.belvovio.metadata.internal.c.a.cd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

class Skin extends Atan2Function {
    static final String TYPE_NAME = "Skin";

    /**
     * Stays 0 when the element has no child with the exact name looked up below.
     */
    private float deformAccuracy;

    public final float getDeformAccuracy() {
        return deformAccuracy;
    }
	
	private void setDeformAccuracy(float value) {
        deformAccuracy = value;
    }

    private List<Cluster> clusters;

    public final List<Cluster> getClusters() {
        return clusters;	
    }
	
	private void setClusters(List<Cluster> value) {
        clusters = value;
    }
	

    public Skin(BitOrFunction node, String name) {
        super(node, name);
        
        setFullClassName(StringHelper.concat13(new String[]{"Deformer.Fbx", "Skin"}));

        FbxNode propertyNode;
        // The child is looked up by this exact spelling, and only its first property is read, as a
        // float.
        propertyNode = getElement().findChild("Link_DeformAcuracy");
        if (propertyNode != null) {
            setDeformAccuracy(propertyNode.properties.asFloat(0));
        }

        // A source must be a Deformer whose subclass is Cluster. BlendShapeChannel deformers are
        // excluded.
        final List<BitOrFunction> clusterNodes = getObjectConnections().getSources().findAll(
                new EntityFilter<BitOrFunction>() {
                    @Override
                    public boolean match(BitOrFunction node) {
                        return "Deformer".equals(node.getClassName()) && "Cluster".equals(node.getSubclassName());
                    }
                });

        // The list is set before the loop because the loop appends through getClusters.
        setClusters(new List<Cluster>(clusterNodes.size()));
        Iterator iterator = clusterNodes.iterator();
        try {
            while (iterator.hasNext()) {
                BitOrFunction clusterNode = (BitOrFunction) iterator.next();
                getClusters().addItem((Cluster) clusterNode.getObject());
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
