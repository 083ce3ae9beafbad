/*
 * Represents a blend-shape deformer. At construction it gathers its channels from object-source
 * connections that are Deformers with subclass BlendShapeChannel, and stores them in connection
 * order. The channel list is set once and is the only state this class adds.
 */
package com.belvovio.metadata.internal.fbx.scene2;

import com.belvovio.metadata.internal.c.a.cd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

class BlendShape extends Atan2Function {
    static final String TYPE_NAME = "BlendShape";

    private List<BlendShapeChannel> channels;

    public final List<BlendShapeChannel> getChannels() {
        return channels;	
    }
	
	private void setChannels(List<BlendShapeChannel> value) {
        channels = value;	
    }
	

    public BlendShape(BitOrFunction node, String name) {
        super(node, name);
        
        setFullClassName(StringHelper.concat13(new String[]{"Deformer.Fbx", "BlendShape"}));

        // Both the class name and the subclass name must match. A Deformer of another subclass,
        // such as a Cluster, is excluded.
        final List<BitOrFunction> channelNodes = getObjectConnections().getSources().findAll(
                new EntityFilter<BitOrFunction>() {
                    @Override
                    public boolean match(BitOrFunction node) {
                        return "Deformer".equals(node.getClassName()) && "BlendShapeChannel".equals(node.getSubclassName());
                    }
                });

        // The list is set before the loop because the loop appends through getChannels. The cast
        // requires each matched object to be a BlendShapeChannel.
        setChannels(new List<BlendShapeChannel>(channelNodes.size()));
        Iterator iterator = channelNodes.iterator();
        try {
            while (iterator.hasNext()) {
                BitOrFunction channelNode = (BitOrFunction) iterator.next();
                getChannels().addItem((BlendShapeChannel) channelNode.getObject());
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
