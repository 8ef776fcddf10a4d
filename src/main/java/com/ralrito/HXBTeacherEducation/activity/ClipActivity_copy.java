/*
 * Lets the user pick a part of a video with a 0–100 range slider and hands the result to
 * UpLoadVideoInfoActivity. onCreate reads the "path" extra and the video's length in milliseconds,
 * wires up the player and slider, and builds the FFmpegController with an input Clip and an output
 * Clip. It then grabs ten preview frames in a background task. Releasing the slider turns its
 * percentages into start and end seconds on those Clips, and the next-step button either passes
 * the source on unchanged or runs an ffmpeg trim. Background work reports back through the handler
 * by message code: 110 refreshes the grid, 1000 updates the shown clip length, 10000 closes the
 * loading dialog, and any other positive code is shown as a percentage.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.EditText;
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

@SuppressLint("HandlerLeak")
public class ClipActivity_copy extends BaseActivity implements EasyVideoCallback {
	private EasyVideoPlayer player;
	private String VideoPath;
	private TextView tv_nextstep,tv_duration,tv_cliptime;
	private EasyVideoPlayer videoView1;
	private ImageView iv_play;
	private MaterialRangeSlider range_seek_bar;
	private EditText editText;
	private SeekBar seekbar;
	private ImageView imageView;
	private MediaMetadataRetriever retriever = null;
	private int position;
	/**
	 * Preview frames shown by the grid adapter; clipPic appends one per grabbed image and message
	 * 110 refreshes the grid.
	 */
	private ArrayList<Bitmap> images;
	private ShowPreviewPicAdapter adapter;
	private GridView gridView;
	private int progress;
    /**
     * In milliseconds, read once in getDuction; it stays 0 if the metadata cannot be read, and
     * setSeekto then keeps its old times.
     */
    private long duration;//视频文件总时长
    private  final String VIDEO_TYPE="video/*";
	private FFmpegController fc;
	private String dstDir,clipTime;
	/**
	 * In seconds, set by setSeekto from the slider percentages; both stay 0 until the slider is
	 * first released.
	 */
	private    int  startTime,endTime;
	String srcVideoPath ="";
	long time=230100;
	/**
	 * Source clip: its path is the "path" extra, and its start time, in seconds as text, is "1"
	 * until setSeekto replaces it.
	 */
	Clip in;
	/**
	 * Output clip holding duration, codecs and path; every ffmpeg job reassigns its path before
	 * running.
	 */
	Clip out;
	LoadingDialog customDialog;

	long cliptimes[]=new  long [10];
	ArrayList<String> clipPaths=new ArrayList<>();
	/**
	 *  将毫秒数格式化为 时:分:秒
	 */
	public String formatTime(Long ms) {
		// Days are split off and dropped, so hours wrap at 24, and each field under 10 gets a
		// leading zero. For 3725500 ms this gives 1 hour, 2 minutes and 5 seconds, shown as
		// "01:02:05"; leftover milliseconds are not printed.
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
		if(hour>=0&&hour<10){
			sb.append("0"+hour + ":");
		}else {
			sb.append(hour + ":");
		}
		if(minute>=0&&minute<10){
			sb.append("0"+minute + ":");
		}else {
			sb.append(minute + ":");
		}
		if(second>=0&&second<10){
			sb.append("0"+second );
		}else {
			sb.append(second+"");
		}
		if (milliSecond >= 0) {
		}
		return sb.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: views and duration come first, then listeners, then the FFmpeg objects
		// that getPreviewPic needs. Without a source path there are none, and no previews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
		initView();
		setLinster();
		initFfmpeg();
		if (out != null) {
			getPreviewPic();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
        player.pause();
	}
	@Override
	public void	onStarted(EasyVideoPlayer player) {

	}

	@Override
	public void	onPaused(EasyVideoPlayer player)
	{

	}

	@Override
	public void	onPreparing(EasyVideoPlayer player)
	{
		Log.d("EVP-Sample", "onPreparing()");
		// The player loads the same "path" extra that initView keeps as srcVideoPath.
		player.setPath(getIntent().getStringExtra("path"));
	}

	@Override
	public void	onPrepared(EasyVideoPlayer player)
	{
	  Log.d("EVP-Sample", "onPrepared()");
	}

	@Override
	public void	onBuffering(int percent)
	{
	  Log.d("EVP-Sample", "onBuffering(): " + percent + "%");
	}

	@Override
	public void	onError(EasyVideoPlayer player, Exception e)
	{
	  Log.d("EVP-Sample", "onError(): " + e.getMessage());
		new MaterialDialog.Builder(this)
				.title("错误")
				.content(e.getMessage())
				.positiveText(android.R.string.ok)
				.show();
	}

	@Override
	public void	onCompletion(EasyVideoPlayer player)
	{
	  Log.d("EVP-Sample", "onCompletion()");
	}

	@Override
	public void	onRetry(EasyVideoPlayer player, Uri source)
	{
		Toast.makeText(this, "Retry", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void	onSubmit(EasyVideoPlayer player, Uri source)
	{
		Toast.makeText(this, "Submit", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onProgress(int progress) {
        Log.e("--^_^-->onProgress",""+progress/1000);
        tv_duration.setText(EasyUtil.getDurationString(progress,false));
		// Shows playback as a percentage of the length in milliseconds: 30000 into a 120000 video
		// sets the bar to 25.
		seekbar.setProgress((int) (progress*100/duration));
		Log.e("--^_^-->onProgress",""+progress/duration*100);
	}
	@Override
	public void onChildClick(View v) {
		switch (v.getId()){
		case R.id.tv_nextstep:
			// The dialog is closed by handler message 10000 when ffmpeg finishes.
			customDialog.show();
			if(player.isPlaying()){
				player.stop();
			}
			// A null path becomes an empty one, so the File constructor never receives null.
			File file=new File(srcVideoPath==null?"":srcVideoPath);
			if (file.exists()){
				// A range of 0 to 100 means nothing is cut, so the source file and its formatted
				// length go straight to the upload screen without running ffmpeg.
				if(range_seek_bar.getSelectedMin()<=0&&range_seek_bar.getSelectedMax()>=100){
					Intent intent =new Intent(this,UpLoadVideoInfoActivity.class);
					intent.putExtra("path",srcVideoPath);
					intent.putExtra("time",clipTime);
					Log.e("--^_^-->onChildClick",""+tv_cliptime.getText());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
					finish();

				}else{
					// The trim runs off the UI thread; its progress and its end reach the screen
					// through the handler.
					new AsyncTask(){
						@Override
						protected Object doInBackground(Object[] params) {
							clipVideo();
							return null;
						}
					}.execute();
				}
			}else{
				Toast.makeText(this,"请输入正确的视频路径",Toast.LENGTH_SHORT).show();
			}
			break;
			case R.id.iv_play:
				// videoView1 and player were both found from R.id.videoview1, so they are the same
				// view.
				if (videoView1.isPlaying()){
					videoView1.pause();
					iv_play.setImageResource(R.mipmap.play_clip);
				}else {
					videoView1.start();
					iv_play.setImageResource(R.mipmap.stop_clip);
				}
				break;
		}
	}
	public void setLinster(){
		iv_play.setOnClickListener(this);
		tv_nextstep.setOnClickListener(this);
		range_seek_bar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the slider pauses playback; the ACTION_DOWN check below pauses it
				// again.
				videoView1.pause();
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					videoView1.pause();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On release the percentages become seconds on the Clips, and the video jumps
					// to the range start: 25 percent of 120000 ms seeks to 30000 ms.
					setSeekto(range_seek_bar.getSelectedMin(), range_seek_bar.getSelectedMax());
					videoView1.seekTo((int) (duration * range_seek_bar.getSelectedMin() / 100));
					seekbar.setProgress(range_seek_bar.getSelectedMin());
					Message message=Message.obtain();
					message.what=1000;
					int[] rangs=new int[]{range_seek_bar.getSelectedMin(), range_seek_bar.getSelectedMax()};
					message.arg1= range_seek_bar.getSelectedMax()-range_seek_bar.getSelectedMin();
					message.obj=rangs;
					// sendMessageAtTime takes an absolute uptime, and 100 ms is long past, so the
					// message is handled as soon as the queue reaches it.
					handler.sendMessageAtTime(message,100);
				}
				// Returning false lets the slider handle the touch itself, so its thumbs still
				// move.
				return false;
			}
		});

	}

	public void initView(){
		customDialog=new LoadingDialog(this,R.string.loading);
		srcVideoPath = getIntent().getStringExtra("path");
		player = (EasyVideoPlayer) findViewById(R.id.videoview1);
		assert player != null;
		// srcVideoPath is null when the extra is missing; initFfmpeg then stops early and no Clips
		// are made.
		player.setCallback( this );
		range_seek_bar= (MaterialRangeSlider) findViewById(R.id.range_seek_bar);
		iv_play= (ImageView) findViewById(R.id.iv_play);
		videoView1=(EasyVideoPlayer) findViewById(R.id.videoview1);
		images=new ArrayList<>();
	    gridView=(GridView)findViewById(R.id.gridview);
	    retriever = new MediaMetadataRetriever();
		tv_nextstep=(TextView)findViewById(R.id.tv_nextstep);
		tv_duration=(TextView)findViewById(R.id.tv_duration);
		tv_cliptime=(TextView)findViewById(R.id.clip_time);
		seekbar=(SeekBar)findViewById(R.id.seekbar);
		// Runs last because it writes to tv_cliptime, which is found just above.
		getDuction();
	}

	/**
	 * form and to are 0–100 percentages. The result is in seconds: duration 120000 ms with 25–75
	 * gives start 30, end 90 and clip length 60. If duration is 0, the previous start and end are
	 * reused. Without a source path there are no clips, and only the times are kept.
	 */
	public void setSeekto(int form,int to){

		if(duration!=0){
			if (form==0){
				startTime=0;
			}else {
				startTime=(int)(duration*form/100000);
			}
			endTime=(int)(duration*to/100000);
		}
		if (out == null) {
			return;
		}
		out.duration = Double.parseDouble(String.valueOf(endTime-startTime));
		in.startTime = String.valueOf(startTime);
		Log.e("--^_^-->setSeekto",out.duration+"---"+in.startTime);
	}

	public void getDuction(){
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(srcVideoPath);
			// METADATA_KEY_DURATION is milliseconds as text. A missing or unreadable file throws
			// here, the catch swallows it, duration stays 0 and the label is left unchanged.
			duration=Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			clipTime=formatTime(duration);
			tv_cliptime.setText(clipTime);
		} catch(Exception ex) {
		} finally{
			try { mmr.release(); } catch (java.io.IOException e) { } // release() throws since API 29
		}
	}

   public void getPreviewPic(){
	   MyTask myTask=new MyTask();
	   myTask.execute();
   }


        /**
         * Grabs ten preview frames off the UI thread; the grid is refreshed per frame by message
         * 110 and once more when the task ends.
         */
        class MyTask extends AsyncTask<Long,
		String, ArrayList<String>>{


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The adapter is made before any frame is grabbed, because message 110 calls
		// notifyDataSetChanged on it.
		adapter = new ShowPreviewPicAdapter(ClipActivity_copy.this, images);
		gridView.setAdapter(adapter);
	}

	@Override
	protected ArrayList<String> doInBackground(Long... params) {
		// The step is a tenth of the video in seconds, and position grows after each grab. With
		// 100000 ms the step is 10, and frames are requested at 0, 10, … 90 seconds.
		int position=0;
		for (int i=0;i<10;i++){
			clipPic(position);
			// For a video under ten seconds the step is 0, so all ten grabs ask for second 0.
			position+=(int)(duration/(1000*10));
		}
		return clipPaths;
	}

	@Override
	protected void onPostExecute(ArrayList<String > bitmaps) {
		adapter.notifyDataSetChanged();
	}
}
	public void clipVideo()  {
		try {
			// The current time in milliseconds gives each trim output its own file name.
			out.path = dstDir + File.separator + String.valueOf(System.currentTimeMillis()) + "k12clip.mp4";
			fc.clipVideo(in, out, true, new ShellUtils.ShellCallback() {
				@Override
				public void shellOut(String shellLine) {
					Log.e("--^_^-->shellOut", shellLine);
					// Only the seventh space-separated token is read, and only when it holds
					// "time=HH:MM:SS.xx"; it is turned into whole seconds of output written so
					// far.
					String infos[]=shellLine.split(" ");
					for(int i=0;i<infos.length;i++){
						if(i==6&&infos[6].contains("time=")){
							Log.e("--^_^-->shellOut", infos[6]);
							String times[]=infos[6].split("=")[1].split(":");
							long currenttime= (long) (Integer.parseInt(times[0])*3600+Integer.parseInt(times[1])*60+Double.parseDouble(times[2]));
							// For example, time=00:00:30.50 gives 30 seconds, and with a duration
							// of 120000 ms the progress is 30*100*1000/120000 = 25, sent as
							// message code 25.
							progress=(int)(currenttime*100*1000/duration);
							handler.sendEmptyMessageAtTime(progress,0);
							Log.e("--^_^-->shellOut",progress+"");
						}
					}
				}
				@Override
				public void processComplete(int exitValue) {
					// Message 10000 closes the loading dialog whether or not ffmpeg succeeded.
					handler.sendEmptyMessageAtTime(10000,0);
					// A failed run leaves no clip, so the screen stays for another try.
					if (exitValue != 0) {
						showClipFailure();
						return;
					}
					Intent intent =new Intent(ClipActivity_copy.this,UpLoadVideoInfoActivity.class);
					intent.putExtra("path",out.path);
					// The time sent is the label's text, which is the formatted length of the
					// selected range.
					intent.putExtra("time",tv_cliptime.getText());
					Log.e("--^_^-->processComplete",out.path);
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
	/** Says, on the UI thread, that ffmpeg made no clip. */
	private void showClipFailure() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ClipActivity_copy.this, "视频裁剪失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Follows the same flow as clipVideo but calls fc.whater instead of the trim: a fresh output
	 * path, no progress parsing, and the same completion handling.
	 */
	public void whater(){
		try {
			out.path = dstDir + File.separator + String.valueOf(System.currentTimeMillis())+"k12clip.mp4";
			fc.whater(in, out, new ShellUtils.ShellCallback() {
				@Override
				public void shellOut(String shellLine) {
					Log.e("--^_^-->shellOut",shellLine);
				}
				@Override
				public void processComplete(int exitValue) {
					handler.sendEmptyMessageAtTime(10000,0);
					if (exitValue != 0) {
						showClipFailure();
						return;
					}
					Intent intent =new Intent(ClipActivity_copy.this,UpLoadVideoInfoActivity.class);
					intent.putExtra("path",out.path);
					intent.putExtra("time",tv_cliptime.getText());
					Log.e("--^_^-->processComplete",out.path);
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
    public void clipPic(int time){
		try {
			// Frame files are named by second, so a grab at second 10 writes <dstDir>/10.jpg.
			// processComplete reads out.path back, so the path names this frame only if no other
			// job has reassigned it in between.
			out.path = dstDir + File.separator + time + ".jpg";
			fc.clipjpg(in,out, time, new ShellUtils.ShellCallback() {
				@Override
				public void shellOut(String shellLine) {
					Log.e("------------->","shellOut" + shellLine + "\n");

				}

				@Override
				public void processComplete(int exitValue) {
					String path=out.path;

					// Paths are stored as file URIs, the frames go to the preview grid, and
					// message 110 refreshes it.
					clipPaths.add("file:///"+path);
					images.add(BitmapFactory.decodeFile(path));
					handler.sendEmptyMessageAtTime(110,0);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}


   }
	/**
	 * Built on the thread that creates the activity, which is the main thread, so handleMessage
	 * can update views even for messages posted from the ffmpeg callbacks.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 110:
					 adapter.notifyDataSetChanged();
					break;
				case 1000:
					int[] rangs= (int[]) msg.obj;
					// clipTime becomes the range length in milliseconds as digits, while the label
					// shows it formatted: 120000 ms with 25–75 gives "60000" and "00:01:00".
					clipTime=(""+duration*(rangs[1]-rangs[0])/100);
					tv_cliptime.setText(formatTime(duration*(rangs[1]-rangs[0])/100));
					range_seek_bar.setStartingMinMax(rangs[0],rangs[1]);
					Log.e("--^_^-->handleMessage",""+msg.arg1);
					break;
				case 10000:
					customDialog.dismiss();
					break;
				default:
					// Any other positive code is a progress percentage parsed from clipVideo's
					// shell output.
					if (msg.what>0){
						customDialog.setLoadingtextResId("正在处理"+msg.what+"%···");
					}
					break;
			}
		}
	};
	private void initFfmpeg(){
		// With no source path nothing is built, so fc, in and out stay null and onCreate skips the
		// preview grabs.
		if(srcVideoPath==null){
			Toast.makeText(this, "裁剪视频路径为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String dstDirName = "K12VideoTmp";
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Output and frame files go to K12VideoTmp at the external storage root; mkdir creates
		// only that last folder.
		dstDir = sdcardPath + File.separator + dstDirName;
		File dstDirFile = new File(dstDir);
		if(!dstDirFile.exists()){
			dstDirFile.mkdir();
		}
		try {
			fc = new FFmpegController(this, new File(dstDir));
			in = new Clip();
			// These start and length values hold until the first slider release calls setSeekto.
			in.startTime = "1";
			in.path = srcVideoPath;
			out = new Clip();
			out.duration = Double.parseDouble("6");
			Log.e("--------^_^----------->", "裁剪后时长"+(endTime-startTime));
			Log.e("--------^_^----------->","持续时间"+endTime);
			Log.e("--------^_^----------->","开始时间 "+startTime);
			out.audioCodec = "copy";
			out.videoCodec = "copy";
		} catch (Exception e ){
			e.printStackTrace();
		}
	}

}
