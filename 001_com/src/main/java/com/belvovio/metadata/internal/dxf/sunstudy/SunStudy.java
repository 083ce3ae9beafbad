/*
 * Represents a typed object (type code 81) as twenty-five scalar tags plus two lists, all set up
 * in the constructor and exposed through getters that return the live objects rather than copies.
 * Each scalar tag is made by TagFactory from its code, this object and the subclass name
 * "AcDbSunStudy", then cast to the expected tag class. The two lists, one of SunStudyLabels and
 * one of BoolTag, start empty and are the only parts not made by the factory. There are no setters
 * and no field is reassigned, so values change only through the returned tags and lists.
 */
package com.belvovio.metadata.internal.dxf.sunstudy;

import com.belvovio.metadata.internal.cad.dxf.objects.TypedObject;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.BoolTag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.StringTag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.TagFactory;
import com.belvovio.metadata.internal.core.formats.cad.system.collections.Generic.ObjectList;

public class SunStudy extends TypedObject {
    private Int32Tag version;
    private StringTag description;
    private StringTag author;
    private Int16Tag visibility;
    private StringTag title;
    private BoolTag isShadowed;
    private StringTag notes;
    private BoolTag isDaylight;
    private Int32Tag timeStart;
    /**
     * Starts empty; its entries are SunStudyLabels, each holding two string tags.
     */
    private ObjectList<SunStudyLabels> shadowList;
    private BoolTag isHourly;
    private Int32Tag countA;
    private Int32Tag countB;
    private Int32Tag countC;
    private Int16Tag modeA;
    private Int16Tag modeB;
    private Int16Tag modeC;
    private Int16Tag modeD;
    private Int16Tag modeE;
    private DoubleTag ratio;
    private BoolTag flagA;
    private BoolTag flagB;
    private StringTag labelA;
    private StringTag labelB;
    private StringTag labelC;
    private StringTag labelD;
    /**
     * Starts empty and holds BoolTag elements; unlike the single BoolTag fields, the list itself
     * is assigned no code.
     */
    private ObjectList<BoolTag> shadowFlags;

    public final ObjectList<SunStudyLabels> getShadowList() {
        return shadowList;
    }

    public final StringTag getDescription() {
        return description;
    }

    public final StringTag getAuthor() {
        return author;
    }

    public final Int16Tag getVisibility() {
        return visibility;
    }

    public final StringTag getTitle() {
        return title;
    }

    /**
     * These getter names drop the "is" prefix of their fields: getShadowed, getDaylight and
     * getHourly return isShadowed, isDaylight and isHourly.
     */
    public final BoolTag getShadowed() {
        return isShadowed;
    }

    public final StringTag getNotes() {
        return notes;
    }

    public final BoolTag getDaylight() {
        return isDaylight;
    }

    public final Int32Tag getTimeStart() {
        return timeStart;
    }

    public final BoolTag getHourly() {
        return isHourly;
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

    public final Int16Tag getModeA() {
        return modeA;
    }

    public final ObjectList<BoolTag> getShadowFlags() {
        return shadowFlags;
    }

    public final StringTag getLabelA() {
        return labelA;
    }

    public final StringTag getLabelB() {
        return labelB;
    }

    public final StringTag getLabelC() {
        return labelC;
    }

    public final Int16Tag getModeB() {
        return modeB;
    }

    public final Int16Tag getModeC() {
        return modeC;
    }

    public final Int16Tag getModeD() {
        return modeD;
    }

    public final Int16Tag getModeE() {
        return modeE;
    }

    public final DoubleTag getRatio() {
        return ratio;
    }

    public final BoolTag getFlagA() {
        return flagA;
    }

    public final BoolTag getFlagB() {
        return flagB;
    }

    public final StringTag getLabelD() {
        return labelD;
    }

    public final Int32Tag getVersion() {
        return version;
    }

    /**
     * The codes follow the DXF ranges, and each cast relies on that match: 90 to 95 give Int32Tag,
     * 70 to 77 give Int16Tag, 290 to 294 give BoolTag, 1 to 4 give StringTag, 40 gives DoubleTag,
     * and 340 to 343 give StringTag because that handle-reference range is stored as strings. If
     * the factory returned another tag class for any code, the cast would throw ClassCastException
     * and the object would not be built.
     */
    public SunStudy() {
        // The type code is set before any tag is created, so it is already in place when this
        // object is passed to TagFactory.
        setTypeCode(81);
        // All twenty-five codes differ, so unlike in DxfHeaderBlock no two scalar fields here
        // share a code.
        version = (Int32Tag) TagFactory.create(90, this, "AcDbSunStudy");
        description = (StringTag) TagFactory.create(1, this, "AcDbSunStudy");
        author = (StringTag) TagFactory.create(2, this, "AcDbSunStudy");
        visibility = (Int16Tag) TagFactory.create(70, this, "AcDbSunStudy");
        title = (StringTag) TagFactory.create(3, this, "AcDbSunStudy");
        isShadowed = (BoolTag) TagFactory.create(290, this, "AcDbSunStudy");
        notes = (StringTag) TagFactory.create(4, this, "AcDbSunStudy");
        isDaylight = (BoolTag) TagFactory.create(291, this, "AcDbSunStudy");
        timeStart = (Int32Tag) TagFactory.create(91, this, "AcDbSunStudy");
        shadowList = new ObjectList<>();
        isHourly = (BoolTag) TagFactory.create(292, this, "AcDbSunStudy");
        countA = (Int32Tag) TagFactory.create(93, this, "AcDbSunStudy");
        countB = (Int32Tag) TagFactory.create(94, this, "AcDbSunStudy");
        countC = (Int32Tag) TagFactory.create(95, this, "AcDbSunStudy");
        modeA = (Int16Tag) TagFactory.create(73, this, "AcDbSunStudy");
        shadowFlags = new ObjectList<>();
        labelA = (StringTag) TagFactory.create(340, this, "AcDbSunStudy");
        labelB = (StringTag) TagFactory.create(341, this, "AcDbSunStudy");
        labelC = (StringTag) TagFactory.create(342, this, "AcDbSunStudy");
        modeB = (Int16Tag) TagFactory.create(74, this, "AcDbSunStudy");
        modeC = (Int16Tag) TagFactory.create(75, this, "AcDbSunStudy");
        modeD = (Int16Tag) TagFactory.create(76, this, "AcDbSunStudy");
        modeE = (Int16Tag) TagFactory.create(77, this, "AcDbSunStudy");
        ratio = (DoubleTag) TagFactory.create(40, this, "AcDbSunStudy");
        flagA = (BoolTag) TagFactory.create(293, this, "AcDbSunStudy");
        flagB = (BoolTag) TagFactory.create(294, this, "AcDbSunStudy");
        labelD = (StringTag) TagFactory.create(343, this, "AcDbSunStudy");
    }
}
