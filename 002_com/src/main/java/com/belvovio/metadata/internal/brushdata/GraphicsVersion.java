/*
 * Represents a 4-byte version word whose upper 20 bits carry a fixed signature and whose lower 12
 * bits carry a version number. assignFrom splits a packed int into these two parts and rejects any
 * word whose signature part is not the expected constant. The constructor starts from that
 * constant with version 2.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.internal.enums.QrSymbol;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Size: 4 bytes.
 */
public final class GraphicsVersion extends ObjectDataBase {
    private int version;
    private int signature;

    public final int getSignature() {
        return this.signature;
    }

    private void setSignature(int value) {
        // Only this one constant is accepted and any other value throws ArgumentException2, so an
        // instance never holds a different signature.
        if (value != 900097 /* MetafileSignature */) {
            throw new ArgumentException2("value");
        }

        this.signature = value;
    }

    public final int getVersion() {
        return this.version;
    }

    private void setVersion(int value) {
        this.version = value;
    }

    @Override
    public void assignFrom(Object getInt32) {
        // The argument is expected to be a boxed int.
        int data = TypeConverter.checkNotNull(getInt32, int.class).intValue();
        // upper 20 bits hold the signature, lower 12 bits the version
        this.setSignature((int) ((data & 0xFFFFF000L & 0xFFFFFFFFL) >> 12));
        // The signature is checked first, so when it is rejected the exception leaves the version
        // unchanged.
        this.setVersion(data & 0xFFF);
    }

    public GraphicsVersion() {
        this.setSignature(900097);
        this.version = 2;
    }

    @Override
    public String toString() {
        // The version is shown by its QrSymbol name and the signature as five hexadecimal digits.
        return StringHelper.format("GraphicsVersion: {0}, MetafileSignature: {1:X5}", new Object[]{
                EnumHelper2.getName(QrSymbol.class, this.version), this.signature});
    }

    private boolean isEqualTo(GraphicsVersion obj) {
        return this.version == obj.version && this.signature == obj.signature;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        return (TypeConverter.isInstanceOf(obj, GraphicsVersion.class) && this.isEqualTo((GraphicsVersion) obj));
    }

    @Override
    public int hashCode() {
        int hash = this.version * 397 ^ this.signature;
        return hash;
    }

    @Override
    public int sizeInBytes() {
        return 4;
    }
}
