package dal;

import interfaces.IExeceutable;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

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
		
		return HttpPostRequest.execute(httpClient, httpGet);
	}
}
