/*
 * Lets the user pick part of a video with a percent range slider, preview it in an
 * EasyVideoPlayer, and see ten frame thumbnails in a grid. The selection is then handed to
 * UpLoadVideoInfoActivity. A full 0–100 selection passes the source path unchanged. Any other
 * selection runs a stream-copy FFmpeg clip on a background thread. The fields duration (ms, from
 * the intent), startTime and endTime (whole seconds) and the clips sourceClip and out are shared
 * by the slider handler, setSeekto, initFfmpeg and clipVideo. The main-thread handler turns
 * messages into range text, progress text or dialog dismissal.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.ShowPreviewPicAdapter;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.cliputils.Clip;
import com.ralrito.HXBTeacherEducation.util.cliputils.FFmpegController;
import com.ralrito.HXBTeacherEducation.util.cliputils.ShellUtils;
import com.ralrito.HXBTeacherEducation.view.LoadingDialog;
import com.ralrito.HXBTeacherEducation.view.MaterialRangeSlider;
import com.ralrito.HXBTeacherEducation.view.easyplayer.EasyUtil;
import com.ralrito.HXBTeacherEducation.view.easyplayer.EasyVideoCallback;
import com.ralrito.HXBTeacherEducation.view.easyplayer.EasyVideoPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ClipActivity extends BaseActivity implements EasyVideoCallback {
    private ImageView back;
    private TextView tv_nextstep, tv_duration, tv_cliptime;
    private ImageView iv_play;                                   //播放按钮
    private MaterialRangeSlider range_seek_bar;
    private String VideoPath = null;
    private int position;
    private SeekBar seekbar;
    private ArrayList<Bitmap> images;                           //截图数组
    /**
     * Output clip, filled in stages: initFfmpeg sets default length and codecs, setSeekto sets the
     * length in seconds, and clipVideo or clipPic sets the path just before running. It stays null
     * if initFfmpeg found no source path.
     */
    private Clip out;
    private FFmpegController ffmpegController;
    /**
     * Source clip whose startTime string (seconds) is rewritten by setSeekto each time the slider
     * is released.
     */
    private Clip sourceClip;
    private MediaMetadataRetriever retriever;
    private final String VIDEO_TYPE = "video/*";
    private String srcVideoPath;                                //视频路径
    /**
     * Whole seconds, truncated from percent positions of duration in setSeekto.
     */
    private int startTime, endTime;                             //开始时间和结束时间
    /**
     * Total length in milliseconds, read once from the intent in getDuction; every percent and
     * progress calculation divides or scales by it.
     */
    private long duration;                                      //总时间
    private String dstDir;
    private EasyVideoPlayer player;
    private EasyVideoPlayer videoView1;                        //自定义可控视频播放器
    private String clipTime;                                    //格式化时间后为剪切过的视频时
    /**
     * Last percent parsed from FFmpeg output, sent to the handler as the message code.
     */
    private int progress;
    LoadingDialog customDialog;
    private GridView previewGrid;

    private ShowPreviewPicAdapter adapter;                      //预览图

    /**
     * Splits milliseconds into fields and prints only hours, minutes and seconds, zero-padded to
     * two digits; whole days and leftover milliseconds are computed but not printed. Example:
     * 230100 gives 0 h, 3 min, 50 s, 100 ms, printed as "00:03:50".
     */
    public String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;
        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;
        StringBuffer sb = new StringBuffer();
        // The >= 0 checks mean a negative field is printed without a leading zero.
        if (hour < 10 && hour >= 0) {
            sb.append("0" + hour + ":");
        } else {
            sb.append(hour + ":");
        }
        if (minute < 10 && minute >= 0) {
            sb.append("0" + minute + ":");
        } else {
            sb.append(minute + ":");
        }
        if (second < 10 && second >= 0) {
            sb.append("0" + second);
        } else {
            sb.append(second + "");
        }
        return sb.toString();
    }

    long time = 230100;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run first: it reads srcVideoPath and duration, which both the FFmpeg setup
        // and the thumbnail task below depend on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        initView();
        setLinster();
        //初始化FFmpegController
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                initFfmpeg();
                return null;
            }

        }.execute();
        // Thumbnail extraction starts at once and does not wait for the FFmpeg setup, since it
        // only needs srcVideoPath and duration.
        getPreviewPic();
    }


    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPreparing()");
        // The player is pointed at the same "path" extra that initView stored as srcVideoPath.
        player.setPath(getIntent().getStringExtra("path"));
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPrepared()");
    }

    @Override
    public void onBuffering(int percent) {
        Log.d("EVP-Sample", "onBuffering(): " + percent + "%");
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        Log.d("EVP-Sample", "onError(): " + e.getMessage());
        // Player errors are shown to the user in a dialog with the exception message as its
        // content.
        new MaterialDialog.Builder(this)
                .title("错误")
                .content(e.getMessage())
                .positiveText(android.R.string.ok)
                .show();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onCompletion()");
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
        Toast.makeText(this, "Retry", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        Toast.makeText(this, "Submit", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int progress) {
        Log.e("--^_^-->onProgress", progress / 1000 + "");
        tv_duration.setText(EasyUtil.getDurationString(progress, false));
        // Converts the playback position in ms to a 0–100 seekbar value, e.g. 46020 of 230100
        // gives 20.
        seekbar.setProgress((int) ((progress * 100) / duration));
        Log.e("--^_^-->onProgress", (progress / duration) * 100 + "");
    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.tv_nextstep:
                // The loading dialog is shown before either branch; the handler's -1 message
                // dismisses it after a clip run.
                customDialog.show();
                File file = new File(srcVideoPath == null ? "" : srcVideoPath);
                if (file.exists()) {
                    //当左边范围没动时并且右边范围也没动时不调用裁减方法
                    if (range_seek_bar.getSelectedMin() <= 0 && range_seek_bar.getSelectedMax() >= 100) {
                        Intent intent = new Intent(this, UpLoadVideoInfoActivity.class);
                        intent.putExtra("path", srcVideoPath);
                        intent.putExtra("time", clipTime);
                        // Length in whole seconds, e.g. 230100 ms becomes "230".
                        intent.putExtra("time_s", duration / 1000 + "");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                        finish();
                    } else {
                        // The FFmpeg run blocks, so it goes on a background task; its callback
                        // later switches back to the UI for the toast and the next screen.
                        new AsyncTask() {

                            @Override
                            protected Object doInBackground(Object[] params) {
                                clipVideo();

                                return null;
                            }
                        }.execute();
                    }

                } else {
                    Toast.makeText(this, "请输入正确的视频路径", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_play:
                // videoView1 is the same view as player (both found by R.id.videoview1); the
                // button icon toggles with the play state.
                if (videoView1.isPlaying()) {
                    videoView1.pause();
                    iv_play.setImageResource(R.mipmap.play_clip);
                } else {
                    videoView1.start();
                    iv_play.setImageResource(R.mipmap.stop_clip);
                }

                break;
            default:
                break;
        }
    }

    public void setLinster() {
        back.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        tv_nextstep.setOnClickListener(this);
        range_seek_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the slider pauses playback, so the preview does not run while the
                // range is being dragged.
                videoView1.pause();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    videoView1.pause();

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // On release, the clip times are updated first, then playback jumps to the
                    // left edge, e.g. min 20 of 230100 ms seeks to 46020 ms.
                    setSeekto(range_seek_bar.getSelectedMin(), range_seek_bar.getSelectedMax());
                    videoView1.seekTo((int) ((duration * range_seek_bar.getSelectedMin()) / 100));
                    seekbar.setProgress(range_seek_bar.getSelectedMin());

                    //将选择片段的范围传递给handler做处理
                    Message message = Message.obtain();
                    message.what = 1000;
                    int[] rangs = {range_seek_bar.getSelectedMin(), range_seek_bar.getSelectedMax()};

                    message.arg1 = (range_seek_bar.getSelectedMax() - range_seek_bar.getSelectedMin());
                    message.obj = rangs;
                    // The time given is an absolute uptime of 100 ms, which is already past, so
                    // the message is handled as soon as the main loop reaches it.
                    handler.sendMessageAtTime(message, 100);
                }
                // Returning false leaves the touch unconsumed, so the slider still handles its own
                // dragging.
                return false;
            }
        });
    }

    /**
     * Created as a field, so it is bound to the main thread's looper; background callbacks post
     * here to change views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    int[] ranges = (int[]) msg.obj;
                    // Shows the selected length, e.g. duration 230100 with range 20..70 gives
                    // 115050 ms, shown as "00:01:55".
                    tv_cliptime.setText(formatTime(duration * (ranges[1] - ranges[0]) / 100));
                    range_seek_bar.setStartingMinMax(ranges[0], ranges[1]);
                    Log.e("--^_^-->handleMessage", msg.arg1 + "");
                    break;
                case -1:
                    customDialog.dismiss();
                    break;
                default:
                    if (msg.what > 0) {
                        // Any other positive code is a percent from the FFmpeg progress parser; a
                        // code of 0 changes nothing.
                        customDialog.setLoadingtextResId("正在处理" + msg.what + "%···");
                    }
                    break;
            }
        }
    };

    public void initView() {
        back = (ImageView) findViewById(R.id.back);

        customDialog = new LoadingDialog(this, R.string.loading);

        // The same "path" extra feeds the clip source, the thumbnails and the player.
        srcVideoPath = getIntent().getStringExtra("path");           //关联裁剪视频
        player = (EasyVideoPlayer) findViewById(R.id.videoview1);
        assert player != null;
        player.setCallback(this);
        range_seek_bar = (MaterialRangeSlider) findViewById(R.id.range_seek_bar);   //左右可滑动的seekbar
        iv_play = (ImageView) findViewById(R.id.iv_play);
        videoView1 = (EasyVideoPlayer) findViewById(R.id.videoview1);
        images = new ArrayList<>();
        previewGrid = (GridView) findViewById(R.id.gridview);
        retriever = new MediaMetadataRetriever();
        tv_nextstep = (TextView) findViewById(R.id.tv_nextstep);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        tv_cliptime = (TextView) findViewById(R.id.clip_time);
        seekbar = (SeekBar) findViewById(R.id.seekbar);

        // Runs after tv_cliptime is looked up, because it writes the full length into that view.
        getDuction();

    }

    /**
     * 设置裁剪时间
     *
     * @param form
     * @param to
     */
    public void setSeekto(int form, int to) {

        // With a zero duration the previous times are kept, because they cannot be derived.
        if (duration != 0) {
            if (form == 0) {
                startTime = 0;
            } else {
                // Percent to whole seconds with truncation, e.g. duration 230100 and form 20 give
                // 46020 ms, then 46 s; to = 70 gives 161 s.
                startTime = (int) ((duration * form) / 100 / 1000);
            }
            endTime = (int) ((duration * to) / 100 / 1000);
        }
        // Before initFfmpeg has made the clips, or without a source path, only the times are kept.
        if (out == null || sourceClip == null) {
            return;
        }
        // Stores the length, not the end point: with the numbers above out.duration becomes 115.0
        // and sourceClip.startTime becomes "46".
        out.duration = Double.parseDouble(String.valueOf(endTime - startTime));
        sourceClip.startTime = String.valueOf(startTime);
        Log.e("--^_^-->setSeekto", out.duration + "---" + sourceClip.startTime);
    }


    public void getDuction() {

        // The extra key is read as "duation"; if it is absent the value is 0, which setSeekto
        // treats as no known length.
        duration = getIntent().getLongExtra("duation", 0);
        clipTime = formatTime(duration);
        tv_cliptime.setText(clipTime);
    }

    public void getPreviewPic() {
        // Runs MyTask, which loads the ten thumbnails in the background and refreshes the grid as
        // each one arrives.
        new MyTask().execute();
    }

    /**
     * 视频裁剪方法
     */
    public void clipVideo() {
        try {
            //这里路径必须以 输出文件夹路径+“/”+输出文件名+后缀名(.mp4/.avi等等) 的形式出现，不然会出现error:Invalid argument 错误
            out.path = dstDir + File.separator + System.currentTimeMillis() + "k12clip.mp4";
            ffmpegController.clipVideo(sourceClip, out, true, new ShellUtils.ShellCallback() {
                @Override
                public void shellOut(String shellLine) {
                    // Reads FFmpeg's progress line by splitting on single spaces and only looks at
                    // the seventh token when it holds "time=".
                    String[] infos = shellLine.split(" ");
                    for (int i = 0; i < infos.length; i++) {
                        if (i == 6 && infos[6].contains("time=")) {
                            Log.e("--^_^-->shellOut", infos[6]);
                            String times[] = infos[6].split("=")[1].split(":");
                            // Turns HH:MM:SS.xx into seconds and truncates any fraction, e.g.
                            // 00:00:23.50 gives 23.
                            long currentime = (long) (Integer.parseInt(times[0]) * 3600 + Integer.parseInt(times[1]) * 60 + Double.parseDouble(times[2]));
                            // The percent is measured against the full source length, not the
                            // selection, e.g. 23 s of 230100 ms gives 2300000 / 230100 = 9.
                            progress = (int) ((currentime * 100 * 1000) / duration);
                            // Sends the percent as the message code at time 0, which is already
                            // past, so it is handled right away on the main thread.
                            handler.sendEmptyMessageAtTime(progress, 0);
                            Log.e("--^_^-->shellOut", progress + "");

                        }
                    }
                }

                @Override
                public void processComplete(int exitValue) {
                    // Dismisses the loading dialog through the handler. A failed run leaves no
                    // clip, so the screen stays for another try. The intent passes the selection
                    // length in whole seconds from out.duration.
                    handler.sendEmptyMessageAtTime(-1, 0);
                    if (exitValue != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ClipActivity.this, "视频裁剪失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    Intent intent = new Intent(ClipActivity.this, UpLoadVideoInfoActivity.class);
                    intent.putExtra("path", out.path);
                    intent.putExtra("time", tv_cliptime.getText());
                    intent.putExtra("time_s", (int) out.duration + "");

                    Log.e("--^_^-->processComplete", Integer.parseInt(duration + "") + "");
                    Log.e("--^_^-->processComplete", duration / 1000 + "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                    finish();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public void clipPic(int time) {
        //time为传入的截图时间
        try {
            // Uses the shared out clip, so its .jpg path replaces any path set by an earlier clip
            // run.
            out.path = dstDir + File.separator + time
                    + ".jpg";
            ffmpegController.clipjpg2(sourceClip, out, time, new ShellUtils.ShellCallback() {
                @Override
                public void shellOut(String shellLine) {
                    Log.e("------------->", "shellOut" + shellLine + "\n");
                }

                @Override
                public void processComplete(int exitValue) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化FFmpeg，在该方法中完成了
     * 1）创建工作目录，用来存放转换后的文件
     * 2）创建FFmpeg控制器
     * 3）创建裁剪的源Clip
     * 4）设置裁剪后输出的Clip的相关属性
     */

    private void initFfmpeg() {
        // With no source path, sourceClip and out stay null, which makes setSeekto only record
        // times.
        if (srcVideoPath == null) {
            Log.e("--^_^-->initFfmpeg", "视频裁剪路径为空");
        } else {
            //创建输出文件目录，如果已存在不会重复创建
            String dstDirName = "K12VideoTmp";
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            dstDir = sdcardPath + File.separator + dstDirName;
            File dstDirFile = new File(dstDir);
            if (!dstDirFile.exists()) {
                // mkdir creates only the last directory level under external storage.
                dstDirFile.mkdir();
            }
            try {
                //第一个参数为当前Activity
                //第二个参数为目标文件目录
                ffmpegController = new FFmpegController(this, new File(dstDir));
                sourceClip = new Clip();
                // Placeholder start of "1" s and length of 6 s, used until setSeekto overwrites
                // them after a slider release.
                sourceClip.startTime = "1";
                sourceClip.path = srcVideoPath;
                out = new Clip();
                out.duration = Double.parseDouble("6");
                Log.e("--------^_^----------->", "裁剪后时长" + (endTime - startTime));
                Log.e("--------^_^----------->", "持续时间" + endTime);
                Log.e("--------^_^----------->", "开始时间 " + startTime);
                //设置音视频的编解码方式，copy表示直接复制
                out.audioCodec = "copy";
                out.videoCodec = "copy";

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Loads up to ten frame thumbnails into the shared images list, which the grid adapter reads.
     */
    class MyTask extends AsyncTask<Long, Integer, ArrayList<Bitmap>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The adapter is bound to the same images list before any frame is added, so each
            // refresh shows the frames loaded so far.
            adapter = new ShowPreviewPicAdapter( ClipActivity.this, images);
            previewGrid.setAdapter(adapter);
        }



        @Override
        protected ArrayList<Bitmap> doInBackground(Long... params) {
            // Frame positions step by duration * 100 in the units getVideoFrame takes, from 1 to
            // 10 steps; e.g. duration 230100 gives a step of 23010000.
            long postition = duration * 100;
            //每次截取一张预览图
            for (int i = 0; i < 10; i++) {
                if (i == 9) {
                    // The last position is pulled back by 1 % and then by 1000 more, e.g.
                    // 230100000 becomes 227799000, then 227798000.
                    postition = (int) (postition - postition * 0.01);
                    try {
                        images.add(FFmpegController.getVideoFrame(srcVideoPath,postition-1000));
                        postition += duration * 100;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        images.add(FFmpegController.getVideoFrame(srcVideoPath, postition));
                        postition += duration * 100;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called after every attempt, including failed ones, whose frames are skipped by
                // the catch, so the grid refreshes on the UI thread after each frame.
                publishProgress();
            }
            Log.e("--^_^-->doInBackground", images.size() + "");
            return images;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            adapter.notifyDataSetChanged();
        }
    }

}
