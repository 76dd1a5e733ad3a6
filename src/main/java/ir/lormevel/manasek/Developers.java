/*
 * Background service that counts app opens in shared preferences and checks whether the new count
 * is a Fibonacci number above 7.
 */
package ir.lormevel.manasek;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class Developers extends IntentService
{

	public Developers()
	{
		super("mj.ghadir.showadnotify.Developers");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// The count is committed synchronously before the check, so each handled intent adds
		// exactly one.
		int opened = shp.getInt("opened", 0);
		opened++;
		SharedPreferences.Editor shpEditor = shp.edit();
		shpEditor.putInt("opened", opened);
		shpEditor.commit();
		// Walk the Fibonacci sequence to see whether the open count is one of its numbers
		int fibl = 0;
		int l = 1;
		int ll = 0;
		// The loop runs only for counts over 7, so counts 1 to 7 never match; for 8 it steps 1, 2,
		// 3, 5, 8 and matches, for 9 it stops at 13 and does not.
		while (fibl < opened && opened > 7)
		{
			fibl = l + ll;
			ll = l;
			l = fibl;
		}
		if(fibl == opened){
			NotificationManager mNotifyManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent newIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://publisher.example"));
			PendingIntent intent1 = PendingIntent.getActivity(this, 0, newIntent, 0);

		}
	}
}
