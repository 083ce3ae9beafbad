/*
 * A list of subscription items that serializes itself to an XML document by hand. The output is a
 * declaration, then a root element with the schema namespaces, then one SubscriptionItem element
 * per entry in list order. Optional text fields appear only when non-null, while the boolean and
 * numeric fields are always written. Each item ends with an empty ChangesHistory element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.ValueConverter2;

import java.util.ArrayList;

@SuppressWarnings("serial")
class SubscriptionItemList extends ArrayList<SubscriptionItem> {
	public String toXml() {
		TextBuilder builder = new TextBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>"); //$NON-NLS-1$
		builder.append("<ArrayOfSubscriptionItem xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"); //$NON-NLS-1$
		for (SubscriptionItem item : this) {
			builder.append("<SubscriptionItem>"); //$NON-NLS-1$
			// Child elements follow a fixed order, so reordering these steps changes the produced
			// document.
			if (item.getUpdateDescription() != null) {
				// Text is inserted exactly as given, so callers must pass values that are already
				// valid XML text.
				builder.append(StringHelper.concatAll(new String[] { "<UpdateDescription>", item.getUpdateDescription(), "</UpdateDescription>" })); //$NON-NLS-1$ //$NON-NLS-2$
			}
			builder.append(StringHelper.concatAll(new String[] { "<IsQuantityAccumulated>", ValueConverter2.toText(item.isQuantityAccumulated()), "</IsQuantityAccumulated>" })); //$NON-NLS-1$ //$NON-NLS-2$
			if (item.getName() != null) {
				builder.append(StringHelper.concatAll(new String[] { "<Name>", item.getName(), "</Name>" })); //$NON-NLS-1$ //$NON-NLS-2$
			}
			builder.append(StringHelper.concatAll(new String[] { "<ProductItemId>", ValueConverter2.toText(item.getProductItemId()), "</ProductItemId>" })); //$NON-NLS-1$ //$NON-NLS-2$
			// Quantity is written with BigDecimal.toString, so a null quantity throws here. A
			// value such as 1E+3 keeps its exponent form.
			builder.append(StringHelper.concatAll(new String[] { "<Quantity>", item.getQuantity().toString(), "</Quantity>" })); //$NON-NLS-1$ //$NON-NLS-2$
			builder.append(StringHelper.concatAll(new String[] { "<SubscriptionId>", ValueConverter2.toText(item.getSubscriptionId()), "</SubscriptionId>" })); //$NON-NLS-1$ //$NON-NLS-2$
			if (item.getUnitName() != null) {
				builder.append(StringHelper.concatAll(new String[] { "<UnitName>", item.getUnitName(), "</UnitName>" })); //$NON-NLS-1$ //$NON-NLS-2$
			}
			builder.append("<ChangesHistory />"); //$NON-NLS-1$
			builder.append("</SubscriptionItem>"); //$NON-NLS-1$
		}
		builder.append("</ArrayOfSubscriptionItem>"); //$NON-NLS-1$
		return builder.toString();
	}
}
