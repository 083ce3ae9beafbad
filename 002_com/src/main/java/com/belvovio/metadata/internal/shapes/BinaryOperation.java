/*
 * Defines the binary-operator nodes of a formula tree and turns them into text, evaluation nodes
 * and encoded bytes. Each static factory returns a new node with no operands. The parser then
 * fills the operands through acceptLeft, acceptRight or addChild, where the range, sheet-reference
 * and reference-width operators check operand kinds or widths and report problems through
 * ErrorReporter. resolve rewrites the reference operators into FormulaTokenFactory tokens or
 * ParsedRangeOperation nodes, moving sheet prefixes and list boundaries across the tree, and those
 * classes call it first from advance, encode and evaluate. advance only moves OutputBuffer.pos and
 * extraPos by the byte counts that encode later writes: operands first, then flags, then the kind
 * byte, so the two passes must change together.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.engine.formula.binary.io.ByteWriter;
import com.belvovio.metadata.internal.cells.engine.formula.support.text.StringBuilderUtil;

/**
 * Base for every operator node. Subclasses supply kind(), getPrecedence(), getSymbol() and
 * createResult(). Precedence runs from 0 for '!' up to 9 for IntersectionOperation, and
 * ListOperation rewrites the tree around any operator whose precedence is above 2.
 */
abstract class BinaryOperation extends SimpleFormatOperand {
   /**
    * Extra bits merged through FlagOps. Zero means none, and then advance, encode, parse and
    * appendTo emit nothing for them.
    */
   int flags = 0;
   /**
    * Left operand. It is set by acceptLeft, setLeft, or by direct assignment while resolve
    * rewrites the tree. It may be null before the node is complete: parse and appendTo allow null,
    * but evaluate, resolve and advance dereference it.
    */
   Emitter left;
   Emitter right;

   /**
    * Each factory call returns a new node with no operands and zero flags, so nodes are never
    * shared between two places in a tree.
    */
   public static BinaryOperation createAdd() {
      return new BinaryOperation.AddOperation();
   }

   public static BinaryOperation createConcat() {
      return new BinaryOperation.ConcatOperation();
   }

   public static BinaryOperation createDivide() {
      return new BinaryOperation.DivideOperation();
   }

   public static BinaryOperation createEqual() {
      return new BinaryOperation.EqualOperation();
   }

   public static BinaryOperation createGreaterOrEqual() {
      return new BinaryOperation.GreaterOrEqualOperation();
   }

   public static BinaryOperation createGreaterThan() {
      return new BinaryOperation.GreaterThanOperation();
   }

   /**
    * Returns SpaceOperation: kind 15, precedence 2, and operands that must be reference-width
    * (32).
    */
   public static BinaryOperation createSpace() {
      return new BinaryOperation.SpaceOperation();
   }

   public static BinaryOperation createLessThan() {
      return new BinaryOperation.LessThanOperation();
   }

   public static BinaryOperation createList() {
      return new BinaryOperation.ListOperation();
   }

   public static BinaryOperation createLessOrEqual() {
      return new BinaryOperation.LessOrEqualOperation();
   }

   public static BinaryOperation createSubtract() {
      return new BinaryOperation.SubtractOperation();
   }

   public static BinaryOperation createMultiply() {
      return new BinaryOperation.MultiplyOperation();
   }

   public static BinaryOperation createNotEqual() {
      return new BinaryOperation.NotEqualOperation();
   }

   public static BinaryOperation createPower() {
      return new BinaryOperation.PowerOperation();
   }

   public static BinaryOperation createRange() {
      return new BinaryOperation.RangeOperation();
   }

   public static BinaryOperation createReference() {
      return new BinaryOperation.ReferenceOperation();
   }

   /**
    * Returns IntersectionOperation. It also has kind 15 and symbol " ", but precedence 9, and its
    * resolve turns it into a ListOperation, so it behaves differently from createSpace.
    */
   public static BinaryOperation createIntersection() {
      return new BinaryOperation.IntersectionOperation();
   }

   /**
    * Returns a new ExpressionNode that evaluate fills with the two operand values.
    * ReferenceOperation returns null here and overrides evaluate, so the base evaluate never
    * reaches that null.
    */
   protected abstract ExpressionNode createResult();

   public abstract int getPrecedence();

   public abstract String getSymbol();

   @Override
   public CalcValue evaluate(char[] text, ErrorReporter reporter) {
      CalcValue leftValue = left.evaluate(text, reporter);
      if (leftValue == null) {
         return null;
      }
      CalcValue rightValue = right.evaluate(text, reporter);
      if (rightValue == null) {
         return null;
      }
      ExpressionNode result = createResult();
      result.setFirst(leftValue);
      result.setSecond(rightValue);
      return result;
   }

   @Override
   public boolean isComposite() {
      return true;
   }

   @Override
   public boolean isComplete() {
      // Complete means both operands are present. A node still waiting for its right operand from
      // addChild reports false.
      return left != null && right != null;
   }

   @Override
   public int width() {
      return 64;
   }

   @Override
   public boolean addChild(Emitter right, ErrorReporter reporter) {
      if (right == null) {
         reporter.reportError("Absent operand for '" + getSymbol() + "'");
         return false;
      }
      this.right = right;
      return true;
   }

   @Override
   public int getFlags() {
      return flags;
   }

   @Override
   public Emitter addFlags(int extraFlags) {
      // Skips the merge when there are no extra bits, leaving flags unchanged.
      if (extraFlags != 0) {
         flags = FlagOps.mergeFlags(flags, extraFlags);
      }
      return this;
   }

   @Override
   public Emitter clearFlags() {
      flags = 0;
      return this;
   }

   @Override
   public void applyTransform(NodeTransformer transformer) {
      left = left.transform(transformer);
      right = right.transform(transformer);
   }

   @Override
   public Emitter resolve(char[] text, ErrorReporter reporter) {
      left = left.resolve(text, reporter);
      if (left == null) {
         return null;
      }
      right = right.resolve(text, reporter);
      if (right == null) {
         return null;
      }
      return this;
   }

   public Emitter getLeft() {
      return left;
   }

   public Emitter getRight() {
      return right;
   }

   public void setLeft(Emitter left) {
      this.left = left;
   }

   public void setRight(Emitter right) {
      this.right = right;
   }

   /**
    * The base accepts any operand and never reports. Subclasses override this to validate kinds or
    * widths, report the problem and return false.
    */
   public boolean acceptLeft(Emitter left, ErrorReporter reporter) {
      this.left = left;
      return true;
   }

   public boolean acceptRight(Emitter right, ErrorReporter reporter) {
      this.right = right;
      return true;
   }

   @Override
   public Emitter advance(char[] text, ErrorReporter reporter, OutputBuffer output) {
      left = left.advance(text, reporter, output);
      if (left == null) {
         return null;
      }
      right = right.advance(text, reporter, output);
      if (right == null) {
         return null;
      }
      if (flags != 0) {
         FlagOps.advanceFlags(flags, output);
      }
      // Accounts for the single kind byte that encode writes at the end.
      output.pos++;
      return this;
   }

   @Override
   public Emitter encode(char[] text, ErrorReporter reporter, OutputBuffer output) {
      // maxPrecedence is 32 while a ReferenceBinaryOperation encodes its operands. A value
      // operator found there switches its own operands to 64, or to 96 when arrayOperands is set,
      // then puts 32 back at the end so sibling operands still see 32.
      if (reporter.maxPrecedence == 32) {
         // In this branch each operand is resolved first so its kind can be checked. valueOperands
         // is false while an operand of kind -5 or -6 is encoded. For example, a left of kind -5
         // with a right of another kind is encoded with false, then true, and the flag ends as
         // true.
         if (reporter.valueOperands && !reporter.arrayOperands) {
            reporter.maxPrecedence = 64;
            left = left.resolve(text, reporter);
            if (left.kind() == -5 || left.kind() == -6) {
               reporter.valueOperands = false;
            }
            left = left.encode(text, reporter, output);
            if (left == null) {
               return null;
            }
            right = right.resolve(text, reporter);
            reporter.valueOperands = right.kind() != -5 && right.kind() != -6;
            right = right.encode(text, reporter, output);
            if (right == null) {
               return null;
            }
            reporter.valueOperands = true;
         } else {
            reporter.maxPrecedence = reporter.arrayOperands ? 96 : 64;
            left = left.encode(text, reporter, output);
            if (left == null) {
               return null;
            }
            right = right.encode(text, reporter, output);
            if (right == null) {
               return null;
            }
         }
         reporter.maxPrecedence = 32;
      } else {
         // Outside a reference operation, operands are encoded with the reporter state left
         // unchanged.
         left = left.encode(text, reporter, output);
         if (left == null) {
            return null;
         }
         right = right.encode(text, reporter, output);
         if (right == null) {
            return null;
         }
      }
      // Flags go after both operands and before the kind byte, the same order advance counts.
      if (flags != 0) {
         FlagOps.encodeFlags(flags, output, 0);
      }
      // Postfix order: the operator's kind byte follows its operands, so A1+B1 is written as A1,
      // B1, then byte 3.
      output.bytes[output.pos++] = kind();
      return this;
   }

