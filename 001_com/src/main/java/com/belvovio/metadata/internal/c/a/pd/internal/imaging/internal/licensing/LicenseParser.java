/*
 * Reads a licensing holder (TypeCast) stored as the tag of an image's outermost container, and
 * turns it into an integer type or a LicenseData record. resolveRoot finds the tag, and resolveInt
 * hands it to readValidatedValue. Both readers accept a holder only when its hashCode XOR three
 * derived sums equals the holder's stored checksum. parseData also requires type 1 and a
 * well-typed payload array. Any failed check yields 0 or null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ObjectCasts;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;

public final class LicenseParser {

    private LicenseParser() {
    }

    /**
     * Follows getContainer links until an image has no container, then returns that image's tag. A
     * null source gives null.
     */
    public static Object resolveRoot(Image2 source) {
        Object result = null;

        if (source != null) {
            while (source.getContainer() != null) {
                if (source.getContainer() != null) {
                    source = source.getContainer();
                }
            }

            // The tag is taken from the outermost image, not from the image passed in.
            result = source.getTag();
        }

        return result;
    }

    /**
     * Gives 0 when there is no tag, when the tag is not a TypeCast, or when the checksum fails.
     * Callers cannot tell these apart from a stored type of 0 (LicenseType.NO_VENTURE).
     */
    public static int resolveInt(Image2 source) {
        Object candidate = resolveRoot(source);
        int value = 0;
        if (ObjectCasts.isInstanceOf(candidate, TypeCast.class)) {
            value = readValidatedValue(candidate);
        }
        return value;
    }

    public static int readValidatedValue(Object candidate) {
        int value = 0;
        TypeCast bridge = ObjectCasts.tryCast(candidate, TypeCast.class);
        if (bridge != null) {
            int[] mult = new int[] { 75211, 258, 75157, 19088815, 33379411, 135771144, 2 };
            // The check passes only if xsum ^ ysum ^ zsum equals the XOR of the three constants
            // StateWriter folds into the checksum, and the holder's hashCode is unchanged since it
            // was written.
            int xsum = (mult[0] * mult[1]) - mult[2];
            int ysum = mult[3] + mult[4];
            int zsum = mult[5] / mult[6];
            // Only trust a holder whose stored checksum matches its own hash.
            if ((bridge.hashCode() ^ xsum ^ ysum ^ zsum) == bridge.checksum) {
                value = bridge.type;
            }
        }
        return value;
    }

    public static LicenseData parseData(Object container) {
        LicenseData result = null;
        TypeCast bridge = ObjectCasts.tryCast(container, TypeCast.class);
        if (bridge != null) {
            int[] mult = new int[] { 154634248, 8, 607530, 7606189, 44254507, 10142, 6693, 5166 };
            int xsum = mult[0] / mult[1];
            int ysum = mult[2] + mult[3] + mult[4];
            int zsum = (mult[5] * mult[6]) + mult[7];
            // Only trust a holder whose stored checksum matches its own hash.
            if ((bridge.hashCode() ^ xsum ^ ysum ^ zsum) == bridge.checksum) {
                Object[] payload = ObjectCasts.tryCast(bridge.data, Object[].class);
                // Only mode 1 is accepted. StateWriter writes 1 when its flag entry is false and 2
                // when it is true.
                int mode = bridge.type;

                if (payload != null
                        && payload.length > 3
                        && mode == 1
                        && ObjectCasts.isInstanceOf(payload[0], byte[].class)
                        && ObjectCasts.isInstanceOf(payload[1], Float.class)
                        && ObjectCasts.isInstanceOf(payload[2], Integer.class)
                        && ObjectCasts.isInstanceOf(payload[3], Integer.class)) {
                    byte[] payloadBytes = ObjectCasts.toTypedObject(payload[0], byte[].class);
                    float scale = ObjectCasts.requireNotNull(payload[1], float.class);
                    int width = ObjectCasts.requireNotNull(payload[2], int.class);
                    int height = ObjectCasts.requireNotNull(payload[3], int.class);
                    // An empty byte array, or a zero width, height or scale, leaves the result
                    // null. A NaN scale also fails, since NaN > 0.0f is false.
                    if (payloadBytes != null && payloadBytes.length > 0 && scale > 0.0f && width > 0 && height > 0) {
                        byte[] keyBytes = new byte[] { -32, -45, -56, -64, -51 };
                        int pass = 1;
                        int level = 1;
                        // Optional trailing entries override the defaults.
                        if (payload.length >= 5 && ObjectCasts.isInstanceOf(payload[4], byte[].class)) {
                            // A trailing entry of the wrong type is ignored rather than rejected.
                            // For example, a Long at payload[5] leaves pass at 1.
                            keyBytes = ObjectCasts.toTypedObject(payload[4], byte[].class);
                        }
                        if (payload.length >= 6 && ObjectCasts.isInstanceOf(payload[5], Integer.class)) {
                            pass = ObjectCasts.requireNotNull(payload[5], int.class);
                        }

                        if (payload.length >= 7 && ObjectCasts.isInstanceOf(payload[6], Integer.class)) {
                            level = ObjectCasts.requireNotNull(payload[6], int.class);
                        }

                        result = new LicenseData();
                        result.pass = pass;
                        result.level = level;
                        result.payload = payloadBytes;
                        result.width = width;
                        result.height = height;
                        result.scale = scale;
                        result.keyBytes = keyBytes;
                    }
                }

            }
        }
        return result;
    }

}
