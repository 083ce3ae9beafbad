/*
 * Factory that maps a kind code fixed at construction to one of three underlay types or an
 * underlay definition. It returns a new DxfEntity for each call to create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.underlay.PrimaryUnderlay;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.underlay.SecondaryUnderlay;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.underlay.TertiaryUnderlay;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.underlay.UnderlayDefinition;

public class UnderlayFactory implements DxfEntityFactory
{
    private int kind;

    public UnderlayFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final DxfEntity create() {
        switch (kind) {
            case 40:
                return new PrimaryUnderlay();
            case 41:
                return new SecondaryUnderlay();
            case 42:
                return new TertiaryUnderlay();
            case 76:
                return new UnderlayDefinition();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
