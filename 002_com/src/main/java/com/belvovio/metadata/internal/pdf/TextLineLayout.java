/*
 * Rearranges the words of one text line of a paragraph around the word read from
 * paragraph.ivU().aQK(1). The constructor gathers candidate words, records a bounds map for them
 * and narrows the list to that word's line or the offset lines next to it; layoutWords then
 * repositions the words in place. layoutWords either lets splitWordToFit break a lone word into
 * stacked parts, or groups the words into lines, places the current word on its line, shifts the
 * words after it and moves words between neighbouring lines through transferWords, optionally
 * widening spaces. Thread-local fields cache a working rect and a page index and are reset when
 * the owner object read from the paragraph changes, while page rects are kept in a store reached
 * from the page. Every split raises an event to the paragraph entries holding the split word, and
 * the static fitTextToWidth uses none of this state.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.paths.lt;
import com.belvovio.metadata.internal.c.a.pd.internal.l65k.lh;
import com.belvovio.metadata.internal.c.a.pd.internal.l67k.l1j;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.lI;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.lb;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.lv;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.text.lj;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0k;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l1y;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l8t;
import com.belvovio.metadata.internal.c.a.pd.operators.Q;

/**
 * Each instance serves one paragraph: the constructor fixes currentWord, words and wordBounds, and
 * layoutWords and the private helpers change the word objects themselves rather than returning new
 * ones.
 */
class TextLineLayout {
    // Static cache
    private static ThreadLocal<ea> currentRect = new ThreadLocal<ea>(); // Current working rectangle
    private static ThreadLocal<Integer> currentIndex = new ThreadLocal<Integer>(); // Current page index to be used for local cache
    private static ThreadLocal<a> currentOwner = new ThreadLocal<a>(); // Owner of the cached data
    private static ThreadLocal<ea[]> pageRects = new ThreadLocal<ea[]>(); // Current page rectangles to be used for local cache

    /* Thread static methods */
    public static void clearThreadState() {
        // currentOwner is not removed here; the constructor records the new owner right after
        // calling this.
        currentRect.remove();
        currentIndex.remove();
        pageRects.remove();
    }

    private static ea getCurrentRect() {
        return currentRect.get();
    }

    private static void setCurrentRect(ea value) {
        // After either branch get() yields null, which clampToCurrentRect and getLineWords read as
        // no cached rect, so the next getLineWords call stores its own line rect.
        if (value == null) {
            currentRect.remove();
        }
        currentRect.set(value);
    }

    private static ea[] getPageRects(du page) {
        // The array comes from a store reached from the page object and keyed by the boxed
        // page.irg(), not from a thread-local field; findMatchingRect treats a null result as not
        // yet computed.
        return (ea[]) page.iqU().iik().lf().l6h().lj().l0y().lI().lI(Integer.valueOf(page.irg()));
    }

    private static void setPageRects(du page, ea[] value) {
        if (page == null) {
            pageRects.set(value);
        }
        // Writes under the same key that getPageRects reads, so a later read for the same
        // page.irg() returns this array.
        page.iqU().iik().lf().l6h().lj().l0y().lI().lf(Integer.valueOf(page.irg()), value);
    }

    private static a getCurrentOwner() {
        return currentOwner.get();
    }

    private static void setCurrentOwner(a value) {
        currentOwner.set(value);
    }

    private static int getCurrentIndex() {
        // Unboxing throws NullPointerException when no index was set on this thread.
        // findMatchingRect checks that an index is set before reading it.
        return currentIndex.get().intValue();
    }

    private static void setCurrentIndex(int value) {
        currentIndex.set(value);
    }

    // End static cache

    private l0t<Integer> pendingIndices = new l0t<Integer>();
    private double columnWidth;
    private eX paragraph;
    private lf<lb, ea> wordBounds;
    private l0t<lb> words;
    private lb currentWord;
    private du page;
    private boolean isSingleWord;
    private boolean isFixedPosition;

    TextLineLayout(eX paragraph, double columnWidth) {
        // The owner is compared by reference; when it differs from the one recorded for this
        // thread, the cached rect, page index and thread-local page rects are dropped and lj() is
        // called on the page's store before the new owner is recorded, so the thread-local cache
        // does not carry over from one owner to the next. When iiQ() is null the cache is kept.
        if (paragraph.iiQ() != null && getCurrentOwner() != paragraph.iiQ().ukS) {
            clearThreadState();
            paragraph.iiQ().iqU().iik().lf().l6h().lj().l0y().lj();
            setCurrentOwner(paragraph.iiQ().ukS);
        }

        this.columnWidth = columnWidth;
        this.paragraph = paragraph;
        // currentWord, the first word used by getLineWords and the text read by splitWordToFit all
        // come from paragraph.ivU().aQK(1), so these paths agree on which word they start from.
        this.currentWord = paragraph.ivU().aQK(1).lu();
        // When this holds, getLineWords returns every candidate word without the geometric line
        // search.
        this.isFixedPosition = paragraph.ivR() != null && paragraph.ivR().iwN();
        // getLineWords also builds wordBounds, so this call must come before any method that reads
        // wordBounds; isSingleWord then holds only when exactly one word was kept and it is the
        // same object as currentWord.
        this.words = getLineWords(this.paragraph, this.columnWidth);
        this.isSingleWord = words.size() == 1 && words.get_Item(0) == this.currentWord;
    }

