/*
 * Places superscripts and subscripts ("^" and "_") next to a base expression. The class is never
 * matched as a command and its expand returns null; the parser calls attachScripts directly.
 * attachScripts works out where the script starts horizontally and hands the text to
 * layoutScripts. layoutScripts parses the base and the script and shifts the script vertically
 * against the base. The instance field prevWidth carries the script start between consecutive
 * calls, so "x_a^b" stacks both scripts at the same horizontal position. clampShift, the size
 * reduction, is shared with FracLayout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.box.Anchor;
import com.belvovio.metadata.internal.c.a.pd.internal.box.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.box.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.MetricUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ScriptLayout extends CommandHandler {
    private static final int scriptGap = 3;
    private static final char subscriptChar = '_';
    private static final char superscriptChar = '^';
    /**
     * Horizontal position where the current script started. It persists between calls so that a
     * script following another script lines up with it instead of with the cursor.
     */
    private float prevWidth;

    public ScriptLayout(CommentPrefixMatcher externalStream) {
        super(externalStream);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler
    public boolean hasBody() {
        return false;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler
    public boolean isCommand(String command) {
        return false;
    }

    /**
     * context holds the text already read; the script group after index is appended to it. When
     * context begins with an operator, parsedContent is the base and the previous entry in boxes
     * is merged with the new script into one BoxGroup. Otherwise the whole text is laid out at the
     * cursor. Returns the script boxes, followed by the base boxes when there are any.
     */
    public List<Box> attachScripts(List<Box> parsedContent, StringBuilder context, List<Box> boxes, String formula, FontState state, CommentPrefixMatcher.Cursor cursor, int index) {
        List<Box> sub = null;
        List<Box> superscript;
        // scriptType is taken before readGroup appends to context, so it is the operator that was
        // already read.
        char scriptType = context.charAt(context.length() - 1);
        boolean hasScript = context.charAt(0) == '_' || context.charAt(0) == '^';
        String substring = formula.substring(index + 1);
        float cursorY = cursor.j;
        int readCount = DelimiterUtils.readGroup(substring, context, true);
        List<Box> fullContent = new ArrayList<>();
        if (hasScript) {
            // For "x_{a}^b" with index at "^", the group "{a}" is preceded by "_", so prevWidth
            // keeps the subscript's start and the superscript stacks above it.
            if (!endsWithScriptOperator(formula, index - 1)) {
                this.prevWidth = cursor.i;
            }
            // scriptOffset is evaluated whenever parsedContent is non-empty, and it throws if
            // scriptType is neither "^" nor "_".
            float offset = parsedContent.size() == 0 ? cursor.j : scriptOffset(parsedContent, scriptType);
            sub = parsedContent;
            List<Box> fullContent2 = new ArrayList<>(fullContent);
            fullContent2.addAll(sub);
            // The base boxes are passed in as cache, so the script is positioned vertically
            // against the base rather than against the cursor.
            superscript = layoutScripts(context.toString(), new FontState(state), new CommentPrefixMatcher.Cursor(this.prevWidth, cursor.j), fullContent2);
            // The cursor advances to the wider of the stacked scripts.
            cursor.i = Math.max(cursor.i, this.prevWidth + TextUtils.getWidth(superscript));
        } else {
            superscript = layoutScripts(context.toString(), new FontState(state), cursor, fullContent);
            cursor.i = TextUtils.getExtent(superscript, TextUtils.Direction.Right);
        }
        List<Box> fullContent3 = new ArrayList<>(fullContent);
        fullContent3.addAll(superscript);
        if (hasScript) {
            // The previous group is unpacked only when its class is exactly BoxGroup, so its boxes
            // join the new group flat; any other box is added as it is.
            Box scriptBox = boxes.remove(boxes.size() - 1);
            if (scriptBox.getClass() == CommentPrefixMatcher.BoxGroup.class) {
                for (Box box : (CommentPrefixMatcher.BoxGroup) scriptBox) {
                    fullContent3.add(box);
                }
            } else {
                fullContent3.add(scriptBox);
            }
            boxes.add(new CommentPrefixMatcher.BoxGroup(fullContent3, false));
        } else {
            boxes.add(new CommentPrefixMatcher.BoxGroup(fullContent3, false));
        }
        // cursor.i minus the script width gives the script's starting position, for use by a
        // following script.
        this.prevWidth = cursor.i - TextUtils.getWidth(superscript);
        // Scripts change only the horizontal cursor; the vertical position is restored for the
        // following text.
        cursor.j = cursorY;
        if (!fullContent.isEmpty()) {
            superscript.addAll(fullContent);
        }
        if (sub != null) {
            superscript.addAll(sub);
        }
        // Moves the parser past the script group that readGroup consumed.
        this.externalStream = index + readCount;
        return superscript;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.parser.CommandHandler
    public List<Box> expand(String externalStream, FontState state, CommentPrefixMatcher.Cursor cursor, int index) {
        return null;
    }

    // Reduces the size by three points, but not below the scaled minimum.
    static float clampShift(float size, float coeff) {
        // If the snapped limit is 8, size 12 gives 9, while size 10 gives 7, which is clamped up
        // to 8.
        float candidate = size - 3.0f;
        float limit = MetricUtil.snap(coeff);
        if (candidate <= limit) {
            return limit;
        }
        return candidate;
    }

    // Walks back over a balanced group and tells whether a script operator stands before it.
    private boolean endsWithScriptOperator(String formula, int index) {
        boolean result = true;
        int frame = 0;
        // Spaces are skipped. Each "}" raises frame and each "{" lowers it, so the scan stops at
        // the first non-space character when that is not a brace, or at the "{" matching a closing
        // brace. If it never balances, the result stays true.
        for (int i = index; i >= 0; i--) {
            char symbol = formula.charAt(i);
            switch (symbol) {
                case ' ':
                    continue;
                case '}':
                    frame++;
                    break;
                case '{':
                    frame--;
                    break;
                default:
                    break;
            }
            if (frame == 0) {
                String sub = formula.substring(0, i).trim();
                char optype = '?';
                // The trimmed text before the group is checked for a final "_" or "^". A group
                // starting at position 0 or 1 yields false.
                if (sub.length() > 0) {
                    optype = i > 1 ? sub.charAt(sub.length() - 1) : '?';
                }
                if (i == 0) {
                    return false;
                }
                if (optype != '_' && optype != '^') {
                    result = false;
                }
                return result;
            }
        }
        return result;
    }

    /**
     * For "^", the offset is the largest DownWithOutDescent extent among the non-Glue boxes. For
     * "_", it is the extent of the whole list. Any other character throws.
     */
    private static float scriptOffset(List<Box> parsedContent, char scriptChar) {
        switch (scriptChar) {
            default:
                throw new IllegalArgumentException("Specified parameter " + scriptChar + " isn't supported");
            case '^':
                // The starting value comes from the first box even when that box is Glue.
                float offset = TextUtils.getExtent(parsedContent.get(0), TextUtils.Direction.DownWithOutDescent);
                for (Box box : parsedContent) {
                    if (!(box instanceof Glue)) {
                        float glueOffset = TextUtils.getExtent(box, TextUtils.Direction.DownWithOutDescent);
                        if (glueOffset > offset) {
                            offset = glueOffset;
                        }
                    }
                }
                return offset;
            case '_':
                return TextUtils.getExtent(parsedContent, TextUtils.Direction.DownWithOutDescent);
        }
    }

    /**
     * Characters before the first operator form the base; only the first operator and the group
     * after it are laid out. The returned script has already been shifted, and the base boxes are
     * appended to cache.
     */
    private List<Box> layoutScripts(String formula, FontState state, CommentPrefixMatcher.Cursor cursor, List<Box> cache) {
        StringBuilder builder = new StringBuilder();
        float animatedOffset = cursor.i;
        List<Box> script = null;
        Anchor scale = null;
        for (int i1 = 0; i1 < formula.length(); i1++) {
            char symbol = formula.charAt(i1);
            if (symbol == '^' || symbol == '_') {
                // The base is parsed at the normal size, before the reduction below, and its
                // cursor end becomes the script's start.
                if (builder.length() != 0) {
                    CommentPrefixMatcher.Cursor cursor2 = new CommentPrefixMatcher.Cursor(animatedOffset, cursor.j);
                    List<Box> appendices = this.parser.parse(builder.toString(), state, cursor2);
                    // A superscript after a base ending in a letter gets extra horizontal room of
                    // 3/30 of the size, which is 1 unit at size 10.
                    if (symbol == '^' && Character.isLetter(builder.toString().charAt(builder.toString().length() - 1))) {
                        cursor2.i += (3.0f * state.getSize()) / 30.0f;
                    }
                    animatedOffset = cursor2.i;
                    builder.delete(0, builder.length());
                    cache.addAll(appendices);
                } else {
                    // With no base text, the anchor measured at the cursor serves as the vertical
                    // reference instead.
                    scale = TextUtils.measureText(animatedOffset, cursor.j, state);
                }
                switch (symbol) {
                    case '^':
                        float size = clampShift(state.getSize(), this.parser.getScriptScale());
                        state.setSize(size);
                        state.refresh();
                        StringBuilder context = new StringBuilder();
                        DelimiterUtils.readGroup(formula.substring(i1 + 1), context, false);
                        script = this.parser.parse(context.toString(), state, new CommentPrefixMatcher.Cursor(animatedOffset, cursor.j), false);
                        // The reference is tried in order: the base boxes, then the measured
                        // anchor, then the cursor's vertical position.
                        float top = !cache.isEmpty() ? TextUtils.getExtent(cache, TextUtils.Direction.UpLogical)
                                : scale == null ? cursor.j : TextUtils.getExtent(scale, TextUtils.Direction.UpLogical);
                        float bottom = TextUtils.getExtent(script, TextUtils.Direction.DownWithOutDescent);
                        // At size 10, min(4, 4.5) = 4, giving 5 - 2 = 3. At size 7, min(4, 0) = 0,
                        // giving 3.5.
                        float verticalShift = (size / 2.0f) - (Math.min(4.0f, 1.5f * Math.abs(size - 7.0f)) / 2.0f);
                        TextUtils.shiftDown(script, -((bottom - top) - verticalShift));
                        break;
                    case '_':
                        float size2 = clampShift(state.getSize(), this.parser.getScriptScale());
                        state.setSize(size2);
                        state.refresh();
                        StringBuilder context2 = new StringBuilder();
                        DelimiterUtils.readGroup(formula.substring(i1 + 1), context2, false);
                        script = this.parser.parse(context2.toString(), state, new CommentPrefixMatcher.Cursor(animatedOffset, cursor.j), false);
                        float top2 = TextUtils.getExtent(script, TextUtils.Direction.UpLogical);
                        // The subscript's reference is the lower extent of the base, chosen in the
                        // same order as for the superscript.
                        float bottom2 = !cache.isEmpty() ? TextUtils.getExtent(cache, TextUtils.Direction.DownWithOutDescent)
                                : scale == null ? cursor.j : TextUtils.getExtent(scale, TextUtils.Direction.DownWithOutDescent);
                        // At size 7 the extra term is -3.5 + 0.5 + 1 = -2; at size 12 it is -6 +
                        // 0.5 + 2.5 = -3.
                        TextUtils.shiftDown(script, (bottom2 - top2) - size2 / 2.0f + (0.5f + Math.min(5.0f, size2 - 5.0f) / 2.0f));
                        break;
                    default:
                        throw new IllegalArgumentException("Specified symbol is not supported: " + symbol);
                }
                // Only the first operator is handled; any text after its group is ignored here.
                return script;
            }
            builder.append(symbol);
        }
        // Returns null when the formula contains no "^" or "_".
        return script;
    }
}
