/*
 * Shows a live camera preview, takes a photo on tap and writes it as a full-size JPEG and a
 * quarter-size JPEG under the external storage root. The layout is inflated once in onCreate and
 * handed back by onCreateView. The SurfaceHolder callbacks open the camera when the surface is
 * created, start the preview through initCamera when it changes, and release the camera when it is
 * destroyed. The flag isOk marks a shot that waits for save or cancel, and isPreview stops
 * initCamera from setting the preview up twice. Capture runs autofocus, then takePicture, then
 * myJpegCallback, which fills bigBitmap and smallBitmap; save writes them on a worker thread and
 * reports back through handler.
 */
package com.zallemex.mobile_enforcement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallemex.mobile_en.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class Photo_fragment extends Fragment implements SurfaceHolder.Callback {
	//拍照的View对象
	private View v;
	private ImageView cancle, fanhui, photo, capture, save;
	private Camera mycamera;
	private Boolean isPreview = false;//预览
	private Boolean isOk = false;//已拍照，等待保存或取消
	private Boolean shotToSave = false;//确定
	private SurfaceHolder surfaceholder;
	/**
	 * Static, so it always refers to the surface view of the most recently created instance of
	 * this fragment.
	 */
	public static SurfaceView surfaceview;

	/**
	 * Folder below the external storage root for the full-size files; pathImagesmall is the folder
	 * for the quarter-size files.
	 */
	private String pathImage = "/ProjectPic";
	private String pathImagesmall = "/PicjectPicsmall";
	private SharedPreferences sharedpreferences = null;
	private SharedPreferences.Editor edit = null;

	private Handler handler;

	private Bitmap bigBitmap;
	private Bitmap smallBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// attachToRoot is false, so the pager only supplies layout parameters and the view stays
		// unattached until onCreateView returns it.
		v = inflater.inflate(R.layout.camera, (ViewGroup) getActivity().findViewById(R.id.pages), false);
		System.out.println("photo....oncreate......");
		findview();
		surfaceview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceholder = surfaceview.getHolder();
		surfaceholder.addCallback(this);
		// Must run after findview, because it writes into the photo ImageView.
		setPicture();//查找取得图片
		setOnClick();
		// Created on the main thread, so the save thread's what=1 (saved) and what=2 (failed)
		// messages show their Toast on the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Toast.makeText(v.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2) {
					Toast.makeText(v.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
				}

			}

		};
	}

	//找到控件
	public void findview() {
		cancle = (ImageView) v.findViewById(R.id.cancel);
		surfaceview = (SurfaceView) v.findViewById(R.id.surface);
		capture = (ImageView) v.findViewById(R.id.capture);
		save = (ImageView) v.findViewById(R.id.save);
		photo = (ImageView) v.findViewById(R.id.photo);
		fanhui = (ImageView) v.findViewById(R.id.fanhui);
	}

	//设置控件点击事件
	public void setOnClick() {
		surfaceview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Refocuses only while no shot is pending; returning false leaves the touch event
				// unconsumed.
				if (!isOk && mycamera != null) {
					mycamera.autoFocus(null);
				}
				return false;
			}
		});
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.pages.setCurrentItem(MainActivity.currentitem);
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PhotoView.class);
				startActivity(intent);
			}
		});
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("isOk" + String.valueOf(isOk) + "bm" + String.valueOf(bigBitmap) + "bm1"
						+ String.valueOf(smallBitmap));
				// Captures the pending state before the worker starts, because isOk is cleared on
				// the UI thread right after the thread is launched, and the thread reads
				// shotToSave instead.
				shotToSave = isOk;
				new Thread() {
					public void run() {
						System.out.println("run运行了");
						if (shotToSave && bigBitmap != null && smallBitmap != null) {
							Message msg = new Message();
							System.out.println("if执行");

							// One timestamp prefixes both names, such as "<millis>big.jpg" and
							// "<millis>small.jpg", so a big file and its small file pair up by
							// name.
							String datatime = System.currentTimeMillis() + "";
							System.out.println(System.currentTimeMillis());

							try {
								if (Environment.getExternalStorageState() != null) {
									File destDir = new File(Environment.getExternalStorageDirectory()
											+ pathImage);
									File desDirsmall = new File(Environment.getExternalStorageDirectory()
											+ pathImagesmall);
									// mkdirs also creates any missing parent folders.
									if (!destDir.exists()) {
										System.out.println("文件夹创建成功！！！");
										destDir.mkdirs();
									}
									if (!desDirsmall.exists()) {
										desDirsmall.mkdirs();
										System.out.println("小文件夹创建");
									}

									File bigImage = new File(Environment.getExternalStorageDirectory()
											+ pathImage, datatime + "big.jpg");
									File smallImage = new File(Environment.getExternalStorageDirectory()
											+ pathImagesmall, datatime + "small.jpg");

									System.out.println(bigImage.getName());
									FileOutputStream outputStream1 = new FileOutputStream(bigImage);
									FileOutputStream outputStream2 = new FileOutputStream(smallImage);
									System.out.println(109);
									// Both files are re-encoded at quality 100 from the unrotated
									// bitmaps, so the stored images keep the sensor orientation.
									bigBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream1);
									smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
									System.out.println(112);
									outputStream1.close();
									outputStream2.close();
									mycamera.stopPreview();
									mycamera.startPreview();
									isPreview = true;
									isOk = false;
									// The stored paths are read back by setPicture, which shows
									// the small image as the thumbnail the next time the fragment
									// is created.
									sharedpreferences = getActivity().getApplicationContext().getSharedPreferences(
											"itcast", getActivity().getApplicationContext().MODE_PRIVATE);
									edit = sharedpreferences.edit();
									edit.putString("lastestBigPicUrl", bigImage.getPath());
									edit.putString("lastestSmallPicUrl", smallImage.getPath());
									edit.commit();
									msg.what = 1;
									handler.sendMessage(msg);
								}
								else {
									System.out.println("bm bm1 isok is worry");
								}
							} catch (Exception e) {
								// Any exception, including a failed write or close, posts what=2
								// so the UI shows the failure toast.
								handler.sendEmptyMessage(2);
							}

						}
					}

				}.start();
				// Runs whether or not the worker saves anything, so a tap on save always ends the
				// pending shot and restarts the preview.
				isOk = false;
				if (mycamera != null) {
					mycamera.stopPreview();
					mycamera.startPreview();
				}

			}

		});
		capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps while a shot is pending; isOk is set before the picture arrives, so
				// a second tap cannot start another capture.
				if (!isOk) {
					if (mycamera != null) {
						mycamera.autoFocus(autofocuscallback);
						System.out.println("点击拍照");
						isOk = true;
					}
				}
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only acts while a shot is pending; once isOk is false, save writes nothing,
				// though bigBitmap and smallBitmap still hold the image.
				if (isOk) {
					surfaceholder.addCallback(Photo_fragment.this);
					System.out.println("cancle.....");
					mycamera.stopPreview();
					mycamera.startPreview();
					isPreview = true;
					isOk = false;
				}
			}
		});
	}

	//对焦机制  
	Camera.AutoFocusCallback autofocuscallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			System.out.println("开始拍照。。。。。");
			mycamera.takePicture(new Camera.ShutterCallback() {

				@Override
				public void onShutter() {
					System.out.println("onshutter...");
				}
			}, new Camera.PictureCallback() {

				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					System.out.println("data产生。。。、。。");
				}
			}, myJpegCallback);
		}
	};
	/**
	 * Decodes the JPEG twice: smallBitmap at 1/4 per side for the small file, bigBitmap at full size
	 * for the big file. For example, 1920x1080 becomes 480x270, 1/16 of the pixels.
	 */
	private Camera.PictureCallback myJpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			System.out.println("data=" + data.length);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			System.out.println("data=" + data.length);
			// Bounds-only pass: with inJustDecodeBounds set it reads the image size into opts
			// without allocating pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);

			opts.inSampleSize = 4;
			opts.inJustDecodeBounds = false;
			smallBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			bigBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			// The 90 degree turn matches setDisplayOrientation(90) in initCamera and applies only
			// to the on-screen preview.
			Matrix m = new Matrix();
			m.setRotate(90);
			Bitmap rotatedBitmap = Bitmap.createBitmap(bigBitmap, 0, 0, bigBitmap.getWidth(), bigBitmap.getHeight(), m, true);
			photo = (ImageView) v.findViewById(R.id.photo);
			photo.setImageBitmap(rotatedBitmap);

			//捕获照片成功后需要再次开启预览。
			isPreview = false;
			System.out.println("bm产生。。。。。" + String.valueOf(bigBitmap));
		}
	};

	//显示拍摄成功后存储的最近的图片
	public void setPicture() {
		sharedpreferences = getActivity().getSharedPreferences("itcast",
				getActivity().getApplicationContext().MODE_PRIVATE);
		String lastestPicUrl = sharedpreferences.getString("lastestSmallPicUrl", "");
		File myFile = new File(lastestPicUrl);
		try {
			FileInputStream fileInput = new FileInputStream(myFile);
			Bitmap bm = BitmapFactory.decodeFileDescriptor(fileInput.getFD());
			Matrix m = new Matrix();
			// Rotated like the freshly taken shot, because the saved files are unrotated.
			m.postRotate(90);
			Bitmap myBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

			photo.setImageBitmap(myBitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The same view is returned on every call, and a view may have only one parent, so it is
		// first removed from any earlier container; this removes every child of that container,
		// not just this view.
		ViewGroup vg = (ViewGroup) v.getParent();
		if (vg != null) {
			vg.removeAllViewsInLayout();
		}
		System.out.println("photo..oncreateview.....");
		return v;
	}

	//开启相机
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfacevreated..............");
		// Opens the default back-facing camera; the touch and capture handlers do nothing while
		// mycamera is still null.
		mycamera = Camera.open();
	}

	//surfaceview改变时，重新开启预览
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		initCamera();
		System.out.println("surfacechanged........");
	}

	//创建预览
	private void initCamera() {
		System.out.println("initcamera....");
		// First pass sets the preview orientation and target surface; the second block, under the
		// same condition, sets the parameters and starts the preview.
		if (!isPreview && mycamera != null) {

			try {
				mycamera.setDisplayOrientation(90);
				mycamera.setPreviewDisplay(surfaceholder);
				System.out.println("mycamera.....");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!isPreview && mycamera != null) {
			try {
				Camera.Parameters parameters = mycamera.getParameters();//控制相机的参数
				parameters.setPreviewSize(MainActivity.screenWidth, MainActivity.screenHeight);//预览窗口大小  
				parameters.setPreviewFpsRange(4, 10);//预览帧率  
				parameters.setPictureFormat(ImageFormat.JPEG);//照片的格式  
				parameters.set("jpeg_quality", 85);//照片质量  
				parameters.setPictureSize(MainActivity.screenWidth, MainActivity.screenHeight);//照片大小 
				mycamera.setPreviewDisplay(surfaceholder);
				mycamera.startPreview();
				System.out.println("parameters......");

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Set even if an IOException was caught, so later surfaceChanged calls skip setup
			// until onPause or a capture clears the flag.
			isPreview = true;
		}
	}

	//surface销毁时释放相机
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mycamera != null) {
			// The preview is stopped only if it was started; nulling mycamera afterwards makes the
			// handlers skip the camera until the surface is created again.
			if (isPreview)
				mycamera.stopPreview();
			mycamera.release();
			mycamera = null;
			System.out.println("release......");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared so the preview is rebuilt when the surface comes back after a pause.
		isPreview = false;
		System.out.println(mycamera);
		System.out.println("photo....onpause......");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment with the holder again and drops any shot that was waiting for
		// save or cancel.
		surfaceholder.addCallback(this);
		isOk = false;
		System.out.println("photo...onresume......");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		System.out.println("photo...ondestroy.......");
	}

}
