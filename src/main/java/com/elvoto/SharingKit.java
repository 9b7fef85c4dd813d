/*
 * Offers a choice of how to share a verse. "Others" joins the three strings into one plain-text
 * ACTION_SEND chooser. "Facebook" opens FbShareActivity with only the description and caption
 * extras. "Nothing" closes the dialog.
 */
package com.elvoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.melvolio.quranuzbek.FbShareActivity;
import com.melvolio.quranuzbek.R;

public class SharingKit {
	private Activity context;

	public SharingKit(Activity context) {
		this.context = context;
	}

	public void showAlertForSharing(final String message, final String description, final String caption) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Share");
		System.out.println("message in share " + message);
		builder.setMessage("Do you want to share this verse?");

		builder.setNeutralButton("Others", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// The three parts are concatenated with no separator between them.
				sendViaIntent(context, message + description + caption);
			}
		});
		builder.setPositiveButton("Facebook", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				Intent intent = new Intent(context, FbShareActivity.class);
				// message is not passed to FbShareActivity; only description and caption are sent.
				intent.putExtra("description", description);
				intent.putExtra("caption", caption);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("Nothing", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void sendViaIntent(final Activity context, final String msg) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		intent.setType("text/plain");

		// When Utils.isIntentAvailable reports false, no chooser is started and a toast is shown
		// instead.
		if (Utils.isIntentAvailable(context, intent)) {
			context.startActivity(Intent.createChooser(intent, this.context.getResources().getString(R.string.share_this_ayah)));
		} else {
			// Both branches show the same toast, whatever the SDK level.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Toast.makeText(context, "No action to perform share.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "No action to perform share.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
