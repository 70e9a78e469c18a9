/*
 * Lets the user pick a time range of a video, cuts that range out with FFmpeg, re-encodes the cut
 * with SiliCompressor and returns the final file path to the caller. onCreate reads the input
 * paths, starts loading the FFmpeg binary and sets up the trimmer view. A save menu item or the
 * trimmer's crop callback runs trimVideo, whose FFmpeg success callback starts compressVideo,
 * whose background task ends in closeActivityAndSendResult. The strCroppedPath field carries the
 * file path through these asynchronous steps, first naming the trimmed file and later the
 * compressed one.
 */
package com.org.app.lorvelor.videoTrimmer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.material.appbar.AppBarLayout;
import com.iceteck.silicompressorr.SiliCompressor;
import com.org.app.lorvelor.common.FileSystemUtil;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.videoTrimmer.utils.FileUtils;
import com.org.app.lorvelor.videoTrimmer.utils.OnTrimVideoListener;
import com.lorvelor.R;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener {

    /**
     * Used both as the input extra key in onCreate and as the result extra key in
     * closeActivityAndSendResult.
     */
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    public static final String EXTRA_VIDEO_PATH_UNCOMPRESSED = "EXTRA_VIDEO_PATH_UNCOMPRESSED";
    /**
     * When true, the trimmer's maximum duration is fixed at 30 instead of being read from the
     * video.
     */
    public static final String IS_GREATER_THAN_100MB = "is_greater_than_100mb";
    private K4LVideoTrimmer mVideoTrimmer;
    private String path = "";
    /**
     * Only feeds the trimmer's timeline, while path is the video that is played, trimmed and
     * compressed.
     */
    private String uncompressedPath = "";
    private FFmpeg ffmpeg;
    /**
     * strCroppedPath is set before FFmpeg starts and read again in its callbacks;
     * compressedVideoPath is written on the background thread and read in onPostExecute.
     */
    private String strCroppedPath, compressedVideoPath;
    private String TAG = TrimmerActivity.class.getSimpleName();
    private boolean isVideoGreaterThan100Mb;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        toolbar = findViewById(R.id.toolbar);

        //set drawable back button
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));

        appBarLayout = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Trim Video");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        //onbackpress in toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            path = extraIntent.getStringExtra(EXTRA_VIDEO_PATH);
            uncompressedPath = extraIntent.getStringExtra(EXTRA_VIDEO_PATH_UNCOMPRESSED);
            isVideoGreaterThan100Mb = extraIntent.getBooleanExtra(IS_GREATER_THAN_100MB, false);
        }

        //load ffmpeg library
        loadFFMpegBinary();

        mVideoTrimmer = findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {
            if (isVideoGreaterThan100Mb) {
                // The real duration is not read here, so a large video is never opened by
                // getVideoDuration.
                mVideoTrimmer.setMaxDuration(30);
            } else {
                // Read once: a video that can't be read shows its message and closes the screen.
                int duration = getVideoDuration();
                Log.d("TAG", "d : " + duration);
                mVideoTrimmer.setMaxDuration(duration);
            }

            Log.d(TAG, "uncompressedPath " + uncompressedPath);

            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(path));
            mVideoTrimmer.setVideoTimelineURI(Uri.parse(uncompressedPath));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_salon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // Runs the same trim as onCropClicked; any other item returns false so the default
        // handling applies.
        if (id == R.id.action_save) {
            //trim video
            trimVideo();
            return true;
        }
        return false;
    }

    //get videoDuration in seconds
    private int getVideoDuration() {

        Log.d(TAG,"path "+path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int totalDurationInSeconds = 0;
        try {
            // The retrieved duration is in milliseconds; for example 95400 becomes 95 seconds
            // because toSeconds truncates.
            retriever.setDataSource(this, Uri.parse(path));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMilliseconds = Long.parseLong(time);
            totalDurationInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable To Read Video", Toast.LENGTH_LONG).show();
            finish();
        } finally {
            // Released in finally so the retriever is freed whether or not reading succeeded.
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }

        return totalDurationInSeconds;
    }

    //load ffmpeg library
    private void loadFFMpegBinary() {
        try {
            // Reuses the instance on later calls and only asks FFmpeg for it the first time.
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : null");
                ffmpeg = FFmpeg.getInstance(this);
            }
            // The load finishes asynchronously; on failure only a toast is shown and the activity
            // stays open, so a later trim can still reach execute.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg :correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            Log.d(TAG, "EXception not supported");
            e.printStackTrace();
        }
    }

    //show error toast
    private void showUnsupportedExceptionDialog() {
        Toast.makeText(this, "Something Went Wrong While Loading Video Compression Library", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onCropClicked() {

        //trim video
        trimVideo();
    }

    private void trimVideo() {
        // The trimmer's positions are static millisecond values; integer division truncates, so
        // 12500 to 45900 becomes a cut from 12 to 45 seconds.
        int startSeconds = (K4LVideoTrimmer.mStartPosition / 1000);
        int endSeconds = (K4LVideoTrimmer.mEndPosition / 1000);
        Log.d(TAG, "starttime " + startSeconds);
        Log.d(TAG, "endtime " + endSeconds);

        // A fresh timestamped name keeps each trim from overwriting an earlier output.
        strCroppedPath = FileSystemUtil.getOutputFilePath(this, "video", "Video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();

        // With -c copy the streams are copied without re-encoding; the result is re-encoded later
        // in compressVideo.
        String[] command = new String[]{"-i", path, "-ss", "" + startSeconds, "-to", "" + endSeconds, "-c", "copy", strCroppedPath};
        execFFmpegBinary(command);
    }

    @Override
    public void getResult(final Uri uri) {
    }

    @Override
    public void cancelAction() {
        finish();
    }

    @Override
    public void onError(String message) {

    }

    private void execFFmpegBinary(final String[] command) {
        // The dialog is not cancelable and is dismissed only from onSuccess or onFailure.
        final ProgressDialog compressionProgressDialog = ProgressDialog.show(TrimmerActivity.this, "", "Trimming video ...", true);
        compressionProgressDialog.show();
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : " + s);
                    if (compressionProgressDialog != null)
                        compressionProgressDialog.dismiss();
                    Toast.makeText(TrimmerActivity.this, "Something Went Wrong While Trimming Video", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {

                    Log.d(TAG, "SUCCESS with output : " + s);
                    if (compressionProgressDialog != null)
                        compressionProgressDialog.dismiss();

                    // strCroppedPath still names the output set by trimVideo before this command
                    // started.
                    Uri trimmeduri = Uri.fromFile(new File(strCroppedPath));
                    Log.d(TAG, "trimmeduri " + trimmeduri);
                    compressVideo(trimmeduri);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "onProgress with output : " + s);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "onStart with command : " + command);
                }

                // onFinish runs after either onSuccess or onFailure; compression starts only from
                // onSuccess.
                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished with command : " + command);
                    Log.d(TAG, "strCroppedPath " + strCroppedPath);


                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    private void compressVideo(Uri trimmeduri) {
        ProgressDialog compressionProgressDialog = ProgressDialog.show(TrimmerActivity.this, "", "Preparing video ...", true);
        final Uri finalTrimmeduri = trimmeduri;
        // The output location is asked for with an empty file name, and the path SiliCompressor
        // returns is used as the result.
        final File outFile = FileSystemUtil.getOutputFilePath(this, "video",  "");
        final ProgressDialog finalCompressionProgressDialog = compressionProgressDialog;
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                finalCompressionProgressDialog.show();
            }

            @Override
            protected Object doInBackground(Object[] objects) {

                //read the video size and bitrate; bitrates above 921600 are cut to a quarter
                Integer bitRate=0;
                Integer width=0;
                Integer height=0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try{
                    retriever.setDataSource(finalTrimmeduri.getPath(), new HashMap<String, String>());
                    width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    bitRate = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    // For example 2,000,000 becomes 500,000, while 800,000 is kept as it is.
                    if (bitRate > 921600) {
                        bitRate /= 4;
                    }
                }catch (Exception e){e.printStackTrace();}
                finally {
                    try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
                }
                try {
                    //video compression
                   if(width>10 && height>10){
                        compressedVideoPath = SiliCompressor.with(TrimmerActivity.this).compressVideo(finalTrimmeduri, outFile.getPath(),width-10,height-10, bitRate);}
                    else{
                       compressedVideoPath = SiliCompressor.with(TrimmerActivity.this).compressVideo(finalTrimmeduri, outFile.getPath(),width,height, 0);
                    }
                    Log.d(TAG, " " + compressedVideoPath);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Null tells onPostExecute that compression failed.
                    compressedVideoPath = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (finalCompressionProgressDialog != null) {
                    finalCompressionProgressDialog.dismiss();
                }

                // The intermediate trimmed file is deleted whether or not compression produced a
                // result. If compressedVideoPath is null, the activity stays open and shows a message.
                FileSystemUtil.deleteFile(new File(strCroppedPath));
                if (compressedVideoPath != null) {
                    // From here on strCroppedPath holds the compressed file, which is the path
                    // returned to the caller.
                    strCroppedPath = compressedVideoPath;

                    Uri uncompressedUri = Uri.fromFile(new File(compressedVideoPath));
                    // 31457280 is 30 x 1024 x 1024 bytes, the 30 MB named in the message below.
                    if (FileUtils.isMaxUploadSizeReached(TrimmerActivity.this, uncompressedUri, 31457280)) {
                        Toast.makeText(TrimmerActivity.this, "Cannot Send File More Than 30mb. Please Trim Video Again", Toast.LENGTH_LONG).show();
                        // Limits the next selection to 30 and leaves the activity open so the user
                        // can trim again.
                        mVideoTrimmer.setMaxDuration(30);
                    } else {
                        closeActivityAndSendResult();
                    }
                } else {
                    Toast.makeText(TrimmerActivity.this, "Something Went Wrong While Compressing Video", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    private void closeActivityAndSendResult() {
        Intent result = new Intent();
        result.putExtra(EXTRA_VIDEO_PATH, strCroppedPath);
        // Tells the caller that the returned file has already been compressed.
        result.putExtra("isVideoCompressed", true);
        setResult(RESULT_OK, result);
        finish();
    }
}
