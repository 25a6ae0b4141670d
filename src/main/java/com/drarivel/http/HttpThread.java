/*
 * Runs one request on a shared client as a Callable so it can be handed to an executor, returning
 * the body text for a 2xx status and null for any other status. Each instance gets its own
 * BasicHttpContext, and the response is closed in a finally block whether reading succeeds or
 * throws.
 */
package com.drarivel.http;

import java.util.concurrent.Callable;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.slf4j.LoggerFactory;

public class HttpThread implements Callable<String> {
    private final CloseableHttpClient httpClient;
    private final HttpRequestBase httpRequestBase;
    private final HttpContext context;

    public HttpThread(final CloseableHttpClient httpClient, final HttpRequestBase httpRequestBase){
        this.httpClient = httpClient;
        this.context = new BasicHttpContext();
        this.httpRequestBase = httpRequestBase;
    }

    @Override
    public String call() throws Exception {
        CloseableHttpResponse response = null;
        try {
            response = httpClient.execute(httpRequestBase, context);

            final int statusCode = response.getStatusLine().getStatusCode();
            // Only codes 200 to 299 count as success, so a 404 or a 302 is logged and yields null.
            if(statusCode < 200 || statusCode >= 300){
                LoggerFactory.getLogger(getClass()).error("Unexpected response statusCode: " + statusCode + ",url:" + httpRequestBase);
                return null;
            }

            return HttpCommon.getResponseString(response.getEntity());
        } finally {
            // The response stays null when execute throws, so only a response that was received is
            // closed.
            if(response != null) {
                response.close();
            }
        }
    }
}
