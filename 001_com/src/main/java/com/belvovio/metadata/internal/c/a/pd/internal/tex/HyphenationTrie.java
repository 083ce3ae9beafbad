/*
 * Breaks the paragraph held in the builder's page state into lines and, on later passes,
 * hyphenates its words from a packed pattern trie. breakLines walks the node list, calls tryBreak
 * at each legal break, and keeps an active list of candidate line starts with delta totals between
 * them. When a pass succeeds, emitLines cuts the list at the chosen chain of breaks and packs each
 * line through the VBoxSplitter. On the second pass each word after glue is copied into wordChars
 * and patternLevels; findHyphenPositions fills hyphenFlags, and hyphenateWord with reconstitute
 * rebuilds the nodes with discretionary hyphens, ligatures and kerns. storePattern builds a linked
 * trie, finalizeTrie compresses and packs it into shared slots, and dumpPatterns and
 * undumpPatterns serialise that packed form, with many fields serving as scratch state shared by
 * these calls in this order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tex;

import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Stack;
import java.util.Iterator;

/**
 * Breaks paragraphs into lines and hyphenates words using a packed pattern trie.
 */
class HyphenationTrie extends HyphenatorBase {
    /** Maximum trie nodes used in loading patterns */
    private static final int MAX_TRIE_NODES      =   8000;
    /** Maximum trie operations used in loading patterns */
    private static final int MAX_TRIE_OPS        =  35111;
    /** Used in hashing hyphenation exceptions */
    final static int HASH_PRIME                  =    307;
    /** Sentinel that terminates the active list */
    private static final ActiveNode SENTINEL_NODE = new ActiveNode(1, 2, 65535);
    /**
     * Largest demerit value, 2^30 − 1, used to mean no candidate yet: minDemerits and every
     * bestDemerits slot are reset to it, and tryBreak creates active nodes only while minDemerits
     * is below it. The saturating sum in tryBreak caps at one less than this value.
     */
    final static int INFINITE_DEMERITS           = 1073741823;

    /** Nodes produced while reconstituting a word */
    private List<PageNode> items;
    /**
     * Set once by setup. The builder's page state supplies the paragraph list and the line serial
     * that breakLines works on, and receives each packed line and inter-line penalty from
     * emitLines.
     */
    private OutputContext builder;
    private TypesetEngine settings;
    private VBoxSplitter lineFactory;
    /** Active nodes and delta nodes, terminated by the sentinel */
    private List<Object> activeNodes = new List<>();

    // region Line Params
    /** Current line box */
    private LineBox currentLine;
    /** Most recent line break */
    private BreakNode lastBreak;
    /** used in printing of verbose trace information */
    private int printedIndex;
    /** used in printing of verbose trace information */
    private int breakCount;
    /** Totals of the material scanned so far */
    private SplitState currentTotals;
    /**
     * Totals from active node r up to the current position; tryBreak rebuilds them by starting
     * from currentTotals and adding each delta entry it passes on the way down the active list.
     */
    private SplitState tailTotals;
    /**
     * Totals of the left and right skip glue alone; recomputed at the start of breakLines, copied
     * into currentTotals at the start of every pass, and used as the starting point for
     * lineTotals.
     */
    private SplitState baseTotals;
    /**
     * Totals for a line that would start right after the break being tried, with the material
     * discarded at that break taken off; the delta entries stored in activeNodes are differences
     * between this and tailTotals.
     */
    private SplitState lineTotals;
    // endregion Line Params

    // region Line breaker
    /** Warn only once about infinite shrinkability. */
    private boolean warnInfiniteGlue;
    /** Index of item currently being considered */
    private int itemIndex;
    /**
     * False during the first pass and set for the second and any emergency pass; only then does
     * the glue case of breakLines look for words to hyphenate.
     */
    private boolean secondPass = false;
    /** Emergencypass flag */
    private boolean emergencyPass = false;
    /** Maximum badness accepted for a feasible break */
    private int tolerance;
    /** bestDemerits[fitness class] */
    private int[] bestDemerits;
    /** Smallest demerit score */
    private int minDemerits;
    /** Breaks for best lines */
    private BreakNode[] bestBreaks = new BreakNode[4];
    /** Line numbers of the best lines */
    private int[] bestLineCounts = new int[4];
    // endregion Line breaker

    // region Buildpage
    private int discWidth;
    /**
     * Highest line number whose width can differ from later lines; tryBreak treats every line past
     * it as a single class. It equals fixedLines unless getIntSetting20 is non-zero, in which case
     * initLineWidths sets it to 65535.
     */
    private int lineLimit;
    /** Number of lines with non standard sizes */
    private int fixedLines;
    /** Width of first line */
    private int widthFirst;
    /** Width of remaining lines */
    private int widthRest;
    /** Indentation of first line */
    private int indentFirst;
    /** Indentation of remaining lines */
    private int indentRest;
    // endregion Buildpage

    // region Hyphenation, prehyphenation and posthyphenation
    private int[] patternLevels = new int[66];
    /** Length of current word */
    private byte wordLength;
    /**
     * Index of the node just before the copied word; hyphenateWord rebuilds from here and absorbs
     * this node when it is a character or ligature in the same font.
     */
    private int wordStartIndex;
    /**
     * Index of the last node that belongs to the copied word, including a trailing subtype-0 kern.
     */
    private int wordEndIndex;
    /**
     * Holds the font id of the word's first character; getFont and createCharNode are called with
     * it, and nodes in any other font end the word.
     */
    private int languageId;
    /** Glyph codes for current word */
    private char[] wordChars = new char[64];
    /**
     * Hyphen code of the word's font as given by getHyphenIndex; a word is hyphenated only when it
     * lies in 0..255, and hyphenateWord inserts it as the hyphen character.
     */
    private int currentCode;
    /**
     * lineIndexByte, fitFlag and demeritsLevel are unpacked from the page state's lineSerial at
     * the start of breakLines and copied into the builder language, leftHyphens and rightHyphens
     * at the start of each second pass.
     */
    private byte lineIndexByte;
    /** Minimum left fragment of word */
    private int leftHyphens;
    /** Minimum right fragment of word */
    private int rightHyphens;
    private int fitFlag;
    private int demeritsLevel;
    private char currentChar;
    /**
     * Pattern value for each position of the current word; an odd value at i allows a hyphen after
     * the i-th character. storePattern also uses it to hold the values of a pattern being stored.
     */
    private byte[] hyphenFlags = new byte[65];
    /**
     * Component characters of a ligature that sits just before the word; reconstitute replays them
     * at position 0 so that ligatures and kerns across that edge are formed again.
     */
    private List<CharNode> wordRuns = new List<>();
    /**
     * startsWithGlyph and multiWord record whether the node before the word was a ligature and
     * whether its flags exceeded 1; reconstitute copies them into hasPending and isHyphenated.
     */
    private boolean startsWithGlyph;
    private boolean multiWord;
    /**
     * Position of a hyphen that reconstitute found inside a ligature or kern; 0 when there is
     * none, which hyphenateWord takes as a signal to insert the rebuilt items directly.
     */
    private byte pendingIndex;
    /** Current glyph code */
    private char currentGlyph;
    /** Next glyph code */
    private char nextGlyph;
    /**
     * Index in items after which characters are still pending; wrapLigature folds the items after
     * it into one ligature node, and -1 means from the start of items.
     */
    private int lastBoundary;
    /** Pending ligature characters */
    private Stack<LigatureNode> pendingStack;
    /**
     * hasPending says a ligature is being formed in currentGlyph, isHyphenated makes wrapLigature
     * set flags to 2, and forceBreak makes it add flag bit 1 to the last ligature.
     */
    private boolean hasPending;
    private boolean isHyphenated;
    private boolean forceBreak;

    /**
     * Holds both the linked trie that storePattern builds (code, output, right, sibling) and the
     * packed table that finalizeTrie lays out over the same integer keys (link, packedChar,
     * packedOp, back).
     */
    private Dictionary<Integer, TrieNode> trieNodes = new Dictionary<>();
    /**
     * opDistance, opValue and opNext form the op table: an op raises the flag distance positions
     * before the end of a match to value, then continues with op next, where 0 ends the chain.
     * finalizeTrie renumbers the keys so that each language's ops are contiguous.
     */
    private Dictionary<Integer, Byte> opDistance = new Dictionary<>();
    private Dictionary<Integer, Byte> opValue = new Dictionary<>();
    private Dictionary<Integer, Byte> opNext = new Dictionary<>();
    /**
     * Number of ops that belong to lower languages; a trie op serial s for language L names op
     * index s + languageStart[L].
     */
    private Dictionary<Byte, Integer> languageStart = new Dictionary<>();
    /**
     * Hyphenation exceptions keyed by hash slot 0..307; exceptionOps holds, for each slot, the
     * positions at which findHyphenPositions sets a flag of 1.
     */
    private Dictionary<Integer, String> exceptions = new Dictionary<>();
    private Dictionary<Integer, List<Byte>> exceptionOps = new Dictionary<>();
    private int exceptionCount = 0;
    /**
     * During loading this is an open-address table from op hash (-35111..35111) to op index;
     * finalizeTrie then reuses keys 1..opCount as the permutation that sorts the ops by language.
     */
    private Dictionary<Integer, Integer> patternHashes = new Dictionary<>();
    /**
     * Ops per language, capped at 255 because trie slots store the per-language serial in a byte.
     */
    private Dictionary<Byte, Byte> languageOpCount = new Dictionary<>();
    /**
     * opLanguage and opSerial give each op index its language and per-language serial;
     * finalizeTrie uses them to compute where each op moves.
     */
    private Dictionary<Integer, Byte> opLanguage = new Dictionary<>();
    private Dictionary<Integer, Byte> opSerial = new Dictionary<>();
    /**
     * opCount is the number of ops; trieSize is the highest linked-trie node index that
     * insertTrieNode has allocated.
     */
    private int opCount;
    private int trieSize;
    // endregion Hyphenation, prehyphenation and posthyphenation
    // region Dictionary
    private Dictionary<Integer, Integer> hashedNodes = new Dictionary<>();
    /**
     * slotUsed marks base slots already taken, so two families never share a base; firstSlots
     * gives, for each code, the first free slot worth trying.
     */
    private Dictionary<Integer, Boolean> slotUsed = new Dictionary<>();
    private Dictionary<Byte, Integer> firstSlots = new Dictionary<>();
    /**
     * Highest packed slot initialised so far; firstFit raises it, and the dump writes slots
     * 0..slotLimit.
     */
    private int slotLimit;
    // endregion Dictionary
    /** true during trie preparation */
    private boolean acceptingPatterns;

    /**
     * Only baseTotals is prepared here; the rest waits for setup, which create calls.
     */
    HyphenationTrie() {
        baseTotals = newTotals();
    }

    /**
     * Appends the sentinel so the active list is never empty. Only when patterns are being loaded
     * does it clear the op hash table and the per-language counts, and create node 0 as an empty
     * trie header whose right field holds the root index, 0 meaning no patterns.
     */
    private void setup(OutputContext outputContext, TypesetEngine settings, VBoxSplitter lineFactory) {
        builder = outputContext;
        this.settings = settings;
        this.lineFactory = lineFactory;
        activeNodes.addItem(SENTINEL_NODE);
        if (!this.settings.isLoadingPatterns()) {
            return;
        }
        // Keys span -35111..35111, the full range that newTrieOp's hash and its wrap-around can
        // reach; an entry of 0 marks a free slot.
        for (int i = -35111; i <= MAX_TRIE_OPS; i++) {
            patternHashes.set_Item(i, 0);
        }
        for (int i = 0; i <= 255; i++) {
            languageOpCount.set_Item((byte) i, (byte) 0);
        }
        opCount = 0;
        acceptingPatterns = true;
        // Initialise trie, empty
        trieNodes.set_Item(0, new TrieNode());
        setRootIndex(0);
        trieNodes.get_Item(0).code = 0;
        trieSize = 0;
        resetTrie();
    }

    protected OutputContext getBuilder() {
        return builder;
    }

    protected TypesetEngine getSettings() {
        return settings;
    }

    LineBox getCurrentLine() {
        return currentLine;
    }

    protected SplitState getTailTotals() {
        return tailTotals;
    }

    protected SplitState getBaseTotals() {
        return baseTotals;
    }

    /**
     * Slot 1 of a SplitState holds the natural width; breakLines fills slots 2..5 with stretch by
     * order (2 + order) and slot 6 with shrink.
     */
    private int getCurrentWidth() {
        return currentTotals.get((byte) 1);
    }

    private void setCurrentWidth(int width) {
        currentTotals.set((byte) 1, width);
    }

    protected Dictionary<Integer, TrieNode> getTrieNodes() {
        return trieNodes;
    }

    Dictionary<Integer, String> getExceptions() {
        return exceptions;
    }

    Dictionary<Integer, List<Byte>> getExceptionOps() {
        return exceptionOps;
    }

    /** Size of HyphenationTrie#exceptions. */
    int getExceptionCount() {
        return exceptionCount;
    }

    /** Size of HyphenationTrie#exceptions. */
    void setExceptionCount(int exceptionCount) {
        this.exceptionCount = exceptionCount;
    }

    /**
     * Node 0 is the header of the linked trie and its right field holds the root, so setRootIndex
     * needs node 0 to exist.
     */
    protected int getRootIndex() {
        return trieNodes.get_Item(0).right;
    }

    protected void setRootIndex(int rootIndex) {
        trieNodes.get_Item(0).right = rootIndex;
    }

    protected Dictionary<Integer, Integer> getHashedNodes() {
        return hashedNodes;
    }

    protected Dictionary<Byte, Integer> getFirstSlots() {
        return firstSlots;
    }

    protected int getSlotLimit() {
        return slotLimit;
    }

    protected void setSlotLimit(int slotLimit) {
        this.slotLimit = slotLimit;
    }

    /** Accepting switch */
    protected boolean isAcceptingPatterns() {
        return acceptingPatterns;
    }

