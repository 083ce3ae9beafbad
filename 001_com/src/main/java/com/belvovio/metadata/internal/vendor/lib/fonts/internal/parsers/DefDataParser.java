/*
 * Decrypts a binary token that opens with RD or -| and closes with ND, |- or noaccess def, and
 * keeps the result without its leading lenIv bytes. onBegin creates the byte collector,
 * processByte decrypts each byte and appends it, and onEnd copies everything past the first lenIv
 * bytes into decrypted. The calls must come in the order reset, onBegin, processByte, onEnd. After
 * reset the collector is null, and only onBegin creates it.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers;

import com.belvovio.metadata.internal.arrays.SystemArray;

/**
 Definition of data.
 */
public class DefDataParser extends LayoutBase implements com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.TokenBounds
{
	private byte[] decrypted;
	
	/**
	 Binary data.
	 */
	public final byte[] getDecrypted()
	{
		return decrypted;
	}
	
	private com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.ByteCollector lexer;
	
	private com.belvovio.metadata.internal.vendor.lib.fonts.internal.crypto.ByteDecryptor decryptor;

	
	private int tokenEnd;
	
	@Override
	public final int getTokenEnd()
	{
		return tokenEnd;
	}
	@Override
	public final void setTokenEnd(int value)
	{
		tokenEnd = value;
	}
	
	/**
	 * Passed to the collector in onBegin, so the value it holds at that moment is the one used.
	 */
	private int tokenStart;
	
	@Override
	public final int getTokenStart()
	{
		return tokenStart;
	}
	@Override
	public final void setTokenStart(int value)
	{
		tokenStart = value;
	}
	
	/**
	 Initializes a new instance of DefDataParser class.
	 
	 @param context Shared decryption context
	 @param parent Parent parser
	 */
	public DefDataParser(DecryptionContext context, LayoutBase parent)
	{
		super(context, parent);
		setLeaf(true);
		// Each opening token is listed both with and without a trailing space, and RD and -| are
		// treated alike.
		startMarkers = new byte[][]{
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("RD "),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("-| "),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("RD"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("-|")
		};
		endMarkers = new byte[][]{
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes(" ND\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes(" ND\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes(" |-\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes(" |-\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("ND\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("ND\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("|-\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("|-\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes(" noaccess def"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("noaccess def")
		};
	}
	
	@Override
	public void reset()
	{
		decrypted = null;
		lexer = null;
		// A new decryptor on each reset means each token is decrypted by a fresh decryptor instead
		// of continuing the previous token's state.
		decryptor = new com.belvovio.metadata.internal.vendor.lib.fonts.internal.crypto.ByteDecryptor(1);
		super.reset();
	}
	
	@Override
	protected void processByte(int index)
	{
		byte b = decryptor.decrypt(bytes[index]);
		lexer.append(b);
		super.processByte(index);
	}
	
	@Override
	protected void onBegin()
	{
		super.onBegin();
		lexer = new com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.ByteCollector(getTokenStart());
	}
	
	@Override
	protected void onEnd()
	{
		// With the default lenIv of 4, a 10-byte token yields a 6-byte array holding collected
		// bytes 4 to 9. A token shorter than lenIv gives a negative size, and the allocation
		// throws NegativeArraySizeException.
		decrypted = new byte[lexer.getLength() - (getContext().getLenIv())];
		SystemArray.copy(lexer.getBuffer(), getContext().getLenIv(), getDecrypted(), 0, lexer.getLength() - (getContext().getLenIv()));
		super.onEnd();
	}
}
