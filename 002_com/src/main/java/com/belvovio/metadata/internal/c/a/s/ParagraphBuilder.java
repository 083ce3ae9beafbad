package com.belvovio.metadata.internal.c.a.s;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DefaultRunProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingParagraphProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FieldElementData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LineBreakElementData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathContent;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathElementData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathParagraphBlock;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ParagraphElementData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.RunElementData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

class ParagraphBuilder {
	static final char[] carriageReturn = new char[]{'\r'};
	private static final AttributeNameTable elementKinds = new AttributeNameTable("fld", "r", "br", "m", "oMathPara", "oMath");

	public static void build(ParagraphList paragraphs, ParagraphElementData[] paragraphDatas, XmlContext xmlContext) {
		if (paragraphDatas == null) {
			return;
		}

		paragraphs.clear();
		for (int index = 0; index < paragraphDatas.length; index++) {
			ParagraphElementData paragraphData = paragraphDatas[index];
			GroupRecord group = ((ParagraphCollection) paragraphs).createParagraph();
			ParagraphPropertiesWriter.write(group.getFormat(), paragraphData.getProperties(), xmlContext);
			TextRun5 previousRun = null;
			ParagraphParts parts = (ParagraphParts) group.getParts();

			for (int childIndex = 0; childIndex < paragraphData.getChildren().size(); childIndex++) {
				VmlChild child = paragraphData.getChildren().get_Item(childIndex);
				TextRun5 run = null;
				if (!StringHelper.stringEquals(child.getName(), "m")) {
					run = parts.getNewRun();
				}

				switch (elementKinds.indexOf(child.getName())) {
					case 0:
					case 1: {
						String text;
						DefaultRunProperties runProps;
						if ("fld".equals(child.getName())) {
							FieldElementData fieldData = (FieldElementData) child.getContent();
							run.setFieldType(fieldData.getFieldType());
							ParagraphPropertiesWriter.write(((ExtensionList) run.getExtension()).getFieldInfo().getParagraphProperties(), fieldData.getProperties(), xmlContext);
							((ExtensionList) run.getExtension()).getFieldInfo().setFieldIdValue(fieldData.getFieldNode().getIdValue());
							runProps = fieldData.getRunProperties();
							String fieldText = fieldData.getText();
							if (fieldText == null) {
								fieldText = "";
							}

							text = fieldText;
						} else {
							RunElementData runElement = (RunElementData) child.getContent();
							runProps = runElement.getTextProperties();
							text = runElement.getText();
						}

						TextCharacterPropertiesParser.writeCharacterProperties(run.getFormat(), runProps, xmlContext);

						int lastOffset = 0;
						int[] position = new int[]{0};
						Object placeholder = null;

						String line;
						while ((line = ParagraphBuilder.nextLine(text, position)) != null) {
							lastOffset = position[0];
							run.setText(line);
							((TextParagraph) group).setLayoutChanged(true);
							previousRun = null;
							group = ((ParagraphCollection) paragraphs).createParagraph();
							ParagraphPropertiesWriter.write(group.getFormat(), paragraphData.getProperties(), xmlContext);
							parts = (ParagraphParts) group.getParts();
							run = parts.getNewRun();
							TextCharacterPropertiesParser.writeCharacterProperties(run.getFormat(), runProps, xmlContext);
						}

						run.setText(lastOffset > 0 ? StringHelper.substringFromIndex(text, lastOffset) : text);
						break;
					}
					case 2: {
						LineBreakElementData lineBreak = (LineBreakElementData) child.getContent();
						run.setText("\u000b");
						run.getFormat().setAnnotation(ParagraphBuilder.findAnnotation(parts, previousRun));
						TextCharacterPropertiesParser.writeCharacterProperties(run.getFormat(), lineBreak.getProperties(), xmlContext);
						break;
					}
					case 3: {
						VmlChild mathChild = ((MathContent) child.getContent()).getMathElement();
						if (mathChild != null) {
							run = new Strings2();
							MathParent mathParent = (MathParent) ((Strings2) run).getParent();
							mathParent.setSuppressed(false);
							mathParent.setLevel(1);
							switch (elementKinds.indexOf(mathChild.getName())) {
								case 4:
									MathParagraphWriter.write(mathParent, (MathParagraphBlock) mathChild.getContent(), xmlContext);
									break;
								case 5: {
									MathElementData mathBlock = (MathElementData) mathChild.getContent();
									MathBlock mathContainer = new MathBlock();
									MathBlockWriter.write(mathContainer, mathBlock, xmlContext);
									mathParent.setContent(mathContainer);
									break;
								}
								default:
									throw new DuplicateElementException(StringHelper.concatAll("Unknown element \"", mathChild.getName(), "\""));
							}

							parts.addRun(run);
						}
						break;
					}
					default:
						throw new DuplicateElementException(StringHelper.concatAll("Unknown element \"", child.getName(), "\""));
				}

				if (run == null) {
					continue;
				}

				// Adjacent plain runs with equal formatting are merged into one
				if (previousRun == null || TypeConverter.isInstanceOf(previousRun, Strings2.class) || TypeConverter.isInstanceOf(run, Strings2.class) || !previousRun.getFormat().equals(run.getFormat()) || previousRun.getExtension() != null || run.getExtension() != null) {
					previousRun = run;
				} else {
					previousRun.setText(StringHelper.concatAll(((TextRun2) previousRun).getText(), ((TextRun2) run).getText()));
					parts.removeLastRun();
				}
			}

			DefaultRunProperties endRunProps = paragraphData.getEndProperties();
			TextParagraph textParagraph = (TextParagraph) group;
			if (endRunProps != null) {
				ParagraphParts paragraphParts = (ParagraphParts) textParagraph.getParts();
				TextRun2 textRun = new TextRun2();
				textRun.setParts(paragraphParts);
				ShapeContainer container = new ShapeContainer(textRun);
				textParagraph.onRunChanged(container);
				TextCharacterPropertiesParser.writeCharacterProperties(container, endRunProps, xmlContext);
				textRun.setParts((ParagraphParts) null);
				((ShapeContainer) container).setOwner((TextRun2) null);
				textParagraph.setRun(container);
				if (paragraphParts.getCount() == 0) {
					new TextRun2((ShapeContainer) container, paragraphParts);
				}
			} else if ("".equals(textParagraph.getRawText()) && paragraphs.getCount() >= 2) {
				GroupRecord previousGroup = paragraphs.getGroupAt(paragraphs.getCount() - 2);
				if (previousGroup.getParts().getCount() > 0) {
					((ShapeContainer) parts.getNewRun().getFormat()).setFormat((PortionFormat) previousGroup.getParts().getRunAt(previousGroup.getParts().getCount() - 1).getFormat());
				}
			}
		}
	}

