package com.belvovio.metadata.internal.barcode.symbology;

import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.BarcodeTypes;
import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.FeatureSet;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.ms.System.Text.MsStringBuilder;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.runtime.ArrayOps;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.runtime.StringFormatter;

/// Extended Code 39 format decoder
///
class Code39Extended extends BarcodeDecoder {
	@Override
	public DecodeResult createDecoder() {
		return new Code39Extended();
	}

	@Override
	public DecodeResult.DecodedBarcode decodeBody(Integer[] chars, FeatureSet features, DecodeContext options) {
		DecodeResult.DecodedBarcode decoded = new DecodeResult.DecodedBarcode(BarcodeTypes.CODE39_EXTENDED, chars);
		String body = CharArrayUtils.joinValues(chars, 1, chars.length - 2);
		if (StringFormatter.isEmpty(body)) {
			return null;
		}
		if (body.length() < 2) {
			return null;
		}
		DecodeResult.DecodedText text = decodeSymbols(body, features, options);
		if (null == text) {
			return null;
		}
		decoded.checksum = text.checksum;
		decoded.text = text.text;
		decoded.extra = text.extra;
		return decoded;
	}

	protected DecodeResult.DecodedText decodeSymbols(String body, FeatureSet features, DecodeContext options) {
		DecodeResult.DecodedText text = decodeText(body, BarcodeTypes.CODE39_EXTENDED, options);
		if (null == text) {
			return null;
		}
		String decoded = decodeExtended(text.text);
		if (StringFormatter.isEmpty(decoded)) {
			return null;
		}
		if (StringFormatter.isValid(decoded, text.text) && features.contains(BarcodeTypes.CODE39)) {
			return null;
		}
		text.text = decoded;
		return text;
	}

	protected String decodeExtended(String text) {
		MsStringBuilder sb = new MsStringBuilder();
		int i = 0;
		while (i < text.length()) {
			if (text.charAt(i) != '(') {
				sb.append(text.charAt(i));
				++i;
			} else if (text.length() > i + 3) {
				String part = StringFormatter.substring(text, i, 4);
				Object[] valueRef = new Object[] {'\0'};
				boolean res = Code39Extended.extendedTable.charMap.tryGetValue(part, valueRef);
				char c = ArrayOps.toChar(valueRef[0]);
				if (res) {
					sb.append(c);
				}
				i += 4;
			} else {
				break;
			}

		}
		return sb.toString();
	}

	protected static Code39Extended.ExtendedTable extendedTable = new Code39Extended.ExtendedTable();

	protected static class ExtendedTable {
		public Dictionary2<String, Character> charMap = null;

