// Small replacement of Fast Android Networking (not served by any registry here): only the
// members the splash calls. A real HTTP GET off the main thread, answered on the main thread.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
