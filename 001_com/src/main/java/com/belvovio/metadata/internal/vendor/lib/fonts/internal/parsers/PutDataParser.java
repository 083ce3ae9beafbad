/*
 * Decrypts a binary token opened by RD or -| and closed by NP, | or noaccess put, keeping
 * everything after the first lenIv decrypted bytes. onBegin creates a collector, processByte
 * decrypts each byte into it, and onEnd copies the tail into decrypted. Order matters: reset
 * leaves the collector null, so onBegin has to run before the first processByte. decrypted stays
 * null until onEnd.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers;

import com.belvovio.metadata.internal.arrays.SystemArray;

/**
 Put data.
 */
public class PutDataParser extends LayoutBase implements com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.TokenBounds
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
	 * Read by onBegin when the collector is built, so its value at that point is the one the
	 * collector receives.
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
	 Initializes a new instance of PutDataParser class.
	 
	 @param context Shared decryption context
	 @param parent Parent parser
	 */
	public PutDataParser(DecryptionContext context, LayoutBase parent)
	{
		super(context, parent);
		setLeaf(true);
		startMarkers = new byte[][]{
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("RD "),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("-| "),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("RD"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("-|")
		};
		// Closing tokens appear with and without a leading space and with both LF and CR, giving
		// ten accepted endings in all.
		endMarkers = new byte[][]{
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes(" NP\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes(" NP\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes(" |\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes(" |\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("NP\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("NP\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("|\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("|\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes(" noaccess put"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("noaccess put")
		};
	}
	
	@Override
	public void reset()
	{
		decrypted = null;
		lexer = null;
		// Each reset builds a new decryptor, so decrypting one token does not continue from the
		// state left by another.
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
		// With lenIv 4, 12 collected bytes give an 8-byte result copied from index 4. Fewer
		// collected bytes than lenIv make the size negative, and the allocation throws
		// NegativeArraySizeException.
		decrypted = new byte[lexer.getLength() - (getContext().getLenIv())];
		SystemArray.copy(lexer.getBuffer(), getContext().getLenIv(), getDecrypted(), 0, lexer.getLength() - (getContext().getLenIv()));
		super.onEnd();
	}
}
