/*
 * Factory that returns a new SweptSurfaceLists object, typed as a DxfEntity, on each call to
 * create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SweptSurfaceLists;

public class SweptSurfaceListsFactory implements DxfEntityFactory {
    @Override
    public final DxfEntity create() {
        return new SweptSurfaceLists();
    }
}
