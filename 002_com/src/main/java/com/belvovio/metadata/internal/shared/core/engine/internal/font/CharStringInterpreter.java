/*
 * Interprets the operators of a Type 2 charstring for one glyph, turning them into outline
 * segments on a PathBuilder. The inherited TokenHandler passes each operator name to handleToken,
 * which looks up the name's position in a fixed string table and dispatches on it. Path operators
 * read the shared operand stack, often by draining it into the args buffer through loadArgs, and
 * build move, line, curve and close segments through SegmentFactory. Arithmetic and stack
 * operators rewrite the operand stack in place. callsubr and callgsubr run nested byte ranges
 * through execute on the same stack and path, with nesting capped at 10. A single leftover operand
 * under a stem, move, mask or endchar operator becomes the glyph's advance width, and endchar
 * finishes the path, so it must come last.
 */
package com.belvovio.metadata.internal.shared.core.engine.internal.font;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;

class CharStringInterpreter extends TokenHandler {
  /**
   * Receives every segment this interpreter builds; init creates it for the current glyph.
   */
  private PathBuilder path;
  private Bitstream bitstream;
  private FontData fontData;
  /**
   * Scratch buffer of 48 slots; loadArgs writes each stack entry to the slot matching its stack
   * position.
   */
  private double[] args;
  /**
   * Slots for put and get; put drops out-of-range indices and get reads them as 0.
   */
  private double[] storage;
  /**
   * Created lazily the first time the random operator runs.
   */
  private com.belvovio.metadata.internal.shared.core.engine.internal.arrays.RandomSource random;
  /**
   * Running count of stem hints for the glyph; hintMask and cntrMask turn it into a mask byte
   * count. Only init resets it.
   */
  private int hintCount;
  /**
   * Current subroutine nesting level; callSubr and callGSubr refuse to go deeper once it reaches
   * 10.
   */
  private int subrDepth;
  /**
   * Bound in init to the current operand stack; used to test operand counts before popping.
   */
  private OperandChecker operandChecker;
  /**
   * Shared by all instances and loaded once in the static block; seac maps character codes to
   * glyph names through it.
   */
  private static GlyphNameTable glyphNames = new GlyphNameTable();
  private GlyphInfo glyph;
  /**
   * The position of each name in this table is the case number handleToken switches on.
   */
  private static final com.belvovio.metadata.internal.lookup.StringIndexMap operatorIndex;
  
  static {
      glyphNames.load();
      // Reordering or inserting names would shift every later case in handleToken.
      operatorIndex = new com.belvovio.metadata.internal.lookup.StringIndexMap("hstem", "vstem", "vmoveto", "rlineto", "hlineto", 
              "vlineto", "rrcurveto", "callsubr", "return", "endchar", "hstemhm", "hintmask", "cntrmask", "rmoveto", 
              "hmoveto", "vstemhm", "rcurveline", "rlinecurve", "vvcurveto", "hhcurveto", "callgsubr", "vhcurveto", 
              "hvcurveto", "and", "or", "not", "abs", "add", "sub", "div", "neg", "eq", "drop", "put", "get", 
              "ifelse", "random", "mul", "sqrt", "dup", "exch", "index", "roll", "hflex", "flex", "hflex1", "flex1", 
              "pickupyourfreakingmask");
  }
  
  public CharStringInterpreter(CharStringContext context, Bitstream bitstream, FontData fontData,
          GlyphInfo glyph) {
      // init runs last because it needs the context, the glyph and the stack set up first.
      super(context);
      this.bitstream = bitstream;
      this.fontData = fontData;
      this.glyph = glyph;
      init();
  }
  
  public void init()
  {
      // Seeds the context's point list with the origin (0, 0).
      getContext().getPoints().add(new PathPoint(0, 0));
      path = new PathBuilder(glyph);
      args = new double[48];
      storage = new double[32];
      hintCount = 0;
      operandChecker = new OperandChecker(getStack());
  }

  public GlyphInfo getGlyph() {
      return glyph;
  }
  
