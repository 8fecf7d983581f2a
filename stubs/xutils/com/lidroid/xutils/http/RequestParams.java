// Stand-in for xUtils 2's RequestParams: body parameters, form-encoded in UTF-8.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(name, StandardCharsets.UTF_8));
		// A null value sends the name alone.
		if (value != null) {
			body.append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
	}

	/** The form-encoded body, as HttpUtils sends it. */
	@Override
	public String toString() {
		return body.toString();
	}
}
