/*
 * Builds the password entries for AES-256 document encryption. The constructor draws a random
 * 32-byte file key and two 16-byte salts, then derives a validation value and a wrapped copy of
 * the file key for the user password and again for the owner password. Every derivation goes
 * through computeHash, an iterated hash that alternates an AES pass with one of three digests and
 * runs between 64 and 288 rounds. The owner steps hash the finished user value as extra input. The
 * results stay in fields and are later handed to createCryptHandler and createSecretKey.
 */
package com.belvovio.metadata.internal.core.api.doc.internal;

import java.math.BigInteger;

/**
 * Security handler that derives the AES-256 password and permission entries.
 */
final class BarSeriesBuilder extends SecurityHandlerBase {
	/**
	 * Permission bits as stored; the constructor always ORs in 0x200, so a requested 0x4 becomes
	 * 0x204.
	 */
	private int permissions;
	/**
	 * Random 32-byte key returned by createSecretKey; it is also encrypted into userEntry and
	 * ownerEntry and is the key that encrypts permsEntry.
	 */
	private byte[] fileKey;

	/**
	 * userValue is 48 bytes: a 32-byte hash followed by the whole 16-byte user salt; userEntry is
	 * the 32-byte file key encrypted under the user password.
	 */
	private byte[] userValue;
	private byte[] userEntry;
	/**
	 * Same layout as the user pair, but derived from the owner password with userValue mixed into
	 * every hash.
	 */
	private byte[] ownerValue;
	private byte[] ownerEntry;
	private byte[] permsEntry;

	public BarSeriesBuilder(int permissions, String userPassword, String ownerPassword) throws Exception {
		byte[] userPasswordBytes;
		byte[] ownerPasswordBytes;
		byte[] userSalt, ownerSalt;

		this.permissions = permissions;

		// mandatory
		this.permissions = this.permissions | 0x200;

		// generate salts: first 8 bytes validate, last 8 bytes derive the key
		userSalt = NumberFormatter.randomBytes(16);
		ownerSalt = NumberFormatter.randomBytes(16);

		userPasswordBytes = passwordBytes(userPassword);
		ownerPasswordBytes = passwordBytes(ownerPassword);

		// One set of digests is shared by all four derivations; each use finishes with doFinal
		// before the next update begins.
		HashAlgorithms hashAlgorithms = new HashAlgorithms();

		// validation bytes
		this.fileKey = NumberFormatter.randomBytes(32);
		// userValue must be computed before the two owner calls, which take it as their extra hash
		// input.
		this.userValue = computeUserValue(userPasswordBytes, userSalt, hashAlgorithms);
		this.userEntry = computeUserEntry(userPasswordBytes, userSalt, this.fileKey, hashAlgorithms);
		this.ownerValue = computeOwnerValue(ownerPasswordBytes, ownerSalt, this.userValue, hashAlgorithms);
		this.ownerEntry = computeOwnerEntry(ownerPasswordBytes, ownerSalt, this.userValue, this.fileKey,
				hashAlgorithms);
		// Uses the permissions after 0x200 has been added, so the encrypted copy matches the
		// stored field.
		this.permsEntry = computePermsEntry(this.permissions, this.fileKey);
	}

	/**
	 * Text that Strings.hasText rejects becomes zero bytes; longer encodings are capped at 127
	 * bytes, so a 200-byte password keeps bytes 0 to 126.
	 */
	private static byte[] passwordBytes(String password) {
		if (!Strings.hasText(password)) {
			return new byte[0];
		}

		byte[] bytes = StringSource.getInstance().getBytes(password);
		if (bytes.length <= 127) {
			return bytes;
		} else {
			byte[] truncatedBytes = new byte[127];
			System.arraycopy(bytes, 0, truncatedBytes, 0, 127);

			return truncatedBytes;
		}
	}

	private static byte[] computeUserValue(byte[] userPassword, byte[] userSalt,
			HashAlgorithms hashAlgorithms) throws Exception {
		// Hashes with only salt bytes 0-7 and no extra key; appending all 16 salt bytes carries
		// the key salt along with the validation hash.
		byte[] validationHash = computeHash(userPassword, validationSalt(userSalt), null, hashAlgorithms);
		byte[] result = new byte[48];
		System.arraycopy(validationHash, 0, result, 0, 32);
		ArrayUtils.copyBytes(userSalt, 0, result, 32, 16);
		return result;
	}

	private static byte[] validationSalt(byte[] salt) {
		byte[] result = new byte[8];
		System.arraycopy(salt, 0, result, 0, 8);
		return result;
	}

	private static byte[] keySalt(byte[] salt) {
		byte[] result = new byte[8];
		ArrayUtils.copyBytes(salt, 8, result, 0, 8);
		return result;
	}

