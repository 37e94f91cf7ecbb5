/*
 * Defines what the app offers in a given edition: fonts, frame sizes, FX and bubble factories,
 * default fonts and POW style, plus hooks for back navigation, gated actions, an upgrade screen
 * and adverts. Pro is the implementation that turns all of these on. Its constructor fills one
 * list with the built-in font constants and then the FontLoader's user fonts, hands that loader to
 * every FontImpl, and copies every FrameSize. getFont later searches that same list by name.
 * Because the constants are static, each Pro that is built rewires them to its own loader.
 */
package com.ralrino.csi.domain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.ralrino.csi.FontLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the range of properties and features
 * that are currently available.
 */
public interface Edition {
    /**
     * Implementation with every feature turned on. It is nested in the interface, so it is
     * implicitly public and static, and only getInstance can build it.
     */
    static class Pro implements Edition {
        private List<Font> availableFonts = new ArrayList<>();
        private List<FrameSize> frameSizes = new ArrayList<>();

        /**
         * Builds a new Pro on every call instead of caching one, so each call repeats the whole
         * font and frame-size setup.
         */
        public static Pro getInstance(FontLoader fontLoader) {
            return new Pro(fontLoader);
        }

        private Pro(FontLoader fontLoader) {
            // Built-in fonts go in first. Their order here is the order of getAvailableFonts, and
            // getFont finds them before any user font with the same name.
            availableFonts.add(BANGERS);
            availableFonts.add(ACME_REGULAR);
            availableFonts.add(ALLERTA_STENCIL);
            availableFonts.add(ANNIE_USE_YOUR_TELESCOPE);
            availableFonts.add(AUDIOWIDE);
            availableFonts.add(BLACK_OPS_ONE);
            availableFonts.add(BOOGALOO);
            availableFonts.add(BUBBLEGUM_SANS);
            availableFonts.add(BUTCHERMAN_REGULAR);
            availableFonts.add(CAESARDRESSING);
            availableFonts.add(CARTER_ONE);
            availableFonts.add(CEVICHE_ONE);

            availableFonts.add(CHELSEA_MARKET_REGULAR);
            availableFonts.add(CHEWY);
            availableFonts.add(CODYSTAR);
            availableFonts.add(CONTRAIL_ONE);

            availableFonts.add(COOKIE);
            availableFonts.add(CREEPSTER_REGULAR);
            availableFonts.add(DENK_ONE);

            availableFonts.add(EATER_REGULAR);
            availableFonts.add(FASTER_ONE);
            availableFonts.add(FINGER_PAINT);
            availableFonts.add(FLAVORS);
            availableFonts.add(FONTDINER_SWANKY);
            availableFonts.add(FRECKLE_FACE);
            availableFonts.add(FRIJOLE);
            availableFonts.add(GEO_REGULAR);
            availableFonts.add(GOCHIHAND_REGULAR);
            availableFonts.add(HANALEI_FILL);
            availableFonts.add(JOLLY_LODGER);

            availableFonts.add(KAVOON);
            availableFonts.add(LIMELIGHT);
            availableFonts.add(LUCKIEST_GUY);
            availableFonts.add(MOLLE);
            availableFonts.add(NOSIFER_REGULAR);
            availableFonts.add(RANCHERS);
            availableFonts.add(RUSLAN_DISPLAY);
            availableFonts.add(SANCREEK);

            availableFonts.add(SHADOWS_INTO_LIGHT);
            availableFonts.add(SHOJUMARU);
            availableFonts.add(SIGMAR_ONE);
            availableFonts.add(SLACKEY);
            availableFonts.add(SPECIAL_ELITE);
            availableFonts.add(SPICY_RICE_REGULAR);
            availableFonts.add(STARDOS_STENCIL);

            availableFonts.add(SUE_ELLEN_FRANCISCO);
            availableFonts.add(SUNSHINEY);
            availableFonts.add(UNIFRAKTUR_COOK_BOLD);
            availableFonts.add(VT323);

            availableFonts.add(WALTER_TURNCOAT);
            availableFonts.add(MARKER);
            availableFonts.add(NEUCHA);
            availableFonts.add(PLAY);
            availableFonts.add(ROBOTO_REGULAR);
            availableFonts.add(ROBOTO_BOLD);

            // User fonts follow the built-ins and are appended as given, with no check for
            // duplicate names.
            List<Font> userFonts = fontLoader.getUserFonts();
            for (Font font : userFonts) {
                availableFonts.add(font);
            }

            // Runs after the user fonts are added, so both built-in and user FontImpl entries get
            // the loader. The constants are shared by every Pro, so a later Pro made with another
            // loader replaces it on all of them. Fonts of any other type are skipped.
            for (Font font : getAllFonts()) {
                if (font instanceof FontImpl) {
                    ((FontImpl) font).setFontLoader(fontLoader);
                }
            }

            // Copies the frame sizes in the order that FrameSize.values() returns them.
            FrameSize[] values = FrameSize.values();
            for (int index = 0, valuesLength = values.length; index < valuesLength; index++) {
                FrameSize frameSize = values[index];
                frameSizes.add(frameSize);
            }
        }

