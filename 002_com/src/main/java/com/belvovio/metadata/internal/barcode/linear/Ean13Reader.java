/*
 * Decodes EAN-13 from the twelve values that toDigits produces from the symbol codes. Values above
 * 9 in the left half mark alternate parity, and their six-bit pattern gives the implied leading
 * digit, so the text has 13 characters. decode can also check the checksum through verifyChecksum.
 * isValid runs the same steps but always checks the checksum, and returns only whether all of them
 * pass.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.imaging.barcode.core.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.imaging.barcode.core.barcoderecognition.DecodeMode;
import com.belvovio.metadata.internal.imaging.barcode.core.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.imaging.barcode.core.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

class Ean13Reader extends EanReaderBase
{
	@Override
	public BarcodeReader newInstance()
	{
		return new Ean13Reader();
	}

	@Override
	public DecodeResult decode(Integer[] codes, ImageSource bitmap, ScanOptions options)
	{
		Integer[] digits = toDigits(codes);
		if (digits.length != 12)
			return null;

		DecodeResult result = new DecodeResult(BarcodeDefaults.EAN13, digits);

		String text = decodeDigits(digits);
		if (StringUtils.isNullOrEmpty(text))
			return null;

		if (text.length() != 13)
			return null;

		// With decode mode OFF the text is returned unchecked and status is left alone. Otherwise
		// a failed checksum rejects the read, and the result takes the checksum and text from the
		// verifier, with status 2.
		if (DecodeMode.OFF != options.decodeMode)
		{
			ChecksumResult info = verifyChecksum(text, BarcodeDefaults.EAN13, 1);
			if (null == info)
				return null;

			result.checksum = info.checksum;
			text = info.text;
			result.status = 2;
		}

		result.text = text;
		return result;
	}

	public boolean isValid(Integer[] codes)
	{
		Integer[] digits = toDigits(codes);
		if (digits.length != 12)
			return false;

		String text = decodeDigits(digits);
		if (StringUtils.isNullOrEmpty(text))
			return false;

		return (null != verifyChecksum(text, BarcodeDefaults.EAN13, 1));
	}

	protected String decodeDigits(Integer[] digits)
	{
		if (digits.length != 12)
			return null;

		// Digits in the right half must be plain 0 to 9; any flagged value there rejects the read.
		for (int i = 6; i < 12; i++)
		{
			if (9 < digits[i])
				return null;
		}

		// digits above 9 in the left half form the parity pattern that selects the leading digit
		int pattern = 0;
		for (int i = 0; i < 6; i++)
		{
			if (9 < digits[i])
				pattern |= (1 << (5 - i));
		}

		int firstDigit = -1;
		// The index in this table is the leading digit. For example, flags on digits 2, 4 and 5
		// give binary 001011 = 11, so the leading digit is 1. A pattern that is not in the table
		// gives null.
		final int[] matchPatterns = new int[] { 0, 11, 13, 14, 19, 25, 28, 21, 22, 26 };
		for (int i = 0; i < matchPatterns.length; i++)
		{
			if (pattern == matchPatterns[i])
			{
				firstDigit = i;
				break;
			}
		}
		if (-1 == firstDigit)
			return null;

		StringResult sb = new StringResult();
		sb.append(HexIntFormatter.format(firstDigit));
		for (int i = 0; i < digits.length; i++)
		{
			int digit = digits[i];
			// Flagged digits carry an offset of 10, so 13 is written as 3.
			if (9 < digit)
				digit -= 10;
			sb.append(HexIntFormatter.format(digit));
		}
		return sb.toString();
	}
}
