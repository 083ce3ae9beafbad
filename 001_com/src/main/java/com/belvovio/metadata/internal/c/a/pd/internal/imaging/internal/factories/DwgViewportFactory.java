/*
 * Factory that returns a new DwgViewport as a CadEntity on each call to create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgViewport;

public class DwgViewportFactory implements CadEntityFactory {
    @Override
    public final CadEntity create() {
        return new DwgViewport();
    }
}
