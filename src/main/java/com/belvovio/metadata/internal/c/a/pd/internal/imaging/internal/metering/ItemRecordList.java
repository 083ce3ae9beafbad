/*
 * A typed ArrayList of item records that adds no behaviour of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

import java.util.ArrayList;

@SuppressWarnings("serial")
class ItemRecordList extends ArrayList<ItemRecord> {
}
