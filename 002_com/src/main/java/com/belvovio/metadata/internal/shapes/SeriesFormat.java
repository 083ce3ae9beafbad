/*
 * Keeps the formatting state of one chart data label, owned either by a whole series (SeriesItem)
 * or by a single point (IntBoundValue), and resolves the values that take effect. Getters on a
 * point's label fall back to the owning series' label format when the point has not set the value
 * itself; this is tracked by the changed flag, the two bits of flags and autoAlignment. Setters on
 * a series label push the new value down to point label formats that already exist. Text comes, in
 * order, from a linked range, a cell-range token, override text, or stored text with placeholders
 * filled in. Copy and equality helpers compare or transfer this state field by field.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.charts.model.system.runtime.StringHelper;
import com.belvovio.metadata.internal.office.charts.model.system.runtime.TypeCast;
import com.belvovio.metadata.internal.office.charts.model.system.runtime.collections.ListUtil;
import com.belvovio.metadata.internal.office.charts.model.system.text.matching.AngleRange;
import com.belvovio.metadata.internal.office.charts.model.util.numbers.NumberParser;

import java.util.ArrayList;

/**
 * Adds to the base block the label-only state: style flags, number-format text, separator,
 * alignment and placeholder values.
 */
public class SeriesFormat extends CodeBlock {
	/**
	 * Owner of this label: a SeriesItem, an IntBoundValue, a LabelHost or null. Most lookups that
	 * inherit from the series branch on its runtime type.
	 */
	private final Object source;
	// bit 1: text and number format set explicitly, bit 2: separator set explicitly
	private byte flags;
	private boolean hidden;
	/**
	 * Compared in isEqualTo and copied in copyFrom; it has no effect on rendering here.
	 */
	private int level = 0;
	RunList runs;
	ArrayList items;
	/**
	 * When auto text is on, getText and getUnformattedText return this instead of the stored text.
	 * Every explicit text setter clears it.
	 */
	String overrideText;
	/**
	 * Each hasFormatN flag decides whether getFormatStrings renders the matching formatN. A false
	 * flag yields null in that slot, even when the constructor preset the number.
	 */
	boolean hasFormat1 = false;
	boolean hasFormat3 = false;
	boolean hasFormat2 = false;
	boolean hasFormat4 = false;
	int format1;
	int format3;
	int format2;
	int format4;
	String formatText;
	boolean pending = false;
	private boolean bold;
	private boolean italic;
	boolean underline;
	private boolean strikethrough;
	private boolean superscript;
	private boolean subscript;
	/**
	 * Number-format code text. When it is null, resolveText falls back to the built-in code for
	 * rawNumber or to the linked cell's format.
	 */
	private String rawText = null;
	/**
	 * Only values 0 to 58 are honoured by getNumber. Any other value reads back as 0.
	 */
	private int rawNumber = 0;
	/**
	 * True means the number format follows the source cells, which resolveCellRangeText reads.
	 * Setting custom text turns it off.
	 */
	private boolean numberLinked = true;
	/**
	 * 0 means no separator has been chosen. getSeparatorType may then report a derived value for
	 * pie charts without storing it.
	 */
	private int separatorType = 0;
	private String separator = "";
	/**
	 * Set by the style setters. A point's style getters defer to the series label only while the
	 * point's own changed is false and the series' changed is true.
	 */
	boolean changed = false;
	/**
	 * Starts at 3. The constructor lowers it to 0 for stacked column or bar shapes.
	 */
	private int alignment = 3;
	/**
	 * While true, getAlignment derives its result from the series or the chart type instead of the
	 * alignment field.
	 */
	boolean autoAlignment = true;
	private boolean autoAlignmentFlag;
	private int zoom = 9;
	boolean autoZoom = true;
	private FormatRunList formatRuns;
	/**
	 * Replacement strings for the bracketed tokens that replacePlaceholders fills in. A null value
	 * leaves its token in the text as it is.
	 */
	String cellRangePlaceholder = null;
	String seriesNamePlaceholder = null;
	String categoryNamePlaceholder = null;
	String valuePlaceholder = null;
	/**
	 * The order matters: setSeparator maps the index found here to a separator type. For example,
	 * index 0 (", ") maps to type 2, and index 4 (newline) maps to type 5.
	 */
	private static final AngleRange SEPARATORS = new AngleRange(", ", ". ", "; ", " ", Character.toString('\n'));

	/**
	 * Builds the label for its owner. The order of the steps below decides which defaults apply.
	 */
	SeriesFormat(Object source, DrawingShape shape) {
		super(shape);
		this.source = source;
		// Auto-scaling is taken from the shape's default label format, so each new label matches
		// the chart-wide setting.
		if (shape != null && shape.getDefaultLabelFormat() != null) {
			autoScaled = shape.getDefaultLabelFormat().isAutoScaled();
		}

		// Stacked column or bar charts start at alignment 0, which is the same value getAlignment
		// reports for stacked types under auto alignment.
		if (shape != null && ChartTypes.isColumnOrBar(shape.getType())
				&& ChartTypes.isStacked(shape.getType())) {
			this.alignment = 0;
		}

		// The label kind depends only on whether the owner is a LabelHost: 6 if it is, 5 for every
		// other owner.
		if (source != null && source instanceof LabelHost) {
			this.setLabelKind(6);
		} else {
			this.setLabelKind(5);
		}

		// A series with an external source, whose type does not ignore insets, gets the four
		// format numbers preset. The hasFormatN flags stay false, so getFormatStrings does not
		// emit them until those flags are set.
		if (source != null && source instanceof SeriesItem) {
			SeriesItem series = (SeriesItem) source;
			if (series.getExternalSource() != null && !ChartTypes.ignoresInsets(series.getType())) {
				format1 = 0x8EE0;
				format3 = 0x8EE0;
				format2 = 0x4770;
				format4 = 0x4770;
			}
		}
	}

	/**
	 * On first access the base getter supplies the fill format and it is made invisible, so a new
	 * label has no fill. Later calls return the field unchanged.
	 */
	@Override
	public FillFormat getFillFormat() {
		if (fillFormat == null) {
			super.getFillFormat().setVisible(false);
		}

		return fillFormat;
	}

	/**
	 * On first access the border gets formatting type 1, which isShown treats as no visible
	 * border. A new label therefore reports as not shown.
	 */
	@Override
	public LineFormat getLineFormat() {
		if (lineFormat == null) {
			super.getLineFormat().setFormattingType(1);
		}

		return lineFormat;
	}

