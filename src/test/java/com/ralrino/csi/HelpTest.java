/*
 * Opens help from the editor and checks that it shows non-empty text beside exactly one privacy
 * link. Tapping that link must start a view intent carrying the link's own URL.
 */
package com.ralrino.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class HelpTest extends AppTestCase
{
    @Test
    public void helpShowsItsTextAndAFollowablePrivacyLink()
    {
        Activity editor = launch();
        click(editor, R.id.help);
        Activity help = follow(editor);
        assertTrue(help instanceof HelpActivity);

        TextView link = view(help, R.id.privacy_policy_link);
        // The text is read as the first child of the link's parent, so this check depends on that
        // order in the layout.
        TextView text = (TextView) ((ViewGroup) link.getParent()).getChildAt(0);
        assertTrue(text.getText().length() > 0);
        // Without LinkMovementMethod the span would still be drawn, but taps on the text would
        // never reach it.
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), URLSpan.class);
        assertEquals(1, spans.length);

        spans[0].onClick(link);
        Intent opened = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(spans[0].getURL(), opened.getDataString());
    }
}
