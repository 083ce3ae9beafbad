/*
 * Factory that returns a new ExtendedCadEntity as a CadEntity on each call to create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtendedCadEntity;

public class ExtendedCadEntityFactory implements CadEntityFactory {
    @Override
    public final CadEntity create() {
        return new ExtendedCadEntity();
    }
}
