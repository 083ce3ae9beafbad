/*
 * Lays out one TextLine by walking its runs with a LineCursor, adding each run's width to
 * `position` and testing it against `limit` to find where the line ends. layoutLine calls reset
 * and then scanLine for a first pass. If that pass recorded an anchor run past the line width and
 * the break mode is 1 or 2, it looks for hyphen or word breaks, may rescan with the anchor width
 * added to the limit, and lets chooseResult pick the result. Inside scanLine each helper returns a
 * StepResult and changes the shared fields cursor, position, finished, anchor and limit. When a
 * pass ends with finished false, applyBreaks searches backward for a legal break. LineTracker
 * holds leader state across passes and is applied to the line once at the end.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TextUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.BooleanRef;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import com.belvovio.metadata.internal.styles.ref.WidthCounter;

final class LineLayoutBuilder
{
    /**
     * The line being laid out. Its first node, width, format and break mode are read throughout,
     * and its justified, break kind and overflowing flags are written by the passes and by
     * chooseResult.
     */
    private TextLine layoutContext;
    /**
     * Used only when measuring a node of type 12803, where it is passed through to
     * lineTracker.measure.
     */
    private int offset;
    /**
     * Recreated by reset at the line's first node and moved by every step helper and by
     * BreakContext, which holds the same object. Its final position is the line end that scanLine
     * reports.
     */
    private LineCursor cursor;
    private LineTracker lineTracker;
    /**
     * True when the scan stopped at a natural end. When it is false after the loop, scanLine calls
     * applyBreaks to search back for a break point. Both reset and setAnchor set it to true.
     */
    private boolean finished;
    /**
     * Running width of the content consumed so far in the current pass. It is compared against
     * limit to detect overflow.
     */
    private int position;
    /**
     * Width consumed before the anchor run, saved with it so that setAnchor can resume a rescan
     * from the anchor with the matching position.
     */
    private int anchorPosition;
    /**
     * First breakable run whose end passes the line width, recorded by checkAnchor. A non-null
     * value after the first pass makes layoutLine try alternative breaks. scanLine clears it when
     * a split was captured.
     */
    private CharRun anchor;
    /**
     * Set by consumeNested when the tracker alignment is 3, and cleared by handleSpace for runs
     * outside group 1024. checkWrap ends the line when this is set and the tracker is aligned.
     */
    private boolean hasSpecial;
    /**
     * Last SpacerNode whose end still fitted within limit. If applyBreaks reaches this run while
     * scanning back, the next line starts at it.
     */
    private SpacerNode lastSpacer;
    /**
     * Keeps the limit from being widened by the parent extent more than once between resets.
     */
    private boolean extended;
    /**
     * Width budget of the current pass: the line width plus anchorWidth, and possibly plus the
     * parent extent once.
     */
    private int limit;
    /**
     * Set when a split captured by BreakContext did not survive applyBreaks. layoutLine then
     * reruns a plain pass. reset does not clear this field.
     */
    private LinePosition pendingRange;

    /**
     * Only stores its inputs. cursor stays null until reset runs, and the single LineTracker built
     * here is reused by every pass of this builder.
     */
    LineLayoutBuilder(TextLine line, int offset)
    {
        this.layoutContext = line;
        this.offset = offset;
        lineTracker = new LineTracker();
    }

    /**
     * completeLine is forwarded to each scanLine pass, which then calls prepareLayout on every run
     * it visits. The returned result marks where the line ends, and the line's break kind and
     * justified flags are left to match it.
     */
    final LayoutResult2 layoutLine(boolean completeLine) throws Exception
    {
        reset();

        // results[1] is non-null only when the pass recorded an overflow word break in break mode
        // 1. In that case results[0] is that earlier break and results[1] is the plain end of the
        // scan.
        LayoutResult2[] results = scanLine(completeLine, 0);
        LayoutResult2 primary = results[0];
        LayoutResult2 fallback = results[1];

        layoutContext.setJustified(primary.isJustified());
        if (primary.getPosition().getRun() == cursor.getCurrent())
        {
            primary.getPosition().getOffset();
            cursor.getOffset();
        }

        LayoutResult2 result = primary;
        // a leader that follows the current run and does not reach the anchor blocks the anchor pass
        if (anchor != null && !(((CharRun)cursor.getCurrent().getNext()) != null && ((CharRun)cursor.getCurrent().getNext()).getNodeType() == 12803 && !reachesAnchor((CharRun)cursor.getCurrent().getNext(), anchor)))
        {
            // Width from the line's first node up to the anchor. A positive value is the extra
            // room that a rescan may use beyond the line width.
            int anchorWidth = BreakRules.measureAnchor((CharRun)layoutContext.getFirstNode(), anchor, layoutContext.getBreakMode());
            if (anchorWidth > 0)
            {
                LayoutResult2 candidate = null;
                switch (layoutContext.getBreakMode())
                {
                    // Break mode 1 tries a hyphen after the primary position first. Only if none
                    // is found does it try a word break and a widened rescan. It keeps the word
                    // break when it lands in a different run than the rescan's break.
                    case 1:
                        candidate = findHyphenBreak(primary.getPosition());
                        if (candidate == null)
                        {
                            LayoutResult2 wordMatch = findWordBreak(primary.getPosition(), lineTracker);
                            // Rewinds the cursor to the anchor run and restores the width measured
                            // before it, so the rescan continues from the anchor rather than from
                            // the line start.
                            setAnchor(anchorPosition, anchor);
                            // The rescan allows anchorWidth of extra room. For example, a width of
                            // 400 with an anchorWidth of 30 gives a limit of 430.
                            LayoutResult2[] adj = scanLine(completeLine, anchorWidth);
                            adj[0].hasTab();
                            if (wordMatch != null && !ObjectUtil.areEqual(wordMatch.getPosition().getRun(), adj[0].getPosition().getRun()))
                            {
                                candidate = wordMatch;
                            }
                            else
                            {
                                candidate = adj[0];
                            }
                        }

                        break;
                    case 2:
                        // Break mode 2 prefers a word break and rescans with extra width only when
                        // no word break exists.
                        LayoutResult2 wordMatch = findWordBreak(primary.getPosition(), lineTracker);
                        if (wordMatch == null)
                        {
                            setAnchor(anchorPosition, anchor);
                            LayoutResult2[] adj = scanLine(completeLine, anchorWidth);
                            adj[0].hasTab();
                            candidate = adj[0];
                            candidate.hasTab();
                        }
                        else
                        {
                            candidate = wordMatch;
                        }

                        break;
                }

                // A candidate equal to the result already held (the fallback if any, else the
                // primary) adds nothing. It is dropped, so chooseResult treats it as null.
                if ((fallback != null ? fallback : primary).sameAs(candidate))
                {
                    candidate = null;
                }

                result = chooseResult(primary, candidate, fallback, layoutContext, lineTracker, anchorWidth);
            }
        }

        // A split that moved during applyBreaks invalidates the passes above. The line is
        // rescanned from the start with no extra width, and that result replaces the chosen one.
        if (pendingRange != null)
        {
            reset();
            LayoutResult2[] adjusted = scanLine(completeLine, 0);
            result = adjusted[0];
            layoutContext.setJustified(result.isJustified());
        }

        // Tracker state is pushed to the line only after the final pass, so leaders measured in
        // discarded passes leave no mark on the line itself.
        lineTracker.apply(layoutContext);
        return result;
    }

    /**
     * Starts a fresh cursor one step past pos and asks WordFinder for the next break in this line.
     * It returns null when none exists, and otherwise a result at the match's run and offset.
     */
    private LayoutResult2 findWordBreak(LinePosition pos, LineTracker tracker) throws Exception
    {
        LineCursor temp = new LineCursor(pos.getRun(), null);
        temp.moveTo(pos);
        temp.moveNext();
        final LinePosition match = WordFinder.findBreak(layoutContext, temp.getPosition(), tracker);
        if (match == null)
        {
            return null;
        }

        return new LayoutResult2(match.getRun(), match.getOffset(), true, null);
    }

    /**
     * Scans forward from pos through text nodes only and stops at the first node that is not text.
     * At each '-' in a node of type 9217 (skipping one at the start of a wide run) it peeks one
     * step ahead. If a break is allowed after that peeked position and the breaker does not forbid
     * it, it steps back and returns the hyphen's own position. With the cursor on the 'w' of
     * "well-known", it returns the '-' when the break after it is allowed.
     */
    private LayoutResult2 findHyphenBreak(LinePosition pos) throws Exception
    {
        final LineBreakRules breaker = LineBreakRules.forFormat(layoutContext.getFormat());
        LineCursor temp = new LineCursor(pos.getRun(), null);
        temp.moveTo(pos);
        while (temp.moveNext())
        {
            if (!CharClass.isText(temp.getCurrent().getNodeType()))
            {
                break;
            }

            if (!(temp.getCurrent().getNodeType() == 9217) || !(temp.getChar() == '-') || temp.isAtRunStart() && temp.getCurrent().isWide())
            {
                continue;
            }

            temp.moveNext();
            if (BreakRules.canBreakAfter(temp.getCurrent()) && (breaker == null || !breaker.forbidsBreak(temp)))
            {
                temp.movePrevious();
                return new LayoutResult2(temp.getCurrent(), temp.getOffset(), false, null);
            }
            else
            {
                temp.movePrevious();
            }
        }

        return null;
    }

    /**
     * Returns false only when wrapping is on, hyphenation is on and the hyphen mode is non-zero.
     * In every other combination it returns true.
     */
    static boolean canBreakAtHyphen(FormatFlags fmt)
    {
        return !(!fmt.isNoWrap() && fmt.isHyphenating() && fmt.getHyphenMode() != 0);
    }

    /**
     * Returns false only when the hyphen zone is 0, hyphenation is on and the hyphen mode is
     * non-zero.
     */
    private static boolean canBreakAtOptional(FormatFlags fmt)
    {
        return !(fmt.getHyphenZone() == 0 && fmt.isHyphenating() && fmt.getHyphenMode() != 0);
    }

    /**
     * Must run before each full pass from the line start. It clears the anchor and the line flags
     * but leaves pendingRange, hasSpecial and the tracker as they are.
     */
    private void reset() throws Exception
    {
        cursor = new LineCursor((CharRun)layoutContext.getFirstNode(), null);
        cursor.moveToStart();
        position = 0;
        finished = true;
        anchor = null;
        anchorPosition = 0;
        layoutContext.setBreakKind(0);
        layoutContext.setOverflowing(false);
        extended = false;
        lastSpacer = null;
    }

    /**
     * Repositions the scan at run with pos as the width already consumed, for a rescan that begins
     * at the anchor.
     */
    private void setAnchor(int pos, final CharRun run) throws Exception
    {
        finished = true;
        position = pos;
        cursor.setStart(run);
    }

    /**
     * Runs one pass over the line. Each iteration looks at the cursor's current run. A helper
     * returning STOP ends the while loop, PROCEED means the helper already moved the cursor and
     * the loop restarts, and IDLE lets the iteration continue. A run left unhandled adds its span
     * to position and the cursor moves to the next run.
     */
    private LayoutResult2[] scanLine(boolean completeLine, int anchorWidth) throws Exception
    {
        if (cursor != null)
        {
            cursor.getCurrent();
        }

        LineState lineState = new LineState();
        BreakContext breakContext = new BreakContext(layoutContext, cursor);
        // Recomputed on every pass, so a widened limit from an earlier pass never carries over.
        limit = layoutContext.getWidth() + anchorWidth;
        boolean specialHit = false;
        // On unlimited lines, every run that may take part in the line counts as fitting, and no
        // grouped prefix is skipped. inlineMode turns on the overflow handling below, and the
        // held-leader case can switch it off partway through a line.
        boolean unlimited = SpanInfo.isUnlimited(layoutContext);
        boolean inlineMode = !unlimited;
        boolean hasAnchor = anchorWidth > 0;
        boolean overflow = false;
        LinePosition overflowPos = null;
        LayoutResult2 overflowResult = null;

        StepResult res = StepResult.PROCEED;
        while (res.shouldContinue())
        {
            if (!unlimited && StepResult.isHandled(res = skipPrefix()))
            {
                continue;
            }

            cursor.getCurrent().getSpanInfo();
            isInlineObject(cursor.getCurrent());

            if (completeLine)
            {
                cursor.getCurrent().prepareLayout();
            }

            lineState.update(cursor.getCurrent());
            breakContext.markSpace(cursor.getCurrent());
            // endPos is position after adding the current run. A spacer is measured by its spacer
            // width.
            int endPos = measureEnd();
            boolean sawSpace = cursor.getCurrent().getCategory() == 5121 && cursor.getCurrent().getNodeType() != 12803;
            boolean hasLine = CharClass.isText(cursor.getCurrent().getNodeType()) || cursor.getCurrent().isBlank() && (isPlainText(cursor.getCurrent().getBox()) || layoutContext.getFormat().isCharacterWrap());
            int remaining = limit - endPos;
            if (cursor.getCurrent().getStyle().hasSpacing())
            {
                remaining = TypeCaster.adjust(remaining, cursor.getCurrent().getStyle().getSpacing().getValue());
            }

            // A run fits only if it is text-like (or a blank under keepWhole) and leaves remaining
            // non-negative. For example, with limit 400, position 380 and a run width of 30,
            // remaining is -10, so the run does not fit unless the line is unlimited.
            boolean fits = (hasLine || lineState.getKeepWhole()) && (remaining >= 0 || unlimited);
            // Runs that do not fit may become the anchor or end the line at a paragraph end or end
            // marker.
            if (!fits && StepResult.isHandled(res = checkAnchor(hasAnchor, lineState.getKeepWhole(), inlineMode, endPos)))
            {
                continue;
            }

            // Only a rescan with extra width (anchorWidth > 0) uses checkTail, which can end the
            // line at a leader or at a breakable point after trailing spaces.
            if (hasAnchor && StepResult.isHandled(res = checkTail(lineState.getKeepSplit(), breakContext.getBreaker())))
            {
                continue;
            }

            // Once set, specialHit stays set for the rest of the pass. handleSpace then stops
            // consuming runs, and the next space ends the line one step back.
            if (cursor.getCurrent().isSpecial())
            {
                specialHit = true;
            }

            // handleSpace consumes every run that fits, so the measuring and overflow code below
            // mostly sees runs that did not fit, non-text runs, or runs after specialHit.
            if (StepResult.isHandled(res = handleSpace(sawSpace, fits, specialHit, lineState.getKeepSplit())))
            {
                continue;
            }

            if (StepResult.isHandled(res = handleNested()))
            {
                continue;
            }

            // A paragraph end that does not continue the paragraph closes the line as a natural
            // stop.
            if (CharClass.isParagraphEnd(cursor.getCurrent().getNodeType()) && !cursor.getCurrent().isContinued())
            {
                finished = true;
                break;
            }

            if (!(cursor.getCurrent().isBlank()))
            {
                cursor.getCurrent().isBlank();
            }
            else if (!specialHit && !layoutContext.getFormat().isCharacterWrap() && !isPlainText(cursor.getCurrent().getBox()) && !lineState.getKeepWhole())
            {
                cursor.getCurrent().isBlank();
            }

            if (specialHit && cursor.getCurrent().isSpace())
            {
                cursor.movePrevious();
                break;
            }

            // Leaders get their span from the tracker and other runs get it from the cursor.
            int span = measureSpan();
            WidthCounter width = new WidthCounter(span);
            // A span of Integer.MAX_VALUE cannot be placed. The line stops before it unless it is
            // the line's first node, in which case it counts as zero width.
            if (StepResult.isHandled(res = checkOverflow(width)))
            {
                continue;
            }

            span = width.getValue();
            position += span;
            lineTracker.getPendingWidth();
            boolean boxHeld = false;
            boolean boxLimit = false;
            int projected = position;

            // The code casts node type 12803 to LeaderNode. A zero-width leader projects the
            // tracker's pending width. In no-wrap mode with a held leader that can extend, the
            // limit grows once by the parent's extent.
            if (cursor.getCurrent().getNodeType() == 12803)
            {
                final LeaderNode box = (LeaderNode)cursor.getCurrent();
                boxHeld = lineTracker.isHolding();
                boxLimit = box.isLimited();
                if (span == 0)
                {
                    projected += lineTracker.getPendingWidth();
                }

                if (isNoWrap() && lineTracker.canExtend() && lineTracker.isHolding() && !extended)
                {
                    limit += ((BoxNode)layoutContext.getParent()).getExtent();
                    extended = true;
                }

                // The line is marked overflowing when the tracker alignment is 1, 2 or 3.
                layoutContext.setOverflowing(lineTracker.getAlignment() == 2 || lineTracker.getAlignment() == 1 || lineTracker.getAlignment() == 3);
            }

            // Overflow handling applies only in inline mode and to runs outside category 5121.
            if (inlineMode && cursor.getCurrent().getCategory() != 5121)
            {
                // beforeFit is the width before this run was added. It is used to decide whether
                // the line was already full.
                int beforeFit = position - span;
                // A held, unlimited leader that projects past the limit either ends the line at a
                // preceding space that was already over the limit, or turns off inline mode so the
                // rest of the line is no longer tested for overflow.
                if (!isNoWrap() && boxHeld && !boxLimit && projected >= limit)
                {
                    if (cursor.movePrevious())
                    {
                        if (cursor.getCurrent().isSpace() && beforeFit >= limit)
                        {
                            finished = true;
                            break;
                        }

                        cursor.moveNext();
                    }

                    inlineMode = false;
                }
                else if (lineTracker.getCurrentLeader() == null && position > limit)
                {
                    finished = false;
                    if (!StepResult.isHandled(res = handleBreak()) && !StepResult.isHandled(res = checkWrap(breakContext.getBreaker())))
                    {
                        // The refs carry finished and the last overflow position into tryBreak and
                        // bring back its updates.
                        BooleanRef ovfRef = new BooleanRef(finished);
                        ObjectRef<LinePosition> ovfPosRef = new ObjectRef<>(overflowPos);
                        res = breakContext.tryBreak(beforeFit, position, limit, pendingRange, ovfRef, ovfPosRef, anchorWidth);
                        finished = ovfRef.getValue();
                        overflowPos = ovfPosRef.get();
                        // When nothing handled the overflow, the cursor steps back one. If that
                        // lands on a category 5121 run it moves forward again, and at a run start
                        // it peeks ahead so that a paragraph end can still close the line
                        // naturally.
                        if (!StepResult.isHandled(res))
                        {
                            cursor.movePrevious();
                            if (cursor.getCurrent().getCategory() == 5121)
                            {
                                cursor.moveNext();
                                if (cursor.isAtRunStart())
                                {
                                    cursor.moveNext();
                                    if (CharClass.isParagraphEnd(cursor.getCurrent().getNodeType()))
                                    {
                                        finished = true;
                                    }
                                    else
                                    {
                                        cursor.movePrevious();
                                    }
                                }
                            }

                            // In break mode 1, a rescan with an anchor does not record another
                            // overflow word break.
                            int cur = 0;
                            if (layoutContext.getBreakMode() == 1 && hasAnchor)
                            {
                                cur = 1;
                            }

                            // Only the first qualifying overflow is recorded in a pass. Mode 1
                            // keeps it as an alternative result. Other modes end the line there
                            // and mark the primary result with overflow.
                            if (overflowResult == null && cur == 0 && WordFinder.canBreak(layoutContext, lineTracker, anchorWidth, cursor, beforeFit))
                            {
                                if (layoutContext.getBreakMode() == 1)
                                {
                                    overflowResult = new LayoutResult2(cursor.getCurrent(), cursor.getOffset(), true, null);
                                }
                                else
                                {
                                    finished = true;
                                    overflow = true;
                                }
                            }

                            break;
                        }
                    }

                    // Reached only with a handled result: STOP ends the while loop, and PROCEED
                    // resumes at the position the helper chose.
                    continue;
                }
            }

            if (cursor.isAtEnd())
            {
                break;
            }

            // Moves to the next run and passes over empty positions before the next iteration.
            cursor.moveNext();
            cursor.skipEmpty();
        }

        LinePosition breakPos = null;
        // captured is true when tryBreak found a split at any step of this pass. Its position is
        // taken before applyBreaks can move the cursor.
        boolean captured = breakContext.hasResult();
        if (captured)
        {
            breakPos = new LinePosition(cursor.getCurrent(), cursor.getOffset());
        }

        // A pass that stopped on overflow without a natural end searches back for a legal break.
        if (!finished)
        {
            applyBreaks(layoutContext, cursor, breakContext.getBreaker(), extended, lastSpacer);
        }

        if (captured)
        {
            breakContext.getResult();
            // If the break stayed where the split was captured, the spaces are compressed by the
            // found offset. Otherwise pendingRange makes layoutLine redo the line. The anchor is
            // cleared in both cases, so the alternative-break search is skipped.
            if (breakPos.isSame(cursor.getPosition()))
            {
                SpaceCompressor.apply(breakContext.getResult(), breakContext.getResultOffset());
            }
            else
            {
                pendingRange = new LinePosition(cursor.getCurrent(), cursor.getOffset());
            }

            anchor = null;
        }

        LayoutResult2[] output = new LayoutResult2[2];
        LayoutResult2 primary = new LayoutResult2(cursor.getCurrent(), cursor.getOffset(), overflow, overflowPos);
        if (overflowResult == null)
        {
            output[0] = primary;
            output[1] = null;
        }
        else
        {
            // The recorded overflow break becomes the primary result, and the cursor is moved back
            // to it so that the cursor matches results[0].
            output[0] = overflowResult;
            output[1] = primary;
            cursor.moveTo(overflowResult.getPosition());
        }

        return output;
    }

    /**
     * Treats a grouped inline object as one unit with its SpanInfo width. If adding the group
     * passes the limit and it is not the line's first leaf, the cursor goes just before the group
     * and the scan stops unfinished. For example, position 390 with a group width of 20 and a
     * limit of 400 stops before the group. A group starting at the first leaf is always taken, so
     * the line is never empty.
     */
    private StepResult skipPrefix() throws Exception
    {
        if (!(isInlineObject(cursor.getCurrent())))
        {
            return StepResult.IDLE;
        }

        cursor.getOffset();
        SpanInfo info = metricsOf(cursor.getCurrent());
        CharRun first = LineCursor.firstLeaf((CharRun)layoutContext.getFirstNode());
        if (position + info.getWidth() > limit && info.getStart() != first)
        {
            cursor.setStart(info.getStart());
            cursor.movePrevious();
            finished = false;
            return StepResult.STOP;
        }

        position += info.getWidth();
        cursor.setStart((CharRun)info.getEnd().getNext());
        return StepResult.PROCEED;
    }

    /**
     * For a spacer at position 100 with a spacer width of 50 and a limit of 400, the result is 150
     * and the spacer is remembered as lastSpacer. It is remembered only when its end is within the
     * limit.
     */
    private int measureEnd() throws Exception
    {
        int endPos;
        if (cursor.getCurrent().getNodeType() == 11799)
        {
            final SpacerNode spacer = (SpacerNode)cursor.getCurrent();
            endPos = position + spacer.getSpacerWidth();
            if (limit >= endPos)
            {
                lastSpacer = spacer;
            }
        }
        else
        {
            endPos = position + cursor.getCurrent().getWidth();
        }

        return endPos;
    }

    /**
     * While the tracker holds a current leader, a node of type 12803 or a paragraph end closes it.
     */
    private StepResult handleNested() throws Exception
    {
        final boolean nestedRun = lineTracker.getCurrentLeader() != null && (cursor.getCurrent().getNodeType() == 12803 || CharClass.isParagraphEnd(cursor.getCurrent().getNodeType()));
        if (!nestedRun)
        {
            return StepResult.IDLE;
        }

        consumeNested();
        return StepResult.PROCEED;
    }

    /**
     * The tracker's advance sets the new position. A limited leader that ends beyond the line
     * width leaves the line unfinished. The scan resumes after the leader, and the tracker is
     * cleared so the next leader starts fresh.
     */
    private void consumeNested() throws Exception
    {
        position = lineTracker.advance(cursor.getCurrent(), position, limit);
        if (lineTracker.getCurrentLeader().isLimited())
        {
            if (position > layoutContext.getWidth())
            {
                finished = false;
            }
        }

        cursor.setStart((CharRun)lineTracker.getCurrentLeader().getNext());
        cursor.skipEmpty();

        if (null != cursor.getCurrent().getContainer())
            cursor.getCurrent().getParent();

        hasSpecial = lineTracker.getAlignment() == 3;
        lineTracker.clear();
    }

    /**
     * Called for runs that do not fit. It records only the first anchor, only in inline mode with
     * a non-zero break mode, and only when the run ends past the line width itself rather than
     * past the widened limit.
     */
    private StepResult checkAnchor(boolean anchorReached, boolean breakFlag, boolean inline, int curEnd) throws Exception
    {
        boolean canAnchor = layoutContext.getBreakMode() != 0 && anchor == null && inline && curEnd > layoutContext.getWidth();
        if (canAnchor)
        {
            if (isTextRun(cursor.getCurrent()))
            {
                anchorPosition = position;
                anchor = cursor.getCurrent();
            }
        }

        // Under keepWhole it looks past the spaces after the current run. A paragraph end there
        // closes the line. Otherwise the anchor may move to the run after the spaces. With
        // position 380, a current run width of 30 and spaces of 10, anchorPosition becomes 420.
        if (breakFlag)
        {
            WidthCounter breakWidth = new WidthCounter(0);
            CharRun breakRun = findWordEnd(cursor.getCurrent(), breakWidth);
            int breakAt = breakWidth.getValue();
            if (CharClass.isParagraphEnd(breakRun.getNodeType()) && !breakRun.isContinued())
            {
                cursor.setEnd(breakRun);
                finished = true;
                return StepResult.STOP;
            }

            if (canAnchor && isTextRun(breakRun))
            {
                anchorPosition = position + breakAt + cursor.getCurrent().getWidth();
                anchor = breakRun;
            }
        }

        // An end marker with no active leader ends the line at the nearest earlier node of type
        // 10754.
        if (cursor.getCurrent() instanceof EndMarker && lineTracker.getCurrentLeader() == null)
        {
            moveToEnd();
            return StepResult.STOP;
        }

        return StepResult.IDLE;
    }

    /**
     * Steps back one run, then walks backward to the nearest node of type 10754. It uses in-line
     * predecessors for runs in this line and plain predecessors otherwise. If none is found it
     * ends at the stepped-back run. If it cannot step back, only finished is set.
     */
    private void moveToEnd() throws Exception
    {
        finished = true;
        if (!cursor.movePrevious())
        {
            return;
        }

        cursor.getCurrent();
        CharRun probe = cursor.getCurrent();
        while (probe != null && probe.getNodeType() != 10754)
        {
            if (((TextLine)probe.getContainer()) == layoutContext)
            {
                probe = (CharRun)probe.getPreviousInLine();
            }
            else
            {
                probe = (CharRun)probe.getPrevious();
            }
        }

        cursor.setEnd(probe != null ? probe : cursor.getCurrent());
    }

    /**
     * A leader ends the line one step back. Under keepSplit it moves back over spaces and forward
     * over zero-width runs, and if a break is allowed there, the line ends at the earliest space
     * it found. Otherwise the loop restarts from the cursor's new position.
     */
    private StepResult checkTail(boolean handleTail, LineBreakRules breaker) throws Exception
    {
        if (cursor.getCurrent().getNodeType() == 12803)
        {
            cursor.movePrevious();
            finished = true;
            return StepResult.STOP;
        }

        if (handleTail)
        {
            CharRun wrapAnchor = skipBlank(cursor);
            while (cursor.getCurrent().isZeroWidth())
            {
                cursor.moveNext();
            }

            if (BreakRules.canBreakAfter(cursor.getCurrent()) && (breaker == null || !breaker.forbidsBreak(cursor)))
            {
                cursor.setEnd(wrapAnchor);
                finished = true;
                return StepResult.STOP;
            }

            return StepResult.PROCEED;
        }

        return StepResult.IDLE;
    }

    /**
     * Consumes a run that is a space, fits, is under keepSplit or is of type 10528, unless
     * specialHit is set. A BreakMarker is added to the story's line sink and flushed instead of
     * being counted as width. The cursor then moves to the next run's start.
     */
    private StepResult handleSpace(boolean sawSpace, boolean canFit, boolean specialHit, boolean breakFlag) throws Exception
    {
        if (specialHit)
        {
            return StepResult.IDLE;
        }

        if (sawSpace || canFit || breakFlag || (cursor.getCurrent().getNodeType() == 10528))
        {
            if (CharClass.getGroup(cursor.getCurrent().getNodeType()) != 1024)
            {
                hasSpecial = false;
            }

            final BreakMarker marker = TypeCaster.<BreakMarker>as(cursor.getCurrent(), BreakMarker.class);
            if (marker != null)
            {
                LineSink sink = layoutContext.getStory().getLineSink();
                sink.add(marker);
                sink.flush();
            }
            else
            {
                position += cursor.getCurrent().getWidth();
            }

            cursor.setStart((CharRun)cursor.getCurrent().getNext());
            return StepResult.PROCEED;
        }

        return StepResult.IDLE;
    }

    /**
     * Only the Integer.MAX_VALUE span is special. Every other width passes through unchanged.
     */
    private StepResult checkOverflow(WidthCounter metrics) throws Exception
    {
        if (metrics.getValue() == Integer.MAX_VALUE)
        {
            if (cursor.getCurrent() instanceof LeaderNode)
            {
                TypeCaster.<LeaderNode>as(cursor.getCurrent(), LeaderNode.class);
            }

            if ((CharRun)layoutContext.getFirstNode() != cursor.getCurrent())
            {
                layoutContext.getFirstNode();
                lineTracker.getCurrentLeader();
                cursor.movePrevious();
                finished = true;
                cursor.skipEmpty();
                return StepResult.STOP;
            }

            metrics.setValue(0);
        }

        return StepResult.IDLE;
    }

    /**
     * Called once position has passed the limit. With no next position it does nothing. Otherwise
     * it always stops the line, deciding whether the cursor ends before or on what follows. After
     * a paragraph end it steps back only for a page-break Box or a type 21514 node on a wrapping
     * line. In no-wrap mode it also skips back over non-plain spaces and retreats a run before
     * type 10528.
     */
    private StepResult handleBreak() throws Exception
    {
        if (!cursor.hasNext())
        {
            return StepResult.IDLE;
        }

        finished = true;
        cursor.hasNext();
        cursor.isAtEnd();
        CharClass.isParagraphEnd(cursor.getCurrent().getNodeType());
        if (cursor.getCurrent().isSpace() && !cursor.getCurrent().getFormat().isCharacterWrap())
        {
            isPlainText(cursor.getCurrent().getBox());
        }

        // Only node type 25604 is cast to Box here, to read its page-break setting before the
        // cursor moves.
        boolean specialBreak = (cursor.getCurrent().getNodeType() == 25604) && (((Box)cursor.getCurrent()).getSettings().isPageBreak());
        cursor.moveNext();
        cursor.skipEmpty();
        if (CharClass.isParagraphEnd(cursor.getCurrent().getNodeType()))
        {
            if (specialBreak || cursor.getCurrent().getNodeType() == 21514)
            {
                if (!isNoWrap())
                {
                    cursor.movePrevious();
                }

                return StepResult.STOP;
            }

            return StepResult.STOP;
        }

        if (isNoWrap())
        {
            if (cursor.getCurrent().isSpace() && !isPlainText(cursor.getCurrent().getBox()))
            {
                LineLayoutBuilder.skipBlank(cursor);
            }

            if (cursor.getCurrent().getNodeType() == 10528)
            {
                cursor.moveToPreviousRun();
                CharClass.isParagraphEnd(cursor.getCurrent().getNodeType());
                return StepResult.STOP;
            }

            if (!CharClass.isParagraphEnd(cursor.getCurrent().getNodeType()))
            {
                cursor.movePrevious();
            }

            return StepResult.STOP;
        }

        cursor.movePrevious();
        return StepResult.STOP;
    }

    /**
     * Mainly sets finished, which decides whether applyBreaks must search back. A break
     * opportunity counts as a natural end except in the cases tested below. Only a space on a
     * character-wrapping line returns STOP, and when a paragraph end follows at a run start, the
     * cursor moves onto that end first.
     */
    private StepResult checkWrap(LineBreakRules breaker) throws Exception
    {
        if (cursor.getCurrent().getNodeType() == 12803)
        {
            finished = true;
            return StepResult.IDLE;
        }

        if (cursor.getCurrent().isBreakOpportunity())
        {
            // After a leader, the line counts as finished only when that leader is the line's
            // first leaf.
            CharRun prev = LineCursor.lastLeaf((CharRun)cursor.getCurrent().getPrevious());
            if (prev != null && prev.getNodeType() == 12803)
            {
                finished = prev == LineCursor.firstLeaf((CharRun)layoutContext.getFirstNode());
            }
            else if (breaker == null || !breaker.allowsWrap(cursor))
            {
                if (isNoWrap())
                {
                    finished = !cursor.getCurrent().isClosing();
                }
                else
                {
                    finished = !(prev != null && prev.isBreakOpportunity() && layoutContext.getFormat().isWordWrap());
                }
            }

            return StepResult.IDLE;
        }

        // Text nodes other than type 9747, and nodes of type 10754, end the line naturally when
        // isDelimiterBreak accepts them.
        boolean textLike = CharClass.isText(cursor.getCurrent().getNodeType()) && cursor.getCurrent().getNodeType() != 9747 || cursor.getCurrent().getNodeType() == 10754;
        if (textLike && isDelimiterBreak(cursor.getCurrent()))
        {
            finished = true;
            return StepResult.IDLE;
        }

        if (layoutContext.getFormat().isCharacterWrap() && cursor.getCurrent().isSpace())
        {
            if (cursor.isAtRunStart())
            {
                CharRun next = LineCursor.firstLeaf((CharRun)cursor.getCurrent().getNext());
                if (CharClass.isParagraphEnd(next.getNodeType()))
                {
                    cursor.moveNext();
                }
            }

            finished = true;
            return StepResult.STOP;
        }

        // A line that passed an alignment-3 leader ends here once the tracker reports that it is
        // aligned.
        if (hasSpecial && lineTracker.isAligned())
        {
            finished = true;
        }

        return StepResult.IDLE;
    }

    private boolean isNoWrap()
    {
        return layoutContext.getFormat().isNoWrap();
    }

    /**
     * Width of the current step: leaders go through the tracker with the current position and
     * offset, and everything else uses the cursor's current width.
     */
    private int measureSpan() throws Exception
    {
        if (cursor.getCurrent().getNodeType() == 12803)
        {
            return lineTracker.measure(layoutContext, offset, (LeaderNode)cursor.getCurrent(), position);
        }

        return cursor.getCurrentWidth();
    }

    /**
     * Builds the run's SpanInfo on first use. Later calls reuse the stored one.
     */
    private static SpanInfo metricsOf(final CharRun run) throws Exception
    {
        if (run.getSpanInfo() == null)
        {
            SpanInfo.build(run);
        }

        return run.getSpanInfo();
    }

    /**
     * True for visible runs of a supported node type, with grouping enabled, that start or end a
     * group.
     */
    private static boolean isInlineObject(final CharRun run) throws Exception
    {
        return run.getFormat().isGroupingEnabled() && SpanInfo.supports(run.getNodeType()) && !run.isHidden() && (run.startsGroup() || run.endsGroup());
    }

    /**
     * Walks backward with a copy of the cursor, from the overflow point toward tailLimit, and
     * moves the real cursor to the first acceptable break. The order of tests sets priority: whole
     * groups, an active trailing leader, hidden runs, spaces, category 4096, the last spacer,
     * hyphens, type 9752, forced breaks, then break opportunities. Reaching tailLimit at offset 0
     * leaves the cursor unchanged.
     */
    private static void applyBreaks(final TextLine paraCtx, final LineCursor cursor, final LineBreakRules rules, boolean extended, final SpacerNode spacerRun) throws Exception
    {
        final FormatFlags fmt = paraCtx.getFormat();
        final CharRun head = (CharRun)paraCtx.getFirstNode();
        final LineCursor scan = new LineCursor(cursor);
        final CharRun tailLimit = LineCursor.findLimit(head, cursor.getCurrent());
        if (!(paraCtx.getLastRun(true, true) instanceof LeaderNode))
        {
            paraCtx.getLastRun(true, true).getNodeType();
        }

        // boxLimit is set only when the line's last run is an active leader. The backward walk
        // stops on reaching it.
        LeaderNode boxLimit = null;
        if (paraCtx.getLastRun(true, true).getNodeType() == 12803)
        {
            LeaderNode lastBox = TypeCaster.<LeaderNode>as(paraCtx.getLastRun(true, true), LeaderNode.class);
            if (lastBox.isActive())
            {
                boxLimit = lastBox;
            }
        }

        while (true)
        {
            // A grouped span is never split. If the group starts at tailLimit there is nothing
            // earlier to break at, so the walk returns. Otherwise it jumps before the group and
            // repeats while it keeps landing in groups.
            if (scan.getCurrent().getSpanInfo() != null)
            {
                final SpanInfo group = scan.getCurrent().getSpanInfo();
                if (group.getStart() == tailLimit)
                {
                    scan.getCurrent();
                    group.getEnd();
                    return;
                }

                scan.setStart(group.getStart());
                scan.movePrevious();
                if (scan.getCurrent().getSpanInfo() != null)
                {
                    continue;
                }
            }

            // When the cursor itself sits on the active trailing leader, the cursor moves past it,
            // and also past a following separator or terminator at a run start.
            if (scan.getCurrent() == boxLimit)
            {
                if (cursor.getCurrent() == boxLimit)
                {
                    cursor.getCurrent().getOwnerNode();
                    cursor.moveNext();
                    if (cursor.isAtRunStart() && (CharRun)cursor.getCurrent().getNext() != null && (CharClass.isSeparator(((CharRun)cursor.getCurrent().getNext()).getNodeType()) || CharClass.isTerminator(((CharRun)cursor.getCurrent().getNext()).getNodeType())))
                    {
                        cursor.moveNext();
                    }
                }

                return;
            }

            // A hidden run ends the search with the cursor left where it was.
            if (scan.getCurrent().isHidden())
            {
                return;
            }

            // A space is a break point unless it is a kinsoku leading run or the rules keep it.
            // The cursor lands on the space itself.
            boolean ignoreHyphen = scan.getCurrent().isSpace() && !(fmt.isKinsoku() && scan.getCurrent().isLeading());
            if (ignoreHyphen && (rules == null || !rules.keepsSpace(scan)))
            {
                cursor.set(scan.getCurrent(), scan.getOffset());
                return;
            }

            // Category 4096 runs end the search unless the limit was extended. The cursor moves to
            // the nearest earlier boundary before tailLimit, provided that boundary is outside
            // category 5121.
            if (scan.getCurrent().getCategory() == 4096 && !extended)
            {
                if (scan.getCurrent() == tailLimit)
                {
                    return;
                }

                scan.getCurrent().getPrevious();
                CharRun boundary = LineCursor.findAncestor((CharRun)scan.getCurrent().getPrevious(), tailLimit);
                if (boundary != null)
                {
                    scan.getCurrent();
                }

                if (boundary != null && boundary.getCategory() != 5121)
                {
                    cursor.setEnd(boundary);
                }

                return;
            }

            if (scan.getOffset() >= 0 && scan.getOffset() >= scan.getCurrent().getLength() && scan.getCurrent().getLength() == 0)
            {
                scan.getCurrent().getNodeType();
            }

            if (scan.getCurrent() == spacerRun)
            {
                cursor.setStart(scan.getCurrent());
                return;
            }

            // Hyphen-like runs qualify only when their own switch allows a break: types 11284 and
            // 9217 '-' use canBreakAtHyphen, and type 11285 uses canBreakAtOptional. Zero-width
            // runs are excluded.
            boolean softHyphen = !scan.getCurrent().isZeroWidth() && (scan.getCurrent().getNodeType() == 11284 && canBreakAtHyphen(fmt) || scan.getCurrent().getNodeType() == 11285 && canBreakAtOptional(fmt) || scan.getCurrent().getNodeType() == 9217 && scan.getChar() == '-' && canBreakAtHyphen(fmt));
            // The rules must not block the break. In no-wrap mode a wide run at its start is
            // refused, and protected runs are always refused.
            if (softHyphen && (rules == null || !rules.blocksBreak(scan)) && (!scan.getCurrent().isWide() || !scan.isAtRunStart() || !fmt.isNoWrap()) && !scan.getCurrent().isProtected())
            {
                cursor.set(scan.getCurrent(), scan.getOffset());
                return;
            }

            if (scan.getCurrent().getNodeType() == 9752 && !hasWrapConflict(scan.getCurrent(), tailLimit))
            {
                cursor.setStart(scan.getCurrent());
                return;
            }

            if (rules != null && rules.forcesBreak(scan))
            {
                cursor.set(scan.getCurrent(), scan.getOffset());
                return;
            }

            // In no-wrap mode the line ends at the opportunity unless a wide run is closing or is
            // the tail limit, and a wide run steps back one more. Without no-wrap, it breaks here
            // only when word wrap is off. Word-wrap lines keep walking back.
            if (scan.getCurrent().isBreakOpportunity() && (rules == null || !rules.blocksBreak(scan)))
            {
                if (fmt.isNoWrap())
                {
                    boolean noWrap = scan.getCurrent().isWide() && (scan.getCurrent().isClosing() || scan.getCurrent() == tailLimit);
                    if (!noWrap)
                    {
                        cursor.setEnd(scan.getCurrent());
                        if (scan.getCurrent().isWide())
                        {
                            scan.getCurrent().isClosing();
                            cursor.movePrevious();
                        }

                        return;
                    }
                }
                else if (!fmt.isWordWrap())
                {
                    cursor.setEnd(scan.getCurrent());
                    return;
                }
            }

            if (scan.getOffset() == 0 && scan.getCurrent() == tailLimit)
            {
                break;
            }

            scan.movePrevious();
        }
    }

    /**
     * Moves the probe back run by run while it is on a space and returns the earliest space run
     * visited. It returns null if the probe does not start on a space, and the probe ends on the
     * first non-space before the spaces.
     */
    private static CharRun skipBlank(LineCursor probe) throws Exception
    {
        CharRun lastSpace = null;
        while (probe.getCurrent().isSpace())
        {
            lastSpace = probe.getCurrent();
            probe.moveToPreviousRun();
        }

        return lastSpace;
    }

    /**
     * Width of the line up to a result. When the result has a tab, the BreakMarker width for that
     * run's style is added as extra.
     */
    static int measureLine(final TextLine paraCtx, LayoutResult2 result, final LineTracker lineTracker) throws Exception
    {
        int tabWidth = 0;
        if (result.hasTab())
        {
            tabWidth += BreakMarker.measure(paraCtx, result.getPosition().getRun().getStyle());
        }

        return sumWidth((CharRun)paraCtx.getFirstNode(), result.getPosition(), result.isJustified(), lineTracker, tabWidth);
    }

    /**
     * Adds the widths of visible runs from head up to the boundary run, measuring leaders through
     * the tracker, and remembers the running total at the last run that allows a break after it.
     * For example, with A (50, breakable) then B (30) before a non-breakable boundary, the result
     * is 50, or 45 if trim removes A's last character of width 5. With no breakable point at all
     * it returns 0.
     */
    private static int sumWidth(final CharRun head, final LinePosition pos, boolean trim, final LineTracker tracker, int extra) throws Exception
    {
        final CharRun boundary = pos.getRun();
        int width = 0;
        int breakWidth = 0;
        CharRun breakRun = null;
        CharRun cursor = head;
        while (cursor != boundary && cursor != null)
        {
            if (cursor.isVisible())
            {
                final LeaderNode box = TypeCaster.<LeaderNode>as(cursor, LeaderNode.class);
                width += box == null ? cursor.getWidth() : tracker.measureLeader(box);
                if (BreakRules.canBreakAfter(cursor))
                {
                    breakWidth = width;
                    breakRun = cursor;
                }
            }

            cursor = (CharRun)cursor.getNext();
        }

        boolean boundaryBreak = BreakRules.canBreakAfter(boundary);
        if (breakRun == null && !boundaryBreak)
        {
            return 0;
        }

        // A breakable boundary counts everything up to it, plus for text the characters up to and
        // including the offset.
        if (boundaryBreak)
        {
            breakWidth = width;
            if (CharClass.isText(boundary.getNodeType()))
            {
                breakWidth += widthOf(pos);
            }
        }

        if (trim)
        {
            int trimAt = boundaryBreak ? boundary.getCharWidth(pos.getOffset()) : breakRun.getCharWidth(breakRun.getLength() - 1);
            breakWidth -= trimAt;
        }

        breakWidth += extra;
        // A spacer at the boundary adds its spacer width on top.
        if (pos.getRun().getNodeType() == 11799)
        {
            final SpacerNode spacer = (SpacerNode)pos.getRun();
            breakWidth += spacer.getSpacerWidth();
        }

        return breakWidth;
    }

    /**
     * At the end of the run this is the whole run width. Otherwise it sums character widths from 0
     * through offset inclusive, so an offset of 2 over widths 4, 5 and 6 gives 15.
     */
    private static int widthOf(final LinePosition pos) throws Exception
    {
        if (pos.isAtEnd())
        {
            return pos.getRun().getWidth();
        }

        if (!(pos.getRun() instanceof BoxNode2))
        {
            pos.getRun();
        }

        int width = 0;
        for (int i = 0; i <= pos.getOffset(); i++)
        {
            width += pos.getRun().getCharWidth(i);
        }

        return width;
    }

    /**
     * Resets the break kind and the justified flag, then sets them to match the choice. Mode 2
     * takes adjusted when present (break kind 2). In other modes, with no alternatives it takes
     * primary. An adjusted result at the same position as primary, with no secondary, wins with
     * break kind 1. All remaining cases go to BorderSprmWriter.select.
     */
    private static LayoutResult2 chooseResult(final LayoutResult2 primary, LayoutResult2 adjusted, LayoutResult2 secondary, final TextLine paraCtx, final LineTracker lineTracker, int anchorWidth) throws Exception
    {
        paraCtx.setBreakKind(0);
        paraCtx.setJustified(false);

        if (paraCtx.getBreakMode() == 2)
        {
            paraCtx.setBreakKind(adjusted == null ? 0 : 2);
            return adjusted != null ? adjusted : primary;
        }

        paraCtx.getBreakMode();

        if (adjusted == null && secondary == null)
        {
            primary.hasTab();
            paraCtx.setBreakKind(0);
            paraCtx.setJustified(primary.isJustified());
            return primary;
        }

        if (adjusted != null && secondary == null && primary.getPosition().isSame(adjusted.getPosition()))
        {
            primary.hasTab();
            if (primary.isJustified())
            {
                adjusted.isJustified();
            }

            paraCtx.setBreakKind(1);
            paraCtx.setJustified(adjusted.isJustified());
            return adjusted;
        }

        LayoutResult2 selected = BorderSprmWriter.select(paraCtx, lineTracker, primary, adjusted, secondary, anchorWidth);
        // A selection other than adjusted gets break kind 1 when it is justified, with the
        // justified flag forced off, and kind 0 otherwise.
        if (!selected.sameAs(adjusted))
        {
            if (selected.isJustified())
            {
                paraCtx.setBreakKind(1);
                paraCtx.setJustified(false);
            }
            else
            {
                paraCtx.setBreakKind(0);
                paraCtx.setJustified(selected.isJustified());
            }
        }
        else
        {
            paraCtx.setBreakKind(1);
            paraCtx.setJustified(selected.isJustified());
        }

        return selected;
    }

    // returns the first run after the spaces that follow the given run; their total width goes into width
    private static CharRun findWordEnd(CharRun tail, WidthCounter width) throws Exception
    {
        // The width is reset first, so it counts only these spaces. Spaces of 4 and 6 give 10. The
        // result is null if the chain ends while still on spaces.
        CharRun probe = LineCursor.firstLeaf((CharRun)tail.getNext());
        width.setValue(0);
        while (probe != null && probe.isSpace())
        {
            width.setValue(width.getValue() + probe.getWidth());
            probe = LineCursor.firstLeaf((CharRun)probe.getNext());
        }

        return probe;
    }

    /**
     * Walks forward from run. It returns true if a node of type 10754 appears before the anchor or
     * at the anchor itself, and false on reaching the anchor first or running out of nodes.
     */
    private static boolean reachesAnchor(final CharRun run, final CharRun anchor) throws Exception
    {
        CharRun current = run;
        while (current != null)
        {
            if (current.getNodeType() == 10754)
            {
                return true;
            }

            if (current == anchor)
            {
                break;
            }

            current = (CharRun)current.getNext();
        }

        return false;
    }

    /**
     * A run can serve as an anchor when a break is allowed after it and it is not a node of type
     * 12803.
     */
    private static boolean isTextRun(final CharRun run) throws Exception
    {
        return BreakRules.canBreakAfter(run) && run.getNodeType() != 12803;
    }

    /**
     * Looks for the ancestor of the run before start that lies within limit, and reports whether
     * it is a wrap point.
     */
    private static boolean hasWrapConflict(final CharRun start, final CharRun limit) throws Exception
    {
        CharRun found = LineCursor.findAncestor((CharRun)start.getPrevious(), limit);
        if (found != null && found.isWrapPoint())
        {
            return true;
        }

        return false;
    }

    /**
     * Vertical boxes never qualify. Otherwise it returns true when the run has no spaces and
     * either the box's first run or the run itself has distributed alignment, or when the run's
     * first character is a break character.
     */
    private static boolean isDelimiterBreak(final CharRun run) throws Exception
    {
        final BorderProperties props = (BorderProperties)run.getBox().getProperties();
        if (props.isVertical())
        {
            return false;
        }

        boolean border = !run.hasSpaces() && (BorderSprmWriter.isDistributed(run.getBox().getFirstRun().getStyle().getAlignment()) || BorderSprmWriter.isDistributed(run.getStyle().getAlignment()));
        boolean special = TypeCaster.isBreakChar(run.getText().charAt(0));
        if (!border && !special)
        {
            return false;
        }

        return true;
    }

    /**
     * True for non-vertical boxes whose first run has distributed alignment. Blank runs in such
     * boxes count as content rather than breakable blanks.
     */
    private static boolean isPlainText(final BoxNode box)
    {
        return !(((BorderProperties)box.getProperties()).isVertical()) && BorderSprmWriter.isDistributed(box.getFirstRun().getStyle().getAlignment());
    }

    /**
     * Decides whether tryBreak may split inside the current run. Only text that is not an
     * ImageNode qualifies. Complex-script runs on a wrapping line with a non-zero hyphen zone are
     * refused. So are words followed by type 21537 when hyphen mode is on, and no-wrap runs
     * without hyphenation.
     */
    private static boolean canSplit(final CharRun run) throws Exception
    {
        if (!CharClass.isText(run.getNodeType()))
        {
            return false;
        }

        if (run instanceof ImageNode)
        {
            return false;
        }

        FormatFlags fmt = run.getFormat();
        if (run.getStyle().hasLanguage() && TextUtil.isComplexScript(run.getStyle().getLanguage().getId()) && !fmt.isNoWrap() && fmt.getHyphenZone() != 0)
        {
            return false;
        }

        if (!(fmt.isNoWrap()) && fmt.getHyphenMode() != 0)
        {
            WidthCounter width = new WidthCounter(0);
            CharRun last = LineLayoutBuilder.findWordEnd(run, width);
            width.getValue();
            if (last.getNodeType() == 21537)
            {
                return false;
            }
        }

        if (fmt.isNoWrap() && !fmt.isHyphenating())
        {
            return false;
        }

        return true;
    }

    /**
     * Accepts exactly the container kinds 2, 1024, 16384 and 4096.
     */
    private static boolean isWrapFlag(int flag)
    {
        return (flag == 2 || flag == 1024 || flag == 16384 || flag == 4096);
    }

    /**
     * True only for auto-fit parents, with no positive indent and not floating, and then only
     * under a hyphenating wrap with a layout kind other than 9, or a no-wrap with layout kind 3.
     */
    private static boolean needsWrap(final TextLine paraCtx) throws Exception
    {
        final BorderProperties borders = (BorderProperties)((BoxNode)paraCtx.getParent()).getProperties();
        if (!borders.isAutoFit())
        {
            return false;
        }

        if (paraCtx.getParagraphFormat().getIndent().getValue() > 0.0F)
        {
            return false;
        }

        if (paraCtx.isFloating())
        {
            return false;
        }

        FormatFlags fmt = ((BoxNode)paraCtx.getParent()).getFormat();
        boolean precedeHyphen = !fmt.isNoWrap() && fmt.isHyphenating() && ((BorderProperties)((BoxNode)paraCtx.getParent()).getProperties()).getLayoutKind() != 9;
        boolean followHyphen = fmt.isNoWrap() && ((BorderProperties)((BoxNode)paraCtx.getParent()).getProperties()).getLayoutKind() == 3;
        return (precedeHyphen || followHyphen);
    }

    // STOP ends the scan, PROCEED restarts the loop, IDLE lets the current step go on
    static final class StepResult
    {
        /**
         * 1 stops the scan, -1 restarts it, and 0 means not handled.
         */
        private int value;

        static StepResult STOP = new StepResult(1);
        static StepResult PROCEED = new StepResult(-1);
        static StepResult IDLE = new StepResult(0);

        private StepResult(int value)
        {
            this.value = value;
        }

        /**
         * Only STOP ends the loop, so PROCEED and IDLE both keep scanning.
         */
        final boolean shouldContinue()
        {
            return value != 1;
        }

        /**
         * True for STOP and PROCEED, the two results in which the helper has already decided the
         * step.
         */
        public static boolean isHandled(final StepResult result)
        {
            return (result.value == -1) || (result.value == 1);
        }
    }

    /**
     * Tracks a run of consecutive qualifying blanks. On the first blank exactly one flag is set:
     * keepWhole for kinsoku leading runs, otherwise keepSplit. The flag holds through the
     * following blanks, and any other run clears both.
     */
    final static class LineState
    {
        private boolean keepWhole;
        private boolean keepSplit;

        final boolean getKeepWhole()
        {
            return keepWhole;
        }

        final boolean getKeepSplit()
        {
            return keepSplit;
        }

        final void update(final CharRun run) throws Exception
        {
            if (run.isBlank() && !(isPlainText(run.getBox())) && !run.getFormat().isCharacterWrap())
            {
                if (!keepWhole && !keepSplit)
                {
                    FormatFlags fmt = run.getFormat();
                    keepWhole = fmt.isKinsoku() && run.isLeading();
                    keepSplit = !keepWhole;
                }
            }
            else
            {
                keepWhole = false;
                keepSplit = false;
            }
        }
    }

    /**
     * Built fresh for each pass and shares the builder's cursor object, so its moves change where
     * the scan continues. It records at most one split match per call, and hasResult stays true
     * for the rest of the pass once set.
     */
    final static class BreakContext
    {
        private LineSplitter splitter;
        private LineBreakRules breaker;
        private boolean hasSpace;
        private MatchRange matchRange;
        private int resultOffset;
        private boolean found;
        private boolean primary;
        private boolean fallback;
        private boolean hyphenOk;
        private LineCursor cursor;

        BreakContext(final TextLine paraCtx, LineCursor cursor) throws Exception
        {
            this.cursor = cursor;
            breaker = LineBreakRules.forFormat(paraCtx.getFormat());
            found = false;

            // Scripts 3 and 4 let no-wrap lines split, either as primary (hyphen mode 1 or 2) or
            // as fallback.
            int script = BreakRules.getScript(paraCtx);
            boolean capitalTarget = script == 3 || script == 4;
            FormatFlags fmt = paraCtx.getFormat();
            primary = isSplittable(capitalTarget, fmt);
            fallback = !primary && fmt.isNoWrap() && capitalTarget;
            // Hyphen splitting applies only to the accepted container kinds whose parent passes
            // needsWrap.
            hyphenOk = isWrapFlag(paraCtx.getContainer().getKind()) && LineLayoutBuilder.needsWrap(paraCtx);
        }

        private static boolean isSplittable(boolean capitalTarget, final FormatFlags fmt)
        {
            return !(fmt.isNoWrap() && !capitalTarget) && (fmt.getHyphenMode() == 1 || fmt.getHyphenMode() == 2);
        }

        final void markSpace(final CharRun run)
        {
            hasSpace |= run.hasSpaces();
        }

        /**
         * Tries a hyphen split inside the current run first, as long as the width before the run
         * is within the limit. It records the position, then decides from the next run whether to
         * continue, end as overflow, or step back. Failing that, it asks the splitter for a range
         * that absorbs the excess width.
         */
        final StepResult tryBreak(int start, int boxStart, int limit, LinePosition pending, BooleanRef overflow, ObjectRef<LinePosition> lastPosition, int anchorWidth) throws Exception
        {
            if (hyphenOk && LineLayoutBuilder.canSplit(cursor.getCurrent()) && BorderSprmWriter.canHyphenate(cursor.getCurrent(), cursor.getChar()) && start <= limit)
            {
                lastPosition.set(new LinePosition(cursor.getCurrent(), cursor.getOffset()));
                cursor.moveNext();
                if (cursor.getCurrent().isSpace())
                {
                    return StepResult.PROCEED;
                }

                if (CharClass.isParagraphEnd(cursor.getCurrent().getNodeType()))
                {
                    overflow.setValue(true);
                    return StepResult.STOP;
                }

                if (cursor.getCurrent().getNodeType() == 25604)
                {
                    cursor.movePrevious();
                    overflow.setValue(true);
                    return StepResult.STOP;
                }

                if (LineLayoutBuilder.isTextRun(cursor.getCurrent()))
                {
                    cursor.movePrevious();
                    return StepResult.STOP;
                }

                return StepResult.STOP;
            }

            // Space-based splitting happens only on passes without extra width and only after some
            // run with spaces has been seen.
            boolean localHasSpace = hasSpace && anchorWidth == 0;
            if (localHasSpace && breaker != null && (primary || fallback))
            {
                // spanWidth is the excess. A run ending at 430 against a limit of 400 gives 30,
                // which is also kept as the compression offset.
                int spanWidth = boxStart - limit;
                if (splitter == null)
                {
                    splitter = new LineSplitter(cursor);
                }

                MatchRange candidate = splitter.findSplit(cursor.getPosition(), spanWidth, found, breaker, fallback);
                if (candidate != null)
                {
                    matchRange = candidate;
                    resultOffset = spanWidth;
                    found = true;
                    // If the split lands on the pending position from an earlier pass, the line
                    // stops here as overflow instead of moving on.
                    if (pending != null && pending.isSame(cursor.getPosition()))
                    {
                        overflow.setValue(true);
                        return StepResult.STOP;
                    }

                    cursor.moveNext();
                    return StepResult.PROCEED;
                }
            }

            return StepResult.IDLE;
        }

        final boolean hasResult()
        {
            return found;
        }

        final MatchRange getResult()
        {
            return matchRange;
        }

        final int getResultOffset()
        {
            return resultOffset;
        }

        final LineBreakRules getBreaker()
        {
            return breaker;
        }
    }
}
