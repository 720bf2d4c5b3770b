/* Stand-in (see Instagram4Android): the logged-in account follows an account. */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.Instagram4Android;

import java.io.IOException;

public class InstagramFollowRequest extends InstagramRequest<Void> {

    private final long pk;
    private final boolean follow;

    public InstagramFollowRequest(long pk) {
        this(pk, true);
    }

    protected InstagramFollowRequest(long pk, boolean follow) {
        this.pk = pk;
        this.follow = follow;
    }

    /**
     * Unlike the library, no network call is made: only the in-memory follow list changes.
     */
    @Override
    public Void execute(Instagram4Android server) throws IOException {
        server.follow(pk, follow);
        return null;
    }
}
