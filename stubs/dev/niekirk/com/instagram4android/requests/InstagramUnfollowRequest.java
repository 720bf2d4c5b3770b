/* Stand-in (see Instagram4Android): the logged-in account unfollows an account. */
package dev.niekirk.com.instagram4android.requests;

public class InstagramUnfollowRequest extends InstagramFollowRequest {

    public InstagramUnfollowRequest(long pk) {
        super(pk, false);
    }
}
