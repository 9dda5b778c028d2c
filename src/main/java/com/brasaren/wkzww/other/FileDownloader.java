/*
 * Downloads one URL into a file asynchronously with a single shared OkHttp client, reporting
 * through a DownloadCallback. download enqueues the request, and OkHttp runs the callbacks on its
 * background thread, not the Android main thread. A successful response is streamed in 2048-byte
 * chunks into dirPath/fileName, with a percentage reported after each chunk.
 */
package com.brasaren.wkzww.other;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    private final OkHttpClient client = new OkHttpClient();

    private static FileDownloader instance;

    /**
     * Lazily creates the single instance on first call; later calls return the same object and its
     * client.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    private FileDownloader() {

    }

    /**
     * onProgress may fire many times, once per chunk read, before onSuccess or onFailure.
     */
    public interface DownloadCallback {

        void onSuccess();

        void onProgress(int progress);

        void onFailure();
    }

    public void download(String url, final String dirPath, final String fileName, final DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are closed to release the connection and reported as failure
                // without touching the disk.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // Runs before the try block, so an IOException here leaves onResponse without
                // reaching any callback method.
                String path = createDirectory(dirPath);
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(path, fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: total 10000 and sum 2048 give 20.48, truncated to 20; an
                        // unknown length (contentLength not positive) always reports 0.
                        int progress = total > 0 ? (int) (((sum * 1.0f) / total) * 100) : 0;
                        callback.onProgress(progress);
                    }
                    fos.flush();
                    callback.onSuccess();
                } catch (Exception e) {
                    callback.onFailure();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {

                    }
                }
            }
        });
    }

    /**
     * When mkdirs reports that it created nothing, createNewFile is attempted at the same path;
     * the absolute path is returned either way.
     */
    private String createDirectory(String path) throws IOException {
        File file = new File(path);
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    @NonNull
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

}
