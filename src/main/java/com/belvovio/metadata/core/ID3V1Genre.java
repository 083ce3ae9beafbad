/*
 * Models ID3v1 genres as an extensible enum. Eighty named constants are created in the static
 * block, each taking the next integer from a counter that starts at zero, and each is registered
 * in two maps, one keyed by raw value and one by name. Lookups go through those maps. A raw value
 * or numeric name with no registered constant produces a new, unregistered instance named by its
 * decimal digits. Equality and hashing depend only on the raw value, so such instances compare
 * equal to each other when their numbers match. The IEnumValue instance methods delegate to the
 * static lookups.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 Presents predefined genres in ID3v1 tags.
 
*/
public final class ID3V1Genre implements IEnumValue
{
    /**
     Blues genre.
     
    */
    public static final ID3V1Genre Blues;
    /**
     Classic rock genre.
     
    */
    public static final ID3V1Genre ClassicRock;
    /**
     Country genre.
     
    */
    public static final ID3V1Genre Country;
    /**
     Dance genre.
     
    */
    public static final ID3V1Genre Dance;
    /**
     Disco genre.
     
    */
    public static final ID3V1Genre Disco;
    /**
     Funk genre.
     
    */
    public static final ID3V1Genre Funk;
    /**
     Grunge genre.
     
    */
    public static final ID3V1Genre Grunge;
    /**
     Hip-Hop genre.
     
    */
    public static final ID3V1Genre HipHop;
    /**
     Jazz genre.
     
    */
    public static final ID3V1Genre Jazz;
    /**
     Metal genre.
     
    */
    public static final ID3V1Genre Metal;
    /**
     New age genre.
     
    */
    public static final ID3V1Genre NewAge;
    /**
     Oldies genre.
     
    */
    public static final ID3V1Genre Oldies;
    /**
     Other genre.
     
    */
    public static final ID3V1Genre Other;
    /**
     Pop genre.
     
    */
    public static final ID3V1Genre Pop;
    /**
     Genre of R&amp;B.
     
    */
    public static final ID3V1Genre RhythmAndBlues;
    /**
     Rap genre.
     
    */
    public static final ID3V1Genre Rap;
    /**
     Reggae genre.
     
    */
    public static final ID3V1Genre Reggae;
    /**
     Rock genre.
     
    */
    public static final ID3V1Genre Rock;
    /**
     Techno genre.
     
    */
    public static final ID3V1Genre Techno;
    /**
     Industrial genre.
     
    */
    public static final ID3V1Genre Industrial;
    /**
     Alternative genre.
     
    */
    public static final ID3V1Genre Alternative;
    /**
     Ska genre.
     
    */
    public static final ID3V1Genre Ska;
    /**
     Death metal genre.
     
    */
    public static final ID3V1Genre DeathMetal;
    /**
     Pranks genre.
     
    */
    public static final ID3V1Genre Pranks;
    /**
     Soundtrack genre.
     
    */
    public static final ID3V1Genre Soundtrack;
    /**
     Genre of euro-techno.
     
    */
    public static final ID3V1Genre EuroTechno;
    /**
     Ambient genre.
     
    */
    public static final ID3V1Genre Ambient;
    /**
     Trip-Hop genre.
     
    */
    public static final ID3V1Genre TripHop;
    /**
     Vocal genre.
     
    */
    public static final ID3V1Genre Vocal;
    /**
     Jazz and funk genre.
     
    */
    public static final ID3V1Genre JazzAndFunk;
    /**
     Fusion genre.
     
    */
    public static final ID3V1Genre Fusion;
    /**
     Trance genre.
     
    */
    public static final ID3V1Genre Trance;
    /**
     Classical genre.
     
    */
    public static final ID3V1Genre Classical;
    /**
     Instrumental genre.
     
    */
    public static final ID3V1Genre Instrumental;
    /**
     Acid genre.
     
    */
    public static final ID3V1Genre Acid;
    /**
     House genre.
     
    */
    public static final ID3V1Genre House;
    /**
     Game genre.
     
    */
    public static final ID3V1Genre Game;
    /**
     Sound clip genre.
     
    */
    public static final ID3V1Genre SoundClip;
    /**
     Gospel genre.
     
    */
    public static final ID3V1Genre Gospel;
    /**
     Noise genre.
     
    */
    public static final ID3V1Genre Noise;
    /**
     Alternative rock genre.
     
    */
    public static final ID3V1Genre AlternativeRock;
    /**
     Bass genre.
     
    */
    public static final ID3V1Genre Bass;
    /**
     Soul genre.
     
    */
    public static final ID3V1Genre Soul;
    /**
     Punk genre.
     
    */
    public static final ID3V1Genre Punk;
    /**
     Space genre.
     
    */
    public static final ID3V1Genre Space;
    /**
     Meditative genre.
     
    */
    public static final ID3V1Genre Meditative;
    /**
     Instrumental pop genre.
     
    */
    public static final ID3V1Genre InstrumentalPop;
    /**
     Instrumental rock genre.
     
    */
    public static final ID3V1Genre InstrumentalRock;
    /**
     Ethnic genre.
     
    */
    public static final ID3V1Genre Ethnic;
    /**
     Gothic genre.
     
    */
    public static final ID3V1Genre Gothic;
    /**
     Dark wave genre.
     
    */
    public static final ID3V1Genre Darkwave;
    /**
     Techno-industrial genre.
     
    */
    public static final ID3V1Genre TechnoIndustrial;
    /**
     Electronic genre.
     
    */
    public static final ID3V1Genre Electronic;
    /**
     Pop-folk genre.
     
    */
    public static final ID3V1Genre PopFolk;
    /**
     Eurodance genre.
     
    */
    public static final ID3V1Genre Eurodance;
    /**
     Dream genre.
     
    */
    public static final ID3V1Genre Dream;
    /**
     Southern rock genre.
     
    */
    public static final ID3V1Genre SouthernRock;
    /**
     Comedy genre.
     
    */
    public static final ID3V1Genre Comedy;
    /**
     Cult genre.
     
    */
    public static final ID3V1Genre Cult;
    /**
     Gangsta genre.
     
    */
    public static final ID3V1Genre Gangsta;
    /**
     Top 40 genre.
     
    */
    public static final ID3V1Genre Top40;
    /**
     Christian rap genre.
     
    */
    public static final ID3V1Genre ChristianRap;
    /**
     Pop-funk genre.
     
    */
    public static final ID3V1Genre PopFunk;
    /**
     Jungle genre.
     
    */
    public static final ID3V1Genre Jungle;
    /**
     Genre of native Americans music.
     
    */
    public static final ID3V1Genre NativeAmerican;
    /**
     Cabaret genre.
     
    */
    public static final ID3V1Genre Cabaret;
    /**
     New Wave genre.
     
    */
    public static final ID3V1Genre NewWave;
    /**
     Psychedelic genre.
     
    */
    public static final ID3V1Genre Psychedelic;
    /**
     Rave genre.
     
    */
    public static final ID3V1Genre Rave;
    /**
     Show tunes genre.
     
    */
    public static final ID3V1Genre Showtunes;
    /**
     Trailer genre.
     
    */
    public static final ID3V1Genre Trailer;
    /**
     Lo-Fi genre.
     
    */
    public static final ID3V1Genre LoFi;
    /**
     Tribal genre.
     
    */
    public static final ID3V1Genre Tribal;
    /**
     Acid punk genre.
     
    */
    public static final ID3V1Genre AcidPunk;
    /**
     Acid jazz genre.
     
    */
    public static final ID3V1Genre AcidJazz;
    /**
     Polka genre.
     
    */
    public static final ID3V1Genre Polka;
    /**
     Retro genre.
     
    */
    public static final ID3V1Genre Retro;
    /**
     Musical genre.
     
    */
    public static final ID3V1Genre Musical;
    /**
     Rock and roll genre.
     
    */
    public static final ID3V1Genre RockNRoll;
    /**
     Hard rock genre.
     
    */
    public static final ID3V1Genre HardRock;
    /**
     * Filled only by register during the static block, so this map must already exist when the
     * block runs. Java runs static initializers in textual order, so this declaration has to stay
     * above the block.
     */
    private static final HashMap<Integer, ID3V1Genre> genreByRawValue = new HashMap<Integer, ID3V1Genre>();
    /**
     * Keyed by the name passed to each constant's constructor, such as "HipHop". It also feeds
     * getAllValues, so iteration follows HashMap order rather than raw value order.
     */
    private static final HashMap<String, ID3V1Genre> genreByName = new HashMap<String, ID3V1Genre>();
    /**
     * Returned by name(); for unregistered instances it holds the raw value written in decimal.
     */
    private final String genreName;
    /**
     * The genre's stored number, and the only field that equals and hashCode look at.
     */
    private final int rawValue;
    
