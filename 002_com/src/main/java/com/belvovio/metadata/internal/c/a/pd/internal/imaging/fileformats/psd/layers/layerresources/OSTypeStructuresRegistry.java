/*
 * Keeps a process-wide list of structure loaders, seeded in a fixed order by the static block and
 * extendable through registerOpener and unregisterOpener. Loading probes the loaders from the last
 * one back to the first, rewinding the stream before each canLoad call, and hands the stream to
 * the first loader that accepts it. Because the search runs backwards, loaders registered later
 * are tried before the built-in ones, and among the built-ins StructureLoader6 is tried first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structureloaders.StructureLoader1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structureloaders.StructureLoader10;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structureloaders.StructureLoader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structureloaders.StructureLoader3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structureloaders.StructureLoader4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structureloaders.StructureLoader5;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structureloaders.StructureLoader6;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structureloaders.StructureLoader8;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structureloaders.StructureLoader9;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

public final class OSTypeStructuresRegistry {
    /**
     * Shared by every caller of the class; registration changes affect all later lookups.
     */
    private static final List<IOSTypeStructureLoader> loaders = new List<>();

    private OSTypeStructuresRegistry() {
    }

    static {
        loaders.addItem(new StructureLoader9());
        loaders.addItem(new StructureLoader4());
        loaders.addItem(new StructureLoader5());
        loaders.addItem(new StructureLoader1());
        loaders.addItem(new StructureLoader3());
        loaders.addItem(new StructureLoader10());
        loaders.addItem(new StructureLoader2());
        loaders.addItem(new StructureLoader8());
        loaders.addItem(new StructureLoader6());
    }

    public static IOSTypeStructureLoader[] getRegisteredDescriptors() {
        return loaders.toArray(new IOSTypeStructureLoader[0]);
    }

    public static IOSTypeStructureLoader getFirstSupportedDescriptorByTypeName(String typeName) {
        IOSTypeStructureLoader result = null;
        // The loop has no break, so each later match overwrites the earlier one and the result is
        // the lowest-index loader whose type name equals typeName, or null if none does.
        for (int i = loaders.size() - 1; i >= 0; i--) {
            IOSTypeStructureLoader descriptor = loaders.get_Item(i);
            if (StringUtils.areEqual(ObjectHelper.getType(descriptor).getName(), typeName)) {
                result = descriptor;
            }
        }
        return result;
    }

    public static IOSTypeStructureLoader getFirstSupportedDescriptor(InputStream stream) {
        return findFirstSupportedLoader(Stream.fromJava(stream));
    }

    public static IOSTypeStructureLoader findFirstSupportedLoader(Stream stream) {
        IOSTypeStructureLoader result = null;
        StreamContainer container = new StreamContainer(stream);
        try {
            for (int i = loaders.size() - 1; i >= 0; i--) {
                IOSTypeStructureLoader loader = loaders.get_Item(i);
                // Rewinds before each probe so every loader sees the stream from its start,
                // whatever a previous canLoad consumed.
                container.seekBegin();
                if (loader.canLoad(container)) {
                    result = loader;
                    break;
                }
            }
            // Rewinds again after the search so the caller reads from the start; this runs even
            // when no loader matched.
            container.seekBegin();
            return result;
        } finally {
            container.close();
        }
    }

    public static OSTypeStructure loadResourceByFirstSupportedDescriptor(InputStream stream) {
        return loadFirstSupportedStructure(Stream.fromJava(stream));
    }

    public static OSTypeStructure loadFirstSupportedStructure(Stream stream) {
        OSTypeStructure result = null;
        // Probing leaves the stream rewound, so the chosen loader reads it from the start through
        // a new container.
        IOSTypeStructureLoader descriptor = findFirstSupportedLoader(stream);
        if (descriptor != null) {
            StreamContainer container = new StreamContainer(stream);
            try {
                result = descriptor.load(container);
            } finally {
                container.close();
            }
        }
        // Null when no registered loader accepts the stream.
        return result;
    }

    public static void registerOpener(IOSTypeStructureLoader openerDescriptor) {
        // Null is rejected so the probe loops never meet a null loader.
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }
        // Added at the end, so it is probed before every loader already registered.
        loaders.addItem(openerDescriptor);
    }

    public static void unregisterOpener(IOSTypeStructureLoader openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }
        loaders.removeItem(openerDescriptor);
    }
}
