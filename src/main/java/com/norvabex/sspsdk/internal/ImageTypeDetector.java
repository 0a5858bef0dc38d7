package com.norvabex.sspsdk.internal;

/**
 * Signature checks on the first bytes of an image, for the animated formats that are kept as raw
 * bytes rather than decoded into a single bitmap.
 */
public abstract class ImageTypeDetector {

    /** GIF: the ASCII signature "GIF87a" or "GIF89a". */
    public static boolean hasAsciiSignature(byte[] header, int length) {
        return length >= 6 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8'
                && (header[4] == '7' || header[4] == '9') && header[5] == 'a';
    }

    /** Animated WebP: "RIFF....WEBPVP8X" with the animation bit (0x02) set in the VP8X flags. */
    public static boolean hasBinarySignature(byte[] header, int length) {
        return length >= 21 && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P'
                && header[12] == 'V' && header[13] == 'P' && header[14] == '8' && header[15] == 'X'
                && (header[20] & 0x02) != 0;
    }
}