  /**
   * A token whose index matches none of the cases 0 to 47 is ignored, because the switch has no
   * default.
   */
  @Override
  public void handleToken(String token) {
      switch (operatorIndex.indexOf(token)) {
          case 0:
              hStem();
              break;
          case 1:
              vStem();
              break;
          case 2:
              vMoveTo();
              break;
          case 3:
              rLineTo();
              break;
          case 4:
              hLineTo();
              break;
          case 5:
              vLineTo();
              break;
          case 6:
              rrCurveTo();
              break;
          case 7:
              callSubr();
              break;
          case 8:
              doReturn();
              break;
          case 9:
              endChar();
              break;
          case 10:
              hStemHm();
              break;
          case 11:
              hintMask();
              break;
          case 12:
              cntrMask();
              break;
          case 13:
              rMoveTo();
              break;
          case 14:
              hMoveTo();
              break;
          case 15:
              vStemHm();
              break;
          case 16:
              rCurveLine();
              break;
          case 17:
              rLineCurve();
              break;
          case 18:
              vvCurveTo();
              break;
          case 19:
              hhCurveTo();
              break;
          case 20:
              callGSubr();
              break;
          case 21:
              vhCurveTo();
              break;
          case 22:
              hvCurveTo();
              break;
          case 23:
              and();
              break;
          case 24:
              or();
              break;
          case 25:
              not();
              break;
          case 26:
              abs();
              break;
          case 27:
              add();
              break;
          case 28:
              sub();
              break;
          case 29:
              div();
              break;
          case 30:
              neg();
              break;
          case 31:
              eq();
              break;
          case 32:
              drop();
              break;
          case 33:
              put();
              break;
          case 34:
              get();
              break;
          case 35:
              ifElse();
              break;
          case 36:
              random();
              break;
          case 37:
              mul();
              break;
          case 38:
              sqrt();
              break;
          case 39:
              dup();
              break;
          case 40:
              exch();
              break;
          case 41:
              index();
              break;
          case 42:
              roll();
              break;
          case 43:
              hFlex();
              break;
          case 44:
              flex();
              break;
          case 45:
              hFlex1();
              break;
          case 46:
              flex1();
              break;
          case 47:
              pickupMask();
              break;
      }
  }
  
  /**
   * The steps run in a fixed order. The open subpath is closed first. Four or more operands are
   * read as seac arguments. A single operand left after that becomes the width. For example, five
   * operands let seac take the top four, and the remaining one sets the advance.
   */
  public void endChar() {
      closePath();
      
      if(getStack().size() >= 4) {
          seac();
      }
      
      if(getStack().size() == 1) {
          applyWidth(getStack().pop());
      }
      
      path.finish();
  }
  
  /**
   * Pops the top four operands, the two character codes first, then the two offsets. Each code is
   * mapped to a glyph name and looked up in the bitstream. The note glyph's path is added shifted
   * by dx and dy, which stay 0 unless the accent glyph was found. The accent's path is added
   * unshifted.
   */
  public void seac() {
      int noteGlyphCode = (int)getStack().pop();
      int accentCode = (int)getStack().pop();
      double adx = getStack().pop();
      double ady = getStack().pop();
      // Returns without drawing anything if either code is already being built, so a glyph cannot
      // pull itself in through seac.
      if (bitstream.getGlyphsInProgress().contains(noteGlyphCode) || bitstream.getGlyphsInProgress().contains(accentCode)) return;
      bitstream.getGlyphsInProgress().addItem(noteGlyphCode);
      bitstream.getGlyphsInProgress().addItem(accentCode);
      try
      {
          GlyphKey key1 = new GlyphKey(glyphNames.getName((char)noteGlyphCode));
          GlyphInfo note = bitstream.getGlyph(key1);
          
          GlyphKey key;
          GlyphInfo accent;
          double dx = 0;
          double dy = 0;
          key = new GlyphKey(glyphNames.getName((char)accentCode));
          accent = bitstream.getGlyph(key);
          if(accent != null) {
              dx = this.getGlyph().getOriginX() + ady;
              dy = this.getGlyph().getOriginY() + adx;
          }
          
          if(note != null) {
              path.addPath(note.getPath(), dx, dy);
          }
  
          if(accent != null) {
              path.addPath(accent.getPath());
          }
      }
      finally
      {
          bitstream.getGlyphsInProgress().removeItem(noteGlyphCode);
          bitstream.getGlyphsInProgress().removeItem(accentCode);
      }
  }
  
