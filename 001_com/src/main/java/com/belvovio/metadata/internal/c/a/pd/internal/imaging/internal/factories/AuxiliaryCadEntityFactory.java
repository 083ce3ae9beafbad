/*
 * Factory that returns a new AuxiliaryCadEntity as a CadEntity on each call to create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.AuxiliaryCadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;

public class AuxiliaryCadEntityFactory implements CadEntityFactory {
    @Override
    public final CadEntity create() {
        return new AuxiliaryCadEntity();
    }
}