        /**
         * Returns the very list object that getAvailableFonts returns.
         */
        @Override
        public List<Font> getAllFonts() {
            return getAvailableFonts();
        }

        /**
         * Returns the live internal list, so any change a caller makes shows up in this edition
         * and in later getFont lookups.
         */
        @Override
        public List<Font> getAvailableFonts() {
            return availableFonts;
        }

        @Override
        public List<FrameSize> getFrameSizes() {
            return frameSizes;
        }

        /**
         * A null or empty name goes straight to WALTER_TURNCOAT. Any other name is matched by a
         * linear, case-sensitive equals on getName, and the first match wins. A name that matches
         * nothing also falls back to WALTER_TURNCOAT.
         */
        @Override
        public Font getFont(String name) {
            if (name == null || "".equals(name)) {
                return getDefaultTextFont();
            }
            for (Font font : getAllFonts()) {
                if (font.getName().equals(name)) {
                    return font;
                }
            }
            return getDefaultTextFont();
        }

        @Override
        public FXFactory getFX() {
            // Returns the FXFactory.Pro singleton, so every caller shares one list of effect
            // configs.
            return FXFactory.Pro.getInstance();
        }

        @Override
        public BubbleFactory getBubbles() {
            return BubbleFactory.Pro.getInstance();
        }

        /**
         * BANGERS serves as both the title font and the default POW font. WALTER_TURNCOAT is the
         * text default that getFont also falls back to.
         */
        @Override
        public Font getTitleFont() {
            return BANGERS;
        }

        @Override
        public Font getDefaultTextFont() {
            return WALTER_TURNCOAT;
        }

        @Override
        public Font getDefaultPowFont() {
            return BANGERS;
        }

        @Override
        public PowStyle getDefaultPowStyle() {
            return PowStyle.VERT_RHUBARD_AND_CUSTARD;
        }

        /**
         * Closes the activity outright when back is pressed.
         */
        @Override public void onBackPressed(Activity activity) {
            activity.finish();
        }

        /**
         * Runs the action at once on the calling thread, with no gating; the activity is not used.
         */
        @Override public void execute(Activity activity, Runnable runnable) {
            runnable.run();
        }

        /**
         * Returns null, so callers must handle a missing upgrade intent.
         */
        @Override public Intent getUpgradeActivityIntent(Activity activity) {
            return null;
        }

        @Override public boolean isAdvancedPOWFeaturesAvailable() {
            return true;
        }

        @Override public boolean isLite() {
            return false;
        }

        /**
         * Any font, even null, is allowed for POW text.
         */
        @Override public boolean isPowAvailable(Font font) {
            return true;
        }

        /**
         * Does nothing, and no advert is added to the parent.
         */
        @Override public void maybeShowAdvert(Activity activity, ViewGroup parent) {
        }
    }


