/*
 * Decides whether a line may wrap at a cursor position by finding the nearest renderable runs
 * before and after it and testing their characters against two cached character sets, one used on
 * the head side and one on the tail side. Instances are made only when the format flags enable
 * break rules, so create and createWithFlag return null otherwise. The head and tail sets are
 * mutable state shared by every check method. They are picked again through updateTypes or
 * updateType whenever the resolved type of the run being tested differs from the type they were
 * last picked for. Each check first reads the enabled flag from the current run's box properties,
 * and the checks that walk the line do so on new LineCursor objects built from the one passed in.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StringUtils;

final class LineBreakRules
{
    /**
     * Type that headChars was last picked for; it starts at 0, so the first real type seen differs
     * and triggers a pick.
     */
    private int headType;
    private int tailType;
    /**
     * Characters tested on the head side; assigned only by updateTypes or updateType.
     */
    private String headChars;
    private String tailChars;

    /**
     * After the constructor these two defaults are either both null or both non-null.
     */
    private String headDefault;
    private String tailDefault;
    /**
     * Type for which the caller's defaults replace the built-in sets in pickSet, unless
     * ignoreDefault is set.
     */
    private int baseType;
    /**
     * Also selects the longer variant in getKanaSmallSet.
     */
    private boolean ignoreDefault;
    /**
     * Chooses between the two variants returned by the punctuation getters.
     */
    private boolean eastAsianMode;
    /**
     * Secondary type that pickSet uses when the run's own type has no break rules.
     */
    private int fallbackType;

    private LineBreakRules(FormatFlags flags, boolean useFallback)
    {
        tailDefault = StringUtils.isNotEmpty(flags.getTailDefault()) ? flags.getTailDefault() : null;
        headDefault = StringUtils.isNotEmpty(flags.getHeadDefault()) ? flags.getHeadDefault() : null;
        // If only one default is given, the other becomes "". For example, a tail default with no
        // head default gives head "", so for the base type the head set is empty and not a
        // built-in set.
        if (headDefault == null && tailDefault != null)
        {
            headDefault = "";
        }

        if (tailDefault == null && headDefault != null)
        {
            tailDefault = "";
        }

        baseType = flags.getBaseType();
        ignoreDefault = flags.isIgnoreDefault();
        eastAsianMode = flags.isEastAsianMode();
        // Left at 0 unless the caller asks for the fallback.
        fallbackType = useFallback ? flags.getFallbackType() : 0;
    }

    /**
     * Same as createWithFlag without the fallback type.
     */
    static LineBreakRules create(FormatFlags flags)
    {
        return createWithFlag(flags, false);
    }

    /**
     * Callers must handle null, which is returned when the flags do not enable break rules.
     */
    static LineBreakRules createWithFlag(FormatFlags flags, boolean useFallback)
    {
        if (flags.isBreakRules())
        {
            return new LineBreakRules(flags, useFallback);
        }

        return null;
    }

    /**
     * The backward search may accept the run at the cursor itself, while the forward search starts
     * after it. A missing run on either side means no wrap. After the fixed char-code checks and
     * isSplittable, the east Asian flag decides: when it is off the wrap is allowed, and when it
     * is on the wrap is refused if the head character is in headChars or the tail character is in
     * tailChars.
     */
    final boolean canWrapAt(LineCursor cursor) throws Exception
    {
        boolean eastAsianEnabled = ((LineBreakSettings) cursor.getCurrent().getBox().getProperties()).isEnabled();
        LineCursor head = new LineCursor(cursor);
        boolean hasHead = seekVisibleBack(head, true);
        LineCursor tail = new LineCursor(cursor);
        boolean hasTail = seekVisibleForward(tail);
        if (!(hasHead && hasTail))
        {
            return false;
        }
        else
        {
            LinePosition headPos = head.getPosition();
            LinePosition tailPos = tail.getPosition();
            // A head run with code 9754 blocks the wrap, and code 9753 blocks it on either side.
            if (headPos.getRun().getCharCode() == 9754)
            {
                return false;
            }
            else if (headPos.getRun().getCharCode() == 9753 || tailPos.getRun().getCharCode() == 9753)
            {
                return false;
            }
            else if (!isSplittable(headPos.getRun(), tailPos.getRun()))
            {
                return false;
            }
            else if (!eastAsianEnabled)
            {
                return true;
            }
            else
            {
                return !isBreakBetween(headPos, tailPos);
            }
        }
    }

    /**
     * Unlike canWrapAt, a side with no renderable run is passed on as a null position, and
     * isBreakBetween counts a null side as no match.
     */
    final boolean checkHeadBreak(LineCursor cursor) throws Exception
    {
        boolean eastAsianEnabled = ((LineBreakSettings) cursor.getCurrent().getBox().getProperties()).isEnabled();
        if (!eastAsianEnabled)
        {
            return false;
        }
        else
        {
            LineCursor head = new LineCursor(cursor);
            boolean hasHead = seekVisibleBack(head, true);
            LineCursor tail = new LineCursor(cursor);
            boolean hasTail = seekVisibleForward(tail);
            // A tail run whose code CharClass marks as no-break returns false before either set is
            // consulted.
            if (CharClass.isNoBreak(tail.getCurrent().getCharCode()))
            {
                return false;
            }
            else
            {
                LinePosition headPos = hasHead ? head.getPosition() : null;
                LinePosition tailPos = hasTail ? tail.getPosition() : null;
                return isBreakBetween(headPos, tailPos);
            }
        }
    }

    /**
     * Looks back from the run before the cursor, skipping the current one, and tests the found
     * character against the head set.
     */
    final boolean checkTailBreak(LineCursor cursor) throws Exception
    {
        boolean eastAsianEnabled = ((LineBreakSettings) cursor.getCurrent().getBox().getProperties()).isEnabled();
        if (!eastAsianEnabled)
        {
            return false;
        }
        else
        {
            LineCursor head = new LineCursor(cursor);
            return seekVisibleBack(head, false) && (isAllowedAt(head.getPosition(), 1));
        }
    }

    /**
     * Tests the character at the cursor itself against the tail set, without any search.
     */
    final boolean checkLeadBreak(LineCursor cursor) throws Exception
    {
        boolean eastAsianEnabled = ((LineBreakSettings) cursor.getCurrent().getBox().getProperties()).isEnabled();
        return eastAsianEnabled && isAllowedAt(cursor.getPosition(), 0);
    }

    /**
     * Tests the next renderable character after the cursor against the tail set.
     */
    final boolean checkTrailBreak(LineCursor cursor) throws Exception
    {
        boolean eastAsianEnabled = ((LineBreakSettings) cursor.getCurrent().getBox().getProperties()).isEnabled();
        if (!eastAsianEnabled)
        {
            return false;
        }
        else
        {
            LineCursor tail = new LineCursor(cursor);
            return seekVisibleForward(tail) && isAllowedAt(tail.getPosition(), 0);
        }
    }

    /**
     * A side counts only if its position is non-null and its run is space-like. A side that does
     * not count passes null to updateTypes, so its cached type stays as it was. Example: a
     * space-like head whose character is in headChars with a null tail returns true.
     */
    private boolean isBreakBetween(LinePosition headPos, LinePosition tailPos) throws Exception
    {
        boolean hasHeadNext = headPos != null && isSpaceLike(headPos.getRun());
        boolean hasTailNext = tailPos != null && isSpaceLike(tailPos.getRun());
        updateTypes(hasHeadNext ? headPos.getRun() : null, hasTailNext ? tailPos.getRun() : null);
        boolean headOk = hasHeadNext && !isNotHeadChar(headPos.getChar());
        boolean tailOk = hasTailNext && !isNotTailChar(tailPos.getChar());
        return headOk || tailOk;
    }

    // kind 1 checks against the head set, any other kind against the tail set
    private boolean isAllowedAt(LinePosition pos, int kind) throws Exception
    {
        // A run that is not space-like returns before updateType, so the cached sets stay
        // unchanged.
        if (!isSpaceLike(pos.getRun()))
        {
            return false;
        }
        else
        {
            CharRun run = pos.getRun();
            char ch = pos.getChar();
            updateType(run, kind);
            if (kind == 1)
            {
                return !isNotHeadChar(ch);
            }
            else
            {
                return !isNotTailChar(ch);
            }
        }
    }

    /**
     * Always moves at least once, then skips runs that are not renderable. It returns false once
     * moveForward fails.
     */
    private static boolean seekVisibleForward(LineCursor cursor) throws Exception
    {
        boolean moved;
        for (moved = cursor.moveForward(); moved && !isRenderable(cursor.getCurrent()); moved = cursor.moveForward())
        {
        }

        return moved;
    }

    /**
     * With includeCurrent true, a renderable run at the cursor is accepted without moving.
     */
    private static boolean seekVisibleBack(LineCursor cursor, boolean includeCurrent) throws Exception
    {
        if (includeCurrent && isRenderable(cursor.getCurrent()))
        {
            return true;
        }
        else
        {
            boolean moved;
            for (moved = cursor.moveBackward(); moved && !isRenderable(cursor.getCurrent()); moved = cursor.moveBackward())
            {
            }

            return moved;
        }
    }

    /**
     * Needs at least one space-like run and at least one run with the Asian flag. After that, a
     * block from either run wins unless either run allows the wrap. Example: head blocks and tail
     * allows gives true, while head blocks and neither allows gives false.
     */
    private static boolean isSplittable(CharRun headRun, CharRun tailRun) throws Exception
    {
        boolean splitPossible = isSpaceLike(headRun) || isSpaceLike(tailRun);
        if (!splitPossible)
        {
            return false;
        }
        else
        {
            boolean asianAllowed = headRun.hasAsianFlag() || tailRun.hasAsianFlag();
            if (!asianAllowed)
            {
                return false;
            }
            else
            {
                boolean headLeft = LanguageRules.allowsWrap(headRun.getFlags()) || LanguageRules.allowsWrap(tailRun.getFlags());
                boolean tailLeft = LanguageRules.blocksWrap(headRun.getFlags()) || LanguageRules.blocksWrap(tailRun.getFlags());
                return !tailLeft || headLeft;
            }
        }
    }

    /**
     * A run is skipped when its code is 0, when it is embedded, or when it is no-wrap and its
     * format is not hidden.
     */
    private static boolean isRenderable(CharRun run) throws Exception
    {
        boolean noWrapVisible = run.getFormat().isHidden();
        boolean isGhosted = run.getCharCode() == 0
                || run.isNoWrap() && !noWrapVisible
                || run.isEmbedded();
        return !isGhosted;
    }

    /**
     * Only these three codes count as space-like.
     */
    private static boolean isSpaceLike(CharRun run) throws Exception
    {
        return run.getCharCode() == 9217
                || run.getCharCode() == 11284
                || run.getCharCode() == 11285;
    }

    /**
     * A non-zero charset id is returned as is. With id 0, text containing kana gives 1041 and any
     * other text gives 2052.
     */
    private static int resolveType(CharRun run) throws Exception
    {
        if (run.getLocale().getCharSetId() == 0)
        {
            return CharClassifier.containsKana(run.getText()) ? 1041 : 2052;
        }
        else
        {
            return run.getLocale().getCharSetId();
        }
    }

    /**
     * A null run keeps that side's current type. If either type changes, both sets are picked
     * again together, so they always match the current pair.
     */
    private void updateTypes(CharRun headPos, CharRun tailPos) throws Exception
    {
        int newHeadType = headPos == null ? headType : resolveType(headPos);
        int newTailType = tailPos == null ? tailType : resolveType(tailPos);
        if (isHeadTypeChanged(newHeadType, newTailType))
        {
            headType = newHeadType;
            tailType = newTailType;
            headChars = pickSet(headType, headDefault, true);
            tailChars = pickSet(tailType, tailDefault, false);
        }
    }

    /**
     * Picks again only the set on the side chosen by kind, leaving the other side's type and set
     * alone.
     */
    private void updateType(CharRun run, int kind) throws Exception
    {
        int newType = resolveType(run);
        if (isTypeChanged(newType, kind))
        {
            if (kind == 1)
            {
                headType = newType;
                headChars = pickSet(headType, headDefault, true);
            }
            else
            {
                tailType = newType;
                tailChars = pickSet(tailType, tailDefault, false);
            }
        }
    }

    /**
     * Sources are tried in order: the caller's defaults for baseType, the built-in set for kind,
     * the built-in set for fallbackType, then "". Example: when kind equals baseType,
     * ignoreDefault is false and the default is "", the result is "", so no character is found in
     * that set.
     */
    private String pickSet(int kind, String defaults, boolean openSet)
    {
        String result;
        if (kind == baseType && !ignoreDefault && defaults != null)
        {
            result = defaults;
        }
        else if (LanguageRules.hasBreakRules(kind))
        {
            result = getCharSet(kind, openSet);
        }
        else if (LanguageRules.hasBreakRules(fallbackType))
        {
            result = getCharSet(fallbackType, openSet);
        }
        else
        {
            result = "";
        }

        return result;
    }

    /**
     * openSet true returns the set used on the head side and false the tail side. Several types
     * share each case, and any other type gets "".
     */
    private String getCharSet(int kind, boolean openSet)
    {
        String chars;
        switch (kind)
        {
        case 17:
        case 1041:
            chars = openSet ? "$([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uff62\uffe1\uffe5" : getKanaSmallSet();
            break;
        case 18:
        case 1042:
            chars = openSet ? getOpenSetNoKana() : "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0";
            break;
        case 1028:
        case 3076:
        case 5124:
            chars = openSet ? "([{\u00a3\u00a5\u2018\u201c\u2035\u3008\u300a\u300c\u300e\u3010\u3014\u301d\ufe35\ufe37\ufe39\ufe3b\ufe3d\ufe3f\ufe41\ufe43\ufe59\ufe5b\ufe5d\uff08\uff5b" : getNarrowClosePunctuation();
            break;
        case 2052:
        case 4100:
            chars = openSet ? getOpenPunctuation() : getClosePunctuation();
            break;
        default:
            chars = "";
            break;
        }

        return chars;
    }

    /**
     * Selected by eastAsianMode; the variant for the false case is longer.
     */
    private String getOpenPunctuation()
    {
        return eastAsianMode
                ? "([{\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\uff08\uff0e\uff3b\uff5b\uffe1\uffe5"
                : "$([{\u00a3\u00a5\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\u301d\ufe59\ufe5b\ufe5d\uff04\uff08\uff0e\uff3b\uff5b\uffe1\uffe5";
    }

    private String getClosePunctuation()
    {
        return eastAsianMode
                ? "!),.:;?]}\u00a8\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\uff01\uff02\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e\uffe0"
                : "!%),.:;>?]}\u00a2\u00a8\u00b0\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2030\u2032\u2033\u203a\u2103\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\u301e\ufe36\ufe3a\ufe3e\ufe40\ufe44\ufe5a\ufe5c\ufe5e\uff01\uff02\uff05\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e\uffe0";
    }

    private String getNarrowClosePunctuation()
    {
        return eastAsianMode
                ? "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff5c\uff5d\uff64"
                : "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe57\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5c\uff5d\uff64";
    }

    /**
     * Selected by ignoreDefault, not by eastAsianMode; the ignoreDefault variant is the longer
     * one.
     */
    private String getKanaSmallSet()
    {
        return ignoreDefault
                ? "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\u309b\u309c\u309d\u309e\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u30fb\u30fc\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff67\uff68\uff69\uff6a\uff6b\uff6c\uff6d\uff6e\uff6f\uff70\uff9e\uff9f\uffe0"
                : "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u309b\u309c\u309d\u309e\u30fb\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff9e\uff9f\uffe0";
    }

    private String getOpenSetNoKana()
    {
        return eastAsianMode
                ? "([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6"
                : "$([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uff62\uffe1\uffe5\uffe6";
    }

    /**
     * True when either the head or the tail type differs from the cached one.
     */
    private boolean isHeadTypeChanged(int headTypeVal, int tailTypeVal)
    {
        return headTypeVal != headType || tailTypeVal != tailType;
    }

    private boolean isTypeChanged(int type, int kind)
    {
        return kind == 1 ? type != headType : type != tailType;
    }

    /**
     * A linear search; with an empty set every character counts as absent.
     */
    private boolean isNotTailChar(char ch)
    {
        return tailChars.indexOf(ch) == -1;
    }

    private boolean isNotHeadChar(char ch)
    {
        return headChars.indexOf(ch) == -1;
    }
}
