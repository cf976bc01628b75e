/*
 * Robolectric tests that drive the activity and its view, then read back what the engine received
 * from log lines under the tag vogelstein, kept in call order. They cover the window layout of the
 * game surface and banner, forwarding of size, frames, touches and the back key, sound loading and
 * playback, banner visibility across threads, and process exit.
 */
package dk.bravora.vogelstein.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VogelsteinActivityTest {

	/**
	 * JUnit builds a new instance per test, so each test gets its own activity, already created,
	 * started and resumed by setup.
	 */
	private final ActivityController<vogelsteinActivity> controller = Robolectric.buildActivity(vogelsteinActivity.class).setup();
	private final vogelsteinActivity activity = controller.get();

	// what the stand-in engine was called with, in order
	private static List<String> engine() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("vogelstein")) calls.add(item.msg);
		return calls;
	}

	@Test public void startShowsTheGameSurfaceAndAHiddenBannerInItsOwnWindow() {
		assertSame(activity.mView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		View banner = vogelsteinActivity.adView;
		assertTrue(banner.isAttachedToWindow());
		// Being its own root view shows the banner sits in a separate window, not inside the
		// content layout.
		assertSame(banner, banner.getRootView());
		assertEquals(View.INVISIBLE, banner.getVisibility());
		controller.destroy();
		// Runs pending main-thread work so that a removal queued during destroy has happened
		// before detachment is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(banner.isAttachedToWindow());
	}

	@Test public void surfaceSizeAndFramesReachTheEngine() {
		activity.mView.onSurfaceChanged(null, 480, 800);
		activity.mView.onDrawFrame(null);
		String dataDir = activity.getApplicationInfo().dataDir;
		assertTrue(new File(dataDir).isDirectory());
		assertEquals(Arrays.asList("init 480 800 assets " + dataDir, "step", "copyState", "update"), engine());
	}

	// pointers as id, x, y each
	private void touch(int action, int... pointers) {
		// Each pointer takes three ints, so 0, 10, 20, 1, 30, 40 gives a count of 2.
		int count = pointers.length / 3;
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = pointers[3 * i];
			coords[i] = new PointerCoords();
			coords[i].x = pointers[3 * i + 1];
			coords[i].y = pointers[3 * i + 2];
		}
		activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test public void everyFingerReachesTheEngine() {
		touch(MotionEvent.ACTION_DOWN, 0, 10, 20);
		// Shifting 1 into the index bits makes getActionIndex return 1, so only pointer id 1 at
		// 30, 40 is reported as down.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 10, 20, 1, 30, 40);
		touch(MotionEvent.ACTION_MOVE, 0, 11, 21, 1, 31, 41);
		touch(MotionEvent.ACTION_POINTER_UP, 0, 11, 21, 1, 31, 41);
		// With pointer 1 alone in the event, index 0 now holds id 1.
		touch(MotionEvent.ACTION_UP, 1, 31, 41);
		assertEquals(Arrays.asList("onTouchDown 10 20 0", "onTouchDown 30 40 1", "onTouchMove 11 21 0",
				"onTouchMove 31 41 1", "onTouchUp 11 21 0", "onTouchUp 31 41 1"), engine());
	}

	@Test public void pausesResumesAndHandsBackToTheEngine() {
		controller.pause().resume();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(Arrays.asList("onBackPressed"), engine());
	}

	private static List<?> played() {
		return ReflectionHelpers.getField(shadowOf(vogelsteinActivity.soundPool), "playedSounds");
	}

	@Test public void aSoundLoadsOnceAndPlaysOnlyAboveZero() throws Exception {
		File fds = new File("/proc/self/fd");
		int open = fds.list().length;
		vogelsteinActivity.assetManager.openFd("a.wav").close();
		int kept = fds.list().length - open; // Robolectric itself keeps a descriptor of each asset opened
		vogelsteinActivity.playOnce("a.wav", 0);
		// Loading in playOnce must leave as many descriptors as the test's own openFd: for
		// example, open 10 and kept 1 expects 12, and any extra descriptor left by the load would
		// give 13.
		assertEquals(open + 2 * kept, fds.list().length);
		assertTrue(played().isEmpty());
		// The leading slash resolves to the same a.wav entry, so it plays without a second load.
		vogelsteinActivity.playOnce("/a.wav", 0.5f);
		assertEquals(1, played().size());
		assertEquals(Arrays.asList("a.wav"), vogelsteinActivity.loadedSounds);
	}

	@Test public void aMissingSoundIsLoggedOnceAndStaysSilent() {
		vogelsteinActivity.playOnce("missing.wav", 1);
		vogelsteinActivity.playOnce("/missing.wav", 1);
		// Both spellings name one missing sound, so it is logged once.
		assertEquals(1, ShadowLog.getLogsForTag("Vogelstein2D").size());
		assertTrue(played().isEmpty());
	}

	@Test public void theBannerIsShownAndHiddenOnTheUiThread() throws InterruptedException {
		Thread engine = new Thread(vogelsteinActivity::showAd);
		engine.start();
		engine.join();
		// Called off the UI thread, showAd has no effect until the main looper runs the posted
		// change.
		assertEquals(View.INVISIBLE, vogelsteinActivity.adView.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, vogelsteinActivity.adView.getVisibility());
		vogelsteinActivity.hideAd();
		assertEquals(View.INVISIBLE, vogelsteinActivity.adView.getVisibility());
	}

	@Test public void exitKillsTheAppsProcess() {
		vogelsteinActivity.exit();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
