/*
 * Splits a key descriptor into a round exponent, a salt and an IV, turns the password into a key,
 * and builds a cipher transform from that key and IV. Every CryptoTransform method then forwards
 * to that delegate, which the constructor creates.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.zip.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.zip.private_.crypto.CipherBuilder;
import com.belvovio.metadata.internal.zip.private_.crypto.CryptoTransform;
import com.belvovio.metadata.internal.zip.private_.crypto.HashState;
import com.belvovio.metadata.internal.zip.private_.ms.System.Text.Encoding;

// AES decryptor whose key is derived from the password and the salt stored in the key data.
class Decryptor implements CryptoTransform
{
	public Decryptor(byte[] keyData, String password)
	{
		// The low six bits give the round exponent, 0 to 63. Values 25 to 62 are rejected here,
		// and 63 selects the no-hash path below.
		int rounds = keyData[0] & 0xFF & 0x3F;

		if (rounds > 24)
		{
			throw new InvalidDataException(EncodedStrings.decode(new byte[]{}));
		}

		if ((keyData[0] & 0xC0) == 0)
		{
			return;
		}

		final int maskSalt = 1 << 7;
		final int maskIV = 1 << 6;
		// Bits 7 and 6 of the first byte each add one to the salt and IV sizes, and the second
		// byte's high and low nibbles add the rest, e.g. first byte 0xC0 and second byte 0x23 give
		// a 3-byte salt and a 4-byte IV.
		int saltSize = (((keyData[0] & 0xFF) & maskSalt) >> 7) & 1;
		int ivSize = (((keyData[0] & 0xFF) & maskIV) >> 6) & 1;
		if (keyData.length == 1)
		{
			throw new InvalidDataException(EncodedStrings.decode(new byte[]{}));
		}
		saltSize += ((keyData[1] & 0xFF) >> 4);
		ivSize += ((keyData[1] & 0xFF) & 0x0F);
		// The descriptor must hold the two header bytes plus both fields; the example above needs
		// at least 9 bytes.
		if (keyData.length < 2 + saltSize + ivSize)
		{
			throw new InvalidDataException(EncodedStrings.decode(new byte[]{}));
		}

		byte[] salt = new byte[saltSize];
		for (int i = 0; i < saltSize; i++)
		{
			salt[i] = keyData[i + 2];
		}

		// The IV buffer is one full 16-byte block (at most 1 + 15 bytes are stored), so a shorter
		// stored IV leaves the trailing bytes zero.
		byte[] iv = new byte[16];
		for (int i = 0; i < ivSize; i++)
		{
			iv[i] = keyData[i + saltSize + 2];
		}

		byte[] passwordBytes = Encoding.getUnicode().getBytes(password);

		byte[] derivedKey;
		// With exponent 63 nothing is hashed: the key is the salt followed by the password bytes,
		// cut off or zero-filled at 32 bytes.
		if (rounds == 63)
		{
			derivedKey = new byte[32];
			int idx = 0;
			for (int i = 0; i < salt.length; i++)
			{
				derivedKey[idx++] = salt[i];
			}
			for (int i = 0; i < passwordBytes.length && idx < derivedKey.length; i++)
			{
				derivedKey[idx++] = passwordBytes[i];
			}
		}
		else
		{
			HashState hash = HashState.create();
			try
			{
				byte[] nonceBytes = new byte[8];
				// The hash absorbs salt, password and an 8-byte counter 2^rounds times, e.g.
				// exponent 19 gives 524288 iterations. The counter starts at zero and is
				// incremented little-endian, carrying into the next byte only when a byte wraps to
				// 0x00.
				long roundCount = 1L << rounds;

				for (long round = 0; round < roundCount; round++)
				{
					hash.transformBlock(salt, 0, salt.length, null, 0);
					hash.transformBlock(passwordBytes, 0, passwordBytes.length, null, 0);
					hash.transformBlock(nonceBytes, 0, 8, null, 0);

					// Increment nonce
					for (int i = 0; i < nonceBytes.length; i++)
					{
						nonceBytes[i]++;
						if ((nonceBytes[i] & 0xFF) != 0x00)
						{
							break;
						}
					}
				}

				// An empty final block closes the hash, and its digest becomes the key.
				hash.transformFinalBlock(nonceBytes, 0, 0);
				derivedKey = hash.getFinalHash();
			}
			finally
			{
				hash.dispose();
			}
		}

		CipherBuilder builder = new CipherBuilder();
		builder.setBlockSize(128);
		builder.setMode(1);
		builder.setPadding(1);
		builder.setKeySize(256);
		builder.setKey(derivedKey);
		builder.setIV(iv);
		// The builder is disposed even when createTransform throws.
		try
		{
			delegate = builder.createTransform();
		}
		finally
		{
			builder.dispose();
		}
	}

	private CryptoTransform delegate;

	@Override
	public final void dispose()
	{
		delegate.dispose();
	}

	@Override
	public final int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset)
	{
		return delegate.transformBlock(inputBuffer, inputOffset, inputCount, outputBuffer, outputOffset);
	}

	@Override
	public final byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount)
	{
		return delegate.transformFinalBlock(inputBuffer, inputOffset, inputCount);
	}

	@Override
	public final int getInputBlockSize()
	{
		return delegate.getInputBlockSize();
	}

	@Override
	public final int getOutputBlockSize()
	{
		return delegate.getOutputBlockSize();
	}

	@Override
	public final boolean canTransformMultipleBlocks()
	{
		return delegate.canTransformMultipleBlocks();
	}

	@Override
	public final boolean canReuseTransform()
	{
		return delegate.canReuseTransform();
	}
}
