/*
 * Picks one app that is not yet installed from a fixed list and shows it in a dialog with its
 * icon, name and scrollable description, plus buttons to open its store page or close. The
 * caller's packages array is read by the same index as the static arrays. The method first scans
 * every package and returns early if all are installed, then draws random indices until one lands
 * on a package that is not installed. The chosen index is kept in a static field that the download
 * handler reads when tapped. The context must be an Activity, because it is cast for the store
 * link and for the finishing checks.
 */
package com.melvolio.quranuzbek;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoto.Utils;

import java.util.Random;

public class MoreApps {
	
	/**
	 * Index chosen by the most recent call; the download listener reads it at tap time, not when
	 * the dialog is built.
	 */
	private static int randomNumber;
	
	/**
	 * applicationNames, iconNames, descriptions and the caller's packages array are parallel: index
	 * i in each refers to the same app, so all must keep the same order and packages needs at
	 * least applicationNames.length entries.
	 */
	static final String[] applicationNames={       
									
		"Tasbih (تسبيح)", 
	       
	       "Dua (دعاء)", 
	       "Contact Backup",
	       "Quran Audio",
	       "Hafizi Quran (15 Line)"
	};
	
	/**
	 * Mipmap resource ids, shown as the image view's background rather than its source.
	 */
	static final int[] iconNames ={         R.mipmap.ic_tasbih,
	                                        R.mipmap.ic_dua,
	                                        R.mipmap.ic_contact_backup,
	                                        R.mipmap.ic_quran_audio,
											R.mipmap.ic_hafizi_quran
                                           
	                              };	
	
	static final String[] descriptions ={   "\u0648\u0644\u0630\u0643\u0631 \u0671\u0644\u0644\u0647 \u0623\u06aa\u0628\u0631\nKeep each of your zikr counts.  Customise your wazifa or dhikr.\n",
			                               
			                               "Dua from Quran & Hadis with audio, meaning, source, pronunciation in Arabic.",
										"Take your Contacts Backup to any Android/iPhone without any external service.\n"+
												"Don’t loose Contacts again. Secure them on own inbox/dropbox/device.\n"+
												"Transfer to any new Android/iPhone without having duplicates.\n"+
												"QR-Scan,Share numbers.",
										"Single time download to listen 58 popular Reciters Quran-telawat.\n"+
												  "1. Surawise audio (only telawat)\n"+
												  "2. Ayat wise Audio\n"+
												  "3. Audio with telawat &  translation (for 9 languages)",
										"Whole “Hafizi Quran 15 lines” in offline.\n"+
												"Quick chapter / sura jump option."
											};

	public static void dialogShowRandomApps(final Context context,final String[] packages) 
	{

		int min = 0;
		int max = applicationNames.length -1;

		// nothing to suggest when every listed app is already installed
		boolean anyMissing = false;
		for (int k = min; k <= max; k++) {
			if (!Utils.isAppInstalled(context, packages[k])) {
				anyMissing = true;
				break;
			}
		}
		if (!anyMissing) {
			return;
		}

		// The loop ends only because the scan above found at least one package that is not
		// installed; without that scan it would spin forever.
		Random r = new Random();
		do{
			// With five names, max is 4 and nextInt(5) returns 0 to 4, so every index can be
			// drawn.
			randomNumber = r.nextInt((max - min) + 1) + min;
			Log.d("DREG_DREG",applicationNames[randomNumber]+": "+Utils.isAppInstalled(context, packages[randomNumber]));
		}while(Utils.isAppInstalled(context, packages[randomNumber]));
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.more_apps);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Back presses and outside taps do not close the dialog; only the two buttons dismiss it.
		dialog.setCancelable(false);
		
		
		ImageView imageView=dialog.findViewById(R.id.img);
		imageView.setBackgroundResource(iconNames[randomNumber]);
		
		TextView hdrTxt = dialog.findViewById(R.id.tvChangeTranslator);
		hdrTxt.setText(applicationNames[randomNumber]);				
		TextView tvReadMe = dialog.findViewById(R.id.tvReadMe);
		tvReadMe.setText(descriptions[randomNumber]);
		tvReadMe.setMovementMethod(new ScrollingMovementMethod());
		
		Button button=dialog.findViewById(R.id.buttonDownload);
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				Utils.gotoPlaystoreLink((Activity) context,packages[randomNumber]);
			}
		});
		
		button=dialog.findViewById(R.id.buttonCancel);
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		
		// isDestroyed exists only from API 17, so older versions check isFinishing alone; the
		// dialog is skipped when the activity is going away.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if(!((Activity)context).isFinishing()&&!((Activity)context).isDestroyed()){ //or call isFinishing() if min sdk version < 17
			    dialog.show();
			}
		}
		else {
			if(!((Activity)context).isFinishing()) {
				dialog.show();
			}
		}
		
	}
}
