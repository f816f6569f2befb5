package com.brabelia.license.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;

/**
 * Verifies a message (the license text without its signature) against a signature with the public
 * key of an X.509 certificate, using SHA1with&lt;key algorithm&gt; (e.g. SHA1withDSA). Use: set the
 * certificate, message and signature, then init, verify and finish.
 */
public class MessageIntegrityChecker {

    private InputStream certificateStream;
    private String message;
    private byte[] signatureBytes;
    private Signature signature;

    public void setCertificateStream(String filename) throws FileNotFoundException {
        setCertificateStream(new FileInputStream(filename));
    }

    public void setCertificateStream(InputStream stream) {
        this.certificateStream = stream;
    }

    /** The message, verified as its UTF-8 bytes. */
    public void setMessage(String message) {
        this.message = message;
    }

    /** The signature as the license XML stores it: Base64 text, line breaks allowed. */
    public void setSignatureBytes(String encoded) {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // wrapped signature text decodes as one block.
        this.signatureBytes = Base64.getMimeDecoder().decode(encoded);
    }

    /** Reads the certificate and prepares the signature check over the message. */
    public void init() throws GeneralSecurityException {
        Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(certificateStream); //$NON-NLS-1$
        // A DSA key gives "SHA1withDSA" and an RSA key gives "SHA1withRSA".
        signature = Signature.getInstance("SHA1with" + certificate.getPublicKey().getAlgorithm()); //$NON-NLS-1$
        signature.initVerify(certificate);
        // The message must be set before init. Setting it afterwards does not change what verify
        // checks.
        signature.update(message.getBytes(StandardCharsets.UTF_8));
    }

    public boolean verify() throws SignatureException {
        // This works only between init and finish, because finish drops the prepared check.
        return signature.verify(signatureBytes);
    }

    /** Closes the certificate stream and drops the prepared check. */
    public void finish() throws IOException {
        // The stream is closed here, so a further init needs a new certificate stream.
        certificateStream.close();
        signature = null;
    }
}
