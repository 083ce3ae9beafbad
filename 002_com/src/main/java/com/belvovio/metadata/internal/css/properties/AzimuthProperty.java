/*
 * Parses and resolves the azimuth property: the declared value is kept as a list of parsed atoms,
 * and resolution turns a position keyword from that list into a fixed angle. parseValue feeds
 * every token of the declaration through the angle parser inherited from AngleProperty and
 * collects the results in order. resolveValue later scans that list, noting whether BEHIND is
 * present and which position keyword came last, then picks an angle from a fixed table. The
 * keyword map is static and shared by every instance, and getDefaultValue builds a fresh one-item
 * list holding CENTER, which resolves to angle 0.
 */
package com.belvovio.metadata.internal.css.properties;

import java.util.Iterator;

public class AzimuthProperty extends com.belvovio.metadata.internal.css.engine.core.internal.descriptors.AngleProperty
{
    /**
     * Single shared table from the twelve accepted spellings to their KnownValues constants.
     * resolveValue tests atoms against these same constants with ==, so a match depends on parsing
     * yielding these exact objects.
     */
    private static final com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> keywords = new com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue>();

    /**
     * Runs once at class load, so the map is filled before any instance can hand it out through
     * getKeywords.
     */
    static
    {
        keywords.put("left-side", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.LEFT_SIDE);
        keywords.put("far-left", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.FAR_LEFT);
        keywords.put("left", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.LEFT);
        keywords.put("center-left", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.CENTER_LEFT);
        keywords.put("center", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.CENTER);
        keywords.put("center-right", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.CENTER_RIGHT);
        keywords.put("right", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.RIGHT);
        keywords.put("far-right", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.FAR_RIGHT);
        keywords.put("right-side", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.RIGHT_SIDE);
        keywords.put("behind", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.BEHIND);
        keywords.put("leftwards", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.LEFTWARDS);
        keywords.put("rightwards", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.RIGHTWARDS);
    }

    @Override
    public String getName()
    {
        return "azimuth";
    }

    @Override
    public int getId()
    {
        // Fixed numeric id for this property; the shorthand classes here fetch other properties by
        // such ids through context.getProperty.
        return 15;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue getDefaultValue()
    {
        // A new list is built on each call, so changes a caller makes to one default never show up
        // in later defaults. Its single CENTER atom, with no behind flag, resolves to angle 0.
        com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList list = new com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList();
        list.add(com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.CENTER);
        return list;
    }

    @Override
    public com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> getKeywords()
    {
        return keywords;
    }

    @Override
    public com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue parseValue(com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token token, com.belvovio.metadata.internal.css.engine.core.internal.context.PropertyContext context)
    {
        com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList values = new com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList();
        // The do-while parses the first token without a null check, so the caller must pass a
        // non-null token. Each later token in the chain is parsed the same way and appended in
        // order, so two tokens such as 'left' and 'behind' give a two-atom list.
        do
        {
            values.add(super.parseValue(token, context));
            token = token.next();
        }
        while (token != null);

        return values;
    }

    @Override
    public com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue resolveValue(com.belvovio.metadata.internal.css.engine.core.internal.values.ValueRenderer renderer, com.belvovio.metadata.internal.css.engine.core.internal.context.PropertyContext context, String propertyName, com.belvovio.metadata.internal.css.engine.core.internal.computed.Scope scope, com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue value, int nesting)
    {
        // When the scope ignores this nesting level, the stored value is passed through
        // unresolved.
        if (scope.isIgnored(nesting))
        {
            return value;
        }

        // The value must be the CssValueList built by parseValue or getDefaultValue; any other
        // kind of CssValue makes this cast throw.
        com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList values = (com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList) value;
        // isBehind records whether BEHIND appears anywhere in the list. specialAngle keeps the
        // last type-21 atom seen, because each later match overwrites it.
        boolean isBehind = false;
        com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue specialAngle = null;

        Iterator iterator = values.getEnumerator();
        try
        {
            // The table lookup runs only after the loop, so 'behind center' and 'center behind'
            // resolve alike. An atom that returns early ends the scan, however, and keywords after
            // it are never seen.
            while (iterator.hasNext())
            {
                com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue atom = (com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue) iterator.next();
                // BEHIND is tested by identity before the cast below, so it never has to be a
                // PrimitiveValue.
                if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.BEHIND == atom)
                {
                    isBehind = true;
                }
                else if (((com.belvovio.metadata.internal.css.engine.core.internal.values.PrimitiveValue) atom).getType() == 21)
                {
                    // LEFTWARDS and RIGHTWARDS are returned unchanged at once, ignoring any behind
                    // flag or position keyword collected so far.
                    if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.LEFTWARDS == atom || com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.RIGHTWARDS == atom)
                    {
                        return atom;
                    }

                    // Any other type-21 atom is only remembered here. It is mapped after the loop,
                    // once the whole list has been checked for BEHIND.
                    specialAngle = atom;
                }
                else
                {
                    // An atom of any other type is taken as already resolved and returned as is.
                    return atom;
                }
            }
        }
        finally
        {
            // release the enumerator when it holds resources
            if (com.belvovio.metadata.internal.css.engine.core.internal.runtime.Operators.is(iterator, com.belvovio.metadata.internal.css.engine.core.ms.System.IDisposable.class))
            {
                ((com.belvovio.metadata.internal.css.engine.core.ms.System.IDisposable) iterator).dispose();
            }
        }

        // map the position keyword to an angle, mirrored when "behind" is given
        if (specialAngle != null)
        {
            if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.LEFT_SIDE == specialAngle)
            {
                // Front positions run clockwise from 0 at center, and the behind column mirrors
                // them as (180 - front) mod 360. left-side (270) and right-side (90) lie on that
                // mirror axis, so both branches of those two give the same angle.
                return !isBehind ? new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(270f, (short) 11) : new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(270f, (short) 11);
            }
            else if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.FAR_LEFT == specialAngle)
            {
                return !isBehind ? new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(300f, (short) 11) : new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(240f, (short) 11);
            }
            else if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.LEFT == specialAngle)
            {
                // Worked example: 'left' alone gives 320, while 'left behind' gives 180 - 320 =
                // -140, which is 220.
                return !isBehind ? new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(320f, (short) 11) : new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(220f, (short) 11);
            }
            else if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.CENTER_LEFT == specialAngle)
            {
                return !isBehind ? new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(340f, (short) 11) : new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(200f, (short) 11);
            }
            else if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.CENTER == specialAngle)
            {
                // Center is 0 in front and 180 behind: 180 - 0 = 180.
                return !isBehind ? new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(0f, (short) 11) : new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(180f, (short) 11);
            }
            else if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.CENTER_RIGHT == specialAngle)
            {
                return !isBehind ? new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(20f, (short) 11) : new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(160f, (short) 11);
            }
            else if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.RIGHT == specialAngle)
            {
                return !isBehind ? new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(40f, (short) 11) : new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(140f, (short) 11);
            }
            else if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.FAR_RIGHT == specialAngle)
            {
                return !isBehind ? new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(60f, (short) 11) : new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(120f, (short) 11);
            }
            else if (com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.RIGHT_SIDE == specialAngle)
            {
                return !isBehind ? new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(90f, (short) 11) : new com.belvovio.metadata.internal.css.engine.core.internal.computed.AngleValue(90f, (short) 11);
            }
        }

        // Reached when no position keyword was kept, for example a list holding only BEHIND, or
        // when the kept atom is a type-21 value outside the nine positions; the original list is
        // returned unresolved.
        return value;
    }
}
