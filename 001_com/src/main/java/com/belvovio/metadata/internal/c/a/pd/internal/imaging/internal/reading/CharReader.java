/*
 * Reads characters one at a time from a ByteSequenceReader and builds strings from them:
 * predicate-driven runs, fixed counts, bracketed spans with nesting, or everything that is left.
 * The predicate runs peek before they read, so the character that ends a run stays for the next
 * call. The string constructor wraps the text in a StringCharSource.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CharClass;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p271.ByteSequenceReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p271.StringCharSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class CharReader {
  private final ByteSequenceReader source;

  public CharReader(final ByteSequenceReader byteSource) {
    if (byteSource == null) {
      throw new ArgumentNullException("byteSource");
    } else {
      this.source = byteSource;
    }
  }

  public CharReader(final String word) {
    this(new StringCharSource(word));
  }

  public final boolean peekChar(final char[] ch) {
    return this.source.peekChar(ch);
  }

  /**
   * Forwards to source.peekString, so the position does not move. Tokenizer relies on this: it
   * previews two characters and then consumes them with readChars.
   */
  public final boolean readString(final int minLength, final String[] word) {
    return this.source.peekString(minLength, word);
  }

  public final boolean readChar(final char[] ch) {
    return this.source.readChar(ch);
  }

  /**
   * Reads from the current character, which should be the opener, until openers and closers
   * balance; the closer comes from CharClass.getMatchingDelimiter. For "(a(b)c)x" the depth goes
   * 1,1,2,2,1,1,0, so "(a(b)c)" is returned and x is left. If the first character is not the
   * opener, depth stays 0 and only that character is returned. Running out of input first gives
   * false and discards the partial text.
   */
  public final boolean readNested(final char openingDelimiter, final String[] part) {
    int depth = 0;
    TextBuilder buffer = new TextBuilder();
    char closingDelimiter = CharClass.getMatchingDelimiter(openingDelimiter);
    do {
      char[] ch = new char[] {0};
      if (!this.source.readChar(ch)) {
        part[0] = (String) ValueConverter.createInstance(String.class);
        return false;
      }

      depth += ch[0] == openingDelimiter ? 1 : (ch[0] == closingDelimiter ? -1 : 0);
      buffer.append(ch[0]);
    } while (depth > 0);

    part[0] = buffer.toString();
    return true;
  }

  public final void skipWhitespace() {
    this.readWhile(new Functions.Func1Result<Character, Boolean>() {
      @Override
      public Boolean invoke(Character ch) {
        return CharUtils.isWhitespace(ch.charValue());
      }
    });
  }

  public final String readUntil(final Functions.Func1Result<Character, Boolean> predicate) {
    return this.readWhile(new Functions.Func1Result<Character, Boolean>() {
      @Override
      public Boolean invoke(Character ch) {
        return !predicate.invoke(ch);
      }
    });
  }

  public final String readWhile(final Functions.Func1Result<Character, Boolean> predicate) {
    return this.readWhileIndexed(new Functions.Func2Result<Integer, Character, Boolean>() {
      @Override
      public Boolean invoke(Integer offset, Character ch) {
        return predicate.invoke(ch);
      }
    });
  }

  /**
   * The predicate gets the number of characters taken so far, which is the offset within the run,
   * plus the peeked character. The first rejected character is left unread.
   */
  public final String readWhileIndexed(final Functions.Func2Result<Integer, Character, Boolean> predicate) {
    TextBuilder buffer = new TextBuilder();
    char[] ch = new char[] {0};
    while (this.source.peekChar(ch) && predicate.invoke(buffer.length(), ch[0])) {
      this.source.readChar(ch);
      buffer.append(ch[0]);
    }

    return buffer.toString();
  }

  public final String readChars(final int cnt) {
    return this.readCharsWhile(cnt, null);
  }

  /**
   * Stops after cnt accepted characters or at end of input. Characters the predicate rejects are
   * still consumed, only not kept, so a hex-digit predicate over "4z1" gives "41".
   */
  public final String readCharsWhile(final int cnt, final Functions.Func1Result<Character, Boolean> predicate) {
    TextBuilder buffer = new TextBuilder();
    char[] ch = new char[] {0};
    while (buffer.length() < cnt && this.source.readChar(ch)) {
      if ((predicate != null) && !predicate.invoke(ch[0])) {
        continue;
      }

      buffer.append(ch[0]);
    }

    return buffer.toString();
  }

  /**
   * Drains the source; an exhausted reader gives an empty string.
   */
  public final String readAll() {
    TextBuilder buffer = new TextBuilder();
    char[] ch = new char[] {0};
    while (this.source.readChar(ch)) {
      buffer.append(ch[0]);
    }

    return buffer.toString();
  }
}
