package com.evveza.corelib.pojoclasses.Document;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

/**
 * This DocumentAudio is a holder object for a few details specific to the Audio.
 * This class extends Document class.
 **/
public class DocumentAudio extends Document{
    /**
     * Audio-only playback state kept beside the document. The MediaPlayer, Handler, Runnable and
     * View belong to whoever sets them. This class only holds the references.
     */
    private MediaPlayer _mediaPlayer = null;
    private Runnable startAudioPlaybackProgress = null;
    private Handler _handler = null;
    private boolean _isStopPlayback = false;
    private boolean _isStopPlay = false;
    private View _view = null;
    /**
     * Defaults to 0, so a resume before any pause starts from the beginning.
     */
    private int _pausePosition ;
    private boolean _isPause = false;
    /**
     * Hides the field of the same name in Document. The overridden accessors below read and write
     * only this one.
     */
    private String _currentDateTime = null;

    /**
     * Gets the MediaPlayer.
     *@return MediaPlayer
     **/
    public MediaPlayer getMediaPlayer() {
        return _mediaPlayer;
    }

    /**
     * Sets the MediaPlayer.
     *@param  mediaPlayer
     **/
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        _mediaPlayer = mediaPlayer;
    }

    /**
     * Gets the Runnable, Runnable encapsulates a
     *  block of code that can be executed in a new thread.
     *@return Runnable
     **/
    public Runnable getstartAudioPlaybackProgress(){ return startAudioPlaybackProgress;}
    /**
     * Sets the Runnable, Runnable encapsulates a
     *  block of code that can be executed in a new thread.
     *@param  startAudioPlaybackProgress
     **/
    public void  setstartAudioPlaybackProgress(Runnable startAudioPlaybackProgress){
        this.startAudioPlaybackProgress = startAudioPlaybackProgress;
    }

    /**
     * Gets the Handler.
     *@return handler
     **/
    public Handler getHandler() {
        return _handler;
    }
    /**
     * Sets the Handler.
     *@param handler
     **/
    public void setHandler(Handler handler) {
        this._handler = handler;
    }

    /**
     * Gets is play stop.
     *@return get is play Stop
     **/
    public boolean getIsStopPlay(){return  _isStopPlay;}
    /**
     * Sets is play stop.
     *@param isStopPlay
     **/
    public void  setIsStopPlay(boolean isStopPlay)
    {
        this._isStopPlay = isStopPlay;
    }

    /**
     * Gets is play back stop.
     *@return get is play Back Stop
     **/
    public boolean getIsStopPlayback() {return  _isStopPlayback;}
    /**
     * Sets is play back stop.
     *@param isStopPlayback
     **/
    public void  setIsStopPlayback(boolean isStopPlayback)
    {
        this._isStopPlayback = isStopPlayback;
    }
    public View getView() {
        return _view;
    }

    public void setView(View view) {
        this._view = view;
    }
    public int getPausePosition(){ return _pausePosition;}
    public void setPausePosition(int pausePosition){_pausePosition = pausePosition;}
    public boolean getIsPause(){return _isPause;}
    public void setIsPause(boolean isPause){_isPause = isPause;}

    /**
     * Returns this class's own value. A value set on the Document field is not seen through this
     * getter.
     */
    @Override
    public String getCurrentDateTime(){
        return _currentDateTime;
    }

    @Override
    public void setCurrentDateTime(String currentDateTime){
        this._currentDateTime = currentDateTime;
    }
}
