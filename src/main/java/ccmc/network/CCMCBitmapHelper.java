/*
 * Fetches images over a URL connection and turns them into Bitmaps, either returning them to the
 * caller or putting them on an ImageButton background. The two async methods download on a new
 * thread and then hand the decoded Bitmap to setBackground, which posts the scaling and drawable
 * change to the activity's UI thread. Every network path closes its stream through closeQuietly.
 * Every failure yields a null Bitmap or leaves the button unchanged, and none throws.
 */
package ccmc.network;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class CCMCBitmapHelper {
	/**
	 * Blocking, so call it off the UI thread. Reads the whole response one byte at a time into a
	 * buffer that starts at 50 bytes and grows, then decodes it. Returns null when the URL is
	 * malformed, since MalformedURLException is an IOException and lands in the same empty catch.
	 * Also returns null when the read fails or the bytes are not a decodable image.
	 */
	public static Bitmap DownloadFullFromUrl(String imageURL) {
		Bitmap bm = null;
		URL aURL;
		InputStream is = null;
		try {
			aURL = new URL(imageURL);
			is = aURL.openConnection().getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bm = BitmapFactory.decodeByteArray(baf.toByteArray(), 0,
					baf.toByteArray().length);
		} catch (IOException e) {
		} finally {
			closeQuietly(is);
		}
		return bm;
	}

	/**
	 * Blocking variant that lets BitmapFactory decode straight from the stream without first
	 * copying it into memory; a malformed URL is logged and returns null before any connection is
	 * opened.
	 */
	public static Bitmap decodeStream(String imageURL) {
		Bitmap bitmap = null;
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(imageURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
		}
		InputStream is = null;
		try {
			is = myFileUrl.openConnection().getInputStream();
			bitmap = BitmapFactory.decodeStream(is);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		return bitmap;
	}
	
	/**
	 * Returns at once while the download and decode run on a new thread; a failed read leaves the
	 * button untouched because setBackground is then never called.
	 */
	public static void setBackgroundFor(final Activity activity, final Context mContext, final ImageButton button, final String imageURL) {
		new Thread(new Runnable() {
			public void run() {
				URL aURL;
				InputStream is = null;
				try {
					aURL = new URL(imageURL);
					is = aURL.openConnection().getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = bis.read()) != -1) {
					  baf.append((byte) current);
					}
					Bitmap image = BitmapFactory.decodeByteArray(baf.toByteArray(), 0, baf.toByteArray().length);
					setBackground(activity, mContext, button, image);
				} catch (IOException e) {
				} finally {
					closeQuietly(is);
				}
			}
		}).start();
	}
	
	public static void getYoutubeImage(final Activity activity, final Context mContext, final ImageButton button, final String youtubeid) {
		new Thread(new Runnable() {
			public void run() {
				URL aURL;
				InputStream is = null;
				try {
					// The id is substituted as-is into the image path, without URL encoding.
					aURL = new URL(String.format("http://img.youtube.com/vi/%s/0.jpg", youtubeid));
					is = aURL.openConnection().getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = bis.read()) != -1) {
					  baf.append((byte) current);
					}
					Bitmap image = BitmapFactory.decodeByteArray(baf.toByteArray(), 0, baf.toByteArray().length);
					setBackground(activity, mContext, button, image);
				} catch (IOException e) {
				} finally {
					closeQuietly(is);
				}
			}
		}).start();
	}
	
	/**
	 * Truncates toward zero: with density 2.0, 3 px gives 1 dp. Uses the system display metrics,
	 * not an activity's.
	 */
	public static int pxToDp(int px) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (px / density);
	}

	/**
	 * Also truncates: with density 1.5, 3 dp gives 4 px (4.5 cut down).
	 */
	public static int dpToPx(int dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density);
	}

	/**
	 * Can be called from a worker thread because all view work is posted to the activity's UI
	 * thread; a null image leaves the background as it was.
	 */
	public static void setBackground(Activity activity, final Context mContext, final ImageButton button, final Bitmap image) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
					if (image == null) {
						return;
					}
					// Scale to the button size; a button not yet laid out falls back to 1px
					Bitmap tmp = image;
					tmp = Bitmap.createScaledBitmap(tmp, button.getWidth() > 0 ? button.getWidth():1, button.getHeight() > 0? button.getHeight():1, true);
					
					BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), tmp);
					button.setBackgroundDrawable(bitmapDrawable);
			}
		});
	}

	/**
	 * Swallows close failures so they cannot replace the result already computed; null is ignored
	 * for streams that were never opened.
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
