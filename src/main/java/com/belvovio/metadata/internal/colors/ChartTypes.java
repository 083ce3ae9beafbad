/*
 * Static predicates that sort integer chart-type codes into sets through fixed switch tables, plus
 * two pairwise checks. isSameFamily splits codes 0 to 72 into contiguous runs and matches two
 * codes that fall in the same run. areCombinable allows a narrower set of pairs and throws for
 * codes in the isAxisBased set. Several predicates match exactly one run of isSameFamily, and
 * isPlain is derived from isStacked and isCategoryBased rather than having its own table. Any code
 * outside a table, negative ones included, falls to the default branch.
 */
package com.belvovio.metadata.internal.colors;

class ChartTypes
{
    /**
     * Accepts the same pair that isSameFamily treats as one run and that areCombinable lets pair
     * only with each other; isLegendable returns false for both.
     */
    static boolean isPie(int chartType)
    {
        switch (chartType)
        {
            case 35:
            case 36:
                return true;
            default:
                return false;
        }
    }

    /**
     * Membership here makes areCombinable throw for any two different codes. Every code accepted
     * by hasLabels or isFilled is also in this set, as are all of 17 to 34 and 69 to 72. Codes 0
     * to 2, 6 to 8 and 14 to 16 are not.
     */
    static boolean isAxisBased(int chartType)
    {
        switch (chartType)
        {
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 11:
            case 13:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 43:
            case 45:
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 69:
            case 70:
            case 71:
            case 72:
                return true;

            default:
                return false;
        }
    }

