package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.NodeStack;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.ContentBox;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.HyphenNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Types;

/**
 * Normalizes whitespace in text nodes and tracks line break opportunities.
 */
public class LineBreaker {
    private LineReader reader;
    private int wrapMode;
    private int wrapRule;
    private int spaceRule;
    private int charsSinceBreak;
    private List<Checkpoint> pending;
    private NodeStack pendingBoxes = new NodeStack();
    private LineLinker lastPosition;
    private boolean pendingBreak = false;
    private boolean suppressBreak = false;
    private boolean lastWasSpace = false;
    private boolean endsLine;
    private boolean followsLineEnd;
    private boolean canBreakHere = true;

    /*
     * Resets pendingBreak and suppressBreak depending on the kind of the given node.
     */
    public void resetFlags(LineElement node) {
        switch (node.getKind()) {
            case 14:
            case 37:
            case 50:
            case 51:
                pendingBreak = false;
                suppressBreak = false;
                break;
            case 83:
            case 84:
                if (pending != null) {
                    pending.clear();
                }
                pendingBreak = false;
                suppressBreak = false;
                break;
            default:
                break;
        }
    }

    /**
     * @param content the text node.
     * @param parent the LineElement passed with the text node.
     * @param next the next LineElement node, or null.
     */
    public void processWithTail(TextNode content, LineElement parent, LineElement next) {
        boolean drop = false;
        ContentBox cb = null;
        int kind = content.getKind();
        switch (kind) {
            case 3:
                cb = (ContentBox) content;
                if (pendingBoxes.size() == 0 || content != pendingBoxes.peek()) {
                    if (next != null) {
                        pendingBoxes.push(cb);
                    } else {
                        drop = true;
                    }
                    suppressBreak = true;
                } else if (next == null) {
                    pendingBoxes.pop();
                    drop = true;
                }
                break;
            case 64:
                // Walk up to the enclosing content box, if any.
                LineElement nbb = content;
                do {
                    nbb = nbb.getParent();
                } while (nbb.getKind() != 3 && nbb.getKind() != 70);
                if (nbb.getKind() == 3) {
                    cb = (ContentBox) nbb;
                    pendingBoxes.push(cb);
                }
                break;
            default:
                if (pendingBoxes.size() != 0) {
                    cb = (ContentBox) pendingBoxes.peek();
                }
                break;
        }

        if (cb != null) {
            wrapMode = cb.getWrapMode();
            spaceRule = cb.getSpaceRule();
            wrapRule = cb.getWrapRule();
        } else {
            wrapMode = 147;
            spaceRule = 149;
            wrapRule = 63;
        }

        endsLine = (next == null) && (content == cb);

        if (parent == null) {
            boolean isHyphenNode = kind == 39 &&
                    Types.isInstanceOf(content.getParent(), HyphenNode.class) &&
                    ((HyphenNode) content.getParent()).getStyle().getCharCode() != '_';
            canBreakHere = (content == cb) && (content.owner == null);
            if (kind == 15 || isHyphenNode || canBreakHere) {
                pendingBreak = false;
            }
            if ((endsLine && content.previous.getKind() == 36) || isHyphenNode) {
                suppressBreak = false;
            }
            charsSinceBreak = 0;
            if (endsLine) {
                flushOrClear();
            }
            return;
        } else {
            reader = new LineReader(content, parent);
        }

        if (pendingBreak || (pending != null && pending.size() != 0)) {
            lastWasSpace = true;
            pendingBreak = false;
        } else {
            lastWasSpace = false;
        }

        if (content == cb || cb == null ||
                (kind == 64 && content.getParent() == cb)) {
            if (parent == content.owner) {
                canBreakHere = true;
            } else {
                int k = parent.children[0].getKind();
                canBreakHere = k == 3 ||
                        k == 72 ||
                        k == 71 ||
                        k == 15 ||
                        k == 40 ||
                        k == 4;
            }
        }
        if (suppressBreak) {
            canBreakHere = true;
        }
        if (kind == 81) {
            LineElement prev = content.previous;
            int prevKind;
            for (prevKind = prev.getKind(); prevKind == 81; prevKind = prev.getKind()) {
                prev = prev.previous;
            }
            if (prevKind == 16 || prevKind == 70 ||
                    prevKind == 4 || prevKind == 75) {
                endsLine = next == null;
            }
        }

        if (next != null) {
            int k = next.getKind();
            followsLineEnd = k == 3 || k == 72 ||
                    k == 71 || k == 40 || k == 4;
        } else {
            followsLineEnd = false;
        }

        breakLines();

        if (charsSinceBreak != 0) {
            suppressBreak = false;
        }

        if (content == cb && (endsLine || followsLineEnd)) {
            flushOrClear();
        }
        if (next == null) {
            if (content != cb) {
                if (charsSinceBreak > 0 && pending != null) {
                    if (pending.size() > 1) {
                        flushPending();
                    } else {
                        pending.clear();
                    }
                }
                if (lastWasSpace) {
                    if (parent.getRun().isBreakable()) {
                        addPending(content);
                    }
                }
            } else {
                if (pendingBoxes.size() != 0 && !drop) {
                    pendingBoxes.pop();
                }
                reader = null;
                lastPosition = null;
            }
        } else {
            if (charsSinceBreak != 0 && pending != null) {
                pending.clear();
            }
            if (wrapMode != 108 && wrapRule != 108) {
                if (charsSinceBreak == 0 && lastWasSpace && pending != null && pending.size() != 0) {
                    // Drop every character of the current text.
                    reader = new LineReader(content, parent);
                    while (reader.hasMore()) {
                        reader.readChar();
                        reader.removeChar();
                    }
                } else if (lastWasSpace || (canBreakHere && charsSinceBreak == 0)) {
                    pendingBreak = true;
                }
            }
        }
    }

