package com.zaltatro.ktv.android.protocol.common;

/**
 * What kind of failure a request ended in.
 */
public enum ProtocolError {
	/** The server answered with a failure (status 0, its errcode) or with an HTTP error. */
	SERVER,
	/** The answer could not be read, or the request was refused before it was sent. */
	CLIENT,
	/** The server could not be reached. */
	NETWORK_ERROR,
	/** Offline: the request had no live answer and no stored one to give. */
	OFFLINE_ERROR,
	/** A file transfer failed. */
	TRANSFER_ERROR,
	/** The song of an upload is not valid. */
	SONG_ERROR,
	/** The upload's signature was refused. */
	SIGN_ERROR
}
