/* Stand-in (see Instagram4Android): the accounts that follow an account. */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.Instagram4Android;
import dev.niekirk.com.instagram4android.requests.payload.InstagramGetUserFollowersResult;

public class InstagramGetUserFollowersRequest extends InstagramRequest<InstagramGetUserFollowersResult> {

    private final long pk;
    private final boolean followers;

    public InstagramGetUserFollowersRequest(long pk) {
        this(pk, true);
    }

    protected InstagramGetUserFollowersRequest(long pk, boolean followers) {
        this.pk = pk;
        this.followers = followers;
    }

    /**
     * Unlike the library, no network call is made: the list comes from the in-memory accounts.
     */
    @Override
    public InstagramGetUserFollowersResult execute(Instagram4Android server) {
        return new InstagramGetUserFollowersResult(server.users(pk, followers));
    }
}
