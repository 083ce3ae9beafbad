/*
 * A BaseCadEntity that sets owner index 43 when constructed and adds nothing else.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class DefaultOleEntity extends BaseCadEntity {

    public DefaultOleEntity() {
        this.setOwnerIndex(43);
    }

}
