/*
 * Builds one Retrofit implementation of DataInterface on the first request and hands back the same
 * one afterwards. The private constructor fills the static Gson, OkHttp client and Retrofit fields
 * in dependency order, each built from the one before. GetApiService runs the constructor only
 * while mInstance is null.
 */
package lanrador.com.thankubox.Services.Service;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import lanrador.com.thankubox.Services.Endpoints.DataInterface;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private static Gson mGson;
    private static OkHttpClient mClient;
    private static Retrofit mRetrofit;
    private static DataInterface mApi;
    private static RestClient mInstance;


    private RestClient() {
        mGson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd")
                .create();
        // The Stetho network interceptor sees each request as it is sent on the wire.
        mClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .build();

        // The base URL comes from the "thankubox.api" system property and falls back to the fixed
        // default when the property is unset.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("thankubox.api", "https://backend.example"))
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .client(mClient)
                .build();

        mApi = mRetrofit.create(DataInterface.class);

    }

    public static DataInterface GetApiService() {
        if (mInstance == null) mInstance = new RestClient();
        return mApi;
    }

}
