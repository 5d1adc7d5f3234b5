package eu.teltatec.bikemaplecce.utils;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class ServiceHandler
{
    /*
     * Make a POST call (method 2, the only one used) with the params form-encoded.
     * Returns the response body, or null when the request fails.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params)
    {
        try {
            String body = "";

            for (NameValuePair param : params) {
                body += (body.length() > 0 ? "&" : "") + URLEncoder.encode(param.getName(), "UTF-8")
                        + "=" + URLEncoder.encode(param.getValue(), "UTF-8");
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);

            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            InputStream in = connection.getInputStream();
            String response = new String(in.readAllBytes(), "UTF-8");
            in.close();

            return response;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }
}
