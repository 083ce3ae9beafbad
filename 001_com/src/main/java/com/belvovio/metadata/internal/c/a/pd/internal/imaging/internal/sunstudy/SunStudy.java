package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sunstudy;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Represents a sun study.
 */
public class SunStudy extends DxfEntity {
    private IntegerParameter _version;
    private StringParameter _description;
    private StringParameter _name;
    private ShortParameter _flags;
    private StringParameter _fileName;
    private BooleanParameter _settingsRef;
    private StringParameter _sheetName;
    private BooleanParameter _locationRef;
    private IntegerParameter _count;
    private BooleanParameter _northRef;
    private IntegerParameter _startYear;
    private IntegerParameter _endYear;
    private IntegerParameter _stepCount;
    private ShortParameter _shadowType;
    private ObjectList<BooleanParameter> _zoneList;
    private StringParameter _sceneRef;
    private StringParameter _lightRef;
    private StringParameter _materialRef;
    private ShortParameter _hourFlag;
    private ShortParameter _minuteFlag;
    private ShortParameter _dayFlag;
    private ShortParameter _monthFlag;
    private DoubleParameter _elevation;
    private BooleanParameter _sunRef;
    private BooleanParameter _skyRef;
    private StringParameter _solarRef;
    private ObjectList<SunZone> _overrideList;

    /**
     * Initializes a new instance of the {@link SunStudy} class.
     */
    public SunStudy() {
        // The entity type code identifies this object as a sun study, and the visitor dispatch in
        // accept relies on it.
        this.setTypeCode(81);

        // Every parameter is created through the factory with this entity as owner and the
        // "AcDbSunStudy" subclass marker. Each group code appears once, so no two fields share a
        // code within this subclass.
        this._version = (IntegerParameter) ParameterFactory.create(90, this, "AcDbSunStudy");
        this._description = (StringParameter) ParameterFactory.create(1, this, "AcDbSunStudy");
        this._name = (StringParameter) ParameterFactory.create(2, this, "AcDbSunStudy");
        this._flags = (ShortParameter) ParameterFactory.create(70, this, "AcDbSunStudy");
        this._fileName = (StringParameter) ParameterFactory.create(3, this, "AcDbSunStudy");
        this._settingsRef = (BooleanParameter) ParameterFactory.create(290, this, "AcDbSunStudy");
        this._sheetName = (StringParameter) ParameterFactory.create(4, this, "AcDbSunStudy");
        this._locationRef = (BooleanParameter) ParameterFactory.create(291, this, "AcDbSunStudy");
        // Holds the override sets size. It is a separate parameter and is not kept in step with
        // the size of the override list.
        this._count = (IntegerParameter) ParameterFactory.create(91, this, "AcDbSunStudy");
        // The override list and the zone list start empty rather than null, so callers can add to
        // them straight away. Their setters accept any value, including null.
        this._overrideList = new ObjectList<SunZone>();
        this._northRef = (BooleanParameter) ParameterFactory.create(292, this, "AcDbSunStudy");
        this._startYear = (IntegerParameter) ParameterFactory.create(93, this, "AcDbSunStudy");
        this._endYear = (IntegerParameter) ParameterFactory.create(94, this, "AcDbSunStudy");
        this._stepCount = (IntegerParameter) ParameterFactory.create(95, this, "AcDbSunStudy");
        this._shadowType = (ShortParameter) ParameterFactory.create(73, this, "AcDbSunStudy");
        this._zoneList = new ObjectList<BooleanParameter>();
        this._sceneRef = (StringParameter) ParameterFactory.create(340, this, "AcDbSunStudy");
        this._lightRef = (StringParameter) ParameterFactory.create(341, this, "AcDbSunStudy");
        this._materialRef = (StringParameter) ParameterFactory.create(342, this, "AcDbSunStudy");
        this._hourFlag = (ShortParameter) ParameterFactory.create(74, this, "AcDbSunStudy");
        this._minuteFlag = (ShortParameter) ParameterFactory.create(75, this, "AcDbSunStudy");
        this._dayFlag = (ShortParameter) ParameterFactory.create(76, this, "AcDbSunStudy");
        this._monthFlag = (ShortParameter) ParameterFactory.create(77, this, "AcDbSunStudy");
        this._elevation = (DoubleParameter) ParameterFactory.create(40, this, "AcDbSunStudy");
        this._sunRef = (BooleanParameter) ParameterFactory.create(293, this, "AcDbSunStudy");
        this._skyRef = (BooleanParameter) ParameterFactory.create(294, this, "AcDbSunStudy");
        this._solarRef = (StringParameter) ParameterFactory.create(343, this, "AcDbSunStudy");
    }

