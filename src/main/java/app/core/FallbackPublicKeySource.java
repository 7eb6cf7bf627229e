package app.core;

import java.math.BigInteger;

/**
 * The RSA public key that non-release builds wrap their event keys with. It is a test key made for
 * this project; its private half is kept by the local stand-in server (stubs/server), which
 * decrypts the uploaded events with it.
 */
public class FallbackPublicKeySource implements BigNumberPair {
    private static final BigInteger MODULUS = new BigInteger(
            "ADF318115D5B1C401F5F736DBAAE9269634385DC6EEE1691A241F52828800270D397785008689F0EC48BBD93C851468F907B0A8051F9282B2DFAFA7F715D4BC5E71F884BF04B019D5C43918463B0F1C58643B7D42C015E1B05B9576CC58B0662CD4D0D907CD7ED5151402412EA68B1518D76BF04D81E9A7909D6B9647BDBC9D65B1C4C9B11F5F3702F3B0BD9592F4D8E63DAF5E4CF2218C694C8D967D413545A28E356A27C056BCE8F238A02B9AB4BE5E5F42C169800EA697D11C3CB0E794B87DE7FED8F475A9448916A0FB40EABE2233616E7747742C2BE25D6181BE0688620E5530086ABFB014D83336D9B276021069651DA79665E89ABE20A2B6B47432DD7", 16);
    private static final BigInteger PUBLIC_EXPONENT = new BigInteger("010001", 16);

    /**
     * Secondary is the modulus and primary the exponent, as SessionCrypto reads them.
     */
    @Override
    public BigInteger getSecondary() {
        return MODULUS;
    }

    @Override
    public BigInteger getPrimary() {
        return PUBLIC_EXPONENT;
    }
}
