/*
 * Sets up the ChaCha20 state for 24-byte nonces, following the XChaCha20 construction. The first
 * four nonce words and the key go through an HChaCha20-style step to derive a subkey, and the last
 * two words fill the state's nonce slots.
 */
package app.event;

import java.security.InvalidKeyException;
import java.util.Arrays;

public final class XChaCha20Engine extends ChaCha20Engine {

    @Override
    public final int getNonceSize() {
        return 24;
    }

    public XChaCha20Engine(byte[] key, int initialCounter)
            throws InvalidKeyException {
        super(key, initialCounter);
    }

    @Override
    public final int[] setupState(int[] nonce, int counter) {
        int cipherNonceLen = nonce.length;
        // The nonce arrives as 32-bit words, so 24 bytes means exactly 6 words; the error reports
        // words times 32 as bits.
        if (cipherNonceLen != getNonceSize() / 4) {
            throw new IllegalArgumentException(
                    String.format("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce",
                            new Object[] { Integer.valueOf(cipherNonceLen * 32) }));
        }
        int[] ret = new int[16];
        int[] hNonce = new int[16];
        initState(hNonce, this.key);
        hNonce[12] = nonce[0];
        hNonce[13] = nonce[1];
        hNonce[14] = nonce[2];
        hNonce[15] = nonce[3];
        shuffleState(hNonce);

        // The subkey is state words 0–3 and 12–15; copying 12–15 down lets Arrays.copyOf take
        // those eight words.
        hNonce[4] = hNonce[12];
        hNonce[5] = hNonce[13];
        hNonce[6] = hNonce[14];
        hNonce[7] = hNonce[15];
        initState(ret, Arrays.copyOf(hNonce, 8));

        ret[12] = counter;
        // Word 13 stays zero while words 14 and 15 take the nonce's last two words.
        ret[13] = 0;
        ret[14] = nonce[4];
        ret[15] = nonce[5];

        return ret;
    }
}
