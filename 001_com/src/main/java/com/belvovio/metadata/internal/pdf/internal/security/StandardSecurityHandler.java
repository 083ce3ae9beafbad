/*
 * Encrypts and decrypts documents with passwords, following the standard security handler scheme
 * for revisions 2 to 6. initialize3 either picks a hash for an algorithm already chosen, or reads
 * an existing encryption dictionary, sets the mode and algorithm, checks the password and derives
 * the encryption key. getEncryptionDictionary works the other way: it turns the user and owner
 * passwords into entries and writes a new dictionary. Revisions 2 to 4 use MD5 and RC4 rounds over
 * a password padded to 32 bytes; revisions 5 and 6 use SHA-256 with 8-byte salts, and revision 6
 * adds an iterated SHA-2/AES hash. The mode, the owner and user entries and keys, the user
 * permissions, the encryption key and one shared hash object live in the superclass, so each
 * helper initializes that hash object before it uses it.
 */
package com.belvovio.metadata.internal.pdf.internal.security;

import com.belvovio.metadata.internal.core.engine.pd.CryptoAlgorithm;
import com.belvovio.metadata.internal.core.engine.pd.exceptions.InvalidPasswordException;
import com.belvovio.metadata.internal.core.engine.pd.internal.text.NumberParser;
import com.belvovio.metadata.internal.core.engine.pd.internal.crypto.CipherUtil;
import com.belvovio.metadata.internal.core.engine.pd.internal.crypto.Rc4Cipher;
import com.belvovio.metadata.internal.core.engine.pd.internal.flags.DictionaryEntry2;
import com.belvovio.metadata.internal.core.engine.pd.internal.cipher.AES_CBCNoPad;
import com.belvovio.metadata.internal.core.engine.pd.internal.util.RandomHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.core.engine.pd.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.core.engine.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.core.engine.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.core.engine.pd.internal.streams.PdfDictionaryImpl;
import com.belvovio.metadata.internal.core.engine.pd.internal.streams.PdfException;
import com.belvovio.metadata.internal.core.engine.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.core.engine.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Security.Cryptography.Md5Hash;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Security.Cryptography.RandomSource;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Security.Cryptography.SHA256;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Security.Cryptography.SHA384;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Security.Cryptography.SHA512;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Security.Cryptography.SecureRandomSource;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Randomizer;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/// <summary>
/// Represents an instance of the standard security handler
/// </summary>
class StandardSecurityHandler extends SecurityHandler {

	/**
	 * Filler bytes that padTo32Bytes appends after a short password; computeEncryptionHash also
	 * hashes or RC4-encrypts the whole array. padTo32Bytes reads entries up to index 31 minus the
	 * password length.
	 */
	private final byte[] padding = {
			
	};

	public StandardSecurityHandler(SecurityParameters parameters) {
		super(parameters);
	}

