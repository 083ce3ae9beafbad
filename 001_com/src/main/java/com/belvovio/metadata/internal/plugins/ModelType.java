/*
 * Registers named integer values for model kinds by passing a TypeNames instance to b.a in a
 * static initializer; the private constructor leaves no instances. Each value except Undefined is
 * a distinct power of two, matching the ids PluginRegistry keys its models by.
 */
package com.belvovio.metadata.internal.plugins;

import com.belvovio.metadata.internal.c.a.i.internal.lA.H;
import com.belvovio.metadata.internal.c.a.i.system.b;

@H
public final class ModelType extends b {
    static {
        b.a(new TypeNames());
    }

    private ModelType() {
        super();
    }

    private static final class TypeNames extends b.c {
        TypeNames() {
            super(ModelType.class, Integer.class);
            this.j("Undefined", 0L);
            this.j("Conversion", 1L);
            this.j("MergeImage", 2L);
            this.j("ImageAlbum", 4L);
            this.j("Resize", 8L);
            this.j("RotateFlip", 16L);
            this.j("Compress", 32L);
            this.j("Crop", 64L);
            this.j("Deskew", 128L);
            this.j("ImageEffect", 256L);
            this.j("Animation", 512L);
        }
    }
}
