/*
 * Runs one HTTP request off the main thread and hands the response back through a RequestCallback.
 * The constructor joins the API base URL from SentryEventStore with an endpoint. doInBackground
 * appends the query to the URL for GET, or writes it as the body for POST, sends the user's token
 * in the Authorization header and reads the response as text. onPostExecute then passes the status
 * code, the body and any IOException to the callback on the main thread.
 */
package com.fenrivel.base.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.util.SentryEventStore;

import com.fenrivel.base.user.UserManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Http asynchronous requests wrapper
 */
public class HttpRequestTask extends AsyncTask<Void, Void, String>
{

    /**
     * url stays null when no context is given, because the constructor returns before building it.
     */
    private String              baseUrl, url                         = null;
    private String              httpMethod                           = null;
    private Uri.Builder         query                                = null;
    private RequestCallback     callback                             = null;
    /**
     * Boxed so it stays null when the request fails before a status is read; the callback then
     * gets a null code.
     */
    private Integer             responseCode                         = null;
    /**
     * Holds the IOException caught in doInBackground; stays null when a response was read.
     */
    private Exception           error                                = null;

    public HttpRequestTask(String method, String endPoint, Uri.Builder query, RequestCallback callback, Context context)
    {
        this.httpMethod = method;
        this.query = query;
        this.callback = callback;

        if(context == null)
            return;

        baseUrl = SentryEventStore.INSTANCE.getApiUrl();

        this.url = baseUrl + endPoint;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String responseString = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try
        {
            if (httpMethod.equals("GET") && this.query != null)
            {
                // For GET the encoded query goes into the URL, so a builder holding a=1 and b=2
                // gives url?a=1&b=2.
                this.url += '?' + this.query.build().getEncodedQuery();

                Log.d("REQUEST", this.url);
            }

            URL url = new URL(this.url);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod(httpMethod);
            // Every request carries the current user token from UserManager as the Authorization
            // header, with no prefix added.
            urlConnection.setRequestProperty("Authorization", UserManager.INSTANCE.getToken());
            urlConnection.setDoInput(true);

            InputStream inputStream = null;

            if(httpMethod.equals("POST"))
            {
                urlConnection.setDoOutput(true);

                if(this.query != null)
                {
                    // POST sends the query as a form-encoded body, with every encoded backslash
                    // (%5C) removed first.
                    String data = this.query.build().getEncodedQuery().replace("%5C", "");

                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(data);
                    writer.flush();
                    writer.close();
                    os.close();
                }
            }

            responseCode = urlConnection.getResponseCode();
            urlConnection.connect();

            // Only status 200 reads the normal stream; any other status, including other 2xx
            // codes, reads the error stream, which can be null and then yields a null body.
            if(responseCode == HttpURLConnection.HTTP_OK)
                inputStream = urlConnection.getInputStream();
            else
                inputStream = urlConnection.getErrorStream();

            StringBuffer buffer = new StringBuffer();

            if (inputStream == null)
            {
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;

            while ((line = reader.readLine()) != null)
            {
                // Each line gets a newline back, so a one-line response "ok" is returned as
                // "ok\n".
                buffer.append(line + "\n");
            }

            // An empty body returns null rather than an empty string.
            if (buffer.length() == 0)
            {
                return null;
            }

            responseString = buffer.toString();
        }
        catch (IOException e)
        {
            error = e;
            Log.e("Request", "Error", e);
            return null;
        }
        finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (final IOException e)
                {
                    Log.e("Request", "Error closing stream", e);
                }
            }
        }

        return responseString;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        // Runs on the main thread; code and error come from fields set in doInBackground.
        callback.onResult(responseCode, result, error);
    }

}
