/*
 * Asks a SOAP web service whether a newer release of the app exists and, if so, posts a
 * notification that opens its download link. onHandleIntent runs on the IntentService worker
 * thread and makes two calls in order: CheckForNewVersion first, then GetNewVersion with the same
 * appid only when the first answer parses to a number above 3. Any answer to the second call other
 * than "10" or "0" goes to createNotification, which turns it into a view intent, posts the
 * notification and plays a sound. Connection, XML and number errors are logged or printed, never
 * thrown.
 */
package ir.lormevel.manasek;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateService extends IntentService {

    public UpdateService() {
        // The name labels the worker thread that IntentService starts for onHandleIntent.
        super("ir.lormevel.resaleh.UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // application id registered at the update web service
        Integer appidfinal = 0;

        String METHOD_NAME = "CheckForNewVersion";
        String SOAP_ACTION = "http://tempuri.org/CheckForNewVersion";

        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("appid");
        pi.setValue(appidfinal);
        pi.setType(Integer.class);
        Request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Switches ksoap2 to the encoding an ASP.NET web service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport =
                new HttpTransportSE("http://updates.example/WebServiceMobile/Tablighat.asmx");
        try {
            try {
                // A malformed XML reply ends the handler quietly with only a stack trace.
                androidHttpTransport.call(SOAP_ACTION, envelope);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return;
            }
            // The answer is compared as text: "10" and "0" end here, a number above 3 starts the
            // second call, and 1 to 3 match no branch and do nothing. Non-numeric text makes
            // parseInt throw NumberFormatException, which the outer catch logs.
            String    response1 = envelope.getResponse().toString();
            if (response1.equals("10")) {
                Log.i("ok", "bad request");
            } else if (response1.equals("0")) {
                // no update
                Log.e("ok", "no update");
            } else if (Integer.parseInt(response1) > 3) {

                // The second request repeats the first envelope setup with another method; its
                // inner catch keeps an IOException here from reaching the outer handler, though
                // both only log.
                METHOD_NAME = "GetNewVersion";
                SOAP_ACTION = "http://tempuri.org/GetNewVersion";

                SoapObject Request2 = new SoapObject("http://tempuri.org/", METHOD_NAME);
                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("appid");
                pi2.setValue(appidfinal);
                pi2.setType(Integer.class);
                Request2.addProperty(pi2);

                SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope2.dotNet = true;
                envelope2.setOutputSoapObject(Request2);
                HttpTransportSE androidHttpTransport2 = new HttpTransportSE("http://updates.example/WebServiceMobile/Tablighat.asmx");
                try {
                    try {
                        androidHttpTransport2.call(SOAP_ACTION, envelope2);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        return;
                    }
                    String response2 = envelope2.getResponse().toString();
                    if (response2.equals("10")) {
                        Log.i("ok", "bad request");
                    } else if (response2.equals("0")) {
                        Log.e("ok", "no update");
                    } else {
                        // the response is the download link of the new version
                        Log.i("ok", response2);
                        // response2 is passed on unchecked; createNotification posts nothing if it
                        // is not a valid URL.
                        createNotification(response2);
                    }
                } catch (IOException e) {
                    Log.e("ok", e.toString());
                }
            }
        } catch (IOException | NumberFormatException e) {
            // problem in connection to webservice, or an answer that is no number
            Log.e("ok", e.toString());
        }
    }

    public static boolean isOnline(Context c) {
        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting; a null active
        // network gives false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void createNotification(String link) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentText("بروزرسانی جدید منتشر شد")
                        .setContentTitle("مناسک جامع حج");
        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // opens the download link in a viewer
        Intent resultIntent = new Intent(Intent.ACTION_VIEW);

        URL url = null;
        try {
            url = new URL(link);
            // The multi-argument URI constructor quotes characters that are illegal in a URL, so a
            // path such as a b.apk becomes a%20b.apk.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        resultIntent.setData(Uri.parse(url.toString()));
        PendingIntent pi = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(pi);
        // The tag is the current time in milliseconds, so with the fixed id 1021 each notification
        // gets its own tag and id pair and sits beside earlier ones instead of replacing them.
        mNotificationManager.notify(String.valueOf(System.currentTimeMillis()), 1021, mBuilder.build());

        MediaPlayer mp = MediaPlayer.create(this, R.raw.notify);
        // Releases the player once playback finishes, so no reference has to be kept to free it.
        mp.setOnCompletionListener(MediaPlayer::release);
        // Failures from prepare are swallowed so start is still attempted.
        try {
            mp.prepare();
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }
        mp.start();
    }
}
