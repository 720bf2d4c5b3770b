/* Stand-in (see Instagram4Android): an account's profile, as the search answers it. */
package dev.niekirk.com.instagram4android.requests.payload;

/**
 * Keeps only a few of the library's profile fields.
 */
public class InstagramUser {

    public long pk;
    public String username;
    public String full_name;
    public String profile_pic_url;
    public int following_count;
    public int follower_count;
    public int media_count;
    public boolean is_verified;
    public boolean is_private;

    public long getPk() {
        return pk;
    }

    public String getUsername() {
        return username;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public int getMedia_count() {
        return media_count;
    }
}
