/*
 * Sun entity that keeps eleven settings as typed parameters, each created by the factory from its
 * group code and registered under the "AcDbSun" marker. Getters unwrap a parameter's value to a
 * primitive, and setters store into the same parameter object. writeBody emits the shared entity
 * data, the marker, each setting under its group code in a fixed order, and then extension data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

public class SunObject extends CadEntity {

  private ShortParameter colorIndex;
  private BooleanParameter shadowOn;
  private DoubleParameter intensity;
  private IntegerParameter julianDay;
  private ShortParameter shadowType;
  private ShortParameter shadowMode;
  private ShortParameter shadowTypeDetail;
  private BooleanParameter useDaylight;
  private BooleanParameter enabled;
  private IntegerParameter timeOfDay;
  private IntegerParameter version;

  public SunObject() {
    // ParameterFactory.create picks the parameter kind from the group code, and each cast must
    // match it. Code 90 must yield an IntegerParameter, 290 a BooleanParameter, 63 a
    // ShortParameter and so on, or the cast throws ClassCastException.
    version = (IntegerParameter) ParameterFactory.create(90);
    enabled = (BooleanParameter) ParameterFactory.create(290);
    colorIndex = (ShortParameter) ParameterFactory.create(63);
    intensity = (DoubleParameter) ParameterFactory.create(40);
    useDaylight = (BooleanParameter) ParameterFactory.create(291);
    julianDay = (IntegerParameter) ParameterFactory.create(91);
    timeOfDay = (IntegerParameter) ParameterFactory.create(92);
    shadowOn = (BooleanParameter) ParameterFactory.create(292);
    shadowTypeDetail = (ShortParameter) ParameterFactory.create(70);
    shadowType = (ShortParameter) ParameterFactory.create(71);
    shadowMode = (ShortParameter) ParameterFactory.create(280);

    // Registration order here differs from the creation order above and from the write order in
    // writeBody.
    registerParameter("AcDbSun", colorIndex);
    registerParameter("AcDbSun", shadowOn);
    registerParameter("AcDbSun", intensity);
    registerParameter("AcDbSun", julianDay);
    registerParameter("AcDbSun", shadowType);
    registerParameter("AcDbSun", shadowMode);
    registerParameter("AcDbSun", shadowTypeDetail);
    registerParameter("AcDbSun", useDaylight);
    registerParameter("AcDbSun", enabled);
    registerParameter("AcDbSun", timeOfDay);
    registerParameter("AcDbSun", version);

    // The owner index is set only after all eleven parameters are registered.
    setOwnerIndex(38);
  }

  public final short getColorIndex() {
    return colorIndex.getValue().shortValue();
  }

  /**
   * Setters write into the existing parameter instead of replacing it, so the object registered in
   * the constructor carries the new value.
   */
  public final void setColorIndex(short value) {
    colorIndex.setValue(value);
  }

  public final boolean isShadowOn() {
    return shadowOn.getValue().booleanValue();
  }

  public final void setShadowOn(boolean value) {
    shadowOn.setValue(value);
  }

  public final double getIntensity() {
    return intensity.getValue().doubleValue();
  }

  public final void setIntensity(double value) {
    intensity.setValue(value);
  }

  public final int getJulianDay() {
    return julianDay.getValue().intValue();
  }

  public final void setJulianDay(int value) {
    julianDay.setValue(value);
  }

  public final short getShadowType() {
    return shadowType.getValue().shortValue();
  }

  public final void setShadowType(short value) {
    shadowType.setValue(value);
  }

  public final short getShadowMode() {
    return shadowMode.getValue().shortValue();
  }

  public final void setShadowMode(short value) {
    shadowMode.setValue(value);
  }

  public final short getShadowTypeDetail() {
    return shadowTypeDetail.getValue().shortValue();
  }

  public final void setShadowTypeDetail(short value) {
    shadowTypeDetail.setValue(value);
  }

  public final boolean isUseDaylight() {
    return useDaylight.getValue().booleanValue();
  }

  public final void setUseDaylight(boolean value) {
    useDaylight.setValue(value);
  }

  public final boolean isEnabled() {
    return enabled.getValue().booleanValue();
  }

  public final void setEnabled(boolean value) {
    enabled.setValue(value);
  }

  public final int getTimeOfDay() {
    return timeOfDay.getValue().intValue();
  }

  public final void setTimeOfDay(int value) {
    timeOfDay.setValue(value);
  }

  public final int getVersion() {
    return version.getValue().intValue();
  }

  public final void setVersion(int value) {
    version.setValue(value);
  }

  @Override
  public void writeBody(DwgObjectWriter writer, DataStream stream) {
    writeEntity(writer, stream);
    writer.writeString(stream, "100", "AcDbSun");
    // Values follow creation order: 90, 290, 63, 40, 291, 91, 92, 292, 70, 71, 280. Each call
    // pairs a code with the getter for that code's parameter, so changing a code means changing
    // both the constructor and this call.
    writer.writeMappedInt(parameterTypeMap, stream, 90, getVersion(), "AcDbSun");
    writer.writeMappedBoolean(parameterTypeMap, stream, 290, isEnabled(), "AcDbSun");
    writer.writeMappedShort(parameterTypeMap, stream, 63, getColorIndex(), "AcDbSun");
    writer.writeMappedDouble(parameterTypeMap, stream, 40, getIntensity(), "AcDbSun");
    writer.writeMappedBoolean(parameterTypeMap, stream, 291, isUseDaylight(), "AcDbSun");
    writer.writeMappedInt(parameterTypeMap, stream, 91, getJulianDay(), "AcDbSun");
    writer.writeMappedInt(parameterTypeMap, stream, 92, getTimeOfDay(), "AcDbSun");
    writer.writeMappedBoolean(parameterTypeMap, stream, 292, isShadowOn(), "AcDbSun");
    writer.writeMappedShort(parameterTypeMap, stream, 70, getShadowTypeDetail(), "AcDbSun");
    writer.writeMappedShort(parameterTypeMap, stream, 71, getShadowType(), "AcDbSun");
    writer.writeMappedShort(parameterTypeMap, stream, 280, getShadowMode(), "AcDbSun");
    // Extension data closes the record, after every sun value.
    writer.writeExtensionData(stream, getExtensionData());
  }
}