    /**
     * Hyphenates and breaks the current paragraph into lines.
     */
    void breakLines(boolean finalPass) {
        // The page index is taken from the page state here and is reset to 0 only after a
        // successful break.
        builder.setPageIndex(builder.getPageState().pageIndex);
        List lines = builder.getPageState().lines;
        // Assumes the paragraph holds at least one node. A trailing glue node is dropped, then a
        // 10000 penalty and the par-fill glue are appended; because these two always end the list,
        // the character-run loop and handleGlue can read the node after the current one without
        // leaving the list.
        int lastIndex = lines.size() - 1;
        if (lines.get_Item(lastIndex) instanceof GlueNode) {
            ((GlueNode) lines.get_Item(lastIndex)).dispose();
            lines.removeAt(lastIndex);
        }
        lines.addItem(new PenaltyNode(10000));
        GlueNode parFill = GlueNode.create(settings.getDefParam(), GlueSubtype.PAR_FILL);
        lines.addItem(parFill);
        initRightSkip(parFill);
        // Unpacks lineSerial into its low 16 bits (then cut to a byte), the next 6 bits and the
        // rest. For lineSerial = 3·4194304 + 2·65536 + 5 this gives lineIndexByte 5, demeritsLevel
        // 2 and fitFlag 3.
        lineIndexByte = (byte) (builder.getPageState().lineSerial % 65536);
        fitFlag = builder.getPageState().lineSerial / 4194304;
        demeritsLevel = builder.getPageState().lineSerial / 65536 % 64;
        builder.closeLine();
        // warnInfiniteGlue is set again before the skip glue is checked, so finiteShrink warns at
        // most once per paragraph.
        warnInfiniteGlue = true;
        emitGlue(settings.getBoxParam(), GlueSubtype.LEFT_SKIP);
        emitGlue(settings.getGlueParam(), GlueSubtype.RIGHT_SKIP);
        GlueSpec leftSpec = settings.getBoxParam();
        GlueSpec rightSpec = settings.getGlueParam();
        // Background totals: both skip widths are summed in slot 1, the left stretch is stored and
        // the right one added, so stretches of the same order add up while different orders land
        // in different slots; shrink values are summed into slot 6. Example: left stretch 10 and
        // right stretch 5, both of order 0, leave 15 in slot 2.
        baseTotals = newTotals();
        baseTotals.set((byte) 1, leftSpec.width + rightSpec.width);
        baseTotals.set((byte) (2 + leftSpec.stretch.order), leftSpec.stretch.value);
        baseTotals.set((byte) (2 + rightSpec.stretch.order), baseTotals.get((byte) (2 + rightSpec.stretch.order)) + rightSpec.stretch.value);
        baseTotals.set((byte) 6, leftSpec.shrink.value + rightSpec.shrink.value);
        prepareBreaking();
        minDemerits = INFINITE_DEMERITS;
        bestDemerits = new int[] { INFINITE_DEMERITS, INFINITE_DEMERITS, INFINITE_DEMERITS, INFINITE_DEMERITS };
        initLineWidths();
        // A negative pretolerance skips the first pass, so the loop starts with tolerance and
        // secondPass already set. When getIntSetting83 is not positive the second pass also runs
        // with emergencyPass set, which allows artificial breaks.
        tolerance = settings.getPretolerance();
        if (tolerance >= 0) {
            if (settings.isTracing() && settings.getIntSetting33() > 0) {
                settings.reduceTraceLevel();
                settings.getWriter().printNl("@firstpass");
            }
            secondPass = false;
            emergencyPass = false;
        } else {
            tolerance = settings.getTolerance();
            secondPass = true;
            emergencyPass = settings.getIntSetting83() <= 0;
            if (settings.isTracing() && settings.getIntSetting33() > 0) {
                settings.reduceTraceLevel();
            }
        }
        // Index in activeNodes of the chosen final node; it is always set in the finish block
        // before use.
        int bestIndex = 0;
        // Each iteration is one pass. It returns after a successful break; otherwise it moves to
        // the second pass, or adds emergency stretch, and repeats.
        while (true) {
            // Any tolerance above 10000 acts as 10000, since tryBreak gives an overfull line
            // badness 10001 and records no break with badness above the tolerance.
            if (tolerance > 10000) {
                tolerance = 10000;
            }
            // On the second pass the trie is packed on first use, then the language and hyphen
            // minima saved from lineSerial are restored before any word is hyphenated.
            if (secondPass) {
                if (settings.isLoadingPatterns() && acceptingPatterns) {
                    finalizeTrie();
                }
                builder.setLanguage(lineIndexByte);
                leftHyphens = fitFlag;
                rightHyphens = demeritsLevel;
                beginLine();
            }
            // Start node: unhyphenated, fitness 2, line lineSerial + 1, zero demerits and no break
            // node. It goes in front of the sentinel, so the list reads [start, sentinel].
            ActiveNode startNode = new ActiveNode(0, 2, builder.getPageState().lineSerial + 1);
            activeNodes.insertItem(0, startNode);
            initDualParams(startNode);
            // currentTotals measures from the first active node to the current item, starting from
            // the skip glue alone.
            currentTotals = baseTotals.copy();
            lastBreak = null;
            printedIndex = -1;
            breakCount = 0;
            settings.getWriter().setShortDisplayFont(0);
            itemIndex = 0;
            // autoBreaking is updated by each space node (true for subtype 1) and gates breaks at
            // glue as well as hyphenation.
            boolean autoBreaking = true;
            // prevIndex is the item before the current one; the glue case checks it to decide
            // whether a break before the glue is legal.
            int prevIndex = itemIndex;
            // The pass ends when every item has been seen, or when only the sentinel is left,
            // which means no feasible break reached this point.
            while (itemIndex < lines.size() && activeNodes.get_Item(0) != SENTINEL_NODE) {
                PageNode curItem = (PageNode) lines.get_Item(itemIndex);
                boolean incByAfterIf = true;
                switch (curItem.getKind()) {
                    case 0:
                    case 1:
                    case 2:
                        // Boxes and rules add their width; kinds 3 to 5 add nothing.
                        setCurrentWidth(getCurrentWidth() + ((VBoxNode) curItem).width);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        break;
                    case 6: {
                        WordNode wordNode = (WordNode) curItem;
                        int fontId = wordNode.glyph.font;
                        // A ligature node counts the width of its ligature glyph in its font.
                        byte glyphValue = settings.getCommandHandler().getFont(fontId).getCharMetrics().getGlyph((long) wordNode.glyph.character).getValue();
                        setCurrentWidth(getCurrentWidth() + settings.getCommandHandler().getFont(fontId).getCharMetrics().getWidth(glyphValue));
                        break;
                    }
                    case 7: {
                        // A discretionary offers a break. The width of its pre-break list is added
                        // only while tryBreak runs, then taken off because the unbroken text does
                        // not contain it. An empty pre-break list uses getIntSetting5 as the
                        // penalty; otherwise getIntSetting4 is used.
                        DiscretionaryNode disc = (DiscretionaryNode) curItem;
                        List pre = disc.preBreak;
                        // Reset for every discretionary, so tryBreak sees 0 when the pre-break
                        // list is empty.
                        discWidth = 0;
                        int preIndex = 0;
                        if (pre.size() == 0) {
                            tryBreak(lines, settings.getIntSetting5(), 1);
                        } else {
                            do {
                                PageNode preCur = (PageNode) pre.get_Item(preIndex);
                                switch (preCur.getKind()) {
                                    case 0:
                                    case 1:
                                    case 2:
                                        discWidth += ((VBoxNode) preCur).width;
                                        break;
                                    case 6: {
                                        WordNode preWord = (WordNode) preCur;
                                        int preFont = preWord.glyph.font;
                                        byte preGlyph = settings.getCommandHandler().getFont(preFont).getCharMetrics().getGlyph((long) preWord.glyph.character).getValue();
                                        discWidth += settings.getCommandHandler().getFont(preFont).getCharMetrics().getWidth(preGlyph);
                                        break;
                                    }
                                    case 11:
                                        discWidth += ((KernNode) preCur).width;
                                        break;
                                    case 100: {
                                        CharNode preChar = (CharNode) preCur;
                                        int preFont = preChar.font;
                                        byte preGlyph = settings.getCommandHandler().getFont(preFont).getCharMetrics()
                                                .getGlyph(ValueConverter.unboxToLong(Character.valueOf(preChar.character), 4)).getValue();
                                        discWidth += settings.getCommandHandler().getFont(preFont).getCharMetrics().getWidth(preGlyph);
                                        break;
                                    }
                                    default:
                                        settings.getWriter().confusion("disc3");
                                        break;
                                }
                                preIndex++;
                            } while (preIndex < pre.size());
                            setCurrentWidth(getCurrentWidth() + discWidth);
                            tryBreak(lines, settings.getIntSetting4(), 1);
                            setCurrentWidth(getCurrentWidth() - discWidth);
                        }
                        // The replacement nodes that follow count toward the width because they
                        // appear when no break is taken here. itemIndex then jumps past them, so
                        // they are never visited as break candidates.
                        int replaceLeft = disc.replaceCount;
                        int replIndex = itemIndex + 1;
                        while (replaceLeft > 0) {
                            PageNode replCur = (PageNode) lines.get_Item(replIndex);
                            switch (replCur.getKind()) {
                                case 0:
                                case 1:
                                case 2:
                                    setCurrentWidth(getCurrentWidth() + ((VBoxNode) replCur).width);
                                    break;
                                case 6: {
                                    WordNode replWord = (WordNode) replCur;
                                    int replFont = replWord.glyph.font;
                                    byte replGlyph = settings.getCommandHandler().getFont(replFont).getCharMetrics().getGlyph((long) replWord.glyph.character).getValue();
                                    setCurrentWidth(getCurrentWidth() + settings.getCommandHandler().getFont(replFont).getCharMetrics().getWidth(replGlyph));
                                    break;
                                }
                                case 11:
                                    setCurrentWidth(getCurrentWidth() + ((KernNode) replCur).width);
                                    break;
                                case 100: {
                                    CharNode replChar = (CharNode) replCur;
                                    int replFont = replChar.font;
                                    byte replGlyph = settings.getCommandHandler().getFont(replFont).getCharMetrics().getGlyph((long) replChar.character).getValue();
                                    setCurrentWidth(getCurrentWidth() + settings.getCommandHandler().getFont(replFont).getCharMetrics().getWidth(replGlyph));
                                    break;
                                }
                                default:
                                    settings.getWriter().confusion("disc4");
                                    break;
                            }
                            replaceLeft--;
                            replIndex++;
                        }
                        prevIndex = itemIndex;
                        itemIndex = replIndex;
                        incByAfterIf = false;
                        break;
                    }
                    // Only subtype 4 whatsits switch the language and the hyphen minima; others
                    // are ignored.
                    case 8: {
                        LanguageNode langNode = (LanguageNode) curItem;
                        if (langNode.getSubtype() != 4) {
                            break;
                        }
                        LanguageWhatsit langWhatsit = (LanguageWhatsit) langNode;
                        builder.setLanguage(langWhatsit.getLanguageNumber());
                        leftHyphens = langWhatsit.getLeftMin();
                        rightHyphens = langWhatsit.getRightMin();
                        beginLine();
                        break;
                    }
                    case 9: {
                        // Space node: initialiseGlyphMetrics derives autoBreaking from the subtype
                        // through a one-element array, then handleGlue may try a break and adds
                        // the width.
                        SpaceNode spaceNode = (SpaceNode) lines.get_Item(itemIndex);
                        boolean[] autoBreakingOut = {autoBreaking};
                        initialiseGlyphMetrics(spaceNode, autoBreakingOut);
                        autoBreaking = autoBreakingOut[0];
                        handleGlue(lines, spaceNode, autoBreaking);
                        break;
                    }
                    case 10:
                        // A break before glue is legal only when the previous item is a character,
                        // reports precedesBreak, or is a kern whose subtype is not 1.
                        if (autoBreaking && (lines.get_Item(prevIndex) instanceof CharNode || ((PageNode) lines.get_Item(prevIndex)).precedesBreak()
                                || lines.get_Item(prevIndex) instanceof KernNode && ((KernNode) lines.get_Item(prevIndex)).subtype != 1)) {
                            tryBreak(lines, 0, 0);
                        }
                        // Infinite shrink is made finite on the glue node itself before its spec
                        // is added to the totals.
                        updateGlue((GlueNode) curItem);
                        currentTotals.addGlue(((GlueNode) curItem).spec);
                        // Scans forward from this glue for the first letter with a non-zero hyphen
                        // class. Empty ligatures, subtype-0 kerns and language whatsits (which may
                        // switch language) are stepped over; other kinds go to lookupSkip, whose
                        // result 1 abandons the word.
                        if (secondPass && autoBreaking) {
                            // look for a word to hyphenate after this glue
                            int preGlyphIndex = itemIndex;
                            int checkIndex = preGlyphIndex + 1;
                            char firstChar = '\0';
                            // Nothing follows the glue, so the glue case ends without hyphenating.
                            if (checkIndex >= lines.size()) {
                                break;
                            }
                            int scanState;
                            while (true) {
                                scanState = 0;
                                switch (((PageNode) lines.get_Item(checkIndex)).getKind()) {
                                    case 6: {
                                        WordNode word = (WordNode) lines.get_Item(checkIndex);
                                        if (word.glyphs.size() == 0) {
                                            scanState = -1;
                                            break;
                                        }
                                        firstChar = word.glyphs.get_Item(0).character;
                                        languageId = word.glyphs.get_Item(0).font;
                                        break;
                                    }
                                    case 8:
                                        applyLanguageSwitch((LanguageNode) lines.get_Item(checkIndex));
                                        scanState = -1;
                                        break;
                                    case 11:
                                        if (((KernNode) lines.get_Item(checkIndex)).subtype == 0) {
                                            scanState = -1;
                                        }
                                        break;
                                    case 100: {
                                        CharNode charNode = (CharNode) lines.get_Item(checkIndex);
                                        firstChar = charNode.character;
                                        languageId = charNode.font;
                                        break;
                                    }
                                    default:
                                        scanState = lookupSkip((PageNode) lines.get_Item(checkIndex));
                                        break;
                                }
                                if (scanState == 1) {
                                    break;
                                }
                                int[] stateOut = {scanState};
                                // isBreakAllowed accepts a letter with a non-zero class; its state
                                // 1 abandons the word and state 2 lets copying start.
                                // preGlyphIndex trails one behind checkIndex, so it ends on the
                                // node before the word.
                                if (scanState == 0 && isBreakAllowed(firstChar, stateOut)) {
                                    scanState = stateOut[0];
                                    break;
                                }
                                int lastState = stateOut[0];
                                preGlyphIndex = checkIndex;
                                checkIndex++;
                            }
                            if (scanState != 1) {
                                // currentCode comes from the font of the first letter; a value
                                // outside 0..255 skips hyphenation.
                                currentCode = settings.getCommandHandler().getFont(languageId).getHyphenIndex();
                                if (currentCode >= 0 && currentCode <= 255) {
                                    wordStartIndex = preGlyphIndex;
                                    // The copy holds at most 63 letters and must be at least
                                    // leftHyphens + rightHyphens long, so a sum above 63 ends the
                                    // glue case here.
                                    if (leftHyphens + rightHyphens > 63) {
                                        break;
                                    }
                                    // copy the word into the hyphenation buffer
                                    this.wordLength = 0;
                                    // Copies letters into wordChars (codes) and patternLevels
                                    // (hyphen classes) at positions 1..wordLength. A ligature
                                    // contributes each of its component characters, and a node in
                                    // another font, a letter of class 0 or reaching 63 letters
                                    // ends the word with state 3.
                                    while (true) {
                                        int copyState = 0;
                                        switch (((PageNode) lines.get_Item(checkIndex)).getKind()) {
                                            case 6: {
                                                WordNode word = (WordNode) lines.get_Item(checkIndex);
                                                if (word.glyph.font != languageId) {
                                                    copyState = 3;
                                                    break;
                                                }
                                                // A ligature's characters are counted in a local
                                                // length that is kept, along with wordEndIndex, only
                                                // when all of them were letters; otherwise the word
                                                // ends before this ligature.
                                                byte length = this.wordLength;
                                                if (word.glyphs.size() > 0) {
                                                    this.currentChar = word.glyphs.get_Item(0).character;
                                                }
                                                for (int g = 0; g < word.glyphs.size(); g++) {
                                                    char glyph = word.glyphs.get_Item(g).character;
                                                    int[] stateOut = {copyState};
                                                    if (isWordBoundary(glyph, length, stateOut)) {
                                                        copyState = stateOut[0];
                                                        break;
                                                    }
                                                    copyState = stateOut[0];
                                                    length++;
                                                    wordChars[length & 0xff] = glyph;
                                                    appendGlyph(length, glyph);
                                                    patternLevels[length & 0xff] = (char) settings.lookupHyphenClass(glyph);
                                                }
                                                if (copyState == 3) {
                                                    break;
                                                }
                                                wordEndIndex = checkIndex;
                                                this.wordLength = length;
                                                this.currentChar = MathUtil.isOdd(word.flags)
                                                        ? settings.getCommandHandler().getFont(languageId).getCharMetrics().getHyphenChar() : '\u0100';
                                                break;
                                            }
                                            case 11:
                                                // A subtype-0 kern stays inside the word and sets
                                                // the hyphen character as the provisional boundary.
                                                if (((KernNode) lines.get_Item(checkIndex)).subtype == 0) {
                                                    wordEndIndex = checkIndex;
                                                    this.currentChar = settings.getCommandHandler().getFont(languageId).getCharMetrics().getHyphenChar();
                                                }
                                                break;
                                            case 100: {
                                                CharNode charNode = (CharNode) lines.get_Item(checkIndex);
                                                if (charNode.font != languageId) {
                                                    copyState = 3;
                                                    break;
                                                }
                                                this.currentChar = charNode.character;
                                                char ch = this.currentChar;
                                                int[] stateOut = {0};
                                                if (isWordBoundary(ch, this.wordLength, stateOut)) {
                                                    copyState = stateOut[0];
                                                    break;
                                                }
                                                copyState = stateOut[0];
                                                wordEndIndex = checkIndex;
                                                this.wordLength++;
                                                wordChars[this.wordLength & 0xff] = ch;
                                                appendGlyph(this.wordLength, ch);
                                                patternLevels[this.wordLength & 0xff] = (char) settings.lookupHyphenClass(ch);
                                                // A plain character leaves no boundary character
                                                // pending.
                                                this.currentChar = '\u0100';
                                                break;
                                            }
                                            default:
                                                copyState = 3;
                                                break;
                                        }
                                        if (copyState == 3) {
                                            // The copied word must be at least leftHyphens +
                                            // rightHyphens long; with minima 2 and 3, a
                                            // four-letter word is left alone.
                                            if ((this.wordLength & 0xff) < leftHyphens + rightHyphens) {
                                                break;
                                            }
                                            // Checks what follows the word. Characters, ligatures
                                            // and subtype-0 kerns are passed over; glue,
                                            // penalties, language whatsits, other kerns and kinds
                                            // 3 to 5 confirm the end and call hyphenateWord. Other
                                            // kinds go to lookupWordEnd, whose result 1 abandons
                                            // the word.
                                            while (true) {
                                                int endState = 0;
                                                switch (((PageNode) lines.get_Item(checkIndex)).getKind()) {
                                                    case 3:
                                                    case 4:
                                                    case 5:
                                                    case 8:
                                                    case 10:
                                                    case 12:
                                                        endState = 4;
                                                        break;
                                                    case 6:
                                                    case 100:
                                                        break;
                                                    case 11:
                                                        if (((KernNode) lines.get_Item(checkIndex)).subtype != 0) {
                                                            endState = 4;
                                                        }
                                                        break;
                                                    default:
                                                        endState = lookupWordEnd((PageNode) lines.get_Item(checkIndex));
                                                        break;
                                                }
                                                if (endState != 0) {
                                                    if (endState == 1) {
                                                        break;
                                                    }
                                                    hyphenateWord(lines);
                                                    break;
                                                }
                                                checkIndex++;
                                            }
                                            break;
                                        }
                                        checkIndex++;
                                    }
                                }
                            }
                        }
                        break;
                    case 11: {
                        KernNode kern = (KernNode) curItem;
                        // A kern of subtype 1 is handled like a space; other kerns only add width.
                        if (kern.subtype == 1) {
                            handleGlue(lines, kern, autoBreaking);
                            break;
                        }
                        setCurrentWidth(getCurrentWidth() + kern.width);
                        break;
                    }
                    case 12:
                        // An explicit penalty is a break candidate with its own value.
                        tryBreak(lines, ((PenaltyNode) lines.get_Item(itemIndex)).penalty, 0);
                        break;
                    case 100:
                        // A run of characters is measured in one inner loop; itemIndex is left on
                        // the last one so the common increment below moves past it.
                        prevIndex = itemIndex;
                        do {
                            CharNode charNode = (CharNode) curItem;
                            int fontId = charNode.font;
                            byte glyphValue = settings.getCommandHandler().getFont(fontId).getCharMetrics().getGlyph((long) charNode.character).getValue();
                            setCurrentWidth(getCurrentWidth() + settings.getCommandHandler().getFont(fontId).getCharMetrics().getWidth(glyphValue));
                            itemIndex++;
                            curItem = (PageNode) lines.get_Item(itemIndex);
                        } while (curItem instanceof CharNode);
                        itemIndex--;
                        break;
                    default:
                        settings.getWriter().confusion("paragraph");
                        break;
                }
                // Only the discretionary case moves itemIndex itself, past its replacement nodes.
                if (incByAfterIf) {
                    prevIndex = itemIndex;
                    itemIndex++;
                }
            }
            finish: {
                // The end was reached with active nodes left. The paragraph end is a forced break
                // tried as a hyphenated break type, so a last line that follows a hyphen draws
                // final-hyphen demerits in tryBreak.
                if (itemIndex >= lines.size()) {
                    // Force break at end
                    tryBreak(lines, -10000, 1);
                    if (activeNodes.get_Item(0) != SENTINEL_NODE) {
                        // choose the active node with fewest demerits
                        int r = 0;
                        // Picks the active node with the fewest total demerits; the null check
                        // passes over the delta entries that sit between active nodes.
                        int fewestDemerits = INFINITE_DEMERITS;
                        do {
                            ActiveNode active = ValueConverter.castTo(activeNodes.get_Item(r), ActiveNode.class);
                            if (active != null && active.demerits < fewestDemerits) {
                                fewestDemerits = active.demerits;
                                bestIndex = r;
                                r++;
                            } else {
                                r++;
                            }
                        } while (activeNodes.get_Item(r) != SENTINEL_NODE);
                        int bestLine = ((ActiveNode) activeNodes.get_Item(bestIndex)).lineNumber;
                        // When getIntSetting20 is non-zero, a node is preferred when its line
                        // count differs from the best by an amount closer to that value without
                        // passing it, with ties going to fewer demerits. Example: with value 1 and
                        // a best of 10 lines, a node with 11 lines (difference 1) replaces it,
                        // while one with 12 (difference 2) does not.
                        if (settings.getIntSetting20() != 0) {
                            int index = 0;
                            int actualLooseness = 0;
                            do {
                                ActiveNode candidate = ValueConverter.castTo(activeNodes.get_Item(index), ActiveNode.class);
                                if (candidate == null) {
                                    index++;
                                } else {
                                    int lineDiff = candidate.lineNumber - bestLine;
                                    if (lineDiff < actualLooseness && settings.getIntSetting20() <= lineDiff
                                            || lineDiff > actualLooseness && settings.getIntSetting20() >= lineDiff) {
                                        bestIndex = index;
                                        actualLooseness = lineDiff;
                                        fewestDemerits = candidate.demerits;
                                    } else if (lineDiff == actualLooseness && candidate.demerits < fewestDemerits) {
                                        bestIndex = index;
                                        fewestDemerits = candidate.demerits;
                                    }
                                    index++;
                                }
                            } while (activeNodes.get_Item(index) != SENTINEL_NODE);
                            bestLine = ((ActiveNode) activeNodes.get_Item(bestIndex)).lineNumber;
                            // If the requested difference was not reached and this is not the
                            // emergency pass, control leaves the block and another pass runs.
                            if (actualLooseness != settings.getIntSetting20() && !emergencyPass) {
                                break finish;
                            }
                        }
                        if (settings.isTracing() && settings.getIntSetting33() > 0) {
                            settings.restoreTraceLevel(true);
                            settings.getWriter().printLogFileNameDummy();
                        }
                        // Success: lines are emitted from the chosen node's chain of breaks, the
                        // active and passive lists are freed, and the page index goes back to 0.
                        prepareBestActive((ActiveNode) activeNodes.get_Item(bestIndex));
                        emitLines(lines, finalPass, bestLine, bestIndex);
                        endLine();
                        builder.setPageIndex(0);
                        return;
                    }
                }
            }
            // Failure: this pass's nodes are freed, keeping the sentinel, before the next pass.
            endLine();
            // After the first pass, the second pass runs with tolerance and hyphenation.
            if (!secondPass) {
                if (settings.isTracing() && settings.getIntSetting33() > 0) {
                    settings.getWriter().printNl("@secondpass");
                }
                tolerance = settings.getTolerance();
                secondPass = true;
                emergencyPass = settings.getIntSetting83() <= 0;
                continue;
            }
            if (settings.isTracing() && settings.getIntSetting33() > 0) {
                settings.getWriter().printNl("@emergencypass");
            }
            // Emergency pass: getIntSetting83 is added to the background's order-0 stretch, which
            // loosens every line, and artificial breaks become possible.
            baseTotals.set((byte) 2, baseTotals.get((byte) 2) + settings.getIntSetting83());
            emergencyPass = true;
        }
    }