	@Override
	public boolean isAutoText() {
		return autoText;
	}

	/**
	 * Enabling auto text drops the explicit text, its cache and the linked range. For a series
	 * label it also sets auto text on every point's label format. Disabling only clears this
	 * label's flag, and points keep their own setting.
	 */
	@Override
	public void setAutoText(boolean value) {
		if (value) {
			textCache = null;
			text = null;
			linkedRange = null;

			SeriesItem series = TypeCast.as(getSourceObject(), SeriesItem.class);
			if (series != null) {
				int count = series.getPoints().getCount();
				for (int i = 0; i < count; i++) {
					series.getPoints().get(i).getLabelFormat().setAutoText(value);
				}
			}
		}

		this.autoText = value;
	}

	/**
	 * Resolves display text in this order: linked range, cell-range token, override text when auto
	 * text is on, then stored text with placeholders replaced. The linked-range branch overwrites
	 * the text field as a side effect and clears the cached values.
	 */
	@Override
	public String getText() {
		if (linkedRange != null) {
			int i = 0;
			boolean b = false;
			// For a point, the point's index picks the range entry. b is true when the series
			// holds exactly one point; in that case all entries are joined. A series label uses
			// entry 0.
			if (getSourceObject() instanceof IntBoundValue) {
				IntBoundValue point = (IntBoundValue) getSourceObject();
				i = point.index;
				b = point.getSeries().peekPoints() != null && point.getSeries().peekPoints().getCount() == 1;
			}

			ArrayList items;
			boolean[] f = new boolean[] { false };
			items = linkedRange.getValues(false, getShape().isPlotVisibleOnly(), f, true);

			// getValues raises f[0] to report that it could not produce values. That case, like an
			// empty or null list, yields null rather than stale text.
			if (f[0] || items == null || items.size() == 0) {
				return null;
			}

			if (!b) {
				text = linkedRange.getText(i);
			} else {
				StringBuilder sb = new StringBuilder();
				for (Object value : items) {
					sb.append((linkedRange.getText((LabelValue) value)));
					sb.append(", ");
				}

				// Drops the trailing ", ". For entries A, B and C the builder holds "A, B, C, "
				// and the result is "A, B, C".
				text = sb.substring(0, sb.length() - 2);
			}

			this.setCachedValues((ArrayList) null);
		} else if (isCellRangeLabel()) {
			SeriesItem series = ((IntBoundValue) getSourceObject()).getSeries();

			SeriesFormat seriesFormat = series.getLabelFormat();
			boolean[] f = new boolean[] { false };
			ArrayList items = seriesFormat.linkedRange.getValues(false, false, f, true);

			if (series.getValueRange() != null) {
				series.getValueRange().updateValues(items);
			}

			if (seriesFormat.getShape().filtersInvalidValues()) {
				// Filtering runs before indexing, so the point index then counts only valid
				// entries. For example, with entries valid, invalid, valid, index 1 reads the
				// third entry.
				items = filterValid(items);
			}

			int index = ((IntBoundValue) getSourceObject()).index;
			// An index past the end skips number formatting and falls through to the override and
			// stored-text steps below.
			if (index < items.size()) {
				LabelValue ltv = (LabelValue) items.get(index);

				DocumentContext context = ((IntBoundValue) getSourceObject()).getSeries().getChart().getDocument();
				String format = ltv.formatCode;
				// An empty format code falls back to the document's format table through the
				// entry's format index. An index of 0 keeps the empty or null code.
				if ((format == null || "".equals(format)) && ltv.formatIndex != 0) {
					format = context.getSettings().getNumberFormats().getFormatCode(ltv.formatIndex);
				}

				return context.getSettings().getNumberFormats().format(format, ltv.value, false).getResult();
			}
		}

		if (isAutoText() && overrideText != null) {
			return overrideText;
		}

		return replacePlaceholders(text);
	}

	/**
	 * Explicit text replaces any link, auto text and override. textRemoved records whether null
	 * was passed, which deletes the text.
	 */
	@Override
	public void setText(String value) {
		text = value;
		linkedRange = null;
		autoText = false;
		overrideText = null;
		if (value == null) {
			textRemoved = true;
		} else {
			textRemoved = false;
		}

		// Clearing the cache forces the next read to rebuild from the new text.
		textCache = null;
	}

	/**
	 * Follows the same resolution as getText but returns the stored text without placeholder
	 * replacement. Changes to one of the two methods usually need to be mirrored in the other.
	 */
	@Override
	String getUnformattedText() {
		if (linkedRange != null) {
			int i = 0;
			boolean b = false;
			if (getSourceObject() instanceof IntBoundValue) {
				IntBoundValue point = (IntBoundValue) getSourceObject();
				i = point.index;
				b = point.getSeries().peekPoints() != null && point.getSeries().peekPoints().getCount() == 1;
			}

			ArrayList items;
			boolean[] f = new boolean[] { false };
			items = linkedRange.getValues(false, getShape().isPlotVisibleOnly(), f, true);

			if (f[0] || items == null || items.size() == 0) {
				return null;
			}

			if (!b) {
				text = linkedRange.getText(i);
			} else {
				StringBuilder sb = new StringBuilder();
				for (Object value : items) {
					sb.append((linkedRange.getText((LabelValue) value)));
					sb.append(", ");
				}

				text = sb.substring(0, sb.length() - 2);
			}

			this.setCachedValues((ArrayList) null);
		} else if (isCellRangeLabel()) {
			SeriesItem series = ((IntBoundValue) getSourceObject()).getSeries();
			SeriesFormat seriesFormat = series.getLabelFormat();
			boolean[] f = new boolean[] { false };
			ArrayList items = seriesFormat.linkedRange.getValues(false, false, f, true);

			if (series.getValueRange() != null) {
				series.getValueRange().updateValues(items);
			}

			if (seriesFormat.getShape().filtersInvalidValues()) {
				items = filterValid(items);
			}

			int index = ((IntBoundValue) getSourceObject()).index;
			if (index < items.size()) {
				LabelValue ltv = (LabelValue) items.get(index);

				DocumentContext context = ((IntBoundValue) getSourceObject()).getSeries().getChart().getDocument();
				String format = ltv.formatCode;
				if ((format == null || "".equals(format)) && ltv.formatIndex != 0) {
					format = context.getSettings().getNumberFormats().getFormatCode(ltv.formatIndex);
				}

				return context.getSettings().getNumberFormats().format(format, ltv.value, false).getResult();
			}
		}

		if (isAutoText() && overrideText != null) {
			return overrideText;
		}

		return text;
	}