    void clearState() {
        if (pending != null) {
            pending.clear();
        }
        pendingBoxes.clear();
        reader = null;
        lastPosition = null;
    }

    /*
     * @param content A TextNode.
     * @param parent the LineElement passed with the node.
     */
    public void process(TextNode content, LineElement parent) {
        processWithTail(content, parent, null);
    }


    /** Looks ahead in the text to determine if there is a wrap opportunity. */
    private static class Lookahead {
        private boolean done = false;
        private LineReader source;
        private LineBreaker breaker;

        Lookahead(LineLinker start, LineBreaker owner) {
            source = (LineReader) start;
            breaker = owner;
        }

        boolean scanAhead() {
            if (!done) {
                LineLinker reader = source.copy();
                while (reader.hasMore()) {
                    switch (CharClassifier.classify(reader.readChar())) {
                        case 1:
                            if (breaker.wrapMode == 108) {
                                done = true;
                                return done;
                            }
                            break;
                        case 4:
                            break;
                        default:
                            return done;
                    }
                }
                done = breaker.followsLineEnd || breaker.endsLine;
            }
            return done;
        }

        void reset() {
            done = false;
        }
    }

    private void breakLines() {
        Lookahead ahead = new Lookahead(reader, this);
        charsSinceBreak = 0;
        while (reader.hasMore()) {
            if (!lastWasSpace) {
                lastPosition = reader.copy();
            }
            char c = reader.readChar();
            if (CharClassifier.classify(c) == 1 &&
                    wrapMode == 147) {
                c = ' ';
                reader.replaceChar(c);
            } else if (c == '\u0009' && wrapRule != 108) {
                c = ' ';
                reader.replaceChar(c);
            } else if ((c == '\u009d')) {
                reader.removeChar();
                continue;
            }
            switch (CharClassifier.classify(c)) {
                case 1:
                    switch (wrapMode) {
                        case 60:
                            reader.removeChar();
                            break;
                        case 148:
                            reader.replaceChar('\u200b');
                            lastWasSpace = false;
                            break;
                        case 108:
                            ahead.reset();
                            lastWasSpace = false;
                            canBreakHere = true;
                            break;
                    }
                    break;
                case 4:
                    if (lastWasSpace && spaceRule == 149) {
                        reader.removeChar();
                        break;
                    }
                    boolean pastLimit = false;
                    switch (wrapRule) {
                        case 60:
                            pastLimit = true;
                            break;
                        case 61:
                            pastLimit = canBreakHere;
                            break;
                        case 62:
                            pastLimit = ahead.scanAhead();
                            break;
                        case 63:
                            pastLimit = canBreakHere || ahead.scanAhead();
                            break;
                    }
                    if (pastLimit) {
                        reader.removeChar();
                    } else {
                        lastWasSpace = true;
                        if (c != ' ') {
                            reader.replaceChar(' ');
                        }
                    }
                    break;
                default:
                    lastWasSpace = false;
                    canBreakHere = false;
                    charsSinceBreak++;
                    ahead.reset();
                    break;
            }
        }
    }

    private void addPending(TextNode content) {
        if (pending == null) {
            pending = new List<Checkpoint>(5);
        }
        pending.addItem(new Checkpoint(content, lastPosition));
    }

    private void flushPending() {
        if (pending != null && pending.size() != 0) {
            int i = pending.size();
            while (--i >= 0) {
                Checkpoint checkpoint = pending.get_Item(i);
                reader = (LineReader) checkpoint.position;
                if (i != 0) {
                    while (reader.hasMore()) {
                        reader.readChar();
                        reader.removeChar();
                    }
                }
                pending.removeItem(checkpoint);
            }
        }
    }

    private void flushOrClear() {
        if (pending != null && pending.size() != 0) {
            if (charsSinceBreak == 0) {
                int i = pending.size();
                while (--i >= 0) {
                    Checkpoint checkpoint = pending.get_Item(i);
                    reader = (LineReader) checkpoint.position;
                    breakLines();
                    pending.removeItem(checkpoint);
                }
            } else {
                pending.clear();
            }
        }
    }

    private static class Checkpoint {
        LineLinker position;

        Checkpoint(TextNode can, LineLinker cursor) {
            position = cursor;
        }
    }
}
