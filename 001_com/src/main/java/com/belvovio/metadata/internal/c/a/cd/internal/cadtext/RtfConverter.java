/*
 * Converts formatted text markup either into one flat string or into a list of TextFragment runs
 * that carry formatting. extractText first normalizes the input through decodeText, which strips
 * line breaks, drops control characters other than tab and round-trips the text through UTF-8.
 * parseRtf then walks the result one character at a time, gathering plain characters into a
 * pending word and flushing it through createRuns whenever a control sequence, brace or tab
 * interrupts it. Control sequences are cut out with findGroupEnd and applied to the current
 * template fragment by applyControlWord, which dispatches through KEYWORDS to the spacing,
 * alignment, font, pair and measure helpers. Braces push and pop copies of the template, so
 * formatting set inside a group is undone when the group closes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadtext;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.CodePagesConvertHelper;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.NullableDouble;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Environment;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ShortFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.units.UnitConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextNormalizer;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public final class RtfConverter {
  /**
   * Lookup table shared by applyControlWord, applySpacing and applyAlignment; the integers their
   * switch statements test are what its lookup returns, and the twelfth entry is a tab character.
   */
  private static final KeywordTable KEYWORDS = new KeywordTable("", "", "", "", "", "", "", "", "", "", "", "\t", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
  
  /**
   * Joins runs in order: each run adds its text, then its pair as upper/lower, then a newline if
   * it ends a line, then a space if it has a trailing space; for example a run "ab" with a
   * trailing space followed by a run "c" with a line break gives "ab c" plus a newline.
   */
  public static String extractText(String value) {
    // Parsing starts from a fresh TextFragment with control handling on; with the Default code
    // page decodeText only normalizes.
    List<TextFragment> runs = parseRtf(decodeText(value, CodePages.Default), new TextFragment(), true);
    String text = StringHelper.Empty;
    Iterator iterator = runs.iterator();
    try {
      while (iterator.hasNext()) {
        TextFragment run = (TextFragment) iterator.next();
        if (!StringHelper.isNullOrEmpty(run.getText())) {
          text = StringHelper.concat(text, run.getText());
        }
        if (run.getPair() != null) {
          text = StringHelper.concat(text, StringHelper.concatAll(new String[] {run.getPair().getUpper(), "/", run.getPair().getLower()}));
        }
        if (run.hasLineBreak()) {
          text = StringHelper.concat(text, Environment.getNewLine());
        }
        if (run.hasTrailingSpace()) {
          text = StringHelper.concat(text, " ");
        }
      }
    } finally {
      // Runs in finally, so a disposable iterator is released even if concatenation throws.
      if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    return text;
  }
  
  /**
   * The first template is the first run createRuns builds from initialProperties and an empty
   * word, so parsing edits a copy; createRuns does, however, clear line break, tab and pair on
   * initialProperties itself. With autoEnqueueRuns false every character goes into the word, only
   * the %% handling applies, and the whole input becomes runs at the end.
   */
  public static List<TextFragment> parseRtf(String input, TextFragment initialProperties, boolean autoEnqueueRuns) {
    // Letters that, after a backslash, start a control sequence; any other backslash sequence
    // stays in the word as text.
    List<Character> notText = new List<Character>();
    notText.addItem('L');
    notText.addItem('l');
    notText.addItem('P');
    notText.addItem('H');
    notText.addItem('W');
    notText.addItem('F');
    notText.addItem('f');
    notText.addItem('C');
    notText.addItem('c');
    notText.addItem('p');
    notText.addItem('A');
    notText.addItem('S');
    notText.addItem('T');
    notText.addItem('O');
    notText.addItem('o');
    notText.addItem('Q');
    notText.addItem('K');
    Holder<TextFragment> fragmentsStack = new Holder<TextFragment>();
    List<TextFragment> parsedRtfRuns = new List<TextFragment>();
    String word = StringHelper.Empty;
    // One-element box so createRuns can empty the pending word; each call site copies the box back
    // into word afterwards.
    String[] wordStore = {word};
    TextFragment mainFragment = createRuns((initialProperties), (wordStore)).get_Item(0);
    word = wordStore[0];
    for (int index = 0; index < input.length(); index++) {
      char c = input.charAt(index);
      // Clamped to the last index, so at the end nextChar is the current character itself and no
      // bounds check is needed.
      char nextChar = input.charAt(MathUtils.min((index + 1), (input.length() - 1)));
      // A "%%v" flushes the pending word and "%%u" or "%%U" toggles underline on the template;
      // index is not advanced here, so the characters themselves still reach the branches below.
      if ((c == '%') && (nextChar == '%')) {
        char nextNextChar = input.charAt(MathUtils.min((index + 2), (input.length() - 1)));
        if ((nextNextChar == 'v') && !StringHelper.isNullOrEmpty(word)) {
          wordStore[0] = word;
          parsedRtfRuns.addRange(createRuns(mainFragment, wordStore));
          word = wordStore[0];
        }
        
        if ((nextNextChar == 'U') || (nextNextChar == 'u')) {
          mainFragment.setUnderline(!mainFragment.isUnderline());
        }
        
      }
      
      if (autoEnqueueRuns) {
        // A run boundary is a backslash followed by a letter from notText, a caret followed by
        // 'I', or a tab character.
        if ((c == '\\' && notText.containsItem((Character)nextChar)) || ((c == '^') && (nextChar == 'I')) || (c == '\t')) {
          if (!StringHelper.isNullOrEmpty(word)) {
            wordStore[0] = word;
            parsedRtfRuns.addRange(createRuns(mainFragment, wordStore));
            word = wordStore[0];
          }
          
          // With no separators, findGroupEnd returns index for a tab, index + 1 when the next
          // character is in its own short list, and otherwise the last index of input.
          int objId = findGroupEnd(input, index + 1, new char[] {  });
          if (objId >= 0) {
            // The tag spans index through objId inclusive; for a backslash at 5 followed by 'P',
            // objId is 6 and the tag is the two characters at 5 and 6, while a tab yields a
            // one-character tag.
            String tag = StringHelper.substring(input, index, objId - index + 1);
            // A true result means a line break, tab or pair was set, so a run is flushed even when
            // the word is empty, making createRuns attach the flag to a run and then clear it on
            // the template.
            if (applyControlWord((mainFragment), tag)) {
              wordStore[0] = word;
              parsedRtfRuns.addRange(createRuns(mainFragment, wordStore));
              word = wordStore[0];
            }
            
            // Jumps to the tag's last character; the loop increment then moves past it.
            index = objId;
          } else {
            index = input.length();
          }
          
        } else if (c == '{') {
          if (!StringHelper.isNullOrEmpty(word)) {
            wordStore[0] = word;
            parsedRtfRuns.addRange(createRuns(mainFragment, wordStore));
            word = wordStore[0];
          }
          
          // Formatting changed inside the group applies to the copy that becomes current; the pop
          // at the closing brace restores the saved state. A closing brace with an empty stack
          // keeps the current template.
          fragmentsStack.push(mainFragment.copy());
        } else if (c == '}') {
          if (!StringHelper.isNullOrEmpty(word)) {
            wordStore[0] = word;
            parsedRtfRuns.addRange(createRuns(mainFragment, wordStore));
            word = wordStore[0];
          }
          
          if (fragmentsStack.size() > 0) {
            mainFragment = fragmentsStack.pop();
          }
          
        } else {
          word = StringHelper.concat(word, CharHelper.charToString(c));
        }
        
      } else {
        word = StringHelper.concat(word, CharHelper.charToString(c));
      }
      
    }
    
    // Unlike the flushes inside the loop, the final one skips a remainder made only of whitespace.
    if (!StringHelper.isNullOrEmpty(word) && StringHelper.trim(word).length() > 0) {
      wordStore[0] = word;
      parsedRtfRuns.addRange(createRuns(mainFragment, wordStore));
      word = wordStore[0];
    }
    
    return parsedRtfRuns;
  }
  
  /**
   * Returns the index of the last character of the control sequence that begins at startIndex - 1.
   * Because of the charAt below, startIndex must be a valid index unless the preceding character
   * is a tab.
   */
  private static int findGroupEnd(String input, int startIndex, char[] separators) {
    if (input.charAt(startIndex - 1) == '\t'){
        return startIndex - 1;
    }
    
    List<Character> notText = new List<Character>();
    notText.addItem('P');
    notText.addItem('I');
    notText.addItem('L');
    notText.addItem('l');
    notText.addItem('O');
    notText.addItem('o');
    notText.addItem('K');
    if (notText.containsItem(input.charAt(startIndex))) {
      return startIndex;
    }
    
    int minPos = input.length() - 1;
    for (int i = 0; i < separators.length; i++) {
      char separator = separators[i];
      // Only the first separator's position is taken as is; later ones end one character earlier.
      // Misses give -1 or -2 and are filtered out by the check below, which also ignores a hit at
      // 0.
      int newPos = StringHelper.indexOfCharFrom(input, separator, startIndex) - (i == 0 ? 0 : 1);
      if (newPos > 0) {
        minPos = MathUtils.min(minPos, newPos);
      }
      
    }
    
    // With no separator found, the sequence is taken to run to the end of input.
    return minPos;
  }
  
  /**
   * Splits text into words: each maximal stretch of non-standalone characters is split on space
   * and U+3000, and every piece but the last gets one space appended, so "ab cd" gives "ab " and
   * "cd"; each standalone character becomes a word by itself.
   */
  private static List<String> splitWords(String word) {
    List<String> words = new List<String>();
    word = StringHelper.trimChars(word, new char[] {  });
    String whiteSpaces = "";
    whiteSpaces += (char) 0x20;
    whiteSpaces += (char) 0x3000;
    for (int charId = 0; charId < word.length(); charId++) {
      char c = word.charAt(charId);
      if (!TextNormalizer.isStandaloneChar(c)) {
        int startChar = charId;
        int length = 0;
        
        for (; charId < word.length(); charId++) {
          c = word.charAt(charId);
          if (TextNormalizer.isStandaloneChar(c)) {
            // Steps back so the outer loop's increment lands on the standalone character and emits
            // it as its own word.
            charId--;
            break;
          }
          length++;
        }
        String substring = StringHelper.substring(word, startChar, length);
        String[] splitting = StringHelper.split(substring, whiteSpaces.toCharArray());
        for (int i = 0; i < splitting.length; i++) {
          words.addItem(i < (splitting.length - 1) ? StringHelper.concatAll(new String[] {splitting[i], " "}) : splitting[i]);
        }
        
      } else {
        words.addItem(CharHelper.charToString(c));
      }
      
    }
    return words;
  }
  
  /**
   * Builds one run per word, each a copy of the template, and empties the caller's pending word
   * through fragmentStoreArg. Both branches leave at least one word, so even an empty fragment
   * yields one run. Only the first run gets firstWord and the full source text; later runs zero
   * tab width and indents so those apply once per fragment.
   */
  private static List<TextFragment> createRuns(TextFragment itemTemplate, String[] fragmentStoreArg) {
    List<TextFragment> items = new List<TextFragment>();
    String fragment = TextNormalizer.decodeSymbols(TextNormalizer.unescape(StringHelper.replace(fragmentStoreArg[0], "\\~", "")));
    // Font names compared case-insensitively; an "acaderef" font routes the text through
    // convertAcadRef.
    if ((itemTemplate.getFontName() != null) && "acaderef".equals(StringHelper.toLower(itemTemplate.getFontName()))) {
      fragment = TextNormalizer.convertAcadRef(fragment);
    }
    
    // Checked after unescaping and decoding, so it reflects the text as it will appear in the
    // runs.
    boolean moveNextText = StringHelper.endsWith(fragment, " ");
    fragmentStoreArg[0] = StringHelper.Empty;
    List<String> words;
    if (TextNormalizer.isUnsplittable(fragment)) {
      words = new List<String>();
      words.addItem(fragment);
    } else {
      words = splitWords(fragment);
      if (words.size() == 0) {
        words.addItem(fragment);
      } else if (words.size() == 1) {
        // With a single word, the run keeps the fragment exactly as decoded rather than the split
        // piece.
        words.set_Item(0, fragment);
      }
      
      if (moveNextText) {
        words.set_Item(words.size() - 1, words.get_Item(words.size() - 1) + " ");
      }
      
    }
    
    for (int i = 0; i < words.size(); i++) {
      TextFragment newItem = itemTemplate.copy();
      newItem.setFirstWord(i == 0);
      // Every run but the last gets a trailing space, and the last gets one too when the fragment
      // ended with a space.
      newItem.setTrailingSpace((i < (words.size() - 1)) || moveNextText);
      newItem.setText(words.get_Item(i));
      if (i == 0) {
        newItem.setSourceText(fragment);
      } else {
        newItem.setTabWidth(0f);
        newItem.setFirstLineIndent(0f);
        newItem.setLeftIndent(0f);
      }
      
      // Clearing these on the template inside the loop, after the first copy, means only the first
      // run of a fragment carries the line break, tab and pair.
      itemTemplate.setLineBreak(false);
      itemTemplate.setTab(false);
      itemTemplate.setPair((LayoutBase) null);
      items.addItem(newItem);
    }
    
    return items;
  }
  
  /**
   * A non-default code page is decoded through its numeric code before the shared normalization.
   */
  public static String decodeText(String value, CodePages codePage) {
    if (codePage != CodePages.Default) {
      value = TextNormalizer.decodeCodePage(value, CodePagesConvertHelper.getCode(codePage));
    }
    
    return normalizeText(value);
  }
  
  /**
   * Dispatches on the first two characters of the tag. Returns true only for the line break, tab
   * and pair cases, whose effect must sit on a run of its own; every other case edits the template
   * and returns false, as does an unmatched lookup.
   */
  private static boolean applyControlWord(TextFragment fragment, String word) {
    String controlWord = StringHelper.substring(word, 0, MathUtils.min(word.length(), 2));
    switch (KEYWORDS.lookup((controlWord)))
    {
        case 0: 
          fragment.setUnderline(true);
          break;
        case 1: 
          fragment.setUnderline(false);
          break;
        case 2: 
          fragment.setLineBreak(true);
          return true;
        case 3: 
          // Non-raw parsing drops the two-character prefix and the trailing terminator; on parse
          // failure the current value is kept.
          fragment.setHeight(parseMeasure(word, fragment.getHeight(), false));
          break;
        case 4: 
          fragment.setWidthFactor(parseMeasure(word, fragment.getWidthFactor(), false));
          break;
        case 5: 
        case 6: 
          applyMargins(fragment, word);
          break;
        case 7: 
          short num = (short) 0;
          short[] numStore = {num};
          // Reads the digits after the two-character prefix with semicolons removed, so a tag of
          // backslash, 'C', "3;" gives 3; on failure the color is left as is.
          boolean boolResult = ShortFormatter.tryParse(StringHelper.replace(StringHelper.substringFrom(word, 2), ";", ""), numStore);
          num = numStore[0];
          if (boolResult) {
            fragment.setColorIndex(new NullableDouble<Short>(Short.valueOf(NumericConverter.toInt16(Short.valueOf(num)))));
          }
          
          break;
        case 8: 
          int num1 = 0;
          int[] numStore1 = {num1};
          boolean boolResult1 = IntFormatter.tryParse(StringHelper.replace(StringHelper.substringFrom(word, 2), ";", ""), numStore1);
          num1 = numStore1[0];
          if (boolResult1) {
            fragment.setTrueColor(new NullableDouble<Integer>(Integer.valueOf(NumericConverter.toInt32(Integer.valueOf(num1)))));
          }
          break;
        case 9: 
          applySpacing(fragment, word);
          applyAlignment(fragment, word);
          break;
        case 10: 
        case 11: 
          fragment.setTab(true);
          // the first pending tab stop becomes the width of this tab
          if (fragment.getTabStops() != null && fragment.getTabStops().size() > 0) {
            fragment.setTabWidth(((Float) fragment.getTabStops().get_Item(0)).floatValue());
            fragment.getTabStops().removeAt(0);
          }
          return true;
        case 12: 
          int num2;
          num2 = 0;
          int[] numStore2 = {num2};
          boolean boolResult2 = IntFormatter.tryParse(StringHelper.replace(StringHelper.substringFrom(word, 2), ";", ""), numStore2);
          num2 = numStore2[0];
          if (boolResult2) {
            fragment.setAlignment(new NullableDouble<Integer>(Integer.valueOf(NumericConverter.toInt32(Integer.valueOf(num2)))));
          }
          
          break;
        case 13: 
          applyPairProperty(fragment, word);
          return true;
        case 14: 
          fragment.setTracking(parseMeasure(word, fragment.getTracking(), false));
          break;
        case 16: 
          fragment.setStrikethrough(true);
          break;
        case 15: 
          // The parsed angle is passed through UnitConverter before being stored.
          float size = parseMeasure(word, fragment.getObliqueAngle(), false);
          fragment.setObliqueAngle((float) UnitConverter.convert(size));
          break;
    }

    return false;
  }
  
  /**
   * Takes the text after the two-character prefix and tries each separator in turn; the first one
   * that splits it into exactly two parts sets the pair, with the part before as upper and the
   * part after as lower.
   */
  private static void applyPairProperty(TextFragment fragment, String word) {
    char[] pairSeparators = new char[] {  };
    String text = StringHelper.trimEndChars(StringHelper.substringFrom(word, 2), new char[] {  });
    for (char pairSeparator : pairSeparators) {
      String[] pair = StringHelper.splitOn(text, pairSeparator);
      if (pair.length == 2) {
        LayoutBase braces = new LayoutBase();
        braces.setUpper(pair[0]);
        braces.setLower(pair[1]);
        braces.setSeparator(pairSeparator);
        fragment.setPair(braces);
        break;
      }
      
    }
    
  }
  
  /**
   * Options are the text between the two-character prefix and the first ';', split on commas, and
   * each is keyed by its first character. With the space flag set, sizes are multiplied by the
   * current height; for example a height of 2.5 turns a stop of 4 into 10.
   */
  private static void applySpacing(TextFragment fragment, String word) {
    String separator = ",";
    String options = StringHelper.substring(word, 2, StringHelper.indexOfWithComparison(word, ";", (short) 4) - 2);
    String[] allOptions = StringHelper.splitWithOptions(options, new String[] { separator }, 0);
    
    boolean space = false;
    // Height is read once, before any option is applied, so every scaled option uses the same
    // factor.
    float defaultSize = fragment.getHeight();
    for (int idx = 0; idx < allOptions.length; idx++) {
      String option = allOptions[idx];
      switch (KEYWORDS.lookup(StringHelper.substring(option, 0, 1)))
      {
          case 17: 
            float sb = parseMeasure(StringHelper.substringFrom(option, 1), fragment.getFirstLineIndent(), true);
            fragment.setFirstLineIndent(sb);
            if (space && StringHelper.contains(word, "") && StringHelper.contains(word, "")) {
              fragment.setFirstLineIndent(fragment.getFirstLineIndent() * defaultSize);
            }
            
            break;
          case 18: 
            float bl = parseMeasure(StringHelper.substringFrom(option, 1), fragment.getLeftIndent(), true);
            fragment.setLeftIndent(bl);
            if (space) {
              fragment.setLeftIndent(fragment.getLeftIndent() * defaultSize);
            }
            
            break;
          case 19: 
            if (StringHelper.startsWith(option, "")) {
              fragment.setTabWidth(0f);
            } else {
              fragment.setTabStops(new List<Float>());
              // This option and every later one are read as tab stops, which is why the method
              // returns once they are stored.
              for (int i = idx; i < allOptions.length; i++) {
                option = allOptions[i];
                float tabStop = parseMeasure(StringHelper.replace(option, "", StringHelper.Empty), 0f, true);
                if (space) {
                  tabStop *= defaultSize;
                }
                
                fragment.getTabStops().addItem(tabStop);
              }
              
              return;
            }
            break;
          case 20: 
            if (StringHelper.startsWith(option, "")) {
              space = true;
              // The option loses its first character and idx is stepped back, so the same option
              // is looked up again without that prefix.
              allOptions[idx] = StringHelper.remove(allOptions[idx], 0, 1);
              idx--;
            }
            break;
      }
    }

  }
  
  /**
   * Uses the same option parsing as applySpacing, but looks up each whole option; each pair of
   * keywords maps to one alignment code, and a later option overrides an earlier one.
   */
  private static void applyAlignment(TextFragment fragment, String word) {
    String separator = ",";
    String options = StringHelper.substring(word, 2, StringHelper.indexOfWithComparison(word, ";", (short) 4) - 2);
    String[] allOptions = StringHelper.splitWithOptions(options, new String[] { separator }, 0);
    
    for (int idx = 0; idx < allOptions.length; idx++) {
      String option = allOptions[idx];
      switch (KEYWORDS.lookup(option))
      {
          case 21: 
          case 22: 
            fragment.setParagraphAlignment(0);
            break;
          case 23: 
          case 24: 
            fragment.setParagraphAlignment(3);
            break;
          case 25: 
          case 26: 
            fragment.setParagraphAlignment(2);
            break;
          case 27: 
          case 28: 
            fragment.setParagraphAlignment(1);
            break;
          case 29: 
          case 30: 
            fragment.setParagraphAlignment(4);
            break;
          case 31: 
          case 32: 
            fragment.setParagraphAlignment(5);
            break;
      }
    }

  }
  
  /**
   * When raw is false, the two-character prefix and one trailing character are dropped, or two
   * trailing characters when the suffix flag is set; for example, without the flag, a
   * six-character tag ending in "2.5;" yields "2.5". With the flag the number scales the current
   * value, so 1.5 on an initial 2 gives 3; on parse failure initial is returned.
   */
  private static float parseMeasure(String word, float initial, boolean raw) {
    boolean inchWord = StringHelper.endsWith(word, "");
    NumberFormatInfo format = new NumberFormatInfo();
    // A fixed '.' separator makes parsing independent of the default locale.
    format.setNumberDecimalSeparator(".");
    float num = 0f;
    word = raw ? word : StringHelper.substring(word, 2, word.length() - (inchWord ? 4 : 3));
    float[] numStore = {num};
    boolean boolResult = FloatFormatter.tryParse(word, 167, format, numStore);
    num = numStore[0];
    if (boolResult) {
      return inchWord ? initial * num : num;
    }
    
    return initial;
  }
  
  /**
   * Reads a font spec: lowercased, the name runs from after the two-character prefix to the first
   * '|', then bold and italic flags and charset and pitch numbers are taken from tokens within it.
   */
  private static void applyMargins(TextFragment fragment, String encodedWord) {
    String word = StringHelper.replace(StringHelper.trimChars(StringHelper.toLower(encodedWord), new char[] {  }), "", StringHelper.Empty);
    // When '|' is absent or at index 0, the name runs to the end of the word.
    fragment.setFontName(StringHelper.substring(word, 2, (StringHelper.indexOf(word, "|") > 0 ? StringHelper.indexOf(word, "|") : word.length()) - 2));
    fragment.setBold(StringHelper.indexOf(word, "") > 0);
    fragment.setItalic(StringHelper.indexOf(word, "") > 0);
    fragment.setFontCharset(TypeConverter.changeType(Float.valueOf(parseNumberAfter(word, "", fragment.getFontCharset())), 13));
    fragment.setFontPitch(TypeConverter.changeType(Float.valueOf(parseNumberAfter(word, "", fragment.getFontPitch())), 13));
  }
  
  /**
   * Reads the number starting two characters after the token's position up to the next '|' or the
   * end; for a token "|c" in "x|c12|p2" this gives "12", or 12. A token that is absent or at index
   * 0 leaves initialValue.
   */
  private static float parseNumberAfter(String word, String token, float initialValue) {
    int num = StringHelper.indexOf(word, token);
    if (num > 0) {
      num += 2;
      int position = StringHelper.indexOfFrom(word, "|", num);
      if (position < 0) {
        position = word.length();
      }
      
      String clipping = StringHelper.substring(word, num, position - num);
      return NumericConverter.toSingle(clipping);
    }
    
    return initialValue;
  }
  
  private static String normalizeText(String value) {
    value = StringHelper.replace(value, "", StringHelper.Empty);
    // Line breaks are removed before control characters are filtered.
    String breakCharRemovingText = removeControlChars(stripLineBreaks(value));
    // The UTF-8 bytes are kept so the check below can test the leading byte pair.
    byte[] rawUtf8 = CodePageEncoding.getUtf8Instance().getBytes(breakCharRemovingText);
    String utf8Text = CodePageEncoding.getUtf8Instance().getString(rawUtf8);
    // text starting with the UTF-8 bytes C3 A2 gets its first character replaced
    if ((rawUtf8.length > 1) && ((rawUtf8[0] & 0xFF) == (0xC3)) && ((rawUtf8[1] & 0xFF) == (0xA2))) {
      utf8Text = StringHelper.concatAll(new String[] {"", StringHelper.remove(utf8Text, 0, 1)});
    }
    
    return utf8Text;
  }
  
  /**
   * "\r\n" and "\n" are deleted, not turned into spaces, so text on either side of a break joins.
   */
  private static String stripLineBreaks(String value) {
    value = StringHelper.replace(value, "\r\n", "");
    value = StringHelper.replace(value, "", "");
    value = StringHelper.replace(value, "", "");
    value = StringHelper.replace(value, "\n", "");
    return value;
  }
  
  private static String removeControlChars(String value) {
    TextBuilder newChars = new TextBuilder();
    for (int i = 0; i < value.length(); i++) {
      char current = value.charAt(i);
      // Tab survives because parseRtf treats it as a control boundary that starts a tab.
      if (!CharHelper.isControl(current) || (current == '\t')) {
        newChars.append(current);
      }

    }

    return newChars.toString();
  }
  
}
