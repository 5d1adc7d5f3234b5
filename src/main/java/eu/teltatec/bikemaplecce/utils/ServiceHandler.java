/*
 * Posts form-encoded parameters to a URL and returns the response body as a UTF-8 string. The body
 * is written and closed before the response is read. Any IOException is printed and turned into
 * null, including the one HttpURLConnection throws on reading an error status.
 */
package eu.teltatec.bikemaplecce.utils;

import android.net.Uri;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ServiceHandler
{
    /*
     * Make a POST call (method 2, the only one used) with the params form-encoded.
     * Returns the response body, or null when the request fails.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params)
    {
        // The builder serves only for its percent-encoding: the pairs a=1 and b=x y come out as
        // "a=1&b=x%20y".
        Uri.Builder form = new Uri.Builder();

        for (NameValuePair param : params) {
            form.appendQueryParameter(param.getName(), param.getValue());
        }

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Must be set before getOutputStream, which otherwise throws ProtocolException.
            connection.setDoOutput(true);

            OutputStream out = connection.getOutputStream();
            out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
            out.close();

            // Blocks until the whole body has arrived.
            return new String(connection.getInputStream().readAllBytes(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }
}
