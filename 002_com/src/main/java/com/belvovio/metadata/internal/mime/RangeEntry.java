/*
 * Converts instants of one time zone between two clock kinds: kind 1, which is checked against
 * transitions' UTC times, and kind 2, which is checked against their local times. A conversion
 * first looks in a per-year list of transitions that ensureTransitions builds from the RuleSpan
 * lists in RuleRegistry. If no cached transition applies, it falls back to findRule, which finds
 * the TimeZoneRule covering the instant and its extra save through pickRule and computeOffset.
 * fromZoneInfo builds a new entry from a parsed zone component: one open-ended rule plus spans
 * registered under a generated name, created under a lock after a second registry lookup. The
 * transition cache is filled while holding a lock on the cache itself.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.common.CharClassifier;
import com.belvovio.metadata.internal.mime.internal.common.ObjectEquality;
import com.belvovio.metadata.internal.mime.internal.common.StringHelper;
import com.belvovio.metadata.internal.mime.internal.common.UniqueId;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.mime.system.Comparison;
import com.belvovio.metadata.internal.mime.system.EncodingInfo;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.ObjectBase;
import com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;

class RangeEntry {
    /**
     * Guards the second registry lookup and the construction in fromZoneInfo, so only one thread
     * at a time builds an entry.
     */
    private static final Object cacheLock = new Object();
    /**
     * Maps an upper-cased component name to index 0 or 1. fromZoneInfo uses the index to sort
     * components into its ctrl and dst lists.
     */
    private static final KindResolver prefixMatcher = new KindResolver(EntityTag.decode(new byte[]{}),
            EntityTag.decode(new byte[]{}));
    /**
     * Rules are searched from last to first, so a later rule wins where ranges overlap.
     */
    private final List2<TimeZoneRule> rules = new List2<>();
    /**
     * Maps a year to the transitions ensureTransitions built for it, in TimeComparer order. Once a
     * year has an entry it is never rebuilt.
     */
    private final Dictionary2<Integer, List2<RuleTransition>> transitionCache = new Dictionary2<>();
    private String zoneId;
    private String displayName;
    private String shortName;
    private String region;
    private int offset;

    String getZoneId() {
        return zoneId;
    }

    void setZoneId(String value) {
        zoneId = value;
    }

    String getDisplayName() {
        return displayName;
    }

    void setDisplayName(String value) {
        displayName = value;
    }

    String getShortName() {
        return shortName;
    }

    void setShortName(String value) {
        shortName = value;
    }

    void setRegion(String value) {
        region = value;
    }

    int getOffset() {
        return offset;
    }

    void setOffset(int value) {
        offset = value;
    }

    List2<TimeZoneRule> getRules() {
        return rules;
    }

    String getPrefix() {
        return StringHelper.concatStrings(new String[]{});
    }

    String getSuffix() {
        return StringHelper.concatStrings(new String[]{});
    }

    /**
     * Converts a kind-1 instant to kind 2; kind 0 is rejected and kind 2 comes back unchanged.
     * First it tries the cached transitions for the instant's year; if none applies, it adds the
     * base offset and save of the rule findRule matches. Example with no later cached transition:
     * base +1h and save 1h turn 10:00 kind 1 into 12:00 kind 2.
     */
    final FormatInfo normalizeToDaylight(FormatInfo instant) {
        if (instant.getKind() == 0) {
            throw new ArgumentException(EntityTag.decode(new byte[]{}),
                    EntityTag.decode(new byte[]{}));
        }

        if (instant.getKind() == 2) {
            return instant;
        }

        ensureTransitions(instant.getYear());
        // The cast is safe to index because ensureTransitions has just made sure this year's key
        // exists.
        List2<RuleTransition> matches = (List2<RuleTransition>) transitionCache.get_Item(instant.getYear());
        if (matches.size() > 0) {
            for (RuleTransition tt : matches) {
                // Each cached span transition carries the save in force just before it (from
                // computeOffset). So the first later transition in cached order describes the
                // period that contains the instant, and adjustPeriod applies its standard offset
                // and save.
                if ((FormatInfo.lessThan(instant, tt.getUtcTime()) && instant.getKind() == 1) || (FormatInfo.lessThan(instant, tt.getLocalTime()) &&
                        instant.getKind() == 2)) {
                    return ZoneRuleParser.adjustPeriod(instant.copy(), tt.getStandardOffset().copy(), tt.getSave().copy(), 2L);
                }
            }
        }

        // The minimum instant gets no offset added; only its kind is changed to 2.
        if (FormatInfo.MIN_VALUE.equals(instant)) {
            return FormatInfo.withKind(instant, 2L);
        }

        // Checks that some rule covers the instant before its offsets are used.
        RuleMatch m = findRule(instant.copy()).copy();
        Log.check(m.rule != null);

        FormatInfo shifted = instant.add(EncodingInfo.add(m.rule.getBaseOffset().copy(), m.ruleOffset).copy()).copy();
        // Rebuilding from year through second keeps whole seconds only and stamps kind 2.
        return new FormatInfo(shifted.getYear(), shifted.getMonth(), shifted.getDay(), shifted.getHour(),
                shifted.getMinute(), shifted.getSecond(), 2L);
    }

    /**
     * Inverse of normalizeToDaylight: converts kind 2 to kind 1, returns kind 1 unchanged and
     * rejects kind 0. The cached-transition step is the same, then the rule's base offset and save
     * are subtracted. Example: 12:00 kind 2 with base +1h and save 1h gives 10:00 kind 1.
     */
    final FormatInfo normalizeToStandard(FormatInfo instant) {
        if (instant.getKind() == 0) {
            throw new ArgumentException(EntityTag.decode(new byte[]{}),
                    EntityTag.decode(new byte[]{}));
        }

        if (instant.getKind() == 1) {
            return instant;
        }

        ensureTransitions(instant.getYear());
        List2<RuleTransition> matches = (List2<RuleTransition>) transitionCache.get_Item(instant.getYear());
        if (matches.size() > 0) {
            for (RuleTransition tt : matches) {
                if ((instant.getKind() == 1 && FormatInfo.lessThan(instant, tt.getUtcTime())) || (instant.getKind() == 2 &&
                        FormatInfo.lessThan(instant, tt.getLocalTime()))) {
                    return ZoneRuleParser.adjustPeriod(instant.copy(), tt.getStandardOffset().copy(), tt.getSave().copy(), 1L);
                }
            }
        }

        // Fallback when no cached transition lies after the instant; the check below asserts that
        // a rule was found.
        RuleMatch m = findRule(instant.copy()).copy();
        Log.check(m.rule != null);

        EncodingInfo offset = m.rule.getBaseOffset().copy();

        FormatInfo ninstant;
        // Subtracting offsets from the minimum instant would go below the range, so that value
        // stays at the minimum.
        if (FormatInfo.greaterThan(instant, FormatInfo.MIN_VALUE))
            ninstant = instant.add(EncodingInfo.negate(offset).copy()).add(EncodingInfo.negate(m.ruleOffset).copy());
        else {
            ninstant = FormatInfo.MIN_VALUE.copy();
        }

        return new FormatInfo(ninstant.getYear(), ninstant.getMonth(), ninstant.getDay(), ninstant.getHour(),
                ninstant.getMinute(), ninstant.getSecond(), 1L);
    }

    /**
     * Returns the rule whose range holds the instant, with its extra save and label. Kind-1
     * instants are compared with the rule's start and end UTC times; other kinds use local times.
     * A rule with no registered spans gives its fixed save. Otherwise pickRule chooses a span: its
     * save and label are used, or, if no span is chosen, the start transition's save and an empty
     * label. If no rule matches, rule stays null and the save stays zero.
     */
    final RuleMatch findRule(FormatInfo instant) {
        RuleMatch m = new RuleMatch();

        if (instant.getKind() == 0) {
            throw new ArgumentException(EntityTag.decode(new byte[]{}),
                    EntityTag.decode(new byte[]{}));
        }

        // Reset to zero up front so an instant that no rule covers reports no save.
        EncodingInfo.ZERO.copyTo(m.ruleOffset);

        // True for kind-1 instants. It selects UTC bounds below and time type 2 in the request,
        // which pickRule turns back into period kind 1.
        boolean isDst = instant.getKind() == 1;

        RuleDateRequest rd = new RuleDateRequest();
        rd.setYear(instant.getYear());
        rd.setTimeOfDay(instant.getTimeOfDay().copy());
        rd.setTimeType(isDst ? 2 : 0);
        rd.setMonth(instant.getMonth());
        // A type-0 day spec holds a fixed day of the month, which pickRule and computeOffset
        // compare directly.
        rd.setDaySpec(new DateTimeSpec(0, instant.getDayOfWeek(), instant.getDay()));

        // The last rule whose range contains the instant wins
        for (int i = getRules().size() - 1; i >= 0; i--) {
            TimeZoneRule rule = getRules().get_Item(i);
            FormatInfo from = isDst ? rule.getStart().getUtcTime() : rule.getStart().getLocalTime().copy();
            FormatInfo to = isDst ? rule.getEnd().getUtcTime() : rule.getEnd().getLocalTime().copy();
            EncodingInfo after = rule.getStart().getSave().copy();

            // The range is half-open: an instant equal to a rule's end belongs to the next rule.
            if (!FormatInfo.greaterOrEqual(instant, from) || !FormatInfo.lessThan(instant, to))
                continue;

            if (!RuleRegistry.getRuleSpans().containsKey(rule.getRuleName())) {
                m.rule = rule;
                rule.getFixedSave().copyTo(m.ruleOffset);
            } else {
                RuleSpan selected = pickRule((List2<RuleSpan>) RuleRegistry.getRuleSpans().get_Item(rule.getRuleName()), rd,
                        rule.getStart(), rule.getBaseOffset().copy());

                m.rule = rule;
                (selected == null ? after : selected.getSave()).copyTo(m.ruleOffset);
                m.label = selected == null ? StringHelper.empty : selected.getLabel();
            }

            break;
        }

        return m;
    }

    /**
     * Finds the span in force at the instant and the span in force one day before the current
     * span's start date. If the rule's save is positive, start is the current span's date and end
     * is the previous span's date. Otherwise the two are swapped and the previous span's save is
     * used. The result keeps its default fields when the rule has no spans or either pick is null.
     */
    final RangePair buildAdjustment(RuleMatch rule, FormatInfo instant) {
        RangePair result = new RangePair();

        boolean fromDst = EncodingInfo.greaterThan(rule.ruleOffset, EncodingInfo.ZERO.copy());
        RuleSpan ruleBrief = null;

        if (RuleRegistry.getRuleSpans().containsKey(rule.rule.getRuleName())) {
            ruleBrief = pickRule((List2<RuleSpan>) RuleRegistry.getRuleSpans().get_Item(rule.rule.getRuleName()),
                    createRuleDate(instant.copy()), rule.rule.getStart(), rule.rule.getBaseOffset().copy());
        }

        if (ruleBrief != null) {
            // A span's fixed date wins when it is set (not the minimum); otherwise its date is
            // computed for the instant's year.
            FormatInfo spanFrom =
                    (FormatInfo.notEquals(ruleBrief.getFixedDate(), FormatInfo.MIN_VALUE) ? ruleBrief.getFixedDate() : ruleBrief.getDateForYear(instant.getYear())).copy();
            // Looking one day before the current span's start finds whichever span was in force
            // just before it.
            RuleSpan prevRule = pickRule((List2<RuleSpan>) RuleRegistry.getRuleSpans().get_Item(rule.rule.getRuleName()),
                    createRuleDate(ruleBrief.getDateForYear(instant.getYear()).addDays(-1.0).copy()), rule.rule.getStart(),
                    rule.rule.getBaseOffset().copy());

            if (prevRule != null) {
                FormatInfo spanTo = (FormatInfo.notEquals(prevRule.getFixedDate(), FormatInfo.MIN_VALUE) ? prevRule.getFixedDate() :
                        prevRule.getDateForYear(instant.getYear())).copy();

                (fromDst ? spanFrom : spanTo).copyTo(result.startFormat);
                (fromDst ? spanTo : spanFrom).copyTo(result.endFormat);
                (fromDst ? ruleBrief.getSave() : prevRule.getSave()).copyTo(result.spanTime);
            }
        }

        return result;
    }

    // Picks the span whose transition lies closest before the requested time
    static RuleSpan pickRule(List2<RuleSpan> rules, RuleDateRequest rd, RuleTransition rt, EncodingInfo currentOffset) {
        RuleSpan selectedRule = null;
        // Starts at the largest interval so the first candidate always becomes the best.
        EncodingInfo selectedSave = EncodingInfo.MAX_VALUE.copy();
        // Year of the best transition so far; spans that end before it are skipped below.
        int selectedYear = -1;
        // Time type 0 maps to period kind 2 (local) and every other time type to kind 1 (UTC).
        long effectiveIsDst = rd.getTimeType() == 0 ? 2L : 1L;

        FormatInfo targetPeriod =
                effectiveIsDst == 2L ? rt.getLocalTime() : rt.getUtcTime().copy();
        // The request's own moment, computed with zero save.
        FormatInfo actualPeriod =
                ZoneRuleParser.computeRequestSpan(rd, rd.getYear(), currentOffset.copy(),
                        EncodingInfo.ZERO.copy(), effectiveIsDst).copy();

        if (rules == null || rules.size() == 0) {
            return null;
        }

        for (int i = rules.size() - 1; i >= 0; i--) {
            RuleSpan rule = rules.get_Item(i);

            if (rule.getToYear() < selectedYear) {
                continue;
            }

            int lookupYear;
            // A December request next to a January span with a different time type: converting
            // between time types can move that January transition into the previous December, so
            // the span's first year is tried.
            if (rule.getFromYear() == rd.getYear() + 1 && rule.getMonth() == 1 && rd.getMonth() == 12 && rule.getTimeType() != rd.getTimeType()) {
                lookupYear = rule.getFromYear();
            } else {
                if (rule.getFromYear() > rd.getYear()) {
                    continue;
                }

                // Clamps to the span's last year. Example: span 1990–2005 with request 2010 gives
                // 2005; an open-ended span gives 2010.
                lookupYear = rule.getToYear() > rd.getYear() ? rd.getYear() : rule.getToYear();
                // Same year-boundary case, here for a span that also covers the following year.
                if (lookupYear == rd.getYear() && lookupYear < rule.getToYear() && rd.getTimeType() != rule.getTimeType() && rule.getMonth() == 1
                        && rd.getMonth() == 12) {
                    lookupYear += 1;
                }

                // The span's date falls later in the year than the request, so this year's
                // transition has not happened yet. Step back a year, or skip the span if it starts
                // this year. Example: month 10 against request month 3 in 2010 gives 2009.
                if (lookupYear == rd.getYear() && rule.getTimeType() == rd.getTimeType() && ((rule.getMonth() > rd.getMonth()) || (rule.getMonth() == rd.getMonth() && rule.getDaySpec().getType() == 0 && rd.getDaySpec().getType() == 0 && rule.getDaySpec().getDay() > rd.getDaySpec().getDay()))) {
                    if (lookupYear > rule.getFromYear()) {
                        lookupYear -= 1;
                    } else {
                        continue;
                    }
                }
            }

            // Years go downward, so the first year that passes the week-cycle check is the latest
            // usable one.
            for (int y = lookupYear; y >= rule.getFromYear(); y--) {
                if (!ZoneRuleParser.matchesWeekCycle(y, rule.getYearType())) {
                    continue;
                }

                FormatInfo dt = new FormatInfo();
                // When the span's time type differs from the period kind, converting needs the
                // save in force before the transition, so computeOffset supplies it; otherwise
                // zero is used.
                if ((rule.getTimeType() == 0 && effectiveIsDst == 1L) || (rule.getTimeType() != 0 && effectiveIsDst == 2L)) {
                    EncodingInfo save = computeOffset(y, rules, rule, rt, currentOffset.copy()).copy();
                    ZoneRuleParser.computeSpan(rule, y, currentOffset.copy(), save.copy(), effectiveIsDst).copyTo(dt);
                } else {
                    ZoneRuleParser.computeSpan(rule, y, currentOffset.copy(), EncodingInfo.ZERO.copy(),
                            effectiveIsDst).copyTo(dt);
                }

                // Both moments must have the same kind for the comparisons below to mean anything.
                Log.check(dt.getKind() == actualPeriod.getKind());

                // A transition still ahead of the request: try an earlier year
                if (FormatInfo.greaterThan(dt, actualPeriod) && dt.getYear() > rule.getFromYear()) {
                    continue;
                }

                // Example: candidates 2h and 5h before the request, both after rt, give the 2h
                // one.
                if (FormatInfo.greaterOrEqual(dt, targetPeriod) && FormatInfo.greaterOrEqual(actualPeriod, dt)) {
                    EncodingInfo interval = FormatInfo.difference(actualPeriod, dt).copy();
                    if (EncodingInfo.greaterThan(selectedSave, interval)) {
                        selectedRule = rule;
                        interval.copyTo(selectedSave);
                        selectedYear = dt.getYear();
                    }
                }

                // Only the first year that gets past the checks above is judged for each span.
                break;
            }
        }

        return selectedRule;
    }

    // Save of the other span that is in effect just before the target span's transition in the given year
    private static EncodingInfo computeOffset(int year, List2<RuleSpan> rules, RuleSpan target,
                                              RuleTransition rt, EncodingInfo currentOffset) {
        int offsetYear = -1;
        EncodingInfo offsetValue = EncodingInfo.MAX_VALUE.copy();
        EncodingInfo result = rt.getSave().copy();

        for (int i = rules.size() - 1; i >= 0; i--) {
            if (rules.get_Item(i) == target) {
                continue;
            }

            if (rules.get_Item(i).getFromYear() > year) {
                continue;
            }

            if (rules.get_Item(i).getToYear() < offsetYear) {
                continue;
            }

            // Clamps to the other span's last year, as in pickRule.
            int syear = rules.get_Item(i).getToYear() > year ? year : rules.get_Item(i).getToYear();

            // The same step back as in pickRule, for a span whose date falls later in the year
            // than the target's.
            if (syear == year && rules.get_Item(i).getTimeType() == target.getTimeType() && (
                    (rules.get_Item(i).getMonth() > target.getMonth()) || (rules.get_Item(i).getMonth() == target.getMonth() &&
                            rules.get_Item(i).getDaySpec().getType() == 0 && target.getDaySpec().getType() == 0 &&
                            rules.get_Item(i).getDaySpec().getDay() > target.getDaySpec().getDay()))) {
                if (syear > rules.get_Item(i).getFromYear()) {
                    syear -= 1;
                } else {
                    continue;
                }
            }


            for (int y = syear; y >= rules.get_Item(i).getFromYear(); y--) {
                if (ZoneRuleParser.matchesWeekCycle(y, rules.get_Item(i).getYearType())) {
                    FormatInfo rso = new FormatInfo();
                    FormatInfo rsn = new FormatInfo();

                    // Time type 0 is compared in local kind against rt's local time; others in UTC
                    // kind against rt's UTC time.
                    if (rules.get_Item(i).getTimeType() == 0) {
                        ZoneRuleParser.computeSpan(rules.get_Item(i), y, currentOffset.copy(),
                                EncodingInfo.ZERO.copy(), 2L).copyTo(rso);

                        // Earlier years only give earlier transitions, so once one falls before rt
                        // this span has nothing more to offer.
                        if (FormatInfo.greaterThan(rt.getLocalTime(), rso)) {
                            break;
                        }

                        ZoneRuleParser.computeSpan(target, year, currentOffset.copy(),
                                rules.get_Item(i).getSave().copy(), 2L).copyTo(rsn);
                    } else {
                        ZoneRuleParser.computeSpan(rules.get_Item(i), y, currentOffset.copy(),
                                EncodingInfo.ZERO.copy(), 1L).copyTo(rso);

                        if (FormatInfo.greaterThan(rt.getUtcTime(), rso)) {
                            break;
                        }

                        ZoneRuleParser.computeSpan(target, year, currentOffset.copy(),
                                rules.get_Item(i).getSave().copy(), 1L).copyTo(rsn);
                    }

                    // When rso falls after rsn, no break happens, so the loop tries the previous
                    // year.
                    if (!FormatInfo.greaterThan(rso, rsn)) {
                        EncodingInfo offs = FormatInfo.difference(rsn, rso).copy();
                        if (EncodingInfo.greaterThan(offsetValue, offs)) {
                            rules.get_Item(i).getSave().copyTo(result);
                            offs.copyTo(offsetValue);
                            offsetYear = rso.getYear();
                        }

                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds the same request findRule builds inline; the two must stay alike for pickRule to see
     * the same input.
     */
    private RuleDateRequest createRuleDate(FormatInfo instant) {
        boolean isDst = instant.getKind() == 1;
        RuleDateRequest rd = new RuleDateRequest();
        rd.setYear(instant.getYear());
        rd.setTimeOfDay(instant.getTimeOfDay().copy());
        rd.setTimeType(isDst ? 2 : 0);
        rd.setMonth(instant.getMonth());
        rd.setDaySpec(new DateTimeSpec(0, instant.getDayOfWeek(), instant.getDay()));
        return rd;
    }

    // Builds and caches the sorted transitions around the given year
    private void ensureTransitions(int year) {
        synchronized (transitionCache) {
            if (!transitionCache.containsKey(year)) {
                Dictionary2<FormatInfo, RuleTransition> allEntries = new Dictionary2<>();
                transitionCache.addItem(year, new List2<RuleTransition>());

                for (int i = rules.size() - 1; i >= 0; i--) {
                    TimeZoneRule rule = getRules().get_Item(i);

                    if (!(
                            (rule.getStart().getUtcTime().getYear() <= year && rule.getEnd().getUtcTime().getYear() >= year) ||
                                    (rule.getStart().getLocalTime().getYear() <= year && rule.getEnd().getLocalTime().getYear() >= year)
                    )) {
                        continue;
                    }

                    if (!RuleRegistry.getRuleSpans().containsKey(rule.getRuleName())) {
                        continue;
                    }

                    List2<RuleSpan> ruleSpans = (List2<RuleSpan>) RuleRegistry.getRuleSpans().get_Item(rule.getRuleName());
                    for (RuleSpan span : ruleSpans) {
                        // Neighboring years are included so that an instant near a year boundary
                        // still finds the next transition, even when it falls in the adjacent
                        // year.
                        for (int y = year - 1; y <= year + 1; y++) {
                            if (span.getFromYear() > y || span.getToYear() < y) {
                                continue;
                            }

                            if (!ZoneRuleParser.matchesWeekCycle(y, span.getYearType()))
                                continue;

                            EncodingInfo save = computeOffset(y, ruleSpans, span, rule.getStart(), rule.getBaseOffset().copy()).copy();
                            FormatInfo rd = ZoneRuleParser.computeSpan(span, y, rule.getBaseOffset().copy(), save.copy(), 1L).copy();
                            FormatInfo rn = ZoneRuleParser.computeSpan(span, y, rule.getBaseOffset().copy(), save.copy(), 2L).copy();
                            RuleTransition rt = new RuleTransition(rd.copy(), rn.copy(), rule.getBaseOffset().copy(), save.copy());

                            if (RuleTransition.follows(rt, rule.getStart()) && RuleTransition.precedes(rt, rule.getEnd())) {
                                // Entries are deduplicated by UTC time; the first one stored, from
                                // the later rule, is kept.
                                if (!allEntries.containsKey(rt.getUtcTime().copy())) {
                                    allEntries.addItem(rt.getUtcTime().copy(), rt);
                                }
                            }
                        }
                    }
                }

                for (int i = rules.size() - 1; i >= 0; i--) {
                    TimeZoneRule rule = getRules().get_Item(i);

                    // A rule ending in this year adds its end transition, which marks where its
                    // offsets stop applying.
                    if (!(rule.getEnd().getUtcTime().getYear() == year || rule.getEnd().getLocalTime().getYear() == year)) {
                        continue;
                    }

                    if (!allEntries.containsKey(rule.getEnd().getUtcTime().copy())) {
                        allEntries.addItem(rule.getEnd().getUtcTime().copy(), rule.getEnd());
                    }
                }

                List2<RuleTransition> sorted = new List2<>();
                sorted.addRangeItems(allEntries.getValues());
                sorted.sort(RuleTransition.TimeComparer.getInstance());
                transitionCache.get_Item(year).addRangeItems(sorted);
            }
        }
    }

    @Override
    public String toString() {
        return zoneId;
    }

    /**
     * Returns null when the component has no id. An entry already found in the registry, by id or
     * by alias, is returned as is. Otherwise a new entry is built: one rule spanning the minimum
     * to the maximum UTC instant with zero offsets, a base offset taken from the ctrl component
     * whose period holds the current time, and one RuleSpan per component.
     */
    public static RangeEntry fromZoneInfo(Item zoneInfo) {
        if (zoneInfo == null || zoneInfo.getIdProperty() == null || StringHelper.isNullOrEmpty(zoneInfo.getIdProperty().getText())) {
            return null;
        }

        String id = zoneInfo.getIdProperty().getText();

        RangeEntry result = RuleRegistry.find(id);
        if (result == null) {
            result = RuleRegistry.findAlias(id);
        }

        if (result != null) {
            return result;
        }

        // Second lookup under the lock, so a thread that waited here can still return an entry
        // registered while it was waiting.
        synchronized (cacheLock) {
            result = RuleRegistry.find(id);
            if (result == null) {
                result = RuleRegistry.findAlias(id);
            }

            if (result != null) {
                return result;
            }

            RangeEntry z = new RangeEntry();

            z.setZoneId(zoneInfo.getIdProperty().getText());

            TimeZoneRule rule = new TimeZoneRule();
            z.getRules().addItem(rule);

            // The zone id plus a fresh unique value gives each built entry its own key for its
            // span list.
            rule.setRuleName(StringHelper.concatObjects(new Object[]{z.getZoneId(), "_",
                    UniqueId.newValue()}));

            rule.setStart(new RuleTransition(FormatInfo.MIN_VALUE.copy().toUniversalTime(), EncodingInfo.ZERO.copy(),
                    EncodingInfo.ZERO.copy()));

            rule.setEnd(new RuleTransition(FormatInfo.MAX_VALUE.copy().toUniversalTime(), EncodingInfo.ZERO.copy(),
                    EncodingInfo.ZERO.copy()));

            List2<RuleSpan> specs = new List2<>();
            RuleRegistry.getRuleSpans().addItem(rule.getRuleName(), specs);

            List2<ZoneEntry> ctrl = new List2<>();
            List2<ZoneEntry> dst = new List2<>();
            List2<ZoneEntry> entries = new List2<>();

            for (Object zeo : zoneInfo.getComponents()) {
                ZoneEntry ze = (ZoneEntry) zeo;

                String type = ze.getName();

                if (type == null) {
                    type = StringHelper.empty;
                }

                // Index 0 goes to ctrl and index 1 to dst; every component, matched or not, also
                // goes to entries.
                switch (prefixMatcher.indexOf(StringHelper.toUpper(type))) {
                    case 0:
                        ctrl.addItem(ze);
                        break;
                    case 1:
                        dst.addItem(ze);
                        break;
                }

                entries.addItem(ze);
            }

            // Orders entries by start time; entries without a start come first
            Comparison comparer = new Comparison() {
                public int compareEntries(ZoneEntry x, ZoneEntry y) {
                    // An entry with a start sorts after one without, and two entries without
                    // starts compare equal.
                    if (x != null && x.getStartProperty() != null) {
                        return y != null && y.getStartProperty() != null ?
                                x.getStartProperty().getDateValue().getDateTime().compareTo(y.getStartProperty().getDateValue().getDateTime().copy()) : 1;
                    } else {
                        return y != null && y.getStartProperty() != null ? -1 : 0;
                    }
                }

                @Override
                public int invoke(Object o, Object o1) {
                    return compareEntries((ZoneEntry) o, (ZoneEntry) o1);
                }
            };

            ctrl.sortWith(comparer);
            dst.sortWith(comparer);
            entries.sortWith(comparer);

            // The current UTC time picks which ctrl period supplies the base offset.
            FormatInfo normalized = FormatInfo.now().toUniversalTime().copy();

            // Finds the entry whose period contains the current time
            ZoneEntry prev = null;
            // Each period runs from the previous entry's start to this entry's start, both made
            // kind 1. If no period contains now, prev ends as the last ctrl entry; a single ctrl
            // entry is used directly.
            for (ZoneEntry ze : ctrl) {
                if (prev == null) {
                    prev = ze;
                    continue;
                }

                FormatInfo start = prev.getStartProperty() == null ?
                        FormatInfo.MIN_VALUE.copy().toUniversalTime() :
                        prev.getStartProperty().getDateValue().getDateTime().copy();

                // A start that is not kind 1 is shifted by its own entry's offset. Example: 02:00
                // with offset +2h becomes 00:00 kind 1.
                if (start.getKind() != 1) {
                    FormatInfo.subtract(start, prev.getOffsetProperty() == null ? EncodingInfo.ZERO.copy() :
                            SubtitleTime.toTimeSpan(prev.getOffsetProperty().getOffsetValue())).copyTo(start);
                    FormatInfo.withKind(start.copy(), 1L).copyTo(start);
                }

                FormatInfo end = ze.getStartProperty() == null ?
                        FormatInfo.MAX_VALUE.copy().toUniversalTime() :
                        ze.getStartProperty().getDateValue().getDateTime().copy();

                if (end.getKind() != 1) {
                    FormatInfo.subtract(end, ze.getOffsetProperty() == null ? EncodingInfo.ZERO.copy() :
                            SubtitleTime.toTimeSpan(ze.getOffsetProperty().getOffsetValue())).copyTo(end);
                    FormatInfo.withKind(end.copy(), 1L).copyTo(end);
                }

                if (FormatInfo.greaterOrEqual(normalized, start) && FormatInfo.lessThan(normalized, end)) {
                    break;
                }

                prev = ze;
            }

            // With no ctrl entries, or one without an offset, the base offset is zero.
            rule.setBaseOffset(prev == null || prev.getOffsetProperty() == null ? EncodingInfo.ZERO.copy() :
                    SubtitleTime.toTimeSpan(prev.getOffsetProperty().getOffsetValue()).copy());

            for (ZoneEntry ze : entries) {
                RuleSpan rs = new RuleSpan();
                specs.addItem(rs);

                if (ze.getStartProperty() != null) {
                    FormatInfo entryInfo = ze.getStartProperty().getDateValue().getDateTime().copy();
                    // Time of day is the start minus its midnight. Example: a 02:30 start gives
                    // 2h30m.
                    rs.setTimeOfDay(FormatInfo.difference(entryInfo, entryInfo.getDate()).copy());
                    rs.setFixedDate(entryInfo.copy());
                }

                FieldValueConverter adj = (FieldValueConverter) ze.getProperty(BaseElement.RECURRENCE_RULE);
                if (adj != null) {
                    // Only single-valued recurrence parts are used; several values or none give
                    // month 0, no weekday or no month day.
                    int monthValue = adj.getOptions().getMonths().size() == 1 ?
                            adj.getOptions().getMonths().get_Item(0).intValue() : 0;

                    TextEncoder dateValue = adj.getOptions().getWeekdays().size() == 1 ?
                            adj.getOptions().getWeekdays().get_Item(0) : null;

                    int secValue = adj.getOptions().getMonthDays().size() == 1 ?
                            adj.getOptions().getMonthDays().get_Item(0).intValue() : 0;

                    rs.setMonth(monthValue);

                    // A month day takes precedence over a weekday. Type 0 holds a fixed day; type
                    // 2 holds a weekday with its ordinal.
                    if (secValue > 0) {
                        rs.setDaySpec(new DateTimeSpec(0, 0, secValue));
                    } else if (dateValue != null) {
                        rs.setDaySpec(new DateTimeSpec(2, dateValue.getDayOfWeek(), dateValue.getOrdinal()));
                    }
                }

                if (ze.getOffsetProperty() != null) {
                    // The save is the component's offset minus the base. Example: +3h against a
                    // base of +2h gives 1h.
                    rs.setSave(
                            EncodingInfo.subtract(SubtitleTime.toTimeSpan(ze.getOffsetProperty().getOffsetValue()).copy(), rule.getBaseOffset()).copy());
                }


                if (!StringHelper.isNullOrEmpty(ze.getName())) {
                    // The label is the component name's first character in upper case.
                    rs.setLabel(StringHelper.toUpper(CharClassifier.toText(ze.getName().charAt(0))));
                }

                // Every span gets time type 0, year type 0 and the full range of years, so it is
                // never excluded by year.
                rs.setTimeType(0);
                rs.setYearType(0);
                rs.setToYear(FormatInfo.MAX_VALUE.copy().getYear());
                rs.setFromYear(FormatInfo.MIN_VALUE.copy().getYear());
            }

            return z;
        }
    }

    /**
     * Mutable result of findRule. copyInto shares the rule reference but copies ruleOffset through
     * copyTo; equality and the hash cover all three fields.
     */
    static class RuleMatch extends ObjectBase {
        public TimeZoneRule rule;
        public EncodingInfo ruleOffset = new EncodingInfo();
        public String label;

        public RuleMatch() {
        }

        public void copyInto(RuleMatch obj) {
            obj.rule = rule;
            ruleOffset.copyTo(obj.ruleOffset);
            obj.label = label;
        }

        public RuleMatch copy() {
            RuleMatch o = new RuleMatch();
            copyInto(o);
            return o;
        }

        public Object clone() {
            return copy();
        }

        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((label == null) ? 0 : label.hashCode());
            result = prime * result + ((ruleOffset == null) ? 0 : ruleOffset.hashCode());
            result = prime * result + ((rule == null) ? 0 : rule.hashCode());

            return result;
        }

        private boolean isEqualTo(RuleMatch obj) {
            return ObjectEquality.areEqual(obj.rule, rule) && ObjectEquality.areEqual(obj.ruleOffset, ruleOffset) &&
                    ObjectEquality.areEqual(obj.label, label);
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled a null argument fails here; otherwise the check below
            // returns false.
            assert obj != null;

            if (ObjectEquality.isSame(null, obj))
                return false;
            if (ObjectEquality.isSame(this, obj))
                return true;
            else if (!(obj instanceof RuleMatch))
                return false;
            else
                return isEqualTo((RuleMatch) obj);
        }

        public Object Clone() {
            return copy();
        }
    }

    /**
     * Result of buildAdjustment. Its default fields remain when no current and previous span pair
     * was found.
     */
    static class RangePair extends ObjectBase {
        public FormatInfo startFormat = new FormatInfo();
        public FormatInfo endFormat = new FormatInfo();
        public EncodingInfo spanTime = new EncodingInfo();

        public RangePair() {
        }

        public void copyInto(RangePair obj) {
            startFormat.copyTo(obj.startFormat);
            endFormat.copyTo(obj.endFormat);

            spanTime.copyTo(obj.spanTime);
        }

        public RangePair copy() {
            RangePair o = new RangePair();
            copyInto(o);
            return o;
        }

        public Object clone() {
            return copy();
        }

        /**
         * The hash uses the same three fields that isEqualTo compares, so equal pairs hash alike.
         */
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((endFormat == null) ? 0 : endFormat.hashCode());
            result = prime * result + ((spanTime == null) ? 0 : spanTime.hashCode());
            result = prime * result + ((startFormat == null) ? 0 : startFormat.hashCode());

            return result;
        }

        private boolean isEqualTo(RangePair obj) {
            return ObjectEquality.areEqual(obj.startFormat, startFormat) && ObjectEquality.areEqual(obj.endFormat, endFormat) &&
                    ObjectEquality.areEqual(obj.spanTime, spanTime);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectEquality.isSame(null, obj))
                return false;
            if (ObjectEquality.isSame(this, obj))
                return true;
            else if (!(obj instanceof RangePair))
                return false;
            else
                return isEqualTo((RangePair) obj);
        }

        public Object Clone() {
            return copy();
        }
    }
}
