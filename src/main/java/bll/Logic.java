/*
 * Builds the app's server requests and prepares the image files they carry. Each request method
 * assembles a URL or HTTP body from its arguments, Globals.Cache or values in shared preferences,
 * wraps it in an HttpGetRequest or HttpPostRequest, and starts an ExtendedAsyncTask with a
 * callback object that receives the response. The request methods return nothing; results reach
 * the app only through those callbacks. Several methods read cache keys that must already be set:
 * "relativesList" for SetRelativeDetails and getPhotosPrecent, and "selectedRelative" for
 * UploadPicture. The two file helpers turn a gallery pick or raw camera bytes into a JPEG on disk.
 */
package bll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import businessObjects.GetBillingCountriesCallBack;
import businessObjects.GetCanadaCountriesCallBack;
import businessObjects.GetCardTypesCallBack;
import businessObjects.GetPackageProductCallBack;
import businessObjects.GetUsaCountriesCallBack;
import businessObjects.LoginCallBack;
import businessObjects.PaymentCallBack;
import businessObjects.RegistraionCallBack;
import businessObjects.SetChildrenCallBack;
import businessObjects.SetSpouseCallBack;
import businessObjects.UploadPictureCallBack;

import dal.HttpGetRequest;
import dal.HttpPostRequest;

import globals.Globals;

import interfaces.IExeceutable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import objects.User;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import ixbevan.CameraActivity;
import ixbevan.PictureListActivity;
import ixbevan.Step1Activity;

import utils.ExtendedAsyncTask;
import utils.StoredObjects;

/**
 * Has no fields, so calls share no state inside the object and each method can be called on any
 * instance.
 */
public class Logic {

	/**
	 * Both credentials are passed through Uri.encode, so characters such as & or spaces stay
	 * inside their own query values. They are written to shared preferences before the request
	 * starts, so they are stored whatever the login result is.
	 */
	public void login(String email,String password,Activity activity){
		
		String url = Globals.ConstantsUrls.loginUrl;
		url += "email=" + Uri.encode(email);
		url += "&password=" + Uri.encode(password);
		
		StoredObjects.putInSharedPreferences(email, "email", activity.getApplicationContext()); 
		StoredObjects.putInSharedPreferences(password, "password", activity.getApplicationContext()); 
		
		HttpGetRequest req = new HttpGetRequest(url);
		
		LoginCallBack localCb = new LoginCallBack(activity);
		
		// The callback is the task's second constructor argument, with null as the first; execute
		// is given an array of IExeceutable requests, which here holds one.
		ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null,localCb);
		
