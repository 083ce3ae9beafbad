/*
 * Parses and resolves the CSS content property. readValue turns a token chain into one of three
 * results: a lone none or normal keyword, the initial default, or a CssValueList of quote
 * keywords, urls, strings, attr(), counter() and counters() items. Malformed input raises
 * exceptions. resolveValue later works against an element context and replaces attr items with
 * attribute text, and counter items with formatted counter values read from the style cascade.
 * counters items become the nested chain of values up to the html element, and string items with
 * empty text are dropped. The namedValues table is shared by getLookupTable and both identifier
 * branches of readValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleCascade;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.FunctionNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssCounter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssCounters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssUrl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class ContentProperty extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader
{
	/**
	 * Keys are lower case, and readValue lowercases identifier text before each lookup, so "NONE"
	 * and "none" match alike.
	 */
	private static final KeywordMap<CssValue> namedValues;
	private static final KeywordTable functionPrefixes;

	static
	{
		namedValues = new KeywordMap();
		namedValues.put("normal", Colors.normal);
		namedValues.put("none", Colors.none);
		namedValues.put("open-quote", Colors.openQuote);
		namedValues.put("close-quote", Colors.closeQuote);
		namedValues.put("no-open-quote", Colors.noOpenQuote);
		namedValues.put("no-close-quote", Colors.noCloseQuote);
		// The position of each prefix picks the branch in readValue's function switch: 0 for attr,
		// 1 for counter, 2 for counters.
		functionPrefixes = new KeywordTable("attr(", "counter(", "counters(");
	}

	@Override
	public String getTypeName()
	{
		return "content";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.Content;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return Colors.normal;
	}

	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return namedValues;
	}

	@Override
	public CssValue readValue(CssToken token, StyleResolver resolver)
	{
		// This first switch handles only the cases that stand alone. none, normal and initial
		// return at once, while other quote keywords break out and the same first token is read
		// again by the list loop below. For example, "open-quote 'x'" becomes the list [openQuote,
		// 'x'].
		switch (token.getType())
		{
			// identifier
			case 35:

				// "normal", "none", "open-quote", "no-open-quote", "close-quote" and "no-close-quote"
				CssValue keyword = namedValues.get(StringHelper.toLowerInvariant(token.getText()));

				// only "none" and "normal" stand alone
				if (keyword == Colors.none || keyword == Colors.normal)
				{
					return keyword;
				}

				break;

			// initial
			case 12:
				return Colors.defaultInstance;
		}

		// The list gets one item per token, in chain order.
		CssValueList values = new CssValueList();

		while (token != null)
		{
			switch (token.getType())
			{
				// identifier
				case 35:
				{
					CssValue keyword = namedValues.get(StringHelper.toLowerInvariant(token.getText()));

					if (keyword != null)
					{
						values.add(keyword);
						break;
					}

					// Identifiers not in namedValues throw, so only the six keywords may appear
					// among the list items.
					throw unexpected(token.getText());
				}
				// url
				case 24:
				{
					values.add(new CssUrl(token.getText()));
					break;
				}
				// string
				case 36:
				{
					values.add(new CssIdent(token.getText()));
					break;
				}
				// function
				case 41:
				{
					switch (functionPrefixes.indexOf(StringHelper.toLowerInvariant(token.getFunctionName())))
					{
						// attr(name)
						case 0:
						{
							// attr() must have exactly one child token. Its text is stored with
							// unit 24, and resolveValue looks for that unit to find attr items.
							if (token.getChildren() == null || token.getChildren().getNext() != null)
							{
								throw unexpectedFunction(token.getFunctionName());
							}

							values.add(new CssIdent(token.getChildren().getText(), (short) 24));
							break;
						}
						// counter(name[, style])
						case 1:
						{
							CssToken child = token.getChildren();

							if (child == null)
							{
								throw unexpectedFunction(token.getFunctionName());
							}

							// The counter name must be an identifier; anything else, such as a
							// string, throws.
							if (child.getType() == 35)
							{
								CssIdent name = CssIdent.ofString(child.getText());
								CssIdent style = null;

								CssToken next = child.getNext();

								if (next != null)
								{
									// comma
									if (next.getType() != 0)
									{
										throw unexpectedFunction(token.getFunctionName());
									}

									// <counter-style>
									CssToken styleIdent = next.getNext();

									// A trailing comma with nothing after it gives a null here, which
									// is rejected like any other missing style.
									if (styleIdent == null || styleIdent.getType() != 35)
									{
										throw unexpectedFunction(token.getFunctionName());
									}

									style = CssIdent.ofString(styleIdent.getText());

									// Nothing is expected after "counter(ctr, kind)"
									CssToken token4 = styleIdent.getNext();

									if (token4 != null)
									{
										if (token4.getType() == 35)
										{
											throw unexpected(token4.getText());
										}
										if (token4.getType() == 36)
										{
											throw unexpected(token4.getText());
										}
										else
										{
											throw unexpected(token.getType());
										}
									}
								}

								// style stays null when only the name was given, as in
								// "counter(ctr)".
								values.add(new CssCounter(name, style));
							}
							else
							{
								throw unexpectedFunction(token.getFunctionName());
							}

							break;
						}
						// counters(name, string[, style])
						case 2:
						{
							// counters() requires a name identifier, a comma and a string, and may
							// add a comma and an identifier; each missing or wrongly typed part
							// throws.
							CssToken child = token.getChildren();

							if (child == null)
							{
								throw unexpectedFunction(token.getFunctionName());
							}

							if (child.getType() == 35)
							{
								CssIdent name = CssIdent.ofString(child.getText());

								child = child.getNext();

								// comma
								if (child == null || child.getType() != 0)
								{
									throw unexpectedFunction(token.getFunctionName());
								}

								child = child.getNext();

								// string
								if (child == null || child.getType() != 36)
								{
									throw unexpectedFunction(token.getFunctionName());
								}

								// The quoted string is held in style and the optional trailing
								// identifier in type; CssCounters receives them in the order name,
								// type, style.
								CssIdent style = CssIdent.ofString(child.getText());

								CssIdent type = null;

								child = child.getNext();

								if (child != null)
								{
									// comma
									if (child.getType() != 0)
									{
										throw unexpectedFunction(token.getFunctionName());
									}

									child = child.getNext();

									if (child == null || child.getType() != 35)
									{
										throw unexpectedFunction(token.getFunctionName());
									}

									type = CssIdent.ofString(child.getText());

									child = child.getNext();

									if (child != null)
									{
										if (child.getType() == 35)
										{
											throw unexpected(child.getText());
										}
										if (child.getType() == 36)
										{
											throw unexpected(child.getText());
										}
										else
										{
											throw unexpected(token.getType());
										}
									}
								}

								values.add(new CssCounters(name, type, style));
							}
							else
							{
								throw unexpectedFunction(token.getFunctionName());
							}

							break;
						}
						default:
							// Function names other than the three prefixes reach this default and
							// throw.
							throw unexpected(token.getType());
					}

					break;
				}
				default:
					// Any other token type in the chain, such as a number, fails the whole value.
					throw CssExceptions.createException(token.getType());
			}

			token = token.getNext();
		}

		return values;
	}

	@Override
	public CssValue resolveValue(CssContext context, StyleResolver resolver, String member, CssDeclarationBlock declarationBlock, CssValue value, int importance)
	{

		// Only list values are resolved here; single keyword values such as none, normal and the
		// initial default go to the base class.
		CssValueList list = Operators.tryCast(value, CssValueList.class);
		if (list != null)
		{
			CssValueList cssValueList = new CssValueList();
			Iterator iterator = list.iterator();
			try
			{
				while (iterator.hasNext())
				{
					CssTypedValue item = (CssTypedValue) iterator.next();

					// attr() value
					if (item.getUnitType() == 24)
					{
						ContainerNode container = Operators.tryCast(context, ContainerNode.class);

						if (container == null)
						{
							// Without an element context the whole result becomes one empty
							// identifier, and the items already collected are discarded.
							return CssIdent.ofIdent(StringHelper.empty);
						}

						// An attribute that resolves to null yields empty text rather than
						// removing the item.
						String reference = container.resolve(item.getStringValue());
						if (reference == null)
						{
							reference = StringHelper.empty;
						}
						cssValueList.add(new CssIdent(reference, (short) 24));
					}
					// counter() or counters() value
					else if (item.getUnitType() == 25)
					{
						// counter and counters items share unit 25 and are told apart by their
						// class.
						if (Operators.isInstanceOf(item, CssCounter.class))
						{
							FunctionNode function = item.getRectValue();
							// The counter's current value for this member comes from the cascade.
							// It is formatted with the style looked up by the function's key and
							// stored as text with unit 25.
							int priority = context.getCascade().getPriority(function.getName(), member);

							TextStyle style = resolver.getStyleProvider().getStyle(function.getKey());
							cssValueList.add(new CssIdent(style.toFontDescriptor().formatValue(priority), (short) 25));
						}
						else
						{
							FunctionNode function = item.getRectValue();
							TextStyle style = resolver.getStyleProvider().getStyle(function.getKey());

							TextBuilder builder = new TextBuilder();
							int priority = context.getCascade().getPriority(function.getName(), member);

							builder.insert(0, style.toFontDescriptor().formatValue(priority));
							// The builder starts with the innermost value, and the loop then
							// climbs from the cascade of the counter's child scope toward the
							// root.
							StyleCascade cascade = ((StyleCascade) context.getCascade()).getChild(function.getName());
							DocumentNode document;
							// walk up the ancestors up to the html element, prepending each nested counter value
							do
							{
								// Each pass moves to the parent node's cascade. When that cascade
								// holds the counter, the function's value text and then that
								// level's formatted value are put at the front. For example, with
								// value text "." and an outer value of 1, an inner "2" becomes
								// ".2" and then "1.2". The loop stops once the node reached is the
								// html element.
								document = cascade.getNode().getContext();
								cascade = (StyleCascade) Operators.tryCast(document, CssContext.class).getCascade();
								// The one-element array serves as an out parameter for
								// tryGetImportance, and its content is copied back into priority.
								int[] output = new int[]{priority};
								boolean found = cascade.tryGetImportance(function.getName(), output);
								priority = output[0];
								if (found)
								{
									builder.insert(0, function.getValueText());
									builder.insert(0, style.toFontDescriptor().formatValue(priority));
									cascade = cascade.getChild(function.getName());
								}
							}
							while (!"html".equals(document.getTagName()));

							cssValueList.add(new CssIdent(builder.toString(), (short) 25));
						}
					}
					// dropped when its text is empty
					else if (item.getUnitType() == 21)
					{
						// Items with unit 21 are kept only when their text is non-empty.
						if (!StringHelper.isNullOrEmpty(item.getStringValue()))
						{
							cssValueList.add(item);
						}
					}
					else
					{
						cssValueList.add(item);
					}
				}

				return cssValueList;
			}
			finally
			{
				// The iterator is disposed in the finally block, which also runs on the early
				// return for a missing element context.
				if (Operators.canCast(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}

		return super.resolveValue(context, resolver, member, declarationBlock, value, importance);
	}
}
