/*
 * Factory that returns a new AuxiliaryDxfEntity as a DxfEntity on each call to create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.AuxiliaryDxfEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;

public class AuxiliaryDxfEntityFactory implements DxfEntityFactory {
    @Override
    public final DxfEntity create() {
        return new AuxiliaryDxfEntity();
    }
}
