/*
 * Part of the local stand-in for the app's server (stubs/server), not the app: reads the event
 * records the app uploads. Each record holds an AES-128/CBC payload (the event's JSON), the AES key
 * wrapped with RSA/PKCS#1 under the test public key of app/core/FallbackPublicKeySource, and the
 * IV, all Base64. The private half of that test key, made for this project with the JDK's
 * KeyPairGenerator and belonging to no one, is kept here.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EventDecryptor {
    /** PKCS#8, Base64: the private half of the test key. */
    private static final String TEST_PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCt8xgRXVscQB9fc226rpJpY0OF3G7uFpGiQfUo"
            + "KIACcNOXeFAIaJ8OxIu9k8hRRo+QewqAUfkoKy36+n9xXUvF5x+IS/BLAZ1cQ5GEY7DxxYZDt9QsAV4bBblXbMWL"
            + "BmLNTQ2QfNftUVFAJBLqaLFRjXa/BNgemnkJ1rlke9vJ1lscTJsR9fNwLzsL2VkvTY5j2vXkzyIYxpTI2WfUE1Ra"
            + "KONWonwFa86PI4oCuatL5eX0LBaYAOppfRHDyw55S4fef+2PR1qUSJFqD7QOq+IjNhbndHdCwr4l1hgb4GiGIOVT"
            + "AIar+wFNgzNtmydgIQaWUdp5Zl6Jq+IKK2tHQy3XAgMBAAECggEAFMHf+t59i1L5i23eR7siPJI8UgJ6eE3YJhkh"
            + "1J90mxX0oewY/M/jPyNkG4TBkDVP12lfWO2vQkRY0czHnXMJIj4QzLZnH8Q7D3H+sOImkMtF2NncZz3oiWf29IBF"
            + "2G+0JZSOzFGhgK/F9tX3LeK9WiJ765J76bb8P5jQebWwBhcsIrmUBeEwYQgG8OmzRgeXeraAE3QBd+tsVPYvw2fu"
            + "F5/WPWWRFe8vZQpDizrK9ldVsKa9PHdNHuICbmslW8UTPhLcJDdJW4T3bO0t2wuZk14IeF7vvetaapcstBJTgyvN"
            + "EVWWIGEzmWGHuTWBKsl8R3Wb2GS7Y5DgN2P4bXUkWQKBgQDoRIKiHVvNGPUL8YtWpUmpQ6KzqKN1zuAY7lt5rJuX"
            + "kGCEQw3WbAj1x24BtG5PKmiCYhM4b+xr98DZ+Qy8KEUQ2KkaIMl8iM/Awn1nHqQvpNqOyker6V5PX9hA0cCPHGCD"
            + "gg1lJKwNU0uj5iqARvYlTFq0nBSyMzTjCOT/jG7M6QKBgQC/uSR5pwfmZzA7zkIF4wqB0NsN4LUxcEj5PyZbsnO2"
            + "DzsxKKKgBJUqUHf0xZFbNbnyW+Qi4DoFazuxLHxvMOo29OEdJa0ZztZKSHVBfVR0pJJNQrEWSHtaKzyAY0em0nFF"
            + "eubwTAgqWL/+mw6RYsQXcy6KgbFUmX8SgYn9oTZsvwKBgQDKvfKhe6sETkKoGEGeckzoGQfOdueoD9qBKJ5kiQyP"
            + "shDtonJTtp3jnB8kEdEv/T6YgO9yFhBy9iI6ojBBlY0j9Vs2WWRG9k0SXzKDbrW2eNnmRh9lqiEOfAUSH4VL5mNA"
            + "p6b1oJsmToz6FhEHQ+ncCNgsSwmtuxDxFHR/tJ+K8QKBgAUrUb9x8HWW3KcQJZmRCIx9fBqAr4H4vA70U+1u/02u"
            + "VXM63D+iP/9XEhToasXhyfSt45XJI+dXf9GEGIrK79WxfoxRorwqZn60O20bmvZWJZetr6ahJ6pDtirkAl+OFv2/"
            + "lZBvDF1P7UVJGvhyiET1lxCm9IgKZ3GxSm4rNZNzAoGAWleYKNyx9XI4cH3UK6Ek1X35OoM/eiCpW4jkv1Mqdb67"
            + "BuGwIsOX4XGFWtD3QMdpYx6srWwle7VXnpErYI361PJBKPmQbXs3T0mhqz9ug/KsHwUEqov05t7CmD9GRuqzLro4"
            + "lefBr0dpTCgjOX1uAWGc0ogCK1s/tG1SbhMnglg=";

    private final PrivateKey privateKey;

    public EventDecryptor() {
        try {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(TEST_PRIVATE_KEY)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the plain text of one record. */
    public String decrypt(String payloadB64, String wrappedKeyB64, String ivB64) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(wrappedKeyB64));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(ivB64)));
        return new String(aes.doFinal(Base64.getDecoder().decode(payloadB64)), StandardCharsets.UTF_8);
    }
}
