/*
 * Shows a book of page images in a page-curl view and saves fetched pages to a folder on external
 * storage. onCreate runs init, which sets up the image loader, screen size and buttons, and then
 * setCurrentIndex, which builds two page lists. storeUrl builds the online list of 612 entries
 * from assets, saved files or Utils.getImageUrl; readSdcardFile and storeurlOffline build the
 * offline list from five asset pages and the saved files. Both lists are filled by inserting at
 * the front, so page 1 sits at the last index. If the chosen page is not yet in the shared
 * hashmapBitmap, loadFirstImage fetches it and the next list entry before callCurlAdapter gives
 * the list to a PageProvider, which draws cached pages or loads, saves and caches the rest.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class HafeziPractice extends Activity {
	private String url = "";
	Bitmap photoFrameBitmap;

	File wallPaperFile;
	CurlView mCurlView;
	ImageView loaderImageView, otherAppImageView, zoomButton;
	Context context;
	ProgressDialog progress;
	String root = Downloader.ROOT.toString();
	PageProvider curlAdapter;
	ArrayList<Url> arraylistUrl, arraylistUrlOffline;
	/**
	 * Holds an ActivityInfo orientation value; init sets it from getScreenOrientation and
	 * onConfigurationChanged updates it.
	 */
	public static int orientation;
	ArrayList<Integer> alist;
	int checkResume;
	private static Context mContext;
	int dialogCounter;
	/**
	 * Maps a page URI string to its decoded bitmap. updatePage, loadFirstImage, storeUrl and
	 * storeurlOffline fill it, and the zoom button reads it. A key present here lets a page be
	 * drawn with no loading, and init replaces the map on each create.
	 */
	public static HashMap<String, Bitmap> hashmapBitmap;
	int indexForCurl;
	/**
	 * Set by the zoom button to the cached bitmap of the current page, or null, just before
	 * MultiTouch is started.
	 */
	public static Bitmap zoomBitmap;
	Url aUrl;
	/**
	 * Name of the folder under root where pages are saved; path and dir are built from it when the
	 * fields are initialized.
	 */
	public static String appFolder = ".BanglaQuranImagesssssss";
	String path = root + "/" + HafeziPractice.appFolder;
	File dir = new File(path);
	Time currentTime = new Time();
	/**
	 * storeUrl overwrites this with the online list's last index, which is 611 for its 612
	 * entries.
	 */
	public static int currentItemIndex = 612;
	/**
	 * The page index chosen in OnlineSuraTalikaActivity or OnlineParaTalikaActivity.
	 */
	public static int currentposition = -1;
	/**
	 * Screen size in pixels from init. It is used as the request size for loadImage, as the toast
	 * offset, and as the canvas size in loadBitmap on densities 1.0 and 0.75.
	 */
	public static int deviceWidth, deviceHeight;
	public static boolean fromSuraOrParaTalika, isMobile;
	Button suraListButton, paraListButton;
	/**
	 * While currentItemFirst is true, the offline branch of setCurrentIndex opens the last offline
	 * index; navigatePrevious sets it back to true.
	 */
	public static boolean isfirstComplete, currentItemFirst = true;
	/**
	 * imageLoadingCounter counts loadFirstImage calls since init. A finished load chains to
	 * secondImageLink only while the count is 1, so a later load opens the curl view instead.
	 */
	int currentIndexOffline = 0, imageLoadingCounter = 0;
	/**
	 * URI loaded by the second loadFirstImage call; setCurrentIndex sets it to the list entry
	 * after the chosen page.
	 */
	String secondImageLink = "";
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_hafezi);
		// init must run first: setCurrentIndex uses hashmapBitmap, arraylistUrl, progress and
		// mCurlView, which are all created there.
		init();
		setCurrentIndex();
	}

	/**
	 * initialize the variables and view and also initialize the image loader
	 * library used
	 */
	public void init() {
		mContext = this;
		context = this;
		// Constants.showToast is a shared flag. The warning is shown only while it is 0, and
		// setting it to 1 keeps later creates from showing it again.
		if (Constants.showToast == 0) {
			Constants.showToast = 1;
			Utils.showToast(getResources().getString(R.string.oju_warning),
					context);
		}
		if (!dir.mkdirs()) {
			dir.mkdirs();
		}
		// to configure the universal image loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// check for the device is mobile or tablet
		isMobile = false;
		android.webkit.WebSettings settings = new WebView(this).getSettings();
		// The local boolean shadows the static field, so the branch below sets
		// HafeziPractice.isMobile explicitly from the user agent of a throwaway WebView.
		boolean isMobile = settings.getUserAgentString().contains("Mobile");
		if (isMobile) {
			System.out.println("Mobile ");
			HafeziPractice.isMobile = true;
		} else {
			HafeziPractice.isMobile = false;
		}
		imageLoadingCounter = 0;
		checkResume = 0;
		isfirstComplete = true;
		progress = new ProgressDialog(this);
		// A new map is made on every init, so bitmaps cached by an earlier instance are not
		// reused.
		hashmapBitmap = new HashMap<String, Bitmap>();
		arraylistUrl = new ArrayList<Url>();
		alist = new ArrayList<Integer>();
		indexForCurl = 0;
		orientation = getScreenOrientation();
		System.out.println("orientation value " + orientation);
		// to get the device display matrix
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			deviceWidth = size.x;
			deviceHeight = size.y;
		} else {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			deviceHeight = displaymetrics.heightPixels;
			deviceWidth = displaymetrics.widthPixels;
		}

		suraListButton = findViewById(R.id.sura_list);
		paraListButton = findViewById(R.id.para_list);
		progressBar = findViewById(R.id.loading);
		zoomButton = findViewById(R.id.zoomButton);
		zoomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved file of the page at the curl view's current index.
				int index = mCurlView.getCurrentIndex();
				Url aUrl = curlAdapter.getItem(index);
				String url = path + "/" + new File(aUrl.getUrlName()).getName();
				File f = new File(url);
				if (!f.exists()) {
					Toast.makeText(context, "Page is not found",
							Toast.LENGTH_SHORT).show();
				} else {

					System.out.println("current index k " + index);
					// The bitmap is handed to MultiTouch through the static zoomBitmap rather than
					// through the intent.
					if (hashmapBitmap.containsKey(aUrl.getUrlName())) {
						zoomBitmap = HafeziPractice.hashmapBitmap.get(aUrl
								.getUrlName());
					} else {
						zoomBitmap = null;
					}
					System.out.println("current item link " + aUrl.getUrlName());
					Intent in = new Intent(HafeziPractice.this,
							MultiTouch.class);
					startActivity(in);
				}
			}
		});
		mCurlView = findViewById(R.id.curl);
		loaderImageView = findViewById(R.id.loader_image);
		suraListButton.setText(getResources().getString(R.string.surah_list));
		suraListButton.setTypeface(null, Typeface.NORMAL);
		paraListButton.setText(getResources()
				.getString(R.string.chapter_list));
		paraListButton.setTypeface(null, Typeface.NORMAL);
		/**
		 * When the user clicks on the suralist button then it will navigate to the
		 * OnlineSuraTalikaActivity class
		 */
		suraListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(HafeziPractice.this,
						OnlineSuraTalikaActivity.class);
				startActivity(in);
			}
		});
		/**
		 * When the user clicks on the paralist button then it will navigate to the
		 * OnlineParaTalikaActivity class
		 */
		paraListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(HafeziPractice.this,
						OnlineParaTalikaActivity.class);
				startActivity(in);
			}
		});
		otherAppImageView = findViewById(R.id.link_other_app);
		otherAppImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(HafeziPractice.this, v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.settings_menu, popup.getMenu());
				// Each menu item calls one helper, and the listener returns true for every item so
				// the click counts as handled.
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.rate) {
							giveRating();
						} else if (item.getItemId() == R.id.moreapps) {
							showOtherApp();
						} else if (item.getItemId() == R.id.download_all) {
							downloadAllPages();
						}
						return true;
					}
				});
				popup.show();
			}
		});
	}

	/**
	 * Called when user clicks download all
	 */
	private void downloadAllPages() {
		Toast.makeText(
				context,
				"Your device internet haven't much speed to download all pages at-once!",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called when user clicks rate app
	 */
	private void giveRating() {
		if (Utils.isDeviceOnline(context)) {
			// The market: URI is built from this app's package name. It is opened only when
			// Utils.isDeviceOnline reports a connection, and any exception from loadSiteURL
			// becomes an alert.
			String urlStr = "market://details?id=" + context.getPackageName();
			try {
				Utils.loadSiteURL(context, urlStr);
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showAlertDialog(context, "Not Loaded Successfully");
			}
		} else {
			Utils.showAlertDialog(context,
					"Please check your internet connection");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("orientation changed called ");
		// Only the landscape and portrait values change the field; any other configuration
		// orientation leaves the previous value in place.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			System.out.println("landscapppppppppp");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			System.out.println("portraitttt");
		}
	}

	/**
	 * Used to get the activity context from anywhere in the project
	 * 
	 * @return
	 */
	public static Context getContext() {
		// mContext is set in init, so this returns the most recently created instance, or null
		// before any init.
		return mContext;
	}

	/**
	 * Callback when page size changed
	 * 
	 */
	private class SizeChangedObserver implements
			CurlView.SizeChangedObserver {
		@Override
		public void onSizeChanged(int w, int h) {
			// A view wider than tall shows two pages side by side. Square or taller views show
			// one; for example, 1280×800 gives two pages and 800×1280 gives one.
			if (w > h) {
				mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
			} else {
				mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
			}
		}
	}

	/**
	 * Bitmap provider to provide the images to curl view
	 * 
	 */
	private class PageProvider implements CurlView.PageProvider {
		/**
		 * The constructor replaces this with the caller's list itself, so entries shown are those
		 * of the list passed to callCurlAdapter.
		 */
		ArrayList<Url> imageList = new ArrayList<Url>();
		Bitmap pageBitmap = null;
		Context activity;
		DisplayImageOptions options;

		/**
		 * Keeps the page list and sets up the image display options
		 */
		public PageProvider(Context activity, ArrayList<Url> imageUrl) {
			this.activity = activity;
			this.imageList = imageUrl;
			// The loading icon stands in while loading, for an empty URI and on failure. RGB_565
			// stores 2 bytes per pixel, and the memory cache is off, so decoded pages stay in
			// memory only through hashmapBitmap.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_icon)
					.showImageForEmptyUri(R.drawable.loading_icon)
					.showImageOnFail(R.drawable.loading_icon)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(false).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();

		}

		/**
		 * get the page count
		 */
		@Override
		public int getPageCount() {
			return imageList.size();
		}

		private Bitmap loadBitmap(int width, int height, String index) {
			// Draws the bitmap cached under key index, centered and scaled to fit while keeping
			// its aspect ratio, inside a 7 px margin with a 3 px grey frame on a white canvas.
			pageBitmap = HafeziPractice.hashmapBitmap.get(index);
			final float scale = HafeziPractice.this.getResources()
					.getDisplayMetrics().density;
			System.out.println("scale value " + scale);

			Bitmap b = null;
			// On densities 1.0 and 0.75 the canvas is the full device size, while the layout rect
			// below still uses the width and height passed in.
			if (scale == 1.0 || scale == 0.75) {
				b = Bitmap.createBitmap(HafeziPractice.deviceWidth,
						HafeziPractice.deviceHeight, Bitmap.Config.ARGB_8888);
			} else {
				b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}

			b.eraseColor(Color.WHITE);
			Canvas c = new Canvas(b);

			Drawable d = new BitmapDrawable(activity.getResources(),
					pageBitmap);

			int margin = 7;
			int border = 3;
			Rect r = new Rect(margin, margin, width - margin, height - margin);

			int imageWidth = r.width() - (border * 2);
			// The image is fitted to the width first and falls back to fitting the height if it
			// comes out too tall. Integer division truncates. For example, width 720, height 1280
			// and a 1000×1500 image give r 706×1266, image 700×1050, and the frame at
			// (7,112)–(713,1168).
			int imageHeight = imageWidth * d.getIntrinsicHeight()
					/ d.getIntrinsicWidth();
			if (imageHeight > r.height() - (border * 2)) {
				imageHeight = r.height() - (border * 2);
				imageWidth = imageHeight * d.getIntrinsicWidth()
						/ d.getIntrinsicHeight();
			}

			// The frame rect is centered and grown by border on each side; the four lines after
			// drawRect shrink it back to the image area.
			r.left += ((r.width() - imageWidth) / 2) - border;
			r.right = r.left + imageWidth + border + border;
			r.top += ((r.height() - imageHeight) / 2) - border;
			r.bottom = r.top + imageHeight + border + border;

			Paint p = new Paint();
			p.setColor(0xFFC0C0C0);
			c.drawRect(r, p);
			r.left += border;
			r.right -= border;
			r.top += border;
			r.bottom -= border;

			d.setBounds(r);
			d.draw(c);
			return b;
		}

		/**
		 * Called when requested to render a certain bitmap.
		 * 
		 * @param page
		 * @param width
		 * @param height
		 * @param index
		 */
		@Override
		public void updatePage(CurlPage page, int width, int height, int index) {
			// A page already in hashmapBitmap is drawn at once with the same texture on both
			// sides. Otherwise two requests run: displayImage into the hidden loaderImageView
			// drives the progress dialog and failure toasts, and loadImage yields the bitmap that
			// is saved, cached and drawn.
			Url aUrl = getItem(index);
			Bitmap bmp = null;
			System.out.println("index value " + index);
			if (hashmapBitmap.containsKey(aUrl.getUrlName())) {
				System.out.println(" contain hashmap");

				bmp = loadBitmap(width, height, aUrl.getUrlName());
				page.setTexture(bmp, CurlPage.SIDE_BOTH);
				page.setColor(Color.rgb(150, 150, 150), CurlPage.SIDE_BACK);
			} else {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(aUrl.getUrlName(),
						new ImageViewAware(loaderImageView), options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(
									String imageUri, View view) {
								dismissProgress();
								progress.setMessage("Loading...");
								progress.setCanceledOnTouchOutside(true);
								showProgress();
							}

							@Override
							public void onLoadingFailed(
									String imageUri, View view,
									FailReason failReason) {
								dismissProgress();
								switch (failReason.getType()) {
								case IO_ERROR:
									showToast("Input/Output error");
									break;
								case DECODING_ERROR:
									showToast("Image can't be decoded");
									break;
								case NETWORK_DENIED:
									showToast("Downloads are denied");
									break;
								case OUT_OF_MEMORY:
									showToast("Out Of Memory error");
									break;
								case UNKNOWN:
									showToast("Unknown error");
									break;
								}
								// On failure the front side shows the asset hafezi_images/qm1.png
								// instead of the missing page.
								String imageName = String
										.format("qm%d.png", 1);
								String url = "hafezi_images/"
										+ imageName;
								Bitmap b = Utils.getBitmapFromAsset(
										HafeziPractice.this.getApplicationContext(),
										url);
								page.setTexture(b,
										CurlPage.SIDE_FRONT);
								showToast("loading failed");
							}

							@Override
							public void onLoadingCancelled(
									String imageUri, View view) {
								dismissProgress();
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(
									String imageUri, View view, int current, int total) {
								// The dialog is dismissed on the first progress callback, so it
								// stays up only until data begins arriving.
								dismissProgress();
							}
						});
				// The request is made at the screen's size with the same options, so the page is
				// sharp full screen. The result is saved to disk and cached under its URI before
				// the texture is set.
				ImageSize imageSize = new ImageSize(deviceWidth, deviceHeight);
				imageLoader.loadImage(aUrl.getUrlName(), imageSize,options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(
									String imageUri, View view,
									Bitmap loadedImage) {
								dismissProgress();
								System.out.println("complete loading");
								if (!TextUtils.isEmpty(loadedImage.toString())) {
									// The flag 1 makes save_image toast "Page saved" or "Error in
									// saving" when it writes a new file. Caching under imageUri
									// lets the next updatePage for this page take the fast branch.
									save_image(imageUri, loadedImage, 1);
									photoFrameBitmap = loadedImage;
									hashmapBitmap.put(imageUri,
											loadedImage);
									// width and height are the values updatePage received,
									// captured by this callback.
									Bitmap b = loadBitmap(width, height, imageUri);
									page.setTexture(b,
											CurlPage.SIDE_BOTH);
									page.setColor(Color.rgb(150, 150, 150),
											CurlPage.SIDE_BACK);
								}
							}
						});
			}
		}

		/**
		 * get the url of the particular page
		 */
		public Url getItem(int index) {
			return imageList.get(index);
		}
	}

	/**
	 * When home button is pressed then onPause method is called
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dismissed so it does not stay up while paused; the curl view's onPause is
		// paired with its onResume below.
		dismissProgress();
		mCurlView.onPause();
		System.out.println("home pause called");
	}

	/**
	 * When home will be called from onPause method then onResume method is
	 * called
	 */
	@Override
	public void onResume() {
		super.onResume();
		dismissProgress();
		mCurlView.onResume();
		// A page chosen in the sura or para index moves the book there.
		if (currentposition != -1) {
			// The chosen page is copied to Constants.currentItem and currentposition is reset to
			// -1, so the jump happens once. The online list is cleared first because storeUrl adds
			// 612 more entries to it.
			Constants.currentItem = currentposition;
			currentposition = -1;
			arraylistUrl.clear();
			setCurrentIndex();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called when any configuration change will occured
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Passes the curl view's current page index across a configuration change.
		return mCurlView.getCurrentIndex();
	}

	void showProgress() {
		// A dialog already showing is dismissed and shown again. Any exception thrown by the
		// dialog is ignored, as in dismissProgress.
		try {
			if (progress.isShowing()) {
				progress.dismiss();
				progress.show();
			} else {
				progress.show();
			}

		} catch (Exception e) {
		}
	}

	void dismissProgress() {
		try {
			if (progress.isShowing()) {
				progress.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * load first image at-first time and when user clicks the sura or para
	 * talika from list and then also called
	 * 
	 * @param imageUri
	 * @param callFrom
	 */
	public void loadFirstImage(String imageUri, final int callFrom) {
		// Loads one page through two requests: displayImage into the hidden loader view manages
		// the dialog and failure toasts, and loadImage returns the bitmap. When a load completes
		// it is saved and cached. On the first call the method calls itself for secondImageLink;
		// on the second it opens the curl view. For example, currentItem 600 loads indices 600
		// then 601, then calls callCurlAdapter(600, arraylistUrl). If a load fails,
		// callCurlAdapter is not reached from here.
		imageLoadingCounter++;
		System.out.println("first image link " + imageUri);
		System.out.println("json load first image 1");
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(imageUri, new ImageViewAware(loaderImageView),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri,
							View view) {
						dismissProgress();
						System.out.println("started loading first");
						progress.setMessage("Loading...");
						progress.setCanceledOnTouchOutside(true);
						showProgress();
					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						System.out.println("failed loading");
						dismissProgress();
						switch (failReason.getType()) {
						case IO_ERROR:
							showToast("Input/Output error");
							break;
						case DECODING_ERROR:
							showToast("Image can't be decoded");
							break;
						case NETWORK_DENIED:
							showToast("Downloads are denied");
							break;
						case OUT_OF_MEMORY:
							showToast("Out Of Memory error");
							break;
						case UNKNOWN:
							showToast("Unknown error");
							break;
						}
						showToast(
								"loading failed");
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
						dismissProgress();
					}
				});
		System.out.println("json load first image 2");
		ImageSize imageSize = new ImageSize(deviceWidth,
				deviceHeight);
		// No DisplayImageOptions are passed here, so this request uses the loader's defaults and
		// not the PageProvider's options.
		imageLoader.loadImage(imageUri, imageSize, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(
							String imageUri, View view, Bitmap loadedImage) {
						System.out.println("complete loading");
						System.out.println("json load first image 3");
						if (!TextUtils.isEmpty(loadedImage.toString())) {
							save_image(imageUri, loadedImage, 1);
							hashmapBitmap.put(imageUri, loadedImage);
							if (imageLoadingCounter == 1) {
								loadFirstImage(secondImageLink,
										callFrom);
							} else {
								dismissProgress();
								// call the curladapter and load rest of pages
								if (callFrom == 1) {
									System.out
											.println("json load first image 4");
									callCurlAdapter(Constants.currentItem,
											arraylistUrl);
									System.out
											.println("json load first image 5");
								} else {
									callCurlAdapter(
											currentIndexOffline,
											arraylistUrlOffline);
								}
							}
						}
					}
				});
	}

	/**
	 * Back key resets the navigation state and closes the activity
	 * 
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns false for every key, so the system's default handling still runs
		// after navigatePrevious.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigatePrevious();
		}
		return false;
	}

	/**
	 * call when user clicks on back button on action bar or calling activity is
	 * paralist or surahlist activity
	 */
	private void navigatePrevious() {
		// Index 611 is the last entry of the 612-entry online list, which is page 1 because
		// storeUrl inserts each page at the front.
		Constants.currentItem = 611;
		Constants.suraIndex = 0;
		Constants.suraendIndex = 0;
		currentIndexOffline = 0;
		currentItemFirst = true;
		fromSuraOrParaTalika = false;
		OnlineParaTalikaActivity.isfromParalist = false;
		finish();
	}

	/**
	 * save image to sdcard
	 * 
	 * @param imageUri
	 * @param loadedImage
	 */
	public void save_image(String imageUri, Bitmap loadedImage, int shoToast) {
		try {
			// "mm" is kept only when no "qm<i>.png" with i from 1 to 613 appears in imageUri. For
			// example, ".../qm45.png" stops the loop at i = 45. "qm11.png" does not contain
			// "qm1.png", so the loop does not stop early on a shorter number.
			String imageFileName = "mm";
			currentTime.setToNow();
			boolean success = true;
			for (int i = 1; i <= 613; i++) {
				if (imageUri.contains(String.format("qm%d.png", i))) {
					System.out.println("file name contains");
					imageFileName = String.format("qm%d.png", i);
					break;
				}
			}
			String url = path + "/" + imageFileName;
			File f = new File(url);
			// An existing file is never overwritten; the method returns at once. New files are
			// written as JPEG at quality 100.
			if (!f.exists()) {
				File file = new File(dir, imageFileName);
				try (FileOutputStream fOut = new FileOutputStream(file)) {
					loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					success = false;
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
				}
				// Toasts are shown only when shoToast is non-zero; storeUrl passes 0 so its
				// startup copies stay silent.
				if (shoToast != 0) {
					if (success) {
						showToast("Page saved");
					} else {
						showToast("Error in saving");
					}
				}

			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * show the toast message
	 * 
	 * @param msg
	 */
	public void showToast(final String msg) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The toast is posted to the UI thread, so loader callbacks can call this from any
				// thread. It shows at the top, offset by half the screen height; for example,
				// deviceHeight 1920 places it 960 px down.
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						(HafeziPractice.deviceHeight / 2));
				toast.show();
			}
		});
	}

	ArrayList<String> imageNameListString, imageNameListSorted;
	ArrayList<Integer> imageNameList;

	/**
	 * read the images file names from sdcard and store in an arraylist
	 */
	public void readSdcardFile() {
		System.out.println("Found read file called ");
		imageNameList = new ArrayList<>();
		imageNameListString = new ArrayList<>();
		imageNameListSorted = new ArrayList<>();
		try {
			File f = new File(path);
			File file[] = f.listFiles();
			for (int i = 0; i < f.listFiles().length; i++) {
				String fileName = file[i].getName();
				imageNameListString.add(fileName);
				System.out.println("Found file name " + fileName);
				String numberOnly = fileName.replaceAll("\\D+", "");
				imageNameList.add(Integer.parseInt(numberOnly));
			}
			Collections.sort(imageNameList);
			System.out.println("sorted image list size "
					+ imageNameList.size());
			for (int i = 0; i < imageNameList.size(); i++) {
				// For each sorted number the first file with the same digits is taken, so the URI
				// list follows ascending page number.
				for (int j = 0; j < imageNameListString.size(); j++) {
					if (Integer.parseInt(imageNameListString.get(j)
							.replaceAll("\\D+", "")) == imageNameList.get(i)) {
						String url = "file://" + path + "/"
								+ imageNameListString.get(j);
						imageNameListSorted.add(url);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * check network connection is available or not
	 * 
	 * @return
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// There is a network only when an active network exists and reports itself connected.
		return activeNetwork != null
				&& activeNetwork.isConnected();
	}

	/**
	 * store the asset images path and also sdcard images path in an arraylist
	 */
	public void storeurlOffline() {
		String imageName, url = "", path = "";
		Bitmap b;
		arraylistUrlOffline = new ArrayList<>();
		// Asset pages 1 to 5 are inserted at the front and their bitmaps are cached, which gives
		// [qm5 … qm1]. Each saved file is then inserted at the front, so the finished list is
		// [last saved … first saved, qm5 … qm1], with asset page 1 at the last index.
		for (int i = 1; i <= 5; i++) {
			imageName = String.format("qm%d.png", i);
			url = "assets://hafezi_images/" + imageName;
			aUrl = new Url();
			aUrl.setFromAsset(true);
			aUrl.setUrlName(url);
			arraylistUrlOffline.add(0, aUrl);
			path = "hafezi_images/" + imageName;
			b = Utils.getBitmapFromAsset(getApplicationContext(), path);
			hashmapBitmap.put(url, b);
		}
		for (int i = 0; i < imageNameListSorted.size(); i++) {
			aUrl = new Url();
			aUrl.setFromAsset(false);
			aUrl.setUrlName(imageNameListSorted.get(i));
			arraylistUrlOffline.add(0, aUrl);
		}
		if (Constants.suraIndex == 0) {
			// A zero suraIndex becomes size minus 2; for example, 5 assets plus 20 saved files
			// give 23. setCurrentIndex later searches for "/qm23.png".
			Constants.suraIndex = arraylistUrlOffline.size() - 2;
		}
	}

	/**
	 * set the current index of the curl view
	 */
	public void setCurrentIndex() {
		// The order matters: readSdcardFile fills imageNameListSorted before storeurlOffline reads
		// it, and storeUrl fills arraylistUrl and caches the asset bitmaps that the checks below
		// rely on.
		readSdcardFile();
		storeUrl();
		storeurlOffline();
		System.out.println("url offline array size  "
				+ arraylistUrlOffline.size());
		if (isNetworkAvailable()) {
			// Indices 607 to 611 hold cached asset pages 5 to 1, so this branch is reached only
			// for an index of 606 or lower, and Constants.currentItem + 1 is always still inside
			// the list.
			if (!HafeziPractice.hashmapBitmap.containsKey(arraylistUrl
					.get(Constants.currentItem).getUrlName())) {
				System.out.println("with internet and first image loading ");
				secondImageLink = arraylistUrl.get(Constants.currentItem + 1)
						.getUrlName();
				System.out.println("json befor load first image ");
				loadFirstImage(arraylistUrl.get(Constants.currentItem)
						.getUrlName(), 1);
			} else {
				System.out
						.println("with internet and nott first image loading ");
				System.out.println("json before callcurladapter ");
				callCurlAdapter(Constants.currentItem, arraylistUrl);
			}
		} else {
			System.out.println("json offline url size "
					+ arraylistUrlOffline.size());
			// On the first offline view the last index is opened, which is asset page 1; otherwise
			// the page named by Constants.suraIndex is searched for.
			if (!currentItemFirst) {
				currentIndexOffline = Constants.suraIndex;
				System.out.println("json current offline index first "
						+ currentIndexOffline);
				// Matching is by the page's own name "/qm<suraIndex>.png" inside the URL, and the
				// first list item that contains it is taken.
				String urlString = "/qm" + Constants.suraIndex + ".png";
				System.out.println("json url string " + urlString);
				boolean found = false;
				for (int i = 0; i < arraylistUrlOffline.size(); i++) {
					if (arraylistUrlOffline.get(i).getUrlName()
							.contains(urlString)) {
						found = true;
						currentIndexOffline = i;
						break;
					}
				}
				System.out.println("json url no internet currrent index  "
						+ currentIndexOffline);
				// An entry missing from the map is a saved file, and at least the five asset
				// entries follow it, so currentIndexOffline + 1 exists. If no entry matches, only
				// the loader image is shown and no provider is set.
				if (found) {
					if (!HafeziPractice.hashmapBitmap
							.containsKey(arraylistUrlOffline.get(
									currentIndexOffline).getUrlName())) {
						System.out
								.println("json current index offline second "
										+ currentIndexOffline);
						secondImageLink = arraylistUrlOffline.get(
								currentIndexOffline + 1).getUrlName();
						loadFirstImage(arraylistUrlOffline
								.get(currentIndexOffline).getUrlName(), 2);
					} else {
						System.out
								.println("json current index offline third  "
										+ currentIndexOffline);
						callCurlAdapter(currentIndexOffline,
								arraylistUrlOffline);
					}
				} else {
					System.out.println("url no internet found false ");
					loaderImageView.setVisibility(View.VISIBLE);
				}
			} else {
				currentIndexOffline = arraylistUrlOffline.size() - 1;
				callCurlAdapter(currentIndexOffline, arraylistUrlOffline);
			}
		}
	}

	/**
	 * call curl adapter to load pages
	 * 
	 * @param currentIndex
	 * @param arraylist
	 */
	public void callCurlAdapter(int currentIndex, ArrayList<Url> arraylist) {
		System.out.println("current index " + currentIndex);
		System.out.println("getbitmap current item " + currentIndex);
		System.out.println("json curladapter 1 ");
		// A new provider is made on each call. It keeps the very list passed in, so clearing or
		// refilling that list changes what the view pages through.
		curlAdapter = new PageProvider(this, arraylist);
		System.out.println("json curladapter 2 ");
		mCurlView.setPageProvider(curlAdapter);
		System.out.println("json curladapter 3 ");
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		System.out.println("json curladapter 4 ");
		mCurlView.setCurrentIndex(currentIndex);
		System.out.println("json curladapter 5 ");
		// The background is opaque ARGB 0xFF202830.
		mCurlView.setBackgroundColor(0xFF202830);
		System.out.println("json curladapter 6 ");
		mCurlView.setEnableTouchPressure(true);
		System.out.println("json curladapter 7 ");
		mCurlView.setAllowLastPageCurl(false);
		System.out.println("json curladapter 8 ");
	}

	/**
	 * store the url into the arraylist to show bitmap on page curl view
	 */
	public void storeUrl() {
		String imageName, url = "", path = "";
		boolean containsImage;
		// Builds 612 entries for pages 1 to 612, each inserted at the front, so page i ends at
		// index 612 − i.
		for (int i = 1; i < 613; i++) {
			imageName = String.format("qm%d.png", i);
			path = "Pictures/" + HafeziPractice.appFolder + "/" + imageName;
			// if image is found in sdcard then it will not download from
			// internet
			String savedPath = this.path + "/" + String.format("qm%d.png", i);
			File f = new File(savedPath);
			containsImage = false;
			if (f.exists()) {
				// A saved file of 10 KB or less is deleted and treated as absent, so that page is
				// fetched again. For example, 8,192 bytes (8 KB) is deleted and 20,480 bytes (20
				// KB) is kept.
				double bytes = f.length();
				double kilobytes = (bytes / 1024);
				if (kilobytes > 10) {
					containsImage = true;
				} else {
					f.delete();
				}
			}
			// Pages 1 to 6 always come from assets, even when a saved copy passed the size check
			// above.
			if ((i == 1) || (i == 2) || (i == 3) || (i == 4) || (i == 5)
					|| (i == 6)) {
				url = "assets://hafezi_images/" + imageName;
				aUrl = new Url();
				aUrl.setFromAsset(true);
				aUrl.setUrlName(url);
				arraylistUrl.add(0, aUrl);
			} else {
				if (containsImage) {
					System.out.println("sd card ontains " + i);
					url = "file://" + savedPath;
					aUrl = new Url();
					aUrl.setFromAsset(false);
					aUrl.setUrlName(url);
					arraylistUrl.add(0, aUrl);
				} else {
					url = Utils.getImageUrl(i);
					aUrl = new Url();
					aUrl.setFromAsset(false);
					aUrl.setUrlName(url);
					arraylistUrl.add(0, aUrl);
				}
			}
		}
		// Each asset page 1 to 5 is decoded, saved to the folder without a toast, and cached under
		// list entry size − i. That entry is the asset URI of the same page; for example, i = 1
		// gives index 611 and ".../qm1.png".
		for (int i = 1; i <= 5; i++) {
			path = "hafezi_images/" + String.format("qm%d.png", i);
			Bitmap b = Utils.getBitmapFromAsset(getApplicationContext(),
					path);
			save_image(path, b, 0);
			hashmapBitmap.put(arraylistUrl.get(arraylistUrl.size() - i)
					.getUrlName(), b);
		}
		currentItemIndex = (arraylistUrl.size() - 1);
	}

	/**
	 * showing the other applications of the same publisher
	 */
	private void showOtherApp() {
		if (Utils.isDeviceOnline(context)) {
			String publisherName = "pub:Sample+Studio";
			// The search URI is opened only when online, and any exception from loadSiteURL
			// becomes an alert.
			String urlStr = "market://search?q=" + publisherName;
			try {
				Utils.loadSiteURL(context, urlStr);
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showAlertDialog(context,
						"Playstore is not installed into your device."
								+ "Please install it to continue");
			}
		} else {
			Utils.showAlertDialog(context,
					"Please check your internet connection");
		}
	}

	/**
	 * get the screen orientation for the device, as a portrait or landscape
	 * (normal or reverse) activity orientation value
	 */
	private int getScreenOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		// if the device's natural orientation is portrait:
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
				&& height > width
				|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
				&& width > height) {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		// if the device's natural orientation is landscape or if the device
		// is square:
		else {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		}

		return orientation;
	}
}
