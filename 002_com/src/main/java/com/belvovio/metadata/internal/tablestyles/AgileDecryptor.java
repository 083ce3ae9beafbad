/*
 * Checks a password-derived key against an encrypted verifier and decrypts an encrypted stream,
 * reading salts and encrypted values from an XML key description. The constructor decodes the
 * Base64 attributes and stretches the salted input key with 100000 rounds of hashing into
 * derivedKey. verifyPassword and decryptStream both start from derivedKey and keySalt. Each step
 * that needs a cipher key hashes derivedKey with its own fixed 8-byte block and keeps the first 16
 * bytes of the digest as a 128-bit key. decryptStream recovers the content key from encryptedKey,
 * then decrypts the stream segment by segment.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.cipher.CipherBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.crypto.CryptoStream;
import com.belvovio.metadata.internal.tablestyles.internal.crypto.HashProvider;
import com.belvovio.metadata.internal.tablestyles.internal.crypto.SymmetricKey;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.ms.System.ByteConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlNodeItem;

/**
 * Agile decryption and verification helper.
 */
class AgileDecryptor
{
	/**
	 * Digest left after the last hashing round; its first 20 bytes feed every later key
	 * derivation.
	 */
	private byte[] derivedKey;
	/**
	 * Salt from the keyData element, used only to derive each segment IV in decryptStream.
	 */
	private byte[] keyDataSalt;
	/**
	 * Salt from the encryptedKey element; it prefixes the input key before hashing and serves as
	 * the IV for the verifier and content-key ciphers.
	 */
	private byte[] keySalt;
	private byte[] verifierInput;
	/**
	 * Stored encrypted verifier hash; verifyPassword compares its own 32-byte encryption against
	 * it byte by byte.
	 */
	private byte[] verifierHash;
	private byte[] encryptedKey;

	AgileDecryptor(XmlNodeItem xml, byte[] inputKey)
	{
		this.derivedKey = new byte[20];
		this.keyDataSalt = new byte[16];
		this.keySalt = new byte[16];
		this.verifierInput = new byte[16];
		this.verifierHash = new byte[32];
		this.encryptedKey = new byte[16];
		// Each array assigned here replaces the one allocated above, so the real lengths come from
		// the decoded Base64 text.
		this.keyDataSalt = ValueConverter.fromBase64String(xml.getElement("keyData").getAttributes().getNamedItem("saltValue").getValue());
		XmlNodeItem encryptorNode = xml.getElement("keyEncryptors").getElement("keyEncryptor").getElement("p:encryptedKey");
		this.keySalt = ValueConverter.fromBase64String(encryptorNode.getAttributes().getNamedItem("saltValue").getValue());
		this.verifierInput = ValueConverter.fromBase64String(encryptorNode.getAttributes().getNamedItem("encryptedVerifierHashInput").getValue());
		this.verifierHash = ValueConverter.fromBase64String(encryptorNode.getAttributes().getNamedItem("encryptedVerifierHashValue").getValue());
		this.encryptedKey = ValueConverter.fromBase64String(encryptorNode.getAttributes().getNamedItem("encryptedKeyValue").getValue());
		// The hash input is keySalt followed by inputKey, so a 16-byte salt and a 20-byte key give
		// 36 bytes.
		byte[] combined = new byte[this.keySalt.length + inputKey.length];
		// The 24 bytes hold a 4-byte round index plus a 20-byte previous digest, so the loop
		// relies on each digest being at least 20 bytes.
		byte[] hashBuffer = new byte[24];
		System.arraycopy(this.keySalt, 0, combined, 0, this.keySalt.length);
		System.arraycopy(inputKey, 0, combined, this.keySalt.length, inputKey.length);
		HashProvider hasher = new HashProvider();
		try
		{
			this.derivedKey = hasher.computeHash(combined);
			// Iterated hashing: each round hashes the round index followed by the previous digest.
			for (int i = 0; i < 100000; i++)
			{
				// Round i hashes the 4 bytes from ByteConverter.getBytes(i) followed by the
				// previous digest; round 0 uses index 0 and the first digest.
				System.arraycopy(ByteConverter.getBytes(i), 0, hashBuffer, 0, 4);
				System.arraycopy(this.derivedKey, 0, hashBuffer, 4, 20);
				this.derivedKey = hasher.computeHash(hashBuffer);
			}
		}
		finally
		{
			if (hasher != null)
			{
				hasher.dispose();
			}
		}
	}

