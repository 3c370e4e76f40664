/*
 * Converts between mu-law bytes and 16-bit linear samples using constant lookup tables.
 * ulaw2linear expands one byte, and linear2ulaw compresses one sample, using search to find its
 * segment.
 */
package com.tordetec.mobileums.integrate.util;

public class ULAW {

    static final short BIAS = 0x84;
    static final short CLIP = 8159;

    static short[] seg_uend = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};
    static int[] exp_lut = {0, 132, 396, 924, 1980, 4092, 8316, 16764};


    public static short ulaw2linear(byte ulawbyte) {

        ulawbyte = (byte) ~ulawbyte;

        short exponent, mantissa;
        short sample;

        exponent = (short) ((ulawbyte >> 4) & 0x7);
        mantissa = (short) (ulawbyte & 0xF);
        // Example: byte 0x80 inverts to 0x7F, giving exponent 7 and mantissa 15, so the sample is
        // 16764 + (15 << 10) = 32124. It stays positive because bit 7 of the inverted byte is
        // clear.
        sample = (short) (exp_lut[exponent] + (mantissa << (exponent + 3)));
        if ((ulawbyte & 0x80) != 0)
            sample = (short) -sample;

        return sample;
    }

    public static byte linear2ulaw(short sample) {

        sample = (short) (sample >> 2);
        short mask, exponent, mantissa;
        byte ulawbyte;

        if (sample < 0) {
            sample = (short) (-sample);
            mask = 0x7F;
        } else {
            mask = 0xFF;
        }
        if (sample > CLIP) sample = CLIP;

        sample = (short) (sample + 33);    // BIAS scaled to the 14-bit sample
        exponent = (short) search(sample, seg_uend, (short) 8);

        // Only samples at the clip limit reach 8, since 8159 + 33 = 8192 exceeds 0x1FFF. A
        // positive sample there encodes as 0x80, and a negative one as 0x00.
        if (exponent >= 8) {
            ulawbyte = (byte) (0x7F ^ mask);
        } else {
            mantissa = (short) ((sample >> (exponent + 1)) & 0x0F);
            ulawbyte = (byte) ((exponent << 4) | mantissa);
            ulawbyte = (byte) (ulawbyte ^ mask);
        }
        return ulawbyte;

    }

    static short search(short val, short[] table, short size) {

        for (short i = 0; i < size; i++) { if (val <= table[i]) return i; }
        return size;
    }


}
