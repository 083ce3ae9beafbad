/*
 * Factory that returns a new PolyFaceMeshVertex, typed as a CadEntity, on each call to create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex.PolyFaceMeshVertex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;

public class PolyFaceMeshVertexFactory implements CadEntityFactory {
    @Override
    public final CadEntity create() {
        return new PolyFaceMeshVertex();
    }
}