  /**
   * The previous subpath is closed before the new move starts. The top operand is dy and the one
   * below it is dx. For example, the stack [50, 10, 20] moves by (10, 20) and sets the width to
   * the nominal width plus 50. The stack is cleared on both success and error.
   */
  public void rMoveTo() {
      closePath();
      
      if(operandChecker.hasTwoOperands()) {
          double y = getStack().pop();
          double x = getStack().pop();
          if(getStack().size() == 1) {
              applyWidth(getStack().pop());
          }
          MoveToSegment move = SegmentFactory.createMoveTo(this, x, y);
          path.add(move);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
      
      // Clearing here means stray operands never carry over to the next operator.
      getStack().clear();
  }
  
  /**
   * Same as rMoveTo but with a single horizontal operand; the vertical delta is fixed at 0.
   */
  public void hMoveTo() {
      closePath();
      
      if(operandChecker.hasOperand()) {
          double x = getStack().pop();
          if(getStack().size() == 1) {
              applyWidth(getStack().pop());
          }
          MoveToSegment move = SegmentFactory.createMoveTo(this, x, 0);
          path.add(move);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
      
      getStack().clear();
  }
  
  /**
   * The operand is a delta from the font's nominal width. For example, a nominal width of 500 and
   * an operand of -20 give an advance of 480, with a vertical advance of 0.
   */
  private void applyWidth(double width) {
      width = DocumentContext.getNominalWidth(fontData) + width;
      path.setAdvance(width, 0);
  }
  
  /**
   * Same as hMoveTo, but the single operand is the vertical delta.
   */
  public void vMoveTo() {
      closePath();
      
      if(operandChecker.hasOperand()) {
          double y = getStack().pop();
          if(getStack().size() == 1) {
              applyWidth(getStack().pop());
          }
          MoveToSegment move = SegmentFactory.createMoveTo(this, 0, y);
          path.add(move);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
      
      getStack().clear();
  }
  
  public void rLineTo() {
      drawLinePairs(0);
      getStack().clear();
  }
  
  /**
   * Drains the stack into args and draws one line per pair, from the bottom up, stopping leftArgs
   * operands before the end. The last leftArgs values are then pushed back for the next operator.
   * For example, rLineCurve with 10 operands draws lines from (a0, a1) and (a2, a3), then pushes
   * a4 to a9 back for drawCurves.
   */
  public void drawLinePairs(int leftArgs) {
      int args = loadArgs();
      int index = 0;
      while (index < args - leftArgs) {
          LineToSegment line = SegmentFactory.createLineTo(this, this.args[index++], this.args[index++]);
          path.add(line);
      }
      // Counting i down from leftArgs pushes args[args-leftArgs] through args[args-1], so their
      // original order is kept. The guard skips negative indices when fewer than leftArgs operands
      // were present.
      if (leftArgs > 0) for (int i = leftArgs; i > 0; i--) {
          if(args - i >= 0) {
      		getStack().push(this.args[args - i]);
      	}
      }
  }
  
  public void hLineTo() {
      alternateLines(true);
      getStack().clear();
  }
  
  public void vLineTo() {
      alternateLines(false);
      getStack().clear();
  }
  
  /**
   * Each operand draws one line, and the axis flips after every line. For example, hlineto with 10
   * 20 30 draws (10, 0), then (0, 20), then (30, 0).
   */
  private void alternateLines(boolean horisontal) {
      LineToSegment line;
      int args = loadArgs();
      int i = 0;
      while (i < args) {
          double value = this.args[i++];
          if (horisontal) {
              line = SegmentFactory.createLineTo(this, value, 0);
          } else {
              line = SegmentFactory.createLineTo(this, 0, value);
          }
          path.add(line);
          horisontal = !horisontal;
      }
  }
  
  public void rrCurveTo() {
      drawCurves(0);
      getStack().clear();
  }
  
  /**
   * Takes six operands per curve, with the same push-back rule as drawLinePairs. For example,
   * rCurveLine with 8 operands draws one curve from a0 to a5, then pushes a6 and a7 back for one
   * line.
   */
  public void drawCurves(int leftArgs) {
      int args = loadArgs();
      int index = 0;
      while (index < args - leftArgs) {
          CurveToSegment curve = SegmentFactory.createCurveTo(this, this.args[index++], this.args[index++], this.args[index++], this.args[index++], this.args[index++], this.args[index++]);
          path.add(curve);
      }
      if (leftArgs > 0) for (int i = leftArgs; i > 0; i--) {
          if(args - i >= 0) {
      		getStack().push(this.args[args - i]);
      	}
      }
  }
  
  /**
   * When the count is not a multiple of four, the first operand is read once and passed as the
   * second argument of the first curve only. Every curve then takes four operands, placed first,
   * third, fourth and fifth, with 0 last. For example, a b c d e gives createCurveTo(b, a, c, d,
   * e, 0).
   */
  public void hhCurveTo() {
      int args = loadArgs();
      int index = 0;
      while (index < args) {
          double dx1 = 0, dy2 = 0;
          if (index == 0 && args % 4 > 0) {
              dx1 = this.args[index++];
          }
          CurveToSegment curve = SegmentFactory.createCurveTo(this, this.args[index++], dx1, this.args[index++], this.args[index++], this.args[index++], dy2);
          path.add(curve);
      }
      getStack().clear();
  }
  
  public void hvCurveTo() {
      alternateCurves(true);
      getStack().clear();
  }
  
  /**
   * With exactly six operands on the stack, the bottom one is discarded and the other five are
   * pushed back before the curves are read.
   */
  public void alternateCurves(boolean horisontal) {
      if(getStack().size() == 6) {
          double[] savedArgs = new double[5];
          for(int i = 0; i < savedArgs.length; i++) {
              savedArgs[i] = getStack().pop();
          }
          // skip argument
          getStack().pop();
          for(int i = 0; i < savedArgs.length; i++) {
              getStack().push(savedArgs[i]);
          }
      }
      int args = loadArgs();
      int index = 0;
      while (index < args) {
          double dx1, dy1, dx2, dy2, dx3, dy3;
          // The starting axis alternates with each group of four operands. For hvcurveto, groups
          // at index 0, 8 and so on start horizontally, and groups at 4, 12 and so on start
          // vertically. For vhcurveto the pattern is reversed.
          if (horisontal ? (index / 4) % 2 != 0 : (index / 4) % 2 == 0) {
              // vertical start
              dx1 = 0;
              dy3 = 0;
              dy1 = this.args[index++];
              dx2 = this.args[index++];
              dy2 = this.args[index++];
              dx3 = this.args[index++];
              // An odd fifth operand is taken only when it is the very last one. For example,
              // hvcurveto with a b c d e gives dx1=a, dx2=b, dy2=c, dy3=d and dx3=e.
              if (index == args - 1 && args % 4 > 0) {
                  dy3 = this.args[index++];
              }
          } else {
              // horizontal start
              dy1 = 0;
              dx3 = 0;
              dx1 = this.args[index++];
              dx2 = this.args[index++];
              dy2 = this.args[index++];
              dy3 = this.args[index++];
              if (index == args - 1 && args % 4 > 0) {
                  dx3 = this.args[index++];
              }
          }
          CurveToSegment curve = SegmentFactory.createCurveTo(this, dx1, dy1, dx2, dy2, dx3, dy3);
          path.add(curve);
      }
  }
  
  public void rCurveLine() {
      drawCurves(2);
      drawLinePairs(0);
      getStack().clear();
  }
  
  public void rLineCurve() {
      drawLinePairs(6);
      drawCurves(0);
      getStack().clear();
  }
  
  public void vhCurveTo() {
      alternateCurves(false);
      getStack().clear();
  }
  
  /**
   * This mirrors hhCurveTo on the vertical axis. An odd leading operand becomes the first argument
   * of the first curve. Each curve takes four operands, placed second, third, fourth and sixth,
   * with 0 fifth. For example, a b c d e gives createCurveTo(a, b, c, d, 0, e).
   */
  public void vvCurveTo() {
      int args = loadArgs();
      int index = 0;
      while (index < args) {
          double dy1 = 0, dx2 = 0;
          if (index == 0 && args % 4 > 0) {
              dy1 = this.args[index++];
          }
          CurveToSegment curve = SegmentFactory.createCurveTo(this, dy1, this.args[index++], this.args[index++], this.args[index++], dx2, this.args[index++]);
          path.add(curve);
      }
      getStack().clear();
  }
  
  /**
   * Needs 13 operands. After the top one is dropped, the remaining twelve are popped from the top
   * down into the six delta pairs of two curves. dx1 is the final pop, made inline in the first
   * call.
   */
  public void flex() {
      if(operandChecker.hasOperands(13)) {
          // the topmost operand is discarded
          getStack().pop();
          double dy6 = getStack().pop();
          double dx6 = getStack().pop();
          double dy5 = getStack().pop();
          double dx5 = getStack().pop();
          double dy4 = getStack().pop();
          double dx4 = getStack().pop();
          double dy3 = getStack().pop();
          double dx3 = getStack().pop();
          double dy2 = getStack().pop();
          double dx2 = getStack().pop();
          double dy1 = getStack().pop();

          CurveToSegment curve1 = SegmentFactory.createCurveTo(this, getStack().pop(), dy1, dx2, dy2, dx3, dy3);
          path.add(curve1);
          CurveToSegment curve2 = SegmentFactory.createCurveTo(this, dx4, dy4, dx5, dy5, dx6, dy6);
          path.add(curve2);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
      getStack().clear();
  }
  
  /**
   * Needs 7 operands: dx1, dx2, dy2, dx3, dx4, dx5 and dx6 from the bottom up. The second curve
   * uses -dy2 where the first used dy2, so the two curves end at the starting height.
   */
  public void hFlex() {
      if(operandChecker.hasOperands(7)) {
          double dy6 = 0;
          double dx6 = getStack().pop();
          double dy5 = 0;
          double dx5 = getStack().pop();
          double dy4 = 0;
          double dx4 = getStack().pop();
          double dy3 = 0;
          double dx3 = getStack().pop();
          double dy2 = getStack().pop();
          double dx2 = getStack().pop();

          CurveToSegment curve1 = SegmentFactory.createCurveTo(this, getStack().pop(), 0, dx2, dy2, dx3, dy3);
          path.add(curve1);
          CurveToSegment curve2 = SegmentFactory.createCurveTo(this, dx4, dy4, dx5, -dy2, dx6, dy6);
          path.add(curve2);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
      getStack().clear();
  }
      
  /**
   * Needs 9 operands. The last vertical delta is -(dy1 + dy2 + dy5), which cancels every other
   * vertical movement of the pair, so the flex ends at the starting height.
   */
  public void hFlex1() {
      if(operandChecker.hasOperands(9)) {
          double dy6 = 0;
          double dx6 = getStack().pop();
          double dy5 = getStack().pop();
          double dx5 = getStack().pop();
          double dy4 = 0;
          double dx4 = getStack().pop();
          double dy3 = 0;
          double dx3 = getStack().pop();
          double dy2 = getStack().pop();
          double dx2 = getStack().pop();
          double dy1 = getStack().pop();
          
          CurveToSegment curve1 = SegmentFactory.createCurveTo(this, getStack().pop(), dy1, dx2, dy2, dx3, dy3);
          path.add(curve1);
          CurveToSegment curve2 = SegmentFactory.createCurveTo(this, dx4, dy4, dx5, dy5, dx6, -(dy1 + dy2 + dy5));
          path.add(curve2);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
      getStack().clear();
  }
  
  public void flex1() {
      // The top operand is taken as the final delta before the other ten are read.
      double fd = getStack().pop();
      if(operandChecker.hasOperands(10)) {
          double dy6 = 0;
          double dx6 = 0;
          double dy5 = getStack().pop();
          double dx5 = getStack().pop();
          double dy4 = getStack().pop();
          double dx4 = getStack().pop();
          double dy3 = getStack().pop();
          double dx3 = getStack().pop();
          double dy2 = getStack().pop();
          double dx2 = getStack().pop();
          double dy1 = getStack().pop();
          double dx1 = getStack().pop();

          // the last operand goes to the axis with the larger total movement
          if(MathHelper.abs((dx1 + dx2 + dx3 + dx4 + dx5)) > MathHelper.abs((dy1 + dy2 + dy3 + dy4 + dy5))) {
              dx6 = fd;
              dy6 = -(dy1 + dy2 + dy3 + dy4 + dy5);
          } else {
              dy6 = fd;
              dx6 = -(dx1 + dx2 + dx3 + dx4 + dx5);
          }
          CurveToSegment curve1 = SegmentFactory.createCurveTo(this, dx1, dy1, dx2, dy2, dx3, dy3);
          path.add(curve1);
          CurveToSegment curve2 = SegmentFactory.createCurveTo(this, dx4, dy4, dx5, dy5, dx6, dy6);
          path.add(curve2);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
      getStack().clear();
  }
  
  /**
   * Only the number of stem pairs is kept, and the values themselves are discarded. For example,
   * five operands give two hints and leave one operand, which becomes the width. A lone operand
   * fails the pair check and is also taken as the width.
   */
  public void hStem() {
      if(operandChecker.hasTwoOperands()) {
          final double fd = getStack().pop();
          final double fdd = getStack().pop();
          double dy1 = 0;
          double dx2 = 0;
          hintCount++;
          while(getStack().size() >= 2) {
              getStack().pop();
              getStack().pop();
              hintCount++;
          }
      }
      if(getStack().size() == 1) {
          applyWidth(getStack().pop());
      }
      getStack().clear();
  }
  
  /**
   * Same counting as hStem, for vertical stems.
   */
  public void vStem() {
      if(operandChecker.hasTwoOperands()) {
          final double fd = getStack().pop();
          final double fdd = getStack().pop();
          double dy1 = 0;
          double dx2 = 0;
          hintCount++;
          while(getStack().size() >= 2) {
              getStack().pop();
              getStack().pop();
              hintCount++;
          }
      }
      if(getStack().size() == 1) {
          applyWidth(getStack().pop());
      }
      getStack().clear();
  }
  
  /**
   * Same counting as hStem; the hint count is shared with the vertical stems and the masks.
   */
  public void hStemHm() {
      if(operandChecker.hasTwoOperands()) {
          final double fd = getStack().pop();
          final double fdd = getStack().pop();
          double dy1 = 0;
          double dx2 = 0;
          hintCount++;
          while(getStack().size() >= 2) {
              getStack().pop();
              getStack().pop();
              hintCount++;
          }
      }
      if(getStack().size() == 1) {
          applyWidth(getStack().pop());
      }
      getStack().clear();
  }
  
  /**
   * Same counting as hStem.
   */
  public void vStemHm() {
      if(operandChecker.hasTwoOperands()) {
          final double fd = getStack().pop();
          final double fdd = getStack().pop();
          double dy1 = 0;
          double dx2 = 0;
          hintCount++;
          while(getStack().size() >= 2) {
              getStack().pop();
              getStack().pop();
              hintCount++;
          }
      }
      if(getStack().size() == 1) {
          applyWidth(getStack().pop());
      }
      getStack().clear();
  }
  
  /**
   * Operand pairs left before hintmask are counted as further hints, and an odd leftover becomes
   * the width.
   */
  public void hintMask() {
      while(getStack().size() > 1) {
          final double fd0 = getStack().pop();
          final double fd1 = getStack().pop();
          hintCount++;
      }
      if(getStack().size() == 1) {
          applyWidth(getStack().pop());
      }
      getStack().clear();
      // number of mask bytes: one bit per hint
      getStack().push((hintCount + 7) >> 3);
  }
  
  /**
   * Counts hints and computes the mask byte count exactly as hintMask does.
   */
  public void cntrMask() {
      while(getStack().size() > 1) {
          final double fd0 = getStack().pop();
          final double fd1 = getStack().pop();
          hintCount++;
      }
      if(getStack().size() == 1) {
          applyWidth(getStack().pop());
      }
      getStack().clear();
      getStack().push((hintCount + 7) >> 3);
  }
  
  /**
   * Discards all pending operands.
   */
  public void pickupMask() {
      getStack().clear();
  }
  
  public void abs() {
      if(operandChecker.hasOperand()) {
          double d1 = getStack().pop();
          getStack().push(OperatorMath.abs(d1));
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  /**
   * The second-from-top operand is the left operand, and the result replaces both. On an error
   * both are left in place.
   */
  public void add() {
      if(operandChecker.hasTwoOperands()) {
          double d1 = getStack().pop();
          double d2 = getStack().pop();
          d1 = OperatorMath.add(d2, d1);
          getStack().push(d1);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  /**
   * For example, the stack [7, 3] leaves 4.
   */
  public void sub() {
      if(operandChecker.hasTwoOperands()) {
          double d1 = getStack().pop();
          double d2 = getStack().pop();
          d1 = OperatorMath.sub(d2, d1);
          getStack().push(d1);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  /**
   * The second-from-top operand is divided by the top one.
   */
  public void div() {
      if(operandChecker.hasTwoOperands()) {
          double d1 = getStack().pop();
          double d2 = getStack().pop();
          d1 = OperatorMath.div(d2, d1);
          getStack().push(d1);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  public void neg() {
      if(operandChecker.hasOperand()) {
          double d = getStack().pop();
          d = OperatorMath.neg(d);
          getStack().push(d);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  /**
   * Draws again until the value is nonzero, so 0 is never pushed.
   */
  public void random() {
      if (random == null) {
          random = new com.belvovio.metadata.internal.shared.core.engine.internal.arrays.RandomSource();
      }

      double fd = 0;
      while (fd == 0) fd = random.nextDouble();

      getStack().push(fd);
  }
  
  public void mul() {
      if(operandChecker.hasTwoOperands()) {
          double d1 = getStack().pop();
          double d2 = getStack().pop();
          d1 = OperatorMath.mul(d2, d1);
          getStack().push(d1);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  public void sqrt() {
      if(operandChecker.hasOperand()) {
          double d = getStack().pop();
          d = OperatorMath.sqrt(d);
          getStack().push(d);
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  public void drop() {
      getStack().pop();
  }
  
  public void exch() {
      double d1 = getStack().pop();
      double d2 = getStack().pop();
      getStack().push(d1);
      getStack().push(d2);
  }
  
  /**
   * n counts from the top, so n = 0 copies the top entry. The stack is drained into args and
   * pushed back unchanged, then the copy goes on top. For example, [a, b, c] with n = 1 gives [a,
   * b, c, b]. Any n out of range pushes 0 instead.
   */
  public void index() {
      long n = (long)getStack().pop();
      if (n >= 0 && n < getStack().size()) {
          int count = loadArgs();
          double dn = args[(int)(count - 1 - n)];
          for (int k = 0; k < count; k++) {
              getStack().push(args[k]);
          }
          getStack().push(dn);
      } else {
          getStack().push(0);
      }
  }
  
  /**
   * Pops j, then n, and rotates the top n entries by j places; the entries below them keep their
   * order. For example, [a, b, c, d] with n = 3 and j = 1 gives [a, d, b, c]. A negative j rotates
   * the other way. If n or j is out of range, only the two popped operands are lost.
   */
  public void roll() {
      long j = (long)getStack().pop();
      long n = (long)getStack().pop();
      if (n > 0 && n < getStack().size() && j >= -n && j <= n) {
          int count = loadArgs();
          long i = count - 1 - n;
          // i is the index of the highest entry that stays in place, so entries 0 through i are
          // pushed back first.
          for (long k = 0; k <= i; k++) {
              getStack().push(args[(int)k]);
          }
          if (j < 0) {
              for (long k = i + (int)MathHelper.abs(j) + 1; k < count; k++) {
                  getStack().push(args[(int)k]);
              }

              for (long k = i + 1; k < i + (int)MathHelper.abs(j) + 1; k++) {
                  getStack().push(args[(int)k]);
              }
          } else {
              for (long k = count - j; k < count; k++) {
                  getStack().push(args[(int)k]);
              }

              for (long k = i + 1; k < count - j; k++) {
                  getStack().push(args[(int)k]);
              }
          }
      }
  }
  
  public void dup() {
      double d = getStack().pop();
      getStack().push(d);
      getStack().push(d);
  }
  
  /**
   * Pops the index first and the value below it. A write outside the 32 slots is silently dropped.
   */
  public void put() {
      if(operandChecker.hasOperand()) {
          int i = (int)getStack().pop();
          double val = getStack().pop();
          if (i >= 0 && i < storage.length) {
              storage[i] = val;
          }
      }
  }
  
  public void get() {
      if(operandChecker.hasOperand()) {
          int i = (int)getStack().pop();
          if (i >= 0 && i < storage.length) {
              getStack().push(storage[i]);
          } else {
              getStack().push(0);
          }
      }
  }
  
  /**
   * Any nonzero value counts as true. The result is 1 or 0.
   */
  public void and() {
      if(operandChecker.hasTwoOperands()) {
          double val1 = getStack().pop();
          double val2 = getStack().pop();
          if(val2 != 0d && val1 != 0d) {
              getStack().push(1);
          } else {
              getStack().push(0);
          }
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  public void or() {
      if(operandChecker.hasTwoOperands()) {
          double val1 = getStack().pop();
          double val2 = getStack().pop();
          if(val2 != 0d || val1 != 0d) {
              getStack().push(1);
          } else {
              getStack().push(0);
          }
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  /**
   * Pushes 1 for a zero operand and 0 for anything else.
   */
  public void not() {
      if(operandChecker.hasOperand()) {
          double val = getStack().pop();
          if(val != 0) {
              getStack().push(0);
          } else {
              getStack().push(1);
          }
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  /**
   * Compares the two operands as doubles and pushes 1 when they are exactly equal, otherwise 0.
   */
  public void eq() {
      if(operandChecker.hasTwoOperands()) {
          double num1 = getStack().pop();
          double num2 = getStack().pop();
          if(num2 == num1) {
              getStack().push(1);
          } else {
              getStack().push(0);
          }
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  /**
   * Pops d1 from the top, then d2, d3 and d4. It pushes d4 when d2 <= d1, otherwise d3. For
   * example, [10, 20, 3, 5] leaves 10.
   */
  public void ifElse() {
      if(operandChecker.hasOperands(4)) {
          double d1 = getStack().pop();
          double d2 = getStack().pop();
          double d3 = getStack().pop();
          double d4 = getStack().pop();
          if(d2 <= d1) {
              getStack().push(d4);
          } else {
              getStack().push(d3);
          }
      } else {
          getErrorLog().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
      }
  }
  
  /**
   * The popped operand is offset by the local subroutine bias to get the index. For example, a
   * bias of 107 and an operand of -100 select entry 7. With no local subroutines, an out-of-range
   * index or depth 10, the call returns with the operand consumed. Otherwise the entry's bytes run
   * through execute on this interpreter's stack and path.
   */
  public void callSubr() {
      if(operandChecker.hasOperand()) {
          int subrBias = (int)getStack().pop();
          int[] i = {0};
          int[] offset = {0};
          subrBias += fontData.getLocalSubrBias().getValue(); 
          if(fontData.getLocalSubrs() == null || subrBias < 0 || subrBias >= fontData.getLocalSubrs().getCount() || subrDepth >= 10) {
              return;
          }
          ByteSource subrSource = new ByteSource();
          subrDepth++;
          try {
              int[] actualOffset = { 0 };
              int[] subrSize = { 0 };
              fontData.getLocalSubrs().getEntry(subrBias, actualOffset, subrSize);
              subrSource.set(fontData.getLocalSubrs().getData(), actualOffset[0], subrSize[0]);
              execute(subrSource);
          } finally {
              subrDepth--;
              subrSource.reset();
          }
      } else {
          return;
      }
  }
  
  /**
   * Works like callSubr, but uses the font set's global subroutines and their bias.
   */
  public void callGSubr() {
      if(operandChecker.hasOperand()) {
          int subrBias = (int)getStack().pop();
          int[] i = {0};
          int[] offset = { 0 };
          subrBias += bitstream.getFontSet().getGlobalSubrBias().getValue();
          if(subrBias < 0 || subrBias >= bitstream.getFontSet().getGlobalSubrs().getCount() || subrDepth >= 10) {
              return;
          }
          ByteSource subrSource = new ByteSource();
          subrDepth++;
          try {
              int[] actualOffset = { 0 };
              int[] subrSize = { 0 };
              bitstream.getFontSet().getGlobalSubrs().getEntry(subrBias, actualOffset, subrSize);
              subrSource.set(bitstream.getFontSet().getGlobalSubrs().getData(), actualOffset[0], subrSize[0]);
              execute(subrSource);
          } finally {
              subrDepth--;
              subrSource.reset();
          }
      } else {
          return;
      }
  }
  
  /**
   * Has no effect; callSubr and callGSubr resume once execute returns.
   */
  public void doReturn() {
  }
  
  // moves the operand stack into args, bottom operand first, and returns how many there were
  private int loadArgs() {
  	int count = getStack().size();
  	while(getStack().size() > 0) {
  		int i = getStack().size();
  		// For example, the stack [4, 5, 6] fills args[0..2] with 4, 5, 6 and returns 3, leaving
  		// the stack empty.
  		args[i - 1] = getStack().pop();
  	}
  	return count;
  }
  
  /**
   * A null from the factory adds nothing, which lets every move operator and endchar call this
   * without checking first.
   */
  public void closePath() {
    ClosePathSegment closePath = SegmentFactory.createClosePath(this);
    if(closePath != null) {
        path.add(closePath);
    }
  }
 }
