/*
 * Models an MLeaderStyle entity as a set of typed parameter objects, each created by
 * ParameterFactory from a numeric code, this entity and the "AcDbMLeaderStyle" owner string. The
 * constructor sets entity type 93 and then creates every parameter in one fixed sequence. Most
 * results are cast and kept in fields. The public accessors then read and write values through
 * those held objects with getValue and setValue, so values live in the parameter objects rather
 * than in this class. The one exception is code 298, whose accessors pass the parameter object
 * itself and can replace it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * A DxfEntity subclass whose state is a bundle of parameter objects rather than plain value
 * fields; each accessor below works on one of those objects.
 */
public class MLeaderStyle extends DxfEntity {
    /**
     * Fields are named after the numeric code passed to ParameterFactory for them:
     * StringParameter5 holds code 5 and ShortParameter179 holds code 179. Three readable names
     * break that pattern: styleName is code 3, leaderLineType is code 173 and textStyleName is
     * code 340.
     */
    private final StringParameter styleName;
    private final ShortParameter leaderLineType;
    private final StringParameter textStyleName;
    /**
     * Each final field is assigned exactly once in the constructor, so the object behind it cannot
     * be swapped later. Changing a value means calling setValue on that same object, as the
     * setters do.
     */
    private final StringParameter StringParameter5;
    private final ShortParameter ShortParameter179;
    private final ShortParameter ShortParameter170;
    private final ShortParameter ShortParameter171;
    private final ShortParameter ShortParameter172;
    private final IntegerParameter IntegerParameter90;
    private final DoubleParameter DoubleParameter41;
    private final IntegerParameter IntegerParameter91;
    private final IntegerParameter IntegerParameter92;
    private final BooleanParameter BooleanParameter290;
    private final DoubleParameter DoubleParameter42;
    private final BooleanParameter BooleanParameter291;
    private final DoubleParameter DoubleParameter43;
    private final StringParameter StringParameter341;
    private final DoubleParameter DoubleParameter44;
    private final StringParameter StringParameter342;
    private final ShortParameter ShortParameter174;
    private final ShortParameter ShortParameter178;
    private final ShortParameter ShortParameter175;
    private final ShortParameter ShortParameter176;
    private final IntegerParameter IntegerParameter93;
    private final BooleanParameter BooleanParameter292;
    private final IntegerParameter IntegerParameter94;
    private final BooleanParameter BooleanParameter293;
    private final BooleanParameter BooleanParameter294;
    private final ShortParameter ShortParameter177;
    private final ShortParameter ShortParameter271;
    private final ShortParameter ShortParameter272;
    private final ShortParameter ShortParameter273;
    /**
     * The only non-final parameter field. It starts as the object created for code 298, and
     * setBoolParam298 can replace it, after which this field no longer refers to the object the
     * constructor created.
     */
    private BooleanParameter BooleanParameter298;

