/*
 * Shows a dialog that records one voice clip into a single file on external storage, plays it
 * back, and saves it with a tag and the current location through DocumentHandler, next to a list
 * of the document's earlier recordings. alertAudioRecording builds the dialog and wires its
 * buttons. startRecording and MediaRecorderReady drive the MediaRecorder, while a Timer and a
 * Handler runnable move the seekbar during recording and playback. Boolean flags shared by the
 * click handlers, the timer and the runnable decide which branch each button's next press takes.
 * The recordings list is static, so AudioRecordingRunnableParams and getLayout see the list loaded
 * by the last dialog built.
 */
package com.evveza.corelib.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.AudioRecordingAdapter;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.pojoclasses.Document.DocumentAudio;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AudioRecording class is showing audio recording dialog which have set of
 * audio recording control.start,stop,play,progressbar etc.
 */
public class AudioRecording {
	private final Context _context;
	private Button _playAndStopRecording, _startAndStopRecording,
			_saveAudioRecording;
	private TextView _maxProgressValue;
	private SeekBar _audioTrackProgress;
	private AudioRecordingAdapter _audioRecordingAdapter;
	private MediaPlayer _mediaPlayer;
	private MediaRecorder _mediaRecorder;
	/**
	 * Replaced rather than reused at each recording start, because a cancelled Timer cannot
	 * schedule again; the dismiss listener cancels it.
	 */
	private Timer _timer = new Timer();
	/**
	 * Filled from the recording file at save time and passed as the document content.
	 */
	private byte[] _soundBytes;
	/**
	 * Loaded per uId from CommonDataHandler when the dialog opens and again after each save; the
	 * save, Back and dismiss handlers walk it to stop any list entry that is still playing.
	 */
	public static ArrayList<DocumentAudio> _arrayOfVoiceDoc;
	private String _uId;
	private EditText _recordingTag;
	/**
	 * MAX_AUDIO_DURATION divided by 1000, so a value of 60000 shows as "60 sec" in the label.
	 */
	private int _mediaRecorderDurationInSeconds;
	/**
	 * Static so that getLayout can toggle it without an instance; it holds the view of the most
	 * recently built dialog.
	 */
	private static LinearLayout _existingRecordings;

	/**
	 * Passed unchanged as the third argument of saveDocument.
	 */
	private int _srNo = -1;
	/**
	 * True stops the recording timer from touching the UI; it is set when recording is stopped by
	 * hand, stops at the maximum duration, or fails to start.
	 */
	private boolean _isStopRecording = false;
	/**
	 * True makes the playback runnable stop re-posting itself.
	 */
	private boolean _isStopPlayback = false;
	/**
	 * True while the recorder is running, so the next press of the record button stops it instead
	 * of starting again.
	 */
	private boolean _isStop = false;
	/**
	 * True while the recorded clip is playing, so the next press of the play button stops
	 * playback.
	 */
	private boolean _isStopPlay = false;
	private final String _docType = "voice";
	private static final int _requestPermissionCode = 1;

	private String _docExtn = ".mp3";
	/**
	 * Truncated to int from currentTimeMillis. Only the difference from _endTimeOfRecording is
	 * used, and int subtraction wraps, so the result stays correct for spans under about 24 days.
	 */
	private int _startTimeOfRecording = 0;
	private int _endTimeOfRecording = 0;
	/**
	 * True once an unsaved recording is on disk; the record button then asks before overwriting
	 * it, and saving clears it.
	 */
	private boolean _isPerviousFileExits = false;
	private File _tempFile = null;
	private Handler _handler = new Handler();
	/**
	 * The one file shared by the recorder, the player and save; each new recording overwrites it
	 * and save deletes it.
	 */
	private String _outputAudioFileName;

	/**
	 * Only stores the inputs and the output path; no view or recorder exists until
	 * alertAudioRecording runs.
	 */
	public AudioRecording(Context context, String uId) {

		_context = context;
		this._uId = uId;
		this._outputAudioFileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/recording.mp3";

	}

	/***
	 * Alert dialog to show audio recordings and its option to start,stop,play
	 * etc to audio files associate to particular document.
	 */
	public void alertAudioRecording() {

		LayoutInflater mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.voice_recording, null, false);

