/* Stand-in (see Instagram4Android): the accounts that an account follows. */
package dev.niekirk.com.instagram4android.requests;

public class InstagramGetUserFollowingRequest extends InstagramGetUserFollowersRequest {

    public InstagramGetUserFollowingRequest(long pk) {
        super(pk, false);
    }
}
