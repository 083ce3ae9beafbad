/*
 * Serialises a SheetView into a 30-byte record of type 137. fillFormat packs the view's boolean
 * options into bytes 0 and 1, the view type into byte 2, and the first visible row and column,
 * default row height, zoom and mode into fixed offsets, with constants at bytes 20, 22 and 24. The
 * constructor only sets the type, and record_data is assigned only in fillFormat.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.system.core.BitConverter;

/// <summary>
/// Writes CellFormat record for byte writer
/// </summary>
class CellFormatRecordWriter extends Record3
{
	CellFormatRecordWriter()
	{
		super();

		this.record_type = 137;
	}

	void fillFormat(SheetView view)
	{
		this.record_data = new byte[30];

		byte options = 0;
		if (view.isActive())
			options |= 0x2;

		if (view.isSelected())
			options |= 0x4;

		if (view.isShowFormulas())
			options |= 0x8;
		if (view.isShowZeros())
			options |= 0x10;

		if (view.isRightToLeft())
			options |= 0x20;
		if (view.isShowRuler())
			options |= 0x40;

		// The gridline bit is also forced on when the owner's type is 6 or 3, whatever
		// showGridlines says; bit 0x1 of this byte is never set.
		if (view.showGridlines || view.owner.getType() == 6 || view.owner.getType() == 3) //External Sheet
			options |= 0x80;
		this.record_data[0] = options;
		{
			options = 0;
			if (view.isShowHeaders())
				options |= 0x1; // DspRwCol
			this.record_data[1] = options;
		}

		// Only view types 1 and 2 are stored; any other value leaves byte 2 at zero, and bytes 3
		// to 5 also stay zero.
		switch (view.getViewType())
		{
			case 1:
				this.record_data[2] = 1;
				break;
			case 2:
				this.record_data[2] = 2;
				break;
			default:
				break;
		}

		System.arraycopy(BitConverter.getBytes(view.firstRow), 0, this.record_data, 6, 4);
		System.arraycopy(BitConverter.getBytes(view.firstColumn), 0, this.record_data, 10, 4);
		System.arraycopy(BitConverter.getBytes(view.defaultRowHeight), 0, this.record_data, 14, 4);
		// Only the first two bytes returned for the zoom are copied, which leaves bytes 20 onward
		// for the constants below.
		System.arraycopy(BitConverter.getBytes(view.getZoom()), 0, this.record_data, 18, 2);
		byte percentNormal = 100;

		this.record_data[20] = percentNormal;

		this.record_data[22] = 60;

		this.record_data[24] = 100;

		System.arraycopy(BitConverter.getBytes(view.mode), 0, this.record_data, 26, 4);
	}
}
