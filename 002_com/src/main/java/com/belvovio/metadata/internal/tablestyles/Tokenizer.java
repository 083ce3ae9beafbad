/*
 * Splits a formula string into tokens, one per call, against a collection of FormulaToken rules.
 * Each advance call matches every rule's pattern at the current offset, keeps the longest match,
 * and exposes its kind, value and start position through the getters. offset is the state carried
 * between calls, and kind 0 with a null value marks the end of the text.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

class Tokenizer {
   public final int getKind() {
      return this.kind;
   }

   private void setKind(int value) {
      this.kind = value;
   }

   private int kind;
   public final String getValue() {
      return this.value;
   }

   private void setValue(String value) {
      this.value = value;
   }

   private String value;
   public final int getPosition() {
      return this.position;
   }

   private void setPosition(int value) {
      this.position = value;
   }

   private int position;
   private final String text;
   private int offset;
   private final com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2<FormulaToken> rules;
   /**
    * Spaces in text become tab chars before any matching; kind starts at 1 and value stays null
    * until the first advance.
    */
   public Tokenizer(com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2<FormulaToken> keys, String text) {
      super();
      rules = keys;
      this.text = com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.replace(text, (char)' ', (char)9);
      setKind(1);
   }

   public final void advance() {
      if (offset == text.length()) {
         {
            setKind(0);
            setValue(null);
            setPosition(offset);
            return;
         }
      }

      int bestKind = 1;
      String bestValue = null;
      int bestPosition = 0;
      int maxLength = 0;
      Iterator iterator = rules.iterator();
      try {
         while (iterator.hasNext()) {
            FormulaToken key = (FormulaToken)iterator.next();
           {
               // \G anchors each rule at offset and [\s\t]* skips leading blanks, so group 1 holds
               // the token itself.
               String pattern = com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.format("\\G[\\s\\t]*({0})", key.getPattern());
               com.belvovio.metadata.internal.c.a.s.internal.regex.Match match = new com.belvovio.metadata.internal.c.a.s.internal.regex.Regex(pattern).match(text, offset);
               if (!match.isSuccess()) continue;
               String value = match.getGroups().get(1).getValue();
               // A match wins only if its group is non-empty and its total length, blanks
               // included, is strictly longer than the best so far, so on a tie the earlier rule
               // is kept. For " 3.5", a rule matching "3.5" beats one matching "3", with position
               // offset plus 1.
               if (com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.isNullOrEmpty(value) || match.getLength() <= maxLength) continue;
               bestKind = key.getKind();
               bestValue = value;
               bestPosition = offset + match.getLength() - value.length();
               maxLength = match.getLength();
           }
         }
      }
      finally          {
         if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator,com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable)iterator).dispose();
      }
      // No rule matched: take the next run of non-blank characters.
      if (bestKind == 1) {
         {
            // Runs whenever bestKind is still 1, which includes a matching rule of kind 1; the
            // next run of non-blank chars becomes the value.
            com.belvovio.metadata.internal.c.a.s.internal.regex.Match match = new com.belvovio.metadata.internal.c.a.s.internal.regex.Regex("\\G[\\s\\t]*(\\S+)").match(text, offset);
            String value = match.getGroups().get(1).getValue();
            bestValue = value;
            bestPosition = offset + match.getLength() - value.length();
            maxLength = match.getLength();
         }
      }
      setKind(bestKind);
      setValue(bestValue);
      setPosition(bestPosition);
      // Kind 1 moves offset to the end, so the next advance reports kind 0; any other kind moves
      // offset past the match and its leading blanks.
      if (getKind() == 1) {
         {
            offset = text.length();
         }
      }
      else {
         offset = offset + maxLength;
      }
   }
}
