/*
 * Connects the game engine to an Android GL surface: as its own renderer, the view hands the
 * engine the size, assets and data directory on each surface change and runs step, copyState and
 * update every frame on the GL thread, while touches from the UI thread go to the engine one
 * pointer at a time, tagged by pointer id.
 */
package dk.bravora.vogelstein.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game surface: the engine draws each frame on the GL thread and gets every pointer of a touch.
 */
public class VogelsteinView extends GLSurfaceView implements GLSurfaceView.Renderer {

	public VogelsteinView(Context context) {
		super(context);
		setRenderer(this);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Context context = getContext();
		VogelsteinLib.init(width, height, context.getAssets(), context.getApplicationInfo().dataDir);
	}

	public void onDrawFrame(GL10 gl) {
		VogelsteinLib.step();
		VogelsteinLib.copyState();
		VogelsteinLib.update();
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			VogelsteinLib.onTouchDown(event.getX(index), event.getY(index), event.getPointerId(index));
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every pointer still down, so each one is reported, not just the
			// pointer at the action index.
			for (int i = 0; i < event.getPointerCount(); i++)
				VogelsteinLib.onTouchMove(event.getX(i), event.getY(i), event.getPointerId(i));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			VogelsteinLib.onTouchUp(event.getX(index), event.getY(index), event.getPointerId(index));
			break;
		}
		return true;
	}
}
