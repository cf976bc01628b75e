/*
 * Binds to the native vogelstein library, loaded when the class is first initialized, and exposes
 * setup with screen size, assets and data directory, per-pointer touch events, frame calls and
 * back-button handling.
 */
package dk.bravora.vogelstein.android;

import android.content.res.AssetManager;

public class VogelsteinLib {

    static {
        System.loadLibrary("vogelstein");
    }

    public static native void init( int width, int height, AssetManager mgr, String dataDir );
    public static native void onTouchDown( float x, float y, int pointer );
    public static native void onTouchMove( float x, float y, int pointer );
    public static native void onTouchUp( float x, float y, int pointer );
    public static native void update();
    public static native void step();
    public static native void copyState();
    public static native void onBackPressed();
}
