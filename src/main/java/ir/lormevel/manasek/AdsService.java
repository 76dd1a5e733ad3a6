/*
 * Calls a SOAP web service once for each intent and, when the number it returns differs from the
 * one stored under the "ads" preference, saves the new number and opens the Ads screen after a
 * ten-second pause. onHandleIntent runs on the IntentService worker thread, so the blocking
 * network call and the wait stay off the UI thread. The static isOnline helper reports whether any
 * network is connected or connecting.
 */
package ir.lormevel.manasek;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AdsService extends IntentService {

    public AdsService() {
        // The name passed to super names the worker thread that runs onHandleIntent.
        super("ir.lormevel.resaleh.AdsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String METHOD_NAME = "CheckForTablighat";
        final String SOAP_ACTION = "http://tempuri.org/CheckForTablighat";

        SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        // With dotNet set, ksoap2 writes the request in the form ASP.NET .asmx services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE se = new HttpTransportSE("http://manasek.example/WebServiceMobile/Tablighat.asmx");
        try {
            try {
                // A parse failure in the reply ends this run with no retry; an IOException from
                // the call is caught by the outer try.
                se.call(SOAP_ACTION, envelope);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return;
            }

            String strResponse = envelope.getResponse().toString();

            // Only "10" and "0" are special cased, and both only log. Any other reply must parse
            // as an int; otherwise the NumberFormatException is caught and logged below.
            if (strResponse.equals("10")) {
                Log.i("ok", "bad request");
            } else if (strResponse.equals("0")){
                Log.e("ok", "no update");
            } else {
                SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(this);
                // The default of 0 means a first reply such as "3" differs and opens the screen. A
                // reply equal to the stored number does nothing, so the screen opens once per new
                // number.
                if (shp.getInt("ads", 0) != Integer.parseInt(strResponse)) {
                    SharedPreferences.Editor editor = shp.edit();
                    editor.putInt("ads", Integer.parseInt(strResponse));
                    // commit writes synchronously, so a later run compares against the new number
                    // even if this run is interrupted during the wait.
                    editor.commit();
                    Intent i = new Intent(this, Ads.class);
                    // NEW_TASK is required because a Service context has no task of its own to
                    // start an activity into.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // delay before showing the ads screen
                    try {
                        // wait needs this object's monitor, hence the synchronized block. It
                        // pauses 10 000 ms unless the thread is interrupted, in which case the
                        // screen opens at once.
                        synchronized (this) {
                            wait(10000);
                        }
                    } catch (InterruptedException ignored) {
                    }
                    startActivity(i);
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.e("ok", e.toString());
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that case into false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
