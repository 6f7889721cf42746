/*
 * Keeps one row of the existing-recordings list in step with that recording's MediaPlayer, reading
 * the shared AudioRecording._arrayOfVoiceDoc. Each run finds the row's seekbar, progress text,
 * play/stop and pause views by fixed child positions under ll_outer_layout, so the row layout must
 * keep that order. While the player is playing, it updates the seekbar and re-posts itself on it
 * every millisecond. Once playback pauses or ends, it shows the paused position or resets the row
 * and releases the player, and stops re-posting.
 */
package com.evveza.corelib.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evveza.corelib.activity.R;

/*** Class to update playback progress and reset playback components on completion. */
public class AudioRecordingRunnableParams implements Runnable {
	/**
	 * Picks only which list entry's view is searched; the entry whose playback state is read comes
	 * from the play/stop view's tag.
	 */
	private int _posInRecordList = 0;

	public AudioRecordingRunnableParams(int pos) {

		this._posInRecordList = pos;

	}

	@Override
	public void run() {
		if (AudioRecording._arrayOfVoiceDoc.get(_posInRecordList).getView() != null) {
			LinearLayout mainLayoutVoice = (LinearLayout) AudioRecording._arrayOfVoiceDoc
					.get(_posInRecordList).getView()
					.findViewById(R.id.ll_outer_layout);
			LinearLayout seekBarLayout = (LinearLayout) ((LinearLayout) mainLayoutVoice
					.getChildAt(0)).getChildAt(2);
			SeekBar recordingSeekBar = (SeekBar) seekBarLayout.getChildAt(0);
			TextView progressValue = (TextView) mainLayoutVoice.getChildAt(1);
			LinearLayout controlLayout = (LinearLayout) mainLayoutVoice
					.getChildAt(2);
			TextView playAndStop = (TextView) controlLayout.getChildAt(0);
			// The tag must be an Integer index into _arrayOfVoiceDoc, set by whatever builds the
			// row.
			int pos = (Integer) playAndStop.getTag();
			TextView pause = (TextView) controlLayout.getChildAt(1);

			if (!AudioRecording._arrayOfVoiceDoc.get(pos).getIsStopPlayback()) {
				// playback audio
				try {
					if (AudioRecording._arrayOfVoiceDoc.get(pos)
							.getMediaPlayer() != null) {
						if (AudioRecording._arrayOfVoiceDoc.get(pos)
								.getMediaPlayer().isPlaying()) {
							recordingSeekBar.setMax(AudioRecording._arrayOfVoiceDoc
									.get(pos).getMediaPlayer().getDuration());
							recordingSeekBar.setProgress(AudioRecording._arrayOfVoiceDoc
									.get(pos).getMediaPlayer()
									.getCurrentPosition());
							recordingSeekBar.postDelayed(this, 1);
						} else {
							if (AudioRecording._arrayOfVoiceDoc.get(pos)
									.getMediaPlayer() != null) {
								// A paused player is not playing but must keep its place, so the
								// row stays visible at the stored pause position.
								if (AudioRecording._arrayOfVoiceDoc.get(pos)
										.getIsPause()) {
									progressValue.setVisibility(View.VISIBLE);
									seekBarLayout.setVisibility(View.VISIBLE);
									pause.setEnabled(true);
									recordingSeekBar
											.setProgress(AudioRecording._arrayOfVoiceDoc
													.get(pos).getPausePosition());

								} else {
									// stop from playback
									AudioRecording._arrayOfVoiceDoc.get(pos)
											.setIsStopPlayback(true);
									AudioRecording._arrayOfVoiceDoc.get(pos)
											.setIsStopPlay(false);
									progressValue
											.setVisibility(View.INVISIBLE);
									seekBarLayout.setVisibility(View.GONE);
									pause.setEnabled(true);
									recordingSeekBar.setProgress(0);
									playAndStop
											.setText(R.string.fa_play);
									AudioRecording._arrayOfVoiceDoc.get(pos)
											.getMediaPlayer().stop();
									AudioRecording._arrayOfVoiceDoc.get(pos)
											.getMediaPlayer().release();

								}
							} else {
								AudioRecording._arrayOfVoiceDoc.get(pos)
										.setIsStopPlayback(true);
								AudioRecording._arrayOfVoiceDoc.get(pos)
										.setIsStopPlay(true);
								progressValue.setVisibility(View.VISIBLE);
								seekBarLayout.setVisibility(View.VISIBLE);
								pause.setEnabled(false);
								playAndStop
										.setText(R.string.fa_play_circle);
							}
						}
					}
				} catch (IllegalStateException e) {
					// Thrown when the player's state forbids the call, such as isPlaying after
					// release; the seekbar is reset and the entry's stop flag cleared, with no
					// re-post.
					recordingSeekBar.setProgress(0);
					AudioRecording._arrayOfVoiceDoc.get(pos).setIsStopPlayback(
							false);
				}
			}
		}
	}
}
