/*
 * Uploads one file together with text fields as a multipart body and hands the reply, decoded as
 * UTF-8 text, to the listener. The whole entity is assembled in the constructor: every non-null
 * Bundle key becomes a text part, then the file is added under partName. getBodyContentType and
 * getBody later both read from that same entity, so the boundary in the content type matches the
 * written body.
 */
package com.velrorio.http.toolbox;

import android.os.Bundle;

import com.velrorio.http.ParseError;
import com.velrorio.http.NetworkResponse;
import com.velrorio.http.Request;
import com.velrorio.http.RequestListeners;
import com.velrorio.http.RequestListeners.ErrorListener;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Set;

public class MultipartRequest extends Request<String> {

	private MultipartEntity entity = new MultipartEntity();

	private final RequestListeners.ResponseListener<String> listener;
	private static String partName = "";
	private final File file;

	/**
	 * partName and file must be set before buildEntity runs, since it reads both.
	 */
	public MultipartRequest(String url, ErrorListener errorListener, RequestListeners.ResponseListener<String> listener, String pPartName, File pFile, Bundle bundle) {
		super(1, url, errorListener);
		partName = pPartName;
		this.listener = listener;
		file = pFile;
		buildEntity(bundle);
	}

	/**
	 * @param bundle key to build the parts
	 *               copies the bundle key values to string parts and then adds the file part
	 */
	private void buildEntity(Bundle bundle) {
		entity = addBundleParts(entity, bundle);
		entity.addPart(partName, new FileBody(file));
	}

	public static MultipartEntity addBundleParts(MultipartEntity pEntity, Bundle bundle) {
		if (bundle != null && bundle.size() > 0) {
			Set<String> keys = bundle.keySet();
			Iterator<String> keyItr = keys.iterator();

			while (keyItr.hasNext()) {
				String key = keyItr.next();
				// Null keys are skipped. A null value becomes an empty text part, and any other
				// value becomes its String.valueOf form, e.g. Integer 5 becomes "5".
				if (key != null) {
					String v = "";
					Object obj = bundle.get(key);
					if (obj != null) {
						v = String.valueOf(obj);
					}

					try {
						// A part whose StringBody cannot be built is printed and left out, and the
						// loop goes on with the remaining keys.
						pEntity.addPart(key, new StringBody(v));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return pEntity;
	}

	@Override
	public String getBodyContentType() {
		return entity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Writes every part, including all of the file's bytes, into memory before returning
			// them.
			entity.writeTo(bos);
		} catch (IOException e) {
			// A part that cannot be written (an unreadable file) fails the request; nothing is sent.
			throw new RuntimeException(e);
		}
		return bos.toByteArray();
	}

	@Override
	protected RequestListeners<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// Always decodes as UTF-8, whatever charset the response headers name.
			String jsonString = new String(response.data, "utf-8");
			return RequestListeners.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			try {
				return RequestListeners.error(new ParseError(e));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception je) {
			je.printStackTrace();
		}
		// Reached when parsing fails with something other than UnsupportedEncodingException, or
		// when building that error fails; null is then returned.
		return null;
	}

	@Override
	protected void deliverResponse(String response,String tag) {
		try {
			// Exceptions from the listener are printed and do not leave deliverResponse.
			listener.onResponse(response,tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
