/*
 * Holds string and 32-bit integer tags, a list of string tags that starts empty, and a nested
 * SectionDefaults, all created in the constructor. The getters return these live objects rather
 * than copies. It is the settings part of SectionSettings and is not a TypedObject itself.
 */
package com.belvovio.metadata.internal.dxf.sections;

import com.belvovio.metadata.internal.core.formats.cad.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.StringTag;
import com.belvovio.metadata.internal.core.formats.cad.system.collections.Generic.ObjectList;

public class SectionSettingsBlock {
    private StringTag label;
    private Int32Tag countA;
    private Int32Tag countB;
    private Int32Tag countC;
    private ObjectList<StringTag> entries;
    private StringTag nameB;
    private StringTag nameC;
    private Int32Tag countD;
    private StringTag nameD;
    private StringTag nameE;
    private SectionDefaults section;

    public final SectionDefaults getSection() {
        return section;
    }

    public final StringTag getLabel() {
        return label;
    }

    public final Int32Tag getCountA() {
        return countA;
    }

    public final Int32Tag getCountB() {
        return countB;
    }

    public final Int32Tag getCountC() {
        return countC;
    }

    public final ObjectList<StringTag> getEntries() {
        return entries;
    }

    public final StringTag getNameB() {
        return nameB;
    }

    public final StringTag getNameC() {
        return nameC;
    }

    public final Int32Tag getCountD() {
        return countD;
    }

    public final StringTag getNameD() {
        return nameD;
    }

    public final StringTag getNameE() {
        return nameE;
    }

    /**
     * label and nameC both use code 1, so the code alone does not separate them; countA to countD
     * use the distinct codes 90 to 93. Code 331 on nameB falls in the DXF handle-reference range,
     * which is stored as a string.
     */
    public SectionSettingsBlock() {
        label = new StringTag(1);
        countA = new Int32Tag(90);
        countB = new Int32Tag(91);
        countC = new Int32Tag(92);
        entries = new ObjectList<>();
        nameB = new StringTag(331);
        nameC = new StringTag(1);
        countD = new Int32Tag(93);
        nameD = new StringTag(2);
        nameE = new StringTag(3);
        section = new SectionDefaults();
    }
}
