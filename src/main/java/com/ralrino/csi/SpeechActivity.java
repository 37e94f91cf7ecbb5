/*
 * Edits one speech bubble decoration. It hands its layout, view ids and two toolbars to the
 * DecorationActivity base: one toolbar has a shape preview for each BubbleType, the other a colour
 * swatch for each entry in STYLES. The font family comes back from ChooseFontActivity into
 * selectedFontFamily, while the font-size dialog writes straight to the bubble. On OK the listener
 * copies the edit text, selection1 (type), selection2 (style) and selectedFontFamily onto the
 * bubble, adds the bubble to the scene if it is new, and returns its id. onResume fills
 * selectedFontFamily and the edit text from the decoration only while they are still empty.
 */
package com.ralrino.csi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrino.csi.domain.BubbleFactory;
import com.ralrino.csi.domain.BubbleStyle;
import com.ralrino.csi.domain.BubbleType;
import com.ralrino.csi.domain.Decoration;
import com.ralrino.csi.domain.SpeechBubble;
import com.ralrino.csi.domain.SpeechBubbleSettings;
import com.ralrino.csi.domain.TextDecoration;
import com.ralrino.csi.ui.BubbleViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SpeechActivity extends DecorationActivity {

	private static final int CHOOSE_FONT_REQUEST = 201;
	private static final int FONT_SIZE_DIALOG = 4;
	/**
	 * The dialog writes these sizes. onPrepareDialog matches them by exact float equality, so any
	 * other stored size highlights the tiny button.
	 */
	private static final float FONT_SIZE_XXL = 108f;
	private static final float FONT_SIZE_XL = 81f;
	private static final float FONT_SIZE_LARGE = 54f;
	private static final float FONT_SIZE_MEDIUM = 36f;
	private static final float FONT_SIZE_SMALL = 27f;
	private static final float FONT_SIZE_TINY = 18f;
	/**
	 * Pending font family. It is null until onResume copies it from the decoration, is replaced by
	 * a ChooseFontActivity result, and reaches the bubble only when OK is pressed.
	 */
	private String selectedFontFamily;

	/**
	 * The order of this array is the order of the swatches in the colour toolbar.
	 */
	private static final BubbleStyle[] STYLES = new BubbleStyle[] {
			BubbleStyle.BLACK_AND_WHITE, BubbleStyle.RED_AND_WHITE,
			BubbleStyle.BLUE_AND_WHITE, BubbleStyle.GREEN_AND_WHITE,
			BubbleStyle.BLACK_AND_YELLOW, BubbleStyle.RED_AND_PINK,
			BubbleStyle.BLUE_AND_CYAN, BubbleStyle.RED_AND_YELLOW,
			BubbleStyle.BLUE_AND_YELLOW, BubbleStyle.GREEN_AND_YELLOW,
			BubbleStyle.BLACK_AND_GREY, BubbleStyle.GREY_AND_BLACK,
			BubbleStyle.GREY_AND_WHITE };

	/**
	 * Static, so it is shared by every instance; getSelected prefers it to the edition's default
	 * whenever it is non-null.
	 */
	private static BubbleType SELECTED;

	@Override
	protected int getRootViewId() {
		return R.id.bubble_editor_root;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_speech_bubble;
	}

	@Override
	protected int getOkButtonViewId() {
		return R.id.speech_ok;
	}

	@Override
	protected int getCancelButtonViewId() {
		return R.id.speech_cancel;
	}

	@Override
	protected int getTitleOrAdViewId() {
		return R.id.speech_title_or_ad;
	}

	@Override
	protected int getToolbar1ViewId() {
		return R.id.bubble_type_toolbar;
	}

	@Override
	protected Object getToolbar1InitialValue(Decoration aDecoration) {
		return ((SpeechBubble) aDecoration).getType();
	}

	@Override
	protected int getToolbar2ViewId() {
		return R.id.bubble_colour_toolbar;
	}

	@Override
	protected Object getToolbar2InitialValue(Decoration aDecoration) {
		return ((SpeechBubble) aDecoration).getStyle();
	}

	/**
	 * Builds one preview per BubbleType in enum order, each enabled only if the edition's bubble
	 * factory includes that type. The bubble scale passed on is 1/density, not aScale.
	 */
	@Override
	protected List<ToolView> createToolbar1Views(float aScale) {
		List<ToolView> result = new ArrayList<ToolView>();
		// This one PointF is shared by every preview, and each preview's onMeasure overwrites its
		// x and y, so the initial (50, 50) holds only until the first measure.
		PointF centre = new PointF(50, 50);

		BubbleFactory factory = getEdition().getBubbles();
		for (BubbleType type : BubbleType.values()) {
			result.add(createToolView(type, factory.includes(type), 1.0f
					/ density, centre));
		}

		return result;
	}

	private ToolView createToolView(final BubbleType aType,
			boolean aIsEnabled, final float aScale, final PointF aCentre) {
		// The preview bubble uses a fixed id of 1, black on white, and a font size of 27, and it
		// shows the type's own name as its text.
		final SpeechBubble bubble = new SpeechBubbleSettings(1, aScale, aCentre,
				new BubbleStyle(Color.BLACK, Color.WHITE), aType, 27f);
		bubble.setText(aType.getName());
		bubble.setFontName(selectedFontFamily);
		BubbleViewGroup bubbleView = new BubbleViewGroup(this, getCSIA()
				.getEdition(), bubble, false) {

			// Previews are only for picking from the toolbar, so activation, edit and context edit
			// are turned off.
			@Override
			protected void onActivate(int anId) {
				// do nothing
			}

			// Lays the bubble out in a square whose side is the height spec. For size 100: width
			// 80, height 66.67, x 8, y 6.67. That puts the centre at (52, 40) at the upper right,
			// the tail at (8, 93.33) at the lower left, and the knee at (52, 93.33) under the
			// centre.
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int size = MeasureSpec.getSize(heightMeasureSpec);
				setMeasuredDimension(size, size);

				float width = size / 1.25f;
				float height = size / 1.5f;
				float x = width * 0.1f;
				float y = height * 0.1f;

				aCentre.x = size - (x + width / 2);
				aCentre.y = y + height / 2;

				bubble.getTail().x = x;
				bubble.getTail().y = size - y;

				bubble.getTailKnee().x = aCentre.x;
				bubble.getTailKnee().y = size - y;

				bubble.setCentre(aCentre);
				bubble.setWidth(width);
				bubble.setHeight(height);
				// Geometry is updated before the view is told the settings changed and before
				// super measures, so the measure pass sees the new shape.
				this.onSettingsChanged();

				// Forces the layout params to the same square size; this relies on the view
				// already having layout params, which holds once it sits in a parent.
				getLayoutParams().width = size;
				getLayoutParams().height = size;

				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}

			@Override
			protected void edit() {
				// do nothing
			}

			@Override
			public void contextEdit() {
				// do nothing
			}
		};
		return new ToolViewImpl(bubbleView, aIsEnabled, aType);
	}

	@Override
	protected List<ToolView> createToolbar2Views(float aScale) {
		List<ToolView> result = new ArrayList<ToolView>();
		PointF centre = new PointF(0, 0);

		for (BubbleStyle style : STYLES) {
			result.add(createToolView(style, aScale, centre));
		}

		return result;
	}

	/**
	 * Draws an outlined, filled oval in the style's two colours with the word "Color" in the
	 * stroke colour centred over it. Swatches are always enabled, and the style is the tool's
	 * value.
	 */
	private ToolView createToolView(final BubbleStyle aStyle,
			final float aScale, final PointF aCentre) {

		final ShapeDrawable strokeDrawable = new ShapeDrawable(new OvalShape());
		strokeDrawable.getPaint().setColor(aStyle.getStroke());
		strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
		strokeDrawable.getPaint().setStrokeWidth(6.0f);

		final ShapeDrawable fillDrawable = new ShapeDrawable(new OvalShape());
		fillDrawable.getPaint().setColor(aStyle.getFill());
		fillDrawable.getPaint().setStyle(Paint.Style.FILL);

		View view = new View(this) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int h = MeasureSpec.getSize(heightMeasureSpec);
				// The bounds are inset 8 sideways and 12 vertically from a square of side h; for h
				// 100 the oval spans (8,12) to (92,88), wider than it is tall.
				strokeDrawable.setBounds(8, 12, h - 8, h - 12);
				fillDrawable.setBounds(8, 12, h - 8, h - 12);
				setMeasuredDimension(h, h);
			}

			@Override
			protected void onDraw(Canvas canvas) {
				// The fill is drawn first so that the 6-pixel outline stays visible on top of it.
				fillDrawable.draw(canvas);
				strokeDrawable.draw(canvas);
			}
		};

		TextView textView = new TextView(this);
		textView.setTypeface(getEdition().getDefaultTextFont().getTypeface());
		textView.setTextColor(aStyle.getStroke());
		textView.setText("Color");
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

		FrameLayout aWrapper = new FrameLayout(this);
		aWrapper.addView(view);
		aWrapper.addView(textView);

		return new ToolViewImpl(aWrapper, true, aStyle);
	}

	protected BubbleType getSelected() {
		if (SELECTED != null) {
			return SELECTED;
		}

		return getEdition().getBubbles().getDefault();
	}

	/**
	 * Creates the bubble through the scene with the next decoration id at this.centreX/centreY,
	 * black on white, medium size, and the edition's default font. It is not added to the scene
	 * here; the OK listener adds it when isNew. The toolbar selections are reset to the edition's
	 * default type and black-and-white.
	 */
	@Override
	protected Decoration newDecoration(float aScale) {
		SpeechBubble bubble = currentScene().newSpeechBubble(
				currentScene().nextDecorationId(),
				aScale, new PointF(
				this.centreX, this.centreY), BubbleStyle.BLACK_AND_WHITE,
				getSelected(), SpeechActivity.FONT_SIZE_MEDIUM);
		bubble.setFontName(getEdition().getDefaultTextFont().getName());
		selection1 = getEdition().getBubbles().getDefault();
		selection2 = BubbleStyle.BLACK_AND_WHITE;

		return bubble;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only filled when null, because onActivityResult runs before onResume and a font just
		// returned from the chooser must not be replaced by the decoration's stored one.
		if (selectedFontFamily == null) {
			selectedFontFamily = ((TextDecoration) decoration).getFontName();
		}

		((ImageView) findViewById(R.id.font_family_button))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SpeechBubble bubble = (SpeechBubble) decoration;
						Intent intent = new Intent(getApplicationContext(),
								ChooseFontActivity.class);
						// The chooser receives the bubble's stored font name; a choice not yet
						// confirmed with OK lives only in selectedFontFamily.
						intent.putExtra(BaseApplication.SELECTED_FONT_NAME,
								bubble.getFontName());
						startActivityForResult(intent, CHOOSE_FONT_REQUEST);
					}
				});

		((ImageView) findViewById(R.id.font_size_button))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(FONT_SIZE_DIALOG);
					}
				});

		SpeechBubble bubble = (SpeechBubble) decoration;
		EditText editText = (EditText) findViewById(R.id.bubble_editor_edit_text);
		// The field is only filled when it is empty, so text already in it survives a resume.
		if (editText.getText() == null || editText.getText().length() == 0) {
			editText.setText(bubble.getText());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The managed dialog is built once here; onPrepareDialog then resets it before each show.
		if (FONT_SIZE_DIALOG == id) {
			return createFontSizeDialog();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Before each show this clears checks and colours in both columns, since the dialog object is
	 * reused, then highlights the button for the bubble's current size in 0xcc9933ff.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onPrepareDialog(int id, final Dialog aDialog) {
		RadioGroup group;
		// With no decoration there is nothing to size. On API 8 and later the dialog dismisses
		// itself as soon as it shows, and the listener is removed so later shows behave normally.
		if (decoration != null) {
			if (FONT_SIZE_DIALOG == id) {
				SpeechBubble bubble = (SpeechBubble) decoration;
				group = (RadioGroup) aDialog
						.findViewById(R.id.radio_font_size_left);
				prepareRadioButtons(group);
				group = (RadioGroup) aDialog
						.findViewById(R.id.radio_font_size_right);
				prepareRadioButtons(group);

				if (bubble.getFontSize() == SpeechActivity.FONT_SIZE_XXL) {
					((RadioButton) aDialog
							.findViewById(R.id.radio_font_size_xxl))
							.setTextColor(0xcc9933ff);
				} else if (bubble.getFontSize() == SpeechActivity.FONT_SIZE_XL) {
					((RadioButton) aDialog
							.findViewById(R.id.radio_font_size_xl))
							.setTextColor(0xcc9933ff);
				} else if (bubble.getFontSize() == SpeechActivity.FONT_SIZE_LARGE) {
					((RadioButton) aDialog
							.findViewById(R.id.radio_font_size_large))
							.setTextColor(0xcc9933ff);
				} else if (bubble.getFontSize() == SpeechActivity.FONT_SIZE_MEDIUM) {
					((RadioButton) aDialog
							.findViewById(R.id.radio_font_size_medium))
							.setTextColor(0xcc9933ff);
				} else if (bubble.getFontSize() == SpeechActivity.FONT_SIZE_SMALL) {
					((RadioButton) aDialog
							.findViewById(R.id.radio_font_size_small))
							.setTextColor(0xcc9933ff);
				} else {
					((RadioButton) aDialog
							.findViewById(R.id.radio_font_size_tiny))
							.setTextColor(0xcc9933ff);
				}
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			aDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					aDialog.dismiss();
					aDialog.setOnShowListener(null);
				}
			});
		}
		super.onPrepareDialog(id, aDialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Takes the chosen font name from the returned extra when the choice was accepted. The value
		// reaches the bubble only on OK.
		if (requestCode == CHOOSE_FONT_REQUEST && resultCode == RESULT_OK) {
			handleChosenFont(intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * If the result has no such extra, getStringExtra yields null, and that null is what OK later
	 * writes as the font name.
	 */
	private void handleChosenFont(Intent intent) {
		selectedFontFamily = intent.getStringExtra(BaseApplication.SELECTED_FONT_NAME);
	}

	private Dialog createFontSizeDialog() {
		// Captured when the dialog is first built; because the dialog is reused, every later show
		// writes to this same bubble object.
		final SpeechBubble bubble = (SpeechBubble) decoration;

		final Dialog aDialog = new Dialog(this);
		aDialog.setContentView(R.layout.dialog_font_size);
		aDialog.setTitle(getString(R.string.dialog_font_size_title));
		aDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		RadioGroup group = (RadioGroup) aDialog
				.findViewById(R.id.radio_font_size_left);
		initClickListener(group, bubble, aDialog);
		group = (RadioGroup) aDialog.findViewById(R.id.radio_font_size_right);
		initClickListener(group, bubble, aDialog);

		// The default edition font is applied to every text view under the dialog's root, matching
		// the rest of the screen.
		setFontForAllTextViewsInHierarchy(
				(ViewGroup) aDialog.findViewById(R.id.font_size_dialog_root),
				getEdition().getDefaultTextFont());

		return aDialog;
	}

	/**
	 * Every child of the group must be a RadioButton, or the cast throws.
	 */
	private void prepareRadioButtons(RadioGroup aGroup) {
		for (int x = 0; x < aGroup.getChildCount(); x++) {
			RadioButton button = (RadioButton) aGroup.getChildAt(x);
			button.setChecked(false);
			button.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Unlike text, type, style and font, the size is written to the bubble at once, not on OK. Any
	 * id not listed, including -1, falls through to tiny, and each choice closes the dialog.
	 */
	private void initClickListener(RadioGroup aGroup,
			final SpeechBubble aBubble, final Dialog aDialog) {

		aGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_font_size_xxl) {
					aBubble.setFontSize(SpeechActivity.FONT_SIZE_XXL);
				} else if (checkedId == R.id.radio_font_size_xl) {
					aBubble.setFontSize(SpeechActivity.FONT_SIZE_XL);
				} else if (checkedId == R.id.radio_font_size_large) {
					aBubble.setFontSize(SpeechActivity.FONT_SIZE_LARGE);
				} else if (checkedId == R.id.radio_font_size_medium) {
					aBubble.setFontSize(SpeechActivity.FONT_SIZE_MEDIUM);
				} else if (checkedId == R.id.radio_font_size_small) {
					aBubble.setFontSize(SpeechActivity.FONT_SIZE_SMALL);
				} else {
					aBubble.setFontSize(SpeechActivity.FONT_SIZE_TINY);
				}

				aDialog.dismiss();
			}
		});
	}

	@Override
	protected View.OnClickListener newOkClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The OK listener pulls the current edits onto the bubble. The casts of selection1
				// and selection2 rely on the toolbar values being the BubbleType and BubbleStyle
				// set in the tool views above.
				EditText editText = (EditText) findViewById(R.id.bubble_editor_edit_text);
				SpeechBubble bubble = (SpeechBubble) decoration;

				if (isNew) {
					currentScene().addSpeechBubble(bubble);
				}

				bubble.setText(editText.getText().toString());
				bubble.setType((BubbleType) selection1);
				bubble.setStyle((BubbleStyle) selection2);
				bubble.setFontName(selectedFontFamily);

				Intent result = new Intent();
				// The caller receives the bubble's id under ACTIVE_DECORATION so it can find the
				// edited decoration.
				result.putExtra(BaseApplication.ACTIVE_DECORATION, bubble.getId());
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		};
	}
}
