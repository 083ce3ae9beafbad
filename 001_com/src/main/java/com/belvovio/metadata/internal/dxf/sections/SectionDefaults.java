/*
 * Groups seventeen tags of mixed kinds (32-bit and 16-bit integers, doubles and strings) into one
 * plain holder that is built in the constructor and read back through getters. Unlike the
 * TypedObject classes beside it, it has no type code and does not extend TypedObject.
 * SectionSettingsBlock creates one as its nested section field. Each getter returns the tag object
 * itself, so a change made through a getter changes this holder.
 */
package com.belvovio.metadata.internal.dxf.sections;

import com.belvovio.metadata.internal.core.formats.cad.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.StringTag;

public class SectionDefaults {
    private Int32Tag sizeX;
    private Int32Tag sizeY;
    private Int32Tag sizeZ;
    private Int16Tag typeCode;
    private StringTag nameLength;
    private StringTag orderIndex;
    private DoubleTag ratio;
    private StringTag flagA;
    private Int16Tag codeA;
    private Int16Tag codeB;
    private Int16Tag codeC;
    private Int16Tag codeD;
    private StringTag flagB;
    private DoubleTag ratioB;
    private DoubleTag ratioC;
    private DoubleTag ratioD;
    private StringTag flagC;

    /**
     * Every code here is distinct, from 1 to 370, so each field can be matched by its code. The
     * tag kinds follow the DXF ranges: 90 to 92 are 32-bit integers, 40 to 43 are doubles, and 63,
     * 70 to 72 and 370 are 16-bit integers.
     */
    public SectionDefaults() {
        sizeX = new Int32Tag(90);
        sizeY = new Int32Tag(91);
        sizeZ = new Int32Tag(92);
        typeCode = new Int16Tag(63);
        nameLength = new StringTag(8);
        orderIndex = new StringTag(6);
        ratio = new DoubleTag(40);
        flagA = new StringTag(1);
        codeA = new Int16Tag(370);
        codeB = new Int16Tag(70);
        codeC = new Int16Tag(71);
        codeD = new Int16Tag(72);
        flagB = new StringTag(2);
        ratioB = new DoubleTag(41);
        ratioC = new DoubleTag(42);
        ratioD = new DoubleTag(43);
        flagC = new StringTag(3);
    }

    /**
     * Fields are assigned once in the constructor and never replaced, so the getters never return
     * null.
     */
    public final Int32Tag getSizeX() {
        return sizeX;
    }

    public final Int32Tag getSizeY() {
        return sizeY;
    }

    public final Int32Tag getSizeZ() {
        return sizeZ;
    }

    public final Int16Tag getTypeCode() {
        return typeCode;
    }

    public final StringTag getNameLength() {
        return nameLength;
    }

    public final StringTag getOrderIndex() {
        return orderIndex;
    }

    public final DoubleTag getRatio() {
        return ratio;
    }

    public final StringTag getFlagA() {
        return flagA;
    }

    public final Int16Tag getCodeA() {
        return codeA;
    }

    public final Int16Tag getCodeB() {
        return codeB;
    }

    public final Int16Tag getCodeC() {
        return codeC;
    }

    public final Int16Tag getCodeD() {
        return codeD;
    }

    public final StringTag getFlagB() {
        return flagB;
    }

    public final DoubleTag getRatioB() {
        return ratioB;
    }

    public final DoubleTag getRatioC() {
        return ratioC;
    }

    public final DoubleTag getRatioD() {
        return ratioD;
    }

    public final StringTag getFlagC() {
        return flagC;
    }
}