    /**
     * Initializes a new instance of the <see cref="MLeaderStyle"/> class.
     */
    public MLeaderStyle() {
        // The entity type is set to 93 before any parameter is created, so the type is already in
        // place each time this entity is handed to the factory.
        setEntityType(93);
        // Each call passes the numeric code, this entity and the same owner string, and the result
        // is cast to the field's declared type. If the factory returned a different parameter type
        // for a code, the cast would throw ClassCastException and construction would fail. The
        // calls run in a fixed order that does not follow the numeric codes (173 sits between 41
        // and 91, for instance), so a new code should be placed deliberately in this sequence
        // rather than sorted in by number.
        this.StringParameter5 = (StringParameter) ParameterFactory.create(5, this, "AcDbMLeaderStyle");
        this.ShortParameter179 = (ShortParameter) ParameterFactory.create(179, this, "AcDbMLeaderStyle");
        this.ShortParameter170 = (ShortParameter) ParameterFactory.create(170, this, "AcDbMLeaderStyle");
        this.ShortParameter171 = (ShortParameter) ParameterFactory.create(171, this, "AcDbMLeaderStyle");
        this.ShortParameter172 = (ShortParameter) ParameterFactory.create(172, this, "AcDbMLeaderStyle");
        this.IntegerParameter90 = (IntegerParameter) ParameterFactory.create(90, this, "AcDbMLeaderStyle");
        // Code 40 is created with the same arguments but its result is not stored. The same holds
        // for 300, 45, 297, 46, 343, 47, 49, 140, 141, 142, 295, 296 and 143, so this class offers
        // no accessor for any of these fourteen codes.
        ParameterFactory.create(40, this, "AcDbMLeaderStyle");
        this.DoubleParameter41 = (DoubleParameter) ParameterFactory.create(41, this, "AcDbMLeaderStyle");
        // Code 173 is kept in leaderLineType, which getLeaderLineType and setLeaderLineType read
        // and write.
        this.leaderLineType = (ShortParameter) ParameterFactory.create(173, this, "AcDbMLeaderStyle");
        this.IntegerParameter91 = (IntegerParameter) ParameterFactory.create(91, this, "AcDbMLeaderStyle");
        // Code 340 backs textStyleName and is cast to StringParameter, so the text style is held
        // as a string value.
        this.textStyleName = (StringParameter) ParameterFactory.create(340, this, "AcDbMLeaderStyle");
        this.IntegerParameter92 = (IntegerParameter) ParameterFactory.create(92, this, "AcDbMLeaderStyle");
        this.BooleanParameter290 = (BooleanParameter) ParameterFactory.create(290, this, "AcDbMLeaderStyle");
        this.DoubleParameter42 = (DoubleParameter) ParameterFactory.create(42, this, "AcDbMLeaderStyle");
        this.BooleanParameter291 = (BooleanParameter) ParameterFactory.create(291, this, "AcDbMLeaderStyle");
        this.DoubleParameter43 = (DoubleParameter) ParameterFactory.create(43, this, "AcDbMLeaderStyle");
        // Code 3 backs styleName; it is created after codes 290 to 43 in this sequence even though
        // its number is lower.
        this.styleName = (StringParameter) ParameterFactory.create(3, this, "AcDbMLeaderStyle");
        this.StringParameter341 = (StringParameter) ParameterFactory.create(341, this, "AcDbMLeaderStyle");
        this.DoubleParameter44 = (DoubleParameter) ParameterFactory.create(44, this, "AcDbMLeaderStyle");
        ParameterFactory.create(300, this, "AcDbMLeaderStyle");
        this.StringParameter342 = (StringParameter) ParameterFactory.create(342, this, "AcDbMLeaderStyle");
        this.ShortParameter174 = (ShortParameter) ParameterFactory.create(174, this, "AcDbMLeaderStyle");
        this.ShortParameter178 = (ShortParameter) ParameterFactory.create(178, this, "AcDbMLeaderStyle");
        this.ShortParameter175 = (ShortParameter) ParameterFactory.create(175, this, "AcDbMLeaderStyle");
        this.ShortParameter176 = (ShortParameter) ParameterFactory.create(176, this, "AcDbMLeaderStyle");
        this.IntegerParameter93 = (IntegerParameter) ParameterFactory.create(93, this, "AcDbMLeaderStyle");
        ParameterFactory.create(45, this, "AcDbMLeaderStyle");
        this.BooleanParameter292 = (BooleanParameter) ParameterFactory.create(292, this, "AcDbMLeaderStyle");
        ParameterFactory.create(297, this, "AcDbMLeaderStyle");
        ParameterFactory.create(46, this, "AcDbMLeaderStyle");
        ParameterFactory.create(343, this, "AcDbMLeaderStyle");
        this.IntegerParameter94 = (IntegerParameter) ParameterFactory.create(94, this, "AcDbMLeaderStyle");
        ParameterFactory.create(47, this, "AcDbMLeaderStyle");
        ParameterFactory.create(49, this, "AcDbMLeaderStyle");
        ParameterFactory.create(140, this, "AcDbMLeaderStyle");
        this.BooleanParameter293 = (BooleanParameter) ParameterFactory.create(293, this, "AcDbMLeaderStyle");
        ParameterFactory.create(141, this, "AcDbMLeaderStyle");
        this.BooleanParameter294 = (BooleanParameter) ParameterFactory.create(294, this, "AcDbMLeaderStyle");
        this.ShortParameter177 = (ShortParameter) ParameterFactory.create(177, this, "AcDbMLeaderStyle");
        ParameterFactory.create(142, this, "AcDbMLeaderStyle");
        ParameterFactory.create(295, this, "AcDbMLeaderStyle");
        ParameterFactory.create(296, this, "AcDbMLeaderStyle");
        ParameterFactory.create(143, this, "AcDbMLeaderStyle");
        this.ShortParameter271 = (ShortParameter) ParameterFactory.create(271, this, "AcDbMLeaderStyle");
        this.ShortParameter272 = (ShortParameter) ParameterFactory.create(272, this, "AcDbMLeaderStyle");
        this.ShortParameter273 = (ShortParameter) ParameterFactory.create(273, this, "AcDbMLeaderStyle");
        // Code 298 is created last. Because its field is the non-final one, setBoolParam298 can
        // later replace what is stored here.
        this.BooleanParameter298 = (BooleanParameter) ParameterFactory.create(298, this, "AcDbMLeaderStyle");
    }