	/**
	 * Has the same effects as setText: the link, auto text and override are cleared, textRemoved
	 * follows null, and the cache is dropped.
	 */
	@Override
	void setTextValue(String text) {
		this.text = text;
		linkedRange = null;
		autoText = false;
		overrideText = null;
		if (text == null) {
			textRemoved = true;
		} else {
			textRemoved = false;
		}

		textCache = null;
	}

	/**
	 * Returns a new list holding, in their original order, only the LabelValue entries that report
	 * themselves valid. Other element types are dropped, and an empty input gives an empty list.
	 */
	private ArrayList filterValid(ArrayList list) {
		ArrayList l1 = new ArrayList();
		for (Object item : list) {
			if (item instanceof LabelValue) {
				LabelValue ltv = (LabelValue) item;
				if (ltv.isValid()) {
					ListUtil.add(l1, ltv);
				}
			}
		}

		return l1;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * A label counts as shown when its fill is visible or its border type differs from 1. Both
	 * getters create their formats on first call, so a fresh label reports false.
	 */
	boolean isShown() {
		if (this.getFillFormat().isVisible() || this.getLineFormat().getFormattingType() != 1) {
			return true;
		}

		return false;
	}

	/**
	 * A point reports its own chart type and a series its type. Any other owner, including null,
	 * falls back to 14.
	 */
	int getSourceType() {
		if (source instanceof IntBoundValue) {
			return ((IntBoundValue) source).getChartType();
		}

		if (source instanceof SeriesItem) {
			return ((SeriesItem) source).getType();
		}

		return 14;
	}

	@Override
	public int getRotationAngle() {
		return rotationAngle;
	}

	/**
	 * The angle is pushed only to point labels that already exist, since peekLabelFormat avoids
	 * creating them. The label's own value is stored last.
	 */
	@Override
	public void setRotationAngle(int value) {
		if (this.source != null && this.source instanceof SeriesItem) {
			SeriesItem series = (SeriesItem) this.source;
			if (series.peekPoints() != null) {
				for (int i = 0; i < series.getPoints().size(); i++) {
					IntBoundValue point = series.getPoints().getAt(i);
					if (point.peekLabelFormat() != null) {
						point.getLabelFormat().setRotationAngle(value);
					}
				}
			}
		}

		this.rotationAngle = value;
	}

	/**
	 * The fallback pattern used by all style getters. Suppose a series label called setBold(true),
	 * marking it changed, and a point label was never changed; the point then reports true even
	 * though its own field is false.
	 */
	public boolean isBold() {
		if (!changed && this.getSourceObject() != null && this.getSourceObject() instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null && seriesFormat.changed) {
				return seriesFormat.isBold();
			}
		}

		return bold;
	}

	/**
	 * Propagation to existing point labels happens first and always. Setting a value equal to the
	 * current one returns before changed is set, so it does not stop a point from inheriting.
	 */
	public void setBold(boolean value) {
		this.propagateFlag(((byte) 0), value);
		if (this.bold == value) {
			return;
		}

		this.bold = value;
		this.changed = true;
	}

	public boolean isItalic() {
		if (!changed && this.getSourceObject() != null && this.getSourceObject() instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null && seriesFormat.changed) {
				return seriesFormat.isItalic();
			}
		}

