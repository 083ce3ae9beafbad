/*
 * Defines int constants 0 through 5 for text trimming modes and registers their names with
 * EnumBase through a nested registrar. The private constructor means the class is never
 * instantiated; only its constants are used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class TextTrimming extends EnumBase
{

    public static final int None = 0;
    public static final int Character = 1;
    public static final int Word = 2;
    public static final int EllipsisCharacter = 3;
    public static final int EllipsisWord = 4;
    public static final int EllipsisPath = 5;

    static
    {
        // Registration runs once, when the class is initialized, so the name-to-value mapping
        // exists before any lookup through EnumBase.
        register(new TextTrimmingRegistrar());
    }

    private TextTrimming()
    {
    }

 private static final class TextTrimmingRegistrar extends EnumBase.EnumTypeBuilder
 {

  TextTrimmingRegistrar()
  {
   super(TextTrimming.class, Integer.class);
   addConstant("None", TextTrimming.None);
   addConstant("Character", TextTrimming.Character);
   addConstant("Word", TextTrimming.Word);
   addConstant("EllipsisCharacter", TextTrimming.EllipsisCharacter);
   addConstant("EllipsisWord", TextTrimming.EllipsisWord);
   addConstant("EllipsisPath", TextTrimming.EllipsisPath);
  }
 }

}
