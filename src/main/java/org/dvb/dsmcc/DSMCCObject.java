package org.dvb.dsmcc;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;

/**
 * A file or directory of an attached service domain. On a disc the domain is a JAR file
 * extracted into a folder, so every object is a local file there.
 */
public class DSMCCObject extends File {
	/**
	 * A stream event file holds at least a 6-byte header and the 2-byte event count.
	 */
	private static final int STREAM_EVENT_MIN_LENGTH = 8;

	public DSMCCObject(String path) {
		super(path);
	}

	public DSMCCObject(String path, String name) {
		super(path, name);
	}

	public DSMCCObject(DSMCCObject dir, String name) {
		super(dir, name);
	}

	/**
	 * The file URL of the object, or null if the path cannot form one.
	 */
	public URL getURL() {
		try {
			return toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Non-spec: whether the object is a stream event file, i.e. a regular file long enough to
	 * hold the header and the event count that DSMCCStreamEvent reads.
	 */
	public boolean isStreamEvent() {
		return isFile() && length() >= STREAM_EVENT_MIN_LENGTH;
	}

	/**
	 * Non-spec: the whole content of the file.
	 */
	public byte[] getFileBuffer() throws IOException {
		return Files.readAllBytes(toPath());
	}
}
