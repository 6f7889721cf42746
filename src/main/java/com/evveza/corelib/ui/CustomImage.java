/*
 * Binds an ImageView to one Fields element of a tabbed screen and acts on taps according to the
 * field's action. setFrgamentObject should run before setTag or setTagData, because those store
 * the Fields, split its dotted id, and look up the stored value using the uid, grid and tab
 * sequence values the fragment supplied. The stored value is shown as a Base64 bitmap, or a
 * placeholder chosen by the action if it gives no image. A tap loads an image, starts iris
 * capture, or reads a fingerprint whose result returns through onFingerPrintDataReceived. A
 * download response is written into the external cache "documents" folder, recorded in a static
 * map and opened in a viewer.
 */
package com.evveza.corelib.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.evveza.corelib.activity.IrisAuthenticationActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.async.PerformPostAsyncTask;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.interfaces.FingerPrintDataReceiver;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.utilityclasses.ImageLoder;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.FingerPrintDataReader;
import com.evveza.corelib.webservices.JsonResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class CustomImage extends ImageView implements ServiceCallListener, FingerPrintDataReceiver {

	/*
	 * Class constants
	 */
	private static final String TAG = "RSysImage";

	/**
	 * Instance of this
	 */
	private static CustomImage customImage = null;

	/**
	 * True while this view's hold on the static instance is dropped because it is detached.
	 */
	private boolean instanceReleased = false;

	/**
	 * Map for storing file and their paths.
	 */
	private static HashMap<String, String> mapFileData = new HashMap<String, String>();

	/**
	 * Holds the field value read by the last setDataToView; a tap passes it to ImageLoder, and a
	 * download response uses it as the map key.
	 */
	private String value = "";

	/**
	 * Member fields
	 */
	private String uid = null;
	/**
	 * Copied from the fragment by setFrgamentObject and passed to the field value lookup together
	 * with uid, gridSeq, tabSeq and childTabSeq.
	 */
	private String gridId = null;
	private String gridSeq = null;
	private String screenid = null;
	private String _id = null;
	private Fields mField = null;
	private String tabId;
	private String tabSeq;
	private String childTabSeq;
	private String childTabid;
	public TabsFragment eventCaller = null;
	public Context context;
	private String piddata;
	private String pidkey;
	private String hmac;
	private String pidtimestamp;
	private String biodata;
	private String certId;
	/**
	 * Handed to FingerPrintDataReader so that the scan result comes back to this view's
	 * onFingerPrintDataReceived.
	 */
	FingerPrintDataReceiver fingerPrintDataReceiver = this;

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public String getPidkey() {
		return pidkey;
	}

	public void setPidkey(String pidkey) {
		this.pidkey = pidkey;
	}

	public String getPiddata() {
		return piddata;
	}

	public void setPiddata(String piddata) {
		this.piddata = piddata;
	}

	public String getHmac() {
		return hmac;
	}

	public void setHmac(String hmac) {
		this.hmac = hmac;
	}

	public String getPidtimestamp() {
		return pidtimestamp;
	}

	public void setPidtimestamp(String pidtimestamp) {
		this.pidtimestamp = pidtimestamp;
	}

	public String getBiodata() {
		return biodata;
	}

	public void setBiodata(String biodata) {
		this.biodata = biodata;
	}

	public CustomImage(Context context) {
		super(context);
		// The static instance holds whichever view was constructed last through these
		// constructors, and is cleared while that view is detached from its window.
		customImage = this;
		addProperties();
	}

	public CustomImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		customImage = this;
		addProperties();
	}

	public CustomImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		customImage = this;
		addProperties();
	}

	public CustomImage(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		// Unlike the other constructors, this one leaves the static instance unchanged.
		addProperties();
	}

	private void addProperties() {
	}

	public static CustomImage getInstance() {
		return customImage;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reclaims the instance only if this view released it and no other view has taken it
		// since. For example, if view B was built last and is then detached, only B gets it back
		// on reattach.
		if (instanceReleased && customImage == null) {
			customImage = this;
		}
		instanceReleased = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the current holder clears the instance, so detaching an older view does not remove
		// a newer view's claim.
		if (customImage == this) {
			customImage = null;
			instanceReleased = true;
		}
		super.onDetachedFromWindow();
	}

	public void setTagData(int id, Object data) {
		performDataConfig(id, data);
	}

	@Override
	public void setTag(Object data) {
		super.setTag(data);
		// The one-argument form runs the configuration with id -1.
		performDataConfig(-1, data);
	}

	@Override
	public void setTag(int id, Object data) {
		// The two-argument form only stores the tag; setTagData is the path that also runs the
		// configuration with a given id.
		super.setTag(id, data);
	}

	private void performDataConfig(int id, Object data) {
		// Data that is not a Fields keeps the previous mField, so the view is set up again from
		// the earlier element.
		if (data instanceof Fields) {
			mField = (Fields) data;
		}

		if (mField != null) {
			_id = mField.getId();
			// For an id "a.b.c", tabId becomes "b" and childTabid "c". Ids with two or fewer parts
			// leave both as they were.
			if (_id != null && _id.split("\\.").length > 2) {
				tabId = _id.split("\\.")[1];
				childTabid = _id.split("\\.")[2];
			}
		}

		// set the value to view of the Element.
		setDataToView(id);

		// Setting up control click listener.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on each configuration call, so a tap always acts on the
				// current mField.
				processAction();
			}
		});
	}

	private void processAction() {
		// Fields type.
		String type = mField.getAction();
		switch (type.toLowerCase()) {
		case "image":
			ImageLoder imageLoder = new ImageLoder(getContext(), this,
					eventCaller);
			// A null or empty value falls back to loading "demo.png".
			if (value != null && value.length() > 0) {
				imageLoder.loadImage(value);
			} else {
				imageLoder.loadImage("demo.png");
			}
			break;
		case "iris":
			Intent iriIntent = new Intent(getContext(),
					IrisAuthenticationActivity.class);
			getContext().startActivity(iriIntent);
			break;
		case "biometric":
			// The public context field is filled only on this path, right before the fingerprint
			// read starts.
			context = getContext();

			FingerPrintDataReader fingerPrintDataReader = new FingerPrintDataReader(
					getContext(), fingerPrintDataReceiver);
			fingerPrintDataReader.read();
			break;
		default:
			break;
		}
	}

	public String fileExt(String url) {
		// The query is cut off first, so a dot inside it is not taken as the extension. For
		// example, "a/b.PNG?v=1.2" gives ".png". The result keeps its leading dot, and a path with
		// no dot gives null.
		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		if (url.lastIndexOf(".") == -1) {
			return null;
		} else {
			String ext = url
					.substring(url.lastIndexOf("."));
			// Trailing text after a percent escape or slash is dropped. For example, "x.pdf%20y"
			// gives ".pdf", and "dir.v2/file" gives ".v2" because the last dot there belongs to a
			// folder.
			if (ext.indexOf("%") > -1) {
				ext = ext.substring(0, ext.indexOf("%"));
			}
			if (ext.indexOf("/") > -1) {
				ext = ext.substring(0, ext.indexOf("/"));
			}
			return ext.toLowerCase();

		}
	}

	/**
	 * This method will open the file in the its Associated Activity.
	 * 
	 * @param fullPath
	 *            File path.
	 */
	public void openFileToView(String fullPath) {

		File file = new File(fullPath);

		try {
			/*
			 * Get the Handler for file type.
			 */
			MimeTypeMap mime = MimeTypeMap.getSingleton();

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

			// substring(1) strips the dot from the extension. A null from fileExt raises an
			// exception here, which the outer catch reports with the "Failed to open file." toast.
			final String selectedFileExt = fileExt(fullPath).substring(1);
			String mimeType = mime.getMimeTypeFromExtension(selectedFileExt);

			intent.setDataAndType(Uri.fromFile(file), mimeType);

			// The new-task flag lets startActivity work when the view's context is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getContext(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "Failed to open file.", Toast.LENGTH_LONG).show();
		}
	}

	private void setDataToView(int id) {
		if (mField != null) {
			// Null uid or sequence values are passed through as they are if setFrgamentObject has
			// not run yet.
			String fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid,
					mField.getId(), gridId, gridSeq, tabSeq, childTabSeq);

			value = fieldValue;
			Bitmap storedImage = null;
			// A stored field value is read as Base64 image bytes; the action's placeholder is
			// shown only when that gives no image.
			if (fieldValue != null && fieldValue.trim().length() > 0) {
				byte[] data = Base64.decode(fieldValue, Base64.DEFAULT);
				storedImage = BitmapFactory.decodeByteArray(data, 0, data.length);
				setImageBitmap(storedImage);
			}

			// A decoded bitmap makes the type empty, so no placeholder case matches and the bitmap
			// stays. If the bytes are not an image, decodeByteArray gives null and the placeholder
			// is set.
			String type = storedImage != null ? "" : mField.getAction();
			switch (type.toLowerCase()) {
			case "image":
				setImageResource(R.drawable.default_image);
				break;
			case "biometric":
				setImageResource(R.drawable.biometric_image_unscanned);
				break;
			case "iris":
				setImageResource(R.drawable.iris_image_unscanned);
				break;
			}
		}
	}

	/**
	 * Posts a request for the named file to the active server's image download path. The async
	 * task reports back to onAsyncCompleteResponse tagged with DOWNLOAD_IMAGE_CALL.
	 */
	private void loadImage(String fileName) {
		try {
			String params = WebServiceMethods.createImageRequest(getContext(),
					fileName);

			String strServerURL = CommonUtils
					.getCurrentActiveServerURL(getContext())
					+ AppConstants
							.getParamString(AppConstants.GlobalParamEnum.IMAGE_DOWNLOAD_URL);

			PerformPostAsyncTask asyncService = new PerformPostAsyncTask(this,
					getContext(), true,
					getContext().getString(R.string.please_wait),
					AppConstants
							.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_IMAGE_CALL),
					params);
			asyncService.execute(strServerURL);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Event Called after a Async activity finish,This method is invoked by
	 * PerformPostAsyncTask asynctask
	 * 
	 * @param jsonResponse
	 *            response of the async operation
	 * @param API_Call
	 *            the api runned under the async task
	 */
	@Override
	public void onAsyncCompleteResponse(JsonResponse jsonResponse,
			String API_Call) {
		try {
			// Only responses tagged as image downloads with a result of "success", in any letter
			// case, are written to disk.
			if (API_Call
					.equalsIgnoreCase(AppConstants
							.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_IMAGE_CALL))) {
				if (jsonResponse != null && jsonResponse.result != null
						&& jsonResponse.result.equalsIgnoreCase("success")) {
					String filePath = "";
					try {
						/*
						 * Checking images folder.
						 */
						File imgFolder = new File(
								getContext().getExternalCacheDir(),
								"documents");

						if (!imgFolder.exists()) {
							if (!imgFolder.mkdirs()) {
								Log.e(TAG, "Failed to create storage directory.");
							}
						}

						String fileName = jsonResponse.filename;
						File newxmlfile = new File(imgFolder.getPath()
								+ File.separator + fileName);
						String folderPath = imgFolder.getCanonicalPath()
								+ File.separator;
						// Comparing canonical paths rejects names such as "../x" that would
						// resolve outside the folder. The exception is caught just below, leaving
						// filePath empty, so opening the stream then fails, the outer catch
						// swallows it, and nothing is written or opened.
						if (!newxmlfile.getCanonicalPath().startsWith(folderPath)) {
							throw new IOException("File name outside of storage directory: " + fileName);
						}
						// If the file already exists, createNewFile leaves it in place and the
						// stream below overwrites its contents.
						newxmlfile.createNewFile();
						filePath = newxmlfile.getPath();
					} catch (Exception e) {
						e.printStackTrace();
					}

					/*
					 * Copying data to the file.
					 */
					FileOutputStream fos = new FileOutputStream(new File(filePath));
					try {
						byte[] imageHash = Base64.decode(jsonResponse.image,
								Base64.DEFAULT);
						fos.write(imageHash);
						fos.flush();
					} finally {
						fos.close();
					}

					/*
					 * Adding images to map for later use.
					 */
					mapFileData.put(value, filePath);

					openFileToView(filePath);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onAsyncCompleteResponse(JsonResponse jsonResponse,
			String API_Call, String subAPI_Call) {
		// The sub-call tag is ignored; routing depends only on API_Call.
		onAsyncCompleteResponse(jsonResponse, API_Call);
	}

	public void setFrgamentObject(Fragment _eventCaller) {
		// Fragments that are not TabsFragment are ignored, and the lookup keys keep their previous
		// values.
		if (_eventCaller instanceof TabsFragment) {
			eventCaller = (TabsFragment) _eventCaller;
			screenid = eventCaller.screenID;
			gridId = eventCaller.grid_id;
			gridSeq = eventCaller.grid_seq;
			uid = eventCaller.uid;
			tabSeq = eventCaller._tabSeq;
			childTabSeq = eventCaller._subtabSeq;
		}
	}

	@Override
	public void onFingerPrintDataReceived(String fingerPrintData) {
		setBiodata(fingerPrintData);

		// The scanned icon replaces the unscanned placeholder that setDataToView set for biometric
		// fields.
		setImageResource(R.drawable.biometric_image);
	}
}