		public ExtendedTable() {
			charMap = new Dictionary2<String, Character>();
			this.addMapping(charMap, '\u0000', "(%)U");
			this.addMapping(charMap, '\u0001', "($)A");
			this.addMapping(charMap, '\u0002', "($)B");
			this.addMapping(charMap, '\u0003', "($)C");
			this.addMapping(charMap, '\u0004', "($)D");
			this.addMapping(charMap, '\u0005', "($)E");
			this.addMapping(charMap, '\u0006', "($)F");
			this.addMapping(charMap, '\u0007', "($)G");
			this.addMapping(charMap, '\b', "($)H");
			this.addMapping(charMap, '\t', "($)I");
			this.addMapping(charMap, '\n', "($)J");
			this.addMapping(charMap, '\u000b', "($)K");
			this.addMapping(charMap, '\f', "($)L");
			this.addMapping(charMap, '\r', "($)M");
			this.addMapping(charMap, '\u000e', "($)N");
			this.addMapping(charMap, '\u000f', "($)O");
			this.addMapping(charMap, '\u0010', "($)P");
			this.addMapping(charMap, '\u0011', "($)Q");
			this.addMapping(charMap, '\u0012', "($)R");
			this.addMapping(charMap, '\u0013', "($)S");
			this.addMapping(charMap, '\u0014', "($)T");
			this.addMapping(charMap, '\u0015', "($)U");
			this.addMapping(charMap, '\u0016', "($)V");
			this.addMapping(charMap, '\u0017', "($)W");
			this.addMapping(charMap, '\u0018', "($)X");
			this.addMapping(charMap, '\u0019', "($)Y");
			this.addMapping(charMap, '\u001a', "($)Z");
			this.addMapping(charMap, '\u001b', "(%)A");
			this.addMapping(charMap, '\u001c', "(%)B");
			this.addMapping(charMap, '\u001d', "(%)C");
			this.addMapping(charMap, '\u001e', "(%)D");
			this.addMapping(charMap, '\u001f', "(%)E");
			this.addMapping(charMap, '!', "(/)A");
			this.addMapping(charMap, '"', "(/)B");
			this.addMapping(charMap, '#', "(/)C");
			this.addMapping(charMap, '$', "(/)D");
			this.addMapping(charMap, '%', "(/)E");
			this.addMapping(charMap, '&', "(/)F");
			this.addMapping(charMap, '\'', "(/)G");
			this.addMapping(charMap, '(', "(/)H");
			this.addMapping(charMap, ')', "(/)I");
			this.addMapping(charMap, '*', "(/)J");
			this.addMapping(charMap, '+', "(/)K");
			this.addMapping(charMap, ',', "(/)L");
			this.addMapping(charMap, '/', "(/)O");
			this.addMapping(charMap, ':', "(/)Z");
			this.addMapping(charMap, ';', "(%)F");
			this.addMapping(charMap, '<', "(%)G");
			this.addMapping(charMap, '=', "(%)H");
			this.addMapping(charMap, '>', "(%)I");
			this.addMapping(charMap, '?', "(%)J");
			this.addMapping(charMap, '@', "(%)V");
			this.addMapping(charMap, '[', "(%)K");
			this.addMapping(charMap, '\\', "(%)L");
			this.addMapping(charMap, ']', "(%)M");
			this.addMapping(charMap, '^', "(%)N");
			this.addMapping(charMap, '_', "(%)O");
			this.addMapping(charMap, '`', "(%)W");
			this.addMapping(charMap, 'a', "(+)A");
			this.addMapping(charMap, 'b', "(+)B");
			this.addMapping(charMap, 'c', "(+)C");
			this.addMapping(charMap, 'd', "(+)D");
			this.addMapping(charMap, 'e', "(+)E");
			this.addMapping(charMap, 'f', "(+)F");
			this.addMapping(charMap, 'g', "(+)G");
			this.addMapping(charMap, 'h', "(+)H");
			this.addMapping(charMap, 'i', "(+)I");
			this.addMapping(charMap, 'j', "(+)J");
			this.addMapping(charMap, 'k', "(+)K");
			this.addMapping(charMap, 'l', "(+)L");
			this.addMapping(charMap, 'm', "(+)M");
			this.addMapping(charMap, 'n', "(+)N");
			this.addMapping(charMap, 'o', "(+)O");
			this.addMapping(charMap, 'p', "(+)P");
			this.addMapping(charMap, 'q', "(+)Q");
			this.addMapping(charMap, 'r', "(+)R");
			this.addMapping(charMap, 's', "(+)S");
			this.addMapping(charMap, 't', "(+)T");
			this.addMapping(charMap, 'u', "(+)U");
			this.addMapping(charMap, 'v', "(+)V");
			this.addMapping(charMap, 'w', "(+)W");
			this.addMapping(charMap, 'x', "(+)X");
			this.addMapping(charMap, 'y', "(+)Y");
			this.addMapping(charMap, 'z', "(+)Z");
			this.addMapping(charMap, '{', "(%)P");
			this.addMapping(charMap, '|', "(%)Q");
			this.addMapping(charMap, '}', "(%)R");
			this.addMapping(charMap, '~', "(%)S");
			this.addMapping(charMap, '\u007f', "(%)T");
			this.addMapping(charMap, '\u007f', "(%)X");
			this.addMapping(charMap, '\u007f', "(%)Y");
			this.addMapping(charMap, '\u007f', "(%)Z");
		}

		protected void addMapping(Dictionary2<String, Character> charMap, char value, String key) {
			charMap.put(key, value);
		}
	}

}
