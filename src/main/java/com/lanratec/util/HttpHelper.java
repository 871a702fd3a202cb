/*
 * Performs blocking HTTP requests with Apache HttpClient and returns the response body as a
 * string. Each call builds its own DefaultHttpClient, so no connection is reused between calls.
 * Protocol and IO errors are logged, not thrown: the caller gets an empty string, including for a
 * reply with status 300 or above, which BasicResponseHandler reports as an exception.
 */
package com.lanratec.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class HttpHelper {
	
	private static final String TAG = "HttpHelper";
	
	public static String doHttpGet(String url, String q) {
    	// Stays empty if the request fails, and that empty string is what callers receive.
    	String xml = "";
		HttpClient httpclient = new DefaultHttpClient();
		
		// Execute HTTP Request
		HttpGet request = new HttpGet(url + q);
		// Returns the body as a String for a status below 300 and throws otherwise.
		ResponseHandler<String> handler = new BasicResponseHandler();
		try {
			xml = httpclient.execute(request, handler);
		}catch (ClientProtocolException e1) {
			e1.printStackTrace();
		}catch (IOException e1) {
			e1.printStackTrace();
		}

		// Releases this call's connections; it also runs after either caught failure.
		httpclient.getConnectionManager().shutdown();
		Log.d(TAG, xml);
		return xml;
	}
	
	/**
	 * Sends formparams URL-encoded as an application/x-www-form-urlencoded body in UTF-8 and
	 * returns the reply body, or an empty string on failure.
	 */
	public static String doHttpPost(String url, List<NameValuePair> formparams) {
	    String xml = "";
	    HttpClient httpclient = new DefaultHttpClient();

	    HttpPost request = new HttpPost(url);

	    // Execute HTTP Request
	    UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
		}catch (UnsupportedEncodingException e1) {
			Log.e(TAG, e1.getStackTrace().toString());
			e1.printStackTrace();
		}

		// If the entity could not be built, no request is sent and the empty string is returned.
		if (entity != null) {
		    request.setEntity(entity);
		    Log.d(TAG, request.toString());
		    Log.d(TAG, entity.toString());

		    ResponseHandler<String> handler = new BasicResponseHandler();
		    try {
		        xml = httpclient.execute(request, handler);
		    }catch (ClientProtocolException e1) {
		        Log.e(TAG, e1.getStackTrace().toString());
		        e1.printStackTrace();
		    }catch (IOException e1) {
		    		Log.e(TAG, e1.getStackTrace().toString());
		        e1.printStackTrace();
		    }
		    // Runs after a failed execute as well, since both exceptions are caught above.
		    httpclient.getConnectionManager().shutdown();
		    Log.d(TAG, xml);
		}
	    return xml;
	}
	
	/**
	 * Sends jsonString as the raw body, encoded as UTF-8 like the form variant, with JSON Accept
	 * and Content-type headers.
	 */
	public static String doHttpPost(String url, String jsonString) {
	    String xml = "";
	    HttpClient httpclient = new DefaultHttpClient();

	    HttpPost request = new HttpPost(url);

	    // Execute HTTP Request
	    StringEntity entity = null;
		try {
			// StringEntity encodes jsonString with the named charset; an unsupported charset
			// leaves entity null.
			entity = new StringEntity(jsonString, "application/json", HTTP.UTF_8);
		}catch (UnsupportedEncodingException e1) {
			Log.e(TAG, e1.getStackTrace().toString());
			e1.printStackTrace();
		}

		if (entity != null) {
		    request.setEntity(entity);
		    // Asks the server to answer in JSON.
		    request.setHeader("Accept", "application/json");
		    request.setHeader("Content-type", "application/json");
		    Log.d(TAG, request.toString());
		    Log.d(TAG, entity.toString());

		    ResponseHandler<String> handler = new BasicResponseHandler();
		    try {
		        xml = httpclient.execute(request, handler);
		    }catch (ClientProtocolException e1) {
		        Log.e(TAG, e1.getStackTrace().toString());
		        e1.printStackTrace();
		    }catch (IOException e1) {
		    		Log.e(TAG, e1.getStackTrace().toString());
		        e1.printStackTrace();
		    }
		    httpclient.getConnectionManager().shutdown();
		    Log.d(TAG, xml);
		}
	    return xml;
	}

}
