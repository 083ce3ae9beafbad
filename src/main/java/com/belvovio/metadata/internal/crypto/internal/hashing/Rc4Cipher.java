package com.belvovio.metadata.internal.crypto.internal.hashing;

/**
 * A Rc4 cipher class implementation.
 */
public class Rc4Cipher {

	/**
	 * The permutation together with index and sum is the whole keystream state, which lasts across
	 * crypt calls.
	 */
	private final byte[] sBox;
	private int index;
	private int sum;

	public Rc4Cipher() {
		sBox = new byte[256];
	}

	/**
	 * Applies keystream to the data stored in a byte array
	 *
	 * @param data The array containing input data.
	 */
	public void crypt(byte[] data){

		// XOR with the keystream means the same call both encrypts and decrypts.
		crypt(data, 0, data.length, data, 0);
	}

	/**The crypt() method applies keystream to the data stored in the inputData byte array
	 * and writes the result in the output byte array.
	 *
	 *  @param inputData The byte array containing input data.
	 *  @param outputData The byte array which receives the result of keystream application.*/
	public void crypt(byte[] inputData, byte[] outputData) {

		crypt(inputData, 0, inputData.length, outputData, 0);
	}

	/**
	 *The crypt() method applies keystream to data stored in a byte array, starting from specified position
	 *
	 *  @param data The array containing data for encryption.
	 *  @param offset The first byte in the source array for reading data.
	 *  @param count The amount of data to encrypt.*/
	public void crypt(byte[] data, int offset, int count) {

		crypt(data, offset, count, data, offset);
	}

	/**
	 * The crypt() method applies keystream to data stored in a byte array,
	 * starting from specified position and writes the result in the output byte array.
	 *
	 *  @param inputData The byte array containing input data.
	 *  @param inputOffset The first byte in the source array for reading data.
	 *  @param count Amount of data to encrypt.
	 *  @param outputData The byte array which receives the result of keystream application.
	 *  @param outputOffset The first byte in the destination array for writing data.
	 *  */
	public void crypt(byte[] inputData, int inputOffset, int count, byte[] outputData,
			int outputOffset)
	{
		// Consecutive calls continue the keystream, so splitting data across several calls gives
		// the same bytes as a single call.
		int toByteIndex = count + inputOffset;
		for (int i = inputOffset; i < toByteIndex; i++) {
			index = (index + 1) & 0xFF;
			sum = ((sBox[index] & 0xFF) + sum) & 0xFF;
			byte help = sBox[index];
			sBox[index] = sBox[sum];
			sBox[sum] = help;
			// Each byte is read before it is written at the same position, so the in-place
			// overloads that pass one array can share input and output.
			outputData[i - inputOffset + outputOffset] = (byte) ((inputData[i] & 0xFF) ^ sBox[((sBox[index] & 0xFF) + (sBox[sum] & 0xFF)) & 0xFF]);
		}
	}
	/**
	 * The setKey() method initializes this instance with specified key data to encrypt and decrypt the inputData byte array.
	 *
	 *  @param key The array containing the key to use for initialization.*/
	public void setKey(byte[] key) {
		setKey(key, 0, key.length);
	}

	/**
	 * The setKey() method initializes this instance with specified key data to encrypt and decrypt the inputData byte array.
	 *
	 *  @param key The array containing the key to use for initialization.
	 *  @param keyIndex The starting position of the key in the key array.
	 *  @param keyLength The number of key bytes. */
	public void setKey(byte[] key, int keyIndex, int keyLength) {

		int k = 0;
		int temp = 0;
		for (int i = 0; i < 256; i++) {
			sBox[i] = (byte) i;
		}
		// The keystream counters restart here, so a new key always begins a fresh keystream.
		index = 0;
		sum = 0;
		for (int i = 0; i < 256; i++) {
			// Key bytes repeat cyclically. A 5-byte key is used 51 full times plus one more byte
			// over the 256 steps.
			temp = ((key[k + keyIndex] & 0xFF) + (sBox[i] & 0xFF) + temp) & 0xFF;
			byte mycache = sBox[i];
			sBox[i] = sBox[temp];
			sBox[temp] = mycache;
			// keyLength must be positive; a value of zero throws ArithmeticException at this
			// modulo.
			k = (k + 1) % keyLength;
		}
	}
}
