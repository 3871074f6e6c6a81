/*
 * Lazily created single instance that sends POST requests with a JSON body through the shared
 * HttpClient and wraps the reply in an ApiResult.
 */
package com.sytalio.minecrafte.api;

import lib.base.core.data.DataMap;
import lib.common.base.net.HttpClient;
import lib.common.base.net.RequestConfig;

public class PostClient {
    private static PostClient instance;

    private PostClient() {
    }

    public static PostClient getInstance() {
        if (instance == null) {
            instance = new PostClient();
        }
        return instance;
    }

    /**
     * A null reply marks a network error; otherwise the raw text becomes the data for the caller
     * to parse.
     */
    private final ApiResult doPost(RequestConfig request, String url, String parram) {
        HttpClient client = HttpClient.getInstance();
        client.setConfig(request);
        String res = client.post(url, parram);
        ApiResult result = new ApiResult();
        if (res == null) {
            result.setNetworkError();
        } else {
            result.setData(res);
        }
        return result;
    }

    /**
     * Builds a JSON content-type config for each call and serializes parram with toJson, so parram
     * must not be null.
     */
    public final ApiResult postRequest(String url, DataMap parram) {
        RequestConfig.Builder builder = new RequestConfig.Builder();
        builder.setContentType("application/json");
        RequestConfig config = builder.build();
        return doPost(config, url, parram.toJson().toString());
    }
}
