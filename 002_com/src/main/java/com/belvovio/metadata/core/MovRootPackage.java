/*
 * Sets up the root package for a MOV file. The constructor registers a MovPackageLoader and an
 * AtomLayout with the loader registry, then registers lazy packages named Xmp and Mov. Each lazy
 * delegate's invoke goes through loadPackage to a private loader that takes the value from the
 * registry holder for its class, and the public getters read those entries through on(...).
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

public class MovRootPackage extends RootMetadataPackage implements IXmp {
    MovRootPackage(p stream) {
        super(stream);

        getLoaderRegistry().register((IPackageLoader) new MovPackageLoader(getLoadContext()));
        getLoaderRegistry().register(new AtomLayout(getLoadContext()));

        registerLazyPackage("Xmp", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Video.MovRootPackage.LoadXmp()";
            }

            public MetadataPackage loadPackage() {
                return loadXmpPackage();
            }

            @Override
            public Object invoke() {
                return this.loadPackage();
            }
        }, false);

        registerLazyPackage("Mov", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Video.MovRootPackage.LoadMovPackage()";
            }

            public MetadataPackage loadPackage() {
                return loadMovPackage();
            }

            @Override
            public Object invoke() {
                return this.loadPackage();
            }
        }, false);
    }

    /**
     * Gets the MOV package.
     *
     * @return The mov package.
     */
    public final MovPackage getMovPackage() {
        return on("Mov").toClass(MovPackage.class);
    }

    @Override
    public final XmpPacketWrapper getXmpPackage() {
        return on("Xmp").toClass(XmpPacketWrapper.class);
    }

    @Override
    public final void setXmpPackage(XmpPacketWrapper value) {
        // Writes to the XmpPacketWrapper holder that loadXmpPackage reads from.
        getLoaderRegistry().getHolder(XmpPacketWrapper.class).setValue(value);
    }

    @Override
    FileTypePackage createFileTypePackage() {
        return new FileTypePackage(FileFormat.Mov, "video/quicktime", this.getExtension());
    }

    /**
     * The cast requires the MovPackage holder to yield a MovPackage; any other object fails with
     * ClassCastException.
     */
    private MovPackage loadMovPackage() {
        return (MovPackage)this.getLoaderRegistry().getHolder(MovPackage.class).get();
    }

    private XmpPacketWrapper loadXmpPackage() {
        return (XmpPacketWrapper)this.getLoaderRegistry().getHolder(XmpPacketWrapper.class).get();
    }
}
