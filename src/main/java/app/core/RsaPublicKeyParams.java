/*
 * Supplies a fixed pair of big integers through BigNumberPair; both are parsed once from
 * hexadecimal strings in the static initializer. getPrimary returns the value held as the public
 * exponent and getSecondary the modulus, so callers must not read primary as modulus.
 */
package app.core;

import java.math.BigInteger;

public class RsaPublicKeyParams implements BigNumberPair {
    private static final BigInteger MODULUS;
    private static final BigInteger PUBLIC_EXPONENT;

    static {
        // Radix 16 with no sign character, so both parsed values are non-negative.
        MODULUS = new BigInteger("BF4F84ECB3F588AA397A03B53C07E7DC203724C412E98DA740454916126B407B53166E0822702DC2B3CC6723F8D3CDF34B290F97A62D3227CA012E35FDF9F3CC74304532111D8C03D69591617B6B4F08ED78659812EB74D9CD93FB0661ED0C02D6685159927AC9A1B3FD4E5E1905A0227D8F0513BE49B5A61551BC3C8C7079707391717965E60A4FC3EBD2B0CCA5E3E130CEE3B9C238A342989907BE9E4E2A5BDBC619F6009F49C269DFEF117F2CE4154124AC393B3FAF90F72175335D952528EB92F139F7B5ECBBC6D1C844E2ACA8A649389F810E822BE303A503331ACA2FC773095DC1326DF2F9ACF94762D326A681452B76992AB2186EF2F2F503E85236E3", 16);
        PUBLIC_EXPONENT = new BigInteger("010001", 16);
    }
    public RsaPublicKeyParams() {
        super();
    }

    @Override
    public BigInteger getSecondary() {
        return RsaPublicKeyParams.MODULUS;
    }

    @Override
    public BigInteger getPrimary() {
        return RsaPublicKeyParams.PUBLIC_EXPONENT;
    }
}
