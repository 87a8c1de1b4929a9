// Stand-in for Restlet's org.restlet.ext.jackson.JacksonRepresentation, written on Jackson 1.9.13
// (org.codehaus.jackson) because the app's request and reply classes name their JSON keys with Jackson 1
// annotations, which the Jackson 2 based extension of Restlet 2.5.2 ignores. It either wraps an object, written
// as application/json when sent, or wraps a received representation, parsed into the given class on getObject().
package org.restlet.ext.jackson;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.restlet.data.MediaType;
import org.restlet.representation.OutputRepresentation;
import org.restlet.representation.Representation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class JacksonRepresentation<T> extends OutputRepresentation {
	/**
	 * Jackson's defaults otherwise, so an unknown key in a reply fails getObject(). The stream written
	 * to belongs to Restlet and is left open.
	 */
	private static final ObjectMapper sObjectMapper = new ObjectMapper().configure(
			JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);

	private T mObject;
	private Class<T> mObjectClass;
	private Representation mRepresentation;

	public JacksonRepresentation(T object) {
		super(MediaType.APPLICATION_JSON);
		mObject = object;
	}

	public JacksonRepresentation(Representation representation, Class<T> objectClass) {
		super(representation.getMediaType());
		mRepresentation = representation;
		mObjectClass = objectClass;
	}

	/**
	 * Parses the wrapped representation on the first call; the body can be read only once.
	 */
	public T getObject() throws IOException {
		if (mObject == null && mRepresentation != null) {
			mObject = sObjectMapper.readValue(mRepresentation.getStream(), mObjectClass);
		}
		return mObject;
	}

	@Override
	public void write(OutputStream outputStream) throws IOException {
		sObjectMapper.writeValue(outputStream, getObject());
		outputStream.flush();
	}

	/**
	 * Writes into memory rather than through the pipe and thread OutputRepresentation would use, and
	 * leaves the representation as writable as before.
	 */
	@Override
	public String getText() throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		write(outputStream);
		return outputStream.toString("UTF-8");
	}
}
