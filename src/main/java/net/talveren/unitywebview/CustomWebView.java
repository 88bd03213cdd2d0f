/*
 * Each time the view draws, its page is rendered into an off-screen bitmap the size of the view
 * and encoded as PNG bytes in m_outStream. A flag then marks a new frame. textureUpdate reads and
 * clears that flag, so callers can poll it before reading m_outStream.
 */
package net.talveren.unitywebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Surface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class CustomWebView extends WebView
{
	private Bitmap m_outBitmap;
	private Canvas m_canvas;
	private ByteArrayOutputStream m_outputStream;

	public boolean canWrite = false;

	public Surface surface = null;

	public byte[] m_outStream = new byte[0];

	private boolean m_textureUpdate =  false;

	int counter=0;

	public CustomWebView(Context context)
	{
		super(context);

		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClient());		  
	}

	/**
	 * A new bitmap and canvas are made on every call, so they follow the current view size. A zero
	 * width or height keeps the previous pair.
	 */
	public void updateBitmap()
	{
		int width = getWidth();
		int height = getHeight();

		Log.i("WebViewPlugin", "setting width and height: " + width + "," + height );
		if (width > 0 && height > 0) {
			m_outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			m_canvas = new Canvas(m_outBitmap);
		}
	}

	/**
	 * Returns true at most once per draw. For example, two draws followed by two polls give true,
	 * then false.
	 */
	public boolean textureUpdate() {		
        boolean tempTextureUpdate=m_textureUpdate;
        m_textureUpdate=false;
        return tempTextureUpdate;
	}

	@Override
    protected void onDraw(Canvas canvas) {
		updateBitmap();

		try {
			Log.i("WebViewPlugin", "Width,Height: " + getWidth() + "," + getHeight());
			m_outputStream = new ByteArrayOutputStream();
			// Render the page into the off-screen bitmap and keep it as PNG bytes
			super.onDraw(m_canvas);
			m_outBitmap.compress(Bitmap.CompressFormat.PNG, 100, m_outputStream);
			m_outStream = m_outputStream.toByteArray();
			m_outputStream.close();

			Log.i("WebViewPlugin", "Write success");
		} catch (Surface.OutOfResourcesException excp) {
			excp.printStackTrace();
		} catch (IOException e) {
			Log.i("WebViewPlugin", "IO Failed");
		}

		Log.i("WebViewPlugin", counter+"");
		counter++;

		// The flag is set even if encoding threw, and m_outStream then still holds the previous
		// frame.
		m_textureUpdate =  true;
     }   
}
