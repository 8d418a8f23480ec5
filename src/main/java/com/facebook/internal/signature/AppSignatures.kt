/*
 * Hashes each signing certificate of the running app with SHA-1, Base64-encodes each digest and
 * joins them with ":". It returns an empty string when the package info cannot be read or SHA-1 is
 * unavailable.
 */
package com.facebook.internal.signature

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignatures {
  @JvmStatic
  fun getSignatureHash(ctx: Context): String? {
    try {
      val packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
              PackageManager.GET_SIGNATURES)
      val signatures = packageInfo.signatures
      val signaturesHasString = StringBuilder()

      val messageDigest = MessageDigest.getInstance("SHA1")
      for (signature in signatures) {
        messageDigest.update(signature.toByteArray())
        // digest() resets the MessageDigest, so each signature is hashed on its own.
        // Base64.DEFAULT ends each encoded part with a line feed.
        signaturesHasString.append(Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT)).append(":")
      }
      if (signaturesHasString.isNotEmpty()) {
        // Drops the trailing ":" added after the last digest; with no signatures the builder stays
        // empty and nothing is trimmed.
        signaturesHasString.setLength(signaturesHasString.length - 1)
      }
      return signaturesHasString.toString()
    } catch (e: PackageManager.NameNotFoundException) {
      return ""
    } catch (e: NoSuchAlgorithmException) {
      return ""
    }
  }
}
