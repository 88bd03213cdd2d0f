/*
 * Bridges a caller to an Android web view: init builds, attaches and loads it on the UI thread,
 * after which textureUpdate and getTexture poll its frames.
 */
package net.talveren.unitywebview;

import android.app.Activity;
import android.widget.FrameLayout;

public class WebViewPlugin
{
	/**
	 * Volatile because the UI thread writes it while another thread may poll it.
	 */
	private volatile CustomWebView m_webView;

	public void init(final Activity activity, final String url, final int width, final int height)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				m_webView = new CustomWebView(activity);
				activity.addContentView(m_webView, new FrameLayout.LayoutParams(width, height));
				m_webView.loadUrl(url);
			}
		});
	}

	public boolean textureUpdate()
	{
		// Stays false until the task posted by init has run.
		return m_webView != null && m_webView.textureUpdate();
	}

	public byte[] getTexture()
	{
		return m_webView.m_outStream;
	}
}
