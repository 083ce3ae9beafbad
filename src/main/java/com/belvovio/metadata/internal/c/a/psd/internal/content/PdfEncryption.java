/*
 * Holds the key length, permission flags and both passwords; PdfSettings.validate requires one
 * password with text and two different passwords.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

public class PdfEncryption {
	private int keyLength;
	private int permissions;
	private String userPassword;
	private String ownerPassword;

	public String getUserPassword() {
		return this.userPassword;
	}

	public String getOwnerPassword() {
		return this.ownerPassword;
	}

	public int getPermissions() {
		return this.permissions;
	}

	public int getKeyLength() {
		return this.keyLength;
	}
}
