/*
 * Serialises a PropertySet, with the given section offset, into a record of type 0x0118. A 32-byte
 * header holds three flag words, the section kind, style, view kind, code page and offset, and up
 * to eight strings follow in a fixed order. The size pass and the write pass test the same
 * conditions for each string, so room is reserved for every string written; primary text "Hi"
 * alone gives 32 + 4 + 4 = 40 bytes. Several header bytes are overwritten after their word is
 * copied, so the copy order below matters.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.system.core.BitConverter;

class PropertySetStreamWriter extends Record3
{
	/// <summary>
	/// The record writer.
	/// </summary>
	PropertySetStreamWriter(PropertySet prp, int sectionOffset)throws Exception
	{
		super();
		this.record_type = 0x0118;
		int dataSize = 0x20;
		byte[] utfFlag = {(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};

		if (prp.textInfo.primaryText != null)
			dataSize += 4 + prp.textInfo.primaryText.length() * 2;
		if (prp.textInfo.secondaryText != null)
			dataSize += 4 + prp.textInfo.secondaryText.length() * 2;
		if (prp.getPrimaryName() != null && prp.getPrimaryName().length() != 0)
			dataSize += 4 + prp.getPrimaryName().length() * 2;
		if (prp.getSecondaryName() != null && prp.getSecondaryName().length() != 0)
			dataSize += 4 + prp.getSecondaryName().length() * 2;
		if (prp.writeAlternateText && prp.getAlternateText() != null)
			dataSize += 4 + prp.getAlternateText().length() * 2;
		if (prp.getExtraText() != null)
			dataSize += 4 + prp.getExtraText().length() * 2;

		if (prp.getFirstNote() != null)
			dataSize += 4 + prp.getFirstNote().length() * 2;

		if (prp.getSecondNote() != null)
			dataSize += 4 + prp.getSecondNote().length() * 2;


		this.record_data = new byte[dataSize];
		// flags_substream_ordering lands in bytes 1 and 2 of the first word; a bit whose getter
		// ends in Off is set when that option is not off.
		int flags_substream_ordering = 0;
		int flags_embedded_ive = 0;
		if (prp.isBaseOption8())
			flags_substream_ordering |= 0x0100;
		if (prp.baseOption9)
			flags_substream_ordering |= 0x0200;
		if (!prp.isBaseOption10Off())
			flags_substream_ordering |= 0x0400;
		if (!prp.isBaseOption20Off())
			flags_substream_ordering |= 0x00100000;
		if (prp.isBaseOption21())
			flags_substream_ordering |= 0x00200000;
		if (prp.isBaseOption22())
			flags_substream_ordering |= 0x00400000;
		if (!prp.isBaseOption23Off())
			flags_substream_ordering |= 0x00800000;
		// The fourth byte holds the level in its low bits and a flag in its high bit
		byte flags_high_byte = (byte)(0 | (byte)prp.baseLevel);
		if(!prp.isBaseOption31Off())
			flags_high_byte |= 0x80;
		if (prp.isExtendedOption2())
			flags_embedded_ive |= 0x04;
		if (prp.isExtendedOption3())
			flags_embedded_ive |= 0x08;
		if (prp.isExtendedOption4())
			flags_embedded_ive |= 0x10;
		if (prp.isExtendedOption5())
			flags_embedded_ive |= 0x20;
		if (prp.isExtendedOption6())
			flags_embedded_ive |= 0x40;
		if (prp.isExtendedOption7())
			flags_embedded_ive |= 0x80;
		if (prp.isExtendedOption8())
			flags_embedded_ive |= 0x100;
		if (prp.isExtendedOption9())
			flags_embedded_ive |= 0x200;
		if (prp.isExtendedOption10())
			flags_embedded_ive |= 0x400;
		if (prp.getCharacterMode()==1)
			flags_embedded_ive |= 0x800;
		if (prp.isExtendedOption12())
			flags_embedded_ive |= 0x1000;
		if (prp.isExtendedOption13())
			flags_embedded_ive |= 0x2000;
		if (prp.isExtendedOption14())
			flags_embedded_ive |= 0x4000;
		if (prp.isExtendedOption15())
			flags_embedded_ive |= 0x8000;
		if (prp.isExtendedOption17())
			flags_embedded_ive |= 0x00020000;
		if (prp.isExtendedOption18())
			flags_embedded_ive |= 0x00040000;

		boolean flags_linked_with_data = (((flags_embedded_ive & 0xF0000) >> 16) & 8) != 0;
		boolean flags_phonetic_stuff = (((flags_embedded_ive & 0xF00000) >> 20) & 1) != 0;
		boolean flags_phonetic_stuff1 = (((flags_embedded_ive & 0xF00000) >> 20) & 2) != 0;
		boolean flags_phonetic_stuff2 = (((flags_embedded_ive & 0xF00000) >> 20) & 4) != 0;
		boolean flags_phonetic_GUID = (((flags_embedded_ive & 0xF00000) >> 20) & 8) != 0;
		boolean flags_ignore_read_and_write_acc = (((flags_embedded_ive & 0xF0000000L) >> 28) & 4L) != 0L;

		// These bits record which optional strings follow: 0x00080000 for secondary text,
		// 0x40000000 for extra text and 0x00400000 for alternate text, matching the conditions
		// used when sizing.
		if (prp.textInfo.secondaryText != null)
			flags_embedded_ive |= 0x00080000;
		if (prp.getExtraText() != null)
			flags_embedded_ive |= 0x40000000;

		if (prp.writeAlternateText && prp.getAlternateText() != null)
			flags_embedded_ive |= 0x00400000;

		int flags_linkschanged = 0;
		if (prp.linkOption0)
			flags_linkschanged |= 0x01;
		if (prp.linkOption3)
			flags_linkschanged |= 0x08;
		if (prp.linkOption1)
			flags_linkschanged |= 0x02;
		if (prp.linkOption2)
			flags_linkschanged |= 0x04;
		if (!prp.linkOption4Off)
			flags_linkschanged |= 0x10;
		if (!prp.isLinkOption9Off())
			flags_linkschanged |= 0x0200;
		// Bits 0x40 and 0x80 mark a missing or empty primary or secondary name, and such names are
		// neither sized nor written. The notes, by contrast, set 0x400 and 0x800 only when
		// non-empty but are written whenever non-null.
		if (prp.getPrimaryName() == null || prp.getPrimaryName().length() == 0)
			flags_linkschanged |= 0x0040;
		if (prp.getSecondaryName() == null || prp.getSecondaryName().length() == 0)
			flags_linkschanged |= 0x0080;
		if (prp.getSecondNote() != null && prp.getSecondNote().length() != 0)
			flags_linkschanged |= 0x0400;
		if (prp.getFirstNote() != null && prp.getFirstNote().length() != 0)
			flags_linkschanged |= 0x0800;

		if (prp.isLinkOption12())
			flags_linkschanged |= 0x1000;
		if (!prp.isLinkOption14Off())
			flags_linkschanged |= 0x4000;

		// The 0x4000 bit sits in byte 1. Byte 0 is then replaced by leadingByte, or by 4 when it
		// is zero, and byte 3 by the level byte, so those writes must follow this copy.
		System.arraycopy(BitConverter.getBytes(0x4000 | flags_substream_ordering), 0, this.record_data, 0, 4);
		if (prp.leadingByte != 0)
			this.record_data[0] = (byte)prp.leadingByte;
		else
			this.record_data[0] = 4;
		this.record_data[3] = flags_high_byte;

		System.arraycopy(BitConverter.getBytes(flags_embedded_ive), 0, this.record_data, 4, 4);
		// Sets bit 0x00010000 of the word at bytes 4 to 7 in every case, after that word has been
		// copied in.
		this.record_data[6] |= 0x1;

		int codepage_id = EncodingHelper.getCodePage(prp.getEncoding());
		// Code page 4117 is flagged with bit 0x20 of byte 7 and stored as 1 in bytes 20 and 21
		// below. Any other code page leaves byte 7 as computed and is stored as its low two bytes.
		if (codepage_id == 4117)
			this.record_data[7] |= 0x20;

		System.arraycopy(BitConverter.getBytes(flags_linkschanged), 0, this.record_data, 8, 4);

		// A null section gives kind 2; a section whose kind is neither 1 nor 2 leaves byte 12
		// zero.
		if (prp.getSection() != null)
		{
			if(prp.getSection().kind == 1)
				this.record_data[12] = 1;
			else if (prp.getSection().kind == 2)
				this.record_data[12] = 2;
		}
		else
		{
			this.record_data[12] = 2;
		}

		this.record_data[13] = (byte)prp.getStyleIndex();

		this.record_data[14] = (byte)prp.viewKind;
		// keepViewKind keeps viewKind. Otherwise a forced or empty normal view setting gives 4,
		// else a page break setting with a value gives 5, else viewKind stays.
		if (prp.keepViewKind)
			this.record_data[14] = (byte)prp.viewKind;
		else if (prp.normalViewForced || ViewChecks.isEmpty(prp.getNormalViewSetting()))
			this.record_data[14] = 4;
		else if (ViewChecks.hasValue(prp.getPageBreakSetting()))
			this.record_data[14] = 5;

		this.record_data[15] = 3;
		// Bytes 16 to 19 become all 0xFF, while bytes 22 to 27 stay zero.
		System.arraycopy(BitConverter.getBytes(-1), 0, this.record_data, 16, 4);
		if (codepage_id == 4117)
			System.arraycopy(BitConverter.getBytes(1), 0, this.record_data, 20, 2);
		else
			System.arraycopy(BitConverter.getBytes(codepage_id), 0, this.record_data, 20, 2);

		System.arraycopy(BitConverter.getBytes(sectionOffset), 0, this.record_data, 28, 4);

		int data_idx = 32;

		// Strings follow from byte 32 in the same order and under the same tests as the size pass;
		// primary and secondary text are written even when empty.
		if (prp.textInfo.primaryText != null)
			data_idx = StringCodec.writeString(this.record_data, data_idx, prp.textInfo.primaryText);

		if (prp.textInfo.secondaryText != null)
			data_idx = StringCodec.writeString(this.record_data, data_idx, prp.textInfo.secondaryText);

		if (prp.getPrimaryName() != null && prp.getPrimaryName().length() != 0)
			data_idx = StringCodec.writeString(this.record_data, data_idx, prp.getPrimaryName());

		if (prp.getSecondaryName() != null && prp.getSecondaryName().length() != 0)
			data_idx = StringCodec.writeString(this.record_data, data_idx, prp.getSecondaryName());

		if (prp.writeAlternateText && prp.getAlternateText() != null)
			data_idx = StringCodec.writeString(this.record_data, data_idx, prp.getAlternateText());

		if (prp.getExtraText() != null)
			data_idx = StringCodec.writeString(this.record_data, data_idx, prp.getExtraText());

		if (prp.getFirstNote() != null)
			data_idx = StringCodec.writeString(this.record_data, data_idx, prp.getFirstNote());

		if (prp.getSecondNote() != null)
			data_idx = StringCodec.writeString(this.record_data, data_idx, prp.getSecondNote());
	}
}