    /**
     * Identical codes match first, so codes outside every run, such as 76 or 80, still match
     * themselves. Otherwise both codes must fall in one run: 0-5, 6-11, 12-13, 14-20, 21-27,
     * 28-34, 35-36, 37-43, 44-49, 50-56, 57-59, 60-64, 65-68 or 69-72. For example, (14, 20) gives
     * true and (20, 21) gives false, and swapping the arguments never changes the result.
     */
    static boolean isSameFamily(int chartType1, int chartType2)
    {
        if (chartType1 == chartType2) return true;
        switch (chartType1)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                switch (chartType2)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        return true;
                    default:
                        return false;
                }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                switch (chartType2)
                {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        return true;
                    default:
                        return false;
                }
            case 12:
            case 13:
                switch (chartType2)
                {
                    case 12:
                    case 13:
                        return true;
                    default:
                        return false;
                }
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                switch (chartType2)
                {
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        return true;
                    default:
                        return false;
                }
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                switch (chartType2)
                {
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                        return true;
                    default:
                        return false;
                }
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                switch (chartType2)
                {
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                        return true;
                    default:
                        return false;
                }
            case 35:
            case 36:
                switch (chartType2)
                {
                    case 35:
                    case 36:
                        return true;
                    default:
                        return false;
                }
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                switch (chartType2)
                {
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                        return true;
                    default:
                        return false;
                }
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                switch (chartType2)
                {
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                        return true;
                    default:
                        return false;
                }
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                switch (chartType2)
                {
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                        return true;
                    default:
                        return false;
                }
            case 57:
            case 58:
            case 59:
                switch (chartType2)
                {
                    case 57:
                    case 58:
                    case 59:
                        return true;
                    default:
                        return false;
                }
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                switch (chartType2)
                {
                    case 60:
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                        return true;
                    default:
                        return false;
                }
            case 65:
            case 66:
            case 67:
            case 68:
                switch (chartType2)
                {
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                        return true;
                    default:
                        return false;
                }
            case 69:
            case 70:
            case 71:
            case 72:
                switch (chartType2)
                {
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    /**
     * Order matters: the equality test runs before the throw, so (3, 3) returns true even though 3
     * is axis-based, while (0, 3) throws IllegalArgumentException. For codes that are not
     * axis-based, the groups are: 0-2, 14-16, 37-42 and 60-64 together; 6-8; 35-36; 44, 46 and 49;
     * 57-58; and 59 alone.
     */
    static boolean areCombinable(int chartType1, int chartType2)
    {
        if (chartType1 == chartType2) return true;

        if (isAxisBased(chartType1) || isAxisBased(chartType2))
            throw new IllegalArgumentException("You could not combin 2-D and 3-D chart types");

        // The first group mixes runs that isSameFamily keeps apart: (0, 60) is true here but false
        // there.
        switch (chartType1)
        {
            case 0:
            case 1:
            case 2:

            case 14:
            case 15:
            case 16:

            case 60:
            case 61:
            case 62:
            case 63:
            case 64:

            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
                switch (chartType2)
                {
                    case 0:
                    case 1:
                    case 2:

                    case 14:
                    case 15:
                    case 16:

                    case 60:
                    case 61:
                    case 62:
                    case 63:
                    case 64:

                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                        return true;
                    default:
                        return false;
                }
            case 6:
            case 7:
            case 8:
                switch (chartType2)
                {
                    case 6:
                    case 7:
                    case 8:
                        return true;
                    default:
                        return false;
                }
            case 35:
            case 36:
                switch (chartType2)
                {
                    case 35:
                    case 36:
                        return true;
                    default:
                        return false;
                }
            case 44:
            case 46:
            case 49:
                switch (chartType2)
                {
                    case 44:
                    case 46:
                    case 49:
                        return true;
                    default:
                        return false;
                }
            case 57:
            case 58:
                switch (chartType2)
                {
                    case 57:
                    case 58:
                        return true;
                    default:
                        return false;
                }
            // 59 combines only with itself, which the equality test already covers, so any other
            // partner gives false. 57 and 58 are split from it here, although isSameFamily joins
            // all three.
            case 59:
                switch (chartType2)
                {
                    case 59:
                        return true;
                    default:
                        return false;
                }

            // Unknown codes and codes such as 47, 65 or 74 reach here and never combine with a
            // different code.
            default:
                return false;
        }
    }

    /**
     * Covers the 44-49 run plus 76, which is outside every isSameFamily run; isLegendable refuses
     * all of these except 76.
     */
    static boolean isStacked(int chartType)
    {
        switch (chartType)
        {
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 76:
                return true;
            default:
                return false;
        }
    }

    /**
     * An exclusion table: every code not listed, unknown and negative ones included, returns true.
     */
    static boolean isLegendable(int chartType)
    {
        switch (chartType)
        {
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                return false;
            default:
                return true;
        }
    }

    /**
     * The complement of isStacked or isCategoryBased. 0 gives true, 44 (stacked) and 6
     * (category-based) give false, and an unknown code such as 200 gives true.
     */
    static boolean isPlain(int chartType)
    {
        return !(isStacked(chartType) || isCategoryBased(chartType));
    }

    /**
     * The same codes as the 69-72 isSameFamily run, all of which are also axis-based and filled.
     */
    static boolean isSurface(int chartType)
    {
        switch (chartType)
        {
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    /**
     * Takes 3 from the 0-5 run and 17 from 14-20, the last code of the 21-27, 28-34, 37-43 and
     * 50-56 runs, and the whole 69-72 run; every one of them is axis-based.
     */
    static boolean isFilled(int chartType)
    {
        switch (chartType)
        {
            case 3:
            case 17:
            case 27:
            case 34:
            case 43:
            case 56:
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    /**
     * Joins two whole runs, 6-11 and 14-20, with 73, 74, 75 and 78 from outside the runs; isPlain
     * is built from this.
     */
    static boolean isCategoryBased(int chartType)
    {
        switch (chartType)
        {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 73:
            case 74:
            case 75:
            case 78:
                return true;
            default:
                return false;
        }
    }

    /**
     * Exactly the 6-11 run, so every code accepted here is also category-based.
     */
    static boolean isBar(int chartType)
    {
        switch (chartType)
        {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * Takes the second and fifth code of the 0-5, 6-11, 21-27, 28-34, 37-43 and 50-56 runs (for
     * example 1 and 4 from 0-5), plus 15 and 19 from 14-20. Runs 12-13, 35-36, 44-49 and those
     * after 56 have none.
     */
    static boolean isReversed(int chartType)
    {
        switch (chartType)
        {
            case 1:
            case 4:
            case 7:
            case 10:
            case 15:
            case 19:
            case 22:
            case 25:
            case 29:
            case 32:
            case 38:
            case 41:
            case 51:
            case 54:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts 9-11, 17-20 and the full runs 21-27, 28-34 and 50-56. Every code here is also
     * axis-based, so areCombinable throws for any two different ones.
     */
    static boolean hasLabels(int chartType)
    {
        switch (chartType)
        {
            case 9:
            case 10:
            case 11:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches the 60-64 run, which isHighLow and is3D also include.
     */
    static boolean isCylinder(int chartType)
    {
        switch (chartType)
        {
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }

    /**
     * The union of the 12-13 and 60-64 runs, so it overlaps both isArea and isCylinder.
     */
    static boolean isHighLow(int chartType)
    {
        switch (chartType)
        {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }

    /**
     * The full 37-43 run. Only 43 among these is axis-based, and is3D covers all seven.
     */
    static boolean isStock(int chartType)
    {
        switch (chartType)
        {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                return true;
            default:
                return false;
        }
    }

    /**
     * The 57-59 run, which areCombinable splits into 57-58 and 59.
     */
    static boolean isBubble(int chartType)
    {
        switch (chartType)
        {
            case 57:
            case 58:
            case 59:
                return true;
            default:
                return false;
        }
    }

    /**
     * The 0-5 run. Codes 3 to 5 are axis-based, while 0 to 2 are not.
     */
    static boolean is2D(int chartType)
    {
        switch (chartType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only 73, which isCategoryBased also accepts and which isSameFamily matches only with itself.
     */
    static boolean isRing(int chartType)
    {
        switch (chartType)
        {
            case 73:
                return true;
            default:
                return false;
        }
    }

    /**
     * The 12-13 run, which is a subset of isHighLow.
     */
    static boolean isArea(int chartType)
    {
        switch (chartType)
        {
            case 12:
            case 13:
                return true;
            default:
                return false;
        }
    }

    /**
     * The 65-68 run. None of these codes is axis-based or in an areCombinable group, so each
     * combines only with itself.
     */
    static boolean isRadar(int chartType)
    {
        switch (chartType)
        {
            case 65:
            case 66:
            case 67:
            case 68:
                return true;
            default:
                return false;
        }
    }

    /**
     * The union of the 37-43 and 60-64 runs, the same codes that isStock and isCylinder accept.
     */
    static boolean is3D(int chartType)
    {
        switch (chartType)
        {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:

            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }

    /**
     * Codes 74 to 80, all outside the isSameFamily runs. 74, 75 and 78 are also category-based,
     * and 76 is stacked.
     */
    static boolean isOther(int chartType)
    {
        switch (chartType)
        {
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
                return true;
            default:
                return false;
        }
    }

}