	private static byte[] computeUserEntry(byte[] userPassword, byte[] userSalt, byte[] fileKey,
			HashAlgorithms hashAlgorithms) throws Exception {
		// The key salt (bytes 8-15) yields a 32-byte intermediate key that encrypts the 32-byte
		// file key as two blocks with a zero IV.
		byte[] intermediateKey = computeHash(userPassword, keySalt(userSalt), null, hashAlgorithms);

		AesCipher aes = CollectionUtil.createAesDecryptor(intermediateKey, new byte[16]);
		byte[] result = new byte[32];
		aes.encrypt(fileKey, result);
		return result;
	}

	private static byte[] computeOwnerValue(byte[] ownerPassword, byte[] ownerSalt, byte[] userValue,
			HashAlgorithms hashAlgorithms) throws Exception {
		// Differs from the user value only in that the 48-byte userValue is appended to every hash
		// input.
		byte[] validationHash = computeHash(ownerPassword, validationSalt(ownerSalt), userValue,
				hashAlgorithms);
		byte[] result = new byte[48];
		System.arraycopy(validationHash, 0, result, 0, 32);
		ArrayUtils.copyBytes(ownerSalt, 0, result, 32, 16);
		return result;
	}

	private static byte[] computeOwnerEntry(byte[] ownerPassword, byte[] ownerSalt, byte[] userValue,
			byte[] fileKey, HashAlgorithms hashAlgorithms) throws Exception {
		// The intermediate key likewise depends on userValue, so the owner entry cannot be rebuilt
		// without it.
		byte[] intermediateKey = computeHash(ownerPassword, keySalt(ownerSalt), userValue, hashAlgorithms);

		AesCipher aes = CollectionUtil.createAesDecryptor(intermediateKey, new byte[16]);
		byte[] result = new byte[32];
		aes.encrypt(fileKey, result);
		return result;
	}

	private static byte[] computePermsEntry(int permissions, byte[] fileKey) {
		byte[] permsBuffer;

		// Starting from random bytes leaves bytes 12-15 random, since only 0-11 are overwritten;
		// permissions 0x204 give bytes 04 02 00 00.
		permsBuffer = NumberFormatter.randomBytes(16);
		// LSB to MSB
		permsBuffer[0] = (byte) permissions;
		permsBuffer[1] = (byte) (permissions >> 8);
		permsBuffer[2] = (byte) (permissions >> 16);
		permsBuffer[3] = (byte) (permissions >> 24);

		// extended permissions are always set
		permsBuffer[4] = (byte) 255;
		permsBuffer[5] = (byte) 255;
		permsBuffer[6] = (byte) 255;
		permsBuffer[7] = (byte) 255;

		// metadata flag, always 'T'
		permsBuffer[8] = (byte) 'T';

		// signature
		permsBuffer[9] = (byte) 'a';
		permsBuffer[10] = (byte) 'd';
		permsBuffer[11] = (byte) 'b';

		// The single 16-byte block is encrypted once under the file key with a zero IV.
		AesCipher aes = CollectionUtil.createAesDecryptor(fileKey, new byte[16]);
		byte[] result = new byte[16];
		aes.encrypt(permsBuffer, result);
		return result;
	}

	/**
	 * K starts as the sha256 digest of password, 8-byte salt and the optional 48-byte key. Each
	 * round repeats password+K+key 64 times, runs that through AES keyed by K's first 16 bytes
	 * with its next 16 as IV, picks a digest from the output and hashes the output into a new K.
	 * The first 32 bytes of the final K are returned, truncating longer digests.
	 */
	private static byte[] computeHash(byte[] password, byte[] vectorSalt, byte[] ownerUserKey,
			HashAlgorithms hashAlgorithms) throws Exception {
		int ownerUserKeyLength = ownerUserKey != null ? ownerUserKey.length : 0;
		// Sized for the largest K of 64 bytes; a 5-byte password with no key gives 64*69 = 4416. A
		// round input is 64 copies of one piece, so its length is always a multiple of the 16-byte
		// AES block.
		int round1InputLength = 64 * (64 + password.length + ownerUserKeyLength);

		MemoryOutput buffer0 = new MemoryOutput(64);
		MemoryOutput buffer1 = new MemoryOutput(round1InputLength);
		MemoryOutput buffer2 = new MemoryOutput(round1InputLength);

		initDigest(hashAlgorithms.sha256, password, vectorSalt, ownerUserKey, buffer0);

		// Rounds 0-62 always run. From round 63 the loop stops once the last AES output byte is at
		// most i - 32 (31 at round 63, 32 at round 64), and round 287 is the last in any case.
		for (int i = 0; i <= 287; i++) {
			buildRoundInput(password, buffer0, ownerUserKey, buffer1);
			aesRound(buffer0, buffer1, buffer2);
			Digest digestFunction = selectHash(buffer2, hashAlgorithms);
			updateDigest(digestFunction, buffer2, buffer0);
			if (i >= 63 && lastByte(buffer2) <= i - 32) {
				break;
			}
		}

		return readBytes(buffer0, 0, 32);
	}

