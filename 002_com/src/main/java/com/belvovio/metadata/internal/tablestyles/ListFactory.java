/*
 * Builds a ListParagraph from one of two parsed paragraph element kinds and adds it to the
 * sequence's document root. Each buildList checks its arguments and rejects a zero preset class.
 * It then calls applyListLevel to set bullet type, preset class, kind, size and spacing. After
 * that it applies child items through ItemApplier, the numbering format and an optional start
 * index. The ParElement path also sets custom, restart and bullet colour options. The
 * SimpleParElement path sets numbering type and hanging indent, and applies a format through
 * CountResultBuilder when no bullet font is set. Integer codes are translated by fixed switch
 * tables that throw ArgumentException2 for codes outside them.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.internal.model.ChildElement;
import com.belvovio.metadata.internal.tablestyles.internal.model.FormatType;
import com.belvovio.metadata.internal.tablestyles.internal.model.LevelType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ParElement;
import com.belvovio.metadata.internal.tablestyles.internal.model.PresetClass;
import com.belvovio.metadata.internal.tablestyles.internal.model.RestartType;
import com.belvovio.metadata.internal.tablestyles.internal.model.SimpleParElement;
import com.belvovio.metadata.internal.tablestyles.internal.operators.Operators;
import com.belvovio.metadata.internal.tablestyles.internal.operators.StringSwitchMap;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class ListFactory {
	/**
	 * parseNumberingType uses the position of a string in this map: "by-letter" at index 0 becomes
	 * 2, "by-word" at index 1 becomes 1, and any other string becomes 0.
	 */
	private static final StringSwitchMap numberingTypes = new StringSwitchMap("by-letter", "by-word");

	public static ListParagraph buildList(SequenceSource sequencia, ParElement parElement, ListContext ctx) {
		if (sequencia == null)
			throw new ArgumentNullException("sequence");

		if (parElement == null)
			throw new ArgumentNullException("parElement");

		// A zero preset class is rejected before the paragraph is created, so nothing is added to
		// the document root on this failure.
		if (parElement.getPresetClass() == 0)
			throw new InvalidOperationException2();

		ListParagraph paragraph = new ListParagraph(sequencia);
		applyListLevel(paragraph, parElement.getLevelKind(), parElement.getPresetClass(), parElement.getPresetName(),
				parElement.getTransitionName());
		// The paragraph is added to the root's item list before its child items are applied, so
		// ItemApplier runs against a paragraph that is already attached.
		sequencia.getDocumentRoot().getItems().addItem(paragraph);

		applyItems(paragraph, parElement.getItems(), ctx);
		applyNumberingOptions(paragraph, parElement);
		applyNumberFormat(paragraph, parElement.getNumberFormat());

		// tryParse writes into this one-element array. Because hasValue short-circuits, an absent
		// start index is never parsed, and a non-numeric one leaves hasStart false. For example,
		// "3" sets the run properties' start index to 3.
		int[] parsed = { 0 };
		boolean hasStart = ValueParser.hasValue(parElement.getStartIndex())
				&& IntegerFormatter.tryParse(parElement.getStartIndex(), parsed);
		int startIndex = parsed[0];

		if (hasStart)
			paragraph.getRunProperties().setStartIndex(startIndex);

		return paragraph;
	}

	public static ListParagraph buildList(SequenceSource parent, SimpleParElement parElement, ListContext ctx) {
		if (parent == null)
			throw new ArgumentNullException("sequence");

		if (parElement == null)
			throw new ArgumentNullException("parElement");

		if (parElement.getPresetClass() == 0)
			throw new InvalidOperationException2();

		ListParagraph paragraph = new ListParagraph(parent);
		applyListLevel(paragraph, parElement.getLevelKind(), parElement.getPresetClass(), parElement.getPresetName(),
				parElement.getTransitionName());

		if (ValueParser.hasValue(parElement.getLabelColor())) {
			paragraph.getFormat().setBulletOutline(ColorParser.parseColor(parElement.getLabelColor()));
		}

		if (ValueParser.hasValue(parElement.getNumberingType())) {
			paragraph.setNumberingType(parseNumberingType(parElement.getNumberingType()));
			// The offset is cast to float before dividing and is then negated. An offset value of
			// 720 gives a hanging indent of -0.72.
			paragraph.setHangingIndent(-((float) parElement.getOffset().getValue()) / 1000.0F);
		}

		// A format from the element is applied only when the run properties do not yet carry a
		// bullet font.
		if (paragraph.getRunProperties().getBulletFont() == null) {
			CountResultBuilder.applyFormat(paragraph, parElement.getFormat(), ctx);
		}

		// In this overload the paragraph is attached only after label colour, numbering type and
		// format are set, but still before the items are applied.
		parent.getDocumentRoot().getItems().addItem(paragraph);
		applyItems(paragraph, parElement.getItems(), ctx);
		applyNumberFormat(paragraph, parElement.getNumberFormat());

		int[] parsed = { 0 };
		boolean hasStart = ValueParser.hasValue(parElement.getStartIndex())
				&& IntegerFormatter.tryParse(parElement.getStartIndex(), parsed);
		int startIndex = parsed[0];

		if (hasStart)
			paragraph.getRunProperties().setStartIndex(startIndex);

		return paragraph;
	}

	/**
	 * Size falls back to 127 when the preset name is absent or not in the animation preset
	 * registry. Spacing is set to 0 only when the transition name is absent. A registered
	 * transition name uses computeSpacing. Otherwise a positive integer n is passed to
	 * computeOffset as n - 1 (for example "3" becomes 2L). A non-numeric or non-positive name
	 * leaves spacing untouched.
	 */
	private static void applyListLevel(ListParagraph paragraph, int levelKind, int presetClass, String presetName,
			String transitionName) {
		((BulletFormat) paragraph.getFormat()).setBulletType(toLevelKind(levelKind));
		paragraph.getRunProperties().setPresetClass(toPresetClass(presetClass));

		applyPreset(paragraph, paragraph.getRunProperties().getScale());

		if (ValueParser.hasValue(presetName) && PresetRegistry.getAnimationPresets().containsKey(presetName)) {
			AnimationPreset preset = (AnimationPreset) PresetRegistry.getAnimationPresets().get_Item(presetName);
			paragraph.getRunProperties().setSize(ValueCalc.computeSize(preset.getEffect(), paragraph.getRunProperties().getScale()));
		} else {
			paragraph.getRunProperties().setSize(127);
		}

		if (ValueParser.hasValue(transitionName)) {
			if (PresetRegistry.getTransitionPresets().containsKey(transitionName)) {
				TransitionPreset transitionScale = (TransitionPreset) PresetRegistry.getTransitionPresets().get_Item(transitionName);
				paragraph.getRunProperties().setSpacing(
						ValueCalc.computeSpacing(paragraph.getRunProperties().getScale(), paragraph.getRunProperties().getOffset(), transitionScale.getEffect()));
			} else {
				int[] offsetValue = { 0 };
				boolean valid = IntegerFormatter.tryParse(transitionName, offsetValue) && (offsetValue[0] > 0);

				if (valid)
					paragraph.getRunProperties().setSpacing(
							ValueCalc.computeOffset(paragraph.getRunProperties().getScale(), paragraph.getRunProperties().getOffset(), offsetValue[0] - 1L));
			}
		} else {
			paragraph.getRunProperties().setSpacing(0);
		}
	}

	/**
	 * Maps 0 and 4 to -1, 1 to 2, 2 to 0 and 3 to 1. Any other value throws, with the RestartType
	 * name of the input in the message.
	 */
	public static int toRestartValue(int input) {
		switch (input) {
		case 0:
			return -1;
		case 1:
			return 2;
		case 2:
			return 0;
		case 3:
			return 1;
		case 4:
			return -1;
		}

		throw new ArgumentException2("value", EnumHelper2.nameOf(RestartType.class, input));
	}

	/**
	 * Maps 0, 4 and 5 to -1, 1 through 3 to 0 through 2, and 6 to 3. Other values throw, naming
	 * the LevelType of the input.
	 */
	public static int toLevelKind(int input) {

		switch (input) {
		case 0:
			return -1;
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return -1;
		case 5:
			return -1;
		case 6:
			return 3;
		}

		throw new ArgumentException2("value", EnumHelper2.nameOf(LevelType.class, input));
	}

	/**
	 * Maps 0 and 1 to -1, and 2 through 7 to the input minus two (0 through 5). Other values throw
	 * with the PresetClass name.
	 */
	private static byte toPresetClass(int input) {
		switch (input) {
		case 0:
			return -1;
		case 1:
			return -1;
		case 2:
			return 0;
		case 3:
			return 1;
		case 4:
			return 2;
		case 5:
			return 3;
		case 6:
			return 4;
		case 7:
			return 5;
		}

		throw new ArgumentException2("presetClass", EnumHelper2.nameOf(PresetClass.class, input));
	}

	private static int parseNumberingType(String value) {
		switch (numberingTypes.indexOf(value)) {
		case 0:
			return 2;
		case 1:
			return 1;
		}

		return 0;
	}

	/**
	 * Codes 0 to 3 set the same kind value, and codes 4 and 5 are swapped to kinds 5 and 4. Any
	 * other value, including -1, leaves the kind unchanged.
	 */
	private static void applyPreset(ListParagraph st, byte presetClass) {

		switch (presetClass) {
		case 0:
			st.getRunProperties().setKind(0);
			break;
		case 1:
			st.getRunProperties().setKind(1);
			break;
		case 2:
			st.getRunProperties().setKind(2);
			break;
		case 3:
			st.getRunProperties().setKind(3);
			break;
		case 4:
			st.getRunProperties().setKind(5);
			break;
		case 5:
			st.getRunProperties().setKind(4);
			break;
		}
	}

	/**
	 * The iterator is disposed in the finally block when it implements Disposable, even if
	 * applyItem throws partway through the list.
	 */
	private static void applyItems(ListParagraph paragraph, ItemList<ChildElement> items, ListContext ctx) {

		Iterator<ChildElement> enumerator = items.iterator();

		try {
			while (enumerator.hasNext())
				ItemApplier.applyItem(paragraph, enumerator.next(), ctx);
		} finally {
			if (Operators.implementsType(enumerator, (Disposable.class)))
				((Disposable) enumerator).dispose();
		}
	}

	private static void applyNumberingOptions(ListParagraph paragraph, ParElement parElement) {

		paragraph.getFormat().setUseCustom(parElement.isCustom());
		paragraph.getFormat().setRestart(toRestartValue(parElement.getRestart()));

		if (ValueParser.hasValue(parElement.getBulletFont()))
			paragraph.getFormat().setBulletFont(ColorParser.parseAltColor(parElement.getBulletFont()));

		if (ValueParser.hasValue(parElement.getBulletColor()))
			paragraph.getFormat().setBulletColor(ColorParser.parseColor(parElement.getBulletColor()));

		// The label colour goes to the bullet outline, the same handling the SimpleParElement
		// overload uses.
		if (ValueParser.hasValue(parElement.getLabelColor()))
			paragraph.getFormat().setBulletOutline(ColorParser.parseColor(parElement.getLabelColor()));
	}

	/**
	 * Formats 1 and 4 both give text level 0, 2 gives 1 and 3 gives 2. Any other value, including
	 * 0, throws with the FormatType name formatted into the message.
	 */
	private static void applyNumberFormat(ListParagraph paragraph, int numberFormat) {

		switch (numberFormat) {
		case 1:
			paragraph.getFormat().setTextLevel(0);
			break;
		case 4:
			paragraph.getFormat().setTextLevel(0);
			break;
		case 2:
			paragraph.getFormat().setTextLevel(1);
			break;
		case 3:
			paragraph.getFormat().setTextLevel(2);
			break;
		default:
			throw new ArgumentException2(StringHelper.format("{0} is not expected", EnumHelper2.formatName(
					FormatType.class, numberFormat, "F")));
		}
	}
}
