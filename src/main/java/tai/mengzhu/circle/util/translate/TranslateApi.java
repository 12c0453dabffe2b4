/*
 * Builds the request URL from the configured base address, with the text and both language codes
 * as query parameters. A new thread fetches it, reads the whole body and takes the "result" field
 * of the JSON answer. Success reaches the callback through runOnUiThread. Any failure only shows a
 * toast and never calls the callback: a connection error, an error status (getInputStream throws)
 * or a parse error.
 */
package tai.mengzhu.circle.util.translate;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.xiaoheiniao.wanneng.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the web translation service whose address is the string resource translate_url.
 * The request goes off the UI thread; the answer comes back on it.
 */
public final class TranslateApi {

    public static void translate(Activity activity, String text, String from, String to, TranslateCallback callback) {
        // appendQueryParameter percent-encodes each value, so text with spaces or "&" stays one
        // parameter.
        String url = Uri.parse(activity.getString(R.string.translate_url)).buildUpon()
                .appendQueryParameter("q", text)
                .appendQueryParameter("from", from)
                .appendQueryParameter("to", to)
                .build().toString();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Allows 5 s to connect and 10 s per read; a timeout throws and ends in the
                // failure toast.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which stops the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                // The body is decoded as UTF-8; a missing result key throws JSONException, caught
                // below.
                String result = new JSONObject(body.toString("UTF-8")).getString("result");
                activity.runOnUiThread(() -> callback.onSuccess(result));
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(() -> Toast.makeText(activity, "翻译失败，请稍后再试", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
}
