/*
 * Checks whether any signer certificate of the running app has the expected SHA-1 fingerprint. It
 * strips colons and outer whitespace from the expected value, then reads the signers from
 * signingInfo on API 28 and later, otherwise from signatures. Each certificate is hashed and
 * compared as upper-case hex, ignoring case. A null context, value or signature list, or any
 * exception, yields false.
 */
package com.ralrorix.common.d.l;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

/**
 * Compares the SHA1 of the app's signing certificate with an expected value (hex, colons and case ignored).
 */
public class AppSignatureChecker {
    private final Context context;
    private final String sha;

    public AppSignatureChecker(Context context, String sha) {
        this.context = context;
        this.sha = sha;
    }

    public boolean check() {
        if (context == null || sha == null) {
            return false;
        }
        // E.g. "ab:CD:01…" becomes "abCD01…"; trim removes only outer whitespace.
        String expected = sha.replace(":", "").trim();
        try {
            int flags = PackageManager.GET_SIGNATURES;
            // On P and later both flags are requested so that signingInfo is filled, and the older
            // field stays as the fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                flags |= PackageManager.GET_SIGNING_CERTIFICATES;
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            Signature[] signatures = info.signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.signingInfo != null) {
                signatures = info.signingInfo.getApkContentsSigners();
            }
            if (signatures == null) {
                return false;
            }
            for (Signature signature : signatures) {
                byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // Each byte becomes two upper-case hex digits, e.g. 0x0a gives "0A", so a
                    // 20-byte SHA-1 gives 40 characters.
                    hex.append(String.format("%02X", b));
                }
                if (hex.toString().equalsIgnoreCase(expected)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