	/**
	 * With an algorithm already set, only the hash object is chosen: MD5 for both RC4 variants and
	 * 128-bit AES, SHA-256 for 256-bit AES. Otherwise the trailer's encryption dictionary is
	 * parsed, and the password held in the filter name is checked and turned into the encryption
	 * key. A malformed or unsupported dictionary raises UnsupportedOperationException; a password
	 * that matches neither role raises InvalidPasswordException.
	 */
	@Override
	public void initialize3() {
		if (getParameters().getAlgorithm() != null) {
			switch (getParameters().getAlgorithm()) {
			case RC4x40:
			case RC4x128:
			case AESx128:
				super.setCipher(Md5Hash.create());
				break;
			case AESx256:
				super.setCipher(SHA256.create());
				break;
			default:
				break;
			}
		} else {

			PdfDictionary encryptDict = getParameters().getTrailer().getObject();

			// Both string entries are read as Latin bytes into the owner entry and owner key,
			// which every later check and key derivation reads.
			super.setOwnerEntry(NumberParser.toLatinBytes(
					(encryptDict.getItem2("").asBoolean().getValue())));
			super.setOwnerKey(NumberParser.toLatinBytes(
					(encryptDict.getItem2("").asBoolean().getValue())));

			// The revision must pass the isDate test before it is narrowed to a byte. The & 0xff
			// below treats that byte as unsigned, so only modes 2 to 6 get past the range check.
			EngineObject revObj = encryptDict.getItem2("");
			if (revObj.isDate())
				super.setMode(ValueConverter.toByte(revObj.asArray().intValue(), 9));
			else
				throw new UnsupportedOperationException();
			if (((super.getMode() & 0xff) < 2) || ((super.getMode() & 0xff) > 6))
				throw new UnsupportedOperationException();

			switch (super.getMode()) {
			case 2:
				getParameters().setAlgorithm(CryptoAlgorithm.RC4x40);
				break;
			case 3:
				// Key length in bits, defaulting to 40 when no Length entry is present. For
				// example, Length 56 falls to the default branch: RC4x128 is chosen and 56 is
				// stored as an explicit key length.
				int keyLength = 40;
				if (encryptDict.hasItem("Length")) {
					EngineObject lengthObj = encryptDict.getItem2("Length");
					if (lengthObj.isDate())
						keyLength = lengthObj.asArray().intValue();
					else
						throw new UnsupportedOperationException();
				}

				switch (keyLength) {
				case 40:
					getParameters().setAlgorithm(CryptoAlgorithm.RC4x40);
					break;
				case 128:
					getParameters().setAlgorithm(CryptoAlgorithm.RC4x128);
					break;
				default:
					getParameters().setAlgorithm(CryptoAlgorithm.RC4x128);
					super.setKeyLength(keyLength);
					break;
				}
				break;
			case 4:
				// Mode 4 requires a nested dictionary and a second dictionary inside it, which is
				// handed to applyCryptMode; if either is missing, the dictionary is rejected.
				PdfDictionary cryptFilters = encryptDict.getItem2("").asNumber();
				if (cryptFilters == null)
					throw new UnsupportedOperationException();

				PdfDictionary stdCf = cryptFilters.getItem2("").asNumber();
				if (stdCf == null)
					throw new UnsupportedOperationException();

				applyCryptMode(stdCf);

				// These optional string entries are copied onto the parameters as the owner
				// password hash, user password hash and document hash, without being checked here.
				if (encryptDict.hasItem(""))
					getParameters().setOwnerPasswordHash(encryptDict.getItem2("").toString());
				if (encryptDict.hasItem("StrF"))
					getParameters().setUserPasswordHash(encryptDict.getItem2("StrF").toString());
				if(encryptDict.hasItem(""))
				   getParameters().setDocumentHash(encryptDict.getItem2("").toString());
				// Only an explicit false turns off metadata encryption, whether it is stored
				// directly or behind a reference that must be resolved first. A missing entry or a
				// true value leaves the inherited setting unchanged.
				EngineObject metaObj = encryptDict.getItem2("EncryptMetadata");
				if (metaObj != null) {
					if ((metaObj.isInteger() && !metaObj.asName().booleanValue())
							|| (metaObj.isStream() && !metaObj.asIndirect().resolve().asName().booleanValue()))
						super.setEncryptMetadata(false);
				}
				break;
			case 5:
			case 6:
				// Modes 5 and 6 read three more strings: the user entry, the user key, and the
				// Perms block, which is stored through setFileId. authenticatePassword later reads
				// it back as the encrypted permissions.
				super.setUserEntry(NumberParser.toLatinBytes((encryptDict.getItem2("").asBoolean().getValue())));
				super.setUserKey(NumberParser.toLatinBytes((encryptDict.getItem2("").asBoolean().getValue())));
				super.setFileId(NumberParser.toLatinBytes((encryptDict.getItem2("Perms").asBoolean().getValue())));
				getParameters().setAlgorithm(CryptoAlgorithm.AESx256);
				break;
			default:
				throw new UnsupportedOperationException("Incorrect CryptoMode");
			}

			switch (super.getMode()) {
			case 2:
			case 3:
			case 4:
				super.setCipher(Md5Hash.create());
				// The password is first tried as a user password. If that fails, it is treated as
				// an owner password: hashPasswordToString recovers a candidate user password from
				// the owner key, and that candidate must pass in turn. The encryption key is then
				// derived from whichever password is now held in the filter name.
				if (!isStringExempt(getParameters().getFilterName())) {
					getParameters().setFilterName(hashPasswordToString(getParameters().getFilterName()));
					if (!isStringExempt(getParameters().getFilterName()))
						throw new InvalidPasswordException("Invalid password");
				}
				super.setEncryptionKey(computeOwnerPasswordKey(getParameters().getFilterName()));
				break;
			case 5:
			case 6:
				super.setCipher(SHA256.create());
				// authenticatePassword tries the user role, then the owner role, and returns the
				// decrypted file key; it throws instead of returning when neither role matches.
				super.setEncryptionKey(computeAes256UserHash(getParameters().getFilterName()));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public PdfDictionary getEncryptionDictionary() {
		// Builds a fresh dictionary for writing: it derives the permission word and the mode from
		// the chosen algorithm, computes the password entries, and stores them along with the
		// numeric fields.
		PdfDictionary dict = (PdfDictionary) ObjectResolver.createObject(7, getParameters().getTrailer());
		dict.setItem2("Filter", new PdfName("Standard"));

		// The parameters' revision value is reused as the permission word that key derivation and
		// the Perms block read. Fixed high bits are set and the two lowest bits cleared. For
		// example, 0 becomes 0xFFFFF0C0 (-3904), or 0xFFFFFFC0 (-64) for RC4x40.
		getParameters().setKeyLength(getParameters().getRevision());

		getParameters().setKeyLength(getParameters().getKeyLength() | (getParameters().getAlgorithm() != CryptoAlgorithm.RC4x40 ? 0xFFFFF0C0 : 0xFFFFFFC0));
		getParameters().setKeyLength(getParameters().getKeyLength() & ~(3));

		super.setMode((byte) 2);
		switch (getParameters().getAlgorithm()) {
		case RC4x40:
			super.setMode((byte) 2);
			// For 40-bit RC4, mode 2 is kept only when hasPermission grants 0x100, 0x200, 0x400
			// and 0x800, and also one of 4 or 0x800 and one of 16 or 0x200. Any missing flag
			// raises the mode to 3.
			DictionaryEntry2 permissions = new DictionaryEntry2(getParameters().getKeyLength(), true);
			if (((permissions.hasPermission(4) || permissions.hasPermission(0x800)) && (permissions.hasPermission(16) || permissions.hasPermission(0x200)))
					&& (permissions.hasPermission(0x100) && permissions.hasPermission(0x200)
							&& (permissions.hasPermission(0x400) && permissions.hasPermission(0x800)))) {
				
			} else
				super.setMode((byte) 3);
			break;
		case RC4x128:
			super.setMode((byte) 3);
			break;
		case AESx128:
			super.setMode((byte) 4);
			break;
		case AESx256:
			RandomSource randomSource = new SecureRandomSource();

			// For AES-256, 32 random bytes become the user permissions. Every later
			// CipherUtil.encrypt call wraps these bytes as the file key, and getFileId encrypts
			// the Perms block with them.
			super.setUserPermissions(new byte[32]);
			randomSource.fill(super.getUserPermissions());

			if (getParameters().isStrict())
				super.setMode((byte) 6);
			else
				super.setMode((byte) 5);
			break;
		default:
			break;
		}
		// When no owner password is given, the user password is used for it too.
		if (getParameters().getOwnerPassword() == null)
			getParameters().setOwnerPassword(getParameters().getUserPassword());

		switch (super.getMode()) {
		case 2:
		case 3:
		case 4:
			// The owner key must be set before the owner entry, because computePasswordHash passes
			// getOwnerKey into computeEncryptionHash.
			super.setOwnerKey(deriveOwnerHash(getParameters().getUserPassword(), getParameters().getOwnerPassword()));
			super.setOwnerEntry(computePasswordHash(getParameters().getUserPassword()));
			break;
		case 5:
		case 6:
			// The password is cut to 127 characters. The byte-level helpers trim to 127 bytes
			// again after encoding.
			String userPassword = getParameters().getUserPassword();
			if (userPassword.length() > 127)
				userPassword = StringHelper.substring(userPassword, 0, 127);
			// Mode 5 stores a 48-byte owner entry: a SHA-256 hash followed by a random 16-byte
			// salt. Mode 6 uses a fresh 8-byte salt, which buildKeyFromSalts places at bytes
			// 40..47 of the owner entry and computeUserHashRevision uses to wrap the file key.
			if (ValueConverter.toIntClamped(super.getMode(), 6) == 5) {
				super.setOwnerEntry(computeUserKeyAes256(userPassword));
				super.setUserEntry(hashPasswordBytes(userPassword));
			} else {
				byte[] salt = new byte[8];

				RandomSource randomSource = new SecureRandomSource();
				randomSource.fill(salt);
				super.setOwnerEntry(buildKeyFromSalts(NumberParser.toBytes(userPassword, true), salt));
				super.setUserEntry(computeUserHashRevision(NumberParser.toBytes(userPassword, true), salt));

			}
			dict.setItem2("", ObjectResolver.createObject(2, new Object[] {}));

			// The owner side runs after the owner entry exists, because each owner-side helper
			// hashes the full 48-byte owner entry. computeOwnerValidation also reads the owner key
			// just set, so the two calls must stay in this order.
			String ownerPassword = getParameters().getOwnerPassword();
			if (ownerPassword.length() > 127)
				ownerPassword = StringHelper.substring(ownerPassword, 0, 127);

			if (ValueConverter.toIntClamped(super.getMode(), 6) == 5) {
				super.setOwnerKey(computeOwnerKeyAes256(ownerPassword));
				super.setUserKey(computeOwnerValidationForPassword(ownerPassword));
			}

			else {
				byte[] salt = new byte[8];

				RandomSource randomSource = new SecureRandomSource();
				randomSource.fill(salt);
				super.setOwnerKey(buildOwnerKey(NumberParser.toBytes(ownerPassword, true), salt));
				super.setUserKey(computeAes256Hash(NumberParser.toBytes(ownerPassword, true), salt, super.getOwnerEntry()));

			}
			dict.setItem2("", ObjectResolver.createObject(2, new Object[] {}));
			// Encrypts a new Perms block with the AES-256 file key; this result is kept only in a
			// local variable.
			byte[] fileId = getFileId();
			dict.setItem2("Perms", ObjectResolver.createObject(2, new Object[] {}));
			break;
		default:
			throw new PdfException(StringHelper.format("Unknown ({0}) security handler revision",
					new Object[] { ValueConverter.cloneIfCloneable(super.getMode()) }));
		}

		dict.setItem2("", ObjectResolver.createObject(2, new Object[] {}));
		dict.setItem2("", ObjectResolver.createObject(2, new Object[] {}));

		// The permission word is written as a number. Each case below then adds its revision
		// fields and a Length in bits: 40, 128, 128 or 256.
		dict.setItem2("", new PdfNumber(getParameters().getKeyLength()));
		switch (super.getMode()) {
		case 2:
			dict.setItem2("", new PdfNumber(1.0));
			dict.setItem2("", new PdfNumber(2.0));
			dict.setItem2("Length", new PdfNumber(40.0));
			break;
		case 3:
			dict.setItem2("", new PdfNumber(2.0));
			dict.setItem2("", new PdfNumber(3.0));
			dict.setItem2("Length", new PdfNumber(128.0));
			break;
		case 4: {
			// Builds the AES-128 crypt filter: AuthEvent DocOpen and a Length of 16 bytes, wrapped
			// in an outer dictionary that is stored on the encryption dictionary.
			PdfDictionary stdCf = new PdfDictionaryImpl(getParameters().getTrailer());
			stdCf.setItem2("AuthEvent", new PdfName("DocOpen"));
			stdCf.setItem2("", new PdfName(""));
			stdCf.setItem2("Length", new PdfNumber(16.0));

			PdfDictionary cfWrapper = new PdfDictionaryImpl(getParameters().getTrailer());
			cfWrapper.setItem2("", stdCf);
			dict.setItem2("", cfWrapper);
			dict.setItem2("", new PdfName(""));
			dict.setItem2("StrF", new PdfName(""));

			dict.setItem2("", new PdfNumber(4.0));
			dict.setItem2("", new PdfNumber(4.0));
			dict.setItem2("Length", new PdfNumber(128.0));
			break;
		}
		case 5:
		case 6:
			// Writes 5 or 6 by mode. The crypt filter below gets a Length of 32 bytes, matching
			// the 256-bit key.
			if (ValueConverter.toIntClamped(super.getMode(), 6) == 5)
				dict.setItem2("", new PdfNumber(5.0));
			else
				dict.setItem2("", new PdfNumber(6.0));

			dict.setItem2("", new PdfNumber(5.0));
			dict.setItem2("Length", new PdfNumber(256.0));

			dict.setItem2("", new PdfName(""));
			dict.setItem2("StrF", new PdfName(""));

			PdfDictionaryImpl stdCf = new PdfDictionaryImpl(getParameters().getTrailer());
			stdCf.setItem2("AuthEvent", new PdfName("DocOpen"));
			stdCf.setItem2("", new PdfName(""));
			stdCf.setItem2("Length", new PdfNumber(32.0));
			
			PdfDictionaryImpl cfWrapper = new PdfDictionaryImpl(getParameters().getTrailer());
			cfWrapper.setItem2("", stdCf);
			dict.setItem2("", cfWrapper);
			break;
		default:
			break;
		}
		return dict;
	}

	/**
	 * Tests a password in the owner role. For AES-256, verifyUserPassword hashes it with the owner
	 * key's validation salt and the 48-byte owner entry, then compares the result with the owner
	 * key. For the RC4-based modes, verifyHash recovers a user password from the owner key and
	 * checks that one.
	 */
	@Override
	public boolean isStreamExempt(String password) {
		if (getParameters().getAlgorithm() == CryptoAlgorithm.AESx256)
			return verifyUserPassword(NumberParser.toBytes(password, true), super.getOwnerEntry(),
					super.getOwnerKey(), super.getUserEntry(), super.getUserKey());
		else
			return verifyHash(NumberParser.toBytes(password, true), getKeyByteLength(), super.getMode(),
					super.isEncryptMetadata(), getParameters().getKeyLength(), getParameters().getDocumentId(),
					super.getOwnerKey(), super.getOwnerEntry());
	}

	/**
	 * Tests a password in the user role. For AES-256 it hashes the password with the validation
	 * salt stored at bytes 32..39 of the owner entry. Otherwise it rebuilds the user value and
	 * compares it with the owner entry through verifyWithRevision.
	 */
	@Override
	public boolean isStringExempt(String password) {
		if (getParameters().getAlgorithm() == CryptoAlgorithm.AESx256) {

			byte[] val = NumberParser.toBytes(password, true);
			if (password.length() > 127) {
				// Only the first 127 encoded bytes of a long password are hashed.
				byte[] t = new byte[127];
				ManagedArray.copy(ManagedArray.wrap(val), 0, ManagedArray.wrap(t), 0, ManagedArray.wrap(t).getLength());
				val = t;
			}
			super.getCipher().initialize();

			byte[] valIDEh;

			// Mode 5 hashes password plus salt once with SHA-256; mode 6 runs the hardened hash
			// with an empty third input. Both results are compared on their first 32 bytes.
			if (super.getMode() < 6) {
				byte[] toHash = new byte[val.length + 8];
				ManagedArray.copy(ManagedArray.wrap(val), 0, ManagedArray.wrap(toHash), 0, val.length);
				ManagedArray.copy(ManagedArray.wrap(extractValidationSalt(super.getOwnerEntry())), 0, ManagedArray.wrap(toHash), val.length, 8);
				valIDEh = super.getCipher().computeHash(toHash);
			} else {
				byte[] salt = new byte[8];
				ManagedArray.copyPrefix(ManagedArray.wrap(extractValidationSalt(super.getOwnerEntry())), ManagedArray.wrap(salt), salt.length);
				valIDEh = computeHardenedHash(val, salt, new byte[0]);
			}

			return compareHashes(ValueConverter.toIntClamped(super.getMode(), 6), super.getOwnerEntry(), valIDEh);
		} else
			return verifyWithRevision(NumberParser.toLatinBytes(password), getKeyByteLength(), super.getMode(),
					super.isEncryptMetadata(), getParameters().getKeyLength(), getParameters().getDocumentId(),
					super.getOwnerKey(), super.getOwnerEntry());
	}

	/**
	 * Produces the value stored in the owner entry: a salted 48-byte hash for AES-256, or the RC4
	 * user value, which reads the owner key, for the other algorithms.
	 */
	private byte[] computePasswordHash(String userPassword) {
		if (getParameters().getAlgorithm() == CryptoAlgorithm.AESx256)
			return computeKeyHash48(NumberParser.toBytes(userPassword, true));
		else
			return computeEncryptionHash(NumberParser.toLatinBytes(userPassword), getKeyByteLength(), super.getMode(),
					super.isEncryptMetadata(), getParameters().getKeyLength(), getParameters().getDocumentId(),
					super.getOwnerKey());
	}

	private byte[] computeUserKeyAes256(String userPassword) {
		return computeKeyHash48(NumberParser.toBytes(userPassword, true));
	}

	/**
	 * The password is encoded as Latin bytes here, while the AES-256 validation hashes use
	 * NumberParser.toBytes.
	 */
	private byte[] hashPasswordBytes(String ownerPassword) {
		return computeOwnerHashRevision(NumberParser.toLatinBytes(ownerPassword));
	}

	/**
	 * Owner value for modes 2 to 4: the owner password's hash becomes an RC4 key that encrypts the
	 * padded user password.
	 */
	private byte[] deriveOwnerHash(String userPassword, String ownerPassword) {
		byte[] userBytes = NumberParser.toLatinBytes(userPassword);
		byte[] ownerBytes = NumberParser.toLatinBytes(ownerPassword);
		return computeRevisionHash(userBytes, ownerBytes, getKeyByteLength(), super.getMode());
	}

	private byte[] computeOwnerKeyAes256(String ownerPassword) {
		return computeUserValidationHash(NumberParser.toBytes(ownerPassword, true));
	}

	/**
	 * Derives the file key for modes 2 to 4 from the password, the owner key, the permission word
	 * and the document id.
	 */
	private byte[] computeOwnerPasswordKey(String password) {
		byte[] passwordBytes = NumberParser.toLatinBytes(password);
		return computeRevisionHashWithKey(passwordBytes, getKeyByteLength(), super.getMode(), super.isEncryptMetadata(),
				getParameters().getKeyLength(), getParameters().getDocumentId(), super.getOwnerKey());
	}

	private byte[] computeAes256UserHash(String userPassword) {
		// super.getFileId calls the superclass method directly, bypassing the override below, so
		// the stored Perms bytes are used rather than a newly built block.
		return authenticatePassword(NumberParser.toBytes(userPassword, true), super.getOwnerEntry(),
				super.getOwnerKey(), super.getUserEntry(), super.getUserKey(), super.getFileId());
	}

	/*
	 * Builds the encrypted permissions block.
	 */
	@Override
	protected byte[] getFileId() {

		// Layout of the 16-byte block: bytes 0..3 hold the permission word, little-endian (-3904
		// gives C0 F0 FF FF); bytes 4..7 are 0xFF; byte 8 is T or F for metadata encryption; bytes
		// 9..11 are the literals that checkPermissions requires; bytes 12..15 are random.
		byte[] toEncrypt = new byte[16];

		toEncrypt[0] = (byte) (getParameters().getKeyLength() & 0xFF);
		toEncrypt[1] = (byte) ((getParameters().getKeyLength() >> 8) & 0xFF);
		toEncrypt[2] = (byte) ((getParameters().getKeyLength() >> 16) & 0xFF);
		toEncrypt[3] = (byte) ((getParameters().getKeyLength() >> 24) & 0xFF);

		toEncrypt[4] = (byte) 0xFF;
		toEncrypt[5] = (byte) 0xFF;
		toEncrypt[6] = (byte) 0xFF;
		toEncrypt[7] = (byte) 0xFF;

		toEncrypt[8] = ValueConverter.toByte(Character.valueOf(super.isEncryptMetadata() ? 'T' : 'F'), 4);
		toEncrypt[9] = (byte) 'a';
		toEncrypt[10] = (byte) 'd';
		toEncrypt[11] = (byte) 'b';

		new Randomizer();
		toEncrypt[12] = (byte) RandomHelper.nextInt(0, 255);
		toEncrypt[13] = (byte) RandomHelper.nextInt(0, 255);
		toEncrypt[14] = (byte) RandomHelper.nextInt(0, 255);
		toEncrypt[15] = (byte) RandomHelper.nextInt(0, 255);

		// The block is encrypted with the 32-byte user permissions as the key, so the file key is
		// needed to read it back.
		return CipherUtil.encryptWithPadding(toEncrypt, null, super.getUserPermissions(), false, 1);
	}

	/*
	 * Iterated SHA-2 / AES-CBC hash used by revision 6 key derivation.
	 */
	private byte[] computeHardenedHash(byte[] userPassword, byte[] salt, byte[] userKey) {
		// A null password is treated as empty. The first hash covers password, salt and the
		// optional third input, in that order.
		if (userPassword == null)
			userPassword = new byte[0];

		int k = 32;

		byte[] block = new byte[ManagedArray.wrap(userPassword).getLength() + ManagedArray.wrap(salt).getLength()
				+ ManagedArray.wrap(userKey).getLength()];

		ManagedArray.copy(ManagedArray.wrap(userPassword), 0, ManagedArray.wrap(block), 0, ManagedArray.wrap(userPassword).getLength());
		ManagedArray.copy(ManagedArray.wrap(salt), 0, ManagedArray.wrap(block), ManagedArray.wrap(userPassword).getLength(), ManagedArray.wrap(salt).getLength());
		if (ManagedArray.wrap(userKey).getLength() > 0)
			ManagedArray.copy(ManagedArray.wrap(userKey), 0, ManagedArray.wrap(block), ManagedArray.wrap(userPassword).getLength() + ManagedArray.wrap(salt).getLength(),
					ManagedArray.wrap(userKey).getLength());

		byte[] k0 = new byte[64];
		// The shared hash object, SHA-256 in modes 5 and 6, gives the first 32 bytes. Bytes 0..15
		// become the AES key and bytes 16..31 the IV.
		byte[] temp = super.getCipher().computeHash(block);

		ManagedArray.copyPrefix(ManagedArray.wrap(temp), ManagedArray.wrap(k0), 32);

		byte[] k1 = new byte[16];

		ManagedArray.copyPrefix(ManagedArray.wrap(k0), ManagedArray.wrap(k1), 16);

		byte[] iv = new byte[16];

		ManagedArray.copy(ManagedArray.wrap(k0), 16, ManagedArray.wrap(iv), 0, 16);

		byte[] e = null;
		byte[] chunkToHash = new byte[k];
		HashAlgorithm k2 = null;

		// At least 64 rounds run. After round 64, the loop continues only while the round index is
		// below the last byte of the newest queued piece plus 32. Before any hash is chosen, that
		// piece is the initial 32 zero bytes.
		for (int i = 0; (i < 64) || (i < (chunkToHash[ManagedArray.wrap(chunkToHash).getLength() - 1] & 0xff) + 32); ++i) {
			// Takes the first k bytes of the previous round's hash, where k is 32, 48 or 64
			// depending on which SHA-2 variant produced it.
			byte[] k1x64 = new byte[k];
			ManagedArray.copy(ManagedArray.wrap(k0), 0, ManagedArray.wrap(k1x64), 0, ManagedArray.wrap(k1x64).getLength());

			byte[] chunk = null;
			AES_CBCNoPad aes = new AES_CBCNoPad();
			aes.setKey(k1);
			aes.setIv(iv);
			MemoryStream2 stream = new MemoryStream2();
			try {
				int offset = 0;
				GenericList<byte[]> chunksToHash = new GenericList<byte[]>();
				// Repeats the sequence of password, key bytes and third input 64 times,
				// AES-encrypting the stream contents after each write. offset holds the previous
				// output length, so each queued piece is only the output beyond it.
				for (int j = 0; j < 64; j++) {
					if (ManagedArray.wrap(userPassword).getLength() > 0)
						stream.write(userPassword, 0, ManagedArray.wrap(userPassword).getLength());
					stream.write(k1x64, 0, ManagedArray.wrap(k1x64).getLength());
					if (ManagedArray.wrap(userKey).getLength() > 0)
						stream.write(userKey, 0, ManagedArray.wrap(userKey).getLength());
					stream.setPosition(0L);
					chunk = aes.transform(stream);
					// The first AES output chooses the hash for this round: the sum of its first
					// 16 unsigned bytes mod 3 gives 0 for SHA-256, 1 for SHA-384 and 2 for
					// SHA-512. A sum of 100, for example, selects SHA-384 with k = 48.
					if (j == 0) {
						int val = 0;
						for (int x = 0; x < 16; x++) {
							val += (chunk[x] & 255);
						}

						val %= 3;
						switch (val) {
						case 0:
							k = 32;
							k2 = SHA256.create();
							break;
						case 1:
							k = 48;
							k2 = SHA384.create();
							break;
						case 2:
							k = 64;
							k2 = SHA512.create();
							break;
						}
					}

					if (k2 != null) {
						chunkToHash = new byte[ManagedArray.wrap(chunk).getLength() - offset];
						ManagedArray.copy(ManagedArray.wrap(chunk), offset, ManagedArray.wrap(chunkToHash), 0, ManagedArray.wrap(chunkToHash).getLength());
						offset = ManagedArray.wrap(chunk).getLength();
						chunksToHash.addItem(chunkToHash);
					}
				}

				// Feeds every queued piece into the chosen hash, advancing count by what
				// transformBlock reports, and finishes with the rest of the last output.
				if ((k2 != null) && (chunk != null)) {
					int count = 0;

					Iterator iterator = chunksToHash.iterator();
					while (iterator.hasNext()) {
						byte[] hashChunk = (byte[]) iterator.next();
						count += k2.transformBlock(hashChunk, 0, ManagedArray.wrap(hashChunk).getLength(), chunk, count);
					}

					k2.transformFinalBlock(chunk, count, ManagedArray.wrap(chunk).getLength() - count);

					// The new hash refreshes all three values: its first k bytes become k0, bytes
					// 0..15 the next AES key, and bytes 16..31 the next IV.
					e = k2.getHash();

					ManagedArray.copy(ManagedArray.wrap(e), 0, ManagedArray.wrap(k0), 0, k);

					ManagedArray.copy(ManagedArray.wrap(e), 0, ManagedArray.wrap(k1), 0, 16);

					ManagedArray.copy(ManagedArray.wrap(e), 16, ManagedArray.wrap(iv), 0, 16);
				}

			} finally {
				if (stream != null)
					stream.dispose();
			}
			
		}
		// Returns the first 32 bytes of the last round's hash, or 32 zero bytes if no round
		// produced one.
		byte[] retval = new byte[32];
		if (e != null)
			ManagedArray.copy(ManagedArray.wrap(e), 0, ManagedArray.wrap(retval), 0, 32);

		return retval;
	}

	private byte[] padTo32Bytes(byte[] value) {
		byte[] retValue = new byte[32];
		// Copies at most 32 password bytes and fills the rest from the start of padding. A 5-byte
		// password, for example, fills bytes 5..31 with padding[0..26].
		System.arraycopy(value, 0, retValue, 0, MathHelper.min(32, ManagedArray.wrap(value).getLength()));
		if (ManagedArray.wrap(value).getLength() < 32)
			for (int i = ManagedArray.wrap(value).getLength(); i < 32; i++)
				retValue[i] = padding[i - ManagedArray.wrap(value).getLength()];
		return retValue;
	}

	private byte[] xorWithByte(byte[] buffer, byte value) {
		// Returns a new array with every byte XORed with the same value; the RC4 helpers use it to
		// derive one key per round.
		byte[] retValue = new byte[ManagedArray.wrap(buffer).getLength()];
		for (int i = 0; i < ManagedArray.wrap(buffer).getLength(); i++) {
			retValue[i] = (byte) ((buffer[i] & 0xFF) ^ (value & 0xFF));
		}
		return retValue;
	}

	/**
	 * Recovers a user password from the owner key with a candidate owner password. Revision 2 uses
	 * one RC4 decryption. Revision 3 and above uses 20 decryptions with keys XORed with 19 down to
	 * 0, undoing computeRevisionHash. Revisions below 2 return null.
	 */
	private byte[] computeHashForRevision(byte[] userPassword, int keyByte, byte revision, byte[] ownerKey) {
		byte[] hash = computeBaseHash(userPassword, keyByte, revision);
		byte[] retval = null;
		if (revision == 2)
			retval = Rc4Cipher.decrypt(ownerKey, hash);

		if ((revision & 0xff) >= 3) {
			byte[] dataToEncrypt = Rc4Cipher.decrypt(ownerKey, xorWithByte(hash, (byte) 19));
			byte i = (byte) 18;
			while ((i & 0xff) > 0) {
				byte[] encryptKey = xorWithByte(hash, i);
				dataToEncrypt = Rc4Cipher.decrypt(dataToEncrypt, encryptKey);
				i--;
			}
			retval = Rc4Cipher.decrypt(dataToEncrypt, hash);
		}

		return retval;
	}

	private String hashPasswordToString(String password) {
		// The candidate is encoded with toBytes and the result decoded with toText; initialize3
		// then checks it through isStringExempt, which encodes it as Latin bytes.
		byte[] passwordBytes = NumberParser.toBytes(password, true);
		byte[] hash = computeHashForRevision(passwordBytes, getKeyByteLength(), super.getMode(), super.getOwnerKey());
		return NumberParser.toText(hash);
	}

	private boolean verifyHash(byte[] userPassword, int keyByte, byte revision, boolean encryptMetadata,
			int permissions, byte[] id1, byte[] ownerKey, byte[] userKey) {
		byte[] hash = computeHashForRevision(userPassword, keyByte, revision, ownerKey);
		return verifyWithRevision(hash, keyByte, revision, encryptMetadata, permissions, id1, ownerKey, userKey);
	}

	/**
	 * Mode 2 and below requires equal lengths and compares every byte. Modes 3 and 4 compare 16
	 * bytes, and mode 5 and above 32. In mode 4, for example, two 32-byte values that differ only
	 * after byte 15 still match.
	 */
	private boolean compareHashes(int mode, byte[] userKey, byte[] referenceKey) {
		if (mode < 3 && ManagedArray.wrap(userKey).getLength() != ManagedArray.wrap(referenceKey).getLength())
			return false;

		int outerI = mode < 3 ? ManagedArray.wrap(userKey).getLength() : (mode < 5 ? 16 : 32);
		for (int i = 0; i < outerI; i++) {
			if (userKey[i] != referenceKey[i])
				return false;
		}
		return true;
	}

	private boolean verifyWithRevision(byte[] hash, int keyByte, byte revision, boolean encryptMetadata,
			int permissions, byte[] id1, byte[] ownerKey, byte[] userKey) {
		byte[] computedUserKey = computeEncryptionHash(hash, keyByte, revision, encryptMetadata, permissions, id1,
				ownerKey);
		return compareHashes((revision & 0xff), computedUserKey, userKey);
	}

	private byte[] computeEncryptionHash(byte[] passwordHash, int keyByte, byte revision, boolean encryptMetadata,
			int permissions, byte[] id1, byte[] ownerKey) {
		// Rebuilds the user value from a password. Revision 2 RC4-encrypts padding with the file
		// key. Higher revisions take MD5 of padding plus the document id, run 20 RC4 rounds with
		// the key XORed with 0..19, and keep the first 16 bytes, zeroing bytes 16..31. That is why
		// compareHashes checks only 16 bytes here.
		byte[] userKey = computeRevisionHashWithKey(passwordHash, keyByte, revision, encryptMetadata, permissions, id1,
				ownerKey);
		byte[] retval;
		if (revision == 2)
			retval = Rc4Cipher.encrypt(padding, userKey);
		else {
			super.getCipher().initialize();
			super.getCipher().transformBlock(padding, 0, padding.length, padding, 0);

			if (id1 == null)
				id1 = new byte[0];
			super.getCipher().transformFinalBlock(id1, 0, id1.length);

			byte[] hash = super.getCipher().getHash();
			byte[] dataToEncrypt = hash;
			dataToEncrypt = Rc4Cipher.encrypt(dataToEncrypt, userKey);
			for (byte i = 0; (i & 0xff) < 19; i++)
				dataToEncrypt = Rc4Cipher.encrypt(dataToEncrypt, xorWithByte(userKey, (byte) ((i & 0xff) + 1)));

			retval = new byte[32];
			ManagedArray.wrap(dataToEncrypt).copyTo(ManagedArray.wrap(retval), 0);
			for (byte i = 16; (i & 0xff) < ManagedArray.wrap(retval).getLength(); i++)
				retval[i & 0xff] = 0;
		}
		return retval;
	}

	private byte[] computeOwnerHashRevision(byte[] ownerPassword) {
		byte[] key;
		// Below mode 6, the key wrapping the file key is SHA-256 of the password plus the key salt
		// at bytes 40..47 of the owner entry. In mode 6 it is the first 32 bytes of the owner
		// entry, which is the hardened hash buildKeyFromSalts stored there.
		if ((super.getMode() & 0xff) < 6) {
			byte[] toHash = new byte[ManagedArray.wrap(ownerPassword).getLength() + 8];
			ManagedArray.copy(ManagedArray.wrap(ownerPassword), 0, ManagedArray.wrap(toHash), 0, ManagedArray.wrap(ownerPassword).getLength());
			ManagedArray.copy(ManagedArray.wrap(super.getOwnerEntry()), 40, ManagedArray.wrap(toHash), ManagedArray.wrap(ownerPassword).getLength(), 8);
			key = super.getCipher().computeHash(toHash);
		} else {
			key = new byte[32];
			ManagedArray.copyPrefix(ManagedArray.wrap(super.getOwnerEntry()), ManagedArray.wrap(key), 32);
		}
		return CipherUtil.encrypt(super.getUserPermissions(), null, key, false);
	}

	private byte[] computeUserHashRevision(byte[] password, byte[] validationSalt) {
		byte[] key = computeHardenedHash(password, validationSalt, new byte[0]);
		return CipherUtil.encrypt(super.getUserPermissions(), null, key, false);
	}

	private byte[] computeKeyHash48(byte[] userPassword) {
		// Only the first 8 of the 16 random bytes enter the hash, but all 16 are appended. This
		// places the validation salt at bytes 32..39 and the key salt at 40..47, where
		// extractValidationSalt and extractKeySalt look.
		byte[] retValue = new byte[48];
		super.getCipher().initialize();
		byte[] keySalt = new byte[16];
		RandomSource randomSource = new SecureRandomSource();

		randomSource.fill(keySalt);

		byte[] toHash = new byte[ManagedArray.wrap(userPassword).getLength() + 8];
		ManagedArray.copy(ManagedArray.wrap(userPassword), 0, ManagedArray.wrap(toHash), 0, ManagedArray.wrap(userPassword).getLength());
		ManagedArray.copy(ManagedArray.wrap(keySalt), 0, ManagedArray.wrap(toHash), ManagedArray.wrap(userPassword).getLength(), 8);
		ManagedArray.copy(ManagedArray.wrap(super.getCipher().computeHash(toHash)), 0, ManagedArray.wrap(retValue), 0, 32);
		ManagedArray.copy(ManagedArray.wrap(keySalt), 0, ManagedArray.wrap(retValue), 32, 16);
		return retValue;
	}

	/**
	 * Lays out a mode-6 entry: the hardened hash of the password (trimmed to 127 bytes) with a
	 * fresh validation salt, that salt at bytes 32..39, and the given key salt at 40..47.
	 */
	private byte[] buildKeyFromSalts(byte[] password, byte[] salt) {
		byte[] value = new byte[48];
		byte[] k2 = new byte[8];
		RandomSource randomSource = new SecureRandomSource();

		randomSource.fill(k2);
		if (ManagedArray.wrap(password).getLength() > 127) {
			byte[] pass = new byte[127];
			ManagedArray.copy(ManagedArray.wrap(password), 0, ManagedArray.wrap(pass), 0, ManagedArray.wrap(pass).getLength());
			password = pass;
		}
		ManagedArray.copyPrefix(ManagedArray.wrap(computeHardenedHash(password, k2, new byte[0])), ManagedArray.wrap(value), 32);
		ManagedArray.copy(ManagedArray.wrap(k2), 0, ManagedArray.wrap(value), 32, 8);
		ManagedArray.copy(ManagedArray.wrap(salt), 0, ManagedArray.wrap(value), 48 - 8, 8);
		return value;
	}

	/**
	 * MD5 of the padded password; revision 3 and above rehashes the full digest 50 more times. The
	 * first keyByte bytes are kept.
	 */
	private byte[] computeBaseHash(byte[] password, int keyByte, byte revision) {
		byte[] passwordToHash = padTo32Bytes(password);
		super.getCipher().initialize();
		byte[] hash = super.getCipher().computeHash(passwordToHash);
		if ((revision & 0xff) >= 3) {
			for (int i = 0; i < 50; i++) {
				hash = super.getCipher().computeHash(hash);
			}
		}
		byte[] key = new byte[keyByte];
		ManagedArray.copyPrefix(ManagedArray.wrap(hash), ManagedArray.wrap(key), keyByte);
		return key;
	}

	/**
	 * Encrypts the padded user password with the owner password's key. Revision 3 and above adds
	 * 19 more RC4 passes with the key XORed with 1..19, which computeHashForRevision reverses.
	 */
	private byte[] computeRevisionHash(byte[] userPassword, byte[] ownerPassword, int keyByte, byte revision) {
		byte[] key = computeBaseHash(ownerPassword, keyByte, revision);
		byte[] dataToEncrypt = Rc4Cipher.encrypt(padTo32Bytes(userPassword), key);
		if ((revision & 0xff) >= 3) {
			for (byte i = 0; (i & 0xff) < 19; i++) {
				dataToEncrypt = Rc4Cipher.encrypt(dataToEncrypt, xorWithByte(key, (byte) ((i & 0xff) + 1)));
			}
		}
		return dataToEncrypt;
	}

	private byte[] computeUserValidationHash(byte[] ownerPassword) {
		byte[] retValue = new byte[48];
		super.getCipher().initialize();
		byte[] validationSalt = new byte[16];
		RandomSource randomSource = new SecureRandomSource();

		randomSource.fill(validationSalt);

		// The owner hash covers password, 8 salt bytes and the whole 48-byte owner entry. The
		// result is the hash followed by all 16 salt bytes, in the same layout as
		// computeKeyHash48.
		byte[] toHash = new byte[ManagedArray.wrap(ownerPassword).getLength() + 8 + 48];
		ManagedArray.copy(ManagedArray.wrap(ownerPassword), 0, ManagedArray.wrap(toHash), 0, ManagedArray.wrap(ownerPassword).getLength());
		ManagedArray.copy(ManagedArray.wrap(validationSalt), 0, ManagedArray.wrap(toHash), ManagedArray.wrap(ownerPassword).getLength(), 8);
		ManagedArray.copy(ManagedArray.wrap(super.getOwnerEntry()), 0, ManagedArray.wrap(toHash), ManagedArray.wrap(ownerPassword).getLength() + 8, 48);
		ManagedArray.copy(ManagedArray.wrap(super.getCipher().computeHash(toHash)), 0, ManagedArray.wrap(retValue), 0, 32);
		ManagedArray.copy(ManagedArray.wrap(validationSalt), 0, ManagedArray.wrap(retValue), 32, 16);
		return retValue;
	}

	/**
	 * The mode-6 owner counterpart of buildKeyFromSalts: the owner entry is the hardened hash's
	 * third input, a random validation salt goes to bytes 32..39, and the given key salt to
	 * 40..47.
	 */
	private byte[] buildOwnerKey(byte[] password, byte[] key) {
		byte[] value = new byte[48];
		byte[] k2 = new byte[8];
		RandomSource randomSource = new SecureRandomSource();

		randomSource.fill(k2);

		if (ManagedArray.wrap(password).getLength() > 127) {
			byte[] toHash = new byte[127];
			ManagedArray.copy(ManagedArray.wrap(password), 0, ManagedArray.wrap(toHash), 0, ManagedArray.wrap(toHash).getLength());
			password = toHash;
		}
		
		ManagedArray.copyPrefix(ManagedArray.wrap(computeHardenedHash(password, k2, super.getOwnerEntry())), ManagedArray.wrap(value), 32);

		ManagedArray.copy(ManagedArray.wrap(k2), 0, ManagedArray.wrap(value), 32, 8);
		ManagedArray.copy(ManagedArray.wrap(key), 0, ManagedArray.wrap(value), 40, 8);
		return value;
	}

	private byte[] computeOwnerValidation(byte[] ownerPassword) {
		// Wraps the file key under SHA-256 of the owner password, the owner key's salt at bytes
		// 40..47 and the owner entry, so setOwnerKey must run before this call.
		byte[] toHash = new byte[ManagedArray.wrap(ownerPassword).getLength() + 8 + 48];

		ManagedArray.copy(ManagedArray.wrap(ownerPassword), 0, ManagedArray.wrap(toHash), 0, ManagedArray.wrap(ownerPassword).getLength());
		ManagedArray.copy(ManagedArray.wrap(super.getOwnerKey()), 40, ManagedArray.wrap(toHash), ManagedArray.wrap(ownerPassword).getLength(), 8);
		ManagedArray.copy(ManagedArray.wrap(super.getOwnerEntry()), 0, ManagedArray.wrap(toHash), ManagedArray.wrap(ownerPassword).getLength() + 8,
				ManagedArray.wrap(super.getOwnerEntry()).getLength());
		super.getCipher().initialize();

		byte[] hash = super.getCipher().computeHash(toHash);
		return CipherUtil.encrypt(super.getUserPermissions(), null, hash, false);

	}

	private byte[] computeAes256Hash(byte[] userPassword, byte[] keySalt, byte[] usEntry) {
		byte[] algorithmKey = null;
		algorithmKey = computeHardenedHash(userPassword, keySalt, usEntry);
		return CipherUtil.encrypt(super.getUserPermissions(), null, algorithmKey, false);

	}

	private byte[] computeOwnerValidationForPassword(String ownerPassword) {
		return computeOwnerValidation(NumberParser.toBytes(ownerPassword, true));
	}

	private byte[] computeRevisionHashWithKey(byte[] userPassword, int keyByte, byte revision, boolean encryptMetadata,
			int permissions, byte[] id1, byte[] ownerKey) {
		// Hashes, in order: the padded password, the owner key, the permission word little-endian,
		// the document id (empty if null), and four 0xFF bytes when revision is 4 or above and
		// metadata stays unencrypted.
		byte[] passwordToHash = padTo32Bytes(userPassword);
		super.getCipher().initialize();
		super.getCipher().transformBlock(passwordToHash, 0, passwordToHash.length, passwordToHash, 0);
		super.getCipher().transformBlock(ownerKey, 0, ownerKey.length, ownerKey, 0);

		byte[] pr = new byte[4];
		pr[0] = (byte) permissions;
		pr[1] = (byte) (permissions >> 8);
		pr[2] = (byte) (permissions >> 16);
		pr[3] = (byte) (permissions >> 24);

		super.getCipher().transformBlock(pr, 0, pr.length, pr, 0);
		if (id1 == null)
			id1 = new byte[0];
		super.getCipher().transformBlock(id1, 0, id1.length, id1, 0);

		if (ValueConverter.toIntClamped(revision, 6) >= 4 && !encryptMetadata) {
			byte[] addition = new byte[] { -1, -1, -1, -1 };
			super.getCipher().transformBlock(addition, 0, addition.length, addition, 0);
		}
		super.getCipher().transformFinalBlock(pr, 0, 0);
		byte[] retVal = super.getCipher().getHash();
		// From revision 3 on, 50 rehashes follow. When the digest is longer than the key, each
		// round hashes only its first keyByte bytes; a 5-byte key, for example, hashes 5 bytes per
		// round.
		if (ValueConverter.toIntClamped(revision, 6) >= 3) {
			super.getCipher().initialize();
			if (retVal.length > keyByte) {
				byte[] hashToCompute = new byte[keyByte];
				for (int i = 0; i < 50; i++) {
					
					ManagedArray.copyPrefix(ManagedArray.wrap(retVal), ManagedArray.wrap(hashToCompute), keyByte);

					retVal = super.getCipher().computeHash(hashToCompute);
				}
			} else
				for (int i = 0; i < 50; i++)
					retVal = super.getCipher().computeHash(retVal);
		}

		byte[] resultKey = new byte[keyByte];

		ManagedArray.copyPrefix(ManagedArray.wrap(retVal), ManagedArray.wrap(resultKey), keyByte);

		return resultKey;
	}

	private byte[] extractSalt(byte[] hash, int saltOffset) {
		// Entries shorter than 48 bytes raise PdfException. The validation salt sits at offset 32
		// and the key salt at 40.
		if (ManagedArray.wrap(hash).getLength() < 48)
			throw new PdfException("Validation salt can't be retrieved. Key size is less then 48 bytes.");
		byte[] salt = new byte[8];
		ManagedArray.copy(ManagedArray.wrap(hash), saltOffset, ManagedArray.wrap(salt), 0, 8);
		return salt;
	}

	private byte[] extractValidationSalt(byte[] entry) {
		return extractSalt(entry, 32);
	}

	private byte[] extractKeySalt(byte[] entry) {
		return extractSalt(entry, 40);
	}

	private void checkPermissions(byte[] userPermissions, byte[] key) {
		// Decrypts the Perms block with the file key and requires both the literals at bytes 9..11
		// and a little-endian permission word at bytes 0..3 that matches the parameters. Bytes
		// 4..8 are not checked.
		byte[] permsDec = CipherUtil.decrypt(userPermissions, null, key, false);
		if (!((permsDec[9] & 0xff) == 'a' && (permsDec[10] & 0xff) == 'd' && (permsDec[11] & 0xff) == 'b'))
			throw new PdfException("Permissions check failed (invalid Perms literals).");
		if (!((permsDec[0] & 0xff) == (getParameters().getKeyLength() & 0xff)
				&& (permsDec[1] & 0xff) == ((getParameters().getKeyLength() >> 8) & 0xff)
				&& (permsDec[2] & 0xff) == ((getParameters().getKeyLength() >> 16) & 0xff)
				&& (permsDec[3] & 0xff) == ((getParameters().getKeyLength() >> 24) & 0xff)))
			throw new PdfException("Permissions check failed (invalid Perms value).");
	}

	private boolean verifyUserPassword(byte[] userPassword, byte[] userKey, byte[] ownerKey, byte[] ueKey, byte[] oeKey) {
		byte[] valHash;
		// Hashes the password with the validation salt from ownerKey and the first 48 bytes of
		// userKey (mode 6: hardened hash with userKey as third input), then compares the result
		// with ownerKey. ueKey and oeKey do not enter the check.
		if ((super.getMode() & 0xff) < 6) {
			byte[] toHash = new byte[ManagedArray.wrap(userPassword).getLength() + 8 + 48];
			ManagedArray.copy(ManagedArray.wrap(userPassword), 0, ManagedArray.wrap(toHash), 0, ManagedArray.wrap(userPassword).getLength());
			ManagedArray.copy(ManagedArray.wrap(extractValidationSalt(ownerKey)), 0, ManagedArray.wrap(toHash), ManagedArray.wrap(userPassword).getLength(), 8);
			ManagedArray.copy(ManagedArray.wrap(userKey), 0, ManagedArray.wrap(toHash), ManagedArray.wrap(userPassword).getLength() + 8, 48);
			valHash = super.getCipher().computeHash(toHash);
		} else {
			byte[] salt = new byte[8];
			
			ManagedArray.copyPrefix(ManagedArray.wrap(extractValidationSalt(ownerKey)), ManagedArray.wrap(salt), ManagedArray.wrap(salt).getLength());

			valHash = computeHardenedHash(userPassword, salt, userKey);
		}

		return compareHashes((super.getMode() & 0xff), ownerKey, valHash);

	}

	private byte[] authenticatePassword(byte[] password, byte[] userKey, byte[] ownerKey, byte[] ueKey, byte[] oeKey,
			byte[] perms) {
		// A null password counts as empty, and only its first 127 bytes are used. The user role is
		// tried first against the validation salt in userKey.
		if (password == null)
			password = new byte[0];

		if (ManagedArray.wrap(password).getLength() > 127) {
			byte[] toHash = new byte[127];
			ManagedArray.copy(ManagedArray.wrap(password), 0, ManagedArray.wrap(toHash), 0, ManagedArray.wrap(toHash).getLength());
			password = toHash;
		}

		super.getCipher().initialize();

		byte[] valHash;
		if ((super.getMode() & 0xff) < 6) {
			byte[] phToHash = new byte[password.length + 8];
			ManagedArray.copy(ManagedArray.wrap(password), 0, ManagedArray.wrap(phToHash), 0, password.length);
			ManagedArray.copy(ManagedArray.wrap(extractValidationSalt(userKey)), 0, ManagedArray.wrap(phToHash), password.length, 8);
			valHash = super.getCipher().computeHash(phToHash);
		} else {
			byte[] phSalt = new byte[8];
			ManagedArray.copyPrefix(ManagedArray.wrap(extractValidationSalt(userKey)), ManagedArray.wrap(phSalt), phSalt.length);
			valHash = computeHardenedHash(password, phSalt, new byte[0]);
		}

		// On a user match, the key salt from userKey gives the key that decrypts ueKey into the
		// file key. On an owner match, the key salt from ownerKey plus userKey's 48 bytes give the
		// key for oeKey. Either path stores the key and validates it against Perms through
		// checkPermissions.
		if (compareHashes(ValueConverter.toIntClamped(super.getMode(), 6), userKey, valHash)) {
			byte[] intermediateKey;
			if ((super.getMode() & 0xff) < 6) {
				byte[] toIntermediate = new byte[password.length + 8];
				ManagedArray.copy(ManagedArray.wrap(password), 0, ManagedArray.wrap(toIntermediate), 0, password.length);
				ManagedArray.copy(ManagedArray.wrap(extractKeySalt(userKey)), 0, ManagedArray.wrap(toIntermediate), password.length, 8);
				intermediateKey = super.getCipher().computeHash(toIntermediate);
			} else {
				byte[] intSalt = new byte[8];
				ManagedArray.copyPrefix(ManagedArray.wrap(extractKeySalt(userKey)), ManagedArray.wrap(intSalt), intSalt.length);
				intermediateKey = computeHardenedHash(password, intSalt, new byte[0]);
			}
			super.setEncryptionKey(CipherUtil.decrypt(ueKey, null, intermediateKey, false));
			checkPermissions(perms, super.getEncryptionKey());
			return super.getEncryptionKey();
		} else if (verifyUserPassword(password, userKey, ownerKey, ueKey, oeKey)) {
			byte[] intermediateKey;
			if ((super.getMode() & 0xff) < 6) {
				byte[] toIntermediate = new byte[password.length + 8 + 48];
				ManagedArray.copy(ManagedArray.wrap(password), 0, ManagedArray.wrap(toIntermediate), 0, password.length);
				ManagedArray.copy(ManagedArray.wrap(extractKeySalt(ownerKey)), 0, ManagedArray.wrap(toIntermediate), password.length, 8);
				ManagedArray.copy(ManagedArray.wrap(userKey), 0, ManagedArray.wrap(toIntermediate), password.length + 8, 48);
				intermediateKey = super.getCipher().computeHash(toIntermediate);
			} else {
				byte[] intSalt = new byte[8];
				ManagedArray.copyPrefix(ManagedArray.wrap(extractKeySalt(ownerKey)), ManagedArray.wrap(intSalt), intSalt.length);
				intermediateKey = computeHardenedHash(password, intSalt, userKey);
			}

			super.setEncryptionKey(CipherUtil.decrypt(oeKey, null, intermediateKey, false));
			checkPermissions(perms, super.getEncryptionKey());
			return super.getEncryptionKey();
		} else
			throw new InvalidPasswordException("Invalid password");
	}

}