    /**
     * Works in a fixed order: a lone word is handled by splitWordToFit alone; otherwise the border
     * linesHeight is derived, the words are grouped into lines, the current word is placed on its
     * line, and from that line on each group is repacked, traded with its neighbours through
     * transferWords and optionally space-padded. Words are changed in place and nothing is
     * returned.
     */
    void layoutWords() {
        // splitWordToFit returns true whenever isSingleWord or form-filling mode holds, and then
        // no grouping is done.
        if (splitWordToFit(this.currentWord)) {
            return;
        }

        l0t<lb> lineWords = this.words;
        boolean allowRearrangement = false;
        double bottomReducer = 0;
        // Holds currentWord.lb(false), the same measure that is added to lj(0) for word ends
        // elsewhere; xOverflow and spaceRemains below subtract columnWidth from it.
        double lineHeight = currentWord.lb(false);
        double linesHeight;

        if (paragraph.ivR() != null) {
            // The flag is set only when iwJ() has every bit of WholeWordsHyphenation; for example
            // a mask of 4 matches an iwJ() value of 6 (6 & 4 == 4) but not 3.
            allowRearrangement = (paragraph.ivR().iwJ().getValue() & ff.a.WholeWordsHyphenation.getValue()) == ff.a.WholeWordsHyphenation.getValue();
            bottomReducer = paragraph.ivR().iwL();
        }

        // Find the right border of the line area
        double maxTop = 0;
        // For currentWord the bound's isp() plus columnWidth is used instead of its isr(); e.g.
        // isp() 100 with columnWidth 200 gives 300, which beats another word whose isr() is 250.
        for (ly<lb, ea> pair : wordBounds) {
            double top;
            if (l8t.lf(pair.lI(), currentWord)) {
                top = pair.lf().isp() + columnWidth;
            } else {
                top = pair.lf().isr();
            }
            if (top > maxTop) {
                maxTop = top;
            }
        }

        // bottomReducer is iwL() from ivR(), the value splitWordToFit reads as reduceStart; it is
        // added to maxTop before combining with currentWord.lj(0).
        linesHeight = l13p.lj(maxTop + bottomReducer, currentWord.lj(0));
        // Only the thread-local pageRects is consulted; when it is null or empty linesHeight keeps
        // its value. Otherwise, for each word the first rect containing the point (lj(0) +
        // lb(false), lf(0, 0)) moves linesHeight to that rect's isr() minus half of l0j().lu(),
        // and a rect lower than twice l0j().lu() turns rearrangement off; later words overwrite
        // earlier ones.
        for (lb word : lineWords) {
            double top = word.lb(false);
            double bottom = word.lj(0) + top;

            if (pageRects.get() != null && pageRects.get().length > 0) {
                for (ea rect : pageRects.get()) {
                    if (rect.g(new dO(bottom, word.lf(0, 0)))) {
                        linesHeight = rect.isr() - word.l0j().lu() * 0.5;
                        if (rect.getHeight() < word.l0j().lu() * 2) {
                            allowRearrangement = false;
                        }

                        break;
                    }
                }
            }
        }

        // The splitter receives all line words and hands back groups; each group's ld() is its
        // word list, and its lj() and lf() decide below whether currentWord belongs to it.
        lj lineSplitter = new lj();
        lineSplitter.lI(lineWords);

        com.belvovio.metadata.internal.c.a.pd.internal.l7v.lf[] lineGroups = lineSplitter.lI();
        boolean changed = false;
        l0t<lb> extraWordList = new l0t<lb>();
        l0t<lb> previousLine = null;

        for (int groupIndex = 0; groupIndex < lineGroups.length; groupIndex++) {
            com.belvovio.metadata.internal.c.a.pd.internal.l7v.lf lineGroup = lineGroups[groupIndex];
            l0t<lb> tempWordList = lineGroup.ld();
            l0t<lb> paddingLine = null;

            // Insert the current word into the line it lies on
            if (l10l.lb(currentWord.l0v().lf(), l10l.lI) && l13p.lI(currentWord.lt(0) - lineGroup.lj()) < lineGroup.lf()) {
                int index = tempWordList.size();
                double currentXPosition = currentWord.lj(0);
                boolean existence = false;
                for (int i = 0; i < tempWordList.size() && !existence; ++i) {
                    if (!(tempWordList.get_Item(i).lj(0) < currentXPosition)) {
                        index = i;
                        existence = true;
                    }
                }
                tempWordList.insertItem(index, currentWord);
            }

            // A group that is still empty after the insertion test has nothing to move and is
            // skipped.
            if (tempWordList.size() == 0) {
                continue;
            }

            lb lastWord;
            boolean find = tempWordList.containsItem(currentWord);
            // Once the current word's group is found, changed stays true, so every later group is
            // also repacked and traded with its successor.
            if (find) {
                changed = true;
                // For example a current word with lb(false) 120 in a column of 100 gives 20, which
                // adjustWordPositions adds to the lj(0) of each word after currentWord in this
                // group.
                double xOverflow = lineHeight - columnWidth;
                paddingLine = tempWordList;
                previousLine = tempWordList;
                // Rearrangement needs a previous group: the line without currentWord is flushed
                // through lb.lb, widths are reduced by the forced lj() amounts, and then words are
                // pulled from this line into free room at the end of the previous group.
                if (groupIndex > 0 && allowRearrangement) {
                    l0t<lb> finalList = new l0t<lb>(tempWordList);
                    finalList.removeItem(currentWord);
                    flushWords(finalList);
                    adjustWordPositions(tempWordList, xOverflow, true);

                    // Move words to the previous line if there is enough space
                    l0t<lb> lastLine = lineGroups[groupIndex - 1].ld();
                    if (lastLine.size() > 0) {
                        lastWord = lastLine.get_Item(lastLine.size() - 1);
                        double wordEndPosition = lastWord.lj(0) + lastWord.lb(false);
                        double filler = linesHeight - wordEndPosition;

                        // The lists are passed in one-element arrays so transferWords can hand
                        // back new lists; its first slot is the earlier line and the second the
                        // later one. Only the later line's list is read back here, while the
                        // earlier group's words were already moved in place.
                        Object[] transferWords_ref = new Object[]{lastLine};
                        Object[] transferWords_ref2 = new Object[]{previousLine};
                        transferWords(transferWords_ref, transferWords_ref2, filler);
                        previousLine = (l0t<lb>) transferWords_ref2[0];
                    }
                } else {
                    adjustWordPositions(tempWordList, xOverflow, false);
                }
            }

            // The line of the current word or a following one has changed
            if (changed) {
                double filler;
                double spaceRemains = 0;
                boolean moveFirst = find;
                if (find) {
                    // What remains of columnWidth after the current word; on lines other than the
                    // current one it starts at 0 and is set only by the rearrangement branch
                    // below.
                    spaceRemains = columnWidth - lineHeight;
                }

                if (allowRearrangement) {
                    // For a line other than the current word's, the words are laid end to end from
                    // the first word's lj(0): with a start of 50 and widths 30 and 20 they move to
                    // 50 and 80. Words matching lI.class first get lj() called, the same call
                    // adjustWordPositions uses for the forced reduction.
                    if (!moveFirst && previousLine.size() > 0) {
                        // Re-pack the words of the line from its start position
                        double startX = previousLine.get_Item(0).lj(0);
                        flushWords(previousLine);
                        for (lb previusWord : previousLine) {
                            if (l8t.lI(previusWord) == com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(lI.class)) {
                                lI pdfTextWord = (lI) previusWord;
                                pdfTextWord.lj();
                            }

                            previusWord.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(startX), 14),
                                    com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(previusWord.lt(0)), 14), 1);
                            startX += previusWord.lb(false);
                        }
                    }
                    // Pushes words of this line into the next group when its last word ends past
                    // linesHeight, or pulls words back when there is room; on the last group the
                    // next list is a new empty one. Afterwards paddingLine is this line,
                    // previousLine is the next one, and spaceRemains is measured again from the
                    // new end of this line.
                    if (groupIndex < lineGroups.length) {
                        l0t<lb> currentLine = previousLine;
                        l0t<lb> nextTempWordList = new l0t<lb>();
                        if (groupIndex + 1 != lineGroups.length) {
                            nextTempWordList = lineGroups[groupIndex + 1].ld();
                        }
                        // An empty line ends the whole layout here, not only this group.
                        if (currentLine.size() == 0) {
                            return;
                        }
                        lastWord = currentLine.get_Item(currentLine.size() - 1);
                        // Negative when the last word ends beyond linesHeight; e.g. linesHeight
                        // 500 and an end at 530 give -30, which sends transferWords into its
                        // branch that moves words to the next line.
                        filler = linesHeight - (lastWord.lj(0) + lastWord.lb(false));

                        Object[] transferWords_ref = new Object[]{currentLine};
                        Object[] transferWords_ref2 = new Object[]{nextTempWordList};
                        transferWords(transferWords_ref, transferWords_ref2, filler);
                        paddingLine = (l0t<lb>) transferWords_ref[0];
                        previousLine = (l0t<lb>) transferWords_ref2[0];

                        lastWord = paddingLine.get_Item(paddingLine.size() - 1);
                        spaceRemains = linesHeight - (lastWord.lj(0) + lastWord.lb(false));
                    }
                }

                boolean addpadding = false;

                if (paragraph.ivR() != null) {
                    // The same bit test as for WholeWordsHyphenation, here on AdjustSpaceWidth;
                    // when set, spaceRemains is spread over the spaces of paddingLine, and
                    // distributeSpaces ignores values of zero or less.
                    addpadding = (paragraph.ivR().iwJ().getValue() & ff.a.AdjustSpaceWidth.getValue()) == ff.a.AdjustSpaceWidth.getValue();
                }
                if (addpadding) {
                    distributeSpaces(paddingLine, spaceRemains);
                }

