/*
 * Represents a skinning cluster. It holds parallel vertex index and weight arrays, two transform
 * matrices and the Model it is bound to. The constructor reads the Indexes and Weights children
 * only as a pair and rejects them when their lengths differ. It then reads Transform and
 * TransformLink and finds the linked model among its object-source connections. Construction
 * throws FbxImageException when the arrays disagree or when no model with a built object is
 * connected.
 */
package com.belvovio.metadata.internal.fbx.scene2;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.document.FbxNode;
import com.belvovio.metadata.internal.c.a.cd.internal.math.Matrix4x4;
import com.belvovio.metadata.internal.c.a.cd.internal.parser.PolygonVertex;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;

class Cluster extends Atan2Function {
    static final String TYPE_NAME = "Cluster";

    /**
     * Parallel to weights: entry i of one pairs with entry i of the other. Both stay null unless
     * both children exist.
     */
    private Integer[] indexes;

    public final Integer[] getIndexes() {
        return indexes;	
    }
	
	private void setIndexes(Integer[] value) {
        indexes = value;	
    }
	

    private Float[] weights;

    public final Float[] getWeights() {
        return weights;	
    }
	
	private void setWeights(Float[] value) {
        weights = value;	
    }
	

    /**
     * Starts as a new Matrix4x4 and is replaced in the constructor. Both the getter and the setter
     * pass the value through copy().
     */
    private Matrix4x4 transform = new Matrix4x4();

    public final Matrix4x4 getTransform() {
        return transform.copy();
    }

    private void setTransform(Matrix4x4 value) {
        transform = value.copy();
    }

    private Matrix4x4 transformLink = new Matrix4x4();

    public final Matrix4x4 getTransformLink() {
        return transformLink.copy();
    }

    private void setTransformLink(Matrix4x4 value) {
        transformLink = value.copy();
    }

    private ClipShape node;

    public final ClipShape getNode() {
        return node;
    }

    private void setNode(ClipShape value) {
        node = value;
    }

    public Cluster(BitOrFunction node, String name) {
        super(node, name);
        setFullClassName(StringHelper.concat13(new String[]{"Deformer.Fbx", "Cluster"}));

        FbxNode indexesProperty = getElement().findChild("Indexes");
        FbxNode weightsProperty = getElement().findChild("Weights");
        // If only one of Indexes or Weights is present, neither is read and both arrays stay null.
        if (indexesProperty != null && weightsProperty != null) {
            setIndexes(PolygonVertex.readArray(Integer.class, PolygonVertex.readInts(indexesProperty)));
            setWeights(PolygonVertex.readArray(Float.class, PolygonVertex.readFloats(weightsProperty)));

            // sanity check
            if (getIndexes().length != getWeights().length) {
                // For example, 4 indexes and 3 weights throw here and stop construction.
                throw new FbxImageException("sizes of index and weight array don't match up");
            }
        }
        // Both transforms are read unconditionally from their named children.
        setTransform(PolygonVertex.readTransform(getElement().findChild("Transform")).copy());

        setTransformLink(PolygonVertex.readTransform(getElement().findChild("TransformLink")).copy());

        // Takes the first source that is a Model and already has its object built.
        BitOrFunction targetNode = (BitOrFunction) getObjectConnections().getSources().find(
                new EntityFilter< BitOrFunction>() {
                    @Override
                    public boolean match( BitOrFunction node) {
                        return ("Model".equals(node.getClassName())) && (node.getObject() != null);
                    }
                });

        // A cluster cannot exist without its target, so a missing model makes construction fail
        // instead of leaving node null.
        if (targetNode == null) {
            throw new FbxImageException("failed to read target Node for Cluster");
        }

        setNode((ClipShape) targetNode.getObject());
    }
}
