/*
 * Turns Canon maker-note tags into readable name/value pairs. Tag ids 1, 4 and 2 are looked up
 * through EntryReader.lookupTag. For each group that is present, unsigned 16-bit values are read
 * at fixed indices of its short array and mapped to strings or scaled numbers. A group that is
 * absent adds no entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.makernote2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.NameValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.tags.ShortArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.collections.ObjectList;

public class CanonEntryReader extends EntryReader {

    /**
     * Tag ids of the three groups read by getTags.
     */
    private static final int SETTINGS_GROUP_ID = 0x01;
    private static final int FOCAL_GROUP_ID = 0x02;
    private static final int FOCUS_GROUP_ID = 0x04;

    /**
     * The offset constants are used as array indices by the getters. Their values are 4, 16, 17,
     * 26, 19, 20 and 35 in the order declared.
     */
    private static final int MAX_APERTURE_OFFSET = 4;
    private static final int DISPLAY_APERTURE_OFFSET = SETTINGS_GROUP_ID + 15;
    private static final int FOCUS_UPPER_OFFSET = SETTINGS_GROUP_ID + 16;
    private static final int FOCUS_LOWER_OFFSET = SETTINGS_GROUP_ID + 25;
    private static final int EXPOSURE_OFFSET = SETTINGS_GROUP_ID + 18;
    private static final int FOCAL_OFFSET = FOCAL_GROUP_ID + 18;
    private static final int SHUTTER_OFFSET = FOCAL_GROUP_ID + 33;

    /**
     * The first of these is used as array index 22 by getExposureTime, the second as the
     * one-second threshold there.
     */
    private static final int EXPOSURE_GROUP_ID = 0x16;
    private static final int DEFAULT_GROUP_ID = 0x01;

    public CanonEntryReader(TiffTag[] tags)
        {
            super(tags);
        }

    @Override
    public NameValuePair[] getTags()
        {
            // Entries appear in a fixed order: settings values, then focus values, then focal
            // length.
            final ObjectList tags = new ObjectList<>();
            // The ex array is reused for each lookup; lookupTag sets it to null when the id is
            // missing.
            ShortArrayTag[] ex = { null };
            ShortArrayTag settings = null;

            if (lookupTag(SETTINGS_GROUP_ID, ex))
            {
                settings = (ShortArrayTag)ex[0];
                tags.addItem(NameValuePair.of("Camera ISO", getCameraIso(settings)));
                tags.addItem(NameValuePair.of("Metering Mode", getMeteringMode(settings)));
                tags.addItem(NameValuePair.of("Max Aperture", DoubleFormatter.format(getMaxAperture(settings))));
                tags.addItem(NameValuePair.of("Display Aperture", DoubleFormatter.format(getDisplayAperture(settings))));
                tags.addItem(NameValuePair.of("Flash Mode", getFlashMode(settings)));
            }

            ShortArrayTag focus = null;

            if (lookupTag(FOCUS_GROUP_ID, ex))
            {
                focus = (ShortArrayTag)ex[0];
                tags.addItem(NameValuePair.of("Focus Distance Upper", DoubleFormatter.format(getFocusDistanceUpper(focus))));
                tags.addItem(NameValuePair.of("Focus Distance Lower", DoubleFormatter.format(getFocusDistanceLower(focus))));
                tags.addItem(NameValuePair.of("Exposure Time", getExposureTime(focus)));
            }

            ShortArrayTag focal = null;

            if (lookupTag(FOCAL_GROUP_ID, ex)) {

                focal = (ShortArrayTag)ex[0];
                tags.addItem(NameValuePair.of("Focal Length", DoubleFormatter.format(getFocalLength(focal))));
            }

            return (NameValuePair[])tags.toArray(new NameValuePair[0]);
        }

    /**
     * Reads index 4 as unsigned. Values of 256 or more use their high byte, so 0x0200 becomes 2,
     * which maps to "On". Unknown codes give an empty string.
     */
    public static String getFlashMode(ShortArrayTag tag)
        {
            int value = tag.getData()[MAX_APERTURE_OFFSET];
            if ((value & 0xffff) >= 256)
            {
                value = (value & 0xffff) / 256;
            }

            value &= 0xffff;
            switch (value)
            {
                case 0:
                    return "Off";
                case 1:
                    return "Auto";
                case 2:
                    return "On";
                case 3:
                    return "Red-Eye reduction";
                case 4:
                    return "Slow Sync";
                case 5:
                    return "Red-Eye reduction+Auto";
                case 6:
                    return "Red-Eye reduction+On";
                case 16:
                    return "External Flash";
            }

            return StringHelper.empty;
        }

    /**
     * Switches on index 16 without masking. Codes 0x10 to 0x14 map to ISO 50 to 800, and anything
     * else gives "0".
     */
    public static String getCameraIso(ShortArrayTag tag)
        {

            switch (tag.getData()[DISPLAY_APERTURE_OFFSET])
            {
                case 0x10:
                    return "50";
                case 0x11:
                    return "100";
                case 0x12:
                    return "200";
                case 0x13:
                    return "400";
                case 0x14:
                    return "800";
                default:
                    return "0";
            }
        }

    /**
     * Reads index 17 with the same high-byte rule as getFlashMode; for example, 0x0300 gives 3,
     * which maps to "Evaluative". Unknown codes give an empty string.
     */
    public static String getMeteringMode(ShortArrayTag tag)
        {
            int value = tag.getData()[FOCUS_UPPER_OFFSET];
            if ((value & 0xffff) >= 256)
            {
                value = (value & 0xffff) / 256;
            }

            value &= 0xffff;
            switch (value)
            {
                case 0:
                    return "Default";
                case 1:
                    return "Spot";
                case 2:
                    return "Average";
                case 3:
                    return "Evaluative";
                case 4:
                    return "Partial";
                case 5:
                    return "Center-weighted Average";
            }

            return StringHelper.empty;
        }

    /**
     * Reads index 26. For example, 64 gives 2.0, and 96 gives 2.828, which rounds to 2.8.
     */
    public static double getMaxAperture(ShortArrayTag tag)
        {
            int value = tag.getData()[FOCUS_LOWER_OFFSET];
            // 2 ^ (value / 64), rounded to one decimal
            return MathUtils.round(MathUtils.exp((value & 0xffff) / (double)32 * MathUtils.log((double)2) * 0.5), 1);
        }

    /**
     * Reads index 35; a value of 256 or more is reduced to its high byte, then the result is
     * divided by 10. For example, 0x3800 gives 56, which becomes 5.6.
     */
    public static double getDisplayAperture(ShortArrayTag tag)
        {
            int value = tag.getData()[SHUTTER_OFFSET];
            if ((value & 0xffff) >= 256)
            {
                value = (value & 0xffff) / 256;
            }

            return (value & 0xffff) / (double)10;
        }

    /**
     * Index 19 read as unsigned and divided by 100, so 250 gives 2.5.
     */
    public static double getFocusDistanceUpper(ShortArrayTag tag)
        {
            int value = tag.getData()[EXPOSURE_OFFSET];
            return (value & 0xffff) / (double)100;
        }

    /**
     * Index 20 read as unsigned and divided by 100.
     */
    public static double getFocusDistanceLower(ShortArrayTag tag)
        {
            int value = tag.getData()[FOCAL_OFFSET];
            return (value & 0xffff) / (double)100;
        }

    /**
     * Reads index 22. For example, 96 gives 0.125 seconds, which is shown as "1/8"; 0 gives
     * exactly 1, which is shown as "1/1".
     */
    public static String getExposureTime(ShortArrayTag tag)
        {
            // 2 ^ -(value / 32) seconds
            final double exposureTime = MathUtils.exp(-((tag.getData()[EXPOSURE_GROUP_ID] & 0xffff) / (double) 32) * MathUtils.log(2.0));
            return exposureTime > DEFAULT_GROUP_ID
                    ? DoubleFormatter.format(exposureTime)
                    : StringHelper.format("1/{0}", new Object[] { MathUtils.roundToInteger(1 / exposureTime) });
        }

    /**
     * Index 1 read as unsigned and divided by 32, so 1600 gives 50.0.
     */
    public static double getFocalLength(ShortArrayTag tag)
        {
            final int value = tag.getData()[SETTINGS_GROUP_ID];
            return (value & 0xffff) / (double)32;
        }
}
