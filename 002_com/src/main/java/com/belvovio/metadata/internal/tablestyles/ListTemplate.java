/*
 * Holds ten ListLevel slots for a paragraph list and resolves which template a list inherits its
 * levels from. resolveTemplate walks from the list's content through text frame, shape, parent
 * shape and slide master to a ParagraphList whose createDefault supplies the template. Where none
 * is found, it falls back to shared static templates or to the presentation's handouts. applyTo
 * rebuilds each slot from a snapshot, or from the shared default, combined with the target's
 * per-slot fill styles. render and writeTo delegate to every slot in order. Public level indices
 * 0..8 are stored in slots 1..9.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.operators.Operators;
import com.belvovio.metadata.internal.tablestyles.internal.values.ValueComparer;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

class ListTemplate extends ListTemplateBase<ParagraphList, ListTemplate> implements ListTemplateContract {
	/**
	 * There are ten slots, but levelAt never reaches slot 0. render, writeTo, applyTo and
	 * isEqualTo still iterate over all ten.
	 */
	private ListLevel[] levels = new ListLevel[10];

	/**
	 * These shared templates are built with a null source. The empty template puts the single
	 * ListLevel.EMPTY instance into every slot.
	 */
	private static final ListTemplate emptyTemplate = createEmpty();
	private static final ListTemplate defaultTemplate = createDefault();
	private static final ListTemplate bulletTemplate = createBullet();
	private static final ListTemplate indentedTemplate = createIndented();

	ListTemplate(ParagraphList source) {
		super(source);

		for (int i = 0; i < levels.length; i++)
			levels[i] = ListLevel.createDefault();
	}

	/**
	 * With a snapshot, each slot is copied through cloneLevel so the new levels belong to this
	 * template. A null snapshot gives default levels, as the one-argument constructor does.
	 */
	ListTemplate(ParagraphList source, ListTemplate source2) {
		super(source);

		if (source2 != null) {
			for (int i = 0; i < levels.length; i++)
				levels[i] = source2.cloneLevel(i, this);
		} else {
			for (int i = 0; i < levels.length; i++)
				levels[i] = ListLevel.createDefault();
		}
	}

	@Override
	public final LevelInfo getLevel(int level) {
		return levelAt(level);
	}

	final ListLevel levelAt(int level)
	{
		// Level 8 reads slot 9, the last slot, while 9 or a negative value throws.
		if (level < 0 || level > 8)
			throw new ArgumentException("Level index must lay in 0..8 interval.");

		// levels are stored starting from slot 1
		return levels[level + 1];
	}

	/**
	 * For a text frame, the parent placeholder or Paragraph4 text frame is tried first. Next comes
	 * the slide master list chosen by the layout key code (1, 2 or 3 select the first, second or
	 * third list; other codes find nothing). If that fails, the content types checked at the end
	 * decide the template. Slide2 and Presentation2 content get the empty template, StringValue
	 * gets the indented one, and any other content type throws NotSupportedException.
	 */
	static ListTemplate resolveTemplate(ParagraphList source) {
		ContentItem content = source.getContent();
		Slide2 slideMaster = null;
		ListTemplate defaultTemplate = null;

		if (Operators.is(content, (TextFrame.class))) {
			TextFrame sourceTextFrame = ((TextFrame) content);

			if (Operators.is(sourceTextFrame.getShape(), (AutoShape.class))) {
				AutoShape sourceShape = ((AutoShape) sourceTextFrame.getShape());
				AutoShape parentShape = Operators.as(sourceShape.getParentShape(), AutoShape.class);

				if (parentShape != null) {
					TextFrame parentTextFrame = null;

					if (Operators.is(parentShape, (PlaceholderShape.class))) {
						PlaceholderShape placeholder = ((PlaceholderShape) parentShape);
						parentTextFrame = placeholder.getTextFrame();
					} else if (Operators.is(parentShape, (Paragraph4.class))) {
						Paragraph4 shape = ((Paragraph4) parentShape);
						parentTextFrame = shape.getTextFrame();
					}

					if (parentTextFrame != null) {
						defaultTemplate = parentTextFrame.container.getParagraphs().createDefault();
					}
				}

				if (defaultTemplate == null) {
					TextFrameHolder holder = (TextFrameHolder) sourceTextFrame.getTextFrameHolder();
					slideMaster = holder.getSlideMaster();

					if (slideMaster != null) {
						LayoutParagraph layout = sourceShape.getLayoutParagraph();
						if (layout != null) {
							switch (TextFrame.levelKinds.toInt(layout.getKey())) {
							case 1:
								defaultTemplate = ((ParagraphList) slideMaster.getFirstList()).createDefault();
								break;

							case 2:
								defaultTemplate = ((ParagraphList) slideMaster.getSecondList()).createDefault();
								break;

							case 3:
								defaultTemplate = ((ParagraphList) slideMaster.getThirdList()).createDefault();
								break;
							}
						}
					} else if (Operators.is(holder, (StringValue.class))) {
						StringValue layoutHolder = ((StringValue) holder);

						if (layoutHolder.getPayload() != null)
							defaultTemplate = ((ParagraphList) layoutHolder.getPayload()).createDefault();
					}
				}
			} else if (Operators.is(sourceTextFrame.getShape(), (SmartArtNode.class))) {
				slideMaster = ((TextFrameHolder) sourceTextFrame.getTextFrameHolder()).getSlideMaster();

				// Text in a SmartArtNode always takes its template from the slide master's third
				// list when a slide master exists.
				if (slideMaster != null) {
					defaultTemplate = ((ParagraphList) slideMaster.getThirdList()).createDefault();
				}
			} else if (Operators.is(sourceTextFrame.getShape(), (ReferenceResolver.class))) {
				((TextFrameHolder) ((ChartSeriesSource) ((ReferenceResolver) sourceTextFrame
						.getShape()).getSource()).getTextFrameHolder()).getSlideMaster();
				defaultTemplate = null;
			}

			if (defaultTemplate == null) {
				ChartSeriesSource[] foreignTable = { null };
				StringValue[] presentation = { null };

				// TypeSearch.find fills the one-element array, but only its boolean result is used
				// here. A ChartSeriesSource found first wins over a StringValue.
				if (TypeSearch.find(ChartSeriesSource.class, sourceTextFrame, foreignTable))
				{
					defaultTemplate = ListTemplate.bulletTemplate;
				} else if (TypeSearch.find(StringValue.class, sourceTextFrame, presentation))
				{
					defaultTemplate = ListTemplate.indentedTemplate;
				} else {
					// With no match from either search, the presentation's handouts list supplies
					// the default template.
					Presentation2 presentation2 = (Presentation2) sourceTextFrame.getPresentationView();
					defaultTemplate = presentation2.handouts.createDefault();
				}
			}

			return defaultTemplate;
		} else if (Operators.is(content, (ContentHolder.class))) {
			ContentHolder sourceShape = (ContentHolder) content;
			((TextFrameHolder) ((ChartSeriesSource) sourceShape.getSource()).getTextFrameHolder()).getSlideMaster();
			defaultTemplate = null;

			if (defaultTemplate == null) {
				Presentation2 presentation2 = (Presentation2) content.getPresentationView();
				defaultTemplate = presentation2.handouts.createDefault();
			}

			return defaultTemplate;
		} else if (Operators.is(content, (Slide2.class))) {
			return emptyTemplate;
		} else if (Operators.is(content, (StringValue.class))) {
			return indentedTemplate;
		} else if (Operators.is(content, (Presentation2.class))) {
			return emptyTemplate;
		} else {
			throw new NotSupportedException();
		}
	}

	private static ListTemplate createEmpty() {
		ListTemplate template = new ListTemplate((ParagraphList) null);

		ListLevel level = ListLevel.EMPTY;
		for (int i = 0; i < template.levels.length; i++)
			template.levels[i] = level;

		return template;
	}

	/**
	 * Returns the shared static default template, the same object whichever instance calls it.
	 */
	final ListTemplate getDefault() {
		return defaultTemplate;
	}

	private static ListTemplate createDefault() {
		ListTemplate template = new ListTemplate((ParagraphList) null);

		for (int i = 0; i < template.levels.length; i++)
			template.levels[i] = ListLevel.createDefault();

		return template;
	}

	private static ListTemplate createBullet() {
		ListTemplate template = new ListTemplate((ParagraphList) null);

		for (int i = 0; i < template.levels.length; i++)
			template.levels[i] = ListLevel.createBullet();

		return template;
	}

	private static ListTemplate createIndented() {
		ListTemplate template = new ListTemplate((ParagraphList) null);

		for (int i = 0; i < template.levels.length; i++) {
			template.levels[i] = ListLevel.createIndented();
			// Slot i gets an indent of 36 * (i - 1) and slot 0 gets 0. So public level 0 (slot 1)
			// has indent 0, level 1 has 36 and level 8 has 288.
			template.levels[i].indent = (36.0F * (i > 0 ? i - 1 : 0));
		}

		return template;
	}

	/**
	 * The != test compares references with the result of createDefault(). A differing slot is
	 * copied into a new level owned by the target, otherwise a fresh default level is used.
	 */
	private ListLevel cloneLevel(int i, ListTemplate target) {
		return levels[i] != ListLevel.createDefault() ? new ListLevel(target, levels[i], 0) : ListLevel.createDefault();
	}

	@Override
	void applyTo(Snapshot source, ParagraphList target) {
		// A null snapshot falls back to the shared default template's levels.
		ListTemplate elementSnapshot = source == null ? getDefault() : (ListTemplate) source;

		for (int i = 0; i < levels.length; i++) {
			// Fill styles are indexed by the same slot number, so the target's array must hold at
			// least ten entries.
			FillStyle3 styleSnapshot = target.getFillStyles()[i];

			ListLevel level = elementSnapshot.levels[i];
			ListLevel result;

			// There are four cases. With both a fill style and a non-default level, both are
			// combined. With only a fill style, the level is built from it. With only a
			// non-default level, it is copied. With neither, a default level is used. Here
			// defaults are recognised with ObjectUtil.areEqual, not by reference.
			if (styleSnapshot != null) {
				if (!ObjectUtil.areEqual(level, ListLevel.createDefault()))
				{
					result = new ListLevel(this, level, styleSnapshot);
				} else {
					result = new ListLevel(this, styleSnapshot);
				}
			} else {
				if (!ObjectUtil.areEqual(level, ListLevel.createDefault())) {
					result = new ListLevel(this, level, 0);
				} else {
					result = ListLevel.createDefault();
				}
			}

			levels[i] = result;
		}
	}

	@Override
	void render(Calendar2 xml, RenderState state) {
		for (int i = 0; i < levels.length; i++)
			levels[i].render(xml, state);
	}

	@Override
	void writeTo(Calendar2 element) {
		for (int i = 0; i < levels.length; i++)
			levels[i].writeTo(element);
	}

	@Override
	boolean isEqualTo(ListTemplate other) {
		// After the equality shortcut and null check, the templates are equal only if
		// ValueComparer finds every one of the ten slots equal.
		if (ObjectUtil.areEqual(this, other))
			return true;

		if (other == null)
			return false;

		for (int i = 0; i < levels.length; i++)
			if (!ValueComparer.areEqual(levels[i], other.levels[i]))
				return false;

		return true;
	}

	static ListTemplate create(ParagraphList styleElement, ListTemplate snapshot) {
		return new ListTemplate(styleElement, snapshot);
	}
}
