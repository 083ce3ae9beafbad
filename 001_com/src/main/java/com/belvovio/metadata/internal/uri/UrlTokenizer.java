/*
 * Splits a string into one token per code point, joining each surrogate pair into a single token,
 * and offers a movable cursor over those tokens for scanning URLs. The cursor starts at
 * NO_POSITION, before the first token, so callers advance before reading with currentChar. peek,
 * the digit-run checks and startsWith look relative to the cursor. Each token keeps its UTF-16
 * offset, so the original characters can still be copied or compared from the source text.
 */
package com.belvovio.metadata.internal.uri;

import com.belvovio.metadata.internal.c.a.pd.internal.chars.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.DeferredOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.OperationRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class UrlTokenizer {
    /**
     * The cursor's starting value, and the value that currentChar and peek return when no token is
     * there.
     */
    public static final int NO_POSITION = -1;

    public UrlTokenizer(String text) {
        _text = text;
        _items = new GenericList<Token>();
        for (int i = 0; i < text.length(); ++i) {
            Token it = new Token();
            it.index = i;
            // A high/low surrogate pair becomes one token whose charValue is the combined code
            // point, and the loop then skips the low half; 'a', a pair and 'b' give three tokens
            // at offsets 0, 1 and 3.
            if ((i + 1) < text.length() && CharHelper.isSurrogatePair(text.charAt(i), text.charAt(i + 1))) {
                it.isPair = true;
                it.charValue = CharHelper.toCodePoint(text.charAt(i), text.charAt(i + 1));
                i = i + 1;
            } else {
                it.charValue = (int) text.charAt(i);
            }

            _items.addItem(it);
        }

        // The token count, which is smaller than the text length when pairs are present; all
        // cursor arithmetic uses this count.
        _itemsLength = _items.size();
    }

    private final GenericList<Token> _items;
    private final String _text;
    private final int _itemsLength;
    private int _position = NO_POSITION;

    public int currentChar() {
        if (isEnd())
            return NO_POSITION;

        return (int) _items.get_Item(_position).charValue;
    }

    public boolean isEnd() {
        return _position >= _itemsLength;
    }

    public void reset() {
        _position = NO_POSITION;
    }

    public void appendCurrent(TextBuilder sb, boolean toLower) {
        Token it = _items.get_Item(_position);
        // A pair is copied as its two original chars and is never lower-cased, because toLower
        // applies only to single chars.
        if (it.isPair) {
            sb.append(_text.charAt(it.index));
            sb.append(_text.charAt(it.index + 1));
        } else {
            sb.append(toLower ? CharHelper.toLowerCurrent(_text.charAt(it.index)) : _text.charAt(it.index));
        }
    }

    public int remaining() {
        // Counts the tokens after the current one; for example, 5 tokens with the cursor at 1
        // leaves 3.
        return _itemsLength - _position - 1;
    }

    public int peek(int delta) {
        if (_position + delta >= _itemsLength)
            return NO_POSITION;

        return _items.get_Item(_position + delta).charValue;
    }

    public void advance() {
        _position += 1;
    }

    public void retreat() {
        _position -= 1;
    }

    /**
     * Counts UTF-16 chars, not tokens: landing on a pair token uses up two of the count, so
     * stepping back from 2 onto a pair at 1 with count 2 stops at 1. Going below 0 clamps the
     * cursor to NO_POSITION.
     */
    public void retreatChars(int count) {
        while (count > 0) {
            _position -= 1;
            if (_position < 0) {
                _position = NO_POSITION;
                break;
            }

            if (_items.get_Item(_position).isPair) {
                count = count - 1;
            }

            count = count - 1;
        }
    }

    public void rewind(int count) {
        _position -= count;
        if (_position < 0)
            _position = NO_POSITION;
    }

    public boolean isDigitRun(int radix) {
        return isDigitRunFrom(radix, true);
    }

    public boolean isDigitRunFrom(int radix, boolean canBenAtIndex) {
        // The run extends to the last token; with 5 tokens and the cursor at 2, it checks
        // positions 2 to 4 when canBenAtIndex is true and 3 to 4 otherwise.
        int len = (_itemsLength - (canBenAtIndex ? _position : _position + 1));
        return isDigitRunOfLength(radix, canBenAtIndex, len);
    }

    public boolean isDigitRunOfLength(int radix, boolean canBeAtIndex, int length) {
        int start = canBeAtIndex ? _position : _position + 1;
        int end = start + length;
        // The bounds test runs before the radix switch, so a run past the end returns false even
        // for an unsupported radix, and a zero length returns true for 8, 10 or 16.
        if (end > _itemsLength) {
            return false;
        }

                switch (radix) {
            case 8: {
                for (int i = start; i < end; ++i) {
                    if (!CharClassifier.isOctalDigit(_items.get_Item(i).charValue)) {
                        return false;
                    }
                }
            }
            break;

            case 10: {
                for (int i = start; i < end; ++i) {
                    if (!CharClassifier.isDecimalDigit(_items.get_Item(i).charValue)) {
                        return false;
                    }
                }
            }
            break;

            case 16: {
                for (int i = start; i < end; ++i) {
                    if (!CharClassifier.isHexDigit(_items.get_Item(i).charValue)) {
                        return false;
                    }
                }
            }
            break;

            default:
                throw new ArgumentException2("unknown radix", "radix");
        }

        return true;
    }

    public int length() {
        return _itemsLength;
    }

    public boolean isNextChar(char value) {
        return peek(1) == (int) value;
    }

    public boolean startsWith(String value) {
        return startsWithCase(value, false);
    }

    public boolean startsWithCase(String value, boolean ignoreCase) {
        CharComparer comparer = null;
        if (ignoreCase) {
            comparer = new CharComparer() {
                @Override
                public boolean matches(char x, char y) {
                    return CharHelper.toUpperCurrent(x) == CharHelper.toUpperCurrent(y);
                }
            };
        } else {
            comparer = new CharComparer() {
                @Override
                public boolean matches(char x, char y) {
                    return x == y;
                }
            };
        }

        int len = value.length();
        // Matching starts at the UTF-16 offset of the token after the cursor, so that token must
        // exist. Raw chars are compared, so a pair is matched half by half, and ignoreCase
        // compares upper-cased chars.
        int start = _items.get_Item(_position + 1).index;
        if (len > (_text.length() - start))
            return false;

        for (int i = 0; i < len; ++i) {
            if (!comparer.matches(value.charAt(i), _text.charAt(start + i)))
                return false;
        }

        return true;
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        sb.append("Current char: ");
        appendCurrent(sb, false);
        return sb.toString();
    }

    private static class Token {

        public int index;
        public boolean isPair;
        public int charValue;
    }

    private static abstract class CharComparer extends OperationBase {

        public CharComparer() {
        }

        public abstract boolean matches(char x, char y);

        /**
         * Runs matches through OperationRunner.run inside a DeferredOperation that pushes the
         * boolean onto this comparer; evaluate must follow with the returned AsyncResult.
         */
        public AsyncResult compareLater(final char x
                , final char y, AsyncCallback2 callback, Object state) {
            return OperationRunner.run(new DeferredOperation(this, callback, state) {
                @Override
                public void execute() {
                    CharComparer.this.pushResult(CharComparer.this.matches(x, y));
                }
            });
        }

        public boolean evaluate(AsyncResult asyncResult) {
            // Completes the operation before peekResult reads the pushed value, which must be a
            // non-null boolean.
            OperationRunner.complete(this, asyncResult);
            Object svar = peekResult();
            return ValueConverter.requireNotNull(svar, boolean.class).booleanValue();
        }
    }
}
