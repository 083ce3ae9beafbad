/*
 * Builds a glyph outline from a Type 1 charstring. processOperator maps each operator name to its
 * position in operatorTable and runs the matching method. That method pops its operands from the
 * shared operand stack and adds move, line, curve and hint commands to the current PathBuilder.
 * hsbw and sbw call reset, which replaces the path, flex state and blend stack, so anything built
 * before them is dropped. Moves made while a flex is active are kept in FlexState and reach the
 * path only when callothersubr 0 ends the flex. callsubr and seac re-enter the interpreter,
 * guarded by the set of active subroutines and the context's active character codes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.charstring;

import com.belvovio.metadata.internal.external.rendering.fonts.internal.commands.CommandFactory;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.commands.CurveCommand;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.commands.FlexCommand;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.commands.LineCommand;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.commands.PathCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.type1.PsContext;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry3.NumericRanges;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.glyphs.Rectangle2;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.interpreter.PsInterpreter;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.interpreter.PsInterpreterOwner;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.io.ByteReader;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.math.MathUtils;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.operands.OperandChecker;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.hints.BlendStack;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.hints.FlexState;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.builder.PathBuilder;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.points.PathSegment;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.support.NumberConverter;

import java.util.HashSet;
import java.util.Set;

/// <summary>
/// Interpreter for the Type 1 charstring format.
/// </summary>
public class CharStringInterpreter extends PsInterpreter
{
	private PathBuilder path;

	private FlexState flexState;
	private BlendStack blendStack;

	/**
	 * Indices of subroutines that are executing now. callSubr adds an index before running it and
	 * removes it in finally, so only a nested call into the same index is refused.
	 */
	private final Set<Integer> activeSubrs = new HashSet<Integer>();

	private PsContext context;
	private OperandChecker operandChecker;

	/**
	 * Shared by every instance. The static block initializes it once, when the class loads, before
	 * any seac call can use it.
	 */
	private static NumberConverter numberConverter = new NumberConverter();

	static
	{
		numberConverter.initialize();
	}

	private Glyph position;

	/// <summary>
	/// Initializes a new interpreter instance.
	/// </summary>
	/// <param name="owner">The interpreter owner context.</param>
	/// <param name="context">The parsing context.</param>
	/// <param name="position">The glyph position.</param>
	public CharStringInterpreter(PsInterpreterOwner owner, PsContext context, Glyph position)
	{
		super(owner);

		this.context = context;
		this.position = position;
		// The checker is built over the same operand stack that the operators pop from, so its
		// counts match what each operator is about to consume.
		this.operandChecker = new OperandChecker(getOperandStack());

		// reset needs context and position assigned first, because it builds the PathBuilder from
		// position and reads the font bounding box from context.
		reset();
	}

	/// <summary>
	/// Interprets a Type 1 operator.
	/// </summary>
	/// <param name="operator">The operator name.</param>
	@Override
	public void processOperator(String operator)
	{
		// The case number is the operator's index in operatorTable, so the table's order and these
		// cases must change together. An index outside 0 to 24 runs nothing.
		switch (operatorTable.indexOf(operator))
		{
			case 0:
				hstem();
				break;
			case 1:
				vstem();
				break;
			case 2:
				vmoveto();
				break;
			case 3:
				rlineto();
				break;
			case 4:
				hlineto();
				break;
			case 5:
				vlineto();
				break;
			case 6:
				rrcurveto();
				break;
			case 7:
				closePath();
				break;
			case 8:
				callSubr();
				break;
			case 9:
				returnOp();
				break;
			case 10:
				hsbw();
				break;
			case 11:
				endChar();
				break;
			case 12:
				rmoveto();
				break;
			case 13:
				hmoveto();
				break;
			case 14:
				vhcurveto();
				break;
			case 15:
				hvcurveto();
				break;
			case 16:
				dotsection();
				break;
			case 17:
				vstem3();
				break;
			case 18:
				hstem3();
				break;
			case 19:
				seac();
				break;
			case 20:
				sbw();
				break;
			case 21:
				div();
				break;
			case 22:
				callOtherSubr();
				break;
			case 23:
				pop();
				break;
			case 24:
				setCurrentPoint();
				break;
		}
	}

	/**
	 * Position k here selects case k in processOperator; for example "closepath" at index 7 runs
	 * closePath.
	 */
	private static final KeywordTable operatorTable = new KeywordTable
		(
			"hstem", "vstem", "vmoveto", "rlineto", "hlineto", "vlineto", "rrcurveto", "closepath",
			"callsubr", "return", "hsbw", "endchar", "rmoveto", "hmoveto", "vhcurveto",
			"hvcurveto", "dotsection", "vstem3", "hstem3", "seac", "sbw", "div",
			"callothersubr", "pop", "setcurrentpoint"
		);

	/**
	 * Starts a fresh outline with a new path, flex state and blend stack. The NumericRanges built
	 * from the font bounding box is registered only when the registry holds none, so repeated
	 * resets from hsbw or sbw register it once per registry.
	 */
	private void reset()
	{
		this.path = new PathBuilder(this.position);
		this.flexState = new FlexState(this);
		this.blendStack = new BlendStack();

		if (!context.getServices().getRegistry().contains(TypeConverter.getTypeInfo(NumericRanges.class)))
		{
			NumericRanges ranges = new NumericRanges(
				context.getFontInfo().getBoundingBox().getLeft(),
				context.getFontInfo().getBoundingBox().getBottom(),
				context.getFontInfo().getBoundingBox().getRight(),
				context.getFontInfo().getBoundingBox().getTop()
			);

			context.getServices().getRegistry().register(ranges);
		}
	}

	public final Glyph getPosition()
	{
		return this.position;
	}

	/// <summary>
	/// Interprets 'endchar' Type 1 operator.
	/// </summary>
	public final void endChar()
	{
		this.path.finish();
	}

	/// <summary>
	/// Interprets 'hsbw' Type 1 operator.
	/// </summary>
	public final void hsbw()
	{
		if (operandChecker.hasTwoOperands())
		{
			// Operands come off in reverse push order: for "sbx wx hsbw" the width is on top, so
			// wx is popped first.
			double wx = this.getOperandStack().pop();
			double sbx = this.getOperandStack().pop();
			double startX = sbx;

			// reset runs after the pops and before setStart, because it replaces this.path; a
			// start set earlier would be lost with the discarded builder.
			this.reset();

			// hsbw carries no vertical side bearing or width, so y is 0 for both the recorded
			// start point and the builder.
			this.getGraphicsState().getStartPoints().add(new PathSegment(startX, 0));
			this.path.setStart(sbx, 0);
			this.path.setWidth(wx, 0);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'seac' Type 1 operator.
	/// </summary>
	public final void seac()
	{
		// Five operands in reverse push order: for "asb adx ady bchar achar seac", achar is on
		// top.
		double achar = this.getOperandStack().pop();
		double bchar = this.getOperandStack().pop();
		double ady = this.getOperandStack().pop();
		double adx = this.getOperandStack().pop();
		double asb = this.getOperandStack().pop();

		// Guards against a composite glyph that refers to itself.
		if (context.getActiveCharCodes().contains(achar) || context.getActiveCharCodes().contains(bchar))
			return;

		context.getActiveCharCodes().addItem(achar);
		context.getActiveCharCodes().addItem(bchar);

		try
		{
			// Each character code goes through TypeConverter and the shared numberConverter to
			// build the key for findGlyph. A null result means that component is left out.
			Rectangle2 accentRect = new Rectangle2(numberConverter.convert(TypeConverter.toChar(Double.valueOf(achar), 14)));
			Glyph accentGlyph = context.findGlyph(accentRect, null);

			Rectangle2 baseRect = new Rectangle2(numberConverter.convert(TypeConverter.toChar(Double.valueOf(bchar), 14)));
			Glyph baseGlyph = context.findGlyph(baseRect, null);

			// The offsets stay 0 unless the base glyph was found. When it was, the accent is
			// shifted by this glyph's position plus (adx - asb, ady); for example, position (0,0),
			// adx 300, asb 20 and ady 150 give (280, 150).
			double offsetX = 0, offsetY = 0;
			if (baseGlyph != null)
			{
				offsetX = this.getPosition().getX() + adx - asb;
				offsetY = this.getPosition().getY() + ady;
			}

			if (accentGlyph != null)
			{
				this.path.add(accentGlyph.getOutline(), offsetX, offsetY);
			}

			if (baseGlyph != null)
			{
				// The base outline is added with no offset.
				this.path.add(baseGlyph.getOutline());
			}
		}
		finally
		{
			// Removing the codes in finally lets a later seac use them again, even if a lookup
			// throws.
			context.getActiveCharCodes().removeItem(achar);
			context.getActiveCharCodes().removeItem(bchar);
		}
	}

	/// <summary>
	/// Interprets 'sbw' Type 1 operator.
	/// </summary>
	public final void sbw()
	{
		if (operandChecker.hasOperands(4))
		{
			// For "sbx sby wx wy sbw", wy is on top and is popped first.
			double wy = this.getOperandStack().pop();
			double wx = this.getOperandStack().pop();
			double sby = this.getOperandStack().pop();
			double sbx = this.getOperandStack().pop();

			double startY = sby;

			// As in hsbw, reset must come before setStart and setWidth, because it replaces the
			// builder.
			this.reset();

			this.getGraphicsState().getStartPoints().add(new PathSegment(sbx, startY));
			this.path.setStart(sbx, startY);
			this.path.setWidth(wx, wy);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'closepath' Type 1 operator.
	/// </summary>
	public final void closePath()
	{
		PathCommand command = CommandFactory.createClosePath(this);

		this.path.add(command);
	}

	/// <summary>
	/// Interprets 'hlineto' Type 1 operator.
	/// </summary>
	public final void hlineto()
	{
		if (operandChecker.hasOperand())
		{
			LineCommand line = CommandFactory.createLineTo(this, this.getOperandStack().pop(), 0);

			this.path.add(line);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'hmoveto' Type 1 operator.
	/// </summary>
	public final void hmoveto()
	{
		if (operandChecker.hasOperand())
		{
			double dx = this.getOperandStack().pop();

			// While a flex is active the move is not drawn. FlexState keeps it as a point for the
			// curves it yields when callothersubr 0 ends the flex.
			if (!flexState.isActive())
			{
				FlexCommand command = CommandFactory.createMoveTo(this, dx, 0);

				this.path.add(command);
			}
			else
			{
				flexState.addPoint(dx, 0);
			}
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'hvcurveto' Type 1 operator.
	/// </summary>
	public final void hvcurveto()
	{
		if (operandChecker.hasOperands(4))
		{
			// In push order the operands are dx1 dx2 dy2 dy3. The curve leaves horizontally and
			// arrives vertically; for example, 10 20 30 40 gives the deltas (10,0), (20,30),
			// (0,40).
			double dy3 = this.getOperandStack().pop();
			double dy2 = this.getOperandStack().pop();
			double dx2 = this.getOperandStack().pop();
			double dx1 = this.getOperandStack().pop();

			CurveCommand curve = CommandFactory.createCurveTo(this, dx1, 0, dx2, dy2, 0, dy3);

			this.path.add(curve);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'rlineto' Type 1 operator.
	/// </summary>
	public final void rlineto()
	{
		if (operandChecker.hasTwoOperands())
		{
			double dy = this.getOperandStack().pop();
			double dx = this.getOperandStack().pop();

			LineCommand line = CommandFactory.createLineTo(this, dx, dy);

			this.path.add(line);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'rmoveto' Type 1 operator.
	/// </summary>
	public final void rmoveto()
	{
		if (operandChecker.hasTwoOperands())
		{
			double dy = this.getOperandStack().pop();
			double dx = this.getOperandStack().pop();

			// The same flex rule as hmoveto applies: inside a flex, both deltas go to FlexState
			// instead of the path.
			if (!flexState.isActive())
			{
				FlexCommand command = CommandFactory.createMoveTo(this, dx, dy);

				this.path.add(command);
			}
			else
			{
				flexState.addPoint(dx, dy);
			}
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'rrcurveto' Type 1 operator.
	/// </summary>
	public final void rrcurveto()
	{
		if (operandChecker.hasOperands(6))
		{
			// Six relative deltas are popped from last to first, so dx1 is the one pushed first.
			double dy3 = this.getOperandStack().pop();
			double dx3 = this.getOperandStack().pop();
			double dy2 = this.getOperandStack().pop();
			double dx2 = this.getOperandStack().pop();
			double dy1 = this.getOperandStack().pop();
			double dx1 = this.getOperandStack().pop();

			CurveCommand curve = CommandFactory.createCurveTo(this, dx1, dy1, dx2, dy2, dx3, dy3);

			this.path.add(curve);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'vhcurveto' Type 1 operator.
	/// </summary>
	public final void vhcurveto()
	{
		if (operandChecker.hasOperands(4))
		{
			// Mirror of hvcurveto: for 10 20 30 40 the deltas are (0,10), (20,30), (40,0),
			// starting vertical and ending horizontal.
			double dx3 = this.getOperandStack().pop();
			double dy2 = this.getOperandStack().pop();
			double dx2 = this.getOperandStack().pop();
			double dy1 = this.getOperandStack().pop();

			CurveCommand curve = CommandFactory.createCurveTo(this, 0, dy1, dx2, dy2, dx3, 0);

			this.path.add(curve);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'vlineto' Type 1 operator.
	/// </summary>
	public final void vlineto()
	{
		if (operandChecker.hasOperand())
		{
			LineCommand line = CommandFactory.createLineTo(this, 0, this.getOperandStack().pop());

			this.path.add(line);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'vmoveto' Type 1 operator.
	/// </summary>
	public final void vmoveto()
	{
		if (operandChecker.hasOperand())
		{
			double dy = this.getOperandStack().pop();

			if (!flexState.isActive())
			{
				FlexCommand command = CommandFactory.createMoveTo(this, 0, dy);

				this.path.add(command);
			}
			else
			{
				flexState.addPoint(0, dy);
			}
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'dotsection' Type 1 operator.
	/// </summary>
	public final void dotsection()
	{
		// Nothing to do here.
	}

	/// <summary>
	/// Interprets 'hstem' Type 1 operator.
	/// </summary>
	public final void hstem()
	{
		if (operandChecker.hasTwoOperands())
		{
			// For "y dy hstem", dy is on top. The pair goes to the builder as a horizontal stem
			// hint and draws nothing.
			double dy = this.getOperandStack().pop();
			double y = this.getOperandStack().pop();

			this.path.addHorizontalStem(y, dy);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'hstem3' Type 1 operator.
	/// </summary>
	public final void hstem3()
	{
		// The six operands are popped and dropped, and no stem hint is recorded.
		this.getOperandStack().pop();
		this.getOperandStack().pop();
		this.getOperandStack().pop();
		this.getOperandStack().pop();
		this.getOperandStack().pop();
		this.getOperandStack().pop();
	}

	/// <summary>
	/// Interprets 'vstem' Type 1 operator.
	/// </summary>
	public final void vstem()
	{
		if (operandChecker.hasTwoOperands())
		{
			double dx = this.getOperandStack().pop();
			double x = this.getOperandStack().pop();

			this.path.addVerticalStem(x, dx);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'vstem3' Type 1 operator.
	/// </summary>
	public final void vstem3()
	{
		// The six operands are popped and dropped, and no stem hint is recorded.
		this.getOperandStack().pop();
		this.getOperandStack().pop();
		this.getOperandStack().pop();
		this.getOperandStack().pop();
		this.getOperandStack().pop();
		this.getOperandStack().pop();
	}

	/// <summary>
	/// Interprets 'div' Type 1 operator.
	/// </summary>
	public final void div()
	{
		if (operandChecker.hasTwoOperands())
		{
			// The divisor is on top: "10 2 div" pops 2, then 10, and pushes 5 for the next
			// operator.
			double divisor = this.getOperandStack().pop();
			double quotient = MathUtils.divide(this.getOperandStack().pop(), divisor);

			this.getOperandStack().push(quotient);
		}
		else
			this.getErrorReporter().report("PostScript error. Wrong operands for operator (see a stack for operator name).");
	}

	/// <summary>
	/// Interprets 'callothersubr' Type 1 operator.
	/// </summary>
	public final void callOtherSubr()
	{
		if (operandChecker.hasTwoOperands())
		{
			// The top value is the other-subroutine number. The value under it is an argument
			// count, used only by numbers 12 and 13.
			int subr = TypeConverter.toInt(this.getOperandStack().pop());
			double countValue = this.getOperandStack().pop();

			// Number 3 swaps the hint set in the builder. The count is discarded.
			if (subr == 3)
			{
				this.path.replaceHints();
				return;
			}

			if (subr == 1)
			{
				flexState.start();
				return;
			}

			// Number 2 does nothing here, because flex points arrive through the moveto operators
			// while FlexState is active.
			if (subr == 2)
			{
				return;
			}

			// Number 0 ends the flex and adds each curve that FlexState built from the collected
			// points, in the order it returns them.
			if (subr == 0)
			{
				flexState.finish();

				for (CurveCommand curve : flexState.getCurves())
				{
					this.path.add(curve);
				}

				return;
			}

			// Numbers 12 and 13 both move operands into the blend stack, and only 13 applies them.
			// Any other number just has its two operands consumed.
			if (subr == 12 || subr == 13)
			{
				// count more values are popped; for example, count 2 moves two values. With 13,
				// the two computed results then become the path start.
				int count = TypeConverter.toInt(countValue);

				for (int i = 0; i < count; i++)
				{
					blendStack.add(this.getOperandStack().pop());
				}

				if (subr == 13)
				{
					blendStack.compute();

					this.path.setStart(blendStack.getFirstResult(), blendStack.getSecondResult());
				}

				return;
			}
		}
	}

	/// <summary>
	/// Interprets 'callsubr' Type 1 operator.
	/// </summary>
	public final void callSubr()
	{
		// The index is popped even when it is out of range or already active, so the operand is
		// consumed in every case.
		int index = TypeConverter.toInt(this.getOperandStack().pop());

		// A subroutine that is already running is not entered again.
		if (index >= 0 && index < getSubroutines().items.length && activeSubrs.add(index))
		{
			// Each call reads the subroutine's bytes through its own ByteReader and runs them with
			// the inherited execute, so operators inside it act on the same stack and path. clear
			// and the removal from activeSubrs run in finally, even if execution throws.
			ByteReader subrReader = new ByteReader();
			try
			{
				subrReader.setData(getSubroutines().items[index].getData());
				execute(subrReader);
			}
			finally
			{
				subrReader.clear();
				activeSubrs.remove(index);
			}
		}
	}

	/// <summary>
	/// Interprets 'pop' Type 1 operator.
	/// </summary>
	public final void pop()
	{
		// The value is pushed back unchanged, so the top operand stays for the next operator.
		double value = this.getOperandStack().pop();

		this.getOperandStack().push(value);
	}

	/// <summary>
	/// Interprets 'return' Type 1 operator.
	/// </summary>
	public final void returnOp()
	{
		// Nothing to do here.
	}

	/// <summary>
	/// Interprets 'setcurrentpoint' Type 1 operator.
	/// </summary>
	public final void setCurrentPoint()
	{
		// The two coordinates are discarded, and this method does not change the current point.
		this.getOperandStack().pop();
		this.getOperandStack().pop();
	}
}