    /**
     * Gets the override table.
     *
     * @return Override table.
     */
    public final ObjectList<SunZone> getOverrideList() {
        return this._overrideList;
    }

    /**
     * Sets the override table.
     *
     * @param value Override table to set.
     */
    public final void setOverrideList(ObjectList<SunZone> value) {
        // Replaces the list reference itself, so later changes to the caller's list show through
        // here.
        this._overrideList = value;
    }

    /**
     * Gets the Sun Study description.
     *
     * @return Sun Study description.
     */
    public final StringParameter getDescription() {
        return this._description;
    }

    /**
     * Sets the Sun Study description.
     *
     * @param value Sun Study description to set.
     */
    public final void setDescription(StringParameter value) {
        this._description = value;
    }

    /**
     * Gets the name.
     *
     * @return Name.
     */
    public final StringParameter getName() {
        return this._name;
    }

    /**
     * Sets the name.
     *
     * @param value Name to set.
     */
    public final void setName(StringParameter value) {
        this._name = value;
    }

    /**
     * Gets the flags.
     *
     * @return Flags.
     */
    public final ShortParameter getFlags() {
        return this._flags;
    }

    /**
     * Sets the flags.
     *
     * @param value Flags to set.
     */
    public final void setFlags(ShortParameter value) {
        this._flags = value;
    }

    /**
     * Gets the file name.
     *
     * @return File name for Sun Study data.
     */
    public final StringParameter getFileName() {
        return this._fileName;
    }

    /**
     * Sets the file name.
     *
     * @param value File name for Sun Study data to set.
     */
    public final void setFileName(StringParameter value) {
        this._fileName = value;
    }

    /**
     * Gets the settings ref.
     *
     * @return Sun Settings Ref
     */
    public final BooleanParameter getSettingsRef() {
        return this._settingsRef;
    }

    /**
     * Sets the settings ref.
     *
     * @param value Sun Settings Ref to set.
     */
    public final void setSettingsRef(BooleanParameter value) {
        this._settingsRef = value;
    }

    /**
     * Gets the sheet name
     *
     * @return Sheet name
     */
    public final StringParameter getSheetName() {
        return this._sheetName;
    }

    /**
     * Sets the sheet name
     *
     * @param value Sheet name to set.
     */
    public final void setSheetName(StringParameter value) {
        this._sheetName = value;
    }

    /**
     * Gets the location ref
     *
     * @return Location ref.
     */
    public final BooleanParameter getLocationRef() {
        return this._locationRef;
    }

    /**
     * Sets the location ref
     *
     * @param value Location ref to set.
     */
    public final void setLocationRef(BooleanParameter value) {
        this._locationRef = value;
    }

    /**
     * Gets the override sets size.
     *
     * @return Override Sets Size
     */
    public final IntegerParameter getCount() {
        return this._count;
    }

    /**
     * Sets the override sets size.
     *
     * @param value Override Sets Size to set.
     */
    public final void setCount(IntegerParameter value) {
        this._count = value;
    }

    /**
     * Gets the northRef.
     *
     * @return North direction handle ref
     */
    public final BooleanParameter getNorthRef() {
        return this._northRef;
    }

    /**
     * Sets the northRef.
     *
     * @param value North direction handle ref to set.
     */
    public final void setNorthRef(BooleanParameter value) {
        this._northRef = value;
    }

    /**
     * Gets the start year.
     *
     * @return Range start year.
     */
    public final IntegerParameter getStartYear() {
        return this._startYear;
    }

    /**
     * Sets the start year.
     *
     * @param value Range start year to set.
     */
    public final void setStartYear(IntegerParameter value) {
        this._startYear = value;
    }

    /**
     * Gets the end year.
     *
     * @return Range end year.
     */
    public final IntegerParameter getEndYear() {
        return this._endYear;
    }

    /**
     * Sets the end year.
     *
     * @param value Range end year to set.
     */
    public final void setEndYear(IntegerParameter value) {
        this._endYear = value;
    }

    /**
     * Gets the step count.
     *
     * @return Step count hour
     */
    public final IntegerParameter getStepCount() {
        return this._stepCount;
    }

    /**
     * Sets the step count.
     *
     * @param value Step count hour to set.
     */
    public final void setStepCount(IntegerParameter value) {
        this._stepCount = value;
    }

    /**
     * Gets the shadow type.
     *
     * @return Shadow Type
     */
    public final ShortParameter getShadowType() {
        return this._shadowType;
    }

