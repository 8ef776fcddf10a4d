/*
 * Performs a blocking HTTP GET on the given URL and returns the whole response body as one string,
 * or null if anything fails. It decodes the body with the platform default charset, and the
 * connection and streams are released in the finally block on every path.
 */
package com.ralrito.HXBTeacherEducation.util.update;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {  
    public static String get(String urlStr) {  
        URL url = null;  
        HttpURLConnection conn = null;  
        InputStream is = null;  
        BufferedReader rd = null;  
        String str = null;  
        try {  
            url = new URL(urlStr);  
            conn = (HttpURLConnection) url.openConnection();  
            conn.setRequestMethod("GET");  
              
            is = conn.getInputStream();  
            rd = new BufferedReader(new InputStreamReader(is));  
            StringBuilder sb = new StringBuilder();  
            String line;  
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = rd.readLine()) != null) {  
                sb.append(line);  
            }  
            str = sb.toString();  
            return str;  
        } catch (Exception e) {  
            // Any failure lands here, including a malformed URL or a status that makes
            // HttpURLConnection.getInputStream throw; str is still null, so the method returns
            // null.
            Log.e("UpdateChecker", "http post error");  
        } finally {  
            // Errors while closing are ignored so cleanup never replaces the method's result.
            if (rd != null) {  
                try {  
                    rd.close();  
                } catch (IOException e) {  
                }  
            }  
            if (is != null) {  
                try {  
                    is.close();  
                } catch (IOException e) {  
                }  
            }  
            if (conn != null)  
                conn.disconnect();  
        }  
        return str;  
    }  
  
}
