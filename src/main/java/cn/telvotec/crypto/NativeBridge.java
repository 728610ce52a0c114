package cn.telvotec.crypto;

import cn.telvotec.common.ApduResult;
import cn.telvotec.crypto.types.KeyUsage;
import cn.telvotec.crypto.types.SignBuffer;
import cn.telvotec.crypto.util.ApduUtils;
import cn.telvotec.data.DataLength;
import cn.telvotec.model.AbilityInfo;
import cn.telvotec.model.CertHolder;
import cn.telvotec.model.CertificateInfo;
import cn.telvotec.model.Digest;
import cn.telvotec.model.HashAlgorithm;
import cn.telvotec.model.VerifyResult;
import cn.telvotec.profile.command.AbstractCardCommands;
import cn.telvotec.profile.command.EidCardCommands;
import cn.telvotec.profile.model.CardRole;
import cn.telvotec.transport.CardChannel;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * The signer's bridge to the card: each call runs the card session over the bound channel.
 * Private-key operations run on the card; digests and SM2's Z are computed by the signer.
 */
class NativeBridge {

	// The default SM2 user id (GM/T 0009), which the card's certificates are issued for.
	private static final String SM2_USER_ID = "1234567812345678";

	private AbstractCardCommands commands = null;

	private EidSession session = null;

	// Container of the last certificate read, for getCertificateData.
	private byte[] signContainer = null;

	long bindChannel(CardChannel channel) {
		if (null == channel) {
			return 0xE0110005L;
		}
		this.commands = new EidCardCommands(channel);
		this.session = new EidSession(this.commands);
		return 0L;
	}

	long checkState() {
		return (null == this.session) ? 0xE0110003L : 0L;
	}

	long open(int flags) {
		long ret = checkState();
		return (0L != ret) ? ret : this.session.initDevice();
	}

	long getAbility(AbilityInfo ability) {
		long ret = checkState();
		return (0L != ret) ? ret : this.commands.loadAbilityInfo(ability);
	}

	long readInfo(VerifyResult result) {
		long ret = checkState();
		if (0L != ret) {
			return ret;
		}
		ret = this.session.getStatus(result);
		result.verified = result.success;
		return ret;
	}

	long login(CardRole role, String pin, Digest digest, int flags) {
		long ret = checkState();
		return (0L != ret) ? ret : this.session.login(role, pin, digest);
	}

	long hashInit(HashAlgorithm algorithm, int totalLength) {
		long ret = checkState();
		return (0L != ret) ? ret : this.session.hashInit(algorithm, totalLength);
	}

	long hashUpdate(HashAlgorithm algorithm, byte[] data) {
		long ret = checkState();
		return (0L != ret) ? ret : this.session.hashUpdate(algorithm, data);
	}

	long hashFinal(HashAlgorithm algorithm, byte[] data, ApduResult out) {
		long ret = checkState();
		return (0L != ret) ? ret : this.session.hashFinal(algorithm, data, out);
	}

	long readCertificate(byte[] container, KeyUsage usage, CertHolder holder) {
		ArrayList<Byte> der = new ArrayList<Byte>();
		long ret = readCertificateData(container, usage, der);
		if (0L != ret) {
			return ret;
		}
		try {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(ApduUtils.toByteArray(der)));
			X500Name issuer = X500Name.getInstance(cert.getIssuerX500Principal().getEncoded());
			RDN[] issuerSn = issuer.getRDNs(BCStyle.SERIALNUMBER);
			holder.set(issuer.toString(),
					issuerSn.length > 0 ? IETFUtils.valueToString(issuerSn[0].getFirst().getValue()) : "",
					cert.getSerialNumber().toString(16), SM2_USER_ID);
			return 0L;
		} catch (CertificateException | RuntimeException e) {
			return 0xE0110006L;
		}
	}

	long getCertificateData(CertificateInfo cert, int flags) {
		if (null == this.signContainer) {
			return 0xE0110013L;
		}
		ArrayList<Byte> der = new ArrayList<Byte>();
		long ret = readCertificateData(this.signContainer, KeyUsage.TEID_SIGN, der);
		if (0L == ret) {
			cert.data = ApduUtils.toByteArray(der);
		}
		return ret;
	}

	private long readCertificateData(byte[] container, KeyUsage usage, ArrayList<Byte> der) {
		long ret = checkState();
		if (0L != ret) {
			return ret;
		}
		ret = this.session.readCertificate(container, usage, der);
		if (0L == ret && KeyUsage.TEID_SIGN == usage) {
			this.signContainer = container;
		}
		return ret;
	}

	long readPublicKey(byte[] container, KeyUsage usage, SignBuffer publicKey, int flags) {
		long ret = checkState();
		return (0L != ret) ? ret : this.session.readPublicKey(container, usage, publicKey);
	}

	long exportPublicKey(byte[] container, KeyUsage usage, ApduResult publicKey, int flags) {
		SignBuffer buffer = new SignBuffer();
		long ret = readPublicKey(container, usage, buffer, flags);
		if (0L == ret) {
			publicKey.data = buffer.data;
		}
		return ret;
	}

	// Private-key operation on the card; pad asks for PKCS#1 type 1 padding of RSA input.
	long privateKeyCalc(byte[] container, boolean pad, KeyUsage usage, byte[] in, byte[] out, int flags) {
		long ret = checkState();
		if (0L != ret) {
			return ret;
		}
		ArrayList<Byte> result = new ArrayList<Byte>();
		ret = this.session.privateKeyCalc(container, pad, usage, ApduUtils.toByteList(in), result);
		return (0L != ret) ? ret : copyResult(result, out);
	}

	// Public-key operation on the card; without pad, RSA output is stripped of type 1 padding.
	long publicKeyCalc(byte[] container, boolean pad, KeyUsage usage, byte[] in, byte[] out, int flags) {
		long ret = checkState();
		if (0L != ret) {
			return ret;
		}
		ArrayList<Byte> result = new ArrayList<Byte>();
		ret = this.session.publicKeyCalc(container, pad, usage, ApduUtils.toByteList(in), result);
		return (0L != ret) ? ret : copyResult(result, out);
	}

	private static long copyResult(ArrayList<Byte> result, byte[] out) {
		byte[] data = ApduUtils.toByteArray(result);
		System.arraycopy(data, 0, out, 0, Math.min(data.length, out.length));
		return 0L;
	}

	// Ends the PIN's effect by selecting the application again.
	long logout(int flags) {
		long ret = checkState();
		return (0L != ret) ? ret : this.session.refreshSession();
	}

	long generateRandom(int flags) {
		long ret = checkState();
		return (0L != ret) ? ret : this.session.readFileLength(DataLength.TEID_LENGTH_8, new ArrayList<Byte>());
	}

	long close() {
		long ret = checkState();
		return (0L != ret) ? ret : this.session.closeDevice();
	}
}