                // Does real work only on the last group with rearrangement; otherwise one pass
                // finds nothing to do. Each pass appends the words moved out in the previous pass
                // to previousLine so the new last word is measured, and the loop stops as soon as
                // transferWords moves nothing into extraWordList.
                do {
                    // Add extra word to line
                    if (extraWordList.size() > 0) {
                        previousLine.addRange(extraWordList);
                    }

                    extraWordList.clear();
                    int tempWordListCount = previousLine.size();
                    if (allowRearrangement && tempWordListCount > 0 && (groupIndex + 1) >= lineGroups.length) {
                        lastWord = previousLine.get_Item(tempWordListCount - 1);
                        double wordEndPosition = lastWord.lj(0) + lastWord.lb(false);

                        double wordOverflow = previousLine.get_Item(0).lj(0);
                        du pageObj = null;
                        // Keeps the first word whose l0j().l0n() converts to du; once one is found
                        // the continue skips every remaining word.
                        for (lb wordItem : words) {
                            if (pageObj != null) {
                                continue;
                            }

                            pageObj = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(wordItem.l0j().l0n(), du.class);
                        }

                        // With a page object the limit is linesHeight, reduced by the first word's
                        // lj(0) when the line holds a single word; without one the limit comes
                        // from l10t.l0t.lI(4, ...), which fills the two one-element arrays, and
                        // only margin[0] is used.
                        if (pageObj != null) {
                            double pageRight = linesHeight;
                            if (previousLine.size() == 1) {
                                pageRight -= wordOverflow;
                            }
                            filler = pageRight - wordEndPosition;
                        } else {
                            double[] margin = new double[]{0};
                            double[] marginLeft = new double[]{0};
                            com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lI(4, margin, marginLeft);
                            filler = margin[0] - wordEndPosition;
                        }

                        // Words are moved out only when the line overflows and no word outside
                        // lineWords has an iss() within 0.3 of the first word's lt(0); moved words
                        // go into extraWordList, not into a later group.
                        if (!isTouchingOtherWord(lineWords, previousLine.get_Item(0).lt(0)) && filler < 0) {
                            Object[] transferWords_ref = new Object[]{previousLine};
                            Object[] transferWords_ref2 = new Object[]{extraWordList};
                            transferWords(transferWords_ref, transferWords_ref2, filler);
                            previousLine = (l0t<lb>) transferWords_ref[0];
                            extraWordList = (l0t<lb>) transferWords_ref2[0];
                        }
                    }
                }
                while (extraWordList.size() > 0);
            }
        }
    }

    /**
     * Shifts words horizontally in list order. Words matching lI.class report a reduction, lj()
     * when forseReduceWidth is set and lI(xOverflow) otherwise; each word moves left by the sum
     * reported by the words before it, not by its own, and every word after currentWord also moves
     * right by xOverflow. For reductions 2, 3 and 1 the second word moves left 2 and the third 5.
     */
    void adjustWordPositions(l0t<lb> wordList, double xOverflow, boolean forseReduceWidth) {
        // Lists of fewer than two words, or an xOverflow whose l13p.lI is below 0.05, are left
        // untouched, reductions included.
        if (wordList.size() < 2 || l13p.lI(xOverflow) < 0.05) {
            return;
        }

        boolean thisWord = false;
        boolean nextWord = false;
        double xReducerAll = 0;
        for (lb data : wordList) {
            double xReducerLast = xReducerAll;

            if (l8t.lI(data) == com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(lI.class)) {
                if (forseReduceWidth) {
                    xReducerAll += ((lI) data).lj();
                } else {
                    xReducerAll += ((lI) data).lI(xOverflow);
                }
            }

            if (l13p.lI(xReducerLast) > 0.05) {
                data.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(data.lj(0) - xReducerLast), 14),
                        com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(data.lt(0)), 14), 1);
            }

            // thisWord marks that currentWord has been passed; nextWord then stays true for the
            // rest of the list, so only the words after it get the xOverflow shift, not
            // currentWord itself.
            if (data == currentWord) {
                thisWord = true;
            } else if (thisWord) {
                nextWord = true;
            }

            if (nextWord) {
                data.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(data.lj(0) + xOverflow), 14),
                        com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(data.lt(0)), 14), 1);
            }
        }
    }

    /**
     * Spreads filler evenly over the spaces and tabs of the line and shifts each word right by the
     * gaps added before it. With filler 12 and four spaces each gap is 3; if the first word holds
     * one space and the second two, the second word moves 3 and the third 9. A space index already
     * present in lI()'s map gets no new gap and adds no offset.
     */
    private static void distributeSpaces(l0t<lb> wordList, double filler) {
        if (filler <= 0) {
            return;
        }

        double xOffsetAll = 0;
        int totalSpaces = 0;
        lb lastWord = wordList.get_Item(wordList.size() - 1);
        for (lb word : wordList) {
            // For the last word the count runs to the length of l10l.lb(text, empty array) instead
            // of the full text length.
            String wordText = (word == lastWord) ? l10l.lb(word.l0v().lI(), new char[]{}) : word.l0v().lI();
            for (int charIndex = 0; charIndex < wordText.length(); ++charIndex) {
                if (isSpaceOrTab(word.l0v().lI().charAt(charIndex))) {
                    totalSpaces++;
                }
            }
        }

        double newGap = filler / totalSpaces;
        for (lb word : wordList) {
            word.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(word.lj(0) + xOffsetAll), 14),
                    com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(word.lt(0)), 14), 1);
            // Every word is shifted, but only words matching lI.class record gaps and add to the
            // running offset.
            if (l8t.lI(word) != com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(lI.class)) {
                continue;
            }

            String wordText = (word == lastWord) ? l10l.lb(word.l0v().lI(), new char[]{}) : word.l0v().lI();
            for (int charIndex = 0; charIndex < wordText.length(); ++charIndex) {
                if (isSpaceOrTab(word.l0v().lI().charAt(charIndex))) {
                    if (!((lI) word).lI().containsKey(charIndex)) {
                        xOffsetAll += newGap;
                        ((lI) word).lI(charIndex, newGap);
                    }
                }
            }
        }
    }

    // Moves words between a line (first reference) and the following one (second reference)
    private double transferWords(Object[] wordList_ref1, Object[] wordList_ref2, double spaceRemains) {
        // The result is 0 whenever nothing moves; a remainder whose l13p.lI is below 1 is ignored,
        // so a line over or under by less than one unit is left as it is.
        if (l13p.lI(spaceRemains) < 1) {
            return 0;
        }

        // wordList1 is the following line and wordList2 the line itself, the reverse of the
        // parameter order; both refs are replaced only when a branch completes, never on its early
        // returns.
        l0t<lb> wordList1 = (l0t<lb>) wordList_ref2[0];
        l0t<lb> wordList2 = (l0t<lb>) wordList_ref1[0];
        double slideValue = 0;
        lb wordTarget = null;
        if (wordList1.size() != 0) {
            wordTarget = wordList1.get_Item(0);
        }

        lb nextLastWord = wordList2.get_Item(wordList2.size() - 1);
        double wordEndPosition = nextLastWord.lj(0) + nextLastWord.lb(false);
        double wordTopPosition = nextLastWord.lt(0);
        // Words moved to the following line start at its first word's lj(0), or at the line's own
        // first word's lj(0) when the following line is empty.
        double wordTargetPosition = wordTarget != null ? wordTarget.lj(0) : wordList2.get_Item(0).lj(0);
        // With an empty following line the new y is one step from the last word's lt(0): the
        // product of l0j().lu(), l13p.lI of l0j().ly().lt() and ivR().iwK(), the value
        // splitWordToFit uses as lineSpacing, so ivR() must be non-null in that case.
        double lineHeight = wordTarget != null ? wordTarget.lt(0) : nextLastWord.lt(0) - nextLastWord.l0j().lu() * l13p.lI(nextLastWord.l0j().ly().lt()) * paragraph.ivR().iwK();

        // Work is done on copies, so the caller's lists keep their order until the refs are
        // rewritten, while the words themselves are repositioned in place.
        l0t<lb> tempList2 = new l0t<lb>(wordList2);
        l0t<lb> tempList1 = new l0t<lb>(wordList1);

        // The target is where this line should end (overflow) or how far the following line's
        // words may reach (room). E.g. an end at 500 with -40 gives 460; +40 with a following line
        // starting at 50 gives 90. A target outside the span from the following line's start to
        // this line's end stops the transfer.
        double targetEndPosition = wordEndPosition + spaceRemains;
        if (spaceRemains > 0) {
            targetEndPosition = wordTargetPosition + spaceRemains;
        }

        if (targetEndPosition < wordTargetPosition || targetEndPosition > wordEndPosition) {
            return 0;
        }

        // The line overflows: move words to the next line
        if (spaceRemains < 0) {
            lf<lb, Integer> wordPosition = new lf<lb, Integer>();
            boolean FindBreakPoint = false;

            // Each word of the line gets a break index: Integer.MAX_VALUE moves it whole, any
            // other value is the index to split at. Words starting at or after the target, words
            // for which startsWithSpace is false, and words whose first break lies past the target
            // get Integer.MAX_VALUE.
            for (lb word : wordList2) {
                // page is filled lazily from the first word whose l0j().l0n() is a du;
                // logWordMoved writes nothing until it is set.
                if (page == null) {
                    if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(word.l0j().l0n(), du.class)) {
                        page = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(word.l0j().l0n(), du.class);
                    }
                }

                double wordLeft = word.lj(0);
                double wordRight = wordLeft + word.lb(false);
                if (wordLeft >= targetEndPosition) {
                    wordPosition.addItem(word, Integer.MAX_VALUE);
                    continue;
                }

                if (!startsWithSpace(word)) {
                    wordPosition.addItem(word, Integer.MAX_VALUE);
                    continue;
                }

                String wordText = word.l0v().lf();
                double wordFirstSpacePosition = wordLeft + word.lI(0, firstBreakIndex(wordText), false);
                if (wordFirstSpacePosition > targetEndPosition) {
                    wordPosition.addItem(word, Integer.MAX_VALUE);
                    continue;
                }

                // A word lying inside the target keeps its last space or tab; a word crossing the
                // target uses the last space or tab whose offset lI(0, validIndex, false) still
                // lies before the target.
                int lastSpacePosition = lastBreakIndex(wordText);
                if (wordRight > targetEndPosition) {
                    int validIndex = 0;
                    for (int charIndex = 0; charIndex < wordText.length(); charIndex++) {
                        char ch = wordText.charAt(charIndex);
                        boolean isPair = l1y.l0l(wordText, charIndex);
                        if (isSpaceOrTab(ch)) {
                            if (wordLeft + word.lI(0, validIndex, false) < targetEndPosition) {
                                lastSpacePosition = charIndex;
                            }
                        }

                        // A pair of chars counts as one position in the word
                        if (isPair) {
                            charIndex++;
                        }
                        validIndex++;
                    }
                }

                wordPosition.addItem(word, lastSpacePosition);
                FindBreakPoint = true;
            }

            // If no word got a real index the method returns 0 without touching the refs or any
            // word.
            if (!FindBreakPoint) {
                return 0;
            }

            // Walks from the end of the line backwards, moving whole words to the head of the
            // following line until a split, or a word whose index equals its last char, stops it.
            // Each moved word is placed at wordTargetPosition and lineHeight, and the words
            // already in the following line shift right by its width.
            for (int wordIndex = wordList2.size() - 1; wordIndex >= 0; wordIndex--) {
                lb nextWord = wordList2.get_Item(wordIndex);
                double spaceNextWord = nextWord.lb(false);
                int beforeEnd = nextWord.l0v().lf().length() - 1;
                int spacePos = (int) (Integer) wordPosition.get_Item(nextWord);
                if (spacePos == beforeEnd) {
                    break;
                }

                if (spacePos >= beforeEnd) {
                    // A single space is appended to the moved word's text when the target word
                    // matches lv, l2j() is false, the target does not end with a space,
                    // hasSpaceBoundary is false for the moved word and hasAdjoiningWord finds no
                    // word of words beside it; the width is then measured again so the shift
                    // includes the space.
                    if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(wordTarget, lv.class) && !wordTarget.l2j() && !endsWithSpace(wordTarget) && !hasSpaceBoundary(nextWord) && !hasAdjoiningWord(nextWord, words)) {
                        nextWord.lI(new com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI(l10l.lI(new String[]{nextWord.l0v().lf(), " "})));
                        spaceNextWord = nextWord.lb(false);
                    }
                    slideValue -= spaceNextWord;
                    spaceRemains += spaceNextWord;
                    nextWord.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(wordTargetPosition), 14),
                            com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(lineHeight), 14), 1);
                    nextWord.lk(true);

                    // The line's first word decides the mode: anything but KeepIntact makes
                    // updateTaggedContent adjust or pass on the tagged boxes for the moved word.
                    if (wordList2.get_Item(0).l0t().ld() != eQ.a.KeepIntact) {
                        updateTaggedContent(nextWord, wordList2.get_Item(0));
                    }

                    wordTarget = nextWord;
                    for (lb tempWord : tempList1) {
                        tempWord.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(tempWord.lj(0) + spaceNextWord), 14),
                                com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(tempWord.lt(0)), 14), 1);
                    }

                    tempList2.removeAt(wordIndex);
                    // Add the word at the start of the next line
                    tempList1.insertItem(0, nextWord);
                    continue;
                }

                lb newWord = null;
                int oldLength = nextWord.l0v().lf().length();
                {
                    lb[] Split_ref = new lb[]{newWord};
                    // The word is split at the break index: the part returned in Split_ref moves
                    // to the following line and nextWord keeps the rest; oldLength is taken before
                    // the split for the event raised below.
                    nextWord.lI(0, spacePos, Split_ref);
                    newWord = Split_ref[0];
                }
                // A leading blank of the moved part is removed through l10l.lt, so the following
                // line does not begin with it.
                if (newWord.l0v().lI().length() > 0) {
                    if (newWord.l0v().lI().charAt(0) == ' ') {
                        String temp = l10l.lt(newWord.l0v().lI(), new char[]{' '});
                        newWord.l0v().lI(temp);
                    }
                }

                raiseWordSplit(new gl(nextWord, newWord, oldLength));
                if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(wordTarget, lv.class) && !wordTarget.l2j() && !endsWithSpace(wordTarget) && !hasSpaceBoundary(newWord)) {
                    newWord.lI(new com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI(l10l.lI(new String[]{newWord.l0v().lf(), " "})));
                }

                // Only split parts are logged here, and only once page is known.
                logWordMoved(newWord, true);
                nextWord = newWord;
                spaceNextWord = newWord.lb(false);
                slideValue -= spaceNextWord;
                nextWord.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(wordTargetPosition), 14),
                        com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(lineHeight), 14), 1);
                nextWord.lk(true);

                if (wordList2.get_Item(0).l0t().ld() != eQ.a.KeepIntact) {
                    updateTaggedContent(nextWord, wordList2.get_Item(0));
                }

                for (lb tempWord : tempList1) {
                    tempWord.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(tempWord.lj(0) + spaceNextWord), 14),
                            com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(tempWord.lt(0)), 14), 1);
                }

                tempList1.insertItem(0, nextWord);
                // At most one split happens per call, so the loop ends after it.
                break;
            }

            wordList_ref1[0] = tempList2;
            wordList_ref2[0] = tempList1;
        } else {
            // Pulls words from the following line up to the end of this line. validPosition
            // collects the offsets of spaces before the target in words that start before it and
            // for which startsWithSpace holds; an empty collection means nothing can move.
            lf<lb, Integer> wordPosition = new lf<lb, Integer>();
            lf<Double, lb> validPosition = new lf<Double, lb>();
            for (lb word : wordList1) {
                if (page == null) {
                    if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(word.l0j().l0n(), du.class)) {
                        page = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(word.l0j().l0n(), du.class);
                    }
                }

                double wordLeft = word.lj(0);
                if (wordLeft >= targetEndPosition) {
                    continue;
                }

                if (!startsWithSpace(word)) {
                    continue;
                }

                String wordText = word.l0v().lf();
                // Find all spaces of the word
                for (int charIndex = 0; charIndex < wordText.length(); ++charIndex) {
                    if (isSpaceOrTab(wordText.charAt(charIndex))) {
                        double wordFirstSpacePosition = wordLeft + word.lI(0, charIndex, false);
                        // The rest of the word is past the target
                        if (wordFirstSpacePosition > targetEndPosition) {
                            break;
                        }

                        if (wordFirstSpacePosition < targetEndPosition) {
                            if (!validPosition.containsKey(wordFirstSpacePosition)) {
                                validPosition.addItem(wordFirstSpacePosition, word);
                            }
                        }
                    }
                }
            }

            if (validPosition.size() == 0) {
                return 0;
            }

            ly<Double, lb> pair = new ly<Double, lb>(0d, null);
            for (ly<Double, lb> item : validPosition) {
                if ((Double) item.lI() > (Double) pair.lI()) {
                    item.lI(pair);
                }
            }

            // Break indices for the following line: Integer.MAX_VALUE when the word ends by the
            // target, -1 when it cannot move, otherwise the last space before the target for a
            // word crossing it, or -1 if no space lies before the target.
            for (lb word : wordList1) {
                double wordStart = word.lj(0);
                double wordEnd = wordStart + word.lb(false);
                if (wordEnd <= targetEndPosition) {
                    wordPosition.addItem(word, Integer.MAX_VALUE);
                    continue;
                }

                if (!startsWithSpace(word)) {
                    wordPosition.addItem(word, -1);
                    continue;
                }

                String wordText = word.l0v().lf();
                double wordFirstSpacePosition = wordStart + word.lI(0, firstBreakIndex(wordText), false);
                if (wordFirstSpacePosition > targetEndPosition) {
                    wordPosition.addItem(word, -1);
                    continue;
                }

                int lastSpacePosition = -1;
                if (wordEnd > targetEndPosition) {
                    // Find the last space char before the target
                    for (int charIndex = 0; charIndex < wordText.length(); ++charIndex) {
                        if (isSpaceOrTab(wordText.charAt(charIndex))) {
                            double currentWordPosition = wordStart + word.lI(0, charIndex, false);
                            if (currentWordPosition < targetEndPosition) {
                                lastSpacePosition = charIndex;
                                continue;
                            }

                            break;
                        }
                    }
                }

                wordPosition.addItem(word, lastSpacePosition);
            }

            // Words move from the front of the following line in order: whole words are placed at
            // the current end of this line, which then advances, and the rest of the following
            // line slides left by their width; -1 or an index equal to the last char stops the
            // walk.
            for (int wordIndex = 0; wordIndex < wordList1.size(); wordIndex++) {
                lb nextWord = wordList1.get_Item(wordIndex);
                double spaceNextWord = nextWord.lb(false);
                int afterEnd = nextWord.l0v().lf().length() - 1;
                int spacePosition = (int) (Integer) wordPosition.get_Item(nextWord);

                if (spacePosition == -1 || spacePosition == afterEnd) {
                    break;
                }

                if (spacePosition >= afterEnd) {
                    // The whole word is moved
                    slideValue += spaceNextWord;
                    nextWord.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(wordEndPosition), 14),
                            com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(wordTopPosition), 14), 1);
                    // Words are taken in order from the front, so removing index 0 drops the word
                    // just moved; a list of one word is cleared.
                    if (tempList1.size() < 2) {
                        tempList1.clear();
                    } else {
                        tempList1.removeAt(0);
                    }

                    tempList2.addItem(nextWord);
                    for (lb tempWord : tempList1) {
                        tempWord.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(tempWord.lj(0) - spaceNextWord), 14),
                                com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(tempWord.lt(0)), 14), 1);
                    }

                    wordEndPosition = nextWord.lj(0) + nextWord.lb(false);
                    wordTopPosition = nextWord.lt(0);
                    spaceRemains = spaceRemains - spaceNextWord;
                    continue;
                }

                lb newWord = null;
                double newLineTopPosition = 0;
                int oldLength = nextWord.l0v().lf().length();
                {
                    lb[] Split_ref = new lb[]{newWord};
                    // Here nextWord, the part kept by the split, moves up to the end of this line,
                    // and the part returned in Split_ref takes its place at the head of the
                    // following line, shifted left with the rest by the moved part's width.
                    nextWord.lI(0, spacePosition, Split_ref);
                    newWord = Split_ref[0];
                }

                // The paragraph's text isn't reset here, so the index change is announced
                raiseWordSplit(new gl(nextWord, newWord, oldLength));
                double deltaWidth = nextWord.lb(false);
                slideValue += deltaWidth;
                nextWord.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(wordEndPosition), 14)
                        + com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(newLineTopPosition), 14),
                        com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(wordTopPosition), 14), 1);
                logWordMoved(nextWord, false);
                tempList1.removeAt(0);
                tempList2.addItem(nextWord);
                tempList1.insertItem(0, newWord);
                for (lb tempWord : tempList1) {
                    tempWord.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(tempWord.lj(0) - deltaWidth), 14),
                            com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(Double.valueOf(tempWord.lt(0)), 14), 1);
                }

                break;
            }

            wordList_ref1[0] = tempList2;
            wordList_ref2[0] = tempList1;
        }

        return slideValue;
    }

    /**
     * True when a word outside wordList has an iss() within 0.3, by l13p.lI, of top; words of the
     * list itself are not compared.
     */
    private boolean isTouchingOtherWord(l0t<lb> wordList, double top) {
        for (ly<lb, ea> pair : wordBounds) {
            if (!wordList.containsItem(pair.lI())) {
                if (l13p.lI(top - pair.lf().iss()) < 0.3) {
                    return true;
                }
            }
        }

        return false;
    }

    // Splits a single large word into lines that fit the available region
    private boolean splitWordToFit(lb splitWord) {
        // reduceStart widens the available width, lineHeightOffSet moves the start x, and
        // lineSpacing scales the vertical step between split parts; without ivR() they stay 0, 0
        // and 1.
        double reduceStart = 0;
        double lineHeightOffSet = 0;
        double lineSpacing = 1;
        if (this.paragraph.ivR() != null) {
            reduceStart = paragraph.ivR().iwL();
            lineHeightOffSet = paragraph.ivR().iwM();
            lineSpacing = paragraph.ivR().iwK();
        }

        // Unlike the bit tests in layoutWords, form filling requires iwJ() to equal
        // IsFormFillingMode exactly; in that mode columnWidth is used instead of the free rect's
        // width.
        boolean IsFormFilling = (this.paragraph.ivR() != null && this.paragraph.ivR().iwJ() == ff.a.IsFormFillingMode);
        // Either condition makes this method own the whole layout and return true, even when the
        // text fits and no split happens.
        if (this.isSingleWord || IsFormFilling) {
            double wordWidth = splitWord.lb(false);
            double height = splitWord.l0y();
            // The area the word needs, its width times l0y(), lets clampRectToPage stop trimming
            // before the rect gets smaller than the text.
            double realArea = wordWidth * height;
            double startPosition = splitWord.lj(0) + lineHeightOffSet;

            ea rect = clampRectToPage(createNonOverlappingRect(startPosition, splitWord.lf(0, 0), height), realArea, height);
            double availableWidth = (IsFormFilling ? columnWidth : rect.getWidth());
            availableWidth += reduceStart;
            double availableHeight = rect.getHeight();

            double startX = startPosition;
            lb beforeWord = splitWord; // The new word is always split from this one
            l1j tempTextLine = new l1j();
            l1j tempWordText = new l1j();
            // Access the text of word directly
            String wholeText = paragraph.ivU().aQK(1).getText();
            // bounds holds one entry per char; the loop reads wholeText by the same index, so the
            // text must be at least as long as bounds.
            X[] bounds = new X[paragraph.ivU().aQK(1).ixf().size()];

            paragraph.ivU().aQK(1).ixf().a(bounds, 0);
            double wordLength = 0;
            double currentLineWidth = 0;
            int splitCharCount = 0;
            boolean isSplited = false;
            // Chars gather in tempWordText, and a char matched by l10t.l0t.lv moves the gathered
            // text onto tempTextLine. When the line width plus the pending text exceeds
            // availableWidth, beforeWord is split after the text on tempTextLine and the new part
            // becomes beforeWord for the next split. E.g. with availableWidth 100 and 40-wide
            // chars not matched by lv, the third char on an empty line gives 0 + 120 > 100.
            for (int charIndex = 0; charIndex < bounds.length; charIndex++) {
                char currentChar = wholeText.charAt(charIndex);
                X charBound = bounds[charIndex];
                tempWordText.lI(currentChar);
                wordLength += charBound.iiG().getWidth();
                // The first char only starts the pending text and never triggers a split.
                if (charIndex == 0) {
                    continue;
                }

                // Bounds exceeded
                if (currentLineWidth + wordLength > availableWidth) {
                    if (com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lv(currentChar)) {
                        tempTextLine.lI(tempWordText.toString());
                        currentLineWidth += wordLength;
                        tempWordText = new l1j();
                        wordLength = 0;
                        continue;
                    } else {
                        // Nothing fits on the line yet: break the word before this char
                        if (currentLineWidth == 0) {
                            tempWordText.lf(tempWordText.lj() - 1, 1);
                            tempTextLine.lI(tempWordText.toString());
                            tempWordText = new l1j();
                            tempWordText.lI(currentChar);
                            wordLength = charBound.iiG().getWidth();
                        }
                    }
                } else {
                    if (com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lv(currentChar)) {
                        tempTextLine.lI(tempWordText.toString());
                        currentLineWidth += wordLength;
                        tempWordText = new l1j();
                        wordLength = 0;
                        continue;
                    }

                    continue;
                }

                // Split the word
                lb[] Split_ref = new lb[]{null};
                int oldLength = beforeWord.l0v().lf().length();
                beforeWord.lI(0, tempTextLine.lj() - 1, Split_ref);
                lb newWord = Split_ref[0];

                splitCharCount += tempTextLine.lj();

                // Each split uses one line of height times lineSpacing; e.g. height 10,
                // lineSpacing 1.2 and 30 available leave 18, then 6, and the second split is the
                // first below 10, so it gets tagged. isSplited lets that tag happen once, and a
                // split on the last char then gets the second tag.
                availableHeight -= height * lineSpacing;
                // Tag the split word when the region runs out of height
                if (availableHeight < height && !isSplited) {
                    newWord.lk().lI(newWord.lh().lI(), cX.a(new com.belvovio.metadata.internal.c.a.pd.internal.l4j.lj()));
                    isSplited = true;
                }

                // Each new part sits at startX, one step of height times lineSpacing less than
                // beforeWord.lt(0), so the parts follow one another line by line.
                newWord.lI((float) startX, (float) (beforeWord.lt(0) - height * lineSpacing), 1);
                if (isSplited && charIndex == bounds.length - 1) {
                    newWord.lk().lI(newWord.lh().lI(), cX.a(new com.belvovio.metadata.internal.c.a.pd.internal.l4j.lf()));
                }

                raiseWordSplit(new gl(beforeWord, newWord, oldLength));
                beforeWord = newWord;
                tempTextLine = new l1j();
                currentLineWidth = 0;
            }

            return true;
        }

        return false;
    }

    /**
     * Builds a rect from startPosition, the page box's isq() and isr(), and y + totalHeight, then
     * shrinks it for each word bound it intersects. Bounds starting within 1 of (startPosition,
     * y), and bounds outside the rect's range, are skipped; on intersection the rect's isq() moves
     * to the other's iss() minus 1 when the isp() gap is no larger than the iss() gap, otherwise
     * its isr() moves to the other's isp() minus its height plus 1.
     */
    private ea createNonOverlappingRect(double startPosition, double y, double totalHeight) {
        double delta = 1;
        // page is filled from the paragraph when transferWords has not set it yet;
        // clampRectToPage, called right after, reads it.
        if (this.page == null) {
            this.page = paragraph.iiQ();
        }

        ea rect = new ea(startPosition, page.iqW().isq(), page.iqW().isr(), y + totalHeight);
        for (ea eachRect : wordBounds.getValues()) {
            if (com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lI(eachRect.isp(), startPosition, delta) && com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lI(eachRect.isq(), y, delta)) {
                continue;
            }

            if (eachRect.isp() + delta < rect.isp() || eachRect.isq() + delta > rect.iss()) {
                continue;
            }

            if (rect.i(eachRect)) {
                if (l13p.lI(rect.isp() - eachRect.isp()) <= l13p.lI(rect.iss() - eachRect.iss())) {
                    rect.fI(eachRect.iss() - delta);
                } else {
                    rect.fJ(eachRect.isp() - eachRect.getHeight() + delta);
                }
            }
        }

        return rect;
    }

    /**
     * Trims a copy of rect toward the area the text needs; the input is deep-cloned so the
     * caller's rect keeps its values. Each trim is applied only while the remaining area stays
     * above totalArea.
     */
    private ea clampRectToPage(ea rect, double totalArea, double lineHeight) {
        double delta = 72;
        ea newRect = (ea) rect.deepClone();
        double currentArea = newRect.getWidth() * newRect.getHeight();
        double oldArea = currentArea;

        // The rect is small enough already
        if (currentArea <= totalArea * 1.1) {
            return newRect;
        }

        double oldTop = newRect.isp();
        // The gap between the page box's isr() and the rect's isr(); e.g. 600 and 590 give 10, so
        // 26 more would be needed to reach half of delta.
        double bottomOverflow = page.iqW().isr() - newRect.isr();
        // Keep a half-inch distance from the page edge
        if (bottomOverflow < delta / 2) {
            double newOverflow = delta / 2 - bottomOverflow;
            double newCurrentArea = currentArea - newOverflow * newRect.getHeight();
            if (newCurrentArea > totalArea) {
                newRect.fJ((page.iqW().isr() - delta / 2));
                currentArea = newCurrentArea;
            }

            // A second half-delta trim applies when the rect's original isp() is at least 72 and
            // lies within the first third of the page box width past its isp().
            if (oldTop >= delta && oldTop < page.iqW().isp() + page.iqW().getWidth() / 3) {
                newCurrentArea = currentArea - newOverflow * newRect.getHeight();
                if (newCurrentArea > totalArea) {
                    newRect.fJ(newRect.isr() - delta / 2);
                    currentArea = newCurrentArea;
                }
            }
        }

        bottomOverflow = page.iqW().isr() - newRect.isr();
        // When the original isp() exceeds the remaining gap, the rect's isr() is pulled in by the
        // difference, again only if the area stays above totalArea.
        if (oldTop > bottomOverflow && oldTop < page.iqW().isp() + page.iqW().getWidth() / 3) {
            double newCurrentArea = currentArea - (oldTop - bottomOverflow) * newRect.getHeight();
            if (newCurrentArea > totalArea) {
                newRect.fJ(newRect.isr() - (oldTop - bottomOverflow));
                currentArea = newCurrentArea;
            }
        }

        double xOverflow = page.iqW().iss() - newRect.iss();
        // The gap between the rect's isq() and the page box's isq(); below half of delta the
        // rect's isq() is set to the page isq() plus half of delta when the area allows.
        xOverflow = newRect.isq() - page.iqW().isq();
        if (xOverflow < delta / 2) {
            double newOverflow = delta / 2 - xOverflow;
            double newCurrentArea = currentArea - newOverflow * newRect.getWidth();
            if (newCurrentArea > totalArea) {
                newRect.fI((page.iqW().isq() + delta / 2));
                currentArea = newCurrentArea;
            }
        }

        return newRect;
    }

    /**
     * True when another word of wordList, with bounds of its own, shares this word's isq() within
     * 0.5 and has its isp() within a fifth of word.l0j().lu() of this word's isr(); missing bounds
     * or a null or empty list give false.
     */
    private boolean hasAdjoiningWord(lb word, l0t<lb> wordList) {
        if (wordBounds == null || !wordBounds.containsKey(word) || wordList == null || wordList.size() == 0) {
            return false;
        }

        ea currentRect = wordBounds.get_Item(word);
        for (lb item : wordList) {
            if (item == word || !wordBounds.containsKey(item)) {
                continue;
            }

            ea tempRect = wordBounds.get_Item(item);
            if (com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lI(currentRect.isq(), tempRect.isq(), 0.5)) {
                if (com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lI(currentRect.isr(), tempRect.isp(), word.l0j().lu() * 0.2)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Nothing is written until page is set. The opening brace is written as {{ in the template and
     * the closing one is supplied as argument {3}; x and y are formatted with N1.
     */
    private void logWordMoved(lb wordObj, boolean addSpace) {
        if (this.page == null) {
            return;
        }

        String reason = addSpace
                ? "The word(s) '{0}' is(are) moved to the next line because text reached paragraph right border near {{X={1:N1}, Y={2:N1}{3}."
                : "The word(s) '{0}' is(are) moved to previous line because it has free space near {{X={1:N1}, Y={2:N1}{3}.";
        double xPosition = wordObj.lj(0);
        double yPosition = wordObj.lf(0, 0);
        reason = l10l.lI(lh.lt(), reason, new Object[]{wordObj.l0v().lI(),
                com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(Double.valueOf(xPosition)),
                com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(Double.valueOf(yPosition)), "}"});
        page.lj(reason);
    }

    /**
     * Collects the words of the current word's line, plus neighbouring offset lines, starting from
     * the first word's candidates. The search widens the first word's bounds by xOverflow, which
     * the constructor passes as columnWidth, builds a line rect around them, adds each word of the
     * same rotation whose bounds touch it, grows the rect and repeats until a pass adds nothing.
     */
    private l0t<lb> getLineWords(eX paragraph, double xOverflow) {
        l0t<lb> nextLineWordList = new l0t<lb>();

        // Get the first word of line
        lb firstWord = paragraph.ivU().aQK(1).lu();
        // Get the rotate angle to compare the words with
        double rotateAngle = 0;
        // Without l0j() the angle stays 0; candidates are compared with it within 0.01.
        if (firstWord.l0j() != null) {
            rotateAngle = cI.b(cI.a(firstWord.l0j().l0f()));
        }

        l0t<lb> tempWordList;
        // Candidates come from l0h().lI() when it has more than two items, otherwise from
        // lk().lv().
        if (firstWord.l0h() != null && firstWord.l0h().lI().size() > 2) {
            tempWordList = firstWord.l0h().lI().getRange(0, firstWord.l0h().lI().size());
        } else {
            tempWordList = firstWord.lk().lv();
        }

        // The word may be split from the last line
        if (!tempWordList.containsItem(firstWord)) {
            tempWordList.addItem(firstWord);
        }

        // The product l0j().lu() × ly().lt() × l0if().lt(), the same height buildWordBounds gives
        // each rect.
        double correctHeight = firstWord.l0j().lu() * firstWord.l0j().ly().lt() * firstWord.l0j().l0if().lt();
        boolean isFirstWord = true;

        // Save the word and its rect information
        wordBounds = buildWordBounds(tempWordList);

        // Return directly when the position is fixed
        if (this.isFixedPosition) {
            // With a fixed position the whole candidate list is returned, and neither the cached
            // rect nor the page rects are touched.
            return tempWordList;
        }

        ea firstWordRect = wordBounds.get_Item(firstWord);
        // fJ is called on the rect stored in wordBounds, not on a copy, so every later read of
        // firstWord's bounds sees the change.
        firstWordRect.fJ((firstWordRect.isp() + xOverflow));
        // When a rect cached by an earlier instance on this thread contains the first word's
        // corner, the search starts from that cached object itself; the growth step below is
        // skipped while a rect is cached, so the cached rect is not enlarged.
        ea currentRect = clampToCurrentRect(firstWordRect);
        // E.g. with correctHeight 12 the line rect reaches 7.8 past currentRect's isp(), isq() and
        // iss() sides and 7.2 past its isr() side.
        ea lineRect = new ea((currentRect.isp() - correctHeight * 0.65), (currentRect.isq() - correctHeight * 0.65), currentRect.isr() + correctHeight * 0.60, currentRect.iss() + correctHeight * 0.65);
        // Page rect that contains the line
        ea pageRect = null;
        boolean existPageRect = false;
        if (paragraph.iiQ() != null) {
            ea[] findMatchingRect_ref = new ea[]{pageRect};
            // findMatchingRect may recompute the page rects; the smallest one containing
            // currentRect later clips every regrown line rect.
            existPageRect = findMatchingRect(paragraph.iiQ(), currentRect, findMatchingRect_ref);
            pageRect = findMatchingRect_ref[0];
        }

        // Add target Word to result list
        nextLineWordList.addItem(firstWord);
        // Get rest words
        tempWordList = new l0t<lb>(tempWordList);

        // Remove first word
        tempWordList.removeItem(firstWord);

        boolean nextLine;
        // Loop to get words
        do {
            nextLine = false;

            // Words are removed from a copy so the list being iterated stays as it is; the pass
            // repeats over the remainder whenever it added a word, because a grown rect can reach
            // words skipped earlier.
            l0t<lb> wordListCopy = new l0t<lb>(tempWordList);
            for (lb nextWord : tempWordList) {
                if (!com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lI(rotateAngle, cI.b(cI.a(nextWord.l0j().l0f())), 0.01)) {
                    continue;
                }

                ea wordRect = wordBounds.get_Item(nextWord);
                if (lineRect.i(wordRect)) {
                    nextLine = true;
                    wordListCopy.removeItem(nextWord);
                    nextLineWordList.addItem(nextWord);

                    // A word whose text is a single space, or any word while a cached rect is in
                    // use, is added without growing the rect.
                    if (" ".equals(nextWord.l0v().lf()) || getCurrentRect() != null) {
                        continue;
                    }

                    currentRect.fH(l13p.lt(currentRect.isp(), wordRect.isp()));
                    currentRect.fI(l13p.lt(currentRect.isq(), wordRect.isq()));
                    currentRect.fJ(l13p.lj(currentRect.isr(), wordRect.isr()));
                    currentRect.fK(l13p.lj(currentRect.iss(), wordRect.iss()));

                    if (isFirstWord) {
                        isFirstWord = false;
                        correctHeight = nextWord.l0j().lu() * nextWord.l0j().ly().lt() * nextWord.l0j().l0if().lt();
                    } else {
                        correctHeight = l13p.lt(correctHeight, nextWord.l0j().lu() * nextWord.l0j().ly().lt() * nextWord.l0j().l0if().lt());
                    }

                    // After growth the margin is 0.62 of correctHeight on all four sides, e.g.
                    // 7.44 for 12; the first added word replaces correctHeight with its own
                    // height, and later words combine it through l13p.lt.
                    lineRect = new ea((currentRect.isp() - correctHeight * 0.62), (currentRect.isq() - correctHeight * 0.62), currentRect.isr() + correctHeight * 0.62, currentRect.iss() + correctHeight * 0.62);
                    // Limit the line rect to the matching page rect
                    if (existPageRect && pageRect != null) {
                        lineRect.fH(l13p.lj(lineRect.isp(), pageRect.isp()));
                        lineRect.fI(l13p.lj(lineRect.isq(), pageRect.isq()));
                        lineRect.fJ(l13p.lt(lineRect.isr(), pageRect.isr()));
                        lineRect.fK(l13p.lt(lineRect.iss(), pageRect.iss()));
                    }
                }
            }

            tempWordList = new l0t<lb>(wordListCopy);
        }
        while (nextLine);

        // The first rect built on this thread is cached, and later instances whose first word
        // falls inside it reuse it.
        if (getCurrentRect() == null) {
            setCurrentRect(currentRect);
        }

        // For a single line, prefer the paragraph's words at this position when there are more
        if (l13p.lI(currentRect.getHeight() - correctHeight) < 0.5 && firstWord.l0h() == null) {
            l0t<lb> originalWords = this.paragraph.p(wordBounds.get_Item(firstWord).isp(), wordBounds.get_Item(firstWord).isq(), rotateAngle);
            if (originalWords.size() > nextLineWordList.size()) {
                return originalWords;
            }
        }

        // reflowWords may still cut the found words down to the lines around the current word.
        return reflowWords(nextLineWordList, this.wordBounds);
    }

    private static lf<lb, ea> buildWordBounds(l0t<lb> tempWordList) {
        lf<lb, ea> wordBounds = new lf<lb, ea>();
        for (lb nextWord : tempWordList) {
            // Each rect spans from (lj(0), lf(0, 0)) by lb(false) and by the l0j() height product
            // used for correctHeight.
            double top = nextWord.lf(0, 0);
            double x = nextWord.lj(0);
            double wordWidth = nextWord.lb(false);
            double lineheight = nextWord.l0j().lu() * nextWord.l0j().ly().lt() * nextWord.l0j().l0if().lt();
            double height = lineheight;
            wordBounds.addItem(nextWord, new ea(x, top, x + wordWidth, top + height));
        }

        return wordBounds;
    }

    /**
     * Returns the cached rect when the given rect's isp() lies in [cached isp(), cached isr()) and
     * its isq() in [cached isq(), cached iss()); otherwise the cache is cleared and the given rect
     * is returned, so getLineWords stores a new one.
     */
    private static ea clampToCurrentRect(ea currentRect) {
        if (getCurrentRect() == null) {
            return currentRect;
        }

        ea result = currentRect;
        if (result.isp() >= getCurrentRect().isp() && result.isp() < getCurrentRect().isr() && result.isq() >= getCurrentRect().isq() && result.isq() < getCurrentRect().iss()) {
            result = getCurrentRect();
        } else {
            setCurrentRect((ea) null);
        }

        return result;
    }

    /**
     * Recomputes the page's rects through eH.q when none are stored, when this thread has no index
     * yet, or when the stored index is another page's; then returns true with the smallest-area
     * rect passing c(wordRect, 0) in pageRect_ref[0]. Among equal areas the later rect wins, since
     * only a larger area is skipped.
     */
    private static boolean findMatchingRect(du pageObj, ea wordRect, ea[] pageRect_ref) {
        boolean existPageRect = false;
        // currentIndex.get() is checked for null before getCurrentIndex() unboxes it, and || stops
        // at the first true test.
        if (getPageRects(pageObj) == null || currentIndex.get() == null || getCurrentIndex() != pageObj.irg()) {
            setPageRects(pageObj, new eH().q(pageObj));
            setCurrentIndex(pageObj.irg());
        }

        if (getPageRects(pageObj).length > 0) {
            l0t<ea> validPageRect = new l0t<ea>();
            for (ea pageRect : getPageRects(pageObj)) {
                if (pageRect.c(wordRect, 0)) {
                    pageRect_ref[0] = pageRect;
                    validPageRect.addItem(pageRect);
                }
            }

            // find the smallest one
            double areaSmall = Double.MAX_VALUE;
            for (ea pageRect : validPageRect) {
                double area = pageRect.getWidth() * pageRect.getHeight();
                if (area > areaSmall) {
                    continue;
                }

                areaSmall = area;
                pageRect_ref[0] = pageRect;
                existPageRect = true;
            }
        }

        return existPageRect;
    }

    /**
     * Keeps every word unless at least two rows start offset from the leftmost start; then it
     * keeps the y-range from the current word's row through its offset neighbours, and drops blank
     * words alone on their row.
     */
    private l0t<lb> reflowWords(l0t<lb> tempWordList, lf<lb, ea> wordBounds) {
        l0k<Double, Double> positionTopDictionary = groupByLineTop(tempWordList, wordBounds);
        l0k<Double, Boolean> positionDictionary = new l0k<Double, Boolean>();

        Object[] countOffsetLines_ref = new Object[]{positionDictionary};
        boolean fewOffsetLines = countOffsetLines(positionTopDictionary, countOffsetLines_ref) < 2;
        positionDictionary = (l0k<Double, Boolean>) countOffsetLines_ref[0];

        if (fewOffsetLines) {
            return tempWordList;
        }

        double firstWordTop = currentWord.lf(0, 0);
        boolean currentLine = false;

        // Sorted y-positions of the lines
        Double[] left = new Double[positionDictionary.size()];
        positionDictionary.lj().lf(left, 0);

        double min = left[0];
        double max = left[left.length - 1];

        // Find the first and the last line
        for (int valueList = positionDictionary.size() - 1; valueList >= 0; valueList--) {
            double value = left[valueList];
            boolean isOffset = positionDictionary.get_Item(value);
            // Stop at an offset line that follows a not offset one
            if (isOffset && currentLine) {
                if (!positionDictionary.get_Item(left[valueList + 1])) {
                    break;
                }
            }

            // This is the line of the current word
            if (l13p.lI(value - firstWordTop) < 0.5) {
                currentLine = true;
            }

            if (isOffset) {
                max = value;
            }

            min = value;
        }

        // max is raised to the current word's top when it lies below it, so the filter reaches at
        // least that row.
        if (max < firstWordTop) {
            max = firstWordTop;
        }

        // Return the words between min and max y-positions
        return removeIsolatedBlankWords(filterWordsInRange(tempWordList, min, max));
    }

    // Returns the words within the y-range
    private static l0t<lb> filterWordsInRange(l0t<lb> tempWordList, double min, double max) {
        l0t<lb> wordsList = new l0t<lb>();
        // A word is kept when its lf(0, 0) lies within 0.5 of [min, max]; with min 100 and max 130
        // the span is 99.5 to 130.5.
        double tolerance = 0.5f;
        for (lb nextWord : tempWordList) {
            double wordStartY = nextWord.lf(0, 0);
            // Check if within range of min-max
            if (wordStartY >= min - tolerance && wordStartY <= max + tolerance) {
                wordsList.addItem(nextWord);
            }
        }

        return wordsList;
    }

    private static l0t<lb> removeIsolatedBlankWords(l0t<lb> tempWordList) {
        l0t<lb> newset = new l0t<lb>(tempWordList);

        // The original list is iterated while removals go to the copy. A blank word, one with
        // empty text included, is dropped when no other word's lf(0, 0) is within 1 of its own.
        for (lb nextWord : tempWordList) {
            if (!isWhiteSpace(nextWord.l0v().lI())) {
                continue;
            }

            // Tolerance for the y-position
            double yThreshold = 1;
            // Check there are no others having the same y-position
            double yPosition = nextWord.lf(0, 0);
            boolean otherPoint = true;
            for (lb otherWord : tempWordList) {
                if (otherWord == nextWord) {
                    continue;
                }

                if (com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lI(yPosition, otherWord.lf(0, 0), yThreshold)) {
                    otherPoint = false;
                    break;
                }
            }

            if (otherPoint) {
                newset.removeItem(nextWord);
            }
        }

        return newset;
    }

    private int countOffsetLines(l0k<Double, Double> positionTopDictionary, Object[] positionDictionary_ref) {
        // The baseline is the smallest start x among the rows; a row is offset when its start
        // exceeds the baseline by more than twice currentWord.ld(130 × lu / 1000). If that call
        // gives 1.5, a baseline of 50 marks a row starting at 54 as offset but not one at 52.
        // Every row's flag is added to the map in the ref.
        double baseLine = Double.MAX_VALUE;
        for (ly<Double, Double> pair : positionTopDictionary) {
            if ((Double) pair.lf() < baseLine) {
                baseLine = (Double) pair.lf();
            }
        }

        double ysize = currentWord.ld(130.0 * currentWord.l0j().lu() / 1000.0);
        double threshold = 2.0 * ysize;
        int offsetLines = 0;
        for (ly<Double, Double> pair : positionTopDictionary) {
            // Compare with base line, if offset
            boolean offset = (Double) pair.lf() > baseLine + threshold;
            ((l0k<Double, Boolean>) positionDictionary_ref[0]).addItem(pair.lI(), offset);
            if (offset) {
                offsetLines++;
            }
        }

        return offsetLines;
    }

    // Returns the left-most x-position of the words for each y-position
    private static l0k<Double, Double> groupByLineTop(l0t<lb> tempWordList, lf<lb, ea> wordBounds) {
        // Rows are keyed by l13p.lt of the bound's isq(); each key keeps the smallest isp() of a
        // non-blank word, though a blank word can set the first value of a new key.
        l0k<Double, Double> positionTopDictionary = new l0k<Double, Double>();
        for (lb nextWord : tempWordList) {
            ea nextWordBounds = wordBounds.get_Item(nextWord);
            double y = l13p.lt(nextWordBounds.isq());
            double x = nextWordBounds.isp();
            // Already contains then check min x-position
            if (positionTopDictionary.containsKey(y)) {
                // Set to smallest x-position
                if (x < (Double) positionTopDictionary.get_Item(y) && !isWhiteSpace(nextWord.l0v().lI())) {
                    positionTopDictionary.set_Item(y, x);
                }
            } else {
                positionTopDictionary.addItem(y, x);
            }
        }

        return positionTopDictionary;
    }

    private static boolean isWhiteSpace(String word) {
        // True for an empty string as well, since no char is found that l1y.l0v rejects.
        for (int characterIndex = 0; characterIndex < word.length(); characterIndex++) {
            if (!l1y.l0v(word.charAt(characterIndex))) {
                return false;
            }
        }

        return true;
    }

    // Raise the change event for the changed word
    private void raiseWordSplit(gl splitArgs) {
        // Calls a(splitArgs) on every entry of every ivU() in paragraph.ivV() whose lu() is the
        // split word itself, compared by reference; each entry list is copied into an array first
        // and the loop reads the copy.
        lb changedWord = splitArgs.izL();
        for (eX x : this.paragraph.ivV()) {
            fh[] portions = new fh[x.ivU().size()];
            x.ivU().a(portions, 0);
            for (fh portion : portions) {
                if (portion.lu() != null && portion.lu() == changedWord) {
                    portion.a(splitArgs);
                }
            }
        }
    }

    private static boolean startsWithSpace(lb word) {
        String text = word.l0v().lf();
        return l10l.lh(text, " ") || l10l.lh(text, "\t");
    }

    private static boolean endsWithSpace(lb word) {
        String text = word.l0v().lf();
        return l10l.lf(text, " ") || l10l.lf(text, "\t");
    }

    private static boolean hasSpaceBoundary(lb word) {
        String text = word.l0v().lf();
        return l10l.lj(text, " ") || l10l.lj(text, "\t");
    }

    private static boolean isSpaceOrTab(char c) {
        return c == ' ' || c == '\t';
    }

    /**
     * When a tab occurs, the space and tab indexes from l10l.lt are combined through l13p.lt;
     * otherwise the space index alone is returned, and transferWords measures the offset of the
     * first break with it.
     */
    private static int firstBreakIndex(String text) {
        int tabIndex = l10l.lt(text, '\t');
        if (tabIndex >= 0) {
            return l13p.lt(l10l.lt(text, ' '), tabIndex);
        }
        return l10l.lt(text, ' ');
    }

    /**
     * Combines the last space and last tab indexes through l13p.lf; transferWords uses the result
     * as the split point for a word lying before the target.
     */
    private static int lastBreakIndex(String text) {
        return l13p.lf(l10l.lj(text, ' '), l10l.lj(text, '\t'));
    }

    // Updates the tagged content of the source word for a word split from it
    private void updateTaggedContent(lb splitWord, lb beforeWord) {
        // For each annotation box of beforeWord: in Expand mode the box is refit to splitWord's
        // text bounds and the first entry of its word collection is replaced by one built from the
        // refit box; in Remove mode the box is passed to beforeWord.lf. A null box is skipped, and
        // callers skip this method for KeepIntact.
        for (Object annotation : beforeWord.lk().lt()) {
            com.belvovio.metadata.internal.c.a.pd.internal.l5f.lj box = ((lt) annotation).lI(beforeWord);
            if (box == null) {
                continue;
            }

            if (beforeWord.l0t().ld() == eQ.a.Expand) {
                // The bounds span splitWord's chars 0 through length - 1; a null result from
                // box.lI leaves the box as it is.
                double[] wordBounds = splitWord.lf(0, splitWord.l0v().lf().length() - 1, false);
                double[] box2 = box.lI(new ea(wordBounds[0], wordBounds[1], wordBounds[2], wordBounds[3]));
                if (box2 != null) {
                    Q box3 = new Q(box2[0], box2[1], box2[2], box2[3]);
                    l0t wordCollection = box.lb();
                    com.belvovio.metadata.internal.c.a.pd.internal.l6f.ly.lf word = beforeWord.lk().lf(cn.a((com.belvovio.metadata.internal.c.a.pd.internal.l6f.ly.lf) wordCollection.get_Item(0)), box3);
                    // Replace the first item with the one of the split word
                    beforeWord.lk().lb((com.belvovio.metadata.internal.c.a.pd.internal.l6f.ly.lf) wordCollection.get_Item(0));
                    box.lf(word);
                }
            } else if (beforeWord.l0t().ld() == eQ.a.Remove) {
                beforeWord.lf(box);
            }
        }
    }

    /**
     * layoutWords can pass a line left empty once currentWord is removed; that case stops here
     * before lb.lb.
     */
    private static void flushWords(l0t<lb> wordList) {
        if (wordList.size() == 0) {
            return;
        }

        lb.lb(wordList);
    }

    // Cuts the leading part of text_ref[0] that fits the given width and returns it
    static String fitTextToWidth(double reducingWidth, fk textFormat, String[] text_ref) {
        // Sums the widths from textFormat.Xz while they fit reducingWidth, remembering the last
        // space. On the first overflow a space ends the fit; a final char or one before a space
        // may overflow by under a fifth of the font size, scaling the format; otherwise the cut
        // falls at the last space, and with none l10l.lI is returned and text_ref[0] is left
        // unchanged.
        double increasedWidth = 0;
        double totalWidth = reducingWidth;
        double maxOverflow = l13p.lI(textFormat.getFontSize()) * 0.2;
        double wordWidth;
        l1j result = new l1j();
        int lastSpacePos = -1;
        for (int index = 0; index < text_ref[0].length(); index++) {
            bs[] glyph_ref = new bs[]{null};
            // A char whose glyph lookup fails has the returned glyph passed to textFormat.b before
            // its width is read.
            boolean missing = !com.belvovio.metadata.internal.c.a.pd.internal.l6n.lI.lI(l1y.l0j(text_ref[0].charAt(index)), textFormat.ili(), glyph_ref);
            if (missing) {
                textFormat.b(glyph_ref[0]);
            }

            wordWidth = textFormat.Xz(l1y.l0j(text_ref[0].charAt(index)));

            increasedWidth += wordWidth;
            if (increasedWidth <= totalWidth) {
                result.lI(text_ref[0].charAt(index));
                if (text_ref[0].charAt(index) == ' ') {
                    lastSpacePos = index;
                }

                continue;
            } else if (text_ref[0].charAt(index) == ' ') {
                // An overflowing space ends the fit without being appended; text_ref[0] is cut
                // through that space.
                text_ref[0] = l10l.lI(text_ref[0], 0, index + 1);
                return result.toString();
            } else if ((index == (text_ref[0].length() - 1) || (text_ref[0].charAt(index + 1) == ' ')) && (increasedWidth - totalWidth) < maxOverflow) {
                // The last char overflows a little: keep it and scale the format
                result.lI(text_ref[0].charAt(index));
                // E.g. font size 12 allows 2.4 of overflow; a width of 98 reaching 100 overflows
                // by 2, so the char is kept and gm receives 100 × 98 / 100 = 98.
                double scale = 100 * totalWidth / increasedWidth;
                textFormat.gm((float) scale);
                text_ref[0] = l10l.lI(text_ref[0], 0, index + 1);
                return result.toString();
            } else {
                // Cut at the last space
                if (lastSpacePos > 0) {
                    // Only a space after index 0 serves as cut point; result.lf gets the space
                    // index and the count of chars read since it, and text_ref[0] is cut through
                    // that space.
                    result.lf(lastSpacePos, index - lastSpacePos);
                    text_ref[0] = l10l.lI(text_ref[0], 0, lastSpacePos + 1);
                    return result.toString();
                }
                // No space found, so the text cannot be fitted
                return l10l.lI;
            }
        }

        // When every char fits, the whole text is returned and text_ref[0] becomes l10l.lI.
        text_ref[0] = l10l.lI;
        return result.toString();
    }
}
