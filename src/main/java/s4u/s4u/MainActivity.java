/*
 * Shows the signed-in Instagram account's profile and splits its contacts into two tabbed lists:
 * accounts it follows that don't follow back, and its followers. onCreate sets up ads, analytics,
 * the animated background and the tab buttons, then useInstagram starts a worker thread. That
 * thread fetches the profile, then getUsers fetches both follower lists and hands the results to
 * the UI thread. There, setUnfollowers builds one row per non-follower, and setFollowers builds
 * the follower rows later, on the first tap of that tab. Every view change from the worker goes
 * through runOnUiThread, and each follow or unfollow tap starts its own thread.
 */
package s4u.s4u;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import dev.niekirk.com.instagram4android.Instagram4Android;
import dev.niekirk.com.instagram4android.requests.InstagramFollowRequest;
import dev.niekirk.com.instagram4android.requests.InstagramGetUserFollowersRequest;
import dev.niekirk.com.instagram4android.requests.InstagramGetUserFollowingRequest;
import dev.niekirk.com.instagram4android.requests.InstagramSearchUsernameRequest;
import dev.niekirk.com.instagram4android.requests.InstagramUnfollowRequest;
import dev.niekirk.com.instagram4android.requests.payload.InstagramSearchUsernameResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUser;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Becomes true once setUnfollowers has filled the unfollower container; the tab button
     * rebuilds the rows only while it is false.
     */
    private boolean unfollowersView = false;
    /**
     * Set true by setFollowers and reset to false by getUsers, so the next tap on the followers
     * tab rebuilds rows from fresh data.
     */
    private boolean followersView = false;
    /**
     * Shared client taken from GlobalInstagram; its stored username is the account that every
     * lookup in this screen is made for.
     */
    Instagram4Android instagram;
    private InstagramSearchUsernameResult usernameResult = null;

    ConstraintLayout mainLayout;

    ImageView mainAvatar;

    ImageView mainUpdate;

    ImageView mainLogout;
    TextView mainName;

    TextView mainUsername;

    TextView mainFollowers;

    /**
     * Replaced as a whole by getUsers on the worker thread, then read on the UI thread when the
     * rows are derived.
     */
    private List<InstagramUserSummary> followers = new ArrayList<>();

    TextView mainFollowing;

    private List<InstagramUserSummary> following = new ArrayList<>();

    /**
     * Entries from following that are missing from followers, in the same order as the three
     * mainUnfollowers lists below.
     */
    private List<InstagramUserSummary> unfollowerProfiles = new ArrayList<>();

    /**
     * Parallel to mainUnfollowersUsername and mainUnfollowersUsernameId: index i in each refers to
     * the same account, and row listeners depend on that.
     */
    private ArrayList<String> mainUnfollowersAvatarUrl = new ArrayList<>();

    private ArrayList<String> mainUnfollowersUsername = new ArrayList<>();

    private ArrayList<Long> mainUnfollowersUsernameId = new ArrayList<>();

    /**
     * Parallel to mainFollowersUsername; both are filled in the order of the followers list.
     */
    private ArrayList<String> mainFollowersAvatarUrl = new ArrayList<>();

    private ArrayList<String> mainFollowersUsername = new ArrayList<>();

    private ArrayList<Integer> mainFollowersUsernameId = new ArrayList<>();

    TextView mainPosts;

    LinearLayout mainUnfollowersLayout;

    LinearLayout mainFollowersLayout;

    TextView mainUnfollowersButton;

    TextView mainFollowersButton;

    /**
     * Scroll view holding the follower rows; it and Unfo are switched so that only one of them is
     * visible.
     */
    private ScrollView Fo;

    private ScrollView Unfo;

    /**
     * Number of unfollower rows and number of followers; a value of zero makes the row builders
     * add a single "nothing" placeholder instead.
     */
    private int unfollowCounter = 0;
    private int followCounter = 0;

    AnimationDrawable mainBackgroundAnimation;

    /**
     * Either 0 or 1: the first logout tap arms it, and a timer resets it three seconds later.
     */
    int logout_counter = 0;

    /**
     * Works the same way as logout_counter, but for the back button.
     */
    int exit_counter = 0;

    AdView mAdViewUnfollowers;


    /**
     * Sets up the screen once, then starts the network load last, so every view and listener
     * already exists when results arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ads SDK is initialized before any ad is requested.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // The banner declared in the layout is the one that gets an ad request.
        mAdViewUnfollowers = findViewById(R.id.adView_unfollowers);
        AdRequest mAdRequestUnfollowers = new AdRequest.Builder().build();
        mAdViewUnfollowers.loadAd(mAdRequestUnfollowers);

        // Records a "login" analytics event with the value "OK" each time this activity is
        // created.
        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("value", "OK");

        mFirebaseAnalytics.logEvent("login", params);

        // Allow network on main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        mainLayout          = findViewById(R.id.mainLayout);
        mainAvatar          = findViewById(R.id.mainAvatar);
        mainLogout          = findViewById(R.id.mainLogout);
        mainName            = findViewById(R.id.mainName);
        mainUsername        = findViewById(R.id.mainUserName);
        mainFollowing       = findViewById(R.id.mainFollowing);
        mainFollowers       = findViewById(R.id.mainFollowers);
        mainPosts           = findViewById(R.id.mainPosts);
        mainUnfollowersLayout   = findViewById(R.id.mainUnfollowersLayout);
        mainFollowersLayout     = findViewById(R.id.mainFollowersLayout);
        mainUnfollowersButton   = findViewById(R.id.mainUnfollowersButton);
        mainFollowersButton     = findViewById(R.id.mainFollowersButton);
        Fo  = findViewById(R.id.Fo);
        Unfo = findViewById(R.id.Unfo);

        // The layout background has to be an AnimationDrawable, or this cast throws; its frames
        // cross-fade over 3700 ms in and out.
        mainBackgroundAnimation = (AnimationDrawable) mainLayout.getBackground();
        mainBackgroundAnimation.setEnterFadeDuration(3700);
        mainBackgroundAnimation.setExitFadeDuration(3700);
        mainBackgroundAnimation.start();

        // This screen does no login of its own; it uses whatever client GlobalInstagram holds.
        instagram = GlobalInstagram.getInstagram4Android();

        mainLogout.setOnClickListener(view -> logOut());

        // The bold font marks the selected tab and the thin font the other one. The rows are built
        // only on the first visit, after which switching just toggles visibility.
        mainUnfollowersButton.setOnClickListener(view -> {
            mainUnfollowersButton.setTypeface(Typeface.createFromAsset(getAssets(),"comfortaa_bold.ttf"));
            mainFollowersButton.setTypeface(Typeface.createFromAsset(getAssets(),"comfortaa_thin.ttf"));
            Unfo.setVisibility(View.VISIBLE);
            Fo.setVisibility(View.GONE);
            if(unfollowersView == false)
                setUnfollowers(mainUnfollowersAvatarUrl, mainUnfollowersUsername);
        });

        // Mirrors the unfollowers button. Here the rows are built while followersView is false,
        // which also holds again after each getUsers reload.
        mainFollowersButton.setOnClickListener(view -> {
            mainFollowersButton.setTypeface(Typeface.createFromAsset(getAssets(),"comfortaa_bold.ttf"));
            mainUnfollowersButton.setTypeface(Typeface.createFromAsset(getAssets(),"comfortaa_thin.ttf"));
            Fo.setVisibility(View.VISIBLE);
            Unfo.setVisibility(View.GONE);
            if(followersView == false)
                setFollowers(mainFollowersAvatarUrl, mainFollowersUsername);
        });




        useInstagram();

    }

    /**
     * sendRequest blocks on the network, so the profile lookup runs on a new thread, and each view
     * update is posted to the UI thread through the helpers. If the lookup throws an IOException,
     * the trace is printed and getUsers is never reached, so both lists stay empty.
     */
    private void useInstagram()
    {
        Thread thread = new Thread(() -> {
            try {

                InstagramUser mainUser = instagram.sendRequest(new InstagramSearchUsernameRequest(instagram.getUsername())).getUser();

                // The URL object is turned into a String before Picasso loads it.
                setImage(mainAvatar, String.valueOf(mainUser.getProfile_pic_url()));

                setInfo(mainName, mainUser.getFull_name());

                setInfo(mainUsername, mainUser.getUsername());

                setVerified(mainUser.is_verified);

                setLocked(mainUser.is_private);

                setInfo(mainFollowing, String.valueOf(mainUser.getFollowing_count()));

                setInfo(mainFollowers, String.valueOf(mainUser.getFollower_count()));

                setInfo(mainPosts, String.valueOf(mainUser.getMedia_count()));

                // The profile links are attached only after the profile lookup has succeeded.
                setUsernameLinks();

                // Runs on this same worker thread, after all profile fields have been queued for
                // display.
                getUsers();

            }
            catch (IOException e) {
                e.printStackTrace();
            }
        });

        thread.start();
    }


    /**
     * The avatar and the full name both open the account's public profile URL through an
     * ACTION_VIEW intent, which lets the system pick a browser or app to handle it.
     */
    private void setUsernameLinks()
    {
        runOnUiThread(() ->
        {
            mainAvatar.setOnClickListener(view ->
            {
                startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.instagram.com/"+ instagram.getUsername() + "/")));
            });

            mainName.setOnClickListener(view ->
            {
                startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.instagram.com/"+ instagram.getUsername() + "/")));
            });
        });
    }


    private void getUsers()
    {
        // The requests below run on the calling worker thread. If one throws, nothing is rebuilt.
        try {

            // The username is searched again to get the numeric pk, which the follower and
            // following requests need.
            usernameResult = instagram.sendRequest(new InstagramSearchUsernameRequest(instagram.getUsername()));

            followers = instagram.sendRequest(new InstagramGetUserFollowersRequest(usernameResult.getUser().getPk())).getUsers();

            following = instagram.sendRequest(new InstagramGetUserFollowingRequest(usernameResult.getUser().getPk())).getUsers();
        }
        catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Every derived list and both row containers are cleared first, so calling this again
        // rebuilds the rows instead of adding them twice.
        runOnUiThread(() ->
        {
            unfollowerProfiles.clear();
            mainUnfollowersAvatarUrl.clear();
            mainUnfollowersUsername.clear();
            mainUnfollowersUsernameId.clear();
            mainFollowersAvatarUrl.clear();
            mainFollowersUsername.clear();
            mainUnfollowersLayout.removeAllViews();
            mainFollowersLayout.removeAllViews();
            followersView = false;

            unfollowCounter = 0;

            // Accounts that are followed but don't follow back
            for (InstagramUserSummary it : following)
            {
                // contains compares using the summary type's equals and scans the whole followers
                // list for each followed account. For example, following {a, b, c} and followers
                // {b} give rows for a and c, and unfollowCounter becomes 2.
                if (!followers.contains(it))
                {
                    unfollowCounter++;

                    unfollowerProfiles.add(it);

                    mainUnfollowersAvatarUrl.add(it.getProfile_pic_url());

                    mainUnfollowersUsername.add(it.getUsername());

                    mainUnfollowersUsernameId.add(it.getPk());
                }

            }

            followCounter = 0;

            // followCounter always ends equal to followers.size().
            for(InstagramUserSummary it : followers)
            {
                followCounter++;

                mainFollowersAvatarUrl.add(it.getProfile_pic_url());

                mainFollowersUsername.add(it.getUsername());

            }

            // Only the unfollower rows are built here. Follower rows are built on the next tap of
            // the followers button.
            setUnfollowers(mainUnfollowersAvatarUrl, mainUnfollowersUsername);

        });

    }


    /**
     * Posted to the UI thread so it can be called both from getUsers and from a button tap. Each
     * row holds an avatar, a username with weight 5 and an action label with weight 1, so the
     * username gets five sixths of the width left over.
     */
    private void setUnfollowers(ArrayList<String> avatar, ArrayList<String> usernames)
    {
        runOnUiThread(() ->
        {

            Unfo.setVisibility(View.VISIBLE);
            Fo.setVisibility(View.GONE);

            // The placeholder is added before the loop, and the loop then adds nothing because the
            // lists are empty.
            if(unfollowCounter == 0)
            {
                TextView user = new TextView(getApplicationContext());
                user.setTextSize(22);
                user.setTextColor(getResources().getColor(R.color.colorAccent));
                user.setTypeface(Typeface.createFromAsset(getAssets(),"comfortaa_thin.ttf"));
                user.setText(getResources().getText(R.string.main_nothing));

                mainUnfollowersLayout.addView(user);
            }

            for(int i = 0; i < avatar.size(); i++)
            {

                LinearLayout mainUnfollowersNewLayout = new LinearLayout(getApplicationContext());
                mainUnfollowersNewLayout.setOrientation(LinearLayout.HORIZONTAL);

                CircleImageView user_image = new CircleImageView(getApplicationContext());

                // The avatar is a fixed 50 dp square; the padding on the next lines is in raw
                // pixels, so it does not scale with screen density.
                LinearLayout.LayoutParams user_image_params = new LinearLayout.LayoutParams
                        (
                                convertDpToPixels(50, getApplicationContext()),
                                convertDpToPixels(50, getApplicationContext())
                        );

                user_image.setLayoutParams(user_image_params);
                user_image.setPadding(8, 8, 16, 8);

                setImage(user_image, avatar.get(i));

                mainUnfollowersNewLayout.addView(user_image);

                // Captured per row so that the avatar opens this account's profile page.
                final int index = i;

                user_image.setOnClickListener(view -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + usernames.get(index) + "/")));
                });

                TextView user_username = new TextView(getApplicationContext());

                user_username.setLayoutParams(new LinearLayout.LayoutParams
                (
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    5
                ));

                user_username.setGravity(Gravity.LEFT | Gravity.CENTER);
                user_username.setTextColor(getResources().getColor(R.color.colorAccent));
                user_username.setTextSize(17);

                String temp = usernames.get(i);

                // Truncate long usernames to 15 characters
                if(temp.length() > 15)
                {
                    while (temp.length() > 15)
                        temp = removeLastChar(temp);

                    // For example, a 20-character name is cut to its first 15 characters and then
                    // gets "...", so 18 characters are shown. A name of exactly 15 characters is
                    // left as it is.
                    temp += "...";
                }

                user_username.setText(temp);

                user_username.setTypeface(Typeface.createFromAsset(getAssets(),"comfortaa_thin.ttf"));

                mainUnfollowersNewLayout.addView(user_username);

                TextView user_unfollow = new TextView(getApplicationContext());

                user_unfollow.setLayoutParams(new LinearLayout.LayoutParams
                (
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
                ));
                user_unfollow.setGravity(Gravity.END | Gravity.CENTER);
                user_unfollow.setTextColor(getResources().getColor(R.color.colorAccent));
                user_unfollow.setTextSize(18);
                user_unfollow.setText(getResources().getText(R.string.main_b_unfollow));

                user_unfollow.setTypeface(Typeface.createFromAsset(getAssets(),"comfortaa_bold.ttf"));

                mainUnfollowersNewLayout.addView(user_unfollow);

                final int index_un = i;
                // The label text itself holds the follow state. If it reads unfollow, the tap
                // sends an unfollow and switches the label to follow; otherwise it sends a follow
                // and switches back. index_un looks up the pk that sits at the same index as this
                // row's avatar.
                user_unfollow.setOnClickListener(view ->
                {
                    if (user_unfollow.getText().toString().equals(getResources().getString(R.string.main_b_unfollow))) {

                        sendUnfollowRequest(mainUnfollowersUsernameId.get(index_un));

                        user_unfollow.setText(getResources().getText(R.string.main_b_follow));
                    } else {

                        sendFollowRequest(mainUnfollowersUsernameId.get(index_un));

                        user_unfollow.setText(getResources().getText(R.string.main_b_unfollow));
                    }

                });

                mainUnfollowersLayout.addView(mainUnfollowersNewLayout);
            }

            // Set only after the rows exist, so later tab taps don't add a second copy.
            unfollowersView = true;

        });

    }

    /**
     * Builds follower rows the same way as setUnfollowers, except that the avatar has no click
     * listener. Instead, a third "go to" label opens the follower's profile page.
     */
    private void setFollowers(ArrayList<String> avatar, ArrayList<String> usernames)
    {
        runOnUiThread(() ->
        {

            Fo.setVisibility(View.VISIBLE);
            Unfo.setVisibility(View.GONE);

            // followCounter is zero both before getUsers has finished and when the account has no
            // followers.
            if(followCounter == 0)
            {
                TextView user = new TextView(getApplicationContext());
                user.setTextSize(22);
                user.setTextColor(getResources().getColor(R.color.colorAccent));
                user.setTypeface(Typeface.createFromAsset(getAssets(),"comfortaa_thin.ttf"));
                user.setText(getResources().getText(R.string.main_nothing));

                mainFollowersLayout.addView(user);
            }

            for(int i = 0; i < avatar.size(); i++)
            {


                LinearLayout mainFollowersNewLayout = new LinearLayout(getApplicationContext());
                mainFollowersNewLayout.setOrientation(LinearLayout.HORIZONTAL);


                CircleImageView user_image = new CircleImageView(getApplicationContext());

                LinearLayout.LayoutParams user_image_params = new LinearLayout.LayoutParams
                (
                    convertDpToPixels(50, getApplicationContext()),
                    convertDpToPixels(50, getApplicationContext())
                );

                user_image.setLayoutParams(user_image_params);
                user_image.setPadding(8, 8, 16, 8);

                setImage(user_image, avatar.get(i));

                mainFollowersNewLayout.addView(user_image);

                TextView user_username = new TextView(getApplicationContext());
                user_username.setLayoutParams(new LinearLayout.LayoutParams
                (
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    5
                ));
                user_username.setGravity(Gravity.CENTER_VERTICAL);
                user_username.setTextColor(getResources().getColor(R.color.colorAccent));
                user_username.setTextSize(17);
                String temp = usernames.get(i);

                // Truncate long usernames to 15 characters
                if(temp.length() > 15)
                {

                    while (temp.length() > 15)
                    {
                        temp = removeLastChar(temp);
                    }

                    temp += "...";
                }

                user_username.setText(temp);

                user_username.setTypeface(Typeface.createFromAsset(getAssets(),"comfortaa_thin.ttf"));

                mainFollowersNewLayout.addView(user_username);

                TextView user_goto = new TextView(getApplicationContext());
                user_goto.setLayoutParams(new LinearLayout.LayoutParams
                (
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
                ));

                user_goto.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                user_goto.setTextColor(getResources().getColor(R.color.colorAccent));
                user_goto.setTextSize(18);
                user_goto.setText(getResources().getText(R.string.main_goto_follower));

                user_goto.setTypeface(Typeface.createFromAsset(getAssets(),"comfortaa_bold.ttf"));

                // Captured for the listener. It indexes usernames to open that follower's profile
                // page.
                final int index = i;

                user_goto.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + usernames.get(index) + "/")));
                    }

                });

                mainFollowersNewLayout.addView(user_goto);

                mainFollowersLayout.addView(mainFollowersNewLayout);
            }

            // Cleared again by getUsers, which also empties mainFollowersLayout before the next
            // build.
            followersView = true;

        });

    }


    /**
     * Each tap starts its own thread. An IOException is only printed, and the caller has already
     * switched the row label without waiting for this result.
     */
    private void sendUnfollowRequest(long id)
    {

        Thread thread = new Thread(() -> {
            try {

                instagram.sendRequest(new InstagramUnfollowRequest(id));

            }
            catch (IOException e) {
                e.printStackTrace();
            }
        });

        thread.start();

    }


    /**
     * Same as sendUnfollowRequest, but it sends a follow request for the given pk.
     */
    private void sendFollowRequest(long id)
    {

        Thread thread = new Thread(() -> {
            try {

                instagram.sendRequest(new InstagramFollowRequest(id));

            }
            catch (IOException e) {
                e.printStackTrace();
            }
        });

        thread.start();

    }

    /**
     * Requires a non-empty string, because substring(0, -1) would throw. The callers only reach it
     * while the length is above 15.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    /**
     * Only ever shows the badge and never hides it. The view is looked up by id when needed, not
     * kept in a field.
     */
    private void setVerified(boolean is_verified)
    {
        runOnUiThread(() ->
        {
            if(is_verified)
            {
                ImageView mainVerified = findViewById(R.id.mainVerified);
                mainVerified.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Like setVerified, this only ever makes the lock icon visible for a private account.
     */
    private void setLocked(boolean is_private)
    {
        runOnUiThread(() ->
        {

            if(is_private)
            {
                ImageView userLocked = findViewById(R.id.mainLocked);
                userLocked.setVisibility(View.VISIBLE);
            }

        });
    }


    /**
     * Posted to the UI thread because useInstagram calls it from a worker thread; Picasso then
     * fetches the image in the background and sets it when it arrives.
     */
    private void setImage(ImageView imageView, String url)
    {
        runOnUiThread(() ->
        {
            Picasso.get().load(url).into(imageView);

        });
    }


    /**
     * Lets the worker thread set text without touching the view from a thread other than the UI
     * thread.
     */
    private void setInfo(TextView infoView, String info)
    {
        runOnUiThread(() ->
        {
            infoView.setText(info);
        });

    }

    /**
     * Scales by density and the user's font-size setting, then truncates to an int.
     */
    public static int convertSpToPixels(float sp, Context context)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Multiplies by display density and truncates. For example, 50 dp at density 2.0 gives 100 px,
     * and at 1.5 it gives 75 px.
     */
    public static int convertDpToPixels(float dp, Context context)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Changes the margins only when the view already has MarginLayoutParams; any other kind of
     * layout params makes this a no-op.
     */
    private void setMargins(View view, int left, int top, int right, int bottom)
    {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Needs two taps within three seconds. The first shows a Snackbar and arms the counter, and
     * the second opens LoginActivity.
     */
    private void logOut()
    {
        if(logout_counter == 1)
        {
            Intent logout = new Intent(this, LoginActivity.class);
            startActivity(logout);
        }
        else
        {
            Snackbar.make(mainLayout, R.string.main_logout, Snackbar.LENGTH_LONG).show();

            logout_counter++;

            // Runs for 3000 ms with ticks every 100 ms that do nothing; only onFinish matters,
            // since it disarms the counter.
            new CountDownTimer(3000, 100)
            {
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    logout_counter = 0;
                }

            }.start();
        }
    }

    /**
     * The first press shows a hint and arms exit_counter. A second press within three seconds
     * sends the user to the home screen instead of finishing this activity, so the activity stays
     * in its task.
     */
    @Override
    public void onBackPressed()
    {
        if(exit_counter == 1)
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else
        {
            Snackbar.make(mainLayout, R.string.exit, Snackbar.LENGTH_LONG).show();

            exit_counter++;

            new CountDownTimer(3000, 100)
            {
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    exit_counter = 0;
                }

            }.start();
        }
    }

}
