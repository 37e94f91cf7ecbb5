/*
 * Shows an inflated menu layout, fading its content view in and out over 150 ms; tapping the view
 * with id rest hides it.
 */
package com.ralrino.csi.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.ralrino.csi.R;

public class SlideUpMenu extends LinearLayout {
	
	private boolean hidden = true; 
	private View content; 

	public SlideUpMenu(Context context, int idOfXMLLayout) {
		super(context); 
        // The inflated layout must contain views with ids rest and content.
        LayoutInflater.from(context).inflate(idOfXMLLayout, this);
        findViewById(R.id.rest).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide(); 
			}
		});
        content = findViewById(R.id.content);
        setVisibility(View.GONE); 
	}
	
	public void show() {		
		// The hidden flag makes repeated show or hide calls no-ops.
		if (hidden) {
			hidden = false; 
			Animation a = new AlphaAnimation(0.0f, 1.0f);      
			a.setDuration(150);
			setVisibility(View.VISIBLE); 
			content.startAnimation(a);
		}	
	}

	public void hide() {			
		// hidden flips at once, but the view is set to GONE only when the fade ends.
		if (!hidden) {
			hidden = true; 
			Animation a = new AlphaAnimation(1.0f, 0.0f);      
			a.setDuration(150);
			a.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {} 
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					SlideUpMenu.this.setVisibility(View.GONE); 
				}
			});
			content.startAnimation(a);
		}	
	}				
	
	public void clear() {
		// This also removes the inflated children.
		this.removeAllViews(); 
	}
}
