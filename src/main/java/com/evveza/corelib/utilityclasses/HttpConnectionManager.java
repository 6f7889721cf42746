package com.evveza.corelib.utilityclasses;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.pojoclasses.DataSyncResponse;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.ConversionUtil;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.utils.SyncApplicationManager;
import com.evveza.corelib.webservices.JsonResponse;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Class to handle communication with the server. Performs GET and POST requests
 * and multipart document uploads.
 */
public class HttpConnectionManager {

	// Context variable to get activity context
	private Context context;

	// Parameter stores identifier for each call performed,
	// such as request type or user specific call
	private String callIdentifier;

	/**
	 * HttpConnectionManager Constructor
	 * <p>
	 * Saves the reference of the application context and the callIdentifier
	 * </p>
	 * 
	 * @param context
	 *            reference of context of current activity
	 * @param callIdentifier
	 *            name of the service call that has been requested such as
	 *            authentication or document upload request
	 */
	public HttpConnectionManager(Context context, String callIdentifier) {
		// Needs an Activity for toasts to appear; it is also used for preferences, string
		// resources and Ion requests.
		this.context = context;
		this.callIdentifier = callIdentifier;
	}

	/**
	 * Reads the whole input stream into a string, line breaks removed
	 * 
	 * @param inputStream
	 *            stream from which response is read
	 * @return the content read, or null on error
	 */
	public static String convertStreamToString(InputStream inputStream) {
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuffer stringBuffer = new StringBuffer("");

			String line;
			// readLine drops the line terminators, so lines are joined with nothing between them:
			// "a\nb" becomes "ab".
			while ((line = bufferedReader.readLine()) != null) {
				stringBuffer.append(line);
			}
			bufferedReader.close();
			return stringBuffer.toString();
		} catch (IOException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Reached on any read failure; callers then parse or return null.
		return null;
	}

