/*
 * Holds one Instagram4Android client in a static field, so a client stored here can be read by
 * other classes.
 */
package s4u.s4u;

import dev.niekirk.com.instagram4android.Instagram4Android;

public class GlobalInstagram {

    private static Instagram4Android instagram4A;

    public static void setInstagram(Instagram4Android instagram){
        instagram4A= instagram;
    }

    public static Instagram4Android getInstagram4Android(){
        return instagram4A;
    }
}
