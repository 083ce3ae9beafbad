/*
 * Holds the bencode dictionary keys that the torrent reader looks up, each created once as a
 * shared TorrentString. getPreservedKeys names the four top-level keys that writePackage copies
 * back from edited metadata.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

class TorrentKeys
{
	public static final TorrentString ANNOUNCE_KEY = new TorrentString("announce");
	public static final TorrentString INFO_KEY = new TorrentString("info");
	public static final TorrentString COMMENT_KEY = new TorrentString("comment");
	public static final TorrentString CREATION_DATE_KEY = new TorrentString("creation date");
	public static final TorrentString CREATED_BY_KEY = new TorrentString("created by");
	public static final TorrentString PIECE_LENGTH_KEY = new TorrentString("piece length");
	public static final TorrentString PIECES_KEY = new TorrentString("pieces");
	public static final TorrentString NAME_KEY = new TorrentString("name");
	public static final TorrentString LENGTH_KEY = new TorrentString("length");
	public static final TorrentString MD5SUM_KEY = new TorrentString("md5sum");
	public static final TorrentString FILES_KEY = new TorrentString("files");
	public static final TorrentString PATH_KEY = new TorrentString("path");

	/**
	 * A new list is built on each call, so a caller may change it freely; the order is comment,
	 * creation date, created by, announce, and writePackage walks the keys in that order.
	 */
	public static GenericList<TorrentString> getPreservedKeys()
	{
		GenericList<TorrentString> keys = new GenericList<TorrentString>();
		keys.addItem(COMMENT_KEY);
		keys.addItem(CREATION_DATE_KEY);
		keys.addItem(CREATED_BY_KEY);
		keys.addItem(ANNOUNCE_KEY);
		return keys;
	}
}
