package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Represents the Canon CR2 PersonalFuncValues chunk.
 */
public final class Cr2PersonalFuncValuesPackage extends RawDictionaryBasePackage
{
    /**
     * PF1 value.
     *
     * @return Gets the pf1 value.
     */
    public final int getPF1Value()
    {
        // The key string must match the one the setter writes exactly, or the getter reads a
        // different entry. The stored value is read as a 64-bit integer and narrowed to int
        // through Conversions.
        return c.toInt32(getProperty("PF1Value").toInt64(0L), 11);
    }

    /**
     * This is package-private, so only code in the core package can change the value. Public
     * callers see a read-only property.
     */
    final void setPF1Value(final int value)
    {
        // Stores the int through Conversions under the same key the getter reads. Renaming the key
        // in only one of the two methods breaks the round trip.
        this.setProperty("PF1Value", c.fromInt32(value, 8));
    }

    /**
     * PF2 value.
     *
     * @return Gets the pf2 value.
     */
    public final int getPF2Value()
    {
        return c.toInt32(getProperty("PF2Value").toInt64(0L), 11);
    }

    final void setPF2Value(final int value)
    {
        this.setProperty("PF2Value", c.fromInt32(value, 8));
    }

    /**
     * PF3 value.
     *
     * @return Gets the pf3 value.
     */
    public final int getPF3Value()
    {
        return c.toInt32(getProperty("PF3Value").toInt64(0L), 11);
    }

    final void setPF3Value(final int value)
    {
        this.setProperty("PF3Value", c.fromInt32(value, 8));
    }

    /**
     * PF4 ExposureTime minimum.
     *
     * @return Gets the pf4 exposure time min.
     */
    public final int getPF4ExposureTimeMin()
    {
        // PF4 has two entries, a minimum and a maximum. Each is stored under its own key, and
        // nothing here checks that the minimum is not above the maximum.
        return c.toInt32(getProperty("PF4ExposureTimeMin").toInt64(0L), 11);
    }

    /**
     * Writes only the minimum. The maximum is kept separately and is not adjusted to match.
     */
    final void setPF4ExposureTimeMin(final int value)
    {
        this.setProperty("PF4ExposureTimeMin", c.fromInt32(value, 8));
    }

    /**
     * PF4 ExposureTime maximum.
     *
     * @return Gets the pf4 exposure time max.
     */
    public final int getPF4ExposureTimeMax()
    {
        return c.toInt32(getProperty("PF4ExposureTimeMax").toInt64(0L), 11);
    }

    final void setPF4ExposureTimeMax(final int value)
    {
        this.setProperty("PF4ExposureTimeMax", c.fromInt32(value, 8));
    }

    /**
     * PF5 Aperture minimum.
     *
     * @return Gets the pf5 aperture min.
     */
    public final int getPF5ApertureMin()
    {
        // The PF5 aperture limits are split into two independent keys, the same way as PF4.
        return c.toInt32(getProperty("PF5ApertureMin").toInt64(0L), 11);
    }

    /**
     * Writes only the minimum. The maximum is not checked or adjusted to match.
     */
    final void setPF5ApertureMin(final int value)
    {
        this.setProperty("PF5ApertureMin", c.fromInt32(value, 8));
    }

    /**
     * PF5 Aperture maximum.
     *
     * @return Gets the pf5 aperture max.
     */
    public final int getPF5ApertureMax()
    {
        return c.toInt32(getProperty("PF5ApertureMax").toInt64(0L), 11);
    }

    final void setPF5ApertureMax(final int value)
    {
        this.setProperty("PF5ApertureMax", c.fromInt32(value, 8));
    }

    /**
     * PF8 Bracket shots.
     *
     * @return Gets the pf8 bracket shots.
     */
    public final int getPF8BracketShots()
    {
        return c.toInt32(getProperty("PF8BracketShots").toInt64(0L), 11);
    }

    final void setPF8BracketShots(final int value)
    {
        this.setProperty("PF8BracketShots", c.fromInt32(value, 8));
    }

    /**
     * PF19 Shooting speed Low.
     *
     * @return Gets the pf19 shooting speed low.
     */
    public final int getPF19ShootingSpeedLow()
    {
        // PF19 keeps its low and high speeds under separate keys. Neither is derived from the
        // other.
        return c.toInt32(getProperty("PF19ShootingSpeedLow").toInt64(0L), 11);
    }

    final void setPF19ShootingSpeedLow(final int value)
    {
        this.setProperty("PF19ShootingSpeedLow", c.fromInt32(value, 8));
    }

    /**
     * PF19 Shooting speed High.
     *
     * @return Gets the pf19 shooting speed high.
     */
    public final int getPF19ShootingSpeedHigh()
    {
        return c.toInt32(getProperty("PF19ShootingSpeedHigh").toInt64(0L), 11);
    }

    final void setPF19ShootingSpeedHigh(final int value)
    {
        this.setProperty("PF19ShootingSpeedHigh", c.fromInt32(value, 8));
    }

    /**
     * PF20 Max continous shots.
     *
     * @return Gets the pf20 max continous shots.
     */
    public final int getPF20MaxContinousShots()
    {
        return c.toInt32(getProperty("PF20MaxContinousShots").toInt64(0L), 11);
    }

    final void setPF20MaxContinousShots(final int value)
    {
        this.setProperty("PF20MaxContinousShots", c.fromInt32(value, 8));
    }

