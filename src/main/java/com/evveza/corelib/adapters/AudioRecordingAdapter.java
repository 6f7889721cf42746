/*
 * Binds each recording in the static AudioRecording._arrayOfVoiceDoc list to a row with a caption,
 * date, time, play/stop, pause and delete controls, and plays a recording through a MediaPlayer
 * stored on its entry. All playback state lives on the list entry: the player, a main-looper
 * Handler, the progress runnable, the pause flag and position, and the stop-play flag. Because of
 * this, getView can rebuild a row and restore its controls, reposting the progress runnable for a
 * playing or paused entry. Play writes the recording bytes to a cache file, gives the player its
 * descriptor, prepares and starts it, then posts an AudioRecordingRunnableParams; stop removes
 * that callback and releases the player. Delete asks for confirmation, releases the player of
 * every entry, deletes the document, reloads the list and refreshes the view.
 */
package com.evveza.corelib.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.widget.AudioRecording;
import com.evveza.corelib.widget.AudioRecordingRunnableParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This is used to bind audio recording items to listview.
 */
public class AudioRecordingAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, load the icon font, build the delete dialog, read strings and locate
     * the cache directory for temporary audio files.
     */
    private Context _context;
    /**
     * Loaded once per adapter from the fonticon.ttf asset; every control text set from an fa_
     * string resource is drawn with this typeface, so those strings show as icons.
     */
    protected Typeface _fontAwesomeFont;

    public AudioRecordingAdapter(Context context) {
        this._context = context;
        _fontAwesomeFont = Typeface.createFromAsset(_context.getAssets(), "fonticon.ttf");
    }

    @Override
    public int getCount() {
        // Reads the shared static list on each call, so the count follows the list even after the
        // delete handler replaces it with a freshly loaded one.
        return AudioRecording._arrayOfVoiceDoc.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are found by position in AudioRecording._arrayOfVoiceDoc rather than through
        // getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Ignores convertView and inflates a new row on every call. It returns null when position is
     * past the end of the list, and it may return a partly set-up row if anything throws while the
     * row is built.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        View itemView = null;
        // An out-of-range position only shows a toast, and the row stays null.
        if (position < AudioRecording._arrayOfVoiceDoc.size()) {
            try {
                LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = layoutInflater.inflate(R.layout.audio_recording_list_item, null);

                TextView mTextView = (TextView) itemView.findViewById(R.id.tv_caption);
                mTextView.setText(AudioRecording._arrayOfVoiceDoc.get(position).getTag());
                final TextView mPlayAndStopPlayback = (TextView) itemView.findViewById(R.id.tv_playback);
                mPlayAndStopPlayback.setTypeface(_fontAwesomeFont);
                // The click handlers read this tag back as an int to find the entry. The tag holds
                // the position at the time the row was built.
                mPlayAndStopPlayback.setTag(position);
                final TextView mPause = (TextView) itemView.findViewById(R.id.tv_pause);
                mPause.setTypeface(_fontAwesomeFont);
                final LinearLayout mLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_seekbarLayout);
                // The seek bar area starts hidden and is shown only for an entry that is playing
                // or paused.
                mLinearLayout.setVisibility(View.GONE);
                final TextView mDelete = (TextView) itemView.findViewById(R.id.tv_delete);
                mDelete.setTypeface(_fontAwesomeFont);
                mDelete.setTag(position);

                TextView mTextViewSec = (TextView) itemView.findViewById(R.id.tv_maxProgressValue);
                mTextViewSec.setText("Sec");
                SeekBar seeKBar = (SeekBar) itemView.findViewById(R.id.seekBarAudioTrackSlider);
                // Returning true consumes every touch, so the user cannot drag the bar; only code
                // moves it.
                seeKBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                // Saves this newly inflated row on the entry, replacing any row saved by an
                // earlier getView call for the same position.
                AudioRecording._arrayOfVoiceDoc.get(position).setView(itemView);

                try {
                    if (AudioRecording._arrayOfVoiceDoc.get(position).getMediaPlayer() != null) {
                        // An entry counts as active when its player is playing or it is flagged as
                        // paused. A paused entry shows the play icon and puts the bar at the saved
                        // pause position in milliseconds; a playing entry shows the pause icon.
                        if (AudioRecording._arrayOfVoiceDoc.get(position).getMediaPlayer().isPlaying() || AudioRecording._arrayOfVoiceDoc.get(position).getIsPause()) {

                            if (AudioRecording._arrayOfVoiceDoc.get(position).getIsPause()) {
                                mPause.setText(R.string.fa_play);
                                seeKBar.setProgress(AudioRecording._arrayOfVoiceDoc.get(position).getPausePosition());
                            } else {
                                mPause.setText(R.string.fa_pause);
                            }

                            mPause.setVisibility(View.VISIBLE);
                            mLinearLayout.setVisibility(View.VISIBLE);
                            mDelete.setEnabled(false);
                            mPlayAndStopPlayback.setText(R.string.fa_play_circle);

                            //Post the progress runnable so the seek bar keeps animating.
                            AudioRecording._arrayOfVoiceDoc.get(position).getHandler().post(AudioRecording._arrayOfVoiceDoc.get(position).getstartAudioPlaybackProgress());
                        } else {
                            // An entry whose player exists but is neither playing nor paused is
                            // drawn as idle.
                            setParams(mPause, mLinearLayout, mDelete, mPlayAndStopPlayback, seeKBar);
                        }
                    } else {
                        setParams(mPause, mLinearLayout, mDelete, mPlayAndStopPlayback, seeKBar);
                    }
                } catch (IllegalStateException i) {
                    setParams(mPause, mLinearLayout, mDelete, mPlayAndStopPlayback, seeKBar);
                }

                TextView mTextViewDate = (TextView) itemView.findViewById(R.id.tv_date);
                TextView mTextViewTime = (TextView) itemView.findViewById(R.id.tv_time);
                // Both patterns come from the app's global parameters, and the formatters are
                // rebuilt for every row.
                SimpleDateFormat dateFormatter = new SimpleDateFormat(AppConstants.getParamString(AppConstants.GlobalParamEnum.DATE_FORMAT));
                SimpleDateFormat timeFormatter = new SimpleDateFormat(AppConstants.getParamString(AppConstants.GlobalParamEnum.TIME_FORMAT));
                // The stored date and time is a string of epoch milliseconds. A value that does
                // not parse as a long is caught here, and both text views keep their layout text.
                if (AudioRecording._arrayOfVoiceDoc.get(position).getCurrentDateTime() != null) {
                    try {
                        mTextViewDate.setText(getDateTime(Long.parseLong(AudioRecording._arrayOfVoiceDoc.get(position).getCurrentDateTime()), dateFormatter));
                        mTextViewTime.setText(getDateTime(Long.parseLong(AudioRecording._arrayOfVoiceDoc.get(position).getCurrentDateTime()), timeFormatter));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Play/stop toggle. It finds its views by child index: the button's parent holds
                // play/stop at 0 and delete at 1; the grandparent holds pause at 1 and, at 0, a
                // layout whose child 2 holds the seek bar at 0 and the duration text at 1.
                // Reordering those layouts breaks these casts.
                mPlayAndStopPlayback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout linearLayout = (LinearLayout) v.getParent();
                        TextView playAndStop = (TextView) linearLayout.getChildAt(0);
                        int tag = (int) playAndStop.getTag();
                        TextView deleteAudio = (TextView) linearLayout.getChildAt(1);
                        LinearLayout mLinearLayout = (LinearLayout) linearLayout.getParent();
                        TextView mPause = (TextView) mLinearLayout.getChildAt(1);
                        mPause.setText(R.string.fa_pause);
                        LinearLayout mLinearLayout1 = (LinearLayout) mLinearLayout.getChildAt(0);
                        mLinearLayout1 = (LinearLayout) mLinearLayout1.getChildAt(2);
                        SeekBar seeKBar = (SeekBar) mLinearLayout1.getChildAt(0);
                        TextView mTextView = (TextView) mLinearLayout1.getChildAt(1);
                        // A false stop-play flag means this entry is not started, so this branch
                        // starts it. The flag is set to true at the end, so the next tap takes the
                        // stop branch.
                        if (!AudioRecording._arrayOfVoiceDoc.get(tag).getIsStopPlay()) {
                            AudioRecording._arrayOfVoiceDoc.get(tag).setIsStopPlayback(false);
                            mPause.setVisibility(View.VISIBLE);
                            mLinearLayout1.setVisibility(View.VISIBLE);
                            deleteAudio.setEnabled(false);
                            playAndStop.setText(R.string.fa_play_circle);
                            // Every start creates a new player and resets the saved pause position
                            // to 0 before playAudio loads and starts it.
                            MediaPlayer mMediaPlayer = new MediaPlayer();
                            AudioRecording._arrayOfVoiceDoc.get(tag).setMediaPlayer(mMediaPlayer);
                            AudioRecording._arrayOfVoiceDoc.get(tag).setPausePosition(0);
                            playAudio(AudioRecording._arrayOfVoiceDoc.get(tag).getDocBytes(), playAndStop);
                            // playAudio sets the player to null when loading fails. The row is
                            // then reset to idle, and no handler or runnable is set up.
                            if (AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer() == null) {
                                setParams(mPause, mLinearLayout1, deleteAudio, playAndStop, seeKBar);
                                return;
                            }

                            // Bound to the main looper, so the posted progress runnable runs on
                            // the UI thread.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            AudioRecording._arrayOfVoiceDoc.get(tag).setHandler(mHandler);
                            AudioRecordingRunnableParams params = new AudioRecordingRunnableParams(tag);
                            AudioRecording._arrayOfVoiceDoc.get(tag).setstartAudioPlaybackProgress(params);
                            mHandler.post(params);

                            // getDuration is in milliseconds. For 12500 ms the label reads "12
                            // sec" because of integer division, while the bar's maximum stays at
                            // 12500, matching the millisecond progress values.
                            int duration = AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().getDuration() / 1000;
                            seeKBar.setMax(AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().getDuration());
                            seeKBar.setProgress(AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().getCurrentPosition());
                            mTextView.setText(String.valueOf(duration) + " sec");
                            AudioRecording._arrayOfVoiceDoc.get(tag).setIsStopPlay(true);
                        } else {
                            mPause.setVisibility(View.INVISIBLE);
                            mLinearLayout1.setVisibility(View.GONE);
                            deleteAudio.setEnabled(true);
                            AudioRecording._arrayOfVoiceDoc.get(tag).setIsStopPlayback(true);
                            AudioRecording._arrayOfVoiceDoc.get(tag).setIsPause(false);
                            if (AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer() != null) {
                                // The progress callback is removed before the player is released,
                                // so no queued update runs against the released player.
                                AudioRecording._arrayOfVoiceDoc.get(tag).getHandler().removeCallbacks(AudioRecording._arrayOfVoiceDoc.get(tag).getstartAudioPlaybackProgress());
                                seeKBar.setProgress(0);
                                playAndStop.setText(R.string.fa_play);
                                try {
                                    AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().stop();
                                    AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().release();
                                } catch (IllegalStateException i) {
                                    seeKBar.setProgress(0);
                                }
                                AudioRecording._arrayOfVoiceDoc.get(tag).setIsStopPlay(false);
                            } else {
                                // Without a player there is nothing to stop. The button shows the
                                // play-circle icon and the stop-play flag stays set.
                                mPlayAndStopPlayback.setText(R.string.fa_play_circle);
                                AudioRecording._arrayOfVoiceDoc.get(tag).setIsStopPlay(true);
                            }
                        }
                    }
                });

                // Pause/resume toggle. The button's parent holds the pause button itself at 1 and
                // the play/stop-and-delete layout at 2, where the play/stop tag gives the entry's
                // position.
                mPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout linearLayout = (LinearLayout) v.getParent();

                        TextView mTextView = (TextView) linearLayout.getChildAt(1);
                        LinearLayout mLinearLayout = (LinearLayout) linearLayout.getChildAt(2);
                        TextView playAndStop = (TextView) mLinearLayout.getChildAt(0);
                        int tag = (int) playAndStop.getTag();
                        TextView deleteAudio = (TextView) mLinearLayout.getChildAt(1);

                        // Pausing saves the player's current position in milliseconds. Resume
                        // seeks back to it, and a rebuilt row puts the seek bar there. Delete is
                        // enabled only while paused.
                        if (!AudioRecording._arrayOfVoiceDoc.get(tag).getIsPause()) {
                            mTextView.setVisibility(View.VISIBLE);
                            mTextView.setText(R.string.fa_play);
                            deleteAudio.setEnabled(true);
                            AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().pause();
                            AudioRecording._arrayOfVoiceDoc.get(tag).setPausePosition(AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().getCurrentPosition());
                            AudioRecording._arrayOfVoiceDoc.get(tag).setIsPause(true);
                        } else {
                            // Resuming seeks to the saved position, restarts the player, and posts
                            // a new progress runnable on a new main-looper Handler, both stored on
                            // the entry.
                            AudioRecording._arrayOfVoiceDoc.get(tag).setIsPause(false);
                            mTextView.setVisibility(View.VISIBLE);
                            mTextView.setText(R.string.fa_pause);
                            deleteAudio.setEnabled(false);
                            AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().seekTo(AudioRecording._arrayOfVoiceDoc.get(tag).getPausePosition());
                            AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().start();
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            AudioRecording._arrayOfVoiceDoc.get(tag).setHandler(mHandler);
                            AudioRecordingRunnableParams params = new AudioRecordingRunnableParams(tag);
                            AudioRecording._arrayOfVoiceDoc.get(tag).setstartAudioPlaybackProgress(params);
                            mHandler.post(params);
                        }
                    }
                });

                // Delete asks for confirmation first. The dialog cannot be dismissed by back or an
                // outside tap, only by OK or Cancel.
                mDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // The position is captured before the dialog opens, so the OK handler
                            // deletes the row that was tapped.
                            final int mPos = (int) view.getTag();

                            AlertDialog.Builder alert = new AlertDialog.Builder(_context);
                            alert.setTitle(_context.getString(R.string.alert));
                            alert.setMessage(_context.getString(R.string.delete_audio_recording));
                            alert.setCancelable(false);
                            alert.setPositiveButton(_context.getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // Before the list is rebuilt, the loop stops progress
                                            // updates and releases the player of every entry that
                                            // has one. Playback on all rows therefore ends, not
                                            // only on the deleted one.
                                            for (int i = 0; i < AudioRecording._arrayOfVoiceDoc.size(); i++) {
                                                if (AudioRecording._arrayOfVoiceDoc.get(i).getMediaPlayer() != null) {
                                                    if (AudioRecording._arrayOfVoiceDoc.get(i).getHandler() != null) {
                                                        AudioRecording._arrayOfVoiceDoc.get(i).getHandler().removeCallbacks(AudioRecording._arrayOfVoiceDoc.get(i).getstartAudioPlaybackProgress());
                                                    }
                                                    AudioRecording._arrayOfVoiceDoc.get(i).getMediaPlayer().release();
                                                    AudioRecording._arrayOfVoiceDoc.get(i).setIsPause(false);
                                                    AudioRecording._arrayOfVoiceDoc.get(i).setIsStopPlay(false);
                                                }
                                            }
                                            // The document is identified by the entry's uid,
                                            // document type and serial number, with "-1" passed
                                            // for the remaining four arguments.
                                            DocumentHandler.getInstance().deleteDocument(AudioRecording._arrayOfVoiceDoc.get(mPos).getUid(), AudioRecording._arrayOfVoiceDoc.get(mPos).getDocType(), AudioRecording._arrayOfVoiceDoc.get(mPos).getSrlno(), "-1", "-1", "-1", "-1");
                                            // The uid is read from the old list before the static
                                            // field is reassigned. All recordings for that uid are
                                            // then reloaded, and getCount picks up the new size on
                                            // the next layout pass.
                                            AudioRecording._arrayOfVoiceDoc = CommonDataHandler.getInstance().getAllRecordings(AudioRecording._arrayOfVoiceDoc.get(mPos).getUid());
                                            notifyDataSetChanged();
                                            AudioRecording.getLayout();
                                            dialog.dismiss();
                                        }
                                    });

                            alert.setNegativeButton(_context.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    });
                            alert.create().show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(_context, "Recording not available", Toast.LENGTH_SHORT).show();
        }
        return itemView;
    }


    /**
     * Requires the entry at the tag of tv to already hold a new MediaPlayer. The bytes are written
     * to a cache temp file, the player is given that file's descriptor, and the stream is closed
     * and the file deleted before prepare and start run on the calling thread.
     */
    private void playAudio(byte[] docByte, TextView tv) {
        try {
            File outputFile = File.createTempFile("audio", "mp3", _context.getCacheDir());
            // deleteOnExit acts as a fallback; the file is normally deleted right after the data
            // source is set.
            outputFile.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(outputFile);
            fos.write(docByte);
            fos.close();

            int tag = (int) tv.getTag();

            FileInputStream fis = new FileInputStream(outputFile);
            AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().setDataSource(fis.getFD());
            fis.close();
            outputFile.delete();
            // prepare blocks the calling UI thread until the file is ready. On an IOException the
            // player is released and cleared, and the caller resets the row.
            AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().prepare();
            AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().start();
        } catch (IOException e) {
            e.printStackTrace();
            // The tag is read again here because the try-block variable is out of scope. Setting
            // the player to null is what the caller checks to reset the row.
            int tag = (int) tv.getTag();
            AudioRecording._arrayOfVoiceDoc.get(tag).getMediaPlayer().release();
            AudioRecording._arrayOfVoiceDoc.get(tag).setMediaPlayer(null);
        }
    }


    /**
     * Interprets time as epoch milliseconds in the default time zone and formats it with the given
     * pattern, which is the date or the time pattern depending on the caller.
     */
    private static String getDateTime(long time, SimpleDateFormat dateformat) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        java.util.Date date = cal.getTime();
        return dateformat.format(date);
    }

    /**
     * Puts a row into its idle look. The pause button becomes INVISIBLE, so it keeps its space,
     * and the seek area becomes GONE. Delete is enabled, the play icon is shown, and progress
     * returns to 0.
     */
    private void setParams(TextView tv, LinearLayout ll, TextView tvOne, TextView tvTwo, SeekBar seekBar) {
        tv.setVisibility(View.INVISIBLE);
        ll.setVisibility(View.GONE);
        tvOne.setEnabled(true);
        tvTwo.setText(R.string.fa_play);
        seekBar.setProgress(0);
    }

}
