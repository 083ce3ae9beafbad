/*
 * Lays out a row of elements horizontally. The constructor wraps each element as a child with its
 * own copy of the text style, splitting script operand text on '&' into separate children when
 * wrapping is on. computeBox hands those children to layoutHorizontally. That method first merges
 * all child metrics into a common box, then places each child left to right on a shared baseline,
 * adding extra gaps around operators, fences and symbols through addLeadingSpace and
 * addTrailingSpace. The running horizontal offset is kept in variables named accumulatedHeight.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.tablestyles.internal.chars.CharClassifier;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

final class ParagraphLayout extends AreaFormatter
{
	/**
	 * Kept as this instance's own copy of the caller's style, filled through copyTo, so computeBox
	 * lays out with the values given at construction.
	 */
	public final TextStyle layoutState = new TextStyle();

	ParagraphLayout(ElementList elementList, AreaContext context, TextStyle layoutState)
	{
		super(elementList, context);
		layoutState.copyTo(this.layoutState);

		// Counts the children added so far; every child after the first gets indent level 1 when
		// the style's level is 0.
		int j = 0;
		Iterator<FieldElement> iterator = elementList.iterator();
		try
		{
			while (iterator.hasNext())
			{
				FieldElement fieldElement = iterator.next();

				// Each element gets its own copy so the indent and wrap changes do not alter the
				// stored layoutState.
				final TextStyle state = layoutState.copy();
				if (j > 0 && state.indentLevel == 0)
				{
					state.indentLevel = 1;
				}

				if (this.layoutState.wrapFlag && TypeConverter.isInstance(fieldElement, ScriptOperand.class))
				{
					ScriptOperand scriptOperand = (ScriptOperand) fieldElement;
					final String text1 = scriptOperand.getText();
					// With wrapping on, text such as "a&b" becomes three children "a", "&" and
					// "b"; empty pieces are skipped but each separator is still added.
					final String[] lines = StringHelper.split(text1, '&');

					for (int i = 0; i < lines.length; i++)
					{
						if (!StringHelper.isNullOrEmpty(lines[i]))
						{
							// The same operand object is passed to addChild for every piece, with
							// its text swapped beforehand; the original text is restored once all
							// pieces are added.
							scriptOperand.setText(lines[i]);
							addChild(scriptOperand, state.copy());
							++j;
						}

						if (i < (lines.length - 1))
						{
							scriptOperand.setText("&");
							addChild(scriptOperand, state.copy());
							++j;
						}
					}

					scriptOperand.setText(text1);
				}
				else
				{
					// Elements that are not split always get wrapping switched off.
					state.wrapFlag = false;
					addChild(fieldElement, state.copy());
					++j;
				}
			}
		}
		finally
		{
			if (TypeConverter.canCast(iterator, Disposable.class)) ((Disposable) iterator).dispose();
		}
	}

	@Override
	protected LayoutBox computeBox(AxisLayoutResult containerBounds)
	{
		return layoutHorizontally(children, layoutState.copy());
	}

	public static LayoutBox layoutHorizontally(IGenericList<AreaFormatter> formatters, TextStyle layoutState)
	{
		// An empty list yields an empty box, and a single child's own box is returned as is
		// without calling setPosition.
		if (formatters.size() == 0)
		{
			return new LayoutBox();
		}

		if (formatters.size() == 1)
		{
			return formatters.get_Item(0).getBox();
		}

		// First pass: the maximum over all child metrics sets the shared ascent used to align
		// baselines.
		BoxMetrics outerBox = new BoxMetrics();
		for (int i = 0; i < formatters.size(); ++i)
		{
			AreaFormatter fi = formatters.get_Item(i);
			BoxMetrics.max(outerBox.copy(), fi.getBox().metrics.copy()).copyTo(outerBox);
		}

		// combined box holding all formatters
		LayoutBox accumulatedBox = new LayoutBox();

		outerBox.copyTo(accumulatedBox.metrics);

		float accumulatedHeight = 0;
		for (int i = 0; i < formatters.size(); ++i)
		{
			AreaFormatter fi = formatters.get_Item(i);
			LayoutBox fiMetresSize = fi.getBox().copy();
			// Indent level 2 disables all operator-based spacing.
			if (layoutState.indentLevel != 2)
			{
				if (TypeConverter.isInstance(fi, TextFormatter.class))
				{
					// first, check if the text starts with an operator, which can be treated special
					if (i > 0)
					{
						// get the previous formatter
						float[] accumulatedHeightFP = {accumulatedHeight};
						if (addLeadingSpace((TextFormatter) fi, formatters.get_Item(i - 1), accumulatedHeightFP))
						{
							accumulatedHeight = accumulatedHeightFP[0];
							if (TypeConverter.isInstance(formatters.get_Item(i - 1), IndexFormatter.class))
							{
								// A text child after an index formatter gets an extra 7 ×
								// lineSpacing / 96, e.g. 0.875 for lineSpacing 12.
								accumulatedHeight += 7.0f * layoutState.lineSpacing / 96.0f;
							}
						}
						else
						{
							accumulatedHeight = accumulatedHeightFP[0];
						}
					}
				}
			}

			// Lowering each child by the shared ascent minus its own aligns baselines, e.g. 10 − 6
			// places it 4 down.
			fi.setPosition(accumulatedHeight, outerBox.ascent - fiMetresSize.metrics.ascent);
			accumulatedHeight += fiMetresSize.width;

			// The width follows the right edge of the last placed child; gaps added below count
			// only once a later child is placed.
			accumulatedBox.width = accumulatedHeight;

			if (layoutState.indentLevel != 2)
			{
				if (TypeConverter.isInstance(fi, TextFormatter.class))
				{
					// Trailing space is considered only when a next child exists, and the first
					// child passes null as its predecessor.
					if (1 + i < formatters.size())
					{
						// we only need to process entries until size - 1,
						// since we may want to look ahead of 1 element
						if (i > 0)
						{
							// get the previous formatter
							float[] accumulatedHeightFP = {0};
							accumulatedHeightFP[0] = accumulatedHeight;
							addTrailingSpace((TextFormatter) fi, formatters.get_Item(i - 1), formatters.get_Item(i + 1), accumulatedHeightFP);
							accumulatedHeight = accumulatedHeightFP[0];
						}
						else
						{
							float[] accumulatedHeightFP = {0};
							accumulatedHeightFP[0] = accumulatedHeight;
							addTrailingSpace((TextFormatter) fi, null, formatters.get_Item(i + 1), accumulatedHeightFP);
							accumulatedHeight = accumulatedHeightFP[0];
						}
					}
				}
			}
			if (1 + i < formatters.size())
			{
				if (TypeConverter.isInstance(formatters.get_Item(i + 1), FenceFormatter.class))
				{
					// A following fence gets one space before it unless it opens with '('.
					if (((FenceElement) formatters.get_Item(i + 1).element).getOpeningChar() != '(')
						accumulatedHeight += SpacingMetrics.getSpaceWidth(layoutState.lineSpacing);
				}
				if (TypeConverter.isInstance(fi, SymbolFormatter.class))
				{
					// A symbol followed by any child gets 0.8 of a space after it.
					accumulatedHeight += SpacingMetrics.getSpaceWidth(layoutState.lineSpacing) * 0.8f;
				}
			}
		}

		return accumulatedBox;
	}

	private static boolean addLeadingSpace(TextFormatter rightTab, AreaFormatter formatter, float[] accumulatedHeight)
	{
		String text = rightTab.text;
		// Empty text never gets leading space.
		if (text.length() < 1)
			return false;
		// An operator start gets space unless the previous text is exactly "=". After a symbol it
		// gets 0.3 of a space, for '=' after a fence 1.3 spaces, and otherwise one space.
		if (CharClassifier.isOperator(text.charAt(0)) &&
			(!TypeConverter.isInstance(formatter, TextFormatter.class) || !"=".equals(((TextFormatter) formatter).text)))
		{
			if (TypeConverter.isInstance(formatter, SymbolFormatter.class))
			{
				accumulatedHeight[0] += 0.3f * SpacingMetrics.getSpaceWidth(rightTab.fontSize);
				return true;
			}

			if (text.charAt(0) == '=' && TypeConverter.isInstance(formatter, FenceFormatter.class))
			{
				accumulatedHeight[0] += 1.3f * SpacingMetrics.getSpaceWidth(rightTab.fontSize);
			}
			else
			{
				accumulatedHeight[0] += SpacingMetrics.getSpaceWidth(rightTab.fontSize);
			}

			return true;
		}

		return false;
	}

	private static void addTrailingSpace(TextFormatter textField, AreaFormatter previousFormatter, AreaFormatter formatter, float[] accumulatedHeight)
	{
		String text = textField.text;
		if (text.length() < 1)
			return;
		// Only a trailing operator or comma adds space, and none is added when the next text
		// starts with punctuation.
		char lastChar = text.charAt(text.length() - 1);
		if (CharClassifier.isOperator(lastChar) || lastChar == ',')
		{
			// handle case that the next object is text
			if (TypeConverter.isInstance(formatter, TextFormatter.class))
			{
				// we do not do anything in this case!!!
				if (!StringHelper.isNullOrEmpty(((TextFormatter) formatter).text) && CharHelper.isPunctuation(((TextFormatter) formatter).text.charAt(0)))
					return;
			}

			// add a space, a larger one for an equals sign that follows a fence
			if (text.charAt(0) == '=' && previousFormatter != null && TypeConverter.isInstance(previousFormatter, FenceFormatter.class))
			{
				accumulatedHeight[0] += 1.3f * SpacingMetrics.getSpaceWidth(textField.fontSize);
			}
			else
			{
				accumulatedHeight[0] += SpacingMetrics.getSpaceWidth(textField.fontSize);
			}
		}
	}
}