    /**
     * PF23 Shutter button time.
     *
     * @return Gets the pf23 shutter button time.
     */
    public final int getPF23ShutterButtonTime()
    {
        // PF23 is split into three separate timer entries: shutter button, FE lock and post
        // release. Each has its own key.
        return c.toInt32(getProperty("PF23ShutterButtonTime").toInt64(0L), 11);
    }

    final void setPF23ShutterButtonTime(final int value)
    {
        this.setProperty("PF23ShutterButtonTime", c.fromInt32(value, 8));
    }

    /**
     * PF23 FE lock time.
     *
     * @return Gets the pf23 fe lock time.
     */
    public final int getPF23FELockTime()
    {
        return c.toInt32(getProperty("PF23FELockTime").toInt64(0L), 11);
    }

    final void setPF23FELockTime(final int value)
    {
        this.setProperty("PF23FELockTime", c.fromInt32(value, 8));
    }

    /**
     * PF23 Post release time.
     *
     * @return Gets the pf23 post release time.
     */
    public final int getPF23PostReleaseTime()
    {
        return c.toInt32(getProperty("PF23PostReleaseTime").toInt64(0L), 11);
    }

    final void setPF23PostReleaseTime(final int value)
    {
        this.setProperty("PF23PostReleaseTime", c.fromInt32(value, 8));
    }

    /**
     * PF25 AE mode.
     *
     * @return Gets the pf25 ae mode.
     */
    public final int getPF25AEMode()
    {
        // The PF25 entries run from AE mode to color matrix. Each is a separate key holding one
        // int, and none depends on another.
        return c.toInt32(getProperty("PF25AEMode").toInt64(0L), 11);
    }

    final void setPF25AEMode(final int value)
    {
        this.setProperty("PF25AEMode", c.fromInt32(value, 8));
    }

    /**
     * PF25 Metering mode.
     *
     * @return Gets the pf25 metering mode.
     */
    public final int getPF25MeteringMode()
    {
        return c.toInt32(getProperty("PF25MeteringMode").toInt64(0L), 11);
    }

    final void setPF25MeteringMode(final int value)
    {
        this.setProperty("PF25MeteringMode", c.fromInt32(value, 8));
    }

    /**
     * PF25 Drive mode.
     *
     * @return Gets the pf25 drive mode.
     */
    public final int getPF25DriveMode()
    {
        return c.toInt32(getProperty("PF25DriveMode").toInt64(0L), 11);
    }

    final void setPF25DriveMode(final int value)
    {
        this.setProperty("PF25DriveMode", c.fromInt32(value, 8));
    }

    /**
     * PF25 AF mode.
     *
     * @return Gets the pf25 af mode.
     */
    public final int getPF25AFMode()
    {
        return c.toInt32(getProperty("PF25AFMode").toInt64(0L), 11);
    }

    final void setPF25AFMode(final int value)
    {
        this.setProperty("PF25AFMode", c.fromInt32(value, 8));
    }

    /**
     * PF25 AF point sel.
     *
     * @return Gets the pf25 af point sel.
     */
    public final int getPF25AFPointSel()
    {
        return c.toInt32(getProperty("PF25AFPointSel").toInt64(0L), 11);
    }

    final void setPF25AFPointSel(final int value)
    {
        this.setProperty("PF25AFPointSel", c.fromInt32(value, 8));
    }

    /**
     * PF25 Image size.
     *
     * @return Gets the pf25 image size.
     */
    public final int getPF25ImageSize()
    {
        return c.toInt32(getProperty("PF25ImageSize").toInt64(0L), 11);
    }

    final void setPF25ImageSize(final int value)
    {
        this.setProperty("PF25ImageSize", c.fromInt32(value, 8));
    }

    /**
     * PF25 WB mode.
     *
     * @return Gets the pf25 wb mode.
     */
    public final int getPF25WBMode()
    {
        return c.toInt32(getProperty("PF25WBMode").toInt64(0L), 11);
    }

    final void setPF25WBMode(final int value)
    {
        this.setProperty("PF25WBMode", c.fromInt32(value, 8));
    }

    /**
     * PF25 Parameters.
     *
     * @return Gets the pf25 parameters.
     */
    public final int getPF25Parameters()
    {
        return c.toInt32(getProperty("PF25Parameters").toInt64(0L), 11);
    }

    final void setPF25Parameters(final int value)
    {
        this.setProperty("PF25Parameters", c.fromInt32(value, 8));
    }

    /**
     * PF25 Color matrix.
     *
     * @return Gets the pf25 color matrix.
     */
    public final int getPF25ColorMatrix()
    {
        return c.toInt32(getProperty("PF25ColorMatrix").toInt64(0L), 11);
    }

    final void setPF25ColorMatrix(final int value)
    {
        this.setProperty("PF25ColorMatrix", c.fromInt32(value, 8));
    }

    /**
     * PF27 value.
     *
     * @return Gets the pf27 value.
     */
    public final int getPF27Value()
    {
        // This is the only PF27 entry in this package. Its key differs from
        // PF27ReverseDialRotation in Cr2PersonalFuncsPackage, so the two are stored independently.
        return c.toInt32(getProperty("PF27Value").toInt64(0L), 11);
    }

    final void setPF27Value(final int value)
    {
        this.setProperty("PF27Value", c.fromInt32(value, 8));
    }
}
