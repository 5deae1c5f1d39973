/*
 * Picks the first screen after a splash. A stored "paidUser" of "true" logs in with the stored
 * email and password, marks the relatives list cached and opens MenuActivity. Otherwise it loads
 * two country JSON assets into Globals.Cache and asks Logic for card types and the country lists.
 * It then opens MenuActivity if "step1" is "true", after requesting the package product, or
 * LoginActivity if not.
 */
package ixbevan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import globals.Globals;

import java.io.IOException;
import java.io.InputStream;

import objects.Country;

import ixbevan.app.R;

import utils.StoredObjects;

/**
 * LauncherActivity represents the first screen of the app
 * It shows a splash screen and then opens the next screen
 */
public class LauncherActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_layout);
		
		// Must come first, so the cache seeding happens before anything below reads or writes
		// Globals.Cache.
		Globals.InitInstance(this);
		
		String paidUser = StoredObjects.getFromPreferences(String.class, "paidUser", this.getApplicationContext());
		Class<?> c;
		
		if(paidUser != null && paidUser.equals("true")) {
			
			Globals.logic.login(StoredObjects.getFromPreferences(String.class, "email", this.getApplicationContext()), 
								StoredObjects.getFromPreferences(String.class, "password", this.getApplicationContext()), 
								this);
				
			try {
				
				// onCreate runs on the main thread, so this blocks it for 2000 ms while the splash
				// stays on screen.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			
			// Stored as the string "true" to match the string flag seeded in Globals.
			Globals.Cache.put("relativesListCached", "true");
			
			c = MenuActivity.class;
		} else {
			
			LoadCountriesToCache();
			LoadAllCountriesToCache();
			
			Globals.logic.GetCardTypes();
			Globals.logic.GetBillingCountries();
			Globals.logic.GetCanadaCountries();
			Globals.logic.GetUsaCountries();
			
			String step1 = StoredObjects.getFromPreferences(String.class, "step1", this.getApplicationContext());
			
			if(step1 != null && step1.equals("true")) {
				
				Globals.logic.getPackageProduct(this);

				c = MenuActivity.class;

				try {

					// Blocks the main thread for 4000 ms before MenuActivity is started.
					Thread.sleep(4000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			} else {

				c = LoginActivity.class;
			}
		}
		
		Intent launchIntent = new Intent(this, c);
		startActivity(launchIntent);
	}

	/**
	 * Load all the countries from json file to hash table as a cache
	 */
	private void LoadCountriesToCache() {
		
		AssetManager assetManager = this.getApplicationContext().getAssets();
		
		try {
			
			InputStream input = assetManager.open("countries.json");
			// The buffer is sized from available(), filled by one read call and decoded as UTF-8.
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close(); 
			
			String countriesStr = new String(buffer, "UTF-8");

			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			// Gson fills Country's private fields Id and CountryName by matching JSON names. On an
			// IOException nothing is put, so readers of "countries" get null.
			Country[] countries = gson.fromJson(countriesStr, Country[].class);

			Globals.Cache.put("countries", countries);
			
		} catch (IOException e) {
			
		  e.printStackTrace();
		}
	}
	
/**
 * Same steps as LoadCountriesToCache, but reads the other asset and stores the result under
 * "countriesAll".
 */
private void LoadAllCountriesToCache() {
		
		AssetManager assetManager = this.getApplicationContext().getAssets();
		
		try {
			
			InputStream input = assetManager.open("countriesAll.json");
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close(); 
			
			String countriesStr = new String(buffer, "UTF-8");

			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			Country[] countries = gson.fromJson(countriesStr, Country[].class);

			Globals.Cache.put("countriesAll", countries);
			
		} catch (IOException e) {
			
		  e.printStackTrace();
		}
	}
}