    /**
     * Each constant is a single static instance shared by every Edition. It is built from a name
     * alone or with two extra float settings, and Pro later gives each one its FontLoader.
     */
    public static final Font BANGERS = new FontImpl("Bangers", 0.4f, 0.9f); // title font, POW font
    public static final Font ACME_REGULAR = new FontImpl("Acme-Regular", 0.45f, 0.95f);
    public static final Font ANNIE_USE_YOUR_TELESCOPE = new FontImpl("AnnieUseYourTelescope");
    public static final Font BUTCHERMAN_REGULAR = new FontImpl("Butcherman-Regular", 0.7f, 1.0f);
    public static final Font CHELSEA_MARKET_REGULAR = new FontImpl("ChelseaMarket-Regular", 0.55f, 0.9f);
    public static final Font CHEWY = new FontImpl("Chewy", 0.5f, 0.9f);
    public static final Font CREEPSTER_REGULAR = new FontImpl("Creepster-Regular");
    public static final Font EATER_REGULAR = new FontImpl("Eater-Regular", 0.75f, 1.2f);
    public static final Font FONTDINER_SWANKY = new FontImpl("FontdinerSwanky", 0.65f, 1.2f);
    public static final Font GEO_REGULAR = new FontImpl("Geo-Regular");
    public static final Font GOCHIHAND_REGULAR = new FontImpl("GochiHand-Regular", 0.5f, 0.9f);
    public static final Font LUCKIEST_GUY = new FontImpl("LuckiestGuy", 0.65f, 0.85f);
    public static final Font NOSIFER_REGULAR = new FontImpl("Nosifer-Regular", 0.9f, 1.1f);
    public static final Font RUSLAN_DISPLAY = new FontImpl("Ruslan-Display", 0.75f, 0.85f);
    public static final Font SPICY_RICE_REGULAR = new FontImpl("SpicyRice-Regular", 0.6f, 0.95f);
    public static final Font SUE_ELLEN_FRANCISCO = new FontImpl("SueEllenFrancisco", 0.35f, 1.0f);
    public static final Font SUNSHINEY = new FontImpl("Sunshiney", 0.45f, 0.8f);
    public static final Font UNIFRAKTUR_COOK_BOLD = new FontImpl("UnifrakturCook-Bold", 0.5f, 0.85f);
    public static final Font WALTER_TURNCOAT = new FontImpl("WalterTurncoat", 0.55f, 0.8f);
    public static final Font SHADOWS_INTO_LIGHT = new FontImpl("ShadowsIntoLightTwo", 0.4f, 1.2f);
    public static final Font MARKER = new FontImpl("Marker");
    public static final Font NEUCHA = new FontImpl("Neucha", 0.45f, 0.85f);
    public static final Font PLAY = new FontImpl("Play");
    public static final Font ALLERTA_STENCIL = new FontImpl("AllertaStencil-Regular", 1.0f, 1.3f);
    public static final Font AUDIOWIDE = new FontImpl("Audiowide-Regular", 0.65f, 1.3f);
    public static final Font BLACK_OPS_ONE = new FontImpl("BlackOpsOne-Regular", 0.7f, 1.1f);
    public static final Font BOOGALOO = new FontImpl("Boogaloo-Regular", 0.5f, 1.1f);
    public static final Font BUBBLEGUM_SANS = new FontImpl("BubblegumSans-Regular", 0.5f, 1.0f);
    public static final Font CAESARDRESSING = new FontImpl("CaesarDressing-Regular", 0.45f, 1.1f);
    public static final Font CARTER_ONE = new FontImpl("CarterOne", 0.55f, 1.2f);
    public static final Font CEVICHE_ONE = new FontImpl("CevicheOne-Regular", 0.5f, 0.8f);
    public static final Font CODYSTAR = new FontImpl("Codystar-Regular", 0.6f, 1.1f);
    public static final Font CONTRAIL_ONE = new FontImpl("ContrailOne-Regular", 0.55f, 0.95f);
    public static final Font COOKIE = new FontImpl("Cookie-Regular", 0.5f, 0.8f);
    public static final Font DENK_ONE = new FontImpl("DenkOne-Regular", 0.55f, 0.95f);
    public static final Font FASTER_ONE = new FontImpl("FasterOne-Regular", 0.7f, 0.8f);
    public static final Font FINGER_PAINT = new FontImpl("FingerPaint-Regular", 0.55f, 1.0f);
    public static final Font FLAVORS = new FontImpl("Flavors-Regular", 0.55f, 1.0f);
    public static final Font FRECKLE_FACE = new FontImpl("FreckleFace-Regular");

