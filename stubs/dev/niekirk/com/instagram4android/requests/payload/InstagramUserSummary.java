/* Stand-in (see Instagram4Android): an account in a list of followers or following. */
package dev.niekirk.com.instagram4android.requests.payload;

public class InstagramUserSummary {

    private final long pk;
    private final String username;
    private final String profile_pic_url;

    public InstagramUserSummary(long pk, String username, String profile_pic_url) {
        this.pk = pk;
        this.username = username;
        this.profile_pic_url = profile_pic_url;
    }

    public long getPk() {
        return pk;
    }

    public String getUsername() {
        return username;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    /** Two summaries of the same account, from two responses, are equal. */
    @Override
    public boolean equals(Object other) {
        return other instanceof InstagramUserSummary && ((InstagramUserSummary) other).pk == pk;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(pk);
    }
}
