/*
 * Classifies a number with an optional unit suffix such as px, deg, ms, kHz or dpi into a single
 * token type. readToken handles a leading sign or the start of a number. scanInteger and
 * scanFraction consume the digits and hand the position to scanUnit, which matches the suffix
 * without regard to case and decides between a unit token, a plain INTEGER or FRACTION, and
 * UNRECOGNIZED. tokenLength then gives the length of the matched suffix. Any throwable raised
 * while reading is passed through LexerErrors.wrap.
 */
package com.belvovio.metadata.internal.c.a.i.internal.lexer;

import com.belvovio.metadata.internal.c.a.i.internal.input.LexerInput;
import com.belvovio.metadata.internal.c.a.i.internal.matching.LexerErrors;
import com.belvovio.metadata.internal.c.a.i.internal.matching.RasterImage2;

public class UnitLexer extends RasterImage2 {
 /**
  * These are the token type codes returned by readToken and scanUnit and switched on by
  * tokenLength.
  */
 static final int EOF = -1;
 static final int PLUS = 1;
 static final int MINUS = 2;
 static final int INTEGER = 13;
 static final int FRACTION = 14;
 static final int _EM = 15;
 static final int _EX = 16;
 static final int _PX = 17;
 static final int _IN = 18;
 static final int _CM = 19;
 static final int _MM = 20;
 static final int _PT = 21;
 static final int _PC = 22;
 static final int PERCENT = 23;
 static final int _DEG = 28;
 static final int _GRAD = 29;
 static final int _RAD = 30;
 static final int _MS = 31;
 static final int SEC = 32;
 static final int _HZ = 33;
 static final int _KHZ = 34;
 static final int UNRECOGNIZED = 42;
 static final int DELIM = 43;
 static final int _DPI = 44;
 static final int _DPCM = 45;
 static final int _DPPX = 46;
 static final int _REM = 48;
 static final int _CH = 49;

 public UnitLexer(LexerInput input) {
  super(input);
 }


