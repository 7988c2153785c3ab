/*
 * Builds a face-masked copy of the source video. onCreate reads the video's frame rate, starts
 * audio and frame extraction, and loads the mask image. Once getFromSdcard runs, the frames are
 * processed one at a time by a chain of three tasks that share myBitmap, drawBit and save_cp:
 * GetBitmapAsync decodes the frame and finds faces, DrawBitmapAsync paints the mask, and
 * SaveBitmap writes the result and starts the next GetBitmapAsync. After the last frame, the done
 * button starts video creation, while the preview plays the frames in step with the song. The
 * static cancel and onpa flags are cleared in onResume and checked between steps, and onpa decides
 * whether Complete shows a notification or opens the result.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.FaceDetector;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GALREVIA_Create_Video_Activity extends Activity {
	String folder_path;
	ImageView play_pause;
	ImageView back,done;
	ImageView image;
	TextView title, txt_note, txt_converting, txt_per;
	SeekBar progress_seek;
	MediaPlayer player;
	Handler handler = new Handler();
	File[] listFile = null;
	/**
	 * Both flags are static, so they are shared by every instance of this activity. cancel is
	 * checked before each step of the frame chain. onpa is true while the activity is paused.
	 */
	static boolean cancel, onpa;
	SaveBitmap saveBitmap;
	DrawBitmapAsync drawBitmapAsync;
	GetBitmapAsync getBitmapAsync;
	/**
	 * Index into photo of the frame the chain is working on; only SaveBitmap.doInBackground
	 * advances it.
	 */
	int save_cp;
	/**
	 * pos is the preview's next frame index. numberOfFaceDetected holds the count returned by the
	 * latest findFaces call.
	 */
	int pos, numberOfFaceDetected;
	Typeface font, font2;
	int screenWidth, screenHeight;
	/**
	 * Maximum number of faces per frame passed to FaceDetector, so DrawBit draws the mask at most
	 * once per frame.
	 */
	private int numberOfFace = 1;
	private FaceDetector myFaceDetect;
	private FaceDetector.Face[] myFace;
	ArrayList<String> photo = new ArrayList<String>();
	private UnifiedNativeAdView nativeAdView;
	InterstitialAd interstitialAd;
	private AdLoader adLoader;
	private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
	private FrameLayout flNativeAds;
	private int imageWidth, imageHeight;
	/**
	 * myBitmap is the current decoded frame, myImage is the mask decoded once in onCreate, and
	 * drawBit is the masked copy that SaveBitmap writes.
	 */
	Bitmap myBitmap;
	Bitmap myImage;
	Bitmap drawBit;
	float myEyesDistance;
	ImageLoader imageLoader;
	int frameRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galrevia_create_video_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
		flNativeAds.setVisibility(View.GONE);
		loadInterstitial();
		initNativeAdvanceAds();

		ImageView loader=(ImageView)findViewById(R.id.imageView);
		// The spinner is a square sized against a 1080 px design width; on a 720 px wide screen
		// that is 720*350/1080 = 233 px.
		loader.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*350/1080,getResources().getDisplayMetrics().widthPixels*350/1080));
		Glide.with(this).load(R.raw.zzz).into(loader);

		// Read the frame rate of the source video, defaulting to 15
		MediaExtractor extractor = new MediaExtractor();
		// This default is kept when there is no video track, no frame-rate key, or the extractor
		// throws. If several video tracks exist, the last one with a rate wins. The value sets the
		// preview tick (1000 / 15 = 66 ms) and is passed to GALREVIA_CreateVideo as a string.
		frameRate = 15;
		try {
			extractor.setDataSource(GALREVIA_Utils.video_path);
			int numTracks = extractor.getTrackCount();
			for (int i = 0; i < numTracks; ++i) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video/")) {
					if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
						frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			extractor.release();
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		folder_path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name);
		initImageLoader();
		new GALREVIA_VideotoAudio(this, GALREVIA_Utils.video_path).execute();
		new GALREVIA_Video_To_Image(this, GALREVIA_Utils.video_path).execute();
		// The mask is img.png in the same folder as the frames; getFromSdcard only collects names
		// containing "temp", so the mask is never treated as a frame.
		File imgFile = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/" + getString(R.string.myFolder),"img" + ".png");
		String path = imgFile.toString();
		myImage = BitmapFactory.decodeFile(path);
		back = (ImageView) findViewById(R.id.back);
		done = (ImageView) findViewById(R.id.done);
		play_pause = (ImageView) findViewById(R.id.play_pause);
		image = (ImageView) findViewById(R.id.image);
		title = (TextView) findViewById(R.id.title);
		txt_note = (TextView) findViewById(R.id.txt_note);
		txt_converting = (TextView) findViewById(R.id.txt_converting);
		txt_per = (TextView) findViewById(R.id.txt_per);
		progress_seek = (SeekBar) findViewById(R.id.progress_seek);
		progress_seek.setMax(100);
		player = new MediaPlayer();
		play_pause.setOnClickListener(new PlayPauseClickListener());
		back.setOnClickListener(new BackClickListener());
		done.setOnClickListener(new CreateVideoClickListener());
		txt_note.setText(Html.fromHtml(getResources().getString(R.string.process).replace("editing process","<font color=#95FF86>Editing Process</font>")));
		setLayout();
	}
	void setLayout(){
		// Button sizes are scaled from a 1080 px design width, e.g. the play button is
		// 125*720/1080 = 83 px on a 720 px wide screen.
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(60 * screenWidth / 1080,60 * screenWidth / 1080);
		backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		back.setLayoutParams(backParams);

		RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(72 * screenWidth / 1080,72 * screenWidth / 1080);
		doneParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		done.setLayoutParams(doneParams);

		RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(125 * screenWidth / 1080,125 * screenWidth / 1080);
		playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		play_pause.setLayoutParams(playParams);
	}
	/**
	 * Runs on a background thread from GetBitmapAsync. The frame is decoded as RGB_565 because
	 * android.media.FaceDetector works only on that format, and a new detector is built for each
	 * frame's own dimensions.
	 */
	void getBitmap(String path) {
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		bitmapFactoryOptions.inPreferredConfig= Bitmap.Config.RGB_565;
		myBitmap = BitmapFactory.decodeFile(path, bitmapFactoryOptions);
		imageWidth = myBitmap.getWidth();
		imageHeight = myBitmap.getHeight();
		myFace = new FaceDetector.Face[numberOfFace];
		myFaceDetect = new FaceDetector(imageWidth, imageHeight, numberOfFace);
		numberOfFaceDetected = myFaceDetect.findFaces(myBitmap, myFace);
	}
	/**
	 * Second link of the chain: drawing runs in the background, and onPostExecute on the UI thread
	 * hands drawBit to a new SaveBitmap.
	 */
	class DrawBitmapAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (!GALREVIA_Create_Video_Activity.cancel) {
				saveBitmap= new SaveBitmap(drawBit);
				saveBitmap.execute();
			}
			Log.e("End", "Detect");
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			if (!GALREVIA_Create_Video_Activity.cancel) {
				DrawBit();
			}
			return null;
		}
	}
	// Draws the mask image over every detected face of the current frame
	void DrawBit() {

		// decodeFile returns an immutable bitmap, which a Canvas cannot draw into, so the frame is
		// first copied into a new mutable ARGB_8888 bitmap.
		drawBit = Bitmap.createBitmap(myBitmap.getWidth(), myBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(drawBit);
		canvas.drawBitmap(myBitmap, 0, 0, null);

		Paint myPaint = new Paint();
		myPaint.setColor(Color.GREEN);
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeWidth(3);

		for (int i = 0; i < numberOfFaceDetected; i++) {
			FaceDetector.Face face = myFace[i];
			PointF myMidPoint = new PointF();
			face.getMidPoint(myMidPoint);
			myEyesDistance = face.eyesDistance();
			Log.e("distance", ""+ myEyesDistance);
			// The half-side of the mask square is eyesDistance * scaleSize, which is d²·2.4/45.
			// For d = 45 this gives scaleSize 2.4, a half-side of 108 and a 216 px square. For d =
			// 90 the square is 864 px, so the mask grows with the square of the eye distance.
			float scaleSize = myEyesDistance * 2.4f / 45;
			// With a null source rect the whole mask is stretched into the square centred on the
			// face midpoint; any part outside the frame is clipped by the canvas.
			canvas.drawBitmap(myImage, null, new Rect((int)(myMidPoint.x - myEyesDistance* scaleSize),
							(int) (myMidPoint.y- myEyesDistance * scaleSize),
							(int)(myMidPoint.x + myEyesDistance* scaleSize),
							(int)(myMidPoint.y + myEyesDistance * scaleSize)),null);
		}
	}

	/**
	 * Third link of the chain: writes the masked frame, then either starts the next GetBitmapAsync
	 * or finishes the run.
	 */
	class SaveBitmap extends AsyncTask<String, String, String> {
		Bitmap bit=null;

		SaveBitmap(Bitmap bit){
			this.bit=bit;
		}
		@Override
		protected void onPreExecute() {
			// The chain only starts when photo is non-empty, so this never divides by zero. For
			// example, save_cp 30 of 120 frames shows 25%. 100% is set only after the last frame.
			int progress = (save_cp * 100) / photo.size();
			if (progress < 100) {
				progress_seek.setProgress(progress);
				txt_per.setText(progress + "%");
			}
			txt_converting.setText("Editing Frames...");
			Log.e("SaveAsyc", "Start "+ save_cp);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Both bitmaps are released here, on the UI thread, before the next frame is decoded,
			// so only one frame's bitmaps stay alive at a time.
			myBitmap.recycle();
			drawBit.recycle();
			if (!cancel) {
				if (save_cp < photo.size()) {
					getBitmapAsync = new GetBitmapAsync(photo.get(save_cp));
					getBitmapAsync.execute();
				} else {
					// After the last frame this triggers CreateVideoClickListener, which stops the
					// preview and starts GALREVIA_CreateVideo with the frame rate.
					done.performClick();
					progress_seek.setProgress(100);
					txt_per.setText(100 + "%");
					// Leaves the first edited frame on screen as a still preview.
					build(photo.get(0), image);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			if (!isCancelled() && !GALREVIA_Create_Video_Activity.cancel) {
				String mPath = Environment.getExternalStorageDirectory()
						+ "/"+ getResources().getString(R.string.app_name);
				// The output keeps the source frame's file name in the same folder that
				// getFromSdcard scans, so the masked frame replaces the original and later steps,
				// including the preview, read the edited frames.
				String fileName = new File(photo.get(save_cp)).getName();
				File dir = new File(mPath
						+ File.separator+ getString(R.string.myFolder));
				dir.mkdirs();

				File file = new File(dir, fileName);
				if (file.exists()) {
					file.delete();
				}
				try (FileOutputStream output = new FileOutputStream(file)) {
					// JPEG at quality 70 drops the alpha channel, which does not matter because
					// the frame was drawn fully opaque first.
					bit.compress(Bitmap.CompressFormat.JPEG, 70, output);
					output.flush();
					output.close();
					bit.recycle();
				} catch (Exception e) {
					Log.e("Save : ", "Failed" + e.toString());
				}
				// save_cp advances after every attempt, so a frame that cannot be written does not
				// hold the chain on the same frame for ever.
				save_cp += 1;
			}
			return null;
		}
	}

	/**
	 * Case-insensitive string order, so frames are ordered by their names as text; for example
	 * temp10 sorts before temp2 unless the numbers are padded to equal width.
	 */
	class CaseInsensitiveComparator implements Comparator<String> {
		public int compare(String file1, String file2) {
			return file1.compareToIgnoreCase(file2);
		}
	}

	/**
	 * Collects every file whose name contains "temp" from the frame folder, sorts them, resets
	 * save_cp and starts the chain at the first frame. Nothing starts when the folder is missing
	 * or empty.
	 */
	public void getFromSdcard() {
		if (!cancel) {
			txt_converting.setText("Editing Frames...");
			String path;
			photo.clear();
			File file = new File(Environment.getExternalStorageDirectory()+ File.separator + getString(R.string.app_name)+ File.separator + getString(R.string.myFolder));
			if (file.isDirectory()) {
				listFile = file.listFiles();

				// The order of this loop does not matter, because the list is sorted straight
				// after.
				for (int i = (listFile.length - 1); i >= 0; i--) {
					if (listFile[i].getName().contains("temp")) {
						path = listFile[i].getAbsolutePath();
						photo.add(path);
					}
				}
				Collections.sort(photo, new CaseInsensitiveComparator());
			}
			save_cp = 0;
			getBitmapAsync = null;
			if (photo.size() > 0) {
				getBitmapAsync = new GetBitmapAsync(photo.get(save_cp));
				getBitmapAsync.execute();
			}
		}
	}

	/**
	 * First link of the chain: decodes the frame at mPath and runs face detection off the UI
	 * thread, then starts DrawBitmapAsync.
	 */
	class GetBitmapAsync extends AsyncTask<String, String, String> {
		String mPath = "";

		GetBitmapAsync(String mPath) {
			this.mPath = mPath;
		}

		@Override
		protected void onPreExecute() {
			Log.e("Start", "Detect");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (!cancel) {
				drawBitmapAsync= new DrawBitmapAsync();
				drawBitmapAsync.execute();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			if (!cancel) {
				getBitmap(mPath);
			}
			return null;
		}
	}

	/**
	 * Toggles the preview: a playing preview is stopped and reset, otherwise the song and the
	 * frame ticks start again from frame 0.
	 */
	class PlayPauseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ticks queued by an earlier play session are removed, then a fresh handler is made.
			handler.removeCallbacksAndMessages(null);
			handler = new Handler();
			if (player.isPlaying()) {
				resetPlayer();
			} else {
				setPlayer();
				// setPlayer swallows its errors, so the pause icon is shown only if playback
				// really started.
				if (player.isPlaying()) {
					play_pause.setImageResource(R.drawable.icon_pause);
				}
			}
		}
	}

	class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			resetPlayer();
		}

	}

	/**
	 * Each tick shows frame pos and schedules the next tick. After the last frame it resets the
	 * preview, even if the song is still playing.
	 */
	class FrameAdvancer implements Runnable {
		@Override
		public void run() {
			if (pos < photo.size()) {
				build(photo.get(pos), image);
				pos++;
				postNextFrame();
			} else {
				resetPlayer();
			}
		}
	}

	/**
	 * reset returns the player to its idle state so a new data source can be set each time. pos
	 * restarts at 0 and the first tick is queued only after the song has started.
	 */
	void setPlayer() {
		try {
			player.reset();
			player.setDataSource(GALREVIA_Utils.song_path);
			player.prepare();
			player.start();
			player.setOnCompletionListener(new PlaybackCompletionListener());
			pos = 0;
			postNextFrame();
		} catch (Exception E) {
			E.toString();
		}
	}

	private void postNextFrame() {
		// Integer division sets the tick period: 30 fps gives 33 ms and 15 fps gives 66 ms. The
		// time taken to load each image is not subtracted, so the preview can fall behind the
		// song.
		handler.postDelayed(new FrameAdvancer(), 1000 / frameRate);
	}

	/**
	 * Setting pos past the end stops any tick that has already been dequeued, and removing the
	 * callbacks drops queued ones. photo must be non-empty, because the first frame is shown
	 * again.
	 */
	void resetPlayer() {
		pos = photo.size();
		player.reset();
		handler.removeCallbacksAndMessages(null);
		build(photo.get(0), image);
		play_pause.setImageResource(R.drawable.icon_play);
	}

	/**
	 * Stops the preview, then passes the frame rate, as a decimal string, to the video builder.
	 * SaveBitmap triggers this listener after the last frame.
	 */
	class CreateVideoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			resetPlayer();
			txt_converting.setText("Creating Video...");
			new GALREVIA_CreateVideo(GALREVIA_Create_Video_Activity.this, frameRate + "").execute();
		}
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// onBackPressed is empty, so this back icon also has no effect.
			onBackPressed();
		}
	}

	/**
	 * Runs one second later. If the activity is paused, only a notification is shown. Otherwise
	 * the earlier screens are finished through their static references, and the result opens in
	 * GALREVIA_Video_Player or GALREVIA_GifPlay, after the interstitial closes when one is loaded.
	 * This activity always finishes.
	 */
	public void Complete(final String s) {
		Handler h = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				if (onpa) {
					showNotification(GALREVIA_Create_Video_Activity.this, "Video Saved", new File(s).getName());
				} else {
					GALREVIA_CropperActivity.con.finish();
					GALREVIA_SelectTheme.con.finish();
					if (GALREVIA_MoreVideosActivity.con != null) {
						GALREVIA_MoreVideosActivity.con.finish();
					}
					GALREVIA_MaskActivity.con.finish();
					// When an interstitial is ready, the next screen is opened from onAdClosed and
					// a fresh interstitial is requested. Otherwise the next screen opens at once.
					if (interstitialAd.isLoaded()) {
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								if (GALREVIA_Utils.isVideo) {
									Intent i= new Intent(GALREVIA_Create_Video_Activity.this,GALREVIA_Video_Player.class);
									i.putExtra("path", s);
									startActivity(i);
								}else {
									Intent i = new Intent(GALREVIA_Create_Video_Activity.this,GALREVIA_GifPlay.class);
									i.putExtra("path", s);
									startActivity(i);
								}
								loadInterstitial();
							}
						});
						interstitialAd.show();
					} else {
						if (GALREVIA_Utils.isVideo) {
							Intent i= new Intent(GALREVIA_Create_Video_Activity.this,GALREVIA_Video_Player.class);
							i.putExtra("path", s);
							startActivity(i);
						}else {
							Intent i= new Intent(GALREVIA_Create_Video_Activity.this,GALREVIA_GifPlay.class);
							i.putExtra("path", s);
							startActivity(i);
						}
					}

				}
				finish();
			}

		};

		h.postDelayed(r, 1000);
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

	/**
	 * Makes sure the app, video and gif folders exist, then names the output after the current
	 * time in milliseconds under the video or gif folder, chosen by isVideo. The input video s is
	 * prepared only to read its length, and GALREVIA_AddAudio receives start "0" and that length
	 * in whole seconds, e.g. 12,345 ms gives "12".
	 */
	public void AddAudio(final String s) {
		Log.d("AddAudio", "" + s);
		new File(folder_path).mkdirs();
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + getResources().getString(R.string.video));

		if (!file.exists()) {
			file.mkdir();
		}

		File file1 = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + getResources().getString(R.string.gif));

		if (!file1.exists()) {
			file1.mkdir();
		}

		String out;
		if (GALREVIA_Utils.isVideo) {
			out = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + getResources().getString(R.string.video);
		} else {
			out = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + getResources().getString(R.string.gif);
		}

		File file2 = new File(out, "video_" + System.currentTimeMillis() + ".mp4");

		final String output = file2.getAbsolutePath();
		// last_path keeps the input path s; showNotification later opens this path.
		GALREVIA_Utils.last_path = s;
		// This local player shadows the preview player field and is released once its duration has
		// been read.
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(s);
			player.prepare();
			Handler h = new Handler();
			final Runnable r = new Runnable() {
				public void run() {

					new GALREVIA_AddAudio(GALREVIA_Create_Video_Activity.this, s, "" + 0,
							GALREVIA_Utils.song_path, "" + player.getDuration() / 1000, output).execute();
					player.release();
				}
			};

			h.postDelayed(r, 100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}




	/**
	 * Initialises the shared ImageLoader singleton with memory and disc caching; build relies on
	 * this having run first.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.resetViewBeforeLoading(true)
						.build())
				.build();
		imageLoader.init(config);
	}

	/**
	 * Loads a frame file into the view asynchronously through the ImageLoader; repeated calls on
	 * the same view replace the previous request.
	 */
	void build(String file, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().build();
		ImageLoader.getInstance().displayImage("file:///" + file, imageView, options);

	}

	/**
	 * The tap opens GALREVIA_Video_Player with last_path and the fromEdit flag. The fixed id 1212
	 * makes each new notification replace the previous one.
	 */
	public void showNotification(Context context, String title, String text) {

		Intent intent = new Intent(context, GALREVIA_Video_Player.class);
		intent.putExtra("path", GALREVIA_Utils.last_path);
		intent.putExtra("fromEdit", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder;

		// Android O and later require a channel, so one with high importance is created on those
		// versions; older versions set the priority on the builder instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			String channelId = "notification_id";
			String channelName = "notification";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
			builder = new Notification.Builder(context, channelId)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setChannelId(channelId)
					.setContentIntent(pendingIntent)
					.setContentTitle(title)
					.setContentText(text)
					.setAutoCancel(true);
			builder.build().flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
			if (nm != null) {
				nm.createNotificationChannel(notificationChannel);
			}
		} else {
			builder = new Notification.Builder(context)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setPriority(Notification.PRIORITY_HIGH)
					.setContentIntent(pendingIntent)
					.setContentTitle(title)
					.setContentText(text)
					.setAutoCancel(true);
			builder.build().flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.mipmap.ic_launcher);
			builder.setColor(Color.parseColor("#00000000"));
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}
		builder.build().flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		if (nm != null) {
			nm.notify(1212, builder.build());
		}
	}

	@Override
	protected void onResume() {
		cancel = false;
		onpa = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Marks the activity as paused so a run that completes now only posts a notification. The
		// preview is stopped only when frames exist, because resetPlayer reads the first one.
		onpa = true;
		if (photo.size() > 0) {
			resetPlayer();
		}

		super.onPause();
	}
	/**
	 * Binds each asset view to the ad view before loading, so populateNativeAdView can fill them
	 * by role.
	 */
	private void initNativeAdvanceAds() {
		nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);
		nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
		nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
		nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
		nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
		nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
		nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
		nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
		loadNativeAds();
	}
	/**
	 * Fills the bound views from the ad. Icon, rating and advertiser are hidden with INVISIBLE
	 * when missing, so the layout keeps its space.
	 */
	private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		VideoController vc = nativeAd.getVideoController();
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		NativeAd.Image icon = nativeAd.getIcon();
		if (icon == null) {
			adView.getIconView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}
		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeAd);
	}
	private void loadNativeAds() {
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		adLoader = new AdLoader.Builder(this, getString(R.string.facevideo_videomaker_native))
				.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
						// The ad is shown only when the loader has no further requests pending,
						// and only then does the ad container become visible.
						if (!adLoader.isLoading()) {
							flNativeAds.setVisibility(View.VISIBLE);
							populateNativeAdView(unifiedNativeAd, nativeAdView);
						}
					}
				}).withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int i) {
					}
				}).withNativeAdOptions(adOptions).build();
		adLoader.loadAd(ConsentSDK.getAdRequest(GALREVIA_Create_Video_Activity.this));
	}


	/**
	 * Creates a new interstitial each time: once in onCreate, and again after a shown ad closes in
	 * Complete.
	 */
	private void loadInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.facevideo_videosave_intertial));
		interstitialAd.loadAd(ConsentSDK.getAdRequest(GALREVIA_Create_Video_Activity.this));
	}

}
