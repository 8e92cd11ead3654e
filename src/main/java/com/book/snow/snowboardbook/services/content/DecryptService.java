/*
 * Decrypts an AES-encrypted course file on a background thread and hands the resulting PDF file to
 * a listener on the main thread. The output sits next to the input, named after it without its
 * last extension plus "b.pdf", so /x/C1/book.enc gives /x/C1/bookb.pdf. Either construct it with a
 * path and listener, or use the empty constructor, then setPath and setParentActivity before
 * execute. A failed decryption deletes the output and reports null.
 */
package com.book.snow.snowboardbook.services.content;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DecryptService extends AsyncTask<Void, Void, Void> {

    /**
     * Held weakly so a pending task does not keep a finished activity alive; once the listener has
     * been collected, the result is dropped.
     */
    private WeakReference<DecryptServiceInterface> parentActivity;
    private File encFile;
    private File decFile;

    public DecryptService(String encFilePath, DecryptServiceInterface parent) {
        encFile = new File(encFilePath);
        // The regex strips only the final dot-suffix, and a name without a dot is kept whole, e.g.
        // book gives bookb.pdf.
        final String decFilePath = encFile.getParent() + "/" + encFile.getName().replaceFirst("[.][^.]+$", "") + "b.pdf";
        decFile = new File(decFilePath);

        parentActivity = new WeakReference<>(parent);
    }

    public DecryptService() { }

    public void setPath(String encFilePath) {
        encFile = new File(encFilePath);
        final String decFilePath = encFile.getParent() + "/" + encFile.getName().replaceFirst("[.][^.]+$", "") + "b.pdf";
        decFile = new File(decFilePath);
    }

    public void setParentActivity(WeakReference<DecryptServiceInterface> parentActivity) {
        this.parentActivity = parentActivity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            final String pass = "PLACEHOLDER_PASSWORD";
            final byte[] passKey = pass.getBytes("UTF-8");

            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digestedPassKey = md.digest(passKey);

            // SHA-1 yields 20 bytes and AES-128 needs 16, so the key is the digest of the UTF-8
            // pass bytes cut to its first 16.
            byte[] aesKey = Arrays.copyOf(digestedPassKey, 16); // use only first 128 bit

            SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");

            try (FileInputStream fileInputStream = new FileInputStream(encFile)) {
                if (!decFile.exists()) {
                    decFile.createNewFile();
                }
                // FileOutputStream truncates an existing file, so a rerun rewrites the PDF rather
                // than appending to it.
                try (FileOutputStream fileOutputStream = new FileOutputStream(decFile)) {
                    Cipher cipher = Cipher.getInstance("AES");
                    // getInstance("AES") uses the provider's default mode and padding, which must
                    // match how the file was encrypted.
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                    CipherOutputStream cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);

                    byte[] data = new byte[8192];
                    int read;
                    while ((read = fileInputStream.read(data)) != -1) {
                        cipherOutputStream.write(data, 0, read);
                    }

                    // The cipher holds back its final block until close, so without this call the
                    // PDF would lack its last bytes.
                    cipherOutputStream.close();
                }
            }

        } catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            // No book to show: the partial output goes, and the caller gets no file.
            decFile.delete();
            decFile = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground; decFile is null here when decryption
        // failed.
        final DecryptServiceInterface parent = parentActivity.get();
        if (parent != null) {
            parent.decryptFinished(decFile);
        }
    }

    public interface DecryptServiceInterface {
        void decryptFinished(File decryptedFile);
    }
}
