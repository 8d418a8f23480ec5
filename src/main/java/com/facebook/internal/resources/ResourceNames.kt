/*
 * Builds a readable name such as "@type/entry" or "@package:type/entry" from an Android resource
 * id. If no Resources is given, it falls back to "#" followed by the id in hex. getResourceName
 * checks the id's package byte through getPackageId to decide whether to add a package prefix.
 * getResourceNameSafe wraps it and turns a failed lookup into the same hex fallback.
 */
package com.facebook.internal.resources

import android.annotation.SuppressLint
import android.content.res.Resources

internal object ResourceNames {
  private val PACKAGE_SUFFIX: String = ":"
  private fun hexId(resourceId: Int): String = "#${Integer.toHexString(resourceId)}"
  /**
   * The type and entry lookups throw NotFoundException for an unknown id. For example, id
   * 0x7F0B0012 gets no package part, while an id whose top byte is 0x01 gets its package name plus
   * ":".
   */
  @JvmStatic
  @Throws(Resources.NotFoundException::class)
  fun getResourceName(resources: Resources?, resourceId: Int): String {
    if(resources == null){
      return hexId(resourceId)
    }
    val packageId = getPackageId(resourceId)
    var packageName = ""
    var packageSuffix = ""
    // Resources outside the app's own package (id 0x7F) are prefixed with their package name
    if (packageId != 0x7F) {
      packageName = resources.getResourcePackageName(resourceId)
      packageSuffix = PACKAGE_SUFFIX
    }
    val resourceTypeName = resources.getResourceTypeName(resourceId)
    val resourceEntryName = resources.getResourceEntryName(resourceId)
    // 1 = @
    val buffer = StringBuilder(1 + packageName.length
            + packageSuffix.length
            + resourceTypeName.length
            + 1
            + resourceEntryName.length)
    buffer.append("@").append(packageName).append(packageSuffix).append(resourceTypeName).append("/").append(resourceEntryName)
    return buffer.toString()
  }

  @JvmStatic
  fun getResourceNameSafe(resources: Resources?, resourceId: Int): String {
    try {
      return getResourceName(resources, resourceId)
    } catch (e: Resources.NotFoundException) {
      // Any id the Resources cannot resolve comes back as, for example, "#7f0b0012" instead of
      // throwing.
      return hexId(resourceId)
    }
  }

  @SuppressLint("ResourceType")
  private fun getPackageId(id: Int): Int {
    // The package id is the top byte of the 32-bit id, so 0x7F0B0012 ushr 24 gives 0x7F, and the
    // mask keeps the result in 0..255.
    return 0xff and (id ushr 24)
  }

}
