/*
 * Lists the special effects the app can offer as FXConfig entries. Each entry pairs a drawable
 * icon id with a newFX method that asks a render factory for its FX. Pro builds its list once, in
 * a fixed order, inside a lazily created singleton and exposes it only through iteration. Lite is
 * a separate singleton that inherits the same list. ProOnlyFXConfig is a disabled entry whose
 * newFX returns FX.PRO_EDITION_ONLY.
 */
package com.ralrino.csi.domain;

import com.ralrino.csi.R;
import com.ralrino.csi.render.fx.Cartoon;
import com.ralrino.csi.render.fx.Edge;
import com.ralrino.csi.render.fx.FX;
import com.ralrino.csi.render.fx.Halftone;
import com.ralrino.csi.render.fx.NoirFX;
import com.ralrino.csi.render.fx.SingleOut;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides access to available special FX.
 */
public interface FXFactory extends Iterable<FXFactory.FXConfig> {
    /**
     * Base for one effect entry. The icon is an Android drawable resource id, and isEnabled
     * reports true unless a subclass overrides it.
     */
    public static abstract class FXConfig {
        private int icon;
        public FXConfig(int icon) {
            this.icon = icon;
        }

        public int getIconId() {
            return icon;
        }

        public boolean isEnabled() {
            return true;
        }

        /**
         * Called to obtain the FX for this entry. Whether each call returns a fresh object or a
         * shared one depends on the factory it calls; NoEffect, for example, returns the FX.NONE
         * constant.
         */
        public abstract FX newFX();
    }

    public static class Pro implements FXFactory {
        /**
         * The one shared instance, created on the first getInstance call and reused after that.
         */
        private static Pro instance;
        /**
         * Effect entries in the order the constructor adds them, which is the order that
         * iterator() yields.
         */
        private List<FXConfig> configs = new ArrayList<FXConfig>();

        public static Pro getInstance() {
            if (instance == null) {
                instance = new Pro();
            }
            return instance;
        }

        private Pro() {
            // NoEffect is added first, so it is the first entry any iteration sees.
            configs.add(new NoEffect());
            configs.add(new CartoonEffect());
            configs.add(new NoirCartoonSingleOutRedEffect());
            configs.add(new ComicEffect());
            configs.add(new LightComicEffect());
            configs.add(new NewsprintEffect());
            configs.add(new LightNewsprintEffect());
            configs.add(new NeonOutlineEffect());
            configs.add(new DayGloOutlineEffect());
            configs.add(new GreyscaleOutlineEffect());
            configs.add(new NoirOutlineEffect());
            configs.add(new BluesEffect());
            configs.add(new PinksEffect());
            configs.add(new GreensEffect());
            configs.add(new YellowsEffect());
            configs.add(new SingleOutRedEffect());
            configs.add(new SmoothNoirEffect());
            configs.add(new SmoothNoirSingleOutRedEffect());
            configs.add(new NoirCartoonEffect());
            configs.add(new SolarizeEffect());
            configs.add(new GlowEffect());
        }

        /**
         * Returns the backing list's iterator, so iteration follows the order above over the
         * single shared list.
         */
        @Override public Iterator<FXConfig> iterator() {
            return configs.iterator();
        }

    }
    /**
     * Has its own static instance field, which hides Pro's, so Lite.getInstance and
     * Pro.getInstance return two different objects. It overrides nothing, so it iterates the same
     * effects as Pro.
     */
    public static class Lite extends Pro {
        private static Lite instance;

        public static Lite getInstance() {
            if (instance == null) {
                instance = new Lite();
            }
            return instance;
        }

        /**
         * Can call Pro's private constructor because both classes are nested in the same top-level
         * interface.
         */
        private Lite() {
            super();
        }
    }

    /**
     * Disabled placeholder entry: isEnabled is false and newFX gives FX.PRO_EDITION_ONLY instead
     * of a working effect, while the caller chooses the icon.
     */
    public static class ProOnlyFXConfig extends FXConfig {
        public ProOnlyFXConfig(int icon) {
            super(icon);
        }

        @Override public FX newFX() {
            return FX.PRO_EDITION_ONLY;
        }

        @Override public boolean isEnabled() {
            return false;
        }
    }

    /**
     * Maps to the FX.NONE constant, so every call returns the same object.
     */
    public static class NoEffect extends FXConfig {
        public NoEffect() {
            super(R.drawable.ic_fx_none);
        }

        @Override public FX newFX() {
            return FX.NONE;
        }
    }

    /**
     * This entry and the Cartoon-based ones after it share one shape and differ only in their icon
     * and in which Cartoon factory method they call.
     */
    public static class CartoonEffect extends FXConfig {
        public CartoonEffect() {
            super(R.drawable.ic_fx_cartoon);
        }

        @Override public FX newFX() {
            return Cartoon.newCartoon();
        }
    }

    public static class NoirCartoonEffect extends FXConfig {
        public NoirCartoonEffect() {
            super(R.drawable.ic_fx_cartoon_noir);
        }

        @Override public FX newFX() {
            return Cartoon.newNoirCartoon();
        }
    }

    public static class SolarizeEffect extends FXConfig {
        public SolarizeEffect() {
            super(R.drawable.ic_fx_superhero);
        }

