/*
 * Decodes one alignment record from a WHIP stream into a single int flag. The opcode type chooses
 * between two encodings. Type 1 carries a text keyword that is matched against a fixed list. Type
 * 2 carries a two-byte binary value followed by a closing brace. Any other type, an unknown
 * keyword or a missing brace throws, and setLoaded(true) runs only after a successful decode.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;

/**
 Represents an alignment.
*/
class AlignmentObject extends DwfWhipObject
{
	/**
	 Gets the alignment.
	*/
	final int getAlignment()
	{
		return alignment;
	}
	private void setAlignment(int value)
	{
		alignment = value;
	}
	/**
	 * After a type 1 read this holds one of the eleven single-bit values 1 through 1024; after a
	 * type 2 read it holds whatever signed 16-bit number was decoded. It stays 0 until read
	 * succeeds.
	 */
	private int alignment;

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);

		switch (header.getType())
		{
			case 1:
				// Reads up to 40 characters. The keywords are tested in order, and the first one
				// that StringHelper.differs reports as not differing sets the value, so an earlier
				// keyword wins if two could match.
				String buffer = reader.readString(40, false);
				if (!StringHelper.differs(buffer, "AlignCenter      "))
				{
					this.setAlignment(1);
				}
				else if (!StringHelper.differs(buffer, "AlignTitleBlock "))
				{
					this.setAlignment(2);
				}
				else if (!StringHelper.differs(buffer, "AlignTop         "))
				{
					this.setAlignment(4);
				}
				else if (!StringHelper.differs(buffer, "AlignBottom      "))
				{
					this.setAlignment(8);
				}
				else if (!StringHelper.differs(buffer, "AlignLeft        "))
				{
					this.setAlignment(16);
				}
				else if (!StringHelper.differs(buffer, "AlignRight       "))
				{
					this.setAlignment(32);
				}
				else if (!StringHelper.differs(buffer, "AlignTopLeft    "))
				{
					this.setAlignment(64);
				}
				else if (!StringHelper.differs(buffer, "AlignTopRight   "))
				{
					this.setAlignment(128);
				}
				else if (!StringHelper.differs(buffer, "AlignBottomLeft "))
				{
					this.setAlignment(256);
				}
				else if (!StringHelper.differs(buffer, "AlignBottomRight"))
				{
					this.setAlignment(512);
				}
				else if (!StringHelper.differs(buffer, "AlignNone        "))
				{
					this.setAlignment(1024);
				}
				else
				{
                    throw new Exception("Format error for Encryption.");
                }

				// Only the text form skips to the end of the opcode; the binary form has a fixed
				// length and ends at its own brace.
				header.skipToEnd(reader);
				break;

			case 2:
				this.setAlignment(ByteConverter.toInt16(reader.readBytes(2), 0));

                // Masking with 0xFF turns the signed byte into 0..255 before the char cast, so
                // bytes above 127 do not become negative chars.
                char seperator = (char) (reader.readBytes(1)[0] & 0xFF);
                if (seperator != '}')
				{
                    throw new Exception("Password not correctly closed.");
                }
				break;

			default:
                throw new Exception("Error operation code.");
		}
		setLoaded(true);
	}
}
