/*
 * Models a light entity for DXF output, with each property held as a typed parameter bound to one
 * group code under the AcDbLight subclass. Position and target are held as three-code points. Most
 * accessors read and write values through those parameters. The colour index, true colour,
 * position and target accessors instead return or replace the stored objects themselves. writeBody
 * emits the common entity data, the AcDbLight marker, every code in the same order the parameters
 * are created, and finally the child entities.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class DxfLight extends CadEntity {
    /**
     * Field initializers run before the constructor body, so these parameters already exist,
     * created against this entity, when the constructor adds the rest.
     */
    private IntegerParameter lightType = (IntegerParameter) ParameterFactory.create(90, this, "AcDbLight");
    private StringParameter lightName = (StringParameter) ParameterFactory.create(1, this, "AcDbLight");
    private ShortParameter lightFlags = (ShortParameter) ParameterFactory.create(70, this, "AcDbLight");
    private BooleanParameter onFlag = (BooleanParameter) ParameterFactory.create(290, this, "AcDbLight");
    /**
     * Kept and exposed as a parameter object rather than a short; writeBody writes the object with
     * writeValue, passing no group code or codeMap.
     */
    private ShortParameter colorIndexProperty = (ShortParameter) ParameterFactory.create(63, this, "AcDbLight");
    /**
     * Treated like the colour index: returned and replaced as a whole object and written with
     * writeValue.
     */
    private IntegerParameter trueColor10 = (IntegerParameter) ParameterFactory.create(421, this, "AcDbLight");
    private BooleanParameter shadowFlag = (BooleanParameter) ParameterFactory.create(291, this, "AcDbLight");
    private DoubleParameter intensity = (DoubleParameter) ParameterFactory.create(40, this, "AcDbLight");
    /**
     * Created in the initializer but passed to saveTo only in the constructor body, which runs
     * after all initializers.
     */
    private Point3D2 position = Point3D2.of(10, 20, 30);
    private Point3D2 targetPosition;
    private ShortParameter attenuationType;
    private BooleanParameter useAttenuation;
    private DoubleParameter attenuationStart;
    private DoubleParameter attenuationEnd;
    private DoubleParameter hotspotAngle;
    private DoubleParameter falloffAngle;
    private BooleanParameter castsShadows;
    private ShortParameter shadowType;
    private IntegerParameter shadowMapSize;
    private ShortParameter shadowSoftness;

    public DxfLight() {
        position.saveTo("AcDbLight", this);
        targetPosition = Point3D2.of(11, 21, 31);
        targetPosition.saveTo("AcDbLight", this);
        // The remaining parameters are created in the order writeBody emits them: attenuation,
        // spot angles, then shadow settings.
        attenuationType = (ShortParameter) ParameterFactory.create(72, this, "AcDbLight");
        useAttenuation = (BooleanParameter) ParameterFactory.create(292, this, "AcDbLight");
        attenuationStart = (DoubleParameter) ParameterFactory.create(41, this, "AcDbLight");
        attenuationEnd = (DoubleParameter) ParameterFactory.create(42, this, "AcDbLight");
        hotspotAngle = (DoubleParameter) ParameterFactory.create(50, this, "AcDbLight");
        falloffAngle = (DoubleParameter) ParameterFactory.create(51, this, "AcDbLight");
        castsShadows = (BooleanParameter) ParameterFactory.create(293, this, "AcDbLight");
        shadowType = (ShortParameter) ParameterFactory.create(73, this, "AcDbLight");
        shadowMapSize = (IntegerParameter) ParameterFactory.create(91, this, "AcDbLight");
        shadowSoftness = (ShortParameter) ParameterFactory.create(280, this, "AcDbLight");
        // The owner index is set last, after every parameter and point has been created.
        this.setOwnerIndex(19);
    }

    /**
     * Returns the stored parameter object itself, which is what writeBody passes to writeValue.
     */
    public final ShortParameter getColorIndex() {
        return colorIndexProperty;
    }

    /**
     * Replaces the whole parameter; writeBody writes whichever object is stored when it runs.
     */
    public final void setColorIndex(ShortParameter value) {
        colorIndexProperty = value;
    }

    public final IntegerParameter getTrueColor() {
        return trueColor10;
    }

    public final void setTrueColor(IntegerParameter value) {
        trueColor10 = value;
    }

    /**
     * Casts the parameter's stored value to int for code 90.
     */
    public final int getLightType() {
        return (int) lightType.getValue();
    }

    public final void setLightType(int value) {
        lightType.setValue(value);
    }

    public final String getLightName() {
        return lightName.getValue();
    }

    public final void setLightName(String value) {
        lightName.setValue(value);
    }

    public final short getLightFlags() {
        return (short) lightFlags.getValue();
    }

    public final void setLightFlags(short value) {
        lightFlags.setValue(value);
    }

    /**
     * Reads the code 290 boolean parameter directly.
     */
    public final boolean isOn() {
        return onFlag.getValue();
    }

    public final void setOn(boolean value) {
        onFlag.setValue(value);
    }

    public final boolean isShadowEnabled() {
        return shadowFlag.getValue();
    }

    public final void setShadowEnabled(boolean value) {
        shadowFlag.setValue(value);
    }

    public final double getIntensity() {
        return intensity.getValue();
    }

    public final void setIntensity(double value) {
        intensity.setValue(value);
    }

    public final Point3D2 getPosition() {
        return position;
    }

    /**
     * writeBody reads through getPosition, so the point stored here supplies codes 10, 20 and 30.
     */
    public final void setPosition(Point3D2 value) {
        position = value;
    }

    public final Point3D2 getTargetPosition() {
        return targetPosition;
    }

    /**
     * The point stored here supplies codes 11, 21 and 31 in writeBody.
     */
    public final void setTargetPosition(Point3D2 value) {
        targetPosition = value;
    }

    public final short getAttenuationType() {
        return (short) attenuationType.getValue();
    }

    public final void setAttenuationType(short value) {
        attenuationType.setValue(value);
    }

    public final boolean isUseAttenuation() {
        return useAttenuation.getValue();
    }

    public final void setUseAttenuation(boolean value) {
        useAttenuation.setValue(value);
    }

    public final double getAttenuationStart() {
        return attenuationStart.getValue();
    }

    public final void setAttenuationStart(double value) {
        attenuationStart.setValue(value);
    }

    public final double getAttenuationEnd() {
        return attenuationEnd.getValue();
    }

    public final void setAttenuationEnd(double value) {
        attenuationEnd.setValue(value);
    }

    public final double getHotspotAngle() {
        return hotspotAngle.getValue();
    }

    public final void setHotspotAngle(double value) {
        hotspotAngle.setValue(value);
    }

    public final double getFalloffAngle() {
        return falloffAngle.getValue();
    }

    public final void setFalloffAngle(double value) {
        falloffAngle.setValue(value);
    }

    public final boolean isCastsShadows() {
        return castsShadows.getValue();
    }

    public final void setCastsShadows(boolean value) {
        castsShadows.setValue(value);
    }

    public final short getShadowType() {
        return (short) shadowType.getValue();
    }

    public final void setShadowType(short value) {
        shadowType.setValue(value);
    }

    /**
     * Casts the code 91 parameter's value to int; the other numeric getters cast to short or read
     * doubles in the same way.
     */
    public final int getShadowMapSize() {
        return (int) shadowMapSize.getValue();
    }

    public final void setShadowMapSize(int value) {
        shadowMapSize.setValue(value);
    }

    public final short getShadowSoftness() {
        return (short) shadowSoftness.getValue();
    }

    public final void setShadowSoftness(short value) {
        shadowSoftness.setValue(value);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // Common entity data comes first, then the 100/AcDbLight marker, so every code below sits
        // under that subclass.
        writeEntity(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbLight");
        writer.writeMappedInt(codeMap, stream, 90, getLightType(), "AcDbLight");
        writer.writeMappedString(codeMap, stream, 1, getLightName(), "AcDbLight");
        writer.writeMappedShort(codeMap, stream, 70, getLightFlags(), "AcDbLight");
        writer.writeMappedBoolean(codeMap, stream, 290, isOn(), "AcDbLight");
        // The two colour parameters are written as objects with writeValue, unlike the surrounding
        // mapped writes that name an explicit code and subclass.
        writer.writeValue(stream, getColorIndex());
        writer.writeValue(stream, getTrueColor());
        writer.writeMappedBoolean(codeMap, stream, 291, isShadowEnabled(), "AcDbLight");
        writer.writeMappedDouble(codeMap, stream, 40, getIntensity(), "AcDbLight");
        // Position and then target, each written as x, y, z doubles under 10/20/30 and 11/21/31.
        writer.writeMappedDouble(codeMap, stream, 10, getPosition().getX(), "AcDbLight");
        writer.writeMappedDouble(codeMap, stream, 20, getPosition().getY(), "AcDbLight");
        writer.writeMappedDouble(codeMap, stream, 30, getPosition().getZCoordinate(), "AcDbLight");
        writer.writeMappedDouble(codeMap, stream, 11, getTargetPosition().getX(), "AcDbLight");
        writer.writeMappedDouble(codeMap, stream, 21, getTargetPosition().getY(), "AcDbLight");
        writer.writeMappedDouble(codeMap, stream, 31, getTargetPosition().getZCoordinate(), "AcDbLight");
        // The attenuation, spot-angle and shadow codes follow in the same order the constructor
        // creates them.
        writer.writeMappedShort(codeMap, stream, 72, getAttenuationType(), "AcDbLight");
        writer.writeMappedBoolean(codeMap, stream, 292, isUseAttenuation(), "AcDbLight");
        writer.writeMappedDouble(codeMap, stream, 41, getAttenuationStart(), "AcDbLight");
        writer.writeMappedDouble(codeMap, stream, 42, getAttenuationEnd(), "AcDbLight");
        writer.writeMappedDouble(codeMap, stream, 50, getHotspotAngle(), "AcDbLight");
        writer.writeMappedDouble(codeMap, stream, 51, getFalloffAngle(), "AcDbLight");
        writer.writeMappedBoolean(codeMap, stream, 293, isCastsShadows(), "AcDbLight");
        writer.writeMappedShort(codeMap, stream, 73, getShadowType(), "AcDbLight");
        writer.writeMappedInt(codeMap, stream, 91, getShadowMapSize(), "AcDbLight");
        writer.writeMappedShort(codeMap, stream, 280, getShadowSoftness(), "AcDbLight");
        // Child entities are written last, after every AcDbLight code.
        writer.writeEntityList(stream, getChildren());
    }
}
