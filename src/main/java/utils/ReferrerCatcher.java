/*
 * Reads three string extras from a received broadcast, stores each in shared preferences under its
 * own key, and logs them.
 */
package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ReferrerCatcher extends BroadcastReceiver {
    /**
     * These are fields, so an intent without extras stores whatever this instance last held, or
     * null if nothing was read before.
     */
    private String bta,cid,afp;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            bta  = extras.getString("bta");
            cid = extras.getString("cid");
            afp = extras.getString("afp");
        }
        StoredObjects.putInSharedPreferences(bta,"bta",context);
        StoredObjects.putInSharedPreferences(cid,"cid",context);
        StoredObjects.putInSharedPreferences(afp,"afp",context);
        Log.e("REFERRER","bta = " + bta);
        Log.e("REFERRER","cid = " + cid);
        Log.e("REFERRER","afp = " + afp);
    }
}