	/**
	 * Executes GET request on the resource specified
	 * 
	 * @param resource
	 *            URL of the service to be called
	 * @param isAppStart
	 *            if true, connection errors are not shown to the user
	 * @return Returns the parsed response from the server. In case of any
	 *         error, returns null
	 */
	public JsonResponse performGet(String resource, boolean isAppStart) {

		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		JsonResponse response = null;
		try {
			URL url = new URL(resource);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(20000 /* milliseconds */);
			urlConnection.setConnectTimeout(25000 /* milliseconds */);
			urlConnection.setRequestMethod("GET");
			// The token from shared preferences is sent as a custom header on every request, not
			// as an Authorization header.
			urlConnection
					.setRequestProperty(
							"access_token",
							SharedPrefsManager.getStringValue(context,
									"access_token"));

			// Only an exact, case-insensitive match of the ping federate URL is sent as
			// form-urlencoded; every other URL, including ones that merely contain it, is sent as
			// JSON.
			if (!resource.equalsIgnoreCase(AppConstants
					.getParamString(AppConstants.GlobalParamEnum.PING_FEDARATE_URL))) {
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.setRequestProperty("Accept",
						"application/json");
			} else {
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Accept",
						"application/x-www-form-urlencoded");
			}

			urlConnection.connect();
			int responseQuality;
			try {
				responseQuality = urlConnection.getResponseCode();
			} catch (IOException ioException) {
				// Second attempt; some connections fail on the first read
				responseQuality = urlConnection.getResponseCode();
			}

			if (responseQuality == HttpURLConnection.HTTP_OK) {
				inputStream = urlConnection.getInputStream();
				response = WebServiceMethods.parseJsonResponse(inputStream);
			} else if (responseQuality != HttpURLConnection.HTTP_UNAUTHORIZED && !isAppStart) {
				// A 401 shows nothing and any other non-200 status shows a toast unless
				// isAppStart is true; in both cases null is returned.
				showToast(context.getString(R.string.error_in_connection));
			}

		} catch (IOException ioException) {
			showError(ioException, isAppStart);
		} catch (Exception generalException) {
			showError(generalException, isAppStart);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Shows a message to the user on the UI thread
	 */
	private void showToast(final String txt) {
		try {
			// Toasts need the UI thread, reached through the Activity; with any other kind of
			// Context nothing is shown.
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Executes POST request provided with data to the resource specified
	 * 
	 * @param resource
	 *            URL of the service to be called
	 * @param object
	 *            data to be passed as request body
	 * @param isAppStart
	 *            if true, errors are not shown to the user
	 * @return Returns the parsed response from the server. In case of any
	 *         error, returns null
	 */
	public JsonResponse performPost(String resource, Object object,
			boolean isAppStart) {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		JsonResponse response = null;
		try {
			URL url = new URL(resource);
			urlConnection = (HttpURLConnection) url.openConnection();
			// POST allows 100 s to read and 105 s to connect, against 20 s and 25 s for GET.
			urlConnection.setReadTimeout(100000 /* milliseconds */);
			urlConnection.setConnectTimeout(105000 /* milliseconds */);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection
					.setRequestProperty(
							"access_token",
							SharedPrefsManager.getStringValue(context,
									"access_token"));
			if (!resource.equalsIgnoreCase(AppConstants
					.getParamString(AppConstants.GlobalParamEnum.PING_FEDARATE_URL))) {
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.setRequestProperty("Accept",
						"application/json");
			} else {
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Accept",
						"application/x-www-form-urlencoded");
			}
			// The body is the object's toString, so the caller must pass an object whose string
			// form is the request text; a null object ends in the generic catch and null.
			String request = object.toString();

			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					urlConnection.getOutputStream(), "UTF-8"));
			writer.write(request);
			writer.flush();
			writer.close();
			// getOutputStream has already opened the connection, so this connect call is ignored;
			// the request is sent by the time the response code is read.
			urlConnection.connect();
			int responseCode;
			try {
				responseCode = urlConnection.getResponseCode();
			} catch (IOException ioException) {
				// Second attempt; some connections fail on the first read
				responseCode = urlConnection.getResponseCode();
			}
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputStream = urlConnection.getInputStream();
				String result = convertStreamToString(inputStream);

				// Allocation and online search responses may come in the flat
				// format and are converted
				if (resource.contains(AppConstants
						.getParamString(AppConstants.GlobalParamEnum.GET_ALL_ALLOCATIONS_URL))
						|| resource.contains(AppConstants
								.getParamString(AppConstants.GlobalParamEnum.ONLINE_SEARCH))) {
					response = WebServiceMethods.parseJsonResponse(result);
					// The first parse serves to detect the flat format: a non-null allocations
					// field makes the raw text be parsed again into the V3 shape, replacing this
					// result.
					if (response.allocations != null) {
						response = new ConversionUtil()
								.convertFlatToV3Response(result);
					}
				} else {
					response = WebServiceMethods.parseJsonResponse(result);
				}
			} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				String str = urlConnection.getResponseMessage();
				if (!isAppStart) {
					showToast(str);
				}
			} else {
				// For status codes of 400 and above HttpURLConnection throws from getInputStream,
				// so such replies end in the IOException catch and the generic connection message
				// instead of the server's message.
				inputStream = urlConnection.getInputStream();
				convertStreamToString(inputStream);
				String str = urlConnection.getResponseMessage();

				if (!isAppStart) {
					showToast(str);
				}

			}

		} catch (IOException ioException) {
			ioException.getMessage();
			showError(ioException, isAppStart);
		} catch (Exception generalException) {
			showError(generalException, isAppStart);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Executes POST request provided with data to the resource specified
	 * 
	 * @param resource
	 *            URL of the service to be called
	 * @param object
	 *            data to be passed as request body; sent as is if a String,
	 *            otherwise serialized to JSON
	 * @return Returns the response body, or the response message on 401. In
	 *         case of any error, returns null
	 */
	public String performPost(String resource, Object object) {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		String response = null;
		try {
			URL url = new URL(resource);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(100000 /* milliseconds */);
			urlConnection.setConnectTimeout(105000 /* milliseconds */);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection
					.setRequestProperty(
							"access_token",
							SharedPrefsManager.getStringValue(context,
									"access_token"));
			if (!resource.equalsIgnoreCase(AppConstants
					.getParamString(AppConstants.GlobalParamEnum.PING_FEDARATE_URL))) {
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.setRequestProperty("Accept",
						"application/json");
			} else {
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Accept",
						"application/x-www-form-urlencoded");
			}
			String request;
			// Strings are sent unchanged so pre-built JSON is not quoted again by Gson.
			if (object instanceof String) {
				request = (String) object;
			} else {
				Gson gson = new Gson();
				request = gson.toJson(object).toString();
			}
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					urlConnection.getOutputStream(), "UTF-8"));
			writer.write(request);
			writer.flush();
			writer.close();
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputStream = urlConnection.getInputStream();
				response = convertStreamToString(inputStream);
			} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				// On 401 the status line text is returned, not a body, so callers receive a plain
				// message string where they otherwise get JSON.
				response = urlConnection.getResponseMessage();
			} else {
				// For status codes of 400 and above getInputStream throws, the catch only logs it,
				// and null is returned.
				inputStream = urlConnection.getInputStream();
				response = convertStreamToString(inputStream);
			}
		} catch (Exception generalException) {
			generalException.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Executes POST request provided with data to the resource specified and
	 * returns the raw response bytes
	 * 
	 * @param resource
	 *            URL of the service to be called
	 * @param object
	 *            data to be passed as request body; sent as is if a String,
	 *            otherwise serialized to JSON
	 * @return Returns the response bytes. In case of any error, returns null
	 */
	public byte[] performPostImageRequest(String resource, Object object) {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		byte[] response = null;
		try {
			URL url = new URL(resource);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(100000 /* milliseconds */);
			urlConnection.setConnectTimeout(105000 /* milliseconds */);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection
					.setRequestProperty(
							"access_token",
							SharedPrefsManager.getStringValue(context,
									"access_token"));
			if (!resource.equalsIgnoreCase(AppConstants
					.getParamString(AppConstants.GlobalParamEnum.PING_FEDARATE_URL))) {
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.setRequestProperty("Accept",
						"application/json");
			} else {
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Accept",
						"application/x-www-form-urlencoded");
			}
			String request;
			if (object instanceof String) {
				request = (String) object;
			} else {
				Gson gson = new Gson();
				request = gson.toJson(object).toString();
			}
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					urlConnection.getOutputStream(), "UTF-8"));
			writer.write(request);
			writer.flush();
			writer.close();
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputStream = urlConnection.getInputStream();
				// Only a 200 reply fills the byte array; any other status leaves it null.
				response = CommonUtils.readBytes(inputStream);
			}
			// For file downloads, a JSON reply carries an error message
			if (AppConstants
					.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_XSL_CALL)
					.equals(callIdentifier)
					|| AppConstants
							.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_IMAGE_CALL)
							.equals(callIdentifier)
					|| AppConstants
							.getParamString(AppConstants.GlobalParamEnum.DOWNLOAD_PDF_CALL)
							.equals(callIdentifier)) {
				if (urlConnection != null) {
					// Exact string match: a content type with parameters such as
					// "application/json; charset=utf-8" does not take this branch and the bytes
					// are returned as the file.
					if ("application/json"
							.equals(urlConnection.getContentType())) {
						throw new RuntimeException(response != null ? new String(response)
								: convertStreamToString(urlConnection.getErrorStream()));
					}
				}
			}
		} catch (RuntimeException e) {
			// Rethrown so the server's JSON error text from the download check reaches the caller;
			// every other exception is swallowed by the next catch and yields null.
			throw e;
		} catch (Exception generalException) {
			generalException.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Uploads a document as multipart request to the resource specified and
	 * passes the result to the listener
	 * 
	 * @param serviceCallListener
	 *            listener receiving the upload response
	 * @param url
	 *            URL of the service to be called
	 * @param obj
	 *            the document to upload
	 * @param isAppStart
	 *            unused
	 */
	public void performDocUpload(
			final SyncApplicationManager serviceCallListener, String url,
			Object obj, boolean isAppStart) {

		// Throws ClassCastException before the try if obj is not a Document, so it reaches the
		// caller.
		final Document doc = (Document) obj;

		final JSONObject jsonObject = WebServiceMethods.createDocUploadRequest(
				context, doc);

		File file = null;

		byte[] bytes;
		try {
			Log.i("request", jsonObject.toString());
			SharedPrefsManager.getMemoryStringValue("server_user_name");

			// A non-empty file path is read from disk; otherwise the upload name is built from id
			// and type, e.g. id 42 and type "pdf" give "42.pdf", and the bytes come from the
			// document.
			if (doc.getFilepath() != null && doc.getFilepath().length() > 0) {
				file = new File(doc.getFilepath());
				bytes = CommonUtils.readBytes(new FileInputStream(file));

			} else {
				file = new File(doc.getDocId() + "." + doc.getDocType());
				bytes = doc.getDocBytes();
			}

			// Copy the document into the cache directory before upload
			File path = new File(context.getExternalCacheDir(),
					"documents");
			if (!path.exists() && !path.mkdirs()) {
				Toast.makeText(context, "Failed to create storage directory.",
						1).show();
			}
			// Only the file name is kept, so two documents with the same name share one copy in
			// the cache folder and the later write replaces the earlier one.
			File myFile = new File(path.getPath() + File.separator
					+ file.getName());
			OutputStream output = new FileOutputStream(myFile);
			try {
				myFile.createNewFile();
				output.write(bytes);
			} finally {
				output.close();
			}
			file = new File(myFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			showToast("File not found");
			ListConfigHandler
					.getInstance()
					.saveListStatus(
							doc.getUid(),
							AppConstants
									.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR));
			return;
		}

		// Reached only when the copy above succeeded; file is then the cached copy.
		Ion.with(context)
				.load(url)
				.setLogging("FILE UPLOAD", Log.DEBUG).setTimeout(60 * 60 * 1000)
				.uploadProgressBar(new ProgressBar(context))
				.setHeader("access_token", SharedPrefsManager.getStringValue(context,
						"access_token"))
				.setMultipartFile("file", "application/octet-stream", file)
				.setMultipartParameter("uploaddata", jsonObject.toString())
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e, JsonObject json1) {
						// A failed upload (e set, json1 null) is reported as a null reply, which
						// the listener counts as not reachable.
						DataSyncResponse jsonResponse1 = null;
						if (json1 != null) {
							// The cache is cleared only after a successful reply.
							CommonUtils.deleteCache(context);
							Log.i("result", json1.toString());
							jsonResponse1 = new Gson()
									.fromJson(json1, DataSyncResponse.class);
						}
						serviceCallListener
								.onAsyncCompleteResponse(
										jsonResponse1,
										AppConstants
												.getParamString(AppConstants.GlobalParamEnum.DOC_UPLOAD_CALL),
										doc.getUid());

					}
				});

	}

	public void performSeachWithDocUpload(
			final ServiceCallListener serviceCallListener, String url,
			Object obj, boolean isAppStart, String jsonObject1, final Dialog pDialog) {
		File file;
		byte[] bytes = null;
		final Document doc = (Document) obj;
		FileOutputStream output = null;
		try {
			Log.i("request", jsonObject1.toString());
			SharedPrefsManager.getMemoryStringValue("server_user_name");

			if (doc.getFilepath() != null && doc.getFilepath().length() > 0) {
				file = new File(doc.getFilepath());
				bytes = CommonUtils.readBytes(new FileInputStream(file));

			} else {
				file = new File(doc.getDocId() + "." + doc.getDocType());
				bytes = doc.getDocBytes();
			}

			File path = new File(context.getExternalCacheDir(),
					"documents");
			if (!path.exists() && !path.mkdirs()) {
				Toast.makeText(context, "Failed to create storage directory.",
						1).show();
			}
			File myFile = new File(path.getPath() + File.separator
					+ file.getName());
			output = new FileOutputStream(myFile);
			myFile.createNewFile();
			output.write(bytes);
			file = new File(myFile.getAbsolutePath());

			// Unlike the other upload methods, the upload is inside the try, so a failed read or
			// copy skips the request and marks the document as a sync error.
			Ion.with(context)
					.load(url)
					.setLogging("FILE UPLOAD", Log.DEBUG).setTimeout(60 * 60 * 1000)
					.uploadProgressBar(new ProgressBar(context))
					.setHeader("access_token", SharedPrefsManager.getStringValue(context,
							"access_token"))
					.setMultipartFile("file", "application/octet-stream", file)
					.setMultipartParameter("uploaddata", jsonObject1)
					.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

						@Override
						public void onCompleted(Exception e, JsonObject json1) {
							if (json1 != null) {
								CommonUtils.deleteCache(context);
								Log.i("result", json1.toString());
								JsonResponse response = new Gson().fromJson(json1,
										JsonResponse.class);
								// The dialog is closed here, in the failure branch below and in
								// the catch further down.
								if (pDialog != null && pDialog.isShowing()) {
									pDialog.dismiss();
								}

								serviceCallListener
										.onAsyncCompleteResponse(
												response,
												AppConstants
														.getParamString(AppConstants.GlobalParamEnum.SEARCH_WITH_DOC_UPLOAD_CALL));
							} else {
								showToast(context.getString(R.string.error_in_connection));
								if (pDialog != null && pDialog.isShowing()) {
									pDialog.dismiss();
								}
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			showToast("File not found");
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			ListConfigHandler
					.getInstance()
					.saveListStatus(
							((Document) obj).getUid(),
							AppConstants
									.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR));
		} finally {
			// The copy stream is closed here whether or not the write or upload setup failed.
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					// close failure is ignored
				}
		}

	}

	/**
	 * Shows the server's failure message, if the response reports one
	 */
	private void checkForError(JsonResponse response) {
		if (response != null) {
			// The failure check ignores case, and a failure without a message shows nothing.
			if (response.result != null
					&& response.result.equalsIgnoreCase("failure")) {
				if (response.message != null) {
					showToast(response.message);
				}
			}
		}
	}

	/**
	 * Notifies user in case of any error
	 */
	private void showError(Exception exception, boolean isAppStart) {
		// The exception itself is not logged; with isAppStart true the failure is silent and only
		// the null return reports it.
		if (!isAppStart) {
			showToast(context.getString(R.string.error_in_connection));
		}
	}

	/**
	 * Uploads a document as multipart request to the resource specified. The
	 * upload runs asynchronously; the result is only set once it completes.
	 * 
	 * @param url
	 *            URL of the service to be called
	 * @param obj
	 *            the document to upload
	 * @return the upload response if already received, otherwise null
	 */
	public DataSyncResponse performDocUpload(String url, Object obj) {
		// Single-element array because the anonymous callback below can only capture effectively
		// final locals; the callback writes the upload result into slot 0.
		final DataSyncResponse[] jsonResponse = new DataSyncResponse[1];
		final Document doc = (Document) obj;

		final JSONObject jsonObject = WebServiceMethods.createDocUploadRequest(
				context, doc);

		File file = null;
		byte[] bytes;
		try {
			Log.i("request", jsonObject.toString());
			SharedPrefsManager.getMemoryStringValue("server_user_name");

			if (doc.getFilepath() != null && doc.getFilepath().length() > 0) {
				file = new File(doc.getFilepath());
				bytes = CommonUtils.readBytes(new FileInputStream(file));

			} else {
				file = new File(doc.getDocId() + "." + doc.getDocType());
				bytes = doc.getDocBytes();
			}

			File path = new File(context.getExternalCacheDir(),
					"documents");
			if (!path.exists() && !path.mkdirs()) {
				Toast.makeText(context, "Failed to create storage directory.",
						1).show();
			}
			File myFile = new File(path.getPath() + File.separator
					+ file.getName());
			OutputStream output = new FileOutputStream(myFile);
			try {
				myFile.createNewFile();
				output.write(bytes);
			} finally {
				output.close();
			}
			file = new File(myFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			showToast("File not found");
			ListConfigHandler
					.getInstance()
					.saveListStatus(
							doc.getUid(),
							AppConstants
									.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR));
			return null;
		}

		Ion.with(context)
				.load(url)
				.setLogging("FILE UPLOAD", Log.DEBUG).setTimeout(60 * 60 * 1000)
				.uploadProgressBar(new ProgressBar(context))
				.setHeader("access_token", SharedPrefsManager.getStringValue(context,
						"access_token"))
				.setMultipartFile("file", "application/octet-stream", file)
				.setMultipartParameter("uploaddata", jsonObject.toString())
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e, JsonObject json1) {
						if (json1 != null) {
							CommonUtils.deleteCache(context);
							Log.i("result", json1.toString());
							DataSyncResponse serviceResponse = new Gson()
									.fromJson(json1, DataSyncResponse.class);

							jsonResponse[0] = serviceResponse;

						}

					}
				});

		// Ion runs the upload asynchronously, so this returns whatever the callback has stored by
		// now, which is normally still null; the later result lands only in the array.
		return jsonResponse[0];

	}

}