   @Override
   public void parse(char[] text, ErrorReporter reporter, StringBuilder builder) {
      if (left != null) {
         left.parse(text, reporter, builder);
      }
      if (flags != 0) {
         FlagOps.appendFlags(flags, builder);
      }
      builder.append(getSymbol());
      if (right != null) {
         right.parse(text, reporter, builder);
      }
   }

   @Override
   public void appendTo(StringBuilder builder) {
      if (left != null) {
         left.appendTo(builder);
      }
      if (flags != 0) {
         FlagOps.appendFlags(flags, builder);
      }
      builder.append(getSymbol());
      if (right != null) {
         right.appendTo(builder);
      }
   }

   // Resolves the sheet part in front of a '!' sign; separator is the index of ':' in a sheet range, or -1.
   static ExpressionToken resolveName(Emitter node, char[] text, ErrorReporter reporter, boolean splitRange) {
      // Every case either returns early or sets name and separator for the resolveSheet call at
      // the end. A null result means no sheet was found, and callers treat that as a failure.
      String name;
      int separator;
      switch (node.kind()) {
         // External reference: the name is built as path, '[', book, ']', then the sheet, with
         // each missing part left out except the brackets.
         case -3: {
            StructuredRef external = (StructuredRef) node;
            StringBuilder builder = new StringBuilder();
            Emitter path = external.getPath();
            if (path != null) {
               path.parse(text, reporter, builder);
            }
            builder.append('[');
            Emitter book = external.getBook();
            if (book != null) {
               book.parse(text, reporter, builder);
            }
            builder.append(']');
            Emitter sheet = external.getSheet();
            // Without a sheet, the name is just the path and bracketed book, with no separator.
            if (sheet == null) {
               separator = -1;
               name = StringBuilderUtil.asString(builder);
               break;
            }
            // A sheet range such as S1:S2 is written operand by operand, so separator is the exact
            // index of the ':' added between them.
            if (sheet.kind() == 17) {
               ((BinaryOperation) sheet).left.parse(text, reporter, builder);
               separator = builder.length();
               builder.append(':');
               ((BinaryOperation) sheet).right.parse(text, reporter, builder);
               name = StringBuilderUtil.asString(builder);
               break;
            }
            // A ':' inside the path or book part does not count. For C:\dir[Book]Sheet the last
            // ':' is at index 1, which is not past the prefix length of 12, so the separator is
            // -1.
            int prefixLength = builder.length();
            sheet.parse(text, reporter, builder);
            String full = StringBuilderUtil.asString(builder);
            separator = full.lastIndexOf(58);
            if (separator <= prefixLength) {
               separator = -1;
            } else if (separator < full.length() - 1) {
               char next = full.charAt(separator + 1);
               if (next == '/' || next == '\\') {
                  separator = -1;
               }
            }
            name = StringBuilderUtil.asString(builder);
            break;
         }
         // Pattern token: leading dollar signs may be stripped, external names are looked up
         // directly, and an exact sheet match wins before any splitting on ':'.
         case -1: {
            PatternToken token = (PatternToken) node;
            // Counts the run of leading '$' characters. For "$$Sheet1" dollarCount ends at 2 and
            // the token is recreated without those two characters. A token made only of '$' gives
            // null.
            if (reporter.stripDollarPrefix && token.charAt(text, 0) == '$') {
               int length = token.length();
               int dollarCount = 1;
               if (length > 1 && token.charAt(text, 1) == '$') {
                  for (dollarCount = 2; dollarCount < length && token.charAt(text, dollarCount) == '$'; dollarCount++) {}
               }
               if (dollarCount == length) {
                  return null;
               }
               token = PatternToken.create(token.getStart(), token.skip(text, dollarCount));
            }
            // An external name short-circuits, so no sheet lookup or splitting happens for it.
            String externalName = token.getExternalName(text);
            if (externalName != null) {
               return reporter.lookupExternal(externalName, false);
            }
            name = token.getText(text);
            // The whole text is tried as a sheet name first, so a sheet whose name contains ':' is
            // found before it could be split.
            ExpressionToken found = reporter.findSheet(name);
            if (found != null) {
               return found;
            }
            // When ']' has at least two characters after it, the ':' search starts two places past
            // it. For "[Book]S1:S2", bracketEnd is 5 and the search from index 7 finds ':' at 8.
            // If no ':' is found, separator is -1.
            int bracketEnd = name.lastIndexOf(93);
            if (bracketEnd > 0 && bracketEnd < name.length() - 2) {
               separator = name.indexOf(58, bracketEnd + 2);
            } else {
               // With treatAsLocalName set, the text is returned as a token tied to the owner's
               // name, without a sheet lookup or any ':' split.
               if (reporter.treatAsLocalName) {
                  return ExpressionToken.create(name, reporter.owner.getName(), name, name);
               }
               // Only when the caller allows splitting is the last ':' used. "Sheet1:Sheet3" gives
               // separator 6, but a ':' followed by '/' or '\' gives -1.
               if (splitRange) {
                  separator = name.lastIndexOf(58);
                  if (separator > 0 && separator < name.length() - 1) {
                     char next = name.charAt(separator + 1);
                     if (next == '/' || next == '\\') {
                        separator = -1;
                     }
                  }
               } else {
                  separator = -1;
               }
            }
            // Drops one '$' right after the separator and tries the lookup again. "Sheet1:$Sheet3"
            // becomes "Sheet1:Sheet3" with separator 6. On a miss, the stripped name goes on to
            // resolveSheet.
            if (reporter.stripDollarPrefix && separator > 0 && name.charAt(separator + 1) == '$') {
               name = name.substring(0, 0 + (separator + 1)) + name.substring(separator + 2);
               ExpressionToken stripped = reporter.findSheet(name);
               if (stripped != null) {
                  return stripped;
               }
            }
            break;
         }
         // Range node: both sides are written with a ':' between them, and dollar runs are removed
         // from the front of each side. "$$A:$B" becomes "A:B" with separator 1.
         case 17: {
            StringBuilder builder = new StringBuilder();
            ((BinaryOperation) node).left.parse(text, reporter, builder);
            if (reporter.stripDollarPrefix && builder.charAt(0) == '$') {
               int dollarCount = 1;
               if (builder.length() > 1 && builder.charAt(1) == '$') {
                  for (dollarCount = 2; dollarCount < builder.length() && builder.charAt(dollarCount) == '$'; dollarCount++) {}
               }
               // A left side made only of '$' leaves nothing, so no ':' is added and the separator
               // is -1.
               if (dollarCount == builder.length()) {
                  builder.setLength(0);
                  separator = -1;
               } else {
                  builder.delete(0, 0 + dollarCount);
                  separator = builder.length();
                  builder.append(':');
               }
            } else {
               separator = builder.length();
               builder.append(':');
            }
            ((BinaryOperation) node).right.parse(text, reporter, builder);
            // Checks for a '$' run at the start of the right side, right after the separator.
            if (reporter.stripDollarPrefix && builder.charAt(separator + 1) == '$') {
               int end = separator + 2;
               if (builder.length() > end && builder.charAt(end) == '$') {
                  end++;
                  for (; end < builder.length() && builder.charAt(end) == '$'; end++) {}
               }
               // A right side made only of '$' is cut off together with the ':'. "A:$$" becomes
               // "A" with separator -1.
               if (end == builder.length()) {
                  builder.setLength(separator);
                  separator = -1;
               } else {
                  // Removes exactly the run of dollars. The count, end - separator - 1, is 1 for
                  // "A:$B", leaving "A:B".
                  builder.delete(separator + 1, separator + 1 + (end - separator - 1));
               }
            }
            name = StringBuilderUtil.asString(builder);
            break;
         }
         // Kind 22 stands for the current sheet, asked from the reporter, with no name built.
         case 22:
            return reporter.getCurrentSheet(false);
         // Kind 28 is looked up under the literal name "#REF!".
         case 28:
            name = "#REF!";
            separator = -1;
            break;
         // Any other node is looked up by its rendered text as a single name.
         default: {
            StringBuilder builder = new StringBuilder();
            node.parse(text, reporter, builder);
            name = StringBuilderUtil.asString(builder);
            separator = -1;
            break;
         }
      }
      return reporter.resolveSheet(name, separator, false);
   }