    /**
     * The order of these lines fixes each raw value: the n-th registration gets n - 1, so Blues is
     * 0, Other is 12 and HardRock is 79. Inserting or reordering a line renumbers every later
     * genre and changes what stored tags decode to.
     */
    static
    {
        register(Blues = new ID3V1Genre("Blues"));
        register(ClassicRock = new ID3V1Genre("ClassicRock"));
        register(Country = new ID3V1Genre("Country"));
        register(Dance = new ID3V1Genre("Dance"));
        register(Disco = new ID3V1Genre("Disco"));
        register(Funk = new ID3V1Genre("Funk"));
        register(Grunge = new ID3V1Genre("Grunge"));
        register(HipHop = new ID3V1Genre("HipHop"));
        register(Jazz = new ID3V1Genre("Jazz"));
        register(Metal = new ID3V1Genre("Metal"));
        register(NewAge = new ID3V1Genre("NewAge"));
        register(Oldies = new ID3V1Genre("Oldies"));
        // Other lands at raw value 12, and ID3V1Tag's constructor uses this constant as the
        // starting genre.
        register(Other = new ID3V1Genre("Other"));
        register(Pop = new ID3V1Genre("Pop"));
        register(RhythmAndBlues = new ID3V1Genre("RhythmAndBlues"));
        register(Rap = new ID3V1Genre("Rap"));
        register(Reggae = new ID3V1Genre("Reggae"));
        register(Rock = new ID3V1Genre("Rock"));
        register(Techno = new ID3V1Genre("Techno"));
        register(Industrial = new ID3V1Genre("Industrial"));
        register(Alternative = new ID3V1Genre("Alternative"));
        register(Ska = new ID3V1Genre("Ska"));
        register(DeathMetal = new ID3V1Genre("DeathMetal"));
        register(Pranks = new ID3V1Genre("Pranks"));
        register(Soundtrack = new ID3V1Genre("Soundtrack"));
        register(EuroTechno = new ID3V1Genre("EuroTechno"));
        register(Ambient = new ID3V1Genre("Ambient"));
        register(TripHop = new ID3V1Genre("TripHop"));
        register(Vocal = new ID3V1Genre("Vocal"));
        register(JazzAndFunk = new ID3V1Genre("JazzAndFunk"));
        register(Fusion = new ID3V1Genre("Fusion"));
        register(Trance = new ID3V1Genre("Trance"));
        register(Classical = new ID3V1Genre("Classical"));
        register(Instrumental = new ID3V1Genre("Instrumental"));
        register(Acid = new ID3V1Genre("Acid"));
        register(House = new ID3V1Genre("House"));
        register(Game = new ID3V1Genre("Game"));
        register(SoundClip = new ID3V1Genre("SoundClip"));
        register(Gospel = new ID3V1Genre("Gospel"));
        register(Noise = new ID3V1Genre("Noise"));
        register(AlternativeRock = new ID3V1Genre("AlternativeRock"));
        register(Bass = new ID3V1Genre("Bass"));
        register(Soul = new ID3V1Genre("Soul"));
        register(Punk = new ID3V1Genre("Punk"));
        register(Space = new ID3V1Genre("Space"));
        register(Meditative = new ID3V1Genre("Meditative"));
        register(InstrumentalPop = new ID3V1Genre("InstrumentalPop"));
        register(InstrumentalRock = new ID3V1Genre("InstrumentalRock"));
        register(Ethnic = new ID3V1Genre("Ethnic"));
        register(Gothic = new ID3V1Genre("Gothic"));
        register(Darkwave = new ID3V1Genre("Darkwave"));
        register(TechnoIndustrial = new ID3V1Genre("TechnoIndustrial"));
        register(Electronic = new ID3V1Genre("Electronic"));
        register(PopFolk = new ID3V1Genre("PopFolk"));
        register(Eurodance = new ID3V1Genre("Eurodance"));
        register(Dream = new ID3V1Genre("Dream"));
        register(SouthernRock = new ID3V1Genre("SouthernRock"));
        register(Comedy = new ID3V1Genre("Comedy"));
        register(Cult = new ID3V1Genre("Cult"));
        register(Gangsta = new ID3V1Genre("Gangsta"));
        register(Top40 = new ID3V1Genre("Top40"));
        register(ChristianRap = new ID3V1Genre("ChristianRap"));
        register(PopFunk = new ID3V1Genre("PopFunk"));
        register(Jungle = new ID3V1Genre("Jungle"));
        register(NativeAmerican = new ID3V1Genre("NativeAmerican"));
        register(Cabaret = new ID3V1Genre("Cabaret"));
        register(NewWave = new ID3V1Genre("NewWave"));
        register(Psychedelic = new ID3V1Genre("Psychedelic"));
        register(Rave = new ID3V1Genre("Rave"));
        register(Showtunes = new ID3V1Genre("Showtunes"));
        register(Trailer = new ID3V1Genre("Trailer"));
        register(LoFi = new ID3V1Genre("LoFi"));
        register(Tribal = new ID3V1Genre("Tribal"));
        register(AcidPunk = new ID3V1Genre("AcidPunk"));
        register(AcidJazz = new ID3V1Genre("AcidJazz"));
        register(Polka = new ID3V1Genre("Polka"));
        register(Retro = new ID3V1Genre("Retro"));
        register(Musical = new ID3V1Genre("Musical"));
        register(RockNRoll = new ID3V1Genre("RockNRoll"));
        register(HardRock = new ID3V1Genre("HardRock"));
    }
    
