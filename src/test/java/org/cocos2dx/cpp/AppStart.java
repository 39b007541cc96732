/*
 * Runs once through the game's entry points in Robolectric and prints each screen's view tree
 * rather than asserting on it. start shows the frame view and the edit-box overlay, then opens
 * each screen through AppActivity's static methods, starting the recorded intent with next. print
 * walks the tree depth-first, printing one line per view with its id name, its text and a hidden
 * mark, indented by depth.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: Robolectric is the phone. Launches the app from its launcher, then does the game's
 * part: calls each entry of the game once and prints what each screen shows. Run it with
 * {@code mvn -B test -Dtest=AppStart}.
 */
public class AppStart extends LaunchedAppBase {

	@Test
	public void start() {
		show("the game's frame view", app.getFrameView());

		UIEditBox.getInstance().ShowView("hello", false, false);
		// Runs main-looper work posted by ShowView, so the overlay exists before it is printed.
		idle();
		show("ShowView(\"hello\", false, false): the overlay", UIEditBox.getInstance().mLinearLayout);

		AppActivity.openEditBox("hello", false, false, true);
		show("openEditBox(\"hello\", false, false, true)", next(UIEditBoxActivity.class, app).get());

		AppActivity.openWebView("1", "player", "secret", false);
		UIWebViewActiviy page = next(UIWebViewActiviy.class, app).get();
		show("openWebView(\"1\", \"player\", \"secret\", false)", page);
		// Reports the URL the page loaded without checking it.
		System.out.println("  loads " + shadowOf(page.webView).getLastLoadedUrl());

		AppActivity.openImageIcon("player", "secret", null);
		show("openImageIcon(\"player\", \"secret\", null)", next(UIImageIconActivity.class, app).get());
	}

	private static void show(String title, Activity screen) {
		// android.R.id.content is the container that holds the screen's own layout.
		show(title + " -> " + screen.getClass().getSimpleName(), screen.findViewById(android.R.id.content));
	}

	private static void show(String title, View root) {
		System.out.println("== " + title);
		print(root, "  ");
	}

	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		// Views without an assigned id have NO_ID, which is -1, and get no name.
		if (view.getId() > 0) {
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		// Buttons and EditTexts are TextViews, so their text is printed too.
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		// Both GONE and INVISIBLE views are marked hidden.
		if (view.getVisibility() != View.VISIBLE) {
			line += " (hidden)";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