   /**
    * A space operator that is never emitted as itself: resolve turns it into a ListOperation with
    * the same flags, and advance, encode and evaluate all work on that result.
    */
   private static class IntersectionOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 15;
      }

      @Override
      public int getPrecedence() {
         return 9;
      }

      @Override
      public String getSymbol() {
         return " ";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createComma();
      }

      @Override
      public boolean acceptLeft(Emitter left, ErrorReporter reporter) {
         this.left = left;
         return true;
      }

      @Override
      public boolean acceptRight(Emitter right, ErrorReporter reporter) {
         this.right = right;
         return true;
      }

      @Override
      public Emitter advance(char[] text, ErrorReporter reporter, OutputBuffer output) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         return resolved.advance(text, reporter, output);
      }

      @Override
      public Emitter encode(char[] text, ErrorReporter reporter, OutputBuffer output) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         return resolved.encode(text, reporter, output);
      }

      /**
       * Both operands are resolved here before the list is built, and ListOperation.resolve
       * resolves them once more as part of its own checks.
       */
      @Override
      public Emitter resolve(char[] text, ErrorReporter reporter) {
         left = left.resolve(text, reporter);
         if (left == null) {
            return null;
         }
         right = right.resolve(text, reporter);
         if (right == null) {
            return null;
         }
         BinaryOperation.ListOperation list = new BinaryOperation.ListOperation(flags);
         list.left = left;
         list.right = right;
         return list.resolve(text, reporter);
      }

      @Override
      public CalcValue evaluate(char[] text, ErrorReporter reporter) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         if (resolved != this) {
            return resolved.evaluate(text, reporter);
         }
         return super.evaluate(text, reporter);
      }
   }

   /**
    * Range built by resolve paths, not by the parser. It shares kind 17 and ':' with
    * RangeOperation, so resolveName and the range rewrites treat both alike, but its operands are
    * fixed once built.
    */
   private static class ParsedRangeOperation extends BinaryOperation.ReferenceBinaryOperation {

      @Override
      public byte kind() {
         return 17;
      }

      @Override
      public int getPrecedence() {
         return 1;
      }

      @Override
      public String getSymbol() {
         return ":";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createColon();
      }

      /**
       * Sets the operands directly, skipping the width checks in acceptLeft and acceptRight. Width
       * is checked later by resolve from ReferenceBinaryOperation.
       */
      ParsedRangeOperation(Emitter left, Emitter right) {
         super();
         this.left = left;
         this.right = right;
      }

      @Override
      public boolean acceptLeft(Emitter node, ErrorReporter reporter) {
         reporter.reportError("Data of parsed range operand should not be changed.");
         return false;
      }

      @Override
      public boolean acceptRight(Emitter node, ErrorReporter reporter) {
         reporter.reportError("Data of parsed range operand should not be changed.");
         return false;
      }

      @Override
      public boolean addChild(Emitter node, ErrorReporter reporter) {
         reporter.reportError("Data of parsed range operand should not be changed.");
         return false;
      }

      @Override
      public Emitter advance(char[] text, ErrorReporter reporter, OutputBuffer output) {
         // A kind 30 operand, which carries a row index, cannot be written inside a parsed range.
         // The range is reported as text and null is returned, so the whole encode or advance
         // stops.
         if (left.kind() != 30 && right.kind() != 30) {
            return super.advance(text, reporter, output);
         }
         reportInvalid(text, reporter);
         return null;
      }

      @Override
      public Emitter encode(char[] text, ErrorReporter reporter, OutputBuffer output) {
         if (left.kind() != 30 && right.kind() != 30) {
            return super.encode(text, reporter, output);
         }
         reportInvalid(text, reporter);
         return null;
      }

      /**
       * Builds the message from both operands joined by ':' in source form.
       */
      private void reportInvalid(char[] text, ErrorReporter reporter) {
         StringBuilder builder = new StringBuilder();
         builder.append("Invalid reference: ");
         left.parse(text, reporter, builder);
         builder.append(':');
         right.parse(text, reporter, builder);
         reporter.reportError(builder);
      }
   }

   /**
    * Sheet-qualified reference, left!right. It is only emitted in resolved form: advance, encode
    * and evaluate delegate to the token that resolve builds from the sheet found for left.
    */
   private static class ReferenceOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return -4;
      }

      @Override
      public int width() {
         return 32;
      }

      @Override
      public int getPrecedence() {
         return 0;
      }

      @Override
      public String getSymbol() {
         return "!";
      }

      @Override
      protected ExpressionNode createResult() {
         return null;
      }

      @Override
      public boolean acceptLeft(Emitter left, ErrorReporter reporter) {
         if (left.isOptional()) {
            this.left = left;
            return true;
         }
         switch (left.kind()) {
            case -3:
            case -1:
            case 22:
            case 31:
               this.left = left;
               return true;
            case 28:
               // Identity comparison: only the shared refError instance passes, not any other node
               // of kind 28.
               if (left == ErrorValues.refError) {
                  this.left = left;
                  return true;
               }
               break;
            case 30:
               if (((TextParagraph) left).getRowIndex() > 0) {
                  this.left = left;
                  return true;
               }
               break;
            default:
               break;
         }
         StringBuilder builder = new StringBuilder();
         builder.append("Invalid data before reference sign '!': ");
         left.appendTo(builder);
         reporter.reportError(builder);
         return false;
      }

      @Override
      public boolean acceptRight(Emitter right, ErrorReporter reporter) {
         if (right == null) {
            reporter.reportError("Absent reference after reference sign");
            return false;
         }
         if (right.isOptional()) {
            this.right = right;
            return true;
         }
         switch (right.kind()) {
            case -3:
            case -1:
            case 30:
               this.right = right;
               return true;
            case 28:
               if (right == ErrorValues.refError) {
                  this.right = right;
                  return true;
               }
               break;
            default:
               break;
         }
         StringBuilder builder = new StringBuilder();
         builder.append("Invalid data before reference sign: ");
         right.appendTo(builder);
         reporter.reportError(builder);
         return false;
      }

      @Override
      public boolean addChild(Emitter node, ErrorReporter reporter) {
         return acceptRight(node, reporter);
      }

      @Override
      public Emitter advance(char[] text, ErrorReporter reporter, OutputBuffer output) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         return resolved.advance(text, reporter, output);
      }

      @Override
      public Emitter encode(char[] text, ErrorReporter reporter, OutputBuffer output) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         return resolved.encode(text, reporter, output);
      }

      @Override
      public CalcValue evaluate(char[] text, ErrorReporter reporter) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         return resolved.evaluate(text, reporter);
      }

      @Override
      public Emitter resolve(char[] text, ErrorReporter reporter) {
         switch (right.kind()) {
            case -3: {
               long bits = ((StructuredRef) right).computeBits(text, reporter);
               // splitRange is true only when none of the bits in mask 0x30000000000000L is set in
               // the computed bits. It tells resolveName whether a ':' in the sheet text may split
               // it into a sheet range.
               boolean splitRange = (bits & 0x30000000000000L) == 0L;
               ExpressionToken sheet = resolveName(left, text, reporter, splitRange);
               if (sheet == null) {
                  return resolveNestedReference(text, reporter);
               }
               if (splitRange) {
                  return FormulaTokenFactory.newNameToken(sheet, bits).addFlags(left.getFlags());
               }
               Emitter resolved = ((StructuredRef) right).resolveAgainst(sheet, text, reporter);
               if (resolved == null) {
                  return null;
               }
               return resolved.addFlags(left.getFlags());
            }
            case -1: {
               long bits = ((PatternToken) right).computeBits(text, reporter);
               // For a pattern token, bits equal to 13510798882111488L never allow splitting.
               // Under strictRefs, a clear 0x10000000000000L bit is enough even when the other
               // mask bit is set.
               boolean splitRange = bits != 13510798882111488L
                     && ((bits & 0x30000000000000L) == 0L || reporter.strictRefs && (bits & 0x10000000000000L) == 0L);
               ExpressionToken sheet = resolveName(left, text, reporter, splitRange);
               if (sheet == null) {
                  return resolveNestedReference(text, reporter);
               }
               if (splitRange) {
                  // With strictRefs and some mask bit set, the three-argument factory receives the
                  // same bits twice. Otherwise the two-argument form is used.
                  return (reporter.strictRefs && (bits & 0x30000000000000L) != 0L
                        ? FormulaTokenFactory.newNameToken(sheet, bits, bits)
                        : FormulaTokenFactory.newNameToken(sheet, bits)).addFlags(left.getFlags());
               }
               // When splitting is not allowed, the right token resolves itself against the sheet
               // found. A null from it is passed up.
               Emitter resolved = ((PatternToken) right).resolveAgainst(sheet, text, reporter);
               if (resolved == null) {
                  return null;
               }
               return resolved.addFlags(left.getFlags());
            }
            case 28: {
               // A #REF!-style right side gives a token for the sheet alone, with no cell bits.
               ExpressionToken sheet = resolveName(left, text, reporter, false);
               if (sheet == null) {
                  return resolveNestedReference(text, reporter);
               }
               return FormulaTokenFactory.newNameToken(sheet).addFlags(left.getFlags());
            }
            default: {
               ExpressionToken sheet = resolveName(left, text, reporter, false);
               if (sheet == null) {
                  return resolveNestedReference(text, reporter);
               }
               // The right side is resolved first and then wrapped with the sheet. A null from the
               // factory is reported as an invalid reference.
               Emitter resolved = FormulaTokenFactory.newNameToken(sheet, right.resolve(text, reporter));
               if (resolved != null) {
                  return resolved.addFlags(left.getFlags());
               }
               reportInvalid(text, reporter);
               return null;
            }
         }
      }

      // A range on the left ("A:B!") is split so that only its last operand carries the sheet.
      private Emitter resolveNestedReference(char[] text, ErrorReporter reporter) {
         // Reached when no sheet matches the left text. For (A1:Sheet2)!B2, left becomes Sheet2,
         // Sheet2!B2 is resolved, and the result is ParsedRangeOperation(A1, that token). Left
         // stays replaced even if the second resolve fails.
         if (this.left.kind() != 17) {
            reportInvalid(text, reporter);
            return null;
         }
         BinaryOperation range = (BinaryOperation) this.left;
         this.left = range.right;
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         return new BinaryOperation.ParsedRangeOperation(range.left, resolved);
      }

      @Override
      public void parse(char[] text, ErrorReporter reporter, StringBuilder builder) {
         if (left != null) {
            left.parse(text, reporter, builder);
            if (left.kind() != 28) {
               builder.append('!');
            }
         } else {
            builder.append('!');
         }
         if (right != null) {
            right.parse(text, reporter, builder);
         }
      }

      @Override
      public void appendTo(StringBuilder builder) {
         if (left != null) {
            left.appendTo(builder);
            if (left.kind() != 28) {
               builder.append('!');
            }
         } else {
            builder.append('!');
         }
         if (right != null) {
            right.appendTo(builder);
         }
      }

      /**
       * Message shows left!right in source form, leaving out whichever side is null.
       */
      private void reportInvalid(char[] text, ErrorReporter reporter) {
         StringBuilder builder = new StringBuilder();
         builder.append("Invalid reference: ");
         if (left != null) {
            left.parse(text, reporter, builder);
         }
         builder.append('!');
         if (right != null) {
            right.parse(text, reporter, builder);
         }
         reporter.reportError(builder);
      }
   }

   /**
    * Range as parsed, a:b. resolve turns it into a single cell or area token, a
    * ParsedRangeOperation, or a sheet reference after moving '!' around the ':'. It is never
    * encoded itself.
    */
   private static class RangeOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 17;
      }

      @Override
      public int width() {
         return 32;
      }

      @Override
      public int getPrecedence() {
         return 1;
      }

      @Override
      public String getSymbol() {
         return ":";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createColon();
      }

      @Override
      public boolean acceptLeft(Emitter left, ErrorReporter reporter) {
         if (left.isOptional()) {
            this.left = left;
            return true;
         }
         switch (left.kind()) {
            case -9:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
            case 31:
            case 32:
            case 64:
            case 96:
               break;
            case 28:
               if (left == ErrorValues.refError) {
                  this.left = left;
                  return true;
               }
               break;
            case 30: {
               int row = ((TextParagraph) left).getRowIndex();
               // A row operand is accepted only for indexes from 1 to maxRow + 1. With maxRow 99
               // that is rows 1 through 100.
               if (row > 0 && row <= reporter.maxRow + 1) {
                  this.left = left;
                  return true;
               }
               break;
            }
            default:
               this.left = left;
               return true;
         }
         StringBuilder builder = new StringBuilder();
         builder.append("Invalid data before range sign ':': ");
         left.appendTo(builder);
         reporter.reportError(builder);
         return false;
      }

      @Override
      public boolean acceptRight(Emitter right, ErrorReporter reporter) {
         if (right == null) {
            reporter.reportError("Absent reference after '!'");
            return false;
         }
         if (right.isOptional()) {
            this.right = right;
            return true;
         }
         switch (right.kind()) {
            case -9:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
            case 31:
            case 32:
            case 64:
            case 96:
               break;
            case 28:
               if (right == ErrorValues.refError) {
                  this.right = right;
                  return true;
               }
               break;
            case 30: {
               int row = ((TextParagraph) right).getRowIndex();
               // A row on the right needs a row, pattern token, or sheet reference ending in a row
               // on the left, so 3:5 and Sheet1!3:5 pass but a name followed by a row does not.
               if (row > 0 && row <= reporter.maxRow + 1
                     && (this.left.kind() == 30 || this.left.kind() == -1
                           || this.left.kind() == -4 && ((BinaryOperation) this.left).right.kind() == 30)) {
                  this.right = right;
                  return true;
               }
               break;
            }
            default:
               this.right = right;
               return true;
         }
         StringBuilder builder = new StringBuilder();
         builder.append("Invalid data after range sign ':': ");
         right.appendTo(builder);
         reporter.reportError(builder);
         return false;
      }

      @Override
      public boolean addChild(Emitter node, ErrorReporter reporter) {
         return acceptRight(node, reporter);
      }

      @Override
      public Emitter advance(char[] text, ErrorReporter reporter, OutputBuffer output) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         return resolved.advance(text, reporter, output);
      }

      @Override
      public Emitter encode(char[] text, ErrorReporter reporter, OutputBuffer output) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         return resolved.encode(text, reporter, output);
      }

      @Override
      public CalcValue evaluate(char[] text, ErrorReporter reporter) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         return resolved.evaluate(text, reporter);
      }

      @Override
      public Emitter resolve(char[] text, ErrorReporter reporter) {
         return resolveRange(text, reporter, false);
      }

      // rightResolved: the right operand has already been resolved by the caller.
      private Emitter resolveRange(char[] text, ErrorReporter reporter, boolean rightResolved) {
         // The left operand's kind chooses the rewrite. Branches that break fall through to
         // building a ParsedRangeOperation at the end.
         switch (this.left.kind()) {
            case -4: {
               // Left is S!a: the sheet is moved off the start so the bare range a:b can be
               // resolved and then qualified as S!(a:b).
               BinaryOperation.ReferenceOperation reference = (BinaryOperation.ReferenceOperation) this.left;
               this.left = reference.right;
               // Under stripDollarPrefix and formatVersion 3, a repeated identical sheet is
               // dropped from the end. S!A1:S!B2 is treated as S!(A1:B2), comparing the texts
               // exactly.
               if (reporter.stripDollarPrefix && this.right.kind() == -4 && reporter.formatVersion == 3
                     && reference.left.kind() == -1) {
                  BinaryOperation.ReferenceOperation rightReference = (BinaryOperation.ReferenceOperation) this.right;
                  if (rightReference.left.kind() == -1) {
                     PatternToken leftSheet = (PatternToken) reference.left;
                     PatternToken rightSheet = (PatternToken) rightReference.left;
                     if (leftSheet.length() == rightSheet.length() && leftSheet.getText(text).equals(rightSheet.getText(text))) {
                        this.right = rightReference.right;
                     }
                  }
               }
               // Resolves the bare range, with this node now holding a and b, and stores the
               // result under the reference.
               reference.right = resolveRange(text, reporter, false);
               if (reference.right == null) {
                  return null;
               }
               // If the bare range did not become kind -5 or -6, the reference is restored to S!a
               // and the result is ParsedRangeOperation(S!a, b) carrying this range's flags.
               if (reference.right.kind() != -5 && reference.right.kind() != -6) {
                  reference.right = this.left;
                  if (!rightResolved) {
                     this.right = this.right.resolve(text, reporter);
                     if (this.right == null) {
                        return null;
                     }
                  }
                  Emitter resolvedReference = reference.resolve(text, reporter);
                  if (resolvedReference == null) {
                     return null;
                  }
                  Emitter range = new BinaryOperation.ParsedRangeOperation(resolvedReference, this.right);
                  if (flags != 0) {
                     range = range.addFlags(flags);
                  }
                  return range;
               }
               // Otherwise the resolved range becomes the right side of the sheet reference, which
               // resolves to one qualified token.
               return reference.resolve(text, reporter);
            }
            case -3:
               // With alternateRefs, an external start whose bits are not 13510798882111488L is
               // combined from bits. Matching mask bits on both ends give one area token.
               if (reporter.alternateRefs) {
                  long startBits = ((StructuredRef) this.left).computeBits(text, reporter);
                  if (startBits != 13510798882111488L) {
                     long endBits = 13510798882111488L;
                     if (this.right.kind() == -1) {
                        endBits = ((PatternToken) this.right).computeBits(text, reporter);
                     } else if (this.right.kind() == -3) {
                        endBits = ((StructuredRef) this.right).computeBits(text, reporter);
                     }
                     if ((startBits & 0x30000000000000L) == (endBits & 0x30000000000000L)) {
                        return FormulaTokenFactory.newArea(startBits, endBits).addFlags(this.left.getFlags());
                     }
                     if (!rightResolved) {
                        this.right = this.right.resolve(text, reporter);
                        if (this.right == null) {
                           return null;
                        }
                     }
                     // Mismatched mask bits keep a range node, with the start turned into a plain
                     // reference from its bits and carrying left's flags.
                     return new BinaryOperation.ParsedRangeOperation(
                           FormulaTokenFactory.newReference(startBits).addFlags(this.left.getFlags()), this.right);
                  }
               }
               // With refStyle 1, x:(S2!y) is regrouped as (x:S2)!y when S2 is a pattern token, so
               // the whole x:S2 is looked up as the sheet part.
               if (reporter.refStyle == 1 && this.right.kind() == -4 && ((StructuredRef) this.left).getSheet() != null) {
                  BinaryOperation reference = (BinaryOperation) this.right;
                  if (reference.left.kind() == -1) {
                     this.right = reference.left;
                     reference.left = this;
                     return reference.resolve(text, reporter);
                  }
               }
               break;
            case -1: {
               // Pattern start: its bits decide whether it can combine with the end into one
               // token. Bits equal to 13510798882111488L skip to the sheet-name check after the
               // block.
               long startBits = ((PatternToken) this.left).computeBits(text, reporter);
               if (startBits != 13510798882111488L) {
                  long endBits = 13510798882111488L;
                  switch (this.right.kind()) {
                     case -4: {
                        BinaryOperation reference = (BinaryOperation) this.right;
                        // Sheet1:(Sheet3!A1) is regrouped as (Sheet1:Sheet3)!A1 only when both
                        // texts are sheet names, and resolveName then receives the range
                        // Sheet1:Sheet3.
                        if (reference.left.kind() == -1 && reporter.isSheetName(((PatternToken) this.left).getText(text))
                              && reporter.isSheetName(((PatternToken) reference.left).getText(text))) {
                           this.right = reference.left;
                           reference.left = this;
                           return reference.resolve(text, reporter);
                        }
                        break;
                     }
                     case -3:
                        if (reporter.alternateRefs) {
                           endBits = ((StructuredRef) this.right).computeBits(text, reporter);
                        }
                        break;
                     case -1:
                        endBits = ((PatternToken) this.right).computeBits(text, reporter);
                        break;
                     // A row on the right is rejected under alternateRefs. Otherwise it combines
                     // with the start only when 0x10000000000000L is set. Row 5 becomes
                     // encodeRow(4, true), and equal bits give one reference instead of an area.
                     case 30:
                        if (reporter.alternateRefs) {
                           reportInvalid(text, reporter);
                           return null;
                        }
                        if ((startBits & 0x10000000000000L) != 0L) {
                           long rowBits = FormulaTokenFactory.encodeRow(((TextParagraph) this.right).getRowIndex() - 1, true);
                           Emitter area = startBits == rowBits
                                 ? FormulaTokenFactory.newReference(startBits)
                                 : FormulaTokenFactory.newArea(startBits, rowBits);
                           if (this.left.getFlags() != 0) {
                              area = area.addFlags(this.left.getFlags());
                           }
                           return area;
                        }
                        break;
                     default:
                        break;
                  }
                  // Identical bits on both ends with a mask bit set give a single cell reference
                  // rather than an area.
                  if (startBits == endBits && (startBits & 0x30000000000000L) != 0L) {
                     Emitter cell = FormulaTokenFactory.newReference(startBits);
                     if (this.left.getFlags() != 0) {
                        cell = cell.addFlags(this.left.getFlags());
                     }
                     return cell;
                  }
                  // Equal mask bits on both ends give one area token carrying left's flags. This
                  // includes starts with no mask bits when the end bits were never computed.
                  if ((startBits & 0x30000000000000L) == (endBits & 0x30000000000000L)) {
                     Emitter area = FormulaTokenFactory.newArea(startBits, endBits);
                     if (this.left.getFlags() != 0) {
                        area = area.addFlags(this.left.getFlags());
                     }
                     return area;
                  }
                  // Ends with different mask bits cannot be joined when the start has
                  // 0x10000000000000L set, so the range is reported.
                  if ((startBits & 0x10000000000000L) != 0L) {
                     reportInvalid(text, reporter);
                     return null;
                  }
                  if (!rightResolved) {
                     this.right = this.right.resolve(text, reporter);
                     if (this.right == null) {
                        return null;
                     }
                  }
                  // With 0x20000000000000L set, the start is rebuilt from its text instead of from
                  // its bits, and the range keeps both the start's flags and its own.
                  if ((startBits & 0x20000000000000L) != 0L) {
                     Emitter start = FormulaTokenFactory.newFromText(null, ((PatternToken) this.left).getText(text), reporter);
                     if (start == null) {
                        return null;
                     }
                     Emitter range = new BinaryOperation.ParsedRangeOperation(start.addFlags(this.left.getFlags()), this.right);
                     if (flags != 0) {
                        range = range.addFlags(flags);
                     }
                     return range;
                  }
                  Emitter range = new BinaryOperation.ParsedRangeOperation(
                        FormulaTokenFactory.newReference(startBits).addFlags(this.left.getFlags()), this.right);
                  if (flags != 0) {
                     range = range.addFlags(flags);
                  }
                  return range;
               }
               // Start bits equal to 13510798882111488L allow only the sheet-range regrouping.
               // Otherwise the default build follows.
               if (this.right.kind() == -4) {
                  BinaryOperation reference = (BinaryOperation) this.right;
                  if (reference.left.kind() == -1 && reporter.isSheetName(((PatternToken) this.left).getText(text))
                        && reporter.isSheetName(((PatternToken) reference.left).getText(text))) {
                     this.right = reference.left;
                     reference.left = this;
                     return reference.resolve(text, reporter);
                  }
               }
               break;
            }
            case 17: {
               // Left is itself a range, as in (a:b):c. A sheet reference hidden in b may have to
               // be lifted so that it covers the whole chain.
               BinaryOperation innerRange = (BinaryOperation) this.left;
               if (innerRange.right.kind() == -4) {
                  BinaryOperation reference = (BinaryOperation) innerRange.right;
                  // Applies only when b is S!b' with a pattern-token sheet and c is not itself
                  // sheet-qualified.
                  if (reference.left.kind() == -1 && this.right.kind() != -4) {
                     if (innerRange.left.kind() == -1) {
                        // (Sheet1:(Sheet3!A1)):B2 becomes (Sheet1:Sheet3)!(A1:B2) when both texts
                        // are sheet names.
                        if (reporter.isSheetName(((PatternToken) innerRange.left).getText(text))
                              && reporter.isSheetName(((PatternToken) reference.left).getText(text))) {
                           innerRange.right = reference.left;
                           reference.left = innerRange;
                           this.left = reference.right;
                           reference.right = this;
                           return reference.resolve(text, reporter);
                        }
                     } else if (innerRange.left.isComposite()) {
                        BinaryOperation outer = (BinaryOperation) innerRange.left;
                        if (outer.getPrecedence() >= getPrecedence()) {
                           if (outer.right.kind() == -1) {
                              if (reporter.isSheetName(((PatternToken) outer.right).getText(text))
                                    && reporter.isSheetName(((PatternToken) reference.left).getText(text))) {
                                 innerRange.right = reference.left;
                                 innerRange.left = outer.right;
                                 reference.left = innerRange;
                                 this.left = reference.right;
                                 reference.right = this;
                                 outer.right = reference;
                                 return outer.resolve(text, reporter);
                              }
                           } else if (reporter.refStyle == 1 && outer.right.kind() == -3) {
                              StructuredRef external = (StructuredRef) outer.right;
                              Emitter sheet = external.getSheet();
                              if (sheet != null && sheet.kind() == -1) {
                                 innerRange.right = reference.left;
                                 innerRange.left = sheet;
                                 external.setSheet(innerRange);
                                 reference.left = external;
                                 this.left = reference.right;
                                 reference.right = this;
                                 outer.right = reference;
                                 return outer.resolve(text, reporter);
                              }
                           }
                        }
                     } else if (reporter.refStyle == 1 && innerRange.left.kind() == -3) {
                        StructuredRef external = (StructuredRef) innerRange.left;
                        Emitter sheet = external.getSheet();
                        if (sheet != null && sheet.kind() == -1) {
                           innerRange.right = reference.left;
                           innerRange.left = sheet;
                           external.setSheet(innerRange);
                           reference.left = external;
                           this.left = reference.right;
                           reference.right = this;
                           return reference.resolve(text, reporter);
                        }
                     }
                     // No sheet-range form matched: (a:(S!b)):c becomes a:(S!(b:c)). The sheet
                     // reference is resolved first, then the outer range.
                     this.left = reference.right;
                     reference.right = this;
                     innerRange.right = reference.resolve(text, reporter);
                     if (innerRange.right == null) {
                        return null;
                     }
                     return innerRange.resolve(text, reporter);
                  }
               }
               // The inner range is resolved with true, so its right operand is not resolved again
               // inside that call.
               this.left = ((BinaryOperation.RangeOperation) this.left).resolveRange(text, reporter, true);
               if (this.left == null) {
                  return null;
               }
               // If the inner result is still a range, its end is re-joined with c. a:(b:c) stays
               // as is when b:c becomes a single token.
               if (this.left.kind() == 17) {
                  BinaryOperation resolvedRange = (BinaryOperation) this.left;
                  this.left = resolvedRange.right;
                  resolvedRange.right = resolveRange(text, reporter, false);
                  if (resolvedRange.right == null) {
                     return null;
                  }
                  if (!resolvedRange.right.isComposite()) {
                     return resolvedRange;
                  }
                  // Otherwise the nested node's fields are reassigned so the tree reads (a:L):R.
                  // The default build below then wraps it, resolving R if needed.
                  this.left = resolvedRange.left;
                  BinaryOperation nested = (BinaryOperation) resolvedRange.right;
                  this.right = nested.right;
                  nested.right = nested.left;
                  nested.left = this.left;
                  this.left = nested;
               }
               break;
            }
            case 30:
               // A row start is rejected under alternateRefs, with the row shown in the message.
               if (reporter.alternateRefs) {
                  StringBuilder builder = new StringBuilder();
                  builder.append("Invalid data for range sign ':': ");
                  this.left.parse(text, reporter, builder);
                  reporter.reportError(builder);
                  return null;
               }
               // Row to row makes one area. 3:5 gives encodeRow(2, true) and encodeRow(4, true)
               // because row indexes are stored one higher than the encoded rows.
               if (this.right.kind() == 30) {
                  Emitter area = FormulaTokenFactory.newArea(
                        FormulaTokenFactory.encodeRow(((TextParagraph) this.left).getRowIndex() - 1, true),
                        FormulaTokenFactory.encodeRow(((TextParagraph) this.right).getRowIndex() - 1, true));
                  if (this.left.getFlags() != 0) {
                     area = area.addFlags(this.left.getFlags());
                  }
                  return area;
               }
               // A row followed by a pattern whose bits have 0x10000000000000L set also makes one
               // area. Any other end is reported.
               if (this.right.kind() == -1) {
                  long endBits = ((PatternToken) this.right).computeBits(text, reporter);
                  if (endBits != 13510798882111488L && (endBits & 0x10000000000000L) != 0L) {
                     Emitter area = FormulaTokenFactory.newArea(
                           FormulaTokenFactory.encodeRow(((TextParagraph) this.left).getRowIndex() - 1, true), endBits);
                     if (this.left.getFlags() != 0) {
                        area = area.addFlags(this.left.getFlags());
                     }
                     return area;
                  }
               }
               reportInvalid(text, reporter);
               return null;
            default:
               break;
         }
         // In the default path the left operand is not resolved here. The ParsedRangeOperation
         // resolves it later through ReferenceBinaryOperation.resolve, before it is advanced or
         // encoded.
         if (!rightResolved) {
            this.right = this.right.resolve(text, reporter);
            if (this.right == null) {
               return null;
            }
         }
         Emitter range = new BinaryOperation.ParsedRangeOperation(this.left, this.right);
         if (flags != 0) {
            range = range.addFlags(flags);
         }
         return range;
      }

      private void reportInvalid(char[] text, ErrorReporter reporter) {
         StringBuilder builder = new StringBuilder();
         builder.append("Invalid reference: ");
         if (left != null) {
            left.parse(text, reporter, builder);
         }
         builder.append(':');
         if (right != null) {
            right.parse(text, reporter, builder);
         }
         reporter.reportError(builder);
      }
   }

   /**
    * List operator ','. The parser may give it any operand, and resolve then regroups the tree so
    * the list joins only reference-width operands, reporting "Invalid reference for list"
    * otherwise.
    */
   private static class ListOperation extends BinaryOperation.ReferenceBinaryOperation {

      ListOperation() {
         super();
      }

      /**
       * Used by IntersectionOperation to carry its flags over when it is rewritten as a list.
       */
      ListOperation(int flags) {
         super();
         this.flags = flags;
      }

      @Override
      public byte kind() {
         return 16;
      }

      @Override
      public int getPrecedence() {
         return 8;
      }

      @Override
      public String getSymbol() {
         return ",";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createComma();
      }

      @Override
      public boolean acceptLeft(Emitter left, ErrorReporter reporter) {
         this.left = left;
         return true;
      }

      @Override
      public boolean acceptRight(Emitter right, ErrorReporter reporter) {
         this.right = right;
         return true;
      }

      @Override
      public Emitter resolve(char[] text, ErrorReporter reporter) {
         this.left = this.left.resolve(text, reporter);
         if (this.left == null) {
            reporter.reportError("Invalid reference for list");
            return null;
         }
         // A left side that is not reference-width is searched for its last reference-width
         // operand. (x+A1),B1 becomes x+(A1,B1), and the '+' node is returned.
         if (!this.left.isOptional() && this.left.width() != 32) {
            // Walk down the right side of the left operand to find where the list really starts.
            Emitter root = this.left;
            Emitter current = this.left;
            while (true) {
               if (current.isComposite()) {
                  BinaryOperation operation = (BinaryOperation) current;
                  // Operators with precedence 2 or lower, such as ':', '!' and the space operator,
                  // stop the search and the list is reported.
                  if (operation.getPrecedence() > 2) {
                     if (operation.right.width() == 32) {
                        this.left = operation.right;
                        operation.right = resolve(text, reporter);
                        return operation.right != null ? root : null;
                     }
                     current = operation.right;
                     continue;
                  }
               } else if (current.kind() == 18 || current.kind() == 19) {
                  PostfixToken postfix = (PostfixToken) current;
                  this.left = postfix.getOperand();
                  if (this.left.width() == 32) {
                     Emitter resolved = resolve(text, reporter);
                     if (resolved != null) {
                        postfix.setOperand(resolved);
                        return root;
                     }
                     return null;
                  }
                  current = this.left;
                  continue;
               }
               break;
            }
            reporter.reportError("Invalid reference for list");
            return null;
         }
         // Right-nested lists are turned left-nested while each element is resolved and
         // width-checked. For a,(b,(c,d)), the first pass gives ((a,b),(c,d)) and the second gives
         // (((a,b),c),d).
         if (this.right.kind() == 16) {
            do {
               BinaryOperation list = (BinaryOperation) this.right;
               // An element that starts with an operator of precedence above 2 is pulled out. a,(x
               // op y,z) becomes (a,x) op (y,z), and that operator is resolved instead.
               if (list.left.isComposite() && list.left.kind() != 16) {
                  BinaryOperation operation = (BinaryOperation) list.left;
                  if (operation.getPrecedence() > 2) {
                     this.right = operation.left;
                     operation.left = this;
                     list.left = operation.right;
                     operation.right = list;
                     return operation.resolve(text, reporter);
                  }
               }
               this.right = list.right;
               list.right = list.left.resolve(text, reporter);
               if (list.right == null) {
                  return null;
               }
               if (!list.right.isOptional() && list.right.width() != 32) {
                  reporter.reportError("Invalid reference for list");
                  return null;
               }
               list.left = this.left;
               this.left = list;
            } while (this.right.kind() == 16);
         }
         // A final operand that is an operator of precedence above 2 is regrouped as (a,x) op y,
         // so the operator, not the list, becomes the root.
         if (this.right.isComposite()) {
            BinaryOperation operation = (BinaryOperation) this.right;
            if (operation.getPrecedence() > 2) {
               this.right = operation.left;
               operation.left = this;
               return operation.resolve(text, reporter);
            }
         }
         // The last element is resolved and must be optional or reference-width.
         this.right = this.right.resolve(text, reporter);
         if (this.right == null) {
            return null;
         }
         if (!this.right.isOptional() && this.right.width() != 32) {
            reporter.reportError("Invalid reference for list");
            return null;
         }
         return this;
      }

      @Override
      public CalcValue evaluate(char[] text, ErrorReporter reporter) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         if (resolved != this) {
            return resolved.evaluate(text, reporter);
         }
         return super.evaluate(text, reporter);
      }
   }

   /**
    * Operators that combine two references into one reference, with width 32. At the top level,
    * encode wraps them in a header whose size field is patched once the operands are written.
    * Inside such a header, nested ones add only their operands and kind byte.
    */
   private abstract static class ReferenceBinaryOperation extends BinaryOperation {
      /**
       * Header type, cached after the first advance or encode at the top level. 0 means not
       * computed yet. Both passes reuse it, so they pick the same header size.
       */
      private byte tokenType = 0;

      @Override
      public boolean acceptLeft(Emitter left, ErrorReporter reporter) {
         if (left.width() == 32) {
            this.left = left;
            return true;
         }
         reportInvalidSign(reporter);
         return false;
      }

      @Override
      public boolean acceptRight(Emitter right, ErrorReporter reporter) {
         if (right.width() == 32) {
            this.right = right;
            return true;
         }
         reportInvalidSign(reporter);
         return false;
      }

      @Override
      public int width() {
         return 32;
      }

      @Override
      public Emitter resolve(char[] text, ErrorReporter reporter) {
         left = left.resolve(text, reporter);
         if (left == null) {
            return null;
         }
         if (!left.isOptional() && left.width() != 32) {
            reportInvalidSign(reporter);
            return null;
         }
         right = right.resolve(text, reporter);
         if (right == null) {
            return null;
         }
         if (!right.isOptional() && right.width() != 32) {
            reportInvalidSign(reporter);
            return null;
         }
         return this;
      }

      private void reportInvalidSign(ErrorReporter reporter) {
         StringBuilder builder = new StringBuilder();
         builder.append("Invalid reference for sign '");
         builder.append(getSymbol());
         builder.append("'");
         reporter.reportError(builder);
      }

      @Override
      public Emitter advance(char[] text, ErrorReporter reporter, OutputBuffer output) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         if (resolved != this) {
            return resolved.advance(text, reporter, output);
         }
         // A kind 28 operand takes 5 bytes, or 7 when compactSizes is off. Two of them take 10 or
         // 14, and the kind byte adds 1.
         if (left.kind() == 28) {
            if (left.getFlags() != 0) {
               FlagOps.advanceFlags(left.getFlags(), output);
            }
            if (right.kind() == 28) {
               if (right.getFlags() != 0) {
                  FlagOps.advanceFlags(right.getFlags(), output);
               }
               output.pos += reporter.compactSizes ? 10 : 14;
            } else {
               output.pos += reporter.compactSizes ? 5 : 7;
               right = right.advance(text, reporter, output);
            }
            output.pos++;
         } else if (right.kind() == 28) {
            if (right.getFlags() != 0) {
               FlagOps.advanceFlags(right.getFlags(), output);
            }
            left = left.advance(text, reporter, output);
            output.pos += reporter.compactSizes ? 6 : 8;
         } else if (reporter.inQuotedRef) {
            left = left.advance(text, reporter, output);
            if (left == null) {
               return null;
            }
            right = right.advance(text, reporter, output);
            if (right == null) {
               return null;
            }
            output.pos++;
         } else {
            // Top level: type 9 adds 4 bytes, a 3-byte header plus the kind byte, and other types
            // add 8. Type 6 also reserves 20 bytes at extraPos, as encode does.
            if (tokenType == 0) {
               tokenType = computeType(this);
            }
            if (tokenType == 9) {
               output.pos += 4;
            } else if (tokenType == 6) {
               output.pos += 8;
               output.extraPos += 20;
            } else {
               output.pos += 8;
            }
            // Set while the operands are sized so nested reference operators add no header. It is
            // cleared afterwards on success.
            reporter.inQuotedRef = true;
            left = left.advance(text, reporter, output);
            if (left == null) {
               return null;
            }
            right = right.advance(text, reporter, output);
            if (right == null) {
               return null;
            }
            reporter.inQuotedRef = false;
         }
         if (flags != 0) {
            FlagOps.advanceFlags(flags, output);
         }
         return this;
      }

      @Override
      public Emitter encode(char[] text, ErrorReporter reporter, OutputBuffer output) {
         Emitter resolved = resolve(text, reporter);
         if (resolved == null) {
            return null;
         }
         if (resolved != this) {
            return resolved.encode(text, reporter, output);
         }
         // The value seen on entry is kept, ORed into the header byte, and put back. Operands see
         // 32, which tells value operators below that they sit inside a reference operation.
         int savedPrecedence = reporter.maxPrecedence;
         reporter.maxPrecedence = 32;
         if (left.kind() == 28) {
            if (left.getFlags() != 0) {
               FlagOps.encodeFlags(left.getFlags(), output, 0);
            }
            // A kind 28 operand is written as byte 42 followed by 4 or 6 bytes that are skipped,
            // not written.
            output.bytes[output.pos++] = 42;
            output.pos += reporter.compactSizes ? 4 : 6;
            if (right.kind() == 28) {
               if (right.getFlags() != 0) {
                  FlagOps.encodeFlags(right.getFlags(), output, 0);
               }
               output.bytes[output.pos++] = 42;
               output.pos += reporter.compactSizes ? 4 : 6;
            } else {
               right = right.encode(text, reporter, output);
            }
         } else if (right.kind() == 28) {
            left = left.encode(text, reporter, output);
            if (right.getFlags() != 0) {
               FlagOps.encodeFlags(right.getFlags(), output, 0);
            }
            output.bytes[output.pos++] = 42;
            output.pos += reporter.compactSizes ? 4 : 6;
         } else {
            // Top level: a header is written first and its 2-byte size is filled in after the
            // operands.
            if (!reporter.inQuotedRef) {
               if (tokenType == 0) {
                  tokenType = computeType(this);
               }
               int sizeOffset = output.pos;
               if (tokenType == 9) {
                  // Type 9 header: one byte of type 9 ORed with the saved value, then 2 size bytes
                  // at sizeOffset + 1.
                  output.bytes[sizeOffset] = (byte) (9 | savedPrecedence);
                  output.pos += 3;
                  sizeOffset++;
               } else {
                  // Other types use a 7-byte header: the type byte, byte 23 at offset 1 for type
                  // 7, and the size at offset 5. Type 6 also marks its reserved extra area with 1.
                  output.bytes[sizeOffset] = (byte) (tokenType & 0xff | savedPrecedence);
                  if (tokenType == 7) {
                     output.bytes[sizeOffset + 1] = 23;
                  } else if (tokenType == 6) {
                     output.bytes[output.extraPos] = 1;
                     output.extraPos += 20;
                  }
                  output.pos += 7;
                  sizeOffset += 5;
               }
               reporter.inQuotedRef = true;
               left = left.encode(text, reporter, output);
               if (left == null) {
                  return null;
               }
               right = right.encode(text, reporter, output);
               if (right == null) {
                  return null;
               }
               reporter.inQuotedRef = false;
               reporter.maxPrecedence = savedPrecedence;
               // Worked size: a type 9 header at position 100 gives sizeOffset 101 and operands
               // from 103. With ten operand bytes, pos is 113, and the size 113 - 101 - 1 = 11
               // counts those ten bytes plus the kind byte written at 113.
               if (flags != 0) {
                  FlagOps.encodeFlags(flags, output, 0);
               }
               // Patch the size of the enclosed tokens into the header written above.
               ByteWriter.writeShort(output.bytes, sizeOffset, (short) (output.pos - sizeOffset - 1));
               output.bytes[output.pos++] = kind();
               return this;
            }
            // Nested inside another header: only the operands, flags and kind byte.
            left = left.encode(text, reporter, output);
            if (left == null) {
               return null;
            }
            right = right.encode(text, reporter, output);
            if (right == null) {
               return null;
            }
         }
         reporter.maxPrecedence = savedPrecedence;
         if (flags != 0) {
            FlagOps.encodeFlags(flags, output, 0);
         }
         output.bytes[output.pos++] = kind();
         return this;
      }

      /**
       * Header type from the first leaf, in left-to-right order, whose type is not 6. The listed
       * kinds give 9, resolved kinds -5 and -6 give 9 only with an extern sheet, kind 28 gives 7,
       * and anything else gives 6. A list starting with a pattern token is therefore 9.
       */
      private byte computeType(Emitter node) {
         switch (node.kind()) {
            case -8:
            case -7:
            case -4:
            case -1:
            case 33:
            case 34:
            case 35:
            case 57:
            case 58:
            case 59:
            case 65:
            case 66:
            case 67:
            case 89:
            case 90:
            case 91:
            case 97:
            case 98:
            case 99:
            case 121:
            case 122:
            case 123:
               return 9;
            case -6:
            case -5:
               if (FormulaTokenFactory.getExternSheet(node) != null) {
                  return 9;
               }
               return 6;
            case 21:
               return computeType(((PostfixToken) node).getOperand());
            case 28:
               return 7;
            default:
               if (node.isComposite()) {
                  byte leftType = computeType(((BinaryOperation) node).left);
                  if (leftType != 6) {
                     return leftType;
                  }
                  return computeType(((BinaryOperation) node).right);
               }
               return 6;
         }
      }
   }

   /**
    * The six comparison classes below all have precedence 7 and differ only in kind byte, symbol
    * and the ComparisonOperator node they evaluate to. They use the base value-operator paths for
    * resolve, advance and encode.
    */
   private static class NotEqualOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 14;
      }

      @Override
      public int getPrecedence() {
         return 7;
      }

      @Override
      public String getSymbol() {
         return "<>";
      }

      @Override
      protected ExpressionNode createResult() {
         return ComparisonOperator.createNotEqual();
      }
   }

   private static class EqualOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 11;
      }

      @Override
      public int getPrecedence() {
         return 7;
      }

      @Override
      public String getSymbol() {
         return "=";
      }

      @Override
      protected ExpressionNode createResult() {
         return ComparisonOperator.createEqual();
      }
   }

   private static class LessThanOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 10;
      }

      @Override
      public int getPrecedence() {
         return 7;
      }

      @Override
      public String getSymbol() {
         return "<";
      }

      @Override
      protected ExpressionNode createResult() {
         return ComparisonOperator.createLessThan();
      }
   }

   private static class LessOrEqualOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 9;
      }

      @Override
      public int getPrecedence() {
         return 7;
      }

      @Override
      public String getSymbol() {
         return "<=";
      }

      @Override
      protected ExpressionNode createResult() {
         return ComparisonOperator.createLessOrEqual();
      }
   }

   private static class GreaterOrEqualOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 12;
      }

      @Override
      public int getPrecedence() {
         return 7;
      }

      @Override
      public String getSymbol() {
         return ">=";
      }

      @Override
      protected ExpressionNode createResult() {
         return ComparisonOperator.createGreaterOrEqual();
      }
   }

   private static class GreaterThanOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 13;
      }

      @Override
      public int getPrecedence() {
         return 7;
      }

      @Override
      public String getSymbol() {
         return ">";
      }

      @Override
      protected ExpressionNode createResult() {
         return ComparisonOperator.createGreaterThan();
      }
   }

   /**
    * Reference-width space operator of precedence 2. Its operands must be references, and its
    * header size follows computeType on both operands.
    */
   private static class SpaceOperation extends BinaryOperation.ReferenceBinaryOperation {

      private SpaceOperation() {
         super();
      }

      @Override
      public byte kind() {
         return 15;
      }

      @Override
      public int getPrecedence() {
         return 2;
      }

      @Override
      public String getSymbol() {
         return " ";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createIntersection();
      }
   }

   /**
    * Concatenation, precedence 6, sits between the arithmetic operators (3 to 5) and the
    * comparisons (7).
    */
   private static class ConcatOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 8;
      }

      @Override
      public int getPrecedence() {
         return 6;
      }

      @Override
      public String getSymbol() {
         return "&";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createConcat();
      }
   }

   /**
    * Power has precedence 3, the lowest among the value operators, and ListOperation still
    * regroups around it because that is above 2.
    */
   private static class PowerOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 7;
      }

      @Override
      public int getPrecedence() {
         return 3;
      }

      @Override
      public String getSymbol() {
         return "^";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createPower();
      }
   }

   /**
    * Divide and multiply share precedence 4 and differ only in kind byte, symbol and result node.
    */
   private static class DivideOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 6;
      }

      @Override
      public int getPrecedence() {
         return 4;
      }

      @Override
      public String getSymbol() {
         return "/";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createDivide();
      }
   }

   private static class MultiplyOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 5;
      }

      @Override
      public int getPrecedence() {
         return 4;
      }

      @Override
      public String getSymbol() {
         return "*";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createMultiply();
      }
   }

   /**
    * Subtract and add share precedence 5. Their kinds, 4 and 3, are among those RangeOperation
    * refuses as operands.
    */
   private static class SubtractOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 4;
      }

      @Override
      public int getPrecedence() {
         return 5;
      }

      @Override
      public String getSymbol() {
         return "-";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createSubtract();
      }
   }

   /**
    * Kind 3 is the lowest kind byte among the value operators in this file.
    */
   private static class AddOperation extends BinaryOperation {

      @Override
      public byte kind() {
         return 3;
      }

      @Override
      public int getPrecedence() {
         return 5;
      }

      @Override
      public String getSymbol() {
         return "+";
      }

      @Override
      protected ExpressionNode createResult() {
         return ExpressionNode.createAdd();
      }
   }
}