    /**
     * Gets the BoolParam298 parameter.
     *
     * @return The parameter.
     */
    public final BooleanParameter getBoolParam298() {
        // Unlike every other getter, this returns the parameter object itself rather than its
        // value. Callers read or change the boolean through the returned object, and such changes
        // are visible here for as long as this field still holds that object.
        return BooleanParameter298;
    }

    /**
     * Sets the BoolParam298 parameter.
     */
    public final void setBoolParam298(BooleanParameter param) {
        // Stores the argument as given, with no check. After a null argument, getBoolParam298
        // returns null.
        this.BooleanParameter298 = param;
    }

    /**
     * Gets the ShortParam273 parameter.
     */
    public final short getShortParam273() {
        // Delegates to the code 273 object, so anything else holding that same object sees the
        // same value.
        return this.ShortParameter273.getValue();
    }

    /**
     * Sets the ShortParam273 parameter.
     */
    public final void setShortParam273(short value) {
        // Writes into the existing code 273 object instead of creating a new one, so the field
        // keeps pointing at the object created in the constructor.
        this.ShortParameter273.setValue(value);
    }

    /**
     * Gets the ShortParam272 parameter.
     */
    public final short getShortParam272() {
        return this.ShortParameter272.getValue();
    }

    /**
     * Sets the ShortParam272 parameter.
     */
    public final void setShortParam272(short value) {
        this.ShortParameter272.setValue(value);
    }

    /**
     * Gets the ShortParam271 parameter.
     */
    public final short getShortParam271() {
        // Reads code 271 through its ShortParameter; like every short getter here, the result is
        // whatever getValue returns, with no range check or conversion.
        return this.ShortParameter271.getValue();
    }

    /**
     * Sets the ShortParam271 parameter.
     */
    public final void setShortParam271(short value) {
        this.ShortParameter271.setValue(value);
    }

    /**
     * Gets the ShortParam177 parameter.
     */
    public final short getShortParam177() {
        // Code 177 is created late in the sequence, between codes 294 and 142, but it is read the
        // same way as the other short parameters.
        return this.ShortParameter177.getValue();
    }

    /**
     * Sets the ShortParam177 parameter.
     */
    public final void setShortParam177(short value) {
        this.ShortParameter177.setValue(value);
    }

    /**
     * Gets the DoubleParam44 parameter.
     */
    public final double getDoubleParam44() {
        // Reads the code 44 DoubleParameter; the result comes straight from getValue with no
        // scaling.
        return this.DoubleParameter44.getValue();
    }

    /**
     * Sets the DoubleParam44 parameter.
     */
    public final void setDoubleParam44(double value) {
        this.DoubleParameter44.setValue(value);
    }

    /**
     * Gets the StringParam342 parameter.
     */
    public final String getStringParam342() {
        // Code 342 is a StringParameter, so the value is returned as a String exactly as the
        // object holds it.
        return this.StringParameter342.getValue();
    }

    /**
     * Sets the StringParam342 parameter.
     */
    public final void setStringParam342(String value) {
        this.StringParameter342.setValue(value);
    }

    /**
     * Gets the StringParam341 parameter.
     */
    public final String getStringParam341() {
        return this.StringParameter341.getValue();
    }

    /**
     * Sets the StringParam341 parameter.
     */
    public final void setStringParam341(String value) {
        this.StringParameter341.setValue(value);
    }

