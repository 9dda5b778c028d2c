/*
 * Stand-in for the RxVolley HTTP client. doTask() sends the request with OkHttp, asynchronously,
 * and delivers the answer to the callback on the main thread: onSuccess with the body of a 2xx
 * answer, onFailure(VolleyError) otherwise. Nothing is cached.
 */
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RxVolley {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static class Builder {
        private String url;
        private int httpMethod;
        private int contentType;
        private HttpParams params = new HttpParams();
        private HttpCallback callback;
        private String encoding = "UTF-8";

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** 0 GET (parameters in the query string), 1 POST. */
        public Builder httpMethod(int httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        /** There is no cache here, so the time is not kept. */
        public Builder cacheTime(int cacheTime) {
            return this;
        }

        /** There is no cache here, so the flag is not kept. */
        public Builder shouldCache(boolean shouldCache) {
            return this;
        }

        /** 0 form body, 1 the params' JSON body. */
        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder params(HttpParams params) {
            this.params = params;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Charset of the form body and of the answer. */
        public Builder encoding(String encoding) {
            this.encoding = encoding;
            return this;
        }

        public void doTask() {
            final Charset charset = Charset.forName(encoding);
            Request request;
            try {
                request = buildRequest(charset);
            } catch (RuntimeException e) {
                // A malformed URL or header value fails like an unreachable host.
                deliver(null, new VolleyError(e));
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(null, new VolleyError(e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        byte[] body = response.body().bytes();
                        if (response.isSuccessful()) {
                            deliver(new String(body, charset), null);
                        } else {
                            deliver(null, new VolleyError("HTTP " + response.code()));
                        }
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private Request buildRequest(Charset charset) {
            Request.Builder builder = new Request.Builder();
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            if (httpMethod == 0) {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
                return builder.url(urlBuilder.build()).get().build();
            }
            // Any method code but 0 is sent as POST here, with a body. RxVolley, like Volley, also
            // has codes such as 2 for PUT and 3 for DELETE, which send those methods.
            RequestBody body;
            if (contentType == 1) {
                String json = params.getJsonParams() == null ? "" : params.getJsonParams();
                body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
            } else {
                FormBody.Builder form = new FormBody.Builder(charset);
                for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                body = form.build();
            }
            return builder.url(url).post(body).build();
        }

        private void deliver(final String body, final VolleyError error) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    if (error == null) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailure(error);
                    }
                }
            });
        }
    }
}
