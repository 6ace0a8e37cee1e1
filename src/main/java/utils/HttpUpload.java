/*
 * Sends a file to the server as an AsyncTask. The request is built and run synchronously in
 * doInBackground, off the main thread, and only a true or false result reaches onPostExecute. The
 * user id comes from GamePreference and the host from GameData.
 */
package utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the cropped profile photo: POST {ipAdd}/upload?id=userid with the JPEG bytes as body.
 * The server answers 200 and then pushes GET_PROFILE_PICTURE over the socket.
 */
public class HttpUpload extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final String path;

    public HttpUpload(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Request request = new Request.Builder()
                    .url(GameData.getInstance().ipAdd + "/upload?id=" + GamePreference.getInstance().getStringvalue(GamePreference.userid))
                    .post(RequestBody.create(MediaType.parse("image/jpeg"), new File(path))).build();
            // Try-with-resources closes the response so its connection is released; isSuccessful
            // is true only for a 2xx status.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return response.isSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // Runs on the main thread, so showing a Toast is allowed here.
        if (!ok) Toast.makeText(context, "Photo upload failed", Toast.LENGTH_SHORT).show();
    }
}
