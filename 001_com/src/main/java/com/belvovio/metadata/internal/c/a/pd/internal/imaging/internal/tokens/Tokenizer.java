/*
 * Splits text from a CharReader into tokens. nextToken first skips whitespace and '%' runs, then
 * chooses by the next characters: a single '[' or ']', a "//" token, a "<~...~>" block, a
 * two-character "<<" or ">>", a nested span for '(', '{' or '<', or else a run of word characters.
 * The two-character checks come before the nested case, so "<<" and "<~" are never read as '<'
 * spans. The other public methods read hex bytes, delimited words or raw characters from the same
 * reader and continue where nextToken stopped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokens;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CharClass;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reading.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;

public class Tokenizer {
  /**
   * Starts a run that skipWhitespaceAndComments reads and discards.
   */
  public static final char COMMENT_MARKER = '%';
  public static final String OPENERS = "({<";
  public static final int LOOKAHEAD = 2;

  private final CharReader reader;

  public Tokenizer(final CharReader charReader) {
    if (charReader == null) {
      throw new ArgumentNullException("charReader");
    } else {
      this.reader = charReader;
    }
  }

  public Tokenizer(final String data) {
    this(new CharReader(data));
  }

  public final boolean nextToken(final String[] word) {
    // Set before any exit, so a false return never leaves an older value in word[0].
    word[0] = (String) ValueConverter.createInstance(String.class);
    this.skipWhitespaceAndComments();

    char[] ch = new char[] {0};
    if (!this.reader.peekChar(ch)) {
      return false;
    }

    if ((ch[0] == '[') || (ch[0] == ']')) {
      word[0] = CharUtils.charToString(ch[0]);
      // The bracket was only peeked, so it is consumed here.
      this.reader.readChars(1);
      return true;
    }

    String[] preview = new String[] {null};
    // readString only peeks, so each branch consumes its own pair. With fewer than two characters
    // left, this block is skipped.
    if (this.reader.readString(2, preview)) {
      if ("//".equals(preview[0])) {
        return this.readLineComment(word);
      }

      if ("<~".equals(preview[0])) {
        return this.readAscii85Block(word);
      }

      if ("<<".equals(preview[0]) || ">>".equals(preview[0])) {
        word[0] = this.reader.readChars(2);
        return true;
      }
    }

    if (StringHelper.contains(OPENERS, CharUtils.charToString(ch[0]))) {
      return this.reader.readNested(ch[0], word);
    }

    // For "/a/b " the run stops before the second '/' and gives "/a"; the next call returns "/b".
    word[0] = this.reader.readWhileIndexed(new Functions.Func2Result<Integer, Character, Boolean>() {
      @Override
      public Boolean invoke(Integer offset, Character ch) {
        return isWordChar(offset.intValue(), ch.charValue());
      }
    });

    return !StringHelper.isNullOrEmpty(word[0]);
  }

  public final boolean nextHexByte(final byte[] value) {
    // Non-hex characters are consumed and dropped. If fewer than two hex digits come before the
    // end, the result is 0 and false, and the digits already read are lost.
    String hex = this.reader.readCharsWhile(2, new Functions.Func1Result<Character, Boolean>() {
      @Override
      public Boolean invoke(Character ch) {
        return CharClass.isHexDigit(ch);
      }
    });

    if (hex.length() < 2) {
      value[0] = 0;
      return false;
    }

    value[0] = StringUtils.parseHexByte(hex);
    return true;
  }

  public final boolean nextWord(final String[] word) {
    // True whenever readDelimitedWord returns a non-null string.
    return (word[0] = this.readDelimitedWord()) != null;
  }

  public final boolean readFixed(final int charCount, final String[] value) {
    value[0] = this.reader.readChars(charCount);
    // False when input ran out first; the shorter text is still stored and stays consumed.
    return value[0].length() == charCount;
  }

  public final boolean readChar(final char[] ch) {
    return this.reader.readChar(ch);
  }

  public final String readRemaining() {
    return this.reader.readAll();
  }

  private static boolean isWordChar(final int offset, final char ch) {
    return !CharUtils.isWhitespace(ch)
        && !StringHelper.contains(OPENERS, CharUtils.charToString(ch))
        && ((offset == 0) || (ch != '/'))
        && (ch != '[')
        && (ch != ']');
  }

  private boolean readLineComment(final String[] output) {
    // Drops the "//" and puts it back in front of the following token. Because nextToken skips
    // whitespace first, "// x" becomes "//x". Returns false if nothing follows.
    this.reader.readChars(2);
    if (!this.nextToken(output)) {
      return false;
    }

    output[0] = StringHelper.concatAll(new String[] {"//", output[0]});
    return true;
  }

  private boolean readAscii85Block(final String[] output) {
    output[0] = (String) ValueConverter.createInstance(String.class);
    this.reader.readChars(2);

    TextBuilder body = new TextBuilder();
    do {
      String[] preview = new String[] {null};
      // With fewer than two characters left no closing "~>" can follow, so the block fails and
      // output keeps its initial value.
      if (!this.reader.readString(2, preview)) {
        return false;
      }

      if ("~>".equals(preview[0])) {
        this.reader.readChars(2);
        break;
      }

      char[] ch = new char[] {0};
      if (!this.reader.readChar(ch)) {
        break;
      }

      body.append(ch[0]);
    } while (true);

    // The delimiters removed while reading are put back around the collected body.
    output[0] = StringHelper.concatObjects(new Object[] {"<~", body, "~>"});
    return true;
  }

  /**
   * Loops until the next character is neither whitespace nor '%'. Each '%' run is consumed through
   * readDelimitedWord and discarded.
   */
  private void skipWhitespaceAndComments() {
    do {
      this.reader.skipWhitespace();

      char[] probe = new char[] {0};
      if (!this.reader.peekChar(probe) || probe[0] != COMMENT_MARKER) {
        break;
      }

      this.readDelimitedWord();
    } while (true);
  }

  /**
   * Skips leading delimiter characters, takes characters up to the next delimiter, then skips the
   * trailing delimiters, so the reader ends at the start of the next term. CharClass.isDelimiter
   * decides what counts as a delimiter.
   */
  private String readDelimitedWord() {
    this.reader.readWhile(new Functions.Func1Result<Character, Boolean>() {
      @Override
      public Boolean invoke(Character ch) {
        return CharClass.isDelimiter(ch);
      }
    });

    String term = this.reader.readUntil(new Functions.Func1Result<Character, Boolean>() {
      @Override
      public Boolean invoke(Character ch) {
        return CharClass.isDelimiter(ch);
      }
    });

    this.reader.readWhile(new Functions.Func1Result<Character, Boolean>() {
      @Override
      public Boolean invoke(Character ch) {
        return CharClass.isDelimiter(ch);
      }
    });

    return term;
  }
}
