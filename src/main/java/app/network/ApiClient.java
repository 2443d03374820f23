package app.network;

import c.b.b.g_2;

import app.vet.client.core.api.RequestInterceptors;

import d.a0;
import d.e_2;
import d.u;
import d.x;

import g.m;
import g.p.a.a_2;

import java.util.concurrent.TimeUnit;

/**
 * Holds one static client and service factory shared by every createService caller.
 */
public class ApiClient {

    // this will auto create json representation of the java object
    public static a_2 createConverterFactory(){
        return a_2.a(new g_2().a());
    }

    public static <S> S createService(Class<S> serviceClass){
        return retrofit.a(serviceClass);
    }

    public static void cancelAllCalls(){
        // Both call lists from okHttpClient.h() are walked, so calls in either are cancelled.
        for (e_2 call: okHttpClient.h().c()){
            call.cancel();
        }
        for (e_2 call: okHttpClient.h().d()){
            call.cancel();
        }
    }

    public static m.b_2 createRetrofitBuilder(){
        // Assigns okHttpClient as a side effect, and cancelAllCalls depends on that.
        okHttpClient = createOkHttpClient();
        m.b_2 builder = new m.b_2();
        builder.a(createConverterFactory());
        builder.a(okHttpClient);
        return builder;
    }

    // this is for building the http calls, configuring timeouts
    public static x createOkHttpClient(){
        x.b_2 okHttpClientBuilder = createOkHttpBuilder();
        return okHttpClientBuilder.a();
    }

    public static x.b_2 createOkHttpBuilder(){
        // this is set headers for the http requests
        u headerInterceptor = chain -> {
                a0.a_2 requestBuilder = chain.b().f();
                requestBuilder.a("Accept", "application/json");
                requestBuilder.a("Content-Type", "application/json;charset=UTF-8");
                return chain.a(requestBuilder.a());
        };
        // http logging
        d.i0.a_2 httpLoggingInterceptor = new d.i0.a_2();
        httpLoggingInterceptor.a(d.i0.a_2.a_3.BODY);

        x.b_2 okHttpClientBuilder = new x.b_2();
        okHttpClientBuilder.a(headerInterceptor);
        okHttpClientBuilder.a(httpLoggingInterceptor);
        // All three timeouts are one minute.
        okHttpClientBuilder.b(1L, TimeUnit.MINUTES);
        okHttpClientBuilder.c(1L, TimeUnit.MINUTES);
        okHttpClientBuilder.a(1L, TimeUnit.MINUTES);
        okHttpClientBuilder.a(true);
        return okHttpClientBuilder;
    }

    /**
     * Keep these above the static block. An initializer placed after the block would overwrite the
     * values it sets.
     */
    public static x okHttpClient;
    public static m retrofit;


    public static m getRetrofit() {
        return retrofit;
    }

    static {
        // Runs once when the class loads, so the base URL is read only at that point.
        m.b_2 retrofitBuilder = createRetrofitBuilder();
        retrofitBuilder.a(RequestInterceptors.getBaseUrl());
        retrofit = retrofitBuilder.a();
    }
}