    /**
     * Gets the BoolParam291 parameter.
     */
    public final boolean getBoolParam291() {
        // Reads code 291, a BooleanParameter created right after code 42 in the constructor.
        return this.BooleanParameter291.getValue();
    }

    /**
     * Sets the BoolParam291 parameter.
     */
    public final void setBoolParam291(boolean value) {
        this.BooleanParameter291.setValue(value);
    }

    /**
     * Gets the DoubleParam43 parameter.
     */
    public final double getDoubleParam43() {
        // Code 43 follows code 291 in the creation sequence; this getter only reads its current
        // value.
        return this.DoubleParameter43.getValue();
    }

    /**
     * Sets the DoubleParam43 parameter.
     */
    public final void setDoubleParam43(double value) {
        this.DoubleParameter43.setValue(value);
    }

    /**
     * Gets the DoubleParam42 parameter.
     */
    public final double getDoubleParam42() {
        return this.DoubleParameter42.getValue();
    }

    /**
     * Sets the DoubleParam42 parameter.
     */
    public final void setDoubleParam42(double value) {
        this.DoubleParameter42.setValue(value);
    }

    /**
     * Gets the BoolParam293 parameter.
     */
    public final boolean getBoolParam293() {
        // Reads code 293, which the constructor creates between codes 140 and 141.
        return this.BooleanParameter293.getValue();
    }

    /**
     * Sets the BoolParam293 parameter.
     */
    public final void setBoolParam293(boolean value) {
        this.BooleanParameter293.setValue(value);
    }

    /**
     * Gets the BoolParam294 parameter.
     */
    public final boolean getBoolParam294() {
        return this.BooleanParameter294.getValue();
    }

    /**
     * Sets the BoolParam294 parameter.
     */
    public final void setBoolParam294(boolean value) {
        this.BooleanParameter294.setValue(value);
    }

    /**
     * Gets the IntParam94 parameter.
     */
    public final int getIntParam94() {
        // Code 94 is an IntegerParameter; setIntParam94 writes to the same object, so a set
        // followed by a get returns the value just written unless that object changes it.
        return this.IntegerParameter94.getValue();
    }

    /**
     * Sets the IntParam94 parameter.
     */
    public final void setIntParam94(int value) {
        this.IntegerParameter94.setValue(value);
    }

    /**
     * Gets the BoolParam292 parameter.
     */
    public final boolean getBoolParam292() {
        return this.BooleanParameter292.getValue();
    }

    /**
     * Sets the BoolParam292 parameter.
     */
    public final void setBoolParam292(boolean value) {
        this.BooleanParameter292.setValue(value);
    }

    /**
     * Gets the IntParam93 parameter.
     */
    public final int getIntParam93() {
        // Reads code 93, an IntegerParameter. It is unrelated to the entity type 93 passed to
        // setEntityType, which is a separate value.
        return this.IntegerParameter93.getValue();
    }

    /**
     * Sets the IntParam93 parameter.
     */
    public final void setIntParam93(int value) {
        this.IntegerParameter93.setValue(value);
    }

    /**
     * Gets the ShortParam176 parameter.
     */
    public final short getShortParam176() {
        return this.ShortParameter176.getValue();
    }

    /**
     * Sets the ShortParam176 parameter.
     */
    public final void setShortParam176(short value) {
        this.ShortParameter176.setValue(value);
    }

    /**
     * Gets the ShortParam175 parameter.
     */
    public final short getShortParam175() {
        return this.ShortParameter175.getValue();
    }

    /**
     * Sets the ShortParam175 parameter.
     */
    public final void setShortParam175(short value) {
        this.ShortParameter175.setValue(value);
    }

    /**
     * Gets the ShortParam178 parameter.
     */
    public final short getShortParam178() {
        return this.ShortParameter178.getValue();
    }

    /**
     * Sets the ShortParam178 parameter.
     */
    public final void setShortParam178(short value) {
        this.ShortParameter178.setValue(value);
    }

    /**
     * Gets the ShortParam174 parameter.
     */
    public final short getShortParam174() {
        return this.ShortParameter174.getValue();
    }

    /**
     * Sets the ShortParam174 parameter.
     */
    public final void setShortParam174(short value) {
        this.ShortParameter174.setValue(value);
    }

    /**
     * Gets the IntParam92 parameter.
     */
    public final int getIntParam92() {
        // Reads code 92, created between code 340 and code 290.
        return this.IntegerParameter92.getValue();
    }

