/*
 * Lists the four MPEG audio channel modes, each with a raw value equal to its declaration
 * position: Stereo 0, JointStereo 1, DualChannel 2, Mono 3. Two static maps, filled once when the
 * class loads, turn a raw value or a constant name back into a mode and return null for anything
 * unknown.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public enum MpegChannelMode implements IEnumValue {
    /**
     * Stereo channel mode
     */
    Stereo,

    /**
     * Joint stereo mode
     */
    JointStereo,

    /**
     * Dual channel mode
     */
    DualChannel,

    /**
     * Mono mode
     */
    Mono;

    private static final HashMap<Integer, MpegChannelMode> modesByRawValue = new HashMap<Integer, MpegChannelMode>();
    private static final HashMap<String, MpegChannelMode> modesByName = new HashMap<String, MpegChannelMode>();

    static{
        for(MpegChannelMode type : MpegChannelMode.values()){
            modesByRawValue.put(type.rawValue, type);
            modesByName.put(type.name(), type);
        }
    }

    public static MpegChannelMode getByRawValue(final int value){
        return modesByRawValue.get(value);
    }

    /**
     * Returns Stereo, the first declared constant.
     */
    public static IEnumValue getFirst(){
        return MpegChannelMode.values()[0];
    }

    @Override
    public Object[] getAllValues(){
        return values();
    }

    @Override
    public IEnumValue getEnumValueByRawValue(int value){
        return MpegChannelMode.getByRawValue(value);
    }

    @Override
    public IEnumValue getEnumValueByName(String name){
        return modesByName.get(name);
    }

    /**
     * Because the raw value is the ordinal, reordering or inserting constants changes the raw
     * values that getByRawValue accepts.
     */
    private final int rawValue = ordinal();

    @Override
    public RawIntegerType getRawValueType() {
        return RawIntegerType.SignedInt;
    }

    @Override
    public int getRawValue() {
        return this.rawValue;
    }
}
