/*
 * Abstract entity base that adds linetype and material names. It derives visibility from the
 * material name and reports type code 0 unless a subclass overrides it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public abstract class NamedEntity extends RewidenFunction implements IEntityBase
{
    private String linetypeName;
    private String materialName;

    @Override
    public final String getLinetypeName()
    {
        return this.linetypeName;
    }

    @Override
    public final void setLinetypeName(String value)
    {
        this.linetypeName = value;
    }

    @Override
    public final String getMaterialName()
    {
        return this.materialName;
    }

    @Override
    public final void setMaterialName(String value)
    {
        this.materialName = value;
    }

    @Override
    public final boolean isVisible()
    {
        // Visibility is not stored: a null or empty material name makes the entity invisible, and
        // any other material name makes it visible.
        return !StringHelper.isNullOrEmpty(getMaterialName());
    }

    @Override
    public int getTypeCode()
    {
        return 0;
    }
}
