package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.lib.render.core.port.system.ArrayUtils;
import com.belvovio.metadata.internal.lib.render.core.port.system.StringBuilderHelper;
import com.belvovio.metadata.internal.lib.render.core.port.system.drawing.Font;
import com.belvovio.metadata.internal.lib.render.core.port.system.text.regex.Regex;

/**
 * Provides helper methods for font substitution
 *
 */
public class FontSubstitutionUtil {

  /**
   * Reverses the characters of text that contains Hebrew or Arabic characters
   *
   * @param text The text
   * @return The reversed text, or the text itself when it has no such characters
   */
  public static String reverseBidiText(String text) {
    // Only the listed Hebrew and Arabic presentation-form ranges trigger reversal. The whole
    // string is then reversed, including any other characters in it.
    if (!Regex.isMatch(text, "[\\uFB50-\\uFDFF\\uFE70-\\uFEFF\\u0590-\\u05FF]+", 0x42))
      return text;
    char[] textChars = text.toCharArray();
    String str = "";
    ArrayUtils.reverse(textChars);
    for (char ch : textChars)
      str += ch;
    return str;
  }

  /**
   * Build a font substitution message
   *
   * @param font The font
   * @return The result message
   */
  public static String buildSubstitutionMessage(Font font) {
    StringBuilder sb = new StringBuilder();
    sb.append("Font substitution: Font [ ");
    sb.append(font.getName());
    int fontStyle = font.getStyle();
    // Bit 1 means Bold and bit 2 means Italic; other bits are ignored. Style 3 gives "; Bold;
    // Italic", and style 4 alone gives "; Regular".
    if ((fontStyle & 3) == 0) {
      sb.append("; Regular");
    } else {
      if ((fontStyle & 1) == 1)
        sb.append("; Bold");
      if ((fontStyle & 2) == 2)
        sb.append("; Italic");
    }
    sb.append(" ] has been substituted");
    return StringBuilderHelper.asString(sb);
  }
}
