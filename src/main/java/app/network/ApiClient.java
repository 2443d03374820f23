/*
 * Builds one shared Retrofit instance when the class loads. The static initializer makes an
 * OkHttpClient with JSON headers, body logging, one-minute timeouts and retry on connection
 * failure. It pairs that client with a Gson converter and the base URL from RequestInterceptors,
 * then keeps both in static fields. createService hands out API proxies from that Retrofit, and
 * cancelAllCalls cancels every call on that client's dispatcher.
 */
package app.network;

import com.google.gson.GsonBuilder;

import app.vet.client.core.api.RequestInterceptors;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    // this will auto create json representation of the java object
    public static GsonConverterFactory createConverterFactory(){
        return GsonConverterFactory.create(new GsonBuilder().create());
    }

    /**
     * Each proxy's requests go through the shared OkHttpClient and the Gson converter set in the
     * static initializer.
     */
    public static <S> S createService(Class<S> serviceClass){
        return retrofit.create(serviceClass);
    }

    public static void cancelAllCalls(){
        // Both call lists from okHttpClient.dispatcher() are walked, so calls in either are cancelled.
        for (Call call: okHttpClient.dispatcher().queuedCalls()){
            call.cancel();
        }
        for (Call call: okHttpClient.dispatcher().runningCalls()){
            call.cancel();
        }
    }

    public static Retrofit.Builder createRetrofitBuilder(){
        // Overwrites the static okHttpClient as a side effect. After a second call, cancelAllCalls
        // only reaches calls made on the newest client, not those of the existing retrofit.
        okHttpClient = createOkHttpClient();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(createConverterFactory());
        builder.client(okHttpClient);
        return builder;
    }

    // this is for building the http calls, configuring timeouts
    public static OkHttpClient createOkHttpClient(){
        OkHttpClient.Builder okHttpClientBuilder = createOkHttpBuilder();
        return okHttpClientBuilder.build();
    }

    public static OkHttpClient.Builder createOkHttpBuilder(){
        // this is set headers for the http requests
        Interceptor headerInterceptor = chain -> {
                Request.Builder requestBuilder = chain.request().newBuilder();
                // header() replaces any value the request already had for that name rather than
                // adding a second one.
                requestBuilder.header("Accept", "application/json");
                requestBuilder.header("Content-Type", "application/json;charset=UTF-8");
                return chain.proceed(requestBuilder.build());
        };
        // http logging
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs the headers and full bodies of both requests and responses.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addInterceptor(headerInterceptor);
        // Interceptors run in the order added, so the logger sees the two headers set by
        // headerInterceptor.
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
        okHttpClientBuilder.readTimeout(1L, TimeUnit.MINUTES);
        okHttpClientBuilder.writeTimeout(1L, TimeUnit.MINUTES);
        okHttpClientBuilder.connectTimeout(1L, TimeUnit.MINUTES);
        okHttpClientBuilder.retryOnConnectionFailure(true);
        return okHttpClientBuilder;
    }

    public static OkHttpClient okHttpClient;
    public static Retrofit retrofit;


    public static Retrofit getRetrofit() {
        return retrofit;
    }

    static {
        Retrofit.Builder retrofitBuilder = createRetrofitBuilder();
        // Retrofit.Builder.build throws IllegalStateException if no base URL was set, so this must
        // come before build().
        retrofitBuilder.baseUrl(RequestInterceptors.getBaseUrl());
        retrofit = retrofitBuilder.build();
    }
}
