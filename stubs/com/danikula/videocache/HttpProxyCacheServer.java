/* Stand-in for the video cache library's HttpProxyCacheServer (no registry serves it): there is no
 * local caching proxy, so getProxyUrl hands back the source address and the video plays uncached. */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