	/**
	 * The cipher key is the first 16 bytes of hash(key followed by the fixed block), the IV is the
	 * salt, and the whole ciphertext is read in one call; the method returns the hash of the
	 * plaintext.
	 */
	private byte[] decryptVerifier(byte[] key, byte[] salt, byte[] encryptedVerifier)
	{
		byte[] inputBlock = new byte[] { -2, -89, -46, 118, 59, 75, -98, 121 };
		byte[] hashInput = new byte[key.length + inputBlock.length];
		System.arraycopy(key, 0, hashInput, 0, key.length);
		System.arraycopy(inputBlock, 0, hashInput, key.length, inputBlock.length);
		byte[] iv = new byte[16];
		HashProvider hasher = new HashProvider();
		try
		{
			System.arraycopy(hasher.computeHash(hashInput), 0, iv, 0, 16);
			byte[] decrypted = new byte[encryptedVerifier.length];
			CipherBuilder cipher = new CipherBuilder();
			try
			{
				cipher.setKeySize(128);
				cipher.setMode(1);
				cipher.setPadding(3);
				cipher.setIV(salt);
				cipher.setKey(iv);
				SymmetricKey symKey = cipher.createDecryptor();
				MemoryStream2 stream = new MemoryStream2(encryptedVerifier);
				CryptoStream cryptoStream = new CryptoStream(stream, symKey, 0);
				cryptoStream.read(decrypted, 0, encryptedVerifier.length);
				cryptoStream.close();
			}
			finally
			{
				if (cipher != null)
				{
					cipher.dispose();
				}
			}

			// This hash is what verifyPassword encrypts again and compares with the stored value.
			return hasher.computeHash(decrypted);
		}
		finally
		{
			if (hasher != null)
			{
				hasher.dispose();
			}
		}
	}

	/**
	 * Derives a second key the same way as decryptVerifier but from a different fixed block, then
	 * encrypts the verifier hash so the result can be set beside the stored encrypted hash.
	 */
	private byte[] encryptVerifierHash(byte[] key, byte[] salt, byte[] verifier)
	{
		byte[] valueBlock = new byte[] { -41, -86, 15, 109, 48, 97, 52, 78 };
		byte[] hashInput = new byte[key.length + valueBlock.length];
		System.arraycopy(key, 0, hashInput, 0, key.length);
		System.arraycopy(valueBlock, 0, hashInput, key.length, valueBlock.length);
		byte[] iv = new byte[16];
		HashProvider hasher = new HashProvider();
		try
		{
			System.arraycopy(hasher.computeHash(hashInput), 0, iv, 0, 16);
		}
		finally
		{
			if (hasher != null)
			{
				hasher.dispose();
			}
		}

		// The verifier is zero-padded to 32 bytes; a verifier longer than 32 bytes makes the copy
		// throw.
		byte[] padded = new byte[32];
		byte[] encrypted = new byte[32];
		System.arraycopy(verifier, 0, padded, 0, verifier.length);
		CipherBuilder cipher = new CipherBuilder();
		try
		{
			cipher.setKeySize(128);
			cipher.setMode(1);
			cipher.setPadding(3);
			cipher.setIV(salt);
			cipher.setKey(iv);
			SymmetricKey symKey = cipher.createEncryptor();
			// The stream wraps the 32-byte array, so the ciphertext lands in encrypted and is
			// returned after close.
			MemoryStream2 stream = new MemoryStream2(encrypted);
			CryptoStream cryptoStream = new CryptoStream(stream, symKey, 1);
			cryptoStream.write(padded, 0, padded.length);
			cryptoStream.close();
		}
		finally
		{
			if (cipher != null)
			{
				cipher.dispose();
			}

		}

		return encrypted;
	}

