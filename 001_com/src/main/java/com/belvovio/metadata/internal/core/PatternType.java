/*
 * Registers the pattern type names with EnumBase as byte-backed values from -1 to 54, pairing each
 * name with exactly one number. The private constructor keeps the class from being instantiated
 * elsewhere, so pattern types are handled as their registered numbers.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.ms.System.EnumBase;

public final class PatternType extends EnumBase
{
    private PatternType()
    {
    }

    static 
    {
        // Registration happens in the static initializer, so the values exist once PatternType is
        // initialized; using Byte.class as the underlying type keeps every value within -128 to
        // 127.
        EnumBase.register(new EnumBase.EnumValues(PatternType.class, Byte.class)
        {
            {
                // -1 is the value PatternFormat reports as its pattern type when it has no data.
                this.addValue("NotDefined", (long) -1);
                // Values rise by one with no gaps from 0 up to 54, so each number maps back to a
                // single name.
                this.addValue("Unknown", (long) 0);
                // 1 is also the key that interpolatePattern falls back to when a pattern type has
                // no grid in the loaded table.
                this.addValue("Percent05", (long) 1);
                this.addValue("Percent10", (long) 2);
                this.addValue("Percent20", (long) 3);
                this.addValue("Percent25", (long) 4);
                this.addValue("Percent30", (long) 5);
                this.addValue("Percent40", (long) 6);
                this.addValue("Percent50", (long) 7);
                this.addValue("Percent60", (long) 8);
                this.addValue("Percent70", (long) 9);
                this.addValue("Percent75", (long) 10);
                this.addValue("Percent80", (long) 11);
                this.addValue("Percent90", (long) 12);
                this.addValue("DarkHorizontal", (long) 13);
                this.addValue("DarkVertical", (long) 14);
                this.addValue("DarkDownwardDiagonal", (long) 15);
                this.addValue("DarkUpwardDiagonal", (long) 16);
                this.addValue("SmallCheckerBoard", (long) 17);
                this.addValue("Trellis", (long) 18);
                this.addValue("LightHorizontal", (long) 19);
                this.addValue("LightVertical", (long) 20);
                this.addValue("LightDownwardDiagonal", (long) 21);
                this.addValue("LightUpwardDiagonal", (long) 22);
                this.addValue("SmallGrid", (long) 23);
                this.addValue("DottedDiamond", (long) 24);
                this.addValue("WideDownwardDiagonal", (long) 25);
                this.addValue("WideUpwardDiagonal", (long) 26);
                this.addValue("DashedDownwardDiagonal", (long) 27);
                this.addValue("DashedUpwardDiagonal", (long) 28);
                this.addValue("NarrowVertical", (long) 29);
                this.addValue("NarrowHorizontal", (long) 30);
                this.addValue("DashedVertical", (long) 31);
                this.addValue("DashedHorizontal", (long) 32);
                this.addValue("LargeConfetti", (long) 33);
                this.addValue("LargeGrid", (long) 34);
                this.addValue("HorizontalBrick", (long) 35);
                this.addValue("LargeCheckerBoard", (long) 36);
                this.addValue("SmallConfetti", (long) 37);
                this.addValue("Zigzag", (long) 38);
                this.addValue("SolidDiamond", (long) 39);
                this.addValue("DiagonalBrick", (long) 40);
                this.addValue("OutlinedDiamond", (long) 41);
                this.addValue("Plaid", (long) 42);
                this.addValue("Sphere", (long) 43);
                this.addValue("Weave", (long) 44);
                this.addValue("DottedGrid", (long) 45);
                this.addValue("Divot", (long) 46);
                this.addValue("Shingle", (long) 47);
                this.addValue("Wave", (long) 48);
                this.addValue("Horizontal", (long) 49);
                this.addValue("Vertical", (long) 50);
                this.addValue("Cross", (long) 51);
                this.addValue("DownwardDiagonal", (long) 52);
                this.addValue("UpwardDiagonal", (long) 53);
                // 54 is the largest registered value.
                this.addValue("DiagonalCross", (long) 54);
            }
        });
    }
}