    public static final Font FRIJOLE = new FontImpl("Frijole-Regular", 0.8f, 0.9f);

    public static final Font HANALEI_FILL = new FontImpl("HanaleiFill-Regular", 0.55f, 1.0f);
    public static final Font JOLLY_LODGER = new FontImpl("JollyLodger-Regular", 0.45f, 0.9f);
    public static final Font KAVOON = new FontImpl("Kavoon-Regular", 0.55f, 0.9f);
    public static final Font LIMELIGHT = new FontImpl("Limelight-Regular", 0.6f, 1.0f);
    public static final Font MOLLE = new FontImpl("Molle-Regular");
    public static final Font RANCHERS = new FontImpl("Ranchers-Regular", 0.5f, 1.0f);
    public static final Font SANCREEK = new FontImpl("Sancreek-Regular", 0.5f, 1.1f);
    public static final Font SHOJUMARU = new FontImpl("Shojumaru-Regular", 0.7f, 0.9f);
    public static final Font SIGMAR_ONE = new FontImpl("SigmarOne", 0.65f, 0.9f);
    public static final Font SLACKEY = new FontImpl("Slackey", 0.65f, 1.0f);
    public static final Font SPECIAL_ELITE = new FontImpl("SpecialElite", 0.55f, 0.9f);
    public static final Font STARDOS_STENCIL = new FontImpl("StardosStencil-Bold", 0.5f, 0.9f);
    public static final Font VT323 = new FontImpl("VT323-Regular", 0.45f, 0.8f);

    /**
     * System Font entries for Roboto Regular and bold, rendered with:
     * <ul>
     *     <li><code>Typeface.NORMAL</code></li>
     *     <li><code>Typeface.BOLD</code></li>
     * </ul>
     */
    public static final Font ROBOTO_REGULAR = new FontImpl("System Regular", 0.55f, 0.8f, Typeface.NORMAL);
    public static final Font ROBOTO_BOLD = new FontImpl("System Bold", 0.55f, 0.8f, Typeface.BOLD);

    /**
     * Fonts offered for selection; in Pro this is the same list as getAllFonts.
     */
    public List<Font> getAvailableFonts();

    public List<Font> getAllFonts();

    public FXFactory getFX();

    public BubbleFactory getBubbles();

    public List<FrameSize> getFrameSizes();

    /**
     * Looks up a font by name. Pro falls back to the default text font for null, empty or unknown
     * names.
     */
    public Font getFont(String name);

    public Font getTitleFont();

    public Font getDefaultTextFont();

    public Font getDefaultPowFont();

    public PowStyle getDefaultPowStyle();

    /**
     * Reports whether POW text may use the given font; Pro allows every font.
     */
    public boolean isPowAvailable(Font font);

    public boolean isLite();

    /**
     * Hooks where an edition decides behaviour: back navigation, running a gated action, the
     * intent for the upgrade screen (which may be null), and adverts inside a parent view.
     */
    public void onBackPressed(Activity activity);

    public void execute(Activity activity, Runnable r);

    public boolean isAdvancedPOWFeaturesAvailable();

    public Intent getUpgradeActivityIntent(Activity activity);

    public void maybeShowAdvert(Activity activity, ViewGroup parent);


}
