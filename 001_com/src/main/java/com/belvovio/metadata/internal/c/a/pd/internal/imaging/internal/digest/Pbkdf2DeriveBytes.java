/*
 * Derives key bytes from a password and salt with PBKDF2 over HMAC-SHA1. Each 20-byte output block
 * comes from computeBlock, which chains HMAC calls iterationCount times and XORs the results.
 * getBytes stitches blocks into the requested length and keeps the counter, the last block and a
 * position in it, so later calls continue the stream until reset clears that state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ArrayCopy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.keygen.KeyMaterialGenerator;

public class Pbkdf2DeriveBytes extends DeriveBytesBase {
	/**
	 * Used by the constructors that take no iteration count.
	 */
	private static final int defaultIterationCount = 1000;

	private byte[] salt;
	private int iterationCount;
	private HmacSha1 hmac;
	/**
	 * Position within the last block where the next getBytes call starts copying; 0 means no block
	 * is carried over.
	 */
	private int bufferedBytes;
	private byte[] block;
	/**
	 * Numbers blocks from 1 upward and is not reset between getBytes calls, so each call continues
	 * the derived sequence.
	 */
	private int blockCounter;

	public Pbkdf2DeriveBytes(String password, byte[] salt) {
		this(password, salt, defaultIterationCount);
	}

	public Pbkdf2DeriveBytes(String password, byte[] salt, int iterationCount) {
		if (password == null)
			throw new ArgumentNullException("password");
		setSalt(salt);
		setIterationCount(iterationCount);
		// The password is encoded as UTF-8 before it becomes the HMAC key.
		hmac = new HmacSha1(CodePageEncoding.getUtf8().getBytes(password));
	}

	public Pbkdf2DeriveBytes(byte[] rgbPassword, byte[] salt, int iterationCount) {
		if (rgbPassword == null)
			throw new ArgumentNullException("password");
		setSalt(salt);
		setIterationCount(iterationCount);
		hmac = new HmacSha1(rgbPassword);
	}

	public Pbkdf2DeriveBytes(String password, int saltSize) {
		this(password, saltSize, defaultIterationCount);
	}

	public Pbkdf2DeriveBytes(String password, int saltSize, int iterations) {
		if (password == null)
			throw new ArgumentNullException("password");

		// Only negative sizes are rejected here; sizes under 8 are still rejected by setSalt.
		if (saltSize < 0)
			throw new ArgumentOutOfRangeException("saltSize", "invalid salt length");

		byte[] saltVal = KeyMaterialGenerator.generateRandomBytes(saltSize);
		setSalt(saltVal);
		setIterationCount(iterations);
		hmac = new HmacSha1(CodePageEncoding.getUtf8().getBytes(password));
	}

	public int getIterationCount() {
		return iterationCount;
	}

	public void setIterationCount(int value) {
		if (value < 1) {
			throw new ArgumentOutOfRangeException("value", "IterationCount < 1");
		}
		iterationCount = value;
	}

	public byte[] getSalt() {
		// Returns a copy, so callers cannot alter the stored salt.
		return (byte[]) salt.clone();
	}

	public void setSalt(byte[] value) {
		if (value == null) {
			throw new ArgumentNullException("Salt");
		}
		if (value.length < 8) {
			throw new ArgumentException("Salt < 8 bytes");
		}
		// Stores a copy, so later changes to the caller's array do not affect derivation.
		this.salt = (byte[]) value.clone();
	}

	// The last four bytes of the input receive the big-endian block number before hashing.
	private byte[] computeBlock(byte[] password, int iterations, int blockNumber) {
		// The argument array is written in place; getBytes reuses one salt-plus-four buffer, and
		// only these four bytes change between blocks.
		password[password.length - 4] = (byte) (blockNumber >> 24);
		password[password.length - 3] = (byte) (blockNumber >> 16);
		password[password.length - 2] = (byte) (blockNumber >> 8);
		password[password.length - 1] = (byte) (blockNumber);

		// U1 is the HMAC of the salt and block number; each later U is the HMAC of the previous
		// one and is XORed into result over SHA-1's 20 bytes.
		byte[] ui = hmac.computeHash(password);
		byte[] result = ui;
		for (int iter = 1; iter < iterations; iter++) {
			ui = hmac.computeHash(ui);
			for (int i = 0; i < 20; i++) {
				result[i] = (byte) ((result[i] & 0xff) ^ (ui[i] & 0xff));
			}
		}
		return result;
	}

	@Override
	public byte[] getBytes(int cb) {
		if (cb < 1) {
			throw new ArgumentOutOfRangeException("cb");
		}
		// Rounds up to whole 20-byte blocks: cb = 45 gives 2 with remainder 5, so 3 blocks.
		int blocks = cb / 20;
		if (cb % 20 != 0) {
			blocks += 1;
		}

		byte[] result = new byte[cb];
		int offset = 0;
		// Serves bytes left in the previous block first, copying from index bufferedBytes; if they
		// cover cb, no new block is computed.
		if (bufferedBytes > 0) {
			int bytesToCopy = Math.min(20 - bufferedBytes, cb);

			ArrayCopy.copy(SystemArray.wrap(block), bufferedBytes, SystemArray.wrap(result), 0, bytesToCopy);
			if (bytesToCopy >= cb) {
				return result;
			}

			// Drops one block when the carried bytes already cover it: cb = 30 with bufferedBytes
			// = 5 copies 15, and 20 + 15 >= 30 leaves one block.
			if ((blocks - 1) * 20 + bytesToCopy >= result.length) {
				blocks--;
			}

			bufferedBytes = 0;
			offset = bytesToCopy;
		}

		byte[] password = new byte[salt.length + 4];
		ArrayCopy.copy(SystemArray.wrap(salt), 0, SystemArray.wrap(password), 0, salt.length);

		for (int i = 1; i <= blocks; i++) {
			block = computeBlock(password, iterationCount, ++blockCounter);
			// Only the last block may copy fewer than 20 bytes: for cb = 45 the steps copy 20, 20,
			// then 5, leaving bufferedBytes at 5.
			int leftover = (i == blocks) ? result.length - offset : 20;

			ArrayCopy.copy(SystemArray.wrap(block), bufferedBytes, SystemArray.wrap(result), offset, leftover);
			offset += bufferedBytes + leftover;
			bufferedBytes = (leftover == 20) ? 0 : leftover;
		}
		return result;
	}

	/**
	 * Clears the carried block and counter, so the next getBytes restarts from block 1.
	 */
	@Override
	public void reset() {
		block = null;
		bufferedBytes = 0;
		blockCounter = 0;
	}
}
