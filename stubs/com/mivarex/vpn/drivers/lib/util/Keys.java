/* Stand-in for the driver library (not the real one): WireGuard Curve25519 key pairs (JDK X25519), signing with Ed25519. */
package com.mivarex.vpn.drivers.lib.util;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.EdECPrivateKeySpec;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;
import java.util.Base64;

import javax.crypto.KeyAgreement;

public class Keys {

	public static KeyPair genkey() {
		var key = new byte[32];
		new SecureRandom().nextBytes(key);
		key[0] &= 248;
		key[31] = (byte) (key[31] & 127 | 64);
		return pubkey(key);
	}

	/* The public key is X25519(privateKey, 9). */
	public static KeyPair pubkey(byte[] privateKey) {
		try {
			var x25519 = KeyFactory.getInstance("X25519");
			var agreement = KeyAgreement.getInstance("X25519");
			agreement.init(x25519.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, privateKey)));
			agreement.doPhase(x25519.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, BigInteger.valueOf(9))), true);
			return new KeyPair(privateKey, agreement.generateSecret());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static class KeyPair {

		private final byte[] privateKey;
		private final byte[] publicKey;

		private KeyPair(byte[] privateKey, byte[] publicKey) {
			this.privateKey = privateKey;
			this.publicKey = publicKey;
		}

		/* Ed25519 with the private key bytes as seed. */
		public byte[] sign(byte[] data) {
			try {
				var signature = Signature.getInstance("Ed25519");
				signature.initSign(KeyFactory.getInstance("Ed25519")
						.generatePrivate(new EdECPrivateKeySpec(NamedParameterSpec.ED25519, privateKey)));
				signature.update(data);
				return signature.sign();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		public String getBase64PrivateKey() {
			return Base64.getEncoder().encodeToString(privateKey);
		}

		public String getBase64PublicKey() {
			return Base64.getEncoder().encodeToString(publicKey);
		}
	}
}
