package cn.com.quanelix.api;

import cn.com.quanelix.AppConfig;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit API of the app, built on AppConfig.baseUrl. When the base URL is
 * changed the API is built again on the new address.
 */
public class RetrofitManager {

    private static RetrofitManager instance;

    private API api;
    private String apiUrl;

    private RetrofitManager() {
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public synchronized API getApi() {
        String url = AppConfig.baseUrl;
        if (api == null || !url.equals(apiUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api = retrofit.create(API.class);
            apiUrl = url;
        }
        return api;
    }
}