    /**
     * Overridable hook; the answer goes into element 0 of the array, which serves as an out
     * parameter.
     */
    protected void initialiseGlyphMetrics(SpaceNode spaceNode, boolean[] autoBreaking) {
        autoBreaking[0] = spaceNode.subtype == 1;
    }

    /**
     * Returns true when code has a non-zero hyphen class, with state 1 (stop) when that class
     * differs from the code and getUcHyph() is not positive, and state 2 (start copying)
     * otherwise. For class 0 it returns false and leaves state unchanged.
     */
    protected boolean isBreakAllowed(int code, int[] state) {
        int hyphenClass = settings.lookupHyphenClass(code);
        if (hyphenClass != 0) {
            if (hyphenClass != code && settings.getUcHyph() <= 0) {
                state[0] = 1;
                return true;
            }
            state[0] = 2;
            return true;
        }
        return false;
    }

    /**
     * Returns true with state 3 when the code has hyphen class 0 or the word already holds 63
     * letters; that bound keeps positions within wordChars, patternLevels and hyphenFlags.
     */
    protected boolean isWordBoundary(int code, byte length, int[] state) {
        if (settings.lookupHyphenClass(code) != 0 && length != 63) {
            return false;
        }
        state[0] = 3;
        return true;
    }

    /**
     * Stores the hyphen class at the position read as an unsigned byte.
     */
    protected void appendGlyph(byte position, int code) {
        patternLevels[position & 0xff] = (char) settings.lookupHyphenClass(code);
    }

    /** Flushes the active list and the passive breaks. */
    private void endLine() {
        // Disposes and removes entries from the head until the sentinel comes first; the sentinel
        // stays for the next pass. The passive chain, threaded through link, is then unlinked node
        // by node.
        while (activeNodes.get_Item(0) != SENTINEL_NODE) {
            ValueConverter.castTo(activeNodes.get_Item(0), IDisposable.class).dispose();
            activeNodes.removeAt(0);
        }
        while (lastBreak != null) {
            BreakNode next = lastBreak.link;
            lastBreak.clear();
            lastBreak = next;
        }
    }

    private void updateGlue(GlueNode glue) {
        // Only glue whose shrink has a non-zero order and a non-zero value is replaced.
        GlueSpec spec = glue.spec;
        if (spec.shrink.order != 0 && spec.shrink.value != 0) {
            glue.spec = finiteShrink(spec);
        }
    }

    private void emitGlue(GlueSpec spec, GlueSubtype subtype) {
        // Writes the setting back only when its shrink has a non-zero order and value; otherwise
        // it leaves the setting alone.
        if (spec.shrink.order != 0 && spec.shrink.value != 0) {
            settings.setGlue(subtype, finiteShrink(spec));
            return;
        }
    }

    /** Returns a copy of the glue with finite shrinkability, warning once per paragraph. */
    private GlueSpec finiteShrink(GlueSpec spec) {
        // The error and help text appear only for the first such glue in a paragraph. A copy is
        // returned every time, keeping width, stretch and shrink value but with shrink order 0.
        if (warnInfiniteGlue) {
            warnInfiniteGlue = false;
            if (settings.isTracing() && settings.getIntSetting33() > 0) {
                settings.restoreTraceLevel(true);
            }
            settings.getWriter().printErr("Infinite glue shrinkage found in a paragraph");
            settings.getWriter().help("The paragraph just ended includes some glue that has", true)
                    .helpLine("infinite shrinkability, e.g., `\\hskip 0 pt minus 1fil'.")
                    .helpLine("Such glue doesn't belong there---it allows a paragraph")
                    .helpLine("of any length to fit on one line. But it`s safe to proceed,")
                    .helpLine("since the offensive shrinkability has been made finite.");
            settings.getWriter().error();
            if (settings.isTracing() && settings.getIntSetting33() > 0) {
                settings.reduceTraceLevel();
            }
        }
        return new GlueSpec(spec.width, spec.stretch.value, spec.stretch.order, spec.shrink.value, 0);
    }