	public static void extract(ParagraphList paragraphs, DelegateCall<ParagraphElementData> paragraphFactory, RenderContext renderContext) {
		if (paragraphs.getCount() == 0) {
			paragraphFactory.invoke();
			return;
		}

		TextParagraph previous = null;
		ParagraphElementData paragraphData = null;
		Iterator paragraphIterator = paragraphs.getEnumerator();

		try {
			while (paragraphIterator.hasNext()) {
				TextParagraph current = (TextParagraph) paragraphIterator.next();
				if (previous != null && previous.isLayoutChanged() && previous.getFormatRaw().isSameFormat((Paragraph) current.getFormatRaw())) {
					paragraphData.setProperties(null);
					if (previous.getParts().getCount() > 0) {
						TextRun2 lastRun = (TextRun2) previous.getParts().getRunAt(previous.getParts().getCount() - 1);
						final RunElementData runData = (RunElementData) paragraphData.getElement("r").getContent();
						TextCharacterPropertiesParser.readCharacterProperties(lastRun.getFormat(), new DelegateCall() {
							@Override
							public String getDelegateId() {
								return System.identityHashCode(runData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_RegularTextRunElementData.AddRPr()";
							}

							public DefaultRunProperties getRunProperties() {
								return runData.getRunProperties();
							}

							@Override
							public Object invoke() {
								return getRunProperties();
							}
						}, renderContext);
						runData.appendText("\r\n");
					}
				} else {
					final ParagraphElementData paragraphElement = paragraphFactory.invoke();
					paragraphData = paragraphElement;
					ParagraphPropertiesWriter.read(current.getFormat(), new DelegateCall() {
						@Override
						public String getDelegateId() {
							return System.identityHashCode(paragraphElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphElementData.AddPPr()";
						}

						public DrawingParagraphProperties getParagraphProperties() {
							return paragraphElement.getParagraphProperties();
						}

						@Override
						public Object invoke() {
							return getParagraphProperties();
						}
					}, renderContext);
				}

				Iterator runIterator = current.getParts().getEnumerator();
				try {
					while (runIterator.hasNext()) {
						TextRun5 run = (TextRun5) runIterator.next();
						if (TypeConverter.isInstanceOf(run, Strings2.class)) {
							Strings2 stringRun = (Strings2) TypeConverter.castTo(run, Strings2.class);
							MathParagraphBlock mathParagraph = (MathParagraphBlock) ((MathContent) paragraphData.getElement("m").getContent()).addElement("oMathPara").getContent();
							MathParagraphWriter.read((MathParent) stringRun.getParent(), mathParagraph, renderContext);
						} else if (run.getExtension() != null || !"".equals(((TextRun2) run).getText())) {
							String[] lines = StringHelper.splitChar(((TextRun2) run).getText(), '\u000b');

							for (int index = 0; index < lines.length; index++) {
								if (!"".equals(lines[index]) || run.getExtension() != null) {
									if (run.getExtension() != null) {
										final FieldElementData fieldData = (FieldElementData) paragraphData.getElement("fld").getContent();
										fieldData.setFieldIdentifier(((ExtensionList) run.getExtension()).getFieldInfo().getFieldIdentity().getIdValue());
										if (run.getExtension().getHyperlink() != null && run.getExtension().getHyperlink().getTarget() != null && run.getExtension().getHyperlink().getTarget().length() != 0) {
											fieldData.setFieldFormat(run.getExtension().getHyperlink().getTarget());
										}

										ParagraphPropertiesWriter.read(((ExtensionList) run.getExtension()).getFieldInfo().getParagraphProperties(), new DelegateCall() {
											@Override
											public String getDelegateId() {
												return System.identityHashCode(fieldData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextFieldElementData.AddPPr()";
											}

											public DrawingParagraphProperties getParagraphProperties() {
												return fieldData.getParagraphProperties();
											}

											@Override
											public Object invoke() {
												return getParagraphProperties();
											}
										}, renderContext);
										TextCharacterPropertiesParser.readCharacterProperties(run.getFormat(), new DelegateCall() {
											@Override
											public String getDelegateId() {
												return System.identityHashCode(fieldData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextFieldElementData.AddRPr()";
											}

											public DefaultRunProperties getRunProperties() {
												return fieldData.addRunProperties();
											}

											@Override
											public Object invoke() {
												return getRunProperties();
											}
										}, renderContext);
										fieldData.setFieldText(lines[index]);
									} else {
										final RunElementData runData = (RunElementData) paragraphData.getElement("r").getContent();
										TextCharacterPropertiesParser.readCharacterProperties(run.getFormat(), new DelegateCall() {
											@Override
											public String getDelegateId() {
												return System.identityHashCode(runData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_RegularTextRunElementData.AddRPr()";
											}

											public DefaultRunProperties getRunProperties() {
												return runData.getRunProperties();
											}

											@Override
											public Object invoke() {
												return getRunProperties();
											}
										}, renderContext);
										runData.appendText(lines[index]);
									}
								}

								if (index < lines.length - 1) {
									final LineBreakElementData lineBreakData = (LineBreakElementData) paragraphData.getElement("br").getContent();
									TextCharacterPropertiesParser.readCharacterProperties(run.getFormat(), new DelegateCall() {
										@Override
										public String getDelegateId() {
											return System.identityHashCode(lineBreakData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextLineBreakElementData.AddRPr()";
										}

										public DefaultRunProperties getRunProperties() {
											return lineBreakData.getRunProperties();
										}

										@Override
										public Object invoke() {
											return getRunProperties();
										}
									}, renderContext);
								}
							}
						}
					}
				} finally {
					if (TypeConverter.isIterator(runIterator, Disposable.class)) {
						((Disposable) runIterator).dispose();
					}
				}

				final ParagraphElementData endParagraphData = paragraphData;
				if (current.getRun() != null) {
					TextCharacterPropertiesParser.readCharacterProperties(current.getRun(), new DelegateCall() {
						@Override
						public String getDelegateId() {
							return System.identityHashCode(endParagraphData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphElementData.AddEndParaRPr()";
						}

						public DefaultRunProperties getEndRunProperties() {
							return endParagraphData.getEndRunProperties();
						}

						@Override
						public Object invoke() {
							return getEndRunProperties();
						}
					}, renderContext);
				} else if (current.getParts().getCount() > 0) {
					TextRun5 lastRun = current.getParts().getRunAt(current.getParts().getCount() - 1);
					if ("".equals(((TextRun2) lastRun).getText())) {
						TextCharacterPropertiesParser.readCharacterProperties(lastRun.getFormat(), new DelegateCall() {
							@Override
							public String getDelegateId() {
								return System.identityHashCode(endParagraphData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphElementData.AddEndParaRPr()";
							}

							public DefaultRunProperties getEndRunProperties() {
								return endParagraphData.getEndRunProperties();
							}

							@Override
							public Object invoke() {
								return getEndRunProperties();
							}
						}, renderContext);
					}
				}

				previous = current;
			}
		} finally {
			if (TypeConverter.isIterator(paragraphIterator, Disposable.class)) {
				((Disposable) paragraphIterator).dispose();
			}
		}
	}

	private static Annotation2 findAnnotation(PieSlice slices, TextRun5 run) {
		if (run == null || run.getFormat() == null) {
			return null;
		} else if (run.getFormat().getAnnotation() != null) {
			return run.getFormat().getAnnotation();
		} else {
			int position = slices.indexOf(run);
			return position < 1 ? null : slices.getRunAt(position - 1).getFormat().getAnnotation();
		}
	}

	// Returns the text up to the next carriage return, or null if none is left;
	// moves position past the break, treating CR LF and LF CR as one break.
	static String nextLine(String text, int[] position) {
		int index = StringHelper.indexOfAnyFrom(text, carriageReturn, position[0]);
		if (index < 0) {
			return null;
		} else {
			String line = StringHelper.substringRange(text, position[0], index - position[0]);
			if (index < text.length() - 1 && (text.charAt(index) == '\r' && text.charAt(index + 1) == '\n' || text.charAt(index) == '\n' && text.charAt(index + 1) == '\r')) {
				++index;
			}

			position[0] = index + 1;
			return line;
		}
	}
}
