/*
 * Base for layouts that write the owners, types and values of an object through a BlobFunction and
 * a BinaryWriter, carrying a namespace and name that subclasses fill in.
 */
package com.belvovio.metadata.internal.core.common.shared.internal.serialization;

import com.belvovio.metadata.internal.core.common.shared.internal.io.BinaryWriter;

abstract class LayoutBase {
    public String namespace;
    public String name;

    public abstract void writeOwners(BlobFunction blobFunction, BinaryWriter binaryWriter);

    public abstract void writeTypes(BlobFunction blobFunction, BinaryWriter binaryWriter, boolean b);

    public abstract void writeValues(BlobFunction blobFunction, BinaryWriter binaryWriter, Object o);

    /**
     * The default accepts any layout; subclasses that compare their content override it.
     */
    public boolean matches(final LayoutBase layoutBase) {
        return true;
    }

    public abstract boolean isGroup();
}
