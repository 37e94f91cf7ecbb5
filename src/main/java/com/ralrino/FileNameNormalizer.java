package com.ralrino;

/**
 * Turns a name typed by the user into one safe to use as a single file name.
 */
public class FileNameNormalizer {

    /**
     * Drops dots, path separators, the characters file systems refuse and control characters,
     * then trims spaces at either end. "my: strip.v2 " becomes "my stripv2". The result may be
     * empty.
     */
    public static String normalize(String name) {
        return name.replaceAll("[.\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
    }
}
