/*
 * Sends a multipart POST and parses the response body into a JSONObject. Each parameter named
 * "upload_file" becomes a file part read from the local path in its value, and every other
 * parameter becomes a UTF-8 text part. As in the form-encoded variant, the response stream, body
 * text and parsed result live in static fields shared by all instances. I/O errors from the
 * request are printed and rethrown unchanged.
 */
package com.app.vs.software.manageanybusiness.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONParserForWebServiceWithFile {
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";

	public MyJSONParserForWebServiceWithFile() {

	}
	
	public JSONObject makeHttpPostRequestWithFile(String url,
			List<NameValuePair> postParameter) throws Exception {
		// A new client and context are created on every call, so no connection or context state
		// carries over between uploads.
		HttpClient newHttpClient = new DefaultHttpClient();
		BasicHttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		try {
			MultipartEntity multiPart = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// "upload_file" parameters are sent as file parts, all others as text parts
			for (int index = 0; index < postParameter.size(); index++) {
				// The name is matched case-insensitively, so "UPLOAD_FILE" also becomes a file
				// part; several such parameters add several file parts under the same name.
				if (postParameter.get(index).getName()
						.equalsIgnoreCase("upload_file")) {
					// The value is treated as a filesystem path, and the file is read when the
					// entity is written during execute, so a missing file fails there as an
					// IOException.
					multiPart.addPart(postParameter.get(index).getName(),
							new FileBody(
									new File(postParameter.get(index)
											.getValue())));
				} else {
					multiPart.addPart(postParameter.get(index).getName(),
							new StringBody(postParameter.get(index).getValue(),
									Charset.forName("UTF-8")));
				}
			}
			httpPost.setEntity(multiPart);
			HttpResponse httpresponse = newHttpClient.execute(httpPost,
					localContext);
			System.out.println("+++++++got httpResponse=" + httpresponse);
			is = httpresponse.getEntity().getContent();
		} catch (IOException e1) {
			e1.printStackTrace();
			// Unlike the form-encoded variant, the original IOException is rethrown as is, so
			// callers can still catch specific subtypes.
			throw e1;
		}

		try {
			// Decoded as UTF-8, with "\n" restored after every line.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				System.out.println("++++++line=" + line);
				sb.append(line + "\n");
			}
			is.close();
			// Lines are joined with "\n" because readLine drops the terminators.
			json = sb.toString();
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (is != null) {
				is.close();
			}
		}
		System.out.println("+++++json=" + json);
		// try parse the string to a JSON object
		try {
			// A body that is not a single JSON object throws, and only the parser's message is
			// passed on.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage());
		}

		return jObj;
	}
}
