/*
 * Tells which bubble types a tier offers and which one is chosen first. Lite and Pro are lazily
 * created singletons, each filling a fixed list in its private constructor. includes checks
 * membership in that list, and getDefault returns a fixed constant. Lite offers only OVAL_SPEECH,
 * while Pro lists every BubbleType constant.
 */
package com.ralrino.csi.domain;

import java.util.ArrayList;
import java.util.List;

public interface BubbleFactory {
    boolean includes(BubbleType type);
    BubbleType getDefault();

    class Lite implements BubbleFactory {
        private static Lite instance;

        public static Lite getInstance() {
            if (instance == null) {
                instance = new Lite();
            }
            return instance;
        }

        private List<BubbleType> types;

        private Lite() {
            types = new ArrayList<BubbleType>();
            types.add(BubbleType.OVAL_SPEECH);
        }

        @Override
        public boolean includes(BubbleType type) {
            return types.contains(type);
        }

        /**
         * The default is a constant rather than read from the list, so it must stay among the
         * listed types when the list changes; Pro's default is SPEECH instead.
         */
        @Override
        public BubbleType getDefault() {
            return BubbleType.OVAL_SPEECH;
        }
    }

    class Pro implements BubbleFactory {
        private static Pro instance;

        public static Pro getInstance() {
            if (instance == null) {
                instance = new Pro();
            }
            return instance;
        }

        private List<BubbleType> types;

        private Pro() {
            types = new ArrayList<BubbleType>();
            types.add(BubbleType.OVAL_SPEECH);
            types.add(BubbleType.SPEECH);
            types.add(BubbleType.SQUARE_SPEECH);
            types.add(BubbleType.THOUGHT);
            types.add(BubbleType.OVAL_THOUGHT);
            types.add(BubbleType.SQUARE_THOUGHT);
            types.add(BubbleType.WHISPER);
            types.add(BubbleType.OVAL_WHISPER);
            types.add(BubbleType.SQUARE_WHISPER);
            types.add(BubbleType.SCREAM);
        }

        @Override
        public boolean includes(BubbleType type) {
            return types.contains(type);
        }

        @Override
        public BubbleType getDefault() {
            return BubbleType.SPEECH;
        }
    }
}