		_startAndStopRecording = (Button) layout
				.findViewById(R.id.btn_startAndStopRecording);
		_playAndStopRecording = (Button) layout
				.findViewById(R.id.btn_playAndStopRecording);
		_saveAudioRecording = (Button) layout
				.findViewById(R.id.saveAudioRecording);
		_recordingTag = (EditText) layout.findViewById(R.id.tag_edittext);
		_audioTrackProgress = (SeekBar) layout
				.findViewById(R.id.seekBarAudioTrackSlider);
		_audioTrackProgress.setProgress(0);
		_maxProgressValue = (TextView) layout
				.findViewById(R.id.tv_maxProgressValue);

		// The parameter is in milliseconds, the same unit that setMaxDuration and the seekbar
		// maximum use in startRecording.
		_mediaRecorderDurationInSeconds = AppConstants
				.getParamInt(AppConstants.GlobalParamEnum.MAX_AUDIO_DURATION) / 1000;
		_maxProgressValue.setText(String
				.valueOf(_mediaRecorderDurationInSeconds) + " sec");
		_existingRecordings = (LinearLayout) layout
				.findViewById(R.id.ll_existingRecordings);
		_existingRecordings.setVisibility(View.GONE);

		// Consuming every touch keeps the user from dragging the seekbar; only the timer and the
		// playback runnable move it.
		_audioTrackProgress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});

		ListView listOfRecordings = (ListView) layout
				.findViewById(R.id.listOfRecordings);

		// Must be loaded before any button, Back or dismiss handler runs, since they all index
		// this list.
		_arrayOfVoiceDoc = CommonDataHandler.getInstance()
				.getAllRecordings(_uId);

		_audioRecordingAdapter = new AudioRecordingAdapter(_context);

		listOfRecordings.setAdapter(_audioRecordingAdapter);

		// set existing recording visibility
		if (_arrayOfVoiceDoc.size() <= 0) {
			_existingRecordings.setVisibility(View.GONE);
		} else {
			_existingRecordings.setVisibility(View.VISIBLE);

		}

		// Setting max volume for playback
		AudioManager audioManager = (AudioManager) _context
				.getSystemService(Context.AUDIO_SERVICE);
		// Raises the music stream to its maximum with flags 0, so no volume UI is shown.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

		// The cast requires the context to be a ListingActivity on API 23 and later; request code
		// 1 identifies this request in that activity's result callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			ActivityCompat.requestPermissions((ListingActivity) _context,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.RECORD_AUDIO },
					_requestPermissionCode);

		// Play and save stay off until a recording exists.
		_playAndStopRecording.setEnabled(false);
		_saveAudioRecording.setEnabled(false);
		// start or stop audio recording
		_startAndStopRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// A new recording would overwrite the unsaved file, so the user confirms first. OK
				// disables play and save and starts a new recording; Cancel keeps the clip.
				if (_isPerviousFileExits) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							_context);
					alertDialogBuilder.setTitle(_context
							.getString(R.string.alert));
					alertDialogBuilder
							.setMessage(_context
									.getString(R.string.discard_audio_recording));
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton(
							_context.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									_saveAudioRecording.setEnabled(false);
									_playAndStopRecording.setEnabled(false);

									_isPerviousFileExits = false;

									dialog.dismiss();
									startRecording();

								}
							});

					alertDialogBuilder.setNegativeButton(
							_context.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				} else {

					// _isStop false means idle, so this press starts recording; true means the
					// recorder is running and this press stops it.
					if (!_isStop) {

						startRecording();

					} else {
						_saveAudioRecording.setEnabled(true);
						_playAndStopRecording.setEnabled(true);
						_startAndStopRecording.setText(_context
								.getString(R.string.start));
						_audioTrackProgress.setProgress(0);
						_mediaRecorder.stop();
						_endTimeOfRecording = (int) System.currentTimeMillis();
						_maxProgressValue.setText(String
								.valueOf(_mediaRecorderDurationInSeconds)
								+ " sec");
						_isStop = false;
						// Halts the timer's seekbar updates; the timer itself keeps ticking until
						// the next start or until the dialog is dismissed.
						_isStopRecording = true;
						_isPerviousFileExits = true;
					}

				}
			}

		});

		// Start and stop audio playback
		_playAndStopRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting playback locks the record and save buttons, so the file is neither
				// overwritten nor read while it plays.
				if (!_isStopPlay) {
					_saveAudioRecording.setEnabled(false);
					_startAndStopRecording.setEnabled(false);
					_playAndStopRecording.setEnabled(true);
					_playAndStopRecording.setText(_context
							.getString(R.string.stop));
					_mediaPlayer = new MediaPlayer();
					try {
						_isStopPlayback = false;
						// The progress runnable is queued 100 ms ahead; once it runs, it re-posts
						// itself every millisecond while the player reports playing.
						_handler.postDelayed(startAudioPlaybackProgress, 100);
						_mediaPlayer.setDataSource(_outputAudioFileName);
						_mediaPlayer.prepare();
						_mediaPlayer.start();
						// A player has a duration only once it has its data source.
						_audioTrackProgress.setMax(_mediaPlayer.getDuration());
						_audioTrackProgress.setProgress(_mediaPlayer
								.getCurrentPosition());
						// Shows the recorded length instead of the maximum: a start of 1000 and an
						// end of 8500 give 7500 / 1000 = "7 sec", truncated.
						_maxProgressValue.setText(String
								.valueOf((_endTimeOfRecording - _startTimeOfRecording) / 1000)
								+ " sec");
						_isStopPlay = true;
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					_saveAudioRecording.setEnabled(true);
					_startAndStopRecording.setEnabled(true);
					// Stops the progress runnable; releasing the player and then calling
					// MediaRecorderReady leaves a fresh recorder configured for the next take.
					_isStopPlayback = true;
					if (_mediaPlayer != null) {
						_audioTrackProgress.setProgress(0);
						_playAndStopRecording.setText(_context
								.getString(R.string.play));
						_maxProgressValue.setText(String
								.valueOf(_mediaRecorderDurationInSeconds)
								+ " sec");
						_isStopPlay = false;

						_mediaPlayer.stop();
						_mediaPlayer.release();
						MediaRecorderReady();
					} else {
						_playAndStopRecording.setText(_context
								.getString(R.string.stop));
						_isStopPlay = true;
					}
				}
			}
		});

		// Save recording
		_saveAudioRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Stops any list recording still playing before saving, releasing its player and
				// removing startAudioPlaybackProgress from that entry's handler. Errors are
				// swallowed per entry, so one bad entry does not block the save.
				if (_arrayOfVoiceDoc.size() > 0) {
					for (int i = 0; i < _arrayOfVoiceDoc.size(); i++) {
						try {

							if (_arrayOfVoiceDoc.get(i).getMediaPlayer() != null) {

								if (_arrayOfVoiceDoc.get(i).getMediaPlayer()
										.isPlaying()) {
									_arrayOfVoiceDoc.get(i).getMediaPlayer()
											.stop();
									_arrayOfVoiceDoc.get(i).getMediaPlayer()
											.release();
									_arrayOfVoiceDoc.get(i).getHandler()
											.removeCallbacks(
													startAudioPlaybackProgress);
								}

							}
						} catch (Exception e) {

						}

					}
				}

				// Reads the whole recording file into memory through the content resolver; if this
				// fails, _soundBytes keeps its previous value, which is null before the first
				// save.
				_tempFile = new File(_outputAudioFileName);
				try {
					InputStream iStream = _context.getContentResolver()
							.openInputStream(Uri.fromFile(_tempFile));
					if (iStream != null) {
						_soundBytes = new byte[iStream.available()];
						_soundBytes = toByteArray(iStream);
						iStream.close();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String locationLatLng = CommonUtils.getLocation();

				String latitude = "";
				String longitude = "";

				// Location is expected as "lat,lng": "12.5,77.6" gives latitude "12.5" and
				// longitude "77.6"; with fewer than two parts, both stay empty.
				String[] latLngArray = locationLatLng.split(",");
				if (latLngArray.length >= 2) {
					latitude = latLngArray[0];
					longitude = latLngArray[1];
				}
				
				// save the newly record voice
				DocumentHandler.getInstance().saveDocument(_uId, _docType,
						_srNo, _docType, _soundBytes,
						_recordingTag.getText().toString(), latitude,
						longitude, _docExtn, null, "N",
						CommonUtils.getCurrentTime(), "1", "1", "1", "1");

				_recordingTag.setText("");
				// Reloaded so that the new recording appears; the adapter is then notified, and
				// the section is shown if the list is now non-empty.
				_arrayOfVoiceDoc = CommonDataHandler.getInstance()
						.getAllRecordings(_uId);
				_audioRecordingAdapter.notifyDataSetChanged();

				// set existing recording visibility
				if (_arrayOfVoiceDoc.size() <= 0) {
					_existingRecordings.setVisibility(View.GONE);
				} else {
					_existingRecordings.setVisibility(View.VISIBLE);
				}

				_saveAudioRecording.setEnabled(false);
				_startAndStopRecording.setEnabled(true);
				_playAndStopRecording.setEnabled(false);
				_isPerviousFileExits = false;

				// Once saved, the file is gone, so play is disabled above until a new recording
				// exists.
				_tempFile.getAbsoluteFile().delete();

			}

		});

		AlertDialog.Builder builder = new AlertDialog.Builder(_context);

		builder.setView(layout);

		final AlertDialog mDialog = builder.show();

		if (mDialog.getWindow() != null) {
			// Color 0 is fully transparent, so the window's default background is hidden behind
			// the inflated layout.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}

		mDialog.show();

		// Only Back is consumed. Back stops list playback before
		// dismissing.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					if (_arrayOfVoiceDoc.size() > 0) {
						for (int i = 0; i < _arrayOfVoiceDoc.size(); i++) {
							try {

								if (_arrayOfVoiceDoc.get(i).getMediaPlayer() != null) {

									if (_arrayOfVoiceDoc.get(i).getMediaPlayer()
											.isPlaying()) {
										_arrayOfVoiceDoc.get(i).getMediaPlayer()
												.stop();
										_arrayOfVoiceDoc.get(i).getMediaPlayer()
												.release();
										_arrayOfVoiceDoc.get(i).getHandler()
												.removeCallbacks(
														startAudioPlaybackProgress);
									}

								}
							} catch (Exception e) {

							}

						}
					}
					mDialog.dismiss();
				}
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});

		// Dismissal by any route cancels the recording timer and stops any list playback.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				_timer.cancel();
				if (_arrayOfVoiceDoc.size() > 0) {
					for (int i = 0; i < _arrayOfVoiceDoc.size(); i++) {
						try {
							if (_arrayOfVoiceDoc.get(i).getMediaPlayer() != null) {

								if (_arrayOfVoiceDoc.get(i).getMediaPlayer()
										.isPlaying()) {
									_arrayOfVoiceDoc.get(i).getMediaPlayer()
											.stop();
									_arrayOfVoiceDoc.get(i).getMediaPlayer()
											.release();
									_arrayOfVoiceDoc.get(i).getHandler()
											.removeCallbacks(
													startAudioPlaybackProgress);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			}

		});
	}

	/*** Used to prepared the MediaRecorder for audio recording. */
	private void MediaRecorderReady() {
		// Each call releases the old recorder and configures a new one; the setter order (source,
		// format, encoder, file) is the order MediaRecorder requires before prepare, which
		// startRecording calls.
		if (_mediaRecorder != null)
			_mediaRecorder.release();
		_mediaRecorder = new MediaRecorder();
		_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
		_mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		_mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		_mediaRecorder.setOutputFile(_outputAudioFileName);
	}

	/*** Used to start seekbar progress while audio recording. */
	private void startAudioRecordingProgress() {

		// The old timer is cancelled first, so two tick tasks never run at once.
		_timer.cancel();
		_timer = new Timer();
		// Fires every millisecond and adds 1 to the seekbar, whose maximum is MAX_AUDIO_DURATION,
		// so progress counts roughly in milliseconds; each tick hops to the UI thread, which
		// requires the context to be an Activity.
		_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!_isStopRecording) {
					((Activity) _context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Reaching the maximum stops the recorder from here, with the same
							// control reset as the manual stop branch of the record button.
							if (_audioTrackProgress.getProgress() != AppConstants
									.getParamInt(AppConstants.GlobalParamEnum.MAX_AUDIO_DURATION)) {
								try {
									_audioTrackProgress
											.setProgress(_audioTrackProgress
													.getProgress() + 1);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {

								// stop recording at max duration
								_saveAudioRecording.setEnabled(true);
								_isStopRecording = true;
								_audioTrackProgress.setProgress(0);
								_playAndStopRecording.setEnabled(true);
								_startAndStopRecording.setText(_context
										.getString(R.string.start));
								_isStop = false;
								_isPerviousFileExits = true;
								_mediaRecorder.stop();
								_endTimeOfRecording = (int) System
										.currentTimeMillis();

							}
						}
					});
				}
			}
		}, 1L, 1L);

	}

	/*** Write data from InputStream to ByteArrayOutputStream */
	private byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Copies in 1024-byte chunks until read returns -1, so the whole stream is read whatever
		// available reported.
		byte[] buffer = new byte[1024];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
		output.close();
		return output.toByteArray();
	}

	/***
	 * Shows or hides the existing recordings list depending on whether any
	 * recordings exist.
	 */
	public static void getLayout() {
		// Both static fields are set only by alertAudioRecording, so this must run after a dialog
		// has been built.
		if (_arrayOfVoiceDoc.size() <= 0) {
			_existingRecordings.setVisibility(View.GONE);
		} else {
			_existingRecordings.setVisibility(View.VISIBLE);
		}
	}

	/*** Used to start the audio recording. */
	private void startRecording() {

		_saveAudioRecording.setEnabled(false);
		_playAndStopRecording.setEnabled(false);
		_startAndStopRecording.setText(_context.getString(R.string.stop));
		// Each take needs a newly configured recorder, because after stop a MediaRecorder must be
		// set up again before it can prepare.
		MediaRecorderReady();

		try {
			_isStopRecording = false;
			// Caps the file at MAX_AUDIO_DURATION milliseconds, the same bound the timer uses to
			// stop the UI.
			_mediaRecorder.setMaxDuration(AppConstants
					.getParamInt(AppConstants.GlobalParamEnum.MAX_AUDIO_DURATION));

			_audioTrackProgress.setMax(AppConstants
					.getParamInt(AppConstants.GlobalParamEnum.MAX_AUDIO_DURATION));
			// The timer starts before prepare, so a failure below is caught and _isStopRecording
			// is set true to silence its ticks.
			startAudioRecordingProgress();
			_mediaRecorder.prepare();
			_mediaRecorder.start();
			_startTimeOfRecording = (int) System.currentTimeMillis();
			// Set only once start() succeeds, so the next button press goes to the stop branch.
			_isStop = true;
		} catch (Exception e) {
			e.printStackTrace();
			_isStopRecording = true;
			_startAndStopRecording.setText(_context.getString(R.string.start));
		}
		_maxProgressValue.setText(String
				.valueOf(_mediaRecorderDurationInSeconds) + " sec");
	}

	/***
	 * Updates the seekbar while the recorded audio plays and resets the
	 * controls when playback ends.
	 */
	private Runnable startAudioPlaybackProgress = new Runnable() {
		@Override
		public void run() {
			// Keeps running on _handler until _isStopPlayback is set, either by the play button's
			// stop branch or by this runnable itself.
			if (!_isStopPlayback) {
				if (_mediaPlayer.isPlaying()) {
					_audioTrackProgress.setMax(_mediaPlayer.getDuration());
					_audioTrackProgress.setProgress(_mediaPlayer
							.getCurrentPosition());
					_handler.postDelayed(this, 1);

				} else {

					// stop from playback
					_isStopPlayback = true;
					// A player that is no longer playing has reached the end of the clip, so the
					// controls are reset as in the manual stop, and the recorder is configured
					// again.
					if (_mediaPlayer != null) {

						_saveAudioRecording.setEnabled(true);
						_audioTrackProgress.setProgress(0);

						_playAndStopRecording.setText(_context
								.getString(R.string.play));

						_maxProgressValue.setText(String
								.valueOf(_mediaRecorderDurationInSeconds)
								+ " sec");

						_startAndStopRecording.setEnabled(true);

						_isStopPlay = false;

						_mediaPlayer.stop();
						_mediaPlayer.release();
						MediaRecorderReady();

					} else {

						_saveAudioRecording.setEnabled(false);

						_playAndStopRecording.setText(_context
								.getString(R.string.stop));
						_isStopPlay = true;
						_startAndStopRecording.setEnabled(false);

					}

				}
			}
		}

	};
}
