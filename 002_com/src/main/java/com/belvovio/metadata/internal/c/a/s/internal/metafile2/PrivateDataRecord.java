/*
 * Carries a raw private-data byte array alongside metafile state taken from another MetafileState.
 * The constructor copies that state, and the bytes are set afterwards through setPrivateData.
 * equals, hashCode and toString each combine the inherited result with the array.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.core.graphics.shared.internal.common.MetafileHelper;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.SystemArray;

/// <summary>
/// Represents a PrivateData record.
/// </summary>
public class PrivateDataRecord extends MetafileState
{
    /// <summary>
/// The private data bytes.
/// </summary>
private byte[] privateData;

    public PrivateDataRecord(MetafileState c)
    {
        super(c);
        // Copies the source state's data size onto this record explicitly after the base
        // constructor runs.
        this.setDataSize(c.getDataSize());
    }

    /// <summary>
/// Gets the private data bytes.
/// </summary>
public final byte[] getPrivateData() {
        return privateData;
    }
    /// <summary>
/// Sets the private data bytes.
/// </summary>
public final void setPrivateData(byte[] value) {
        privateData = value;
    }


    @Override
    public String toString()
    {
        return StringHelper.format("{0}, PrivateData: {1}", super.toString(), privateData);
    }

    protected final boolean equalsPrivate(PrivateDataRecord other)
    {
        return super.contentEquals(other) && MetafileHelper.equalByteArrays(privateData,other.privateData);
    }


    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        // Only records of exactly this runtime type are compared further, so subclasses never
        // match.
        if (ObjectUtil.getTypeOf(obj) != ObjectUtil.getTypeOf(this))
        {
            return false;
        }
        return equalsPrivate((PrivateDataRecord) obj);
    }


    @Override
    public int hashCode()
    {
        // A null array contributes 0. Otherwise the wrapped array's hash is XORed with the
        // inherited hash times 397.
        return (super.hashCode() * 397) ^ (privateData != null ? SystemArray.wrap(privateData).hashCode() : 0);
    }
}
