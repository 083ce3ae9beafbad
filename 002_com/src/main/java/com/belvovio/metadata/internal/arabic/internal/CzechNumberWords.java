/*
 * Supplies the Czech word tables and formatting rules that the NumberWordsConverter base class
 * calls when it spells a number as cardinal or ordinal words. The arrays hold the ones from one to
 * nineteen, the tens from twenty to ninety and the genitive forms of two to nine. The overrides
 * decide when a conjunction is allowed, how hundreds are worded and which word follows each power
 * of a thousand. Tens come before units, words are joined by a space and groups take no suffix.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.ArrayList;

final class CzechNumberWords extends NumberWordsConverter
{
    /**
     * Words for one through nineteen, in order.
     */
    private static String [] cardinalOnes = 
    {
        "jedna", 
        "dva", 
        "tři", 
        "čtyři", 
        "pět", 
        "šest", 
        "sedm", 
        "osm", 
        "devět", 
        "deset", 
            
        "jedenáct", 
        "dvanáct", 
        "třináct", 
        "čtrnáct", 
        "patnáct", 
        "šestnáct", 
        "sedmnáct", 
        "osmnáct", 
        "devatenáct"
    };

    private static String [] ordinalOnes = 
    {
        "první", 
        "druhý", 
        "třetí",
        "čtvrtý", 
        "pátý", 
        "šestý", 
        "sedmý", 
        "osmý", 
        "devátý", 
        "desátý", 
            
        "jedenáctý", 
        "dvanáctý", 
        "třináctý", 
        "čtrnáctý", 
        "patnáctý", 
        "šestnáctý", 
        "sedmnáctý", 
        "osmnáctý", 
        "devatenáctý"
    };

    /**
     * scaleWord reads this table at index number - 1, so hundreds = 2 reads index 1.
     */
    private static String [] genitiveTwoToNine = 
    {
        "",
        "dvou", 
        "tří", 
        "čtyř", 
        "pěti", 
        "šesti", 
        "sedmi", 
        "osmi", 
        "devíti"
    };

    /**
     * Words for twenty through ninety, with index 0 holding twenty.
     */
    private static String [] cardinalTens = 
    {
        "dvacet", 
        "třicet", 
        "čtyřicet", 
        "padesát", 
        "šedesát", 
        "sedmdesát", 
        "osmdesát", 
        "devadesát"
    };

    private static String [] ordinalTens = 
    {
        "dvacátý", 
        "třicátý", 
        "čtyřicátý", 
        "padesátý", 
        "šedesátý", 
        "sedmdesátý", 
        "osmdesátý", 
        "devadesátý"
    };

    @Override 
    protected final String[] getOrdinalOnes()
    {
        return CzechNumberWords.ordinalOnes;
    }

    @Override 
    protected final String[] getCardinalOnes()
    {
        return CzechNumberWords.cardinalOnes;
    }

    @Override 
    protected final String[] getOrdinalTens()
    {
        return CzechNumberWords.ordinalTens;
    }

    @Override 
    protected final String[] getCardinalTens()
    {
        return CzechNumberWords.cardinalTens;
    }

    @Override 
    final String getZeroWord(boolean omitSingle)
    {
        // Returns one of two fixed words, chosen by omitSingle.
        if (omitSingle)
            return "nula";
        else
            return "nultý";
    }

    @Override 
    final boolean allowsConjunction(boolean isOrdinal, int number, ArrayList<Integer> nwi, int position)
    {
        // The base class rule runs first and can refuse the conjunction. If it allows it, ordinals
        // take a conjunction unless number is a multiple of 100. Cardinals refuse it only when
        // number % 100 is 10, 70 or 80, so 170 gives false and 125 gives true.
        if (!super.allowsConjunction(isOrdinal, number, nwi, position))
            return false;

        if (isOrdinal)
            return number % 100 != 0;

        switch (number % 100)
        {
            default:
                return true;
            case 70:
            case 80:
            case 10:
                return false;
        }
    }

    @Override 
    protected final String getWordSeparator()
    {
        return " ";
    }

    @Override 
    protected final String getGroupSuffix()
    {
        return "";
    }

    @Override 
    final boolean isUnitsBeforeTens()
    {
        return false;
    }

    @Override
    final String getConjunction()
    {
        return "a";
    }

    @Override 
    final void appendHundreds(StringBuilder sb, int hundreds, boolean isLastGroup, boolean omitSingle, boolean isUnits, boolean isTens, boolean isOrdinal, ArrayList<Integer> nwi, int position)
    {
        // For cardinals the scale word is skipped when there is a single hundred, but an ordinal
        // in the tens case writes it even when hundreds is 1.
        if (hundreds != 1 || isOrdinal && isTens)
            appendWord(sb, scaleWord(hundreds, isOrdinal, isTens), true);
            
        // The space flag is !isTens for ordinals and hundreds == 1 for cardinals. For example, a
        // cardinal with hundreds = 3 writes its hundred word with the flag false, right after the
        // scale word.
        boolean space = isOrdinal ? !isTens : hundreds == 1;
        appendWord(sb, hundredWord(hundreds, isOrdinal, isTens), space);
    }

    private String scaleWord(int number, boolean isOrdinal, boolean isTens)
    {
        // Cardinals use the genitive table; ordinals use the fixed word "dvě" for two outside the
        // tens case, and the base class units word in every other case.
        if (!isOrdinal)
            return genitiveTwoToNine[number - 1];
        else if (!isTens && number == 2)
            return "dvě";
        else
            return getUnitsWord(number, true);
    }

    private static String hundredWord(int number, boolean isOrdinal, boolean isTens)
    {
        // In the ordinal branch isTens takes precedence over number; otherwise 1, 2, 3–4 and all
        // other counts each get their own word. The non-ordinal branch returns the same word for
        // any number.
        if (isOrdinal)
        {
            if (isTens)
                return "sto";
    
            switch (number)
            {
                default: 
                    return "set";
                case 3: 
                case 4: 
                    return "sta";
                case 2: 
                    return "stě";
                case 1: 
                    return "sto";
            }
        }
        else
        {
            return "stý";
        }
    }

    @Override
    protected final void appendTensAndUnits(StringBuilder sb, int groupIndex, int astLen, int lastGroupValue, boolean isLastGroup, boolean omitSingle, boolean isTens, boolean isOrdinal, ArrayList<Integer> nwi, int position)
    {
        // groupIndex selects the tens word and astLen the units word, and both go into a single
        // string. getSeparator sits between them, except for cardinals in the tens case when
        // groupIndex is 7 or 8, where the two are run together.
        boolean space = needsSeparator(isOrdinal, lastGroupValue, isTens);
        String tensOnesSeparator = !isOrdinal && isTens && (groupIndex == 7 || groupIndex == 8) ? "" : getSeparator();
        appendWordWithSeparator(sb, getTensWord(groupIndex, isOrdinal) + tensOnesSeparator + getUnitsWord(astLen, isOrdinal), true, space ? getSeparator() : "");
    }

    @Override
    protected final void appendTens(StringBuilder sb, int lastGroupValue, int lastGroupLen, boolean isLastGroup, boolean omitSingle, boolean isTens, boolean isOrdinal, ArrayList<Integer> nwi, int position)
    {
        boolean space = needsSeparator(isOrdinal, lastGroupLen, isTens);
        appendWord(sb, getTensWord(lastGroupValue, isOrdinal), space);
    }

    @Override
    protected final void appendUnits(StringBuilder sb, int groupIndex, int lastGroupValue, boolean isLastGroup, boolean omitSingle, boolean isTens, boolean isOrdinal, ArrayList<Integer> nwi, int position)
    {
        boolean space = needsSeparator(isOrdinal, lastGroupValue, isTens);
        appendWordWithSeparator(sb, getUnitsWord(groupIndex, isOrdinal), true, space ? getSeparator() : "");
    }

    private static boolean needsSeparator(boolean isOrdinal, int lastGroupValue, boolean isTens)
    {
        // The separator is dropped only for an ordinal with a nonzero lastGroupValue in the tens
        // case; every other combination keeps it.
        boolean space = true;
        if (isOrdinal)
        {
            if (lastGroupValue != 0 && isTens)
                space = false;
        }
        return space;
    }

    @Override 
    final String getThousandWord(int order, boolean isOrdinal, int number, ArrayList<Integer> nwi)
    {
        // Only orders 1, 2 and 3 have words; any other order falls through to the
        // IllegalArgumentException.
        switch (order)
        {
            case 1:
            {
                if (!isOrdinal)
                    return "tisící"; 
                
                // 200, 300 and 400 return the same word as numbers ending in 2–4. Those endings
                // return it unless number % 100 lies between 10 and 20. So 23 and 4 give "tisíce",
                // while 13 and 5 give "tisíc".
                switch (number)
                {
                    case 200: 
                    case 300: 
                    case 400: 
                        return "tisíce"; 
                    
                    default:
                        int mod100 = number % 100; 
                        switch (number % 10)
                        {
                            case 2: 
                            case 3: 
                            case 4:
                                if (mod100 >= 10 && mod100 <= 20)
                                    return "tisíc"; 
                                else
                                    return "tisíce"; 
                            
                            default:
                                return "tisíc";
                        }
                }
            }
    
            case 2:
                return "miliónů";
    
            case 3:
                return "miliarda";
        }
    
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: thousandIndex");
    }

}
