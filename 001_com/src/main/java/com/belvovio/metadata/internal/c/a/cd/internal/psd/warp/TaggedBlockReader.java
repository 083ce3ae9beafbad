package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.rC.m;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.InputStream;

/**
 * Registry of BlockOpenerDescriptors used to read descriptor items
 */
public final class TaggedBlockReader {
    /**
     * List of BlockOpenerDescriptors that can be used to find a Reader for block
     */
    private static final List<BlockOpenerDescriptor> openers = new List<BlockOpenerDescriptor>();

    static {
        openers.addItem(new m());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.e());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.f());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.g());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.b());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.d());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.o());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.c());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.k());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.h());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.j());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.n());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.l());
        openers.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.rC.a());
    }

    /**
     * Prevents instances of the class from being created.
     */
    private TaggedBlockReader() {
    }

    /**
     * List of registered openers
     *
     * @return Array of BlockOpenerDescriptors
     */
    public static BlockOpenerDescriptor[] getOpeners() {
        return openers.toArray(new BlockOpenerDescriptor[0]);
    }

    /**
     * Finds BlockOpenerDescriptor whose type name matches provided string
     *
     * @param identifier Type name of the descriptor
     * @return BlockOpenerDescriptor which was found for provided identifier
     */
    public static BlockOpenerDescriptor findByName(String identifier) {
        BlockOpenerDescriptor descriptor = null;

        for (int index = openers.size() - 1; index >= 0; index--) {
            BlockOpenerDescriptor item = openers.get_Item(index);
            if (StringHelper.equalsOrdinal(ObjectEquality.getType(item).getName(), identifier)) {
                descriptor = item;
            }
        }
        return descriptor;
    }

    /**
     * Returns the BlockOpenerDescriptor that can open the specified data stream.
     *
     * @param stream the InputStream
     * @return the found descriptor, or null
     */
    public static BlockOpenerDescriptor detect(InputStream stream) {
        return detect(Stream.fromJava(stream));
    }

    /**
     * Returns the BlockOpenerDescriptor that can open the specified data stream.
     *
     * @param stream the Stream
     * @return the found descriptor, or null
     */
    public static BlockOpenerDescriptor detect(Stream stream) {
        BlockOpenerDescriptor descriptor = null;
        StreamContainer container = new StreamContainer(stream.toInputStream());
        try {
            for (int index = openers.size() - 1; index >= 0; index--) {
                BlockOpenerDescriptor descriptor1 = openers.get_Item(index);
                container.seekBegin();
                if (descriptor1.canOpen(container)) {
                    descriptor = descriptor1;
                    break;
                }
            }

            container.seekBegin();
        } finally {
            container.close();
        }

        return descriptor;
    }

    /**
     * Loads a DescriptorItem using the data in the specified stream.
     *
     * @param stream The data for the DescriptorItem object to load.
     * @return the DescriptorItem
     */
    public static DescriptorItem load(InputStream stream) {
        return load(Stream.fromJava(stream));
    }

    /**
     * Loads a DescriptorItem using the data in the specified stream.
     *
     * @param stream The data for the DescriptorItem object to load.
     * @return the DescriptorItem
     */
    public static DescriptorItem load(Stream stream) {
        DescriptorItem result = null;

        BlockOpenerDescriptor descriptor = detect(stream);
        if (descriptor != null) {
            StreamContainer container = new StreamContainer(stream.toInputStream());
            try {
                result = descriptor.open(container);
            } finally {
                container.close();
            }
        }

        return result;
    }

    /**
     * Registers a BlockOpenerDescriptor object
     *
     * @param openerDescriptor BlockOpenerDescriptor which will be registered
     */
    public static void register(BlockOpenerDescriptor openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        openers.addItem(openerDescriptor);
    }

    /**
     * Unregisters a BlockOpenerDescriptor object
     *
     * @param openerDescriptor BlockOpenerDescriptor which will be unregistered
     */
    public static void unregister(BlockOpenerDescriptor openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        openers.removeItem(openerDescriptor);
    }
}
