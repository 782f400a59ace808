/*
 * Sends a form-encoded POST, or a GET with the parameters appended as a query string, then reads
 * the whole response body and parses it into a JSONObject. The request step stores the body stream
 * in the static is field. The read step drains that stream into the static json string, and the
 * parse step stores its result in the static jObj before returning it. These three fields are
 * therefore shared by every instance and hold whatever the latest call left. Transport failures
 * are rethrown as plain Exceptions that carry a fixed message and lose the original cause.
 */
package com.app.vs.software.manageanybusiness.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONParserForWebService {
	/**
	 * Set by the request step and consumed by the read step; for a method string that matches
	 * neither branch no request is sent and this keeps its previous value.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";

	public MyJSONParserForWebService() {

	}

	/**
	 * url and method are required and params may not be null; params become the POST form body or
	 * the GET query string, and the parsed top-level JSON object is returned.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) throws Exception {

		// Making HTTP request
		try {
			// check for request method
			if (method == "POST") {
				System.out.println("+++++++ httpClient url=" + url);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				System.out.println("+++++++ httpClient 2");

				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				System.out.println("+++++++ httpClient 3");

				HttpParams httpParameters = httpPost.getParams();
				System.out.println("+++++++ httpClient 5");
				// Both the connect timeout and the socket read timeout are 70000 ms, i.e. 70
				// seconds, and they are set on this request's own parameters.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 70000);
				HttpConnectionParams.setSoTimeout(httpParameters, 70000);

				System.out.println("+++++++sending httpPost=" + httpPost);
				HttpResponse httpResponse = null;
				httpResponse = httpClient.execute(httpPost);

				System.out.println("+++++++got httpResponse=" + httpResponse);
				is = httpResponse.getEntity().getContent();
			} else if (method == "GET") {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				String paramString = URLEncodedUtils.format(params, "utf-8");
				url += "?" + paramString;
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = httpGet.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 70000);
				HttpConnectionParams.setSoTimeout(httpParameters, 70000);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				is = httpResponse.getEntity().getContent();
			}

		} catch (UnsupportedEncodingException e) {
			// Each catch discards the original exception, so callers see only this message text.
			throw new Exception("Unsupported encoding error.");
		} catch (ClientProtocolException e) {
			throw new Exception("Client protocol error.");
		} catch (SocketTimeoutException e) {
			// The two timeout catches must stay above the IOException catch because both types are
			// IOException subclasses; placed below it, they would not compile.
			throw new Exception("Sorry, socket timeout.");
		} catch (ConnectTimeoutException e) {
			throw new Exception("Sorry, connection timeout.");
		} catch (IOException e) {
			throw new Exception("I/O error(May be server down).");
		}

		try {
			// The body is decoded as UTF-8, so multi-byte characters come through intact.
			// The reader buffers 8 chars at a time.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				System.out.println("++++++line=" + line);
				// readLine strips line terminators, so "\n" is added back; the extra trailing
				// whitespace does not affect JSON parsing.
				sb.append(line + "\n");
			}
			// The finally block closes the stream again, which covers the case where reading
			// throws before this line.
			is.close();
			json = sb.toString();
		} catch (Exception e) {
			// Only the message survives; the exception type and stack trace are dropped.
			throw new Exception(e.getMessage());
		} finally {
			if (is != null) {
				is.close();
			}
		}
		System.out.println("+++++json=" + json);
		// try parse the string to a JSON object
		try {
			// The body must be a JSON object; an empty body or a top-level array throws
			// JSONException, which is rethrown with its message only.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage());
		}

		return jObj;
	}
}
