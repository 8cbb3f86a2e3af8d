/*
 * Builds one shared OkHttp client and a Retrofit ApiInterface bound to baseUrl. The client
 * negotiates connections with the listed specs and routes every call through an interceptor that
 * rebuilds each request with its original method and body. The API instance is created on first
 * access and reused afterward.
 */
package com.fenrivel.base.requests.api

import java.io.IOException
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.TlsVersion
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {



    /**
     * This must be set before apiInterface is first read, because the lazy block reads it only
     * once; Retrofit rejects an empty or malformed URL.
     */
    var baseUrl = ""


    // TLS 1.2 connection spec, followed by fallback specs
    private val tlsSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_2)
        .allEnabledCipherSuites()
        .build()
    /**
     * OkHttp tries these specs in order: TLS 1.2 first, then compatible TLS, while CLEARTEXT
     * allows plain http URLs.
     */
    private val connectionSpecs = listOf(
        tlsSpec,
        ConnectionSpec.COMPATIBLE_TLS,
        ConnectionSpec.CLEARTEXT
    )

    private val client = OkHttpClient.Builder()
        .connectionSpecs(connectionSpecs)
        .addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                val newRequest = originalRequest.newBuilder()
                    .method(originalRequest.method, originalRequest.body).build()
                return chain.proceed(newRequest)
            }
        })

        .build()

    // API built lazily with Retrofit.
    val apiInterface: ApiInterface by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(ApiInterface::class.java)
    }
}
