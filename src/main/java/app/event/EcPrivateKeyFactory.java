/*
 * Rebuilds an EC private key from a PrivateKeyInfo. The curve and hash settings are read from the
 * algorithm on the embedded public key. The curve is mapped to a JCE parameter spec, and the JCE
 * "EC" key factory generates the key from the private scalar. The result is wrapped together with
 * the salt, converted hash type, point format and key template.
 */
package app.event;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;

public final class EcPrivateKeyFactory extends KeyFactoryBase {
    public EcPrivateKeyFactory(Class cls) {
        super(cls);
    }

    @Override
    public final Object createKey(Object key) throws GeneralSecurityException {
        // The cast throws ClassCastException for any other input type.
        PrivateKeyInfo privateKeyInfo = (PrivateKeyInfo) key;
        KeyAlgorithm algorithm = privateKeyInfo.getPublicKey().getAlgorithm();
        EcParams ecParams = algorithm.getEcParams();
        int curveId = ParcelUtil.curveIdOf(ecParams.getCurve());
        byte[] keyValue = privateKeyInfo.getKeyValue().toByteArray();
        ECParameterSpec curveSpec = ParcelUtil.curveSpec(curveId);
        // Signum 1 reads the key bytes as an unsigned big-endian magnitude, so a set top bit does
        // not make the scalar negative.
        BigInteger bigInteger = new BigInteger(1, keyValue);
        ECPrivateKeySpec keySpec = new ECPrivateKeySpec(bigInteger, curveSpec);
        ECPrivateKey privateKey = (ECPrivateKey) JceHelper.helper.getKeyFactory("EC").generatePrivate(keySpec);
        EcKeyParams ecKeyParams = new EcKeyParams(algorithm.getKeyParams().getTemplate());
        return new EcPrivateKeyImpl(privateKey, ecParams.getSalt().toByteArray(), ParcelUtil.convertFrom(ecParams.getHashType()), ParcelUtil.convertTo(algorithm.getPointFormat()), ecKeyParams);
    }
}