    /**
     * Sets the IntParam92 parameter.
     */
    public final void setIntParam92(int value) {
        this.IntegerParameter92.setValue(value);
    }

    /**
     * Gets the bool param 290.
     *
     * @return The param.
     */
    public final boolean getBoolParam290() {
        return this.BooleanParameter290.getValue();
    }

    /**
     * Sets the bool param 290.
     *
     * @param value The value.
     */
    public final void setBoolParam290(boolean value) {
        this.BooleanParameter290.setValue(value);
    }

    /**
     * Gets the integer param 91.
     *
     * @return The param.
     */
    public final int getIntParam91() {
        // Code 91 is created right after leaderLineType (173) in the constructor.
        return this.IntegerParameter91.getValue();
    }

    /**
     * Sets the integer param 91.
     *
     * @param value The value.
     */
    public final void setIntParam91(int value) {
        this.IntegerParameter91.setValue(value);
    }

    /**
     * Gets the integer param 90.
     *
     * @return The param.
     */
    public final int getIntParam90() {
        // Reads code 90, the first IntegerParameter the constructor creates.
        return this.IntegerParameter90.getValue();
    }

    /**
     * Sets the integer param 90.
     *
     * @param value The value.
     */
    public final void setIntParam90(int value) {
        this.IntegerParameter90.setValue(value);
    }

    /**
     * Gets the double param 41.
     */
    public final double getDoubleParam41() {
        // Code 41 is created just after code 40, whose result has no field; only 41 is reachable
        // through these accessors.
        return this.DoubleParameter41.getValue();
    }

    /**
     * Sets the double param 41.
     */
    public final void setDoubleParam41(double value) {
        this.DoubleParameter41.setValue(value);
    }

    /**
     * Gets the param.
     */
    public final short getShortParam170() {
        // The 170, 171 and 172 accessors each delegate to their own ShortParameter and share no
        // state with one another.
        return this.ShortParameter170.getValue();
    }

    /**
     * Sets the param.
     */
    public final void setShortParam170(short value) {
        this.ShortParameter170.setValue(value);
    }

    /**
     * Gets the param.
     */
    public final short getShortParam171() {
        return this.ShortParameter171.getValue();
    }

    /**
     * Sets the param.
     */
    public final void setShortParam171(short value) {
        this.ShortParameter171.setValue(value);
    }

    /**
     * Gets the param.
     */
    public final short getShortParam172() {
        // Reads code 172, the last of the three short codes created before code 90.
        return this.ShortParameter172.getValue();
    }

    /**
     * Sets the param.
     */
    public final void setShortParam172(short value) {
        this.ShortParameter172.setValue(value);
    }

    /**
     * Gets the name of the style.
     */
    public final String getStyleName() {
        // Reads code 3 through a field not named after its code, so looking for 3 among the field
        // names will not find it.
        return this.styleName.getValue();
    }

    /**
     * Sets the name of the style.
     */
    public final void setStyleName(String value) {
        this.styleName.setValue(value);
    }

    /**
     * Gets the leader line type.
     */
    public final short getLeaderLineType() {
        // Returns the code 173 value as a short, with no validation of which values are allowed.
        return this.leaderLineType.getValue();
    }

    /**
     * Sets the leader line type.
     */
    public final void setLeaderLineType(short value) {
        this.leaderLineType.setValue(value);
    }

    /**
     * Gets the name of the text style.
     */
    public final String getTextStyleName() {
        // Reads code 340 through textStyleName; the value is whatever string the parameter
        // currently holds.
        return this.textStyleName.getValue();
    }

    /**
     * Sets the name of the text style.
     */
    public final void setTextStyleName(String value) {
        this.textStyleName.setValue(value);
    }

    /**
     * Gets the handle.
     */
    public final String getHandle() {
        // Reads code 5, the first parameter the constructor creates. The accessor is named
        // getHandle, while its field keeps the numeric naming pattern.
        return this.StringParameter5.getValue();
    }

    /**
     * Sets the handle.
     */
    public final void setHandle(String value) {
        // Writes code 5 through setValue, so the StringParameter object created in the constructor
        // stays in place and only its value changes.
        this.StringParameter5.setValue(value);
    }
}
