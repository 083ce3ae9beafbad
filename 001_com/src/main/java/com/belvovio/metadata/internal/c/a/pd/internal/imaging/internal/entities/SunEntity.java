/*
 * Builds an entity, a DxfEntity subclass, whose values are held as typed parameter objects that
 * ParameterFactory makes from numeric codes. The constructor creates each parameter and registers
 * most of them under the group name AcDbSun through the inherited addParameter. It then sets the
 * entity type. The getters and setters afterwards expose or swap the field objects. The handle
 * field is created by its initializer, which Java runs before the constructor body, so it already
 * exists when the constructor registers it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

public class SunEntity extends DxfEntity {
    public SunEntity() {
        // Each cast assumes the factory returns the matching parameter class for that code; a
        // mismatch throws ClassCastException here, so construction fails.
        this.intensityColor = (BooleanParameter) ParameterFactory.create(290);
        this.direction = (ShortParameter) ParameterFactory.create(63);
        this.status = (DoubleParameter) ParameterFactory.create(40);
        this.sunColor = (BooleanParameter) ParameterFactory.create(291);
        this.shadowHandle = (IntegerParameter) ParameterFactory.create(91);
        this.hostHandle = (IntegerParameter) ParameterFactory.create(92);
        this.lightColor = (BooleanParameter) ParameterFactory.create(292);
        this.upVector = (ShortParameter) ParameterFactory.create(70);
        this.ambientVector = (ShortParameter) ParameterFactory.create(71);
        this.targetVector = (ShortParameter) ParameterFactory.create(280);
        // ownerHandle is the only parameter created with this entity and the AcDbSun group name
        // passed to the factory, and it is not among the addParameter calls below.
        this.ownerHandle = (IntegerParameter) ParameterFactory.create(421, this, "AcDbSun");
        // Registration runs in a different order from creation above; every field except
        // ownerHandle is registered here, ending with handle.
        this.addParameter("AcDbSun", this.direction);
        this.addParameter("AcDbSun", this.lightColor);
        this.addParameter("AcDbSun", this.status);
        this.addParameter("AcDbSun", this.shadowHandle);
        this.addParameter("AcDbSun", this.ambientVector);
        this.addParameter("AcDbSun", this.targetVector);
        this.addParameter("AcDbSun", this.upVector);
        this.addParameter("AcDbSun", this.sunColor);
        this.addParameter("AcDbSun", this.intensityColor);
        this.addParameter("AcDbSun", this.hostHandle);
        // handle is non-null here only because its field initializer ran before this body; moving
        // its creation into the constructor after this line would register null.
        this.addParameter("AcDbSun", this.handle);
        // Called after all registration; the value 84 is passed through unchanged.
        this.setEntityType(84);
    }

    /**
     * Returns the object built with the entity reference in the constructor, or whatever
     * setOwnerHandle last stored.
     */
    public final IntegerParameter getOwnerHandle() {
        return this.ownerHandle;
    }

    /**
     * This setter and the others only reassign the field: they never call addParameter and accept
     * null without a check, so a replacement object is not registered under AcDbSun by this class.
     */
    public final void setOwnerHandle(final IntegerParameter ownerHandle) {
        this.ownerHandle = ownerHandle;
    }

    public final ShortParameter getDirection() {
        return this.direction;
    }

    public final void setDirection(final ShortParameter direction) {
        this.direction = direction;
    }

    public final BooleanParameter getLightColor() {
        return this.lightColor;
    }

    public final void setLightColor(final BooleanParameter lightColor) {
        this.lightColor = lightColor;
    }

    public final DoubleParameter getStatus() {
        return this.status;
    }

    public final void setStatus(final DoubleParameter status) {
        this.status = status;
    }

    public final IntegerParameter getShadowHandle() {
        return this.shadowHandle;
    }

    public final void setShadowHandle(final IntegerParameter shadowHandle) {
        this.shadowHandle = shadowHandle;
    }

    public final ShortParameter getAmbientVector() {
        return this.ambientVector;
    }

    public final void setAmbientVector(final ShortParameter ambientVector) {
        this.ambientVector = ambientVector;
    }

    public final ShortParameter getTargetVector() {
        return this.targetVector;
    }

    public final void setTargetVector(final ShortParameter targetVector) {
        this.targetVector = targetVector;
    }

    public final ShortParameter getUpVector() {
        return this.upVector;
    }

    public final void setUpVector(final ShortParameter upVector) {
        this.upVector = upVector;
    }

    public final BooleanParameter getSunColor() {
        return this.sunColor;
    }

    public final void setSunColor(final BooleanParameter sunColor) {
        this.sunColor = sunColor;
    }

    public final BooleanParameter getIntensityColor() {
        return this.intensityColor;
    }

    public final void setIntensityColor(final BooleanParameter intensityColor) {
        this.intensityColor = intensityColor;
    }

    public final IntegerParameter getHostHandle() {
        return this.hostHandle;
    }

    public final void setHostHandle(final IntegerParameter hostHandle) {
        this.hostHandle = hostHandle;
    }

    public final IntegerParameter getHandle() {
        return this.handle;
    }

    /**
     * Replacing handle after construction does not repeat the registration done in the
     * constructor.
     */
    public final void setHandle(final IntegerParameter handle) {
        this.handle = handle;
    }

    private ShortParameter direction;
    private BooleanParameter lightColor;
    private DoubleParameter status;
    private IntegerParameter shadowHandle;
    private ShortParameter ambientVector;
    private ShortParameter targetVector;
    private ShortParameter upVector;
    private BooleanParameter sunColor;
    private BooleanParameter intensityColor;
    private IntegerParameter hostHandle;
    /**
     * Created with code 90 by the field initializer, unlike the other parameter fields, which the
     * constructor creates.
     */
    private IntegerParameter handle = (IntegerParameter) ParameterFactory.create(90);
    /**
     * Set in the constructor with extra arguments that the other parameters do not receive.
     */
    private IntegerParameter ownerHandle;
}
