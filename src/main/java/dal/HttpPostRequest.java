package dal;

import android.util.Log;

import interfaces.IExeceutable;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Class HttpPostRequest represents a HTTP POST request
 * It limits the response from the server to return a string value
 */
public class HttpPostRequest implements IExeceutable<String, String>{
	
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	private HttpPost httpPost;

	/* Sets the request entity for POST requests */
	public HttpPostRequest(String url, HttpEntity httpEntity) { 
		httpPost = new HttpPost(url);
		httpPost.setEntity(httpEntity);
	}
	
	/* Also sets form-urlencoded Content-type and Accept headers */
	public HttpPostRequest(String url, HttpEntity httpEntity, boolean setHeader) { 
		this(url, httpEntity);
		httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
		httpPost.setHeader("Accept", "application/x-www-form-urlencoded");
	}
	
	public HttpPostRequest(String url) { 
		httpPost = new HttpPost(url);
	}

	@Override
	public String Execute(String str) {
		
		return execute(httpClient, httpPost);
	}
	
	/* Sends the request; the response body as a string, or null when none came */
	static String execute(DefaultHttpClient httpClient, HttpUriRequest request) {
		
		String serverResponse = null;
		
		try {
			
			HttpResponse response = httpClient.execute(request);
			HttpEntity resultEntity = response.getEntity();
			serverResponse = EntityUtils.toString(resultEntity);

		}
		catch (ClientProtocolException e) {
			Log.e("MainApp", "ClientProtocolException ", e);
		}
		catch (IOException e) {
			Log.e("MainApp", "IOException ", e);
		}
		
		return serverResponse;
	}
}
