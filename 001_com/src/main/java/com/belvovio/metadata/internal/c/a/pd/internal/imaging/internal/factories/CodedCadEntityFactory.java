/*
 * Factory that picks one of three CadEntity types by the kind code it was built with. It returns a
 * new instance for each call to create and throws for any other code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DefaultOleEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DimensionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EmbeddedCadEntity;

public class CodedCadEntityFactory implements CadEntityFactory {
    private int kind;

    public CodedCadEntityFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final CadEntity create() {
        switch (kind) {
            case 43:
                return new DefaultOleEntity();
            case 44:
                return new EmbeddedCadEntity();
            case 45:
                return new DimensionBase();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
