/*
 * Upload tests against Portal, a local HTTP server that route sets as the JVM's HTTP proxy so the
 * screens' portal URLs reach it. Before each test, a 40-pixel png, a 400-pixel jpg and a text file
 * are written to DCIM on external storage, so the picker should list exactly two pictures. pick
 * drives the add-picture button and the picker, and the tests then check what Portal kept and what
 * the game received.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.dalnono.org.R;
import com.example.logic.ImgFileListActivity;

import java.awt.image.BufferedImage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The comment with pictures, the new player icon, and the picture picker. */
public class UploadTest extends LaunchedAppBase {
	Portal portal;
	File first, second;

	@Before
	public void startPortal() throws Exception {
		portal = new Portal();
		portal.route();
		// The picker scans external storage recursively, so files here are found.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		first = picture(new File(dir, "first.png"), 40);
		second = picture(new File(dir, "second.jpg"), 400);
		// A non-picture file that the picker's extension filter must leave out.
		Files.write(new File(dir, "notes.txt").toPath(), new byte[] {1});
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	private static File picture(File file, int size) throws Exception {
		// The format follows the extension, so each file is a real image of its type.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), file.getName().endsWith("png") ? "png" : "jpg", file);
		return file;
	}

	/** Presses the add-picture button of {@code screen} and picks {@code picture} in the picker. */
	private static void pick(Activity screen, File picture) {
		screen.findViewById(R.id.button123).performClick();
		ImgFileListActivity picker = next(ImgFileListActivity.class, screen).get();
		ListView list = picker.findViewById(R.id.listView1);
		// Two: first and second; notes.txt is excluded.
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(picture.getAbsolutePath())) {
				// getView builds a row to pass as the clicked view; the position also serves as
				// the id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		assertTrue(picker.isFinishing());
	}

	/** Waits, with the main looper still, until the upload thread has queued its failure (1003). */
	private static void waitForFailure(Handler handler) throws InterruptedException {
		// Polls without idling, so message 1003 stays queued and visible; the idle that follows
		// then delivers it. The wait is capped at about 5 seconds.
		for (int i = 0; i < 500 && !handler.hasMessages(1003); i++) {
			Thread.sleep(10);
		}
		assertTrue(handler.hasMessages(1003));
		idle();
	}

	/** Opens the event page of event 9 and presses its join button. */
	private UIImageFileActivity openComment() {
		AppActivity.openWebView("9", "player", "pw", false);
		UIWebViewActiviy page = next(UIWebViewActiviy.class, app).get();
		// A logged-in player and an event that has not ended lead to the comment screen.
		page.m_canjiaBtn.performClick();
		return next(UIImageFileActivity.class, page).get();
	}

	private static int coverOf(Activity screen) {
		return screen.findViewById(R.id.cover_layer).getVisibility();
	}

	@Test
	public void commentWithPicturesReachesPortal() throws Exception {
		UIImageFileActivity screen = openComment();
		pick(screen, first);
		pick(screen, second);
		pick(screen, second);
		// second was picked twice but shows once.
		assertEquals(2, screen.mImgSelectedLinear.getChildCount());
		// Tapping a thumbnail removes it and its path, leaving second first.
		screen.mImgSelectedLinear.getChildAt(0).performClick();
		assertEquals(1, screen.mImgSelectedLinear.getChildCount());
		assertEquals(second.getAbsolutePath(), UIImageFileActivity.listfile.get(0));

		screen.submitBtn.performClick();
		// An empty comment is refused with a toast; the pause gives any upload thread time before
		// checking the portal got nothing.
		assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
		Thread.sleep(100);
		assertTrue(portal.comments.isEmpty());

		screen.mEdit.setText("nice \"event\"");
		screen.submitBtn.performClick();
		waitFor(screen::isFinishing);
		// After a successful comment the event page reloads once.
		assertEquals(1, shadowOf(((UIWebViewActiviy) UIWebViewActiviy.getInstance()).webView).getReloadInvocations());
		JSONObject comment = portal.comments.get(0);
		assertEquals("nice \"event\"", comment.getString("content"));
		assertEquals("9", comment.getString("pid"));
		assertEquals(1, comment.getJSONArray("pics").length());
		// Portal reads the body as ISO-8859-1, so the stored bytes must equal the file exactly.
		assertArrayEquals(Files.readAllBytes(second.toPath()), portal.pictures.get(comment.getJSONArray("pics").getString(0)));
	}

	@Test
	public void commentStaysWhenPortalIsUnreachable() throws Exception {
		UIImageFileActivity screen = openComment();
		// The portal is stopped before submit, so the connection fails; the cover is hidden again
		// and the screen stays open.
		portal.stop();
		screen.mEdit.setText("hello");
		screen.submitBtn.performClick();
		waitForFailure(screen.mHandler);
		assertEquals(View.GONE, coverOf(screen));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void iconUploadReplacesPickAndReportsPic() throws Exception {
		AppActivity.openImageIcon("player", "pw", first.getAbsolutePath());
		UIImageIconActivity screen = next(UIImageIconActivity.class, app).get();
		// The starting icon from iconpath loads asynchronously.
		waitFor(() -> screen._userIconView.getDrawable() != null);
		pick(screen, first);
		pick(screen, second);
		// The icon screen keeps one picture: second replaces first.
		assertEquals(1, screen.mImgSelectedLinear.getChildCount());
		assertEquals(second.getAbsolutePath(), UIImageIconActivity.listfile.get(0));

		screen.submitBtn.performClick();
		waitFor(screen::isFinishing);
		// The game receives the picture name that the portal returned.
		String pic = Game.received.get("UIImageIconActivity.onUploadIconComplete");
		assertNotNull(pic);
		assertArrayEquals(Files.readAllBytes(second.toPath()), portal.pictures.get(pic));
	}

	@Test
	public void iconScreenStaysOnPortalError() throws Exception {
		AppActivity.openImageIcon("player", "pw", null);
		UIImageIconActivity screen = next(UIImageIconActivity.class, app).get();
		// No picture was picked; Portal answers error 1 to upload_icon without a file, and the
		// screen treats this as a failure.
		screen.submitBtn.performClick();
		waitForFailure(screen.mHandler);
		assertEquals(View.GONE, coverOf(screen));
		assertFalse(screen.isFinishing());
		assertTrue(portal.pictures.isEmpty());

		// A portal that answers with an empty body.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
		empty.start();
		System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
		screen.submitBtn.performClick();
		waitForFailure(screen.mHandler);
		empty.stop(0);
		assertEquals(View.GONE, coverOf(screen));
		assertFalse(screen.isFinishing());
	}
}
