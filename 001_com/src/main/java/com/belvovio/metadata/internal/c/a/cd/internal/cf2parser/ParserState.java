package com.belvovio.metadata.internal.c.a.cd.internal.cf2parser;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/// <summary>
/// Defines state of the <![CDATA[CF2Parser]]>
/// </summary>
public final class ParserState extends Enum
{
    /// <summary>
    /// Parser expect $BOF at start of file.
    /// </summary>
    public static final int bofExpect = 0;
    /// <summary>
    /// Parser expect the version line.
    /// </summary>
    public static final int versionExpect = 1;
    /// <summary>
    /// Parser expect a section begin.
    /// </summary>
    public static final int sectionExpect = 2;

    /// <summary>
    /// Parser expect a property definition for ORDER section.
    /// </summary>
    public static final int orderPropertyExpect = 3;
    /// <summary>
    /// Parser expect a next line type for line type from [AUX] section.
    /// </summary>
    public static final int auxLineTypeExpect = 4;
    /// <summary>
    /// Parser expect line of main container.
    /// </summary>
    public static final int mainContaintExpect = 5;
    /// <summary>
    /// Parser expect line of sub element.
    /// </summary>
    public static final int subElementExpect = 6;
    /// <summary>
    /// Parser has achieved end of file.
    /// </summary>
    public static final int eofHappened = 7;

    /**
     * Registers names for the constants; the values must stay in step with the int fields above.
     */
    static
    {
        Enum.register(new Enum.SimpleEnum(ParserState.class, Integer.class)
        {
            {
                // The registered names differ in case and spelling from the field names, for
                // example "BOFExpect" for bofExpect.
                addConstant("BOFExpect", 0L);
                addConstant("VersionExpect", 1L);
                addConstant("SectionExpect", 2L);
                addConstant("OrderPropertyExpect", 3L);
                addConstant("AuxLineTypeExpect", 4L);
                addConstant("MainContaintExpect", 5L);
                addConstant("SubElementExpect", 6L);
                addConstant("EOFHappened", 7L);
            }
        });
    }

    /// <summary>
    /// Prevents a default instance of the <see cref="ParserState"/> class from being created.
    /// </summary>
    private ParserState()
    {
    }
}
