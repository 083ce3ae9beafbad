/*
 * Entity that adds one mutable block-name string to the base entity; the getter returns whatever
 * the setter last stored, or null before any set.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg.acdbobjects;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseEntity;

public class CadBlockNameEntity extends CadBaseEntity {
    private String blockName;

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String value) {
        blockName = value;
    }
}
