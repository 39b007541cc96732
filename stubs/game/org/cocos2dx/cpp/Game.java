/*
 * Stand-in for the game's C++ side (a host, not rebuilt here): Robolectric shadows that take the
 * calls of the app's native methods, registered in robolectric.properties. Each keeps the value the
 * game received, for a test or the start to read, and prints it. The shadows of activities extend
 * ShadowActivity, as Robolectric wants of every shadow of an activity.
 */
package org.cocos2dx.cpp;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public class Game {
	/** The last value the game received, by entry ("UIEditBox.onCloseView" and so on). */
	public static final Map<String, String> received = new HashMap<String, String>();

	static void receive(String entry, String value) {
		received.put(entry, value);
		System.out.println("game received " + entry + "(\"" + value + "\")");
	}

	@Implements(UIEditBox.class)
	public static class EditBox {
		@Implementation
		protected static void onCloseView(String text) {
			receive("UIEditBox.onCloseView", text);
		}
	}

	@Implements(UIEditBoxActivity.class)
	public static class EditBoxActivity extends ShadowActivity {
		@Implementation
		protected static void onCloseView(String text) {
			receive("UIEditBoxActivity.onCloseView", text);
		}
	}

	@Implements(UIImageIconActivity.class)
	public static class ImageIconActivity extends ShadowActivity {
		@Implementation
		protected static void onUploadIconComplete(String pic) {
			receive("UIImageIconActivity.onUploadIconComplete", pic);
		}
	}
}
