package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app from its launcher, as the phone does, and joins the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedAppBase {
	AppActivity app;

	@Before
	public void startApp() {
		UIEditBox.mUIEditBox = null;
		UIEditBoxActivity.accidentStop = false;
		UIWebViewActiviy.mSelfActivity = null;
		UIImageFileActivity.listfile.clear();
		UIImageIconActivity.listfile.clear();
		Game.received.clear();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		app = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
	}

	/** Starts the screen that {@code from} last asked for, which the manifest must declare. */
	static <T extends Activity> ActivityController<T> next(Class<T> type, Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertNotNull(from.getPackageManager().resolveActivity(intent, 0));
		return Robolectric.buildActivity(type, intent).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until {@code done} holds, while the app's own threads work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
