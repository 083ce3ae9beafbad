/*
 * Models ID3v2 attached picture types as an extensible enum of twenty-one constants, numbered from
 * zero in registration order and indexed both by raw value and by name. When nothing is
 * registered, getByRawValue and the name lookup fall back to a new, unregistered instance named by
 * the number. Equality uses the raw value alone. ID3V2AttachedPictureFrame stores the raw value of
 * one of these types and reads it back with Other as the default. It also compares against
 * FileIcon32X32 and OtherFileIcon when checking frame compatibility.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 Presents types of the attached pictures.
 
*/
public final class ID3V2AttachedPictureType implements IEnumValue
{
    /**
     Other.
     
    */
    public static final ID3V2AttachedPictureType Other;
    /**
     32x32 pixels 'file icon'.
     
    */
    public static final ID3V2AttachedPictureType FileIcon32X32;
    /**
     Other file icon.
     
    */
    public static final ID3V2AttachedPictureType OtherFileIcon;
    /**
     Cover (front).
     
    */
    public static final ID3V2AttachedPictureType CoverFront;
    /**
     Cover (back).
     
    */
    public static final ID3V2AttachedPictureType CoverBack;
    /**
     Leaflet page.
     
    */
    public static final ID3V2AttachedPictureType LeafletPage;
    /**
     Media (e.g. label side of CD).
     
    */
    public static final ID3V2AttachedPictureType Media;
    /**
     Lead artist/lead performer/soloist.
     
    */
    public static final ID3V2AttachedPictureType LeadArtist;
    /**
     Artist/performer.
     
    */
    public static final ID3V2AttachedPictureType Artist;
    /**
     Conductor.
     
    */
    public static final ID3V2AttachedPictureType Conductor;
    /**
     Band/Orchestra.
     
    */
    public static final ID3V2AttachedPictureType Band;
    /**
     Composer.
     
    */
    public static final ID3V2AttachedPictureType Composer;
    /**
     Lyricist/text writer.
     
    */
    public static final ID3V2AttachedPictureType Lyricist;
    /**
     Recording Location.
     
    */
    public static final ID3V2AttachedPictureType RecordingLocation;
    /**
     During recording.
     
    */
    public static final ID3V2AttachedPictureType DuringRecording;
    /**
     During performance.
     
    */
    public static final ID3V2AttachedPictureType DuringPerformance;
    /**
     Movie/video screen capture.
     
    */
    public static final ID3V2AttachedPictureType VideoScreenCapture;
    /**
     A bright coloured fish.
     
    */
    public static final ID3V2AttachedPictureType BrightColouredFish;
    /**
     Illustration.
     
    */
    public static final ID3V2AttachedPictureType Illustration;
    /**
     Band/artist logotype.
     
    */
    public static final ID3V2AttachedPictureType ArtistLogo;
    /**
     Publisher/Studio logotype.
     
    */
    public static final ID3V2AttachedPictureType StudioLogo;
    /**
     * Must be declared above the static block so the map exists when register runs, because static
     * initializers execute in textual order.
     */
    private static final HashMap<Integer, ID3V2AttachedPictureType> typeByRawValue = new HashMap<Integer, ID3V2AttachedPictureType>();
    /**
     * Keyed by constructor name, such as "CoverFront". getAllValues iterates this map, so its
     * results come in HashMap order.
     */
    private static final HashMap<String, ID3V2AttachedPictureType> typeByName = new HashMap<String, ID3V2AttachedPictureType>();
    private final String typeName;
    private final int rawValue;
    