    /** Tests whether the current position is a feasible break and updates the active list. */
    private void tryBreak(List<PageNode> list, int penalty, int breakType) {
        // fitClass and lineWidth persist across iterations, and lineWidth is recomputed only when
        // the line number rises.
        int fitClass = 0;
        int lineWidth = 0;
        // A penalty of 10000 or more forbids a break here; -10000 or less is clamped to -10000 and
        // forces one.
        if (Math.abs(penalty) >= 10000) {
            if (penalty > 0) {
                skipPrintedReplacement(list);
                return;
            }
            penalty = -10000;
        }
        // lineTotals is computed lazily, at most once per call.
        int noBreakYet = 1;
        // prevR and prevPrevR are the indices of the entries before r, with -1 and -2 meaning
        // none; they let the code merge or drop deltas around a removed node.
        int prevR = -1;
        int prevPrevR = -2;
        int oldLine = 0;
        // tailTotals starts at currentTotals, the measure for the first active node, and gains
        // each delta passed.
        tailTotals = currentTotals.copy();
        // Walks the active list, testing each active node as the start of a line ending here.
        // After r is removed, prevR + 1 names the entry that moved into its place.
        while (true) {
            int r = prevR + 1;
            if (activeNodes.get_Item(r) instanceof SplitState) {
                tailTotals.add((SplitState) activeNodes.get_Item(r));
                prevPrevR = prevR;
                prevR = r;
                continue;
            }
            int lineNumber = ((ActiveNode) activeNodes.get_Item(r)).lineNumber;
            // When the line number rises, candidates already found for lower numbers become active
            // nodes first, which keeps the list ordered by line number. Past lineLimit all lines
            // share one class, so insertion waits until the sentinel.
            if (lineNumber > oldLine) {
                if (minDemerits < INFINITE_DEMERITS && (oldLine != lineLimit || activeNodes.get_Item(r) == SENTINEL_NODE)) {
                    if (noBreakYet != 0) {
                        // compute the width of material discarded at the break
                        noBreakYet = 0;
                        // Starting from the background, lineTotals takes off what a break here
                        // discards: the replaced nodes of a discretionary, then the run of glue,
                        // spaces, penalties and subtype-1 kerns after the break.
                        lineTotals = baseTotals.copy();
                        int scan = this.itemIndex;
                        // Only a discretionary inside the list has replacement and post-break
                        // material; the forced break at the end has breakType 1 but itemIndex past
                        // the list, so it skips this.
                        if (breakType > 0 && this.itemIndex < list.size()) {
                            DiscretionaryNode disc = (DiscretionaryNode) list.get_Item(this.itemIndex);
                            int replaceLeft = disc.replaceCount;
                            int replaceIndex = this.itemIndex;
                            while (replaceLeft > 0) {
                                replaceLeft--;
                                replaceIndex++;
                                PageNode node = list.get_Item(replaceIndex);
                                if (node instanceof CharNode) {
                                    CharNode charNode = (CharNode) node;
                                    byte glyphValue = settings.getCommandHandler().getFont(charNode.font).getCharMetrics().getGlyph((long) charNode.character).getValue();
                                    lineTotals.set((byte) 1, lineTotals.get((byte) 1) - settings.getCommandHandler().getFont(charNode.font).getCharMetrics().getWidth(glyphValue));
                                    continue;
                                }
                                switch (node.getKind()) {
                                    case 0:
                                    case 1:
                                    case 2:
                                        lineTotals.set((byte) 1, lineTotals.get((byte) 1) - ((VBoxNode) node).width);
                                        continue;
                                    case 6: {
                                        WordNode word = (WordNode) node;
                                        byte glyphValue = settings.getCommandHandler().getFont(word.glyph.font).getCharMetrics().getGlyph((long) word.glyph.character).getValue();
                                        lineTotals.set((byte) 1, lineTotals.get((byte) 1) - settings.getCommandHandler().getFont(word.glyph.font).getCharMetrics().getWidth(glyphValue));
                                        continue;
                                    }
                                    case 11:
                                        lineTotals.set((byte) 1, lineTotals.get((byte) 1) - ((KernNode) node).width);
                                        continue;
                                    default:
                                        settings.getWriter().confusion("disc1");
                                        continue;
                                }
                            }
                            // Post-break nodes begin the next line, so their width is added.
                            for (scan = 0; scan < disc.postBreak.size(); scan++) {
                                if (disc.postBreak.get_Item(scan) instanceof CharNode) {
                                    CharNode charNode = (CharNode) disc.postBreak.get_Item(scan);
                                    byte glyphValue = settings.getCommandHandler().getFont(charNode.font).getCharMetrics().getGlyph((long) charNode.character).getValue();
                                    lineTotals.set((byte) 1, lineTotals.get((byte) 1) + settings.getCommandHandler().getFont(charNode.font).getCharMetrics().getWidth(glyphValue));
                                } else {
                                    switch (disc.postBreak.get_Item(scan).getKind()) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            lineTotals.set((byte) 1, lineTotals.get((byte) 1) + ((VBoxNode) disc.postBreak.get_Item(scan)).width);
                                            break;
                                        case 6: {
                                            WordNode word = (WordNode) disc.postBreak.get_Item(scan);
                                            byte glyphValue = settings.getCommandHandler().getFont(word.glyph.font).getCharMetrics().getGlyph((long) word.glyph.character).getValue();
                                            lineTotals.set((byte) 1,
                                                    lineTotals.get((byte) 1) + settings.getCommandHandler().getFont(word.glyph.font).getCharMetrics().getWidth(glyphValue));
                                            break;
                                        }
                                        case 11:
                                            lineTotals.set((byte) 1, lineTotals.get((byte) 1) + ((KernNode) disc.postBreak.get_Item(scan)).width);
                                            break;
                                        default:
                                            settings.getWriter().confusion("disc2");
                                            break;
                                    }
                                }
                            }
                            // discWidth, which breakLines measured for this discretionary, is
                            // added too; it is 0 when the pre-break list was empty.
                            lineTotals.set((byte) 1, lineTotals.get((byte) 1) + discWidth);
                            // With no post-break material the discardable scan continues after the
                            // replaced nodes; otherwise nothing further is discarded.
                            if (disc.postBreak.size() == 0) {
                                scan = replaceIndex + 1;
                            } else {
                                scan = list.size();
                            }
                        }
                        // Example: a break at glue followed by a penalty and more glue takes off
                        // both glues and stops at the next character.
                        for (; scan < list.size(); scan++) {
                            PageNode node = list.get_Item(scan);
                            if (node instanceof CharNode) {
                                break;
                            }
                            int stop = 0;
                            switch (node.getKind()) {
                                case 9:
                                    lineTotals.set((byte) 1, lineTotals.get((byte) 1) - ((SpaceNode) node).width);
                                    break;
                                case 10:
                                    lineTotals.subtractGlue(((GlueNode) node).spec);
                                    break;
                                case 11: {
                                    KernNode kern = (KernNode) node;
                                    if (kern.subtype != 1) {
                                        stop = 1;
                                        break;
                                    }
                                    lineTotals.set((byte) 1, lineTotals.get((byte) 1) - kern.width);
                                    break;
                                }
                                case 12:
                                    break;
                                default:
                                    stop = 1;
                                    break;
                            }
                            if (stop != 0) {
                                break;
                            }
                        }
                    }
                    // Places the new nodes. If they go first, currentTotals becomes lineTotals; if
                    // a delta comes before, it is adjusted by lineTotals − tailTotals; otherwise a
                    // new delta with that difference is inserted.
                    if (prevR == -1) {
                        currentTotals = lineTotals.copy();
                    } else if (activeNodes.get_Item(prevR) instanceof SplitState) {
                        ((SplitState) activeNodes.get_Item(prevR)).add(SplitState.difference(lineTotals, tailTotals));
                    } else {
                        activeNodes.insertItem(r, makeBreakDelta());
                        prevPrevR = prevR;
                        prevR = r;
                        r++;
                    }
                    // Candidates within |adjDemerits| of the best survive, and the sum is kept
                    // from passing INFINITE_DEMERITS. Example: minDemerits 5000 and adjDemerits
                    // 10000 give 15000, so a class with 14000 demerits also gets an active node.
                    minDemerits = Math.abs(settings.getAdjDemerits()) >= INFINITE_DEMERITS - minDemerits
                            ? 1073741822 : minDemerits + Math.abs(settings.getAdjDemerits());
                    // Creates one passive break and one active node for each fitness class whose
                    // best stays within the limit. The passive node joins the lastBreak chain for
                    // cleanup, and its prevBreak points to the best break that ended the previous
                    // line.
                    for (int fit = 0; fit <= 3; fit++) {
                        if (bestDemerits[fit] <= minDemerits) {
                            // record a new passive break and active node
                            BreakNode breakNode = new BreakNode();
                            breakNode.link = lastBreak;
                            lastBreak = breakNode;
                            breakNode.position = this.itemIndex;
                            if (settings.isTracing()) {
                                breakCount++;
                                breakNode.serial = breakCount;
                            }
                            breakNode.prevBreak = bestBreaks[fit];
                            ActiveNode newActive = new ActiveNode(breakType, fit, bestLineCounts[fit] + 1, breakNode, bestDemerits[fit]);
                            activeNodes.insertItem(r, newActive);
                            registerActiveNode(newActive, fit);
                            prevR = r;
                            r++;
                            if (settings.isTracing() && settings.getIntSetting33() > 0) {
                                settings.getWriter().printNl("@@").print(lastBreak.serial).print(": line ").print(newActive.lineNumber - 1).printChar('.').print(fit);
                                if (breakType == 1) {
                                    settings.getWriter().printChar('-');
                                }
                                settings.getWriter().print(" t=").print(newActive.demerits);
                                traceActiveNode(newActive, this.itemIndex >= list.size());
                                settings.getWriter().print(" -> ").print("@@");
                                if (lastBreak.prevBreak == null) {
                                    settings.getWriter().printChar('0');
                                } else {
                                    settings.getWriter().print(lastBreak.prevBreak.serial);
                                }
                            }
                        }
                        // Each class is reset so the next line number starts fresh.
                        bestDemerits[fit] = INFINITE_DEMERITS;
                    }
                    minDemerits = INFINITE_DEMERITS;
                    // If active nodes follow, a delta of tailTotals − lineTotals restores their
                    // totals.
                    if (activeNodes.get_Item(r) != SENTINEL_NODE) {
                        activeNodes.insertItem(r, makeActiveDelta());
                        prevPrevR = prevR;
                        prevR = r;
                        r++;
                    }
                }
                // The end of the list means nothing is left to test.
                if (activeNodes.get_Item(r) == SENTINEL_NODE) {
                    skipPrintedReplacement(list);
                    return;
                }
                // Width for the line that would start at r. Past lineLimit it is widthRest, and
                // oldLine becomes 65534 so this branch does not run again; within fixedLines it is
                // the first width or the par shape entry; otherwise widthRest.
                if (lineNumber > lineLimit) {
                    lineWidth = widthRest;
                    oldLine = 65534;
                } else {
                    oldLine = lineNumber;
                    if (lineNumber > fixedLines) {
                        lineWidth = widthRest;
                    } else {
                        lineWidth = settings.getParShape() == null ? widthFirst : ((Integer) settings.getParShape().getWidths().get_Item(lineNumber - 1)).intValue();
                    }
                }
            }
            int stayActive = 0;
            int badness = 0;
            boolean artificial = false;
            // A positive shortfall must be filled by stretch. With only finite stretch, badness
            // comes from MathUtil.badness, except that a shortfall above 7230584 with stretch
            // below 1663497 gives 10000 directly. Badness above 99 is class 0, 13..99 class 1, and
            // at most 12 class 2; for example, 50 is class 1.
            int shortfall = lineWidth - tailTotals.get((byte) 1);
            int glue = 0;
            boolean adjusted = false;
            if (shortfall > 0) {
                if (tailTotals.get((byte) 3) == 0 && tailTotals.get((byte) 4) == 0 && tailTotals.get((byte) 5) == 0) {
                    int tooLoose = 0;
                    if (shortfall > 7230584 && tailTotals.get((byte) 2) < 1663497) {
                        badness = 10000;
                        fitClass = 0;
                        tooLoose = 1;
                    }
                    if (tooLoose == 0) {
                        badness = MathUtil.badness(shortfall, tailTotals.get((byte) 2));
                        if (badness > 12) {
                            fitClass = badness > 99 ? 0 : 1;
                        } else {
                            fitClass = 2;
                        }
                    }
                } else {
                    // With infinite stretch the computeBadness hook decides; if it reports false,
                    // the line counts as badness 0 in class 2.
                    int[] badnessOut = {0};
                    int[] fitClassOut = {fitClass};
                    int[] glueOut = {0};
                    int[] shortfallOut = {shortfall};
                    adjusted = computeBadness(this.itemIndex >= list.size(), (ActiveNode) activeNodes.get_Item(r), badnessOut, fitClassOut, glueOut, shortfallOut);
                    badness = badnessOut[0];
                    fitClass = fitClassOut[0];
                    glue = glueOut[0];
                    shortfall = shortfallOut[0];
                    if (!adjusted) {
                        badness = 0;
                        fitClass = 2;
                    }
                }
            } else {
                // A negative shortfall needs shrink. Needing more than is available makes the line
                // overfull, with badness 10001 above any tolerance; otherwise badness comes from
                // the shrink, and above 12 it is class 3.
                badness = -shortfall > tailTotals.get((byte) 6) ? 10001
                        : MathUtil.badness(-shortfall, tailTotals.get((byte) 6));
                fitClass = badness > 12 ? 3 : 2;
            }
            // The adjustShortfall hook gets the glue and shortfall whenever computeBadness did not
            // handle them.
            if (!adjusted) {
                int[] glueOut = {glue};
                int[] shortfallOut = {shortfall};
                adjustShortfall(this.itemIndex >= list.size(), glueOut, shortfallOut);
                glue = glueOut[0];
                shortfall = shortfallOut[0];
            }
            int deactivate = 0;
            // An ordinary break keeps r active: a line that is too bad is skipped and an
            // acceptable one is recorded.
            if (badness <= 10000 && penalty != -10000) {
                prevR = r;
                if (badness > tolerance) {
                    continue;
                }
                stayActive = 1;
            } else {
                // Forced or overfull. In an emergency pass, with nothing recorded yet and r the
                // only active node, the break is accepted artificially with zero demerits so the
                // list cannot empty. Otherwise badness above tolerance just removes r, and an
                // acceptable forced break is recorded before r is removed.
                if (emergencyPass && minDemerits == INFINITE_DEMERITS && activeNodes.get_Item(r + 1) == SENTINEL_NODE && prevR == -1) {
                    artificial = true;
                } else if (badness > tolerance) {
                    deactivate = 1;
                }
                if (deactivate == 0) {
                    stayActive = 0;
                }
            }
            if (deactivate == 0) {
                int demerits = 0;
                if (!artificial) {
                    // Demerits are (linePenalty + badness)², set to 100000000 when the sum reaches
                    // 10000. A positive penalty adds its square, and a negative non-forced one
                    // subtracts it. Example: linePenalty 10, badness 20 and penalty 50 give 900 +
                    // 2500 = 3400.
                    int d = settings.getLinePenalty() + badness;
                    demerits = Math.abs(d) >= 10000 ? 100000000 : d * d;
                    if (penalty != 0) {
                        if (penalty > 0) {
                            demerits += penalty * penalty;
                        } else if (penalty > -10000) {
                            demerits -= penalty * penalty;
                        }
                    }
                    ActiveNode active = (ActiveNode) activeNodes.get_Item(r);
                    // Two hyphenated breaks in a row add double-hyphen demerits, or final-hyphen
                    // demerits at the paragraph end.
                    if (breakType == 1 && active.type == 1) {
                        demerits += this.itemIndex < list.size() ? settings.getDoubleHyphenDemerits() : settings.getFinalHyphenDemerits();
                    }
                    // Fitness classes more than one apart, such as 0 and 2, add adjDemerits.
                    if (Math.abs(fitClass - active.fitness) > 1) {
                        demerits += settings.getAdjDemerits();
                    }
                }
                if (settings.isTracing() && settings.getIntSetting33() > 0) {
                    printFeasibleBreak(list, r, badness, penalty, artificial, demerits);
                }
                // Because the test is <=, a later candidate with equal total replaces an earlier
                // one. bestLineCounts keeps r's line number, so the node created later gets one
                // more.
                int total = demerits + ((ActiveNode) activeNodes.get_Item(r)).demerits;
                if (total <= bestDemerits[fitClass]) {
                    bestDemerits[fitClass] = total;
                    bestBreaks[fitClass] = ((ActiveNode) activeNodes.get_Item(r)).breakNode;
                    bestLineCounts[fitClass] = lineNumber;
                    recordShortfall(fitClass, glue, shortfall);
                    if (total < minDemerits) {
                        minDemerits = total;
                    }
                }
                if (stayActive != 0) {
                    continue;
                }
            }
            // deactivate node r
            activeNodes.removeAt(r);
            // With r removed, the deltas around it are repaired: a delta now at the head folds
            // into currentTotals, a delta just before the sentinel is dropped, and two adjacent
            // deltas merge.
            if (prevR == -1) {
                if (activeNodes.get_Item(0) instanceof SplitState) {
                    currentTotals.add((SplitState) activeNodes.get_Item(0));
                    tailTotals = currentTotals.copy();
                    activeNodes.removeAt(0);
                }
                continue;
            }
            if (activeNodes.get_Item(prevR) instanceof SplitState) {
                int next = prevR + 1;
                if (activeNodes.get_Item(next) == SENTINEL_NODE) {
                    tailTotals.subtract((SplitState) activeNodes.get_Item(prevR));
                    activeNodes.removeAt(prevR);
                    prevR = prevPrevR;
                    continue;
                }
                if (activeNodes.get_Item(next) instanceof SplitState) {
                    tailTotals.add((SplitState) activeNodes.get_Item(next));
                    ((SplitState) activeNodes.get_Item(prevR)).add((SplitState) activeNodes.get_Item(next));
                    activeNodes.removeAt(next);
                }
            }
        }
    }

    private void skipPrintedReplacement(List<PageNode> list) {
        // When the trace has printed up to this discretionary, printedIndex is moved forward by
        // its replace count, in step with the replaced nodes the scan skips.
        if (itemIndex == printedIndex && itemIndex < list.size() && list.get_Item(itemIndex).getKind() == 7) {
            int replaceLeft = ((DiscretionaryNode) list.get_Item(itemIndex)).replaceCount;
            while (replaceLeft > 0) {
                replaceLeft--;
                printedIndex++;
            }
            return;
        }
    }

    /**
     * Delta placed before new active nodes: lineTotals − tailTotals.
     */
    private SplitState makeBreakDelta() {
        return SplitState.difference(lineTotals, tailTotals);
    }

    /**
     * Delta placed after them: tailTotals − lineTotals, the reverse.
     */
    private SplitState makeActiveDelta() {
        return SplitState.difference(tailTotals, lineTotals);
    }

    private void initLineWidths() {
        // Sets how many lines have their own width and the widths and indents for the first and
        // remaining lines, read by tryBreak and emitLines.
        ParShape shape = settings.getParShape();
        if (shape == null) {
            // No hang indent: fixedLines is 0, so every line uses widthRest and widthFirst is not
            // read.
            if (settings.getHangIndent() == 0) {
                fixedLines = 0;
                widthRest = settings.getHSize();
                indentRest = 0;
            } else {
                fixedLines = Math.abs(settings.getHangAfter());
                if (settings.getHangAfter() < 0) {
                    widthFirst = settings.getHSize() - Math.abs(settings.getHangIndent());
                    indentFirst = settings.getHangIndent() >= 0 ? settings.getHangIndent() : 0;
                    widthRest = settings.getHSize();
                    indentRest = 0;
                } else {
                    widthFirst = settings.getHSize();
                    indentFirst = 0;
                    widthRest = settings.getHSize() - Math.abs(settings.getHangIndent());
                    indentRest = settings.getHangIndent() >= 0 ? settings.getHangIndent() : 0;
                }
            }
        } else {
            // With a par shape its last entry serves every later line, while earlier lines read
            // their own entries.
            fixedLines = shape.getLineCount();
            widthRest = (Integer) shape.getWidths().get_Item(fixedLines - 1);
            indentRest = (Integer) shape.getIndents().get_Item(fixedLines - 1);
        }
        // When getIntSetting20 is zero, lines past fixedLines form one class in tryBreak.
        lineLimit = settings.getIntSetting20() == 0 ? fixedLines : 65535;
    }

    private void printFeasibleBreak(List<PageNode> list, int activeIndex, int badness, int penalty, boolean artificial, int demerits) {
        // Prints the nodes between the last printed one and the break, once per position. It then
        // prints '@', the break kind (nothing for glue), 'via @@' with the serial of r's break,
        // and b=, p= and d=, where '*' marks badness above 10000 or artificial demerits.
        if (printedIndex != itemIndex) {
            settings.getWriter().printNl("");
            if (itemIndex < list.size()) {
                settings.getWriter().printNl("");
            }
            int last = itemIndex <= list.size() - 1 ? itemIndex : list.size() - 1;
            for (int i = printedIndex + 1; i <= last; i++) {
                settings.getWriter().shortDisplay(list.get_Item(i));
            }
            printedIndex = itemIndex;
        }
        settings.getWriter().printNl("@");
        if (itemIndex >= list.size()) {
            settings.getWriter().printEsc("par");
        } else if (!(list.get_Item(itemIndex) instanceof GlueNode)) {
            switch (list.get_Item(itemIndex).getKind()) {
                case 7: {
                    settings.getWriter().printEsc("discretionary");
                    break;
                }
                case 11: {
                    settings.getWriter().printEsc("kern");
                    break;
                }
                case 12: {
                    settings.getWriter().printEsc("penalty");
                    break;
                }
                default: {
                    settings.getWriter().printEsc("math");
                    break;
                }
            }
        }
        settings.getWriter().print(" via @@");
        BreakNode breakNode = ((ActiveNode) activeNodes.get_Item(activeIndex)).breakNode;
        settings.getWriter().print(breakNode == null ? 0 : breakNode.serial);
        settings.getWriter().print(" b=");
        if (badness > 10000) {
            settings.getWriter().printChar('*');
        } else {
            settings.getWriter().print(badness);
        }
        settings.getWriter().print(" p=").print(penalty).print(" d=");
        if (artificial) {
            settings.getWriter().printChar('*');
        } else {
            settings.getWriter().print(demerits);
        }
    }

    private void handleGlue(List<PageNode> list, PageNode node, boolean autoBreaking) {
        // A space or subtype-1 kern is a break candidate only when glue follows it and
        // autoBreaking is on; its width is added either way.
        if (ValueConverter.isInstance((PageNode) list.get_Item(itemIndex + 1), GlueNode.class) && autoBreaking) {
            tryBreak(list, 0, 0);
        }
        setCurrentWidth(getCurrentWidth() + (node instanceof KernNode ? ((KernNode) node).width : ((SpaceNode) node).width));
    }

    protected void beginLineList() {
        builder.setCurrentList(new List<PageNode>());
    }

    /** Splits the paragraph at the chosen breaks and appends the packed lines. */
    private void emitLines(List<PageNode> list, boolean finalPass, int bestLine, int bestIndex) {
        List pending = builder.getPageState().pendingNodes;
        BreakNode cursor = ((ActiveNode) activeNodes.get_Item(bestIndex)).breakNode;
        // The chosen chain runs from the last break backwards. Reversing prevBreak makes prev the
        // first break and turns each prevBreak into the next break.
        BreakNode prev = null;
        // reverse the chain of breaks
        do {
            BreakNode current = cursor;
            cursor = cursor.prevBreak;
            current.setPrevBreak(prev);
            prev = current;
        } while (cursor != null);
        int curLine = builder.getPageState().lineSerial + 1;
        // removed tracks how far the positions recorded during breaking have shifted from the
        // current list indices: lines cut off and replaced nodes dropped, less the post-break
        // nodes inserted.
        int removed = 0;
        do {
            // collectPreBreak may move material into pending and returns how far the break index
            // shifts.
            int breakIndex = collectPreBreak(list, prev.position, pending) + prev.position;
            int postInserted = 0;
            int discBreak = 0;
            int glueReplaced = 0;
            int skipRight = 0;
            if (breakIndex < list.size()) {
                switch (list.get_Item(breakIndex).getKind()) {
                    case 7: {
                        // Breaking at a discretionary: its replaced nodes are disposed and
                        // removed, its post-break list is inserted after it, and its pre-break
                        // list in front of that. This line therefore ends with the pre-break
                        // nodes, and the next line begins with the post-break ones.
                        DiscretionaryNode disc = (DiscretionaryNode) list.get_Item(breakIndex);
                        int count = disc.replaceCount;
                        for (int k = 0; k < count; k++) {
                            list.get_Item(breakIndex + 1 + k).dispose();
                        }
                        if (count > 0) {
                            list.removeRange(breakIndex + 1, count);
                        }
                        int removedTotal = removed + disc.replaceCount;
                        disc.replaceCount = 0;
                        list.insertRange(breakIndex + 1, disc.postBreak);
                        removed = removedTotal - disc.postBreak.size();
                        disc.postBreak.clear();
                        postInserted = 1;
                        list.insertRange(breakIndex + 1, disc.preBreak);
                        breakIndex += disc.preBreak.size();
                        disc.preBreak.clear();
                        discBreak = 1;
                        break;
                    }
                    case 9: {
                        // A space at the break keeps its node but loses its width.
                        SpaceNode space = (SpaceNode) list.get_Item(breakIndex);
                        space.width = 0;
                        collectSpaceNode(space, pending);
                        break;
                    }
                    case 10: {
                        // Glue at the break becomes the right skip itself, so neither an extra
                        // right skip nor a line end is inserted.
                        GlueNode glue = (GlueNode) list.get_Item(breakIndex);
                        glue.spec = settings.getGlueParam();
                        glue.subtype = GlueSubtype.RIGHT_SKIP.getValue() + 1;
                        glueReplaced = 1;
                        skipRight = 1;
                        break;
                    }
                    case 11:
                        ((KernNode) list.get_Item(breakIndex)).width = 0;
                        break;
                    default:
                        break;
                }
            } else {
                // A break at the end takes the whole remaining list, leaving breakIndex on its
                // last index.
                for (breakIndex = -1; breakIndex + 1 < list.size(); breakIndex++) {}
            }
            if (skipRight == 0) {
                int[] indexOut = {breakIndex};
                insertRightSkip(list, indexOut);
                breakIndex = indexOut[0];
            }
            if (glueReplaced == 0) {
                int[] indexOut = {breakIndex};
                insertLineEnd(list, indexOut);
                breakIndex = indexOut[0];
            }
            int lastNode = breakIndex + collectPostBreak(list, breakIndex, pending);
            // Nodes 0..lastNode form the line and leave the paragraph. The left skip is prepended
            // unless the setting is the shared zero glue object.
            List lineNodes = new List<>(list.getRange(0, lastNode + 1));
            list.removeRange(0, lastNode + 1);
            if (settings.getBoxParam() != GlueSpec.ZERO_GLUE) {
                lineNodes.insertItem(0, GlueNode.create(settings.getBoxParam(), GlueSubtype.LEFT_SKIP));
            }
            ParShape shape = settings.getParShape();
            int lineWidth;
            int lineIndent;
            // Width and indent follow the same rule as tryBreak: widthRest past fixedLines,
            // otherwise the first width or the par shape entry.
            if (curLine > fixedLines) {
                lineWidth = this.widthRest;
                lineIndent = this.indentRest;
            } else if (shape == null) {
                lineWidth = widthFirst;
                lineIndent = indentFirst;
            } else {
                lineWidth = (Integer) shape.getWidths().get_Item(curLine - 1);
                lineIndent = (Integer) shape.getIndents().get_Item(curLine - 1);
            }
            beginLineList();
            // The line is packed to exactly its width, shifted by the indent, and appended through
            // flushLine.
            currentLine = lineFactory.pack(lineNodes, lineWidth, PackMode.Exactly);
            currentLine.shiftAmount = lineIndent;
            flushLine();
            if (curLine + 1 != bestLine) {
                int penalty = linePenalty(curLine) + clubPenalty(curLine) + widowPenalty(curLine, bestLine, finalPass);
                if (discBreak != 0) {
                    penalty += settings.getBrokenPenalty();
                }
                if (penalty != 0) {
                    builder.getPageState().lines.addItem(new PenaltyNode(penalty));
                }
            }
            curLine++;
            removed += prev.position + 1;
            prev = prev.getPrevBreak();
            if (prev != null) {
                prev.position -= removed;
            }
            // After a break not at a discretionary, discardable items at the start of the next
            // line are disposed. Pruning stops at a character, a non-discardable node, a space, a
            // kern other than subtype 1, or the next break position.
            if (prev != null && postInserted == 0) {
                // prune discardable items at the start of the next line
                int lastPruned = -1;
                while (true) {
                    int next = lastPruned + 1;
                    if (next == prev.position || list.get_Item(next) instanceof CharNode || list.get_Item(next).isNonDiscardable()
                            || list.get_Item(next) instanceof SpaceNode
                            || list.get_Item(next) instanceof KernNode && ((KernNode) list.get_Item(next)).subtype != 1) {
                        if (lastPruned >= 0) {
                            for (int j = 0; j <= lastPruned; j++) {
                                list.get_Item(j).dispose();
                            }
                            list.removeRange(0, lastPruned + 1);
                            removed += lastPruned + 1;
                            prev.position -= lastPruned + 1;
                        }
                        break;
                    }
                    if (list.get_Item(next) instanceof SpaceNode) {
                        collectSpaceNode((SpaceNode) list.get_Item(next), pending);
                    }
                    lastPruned = next;
                }
            }
        } while (prev != null);
        // Every line must have been emitted and the list used up; anything else is reported
        // through confusion.
        if (curLine != bestLine || list.size() != 0) {
            settings.getWriter().confusion("line breaking");
        }
        // lineSerial becomes the number of the last line emitted, which is what clubPenalty
        // compares against for the next paragraph.
        builder.getPageState().lineSerial = bestLine - 1;
        builder.getPageState().pendingNodes = pending;
    }

    protected void flushLine() {
        // Appends the packed line and any adjust material to the page lines, then clears the
        // current list that beginLineList opened.
        builder.appendLineBox(currentLine);
        builder.getPageState().lines.addRange(builder.getAdjustNodes());
        builder.setCurrentList(null);
    }

    protected void insertRightSkip(List<PageNode> list, int[] index) {
        // Inserts the right skip just after index and moves index onto it.
        index[0]++;
        list.add(index[0], GlueNode.create(settings.getGlueParam(), GlueSubtype.RIGHT_SKIP));
    }

    protected int linePenalty(int line) {
        return settings.getInterLinePenalty();
    }

    protected int clubPenalty(int line) {
        // The club penalty applies after the first line of the paragraph, the one numbered
        // lineSerial + 1.
        if (line == getBuilder().getPageState().lineSerial + 1) {
            return settings.getClubPenalty();
        }
        return 0;
    }

    protected int widowPenalty(int line, int bestLine, boolean display) {
        // The widow penalty applies after the second-to-last line; display selects the display
        // variant.
        if (line + 2 == bestLine) {
            return display ? settings.getDisplayWidowPenalty() : settings.getWidowPenalty();
        }
        return 0;
    }

    /** Replaces the collected word by its hyphenated form. */
    private void hyphenateWord(List<PageNode> list) {
        // Returns unchanged when the language has no patterns or no odd flag lies in
        // leftHyphens..wordLength − rightHyphens. Example: length 6 with minima 2 and 3 leaves
        // positions 2 and 3.
        int insertIndex = 0;
        if (findHyphenPositions()) {
            return;
        }
        int found = 0;
        int pos;
        for (pos = this.leftHyphens; pos <= (wordLength & 0xff) - rightHyphens; pos++) {
            if (MathUtil.isOdd(hyphenFlags[pos])) {
                found = 1;
                break;
            }
        }
        if (found == 0) {
            return;
        }
        // The word's nodes are cut out and kept only to be disposed; the rebuild works from
        // wordChars.
        int firstRemoved = wordStartIndex + 1;
        List wordNodes = new List<>(list.getRange(wordStartIndex + 1, wordEndIndex - wordStartIndex));
        list.removeRange(wordStartIndex + 1, wordEndIndex - wordStartIndex);
        // boundaryChar is the character after the word, found during copying.
        char boundaryChar = this.currentChar;
        int plainStart = 1;
        start: {
            // If the node before the word is a character or ligature in the same font, it is
            // removed and replayed from position 0 with wordChars[0] holding its code, so
            // ligatures and kerns across that edge form again. A ligature's component characters
            // go into wordRuns.
            if (list.get_Item(wordStartIndex) instanceof CharNode) {
                CharNode charNode = (CharNode) list.get_Item(wordStartIndex);
                if (charNode.font != languageId) {
                    break start;
                }
                wordRuns = new List<>();
                wordRuns.addItem(charNode);
                startsWithGlyph = false;
                wordChars[0] = charNode.character;
            } else {
                if (!(list.get_Item(wordStartIndex) instanceof WordNode)) {
                    WordNode first = ValueConverter.castTo(wordNodes.get_Item(0), WordNode.class);
                    if (first != null && first.flags > 1) {
                        break start;
                    }
                    pos = 1;
                    insertIndex = wordStartIndex;
                    wordRuns.clear();
                    plainStart = 0;
                    break start;
                }
                WordNode word = (WordNode) list.get_Item(wordStartIndex);
                if (word.glyph.font != languageId) {
                    break start;
                }
                wordRuns = new List<>(word.glyphs);
                startsWithGlyph = true;
                multiWord = word.flags > 1;
                wordChars[0] = word.glyph.character;
                if (wordRuns.size() == 0 && multiWord) {
                    wordChars[0] = '\u0100';
                    startsWithGlyph = false;
                }
                list.get_Item(wordStartIndex).dispose();
            }
            list.removeAt(wordStartIndex);
            insertIndex = wordStartIndex - 1;
            pos = 0;
            plainStart = 0;
        }
        // Plain start: position 0 holds no character, so reconstitute begins with no left
        // neighbour.
        if (plainStart != 0) {
            insertIndex = wordStartIndex;
            pos = 0;
            wordChars[0] = '\u0100';
            startsWithGlyph = false;
            wordRuns.clear();
        }
        PageNode.disposeAll(wordNodes);
        // Each round rebuilds from pos, and since reconstitute returns the last position it
        // consumed, pos moves one past it. Items without an inner hyphen go straight into the
        // list, and an odd flag just before pos makes that position the next hyphen.
        do {
            byte prevPos = (byte) pos;
            pos = reconstitute((byte) pos, wordLength, boundaryChar, (char) currentCode) + 1 & 0xff;
            if (this.pendingIndex == 0) {
                list.insertRange(insertIndex + 1, items);
                insertIndex += items.size();
                if (MathUtil.isOdd(hyphenFlags[pos - 1])) {
                    prevPos = (byte) pos;
                    this.pendingIndex = (byte) (pos - 1);
                    items.clear();
                }
            }
            if ((this.pendingIndex & 0xff) > 0) {
                // Builds one discretionary per hyphen. Pre-break is the text up to the hyphen
                // rebuilt with the hyphen character after it; post-break is the text after it
                // rebuilt, with the font's boundary label before it when the font has one; the
                // replacement list is the unbroken text until both rebuilds reach the same
                // position.
                do {
                    // build a discretionary for the hyphen position
                    char savedChar = '\0';
                    DiscretionaryNode disc = new DiscretionaryNode();
                    List discNodes = new List<>();
                    discNodes.addItem(disc);
                    discNodes.addRange(items);
                    int replaceCount = discNodes.size() - 1;
                    byte hyphenAt = this.pendingIndex;
                    hyphenFlags[hyphenAt & 0xff] = 0;
                    CharNode hyphenNode = settings.getCommandHandler().createCharNode(languageId, (char) currentCode);
                    // When createCharNode gives null, no hyphen character is placed in wordChars.
                    if (hyphenNode != null) {
                        hyphenAt++;
                        savedChar = wordChars[hyphenAt & 0xff];
                        wordChars[hyphenAt] = (char) currentCode;
                    }
                    while ((prevPos & 0xff) <= (hyphenAt & 0xff)) {
                        prevPos = (byte) (reconstitute(prevPos, hyphenAt, settings.getCommandHandler().getFont(languageId).getCharMetrics().getHyphenChar(), '\u0100') + 1);
                        if (items.size() == 0) {
                            continue;
                        }
                        disc.preBreak.addRange(items);
                    }
                    if (hyphenNode != null) {
                        wordChars[hyphenAt & 0xff] = savedChar;
                        prevPos = hyphenAt;
                        byte unused = (byte) (hyphenAt - 1);
                    }
                    byte savedIndex = 0;
                    if (settings.getCommandHandler().getFont(languageId).getCharMetrics().getBoundaryLabel() != 0) {
                        prevPos--;
                        savedChar = wordChars[prevPos & 0xff];
                        savedIndex = prevPos;
                        wordChars[prevPos & 0xff] = '\u0100';
                    }
                    while ((prevPos & 0xff) < pos) {
                        do {
                            prevPos = (byte) (reconstitute(prevPos, wordLength, boundaryChar, '\u0100') + 1);
                            if (items.size() != 0) {
                                if ((savedIndex & 0xff) > 0) {
                                    wordChars[savedIndex & 0xff] = savedChar;
                                    savedIndex = 0;
                                }
                                disc.postBreak.addRange(items);
                            }
                        } while ((prevPos & 0xff) < pos);
                        while ((prevPos & 0xff) > pos) {
                            pos = (byte) (reconstitute((byte) pos, wordLength, boundaryChar, '\u0100') + 1);
                            discNodes.addRange(items);
                        }
                    }
                    replaceCount = discNodes.size() - 1;
                    // A replacement list of more than 127 nodes is not kept: the discretionary is
                    // disposed and its replacement nodes are inserted as plain text.
                    if (replaceCount > 127) {
                        list.insertRange(insertIndex + 1, discNodes.getRange(1, discNodes.size()));
                        disc.dispose();
                        insertIndex += discNodes.size() - 1;
                    } else {
                        list.insertRange(insertIndex + 1, discNodes);
                        disc.replaceCount = replaceCount;
                        insertIndex += discNodes.size();
                    }
                    // Continues while the position just before pos also allows a hyphen.
                    this.pendingIndex = (byte) (pos - 1);
                    items.clear();
                } while (MathUtil.isOdd(hyphenFlags[pos - 1]));
            }
        } while (pos <= (wordLength & 0xff));
        wordRuns.clear();
    }

    /** Rebuilds the nodes for the characters from start on, applying ligatures and kerns. */
    private byte reconstitute(byte start, byte end, char boundaryChar, char hyphenChar) {
        this.pendingIndex = 0;
        this.items = new List<>();
        int pendingKern = 0;
        currentGlyph = wordChars[start & 0xff];
        lastBoundary = -1;
        if (start == 0) {
            hasPending = startsWithGlyph;
            if (hasPending) {
                isHyphenated = multiWord;
            }
            int run = 0;
            while (run < wordRuns.size()) {
                appendCharNode(wordRuns.get_Item(run++).character);
            }
        } else if (currentGlyph < '\u0100') {
            appendCharNode(currentGlyph);
        }
        pendingStack = new Stack<>();
        char rightHyphen = fetchRightChar(start, end, boundaryChar, hyphenChar);
        while (true) {
            int state = 0;
            FontEntry font = settings.getCommandHandler().getFont(languageId);
            while (true) {
                int index = font.getCharMetrics().getBoundaryLabel();
                lookup: {
                    LigKernStep step;
                    if (currentGlyph == '\u0100') {
                        if (index == 0) {
                            state = 2;
                            break lookup;
                        }
                        step = font.getCharMetrics().getLigKern(index);
                    } else {
                        CharInfo info = font.getCharMetrics().getGlyph((long) currentGlyph);
                        if (info.getTag() != 1) {
                            state = 2;
                            break lookup;
                        }
                        index = info.getRemainder() & 0xff;
                        step = font.getCharMetrics().getLigKern(index);
                        if ((step.getSkipByte() & 0xff) > 128) {
                            index = 256 * (step.getOpByte() & 0xff) + (step.getRemainder() & 0xff);
                            step = font.getCharMetrics().getLigKern(index);
                        }
                    }
                    // Steps are matched against the hyphen character first when one is pending,
                    // otherwise against nextGlyph. A skip byte below 128 moves to a later step,
                    // and 128 or more ends the program.
                    char testChar = rightHyphen < '\u0100' ? rightHyphen : nextGlyph;
                    while (true) {
                        if ((step.getNextChar() & 0xff) == testChar && (step.getSkipByte() & 0xff) <= 128) {
                            // A step that uses the hyphen means the hyphen lies inside a ligature
                            // or kern: pendingIndex records start, the hyphen is dropped, and the
                            // lookup restarts (state 1) with the real neighbour.
                            if (rightHyphen < '\u0100') {
                                this.pendingIndex = start;
                                hyphenChar = '\u0100';
                                rightHyphen = '\u0100';
                                state = 1;
                            } else {
                                // A match with the real neighbour at a hyphen position also
                                // records start, and then drops hyphenChar so this happens once.
                                if (hyphenChar < '\u0100' && MathUtil.isOdd(hyphenFlags[start])) {
                                    this.pendingIndex = start;
                                    hyphenChar = '\u0100';
                                }
                                // Op bytes below 128 are ligature steps: 1 and 5 replace the
                                // current glyph, 2 and 6 replace the next one, 3 pushes a new
                                // glyph between them, 7 and 11 close the current ligature and
                                // start another, and the rest merge the next character and advance
                                // start. Ops above 4 other than 7 end the lookup (state 2), while
                                // the others restart it.
                                if ((step.getOpByte() & 0xff) < 128) {
                                    // ligature step
                                    if (currentGlyph == '\u0100') {
                                        isHyphenated = true;
                                    }
                                    if (start == end && pendingStack.size() > 0) {
                                        forceBreak = true;
                                    }
                                    settings.getWriter().checkInterrupt();
                                    switch (step.getOpByte() & 0xff) {
                                        case 1:
                                        case 5:
                                            currentGlyph = (char) (step.getRemainder() & 0xff);
                                            hasPending = true;
                                            break;
                                        case 2:
                                        case 6:
                                            nextGlyph = (char) (step.getRemainder() & 0xff);
                                            if (pendingStack.size() > 0) {
                                                pendingStack.peek().character = nextGlyph;
                                                break;
                                            }
                                            pendingStack.push(new LigatureNode(nextGlyph));
                                            if (start == end) {
                                                boundaryChar = '\u0100';
                                                break;
                                            }
                                            pendingStack.peek().node = settings.getCommandHandler().createCharNode(languageId, wordChars[(start & 0xff) + 1]);
                                            break;
                                        case 3: {
                                            nextGlyph = (char) (step.getRemainder() & 0xff);
                                            pendingStack.push(new LigatureNode(nextGlyph));
                                            break;
                                        }
                                        case 7:
                                        case 11:
                                            wrapLigature(false);
                                            lastBoundary = this.items.size() - 1;
                                            currentGlyph = (char) (step.getRemainder() & 0xff);
                                            hasPending = true;
                                            break;
                                        default: {
                                            currentGlyph = (char) (step.getRemainder() & 0xff);
                                            hasPending = true;
                                            if (pendingStack.size() > 0) {
                                                byte[] startOut = {start};
                                                popLigature(startOut, end, boundaryChar, hyphenChar);
                                                start = startOut[0];
                                                break;
                                            }
                                            if (start == end) {
                                                state = 2;
                                                break;
                                            }
                                            appendCharNode(nextGlyph);
                                            start++;
                                            fetchRightChar(start, end, boundaryChar, hyphenChar);
                                            break;
                                        }
                                    }
                                    if (state != 2) {
                                        if ((step.getOpByte() & 0xff) > 4 && (step.getOpByte() & 0xff) != 7) {
                                            state = 2;
                                        } else {
                                            state = 1;
                                        }
                                    }
                                } else {
                                    // Op bytes of 128 or more are kerns; the kern waits until the
                                    // current glyph is wrapped and is then appended as a KernNode.
                                    pendingKern = font.getCharMetrics().getKern(step);
                                    state = 2;
                                }
                            }
                            break;
                        }
                        if ((step.getSkipByte() & 0xff) < 128) {
                            index = index + (step.getSkipByte() & 0xff) + 1;
                            step = font.getCharMetrics().getLigKern(index);
                            continue;
                        }
                        // No step matched. If a hyphen was being tested, the lookup retries with
                        // the real neighbour; otherwise this glyph is finished.
                        if (rightHyphen == '\u0100') {
                            state = 2;
                        } else {
                            rightHyphen = '\u0100';
                            state = 1;
                        }
                        break;
                    }
                    if (state <= 0) {
                        continue;
                    }
                }
                if (state == 1) {
                    break;
                }
                // Finishing a glyph wraps the pending characters and appends any kern, then either
                // continues with a glyph left on pendingStack or returns the last position.
                wrapLigature(forceBreak);
                if (pendingKern != 0) {
                    this.items.addItem(new KernNode(pendingKern));
                    pendingKern = 0;
                }
                if (pendingStack.size() > 0) {
                    lastBoundary = this.items.size() - 1;
                    currentGlyph = pendingStack.peek().character;
                    hasPending = true;
                    byte[] startOut = {start};
                    popLigature(startOut, end, boundaryChar, hyphenChar);
                    start = startOut[0];
                    break;
                }
                return start;
            }
        }
    }

    private void appendCharNode(char ch) {
        items.addItem(settings.getCommandHandler().createCharNode(languageId, ch));
    }

    private char fetchRightChar(byte position, byte end, char boundaryChar, char hyphenChar) {
        nextGlyph = (position & 0xff) < (end & 0xff) ? wordChars[(position & 0xff) + 1] : boundaryChar;
        return MathUtil.isOdd(hyphenFlags[position & 0xff]) ? hyphenChar : '\u0100';
    }

    /** Wraps the pending characters into a ligature word node. */
    private void wrapLigature(boolean rightHit) {
        // Nothing is wrapped unless a ligature is pending. The items after lastBoundary become the
        // components of a WordNode whose glyph is currentGlyph. isHyphenated gives flags 2, and
        // bit 1 is added when rightHit is set and no glyph is left on the stack.
        if (!hasPending) {
            return;
        }
        List glyphs = new List<>();
        for (int i = lastBoundary + 1; i < items.size(); i++) {
            glyphs.addItem((CharNode) items.get_Item(i));
        }
        WordNode word = new WordNode(languageId, currentGlyph, glyphs);
        if (isHyphenated) {
            word.flags = 2;
            isHyphenated = false;
        }
        if (rightHit && pendingStack.size() == 0) {
            word.flags |= 1;
            forceBreak = false;
        }
        items.removeRange(lastBoundary + 1, items.size() - lastBoundary - 1);
        items.addItem(word);
        hasPending = false;
    }

    private void popLigature(byte[] start, byte end, char boundaryChar, char hyphenChar) {
        // The top entry's node is emitted and start advanced. After the pop, nextGlyph comes from
        // the new top or, with the stack empty, from wordChars.
        if (pendingStack.peek().node != null) {
            items.addItem(pendingStack.peek().node);
            start[0]++;
        }
        pendingStack.pop().dispose();
        if (pendingStack.size() == 0) {
            fetchRightChar(start[0], end, boundaryChar, hyphenChar);
        } else {
            nextGlyph = pendingStack.peek().character;
        }
    }

    /** Fills hyphenFlags from the exception dictionary or the patterns; returns true if the word cannot be hyphenated. */
    private boolean findHyphenPositions() {
        // Flags are cleared, then the language code is added as an extra letter for hashing, with
        // h = (2h + c) mod 307 over positions 1..wordLength+1. Example: classes 3 and 5 with
        // language 0 give 3, 11, then 22.
        for (int i = 0; i <= (wordLength & 0xff); i++) {
            hyphenFlags[i] = 0;
        }
        int hash = patternLevels[1];
        wordLength++;
        patternLevels[wordLength & 0xff] = (char) (builder.getLanguage() & 0xff);
        for (int i = 2; i <= (wordLength & 0xff); i++) {
            hash = (hash + hash + patternLevels[i]) % 307;
        }
        int notFound = 0;
        // Probes downward, wrapping from 0 to 307. An empty slot, a shorter entry, or an
        // equal-length entry that compares smaller means not found, while a longer or larger entry
        // moves on. An exact match sets flag 1 at each stored position.
        while (true) {
            String[] entryOut = {null};
            if (!exceptions.tryGetValue(hash, entryOut) || entryOut[0].length() < (wordLength & 0xff)) {
                notFound = 1;
                break;
            }
            String entry = entryOut[0];
            int greater = 0;
            if (entry.length() == (wordLength & 0xff)) {
                for (int k = 0; k < (wordLength & 0xff); k++) {
                    if (CharTables.HYPHEN_CODES.get_Item((int) entry.charAt(k)).charAt(0) < patternLevels[k + 1]) {
                        notFound = 1;
                        break;
                    }
                    if (CharTables.HYPHEN_CODES.get_Item((int) entry.charAt(k)).charAt(0) > patternLevels[k + 1]) {
                        greater = 1;
                        break;
                    }
                }
                if (notFound != 0) {
                    break;
                }
                if (greater == 0) {
                    Iterator iterator = exceptionOps.get_Item(hash).iterator();
                    while (iterator.hasNext()) {
                        byte position = (Byte) iterator.next();
                        hyphenFlags[position & 0xff] = 1;
                    }
                    // wordLength drops back by the extra letter here, and in the not-found case
                    // just below.
                    wordLength--;
                    break;
                }
            }
            hash = hash > 0 ? hash - 1 : 307;
        }
        if (notFound != 0) {
            wordLength--;
        }
        if (notFound != 0) {
            // Without an exception, patterns are used only when slot language + 1 holds that
            // language code. The root family is placed first at base 1, so language L sits at slot
            // L + 1.
            if (trieNodes.get_Item((builder.getLanguage() & 0xff) + 1).packedChar != (builder.getLanguage() & 0xff)) {
                return true;
            }
            // Class 0 marks both word edges, and the 256 after them can never equal a packed char,
            // which is at most 255, so every walk stops there.
            patternLevels[0] = 0;
            patternLevels[(wordLength & 0xff) + 1] = 0;
            patternLevels[(wordLength & 0xff) + 2] = 256;
            // For each start j the walk follows packed links (next slot = link + code) while the
            // slot's char equals the code. At each slot with an op it walks the chain, where
            // serial s is op s + languageStart, and raises flag l − distance to the op's value if
            // that is higher. Example: a flag of 1 meeting value 2 becomes 2, which is even, so no
            // hyphen.
            for (int j = 0; j <= (wordLength & 0xff) - rightHyphens + 1; j++) {
                int z = trieNodes.get_Item((builder.getLanguage() & 0xff) + 1).link + patternLevels[j];
                for (int l = j; patternLevels[l] == (trieNodes.get_Item(z).packedChar & 0xff); l++, z = trieNodes.get_Item(z).link
                        + patternLevels[l]) {
                    if (trieNodes.get_Item(z).packedOp != 0) {
                        int op = trieNodes.get_Item(z).packedOp & 0xff;
                        do {
                            int opIndex = op + languageStart.get_Item(builder.getLanguage()).intValue();
                            int position = l - (opDistance.get_Item(opIndex).byteValue() & 0xff);
                            if ((opValue.get_Item(opIndex).byteValue() & 0xff) > (hyphenFlags[position] & 0xff)) {
                                hyphenFlags[position] = opValue.get_Item(opIndex).byteValue();
                            }
                            op = opNext.get_Item(opIndex).byteValue() & 0xff;
                        } while (op != 0);
                    }
                }
            }
        }
        // Finally positions 0..leftHyphens−1 and the last rightHyphens positions are cleared, and
        // false reports that hyphenFlags is ready.
        for (int j = 0; j <= leftHyphens - 1; j++) {
            hyphenFlags[j] = 0;
        }
        for (int j = 0; j <= rightHyphens - 1; j++) {
            hyphenFlags[(wordLength & 0xff) - j] = 0;
        }
        return false;
    }

    /** Finds or creates the trie operation for the current language. */
    private byte newTrieOp(byte distance, byte value, byte next) {
        // Hashes (value, distance, next, language) into -35111..35110 and probes downward,
        // wrapping to 35111. An identical op returns its existing serial; otherwise a new op gets
        // the language's next serial. Example: value 1, distance 2, next 0 and language 0 give 627
        // − 35111 = −34484.
        int hash = Math.abs((value & 0xff) + 313 * (distance & 0xff) + 361 * (next & 0xff) + 1009 * (builder.getLanguage() & 0xff)) % 70222 - 35111;
        while (true) {
            int existing = patternHashes.get_Item(hash).intValue();
            if (existing == 0) {
                // Overflow is reported at 35111 ops in total or 255 for one language.
                if (opCount == 35111) {
                    settings.getWriter().overflow("pattern memory ops", 35111);
                }
                byte count = languageOpCount.get_Item(builder.getLanguage()).byteValue();
                if ((count & 0xff) == 255) {
                    settings.getWriter().overflow("pattern memory ops per language", 255);
                }
                opCount++;
                byte serial = (byte) (count + 1);
                languageOpCount.set_Item(builder.getLanguage(), serial);
                opDistance.set_Item(opCount, distance);
                opValue.set_Item(opCount, value);
                opNext.set_Item(opCount, next);
                opLanguage.set_Item(opCount, builder.getLanguage());
                patternHashes.set_Item(hash, opCount);
                opSerial.set_Item(opCount, serial);
                return serial;
            }
            if (opDistance.get_Item(existing).byteValue() == distance
                    && opValue.get_Item(existing).byteValue() == value
                    && opNext.get_Item(existing).byteValue() == next
                    && opLanguage.get_Item(existing).byteValue() == builder.getLanguage()) {
                return opSerial.get_Item(existing).byteValue();
            }
            hash = hash > -35111 ? hash - 1 : 35111;
        }
    }

    /** Returns an identical node already hashed, or hashes this one. */
    private int findOrHashNode(int node) {
        // Two nodes match when code, output, right and sibling agree. Since compressTrie has
        // already replaced right and sibling with shared nodes, matching fields mean matching
        // subtries. The hash uses only the low bytes of right and sibling, and probing runs
        // downward, wrapping to 8000.
        int hash = Math.abs((trieNodes.get_Item(node).code & 0xff)
                + 1009 * (trieNodes.get_Item(node).output & 0xff)
                + 2718 * (trieNodes.get_Item(node).right & 0xff)
                + 3142 * (trieNodes.get_Item(node).sibling & 0xff)) % 8000;
        while (true) {
            int existing = hashedNodes.get_Item(hash).intValue();
            if (existing == 0) {
                hashedNodes.set_Item(hash, node);
                return node;
            }
            if (trieNodes.get_Item(existing).code == trieNodes.get_Item(node).code
                    && trieNodes.get_Item(existing).output == trieNodes.get_Item(node).output
                    && trieNodes.get_Item(existing).right == trieNodes.get_Item(node).right
                    && trieNodes.get_Item(existing).sibling == trieNodes.get_Item(node).sibling) {
                return existing;
            }
            hash = hash > 0 ? hash - 1 : 8000;
        }
    }

    protected int compressTrie(int node) {
        // Post-order: children and later siblings are compressed first, then this node is shared
        // or hashed. A node index of 0 stays 0.
        if (node == 0) {
            return 0;
        }
        trieNodes.get_Item(node).right = compressTrie(trieNodes.get_Item(node).right);
        trieNodes.get_Item(node).sibling = compressTrie(trieNodes.get_Item(node).sibling);
        return findOrHashNode(node);
    }

    /** Finds a free base position for the family starting at node. */
    protected void firstFit(int node) {
        // Walks the free list from firstSlots for the family's first code, looking for a base that
        // is itself unused and where every member's slot, base + code, is still free (link not 0).
        // Slots up to base + 256 join the free list on demand. On success the base goes into
        // hashedNodes[node], member slots are unlinked with link 0, and firstSlots entries below
        // 256 that led to a taken slot move on to the next free one.
        byte code = trieNodes.get_Item(node).code;
        int slot = firstSlots.get_Item(code).intValue();
        while (true) {
            int base = slot - (code & 0xff);
            if (slotLimit < base + 256) {
                if (8000 <= base + 256) {
                    this.settings.getWriter()
                            .overflow("pattern memory",
                            ValueConverter.unboxToInt(Integer.valueOf(8000), 8));
                }
                do {
                    slotLimit++;
                    slotUsed.set_Item(slotLimit, false);
                    trieNodes.get_Item(slotLimit).link = slotLimit + 1;
                    trieNodes.get_Item(slotLimit).back = slotLimit - 1;
                } while (slotLimit != base + 256);
            }
            if (slotUsed.get_Item(base).booleanValue()) {
                slot = trieNodes.get_Item(slot).link;
                continue;
            }
            int member = trieNodes.get_Item(node).sibling;
            int fits = 1;
            for (; member > 0; member = trieNodes.get_Item(member).sibling) {
                if (trieNodes.get_Item(base + (trieNodes.get_Item(member).code & 0xff)).link == 0) {
                    fits = 0;
                    break;
                }
            }
            if (fits != 0) {
                slotUsed.set_Item(base, true);
                hashedNodes.set_Item(node, base);
                int current = node;
                do {
                    int position = base + (trieNodes.get_Item(current).code & 0xff);
                    int back = trieNodes.get_Item(position).back;
                    int link = trieNodes.get_Item(position).link;
                    trieNodes.get_Item(link).back = back;
                    trieNodes.get_Item(back).link = link;
                    trieNodes.get_Item(position).link = 0;
                    if (back < 256) {
                        int limit = position < 256 ? position : 256;
                        do {
                            firstSlots.set_Item((byte) back, link);
                        } while (++back != limit);
                    }
                    current = trieNodes.get_Item(current).sibling;
                } while (current != 0);
                return;
            }
            slot = trieNodes.get_Item(slot).link;
        }
    }

    protected void triePack(int node) {
        // Places every child family not yet placed, depth first; families shared by compression
        // already have a base and are skipped.
        do {
            int child = trieNodes.get_Item(node).right;
            if (child > 0 && hashedNodes.get_Item(child).intValue() == 0) {
                firstFit(child);
                triePack(child);
            }
            node = trieNodes.get_Item(node).sibling;
        } while (node != 0);
    }

    protected void trieFix(int node) {
        // Writes the packed entries of one family: at base + code it stores the char, the node's
        // op and, as link, the base of its child family, which is 0 when there is none.
        int base = hashedNodes.get_Item(node).intValue();
        do {
            int child = trieNodes.get_Item(node).right;
            byte code = trieNodes.get_Item(node).code;
            int position = base + (code & 0xff);
            trieNodes.get_Item(position).link = hashedNodes.get_Item(child).intValue();
            trieNodes.get_Item(position).packedChar = code;
            trieNodes.get_Item(position).packedOp = trieNodes.get_Item(node).output;
            if (child > 0) {
                trieFix(child);
            }
            node = trieNodes.get_Item(node).sibling;
        } while (node != 0);
    }

    boolean canAddPatterns() {
        // Patterns are refused, with an error, once the trie has been packed.
        if (acceptingPatterns) {
            return true;
        }
        settings.getWriter().printErr("Tool late for ").printEsc("patterns");
        settings.getWriter().helpLine("All patterns must be given before typesetting begins.");
        settings.getWriter().error();
        return false;
    }

    /**
     * Pattern buffer accessors; positions are read as unsigned bytes.
     */
    int getPatternLevel(byte position) {
        return patternLevels[position & 0xff];
    }

    void setPatternLevel(byte position, int value) {
        patternLevels[position & 0xff] = value;
    }

    void setHyphenFlag(byte position, byte value) {
        hyphenFlags[position & 0xff] = value;
    }

    /** Inserts the collected pattern of the given length into the trie. */
    void storePattern(byte length) {
        // patternLevels[1..length] hold the pattern's codes, with 0 marking a word edge, and
        // hyphenFlags[0..length] hold its values; a value before a leading edge or after a
        // trailing edge is dropped. Ops are chained right to left with distance length − position.
        // Example: length 3 with value 1 at 1 and 2 at 3 gives op A (0, 2, none) and op B (2, 1,
        // A), and B becomes the output.
        if (patternLevels[1] == 0) {
            hyphenFlags[0] = 0;
        }
        if (patternLevels[length & 0xff] == 0) {
            hyphenFlags[length & 0xff] = 0;
        }
        byte position = length;
        byte op = 0;
        while (true) {
            if (hyphenFlags[position & 0xff] != 0) {
                op = newTrieOp((byte) (length - position), hyphenFlags[position & 0xff], op);
            }
            if ((position & 0xff) <= 0) {
                // Inserts the path language, code 1, …, code length. Children stay in ascending
                // code order, missing nodes are created in place, and a node whose output is
                // already set is reported as a duplicate.
                int node = 0;
                patternLevels[0] = builder.getLanguage() & 0xff;
                while ((position & 0xff) <= (length & 0xff)) {
                    int code = patternLevels[position & 0xff];
                    position++;
                    int child = trieNodes.get_Item(node).right;
                    boolean firstChild = true;
                    while (child > 0 && code > (trieNodes.get_Item(child).code & 0xff)) {
                        node = child;
                        child = trieNodes.get_Item(node).sibling;
                        firstChild = false;
                    }
                    if (child == 0 || code < (trieNodes.get_Item(child).code & 0xff)) {
                        child = insertTrieNode(child, node, code, firstChild);
                    }
                    node = child;
                }
                if (trieNodes.get_Item(node).output != 0) {
                    settings.getWriter().printErr("Duplicate pattern");
                    settings.getWriter().helpLine("(See Appendix H.)");
                    settings.getWriter().error();
                }
                trieNodes.get_Item(node).output = op;
                return;
            }
            position--;
        }
    }

    int insertTrieNode(int sibling, int parent, int code, boolean firstChild) {
        // Allocates node trieSize + 1 with the given sibling and no children, linking it as the
        // first child of parent or, when firstChild is false, as the sibling after parent.
        int next = sibling;
        if (this.trieSize == 8000) {
            settings.getWriter().overflow("pattern memory", 8000);
        }
        this.trieSize++;
        trieNodes.set_Item(this.trieSize, new TrieNode());
        trieNodes.get_Item(this.trieSize).sibling = next;
        int created = this.trieSize;
        trieNodes.get_Item(created).right = 0;
        if (firstChild) {
            trieNodes.get_Item(parent).right = created;
        } else {
            trieNodes.get_Item(parent).sibling = created;
        }
        trieNodes.get_Item(created).code = (byte) code;
        trieNodes.get_Item(created).output = 0;
        return created;
    }

    /** Sorts the trie operations by language and packs the trie. */
    private void finalizeTrie() {
        // languageStart[i] counts the ops of languages below i; counts of 3 for language 0 and 2
        // for language 1 give starts 0, 3 and 5.
        languageStart.set_Item((byte) 0, 0);
        for (int i = 1; i <= 255; i++) {
            languageStart.set_Item((byte) i, languageStart.get_Item((byte) (i - 1)).intValue() + (languageOpCount.get_Item((byte) (i - 1)).byteValue() & 0xff));
        }
        // patternHashes[i] becomes the final index of op i, and the loop below applies this
        // permutation in place by swapping along cycles.
        for (int i = 1; i <= opCount; i++) {
            patternHashes.set_Item(i, languageStart.get_Item(opLanguage.get_Item(i)).intValue() + (opSerial.get_Item(i).byteValue() & 0xff));
        }
        for (int i = 1; i <= opCount; i++) {
            while (patternHashes.get_Item(i).intValue() > i) {
                int target = patternHashes.get_Item(i).intValue();
                byte distance = opDistance.get_Item(target).byteValue();
                opDistance.set_Item(target, opDistance.get_Item(i));
                opDistance.set_Item(i, distance);
                byte value = opValue.get_Item(target).byteValue();
                opValue.set_Item(target, opValue.get_Item(i));
                opValue.set_Item(i, value);
                byte next = opNext.get_Item(target).byteValue();
                opNext.set_Item(target, opNext.get_Item(i));
                opNext.set_Item(i, next);
                patternHashes.set_Item(i, patternHashes.get_Item(target));
                patternHashes.set_Item(target, target);
            }
        }
        // The node hash is cleared, the trie compressed, then hashedNodes is reused as the base
        // map for packing.
        for (int i = 0; i <= MAX_TRIE_NODES; i++) {
            hashedNodes.set_Item(i, 0);
        }
        prepareCompression();
        setRootIndex(compressTrie(getRootIndex()));
        for (int i = 0; i <= trieSize; i++) {
            hashedNodes.set_Item(i, 0);
        }
        // firstSlots[c] starts at c + 1 and slot 0 links to 1, so the root family, placed first,
        // gets base 1.
        for (int i = 0; i <= 255; i++) {
            firstSlots.set_Item((byte) i, i + 1);
        }
        trieNodes.get_Item(0).link = 1;
        slotLimit = 0;
        if (getRootIndex() != 0) {
            firstFit(getRootIndex());
            triePack(getRootIndex());
        }
        finishPacking();
        resetPackedTrie();
        acceptingPatterns = false;
    }

    protected void resetPackedTrie() {
        // With no patterns, slots 0..256 become fresh nodes and slotLimit is 256. Otherwise
        // trieFix writes the entries, and the walk from slot 0 along the free list replaces slot 0
        // and every slot still free with a fresh node, whose char, op and link read 0.
        if (getRootIndex() == 0) {
            for (int i = 0; i <= 256; i++) {
                trieNodes.set_Item(i, new TrieNode());
            }
            slotLimit = 256;
        } else {
            trieFix(getRootIndex());
            int i = 0;
            do {
                int link = trieNodes.get_Item(i).link;
                trieNodes.set_Item(i, new TrieNode());
                i = link;
            } while (i <= slotLimit);
        }
        trieNodes.get_Item(0).packedChar = 63;
    }

    void dumpPatterns(FormatWriter writer) {
        // Writes exceptionCount, then each occupied slot as key, word, position count and
        // positions, and packs the trie if needed. It then writes slotLimit, the extras, every
        // slot's op, char and link, opCount with the op table, and each language that has ops,
        // from 255 down, with its count. undumpPatterns reads the same order and needs the
        // languages descending.
        writer.writeInt(exceptionCount);
        for (int i = 0; i <= HASH_PRIME; i++) {
            String[] entryOut = {null};
            if (exceptions.tryGetValue(i, entryOut)) {
                String entry = entryOut[0];
                writer.writeInt(i);
                writer.writeString(entry);
                writer.writeInt(exceptionOps.get_Item(i).size());
                writer.writeBytes(exceptionOps.get_Item(i).toArray(new Byte[0]));
            }
        }
        settings.getWriter().printNewLine().print(exceptionCount).print(" hyphenation exception");
        if (exceptionCount != 1) {
            settings.getWriter().printChar('s');
        }
        if (acceptingPatterns) {
            finalizeTrie();
        }
        writer.writeInt(slotLimit);
        dumpTrieExtras(writer);
        for (long l = 0L; l <= slotLimit; l += 1L) {
            writer.writeByte(trieNodes.get_Item((int) l).packedOp);
            writer.writeByte(trieNodes.get_Item((int) l).packedChar);
            writer.writeValue(trieNodes.get_Item((int) l).link);
        }
        writer.writeInt(opCount);
        for (int i = 1; i <= opCount; i++) {
            writer.writeByte(opDistance.get_Item(i).byteValue());
            writer.writeByte(opValue.get_Item(i).byteValue());
            writer.writeByte(opNext.get_Item(i).byteValue());
        }
        settings.getWriter().printNl("Hyphenation trie of length ").print(slotLimit).print(" has ").print(opCount).print(" op");
        if (opCount != 1) {
            settings.getWriter().printChar('s');
        }
        settings.getWriter().print(" out of ").print(MAX_TRIE_OPS);
        for (short s = 255; s >= 0; s--) {
            Byte[] countOut = {(byte) 0};
            if (languageOpCount.tryGetValue((byte) s, countOut) && countOut[0].byteValue() != 0) {
                byte count = countOut[0];
                settings.getWriter().printNl("  ").print(count & 0xff).print(" for language ").print(s);
                writer.writeByte((byte) s);
                writer.writeByte(languageOpCount.get_Item((byte) s).byteValue());
            }
        }
    }

    void undumpPatterns(FormatReader reader) {
        // Reads in dump order. Slot and op entries are always read and stored; only slotLimit,
        // opCount, the per-language counts and the accepting flag depend on isLoadingPatterns.
        exceptionCount = reader.readInRange(0, 307);
        for (int i = 1; i <= exceptionCount; i++) {
            int key = reader.readInRange(0, 307);
            exceptions.addItem(key, reader.readString());
            int count = reader.readInt();
            List ops = new List<>();
            byte[] bytes = reader.readBytes(count);
            for (byte b : bytes) {
                ops.add(Byte.valueOf(b));
            }
            exceptionOps.addItem(key, ops);
        }
        int size = reader.readChecked(0, 8000, "trie size");
        if (settings.isLoadingPatterns()) {
            slotLimit = size;
        }
        undumpTrieExtras(reader);
        for (long l = 0L; l <= size; l += 1L) {
            TrieNode node = new TrieNode();
            node.packedOp = reader.readByte();
            node.packedChar = reader.readByte();
            node.link = reader.readValue();
            trieNodes.addItem((int) l, node);
        }
        int opsLeft = reader.readChecked(0, 35111, "trie op size");
        if (settings.isLoadingPatterns()) {
            opCount = opsLeft;
        }
        for (long l = 1L; l <= opsLeft; l += 1L) {
            byte distance = reader.readByte();
            // Distances or values above 63 make the data invalid.
            if ((distance & 0xff) < 0 || (distance & 0xff) > 63) {
                throw new BadFormatException();
            }
            opDistance.addItem((int) l, distance);
            byte value = reader.readByte();
            if ((value & 0xff) < 0 || (value & 0xff) > 63) {
                throw new BadFormatException();
            }
            opValue.addItem((int) l, value);
            opNext.addItem((int) l, reader.readByte());
        }
        if (settings.isLoadingPatterns()) {
            for (int i = 0; i <= 255; i++) {
                languageOpCount.addItem((byte) i, (byte) 0);
            }
        }
        // Languages must come strictly descending, with counts in 1..opsLeft, and each language's
        // start is the number of ops still left for lower languages. Example: 5 ops with language
        // 1 holding 2 give start 3, then language 0 holding 3 gives start 0, the same as
        // finalizeTrie.
        int language = 256;
        while (opsLeft > 0) {
            int next = reader.readByte() & 0xff;
            if (next < 0 || next > language - 1) {
                throw new BadFormatException();
            }
            language = next;
            byte count = reader.readByte();
            if ((count & 0xff) < 1 || (count & 0xff) > opsLeft) {
                throw new BadFormatException();
            }
            if (settings.isLoadingPatterns()) {
                languageOpCount.set_Item((byte) language, count);
            }
            opsLeft -= count & 0xff;
            languageStart.addItem((byte) language, opsLeft);
        }
        if (settings.isLoadingPatterns()) {
            acceptingPatterns = false;
        }
    }

    private void applyLanguageSwitch(LanguageNode node) {
        // Same as the whatsit case in breakLines, except that the minima are masked to 0..255 and
        // beginLine is not called.
        if (node.getSubtype() != 4) {
            return;
        }
        LanguageWhatsit whatsit = (LanguageWhatsit) node;
        builder.setLanguage(whatsit.getLanguageNumber());
        leftHyphens = whatsit.getLeftMin() & 0xff;
        rightHyphens = whatsit.getRightMin() & 0xff;
    }

    protected SplitState newTotals() {
        return new SplitState(6);
    }

    HyphenationTrie create(OutputContext outputContext, TypesetEngine settings, VBoxSplitter lineFactory) {
        // newInstance is the overridable step, so a subclass gets the same setup.
        HyphenationTrie instance = newInstance();
        instance.setup(outputContext, settings, lineFactory);
        return instance;
    }

    protected HyphenationTrie newInstance() {
        return new HyphenationTrie();
    }

    /**
     * code, output, right and sibling form the linked trie; link, back, packedChar and packedOp
     * form the packed table and its doubly linked free list, in which a taken slot has link 0.
     */
    static class TrieNode {
        int link;
        byte packedChar;
        byte packedOp;
        int back;
        byte code;
        byte output;
        int right;
        int sibling;
    }

    /**
     * Passive break: position is an index in the paragraph list, link chains every passive node
     * for endLine, prevBreak names the break that ended the previous line on this path, and serial
     * numbers it in traces.
     */
    static class BreakNode {
        int position = -1;
        BreakNode link;
        BreakNode prevBreak;
        int serial;

        BreakNode getPrevBreak() {
            return prevBreak;
        }

        void setPrevBreak(BreakNode prevBreak) {
            this.prevBreak = prevBreak;
        }

        void clear() {
            link = null;
            prevBreak = null;
        }
    }

    /**
     * Active node: type is the breakType it was created with (1 for discretionaries and the
     * paragraph end), fitness a class 0..3, lineNumber the line starting here, and demerits the
     * total so far. dispose drops only the break reference.
     */
    static class ActiveNode implements IDisposable {
        int fitness;
        BreakNode breakNode;
        int lineNumber;
        int type;
        int demerits;
        int shortfall;
        int glueAmount;

        ActiveNode(int type, int fitness, int lineNumber) {
            this.type = type;
            this.fitness = fitness;
            this.lineNumber = lineNumber;
        }

        ActiveNode(int type, int fitness, int lineNumber, BreakNode breakNode, int demerits) {
            this(type, fitness, lineNumber);
            this.breakNode = breakNode;
            this.demerits = demerits;
        }

        @Override
        public void dispose() {
            breakNode = null;
        }
    }

    /**
     * Names the breakType values 0 and 1 passed to tryBreak; the static block registers them with
     * the Enum helper.
     */
    static final class BreakType extends com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Enum {
        public static final int Unhyphenated = 0;
        public static final int Hyphenated = 1;

        static {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Enum.lb(HyphenationTrie.BreakType.class,
                    Integer.class) {
                {
                    lI("Unhyphenated", 0L);
                    lI("Hyphenated", 1L);
                }
            });
        }

        private BreakType() {}
    }

    /**
     * Names the classes tryBreak assigns: 0 for badness above 99 when stretching, 1 for 13..99, 2
     * for at most 12 either way, and 3 for above 12 when shrinking.
     */
    static final class Fitness extends com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Enum {
        public static final int VeryLooseFit = 0;
        public static final int LooseFit = 1;
        public static final int DecentFit = 2;
        public static final int TightFit = 3;

        static {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Enum.lb(HyphenationTrie.Fitness.class,
                    Integer.class) {
                {
                    lI("VeryLooseFit", 0L);
                    lI("LooseFit", 1L);
                    lI("DecentFit", 2L);
                    lI("TightFit", 3L);
                }
            });
        }

        private Fitness() {}
    }
}
