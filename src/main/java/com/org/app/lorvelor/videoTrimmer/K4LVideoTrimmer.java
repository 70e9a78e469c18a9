package com.org.app.lorvelor.videoTrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.org.app.lorvelor.videoTrimmer.utils.OnTrimVideoListener;
import com.lorvelor.R;

import java.util.Locale;

/**
 * Trimmer view of TrimmerActivity: plays the video, lets the user pick a start and an end with two
 * seek bars, never more than the max duration apart, and reports Save / Cancel to the listener.
 * It does not cut the video itself: TrimmerActivity reads the chosen range from the static
 * mStartPosition and mEndPosition (milliseconds) and runs FFmpeg.
 */
public class K4LVideoTrimmer extends FrameLayout {

    public static int mStartPosition = 0;
    public static int mEndPosition = 0;

    private VideoView mVideoView;
    private ImageView mTimeLineFrame;
    private TextView mTextInfo;
    private SeekBar mSeekStart, mSeekEnd;
    private OnTrimVideoListener mOnTrimVideoListener;
    private Uri mTimelineUri;
    private int mMaxDuration;
    private int mDuration;

    /**
     * Stops playback once it passes the end of the range.
     */
    private final Runnable mStopAtEnd = new Runnable() {
        @Override
        public void run() {
            if (mVideoView.isPlaying()) {
                if (mVideoView.getCurrentPosition() >= mEndPosition) {
                    mVideoView.pause();
                    mVideoView.seekTo(mStartPosition);
                } else {
                    postDelayed(this, 100);
                }
            }
        }
    };

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_trimmer, this, true);
        mVideoView = findViewById(R.id.video_loader);
        mTimeLineFrame = findViewById(R.id.timeLineFrame);
        mTextInfo = findViewById(R.id.textInfo);
        mSeekStart = findViewById(R.id.seekStart);
        mSeekEnd = findViewById(R.id.seekEnd);

        findViewById(R.id.btSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.pause();
                mOnTrimVideoListener.onCropClicked();
            }
        });
        findViewById(R.id.btCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.stopPlayback();
                mOnTrimVideoListener.cancelAction();
            }
        });

        // A tap plays the chosen range from its start, or pauses it.
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.seekTo(mStartPosition);
                    mVideoView.start();
                    post(mStopAtEnd);
                }
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mDuration = mp.getDuration();
                mSeekStart.setMax(mDuration);
                mSeekEnd.setMax(mDuration);
                mStartPosition = 0;
                mEndPosition = Math.min(mDuration, mMaxDuration);
                updateRange();
                showStartFrame();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mOnTrimVideoListener.onError("Something went wrong reason : " + what);
                return true;
            }
        });

        mSeekStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // Moving the start drags the end along so the range stays within the max.
                mStartPosition = progress;
                if (mEndPosition < mStartPosition)
                    mEndPosition = mStartPosition;
                if (mEndPosition - mStartPosition > mMaxDuration)
                    mEndPosition = mStartPosition + mMaxDuration;
                updateRange();
                mVideoView.seekTo(mStartPosition);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mVideoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showStartFrame();
            }
        });
        mSeekEnd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // Moving the end drags the start along so the range stays within the max.
                mEndPosition = progress;
                if (mStartPosition > mEndPosition)
                    mStartPosition = mEndPosition;
                if (mEndPosition - mStartPosition > mMaxDuration)
                    mStartPosition = mEndPosition - mMaxDuration;
                updateRange();
                mVideoView.seekTo(mEndPosition);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mVideoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showStartFrame();
            }
        });
    }

    /**
     * Longest range the user may keep, in seconds. A range already chosen is shortened to fit.
     */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration * 1000;
        if (mEndPosition - mStartPosition > mMaxDuration) {
            mEndPosition = mStartPosition + mMaxDuration;
            updateRange();
        }
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    /**
     * The video to play; the range is reset to start at 0 once it is prepared.
     */
    public void setVideoURI(Uri videoURI) {
        mStartPosition = 0;
        mEndPosition = 0;
        mVideoView.setVideoURI(videoURI);
        mVideoView.requestFocus();
    }

    /**
     * The video the timeline frame (the frame at the range start) is taken from.
     */
    public void setVideoTimelineURI(Uri timelineURI) {
        mTimelineUri = timelineURI;
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTextInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    private void updateRange() {
        mSeekStart.setProgress(mStartPosition);
        mSeekEnd.setProgress(mEndPosition);
        mTextInfo.setText(getContext().getString(R.string.trim_range,
                formatTime(mStartPosition), formatTime(mEndPosition), formatTime(mDuration)));
    }

    private void showStartFrame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), mTimelineUri);
            mTimeLineFrame.setImageBitmap(retriever.getFrameAtTime(mStartPosition * 1000L));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
