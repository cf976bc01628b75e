/*
 * Hosts the game view and keeps the sound pool, asset manager and banner ad in static fields so
 * that static helpers can reach them without an activity reference. onCreate must run before any
 * helper is used, because the helpers dereference those fields. Sounds load from assets on first
 * request and are cached by path. The ad lives in its own overlay window and stays hidden until
 * showAd, and Back is forwarded to the native library.
 */
package dk.bravora.vogelstein.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class vogelsteinActivity extends Activity {

        VogelsteinView mView;

	/**
	 * Only logs ad lifecycle events; a failure to receive an ad leaves the hidden banner as it is.
	 */
	private class adListener implements AdListener {
		public void onDismissScreen(Ad ad) {
			Log.e("Vogelstein2D","onDismissScreen");
		}
		public void onFailedToReceiveAd(Ad ad,AdRequest.ErrorCode error_code) {
			Log.e("Vogelstein2D","onFailedToReceiveAd");
		}
		public void onLeaveApplication(Ad ad) {
			Log.i("Vogelstein2D","onLeaveApplication");
		}
		public void onPresentScreen(Ad ad) {
			Log.i("Vogelstein2D","onPresentScreen");
		}
		public void onReceiveAd(Ad ad) {
			Log.i("Vogelstein2D","onReceiveAd");
		}
	}

	public static SoundPool soundPool;
	public static Map<String, Integer> audioList;
	public static AudioManager audioManager;
	public static AdView adView;
	public static AssetManager assetManager;
	public static Activity main = null;
	public static Vector<String> loadedSounds;

	/**
	 * autoPause pauses every stream currently playing in the pool, while loaded sounds stay
	 * loaded.
	 */
	public static void stopAllSounds() {
		soundPool.autoPause();
	}

	/**
	 * One leading slash is dropped because asset names are relative, so "/a.ogg" is cached and
	 * opened as "a.ogg". A volume of zero or less only loads the sound. A path is recorded even
	 * when opening it fails, so a missing asset is tried only once and afterwards plays nothing.
	 */
	public static void playOnce(String file, float volume) {
		if (file.startsWith("/")) file = file.substring(1);
		// check if we already loaded the sound
		if (!loadedSounds.contains(file)) {
			// not loaded yet, start loading it
			try {
				AssetFileDescriptor afd = assetManager.openFd(file);
				int soundID = soundPool.load(afd,0);
				audioList.put(file,soundID);
				afd.close();
			} catch (Exception e) {
				Log.e("Vogelstein2D",file);
			}
			loadedSounds.add(file);
		}
		if (volume > 0) {
			Integer soundID = audioList.get(file);
			// sounds that failed to load have no ID
			if (soundID != null)
				soundPool.play(soundID,volume,volume,1,0,1);
		}

	}

	public static void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// Hide the ad
	public static void hideAd() {
		// Visibility must change on the UI thread, so the change is posted there; before onCreate
		// has set main, the call does nothing.
		if (vogelsteinActivity.main != null ) {
			vogelsteinActivity.main.runOnUiThread(new Runnable() {
				public void run() {
					if (vogelsteinActivity.adView != null)
						vogelsteinActivity.adView.setVisibility(android.view.View.INVISIBLE);
				}
			});
		}
	}

	// Show the ad
	public static void showAd() {
		if (vogelsteinActivity.main != null) {
			vogelsteinActivity.main.runOnUiThread(new Runnable() {
				public void run() {
					if (vogelsteinActivity.adView != null)
						vogelsteinActivity.adView.setVisibility(android.view.View.VISIBLE);
				}
			});
		}
	}

    @Override protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
		main = this;

		// the side volume buttons modify the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Context context = getApplicationContext();
		assetManager = context.getAssets();
		audioList = new HashMap<String, Integer>();
		// At most four sounds play at once; beyond that, SoundPool stops the lowest-priority
		// stream, and the oldest among equals.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		loadedSounds = new Vector<String>();

        mView = new VogelsteinView(getApplication());
		// adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adView.loadAd(new AdRequest());
		adView.setGravity(Gravity.LEFT);
		adView.setAdListener(new adListener());
		adView.setVisibility(android.view.View.INVISIBLE);
		setContentView(mView);

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
    	p.gravity = Gravity.TOP | Gravity.RIGHT;
    	p.x = 0;
    	p.y = 0;
    	p.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	p.width = WindowManager.LayoutParams.WRAP_CONTENT;
    	// The ad is a separate translucent window pinned top-right; being neither focusable nor
    	// touch-modal, it lets touches outside it reach the game view below.
    	p.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
    		| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    		| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    		| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
    		| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    	p.format = PixelFormat.TRANSLUCENT;
    	p.windowAnimations = 0;
        getWindowManager().addView(adView, p);
	}

    @Override protected void onDestroy() {
        // The ad was added to the window manager directly rather than to the content view, so it
        // must be removed explicitly.
        getWindowManager().removeView(adView);
        super.onDestroy();
    }

	/**
	 * super is not called, so Back never finishes the activity; the native side decides what it
	 * does.
	 */
	public void onBackPressed() {
		VogelsteinLib.onBackPressed();
	}

    @Override protected void onPause() {
        // The view is paused and resumed together with the activity.
        super.onPause();
        mView.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        mView.onResume();
    }
}
