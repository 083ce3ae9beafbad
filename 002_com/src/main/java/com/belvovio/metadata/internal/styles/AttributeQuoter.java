/*
 * Writes one attribute in two calls: beginAttribute records the writer's current node and writes
 * the subclass's name. endAttribute then writes a space and the subclass's value, closes the
 * current node and, when no written node carries references, passes the range to ComposeRewriter.
 * Finally it inserts a double-quote TextRun at whichever end of the value text lacks one, copying
 * the attributes of a neighbouring run. endAttribute reads the node recorded by beginAttribute, so
 * the two calls must come in that order.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

abstract class AttributeQuoter extends XmlWriterBase {
	private FieldStart attribute;

	protected AttributeQuoter(WriterContext context) {
		super(context);
	}

	protected final void beginAttribute()
		throws Exception {
		attribute = getWriter().currentNode();
		getWriter().writeString(getAttributeName());
	}

	protected final void endAttribute()
		throws Exception {
		// The range is captured before the separator and value are written; FieldText.extract
		// later reads the value text through it.
		FieldRange area = new FieldRange(attribute.getFirstChild().getFirstChild(), getWriter().getContainer().getLastChildNode());

		getWriter().writeString(" ");
		writeValue();

		// Checked before endCurrent, while the attribute is still the open node and the
		// container's last child is the end of the written value.
		boolean noReferences = containsNoReferences();

		getWriter().endCurrent();

		if (noReferences) {
			ComposeRewriter.apply(area, attribute, new FieldNodeFilter(area));
		}

		// wrap the written value in double quotes where they are missing
		String s = FieldText.extract(area);
		boolean startsWithQuote = StringUtils2.startsWith(s, "\"", ProductKind.ORDINAL);
		// A trailing escaped quote does not count as closing: for "a\" startsWithQuote is true and
		// endsWithQuote is false, so only a closing quote is added.
		boolean endsWithQuote = StringUtils2.endsWith(s, "\"", ProductKind.ORDINAL) && !StringUtils2.endsWith(s, "\\\"", ProductKind.ORDINAL);
		boolean isQuoted = startsWithQuote && endsWithQuote;

		if (!isQuoted && StringUtils.isNotEmpty(s)) {
			DocNode stop = area.getStartCursor().getNode().getFirstChild();
			DocNode last;

			last = area.getStartCursor().getNode();

			while (last != null && !(last instanceof AttributedNode)) {
				last = last.nextWithin(stop);
			}

			if (!startsWithQuote) {
				last.insertBefore(new TextRun(getOwner(), "\"", (RunAttributes)((AttributedNode)last).getAttributes().snapshot()));
			}

			if (!endsWithQuote) {
				DocNode next = last;

				while (next != null && (next instanceof AttributedNode || next instanceof ID3V2Header)) {
					last = next;
					next = next.nextWithin(stop);
				}

				last.insertAfter(new TextRun(getOwner(), "\"", (RunAttributes)((AttributedNode)last).getAttributes().snapshot()));
			}
		}
	}

	private boolean containsNoReferences() {
		boolean noReferences = true;

		// The loop does not stop at the first flagged node, so attribute 0x82 is removed from
		// every attributed node in the range.
		for (DocNode node : new FieldRange(attribute, getWriter().getContainer().getLastChildNode())) {
			DocNode n;
			AttributedNode attributed;
			if ((attributed = TypeCaster.cast(n = node, AttributedNode.class)) != null) {
				if (attributed.getAttributes().getFlags().hasReferences()) {
					noReferences = false;
				}

				attributed.getAttributes().remove(0x82);
			}
		}

		return noReferences;
	}

	protected abstract void writeValue() throws Exception;

	protected abstract String getAttributeName();
}