 @Override
 protected void readToken() {
  try {
   switch (currentChar) {
    case -1:
     tokenType = EOF;
     break;
    case '+':
     tokenType = PLUS;
     nextChar();
     break;
    case '-':
     tokenType = MINUS;
     nextChar();
     break;
    // A dot starts a fraction only when a digit follows; otherwise the dot becomes a DELIM and one
    // further character is consumed.
    case '.':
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
       tokenType = scanFraction();
       break;
      default:
       tokenType = DELIM;
       nextChar();
       break;
     }
     break;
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
     tokenType = scanInteger();
     break;
   }
  } catch (Throwable e) {
   throw LexerErrors.wrap(e);
  }
 }

 /**
  * Entered with currentChar on the first digit. Digits are consumed until something else appears.
  * A dot switches to scanFraction but must be followed by a digit, so "3." or "3.x" raises the
  * error that LexerErrors.invalidNumber builds from getText().
  */
 int scanInteger() {
  do {
   switch (nextChar()) {
    case '.':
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
       return scanFraction();
      default:
       throw LexerErrors.invalidNumber(getText());
     }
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

  // currentChar now sits on the first non-digit, which scanUnit treats as the start of the suffix;
  // true marks the number as having no fractional part.
  return scanUnit(true);
 }

 /**
  * Entered with currentChar on the first digit after the dot, e.g. "1.5em" enters on '5', consumes
  * it and stops on 'e' before calling scanUnit(false).
  */
 int scanFraction() {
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

  return scanUnit(false);
 }

 // a unit suffix is recognized only when it ends the input
 int scanUnit(boolean integer) {
  // Each branch reads one suffix letter per nextChar call, upper or lower case alike. Worked
  // example: "12Px" arrives here on 'P', reads 'x', then end of input, and returns _PX. "12pxz"
  // reads 'z' after 'x', falls out of the switch and ends as UNRECOGNIZED below.
  switch (currentChar) {
   case '%':
    nextChar();
    if (currentChar == EOF) {
     return PERCENT;
    }
    break;
   case 'p':
   case 'P':
    switch (nextChar()) {
     case 'c':
     case 'C':
      nextChar();
      if (currentChar == EOF) {
       return _PC;
      }
      break;
     case 't':
     case 'T':
      nextChar();
      if (currentChar == EOF) {
       return _PT;
      }
      break;
     case 'x':
     case 'X':
      nextChar();
      if (currentChar == EOF) {
       return _PX;
      }
      break;
    }
    break;
   case 'c':
   case 'C':
    switch (nextChar()) {
     case 'h':
     case 'H':
      nextChar();
      if (currentChar == EOF) {
       return _CH;
      }
      break;
     case 'm':
     case 'M':
      nextChar();
      if (currentChar == EOF) {
       return _CM;
      }
      break;
    }
    break;
   case 'd':
   case 'D':
    switch (nextChar()) {
     case 'p':
     case 'P':
      switch (nextChar()) {
       case 'i':
       case 'I':
        nextChar();
        if (currentChar == EOF) {
         return _DPI;
        }
        break;
       case 'p':
       case 'P':
        switch (nextChar()) {
         case 'x':
         case 'X':
          nextChar();
          if (currentChar == EOF) {
           return _DPPX;
          }
          break;
        }
        break;
       case 'c':
       case 'C':
        switch (nextChar()) {
         case 'm':
         case 'M':
          nextChar();
          if (currentChar == EOF) {
           return _DPCM;
          }
          break;
        }
        break;
      }
      break;
     case 'e':
     case 'E':
      switch (nextChar()) {
       case 'g':
       case 'G':
        nextChar();
        if (currentChar == EOF) {
         return _DEG;
        }
        break;
      }
      break;
    }
    break;
   case 'r':
   case 'R':
    switch (nextChar()) {
     case ('a'):
     case ('A'):
      switch (nextChar()) {
       case ('d'):
       case ('D'):
        nextChar();
        if (currentChar == EOF) {
         return _RAD;
        }
        break;
      }
      break;
     case ('e'):
     case ('E'):
      switch (nextChar()) {
       case ('m'):
       case ('M'):
        nextChar();
        if (currentChar == EOF) {
         return _REM;
        }
        break;
      }
      break;
    }
    break;
   case 'i':
   case 'I':
    switch (nextChar()) {
     case 'n':
     case 'N':
      nextChar();
      if (currentChar == EOF) {
       return _IN;
      }
      break;
    }
    break;
   case 'm':
   case 'M':
    switch (nextChar()) {
     case 's':
     case 'S':
      nextChar();
      if (currentChar == EOF) {
       return _MS;
      }
      break;
     case 'm':
     case 'M':
      nextChar();
      if (currentChar == EOF) {
       return _MM;
      }
      break;
    }
    break;
   // A single s is enough for seconds, so there is no second letter to check.
   case 's':
   case 'S': {
    nextChar();
    if (currentChar == EOF) {
     return SEC;
    }
    break;
   }
   case 'k':
   case 'K':
    switch (nextChar()) {
     case 'h':
     case 'H':
      switch (nextChar()) {
       case 'z':
       case 'Z':
        nextChar();
        if (currentChar == EOF) {
         return _KHZ;
        }
      }
      break;
    }
    break;
   case 'h':
   case 'H':
    switch (nextChar()) {
     case 'z':
     case 'Z':
      nextChar();
      if (currentChar == EOF) {
       return _HZ;
      }
      break;
    }
    break;
   case 'g':
   case 'G':
    switch (nextChar()) {
     case 'r':
     case 'R':
      switch (nextChar()) {
       case 'a':
       case 'A':
        switch (nextChar()) {
         case 'd':
         case 'D':
          nextChar();
          if (currentChar == EOF) {
           return _GRAD;
          }
          break;
        }
      }
      break;
    }
    break;
   case 'e':
   case 'E':
    switch (nextChar()) {
     case 'm':
     case 'M':
      nextChar();
      if (currentChar == EOF) {
       return _EM;
      }
      break;
     case 'x':
     case 'X':
      nextChar();
      if (currentChar == EOF) {
       return _EX;
      }
      break;
    }
    break;
  }

  // Reached when no suffix branch returned. With no suffix at all, "42" gives INTEGER and "4.2"
  // gives FRACTION.
  if (currentChar == EOF) {
   return integer ? INTEGER : FRACTION;
  }

  // The unmatched rest is skipped with skipRemaining and the value is reported as UNRECOGNIZED,
  // e.g. "5foo", which matches no branch and stops on 'f'.
  skipRemaining();
  return UNRECOGNIZED;
 }

 @Override
 protected int tokenLength() {
  // Returns the number of characters of the sign or unit suffix the token consists of or ends
  // with, e.g. 3 for _KHZ from "khz" and 4 for _DPPX. INTEGER, FRACTION, DELIM, UNRECOGNIZED and
  // EOF all give 0.
  int diff = 0;
  switch (tokenType) {
   case UnitLexer.SEC:
   case UnitLexer.PERCENT:
   case UnitLexer.MINUS:
   case UnitLexer.PLUS:
    diff += 1;
    break;
   case UnitLexer._CH:
   case UnitLexer._CM:
   case UnitLexer._PC:
   case UnitLexer._PT:
   case UnitLexer._PX:
   case UnitLexer._HZ:
   case UnitLexer._IN:
   case UnitLexer._MM:
   case UnitLexer._MS:
   case UnitLexer._EM:
   case UnitLexer._EX:
    diff += 2;
    break;
   case UnitLexer._DEG:
   case UnitLexer._RAD:
   case UnitLexer._KHZ:
   case UnitLexer._DPI:
   case UnitLexer._REM:
    diff += 3;
    break;
   case UnitLexer._GRAD:
   case UnitLexer._DPCM:
   case UnitLexer._DPPX:
    diff += 4;
    break;
  }
  return diff;
 }
}