	/**
	 * Returns true only when every one of the 32 computed bytes equals verifierHash at the same
	 * index; the loop stops at the first mismatch.
	 */
	final boolean verifyPassword()
	{
		byte[] decryptedVerifier = decryptVerifier(this.derivedKey, this.keySalt, this.verifierInput);
		byte[] computedHash = encryptVerifierHash(this.derivedKey, this.keySalt, decryptedVerifier);
		boolean matches = true;
		for (int i = 0; i < computedHash.length; i++)
		{
			if ((computedHash[i] & 0xFF) != (verifierHash[i] & 0xFF))
			{
				matches = false;
				break;
			}
		}

		return matches;
	}

	final MemoryStream2 decryptStream(MemoryStream2 input)
	{
		byte[] material = new byte[28];
		System.arraycopy(this.derivedKey, 0, material, 0, 20);
		// The first 20 bytes of derivedKey plus this fixed block are hashed to give the key that
		// unlocks encryptedKey.
		System.arraycopy(new byte[] { 20, 110, 11, -25, -85, -84, -48, -42 }, 0, material, 20, 8);
		HashProvider hasher = new HashProvider();
		try
		{
			byte[] digest = hasher.computeHash(material);
			byte[] iv = new byte[16];
			System.arraycopy(digest, 0, iv, 0, 16);
			byte[] decryptedKey = new byte[16];
			CipherBuilder cipher = new CipherBuilder();
			try
			{
				cipher.setKeySize(128);
				cipher.setMode(1);
				cipher.setPadding(3);
				cipher.setIV(this.keySalt);
				cipher.setKey(iv);
				SymmetricKey symKey = cipher.createDecryptor();
				MemoryStream2 encryptedStream = new MemoryStream2(this.encryptedKey);
				CryptoStream keyDecryptor = new CryptoStream(encryptedStream, symKey, 0);
				// Only 16 bytes of the decrypted key value are kept as the content key.
				keyDecryptor.read(decryptedKey, 0, 16);
				keyDecryptor.close();
				long length = input.getLength();
				long offset = 0;
				MemoryStream2 output = new MemoryStream2((int)input.getLength());
				byte[] chunk = new byte[4096];
				byte[] plainChunk = new byte[4096];
				// The first 8 bytes are skipped and never decrypted; the loop bound length - 8
				// accounts for them.
				input.setPosition(8);
				byte[] ivBuffer = new byte[20];
				byte[] chunkIv = new byte[16];
				try
				{
					int count;
					// Each 4096-byte segment gets its own IV from the key data salt and the segment index.
					while (offset < length - 8)
					{
						System.arraycopy(this.keyDataSalt, 0, ivBuffer, 0, 16);
						// The segment index is offset / 4096, so at offset 8192 the IV is hashed
						// from keyDataSalt and index 2.
						System.arraycopy(ByteConverter.getUInt32Bytes(offset / 4096), 0, ivBuffer, 16, 4);
						System.arraycopy(hasher.computeHash(ivBuffer), 0, chunkIv, 0, 16);
						// The same cipher object is reconfigured for each segment with the new IV
						// and the content key.
						cipher.setIV(chunkIv);
						cipher.setKey(decryptedKey);
						SymmetricKey chunkKey = cipher.createDecryptor();
						// The last segment may be shorter than 4096 bytes; count limits both the
						// decrypted read and the write.
						count = input.read(chunk, 0, 4096);
						MemoryStream2 chunkStream = new MemoryStream2(chunk);
						CryptoStream decryptor = new CryptoStream(chunkStream, chunkKey, 0);
						decryptor.read(plainChunk, 0, count);
						output.write(plainChunk, 0, count);
						decryptor.close();
						offset += count;
					}
				}
				catch (RuntimeException e)
				{
					// Any runtime failure while reading or decrypting segments is rethrown as
					// DecryptionException, with the original as its cause.
					throw new DecryptionException("Unkown file content!", e);
				}

				output.setPosition(0);
				return output;
			}
			finally
			{
				if (cipher != null)
				{
					cipher.dispose();
				}

			}
		}
		finally
		{
			if (hasher != null)
			{
				hasher.dispose();
			}
		}
	}
}
