/*
 * Searches the paragraphs of a cursor's story for a paragraph, or a run of its child items, whose
 * style matches a text pattern, and returns the hit as a StyleMatch. find builds a matcher over
 * the document's style collection. findIn either traverses from the cursor's position or, for an
 * unpositioned cursor, searches the story from its first paragraph. The ParagraphSearcher base
 * drives the walk and calls visitParagraph, which stores each computed StyleMatch in result for
 * findIn to return. The shared backward field is set before each walk and decides item order and
 * which paragraph-level checks run.
 */
package com.belvovio.metadata.internal.styles;

import java.util.HashMap;

import com.belvovio.metadata.internal.core.model.words.internal.StringSplitOptions;
import com.belvovio.metadata.internal.core.model.words.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.core.model.words.internal.StringUtils;
import com.belvovio.metadata.internal.core.model.words.internal.StringUtils2;
import com.belvovio.metadata.internal.core.model.words.internal.TypeCaster;
import com.belvovio.metadata.internal.core.model.words.ref.BooleanRef;

/// <summary>
    /// Provides the implementation of paragraph pattern searching.
    /// </summary>
    final class PatternMatcher extends ParagraphSearcher {
        private String pattern;
        private StyleCollection fontTable;
        /**
         * The pattern and each of its parts are also kept in a form translated by WordStyleNames,
         * and every name test tries both the original and the translated form.
         */
        private String normalizedPattern;
        private String[] patternParts;
        private String[] normalizedParts;
        /**
         * Holds the pattern parsed as an integer, or Integer.MIN_VALUE when it is not one. Any
         * other value makes matchesProperty compare raw style codes instead of names.
         */
        private int fontFamilyCode;
        /**
         * Caches isAmbiguous answers per pattern part, so each part scans the style collection at
         * most once per matcher.
         */
        private HashMap<String, Boolean> matchCache = new HashMap<String, Boolean> ();
        private boolean backward;
        private StyleMatch result;

        static StyleMatch find(DocumentCursor cursor, String pattern) throws Exception {
                cursor.checkValid();
            return new PatternMatcher(pattern, cursor.getStory().getDocument().getStyles()).findIn(cursor);
        }

        private PatternMatcher(String pattern, StyleCollection fontTable) {
            StringUtils.checkNotEmpty(pattern);

                    this.fontTable = fontTable;
            this.pattern = pattern;
            this.normalizedPattern = WordStyleNames.translate(pattern);
            // Splitting drops empty entries. For example, if the separator were ';', the pattern
            // "A;;B" would yield the two parts "A" and "B".
            String separator = Character.toString(StringConverter.getSeparator());
            this.patternParts = StringUtils2.split(pattern, new String[] {separator},
                (StringSplitOptions) StringSplitOptions.REMOVE_EMPTY_ENTRIES);
            this.normalizedParts = new String[patternParts.length];

            for (int i = 0; i < patternParts.length; i++)
                normalizedParts[i] = WordStyleNames.translate(patternParts[i]);

            this.fontFamilyCode = StringConverter.parseIntOrMin(pattern);

                }

        private StyleMatch findIn(DocumentCursor cursor) throws Exception {
            // A positioned cursor is walked in its own direction from where it stands; otherwise
            // the story is searched forward from its first paragraph, then backward.
            if (cursor.isPositioned())
                matchBackward(cursor);
            else
                matchForward(cursor);

            return result;
        }

        private void matchBackward(DocumentCursor cursor) throws Exception {
            backward = !cursor.isForward();
            traverse(cursor);
        }

        @Override
        protected final void setForward() {
            backward = false;
        }

        @Override
        protected final void setBackward() {
            backward = true;
        }

        private void matchForward(NodeCursor node) throws Exception {
            // Search forward first, then backward.
            if (!tryMatch(node, false))
                tryMatch(node, true);
        }
        
        private boolean tryMatch(NodeCursor node, boolean notAllowed) throws Exception {
            // Sets the shared direction before searchFrom, so that visitParagraph and isBackward
            // see it. The attempt counts as a hit when searchFrom returns any non-null paragraph.
            this.backward = notAllowed;
            return searchFrom(node.getStory().getFirstParagraph(), notAllowed, false) !=
                null;
        }

        @Override
        final Paragraph visitParagraph(Paragraph target) {
            if (target == null) return null;

            result = computeResult(target);
            return result != null ? result.getParagraph() : null;
        }

        /// <devdoc>
        /// Finds matches in the given paragraph and returns the result.
        /// </devdoc>
        private StyleMatch computeResult(Paragraph target) {
            // Paragraphs for which getAncestor(3) is null are skipped. A paragraph whose own style
            // matches is returned whole before any child item is examined.
            if (target.getAncestor(3) == null)
                return null;

            if (isDirectMatch(target)) {
                return StyleMatch.forParagraph(target, backward);
            }

            boolean beforeParaOK;
            // In forward mode, the paragraph's break-format style must match before either
            // paragraph-level flag can be true. Backward mode recomputes both flags after the
            // loop.
            boolean afterParaOK = !backward && matchesNext(target);

            beforeParaOK = afterParaOK && matchesPrevious(target);

            // -1 means no matching item.
            int cnt = -1;
            int best = cnt;
            int worst = cnt;

            NodeList items = getNodes(target);
            int c = items.getCount();

            // Forward mode walks items from last to first, and backward mode from first to last;
            // best ends on the last match reached and worst on the first. Example, forward with
            // four items where 3 and 2 match and 1 does not: idx 3 sets best and worst to 3, idx 2
            // sets best to 2, and idx 1 breaks because best is set, giving worst 3 and best 2.
            for (int i = 0; i < c; i++) {
                int idx = backward ? i : c - 1 - i;
                Shape2 item = (Shape2) items.getItem(idx);

                if (matchesItem(item)) {
                    best = idx;
                    if (worst == cnt) worst = idx;
                } else if (best != cnt || beforeParaOK)
                    break;            // we already have a range
            }

            // In backward mode, the paragraph-level flags can only be true when no item matched or
            // the matched range reaches the last item. For example, with three items matching at 1
            // and 2, max is 2, which equals c - 1, so the break format is checked.
            if (backward) {
                int max = Math.max(worst, best);

                boolean atEnd = max == cnt || max == c - 1;
                afterParaOK = atEnd && matchesNext(target);
                beforeParaOK = afterParaOK && matchesPrevious(target);
            }

            return StyleMatch.forRange(target, worst, best, backward, beforeParaOK,
                afterParaOK);
        }

        static NodeList getNodes(Paragraph target) {
            return target.getChildNodes(new int[] {21, 20}, false);
        }

        private boolean isDirectMatch(Paragraph node) {
            return canMatchNode(node) && matchesProperty(node.getParagraphFormat(), true);
        }

        private boolean canMatchNode(Paragraph node) {
            // In backward mode, a grouped paragraph with no group items never matches directly.
            if (backward && isEmptyGroup(node))
                return false;

            return true;
        }

        private static boolean isEmptyGroup(Paragraph node) {
            return node.isGrouped() && node.getGroupItems().getCount() == 0;
        }

        private boolean matchesNext(Paragraph node) {
            return matchesProperty(node.getBreakFormat(), false);
        }

        /**
         * Does not look at the pattern. It is true when the parent's node type is not 7, or when
         * the paragraph has a list.
         */
        private static boolean matchesPrevious(Paragraph node) {
            if (node.getParentNode().getNodeType() != 7) {
                return true;
            }

            if (node.getList() != null) {
                // We have a list.
                return true;
            }

            return false;
        }

        private boolean matchesItem(Shape2 node) {
            return matchesProperty(node.getRunProperties(), false);
        }

        private boolean matchesProperty(PropertyBag2 props, boolean checkRole) {
            // Reads key 1000 for a paragraph's own format and key 50 for break and run properties.
            // The value is unboxed, so it must be present as an Integer.
            int styleCode =
                (Integer) props.getValue((checkRole) ? 1000 : 50);
            // Example: the pattern "12" matches only where the style code is 12, and no names are
            // compared.
            if (fontFamilyCode != Integer.MIN_VALUE) {
                return (fontFamilyCode == styleCode);
            }

            int outline = (checkRole) ? 0 : 10;
            // Otherwise the style is looked up by its code, with 0 or 10 as the second argument
            // depending on checkRole, and then matched by name.
            ParagraphProps fd = this.fontTable.findByIstd(styleCode, outline);
            return matchesStyle(fd);
        }

        private boolean matchesStyle(ParagraphProps fd) {
            // Try primary name first.
            if (matchesName(fd.getName())) {
                return true;
            }

            // Try human-readable name.
            if (matchesName(fd.getDisplayName())) {
                return true;
            }

            // Try linked styles.
            for (String name : fd.getLinkedNames()) {
                if (matchesName(name)) {
                    return true;
                }
            }

            // Maybe all parts of the pattern are found in this style?
            return matchesAllParts(fd);
        }

        /**
         * Each part, in original or translated form, must match the primary name or one of the
         * linked names, and different parts may match different names. If splitting left no parts,
         * the loop is skipped and the result is true.
         */
        private boolean matchesAllParts(ParagraphProps fd) {
            String[] names = fd.getLinkedNames();

            String primaryName = fd.getName();
            for (int i = 0; i < patternParts.length; i++) {
                String part = patternParts[i];
                String translated = normalizedParts[i];
                if (!matchesEither(primaryName, part, translated) &&
                    !matchesAnyName(names, part,
                        translated)) {
                    return false;
                }
            }

            return true;
        }

        private boolean matchesName(String fdName) {
            return matchesEither(fdName, pattern, normalizedPattern);
        }

        private boolean matchesEither(String styleName, String pattern,
                                      String translatedPattern) {
            return matchesText(styleName, pattern) ||
                matchesText(styleName, translatedPattern);
        }

        private boolean matchesText(String str, String part) {
            // A null part never matches. Otherwise the test is an exact ordinal comparison for
            // ambiguous parts, and a case-insensitive substring test for all others.
            if (part == null)
                return false;

            // A part that fits more than one style name must match exactly.
            if (isAmbiguous(part))
                return StringUtils2.equals(str, part,
                    (ProductKind) ProductKind.ORDINAL);

            // Example: the part "head" matches the style name "Heading 1", because this
            // containment test ignores case.
            return StringUtils.containsIgnoreCase(str, part);
        }

        private boolean matchesAnyName(String[] names, String str,
                                       String styleName) {
            for (String name : names) {
                if (matchesEither(name, str, styleName)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        final boolean isBackward() {
            return backward;
        }

        @Override
        final boolean canContinue(Paragraph target) {
            // Returns true in forward mode; in backward mode, it returns true only for a null
            // target.
            return !isBackward() || target == null;
        }

        private boolean isAmbiguous(String styleName) {
            // Results are cached per name.
            BooleanRef searchRes = new BooleanRef(false);
            // tryGetValue reports whether the key is already cached and writes the cached flag
            // into searchRes.
            boolean result = TypeCaster.tryGetValue(matchCache, styleName, searchRes);
            if (result) return searchRes.get();

            result = countAmbiguous(styleName);
            matchCache.put(styleName, result);
            return result;
        }

        /**
         * A part is ambiguous when it begins, ignoring case, with the names of at least two
         * styles. For example, "Heading 1" begins with both "Heading" and "Heading 1", so the
         * second hit returns true without scanning the remaining styles.
         */
        private boolean countAmbiguous(String styleName) {
            int index = 0;
            for (ParagraphProps fd : fontTable) {
                if (namesMatch(fd, styleName))
                    if (++index > 1)
                        return true;
            }

            return false;
        }

        /**
         * A style counts when its primary name or any linked name is a case-insensitive prefix of
         * the given part.
         */
        private static boolean namesMatch(ParagraphProps fd, String styleName) {
            if (StringUtils.startsWithIgnoreCase(styleName,
                fd.getName())) {
                return true;
            }

            for (String fdName : fd.getLinkedNames()) {
                if (StringUtils.startsWithIgnoreCase(styleName, fdName)) {
                    return true;
                }
            }

            return false;
        }
    }
