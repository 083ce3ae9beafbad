/*
 * Lists the MPEG audio versions with explicit raw values 0, 2 and 3. Value 1 has no constant, so
 * getByRawValue(1) returns null, as does any other unknown value or name. The lookup maps are
 * filled in the static block, which runs after the constants are built, and getFirst returns
 * Mpeg25.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public enum MpegAudioVersion implements IEnumValue {
    /**
     * Mpeg2.5
     */
    Mpeg25(0x00),

    /**
     * Mpeg2
     */
    Mpeg2(0x02),

    /**
     * Mpeg1
     */
    Mpeg1(0x03);

    private final int rawValue;

    private final static HashMap<Integer, MpegAudioVersion> rawValueMap = new HashMap();
    private final static HashMap<String, MpegAudioVersion> nameMap = new HashMap();

    static{
        for(MpegAudioVersion type : MpegAudioVersion.values()){
            rawValueMap.put(type.rawValue, type);
            nameMap.put(type.name(), type);
        }
    }

    public static MpegAudioVersion getByRawValue(final int value){
        return rawValueMap.get(value);
    }

    public static IEnumValue getFirst(){
        return MpegAudioVersion.values()[0];
    }

    @Override
    public Object[] getAllValues(){
        return values();
    }

    @Override
    public IEnumValue getEnumValueByRawValue(int value){
        return MpegAudioVersion.getByRawValue(value);
    }

    @Override
    public IEnumValue getEnumValueByName(String name){
        return nameMap.get(name);
    }

    /**
     * Raw values are fixed here, so reordering the constants changes only getFirst and the
     * getAllValues order, not the lookups.
     */
    private MpegAudioVersion(final int value) {
        this.rawValue = value;
    }

    @Override
    public RawIntegerType getRawValueType() {
        return RawIntegerType.SignedInt;
    }

    @Override
    public int getRawValue() {
        return this.rawValue;
    }
}
