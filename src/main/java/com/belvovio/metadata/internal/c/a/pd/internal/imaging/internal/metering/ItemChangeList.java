/*
 * A typed ArrayList of item changes that adds no behaviour of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

import java.util.ArrayList;

@SuppressWarnings("serial")
class ItemChangeList extends ArrayList<ItemChange> {
}