		return italic;
	}

	public void setItalic(boolean value) {
		this.propagateFlag(((byte) 11), value);
		if (this.italic == value) {
			return;
		}

		this.italic = value;
		this.changed = true;
	}

	/**
	 * Sets one style field by its own index numbering: 1 for bold through 6 for italic. Nothing is
	 * propagated to points. True marks the label changed; false leaves changed as it was. An
	 * unknown index changes no field.
	 */
	void setFlag(int index, boolean value) {
		if (value) {
			changed = true;
		}

		switch (index) {
		case 0x01:
			bold = value;
			break;
		case 0x02:
			underline = value;
			break;
		case 0x03:
			superscript = value;
			break;
		case 0x04:
			strikethrough = value;
			break;
		case 0x05:
			subscript = value;
			break;
		case 0x06:
			italic = value;
			break;
		default:
			break;
		}
	}

	/**
	 * Applies one style to every point label that already exists under a series label, and does
	 * nothing for any other owner. The codes are this method's own: 0 bold, 1 underline, 2
	 * superscript, 3 strikethrough, 4 subscript, 5 hidden, 0x0a enabled, 0x0b italic.
	 */
	private void propagateFlag(byte flag, boolean value) {
		if (!(this.source instanceof SeriesItem)) {
			return;
		}

		SeriesItem series = (SeriesItem) this.source;
		if (series.peekPoints() == null) {
			return;
		}

		int count = series.peekPoints().getCount();
		for (int i = 0; i < count; i++) {
			IntBoundValue point = series.peekPoints().get(i);
			if (point.peekLabelFormat() == null) {
				continue;
			}

			switch (flag) {
			case 0x0:
				point.getLabelFormat().setBold(value);
				break;
			case 0x01:
				point.getLabelFormat().setUnderline(value);
				break;
			case 0x02:
				point.getLabelFormat().setSuperscript(value);
				break;
			case 0x03:
				point.getLabelFormat().setStrikethrough(value);
				break;
			case 0x04:
				point.getLabelFormat().setSubscript(value);
				break;
			case 0x05:
				point.getLabelFormat().setHidden(value);
				break;
			case 0x0a:
				// Writes the field directly, so the point's enabled state changes without passing
				// through a setter.
				point.getLabelFormat().enabled = value;
				break;
			case 0x0b:
				point.getLabelFormat().setItalic(value);
				break;
			default:
				break;
			}
		}
	}

	public boolean isUnderline() {
		if (!changed && this.getSourceObject() != null && this.getSourceObject() instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null && seriesFormat.changed) {
				return seriesFormat.isUnderline();
			}
		}

		return underline;
	}

	/**
	 * changed is set on every call. The field itself changes only for the listed source types. For
	 * example, on a type 14 owner setUnderline(true) marks the label changed but underline stays
	 * false.
	 */
	public void setUnderline(boolean value) {
		this.propagateFlag(((byte) 1), value);

		this.changed = true;
		if (this.underline != value) {
			switch (this.getSourceType()) {
			case 35:
			case 36:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
				this.underline = value;
				break;
			}
		}
	}

	public boolean isStrikethrough() {
		if (!changed && this.getSourceObject() != null && this.getSourceObject() instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null && seriesFormat.changed) {
				return seriesFormat.isStrikethrough();
			}
		}

		return strikethrough;
	}

	/**
	 * The stored flag changes only when the source type is 12 or 13. changed is set on every call
	 * and points always receive the value.
	 */
	public void setStrikethrough(boolean value) {
		this.propagateFlag(((byte) 3), value);
		if (this.strikethrough != value) {
			switch (this.getSourceType()) {
			case 12:
			case 13:
				this.strikethrough = value;
				break;
			}
		}

		this.changed = true;
	}

	public boolean isSuperscript() {
		if (!changed && this.getSourceObject() != null && this.getSourceObject() instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null && seriesFormat.changed) {
				return seriesFormat.isSuperscript();
			}
		}

		return superscript;
	}

	/**
	 * Always stores the value and marks the label changed. Existing point labels are updated
	 * first.
	 */
	public void setSuperscript(boolean value) {
		this.propagateFlag(((byte) 2), value);
		this.changed = true;
		if (this.superscript != value) {
			this.superscript = value;
		}
	}

	public boolean isSubscript() {
		if (!changed && this.getSourceObject() != null && this.getSourceObject() instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null && seriesFormat.changed) {
				return seriesFormat.isSubscript();
			}
		}

		return subscript;
	}

	/**
	 * The value and changed are set unconditionally, after pushing the value to existing point
	 * labels.
	 */
	public void setSubscript(boolean value) {
		this.propagateFlag(((byte) 4), value);
		this.subscript = value;
		this.changed = true;
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Propagates to existing point labels and marks this label changed. setHiddenRaw sets only the
	 * field.
	 */
	public void setHidden(boolean value) {
		this.propagateFlag(((byte) 5), value);
		hidden = value;
		changed = true;
	}

	void setHiddenRaw(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Returns the number-format code. A point label whose text bit is clear takes the series
	 * label's rawText, even when that is null, once the series has set its text bit. Otherwise a
	 * null rawText resolves to the built-in code for a nonzero unlinked number, or to the linked
	 * cell's code.
	 */
	public String resolveText() {
		if (!isTextSet() && this.source != null && this.source instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null) {
				if (seriesFormat.isTextSet()) {
					return seriesFormat.rawText;
				}
			}
		}

		if (rawText == null) {
			if ((!isNumberLinked()) && this.getNumber() != 0) {
				return getShape().getChart().getDocument().getSettings().getNumberFormats().getFormatCode(this.getNumber());
			}

			if (isNumberLinked()) {
				String text = resolveCellRangeText();
				if (text != null) {
					return text;
				}
			}
		}

		return rawText;
	}

	/**
	 * Setting custom text marks the text bit, clears the built-in number and unlinks from the
	 * source cells. The same text is pushed to every point label that already exists.
	 */
	public void setCustomText(String text) {
		this.flags |= (byte) 1;
		this.rawText = text;
		this.rawNumber = 0;
		this.numberLinked = false;

		if (this.source != null && this.source instanceof SeriesItem) {
			SeriesItem series = (SeriesItem) this.source;
			if (series.peekPoints() != null) {
				for (int i = 0; i < series.getPoints().size(); i++) {
					IntBoundValue point = series.getPoints().getAt(i);
					if (point.peekLabelFormat() != null) {
						point.getLabelFormat().setCustomText(text);
					}
				}
			}
		}
	}

	/**
	 * Finds the series from either kind of owner. It reads the value range's entry at the point's
	 * index, or entry 0 for a series label, and returns that entry's format code, looked up by
	 * format index when the code is empty. It returns null when there is no series or range, when
	 * the format is unlinked, or when the index is out of range.
	 */
	private String resolveCellRangeText() {
		SeriesItem series = null;
		IntBoundValue point = null;
		if (source != null) {
			if (source instanceof SeriesItem) {
				series = (SeriesItem) source;
			} else if (source instanceof IntBoundValue) {
				point = (IntBoundValue) this.getSourceObject();
				series = point.getSeries();
			}
		}

		if (series != null) {
			if (this.isNumberLinked()) {
				if (series.getValueRange() != null) {
					boolean[] f = new boolean[] { false };
					ArrayList items = series.getValueRange().getValues(true, false, f, false);

					int index = 0;
					if (point != null) {
						index = point.index;
					}

					if (items.size() > index) {
						LabelValue value = (LabelValue) items.get(index);

						String text = value.formatCode;
						if ((text == null || "".equals(text)) && value.formatIndex != 0) {
							text = getShape().getChart().getDocument().getSettings().getNumberFormats().getFormatCode(value.formatIndex);
						}

						return text;
					}
				}
			}
		}

		return null;
	}

	String getRawText() {
		return rawText;
	}

	/**
	 * Storing raw text also resets the number to 0, unlinks and sets the text bit, so the label
	 * stops inheriting from its series.
	 */
	void setRawText(String value) {
		rawText = value;
		rawNumber = 0;
		numberLinked = false;

		flags |= (byte) 1;
	}

	/**
	 * Values outside 0 to 58 read as 0. For example, a stored 70 gives 0. The same range check
	 * applies to the value inherited from the series label.
	 */
	public int getNumber() {
		if (!this.isTextSet() && this.source != null && this.source instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null) {
				if (seriesFormat.isTextSet()) {
					if (seriesFormat.rawNumber >= 0 && seriesFormat.rawNumber < 59) {
						return (byte) seriesFormat.rawNumber;
					}

					return 0;
				}
			}
		}

		if (rawNumber >= 0 && rawNumber < 59) {
			return (byte) rawNumber;
		}

		return 0;
	}

	int getRawNumber() {
		return rawNumber;
	}

	void setRawNumber(int value) {
		rawNumber = value;
	}

	/**
	 * Inherits the series label's link setting only while this label's text bit is clear and the
	 * series label's bit is set.
	 */
	public boolean isNumberLinked() {
		if (!isTextSet() && this.source != null && this.source instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null) {
				if (seriesFormat.isTextSet()) {
					return seriesFormat.numberLinked;
				}
			}
		}

		return numberLinked;
	}

	/**
	 * Also sets the text bit. A point label that changes only its link setting therefore stops
	 * inheriting rawText and rawNumber from the series as well.
	 */
	public void setNumberLinked(boolean value) {
		numberLinked = value;
		flags |= (byte) 1;
	}

	void setNumberLinkedRaw(boolean numberLinked) {
		this.numberLinked = numberLinked;
		this.flags |= (byte) 1;
	}

	boolean isNumberLinkedRaw() {
		return numberLinked;
	}

	boolean isTextSet() {
		return (flags & (byte) 1) != 0;
	}

	/**
	 * Clearing the bit lets a point label inherit text, number and link settings from its series
	 * label again.
	 */
	void setTextSet(boolean set) {
		if (set) {
			flags |= (byte) 1;
		} else {
			flags &= ~((byte) 1);
		}
	}

	boolean hasSourceObject() {
		return source != null && source instanceof IntBoundValue;
	}

	/**
	 * Returns the slots in the order format1, format2, format3, format4. Each slot holds the
	 * formatted number, or null when its flag is false.
	 */
	String[] getFormatStrings() {
		String format1 = null;
		if (hasFormat1) {
			format1 = NumberParser.format(this.format1);
		}

		String format2 = null;
		if (hasFormat2) {
			format2 = NumberParser.format(this.format2);
		}

		String format3 = null;
		if (hasFormat3) {
			format3 = NumberParser.format(this.format3);
		}

		String format4 = null;
		if (hasFormat4) {
			format4 = NumberParser.format(this.format4);
		}

		return new String[] { format1, format2, format3, format4 };
	}

	/**
	 * Creates the font lazily and caches it in the field. A point label with no font index, whose
	 * shape default asks for the alternate font, is built from that alternate binding with no
	 * preset size. Every other case starts at size 10 and applies either the workbook font at
	 * fontIndex, marked inherited, or the shape default overlaid by the chart-space default text
	 * font.
	 */
	@Override
	public Binding getFont() {
		DrawingShape shape = getShape();
		if ((font == null) && ((getFontIndex() == -1)) && (this.source != null)
				&& (this.source instanceof IntBoundValue) && (shape.getDefaultLabelFormat().usesAlternateFont())) {
			font = new RichFontData(shape.getWorkbook(), shape);

			Binding binding = shape.getDefaultLabelFormat().getAlternateFont();
			font.apply(binding, null);
			return font;
		}

		if (font == null) {
			font = new RichFontData(shape.getWorkbook(), shape);
			font.setSize(10);

			Binding source = null;
			if (fontIndex != -1) {
				source = getShape().getWorkbook().getFonts().getFont(fontIndex);
				font.apply(source, null);
				font.setInherited(true);

				TabStops tabs = getShape().findIdEntry(fontIndex);
				if (tabs != null) {
					// The tab stops are copied into a fresh object, so later edits to this label's
					// font do not reach the shape's entry.
					TabStops ts = new TabStops(tabs.owner, 0, false);
					ts.copyFrom(tabs);
					font.setTabStops(ts);
				}
			} else {
				source = shape.getDefaultLabelFormat().getFont();
				font.apply(source, null);

				if (shape.getChartSpace().getTextStyle().peekDefaultFormat() != null) {
					font.apply(shape.getChartSpace().getTextStyle().getDefaultFormat().getTextFont(), null);
				}

				if (this.isAutoScaled()) {
					font.setTabStops(new TabStops(this.getShape(), 10, true));
				}
			}
		}

		return font;
	}

	/**
	 * Builds a new font from the series label's font when that label has one. It copies the
	 * number-format text only if the series set it and this label has not, so it never overwrites
	 * this label's own text. The link setting is not copied.
	 */
	void copyFormatFrom(SeriesItem series) {
		SeriesFormat seriesFormat = series.getLabelFormat();
		if (seriesFormat != null) {
			if ((seriesFormat.font != null) || (seriesFormat.getFontIndex() != -1)) {
				font = new RichFontData(getShape().getWorkbook(), getShape());
				Binding binding = seriesFormat.getFont();
				font.apply(binding, null);

				if (isAutoScaled()) {
					font.setTabStops(new TabStops(getShape(), binding.getSize(), true));
				}
			}

			if (seriesFormat.isTextSet() && !isTextSet()) {
				rawNumber = seriesFormat.rawNumber;
				rawText = seriesFormat.rawText;
				setTextSet(true);
			}
		}
	}

	/**
	 * Measures the width that getFont would produce without storing a font here. For a point label
	 * it uses a copy of the series font. Otherwise it builds a temporary font the same way getFont
	 * does. Applying auto-scaled tab stops to a copy leaves the series font unchanged.
	 */
	double getFormatWidth() {
		if (font != null) {
			return font.getWidth();
		}

		DrawingShape shape = getShape();

		Binding binding = null;
		if ((getFontIndex() == -1) && (this.source != null)
				&& (this.source instanceof IntBoundValue)) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();

			if ((seriesFormat != null) && ((seriesFormat.font != null)
					|| (seriesFormat.getFontIndex() != -1))) {
				Binding source = seriesFormat.getFont();

				Binding copy = source instanceof RichFontData
						? new RichFontData(shape.getWorkbook(), null)
						: new Binding(shape.getWorkbook(), null, true);

				copy.apply(source, null);
				if (isAutoScaled()) {
					copy.setTabStops(new TabStops(getShape(), source.getSize(), true));
				}

				return copy.getWidth();
			}
		}

		if (font == null) {
			if ((fontIndex != -1)) {
				Binding source = getShape().getWorkbook().getFonts().getFont(fontIndex);

				binding = source instanceof RichFontData
						? new RichFontData(shape.getWorkbook(), null)
						: new Binding(shape.getWorkbook(), null, true);

				binding.setSize(10);
				binding.apply(source, null);
				binding.setInherited(true);

				TabStops tabs = getShape().findIdEntry(fontIndex);
				if (tabs != null) {
					TabStops ts = new TabStops(tabs.owner, 0, false);
					ts.copyFrom(tabs);
					binding.setTabStops(ts);
				}
			} else {
				Binding source = shape.getDefaultLabelFormat().getFont();
				binding = source instanceof RichFontData
						? new RichFontData(shape.getWorkbook(), null)
						: new Binding(shape.getWorkbook(), null, true);

				binding.setSize(10);
				binding.apply(source, null);

				if (this.isAutoScaled()) {
					binding.setTabStops(new TabStops(this.getShape(), 10, true));
				}
			}
		}

		if (binding != null) {
			return binding.getWidth();
		}

		return shape.getDefaultLabelFormat().getFont().getWidth();
	}

	/**
	 * Inherits from the series label unless this label has set bit 2 of flags. With no type
	 * stored, a pie chart with superscript and underline on, subscript off and bold off reports 5,
	 * the newline type, without storing it.
	 */
	public int getSeparatorType() {
		if (!isSeparatorSet() && this.getSourceObject() instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null) {
				if (seriesFormat.isSeparatorSet()) {
					return seriesFormat.getSeparatorType();
				}
			}
		}

		if (separatorType == 0) {
			int itemType = 14;
			if (this.getSourceObject() instanceof IntBoundValue) {
				itemType = ((IntBoundValue) this.getSourceObject()).getSeries().getType();
			} else if (this.getSourceObject() instanceof SeriesItem) {
				itemType = ((SeriesItem) this.getSourceObject()).getType();
			}

			if (ChartTypes.isPie(itemType)) {
				if (this.isSuperscript() && this.isUnderline() && !this.isSubscript()) {
					if (!this.isBold()) {
						return 5;
					}
				}
			}
		}

		return separatorType;
	}

	/**
	 * Bit 2 is set even for type 0, so an explicit "none" also stops a point label from inheriting
	 * the series separator.
	 */
	public void setSeparatorType(int type) {
		separatorType = type;
		updateSeparator(type);

		flags |= (byte) 2;
	}

	/**
	 * Types 0 and 6, and unknown types, leave the stored separator string unchanged. setSeparator
	 * supplies the string for type 6.
	 */
	private void updateSeparator(int type) {
		switch (type) {
		case 0:
			break;
		case 1:
			separator = " ";
			break;
		case 2:
			separator = ", ";
			break;
		case 3:
			separator = "; ";
			break;
		case 4:
			separator = ". ";
			break;
		case 5:
			separator = Character.toString('\n');
			break;
		default:
			break;
		}
	}

	int getRawSeparatorType() {
		return separatorType;
	}

	boolean isSeparatorSet() {
		return (flags & (byte) 2) != 0;
	}

	/**
	 * Mirrors getSeparatorType: the series value is inherited while bit 2 is clear, and the same
	 * pie-chart style combination yields a newline when nothing is set.
	 */
	public String getSeparator() {
		if (!isSeparatorSet() && this.getSourceObject() instanceof IntBoundValue) {
			SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
			if (seriesFormat != null) {
				if (seriesFormat.isSeparatorSet()) {
					return seriesFormat.getSeparator();
				}
			}
		}

		String separator = "";
		if (this.separator != null) {
			separator = this.separator;
		}

		if ("".equals(separator) && !this.isSeparatorSet()) {
			int itemType = 14;
			if (this.getSourceObject() instanceof IntBoundValue) {
				itemType = ((IntBoundValue) this.getSourceObject()).getSeries().getType();
			} else if (this.getSourceObject() instanceof SeriesItem) {
				itemType = ((SeriesItem) this.getSourceObject()).getType();
			}

			if (ChartTypes.isPie(itemType)) {
				if (this.isSuperscript() && this.isUnderline() && !this.isSubscript()) {
					if (!this.isBold()) {
						return Character.toString('\n');
					}
				}
			}
		}

		return separator;
	}

	/**
	 * Null or empty selects type 0. A listed string maps to its type, and any other string maps to
	 * type 6. The stored string is assigned after the type, capped at 255 characters; a
	 * 300-character value keeps its first 255.
	 */
	public void setSeparator(String value) {
		if (value == null || "".equals(value)) {
			setSeparatorType(0);
		} else {
			switch (SEPARATORS.indexOf(value)) {
			case 0:
				setSeparatorType(2);
				break;
			case 1:
				setSeparatorType(4);
				break;
			case 2:
				setSeparatorType(3);
				break;
			case 3:
				setSeparatorType(1);
				break;
			case 4:
				setSeparatorType(5);
				break;
			default:
				setSeparatorType(6);
				break;
			}

			if (value.length() > 255) {
				separator = value.substring(0, 255);
			} else {
				separator = value;
			}
		}
	}

	/**
	 * Copies base state and all label fields from another label. formatRuns is shared by
	 * reference, not duplicated. runs are copied element by element only when the source has any;
	 * otherwise this label's own runs stay as they were. zoom and the placeholder strings are not
	 * copied.
	 */
	void copyFrom(SeriesFormat seriesFormat, CacheSlot slot) {
		super.copyFrom(seriesFormat, slot);

		flags = seriesFormat.flags;
		separatorType = seriesFormat.separatorType;
		separator = seriesFormat.separator;
		superscript = seriesFormat.superscript;
		underline = seriesFormat.underline;
		bold = seriesFormat.bold;
		hidden = seriesFormat.hidden;
		strikethrough = seriesFormat.strikethrough;
		subscript = seriesFormat.subscript;
		italic = seriesFormat.italic;
		changed = seriesFormat.changed;
		alignment = seriesFormat.alignment;
		autoAlignment = seriesFormat.autoAlignment;
		rawText = seriesFormat.rawText;
		rawNumber = seriesFormat.rawNumber;
		numberLinked = seriesFormat.numberLinked;
		level = seriesFormat.level;
		formatRuns = seriesFormat.formatRuns;
		hasFormat1 = seriesFormat.hasFormat1;
		hasFormat3 = seriesFormat.hasFormat3;
		hasFormat2 = seriesFormat.hasFormat2;
		hasFormat4 = seriesFormat.hasFormat4;
		format1 = seriesFormat.format1;
		format2 = seriesFormat.format2;
		format3 = seriesFormat.format3;
		format4 = seriesFormat.format4;
		overrideText = seriesFormat.overrideText;
		pending = seriesFormat.pending;
		autoAlignmentFlag = seriesFormat.autoAlignmentFlag;

		if (seriesFormat.hasRuns()) {
			copyRuns(seriesFormat);
		}
	}

	/**
	 * Clears this label's runs and appends the same run objects in the same order.
	 */
	void copyRuns(SeriesFormat seriesFormat) {
		getRuns().clear();

		for (int i = 0; i < seriesFormat.getRuns().getCount(); i++) {
			getRuns().add(seriesFormat.getRuns().get(i));
		}
	}

	void copyBaseFrom(SeriesFormat seriesFormat, CacheSlot slot) {
		super.copyBaseFrom((LabelBase) seriesFormat, slot);
	}

	/**
	 * Does not touch flags, so the text bit keeps this label's own setting.
	 */
	void copyText(SeriesFormat seriesFormat) {
		rawText = seriesFormat.rawText;
		rawNumber = seriesFormat.rawNumber;
		numberLinked = seriesFormat.numberLinked;
	}

	/**
	 * Copies the whole flags byte, which also transfers the text bit, not only the separator bit.
	 */
	void copySeparator(SeriesFormat seriesFormat) {
		flags = seriesFormat.flags;
		separatorType = seriesFormat.separatorType;
		separator = seriesFormat.separator;
	}

	void copyFlags(SeriesFormat seriesFormat) {
		superscript = seriesFormat.superscript;
		underline = seriesFormat.underline;
		bold = seriesFormat.bold;
		hidden = seriesFormat.hidden;
		strikethrough = seriesFormat.strikethrough;
		subscript = seriesFormat.subscript;
		changed = seriesFormat.changed;
		alignment = seriesFormat.alignment;
		autoAlignment = seriesFormat.autoAlignment;
		overrideText = seriesFormat.overrideText;
		autoAlignmentFlag = seriesFormat.autoAlignmentFlag;
	}

	/**
	 * Compares field by field, then formatRuns as ordered key and value pairs, and finally the
	 * base state. A null run list and an empty one count as different.
	 */
	boolean isEqualTo(SeriesFormat seriesFormat) {
		if (seriesFormat == null) {
			return false;
		}

		if (flags != seriesFormat.flags) {
			return false;
		}

		if (separatorType != seriesFormat.separatorType) {
			return false;
		}

		if (superscript != seriesFormat.superscript) {
			return false;
		}

		if (underline != seriesFormat.underline) {
			return false;
		}

		if (bold != seriesFormat.bold) {
			return false;
		}

		if (hidden != seriesFormat.hidden) {
			return false;
		}

		if (strikethrough != seriesFormat.strikethrough) {
			return false;
		}

		if (subscript != seriesFormat.subscript) {
			return false;
		}

		if (alignment != seriesFormat.alignment) {
			return false;
		}

		if (autoAlignment != seriesFormat.autoAlignment) {
			return false;
		}

		if (!StringHelper.areEqual(rawText, seriesFormat.rawText)) {
			return false;
		}

		if (rawNumber != seriesFormat.rawNumber) {
			return false;
		}

		if (numberLinked != seriesFormat.numberLinked) {
			return false;
		}

		if (level != seriesFormat.level) {
			return false;
		}

		if (hasFormat1 != seriesFormat.hasFormat1 || hasFormat2 != seriesFormat.hasFormat2
				|| hasFormat3 != seriesFormat.hasFormat3 || hasFormat4 != seriesFormat.hasFormat4) {
			return false;
		}

		if (format1 != seriesFormat.format1 || format2 != seriesFormat.format2 || format3 != seriesFormat.format3
				|| format4 != seriesFormat.format4) {
			return false;
		}

		if ((formatRuns == null) && (seriesFormat.formatRuns != null)) {
			return false;
		}

		if ((formatRuns != null) && (seriesFormat.formatRuns == null)) {
			return false;
		}

		if (formatRuns != null && seriesFormat.formatRuns != null) {
			if (formatRuns.getCount() != seriesFormat.formatRuns.getCount()) {
				return false;
			}

			for (int i = 0; i < formatRuns.getCount(); i++) {
				GuideFormula run1 = formatRuns.get(i);
				GuideFormula run2 = seriesFormat.formatRuns.get(i);

				if (!StringHelper.areEqual(run1.getKey(), run2.getKey())) {
					return false;
				}

				if (!StringHelper.areEqual(run1.getValue(), run2.getValue())) {
					return false;
				}
			}
		}

		if (!super.isEqualTo(seriesFormat)) {
			return false;
		}

		return true;
	}

	Object getSourceObject() {
		return source;
	}

	boolean isSourceSeries() {
		return source instanceof SeriesItem;
	}

	/**
	 * Returns the series for a series label or for a point label, and null for any other owner.
	 */
	SeriesItem getSourceSeries() {
		if (isSourceSeries()) {
			return (SeriesItem) getSourceObject();
		}

		if (getSourceObject() instanceof IntBoundValue) {
			SeriesItem series = ((IntBoundValue) getSourceObject()).getSeries();
			if (series instanceof SeriesItem) {
				return (SeriesItem) series;
			}
		}

		return null;
	}

	/**
	 * Subscript alone counts as multiple styles. Otherwise it counts bold, superscript, underline
	 * and strikethrough, using inherited values for superscript and underline. Exactly superscript
	 * plus underline does not count. For example, bold plus underline returns true.
	 */
	boolean hasMultipleStyles() {
		if (subscript) {
			return true;
		}

		int count = 0;
		if (bold) {
			count++;
		}
		if (isSuperscript()) {
			count++;
		}
		if (isUnderline()) {
			count++;
		}
		if (strikethrough) {
			count++;
		}
		if (count == 2) {
			if (this.isSuperscript() && this.isUnderline()) {
				return false;
			}
		}

		return count > 1;
	}

	/**
	 * When the shape type swaps label parts, the roles of superscript and subscript are exchanged.
	 * The superscript-plus-underline pair is exempt only while no separator type is stored.
	 */
	boolean hasMultipleStyles2() {
		boolean b = ChartTypes.swapsLabelParts(this.getShape().getType());
		if (b) {
			if (superscript) {
				return true;
			}
		} else {
			if (subscript) {
				return true;
			}
		}

		int count = 0;
		if (bold) {
			count++;
		}
		if (b) {
			if (subscript) {
				count++;
			}
		} else {
			if (superscript) {
				count++;
			}
		}
		if (underline) {
			count++;
		}
		if (strikethrough) {
			count++;
		}
		if (count == 2) {
			if (this.isSuperscript() && this.isUnderline() && separatorType == 0) {
				return false;
			}
		}

		return count > 1;
	}

	boolean hasAnyStyle() {
		return strikethrough || superscript || underline || bold;
	}

	boolean hasAnyStyleOrSubscript() {
		return hasAnyStyle() || this.isSubscript();
	}

	/**
	 * A separator that is present on a label not deleted always needs its own run. Otherwise the
	 * styles that count depend on the chart type: pie and doughnut include underline, and bubble
	 * includes strikethrough.
	 */
	boolean needsSeparateRun() {
		if (getSeparatorOrNull() != null && !isDeleted()) {
			return true;
		}

		if (ChartTypes.isPie(this.getSourceType())
				|| ChartTypes.isDoughnut(this.getSourceType())) {
			return this.isSubscript() || superscript || bold
					|| underline || this.isItalic();
		}

		if (ChartTypes.isBubble(this.getSourceType())) {
			return this.isSubscript() || superscript || bold || strikethrough || this.isItalic();
		}

		return this.isSubscript() || superscript || bold || this.isItalic();
	}

	/**
	 * Under auto alignment, a point label uses the series label's alignment, but only if the
	 * series label is also automatic. A series or other label reports 8 for pie and 0 for stacked
	 * types. In all other cases the stored field is used.
	 */
	public int getAlignment() {
		if (source != null && source instanceof IntBoundValue) {
			if (autoAlignment) {
				SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();

				if (seriesFormat != null && seriesFormat.autoAlignment) {
					return seriesFormat.getAlignment();
				}
			}
		} else {
			if (autoAlignment) {
				if (ChartTypes.isPie(this.getShape().getType())) {
					return 8;
				}

				if (ChartTypes.isStacked(this.getShape().getType())) {
					return 0;
				}
			}
		}

		return alignment;
	}

	/**
	 * Each value is accepted only for the chart types listed with it, and a rejected value changes
	 * nothing. For example, 8 is kept only for pie, so on a line series it is ignored. Accepted
	 * values turn off auto alignment, and several also clear defaultPosition.
	 */
	public void setAlignment(int value) {
		switch (value) {
		case 0:
			autoAlignment = false;
			alignment = value;
			break;
		case 1:
		case 2:
			if (ChartTypes.isColumnOrBar(this.getSourceType())
					|| ChartTypes.isPie(this.getSourceType())) {
				autoAlignment = false;
				alignment = value;
				defaultPosition = false;
			}
			break;
		case 3:
			if ((ChartTypes.isColumnOrBar(this.getSourceType()) && !ChartTypes.isStacked(this.getSourceType()))
					|| ChartTypes.isPie(this.getSourceType())
					|| ChartTypes.isDoughnut(this.getSourceType())) {
				autoAlignment = false;
				alignment = value;
				defaultPosition = false;
			}
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			if (ChartTypes.isLine(this.getSourceType())
					|| ChartTypes.isScatter(this.getSourceType())
					|| ChartTypes.isBubble(this.getSourceType())) {
				autoAlignment = false;
				alignment = value;
			}
			break;
		case 8:
			if (ChartTypes.isPie(this.getSourceType())) {
				autoAlignment = false;
				alignment = value;
				defaultPosition = false;
			}
			break;
		default:
			break;
		}

		if (this.getSourceSeries() != null) {
			if (this.getSourceSeries().isDirty()) {

			}
		}
	}

	public boolean isAutoAlignmentFlag() {
		return autoAlignmentFlag;
	}

	/**
	 * Stores the value without the chart-type checks and turns off auto alignment.
	 */
	void setAlignmentRaw(int value) {
		alignment = value;
		autoAlignment = false;
	}

	int getZoom() {
		return zoom;
	}

	/**
	 * An explicit zoom turns off auto zoom.
	 */
	void setZoom(int value) {
		zoom = value;
		autoZoom = false;
	}

	/**
	 * True only for a point label whose text is exactly the [CELLRANGE] token and whose series
	 * label has a linked range. getText and getUnformattedText then format the cell value.
	 */
	boolean isCellRangeLabel() {
		if (text != null && "[CELLRANGE]".equals(text)) {
			if (this.getSourceObject() instanceof IntBoundValue) {
				SeriesFormat seriesFormat = ((IntBoundValue) this.getSourceObject()).getSeries().getLabelFormat();
				if (seriesFormat != null && seriesFormat.linkedRange != null) {
					return true;
				}
			}
		}

		return false;

	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int i) {
		level = i;
	}

	/**
	 * Created on first request. getFormatRunsRaw returns null until that has happened.
	 */
	FormatRunList getFormatRuns() {
		if (formatRuns == null) {
			formatRuns = new FormatRunList();
		}

		return formatRuns;
	}

	RunList getRuns() {
		if (runs == null) {
			runs = new RunList();
		}

		return runs;
	}

	boolean hasRuns() {
		if (runs != null && runs.getCount() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Collapses a text-alignment code into a smaller set. For example, 9 maps to 2 and 11 maps to
	 * 6, and any code not listed maps to 0.
	 */
	static int mapTextAlignment(int ta) {
		switch (ta) {
		case 1:
			return 1;
		case 2:
			return 0;
		case 3:
		case 4:
		case 5:
		case 6:
			return 4;
		case 7:
		case 8:
		case 9:
			return 2;
		case 10:
		case 12:
			return 4;
		case 11:
		case 13:
			return 6;
		default:
			return 0;
		}
	}

	FormatRunList getFormatRunsRaw() {
		return formatRuns;
	}

	/**
	 * Replaces each token whose value is set, in this order: [CELLRANGE], [SERIES NAME], [CATEGORY
	 * NAME], then [VALUE]. Null text is returned as null.
	 */
	private String replacePlaceholders(String text) {
		String result = text;
		if (result != null) {
			if (cellRangePlaceholder != null) {
				result = StringHelper.replace(result, "[CELLRANGE]",
						cellRangePlaceholder);
			}

			if (seriesNamePlaceholder != null) {
				result = StringHelper.replace(result, "[SERIES NAME]",
						seriesNamePlaceholder);
			}

			if (categoryNamePlaceholder != null) {
				result = StringHelper.replace(result, "[CATEGORY NAME]",
						categoryNamePlaceholder);
			}

			if (valuePlaceholder != null) {
				result = StringHelper.replace(result, "[VALUE]",
						valuePlaceholder);
			}
		}

		return result;
	}
}