		asyncTask.execute(new IExeceutable[]{req});
	}
	
	/**
	 * Unlike login, this callback and the next three are built without an activity and take only
	 * the response.
	 */
	public void GetUsaCountries(){
		
		String url = Globals.ConstantsUrls.getUsaData;
		HttpGetRequest req = new HttpGetRequest(url);
		
		GetUsaCountriesCallBack localCb = new GetUsaCountriesCallBack();
		
		ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null,localCb);
		
		asyncTask.execute(new IExeceutable[]{req});
	}
	

	public void GetCanadaCountries(){
		
		String url = Globals.ConstantsUrls.getCanadaData;
		
		HttpGetRequest req = new HttpGetRequest(url);
		
		
		GetCanadaCountriesCallBack localCb = new GetCanadaCountriesCallBack();
		
		ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null,localCb);
		
		asyncTask.execute(new IExeceutable[]{req});
	}
	
	
	
	public void GetBillingCountries(){
		
		String url = Globals.ConstantsUrls.getBillingCountries;
		
		HttpGetRequest req = new HttpGetRequest(url);
		
		
		GetBillingCountriesCallBack localCb = new GetBillingCountriesCallBack();
		
		ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null,localCb);
		
		asyncTask.execute(new IExeceutable[]{req});
	}
	

	public void GetCardTypes(){
		
		String url = Globals.ConstantsUrls.getCardTypesUrl;
		
		HttpGetRequest req = new HttpGetRequest(url);
		
		
		GetCardTypesCallBack localCb = new GetCardTypesCallBack();
		
		ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null,localCb);
		
		asyncTask.execute(new IExeceutable[]{req});
	}
	
	
	
	/**
	 * The URL is the base URL, then the stored accountId, then fixed parameters: an empty coupon
	 * and campid, lang=eng, and the shared callback constant.
	 */
	public void getPackageProduct(Activity activity)
	{
		
		String url = Globals.ConstantsUrls.getInstantPackageProductsUrl;
		url+=StoredObjects.getFromPreferences(String.class,"accountId", activity.getApplicationContext());		
		url+="&coupon=&campid=&lang=eng&callback="+Globals.ConstantsUrls.callBackConstant;
		
		HttpGetRequest req = new HttpGetRequest(url);
		
		GetPackageProductCallBack localCb = new GetPackageProductCallBack(activity);
		
		ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null,localCb);
		
		asyncTask.execute(new IExeceutable[]{req});
	}
	
	
	/**
	 * The phone fields are combined in three forms. For example, country "44", area "20" and phone
	 * "1234567" give phone=44-201234567, mobilephone=44201234567, and PhoneShort and
	 * MobilePhoneShort of 201234567. The values are appended as given, and bta, cid and afp come
	 * from preferences.
	 */
	public void registration(String firstNameVal, String lastNameVal, String emailVal,
			String countryCodeVal, String areaCodeVal, String phoneVal, String countryOfBirthCode, String phoneSelectedCountry, Step1Activity activity) {
		
		String bta = StoredObjects.getFromPreferences(String.class,"bta", activity.getApplicationContext());
		String cid = StoredObjects.getFromPreferences(String.class,"cid", activity.getApplicationContext());
		String afp = StoredObjects.getFromPreferences(String.class,"afp", activity.getApplicationContext());
		
				
		String url = Globals.ConstantsUrls.registrationUrl;
		url += "RegIP=&fname=" + firstNameVal ;
		url += "&lname=" + lastNameVal ;
		url += "&phone=" + countryCodeVal + "-" + areaCodeVal + phoneVal;
		url += "&mobilephone=" + countryCodeVal + areaCodeVal + phoneVal;
		url += "&emaill=" + emailVal;
		url += "&country=" + countryOfBirthCode;
		// Fixed flags, with marr, jobs and jobm sent empty.
		url += "&firepixel=1" + "&eligibilityTest=1" + "&marr=" + "&jobs=" + "&jobm=";
		url += "&AID=";
		url+= "&PhoneCountryCode=" + countryCodeVal;
		url+= "&MobilePhoneCountryCode=" + countryCodeVal;
		url+= "&PhoneShort=" + areaCodeVal +  phoneVal;
		url+= "&MobilePhoneShort=" + areaCodeVal + phoneVal;
		url+= "&PhoneSelectedCountry=" + phoneSelectedCountry;
		url+= "&bta=" + bta;
		url+= "&includeNumber=true";
		url+= "&cid=" + cid;
		url+= "&afp=" + afp;
		
		HttpGetRequest req = new HttpGetRequest(url);
		
		// The callback keeps the email that was entered, together with the activity.
		RegistraionCallBack localCb = new RegistraionCallBack(emailVal, activity);
		
		ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null,localCb);
		
		asyncTask.execute(new IExeceutable[]{req});
		
	}

	/**
	 * Expects "relativesList" in the cache. With more than one relative already cached, the list
	 * is bound from the cache. With zero or one, both the spouse request and the children request
	 * are started back to back, with neither waiting for the other, so their callbacks can arrive
	 * in either order.
	 */
	public void SetRelativeDetails(PictureListActivity activity) {
		
		if(((ArrayList<User>)Globals.Cache.get("relativesList")).size() > 1)
		{
			activity.BindRelatives();
		}
		else
		{
			String accountId =(String) Globals.Cache.get("accountId");
			SetSpouseDetalis(accountId, activity);
			SetChildrenDetalis(accountId, activity);
		}
		
	}


	/**
	 * The account id is appended as-is to the end of the spouse add-on URL.
	 */
	public void SetSpouseDetalis(String accountId, PictureListActivity activity) {
		
		String url = Globals.ConstantsUrls.GetSpouseAddonUrl + accountId;
		
		HttpGetRequest req = new HttpGetRequest(url);
		
		SetSpouseCallBack localCb = new SetSpouseCallBack(activity);
		
		ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null,localCb);
		
		asyncTask.execute(new IExeceutable[]{req});
	}
	
	/**
	 * Same pattern as the spouse request, but uses the children URL and SetChildrenCallBack.
	 */
	public void SetChildrenDetalis(String accountId , PictureListActivity activity) {
		
		String url = Globals.ConstantsUrls.GetChildrenAddonUrl + accountId;
		
		HttpGetRequest req = new HttpGetRequest(url);
		
		SetChildrenCallBack localCb = new SetChildrenCallBack(activity);
		
		ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null,localCb);
		
		asyncTask.execute(new IExeceutable[]{req});
		
	}

	/**
	 * Needs "selectedRelative" in the cache, because its type chooses the upload URL. The
	 * multipart body always holds accountId and adds the "uploadfile" part only when pic is
	 * non-null. For example, when SaveSelectedImage returned null, only the account id is posted.
	 */
	public void UploadPicture(String accountId, File pic,
			Activity activity) {
		
		 User user = (User)Globals.Cache.get("selectedRelative");
		 		 
		 MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();
         // BROWSER_COMPATIBLE makes the multipart headers follow the form browsers send.
         reqEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
         
         reqEntity.addTextBody("accountId", accountId);
         
         if(pic != null)
         {
        	 reqEntity.addBinaryBody("uploadfile", pic);
         }

         HttpEntity entity = reqEntity.build();
		
         String url = getUrlByType(user.getType());
         
		 HttpPostRequest httpPostRequest = new HttpPostRequest(url, entity);
		
		 UploadPictureCallBack localCb = new UploadPictureCallBack(activity);
			
	     ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null,localCb);
			
	     asyncTask.execute(new IExeceutable[]{httpPostRequest});
		
	}

	/**
	 * The main-user type maps to the main URL and the spouse type to the spouse URL; every other
	 * type value falls through to the child URL. type must be non-null, since equals is called on
	 * it.
	 */
	private String getUrlByType(String type) {
		
		return type.equals(User.MAIN_USER_TYPE)? Globals.ConstantsUrls.UploadMainIxbevanPictureUrl:type.equals(User.SPOUSE_TYPE)?Globals.ConstantsUrls.UploadSpouseIxbevanPictureUrl
				: Globals.ConstantsUrls.UploadChildIxbevanPictureUrl;
	}

	/**
	 * Loads the picked image through the content resolver and re-encodes it as JPEG into one fixed
	 * file in the app cache directory, so each call overwrites the previous pick.
	 */
	public File SaveSelectedImage(Intent data,Activity activity) {

		Uri selectedImageUri = data.getData();
        Bitmap selectedImage = null;
		try {
		    selectedImage = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), selectedImageUri);
		
		} catch (FileNotFoundException e) {
		    Log.e("IXBEVAN", "FileNotFoundException ",e);
		} catch (IOException e) {
		    Log.e("IXBEVAN", "IOException ",e); 
		} 
		// An image that could not be loaded gives no file; the upload then goes without one
		if (selectedImage == null) {
			return null;
		}

		File f = new File(activity.getApplicationContext().getCacheDir(),"testPic.jpg");
		try {
		    // createNewFile returns false when the file already exists; the FileOutputStream below
		    // truncates it either way.
		    f.createNewFile();
		} catch (IOException e) {
			Log.e("IXBEVAN", "IOException ",e);
		}
    
		
		//Convert bitmap to byte array
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 20 out of 100 keeps the uploaded file small at the cost of detail.
		selectedImage.compress(Bitmap.CompressFormat.JPEG, 20 , bos);
		byte[] bitmapdata = bos.toByteArray();
	
		//write the bytes in file
		FileOutputStream fos = null;
		try {
		    fos = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			Log.e("IXBEVAN", "FileNotFoundException ",e);
		}
		try {
		    fos.write(bitmapdata);
		    fos.close();
		} catch (IOException e) {
			Log.e("IXBEVAN", "IOException ",e);
		}
		
		
		return f;
		
	}

	
	/**
	 * Decodes the camera bytes, rotates them, and writes them as a JPEG into a "IXBEVAN" folder
	 * under the public Pictures directory. It returns null only when that folder is missing and
	 * cannot be created; write errors are logged and the file is still returned.
	 */
	public File getOutputMediaFile(byte[] data, int cameraType,Activity activity){

	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES), "IXBEVAN");

	    // Create the storage directory if it does not exist
	    File mediaFile = null;
	    // Because of the short-circuit, mkdirs runs only when the folder does not already exist.
	    if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
	            Log.e("IXBEVAN", "failed to create directory");
	            return null;
	    }
	    else{
		    // Create a media file name
		    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		     // The timestamp has one-second resolution, so file names are distinct only between
		     // captures in different seconds.
		     mediaFile = new File(mediaStorageDir.getPath() + File.separator +
		    "IMG_"+ timeStamp + ".JPEG");
	    
		    	Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		    	Matrix matrix = new Matrix();
		    	// Front-camera frames are turned -90 degrees and all others +90, to bring the
		    	// sensor image upright.
		    	matrix.postRotate((cameraType==CameraActivity.FRONT_CAMERA)?-90:90);

		    	// The matrix is applied over the full bitmap with filtering on, and a 90-degree
		    	// turn swaps the output's width and height.
		    	Bitmap rotatedBmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);

			    try {
			    	FileOutputStream fos = new FileOutputStream(mediaFile);
			        rotatedBmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			        fos.close();
			    } catch (FileNotFoundException e) {
			        Log.e("IXBEVAN", "FileNotFoundException",e);
			    } catch (IOException e) {
			    	Log.e("IXBEVAN", "IOException",e);        
			    }

		    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + mediaFile)));
	    }
	    
	    return mediaFile;

	}
	
	
	/**
	 * Counts the cached relatives whose image URL is not empty and returns their share as a whole
	 * percent. For example, 3 of 4 gives 0.75 × 100 = "75%", and 2 of 3 gives 66.67, which %.0f
	 * rounds to "67%".
	 */
	public String getPhotosPrecent(){
		
		ArrayList<User> relativesList = (ArrayList<User>)Globals.Cache.get("relativesList");

		double counter = 0;
		
		// An empty list returns "0%" directly instead of computing 0/0, which for doubles would be
		// NaN.
		if(relativesList.size() != 0)
		{
			for(User user :relativesList)
			{
				if(!user.getImageUrl().equals(""))
				{
					counter = counter + 1;
				}
			}
			
			Double precent = (counter/relativesList.size());
			precent = (precent*100);
			String pre =  String.format("%.0f", precent);  
			
			return pre + "%";
		}
		else
		{
			return "0%";
		}
		
		
		
	}

	/**
	 * Builds the order JSON by string concatenation. productId and cHolderStateCA are inserted
	 * without quotes, so they must already be valid JSON values, such as a number. When faster is
	 * 1, the order gets a second item with ProductID 1001 and quantity 1.
	 */
	public void Makepayment(String accountId, String productId,
			String CardNumber, String ExpireMonth, String ExpireYear,
			String CVV, String HolderName, String IssueMonth,
			String IssueYear, String IssueNumber, String BillingCountry , String cHolderStateCA ,
			String cCard, int faster,Activity activity) {
		
		String fast = "";
		
		if(faster == 1)
			fast = ",{\"ProductID\":1001,\"Attributes\":[],\"Quantity\":1}";
		
		String data = "{"
				 + "\"AccountID\":"+"\""+accountId+"\","
				 + "\"Discount\":\"\","
				 + "\"OrderItems\":[{\"ProductID\":"+productId+",\"Attributes\":[],\"Quantity\":1}"+fast+"]"
				 + ","
				 + "\"Card\":[{\"Number\":\""+CardNumber+"\","
				 			+"\"ExpireMonth\":\""+ExpireMonth+"\","
				 			+"\"ExpireYear\":\""+ExpireYear+"\","
				 			+"\"CVV\":\""+CVV+"\","
				 			+"\"HolderName\":\""+HolderName+"\","
				 			+"\"IssueMonth\":\""+IssueMonth+"\","
				 			+"\"IssueYear\":\""+IssueYear+"\","
				 			+"\"IssueNumber\":\""+IssueNumber+"\","
				 			+"\"BillingCountry\":\""+BillingCountry+"\","
				 			+"\"cHolderStateCA\":"+cHolderStateCA+","
				 			+"\"cCard\":\""+cCard+"\"}],\"UserId\":\"\","
				 			+ "\"PaymentResultUrl\":\"http://www.app-host.example/android\","
				 			+ "\"Step2Url\":\"http://www.app-host.example/android\"}";
		
					
		
		// The whole JSON text travels as the single form field "data", form-encoded as UTF-8.
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("data", data));
			
		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		


		// If building the entity failed, nothing is sent and no callback runs.
		if (entity != null) {
			HttpPostRequest httpPostRequest = new HttpPostRequest(
					Globals.ConstantsUrls.paymentUrl, entity,true);
			PaymentCallBack localCb = new PaymentCallBack(activity);

			ExtendedAsyncTask<String, String> asyncTask = new ExtendedAsyncTask<>(null, localCb);

			asyncTask.execute(new IExeceutable[]{httpPostRequest});
		}
		
	}

	
}
