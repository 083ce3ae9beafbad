/*
 * Represents one blend-shape channel. The constructor reads the DeformPercent and FullWeights
 * child elements when they are present, then collects the Shape geometries connected to it as
 * object sources. All values are fixed at construction and there are no public setters.
 */
package com.belvovio.metadata.internal.fbx.scene2;

import com.belvovio.metadata.internal.c.a.cd.internal.document.FbxNode;
import com.belvovio.metadata.internal.c.a.cd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.parser.PolygonVertex;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

class BlendShapeChannel extends Atan2Function {
    static final String TYPE_NAME = "BlendShapeChannel";

    /**
     * Stays 0 when the element has no DeformPercent child.
     */
    private float deformPercent;

    public final float getDeformPercent() {
        return deformPercent;
    }
	
	private void setDeformPercent(float value) {
        deformPercent = value;
    }

    /**
     * Stays null when the element has no FullWeights child.
     */
    private Float[] fullWeights;

    public final Float[] getFullWeights() {
        return fullWeights;	
    }
	
	private void setFullWeights(Float[] value) {
        fullWeights = value;	
    }
	

    private List<ShapeGeometry> shapes;

    public final List<ShapeGeometry> getShapes() {
        return shapes;	
    }
	
	private void setShapes(List<ShapeGeometry> value) {
        shapes = value;	
    }
	

    public BlendShapeChannel(BitOrFunction node, String name) {
        super(node, name);
        
        setFullClassName(StringHelper.concat13(new String[]{"Deformer.Fbx", "BlendShapeChannel"}));

        FbxNode propertyNode;
        propertyNode = getElement().findChild("DeformPercent");
        if (propertyNode != null) {
            // Only the first property value of the child is read, as a float.
            setDeformPercent(propertyNode.properties.asFloat(0));
        }

        propertyNode = getElement().findChild("FullWeights");
        if (propertyNode != null) {

            // The floats read from the child are converted into a Float[] through readArray.
            setFullWeights(PolygonVertex.readArray(Float.class, PolygonVertex.readFloats(propertyNode)));
        }

        // A source must be a Geometry whose subclass is Shape. Other geometry subclasses are
        // skipped.
        final List<BitOrFunction> shapesNodes = getObjectConnections().getSources().findAll(
                new EntityFilter< BitOrFunction>() {
                    @Override
                    public boolean match( BitOrFunction node) {
                        return "Geometry".equals(node.getClassName()) && "Shape".equals(node.getSubclassName());
                    }
                });

        // The cast requires each matched object to be a ShapeGeometry that has already been built.
        setShapes(new List<ShapeGeometry>(shapesNodes.size()));
        Iterator iterator = shapesNodes.iterator();
        try {
            while (iterator.hasNext()) {
                BitOrFunction shapeNode = (BitOrFunction) iterator.next();
                getShapes().addItem((ShapeGeometry) shapeNode.getObject());
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
