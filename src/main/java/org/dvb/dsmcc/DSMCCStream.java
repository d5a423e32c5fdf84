package org.dvb.dsmcc;

import java.io.IOException;

/**
 * A DSMCC stream object. A disc carries no stream objects, only stream event files, which
 * DSMCCStreamEvent reads: initialize() therefore accepts any loaded object but reports it as not
 * being a stream, and DSMCCStreamEvent makes its own type check.
 */
public class DSMCCStream {
	protected DSMCCObject m_dsmccObject;

	public DSMCCStream(DSMCCObject dsmccObject) throws NotLoadedException,
			IllegalObjectTypeException {
		try {
			initialize(dsmccObject);
		} catch (NotLoadedException | IllegalObjectTypeException e) {
			throw e;
		} catch (IOException e) {
			throw new NotLoadedException(e.getMessage());
		}
	}

	public DSMCCStream(String path) throws IOException,
			IllegalObjectTypeException {
		initialize(new DSMCCObject(path));
	}

	public DSMCCStream(String path, String name) throws IOException,
			IllegalObjectTypeException {
		initialize(new DSMCCObject(path, name));
	}

	/**
	 * Keeps the object, which must exist (the domain holding it attached), then rejects it: no
	 * object of a disc is a DSMCC stream.
	 */
	protected void initialize(DSMCCObject dsmccObject) throws IOException,
			IllegalObjectTypeException {
		m_dsmccObject = dsmccObject;
		if (!dsmccObject.exists()) {
			throw new NotLoadedException(dsmccObject.getPath());
		}
		throw new IllegalObjectTypeException(dsmccObject.getPath()
				+ " is not a DSMCC stream");
	}

	/**
	 * Reads the description of the stream. A disc has no stream description, so there is
	 * nothing to read here; DSMCCStreamEvent reads its event list.
	 */
	protected void parseStreamMessage() throws IOException {
	}
}
