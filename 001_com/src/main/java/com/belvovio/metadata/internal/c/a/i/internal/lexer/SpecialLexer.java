/*
 * Splits an an+b style expression into tokens for a caller that pulls them one at a time.
 * readToken classifies the token at currentChar and advances past it with the base class's
 * nextChar, and tokenLength reports how many characters that token covered. Signs, digit runs and
 * the letter n are single tokens, spaces are skipped, and the odd and even keywords are matched
 * without regard to case. Anything unrecognized yields token type 0.
 */
package com.belvovio.metadata.internal.c.a.i.internal.lexer;

import com.belvovio.metadata.internal.c.a.i.internal.matching.RasterImage2;

public class SpecialLexer extends RasterImage2 {
 /** Tokens of an+b expressions, including the odd and even keywords. **/
 public static final int EOF = -1;
 public static final int PLUS = 1;
 public static final int MINUS = 2;
 public static final int DIGITS = 3;
 public static final int N = 4;
 public static final int ODD = 5;
 public static final int EVEN = 6;

 public SpecialLexer(String input) {
  super(input, true);
 }


 @Override
 protected void readToken() {
  switch (currentChar) {
   case -1:
    tokenType = EOF;
    return;
   case ' ':
    // Moves past the space, then recurses to read the next token.
    nextChar();
    readToken();
    return;
   case '+':
    tokenType = PLUS;
    nextChar();
    return;
   case '-':
    tokenType = MINUS;
    nextChar();
    return;

   case '0':
   case '1':
   case '2':
   case '3':
   case '4':
   case '5':
   case '6':
   case '7':
   case '8':
   case '9':
    scanDigits();
    return;
   case 'e':
   case 'E':
    // Each nested switch consumes one more letter of the keyword; a mismatch breaks out to the
    // fallback that sets token type 0.
    switch (nextChar()) {
     case 'v':
     case 'V':
      switch (nextChar()) {
       case 'e':
       case 'E':
        switch (nextChar()) {
         case 'n':
         case 'N':
          // The keyword is only accepted when it ends the input.
          nextChar();

          if (currentChar == EOF) {
           tokenType = EVEN;
          }
          return;
        }
        break;
      }
      break;
    }
    break;
   case 'o':
   case 'O':
    switch (nextChar()) {
     case 'd':
     case 'D':
      switch (nextChar()) {
       case 'd':
       case 'D':
        nextChar();

        if (currentChar == EOF) {
         tokenType = ODD;
        }
        return;
      }
      break;
    }
    break;

   case 'N':
   case 'n':
    tokenType = N;
    nextChar();
    return;
  }


  tokenType = 0;
 }

 /**
  * Called with currentChar on the first digit; it advances until a non-digit and leaves
  * currentChar on that character, e.g. "12n" stops on 'n'.
  */
 void scanDigits() {
  do {
   switch (nextChar()) {
    case '0':
    case '1':
    case '2':
    case '3':
    case '4':
    case '5':
    case '6':
    case '7':
    case '8':
    case '9':
     continue;
   }
   break;
  } while (true);
  tokenType = DIGITS;
 }


 @Override
 protected int tokenLength() {
  // Once the input is exhausted the length is reported as 0, whatever token was read.
  if (currentChar == EOF) {
   return 0;
  }
  switch (tokenType) {
   case PLUS:
   case MINUS:
   case DIGITS:
   case N:
    return 1;
   case ODD:
    return 3;
   case EVEN:
    return 4;
  }
  return super.tokenLength();
 }
}
