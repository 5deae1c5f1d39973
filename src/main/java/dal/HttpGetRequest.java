package dal;

import android.util.Log;

import interfaces.IExeceutable;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Class HttpGetRequest represents a HTTP GET request
 * It limits the response from the server to return a string value
 */
public class HttpGetRequest implements IExeceutable<String, String>{
	
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	private HttpGet httpGet;

	public HttpGetRequest(String url) { 
		httpGet = new HttpGet(url);
	}

	@Override
	public String Execute(String str) {
		
		String serverResponse = null;
		
		try {
			
			HttpResponse response = httpClient.execute(httpGet);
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
