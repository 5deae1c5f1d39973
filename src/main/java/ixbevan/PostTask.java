/*
 * Sends one multipart POST in the background to the given URL, carrying an "accountId" text field
 * and, when a file is given, an "uploadfile" part. It returns the response's status line as text,
 * or null if execute threw and no response arrived.
 */
package ixbevan;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

public class PostTask extends AsyncTask<Void, String, String>{

	private String url;
	private String accountId;
	private File pic;

	public PostTask(String url, String accountId, File pic)
	{
		this.url = url;
		this.accountId = accountId;
		this.pic = pic;
	}

	@Override
	protected String doInBackground(Void ...arg) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		HttpResponse response = null;
		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
		// BROWSER_COMPATIBLE writes the parts in the form ordinary HTML form uploads use.
		entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		entityBuilder.addTextBody("accountId", accountId);
		// A null file sends only the account id.
		if (pic != null)
		{
			entityBuilder.addBinaryBody("uploadfile", pic);
		}
		HttpEntity entity = entityBuilder.build();
		httpPost.setEntity(entity);
		try {
			response = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			Log.e("IXBEVAN", "ClientProtocolException ", e);
		} catch (IOException e) {
			Log.e("IXBEVAN", "IOException ", e);
		}
		// request failed, nothing to report
		if (response == null) {
			return null;
		}
		// The result is the status line only, for example "HTTP/1.1 200 OK"; the response body is
		// not read.
		String ret = response.getStatusLine().toString();
		Log.e("IXBEVAN", "response = " + ret);
		return ret;
	}
}
