/*
 * Static helpers that read an HTTP response body, given as an HttpEntity or raw bytes, into a
 * String or byte array. The charset defaults to UTF-8, and a null entity maps to an empty result.
 */
package com.drarivel.http;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class HttpCommon {
    private final static Charset charset = Charset.forName("UTF-8");

    /**
     * The private constructor keeps the class static-only.
     */
    private HttpCommon(){}

    public static String getResponseString(final HttpEntity httpEntity) throws IOException {
        return getResponseString(httpEntity, charset);
    }

    public static String getResponseString(final HttpEntity httpEntity, final Charset charset) throws IOException {
        // A null entity gives "" instead of an exception; otherwise EntityUtils reads and consumes
        // the whole body.
        return null == httpEntity ? "" : EntityUtils.toString(httpEntity, charset);
    }

    public static String getResponseString(final byte[] bytes){
        return getResponseString(bytes, charset);
    }

    public static String getResponseString(final byte[] bytes, final Charset charset){
        return new String(bytes, charset);
    }

    public static byte[] getResponseByteArray(final HttpEntity httpEntity) throws IOException {
        // A null entity gives a zero-length array, so callers always receive an array.
        return null == httpEntity ? new byte[0] : EntityUtils.toByteArray(httpEntity);
    }
}
