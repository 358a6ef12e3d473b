// Stand-in for the Facebook SDK's background runner (see Facebook): it makes the GET on its own
// thread and hands the answer to the listener.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void request(final String graphPath, final RequestListener listener) {
        new Thread() {
            public void run() {
                try {
                    listener.onComplete(facebook.request(graphPath), null);
                } catch (Exception e) {
                    // Every failure reaches onFacebookError here, unlike the SDK, which sends I/O,
                    // missing-file and bad-URL failures to their own callbacks.
                    listener.onFacebookError(new FacebookError(e.getMessage()), null);
                }
            }
        }.start();
    }
}
