/*
 * Shows a full-screen popup previewing a captured bitmap and, when its post button is tapped,
 * uploads that bitmap as a base64 JPEG with a comment and event id. The constructor encodes the
 * bitmap up front, and initiatePopupWindow inflates the layout, binds its views and wires the
 * clicks. Posting runs on a worker thread that shows a progress dialog, sends the request and
 * signals the handler with message 0. The handler then parses the ErrorCode, and the isPost flag
 * makes sure each tap's response is parsed only once.
 */
package brirolio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talvalia.tothetime.Constants;
import com.talvalia.tothetime.R;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.XmlReponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Display_Image_Popup {

	Button btn_disp_capture;

	ImageView iv_capture_image;

	ImageView iv_close;

	private PopupWindow pwindo;
	public ImageLoader imageLoader1 = ImageLoader.getInstance();

	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	Activity context;
	String imageUrl, commentText, eventId;

	String response = "";
	String path = "";
	String encodedImage = "";
	Bitmap bm;
	/**
	 * Sizes the array from file.length() and loops because read may return fewer bytes than asked.
	 * If the stream ends before the array is full, it throws instead of returning a partly filled
	 * array.
	 */
	private static byte[] loadFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		long length = file.length();
		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		if (offset < bytes.length) {
			throw new IOException("Could not completely read file "
					+ file.getName());
		}

		is.close();
		return bytes;
	}
	/**
	 * The bitmap must not be null, because encodeFileToBase64Binary compresses it here and only
	 * IOException is caught.
	 */
	public Display_Image_Popup(Activity context, String urlImage, String commentText, String eventId, String encodedImage, Bitmap bm) {
		this.context = context;

		this.imageUrl = urlImage;

		this.commentText = commentText;

		this.eventId = eventId;

		this.bm = bm;

		System.out.println(imageUrl);
		try {
			this.encodedImage = encodeFileToBase64Binary();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loader)
				.showImageForEmptyUri(R.drawable.loader)
				.showImageOnFail(R.drawable.loader).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.build();
	}

	public void initiatePopupWindow() {
		try {
			Display disp = context.getWindowManager().getDefaultDisplay();
			// Multiplying by 100 and dividing by 100 leaves the full size, for example 1080 stays
			// 1080, so the popup covers the whole display.
			int width = (disp.getWidth() * 100) / 100;
			int height = (disp.getHeight() * 100) / 100;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.display_image, null);

			// show the popup once the activity's window is laid out
			context.getWindow().getDecorView().post(new Runnable() {
				public void run() {
					// pwindo is only created when this deferred runnable runs, so the dismiss
					// calls in the click listeners rely on the popup already being shown.
					pwindo = new PopupWindow(layout, width, height, true);
					pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
					pwindo.setIgnoreCheekPress();

				}
			});

			// Views are bound and listeners set at once on the inflated layout, before the
			// deferred popup appears.
			intComponetDialog(layout);

			setDialogData();

			onDialogcloseclick();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void intComponetDialog(View dialog) {
		iv_capture_image = (ImageView) dialog
				.findViewById(R.id.iv_capture_image);
		iv_close = (ImageView) dialog.findViewById(R.id.iv_close);

		btn_disp_capture = (Button) dialog

		.findViewById(R.id.btn_disp_capture);

	}

	private void setDialogData() {
		System.out.println("data going heare");

		Log.e("File name", imageUrl);

		Log.e("File name", "file://" + imageUrl);
		// Only the passed bitmap is displayed; imageUrl is just logged.
		iv_capture_image.setImageBitmap(bm);

	}

	public DisplayImageOptions options;

	private String encodeFileToBase64Binary() throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compresses at JPEG quality 85. Base64.DEFAULT wraps the output into lines, and the
		// result is both stored in the field and returned.
		bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
		encodedImage = Base64.encodeToString(out.toByteArray(),
				Base64.DEFAULT);
		return encodedImage;

	}

	private void onDialogcloseclick() {
		btn_disp_capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first, then sets isPost before starting the thread so that the handler
				// will parse the coming response.
				pwindo.dismiss();
				System.out.println("comment text is   " + commentText);

				isPost = true;
				PostCommentThread();
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindo.dismiss();
			}
		});
	}

	private void PostCommentThread() {
		// The network call runs on this worker thread, while the progress dialog is posted back to
		// the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Constants.showProgressDialog(context);

					}
				});
				if (isPost)
					callPostCommentJson();

			}
		}).start();
	}

	private void xmlHandlerComment() {
		try {
			XmlReponseHandler responseHandler = new XmlReponseHandler(response);
			Document document = responseHandler.handleJsonResponse();
			NodeList nl = document.getElementsByTagName("commentevent");
			// If several commentevent elements arrive, ErrorCode keeps the last one. If there are
			// none, it stays empty and the error toast is shown.
			for (int cnt = 0; cnt < nl.getLength(); cnt++) {
				Element e = (Element) nl.item(cnt);
				ErrorCode = responseHandler.getValue(e, "ErrorCode");
			}
			callCommentMessage();
		} catch (Exception e) {
			Log.w("Exception in like res", e);
			Constants.DispToast("Error", context);
		}
	}

	String ErrorCode = "";

	private void callCommentMessage() {
		// Success is the text "none" in any case. On success the activity finishes and restarts
		// itself with its own intent.
		if (ErrorCode.equalsIgnoreCase("none")) {
			Constants.DispToast("Comment post successfully", context);
			context.finish();
			context.startActivity(context.getIntent());
		} else
			Constants.DispToast("Error", context);

	}

	/**
	 * Bound to the looper of the thread that builds this object. Message 0 parses the response
	 * only when isPost is set, then clears isPost, and every message ends by hiding the progress
	 * dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (isPost) {
					System.out.println(" responce is  " + response);
					xmlHandlerComment();
				}
				isPost = false;
				break;
			}

			Constants.hideProgressDialog();

		};
	};

	boolean isPost = false;

	private void callPostCommentJson() {
		Properties jsonParams;
		try {
			System.out.println("coment post call webservice");
			jsonParams = new Properties();
			jsonParams.put("eventid", eventId);
			System.out.println("eventid:" + eventId);
			jsonParams.put("userid", Constants.userid1);
			System.out.println("userId:" + Constants.userid1);
			jsonParams.put("comment", commentText);
			System.out.println("eventid:" + commentText);
			// The "url" parameter carries the base64 image data, not an address.
			jsonParams.put("url", encodedImage);

			response = Connection.doPost(Constants.url + "commentevent.php",
					jsonParams);
			System.out.println("responce is " + response);

			// response is written on the worker thread before this message is sent, so the handler
			// reads the finished value.
			handler.sendEmptyMessage(0);

		} catch (Exception e) {
			Log.w("Exception in detail", e);
			// message 1 has no case: it only hides the progress dialog
			Constants.postFailed(context, handler, 1);
		}

	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The list of URIs
	 * is static and synchronized, so it is shared by every listener and can be updated from loader
	 * callback threads.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