    /**
     * Adds a constant to both lookup maps. HashMap.put overwrites, so a repeated raw value or name
     * would replace the earlier entry.
     */
    private static void register(ID3V1Genre genre)
    {
        genreByRawValue.put(genre.rawValue, genre);
        genreByName.put(genre.name(), genre);
    }
    
    /**
     * Returns the registered constant for a raw value, or otherwise a new instance on each call.
     * For example, 200 yields the name "200" and raw value 200. The new instance is not added to
     * the maps, and the result is never null.
     */
    public static ID3V1Genre getByRawValue(int rawValue)
    {
        ID3V1Genre genre = genreByRawValue.get(rawValue);
        if (genre == null)
        {
            // The two-argument constructor leaves the counter untouched, so creating these
            // instances does not shift any raw value.
            genre = new ID3V1Genre(Integer.toString(rawValue), rawValue);
        }
        return genre;
    }
    
    /**
     * Blues is the first constant registered, so it holds raw value 0.
     */
    public static IEnumValue getFirst()
    {
        return Blues;
    }
    
    /**
     * Returns only the eighty registered constants, as an Object array in HashMap iteration order;
     * instances created by getByRawValue never appear here.
     */
    @Override
    public Object[] getAllValues()
    {
        return genreByName.values().toArray();
    }
    
