/*
 * Performs one HTTP request on a background thread and delivers the outcome to a callback on the
 * main thread. The constructor stores the method, URL, body and callback. doInBackground opens the
 * connection, writes the body for POST, then reads the status and either the response or the error
 * stream into a string, recording any IOException in a field. onPostExecute passes the stored
 * status, the string and the error to the callback, so those fields carry state from the
 * background step to the main-thread step.
 */
package app.http;

import android.os.AsyncTask;
import android.util.Log;

import com.fenrivel.base.network.RequestCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;


/**
 * Runs one HTTP(S) request off the main thread and hands the status code, body and any IOException
 * to the callback on the main thread.
 */
public class HttpRequestTask extends AsyncTask<Void, Void, String> {

    private String url;
    private String body;
    private String method;
    private RequestCallback callback;
    /**
     * Boxed so it stays null when an IOException happens before a status is read; the callback
     * then receives null.
     */
    private Integer responseCode;
    /**
     * Only an IOException is stored here, because only that type is caught in doInBackground.
     */
    private Exception error;

    public HttpRequestTask(String method, String url, String body, RequestCallback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod(method);
            urlConnection.setDoInput(true);
            if (method.equals("POST")){
                urlConnection.setDoOutput(true);

                //send the request body; only a POST has one
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(body);
                writer.flush();
                writer.close();
                os.close();
            }

            //read the response code, then connect
            responseCode = urlConnection.getResponseCode();
            urlConnection.connect();

            // Get the result of the call
            InputStream inputStream;
            // Any status other than 200 or 204 reads the error stream, which can be null, so error
            // bodies still reach the callback.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
                inputStream = urlConnection.getErrorStream();
            } else {
                inputStream = urlConnection.getInputStream();
            }

            StringBuffer buffer = new StringBuffer();
            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Line terminators are normalized, so a body "a\r\nb" becomes "a\nb\n", with a
                    // trailing newline.
                    buffer.append(line + "\n");
                }

                // An empty or absent body falls through to return null rather than an empty
                // string.
                if (buffer.length() != 0) {
                    return buffer.toString();
                }
            }

        } catch (IOException e) {
            error = e;
            Log.d("Request", e.getMessage());
        } finally {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    Log.e("Request", "Error closing stream", e);
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String output) {
        super.onPostExecute(output);
        callback.onResult(responseCode, output, error);
    }

}
