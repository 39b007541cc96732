/*
 * Tests the launch, the UIEditBox overlay drawn over the game frame, and the UIEditBoxActivity
 * text-entry screen. Text that reaches the game is read from Game.received, which the shadows of
 * the native onCloseView methods fill. Each edit-screen test opens the screen through
 * AppActivity.openEditBox and reaches the edit field by its position under the content view.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The app starts, the overlay over the game, and the text-entry screen. */
public class TextEntryTest extends LaunchedAppBase {

	@Test
	public void launcherStartsTheEngineFrame() {
		// The launched instance is both the stored instance and the static context, and its frame
		// view is attached.
		assertSame(app, AppActivity.getInstance());
		assertSame(app, AppActivity.getContext());
		assertTrue(app.getFrameView().isAttachedToWindow());
	}

	@Test
	public void overlayShowsTextAndReportsItOnTitleTap() {
		UIEditBox box = UIEditBox.getInstance();
		box.ShowView("abc", false, true);
		idle();
		LinearLayout overlay = box.mLinearLayout;
		assertSame(app.getFrameView(), overlay.getParent());
		// Children are found by position: 0 is the title and 1 is the edit field.
		EditText edit = (EditText) overlay.getChildAt(1);
		assertEquals("abc", edit.getText().toString());
		assertEquals(1, edit.getMaxLines());
		// 129 is InputType TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128).
		assertEquals(129, edit.getInputType());

		edit.setText("typed");
		// Tapping the title removes the overlay from the frame and reports the typed text; the
		// idle lets posted work finish.
		overlay.getChildAt(0).performClick();
		idle();
		assertEquals(0, app.getFrameView().getChildCount());
		assertEquals("typed", Game.received.get("UIEditBox.onCloseView"));
	}

	private ActivityController<UIEditBoxActivity> openEditBox(String text, boolean isPassword, boolean isChinese) {
		AppActivity.openEditBox(text, false, isPassword, isChinese);
		return next(UIEditBoxActivity.class, app);
	}

	private static MyEditText editOf(UIEditBoxActivity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		// The edit field is the first child of the layout root.
		return (MyEditText) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void editScreenReportsTypedTextOnEachWayOut() {
		// Back is sent as a pre-IME down and up pair, as the edit field sees it while the keyboard
		// is open.
		Consumer<UIEditBoxActivity> backThroughEdit = screen -> {
			editOf(screen).dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			editOf(screen).dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		};
		Consumer<UIEditBoxActivity> done = screen -> editOf(screen).onEditorAction(EditorInfo.IME_ACTION_DONE);
		Consumer<UIEditBoxActivity> backKey = screen -> screen.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Clicking the edit field's parent stands for a tap outside the field.
		Consumer<UIEditBoxActivity> tapOutside = screen -> ((View) editOf(screen).getParent()).performClick();
		// Each way out gets a fresh screen, and received is cleared so a value from the previous
		// round cannot pass the check.
		for (Consumer<UIEditBoxActivity> wayOut : java.util.Arrays.asList(backThroughEdit, done, backKey, tapOutside)) {
			Game.received.clear();
			ActivityController<UIEditBoxActivity> controller = openEditBox("hello", false, true);
			UIEditBoxActivity screen = controller.get();
			assertEquals("hello", editOf(screen).getText().toString());
			editOf(screen).setText("typed");
			wayOut.accept(screen);
			assertTrue(screen.isFinishing());
			// The report is checked only after the full close lifecycle and an idle.
			controller.pause().stop().destroy();
			idle();
			assertEquals("typed", Game.received.get("UIEditBoxActivity.onCloseView"));
		}
	}

	@Test
	public void pauseClosesSilentlyAndNextLaunchRestoresText() {
		ActivityController<UIEditBoxActivity> controller = openEditBox("hello", false, true);
		editOf(controller.get()).setText("half");
		controller.pause();
		assertTrue(controller.get().isFinishing());
		controller.stop().destroy();
		idle();
		assertNull(Game.received.get("UIEditBoxActivity.onCloseView"));

		assertEquals("half", editOf(openEditBox("other", false, true).get()).getText().toString());
	}

	@Test
	public void passwordBoxKeepsPasswordTypeWhenNotChinese() {
		assertEquals(129, editOf(openEditBox("secret", true, false).get()).getInputType());
		// The base class resets accidentStop before each test, so this open leaves it false.
		assertFalse(UIEditBoxActivity.accidentStop);
	}
}