    @Override
    public IEnumValue getEnumValueByRawValue(int rawValue)
    {
        return getByRawValue(rawValue);
    }
    
    /**
     * Tries the exact, case-sensitive name first, then treats the text as a decimal raw value.
     * "Jazz" gives Jazz, and "8" also gives Jazz through getByRawValue. "250" gives a new
     * unregistered genre, while "jazz" or "Jazzy" gives null.
     */
    @Override
    public IEnumValue getEnumValueByName(String name)
    {
        ID3V1Genre genre = genreByName.get(name);
        if (genre == null)
        {
            try
            {
                genre = getByRawValue(Integer.parseInt(name));
            }
            catch (NumberFormatException e)
            {
                // Non-numeric input that matches no name is reported as null rather than as an
                // exception.
                genre = null;
            }
        }
        return genre;
    }
    
    /**
     * Declared without an initializer, so it already holds the default 0 when the static block
     * above runs. An initializer here would run after the block and reset the counter.
     */
    private static int nextRawValue;
    
    /**
     * Called only from the static block. It takes the current counter value and then advances it,
     * so registration order decides raw values.
     */
    private ID3V1Genre(String name)
    {
        genreName = name;
        rawValue = nextRawValue;
        nextRawValue++;
    }
    
    /**
     * Used for raw values with no registered constant; the caller supplies the number directly.
     */
    private ID3V1Genre(String name, int rawValue)
    {
        genreName = name;
        this.rawValue = rawValue;
    }
    
    @Override
    public RawIntegerType getRawValueType()
    {
        // Declares the raw value as an unsigned byte, a range that holds every registered value
        // from 0 to 79.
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
        return genreName;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof ID3V1Genre))
        {
            return false;
        }
        // Compares raw values only, so two separately created instances for 200 are equal even
        // though they are different objects.
        return ((ID3V1Genre)o).rawValue == rawValue;
    }
    
    @Override
    public int hashCode()
    {
        // Equal raw values give equal hashes, which matches equals. 141 is added to the value, so
        // Blues hashes to 141 and HardRock to 220.
        return 47 * 3 + rawValue;
    }
}
