/*
 * Shows the help screen with the edition's default text font on all its text and a privacy policy
 * link that can be tapped.
 */
package com.ralrino.csi;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Show help
 */
public class HelpActivity extends CSIAActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
		setFontForAllTextViewsInHierarchy(scrollView, getEdition().getDefaultTextFont());

		((TextView) findViewById(R.id.privacy_policy_link)).setMovementMethod(LinkMovementMethod.getInstance());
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