	private static void initDigest(Digest digest, byte[] password, byte[] salt, byte[] ownerUserKey,
			MemoryOutput stream) throws Exception {
		// Password, then salt, then the optional key; the digest replaces stream's content from
		// position 0.
		digest.update(password, 0, password.length);
		digest.update(salt, 0, salt.length);
		if (ownerUserKey != null) {
			digest.update(ownerUserKey, 0, ownerUserKey.length);
		}

		byte[] buffer = new byte[digest.getDigestSize()];
		digest.doFinal(buffer, 0);

		stream.setPosition(0);
		stream.write(buffer, 0, buffer.length);
	}

	private static void updateDigest(Digest hash, MemoryOutput source, MemoryOutput target) throws Exception {
		// Hashes the whole AES output and writes the new K from position 0; its size depends on
		// which digest selectHash chose.
		hash.update(source.getBuffer(), 0, (int) source.length());

		byte[] buffer = new byte[hash.getDigestSize()];
		hash.doFinal(buffer, 0);

		target.setPosition(0);
		target.write(buffer, 0, buffer.length);
	}

	private static void buildRoundInput(byte[] password, MemoryOutput hashStream, byte[] ownerUserKey,
			MemoryOutput buffer) throws Exception {
		// Restarts at 0 so each round's input overwrites the previous one.
		buffer.setPosition(0);
		for (int i = 0; i < 64; i++) {
			buffer.write(password, 0, password.length);
			buffer.write(hashStream.getContent(), 0, (int) hashStream.length());
			if (ownerUserKey != null) {
				buffer.write(ownerUserKey, 0, ownerUserKey.length);
			}
		}
	}

	private static void aesRound(MemoryOutput hashStream, MemoryOutput buffer1, MemoryOutput buffer2) throws Exception {
		// AES key and IV come from K's first 32 bytes, which every digest size supplies.
		byte[] key = readBytes(hashStream, 0, 16);
		byte[] vector = readBytes(hashStream, 16, 16);
		AesCipher aes = CollectionUtil.createAesDecryptor(key, vector);

		// buffer1 is read from its start and buffer2 refilled from 0, one block per step.
		buffer1.seek(0);
		buffer2.setPosition(0);

		int blockSize = aes.getBlockSize();
		byte[] round1Buffer = new byte[blockSize];
		byte[] round2Buffer = new byte[blockSize];
		for (int i = 0; i < buffer1.length(); i += blockSize) {
			buffer1.read(round1Buffer, 0, blockSize);
			aes.process(round1Buffer, 0, round2Buffer, 0);
			buffer2.write(round2Buffer, 0, blockSize);
		}
	}

	private static Digest selectHash(MemoryOutput stream, HashAlgorithms hashAlgorithms) throws Exception {
		// Reads the first 16 output bytes as an unsigned number mod 3. Because 256 ≡ 1 mod 3, this
		// equals the byte sum mod 3: bytes summing to 100 give 1 and select sha384.
		BigInteger num = new BigInteger(1, readBytes(stream, 0, 16));
		int i = num.mod(BigInteger.valueOf(3)).intValue();
		switch (i) {
		case 0:
			return hashAlgorithms.sha256;
		case 1:
			return hashAlgorithms.sha384;
		default:
			return hashAlgorithms.sha512;
		}
	}

	private static byte[] readBytes(MemoryOutput stream, int position, int length) throws Exception {
		byte[] buffer = new byte[length];
		stream.seek(position);
		stream.read(buffer, 0, length);
		return buffer;
	}

	private static int lastByte(MemoryOutput stream) throws Exception {
		stream.seek(stream.length() - 1);
		return stream.readByte();
	}

	@Override
	public final CryptHandler createCryptHandler(PdfWriter writer) {
		// Passes the stored entries without recomputing, so repeated calls share the same salts
		// and keys.
		return CryptHandler.create(writer, this.permissions, this.permsEntry, this.ownerValue, this.ownerEntry,
				this.userValue, this.userEntry);
	}

	@Override
	public final SecretKeyInfo createSecretKey(int handlerId, int generationId) {
		// Ignores handlerId and generationId, so every call yields the same 32-byte file key.
		return new SecretKeyInfo(this.fileKey);
	}

	/**
	 * Holds the three digests selectHash chooses from; they are created once per constructor run
	 * through DigestFactory.
	 */
	final static class HashAlgorithms {
		public Digest sha256;
		public Digest sha384;
		public Digest sha512;

		private HashAlgorithms() {
			this.sha256 = DigestFactory.createDigest(3);
			this.sha384 = DigestFactory.createDigest(4);
			this.sha512 = DigestFactory.createDigest(5);
		}
	}
}
