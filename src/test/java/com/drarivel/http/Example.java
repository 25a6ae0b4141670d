/*
 * Fetches each URL given on the command line at the same time, through one shared HTTP client and
 * a two-thread pool, then prints each URL beside its task's result in the order the arguments were
 * given.
 */
package com.drarivel.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class Example {
    public static void main(final String[] args) throws Exception {
        final CloseableHttpClient httpClient = HttpClients.createDefault();
        final ExecutorService executor = Executors.newFixedThreadPool(2);
        final Future<?>[] results = new Future<?>[args.length];
        for(int i = 0; i < args.length; i++){
            results[i] = executor.submit(new HttpThread(httpClient, new HttpGet(args[i])));
        }
        // Each get blocks until its request finishes, so the client is closed only after every
        // task has used it.
        for(int i = 0; i < args.length; i++){
            System.out.println(args[i] + " -> " + results[i].get());
        }
        httpClient.close();
        executor.shutdown();
    }
}