    /**
     * Sets the shadow type.
     *
     * @param value Shadow Type to set.
     */
    public final void setShadowType(ShortParameter value) {
        this._shadowType = value;
    }

    /**
     * Gets the zone list.
     *
     * @return Zone list refs
     */
    public final ObjectList<BooleanParameter> getZoneList() {
        return this._zoneList;
    }

    /**
     * Sets the zone list.
     *
     * @param value Zone list refs to set.
     */
    public final void setZoneList(ObjectList<BooleanParameter> value) {
        this._zoneList = value;
    }

    /**
     * Gets the scene ref.
     *
     * @return Scene Ref
     */
    public final StringParameter getSceneRef() {
        return this._sceneRef;
    }

    /**
     * Sets the scene ref.
     *
     * @param value Scene Ref to set.
     */
    public final void setSceneRef(StringParameter value) {
        this._sceneRef = value;
    }

    /**
     * Gets the light reference.
     *
     * @return Light list reference
     */
    public final StringParameter getLightRef() {
        return this._lightRef;
    }

    /**
     * Sets the light reference.
     *
     * @param value Light list reference to set.
     */
    public final void setLightRef(StringParameter value) {
        this._lightRef = value;
    }

    /**
     * Gets the material reference.
     *
     * @return Material reference.
     */
    public final StringParameter getMaterialRef() {
        return this._materialRef;
    }

    /**
     * Sets the material reference.
     *
     * @param value Material reference to set.
     */
    public final void setMaterialRef(StringParameter value) {
        this._materialRef = value;
    }

    /**
     * Gets the hour flag.
     *
     * @return Hour Flag
     */
    public final ShortParameter getHourFlag() {
        return this._hourFlag;
    }

    /**
     * Sets the hour flag.
     *
     * @param value Hour Flag to set.
     */
    public final void setHourFlag(ShortParameter value) {
        this._hourFlag = value;
    }

    /**
     * Gets the minute flag.
     *
     * @return Minute Flag
     */
    public final ShortParameter getMinuteFlag() {
        return this._minuteFlag;
    }

    /**
     * Sets the minute flag.
     *
     * @param value Minute Flag to set.
     */
    public final void setMinuteFlag(ShortParameter value) {
        this._minuteFlag = value;
    }

    /**
     * Gets the day flag.
     *
     * @return Day Flag
     */
    public final ShortParameter getDayFlag() {
        return this._dayFlag;
    }

    /**
     * Sets the day flag.
     *
     * @param value Day Flag to set.
     */
    public final void setDayFlag(ShortParameter value) {
        this._dayFlag = value;
    }

    /**
     * Gets month flag.
     *
     * @return Month Flag
     */
    public final ShortParameter getMonthFlag() {
        return this._monthFlag;
    }

    /**
     * Sets the month flag.
     *
     * @param value Month Flag to set.
     */
    public final void setMonthFlag(ShortParameter value) {
        this._monthFlag = value;
    }

    /**
     * Gets the elevation.
     *
     * @return Elevation from ground.
     */
    public final DoubleParameter getElevation() {
        return this._elevation;
    }

    /**
     * Sets the elevation.
     *
     * @param value Elevation from ground to set.
     */
    public final void setElevation(DoubleParameter value) {
        this._elevation = value;
    }

    /**
     * Gets the sun ref.
     *
     * @return Sun Ref.
     */
    public final BooleanParameter getSunRef() {
        return this._sunRef;
    }

    /**
     * Sets the sun ref.
     *
     * @param value Sun Ref to set.
     */
    public final void setSunRef(BooleanParameter value) {
        this._sunRef = value;
    }

    /**
     * Gets the sky ref.
     *
     * @return Sky Ref.
     */
    public final BooleanParameter getSkyRef() {
        return this._skyRef;
    }

    /**
     * Sets the sky ref.
     *
     * @param value Sky Ref to set.
     */
    public final void setSkyRef(BooleanParameter value) {
        this._skyRef = value;
    }

    /**
     * Gets the solar ref.
     *
     * @return Solar Ref.
     */
    public final StringParameter getSolarRef() {
        return this._solarRef;
    }

    /**
     * Sets the solar ref.
     *
     * @param value Solar Ref to set.
     */
    public final void setSolarRef(StringParameter value) {
        this._solarRef = value;
    }

    /**
     * Gets the version.
     *
     * @return Version
     */
    public final IntegerParameter getVersion() {
        return this._version;
    }

    /**
     * Sets the version.
     *
     * @param value Version to set.
     */
    public final void setVersion(IntegerParameter value) {
        this._version = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch: the visitor receives this object typed as a sun study.
        visitor.visitSunStudy(this);
    }
}
