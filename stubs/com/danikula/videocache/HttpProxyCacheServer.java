// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache): caches nothing
// and plays from the source; getProxyUrl hands back the original URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }

}
