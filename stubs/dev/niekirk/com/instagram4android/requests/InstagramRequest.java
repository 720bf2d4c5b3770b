/* Stand-in (see Instagram4Android): a request that the in-memory server answers. */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.Instagram4Android;

import java.io.IOException;

public abstract class InstagramRequest<T> {

    public abstract T execute(Instagram4Android server) throws IOException;
}
