package com.belvovio.metadata.core;

import java.util.HashMap;

// Defines file formats supported in the Presentation document.
public enum PresentationFormat implements IEnumValue
{
    /// Unknown format. This value is used when format cannot be recognized.
    Unknown,

    /// PPT format.
    Ppt,

    /// Office Open XML Presentation.
    Pptx,

    /// Office Open XML Macro-Enabled Open Presentation Template.
    Potm,

    /// Office Open XML Presentation Template.
    Potx,

    /// Office Open XML Macro-Enabled Presentation.
    Pptm,

    /// PPS format.
    Pps,

    /// Office Open XML Slide Show.
    Ppsx,

    /// Office Open XML Macro-Enabled Slide Show.
    Ppsm,

    /// POT format.
    Pot;
    private static final HashMap<Integer, PresentationFormat> valuesByRawValue = new HashMap<Integer, PresentationFormat>();
    private static final HashMap<String, PresentationFormat> valuesByName = new HashMap<String, PresentationFormat>();

    /// Gets the raw value associated with the current enumeration element.
    @Override
    public int getRawValue()
    {
        return rawValue;
    }

    /// Gets the type of the raw value.
    @Override
    public RawIntegerType getRawValueType()
    {
        return RawIntegerType.SignedInt;
    }

    /// Returns an array of possible values of this enumeration.
    /// @return Array of enumeration values.
    @Override
    public Object[] getAllValues() {
        return PresentationFormat.values();
    }

    /// Returns the enumeration value by given raw value.
    /// @param rawValue Given raw value.
    /// @return Enumeration value or <c>null</c>.
    @Override
    public IEnumValue getEnumValueByRawValue(final int rawValue) {
        return valuesByRawValue.get(rawValue);
    }

    /// Returns enumeration value by its name.
    /// @param name Name of the enumeration element.
    /// @return Enumeration value or <c>null</c>.
    @Override
    public IEnumValue getEnumValueByName(final String name) {
        return valuesByName.get(name);
    }

    /// Raw value of the enumeration element.
    private final int rawValue;

    static
    {
        // Filled after all constants exist. Names are matched exactly, so "pptx" finds nothing
        // while "Pptx" does.
        for (final PresentationFormat value : PresentationFormat.values()) {
            valuesByRawValue.put(value.rawValue, value);
            valuesByName.put(value.name(), value);
        }
    }

    PresentationFormat()
    {
        // The raw value is the ordinal: Unknown is 0, Ppt 1, Pptx 2 and so on through Pot 9. The
        // order of the constants is part of the format.
        rawValue = this.ordinal();
    }

    /**
     * Returns null outside 0 to 9, for example for -1 or 10.
     */
    public static PresentationFormat getByRawValue(int rawValue) {
        return valuesByRawValue.get(rawValue);
    }

    /**
     * Returns Unknown. This is also the value an enum interpreter starts from.
     */
    public static IEnumValue getFirst() {
        return PresentationFormat.values()[0];
    }
}