    /**
     * Line order sets the raw values: Other is 0, FileIcon32X32 is 1, OtherFileIcon is 2,
     * CoverFront is 3 and StudioLogo is 20. Moving or inserting a line renumbers later types and
     * changes how stored pictures decode.
     */
    static
    {
        register(Other = new ID3V2AttachedPictureType("Other"));
        register(FileIcon32X32 = new ID3V2AttachedPictureType("FileIcon32X32"));
        register(OtherFileIcon = new ID3V2AttachedPictureType("OtherFileIcon"));
        register(CoverFront = new ID3V2AttachedPictureType("CoverFront"));
        register(CoverBack = new ID3V2AttachedPictureType("CoverBack"));
        register(LeafletPage = new ID3V2AttachedPictureType("LeafletPage"));
        register(Media = new ID3V2AttachedPictureType("Media"));
        register(LeadArtist = new ID3V2AttachedPictureType("LeadArtist"));
        register(Artist = new ID3V2AttachedPictureType("Artist"));
        register(Conductor = new ID3V2AttachedPictureType("Conductor"));
        register(Band = new ID3V2AttachedPictureType("Band"));
        register(Composer = new ID3V2AttachedPictureType("Composer"));
        register(Lyricist = new ID3V2AttachedPictureType("Lyricist"));
        register(RecordingLocation = new ID3V2AttachedPictureType("RecordingLocation"));
        register(DuringRecording = new ID3V2AttachedPictureType("DuringRecording"));
        register(DuringPerformance = new ID3V2AttachedPictureType("DuringPerformance"));
        register(VideoScreenCapture = new ID3V2AttachedPictureType("VideoScreenCapture"));
        register(BrightColouredFish = new ID3V2AttachedPictureType("BrightColouredFish"));
        register(Illustration = new ID3V2AttachedPictureType("Illustration"));
        register(ArtistLogo = new ID3V2AttachedPictureType("ArtistLogo"));
        register(StudioLogo = new ID3V2AttachedPictureType("StudioLogo"));
    }
    
    /**
     * The last write wins in both maps, so a repeated name or number would replace the earlier
     * entry.
     */
    private static void register(ID3V2AttachedPictureType type)
    {
        typeByRawValue.put(type.rawValue, type);
        typeByName.put(type.name(), type);
    }
    
    /**
     * Never returns null. An unknown value such as 25 becomes a fresh instance named "25" on each
     * call, and it is kept out of the maps.
     */
    public static ID3V2AttachedPictureType getByRawValue(int rawValue)
    {
        ID3V2AttachedPictureType type = typeByRawValue.get(rawValue);
        if (type == null)
        {
            type = new ID3V2AttachedPictureType(Integer.toString(rawValue), rawValue);
        }
        return type;
    }
    
    public static IEnumValue getFirst()
    {
        // Other is registered first, with raw value 0, and is also the default type used by
        // ID3V2AttachedPictureFrame.
        return Other;
    }
    
    @Override
    public Object[] getAllValues()
    {
        // Only the twenty-one registered types appear here; instances created for unknown numbers
        // are never included.
        return typeByName.values().toArray();
    }
    
    @Override
    public IEnumValue getEnumValueByRawValue(int rawValue)
    {
        return getByRawValue(rawValue);
    }
    
    /**
     * Tries an exact, case-sensitive name match first, then a decimal parse. "CoverBack" and "4"
     * both give CoverBack, "99" gives an unregistered type, and "cover" gives null.
     */
    @Override
    public IEnumValue getEnumValueByName(String name)
    {
        ID3V2AttachedPictureType type = typeByName.get(name);
        if (type == null)
        {
            try
            {
                type = getByRawValue(Integer.parseInt(name));
            }
            catch (NumberFormatException e)
            {
                type = null;
            }
        }
        return type;
    }
    
    /**
     * Has no initializer, so it is still 0 when the static block above uses it.
     */
    private static int nextRawValue;
    
    /**
     * Takes the next counter value. It is called only from the static block, so raw values follow
     * registration order.
     */
    private ID3V2AttachedPictureType(String name)
    {
        typeName = name;
        rawValue = nextRawValue;
        nextRawValue++;
    }
    
    /**
     * Leaves the counter alone; used for numbers outside the registered set.
     */
    private ID3V2AttachedPictureType(String name, int rawValue)
    {
        typeName = name;
        this.rawValue = rawValue;
    }
    
    @Override
    public RawIntegerType getRawValueType()
    {
        // Declares the raw value as an unsigned byte, a range that holds every registered value
        // from 0 to 20.
        return RawIntegerType.UnsignedByte;
    }
    
    @Override
    public int getRawValue()
    {
        return rawValue;
    }
    
    @Override
    public String name()
    {
        return typeName;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof ID3V2AttachedPictureType))
        {
            return false;
        }
        // The raw value alone decides equality, which matches hashCode, so two instances made for
        // 25 are equal.
        return ((ID3V2AttachedPictureType)o).rawValue == rawValue;
    }
    
    @Override
    public int hashCode()
    {
        // Adds the raw value to 141, so Other hashes to 141 and StudioLogo to 161.
        return 47 * 3 + rawValue;
    }
}
