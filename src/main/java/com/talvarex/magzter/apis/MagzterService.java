/*
 * Builds ApiServices proxies for the app's several hosts, each factory repeating one recipe: a new
 * Gson with ArrayAdapterFactory registered, a RestAdapter on a fixed endpoint with a GsonConverter
 * and an OkClient, then create on the interface. Nothing is cached or shared between calls, so
 * each call makes a new adapter and client, and a caller that needs the service repeatedly can
 * keep the returned proxy.
 */
package com.talvarex.magzter.apis;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class MagzterService {

    /**
     * Same recipe as getNormalServices but on a plain-HTTP newsstand endpoint of a separate host.
     */
    public static ApiServices getCloudFrontServices(Context context) {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();

        // Relative paths are appended after /newsstand, so getBanners through this proxy requests
        // .../v4/newsstand/getNsBannersMag.php.
        RestAdapter adapter = new RestAdapter.Builder().
                setEndpoint("http://dev.publisher.example/services/mobile/v4/newsstand").setConverter(new GsonConverter(gson)).setClient(new OkClient()).build();

        // create returns a dynamic proxy implementing every ApiServices method whatever endpoint
        // was set, so the factory chosen decides where each path resolves.
        ApiServices ap = adapter.create(ApiServices.class);
        return ap;

    }

    public static ApiServices getNormalServices() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();
        RestAdapter adapter = new RestAdapter.Builder().
                setEndpoint("https://services.publisher.example/services/mobile/v4/newsstand").setConverter(new GsonConverter(gson)).setClient(new OkClient()).build();
        ApiServices ap = adapter.create(ApiServices.class);
        return ap;

    }


    //ArticleBase Url
    public static ApiServices getArticleBaseService() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://services.publisher.example").setConverter(new GsonConverter(gson)).setClient(new OkClient()).build();
        ApiServices ap = adapter.create(ApiServices.class);
        return ap;

    }


    //Detailed Article base service
    public static ApiServices getDetailedArticleBaseService() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();

        RestAdapter adapter = new RestAdapter.Builder().setEndpoint("http://articles.publisher.example/").setConverter(new GsonConverter(gson)).setClient(new OkClient()).build();
        ApiServices ap = adapter.create(ApiServices.class);
        return ap;

    }

    /**
     * Host-level endpoint, suited to interface paths that carry their own /services/mobile prefix,
     * such as checkPurchases.
     */
    public static ApiServices getPurchaseCheckServices() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();
        RestAdapter adapter = new RestAdapter.Builder().
                setEndpoint("https://services.publisher.example/").setConverter(new GsonConverter(gson)).setClient(new OkClient()).build();
        ApiServices ap = adapter.create(ApiServices.class);
        return ap;

    }



    //Advertisement
    public static ApiServices getAdService() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();
        RestAdapter adapter = new RestAdapter.Builder().
                setEndpoint("http://getads.publisher.example").setConverter(new GsonConverter(gson)).setClient(new OkClient()).build();
        ApiServices ap = adapter.create(ApiServices.class);
        return ap;

    }


    //Track Advertisement
    public static ApiServices trackAdService() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();

        RestAdapter adapter = new RestAdapter.Builder().setEndpoint("http://ads.publisher.example").setConverter(new GsonConverter(gson)).setClient(new OkClient()).build();
        ApiServices ap = adapter.create(ApiServices.class);
        return ap;

    }

    /**
     * Delegates to the no-argument overload, so both forms return a proxy on the same HTTPS
     * newsstand endpoint; the Context is not passed on.
     */
    public static ApiServices getNormalServices(Context context) {
            return getNormalServices();

    }
}
