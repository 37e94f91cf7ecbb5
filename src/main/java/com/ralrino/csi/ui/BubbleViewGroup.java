/*
 * Draws one editable comic bubble from a SpeechBubble record and lets the user move it, resize it
 * and steer its tail by touch. A full-size group stacks a BubbleView, which paints the outline,
 * fill and wrapped text, with three Handle children whose onMove callbacks write the tail, knee
 * and top-right corner back into the shared SpeechBubble. BubbleView reads all geometry from that
 * record on each draw, so the view and its handles stay in step through it. A touch-down inside
 * the bubble rectangle selects it and shows the handles, and one outside hides them. Subclasses
 * supply edit() for double taps and onActivate(id) for selection.
 */
package com.ralrino.csi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrino.csi.domain.BubbleType;
import com.ralrino.csi.domain.Edition;
import com.ralrino.csi.domain.Font;
import com.ralrino.csi.domain.SpeechBubble;
import com.ralrino.csi.domain.io.L;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public abstract class BubbleViewGroup extends ViewGroup implements IsDecoration {
	/**
	 * resizeByMovingCorner rejects any corner drag that would leave width or height at or below
	 * these minimums, and measureTextAndSetInitialBubbleSize adds them as margins around the text.
	 */
	private static final float MIN_BUBBLE_HEIGHT = 30;
	private static final float MIN_BUBBLE_WIDTH = 50;
	private BubbleView bubble;
	private Handle tailHandle;
	private Handle tailKneeHandle;
	private Handle resizeHandle;
	private Font font;
	private Edition edition;
	private SpeechBubble data;

	public BubbleViewGroup(Context context, Edition edition, SpeechBubble data, boolean largePositionHandle) {
		super(context);
		// Clears the flag that by default lets a ViewGroup skip drawing itself.
		setWillNotDraw(false);
		this.edition = edition;
		// edition and data must be assigned before the BubbleView below is built, because its
		// constructor calls onSettingsChanged, which reads both.
		this.font = edition.getFont(data.getFontName());
		this.data = data;
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// The handles are still null while this constructor runs, so onSettingsChanged's repaint
		// goes through invalidateDirty, which falls back to the group while bubble is unassigned.
		bubble = new BubbleView(context, largePositionHandle);
		addView(bubble);

		// Starts at the stored tail point; dragging stores the new point as the tail and repaints.
		tailHandle = new Handle(context, bubble.getTo(), Color.BLUE, Color.RED) {
			@Override
			protected void onMove(PointF newCentre) {
				bubble.setTo(newCentre);
				data.setTail(newCentre);
			};
		};
		addView(tailHandle);

		// Controls the curve of articulated tails; activate shows it only for types that have one.
		tailKneeHandle = new Handle(context, bubble.getKnee(), Color.GREEN, Color.BLUE) {
			@Override
			protected void onMove(PointF newCentre) {
				bubble.setKnee(newCentre);
				data.setTailKnee(newCentre);
			};
		};
		addView(tailKneeHandle);

		// Sits on the top-right corner and resizes with the bottom-left corner held fixed. When
		// the drag ends it snaps back to the computed corner, because a drag rejected by the
		// minimum size leaves the handle away from the real corner.
		resizeHandle = new Handle(context, bubble.getTRCorner(), Color.RED, Color.BLUE) {
			@Override
			protected void onMove(PointF newCentre) {
				bubble.resizeByMovingCorner(newCentre);
			};

			@Override
			public void onTouchEnd() {
				setLocation(bubble.getTRCorner());
			}
		};
		addView(resizeHandle);


	}

	@Override
	public void deactivate() {
		bubble.deactivate();
		postInvalidate();
	}

	public void onSettingsChanged() {
		bubble.onSettingsChanged();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every child is laid over the same full bounds, so all of them draw in the group's
		// coordinate space; layout is redone only when the bounds change.
		if (changed) {
			bubble.layout(l, t, r, b);
			resizeHandle.layout(l, t, r, b);
			tailKneeHandle.layout(l, t, r, b);
			tailHandle.layout(l, t, r, b);
		}
	}

	public String getText() {
		return bubble.getText();
	}

	public void setText(String text) {
		bubble.setText(text);
	}

	public PointF getCentre() {
		return bubble.getCentre();
	}

	public void setCentre(PointF pt) {
		bubble.setCentre(pt);
	}

	/**
	 * Read from the handle's position rather than from the record.
	 */
	public PointF getTail() {
		return tailHandle.getLocation();
	}

	public void setTail(PointF tail) {
		tailHandle.setLocation(tail);
	}

	public PointF getTailKnee() {
		return tailKneeHandle.getLocation();
	}

	public void setTailKnee(PointF knee) {
		tailKneeHandle.setLocation(knee);
	}

	/**
	 * Draws the bubble body, tail and text, and turns drags inside the body into moves of the
	 * stored centre.
	 */
	class BubbleView extends View {
		/**
		 * Touch-down point; origin is the centre at that moment. Both are null while the bubble is
		 * not selected.
		 */
		private PointF start;
		private PointF origin;
		private boolean active;
		private String[] text;
		private Paint txtPaint;
		private Paint bubbleFillPaint;
		private Paint bubbleOutlinePaint;
		/**
		 * True once a drag has changed the centre, which stops a long press from opening the
		 * context edit.
		 */
		private boolean moving;
		/**
		 * These four sizes are font size divided by the record's scale factor, recomputed in
		 * onSettingsChanged.
		 */
		private float scaledCharacterWidth;
		private float scaledLineSize;
		private float scaledTextOffset;
		private float scaledPadding;
		/**
		 * Exists only when largePositionHandle is set; otherwise double taps and long presses are
		 * not detected.
		 */
		private GestureDetector gd;

		public BubbleView(Context context, boolean largePositionHandle) {
			super(context);
			onSettingsChanged();
			if (largePositionHandle) {
				gd = new GestureDetector(context, newGestureListener());
			}
		}

		private GestureDetector.OnGestureListener newGestureListener() {
			return new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					edit();
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					L.i("long press!!!!");
					L.i("isActive? " + BubbleView.this.isActive());
					L.i("!moving" + !moving);
					if (BubbleView.this.isActive() && !moving) {
						contextEdit();
					}
				}
			};
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// The gesture detector sees each event first, and when it consumes one, such as a
			// double tap, the drag handling below is skipped.
			if (gd != null && gd.onTouchEvent(e)) {
				return true;
			}
			switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				onTouchStart(e);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(e);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				onTouchEnd();
				break;
			}
			// Returning false for a touch-down while unselected means this view gets no further
			// events of that gesture.
			return active;
		}

		/**
		 * Uses strict comparisons, so a touch exactly on the edge counts as outside.
		 */
		private boolean isTouchingMe(MotionEvent e) {
			float hw = data.getHalfWidth();
			float hh = data.getHalfHeight();
			return data.getCentre().x - hw < e.getX()
					&& data.getCentre().x + hw > e.getX()
					&& data.getCentre().y - hh < e.getY()
					&& data.getCentre().y + hh > e.getY();
		}

		public void onTouchStart(MotionEvent e) {
			if (isTouchingMe(e)) {
				activate(e);
			} else {
				deactivate();
			}
		}

		public void onTouchEnd() {
			moving = false;
		}

		/**
		 * Computes the centre the drag would give. With origin (100,100), start (10,10) and touch
		 * (15,12) this is (105,102), which differs from the current centre. A move repeating the
		 * last position returns false.
		 */
		private boolean hasMoved(MotionEvent e) {
			float x = origin.x + (e.getX() - start.x);
			float y = origin.y + (e.getY() - start.y);
			return x != data.getCentre().x || y != data.getCentre().y; 
		}

		public void onTouchMove(MotionEvent e) {
			if (active) {
				if (hasMoved(e)) {
					moving = true;
					data.getCentre().x = origin.x + (e.getX() - start.x);
					data.getCentre().y = origin.y + (e.getY() - start.y);
					// Only the resize handle follows the body; tail and knee are absolute points
					// and stay put.
					resizeHandle.setLocation(getTRCorner());
					BubbleViewGroup.this.forceLayout();
					invalidateDirty();
				}
			}
		}

		public boolean isActive() {
			return active;
		}

		/**
		 * Rejoins the words with single spaces. String.split keeps empty strings between doubled
		 * spaces but drops trailing ones, so "hi  there " reads back as "hi  there".
		 */
		public String getText() {
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i<text.length; i++) {
				sb.append(text[i]);
				if (i<text.length - 1) {
					sb.append(" ");
				}
			}
			return sb.toString(); 
		}

		public void setText(String txt) {
			this.text = txt.split(" ");
			BubbleViewGroup.this.forceLayout();
		}

		public PointF getTo() {
			return data.getTail();
		}

		public void setTo(PointF to) {
			data.setTail(to);
			invalidateDirty();
		}

		/**
		 * Screen y grows downward, so the top edge is centre.y minus half the height.
		 */
		public PointF getTRCorner() {
			return new PointF(data.getCentre().x + data.getHalfWidth(), data.getCentre().y - data.getHalfHeight());
		}

		public PointF getBLCorner() {
			return new PointF(data.getCentre().x - data.getHalfWidth(), data.getCentre().y + data.getHalfHeight());
		}

		public PointF getCentre() {
			return data.getCentre();
		}

		public void setCentre(PointF c) {
			data.setCentre(c);
			invalidateDirty();
		}

		public PointF getKnee() {
			return data.getTailKnee();
		}

		public void setKnee(PointF k) {
			data.setTailKnee(k);
			invalidateDirty();
		}

		/**
		 * Rebuilds sizes and paints from the record. With font size 20, scale 2 and width factor
		 * 0.6, scaledCharacterWidth is 20*0.6/2 = 6; scaledTextOffset is half the scaled font size
		 * plus half a line.
		 */
		public void onSettingsChanged() {
			font = edition.getFont(data.getFontName());
			scaledCharacterWidth = data.getFontSize() * font.getWidthFactor() / data.getScaleFactor();
			scaledLineSize = data.getFontSize() * font.getHeightFactor() / data.getScaleFactor();
			scaledTextOffset = data.getFontSize() / data.getScaleFactor() / 2 + scaledLineSize / 2;
			scaledPadding = data.getFontSize() / data.getScaleFactor();
			setText(data.getText());
			// A bubble with an explicit size keeps it; only unsized bubbles are fitted to their
			// text here.
			if (!data.isSizeSpecified()) {
				measureTextAndSetInitialBubbleSize();
			}

			txtPaint = new Paint();
			txtPaint.setAntiAlias(true);
			txtPaint.setTextAlign(Paint.Align.CENTER);
			txtPaint.setColor(data.getStyle().getStroke());
			txtPaint.setTypeface(font.getTypeface());
			// Pixel units pass through applyDimension unchanged, so the paint size is font size
			// divided by scale.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getFontSize() / data.getScaleFactor(), txtPaint);

			bubbleFillPaint = new Paint();
			bubbleFillPaint.setAntiAlias(true);
			bubbleFillPaint.setColor(data.getStyle().getFill());
			bubbleFillPaint.setStyle(Paint.Style.FILL);

			bubbleOutlinePaint = new Paint();
			bubbleOutlinePaint.setAntiAlias(true);
			bubbleOutlinePaint.setColor(data.getStyle().getStroke());
			bubbleOutlinePaint.setStrokeWidth(data.getType().getStrokeWidth() / data.getScaleFactor());
			bubbleOutlinePaint.setStyle(Paint.Style.STROKE);
			maybeAdjustStrokeStyleForWhisper();
			invalidateDirty();
		}

		private void maybeAdjustStrokeStyleForWhisper() {
			if (data.getType() == BubbleType.WHISPER || data.getType() == BubbleType.OVAL_WHISPER || data.getType() == BubbleType.SQUARE_WHISPER) {
				// Dashes of 10 on and 10 off, not divided by the scale factor.
				bubbleOutlinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
			} else {
				bubbleOutlinePaint.setPathEffect(null);
			}
		}

		@SuppressLint("NewApi")
		public void activate(MotionEvent e) {
			start = new PointF(e.getX(), e.getY());
			origin = new PointF(data.getCentre().x, data.getCentre().y);
			active = true;
			tailHandle.show();
			if (data.getType().hasArticulatedTail()) {
				tailKneeHandle.show();
			}
			resizeHandle.show();
			BubbleViewGroup.this.onActivate(BubbleViewGroup.this.getId());
			data.setActive(true);
		}

		@SuppressLint("NewApi")
		public void deactivate() {
			start = null;
			origin = null;
			active = false;
			tailHandle.hide();
			tailKneeHandle.hide();
			resizeHandle.hide();
			data.setActive(false);
		}

		/**
		 * Keeps the bottom-left corner fixed. With that corner at (100,300) and the new top-right
		 * at (260,200), width is 160, height 100 and the centre becomes (180,250). Each axis is
		 * accepted or rejected on its own.
		 */
		public void resizeByMovingCorner(PointF newCentreOfTRCorner) {
			PointF blCorner = getBLCorner();
			float newWidth = newCentreOfTRCorner.x - blCorner.x;
			float newHeight = blCorner.y - newCentreOfTRCorner.y;
			if (newWidth > MIN_BUBBLE_WIDTH) {
				data.getCentre().x = (newCentreOfTRCorner.x + blCorner.x) / 2;
				data.setWidth(newWidth);
			}
			if (newHeight > MIN_BUBBLE_HEIGHT) {
				data.getCentre().y = (newCentreOfTRCorner.y + blCorner.y) / 2;
				data.setHeight(newHeight);
			}
			invalidateDirty();
		}

		/**
		 * Picks the shape from the bubble type; every type not matched here, including
		 * SQUARE_WHISPER, gets a plain rectangle.
		 */
		private void drawBubble(Canvas canvas, PointF c, float hw, float hh, Paint p) {
			if (data.getType() == BubbleType.SCREAM) {
				drawScreamBubble(canvas, c, hw, hh, p);
			} else if (data.getType() == BubbleType.THOUGHT) {
				drawThoughtBubble(canvas, c, hw, hh, p);
			} else if (data.getType() == BubbleType.SPEECH || data.getType() == BubbleType.WHISPER) {
				canvas.drawRoundRect(new RectF(c.x - hw, c.y - hh, c.x + hw, c.y + hh), 
						10 / data.getScaleFactor(), 10 / data.getScaleFactor(), p);
			} else if (data.getType() == BubbleType.OVAL_SPEECH || data.getType() == BubbleType.OVAL_WHISPER || data.getType() == BubbleType.OVAL_THOUGHT) {
				canvas.drawOval(new RectF(c.x - hw, c.y - hh, c.x + hw, c.y + hh), p);
			} else {
				canvas.drawRect(c.x - hw, c.y - hh, c.x + hw, c.y + hh, p);
			}
		}

		/**
		 * Walks 36 points around the ellipse, starting at the bottom because x uses sine and y
		 * cosine. Every odd point is pushed out to 1.3 times its distance from the centre, forming
		 * spikes; the unit-vector step leaves the even points unchanged.
		 */
		private void drawScreamBubble(Canvas canvas, PointF c, float hw, float hh, Paint p) {
			int maxI = 36;
			float aStep = (float) (2*Math.PI / maxI);
			Path path = new Path();
			path.moveTo(c.x, c.y+hh);
			int i = 0;
			boolean high = false;
			while(i<maxI) {
				float x = c.x + (float) (hw * Math.sin(i * aStep)) - c.x;
				float y = c.y + (float) (hh * Math.cos(i * aStep)) - c.y;
				float r = (float) (Math.sqrt(x * x + y * y));
				x = x/r;
				y = y/r;
				if (high) {
					r = r*1.3f;
				} 
				high = !high;
				float qx = x * r;
				float qy = y * r;
				path.lineTo(c.x + qx, c.y + qy);
				i++;
			}
			path.close();
			canvas.drawPath(path, p);
		}

		/**
		 * Angles start at the bottom of the ellipse; the control points outside it bulge each
		 * curve outward into a cloud scallop.
		 */
		private void drawThoughtBubble(Canvas canvas, PointF c, float hw, float hh, Paint p) {
			int maxI = 22;
			float aStep = (float) (2*Math.PI / maxI);
			Path path = new Path();
			path.moveTo(c.x, c.y+hh);
			// Odd i from 1 to 21 gives 11 curves, each from point i-1 to point i+1 with its control
			// point at 1.5 times the radius of point i; the last curve ends at angle 2π, closing
			// the outline.
			int i = 1;
			while(i<maxI) {
				float qx = c.x + (float) (hw * Math.sin(i * aStep));
				float qy = c.y + (float) (hh * Math.cos(i * aStep));
				float px = c.x + (float) (hw * Math.sin((i+1) * aStep));
				float py = c.y + (float) (hh * Math.cos((i+1) * aStep));
				float cx = qx - c.x;
				float cy = qy - c.y;
				float r = (float) (Math.sqrt(cx * cx + cy * cy));
				float ppx = c.x + cx/r * 1.5f*r; 
				float ppy = c.y + cy/r * 1.5f*r; 
				path.quadTo(ppx, ppy, px, py);
				i+=2;
			}
			path.close();
			canvas.drawPath(path, p);
		}

		/**
		 * Articulated tails are two quadratic curves, from one side of the base to the tip and
		 * back to the other side, both bent by the knee. Other types draw a chain of ovals from
		 * the tip toward the centre. Their spacing is distance*80/350, so distance/spacing is
		 * about 4.375 and four ovals are drawn, half-widths 6, 10, 14 and 18 at scale 1.
		 */
		private void drawTongue(Canvas canvas, PointF c, PointF to, PointF knee, float w, Paint p) {
			if (data.getType().hasArticulatedTail()) {
				PointF end = calcEndPointVector(c, to, w);
				PointF left = new PointF(c.x + end.x, c.y + end.y);
				PointF right = new PointF(c.x - end.x, c.y - end.y);
				Path tongue = new Path();
				tongue.moveTo(left.x, left.y);
				tongue.quadTo(knee.x, knee.y, to.x, to.y);
				tongue.quadTo(knee.x, knee.y, right.x, right.y);
				canvas.drawPath(tongue, p);
			} else {
				float ow = 6 / data.getScaleFactor();
				float owp = 4 / data.getScaleFactor();
				float oh = 3 / data.getScaleFactor();
				float ohp = 2 / data.getScaleFactor();
				canvas.drawOval(new RectF(to.x-ow, to.y-oh, to.x+ow, to.y+oh), p);
				float dx = c.x - to.x;
				float dy = c.y - to.y;
				float r = (float) Math.sqrt(dx * dx + dy * dy);
				PointF d = new PointF(dx/r, dy/r);
				float s = r/350 * 80;
				int numOvals = (int) (r/s);
				for (int i = 0; i<numOvals; i++) {
					PointF oc = new PointF(to.x + d.x * i * s, to.y + d.y * i * s);
					float ovalW = ow + owp * i;
					float ovalH = oh + ohp * i;
					canvas.drawOval(new RectF(oc.x-ovalW, oc.y-ovalH, oc.x+ovalW, oc.y+ovalH), p);
				}

			}
		}

		/**
		 * Returns a vector perpendicular to centre-to-tail with length w/2. For c (0,0), to
		 * (0,100) and w 20 this is (-10,0).
		 */
		private PointF calcEndPointVector(PointF c, PointF to, float w) {
			PointF delta = new PointF(to.x - c.x, to.y - c.y);
			float mag = (float) Math.sqrt(delta.x * delta.x + delta.y * delta.y);
			PointF norm = new PointF(-1*delta.y, delta.x);
			norm.x = norm.x/mag * (w/2);
			norm.y = norm.y/mag * (w/2);
			return norm;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			drawBubble(canvas, data.getCentre(), data.getHalfWidth(), data.getHalfHeight(), bubbleOutlinePaint);
			drawTongue(canvas, data.getCentre(), data.getTail(), data.getTailKnee(), data.getFontSize() * 0.75f / data.getScaleFactor(), bubbleOutlinePaint);

			drawBubble(canvas, data.getCentre(), data.getHalfWidth(), data.getHalfHeight(), bubbleFillPaint);
			drawTongue(canvas, data.getCentre(), data.getTail(), data.getTailKnee(), data.getFontSize() * 0.75f / data.getScaleFactor(), bubbleFillPaint);

			drawText(canvas, data.getCentre(), data.getWidth(), data.getHeight(), data.getHalfWidth(), txtPaint, text);

		}

		/**
		 * Sizes from text length, at least five characters. With 10 characters, character width 6,
		 * line size 12 and padding 10: (60+30)*(12+20+30) = 5580, root about 74.7, doubled about
		 * 149.4, giving about 98.6 by 49.3.
		 */
		private void measureTextAndSetInitialBubbleSize() {
			int numberOfCharsInText = Math.max(data.getText().length(), 5);
			float currentTextArea = (numberOfCharsInText * scaledCharacterWidth + MIN_BUBBLE_HEIGHT) * (scaledLineSize + 2*scaledPadding + MIN_BUBBLE_HEIGHT);
			float bubbleScale = 2 * (float) Math.sqrt(currentTextArea); 
			data.setWidth(0.66f*bubbleScale);
			data.setHeight(0.33f*bubbleScale);
		}

		/**
		 * Wraps words greedily into lines of ceil(width/character width) characters; a word that
		 * fits nowhere still starts a line of its own and may overflow. The block is centred
		 * vertically, 10 units high, and each line is drawn centred along a horizontal path
		 * spanning the bubble.
		 */
		private void drawText(Canvas canvas, PointF c, float w, float h, float hw, Paint paint, String[] text) {
			int lineLength = (int) Math.ceil(w/scaledCharacterWidth);
			List<Line> lines = new ArrayList<Line>();
			Line line = new Line(lineLength);
			lines.add(line);
			for(String word : text) {
				if (line.remaining() > word.length() || line.isEmpty()) {
					line.add(word);
				} else {
					line = new Line(lineLength);
					lines.add(line);
					line.add(word);
				}
			}

			float linesHeight = scaledLineSize * lines.size();
			float y = c.y - linesHeight/2 - 10;
			float xl = c.x - hw;
			float xr = c.x + hw;
			for(Line l : lines) {
				Path p = new Path();
				p.moveTo(xl, y);
				p.lineTo(xr, y);
				canvas.drawTextOnPath(l.toString(), p, 0, scaledTextOffset, paint);
				y+=scaledLineSize;
			}
		}
		
		/**
		 * Falls back to system resources when the view has no context.
		 */
		private void setTextSize(int unit, float size, Paint paint) {
			float rawSize;
			Context c = getContext();
			Resources r;
			if (c == null) {
				r = Resources.getSystem();
			} else {
				r = c.getResources();
			}
			rawSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
			setRawTextSize(rawSize, paint);
		}

		private void setRawTextSize(float size, Paint paint) {
			// Leaves the paint alone when the size is unchanged.
			if (size != paint.getTextSize()) {
				paint.setTextSize(size);
			}
		}

		/**
		 * Tracks remaining characters for one wrapped line.
		 */
		private class Line {
			private StringBuilder text;
			private int space;

			public Line(int charsPerLine) {
				this.space = charsPerLine;
				text = new StringBuilder();
			}

			public int remaining() {
				return space;
			}

			public boolean isEmpty() {
				return text.length() == 0;
			}

			/**
			 * A first word costs its length plus 1 and later words their length plus 2. On a
			 * 17-character line "hello" leaves 11 and "world" leaves 4, so a following four-letter
			 * word fails the check "4 > 4" and starts a new line.
			 */
			public void add(String word) {
				if (text.length() > 0) {
					text.append(" ");
					text.append(word);
					space = space - word.length() - 2;
				} else {
					text.append(word);
					space = space - word.length() - 1;
				}
			}

			public String toString() {
				return text.toString();
			}
		}
	}

	/**
	 * edit runs on a double tap; onActivate runs with the group's id whenever the bubble is
	 * selected.
	 */
	protected abstract void edit();
	protected abstract void onActivate(int id);

	/**
	 * Repaints the body and every handle. Before bubble is assigned, the handles are not yet
	 * created, so only the group is invalidated.
	 */
	public void invalidateDirty() {
		if (bubble != null) {
			bubble.invalidate();
			tailHandle.invalidate();
			tailKneeHandle.invalidate();
			resizeHandle.invalidate();
		} else {
			invalidate();
		}
	}

	/**
	 * Sees touches no child consumed. If default handling also declines one, the bubble is
	 * deselected and repainted only if it had been selected. It returns false, so the gesture is
	 * not claimed by the group.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!super.onTouchEvent(ev)) {
			boolean wasActive = data.isActive();
			bubble.deactivate();
			if (wasActive) {
				invalidateDirty();
			}
		}
		return false;
	}

}
