/*
 * Lays out a single character as a text run and turns it into line-breaking steps. initialize
 * resolves the font, the script's spacing rules and the space width, then builds the run as the
 * root element. createStepList emits one text step, and when spacing is not fixed it adds
 * zero-width glue, penalty and empty text steps as a break point after the character; it then
 * marks the layout finished. A second processState call in mode 1 records a trailing space,
 * tryAdvance clears the finished flag, and emitSteps then emits the steps again with word-space
 * glue appended.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.layout3.PropertyKeys;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BranchRef;
import com.belvovio.metadata.internal.c.a.pd.internal.border.GlueKind;
import com.belvovio.metadata.internal.c.a.pd.internal.border.GlueStep;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutState;
import com.belvovio.metadata.internal.c.a.pd.internal.border.PenaltyStep;
import com.belvovio.metadata.internal.c.a.pd.internal.border.StepCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.border.StepList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Workarounds;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.BoxMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.chars.Glyphs;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Operators;
import com.belvovio.metadata.internal.render.pdf.drawing.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.LayoutFont;
import com.belvovio.metadata.internal.c.a.pd.internal.justify.SpacingInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.justify.SpacingInfoFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.steps.LayoutStep;
import com.belvovio.metadata.internal.c.a.pd.internal.symbols.TextSymbolModule;

public class TextElementLayout extends ElementLayout {
	/**
	 * Chooses the step shape through isFixed, and supplies the per-character width and the penalty
	 * that emitSteps uses.
	 */
	private SpacingInfo context;
	private int spacingWidth;
	private LayoutFont font;
	private BoxMetrics metrics = null;

	public TextElementLayout(TextSymbolModule symbolModules) {
		super(symbolModules);
	}

	@Override
	public void initialize() {
		// This local shadows the field of the same name, which is why the field is set through
		// this.context.
		TextSymbolModule context = (TextSymbolModule) this.symbolModules;
		font = FontResolver.resolve(context, this);

		this.context = SpacingInfoFactory.forScript(context.getScript()).getSpacing();
		spacingWidth = context.getTextSettings().getSpaceWidth(font);

		metrics = context.getBoxMetrics();
		setMetrics(metrics);

		// createTextRun reads character widths from font, so font must be resolved first.
		TextRun item = createTextRun(context);

		item.setBaseline(font.getAscent());
		((ElementLayout) this).setRootElement(item);
	}

	private TextRun createTextRun(TextSymbolModule context) {
		TextRun item = new TextRun();

		char symbol = context.getChar();
		int width = font.getCharWidth(symbol);

		int x = 0;
		int charOffset = context.getCharOffset();

		// An ignorable special character adds no content, but the run is still styled and
		// returned.
		if (Glyphs.isSpecial(symbol)) {
			if (!Glyphs.isIgnorable(symbol)) {
				item.addGlyph(symbol, width, Glyphs.getGlyph(symbol), x, charOffset);
			}
		} else {
			// A negative offset means no offsets array is passed.
			int[] charOffsets = charOffset >= 0 ? new int[] { charOffset } : null;
			item.addText(CharHelper.toString(symbol), width, null, charOffsets, (int[][]) null, x);
		}

		Workarounds.applyStyle(item, context.getFont());
		Workarounds.applyFormat(item, context.getColor());
		Workarounds.applyStyle(item, context.getDecoration());
		Workarounds.applyStyle(item, context.getEffects());

		return item;
	}

	@Override
	public List<LayoutStep> createStepList(LayoutState box, int maxWidth) {
		currentItem = buildElement(box);
		StepCollection steps = new StepList();

		// Returns null rather than an empty list, after marking the layout finished.
		if (currentItem == null) {
			setFinished(true);
			return null;
		}

		TextSymbolModule context = (TextSymbolModule) this.symbolModules;
		SpacingInfo contextItem = SpacingInfo.measure(currentItem.getContent());

		// Example: ascent 12 and descent -3 give a height of 15.
		currentItem.setHeight(font.getAscent() - font.getDescent());

		Workarounds.applyStyle(currentItem, font);
		currentItem.setProperty(PropertyKeys.TEXT, Operators.box(context.getSourceText()));

		lineLinker = new LineLinker(font, font.getLineHeight(), context.getWordSpacing(),
				context.getLetterSpacing(), context.getTextStyle(), context.getTextDirection(), box.getLineIndex());

		setBorderSteps(steps);

		// stepInfo is shared with processState and emitSteps, which read and set its fields.
		stepInfo = new ElementLayout.Step(Operators.convert(Integer.valueOf(0), 9), contextItem, false,
				lineLinker);

		if (this.context.isFixed()) {
			// The fixed branch and the first step of the other branch are identical; the other
			// branch adds three steps that all use branch -1.
			steps.addItem(new TextStep(stepInfo.measure.getWidth(), stepInfo.linker,
					createPath(new BranchRef(this, 0)), false));
		} else {
			steps.addItem(new TextStep(stepInfo.measure.getWidth(), stepInfo.linker,
					createPath(new BranchRef(this, 0)), false));

			steps.addItem(new GlueStep(0, GlueKind.DEFAULT, false, new BranchRef(
					this, -1), true));

			steps.addItem(new PenaltyStep(0, 0, 0, new BranchRef(this,
					-1), true));

			steps.addItem(new TextStep(0, null, createPath(new BranchRef(
					this, -1)), true));
		}

		closeSteps(steps);

		// The steps are wrapped in a one-element list; setting finished makes emitSteps return
		// null until tryAdvance clears it.
		List list = new List<>();
		list.addItem(steps);

		setFinished(true);

		return list;
	}

	@Override
	public String getText(LayoutItem item) {
		// Ignores item and casts the current element, so it relies on buildElement having produced
		// a TextRun.
		return ((TextRun) currentItem).getText();
	}

	@Override
	public void processState(LayoutItem item, SymbolState state) {
		// The first call only switches the mode to 1; a call made while the mode is already 1
		// records the trailing space.
		if (state.getMode() == 1) {
			stepInfo.endsWithSpace = true;
			skipNextStep = true;
		}
		state.setMode(1);
	}

	@Override
	public boolean tryAdvance(List<LayoutStep> path) {
		// Clears finished so that emitSteps produces steps again; the result is whether a trailing
		// space was recorded.
		setFinished(false);
		return skipNextStep;
	}

	@Override
	public List<LayoutStep> emitSteps(List<LayoutStep> items, int availableWidth) {
		if (isFinished()) {
			return null;
		}

		List steps = new List<>();
		setBorderSteps(steps);

		if (!context.isFixed() && stepInfo.charCount != 0) {

			// Example: measured width 30, charCount 2 and spacing width 4 leave a text step 22
			// wide; the penalty grows with charCount through penaltyFor.
			steps.addItem(new TextStep(stepInfo.measure.getWidth() - stepInfo.charCount
					* context.getWidth(), stepInfo.linker, createPath(new BranchRef(this, 0)), false));

			steps.addItem(new GlueStep(0, GlueKind.DEFAULT, false,
					new BranchRef(this, -1), true));
			steps.addItem(new PenaltyStep(context.penaltyFor(stepInfo.charCount), new BranchRef(
					this, -1), true));

			steps.addItem(new TextStep(0, null, createPath(new BranchRef(
					this, -1)), true));

			// The trailing glue is spacingWidth wide and is added only after processState recorded
			// a space.
			if (stepInfo.endsWithSpace) {
				steps.addItem(new GlueStep(spacingWidth, GlueStep.WORD_SPACE,
						true, new BranchRef(this, -1), false));
			}

		} else {

			steps.addItem(new TextStep(stepInfo.measure.getWidth(), stepInfo.linker,
					createPath(new BranchRef(this, 0)), false));

			if (stepInfo.endsWithSpace) {
				steps.addItem(new GlueStep(spacingWidth, GlueStep.WORD_SPACE,
						true, new BranchRef(this, -1), false));
			}

		}

		// Unlike createStepList, this returns the steps directly rather than wrapped in an outer
		// list.
		closeSteps(steps);
		setFinished(true);
		return steps;
	}
}
