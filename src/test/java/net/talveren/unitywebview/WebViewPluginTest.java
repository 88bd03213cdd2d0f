/*
 * Checks the plugin end to end under Robolectric: each draw gives exactly one pending update, and
 * its bytes decode to a bitmap of the requested size.
 */
package net.talveren.unitywebview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Plays Unity's part: init, then per frame textureUpdate and getTexture.
@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest
{
	@Test
	public void handsOnEachDrawnFrameAsPng()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebViewPlugin plugin = new WebViewPlugin();
		assertFalse(plugin.textureUpdate());
		// The test runs on the UI thread, so runOnUiThread runs the task at once and the view
		// exists when init returns.
		plugin.init(activity, "https://example.com/", 64, 32);
		ViewGroup content = activity.findViewById(android.R.id.content);
		CustomWebView view = (CustomWebView) content.getChildAt(0);
		assertEquals("https://example.com/", shadowOf(view).getLastLoadedUrl());

		// Android's part: Robolectric's web view neither lays itself out nor draws.
		view.setRight(view.getLayoutParams().width);
		// Bounds come from the layout params, here 64 by 32.
		view.setBottom(view.getLayoutParams().height);
		view.draw(new Canvas());
		assertTrue(plugin.textureUpdate());
		// The first poll consumes the update, so polling again without a new draw gives false.
		assertFalse(plugin.textureUpdate());
		assertFrame(plugin.getTexture(), 64, 32);

		// Even with zero width the next draw counts as a frame, and it still decodes as 64 by 32.
		view.setRight(0);
		view.draw(new Canvas());
		assertTrue(plugin.textureUpdate());
		assertFrame(plugin.getTexture(), 64, 32);
	}

	private static void assertFrame(byte[] png, int width, int height)
	{
		// Null if the bytes do not decode, which fails the test on the next line.
		Bitmap frame = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(width, frame.getWidth());
		assertEquals(height, frame.getHeight());
	}
}
