/*
 * Small HTTP client built on HttpURLConnection. get, postParams and postEntity all go through
 * request, which opens a connection with the user parameter appended. request returns the UTF-8
 * body for 200, throws ServerStatusException for 4xx and RestHttpException otherwise. download
 * streams a 200 body to a file. Every IOException is rewrapped as ClientProtocolException, so
 * callers only ever see these three exception types.
 */
package com.privatra.net;

import android.content.Context;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.UserEntity;
import com.privatra.util.BookUtil;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 访问书城服务器：GET/POST 请求及文件下载，请求地址末尾附加用户参数 P30
 */
public class RestClient {

	/** HTTP 错误，message 为服务器返回的文字 */
	public static class RestHttpException extends Exception {
		public RestHttpException(String message) { super(message); }
	}

	/** 服务器拒绝请求（如章节未购买），message 为服务器返回的文字 */
	public static class ServerStatusException extends Exception {
		public ServerStatusException(String message) { super(message); }
	}

	final Context context;

	public RestClient(Context context) {
		this.context = context;
	}

	/** 末尾附加 "P30=<usercode>"，未登录时为 "P30=" */
	public String appendUserParam(String url) {
		UserEntity user = GlobalDATA.userEntity;
		String code = user == null || user.usercode == null ? "" : user.usercode;
		// Uses '&' when the URL already has a query: "list?x=1" becomes "list?x=1&P30=abc", and
		// "list" becomes "list?P30=abc".
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "P30=" + code;
	}

	public String get(String url) throws RestHttpException, ClientProtocolException, ServerStatusException {
		// A null body makes open skip the output step, so the request stays a GET.
		return request(url, null, null);
	}

	public String postParams(String url, List<NameValuePair> params) throws RestHttpException, ClientProtocolException, ServerStatusException {
		StringBuilder sb = new StringBuilder();
		try {
			// Null params still produce an empty but non-null body, so the request is sent as a
			// POST.
			if (params != null) for (NameValuePair p : params) {
				if (sb.length() > 0) sb.append('&');
				// Names and values are URL-encoded, and a null value is sent as an empty one.
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			return request(url, "application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new ClientProtocolException(e.getMessage(), e);
		}
	}

	public String postEntity(String url, HttpEntity entity) throws RestHttpException, ClientProtocolException, ServerStatusException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The whole entity is buffered in memory before it is sent.
			entity.writeTo(out);
		} catch (IOException e) {
			throw new ClientProtocolException(e.getMessage(), e);
		}
		return request(url, entity.getContentType() == null ? null : entity.getContentType().getValue(), out.toByteArray());
	}

	/** 下载到文件 */
	public void download(String url, String file) throws RestHttpException, ClientProtocolException {
		try {
			HttpURLConnection conn = open(url, null, null);
			// Unlike request, any code other than 200 here, including 4xx, becomes a
			// RestHttpException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RestHttpException(read(conn.getErrorStream()));
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop; an existing file is
			// overwritten.
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			out.close();
			in.close();
		} catch (IOException e) {
			throw new ClientProtocolException(e.getMessage(), e);
		}
	}

	private String request(String url, String type, byte[] body) throws RestHttpException, ClientProtocolException, ServerStatusException {
		try {
			HttpURLConnection conn = open(url, type, body);
			// getResponseCode sends the request; for a POST the body was already written in open.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) return read(conn.getInputStream());
			String text = read(conn.getErrorStream());
			if (code >= 400 && code < 500) throw new ServerStatusException(text);
			// An empty error body produces a message such as "HTTP 503".
			throw new RestHttpException(text.length() > 0 ? text : "HTTP " + code);
		} catch (IOException e) {
			throw new ClientProtocolException(e.getMessage(), e);
		}
	}

	private HttpURLConnection open(String url, String type, byte[] body) throws IOException {
		// The user parameter is added here, so every request and every download carries it.
		HttpURLConnection conn = (HttpURLConnection) new URL(appendUserParam(url)).openConnection();
		// Connect timeout is 10 s and read timeout 20 s; when either expires it surfaces as an
		// IOException, which callers then rewrap as ClientProtocolException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			if (type != null) conn.setRequestProperty("Content-Type", type);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return conn;
	}

	private static String read(InputStream in) throws IOException {
		// getErrorStream returns null when the server sent no error body, and that reads as "".
		if (in == null) return "";
		byte[] b = BookUtil.readAllBytes(in);
		in.close();
		return new String(b, "UTF-8");
	}
}
