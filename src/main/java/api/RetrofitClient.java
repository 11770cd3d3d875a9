package api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    private static final String BASE_URL = "https://server.example/fullscreen/";

    private static Retrofit retrofit = null;

    private static OkHttpClient.Builder okHttpBuilder;

    /**
     * Return a client instance with custom okhttp builder
     */
    public static Retrofit getClient() {
        if (okHttpBuilder == null) {
            okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.connectTimeout(3L, TimeUnit.MINUTES);
            okHttpBuilder.readTimeout(3L, TimeUnit.MINUTES);
        }
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", BASE_URL))
                    .client(okHttpBuilder.build())
                    // Callbacks run on the main thread, as Retrofit arranges on Android; on another
                    // host (a JVM under Robolectric) it would run them on OkHttp's threads.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();

        }

        return retrofit;
    }
}