        @Override public FX newFX() {
            return Cartoon.newSolarize();
        }
    }

    public static class GlowEffect extends FXConfig {
        public GlowEffect() {
            super(R.drawable.ic_fx_glow);
        }

        @Override public FX newFX() {
            return Cartoon.newGlow();
        }
    }
    public static class BluesEffect extends FXConfig {
        public BluesEffect() {
            super(R.drawable.ic_fx_cartoon_blue);
        }

        @Override public FX newFX() {
            return Cartoon.newBlues();
        }
    }

    public static class PinksEffect extends FXConfig {
        public PinksEffect() {
            super(R.drawable.ic_fx_cartoon_red);
        }

        @Override public FX newFX() {
            return Cartoon.newPinks();
        }
    }

    public static class GreensEffect extends FXConfig {
        public GreensEffect() {
            super(R.drawable.ic_fx_cartoon_green);
        }

        @Override public FX newFX() {
            return Cartoon.newGreens();
        }
    }

    public static class YellowsEffect extends FXConfig {
        public YellowsEffect() {
            super(R.drawable.ic_fx_cartoon_gold);
        }

        @Override public FX newFX() {
            return Cartoon.newYellows();
        }
    }

    /**
     * These four entries all draw on Halftone. ComicEffect and LightComicEffect use the comic
     * variants, NewsprintEffect uses newNoirComic and LightNewsprintEffect uses newNewspaper.
     */
    public static class ComicEffect extends FXConfig {
        public ComicEffect() {
            super(R.drawable.ic_fx_comic);
        }

        @Override public FX newFX() {
            return Halftone.newComic();
        }
    }

    public static class NewsprintEffect extends FXConfig {
        public NewsprintEffect() {
            super(R.drawable.ic_fx_newsprint);
        }

        @Override public FX newFX() {
            return Halftone.newNoirComic();
        }
    }

    public static class LightComicEffect extends FXConfig {
        public LightComicEffect() {
            super(R.drawable.ic_fx_comic_lite);
        }

        @Override public FX newFX() {
            return Halftone.newLightComic();
        }
    }

    public static class LightNewsprintEffect extends FXConfig {
        public LightNewsprintEffect() {
            super(R.drawable.ic_fx_newsprint_lite);
        }

        @Override public FX newFX() {
            return Halftone.newNewspaper();
        }
    }

    /**
     * The four outline entries all call Edge factories; DayGloOutlineEffect uses the plain
     * newOutline.
     */
    public static class NeonOutlineEffect extends FXConfig {
        public NeonOutlineEffect() {
            super(R.drawable.ic_fx_neon);
        }

        @Override public FX newFX() {
            return Edge.newNeonOutline();
        }
    }

    public static class DayGloOutlineEffect extends FXConfig {
        public DayGloOutlineEffect() {
            super(R.drawable.ic_fx_dayglo);
        }

        @Override public FX newFX() {
            return Edge.newOutline();
        }
    }

    public static class GreyscaleOutlineEffect extends FXConfig {
        public GreyscaleOutlineEffect() {
            super(R.drawable.ic_fx_outline);
        }

        @Override public FX newFX() {
            return Edge.newGreyscaleOutline();
        }
    }

    public static class NoirOutlineEffect extends FXConfig {
        public NoirOutlineEffect() {
            super(R.drawable.ic_fx_xray);
        }

        @Override public FX newFX() {
            return Edge.newNoirOutline();
        }
    }

    /**
     * Uses the same icon id as SmoothNoirEffect, but calls the plain newBlackAndWhite factory
     * instead of the smooth one.
     */
    public static class SimpleNoirEffect extends FXConfig {
        public SimpleNoirEffect() {
            super(R.drawable.ic_fx_smooth_noir);
        }

        @Override public FX newFX() {
            return NoirFX.newBlackAndWhite();
        }
    }

    public static class SmoothNoirEffect extends FXConfig {
        public SmoothNoirEffect() {
            super(R.drawable.ic_fx_smooth_noir);
        }

        @Override public FX newFX() {
            return NoirFX.newSmoothBlackAndWhite();
        }
    }

    public static class SmoothNoirSingleOutRedEffect extends FXConfig {
        public SmoothNoirSingleOutRedEffect() {
            super(R.drawable.ic_fx_redified_noir);
        }

        @Override public FX newFX() {
            return NoirFX.newSmoothBlackWhiteAndRed();
        }
    }

    /**
     * Entry for SingleOut.newRed on its own; the combined entry below pairs the same factory with
     * a cartoon FX.
     */
    public static class SingleOutRedEffect extends FXConfig {
        public SingleOutRedEffect() {
            super(R.drawable.ic_fx_redified);
        }

        @Override public FX newFX() {
            return SingleOut.newRed();
        }
    }

    /**
     * Builds an FXPipeline from Cartoon.newCartoon and SingleOut.newRed, with the cartoon argument
     * given first. Pro lists this entry third, right after CartoonEffect.
     */
    public static class NoirCartoonSingleOutRedEffect extends FXConfig {
        public NoirCartoonSingleOutRedEffect() {
            super(R.drawable.ic_fx_sin_city);
        }

        @Override public FX newFX() {
            return new FX.FXPipeline(Cartoon.newCartoon(), SingleOut.newRed());
        }
    }
}
