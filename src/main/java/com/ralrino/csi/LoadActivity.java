/*
 * Lists saved storyboards once external storage write permission is held, asking for it first if
 * needed. Each row holds a load icon, the name without its extension, and a delete icon. Loading
 * runs in the background: it clears the working directory, makes a new strip, imports the chosen
 * file and loads its work in progress, then closes with RESULT_OK. Deleting asks for confirmation,
 * deletes the stored comic and rebuilds the list.
 */
package com.ralrino.csi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrino.csi.domain.ComicStrip;
import com.ralrino.csi.domain.io.L;
import com.ralrino.csi.domain.io.Storage.StoredComic;

import java.util.List;

/**
 * Activity for loading a storyboard
 */
public class LoadActivity extends CSIAActivity
{
	/**
	 * Request code that onRequestPermissionsResult checks to pick out the answer to this
	 * permission request.
	 */
	private static final int FILE_PERMISSION_REQ = 1212;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_load);
		
		TextView title = (TextView) findViewById(R.id.load_activity_title);
		title.setTypeface(getEdition().getDefaultTextFont().getTypeface());

		// The list is only built once permission is held, either straight away here or later in
		// the permission callback.
		initFileListWithPermission();
	}

	private void initFileListWithPermission()
	{
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// When a rationale is due, an alert is shown before the request is made again.
		if (permission != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				L.alert(this, getString(R.string.file_permission_required));
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FILE_PERMISSION_REQ);
			}
			else
			{
				// With no rationale due, the system dialog is shown directly, and its answer
				// arrives in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FILE_PERMISSION_REQ);

			}
		}
		else
		{
			initFileList();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case FILE_PERMISSION_REQ:
				// An empty result array, as when the request is interrupted, counts as a denial
				// and shows the alert.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					initFileList();
				}
				else
				{
					L.alert(this, getString(R.string.file_permission_required));
				}
				break;
		}
	}

	private void initFileList()
	{
		LinearLayout files = (LinearLayout) findViewById(R.id.files);

		List<StoredComic> comics = getStorage().list();
		
		// All rows share one listener. It finds the file name in the tag of the clicked view's
		// parent, so the label and the load icon must stay direct children of the row.
		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new AsyncTask<String,Void,Void>()
				{
					// Set in doInBackground on the worker thread and read in onPostExecute on the
					// UI thread.
					private boolean failed;

					@Override
					protected void onPreExecute()
					{
						showWaitDialog(R.string.loading);
					}
					
					@Override
					protected void onPostExecute(Void result)
					{
						dismissWaitDialog();
						if (failed)
						{
							L.alert(LoadActivity.this, "problem while loading storyboard");
						}
						setResult(RESULT_OK);
						finish();
					}
					
					@Override
					protected Void doInBackground(String...filenames)
					{
						// Steps run in this order: clean the working directory, create a fresh
						// strip, import the named file, then load the work in progress into that
						// strip.
						getStorage().cleanWorkingDir();
						ComicStrip comicStrip = newStrip();
						try
						{
							getStorage().importStrip(filenames[0]);
							comicStrip.loadWorkInProgress();
						}
						catch (Throwable t)
						{
							// Any Throwable is logged and shown, and a new strip with a new scene
							// takes its place. The activity still finishes with RESULT_OK.
							L.e("Exception while loading storyboard",t);
							newStrip().newScene();
							failed = true;
						}
						return null;
					}
				}.execute((String)((View)v.getParent()).getTag(R.string.tag_storyboard_file));
			}
		};
		
		for (final StoredComic comic : comics)
		{
			String filename = comic.getName();
			// Example: "holiday.comic" becomes "holiday". This shorter name is both the label and
			// the row tag passed to importStrip.
			filename = getNameWithoutExtension(filename);
			LinearLayout row = new LinearLayout(this);
			TextView label = new TextView(this);
			LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A weight of 1 makes the label take all the width left between the two icons.
			textLayoutParams.weight = 1;

			ImageView loadIcon = new ImageView(this);
			loadIcon.setImageResource(R.drawable.ic_accept);
			loadIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			// Alpha 0x99 (153 of 255) white, so the background shows through the row.
			loadIcon.setBackgroundColor(0x99ffffff);

			label.setPadding(20, 15, 15, 20); 
			label.setTextColor(Color.BLACK);
			label.setTypeface(getEdition().getDefaultTextFont().getTypeface());
			
			label.setLayoutParams(textLayoutParams);
			label.setText(filename);
			label.setBackgroundColor(0x99ffffff);

			ImageView deleteIcon = new ImageView(this);
			deleteIcon.setImageResource(R.drawable.ic_trash);
			deleteIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			deleteIcon.setBackgroundColor(0x99ffffff);

			deleteIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					delete(comic);
				}
			});

			row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// The tag is read back by the shared load listener through getParent().
			row.setTag(R.string.tag_storyboard_file, filename);
			row.setPadding(2,2,2,2); 
			row.addView(loadIcon);
			row.addView(label);
			row.addView(deleteIcon);
			files.addView(row);
			// Only the label and the load icon start a load. The delete icon has its own listener.
			label.setOnClickListener(onClickListener);
			loadIcon.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Get the name of our storyboard without the .comic extension
	 */
	private String getNameWithoutExtension(String filename)
	{
		// Cuts at the last dot, so "my.strip.comic" gives "my.strip". Listed names all end in
		// ".comic".
		return filename.substring(0, filename.lastIndexOf("."));
	}
	
	/**
	 * Delete the specified file
	 */
	private void delete(final StoredComic comic)
	{
		// A single listener serves both buttons and tells them apart by the button id it receives.
		final AlertDialog d = new AlertDialog.Builder(this).create();
		d.setIcon(R.drawable.ic_trash);
		d.setTitle(R.string.delete_saved_storyboard);
		// The message shows the full stored name, extension included, unlike the row label.
		d.setMessage(String.format(getString(R.string.delete_storyboard_named), comic.getName()));
		DialogInterface.OnClickListener action = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				if (item == AlertDialog.BUTTON_POSITIVE)
				{
					getStorage().delete(comic);

					// Now refresh the list
					((LinearLayout) findViewById(R.id.files)).removeAllViews();
					// initFileList only appends rows, so the old rows are removed first; without
					// that every remaining comic would be listed twice.
					initFileList();
				}
				// Runs for both buttons, so the dialog closes whether the delete is confirmed or
				// cancelled.
				d.dismiss();
			}
		};
		d.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yep), action);
		d.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.argh_no), action);
		d.show();	
	}

	/**
	 * Returns false to opt this screen out of strip reloading.
	 */
	@Override
	protected boolean reloadStripIfNecessary()
	{
		return false;
	}
}
